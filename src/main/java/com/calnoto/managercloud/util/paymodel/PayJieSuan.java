/*
 * Runs the checkout screen of a sale. It reads a JSON order summary from the launching Intent and
 * shows the receivable amount. The cashier picks one or several payment slots and keys amounts on
 * an on-screen keypad, and the screen closes with a JSON payload under result code 257. Slot state
 * lives in payList (nine PayMethodBean rows indexed by slot number) and payMethod (the chosen slot
 * numbers in charge order); clickWay and setRealRCPT change them, and calculateChange recomputes
 * received, outstanding and change. Settlement walks payMethod through pay(): offline slots
 * advance at once, WeChat and Alipay slots wait for their model callbacks, and the last position
 * calls submitData. createPayMath builds mChukujson, the order payload handed to the payment
 * models, while scanner keystrokes travel through dispatchKeyEvent and DealScan to mHandler, which
 * either pays by customer code or looks up a coupon.
 */
package com.calnoto.managercloud.util.paymodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.View_sales_firstes;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.pay.NewPayContract;
import com.calnoto.managercloud.presenter.pay.NewPayPresenter;
import com.calnoto.managercloud.ui.sale.AfterSalePolicySelectActivity;
import com.calnoto.managercloud.ui.sale.bean.DataListEvent;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.util.EditTextUtils;
import com.calnoto.managercloud.util.SalePayLeftContent;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud.util.paymodel.listener.IAlipayListener;
import com.calnoto.managercloud.util.paymodel.listener.IWeChatPayListener;
import com.example.gprintersdkv1.R;
import com.google.zxing.WriterException;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.DealScan;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ToastUtils;
import com.selrilio.android.common.utils.ZXingUtils;
import com.selrilio.android.commonnet.net.VolleyUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.yzy.voice.VoicePlay;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.mail.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the checkout view of the NewPayContract MVP set together with its own click listener;
 * the presenter from initPresenter answers through showStorePaySetting, showQuan and getQrCode,
 * and the keypad and settlement buttons reach onClick through the OnClick binding.
 */
