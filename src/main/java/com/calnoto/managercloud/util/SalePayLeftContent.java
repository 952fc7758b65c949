/*
 * Builds and runs the left panel of a sale checkout screen. It shows the customer card, the staff
 * pickers, pickup time, promotion and remark fields, whole-order discount and rounding controls,
 * VIP tags and after-sale labels. The host context is cast to PayJieSuan for shared payment state.
 * The discount and rounding actions write into its payMsgJson, allDiscount and yikoujia fields,
 * then call clearZhifuAdapter and calculateChange. getView inflates the layout on the first call
 * and wires views, dialogs, listeners, customer text and a tag request, in that order. getStr
 * later reads the chosen staff, time and remarks back as JSON, and discounts below the server's
 * st32 value go through a QR-code permission request that is polled until approval or timeout.
 */
package com.calnoto.managercloud.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.ui.aftersale.AfterSaleRepository;
import com.calnoto.managercloud.ui.sale.SaleActivity;
import com.calnoto.managercloud.util.paymodel.PayJieSuan;
import com.calnoto.managercloud.view.CustomDatePicker;
import com.calnoto.managercloud.view.TagFlowLayout;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.google.zxing.WriterException;
import com.selrilio.android.common.utils.MoneyUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ToastUtils;
import com.selrilio.android.common.utils.ZXingUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the shared click listener for the pickup time, promotion, rounding and discount
 * controls; onClick dispatches by view id.
 */
public class SalePayLeftContent implements View.OnClickListener {
    private ImageView iv_vip;          // 头像
    private ImageView vip_rank;        // 会员等级图标
    private TextView vip_name;        // 姓名

    private TextView tv_yue;
    private TextView tv_jifen;
    private TextView tv_total_consume;
    private LinearLayout ll_vip_hearts;
    private TextView[] tv_hearts;
    private TextView tv_tel;          // 联系方式
    private TextView tv_kahao;        //卡号

    private Spinner spinner_yanguang;       //验光师
    private Spinner spinner_seller;         //销售人
    private Spinner spinner_cashier;        //收银
    private EditText spinner_time;           //取货时间
    private EditText spinner_vd;            //优惠活动
    private EditText edt_beizhu;            //备注
    public LinearLayout linear_zkml;
    public LinearLayout linear_other;
    public TextView tv_quan;                //优惠券
    private Button btn_moling;              //抹零
    public Button btn_zhekou;               //折扣
    private TagFlowLayout ll_vip_tag_flow;  // VIP 标签展示
    private TextView tv_vip_tag_empty;      // 空状态
    private TextView tv_vip_tag_count;      // 标签数量
    private TextView btn_add_vip_tag;       // +
    private TextView tv_aftersale_empty;    // 售后空状态
    private TextView tv_aftersale_state;    // 售后配置状态文字
    private TextView btn_aftersale_config;  // 售后配置按钮
    private TagFlowLayout ll_aftersale_flow; // 售后标签/模板标签展示
    /**
     * Parallel lists: the same index in mVipTagIds and mVipTagNames is one tag. collectVipTags and
     * saveVipTags always add to both together; renderVipTags draws the names, and the count shown
     * uses the ids.
     */
    private final List<Long> mVipTagIds = new ArrayList<>();
    private final List<String> mVipTagNames = new ArrayList<>();
    /**
     * Maps a template code to its display name, filled from AfterSaleRepository.buildTemplateMap;
     * templateDisplayName falls back to the raw code when a code has no entry.
     */
    private final Map<String, String> mTemplateNames = new HashMap<>();
    /**
     * Set to true before the first template-list request and never reset, so each instance asks
     * for template names at most once, even when that request fails.
     */
    private boolean mTemplateNameRequested = false;

    /**
     * Own copies of the last after-sale selection, kept so that template names arriving later can
     * re-render the chips without the caller passing the selection again.
     */
    private final List<String> mLastAfterSaleCategories = new ArrayList<>();
    private final List<String> mLastAfterSaleTemplateCodes = new ArrayList<>();

    /**
     * Machine value from PickupTimePicker, while spinner_time shows the human label; getStr sends
     * this value when it is set and the label text otherwise.
     */
    private String mPickupTimeValue = "";

    private CustomDatePicker customDatePicker1;

    TextView iv_ticheng;
    CheckBox cb_check;
    ToggleButton tb_combine_pay;

    /**
     * Indexes into ShopDate.ZHIYUANLIST. opterposition is -1 when the leading "from prescription"
     * entry of the optometrist spinner is chosen.
     */
    private int sellposition = 0;
    private int opterposition = 0;
    private int cashierPositon = 0;

    /**
     * User id as a string; when non-empty, initListener parses it with Integer.valueOf and
     * preselects that user as seller and cashier.
     */
    private String ity_operatPerson2 = "";
    private ArrayAdapter<String> optadaper;
    private ArrayAdapter<String> selladapter;
    private ArrayAdapter<String> cashierAdapter;
    private List<String> sellyuangong = new ArrayList<>();
    private List<String> sellCashier = new ArrayList<>();
    private List<String> optyuangong = new ArrayList<>();
    private String optometry;
    /**
     * Commission flag sent as ity_tc: 0 while the checkbox is checked (and before it is touched),
     * -1 once it is unchecked.
     */
    private int isChecked = 0;

    private Dialog mRequestPermissonDialog;
    /**
     * Polling machinery for the discount permission request; timeToRefresh replaces all three each
     * time a new request starts.
     */
    private TimerTask task;
    private Timer timer;
    private Handler mHandler;

    /**
     * Comma-joined history of every whole-order discount applied and of every amount subtracted,
     * e.g. "9.0,8.0". It is seeded from the order's ivtfather object and written back to it after
     * each change.
     */
    String MoreDiscount = "", SubstractPrice = "";   //多个折扣
    /**
     * Cumulative whole-order discount on a scale of 10, where 10 means no discount; each new
     * discount is multiplied into it.
     */
    double allDiscount = 0;
    double discount, substractPrice;        // 整单折扣,  整单金额减免
    /**
     * Counts polling ticks for the permission request; it is reset to 0 on approval, cancel and
     * refresh, and reaching 15 stops the polling.
     */
    private int i = 0;
    /**
     * url is encoded into the permission QR code; discountUuid identifies that request when
     * polling its status.
     */
    String url, discountUuid;
    String uuid;

    /**
     * Parsed form of the optometry string; it stays null when that string is empty.
     */
    private JSONObject json;

    //对话框界面
    AlertDialog dialog;
    Button btn_cancle, btn_determine;
    EditText et_allDiscount;
    TextView tv_dialogTitle, tv_tip;
    ImageButton ib_cancle;
    ImageView img_qrcode;
    LinearLayoutCompat ll_refresh;

