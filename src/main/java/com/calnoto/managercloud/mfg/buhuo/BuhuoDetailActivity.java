/*
 * Shows one buhuo document that arrives as a JSON intent extra, lists its goods, and lets the user
 * print it or stock it in by scanning. initData parses the extra into json; initView then attaches
 * the list adapter, fills the header and asks the presenter for the goods and the store record,
 * whose answers arrive in showBuhuoGoods and showsts. Stock-in fetches the document again through
 * getBuhuoBySao, and showBuhuoDateBySao opens a scan pop-up only when ity_operatPerson3 is "100".
 * Closing the pop-up triggers a refetch, and skipRukuOnRefresh stops that refetch from opening the
 * pop-up again.
 */
package com.calnoto.managercloud.mfg.buhuo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.common.GlobalConsts;
import com.calnoto.managercloud.model.goodsmanager.GoodsManagerModel;
import com.calnoto.managercloud.ui.sale.utils.GoodsSaoMaUtils;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.view.MyPopuwindow;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuhuoDetailActivity extends BaseMVPCompatActivity<BuhuoDetailContract.IBuhuoDetailPresenter, BuhuoDetailContract.IBuhuoDetailModel>
        implements BuhuoDetailContract.IBuhuoDetailView {
    /**
     * Shares buhuodetailList, which is cleared and refilled in place, so the adapter only needs
     * notifyDataSetChanged after each change.
     */
    private BuhuoDetailHistoryAdapter adapter;
    private List<GoodsBean> buhuodetailList = new ArrayList<>();
    /**
     * The current document: parsed from the intent extra, replaced by element 0 of every scan
     * result, and written to by showsts and the print branch, which add targetStore and bossname.
     */
    private JSONObject json;
    @BindView(R.id.tv_buhuodanhao)
    TextView tv_buhuodanhao;
    @BindView(R.id.tv_buhuolaiyuan)
    TextView tv_buhuolaiyuan;
    @BindView(R.id.tv_querenren)
    TextView tv_querenren;
    @BindView(R.id.tv_buhuoriqi)
    TextView tv_buhuoriqi;
    @BindView(R.id.tv_querenriqi)
    TextView tv_querenriqi;
    @BindView(butterknife.R.id.title)
    TextView tv_title;
    @BindView(R.id.tv_gongyingshang)
    TextView tv_gongyingshang;
    @BindView(R.id.tv_storename)
    EditText tv_storename;
    @BindView(R.id.tv_customer)
    EditText tv_customer;
    @BindView(R.id.tv_phone)
    EditText tv_phone;
    @BindView(R.id.tv_allnumber)
    EditText tv_allnumber;
    @BindView(R.id.tv_remark)
    EditText tv_remark;
    @BindView(R.id.back)
    ImageButton iv_back;
    @BindView(R.id.pull_refresh_listview)
    PullToRefreshListView pull_refresh_listview;
    @BindView(R.id.linaer_gongyingshang)
    LinearLayout linaer_gongyingshang;//供应商
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.bt_print_print)
    Button bt_buhuoprint;//打印
    @BindView(R.id.bt_print_ruku)
    Button bt_buhuoruku;//补货入库
    private MyPopuwindow popwindow;
    /**
     * Raw goods array from the last showBuhuoGoods; the print button does nothing until it is set.
     */
    private JSONArray goodsJsonArray = null;
    /**
     * Set true only by refreshFromSao just before it refetches, and read then reset by
     * showBuhuoDateBySao, so it affects exactly the next result; every fetch the user starts sets
     * it false first.
     */
    private boolean skipRukuOnRefresh = false;

    @Override
    public BasePresenter initPresenter() {
        return BuhuoDetailPresenter.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.purchace_detail_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The adapter is attached before setText and the goods request run, so showBuhuoGoods
        // always has an adapter to notify.
        initView();
        setText();
        // Goods are requested only when ity_id is present; otherwise the list stays empty.
        if (!TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(json, "ity_id", ""))) {
            mPresenter.getBuHuoGoods(StaticMethod.getNotEmptyKeyValue(json, "ity_id", ""));
        }
    }

    private void setText() {
        tv_title.setText(ResourcesUtils.getString(R.string.stringno25));
        if (json != null) {
            tv_buhuodanhao.setText(json.optString("ity_Number", ""));
            tv_buhuolaiyuan.setText(ResourcesUtils.getString(R.string.stringno26));
            tv_querenren.setText("");
            // ity_date is read with opt, so a numeric timestamp and a date string both reach
            // formatDateTime unchanged.
            tv_buhuoriqi.setText(formatDateTime(json.opt("ity_date")));
            tv_querenriqi.setText("");
            tv_allnumber.setText(json.optString("ity_operatPerson1", ""));
            tv_remark.setText(json.optString("ity_remark", ""));

            // "101" only relabels the stock-in button; the click handler allows stock-in only on
            // "100".
            if ("101".equals(json.optString("ity_operatPerson3", ""))) {
                bt_buhuoruku.setText(ResourcesUtils.getString(R.string.buhuostatus));
            }

            // The confirm date starts blank and is filled only when ity_operatTime2 has a value.
            String ity_operatTime2 = StaticMethod.getNotEmptyKeyValue(json, "ity_operatTime2", "");
            if (!TextUtils.isEmpty(ity_operatTime2)) {
                tv_querenriqi.setText(formatDateTime(ity_operatTime2));
            }
        }
        // This check sits outside the null test above, and the store record it requests arrives in
        // showsts.
        if (!TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(json, "ity_stsid", ""))) {
            mPresenter.getSts(StaticMethod.getNotEmptyKeyValue(json, "ity_stsid", ""));
        }
    }

    /**
     * 时间戳按 DateUtil.sdf2 格式化；日期字符串把 T 换成空格，并截取前 19 位
     */
    private static String formatDateTime(Object raw) {
        if (raw == null) {
            return "";
        }
        if (raw instanceof Number) {
            return DateUtil.sdf2.format(((Number) raw).longValue());
        }
        String s = raw.toString().trim();
        if (s.isEmpty()) {
            return "";
        }
        // A digit-only string is taken as milliseconds as well; an empty string never reaches this
        // check because of the test above.
        if (TextUtils.isDigitsOnly(s)) {
            try {
                // Too many digits for a long, for example 20 digits, throws here, falls through to
                // the string path, has no T to replace and is cut to its first 19 digits.
                return DateUtil.sdf2.format(Long.parseLong(s));
            } catch (NumberFormatException ignored) {
            }
        }
        // Every T is replaced, not only the date separator; an ISO value shaped like
        // yyyy-MM-ddTHH:mm:ss.SSS becomes yyyy-MM-dd HH:mm:ss after the cut to 19 characters.
        s = s.replace('T', ' ');
        return s.length() >= 19 ? s.substring(0, 19) : s;
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // If the extra is absent, empty or not valid JSON, json stays null and the failure is
            // only logged.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("json"))) {
                json = new JSONObject(getIntent().getStringExtra("json"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        adapter = new BuhuoDetailHistoryAdapter(this, buhuodetailList);
        pull_refresh_listview.setAdapter(adapter);
        // 禁用刷新
        pull_refresh_listview.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @OnClick({R.id.back, R.id.bt_print_print, R.id.bt_print_ruku})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_print_print:
                JSONObject fatherobj;
                try {
                    // fatherobj refers to the same object as json, so the puts below change the
                    // document kept by the activity as well.
                    if (goodsJsonArray != null) {
                        fatherobj = json;
                        // Writing targetStore back through getNotEmptyKeyValue gives it the
                        // default "" when it is missing, and targetStoreRemark takes the bossname
                        // value that showsts stored.
                        fatherobj.put("targetStore", StaticMethod.getNotEmptyKeyValue(fatherobj, "targetStore", ""));
                        fatherobj.put("targetStoreRemark", StaticMethod.getNotEmptyKeyValue(fatherobj, "bossname", ""));
                        JSONArray ivt_array = goodsJsonArray;
                        JSONObject gs = new JSONObject();
                        gs.put("ivtfather",fatherobj);

                        JSONArray jsonarray=new JSONArray();//商品明细列表
                        List<JSONObject> list = new ArrayList<>();
                        list.addAll( ChaiFenx.groupByFileds(ivt_array, "model_code", ",", ""));
                        for(int i=0;i<list.size();i++) {
                            String fileds=list.get(i).getString("model_code");
                            JSONArray ivt_arrays = list.get(i).getJSONArray(fileds);
                            for (int j = 0; j < ivt_arrays.length(); j++) {
                                // Rows without goodsCounts are left out of the printout; a kept
                                // row must also carry stock_type and goods_danjia, or getInt or
                                // getDouble throws and the catch drops the whole print.
                                if(ivt_arrays.getJSONObject(j).has("goodsCounts")) {
                                    GoodsBean goodsBean = CreateGoodsBean.parseData(ivt_arrays.getJSONObject(j), ivt_arrays.getJSONObject(j).getInt("stock_type"), AppUtils.getContext());
                                    goodsBean.setNum(ivt_arrays.getJSONObject(j).getInt("goodsCounts"));
                                    goodsBean.setPrice(ivt_arrays.getJSONObject(j).getDouble("goods_danjia"));
                                    // The result is cast to JSONObject and then given the two
                                    // frame aspect values read from the bean's own JSON, with ""
                                    // when one is missing.
                                    JSONObject gs_goods_Array = (JSONObject) GoodsManagerModel.parseGoodsJSON(goodsBean);
                                    String gt1 = StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "gframe_aspect_R", "");
                                    gs_goods_Array.put("gframe_aspect_R", gt1);
                                    String gt2 = StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "gframe_aspect_L", "");
                                    gs_goods_Array.put("gframe_aspect_L", gt2);
                                    jsonarray.put(gs_goods_Array);
                                }
                            }
                        }
                        gs.put("detail",jsonarray);

                        // The payload always carries these two keys as empty arrays next to
                        // ivtfather and detail.
                        gs.put("paymathod",new JSONArray());
                        gs.put("array",new JSONArray());
                        mPresenter.printBuhuo(gs);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case R.id.bt_print_ruku://补货入库
                try {
                    // getString throws when ity_operatPerson3 is missing; the catch then only
                    // logs, so neither the dialog nor the toast appears.
                    if (json != null && json.getString("ity_operatPerson3").equals("100")) {
                        showTishiDialog(0);
                    } else {
                        toast(ResourcesUtils.getString(R.string.buhuostatus));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void showTishiDialog(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = ResourcesUtils.getString(R.string.buhuoruku);
        builder.setTitle(message)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // Clears the flag so the result of this confirmed fetch is allowed to
                            // open the scan pop-up.
                            skipRukuOnRefresh = false;
                            // The request string is the fixed scan prefix followed by ity_uuid,
                            // the same form that refreshFromSao and printBuhuodan build.
                            mPresenter.getBuhuoBySao("http://api.vendor.example/bh?" + json.getString("ity_uuid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.stringno168), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setMessage("\n" + message + "?\n")
                .create().show();
    }

    /**
     * 扫到补货单二维码（路径为 /bh? 或字符串含 /bh?，大小写不敏感）时拉取补货单。
     */
    @Override
    protected void onChangeUserInfo(String name) {
        if (name == null) {
            return;
        }
        // Lowercasing makes the substring test ignore case, so a scan containing "/BH?" also
        // matches; the exact path test uses the original string.
        String lower = name.toLowerCase(Locale.ROOT);
        String path = GlobalConsts.qrPathOf(name);
        if ("/bh?".equals(path) || lower.contains("/bh?")) {
            skipRukuOnRefresh = false;
            // Passes the scan exactly as received, not the lowercased copy.
            mPresenter.getBuhuoBySao(name);
        }
    }

    @Override
    public void showsts(Object sts) {
        try {
            // sts is parsed from its string form; any missing key throws, and the catch leaves the
            // fields set so far in place.
            JSONObject op = new JSONObject(sts.toString());
            tv_gongyingshang.setText(op.getString("sts_remarks"));
            tv_storename.setText(op.getString("sts_remarks"));
            tv_customer.setText("");
            tv_phone.setText(op.getString("sts_tel"));
            // Storing these keys in json is what lets the print branch read targetStore and
            // bossname later.
            json.put("targetStore", op.getString("sts_remarks"));
            json.put("bossname", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showBuhuoGoods(Object goods) {
        try {
            // Reparsing the toString form accepts both a JSON string and a JSONArray;
            // showBuhuoDateBySao passes a JSONArray directly.
            JSONArray array = new JSONArray(goods.toString());
            goodsJsonArray = array;
            buhuodetailList.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonobject = array.getJSONObject(i);
                // stock_type takes precedence when present, otherwise goodsType is used, and a row
                // with neither gets type 0.
                int goodType = jsonobject.has("stock_type") ? jsonobject.optInt("stock_type", 0) : jsonobject.optInt("goodsType", 0);
                GoodsBean goodsBean = CreateGoodsBean.parseData(jsonobject, goodType,this);
                goodsBean.setJson(jsonobject);
                // A row without goodsCounts is listed with a quantity of 0.
                int num = jsonobject.optInt("goodsCounts", 0);
                goodsBean.setNum(num);
                buhuodetailList.add(goodsBean);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printBuhuodan(Object buhuo) {
        try {
            // The print carries the same prefix-plus-uuid string that the stock-in fetch uses; a
            // missing ity_uuid throws and no print is made.
            Application.repeatPrint(buhuo.toString(),"", ResourcesUtils.getString(R.string.buhuo), "http://api.vendor.example/bh?" + json.getString("ity_uuid"), 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showBuhuoDateBySao(Object result) {
        try {
            // The flag is read and reset before any parsing, so a parse failure cannot leave it
            // set for a later fetch.
            boolean fromRefresh = skipRukuOnRefresh;
            skipRukuOnRefresh = false;
            JSONArray array = new JSONArray(result.toString());
            // One array supplies both parts: element 0 becomes json, and every element, including
            // element 0, becomes a row in showBuhuoGoods.
            json = array.getJSONObject(0);
            // setText requests the store record again whenever the new document has ity_stsid.
            setText();
            showBuhuoGoods(array);
            // Only "100" opens the scan stock-in window, except on the refetch after it closes.
            // Any other state marks the button and shows the status toast.
            if (json.getString("ity_operatPerson3").equals("100")) {
                // Only a fetch that the user started opens the pop-up; the refetch after the
                // pop-up closes updates the screen without reopening it.
                if (!fromRefresh) {
                    buhuoruku(array.toString());
                }
            } else {
                bt_buhuoruku.setText(ResourcesUtils.getString(R.string.buhuostatus));
                toast(ResourcesUtils.getString(R.string.buhuostatus));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 补货入库：弹出扫码入库窗口
     */
    private void buhuoruku(String array) throws JSONException {
        JSONArray ja = new JSONArray(array);
        // Height is read first and passed before width, matching the MyPopuwindow argument order.
        int height = ResourcesUtils.getDimen(R.dimen.y1300);
        int width = ResourcesUtils.getDimen(R.dimen.x800);
        popwindow = new MyPopuwindow(this, R.layout.newsale_inband_pop_layout, height, width);
        // Closing the pop-up starts a refetch, so the header and list show the document as it is
        // after scanning.
        popwindow.setMyOnDismissListenerCallBack(new MyPopuwindow.MyOnDismissListenerCallBack() {
            @Override
            public void OnDismiss() {
                refreshFromSao();
            }
        });
        GoodsSaoMaUtils sao = new GoodsSaoMaUtils(BuhuoDetailActivity.this, popwindow, root, Application.getStoreId());
        sao.searchGoods(ja, false);
    }

    /**
     * 扫码入库弹窗关闭后重新拉取补货单详情。
     */
    private void refreshFromSao() {
        // When json or its uuid is missing, this returns before any fetch and leaves the flag
        // false.
        try {
            if (json == null) {
                return;
            }
            String uuid = StaticMethod.getNotEmptyKeyValue(json, "ity_uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                return;
            }
            // Set just before the request so the result that comes back updates the screen without
            // opening the pop-up again.
            skipRukuOnRefresh = true;
            mPresenter.getBuhuoBySao("http://api.vendor.example/bh?" + uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    public void getOrderBySao(String code,String name){
        // A scanned order code passes through the same /bh? check, so only matching codes trigger a
        // fetch.
        this.onChangeUserInfo(code);
    }

}
