/*
 * Runs a permission-approval dialog that can be approved either by scanning a QR code or by
 * sending a push request to a chosen staff member. Both paths share one random code: it goes into
 * the QR link and the push request, and it is the key used to poll the approval status. After the
 * QR is refreshed or the request is sent, a Timer ticks every 2 seconds and hands each tick to a
 * Handler. On each tick the Handler counts and polls, until the request is approved, rejected,
 * timed out or the dialog is dismissed. On approval the dialog closes and the approving user's id
 * goes to the Get_sussess callback.
 */
package com.calnoto.managercloud.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.database.sqlbean.View_us_u;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.view.CustomProgressDialog;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.google.zxing.WriterException;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.ZXingUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PoweiApplicationDialog {
    /**
     * Source of the random suffix appended to every generated code.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private String times = "";
    private ImageView img_ewm;
    private Timer timer;
    private TimerTask task;
    private Handler mHandler;
    private String text = "";
    private Dialog dialog;
    private int count = 0;
    /**
     * Null until Create2QR runs. Each later call replaces it, so earlier QR codes and requests
     * stop matching the key being polled.
     */
    private String code;
    private Button btnsx;
    private Spinner sp_people;
    private ArrayAdapter<View_us_u> adapter;
    private TextView tv_quxiao,tv_sure;
    private List<View_us_u> users = new ArrayList<>();
    /**
     * Index into users, updated by the spinner selection and read when the push request is built.
     */
    protected int userp = 0;
    private JSONObject alljson;
    private Get_sussess gets;
    private CustomProgressDialog dialogs;
    /**
     * Makes the "already scanned" toast for a pending status appear only once per instance.
     */
    private boolean isfirst = true;
    /**
     * Selects the timeout: 15 ticks for the QR path, 150 ticks for the push path.
     */
    private boolean isTuiwechat = false;

    public Context context;

    public PoweiApplicationDialog(Context context) {
        this.context = context;
    }

    /**
     * The context must be a BaseActivity, since it is cast to inflate the layout. The dialog is
     * shown once with a placeholder EditText, then its window content is replaced with the
     * inflated view, resized from dimensions and shown again.
     */
    public void showdialog(JSONObject alljson, Get_sussess gets) {
        this.alljson = alljson;
        this.gets = gets;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = ((BaseActivity) context).getLayoutInflater().inflate(R.layout.powerapplication_layout, null);
        dialog = builder.create();
        AlertDialog dialoga = (AlertDialog) dialog;
        dialoga.setView(new EditText(context));
        dialog.show();
        sp_people = view.findViewById(R.id.sp_people);
        img_ewm = view.findViewById(R.id.img_ewm);
        tv_quxiao = view.findViewById(R.id.tv_quxiao);
        tv_sure = view.findViewById(R.id.tv_sure);
        btnsx = view.findViewById(R.id.btnsx);
        dialogs = new CustomProgressDialog(context);
        setSpinner();
        btnsx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartTimer();
            }
        });
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTuiWeChat();
            }
        });
        // Every way of closing the dialog runs this, so polling and the progress dialog both stop
        // with it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogs != null && dialogs.isShowing()) {
                    dialogs.dismiss();
                }
                StopTimere();
            }
        });

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int width1 = ResourcesUtils.getDimen(R.dimen.y642);
        int height1 = ResourcesUtils.getDimen(R.dimen.x580);
        params.width = width1;
        params.height = height1;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Fails with a toast when no staff member qualifies. If no code exists yet, it creates the QR
     * first so the push request and the QR share one key. A non-200 reply closes the dialog, while
     * a network error only shows a toast and leaves it open.
     */
    protected void sendTuiWeChat() {
        if (users.isEmpty()) {
            Toast.makeText(context, R.string.shenQingShiBai, Toast.LENGTH_LONG).show();
            return;
        }
        if (code == null) {
            Create2QR();
        }
        try {
            JSONObject object = new JSONObject();
            object.put("store_id", Application.getStoreId());
            object.put("pad_id", Application.getStore().getPad_id());
            object.put("type", 3);
            object.put("user_id", users.get(userp).getUser_id());
            object.put("content", "权限审核申请");
            object.put("code", code);
            new DWNet().
                    loadNetPostUSNew("http://service.example/android/push/shenheUser", new IModel.AsyncCallback() {
                        @Override
                        public void onSuccess(Object arg) {
                            if (arg != null) {
                                try {
                                    JSONObject json = new JSONObject(arg.toString());
                                    // Only a 200 result starts push polling; a null reply is
                                    // ignored without feedback.
                                    if (DWNet.parseCode(json) == 200) {
                                        StartTuiTimer();
                                    } else {
                                        Toast.makeText(context, R.string.shenQingShiBai, Toast.LENGTH_LONG).show();
                                        dialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Object arg) {
                            Toast.makeText(context, R.string.shenQingShiBai, Toast.LENGTH_LONG).show();
                        }
                    }, object, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only staff whose level is 201, 202 or 203; entries with a null level are skipped.
     * ArrayAdapter shows each entry through its toString.
     */
    private void setSpinner() {
        users.clear();
        for (int i = 0; i < ShopDate.ZHIYUANLIST.size(); i++) {
            if (ShopDate.ZHIYUANLIST.get(i).getLevel() != null) {
                if (ShopDate.ZHIYUANLIST.get(i).getLevel() == 201 || ShopDate.ZHIYUANLIST.get(i).getLevel() == 202 || ShopDate.ZHIYUANLIST.get(i).getLevel() == 203) {
                    users.add(ShopDate.ZHIYUANLIST.get(i));
                }
            }
        }
        adapter = new ArrayAdapter<View_us_u>(context,
                R.layout.op_opter_spinner, users);
        sp_people.setAdapter(adapter);
        sp_people.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                userp = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * One status poll keyed by the current code. Replies whose code is not "200", network errors
     * and parse failures are ignored, so the next tick simply tries again.
     */
    public void GetWork() {
        try {
            JSONObject object = new JSONObject();
            object.put("key", code);
            new DWNet().
                    loadNetPostUS("http://service.example/android/push/findRedis", new IModel.AsyncCallback() {
                        @Override
                        public void onSuccess(Object arg) {
                            try {
                                JSONObject json = new JSONObject(arg.toString());
                                if (json.getString("code").equals("200")) {
                                    //状态 0 通过 1 等待审核 -1 驳回申请
                                    String status = json.getJSONArray("data").getJSONObject(0).getString("status");
                                    // On approval it stops the timer before dismissing, then
                                    // passes the user_id from the first data element to the
                                    // callback.
                                    if (status.equals("0")) {
                                        if (dialogs != null && dialogs.isShowing()) {
                                            dialogs.dismiss();
                                        }
                                        StopTimere();
                                        int userid = json.getJSONArray("data").getJSONObject(0).getInt("user_id");
                                        dialog.dismiss();
                                        gets.success(userid);
                                    } else if (status.equals("1")) {
                                        // A pending status keeps the progress dialog up until a
                                        // later poll resolves it or the timer times out.
                                        if (dialogs != null && !dialogs.isShowing()) {
                                            dialogs.show();
                                        }
                                        if (isfirst) {
                                            Toast.makeText(context, R.string.yiSaoMa_qingWuChongFuSaoMa, Toast.LENGTH_LONG).show();
                                            isfirst = false;
                                        }
                                    } else if (status.equals("-1")) {
                                        //权限审核不通过
                                        dialog.dismiss();
                                        Toast.makeText(context, R.string.jvJueShenQing_shenHeBuTongGuo, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Object arg) {

                        }
                    }, object, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The code is "qx_", then the current time in seconds, then 32 hex characters. It is embedded
     * with the store id in the link drawn as a 415 by 415 QR image.
     */
    public void Create2QR() {
        try {
            code = "qx_" + getTime() + randomSuffix();
            Bitmap bitmap = ZXingUtils.Create2DCode("http://service.example/jlyyj/index.php/Home/JavaAppertain/shenhe?store_id="+Application.getStoreId()+"&code="+code, 415, 415);
            if (bitmap != null) {
                img_ewm.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also stores the value in times as a side effect.
     */
    public String getTime() {
        times = String.valueOf(System.currentTimeMillis() / 1000);
        return times;
    }

    /**
     * Turns 16 random bytes into 32 lowercase hex characters. Masking with 0xff keeps negative
     * bytes as two digits, so -1 becomes "ff".
     */
    private static String randomSuffix() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Stops any running timer first, because Dingshiqi builds a fresh Timer and task; a cancelled
     * Timer cannot be scheduled again. The refresh button stays hidden until the QR times out.
     */
    public void StartTimer() {
        StopTimere();
        btnsx.setVisibility(View.GONE);
        Create2QR();
        isTuiwechat = false;
        count = 0;
        Dingshiqi();
        timer.schedule(task, 2000, 2000);
    }

    /**
     * Push path: resets the counter, turns on the longer timeout and shows the progress dialog
     * while waiting for approval.
     */
    public void StartTuiTimer() {
        StopTimere();
        count = 0;
        isTuiwechat = true;
        dialogs.show();
        Dingshiqi();
        Toast.makeText(context, R.string.yiFaSongShenQing_qingQueRenShenHe, Toast.LENGTH_LONG).show();
        timer.schedule(task, 2000, 2000);
    }

    /**
     * Safe to call before any timer exists and to call more than once.
     */
    public void StopTimere() {
        // 计时器可能尚未创建
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * The TimerTask runs on the Timer's own thread and only posts a message. The Handler, bound to
     * the looper of the thread that calls this method, does the counting, UI changes and polling.
     */
    private void Dingshiqi() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        count++;
                        if (!isTuiwechat) {
                            // Ticks arrive at 2, 4, … seconds, so ticks 1 to 14 poll and tick 15,
                            // at 30 seconds, ends the QR attempt and shows the refresh button
                            // again.
                            if (count == 15) {
                                timer.cancel();
                                btnsx.setVisibility(View.VISIBLE);
                                if (dialogs != null && dialogs.isShowing()) {
                                    dialogs.dismiss();
                                }
                                Toast.makeText(context, R.string.erWeiMaChaoShi_qingChongXinShengCheng, Toast.LENGTH_LONG).show();
                            } else {
                                GetWork();
                            }
                        } else {
                            // 150 ticks at 2 seconds each give the push path about 300 seconds
                            // before it times out.
                            if (count == 150) {
                                timer.cancel();
                                btnsx.setVisibility(View.VISIBLE);
                                if (dialogs != null && dialogs.isShowing()) {
                                    dialogs.dismiss();
                                }
                                Toast.makeText(context, "" + ResourcesUtils.getString(R.string.chaoShi), Toast.LENGTH_LONG).show();
                            } else {
                                GetWork();
                            }
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
    }

    /**
     * Called once on approval with the approving user's id as an int value.
     */
    public interface Get_sussess {
        void success(Object userid);
    }
}
