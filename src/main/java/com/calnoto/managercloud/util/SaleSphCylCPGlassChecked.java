/*
 * Shows a dialog with two wheels for picking a sph/cyl pair for one lens product, shows the stock
 * count and price of the chosen pair, and posts the pair in an add request. The constructor builds
 * the value lists and the dialog once. showDialog must be called before the save button is used,
 * because it supplies json, type, store_id, LENSNUMBER and classprice, which getNumber, saves and
 * buildLensRow read. Each wheel change runs getNumber to refresh the count text. The save button
 * runs saves, which posts stock_id, store_id, type and the "sph,cyl" key. On code 200 it hands the
 * returned rows, or one row built from json when the server returns none, to
 * SaleSphcpChecks.onCheckSuccess.
 */
package com.calnoto.managercloud.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.View_optometry_first;
import com.calnoto.managercloud.adapter.optomery.WheelAdapter;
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

public class SaleSphCylCPGlassChecked {

    /**
     * The sph values run from "-36.00" to "+36.00" in 0.25 steps, 289 entries in all; index 144 is
     * "+0.00".
     */
    private List<String> wv_sphs = new ArrayList<>();
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * The cyl values are "+0.00" followed by "-0.25" down to "-14.00", 57 entries in all.
     */
    private List<String> wv_cyls = new ArrayList<>();
    private TextView tv_Rnumers;
    private Button btn_saves;
    private View view;
    private AlertDialog dialog;
    private Context context;
    /**
     * Both objects are keyed by "sph,cyl" text such as "-1.25,-0.50": LENSNUMBER holds the stock
     * text shown for a pair and classprice holds its price text.
     */
    private JSONObject LENSNUMBER, classprice;
    private JSONObject json;
    /**
     * Index 0 is the sph wheel and index 1 the cyl wheel, matching the order of wheelids.
     */
    private WheelView[] whells = new WheelView[2];
    private int[] wheelids = {
            R.id.wv_r_sph, R.id.wv_r_cyl
    };
    private SaleSphcpChecks checksph;
    /**
     * Both values come from showDialog and go as-is into the request body built in saves.
     */
    private int type,store_id;

    /**
     * The context must be a BaseActivity, because initWheel casts it to get the layout inflater.
     */
    public SaleSphCylCPGlassChecked(Context context, SaleSphcpChecks checksph) {
        this.context = context;
        this.checksph = checksph;
        initWheel();
    }

