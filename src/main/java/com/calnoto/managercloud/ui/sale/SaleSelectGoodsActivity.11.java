package com.calnoto.managercloud.ui.sale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.util.BaosunPrintPoller;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.google.zxing.WriterException;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.MoneyUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ZXingUtils;
import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sale screen that applies stacked discounts, asks for approval through a scanned QR code when a
 * discount goes past the user's limit, and runs the Baosun approval dialog with its own status
 * polling.
 */
public class SaleSelectGoodsActivity extends BaseMVPCompatActivity<SaleSelectGoodsContract.SaleSelectGoodsPresenter, SaleSelectGoodsContract.SaleSelectGoodsModel> implements SaleSelectGoodsContract.SaleSelectGoodsView, View.OnClickListener{
    public static Context context;
    private AppCompatButton btn_cancel;
    private Timer timer;
    private TimerTask task;
    private int i;
    private Handler mHandler;
    LinearLayoutCompat ll_refresh;
    private Dialog mRequestPermissionDialog;
    ImageView img_qrcode;
    String uuid;
    double discount;
    double substractPrice;
    AlertDialog dialog;
    private double allDiscount;
    private String MoreDiscount;
    private String SubstractPrice;

    // Baosun 报损审批相关状态
    private Dialog mBaosunAuditDialog;
    private ImageView mBaosunQrImage;
    private LinearLayoutCompat mBaosunRefreshMask;
    private Timer mBaosunTimer;
    private TimerTask mBaosunTask;
    private Handler mBaosunHandler;
    private int mBaosunPollCount;
    private long mBaosunItyId;
    private String mBaosunItyNumber;
    private String mBaosunItyUuid;

