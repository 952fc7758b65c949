package com.calnoto.managercloud.ui.vip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.adapter.vip.FilterAdapter;
import com.calnoto.managercloud.adapter.vip.VipGridAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.vip.VipContract;
import com.calnoto.managercloud.model.vip.VipModel;
import com.calnoto.managercloud.presenter.vip.VipPresenter;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud.util.VipSearchUtils;
import com.calnoto.managercloud.util.paymodel.PayJieSuan;
import com.calnoto.managercloud.view.CustomProgressDialog;
import com.calnoto.managercloud.view.FlowRadioGroup;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.google.zxing.WriterException;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.MathUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.ToastUtils;
import com.selrilio.android.common.utils.ZXingUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends BaseMVPCompatActivity<VipContract.IVipPresenter, VipContract.IVipModel> implements VipContract.IVipView, PullToRefreshBase.OnRefreshListener2<GridView>, View.OnClickListener {
    private List<View_vip> viplist = new ArrayList<>();
    int PageNum = 0;
    private ImageButton back;
    private LinearLayout linear_addvip;/**添加会员*/
    private LinearLayout linear_send;
    private PullToRefreshGridView grid;
    private FlowRadioGroup rg_level;//会员等级
    private RadioButton rb_level_all,// 全部
            rb_level_vip1,// 一级
            rb_level_vip2,// 二级
            rb_level_vip3;// 三级
    private FlowRadioGroup rg_sex;//性别
    private RadioButton eb_sex_nan,// 男
            eb_sex_nv,// 女
            eb_sex_qita;// 其它
    private String WhereStr = "";
    private VipGridAdapter adapter;
    private AutoCompleteTextView search;
    private String ewm = "";
    private List<String> list = new ArrayList<>();
    private FilterAdapter<String> autoAdapter;
    //是否是选择会员
    public boolean isChooseVip=false;
    private android.widget.LinearLayout linear_tagfilter;
    private android.widget.TextView tv_tagfilter;
    private java.util.Set<Long> mFilterTagIds = new java.util.HashSet<>();
    private java.util.List<com.calnoto.managercloud.ui.vip.VipTagFilterDialog.TagItem> mTagCatalog = new java.util.ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.vip_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
        initListener();
        adapter = new VipGridAdapter(VipActivity.this, viplist);
        grid.setAdapter(adapter);
        reloadVip(PageNum);
        ewm = "https://member.example/member?store_id=" + Application.getStoreId();
    }

    @Override
    protected void initData() {
        super.initData();
        isChooseVip = getIntent().getBooleanExtra("chooseVIP", false);
    }
    private void initListener() {
        rg_level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_level_all.getId()) {
                    PageNum = 0;
                    if (rg_sex.getCheckedRadioButtonId() == eb_sex_nan.getId()) {
                        WhereStr = " customer_sex = 1 ";
                    } else if (rg_sex.getCheckedRadioButtonId() == eb_sex_nv.getId()) {
                        WhereStr = " customer_sex = 2 ";
                    } else if (rg_sex.getCheckedRadioButtonId() == eb_sex_qita.getId()) {
                        WhereStr = " customer_sex = 0 ";
                    } else if (rg_sex.getCheckedRadioButtonId() == -1) {
                        WhereStr = "";
                    }
                    reloadVip(PageNum);
                } else if (checkedId == rb_level_vip1.getId()) {
                    PageNum = 0;
                    if (rg_sex.getCheckedRadioButtonId() == eb_sex_nan.getId()) {
                        WhereStr = " customer_sex = 1 and vip_rank = 1";
                    } else if (rg_sex.getCheckedRadioButtonId() == eb_sex_nv.getId()) {
                        WhereStr = " customer_sex = 2 and vip_rank = 1";
                    } else if (rg_sex.getCheckedRadioButtonId() == eb_sex_qita.getId()) {
                        WhereStr = " customer_sex = 0 and vip_rank = 1";
                    } else if (rg_sex.getCheckedRadioButtonId() == -1) {
                        WhereStr = "  vip_rank = 1 ";
                    }
                    reloadVip(PageNum);
                } else if (checkedId == rb_level_vip2.getId()) {
                    PageNum = 0;
                    if (rg_sex.getCheckedRadioButtonId() == eb_sex_nan.getId()) {
                        WhereStr = " customer_sex = 1 and vip_rank = 2";
                    } else if (rg_sex.getCheckedRadioButtonId() == eb_sex_nv.getId()) {
                        WhereStr = " customer_sex = 2 and vip_rank = 2";
                    } else if (rg_sex.getCheckedRadioButtonId() == eb_sex_qita.getId()) {
                        WhereStr = " customer_sex = 0 and vip_rank = 2";
                    } else if (rg_sex.getCheckedRadioButtonId() == -1) {
                        WhereStr = "  vip_rank = 2 ";
                    }
                    reloadVip(PageNum);
                } else if (checkedId == rb_level_vip3.getId()) {
                    PageNum = 0;
                    if (rg_sex.getCheckedRadioButtonId() == eb_sex_nan.getId()) {
                        WhereStr = " customer_sex = 1 and vip_rank = 3";
                    } else if (rg_sex.getCheckedRadioButtonId() == eb_sex_nv.getId()) {
                        WhereStr = " customer_sex = 2 and vip_rank = 3";
                    } else if (rg_sex.getCheckedRadioButtonId() == eb_sex_qita.getId()) {
                        WhereStr = " customer_sex = 0 and vip_rank = 3";
                    } else if (rg_sex.getCheckedRadioButtonId() == -1) {
                        WhereStr = "  vip_rank = 3 ";
                    }
                    reloadVip(PageNum);
                }
            }
        });
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == eb_sex_nan.getId()) {
                    PageNum = 0;
                    if (rg_level.getCheckedRadioButtonId() == rb_level_all.getId()) {
                        WhereStr = " customer_sex = 1 ";
                    } else if (rg_level.getCheckedRadioButtonId() == rb_level_vip1.getId()) {
                        WhereStr = " customer_sex = 1 and vip_rank = 1";
                    } else if (rg_level.getCheckedRadioButtonId() == rb_level_vip2.getId()) {
                        WhereStr = " customer_sex = 1 and vip_rank = 2";
                    } else if (rg_level.getCheckedRadioButtonId() == rb_level_vip3.getId()) {
                        WhereStr = " customer_sex = 1 and vip_rank = 3";
                    }
                    reloadVip(PageNum);
                } else if (checkedId == eb_sex_nv.getId()) {
                    PageNum = 0;
                    if (rg_level.getCheckedRadioButtonId() == rb_level_all.getId()) {
                        WhereStr = " customer_sex = 2 ";
                    } else if (rg_level.getCheckedRadioButtonId() == rb_level_vip1.getId()) {
                        WhereStr = " customer_sex = 2 and vip_rank = 1";
                    } else if (rg_level.getCheckedRadioButtonId() == rb_level_vip2.getId()) {
                        WhereStr = " customer_sex = 2 and vip_rank = 2";
                    } else if (rg_level.getCheckedRadioButtonId() == rb_level_vip3.getId()) {
                        WhereStr = " customer_sex = 2 and vip_rank = 3";
                    }
                    reloadVip(PageNum);
                } else if (checkedId == eb_sex_qita.getId()) {
                    PageNum = 0;
                    if (rg_level.getCheckedRadioButtonId() == rb_level_all.getId()) {
                        WhereStr = " customer_sex = 0 ";
                    } else if (rg_level.getCheckedRadioButtonId() == rb_level_vip1.getId()) {
                        WhereStr = " customer_sex = 0 and vip_rank = 1";
                    } else if (rg_level.getCheckedRadioButtonId() == rb_level_vip2.getId()) {
                        WhereStr = " customer_sex = 0 and vip_rank = 2";
                    } else if (rg_level.getCheckedRadioButtonId() == rb_level_vip3.getId()) {
                        WhereStr = " customer_sex = 0 and vip_rank = 3";
                    }
                    reloadVip(PageNum);
                }
            }
        });
        search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PageNum = 0;
                String selected = ((TextView) view.findViewById(R.id.contentTextView)).getText().toString();
                int slash = selected.lastIndexOf('/');
                String tel = "";
                if (slash >= 0) {
                    tel = selected.substring(slash + 1).trim();
                }
                String name = slash > 0 ? selected.substring(0, slash).trim() : selected.trim();
                if (!TextUtils.isEmpty(tel)) {
                    WhereStr = " vip_tel = " + quoteSqlLiteral(tel);
                } else {
                    WhereStr = " customer_name = " + quoteSqlLiteral(name);
                }
                reloadVip(PageNum);
            }
        });
        linear_addvip.setOnClickListener(this);
        linear_send.setOnClickListener(this);
        linear_tagfilter.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private static String quoteSqlLiteral(String value) {
        return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
    }

    private void initView() {
        new ViewonTouch().ViewonTouch(findViewById(R.id.out),this);
        ((TextView)(findViewById(butterknife.R.id.title))).setText(ResourcesUtils.getString(R.string.huiYuanGuanLli));
        grid = findViewById(R.id.grid);

        rg_level = findViewById(R.id.rg_level);
        rb_level_all = findViewById(R.id.rb_level_all);
        rb_level_vip1 = findViewById(R.id.rb_level_vip1);
        rb_level_vip2 = findViewById(R.id.rb_level_vip2);
        rb_level_vip3 = findViewById(R.id.rb_level_vip3);

        rg_sex = findViewById(R.id.rg_sex);
        eb_sex_nan = findViewById(R.id.eb_sex_nan);
        eb_sex_nv = findViewById(R.id.eb_sex_nv);
        eb_sex_qita = findViewById(R.id.eb_sex_qita);

        linear_addvip = findViewById(R.id.linear_addvip);
        linear_send = findViewById(R.id.linear_send);
        linear_tagfilter = findViewById(R.id.linear_tagfilter);
        tv_tagfilter = findViewById(R.id.tv_tagfilter);
        back = findViewById(R.id.back);

        search = findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        search.setHint(ResourcesUtils.getString(R.string._qingShuRuXinXiPiPei_));
        grid.setMode(PullToRefreshBase.Mode.BOTH);
        grid.setOnRefreshListener(this);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString()) && s.toString().trim().length() >= 1) {
                    mPresenter.getPhoneForAuto(search.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public BasePresenter initPresenter() {
        return VipPresenter.newInstance();
    }

    @Override
    public void loadAllSuccess(Object data) {
        try {
            if (PageNum == 0) {
                viplist.clear();
            }
            JSONObject jsonObject = new JSONObject(data.toString());
            if (jsonObject.getString("code").equals("200")) {
                JSONArray array = jsonObject.getJSONArray("data").getJSONArray(0);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jj = array.getJSONObject(i);
                    viplist.add(JSON.parseObject(jj.toString(), View_vip.class));
                }
            } else if (jsonObject.getString("code").equals("201")) {
                toast(ResourcesUtils.getString(R.string.zanWuGengGuo));
            } else {
                toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
            }
            grid.onRefreshComplete();
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reloadVip(int pageNum) {
        PageNum = pageNum;
        mPresenter.loadVip(WhereStr, PageNum, mFilterTagIds);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        mFilterTagIds.clear();
        refreshTagFilterEntry();
        rg_sex.clearCheck();
        WhereStr = "";
        search.setText("");
        ((RadioButton) rg_level.getChildAt(0)).setChecked(true);
        reloadVip(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        reloadVip(++PageNum);
    }

    @Override
    public void emwsuccess(Object o) {
        try {
            JSONObject jsonObject = new JSONObject(o.toString());
            if (!jsonObject.has("data")) {
                ewm = "";
            } else {
                ewm = jsonObject.getString("data");
                ewm = ewm.replace("\\", "");
                JSONObject object = new JSONObject(ewm);
                ewm = object.getString("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.linear_addvip:/*添加会员*/
                if (!TextUtils.isEmpty(ewm)) {
                    showAddVipDialog();
                } else {
                    toast("新增会员二维码生成失败，请稍后重试");
                }
                break;
            case R.id.linear_send:
                toast(ResourcesUtils.getString(R.string.shangWeiKaiFang_kaiFaZhong));
                break;
            case R.id.linear_tagfilter:/*标签筛选*/
                showTagFilterDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 新增会员
     */
    public static boolean isShowVipEwm = false;
    private void showAddVipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VipActivity.this);
        View view = getLayoutInflater().inflate(R.layout.vip_addvip_dialog, null);
        ImageView img_ewm;
        final Dialog dialog = builder.create();
        ImageButton dialog_button_fanhui;
        ((AlertDialog)dialog).setView(new EditText(this));
        dialog.show();

        isShowVipEwm = true;
        img_ewm = view.findViewById(R.id.img_ewm);
        dialog_button_fanhui = view.findViewById(R.id.ibtn_dinghuofanhui);
        dialog_button_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Application.mPresentation!=null){
                    Application.mPresentation.backClientview();
                }
                dialog.dismiss();
                isShowVipEwm = false;
            }
        });
        Bitmap bitmap;
        try {
            bitmap = ZXingUtils.Create2DCode(ewm, 415, 415);
            if (bitmap != null) {
                img_ewm.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();

        int y834=ResourcesUtils.getDimen(R.dimen.y718);
        int x613=ResourcesUtils.getDimen(R.dimen.x513);

        params.width = y834;
        params.height = x613;

        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if(Application.mPresentation!=null){
                    Application.mPresentation.backClientview();
                }
                isShowVipEwm = false;
            }
        });
        if(Application.mPresentation!=null){
            Application.mPresentation.addClientview();
        }
    }

    @Override
    public void aotuSuccess(Object o) {
        if (o == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(o.toString());
            if (!"200".equals(jsonObject.optString("code", ""))) {
                return;
            }
            JSONArray array = VipSearchUtils.flattenRows(o.toString());
            if (array == null || array.length() == 0) {
                return;
            }
            list.clear();
            Set<String> seen = new LinkedHashSet<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String tel = VipSearchUtils.optString(item, "vip_tel");
                String name = VipSearchUtils.optString(item, "customer_name");
                String key = name + "\u0001" + tel;
                if (!seen.add(key)) {
                    continue;
                }
                list.add((TextUtils.isEmpty(name) ? ResourcesUtils.getString(R.string._niMing_) : name) + "/" + tel);
            }
            if (list.isEmpty()) {
                return;
            }
            autoAdapter = new FilterAdapter<>(this, list);
            search.setAdapter(autoAdapter);
            search.showDropDown();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void getOrderBySao(String code, String name) {

    }

    @Override
    protected void onChangeUserInfo(String data) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }
    public void chooseVip(final View_vip view_vip){
        new DialogUtil().showHangDialog(ResourcesUtils.getString(R.string._shiFouXuanZeCiHuiYuan_),VipActivity.this, new CommonCallback() {
            @Override
            public void onSuccess(Object t) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("vip",view_vip);
                intent.putExtras(bundle);
                setResult(0x7348,intent);
                VipActivity.this.finish();
            }

            @Override
            public void onFail(Object t) {

            }
        });

    }
    public final static int REQUEST_CODE = 0X100;
    public final static int GET_CODE = 0X101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == GET_CODE && data != null) {
            boolean isXianjin_cz = data.getBooleanExtra("cash", true);
            String payMsgJson = data.getStringExtra("printjson");
            View_vip vip = (View_vip) data.getSerializableExtra("vip");
            if (isXianjin_cz) {
                //网络通讯开始
                final CustomProgressDialog dissProgressDialog = new CustomProgressDialog(this);
                dissProgressDialog.show();
                JSONObject postParams = new JSONObject();
                try {
                    String datetime = DateUtil.sdf2.format(Calendar.getInstance().getTime());
                    JSONObject paymsgObj = new JSONObject(payMsgJson);
                    JSONArray arr_pay = paymsgObj.getJSONArray("payMathods");
                    JSONArray arrays = new JSONArray();
                    double hasPay = 0;
                    int payMathodInt = 0;
                    for (int i = 0; i < arr_pay.length(); i++) {
                        hasPay = new BigDecimal(String.valueOf(hasPay)).add(new BigDecimal(String.valueOf(arr_pay.getJSONObject(i).getDouble("payMoney")))).doubleValue();
                        payMathodInt = arr_pay.getJSONObject(i).getInt("payMathodInt");
                        JSONObject obj_lastpay = new JSONObject();
                        obj_lastpay.put("payM_orderType", 1);
                        obj_lastpay.put("payM_moneyStatus", -1);
                        obj_lastpay.put("payM_accountType", 1);
                        obj_lastpay.put("payM_price", "" + arr_pay.getJSONObject(i).getString("payMoney"));
                        obj_lastpay.put("payM_time", datetime);
                        obj_lastpay.put("payM_type", arr_pay.getJSONObject(i).getString("payMathodInt"));
                        obj_lastpay.put("store_id", paymsgObj.getString("stored_id"));
                        obj_lastpay.put("targetid", paymsgObj.getString("targetid"));
                    }
                    JSONObject upd_vip = new JSONObject();
                    JSONObject arrays_vip = new JSONObject();
                    JSONArray array = new JSONArray();
                    upd_vip.put("tb", "Vip");
                    upd_vip.put("opt", "upt");
                    upd_vip.put("ref", "#");
                    final double finalHasPay = hasPay;
                    arrays_vip.put("vip_yue", "vip_yue+" + finalHasPay);
                    arrays_vip.put("where", " " + "vip_id=" + vip.getVip_id());
                    array.put(arrays_vip);
                    upd_vip.put("array", array);
                    arrays.put(upd_vip);

                    JSONObject add_recharge = new JSONObject();
                    BigDecimal vip_yuenow = new BigDecimal(vip.getVip_yue()).add(new BigDecimal(String.valueOf(finalHasPay)));
                    // 充值后的会员余额
                    final double changeyue = vip_yuenow.doubleValue();

                    add_recharge.put("opt", "add");
                    add_recharge.put("tb", "VipRecharge");
                    add_recharge.put("ref", "#");
                    add_recharge.put("vip_id", vip.getVip_id());
                    add_recharge.put("vc_yuenow", changeyue);
                    add_recharge.put("vc_yuelast", vip.getVip_yue());
                    add_recharge.put("vc_jine", finalHasPay);
                    add_recharge.put("vc_time", datetime);
                    add_recharge.put("vc_status", 0);
                    add_recharge.put("vc_type", payMathodInt);
                    arrays.put(add_recharge);
                    postParams.put("arrays", arrays);
                    new DWNet().loadNetPostUS("http://api.example/android/apiBuild.do?", new IModel.AsyncCallback() {
                        @Override
                        public void onError(Object o) {
                            dissProgressDialog.dismiss();
                            toast(ResourcesUtils.getString(R.string.jieSuanShiBai));
                        }

                        @Override
                        public void onSuccess(Object o) {
                            dissProgressDialog.dismiss();
                            try {
                                JSONObject res = new JSONObject(o.toString());
                                if (res.getString("code").startsWith("20")) {
                                    reloadVip(PageNum);
                                    final String uuid = Application.generateShortUUID(8);
                                    JSONObject saveOutJson = new JSONObject();
                                    JSONObject ivtfatherobj = new JSONObject();
                                    ivtfatherobj.put("store_id", Application.getStoreId());
                                    ivtfatherobj.put("ity_saleid", vip.getCustomer_id());
                                    ivtfatherobj.put("ity_operatPerson2", Application.getCurrentUserId());
                                    ivtfatherobj.put("ity_date", datetime);
                                    ivtfatherobj.put("ity_type", 20);
                                    ivtfatherobj.put("ity_paidPrice", finalHasPay);
                                    ivtfatherobj.put("ity_unpaidPrice", 0.0);
                                    ivtfatherobj.put("ity_logNumber", finalHasPay);
                                    //判断传来参数的类型
                                    String paymode = arr_pay.getJSONObject(0).getString("payMathodName");
                                    if (ResourcesUtils.getString(R.string.xianJin).equals(paymode))
                                        ivtfatherobj.put("ity_operatTime3", 2);
                                    else if (ResourcesUtils.getString(R.string.zhiFuBao).equals(paymode))
                                        ivtfatherobj.put("ity_operatTime3", 3);
                                    else if (ResourcesUtils.getString(R.string.weiXin).equals(paymode))
                                        ivtfatherobj.put("ity_operatTime3", 4);
                                    else if (ResourcesUtils.getString(R.string.shuaKa).equals(paymode))
                                        ivtfatherobj.put("ity_operatTime3", 5);
                                    else if (ResourcesUtils.getString(R.string.qiTa).equals(paymode))
                                        ivtfatherobj.put("ity_operatTime3", 6);
                                    ivtfatherobj.put("ity_operatPerson3", 0);
                                    ivtfatherobj.put("ity_tel", vip.getCustomer_tel());
                                    ivtfatherobj.put("ity_uuid", uuid);
                                    ivtfatherobj.put("ity_glassesNum", vip.getCustomer_name());

                                    saveOutJson.put("ivtfather", ivtfatherobj);
                                    saveOutJson.put("detail", new JSONArray());
                                    saveOutJson.put("status", 1);
                                    saveOutJson.put("paymathod", new JSONArray());
                                    saveOutJson.put("array", new JSONArray());
                                    new DWNet().loadNetPostUS("http://api.example/android/saveOut.do", new IModel.AsyncCallback() {
                                        @Override
                                        public void onError(Object o) {
                                            toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                                        }

                                        @Override
                                        public void onSuccess(Object o) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(o.toString());
                                                if ("200".equals(jsonObject.getString("code"))) {
                                                    String number = jsonObject.getJSONArray("data").getJSONObject(0).getString("ity_Number");
                                                    JSONObject printObj = new JSONObject(payMsgJson);
                                                    printObj.put("ity_Number", number);
                                                    printObj.put("balance", changeyue);
                                                    new VipModel().printRechargeSuccess(printObj.toString(), vip, new CommonCallback() {
                                                        @Override
                                                        public void onSuccess(Object t) {
                                                            //打印订单
                                                            Application.dispatchHotReceipt(t.toString(), ResourcesUtils.getString(R.string.huiYuanChongZhi), "http://api.example/vip?" + uuid, 1);
                                                        }

                                                        @Override
                                                        public void onFail(Object t) {

                                                        }
                                                    });
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }, saveOutJson, 2);
                                    ToastUtils.show(ResourcesUtils.getString(R.string._chongZhiChengGong_));
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                    }, postParams, 2);
                } catch (JSONException e) {
                    toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
                    dissProgressDialog.dismiss();
                    e.printStackTrace();
                }
            } else {
                ToastUtils.show(ResourcesUtils.getString(R.string._chongZhiChengGong_));
                try {
                    JSONObject jsonObject = new JSONObject(payMsgJson);
                    uuid = jsonObject.getString("ity_uuid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new VipModel().printRechargeSuccess(payMsgJson, vip, new CommonCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        //打印订单
                        Application.dispatchHotReceipt(t.toString(), ResourcesUtils.getString(R.string.huiYuanChongZhi), "http://api.example/vip?" + uuid, 1);
                    }

                    @Override
                    public void onFail(Object t) {

                    }
                });

            }
        }
    }

    String uuid = "";
    /**
     * 打开会员标签筛选弹窗。先拉取本店实际使用过的标签目录，再交给 VipTagFilterDialog 展示。
     */
    private void showTagFilterDialog() {
        if (!mTagCatalog.isEmpty()) {
            VipTagFilterDialog.show(this, mTagCatalog, mFilterTagIds, mTagFilterListener);
            return;
        }
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("store_id", Application.getStoreId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final CustomProgressDialog dialog = new CustomProgressDialog(this);
        dialog.show();
        new DWNet().loadNetPostUS("http://api.example/android/findUsedVipTagCatalog.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                dialog.dismiss();
                String body = o == null ? "" : o.toString();
                if (isNoTagCatalogCode(body)) {
                    VipTagFilterDialog.showEmpty(VipActivity.this, ResourcesUtils.getString(R.string.benDianHuanMeiYouTieGuoBiaoQian));
                    return;
                }
                mTagCatalog = VipTagFilterDialog.parseCatalog(body);
                if (mTagCatalog.isEmpty()) {
                    toast(ResourcesUtils.getString(R.string.zanWuKeYongBiaoQian));
                    return;
                }
                VipTagFilterDialog.show(VipActivity.this, mTagCatalog, mFilterTagIds, mTagFilterListener);
            }

            @Override
            public void onError(Object o) {
                dialog.dismiss();
                toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
            }
        }, paramObj, "findUsedVipTagCatalog");
    }

    /**
     * 返回 code=201 表示本店还没有贴过标签；这属于业务空态，不能按网络错误提示。
     */
    private boolean isNoTagCatalogCode(String body) {
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        try {
            return "201".equals(new JSONObject(body).optString("code", ""));
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 标签筛选回调。确定后用选中的标签 ID 刷新列表；清空时按“无条件”列表重新加载。
     */
    private final VipTagFilterDialog.OnTagFilterListener mTagFilterListener = new VipTagFilterDialog.OnTagFilterListener() {
        @Override
        public void onConfirm(java.util.Set<Long> tagIds, java.util.List<String> tagNames) {
            if (tagIds == null || tagIds.isEmpty()) {
                clearTagFilter();
            } else {
                applyTagFilter(tagIds);
            }
        }
    };

    private void clearTagFilter() {
        if (mFilterTagIds.isEmpty()) {
            return;
        }
        mFilterTagIds.clear();
        refreshTagFilterEntry();
        viplist.clear();
        adapter.notifyDataSetChanged();
        reloadVip(0);
    }

    private void applyTagFilter(java.util.Set<Long> tagIds) {
        mFilterTagIds = new java.util.HashSet<>(tagIds);
        refreshTagFilterEntry();
        viplist.clear();
        adapter.notifyDataSetChanged();
        reloadVip(0);
    }

    private void refreshTagFilterEntry() {
        if (tv_tagfilter == null) {
            return;
        }
        String base = ResourcesUtils.getString(R.string.biaoQianShaiXuan);
        tv_tagfilter.setText(mFilterTagIds.isEmpty() ? base : base + "(" + mFilterTagIds.size() + ")");
    }


    /**
     * 弹出会员二维码，放大显示。
     * 二维码载荷 VIP_{storeId}_{vipId}。
     */
    public void showVipQrCode(View_vip vip) {
        if (vip == null || vip.getVip_id() == null) {
            toast(ResourcesUtils.getString(R.string.qingXuanZeHuiYuan));
            return;
        }
        String payload = "VIP_" + Application.getStoreId() + "_" + vip.getVip_id();
        View view = getLayoutInflater().inflate(R.layout.vip_addvip_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        ImageView img_ewm = view.findViewById(R.id.img_ewm);
        ImageButton btnClose = view.findViewById(R.id.ibtn_dinghuofanhui);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Application.mPresentation != null) {
                    Application.mPresentation.backClientview();
                }
                dialog.dismiss();
            }
        });
        try {
            Bitmap bitmap = ZXingUtils.Create2DCode(payload, 415, 415);
            if (bitmap != null) {
                img_ewm.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // 标注会员姓名与电话，便于与二维码对应
        TextView tvTitle = new TextView(this);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x28));
        tvTitle.setTextColor(Color.parseColor("#3B708E"));
        String tipName = TextUtils.isEmpty(vip.getCustomer_name()) ? ResourcesUtils.getString(R.string._niMing_) : vip.getCustomer_name();
        String tipTel = vip.getVip_tel() == null ? "" : vip.getVip_tel();
        tvTitle.setText(tipName + "  " + tipTel);
        ((LinearLayout) view).addView(tvTitle, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int y718 = ResourcesUtils.getDimen(R.dimen.y718);
        int x513 = ResourcesUtils.getDimen(R.dimen.x513);
        params.width = y718;
        params.height = x513;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (Application.mPresentation != null) {
                    Application.mPresentation.backClientview();
                }
            }
        });
        if (Application.mPresentation != null) {
            Application.mPresentation.addClientview();
        }
    }

    /**
     * 每个微信绑定二维码弹窗的私有状态。
     */
    private static final class WxBindQrHolder {
        View_vip vip;
        String gzhUrl = "";
        String mpDataUrl = "";
        String mpQrPath = "";
        boolean loaded = false;
        boolean loading = false;
        /** 0=公众号, 1=小程序 */
        int currentTab = 0;
        Dialog dialog;
        TextView tvSub;
        TextView tabGzh;
        TextView tabMp;
        ImageView ivQr;
        TextView tvState;
        ProgressBar pbLoading;
        TextView tvTip;
    }

    public void showVipWxBindQr(final View_vip vip) {
        if (vip == null || vip.getVip_id() == null) {
            toast(ResourcesUtils.getString(R.string.qingXuanZeHuiYuan));
            return;
        }
        final WxBindQrHolder h = new WxBindQrHolder();
        h.vip = vip;
        View view = getLayoutInflater().inflate(R.layout.dialog_vip_wx_bind, null);
        h.dialog = new AlertDialog.Builder(this).create();
        h.dialog.show();

        h.tvSub        = view.findViewById(R.id.tv_wx_bind_sub);
        h.tabGzh       = view.findViewById(R.id.tab_gzh);
        h.tabMp        = view.findViewById(R.id.tab_mp);
        h.ivQr         = view.findViewById(R.id.iv_bind_qr);
        h.tvState      = view.findViewById(R.id.tv_bind_state);
        h.pbLoading    = view.findViewById(R.id.pb_bind_qr);
        h.tvTip        = view.findViewById(R.id.tv_bind_tip);
        ImageButton ibtnClose = view.findViewById(R.id.ibtn_wx_bind_close);
        Button      btnRegen  = view.findViewById(R.id.btn_bind_regen);
        Button      btnClose  = view.findViewById(R.id.btn_bind_close);

        String nm = TextUtils.isEmpty(vip.getCustomer_name()) ? ResourcesUtils.getString(R.string._niMing_) : vip.getCustomer_name();
        String tel = vip.getVip_tel() == null ? "" : vip.getVip_tel();
        h.tvSub.setText(nm + "  " + tel + "\n" + ResourcesUtils.getString(R.string.saoMaBangDingWeiXin));

        // 初始化 tab 视觉，但不发请求
        h.loaded = false;
        h.loading = false;
        h.currentTab = 0;
        renderWxBindTab(h);

        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override public void onClick(View v) {
                h.currentTab = (v.getId() == R.id.tab_mp) ? 1 : 0;
                if (h.loaded || h.loading) {
                    renderWxBindTab(h);
                } else {
                    renderWxBindTab(h);
                    requestWxBindQr(h);
                }
            }
        };
        h.tabGzh.setOnClickListener(tabClick);
        h.tabMp.setOnClickListener(tabClick);

        btnRegen.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                requestWxBindQr(h);
            }
        });

        // 仅关闭弹窗，不还原 dialog 状态（loaded/loading 已在 holder 局部）
        View.OnClickListener closeClick = new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismissWxBindQr(h);
            }
        };
        ibtnClose.setOnClickListener(closeClick);
        btnClose.setOnClickListener(closeClick);

        h.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface d) {
                if (Application.mPresentation != null) Application.mPresentation.backClientview();
            }
        });

        WindowManager.LayoutParams params = h.dialog.getWindow().getAttributes();
        params.width  = ResourcesUtils.getDimen(R.dimen.y718);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        h.dialog.getWindow().setAttributes(params);
        h.dialog.getWindow().setContentView(view);
        h.dialog.show();
        h.dialog.setCanceledOnTouchOutside(true);
        if (Application.mPresentation != null) Application.mPresentation.addClientview();
    }

    /** 关闭绑定弹窗。Dialog 仍显示时直接 dismiss（触发 setOnDismissListener 回调还原客屏），已不显示时手动还原。*/
    private void dismissWxBindQr(WxBindQrHolder h) {
        if (h != null && h.dialog != null) {
            if (h.dialog.isShowing()) {
                h.dialog.dismiss();
            } else if (Application.mPresentation != null) {
                Application.mPresentation.backClientview();
            }
        }
    }

    /**
     * 回调入口的窗口存活检查：弹窗已不显示时，响应无需再展示。
     */
    private boolean isWxBindQrAlive(WxBindQrHolder h) {
        if (h == null || h.dialog == null) return false;
        if (!h.dialog.isShowing()) return false;
        return true;
    }

    private void renderWxBindTab(WxBindQrHolder h) {
        boolean isGzh = h.currentTab == 0;

        h.tabGzh.setBackgroundResource(isGzh ? R.drawable.as_bg_chip_selected : R.drawable.as_bg_chip_normal);
        h.tabGzh.setTextColor(isGzh ? 0xFFFFFFFF : ResourcesUtils.getColor(R.color.as_chip_text_normal));
        h.tabMp.setBackgroundResource(isGzh ? R.drawable.as_bg_chip_normal : R.drawable.as_bg_chip_selected);
        h.tabMp.setTextColor(isGzh ? ResourcesUtils.getColor(R.color.as_chip_text_normal) : 0xFFFFFFFF);

        setWxBindTabsEnabled(h, h.loaded);
        if (h.loading) return;
        if (!h.loaded) {
            h.ivQr.setImageDrawable(null);
            showWxBindState(h, ResourcesUtils.getString(R.string.dianJiShengChengErWeiMa));
            return;
        }
        if (isGzh) {
            renderWxBindGzhQr(h);
        } else {
            renderWxBindMiniAppQr(h);
        }
    }

    private void renderWxBindGzhQr(WxBindQrHolder h) {
        if (TextUtils.isEmpty(h.gzhUrl)) {
            h.ivQr.setImageDrawable(null);
            showWxBindState(h, ResourcesUtils.getString(R.string.erWeiMaShengChengShiBai));
            return;
        }
        h.tvState.setVisibility(View.GONE);
        h.pbLoading.setVisibility(View.GONE);
        Glide.with(this)
                .load(h.gzhUrl)
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override public boolean onLoadFailed(GlideException e, Object m, Target<Drawable> t, boolean fs) {
                        if (isWxBindQrAlive(h)) {
                            showWxBindState(h, ResourcesUtils.getString(R.string.erWeiMaShengChengShiBai));
                        }
                        return true;
                    }
                    @Override public boolean onResourceReady(Drawable r, Object m, Target<Drawable> t, DataSource s, boolean fs) {
                        if (isWxBindQrAlive(h)) {
                            h.tvState.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .into(h.ivQr);
    }

    private void renderWxBindMiniAppQr(WxBindQrHolder h) {
        if (!TextUtils.isEmpty(h.mpQrPath)) {
            renderWxBindMiniAppQrByUrl(h);
            return;
        }
        Bitmap bmp = decodeWxBindMiniAppQr(h.mpDataUrl);
        if (bmp == null) {
            h.ivQr.setImageDrawable(null);
            showWxBindState(h, ResourcesUtils.getString(R.string.xiaoChengXuMaBuKeYong));
        } else {
            h.tvState.setVisibility(View.GONE);
            h.pbLoading.setVisibility(View.GONE);
            h.ivQr.setImageBitmap(bmp);
        }
    }

    /** miniapp_qr_path 是相对路径，拼接接口主域得到绝对 URL 后交给 glide 加载。*/
    private void renderWxBindMiniAppQrByUrl(WxBindQrHolder h) {
        String url = "http://api.example" + h.mpQrPath;
        h.tvState.setVisibility(View.GONE);
        Glide.with(this)
                .load(url)
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override public boolean onLoadFailed(GlideException e, Object m, Target<Drawable> t, boolean fs) {
                        // 兜底：URL 加载失败 → 尝试 base64 data URL
                        if (!isWxBindQrAlive(h)) return false;
                        Bitmap bmp = decodeWxBindMiniAppQr(h.mpDataUrl);
                        if (bmp != null) {
                            h.tvState.setVisibility(View.GONE);
                            h.pbLoading.setVisibility(View.GONE);
                            h.ivQr.setImageBitmap(bmp);
                        } else {
                            h.ivQr.setImageDrawable(null);
                            showWxBindState(h, ResourcesUtils.getString(R.string.xiaoChengXuMaBuKeYong));
                        }
                        return true;
                    }
                    @Override public boolean onResourceReady(Drawable r, Object m, Target<Drawable> t, DataSource s, boolean fs) {
                        if (isWxBindQrAlive(h)) {
                            h.tvState.setVisibility(View.GONE);
                            h.pbLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .into(h.ivQr);
    }

    private Bitmap decodeWxBindMiniAppQr(String dataUrl) {
        if (TextUtils.isEmpty(dataUrl)) return null;
        try {
            String b64 = dataUrl;
            if (b64.startsWith("data:")) {
                int idx = b64.indexOf(',');
                if (idx > 0) b64 = b64.substring(idx + 1);
            }
            byte[] bytes = Base64.decode(b64, Base64.DEFAULT);
            if (bytes == null || bytes.length == 0) return null;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void setWxBindTabsEnabled(WxBindQrHolder h, boolean enabled) {
        float a = enabled ? 1f : 0.5f;
        h.tabGzh.setAlpha(a);
        h.tabMp.setAlpha(a);
    }

    private void showWxBindState(WxBindQrHolder h, String msg) {
        h.pbLoading.setVisibility(View.GONE);
        h.tvState.setText(msg);
        h.tvState.setVisibility(View.VISIBLE);
    }

    private void setWxBindLoading(WxBindQrHolder h, boolean v) {
        h.loading = v;
        if (v) {
            h.ivQr.setImageDrawable(null);
            h.tvState.setText(ResourcesUtils.getString(R.string.zhengZaiShengChengErWeiMa));
            h.tvState.setVisibility(View.VISIBLE);
            h.pbLoading.setVisibility(View.VISIBLE);
            setWxBindTabsEnabled(h, false);
        } else {
            h.pbLoading.setVisibility(View.GONE);
        }
    }

    private void requestWxBindQr(final WxBindQrHolder h) {
        if (h == null || h.vip == null || h.vip.getVip_id() == null) return;
        if (h.loading) return;
        setWxBindLoading(h, true);
        JSONObject param = new JSONObject();
        try {
            param.put("store_id", Application.getStoreId());
            param.put("vip_id", h.vip.getVip_id());
            param.put("staff_id", 0);
            param.put("mode", "bind");
            // 一次接口返回公众号 url + 小程序码，双 tab 切换无需二次请求
            param.put("qr_format", "url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.example/android/vipBindQr.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                setWxBindLoading(h, false);
                // 弹窗已关闭时直接丢弃响应。
                if (!isWxBindQrAlive(h)) return;
                try {
                    JSONObject json = new JSONObject(o == null ? "{}" : o.toString());
                    int code = DWNet.parseCode(json);
                    if (code != 200) {
                        failWxBindQr(h);
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    if (data == null) { failWxBindQr(h); return; }
                    h.gzhUrl    = data.optString("qr_url",     "");
                    h.mpDataUrl = data.optString("miniapp_qr", "");
                    h.mpQrPath  = data.optString("miniapp_qr_path", "");
                    boolean isDefault = "true".equals(String.valueOf(data.opt("is_default")))
                            || data.optInt("is_default", 0) == 1;
                    String tip = data.optString("tip", "");
                    if (isDefault && !TextUtils.isEmpty(tip)) {
                        h.tvTip.setText(tip);
                        h.tvTip.setVisibility(View.VISIBLE);
                    } else {
                        h.tvTip.setText("");
                        h.tvTip.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(h.gzhUrl)
                            && TextUtils.isEmpty(h.mpDataUrl)
                            && TextUtils.isEmpty(h.mpQrPath)) {
                        failWxBindQr(h);
                        return;
                    }
                    h.loaded = true;
                    renderWxBindTab(h);
                } catch (JSONException e) {
                    e.printStackTrace();
                    failWxBindQr(h);
                }
            }

            @Override
            public void onError(Object o) {
                setWxBindLoading(h, false);
                if (!isWxBindQrAlive(h)) return;
                failWxBindQr(h);
            }
        }, param, "");
    }

    /** 生成失败：清掉已加载标志，显示错误状态并禁用 tab。*/
    private void failWxBindQr(WxBindQrHolder h) {
        h.loaded = false;
        h.gzhUrl = "";
        h.mpDataUrl = "";
        h.ivQr.setImageDrawable(null);
        h.tvTip.setText("");
        h.tvTip.setVisibility(View.GONE);
        showWxBindState(h, ResourcesUtils.getString(R.string.erWeiMaShengChengShiBai));
        setWxBindTabsEnabled(h, false);
    }



    //会员充值
    public void ChongzhiYu(String paymoney, View_vip vip) {
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("isVip", "true");
            paramObj.put("paymoney",paymoney);
            paramObj.put("stored_id", Application.getStoreId());
            paramObj.put("targetid", Application.getStoreId());
            paramObj.put("body", ResourcesUtils.getString(R.string.shangPinMiaoShu));
            paramObj.put("subject", Application.getStore().getStore_name() + ResourcesUtils.getString(R.string.shangPinMiaoShu));
            paramObj.put("outTradeNo", DateUtil.sdf4.format(Calendar.getInstance().getTime())
                    + DateUtil.sdf5.format(Calendar.getInstance().getTime()) + MathUtils.getRandomString(4) + Application.generateShortUUID(8));
            Bundle bundle = new Bundle();
            bundle.putSerializable("vip",vip);
            bundle.putString("payMsgJson",paramObj.toString());
            bundle.putBoolean("supportCombinePay", false);
            startActivityForResult(PayJieSuan.class,bundle, VipActivity.REQUEST_CODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
