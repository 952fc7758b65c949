/*
 * Shows one customer's loyalty profile and lets staff edit it, print it and redeem points. The
 * screen gets a phone number and a relationship type from its Intent and asks the presenter to
 * load every row stored under that phone. loadVipSuccess fills a spinner with one relationship
 * label per row and renders the row whose type matches; picking another label re-renders that row
 * through changeVip and add. Saving compares the edited fields with the shown row, validates them,
 * checks for a duplicate phone only when the phone changed, then posts a batched customer and
 * membership update and reloads. Both print buttons send data to a saved Bluetooth printer on a
 * background thread; a points print is followed by a score deduction.
 */
package com.calnoto.managercloud.ui.vip;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.vip.VipDetailContract;
import com.calnoto.managercloud.model.vip.VipDetailModel;
import com.calnoto.managercloud.presenter.vip.VipDetailPresenter;
import com.calnoto.managercloud.ui.optomery.OptometryDetailActivity;
import com.calnoto.managercloud.ui.sale.SaleRecords;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud.util.needleprinter.PrintDataService;
import com.calnoto.managercloud.view.CustomProgressDialog;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.RegexUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printtest.PrintContent;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员详情
 */
public class VipDetailActivity extends BaseMVPCompatActivity<VipDetailContract.IVipDetailPresenter,VipDetailContract.IVipDetailModel> implements VipDetailContract.IVipDetailView , View.OnClickListener {
    /**
     * Read-only labels for the shown row; add fills these and the matching edit fields below from
     * the same values.
     */
    private TextView vip_name, vip_phone, vip_shengri, vip_kahao, vip_jifen, vip_email,
            vip_wechat, vip_qq, vip_adress, vip_beizhu;
    private EditText edt_name, edt_phone, edt_qq, edt_wechat, edt_email, edt_kahao, edt_adress,
            edt_shengri, edt_beizhu;
    private RadioButton bianji_sex_nan, bianji_sex_nv, bianji_sex_qita;
    private Button btn_baocun, xiaoshoujilu,yanguangjilu,printvip,printjifen;
    /**
     * Parses the birthday field when saving. With the two-letter year pattern, SimpleDateFormat
     * takes a year that is not exactly two digits literally, so "1990-05-12" parses as 1990, while
     * "90-05-12" is placed in the century around the current date.
     */
    private SimpleDateFormat sp = new SimpleDateFormat("yy-MM-dd");
    /**
     * Created in initViews with today's date and updated by the picker, so the birthday dialog
     * reopens on the last date chosen.
     */
    private Calendar calendar ;
    private ImageButton back;
    private ArrayAdapter<String> spin_adapter;
    private Spinner spin_guanxi;
    /**
     * Backing list of the relationship spinner, rebuilt in loadVipSuccess in the same order as
     * VIPARRAY, so spinner position i refers to VIPARRAY row i.
     */
    private List<String> guanxi = new ArrayList<String>();
    /**
     * Phone number read once from the Intent and used only for the first load.
     */
    private String vip_tel;
    private TextView text_idcard;
    /**
     * All rows returned for the phone, taken from the first element of the reply's "data" array;
     * one row per relationship type is expected.
     */
    private JSONArray VIPARRAY;
    /**
     * Copied from the shown row in add; null until a row is rendered, and passed as the filter to
     * the sales and eye-exam screens.
     */
    private Integer vip_id;
    /**
     * Last birthday parsed from the edit field; it keeps its previous value when the field is
     * empty.
     */
    private Date dates;
    private ImageView iv;
    /**
     * While true, the next spinner selection event only clears this flag instead of switching
     * rows.
     */
    private boolean isfirst;
    /**
     * Starts as the requested relationship type from the Intent (default 0) and is overwritten by
     * add with the type of the row shown.
     */
    private int vip_type;
    /**
     * Row currently on screen; it feeds add, the unchanged-fields check in bt_baocun, and the ids
     * in every update's "where" clause.
     */
    private View_vip view_vip;
    /**
     * Raw JSON of the row chosen in changeVip; this string, not view_vip, is what the profile
     * print sends.
     */
    private String VIPJSONOBJECT;

    @Override
    public void getOrderBySao(String code, String name) {

    }

    @Override
    public void sendVipScoreSuccess(Object obj) {

    }

    @Override
    public BasePresenter initPresenter() {
        // The base class holds the returned presenter as mPresenter, which initView uses to start
        // the load.
        return VipDetailPresenter.newInstance();
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Views and the spinner adapter must exist before the load is started, because its result
        // is written straight into them.
        initViews();
        Intent intent = getIntent();
        vip_tel = intent.getStringExtra("vip_tel");
        vip_type = intent.getIntExtra("vip_type",0);
        // The reply is expected to come back through loadVipSuccess, which picks the row whose
        // type equals vip_type.
        mPresenter.loadVip(vip_tel);

    }

