/*
 * Shows one saved sale, repair or return document and runs the follow-up actions on it: paying the
 * rest of the balance, returns and repairs, reprints, three-part needle printing, optometry edits,
 * member rebinding and the after-sale policy text. initView parses the saleInfo extra into vsf,
 * calls loadData for the detail rows, and then starts optional lookups whose async replies fill
 * OptometryStr, br_vip, comboFather and the policy label. loadData is the only method that fills
 * the static dataList and the matching salesList, and the click handlers, print paths and return
 * builders all read those lists. Most buttons act only once dataList is non-empty. Child screens
 * report back through onActivityResult, whose branches change vsf and the labels in place and
 * often print again.
 */
package com.calnoto.managercloud.ui.sale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.ComboFather;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.SystemSetting;
import com.calnoto.database.sqlbean.View_sales_firstes;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.adapter.sale.DetailAdapter;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.model.sale.DiaoboRecordDetailModel;
import com.calnoto.managercloud.model.vip.VipDetailModel;
import com.calnoto.managercloud.ui.aftersale.AfterSaleRepository;
import com.calnoto.managercloud.ui.matching.MatchingWebActivity;
import com.calnoto.managercloud.ui.matching.NewDingZhiActivity;
import com.calnoto.managercloud.ui.matching.NewDingZhiDetailActivity;
import com.calnoto.managercloud.ui.matching.ProductCheckActivity;
import com.calnoto.managercloud.ui.optomery.OptometryActivity;
import com.calnoto.managercloud.ui.optomery.OptometryDetailActivity;
import com.calnoto.managercloud.ui.sale.bean.DataListEvent;
import com.calnoto.managercloud.ui.sale.view.SwipeListLayout;
import com.calnoto.managercloud.ui.vip.VipActivity;
import com.calnoto.managercloud.ui.vip.VipDetailActivity;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.util.PrintAllOrder;
import com.calnoto.managercloud.util.ReturnAuditDialog;
import com.calnoto.managercloud.util.ReturnPrintPoller;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud.util.needleprinter.PrintDataService;
import com.calnoto.managercloud.util.paymodel.PayJieSuan;
import com.calnoto.managercloud.view.MySwipListview;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.LogUtils;
import com.selrilio.android.common.utils.MathUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ToastUtils;
import com.selrilio.android.common.utils.ZXingUtils;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printtest.PrintContent;
import com.tencent.bugly.crashreport.CrashReport;

