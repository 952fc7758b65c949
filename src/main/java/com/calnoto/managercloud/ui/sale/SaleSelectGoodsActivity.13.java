package com.calnoto.managercloud.ui.sale;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import androidx.appcompat.widget.LinearLayoutCompat;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for selecting goods for a sale, with a switch between the selection view and the cart. It
 * also builds new goods records from the form fields and offers binding for scanned codes.
 */
public class SaleSelectGoodsActivity extends BaseMVPCompatActivity<SaleSelectGoodsContract.SaleSelectGoodsPresenter, SaleSelectGoodsContract.SaleSelectGoodsModel>
        implements SaleSelectGoodsContract.SaleSelectGoodsView, View.OnClickListener {

    /**
     * Only 0 to 6 have a case in setAddGoodsField. This value, plus one, is also the type code
     * sent to the presenter.
     */
    private int              pos;//0:镜片商品  1： 镜架商品 2：太阳镜商品 3：老花镜商品 4：隐形镜商品 5：护理液商品 6:配件商品
    private LinearLayoutCompat llSelectGoods;
    /**
     * Despite the field name, this is sent as lens_refractivity, and only for lenses.
     */
    private String batchNumber;                     //屈光度
    private String model;
    /**
     * Sent as lens_model, gframe_model, o1 or category depending on pos.
     */
    private String category;                        //商品名 或属性
    private String series;                          //系列
    private String tradePrice;                      //批发价
    private String buyingPrice;                     //进货价
    private String price;                           //零售价
    private String integral;                        //积分
    private String brand;                           // 品牌

    String maoyiming;      //贸易名
    String jiamose;        //镀膜色
    String seze;           //色泽
    String pingming;       //镜片品名
    String gongneng;       //功能
    String zuoyouyan;      //左右眼
    String sheji;          //设计
    String caizhi;         //材质
    String shengchanbianhao;//生产编号
    String toushebi;       //透射比
    String zhongxinhoudu;  //中心厚度
    String dengji;         //等级
    String baozhiqi;       //保质期
    String zhizaoshang;    //制造商
    String chandi;         //产地
    String jinxiaoshang;   //进销商
    String abeishu;        //阿贝数
    String jingpianfenlei; //镜片分类
    String pingzhong;      //品种
    String sehao;           // 色号
    String jinkuangleixing; //镜框类型
    String jingjiacaizhi;   //镜架材质
    String yansebianma;     //色泽编码
    String jinkuangchicun;  //镜框尺寸
    String biliangchicun;   //鼻梁尺寸
    String jintuichicun;    //镜腿尺寸
    String jintuigaodu;     //镜腿高度
    String jinkuangwaikuan; //镜框外宽
    String jinkuangneikuan; //镜框内宽
    String jingkuanggaodu;  //镜框高度
    String jingkuangchangdu;//镜框长度
    String jinmianjiao;     //镜面角
    String qingxiejiao;     //倾斜角
    String waizhangjiao;    //外张角
    String qianqingjiao;    //前倾角
    String guige;//规格
    String xiaolei;         //小类
    String jihu;            //基弧
    String zhijing;         //直径
    String waiguan;         //外观
    String shengchanqiye;   //生产企业
    String gongnengjingpian;//功能镜片
    String jingtuichang;    //镜腿长度
    String jingyanju;       //镜眼距
    String juli;            //距离
    String zhongxindian;    //中心点
    String lieju;
    String xukezheng;       //许可证号
    String zhucezheng;      //注册证
    String chicunleibie;
    String chicun;
    String baozhuangleixing;
    String chengfen;
    String hanshuiliang;
    String jinpiancaizhi;
    String jinpiangongneng;
    String mingcheng;
    String shiyongfanwei;
    String shiyongzhouqi;

    private boolean isSelectGoodsView;
    //true为查看选中，false为查看购物车

    public static Context context;

    /**
     * Asks whether an expired item should still go into the cart. Only a confirm adds it.
     */
    private void showGuoQiDialog(JSONObject obj) {
        new DialogUtil().showHangDialog(ResourcesUtils.getString(R.string._yiGuoQi_shiFouoJiaRuGouWuChe_), this, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // stock_type from the same object picks how it is parsed. If it is missing,
                    // getInt throws, nothing is added to the cart, and the view switch below still
                    // runs.
                    addInShopCart(CreateGoodsBean.parseData(obj, obj.getInt("stock_type"), SaleSelectGoodsActivity.this), llSelectGoods);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After adding, a user who was viewing the selected-goods list is moved to the
                // cart. A user already in the cart stays there.
                if (isSelectGoodsView)
                    switchSelectGoodsOrCart();
            }

            // Declining leaves the cart and the current view unchanged.
            @Override
            public void onFail(Object data) {
            }
        });
    }

    //显示绑定商品弹窗
    public void showBDGoods(JSONObject jsonObject){
        // The dialog is attached to the static context, not to this activity, so context must be
        // set before this is called.
        new DialogUtil().showHangDialog(ResourcesUtils.getString(R.string._shiFouBangDingCiShangPin_), context, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // TYEMW is read when the user confirms, not when the dialog opens. A scan that
                // changes it in between binds the newer code.
                mPresenter.bindTYCode(jsonObject,TYEMW);
            }

            @Override
            public void onFail(Object data) {

            }
        });
    }
    /**
     * Set from a scan and sent together with the goods object when binding is confirmed.
     */
    private String TYEMW;//捆扫码
    //设置商品相关字段
    private void setAddGoodsField(String id) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // imgName is added only for a non-empty id. An empty or null id leaves the key out and
            // the rest is still built.
            if (!TextUtils.isEmpty(id)) {
                jsonObject.put("imgName", id);
            }
            // Which keys are written depends on pos. A pos outside 0 to 6 matches no case, and an
            // object holding at most imgName is still sent.
            switch (pos) {
                case 0:
                    // Brand, category and refractivity are also put unconditionally, so the same
                    // null-or-empty rule applies to them.
                    jsonObject.put("lens_brand", brand);
                    jsonObject.put("lens_model", category);
                    jsonObject.put("lens_refractivity", batchNumber);
                    // For lenses, o1 first takes model and is then overwritten by series when
                    // series is non-empty. So series wins and model is dropped.
                    jsonObject.put("o1", model);
                    if (!TextUtils.isEmpty(series)) {
                        jsonObject.put("o1", series);
                    }
                    // The three prices are put even when empty. An empty string is sent as "",
                    // while a null value puts no key at all, because org.json removes the mapping
                    // when the value is null.
                    jsonObject.put("stock_wholesalePrice", tradePrice);//批发价
                    jsonObject.put("orderPrice", buyingPrice);//进货价
                    jsonObject.put("price", price);//零售价
                    // Points are the exception among the price fields: they are sent only when
                    // non-empty. This holds in every case.
                    if (!TextUtils.isEmpty(integral)) {
                        jsonObject.put("stock_integral", integral);//积分
                    }
                    //以下是可选
                    if (!TextUtils.isEmpty(maoyiming)) {
                        jsonObject.put("trade", maoyiming);
                    }
                    if (!TextUtils.isEmpty(jiamose)) {
                        jsonObject.put("lens_colorFilm", jiamose);
                    }
                    if (!TextUtils.isEmpty(seze)) {
                        jsonObject.put("colour", seze);
                    }
                    if (!TextUtils.isEmpty(pingming)) {
                        jsonObject.put("productName", pingming);
                    }
                    if (!TextUtils.isEmpty(gongneng)) {
                        jsonObject.put("lens_function", gongneng);
                    }
                    // leftAndRight is 1 when the text equals the localized left-eye string, 2 for
                    // the right-eye string, and 0 for any other text. The compare is exact text,
                    // so zuoyouyan must hold the same localized wording that getString returns.
                    if (!TextUtils.isEmpty(zuoyouyan)) {
                        if (getString(R.string.zuoYan).equals(zuoyouyan)) {
                            jsonObject.put("leftAndRight", 1);
                        } else if (getString(R.string.youYan).equals(zuoyouyan)) {
                            jsonObject.put("leftAndRight", 2);
                        } else {
                            jsonObject.put("leftAndRight", 0);
                        }
                    } else {
                        jsonObject.put("leftAndRight", 0);
                    }
                    if (!TextUtils.isEmpty(sheji)) {
                        jsonObject.put("lens_rule", sheji);
                    }
                    if (!TextUtils.isEmpty(caizhi)) {
                        jsonObject.put("lens_material", caizhi);
                    }
                    if (!TextUtils.isEmpty(shengchanbianhao)) {
                        jsonObject.put("productionLicenseNumber", shengchanbianhao);
                    }
                    if (!TextUtils.isEmpty(toushebi)) {
                        jsonObject.put("transmittance", toushebi);
                    }
                    if (!TextUtils.isEmpty(zhongxinhoudu)) {
                        jsonObject.put("lens_centerthickness", zhongxinhoudu);
                    }
                    if (!TextUtils.isEmpty(dengji)) {
                        jsonObject.put("lens_rank", dengji);
                    }
                    if (!TextUtils.isEmpty(baozhiqi)) {
                        jsonObject.put("lens_shelfLife", baozhiqi);
                    }
                    if (!TextUtils.isEmpty(zhizaoshang)) {
                        jsonObject.put("manufacturer", zhizaoshang);
                    }
                    if (!TextUtils.isEmpty(chandi)) {
                        jsonObject.put("place", chandi);
                    }
                    if (!TextUtils.isEmpty(jinxiaoshang)) {
                        jsonObject.put("dealer", jinxiaoshang);
                    }
                    if (!TextUtils.isEmpty(jingpianfenlei)) {
                        jsonObject.put("classify", jingpianfenlei);
                    }
                    if (!TextUtils.isEmpty(abeishu)) {
                        jsonObject.put("lens_abbeNO", abeishu);
                    }
                    if (!TextUtils.isEmpty(pingzhong)) {
                        jsonObject.put("o4", pingzhong);
                    }
                    break;
                case 1:
                    jsonObject.put("gframe_brand", brand);
                    jsonObject.put("gframe_model", category);
                    // For frames model is always sent as gframe_style, and series goes to o1 only
                    // when non-empty.
                    jsonObject.put("gframe_style", model);
                    if (!TextUtils.isEmpty(series)) {
                        jsonObject.put("o1", series);
                    }
                    jsonObject.put("stock_wholesalePrice", tradePrice);
                    jsonObject.put("orderPrice", buyingPrice);
                    jsonObject.put("price", price);
                    if (!TextUtils.isEmpty(integral)) {
                        jsonObject.put("stock_integral", integral);
                    }
                    //以下是可选
                    if (!TextUtils.isEmpty(caizhi)) {
                        jsonObject.put("gframe_material", caizhi);
                    }
                    if (!TextUtils.isEmpty(sehao)) {
                        jsonObject.put("colorNumber", sehao);
                    }
                    if (!TextUtils.isEmpty(yansebianma)) {
                        jsonObject.put("colorCode", yansebianma);
                    }
                    if (!TextUtils.isEmpty(jinkuangchicun)) {
                        jsonObject.put("gframe_frameSize", jinkuangchicun);
                    }
                    if (!TextUtils.isEmpty(biliangchicun)) {
                        jsonObject.put("gframe_noseSize", biliangchicun);
                    }
                    if (!TextUtils.isEmpty(jintuichicun)) {
                        jsonObject.put("gframe_legSize", jintuichicun);
                    }
                    if (!TextUtils.isEmpty(jintuigaodu)) {
                        jsonObject.put("gframe_legHeight", jintuigaodu);
                    }
                    if (!TextUtils.isEmpty(jinkuangwaikuan)) {
                        jsonObject.put("gframe_frameWidth", jinkuangwaikuan);
                    }
                    if (!TextUtils.isEmpty(jinkuangneikuan)) {
                        jsonObject.put("gframe_frameInsideWidth", jinkuangneikuan);
                    }
                    if (!TextUtils.isEmpty(jinkuangleixing)) {
                        jsonObject.put("gframe_frameType", jinkuangleixing);
                    }
                    if (!TextUtils.isEmpty(baozhiqi)) {
                        jsonObject.put("gframe_shelfLife", baozhiqi);
                    }
                    if (!TextUtils.isEmpty(lieju)) {
                        jsonObject.put("gframe_temporalDistance", lieju);
                    }
                    if (!TextUtils.isEmpty(waizhangjiao)) {
                        jsonObject.put("gframe_outsideAngle", waizhangjiao);
                    }
                    if (!TextUtils.isEmpty(qianqingjiao)) {
                        jsonObject.put("gframe_positiveRake", qianqingjiao);
                    }
                    if (!TextUtils.isEmpty(jinmianjiao)) {
                        jsonObject.put("gframe_specularAngle", jinmianjiao);
                    }
                    if (!TextUtils.isEmpty(jingyanju)) {
                        jsonObject.put("gframe_mirrorEyeDistance", jingyanju);
                    }
                    if (!TextUtils.isEmpty(qingxiejiao)) {
                        jsonObject.put("gframe_MirrorLegTiltAngle", qingxiejiao);
                    }
                    if (!TextUtils.isEmpty(jingtuichang)) {
                        jsonObject.put("gframe_MirrorFootLongBend", jingtuichang);
                    }
                    if (!TextUtils.isEmpty(jingkuanggaodu)) {
                        jsonObject.put("gframe_height", jingkuanggaodu);
                    }
                    if (!TextUtils.isEmpty(jingkuangchangdu)) {
                        jsonObject.put("gframe_length", jingkuangchangdu);
                    }
                    if (!TextUtils.isEmpty(chicunleibie)) {
                        jsonObject.put("gframe_sizeType", chicunleibie);
                    }
                    break;
                case 2:
                    jsonObject.put("sun_brand", brand);
                    // Key meanings differ by type. Here o1 carries category and series goes to
                    // sun_model, whereas frames put series in o1 and model in gframe_style.
                    jsonObject.put("o1", category);
                    jsonObject.put("sun_style", model);
                    if (!TextUtils.isEmpty(series)) {
                        jsonObject.put("sun_model", series);
                    }
                    jsonObject.put("stock_wholesalePrice", tradePrice);
                    jsonObject.put("orderPrice", buyingPrice);
                    jsonObject.put("price", price);
                    if (!TextUtils.isEmpty(integral)) {
                        jsonObject.put("stock_integral", integral);
                    }
                    //以下是可选
                    if (!TextUtils.isEmpty(caizhi)) {
                        jsonObject.put("sun_material", caizhi);
                    }
                    if (!TextUtils.isEmpty(sehao)) {
                        jsonObject.put("colorNumber", sehao);
                    }
                    if (!TextUtils.isEmpty(yansebianma)) {
                        jsonObject.put("colorCode", yansebianma);
                    }
                    if (!TextUtils.isEmpty(jinkuangchicun)) {
                        jsonObject.put("sun_frameSize", jinkuangchicun);
                    }
                    if (!TextUtils.isEmpty(biliangchicun)) {
                        jsonObject.put("sun_noseSize", biliangchicun);
                    }
                    if (!TextUtils.isEmpty(jintuichicun)) {
                        jsonObject.put("sun_legSize", jintuichicun);
                    }
                    if (!TextUtils.isEmpty(jintuigaodu)) {
                        jsonObject.put("sun_legHeight", jintuigaodu);
                    }
                    if (!TextUtils.isEmpty(jinkuangwaikuan)) {
                        jsonObject.put("sun_frameWidth", jinkuangwaikuan);
                    }
                    if (!TextUtils.isEmpty(jinkuangneikuan)) {
                        jsonObject.put("sun_frameInsideWidth", jinkuangneikuan);
                    }
                    if (!TextUtils.isEmpty(jinkuangleixing)) {
                        jsonObject.put("sun_frameType", jinkuangleixing);
                    }
                    if (!TextUtils.isEmpty(baozhiqi)) {
                        jsonObject.put("sun_shelfLife", baozhiqi);
                    }
                    if (!TextUtils.isEmpty(lieju)) {
                        jsonObject.put("sun_temporalDistance", lieju);
                    }
                    if (!TextUtils.isEmpty(waizhangjiao)) {
                        jsonObject.put("sun_outsideAngle", waizhangjiao);
                    }
                    if (!TextUtils.isEmpty(qianqingjiao)) {
                        jsonObject.put("sun_positiveRake", qianqingjiao);
                    }
                    if (!TextUtils.isEmpty(jinmianjiao)) {
                        jsonObject.put("sun_specularAngle", jinmianjiao);
                    }
                    if (!TextUtils.isEmpty(jingyanju)) {
                        jsonObject.put("sun_mirrorEyeDistance", jingyanju);
                    }
                    if (!TextUtils.isEmpty(qingxiejiao)) {
                        jsonObject.put("sun_MirrorLegTiltAngle", qingxiejiao);
                    }
                    if (!TextUtils.isEmpty(jingtuichang)) {
                        jsonObject.put("sun_MirrorFootLongBend", jingtuichang);
                    }
                    if (!TextUtils.isEmpty(jingkuanggaodu)) {
                        jsonObject.put("sun_height", jingkuanggaodu);
                    }
                    if (!TextUtils.isEmpty(jingkuangchangdu)) {
                        jsonObject.put("sun_length", jingkuangchangdu);
                    }
                    if (!TextUtils.isEmpty(chicunleibie)) {
                        jsonObject.put("sun_sizeType", chicunleibie);
                    }
                    break;
                case 3:
                    jsonObject.put("presbyopic_brand", brand);
                    jsonObject.put("o1", category);
                    jsonObject.put("presbyopic_style", model);
                    if (!TextUtils.isEmpty(series)) {
                        jsonObject.put("presbyopic_model", series);
                    }
                    jsonObject.put("stock_wholesalePrice", tradePrice);
                    jsonObject.put("orderPrice", buyingPrice);
                    jsonObject.put("price", price);
                    if (!TextUtils.isEmpty(integral)) {
                        jsonObject.put("stock_integral", integral);
                    }
                    //以下是可选
                    if (!TextUtils.isEmpty(jinpiancaizhi)) {
                        jsonObject.put("presbyopic_lensMaterial", jinpiancaizhi);
                    }
                    if (!TextUtils.isEmpty(sehao)) {
                        // Reading glasses use type-prefixed colour keys, while frames and
                        // sunglasses share the plain colorNumber and colorCode keys.
                        jsonObject.put("presbyopic_colorNumber", sehao);
                    }
                    if (!TextUtils.isEmpty(yansebianma)) {
                        jsonObject.put("presbyopic_colorCode", yansebianma);
                    }
                    if (!TextUtils.isEmpty(jinkuangchicun)) {
                        jsonObject.put("presbyopic_frameSize", jinkuangchicun);
                    }
                    if (!TextUtils.isEmpty(biliangchicun)) {
                        jsonObject.put("presbyopic_noseSize", biliangchicun);
                    }
                    if (!TextUtils.isEmpty(jintuichicun)) {
                        jsonObject.put("presbyopic_legSize", jintuichicun);
                    }
                    if (!TextUtils.isEmpty(jintuigaodu)) {
                        jsonObject.put("presbyopic_legHeight", jintuigaodu);
                    }
                    if (!TextUtils.isEmpty(jinkuangwaikuan)) {
                        jsonObject.put("presbyopic_frameWidth", jinkuangwaikuan);
                    }
                    if (!TextUtils.isEmpty(jinkuangneikuan)) {
                        jsonObject.put("presbyopic_frameInsideWidth", jinkuangneikuan);
                    }
                    if (!TextUtils.isEmpty(jinkuangleixing)) {
                        jsonObject.put("presbyopic_frameType", jinkuangleixing);
                    }
                    if (!TextUtils.isEmpty(baozhiqi)) {
                        jsonObject.put("presbyopic_shelfLife", baozhiqi);
                    }
                    if (!TextUtils.isEmpty(lieju)) {
                        jsonObject.put("presbyopic_temporalDistance", lieju);
                    }
                    if (!TextUtils.isEmpty(waizhangjiao)) {
                        jsonObject.put("presbyopic_outsideAngle", waizhangjiao);
                    }
                    if (!TextUtils.isEmpty(qianqingjiao)) {
                        jsonObject.put("presbyopic_positiveRake", qianqingjiao);
                    }
                    if (!TextUtils.isEmpty(zhongxindian)) {
                        jsonObject.put("presbyopic_frameCenter", zhongxindian);
                    }
                    if (!TextUtils.isEmpty(jinpiangongneng)) {
                        jsonObject.put("presbyopic_function", jinpiangongneng);
                    }
                    if (!TextUtils.isEmpty(jingjiacaizhi)) {
                        jsonObject.put("presbyopic_frameMaterial", jingjiacaizhi);
                    }
                    if (!TextUtils.isEmpty(abeishu)) {
                        jsonObject.put("presbyopic_abbeNO", abeishu);
                    }
                    if (!TextUtils.isEmpty(zhijing)) {
                        jsonObject.put("presbyopic_diameter", zhijing);
                    }
                    if (!TextUtils.isEmpty(juli)) {
                        jsonObject.put("presbyopic_frameSpacing", juli);
                    }

                    break;
                case 4:
                    jsonObject.put("contact_brand", brand);
                    jsonObject.put("o1", category);
                    // contact_model first takes model and is replaced by series when series is
                    // non-empty. Only one of the two reaches the server.
                    jsonObject.put("contact_model", model);
                    if (!TextUtils.isEmpty(series)) {
                        jsonObject.put("contact_model", series);
                    }
                    jsonObject.put("stock_wholesalePrice", tradePrice);
                    jsonObject.put("orderPrice", buyingPrice);
                    jsonObject.put("price", price);
                    if (!TextUtils.isEmpty(integral)) {
                        jsonObject.put("stock_integral", integral);
                    }
                    //以下是可选
                    if (!TextUtils.isEmpty(shiyongzhouqi)) {
                        jsonObject.put("contact_usetime", shiyongzhouqi);
                    }
                    if (!TextUtils.isEmpty(caizhi)) {
                        jsonObject.put("contact_material", caizhi);
                    }
                    if (!TextUtils.isEmpty(zhijing)) {
                        jsonObject.put("contact_diameter", zhijing);
                    }
                    if (!TextUtils.isEmpty(baozhuangleixing)) {
                        jsonObject.put("contact_packingType", baozhuangleixing);
                    }
                    if (!TextUtils.isEmpty(gongnengjingpian)) {
                        jsonObject.put("contact_function", gongnengjingpian);
                    }
                    if (!TextUtils.isEmpty(hanshuiliang)) {
                        jsonObject.put("contact_watercontent", hanshuiliang);
                    }
                    if (!TextUtils.isEmpty(jihu)) {
                        jsonObject.put("contact_basedarc", jihu);
                    }
                    if (!TextUtils.isEmpty(zhongxinhoudu)) {
                        jsonObject.put("contact_centerThickness", zhongxinhoudu);
                    }
                    if (!TextUtils.isEmpty(waiguan)) {
                        jsonObject.put("looks", waiguan);
                    }
                    if (!TextUtils.isEmpty(shengchanqiye)) {
                        jsonObject.put("product_enterprise", shengchanqiye);
                    }
                    if (!TextUtils.isEmpty(xukezheng)) {
                        jsonObject.put("license_no", xukezheng);
                    }
                    if (!TextUtils.isEmpty(zhucezheng)) {
                        jsonObject.put("register_no", zhucezheng);
                    }
                    if (!TextUtils.isEmpty(baozhiqi)) {
                        jsonObject.put("contact_shelfLife", baozhiqi);
                    }
                    if (!TextUtils.isEmpty(abeishu)) {
                        jsonObject.put("contact_abbeNO", abeishu);
                    }
                    break;
                case 5:
                    // Care solutions and accessories have no series field. A value left in series
                    // is ignored for pos 5 and 6.
                    jsonObject.put("caresolution_brand", brand);
                    jsonObject.put("o1", category);
                    jsonObject.put("caresolution_model", model);
                    jsonObject.put("stock_wholesalePrice", tradePrice);
                    jsonObject.put("orderPrice", buyingPrice);
                    jsonObject.put("price", price);
                    if (!TextUtils.isEmpty(integral)) {
                        jsonObject.put("stock_integral", integral);
                    }
                    //以下是可选
                    if (!TextUtils.isEmpty(guige)) {
                        // guige is read only for care solutions.
                        jsonObject.put("caresolution_rule", guige);
                    }
                    if (!TextUtils.isEmpty(gongneng)) {
                        jsonObject.put("caresolution_function", gongneng);
                    }
                    if (!TextUtils.isEmpty(chengfen)) {
                        // For care solutions, chengfen is sent under caresolution_material.
                        jsonObject.put("caresolution_material", chengfen);
                    }
                    if (!TextUtils.isEmpty(baozhiqi)) {
                        jsonObject.put("caresolution_shelfLife", baozhiqi);
                    }
                    if (!TextUtils.isEmpty(shiyongfanwei)) {
                        jsonObject.put("caresolution_works", shiyongfanwei);
                    }
                    if (!TextUtils.isEmpty(zhucezheng)) {
                        // zhucezheng and xukezheng feed different keys per type: register_no and
                        // license_no for contact lenses, the deviceRegist and healthPermit keys
                        // here.
                        jsonObject.put("caresolution_deviceRegistNO", zhucezheng);
                    }
                    if (!TextUtils.isEmpty(xukezheng)) {
                        jsonObject.put("caresolution_healthPermitNO", xukezheng);
                    }
                    break;
                case 6:
                    jsonObject.put("accessory_brand", brand);
                    // Accessories send category under its own key instead of o1, unlike pos 2 to
                    // 5.
                    jsonObject.put("category", category);
                    jsonObject.put("accessory_model", model);
                    jsonObject.put("stock_wholesalePrice", tradePrice);
                    jsonObject.put("orderPrice", buyingPrice);
                    jsonObject.put("price", price);
                    if (!TextUtils.isEmpty(integral)) {
                        jsonObject.put("stock_integral", integral);
                    }
                    //以下是可选
                    if (!TextUtils.isEmpty(mingcheng)) {
                        jsonObject.put("accessory_userDefinedName", mingcheng);
                    }
                    if (!TextUtils.isEmpty(xiaolei)) {
                        jsonObject.put("minicategory", xiaolei);
                    }
                    if (!TextUtils.isEmpty(gongneng)) {
                        jsonObject.put("accessory_function", gongneng);
                    }
                    if (!TextUtils.isEmpty(baozhiqi)) {
                        jsonObject.put("accessory_shelfLife", baozhiqi);
                    }
                    if (!TextUtils.isEmpty(chicun)) {
                        jsonObject.put("accessory_size", chicun);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        // The server's goods-type code is one more than pos, so lenses (pos 0) go as 1 and
        // accessories (pos 6) as 7. The array always holds exactly this one object, even if
        // building it stopped partway.
        mPresenter.addGoods(pos + 1, jsonArray);
    }
}
