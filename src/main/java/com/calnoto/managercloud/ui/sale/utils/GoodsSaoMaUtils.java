/*
 * Shows scanned goods in a popup list and, when the user confirms, posts them to the server as a
 * stock-in request. searchGoods and showAllGoods register the popup callback through intpopwindow
 * and then show the popup. The callback filters the items, fills the list and counters, and wires
 * the cancel and confirm buttons. Confirm checks prices, then inBand runs RukuAuthGuard for a live
 * Activity and calls doInBand, which builds a per-unit or a document payload and posts it. Two
 * flags persist on the instance: goodsPopClosed makes the popup dismiss once, and authRetried
 * allows one re-authorization after a need-auth reply.
 */
package com.calnoto.managercloud.ui.sale.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.sale.utils.adapter.NewSaleInBandAdapter;
import com.calnoto.managercloud.util.RukuAuthGuard;
import com.calnoto.managercloud.view.MyPopuwindow;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品扫码工具类，支持选择商品规格
 *
 */
public class GoodsSaoMaUtils {
    /**
     * Set only by the four-argument constructor; the no-argument constructor leaves this and the
     * other view fields null, so the popup methods need the full constructor.
     */
    private Context context;
    private MyPopuwindow popwindow;
    private View root_view;
    private ListView lv_goods;
    /**
     * Target store written into every payload as store_id and, for per-unit items, as the new
     * targetid.
     */
    private int store_id;

    /**
     * Set by the first need-auth reply so that a second one in a row ends in a failure toast
     * instead of another retry; any other reply clears it.
     */
    private boolean authRetried = false;

    public GoodsSaoMaUtils() {
    }

    public GoodsSaoMaUtils(Context context, MyPopuwindow popwindow,
                           View root_view, int store_id) {
        super();
        this.context = context;
        this.popwindow = popwindow;
        this.root_view = root_view;
        this.store_id = store_id;
    }