    private void initViews() {
        ViewonTouch viewonTouch = new ViewonTouch();
        viewonTouch.ViewonTouch(findViewById(R.id.out),this);
        vip_name = (TextView) findViewById(R.id.vip_name);
        vip_phone = (TextView) findViewById(R.id.vip_phone);
        vip_shengri = (TextView) findViewById(R.id.vip_shengri);
        vip_kahao = (TextView) findViewById(R.id.vip_kahao);
        vip_jifen = (TextView) findViewById(R.id.vip_jifen);
        vip_email = (TextView) findViewById(R.id.vip_email);
        vip_wechat = (TextView) findViewById(R.id.vip_wechat);
        vip_qq = (TextView) findViewById(R.id.vip_qq);
        vip_adress = (TextView) findViewById(R.id.vip_adress);
        vip_beizhu = (TextView) findViewById(R.id.vip_beizhu);

        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_wechat = (EditText) findViewById(R.id.edt_wechat);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_qq = (EditText) findViewById(R.id.edt_qq);
        edt_kahao = (EditText) findViewById(R.id.edt_kahao);
        edt_shengri = (EditText) findViewById(R.id.edt_shengri);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_adress = (EditText) findViewById(R.id.edt_adress);
        edt_beizhu = (EditText) findViewById(R.id.edt_beizhu);

        bianji_sex_nan = (RadioButton) findViewById(R.id.bianji_sex_nan);
        bianji_sex_nv = (RadioButton) findViewById(R.id.bianji_sex_nv);
        bianji_sex_qita = (RadioButton) findViewById(R.id.bianji_sex_qita);
        // bianji_sex_nan is checked again further down, so before any row loads the male option is
        // the last one set.
        bianji_sex_qita.setChecked(true);

        btn_baocun = (Button) findViewById(R.id.btn_baocun);
        xiaoshoujilu = (Button) findViewById(R.id.xiaoshoujilu);
        yanguangjilu = (Button) findViewById(R.id.yanguangjilu);
        printvip = (Button) findViewById(R.id.printvip);
        printjifen = (Button) findViewById(R.id.printjifen);

        text_idcard = (TextView) findViewById(R.id.text_idcard);

        spin_guanxi = (Spinner) findViewById(R.id.spin_guanxi);

        // ArrayAdapter keeps a reference to the guanxi list, so clearing and refilling that list
        // and calling notifyDataSetChanged is enough to update the spinner.
        spin_adapter = new ArrayAdapter<String>(this, R.layout.op_opter_spinner, guanxi);
        spin_guanxi.setAdapter(spin_adapter);

        xiaoshoujilu.setOnClickListener(this);
        yanguangjilu.setOnClickListener(this);
        printvip.setOnClickListener(this);
        printjifen.setOnClickListener(this);
        back = (ImageButton) findViewById(R.id.back);
        bianji_sex_nan.setChecked(true);
        btn_baocun.setOnClickListener(this);
        calendar = Calendar.getInstance();
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(butterknife.R.id.title);
        title.setText(ResourcesUtils.getString(R.string.huiYuanXiangQing));
        iv = (ImageView) findViewById(R.id.iv);
        edt_shengri.setOnClickListener(this);

        // Selecting a label swaps the shown row; setSelection in loadVipSuccess also fires this
        // listener.
        spin_guanxi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isfirst){
                    isfirst = false;
                }else{
                    changeVip(view,position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Maps the selected item's text back to a type and renders the row of that type. The passed
     * view is cast to TextView, which relies on the spinner item layout being a plain text view.
     */
    protected void changeVip(View view, int position) {
        TextView tv = (TextView) view ;
        String s = tv.getText().toString();
        int type = getType(s);

        // Every row whose type matches is parsed and rendered in turn, so with duplicate types the
        // last one stays on screen; an unknown label gives -1, matches nothing and leaves the
        // screen unchanged.
        for (int i = 0; i < VIPARRAY.length(); i++) {
            try {
                if (type == VIPARRAY.getJSONObject(i).getInt("vip_type")) {
                    // view_vip and VIPJSONOBJECT are set together here, so the printed JSON and
                    // the shown row stay the same record.
                    view_vip = JSON.parseObject(VIPARRAY.getJSONObject(i).toString(), View_vip.class);
                    VIPJSONOBJECT = VIPARRAY.getJSONObject(i).toString();
                    add();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * Inverse of getGuanxi: compares the label against the same five localized strings and returns
     * 0 to 4, or -1 for any other text.
     */
    private int getType(String s) {
        if (s.equals(ResourcesUtils.getString(R.string.benRen))){
            return 0;
        }
        if (s.equals(ResourcesUtils.getString(R.string.fuMu))){
            return 1;
        }
        if (s.equals(ResourcesUtils.getString(R.string.ziNv))){
            return 2;
        }
        if (s.equals(ResourcesUtils.getString(R.string.qinRen))){
            return 3;
        }
        if (s.equals(ResourcesUtils.getString(R.string.pengYou))){
            return 4;
        }
        return -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vip_detail;
    }

    @Override
    protected void onChangeUserInfo(String data) {

    }

    /**
     * Turns null into an empty string so length checks and equality with trimmed input do not
     * throw.
     */
    private String safeStr(String text){
        return text == null?"":text;
    }

    /**
     * Copies every field of view_vip into both the display label and the edit field. Empty values
     * show the "none" placeholder on the label and clear the edit field, so saving without changes
     * compares empty to empty.
     */
    private void add(){
        if (view_vip == null) return;
        if (safeStr(view_vip.getVip_cardId()).length()!=0){
            text_idcard.setText("No:" + safeStr(view_vip.getVip_cardId()));
        }else {
            text_idcard.setText(ResourcesUtils.getString(R.string.No_colon_space_zanWu));
        }

        vip_id = view_vip.getVip_id();
        Integer type = view_vip.getVip_type();
        // A null type keeps the previous vip_type instead of clearing it.
        if (type != null){
            vip_type = type;
        }

        vip_name.setText(view_vip.getCustomer_name());
        edt_name.setText(view_vip.getCustomer_name());
        vip_phone.setText(view_vip.getCustomer_tel());
        edt_phone.setText(view_vip.getCustomer_tel());

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Sex code "2" selects the female button and avatar, "0" the unspecified button; anything
        // else, including null or "1", falls back to male.
        if (safeStr(view_vip.getCustomer_sex()).equals("2")) {
            iv.setBackgroundResource(R.drawable.img_vip_girl);
            bianji_sex_nv.setChecked(true);
        }
        else {
            if (safeStr(view_vip.getCustomer_sex()).equals("0")) {
                bianji_sex_qita.setChecked(true);
            } else {
                bianji_sex_nan.setChecked(true);
            }
        }

        // A birthday that formats to 1970-01-01 in the device time zone is treated as unset, the
        // same as null; a stored 0 shows this way in zones at or east of UTC.
        if (view_vip.getCustomer_birthday() == null|| format.format(view_vip.getCustomer_birthday()).equals("1970-01-01")){
            vip_shengri.setText(ResourcesUtils.getString(R.string.No_colon_space_zanWu));
            edt_shengri.setText("");
        }else{
            vip_shengri.setText(format.format(view_vip.getCustomer_birthday()));
            edt_shengri.setText(format.format(view_vip.getCustomer_birthday()));
        }

        if (view_vip.getCustomer_idCard()==null||view_vip.getCustomer_idCard().length()==0){
            vip_kahao.setText(ResourcesUtils.getString(R.string.No_colon_space_zanWu));
            edt_kahao.setText("");
        }else{
            vip_kahao.setText(view_vip.getCustomer_idCard());
            edt_kahao.setText(view_vip.getCustomer_idCard());
        }

        if (view_vip.getVip_score()!=null){
            // Score is shown as its plain string form; only null gets the placeholder.
            vip_jifen.setText(view_vip.getVip_score()+"");
        }else{
            vip_jifen.setText(ResourcesUtils.getString(R.string.No_colon_space_zanWu));
        }

        if (safeStr(view_vip.getCustomer_email()).length() != 0) {
            vip_email.setText(view_vip.getCustomer_email());
            edt_email.setText(view_vip.getCustomer_email());
        } else {
            vip_email.setText(ResourcesUtils.getString(R.string.No_colon_space_zanWu));
            edt_email.setText("");
        }
        if (safeStr(view_vip.getCustomer_wechat()).length() != 0) {
            vip_wechat.setText(view_vip.getCustomer_wechat());
            edt_wechat.setText(view_vip.getCustomer_wechat());
        } else {
            vip_wechat.setText(ResourcesUtils.getString(R.string.No_colon_space_zanWu));
            edt_wechat.setText("");
        }
        if (safeStr(view_vip.getCustomer_QQ()).length() != 0) {
            vip_qq.setText(view_vip.getCustomer_QQ());
            edt_qq.setText(view_vip.getCustomer_QQ());
        } else {
            vip_qq.setText(ResourcesUtils.getString(R.string.No_colon_space_zanWu));
            edt_qq.setText("");
        }
        if (safeStr(view_vip.getCustomer_address()).length() != 0) {
            vip_adress.setText(view_vip.getCustomer_address());
            edt_adress.setText(view_vip.getCustomer_address());
        } else {
            vip_adress.setText(ResourcesUtils.getString(R.string.No_colon_space_zanWu));
            edt_adress.setText("");
        }
        if (safeStr(view_vip.getVip_remarks()).length() != 0) {
            vip_beizhu.setText(view_vip.getVip_remarks());
            edt_beizhu.setText(view_vip.getVip_remarks());
        } else {
            vip_beizhu.setText(ResourcesUtils.getString(R.string.No_colon_space_zanWu));
            edt_beizhu.setText("");
        }

        // Sets the avatar for every sex code, so the male image is also applied, which the branch
        // above never does.
        iv.setBackgroundResource(safeStr(view_vip.getCustomer_sex()).equals("2") ? R.drawable.img_vip_girl : R.drawable.ic_vip_man);

    }

    /**
     * Dispatches all clicks registered in initViews by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.edt_shengri:
                showshengridialog();
                break;
            case R.id.btn_baocun:
                bt_baocun();
                break;
            case R.id.xiaoshoujilu:
                jumpSaleRecord();
                break;
            case R.id.yanguangjilu:
                jumpOptDetail();
                break;
            case R.id.printvip:
                // A null saved address means no printer was chosen; the message is posted to the
                // main looper and nothing is sent.
                final String bt_last_printer_mac = Application.resolveSavedPrinterMac(VipDetailActivity.this);
                // The shared static printerManager is refreshed from the application before use,
                // and the background thread below sends through this field.
                Application.printerManager = Application.getApplicationInstance().getPrinterManager();
                if (bt_last_printer_mac == null) {
                    final String s = getString(R.string.bt_printer_not_connected_retry);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            toast(s);
                        }
                    });
                } else {
                    // The Bluetooth target is set on the UI thread before the thread starts, so
                    // connect inside the thread uses this address.
                    Application.printerManager.initRemotePrinterLogin(VAR.TransType.TRANS_BT, bt_last_printer_mac);
                    final Thread thread = new Thread() {
                        public void run() {
                            boolean connected = Application.getApplicationInstance().getPrinterManager().isConnected();
                            // An existing connection is reused; otherwise connect is tried at most
                            // twice before giving up.
                            if (!connected) {
                                connected = Application.getApplicationInstance().getPrinterManager().connect();
                                if (!connected) {
                                    connected = Application.getApplicationInstance().getPrinterManager().connect();
                                }
                            }

                            if (!connected) {
                                final String s = getString(R.string.bt_printer_not_connected_retry);
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    public void run() {
                                        toast(s);
                                    }
                                });
                            }

                            if (connected) {
                                try {
                                    // Prints the raw JSON kept by changeVip; any failure while
                                    // formatting or sending shows a retry toast on the UI thread.
                                    Application.printerManager.sendData(PrintContent.getTextByteData2(PrintDataService.printVip(VIPJSONOBJECT), null,
                                            AppUtils.getContext()), AppUtils.getContext());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
                                        }
                                    });
                                }
                            }

                        }
                    };
                    thread.start();
                }


                break;

            case R.id.printjifen:

                DialogUtil dialogUtil = new DialogUtil();
                // The points dialog returns the redemption data as an object whose string form is
                // JSON with benciduijian, duihuan and shengyujifen keys, as read in updateVipMsg.
                dialogUtil.showVipPrintJF(this,view_vip, new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(final Object o) {
                        // Same printer lookup and connect sequence as the profile print; the score
                        // update only runs after the points slip was sent, so a failed connection
                        // leaves the score untouched.
                        final String bt_last_printer_mac = Application.resolveSavedPrinterMac(VipDetailActivity.this);
                        Application.printerManager = Application.getApplicationInstance().getPrinterManager();
                        if (bt_last_printer_mac == null) {
                            final String s = getString(R.string.bt_printer_not_connected_retry);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                public void run() {
                                    toast(s);
                                }
                            });
                        } else {
                            Application.printerManager.initRemotePrinterLogin(VAR.TransType.TRANS_BT, bt_last_printer_mac);

                            final Thread thread = new Thread() {
                                public void run() {
                                    boolean connected = Application.getApplicationInstance().getPrinterManager().isConnected();
                                    if (!connected) {
                                        connected = Application.getApplicationInstance().getPrinterManager().connect();
                                        if (!connected) {
                                            connected = Application.getApplicationInstance().getPrinterManager().connect();
                                        }
                                    }

                                    if (!connected) {
                                        final String s = getString(R.string.bt_printer_not_connected_retry);
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            public void run() {
                                                toast(s);
                                            }
                                        });
                                    }

                                    if (connected) {
                                        try {
                                            // Points slip first, score update after: only a
                                            // JSONException from this step prevents the update.
                                            Application.printerManager.sendData(PrintContent.getTextByteData2(PrintDataService.printVipJifen(o.toString()), null, AppUtils.getContext()), AppUtils.getContext());
                                            runOnUiThread(new Runnable() { // its DWNet opens a wait dialog
                                                public void run() {
                                                    try {
                                                        updateVipMsg(view_vip, o.toString());
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            };
                            thread.start();
                        }

                    }

                    @Override
                    public void onFail(Object o) {

                    }
                });
                break;
        }
    }

    /**
     * Redeems points in one batched request. The "arrays" list holds a Vip update whose vip_score
     * is an expression subtracting the redeemed amount, and a Vipscore insert recording the spend
     * with the current time and status 0. The parameter view_vip shadows the field, so the success
     * handler writes through VipDetailActivity.this.
     */
    protected void updateVipMsg(View_vip view_vip, String jsonStr) throws JSONException {
        final JSONObject jsonStrs = new JSONObject(jsonStr);

        JSONObject jsonObject = new JSONObject();//arrays total总的
        JSONArray array = new JSONArray();//数组
        String format = DateUtil.sdf2.format(Calendar.getInstance().getTime());

            JSONObject jsonObject1 = new JSONObject();//tb opt ref
            JSONObject jsonObject2 = new JSONObject();//vip_score where

            JSONArray array1 = new JSONArray();

            // Amount to redeem, kept as text: "150.7" becomes the expression "vip_score-150.7"
            // below, while the history record stores (int) 150.7 = 150.
            final String benciduijian = jsonStrs.getString("benciduijian");
            //修改会员积分
            jsonObject1.put("tb", "Vip");
            jsonObject1.put("opt","upt");
            jsonObject1.put("ref", "#");

            // The value is an expression string rather than a number, so the subtraction happens
            // against the stored score instead of a value computed here.
            jsonObject2.put("vip_score", "vip_score-"+benciduijian);
            jsonObject2.put("where", " vip_id=" + view_vip.getVip_id());

            array1.put(jsonObject2);


            jsonObject1.put("array", array1);

            array.put(jsonObject1);

            //增加vipscore
            JSONObject jsonObject3 = new JSONObject();

            jsonObject3.put("opt","add");
            jsonObject3.put("ref", "#");
            jsonObject3.put("tb", "Vipscore");
            jsonObject3.put("vip_id",view_vip.getVip_id());
            jsonObject3.put("vipscore_score", (int) Double.valueOf(benciduijian).doubleValue());
            jsonObject3.put("vipscore_spend", (int) Double.valueOf(benciduijian).doubleValue());
            final String duihuan =jsonStrs.getString("duihuan");
            jsonObject3.put("vipscore_spendMark", duihuan);
            jsonObject3.put("vipscore_time", format);
            jsonObject3.put("vipscore_status", 0);

            array.put(jsonObject3);

            jsonObject.put("arrays", array);

            final DWNet dwNet = new DWNet(this);
            final String vip_tel = view_vip.getVip_tel();
            final VipDetailModel vipDetailModel =new VipDetailModel();

            // Any reply code starting with "20" counts as success; other codes and unparsable
            // replies show nothing.
            dwNet.loadNetPostUS("http://api.vendor.example/android/apiBuild.do?", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object obj) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(obj.toString());
                        if (jsonObject1.getString("code").startsWith("20")) {
                            toast(getString(R.string.duiHuanChengGong));
                            // Only the in-memory row takes the remaining score from the dialog;
                            // the score label on screen is not redrawn here.
                            VipDetailActivity.this.view_vip.setVip_score(jsonStrs.getInt("shengyujifen"));
                            // The amount is passed back through Double, so "150" is sent as
                            // "150.0" and "150.7" as "150.7".
                            vipDetailModel.sendVipScoreChanged(vip_tel,duihuan,"-",Double.valueOf(benciduijian).doubleValue()+"",true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object e) {
                    toast(getString(R.string.wangLuoChuCuo_qingChongShi));
                }
            },jsonObject,"");

    }

    /**
     * Opens a date picker on calendar's current date and writes the choice into the birthday field
     * with DateUtil.sdf1, the same format xiugaixinxi parses.
     */
    private void showshengridialog() {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //设置日历显示
                calendar.set(year, monthOfYear, dayOfMonth);
                edt_shengri.setText(DateUtil.sdf1.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Opens the sales history for the shown row's vip_id, which is still null if no row has been
     * rendered yet.
     */
    private void jumpSaleRecord() {
        Intent intent = new Intent();
        intent.setClass(this, SaleRecords.class);
        intent.putExtra("vip_id",vip_id);
        intent.putExtra("ischeck",1);
        jump(intent, false);
    }

    /**
     * Looks up eye-exam records for the shown row across the store group and opens the newest one,
     * or tells the user none exist.
     */
    private void jumpOptDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("store_scope", "group");
            // Results are sorted newest first, so element 0 of the first result array is the
            // latest exam.
            jsonObject.put("wherestr", " where a.member_id = " + vip_id + " order by optometry_time desc ");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final CustomProgressDialog progress = new CustomProgressDialog(this);
        progress.show();

        DWNet dwNet = new DWNet();
        dwNet.loadNetPostUS("http://api.vendor.example/android/findOpt.do",new IModel.AsyncCallback(){

            @Override
            public void onSuccess(Object obj) {
                // The progress dialog is closed on both success and error before any toast or
                // navigation.
                dismissQuietly(progress);

                try {
                    // A null reply becomes "", which fails to parse and ends in the generic error
                    // toast.
                    JSONObject json = new JSONObject(obj==null?"":obj.toString());
                    String code = json.getString("code");

                    if (code.equals("200")){
                        JSONArray array = json.optJSONArray("data");
                        // Only code "200" with a non-empty first array opens the detail screen; a
                        // missing or empty array falls through to the "nothing found" message.
                        JSONArray array0 = array==null?null:array.optJSONArray(0);
                        if (array0!=null&&array0.length()!=0){
                            Intent intent = new Intent();
                            intent.setClass(VipDetailActivity.this, OptometryDetailActivity.class);
                            intent.putExtra("detail", array0.getJSONObject(0).toString());
                            jump(intent, false);
                        }else {
                            toast(ResourcesUtils.getString(R.string.meiYouChaXunDaoYanGuangXinXi));
                        }
                    }else {
                        toast(ResourcesUtils.getString(R.string.meiYouChaXunDaoYanGuangXinXi));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
                }

            }

            @Override
            public void onError(Object e) {
                dismissQuietly(progress);
                toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
            }
        },jsonObject,"");

    }

    /**
     * Closes a progress dialog without throwing: skips null, skips when not showing or when the
     * activity is finishing, and swallows any error from dismiss.
     */
    private void dismissQuietly(CustomProgressDialog progress) {
        if (progress==null) return;

        try {
            if (progress.isShowing()&&!isFinishing()){
                progress.dismiss();
            }
        }catch (Exception e){

        }
    }

    /**
     * Rebuilds the spinner from the loaded rows and renders the row whose type equals vip_type. If
     * several match, the last wins; if none match, view_vip keeps its old value (null on the first
     * load), so add shows nothing new and the spinner sits on position 0.
     */
    @Override
    public void loadVipSuccess(Object obj) {
        guanxi.clear();
        try {
            // Rows sit in the first element of "data": {"data":[[row, row, ...]]}.
            JSONArray jsonArray = new JSONObject(obj.toString()).getJSONArray("data");
            VIPARRAY = jsonArray.getJSONArray(0);
            int selectIndex = 0;
            for (int i = 0; i < VIPARRAY.length() ; i++) {
                JSONObject vip = VIPARRAY.getJSONObject(i);
                if (vip_type == vip.getInt("vip_type")) {
                    view_vip = JSON.parseObject(vip.toString(), View_vip.class);
                    selectIndex = i;
                }
                // Each row adds a label whether or not it matches, keeping spinner positions
                // aligned with VIPARRAY indexes.
                guanxi.add(getGuanxi(vip.getInt("vip_type")));
            }

            spin_adapter.notifyDataSetChanged();
            // setSelection also triggers onItemSelected, which calls changeVip unless isfirst is
            // set.
            spin_guanxi.setSelection(selectIndex, true);
            add();
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Maps relationship type 0 to 4 to its localized label; any other type gives "", which getType
     * maps to -1.
     */
    private String getGuanxi(int type) {
        switch (type) {
            case 0:
                return ResourcesUtils.getString(R.string.benRen);
            case 1:
                return ResourcesUtils.getString(R.string.fuMu);
            case 2:
                return ResourcesUtils.getString(R.string.ziNv);
            case 3:
                return ResourcesUtils.getString(R.string.qinRen);
            case 4:
                return ResourcesUtils.getString(R.string.pengYou);
        }
        return "";
    }

    /**
     * Validates the edit form and chooses the save path. It returns quietly when nothing differs
     * from the shown row, rejects a malformed email and phones shorter than 8 characters, and
     * skips the duplicate-phone lookup when the phone is unchanged.
     */
    private void bt_baocun() {
        boolean flag1 = true;
        String getstr_sex = "";
        // Sex codes mirror add: male "1", female "2", unspecified "0"; with none checked the code
        // stays "".
        if (bianji_sex_nan.isChecked()) {
            getstr_sex = "1"; //男
        } else {
            if (bianji_sex_nv.isChecked()) {
                getstr_sex = "2";
            } else {
                if (bianji_sex_qita.isChecked()) {
                    getstr_sex = "0"; //保密
                }
            }
        }
        String getstr_phone = edt_phone.getText().toString();
        // flag1 false means the trimmed phone equals the stored one, so no duplicate check is
        // needed.
        if (view_vip != null && TextUtils.equals(view_vip.getCustomer_tel(), getstr_phone.trim())) {
            flag1 = false;
        }
        String getstr_name = edt_name.getText().toString();
        String getstr_qq = edt_qq.getText().toString();
        String getstr_wechat = edt_wechat.getText().toString();
        String getstr_email = edt_email.getText().toString();
        String getstr_idCard = edt_kahao.getText().toString();
        String getstr_address = edt_adress.getText().toString();
        String getstr_shengri = edt_shengri.getText().toString();
        String getstr_beizhu = edt_beizhu.getText().toString();
        // A malformed birthday is only logged here; xiugaixinxi parses the field again and decides
        // how to handle it.
        try {
            if (!TextUtils.isEmpty(getstr_shengri)){
                dates = sp.parse(getstr_shengri);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            // Every field is compared trimmed against the null-safe stored value; birthdays are
            // compared by Date.toString. A null view_vip throws here and lands in the generic
            // error toast below.
            if (TextUtils.equals(safeStr(view_vip.getCustomer_name()), getstr_name.trim())
                    && TextUtils.equals(safeStr(view_vip.getCustomer_tel()), getstr_phone.trim())
                    && TextUtils.equals(safeStr(view_vip.getCustomer_QQ()), getstr_qq.trim())
                    && TextUtils.equals(safeStr(view_vip.getCustomer_wechat()), getstr_wechat.trim())
                    && TextUtils.equals(safeStr(view_vip.getCustomer_email()), getstr_email.trim())
                    && TextUtils.equals(safeStr(view_vip.getCustomer_idCard()), getstr_idCard.trim())
                    && TextUtils.equals(safeStr(view_vip.getCustomer_address()), getstr_address.trim())
                    && TextUtils.equals(view_vip.getCustomer_birthday() == null ? "" : view_vip.getCustomer_birthday().toString(), dates == null ? "" : dates.toString())
                    && TextUtils.equals(safeStr(view_vip.getVip_remarks()), getstr_beizhu.trim())
                    && TextUtils.equals(safeStr(view_vip.getCustomer_sex()), getstr_sex.trim())
                    ) {
                return;
            }
            if (!TextUtils.isEmpty(getstr_email)&&!RegexUtil.checkEmail(getstr_email)){
                toast(ResourcesUtils.getString(R.string.youXiangGeShiBuZhengQue));
                return;
            }
            // The length check uses the untrimmed text, so surrounding spaces count toward the 8
            // characters.
            if (getstr_phone.length() >= 8) {
                if (!flag1) {
                    xiugaixinxi(getstr_name, getstr_phone, getstr_qq, getstr_wechat, getstr_email, getstr_idCard, getstr_address, getstr_shengri, getstr_beizhu, getstr_sex);
                } else {
                    checkPhone(getstr_name, getstr_phone, getstr_qq, getstr_wechat, getstr_email, getstr_idCard, getstr_address, getstr_shengri, getstr_beizhu, getstr_sex);
                }
            } else {
                toast(ResourcesUtils.getString(R.string.ninShuRuDeShouJiHaoGeShiBuZhengQue));
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
            return;
        }
    }

    /**
     * Asks the server whether the new phone is already used in this store, preferring the zd_id of
     * the current store and falling back to the store id. Code "200" means a match exists and the
     * save stops; "201" means free and the save continues; other codes do nothing.
     */
    private void checkPhone(final String name, final String phone, final String QQ, final String weixin, final String youxiang, final String shengfenzheng, final String dizhi, final String shengri, final String beizhu, final String xingbie) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "A10");
            // the phone number is embedded in a SQL literal, so backslashes are escaped and single quotes doubled
            jsonObject.put("accesstoken", "SELECT vip_tel FROM tb_vip where vip_tel = '" + phone.replace("\\", "\\\\").replace("'", "''") + "' and store_id = " + (Application.getStore().getZd_id()!=null?Application.getStore().getZd_id():Application.getStoreId()));
            DWNet dwNet = new DWNet();
            dwNet.loadNetPostUS("http://api.vendor.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object obj) {
                    try {
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        if (jsonObject.getString("code").equals("200")) {
                            toast(getString(R.string.yiCunZaiGaiShouJiHao_wuFaXiuGai));
                        } else if (jsonObject.getString("code").equals("201")) {
                            xiugaixinxi(name, phone, QQ, weixin, youxiang, shengfenzheng, dizhi, shengri, beizhu, xingbie);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
                    }
                }

                @Override
                public void onError(Object e) {
                    toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
                }
            }, jsonObject, "checkPhone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改会员及客户信息
     *
     * @param name    姓名
     * @param phone   手机号
     * @param QQ      QQ
     * @param weixin  微信
     * @param youxiang 邮箱
     * @param shengfenzheng 身份证
     * @param dizhi 地址
     * @param shengri 生日
     * @param beizhu  备注
     * @param xingbie 性别
     */
    private void xiugaixinxi(final String name, final String phone, final String QQ, final String weixin, final String youxiang, final String shengfenzheng, final String dizhi, final String shengri, final String beizhu, final String xingbie) {
        // Current time rebuilt from Date.toString, which has second precision, so time1 is now
        // with milliseconds dropped.
        Date date = new Date((Calendar.getInstance().getTime()).toString());
        long time1 = date.getTime() ;
        long time = time1;
        // An empty birthday skips validation and leaves customer_birthday out of the update, so
        // the stored value is kept.
        if (!TextUtils.isEmpty(shengri)){
            try {
                time = ((Date)DateUtil.sdf1.parseObject(shengri)).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparsable birthday becomes 0, which passes the future-date check and is
                // saved as the epoch.
                time = 0;
            }

            // Birthdays after the current moment are rejected before anything is sent.
            if(time > time1){
                toast(ResourcesUtils.getString(R.string.ninShuRuDeShengRiBuZhengQue) );
                return;
            }
        }

        JSONObject jsonObject2 = new JSONObject();

        JSONObject jsonObject5 = new JSONObject();
        JSONObject jsonObjectv = new JSONObject();
        JSONArray jsonArray2 = new JSONArray();
        JSONArray jsonArray3 = new JSONArray();
        JSONArray jsonArray4 = new JSONArray();
        JSONObject jsonObject6 = new JSONObject();
        JSONObject jsonObject7 = new JSONObject();
        JSONObject jsonObject8 = new JSONObject();

        try {
            jsonObject6.put("customer_name", name);
            jsonObject6.put("customer_tel", phone);
            jsonObject6.put("customer_QQ", QQ);
            jsonObject6.put("customer_wechat", weixin);
            jsonObject6.put("customer_sex", xingbie);
            jsonObject6.put("customer_email", youxiang);
            jsonObject6.put("customer_idCard", shengfenzheng);
            jsonObject6.put("customer_address", dizhi);
            if (!TextUtils.isEmpty(shengri)) {
                jsonObject6.put("customer_birthday", time);
            }
            // Customer fields are updated by customer_id while remarks and phone go to the Vip
            // table by vip_id, so both records change in one request.
            jsonObject6.put("where", "customer_id=" + view_vip.getCustomer_id());
            jsonArray4.put(jsonObject6);
            jsonObject5.put("array", jsonArray4);
            jsonObject5.put("opt","upt");
            jsonObject5.put("ref", "#");
            jsonObject5.put("tb", "Customer");

            jsonArray2.put(jsonObject5);

            //修改vip表数据
            jsonObjectv.put("tb", "Vip");
            jsonObjectv.put("opt","upt");
            jsonObjectv.put("ref", "#");
            // jsonArray3 is attached before its element is added; org.json keeps the array by
            // reference, so the element added below is still serialized.
            jsonObjectv.put("array", jsonArray3);

            jsonObject8.put("vip_remarks",beizhu);
            jsonObject8.put("vip_tel",phone);
            jsonObject8.put("where", "vip_id=" + view_vip.getVip_id());

            jsonArray3.put(jsonObject8);

            jsonArray2.put(jsonObjectv);

            jsonObject2.put("arrays", jsonArray2);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        DWNet dwNet = new DWNet();

        // A reply code starting with "20" counts as success, and the screen reloads using the new
        // phone, so a changed number still finds its rows.
        dwNet.loadNetPostUS("http://api.vendor.example/android/apiBuild.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(obj.toString());
                        if (jsonObject1.getString("code").startsWith("20")) {
                            toast(ResourcesUtils.getString(R.string.xiuGaiChengGong));
                            mPresenter.loadVip(phone);
                        } else {
                            toast(ResourcesUtils.getString(R.string.xiuGaiShiBai));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
                    }
            }

            @Override
            public void onError(Object e) {
                toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
            }
        }, jsonObject2, "chaxunhuiyuan");
    }

}
