package com.calnoto.managercloud.ui.sale;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.calnoto.managercloud.adapter.sale.GoodsSelectAdapter;
import com.calnoto.managercloud.adapter.sale.SaleSelectGoodsAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.util.MYutils;
import com.calnoto.managercloud.view.CustomDialog;
import com.calnoto.managercloud.view.MyPopuwindow;
import com.calnoto.managercloud.view.SpaceItemDecoration;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.MathUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

// Click handling for the sale goods selection screen: the order buttons, the new goods
// dialog with its steps and photo, the filter bar and the cart.
public class SaleSelectGoodsActivity extends BaseMVPCompatActivity<SaleSelectGoodsContract.SaleSelectGoodsPresenter, SaleSelectGoodsContract.SaleSelectGoodsModel> implements SaleSelectGoodsContract.SaleSelectGoodsView,View.OnClickListener{

    private LinearLayout linear_zhekou,linear_yikoujia;
    AlertDialog dialog;

    /**
     * Static and set outside this handler. The new goods dialog and the tip dialogs are built from
     * it.
     */
    public static Context context;

    /**
     * Page-one values of the new goods dialog. They are saved on each forward press and written
     * back when returning to step 2.
     */
    private String brand;
    private String category;
    private String model;
    private String series;
    private String buyingPrice;
    private String tradePrice;
    private String price;
    private String integral;
    private String batchNumber;

    private AppCompatImageButton ib_select_lens_add;
    private CustomDialog mDialog;
    /**
     * Root of the new goods dialog. Every step view is looked up inside it, so it must be the
     * layout currently shown.
     */
    private View mTongYongView;
    // 镜片类型
    EditText et_maoyiming, et_jiamose, et_seze, et_pingming, et_gongneng, et_zuoyouyan, et_sheji, et_caizhi,
            et_shengchanbianhao, et_toushebi, et_zhongxinhoudu, et_dengji, et_baozhiqi, et_zhizaoshang, et_chandi, et_jinxiaoshang,
            et_jingpianfenlei, et_abeishu, et_pingzhong;

    // 眼镜架类型
    EditText et_sehao, et_yansebianma, et_jinkuangchicun, et_biliangchicun, et_jintuichicun, et_jintuigaodu, et_jinkuangwaikuan,
            et_jinkuangneikuan, et_jinkuangleixing, et_lieju, et_waizhangjiao, et_qianqingjiao, et_jinmianjiao, et_jingyanju, et_qingxiejiao,
            et_jingtuichang, et_jingkuanggaodu, et_jingkuangchangdu, et_chicunleibie;

    // 老花镜类型
    EditText et_jinpiancaizhi, et_zhongxindian, et_jinpiangongneng, et_jingjiacaizhi, et_zhijing, et_juli;

    // 隐形眼镜类型
    EditText et_shiyongzhouqi, et_baozhuangleixing, et_gongnengjingpian, et_hanshuiliang, et_jihu, et_waiguan,
            et_shengchanqiye, et_xukezheng, et_zhucezheng;
    // 护理液类型
    EditText et_guige, et_chengfen, et_shiyongfanwei, et_yiliaozhenghao;
    // 精品附件
    EditText et_mingcheng, et_xiaolei, et_chicun;

    private AppCompatButton btn_cancel;
    private Button btn_return,btn_select;

    private Button btn_baosun,btn_diaobo,btn_tuihuo,btn_bind_aftersale;
    private LinearLayoutCompat ll_last_step,ll_next_step,ll_add_goods_photo,ll_add_goods_photo_text,ll_brand,ll_type,ll_index;
    private AppCompatTextView mTvGoodsBrand;
    private AppCompatImageView img_photo;

    private MyPopuwindow mMyPopWindow;
    private GoodsSelectAdapter mGoodsSelectAdapter;
    private SaleSelectGoodsAdapter mSaleSelectGoodsAdapter;
    private EditText tvBrand;
    private EditText tvCategory;
    private EditText tvModel;
    private EditText tvSeries;
    private EditText tvBuyingPrice;
    private EditText tvPrice;
    private EditText tvIntegral;
    private EditText tvBatchNumber;

    private RecyclerView goods_recycler_view;


    /**
     * When set at finish, this photo is uploaded. When null, the goods field is set to an empty
     * string instead.
     */
    private Bitmap mGoodsPhotoBitmap;

    // 商品详细参数
    String maoyiming, jiamose, seze, pingming, sheji, caizhi, shengchanbianhao, toushebi, dengji, baozhiqi,
            chandi, jinxiaoshang, jingpianfenlei, abeishu, pingzhong;
    /**
     * Detail fields are shared across categories where names match. For example, sehao is filled
     * by both frames and reading glasses, and only the category saved last is kept.
     */
    String sehao, jinkuangchicun, biliangchicun, jintuichicun, jintuigaodu,
            jinkuangwaikuan, jinkuangneikuan, jinkuangleixing, lieju, qianqingjiao, jinmianjiao, jingyanju, qingxiejiao, jingtuichang,
            jingkuanggaodu, jingkuangchangdu, chicunleibie;
    /**
     * Saved at step 4 and restored on back, like the groups above.
     */
    String jinpiancaizhi, jinpiangongneng, jingjiacaizhi, juli;
    String shiyongzhouqi, baozhuangleixing, gongnengjingpian, hanshuiliang, jihu, shengchanqiye;
    String guige, chengfen, shiyongfanwei;
    String mingcheng, chicun;
    String gongneng;
    protected JSONArray array;

