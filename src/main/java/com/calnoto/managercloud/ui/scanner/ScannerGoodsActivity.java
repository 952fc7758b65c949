/*
 * Shows the details of one optical goods record looked up from a result string, and hands that
 * record on for stocking in. onChangeUserInfo passes a matching string to the presenter. The
 * presenter's response comes back through showGoods, which parses the first record and reads its
 * stock_type. That type picks a row of parallel key and label tables, and the present fields
 * become the label–value lines in the grid. The parsed record stays in goodsjson until the button
 * hands it to the presenter, so a click before a successful showGoods passes null.
 */
package com.calnoto.managercloud.ui.scanner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoto.managercloud.adapter.scanner.ScannerGoodsDetailAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.contract.scanner.ScannerGoodsContract;
import com.calnoto.managercloud.presenter.scanner.ScannerGoodsPresenter;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view side of the scanner goods contract: it forwards lookups and stocking requests to the
 * presenter and renders the data it returns.
 */
public class ScannerGoodsActivity extends
        BaseMVPCompatActivity<ScannerGoodsContract.IScannerGoodsPresenter, ScannerGoodsContract.IScannerGoodsModel> implements
        ScannerGoodsContract.IScannerGoodsView, View.OnClickListener {
    private ScannerGoodsDetailAdapter adapter;
    private GridView GridView;
    private TextView text_pinpai;
    private Button btn_ruku;
    private ImageView goods_image;
    private JSONObject goodsjson;
    /**
     * One row per category, chosen by stock_type - 1, so type 1 uses the first row and type 7 the
     * last. showGoods reads goods_str at the same row and index, so each key must sit at the same
     * position as its label.
     */
    private String[][] goods_key = {{"lens_model", "trade", "productName", "lens_refractivity", "lens_colorFilm",
            "colour", "leftAndRight", "lens_rule", "lens_diameter", "lens_material",
            "lens_abbeNO", "transmittance", "lens_centerthickness", "lens_rank",
            "lens_shelfLife", "manufacturer", "place",
            "productionLicenseNumber", "o4", "lens_maxsph", "lens_minsph",
            "lens_maxcyl", "lens_mincyl", "lens_remark", "stock_integral", "orderPrice",
            "stock_wholesalePrice", "price", "lens_operativeNorm", "address",}
            , {"gframe_model", "gframe_style", "gframe_material", "colorNumber",
            "colorCode", "gframe_frameSize", "gframe_noseSize", "gframe_legSize",
            "gframe_legHeight", "gframe_frameWidth", "gframe_frameInsideWidth",
            "gframe_frameType", "gframe_shelfLife",
            "gframe_temporalDistance", "gframe_outsideAngle",
            "gframe_positiveRake", "gframe_specularAngle","gframe_mirrorEyeDistance",
            "gframe_MirrorLegTiltAngle", "gframe_MirrorFootLongBend", "gframe_frameCenter",
            "gframe_frameSpacing", "o1", "gframe_sizeType",
            "gframe_height", "gframe_length", "gframe_bending",
            "gframe_spacing", "gframe_stipuleHeight",
            "gframe_stipuleSpacing", "gframe_minPD","gframe_weight",
            "gframe_supplierModel", "gframe_remark","stock_integral",
            "stock_wholesalePrice", "price", "gframe_operativeNorm"}

            , {"o1", "sun_style",
            "colorNumber", "colorCode", "sun_frameSize", "sun_noseSize",
            "sun_legSize", "sun_legHeight", "sun_frameWidth",
            "sun_frameInsideWidth", "sun_frameType", "sun_temporalDistance",
            "sun_mirrorEyeDistance", "sun_outsideAngle", "sun_positiveRake",
            "sun_specularAngle", "sun_MirrorLegTiltAngle", "sun_MirrorFootLongBend",
            "sun_shelfLife", "sun_function", "sun_material",
            "sun_frameCenter","sun_frameSpacing", "sun_model",
            "sun_sizeType", "sun_height", "sun_length", "sun_bending",
            "sun_spacing", "sun_stipuleHeight", "sun_stipuleSpacing", "sun_minPD",
            "sun_weight","sun_supplierModel", "sun_lens", "sun_lensColor", "sun_translucent",
            "sun_lensRadian", "sun_remark", "stock_integral",
            "stock_wholesalePrice", "price", "sun_operativeNorm"}

            , {"o1","presbyopic_style",
            "presbyopic_colorNumber", "presbyopic_colorCode",
            "presbyopic_frameSize", "presbyopic_noseSize", "presbyopic_legSize",
            "presbyopic_refractivity", "presbyopic_diameter",
            "presbyopic_lensMaterial", "presbyopic_abbeNO", "presbyopic_function",
            "presbyopic_legHeight", "presbyopic_frameWidth",
            "presbyopic_frameInsideWidth", "presbyopic_frameType", "presbyopic_temporalDistance",
            "presbyopic_mirrorEyeDistance", "presbyopic_outsideAngle",
            "presbyopic_positiveRake", "presbyopic_specularAngle", "presbyopic_MirrorLegTiltAngle",
            "presbyopic_MirrorFootLongBend",  "presbyopic_frameMaterial", "presbyopic_frameCenter",
            "presbyopic_frameSpacing", "presbyopic_blueLight", "presbyopic_shelfLife",
            "presbyopic_model", "presbyopic_remark", "stock_integral", "stock_wholesalePrice",
            "price", "presbyopic_operativeNorm"},

            {"o1","contact_model", "contact_usetime",
            "contact_material", "contact_diameter", "contact_packingType",
            "contact_function", "contact_watercontent", "contact_abbeNO",
            "contact_basedarc", "contact_centerThickness", "looks",
            "product_enterprise", "license_no", "register_no",
            "contact_shelfLife", "product_remark", "stock_integral",
            "stock_wholesalePrice", "price", "contact_operativeNorm"},

            {"o1","caresolution_model", "caresolution_rule",
            "caresolution_function", "caresolution_material",
            "caresolution_shelfLife", "caresolution_works",
            "caresolution_deviceRegistNO", "caresolution_healthPermitNO",
            "caresolution_remark", "stock_integral", "stock_wholesalePrice",
            "price", "caresolution_operativeNorm"},

            {"category", "accessory_userDefinedName", "accessory_model",
                    "minicategory", "accessory_function", "accessory_shelfLife",
                    "accessory_size", "accessory_remark", "stock_integral",  "price","accessory_operativeNorm"}};// 各品类对应的字段

    /**
     * Display labels matching goods_key position by position; for example, row 2 index 36 pairs
     * "price" with 建议零售价.
     */
    private String[][] goods_str = {{"品类", "贸易名", "品名", "折射率", "加膜色", "色泽", "左右眼",
            "设计", "直径", "材质", "阿贝数/色散系数", "透射比", "中心厚度", "等级",
            "保质期", "制造商", "产地", "生产许可证编号", "品种", "最大球镜", "最小球镜", "最大柱镜",
            "最小柱镜", "备注", "积分", "进货价", "批发价", "建议零售价", "执行标准",
            "地址",}
            , {"品类", "型号", "材质", "色号", "颜色编码", "镜框尺寸", "鼻梁尺寸", "镜腿尺寸",
            "镜腿高度", "镜框外宽", "镜框内宽", "镜框类型", "保质期", "颞距", "外张角",
            "前倾角", "镜面角",  "镜眼距", "身腿倾斜角", "镜脚弯点长", "镜框几何中心点",
            "镜框几何中心距离", "系列","尺寸类别","镜框高度", "镜框长度", "架弯", "铰链孔间距",
            "托叶高度", "托叶最大距离", "最小瞳距", "重量","供应商型号", "备注", "积分","批发价", "建议零售价","执行标准"}

            , {"品类", "型号", "色号", "颜色编码", "镜框尺寸", "鼻梁尺寸", "镜腿尺寸",
            "镜腿高度", "镜框外宽", "镜框内宽", "镜框类型", "颞距", "镜眼距", "外张角",
            "前倾角", "镜面角" ,"身腿倾斜角", "镜脚弯点长","保质期", "镜片功能",
            "材质", "镜框几何中心点", "镜框几何中心距离", "系列", "尺寸类别", "镜框高度",
            "镜框长度", "架弯", "铰链孔间距", "托叶高度", "托叶最大距离", "最小瞳距",
            "重量", "供应商型号", "镜片材质", "片色", "透光率","镜片弧度", "备注", "积分", "批发价",
            "建议零售价", "执行标准"}

            , {"品类", "型号", "色号", "颜色编码", "镜框尺寸", "鼻梁尺寸", "镜腿尺寸", "折射率",
            "直径", "镜片材质", "阿贝数/色散系数", "镜片功能", "镜腿高度", "镜框外宽",
            "镜框内宽", "镜框类型", "颞距",  "镜眼距", "外张角", "前倾角", "镜面角",
            "身腿倾斜角", "镜脚弯点长", "镜架材质", "镜框几何中心点",
            "镜框几何中心距离",  "蓝光阻隔率", "保质期", "系列", "备注", "积分", "批发价",
            "建议零售价", "执行标准"}

            , {"品类","型号", "使用周期", "材质", "直径", "包装类型", "功能镜片",
            "含水量", "阿贝数/色散系数", "基弧", "中心厚度", "外观", "生产企业",
            "许可证号", "注册证号", "保质期", "备注", "积分", "批发价", "建议零售价", "执行标准"}

            , {"品类","型号", "规格", "功能", "成分", "保质期", "使用范围和使用方法",
            "医疗器械注册证号", "生产企业卫生许可证号", "备注", "积分", "批发价",
            "建议零售价", "执行标准"}

            , {"品类","名称", "型号", "小类", "功能", "保质期", "尺寸", "备注", "积分", "建议零售价","执行标准"}};// 各品类对应的字段名称

    /**
     * Indexed by the same stock_type - 1 as the two tables above, so its order must follow their
     * row order.
     */
    private String[] imgTypeName = {"GlassesLens", "GlassesFrame", "GlassesSun", "GlassesPresbyopic",
            "GlassesContact", "GlassesCareSolution", "GlassesAccessory"};
    /**
     * This one list instance is shared with the adapter and is cleared and refilled in place,
     * never replaced, so the grid keeps seeing it.
     */
    private List<String> goods_list = new ArrayList<>();

    @Override
    public BasePresenter initPresenter() {
        // A new presenter is created each time this is called.
        return ScannerGoodsPresenter.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scannergoods_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        GridView = (GridView) findViewById(R.id.GridView);
        text_pinpai = (TextView) findViewById(R.id.text_pinpai);
        goods_image = (ImageView) findViewById(R.id.goods_image);
        // The adapter gets goods_list itself, so later changes appear only after
        // notifyDataSetChanged.
        adapter = new ScannerGoodsDetailAdapter(goods_list, this);
        btn_ruku = (Button) findViewById(R.id.btn_ruku);
        GridView.setAdapter(adapter);
        btn_ruku.setOnClickListener(this);
    }

    /**
     * Result strings lacking either marker are ignored without any feedback.
     */
    @Override
    protected void onChangeUserInfo(String result) {
        if (result.contains("?id=")&&result.contains("jingliyun")) {
            // stockId keeps everything up to and including the first "?", not the id after it:
            // "abc jingliyun?id=7" gives "abc jingliyun?". The full result goes to the presenter
            // alongside it.
            String stockId = result.substring(0, result.indexOf("?")+1);
            mPresenter.getOrderBySaoEWM(result,stockId);
        }

    }

    /**
     * 查询到该眼镜商品后,展开显示具体信息
     */
    @Override
    public void showGoods(String result) {
        try {
            // Clearing first drops the lines of any earlier record, so a second lookup does not
            // append to the first.
            goods_list.clear();
            // Only the first element of the "data" array is used. An empty array or a missing
            // "data" key throws JSONException and goes to the catch block.
            goodsjson = new JSONObject(result).getJSONArray("data").getJSONObject(0);
            // A missing or non-numeric stock_type also throws JSONException. Values outside 1 to 7
            // would index past the tables below, which this catch does not handle.
            int stockType = goodsjson.getInt("stock_type");

            for (int i = 0; i < goods_key[stockType - 1].length; i++) {
                // Keys absent from the record are skipped, so the line count varies. A type-2
                // record holding only gframe_model and price yields two lines: "品类：<model>" and
                // "建议零售价：<price>", joined with a full-width colon.
                if (goodsjson.has(goods_key[stockType - 1][i])) {
                    goods_list.add(goods_str[stockType - 1][i] + "：" + goodsjson.getString(goods_key[stockType - 1][i]));
                }
            }
            // The heading text is built from the whole record and its type, not from the grid
            // lines.
            text_pinpai.setText(CreateGoodsBean.getGoodsPingming(goodsjson,stockType));
            // Called only after the loop, so the grid redraws once with the full list.
            adapter.notifyDataSetChanged();
            if (goodsjson != null && goodsjson.has("stock_imgPath")) {
                String iamgePath = StaticMethod.getNotEmptyKeyValue(goodsjson, "stock_imgPath", "");
                // An empty path ends the method here; the grid and heading have already been
                // updated by then.
                if (TextUtils.isEmpty(iamgePath)) {
                    return;
                }
                String imgName = imgTypeName[stockType-1];
                // The path may hold several entries separated by ';', and only the first is taken:
                // "a.jpg;b.jpg" gives "a.jpg".
                String imgUrl = iamgePath.split(";")[0];
            }

        } catch (JSONException e) {
            // A parse failure can leave goods_list cleared or partly filled, so the adapter is
            // notified here and the unusable object is dropped.
            goodsjson = null;
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the stock-in button is wired to this listener in initView, but the id is still
        // checked.
        if (v.getId() == R.id.btn_ruku) {//手机入库眼镜
            // goodsjson stays null until a response has been parsed, and is null again after a
            // failed parse. In both cases it is passed on as is.
            mPresenter.startRuku(goodsjson);
        }
    }

    /**
     * Empty: this contract callback does nothing on this screen.
     */
    @Override
    public void getOrderBySao(String code, String name) {

    }

    /**
     * 进行入库操作后的接口数据回调
     */
    @Override
    public void RukuSuccess() {

    }

    @Override
    public boolean iscleartop() {
        // Always false for this screen.
        return false;
    }
}