public class PayJieSuan extends BaseMVPCompatActivity<NewPayContract.INewPayPresenter, NewPayContract.INewPayModel>
        implements NewPayContract.INewPayView, View.OnClickListener {

    /**
     * Minimum wait before retrying a fixed pay-QR download whose URL is still pending: 30 × 60 ×
     * 1000 = 1,800,000 ms, compared in showFixedPayQr against the stored pending timestamp.
     */
    private static final long PAYQR_SYNC_RETRY_INTERVAL = 30 * 60 * 1000L;
    @BindView(butterknife.R.id.title)
    TextView tv_title;
    private View newPayView;
    /**
     * Holds this activity once initView runs; Glide loads, the SharedPreferences lookup, the QR
     * cache helper and the list adapter all use it, so none of them may run before initView
     * assigns it.
     */
    private Activity context;
    @BindView(com.calnoto.managercloud5_0_2.R.id.payMathodListview)
    ListView hl_paymathod;
    /**
     * Adapter over payList; every change to a row's check, money or scan flag is followed by
     * notifyDataSetChanged so the list shows it.
     */
    private NewPathodAdapter newpaymathodAdapter;

    @BindView(com.calnoto.managercloud5_0_2.R.id.layout_payWayShow)
    LinearLayout layout_payWayShow;
    @BindView(com.calnoto.managercloud5_0_2.R.id.tv_pay_wayshow)
    TextView tv_pay_wayshow;
    @BindView(com.calnoto.managercloud5_0_2.R.id.tv_pay_way_money)
    TextView tv_pay_way_money;
    @BindView(com.calnoto.managercloud5_0_2.R.id.bt_pay_sure)
    Button bt_pay_sure;
    @BindView(com.calnoto.managercloud5_0_2.R.id.tv_desc)
    TextView tv_desc;
    @BindView(com.calnoto.managercloud5_0_2.R.id.ib_pay_cancel)
    ImageButton ib_pay_cancel;

    @BindView(com.calnoto.managercloud5_0_2.R.id.ib_pay_saoma) //扫码
            Button ib_pay_saoma;
    @BindView(com.calnoto.managercloud5_0_2.R.id.ib_pay_zhifuma) //支付码
            Button ib_pay_zhifuma;
    @BindView(com.calnoto.managercloud5_0_2.R.id.iv_pay_ewm)
    ImageView iv_pay_ewm;
    @BindView(com.calnoto.managercloud5_0_2.R.id.tv_title)
    TextView tv_pay_title;
    /**
     * Sum of all slot amounts as last computed by calculateChange; the settlement button also
     * overwrites it with the parsed text of tv_real_rcpt just before jieSuanAll.
     */
    private double realRcpt = 0;
    /**
     * Keypad buffer for the selected slot's amount, edited one key at a time in setRealRCPT;
     * clickWay and newPayDismiss empty it so each newly chosen slot is typed from scratch.
     */
    private String inputStr = "";
    /**
     * Exit confirmation built once in initCancelDialogView; onBackPressed shows or hides it and
     * onDestroy dismisses it quietly.
     */
    private AlertDialog cancelDialog;
    @BindView(com.calnoto.managercloud5_0_2.R.id.vip_view)
    LinearLayout vip_view;
    @BindView(com.calnoto.managercloud5_0_2.R.id.layout_paypop)
    LinearLayout layout_pop;
    @BindView(com.calnoto.managercloud5_0_2.R.id.tv_receivable)
    TextView tv_receivable;
    @BindView(com.calnoto.managercloud5_0_2.R.id.tv_give_change)
    TextView tv_give_change;
    @BindView(com.calnoto.managercloud5_0_2.R.id.tv_real_rcpt)
    EditText tv_real_rcpt;
    @BindView(com.calnoto.managercloud5_0_2.R.id.tv_givechange_tip)
    TextView tv_givechange_tip;
    @BindView(com.calnoto.managercloud5_0_2.R.id.btn_settlement)
    Button btn_settlement;
    @BindView(com.calnoto.managercloud5_0_2.R.id.back)
    ImageButton ib_jiesuanback;

    @BindView(com.calnoto.managercloud5_0_2.R.id.bt0)
    Button btn_zero;
    @BindView(com.calnoto.managercloud5_0_2.R.id.bt1)
    Button btn_one;
    @BindView(com.calnoto.managercloud5_0_2.R.id.bt2)
    Button btn_two;
    @BindView(com.calnoto.managercloud5_0_2.R.id.bt3)
    Button btn_three;
    @BindView(com.calnoto.managercloud5_0_2.R.id.bt4)
    Button btn_four;
    @BindView(com.calnoto.managercloud5_0_2.R.id.bt5)
    Button btn_five;
    @BindView(com.calnoto.managercloud5_0_2.R.id.bt6)
    Button btn_six;
    @BindView(com.calnoto.managercloud5_0_2.R.id.bt7)
    Button btn_seven;
    @BindView(com.calnoto.managercloud5_0_2.R.id.bt8)
    Button btn_eight;
    @BindView(com.calnoto.managercloud5_0_2.R.id.bt9)
    Button btn_nine;
    @BindView(com.calnoto.managercloud5_0_2.R.id.bt12)
    Button btn_del;
    @BindView(com.calnoto.managercloud5_0_2.R.id.bt11)
    Button btn_point;
    /**
     * Left-hand panel created in setRightView; its getStr() output becomes payMsgJson's LeftView,
     * which createPayMath reads for operator ids and remarks, so setRightView must have run before
     * any payload is built.
     */
    private SalePayLeftContent lfc;
    public JSONObject json;
    /**
     * Order summary parsed from the launching Intent; outTradeNo, payMathods, LeftView, QuanJson,
     * updateOpter and an adjusted paymoney are written back into it, and the same object is
     * serialized as printjson for offline results.
     */
    public JSONObject payMsgJson;
    /**
     * 选择支付方式的位置
     */
    public int selectPayPosition = -1;
    /**
     * Rebuilds the rows from the latest payment settings while keeping each slot's check, money
     * and scan flag; it runs directly when settings are already loaded, otherwise it waits
     * registered with Application until they load, and onDestroy removes it.
     */
    private final Runnable paySettingRefresh = () -> {
        if (this.payList != null && newpaymathodAdapter != null) {
            rebuildPayListKeepSelection();
            newpaymathodAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Icon-ready callback from PayMethodData; it defers the rebuild with hl_paymathod.post so the
     * list is touched on the UI thread, and re-checks the fields inside the posted task because
     * the screen may have changed by the time it runs.
     */
    private final PayMethodData.IconReadyListener payIconRefresh = () -> {
        if (newpaymathodAdapter != null && hl_paymathod != null) {
            hl_paymathod.post(() -> {
                if (this.payList != null && newpaymathodAdapter != null) {
                    rebuildPayListKeepSelection();
                    newpaymathodAdapter.notifyDataSetChanged();
                }
            });
        }
    };
    /**
     * 选择了哪些支付方式
     */
    public List<Integer> payMethod = new ArrayList<Integer>();
    /**
     * Set once a QR or scanner wait has ended with an error; the waite callbacks test it so a late
     * progress update cannot overwrite the error text. showPayDialog clears it for the next
     * attempt.
     */
    private boolean payQrSettled = false;
    /**
     * When true the confirm button only closes the overlay and clears this flag instead of
     * continuing with payGoOn; exitPayQrWaitingState sets it when the model asked for no build or
     * other slots remain in payMethod.
     */
    private boolean payQrAbortNoBuild = false;

    /**
     * Display names indexed by slot number; used as fallback row titles in intPayList and as
     * payMathodName in the payment entries, so the resource array must have an item for every slot
     * that can be chosen.
     */
    private String[] AllpayMethod = ResourcesUtils.getStringArray(com.calnoto.managercloud5_0_2.R.array.pay_method);
    /**
     * Row icons indexed by slot number; intPayList reads entries 0 to 8.
     */
    private int[] AllpayDrawable = new int[]{com.calnoto.managercloud5_0_2.R.drawable.ic_xinjin2,
            com.calnoto.managercloud5_0_2.R.drawable.ic_wechat2, com.calnoto.managercloud5_0_2.R.drawable.ic_zhifubao2,
            com.calnoto.managercloud5_0_2.R.drawable.ic_yinhangka2,
            com.calnoto.managercloud5_0_2.R.drawable.ic_zhoujiesuan2, com.calnoto.managercloud5_0_2.R.drawable.ic_qita2,
            com.calnoto.managercloud5_0_2.R.drawable.ic_yinhangka2,
            com.calnoto.managercloud5_0_2.R.drawable.ic_zhoujiesuan2,
            com.calnoto.managercloud5_0_2.R.drawable.ic_youhuiquan,
            com.calnoto.managercloud5_0_2.R.drawable.ic_tianjiazhifuqudao};

    /**
     * Per-slot payment code copied verbatim into each entry's payMathodInt and from there into
     * payM_type; the index is the slot number, so slot 1 yields "3" and slot 8 yields "5".
     */
    private String[] AllpayMethodInt = new String[]{"1", "3", "2", "4", "11", "12", "13", "6", "5", "-1"};
    /**
     * Per-slot code written as ity_operatTime3 on each payment entry and copied to the order
     * header; it has nine values, so only slots 0 to 8 are valid indexes.
     */
    String[] ity_operatTime3 = new String[]{"2", "4", "3", "5", "0", "1", "7", "8", "9"};

    /**
     * Fixed pay-QR image URLs keyed "6" and "7", filled by showStorePaySetting type "1" and
     * cleared by newPayDismiss; showPayItemWay shows key "6" for slot 2 and key "7" for slot 1.
     */
    private Map<String, String> paycode = new HashMap<String, String>();
    /**
     * In showPayItemWay, values 0 and 1 lead to the static image with a confirm button and any
     * other value to the scan and pay-code buttons; newPayDismiss resets it to 0.
     */
    private int paySettingWay = 2;// 0:店铺无支付配置 1:固定二维码支付 2: 商户直付 3: 平台支付
    /**
     * Token taken from setting type "2" and passed unchanged to the Alipay QR request.
     */
    private String app_auth_token = "";
    /**
     * True while the screen waits for a customer's payment code from the scanner; the scan handler
     * charges only while it is set and otherwise treats a scan as a coupon code.
     */
    private boolean isJiesuan = false;
    /**
     * Amount of the slot being charged online, read from its row before each QR or scan request
     * and spoken aloud on success.
     */
    private double paymoney = 0;
    /**
     * Payment object used by getQrCode's delayed status query and by the 804 refresh message in
     * mHandler.
     */
    private IPay Ipay;
    /**
     * Coupon details: filled by showQuan from a scanned coupon, or rebuilt with code 0 when slot 8
     * carries an amount; once stored in payMsgJson under QuanJson it also stops later scans from
     * being looked up as coupons.
     */
    private JSONObject QuanJson;
    /**
     * Read from payMsgJson in initData and passed to every Alipay call.
     */
    private int targetid;
    /**
     * Merchant and terminal values stored from setting type "3".
     */
    private String mchtid;
    private String termid;
    private String mSn;
    /**
     * 支付类型，微信 支付宝等
     */
    int payTypeId;
    private View view;
    /**
     * Created lazily when a WeChat or Alipay slot is charged and set to null after success, so the
     * next slot gets a fresh model; the cancel paths cast them to NewAlipay and NewWeChatPay
     * before calling removeAllNet.
     */
    private IAlipayListener mIAlipayListener;
    private IWeChatPayListener mWeChatPayListener;//微信
    /**
     * 会员信息
     */
    private View_vip vip;
    /**
     * 销售单信息
     */
    private View_sales_firstes vsf;
    /**
     * 商品信息
     */
    private List<GoodsBean> dataList;
    private Store matchKehu;
    /**
     * Outstanding amount and change from the last calculateChange; at most one of the two is
     * non-zero.
     */
    private double uncollected;
    private double change;
    /**
     * 支付方式的列表
     */
    private List<PayMethodBean> payList;
    /**
     * Position inside payMethod, not a slot number, of the payment the overlay is handling;
     * payGoOnBean is that slot's row, and the success callbacks continue with the next position.
     */
    private int payGoOnIndex;
    private PayMethodBean payGoOnBean;
    private int sts_id = 0;
    private int stored_id;
    protected int sts_o1;


    /**
     * Guards the 804 refresh message: the handler acts only when the flag is false and then sets
     * it back to true; onDestroy clears it.
     */
    private boolean ewmPayRefresh = true;
    /**
     * Order payload handed to the WeChat and Alipay models; createPayMath rebuilds it before each
     * QR request, and an online success copies its paymathod array into mResultJson.
     */
    private JSONObject mChukujson;
    /**
     * After-sale categories and template codes chosen for this sale; seeded from payMsgJson,
     * replaced by the picker result, rendered in the left panel and attached to every result
     * Intent.
     */
    private final List<String> mAfterSaleCategories = new ArrayList<>();
    private final List<String> mAfterSaleTemplateCodes = new ArrayList<>();

    /**
     * Request code by which onActivityResult recognises the after-sale picker.
     */
    private static final int REQ_AFTERSALE = 0x302;

    @Override
    protected int getLayoutId() {
        return com.calnoto.managercloud5_0_2.R.layout.new_outodd_layouts;
    }

    @Override
    public NewPayPresenter initPresenter() {
        return NewPayPresenter.newInstance();
    }

    /**
     * Registers with EventBus first so the sticky DataListEvent is delivered, then parses
     * payMsgJson; a JSON error is only logged, leaving payMsgJson null when the text itself fails
     * to parse, or leaving any id not yet read at 0 when a key is absent.
     */
    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        String string = getIntent().getStringExtra("payMsgJson");
        try {
            payMsgJson = new JSONObject(string);
            stored_id = payMsgJson.getInt("stored_id");
            targetid = payMsgJson.getInt("targetid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        readAfterSaleFromPayMsg();
    }
    /**
     * Copies the two after-sale arrays into the lists and skips empty items, so ["a", "", "b"]
     * becomes [a, b]; an absent key or a null payMsgJson leaves the list empty.
     */
    private void readAfterSaleFromPayMsg() {
        mAfterSaleCategories.clear();
        mAfterSaleTemplateCodes.clear();
        if (payMsgJson == null) {
            return;
        }
        JSONArray categories = payMsgJson.optJSONArray("aftersale_categories");
        if (categories != null) {
            for (int i = 0; i < categories.length(); i++) {
                String c = categories.optString(i, "");
                if (!TextUtils.isEmpty(c))
                    mAfterSaleCategories.add(c);
            }
        }
        JSONArray ids = payMsgJson.optJSONArray("aftersale_template_codes");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                String id = ids.optString(i, "");
                if (!TextUtils.isEmpty(id))
                    mAfterSaleTemplateCodes.add(id);
            }
        }
    }

    /**
     * Sticky subscriber run on a background thread; it only swaps the reference, which
     * createPayMath later iterates.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
    public void receiveMessage(DataListEvent event) {
        dataList = event.mList;
    }

    /**
     * Builds the left panel and renders the after-sale choice, then copies optional pricing fields
     * from payMsgJson into the panel and into allDiscount and the yikoujia fields; a JSONException
     * stops the remaining steps and is only logged.
     */
    private void setRightView(View_vip vip, String optometry) {
        try {
            lfc = new SalePayLeftContent(this, vip, optometry, getIntent().getStringExtra("ity_operatPerson2"));
            vip_view.addView(lfc.getView());
            lfc.renderAfterSale(mAfterSaleCategories, mAfterSaleTemplateCodes);
            if (payMsgJson.has("isVip")) {

                // Top-up orders carry isVip and hide this panel section.
                lfc.linear_other.setVisibility(View.GONE);
            }
            if (payMsgJson.has("goodsMoney")) {
                lfc.goodsMoney = payMsgJson.getDouble("goodsMoney");
            }
            if (payMsgJson.has("allDiscount")) {
                allDiscount = payMsgJson.getDouble("allDiscount");
            }
            if (payMsgJson.has("yikoujiaMoney")) {
                yikoujiaMoney = payMsgJson.getDouble("yikoujiaMoney");
            }
            if (payMsgJson.has("yikoujiaYHMonry")) {
                yikoujiaYHMonry = payMsgJson.getDouble("yikoujiaYHMonry");
            }

            // 10 is the no-discount value, so the button text is only set for another discount,
            // for example 8.5 followed by the _zhe_ suffix string.
            if (allDiscount != 10) {
                lfc.btn_zhekou.setText(payMsgJson.getDouble("allDiscount")
                        + ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string._zhe_));
            }


            // Orders flagged isRePay hide the linear_zkml section.
            if (payMsgJson.has("isRePay")) {
                lfc.linear_zkml.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Order matters: intNewPayView creates payList and the adapter that clearZhifuAdapter fills,
     * clearZhifuAdapter writes the tv_receivable text that calculateChange parses, and
     * setRightView runs last because it needs the vip read from the Intent.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        ViewonTouch view_on = new ViewonTouch();
        view_on.ViewonTouch(findViewById(com.calnoto.managercloud5_0_2.R.id.drawer), this);

        getActivityNameContext(this);
        // 新的支付方式
        intNewPayView();
        showNewPayView(true);
        initCancelDialogView();
        clearZhifuAdapter();
        calculateChange();

        vip = (View_vip) getIntent().getSerializableExtra("vip");
        vsf = (View_sales_firstes) getIntent().getSerializableExtra("vsf");
        String optometry = getIntent().getStringExtra("optometry");
        setRightView(vip, optometry);
    }

    /**
     * Parses the store payment configuration; its "type" picks one of four modes and an unknown
     * type leaves the previous mode untouched. A JSONException part-way keeps whatever was already
     * stored and is only logged.
     */
    @Override
    public void showStorePaySetting(String show) {
        try {
            JSONObject object = new JSONObject(show);
            switch (object.getString("type")) {
                case "0":
                    paySettingWay = 0;
                    ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.dianPuZanWuZhiFuPeiZhi));
                    break;
                case "1":
                    // Only items of type "6" and "7" are kept; each URL is the fixed image path
                    // plus the item's url value plus ".jpg", and a later item of the same type
                    // replaces the earlier one.
                    JSONArray jsonArray = object.getJSONArray("param");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.getString("type").equals("6")) {
                            paycode.put("6", "https://img.example/pic/ImagePath/" + jsonObject.getString("url") + ".jpg");
                        } else if (jsonObject.getString("type").equals("7")) {
                            paycode.put("7", "https://img.example/pic/ImagePath/" + jsonObject.getString("url") + ".jpg");
                        }
                    }
                    paySettingWay = 1;
                    ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.yiPeiZhiGuDingErWeiMaZhiFu));
                    // Starts downloading the images into the local cache so showPayItemWay can
                    // serve them from disk.
                    PayQrCacheUtil.syncPayQr(context, Application.getStoreId().intValue(), paycode);
                    break;
                case "2":
                    ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.shangHuZhiFu));
                    paySettingWay = 2;
                    app_auth_token = object.getString("param");
                    break;
                case "3":
                    ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.pinTaiZhiFu));
                    paySettingWay = 3;
                    mchtid = object.getJSONObject("param").getString("other1");
                    termid = object.getJSONObject("param").getString("other2");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示出新的支付页面
     *
     * @param isShow
     */
    private void showNewPayView(boolean isShow) {
        if (isShow) {
            findViewById(com.calnoto.managercloud5_0_2.R.id.layout_paypop).setVisibility(View.VISIBLE);
        } else {
            findViewById(com.calnoto.managercloud5_0_2.R.id.layout_paypop).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化新的支付界面
     */
    private void intNewPayView() {
        // Creates payList before intPayList fills it, wires the listeners, attaches the adapter,
        // then registers for icon and settings updates; when settings are already loaded the
        // refresh runs at once, otherwise it is queued and a load is requested.
        payList = new ArrayList<PayMethodBean>();
        tv_title.setText(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.jieSuan));
        // 包括了支付的方式
        intPayList();
        intNewPayListener();

        newpaymathodAdapter = new NewPathodAdapter(payList, context);
        hl_paymathod.setAdapter(newpaymathodAdapter);

        // 注册图标回调和支付方式设置回调
        PayMethodData.addIconReadyListener(payIconRefresh);
        if (Application.isPaySettingLoaded()) {
            paySettingRefresh.run();
        } else {
            Application.addPaySettingListener(paySettingRefresh);
            Application.loadPaySetting(false);
        }
    }

    // 判断输入金额
    protected int firstInputMoney() {
        // Returns the first chosen slot, in payMethod order, whose row is checked but still holds
        // 0, or -1 when every checked slot has an amount; payMethod [0, 1] with amounts 50 and 0
        // gives 1.
        for (int i = 0; i < payMethod.size(); i++) {
            if (payList.get(payMethod.get(i)).isCheck()) {
                if (payList.get(payMethod.get(i)).getMoney() == 0 || TextUtils.isEmpty(payList.get(payMethod.get(i)).getMoney() + "")) {
                    return payMethod.get(i);
                }
            }
        }
        return -1;
    }

    // 判断支付方式
    protected void clickWay(int selectPoi) {
        // Toggles slot selectPoi and reallocates amounts. payMethod keeps the charge order, so a
        // re-selected slot moves to the end. In single mode a new choice replaces the previous one
        // except coupon slot 8, which may stay beside it, and slots 4 and 5 exclude all others. A
        // newly checked slot receives the amount still due.
        if (selectPoi < 0) {
            return;
        }
        // 9 clears the current selection without touching any row.
        if (selectPoi == 9) {
            selectPayPosition = -1;
            newpaymathodAdapter.notifyDataSetChanged();
            return;
        } else {
            // The slot is removed from payMethod first, so a re-selected slot is appended again at
            // the end, which is the order pay() follows.
            int size = payMethod.size();
            // 移除当前项
            payMethod.remove(Integer.valueOf(selectPoi));
            // 非组合支付时取消上一次的选择
            if (!isCombinePay && selectPayPosition != -1 && selectPayPosition != 8) {
                // Single mode: the previous paying slot is cleared and dropped before switching,
                // unless it is coupon slot 8, so it does not stay chosen beside the new one.
                if (payMethod.contains(selectPayPosition)) {
                    payList.get(selectPayPosition).setCheck(false);
                    payList.get(selectPayPosition).setMoney(0);
                    payList.get(selectPayPosition).setIsScanPay(-1);
                    payMethod.remove(Integer.valueOf(selectPayPosition));
                }
            }

            // 更改选择
            payList.get(selectPoi).setCheck(!payList.get(selectPoi).isCheck());

            // Unchecking clears the row and the selection, so the keypad refuses input until
            // another slot is picked.
            if (payList.get(selectPoi).isCheck() == false) {

                payList.get(selectPoi).setMoney(0);
                payList.get(selectPoi).setIsScanPay(-1);
                selectPayPosition = -1;
            } else {
                if (isCombinePay) {
                    selectPayPosition = selectPoi;
                    // 选择了优惠券
                    if (selectPoi == 8) {
                        // A coupon in combined mode unchecks every other row and resets its scan
                        // flag, but leaves their amounts and their payMethod entries.
                        for (int i = 0; i < payList.size(); i++) {
                            if (i != selectPoi) {
                                payList.get(i).setCheck(false);
                                payList.get(i).setIsScanPay(-1);
                            }
                        }
                    }
                    payMethod.add(selectPoi);
                    // The amount still due is the receivable minus the sum of all rows; receivable
                    // 100 with 30 on cash gives 70 for the new slot, and an overpayment is clamped
                    // to 0.
                    double money = calculateLeftRcpt();
                    if (selectPoi != 8) {
                        if (payMethod.contains(8)) {
                            payList.get(selectPoi).setMoney(Math.max(0, money));
                        } else {
                            // Member balance slot: the amount is capped at the balance, and a
                            // missing member or empty balance counts as 0; a balance of 50 against
                            // 70 due gives 50.
                            if (selectPoi == 7) {
                                View_vip view_vip = (View_vip) getIntent().getSerializableExtra("vip");
                                double money2 = 0;
                                if (view_vip == null || view_vip.getBr_vip() == null || TextUtils.isEmpty(view_vip.getBr_vip().getVip_yue())) {
                                    money2 = 0;
                                } else {
                                    money2 = Double.valueOf(view_vip.getBr_vip().getVip_yue());
                                }

                                if (money2 >= money) {//会员余额足够
                                    payList.get(selectPoi).setMoney(Math.max(0, money));
                                } else {
                                    payList.get(selectPoi).setMoney(money2);
                                }
                            } else {
                                payList.get(selectPoi).setMoney(Math.max(0, money));
                            }
                        }
                    }
                } else {

                    selectPayPosition = selectPoi;
                    // Slots 4 and 5 cannot be combined: every other row is cleared and payMethod
                    // holds only this slot.
                    if (selectPoi == 4 || selectPoi == 5) {

                        for (int i = 0; i < payList.size(); i++) {
                            if (i != selectPoi) {
                                payList.get(i).setCheck(false);
                                payList.get(i).setMoney(0);
                                payList.get(i).setIsScanPay(-1);
                            }
                        }
                        payMethod.clear();
                        payMethod.add(selectPoi);

                    } else {
                        // A coupon in single mode unchecks the other rows but keeps their amounts;
                        // only the coupon stays in payMethod.
                        if (selectPoi == 8) {
                            for (int i = 0; i < payList.size(); i++) {
                                if (i != selectPoi) {
                                    payList.get(i).setCheck(false);
                                    payList.get(i).setIsScanPay(-1);
                                }
                            }
                            payMethod.clear();
                            payMethod.add(selectPoi);

                        } else {
                            // A normal slot cannot sit beside 4 or 5, so those are cleared and
                            // removed.
                            if (payMethod.contains(4)) {
                                payList.get(4).setCheck(false);
                                payList.get(4).setMoney(0);
                                payList.get(4).setIsScanPay(-1);
                                payMethod.remove(Integer.valueOf(4));
                            }
                            if (payMethod.contains(5)) {
                                payList.get(5).setCheck(false);
                                payList.get(5).setMoney(0);
                                payList.get(5).setIsScanPay(-1);
                                payMethod.remove(Integer.valueOf(5));
                            }
                            payMethod.add(selectPoi);
                        }
                    }


                    if (selectPoi != 8) {
                        // With a coupon chosen, the new slot gets the receivable minus the coupon
                        // amount, e.g. 100 − 20 = 80; the coupon value goes through String.valueOf
                        // so BigDecimal works on its decimal text rather than its exact binary
                        // value.
                        if (payMethod.contains(8)) {
                            double zsk = payList.get(8).getMoney();
                            BigDecimal decimal = new BigDecimal(tv_receivable.getText().toString());
                            BigDecimal decimal1 = new BigDecimal(String.valueOf(zsk));
                            double result = decimal.subtract(decimal1).doubleValue();
                            payList.get(selectPoi).setMoney(result);
                        } else {
                            if (selectPoi == 7) {//会员余额支付
                                View_vip view_vip = (View_vip) getIntent().getSerializableExtra("vip");
                                double money = 0;
                                if (view_vip == null || view_vip.getBr_vip() == null || TextUtils.isEmpty(view_vip.getBr_vip().getVip_yue())) {
                                    money = 0;
                                } else {
                                    money = Double.valueOf(view_vip.getBr_vip().getVip_yue());
                                }

                                // Balance against the full receivable: a balance of 120 on 100 due
                                // gives 100, a balance of 60 gives 60.
                                if (money >= Double.valueOf(tv_receivable.getText().toString())) {//会员余额足够
                                    payList.get(selectPoi).setMoney(Double.valueOf(tv_receivable.getText().toString()));
                                } else {
                                    payList.get(selectPoi).setMoney(money);
                                }
                            } else {
                                payList.get(selectPoi).setMoney(Double.valueOf(tv_receivable.getText().toString()));
                            }


                        }
                    }
                }
                // A fresh selection starts with no scan or pay-code choice recorded.
                payList.get(selectPoi).setIsScanPay(-1);
            }
            // The keypad buffer starts empty for the newly chosen slot.
            inputStr = "";
            newpaymathodAdapter.notifyDataSetChanged();
            calculateChange();
        }

    }

    // 退出
    private void newPayDismiss() {
        // Puts the screen back to its initial state before the back button finishes the activity:
        // amounts and payMethod are cleared, the overlay is hidden, and the fixed QR URLs and
        // payment mode are forgotten.
        clearZhifuAdapter();
        intPayList();
        tv_give_change.setText("0.00");
        tv_real_rcpt.setText("0.00");
        payMethod.clear();
        showPayItemWay(false, false, 0, null);
        paycode.clear();
        paySettingWay = 0;
        inputStr = "";
    }

    /**
     * Dismisses a dialog if it is showing and swallows any error, such as a window that is already
     * gone, so onDestroy cannot fail here.
     */
    static void dismissProgressQuietly(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Same as the two-argument form with go-back retry off.
     */
    private void exitPayQrWaitingState(CharSequence message) {
        exitPayQrWaitingState(message, false);
    }

    /**
     * 退出收款码等待状态，显示提示信息。
     * <p>
     * 还有其他支付方式或允许返回时，按钮显示「返回」，否则显示「确定」。
     */
    private void exitPayQrWaitingState(CharSequence message, boolean allowGoBackRetry) {
        // Ends a QR or scan wait with an error message, using the wangLuoCuoWu string when the
        // message is empty. The button reads fanHui when retry is allowed or other slots remain in
        // payMethod and then only closes the overlay; otherwise it reads queDing and tapping it
        // takes the normal confirm path. Everything is wrapped so a view error cannot escape a
        // payment callback.
        try {
            payQrSettled = true;
            boolean hasOtherMethod = payMethod != null && payMethod.size() > 1;
            payQrAbortNoBuild = allowGoBackRetry || hasOtherMethod;
            iv_pay_ewm.setVisibility(View.GONE);
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(TextUtils.isEmpty(message)
                    ? ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.wangLuoCuoWu) : message);
            bt_pay_sure.setText(payQrAbortNoBuild ? com.calnoto.managercloud5_0_2.R.string.fanHui
                    : com.dorvinix.printtest.R.string.queDing);
            bt_pay_sure.setVisibility(View.VISIBLE);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 读取并清除微信/支付宝支付对象上的 NoBuild 标记。
     */
    private boolean consumeModelNoBuildFlag() {
        // Reads and resets the no-build flag on both concrete models; both are consumed even when
        // the first is true, so neither carries a stale flag into the next payment. Returns true
        // if either was set.
        boolean weChatNoBuild = false;
        try {
            if (mWeChatPayListener instanceof NewWeChatPay) {
                weChatNoBuild = ((NewWeChatPay) mWeChatPayListener).consumeNoBuildOnSettle();
            }
        } catch (Throwable ignore) {
        }
        boolean aliMachineNoBuild = false;
        try {
            if (mIAlipayListener instanceof NewAlipay) {
                aliMachineNoBuild = ((NewAlipay) mIAlipayListener).consumeNoBuildOnSettle();
            }
        } catch (Throwable ignore) {
        }
        return weChatNoBuild || aliMachineNoBuild;
    }

    /**
     * 显示支付等待弹层
     *
     * @param way
     */
    private void showPayDialog(int way, PayMethodBean payMethodBean) {
        // Opens the waiting overlay for position way in payMethod: clears both error flags, shows
        // the waiting text with the confirm button hidden, remembers the payment being handled and
        // writes a headline naming the slot from pay_method plus its amount formatted by
        // StaticMethod.doubleToString.
        layout_payWayShow.setVisibility(View.VISIBLE);
        layout_payWayShow.setClickable(true);
        payQrSettled = false;
        payQrAbortNoBuild = false;

        tv_desc.setVisibility(View.VISIBLE);
        tv_desc.setText(com.calnoto.managercloud5_0_2.R.string.request_pay_code_wait);
        iv_pay_ewm.setVisibility(View.GONE);
        bt_pay_sure.setText(com.dorvinix.printtest.R.string.queDing);
        bt_pay_sure.setVisibility(View.GONE);

        payGoOnIndex = way;
        payGoOnBean = payMethodBean;

        // The headline is HTML so the slot name and the keywords can be red and enlarged;
        // Html.fromHtml turns it into styled text.
        String money0 = ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.zhengZaiShiYong) + "<font color='#ff0000'>" + "<big><big>" + getResources().getStringArray(com.calnoto.managercloud5_0_2.R.array.pay_method)[payMethod.get(payGoOnIndex)] + "</big></big>" + "</font>";
        String money1 = ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.pay_pleaseChoose) + "<font color='#ff0000'>" + "<big>" + ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.fuKuanMa) + "</big>" + "</font>";
        String money2 = ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.huo) + " <font color='#ff0000'>" + "<big>" + ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.saoMa) + "</big>" + "</font>" + ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.shouKuan);
        String money4 = money0 + money1 + money2;
        tv_pay_wayshow.setText(Html.fromHtml(money4));
        tv_pay_way_money.setText(StaticMethod.doubleToString(payList.get(payMethod.get(payGoOnIndex)).getMoney()) + "");
    }

    /**
     * 显示或隐藏支付方式弹层
     */
    private void showPayItemWay(boolean isPop, boolean isDo, int way, PayMethodBean payMethodBean) {
        // Shows or hides the payment overlay and, when isDo is set, prepares it for position way
        // in payMethod. Hiding also returns a connected secondary display to its client view and
        // then blocks the calling thread for 500 ms. Modes 0 and 1 show the store's fixed QR image
        // with a confirm button; other modes reset and show the scan and pay-code buttons.
        if (isPop) {
            layout_payWayShow.setVisibility(View.VISIBLE);
            layout_payWayShow.setClickable(true);
        } else {
            layout_payWayShow.setVisibility(View.GONE);
            try {
                if (Application.mPresentation != null) {
                    Application.mPresentation.addClientview();
                }
            } catch (Throwable ignore) {
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        if (isDo) {
            payGoOnIndex = way;
            payGoOnBean = payMethodBean;
            String money0 = ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.zhengZaiShiYong) + "<font color='#ff0000'>" + "<big><big>" + getResources().getStringArray(com.calnoto.managercloud5_0_2.R.array.pay_method)[payMethod.get(payGoOnIndex)] + "</big></big>" + "</font>";
            String money1 = ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.pay_pleaseChoose) + "<font color='#ff0000'>" + "<big>" + ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.fuKuanMa) + "</big>" + "</font>";
            String money2 = ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.huo) + " <font color='#ff0000'>" + "<big>" + ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.saoMa) + "</big>" + "</font>" + ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.shouKuan);
            String money4 = money0 + money1 + money2;
            tv_pay_wayshow.setText(Html.fromHtml(money4));
            tv_pay_way_money.setText(StaticMethod.doubleToString(payList.get(payMethod.get(payGoOnIndex)).getMoney()) + "");
            if (paySettingWay == 0 || paySettingWay == 1) {
                ib_pay_saoma.setVisibility(View.INVISIBLE);
                ib_pay_zhifuma.setVisibility(View.INVISIBLE);
                bt_pay_sure.setVisibility(View.VISIBLE);

                long configStoreId = Application.getStoreId().intValue();
                if (paycode.size() > 0) {
                    if (payMethod.get(payGoOnIndex) == 2) {
                        if (paycode.containsKey("6")) {
                            String localPath = PayQrCacheUtil.getLocalPath(context, configStoreId, "6");
                            String shownUri = localPath != null ? ("file://" + localPath) : paycode.get("6");
                            // Glide throws for an activity that is finishing or destroyed, so the
                            // load is skipped then.
                            if (!context.isFinishing() && !context.isDestroyed()) {
                                Glide.with(context).load(shownUri).fitCenter()
                                        .placeholder(com.calnoto.managercloud5_0_2.R.drawable.ic_spxz_zanwu)
                                        .into(iv_pay_ewm);
                            }
                        }
                    } else if (payMethod.get(payGoOnIndex) == 1) {
                        if (paycode.containsKey("7")) {
                            String localPath = PayQrCacheUtil.getLocalPath(context, configStoreId, "7");
                            String shownUri = localPath != null ? ("file://" + localPath) : paycode.get("7");
                            if (!context.isFinishing() && !context.isDestroyed()) {
                                Glide.with(context).load(shownUri).fitCenter()
                                        .placeholder(com.calnoto.managercloud5_0_2.R.drawable.ic_spxz_zanwu)
                                        .into(iv_pay_ewm);
                            }
                        }
                    }
                }

                // The secondary display gets the remote URL, key "6" for slot 2 and "7" otherwise;
                // nothing is sent when that key is absent.
                if (Application.mPresentation != null) {
                    String code = payMethod.get(payGoOnIndex) == 2 ? paycode.get("6") : paycode.get("7");
                    if (code != null) {
                        Application.mPresentation.showPayQr(code);
                    }
                }
            } else {
                changeSaoMaAndZhiFuMa(-1);
                iv_pay_ewm.setImageBitmap(null);
                ib_pay_saoma.setVisibility(View.VISIBLE);
                ib_pay_zhifuma.setVisibility(View.VISIBLE);
                bt_pay_sure.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * @param i -1 重置按钮，0 扫码收款，1 支付码收款
     */
    protected void changeSaoMaAndZhiFuMa(int i) {
        // Only values -1, 0 and 1 do anything; other values leave the buttons as they are.
        try {
            switch (i) {
                case -1:
                    ib_pay_saoma.setBackgroundResource(com.calnoto.managercloud5_0_2.R.drawable.ic_saomazhifu_bef);
                    ib_pay_zhifuma.setBackgroundResource(com.calnoto.managercloud5_0_2.R.drawable.ic_zhifuma_bef);

                    ib_pay_saoma.setTextColor(getResources().getColor(com.dorvinix.printtest.R.color.black));
                    ib_pay_zhifuma.setTextColor(getResources().getColor(com.dorvinix.printtest.R.color.black));
                    break;
                case 0:
                    // Scan mode hides the QR image and shows the instruction text instead.
                    iv_pay_ewm.setVisibility(View.GONE);
                    tv_desc.setVisibility(View.VISIBLE);
                    tv_desc.setText("请扫描客户付款码进行收款");
                    ib_pay_saoma.setBackgroundResource(com.calnoto.managercloud5_0_2.R.drawable.ic_saomazhifu_aft);
                    ib_pay_zhifuma.setBackgroundResource(com.calnoto.managercloud5_0_2.R.drawable.ic_zhifuma_bef);

                    ib_pay_saoma.setTextColor(getResources().getColor(com.selrilio.android.common.R.color.white));
                    ib_pay_zhifuma.setTextColor(getResources().getColor(com.dorvinix.printtest.R.color.black));
                    // Scan and pay-code modes create a fresh outTradeNo from the current time
                    // formatted by DateUtil.sdf4 followed by the order's ity_Number and ity_uuid,
                    // so each attempt uses a new trade number; top-up orders marked isVip keep
                    // theirs. A missing chukuJson key throws before put, so the old number stays.
                    if (!payMsgJson.has("isVip")) {
                        payMsgJson.put("outTradeNo", DateUtil.sdf4.format(Calendar.getInstance().getTime()) + payMsgJson.getJSONObject("chukuJson").getJSONObject("ivtfather").getString("ity_Number") + payMsgJson.getJSONObject("chukuJson").getJSONObject("ivtfather").getString("ity_uuid"));
                    }
                    break;
                case 1:
                    ib_pay_saoma.setBackgroundResource(com.calnoto.managercloud5_0_2.R.drawable.ic_saomazhifu_bef);
                    ib_pay_zhifuma.setBackgroundResource(com.calnoto.managercloud5_0_2.R.drawable.ic_zhifuma_aft);

                    ib_pay_saoma.setTextColor(getResources().getColor(com.dorvinix.printtest.R.color.black));
                    ib_pay_zhifuma.setTextColor(getResources().getColor(com.selrilio.android.common.R.color.white));
                    if (!payMsgJson.has("isVip")) {
                        payMsgJson.put("outTradeNo", DateUtil.sdf4.format(Calendar.getInstance().getTime()) + payMsgJson.getJSONObject("chukuJson").getJSONObject("ivtfather").getString("ity_Number") + payMsgJson.getJSONObject("chukuJson").getJSONObject("ivtfather").getString("ity_uuid"));
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the row references before intPayList replaces them with new beans, then restores
     * check, money and scan flag by slot index, so a settings or icon refresh keeps what the
     * cashier entered; 30 on cash is still 30 afterwards.
     */
    private void rebuildPayListKeepSelection() {
        List<PayMethodBean> old = new ArrayList<PayMethodBean>(payList);
        intPayList();
        for (int i = 0; i < old.size() && i < payList.size(); i++) {
            payList.get(i).setCheck(old.get(i).isCheck());
            payList.get(i).setMoney(old.get(i).getMoney());
            payList.get(i).setIsScanPay(old.get(i).getIsScanPay());
        }
    }

    /**
     * 初始化支付方法
     */
    private void intPayList() {
        // Rebuilds the nine rows from the static tables, then overlays name, colour and icon from
        // PayMethodData for slots mapped to a backend id; hasAnySetting is whether PayMethodData
        // reports any configuration at all.
        payList.clear();
        boolean hasAnySetting = PayMethodData.hasAnyConfig();
        for (int i = 0; i <= 8; i++) {
            PayMethodBean bean = new PayMethodBean();
            bean.setCheck(false);
            bean.setPosition(i);
            bean.setMethod(AllpayMethod[i]);
            bean.setIconId(AllpayDrawable[i]);
            bean.setMoney(0);
            bean.setIsScanPay(-1);

            // 从 PayDataIdMap 读取动态数据并覆盖静态兜底值
            int ptId = SLOT_PTID[i];
            // Slots mapped to -1 keep the static name and icon.
            if (ptId > 0) {
                PayMethodData.PayData data = PayMethodData.PayDataIdMap.get(ptId);
                if (data != null) {
                    // Name and colour are only taken when isReadable accepts them, otherwise the
                    // static fallback stays.
                    if (PayMethodData.isReadable(data.getPt_name())) {
                        bean.setMethod(data.getPt_name());
                    }
                    if (SLOT_COLOR[i] && PayMethodData.isReadable(data.getPt_color())) {
                        bean.setColor(data.getPt_color());
                    }
                    bean.setIconBitmap(data.getPt_img_bt());
                }
            }

            // 4/5/6 槽位一律隐藏；其余按固定显示或后台 ps_status 决定
            if (i == 4 || i == 5 || i == 6 || (i == 9 && !isCombinePay)) {
                bean.setVisible(false);
            } else if (SLOT_FIXED[i]) {
                bean.setVisible(true);
            } else if (ptId > 0) {
                PayMethodData.PayData data = PayMethodData.PayDataIdMap.get(ptId);
                boolean isEnabled = data != null && data.getPs_status() != null && data.getPs_status() == 1;
                // A non-fixed mapped slot is visible when no configuration exists at all, or when
                // its backend status is exactly 1; a null status hides it once any configuration
                // exists.
                bean.setVisible(!hasAnySetting || isEnabled);
            } else {
                // 未映射的支付方式默认可见
                bean.setVisible(true);
            }
            payList.add(bean);
        }
    }

    /**
     * 新的监听器
     */
    private void intNewPayListener() {

        // Restricts the received-amount field through EditTextUtils, and makes the title back
        // button reset and finish directly, without the confirmation that the system back key
        // shows.
        EditTextUtils.setEditText(tv_real_rcpt);
        // 返回
        ib_jiesuanback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 退出结算界面
                newPayDismiss();
                finish();

            }
        });

        intLis();

    }

    /**
     * Wires the overlay's cancel, scan, pay-code and confirm buttons; each cancelling path stops
     * pending requests in both payment models and every Volley request tagged with this activity
     * before acting.
     */
    private void intLis() {

        ib_pay_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancelling leaves scan-waiting mode, so a later scan is looked up as a coupon
                // again.
                isJiesuan = false;
                if (mIAlipayListener != null) {
                    ((NewAlipay) mIAlipayListener).removeAllNet();
                }
                if (mWeChatPayListener != null) {
                    ((NewWeChatPay) mWeChatPayListener).removeAllNet();
                }
                VolleyUtil.cancelAll(PayJieSuan.this);
                showPayItemWay(false, false, 0, null);
            }
        });

        ib_pay_saoma.setOnClickListener(new View.OnClickListener() {// 打开扫码枪

            @Override
            public void onClick(View view) {
                scanUserQrCode();
            }
        });
        ib_pay_zhifuma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Pay-code mode marks the slot with scan flag 0, which payGoOn requires before it
                // continues.
                payGoOnBean.setIsScanPay(0);
                if (mIAlipayListener != null) {
                    ((NewAlipay) mIAlipayListener).removeAllNet();
                }
                if (mWeChatPayListener != null) {
                    ((NewWeChatPay) mWeChatPayListener).removeAllNet();
                }
                VolleyUtil.cancelAll(PayJieSuan.this);
                isJiesuan = false;
                getPayQrCode(payGoOnIndex, payGoOnBean);
                changeSaoMaAndZhiFuMa(1);
            }
        });

        bt_pay_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // After an error that should not build a result, the button only closes the
                // overlay.
                if (payQrAbortNoBuild) {
                    payQrAbortNoBuild = false;
                    showPayItemWay(false, false, 0, null);
                    return;
                }
                // Otherwise the cashier confirms a fixed-QR payment: the slot is marked with flag
                // 0 and payGoOn moves to the next position or submits.
                showPayItemWay(false, false, 0, null);
                payGoOnBean.setIsScanPay(0);
                payGoOn(payGoOnBean, payGoOnIndex);
            }
        });
    }

    /**
     * 扫描
     */
    private void scanUserQrCode() {
        // Prepares a scanner payment for the current position: stops pending requests, enters
        // waiting mode, records the amount and installs result callbacks on the WeChat (1003) or
        // Alipay (1004) model, then switches to scan mode, which also creates a new trade number.
        // The charge itself starts when mHandler receives the scanned code.
        if (mIAlipayListener != null) {
            ((NewAlipay) mIAlipayListener).removeAllNet();
        }
        if (mWeChatPayListener != null) {
            ((NewWeChatPay) mWeChatPayListener).removeAllNet();
        }
        VolleyUtil.cancelAll(PayJieSuan.this);

        isJiesuan = true;

        paymoney = payList.get(payMethod.get(payGoOnIndex)).getMoney();
        // 微信扫码枪
        if (1003 == payTypeId) {
            if (mWeChatPayListener == null) {
                mWeChatPayListener = new NewWeChatPay();
            }
            mWeChatPayListener.setListener(new IWeChatPayListener.IPayListener() {
                @Override
                public void ewm(String code, String payType) {

                }

                // Plain success: speak the amount, close the overlay, drop the model so the next
                // slot creates a new one, and continue with the next position, or submit when this
                // was the last.
                @Override
                public void success() {
                    VoicePlay.with(AppUtils.getContext()).play(String.valueOf(paymoney), false);
                    showPayItemWay(false, false, 0, null);
                    isJiesuan = false;
                    mWeChatPayListener = null;
                    if (payGoOnIndex < payMethod.size() - 1) {//存在多种支付方式
                        pay(payGoOnIndex + 1);
                    } else {
                        submitData(-1);
                        ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.fuKuangWanCheng_));
                    }
                }

                // Success with a server result: repayments flagged isOther return payMsgJson
                // itself; otherwise the response becomes mResultJson with the paymathod array from
                // mChukujson attached, and submitData returns it as printjson.
                @Override
                public void success(String resultJson) {
                    try {
                        if (payMsgJson.has("isOther")) {
                            mResultJson = payMsgJson;
                        } else {
                            mResultJson = new JSONObject(resultJson);
                            mResultJson.put("paymathod", mChukujson.getJSONArray("paymathod"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    VoicePlay.with(AppUtils.getContext()).play(String.valueOf(paymoney), false);
                    showPayItemWay(false, false, 0, null);
                    isJiesuan = false;
                    mWeChatPayListener = null;
                    if (payGoOnIndex < payMethod.size() - 1) {//存在多种支付方式
                        pay(payGoOnIndex + 1);
                    } else {
                        submitData(-1);
                        ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.fuKuangWanCheng_));
                    }
                }

                // Failure ends the wait; the model's no-build flag decides whether the button only
                // closes the overlay.
                @Override
                public void fail(Object obj) {
                    BaseActivity.toast("付款失败");
                    exitPayQrWaitingState("付款失败", consumeModelNoBuildFlag());
                }

                @Override
                public void waite() {
                    // Progress is ignored once the wait has already ended in an error.
                    if (payQrSettled) {
                        return;
                    }
                    tv_desc.setText("正在收款中...");
                }

                @Override
                public void error(String msg) {
                    ToastUtils.show(msg);
                    exitPayQrWaitingState(msg, consumeModelNoBuildFlag());
                }
            });
        }
        // 支付宝扫码枪
        else if (1004 == payTypeId) {
            if (mIAlipayListener == null) {
                mIAlipayListener = new NewAlipay();
            }
            mIAlipayListener.setListener(new IAlipayListener.IPayListener() {
                @Override
                public void ewm(String code, String payType) {

                }

                @Override
                public void success() {
                    VoicePlay.with(AppUtils.getContext()).play(String.valueOf(paymoney), false);
                    showPayItemWay(false, false, 0, null);

                    isJiesuan = false;
                    mIAlipayListener = null;

                    if (payGoOnIndex < payMethod.size() - 1) {
                        pay(payGoOnIndex + 1);
                    } else {
                        submitData(-1);
                        ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.fuKuangWanCheng_));
                    }
                }

                @Override
                public void success(String resultJson) {
                    try {
                        if (payMsgJson.has("isOther")) {
                            mResultJson = payMsgJson;
                        } else {
                            mResultJson = new JSONObject(resultJson);
                            mResultJson.put("paymathod", mChukujson.getJSONArray("paymathod"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    VoicePlay.with(AppUtils.getContext()).play(String.valueOf(paymoney), false);
                    showPayItemWay(false, false, 0, null);

                    isJiesuan = false;
                    mIAlipayListener = null;

                    if (payGoOnIndex < payMethod.size() - 1) {
                        pay(payGoOnIndex + 1);
                    } else {
                        submitData(-1);
                        ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.fuKuangWanCheng_));
                    }
                }

                // Alipay failure shows the default error text.
                @Override
                public void fail(Object obj) {
                    exitPayQrWaitingState(null, consumeModelNoBuildFlag());
                }

                @Override
                public void waite() {
                    if (payQrSettled) {
                        return;
                    }
                    tv_desc.setText("正在收款中...");
                }

                @Override
                public void error(String msg) {
                    ToastUtils.show(msg);
                    exitPayQrWaitingState(msg, consumeModelNoBuildFlag());
                }
            });
        }
        changeSaoMaAndZhiFuMa(0);
    }

    /**
     * Starts a QR payment for position oss in payMethod with the WeChat or Alipay model. Amounts
     * under 0.1 skip the request and move on; otherwise the callbacks are installed, the overlay
     * opens, the trade number is renewed, createPayMath rebuilds mChukujson and the QR is
     * requested. The ewm callback decides what is shown from the payType the model reports.
     */
    private void getPayQrCode(int oss, PayMethodBean bean) {
        // 支付宝
        if (1004 == payTypeId) {
            if (mIAlipayListener == null) {
                mIAlipayListener = new NewAlipay();
            }
            paymoney = payList.get(payMethod.get(oss)).getMoney();
            // Under 0.1, e.g. 0.05, nothing is charged online: the next position runs, or the last
            // one submits.
            if (paymoney < 0.1) {
                if (oss < payMethod.size() - 1) {
                    pay(oss + 1);
                } else {
                    submitData(-1);
                    ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.fuKuangWanCheng_));
                }
                return;
            }
            mIAlipayListener.setListener(new IAlipayListener.IPayListener() {
                @Override
                public void ewm(String code, String payType) {
                    try {
                        switch (payType) {
                            // "0": the store has no online configuration; payTypeId becomes 1005
                            // so submitData builds the offline result, and the confirm button is
                            // shown with the this_store_has_no_pay text.
                            case "0":
                                PayJieSuan.this.payTypeId = 1005;
                                ib_pay_saoma.setVisibility(View.INVISIBLE);
                                ib_pay_zhifuma.setVisibility(View.INVISIBLE);
                                iv_pay_ewm.setVisibility(View.GONE);
                                tv_desc.setVisibility(View.VISIBLE);
                                bt_pay_sure.setVisibility(View.VISIBLE);
                                tv_desc.setText(com.calnoto.managercloud5_0_2.R.string.this_store_has_no_pay);
                                break;
                            // "1": fixed QR mode; code is a JSON array and the url of the last
                            // item typed "6" goes through the cache logic in showFixedPayQr, with
                            // the confirm button to finish by hand.
                            case "1":
                                PayJieSuan.this.payTypeId = 1005;
                                tv_pay_title.setText(com.calnoto.managercloud5_0_2.R.string.user_pay_qr_code);
                                ib_pay_saoma.setVisibility(View.INVISIBLE);
                                ib_pay_zhifuma.setVisibility(View.INVISIBLE);
                                iv_pay_ewm.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.GONE);
                                bt_pay_sure.setVisibility(View.VISIBLE);
                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = new JSONArray(code);
                                    String codeString = "";
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if ("6".equals(jsonArray.getJSONObject(i).getString("type"))) {
                                            codeString = jsonArray.getJSONObject(i).getString("url");
                                        }
                                    }
                                    showFixedPayQr(codeString, "6", "未配置支付宝收款码");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // "2" and "3": code is a dynamic payment string rendered here as a 500
                            // × 500 QR bitmap; confirm stays hidden because success arrives
                            // through the callbacks.
                            case "2":
                                PayJieSuan.this.payTypeId = 1004;
                                tv_pay_title.setText("正在使用第三方支付支付宝收款");
                                iv_pay_ewm.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.GONE);
                                bt_pay_sure.setVisibility(View.INVISIBLE);
                                iv_pay_ewm.setImageBitmap(ZXingUtils.Create2DCode(code, 500, 500));
                                break;

                            case "3":
                                PayJieSuan.this.payTypeId = 1004;
                                tv_pay_title.setText(com.calnoto.managercloud5_0_2.R.string.platform_pay_qr_code);
                                iv_pay_ewm.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.GONE);
                                bt_pay_sure.setVisibility(View.INVISIBLE);
                                iv_pay_ewm.setImageBitmap(ZXingUtils.Create2DCode(code, 500, 500));
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while rendering, such as a QR encoding error, ends the wait
                        // with the default message.
                        exitPayQrWaitingState(null, consumeModelNoBuildFlag());
                    }
                }

                @Override
                public void success() {
                    VoicePlay.with(AppUtils.getContext()).play(String.valueOf(paymoney), false);
                    isJiesuan = false;
                    mIAlipayListener = null;
                    // Continue with the next position in payMethod, or submit when oss was the
                    // last; oss 1 of a list of size 2 submits.
                    if (oss < payMethod.size() - 1) {
                        pay(oss + 1);
                    } else {
                        submitData(-1);
                        ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.fuKuangWanCheng_));
                    }
                }

                @Override
                public void success(String resultJson) {
                    try {
                        if (payMsgJson.has("isOther")) {
                            mResultJson = payMsgJson;
                        } else {
                            mResultJson = new JSONObject(resultJson);
                            mResultJson.put("paymathod", mChukujson.getJSONArray("paymathod"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    VoicePlay.with(AppUtils.getContext()).play(String.valueOf(paymoney), false);
                    isJiesuan = false;
                    mIAlipayListener = null;
                    if (oss < payMethod.size() - 1) {
                        pay(oss + 1);
                    } else {
                        submitData(-1);
                        ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.fuKuangWanCheng_));
                    }
                }

                @Override
                public void fail(Object obj) {
                    exitPayQrWaitingState(obj == null ? null : obj.toString(), consumeModelNoBuildFlag());
                }

                @Override
                public void waite() {
                    if (payQrSettled) {
                        return;
                    }
                    tv_desc.setText("正在收款中...");
                }

                @Override
                public void error(String msg) {
                    ToastUtils.show(msg);
                    exitPayQrWaitingState(msg, consumeModelNoBuildFlag());
                }
            });
            if (paymoney < 0.1) {
                toast("支付金额必须大于0.1元");
                return;
            } else {
                // showPayDialog stores oss and bean as the current payment for the overlay
                // buttons.
                showPayDialog(oss, bean);
            }

            // Renews outTradeNo before the QR request below reads it from payMsgJson.
            changeSaoMaAndZhiFuMa(1);
            try {
                // mChukujson is rebuilt from the current amounts before the request, because the
                // model receives it.
                createPayMath();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Passes true for repayments flagged isOther and false otherwise; all other
                // arguments are the same.
                if (payMsgJson.has("isOther")) {
                    mIAlipayListener.getQrCode(Application.getStore().getStore_name(), payMsgJson.getString("subject"), payMsgJson.getString("outTradeNo"),
                            targetid, paymoney, app_auth_token,
                            mChukujson, true);
                } else {
                    mIAlipayListener.getQrCode(Application.getStore().getStore_name(), payMsgJson.getString("subject"), payMsgJson.getString("outTradeNo"),
                            targetid, paymoney, app_auth_token,
                            mChukujson, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 微信
        else if (1003 == payTypeId) {
            if (mWeChatPayListener == null) {
                mWeChatPayListener = new NewWeChatPay();
            }

            paymoney = payList.get(payMethod.get(oss)).getMoney();
            if (paymoney < 0.1) {
                if (oss < payMethod.size() - 1) {
                    pay(oss + 1);
                } else {
                    submitData(-1);
                    ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.fuKuangWanCheng_));
                }
                return;
            }
            mWeChatPayListener.setListener(new IWeChatPayListener.IPayListener() {
                @Override
                public void ewm(String code, String payType) {
                    try {
                        switch (payType) {
                            case "0":
                                PayJieSuan.this.payTypeId = 1005;
                                ib_pay_saoma.setVisibility(View.INVISIBLE);
                                ib_pay_zhifuma.setVisibility(View.INVISIBLE);
                                iv_pay_ewm.setVisibility(View.GONE);
                                tv_desc.setVisibility(View.VISIBLE);
                                bt_pay_sure.setVisibility(View.VISIBLE);
                                tv_desc.setText(com.calnoto.managercloud5_0_2.R.string.this_store_has_no_pay);
                                break;
                            case "1":
                                PayJieSuan.this.payTypeId = 1005;
                                tv_pay_title.setText(com.calnoto.managercloud5_0_2.R.string.user_pay_qr_code);
                                ib_pay_saoma.setVisibility(View.INVISIBLE);
                                ib_pay_zhifuma.setVisibility(View.INVISIBLE);
                                iv_pay_ewm.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.GONE);
                                bt_pay_sure.setVisibility(View.VISIBLE);
                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = new JSONArray(code);
                                    String codeString = "";
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // WeChat fixed codes use type "7" instead of "6".
                                        if ("7".equals(jsonArray.getJSONObject(i).getString("type"))) {
                                            codeString = jsonArray.getJSONObject(i).getString("url");
                                        }
                                    }
                                    showFixedPayQr(codeString, "7", "未配置微信收款码");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "2":
                                PayJieSuan.this.payTypeId = 1003;
                                tv_pay_title.setText("正在使用第三方支付微信收款");
                                iv_pay_ewm.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.GONE);
                                bt_pay_sure.setVisibility(View.INVISIBLE);
                                iv_pay_ewm.setImageBitmap(ZXingUtils.Create2DCode(code, 500, 500));
                                break;

                            case "3":
                                PayJieSuan.this.payTypeId = 1003;
                                tv_pay_title.setText(com.calnoto.managercloud5_0_2.R.string.platform_pay_qr_code);
                                iv_pay_ewm.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.GONE);
                                bt_pay_sure.setVisibility(View.INVISIBLE);
                                iv_pay_ewm.setImageBitmap(ZXingUtils.Create2DCode(code, 500, 500));
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        exitPayQrWaitingState(null, consumeModelNoBuildFlag());
                    }
                }

                @Override
                public void success() {
                    VoicePlay.with(AppUtils.getContext()).play(String.valueOf(paymoney), false);
                    isJiesuan = false;
                    mWeChatPayListener = null;
                    if (oss < payMethod.size() - 1) {//存在多种支付方式
                        pay(oss + 1);
                    } else {
                        submitData(-1);
                        ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.fuKuangWanCheng_));
                    }
                }

                @Override
                public void success(String resultJson) {
                    try {
                        if (payMsgJson.has("isOther")) {
                            mResultJson = payMsgJson;
                        } else {
                            mResultJson = new JSONObject(resultJson);
                            mResultJson.put("paymathod", mChukujson.getJSONArray("paymathod"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    VoicePlay.with(AppUtils.getContext()).play(String.valueOf(paymoney), false);
                    isJiesuan = false;
                    mWeChatPayListener = null;
                    if (oss < payMethod.size() - 1) {//存在多种支付方式
                        pay(oss + 1);
                    } else {
                        submitData(-1);
                        ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.fuKuangWanCheng_));
                    }
                }

                @Override
                public void fail(Object obj) {
                    exitPayQrWaitingState(obj == null ? null : obj.toString(), consumeModelNoBuildFlag());
                }

                @Override
                public void waite() {
                    if (payQrSettled) {
                        return;
                    }
                    tv_desc.setText("正在收款中...");
                }

                @Override
                public void error(String msg) {
                    ToastUtils.show(msg);
                    exitPayQrWaitingState(msg, consumeModelNoBuildFlag());
                }
            });

            if (paymoney < 0.1) {
                toast("支付金额必须大于0.1元");
                return;
            } else {
                showPayDialog(oss, bean);
            }
            changeSaoMaAndZhiFuMa(1);

            // WeChat takes the amount in fen: 12.34 × 100 rounds to 1234, and rounding absorbs
            // binary error such as 0.29 × 100 = 28.999999999999996, which becomes 29.
            String s = String.valueOf(Math.round(paymoney * 100));

            try {
                createPayMath();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (payMsgJson.has("isOther")) {
                mWeChatPayListener.weChatGetQrCode(s, mChukujson, true);
            } else {
                mWeChatPayListener.weChatGetQrCode(s, mChukujson, false);
            }
        }

    }

    /**
     * Slot number to backend payment type id for intPayList; -1 means no backend entry.
     */
    private static final int[] SLOT_PTID = {1, 2, 3, 12, -1, -1, -1, 14, 20, -1};
    /**
     * Fixed slots are visible whatever the backend status; the hiding rule for slots 4, 5 and 6 is
     * checked before this table.
     */
    private static final boolean[] SLOT_FIXED = {true, true, true, true, false, false, false, true, true, false};
    /** 各槽位是否使用后台配置的颜色 */
    private static final boolean[] SLOT_COLOR = {true, true, true, true, false, false, false, false, true, false};

    /**
     * Best-effort removal of a cached QR file; a failed delete or any error is ignored, and
     * showFixedPayQr then keeps serving the remote URL.
     */
    private static void deletePayQrFile(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        try {
            File stale = new File(localPath);
            if (stale.exists()) {
                // noinspection ResultOfMethodCallIgnored
                stale.delete();
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Private preferences recording which remote URL each cached QR came from: key storeId_type
     * holds the committed URL, storeId_type_pending the URL being downloaded and
     * storeId_type_pending_at the download start in ms.
     */
    private SharedPreferences getPayQrSrcPref() {
        return context.getSharedPreferences("payqr_src", Context.MODE_PRIVATE);
    }

    /**
     * Decodes only the image header through inJustDecodeBounds, so no pixels are allocated; a
     * missing, empty or corrupt file leaves the size at 0 or below and returns false.
     */
    private static boolean isQrFileUsable(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return false;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, options);
            return options.outWidth > 0 && options.outHeight > 0;
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * 把收款码 URL/文件 推到副屏客户 Presentation；仅在接入了副屏时执行。
     */
    private void projectPayQrToClientDisplay(String shownUri) {
        try {
            if (TextUtils.isEmpty(shownUri) || Application.mPresentation == null) {
                return;
            }
            // A secondary display is needed; the check below counts every display the system
            // reports, including the built-in one.
            DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            if (dm == null) {
                return;
            }
            Display[] ds = dm.getDisplays();
            // 至少两块屏时才推送
            if (ds != null && ds.length > 1) {
                Application.mPresentation.showPayQr(shownUri);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Shows a fixed QR from the cache only when the cached file is recorded as coming from the
     * current URL, otherwise from the remote URL while a re-download is arranged. A download is
     * first recorded as pending and committed on a later call that finds the file readable: for
     * store 12 and type "7", 12_7_pending holds the new URL, and once the file decodes 12_7 takes
     * it and the local file is used.
     */
    private void showFixedPayQr(String codeString, String imageType, String emptyMessage) {
        // No configured code: emptyMessage is shown instead of an image.
        if (TextUtils.isEmpty(codeString)) {
            PayJieSuan.this.tv_desc.setVisibility(View.VISIBLE);
            PayJieSuan.this.tv_desc.setText(emptyMessage);
            PayJieSuan.this.iv_pay_ewm.setVisibility(View.GONE);
            return;
        }

        String remoteUrl = "https://img.example/pic/ImagePath/" + codeString + ".jpg";
        long configStoreId = Application.getStoreId().intValue();
        String localPath = PayQrCacheUtil.getLocalPath(context, configStoreId, imageType);
        boolean localUsable = isQrFileUsable(localPath);
        SharedPreferences srcPref = getPayQrSrcPref();
        String cachedSrcKey = configStoreId + "_" + imageType;
        String pendingRemoteKey = cachedSrcKey + "_pending";
        String pendingAtKey = cachedSrcKey + "_pending_at";
        String committedRemote = srcPref.getString(cachedSrcKey, "");
        String pendingRemote = srcPref.getString(pendingRemoteKey, "");
        // Promote a finished download: the file decodes, it was requested for this URL, and no
        // commit exists yet for it.
        if (localUsable && remoteUrl.equals(pendingRemote) && !remoteUrl.equals(committedRemote)) {
            srcPref.edit()
                    .putString(cachedSrcKey, remoteUrl)
                    .remove(pendingRemoteKey)
                    .remove(pendingAtKey)
                    .apply();
            committedRemote = remoteUrl;
        }
        // The local file is used only if it decodes and was committed for exactly this URL, so a
        // file committed for a different URL is not shown.
        boolean localServed = localUsable && remoteUrl.equals(committedRemote);

        String shownUri = localServed ? ("file://" + localPath) : remoteUrl;

        // 本地图不对应当前地址时删除旧文件，并按需重新同步
        if (!localServed) {
            // A readable file belonging to another URL is removed so it cannot be promoted by
            // mistake on a later call.
            if (localUsable) {
                deletePayQrFile(localPath);
            }
            long syncAt = srcPref.getLong(pendingAtKey, 0L);
            // Download again when the pending URL differs or the last attempt is older than
            // PAYQR_SYNC_RETRY_INTERVAL; an attempt started 40 minutes ago is retried, one from 10
            // minutes ago is not.
            if (!remoteUrl.equals(pendingRemote)
                    || System.currentTimeMillis() - syncAt > PAYQR_SYNC_RETRY_INTERVAL) {
                // Only this image type is re-downloaded, and the pending URL and time are recorded
                // at once so repeated opens within the interval start no further download.
                PayQrCacheUtil.syncPayQr(context, configStoreId, Collections.singletonMap(imageType, remoteUrl));
                srcPref.edit()
                        .putString(pendingRemoteKey, remoteUrl)
                        .putLong(pendingAtKey, System.currentTimeMillis())
                        .apply();
            }
        }
        if (!context.isFinishing() && !context.isDestroyed()) {
            RequestBuilder req = Glide.with(context).load(remoteUrl).fitCenter()
                    .placeholder(com.calnoto.managercloud5_0_2.R.drawable.ic_spxz_zanwu);
            RequestBuilder startUrl = Glide.with(context).load(shownUri).fitCenter()
                    .placeholder(com.calnoto.managercloud5_0_2.R.drawable.ic_spxz_zanwu);
            if (localServed) {
                // 本地图加载失败时回退到远程地址
                startUrl = startUrl.error(req);
            }
            startUrl.into(iv_pay_ewm);
            // The secondary display gets the same URI as the main screen.
            projectPayQrToClientDisplay(shownUri);
        }
    }

    /**
     * Charges position oss of payMethod and drives the chain: offline slots set payTypeId and
     * recurse to oss + 1, WeChat (1003) and Alipay (1004) wait for their callbacks, and the last
     * position submits. With payMethod [0, 1], cash sets 1005 and calls pay(1), which requests a
     * WeChat QR; its success sees position 1 is last and calls submitData, which branches on the
     * payTypeId left by the last slot handled.
     */
    private void pay(int oss) {
        // Nothing chosen: submit straight away.
        if (payMethod.size() == 0) {
            submitData(-1);
            return;
        }

        PayMethodBean bean = payList.get(payMethod.get(oss));
        switch (payMethod.get(oss)) {
            case 0://现金
                payTypeId = 1005;
                if (oss < payMethod.size() - 1) {//存在多种支付方式
                    pay(oss + 1);
                } else {
                    submitData(-1);
                }
                break;
            case 1://微信
                payTypeId = 1003;
                getPayQrCode(oss, bean);
                break;
            case 2://支付宝
                payTypeId = 1004;
                getPayQrCode(oss, bean);
                break;
            case 3://刷卡
                payTypeId = 1006;
                if (oss < payMethod.size() - 1) {//存在多种支付方式
                    pay(oss + 1);
                } else {
                    submitData(-1);
                }
                break;
            case 4:
                payTypeId = 1007;
                if (oss < payMethod.size() - 1) {//存在多种支付方式
                    pay(oss + 1);
                } else {
                    submitData(0);
                }
                break;
            case 5:
                payTypeId = 1008;
                if (oss < payMethod.size() - 1) {//存在多种支付方式
                    pay(oss + 1);
                } else {
                    submitData(+1);
                }
                break;
            case 7: //会员余额
                payTypeId = 1010;
                if (oss < payMethod.size() - 1) {//存在多种支付方式
                    pay(oss + 1);
                } else {
                    submitData(+1);
                }
                break;
            case 8: //优惠券
                payTypeId = 1009;
                if (oss < payMethod.size() - 1) {//存在多种支付方式
                    pay(oss + 1);
                } else {
                    submitData(+1);
                }
                break;
        }
    }

    /**
     * Continues after a confirmed fixed-QR or pay-code payment: only slots 1 and 2 with scan flag
     * 0 advance to the next position or submit; other slots or flags do nothing.
     */
    protected void payGoOn(PayMethodBean payMethodBean, int payGoOnIndex) {
        switch (payMethod.get(payGoOnIndex)) {
            case 1:
                if (payMethodBean.getIsScanPay() == 0) {
                    if (payGoOnIndex < payMethod.size() - 1) {//存在多种支付方式
                        pay(payGoOnIndex + 1);
                    } else {
                        submitData(-1);
                    }
                }
                break;
            case 2:
                if (payMethodBean.getIsScanPay() == 0) {
                    if (payGoOnIndex < payMethod.size() - 1) {//存在多种支付方式
                        pay(payGoOnIndex + 1);
                    } else {
                        submitData(-1);
                    }
                }
                break;
        }
    }

    /**
     * Feeds every character from a key event that has an input device to DealScan, which assembles
     * scanner input and posts results to mHandler. A newline is consumed here so the scanner's
     * terminating Enter does not reach the focused view; all other keys continue normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getDevice() != null && event.getUnicodeChar() != 0) {
            char unicodeChar = (char) event.getUnicodeChar();
            dealScan.dealScan(unicodeChar);
        }
        // 扫码枪输入的换行不再向下分发
        if ("\n".equals(String.valueOf((char) event.getUnicodeChar()))) {

        } else {
            return super.dispatchKeyEvent(event);
        }

        return true;

    }

    /**
     * Keypad and settlement buttons: bt11 sends a decimal point, bt12 sends "-", which setRealRCPT
     * treats as delete, and each digit button sends its digit. Settlement refuses an empty field,
     * otherwise stores the parsed value in realRcpt and starts jieSuanAll.
     */
    @OnClick(
            {com.calnoto.managercloud5_0_2.R.id.bt0, com.calnoto.managercloud5_0_2.R.id.bt1,
                    com.calnoto.managercloud5_0_2.R.id.bt2, com.calnoto.managercloud5_0_2.R.id.bt3,
                    com.calnoto.managercloud5_0_2.R.id.bt4, com.calnoto.managercloud5_0_2.R.id.bt5,
                    com.calnoto.managercloud5_0_2.R.id.bt6, com.calnoto.managercloud5_0_2.R.id.bt7,
                    com.calnoto.managercloud5_0_2.R.id.bt8, com.calnoto.managercloud5_0_2.R.id.bt9,
                    com.calnoto.managercloud5_0_2.R.id.bt11, com.calnoto.managercloud5_0_2.R.id.bt12,
                    com.calnoto.managercloud5_0_2.R.id.btn_settlement})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case com.calnoto.managercloud5_0_2.R.id.bt11:
                setRealRCPT(".");
                break;
            case com.calnoto.managercloud5_0_2.R.id.bt12://删除
                setRealRCPT("-");
                break;
            case com.calnoto.managercloud5_0_2.R.id.bt1:
                setRealRCPT("1");
                break;
            case com.calnoto.managercloud5_0_2.R.id.bt2:
                setRealRCPT("2");
                break;
            case com.calnoto.managercloud5_0_2.R.id.bt3:
                setRealRCPT("3");
                break;
            case com.calnoto.managercloud5_0_2.R.id.bt4:
                setRealRCPT("4");
                break;
            case com.calnoto.managercloud5_0_2.R.id.bt5:
                setRealRCPT("5");
                break;
            case com.calnoto.managercloud5_0_2.R.id.bt6:
                setRealRCPT("6");
                break;
            case com.calnoto.managercloud5_0_2.R.id.bt7:
                setRealRCPT("7");
                break;
            case com.calnoto.managercloud5_0_2.R.id.bt8:
                setRealRCPT("8");
                break;
            case com.calnoto.managercloud5_0_2.R.id.bt9:
                setRealRCPT("9");
                break;
            case com.calnoto.managercloud5_0_2.R.id.bt0:
                setRealRCPT("0");
                break;
            case com.calnoto.managercloud5_0_2.R.id.btn_settlement:
                if (TextUtils.isEmpty(tv_real_rcpt.getText().toString())) {
                    ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.jinEBuNengWeiKong_));
                    return;
                }
                realRcpt = Double.valueOf(tv_real_rcpt.getText().toString().trim());
                jieSuanAll();
                break;
        }
    }

    /**
     * Applies one keypad key to the selected slot's amount; nothing happens without a selection,
     * for top-up orders or for balance slot 7. The buffer holds at most 7 characters and 2
     * decimals: "12.3" + 4 gives "12.34", a further 5 replaces the last digit to "12.35", and at 7
     * characters a digit replaces the last one. A second point is ignored and "-" deletes one
     * character.
     */
    public void setRealRCPT(String num) {
        if (selectPayPosition == -1) {
            ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.qingXuanZeZhiFuFangShi));
            return;
        }
        if (payMsgJson.has("isVip")) {
            toast(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string._huiYuanChongZhiBuKeXiuGaiJiaGe_));
            return;
        } else if (selectPayPosition == 7) {//会员余额支付
            toast(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string._huiYuanYvEZhiFuWuFaXiuGaiJinE_));
            return;
        }

        if (!num.equals("")) {
            if (!num.equals("-")) {
                if (inputStr.length() < 7) {
                    if (inputStr.contains(".") && (inputStr.length() - inputStr.indexOf(".")) >= 3) {
                        if (!num.equals(".")) {
                            inputStr = inputStr.substring(0, inputStr.length() - 1) + num;
                        }
                    } else {
                        if (num.equals(".") && inputStr.contains(".")) {
                        } else {
                            inputStr = inputStr + num;
                        }
                    }
                } else {
                    if (!num.equals(".")) {
                        inputStr = inputStr.substring(0, inputStr.length() - 1) + num;
                    }
                }
            } else {
                if (!inputStr.equals("")) {
                    inputStr = inputStr.substring(0, inputStr.length() - 1);
                }

            }
        }

        double inputNum = 0;

        // An unparsable buffer such as "." is reset to empty and counts as 0.
        if (!inputStr.equals("")) {
            try {
                inputNum = Double.valueOf(inputStr);
            } catch (Exception e) {
                inputStr = "";
            }

        }

        // The parsed amount replaces the slot's row money, then the totals are recomputed.
        if (selectPayPosition >= 0) {
            payList.get(selectPayPosition).setMoney(inputNum);
            newpaymathodAdapter.notifyDataSetChanged();
        }
        calculateChange();
    }

    /**
     * 计算实收；
     */
    public double calculateRealRcpt() {
        // Sums every row's money, checked or not, through BigDecimal built from the double values;
        // 30 on cash and 70 on WeChat give 100.
        double dangqianzhifu = 0;
        for (int i = 0; i < payList.size(); i++) {
            BigDecimal decimal = new BigDecimal(dangqianzhifu);
            BigDecimal decimal1 = new BigDecimal(payList.get(i).getMoney());
            dangqianzhifu = decimal.add(decimal1).doubleValue();
        }
        return dangqianzhifu;
    }

    /**
     * 计算剩余；
     */
    public double calculateLeftRcpt() {
        // Receivable text minus all row amounts; negative when overpaid, so 100 due with 120
        // entered gives -20. tv_receivable must hold a plain decimal, which clearZhifuAdapter
        // writes.
        BigDecimal decimal = new BigDecimal(tv_receivable.getText().toString());
        BigDecimal decimal1 = new BigDecimal(calculateRealRcpt());
        double leftNum = decimal.subtract(decimal1).doubleValue();
        return leftNum;
    }

    /**
     * 计算
     */
    public void calculateChange() {
        // Refreshes the received total, then splits received minus receivable into outstanding or
        // change: 88.00 due with 100 received shows change 12, with 50 received shows 38 under the
        // weiShou label.
        realRcpt = calculateRealRcpt();
        tv_real_rcpt.setText("" + StaticMethod.doubleToString(realRcpt));
        double giveChnage = new BigDecimal(String.valueOf(realRcpt)).subtract(new BigDecimal(tv_receivable.getText().toString())).doubleValue();
        // 实收大于应收，即找零；
        uncollected = 0;
        change = 0;
        double result = new BigDecimal(String.valueOf(realRcpt)).subtract(new BigDecimal(tv_receivable.getText().toString())).doubleValue();
        if (result < 0) {
            tv_givechange_tip.setText(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.weiShou));
            uncollected = Math.abs(result);
            tv_give_change.setText(StaticMethod.doubleToString(uncollected) + "");
        } else {
            change = result;
            tv_givechange_tip.setText(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.zhaoLing));
            tv_give_change.setText(StaticMethod.doubleToString(result) + "");
        }
    }


    /**
     * Starts payment with pay(0) when the receivable is 0, the received field is empty, or a
     * non-zero amount was received; 50 due with 0.00 received is refused with a prompt.
     */
    private void jieSuanAll() {
        if ((!TextUtils.isEmpty(tv_receivable.getText().toString()) &&
                Double.valueOf(tv_receivable.getText().toString()) == 0) ||
                TextUtils.isEmpty(tv_real_rcpt.getText().toString()) ||
                Double.valueOf(tv_real_rcpt.getText().toString()) != 0) {
            pay(0);
        } else {
            ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.qingShuRuJinE));
        }
    }


    /**
     * 重置支付列表，非组合支付时默认现金收全款；
     */
    public void clearZhifuAdapter() {
        // The receivable comes from payMsgJson paymoney with two decimals, 88.5 becoming "88.50".
        // All rows and payMethod are cleared, and single mode preselects cash slot 0 with the full
        // amount. Without paymoney the JSONException is logged and nothing is reset.
        DecimalFormat df = new DecimalFormat("0.00");
        try {
            double money = payMsgJson.getDouble("paymoney");
            tv_receivable.setText(df.format(money) + "");
            selectPayPosition = -1;
            for (int i = 0; i < payList.size(); i++) {
                payList.get(i).setCheck(false);
                payList.get(i).setMoney(0);
            }
            payMethod.clear();
            if (!isCombinePay) {//非组合支付方式
                selectPayPosition = 0;//现金
                payList.get(selectPayPosition).setCheck(true);
                payList.get(selectPayPosition).setMoney(money);
                payMethod.add(selectPayPosition);
            }
            newpaymathodAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交数据及返回前台页面
     */
    private void submitData(int kuaijixiaoshou) {

        // 微信/支付宝支付
        if (1003 == payTypeId || 1004 == payTypeId) {
            // Online results return mResultJson as printjson with cash false; top-ups add the
            // order uuid, the new balance (old balance plus amount paid, 200 + 100 = 300) and
            // payMathods. Any other payTypeId goes to createPay.
            Intent intent = new Intent();
            intent.putExtra("cash", false);
            if (payMsgJson.has("isVip")) {
                try {
                    Bundle bundle = new Bundle();
                    View_vip view_vip = (View_vip) getIntent().getSerializableExtra("vip");
                    bundle.putSerializable("vip", view_vip);
                    intent.putExtras(bundle);
                    mResultJson.put("ity_uuid", mChukujson.getJSONObject("ivtfather").getString("ity_uuid"));
                    double vip_yue = new BigDecimal(vip.getVip_yue()).add(new BigDecimal(String.valueOf(mChukujson.getJSONObject("ivtfather").getDouble("ity_paidPrice")))).doubleValue();
                    mResultJson.put("balance", vip_yue);

                    mResultJson.put("payMathods", payMsgJson.getJSONArray("payMathods"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            intent.putExtra("printjson", mResultJson.toString());
            setResultWithAfterSale(257, intent);
            finish();
            return;
        }
        // 其他支付方式
        try {
            createPay();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 配置pay
     * @throws JSONException
     */
    private void createPay() throws JSONException {
        // Builds the offline result: one payMathods entry per chosen slot with a non-zero amount,
        // in payMethod order, plus LeftView and isCombinePay. When an optometry record was passed,
        // CheckOpt may hold the result behind a dialog; otherwise the result is set and the screen
        // closes.
        Intent intent;
        intent = new Intent();
        intent.putExtra("cash", true);
        // 支付方式与金额
        JSONArray payMathods = new JSONArray();
        for (int i = 0; i < payMethod.size(); i++) {
            if (i != 9 && payList.get(payMethod.get(i)).getMoney() != 0) {
                JSONObject payMathodChid = new JSONObject();
                payMathodChid.put("index", payMethod.get(i));
                payMathodChid.put("payMathodInt", AllpayMethodInt[payMethod.get(i)]);
                payMathodChid.put("payMathodName", AllpayMethod[payMethod.get(i)]);
                payMathodChid.put("ity_operatTime3", ity_operatTime3[payMethod.get(i)]);
                payMathodChid.put("payMoney", payList.get(payMethod.get(i)).getMoney());
                payMathodChid.put("outTradeId", mOutTradeId);
                payMathods.put(payMathodChid);
                // An amount on coupon slot 8 produces a QuanJson with code 0, replacing any
                // scanned coupon data in payMsgJson.
                if (payMethod.get(i) == 8) {//优惠券
                    QuanJson = new JSONObject();
                    QuanJson.put("code", 0);
                    QuanJson.put("youhui", payList.get(payMethod.get(i)).getMoney());
                    QuanJson.put("title", ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string._shangJiaYouHuiQuan_));
                    payMsgJson.put("QuanJson", QuanJson);
                }
            }
        }

        payMsgJson.put("payMathods", payMathods);
        payMsgJson.put("LeftView", lfc.getStr());
        payMsgJson.put("isCombinePay", isCombinePay);
        intent.putExtra("printjson", payMsgJson.toString());

        if (payMsgJson.has("isVip")) {
            Bundle bundle = new Bundle();
            View_vip view_vip = (View_vip) getIntent().getSerializableExtra("vip");
            bundle.putSerializable("vip", view_vip);
            intent.putExtras(bundle);
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("optometry"))) {
            CheckOpt(intent);
        } else {
            setResultWithAfterSale(257, intent);
            finish();
        }
    }

    /**
     * 配置payMath
     * @throws JSONException
     */
    private void createPayMath() throws JSONException {
        // Rebuilds payMathods as createPay does, then fills mChukujson in one of three shapes: a
        // member top-up (isVip), a repayment of an existing order (isOther) or a normal sale.
        // JSONExceptions in the last two shapes are only logged; in the top-up shape they reach
        // the caller.
        JSONArray payMathods = new JSONArray();
        for (int i = 0; i < payMethod.size(); i++) {
            if (i != 9 && payList.get(payMethod.get(i)).getMoney() != 0) {
                JSONObject payMathodChid = new JSONObject();
                payMathodChid.put("index", payMethod.get(i));
                payMathodChid.put("payMathodInt", AllpayMethodInt[payMethod.get(i)]);
                payMathodChid.put("payMathodName", AllpayMethod[payMethod.get(i)]);
                payMathodChid.put("ity_operatTime3", ity_operatTime3[payMethod.get(i)]);
                payMathodChid.put("payMoney", payList.get(payMethod.get(i)).getMoney());
                payMathodChid.put("outTradeId", mOutTradeId);
                payMathods.put(payMathodChid);
                if (payMethod.get(i) == 8) {//优惠券
                    QuanJson = new JSONObject();
                    QuanJson.put("code", 0);
                    QuanJson.put("youhui", payList.get(payMethod.get(i)).getMoney());
                    QuanJson.put("title", ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string._shangJiaYouHuiQuan_));
                    payMsgJson.put("QuanJson", QuanJson);
                }
            }
        }

        payMsgJson.put("payMathods", payMathods);
        payMsgJson.put("LeftView", lfc.getStr());

        if (payMsgJson.has("isVip")) {
            JSONObject ivt = new JSONObject();
            JSONObject paymathod = new JSONObject();
            // 充值
            double payCharge = new BigDecimal(String.valueOf(0.0)).add(new BigDecimal(String.valueOf(payMathods.getJSONObject(0).getDouble("payMoney")))).doubleValue();
            ivt.put("store_id", Application.getStoreId());
            ivt.put("ity_saleid", vip.getCustomer_id());
            ivt.put("ity_operatPerson2", Application.getCurrentUserId());
            ivt.put("ity_date", DateUtil.sdf2.format(Calendar.getInstance().getTime()));
            ivt.put("ity_type", 20);
            ivt.put("ity_paidPrice", payCharge);
            ivt.put("ity_unpaidPrice", 0.0);
            ivt.put("ity_logNumber", payCharge);
            ivt.put("ity_operatPerson3", 0);
            ivt.put("ity_tel", vip.getCustomer_tel());
            // A new 8-character uuid identifies each top-up order.
            ivt.put("ity_uuid", Application.generateShortUUID(8));
            ivt.put("ity_glassesNum", vip.getCustomer_name());
            // The payment type code is chosen by comparing the entry's name with the localized
            // slot names; an unmatched name leaves both codes unset.
            String chargeType = payMathods.getJSONObject(0).getString("payMathodName");
            if (ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.xianJin).equals(chargeType)) {
                ivt.put("ity_operatTime3", 2);//现金
                paymathod.put("payM_type", 2);
            } else if (ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.zhiFuBao).equals(chargeType)) {
                ivt.put("ity_operatTime3", 3);//支付宝
                paymathod.put("payM_type", 3);
            } else if (ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.weiXin).equals(chargeType)) {
                ivt.put("ity_operatTime3", 4);//微信
                paymathod.put("payM_type", 4);
            } else if (ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.shuaKa).equals(chargeType)) {
                ivt.put("ity_operatTime3", 5);//刷卡
                paymathod.put("payM_type", 5);
            } else if (ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.qiTa).equals(chargeType)) {
                ivt.put("ity_operatTime3", 6);//其他
                paymathod.put("payM_type", 6);
            }

            // 储值卡充值
            mChukujson = new JSONObject();
            mChukujson.put("ivtfather", ivt);
            mChukujson.put("detail", new JSONArray());
            mChukujson.put("status", 1);
            mChukujson.put("array", new JSONArray());

            paymathod.put("payM_orderType", 1);

            paymathod.put("payM_moneyStatus", -1);

            paymathod.put("payM_accountType", 1);
            paymathod.put("payM_price", payCharge);
            paymathod.put("payM_time", DateUtil.sdf2.format(Calendar.getInstance().getTime()));
            paymathod.put("store_id", Application.getStoreId());
            paymathod.put("targetid", Application.getStoreId());
            JSONArray array = new JSONArray();
            array.put(paymathod);
            mChukujson.put("paymathod", array);
            JSONObject vi = new JSONObject();
            vi.put("vip_id", vip.getVip_id());
            vi.put("vip_tel", vip.getVip_tel());
            vi.put("vip_type", vip.getVip_type());
            vi.put("score", 0);
            // The member's balance change is sent as the negative top-up amount.
            vi.put("yue", -payCharge);

            mChukujson.put("vip", vi);
        } else if (payMsgJson.has("isOther")) {
            // Repayment: works on a copy of payMsgJson and expresses changes as records with tb,
            // opt and where keys, with arithmetic such as "ity_paidPrice+100" kept as text.
            JSONObject chukuJson = null;
            try {
                String nowDate = DateUtil.sdf2.format(Calendar.getInstance().getTime());
                chukuJson = new JSONObject(payMsgJson.toString());
                JSONObject ivtfatherJson = new JSONObject(chukuJson.toString()).getJSONObject("chukuJson").getJSONObject("ivtfather");

                JSONArray array = new JSONArray();

                JSONObject chukuDataChild = new JSONObject();//修改xiaofeizhuangtai

                chukuDataChild.put("tb", "IvtFather");
                chukuDataChild.put("opt", "upt");
                chukuDataChild.put("ref", "#");

                JSONArray arrayChuKuXiaolaiChild = new JSONArray();
                JSONObject objectChuKuXiaolaiChild = new JSONObject();
                JSONArray paymathodJson = chukuJson.getJSONArray("payMathods");
                double unipayMoney = ivtfatherJson.getDouble("ity_unpaidPrice");//未成交

                double couponMoney = 0;


                boolean isVipCharge = false;
                double chargeMoney = 0;
                String finalPayMathInt = "";

                // couponMoney here totals every payment entry, not only coupons; the last
                // non-coupon entry sets ity_operatTime3 and the payM_type used below.
                for (int i = 0; i < paymathodJson.length(); i++) {
                    couponMoney = new BigDecimal(String.valueOf(couponMoney)).add(new BigDecimal(String.valueOf(
                            paymathodJson.getJSONObject(i).getDouble("payMoney")))).doubleValue();

                    if (!paymathodJson.getJSONObject(i).getString("index").equals("8")) {//不是优惠券
                        ivtfatherJson.put("ity_operatTime3", paymathodJson.getJSONObject(i).getString("ity_operatTime3"));
                        finalPayMathInt = paymathodJson.getJSONObject(i).getString("payMathodInt");
                        vsf.setIty_operatTime3(paymathodJson.getJSONObject(i).getInt("ity_operatTime3"));
                    }
                    if (paymathodJson.getJSONObject(i).getString("index").equals("7")) {//会员余额
                        chargeMoney = paymathodJson.getJSONObject(i).getDouble("payMoney");
                        isVipCharge = true;
                    }
                }
                // Partial repayment: 300 outstanding with 100 paid adds 100 to the paid price and
                // leaves status -1; paying 300 or more marks status 0 and records the logged
                // amount as paid.
                if (unipayMoney > couponMoney) {
                    objectChuKuXiaolaiChild.put("ity_paidPrice", "ity_paidPrice+" + couponMoney);
                    objectChuKuXiaolaiChild.put("gframe_price", new BigDecimal(vsf.getGframe_price()).add(new BigDecimal(String.valueOf(couponMoney))).toString());
                    objectChuKuXiaolaiChild.put("ity_status", -1);//未成交
                    objectChuKuXiaolaiChild.put("ity_unpaidPrice", "ity_unpaidPrice-" + couponMoney);
                } else {
                    objectChuKuXiaolaiChild.put("ity_status", 0);//成交
                    objectChuKuXiaolaiChild.put("ity_paidPrice", vsf.getIty_logNumber());//已收款
                    objectChuKuXiaolaiChild.put("gframe_price", new BigDecimal(vsf.getGframe_price()).add(new BigDecimal(String.valueOf(couponMoney))).toString());//已收款
                    objectChuKuXiaolaiChild.put("ity_unpaidPrice", 0);//未成交
                }

                vsf.setHasPay(String.valueOf(couponMoney));
                objectChuKuXiaolaiChild.put("where", "ity_id=" + vsf.getIty_id());

                arrayChuKuXiaolaiChild.put(objectChuKuXiaolaiChild);
                chukuDataChild.put("array", arrayChuKuXiaolaiChild);
                array.put(chukuDataChild);

                double paidPrice = 0;//默认

                // Member orders also get a score update, a score log whose mark joins product
                // names with ideographic spaces, and, when the balance slot was used, a recharge
                // record and balance deduction; this reads dataList, so the DataListEvent must
                // have arrived.
                if (vsf.getIty_saleid() != null) {// 会员

                    JSONObject vipChild = new JSONObject();
                    vipChild.put("tb", "Vip");
                    vipChild.put("opt", "upt");
                    vipChild.put("ref", "#");
                    JSONArray arrayvip = new JSONArray();
                    JSONObject arrayObject = new JSONObject();
                    // The score grows by the smaller of amount paid and amount outstanding: 100
                    // paid on 300 adds 100.
                    if (unipayMoney > couponMoney) {
                        arrayObject.put("vip_score", "vip_score+" + couponMoney);
                    } else {
                        arrayObject.put("vip_score", "vip_score+" + unipayMoney);
                    }

                    arrayObject.put("where", "vip_id=" + vip.getBr_vip().getVip_id());
                    arrayvip.put(arrayObject);
                    vipChild.put("array", arrayvip);
                    array.put(vipChild);

                    // 积分
                    JSONObject jifenChild = new JSONObject();
                    jifenChild.put("tb", "Vipscore");
                    jifenChild.put("opt", "add");
                    jifenChild.put("ref", "#");
                    jifenChild.put("vip_id", vip.getBr_vip().getVip_id());
                    if (unipayMoney > couponMoney) {
                        jifenChild.put("vipscore_score", couponMoney);
                        jifenChild.put("vipscore_spend", couponMoney);
                    } else {
                        jifenChild.put("vipscore_score", unipayMoney);
                        jifenChild.put("vipscore_spend", unipayMoney);
                    }
                    String sPangming = "";
                    for (int i = 0; i < dataList.size(); i++) {
                        sPangming += dataList.get(i).getPingming() + "　";
                    }
                    jifenChild.put("vipscore_spendMark", sPangming);
                    jifenChild.put("vipscore_time", nowDate);
                    jifenChild.put("vipscore_status", 0);
                    array.put(jifenChild);

                    if (isVipCharge) {// 会员余额扣款

                        JSONObject chongzhiChild = new JSONObject();
                        // Balance after the deduction, e.g. 500 − 120 = 380, stored as vc_yuenow
                        // with the old balance as vc_yuelast.
                        paidPrice = new BigDecimal(vip.getBr_vip().getVip_yue()).subtract(new BigDecimal(String.valueOf(chargeMoney))).doubleValue();
                        chongzhiChild.put("tb", "VipRecharge");
                        chongzhiChild.put("opt", "add");
                        chongzhiChild.put("ref", "#");
                        chongzhiChild.put("vip_id", vip.getBr_vip().getVip_id());//会员id
                        chongzhiChild.put("vc_yuenow", paidPrice);
                        chongzhiChild.put("vc_yuelast", vip.getBr_vip().getVip_yue());
                        chongzhiChild.put("vc_jine", chargeMoney);
                        chongzhiChild.put("vc_time", nowDate);
                        chongzhiChild.put("vc_status", 1);
                        chongzhiChild.put("vc_type", 6);
                        array.put(chongzhiChild);

                        JSONObject fatherChild = new JSONObject();
                        JSONObject arrayChongZhi = new JSONObject();
                        JSONArray arrayChongZhiChild = new JSONArray();

                        fatherChild.put("tb", "Vip");
                        fatherChild.put("opt", "upt");
                        fatherChild.put("ref", "#");
                        arrayChongZhi.put("vip_yue", "vip_yue-" + chargeMoney);
                        arrayChongZhi.put("where", " vip_id=" + vip.getBr_vip().getVip_id());
                        arrayChongZhiChild.put(arrayChongZhi);
                        fatherChild.put("array", arrayChongZhiChild);
                        array.put(fatherChild);
                    }
                }
                // What remains unpaid, 300 − 100 = 200, or 0 when fully paid.
                double shouchuMoney = 0;
                if (unipayMoney > couponMoney) {// 未结清时更新未收款金额
                    shouchuMoney = new BigDecimal(String.valueOf(unipayMoney)).subtract(new BigDecimal(String.valueOf(couponMoney))).doubleValue();
                }

                JSONObject payMath = new JSONObject();
                payMath.put("tb", "PayMathod");
                payMath.put("opt", "upt");
                payMath.put("ref", "#");

                JSONArray pay1 = new JSONArray();
                JSONObject payMathUpdate = new JSONObject();
                payMathUpdate.put("payM_price", shouchuMoney + "");
                // Updates the order's existing outstanding row, found by ity_id and payM_type 8,
                // to that remainder.
                payMathUpdate.put("where", "ity_id=" + vsf.getIty_id() + " and payM_type=" + 8);
                pay1.put(payMathUpdate);
                payMath.put("array", pay1);
                array.put(payMath);


                //支付方式与金额
                JSONObject payMathodChild = new JSONObject();
                payMathodChild.put("tb", "PayMathod");
                payMathodChild.put("opt", "add");
                payMathodChild.put("ref", "#");
                payMathodChild.put("payM_orderType", 1);

                payMathodChild.put("payM_moneyStatus", -1);

                payMathodChild.put("payM_accountType", 1);
                // The new payment row records at most the outstanding amount: 350 paid on 300 due
                // records 300.
                if (unipayMoney > couponMoney) {
                    payMathodChild.put("payM_price", couponMoney + "");
                } else {
                    payMathodChild.put("payM_price", unipayMoney + "");
                }
                payMathodChild.put("payM_time", nowDate);
                payMathodChild.put("payM_type", finalPayMathInt);
                payMathodChild.put("store_id", chukuJson.getString("stored_id"));
                payMathodChild.put("targetid", chukuJson.getString("targetid"));
                payMathodChild.put("ity_id", vsf.getIty_id());

                ivtfatherJson.put("hasPay", couponMoney);
                array.put(payMathodChild);

                // The totals are also written back into payMsgJson.
                payMsgJson.put("totalfinal", unipayMoney);
                payMsgJson.put("haspayfinal", couponMoney);
                payMsgJson.put("finalisVipYue", isVipCharge);
                payMsgJson.put("finalchangeyue", paidPrice);

                mChukujson = new JSONObject();
                // For repayments the model receives only the record list under "arrays".
                mChukujson.put("arrays", array);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Normal sale: the optist check may open a dialog whose answer is stored as
            // updateOpter, which this branch copies into savearray when present.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("optometry"))) {
                CheckOpter();
            }
            try {

                String nowDate = DateUtil.sdf2.format(Calendar.getInstance().getTime());

                JSONObject couponJson = null;
                if (payMsgJson.has("QuanJson")) {
                    couponJson = payMsgJson.getJSONObject("QuanJson");
                }
                JSONObject chukuJson = null;
                // Works on a deep copy made through a string round trip, so edits to mChukujson do
                // not change payMsgJson.
                chukuJson = new JSONObject(payMsgJson.toString());
                mChukujson = chukuJson.getJSONObject("chukuJson");
                JSONObject ivtfatherJson = mChukujson.getJSONObject("ivtfather");
                JSONObject leftJson = payMsgJson.getJSONObject("LeftView");
                // Defaults are discount 10 and yikoujia -1; the two fixed-price fields are only
                // written when yikoujiaMoney is not -1.
                double allDiscount = Double.parseDouble(StaticMethod.getNotEmptyKeyValue(payMsgJson, "allDiscount", "10"));
                double yikoujiaMoney = Double.parseDouble(StaticMethod.getNotEmptyKeyValue(payMsgJson, "yikoujiaMoney", "-1"));
                double yikoujiaYHMonry = Double.parseDouble(StaticMethod.getNotEmptyKeyValue(payMsgJson, "yikoujiaYHMonry", "0"));

                ivtfatherJson.put("wholediscount", allDiscount);//全单折扣
                ivtfatherJson.put("ity_sjuid", leftJson.getString("opter_id"));//开单技师
                ivtfatherJson.put("ity_spuid", leftJson.getString("sell_id"));//销售
                ivtfatherJson.put("ity_operatPersonId", leftJson.getString("cashier_id"));//收款人
                ivtfatherJson.put("ity_remark", leftJson.getString("sellRemark"));//销售备注
                ivtfatherJson.put("ity_tc", leftJson.getString("ity_tc"));
                ivtfatherJson.put("ity_vd", leftJson.getString("sell_vd"));
                if (couponJson != null) {
                    ivtfatherJson.put("ity_glassesNum1", couponJson.getString("code"));//券码
                    ivtfatherJson.put("ity_disPrice", couponJson.getString("youhui"));//优惠券金额
                    ivtfatherJson.put("lens_price", couponJson.getString("title"));//优惠券名称
                }

                // Qtimes is parsed with DateUtil.sdf3; a parse failure is logged and reported
                // through CrashReport, and the order still builds.
                try {
                    if (!TextUtils.isEmpty(leftJson.getString("Qtimes"))) {
                        Date Qdate = DateUtil.sdf3.parse(leftJson.getString("Qtimes"));
                        ivtfatherJson.put("ity_sjtime", Qdate.getTime());//开单技师接单时间
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }

                if (yikoujiaMoney != -1) {
                    ivtfatherJson.put("ity_boxNumber", yikoujiaMoney);
                    ivtfatherJson.put("ity_orderPrice", yikoujiaYHMonry);
                }

                final JSONArray paymathodJson = payMsgJson.getJSONArray("payMathods");//所有支付方式

                ivtfatherJson.put("ity_logNumber", payMsgJson.getDouble("paymoney"));//应收款
                double unipayMoney = payMsgJson.getDouble("paymoney");//未成交
                double paidPrice = 0;//默认

                JSONArray arrays = new JSONArray();
                double couponMoney = 0;
                boolean isVipCharge = false;
                double chargeMoney = 0;
                // couponMoney totals every entry; the balance slot amount is kept separately for
                // the member record.
                for (int i = 0; i < paymathodJson.length(); i++) {
                    couponMoney = new BigDecimal(String.valueOf(couponMoney)).add(new BigDecimal(String.valueOf(paymathodJson.getJSONObject(i).getDouble("payMoney")))).doubleValue();

                    if (!paymathodJson.getJSONObject(i).getString("index").equals("8")) {//不是优惠券
                        ivtfatherJson.put("ity_operatTime3", paymathodJson.getJSONObject(i).getString("ity_operatTime3"));
                    }
                    if (paymathodJson.getJSONObject(i).getString("index").equals("7")) {//会员余额
                        chargeMoney = paymathodJson.getJSONObject(i).getDouble("payMoney");
                        isVipCharge = true;
                    }
                }
                for (int i = 0; i < paymathodJson.length(); i++) {
                    JSONObject payMathodChild = new JSONObject();
                    payMathodChild.put("payM_orderType", 1);
                    payMathodChild.put("payM_moneyStatus", -1);
                    payMathodChild.put("payM_accountType", 1);
                    // Coupon rows and every row in combined mode carry their own amount; a
                    // single-mode row records the smaller of total paid and receivable, so 100
                    // paid on 88 records 88.
                    if (paymathodJson.getJSONObject(i).getString("index").equals("8") || isCombinePay) {
                        payMathodChild.put("payM_price", paymathodJson.getJSONObject(i).getString("payMoney"));
                        Log.i("test", "payM_type:" + paymathodJson.getJSONObject(i).getString("payMathodInt")
                                + "    payM_price:" + paymathodJson.getJSONObject(i).getString("payMoney"));
                    } else {
                        if (unipayMoney > couponMoney) {
                            payMathodChild.put("payM_price", couponMoney + "");
                        } else {
                            payMathodChild.put("payM_price", unipayMoney + "");
                        }
                    }
                    payMathodChild.put("payM_payNO", paymathodJson.getJSONObject(i).getString("outTradeId"));
                    payMathodChild.put("payM_time", nowDate);
                    payMathodChild.put("payM_type", paymathodJson.getJSONObject(i).getString("payMathodInt"));
                    payMathodChild.put("store_id", payMsgJson.getString("stored_id"));
                    payMathodChild.put("targetid", payMsgJson.getString("targetid"));
                    arrays.put(payMathodChild);
                }
                // 优惠券抵扣
                if (couponJson != null && couponJson.getInt("code") != 0) {
                    // A scanned coupon with a non-zero code adds its own row with payM_type 15.
                    JSONObject coupon = new JSONObject();
                    coupon.put("payM_orderType", 1);
                    coupon.put("payM_moneyStatus", -1);
                    coupon.put("payM_accountType", 1);
                    coupon.put("payM_price", couponJson.getString("youhui"));
                    coupon.put("payM_time", nowDate);
                    coupon.put("payM_type", 15);
                    coupon.put("store_id", payMsgJson.getString("stored_id"));
                    coupon.put("targetid", payMsgJson.getString("targetid"));
                    arrays.put(coupon);
                }
                double shouchuMoney = 0;
                // Underpaid: 100 due with 60 paid gives status -1, 40 unpaid and an extra 40 row
                // with payM_type 8; otherwise status 0 with the receivable recorded as paid.
                if (unipayMoney > couponMoney) {
                    shouchuMoney = new BigDecimal(String.valueOf(unipayMoney)).subtract(new BigDecimal(String.valueOf(couponMoney))).doubleValue();
                    ivtfatherJson.put("ity_status", -1);
                    ivtfatherJson.put("ity_unpaidPrice", shouchuMoney);
                    ivtfatherJson.put("ity_paidPrice", couponMoney);
                    ivtfatherJson.put("gframe_price", couponMoney);
                    paidPrice = couponMoney;
                    // 未收款
                    JSONObject payMathodChild = new JSONObject();
                    payMathodChild.put("payM_orderType", 1);
                    payMathodChild.put("payM_moneyStatus", -1);
                    payMathodChild.put("payM_accountType", 1);
                    payMathodChild.put("payM_price", shouchuMoney + "");
                    payMathodChild.put("payM_time", nowDate);
                    payMathodChild.put("payM_type", 8);
                    payMathodChild.put("store_id", payMsgJson.getString("stored_id"));
                    payMathodChild.put("targetid", payMsgJson.getString("targetid"));
                    arrays.put(payMathodChild);
                    mChukujson.put("paymathod", arrays);
                } else {
                    shouchuMoney = new BigDecimal(String.valueOf(couponMoney)).subtract(new BigDecimal(String.valueOf(unipayMoney))).doubleValue();
                    ivtfatherJson.put("ity_status", 0);
                    ivtfatherJson.put("gframe_price", couponMoney);
                    ivtfatherJson.put("ity_paidPrice", payMsgJson.getDouble("paymoney"));//已收款
                    ivtfatherJson.put("ity_unpaidPrice", 0);//未成交
                    paidPrice = unipayMoney;
                }
                ivtfatherJson.put("hasPay", paidPrice);
                JSONArray array = new JSONArray();

                JSONArray uuidsArray = new JSONArray();
                View_vip view_vip = vip;

                // Walk-in sales have no vip, so no member record and no optist update are added.
                if (view_vip != null) {
                    if (view_vip.getBr_vip() != null) {
                        // The member score adds the paid amount, truncated to an integer: 59.9 on
                        // an old score of 10 gives 69.
                        if (view_vip.getBr_vip().getVip_score() == null) {
                            view_vip.getBr_vip().setVip_score(new BigDecimal(String.valueOf(paidPrice)).intValue());
                        } else {
                            view_vip.getBr_vip().setVip_score(new BigDecimal(String.valueOf(paidPrice))
                                    .add(new BigDecimal(String.valueOf(view_vip.getBr_vip().getVip_score()))).intValue());
                        }
                    }

                    JSONObject vipObject = new JSONObject();
                    vipObject.put("vip_id", view_vip.getVip_id());
                    vipObject.put("vip_tel", view_vip.getVip_tel());
                    vipObject.put("vip_type", view_vip.getVip_type());

                    String panmingSplite = "";
                    for (int i = 0; i < dataList.size(); i++) {
                        panmingSplite += dataList.get(i).getPingming() + "　";
                    }
                    vipObject.put("spendMark", panmingSplite);
                    vipObject.put("score", paidPrice);// 实收和应收的最小值
                    // vip_rank 2 is sent when isVipModel reads "1", which is also the default
                    // passed for a missing value.
                    if ("1".equals(StaticMethod.getNotEmptyKeyValue(ivtfatherJson, "isVipModel", "1"))) {
                        vipObject.put("vip_rank", 2);
                    }
                    if (isVipCharge) {
                        vipObject.put("yue", chargeMoney);
                    }
                    mChukujson.put("vip", vipObject);

                    if (payMsgJson.has("updateOpter")) {
                        array.put(payMsgJson.getJSONObject("updateOpter"));
                    }
                }

                // Each product carrying both serial arrays yields one update per serial: table
                // ContactUnicode for product type 5, otherwise Unicode, with status "4" kept and
                // anything else set to "2"; products lacking either array are skipped.
                for (int i = 0; i < dataList.size(); i++) {
                    if (TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(dataList.get(i).getJson(), "unicodearray", ""))
                            || TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(dataList.get(i).getJson(), "number_statusarray", ""))) {
                        continue;
                    }

                    JSONArray unicodearray = dataList.get(i).getJson().getJSONArray("unicodearray");
                    JSONArray numberarray = dataList.get(i).getJson().getJSONArray("number_statusarray");

                    for (int j = 0; j < unicodearray.length(); j++) {
                        JSONObject goodsObject = new JSONObject();
                        if (dataList.get(i).getType() == 5) {
                            goodsObject.put("tb", "ContactUnicode");
                        } else {
                            goodsObject.put("tb", "Unicode");
                        }

                        JSONObject objectUnicode = new JSONObject();

                        objectUnicode.put("saleDate", "'" + nowDate + "'");
                        if (!numberarray.getString(j).equals("4")) {
                            objectUnicode.put("number_status", "2");
                        } else {
                            objectUnicode.put("number_status", "4");
                        }
                        goodsObject.put("obj", objectUnicode);

                        goodsObject.put("where", " where unicode_code='" + unicodearray.getString(j) + " '");
                        uuidsArray.put(goodsObject);
                    }
                }

                // Only a coupon code other than "0" is attached; "0" is what the payment builders
                // set for an amount on slot 8.
                if (couponJson != null && !couponJson.getString("code").equals("0")) {
                    mChukujson.put("code", couponJson.getString("code"));
                }

                // Final payload: app id, the optional optist update in savearray, serial updates
                // in array and the payment rows in paymathod.
                mChukujson.put("appid", Application.getStore().getApp_id());
                mChukujson.put("savearray", array);
                mChukujson.put("array", uuidsArray);
                mChukujson.put("paymathod", arrays);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 校验验光师，不匹配时询问是否修改验光单
     */
    private void CheckOpter() {
        // Compares the optist on the optometry record with the operator chosen in LeftView; when
        // they differ and an operator is set, it asks whether to update the record, and confirming
        // stores an Optometry update in payMsgJson.updateOpter. The month shown is getMonth() + 1
        // because Date months start at 0, so index 2 prints 3.
        JSONObject optometryJson;
        try {
            optometryJson = new JSONObject(getIntent().getStringExtra("optometry"));
            int optometry_optistId = optometryJson.getInt("optometry_optistId");
            int Mopter = payMsgJson.getJSONObject("LeftView").getInt("opter_id");

            Date date = parseOptometryTime(optometryJson);
            final int optometry_id = optometryJson.getInt("optometry_id");

            String timeStr = "";
            if (date != null)
                timeStr = (date.getMonth() + 1) + getString(com.calnoto.managercloud5_0_2.R.string.yue) + date.getDate()
                        + getString(com.calnoto.managercloud5_0_2.R.string.ri);
            if (optometry_optistId != Mopter && Mopter != 0) {
                final int mOpter = Mopter;
                DialogUtil dialogUtil = new DialogUtil();
                String message = String.format(Locale.getDefault(),
                        getString(com.calnoto.managercloud5_0_2.R.string.yanGuangShiYvYanGuangDanZhongYanGuangShiBuPiPei_shiFouXiuGai_),
                        timeStr);
                dialogUtil.showHangDialog(message, PayJieSuan.this, new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        try {
                            JSONObject optometryChild = new JSONObject();
                            optometryChild.put("tb", "Optometry");

                            JSONObject chukuDataChild = new JSONObject();
                            chukuDataChild.put("optometry_optistId", mOpter);
                            optometryChild.put("obj", chukuDataChild);
                            optometryChild.put("where", " where optometry_id=" + optometry_id);
                            payMsgJson.put("updateOpter", optometryChild);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Object data) {
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 兼容 optometry 中验光时间可能是数字或字符串两种情况。
     */
    private Date parseOptometryTime(JSONObject json) {
        // Tries a numeric value first, then a numeric string, then the pattern yyyy-MM-dd
        // HH:mm:ss; zero, negative or unparsable values give null, so 0 fails the positive check
        // twice and then fails parsing.
        if (json == null || !json.has("optometry_time")) {
            return null;
        }
        try {
            long time = json.getLong("optometry_time");
            if (time > 0) {
                return new Date(time);
            }
        } catch (JSONException ignore) {
        }

        try {
            String raw = json.optString("optometry_time", "").trim();
            if (raw.isEmpty()) {
                return null;
            }
            try {
                long numericTime = Long.parseLong(raw);
                if (numericTime > 0) {
                    return new Date(numericTime);
                }
            } catch (NumberFormatException ignore) {
            }
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(raw);
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * 校验验光师后返回结算结果
     */
    private void CheckOpt(Intent in) {
        // Same check as CheckOpter, but it also closes the screen: a match, an unset operator or a
        // parse error return the result at once. On a mismatch the result waits for the dialog,
        // and confirming adds updateOpter and payMsgJson to the Intent; declining leaves the
        // screen open with no result set.
        JSONObject optometryJson;
        try {
            optometryJson = new JSONObject(getIntent().getStringExtra("optometry"));
            int optometry_optistId = optometryJson.getInt("optometry_optistId");
            int Mopter = payMsgJson.getJSONObject("LeftView").getInt("opter_id");

            Date date = parseOptometryTime(optometryJson);
            final int optometry_id = optometryJson.getInt("optometry_id");

            String timeStr = "";
            if (date != null)
                timeStr = (date.getMonth() + 1) + getString(com.calnoto.managercloud5_0_2.R.string.yue) + date.getDate()
                        + getString(com.calnoto.managercloud5_0_2.R.string.ri);
            if (optometry_optistId != Mopter && Mopter != 0) {
                final int mOpter = Mopter;
                DialogUtil dialogUtil = new DialogUtil();
                String message = String.format(Locale.getDefault(),
                        getString(com.calnoto.managercloud5_0_2.R.string.yanGuangShiYvYanGuangDanZhongYanGuangShiBuPiPei_shiFouXiuGai_),
                        timeStr);
                dialogUtil.showHangDialog(message, PayJieSuan.this, new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        try {
                            JSONObject optometryChild = new JSONObject();
                            optometryChild.put("tb", "Optometry");

                            JSONObject chukuDataChild = new JSONObject();
                            chukuDataChild.put("optometry_optistId", mOpter);
                            optometryChild.put("obj", chukuDataChild);
                            optometryChild.put("where", " where optometry_id=" + optometry_id);
                            payMsgJson.put("updateOpter", optometryChild);
                            in.putExtra("payMsgJson", payMsgJson.toString());
                            setResultWithAfterSale(257, in);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Object data) {
                    }
                });
            } else {
                setResultWithAfterSale(257, in);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            setResultWithAfterSale(257, in);
            finish();
        }
    }


    @Override
    protected void onChangeUserInfo(String uid) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    public void getOrderBySao(String code, String name) {
    }


    /**
     * Switches a connected secondary display to its client view when the given context is this
     * screen.
     */
    private void getActivityNameContext(Context context) {
        if (context instanceof PayJieSuan) {
            switchScreen();
        }
    }

    private void switchScreen() {
        if (Application.mPresentation != null) {
            Application.mPresentation.addClientview();
        }

    }

    /**
     * Undoes initData and intNewPayView: unregisters from EventBus and removes both listeners held
     * by Application and PayMethodData, stops pending payment requests and handler messages, and
     * returns the secondary display.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Application.removePaySettingListener(paySettingRefresh);
        PayMethodData.removeIconReadyListener(payIconRefresh);
        isJiesuan = false;
        ewmPayRefresh = false;
        dismissProgressQuietly(cancelDialog);
        // 离开界面时取消所有支付请求
        cancelAllPayNet();

        VolleyUtil.cancelAll(this);

        if (Application.mPresentation != null) {
            Application.mPresentation.backClientview();
        }
    }

    /**
     * Also drops queued mHandler work such as the delayed payment query and pending scan results.
     */
    private void cancelAllPayNet() {
        if (mIAlipayListener != null) ((NewAlipay) mIAlipayListener).removeAllNet();
        if (mWeChatPayListener != null) ((NewWeChatPay) mWeChatPayListener).removeAllNet();
        VolleyUtil.cancelAll(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 是否组合支付
     */
    public boolean isCombinePay = false;
    /**
     * 全单折扣
     */
    public double allDiscount = 10;
    /**
     * 一口价金额
     */
    public double yikoujiaMoney = -1;
    /**
     * 一口价优惠金额
     */
    public double yikoujiaYHMonry = 0;
    /**
     * outTradeId from the last getQrCode response; written into every payment entry and from there
     * into payM_payNO, and empty until a response arrives.
     */
    private String mOutTradeId = "";
    /**
     * Online result returned by submitData; the success callbacks replace it.
     */
    private JSONObject mResultJson = new JSONObject();

    /**
     * Handles a scanned coupon lookup; only NORMAL cards apply. DISCOUNT divides discount by 10
     * (85 → 8.5) and on confirm sets paymoney to paymoney × 8.5 / 10, so 200 becomes 170 with
     * youhui 30. CASH converts least_cost and reduce_cost from cents (10000 → 100.00) and
     * subtracts reduce_cost once paymoney reaches least_cost. Confirming resets the slots to the
     * new receivable; declining clears QuanJson.
     */
    @Override
    public void showQuan(String show) {
        JSONObject object = null;
        try {
            object = new JSONObject(show);
            QuanJson = new JSONObject();
            QuanJson.put("code", object.getString("code"));
            if (object.getString("card_status").equals("NORMAL")) {
                JSONObject cardJson = object.getJSONObject("card");

                if (cardJson.getString("card_type").equals("DISCOUNT")) {
                    JSONObject discountJson = cardJson.getJSONObject("discount");
                    final JSONObject base_info = discountJson.getJSONObject("base_info");
                    double discounts = new BigDecimal(String.valueOf(discountJson.getDouble("discount"))).divide(new BigDecimal("10")).doubleValue();
                    String title = base_info.getString("title");
                    String reminder = ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string._tiShi_colon_) + base_info.getString("sub_title") + ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string._jvTiJinEYiShuRuKuangNeiWeiZhun_);
                    QuanJson.put("discount", discounts);
                    QuanJson.put("title", base_info.getString("title"));
                    QuanJson.put("sub_title", base_info.getString("sub_title"));
                    QuanJson.put("brand_name", base_info.getString("brand_name"));
                    QuanJson.put("logo_url", base_info.getString("logo_url"));
                    QuanJson.put("card_type", cardJson.getString("card_type"));

                    new DialogUtil().showQuanDialog(title, reminder, context, true, String.valueOf(discounts), new CommonCallback<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            try {
                                BigDecimal decimal = new BigDecimal(String.valueOf(discounts));
                                BigDecimal decimal1 = new BigDecimal(String.valueOf(payMsgJson.getDouble("paymoney")));
                                double quanMonry = decimal1.multiply(decimal).divide(new BigDecimal(10)).doubleValue();
                                payMsgJson.put("paymoney", quanMonry);
                                double temp = decimal1.subtract(new BigDecimal(String.valueOf(quanMonry))).doubleValue();
                                QuanJson.put("youhui", temp);
                                lfc.tv_quan.setText(base_info.getString("title"));
                                payMsgJson.put("QuanJson", QuanJson);
                                clearZhifuAdapter();
                                calculateChange();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(Object data) {
                            QuanJson = null;
                        }
                    });
                } else if (cardJson.getString("card_type").equals("CASH")) {
                    JSONObject cashJson = cardJson.getJSONObject("cash");
                    final JSONObject base_info = cashJson.getJSONObject("base_info");
                    String title = base_info.getString("title");
                    double least_cost = new BigDecimal(String.valueOf(cashJson.getInt("least_cost"))).divide(new BigDecimal("100")).doubleValue();
                    double reduce_cost = new BigDecimal(String.valueOf(cashJson.getInt("reduce_cost"))).divide(new BigDecimal("100")).doubleValue();
                    String reminder = ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string._tiShi_colon_) + base_info.getString("sub_title") + ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string._jvTiJinEYiShuRuKuangNeiWeiZhun_);

                    if (payMsgJson.getDouble("paymoney") < least_cost) {
                        toast(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string._weiDaDaoManJianTiaoJian_));
                        return;
                    } else {
                        QuanJson.put("title", title);
                        QuanJson.put("sub_title", base_info.getString("sub_title"));
                        QuanJson.put("least_cost", least_cost);
                        QuanJson.put("reduce_cost", reduce_cost);
                        QuanJson.put("brand_name", base_info.getString("brand_name"));
                        QuanJson.put("logo_url", base_info.getString("logo_url"));
                        QuanJson.put("card_type", cardJson.getString("card_type"));
                        new DialogUtil().showQuanDialog(title, reminder, context, false, String.valueOf(reduce_cost), new CommonCallback<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                try {
                                    final double money = payMsgJson.getDouble("paymoney");
                                    final double monry = new BigDecimal(String.valueOf(money)).subtract(new BigDecimal(String.valueOf(reduce_cost))).doubleValue();
                                    payMsgJson.put("paymoney", monry);
                                    QuanJson.put("youhui", reduce_cost);
                                    payMsgJson.put("QuanJson", QuanJson);
                                    lfc.tv_quan.setText(base_info.getString("title"));

                                    clearZhifuAdapter();
                                    calculateChange();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(Object data) {
                                QuanJson = null;
                            }
                        });
                    }
                } else {
                    toast(getString(com.calnoto.managercloud5_0_2.R.string.dangQianYouHuiQuanWuXiao));
                    return;
                }

            } else {
                toast(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string._wuFaShiYongGaiYouHuiQuan_));
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Presenter callback with a generated QR: stores outTradeId, schedules a payment status query
     * on mHandler five seconds later (removed again by cancelAllPayNet) and shows the code as a
     * 200 × 200 bitmap.
     */
    @Override
    public void getQrCode(String code) {
        String ewmurl = "";
        try {
            JSONObject object = new JSONObject(code);
            ewmurl = object.getString("qrCode");
            mOutTradeId = object.getString("outTradeId");

            // 5秒后查询支付状态
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Ipay.queryPaySuccess(mOutTradeId, mSn);
                }
            }, 5000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bitmap ewmbit = null;
        try {
            ewmbit = ZXingUtils.Create2DCode(ewmurl, 200, 200);
            iv_pay_ewm.setVisibility(View.VISIBLE);
            iv_pay_ewm.setImageBitmap(ewmbit);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between single and combined payment and rebuilds the rows and default amounts for
     * the new mode before recomputing the totals.
     */
    public void ChangeCombinePayStatus(boolean isComBinePay) {
        this.isCombinePay = isComBinePay;
        intPayList();
        clearZhifuAdapter();
        if (isCombinePay) {
            clickWay(selectPayPosition);
        }
        calculateChange();
    }

    /**
     * Builds the exit confirmation from dialog_confirm_flat; OK stops pending payment work and
     * finishes, cancel only closes it, and touches outside are ignored.
     */
    private void initCancelDialogView() {
        View view = LayoutInflater.from(this).inflate(com.calnoto.managercloud5_0_2.R.layout.dialog_confirm_flat, null);

        TextView titleView = view.findViewById(com.calnoto.managercloud5_0_2.R.id.tv_confirm_title);
        TextView msgView = view.findViewById(com.calnoto.managercloud5_0_2.R.id.tv_confirm_msg);

        titleView.setText(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.tuiChuJieSuanMa_));
        msgView.setText(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.qingQueRenShiFouTuiChuJieSuan_));

        TextView okBtn = view.findViewById(com.calnoto.managercloud5_0_2.R.id.btn_confirm_ok);
        TextView cancelBtn = view.findViewById(com.calnoto.managercloud5_0_2.R.id.btn_confirm_cancel);
        okBtn.setText(ResourcesUtils.getString(com.dorvinix.printtest.R.string.queDing));
        cancelBtn.setText(ResourcesUtils.getString(com.wp.printlibrary.R.string.qvXiao));

        cancelDialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        cancelDialog.setCanceledOnTouchOutside(false);

        okBtn.setOnClickListener(v -> {
            cancelDialog.dismiss();
            cancelAllPayNet();
            finish();
        });

        cancelBtn.setOnClickListener(v -> cancelDialog.dismiss());
    }

    /**
     * Back does not close the screen itself: it toggles the confirmation dialog, whose OK button
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (!cancelDialog.isShowing()) {
            cancelDialog.show();
        } else {
            cancelDialog.dismiss();
        }
    }

    /**
     * Opens the after-sale picker with customer name, phone and subject, passing copies of the
     * current choice as both preselected and selected, so the picker cannot alter these lists
     * directly.
     */
    public void openAfterSalePicker() {
        Bundle bundle = new Bundle();
        String name = "";
        String tel = "";
        if (vip != null) {
            name = TextUtils.isEmpty(vip.getCustomer_name()) ? "" : vip.getCustomer_name();
            tel = TextUtils.isEmpty(vip.getVip_tel()) ? "" : vip.getVip_tel();
        }
        bundle.putString("aftersale_extra_customer_name", name);
        bundle.putString("aftersale_extra_customer_tel", tel);
        String subject = payMsgJson != null ? payMsgJson.optString("subject", "") : "";
        bundle.putString("aftersale_extra_goods_summary", subject);
        bundle.putStringArrayList("aftersale_extra_preselect_categories", new ArrayList<>(mAfterSaleCategories));
        bundle.putStringArrayList("aftersale_extra_selected_categories", new ArrayList<>(mAfterSaleCategories));
        bundle.putStringArrayList("aftersale_extra_selected_template_codes", new ArrayList<>(mAfterSaleTemplateCodes));
        try {
            startActivityForResult(AfterSalePolicySelectActivity.class, bundle, REQ_AFTERSALE);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("无法打开售后政策配置页，请重试");
        }
    }

    /**
     * Only an OK result with data replaces both lists; an absent extra clears the corresponding
     * list, and the panel is redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_AFTERSALE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> cats = data.getStringArrayListExtra("aftersale_result_categories");
            ArrayList<String> ids = data.getStringArrayListExtra("aftersale_result_template_codes");
            mAfterSaleCategories.clear();
            if (cats != null)
                mAfterSaleCategories.addAll(cats);
            mAfterSaleTemplateCodes.clear();
            if (ids != null)
                mAfterSaleTemplateCodes.addAll(ids);
            if (lfc != null)
                lfc.renderAfterSale(mAfterSaleCategories, mAfterSaleTemplateCodes);
        }
    }

    /**
     * Every result Intent carries copies of the after-sale choice, so the caller sees the latest
     * picker result.
     */
    private void setResultWithAfterSale(int resultCode, Intent data) {
        if (data != null) {
            data.putStringArrayListExtra("aftersale_result_categories", new ArrayList<>(mAfterSaleCategories));
            data.putStringArrayListExtra("aftersale_result_template_codes", new ArrayList<>(mAfterSaleTemplateCodes));
        }
        setResult(resultCode, data);
    }

    /**
     * Created during construction with the no-argument constructor, so it runs on the looper of
     * the thread that builds the activity. Message 804 re-requests payment when ewmPayRefresh is
     * false; scanner results either pay by customer code or look up a coupon.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 804:
                    // Acts once per cleared flag: cancels the pending trade, renews the trade
                    // number and continues through payGoOn.
                    if (false == ewmPayRefresh) {
                        ewmPayRefresh = true;
                        ToastUtils.toastAndSpeck(ResourcesUtils.getString(com.calnoto.managercloud5_0_2.R.string.zhiFuYiShuaXin));
                        Ipay.removeNet();
                        Ipay.tradeCancel();
                        changeSaoMaAndZhiFuMa(1);
                        payGoOn(payGoOnBean, payGoOnIndex);
                    }
                    break;
                case DealScan.MSG_SCAN_RESULT:
                    DealScan.DDDInfo dInfo = (DealScan.DDDInfo) msg.obj;
                    // A scan becomes a payment only while waiting, with a model present and a
                    // positive amount.
                    if (isJiesuan == true && (mIAlipayListener != null || mWeChatPayListener != null) && paymoney > 0) {
                        try {
                            // 微信付款码
                            if (1003 == payTypeId) {
                                // Amount in fen, 12.34 becoming 1234.
                                String fen = String.valueOf(Math.round(paymoney * 100));
                                if (payMsgJson.has("isOther")) {
                                    mWeChatPayListener.weChatPay(dInfo.getResult(), fen, mChukujson, true);
                                } else {
                                    mWeChatPayListener.weChatPay(dInfo.getResult(), fen, mChukujson, false);
                                }
                            }
                            // 支付宝付款码
                            else if (1004 == payTypeId) {
                                if (payMsgJson.has("isOther")) {
                                    mIAlipayListener.aliPay(targetid,
                                            payMsgJson.getString("body"), payMsgJson.getString("subject"),
                                            payMsgJson.getString("outTradeNo"), paymoney,
                                            dInfo.getResult(), mChukujson, true);
                                } else {
                                    mIAlipayListener.aliPay(targetid,
                                            payMsgJson.getString("body"), payMsgJson.getString("subject"),
                                            payMsgJson.getString("outTradeNo"), paymoney,
                                            dInfo.getResult(), mChukujson, false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Outside a payment wait a scan is a coupon code, looked up only if no
                        // coupon is applied yet.
                        if (payMsgJson.has("QuanJson")) {

                        } else {
                            mPresenter.getQuan(dInfo.getResult());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Declared after mHandler so that field is already initialised when passed in, since fields
     * initialise in textual order.
     */
    private DealScan dealScan = new DealScan(mHandler);
    private String paidPrice = "";

}