    @Override
    public void showQueryUserPermission(String result, double discount, double substractPrice) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String st32 = jsonObject.getString("st32");
            // An empty or "0" st32 means the user has no limit, so the discount is applied without
            // asking for approval.
            if ("".equals(st32) || "0".equals(st32)) {
                //有权限直接打折
                if ((getLanguageVersion() == 0 && discount == 10) ||
                        (getLanguageVersion() == 1 && discount == 0)) {
                    allDiscount = 10;
                    MoreDiscount = "";
                    SubstractPrice = "";
                } else {
                    // An allDiscount of 10 is taken to mean no discount has been applied yet. Any
                    // other value is multiplied by the new one on a scale of 10, for example 9
                    // then 8 gives 9 * 8 / 10 = 7.2.
                    if (allDiscount != 10) {
                        //再打折
                        allDiscount =Double.valueOf(StaticMethod.doubleToString(new BigDecimal(String.valueOf(allDiscount)).multiply( new BigDecimal(discount )).divide(new BigDecimal("10")).doubleValue()));
                    } else {
                        //初次打折
                        allDiscount = discount;

                    }
                    // MoreDiscount and SubstractPrice are comma-separated lists that grow
                    // together, one entry per applied discount, so the n-th entries belong to each
                    // other.
                    if(TextUtils.isEmpty(MoreDiscount)) {
                        MoreDiscount = String.valueOf(discount);
                        SubstractPrice = "" + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                    } else {
                        MoreDiscount = MoreDiscount + "," + discount;
                        SubstractPrice = SubstractPrice + "," + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                    }
                }
                // This runs only after allDiscount and both lists are updated, so it sees the new
                // values.
                calculation();
            } else {
                // Values at or above st32 are applied without approval. Anything lower asks for
                // approval below.
                if (discount >= Double.parseDouble(st32)) {
                    //折扣在权限范围内,直接打折
                    if ((getLanguageVersion() == 0 && discount == 10) ||
                            (getLanguageVersion() == 1 && discount ==0)) {
                        allDiscount = 10;
                        MoreDiscount = "";
                        SubstractPrice = "";
                    } else {
                        if (allDiscount != 10) {
                            //再打折
                            allDiscount =  Double.valueOf(StaticMethod.doubleToString(new BigDecimal(String.valueOf(allDiscount)).multiply( new BigDecimal(discount )).divide(new BigDecimal("10")).doubleValue()));
                        } else {
                            //初次打折
                            allDiscount = discount;

                        }
                        if(TextUtils.isEmpty(MoreDiscount)) {
                            MoreDiscount = String.valueOf(discount);
                            SubstractPrice = "" + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                        } else {
                            MoreDiscount = MoreDiscount + "," + discount;
                            SubstractPrice = SubstractPrice + "," + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                        }
                    }
                    calculation();
                } else {
                    //申请权限
                    mPresenter.createDiscountPermission(discount);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    View inflate = LinearLayout.inflate(context, R.layout.dialog_request_permission_layout, null);
                    mRequestPermissionDialog = dialog.create();
                    ((AlertDialog) mRequestPermissionDialog).setView(new EditText(context));
                    // The dialog is shown before setContentView so AlertDialog builds its own
                    // layout first. The inflated view then replaces it instead of being
                    // overwritten on first show.
                    mRequestPermissionDialog.show();
                    img_qrcode = (ImageView) inflate.findViewById(R.id.img_qrcode);
                    ll_refresh = (LinearLayoutCompat) inflate.findViewById(R.id.ll_refresh);
                    AppCompatButton btn_refresh = (AppCompatButton) inflate.findViewById(R.id.btn_refresh_qrcode);
                    TextView btn_cancel = (TextView) inflate.findViewById(R.id.btn_cancel);
                    btn_refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ll_refresh.setVisibility(View.GONE);
                            i = 0;
                            // A cancelled Timer or TimerTask cannot be scheduled again, so a fresh
                            // pair is built before scheduling.
                            timeToRefresh();
                            timer.schedule(task, 3000, 3000);
                            mPresenter.createDiscountPermission(discount);
                        }
                    });
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mRequestPermissionDialog.dismiss();
                            // Both the timer and the task are cancelled so no queued tick keeps
                            // polling after the dialog closes.
                            timer.cancel();
                            task.cancel();
                            i = 0;
                            ll_refresh.setVisibility(View.GONE);
                        }
                    });
                    //设置dialog宽高
                    Window dialogWindow = mRequestPermissionDialog.getWindow();
                    WindowManager.LayoutParams wlp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                    int screenWidth = StaticMethod.dip2px(context, context.getResources().getDimension(R.dimen.y664));
                    int screenHeight = StaticMethod.dip2px(context, context.getResources().getDimension(R.dimen.x666));
                    wlp.width = screenWidth;
                    wlp.height = screenHeight;
                    mRequestPermissionDialog.getWindow().setAttributes(wlp);
                    mRequestPermissionDialog.getWindow().setContentView(inflate);
                    mRequestPermissionDialog.show();
                    // Touching outside does not close the dialog, so the timer is stopped by the
                    // cancel button.
                    mRequestPermissionDialog.setCanceledOnTouchOutside(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCreateDiscountPermission(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String url = jsonObject.getString("url");
            uuid = jsonObject.getString("uuid");
            try {
                // Builds a QR bitmap of 352 x 352 pixels from the url in the response.
                Bitmap qrcodeBit = ZXingUtils.Create2DCode(url, 352, 352);
                img_qrcode.setImageBitmap(qrcodeBit);
                //不断轮询权限状态
                timeToRefresh();
                // Polls every 3 seconds, starting 3 seconds after the code is shown.
                timer.schedule(task, 3000, 3000);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showQueryDiscountPermissionSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // mapData is read before code is checked. A response without it lands in the catch
            // block with no toast.
            JSONObject object = jsonObject.getJSONObject("mapData");
            if ("400".equals(jsonObject.getString("code"))) {
                toast("网络异常, 请重试");
            } else if ("200".equals(jsonObject.getString("code"))) {
                // The discount is applied only when code is "200", fromUserId is present and
                // isAgree is "true". Any other answer waits for the next tick.
                if (object.has("fromUserId") && "true".equals(object.getString("isAgree"))) {
                    //有权限打折
                    timer.cancel();
                    i = 0;
                    task.cancel();
                    mRequestPermissionDialog.dismiss();
                    if ((getLanguageVersion() == 0 && discount == 10) ||
                            (getLanguageVersion() == 1 && discount ==0)) {
                        allDiscount = 10;
                        MoreDiscount = "";
                        SubstractPrice = "";
                    } else {
                        if (allDiscount != 10) {
                            //再打折
                            allDiscount =  Double.valueOf(StaticMethod.doubleToString(new BigDecimal(String.valueOf(allDiscount)).multiply( new BigDecimal(discount )).divide(new BigDecimal("10")).doubleValue()));
                        } else {
                            //初次打折
                            allDiscount = discount;

                        }
                        if(TextUtils.isEmpty(MoreDiscount)) {
                            MoreDiscount = String.valueOf(discount);
                            SubstractPrice = "" + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                        } else {
                            MoreDiscount = MoreDiscount + "," + discount;
                            SubstractPrice = SubstractPrice + "," + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                        }
                    }
                    calculation();
                } else {
                    "true".equals(object.getString("isRead"));
                }

            } else {
                toast("网络异常, 请重试");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void timeToRefresh() {
        // The Handler is created on the calling thread, so the counter, the queries and the view
        // changes run there and not on the Timer thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    i++;
                    // At 3 seconds per tick, the 15th tick comes about 45 seconds in. That tick
                    // sends no query and shows the refresh mask instead, so at most 14 queries go
                    // out per round.
                    if (i == 15) {
                        timer.cancel();
                        ll_refresh.setVisibility(View.VISIBLE);
                    } else {
                        mPresenter.queryDiscountPermissionSuccess(uuid);
                    }
                }
                super.handleMessage(msg);
            }
        };
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread and only posts a message, so UI
                // work stays on the Handler's thread.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
    }

    // -------------------- Baosun 报损审批流程 --------------------

    /**
     * 显示报损审批二维码弹窗（三个按钮：刷新/取消/推送给老板）
     */
    private void showBaosunAuditDialog(long ityId, String itemNumber, String uuid) {
        mBaosunItyId = ityId;
        // Null is turned into "" so the QR URL and the push text never contain the word "null".
        mBaosunItyNumber = itemNumber == null ? "" : itemNumber;
        mBaosunItyUuid = uuid == null ? "" : uuid;

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View inflate = LinearLayout.inflate(this, R.layout.dialog_baosun_audit, null);
        mBaosunAuditDialog = dialog.create();
        ((AlertDialog) mBaosunAuditDialog).setView(new EditText(this));
        mBaosunAuditDialog.show();

        mBaosunQrImage = (ImageView) inflate.findViewById(R.id.img_qrcode_bs);
        mBaosunRefreshMask = (LinearLayoutCompat) inflate.findViewById(R.id.ll_refresh_bs);
        AppCompatButton btnRefresh = (AppCompatButton) inflate.findViewById(R.id.btn_refresh_qrcode_bs);
        Button btnCancel = (Button) inflate.findViewById(R.id.btn_cancel_bs);
        Button btnPushBoss = (Button) inflate.findViewById(R.id.btn_push_bs);

        // mBaosunQrImage must be found before this call, or refreshBaosunQrImage returns without
        // drawing.
        refreshBaosunQrImage();

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaosunRefreshMask != null) mBaosunRefreshMask.setVisibility(View.GONE);
                refreshBaosunQrImage();
                startBaosunPolling();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopBaosunPolling();
                if (mBaosunAuditDialog != null) mBaosunAuditDialog.dismiss();
            }
        });
        btnPushBoss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushBaosunToBoss();
            }
        });

        Window dialogWindow = mBaosunAuditDialog.getWindow();
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        int screenWidth = StaticMethod.dip2px(this, getResources().getDimension(R.dimen.y664));
        int screenHeight = StaticMethod.dip2px(this, getResources().getDimension(R.dimen.x666));
        wlp.width = screenWidth;
        wlp.height = screenHeight;
        mBaosunAuditDialog.getWindow().setAttributes(wlp);
        mBaosunAuditDialog.getWindow().setContentView(inflate);
        mBaosunAuditDialog.show();
        mBaosunAuditDialog.setCanceledOnTouchOutside(false);

        // Polling starts as soon as the dialog is shown.
        startBaosunPolling();
    }

    private void refreshBaosunQrImage() {
        if (mBaosunQrImage == null) return;
        try {
            String content = "https://audit.example/mobile/baosun/audit/scan?uuid=" + mBaosunItyUuid;
            Bitmap qrcodeBit = ZXingUtils.Create2DCode(content, 352, 352);
            mBaosunQrImage.setImageBitmap(qrcodeBit);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 每 10 秒轮询一次后端 /android/baosun/status
     */
    private void startBaosunPolling() {
        // Any earlier timer is stopped first so only one poller runs, and the count starts again
        // from zero.
        stopBaosunPolling();
        mBaosunPollCount = 0;
        mBaosunHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // This what value must match the one the TimerTask sends.
                if (msg.what == 0xB501) {
                    mBaosunPollCount++;
                    // 120 分钟超时
                    if (mBaosunPollCount > 720) {
                        stopBaosunPolling();
                        showBaosunQrExpired();
                        return;
                    }
                    queryBaosunStatus();
                }
                super.handleMessage(msg);
            }
        };
        mBaosunTimer = new Timer();
        mBaosunTask = new TimerTask() {
            @Override
            public void run() {
                // The null check covers a tick that fires after stopBaosunPolling has cleared the
                // handler.
                if (mBaosunHandler != null) mBaosunHandler.sendEmptyMessage(0xB501);
            }
        };
        mBaosunTimer.schedule(mBaosunTask, 10 * 1000, 10 * 1000);
    }

    private void stopBaosunPolling() {
        if (mBaosunTimer != null) {
            mBaosunTimer.cancel();
            mBaosunTimer = null;
        }
        if (mBaosunTask != null) {
            mBaosunTask.cancel();
            mBaosunTask = null;
        }
        if (mBaosunHandler != null) {
            // Queued ticks are dropped so a late message cannot send a query after polling stops.
            mBaosunHandler.removeCallbacksAndMessages(null);
            mBaosunHandler = null;
        }
        mBaosunPollCount = 0;
    }

    private void showBaosunQrExpired() {
        if (mBaosunRefreshMask != null) mBaosunRefreshMask.setVisibility(View.VISIBLE);
    }

    /**
     * 查询 Baosun 状态
     */
    private void queryBaosunStatus() {
        // No request is sent without a positive ity_id.
        if (mBaosunItyId <= 0) return;
        JSONObject params = new JSONObject();
        try {
            params.put("ity_id", mBaosunItyId);
        } catch (JSONException ignored) { return; }
        new DWNet().loadNetPostUS("https://api.example/android/baosun/status", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject resp = new JSONObject(String.valueOf(data));
                    // A code other than "200" or a missing data object is ignored, and the next
                    // tick tries again.
                    if (!"200".equals(resp.optString("code"))) return;
                    JSONObject d = resp.optJSONObject("data");
                    if (d == null) return;
                    // If both flags are true, approved wins.
                    if (optJsonBool(d, "approved")) {
                        onBaosunApproved();
                    } else if (optJsonBool(d, "rejected")) {
                        onBaosunRejected();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Object error) {}
        }, params, 2);
    }

    private void onBaosunApproved() {
        // Polling stops before the dialog closes so no further status query runs after the result.
        stopBaosunPolling();
        if (mBaosunAuditDialog != null) mBaosunAuditDialog.dismiss();
        toast("审批已通过，正在打印报损单");
        // 通知 BaosunPrintPoller 打印报损单
        BaosunPrintPoller.trigger(true);
    }

    private void onBaosunRejected() {
        stopBaosunPolling();
        if (mBaosunAuditDialog != null) mBaosunAuditDialog.dismiss();
        toast("报损已被驳回，库存未变动，可重新发起");
    }

    /**
     * 推送给老板：调用后端 /android/baosun/push
     */
    private void pushBaosunToBoss() {
        // Without a positive ity_id nothing is pushed, and the user is asked to start the Baosun
        // request again.
        if (mBaosunItyId <= 0) { toast("单据信息异常，请重新发起报损"); return; }
        JSONObject params = new JSONObject();
        try {
            params.put("ity_id", mBaosunItyId);
            params.put("ity_Number", mBaosunItyNumber);
            params.put("store_id", Application.getStoreId());
            params.put("content", "您有一笔报损单待审核，单号：" + mBaosunItyNumber + "，请及时审核。");
        } catch (JSONException ignored) { return; }
        new DWNet().loadNetPostUS("https://api.example/android/baosun/push", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject resp = new JSONObject(String.valueOf(data));
                    if ("200".equals(resp.optString("code"))) {
                        BaseActivity.toast("已推送给老板");
                    } else {
                        String msg = resp.optString("msg");
                        // The server's msg is shown when present. Otherwise a generic failure text
                        // is shown.
                        BaseActivity.toast(TextUtils.isEmpty(msg) ? "推送失败，请稍后重试" : msg);
                    }
                } catch (Exception e) {
                    BaseActivity.toast("推送失败，请稍后重试");
                }
            }
            @Override
            public void onError(Object error) { BaseActivity.toast("推送失败，请检查网络"); }
        }, params, 2);
    }

}