import hdx.HdxUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleDetailView extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Request code used by every startActivityForResult call in this class. onActivityResult
     * ignores any other request code and then branches on the result code that the child screen
     * sets.
     */
    public static final int REQUEST_CODE = 0x100;
    /**
     * This is compared with the result code, not the request code. The payment screen finishes
     * with 0x101 (257) to report a collected payment, and onActivityResult then applies the
     * payment.
     */
    public static final int GET_CODE = 0x101;
    /**
     * JSON text of the bound optometry record, filled in later by loadOptometry. It stays null
     * until that reply arrives. needleprint checks it before printing, and the other print calls
     * and editors receive it as it is.
     */
    protected String OptometryStr;

    private Context context;

    /**
     * Raw JSON array text of the detail rows from the last successful loadData. It is passed
     * unchanged as JsonStr to both customisation screens.
     */
    private String CustomJsonObject;

    /**
     * Running total of order price times the count being returned. CreateTuiWei resets it and sums
     * it in its loop, and getFatherTuiWeiJson then writes it as ity_orderPrice, so the loop must
     * finish before the header is built.
     */
    private double goodsOrder;

    DetailAdapter adapter;

    Button btn_pay;

    Button btn_jiaofu;

    ImageButton ib_back;

    TextView tv_storeName;

    TextView tv_num;

    TextView tv_formType;

    TextView tv_sellerName;

    TextView tv_date;

    TextView tv_remark;

    TextView tv_goodsNum;

    TextView tv_money;

    TextView tv_tel;

    TextView tv_address;

    MySwipListview listview;

    Button btn_print;

    Button btn_rePrint;

    Button btn_tui;

    Button btn_repair;

    private Button btn_jiagong;

    private Button bt10;

    private Button btn_xiugaiyanguang;

    Button btn_dingzhi;

    Button btn_weifuqingzhenshi;

    Button btn_fapiaozhenshi;

    Button btn_salezhenshi;

    /**
     * Static handle to the live instance, set in initView. ShowTuiWeiDialog uses it as the context
     * for its dialogs, and onDestroy clears it only if it still points at this instance.
     */
    public static SaleDetailView sdv;

    public List<GoodsBean> goodsXQdataList = new ArrayList<GoodsBean>();

    /**
     * Static list of parsed GoodsBean rows, one for each raw row in salesList at the same index.
     * It is cleared at start-up and on every successful reload. payOtherMoneny posts it to the
     * payment screen as a sticky DataListEvent.
     */
    public static List<GoodsBean> dataList = new ArrayList<GoodsBean>();

    /**
     * Header of the shown document, parsed from the saleInfo extra. Payment, member-change,
     * processing and optometry results change it in place, so labels and reprints show the new
     * state without a reload.
     */
    private View_sales_firstes vsf;

    /**
     * Member snapshot rebuilt from vsf before printing, paying or opening optometry. It stays null
     * when the document has no member phone, and the payment branches read vip.getBr_vip() only
     * when ity_saleid is set.
     */
    private View_vip vip;

    /**
     * Raw detail rows as the server returned them, in the same order as dataList. DetailAdapter
     * displays them and the print paths send them as the detail array.
     */
    private List<JSONObject> salesList = new ArrayList<JSONObject>();

    private TextView taocan;
    /**
     * Balance offered to the payment screen as paymoney. initView sets it from ity_unpaidPrice for
     * an owed sale, and each payment result sets it again, using 0 when the value is null.
     */
    private double unPayMoney = 0;

    public List<JSONObject> payMethod = new ArrayList<JSONObject>();

    private LinearLayout linear_taocan;

    //待打印的三联单类型（-1:无，0:未付清，1:发票，2:销售单）。
    //needleprint 时验光单尚未加载完则暂存于此并触发 loadOptometry()，
    //验光单返回后由 resumePendingNeedlePrint() 接着打印。
    private int pendingNeedlePrintType = -1;

    /**
     * Passed to DetailAdapter to track open swipe rows. The scroll listener in initView closes
     * each entry and removes it when a touch scroll starts.
     */
    private Set<SwipeListLayout> sets = new HashSet();

    /**
     * isTuiHuo and isWeiXiu are always set together by setTuiWeiAll once every row is fully
     * returned or repaired. From then on the jiaofu, jiagong, return and repair actions are
     * refused with a toast.
     */
    private boolean isTuiHuo = false;
    private boolean isWeiXiu = false;

    /**
     * Combo package loaded by loadCombo when ity_asid is set. printMsg needs it for combo
     * documents and stops with a toast if it is still null.
     */
    private ComboFather comboFather;
    /**
     * lenscount and jjcount count detail rows of type 1 and type 2, added up in loadData. They are
     * only tested against 1, so what matters is whether any such row exists before
     * MatchingWebActivity is opened.
     */
    private int lenscount = 0;
    private int jjcount = 0;
    /**
     * Linked id read from the processing order by loadMatching. loadDingZhi checks its status, and
     * RuDingzhi passes it to DiaoboRecordDetailModel.
     */
    private String ity_dzid;
    private TextView tv_weishou;
    private TextView tv_yishou;
    private String saleInfoJson;
    private Button huiyuanxiangqing;
    private Button yanguangxiangqing;
    private Button btn_resend;
    /**
     * Member record that loadVipBR found for the same phone with vip_type 0. When it is present
     * and the document type is not 0, every rebuilt vip snapshot uses it as Br_vip. Otherwise the
     * snapshot points at itself.
     */
    private View_vip br_vip;
    /**
     * Audit-wait dialog created by showReturnAuditDialog. It is kept only so that onDestroy can
     * dismiss it.
     */
    private ReturnAuditDialog mReturnAuditDialog;
    private TextView tvAftersalePolicy;

    //查询当前订单的售后政策配置（品类+保障方案），用模板map把模板code还原成名称
    private void loadAfterSalePolicy() {
        // Without a header or an ity_id no request is sent, and the label keeps the text from the
        // layout. Otherwise two lookups are chained: the order's policy flow first, then the
        // template list that maps codes to names.
        if (vsf == null || vsf.getIty_id() == null) return;
        AfterSaleRepository.getByOrder(String.valueOf(vsf.getIty_id()),
                new AfterSaleRepository.ResultCallback<AfterSaleRepository.AfterSaleOrderFlow>() {
                    @Override
                    public void onSuccess(AfterSaleRepository.AfterSaleOrderFlow flow) {
                        // A successful reply with no flow means the order has no policy. The
                        // template lookup is skipped and the empty-policy string is shown.
                        if (flow == null) {
                            setAfterSalePolicyText(getString(R.string.aftersale_policy_empty));
                            return;
                        }
                        //再拉模板列表，把code映射成名称，拼展示文案
                        AfterSaleRepository.templateList(
                                new AfterSaleRepository.ResultCallback<List<AfterSaleRepository.TemplateInfo>>() {
                                    @Override
                                    public void onSuccess(List<AfterSaleRepository.TemplateInfo> list) {
                                        // buildTemplateMap turns the template list into
                                        // code-to-name pairs. buildPolicyText still shows a code
                                        // as it is when the map has no entry for it.
                                        Map<String, String> map = AfterSaleRepository.buildTemplateMap(list);
                                        setAfterSalePolicyText(buildPolicyText(flow, map));
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        //模板查不到时仍展示品类+原始方案code
                                        setAfterSalePolicyText(buildPolicyText(flow, null));
                                    }
                                });
                    }

                    @Override
                    public void onError(String msg) {
                        // A failed flow lookup shows the same text as having no policy, so the
                        // screen cannot tell a network error from an empty policy.
                        setAfterSalePolicyText(getString(R.string.aftersale_policy_empty));
                    }
                });
    }

    //拼装售后政策展示文案：品类名称 + 保障方案名称 + 质保到期日
    private String buildPolicyText(AfterSaleRepository.AfterSaleOrderFlow flow, Map<String, String> templateMap) {
        // Builds up to three lines, each added only when its source field is non-empty. Example:
        // category "1, 2", codes ["A"] with "A" mapped to Basic, and no expiry date give a
        // category line with both category names joined by 、 and a plan line reading Basic. The
        // final trim removes the trailing newline.
        StringBuilder sb = new StringBuilder();
        //品类（适用品类，code逗号分隔）
        if (!TextUtils.isEmpty(flow.category)) {
            List<String> catNames = new ArrayList<>();
            // split(",") keeps empty pieces between repeated commas, so each piece is trimmed and
            // blank pieces are skipped before categoryName converts it.
            for (String code : flow.category.split(",")) {
                String c = code.trim();
                if (!TextUtils.isEmpty(c)) catNames.add(AfterSaleRepository.categoryName(c));
            }
            if (!catNames.isEmpty()) {
                sb.append("适用品类：").append(TextUtils.join("、", catNames)).append("\n");
            }
        }
        //保障方案（模板code还原成名称；查不到则仍显示code）
        List<String> planNames = new ArrayList<>();
        // Codes are matched after trimming, and blank codes are skipped. A code missing from the
        // map, or any code when the map is null after a template failure, is shown as the code
        // itself.
        if (flow.matchedTemplateCodes != null && !flow.matchedTemplateCodes.isEmpty()) {
            for (String code : flow.matchedTemplateCodes) {
                String t = code.trim();
                if (TextUtils.isEmpty(t)) continue;
                if (templateMap != null && templateMap.containsKey(t)) {
                    planNames.add(templateMap.get(t));
                } else {
                    planNames.add(t);
                }
            }
        }
        //接口未返回 matched_template_codes，用 matched_templates 字符串兜底（原样展示）
        if (planNames.isEmpty() && !TextUtils.isEmpty(flow.matchedTemplates)) {
            for (String t : flow.matchedTemplates.split(",")) {
                t = t.trim();
                if (!TextUtils.isEmpty(t)) planNames.add(t);
            }
        }
        if (!planNames.isEmpty()) {
            sb.append("保障方案：").append(TextUtils.join("、", planNames)).append("\n");
        }
        if (!TextUtils.isEmpty(flow.warrantyExpireDate)) {
            sb.append("质保到期：").append(flow.warrantyExpireDate);
        }
        // trim removes the newline after the last section. If no section was added, the
        // empty-policy string is returned instead of a blank label.
        String policy = sb.toString().trim();
        return TextUtils.isEmpty(policy) ? getString(R.string.aftersale_policy_empty) : policy;
    }

    //刷新售后政策文案（切到主线程更新）
    private void setAfterSalePolicyText(final String text) {
        // runOnUiThread runs the update at once on the main thread and posts it there from any
        // other thread. The null check covers a layout that has no tv_aftersale_policy view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvAftersalePolicy != null) tvAftersalePolicy.setText(text);
            }
        });
    }

    /**
     * onDestroy dismisses the audit dialog so its window does not outlive the activity. It clears
     * the static sdv handle only if a newer SaleDetailView has not already replaced it.
     */
    @Override
    protected void onDestroy() {
        if (mReturnAuditDialog != null) {
            mReturnAuditDialog.dismiss();
            mReturnAuditDialog = null;
        }
        if (sdv == this) {
            sdv = null;
        }
        super.onDestroy();
    }

    /**
     * Start-up order matters. vsf must be parsed before loadData builds its query, and initView()
     * must create the adapter before loadData's reply calls notifyDataSetChanged. The optional
     * lookups come after the views are bound, because their replies write to those views.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        // Set before any request starts, so the dialogs in ShowTuiWeiDialog and any outside code
        // that reads sdv see this instance.
        sdv = this;

        // dataList is static and may still hold rows of another document. Clearing it means the
        // isEmpty guards in onClick block actions until this document's rows arrive.
        dataList.clear();
        saleInfoJson = getIntent().getStringExtra("saleInfo");
        isMatching = getIntent().getBooleanExtra("isMatching", false);
        isReprint = getIntent().getBooleanExtra("isReprint", false);
        // fastjson parses the same extra into the typed header that every later step reads.
        // saleInfoJson keeps the raw text.
        vsf = JSON.parseObject(getIntent().getStringExtra("saleInfo"), View_sales_firstes.class);

        // gframe_price holds the displayed paid amount, and the payment code adds to it with
        // BigDecimal. When the server left it blank it is filled from ity_paidPrice, so that
        // addition has a number to start from.
        if (TextUtils.isEmpty(vsf.getGframe_price())) vsf.setGframe_price(
                vsf.getIty_paidPrice().toString());
        try {
            // loadData only sends the request. Its reply uses adapter, which initView() creates on
            // the next line, so the reply is assumed to be handled after initView() has returned.
            loadData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Binds the views and creates the adapter. It also reads vsf to set labels and button
        // visibility, and it may start loadMatching.
        initView();

        //有验光单id才去拉验光单，否则隐藏"修改验光数据"按钮
        if (hasOptometryId()) {
            loadOptometry();
        } else {
            btn_xiugaiyanguang.setVisibility(View.GONE);
        }

        // A member phone with a vip_type other than 0 starts loadVipBR, which looks for the type-0
        // record with the same phone.
        if (!TextUtils.isEmpty(vsf.getVip_tel()) && (vsf.getVip_type() != null
                && vsf.getVip_type() != 0)) {
            loadVipBR();
        }

        // Only combo documents carry ity_asid. loadCombo fills comboFather, and combo printing
        // cannot run without it.
        if (vsf.getIty_asid() != null) {
            loadCombo();
        }

        //详情加载后刷新售后政策展示
        loadAfterSalePolicy();
    }

    /**
     * Asks the member service for the record with this phone and vip_type 0 and keeps the first
     * match in br_vip. Failures are silent: br_vip stays null and the vip snapshots point at
     * themselves.
     */
    private void loadVipBR() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("wherestr", " vip_tel = '" + vsf.getVip_tel() + "' and vip_type =0");

            DWNet dwNet = new DWNet(this);

            dwNet.loadNetPostUS("http://api.example/android/findVip.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(object.toString());
                        if (jsonObject.getString("code").equals("200")) {
                            // data is a nested array, and the first row of its first inner array
                            // is taken. A 200 reply with no rows makes getJSONArray or
                            // getJSONObject throw JSONException, which the catch logs, so br_vip
                            // stays null.
                            JSONArray jsonArray = jsonObject.getJSONArray("data").getJSONArray(0);
                            br_vip = JSON.parseObject(jsonArray.getJSONObject(0).toString(), View_vip.class);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object object) {

                }
            }, jsonObject, "searchVip");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the header joined with its detail rows for this ity_id and rebuilds dataList and
     * salesList from the reply. notifNowData reuses it after returns, audits and pushes, so each
     * refresh replaces both lists in full.
     */
    private void loadData() throws JSONException {
        JSONObject jp = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject livtFather = new JSONObject();
        // The array describes the join: IvtFather keyed by ity_id, and IvtOrderDetail keyed by
        // ivtorderdetailid and linked through ity_orderid. The select takes every column of both
        // tables.
        livtFather.put("tb", "IvtFather");
        livtFather.put("id", "ity_id");
        array.put(livtFather);

        JSONObject livtOrderDetail = new JSONObject();
        livtOrderDetail.put("tb", "IvtOrderDetail");
        livtOrderDetail.put("id", "ivtorderdetailid");
        livtOrderDetail.put("fid", "ity_orderid");
        array.put(livtOrderDetail);
        jp.put("array", array);

        jp.put("where", "where   ity_id=" + vsf.getIty_id());
        jp.put("limit", "");
        jp.put("store_id", Application.getStoreId());

        String select = " tb_ivtfather.* , tb_ivtorderdetail.* ";
        jp.put("select", select);

        DWNet dwNet = new DWNet(this);
        dwNet.loadNetPostUS("http://api.example/android/getList.action", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object object) {
                try {
                    // Both lists are emptied before parsing, so a refresh replaces instead of
                    // appending, and index i of dataList stays matched to index i of salesList.
                    salesList.clear();
                    dataList.clear();
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(object.toString());
                    String code = jsonObject.getString("code");
                    switch (code) {
                        case "200":
                            JSONArray salearray = jsonObject.getJSONArray("data");
                            CustomJsonObject = salearray.toString();
                            int length = salearray.length();
                            boolean booleanlastmatching = false;
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject1 = salearray.getJSONObject(i);
                                // Each row's type comes from stock_type when present, otherwise
                                // from goodsType, and CreateGoodsBean.parseData builds the bean
                                // for that type. Type 5 rows make tv_picihao visible and keep
                                // batch_no when returned. Types 1 and 2 add to lenscount and
                                // jjcount.
                                dataList.add(CreateGoodsBean.parseData(jsonObject1, jsonObject1.has("stock_type") ? jsonObject1.getInt("stock_type") : jsonObject1.getInt("goodsType"), SaleDetailView.this));
                                boolean isMatchingGoods = jsonObject1.has("stock_type") ? (jsonObject1.getInt("stock_type") == 5) : (jsonObject1.getInt("goodsType") == 5);
                                if (isMatchingGoods) {
                                    booleanlastmatching = true;
                                }
                                boolean b1 = jsonObject1.has("stock_type") ? (jsonObject1.getInt("stock_type") == 1) : (jsonObject1.getInt("goodsType") == 1);
                                if (b1) {
                                    lenscount++;
                                } else {
                                    boolean b2 = jsonObject1.has("stock_type") ? (jsonObject1.getInt("stock_type") == 2) : (jsonObject1.getInt("goodsType") == 2);
                                    if (b2) {
                                        jjcount++;
                                    }
                                }
                                // The bean's num comes from goodsCounts. Returns and repairs only
                                // use rows whose num is above 0.
                                dataList.get(i).setNum(jsonObject1.getInt("goodsCounts"));
                                salesList.add(jsonObject1);
                                // Called once per appended row, so the adapter sees salesList grow
                                // one row at a time.
                                adapter.notifyDataSetChanged();

                            }
                            // tv_picihao is shown when at least one row is type 5 and hidden
                            // otherwise.
                            if (booleanlastmatching) {
                                findViewById(R.id.tv_picihao).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.tv_picihao).setVisibility(View.GONE);
                            }

                            // Must run after both lists are filled. When every row is fully
                            // returned or repaired it sets both flags and hides the return and
                            // repair buttons.
                            setTuiWeiAll(dataList);
                            // Sums num over all rows. Rows of 1, 2 and 1 give 4 plus the unit
                            // suffix. A total of 0 keeps the processStatus count that initView
                            // wrote.
                            int i = 0;
                            for (GoodsBean bean : dataList) {
                                i += bean.getNum();
                            }
                            if (i > 0) tv_goodsNum.setText(i + ResourcesUtils.getString(R.string._jian_));
                            // isMatching comes from the intent. The goods-check update is sent
                            // only after a successful load.
                            if (isMatching) {
                                UpdataShouhuo();
                            }
                            // The flag is cleared before the click, so a later refresh through
                            // notifNowData does not print again. onClick(btn_rePrint) passes
                            // through the same guards as a manual tap.
                            if (isReprint) {
                                isReprint = false;
                                onClick(btn_rePrint);
                            }
                            break;
                        case "201":
                            toast(ResourcesUtils.getString(R.string.zanWuShuJv));

                            break;
                        case "400":
                            toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
                            break;
                        default:
                            toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object object) {
                toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
            }
        }, jp, "Searchdanju");
    }

    //标记加工单已收货、本单商品已检测
    protected void UpdataShouhuo() {
        // Sends one updateIvt batch. If the document has a linked processing order (orderItyid),
        // that order's ity_operatPerson3 becomes 10, and this document always gets goods_detection
        // 1. bt10 is hidden only when the reply code is exactly "201". Errors are ignored.
        JSONObject ja = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {

            // Without orderItyid only the goods_detection update is sent.
            if (vsf.getOrderItyid() != null){
                JSONObject j = new JSONObject();
                JSONObject objb = new JSONObject();
                j.put("tb", "IvtFather");
                objb.put("ity_operatPerson3", 10);
                j.put("obj", objb);
                j.put("where", " where ity_id = " + vsf.getOrderItyid());
                j.put("status", 2);
                jsonArray.put(j);
            }

            JSONObject jsonObject = new JSONObject();
            JSONObject obj = new JSONObject();

            jsonObject.put("tb", "IvtFather");
            obj.put("goods_detection", 1);
            jsonObject.put("obj", obj);
            jsonObject.put("where", " where ity_id = " + vsf.getIty_id());
            jsonObject.put("status", 2);
            jsonArray.put(jsonObject);
            ja.put("array", jsonArray);
            DWNet dwNet = new DWNet();

            dwNet.loadNetPostUS("http://api.example/android/updateIvt.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        if (jsonObject.getString("code").equals("201")) {
                            bt10.setVisibility(View.GONE);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object object) {

                }
            }, ja, "Matching_changeStatus");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //退货过或维修过的就不允许操作了
    protected void setTuiWeiAll(List<GoodsBean> list) throws JSONException {
        // Counts rows where finallCounts plus goodsSeriesidout equals goodsCounts, meaning none of
        // that row is left to return or repair. Example: 2, 1 and 1 counts, while 2, 1 and 0 does
        // not. Both flags are set only when every row counts, so an empty list also sets them.
        int temp = 0;
        for (int i = 0; i < list.size(); i++) {
            JSONObject json = list.get(i).getJson();
            if ((!TextUtils.isEmpty(json.getString("finallCounts"))
                    || !TextUtils.isEmpty(json.getString("goodsSeriesidout")))
                    && (json.getInt("finallCounts")
                    + json.getInt("goodsSeriesidout") == json.getInt("goodsCounts")))
                temp++;
        }
        if (temp == list.size()) {
            isWeiXiu = true;
            isTuiHuo = true;
            btn_tui.setVisibility(View.GONE);
            btn_repair.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches one combo header by cf_id = ity_asid, with the upgrade columns from a left join,
     * through the generic A10 query endpoint. It stores the result in comboFather and shows the
     * combo name and remarks in the taocan label.
     */
    private void loadCombo() {
        JSONObject jsonObject = new JSONObject();

        String str;
        String wherestr = "where tb_combofather.cf_id = " + vsf.getIty_asid();
        try {
            jsonObject.put("code", "A10");
            str = "SELECT " +
                    "tb_combofather.cf_id, " +
                    "tb_combofather.store_id, " +
                    "tb_combofather.userid, " +
                    "tb_combofather.cf_NO, " +
                    "tb_combofather.cf_counts, " +
                    "tb_combofather.cf_price, " +
                    "tb_combofather.cf_name, " +
                    "tb_combofather.cf_status, " +
                    "tb_combofather.cf_time, " +
                    "tb_combofather.cf_remarks, " +
                    "tb_combofather.lens_price, " +
                    "tb_combofather.gframe_price, " +
                    "tb_combofather.sun_price, " +
                    "tb_combofather.presbyopic_price, " +
                    "tb_combofather.caresolution_price, " +
                    "tb_combofather.accessory_price, " +
                    "tb_combofather.cf_type, " +
                    "tb_combofather.contact_price, " +
                    "tb_combofather.cf_priceout, " +
                    "tb_combofather.cf_upgrade, " +
                    "tb_combofather.cf_upgradeprice, " +
                    "tb_combofather.storecreate_id, " +
                    "tb_combofather.cf_color, " +
                    "tb_combofather.cf_groupname, " +
                    "tb_combofatherupgrade.cfu_id, " +
                    "tb_combofatherupgrade.cfu_1, " +
                    "tb_combofatherupgrade.cfu_1price, " +
                    "tb_combofatherupgrade.cfu_2, " +
                    "tb_combofatherupgrade.cfu_2price, " +
                    "tb_combofatherupgrade.cfu_3, " +
                    "tb_combofatherupgrade.cfu_3price, " +
                    "tb_combofatherupgrade.cfu_4, " +
                    "tb_combofatherupgrade.cfu_4price, " +
                    "tb_combofatherupgrade.cfu_5, " +
                    "tb_combofatherupgrade.cfu_5price, " +
                    "tb_combofatherupgrade.cfu_6, " +
                    "tb_combofatherupgrade.cfu_6price, " +
                    "tb_combofatherupgrade.cfu_7, " +
                    "tb_combofatherupgrade.cfu_7price " +
                    "FROM " +
                    "tb_combofather " +
                    "LEFT JOIN tb_combofatherupgrade ON tb_combofatherupgrade.cf_id = tb_combofather.cf_id ";
            // The SQL text travels in the accesstoken field next to code A10, the same convention
            // that loadMatching and loadDingZhi use.
            jsonObject.put("accesstoken", str + wherestr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DWNet dwNet = new DWNet();
        dwNet.loadNetPostUS("http://api.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(object.toString());
                    // A msg of 50 or more characters is shown as a network error instead of being
                    // read as a normal reply. Otherwise code 200 stores the combo and 201 reports
                    // no data.
                    if (jsonObject.getString("msg").length() < 50) {
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Only the first row of data is used.
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            comboFather = JSON.parseObject(jsonObject1.toString(), ComboFather.class);
                            taocan.setText(ResourcesUtils.getString(R.string._taoCanMingCheng_colon_) + comboFather.getCf_name() + ResourcesUtils.getString(R.string._spaces_taoCanShouMing_colon_)
                                    + comboFather.getCf_remarks());
                        } else if (jsonObject.getInt("code") == 201) {
                            toast(ResourcesUtils.getString(R.string._zanWuShuJv_));
                        }
                    } else {
                        toast(ResourcesUtils.getString(R.string._wangLuoChuCuo_));
                    }
                } catch (Exception e) {
                    // Any failure, including an empty data array, is logged and reported through
                    // CrashReport, and comboFather stays null.
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
            }

            @Override
            public void onError(Object object) {
                Toast.makeText(getBaseContext(), ResourcesUtils.getString(R.string._wangLuoChuXianYiChang_), Toast.LENGTH_SHORT).show();
            }
        }, jsonObject, "messagemain");
    }

    /**
     * Binds the views, registers this activity as the click listener, and derives labels and
     * button visibility from vsf. The visibility rules run in order, so later blocks override
     * earlier ones for the same button. For example, the type-4 block hides btn_pay even after the
     * owed-status check showed it.
     */
    private void initView() {
        new ViewonTouch().ViewonTouch(findViewById(R.id.root), this);
        tv_formType = (TextView) findViewById(R.id.xxtv_de32);
        ib_back = (ImageButton) findViewById(R.id.ib1);
        tv_storeName = (TextView) findViewById(R.id.tv1);
        tv_num = (TextView) findViewById(R.id.tv2);
        tv_sellerName = (TextView) findViewById(R.id.tv3);
        tv_date = (TextView) findViewById(R.id.tv4);
        tv_remark = (TextView) findViewById(R.id.tv5);
        tvAftersalePolicy = (TextView) findViewById(R.id.tv_aftersale_policy);
        tv_goodsNum = (TextView) findViewById(R.id.tv6);
        tv_money = (TextView) findViewById(R.id.tv7);
        btn_jiagong = (Button) findViewById(R.id.bt9);
        bt10 = (Button) findViewById(R.id.bt10);
        btn_resend = (Button) findViewById(R.id.bt21);
        listview = (MySwipListview) findViewById(R.id.list1);
        tv_tel = (TextView) findViewById(R.id.tv8);
        tv_address = (TextView) findViewById(R.id.tv9);
        tv_yishou = (TextView) findViewById(R.id.yishou);
        tv_weishou = (TextView) findViewById(R.id.weishou);
        btn_jiaofu = (Button) findViewById(R.id.bt8);
        linear_taocan = (LinearLayout) findViewById(R.id.linear_taocan);
        taocan = (TextView) findViewById(R.id.taocan);
        huiyuanxiangqing = (Button) findViewById(R.id.bt6);
        yanguangxiangqing = (Button) findViewById(R.id.bt7);
        btn_print = (Button) findViewById(R.id.bt2);
        btn_tui = (Button) findViewById(R.id.bt4);
        btn_pay = (Button) findViewById(R.id.bt3);
        btn_repair = (Button) findViewById(R.id.bt5);
        btn_rePrint = (Button) findViewById(R.id.bt20);
        btn_weifuqingzhenshi = (Button) findViewById(R.id.bt31);
        btn_fapiaozhenshi = (Button) findViewById(R.id.bt32);
        btn_salezhenshi = (Button) findViewById(R.id.bt33);
        btn_xiugaiyanguang = (Button) findViewById(R.id.bt29);
        btn_dingzhi = (Button) findViewById(R.id.btn_dingzhi);
        bt10.setOnClickListener(this);
        btn_resend.setOnClickListener(this);
        btn_jiaofu.setOnClickListener(this);
        huiyuanxiangqing.setOnClickListener(this);
        yanguangxiangqing.setOnClickListener(this);
        btn_jiagong.setOnClickListener(this);
        btn_tui.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        btn_repair.setOnClickListener(this);
        btn_rePrint.setOnClickListener(this);
        btn_weifuqingzhenshi.setOnClickListener(this);
        btn_fapiaozhenshi.setOnClickListener(this);
        btn_salezhenshi.setOnClickListener(this);
        btn_dingzhi.setOnClickListener(this);
        btn_xiugaiyanguang.setOnClickListener(this);

        // ity_type 1, 3 and 4 choose the sale, repair and return titles. Any other value, or null,
        // leaves the title empty.
        tv_formType.setText((vsf.getIty_type() != null && vsf.getIty_type() == 1) ? ResourcesUtils.getString(R.string._xiaoShouDan_) :
                ((vsf.getIty_type() != null && vsf.getIty_type() == 3) ? ResourcesUtils.getString(R.string._weiXiuDan_) :
                        ((vsf.getIty_type() != null && vsf.getIty_type() == 4) ? ResourcesUtils.getString(R.string._tuiHuoDan_) : "")));

        tv_storeName.setText(vsf.getStore_name());
        tv_num.setText(vsf.getIty_Number());
        if (vsf.getIty_spuid() != null)
            tv_sellerName.setText(ShopDate.getUsernameById(vsf.getIty_spuid()));
        else
            tv_sellerName.setText("");
        // ity_date is formatted to the minute in the device's default time zone.
        tv_date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(vsf.getIty_date()));
        // The remark line is built only when both wholediscount and ity_boxNumber are set. It
        // contains the payment method taken from the ity_operatTime3 array (left out for null or
        // -1), the discount (10.0 shows _wuZheKou_, 8.5 shows 8.5 plus the unit), the
        // ity_boxNumber amount, the member balance only for method 8, and, when a remark exists,
        // ity_vd and the remark on a new line.
        if (vsf.getWholediscount() != null && vsf.getIty_boxNumber() != null) {
            tv_remark.setText(
                    new StringBuilder(((vsf.getIty_operatTime3() == null || vsf.getIty_operatTime3() == -1 )? "" : ResourcesUtils.getString(R.string._zhiFuFangShi_colon_) +
                            ResourcesUtils.getStringArray(R.array.ity_operatTime3)[vsf.getIty_operatTime3()]))
                            .append(ResourcesUtils.getString(R.string._space_zhengDanZheKou_colon_))
                            .append(vsf.getWholediscount() == 10.0 ? ResourcesUtils.getString(R.string._wuZheKou_) : (vsf.getWholediscount() + ResourcesUtils.getString(R.string._zhe_)))
                            .append(ResourcesUtils.getString(R.string._space_moLingJinE_colon_))
                            .append(vsf.getIty_boxNumber())
                            .append("  ")
                            .append(vsf.getIty_operatTime3() == null || 8 != vsf.getIty_operatTime3() ? "" : ResourcesUtils.getString(R.string.huiYuanYvE_colon) + vsf.getVip_yue())
                            .append("  ")
                            .append(TextUtils.isEmpty(vsf.getIty_remark()) ? "" : "\n" + ResourcesUtils.getString(R.string.tongGaoVD) + ":" + vsf.getIty_vd() + ResourcesUtils.getString(R.string.beiZhu_colon) + vsf.getIty_remark())
                            .toString());
        }

        // ity_glassesNum drives the jiagong button. "0" sets the _shengChengJiaGong_ text and
        // hides bt10. "1" sets the _jiaGongXiangQing_ text, shows bt10 and starts loadMatching.
        // Any other value, or blank, hides btn_jiagong.
        if ((vsf.getIty_glassesNum() != null && !vsf.getIty_glassesNum().equals(""))) {
            if (vsf.getIty_glassesNum().equals("0")) {
                btn_jiagong.setText(ResourcesUtils.getString(R.string._shengChengJiaGong_)); //生成加工

                bt10.setVisibility(View.GONE);
            } else if (vsf.getIty_glassesNum().equals("1")) {
                btn_jiagong.setText(ResourcesUtils.getString(R.string._jiaGongXiangQing_));  //加工详情

                bt10.setVisibility(View.VISIBLE);
                loadMatching();
            } else {
                btn_jiagong.setVisibility(View.GONE);
            }
        } else {
            btn_jiagong.setVisibility(View.GONE);
        }
        // ity_logNumber is parsed as a double and reformatted by StaticMethod.doubleToString.
        // ShowTuiWeiDialog later parses this same text back.
        tv_money.setText(StaticMethod.doubleToString(Double.valueOf(vsf.getIty_logNumber())));
        // Shows processStatus (0 when null) as a first count. loadData's reply replaces it with
        // the summed quantities when that sum is above 0.
        tv_goodsNum.setText(((vsf.getProcessStatus() != null) ? vsf.getProcessStatus() : 0) + ResourcesUtils.getString(R.string._jian_));
        tv_tel.setText(ResourcesUtils.getString(R.string.dianHua_colon) + Application.getStore().getStore_phone());
        tv_address.setText(ResourcesUtils.getString(R.string.diZhi_colon) + Application.getStore().getStore_address());
        // For sales, status 0 is settled and shown in green. Status -1 is owed: the label shows
        // the paid gframe_price, and the unpaid amount, shown beside it, also fills unPayMoney.
        if (vsf.getIty_type() != null && vsf.getIty_type() == 1) {
            if (vsf.getIty_status() != null) {
                if (vsf.getIty_status() == 0) {
                    tv_yishou.setTextColor(0xFF00FF00);
                    tv_yishou.setText(ResourcesUtils.getString(R.string._yiJieQing_));
                } else if (vsf.getIty_status() == -1) {
                    tv_yishou.setText(ResourcesUtils.getString(R.string._yiShou_colon_) + vsf.getGframe_price());
                    tv_yishou.setTextColor(0xFF000000);
                    unPayMoney = vsf.getIty_unpaidPrice() == null?0: vsf.getIty_unpaidPrice();
                    tv_weishou.setText(ResourcesUtils.getString(R.string._weiShou_colon_) + unPayMoney);
                }
            }
        } else if (vsf.getIty_type() != null && vsf.getIty_type() == 3) {
            tv_yishou.setTextColor(0xFF00FF00);
            tv_yishou.setText(ResourcesUtils.getString(R.string._yiWeiXiu_));
        } else if (vsf.getIty_type() != null && vsf.getIty_type() == 4) {
            // For returns, ity_operatPerson3 holds the audit state: 0, -2 and -3 choose the
            // yiShenHe, weiShenHe and weiTongGou suffixes. Any other value shows the bare prefix.
            String str = "";
            if(vsf.getIty_operatPerson3() != null && vsf.getIty_operatPerson3() == 0){
                str = ResourcesUtils.getString(R.string.yiShenHe);
            }else if(vsf.getIty_operatPerson3() != null && vsf.getIty_operatPerson3() == -2){
                str = ResourcesUtils.getString(R.string.weiShenHe);
            }else if(vsf.getIty_operatPerson3() != null && vsf.getIty_operatPerson3() == -3){
                str = ResourcesUtils.getString(R.string.weiTongGou);
            }
            tv_yishou.setTextColor(0xFF00FF00);
            tv_yishou.setText(ResourcesUtils.getString(R.string._tuiHuo_) + str);
        }
        // ity_wxopenid 1 switches the button to the detail text. onClick checks the same flag to
        // choose jumpCustomDetail over JumpCustom.
        if (vsf.getIty_wxopenid() != null && vsf.getIty_wxopenid() == 1) {
            btn_dingzhi.setText(ResourcesUtils.getString(R.string._dingZhiXiangQing_));
        }
        // goods_detection "1" is the value UpdataShouhuo writes, so bt10 stays hidden whatever the
        // processing state is.
        if ("1".equals(vsf.getGoods_detection())) {
            bt10.setVisibility(View.GONE);
        }

        // btn_resend is shown only while ity_operatPerson3 is -2, the value that
        // getFatherTuiWeiJson gives returns and repairs waiting for audit.
        if (vsf.getIty_operatPerson3() != null && vsf.getIty_operatPerson3() == -2) {
            btn_resend.setVisibility(View.VISIBLE);
        } else {
            btn_resend.setVisibility(View.GONE);
        }

        // btn_pay is shown only for owed documents (status -1). The type-3 and type-4 blocks below
        // hide it again.
        if (vsf.getIty_status() != null && vsf.getIty_status() == -1) {
            btn_pay.setVisibility(View.VISIBLE);
        }
        // St_zhens 1 enables the three-part buttons. A document that is not owed (status set and
        // not -1) hides all three. An owed document, or a null status, keeps only
        // btn_weifuqingzhenshi. Any other St_zhens hides all three.
        if (Application.getSystemSetting().getSetting().getTelAndunion().getSt_zhens() == 1) {
            if (vsf.getIty_status() != null && vsf.getIty_status() != -1) {
                btn_weifuqingzhenshi.setVisibility(View.GONE);
                btn_fapiaozhenshi.setVisibility(View.GONE);
                btn_salezhenshi.setVisibility(View.GONE);
            } else {
                btn_fapiaozhenshi.setVisibility(View.GONE);
                btn_salezhenshi.setVisibility(View.GONE);
            }
        } else {
            btn_weifuqingzhenshi.setVisibility(View.GONE);
            btn_fapiaozhenshi.setVisibility(View.GONE);
            btn_salezhenshi.setVisibility(View.GONE);
        }

        // Returns and repairs cannot be paid or customised. These blocks come after the status
        // rules, so they override them for these buttons.
        if (vsf.getIty_type() != null && vsf.getIty_type() == 4) {
            btn_pay.setVisibility(View.GONE);
            btn_dingzhi.setVisibility(View.GONE);
            btn_tui.setVisibility(View.GONE);
            btn_repair.setVisibility(View.GONE);
            bt10.setVisibility(View.GONE);
        }
        if (vsf.getIty_type() != null && vsf.getIty_type() == 3) {
            btn_pay.setVisibility(View.GONE);
            btn_dingzhi.setVisibility(View.GONE);
            btn_repair.setVisibility(View.GONE);
            bt10.setVisibility(View.GONE);
        }


        // btn_jiaofu appears only for settled documents (status 0) that are not returns. A null
        // type or status also keeps it hidden.
        if (vsf.getIty_type() != null && vsf.getIty_type() != 4 && vsf.getIty_status() != null && vsf.getIty_status() == 0) {
            btn_jiaofu.setVisibility(View.VISIBLE);
        }

        // The combo row is visible only when ity_asid links a combo. loadCombo fills it later.
        if (vsf.getIty_asid() != null) {
            linear_taocan.setVisibility(View.VISIBLE);
        } else {
            linear_taocan.setVisibility(View.GONE);
        }

        // When a touch scroll starts, each open swipe row is closed with animation and removed
        // from sets.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 开始触摸滚动时，关闭所有已展开的侧滑项
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (sets.size() > 0) {
                        for (SwipeListLayout s : sets) {
                            s.setStatus(SwipeListLayout.Status.Close, true);
                            sets.remove(s);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The adapter receives salesList and sets. loadData fills salesList later and calls
        // notifyDataSetChanged on this adapter.
        adapter = new DetailAdapter(this, salesList, sets);
        listview.setAdapter(adapter);
    }

    /**
     * Read from the isMatching extra. When true, loadData's first successful reply sends the
     * goods-check update.
     */
    private boolean isMatching;
    //远程重打（JumpAllOrder.JumpReprintSale）：明细加载后自动走重新打印
    private boolean isReprint;

    /**
     * Reads ity_operatPerson3 and ity_dzid of the linked processing order (orderItyid). Status
     * "10" or "11" hides bt10 and sets the yiyanshou label, and a non-empty ity_dzid chains
     * loadDingZhi. Errors are ignored.
     */
    private void loadMatching() {
        try {
            JSONObject ja = new JSONObject();
            ja.put("code", "A10");
            String accesstoken = " SELECT tb_ivtfather.ity_operatPerson3 , tb_ivtfather.ity_dzid FROM tb_ivtfather where ity_id = " + vsf.getOrderItyid();
            ja.put("accesstoken", accesstoken);
            DWNet dwNet = new DWNet();
            dwNet.loadNetPostUS("http://api.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        if (jsonObject.getString("code").equals("200")) {
                            // The status is compared as text. "10" and "11" are the values that
                            // UpdataShouhuo and the goods check write to this column.
                            String status = jsonObject.getJSONArray("data").getJSONObject(0).getString("ity_operatPerson3");
                            ity_dzid = StaticMethod.getNotEmptyKeyValue(jsonObject.getJSONArray("data").getJSONObject(0), "ity_dzid", "");
                            if (status.equals("10") || status.equals("11")) {
                                bt10.setVisibility(View.GONE);
                                tv_yishou.setText(getString(R.string.yiyanshou));
                            }
                            if (!TextUtils.isEmpty(ity_dzid)) {
                                loadDingZhi(ity_dzid);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object object) {

                }
            }, ja, "loadAllRecordAuto");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set to true by loadDingZhi when the linked record's ity_operatPerson3 is "100", and never
     * set back to false here. It makes the jiaofu button open showDingzhiAddDialog instead of the
     * plain confirmation.
     */
    protected boolean DingZhiRuku = false;

    /**
     * The parameter named String holds the linked id, which is appended to the query. Only a "100"
     * status changes state, and failures are silent.
     */
    protected void loadDingZhi(String String) {
        try {
            JSONObject ja = new JSONObject();
            ja.put("code", "A10");
            String accesstoken = " SELECT tb_ivtfather.ity_operatPerson3 FROM tb_ivtfather where ity_id = " + String;
            ja.put("accesstoken", accesstoken);
            DWNet dwNet = new DWNet();
            dwNet.loadNetPostUS("http://api.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        if (jsonObject.getString("code").equals("200")) {
                            if (jsonObject.getJSONArray("data").getJSONObject(0).getString("ity_operatPerson3").equals("100"))
                                DingZhiRuku = true;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object object) {

                }
            }, ja, "loadAllRecordAuto");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Most actions share two guards: dataList must be loaded, and the order must not be imported.
     * initView clears dataList until loadData returns, and isImportedOrder returns false here.
     * bt6, bt7 and ib1 skip both guards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // bt10 opens the goods check with the document number and phone. Its result code 2457
            // updates the label in onActivityResult.
            case R.id.bt10:
                if (dataList.isEmpty()) {
                    toast("抱歉，出错了\ndataList is null");
                } else if (isImportedOrder()) {
                    toast("导入的销售单无法操作");
                } else {
                    Intent intent = new Intent(this, ProductCheckActivity.class);
                    intent.putExtra("ity_saleNum", vsf.getIty_Number());
                    intent.putExtra("tel", vsf.getVip_tel());
                    startActivityForResult(intent, REQUEST_CODE);
                }
                break;
            case R.id.btn_dingzhi:
                if (dataList.isEmpty()) {
                    toast("抱歉，出错了\ndataList is null");
                } else if (isImportedOrder()) {
                    toast("导入的销售单无法操作");
                } else if (vsf.getIty_wxopenid() != null && vsf.getIty_wxopenid() == 1) {
                    jumpCustomDetail();
                } else {
                    JumpCustom();
                }
                break;
            // bt33, bt32 and bt31 print the three-part form as types 2, 1 and 0. If OptometryStr
            // is still null and an id exists, needleprint loads the optometry record first.
            case R.id.bt33:
                if (dataList.isEmpty()) {
                    toast("抱歉，出错了\ndataList is null");
                } else if (isImportedOrder()) {
                    toast("导入的销售单无法操作");
                } else {
                    needleprint(2, OptometryStr);
                }
                break;
            case R.id.bt32:
                if (dataList.isEmpty()) {
                    toast("抱歉，出错了\ndataList is null");
                } else if (isImportedOrder()) {
                    toast("导入的销售单无法操作");
                } else {
                    needleprint(1, OptometryStr);
                }
                break;
            case R.id.bt31:
                if (dataList.isEmpty()) {
                    toast("抱歉，出错了\ndataList is null");
                } else if (isImportedOrder()) {
                    toast("导入的销售单无法操作");
                } else {
                    needleprint(0, OptometryStr);
                }
                break;
            case R.id.bt20:
                if (dataList.isEmpty()) {
                    toast("抱歉，出错了\ndataList is null");
                } else if (isImportedOrder()) {
                    toast("导入的销售单无法操作");
                } else {
                    // Reprinting needs the raw rows, and the user is asked to retry when they are
                    // missing. vsf is turned into text by fastjson and read back by org.json, so
                    // printMsg gets the current header including local payment edits.
                    if (salesList.size() == 0) {
                        toast(ResourcesUtils.getString(R.string._qingChongShi_));
                        return;
                    }

                    try {
                        printMsg(new JSONObject(JSON.toJSONString(vsf)), salesList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                        toast("重打小票失败：" + e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                        toast("重打小票失败：" + e);
                    }
                }
                break;
            //重新推送售后审核
            case R.id.bt21:
                if (dataList.isEmpty()) {
                    toast("抱歉，出错了\ndataList is null");
                } else if (isImportedOrder()) {
                    toast("导入的销售单无法操作");
                } else {
                    // bt21 resends the audit push only when the store has push capacity left
                    // (pad_currentAvailable above 0).
                    if (Application.getStore().getPad_currentAvailable() > 0)
                        reSendTui();
                    else {
                        toast(getResources().getString(R.string.tuisongfuwu_wufashiyong));
                    }
                }
                break;
            case R.id.bt29:
                if (dataList.isEmpty()) {
                    toast("抱歉，出错了\ndataList is null");
                } else if (isImportedOrder()) {
                    toast("导入的销售单无法操作");
                } else {
                    changeOptometry();
                }
                break;
            case R.id.bt8:
                if (dataList.isEmpty()) {
                    toast("抱歉，出错了\ndataList is null");
                } else if (isImportedOrder()) {
                    toast("导入的销售单无法操作");
                } else if (isTuiHuo) {
                    toast(ResourcesUtils.getString(R.string._gaiDanYiTuiHuo_wuFaCaoZuo_));
                } else if (isWeiXiu) {
                    toast(ResourcesUtils.getString(R.string._gaiDanYiWeiXiu_wuFaCaoZuo_));
                } else {
                    if (DingZhiRuku)
                        showDingzhiAddDialog();
                    else
                        ShowTishiDialog(3);
                }
                break;
            case R.id.ib1:
                finish();
                overridePendingTransition(com.selrilio.android.common.R.anim.back_zoom_in,
                        com.selrilio.android.common.R.anim.back_zoom_out);

                break;
            case R.id.bt3:
                if (dataList.isEmpty()) {
                    toast("抱歉，出错了\ndataList is null");
                } else if (isImportedOrder()) {
                    toast("导入的销售单无法操作");
                } else {
                    // Paying the balance goes through confirmation option 4, which calls
                    // payOtherMoneny. With no rows, nothing happens.
                    if (salesList.size() > 0) {
                        ShowTishiDialog(4);
                    }
                }
                break;
            case R.id.bt4:
                if (dataList.isEmpty()) {
                    toast("抱歉，出错了\ndataList is null");
                } else if (isImportedOrder()) {
                    toast("导入的销售单无法操作");
                } else {
                    // Position 0 is a whole-order return and position 1 a whole-order repair.
                    // ShowTuiWeiDialog applies its own blocks before any dialog opens.
                    ShowTuiWeiDialog(0);
                }
                break;
            case R.id.bt5:
                if (dataList.isEmpty()) {
                    toast("抱歉，出错了\ndataList is null");
                } else if (isImportedOrder()) {
                    toast("导入的销售单无法操作");
                } else {
                    ShowTuiWeiDialog(1);
                }
                break;
            case R.id.bt9:
                if (dataList.isEmpty()) {
                    toast("抱歉，出错了\ndataList is null");
                } else if (isImportedOrder()) {
                    toast("导入的销售单无法操作");
                } else if (isTuiHuo) {
                    toast(ResourcesUtils.getString(R.string._gaiDanYiTuiHuo_wuFaCaoZuo_));
                } else if (isWeiXiu) {
                    toast(ResourcesUtils.getString(R.string._gaiDanYiWeiXiu_wuFaCaoZuo_));
                } else {
                    // With state "0" a new processing order starts only when at least one type 1
                    // or 2 row exists, and its result code 9011 switches the state to "1". With
                    // state "1" the existing order orderItyid opens in detail mode.
                    if ("0".equals(vsf.getIty_glassesNum())) {
                        if (lenscount >= 1 || jjcount >= 1) {
                            Intent intent = new Intent(this, MatchingWebActivity.class);
                            intent.putExtra("ity_Number", vsf.getIty_Number());
                            intent.putExtra("ity_id", vsf.getIty_id());
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                    } else if ("1".equals(vsf.getIty_glassesNum())) {
                        Intent intent = new Intent(this, MatchingWebActivity.class);
                        intent.putExtra("ity_id", vsf.getOrderItyid());
                        intent.putExtra("isDetail", true);
                        jump(intent, false);
                    }
                }
                break;
            case R.id.bt6:
                // With a member phone the member details open. Otherwise the user may bind an
                // existing member: ChooseVIP opens the picker, and its result code 29512 reaches
                // ChangeVipId.
                if (!TextUtils.isEmpty(vsf.getVip_tel())) {
                    Intent intent = new Intent();
                    intent.setClass(this, VipDetailActivity.class);
                    intent.putExtra("vip_tel", vsf.getVip_tel());
                    intent.putExtra("vip_type", vsf.getVip_type());
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else {
                    new DialogUtil().showHangDialog(ResourcesUtils.getString(R.string._gaiDanZanWuHuiYuanXinXi_shiFouBangDingYiYouHuiYuan_), this, new CommonCallback<Object>() {
                        @Override
                        public void onSuccess(Object object) {
                            ChooseVIP();
                        }

                        @Override
                        public void onFail(Object object) {

                        }
                    });
                }
                break;
            case R.id.bt7:
                // Optometry lookup needs a member. jumpOpt searches by ity_saleid.
                if (!TextUtils.isEmpty(vsf.getVip_tel())) {
                    jumpOpt();
                } else {
                    toast(ResourcesUtils.getString(R.string._gaiXiaoShouDanMeiYouHuiYuanJiLu_));
                }
                break;
        }
    }

    /**
     * Opens the optometry editor in change mode with the current record text and the sale id.
     * Result code 1312 returns the new opt_id, which is stored in ity_targetid before the record
     * is reloaded.
     */
    private void changeOptometry() {
        SetVip();
        Intent i = new Intent(this, OptometryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("vip", vip);
        bundle.putBoolean("isChangeSale", true);
        bundle.putString("ity_id", String.valueOf(vsf.getIty_id()));
        bundle.putString("optometry", OptometryStr);
        i.putExtras(bundle);
        startActivityForResult(i, REQUEST_CODE);
    }

    /**
     * Passes the raw detail rows from the last load as JsonStr. Result code 22936 marks the
     * document as customised.
     */
    private void JumpCustom() {

        Intent intent = new Intent(this, NewDingZhiActivity.class);
        intent.putExtra("JsonStr", CustomJsonObject);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Opens the customisation detail screen with the document number and the same raw rows.
     */
    private void jumpCustomDetail() {
        Intent intent = new Intent(this, NewDingZhiDetailActivity.class);
        intent.putExtra("ity_Number", vsf.getIty_Number());
        intent.putExtra("JsonStr", CustomJsonObject);
        jump(intent, false);
    }

    /**
     * Choice "1" only marks delivery. Choice "2" also runs RuDingzhi. The two requests are
     * independent, so the status update does not wait for the stock-in result.
     */
    private void showDingzhiAddDialog() {
        new DialogUtil().showDingZhiAddDialog(context, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (object.toString().equals("1")) {
                    xiugaixiaofuzhuangtai();
                } else if (object.toString().equals("2")) {
                    RuDingzhi();
                    xiugaixiaofuzhuangtai();
                }
            }

            @Override
            public void onFail(Object object) {

            }
        });
    }

    /**
     * Choice "1" sends the goods-check update and, unless the store app id equals the fixed id
     * compared here, posts SendJGOrder. Choice "2" opens processing when a type 1 or 2 row exists.
     */
    private void QuerenShouhuo() {
        new DialogUtil().showQueRenShouHuoDialog(context, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {

                if (object.toString().equals("1")) {
                    UpdataShouhuo();
                    if (Application.getStore().getApp_id().equals("YOUR_WECHAT_APP_ID"))
                        return;
                    SendJGOrder();
                } else if (object.toString().equals("2")) {
                    if (lenscount >= 1 || jjcount >= 1) {
                        Intent intent = new Intent(SaleDetailView.this, MatchingWebActivity.class);
                        intent.putExtra("ity_Number", vsf.getIty_Number());
                        intent.putExtra("ity_id", vsf.getIty_id());
                        jump(intent, true);
                    }
                }

            }

            @Override
            public void onFail(Object object) {

            }
        });
    }

    //订制入柜
    protected void RuDingzhi() {
        // Fetches the rows of the ity_dzid record through DiaoboRecordDetailModel and passes them
        // to addinBand. A failed fetch or unreadable JSON is silent.
        DiaoboRecordDetailModel diaoboRecordDetailModel = new DiaoboRecordDetailModel();
        diaoboRecordDetailModel.getRecordDetailModel(ity_dzid, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONArray jsonArray = new JSONArray(object.toString());
                    addinBand(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Object object) {

            }
        });
    }

    /**
     * Sends the rows whose order_status is not "1" as goodsinfo in one request, together with
     * updates that set each of them to "1" and set the record header's ity_operatPerson3 to "101".
     * Example: rows with statuses 1, 0 and 0 send two goods and three updates.
     */
    protected void addinBand(JSONArray jsonArray) throws JSONException {
        JSONObject jo = new JSONObject();
        JSONArray jsonArray1 = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            if (!jsonArray.getJSONObject(i).getString("order_status").equals("1"))
                jsonArray1.put(jsonArray.getJSONObject(i));
        }
        jo.put("goodsinfo", jsonArray1);
        jo.put("store_id", Application.getStoreId());

        JSONArray updatejsonArray = new JSONArray();
        for (int i = 0; i < jsonArray1.length(); i++) {
            JSONObject orderobj = new JSONObject();
            JSONObject newobj = new JSONObject();
            String detail = jsonArray1.getJSONObject(i).getString("ivtorderdetailid");
            newobj.put("order_status", "1");
            orderobj.put("tb", "IvtOrderDetail");
            orderobj.put("obj", newobj);
            orderobj.put("where", " where ivtorderdetailid=" + detail);
            updatejsonArray.put(orderobj);
        }
        JSONObject updatefatherobj = new JSONObject();
        JSONObject fatherobj = new JSONObject();
        fatherobj.put("ity_operatPerson3", "101");
        updatefatherobj.put("obj", fatherobj);
        updatefatherobj.put("tb", "IvtFather");
        // The header id is read from the first row of the unfiltered array. An empty array makes
        // this throw JSONException, which RuDingzhi catches and logs.
        updatefatherobj.put("where", " where ity_id=" + jsonArray.getJSONObject(0).get("ity_id"));
        updatejsonArray.put(updatefatherobj);
        jo.put("array", updatejsonArray);


        DWNet dwNet = new DWNet(SaleDetailView.this);

        dwNet.loadNetPostUS("http://api.example/android/saveByGoodsinfo3.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getString("code").equals("200")) {
                        BaseActivity.toast(ResourcesUtils.getString(R.string._ruKeChengGong_));
                    } else {
                        BaseActivity.toast(ResourcesUtils.getString(R.string._ruKeShiBai_));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object object) {
                BaseActivity.toast(ResourcesUtils.getString(R.string._wangLuoChuCuo_));
            }
        }, jo, "2");
    }

    /**
     * Posts the store app id, member phone, document number, store name and ity_sjtime to the
     * takeback endpoint. 0 is sent when the phone or the time is missing, and the reply is
     * ignored.
     */
    protected void SendJGOrder() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appid", Application.getStore().getApp_id());
            if (vsf.getVip_tel() != null)
                jsonObject.put("phone", vsf.getVip_tel());

            else
                jsonObject.put("phone", 0);
            jsonObject.put("ity_Number", vsf.getIty_Number());
            jsonObject.put("store_NO", Application.getStore().getStore_name());
            if (vsf.getIty_sjtime() != null)
                jsonObject.put("taketime", vsf.getIty_sjtime());
            else
                jsonObject.put("taketime", 0);

            DWNet dwNet = new DWNet();
            dwNet.loadNetPostUS("http://api.example/android/php/takeback", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {

                }

                @Override
                public void onError(Object object) {

                }
            }, "template_info", jsonObject, 2);
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the current header with empty detail, payment and update arrays as chukuJson, marks
     * the request with isRePay and isOther, and opens PayJieSuan for unPayMoney. The goods list
     * goes through EventBus as a sticky DataListEvent instead of the bundle. The result comes back
     * as GET_CODE.
     */
    protected void payOtherMoneny() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("ivtfather", new JSONObject(JSON.toJSONString(vsf)));
            jo.put("detail", new JSONArray());
            jo.put("paymathod", new JSONArray());
            jo.put("array", new JSONArray());
            Bundle bundle = new Bundle();
            JSONObject paymsg = new JSONObject();
            paymsg.put("chukuJson", jo);
            paymsg.put("body", ResourcesUtils.getString(R.string.shangPinMiaoShu));
            paymsg.put("subject", Application.getStore().getStore_name() + ResourcesUtils.getString(R.string.shangPinMiaoShu));
            paymsg.put("paymoney", unPayMoney + "");
            paymsg.put("isRePay", "true");
            paymsg.put("stored_id", Application.getStoreId());
            paymsg.put("targetid", Application.getStoreId());
            paymsg.put("isOther", "true");
            bundle.putString("payMsgJson", paymsg.toString());
            // This snapshot takes vip_id from ity_saleid. The payment branch later uses
            // vip.getBr_vip().getVip_id() for score and balance updates.
            if (vsf.getVip_tel() != null && !TextUtils.isEmpty(vsf.getVip_tel())) {
                vip = new View_vip();
                vip.setCustomer_tel(vsf.getVip_tel());
                vip.setCustomer_name(vsf.getCustomer_name());
                vip.setVip_type(vsf.getVip_type());
                vip.setVip_tel(vsf.getVip_tel());
                vip.setCustomer_sex(vsf.getCustomer_sex());
                vip.setVip_score(vsf.getVip_score());
                vip.setVip_cardId(vsf.getVip_cardId());
                vip.setCustomer_idCard(vsf.getCustomer_idCard());
                vip.setVip_yue(vsf.getVip_yue());
                vip.setVip_id(vsf.getIty_saleid());
                //设置会员备注
                vip.setVip_remarks(vsf.getVip_remarks());
                // For type-0 documents, or when loadVipBR found nothing, Br_vip points back to the
                // snapshot itself. Otherwise it is br_vip.
                if (vsf.getIty_type() != null && vsf.getIty_type() == 0) {
                    vip.setBr_vip(vip);
                } else {
                    if (br_vip == null) {
                        vip.setBr_vip(vip);
                    } else {
                        vip.setBr_vip(br_vip);
                    }
                }
            }
            bundle.putSerializable("vip", vip);
            bundle.putSerializable("vsf", vsf);
            EventBus.getDefault().postSticky(new DataListEvent(dataList));
            bundle.putSerializable("optometry", OptometryStr);
            startActivityForResult(PayJieSuan.class, bundle, REQUEST_CODE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only REQUEST_CODE results, keyed by the result code the child screen set. Each
     * branch changes vsf and the labels locally instead of reloading the document.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                case 22936: //切换订制订单
                    if (data != null) {
                        vsf.setIty_wxopenid(1);
                        btn_dingzhi.setText(ResourcesUtils.getString(R.string._dingZhiXiangQing_));
                    }
                    break;
                // isOk must be the string "true". Anything else, including a missing extra, shows
                // _buTongGuo_ and keeps bt10.
                case 2457://商品核对
                    if (data != null) {
                        if ("true".equals(data.getStringExtra("isOk"))) {
                            tv_yishou.setText(getString(R.string.yiyanshou));
                            bt10.setVisibility(View.GONE);
                        } else {
                            tv_yishou.setText(getString(R.string._buTongGuo_));
                        }
                    }
                    break;
                case 9011://修改加工单
                    if (data != null) {
                        // orderItyid comes back as text and is parsed to an Integer. The "1"
                        // branch of initView's processing rules is then repeated here.
                        vsf.setIty_glassesNum("1");
                        vsf.setOrderItyid(Integer.valueOf(data.getStringExtra("orderItyid")));
                        btn_jiagong.setText(ResourcesUtils.getString(R.string._jiaGongXiangQing_));  //加工详情
                        bt10.setVisibility(View.VISIBLE);
                        loadMatching();
                    }
                    break;
                case 1312:
                    // Accepted only with a non-empty opt_id. loadOptometry then refreshes
                    // OptometryStr.
                    if (data != null && !TextUtils.isEmpty(data.getStringExtra("opt_id"))) {
                        vsf.setIty_targetid(Integer.valueOf(data.getStringExtra("opt_id")));
                        toast(ResourcesUtils.getString(R.string.xiuGaiChengGong));
                        loadOptometry();
                    }

                    break;
                case 1314://选择之前的验光单
                    if (data != null) {
                        // Stores the chosen opt_id and reloads the record.
                        vsf.setIty_targetid(Integer.valueOf(data.getStringExtra("opt_id")));
                        if (vsf.getIty_targetid() != null && !TextUtils.isEmpty(vsf.getIty_targetid().toString())) {
                            loadOptometry();
                        }
                    }
                    break;
                case GET_CODE: //返回收款页面设置已收、未收
                    if (data != null) {
                        ToastUtils.show("收款成功");
                        // cash chooses how the result is applied. true means this screen writes
                        // the payment itself in one apiBuild batch. false means the values
                        // totalfinal, haspayfinal, finalisVipYue and finalchangeyue are read from
                        // printjson and applied only locally.
                        boolean cash = data.getBooleanExtra("cash",true);
                        String printjson = data.getStringExtra("printjson");

                        if (cash){
                            try {
                                String dateStr = DateUtil.sdf2.format(Calendar.getInstance().getTime());

                                // printjson wraps chukuJson.ivtfather, whose ity_unpaidPrice is
                                // the amount owed, together with the payMathods array and the
                                // store ids.
                                JSONObject jsonObject = new JSONObject(printjson);
                                JSONObject chukuJson = new JSONObject(jsonObject.toString());
                                final JSONObject ivtfatherobj = chukuJson.getJSONObject("chukuJson").getJSONObject("ivtfather");
                                //更新销售单收款状态
                                JSONArray finalArray = new JSONArray();
                                JSONObject ivtfatherObj = new JSONObject();
                                ivtfatherObj.put("tb","IvtFather");
                                ivtfatherObj.put("opt","upt");
                                ivtfatherObj.put("ref","#");

                                JSONArray ivtfatherarray = new JSONArray();
                                JSONObject ivtfathermagotherobj = new JSONObject();

                                // haspay sums every payMoney with BigDecimal. Lines whose index is
                                // not "8" set the payment method, and the last one wins. Index "7"
                                // lines are member balance and set yuePayMoney, and the last one
                                // overwrites earlier ones. Example: owed 300, lines of 100 and 50
                                // give haspay 150.
                                JSONArray othertypeArray = jsonObject.getJSONArray("payMathods");
                                double totalfinal =   ivtfatherobj.getDouble("ity_unpaidPrice");//本单未收
                                double haspay = 0; //总支付金额
                                boolean isVipYue = false;
                                double yuePayMoney = 0; //会员余额支付金额
                                String userpaytype = "";
                                for (int i = 0; i < othertypeArray.length(); i++) {
                                    haspay = new  BigDecimal(String.valueOf(haspay)).add(new BigDecimal(String.valueOf(othertypeArray.getJSONObject(i).getDouble("payMoney")))).doubleValue();

                                    if (!othertypeArray.getJSONObject(i).getString("index").equals("8")) {
                                        ivtfatherobj.put("ity_operatTime3",othertypeArray.getJSONObject(i).getString("ity_operatTime3" ) );
                                        userpaytype = othertypeArray.getJSONObject(i).getString("payMathodInt");
                                        vsf.setIty_operatTime3(othertypeArray.getJSONObject(i).getInt("ity_operatTime3" ));
                                    }

                                    if (othertypeArray.getJSONObject(i).getString("index").equals("7")) {
                                        yuePayMoney = othertypeArray.getJSONObject(i).getDouble("payMoney");
                                        isVipYue = true;
                                    }
                                }

                                // Partial payment: paid and unpaid are sent as server-side
                                // expressions such as "ity_paidPrice+150", and the status stays
                                // -1. Full payment: status 0, paid set to ity_logNumber, unpaid 0.
                                // In both cases gframe_price is computed locally as its old value
                                // plus haspay.
                                if (totalfinal > haspay) {//本单未收大于本次支付金额
                                    ivtfathermagotherobj.put("ity_paidPrice","ity_paidPrice+" + haspay );//已收+当前收款
                                    ivtfathermagotherobj.put("gframe_price",new BigDecimal(vsf.getGframe_price()).add(new BigDecimal(String.valueOf(haspay))).toString());
                                    ivtfathermagotherobj.put("ity_status",-1);//-1为欠款单
                                    ivtfathermagotherobj.put("ity_unpaidPrice","ity_unpaidPrice-" + haspay);//未收 - 当前收款
                                } else {
                                    ivtfathermagotherobj.put("ity_status",0);//状态改为结清
                                    ivtfathermagotherobj.put("ity_paidPrice",vsf.getIty_logNumber());//已收
                                    ivtfathermagotherobj.put("gframe_price",new BigDecimal(vsf.getGframe_price()).add(new BigDecimal(String.valueOf(haspay))).toString());
                                    ivtfathermagotherobj.put("ity_unpaidPrice",0);//未收改为0
                                }
                                vsf.setHasPay(haspay+"");

                                ivtfathermagotherobj.put("where", "ity_id=" + vsf.getIty_id());

                                ivtfatherarray.put(ivtfathermagotherobj);
                                ivtfatherObj.put("array",ivtfatherarray);
                                finalArray.put(ivtfatherObj);

                                double vc_yuenow = 0.0;
                                String scoreMark = "";
                                // Member updates run only when the document has a member id. They
                                // read vip.getBr_vip(), so vip must already hold a snapshot, such
                                // as the one payOtherMoneny built.
                                if (vsf.getIty_saleid() != null) {
                                    JSONObject ivtfatherobj1 = new JSONObject();
                                    ivtfatherobj1.put("tb","Vip");
                                    ivtfatherobj1.put("opt","upt");
                                    ivtfatherobj1.put("ref","#");
                                    JSONArray ivtfatherarray1 = new JSONArray();
                                    JSONObject ivtfathermagotherobj1 = new JSONObject();
                                    // The score added equals the amount applied to this order,
                                    // limited to what was owed. Owed 300 and paid 350 adds 300.
                                    if (totalfinal > haspay) {
                                        ivtfathermagotherobj1.put("vip_score","vip_score+" + haspay);
                                    } else {
                                        ivtfathermagotherobj1.put("vip_score","vip_score+" + totalfinal);
                                    }
                                    ivtfathermagotherobj1.put("where", "vip_id=" + vip.getBr_vip().getVip_id());
                                    ivtfatherarray1.put(ivtfathermagotherobj1);
                                    ivtfatherobj1.put("array",ivtfatherarray1);
                                    finalArray.put(ivtfatherobj1);

                                    // A Vipscore row records that amount as both given and spent.
                                    // The mark is every item name followed by a full-width space.
                                    JSONObject ivtfatherobj2 = new JSONObject();
                                    ivtfatherobj2.put("tb","Vipscore");
                                    ivtfatherobj2.put("opt","add");
                                    ivtfatherobj2.put("ref","#");

                                    ivtfatherobj2.put("vip_id",vip.getBr_vip().getVip_id());
                                    if(totalfinal > haspay){
                                        ivtfatherobj2.put("vipscore_score",haspay);//赠送积分
                                        ivtfatherobj2.put("vipscore_spend",haspay);///消费积分
                                    }else{
                                        ivtfatherobj2.put("vipscore_score",totalfinal);//赠送积分
                                        ivtfatherobj2.put("vipscore_spend",totalfinal);///消费积分
                                    }
                                    String spendMark = "";
                                    for (int i = 0; i < dataList.size(); i++) {
                                        spendMark += dataList.get(i).getPingming() + "　";
                                    }
                                    ivtfatherobj2.put("vipscore_spendMark",spendMark);
                                    ivtfatherobj2.put("vipscore_time", dateStr);
                                    ivtfatherobj2.put("vipscore_status",0);
                                    finalArray.put(ivtfatherobj2);

                                    scoreMark = spendMark;
                                    // Balance payments add a VipRecharge row with the old and new
                                    // balance and lower vip_yue on the server by yuePayMoney.
                                    // Example: a balance of 500 paying 50 records 450 as
                                    // vc_yuenow.
                                    if (isVipYue) {
                                        JSONObject ivtfatherobj3 = new JSONObject();

                                        BigDecimal bigDecimal = new BigDecimal(vip.getBr_vip().getVip_yue());
                                        vc_yuenow = bigDecimal.subtract(new BigDecimal(String.valueOf(yuePayMoney))).doubleValue();
                                        ivtfatherobj3.put("tb","VipRecharge");
                                        ivtfatherobj3.put("opt","add");
                                        ivtfatherobj3.put("ref","#");

                                        ivtfatherobj3.put("vip_id",vip.getBr_vip().getVip_id());
                                        ivtfatherobj3.put("vc_yuenow",vc_yuenow);
                                        ivtfatherobj3.put("vc_yuelast",vip.getBr_vip().getVip_yue());
                                        ivtfatherobj3.put("vc_jine",yuePayMoney);
                                        ivtfatherobj3.put("vc_time", dateStr);
                                        ivtfatherobj3.put("vc_status",1);
                                        ivtfatherobj3.put("vc_type",6);
                                        finalArray.put(ivtfatherobj3);

                                        JSONObject ivtfatherobj4 = new JSONObject();
                                        JSONObject ivtfatherobj4new = new JSONObject();
                                        JSONArray JSONArray3 = new JSONArray();
                                        ivtfatherobj4.put("tb","Vip");
                                        ivtfatherobj4.put("opt","upt");
                                        ivtfatherobj4.put("ref","#");
                                        ivtfatherobj4new.put("vip_yue","vip_yue-"+yuePayMoney);
                                        ivtfatherobj4new.put("where", " vip_id=" + vip.getBr_vip().getVip_id());
                                        JSONArray3.put(ivtfatherobj4new);
                                        ivtfatherobj4.put("array",JSONArray3);
                                        finalArray.put(ivtfatherobj4);
                                    }
                                }

                                // Debt left after this payment, 0 when fully paid. It overwrites
                                // the amount on the existing payM_type 8 row of this document.
                                double ity_unpaidPrice = 0.0;
                                if (totalfinal > haspay) {
                                    ity_unpaidPrice = new BigDecimal(String.valueOf(totalfinal)).subtract(new BigDecimal(String.valueOf(haspay))).doubleValue();
                                }
                                // Final copies, because the anonymous callback below can only read
                                // final or effectively final locals.
                                final double haspayfinal = haspay;
                                final boolean finalisVipYue = isVipYue;
                                final double finalchangeyue = vc_yuenow;
                                final String finalScoreMark = scoreMark;
                                //更新欠款支付记录的金额
                                JSONObject payType = new JSONObject();
                                payType.put("tb","PayMathod");
                                payType.put("opt","upt");
                                payType.put("ref","#");

                                JSONArray paytypearray = new JSONArray();
                                JSONObject unpaidPayRecord = new JSONObject();
                                unpaidPayRecord.put("payM_price",ity_unpaidPrice+"");
                                unpaidPayRecord.put("where", "ity_id=" + vsf.getIty_id() + " and payM_type=8");
                                paytypearray.put(unpaidPayRecord);
                                payType.put("array",paytypearray);
                                finalArray.put(payType);

                                //新增本次支付记录
                                JSONObject payMathod = new JSONObject();
                                payMathod.put("tb","PayMathod");
                                payMathod.put("opt","add");
                                payMathod.put("ref","#");

                                payMathod.put("payM_orderType",1);
                                payMathod.put("payM_moneyStatus",-1);
                                payMathod.put("payM_accountType",1);
                                if (totalfinal > haspay)
                                    payMathod.put("payM_price",haspay+"");
                                else
                                    payMathod.put("payM_price",totalfinal+"");
                                payMathod.put("payM_time",dateStr);
                                payMathod.put("payM_type",userpaytype);
                                payMathod.put("store_id", jsonObject.getString("stored_id"));
                                payMathod.put("targetid",jsonObject.getString("targetid"));
                                payMathod.put("ity_id",vsf.getIty_id());
                                ivtfatherobj.put("hasPay",haspay);
                                finalArray.put(payMathod);



                                JSONObject finalPay = new JSONObject();
                                finalPay.put("arrays",finalArray);
                                DWNet dwNet = new DWNet(this);
                                dwNet.loadNetPostUS("http://api.example/android/apiBuild.do?", new IModel.AsyncCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        try {
                                            JSONObject jsonObject1 =  new JSONObject(object.toString());
                                            // Any code starting with "20" counts as success. Local
                                            // state is then updated to match the batch, the labels
                                            // are refreshed, and a receipt is printed.
                                            if(jsonObject1.getString("code").startsWith("20")){
                                                if (totalfinal > haspayfinal) {
                                                    if((vsf.getIty_saleid() != null)){
                                                        // The (int) cast drops the fractional part of the
                                                        // amount before it is added to the local score.
                                                        vip.getBr_vip().setVip_score(vip.getBr_vip().getVip_score() + (int) haspayfinal);
                                                        new VipDetailModel().sendVipScoreChanged(vip.getBr_vip().getVip_tel(), finalScoreMark, "+", String.valueOf(haspayfinal), true);
                                                        if (finalisVipYue) {
                                                            vip.getBr_vip().setVip_yue(String.valueOf(finalchangeyue));
                                                            vsf.setVip_yue(String.valueOf(finalchangeyue));
                                                        }
                                                        // When no separate type-0 record exists, Br_vip is
                                                        // the snapshot itself, so vsf's own score and
                                                        // balance are updated as well.
                                                        if(br_vip == null){
                                                            vsf.setVip_score(vsf.getVip_score() + (int) haspayfinal);
                                                            if (finalisVipYue) {
                                                                vip.getBr_vip().setVip_yue(String.valueOf(finalchangeyue));
                                                                vsf.setVip_yue(String.valueOf(finalchangeyue));
                                                            }
                                                        }
                                                    }
                                                    vsf.setIty_status(-1);
                                                    // New paid total is the old ity_paidPrice plus this
                                                    // payment. It is also shown through gframe_price,
                                                    // and the unpaid amount drops by the same value.
                                                    double newpayprice = new BigDecimal(String.valueOf(vsf.getIty_paidPrice())).add(new BigDecimal(haspayfinal+"")).doubleValue();
                                                    vsf.setIty_paidPrice(newpayprice);
                                                    vsf.setGframe_price(String.valueOf(newpayprice));
                                                    vsf.setIty_unpaidPrice(new BigDecimal(String.valueOf(vsf.getIty_unpaidPrice())).subtract(new BigDecimal(haspayfinal+"")).doubleValue());
                                                } else {
                                                    if(vsf.getIty_saleid() != null){
                                                        vip.getBr_vip().setVip_score(vip.getBr_vip().getVip_score() + (int) totalfinal);
                                                        new VipDetailModel().sendVipScoreChanged(vip.getBr_vip().getVip_tel(), finalScoreMark, "+", String.valueOf(totalfinal), true);
                                                        if(br_vip == null){
                                                            vsf.setVip_score(vsf.getVip_score() + (int) totalfinal);
                                                        }
                                                    }
                                                    vsf.setIty_status(0);
                                                    double newpayprice = new BigDecimal(String.valueOf(vsf.getIty_paidPrice())).add(new BigDecimal(haspayfinal+"")).doubleValue();
                                                    // Settled: ity_paidPrice becomes the full
                                                    // ity_logNumber, and gframe_price becomes the
                                                    // previous paid amount plus this payment.
                                                    vsf.setIty_paidPrice(Double.valueOf(vsf.getIty_logNumber()));
                                                    vsf.setGframe_price(String.valueOf(newpayprice));
                                                    vsf.setIty_unpaidPrice(0.0);
                                                }

                                                // Mirrors initView's status labels. Settled
                                                // documents hide btn_pay, and owed ones keep it for
                                                // the next payment.
                                                if ((vsf.getIty_status() != null && vsf.getIty_status() == 0) ) {
                                                    tv_yishou.setTextColor(0xFF00FF00);
                                                    tv_yishou.setText(ResourcesUtils.getString(R.string._yiJieQing_));
                                                    tv_weishou.setText(ResourcesUtils.getString(R.string._weiShou_colon_)+(vsf.getIty_unpaidPrice() == null?0:vsf.getIty_unpaidPrice()));
                                                    btn_pay.setVisibility(View.GONE);
                                                }else if(vsf.getIty_status() != null && vsf.getIty_status() == -1){
                                                    tv_yishou.setText(ResourcesUtils.getString(R.string._yiShou_colon_) + vsf.getGframe_price());
                                                    tv_yishou.setTextColor(0xFF000000);
                                                    tv_weishou.setText(ResourcesUtils.getString(R.string._weiShou_colon_)+(vsf.getIty_unpaidPrice() == null?0:vsf.getIty_unpaidPrice()));
                                                    btn_pay.setVisibility(View.VISIBLE);
                                                }
                                                // Payment type "1" calls HdxUtil.SetV12Power(1). Any
                                                // exception from that call is logged and printing
                                                // continues.
                                                if (payMathod.getString("payM_type").equals("1")) {
                                                    try {
                                                        HdxUtil.SetV12Power(1);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // unPayMoney follows the new balance, so a second
                                                // payment asks for what is left. The updated header
                                                // is then printed.
                                                unPayMoney = vsf.getIty_unpaidPrice()==null?0:vsf.getIty_unpaidPrice();
                                                printMsg(new JSONObject(JSON.toJSONString(vsf)), salesList);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onError(Object object) {
                                        BaseActivity.toast(ResourcesUtils.getString(R.string.jieSuanShiBai));
                                    }
                                }, finalPay, 2);

                            } catch (JSONException e) {
                                toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
                                e.printStackTrace();
                            }
                        }else{
                            //非现金支付：按支付页返回的结果更新
                            try {
                                // Non-cash path: the totals are the ones the payment screen
                                // computed, and they go through the same local updates, labels and
                                // printing as the cash reply.
                                JSONObject finalObject = new JSONObject(printjson);
                                double totalfinal1=   finalObject.getDouble("totalfinal");//本单未收
                                double haspayfinal1 = finalObject.getDouble("haspayfinal"); //总支付金额
                                boolean finalisVipYue1=finalObject.getBoolean("finalisVipYue");
                                double finalchangeyue1 = finalObject.getDouble("finalchangeyue");
                                String spendMark1 = "";
                                for (int i = 0; i < dataList.size(); i++) {
                                    spendMark1 += dataList.get(i).getPingming() + "　";
                                }
                                if (totalfinal1 > haspayfinal1) {
                                    if((vsf.getIty_saleid() != null)){
                                        vip.getBr_vip().setVip_score(vip.getBr_vip().getVip_score() + (int) haspayfinal1);
                                        new VipDetailModel().sendVipScoreChanged(vip.getBr_vip().getVip_tel(), spendMark1, "+", String.valueOf(haspayfinal1), true);
                                        if (finalisVipYue1) {
                                            vip.getBr_vip().setVip_yue(String.valueOf(finalchangeyue1));
                                            vsf.setVip_yue(String.valueOf(finalchangeyue1));
                                        }
                                        if(br_vip == null){
                                            vsf.setVip_score(vsf.getVip_score() + (int) haspayfinal1);
                                            if (finalisVipYue1) {
                                                vip.getBr_vip().setVip_yue(String.valueOf(finalchangeyue1));
                                                vsf.setVip_yue(String.valueOf(finalchangeyue1));
                                            }
                                        }
                                    }
                                    vsf.setIty_status(-1);
                                    double newpayprice = new BigDecimal(String.valueOf(vsf.getIty_paidPrice())).add(new BigDecimal(haspayfinal1+"")).doubleValue();
                                    vsf.setIty_paidPrice(newpayprice);
                                    vsf.setGframe_price(String.valueOf(newpayprice));
                                    vsf.setIty_unpaidPrice(new BigDecimal(String.valueOf(vsf.getIty_unpaidPrice())).subtract(new BigDecimal(haspayfinal1+"")).doubleValue());
                                } else {
                                    if(vsf.getIty_saleid() != null){
                                        vip.getBr_vip().setVip_score(vip.getBr_vip().getVip_score() + (int) totalfinal1);
                                        new VipDetailModel().sendVipScoreChanged(vip.getBr_vip().getVip_tel(), spendMark1, "+", String.valueOf(totalfinal1), true);
                                        if(br_vip == null){
                                            vsf.setVip_score(vsf.getVip_score() + (int) totalfinal1);
                                        }
                                    }
                                    vsf.setIty_status(0);
                                    double newpayprice = new BigDecimal(String.valueOf(vsf.getIty_paidPrice())).add(new BigDecimal(haspayfinal1+"")).doubleValue();
                                    vsf.setIty_paidPrice(Double.valueOf(vsf.getIty_logNumber()));
                                    vsf.setGframe_price(String.valueOf(newpayprice));
                                    vsf.setIty_unpaidPrice(0.0);
                                }

                                if ((vsf.getIty_status() != null && vsf.getIty_status() == 0) ) {
                                    tv_yishou.setTextColor(0xFF00FF00);
                                    tv_yishou.setText(ResourcesUtils.getString(R.string._yiJieQing_));
                                    tv_weishou.setText(ResourcesUtils.getString(R.string._weiShou_colon_)+(vsf.getIty_unpaidPrice() == null?0:vsf.getIty_unpaidPrice()));
                                    btn_pay.setVisibility(View.GONE);
                                }else if(vsf.getIty_status() != null && vsf.getIty_status() == -1){
                                    tv_yishou.setText(ResourcesUtils.getString(R.string._yiShou_colon_) + vsf.getGframe_price());
                                    tv_yishou.setTextColor(0xFF000000);
                                    tv_weishou.setText(ResourcesUtils.getString(R.string._weiShou_colon_)+(vsf.getIty_unpaidPrice() == null?0:vsf.getIty_unpaidPrice()));
                                    btn_pay.setVisibility(View.VISIBLE);
                                }

                                unPayMoney = vsf.getIty_unpaidPrice()==null?0:vsf.getIty_unpaidPrice();
                                printMsg(new JSONObject(JSON.toJSONString(vsf)), salesList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 29512://更换会员

                    if (data != null) {
                        //选择会员过来
                        ChangeVipId((View_vip) data.getSerializableExtra("vip"));
                    }
                    break;
            }

        }

    }

    /**
     * Sends one apiBuild batch that sets ity_saleid to the picked member, adds score to that
     * member and writes a Vipscore row. vsf's member fields are copied from the picked member only
     * after a reply code starting with "20".
     */
    private void ChangeVipId(View_vip vip) {
        JSONObject jsonobjece1 = new JSONObject();
        JSONArray jsonArray1 = new JSONArray();
        JSONObject jsonObject1 = new JSONObject();
        String dateStr = DateUtil.sdf2.format(Calendar.getInstance().getTime());
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonObject.put("tb","IvtFather");
            jsonObject.put("opt","upt");
            jsonObject.put("ref","#");
            jsonObject1.put("ity_saleid",vip.getVip_id());
            jsonObject1.put("where","ity_id=" + vsf.getIty_id()); //修改更换会员后的销售单
            jsonArray.put(jsonObject1);
            jsonObject.put("array",jsonArray);
            jsonArray1.put(jsonObject);

            JSONObject jsonObject2 = new JSONObject();
            JSONObject object = new JSONObject();
            JSONArray jsonArray2 = new JSONArray();
            String gframe_price;
            // Score base: the full ity_logNumber when nothing is owed (unpaid exactly 0.0),
            // otherwise gframe_price, the amount paid so far. Example: total 800 with 300 paid and
            // 500 owed adds 300.
            if(vsf.getIty_unpaidPrice() != null && vsf.getIty_unpaidPrice() == 0.0){
                gframe_price = vsf.getIty_logNumber();
            }else{
                gframe_price = String.valueOf(vsf.getGframe_price());
            }
            object.put("tb","Vip");
            object.put("opt","upt");
            object.put("ref","#");

            jsonObject2.put("vip_score","vip_score+" + gframe_price);
            jsonObject2.put("where", " vip_id=" + vip.getVip_id());
            //给新会员加积分
            jsonArray2.put(jsonObject2);
            object.put("array",jsonArray2);
            jsonArray1.put(object);

            JSONObject ivtfatherobj2 = new JSONObject();
            JSONObject objordercode = new JSONObject();
            ivtfatherobj2.put("opt","add");
            ivtfatherobj2.put("ref","#");
            ivtfatherobj2.put("tb","Vipscore");

            ivtfatherobj2.put("vip_id",vip.getVip_id());
            // The same base is cut to an int for the Vipscore row, while the Vip update appends
            // the uncut text.
            double score = Double.valueOf(gframe_price);
            ivtfatherobj2.put("vipscore_score",(int) score);//赠送积分
            ivtfatherobj2.put("vipscore_spend",(int) score);///消费积分
            String spendMark = "";
            for (int i = 0; i < dataList.size(); i++) {
                spendMark += dataList.get(i).getPingming() + "　";
            }
            ivtfatherobj2.put("vipscore_spendMark",spendMark);
            ivtfatherobj2.put("vipscore_time",dateStr);
            ivtfatherobj2.put("vipscore_status",0);
            jsonArray1.put(ivtfatherobj2);

            jsonobjece1.put("arrays",jsonArray1);

            // The score notice is sent before the batch request, whatever the outcome of that
            // request.
            new VipDetailModel().sendVipScoreChanged(vip.getVip_tel(),spendMark,"+",String.valueOf(score), true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        DWNet dwNet  = new DWNet(context);
        dwNet.loadNetPostUS("http://api.example/android/apiBuild.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject10 =  new JSONObject(object.toString());
                    if(jsonObject10.getString("code").startsWith("20")){
                        vsf.setCustomer_name(vip.getCustomer_name());
                        vsf.setVip_type(vip.getVip_type());
                        vsf.setCustomer_tel(vip.getCustomer_tel());
                        vsf.setVip_tel(vip.getVip_tel());
                        vsf.setCustomer_sex(vip.getCustomer_sex());
                        vsf.setVip_score(vip.getVip_score());
                        vsf.setVip_cardId(vip.getVip_cardId());
                        vsf.setCustomer_idCard(vip.getCustomer_idCard());
                        vsf.setIty_saleid(vip.getVip_id());
                        vsf.setVip_yue(vip.getVip_yue());
                        vsf.setCustomer_id(vip.getCustomer_id());
                        BaseActivity.toast(ResourcesUtils.getString(R.string._bangDingChengGong_));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Object object) {
                BaseActivity.toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
            }
        },jsonobjece1,"");
    }

    /**
     * Posts the absolute amount with tag "-" to the UpdateIntegral endpoint for vip's phone. vip
     * must be non-null, and the reply is ignored.
     */
    protected void substractVipScore(double num) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("appid", Application.getStore().getApp_id());
            jo.put("phone", vip.getVip_tel());
            jo.put("integral", Math.abs(num));
            jo.put("tag", "-");
            jo.put("info", ResourcesUtils.getString(R.string._xiaoShouDanJianJiFen_));
            DWNet dwNet = new DWNet();
            dwNet.loadNetPostUS("http://api.example/android/php/UpdateIntegral", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {

                }

                @Override
                public void onError(Object object) {

                }
            }, "post_data", jo, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Searches the optometry records of member ity_saleid across the store group, newest first,
     * and opens the first one in OptometryDetailActivity. Any code other than 200 offers to create
     * a record through AddOptometry.
     */
    private void jumpOpt() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("store_scope", "group");
            jsonObject.put("wherestr", " where a.member_id = " + vsf.getIty_saleid() + " order by optometry_time desc ");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DWNet dwNet = new DWNet(this);
        dwNet.loadNetPostUS("http://api.example/android/findOpt.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getString("code").equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data").getJSONArray(0);
                        Intent intent = new Intent();
                        intent.setClass(context, OptometryDetailActivity.class);
                        intent.putExtra("detail", jsonArray.getJSONObject(0).toString());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(com.selrilio.android.common.R.anim.back_zoom_in, com.selrilio.android.common.R.anim.back_zoom_out);
                    } else {
                        new DialogUtil().showHangDialog(ResourcesUtils.getString(R.string._gaiDanZanWuYanGuangXinXi_shiFouXinJianYanGuang_), SaleDetailView.this, new CommonCallback<Object>() {
                            @Override
                            public void onSuccess(Object object) {
                                AddOptometry();
                            }

                            @Override
                            public void onFail(Object object) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object object) {
                Toast.makeText(context, ResourcesUtils.getString(R.string._wangLuoCuoWu_), Toast.LENGTH_LONG).show();
            }
        }, jsonObject, "");
    }

    /**
     * Opens the optometry editor in add mode with this sale as SalefatherId. Its result comes back
     * through REQUEST_CODE like changeOptometry's.
     */
    private void AddOptometry() {
        SetVip();
        Intent i = new Intent(this, OptometryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("vip", vip);
        bundle.putString("SalefatherId", vsf.getIty_id().toString());
        bundle.putBoolean("AddOptometry", true);
        i.putExtras(bundle);
        startActivityForResult(i, REQUEST_CODE);
    }

    /**
     * Pushes an audit notice of type 4 for this document number and type. Code 200 reloads the
     * document, and any other code shows _shenQingShiBai_.
     */
    private void reSendTui() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("store_id", Application.getStoreId());
            jo.put("pad_id", Application.getStore().getPad_id());
            jo.put("type", 4);
            jo.put("taking_id", vsf.getIty_Number());
            jo.put("content", "重新推送 退货/维修审核");
            jo.put("ity_type", vsf.getIty_type());
            DWNet dwNet = new DWNet(this);

            dwNet.loadNetPostUSNew("http://api.example/android/push/shenheUserTw_c", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(object.toString());
                            int code = DWNet.parseCode(jsonObject);
                            if (200 == code) {
                                BaseActivity.toast(ResourcesUtils.getString(R.string._yiFaSongShenHeTongZhi_));
                                notifNowData();
                            } else
                                Toast.makeText(context, ResourcesUtils.getString(R.string._shenQingShiBai_), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Object object) {

                }
            }, jo, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens VipActivity in pick mode. The pick returns as result code 29512.
     */
    protected void ChooseVIP() {
        Intent intent = new Intent(this, VipActivity.class);
        intent.putExtra("chooseVIP", true);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Builds pro_data from the rows whose num is above 0, using
     * SaleSelectGoodsActivity.parseGoodsJSON, and adds the user, store and type.
     */
    private JSONObject getTuiJSON(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", Application.getCurrentUserId());
            JSONArray array = new JSONArray();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getNum() > 0)
                    array.put(SaleSelectGoodsActivity.parseGoodsJSON(dataList.get(i)));
            }
            json.put("pro_data", array);
            json.put("store_id", Application.getStoreId());
            json.put("store_name", Application.getStore().getStore_name());
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Refuses when the document is fully returned or repaired, or when unpaid is above 0.
     * Otherwise it offers the remaining amount: over rows with num above 0, price times the
     * remaining count (goodsCounts minus finallCounts minus goodsSeriesidout).
     */
    private void ShowTuiWeiDialog(final int position) {
        if (isTuiHuo) {
            toast(ResourcesUtils.getString(R.string._gaiDanYiTuiHuo_wuFaCaoZuo_));
            return;
        }
        if (isWeiXiu) {
            toast(ResourcesUtils.getString(R.string._gaiDanYiWeiXiu_wuFaCaoZuo_));
            return;
        }
        if (vsf.getIty_unpaidPrice() != null) {
            if (vsf.getIty_unpaidPrice() > 0) {
                toast(ResourcesUtils.getString(R.string._qingFuQingWeiKuan_));
                return;
            }
        }
        final String[] names = new String[]{ResourcesUtils.getString(R.string._zheng_space_dan_space_tui_sapce_huo_),
                ResourcesUtils.getString(R.string._zheng_space_dan_space_wei_sapce_xiu_)};
        int finalProcessStatus = 0;
        double finalmoney = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getNum() > 0) {
                try {
                    int tuiHuoCounts = dataList.get(i).getJson().getInt("goodsCounts")
                            - dataList.get(i).getJson().getInt("finallCounts") - dataList.get(i).getJson().getInt("goodsSeriesidout");
                    finalProcessStatus += tuiHuoCounts;
                    if (tuiHuoCounts > 0) {
                        finalmoney = new BigDecimal(String.valueOf(finalmoney)).add(new BigDecimal(String.valueOf(dataList.get(i).getPrice())).multiply(new BigDecimal(String.valueOf(tuiHuoCounts)))).doubleValue();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // If the remaining count equals processStatus, nothing has been returned or repaired yet,
        // so the document total shown in tv_money replaces the item sum. Example: 2 items at 100
        // with a shown total of 180 offers 180, not 200.
        if (vsf.getProcessStatus() != null) {
            if (finalProcessStatus == vsf.getProcessStatus()) {
                finalmoney = Double.valueOf(tv_money.getText().toString());
            }
        }
        if (position == 0) {
            final String money = String.valueOf(finalmoney);
            // Direct returns (see isDirectReturn) ask for an amount and then a confirmation. Other
            // returns use an application dialog that returns JSON with money and reason.
            if (isDirectReturn(vsf.getIty_date().getTime())) {
                new DialogUtil().showTuiAllMoneyDialog(sdv, names[position], String.valueOf(finalmoney), new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        //工作人员填入退款金额
                        returnMoney = object.toString();
                        returnReason = null;
                        new DialogUtil().showDirectReturnGoodsDialog(sdv, new CommonCallback<Object>() {
                            @Override
                            public void onSuccess(Object object) {
                                CreateTuiWei(true, String.valueOf(returnMoney));
                            }

                            @Override
                            public void onFail(Object object) {

                            }
                        });
                    }

                    @Override
                    public void onFail(Object object) {

                    }
                });
            }else {
                new DialogUtil().showReturnApplyDialog(sdv, names[position], money, new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        try {
                            JSONObject o = new JSONObject(String.valueOf(object));
                            returnMoney = o.getString("money");
                            returnReason = o.getString("reason");
                            CreateTuiWei(true, returnMoney);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            BaseActivity.toast("退货参数异常：" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Object object) {

                    }
                });
            }
        } else {
            // Repairs take only an amount, and returnReason is cleared.
            new DialogUtil().showWeiAllMoneyDialog(sdv, names[position], String.valueOf(finalmoney), new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object object) {
                    returnMoney = object.toString();
                    returnReason = null;
                    CreateTuiWei(false, object.toString());
                }

                @Override
                public void onFail(Object object) {

                }
            });
        }
    }

    /**
     * names holds five labels for the question text, but only positions 3 and 4 act on
     * confirmation: 3 runs xiugaixiaofuzhuangtai and 4 runs payOtherMoneny.
     */
    private void ShowTishiDialog(final int position) {
        final String[] names = new String[]{ResourcesUtils.getString(R.string.zhengDanTuiHuo),
                ResourcesUtils.getString(R.string.zhengDanWeiXiu),
                ResourcesUtils.getString(R.string.queRenShouHuo),
                ResourcesUtils.getString(R.string.jiaoFu),
                ResourcesUtils.getString(R.string.fuKuan)};
        new DialogUtil().showHangDialog(names[position] + "?", this, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                switch (position) {
                    case 3:
                        xiugaixiaofuzhuangtai();
                        break;
                    case 4:
                        payOtherMoneny();
                        break;
                }
            }

            @Override
            public void onFail(Object object) {

            }
        });
    }

    /**
     * Sets ity_status to 1 through the A2 update. On a short msg and a code starting with "20" it
     * hides btn_jiaofu and shows _yiJiaoFu_. vsf is not changed.
     */
    private void xiugaixiaofuzhuangtai() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("code", "A2");
            jo.put("tb_name", "IvtFather");
            jo.put("isSqlUpdate", true);
            jo.put("whereConditions", "where ity_id=" + vsf.getIty_id());
            JSONObject objob = new JSONObject();
            objob.put("ity_status", 1);
            jo.put("obj", objob);
            DWNet dwNet = new DWNet(this);
            String url = "http://api.example/android/api.do?";
            dwNet.loadNetPostUS(url, new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object o) {
                    JSONObject j = null;
                    try {
                        j = new JSONObject(o.toString());
                        if (j.getString("msg").length() < 50) {
                            if (j.getString("code").startsWith("20")) {
                                btn_jiaofu.setVisibility(View.GONE);
                                tv_yishou.setText(ResourcesUtils.getString(R.string._yiJiaoFu_));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object o) {
                    BaseActivity.toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                }
            }, jo, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the member snapshot and wraps the header and rows as ivtfather and detail. It then
     * picks a route: the combo template when ity_asid is set, a direct Bluetooth job when St_zhens
     * is 1, otherwise PrintAllOrder.printSaleOrder. Both PrintAllOrder routes pass their result to
     * saleprintCallback.
     */
    private void printMsg(JSONObject jo, List<JSONObject> jsonObjects) throws JSONException {
        // This snapshot sets neither vip_id nor customer id, unlike SetVip.
        if (vsf.getVip_tel() != null && !TextUtils.isEmpty(vsf.getVip_tel())) {
            vip = new View_vip();
            vip.setCustomer_tel(vsf.getVip_tel());
            vip.setCustomer_name(vsf.getCustomer_name());
            vip.setVip_type(vsf.getVip_type());
            vip.setVip_tel(vsf.getVip_tel());
            vip.setCustomer_sex(vsf.getCustomer_sex());
            vip.setVip_score(vsf.getVip_score());
            vip.setVip_cardId(vsf.getVip_cardId());
            vip.setCustomer_idCard(vsf.getCustomer_idCard());
            vip.setVip_yue(vsf.getVip_yue());
            //设置会员备注
            vip.setVip_remarks(vsf.getVip_remarks());
            if (vsf.getIty_type() != null && vsf.getIty_type() == 0) {
                vip.setBr_vip(vip);
            } else {
                if (br_vip == null) {
                    vip.setBr_vip(vip);
                } else {
                    vip.setBr_vip(br_vip);
                }
            }
        }

        JSONObject json = new JSONObject();
        json.put("ivtfather", jo);
        JSONArray array = new JSONArray();
        for (int i = 0; i < jsonObjects.size(); i++) {
            array.put(jsonObjects.get(i));
        }
        json.put("detail", array);

        // Combo receipts need comboFather. A non-empty detection_type or detection_type2 on the
        // header overrides its Sjprice or Ycpriceone. If either is set while comboFather is null,
        // printing stops with a toast.
        if (!TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(jo, "ity_asid", ""))) {
            if (!TextUtils.isEmpty(jo.getString("detection_type"))) {
                if (comboFather == null) {
                    toast("抱歉，出错了\ncomboFather is null(1)");
                    return;
                }
                comboFather.setSjprice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(jo, "detection_type", "0")));
            }
            if (!TextUtils.isEmpty(jo.getString("detection_type2"))) {
                if (comboFather == null) {
                    toast("抱歉，出错了\ncomboFather is null(2)");
                    return;
                }
                comboFather.setYcpriceone(Double.valueOf(StaticMethod.getNotEmptyKeyValue(jo, "detection_type2", "0")));
            }
            new PrintAllOrder().printTaoCanOrder(json, vip, OptometryStr, comboFather, true,
                    true, true, true, true, new CommonCallback<Object>() {
                        @Override
                        public void onSuccess(Object object) {
                            saleprintCallback(object, jo);
                        }

                        @Override
                        public void onFail(Object object) {

                        }
                    });
        } else {

            // St_zhens 1 resolves the saved printer MAC. Without one the user is told and nothing
            // is printed.
            if (Application.getSystemSetting().getSetting().getTelAndunion().getSt_zhens() == 1) {

                String mac = Application.resolveSavedPrinterMac(AppUtils.getContext());
                Application.printerManager = Application.getApplicationInstance().getPrinterManager();
                if (mac == null) {
                    final String tip = getString(R.string.bt_printer_not_connected_retry);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            BaseActivity.toast(tip);
                        }
                    });
                    return;
                }
                Application.printerManager.initRemotePrinterLogin(VAR.TransType.TRANS_BT, mac);
                // The connection check, up to two connect attempts and the send all run on a
                // worker thread. Toasts are posted to the main looper.
                new Thread() {
                    @Override
                    public void run() {
                        boolean ok = Application.getApplicationInstance().getPrinterManager().isConnected();
                        if (!ok) {
                            ok = Application.getApplicationInstance().getPrinterManager().connect();
                            if (!ok) ok = Application.getApplicationInstance().getPrinterManager().connect();
                        }
                        if (!ok) {
                            final String tip = getString(R.string.bt_printer_not_connected_retry);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() { BaseActivity.toast(tip); }
                            });
                        }
                        if (ok) {


                            try {
                                Bitmap qr;

                                // The QR content is the document's ity_uuid, or empty when it is
                                // absent.
                                qr = ZXingUtils.createQRImage(StaticMethod.getNotEmptyKeyValue(jo, "ity_uuid", ""), 150, 150);
                                byte[] printmsg = PrintDataService.pingjieSaleOrder(json.toString(), (vip == null ? "" : JSON.toJSONString(vip)), OptometryStr, qr);
                                Application.printerManager.sendData(printmsg, AppUtils.getContext());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CrashReport.postCatchedException(e);
                            }
                        }
                    }
                }.start();
            } else {
                new PrintAllOrder().printSaleOrder(json, vip, OptometryStr, true,
                        true, true, true, true, new CommonCallback<Object>() {
                            @Override
                            public void onSuccess(Object object) {
                                saleprintCallback(object, jo);
                            }

                            @Override
                            public void onFail(Object object) {

                            }
                        });
            }
        }
    }

    /**
     * 销售单 打印回调方法
     */
    public void saleprintCallback(Object object, JSONObject jo){
        // Takes printMsg from the PrintAllOrder result and prints num copies, with 0 in the
        // settings treated as 1. The document type chooses the title and the QR content. hdx065
        // pad models without needle mode go through Application.repeatPrint with the qvJingHao
        // line appended. Every other case goes to dispatchReceiptPrint.
        JSONObject jsonObject = null;
        try {
            // object must be the JSONObject that PrintAllOrder passes back. Any other type throws
            // ClassCastException, which this catch does not handle.
            jsonObject = (JSONObject) object;
            Application.getApplicationInstance();
            int num = Application.getSystemSetting().getSetting().getPrint().getSale().getNum();
            if (num == 0)
                num = 1;
            String type = "";
            String erweima = "";
            if (jo.getInt("ity_type") == 1) {
                type = ResourcesUtils.getString(R.string._xiaoShouDan_);
                // Sales use ity_glassesNum1 as the QR, or a fixed link when it is empty. Repairs
                // and returns use a link with ity_uuid appended.
                erweima = TextUtils.isEmpty(vsf.getIty_glassesNum1()) ? "http://weixin.qq.com/r/0D_Hn4fEVtoprcP892rC" : vsf.getIty_glassesNum1();
            } else if (jo.getInt("ity_type") == 3) {
                type = ResourcesUtils.getString(R.string._weiXiuDan_);
                erweima = "http://api.example/wei?" + jo.getString("ity_uuid");
            } else if (jo.getInt("ity_type") == 4) {
                type = ResourcesUtils.getString(R.string._tuiHuoDan_);
                erweima = "http://api.example/tui?" + jo.getString("ity_uuid");
            }

            String qvjinghao = StaticMethod.getNotEmptyKeyValue(jo, "ity_updateUser", "");
            if (!TextUtils.isEmpty(qvjinghao))
                qvjinghao = ResourcesUtils.getString(R.string.qvJingHao) + ":" + qvjinghao + "\n";
            String printMsg = StaticMethod.getNotEmptyKeyValue(jsonObject, "printMsg", "");
            int st_zhens = Application.getSystemSetting().getSetting().getTelAndunion().getSt_zhens();
            String printModel = Application.getStore().getPad_versions();
            if (st_zhens != 0) {
                dispatchReceiptPrint(printMsg, type, erweima, num, jo);
            } else if (!TextUtils.isEmpty(printModel) && (printModel.contains("hdx065") || printModel.contains("HDX065"))) {
                Application.repeatPrint(TextUtils.isEmpty(qvjinghao) ? printMsg : printMsg + qvjinghao, "", type, erweima, num);
            } else {
                dispatchReceiptPrint(printMsg, type, erweima, num, jo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Routes by St_zhens. 2 uses the external Bluetooth receipt printer. 1 builds a needle-printer
     * job from the header alone. Any other value uses the built-in printer. Routes 2 and the
     * default need a printer that is already connected and otherwise only toast.
     */
    private void dispatchReceiptPrint(String printMsg, String type, String erweima, int num, JSONObject ivtMsg) {
        int st_zhens = Application.getSystemSetting().getSetting().getTelAndunion().getSt_zhens();
        if (st_zhens == 2) {
            if (Application.printUtilsBT != null && Application.printUtilsBT.getisConnection()) {
                Application.printUtilsBT.setList(printMsg, type, erweima, num);
            } else {
                toast("外置蓝牙打印机未连接，请先在系统设置-打印设置中连接");
            }
        } else if (st_zhens == 1) {
            String mac = Application.resolveSavedPrinterMac(AppUtils.getContext());
            Application.printerManager = Application.getApplicationInstance().getPrinterManager();
            if (mac == null) {
                toast(getString(R.string.bt_printer_not_connected_retry));
                return;
            }
            Application.printerManager.initRemotePrinterLogin(VAR.TransType.TRANS_BT, mac);
            // Route 1 builds its job with pingjieSaleOrder from ivtMsg, so printMsg and num are
            // not used there. The QR falls back to the fixed link when erweima is empty.
            final String qr = TextUtils.isEmpty(erweima) ? "http://weixin.qq.com/r/0D_Hn4fEVtoprcP892rC" : erweima;
            new Thread() {
                @Override
                public void run() {
                    boolean ok = Application.getApplicationInstance().getPrinterManager().isConnected();
                    if (!ok) {
                        ok = Application.getApplicationInstance().getPrinterManager().connect();
                        if (!ok) ok = Application.getApplicationInstance().getPrinterManager().connect();
                    }
                    if (!ok) {
                        final String tip = getString(R.string.bt_printer_not_connected_retry);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override public void run() { BaseActivity.toast(tip); }
                        });
                        return;
                    }
                    try {
                        Bitmap bm = ZXingUtils.createQRImage(qr, 150, 150);
                        byte[] data = PrintDataService.pingjieSaleOrder(
                                new JSONObject().put("ivtfather", ivtMsg).toString(),
                                vip != null ? JSON.toJSONString(vip) : "",
                                OptometryStr, bm);
                        Application.printerManager.sendData(data, AppUtils.getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                }
            }.start();
        } else {
            if (Application.printUtils != null && Application.printUtils.getisConnection()) {
                Application.printUtils.setList(printMsg, type, erweima, num);
            } else {
                toast("本机打印机未连接，请先在系统设置-打印设置中连接");
            }
        }
    }

    private void hideButton() {
        btn_weifuqingzhenshi.setVisibility(View.GONE);
        btn_fapiaozhenshi.setVisibility(View.GONE);
        btn_salezhenshi.setVisibility(View.GONE);
    }

    /**
     * Fetches the optometry record ity_targetid across the store group, limited to the newest row,
     * and keeps it as JSON text in OptometryStr. A reply that is not 200 leaves the old value.
     * Success and failure both call resumePendingNeedlePrint.
     */
    private void loadOptometry() {
        JSONObject ja = new JSONObject();
        try {
            ja.put("store_id", Application.getStoreId());
            ja.put("store_scope", "group");
            ja.put("wherestr", " and optometry_id = " + vsf.getIty_targetid() + " order by optometry_time desc limit 0,1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DWNet dwNet = new DWNet(this);

        dwNet.loadNetPostUS("http://api.example/android/findOpt.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.get("code").toString().equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data").getJSONArray(0);
                        OptometryStr = jsonArray.getJSONObject(0).toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 验光单回来后，若有待打印的三联单则接着打印
                resumePendingNeedlePrint();
            }

            @Override
            public void onError(Object object) {
                // 失败也尝试恢复待打印项
                resumePendingNeedlePrint();
            }
        },ja, 2);
    }

    /**
     * 当前销售单是否绑定了验光单（来源：ITY_TARGETID）
     * */
    private boolean hasOptometryId() {
        // Example: an id of 0 gives false, and 57 gives true.
        return vsf != null && vsf.getIty_targetid() != null
                && !TextUtils.isEmpty(vsf.getIty_targetid().toString().trim())
                && !"0".equals(vsf.getIty_targetid().toString().trim());
    }

    /**
     * 若有暂存的待打印三联单，在验光单加载后接着打印。
     * 用 -1 作为"无待恢复"标记，避免与 sanliandantype=0 冲突。
     * */
    private void resumePendingNeedlePrint() {
        // The pending type is read and cleared before printing, so a second reply cannot print
        // twice. If the record still failed to load, the print is dropped with a retry message
        // instead of calling loadOptometry again.
        if (pendingNeedlePrintType < 0) return;
        final int type = pendingNeedlePrintType;
        pendingNeedlePrintType = -1;
        if (TextUtils.isEmpty(OptometryStr)) {
            toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
            return;
        }
        needleprint(type, OptometryStr);
    }

    //针式打印三联单
    private void needleprint(int sanliandantype, String str) {
        // Steps: wait until optometry is loaded, require detail rows, rebuild vip, wrap the header
        // and rows, then with St_zhens 1 connect and send on a worker thread. With any other
        // St_zhens nothing is printed.
        try {
            // 验光单未加载完时先暂存待打印类型并加载验光单，
            // 加载完后由 resumePendingNeedlePrint() 接着执行本函数。
            if (TextUtils.isEmpty(str) && hasOptometryId()) {
                pendingNeedlePrintType = sanliandantype;
                toast("正在读取验光单，请稍候…");
                loadOptometry();
                return;
            }

            if (salesList.size() == 0) {
                toast(ResourcesUtils.getString(R.string._qingChongShi_));
                return;
            }

            if (vsf.getVip_tel() != null && !TextUtils.isEmpty(vsf.getVip_tel())) {
                vip = new View_vip();
                vip.setCustomer_tel(vsf.getVip_tel());
                vip.setCustomer_name(vsf.getCustomer_name());
                vip.setVip_type(vsf.getVip_type());
                vip.setVip_tel(vsf.getVip_tel());
                vip.setCustomer_sex(vsf.getCustomer_sex());
                vip.setVip_score(vsf.getVip_score());
                vip.setVip_cardId(vsf.getVip_cardId());
                vip.setCustomer_idCard(vsf.getCustomer_idCard());
                vip.setVip_yue(vsf.getVip_yue());
                vip.setVip_remarks(vsf.getVip_remarks());
                if (vsf.getIty_type() != null && vsf.getIty_type() == 0) {
                    vip.setBr_vip(vip);
                } else {
                    if (br_vip == null) {
                        vip.setBr_vip(vip);
                    } else {
                        vip.setBr_vip(br_vip);
                    }
                }
            }

            JSONObject jsonObject = new JSONObject();
            JSONObject jObject = new JSONObject(JSON.toJSONString(vsf));
            jsonObject.put("ivtfather", jObject);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < salesList.size(); i++) {
                jsonArray.put(salesList.get(i));
            }
            jsonObject.put("detail", jsonArray);

            Application.getApplicationInstance();
            SystemSetting ss = Application.getSystemSetting();
            if (ss.getSetting().getTelAndunion().getSt_zhens() == 1) {
                String mac = Application.resolveSavedPrinterMac(this);
                Application.printerManager = Application.getApplicationInstance().getPrinterManager();
                if (mac == null) {
                    final String tip = getString(R.string.bt_printer_not_connected_retry);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            BaseActivity.toast(tip);
                        }
                    });
                    return;
                }
                Application.printerManager.initRemotePrinterLogin(VAR.TransType.TRANS_BT, mac);
                new Thread() {
                    @Override
                    public void run() {
                        boolean ok = Application.getApplicationInstance().getPrinterManager().isConnected();
                        if (!ok) {
                            ok = Application.getApplicationInstance().getPrinterManager().connect();
                            if (!ok) ok = Application.getApplicationInstance().getPrinterManager().connect();
                        }
                        if (!ok) {
                            final String tip = getString(R.string.bt_printer_not_connected_retry);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    BaseActivity.toast(tip);
                                }
                            });
                        }

                        try {
                            if (ok) {
                                Bitmap bitmap = ZXingUtils.createQRImage(TextUtils.isEmpty(vsf.getIty_glassesNum1()) ? "http://weixin.qq.com/r/0D_Hn4fEVtoprcP892rC" : vsf.getIty_glassesNum1(), 200, 200);
                                // Type 2 uses the text template when St_moban is 0, otherwise the
                                // customised layout. Type 1 asks for invoice details first. Any
                                // other type, such as 0, uses PrintDataService.pingjie.
                                if (sanliandantype == 2) {
                                    if (ss.getSetting().getPhotoShow().getSt_moban() == 0) {
                                        String pingjie = PrintDataService.pingjieSaleOrder(jsonObject.toString(), vip != null ? JSON.toJSONString(vip) : "", OptometryStr);
                                        byte[] sendmsg = PrintContent.getTextByteData2(pingjie, bitmap, AppUtils.getContext());
                                        Application.printerManager.sendData(sendmsg, AppUtils.getContext());
                                    } else {
                                        byte[] printmsg = PrintDataService.getCustomizedSaleOrder(jsonObject.toString(), bitmap, AppUtils.getContext(), vip != null ? JSON.toJSONString(vip) : "", sanliandantype, str);
                                        Application.printerManager.sendData(printmsg, AppUtils.getContext());
                                    }
                                } else if (sanliandantype == 1) {
                                    // The invoice dialog is started from this worker thread, which
                                    // gets its own Looper. Looper.loop blocks until either
                                    // callback calls quit, and onSuccess sends the job with the
                                    // invoice JSON attached to ivtfather.
                                    Looper.prepare();
                                    final Looper invoiceLooper = Looper.myLooper();
                                    new DialogUtil().showInvoiceDialog(SaleDetailView.this, getString(R.string.faPiaoXinXi), "", new CommonCallback<Object>() {
                                        @Override
                                        public void onSuccess(Object object) {
                                            try {
                                                JSONObject jsonObject1 = new JSONObject(object.toString());
                                                jsonObject.getJSONObject("ivtfather").put("invoice", jsonObject1);
                                                Application.printerManager.sendData(PrintDataService.getCustomizedSaleOrder(jsonObject.toString(), bitmap, AppUtils.getContext(), vip == null ? "" : JSON.toJSONString(vip), sanliandantype, str), AppUtils.getContext());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            invoiceLooper.quit();
                                        }

                                        @Override
                                        public void onFail(Object object) {
                                            invoiceLooper.quit();
                                        }
                                    });
                                    Looper.loop();
                                } else {
                                    String pingjie = PrintDataService.pingjie(jsonObject.toString(), vip != null ? JSON.toJSONString(vip) : "", sanliandantype);
                                    byte[] sendmsg = PrintContent.getTextByteData2(pingjie, bitmap, AppUtils.getContext());
                                    Application.printerManager.sendData(sendmsg, AppUtils.getContext());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an AlertDialog with the saledetail_dialog layout, sized from two dimens. Both
     * branches set the same text, and both buttons only dismiss.
     */
    public void showSureDialog(boolean isHang) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.saledetail_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(this));
        dialog.show();
        TextView tv_quxiao = (TextView) view.findViewById(R.id.tv_quxiao);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        if (isHang) {
            tv_content.setText(ResourcesUtils.getString(R.string.shiFouJiangCiDanGuaQi_));
            tv_title.setText("");
        } else {
            tv_content.setText(ResourcesUtils.getString(R.string.shiFouJiangCiDanGuaQi_));
            tv_title.setText("");
        }
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = ResourcesUtils.getDimen(R.dimen.y487);
        attributes.height = ResourcesUtils.getDimen(R.dimen.x248);
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setContentView(view);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sell_xiaoshoudan;
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onChangeUserInfo(String userid) {

    }

    /**
     * Set by the return and repair dialogs before CreateTuiWei. returnReason becomes
     * ity_returnreason, or an empty string when null.
     */
    private String returnMoney;
    private String returnReason;

    /**
     * Example: with store_returnreview 0, a sale from 10 minutes ago (600000 ms) gives true, and
     * one from 16 minutes ago (960000 ms) gives false.
     */
    private boolean isDirectReturn(long iType) {
        Integer store = null;
        try {
            if (Application.getStore() != null) {
                store = Application.getStore().getStore_returnreview();
            }
        } catch (Exception ignored) {
            // 取不到时按 0 处理
        }
        int v = store == null ? 0 : store;
        // store_returnreview 非 0 时不允许直接退货
        if (v != 0) {
            return false;
        }
        // 否则订单在 15 分钟内可直接退货（iType 为订单时间戳）
        long t = iType;
        return System.currentTimeMillis() - t < 900000;
    }

    /**
     * The fullest member snapshot: it includes customer id, vip_id from ity_saleid and isadd
     * false. Br_vip follows the same rule as the other copies.
     */
    private void SetVip() {
        vip = new View_vip();
        vip.setCustomer_tel(vsf.getVip_tel());
        vip.setCustomer_name(vsf.getCustomer_name());
        vip.setVip_type(vsf.getVip_type());
        vip.setVip_tel(vsf.getVip_tel());
        vip.setCustomer_sex(vsf.getCustomer_sex());
        vip.setVip_score(vsf.getVip_score());
        vip.setVip_cardId(vsf.getVip_cardId());
        vip.setCustomer_idCard(vsf.getCustomer_idCard());
        vip.setCustomer_id(vsf.getCustomer_id());
        vip.setVip_id(vsf.getIty_saleid());
        vip.setVip_yue(vsf.getVip_yue());
        vip.setVip_remarks(vsf.getVip_remarks());
        vip.setIsadd(false);
        if (vsf.getIty_type() != null && vsf.getIty_type() == 0) {
            vip.setBr_vip(vip);
        } else {
            if (br_vip == null) {
                vip.setBr_vip(vip);
            } else {
                vip.setBr_vip(br_vip);
            }
        }
    }

    /**
     * 单件退货/维修：只处理该条明细 obj，数量 num，金额 money。
     */
    public void CreateDanJianTuiWei(boolean isTui, JSONObject obj, String num, String money) {
        // num must parse as an int. returnReason is cleared, so single-item returns carry no
        // reason.
        returnMoney = money;
        returnReason = null;
        CreateTuiWei(isTui, money, obj, Integer.parseInt(num));
    }

    /**
     * Whole-order form: no single row is given, so every row with num above 0 takes part.
     */
    private void CreateTuiWei(final boolean isTui, final String paidMoney) {
        CreateTuiWei(isTui, paidMoney, null, 0);
    }

    /**
     * Builds one saveOut.do request with the new header from getFatherTuiWeiJson, detail lines
     * from tuiweiparseGoodsJSON, and updates that add the counts to the original rows. With single
     * null each row with num above 0 sends its remaining count. Otherwise only the row with the
     * same ivtorderdetailid sends singleCounts.
     */
    private void CreateTuiWei(final boolean isTui, final String paidMoney, JSONObject single, int singleCounts) {
        if (vsf.getVip_tel() != null && !TextUtils.isEmpty(vsf.getVip_tel())) {
            SetVip();
        }
        JSONObject jo = new JSONObject();
        try {
            // 可直接退货的退货单状态为 2，其余为 1
            int status = (isDirectReturn(vsf.getIty_date().getTime()) && isTui) ? 2 : 1;
            jo.put("status", status);
            if (isTui) {
                jo.put("return_source", "customer");
            }
            JSONArray jsonArray = new JSONArray();
            JSONArray array = new JSONArray();
            int processStatus = 0;
            goodsOrder = 0;
            // Example: goodsCounts 3, finallCounts 1 and goodsSeriesidout 0 give 2 to return. An
            // order price of 50 adds 100 to goodsOrder and 2 to processStatus.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getNum() > 0 && (single == null
                        || dataList.get(i).getJson().getInt("ivtorderdetailid") == single.getInt("ivtorderdetailid"))) {
                    int tuiHuoCounts = single != null ? singleCounts : dataList.get(i).getJson().getInt("goodsCounts")
                            - dataList.get(i).getJson().getInt("finallCounts") - dataList.get(i).getJson().getInt("goodsSeriesidout");
                    if (tuiHuoCounts > 0) {
                        jsonArray.put(tuiweiparseGoodsJSON(dataList.get(i).getJson(), tuiHuoCounts + "", true, isDirectReturn(vsf.getIty_date().getTime()) && isTui));//更新订单详情
                        array.put(tuiweiparseFatherTuiWeiJson(isTui, dataList.get(i).getJson(), tuiHuoCounts));//处理原销售单 (退货+=,维修+=)
                        goodsOrder = new BigDecimal(String.valueOf(goodsOrder)).add(new BigDecimal(String.valueOf(dataList.get(i).getOrderPrice())).multiply(new BigDecimal(String.valueOf(tuiHuoCounts)))).doubleValue();

                        processStatus += tuiHuoCounts;
                    }
                }
            }
            // Called after the loop because it reads goodsOrder.
            final JSONObject fatherjson = getFatherTuiWeiJson(isTui, processStatus + "", paidMoney);
            jo.put("ivtfather", fatherjson);
            jo.put("detail", jsonArray);
            jo.put("paymathod", new JSONArray());
            jo.put("array", array);

            // The score change is sent before the request. When the member's score is below the
            // amount, only returns call substractVipScore. Otherwise a "-" notice goes through
            // VipDetailModel for returns and repairs alike. Nothing is sent without a score or for
            // the fixed app id.
            if (vip != null && !Application.getStore().getApp_id().equals("YOUR_WECHAT_APP_ID")
                    && vip.getVip_score() != null) {
                int plusScore = vip.getVip_score();
                LogUtils.i(paidMoney);
                if (plusScore < Double.valueOf(paidMoney)) {
                    if (isTui)
                        substractVipScore(Double.valueOf(paidMoney));
                } else {
                    new VipDetailModel().sendVipScoreChanged(vip.getVip_tel(), ResourcesUtils.getString(R.string._xiaoShouDanJianJiFen_), "-", String.valueOf(paidMoney), true);
                }
            }
            final DWNet dwNet = new DWNet(this);

            dwNet.loadNetPostUS("http://api.example/android/saveOut.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        if (jsonObject.getString("code").equals("200")) {
                            // The server's ity_Number, when returned, replaces the local one, so
                            // printing and the audit dialog use the stored number.
                            String ity_Number = fatherjson.getString("ity_Number");
                            if (jsonObject.getJSONArray("data").length() > 0) {
                                ity_Number = StaticMethod.getNotEmptyKeyValue(jsonObject.getJSONArray("data").getJSONObject(0), "ity_Number", ity_Number);
                                fatherjson.put("ity_Number", ity_Number);
                            }
                            List<JSONObject> orderdetials = new ArrayList<JSONObject>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                orderdetials.add(jsonArray.getJSONObject(i));
                            }
                            // A return_channel in the reply decides direct handling, and only
                            // "DIRECT" counts. Without it the local isDirectReturn check decides.
                            final boolean directReturn = (jsonObject.getJSONArray("data").length() > 0
                                    ? jsonObject.getJSONArray("data").getJSONObject(0).optString("return_channel", null)
                                    : null) != null
                                    ? "DIRECT".equals(jsonObject.getJSONArray("data").getJSONObject(0).optString("return_channel", null))
                                    : (isDirectReturn(vsf.getIty_date().getTime()) && isTui);
                            // ity_id and ity_uuid of the new header, 0 and empty when the reply
                            // has no row. showReturnAuditDialog needs a positive id.
                            long ityId = (jsonObject.getJSONArray("data").length() > 0)
                                    ? jsonObject.getJSONArray("data").getJSONObject(0).optLong("ity_id", 0L)
                                    : 0L;
                            String ityUuid = (jsonObject.getJSONArray("data").length() > 0)
                                    ? jsonObject.getJSONArray("data").getJSONObject(0).optString("ity_uuid", "")
                                    : "";
                            // Direct returns print the new header with its lines at once. Audited
                            // returns reload and wait on the audit dialog. Repairs push an audit
                            // notice when the store has push capacity.
                            if (isTui && directReturn) {
                                // 直接退货：打印退货单并刷新
                                printMsg(fatherjson, orderdetials);
                                notifNowData();
                                ToastUtils.show("退货成功");
                            } else if (isTui) {
                                // 需审核的退货：刷新并显示审核等待框
                                notifNowData();
                                ToastUtils.show(getResources().getString(R.string.tuiHuoShenQingYiTiJiao));
                                showReturnAuditDialog(ityId, ity_Number, ityUuid);
                            } else {
                                // 维修：推送审核通知
                                if (Application.getStore().getPad_currentAvailable() > 0)
                                    sendTuiWeChat(jo);
                                else {
                                    toast(getResources().getString(R.string.tuisongfuwu_wufashiyong));
                                }
                            }
                        } else {
                            BaseActivity.toast(ResourcesUtils.getString(R.string._jieSuanShiBai_));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object object) {

                }
            }, jo, 2);
        } catch (JSONException e) {
            e.printStackTrace();
            toast("退货失败：" + (e.getMessage() == null ? "数据异常" : e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            toast("退货失败，请检查单据完整性后重试");
        }
    }

    /**
     * 退货申请落库后展示审核等待界面。
     */
    private void showReturnAuditDialog(long ityId, String ityNumber, String ityUuid) {
        if (ityId <= 0) {
            // 未拿到主键（响应里没 ity_id），仅提示等待
            toast("退货申请已提交，请等老板在微信中审核");
            return;
        }
        // Approval reloads and calls ReturnPrintPoller.trigger to print. Rejection only reloads.
        // Closing the dialog changes nothing.
        mReturnAuditDialog = ReturnAuditDialog.show(this, ityId, ityNumber, ityUuid,
                new ReturnAuditDialog.Listener() {
                    @Override
                    public void onApproved() {
                        ToastUtils.show("审批已通过，正在打印退货单");
                        notifNowData();
                        ReturnPrintPoller.trigger(true);
                    }

                    @Override
                    public void onRejected() {
                        ToastUtils.show("退货已被老板驳回，库存与积分未变动");
                        notifNowData();
                    }

                    @Override
                    public void onCancelled() {
                        // 员工关闭 Dialog，不阻断其他流程
                    }
                });
    }

    /**
     * Builds the new header for a return (type 4) or repair (type 3). Its number is sdf5 date text
     * plus four random characters, with an 8-character uuid. It links back to the sale through
     * ity_saleNum, goods_detection (the sale id) and ity_glassesNum (the sale number). paidMoney
     * fills logNumber, paidPrice and source, and process fills operatPerson1 and processStatus.
     */
    private JSONObject getFatherTuiWeiJson(boolean isTui, String process, String paidMoney) throws JSONException {
        JSONObject json = new JSONObject();
        Date date = Calendar.getInstance().getTime();

        String orderCode = DateUtil.sdf5.format(date) + MathUtils.getRandomString(4);
        String ity_uuid = StaticMethod.generateShortUUID(8);
        json.put("ity_Number", orderCode);

        json.put("ity_saleNum", vsf.getIty_Number());
        json.put("ity_saleid", vsf.getIty_saleid());
        json.put("goods_detection", vsf.getIty_id());
        json.put("ity_uuid", ity_uuid);
        json.put("ity_audituid", "");
        json.put("ity_date", date.getTime());
        json.put("ity_sjtime", vsf.getIty_date().getTime());
        json.put("ity_operatTime1", DateUtil.sdf2.format(date.getTime()));
        // The payment method is copied from the first row's ity_operatTime3, so dataList must not
        // be empty.
        json.put("ity_operatTime3", dataList.get(0).getJson().getString("ity_operatTime3"));
        if (isTui)
            json.put("ity_type", 4);
        else
            json.put("ity_type", 3);
        json.put("ity_spuid", vsf.getIty_spuid());
        // 直接退货为 0（已审核），其余为 -2（待审核）
        if (isDirectReturn(vsf.getIty_date().getTime()) && isTui) {
            json.put("ity_operatPerson3", 0);
        } else {
            json.put("ity_operatPerson3", -2);
        }
        json.put("ity_logNumber", paidMoney);
        json.put("ity_returnreason", returnReason == null? "" : returnReason);
        json.put("ity_operatPerson1", process);
        json.put("ity_operatPerson2", Application.getCurrentUserId());
        json.put("ity_operatPersonId", Application.getCurrentUserId());
        json.put("ity_address", "");
        json.put("ity_targetid", "");
        json.put("ity_orderPrice", goodsOrder);
        json.put("ity_tel", "");
        json.put("store_id", Application.getStoreId());
        json.put("targetStore", "");
        json.put("targetStoreRemark", "");
        json.put("ity_remark", "");
        json.put("ity_status", 0);
        json.put("ity_unpaidPrice", 0);
        json.put("ity_glassesNum", vsf.getIty_Number());
        json.put("ity_paidPrice", paidMoney);
        json.put("ity_source", paidMoney);
        json.put("processStatus", process);
        json.put("wholediscount", vsf.getWholediscount());
        return json;
    }

    //处理原销售单
    private JSONObject tuiweiparseFatherTuiWeiJson(boolean isTui, JSONObject json, int tuiHuoCounts) throws JSONException {
        // Update for one original row: returns raise finallCounts and repairs raise
        // goodsSeriesidout, each by tuiHuoCounts. Example: finallCounts 1 plus 2 returned writes
        // 3.
        JSONObject jo = new JSONObject();
        JSONObject objectjson = new JSONObject();
        jo.put("tb", "IvtOrderDetail");
        if (isTui)
            objectjson.put("finallCounts", json.getInt("finallCounts") + tuiHuoCounts);
        else
            objectjson.put("goodsSeriesidout", json.getInt("goodsSeriesidout") + tuiHuoCounts);
        jo.put("obj", objectjson);

        jo.put("where", " where ivtorderdetailid" + " = " + json.getInt("ivtorderdetailid"));  //商品的详情id
        return jo;
    }

    /**
     * Pushes the whole request jo as twjson, with the new document number as taking_id. Code 200
     * reloads.
     */
    protected void sendTuiWeChat(JSONObject jo) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = jo.getJSONObject("ivtfather");
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("pad_id", Application.getStore().getPad_id());
            jsonObject.put("type", 4);
            jsonObject.put("taking_id", jsonObject1.getString("ity_Number"));
            jsonObject.put("content", "退货/维修审核");
            jsonObject.put("twjson", jo);
            DWNet dwNet = new DWNet(this);

            dwNet.loadNetPostUSNew("http://api.example/android/push/shenheUserTw", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(object.toString());
                            int code = DWNet.parseCode(jsonObject1);
                            if (200 == code) {
                                BaseActivity.toast(ResourcesUtils.getString(R.string._yiFaSongShenHeTongZhi_));
                                notifNowData();
                            } else
                                Toast.makeText(context, ResourcesUtils.getString(R.string._shenQingShiBai_), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Object object) {

                }
            }, jsonObject, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs loadData again, which clears and refills both lists and runs setTuiWeiAll again.
     */
    protected void notifNowData() {
        try {
            loadData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one original row into a line for the new document with the given count and both
     * return counters set to 0. Type 5 rows keep batch_no. qg_status is 0 when isCheckBar is true
     * and 2 otherwise.
     */
    private JSONObject tuiweiparseGoodsJSON(JSONObject json, String counts, boolean istui, boolean isCheckBar) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("goodsSeriesid", json.getString("goodsSeriesid"));
        data.put("goods_storeid", json.getString("goods_storeid"));
        // 直接退货时 qg_status 为 0，否则为 2
        data.put("qg_status", isCheckBar ? 0 : 2);
        data.put("targetUserid", json.getString("ivtorderdetailid")); //商品的详情ID
        data.put("ity_rackingNumber", json.getString("ity_rackingNumber"));
        if ("5".equals(json.has("stock_type") ? json.getString("stock_type") : StaticMethod.getNotEmptyKeyValue(json, "goodsType", ""))) {
            data.put("batch_no", StaticMethod.getNotEmptyKeyValue(json, "batch_no", ""));
        }
        data.put("goodsType", json.getString("goodsType"));
        data.put("goodsCounts", counts);
        data.put("goods_pinming", json.getString("goods_pinming"));
        data.put("jobberName", json.getString("jobberName"));
        data.put("goods_danjia", json.getString("goods_danjia"));
        data.put("noPrice", json.getString("noPrice"));
        data.put("singlediscount", json.getString("singlediscount"));
        data.put("send_goods_user_id", json.getString("send_goods_user_id"));
        data.put("thegoods_user_id", StaticMethod.getNotEmptyKeyValue(json, "numbers", "0"));

        // thegoods_user_Name holds one ;-separated entry per unit. When the entry count equals
        // goodsCounts, the entries after the units already returned or repaired are taken.
        // Example: "a;b;c;d" with finallCounts 1, goodsSeriesidout 0 and 2 returned gives "b;c".
        // When the counts differ, the field is left out.
        if (!TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(json, "thegoods_user_Name", ""))) {
            String result = json.getString("thegoods_user_Name");
            if (result.split(";").length == json.getInt("goodsCounts")) {
                String str = "";
                for (int i = json.getInt("finallCounts") + json.getInt("goodsSeriesidout"); i < (json.getInt("finallCounts") + json.getInt("goodsSeriesidout") + data.getInt("goodsCounts")); i++) {
                    if (i >= 0 && i < result.split(";").length) {
                        if (TextUtils.isEmpty(str))
                            str += result.split(";")[i];
                        else
                            str += ";" + result.split(";")[i];
                    }
                }
                data.put("thegoods_user_Name", str);
            }
        } else
            data.put("thegoods_user_Name", "");
        data.put("order_status", -1);
        data.put("finallCounts", 0);
        data.put("goodsSeriesidout", 0);
        return data;
    }

    /**
     * Returns false, so every import guard in onClick lets the action through.
     */
    private boolean isImportedOrder() {
        return false;
    }

}
