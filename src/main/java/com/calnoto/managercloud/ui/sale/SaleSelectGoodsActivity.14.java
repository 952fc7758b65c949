package com.calnoto.managercloud.ui.sale;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.ui.aftersale.AfterSaleRepository;
import com.calnoto.managercloud.ui.sale.bean.DataListEvent;
import com.calnoto.managercloud.util.paymodel.PayJieSuan;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.frame.HtmlMailend;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.MathUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleSelectGoodsActivity extends BaseMVPCompatActivity<SaleSelectGoodsContract.SaleSelectGoodsPresenter, SaleSelectGoodsContract.SaleSelectGoodsModel>
        implements  SaleSelectGoodsContract.SaleSelectGoodsView, View.OnClickListener {

    /**
     * This list is static, so every instance of this screen shares it, and changes made during
     * checkout stay in it.
     */
    public static List<GoodsBean> dataList = new ArrayList<>();

    private double AllGoodsMoney;
    private String MoreDiscount;
    private String SubstractPrice;
    protected JSONArray array;
    private String optometryStr;
    private double allDiscount;
    private double goodsMoney;
    private double yikoujiaMoney;
    private double yikoujiaYHMonry;
    private double goodsOrder;
    private boolean mPayLaunching;
    private String ity_operatPerson2;
    private List<AfterSaleRepository.StoreTerm> mAfterSaleStoreTerms;
    private Map<String, String> mAfterSaleTemplateNames;
    private Map<String, String> mAfterSaleTemplateTypes;
    private TextView tv_aftersale_bound;
    private TextView tv_money;
    private TextView tv_number;
    private View_vip vip;
    private ArrayList<String> mSelectedPolicyIds;
    private ArrayList<String> mSelectedPolicyNames;
    private ArrayList<String> mSelectedCategories;
    private ArrayList<String> mSelectedTemplateCodes;
    private boolean mAfterSaleDetailLoading;
    private int i;

    private void Sale() {
        // 构建销售订单的主 JSON 对象
        JSONObject chukuJson = new JSONObject();
        try {
            chukuJson.put("status", 0); // 订单状态

            // 创建订单详细信息的 JSON 对象
            JSONObject ivtfatherJson = new JSONObject();
            Date date = Calendar.getInstance().getTime(); // 获取当前时间
            // The order number is the formatted date followed by 4 random characters, so two
            // orders in the same time unit differ only by those characters.
            ivtfatherJson.put("ity_Number", DateUtil.sdf5.format(date) + MathUtils.getRandomString(4)); // 设置订单号，日期+随机字符串
            if (vip == null) {
                ivtfatherJson.put("ity_saleid", ""); // 如果没有会员信息，销售ID为空
            } else {
                ivtfatherJson.put("ity_saleid", vip.getVip_id()); // 设置会员ID
            }
            ivtfatherJson.put("ity_uuid", StaticMethod.generateShortUUID(8)); // 设置唯一标识符
            ivtfatherJson.put("ity_date", date.getTime()); // 设置下单时间
            ivtfatherJson.put("ity_operatTime1", DateUtil.sdf2.format(date.getTime())); // 操作时间1
            ivtfatherJson.put("ity_operatTime3", ""); // 操作时间3
            ivtfatherJson.put("ity_type", 1); // 订单类型
            ivtfatherJson.put("ity_source", String.valueOf(AllGoodsMoney)); // 设置订单金额
            ivtfatherJson.put("ity_operatPerson3", 0); // 操作人员3
            // Removes the unit string from the count label so that only the number is sent.
            // processStatus below takes the same value.
            ivtfatherJson.put("ity_operatPerson1", tv_number.getText().toString().replace(ResourcesUtils.getString(R.string.jian), "")); // 商品件数
            ivtfatherJson.put("ity_operatPerson2", Application.getCurrentUserId()); // 操作人员2
            ivtfatherJson.put("ity_operatPersonId", Application.getCurrentUserId()); // 操作人员ID
            ivtfatherJson.put("ity_address", StaticMethod.getNotEmptyString(Application.getStore().getStore_address(), "")); // 门店地址
            if (vip == null) {
                ivtfatherJson.put("ity_tel", ""); // 如果没有会员信息，电话为空
            } else {
                ivtfatherJson.put("ity_tel", vip.getVip_tel()); // 设置会员电话
            }
            ivtfatherJson.put("store_id", Application.getStoreId()); // 设置门店ID
            if (TextUtils.isEmpty(optometryStr)) {
                ivtfatherJson.put("ity_targetid", ""); // 如果没有验光信息，设置为空
            } else {
                try {
                    // If the optometry string cannot be parsed, only ity_targetid is written and
                    // the two eye fields are left out.
                    JSONObject optometeyJson = new JSONObject(optometryStr);
                    ivtfatherJson.put("ity_targetid", optometeyJson.optString("optometry_id", "")); // 验光信息ID
                    ivtfatherJson.put("ity_zouwei_right", optometeyJson.optString("optometry_OA_right", "")); // 右眼数据
                    ivtfatherJson.put("ity_zouwei_left", optometeyJson.optString("optometry_OA_left", "")); // 左眼数据
                } catch (JSONException e) {
                    e.printStackTrace();
                    ivtfatherJson.put("ity_targetid", ""); // 如果解析失败，设置为空
                }
            }
            // The discount and the reduced price are sent together or not at all.
            if (!TextUtils.isEmpty(MoreDiscount)){
                ivtfatherJson.put("ity_mutil_discount", MoreDiscount); // 多重折扣
                ivtfatherJson.put("ity_mutil_disprice", SubstractPrice); // 减价
            }
            ivtfatherJson.put("ity_status", -1); // 订单状态
            ivtfatherJson.put("goods_detection", 0); // 商品检测
            ivtfatherJson.put("ity_glassesNum", 0); // 眼镜数量
            ivtfatherJson.put("ity_unpaidPrice", tv_money.getText().toString()); // 未付金额
            ivtfatherJson.put("ity_paidPrice", 0); // 已付金额
            ivtfatherJson.put("ity_logNumber", tv_money.getText().toString()); // 结算金额
            ivtfatherJson.put("orderPrice", goodsOrder); // 订单价格
            ivtfatherJson.put("processStatus", tv_number.getText().toString().replace(ResourcesUtils.getString(R.string.jian), "")); // 处理状态

            // 将订单详细信息添加到主 JSON 对象中
            chukuJson.put("ivtfather", ivtfatherJson);

            // 创建商品详细信息的数组
            JSONArray array = new JSONArray();
            for (int i = 0; i < dataList.size(); i++) {
                // 仅处理选中的商品
                if (dataList.get(i).getNum() > 0) {
                     // Fills in the current store id when the goods JSON has none. This writes
                     // into the bean inside the shared list, so the change outlasts this call.
                     if (TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(dataList.get(i).getJson(),"stock_storeId",""))){
                         dataList.get(i).getJson().put("stock_storeId",Application.getStoreId()); // 设置门店ID
                     }
                    if (Application.getStore().getZd_id()!=null){
                        // A missing stock_storeId reads as 0 here. When several items match the
                        // receiving store, the same fields are simply written again.
                        if (dataList.get(i).getJson().optInt("stock_storeId",0)==Application.getStore().getZd_id()){
                            ivtfatherJson.put("finished_detection", 0);
                            ivtfatherJson.put("goods_detection", 0);
                            ivtfatherJson.put("ity_shoukuanId",Application.getStore().getZd_id()); // 收款门店ID
                        }
                    }
                    if (dataList.get(i).getType()==5){
                        if (dataList.get(i).getJson().has("unicodearray")){
                            JSONArray unicodearray = (JSONArray) dataList.get(i).getJson().get("unicodearray");
                            if (unicodearray.length()>=1){
                                // Each code in unicodearray becomes its own detail row. The bean's
                                // uniCode is overwritten before each parse, so it is left holding
                                // the last code. A type-5 item whose array is empty adds no rows
                                // at all, even when its count is above zero.
                                for (int k = 0; k <unicodearray.length() ; k++) {
                                    dataList.get(i).setNumber_uniCode(unicodearray.getString(k));
                                    array.put((JSONObject) parseGoodsJSON(dataList.get(i))); // 解析商品信息，并添加到数组中
                                }
                            }
                        }else {
                            array.put((JSONObject) parseGoodsJSON(dataList.get(i))); // 解析商品信息，并添加到数组中
                        }
                    }else{
                        // Any single type-7 item flagged isVipModel marks the whole order. Items
                        // without the flag never reset it.
                        if (dataList.get(i).getType()==7&&dataList.get(i).getJson().optInt("isVipModel",0)==1){
                            ivtfatherJson.put("isVipModel", 1);
                        }
                         array.put((JSONObject) parseGoodsJSON(dataList.get(i))); // 解析商品信息，并添加到数组中
                    }

                }
            }

            // 将商品数组添加到主 JSON 对象中
            chukuJson.put("detail", array);
            chukuJson.put("paymathod", new JSONArray()); // 支付方式数组，空数组
            chukuJson.put("array", new JSONArray()); // 其他数组，空数组

            // 创建结算信息的 Bundle 对象
            Bundle bundle = new Bundle();
            JSONObject payMsgJson = new JSONObject();
            payMsgJson.put("chukuJson", chukuJson); // 添加销售订单 JSON
            payMsgJson.put("body", ResourcesUtils.getString(R.string.shangPinMiaoShu)); // 描述
            payMsgJson.put("subject", Application.getStore().getStore_name() + ResourcesUtils.getString(R.string.shangPinMiaoShu)); // 主题
            payMsgJson.put("paymoney", tv_money.getText().toString()); // 结算金额
            payMsgJson.put("stored_id", Application.getStoreId()); // 门店ID
            payMsgJson.put("targetid", Application.getStoreId()); // 目标ID
            payMsgJson.put("allDiscount", allDiscount); // 总折扣
            payMsgJson.put("yikoujiaMoney", yikoujiaMoney); // 一口价金额
            payMsgJson.put("yikoujiaYHMonry", yikoujiaYHMonry); // 一口价优惠金额
            // goodsMoney is sent only when both values match exactly; every other combination
            // sends AllGoodsMoney.
            if (yikoujiaMoney == -1 && allDiscount == 10) {
                payMsgJson.put("goodsMoney", goodsMoney);
            } else {
                payMsgJson.put("goodsMoney", AllGoodsMoney);
            }
            JSONArray aftersaleIds = new JSONArray();
            JSONArray aftersaleNames = new JSONArray();
            // Names are read by the same index as ids, so mSelectedPolicyNames must have at least
            // as many entries as mSelectedPolicyIds.
            for (int i = 0; i < mSelectedPolicyIds.size(); i++) {
                aftersaleIds.put(mSelectedPolicyIds.get(i));
                aftersaleNames.put(mSelectedPolicyNames.get(i));
            }
            payMsgJson.put("aftersale_policy_ids", aftersaleIds);
            payMsgJson.put("aftersale_policy_names", aftersaleNames);
            payMsgJson.put("aftersale_categories", new JSONArray(mSelectedCategories));
            payMsgJson.put("aftersale_template_codes", new JSONArray(mSelectedTemplateCodes));
            bundle.putString("payMsgJson", payMsgJson.toString()); // 将支付信息 JSON 对象添加到 Bundle 中
            bundle.putSerializable("vip", vip); // 添加会员信息
            bundle.putSerializable("optometry", optometryStr); // 添加验光信息

            // 防止重复启动结算页面
            if (mPayLaunching) {
                return;
            }
            mPayLaunching = true;
            // The event is posted sticky so the payment screen can still receive the goods list
            // after it starts. It carries the same static list that this method has just changed.
            EventBus.getDefault().postSticky(new DataListEvent(dataList)); // 发送结算数据
            bundle.putString("ity_operatPerson2", ity_operatPerson2);
            startActivityForResult(PayJieSuan.class, bundle, 256); // 启动结算页面

        } catch (JSONException e) {
            // JSON 异常处理
            e.printStackTrace();

            // 显示 Toast 提示结算数据异常
            toast("结算数据异常，请重试（" + e.getMessage() + "）");

            // 在后台线程中发送邮件通知
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HtmlMailend.senddefaultMail("营业异常处理", "" + e,
                            "alerts@mail.example",
                            HtmlMailend.UserName,
                            HtmlMailend.Password);
                }
            }).start();
        }
    }

    /**
     * Copies of the current selections are passed to the picker, so the picker does not work on
     * these lists directly. Customer name and phone are sent as "" when there is no member or the
     * value is empty.
     */
    private void openAfterSalePolicyPicker() {
        Bundle bundle = new Bundle();
        String customerName = "";
        String customerTel = "";
        if (vip != null) {
            if (!TextUtils.isEmpty(vip.getCustomer_name())) {
                customerName = vip.getCustomer_name();
            }
            if (!TextUtils.isEmpty(vip.getVip_tel())) {
                customerTel = vip.getVip_tel();
            }
        }
        bundle.putString("aftersale_extra_customer_name", customerName);
        bundle.putString("aftersale_extra_customer_tel", customerTel);
        bundle.putString("aftersale_extra_goods_summary", buildAfterSaleGoodsSummary());
        bundle.putStringArrayList("aftersale_extra_preselect_categories",
                buildAfterSalePreselectCategories());
        bundle.putStringArrayList("aftersale_extra_selected_categories",
                new ArrayList<>(mSelectedCategories));
        bundle.putStringArrayList("aftersale_extra_selected_template_codes",
                new ArrayList<>(mSelectedTemplateCodes));
        startActivityForResult(AfterSalePolicySelectActivity.class, bundle,
                768);
    }

    /**
     * With nothing selected the label is cleared and nothing is loaded. Otherwise it shows text
     * built from whatever has loaded so far and starts any lookups that are missing.
     */
    private void updateAfterSaleBoundText() {
        if (tv_aftersale_bound == null) return;
        int total = mSelectedCategories.size() + mSelectedTemplateCodes.size();
        if (total == 0) {
            tv_aftersale_bound.setText("");
        } else {
            tv_aftersale_bound.setText(buildAfterSaleDetailText());
            ensureAfterSaleDetailLoaded();
        }
    }

    /**
     * Builds one segment for each non-empty category and then one for each template code, with the
     * separator only between segments. A category without stored terms gets a default sentence,
     * and a template without a name shows its code.
     */
    private String buildAfterSaleDetailText() {
        StringBuilder detail = new StringBuilder();
        for (String category : mSelectedCategories) {
            if (TextUtils.isEmpty(category)) continue;
            if (detail.length() > 0) detail.append("  ｜  ");
            detail.append(AfterSaleRepository.categoryName(category)).append("：");
            String terms = findStoreTermsText(category);
            if (TextUtils.isEmpty(terms)) {
                terms = "已绑定基础售后保障";
            }
            detail.append(terms);
        }
        for (String templateCode : mSelectedTemplateCodes) {
            if (TextUtils.isEmpty(templateCode)) continue;
            if (detail.length() > 0) detail.append("  ｜  ");
            String name = mAfterSaleTemplateNames == null ? "" : mAfterSaleTemplateNames.get(templateCode);
            detail.append(getString(isVisitTemplate(templateCode)
                    ? R.string.aftersale_detail_visit_prefix
                    : R.string.aftersale_detail_warranty_prefix));
            detail.append(TextUtils.isEmpty(name) ? templateCode : name);
        }
        return detail.toString();
    }

    /**
     * The first term whose category matches wins. Line breaks become spaces so the label stays on
     * one line. A match with empty text returns "", and the caller then uses its default.
     */
    private String findStoreTermsText(String category) {
        if (mAfterSaleStoreTerms == null) return "";
        for (AfterSaleRepository.StoreTerm term : mAfterSaleStoreTerms) {
            if (term == null || !category.equals(term.category)) continue;
            return TextUtils.isEmpty(term.termsText)
                    ? ""
                    : term.termsText.replace("\r", " ").replace("\n", " ");
        }
        return "";
    }

    /**
     * Only the exact type "visit" counts. A missing map or an unknown code falls back to the
     * warranty prefix.
     */
    private boolean isVisitTemplate(String templateCode) {
        if (mAfterSaleTemplateTypes == null) return false;
        String type = mAfterSaleTemplateTypes.get(templateCode);
        return "visit".equals(type);
    }

    /**
     * Returns at once when both lookups are already loaded or a load is still running. Only the
     * lookups that are still null are requested. Each success callback redraws the label if its
     * kind of selection is not empty.
     */
    private void ensureAfterSaleDetailLoaded() {
        if (mAfterSaleStoreTerms != null && mAfterSaleTemplateNames != null) return;
        if (mAfterSaleDetailLoading) return;
        mAfterSaleDetailLoading = true;
        if (mAfterSaleStoreTerms == null) {
            AfterSaleRepository.storeTerms(new AfterSaleRepository.ResultCallback<List<AfterSaleRepository.StoreTerm>>() {
                @Override
                public void onSuccess(List<AfterSaleRepository.StoreTerm> data) {
                    mAfterSaleStoreTerms = data;
                    mAfterSaleDetailLoading = false;
                    if (!mSelectedCategories.isEmpty()) {
                        tv_aftersale_bound.setText(buildAfterSaleDetailText());
                    }
                }

                @Override
                public void onError(String message) {
                    mAfterSaleDetailLoading = false;
                }
            });
        }
        if (mAfterSaleTemplateNames == null) {
            AfterSaleRepository.templateList(new AfterSaleRepository.ResultCallback<List<AfterSaleRepository.TemplateInfo>>() {
                @Override
                public void onSuccess(List<AfterSaleRepository.TemplateInfo> data) {
                    mAfterSaleTemplateNames = AfterSaleRepository.buildTemplateMap(data);
                    mAfterSaleTemplateTypes = new HashMap<>();
                    if (data != null) {
                        for (AfterSaleRepository.TemplateInfo item : data) {
                            if (item == null || TextUtils.isEmpty(item.templateCode)) continue;
                            mAfterSaleTemplateTypes.put(item.templateCode, item.templateType);
                        }
                    }
                    if (!mSelectedTemplateCodes.isEmpty()) {
                        tv_aftersale_bound.setText(buildAfterSaleDetailText());
                    }
                }

                @Override
                public void onError(String message) {
                    // An empty map counts as loaded, so later calls do not retry. Names fall back
                    // to template codes, and because the types map stays null every template gets
                    // the warranty prefix.
                    mAfterSaleTemplateNames = new HashMap<>();
                }
            });
        }
    }

    /**
     * Skips null beans and those with a count of zero or less. For example, two lens items named A
     * and one frame item named B give "镜片：A×2；镜架：B×1".
     */
    private String buildAfterSaleGoodsSummary() {
        if (dataList == null || dataList.isEmpty()) return "";
        StringBuilder summary = new StringBuilder();
        for (GoodsBean bean : dataList) {
            if (bean == null) continue;
            int num = bean.getNum();
            if (num <= 0) continue;
            String name = bean.getGoods_pinming();
            if (TextUtils.isEmpty(name)) name = "未命名商品";
            if (summary.length() > 0) summary.append("；");
            summary.append(goodsTypeChineseName(bean.getType()))
                    .append("：")
                    .append(name)
                    .append("×")
                    .append(num);
        }
        return summary.toString();
    }

    /**
     * Keeps the first-seen order and drops duplicates. Unlike the summary, this also counts beans
     * whose count is zero. Types with no mapping are skipped.
     */
    private ArrayList<String> buildAfterSalePreselectCategories() {
        ArrayList<String> categories = new ArrayList<>();
        if (dataList == null) return categories;
        for (GoodsBean bean : dataList) {
            if (bean == null) continue;
            String category = mapGoodsTypeToAfterSaleCategory(bean.getType());
            if (TextUtils.isEmpty(category) || categories.contains(category)) continue;
            categories.add(category);
        }
        return categories;
    }

    /**
     * Several goods types share one category: 1 and 2 share one, and 3, 6 and 7 share another. Any
     * other type returns "" and is left out.
     */
    private String mapGoodsTypeToAfterSaleCategory(int type) {
        switch (type) {
            case 1:
            case 2:
                return "adult-frame";
            case 3:
            case 6:
            case 7:
                return "sun-accessory";
            case 4:
                return "readymade-presby";
            case 5:
                return "soft-contact-lens";
            default:
                return "";
        }
    }

    private String goodsTypeChineseName(int type) {
        switch (type) {
            case 1:
                return "镜片";
            case 2:
                return "镜架";
            case 3:
                return "太阳镜";
            case 4:
                return "成品";
            case 5:
                return "隐形眼镜";
            case 6:
                return "护理液";
            case 7:
                return "配件";
            default:
                return "其他";
        }
    }

    /**
     * Nothing is sent when there are no categories, even if template codes are selected. The order
     * JSON must carry both ity_id and ity_Number, otherwise the call returns quietly.
     */
    private void assignAfterSalePolicies(String chukuJsonStr, List<String> categories, List<String> templateCodes) {
        if (TextUtils.isEmpty(chukuJsonStr) || categories == null || categories.isEmpty()) return;
        try {
            JSONObject order = new JSONObject(chukuJsonStr).optJSONObject("ivtfather");
            if (order == null) return;
            String orderId = order.optString("ity_id", "");
            String orderNo = order.optString("ity_Number", "");
            if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(orderNo)) return;
            JSONObject assignJson = new JSONObject();
            assignJson.put("storeId", Application.getStoreId());
            assignJson.put("orderId", orderId);
            assignJson.put("orderNo", orderNo);
            assignJson.put("vipId", vip != null && vip.getVip_id() != null ? String.valueOf(vip.getVip_id()) : "");
            assignJson.put("vipTel", vip != null && vip.getVip_tel() != null ? vip.getVip_tel() : "");
            // Categories travel as one comma-joined string, for example
            // "adult-frame,soft-contact-lens".
            assignJson.put("category", TextUtils.join(",", categories));
            // The sale date is the device's current date at the moment of assigning, not the
            // order's ity_date.
            assignJson.put("saleDate", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
            assignJson.put("templateCodes", new JSONArray(templateCodes == null ? new ArrayList<String>() : templateCodes));
            new DWNet().loadNetPostUS("http://api.example/AfterSaleStore/assign", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object obj) {
                }

                @Override
                public void onError(Object obj) {
                    BaseActivity.toast("售后政策绑定失败，可稍后在售后工坊补绑");
                }
            }, assignJson, "assignAfterSale");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
