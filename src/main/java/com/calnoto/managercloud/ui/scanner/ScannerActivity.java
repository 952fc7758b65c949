/*
 * Shows a scanned outbound or transfer slip and lets the current store confirm receipt of its
 * goods. A scanned string goes to onChangeUserInfo, which classifies it and asks the presenter for
 * the order. The reply arrives in showOrder, which fills goodslist and then calls changeOrderUi to
 * fill the header fields, the status button and a QR image, keeping the order header in
 * fatherJson. The receipt button runs Ruku, which checks the target store and hands fatherJson and
 * goodslist to the presenter. The result comes back through RukuSuccess, RukuPartialSuccess or
 * RukuNeedAuth, and the printed receipts are built from that same shared state.
 */
package com.calnoto.managercloud.ui.scanner;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.adapter.scanner.ScannerGoodsAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.contract.scanner.ScannerContract;
import com.calnoto.managercloud.presenter.scanner.ScannerPresenter;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud5_0_2.R;
import com.google.zxing.WriterException;
import com.selrilio.android.common.utils.ZXingUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScannerActivity extends BaseMVPCompatActivity<ScannerContract.IScannerPresenter, ScannerContract.IScannerModel> implements ScannerContract.IScannerView, View.OnClickListener {

    private AutofitTextView text_title,
            text_1_1,text_1_2,text_1_3,text_1_4,
            text_2_1,text_2_2,text_2_3,text_2_4,
             text_4_1,
            text_bottom_1,text_bottom_price,text_bottom_num;
    private Button btn_ruku;
    private ImageView img_ewm;
    private ListView goods_listview;
    /**
     * Wraps goodslist itself, so changes to the list only appear on screen after
     * notifyDataSetChanged is called.
     */
    private ScannerGoodsAdapter adapter;
    private int status=0;
    private JSONObject jsonObject;
    /**
     * Holds the "ivt" header object of the loaded slip. It is null until a reply parses and is
     * reset to null whenever parsing fails; Ruku and submitRuku refuse to act while it is null.
     */
    private JSONObject fatherJson;
    /**
     * Shared by the adapter, the presenter's startRuku call and the receipt builder, and cleared
     * and refilled on each showOrder.
     */
    private List<GoodsBean> goodslist=new ArrayList<>();
    /** true=出库单 false=调拨单 */
    private boolean isOutband;
    /** 需授权时自动重试一次入库，避免循环 */
    private boolean rukuAuthRetried = false;
    @Override
    protected int getLayoutId() {
        return R.layout.scanner_activity;
    }

    @Override
    public BasePresenter initPresenter() {
        return ScannerPresenter.newInstance();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        initViews();
    }
    private void initViews(){

        text_title=findViewById(R.id.text_title);
        img_ewm=findViewById(R.id.img_ewm);

        text_1_1=findViewById(R.id.text_1_1);
        text_1_2=findViewById(R.id.text_1_2);
        text_1_3=findViewById(R.id.text_1_3);
        text_1_4=findViewById(R.id.text_1_4);


        text_2_1=findViewById(R.id.text_2_1);
        text_2_2=findViewById(R.id.text_2_2);
        text_2_3=findViewById(R.id.text_2_3);
        text_2_4=findViewById(R.id.text_2_4);

        text_4_1=findViewById(R.id.text_4_1);

        goods_listview=findViewById(R.id.goods_listview);
        text_bottom_1=findViewById(R.id.text_bottom_1);
        text_bottom_price=findViewById(R.id.text_bottom_price);
        text_bottom_num=findViewById(R.id.text_bottom_num);
        btn_ruku=findViewById(R.id.btn_ruku);

        adapter=new ScannerGoodsAdapter(goodslist,this);
        goods_listview.setAdapter(adapter);
        btn_ruku.setOnClickListener(this);
        // A scan passed in at launch goes through the same path as a later scan; a missing or
        // empty extra leaves the screen blank until one arrives.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("data"))){
            onChangeUserInfo(getIntent().getStringExtra("data"));
        }
    }

    @Override
    protected void onChangeUserInfo(String data) {
        // 清除当前焦点
        getWindow().getDecorView().clearFocus();

        // The string is trimmed and lowercased with the ROOT locale, so marker matching ignores
        // case and does not depend on the device language. Null input becomes an empty string,
        // which matches neither marker and ends in the toast.
        final String raw = data == null ? null : data.trim();
        final String s = raw == null ? "" : raw.toLowerCase(Locale.ROOT);
        boolean outHint = s.contains("/out?") || s.contains("http://api.example/out?");
        boolean dbHint = s.contains("/db?") || s.contains("http://api.example/db?");
        if (!outHint && !dbHint) {
            toast("单据二维码无法识别，请确认是本系统打印的出库单/调拨单");
            return;
        }
        // When both markers are present, the outbound marker wins and the slip is treated as an
        // outbound slip.
        isOutband = outHint;
        status = 1;
        // The trimmed string is sent with its original case; the lowercase copy is used only for
        // matching.
        mPresenter.getOrderBySao(raw);
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    @Override
    public void showGoods(String data) {

    }

    @Override
    public void showOrder(String data) {

        // The list and the order header are cleared before parsing. If parsing throws, the
        // exception is logged, the list and header are cleared again, and the adapter is notified.
        goodslist.clear();
        fatherJson = null;
        try {
            // The reply must be a JSON object with a goodsArr array and an ivt object. If either
            // is missing, a JSONException is thrown and the catch leaves an empty list. A
            // WriterException from QR creation in changeOrderUi is also caught here.
            JSONObject jsonObject0=new JSONObject(data);
            jsonObject=new JSONObject(data);

            JSONArray jsonArray=jsonObject0.getJSONArray("goodsArr");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                GoodsBean gb = parseBillsoutGoods(o);
                // num defaults to 1 when goodsCounts is absent, while the parser's counts defaults
                // to 0. The success receipt later falls back to num when the JSON quantity is not
                // positive.
                gb.setNum(o.optInt("goodsCounts", 1));
                goodslist.add(gb);
            }
            // The header is built after the list is filled. If the header fails, the catch still
            // empties the list that was just filled, so a slip is never shown without its header.
            changeOrderUi(jsonObject0);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
            goodslist.clear();
            fatherJson = null;
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 从出库/调拨 item（字段 goodsType、brand、model、style、goodsCounts）解析为 GoodsBean。
     */
    private GoodsBean parseBillsoutGoods(JSONObject o) throws JSONException {
        GoodsBean gb = new GoodsBean();
        int goodsType = o.optInt("goodsType", 0);
        gb.setType(goodsType);
        gb.setTypeName(typeNameFor(goodsType));
        String brand = o.optString("brand", "");
        String model = o.optString("model", "");
        String style = o.optString("style", "");
        gb.setBrand(brand);
        gb.setModel(model);
        // Joins the three fields with trailing semicolons: brand "X", an empty model and style "Y"
        // give "X;;Y;". The receipt builder splits this value again.
        gb.setPingming(brand + ";" + model + ";" + style + ";");
        gb.setCounts(o.optInt("goodsCounts", 0));
        // alreadyPrice is used first; a missing, zero or negative value falls back to
        // goods_danjia, and then to 0.
        double price = o.optDouble("alreadyPrice", 0);
        if (price <= 0) {
            price = o.optDouble("goods_danjia", 0);
        }
        gb.setPrice(price);
        gb.setJson(o);
        return gb;
    }

    /**
     * Maps goods type codes 1 to 7 to localized category names. Any other value, including the
     * default 0 for a missing field, gives an empty name.
     */
    private String typeNameFor(int type) {
        switch (type) {
            case 1: return getString(R.string._jingPian_);
            case 2: return getString(R.string._jingJia_);
            case 3: return getString(R.string._taiYangYanJing_);
            case 4: return getString(R.string._chengPinYanJing_);
            case 5: return getString(R.string._yinXingYanJing_);
            case 6: return getString(R.string._huLiYe_);
            case 7: return getString(R.string._peiJian_);
            default: return "";
        }
    }
    /**
     * Only the ivt object is required. Each header field is read with a default, so a missing
     * field shows as empty text or "0" instead of throwing.
     */
    private void changeOrderUi(JSONObject jsonObject) throws JSONException, WriterException {
        fatherJson=jsonObject.getJSONObject("ivt");
        String storeName   = fatherJson.optString("store_name", "");
        // 本店地址（出库地址）
        String store_address = fatherJson.optString("store_address", "");
        // 收货方名称
        String targetName  = fatherJson.optString("ity_targetidname", "");
        // 单据状态码
        String statusCode  = fatherJson.optString("ity_operatPerson3", "");
        String ivt_date=parseIvtDate(fatherJson);

        String operatPerson1=fatherJson.optString("ity_operatPerson1","0");
        String ity_logNumber=fatherJson.optString("ity_logNumber","0");
        String ity_Number=fatherJson.optString("ity_Number","");
        // Only the address and phone go through safeText, so only these two show "-" when blank or
        // when the text is "null".
        String ity_address=safeText(fatherJson.optString("ity_address", ""));
        String ity_tel=safeText(fatherJson.optString("ity_tel", ""));
        String ity_remark=fatherJson.optString("ity_remark","");
        // The maker's id is resolved to a name only when it is positive; the default of 0 leaves
        // the maker name blank.
        int mops=fatherJson.optInt("ity_operatPersonId",0);
        String mopsName="";
        if(mops>0){
            mopsName= ShopDate.getUserRealsnameById(mops);
        }


        if (isOutband) {
            // ===== 出库单字段 =====
            text_1_1.setText("出库地址：" + store_address);
            text_1_2.setText("总数：" + operatPerson1);
            text_1_3.setText("制单人：" + mopsName);
            text_1_4.setText("出库单号：" + ity_Number);

            text_2_1.setText("收货店铺：" + targetName);
            text_2_2.setText("收货地址：" + ity_address);
            text_2_3.setText("联系方式：" + ity_tel);
            text_2_4.setText("打印时间：" + ivt_date);

            text_4_1.setText(ity_remark);

            text_bottom_price.setText("总价格:￥" + ity_logNumber);
            text_bottom_num.setText("总数量：" + operatPerson1);

            text_title.setText(storeName+"出库单");

        } else {
            // ===== 调拨单字段 =====
            text_1_1.setText("出库地址：" + store_address);
            text_1_2.setText("总数：" + operatPerson1);
            text_1_3.setText("制单人：" + mopsName);
            text_1_4.setText("出库单号：" + ity_Number);

            text_2_1.setText("收货店铺：" + targetName);
            text_2_2.setText("收货地址：" + ity_address);
            text_2_3.setText("联系方式：" + ity_tel);
            text_2_4.setText("打印时间：" + ivt_date);

            text_4_1.setText(ity_remark);

            text_bottom_price.setText("总价格:￥" + ity_logNumber);
            text_bottom_num.setText("总数量：" + operatPerson1);
            text_title.setText(storeName+"调拨单");
        }
        // 状态处理：99=已作废；101 时显示入库印章
        if ("99".equals(statusCode)) {
            btn_ruku.setText("已作废");
            btn_ruku.setEnabled(false);
        } else if ("100".equals(statusCode)) {
            btn_ruku.setText("确认入库");
            btn_ruku.setEnabled(true);
        } else if ("101".equals(statusCode)) {
            btn_ruku.setText("确认入库");
            btn_ruku.setEnabled(true);
        }
        // Code 101 hides the button and shows the stamp, so a slip that is already received offers
        // no button to submit it again.
        applyRukuMask("101".equals(statusCode));

        text_bottom_1.setText("");
        Bitmap bitmap;
        if (isOutband) {
            // The QR content is a fixed prefix plus ity_uuid. An empty uuid still produces a code
            // containing only the prefix. A null bitmap keeps the previous image.
            bitmap=ZXingUtils.Create2DCode("https://qr.example/out?"+ fatherJson.optString("ity_uuid", ""),150,150);

        } else {
            bitmap=ZXingUtils.Create2DCode("https://qr.example/db?"+ fatherJson.optString("ity_uuid", ""),150,150);
        }
        if (bitmap != null) {
            img_ewm.setImageBitmap(bitmap);
        }

    }
    /**
     * Examples: null, "  " and " NULL " all give "-", while " 123 " gives "123".
     */
    private static String safeText(String s) {
        if (s == null) return "-";
        String t = s.trim();
        return (t.isEmpty() || "null".equalsIgnoreCase(t)) ? "-" : t;
    }

    /**
     * 已入库时显示入库印章并隐藏确认入库按钮，否则反之。
     *
     * @param rukuSuccess 本单是否已入库完成
     */
    private void applyRukuMask(boolean rukuSuccess) {
        // The stamp view is looked up each time and checked for null, so a layout without it still
        // works for the button part.
        View stamp = findViewById(R.id.tv_ruku_stamp);
        if (stamp != null) {
            stamp.setVisibility(rukuSuccess ? View.VISIBLE : View.GONE);
        }
        if (btn_ruku != null) {
            btn_ruku.setVisibility(rukuSuccess ? View.GONE : View.VISIBLE);
        }
    }
    /**
     * Strings shorter than 10 characters are returned unchanged. Longer ones have every 'T'
     * replaced by a space and are cut to 19 characters, so a 23-character ISO value with
     * milliseconds becomes "date time" with seconds only.
     */
    private String parseIvtDate(JSONObject fatherJson){
        // 打印时间：直接使用服务端字段原文，去除 T 和毫秒
        String raw =fatherJson.optString("ity_date", "");
        if (raw != null && raw.length() >= 10) {
            // 将 ISO 中的分隔符 T 替换为空格
            String normalized = raw.replace('T', ' ');
            // 去掉毫秒部分
            if (normalized.length() > 19) {
                normalized = normalized.substring(0, 19);
            }
            raw = normalized;
        }
        return raw;
    }
    @Override
    public void RukuSuccess(JSONObject jsonObject) {
        // Clearing the flag lets a later submission get its own automatic retry.
        rukuAuthRetried = false;
        try {
            // 打印入库成功回执（走热敏打印通道）
            String bill = buildRukuReceiptText(jsonObject);
            // A print failure only shows a toast; the completion toast and finish still happen.
            Application.dispatchHotReceipt(bill, "入库单", "", 1);
        } catch (Exception e) {
            e.printStackTrace();
            toast("入库单打印失败：" + e.getMessage());
        }
        toast("入库完成");
        finish();
    }

    /**
     * 入库成功回执小票
     */
    private String buildRukuReceiptText(JSONObject jsonObject) {
        StringBuilder sb = new StringBuilder();
        // An absent store or an empty store name prints as "-".
        String storeName = (Application.getStore() != null) ? Application.getStore().getStore_name() : "";
        if (TextUtils.isEmpty(storeName)) {
            storeName = "-";
        }
        String inNo = "";
        if (jsonObject != null) {
            // The receipt number comes from the reply's ity_Number, then from inNo, then "-". The
            // source number comes from the loaded slip header.
            inNo = jsonObject.optString("ity_Number", "");
            if (TextUtils.isEmpty(inNo)) {
                inNo = jsonObject.optString("inNo", "");
            }
        }
        if (TextUtils.isEmpty(inNo)) {
            inNo = "-";
        }
        String reqNo = "";
        if (fatherJson != null) {
            reqNo = fatherJson.optString("ity_Number", "");
        }
        if (TextUtils.isEmpty(reqNo)) {
            reqNo = "-";
        }

        sb.append("入 库 单\n");
        sb.append("------------------------------\n");
        sb.append("门店：").append(storeName).append("\n");
        sb.append("入库单号：").append(inNo).append("\n");
        sb.append("来源单号：").append(reqNo).append("\n");
        sb.append("入库时间：")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()))
                .append("\n");
        sb.append("------------------------------\n");
        sb.append("品牌  型号  色号  数量\n");

        int totalItems = 0;
        int totalQty = 0;
        if (goodslist != null) {
            for (GoodsBean g : goodslist) {
                if (g == null) continue;
                org.json.JSONObject je = g.getJson();

                String brand = "";
                String model = "";
                String style = "";
                int qty = 0;
                // Each line prefers the raw item JSON stored by parseBillsoutGoods, and falls back
                // to the bean's own fields only when brand, model and style are all empty.
                if (je != null) {
                    brand = je.optString("brand", "");
                    model = je.optString("model", "");
                    style = je.optString("style", "");
                    qty = je.optInt("goodsCounts", je.optInt("qty", 0));
                }

                if (brand.isEmpty() && model.isEmpty() && style.isEmpty()) {
                    String pingming = "";
                    if (je != null) {
                        pingming = je.optString("voucher", je.optString("goods_pinming", ""));
                    }
                    if (pingming.isEmpty()) {
                        brand = nvl(g.getBrand());
                        model = nvl(g.getModel());
                        String fromPingming = nvl(g.getPingming());
                        // split drops trailing empty strings, so "A;B;C;" gives A, B and C, while
                        // ";;;" gives an empty array and all three fields end up as "-".
                        String[] ps = fromPingming.split(";");
                        if (brand.isEmpty() && ps.length > 0) brand = ps[0];
                        if (model.isEmpty() && ps.length > 1) model = ps[1];
                        if (style.isEmpty() && ps.length > 2) style = ps[2];
                    } else {
                        String[] parts = pingming.split(";");
                        if (parts.length > 0) brand = parts[0];
                        if (parts.length > 1) model = parts[1];
                        if (parts.length > 2) style = parts[2];
                    }
                }

                // The quantity is taken from goodsCounts, then qty, then the bean's num, which
                // showOrder set with a default of 1.
                if (qty <= 0) {
                    qty = g.getNum();
                }
                if (brand == null || brand.isEmpty()) brand = "-";
                if (model == null || model.isEmpty()) model = "-";
                if (style == null || style.isEmpty()) style = "-";

                sb.append(brand).append("  ")
                        .append(model).append("  ")
                        .append(style).append("  ")
                        .append(qty).append("\n");
                // Only non-null beans are counted. totalQty sums the quantities as printed, after
                // the fallbacks.
                totalItems++;
                totalQty += qty;
            }
        }

        sb.append("------------------------------\n");
        sb.append("合计：").append(totalItems).append(" 项 / ").append(totalQty).append(" 件\n");
        return sb.toString();
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void RukuPartialSuccess(org.json.JSONArray failedGoods, String failedReason, boolean allFailed) {
        // 无论部分成功还是全部失败，都打印异常清单小票，供用户对照实物处理
        rukuAuthRetried = false;
        // A null array counts as zero items. Entries that are not objects add nothing to
        // failedQty, and each item's quantity falls back from goodsCounts to qty to 0.
        int n = failedGoods == null ? 0 : failedGoods.length();
        int failedQty = 0;
        for (int i = 0; i < n; i++) {
            JSONObject j = failedGoods.optJSONObject(i);
            if (j != null) {
                failedQty += j.optInt("goodsCounts", j.optInt("qty", 0));
            }
        }
        if (allFailed) {
            toast("全部 " + n + " 项商品无法入库（共 " + failedQty
                    + " 件，未入库任何商品），正在打印异常清单");
        } else {
            toast("已入库成功，但有 " + n + " 项商品未能入库（共 " + failedQty
                    + " 件），正在打印异常清单");
        }
        try {
            String receipt = buildFailedListText(failedGoods, allFailed);
            // 走热敏打印通道
            Application.dispatchHotReceipt(receipt,
                    allFailed ? "入库失败清单" : "入库异常清单", "", 1);
        } catch (Exception e) {
            e.printStackTrace();
            toast("异常清单打印失败：" + e.getMessage());
        }
        // On a partial success the screen closes. When everything failed it stays open with
        // fatherJson and goodslist intact, so the button can be pressed again.
        if (!allFailed) {
            // 部分成功视为本次扫码流程结束
            finish();
        }
        // 全部失败 → allFailed=true：不 finish，用户停留在当前页，自行核对后处理
    }

    /**
     * The order number line is left out when there is no header or it has no number. A missing
     * store prints an empty name here, not "-".
     */
    private String buildFailedListText(org.json.JSONArray failedGoods, boolean allFailed) {
        StringBuilder sb = new StringBuilder();
        String orderNo = "";
        if (fatherJson != null) {
            orderNo = fatherJson.optString("ity_Number", "");
        }
        sb.append(allFailed ? "入库失败清单（未入库任何商品）\n" : "入库异常清单\n");
        if (!TextUtils.isEmpty(orderNo)) {
            sb.append("出库单号：").append(orderNo).append("\n");
        }
        sb.append("门店：")
                .append(Application.getStore() != null ? Application.getStore().getStore_name() : "")
                .append("\n");
        sb.append("时间：")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()))
                .append("\n");
        sb.append("------------------------------\n");
        sb.append("品牌  型号  色号  数量\n");
        int n = failedGoods == null ? 0 : failedGoods.length();
        int totalQty = 0;
        for (int i = 0; i < n; i++) {
            JSONObject j = failedGoods.optJSONObject(i);
            if (j == null) continue;
            String brand = j.optString("brand", "");
            String model = j.optString("model", "");
            String style = j.optString("style", "");
            int qty = j.optInt("goodsCounts", j.optInt("qty", 0));
            totalQty += qty;
            // The same voucher split is used as in the success receipt, but there is no bean to
            // fall back on, and empty fields print as empty text rather than "-".
            if (brand.isEmpty() && model.isEmpty() && style.isEmpty()) {
                // 兜底：失败项字段不全时用 voucher 拆一次
                String pingming = j.optString("voucher", j.optString("goods_pinming", ""));
                String[] ps = pingming.split(";");
                if (ps.length > 0) brand = ps[0];
                if (ps.length > 1) model = ps[1];
                if (ps.length > 2) style = ps[2];
            }
            sb.append(brand).append("  ")
                    .append(model).append("  ")
                    .append(style).append("  ")
                    .append(qty).append("\n");
            // A reason line is added under an item only when the server gave a non-empty reason.
            String reason = j.optString("reason", "");
            if (!TextUtils.isEmpty(reason)) {
                sb.append("  原因：").append(reason).append("\n");
            }
        }
        sb.append("------------------------------\n");
        sb.append("合计 ").append(n).append(" 项 / ").append(totalQty).append(" 件未入库\n");
        sb.append(allFailed
                ? "本次未入库任何商品，请核对实物后按上方原因处理后重扫本单\n"
                : "请核对实物后联系仓库处理\n");
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // A JSONException from Ruku is only logged; the user gets no message.
        if (v.getId()==R.id.btn_ruku){
            try {
                Ruku();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private void Ruku() throws JSONException {
        // A null header means no slip parsed successfully, for example after a failed reply.
        if (fatherJson == null) {
            toast("当前二维码不是有效的入库单，无法入库");
            return;
        }
        String targetName = fatherJson.optString("ity_targetidname", "");

        // The name match is exact and case-sensitive. A slip with an empty target is also
        // submitted. Any other target shows the dialog and sends nothing.
        if (Application.getStore() != null && targetName.equals(Application.getStore().getStore_name())){
            submitRuku();
        }else {
            if (TextUtils.isEmpty(targetName)) {
                submitRuku();
            } else {
                new DialogUtil().showHintDialog(this, "非本店单据，禁止入库，请联系仓库管理员");
            }
        }

    }

    private void submitRuku() {
        // Returning when the activity is finishing stops a late retry from sending a request after
        // the screen has started closing.
        if (fatherJson == null || isFinishing()) {
            return;
        }
        mPresenter.startRuku(fatherJson, goodslist);
    }

    @Override
    public void RukuNeedAuth() {
        // Allows one automatic retry: the first call sets the flag and runs Ruku again, including
        // the store check, and a second call in a row only shows a toast. Success or a partial
        // result clears the flag.
        if (rukuAuthRetried) {
            toast("入库失败，请稍后重试或联系管理员");
            return;
        }
        rukuAuthRetried = true;
        toast("入库未完成，请重新点「入库」");
        try {
            Ruku();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean iscleartop() {
        return false;
    }
}