    View dialog_view;
    public Context context;
    public View_vip vip;
    public View view;
    /**
     * Order amount before discount or rounding, set by the caller; it is the base for paymoney and
     * for the yikoujia difference.
     */
    public double goodsMoney;
    Locale curLocale;
    /**
     * 1 when the UI locale is not simplified Chinese; it is passed through to the discount dialog.
     */
    int zyw = 0;

    /**
     * Only stores its inputs; no views exist until getView. The locale test compares string
     * prefixes against the zh_CN form, so "en_US" and also "zh_TW" set zyw to 1.
     */
    public SalePayLeftContent(Context context, View_vip vip, String optometry, String ity_operatPerson2) {

        this.context = context;
        this.vip = vip;
        this.optometry = optometry;
        this.ity_operatPerson2 = ity_operatPerson2;
        curLocale = context.getResources().getConfiguration().locale;
        //判断是否为非中文语言环境
        if (!curLocale.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {
            zyw = 1;
        }
    }

    /**
     * Inflates on demand and then returns the same view on every later call, so the setup in
     * creatview runs once per instance.
     */
    public View getView() {
        if (view == null) {
            creatview(context);
        }
        return view;
    }

    /**
     * Order matters: initView must fill the view fields before the listener, text and tag steps
     * use them. initDialogView casts context to Activity. loadVipTagState comes last because it
     * renders into the tag views that initView found.
     */
    private void creatview(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.sale_left_paylayout, null);
        initView();
        initDialogView();
        initListener();
        setText();
        loadVipTagState();
    }

