/*
 * Shows one record held as a JSON header passed in the intent, loads its goods rows through the
 * presenter, and offers label printing, receipt printing, a push request and a follow-up payment
 * flow. initData reads the header and id, and initView renders what the header already holds.
 * onResume then asks the presenter for the rows, either by id or, for ity_type -12, by a query
 * template built in getMoBanJson. The presenter answers through showRecordDetail, which merges
 * header fields from the first row into fatherJson, rebuilds goodsBeanList and the item total,
 * re-renders and sets a new adapter. onActivityResult takes a payment result, posts a three-part
 * batch update, mirrors the new amounts into fatherJson and then prints; fatherJson,
 * goodsJsonArray, goodsBeanList and mAllNums are the state all these paths share.
 */
package com.calnoto.managercloud.ui.outbound;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.SystemSetting;
import com.calnoto.database.sqlbean.View_pad_store;
import com.calnoto.managercloud.adapter.outbound.NewOutBandRecordDetailAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.outbound.OutBandRecordDetailContract;
import com.calnoto.managercloud.model.outbound.OutBandSecondOrderModel;
import com.calnoto.managercloud.presenter.outbound.OutBandRecordDetailPresenter;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.needleprinter.PrintDataService;
import com.calnoto.managercloud.util.printutil.DeviceConnFactoryManager;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ZXingUtils;
import com.dorvinix.printerlib.VAR;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOutBandRecordDetailActivity extends BaseMVPCompatActivity<OutBandRecordDetailContract.IOutBandRecordDetailPresenter, OutBandRecordDetailContract.IOutBandRecordDetailModel> implements OutBandRecordDetailContract.IOutBandRecordDetailView{

    /**
     * Result code that onActivityResult requires, together with REQUEST_CODE and non-null data,
     * before it treats the returned intent as a payment result.
     */
    public static final int GET_CODE = 257;
    /**
     * Endpoint posted to by pushOutBandBill, with a body holding the store id, ity_id and, when
     * known, the user id.
     */
    private static final String PUSH_OUTBOUND_BILL = "http://api-server.example/android/push/outboundBill";
    public static final int REQUEST_CODE = 256;

    /**
     * Rows from the last showRecordDetail call, edited in place there: numbers and price are
     * overwritten. printOutBandDan sends this array as it is and refuses to print while it is
     * still empty.
     */
    JSONArray goodsJsonArray = new JSONArray();
    /**
     * Header record of the shown bill. initData replaces it from the intent, showRecordDetail and
     * onActivityResult write into it, and every view method reads it. If the intent JSON fails to
     * parse it stays an empty object, so later getInt("ity_type") calls throw JSONException, which
     * the callers catch.
     */
    JSONObject fatherJson = new JSONObject();
    /**
     * Beans for the list adapter and for label printing; showRecordDetail clears and refills it,
     * so it never holds rows from two loads.
     */
    List<GoodsBean> goodsBeanList = new ArrayList<>();
    NewOutBandRecordDetailAdapter goodsAdapter;
    /**
     * Record id from the intent, used for the detail request on non-template records and in the
     * push body.
     */
    String ity_id;
    /**
     * Sum of goodsCounts over the rows kept by showRecordDetail. It is 0 on the first render from
     * initView, so the total reads 0 until the rows arrive.
     */
    private int mAllNums = 0;

    @BindView(R.id.back)
    ImageButton ib_back;
    @BindView(R.id.bt_printOutBand)
    Button bt_printOutBand;
    @BindView(R.id.bt_pushOutBand)
    Button bt_pushOutBand;
    @BindView(R.id.bt_printLabel)
    Button bt_printLabel;

    @BindView(R.id.title)
    TextView tv_title;
    @BindView(R.id.tv_no)
    TextView tv_no;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_allnum)
    TextView tv_allNum;
    @BindView(R.id.tv_caozuoren)
    TextView tv_caoZuoRen;
    @BindView(R.id.tv_yiwanchengAllnums)
    TextView tv_yiWanChengAllNums;
    @BindView(R.id.tv_money)
    TextView tv_money;

    @BindView(R.id.lv_goods)
    ListView lv_goods;
    @BindView(R.id.layout_yiwancheng)
    LinearLayout layout_yiWanCheng;
    @BindView(R.id.layout_address)
    LinearLayout layout_address;
    @BindView(R.id.layout_money)
    LinearLayout layout_money;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_address_texttitle)
    TextView tv_address_texttitle;
    @BindView(R.id.tv_money_texttitle)
    TextView tv_money_texttitle;
    @BindView(R.id.tv_phone_texttitle)
    TextView tv_phone_textTitle;

    @BindView(R.id.tv_out_store)
    TextView tv_outStore;
    @BindView(R.id.tv_out_store_no)
    TextView tv_outStoreNo;
    @BindView(R.id.tv_target_store)
    TextView tv_targetStore;
    @BindView(R.id.tv_target_store_no)
    TextView tv_targetStoreNo;
    @BindView(R.id.divider_store)
    View divider_store;
    @BindView(R.id.layout_store_out)
    LinearLayout layout_storeOut;
    @BindView(R.id.layout_store_target)
    LinearLayout layout_storeTarget;

    /**
     * Written only by setPayMathod. It keeps its previous value in each case where that method
     * assigns nothing.
     */
    double noPay=0;


    @Override
    protected int getLayoutId() {
        return R.layout.out_record_detail_layout;
    }

    @Override
    public void rePeihuoView(String printJson) {

    }

    @Override
    public OutBandRecordDetailPresenter initPresenter() {
        return OutBandRecordDetailPresenter.newInstance();
    }

    /**
     * Runs before initView, so fatherJson and ity_id are set when setView first reads them.
     */
    @Override
    protected void initData() {
        super.initData();
        ity_id = getIntent().getStringExtra("ity_id");
        // A JSONException leaves fatherJson as the empty object created at declaration.
        try {
            fatherJson = new JSONObject(getIntent().getStringExtra("fatherJson"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders the header from the intent data alone. A JSONException, such as a header without
     * ity_type, leaves the views as the layout defines them.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setView();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The reload runs on each resume while isPayAgain is false, so coming back to this screen
     * re-fetches the rows and re-renders.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (!isPayAgain) {
                // Template records (ity_type -12) carry no id to look up, so the presenter gets a
                // query description built from mt_NO instead.
                if (fatherJson.getInt("ity_type") != -12) {
                    mPresenter.getMsgdetail(ity_id);
                } else {
                    mPresenter.getMsgdetail(getMoBanJson());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a query description for the presenter. tbJarr lists the joined tables, each with an
     * alias, and index, id and union_id for the join keys; select lists the columns and where
     * filters the rows. Tables are the import table d, a goods base table b, the stock table a
     * and, for some goods types, the degree table c.
     */
    private JSONObject getMoBanJson() throws JSONException {
        int stockStoreId = Application.getStoreId();
        // The goods base table takes zd_id when it is set and non-zero, and otherwise the current
        // store id. The stock and degree tables use Application.getStoreId() in both cases.
        int tmpStoreId = stockStoreId;
        if (com.calnoto.managercloud.common.Application.getStore().getZd_id() != null && com.calnoto.managercloud.common.Application.getStore().getZd_id() != 0) {
            tmpStoreId = com.calnoto.managercloud.common.Application.getStore().zd_id;
        }

        int type = fatherJson.getInt("goodsType");
        JSONObject jsonMoBan = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject tbJson = new JSONObject();
        tbJson.put("tb", "ImportTable");
        tbJson.put("alias", "d");
        jsonArray.put(tbJson);

        JSONObject goodsTabel = new JSONObject();

        // goodsType picks the same index in both resource arrays. For example, goodsType 2 reads
        // index 1 of each. A goodsType of 0, or one past the array length, throws
        // ArrayIndexOutOfBoundsException, which the JSONException handlers in onResume do not
        // catch.
        String tbName = ResourcesUtils.getStringArray(R.array.tb_basetablenames)[type - 1];
        tbName = tbName + tmpStoreId;

        goodsTabel.put("tb", tbName);
        goodsTabel.put("alias", "b");
        goodsTabel.put("index", 0);
        goodsTabel.put("id", ResourcesUtils.getStringArray(R.array.tb_basetableid)[type - 1]);
        goodsTabel.put("union_id", "goodsid");
        jsonArray.put(goodsTabel);

        JSONObject tablestockJson = new JSONObject();
        tablestockJson.put("tb", "GlassesStock" + Application.getStoreId());
        tablestockJson.put("alias", "a");
        tablestockJson.put("index", 0);
        tablestockJson.put("id", "stock_id");
        tablestockJson.put("union_id", "stock_id");
        jsonArray.put(tablestockJson);

        // Default column list, used for goods types that have no degree rows.
        String select = " b.*,a.stock_id,a.stock_goodsId,a.stock_type,a.stock_storeId,a.stock_warning,a.stock_imgPath,a.stock_only," +
                "a.stock_storeroom,a.stock_o4,a.stock_o5,a.stock_o6,a.stock_o7,a.stock_integral,a.model_code as unicodes," +
                "a.numbers,a.price,a.orderPrice,a.stock_wholesalePrice";

        // goods types with degree rows also join the degree table
        if (type == 1||type==4||type==5) {
            JSONObject tableDegreeJson = new JSONObject();
            tableDegreeJson.put("tb", "glassesdegree" + Application.getStoreId());
            tableDegreeJson.put("alias", "c");
            tableDegreeJson.put("index", 0);
            tableDegreeJson.put("id", "degree_id");
            tableDegreeJson.put("union_id", "degree_id");
            jsonArray.put(tableDegreeJson);

            select = " b.*,a.stock_id,a.stock_goodsId,a.stock_type,a.stock_storeId,a.stock_warning,a.stock_imgPath,a.stock_only," +
                    "a.stock_storeroom,a.stock_o4,a.stock_o5,a.stock_o6,a.stock_o7,a.stock_integral,a.model_code as unicodes," +
                    "a.numbers as  allnumbers,a.price as stock_price,a.orderPrice as stock_orderPrice,a.stock_wholesalePrice," +
                    "c.degree_id,c.mi_id,c.degree_cyl,c.orderPrice,c.price,c.numbers,c.degree_wholesalePrice";
        }

        // Adds the import-table columns, giving the date, batch, order-price and related fields an
        // im_ prefix so they do not clash with same-named goods columns.
        select = select


                + ",d.goodsCounts"

                + ",d.goodsType"
                +",d.product_date as im_product_date"
                +",d.product_batch_no as im_product_batch_no"
                +",d.expire_date as im_expire_date"
                +",d.goods_inno as im_goods_inno"
                +",d.goods_AO as im_goods_AO"
                +", d.goods_order_price as im_goods_order_price";
        jsonMoBan.put("tbJarr", jsonArray);
        jsonMoBan.put("select", select);
        // mt_NO is quoted through quoteSqlLiteral, while the store id is a number and is added as
        // is. Neither column is prefixed with a table alias.
        String sql = " where " + "mt_NO" + "=" + quoteSqlLiteral(fatherJson.getString("mt_NO")) + " and " + "store_id" + " =" + Application.getStoreId();
        jsonMoBan.put("where", sql);

        return jsonMoBan;
    }

    /**
     * Wraps the value in single quotes and doubles each quote inside it. For example, ab'c becomes
     * 'ab''c'. A null value throws NullPointerException at replace.
     */
    private static String quoteSqlLiteral(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    /**
     * Returns a display date for a header key. A missing value or the text "null" gives "". A
     * value at least 10 characters long with '-' at index 4 counts as already formatted and is cut
     * to its first 19 characters. Any other value is read as epoch milliseconds and formatted with
     * DateUtil.sdf2; a value that is not a number, such as "abc", comes back trimmed and
     * unchanged.
     */
    private String safeDate(String key) {
        String value = fatherJson == null ? "" : fatherJson.optString(key, "");
        if (TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)) {
            return "";
        }
        value = value.trim();
        if (value.length() >= 10 && value.charAt(4) == '-') {
            return value.length() > 19 ? value.substring(0, 19) : value;
        }
        try {
            return DateUtil.sdf2.format(Long.parseLong(value));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Receives the rows as a JSON array string. An empty array makes getJSONObject(0) throw, the
     * catch swallows it, and nothing is re-rendered.
     */
    @Override
    public void showRecordDetail(String msg) {
        try {
            goodsJsonArray = new JSONArray(msg);
            JSONObject firstGoods = goodsJsonArray.getJSONObject(0);
            // For non-template records the first row also carries header fields. Each one is
            // copied only when it is present and not "null", so values already in the header
            // survive rows that lack them.
            if (fatherJson.getInt("ity_type") != -12) {
                putIfNotEmpty(fatherJson, firstGoods, "ity_operatPerson1");
                putIfNotEmpty(fatherJson, firstGoods, "ity_tel");
                putIfNotEmpty(fatherJson, firstGoods, "ity_logNumber");
                putIfNotEmpty(fatherJson, firstGoods, "goods_detection");
                putIfNotEmpty(fatherJson, firstGoods, "ity_address");
                putIfNotEmpty(fatherJson, firstGoods, "ity_operatPerson3");
                putIfNotEmpty(fatherJson, firstGoods, "ity_paidPrice");
                putIfNotEmpty(fatherJson, firstGoods, "ity_operatPerson2name");
                putIfNotEmpty(fatherJson, firstGoods, "out_store_name");
                putIfNotEmpty(fatherJson, firstGoods, "out_store_no");
                putIfNotEmpty(fatherJson, firstGoods, "ity_targetidname");
                putIfNotEmpty(fatherJson, firstGoods, "target_store_no");
                putIfNotEmpty(fatherJson, firstGoods, "target_store_phone");

                // Reads ity_paidPrice after the copy above, so it may already be the first row's
                // value. When that is non-zero and the header has no gframe_price, gframe_price
                // takes the row's ity_paidPrice; for example, a paid price of "30" gives
                // gframe_price "30". Otherwise a usable gframe_price from the row replaces the
                // header's.
                double paidPrice = fatherJson.optDouble("ity_paidPrice", 0);
                String gframePrice = fatherJson.optString("gframe_price", "");
                if (paidPrice != 0 && TextUtils.isEmpty(gframePrice)) {
                    fatherJson.put("gframe_price", firstGoods.optString("ity_paidPrice", "0"));
                } else {
                    String fetchedGframePrice = firstGoods.optString("gframe_price", "");
                    if (!TextUtils.isEmpty(fetchedGframePrice) && !"null".equalsIgnoreCase(fetchedGframePrice)) {
                        fatherJson.put("gframe_price", fetchedGframePrice);
                    }
                }
                // ity_type is merged last, so the checks at the end of this method use the row's
                // type when the row has one.
                putIfNotEmpty(fatherJson, firstGoods, "ity_type");
            }
            goodsBeanList.clear();
            int tmp = 0;
            for (int i = 0; i < goodsJsonArray.length(); i++) {
                // A row is dropped only when it has ity_type 1 and a goods_storeid other than the
                // current store. For example, ity_type 1 with goods_storeid 5 is skipped while the
                // store is 3. A row with ity_type 1 but no goods_storeid throws and aborts the
                // whole load.
                if (!goodsJsonArray.getJSONObject(i).has("ity_type")||goodsJsonArray.getJSONObject(i).getInt("ity_type")!=1||goodsJsonArray.getJSONObject(i).getInt("goods_storeid")==Application.getStoreId()) {
                    // CreateGoodsBean reads numbers and price, so they are set from this row's
                    // goodsCounts and, when present, goods_danjia. These writes change
                    // goodsJsonArray itself.
                    goodsJsonArray.getJSONObject(i).put("numbers", goodsJsonArray.getJSONObject(i).getString("goodsCounts"));
                    if (goodsJsonArray.getJSONObject(i).has("goods_danjia")) {
                        goodsJsonArray.getJSONObject(i).put("price", goodsJsonArray.getJSONObject(i).getString("goods_danjia"));
                    }
                    // goodsCounts must be integer-readable; otherwise getInt throws and the list,
                    // total and view are left as they were.
                    tmp = tmp + goodsJsonArray.getJSONObject(i).getInt("goodsCounts");
                    goodsBeanList.add(CreateGoodsBean.parseData(goodsJsonArray.getJSONObject(i), goodsJsonArray.getJSONObject(i).getInt("goodsType"), this));
                }
            }

            // Template records keep their item total in processStatus, stored as a string.
            if (fatherJson.getInt("ity_type") == -12) {
                fatherJson.put("processStatus", "" + tmp);
            }

            // Must be set before setView, which writes mAllNums into the total and completed-count
            // views.
            mAllNums = tmp;
            setView();
            // A new adapter is built on each load around the refilled list.
            goodsAdapter = new NewOutBandRecordDetailAdapter(goodsBeanList, this);
            lv_goods.setAdapter(goodsAdapter);

            // Only types 0, 2, 4, 10, 11 and 12 recompute the unpaid amount; every other type
            // leaves noPay unchanged.
            switch (fatherJson.getInt("ity_type")) {
                case 0:
                    setPayMathod(fatherJson);
                    break;
                case 2:
                    setPayMathod(fatherJson);
                    break;
                case 4:
                    setPayMathod(fatherJson);
                    break;
                case 10:
                    setPayMathod(fatherJson);
                    break;
                case 11:
                    setPayMathod(fatherJson);
                    break;
                case 12:
                    setPayMathod(fatherJson);
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one key from source to target as a string, because optString turns numbers into text;
     * for example, 0 is stored as "0". Empty values and the literal "null" are skipped, so the
     * target keeps what it had.
     */
    private void putIfNotEmpty(JSONObject target, JSONObject source, String key) {
        if (target == null || source == null || TextUtils.isEmpty(key)) {
            return;
        }
        String value = source.optString(key, "");
        if (TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)) {
            return;
        }
        try {
            target.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * tv_phone holds the print count in template mode (its title is switched in setView), so a
     * successful label print adds one. For example, "2" becomes "3", and empty text counts as "0"
     * and becomes "1". Text that is not an integer throws NumberFormatException.
     */
    @Override
    public void printLabelSuccess(Object result) {
        tv_phone.setText("" + (Integer.valueOf(StaticMethod.getNotEmptyString(tv_phone.getText().toString(), "0")).intValue() + 1));
    }

    /**
     * Fills the header from fatherJson and throws JSONException when ity_type, ity_Number or mt_NO
     * is missing. Template records use mt_NO, the time key, printCounts and it_username; other
     * records use ity_Number, ity_date and ity_tel, with target_store_phone for ity_type 10.
     */
    private void setView() throws JSONException {
        tv_title.setText(getTitle(fatherJson.getInt("ity_type")));

        if (fatherJson.getInt("ity_type") != -12) {
            tv_no.setText("No." + fatherJson.getString("ity_Number"));
            tv_time.setText(safeDate("ity_date"));
            if (fatherJson.getInt("ity_type") == 10)
                tv_phone.setText(StaticMethod.getNotEmptyKeyValue(fatherJson, "target_store_phone", "\u65e0"));
            else
                tv_phone.setText(StaticMethod.getNotEmptyKeyValue(fatherJson, "ity_tel", "\u65e0"));
            // Type 10 falls back to a fixed text when the operator name is empty, while other
            // types show an empty string.
            tv_caoZuoRen.setText(fatherJson.getInt("ity_type") == 10 ? StaticMethod.getNotEmptyKeyValue(fatherJson, "ity_operatPerson2name", "\u672a\u8bb0\u5f55") :
                    StaticMethod.getNotEmptyKeyValue(fatherJson, "ity_operatPerson2name", ""));
            tv_money.setText(StaticMethod.getNotEmptyKeyValue(fatherJson, "ity_logNumber", "0.00"));
            tv_address.setText(StaticMethod.getNotEmptyKeyValue(fatherJson, "ity_address", "\u65e0"));
        } else {
            tv_no.setText("No." + fatherJson.getString("mt_NO"));
            tv_time.setText(safeDate("time"));
            tv_phone_textTitle.setText(ResourcesUtils.getString(R.string.printTimes));
            tv_phone.setText(StaticMethod.getNotEmptyKeyValue(fatherJson, "printCounts", "0"));
            tv_caoZuoRen.setText(StaticMethod.getNotEmptyKeyValue(fatherJson, "it_username", ""));
            tv_money.setText(StaticMethod.getNotEmptyKeyValue(fatherJson, "ity_logNumber", "0.00"));
            tv_address.setText(StaticMethod.getNotEmptyKeyValue(fatherJson, "ity_address", "\u65e0"));
        }
        tv_allNum.setText(String.valueOf(mAllNums));
        // The completed count equals the full item total only when ity_operatPerson3 is 101, and
        // is 0 otherwise.
        int get_success_num = fatherJson.optInt("ity_operatPerson3", 0);
        tv_yiWanChengAllNums.setText(String.valueOf(get_success_num == 101 ? mAllNums : 0));


        setStatusView();
        setStoreView();


        // Types 0, 11 and 12 leave button visibility as the layout sets it. Type 10 shows the
        // print and push buttons. Template records hide the address, money and completed rows and
        // show only label printing. Every other type hides both order buttons.
        switch (fatherJson.getInt("ity_type")){
            case 0:
                break;
            case 10:
                bt_printOutBand.setVisibility(View.VISIBLE);
                bt_pushOutBand.setVisibility(View.VISIBLE);
                break;
            case 11:
                break;
            case 12:
                break;
            case -12:
                layout_address.setVisibility(View.GONE);
                layout_money.setVisibility(View.GONE);
                layout_yiWanCheng.setVisibility(View.GONE);
                bt_printLabel.setVisibility(View.VISIBLE);
                bt_printOutBand.setVisibility(View.GONE);
                bt_pushOutBand.setVisibility(View.GONE);
                break;
            default:
                bt_printOutBand.setVisibility(View.GONE);
                bt_pushOutBand.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Picks status text and colour. For ity_type 10 the choice rests on ity_operatPerson3 alone
     * (99, 101, 100 or anything else). For other types, 99 is checked first, then ity_status -1,
     * and anything else takes the success colour. Missing keys count as 0.
     */
    private void setStatusView(){
        int get_success_num = fatherJson.optInt("ity_operatPerson3", 0);
        int isFuKuan = fatherJson.optInt("ity_status", 0);
        if (fatherJson.optInt("ity_type", 0) == 10) {
            if (get_success_num == 99) {
                tv_status.setText("\u5df2\u4f5c\u5e9f");
                tv_status.setTextColor(getResources().getColor(R.color.as_danger));
            } else if (get_success_num == 101) {
                tv_status.setText("\u5df2\u5165\u5e93");
                tv_status.setTextColor(getResources().getColor(R.color.as_success));
            } else if (get_success_num == 100) {
                tv_status.setText("\u5df2\u51fa\u5e93");
                tv_status.setTextColor(getResources().getColor(R.color.as_success));
            } else {
                tv_status.setText("\u5f85\u5904\u7406");
                tv_status.setTextColor(getResources().getColor(R.color.as_warning));
            }
        } else {
            if (get_success_num == 99) {
                tv_status.setText("\u5df2\u4f5c\u5e9f");
                tv_status.setTextColor(getResources().getColor(R.color.as_danger));
            } else if (isFuKuan == -1) {
                tv_status.setText("\u672a\u4ed8\u6e05");
                tv_status.setTextColor(getResources().getColor(R.color.as_warning));
            } else {
                tv_status.setText("\u5df2\u5b8c\u6210");
                tv_status.setTextColor(getResources().getColor(R.color.as_success));
            }
        }
    }

    /**
     * Builds the out-store and target-store rows from the merged header fields.
     */
    private void setStoreView() {
        String outStoreName = StaticMethod.getNotEmptyKeyValue(fatherJson, "out_store_name", "");
        String outStoreNo = StaticMethod.getNotEmptyKeyValue(fatherJson, "out_store_no", "");
        String targetStoreName = StaticMethod.getNotEmptyKeyValue(fatherJson, "ity_targetidname", "");
        String targetStoreNo = StaticMethod.getNotEmptyKeyValue(fatherJson, "target_store_no", "");

        // When the record has no out-store name but its store_id matches the current store, the
        // current store's name is used. For example, store_id 3 while logged into store 3 shows
        // the local store name.
        if (TextUtils.isEmpty(outStoreName) && fatherJson.optInt("store_id", 0) == Application.getStoreId()) {
            View_pad_store currentStore = Application.getStore();
            if (currentStore != null && !TextUtils.isEmpty(currentStore.getStore_name())) {
                outStoreName = currentStore.getStore_name();
            }
        }

        // The target row also appears when only its number is known; in that case the name shows a
        // fixed fallback text.
        boolean hasOutStore = !TextUtils.isEmpty(outStoreName);
        boolean hasTargetStore = !TextUtils.isEmpty(targetStoreName) || !TextUtils.isEmpty(targetStoreNo);

        tv_outStore.setText(TextUtils.isEmpty(outStoreName) ? "\u672a\u77e5" : outStoreName);
        // Store numbers are wrapped in full-width parentheses, and nothing is shown when no number
        // is known.
        tv_outStoreNo.setText(TextUtils.isEmpty(outStoreNo) ? "" : "\uff08" + outStoreNo + "\uff09");
        tv_targetStore.setText(TextUtils.isEmpty(targetStoreName) ? "\u672a\u77e5" : targetStoreName);
        tv_targetStoreNo.setText(TextUtils.isEmpty(targetStoreNo) ? "" : "\uff08" + targetStoreNo + "\uff09");

        divider_store.setVisibility(hasOutStore || hasTargetStore ? View.VISIBLE : View.GONE);
        layout_storeOut.setVisibility(hasOutStore ? View.VISIBLE : View.GONE);
        layout_storeTarget.setVisibility(hasTargetStore ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets noPay from the total (ity_logNumber, y) and the amount paid so far (gframe_price, j).
     * When j is 0, noPay is y. When y exceeds j, noPay is y minus j; for example, 100 and 30 give
     * 70. When y is at most j, noPay is not changed.
     */
    private void setPayMathod(JSONObject fatherJson1) {
        try {
            double y = fatherJson1.optDouble("ity_logNumber", 0);
            double j = fatherJson1.optDouble("gframe_price", 0);
            if (j == 0) {
                noPay = y;
            } else {
                if (y > j) {
                    // The difference is stored only after getString finds ity_operatTime3.
                    double unpaid = new BigDecimal(y).subtract(new BigDecimal(j)).doubleValue();
                    // throws when the pay time is missing, leaving noPay unchanged
                    fatherJson1.getString("ity_operatTime3");
                    noPay = unpaid;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Single handler for the back, label-print, receipt-print and push buttons.
     */
    @OnClick({R.id.back, R.id.bt_printLabel,R.id.bt_printOutBand,R.id.bt_pushOutBand})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.bt_printLabel:
                // The stored dayinMode setting reads "true" for the TSC printer path. Each path
                // checks its own USB connection state before building anything, and shows a
                // message and stops when the printer is not connected.
                boolean isTSC = getName("dayinMode", "TSC").equals("true");
                if (isTSC) {
                    if (com.calnoto.managercloud.common.Application.tscprintutil == null || !Application.tscprintutil.tscusbActivity.ISTSC) {
                        toast("\u672a\u8fde\u63a5USB\u6253\u5370\u673a");
                        return;
                    }
                } else {
                    if (com.calnoto.managercloud.common.Application.printUtils == null || DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0] == null || !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0].getConnState()) {
                        toast("\u672a\u8fde\u63a5USB\u6253\u5370\u673a");
                        return;
                    }
                }
                // The label payload holds each bean's JSON under goodsMsg and the header under
                // fatherjson, with a lower-case j.
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < goodsBeanList.size(); i++) {
                    jsonArray.put(goodsBeanList.get(i).getJson());
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("goodsMsg", jsonArray);
                    jsonObject.put("fatherjson", fatherJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mPresenter.printLabel(jsonObject.toString(),this);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.bt_printOutBand:
                printOutBandDan();
                break;
            case R.id.bt_pushOutBand:
                pushOutBandBill();
                break;
        }
    }

    /**
     * Sends the header under ivtfather and the rows under goodsarray to the presenter. It stops
     * with a message when no rows have been loaded.
     */
    private void printOutBandDan() {
        if (goodsJsonArray == null || goodsJsonArray.length() == 0) {
            toast("\u5355\u636e\u660e\u7ec6\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u6253\u5370");
            return;
        }
        try {
            // ity_uuid is added as an empty string when the header lacks it.
            if (!fatherJson.has("ity_uuid")) {
                fatherJson.put("ity_uuid", "");
            }
            JSONObject printJson = new JSONObject();
            printJson.put("ivtfather", fatherJson);
            printJson.put("goodsarray", goodsJsonArray);
            mPresenter.printDan(printJson, this);
        } catch (JSONException e) {
            e.printStackTrace();
            toast("\u6253\u5370\u5931\u8d25");
        }
    }

    /**
     * Posts the push request. A JSONException while building the body shows a failure message, and
     * no request is sent.
     */
    private void pushOutBandBill() {
        try {
            JSONObject body = new JSONObject();
            body.put("store_id", Application.getStoreId());
            body.put("ity_id", ity_id);
            Integer userId = Application.getCurrentUserId();
            if (userId != null) {
                body.put("user_id", userId);
            }
            new DWNet(this).loadNetPostUS(PUSH_OUTBOUND_BILL, new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    // An empty server message is replaced by a fixed success text.
                    String message = parsePushResult(result);
                    toast(TextUtils.isEmpty(message) ? "\u5df2\u63a8\u9001" : message);
                }

                @Override
                public void onError(Object message) {
                    toast("\u63a8\u9001\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                }
            }, body, "pushOutboundBill");
        } catch (JSONException e) {
            e.printStackTrace();
            toast("\u63a8\u9001\u5931\u8d25");
        }
    }

    /**
     * Takes the message from the response's top-level msg, or else from data.msg. For example, a
     * response whose data object has msg "x" gives "x". A null result, a non-JSON result or a
     * response with neither message gives "", and parse errors are swallowed.
     */
    private String parsePushResult(Object result) {
        if (result == null) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            String message = jsonObject.optString("msg", "");
            if (!TextUtils.isEmpty(message)) {
                return message;
            }
            Object data = jsonObject.opt("data");
            if (data instanceof JSONObject) {
                return ((JSONObject) data).optString("msg", "");
            }
        } catch (Exception ignored) {
        }
        return "";
    }


    /**
     * Sets ity_operatPerson3 to 99 locally and posts the bill number to the status endpoint. Both
     * callbacks ignore the response. The views are not re-rendered here, and the message at the
     * end appears even when building the request throws.
     */
    @Override
    public void cancelThisDanView(String result) {
        try {
            fatherJson.put("ity_operatPerson3", 99);
            String orderNo = fatherJson.getString("ity_Number");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ity_Number", orderNo);
            DWNet net = new DWNet(this);
            net.loadNetPostUS("http://api-server.example/android/alterStatus.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object result) {

                }

                @Override
                public void onError(Object result) {

                }
            }, jsonObject, "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        toast("\u5df2\u4f5c\u5e9f");
    }

    /**
     * Hands the presenter's payment JSON to the order-message screen under the order_ewm_url key.
     */
    @Override
    public void goodsOutBandView(String payMsgJson) {
        Bundle bundle = new Bundle();
        bundle.putString("order_ewm_url", payMsgJson);
        startActivity(NewOutBandOrderMsgActivity.class, bundle);
    }

    @Override
    public void payOtherMoneyView(String payMsgJson) {

    }

    /**
     * When the needle-printer setting St_zhens is 1, printing goes over Bluetooth from fatherJson
     * and printJson is not used. Otherwise an empty printJson stops with a message, and a filled
     * one is sent with a title, a QR link and a copy count. Any exception, such as a null link in
     * the settings chain, ends with a failure message.
     */
    @Override
    public void printDanView(String printJson, String uuid) {
        try {
            int orderType = fatherJson.optInt("ity_type", 0);
            if (Application.getSystemSetting().getSetting().getOthersSet().getSt_zhens() == 1) {
                printByNeedlePrinter(orderType, uuid);
                return;
            }
            if (TextUtils.isEmpty(printJson)) {
                toast("\u6253\u5370\u5185\u5bb9\u4e3a\u7a7a");
                return;
            }
            String title = getTitle(orderType);
            String qrUrl = buildQrUrl(orderType, uuid);
            Application.dispatchHotReceipt(printJson, title, qrUrl, getPrintCount());
        } catch (Exception e) {
            e.printStackTrace();
            toast("\u6253\u5370\u5931\u8d25");
        }
    }

    /**
     * Returns the configured copy count for this kind of bill. A configured 0, or any exception
     * while reading the settings chain, gives 1.
     */
    private int getPrintCount() {
        try {
            int num = Application.getSystemSetting().getSetting().getPrint().getOut().getNum();
            return num == 0 ? 1 : num;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Joins the type's link prefix to the uuid. For example, type 11 with uuid "abc" gives the
     * type-11 prefix followed by "abc". A missing uuid or the text "null" gives "", and no QR link
     * is sent.
     */
    private String buildQrUrl(int orderType, String uuid) {
        if (TextUtils.isEmpty(uuid) || "null".equalsIgnoreCase(uuid)) {
            return "";
        }
        return getGlobalConsts(orderType) + uuid;
    }

    /**
     * A null saved printer address means no Bluetooth printer has been saved, so only a message is
     * shown.
     */
    private void printByNeedlePrinter(int orderType, String uuid) {
        String address = Application.resolveSavedPrinterMac(this);
        // sendData below goes through this static field, while the connection checks go through
        // getApplicationInstance().getPrinterManager().
        Application.printerManager = com.calnoto.managercloud.common.Application.getApplicationInstance().getPrinterManager();

        if (address == null) {
            toast(getString(R.string.bt_printer_not_connected_retry));
        } else {
            // Connecting can block, so the connection and the send run on a separate thread.
            Application.printerManager.initRemotePrinterLogin(VAR.TransType.TRANS_BT, address);
            Thread printThread = new Thread() {
                @Override
                public void run() {
                    boolean data = Application.getApplicationInstance().getPrinterManager().isConnected();

                    // one connect attempt plus one retry
                    if (!data) {
                        data = Application.getApplicationInstance().getPrinterManager().connect();
                        if (!data) {
                            data = Application.getApplicationInstance().getPrinterManager().connect();
                        }
                    }

                    // Toasts must run on the UI thread, so the failure message is posted to the
                    // main looper.
                    if (!data) {
                        final String tip = getString(R.string.bt_printer_not_connected_retry);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                toast(tip);
                            }
                        });
                    }

                    // The QR code is drawn at 150 by 150 only when a uuid exists. The receipt is
                    // built from fatherJson as it stands when this thread runs.
                    if (data) {
                        try {
                            Bitmap bitmap = null;
                            if (!TextUtils.isEmpty(uuid) && !"null".equalsIgnoreCase(uuid)) {
                                String qrContent = getGlobalConsts(orderType) + uuid;
                                bitmap = ZXingUtils.createQRImage(qrContent, 150, 150);
                            }
                            com.calnoto.managercloud.common.Application.printerManager.sendData(PrintDataService.pingjieSaleOrder(fatherJson.toString(), "", "", bitmap), AppUtils.getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            printThread.start();
        }
    }

    /**
     * Returns the link prefix for a bill type. Types 0, 1, 2, 11, 12 and 19 have their own prefix,
     * and every other type gets the same prefix as type 2.
     */
    public static String getGlobalConsts(int type) {
        String str_file = "https://qr-server.example/out?";
        switch (type) {
            case 0:
                str_file = "http://api.vendor.example/android/createOrder.action";
                break;
            case 1:
                str_file = "http://api.vendor.example/sale?";
                break;
            case 2:
                str_file = "https://qr-server.example/out?";
                break;
            case 11:
                str_file = "http://api.vendor.example/bh?";
                break;
            case 12:
                str_file = "http://api.vendor.example/qh?";
                break;
            case 19:
                str_file = "http://api.vendor.example/thsy?";
                break;

        }
        return str_file;
    }

    /**
     * Maps ity_type to the title text shown in the header and on printed receipts. Types 1 and 10
     * share a title, and unlisted types get a generic one.
     */
    private String getTitle(int title) {
        String type = "";
        switch (title) {
            case 0:
                type = "\u8ba2\u8d27\u5355";
                break;
            case 1:
                type = "\u51fa\u5e93\u5355";
                break;
            case 2:
                type = "\u5165\u5e93\u5355";
                break;
            case 19:
                type = "\u9000\u56de\u4e0a\u6e38\u5355\u636e";
                break;
            case 10:
                type = "\u51fa\u5e93\u5355";
                break;
            case 11:
                type = "\u8865\u8d27\u5355";
                break;
            case 12:
                type = "\u53d6\u8d27\u5355";
                break;
            case -12:
                type = "\u6a21\u677f\u5217\u8868";
                break;
            default:
                type = "\u5355\u636e";
                break;
        }
        return type;
    }

    /**
     * Read in onResume; while false, resuming reloads the detail. The payment print callback sets
     * it back to false.
     */
    private boolean isPayAgain = false;

    @Override
    public void searchPayWaySuccess(Object result) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onChangeUserInfo(String msg) {

    }

    /**
     * Runs only for a REQUEST_CODE request that ended with GET_CODE and data. The payment JSON
     * must hold chukuJson.ivtfather, payMathods, stored_id and targetid; any missing key throws
     * and is caught at the end, so no request is sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == REQUEST_CODE && resultCode == GET_CODE && data != null) {
                String string = data.getStringExtra("payMsgJson");
                String nowTime = DateUtil.sdf2.format(Calendar.getInstance().getTime());
                JSONObject payMsgJson = new JSONObject(string);
                JSONObject jsonObject = new JSONObject(payMsgJson.toString());
                // chukuFatherJson is an object nested inside chukuJson, so the edits below also
                // reach the chukuJson that is printed later.
                final JSONObject chukuJson = jsonObject.getJSONObject("chukuJson");

                JSONObject chukuFatherJson = chukuJson.getJSONObject("ivtfather");

                JSONObject arraysJson = new JSONObject();
                JSONArray arrays = new JSONArray();

                JSONObject upt_ivtfather = new JSONObject();
                upt_ivtfather.put("tb", "IvtFather");
                upt_ivtfather.put("opt", "upt");
                upt_ivtfather.put("ref", "#");

                JSONArray upt_ivtfather_array = new JSONArray();
                JSONObject iivtFather_arrays_jsonObject = new JSONObject();

                JSONArray payMathods = payMsgJson.getJSONArray("payMathods");

                String type = "";
                String name = "";
                double t = 0;
                // The unpaid amount before this payment. Both the partial-or-full choice and the
                // amounts below are based on it.
                double unpay = chukuFatherJson.optDouble("ity_unpaidPrice", 0);
                String final_string_paytime = "";

                // sum the paid amounts and append each pay time; the last method's type and name are kept
                for (int i = 0; i < payMathods.length(); i++) {
                    // Adding string-built BigDecimals keeps decimal sums exact; for example, 0.1
                    // plus 0.2 gives 0.3 rather than a value with binary rounding error.
                    t = new BigDecimal(String.valueOf(t)).add(new BigDecimal(String.valueOf(payMathods.getJSONObject(i).optDouble("payMoney", 0)))).doubleValue();
                    // Each method's pay time is appended to the stored chain. For example, a
                    // stored "T0" and methods with "T1" and "T2" give "T0,T1" and then "T0,T1,T2".
                    if (chukuFatherJson.has("ity_operatTime3") && !TextUtils.isEmpty(chukuFatherJson.getString("ity_operatTime3")))
                        final_string_paytime = chukuFatherJson.getString("ity_operatTime3") + "," + payMathods.getJSONObject(i).getString("ity_operatTime3");
                    else
                        final_string_paytime = payMathods.getJSONObject(i).getString("ity_operatTime3");
                    chukuFatherJson.put("ity_operatTime3", final_string_paytime);

                    type = payMathods.getJSONObject(i).getString("payMathodInt");
                    name = payMathods.getJSONObject(i).getString("payMathodName");
                }


                // The update sends only the first time in the chain. When payMathods is empty the
                // chain is "", so split gives a single empty entry.
                iivtFather_arrays_jsonObject.put("ity_operatTime3", final_string_paytime.split(",")[0]);
                // gframe_price grows by the sum paid, and an empty stored value counts as 0.
                // getString throws if the key is absent, not merely empty.
                chukuFatherJson.put("gframe_price", new BigDecimal(TextUtils.isEmpty(chukuFatherJson.getString("gframe_price")) ? "0" : chukuFatherJson.getString("gframe_price"))
                        .add(new BigDecimal("" + t)).toString());
                // The local unpaid amount is reduced by the sum paid. For example, 100 minus 40
                // gives "60". An overpayment, such as 50 minus 60, stores "-10" locally.
                chukuFatherJson.put("ity_unpaidPrice", new BigDecimal(TextUtils.isEmpty(chukuFatherJson.getString("ity_unpaidPrice")) ? "0" : chukuFatherJson.getString("ity_unpaidPrice")).subtract(new BigDecimal(t + "")).toString());

                // Partial payment: status -1, with unpaid and paid sent as column expressions for
                // the server to apply. For example, t of 40 sends "ity_unpaidPrice-40.0", since a
                // double turned into a string keeps ".0".
                if (unpay > t) {
                    iivtFather_arrays_jsonObject.put("ity_status", -1);
                    iivtFather_arrays_jsonObject.put("ity_unpaidPrice", "ity_unpaidPrice-" + t);
                    iivtFather_arrays_jsonObject.put("ity_paidPrice", "ity_paidPrice+" + t);
                    iivtFather_arrays_jsonObject.put("gframe_price", chukuFatherJson.getString("gframe_price"));
                    chukuFatherJson.put("ity_paidPrice", new BigDecimal(!TextUtils.isEmpty(chukuFatherJson.getString("ity_paidPrice")) ? chukuFatherJson.getString("ity_paidPrice") : "0").add(new BigDecimal(t + "")).toString());
                } else {
                    // Full payment: status 0, unpaid 0 and paid set to the bill total, whatever
                    // the sum paid.
                    iivtFather_arrays_jsonObject.put("ity_status", 0);
                    iivtFather_arrays_jsonObject.put("ity_unpaidPrice", 0);
                    iivtFather_arrays_jsonObject.put("ity_paidPrice", chukuFatherJson.getString("ity_logNumber"));
                    iivtFather_arrays_jsonObject.put("gframe_price", chukuFatherJson.getString("gframe_price"));
                    chukuFatherJson.put("ity_paidPrice", chukuFatherJson.getString("ity_logNumber"));
                }
                // Mirrors the new amounts into fatherJson so setPayMathod and later receipts see
                // them.
                fatherJson.put("gframe_price", chukuFatherJson.getString("gframe_price"));
                fatherJson.put("ity_paidPrice", chukuFatherJson.getString("ity_paidPrice"));
                fatherJson.put("ity_unpaidPrice", chukuFatherJson.getString("ity_unpaidPrice"));
                fatherJson.put("ity_operatTime3", chukuFatherJson.getString("ity_operatTime3"));

                // ity_id must be numeric, because getLong throws on anything else.
                iivtFather_arrays_jsonObject.put("where", "ity_id" + "=" + chukuFatherJson.getLong("ity_id"));

                upt_ivtfather_array.put(iivtFather_arrays_jsonObject);
                upt_ivtfather.put("array", upt_ivtfather_array);

                arrays.put(upt_ivtfather);
                // Amount left unpaid after a partial payment, and 0 when the payment covers the
                // debt. It updates the PayMathod row with payM_type 8 for this record.
                double payMoneyyue = 0;
                if (unpay > t) {
                    payMoneyyue = new BigDecimal(String.valueOf(unpay)).subtract(new BigDecimal(String.valueOf(t))).doubleValue();
                }

                JSONObject jsonObject_upt_paymentmothod = new JSONObject();
                jsonObject_upt_paymentmothod.put("tb", "PayMathod");
                jsonObject_upt_paymentmothod.put("opt", "upt");
                jsonObject_upt_paymentmothod.put("ref", "#");

                JSONArray paymentmothod_upt_array = new JSONArray();
                JSONObject jsonObject_paymentmothod_upt = new JSONObject();

                jsonObject_paymentmothod_upt.put("payM_price", "" + payMoneyyue);
                jsonObject_paymentmothod_upt.put("where", "ity_id" + "=" + chukuFatherJson.getLong("ity_id") + " and " + "payM_type" + "=8");
                paymentmothod_upt_array.put(jsonObject_paymentmothod_upt);
                jsonObject_upt_paymentmothod.put("array", paymentmothod_upt_array);

                arrays.put(jsonObject_upt_paymentmothod);

                // Adds a PayMathod row for this payment. Its price is the sum paid when partial,
                // and is capped at the prior unpaid amount otherwise; for example, 120 paid
                // against 100 owed records 100.0. payM_type and the name come from the last method
                // in the list.
                JSONObject jsonObject_add_paymentmothod = new JSONObject();
                jsonObject_add_paymentmothod.put("tb", "PayMathod");
                jsonObject_add_paymentmothod.put("opt", "add");
                jsonObject_add_paymentmothod.put("ref", "#");

                jsonObject_add_paymentmothod.put("payM_orderType", 10);
                jsonObject_add_paymentmothod.put("payM_moneyStatus", -1);
                jsonObject_add_paymentmothod.put("payM_accountType", 1);
                if (unpay > t)
                    jsonObject_add_paymentmothod.put("payM_price", "" + (t));
                else
                    jsonObject_add_paymentmothod.put("payM_price", "" + unpay);
                jsonObject_add_paymentmothod.put("payM_time", nowTime);
                jsonObject_add_paymentmothod.put("payM_type", type);
                jsonObject_add_paymentmothod.put("store_id", payMsgJson.getString("stored_id"));
                jsonObject_add_paymentmothod.put("targetid", payMsgJson.getString("targetid"));
                jsonObject_add_paymentmothod.put("ity_id", chukuFatherJson.getString("ity_id"));

                // Amount paid and method name are stored on the header for the receipt.
                chukuFatherJson.put("hasPay", t);
                chukuFatherJson.put("payMathodName", name);

                arrays.put(jsonObject_add_paymentmothod);

                arraysJson.put("arrays", arrays);

                // Effectively final copy of the sum paid, for use inside the callback.
                final double hasPay = t;

                // The batch runs in order: update IvtFather, update PayMathod, then add PayMathod.
                DWNet dwNet = new DWNet(this);
                dwNet.loadNetPostUS("http://api-server.example/android/apiBuild.do?", new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject tmpJson = new JSONObject(result.toString());
                            String code = tmpJson.getString("code");
                            // Only a response code starting with "20", such as "200", counts as
                            // success. Any other code does nothing, and a response without code
                            // throws and is caught.
                            if (code.startsWith("20")) {

                                // ity_status is set locally to match the value sent in the update.
                                if (unpay > hasPay) {
                                    fatherJson.put("ity_status", -1);
                                } else {
                                    fatherJson.put("ity_status", 0);
                                }
                                // Printing starts only after the batch succeeds, using chukuJson
                                // with the amounts updated above.
                                OutBandSecondOrderModel.newInstance().printOutBandDanModel(chukuJson, true, new CommonCallback<Object>() {
                                    @Override
                                    public void onSuccess(Object msg) {
                                        try {
                                            // A header without ity_uuid throws here, so nothing is
                                            // printed.
                                            String uuid = chukuFatherJson.getString("ity_uuid");
                                            SystemSetting systemSetting = Application.getSystemSetting();
                                            int nums = systemSetting.getSetting().getPrint().getOut().getNum();
                                            if (nums == 0) nums = 1;
                                            // An outOrder setting of "0" turns off printing for
                                            // this bill; an empty setting counts as "1".
                                            if (StaticMethod.getNotEmptyString(systemSetting.getSetting().getWethaerPrint().getOutOrder(), "1").equals("0")) {
                                                return;
                                            }
                                            // isPayAgain is reset and noPay recomputed from the
                                            // updated fatherJson before printing.
                                            isPayAgain = false;
                                            setPayMathod(fatherJson);
                                            // Type 10 with the needle-printer setting prints over
                                            // Bluetooth. Unlike printByNeedlePrinter, it always
                                            // draws a QR code, whether or not the uuid is empty.
                                            if (fatherJson.getInt("ity_type") == 10 && Application.getSystemSetting().getSetting().getOthersSet().getSt_zhens() == 1) {

                                                String address = Application.resolveSavedPrinterMac(NewOutBandRecordDetailActivity.this);
                                                Application.printerManager = com.calnoto.managercloud.common.Application.getApplicationInstance().getPrinterManager();

                                                if (address == null) {
                                                    String tip = getString(R.string.bt_printer_not_connected_retry);
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            toast(tip);
                                                        }
                                                    });
                                                } else {
                                                    Application.printerManager.initRemotePrinterLogin(VAR.TransType.TRANS_BT, address);
                                                    Thread printThread = new Thread() {
                                                        @Override
                                                        public void run() {
                                                            boolean data = Application.getApplicationInstance().getPrinterManager().isConnected();

                                                            if (!data) {
                                                                data = Application.getApplicationInstance().getPrinterManager().connect();
                                                                if (!data) {
                                                                    data = Application.getApplicationInstance().getPrinterManager().connect();
                                                                }
                                                            }

                                                            if (!data) {
                                                                String tip = getString(R.string.bt_printer_not_connected_retry);
                                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        toast(tip);
                                                                    }
                                                                });
                                                            }

                                                            // The QR prefix comes from fatherJson's current
                                                            // ity_type, read on this background thread.
                                                            if (data) {
                                                                try {
                                                                    String qrContent = getGlobalConsts(fatherJson.getInt("ity_type")) + uuid;
                                                                    Bitmap bitmap = ZXingUtils.createQRImage(qrContent, 150, 150);
                                                                    com.calnoto.managercloud.common.Application.printerManager.sendData(PrintDataService.pingjieSaleOrder(fatherJson.toString(), "", "", bitmap), AppUtils.getContext());
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    };
                                                    printThread.start();
                                                }
                                            } else {
                                                // Every other case prints the model's result text
                                                // with a fixed title, the QR prefix plus uuid, and
                                                // the configured copy count.
                                                Application.repeatPrint(msg.toString(), "", "\u51fa\u5e93\u5355", "https://qr-server.example/out?" + uuid,
                                                        nums);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFail(Object msg) {

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object message) {
                        // A failed batch request shows a settlement failure message, and
                        // fatherJson keeps the amounts already mirrored above.
                        toast("\u7ed3\u7b97\u5931\u8d25");

                    }
                }, arraysJson, Integer.valueOf(2));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
