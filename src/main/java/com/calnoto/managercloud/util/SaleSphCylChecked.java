/*
 * Runs a dialog where the user picks sphere and cylinder values, and an ADD value for some lenses,
 * for each eye of a lens product. It shows stock and price for each pick and posts the choice to a
 * server to get stock rows. showDialog must run before anything else. It stores the product JSON,
 * stock map, price data and store id in fields, builds the wheel labels with initSPHCYL,
 * preselects values from an optional optometry record, then sizes and shows the dialog. Each wheel
 * change calls getNumber, which refreshes the two stock/price labels. Both buttons send the
 * "sph,cyl" strings of open eyes and hand the returned rows to the SaleSphChecks callback; saves
 * also adds rows for eyes the reply left out.
 */
package com.calnoto.managercloud.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.View_optometry_first;
import com.calnoto.managercloud.adapter.optomery.WheelAdapter;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.wx.wheelview.widget.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one dialog for its whole life; showDialog refills the fields on each opening, so one
 * instance can serve several products in turn.
 */
public class SaleSphCylChecked {
    private Context context;
    private View view;
    private AlertDialog dialog;

    private LinearLayout linear_add;
    private WheelView wv_r_add, wv_l_add;

    private TextView tv_Rnumers, tv_Lnumers;
    private ToggleButton tb_cloce_R, tb_cloce_L;
    private LinearLayout top_r1, top_r2, top_r3;
    private LinearLayout top_l1, top_l2, top_l3;

    private Button btn_saves, btn_search;

    private List<String> wv_sphs = new ArrayList<>();
    private DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * isCloseL and isCloseR follow the two toggle buttons and decide which eyes go into requests.
     * haveADD is set only in showDialog, from the product's o4 and o2 fields.
     */
    private boolean isCloseL, isCloseR, haveADD;
    private List<String> wv_cyls = new ArrayList<>();
    /**
     * json is the product record from the last showDialog. classprice holds price data: a "price"
     * range array used by getPrice, plus values keyed by degree strings. LENSNUMBER maps "sph,cyl"
     * strings to stock text.
     */
    private JSONObject json, classprice, LENSNUMBER;
    /**
     * Filled in initSPHCYL in the order of wheelids, so index 0 is right SPH, 1 right CYL, 2 left
     * SPH and 3 left CYL; every other method relies on this order.
     */
    private WheelView[] whells = new WheelView[4];
    private int[] wheelids = {R.id.wv_r_sph, R.id.wv_r_cyl, R.id.wv_l_sph, R.id.wv_l_cyl};
    String priceL, priceR;
    private int type;

    /**
     * Indexes of "+0.00" in the SPH and CYL label lists, found in initSPHCYL and used as the
     * default selection when no optometry record is given.
     */
    private int sphSelection = 0;
    private int cylSelection = 0;

    /**
     * Zero means the current store. requests then send Application.getStoreId() plus zhtID 1, and
     * getNumber prices through getPrice; any other value is sent as-is and priced from classprice
     * keys.
     */
    private int store_id;

    private SaleSphChecks checksph;
    /**
     * Called once per successful request with the rows array, the clicked view, both "sph,cyl"
     * strings, both ADD values (null when the lens has no ADD wheels) and the closed flags.
     */
    public interface SaleSphChecks {
        void onCheckSuccess(Object json, View view, String degree_cylR, String degree_cylL,
                String ADDR, String ADDL, boolean isCloseL, boolean isCloseR);
    }

    /**
     * The context must be a BaseActivity, because initWheel casts it to inflate the layout.
     */
    public SaleSphCylChecked(Context context, SaleSphChecks sphChecks) {
        this.context = context;
        this.checksph = sphChecks;
        initWheel();
    }