    /**
     * Builds the three staff lists from ShopDate.ZHIYUANLIST. The optometrist list gets an extra
     * leading "from prescription" item, so its spinner positions are one ahead of the list index.
     * Seller and cashier default to the user matching ity_operatPerson2, or to the logged-in user
     * when no id was passed, and stay at 0 when no one matches. When several entries match, the
     * last one wins.
     */
    private void initListener() {

        try {
            if (!TextUtils.isEmpty(optometry)) {
                json = new JSONObject(optometry);
            }

            spinner_time.setOnClickListener(this);
            spinner_vd.setOnClickListener(this);
            btn_moling.setOnClickListener(this);
            btn_zhekou.setOnClickListener(this);

            // This leading entry is why the optometrist spinner selects opterIndex + 1, and why
            // its listener subtracts 1.
            optyuangong.add(ResourcesUtils.getString(R.string.laiZiChuFang));
            int opterIndex = -1;
            for (int i = 0; i < ShopDate.ZHIYUANLIST.size(); i++) {
                //传了操作员的id则默认选中该操作员
                if (!TextUtils.isEmpty(ity_operatPerson2)) {
                    if (ShopDate.ZHIYUANLIST.get(i).getUser_id().equals(Integer.valueOf(ity_operatPerson2))) {
                        sellposition = i;
                        cashierPositon = i;
                    }
                } else {
                    //没有传操作员id，默认选中登录的人
                    if (Application.getCurrentUser().getUser_id().equals(ShopDate.ZHIYUANLIST.get(i).getUser_id())) {
                        sellposition = i;
                        cashierPositon = i;
                    }
                }
                // Matches the staff member against optometry_optistId from the optometry JSON;
                // opterIndex stays -1 when there is no JSON or no match, which selects the "from
                // prescription" entry.
                if (json != null && !TextUtils.isEmpty(json.getString("optometry_optistId")) && ShopDate.ZHIYUANLIST.get(i).getUser_id().equals(json.getInt("optometry_optistId"))) {
                    opterposition = i;
                    opterIndex = i;
                }

                optyuangong.add(ShopDate.ZHIYUANLIST.get(i).getUser_realname());
                sellyuangong.add(ShopDate.ZHIYUANLIST.get(i).getUser_realname());
                sellCashier.add(ShopDate.ZHIYUANLIST.get(i).getUser_realname());
            }
            optadaper = new ArrayAdapter<>(context, R.layout.op_opter_spinner, optyuangong);
            selladapter = new ArrayAdapter<>(context, R.layout.op_opter_spinner, sellyuangong);
            spinner_seller.setAdapter(selladapter);
            cashierAdapter = new ArrayAdapter<>(context, R.layout.op_opter_spinner, sellCashier);
            spinner_cashier.setAdapter(cashierAdapter);
            spinner_yanguang.setAdapter(optadaper);
            spinner_seller.setSelection(sellposition, true);
            spinner_cashier.setSelection(cashierPositon, true);
            // 第 0 项为“来自处方”
            spinner_yanguang.setSelection(opterIndex != -1 ? opterIndex + 1 : 0, true);

            spinner_seller.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Seller and cashier spinners have no extra entry, so their spinner position
                    // is used directly as the ZHIYUANLIST index.
                    sellposition = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spinner_cashier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    cashierPositon = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spinner_yanguang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Undoes the one-item shift: choosing spinner item 3 stores list index 2, and
                    // choosing item 0 ("from prescription") stores -1, which getStr sends as
                    // opter_id 0.
                    opterposition = i - 1;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the customer card. Without a vip it shows the anonymous-customer name, zero balance,
     * score and spend, empty heart slots, no rank and "none" for card and phone.
     */
    private void setText() {
        if (vip == null) {
            vip_name.setText(ResourcesUtils.getString(R.string.niMingGuKe));
            tv_yue.setText("0.00");
            tv_jifen.setText("0.0");
            tv_total_consume.setText("0.00");
            ll_vip_hearts.setVisibility(View.VISIBLE);
            VipHeartUtils.renderHeartSlots(tv_hearts, "0");
            tv_kahao.setText(ResourcesUtils.getString(R.string.zanWu));
            vip_rank.setBackground(null);
            tv_tel.setText(ResourcesUtils.getString(R.string.zanWu));
            iv_vip.setBackgroundResource(R.drawable.ic_vip_man);
        } else {
            vip_name.setText(vip.getCustomer_name());

            // Balance and score fall back to "0.00" and "0.0" when br_vip or the value is missing;
            // the balance is parsed as a double before formatting.
            tv_yue.setText(vip.getBr_vip() == null || vip.getBr_vip().getVip_yue() == null ? "0.00" : StaticMethod.doubleToString(Double.valueOf(vip.getBr_vip().getVip_yue()).doubleValue()));
            tv_jifen.setText(vip.getBr_vip() == null || vip.getBr_vip().getVip_score() == null ? "0.0" : "" + vip.getBr_vip().getVip_score());
            tv_total_consume.setText(formatTotalConsume(vip.getVip_total_consume()));
            ll_vip_hearts.setVisibility(View.VISIBLE);
            VipHeartUtils.renderHeartSlots(tv_hearts, vip.getVip_total_consume());

            tv_kahao.setText(vip.getBr_vip() == null ? ResourcesUtils.getString(R.string.zanWu) : vip.getBr_vip().getVip_cardId());
            vip_rank.setBackground(SaleActivity.getVipRankDrawable(vip.getVip_rank()));
            tv_tel.setText(vip.getVip_tel());
            // Only "1" picks the male avatar; null, "2" and any other value all show the female
            // one.
            if (vip.getCustomer_sex() == null) {
                iv_vip.setBackgroundResource(R.drawable.ic_vip_woman);
            } else if (vip.getCustomer_sex().equals("1")) {
                iv_vip.setBackgroundResource(R.drawable.ic_vip_man);
            } else if (vip.getCustomer_sex().equals("2")) {
                iv_vip.setBackgroundResource(R.drawable.ic_vip_woman);
            } else {
                iv_vip.setBackgroundResource(R.drawable.ic_vip_woman);
            }
        }
    }

    /**
     * Text that cannot be parsed, including null or empty, is treated as 0 before formatting by
     * StaticMethod.doubleToString.
     */
    private String formatTotalConsume(String value) {
        return StaticMethod.doubleToString(VipHeartUtils.parseDoubleSafe(value, 0d));
    }

    /**
     * Looks up every widget of the inflated layout. The five heart TextViews form the fixed slot
     * array given to VipHeartUtils. The tag and after-sale buttons are null-checked before
     * listeners attach, matching the null checks in their render methods, while the commission
     * checkbox and the combined-pay toggle are assumed present.
     */
    private void initView() {
        //会员信息界面
        iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
        vip_rank = (ImageView) view.findViewById(R.id.vip_rank);
        vip_name = (TextView) view.findViewById(R.id.vip_name);
        tv_yue = (TextView) view.findViewById(R.id.tv_yue);
        tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
        tv_total_consume = (TextView) view.findViewById(R.id.tv_total_consume);
        ll_vip_hearts = (LinearLayout) view.findViewById(R.id.ll_vip_hearts);
        tv_hearts = new TextView[]{
                (TextView) view.findViewById(R.id.tv_heart_1),
                (TextView) view.findViewById(R.id.tv_heart_2),
                (TextView) view.findViewById(R.id.tv_heart_3),
                (TextView) view.findViewById(R.id.tv_heart_4),
                (TextView) view.findViewById(R.id.tv_heart_5)
        };
        tv_tel = (TextView) view.findViewById(R.id.tv_tel);
        tv_kahao = (TextView) view.findViewById(R.id.tv_kahao);

        spinner_yanguang = (Spinner) view.findViewById(R.id.spinner_yanguang);   //验光师
        spinner_seller = (Spinner) view.findViewById(R.id.spinner_seller);   //销售员
        spinner_cashier = (Spinner) view.findViewById(R.id.spinner_cashier);   //收银
        spinner_time = (EditText) view.findViewById(R.id.spinner_time);      //取货时间
        spinner_vd = (EditText) view.findViewById(R.id.spinner_vd);         //优惠
        edt_beizhu = (EditText) view.findViewById(R.id.edt_beizhu);         //备注
        tv_quan = (TextView) view.findViewById(R.id.tv_quan);         //优惠券
        btn_moling = (Button) view.findViewById(R.id.btn_moling);//抹零
        btn_zhekou = (Button) view.findViewById(R.id.btn_zhekou);//折扣
        linear_zkml = (LinearLayout) view.findViewById(R.id.linear_zkml);
        linear_other = (LinearLayout) view.findViewById(R.id.linear_other);
        ll_vip_tag_flow = (TagFlowLayout) view.findViewById(R.id.ll_vip_tag_flow);
        tv_vip_tag_empty = (TextView) view.findViewById(R.id.tv_vip_tag_empty);
        tv_vip_tag_count = (TextView) view.findViewById(R.id.tv_vip_tag_count);
        btn_add_vip_tag = (TextView) view.findViewById(R.id.btn_add_vip_tag);
        ll_aftersale_flow = (TagFlowLayout) view.findViewById(R.id.ll_aftersale_flow);
        tv_aftersale_empty = (TextView) view.findViewById(R.id.tv_aftersale_empty);
        tv_aftersale_state = (TextView) view.findViewById(R.id.tv_aftersale_state);
        btn_aftersale_config = (TextView) view.findViewById(R.id.btn_aftersale_config);
        if (btn_add_vip_tag != null) {
            btn_add_vip_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddVipTagClick();
                }
            });
        }
        if (btn_aftersale_config != null) {
            btn_aftersale_config.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAfterSaleConfigClick();
                }
            });
        }

        iv_ticheng = (TextView) view.findViewById(R.id.iv_ticheng);
        cb_check = (CheckBox) view.findViewById(R.id.cb_check);
        // Keeps isChecked and the commission label in step with the checkbox.
        cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isChecked = 0;
                    iv_ticheng.setText(ResourcesUtils.getString(R.string._youTiCheng_));
                } else {
                    isChecked = -1;
                    iv_ticheng.setText(ResourcesUtils.getString(R.string._wuTiCheng_));
                }
            }
        });

        tb_combine_pay = (ToggleButton) view.findViewById(R.id.tb_combine_pay);
        // Forwards each toggle state to the host, so this panel only works inside a PayJieSuan
        // context.
        tb_combine_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ((PayJieSuan) context).ChangeCombinePayStatus(b);
            }
        });
    }

    //选择取货时间
    private void showTimeDialog() {
        // Without an Activity context the picker is not shown. The callback stores the value for
        // getStr and shows the label in the field.
        Activity act = context instanceof Activity ? (Activity) context : null;
        if (act == null) return;

        PickupTimePicker.show(act, mPickupTimeValue, new PickupTimePicker.Callback() {
            @Override
            public void onPicked(String label, String value) {
                mPickupTimeValue = value;
                spinner_time.setText(label);
            }
        });
    }

    //获取界面输入的数据
    public JSONObject getStr() {
        // Collects the panel's inputs for the order. For example, seller index 2 in a five-person
        // staff list sends that member's user id as sell_id, while -1 or an index past the end
        // sends 0.
        JSONObject js = new JSONObject();
        try {
            // The size checks also cover a staff list that became shorter after a position was
            // stored.
            if (opterposition != -1 && ShopDate.ZHIYUANLIST.size() > opterposition) {
                js.put("opter_id", ShopDate.ZHIYUANLIST.get(opterposition).getUser_id());
            } else {
                js.put("opter_id", 0);
            }

            if (sellposition != -1 && ShopDate.ZHIYUANLIST.size() > sellposition) {
                js.put("sell_id", ShopDate.ZHIYUANLIST.get(sellposition).getUser_id());
            } else {
                js.put("sell_id", 0);
            }

            if (cashierPositon != -1 && ShopDate.ZHIYUANLIST.size() > cashierPositon) {
                js.put("cashier_id", ShopDate.ZHIYUANLIST.get(cashierPositon).getUser_id());
            } else {
                js.put("cashier_id", 0);
            }

            // Prefers the picker's value, and falls back to whatever text the field shows when no
            // value was picked.
            js.put("Qtimes", TextUtils.isEmpty(mPickupTimeValue) ? spinner_time.getText().toString() : mPickupTimeValue);
            js.put("sell_vd", spinner_vd.getText().toString());
            js.put("sellRemark", edt_beizhu.getText().toString());

            js.put("ity_tc", isChecked);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return js;
    }

    /**
     * Opens the whole-order discount dialog from the current cumulative discount. The server's
     * st32 value decides what happens next: if it is empty or "0", or the new discount is not
     * below it, the discount is applied at once; otherwise the permission flow starts.
     */
    public void showAllDiscount() {
        allDiscount = ((PayJieSuan) context).allDiscount;

        // A fixed total set through the rounding dialog (yikoujiaMoney other than -1) blocks
        // whole-order discounts until it is cleared.
        if (((PayJieSuan) context).yikoujiaMoney != -1) {
            PayJieSuan.toast(ResourcesUtils.getString(R.string._yiSheZhiYiKouJia_));
            return;
        }

        new DialogUtil().showDiscountsDialog(context, goodsMoney, ((PayJieSuan) context).allDiscount, zyw, new CommonCallback<java.lang.Object>() {
            @Override
            public void onSuccess(java.lang.Object result) {
                try {
                    // Seeds the history strings from the order when present, so new entries are
                    // appended to what is already stored instead of replacing it.
                    if (((PayJieSuan) context).payMsgJson.getJSONObject("chukuJson").getJSONObject("ivtfather").has("ity_mutil_discount")) {
                        MoreDiscount = ((PayJieSuan) context).payMsgJson.getJSONObject("chukuJson").getJSONObject("ivtfather").getString("ity_mutil_discount");
                        SubstractPrice = ((PayJieSuan) context).payMsgJson.getJSONObject("chukuJson").getJSONObject("ivtfather").getString("ity_mutil_disprice");
                    }

                    // The dialog returns JSON with the new discount on the 10 scale and the amount
                    // it subtracts.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    discount = jsonObject.getDouble("discount");
                    substractPrice = jsonObject.getDouble("substractPrice");
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        // Request with code A11 whose accesstoken text selects st32 for the
                        // current store and user from tb_authority; the reply's data[0].st32 is
                        // the threshold used below.
                        jsonObject1.put("accesstoken", "SELECT st32 from tb_authority where store_id = " +
                                Application.getStoreId() + " and user_id = " + Application.getCurrentUserId());
                        jsonObject1.put("code", "A11");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    new DWNet().loadNetPostUS("http://api.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
                        @Override
                        public void onSuccess(java.lang.Object o) {
                            try {
                                JSONObject object = new JSONObject(o.toString());
                                if ("400".equals(object.getString("code"))) {
                                    ToastUtils.showToast("网络异常, 请重试");
                                } else if ("200".equals(object.getString("code"))) {

                                    String st32 = object.getJSONArray("data").getJSONObject(0).getString("st32");
                                    // An empty or "0" st32 is treated as no limit, and the
                                    // discount is applied straight away.
                                    if ("".equals(st32) || "0".equals(st32)) {
                                        if (((PayJieSuan) context).allDiscount != 10) {
                                            // Combines discounts multiplicatively. For example, an
                                            // existing 8.0 and a new 9.0 give 8.0 × 9 = 72.0, and
                                            // dividing by 10 gives 7.2. divide(…, 2) keeps the
                                            // product's scale and uses rounding mode 2 (ceiling).
                                            // When the current discount is exactly 10, the new one
                                            // is taken as is.
                                            allDiscount = Double.valueOf(MoneyUtils.getNiceRound(new BigDecimal(String.valueOf(allDiscount))
                                                    .multiply(new BigDecimal(discount))
                                                    .divide(new BigDecimal("10"), 2).toString()));
                                        } else {
                                            allDiscount = discount;
                                        }
                                        // The first entry starts the history; later entries are
                                        // appended after a comma.
                                        if (TextUtils.isEmpty(MoreDiscount)) {
                                            MoreDiscount = String.valueOf(discount);
                                            SubstractPrice = "" + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                                        } else {
                                            MoreDiscount = MoreDiscount + "," + discount;
                                            SubstractPrice = SubstractPrice + "," + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                                        }

                                        // Payable amount = goodsMoney × allDiscount / 10; e.g. 200
                                        // × 7.2 / 10 = 144. Dividing by 10 always terminates, so
                                        // the divide without a rounding mode cannot fail here.
                                        BigDecimal germanTotal = new BigDecimal(String.valueOf(allDiscount));
                                        double zhekouAllMoney = new BigDecimal(String.valueOf(goodsMoney))
                                                .multiply(germanTotal).divide(new BigDecimal(String.valueOf(10))).doubleValue();
                                        ((PayJieSuan) context).payMsgJson.put("paymoney", zhekouAllMoney);
                                        ((PayJieSuan) context).payMsgJson.put("allDiscount", allDiscount);

                                        ((PayJieSuan) context).payMsgJson.getJSONObject("chukuJson").getJSONObject("ivtfather").put("ity_mutil_discount", MoreDiscount);
                                        ((PayJieSuan) context).payMsgJson.getJSONObject("chukuJson").getJSONObject("ivtfather").put("ity_mutil_disprice", SubstractPrice);

                                        ((PayJieSuan) context).clearZhifuAdapter();
                                        ((PayJieSuan) context).calculateChange();

                                        ((PayJieSuan) context).allDiscount = allDiscount;
                                        // Shows the cumulative discount followed by the localized
                                        // "zhe" suffix, then closes the shared dialog field.
                                        btn_zhekou.setText(allDiscount + ResourcesUtils.getString(R.string.zhe));
                                        dialog.dismiss();
                                    } else if (!"".equals(st32) && discount < Double.parseDouble(st32)) {
                                        createDiscountPermission(discount);
                                    } else {
                                        if (((PayJieSuan) context).allDiscount != 10) {
                                            allDiscount = Double.valueOf(MoneyUtils.getNiceRound(new BigDecimal(String.valueOf(allDiscount))
                                                    .multiply(new BigDecimal(discount))
                                                    .divide(new BigDecimal("10"), 2).toString()));
                                        } else {
                                            allDiscount = discount;
                                        }
                                        if (TextUtils.isEmpty(MoreDiscount)) {
                                            MoreDiscount = String.valueOf(discount);
                                            SubstractPrice = "" + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                                        } else {
                                            MoreDiscount = MoreDiscount + "," + discount;
                                            SubstractPrice = SubstractPrice + "," + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                                        }

                                        BigDecimal germanTotal = new BigDecimal(String.valueOf(allDiscount));
                                        double zhekouAllMoney = new BigDecimal(String.valueOf(goodsMoney)).multiply(germanTotal).divide(new BigDecimal(String.valueOf(10))).doubleValue();
                                        ((PayJieSuan) context).payMsgJson.put("paymoney", zhekouAllMoney);
                                        ((PayJieSuan) context).payMsgJson.put("allDiscount", allDiscount);

                                        ((PayJieSuan) context).payMsgJson.getJSONObject("chukuJson").getJSONObject("ivtfather").put("ity_mutil_discount", MoreDiscount);
                                        ((PayJieSuan) context).payMsgJson.getJSONObject("chukuJson").getJSONObject("ivtfather").put("ity_mutil_disprice", SubstractPrice);

                                        ((PayJieSuan) context).clearZhifuAdapter();
                                        ((PayJieSuan) context).calculateChange();

                                        ((PayJieSuan) context).allDiscount = allDiscount;
                                        btn_zhekou.setText(allDiscount + ResourcesUtils.getString(R.string.zhe));
                                        dialog.dismiss();
                                    }
                                } else {
                                    ToastUtils.showToast("网络异常, 请重试");
                                }
                            } catch (JSONException e) {
                                // Parse failures are reported to Bugly and otherwise ignored,
                                // which leaves the order unchanged.
                                CrashReport.postCatchedException(e);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(java.lang.Object o) {
                            ToastUtils.showToast("网络异常, 请重试");
                        }
                    }, jsonObject1, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(java.lang.Object o) {

            }
        });
    }

    /**
     * Posts the user, store and requested discount to obtain a request url and uuid. It then shows
     * the url as a 352×352 QR code and polls the request status every 3 seconds, starting after 3
     * seconds. The dialog is shown, then sized from dimens, given the inflated layout as its
     * window content and made to ignore touches outside it.
     */
    private void createDiscountPermission(final double discount) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", Application.getCurrentUserId());
            jsonObject.put("storeId", Application.getStoreId());
            jsonObject.put("title", "需要申请的折扣为: " + discount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet().loadNetPostUS("http://api.example/android/getDiscountUUID.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(java.lang.Object o) {
                try {
                    JSONObject jsonObject1 = new JSONObject(o.toString());
                    if ("400".equals(jsonObject1.getString("code"))) {
                        ToastUtils.showToast("网络异常, 请重试");
                    } else if ("200".equals(jsonObject1.getString("code"))) {
                        url = jsonObject1.getJSONObject("mapData").getString("url");
                        discountUuid = jsonObject1.getJSONObject("mapData").getString("uuid");

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        View inflate = LinearLayout.inflate(context, R.layout.dialog_request_permission_layout, null);
                        mRequestPermissonDialog = builder.create();
                        EditText editText = new EditText(context);
                        ((AlertDialog) mRequestPermissonDialog).setView(editText);
                        mRequestPermissonDialog.show();

                        img_qrcode = inflate.findViewById(R.id.img_qrcode);
                        ll_refresh = inflate.findViewById(R.id.ll_refresh);
                        AppCompatButton btn_refresh = inflate.findViewById(R.id.btn_refresh_qrcode);
                        TextView tv_cancel = inflate.findViewById(R.id.btn_cancel);

                        try {
                            Bitmap bitmap = ZXingUtils.Create2DCode(url, 352, 352);
                            img_qrcode.setImageBitmap(bitmap);
                            // timeToRefresh must run before scheduling, because it creates the
                            // timer and task that schedule uses.
                            timeToRefresh();
                            timer.schedule(task, 3000, 3000);

                        } catch (WriterException e) {
                            e.printStackTrace();
                        }

                        // Refresh resets the counter, stops polling, closes the dialog and starts
                        // a whole new request with the same discount, which brings a new uuid, QR
                        // code and timer.
                        btn_refresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ll_refresh.setVisibility(View.GONE);
                                i = 0;
                                timer.cancel();
                                mRequestPermissonDialog.dismiss();
                                createDiscountPermission(discount);
                            }
                        });

                        // Cancel stops the timer and task and closes the dialog without applying
                        // the discount.
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mRequestPermissonDialog.dismiss();
                                timer.cancel();
                                task.cancel();
                                i = 0;
                                ll_refresh.setVisibility(View.GONE);
                            }
                        });


                        // Sizes the dialog window from the y664 and x666 dimensions before the
                        // inflated layout replaces its content.
                        WindowManager.LayoutParams layoutParams = mRequestPermissonDialog.getWindow().getAttributes();
                        int width = context.getResources().getDimensionPixelSize(R.dimen.y664);
                        int hight = context.getResources().getDimensionPixelSize(R.dimen.x666);
                        layoutParams.width = width;
                        layoutParams.height = hight;
                        mRequestPermissonDialog.getWindow().setAttributes(layoutParams);
                        mRequestPermissonDialog.getWindow().setContentView(inflate);
                        mRequestPermissonDialog.show();
                        mRequestPermissonDialog.setCanceledOnTouchOutside(false);

                    } else {
                        ToastUtils.showToast("网络异常, 请重试");
                    }

                } catch (JSONException e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(java.lang.Object o) {
                ToastUtils.showToast("网络异常, 请重试");
            }
        }, jsonObject, "");
    }

    /**
     * Polls the status of the request identified by uuid. Approval means mapData has fromUserId
     * and isAgree is "true". On approval polling stops, the dialog closes and the discount and
     * substractPrice fields from showAllDiscount are applied with the same arithmetic as there.
     * Any other status does nothing, so the next timer tick polls again.
     */
    private void queryDiscountPermissionSuccess(String uuid) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet().loadNetPostUS("http://api.example/android/getStatusByUUID.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(java.lang.Object o) {
                try {
                    JSONObject jsonObject1 = new JSONObject(o.toString());
                    JSONObject mapData = jsonObject1.getJSONObject("mapData");
                    if ("400".equals(jsonObject1.getString("code"))) {
                        ToastUtils.showToast("网络异常, 请重试");
                    } else if ("200".equals(jsonObject1.getString("code"))) {

                        // Both conditions are needed; isAgree alone without fromUserId is not
                        // treated as approval.
                        if (mapData.has("fromUserId") && "true".equals(mapData.getString("isAgree"))) {
                            timer.cancel();
                            i = 0;
                            task.cancel();
                            mRequestPermissonDialog.dismiss();

                            if (((PayJieSuan) context).allDiscount != 10) {
                                allDiscount = Double.valueOf(MoneyUtils.getNiceRound(new BigDecimal(String.valueOf(allDiscount))
                                        .multiply(new BigDecimal(discount))
                                        .divide(new BigDecimal("10"), 2).toString()));
                            } else {
                                allDiscount = discount;
                            }
                            if (TextUtils.isEmpty(MoreDiscount)) {
                                MoreDiscount = String.valueOf(discount);
                                SubstractPrice = "" + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                            } else {
                                MoreDiscount = MoreDiscount + "," + discount;
                                SubstractPrice = SubstractPrice + "," + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                            }

                            BigDecimal germanTotal = new BigDecimal(String.valueOf(allDiscount));
                            double zhekouAllMoney = new BigDecimal(String.valueOf(goodsMoney))
                                    .multiply(germanTotal).divide(new BigDecimal(String.valueOf(10))).doubleValue();
                            ((PayJieSuan) context).payMsgJson.put("paymoney", zhekouAllMoney);
                            ((PayJieSuan) context).payMsgJson.put("allDiscount", allDiscount);

                            ((PayJieSuan) context).payMsgJson.getJSONObject("chukuJson").getJSONObject("ivtfather").put("ity_mutil_discount", MoreDiscount);
                            ((PayJieSuan) context).payMsgJson.getJSONObject("chukuJson").getJSONObject("ivtfather").put("ity_mutil_disprice", SubstractPrice);

                            ((PayJieSuan) context).clearZhifuAdapter();
                            ((PayJieSuan) context).calculateChange();

                            ((PayJieSuan) context).allDiscount = allDiscount;
                            btn_zhekou.setText(allDiscount + ResourcesUtils.getString(R.string.zhe));

                        } else {
                            "true".equals(mapData.getString("isRead"));
                        }

                    } else {
                        ToastUtils.showToast("网络异常, 请重试");
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(java.lang.Object o) {
                ToastUtils.showToast("网络异常, 请重试");
            }
        }, jsonObject, "");
    }

    /**
     * Creates the handler and a fresh Timer and TimerTask. The task runs on the timer thread and
     * only posts message 1, so each status query runs on the handler's looper thread. With the
     * 3-second schedule, ticks 1 to 14 query the status, and tick 15 (about 45 seconds in) cancels
     * the timer and shows the refresh panel.
     */
    private void timeToRefresh() {

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    i++;
                    if (i == 15) {
                        timer.cancel();
                        ll_refresh.setVisibility(View.VISIBLE);
                    } else {
                        queryDiscountPermissionSuccess(discountUuid);
                    }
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
     * Tags need a saved member: a vip object that has a vip_id, not just any customer record.
     */
    private boolean hasVipForTag() {
        return vip != null && vip.getVip_id() != null;
    }

    /**
     * Clears the cached tags and, without a member, renders the empty state at once. Otherwise it
     * requests the member's tags and renders on both success and error, so the empty or partial
     * state always replaces the old chips.
     */
    private void loadVipTagState() {
        mVipTagIds.clear();
        mVipTagNames.clear();

        if (!hasVipForTag()) {
            renderVipTags();
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("vip_id", vip.getVip_id());
            params.put("store_id", Application.getStoreId());
        } catch (JSONException e) {
            e.printStackTrace();
            renderVipTags();
            return;
        }

        new DWNet().loadNetPostUS("http://api.example/android/findVipTags.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(java.lang.Object o) {
                collectTagsFromPayload(o);
                renderVipTags();
            }

            @Override
            public void onError(java.lang.Object o) {
                renderVipTags();
            }
        }, params, "salePayLeftVipTags");
    }

    /**
     * Expects data[0][0] to be an object holding sales_tags and after-sale tags arrays. A non-200
     * code or any missing level leaves the lists empty.
     */
    private void collectTagsFromPayload(java.lang.Object o) {
        try {
            JSONObject res = new JSONObject(String.valueOf(o));
            if (!"200".equals(res.optString("code", ""))) {
                return;
            }
            JSONArray data = res.optJSONArray("data");
            JSONArray arr = data == null ? null : data.optJSONArray(0);
            JSONObject first = arr == null ? null : arr.optJSONObject(0);
            if (first == null) {
                return;
            }
            collectVipTags(first.optJSONArray("sales_tags"));
            collectVipTags(first.optJSONArray("aftersale_tags"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only entries with a positive tag_id and a non-empty name, and skips ids already
     * collected. A tag present in both the sales and after-sale arrays therefore appears once,
     * named as in the first.
     */
    private void collectVipTags(JSONArray arr) {
        if (arr == null) {
            return;
        }
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            if (item == null) {
                continue;
            }
            long tagId = item.optLong("tag_id", -1);
            String name = item.optString("tag_name", "");
            if (tagId > 0 && !TextUtils.isEmpty(name) && !mVipTagIds.contains(tagId)) {
                mVipTagIds.add(tagId);
                mVipTagNames.add(name);
            }
        }
    }

    /**
     * Redraws the tag chips from mVipTagNames. Without a member the add button is dimmed to 40%
     * and grey but stays clickable, and onAddVipTagClick then shows a prompt.
     */
    private void renderVipTags() {
        if (ll_vip_tag_flow == null) {
            return;
        }
        ll_vip_tag_flow.removeAllViews();

        boolean hasVip = hasVipForTag();
        if (btn_add_vip_tag != null) {
            btn_add_vip_tag.setAlpha(hasVip ? 1f : 0.4f);
            btn_add_vip_tag.setTextColor(hasVip ? Color.parseColor("#31a3e1") : Color.parseColor("#9e9e9e"));
        }
        if (tv_vip_tag_count != null) {
            if (hasVip) {
                tv_vip_tag_count.setVisibility(View.VISIBLE);
                // The count uses mVipTagIds.size(), which equals the name count because both lists
                // grow together.
                tv_vip_tag_count.setText(context.getString(R.string.gongShuGe, mVipTagIds.size()));
            } else {
                tv_vip_tag_count.setVisibility(View.GONE);
            }
        }
        // The empty message depends on the case: with a member it invites adding tags, without one
        // it asks to choose a member.
        boolean empty = mVipTagNames.isEmpty() || !hasVip;
        if (tv_vip_tag_empty != null) {
            tv_vip_tag_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
            if (empty) {
                tv_vip_tag_empty.setText(hasVip ? R.string.zanWuBiaoQianDianJiJia : R.string.qingXuanZeHuiYuan);
            }
        }
        if (empty) {
            return;
        }

        // Chip building needs an Activity, so this path requires an Activity context.
        Activity act = (Activity) context;
        int hPad = context.getResources().getDimensionPixelSize(R.dimen.x8);
        int vPad = context.getResources().getDimensionPixelSize(R.dimen.x6);
        for (String name : mVipTagNames) {
            TextView chip = VipTagPicker.buildTagChip(act, name, false);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = hPad;
            lp.rightMargin = hPad;
            lp.topMargin = vPad;
            lp.bottomMargin = vPad;
            ll_vip_tag_flow.addView(chip, lp);
        }
    }

    /**
     * Passes copies of the current lists, so edits in the picker leave the displayed tags
     * unchanged unless saveVipTags succeeds.
     */
    private void onAddVipTagClick() {
        if (!hasVipForTag()) {
            ToastUtils.showToast(ResourcesUtils.getString(R.string.qingXuanZeHuiYuan));
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        VipTagPicker.show((Activity) context,
                new ArrayList<>(mVipTagIds), new ArrayList<>(mVipTagNames),
                new VipTagPicker.Callback() {
                    @Override
                    public void onPicked(List<Long> ids, List<String> names) {
                        saveVipTags(ids, names);
                    }
                });
    }

    /**
     * Sends the picked tag ids for the member, skipping null ids. A JSONException while building
     * the parameters is only logged, and the request is still sent.
     */
    private void saveVipTags(List<Long> ids, List<String> names) {
        if (!hasVipForTag()) {
            ToastUtils.showToast(ResourcesUtils.getString(R.string.qingXuanZeHuiYuan));
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("vip_id", vip.getVip_id());
            params.put("store_id", Application.getStoreId());
            JSONArray tagIds = new JSONArray();
            if (ids != null) {
                for (Long id : ids) {
                    if (id != null) {
                        tagIds.put(id.longValue());
                    }
                }
            }
            params.put("tag_ids", tagIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet().loadNetPostUS("http://api.example/android/saveVipTags.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(java.lang.Object o) {
                String code = "";
                String msg = "";
                try {
                    JSONObject res = new JSONObject(String.valueOf(o));
                    code = res.optString("code", "");
                    msg = res.optString("msg", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Local state changes only on a 200 reply. Ids and names are paired by index up to
                // the shorter list, e.g. 3 ids and 2 names keep 2 tags, and entries with a null id
                // are dropped.
                if ("200".equals(code)) {
                    mVipTagIds.clear();
                    mVipTagNames.clear();
                    if (ids != null && names != null) {
                        for (int i = 0; i < ids.size() && i < names.size(); i++) {
                            if (ids.get(i) != null) {
                                mVipTagIds.add(ids.get(i));
                                mVipTagNames.add(names.get(i));
                            }
                        }
                    }
                    renderVipTags();
                    ToastUtils.showToast(ResourcesUtils.getString(R.string.yiBaoCun));
                } else {
                    // Shows the server's msg when it gives one, otherwise a generic save-failed
                    // text.
                    ToastUtils.showToast(TextUtils.isEmpty(msg)
                            ? ResourcesUtils.getString(R.string.biaoQianBaoCunShiBai) : msg);
                }
            }

            @Override
            public void onError(java.lang.Object o) {
                ToastUtils.showToast(ResourcesUtils.getString(R.string.biaoQianBaoCunShiBai));
            }
        }, params, "salePayLeftSaveVipTags");
    }

    /**
     * Shows the after-sale categories and template codes as chips and sets the configured or
     * unconfigured state text. The inputs are copied before the member lists are cleared, because
     * loadTemplateNames calls back with those member lists themselves; without the copy, clear
     * would empty the source. Null lists count as empty, and empty codes are dropped.
     */
    public void renderAfterSale(List<String> tags, List<String> tplCodes) {
        if (ll_aftersale_flow == null) {
            return;
        }
        List<String> tagsList = tags == null ? new ArrayList<String>() : new ArrayList<>(tags);
        List<String> tplList = tplCodes == null ? new ArrayList<String>() : new ArrayList<>(tplCodes);

        // 记录最近一次选择结果，以便在名称映射加载完成后重新渲染。
        mLastAfterSaleCategories.clear();
        mLastAfterSaleTemplateCodes.clear();
        for (String t : tagsList) {
            if (!TextUtils.isEmpty(t)) mLastAfterSaleCategories.add(t);
        }
        for (String tp : tplList) {
            if (!TextUtils.isEmpty(tp)) mLastAfterSaleTemplateCodes.add(tp);
        }

        ll_aftersale_flow.removeAllViews();
        for (String tagCode : mLastAfterSaleCategories) {
            // Category codes are turned into names by AfterSaleRepository; template codes use the
            // loaded name map, or the code itself.
            addAftersaleChip(AfterSaleRepository.categoryName(tagCode), false);
        }
        for (String tpl : mLastAfterSaleTemplateCodes) {
            addAftersaleChip(templateDisplayName(tpl), true);
        }
        boolean empty = mLastAfterSaleCategories.isEmpty() && mLastAfterSaleTemplateCodes.isEmpty();
        if (tv_aftersale_empty != null) {
            tv_aftersale_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        if (tv_aftersale_state != null) {
            tv_aftersale_state.setText(empty ? R.string.weiPeiZhi : R.string.yiPeiZhi);
            tv_aftersale_state.setTextColor(empty ? Color.parseColor("#9e9e9e")
                    : context.getResources().getColor(R.color.as_tag_green_text));
        }

        // Template names are first requested once something is shown, and the chips are redrawn
        // when they arrive.
        if (!empty && !mTemplateNameRequested) {
            loadTemplateNames();
        }
    }

    /**
     * For example, a code with no mapped name, or a mapped empty name, is shown as the code
     * itself.
     */
    private String templateDisplayName(String tpl) {
        if (TextUtils.isEmpty(tpl)) {
            return "";
        }
        String mapped = mTemplateNames.get(tpl);
        return !TextUtils.isEmpty(mapped) ? mapped : tpl;
    }

    /**
     * The flag is set before the request. On success a non-null list replaces the map and the last
     * selection is redrawn with the new names. Errors are silent, and since the flag stays set, no
     * retry follows.
     */
    private void loadTemplateNames() {
        mTemplateNameRequested = true;
        AfterSaleRepository.templateList(new AfterSaleRepository.ResultCallback<List<AfterSaleRepository.TemplateInfo>>() {
            @Override
            public void onSuccess(List<AfterSaleRepository.TemplateInfo> data) {
                if (data != null) {
                    mTemplateNames.clear();
                    mTemplateNames.putAll(AfterSaleRepository.buildTemplateMap(data));
                }
                if (ll_aftersale_flow != null) {
                    renderAfterSale(mLastAfterSaleCategories, mLastAfterSaleTemplateCodes);
                }
            }

            @Override
            public void onError(String msg) {
                // 加载失败时不提示
            }
        });
    }

    /**
     * Skips empty text, such as a category with no name. Template chips use the green style and
     * category chips the blue chip style, with the same padding and margins.
     */
    private void addAftersaleChip(String text, boolean template) {
        if (TextUtils.isEmpty(text) || ll_aftersale_flow == null) {
            return;
        }
        TextView v = new TextView(context);
        v.setText(text);
        v.setSingleLine(true);
        v.setGravity(Gravity.CENTER);
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x26));
        int ph = context.getResources().getDimensionPixelSize(R.dimen.x14);
        int pv = context.getResources().getDimensionPixelSize(R.dimen.x8);
        v.setPadding(ph, pv, ph, pv);
        if (template) {
            v.setBackgroundResource(R.drawable.as_bg_tag_green);
            v.setTextColor(context.getResources().getColor(R.color.as_tag_green_text));
        } else {
            v.setBackgroundResource(R.drawable.bg_tag_chip);
            v.setTextColor(Color.parseColor("#31a3e1"));
        }
        int mh = context.getResources().getDimensionPixelSize(R.dimen.x8);
        int mv = context.getResources().getDimensionPixelSize(R.dimen.x6);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = mh;
        lp.rightMargin = mh;
        lp.topMargin = mv;
        lp.bottomMargin = mv;
        ll_aftersale_flow.addView(v, lp);
    }

    /**
     * Only a PayJieSuan host can open the after-sale picker; in any other context the click does
     * nothing.
     */
    private void onAfterSaleConfigClick() {
        if (!(context instanceof PayJieSuan)) {
            return;
        }
        ((PayJieSuan) context).openAfterSalePicker();
    }

    /**
     * Builds the shared discount or rounding dialog once from an Activity's inflater. showMoling
     * reuses it, and the discount success paths dismiss it.
     */
    private void initDialogView() {
        dialog_view = ((Activity) context).getLayoutInflater().inflate(R.layout.discount_all_dialog, null);
        tv_dialogTitle = (TextView) dialog_view.findViewById(R.id.tv_dialog_title);
        tv_tip = (TextView) dialog_view.findViewById(R.id.tv_tip);
        btn_determine = (Button) dialog_view.findViewById(R.id.btn_determine);
        btn_cancle = (Button) dialog_view.findViewById(R.id.btn_cancle);
        ib_cancle = (ImageButton) dialog_view.findViewById(R.id.ib_cancle);
        et_allDiscount = (EditText) dialog_view.findViewById(R.id.et_discount_all);
        dialog = new AlertDialog.Builder(context).setView(dialog_view).create();

        et_allDiscount.setHint("");
        EditTextUtils.setEditText(et_allDiscount);
    }

    /**
     * Reuses the shared dialog for rounding. The field is cleared, the hint shows goodsMoney, and
     * the listeners are rebound on every open so they use the current goodsMoney.
     */
    private void showMoling() {
        tv_dialogTitle.setText(ResourcesUtils.getString(R.string.moLing));
        tv_tip.setText(ResourcesUtils.getString(R.string.moLingJia_));
        et_allDiscount.setText("");
        et_allDiscount.setHint(goodsMoney + "");

        ib_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // An empty entry clears any fixed total: yikoujiaMoney goes back to -1 and the
                    // difference to 0, and paymoney becomes goodsMoney. Otherwise the entered
                    // amount becomes the fixed total; e.g. goodsMoney 199.5 and entry 180 give
                    // yikoujiaYHMonry 19.5 and paymoney 180.
                    String s = et_allDiscount.getText().toString();
                    if (s.equals("")) {
                        ((PayJieSuan) context).yikoujiaYHMonry = 0;
                        ((PayJieSuan) context).yikoujiaMoney = -1;

                        ((PayJieSuan) context).payMsgJson.put("paymoney", goodsMoney);
                        ((PayJieSuan) context).payMsgJson.put("yikoujiaMoney", ((PayJieSuan) context).yikoujiaMoney);
                        ((PayJieSuan) context).payMsgJson.put("yikoujiaYHMonry", ((PayJieSuan) context).yikoujiaYHMonry);

                        ((PayJieSuan) context).clearZhifuAdapter();
                        ((PayJieSuan) context).calculateChange();
                    } else {
                        ((PayJieSuan) context).yikoujiaYHMonry = new BigDecimal(String.valueOf(goodsMoney))
                                .subtract(new BigDecimal(s)).doubleValue();
                        ((PayJieSuan) context).yikoujiaMoney = Double.valueOf(s);

                        ((PayJieSuan) context).payMsgJson.put("paymoney", ((PayJieSuan) context).yikoujiaMoney);
                        ((PayJieSuan) context).payMsgJson.put("yikoujiaMoney", ((PayJieSuan) context).yikoujiaMoney);
                        ((PayJieSuan) context).payMsgJson.put("yikoujiaYHMonry", ((PayJieSuan) context).yikoujiaYHMonry);

                        ((PayJieSuan) context).clearZhifuAdapter();
                        ((PayJieSuan) context).calculateChange();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The dialog closes after either branch, and also after a JSONException.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Routes clicks from the four controls registered in initListener; the tag and after-sale
        // buttons have their own listeners.
        switch (view.getId()) {
            case R.id.spinner_time:
                showTimeDialog();
                break;
            case R.id.spinner_vd:
                // The promotion dialog's result text goes straight into the field, and getStr
                // sends it as sell_vd.
                new DialogUtil().showPayHDDialog(context, new CommonCallback<java.lang.Object>() {
                    @Override
                    public void onSuccess(java.lang.Object result) {
                        spinner_vd.setText(result.toString());
                    }

                    @Override
                    public void onFail(java.lang.Object result) {

                    }
                });
                break;
            case R.id.btn_moling:
                showMoling();
                break;
            case R.id.btn_zhekou:
                showAllDiscount();
                break;

        }
    }
}