    /**
     * 判断两个商品是否为相同规格（按 stock_type）
     *
     * @param tempPeiDuVo
     * @param jobject
     * @return
     * @throws org.json.JSONException
     */
    protected boolean isOneGood2(JSONObject tempPeiDuVo, JSONObject jobject) throws JSONException {
        // The compared field is chosen by jobject's stock_type: 1, 4 and 5 compare degree_cyl,
        // every other value compares degree_colorNumber, so the type-2 branch and the final branch
        // behave alike. getString throws JSONException when the chosen key or stock_type is
        // absent.
        if (jobject.getString("stock_type").equals("1")
                || jobject.getString("stock_type").equals("4")
                || jobject.getString("stock_type").equals("5")) {
            if (tempPeiDuVo.getString("degree_cyl").equals(
                    jobject.getString("degree_cyl"))) {
                return true;
            } else {
                return false;
            }
        } else if (jobject.getString("stock_type").equals("2")) {
            if (tempPeiDuVo.getString("degree_colorNumber").equals(
                    jobject.getString("degree_colorNumber"))) {

                return true;
            } else {
                return false;
            }

        } else {
            if (tempPeiDuVo.getString("degree_colorNumber").equals(
                    jobject.getString("degree_colorNumber"))) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 解析条码，取出偶数下标位置的字符
     *
     * @param scan
     * @return
     */
    public static String parseScanString(String scan) {
        // Null or empty input returns null, not an empty string.
        if (scan == null || scan.equals("")) {
            return null;
        }
        char[] tempc = scan.toCharArray();
        StringBuilder sb = new StringBuilder();
        // Steps by two from index 0, keeping characters at even positions: "a1b2c" becomes "abc",
        // and a one-character input comes back unchanged.
        for (int i = 0; i < tempc.length; i = i + 2) {
            sb.append(tempc[i]);
        }
        return sb.toString();
    }

    /**
     * 扫码之后的结果调用接口，显示商品列表
     *
     * @param goodsJsonArry 扫码得到的商品
     * @param isDanjuRuku   是否单据入库
     */
    public void searchGoods(final JSONArray goodsJsonArry, final boolean isDanjuRuku) {
        try {
            showAllGoods(goodsJsonArry, false, isDanjuRuku);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示全部商品的popwindow
     *
     * @param jsnarray 商品列表
     * @throws JSONException
     */
    public void showAllGoods(JSONArray jsnarray, final boolean canChangePrice, final boolean isDanjuRuku)
            throws JSONException {
        // Registers the content callback before showing the popup; the false passed here is what
        // intpopwindow uses for price editing.
        intpopwindow(jsnarray, false, isDanjuRuku);
        popwindow.showpupwindow(false, root_view, true);

    }

    /**
     * Everything below runs inside the callback on the view it is given, and reads the jsnarray
     * captured here.
     */
    private void intpopwindow(final JSONArray jsnarray, final boolean isCanChangePrice, final boolean isDanjuRuku) {
        popwindow.setMyCallBack(new MyPopuwindow.MyCallBack() {

            @Override
            public void OnClick(View view) {

                lv_goods = (ListView) view.findViewById(R.id.lv_allgood);
                // Filtered copy of the scanned items; the adapter, the count and the confirm
                // button all work on this array, not on jsnarray.
                final JSONArray goodsArray = new JSONArray();
                try {
                    int num = 0;
                    boolean isquality = false;//是否有高值耗材
                    for (int i = 0; i < jsnarray.length(); i++) {
                        // Skips items whose goodsSeriesid is "0" and items with ity_type "17"
                        // whose order_status is "1". Kept items are the same objects as in
                        // jsnarray, so the numbers key added below shows through both arrays.
                        if ((jsnarray.getJSONObject(i).has("goodsSeriesid") && jsnarray.getJSONObject(i).getString("goodsSeriesid").equals("0"))
                                || (jsnarray.getJSONObject(i).has("ity_type") && jsnarray.getJSONObject(i).getString("ity_type").equals("17") && jsnarray.getJSONObject(i).getString("order_status").equals("1"))

                                ) {

                        } else {
                            jsnarray.getJSONObject(i).put(
                                    "numbers",
                                    StaticMethod.getNotEmptyKeyValue(jsnarray.getJSONObject(i), "goodsCounts", "1"));
                            // The total is the sum of goodsCounts with "1" as fallback: counts "2"
                            // and a missing count give 3. A non-numeric count makes
                            // Integer.valueOf throw NumberFormatException, which the JSONException
                            // handler does not catch.
                            num = num + Integer.valueOf(StaticMethod.getNotEmptyKeyValue(jsnarray.getJSONObject(i), "goodsCounts", "1"));
                            // Any kept item with stock_type "5" turns on the qualified checkbox
                            // row below.
                            if (jsnarray.getJSONObject(i).getString("stock_type").equals("5")) {//是否有高值耗材
                                isquality = true;
                            }
                            goodsArray.put(jsnarray.getJSONObject(i));
                        }

                    }
                    TextView tv_goodsOrderPrice = (TextView) view.findViewById(R.id.tv_goodsOrderPrice);
                    if (isDanjuRuku) {
                        tv_goodsOrderPrice.setVisibility(View.GONE);
                    } else {
                        tv_goodsOrderPrice.setVisibility(View.VISIBLE);
                    }
                    NewSaleInBandAdapter adapter = new NewSaleInBandAdapter(
                            goodsArray, context, isCanChangePrice, isDanjuRuku);
                    lv_goods.setAdapter(adapter);
                    TextView tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);

                    tv_goods_num.setText("" + num);
                    LinearLayout layout_isHege = (LinearLayout) view.findViewById(R.id.layout_isHege);
                    // INVISIBLE rather than GONE, so the row keeps its space when no stock_type 5
                    // item is present.
                    if (isquality) {//是否有高质耗材
                        layout_isHege.setVisibility(View.VISIBLE);
                    } else {
                        layout_isHege.setVisibility(View.INVISIBLE);
                    }
                    final CheckBox cb_isHege = (CheckBox) view.findViewById(R.id.cb_isHege);
                    // The checkbox is preset only when a stock_type 5 item exists and the first
                    // kept item has no ity_id. Its state then comes from that item's
                    // wyminfo.isquality: "0" unchecks it, while empty, "1" or any other value
                    // checks it.
                    if (goodsArray.length() != 0 && goodsArray.getJSONObject(0).has("ity_id") || !isquality) {

                    } else {

                        JSONObject wyminfo = goodsArray.getJSONObject(0).getJSONObject("wyminfo");
                        if (TextUtils.isEmpty(wyminfo.getString("isquality"))) {//默认是合格的
                            cb_isHege.setChecked(true);
                        } else if (wyminfo.getString("isquality").equals("1")) {//如果为1，也算合格
                            cb_isHege.setChecked(true);
                        } else if (wyminfo.getString("isquality").equals("0")) {//如果为0，就是不合格
                            cb_isHege.setChecked(false);
                        } else {//默认是合格的
                            cb_isHege.setChecked(true);
                        }
                    }
                    Button btn_quxiao = (Button) view.findViewById(R.id.btn_quxiao);

                    btn_quxiao.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Cancel clears the shared scan text on BaseActivity before closing,
                            // as closeGoodsPop does.
                            BaseActivity.dataText = "";
                            popwindow.dismiss();
                        }
                    });
                    final Button btn_ruku = (Button) view
                            .findViewById(R.id.btn_ruku);
                    btn_ruku.setOnClickListener(new View.OnClickListener() {// 入库点击事件

                        @Override
                        public void onClick(View v) {
                            // checkjsonprice returns -1 only when every kept item has a non-empty
                            // price; otherwise nothing is sent and a price prompt is shown. The
                            // checkbox state travels on as "1" or "0".
                            int j = checkjsonprice(goodsArray);//检查商品是否有价格
                            if (j == -1) {
                                inBand(goodsArray, cb_isHege.isChecked() ? "1" : "0");
                            } else {
                                toast(ResourcesUtils
                                        .getString(R.string._qingShuRuJiaGe_));

                            }

                        }
                    });

                    TextView tv_stat = (TextView) view.findViewById(R.id.tv_stat);
                    // The key is searched in the whole array's text, but the status is read from
                    // the first item only: 100 and 98 show the confirm button, 99 and 101 show a
                    // status text, and other values leave the button as the layout sets it.
                    // Without the key the button is shown.
                    if (jsnarray.toString().contains("ity_operatPerson3")) {
                        if (jsnarray.getJSONObject(0).getString("ity_operatPerson3").equals("100")) {
                            btn_ruku.setVisibility(View.VISIBLE);
                        } else if (jsnarray.getJSONObject(0).getString("ity_operatPerson3").equals("98")) {
                            btn_ruku.setVisibility(View.VISIBLE);
                        } else if (jsnarray.getJSONObject(0).getString("ity_operatPerson3").equals("99")) {
                            tv_stat.setText(ResourcesUtils.getString(R.string._yiZuoFei_));
                            tv_stat.setVisibility(View.VISIBLE);
                        } else if (jsnarray.getJSONObject(0).getString("ity_operatPerson3").equals("101")) {
                            tv_stat.setText(ResourcesUtils.getString(R.string._yiRuKu_));
                            tv_stat.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btn_ruku.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 全部入库
     *
     */
    private void inBand(final JSONArray jsnarray, final String isHege) {

        // A live Activity goes through RukuAuthGuard.ensure, whose Proceed callback closes the
        // popup and builds the request; any other context, or a finishing Activity, skips that
        // step and sends directly.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            RukuAuthGuard.ensure((Activity) context, new RukuAuthGuard.Proceed() {
                @Override
                public void run(String token) {
                    closeGoodsPop();
                    doInBand(jsnarray, isHege);
                }
            });
        } else {
            closeGoodsPop();
            doInBand(jsnarray, isHege);
        }
    }

    /**
     * Never reset, so each instance dismisses its popup at most once; on the automatic retry from
     * doInBand the second closeGoodsPop call returns at once.
     */
    private boolean goodsPopClosed = false;

    private void closeGoodsPop() {
        // 弹窗只关闭一次
        if (goodsPopClosed) {
            return;
        }
        goodsPopClosed = true;
        // The flag is set before the dismiss, so a dismiss that throws is only logged and is not
        // attempted again.
        BaseActivity.dataText = "";
        if (popwindow != null) {
            try {
                popwindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first item decides the payload shape: without ity_id every item is a scanned unit with a
     * wyminfo object; with ity_id the items belong to one document whose status changes. An empty
     * array or any missing key lands in the JSONException handler, which shows the failure toast
     * and sends nothing.
     */
    private void doInBand(final JSONArray jsnarray, final String isHege) {
        JSONObject wmkJson = new JSONObject();
        try {

            // goodsinfo holds jsnarray itself, so the zeroed wholesale prices written into its
            // items below are part of the request.
            wmkJson.put("goodsinfo", jsnarray);
            wmkJson.put("store_id", store_id);
            if (!jsnarray.getJSONObject(0).has("ity_id")) {

                JSONArray jsonarry_updatachuku = new JSONArray();

                JSONArray jsonarry_savetuwunicode = new JSONArray();
                for (int i = 0; i < jsnarray.length(); i++) {
                    JSONObject whereinfo = new JSONObject();
                    JSONObject updatajson = new JSONObject();
                    JSONObject wyminfo = jsnarray.getJSONObject(i).getJSONObject("wyminfo");

                    updatajson.put("targetid", store_id);//设置新的仓库

                    // Every unit moves to number_status 3 except units already at 4, which keep
                    // their status.
                    if (!wyminfo.getString("number_status").equals("4")) {// 如果状态不等于4 就设置为状态3
                        updatajson.put("number_status", "3");
                    } else {

                        updatajson.put("number_status", wyminfo.getString("number_status"));// 保持原来的状态
                    }
                    // stock_type 5 units are updated in ContactUnicode and also get the isHege
                    // flag; all others go to Unicode. Each entry pairs a table, the fields to set
                    // and a where clause on the unit's unicode_code.
                    if (jsnarray.getJSONObject(i).getString("stock_type").equals("5")) {
                        whereinfo.put("tb", "ContactUnicode");
                        updatajson.put("isquality", isHege);
                    } else {
                        whereinfo.put("tb", "Unicode");
                    }
                    whereinfo.put("obj", updatajson);
                    whereinfo.put("where", " where unicode_code='"
                            + wyminfo.getString("unicode_code") + "'");
                    jsonarry_updatachuku.put(whereinfo);
                    // Items with degree_cyl get degree_wholesalePrice zeroed; all others get
                    // stock_wholesalePrice zeroed.
                    if (jsnarray.getJSONObject(i).has("degree_cyl")) {
                        jsnarray.getJSONObject(i).put("degree_wholesalePrice",
                                "0");
                    } else {
                        jsnarray.getJSONObject(i).put("stock_wholesalePrice",
                                "0");
                    }

                    // One UnicodeStates record per unit: status 1, current store and user, the
                    // item's price and orderPrice, the outgoing store from unicodestates.store_id
                    // when that object exists (empty otherwise), and the current time in
                    // milliseconds.
                    JSONObject savetuwunicode = new JSONObject();
                    savetuwunicode.put("tb", "UnicodeStates");
                    savetuwunicode.put("goodsType", jsnarray.getJSONObject(i)
                            .getString("stock_type"));
                    savetuwunicode.put("store_id", Application.getStoreId());
                    if (jsnarray.getJSONObject(i).has("unicodestates")) {
                        JSONObject json = jsnarray.getJSONObject(i).getJSONObject("unicodestates");
                        savetuwunicode.put("storeidout", StaticMethod.getNotEmptyKeyValue(json, "store_id", ""));
                    } else {
                        savetuwunicode.put("storeidout", "");
                    }
                    savetuwunicode.put("status", 1);
                    savetuwunicode.put("price", jsnarray.getJSONObject(i).getString("price"));
                    savetuwunicode.put("orderPrice", jsnarray.getJSONObject(i)
                            .getString("orderPrice"));
                    savetuwunicode.put("tradePrice", "");
                    savetuwunicode.put("user_id", Application.getCurrentUserId());

                    savetuwunicode.put("unicode", wyminfo
                            .getString("unicode_code"));
                    savetuwunicode.put("time", Calendar.getInstance().getTime()
                            .getTime());
                    jsonarry_savetuwunicode.put(savetuwunicode);
                }
                wmkJson.put("array", jsonarry_updatachuku);
                wmkJson.put("savearray", jsonarry_savetuwunicode);

            } else {
                // Document branch: one IvtFather update keyed by the first item's ity_id sets
                // ity_operatPerson3 to 101 and ity_asid to the current store.
                JSONArray jsonarry_updatachuku = new JSONArray();
                JSONObject whereinfo = new JSONObject();
                JSONObject updatajson = new JSONObject();
                updatajson.put("ity_operatPerson3", "101");
                updatajson.put("ity_asid", Application.getStoreId());
                whereinfo.put("obj", updatajson);
                whereinfo.put("tb", "IvtFather");
                whereinfo.put("where",
                        " where ity_id=" + jsnarray.getJSONObject(0).get("ity_id"));
                jsonarry_updatachuku.put(whereinfo);
                wmkJson.put("array", jsonarry_updatachuku);
                JSONArray jsonarry_savetuwunicode = new JSONArray();
                for (int i = 0; i < jsnarray.length(); i++) {
                    JSONObject wyminfo = jsnarray.getJSONObject(i);

                    if (wyminfo.has("degree_cyl")) {
                        wyminfo.put("degree_wholesalePrice", "0");
                    } else {
                        wyminfo.put("stock_wholesalePrice", "0");
                    }
                    // Items with an empty or absent thegoods_user_Name add no records. Otherwise
                    // the value is split on ";" with one record per part: "A1;A2" gives two
                    // records sharing price, orderPrice and outgoing store.
                    if (wyminfo.has("thegoods_user_Name")
                            && !TextUtils.isEmpty(wyminfo
                            .getString("thegoods_user_Name"))) {
                        String[] unicodes = wyminfo.getString(
                                "thegoods_user_Name").split(";");
                        for (String unicode : unicodes) {
                            JSONObject savetuwunicode = new JSONObject();
                            savetuwunicode.put("tb", "UnicodeStates");
                            savetuwunicode.put("goodsType",
                                    wyminfo.getString("goodsType"));
                            savetuwunicode.put("store_id",
                                    Application.getStoreId());
                            savetuwunicode.put("storeidout",
                                    wyminfo.getString("goods_storeid"));
                            savetuwunicode.put("status", 1);
                            savetuwunicode.put("price",
                                    wyminfo.getString("alreadyPrice"));
                            savetuwunicode.put("orderPrice",
                                    wyminfo.getString("goods_danjia"));
                            savetuwunicode.put("tradePrice", "");
                            savetuwunicode.put("user_id", Application.getCurrentUserId());
                            savetuwunicode.put("unicode", unicode);
                            jsonarry_savetuwunicode.put(savetuwunicode);
                        }
                    }

                }
                wmkJson.put("savearray", jsonarry_savetuwunicode);
                wmkJson.put("fieldLock", "ity_operatPerson3 in (100,101)");

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            toast(ResourcesUtils.getString(R.string._ruKuShiBai_));
            return;
        }
        // The token is added after the body is complete, so both branches carry it.
        RukuAuthGuard.attachToken(wmkJson);
        new DWNet(context).loadNetPostUS("http://api.example/android/saveByGoodsinfo3.do", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object response) {

                try {
                    // A reply that is not valid JSON is only logged, with no toast.
                    JSONObject jobject = new JSONObject(response.toString());
                    // On a need-auth reply, the first time re-runs inBand with the same items and
                    // flag, going through RukuAuthGuard.ensure again; a second need-auth reply in
                    // a row clears the flag and shows the failure toast instead of looping.
                    if (RukuAuthGuard.handleNeedAuth(jobject)) {
                        if (authRetried) {
                            authRetried = false;
                            toast(ResourcesUtils.getString(R.string._ruKuShiBai_));
                        } else {
                            authRetried = true;
                            toast("入库授权已失效，请重新扫码授权");
                            inBand(jsnarray, isHege);
                        }
                        return;
                    }
                    authRetried = false;
                    // Code 200 shows success, 201 the not-audited message, anything else the
                    // failure message.
                    if (jobject.getString("code").equals("200")) {
                        toast(ResourcesUtils.getString(R.string._ruKuChengGong_));
                    } else if (jobject.getString("code").equals("201")) {
                        toast(ResourcesUtils.getString(R.string.document_status_not_audited));
                    } else {
                        toast(ResourcesUtils.getString(R.string._ruKuShiBai_));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Object error) {
                // Network errors only toast; authRetried keeps its value.
                toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
            }
        }, wmkJson, "2");

    }

    /**
     * 保存的时候检测 是否价格输入完整的 如果没有输入 就提示
     *
     * @param jsnarray
     * @return
     */
    private int checkjsonprice(JSONArray jsnarray) {
        // Returns the index of the first item whose price is absent or empty, or -1 when all have
        // one: prices "10" and "" give 1. An empty array gives -1, and an entry that cannot be
        // read as an object is logged and skipped.
        for (int i = 0; i < jsnarray.length(); i++) {
            try {
                JSONObject json = jsnarray.getJSONObject(i);
                if (json.has("price") && !TextUtils.isEmpty(json.getString("price"))) {//检测每一个商品是否有价格

                } else {
                    return i;//返回没有输入价格的 商品的下标
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        return -1;//正常情况下返回-1
    }

    protected boolean isALLComplete(boolean[][] have) {
        // True only when every cell is true and there is at least one row: an empty outer array
        // gives false, while new boolean[1][0] gives true.
        for (int i = 0; i < have.length; i++) {
            for (int j = 0; j < have[i].length; j++) {
                if (have[i][j] == false) {
                    return false;
                }
            }
            if (i == have.length - 1) {
                return true;
            }

        }
        return false;
    }

    /**
     * 判断两个商品是否为相同规格（按 goodsType）
     *
     * @param tempPeiDuVo
     * @param jobject
     * @return
     * @throws JSONException
     */
    protected boolean isOneGood(JSONObject tempPeiDuVo, JSONObject jobject)
            throws JSONException {
        // Same comparison as isOneGood2, but the field is chosen by jobject's goodsType instead of
        // stock_type.
        if (jobject.getString("goodsType").equals("1")
                || jobject.getString("goodsType").equals("4")
                || jobject.getString("goodsType").equals("5")) {
            if (tempPeiDuVo.getString("degree_cyl").equals(
                    jobject.getString("degree_cyl"))) {
                return true;
            } else {
                return false;
            }
        } else if (jobject.getString("goodsType").equals("2")) {
            if (tempPeiDuVo.getString("degree_colorNumber").equals(
                    jobject.getString("degree_colorNumber"))) {

                return true;
            } else {
                return false;
            }

        } else {
            if (tempPeiDuVo.getString("degree_colorNumber").equals(
                    jobject.getString("degree_colorNumber"))) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 友好提示
     *
     * @param msg
     */
    private void toast(String msg) {
        // Messages go through the static BaseActivity.toast, not through the stored context.
        BaseActivity.toast(msg);
    }

    /**
     * Description:判断是否全部为数字
     */
    protected boolean isAllNum(String s) {
        // Accepts only the characters 0 to 9: "123" is true, "12a" and "-1" are false; an empty
        // string is true because the loop never runs, and null throws NullPointerException.
        char[] arr = s.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] > '9' || arr[i] < '0') {
                return false;
            }
        }
        return true;
    }

    public interface SaoMaResult {
        /**
         * @param goodsBeans 商品beans数量
         */
        void onSuccess(Object msg, Object goodsBeans);

        void onError(Object msg, String error);
    }
}