    /**
     * Builds the dialog and finds its views and listeners; the inflated view is attached only in
     * showDialog, after dialog.show().
     */
    private void initWheel() {
        this.dialog = new AlertDialog.Builder(this.context).create();
        this.view = ((BaseActivity) this.context).getLayoutInflater().inflate(R.layout.sale_sph_cyl_selectdialog,
                null);
        this.tv_Rnumers = this.view.findViewById(R.id.tv_Rnumers);
        this.tv_Lnumers = this.view.findViewById(R.id.tv_Lnumers);
        // The two stock/price labels share the wheel text size from x24 and are drawn fake-bold.
        float smallDimen = ResourcesUtils.getDimen(R.dimen.x24);
        tv_Rnumers.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallDimen);
        tv_Rnumers.getPaint().setFakeBoldText(true);
        tv_Lnumers.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallDimen);
        tv_Lnumers.getPaint().setFakeBoldText(true);
        tb_cloce_R = this.view.findViewById(R.id.tb_cloce_R);
        tb_cloce_L = this.view.findViewById(R.id.tb_cloce_L);
        top_l1 = this.view.findViewById(R.id.top_l1);
        top_l2 = this.view.findViewById(R.id.top_l2);
        top_r1 = this.view.findViewById(R.id.top_r1);
        top_r2 = this.view.findViewById(R.id.top_r2);
        linear_add = (LinearLayout) this.view.findViewById(R.id.linear_add);
        top_r3 = this.view.findViewById(R.id.top_r3);
        top_l3 = this.view.findViewById(R.id.top_l3);
        wv_r_add = (WheelView) this.view.findViewById(R.id.wv_r_add);
        wv_l_add = (WheelView) this.view.findViewById(R.id.wv_l_add);
        btn_saves = (Button) this.view.findViewById(R.id.btn_saves);
        btn_search = (Button) this.view.findViewById(R.id.btn_search);
        this.view.findViewById(R.id.ibtn_dinghuofanhui).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Saving with both eyes closed would send an empty degree array, so it is blocked with a
        // toast.
        btn_saves.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (isCloseL && isCloseR) {
                        Toast.makeText(context, R.string.qingZhiShaoXuanZeYiZhiYan, Toast.LENGTH_LONG).show();
                    } else {
                        saves(v);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The search button reads the same wheels as save but uses searchFriendStoreGoods, which
        // passes the server rows on unchanged.
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchFriendStoreGoods(v);
            }
        });

        // setChecked on these toggles, in showDialog or after a successful request, also goes
        // through these listeners, so the flags and visibility stay in step with the buttons.
        tb_cloce_L.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCloseL = isChecked;
                HIDEL(isChecked);
            }
        });
        tb_cloce_R.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCloseR = isChecked;
                HIDER(isChecked);
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the closed eye's space in the layout, so the other eye's
     * controls do not shift.
     */
    private void HIDEL(boolean isChecked) {
        int vis = isChecked ? View.INVISIBLE : View.VISIBLE;
        top_l1.setVisibility(vis);
        top_l2.setVisibility(vis);
        top_l3.setVisibility(vis);
        tv_Lnumers.setVisibility(vis);
    }

    private void HIDER(boolean isChecked) {
        int vis = isChecked ? View.INVISIBLE : View.VISIBLE;
        top_r1.setVisibility(vis);
        top_r2.setVisibility(vis);
        top_r3.setVisibility(vis);
        tv_Rnumers.setVisibility(vis);
    }

    /**
     * Validates the product's stock_id, posts the open eyes' degrees, then makes sure the reply
     * has one row per open eye before calling the callback.
     */
    private void saves(final View v) throws JSONException {
        String degree_cylR, degree_cylL, ADDR, ADDL;
        // Degree strings join the wheel labels with a comma, e.g. SPH "-2.00" and CYL "-0.50" give
        // "-2.00,-0.50"; this is the same key format used by LENSNUMBER, classprice and
        // containsDegree.
        degree_cylR = whells[0].getSelectionItem() + "," + whells[1].getSelectionItem();
        degree_cylL = whells[2].getSelectionItem() + "," + whells[3].getSelectionItem();
        if (haveADD) {
            ADDR = wv_r_add.getSelectionItem() + "";
            ADDL = wv_l_add.getSelectionItem() + "";
        } else {
            ADDR = null;
            ADDL = null;
        }
        JSONObject sendData = new JSONObject();
        JSONObject objR = new JSONObject();
        JSONObject objL = new JSONObject();
        JSONArray array = new JSONArray();

        // stock_id may arrive as a number or as text. A Number is truncated with intValue; text is
        // trimmed and floored, so "12.7" gives 12. Missing, JSON null or unparseable values leave
        // -1.
        int stockId = -1;
        Object stockOpt = json.opt("stock_id");
        if (stockOpt != null && !JSONObject.NULL.equals(stockOpt)) {
            if (stockOpt instanceof Number) {
                stockId = ((Number) stockOpt).intValue();
            } else {
                try {
                    stockId = (int) Math.floor(Double.parseDouble(stockOpt.toString().trim()));
                } catch (Exception ignored) {
                }
            }
        }

        // Any negative id, parsed or default, stops the request with a toast before anything is
        // sent.
        if (stockId < 0) {
            Toast.makeText(context, "缺少库存ID，无法加入购物车", Toast.LENGTH_LONG).show();
            return;
        }

        sendData.put("stock_id", stockId);

        if (store_id != 0) {
            sendData.put("store_id", store_id);
        } else {
            sendData.put("store_id", Application.getStoreId());
            sendData.put("zhtID", 1);
        }

        sendData.put("type", type);

        // The left eye is added to the array before the right eye; each open eye adds one object
        // that holds only degree_cyl.
        if (!isCloseL) {
            objL.put("degree_cyl", degree_cylL);
            array.put(objL);
        }
        if (!isCloseR) {
            objR.put("degree_cyl", degree_cylR);
            array.put(objR);
        }

        sendData.put("array", array);

        // Final copies let the anonymous callback read the ADD values.
        final String finalADD_R = ADDR;
        final String finalADD_L = ADDL;
        new DWNet(context).loadNetPostUS("http://glassapi.example/jly5.0/newStore/ruku", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject rukuAdd = new JSONObject(t.toString());
                    int ruCode = rukuAdd.getInt("code");
                    if (ruCode == 200) {
                        JSONArray data = rukuAdd.getJSONArray("data");

                        // With both eyes open expectedRows is 2; with one closed it is 1.
                        boolean hasParentStock = json != null && json.has("stock_id");

                        int expectedRows = (!isCloseL ? 1 : 0) + (!isCloseR ? 1 : 0);

                        // An empty reply becomes synthesized rows only when the product has a
                        // stock_id; otherwise the user is told there is no stock and the callback
                        // is skipped.
                        if (data.length() == 0) {
                            if (!hasParentStock) {
                                Log.d("LensMTO", "本店无该镜片库存父行(stock_id缺失)，拦截提示无货");
                                Toast.makeText(context, "该度数本店无货，无法加购", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Synthesized rows come in right-then-left order, each a copy of the
                            // product JSON with the chosen degree.
                            data = buildLensNoStockArray(degree_cylR, degree_cylL, isCloseL, isCloseR);
                            Log.d("LensMTO", "镜片允许无货加购：度数表无行，用商品详情合成 " + data.length() + " 行备货加购");
                        } else if (data.length() < expectedRows && hasParentStock) {
                            data = fillMissingEyesByDegree(data, degree_cylR, degree_cylL, isCloseL, isCloseR);
                            Log.d("LensMTO", "镜片部分度数无库存行：已按真实度数补齐，共 " + data.length()
                                    + " 行（R=" + degree_cylR + ", L=" + degree_cylL + "）");
                        }

                        // Every row, from the server or built here, is stamped with the current
                        // type as stock_type.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject lens = data.getJSONObject(i);
                            lens.put("stock_type", type);
                        }

                        checksph.onCheckSuccess(data, v, degree_cylR, degree_cylL, finalADD_R, finalADD_L, isCloseL, isCloseR);
                        // Unchecking both toggles fires their listeners, so both eyes are open and
                        // visible the next time the dialog opens.
                        tb_cloce_L.setChecked(false);
                        tb_cloce_R.setChecked(false);
                        dialog.dismiss();
                    } else {
                        // The error text prefers msg, then message, then a fixed default; the
                        // dialog closes on a non-200 code but stays open on parse or network
                        // failure.
                        String errMsg = rukuAdd.optString("msg", rukuAdd.optString("message", "添加失败"));
                        Toast.makeText(context, "加购失败：" + errMsg, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "返回数据解析失败，请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object t) {
                Toast.makeText(context, "加购请求被服务器拒绝，请联系管理员", Toast.LENGTH_LONG).show();
            }
        }, sendData, "saves");
    }

    /**
     * True when o4 is "1" or the specific text value on the next lines, after trimming; a missing
     * o4 gives false. optString with a default never returns null, so the null check never fires.
     */
    private boolean isLensNeedAdd(JSONObject lens) {
        if (lens == null || !lens.has("o4")) {
            return false;
        }
        String o4 = lens.optString("o4", "");
        if (o4 == null) {
            return false;
        }
        o4 = o4.trim();
        return "1".equals(o4) || "渐进片".equals(o4);
    }

    /**
     * Makes one row for each open eye, right first, for a reply with no rows; with both eyes
     * closed the array is empty.
     */
    private JSONArray buildLensNoStockArray(String degreeR, String degreeL,
            boolean closeL, boolean closeR) throws JSONException {
        JSONArray array = new JSONArray();
        if (!closeR) {
            array.put(buildLensRow(degreeR));
        }
        if (!closeL) {
            array.put(buildLensRow(degreeL));
        }
        return array;
    }

    /**
     * Copies the server rows into a new array, then adds right and left rows only where the degree
     * is missing. If both eyes share a degree, one matching row covers both, so no second row is
     * added.
     */
    private JSONArray fillMissingEyesByDegree(JSONArray data, String degreeR, String degreeL,
            boolean closeL, boolean closeR) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < data.length(); i++) {
            result.put(data.getJSONObject(i));
        }
        if (!closeR && !containsDegree(result, degreeR)) {
            result.put(buildLensRow(degreeR));
        }
        if (!closeL && !containsDegree(result, degreeL)) {
            result.put(buildLensRow(degreeL));
        }
        return result;
    }

    /**
     * Exact string match on each row's degree_cyl; null rows or a null degree count as not found.
     */
    private boolean containsDegree(JSONArray rows, String degreeCyl) {
        if (rows == null || degreeCyl == null) {
            return false;
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && degreeCyl.equals(row.optString("degree_cyl", ""))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject buildLensRow(String degreeCyl) throws JSONException {
        // Re-parsing the text gives an independent object, so the changes below leave the field
        // json untouched.
        JSONObject lens = new JSONObject(json.toString());
            lens.put("degree_cyl", degreeCyl);
            lens.put("degree_id", 0);
            lens.put("stock_type", type);
            // colorNumber is taken from lens_colorFilm only when it is absent and lens_colorFilm
            // exists.
            if (!lens.has("colorNumber") && lens.has("lens_colorFilm")) {
                lens.put("colorNumber", lens.optString("lens_colorFilm"));
            }
            String[] zeroIntFields = {"numbers", "orderPrice", "degree_wholesalePrice", "stock_warning"};
            for (String field : zeroIntFields) {
                if (!lens.has(field)) {
                    lens.put(field, 0);
                }
            }
            double salePrice = 0;
            try {
                // An empty or non-numeric price leaves salePrice at 0, which turns on the
                // classprice lookup below.
                if (lens.has("price") && !lens.getString("price").equals("")) {
                    salePrice = lens.getDouble("price");
                }
            } catch (Exception e) {
                salePrice = 0;
            }
            // The lookup strips every character except digits, dot and minus, so a value like
            // "¥120.00" becomes "120.00" and gives 120.0; an empty result or a parse failure keeps
            // 0.
            if (salePrice == 0 && classprice != null && classprice.has(degreeCyl)) {
                String priceStr = classprice.optString(degreeCyl, "").replaceAll("[^0-9.\\-]", "");
                try {
                    if (!priceStr.isEmpty()) {
                        salePrice = Double.parseDouble(priceStr);
                    }
                } catch (Exception ignored) {
                }
            }
            lens.put("price", salePrice);
        return lens;
    }

    /**
     * Sends the same request body as saves, without the stock_id checks, and hands the server rows
     * to the callback without filling or stamping them.
     */
    private void searchFriendStoreGoods(View v) {
        String degree_cylR, degree_cylL, ADDR, ADDL;
        degree_cylR = whells[0].getSelectionItem() + "," + whells[1].getSelectionItem();
        degree_cylL = whells[2].getSelectionItem() + "," + whells[3].getSelectionItem();
        if (haveADD) {
            ADDR = wv_r_add.getSelectionItem() + "";
            ADDL = wv_l_add.getSelectionItem() + "";
        } else {
            ADDR = null;
            ADDL = null;
        }

        JSONObject sendData = new JSONObject();
        JSONObject objR = new JSONObject();
        JSONObject objL = new JSONObject();
        JSONArray array = new JSONArray();

        try {
            // getInt throws if stock_id is missing or not numeric. The outer catch only prints the
            // error, so no request is sent and the user sees nothing.
            sendData.put("stock_id", json.getInt("stock_id"));

            if (store_id != 0) {
                sendData.put("store_id", store_id);
            } else {
                sendData.put("store_id", Application.getStoreId());
                sendData.put("zhtID", 1);
            }

            sendData.put("type", type);

            if (!isCloseL) {
                objL.put("degree_cyl", degree_cylL);
                array.put(objL);
            }
            if (!isCloseR) {
                objR.put("degree_cyl", degree_cylR);
                array.put(objR);
            }

            sendData.put("array", array);
            final String finalADD_R = ADDR;
            final String finalADD_L = ADDL;
            new DWNet(context).loadNetPostUS("http://glassapi.example/jly5.0/newStore/ruku", new IModel.AsyncCallback() {

                @Override
                public void onSuccess(Object t) {
                    try {
                        JSONObject rukuAdd = new JSONObject(t.toString());
                        int ruCode = rukuAdd.getInt("code");
                        if (ruCode == 200) {
                            JSONArray data = rukuAdd.getJSONArray("data");
                            checksph.onCheckSuccess(data, v, degree_cylR, degree_cylL, finalADD_R, finalADD_L, isCloseL, isCloseR);
                            tb_cloce_L.setChecked(false);
                            tb_cloce_R.setChecked(false);
                            dialog.dismiss();
                        } else {
                            String errMsg = rukuAdd.optString("msg", rukuAdd.optString("message", "查询失败"));
                            Toast.makeText(context, "查询失败：" + errMsg, Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "返回数据解析失败，请重试", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Object t) {
                    Toast.makeText(context, "网络异常，查询未完成，请重试", Toast.LENGTH_LONG).show();
                }
            }, sendData, "saves");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns at once if the dialog is already showing, so a second call cannot swap the fields in
     * mid-use. Otherwise stores the arguments, rebuilds the wheels, preselects values and shows
     * the dialog at a clamped size.
     */
    public void showDialog(JSONObject json, int type, JSONObject lensNumber, JSONObject classprice,
            String View_optometry_firstJson, int store_id) throws JSONException {
        if (dialog.isShowing()) {
            return;
        }
        this.type = type;
        this.LENSNUMBER = lensNumber;
        this.classprice = classprice;
        this.json = json;
        this.store_id = store_id;
        // Each bound stays null when its key is missing or empty, so initSPHCYL uses its default;
        // a non-numeric non-empty value makes getDouble throw to the caller.
        Double maxsph = null, minsph = null, maxcyl = null, mincyl = null;
        if (json.has("lens_maxsph") && !TextUtils.isEmpty(json.getString("lens_maxsph"))) {
            maxsph = json.getDouble("lens_maxsph");
        }
        if (json.has("lens_minsph") && !TextUtils.isEmpty(json.getString("lens_minsph"))) {
            minsph = json.getDouble("lens_minsph");
        }
        if (json.has("lens_maxcyl") && !TextUtils.isEmpty(json.getString("lens_maxcyl"))) {
            maxcyl = json.getDouble("lens_maxcyl");
        }
        if (json.has("lens_mincyl") && !TextUtils.isEmpty(json.getString("lens_mincyl"))) {
            mincyl = json.getDouble("lens_mincyl");
        }
        initSPHCYL(maxsph, minsph, maxcyl, mincyl);
        final TextView leftSph = this.view.findViewById(R.id.left_sph);
        final TextView leftCyl = this.view.findViewById(R.id.left_cyl);
        final TextView leftAx = this.view.findViewById(R.id.left_ax);
        final TextView leftPd = this.view.findViewById(R.id.left_pd);
        final TextView tvAdd = this.view.findViewById(R.id.tongjuAndadd);
        final TextView rightSph = this.view.findViewById(R.id.right_sph);
        final TextView rightCyl = this.view.findViewById(R.id.right_cyl);
        final TextView rightAx = this.view.findViewById(R.id.right_ax);
        final TextView rightPd = this.view.findViewById(R.id.right_pd);
        // The save button is hidden only when the store's contact value is 0 and type is 5; search
        // stays available.
        if (Application.getStore().getStore_contact().intValue() == 0 && type ==5) {
            btn_saves.setVisibility(View.GONE);
        }else {
            btn_saves.setVisibility(View.VISIBLE);
        }
        // With no optometry record, both eyes open and all wheels go to the "+0.00" indexes.
        if (View_optometry_firstJson == null || View_optometry_firstJson.equals("")) {
            tb_cloce_L.setChecked(false);
            tb_cloce_R.setChecked(false);
            isCloseL = false;
            isCloseR = false;
            HIDEL(false);
            HIDER(false);
            for (int i = 0; i < whells.length; i++) {
                if (i == 0 || i == 2) {
                    whells[i].setSelection(sphSelection);
                } else {
                    whells[i].setSelection(cylSelection);
                }
            }
        } else {
            View_optometry_first pd = (View_optometry_first) JSON.parseObject(View_optometry_firstJson,
                    View_optometry_first.class);
            // The text views with right_ ids get the record's left fields and the left_ ids get
            // the right fields. The wheel selection further down maps left fields to the left
            // wheels, indexes 2 and 3.
            rightSph.setText(pd.getOptometry_sph_left());
            rightCyl.setText(pd.getOptometry_cyl_left());
            rightAx.setText(pd.getOptometry_OA_left());
            leftSph.setText(pd.getOptometry_sph_right());
            leftCyl.setText(pd.getOptometry_cyl_right());
            leftAx.setText(pd.getOptometry_OA_right());
            // For ADD lenses with an o2 list, the last column shows the record's R and ADD values
            // under the zhouweiADD label; in all other cases it shows the PD values.
            if (isLensNeedAdd(json)) {
                if (!TextUtils.isEmpty(json.optString("o2", ""))) {
                    tvAdd.setText(ResourcesUtils.getString(R.string.zhouweiADD));
                    leftPd.setText(pd.getOptometry_R());

                    rightPd.setText(pd.getOptometry_ADD());
                } else {
                    tvAdd.setText(ResourcesUtils.getString(R.string.tongJvPD));
                    leftPd.setText(pd.getOptometry_PD_right());
                    rightPd.setText(pd.getOptometry_PD_left());
                }
            } else {
                tvAdd.setText(ResourcesUtils.getString(R.string.tongJvPD));
                leftPd.setText(pd.getOptometry_PD_right());
                rightPd.setText(pd.getOptometry_PD_left());
            }

            // An eye is closed when the record has neither SPH nor CYL for it. If both are empty,
            // both stay open, because saving needs at least one eye.
            boolean closeL = false;
            boolean closeR = false;
            if (TextUtils.isEmpty(pd.getOptometry_sph_left()) && TextUtils.isEmpty(pd.getOptometry_cyl_left())) {
                closeL = true;
            }
            if (TextUtils.isEmpty(pd.getOptometry_sph_right()) && TextUtils.isEmpty(pd.getOptometry_cyl_right())) {
                closeR = true;
            }
            if (closeL && closeR) {
                closeL = false;
                closeR = false;
            }
            tb_cloce_L.setChecked(closeL);
            tb_cloce_R.setChecked(closeR);
            isCloseL = closeL;
            isCloseR = closeR;
            HIDEL(closeL);
            HIDER(closeR);

            String lensCYL, lensSPH, rightyCYL, rightySPH;
            lensCYL = pd.getOptometry_cyl_left();
            lensSPH = pd.getOptometry_sph_left();
            rightyCYL = pd.getOptometry_cyl_right();
            rightySPH = pd.getOptometry_sph_right();

            // Empty or "0.00" values become "+0.00" so they match the wheel labels, which write
            // zero with a plus sign.
            if ("0.00".equals(lensCYL) || TextUtils.isEmpty(lensCYL)) {
                lensCYL = "+0.00";
            }
            if (("0.00".equals(lensSPH) || TextUtils.isEmpty(lensSPH))) {
                lensSPH = "+0.00";
            }
            if ("0.00".equals(rightyCYL) || TextUtils.isEmpty(rightyCYL)) {
                rightyCYL = "+0.00";
            }
            if ("0.00".equals(rightySPH) || TextUtils.isEmpty(rightySPH)) {
                rightySPH = "+0.00";
            }

            // A value not found in the label list, e.g. outside the product's range, leaves that
            // wheel where it was.
            for (int j = 0; j < wv_sphs.size(); j++) {
                if (lensSPH.equals(wv_sphs.get(j))) {
                    whells[2].setSelection(j);
                }

                if (rightySPH.equals(wv_sphs.get(j))) {
                    whells[0].setSelection(j);
                }
            }

            for (int j = 0; j < wv_cyls.size(); j++) {
                if (lensCYL.equals(wv_cyls.get(j))) {
                    whells[3].setSelection(j);
                }
                if (rightyCYL.equals(wv_cyls.get(j))) {
                    whells[1].setSelection(j);
                }
            }
        }

        // The ADD wheels appear only when isLensNeedAdd holds and o2 is non-empty; in every other
        // case haveADD is false and saves sends null ADD values.
        if (isLensNeedAdd(json)) {
            if (!TextUtils.isEmpty(json.optString("o2", ""))) {
                haveADD = true;
                linear_add.setVisibility(View.VISIBLE);
                wv_r_add.setWheelSize(5);
                wv_l_add.setWheelSize(5);
                wv_r_add.setWheelAdapter(new WheelAdapter(context));
                wv_l_add.setWheelAdapter(new WheelAdapter(context)); // 文本数据源
                wv_r_add.setSkin(WheelView.Skin.Holo);
                wv_l_add.setSkin(WheelView.Skin.Holo);
                List<String> data = new ArrayList<String>();
                String keAdd = json.optString("o2", "");
                // o2 is a semicolon list, e.g. "+1.00;+1.50;+2.00" gives three wheel entries in
                // that order.
                String[] dataArry = keAdd.split(";");
                for (int i = 0; i < dataArry.length; i++) {
                    data.add(dataArry[i]);
                }
                wv_r_add.setWheelData(data); // 数据集合
                wv_l_add.setWheelData(data);

                if (View_optometry_firstJson == null || View_optometry_firstJson.equals("")) {
                    wv_r_add.setSelection(0);
                    wv_l_add.setSelection(0);
                } else {
                    View_optometry_first pd = (View_optometry_first) JSON.parseObject(View_optometry_firstJson,
                            View_optometry_first.class);
                    for (int i = 0; i < data.size(); i++) {
                        // substring(1) drops the first character of each entry, so "+1.50" is
                        // compared as "1.50". The right ADD wheel matches the record's R value and
                        // the left matches its ADD value.
                        if (data.get(i).substring(1).equals(pd.getOptometry_R())) {
                            wv_r_add.setSelection(i);
                        }
                        if (data.get(i).substring(1).equals(pd.getOptometry_ADD())) {
                            wv_l_add.setSelection(i);
                        }
                    }
                }
                WheelView.WheelViewStyle styles = new WheelView.WheelViewStyle();
                styles.holoBorderColor = Color.parseColor("#31a3e1");
                styles.textColor = Color.parseColor("#212121");
                styles.selectedTextColor = Color.parseColor("#31a3e1");
                styles.backgroundColor = Color.parseColor("#FFFFFF");
                styles.textSize = ResourcesUtils.getDimen(R.dimen.x24);
                wv_r_add.setStyle(styles);
                wv_l_add.setStyle(styles);
            } else {
                haveADD = false;
                linear_add.setVisibility(View.GONE);
            }
        } else {
            haveADD = false;
            linear_add.setVisibility(View.GONE);
        }
        // The window size can only be set after show(), and the inflated view is attached after
        // that.
        dialog.show();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        int x40 = (int) context.getResources().getDimension(R.dimen.x40);
        int y1872 = (int) context.getResources().getDimension(R.dimen.y1872);
        int x887 = (int) context.getResources().getDimension(R.dimen.x887);
        // Each side is the screen size less the x40 margin, floored at 0 and capped by y1872 for
        // width and x887 for height. For example, a 1000 px wide screen with x40 at 40 px gives
        // 960 unless y1872 is smaller.
        widthPixels = Math.max(0, widthPixels - x40);
        widthPixels = Math.min(y1872, widthPixels);
        heightPixels = Math.max(0, heightPixels - x40);
        heightPixels = Math.min(x887, heightPixels);
        lp.width = widthPixels;
        lp.height = heightPixels;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Builds the SPH and CYL labels in 0.25 steps and wires the four wheels. Default bounds are
     * -36 to +36 for SPH, which gives 289 labels with "+0.00" at index 144, and -14 to 0 for CYL,
     * which gives 57 labels with "+0.00" last at index 56.
     */
    private void initSPHCYL(Double maxsph, Double minsph, Double maxcyl, Double mincyl) {
        if (maxsph == null) {
            maxsph = 36.0;
        }
        if (minsph == null) {
            minsph = -36.0;
        }
        if (maxcyl == null) {
            maxcyl = 0.0;
        }
        if (mincyl == null) {
            mincyl = -14.0;
        }
        wv_cyls.clear();
        wv_sphs.clear();

        // 0.25 is exact in binary, so stepping from a quarter-step bound lands exactly on 0. Zero
        // and positive values get a leading "+", e.g. "+1.50", while negatives keep their own
        // sign, e.g. "-0.25".
        for (double i = minsph; i <= maxsph; i = i + 0.25) {
            if (i < 0) {
                wv_sphs.add(df.format(i));
            } else {
                wv_sphs.add("+" + df.format(i));
            }
        }

        // Only zero gets a plus sign, as "+0.00". Positive values up to 14 are written without
        // one, e.g. "0.25", and values above 14 are skipped.
        for (double i = mincyl; i <= maxcyl; i = i + 0.25) {
            if (i == 0) {
                wv_cyls.add("+" + df.format(i));
            } else if (i <= 14) {
                wv_cyls.add(df.format(i));
            }
        }
        // If "+0.00" is not in a list, for example a range that excludes zero, the earlier
        // selection index is kept.
        for (int i = 0; i < wv_sphs.size(); i++) {
            if (wv_sphs.get(i).equals("+0.00")) {
                sphSelection = i;
                break;
            }
        }

        for (int i = 0; i < wv_cyls.size(); i++) {
            if (wv_cyls.get(i).equals("+0.00")) {
                cylSelection = i;
                break;
            }
        }

        for (int i = 0; i < wheelids.length; i++) {
            whells[i] = (WheelView) this.view.findViewById(wheelids[i]);
        }

        // Each wheel shows five rows. SPH wheels (0 and 2) use wv_sphs and CYL wheels (1 and 3)
        // use wv_cyls, and any selection change refreshes the stock/price labels through
        // getNumber.
        for (int i = 0; i < whells.length; i++) {
            whells[i].setWheelSize(5);
            whells[i].setWheelAdapter(new WheelAdapter(context)); // 文本数据源
            whells[i].setSkin(WheelView.Skin.Holo);
            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.holoBorderColor = Color.parseColor("#31a3e1");
            style.textColor = Color.parseColor("#212121");
            style.selectedTextColor = Color.parseColor("#31a3e1");
            style.backgroundColor = Color.parseColor("#FFFFFF");
            style.textSize = ResourcesUtils.getDimen(R.dimen.x24);
            whells[i].setStyle(style);
            if (i == 0 || i == 2) {
                whells[i].setWheelData(wv_sphs);
            } else {
                whells[i].setWheelData(wv_cyls);
            }
            whells[i].setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {
                    try {
                        getNumber();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });

        }

    }

    /**
     * Reads all four wheels on every change and rewrites both labels. It does nothing until a
     * stock map is set; if a wheel has no selection, its part of the key is empty.
     */
    protected void getNumber() throws JSONException {
        if (null == LENSNUMBER) {
            return;
        }
        String sphR = "";
        String cylR = "";
        String sphL = "";
        String cylL = "";
        if (whells[0].getSelectionItem() != null) {
            sphR = (String) whells[0].getSelectionItem();
        }
        if (whells[1].getSelectionItem() != null) {
            cylR = (String) whells[1].getSelectionItem();
        }
        if (whells[2].getSelectionItem() != null) {
            sphL = (String) whells[2].getSelectionItem();
        }
        if (whells[3].getSelectionItem() != null) {
            cylL = (String) whells[3].getSelectionItem();
        }
        String RStr = sphR + "," + cylR;
        String LStr = sphL + "," + cylL;
        // For the current store (store_id 0) the price comes from the getPrice ranges, and a label
        // is written only when both SPH and CYL are selected. The text is the stock value, or
        // wuKuCun, then a new line and the _RMB_ prefix with the price.
        if (store_id == 0) {
            // 右边
            if (LENSNUMBER.has(RStr)) {
                if (!(TextUtils.isEmpty(sphR) || TextUtils.isEmpty(cylR))) {
                    priceR = getPrice(sphR, cylR);
                    tv_Rnumers.setText(LENSNUMBER.getString(RStr) + "\n" + ResourcesUtils.getString(R.string._RMB_) + priceR);
                    setNumbersColor(tv_Rnumers, tv_Rnumers.getText().toString());
                }
            } else {
                if (!(TextUtils.isEmpty(sphR) || TextUtils.isEmpty(cylR))) {
                    priceR = getPrice(sphR, cylR);
                    tv_Rnumers.setText(ResourcesUtils.getString(R.string.wuKuCun) + "\n" + ResourcesUtils.getString(R.string._RMB_) + priceR);
                    setNumbersColor(tv_Rnumers, tv_Rnumers.getText().toString());
                }
            }
            // 左边
            if (LENSNUMBER.has(LStr)) {
                if (!(TextUtils.isEmpty(sphL) || TextUtils.isEmpty(cylL))) {
                    priceL = getPrice(sphL, cylL);
                    tv_Lnumers.setText(LENSNUMBER.getString(LStr) + "\n" + ResourcesUtils.getString(R.string._RMB_) + priceL);
                    setNumbersColor(tv_Lnumers, tv_Lnumers.getText().toString());
                }
            } else {
                if (!(TextUtils.isEmpty(sphL) || TextUtils.isEmpty(cylL))) {
                    priceL = getPrice(sphL, cylL);
                    tv_Lnumers.setText(ResourcesUtils.getString(R.string.wuKuCun) + "\n" + ResourcesUtils.getString(R.string._RMB_) + priceL);
                    setNumbersColor(tv_Lnumers, tv_Lnumers.getText().toString());
                }
            }
        } else {
            // 右边
            if (LENSNUMBER.has(RStr)) {
                // For another store the price is classprice's value under the same "sph,cyl" key;
                // if that key is missing, getString throws and the wheel listener only prints the
                // error.
                tv_Rnumers.setText(LENSNUMBER.getString(RStr) + "\n" + classprice.getString(RStr));
                setNumbersColor(tv_Rnumers, tv_Rnumers.getText().toString());
            } else {

                // With no stock entry, the label shows wuKuCun and the "+0.00,+0.00" price, or
                // nothing when that key is absent.
                tv_Rnumers.setText(ResourcesUtils.getString(R.string.wuKuCun) + "\n"
                        + ((classprice.has("+0.00,+0.00")) ? classprice.getString("+0.00,+0.00") : ""));
                setNumbersColor(tv_Rnumers, tv_Rnumers.getText().toString());
            }
            // 左边
            if (LENSNUMBER.has(LStr)) {
                tv_Lnumers.setText(LENSNUMBER.getString(LStr) + "\n" + classprice.getString(LStr));
                setNumbersColor(tv_Lnumers, tv_Lnumers.getText().toString());
            } else {
                tv_Lnumers.setText(ResourcesUtils.getString(R.string.wuKuCun) + "\n"
                        + ((classprice.has("+0.00,+0.00")) ? classprice.getString("+0.00,+0.00") : ""));
                setNumbersColor(tv_Lnumers, tv_Lnumers.getText().toString());
            }
        }

    }

    /**
     * Red when the text contains the wuKuCun string, green for any other text, dark grey for null.
     */
    private void setNumbersColor(TextView tvNumbers, String numbers) {
        if (numbers == null) {
            tvNumbers.setTextColor(Color.parseColor("#212121"));
        } else if (numbers.contains(ResourcesUtils.getString(R.string.wuKuCun))) {
            tvNumbers.setTextColor(Color.parseColor("#E53935"));
        } else {
            tvNumbers.setTextColor(Color.parseColor("#4CAF50"));
        }
    }

    /**
     * Returns the goodsPrice_price of the first range that holds both values, bounds inclusive, or
     * "0.00" if none does. For example, SPH "-2.00" and CYL "-0.50" match a range of SPH -6 to 0
     * and CYL -2 to 0; Double.parseDouble accepts the leading "+" in labels.
     */
    private String getPrice(String numL, String numC) throws JSONException {

        JSONArray price = classprice.getJSONArray("price");
        for (int i = 0; i < price.length(); i++) {
            JSONObject object = price.getJSONObject(i);
            if (Double.parseDouble(numL) >= object.getDouble("SPH_start")
                    && Double.parseDouble(numL) <= object.getDouble("SPH_end")) {
                if (Double.parseDouble(numC) >= object.getDouble("CYL_start")
                        && Double.parseDouble(numC) <= object.getDouble("CYL_end")) {
                    return object.getString("goodsPrice_price");
                }
            }
        }
        return  "0.00";
    }

    /**
     * Replaces the stock map; the labels change only on the next wheel selection, since nothing
     * calls getNumber here.
     */
    public void setLensNumber(JSONObject lensNumber){
        this.LENSNUMBER = lensNumber;
    }
}