    private void initWheel() {
        // 球镜：-36.00 ~ +36.00；柱镜：+0.00 以及 -0.25 ~ -14.00
        for (double i = -36; i <= 36; i += 0.25) {
            if (i < 0) {
                wv_sphs.add(df.format(i));
            } else {
                wv_sphs.add("+" + df.format(i));
                if (i == 0) {
                    wv_cyls.add("+" + df.format(i));
                } else if (i <= 14) {
                    wv_cyls.add("-" + df.format(i));
                }
            }
        }
        // The dialog is only created here; its window content and size are set each time in
        // showDialog.
        dialog = new AlertDialog.Builder(context).create();
        view = ((BaseActivity) context).getLayoutInflater().inflate(R.layout.sale_sph_cyl_cpglass_selectdialog, null);
        tv_Rnumers = (TextView) view.findViewById(R.id.tv_Rnumers);
        btn_saves = (Button) view.findViewById(R.id.btn_saves);

        ImageView ibtn_dinghuofanhui = (ImageView) view.findViewById(R.id.ibtn_dinghuofanhui);
        ibtn_dinghuofanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        for (int i = 0; i < wheelids.length; i++) {
            whells[i] = (WheelView) view.findViewById(wheelids[i]);
        }
        for (int i = 0; i < whells.length; i++) {
            // Each wheel shows five rows and uses the same Holo style, differing only in its data
            // list.
            whells[i].setWheelSize(5);
            whells[i].setWheelAdapter(new WheelAdapter(context)); // 文本数据源
            whells[i].setSkin(WheelView.Skin.Holo);
            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.holoBorderColor = Color.parseColor("#FFF0F5");
            style.textColor = Color.parseColor("#FFF0F5");
            style.selectedTextColor = Color.parseColor("#FFF0F5");
            style.backgroundColor = Color.parseColor("#33afe3");
            style.textSize = ResourcesUtils.getDimen(R.dimen.x24);
            whells[i].setStyle(style);
            if (i == 0 || i == 2)
                whells[i].setWheelData(wv_sphs);
            else
                whells[i].setWheelData(wv_cyls);
            // Any change on either wheel recomputes the stock and price text for the new pair.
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
        btn_saves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    saves(view);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    protected void saves(final View v) throws JSONException {



        // Key in "sph,cyl" form, e.g. "-1.25,-0.50". It is taken from getSelectionItem, as in
        // getNumber.
        String degree_cylR = whells[0].getSelectionItem() + "," + whells[1].getSelectionItem();
        JSONObject diyidi = new JSONObject();
        JSONObject dierdi = new JSONObject();
        JSONArray array = new JSONArray();
        // json is set by showDialog; a missing stock_id shows the no-stock message instead of posting.
        if (!json.has("stock_id")) {
            Toast.makeText(context, "该度数本店无货，无法加购", Toast.LENGTH_LONG).show();
            return;
        }
        // The posted body has the form {stock_id, store_id, type, array:[{degree_cyl:"sph,cyl"}]}.
        diyidi.put("stock_id", json.getInt("stock_id"));
        diyidi.put("store_id", store_id);
        diyidi.put("type", type);

        dierdi.put("degree_cyl", degree_cylR);
        array.put(dierdi);
        diyidi.put("array", array);

        DWNet dwNet = new DWNet(context);
        dwNet.loadNetPostUS("http://api.example/jly5.0/newStore/ruku", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject json_ = new JSONObject(data.toString());
                    // A missing "code" or a non-integer code throws JSONException and ends in the
                    // parse-failure toast, with the dialog still open.
                    int code = json_.getInt("code");
                    if (code == 200) {
                        JSONArray dataArr = json_.getJSONArray("data");
                        if (dataArr.length() == 0) {
                            // 服务端没有该度数的明细行时，用当前商品详情合成一行备货加购行。
                            if (json == null || !json.has("stock_id")) {
                                // 缺少 stock_id（本店无该库存父行）→ 提示无货
                                android.util.Log.d("LensMTO", "本店无该镜片库存父行(stock_id缺失)，拦截提示无货");
                                Toast.makeText(context, "该度数本店无货，无法加购", Toast.LENGTH_LONG).show();
                                return;
                            }
                            dataArr = buildLensNoStockArray(degree_cylR);
                            android.util.Log.d("LensMTO", "镜片允许无货加购(CP/渐进)：度数表无行，用商品详情合成 1 行备货加购");
                        }
                        // The callback receives the row array, the clicked save button and the
                        // pair key; the dialog closes only after it returns.
                        checksph.onCheckSuccess(dataArr, v, degree_cylR);
                        dialog.dismiss();
                    } else {
                        // 优先显示服务端返回的 msg / message
                        String errMsg = json_.optString("msg", json_.optString("message", "添加失败"));
                        Toast.makeText(context, "加购失败：" + errMsg, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "返回数据解析失败，请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object data) {
                Toast.makeText(context, "加购请求被服务器拒绝，请联系管理员", Toast.LENGTH_LONG).show();
            }
        }, diyidi, "saves");
    }

    /**
     * Wraps the one synthesized row in an array, so the empty-response case reaches onCheckSuccess
     * in the same shape as server data.
     */
    private JSONArray buildLensNoStockArray(String degreeCyl) throws JSONException {
        JSONArray array = new JSONArray();
        array.put(buildLensRow(degreeCyl));
        return array;
    }

    private JSONObject buildLensRow(String degreeCyl) throws JSONException {
        // The row starts as a copy made through the JSON text, so later puts do not change json
        // itself.
        JSONObject row = new JSONObject(json.toString());
        row.put("degree_cyl", degreeCyl);
        row.put("degree_id", 0);
        // colorNumber falls back to lens_colorFilm only when the product lacks its own
        // colorNumber.
        if (!row.has("colorNumber") && row.has("lens_colorFilm")) {
            row.put("colorNumber", row.optString("lens_colorFilm"));
        }
        // Missing count and price fields are set to 0, while fields the product already has are
        // left alone.
        if (!row.has("numbers")) row.put("numbers", 0);
        if (!row.has("orderPrice")) row.put("orderPrice", 0);
        if (!row.has("degree_wholesalePrice")) row.put("degree_wholesalePrice", 0);
        if (!row.has("stock_warning")) row.put("stock_warning", 0);
        double price = 0;
        try {
            // An empty or unparsable "price" leaves price at 0, which lets the classprice lookup
            // below take over.
            if (row.has("price") && !row.getString("price").equals("")) {
                price = row.getDouble("price");
            }
        } catch (Exception e) {
            price = 0;
        }
        // 没有单价时取该度数在价格表中的价格（去掉非数字字符）
        if (price == 0 && classprice != null && classprice.has(degreeCyl)) {
            String raw = classprice.optString(degreeCyl, "");
            // For example, "¥128.00" becomes "128.00" and then 128.0; if stripping leaves text
            // that does not parse, such as "-" or "1.2.3", price stays 0.
            String normalized = raw.replaceAll("[^0-9.\\-]", "");
            try {
                if (!normalized.isEmpty())
                    price = Double.parseDouble(normalized);
            } catch (Exception ignored) {
            }
        }
        row.put("price", price);
        return row;
    }

    /**
     * Stores the state that getNumber and saves read, then presets the wheels from the optometry
     * JSON or from defaults before showing.
     */
    public void showDialog(JSONObject json, int type, JSONObject LENSNUMBER_, JSONObject classprice_, String optometry, int store_id) throws JSONException {
        this.type = type;
        this.LENSNUMBER = LENSNUMBER_;
        this.classprice = classprice_;
        this.json = json;
        this.store_id = store_id;
        TextView tv_ZuoSPH = (TextView) view.findViewById(R.id.left_sph);
        TextView tv_ZuoCYL = (TextView) view.findViewById(R.id.left_cyl);
        TextView tv_ZuoAX = (TextView) view.findViewById(R.id.left_ax);
        TextView tv_ZuoPD = (TextView) view.findViewById(R.id.left_pd);
        TextView tv_YouSPH = (TextView) view.findViewById(R.id.right_sph);
        TextView tv_YouCYL = (TextView) view.findViewById(R.id.right_cyl);
        TextView tv_YouAX = (TextView) view.findViewById(R.id.right_ax);
        TextView tv_YouPD = (TextView) view.findViewById(R.id.right_pd);
        if (optometry == null || optometry.equals("")) {

            for (int i = 0; i < whells.length; i++) {
                // 球镜默认定位到中间的 "+0.00"，柱镜定位到第一项
                if (i == 0 || i == 2)
                    whells[i].setSelection(wv_sphs.size() / 2);
                else
                    whells[i].setSelection(0);
            }

        } else {
            // The wheels are preset only from the *_right fields; the text views are filled from
            // the parsed object as written.
            View_optometry_first fistOptometry = JSON.parseObject(optometry, View_optometry_first.class);
            tv_YouSPH.setText(fistOptometry.getOptometry_sph_left());
            tv_YouCYL.setText(fistOptometry.getOptometry_cyl_left());
            tv_YouAX.setText(fistOptometry.getOptometry_OA_left());
            tv_YouPD.setText(fistOptometry.getOptometry_PD_left());

            tv_ZuoSPH.setText(fistOptometry.getOptometry_sph_right());
            tv_ZuoCYL.setText(fistOptometry.getOptometry_cyl_right());
            tv_ZuoAX.setText(fistOptometry.getOptometry_OA_right());
            tv_ZuoPD.setText(fistOptometry.getOptometry_PD_right());
            // Only the exact text "0.00" gets a "+" added; any other value must match a list entry
            // character for character, or that wheel keeps its current position.
            String cylString = fistOptometry.getOptometry_cyl_right().equals("0.00") ? "+0.00" : fistOptometry.getOptometry_cyl_right();
            String sphString = fistOptometry.getOptometry_sph_right().equals("0.00") ? '+' + fistOptometry.getOptometry_sph_right() : fistOptometry.getOptometry_sph_right();

            // List entries are unique, so at most one index matches and selects.
            for (int i = 0; i < wv_sphs.size(); i++) {
                if (sphString.equals(wv_sphs.get(i))) {
                    whells[0].setSelection(i);
                }
            }
            for (int i = 0; i < wv_cyls.size(); i++) {
                if (cylString.equals(wv_cyls.get(i))) {
                    whells[1].setSelection(i);
                }
            }
        }
        // The dialog is shown before its window attributes and content are set.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 目标尺寸 y1872 / x887，但不超过屏幕宽高减去边距
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int margin = (int) context.getResources().getDimension(R.dimen.x40);
        int targetW = (int) context.getResources().getDimension(R.dimen.y1872);
        int targetH = (int) context.getResources().getDimension(R.dimen.x887);
        // The dimension targets are capped to the screen less the margin; for example, a 2000 px
        // target on a 1920 px wide screen with a 40 px margin gives a width of 1880.
        int maxW = Math.max(0, dm.widthPixels - margin);
        int maxH = Math.max(0, dm.heightPixels - margin);
        params.width = Math.min(targetW, maxW);
        params.height = Math.min(targetH, maxH);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Does nothing while LENSNUMBER is null. For a key such as "-1.25,-0.50" that exists, it shows
     * the stock text and the pair's price on two lines; otherwise it shows the no-stock string and
     * the price stored under "+0.00,+0.00", if any.
     */
    protected void getNumber() throws JSONException {
        if (LENSNUMBER != null) {
            String key,
                    sph = whells[0].getSelectionItem() != null ? (String) whells[0].getSelectionItem() : "";

            String cyl = whells[1].getSelectionItem() != null ? (String) whells[1].getSelectionItem() : "";

            key = sph + ',' + cyl;
            if (LENSNUMBER.has(key)) {
                tv_Rnumers.setText(LENSNUMBER.getString(key) + "\n" + classprice.optString(key, ""));
            } else {
                // 无库存时显示 "+0.00,+0.00" 的价格（若有）
                tv_Rnumers.setText(ResourcesUtils.getString(R.string.wuKuCun) + "\n" + (classprice.has("+0.00,+0.00") ? classprice.getString("+0.00,+0.00") : ""));
            }
        }

    }

    /**
     * Setting new data does not refresh the displayed text; it takes effect on the next wheel
     * change.
     */
    public void setLensNumber(JSONObject lensnumber) {
        this.LENSNUMBER = lensnumber;
    }

    /**
     * Implemented by the caller to receive the row array, the clicked view and the chosen
     * "sph,cyl" key after a successful add.
     */
    public interface SaleSphcpChecks {
        void onCheckSuccess(Object o, View v, String s);
    }
}