    /**
     * Single click handler for the activity. It also serves the buttons inside the new goods
     * dialog, which register this activity as their listener, so the dialog's step logic lives
     * here too.
     */
    @Override
    public void onClick(View mView) {
        switch (mView.getId()) {

            case R.id.ib_select_lens_add:
                // Toggles between the store's own goods and mStoreId 0, which is shown with the
                // "总后台" label and a dimmed button. Both directions reset goodsType to 1 and reload
                // through init().
                if (mStoreId != 0){
                    mStoreId = 0;
                    goodsType = 1;
                    tvShopCart.setVisibility(View.VISIBLE);
                    // 显示总后台
                    tvShopCart.setText("总后台");


                    ib_select_lens_add.setAlpha(0.5f);
                    init();
                }else {
                    // Switching back always takes the store id from Application rather than a
                    // value saved before the toggle.
                    mStoreId = Application.getStoreId();
                    goodsType = 1;
                    tvShopCart.setVisibility(View.GONE);
                    ib_select_lens_add.setAlpha(1.0f);
                    init();

                }

                break;

            case R.id.btn_return:
                // checkNum() blocks checkout when it reports an invalid quantity. Returning here
                // skips the break and the sale.
                if (checkNum()){
                    toast(ResourcesUtils.getString(R.string.shangPinShuLiangBuNengXiaoYv0_));
                    return;
                }
            // With no member attached, or one that is not flagged as new, the sale goes ahead at
            // once. A member flagged as new is first passed to addVip.
            if(vip==null){
                Sale();
            }else{
                if(vip.isIsadd()){
                    mPresenter.addVip(vip);
                }else{
                    Sale();
                }
            }
                break;
            //挂起
            case R.id.linear_guaqi:
                showGuaQiPop();
                break;
            //折扣
            case R.id.linear_zhekou:
                setDiscount();
                break;
            //一口价
            case R.id.linear_yikoujia:
                showMoLing();
                break;
            case R.id.linear_clearall:
                clearAll();
                break;
            case R.id.btn_mystore:
                chooseMyStore();
                break;
            case R.id.btn_cancel:
                // Reset so the next new goods dialog starts again at the category grid.
                pageOne = 1;
                mDialog.dismiss();
                break;
            case R.id.iv_shop_cart:
                // 切换商品选择和购物车
                switchSelectGoodsOrCart();
                break;
            case R.id.tv_back:
                // On the selection view, back leaves the screen. On the cart view, it only
                // switches back to selection.
                if (isSelectGoodsView){
                    tv_batch_no.setVisibility(View.GONE);
                    finish();
                }else {
                    switchSelectGoodsOrCart();

                }
                break;
            case R.id.ll_next_step:

                if ("完成".equals(tv_next_step.getText().toString())) {
                    // The label "完成" is the only signal that the wizard is on its last step. The
                    // back handler resets it to "下一步", so the label and pageOne have to change
                    // together.
                    if (Objects.nonNull(mGoodsPhotoBitmap)){

                        // The photo goes to the presenter as a one-element JSON array. The file
                        // content is Base64 text, and the folder name is looked up by the category
                        // index pos.
                        String goodsPhotoBase64 = MYutils.bitmapToBase64(mGoodsPhotoBitmap);
                        JSONObject phoneObject = new JSONObject();
                        JSONArray phoneArray = new JSONArray();
                        try {
                            // Every '-', ':' and space is removed from the time text, so
                            // "12:30:45" becomes "123045". An 8-character random suffix keeps two
                            // photos taken in the same second from getting the same name.
                            String currentTime = DateUtil.getCurrentTime().replaceAll("-", " ").replaceAll(":", " ").replaceAll(" ", "");
                            String randomString = MathUtils.getRandomString(8);
                            String path = currentTime + "_" + randomString + ".jpg";
                            phoneObject.put("FileString", goodsPhotoBase64);//图片内容
                            phoneObject.put("FileName", path);//文件名
                            phoneObject.put("DirName", imgTypeName[pos]);//文件夹名称
                            phoneArray.put(phoneObject);

                        } catch (JSONException e) {
                            // If a put fails, the exception is only logged and the array is still
                            // uploaded, possibly without the object.
                            e.printStackTrace();
                        }
                        mPresenter.uploadGoodsPhoto(phoneArray);

                    }else {
                        // 此处是点击完成，但是并未选取商品照片
                        setAddGoodsField("");

                    }
                    // The dialog closes on finish whether or not a photo was chosen.
                    mDialog.dismiss();

                }else {
                    // Page-one inputs are re-read on every forward press, including steps 3 and 4.
                    // Their views are only hidden there and keep their text, so the saved values
                    // do not change.
                    brand = tvBrand.getText().toString().trim();
                    category = tvCategory.getText().toString().trim();
                    model = tvModel.getText().toString().trim();
                    series = tvSeries.getText().toString().trim();
                    buyingPrice = tvBuyingPrice.getText().toString().trim();
                    tradePrice = tvTradePrice.getText().toString().trim();
                    price = tvPrice.getText().toString().trim();
                    integral = tvIntegral.getText().toString().trim();
                    batchNumber = tvBatchNumber.getText().toString().trim();
                    // pageOne is raised before the checks below. Any branch that rejects the step
                    // must lower it again, as the step 3 validation does.
                    pageOne += 1;
                    if (2 == pageOne) {
                        goods_recycler_view.setVisibility(View.GONE);
                        tygoods_page_one.setVisibility(View.VISIBLE);
                        ll_last_step.setVisibility(View.VISIBLE);
                        if (pos != 0){
                            tv_zheshelv.setVisibility(View.INVISIBLE);
                            tvBatchNumber.setVisibility(View.INVISIBLE);
                        }else {
                            tv_zheshelv.setVisibility(View.VISIBLE);
                            tvBatchNumber.setVisibility(View.VISIBLE);
                        }
                        // #33afe3 marks a reached step in the progress indicator. The back handler
                        // restores #aaaaaa for the line and #323232 for the text.
                        view_three.setBackgroundColor(Color.parseColor("#33afe3"));
                        tv_info.setTextColor(Color.parseColor("#33afe3"));

                    } else if (3 == pageOne) {

                        // Brand, category, model, buying price, trade price and retail price are
                        // required. Series, integral and batch number may be left empty.
                        if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(category) && !TextUtils.isEmpty(model) &&
                                !TextUtils.isEmpty(buyingPrice) && !TextUtils.isEmpty(tradePrice) &&
                                 !TextUtils.isEmpty(price) ) {
                            tv_next_step.setText("下一步");
                        }else {
                            toast("红色必填字段不能为空");
                            // Undo the increment so the wizard stays on the basic info form and
                            // the user can fill in the missing fields.
                            pageOne--;
                            return;
                        }

                        // The detail views are looked up again each time step 3 is entered, for
                        // the current pos only. Step 4 and the back handler read those same
                        // references, so they depend on this lookup having run for the same
                        // category.
                        tygoods_page_one.setVisibility(View.GONE);
                        view_one.setBackgroundColor(Color.parseColor("#33afe3"));
                        // pos picks the detail layout: 0 lenses, 1 and 2 frames, 3 reading
                        // glasses, 4 contact lenses, 5 care solution, 6 accessories. Any other
                        // value shows no detail page.
                        tv_detail_parameter.setTextColor(Color.parseColor("#33afe3"));
                        // 按商品分类显示详细参数界面
                        switch (pos) {

                            case 0:// 镜片类型
                                tygoods_lens_page_two.setVisibility(View.VISIBLE);
                                et_maoyiming = (EditText) mTongYongView.findViewById(R.id.maoyiming);
                                et_jiamose = (EditText) mTongYongView.findViewById(R.id.jiamose);
                                et_seze = (EditText) mTongYongView.findViewById(R.id.seze);
                                et_pingming = (EditText) mTongYongView.findViewById(R.id.pingming);
                                et_gongneng = (EditText) mTongYongView.findViewById(R.id.gongneng);
                                et_zuoyouyan = (EditText) mTongYongView.findViewById(R.id.zuoyouyan);
                                et_sheji = (EditText) mTongYongView.findViewById(R.id.sheji);
                                et_caizhi = (EditText) mTongYongView.findViewById(R.id.caizhi);
                                et_shengchanbianhao = (EditText) mTongYongView.findViewById(R.id.shengshanbianhao);

                                et_toushebi = (EditText) mTongYongView.findViewById(R.id.toushebi);
                                et_zhongxinhoudu = (EditText) mTongYongView.findViewById(R.id.zhongxinhoudu);
                                et_dengji = (EditText) mTongYongView.findViewById(R.id.dengji);
                                et_baozhiqi = (EditText) mTongYongView.findViewById(R.id.baozhiqi);
                                et_zhizaoshang = (EditText) mTongYongView.findViewById(R.id.zhizaoshang);
                                et_chandi = (EditText) mTongYongView.findViewById(R.id.chandi);
                                et_jinxiaoshang = (EditText) mTongYongView.findViewById(R.id.jinxiaoshang);

                                et_jingpianfenlei = (EditText) mTongYongView.findViewById(R.id.jingpianfenlei);
                                et_abeishu = (EditText) mTongYongView.findViewById(R.id.abeishu);
                                et_pingzhong = (EditText) mTongYongView.findViewById(R.id.pingzhong);

                                break;
                            case 1:
                            case 2:// 眼镜架类型
                                tygoods_frame_page_two.setVisibility(View.VISIBLE);
                                et_caizhi = (EditText) mTongYongView.findViewById(R.id.caizhi);
                                et_sehao = (EditText) mTongYongView.findViewById(R.id.sehao);
                                et_yansebianma = (EditText) mTongYongView.findViewById(R.id.yansebianma);
                                et_jinkuangchicun = (EditText) mTongYongView.findViewById(R.id.jinkuangchicun);
                                et_biliangchicun = (EditText) mTongYongView.findViewById(R.id.biliangchicun);

                                et_jintuichicun = (EditText) mTongYongView.findViewById(R.id.jintuichicun);
                                et_jintuigaodu = (EditText) mTongYongView.findViewById(R.id.jintuigaodu);
                                et_jinkuangwaikuan = (EditText) mTongYongView.findViewById(R.id.jinkuangwaikuan);
                                et_jinkuangneikuan = (EditText) mTongYongView.findViewById(R.id.jinkuangneikuang);

                                et_jinkuangleixing = (EditText) mTongYongView.findViewById(R.id.jinkuangleixing);
                                et_baozhiqi = (EditText) mTongYongView.findViewById(R.id.baozhiqi);
                                et_lieju = (EditText) mTongYongView.findViewById(R.id.lieju);
                                et_waizhangjiao = (EditText) mTongYongView.findViewById(R.id.waizhangjiao);

                                et_qianqingjiao = (EditText) mTongYongView.findViewById(R.id.qianqingjiao);
                                et_jinmianjiao = (EditText) mTongYongView.findViewById(R.id.jingmianjiao);
                                et_jingyanju = (EditText) mTongYongView.findViewById(R.id.jingyanju);

                                et_qingxiejiao = (EditText) mTongYongView.findViewById(R.id.qingxiejiao);
                                et_jingtuichang = (EditText) mTongYongView.findViewById(R.id.jintuichang);
                                et_jingkuanggaodu = (EditText) mTongYongView.findViewById(R.id.jinkuanggaodu);

                                et_jingkuangchangdu = (EditText) mTongYongView.findViewById(R.id.jingkuangchangdu);
                                et_chicunleibie = (EditText) mTongYongView.findViewById(R.id.chicunleibie);

                                break;

                            case 3:// 老花镜类型
                                tygoods_presbyopic_page_two.setVisibility(View.VISIBLE);
                                et_jinpiancaizhi = (EditText) mTongYongView.findViewById(R.id.jinpiancaizhi);
                                et_sehao = (EditText) mTongYongView.findViewById(R.id.sehao);
                                et_yansebianma = (EditText) mTongYongView.findViewById(R.id.yansebianma);
                                et_jinkuangchicun = (EditText) mTongYongView.findViewById(R.id.jinkuangchicun);
                                et_biliangchicun = (EditText) mTongYongView.findViewById(R.id.biliangchicun);

                                et_jintuichicun = (EditText) mTongYongView.findViewById(R.id.jintuichicun);

                                et_jintuigaodu = (EditText) mTongYongView.findViewById(R.id.jintuigaodu);
                                et_jinkuangwaikuan = (EditText) mTongYongView.findViewById(R.id.jinkuangwaikuan);
                                et_jinkuangneikuan = (EditText) mTongYongView.findViewById(R.id.jinkuangneikuang);
                                et_jinkuangleixing = (EditText) mTongYongView.findViewById(R.id.jinkuangleixing);

                                et_baozhiqi = (EditText) mTongYongView.findViewById(R.id.baozhiqi);
                                et_lieju = (EditText) mTongYongView.findViewById(R.id.lieju);
                                et_waizhangjiao = (EditText) mTongYongView.findViewById(R.id.waizhangjiao);

                                et_qianqingjiao = (EditText) mTongYongView.findViewById(R.id.qianqingjiao);
                                et_zhongxindian = (EditText) mTongYongView.findViewById(R.id.zhongxindian);
                                et_jinpiangongneng = (EditText) mTongYongView.findViewById(R.id.jinpiangongneng);

                                et_jingjiacaizhi = (EditText) mTongYongView.findViewById(R.id.jinjiacaizhi);
                                et_abeishu = (EditText) mTongYongView.findViewById(R.id.abeishu);
                                et_zhijing = (EditText) mTongYongView.findViewById(R.id.zhijing);

                                et_juli = (EditText) mTongYongView.findViewById(R.id.juli);

                                break;
                            // Case 4 falls through into case 5, so contact lenses show both the
                            // contact page and the care solution page.
                            case 4:// 隐形眼镜类型
                                tygoods_contact_page_two.setVisibility(View.VISIBLE);
                                et_shiyongzhouqi = (EditText) mTongYongView.findViewById(R.id.shiyongzhouqi);
                                et_caizhi = (EditText) mTongYongView.findViewById(R.id.caizhi);
                                et_zhijing = (EditText) mTongYongView.findViewById(R.id.zhijing);
                                et_baozhuangleixing = (EditText) mTongYongView.findViewById(R.id.baozhuangleixing);
                                et_gongnengjingpian = (EditText) mTongYongView.findViewById(R.id.gongnengjinpian);

                                et_hanshuiliang = (EditText) mTongYongView.findViewById(R.id.hanshuiliang);

                                et_jihu = (EditText) mTongYongView.findViewById(R.id.jihu);
                                et_zhongxinhoudu = (EditText) mTongYongView.findViewById(R.id.zhongxinhoudu);
                                et_waiguan = (EditText) mTongYongView.findViewById(R.id.waiguan);
                                et_shengchanqiye = (EditText) mTongYongView.findViewById(R.id.shengchanqiye);

                                et_xukezheng = (EditText) mTongYongView.findViewById(R.id.xukezheng);
                                et_zhucezheng = (EditText) mTongYongView.findViewById(R.id.zhucezheng);
                                et_baozhiqi = (EditText) mTongYongView.findViewById(R.id.baozhiqi);

                                et_abeishu = (EditText) mTongYongView.findViewById(R.id.abeishu);

                                // 不 break，继续显示护理液参数
                            case 5:// 护理液类型
                                tygoods_caresolution_page_two.setVisibility(View.VISIBLE);
                                et_guige = (EditText) mTongYongView.findViewById(R.id.guige);
                                et_gongneng = (EditText) mTongYongView.findViewById(R.id.gongneng);
                                et_chengfen = (EditText) mTongYongView.findViewById(R.id.chengfen);
                                // For contact lenses this repeats the lookup from case 4 with the
                                // same id inside mTongYongView, so both assignments point to the
                                // same view.
                                et_baozhiqi = (EditText) mTongYongView.findViewById(R.id.baozhiqi);
                                et_shiyongfanwei = (EditText) mTongYongView.findViewById(R.id.shiyongfanwei);

                                et_yiliaozhenghao = (EditText) mTongYongView.findViewById(R.id.yiliaozhenghao);

                                et_xukezheng = (EditText) mTongYongView.findViewById(R.id.xukezheng);

                                break;
                            case 6:// 精品附件
                                tygoods_accessory_page_two.setVisibility(View.VISIBLE);
                                et_mingcheng = (EditText) mTongYongView.findViewById(R.id.mingcheng);
                                et_xiaolei = (EditText) mTongYongView.findViewById(R.id.xiaolei);
                                et_gongneng = (EditText) mTongYongView.findViewById(R.id.gongneng);
                                et_baozhiqi = (EditText) mTongYongView.findViewById(R.id.baozhiqi);
                                et_chicun = (EditText) mTongYongView.findViewById(R.id.chicun);

                                break;
                            default:
                                break;
                        }
                    } else if (4 == pageOne) {
                        // 保存详细参数
                        switch (pos) {
                            // Each case reads only the views looked up at step 3 for this pos.
                            // Fields of other categories keep whatever they held before.
                            case 0:// 镜片类型
                                maoyiming = et_maoyiming.getText().toString().trim();
                                jiamose = et_jiamose.getText().toString().trim();
                                seze = et_seze.getText().toString().trim();
                                pingming = et_pingming.getText().toString().trim();
                                gongneng = et_gongneng.getText().toString().trim();
                                zuoyouyan = et_zuoyouyan.getText().toString().trim();
                                sheji = et_sheji.getText().toString().trim();
                                caizhi = et_caizhi.getText().toString().trim();
                                shengchanbianhao = et_shengchanbianhao.getText().toString().trim();
                                toushebi = et_toushebi.getText().toString().trim();
                                zhongxinhoudu = et_zhongxinhoudu.getText().toString().trim();
                                dengji = et_dengji.getText().toString().trim();
                                baozhiqi = et_baozhiqi.getText().toString().trim();
                                zhizaoshang = et_zhizaoshang.getText().toString().trim();
                                chandi = et_chandi.getText().toString().trim();
                                jinxiaoshang = et_jinxiaoshang.getText().toString().trim();
                                jingpianfenlei = et_jingpianfenlei.getText().toString().trim();
                                abeishu = et_abeishu.getText().toString().trim();
                                pingzhong = et_pingzhong.getText().toString().trim();
                                tygoods_lens_page_two.setVisibility(View.GONE);
                                break;
                            case 1:
                            case 2:// 眼镜架类型
                                caizhi = et_caizhi.getText().toString().trim();
                                sehao = et_sehao.getText().toString().trim();
                                yansebianma = et_yansebianma.getText().toString().trim();
                                jinkuangchicun = et_jinkuangchicun.getText().toString().trim();
                                biliangchicun = et_biliangchicun.getText().toString().trim();
                                jintuichicun = et_jintuichicun.getText().toString().trim();
                                jintuigaodu = et_jintuigaodu.getText().toString().trim();
                                jinkuangwaikuan = et_jinkuangwaikuan.getText().toString().trim();
                                jinkuangneikuan = et_jinkuangneikuan.getText().toString().trim();
                                jinkuangleixing = et_jinkuangleixing.getText().toString().trim();
                                baozhiqi = et_baozhiqi.getText().toString().trim();
                                lieju = et_lieju.getText().toString().trim();
                                waizhangjiao = et_waizhangjiao.getText().toString().trim();
                                qianqingjiao = et_qianqingjiao.getText().toString().trim();
                                jinmianjiao = et_jinmianjiao.getText().toString().trim();
                                jingyanju = et_jingyanju.getText().toString().trim();
                                qingxiejiao = et_qingxiejiao.getText().toString().trim();
                                jingtuichang = et_jingtuichang.getText().toString().trim();
                                jingkuanggaodu = et_jingkuanggaodu.getText().toString().trim();
                                jingkuangchangdu = et_jingkuangchangdu.getText().toString().trim();
                                chicunleibie = et_chicunleibie.getText().toString().trim();
                                tygoods_frame_page_two.setVisibility(View.GONE);
                                break;
                            case 3:// 老花镜类型
                                jinpiancaizhi = et_jinpiancaizhi.getText().toString().trim();
                                sehao = et_sehao.getText().toString().trim();
                                yansebianma = et_yansebianma.getText().toString().trim();
                                jinkuangchicun = et_jinkuangchicun.getText().toString().trim();
                                biliangchicun = et_biliangchicun.getText().toString().trim();
                                jintuichicun = et_jintuichicun.getText().toString().trim();
                                jintuigaodu = et_jintuigaodu.getText().toString().trim();
                                jinkuangwaikuan = et_jinkuangwaikuan.getText().toString().trim();
                                jinkuangneikuan = et_jinkuangneikuan.getText().toString().trim();
                                jinkuangleixing = et_jinkuangleixing.getText().toString().trim();
                                baozhiqi = et_baozhiqi.getText().toString().trim();
                                lieju = et_lieju.getText().toString().trim();
                                waizhangjiao = et_waizhangjiao.getText().toString().trim();
                                qianqingjiao = et_qianqingjiao.getText().toString().trim();
                                zhongxindian = et_zhongxindian.getText().toString().trim();
                                jinpiangongneng = et_jinpiangongneng.getText().toString().trim();
                                jingjiacaizhi = et_jingjiacaizhi.getText().toString().trim();
                                abeishu = et_abeishu.getText().toString().trim();
                                zhijing = et_zhijing.getText().toString().trim();
                                juli = et_juli.getText().toString().trim();
                                tygoods_presbyopic_page_two.setVisibility(View.GONE);
                                break;
                            case 4:// 隐形眼镜类型
                                shiyongzhouqi = et_shiyongzhouqi.getText().toString().trim();
                                caizhi = et_caizhi.getText().toString().trim();
                                zhijing = et_zhijing.getText().toString().trim();
                                baozhuangleixing = et_baozhuangleixing.getText().toString().trim();
                                gongnengjingpian = et_gongnengjingpian.getText().toString().trim();
                                hanshuiliang = et_hanshuiliang.getText().toString().trim();
                                jihu = et_jihu.getText().toString().trim();
                                zhongxinhoudu = et_zhongxinhoudu.getText().toString().trim();
                                waiguan = et_waiguan.getText().toString().trim();
                                shengchanqiye = et_shengchanqiye.getText().toString().trim();
                                xukezheng = et_xukezheng.getText().toString().trim();
                                zhucezheng = et_zhucezheng.getText().toString().trim();
                                baozhiqi = et_baozhiqi.getText().toString().trim();
                                abeishu = et_abeishu.getText().toString().trim();
                                tygoods_contact_page_two.setVisibility(View.GONE);
                                // 不 break，继续保存护理液参数
                            case 5:// 护理液类型
                                // Contact lenses reach this case through the fall-through above.
                                // baozhiqi and xukezheng are read a second time from the same
                                // views, so the values stay the same.
                                guige = et_guige.getText().toString().trim();
                                gongneng = et_gongneng.getText().toString().trim();
                                chengfen = et_chengfen.getText().toString().trim();
                                baozhiqi = et_baozhiqi.getText().toString().trim();
                                shiyongfanwei = et_shiyongfanwei.getText().toString().trim();
                                yiliaozhenghao = et_yiliaozhenghao.getText().toString().trim();
                                xukezheng = et_xukezheng.getText().toString().trim();
                                tygoods_caresolution_page_two.setVisibility(View.GONE);
                                break;
                            case 6:// 精品附件
                                mingcheng = et_mingcheng.getText().toString().trim();
                                xiaolei = et_xiaolei.getText().toString().trim();
                                gongneng = et_gongneng.getText().toString().trim();
                                baozhiqi = et_baozhiqi.getText().toString().trim();
                                chicun = et_chicun.getText().toString().trim();
                                tygoods_accessory_page_two.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                        // Switching the label here is what routes the next forward press into the
                        // upload branch.
                        tv_next_step.setText("完成");
                        tygoods_page_three.setVisibility(View.VISIBLE);
                        view_two.setBackgroundColor(Color.parseColor("#33afe3"));
                        tv_photo.setTextColor(Color.parseColor("#33afe3"));
                    }
                }
                break;

            case R.id.ll_last_step:
                // pageOne is lowered first. Each branch then undoes what the forward press to that
                // step showed, so both directions must stay in step.
                pageOne -= 1;
                if (1 == pageOne) {
                    tygoods_page_one.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the space for the back button, so the next
                    // button does not shift on the first step.
                    ll_last_step.setVisibility(View.INVISIBLE);
                    goods_recycler_view.setVisibility(View.VISIBLE);
                    view_three.setBackgroundColor(Color.parseColor("#aaaaaa"));
                    tv_info.setTextColor(Color.parseColor("#323232"));

                } else if (2 == pageOne) {
                    // Page one is refilled from the values saved on the last forward press.
                    tvBrand.setText(brand);
                    tvCategory.setText(category);
                    tvModel.setText(model);
                    tvSeries.setText(series);
                    tvBuyingPrice.setText(buyingPrice);
                    tvTradePrice.setText(tradePrice);
                    tvPrice.setText(price);
                    tvIntegral.setText(integral);
                    tvBatchNumber.setText(batchNumber);
                    // The refractive index label and the batch number input only apply to lenses
                    // (pos 0). INVISIBLE keeps their place in the form layout.
                    if (pos != 0){
                        tv_zheshelv.setVisibility(View.INVISIBLE);
                        tvBatchNumber.setVisibility(View.INVISIBLE);
                    }else {
                        tv_zheshelv.setVisibility(View.VISIBLE);
                        tvBatchNumber.setVisibility(View.VISIBLE);
                    }

                    tygoods_page_one.setVisibility(View.VISIBLE);
                    view_one.setBackgroundColor(Color.parseColor("#aaaaaa"));
                    tv_detail_parameter.setTextColor(Color.parseColor("#323232"));
                    switch (pos) {

                        case 0:// 镜片类型
                            tygoods_lens_page_two.setVisibility(View.GONE);

                            break;
                        case 1:
                        case 2:// 眼镜架类型
                            tygoods_frame_page_two.setVisibility(View.GONE);

                            break;

                        case 3:// 老花镜类型
                            tygoods_presbyopic_page_two.setVisibility(View.GONE);

                            break;
                        case 4:// 隐形眼镜类型
                            tygoods_contact_page_two.setVisibility(View.GONE);

                            break;

                        case 5:// 护理液类型
                            tygoods_caresolution_page_two.setVisibility(View.GONE);


                            break;
                        case 6:// 精品附件
                            tygoods_accessory_page_two.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }

                } else if (3 == pageOne) {
                    // Leaving step 4: the label must go back to "下一步", or the next forward press
                    // would upload and close the dialog.
                    tygoods_page_three.setVisibility(View.GONE);
                    tv_next_step.setText("下一步");
                    view_two.setBackgroundColor(Color.parseColor("#aaaaaa"));
                    tv_photo.setTextColor(Color.parseColor("#323232"));

                    switch (pos) {
                        // Restores the detail inputs from the saved strings, using the views
                        // looked up when step 3 was last entered.
                        case 0:// 镜片类型
                            et_maoyiming.setText(maoyiming);
                            et_jiamose.setText(jiamose);
                            et_seze.setText(seze);
                            et_pingming.setText(pingming);
                            et_gongneng.setText(gongneng);
                            et_zuoyouyan.setText(zuoyouyan);
                            et_sheji.setText(sheji);
                            et_caizhi.setText(caizhi);
                            et_shengchanbianhao.setText(shengchanbianhao);
                            et_toushebi.setText(toushebi);
                            et_zhongxinhoudu.setText(zhongxinhoudu);
                            et_dengji.setText(dengji);
                            et_baozhiqi.setText(baozhiqi);
                            et_zhizaoshang.setText(zhizaoshang);
                            et_chandi.setText(chandi);
                            et_jinxiaoshang.setText(jinxiaoshang);
                            et_jingpianfenlei.setText(jingpianfenlei);
                            et_abeishu.setText(abeishu);
                            et_pingzhong.setText(pingzhong);

                            tygoods_lens_page_two.setVisibility(View.VISIBLE);

                            break;
                        case 1:
                        case 2:// 眼镜架类型

                            et_caizhi.setText(caizhi);
                            et_sehao.setText(sehao);
                            et_yansebianma.setText(yansebianma);
                            et_jinkuangchicun.setText(jinkuangchicun);
                            et_biliangchicun.setText(biliangchicun);
                            et_jintuichicun.setText(jintuichicun);
                            et_jintuigaodu.setText(jintuigaodu);
                            et_jinkuangwaikuan.setText(jinkuangwaikuan);
                            et_jinkuangneikuan.setText(jinkuangneikuan);
                            et_jinkuangleixing.setText(jinkuangleixing);
                            et_baozhiqi.setText(baozhiqi);
                            et_lieju.setText(lieju);
                            et_waizhangjiao.setText(waizhangjiao);
                            et_qianqingjiao.setText(qianqingjiao);
                            et_jinmianjiao.setText(jinmianjiao);
                            et_jingyanju.setText(jingyanju);
                            et_qingxiejiao.setText(qingxiejiao);
                            et_jingtuichang.setText(jingtuichang);
                            et_jingkuanggaodu.setText(jingkuanggaodu);
                            et_jingkuangchangdu.setText(jingkuangchangdu);
                            et_chicunleibie.setText(chicunleibie);

                            tygoods_frame_page_two.setVisibility(View.VISIBLE);

                            break;
                        case 3:// 老花镜类型

                            et_jinpiancaizhi.setText(jinpiancaizhi);
                            et_sehao.setText(sehao);
                            et_yansebianma.setText(yansebianma);
                            et_jinkuangchicun.setText(jinkuangchicun);
                            et_biliangchicun.setText(biliangchicun);
                            et_jintuichicun.setText(jintuichicun);
                            et_jintuigaodu.setText(jintuigaodu);
                            et_jinkuangwaikuan.setText(jinkuangwaikuan);
                            et_jinkuangneikuan.setText(jinkuangneikuan);
                            et_jinkuangleixing.setText(jinkuangleixing);
                            et_baozhiqi.setText(baozhiqi);
                            et_lieju.setText(lieju);
                            et_waizhangjiao.setText(waizhangjiao);
                            et_qianqingjiao.setText(qianqingjiao);
                            et_zhongxindian.setText(zhongxindian);
                            et_jinpiangongneng.setText(jinpiangongneng);
                            et_jingjiacaizhi.setText(jingjiacaizhi);
                            et_abeishu.setText(abeishu);
                            et_zhijing.setText(zhijing);
                            et_juli.setText(juli);

                            tygoods_presbyopic_page_two.setVisibility(View.VISIBLE);

                            break;

                        case 4:// 隐形眼镜类型
                            et_shiyongzhouqi.setText(shiyongzhouqi);
                            et_caizhi.setText(caizhi);
                            et_zhijing.setText(zhijing);
                            et_baozhuangleixing.setText(baozhuangleixing);
                            et_gongnengjingpian.setText(gongnengjingpian);
                            et_hanshuiliang.setText(hanshuiliang);
                            et_jihu.setText(jihu);
                            et_zhongxinhoudu.setText(zhongxinhoudu);
                            et_waiguan.setText(waiguan);
                            et_shengchanqiye.setText(shengchanqiye);
                            et_xukezheng.setText(xukezheng);
                            et_zhucezheng.setText(zhucezheng);
                            et_baozhiqi.setText(baozhiqi);
                            et_abeishu.setText(abeishu);

                            tygoods_contact_page_two.setVisibility(View.VISIBLE);

                            // 不 break，继续恢复护理液参数
                        case 5:// 护理液类型

                            // Reached directly for care solution and by fall-through from contact
                            // lenses, so both pages become visible again for pos 4.
                            et_guige.setText(guige);
                            et_gongneng.setText(gongneng);
                            et_chengfen.setText(chengfen);
                            et_baozhiqi.setText(baozhiqi);
                            et_shiyongfanwei.setText(shiyongfanwei);
                            et_yiliaozhenghao.setText(yiliaozhenghao);
                            et_xukezheng.setText(xukezheng);

                            tygoods_caresolution_page_two.setVisibility(View.VISIBLE);

                            break;
                        case 6:// 精品附件

                            et_mingcheng.setText(mingcheng);
                            et_xiaolei.setText(xiaolei);
                            et_gongneng.setText(gongneng);
                            et_baozhiqi.setText(baozhiqi);
                            et_chicun.setText(chicun);

                            tygoods_accessory_page_two.setVisibility(View.VISIBLE);

                            break;
                        default:
                            break;
                    }
                }


                break;

            case R.id.btn_select:
                finish();
                break;
            case R.id.ll_add_goods_photo:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                View dialogView1 = LinearLayout.inflate(this,R.layout.expensesdetil_dialog_layout,null);
                AlertDialog dialog1 = builder1.create();
                // A placeholder EditText is set before show() and replaced by setContentView once
                // the window exists. The first show() is what creates that window, so getWindow()
                // returns the one being resized.
                dialog1.setView(new EditText(this));
                dialog1.show();

                RadioButton btnPhoto1 = (RadioButton) dialogView1.findViewById(R.id.cb1_daiqueren);
                RadioButton btnCamera1 = (RadioButton) dialogView1.findViewById(R.id.cb3_daipeisong);

                // 设置点击摄像头和照片按钮点击事件
                btnPhoto1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toPhoto();
                        dialog1.dismiss();
                    }
                });

                btnCamera1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toCamera();
                        dialog1.dismiss();
                    }
                });

                WindowManager.LayoutParams wl1 = dialog1.getWindow().getAttributes();
                // The width is read from a y dimen and the height from an x dimen.
                wl1.width = ResourcesUtils.getDimen(R.dimen.y642);//设置宽高
                wl1.height = ResourcesUtils.getDimen(R.dimen.x580);
                dialog1.getWindow().setAttributes(wl1);
                dialog1.getWindow().setContentView(dialogView1);
                // Shown again after the content and size change so they take effect. A touch
                // outside this small chooser closes it.
                dialog1.show();
                //点击屏幕空白处可关闭弹窗
                dialog1.setCanceledOnTouchOutside(true);
                break;
            case R.id.btn_new_goods:
                // The popup closes before the dialog opens. The layout is inflated again on each
                // open, so every field starts empty and all view references below are replaced.
                mMyPopWindow.dismiss();
                //自定义对话框对象
                mDialog = new CustomDialog(context);

                mTongYongView = LinearLayout.inflate(context, R.layout.pop_new_goods, null);

                EditText editText = new EditText(context);
                // The same placeholder EditText and double show() pattern as the photo chooser:
                // show() first so the window exists, then the real layout is set.
                mDialog.setView(editText);
                mDialog.show();


                tvBrand = (EditText) mTongYongView.findViewById(R.id.tv_brand);
                tvCategory = (EditText) mTongYongView.findViewById(R.id.tv_category);
                tvModel = (EditText) mTongYongView.findViewById(R.id.tv_model);
                tvSeries = (EditText) mTongYongView.findViewById(R.id.tv_series);
                tvBuyingPrice = (EditText) mTongYongView.findViewById(R.id.tv_buying_price);
                tvTradePrice = (EditText) mTongYongView.findViewById(R.id.tv_trade_price);
                tvPrice = (EditText) mTongYongView.findViewById(R.id.tv_price);
                tvIntegral = (EditText) mTongYongView.findViewById(R.id.tv_integral);
                tvBatchNumber = (EditText) mTongYongView.findViewById(R.id.tv_batch_number);
                tv_zheshelv = (AppCompatTextView) mTongYongView.findViewById(R.id.tv_zheshelv);
                btn_cancel = (AppCompatButton) mTongYongView.findViewById(R.id.btn_cancel);
                ll_add_goods_photo_text = (LinearLayoutCompat) mTongYongView.findViewById(R.id.ll_add_goods_photo_text);
                img_photo = (AppCompatImageView) mTongYongView.findViewById(R.id.img_photo);
                ll_last_step = (LinearLayoutCompat) mTongYongView.findViewById(R.id.ll_last_step);
                ll_next_step = (LinearLayoutCompat) mTongYongView.findViewById(R.id.ll_next_step);
                ll_add_goods_photo = (LinearLayoutCompat) mTongYongView.findViewById(R.id.ll_add_goods_photo);
                view_one = (View) mTongYongView.findViewById(R.id.view_one);
                view_two = (View) mTongYongView.findViewById(R.id.view_two);
                view_three = (View) mTongYongView.findViewById(R.id.view_three);
                tv_info = (AppCompatTextView) mTongYongView.findViewById(R.id.tv_info);
                tv_detail_parameter = (AppCompatTextView) mTongYongView.findViewById(R.id.tv_detail_parameter);
                tv_photo = (AppCompatTextView) mTongYongView.findViewById(R.id.tv_photo);

                tygoods_page_one = (View) mTongYongView.findViewById(R.id.tygoods_page_one);
                tygoods_lens_page_two = (View) mTongYongView.findViewById(R.id.tygoods_lens_page_two);
                tygoods_frame_page_two = (View) mTongYongView.findViewById(R.id.tygoods_frame_page_two);
                tygoods_presbyopic_page_two = (View) mTongYongView.findViewById(R.id.tygoods_presbyopic_page_two);
                tygoods_contact_page_two = (View) mTongYongView.findViewById(R.id.tygoods_contact_page_two);
                tygoods_caresolution_page_two = (View) mTongYongView.findViewById(R.id.tygoods_caresolution_page_two);
                tygoods_accessory_page_two = (View) mTongYongView.findViewById(R.id.tygoods_accessory_page_two);
                tygoods_page_three = (View) mTongYongView.findViewById(R.id.tygoods_page_three);

                tv_next_step = (AppCompatTextView) mTongYongView.findViewById(R.id.tv_next_step);

                goods_recycler_view = (RecyclerView) mTongYongView.findViewById(R.id.goods_recycler_view);
                //限制金额的输入范围
                monBuyingPrice.setEditText(tvBuyingPrice);
                //小数的输入长度
                monBuyingPrice.setDigits(2);
                //监听输入变化
                tvBuyingPrice.addTextChangedListener(monBuyingPrice);

                //限制金额的输入范围
                monTradePrice.setEditText(tvTradePrice);
                //小数的输入长度
                monTradePrice.setDigits(2);
                //监听输入变化
                tvTradePrice.addTextChangedListener(monTradePrice);

                //限制金额的输入范围
                monPrice.setEditText(tvPrice);
                //小数的输入长度
                monPrice.setDigits(2);
                //监听输入变化
                tvPrice.addTextChangedListener(monPrice);

                //限制折射率的输入范围
                monZheshelv.setEditText(tvBatchNumber);
                //小数的输入长度
                monZheshelv.setDigits(3);
                // The refractive index input gets three decimal places and one integer digit,
                // where the three price inputs get two decimal places.
                monZheshelv.setIntLenth(1);
                //监听输入变化
                tvBatchNumber.addTextChangedListener(monZheshelv);



                // Category grid for the first step, four columns and scrolling vertically.
                // Choosing a cell is handled by the adapter.
                mGoodsSelectAdapter = new GoodsSelectAdapter(paperMenu, context);
                goods_recycler_view.setLayoutManager(new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false));
                goods_recycler_view.addItemDecoration(new SpaceItemDecoration(50, 100, 0, 50));
                goods_recycler_view.setAdapter(mGoodsSelectAdapter);

                // These dialog views route back to this onClick, so the step handling above
                // depends on these registrations.
                btn_cancel.setOnClickListener(this);
                ll_last_step.setOnClickListener(this);
                ll_next_step.setOnClickListener(this);
                ll_add_goods_photo.setOnClickListener(this);

                //获取dialog窗口的参数
                WindowManager.LayoutParams newparams = mDialog.getWindow().getAttributes();
                int width = ResourcesUtils.getDimen(R.dimen.y1562);
                int height = ResourcesUtils.getDimen(R.dimen.x965);
                newparams.width = width;//设置宽高
                newparams.height = height;
                mDialog.getWindow().setAttributes(newparams);
                mDialog.getWindow().setContentView(mTongYongView);
                // A touch outside does not close this dialog, so entries made over several steps
                // are not lost. Only the cancel button or finishing closes it.
                mDialog.show();
                //点击屏幕空白处不关闭弹窗
                mDialog.setCanceledOnTouchOutside(false);

                break;

            case R.id.bt:
                if (checkNum()){
                    toast(ResourcesUtils.getString(R.string.shangPinShuLiangBuNengXiaoYv0_));
                    return;
                }
                // Argument 1 for this button, 0 for the return goods button. Both go through the
                // same quantity check first.
                showHangDialog(1);
                break;
            case R.id.btn_diaobo:
                // The version check comes before the quantity check, so with padBateVersion 0 only
                // the tip dialog appears.
                if (padBateVersion == 0){
                    new DialogUtil().showTiShiDialog(context);
                    return;
                }
                if (checkNum()){
                    toast(ResourcesUtils.getString(R.string.shangPinShuLiangBuNengXiaoYv0_));
                    return;
                }
                // Marks the allot as a normal transfer, not a return, before the audit dialog
                // reads it.
                mAllotIsReturn = false;
                showAllotAuditDialog();
                break;

            //绑定售后
            case R.id.btn_bind_aftersale:
                openAfterSalePolicyPicker();
                break;

            case R.id.btn_baosun:
                // Any non-zero store_loss means the store does not allow loss reporting. This
                // check comes before the version and quantity checks.
                if (Application.getStore().getStore_loss() != 0){   //  判断门店是否允许报损
                    toast(getResources().getString(R.string.bao_shun_disabled));
                    return;
                }
                if (padBateVersion == 0){
                    new DialogUtil().showTiShiDialog(context);
                    return;
                }
                if (checkNum()){
                    toast(ResourcesUtils.getString(R.string.shangPinShuLiangBuNengXiaoYv0_));
                    return;
                }
                CreateQuestionGoods();
                break;

            case R.id.btn_tuihuo:
                if (padBateVersion == 0){
                    new DialogUtil().showTiShiDialog(context);
                    return;
                }
                if (checkNum()){
                    toast(ResourcesUtils.getString(R.string.shangPinShuLiangBuNengXiaoYv0_));
                    return;
                }
                showHangDialog(0);
                break;
            case R.id.ll_type:
                // Filter level 1 hides the brand and index tabs and clears every deeper list, so
                // nothing from a previous brand or index stays visible.
                index = 1;
                // The adapter is refreshed right after index changes, so its rows follow the new
                // filter level.
                mSaleSelectGoodsAdapter.notifyDataSetChanged();
                ll_brand.setVisibility(View.GONE);
                ll_index.setVisibility(View.GONE);
                showContactTable(false);
                mListTwo.clear();
                mListThree.clear();
                mListContact.clear();
                refreshFilterBar();
                break;
            case R.id.ll_brand:
                // Level 2 clears only the lists below brand. In the new flow it also clears the
                // brand, attribute and price range choices before reloading brands.
                index = 2;
                mSaleSelectGoodsAdapter.notifyDataSetChanged();
                ll_index.setVisibility(View.GONE);
                showContactTable(false);
                mListThree.clear();
                mListContact.clear();
                if (isNewFlow()) {
                    currentBrand = "";
                    currentAttrValue = "";
                    currentPriceRange = "";
                    mTvGoodsBrand.setText("");
                    loadBrandList();
                }
                refreshFilterBar();
                break;
            case R.id.ll_index:
                // Level 3 clears only the contact table data.
                index = 3;
                // 切换操作
                mSaleSelectGoodsAdapter.notifyDataSetChanged();
                showContactTable(false);
                mListContact.clear();
                if (isNewFlow()) {
                    // With no brand chosen yet, the brand list is loaded instead of products.
                    if (TextUtils.isEmpty(currentBrand)) {
                        loadBrandList();
                    } else {
                        // The old product list is cleared first, so results from the previous
                        // brand are not mixed with the new load.
                        mListThree.clear();
                        loadProductList();
                    }
                }
                refreshFilterBar();
                break;

            default:
                break;
        }
    }
}
