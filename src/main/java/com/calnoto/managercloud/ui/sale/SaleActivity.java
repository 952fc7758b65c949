/*
 * Runs the sale entry screen. The user types a phone number, the presenter's member search results
 * are grouped per customer, and a group is either applied at once or offered in a drop-down under
 * the phone field. The chosen group fills name, sex, balance, points, card number, relation
 * spinner, tags and optometry records. A grid of commodity categories is built from a switch
 * config, read first from shared preferences and then refreshed from the server. The public jump
 * methods open goods, package or optometry screens with the saved form, and non-cancelled results
 * clear it. Presenter callbacks (Vip200, Vip201, optsuccess, BigClasssuccess, tag callbacks) must
 * update shared fields such as vip, brvip, VIPARRAY, vip_type and isAdd before views are redrawn.
 */
package com.calnoto.managercloud.ui.sale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.adapter.sale.SetCommodityTypeAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.GlobalConsts;
import com.calnoto.managercloud.contract.sale.SaleContract;
import com.calnoto.managercloud.presenter.sale.SalePresenter;
import com.calnoto.managercloud.ui.matching.DingZhiAddActivity;
import com.calnoto.managercloud.ui.optomery.OptometryActivity;
import com.calnoto.managercloud.ui.optomery.OptometryDetailActivity;
import com.calnoto.managercloud.ui.optomery.OptometryRecordsActivity;
import com.calnoto.managercloud.ui.sale.utils.GoodsSaoMaUtils;
import com.calnoto.managercloud.ui.sale.utils.PhoneTextWatcher;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.util.JumpAllOrder;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud.util.VipSearchUtils;
import com.calnoto.managercloud.view.MyPopuwindow;
import com.calnoto.managercloud.view.TagFlowLayout;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.SharePFUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View side of the sale contract: presenter results arrive through the overridden callbacks below
 * and update the shared member fields, while clicks on the fixed buttons all go through the single
 * onClick switch.
 */
public class SaleActivity extends BaseMVPCompatActivity<SaleContract.ISalePresenter, SaleContract.ISaleModel>implements SaleContract.ISaleView,View.OnClickListener {

    /**
     * Intent extra keys read by applyIntentCustomer: the first carries a serialized View_vip, the
     * second only a phone number used when no usable member object is passed.
     */
    private static final String EXTRA_OPTOMETRY_VIP = "vip";
    private static final String EXTRA_OPTOMETRY_TEL = "opTel";

    //商品大类开关配置（缓存于 SharePF 的 "DataJSON"）
    public static JSONObject DataJSON;

    /**
     * Static handle to the most recently created instance, used by gotoOpt and the scan dialogs to
     * start activities; onDestroy clears it only if it still points at the instance being
     * destroyed.
     */
    public static Context contexts;

    private TagFlowLayout ll_vip_tags;
    private LinearLayout row_vip_tags;
    private Button btn_add_vip_tag;
    private TextView tv_vip_tag_count;

    private LinearLayout root;
    private EditText et_phone;
    private EditText et_name;
    private EditText et_remarks;
    private Spinner spin_vipguanxi;
    private RadioGroup rg_sex;
    private EditText et_yue;
    private EditText et_jifen;
    private EditText et_bianhao;
    private Button btn_addopt;
    private Button btn_addvip;
    private ImageView imagev_phone;
    private ImageView vip_rank;
    private ImageView optometry_records;
    private ImageView sale_records;
    private String sex;
    /**
     * Rows for the commodity grid, each map holding a "type" key and a "typeNumber" code;
     * SetCommodityType clears and rebuilds it before handing it to a new adapter.
     */
    private List<Map<String, String>> mList=new ArrayList<Map<String, String>>();
    private RadioButton rb_nan;
    private RadioButton rb_nv;
    private RadioButton rb_qita;
    /**
     * Member currently on screen; null when no customer is chosen, after clearCustomer, and before
     * any search result. setVip fills or creates it from the form before another screen is opened.
     */
    private View_vip vip;
    /**
     * JSON text of the member row being shown. refreshVip parses this field, not its argument, so
     * callers set it first; an empty value means a new customer.
     */
    private String vipStr;
    /**
     * True while the customer is new; refreshVip and Vip201 set it, addVipSuccess clears it, and
     * setVip uses it to decide whether to build a fresh View_vip.
     */
    private boolean isAdd;
    /**
     * Primary card row of the chosen group, preferring vip_type 0; balance, points and card number
     * shown on screen are read from it, and setVip attaches it to the outgoing vip.
     */
    private View_vip brvip;
    /**
     * Every row of the chosen member group, one per relation type; changeVipType picks the row
     * whose vip_type matches the relation spinner. clearCustomer resets it to null.
     */
    private JSONArray VIPARRAY;
    private GridView gridView;
    /**
     * False only while an "add optometry" search started from btn_addopt is in flight; Vip200 and
     * Vip201 then open the optometry screen instead of showing the drop-down. resetOneShotState
     * restores it.
     */
    private boolean isVipT=true;
    /**
     * Ids of the tags bound to the current member, index-aligned with mVipTagNames; both are
     * cleared together and filled by collectVipTags.
     */
    private final ArrayList<Long> mVipTagIds=new ArrayList<Long>();

    private final ArrayList<String> mVipTagNames=new ArrayList<String>();
    private MyPopuwindow popwindow;
    private LinearLayout vip_info;
    private RelativeLayout linear_bg;
    private Spinner spinner_yanguangjilu;
    private ImageView iv_gotoOpt;
    /**
     * Display labels (formatted optometry dates) for the optometry spinner; entry i describes
     * optjsonlist entry i, and optadapter reads this list directly.
     */
    private List<String> optlist=new ArrayList<>();
    /**
     * Optometry record objects in the same order as optlist; the selected one is copied into
     * optometryStr and opened by gotoOpt.
     */
    private List<com.alibaba.fastjson.JSONObject> optjsonlist=new ArrayList<>();
    private ArrayAdapter<String> optadapter;
    //会员关系列表：预置关系行，另加末行「其他」作为自定义关系入口
    private final List<String> guanxi=new ArrayList<>();
    //预置关系行数
    private static final int PRESET_RELATION_COUNT=5;
    //当前自定义关系文案（空表示未自定义，展示时回退为「其他」）
    private String customRelationLabel="";
    //会员搜索结果下拉框（锚定手机号输入框）
    private ListPopupWindow mVipDropDown;
    /**
     * Adapter of the member drop-down, created together with mVipDropDown in ensureVipDropDown and
     * reading mVipDropItems live.
     */
    private VipDropAdapter mVipDropAdapter;
    /** 自定义关系文案列开关 */
    private static final boolean VIP_RELATION_LABEL_COLUMN_READY=true;
    /** 会员关系选择日志 TAG */
    private static final String RELATION_LOG_TAG="VipRelation";
    /**
     * 最近一次本代码主动 setSelection 的位置；onItemSelected 收到该位置即视为程序化回调并忽略（命中即清零）。
     */
    private int mPendingProgrammaticSelection=-1;
    /** 程序化回调抑制位，超时后自动清除 */
    private boolean mSuppressRelationDialog=false;
    //关系行已变化，需重新设置 spinner adapter
    private boolean mRelationRowsDirty=false;
    //refreshVip 自动回填的姓名，用于区分用户手输的姓名
    private String mAutoFilledName="";
    //程序化设置姓名/手机号时屏蔽输入监听
    private boolean mSuppressNameWatcher=false;
    private boolean mSuppressPhoneWatcher=false;
    /**
     * Index of the chosen relation row, 0 to 4; setVip writes it into the vip, and changeVipType
     * matches it against vip_type of the group rows.
     */
    private int vip_type=0;
    /**
     * Set when the optometry screen returns (request 82). Vip200 then applies the first group
     * directly, and clearCustomer keeps the relation spinner and vip_type. clearCustomer also
     * resets it at its end, so it lasts for one clearing pass.
     */
    private boolean isopt=false;

    @Override
    public BasePresenter initPresenter() {
        return SalePresenter.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.salelayout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Stored first because gotoOpt and the static scan helpers start activities through this
        // handle.
        contexts=SaleActivity.this;
        ViewonTouch viewonTouch=new ViewonTouch();
        viewonTouch.ViewonTouch(findViewById(R.id.out),this);
        Application.loadPaySetting(true);//页面初始化时加载支付设置
        vip_info=findViewById(R.id.vip_info);
        linear_bg=findViewById(R.id.linear_bg);
        gridView=findViewById(R.id.GridView);
        sale_records=findViewById(R.id.sale_records);
        et_remarks=findViewById(R.id.et_remarks);
        imagev_phone=findViewById(R.id.imagev_phone);
        vip_rank=findViewById(R.id.vip_rank);
        optometry_records=findViewById(R.id.optometry_records);
        root=findViewById(R.id.root);
        et_phone=findViewById(R.id.et_phone);
        et_name=findViewById(R.id.et_name);
        spin_vipguanxi=findViewById(R.id.spin_vipguanxi);
        rg_sex=findViewById(R.id.rg_sex);
        et_yue=findViewById(R.id.et_yue);
        et_jifen=findViewById(R.id.et_jifen);
        et_bianhao=findViewById(R.id.et_bianhao);
        btn_addopt=findViewById(R.id.btn_addopt);
        btn_addvip=findViewById(R.id.btn_addvip);
        row_vip_tags=findViewById(R.id.row_vip_tags);
        ll_vip_tags=findViewById(R.id.ll_vip_tags);
        btn_add_vip_tag=findViewById(R.id.btn_add_vip_tag);
        tv_vip_tag_count=findViewById(R.id.tv_vip_tag_count);
        // Runs before any member is loaded, so the row shows the "choose member" placeholder and
        // the add-tag button is greyed out.
        renderVipTags();

        // Balance, points and card number are display-only; they are filled from brvip in
        // refreshVip and cleared in clearCustomer.
        et_yue.setEnabled(false);
        et_jifen.setEnabled(false);
        et_bianhao.setEnabled(false);

        spinner_yanguangjilu=findViewById(R.id.spinner_yanguangjilu);
        // The adapter is backed by optlist itself, so every change to that list is followed by
        // notifyDataSetChanged.
        optadapter = new ArrayAdapter<String>(this,R.layout.op_opter_spinner, optlist);
        spinner_yanguangjilu.setAdapter(optadapter);
        iv_gotoOpt=findViewById(R.id.iv_gotoOpt);
        // Order matters: guanxi must be filled before initListener builds RelationAdapter over it,
        // and applyIntentCustomer comes last because refreshVip and syncRelationSpinner need the
        // adapter and listeners in place.
        initGuanxiList();
        searchBigClass();
        initListener();
        applyIntentCustomer(getIntent());
        // Language version 0 picks one optometry icon, any other value the alternate one.
        if(getLanguageVersion()==0){
            optometry_records.setImageResource(R.drawable.ic_business_optometrie);
        }else{
            optometry_records.setImageResource(R.drawable.ic_business_optometriecheck);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent keeps later getIntent calls in step with the newest intent, and the customer
        // carried by it replaces whatever is on screen.
        super.onNewIntent(intent);
        setIntent(intent);
        applyIntentCustomer(intent);
    }

    /**
     * 根据 Intent 携带的会员信息回填 UI 与会员上下文：
     * extra「vip」为 View_vip 序列化对象时直接回填；否则仅有手机号 extra「opTel」时按手机号搜索。
     */
    private void applyIntentCustomer(Intent intent) {
        if(intent==null){
            return;
        }
        // Stays null when the extra is absent, of another type, or fails to deserialize; the
        // method then falls back to the phone-only branch.
        View_vip passVip=null;
        try {
            Serializable obj=intent.getSerializableExtra(EXTRA_OPTOMETRY_VIP);
            if(obj instanceof View_vip){
                passVip=(View_vip)obj;
            }
        } catch (Exception e) {
            Log.w("SaleActivity", "applyIntentCustomer: vip extra 解析失败，退回按手机号回填", e);
        }
        String opTel=intent.getStringExtra(EXTRA_OPTOMETRY_TEL);
        if(isVipObjectUsable(passVip)){
            // refreshVip switches on the sex string, and a switch on a null String throws
            // NullPointerException, so a missing sex defaults to "0", which is shown as the third
            // radio button.
            if(passVip.getCustomer_sex()==null){
                passVip.setCustomer_sex("0");
            }
            // Must be set before refreshVip, which parses this field rather than its argument.
            vipStr=com.alibaba.fastjson.JSON.toJSONString(passVip);
            // When the passed member carries no primary card, one is built from its own id,
            // balance, points and card number, so refreshVip can read getBr_vip() without a
            // separate lookup.
            View_vip br=passVip.getBr_vip();
            if(br==null){
                br=new View_vip();
                br.setVip_id(passVip.getVip_id());
                br.setVip_yue(passVip.getVip_yue());
                br.setVip_score(passVip.getVip_score());
                br.setVip_cardId(passVip.getVip_cardId());
            }
            // Points are shown with string concatenation, so a null score would appear as the text
            // "null"; zero is used instead.
            if(br.getVip_score()==null){
                br.setVip_score(0);
            }
            brvip=br;
            refreshVip(vipStr);
            // vip_tel is preferred, customer_tel is the fallback. The quiet setter keeps the phone
            // watcher from starting a search that would clear the member just applied.
            String telReady=passVip.getVip_tel();
            if(TextUtils.isEmpty(telReady)){
                telReady=passVip.getCustomer_tel();
            }
            if(!TextUtils.isEmpty(telReady)){
                setPhoneTextQuietly(telReady);
            }
        }else if(!TextUtils.isEmpty(opTel)){
            setPhoneTextQuietly(opTel);
            startVipSearchNow(opTel);
        }
    }

    /** 传入的 vip 是否可用（vip_id 或 customer_name 之一非空） */
    private boolean isVipObjectUsable(View_vip v){
        if(v==null){
            return false;
        }
        return v.getVip_id()!=null||!TextUtils.isEmpty(v.getCustomer_name());
    }
    /**
     * A non-empty argument shows the member parsed from the vipStr field and locks name and sex.
     * An empty argument switches to the new-customer state, with sex "0", cleared fields, no rank
     * icon and editable inputs.
     */
    private void refreshVip(String vipStr){
        if(!vipStr.equals("")){//出现会员卡时
            this.isAdd=false;
            vip= JSON.parseObject(this.vipStr, View_vip.class);
            //设置Vip_br
            vip.setBr_vip(brvip);
            //性别 男/女/其他
            switch(vip.getCustomer_sex()){//性别
                // Sex codes map to radio children out of order: "0" is child 2, "1" child 0, "2"
                // child 1. Any other code leaves the radio group and sex untouched.
                case "0":
                    sex="0";
                    ((RadioButton)rg_sex.getChildAt(2)).setChecked(true);
                    break;
                case "1":
                    ((RadioButton)rg_sex.getChildAt(0)).setChecked(true);
                    sex="1";
                    break;
                case "2":
                    sex="2";
                    ((RadioButton)rg_sex.getChildAt(1)).setChecked(true);
                    break;
            }
            //会员姓名
            setNameTextQuietly(vip.getCustomer_name());
            // Remembered so that Vip201 can tell a name filled in here from one the user typed,
            // and keep only the typed one.
            mAutoFilledName=vip.getCustomer_name()==null?"":vip.getCustomer_name();
            String telReady=vip.getVip_tel();
            if(!TextUtils.isEmpty(telReady)){
                setPhoneTextQuietly(telReady);
            }
            vip_rank.setBackground(getVipRankDrawable(vip.getVip_rank()));
            // Balance, points and card number come from the attached primary card row, not from
            // the relation row being shown.
            et_yue.setText(StaticMethod.getNotEmptyString(vip.getBr_vip().getVip_yue(),""));
            et_jifen.setText(vip.getBr_vip().getVip_score()+"");
            et_bianhao.setText(StaticMethod.getNotEmptyString(vip.getBr_vip().getVip_cardId(),""));
            et_remarks.setText(StaticMethod.getNotEmptyString(vip.getVip_remarks(),""));
            setVipEnable(false);//是否允许编辑用户信息
            // Moves the relation spinner to this member's relation or custom label without
            // triggering the selection handler's business logic.
            syncRelationSpinner(vip);
            // Tags and optometry records can only be requested with a member id. renderVipTags
            // draws the current lists at once, and onVipTagsLoaded and optsuccess replace them
            // when the presenter answers.
            if(vip.getVip_id()!=null){//设置会员验光记录
                renderVipTags();
                mPresenter.loadVipTags(String.valueOf(Application.getStoreId()),vip.getVip_id());
                mPresenter.StartSearchOpt(vip.getVip_id()+"");
            }else{//清空验光记录
                renderVipTags();
                clearOpt();
            }
        }else{//新顾客时
            // New customer: fields are emptied and unlocked. vipStr is not touched here because
            // callers already cleared or replaced it.
            this.isAdd=true;
            sex="0";
            ((RadioButton)rg_sex.getChildAt(2)).setChecked(true);
            setNameTextQuietly("");
            mAutoFilledName="";
            et_yue.setText("");
            et_jifen.setText("");
            et_bianhao.setText("");
            vip_rank.setBackground(null);
            setVipEnable(true);
            renderVipTags();
            clearOpt();
        }
    }

    /**
     * Empty or "1" gives the vip0 icon, "2" gives vip1, and any other rank returns null, which
     * clears the background when passed to setBackground.
     */
    public static Drawable getVipRankDrawable(String vipRank){
        if(TextUtils.isEmpty(vipRank)){
            return ResourcesUtils.getDrawable(R.drawable.vip0);
        }else{
            if("1".equals(vipRank)){
                return ResourcesUtils.getDrawable(R.drawable.vip0);
            }else if("2".equals(vipRank)){
                return ResourcesUtils.getDrawable(R.drawable.vip1);
            }else{
                return null;
            }
        }
    }

    /**
     * Only the name field and the sex group are toggled; phone, remarks and relation stay editable
     * in both states.
     */
    private void setVipEnable(boolean isenbleV) {
        et_name.setEnabled(isenbleV);
        rg_sex.setEnabled(isenbleV);
    }

    //初始化会员关系列表：预置行取自资源（不足时以序号补齐），最后一行「其他」为自定义关系入口
    private void initGuanxiList(){
        guanxi.clear();
        String[] presetGuanxi=ResourcesUtils.getStringArray(R.array.vip_guanxi);
        if(presetGuanxi!=null){
            for(int i=0;i<presetGuanxi.length&&i<PRESET_RELATION_COUNT;i++){
                guanxi.add(presetGuanxi[i]==null?"":presetGuanxi[i]);
            }
        }
        while(guanxi.size()<PRESET_RELATION_COUNT){
            guanxi.add(String.valueOf(guanxi.size()));
        }
        guanxi.add(ResourcesUtils.getString(R.string.vip_guanxi_add_other));
    }

    /**
     * Index of the custom relation row, which is 5 after initGuanxiList.
     */
    private int customRelationIndex(){
        return guanxi.size()-1;
    }

    /**
     * True only for the last row, and only when that row lies after the 5 preset rows.
     */
    private boolean isCustomRelationPosition(int position){
        return position>=PRESET_RELATION_COUNT&&position==customRelationIndex();
    }

    /**
     * 关系 Spinner 选中回调（用户操作 或 setSelection 触发）。
     * 位置等于最近一次程序化 setSelection 的位置时视为程序化回调，忽略并清零；
     * 抑制位生效期间的回调同样忽略；其余视为用户操作。
     */
    private void onRelationSelected(int position){
        // A match consumes exactly one callback; the pending value is reset so a later user pick
        // of the same row is handled normally.
        if(mPendingProgrammaticSelection==position){
            Log.d(RELATION_LOG_TAG,"onItemSelected position="+position
                    +" -> 程序化回调(位置比对命中)，消费并忽略；pending 清为 -1");
            mPendingProgrammaticSelection=-1;
            return;
        }
        if(mSuppressRelationDialog){
            Log.d(RELATION_LOG_TAG,"onItemSelected position="+position
                    +" -> 程序化残余回调(抑制位)，忽略；pending="+mPendingProgrammaticSelection);
            return;
        }
        Log.d(RELATION_LOG_TAG,"onItemSelected position="+position+" -> 用户操作，进入业务处理");
        // The custom row opens the label dialog; vip_type is not changed here and the dialog
        // buttons decide what follows.
        if(isCustomRelationPosition(position)){
            showCustomRelationDialog();
            return;
        }
        // Preset row: the custom slot reverts to "other", vip_type follows the row, changeVipType
        // shows the group row of that type (or a blank customer if none exists), and the spinner
        // is reselected because changeVipType may redraw it.
        if(position>=0&&position<PRESET_RELATION_COUNT){
            //选预置关系时复位自定义行
            resetCustomRelationSlot();
            vip_type=position;
            changeVipType(position);
            renderRelationRows(position);
        }
    }

    /**
     * 进入程序化设置区间：置抑制位，超时后自动清除。
     */
    private void suppressRelationCallback(){
        mSuppressRelationDialog=true;
        // Removing before posting restarts the 800 ms window, so repeated calls extend one timer
        // instead of stacking several.
        mVipSearchHandler.removeCallbacks(mReleaseRelationSuppression);
        mVipSearchHandler.postDelayed(mReleaseRelationSuppression,RELATION_SUPPRESS_TIMEOUT_MS);
    }

    /**
     * How long callbacks stay suppressed after a programmatic selection; the timer runs on
     * mVipSearchHandler and onDestroy removes it.
     */
    private static final long RELATION_SUPPRESS_TIMEOUT_MS=800L;

    private final Runnable mReleaseRelationSuppression=new Runnable(){
        @Override
        public void run(){
            mSuppressRelationDialog=false;
        }
    };

    /** 复位最后一行为「其他」 */
    private void resetCustomRelationSlot(){
        // Marks the rows dirty only when the slot text actually changes, so renderRelationRows
        // resets the adapter only when needed.
        customRelationLabel="";
        int slot=customRelationIndex();
        String fallback=ResourcesUtils.getString(R.string.vip_guanxi_add_other);
        if(slot>=0&&slot<guanxi.size()&&!fallback.equals(guanxi.get(slot))){
            guanxi.set(slot,fallback);
            mRelationRowsDirty=true;
        }
    }

    /**
     * The input is prefilled with the current custom label and limited to 20 characters. Confirm
     * passes the trimmed text to applyCustomRelation; the negative button and cancelling the
     * dialog both fall back to row 0.
     */
    private void showCustomRelationDialog(){
        EditText input=new EditText(SaleActivity.this);
        input.setSingleLine(true);
        input.setHint(ResourcesUtils.getString(R.string.vip_guanxi_dialog_hint));
        input.setText(TextUtils.isEmpty(customRelationLabel)?"":customRelationLabel);
        // Puts the cursor after the prefilled label so the user can append to it or delete it.
        input.setSelection(input.getText().length());
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        int pad=getResources().getDimensionPixelSize(R.dimen.x20);
        input.setPadding(pad,pad,pad,pad);
        new AlertDialog.Builder(SaleActivity.this)
                .setTitle(ResourcesUtils.getString(R.string.vip_guanxi_dialog_title))
                .setView(input)
                .setPositiveButton(ResourcesUtils.getString(com.dorvinix.printtest.R.string.queDing), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String typed=input.getText()==null?"":input.getText().toString().trim();
                        applyCustomRelation(typed);
                    }
                })
                .setNegativeButton(ResourcesUtils.getString(com.wp.printlibrary.R.string.qvXiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backToSelfRelation();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        backToSelfRelation();
                    }
                })
                .show();
    }

    /**
     * Empty text after trimming is treated like cancel. Otherwise the label is stored, written
     * into the last row and selected; vip_type keeps its previous value, and setVip sends the
     * label with the member.
     */
    private void applyCustomRelation(String label){
        if(TextUtils.isEmpty(label)){
            backToSelfRelation();
            return;
        }
        customRelationLabel=label;
        int slot=customRelationIndex();
        if(slot>=0&&slot<guanxi.size()&&!label.equals(guanxi.get(slot))){
            guanxi.set(slot,label);
            mRelationRowsDirty=true;
        }
        renderRelationRows(slot);
    }

    /**
     * Falls back to the first relation row: the custom slot is reset, vip_type becomes 0, and the
     * group row of type 0 is shown if a group is loaded.
     */
    private void backToSelfRelation(){
        resetCustomRelationSlot();
        vip_type=0;
        changeVipType(0);
        renderRelationRows(0);
    }

    /**
     * 把关系 Spinner 程序化选中到 position：关系行有变化时先重设 adapter，
     * 再 setSelection，并在下次布局后校正选中位置。
     */
    private void renderRelationRows(final int position){
        if(spin_vipguanxi==null){
            return;
        }
        // Suppression is armed at once so that callbacks arriving before the posted runnable are
        // ignored as well.
        suppressRelationCallback();
        // Out-of-range positions become -1; the posted runnable then only refreshes the adapter
        // and selects nothing.
        final int want=(position<0||position>=guanxi.size())?-1:position;
        // Deferred so that the adapter reset and selection happen after the events already queued
        // on the spinner.
        spin_vipguanxi.post(new Runnable(){
            @Override
            public void run(){
                if(spin_vipguanxi==null){
                    return;
                }
                suppressRelationCallback();
                // The adapter wraps guanxi itself, so setting it again redraws the changed rows.
                // The pending position is set first so that a selection callback at the wanted row
                // fired by the reset is consumed.
                if(mRelationRowsDirty&&mVipGuanxiAdapter!=null){
                    mPendingProgrammaticSelection=want;
                    spin_vipguanxi.setAdapter(mVipGuanxiAdapter);
                    mRelationRowsDirty=false;
                }
                if(want<0){
                    return;
                }
                mPendingProgrammaticSelection=want;
                // The second argument false selects without animation; the pending value lets
                // onRelationSelected drop the resulting callback.
                spin_vipguanxi.setSelection(want,false);
                attachRelationSelectionCorrection(want);
            }
        });
    }

    /**
     * Adds a one-shot layout listener: after the next layout pass, if the spinner shows a
     * different row than wanted, it is reselected under suppression. Example: want 5 with 6 rows
     * stays 5; with fewer rows it is clamped to the last index.
     */
    private void attachRelationSelectionCorrection(final int want){
        final Spinner target=spin_vipguanxi;
        if(target==null){
            return;
        }
        ViewTreeObserver vto=target.getViewTreeObserver();
        if(vto==null||!vto.isAlive()){
            return;
        }
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout(){
                ViewTreeObserver o=target.getViewTreeObserver();
                if(o.isAlive()){
                    // The listener removes itself first, so it runs for one layout pass only.
                    o.removeOnGlobalLayoutListener(this);
                }
                // Skips the correction if the spinner field now points at another view or the
                // relation list is empty.
                if(target!=spin_vipguanxi||guanxi.isEmpty()){
                    return;
                }
                int tgt=Math.min(want,guanxi.size()-1);
                if(spin_vipguanxi.getSelectedItemPosition()!=tgt){
                    //布局后选中项被拉回时补回目标位置
                    suppressRelationCallback();
                    mPendingProgrammaticSelection=tgt;
                    spin_vipguanxi.setSelection(tgt,false);
                }
            }
        });
    }

    /**
     * A stored custom label wins: it goes into the last row, which is then selected. Otherwise
     * vip_type is clamped to the presets, e.g. null or 7 becomes row 0, and the custom slot
     * reverts to "other".
     */
    private void syncRelationSpinner(View_vip vipData){
        if(vipData==null||spin_vipguanxi==null||mVipGuanxiAdapter==null){
            return;
        }
        String customLabel=vipData.getVip_relation_label();
        if(!TextUtils.isEmpty(customLabel)){
            customRelationLabel=customLabel;
            int slot=customRelationIndex();
            if(slot>=0&&slot<guanxi.size()&&!customLabel.equals(guanxi.get(slot))){
                guanxi.set(slot,customLabel);
                mRelationRowsDirty=true;
            }
            renderRelationRows(slot);
            return;
        }
        int safeType=(vipData.getVip_type()==null)?0:vipData.getVip_type();
        if(safeType<0||safeType>=PRESET_RELATION_COUNT){
            safeType=0;
        }
        resetCustomRelationSlot();
        renderRelationRows(safeType);
    }

    private void initListener() {
        sale_records.setOnClickListener(this);
        linear_bg.setOnClickListener(this);
        optometry_records.setOnClickListener(this);
        btn_addopt.setOnClickListener(this);
        btn_addvip.setOnClickListener(this);
        imagev_phone.setOnClickListener(this);
        btn_add_vip_tag.setOnClickListener(this);
        //回车立即搜索
        et_phone.setOnKeyListener(onKeyListener);
        //按下根布局时收起会员下拉
        if(root!=null){
            // Returns false so the touch still reaches the views below; only ACTION_DOWN hides the
            // member drop-down.
            root.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v,MotionEvent event){
                    if(event.getActionMasked()==MotionEvent.ACTION_DOWN){
                        dismissVipDropDown();
                    }
                    return false;
                }
            });
        }
        //姓名/备注失去焦点时收起会员下拉
        View.OnFocusChangeListener dismiss=new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view,boolean hasFocus){
                if(!hasFocus){
                    dismissVipDropDown();
                }
            }
        };
        et_name.setOnFocusChangeListener(dismiss);
        et_remarks.setOnFocusChangeListener(dismiss);
        //手机号输入监听：有效输入时防抖搜索会员，否则清空会员信息
        et_phone.addTextChangedListener(new PhoneTextWatcher(et_phone, "SaleActivity", new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if(mSuppressPhoneWatcher) {
                    return;
                }
                // The rank icon is cleared at once so a previous member's rank does not stay
                // visible while the new search runs.
                vip_rank.setBackground(null);
                scheduleVipSearch(result == null ? "" : result.toString());
            }

            @Override
            public void onFail(Object result) {
                if(mSuppressPhoneWatcher) {
                    return;
                }
                // Cancelling first stops a debounced search queued by earlier typing from
                // refilling the form after it is cleared.
                cancelPendingVipSearch();
                //清空关联 UI
                dismissVipDropDown();
                clearCustomer();
            }
        }));
        // Uses the same sex codes that refreshVip reads and setVip writes: "1" for rb_nan, "2" for
        // rb_nv, "0" for rb_qita.
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.rb_nan){
                    sex="1";
                }else if(checkedId==R.id.rb_nv){
                    sex="2";
                }else if(checkedId==R.id.rb_qita){
                    sex="0";
                }
            }
        });

        // Built here over the shared guanxi list; renderRelationRows re-applies it whenever rows
        // change.
        mVipGuanxiAdapter=new RelationAdapter(guanxi);
        spin_vipguanxi.setAdapter(mVipGuanxiAdapter);

        // optometryStr holds the JSON of the chosen record and is passed to the goods, package and
        // optometry screens; with nothing selected it becomes empty.
        spinner_yanguangjilu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                optometryStr=optjsonlist.get(i).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                optometryStr="";
            }
        });
        //关系 Spinner：按下时清除抑制，后续选中视为用户操作
        spin_vipguanxi.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v,MotionEvent event){
                if(event.getActionMasked()==MotionEvent.ACTION_DOWN){
                    mSuppressRelationDialog=false;
                    mPendingProgrammaticSelection=-1;
                }
                return false;
            }
        });
        spin_vipguanxi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                onRelationSelected(i);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        //跳转验光详情
        iv_gotoOpt.setOnClickListener(this);
    }


    /**
     * The literal "String" is the default passed to the lookup, so getting it back means no config
     * is cached. The grid is then built only when BigClasssuccess answers. With a cached config
     * the grid is built immediately and the server copy is still requested.
     */
    private void searchBigClass() {
        String json= (String) SharePFUtils.get(this, "DataJSON", "String");
        if("String".equals(json)){
            mPresenter.StartSearchBigClass();
        }else{
            try {
                // If the cached text fails to parse, DataJSON keeps its previous value and the
                // grid is skipped when that value is null.
                DataJSON=new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(DataJSON!=null){
                try {
                    SetCommodityType(DataJSON,0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mPresenter.StartSearchBigClass();
        }
    }

    /**
     * Type 1 lists all seven product categories regardless of config. Otherwise each *_status key
     * equal to "1" adds its category; JSONObject.get throws when a key is missing, which skips the
     * rest of the method. The "o1" flag then adds the add-goods tile with code 11.
     */
    private void SetCommodityType(JSONObject jDatastr,int type) throws JSONException {//根据商品类型 动态初始化商品类型
        mList.clear();
        if(type==1){
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "lens_status");//镜片
            map.put("typeNumber", "1");//镜片
            mList.add(map);
            Map<String, String> map2 = new HashMap<String, String>();
            map2.put("type", "frame_status");//镜架
            map2.put("typeNumber", "2");//镜架
            mList.add(map2);
            Map<String, String> map3 = new HashMap<String, String>();
            map3.put("type", "sun_status");//太阳镜
            map3.put("typeNumber", "3");//太阳镜
            mList.add(map3);
            Map<String, String> map4 = new HashMap<String, String>();
            map4.put("type", "presbyopic_status");//老花镜
            map4.put("typeNumber", "4");//老花镜
            mList.add(map4);
            Map<String, String> map5 = new HashMap<String, String>();
            map5.put("type", "contact_status");//隐形
            map5.put("typeNumber", "5");//隐形
            mList.add(map5);
            Map<String, String> map6 = new HashMap<String, String>();
            map6.put("type", "caresolution_status");//护理液
            map6.put("typeNumber", "6");//护理液
            mList.add(map6);
            Map<String, String> map7 = new HashMap<String, String>();
            map7.put("type", "accessory_status");//配件
            map7.put("typeNumber", "7");//配件
            mList.add(map7);
        }else{
            if(jDatastr.get("lens_status").toString().equals("1")){
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "lens_status");//镜片
                map.put("typeNumber", "1");//镜片
                mList.add(map);
            }
            if(jDatastr.get("frame_status").toString().equals("1")){
                Map<String, String> map2 = new HashMap<String, String>();
                map2.put("type", "frame_status");//镜架
                map2.put("typeNumber", "2");//镜架
                mList.add(map2);
            }
            if(jDatastr.get("sun_status").toString().equals("1")){
                Map<String, String> map3 = new HashMap<String, String>();
                map3.put("type", "sun_status");//太阳镜
                map3.put("typeNumber", "3");//太阳镜
                mList.add(map3);
            }
            if(jDatastr.get("presbyopic_status").toString().equals("1")){
                Map<String, String> map4 = new HashMap<String, String>();
                map4.put("type", "presbyopic_status");//老花镜
                map4.put("typeNumber", "4");//老花镜
                mList.add(map4);
            }
            if(jDatastr.get("contact_status").toString().equals("1")){
                Map<String, String> map5 = new HashMap<String, String>();
                map5.put("type", "contact_status");//隐形
                map5.put("typeNumber", "5");//隐形
                mList.add(map5);
            }
            if(jDatastr.get("caresolution_status").toString().equals("1")){
                Map<String, String> map6 = new HashMap<String, String>();
                map6.put("type", "caresolution_status");//护理液
                map6.put("typeNumber", "6");//护理液
                mList.add(map6);
            }
            if(jDatastr.get("accessory_status").toString().equals("1")){
                Map<String, String> map7 = new HashMap<String, String>();
                map7.put("type", "accessory_status");//配件
                map7.put("typeNumber", "7");//配件
                mList.add(map7);
            }
            // The add-goods switch is read from the static DataJSON through a helper that falls
            // back to an empty string.
            String status= StaticMethod.getNotEmptyKeyValue(DataJSON,"o1","");
            if(status.equals("1")){
                Map<String, String> map7 = new HashMap<String, String>();
                map7.put("type", "addGoods_status");//新增商品
                map7.put("typeNumber", "11");//新增商品
                mList.add(map7);
            }
        }
        // Package (8), shopcart (9) and Customfilm (10) are appended in both branches. Example:
        // config with only lens and frame on and o1 off gives codes 1, 2, 8, 9, 10, which is five
        // tiles in two rows.
        Map<String, String> map8 = new HashMap<String, String>();
        map8.put("type", "Package");//Package
        map8.put("typeNumber", "8");//Package
        mList.add(map8);
        Map<String, String> map9 = new HashMap<String, String>();
        map9.put("type", "shopcart");//shopcart
        map9.put("typeNumber", "9");//shopcart
        mList.add(map9);
        Map<String, String> map10 = new HashMap<String, String>();
        map10.put("type", "Customfilm");//Customfilm
        map10.put("typeNumber", "10");//Customfilm
        mList.add(map10);
        final SetCommodityTypeAdapter adapter = new SetCommodityTypeAdapter(this, mList);
        gridView.setAdapter(adapter);
        // Posted so that the layout math runs after the grid has a measured size.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                applyCommodityGridLayout(adapter, 0);
            }
        });
    }

    /**
     * 商品宫格布局：
     * 1) 固定 4 列；
     * 2) 格子高宽比固定（241:305）；
     * 3) 内容过高时收紧行距并按高度重算格子高度；
     * 4) 整体垂直居中，上下 padding 自动补齐。
     * 尺寸未就绪时最多重试 5 次。
     */
    private static final int GRID_COLS = 4;

    /**
     * Sizes the category tiles in four columns at a 241:305 height-to-width ratio. Example:
     * content width 1000, spacing 20 gives width (1000-60)/4 = 235 and height round(235*241/305) =
     * 186. For 5 tiles (2 rows) with a 40 gap, the content height is 412; a 600 px view gets 94 px
     * padding at top and bottom. A 380 px view uses the small gap of 10 and height (380-10)/2 =
     * 185, with no padding.
     */
    private void applyCommodityGridLayout(final SetCommodityTypeAdapter adapter, final int attempt) {
        int itemCount = adapter.getCount();
        if (itemCount == 0) {
            return;
        }
        int padH = gridView.getPaddingLeft() + gridView.getPaddingRight();
        int padV = gridView.getPaddingTop() + gridView.getPaddingBottom();
        int gridWidth = gridView.getWidth() - padH;
        int gridHeight = gridView.getHeight() - padV;
        // Before the first layout the size is zero; the method reposts itself up to 5 more times
        // and then gives up without changing the grid.
        if (gridWidth <= 0 || gridHeight <= 0) {
            if (attempt < 5) {
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        applyCommodityGridLayout(adapter, attempt + 1);
                    }
                });
            }
            return;
        }

        final int cols = GRID_COLS;
        // Rounds partial rows up, e.g. 5 tiles / 4 columns gives 2 rows.
        final int rows = (int) Math.ceil(itemCount / (double) cols);
        final int hSpacing = (int) getResources().getDimension(R.dimen.y20);
        int vSpacing = (int) getResources().getDimension(R.dimen.x40);
        final int compactGap = (int) getResources().getDimension(R.dimen.x10);
        int itemWidth = (gridWidth - hSpacing * (cols - 1)) / cols;
        int itemHeight = Math.round(itemWidth * 241f / 305f);

        int contentHeight = itemHeight * rows + vSpacing * (rows - 1);
        // The full view height is used here; the old top and bottom padding is replaced below
        // anyway.
        int availableHeight = gridView.getHeight();
        // Spacing is tightened only with more than one row; a single row that is too tall is left
        // at ratio height.
        if (rows > 1 && contentHeight > availableHeight) {
            vSpacing = compactGap;
            itemHeight = (availableHeight - vSpacing * (rows - 1)) / rows;
        }

        contentHeight = itemHeight * rows + vSpacing * (rows - 1);
        // Clamped at zero so an overflowing grid never gets negative padding.
        int verticalPadding = Math.max(0, (availableHeight - contentHeight) / 2);

        gridView.setHorizontalSpacing(hSpacing);
        gridView.setVerticalSpacing(vSpacing);
        gridView.setPadding(
                gridView.getPaddingLeft(),
                verticalPadding,
                gridView.getPaddingRight(),
                verticalPadding
        );
        // The adapter applies this height to each cell, and the notify call redraws the cells with
        // it.
        adapter.setCellHeight(itemHeight);
        adapter.notifyDataSetChanged();
    }

    public void jumpDingzhi() {
        startActivity(DingZhiAddActivity.class,new Intent());
    }

    /**
     * Opens the add-goods-series screen with an empty goods type extra; no member data is passed.
     */
    public void jumpToAddGoodsSeriseActivity(){
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putString("goodstype","");
        intent.putExtras(bundle);
        startActivity(SaleAddGoodsSeriseActivity.class,intent);
    }

    /**
     * The form is saved into vip only when the phone has at least 8 characters; otherwise vip is
     * passed as it stands, which may be null. Request code 8738 clears the form in
     * onActivityResult.
     */
    public void setPackage(){
        if(et_phone.getText().length()>=8){
            setVip();//只保存
        }
        Intent intent=new Intent(this,CombochoiceActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("optometry",optometryStr);
        bundle.putSerializable("vip",vip);
        intent.putExtras(bundle);
        startActivityForResult(intent,8738);
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    /**
     * Opens goods selection for a category code; iscahsier is sent as the "shopcart" flag. Request
     * 1314 clears the form on a non-cancelled return.
     */
    public void jump(int type, boolean iscahsier){
        if(et_phone.getText().length()>=8){
            setVip();//只保存
        }
        Intent intent=new Intent(this,SaleSelectGoodsActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        bundle.putBoolean("shopcart",iscahsier);
        bundle.putString("optometry",optometryStr);
        bundle.putSerializable("vip",vip);
        intent.putExtras(bundle);
        startActivityForResult(intent,1314);
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    /**
     * Same as the two-argument jump, plus a "data" string, which onChangeUserInfo fills with the
     * scanned text.
     */
    public void jump(int type, boolean iscahsier,String str){
        if(et_phone.getText().length()>=8){
            setVip();//只保存
        }
        Intent intent=new Intent(this,SaleSelectGoodsActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        bundle.putBoolean("shopcart",iscahsier);
        bundle.putString("optometry",optometryStr);
        bundle.putSerializable("vip",vip);
        bundle.putString("data",str);
        intent.putExtras(bundle);
        startActivityForResult(intent,1314);
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    /**
     * JSON of the optometry record chosen in the spinner, or empty when none is loaded; sent to
     * goods, package and optometry screens.
     */
    public String optometryStr;

    /**
     * A new customer, or no member at all, gets a fresh View_vip; a loaded member is overwritten
     * in place with the form values. Phone and remarks are each written to two fields. The
     * relation label is set to null when no custom label is chosen, so an older label on the
     * object is cleared.
     */
    private void setVip() {
        if(isAdd||vip==null){//如果是新顾客或者 vip是空
            vip=new View_vip();
        }
        vip.setIsadd(isAdd);
        vip.setCustomer_name(et_name.getText().toString());
        vip.setCustomer_sex(sex);
        vip.setCustomer_tel(et_phone.getText().toString());
        vip.setVip_tel(et_phone.getText().toString());
        vip.setVip_remarks(et_remarks.getText().toString());
        vip.setCustomer_remark(et_remarks.getText().toString());
        vip.setVip_type(vip_type);
        //自定义关系回写
        if(!TextUtils.isEmpty(customRelationLabel)){
            vip.setVip_relation_label(customRelationLabel);
        }else{
            vip.setVip_relation_label(null);
        }
        vip.setBr_vip(brvip);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than 0 (RESULT_CANCELED) from goods selection empties the phone and the
        // whole customer form.
        if(requestCode==1314&&resultCode!=0){//返回清空
            et_phone.setText("");
            clearCustomer();
        }
        // After the optometry screen the same phone is searched again; isopt makes Vip200 apply
        // the first matching group directly and keeps the relation row chosen before leaving.
        if(requestCode==82&&resultCode!=0){//将isopt状态设为true
            isopt=true;
            startVipSearchNow(et_phone.getText().toString());
        }
        if(requestCode==8738&&resultCode!=0){//返回清空
            et_phone.setText("");
            clearCustomer();
        }
    }
    /**
     * Returns the form to an empty new-customer state and drops member, group, tags and optometry
     * records. isopt is consumed here. Example: after optometry returns, applyVipRows calls this
     * with isopt set, vip_type survives, and changeVipType then re-shows the same relation.
     */
    private void clearCustomer() {
        //收起会员下拉
        dismissVipDropDown();
        //清空用户数据（性别 & 姓名 & 余额积分）
        setNameTextQuietly("");
        mAutoFilledName="";
        et_jifen.setText("");
        et_bianhao.setText("");
        et_yue.setText("");
        vip_rank.setBackground(null);
        clearOpt();
        ((RadioButton)rg_sex.getChildAt(2)).setChecked(true);
        et_remarks.setText("");
        mVipTagIds.clear();
        mVipTagNames.clear();
        vip=null;
        setVipEnable(true);
        renderVipTags();
        vipStr="";
        if(!isopt){
            vip_type=0;
            // Called directly instead of through renderRelationRows, so no pending position or
            // suppression is armed for this selection.
            spin_vipguanxi.setSelection(0,true);
        }

        VIPARRAY=null;
        isopt=false;
    }

    private void setNameTextQuietly(String name) {
        // try/finally makes sure the flag drops back even if setText throws, so later typing is
        // still observed.
        mSuppressNameWatcher=true;
        try {
            et_name.setText(name==null?"":name);
        } finally {
            mSuppressNameWatcher=false;
        }
    }

    private void setPhoneTextQuietly(String phone) {
        // Cancels any queued debounced search so that it cannot run after this programmatic fill
        // and replace the member.
        cancelPendingVipSearch();
        mSuppressPhoneWatcher=true;
        try {
            et_phone.setText(phone==null?"":phone);
            Editable e=et_phone.getText();
            if(e!=null) {//光标移到末尾
                // Moves the cursor to the end so further typing appends to the filled number.
                et_phone.setSelection(e.length());
            }
        } finally {
            mSuppressPhoneWatcher=false;
        }
    }


    /**
     * Hiding the row also empties it, so stale chips never reappear when it is shown again.
     */
    private void showVipTagRow(boolean show) {
        if(row_vip_tags==null) {
            return;
        }
        row_vip_tags.setVisibility(show ? View.VISIBLE : View.GONE);
        if(!show&&ll_vip_tags!=null) {
            ll_vip_tags.removeAllViews();
        }
    }

    private boolean hasVipForTag() {
        return vip != null && vip.getVip_id() != null;
    }

    /**
     * Skips entries with non-positive ids, empty names or ids already collected, keeping ids and
     * names index-aligned. Example: a tag listed in both sales_tags and aftersale_tags is kept
     * once, from the first array read.
     */
    private void collectVipTags(org.json.JSONArray array, List<Long> ids, List<String> names) {
        if(array==null) {
            return;
        }
        for(int i=0;i<array.length();i++) {
            JSONObject item=array.optJSONObject(i);
            if(item==null) {
                continue;
            }
            long tagId=item.optLong("tag_id",-1);
            String tagName=item.optString("tag_name","");
            if(tagId>0&&!TextUtils.isEmpty(tagName)&&!ids.contains(tagId)) {
                ids.add(tagId);
                names.add(tagName);
            }
        }
    }

    /**
     * Selected chips use the filled background with white text, others the outline background with
     * blue text; sizes come from dimension resources.
     */
    private TextView buildTagChip(String name, boolean checked) {
        TextView chip=new TextView(this);
        chip.setText(name);
        chip.setBackgroundResource(checked ? R.drawable.bg_tag_chip_selected : R.drawable.bg_tag_chip);
        chip.setTextColor(checked ? Color.WHITE : Color.parseColor("#31a3e1"));
        chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x28));
        chip.setSingleLine(true);
        chip.setGravity(Gravity.CENTER);
        int ph=getResources().getDimensionPixelSize(R.dimen.x14);
        int pv=getResources().getDimensionPixelSize(R.dimen.x8);
        chip.setPadding(ph, pv, ph, pv);
        chip.setClickable(true);
        return chip;
    }

    /** 渲染会员标签行：标题右侧数量 + 行内 Tag 样式展示，无标签或未选会员时给出占位文案 */
    private void renderVipTags() {
        if(ll_vip_tags==null) {
            return;
        }
        showVipTagRow(true);
        ll_vip_tags.removeAllViews();
        // Tags can be edited only for a member with an id, so the add button and the count follow
        // that check.
        boolean hasVip=hasVipForTag();
        if(btn_add_vip_tag!=null) {
            btn_add_vip_tag.setEnabled(hasVip);
            btn_add_vip_tag.setAlpha(hasVip ? 1.0f : 0.4f);
        }
        if(tv_vip_tag_count!=null) {
            if(hasVip) {
                tv_vip_tag_count.setVisibility(View.VISIBLE);
                tv_vip_tag_count.setText(getString(R.string.gongShuGe, mVipTagIds.size()));
            } else {
                tv_vip_tag_count.setVisibility(View.GONE);
            }
        }
        // Placeholder text: without a member it asks to choose one; with a member but no tags it
        // says there are none.
        if(mVipTagNames.isEmpty() || !hasVip) {
            TextView empty=new TextView(this);
            empty.setText(hasVip ? R.string.zanWuBiaoQian : R.string.qingXuanZeHuiYuan);
            empty.setTextColor(Color.parseColor("#9e9e9e"));
            empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x28));
            empty.setSingleLine(true);
            empty.setGravity(Gravity.CENTER_VERTICAL);
            ll_vip_tags.addView(empty, new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }
        int ml=getResources().getDimensionPixelSize(R.dimen.x8);
        int mv=getResources().getDimensionPixelSize(R.dimen.x6);
        for(String n:mVipTagNames) {
            TextView chip=buildTagChip(n, false);
            ViewGroup.MarginLayoutParams lp=new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin=ml;
            lp.rightMargin=ml;
            lp.topMargin=mv;
            lp.bottomMargin=mv;
            ll_vip_tags.addView(chip, lp);
        }
    }

    private void onAddVipTagClick() {
        // Checks for a member id before loading the store's tag catalog; the selection dialog
        // opens in onVipTagCatalogLoaded.
        if(vip==null||vip.getVip_id()==null) {
            toast(ResourcesUtils.getString(R.string.qingXuanZeHuiYuan));
            return;
        }
        mPresenter.loadVipTagCatalog(String.valueOf(Application.getStoreId()));
    }

    @Override
    public void onVipTagsLoaded(String response) {
        // Lists are emptied first, so an empty response or a parse error leaves the member showing
        // no tags.
        mVipTagIds.clear();
        mVipTagNames.clear();
        if(!TextUtils.isEmpty(response)) {
            try {
                JSONObject root=new JSONObject(response);
                collectVipTags(root.optJSONArray("sales_tags"), mVipTagIds, mVipTagNames);
                collectVipTags(root.optJSONArray("aftersale_tags"), mVipTagIds, mVipTagNames);
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        renderVipTags();
    }

    //不在目录中的已绑定标签所用的分组 id
    private static final long TAG_GROUP_UNAVAILABLE=-1L;

    /** 无 group_id 时分组为 0；status 为 -1 或 0 时视为禁用 */
    private void parseCatalogTags(org.json.JSONArray array, List<TagItem> all, List<Long> catalogIds) {
        if(array==null) {
            return;
        }
        for(int i=0;i<array.length();i++) {
            JSONObject item=array.optJSONObject(i);
            if(item==null) {
                continue;
            }
            long tagId=item.optLong("tag_id",-1);
            String tagName=item.optString("tag_name","");
            // catalogIds is shared across both arrays, so a tag seen in sales_tags is skipped in
            // aftersale_tags. A missing status means enabled.
            if(tagId<=0||TextUtils.isEmpty(tagName)||catalogIds.contains(tagId)) {
                continue;
            }
            catalogIds.add(tagId);
            long groupId=item.has("group_id") ? item.optLong("group_id",0) : 0;
            String groupName=item.optString("group_name","");
            boolean storeGroup=item.optInt("is_store",0)==1;
            boolean disabled=false;
            if(item.has("status")) {
                int status=item.optInt("status",1);
                disabled=status==-1||status==0;
            }
            all.add(new TagItem(tagId, tagName, groupId, groupName, storeGroup, disabled));
        }
    }

    /**
     * 标签选择弹窗：当前会员已绑定但不在目录中的标签以禁用项加入列表（默认勾选，不可再勾选）。
     */
    @Override
    public void onVipTagCatalogLoaded(String response) {
        final List<TagItem> all=new ArrayList<>();
        List<Long> catalogIds=new ArrayList<>();
        if(!TextUtils.isEmpty(response)) {
            try {
                JSONObject root=new JSONObject(response);
                parseCatalogTags(root.optJSONArray("sales_tags"), all, catalogIds);
                parseCatalogTags(root.optJSONArray("aftersale_tags"), all, catalogIds);
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        if(all.isEmpty()) {
            toast(ResourcesUtils.getString(R.string.zanWuKeYongBiaoQian));
            return;
        }
        // One checked flag per entry of all, at the same index; tags already bound to the member
        // start checked.
        final List<Boolean> dialogChecked=new ArrayList<>();
        for(TagItem item:all) {
            dialogChecked.add(mVipTagIds.contains(item.tagId));
        }
        String prohibitedName=ResourcesUtils.getString(R.string.buKeXuanBiaoQian);
        // Bound tags not in the catalog are appended as disabled, checked entries in group -1
        // named with the "not selectable" text. They can be unchecked, but once unchecked they
        // cannot be checked again.
        for(int i=0;i<mVipTagIds.size();i++) {
            Long boundId=mVipTagIds.get(i);
            boolean inCatalog=false;
            for(TagItem item:all) {
                if(item.tagId==boundId) {
                    inCatalog=true;
                    break;
                }
            }
            if(inCatalog) {
                continue;
            }
            // Falls back to the id as text if the names list is shorter than the ids list.
            String boundName=i<mVipTagNames.size() ? mVipTagNames.get(i) : String.valueOf(boundId);
            all.add(new TagItem(boundId, boundName, TAG_GROUP_UNAVAILABLE, prohibitedName, false, true));
            dialogChecked.add(true);
        }
        // Groups hold indexes into all, in order of first appearance. Example: group ids [3, 0, 3,
        // -1] give keys 3, 0, -1 with indexes {3:[0,2], 0:[1], -1:[3]}.
        LinkedHashMap<Long, ArrayList<Integer>> byGroup=new LinkedHashMap<>();
        LinkedHashMap<Long, String> groupNames=new LinkedHashMap<>();
        LinkedHashMap<Long, Boolean> groupStore=new LinkedHashMap<>();
        for(int i=0;i<all.size();i++) {
            TagItem item=all.get(i);
            ArrayList<Integer> list=byGroup.get(item.groupId);
            if(list==null) {
                list=new ArrayList<>();
                byGroup.put(item.groupId, list);
                groupNames.put(item.groupId, item.groupName);
                groupStore.put(item.groupId, item.storeGroup);
            }
            list.add(i);
        }
        final List<Long> groupKeys=new ArrayList<>(byGroup.keySet());
        final int totalGroups=groupKeys.size();

        final View dialogView=LayoutInflater.from(this).inflate(R.layout.dialog_vip_tag_select, null);
        final LinearLayout ll_nav=dialogView.findViewById(R.id.ll_vip_tag_nav);
        final TextView tv_groupTitle=dialogView.findViewById(R.id.tv_vip_tag_group_title);
        final TagFlowLayout fl_tagList=dialogView.findViewById(R.id.fl_vip_tag_list);
        final TextView tv_selectedSummary=dialogView.findViewById(R.id.tv_vip_tag_selected_summary);
        final LinearLayout ll_selectedTags=dialogView.findViewById(R.id.ll_vip_tag_selected);

        int groupMargin=getResources().getDimensionPixelSize(R.dimen.x16);
        int selectedMargin=getResources().getDimensionPixelSize(R.dimen.x20);

        final ArrayList<View> navRows=new ArrayList<>();
        for(int g=0;g<totalGroups;g++) {
            final long groupKey=groupKeys.get(g);
            View navItem=LayoutInflater.from(this).inflate(R.layout.item_vip_tag_nav, ll_nav, false);
            TextView tv_name=navItem.findViewById(R.id.tv_vip_tag_nav_name);
            TextView tv_count=navItem.findViewById(R.id.tv_vip_tag_nav_count);
            tv_name.setText(displayGroupName(groupNames.get(groupKey)));
            tv_count.setText(String.valueOf(byGroup.get(groupKey).size()));
            // The nav row's tag holds its group position, read back by its click listener.
            navItem.setTag(g);
            navRows.add(navItem);
            ll_nav.addView(navItem);
        }

        // One-element array so the listeners below can change the current group.
        final int[] currentGroup={0};
        // Redraws the middle column for the current group: title with group name and tag count,
        // then one chip per tag index.
        final Runnable renderCurrentGroup=new Runnable() {
            @Override
            public void run() {
                long key=groupKeys.get(currentGroup[0]);
                ArrayList<Integer> indexes=byGroup.get(key);
                tv_groupTitle.setText(getString(R.string.biaoQianZuTitleBar,
                        displayGroupName(groupNames.get(key)), indexes.size()));
                fl_tagList.removeAllViews();
                for(int idx:indexes) {
                    addTagChip(fl_tagList, idx, all, dialogChecked, groupMargin, selectedMargin);
                }
            }
        };

        // Clicking a chip in the selected bar unchecks that tag, rebuilds the bar, and redraws the
        // current group so the grid chip shows as unchecked too.
        final View.OnClickListener onSelectedTagClick=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int idx=(Integer) v.getTag();
                dialogChecked.set(idx, false);
                renderSelectedBar(ll_selectedTags, tv_selectedSummary, all, dialogChecked, this);
                renderCurrentGroup.run();
            }
        };
        // addTagChip finds this Runnable through the chip's parent tag and runs it after each
        // toggle to keep the selected bar in step.
        fl_tagList.setTag(new Runnable() {
            @Override
            public void run() {
                renderSelectedBar(ll_selectedTags, tv_selectedSummary, all, dialogChecked, onSelectedTagClick);
            }
        });

        for(int g=0;g<totalGroups;g++) {
            navRows.get(g).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentGroup[0]=(Integer) v.getTag();
                    highlightNavRow(navRows, groupKeys, groupStore, currentGroup[0]);
                    renderCurrentGroup.run();
                }
            });
        }

        // Opens on the first store group if one exists, else on the first group; all is non-empty
        // here, so there is at least one nav row.
        int defaultGroupIndex=0;
        for(int g=0;g<totalGroups;g++) {
            if(Boolean.TRUE.equals(groupStore.get(groupKeys.get(g)))) {
                defaultGroupIndex=g;
                break;
            }
        }
        // The simulated click highlights the row and draws its tags through the same path as a
        // user tap.
        navRows.get(defaultGroupIndex).performClick();

        renderSelectedBar(ll_selectedTags, tv_selectedSummary, all, dialogChecked, onSelectedTagClick);

        final AlertDialog dialog=new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();
        View.OnClickListener closeDialog=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialogView.findViewById(R.id.btn_vip_tag_cancel).setOnClickListener(closeDialog);
        dialogView.findViewById(R.id.btn_vip_tag_cancel_bottom).setOnClickListener(closeDialog);
        // Re-checks the member, since it may have been cleared while the dialog was open. All
        // checked ids are sent, including disabled out-of-catalog ones still checked;
        // onVipTagsSaved receives the result.
        dialogView.findViewById(R.id.btn_vip_tag_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vip==null||vip.getVip_id()==null) {
                    toast(ResourcesUtils.getString(R.string.qingXuanZeHuiYuan));
                    dialog.dismiss();
                    return;
                }
                ArrayList<Long> newTagIds=new ArrayList<>();
                for(int i=0;i<all.size();i++) {
                    if(dialogChecked.get(i)) {
                        newTagIds.add(all.get(i).tagId);
                    }
                }
                dialog.dismiss();
                mPresenter.saveVipTags(String.valueOf(Application.getStoreId()), vip.getVip_id(), newTagIds);
            }
        });
        dialog.show();
        // Window settings are applied after show, when the window exists; they make the dialog
        // full screen with a transparent background so the layout draws its own frame.
        if(dialog.getWindow()!=null){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * A disabled chip is drawn grey over its checked or unchecked look. A click flips the flag at
     * the index stored in the chip's tag, except that a disabled tag cannot be turned back on,
     * then runs the refresh Runnable kept on the parent.
     */
    private void addTagChip(TagFlowLayout parent, final int index, final List<TagItem> all,
                            final List<Boolean> dialogChecked, int groupMargin, int selectedMargin) {
        TagItem item=all.get(index);
        TextView chip=buildTagChip(item.tagName, dialogChecked.get(index));
        if(item.disabled) {
            chip.setBackgroundResource(R.drawable.bg_tag_chip_disabled);
            chip.setTextColor(Color.parseColor("#9e9e9e"));
        }
        chip.setTag(index);
        ViewGroup.MarginLayoutParams lp=new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin=groupMargin;
        lp.rightMargin=selectedMargin;
        lp.topMargin=selectedMargin/2;
        parent.addView(chip, lp);
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i=(Integer) v.getTag();
                boolean next=!dialogChecked.get(i);
                if(all.get(i).disabled&&next){
                    return;
                }
                dialogChecked.set(i, next);
                applyTagChipState((TextView) v, next);
                Object refresh=((View) v.getParent()).getTag();
                if(refresh instanceof Runnable) {
                    ((Runnable) refresh).run();
                }
            }
        });
    }

    /**
     * Writes the summary, then one white chip per checked entry in all order, each tagged with its
     * index so onSelectedTagClick can uncheck it. With nothing checked, a grey placeholder is
     * shown.
     */
    private void renderSelectedBar(LinearLayout ll_selectedTags, TextView tv_selectedSummary,
                                   List<TagItem> all, List<Boolean> dialogChecked,
                                   View.OnClickListener onSelectedTagClick) {
        updateSelectedSummary(tv_selectedSummary, all, dialogChecked);
        if(ll_selectedTags==null) {
            return;
        }
        ll_selectedTags.removeAllViews();
        int ph=getResources().getDimensionPixelSize(R.dimen.x14);
        int pv=getResources().getDimensionPixelSize(R.dimen.x8);
        int margin=getResources().getDimensionPixelSize(R.dimen.x16);
        boolean hasSelected=false;
        for(int i=0;i<all.size();i++) {
            if(!dialogChecked.get(i)) {
                continue;
            }
            hasSelected=true;
            TextView chip=new TextView(this);
            chip.setText(all.get(i).tagName);
            chip.setBackgroundResource(R.drawable.bg_tag_chip_selected);
            chip.setTextColor(Color.WHITE);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x24));
            chip.setSingleLine(true);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(ph, pv, ph, pv);
            chip.setTag(i);
            ViewGroup.MarginLayoutParams lp=new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin=margin;
            ll_selectedTags.addView(chip, lp);
            chip.setOnClickListener(onSelectedTagClick);
        }
        if(!hasSelected) {
            TextView empty=new TextView(this);
            empty.setText(R.string.shangWeiXuanZe);
            empty.setTextColor(Color.parseColor("#9e9e9e"));
            empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x24));
            empty.setSingleLine(true);
            empty.setGravity(Gravity.CENTER_VERTICAL);
            ll_selectedTags.addView(empty, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Tags without a group name are listed under the "other tags" string.
     */
    private String displayGroupName(String groupName) {
        return TextUtils.isEmpty(groupName) ? ResourcesUtils.getString(R.string.qiTaBiaoQian) : groupName;
    }

    /**
     * Only the row at position gets a background and a visible indicator. Store groups use their
     * own background, indicator and text colors, and each row's text color depends on whether it
     * is selected.
     */
    private void highlightNavRow(List<View> navRows, List<Long> groupKeys, Map<Long, Boolean> groupStore, int position) {
        for(int i=0;i<navRows.size();i++) {
            View row=navRows.get(i);
            boolean selected=i==position;
            boolean store=Boolean.TRUE.equals(groupStore.get(groupKeys.get(i)));
            row.setBackgroundResource(selected
                    ? (store ? R.drawable.bg_tag_nav_item_selected_store : R.drawable.bg_tag_nav_item_selected)
                    : 0);
            View indicator=row.findViewById(R.id.v_vip_tag_nav_indicator);
            indicator.setBackgroundResource(store
                    ? R.drawable.bg_tag_nav_indicator_store : R.drawable.bg_tag_nav_indicator);
            indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            TextView tv_name=row.findViewById(R.id.tv_vip_tag_nav_name);
            if(store){
                tv_name.setTextColor(Color.parseColor(selected ? "#EF6C00" : "#E08600"));
            }else{
                tv_name.setTextColor(Color.parseColor(selected ? "#31a3e1" : "#333333"));
            }
        }
    }

    /**
     * Shows the count and up to three names joined by "、"; beyond three, a count note in
     * full-width brackets follows. Example: five checked gives the first three names plus the note
     * for 5.
     */
    private void updateSelectedSummary(TextView tv_selectedSummary, List<TagItem> all, List<Boolean> dialogChecked) {
        if(tv_selectedSummary==null) {
            return;
        }
        List<String> selectedNames=new ArrayList<>();
        for(int i=0;i<all.size();i++) {
            if(dialogChecked.get(i)) {
                selectedNames.add(all.get(i).tagName);
            }
        }
        if(selectedNames.isEmpty()) {
            tv_selectedSummary.setText(getString(R.string.yiXuanBiaoQian, 0, ""));
            return;
        }
        StringBuilder preview=new StringBuilder();
        int showCount=Math.min(3, selectedNames.size());
        for(int i=0;i<showCount;i++) {
            if(i>0) {
                preview.append("、");
            }
            preview.append(selectedNames.get(i));
        }
        if(selectedNames.size()>showCount) {
            preview.append("（");
            preview.append(getString(R.string.dengDengGe, selectedNames.size()));
            preview.append("）");
        }
        tv_selectedSummary.setText(getString(R.string.yiXuanBiaoQian, selectedNames.size(), preview.toString()));
    }

    /**
     * Same colors as buildTagChip, applied to an existing chip after a toggle.
     */
    private void applyTagChipState(TextView tv, boolean checked) {
        tv.setBackgroundResource(checked ? R.drawable.bg_tag_chip_selected : R.drawable.bg_tag_chip);
        tv.setTextColor(checked ? Color.WHITE : Color.parseColor("#31a3e1"));
    }

    @Override
    public void onVipTagsSaved(String code, String message) {
        if("200".equals(code)) {
            toast(ResourcesUtils.getString(R.string.yiBaoCun));
            if(vip!=null&&vip.getVip_id()!=null) {
                mPresenter.loadVipTags(String.valueOf(Application.getStoreId()),vip.getVip_id());
            }
        } else {
            toast(TextUtils.isEmpty(message)?ResourcesUtils.getString(R.string._wangLuoCuoWu_):message);
        }
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Removes the debounce and suppression runnables from the handler and closes the picker
        // and drop-down before the window goes away.
        cancelPendingVipSearch();
        dismissVipPicker();
        dismissVipDropDown();
        mVipSearchHandler.removeCallbacks(mReleaseRelationSuppression);
        if(contexts==SaleActivity.this){
            contexts=null;
        }
        super.onDestroy();
    }

    @Override
    public void Vip200(Object s) {
        // Captured before any reset, because resetOneShotState sets isVipT back to true later in
        // this method.
        final boolean fromOptometry=!isVipT;
        JSONArray array;
        try {
            // Member rows are the first inner array of "data". A parse failure re-enables
            // btn_addopt and ends any add-optometry request.
            array=JSON.parseObject(s.toString()).getJSONArray("data").getJSONArray(0);
        } catch (Exception e) {
            //返回数据异常时恢复按钮与状态
            e.printStackTrace();
            btn_addopt.setEnabled(true);
            isVipT=true;
            mOneShotKeyword="";
            toast("会员数据解析异常，请重试");
            return;
        }

        // An add-optometry search whose phone text changed in the meantime is dropped, so the
        // optometry screen never opens with a different customer.
        if(fromOptometry&&!mOneShotKeyword.equals(et_phone.getText().toString().trim())) {//「新增验光」发起后输入框内容已变动
            resetOneShotState();
            toast("客户信息已变动，请重新点击「新增验光」");
            return;
        }
        if(array==null||array.isEmpty()) {//查无会员
            dismissVipDropDown();
            Vip201();
            return;
        }
        // The add-optometry flow matches against the phone captured at click time, normal typing
        // against the current field text.
        String key=fromOptometry ? mOneShotKeyword : currentVipKeyword();
        if(TextUtils.isEmpty(key)) {
            dismissVipDropDown();
            return;
        }
        List<String> groupOrder=new ArrayList<>();
        Map<String, JSONArray> groups=new LinkedHashMap<>();
        // Only rows whose phone matches the key by VipSearchUtils.matchesPhone are kept, grouped
        // per customer; zero groups means nothing usable came back.
        collectVipGroups(array, key, groups, groupOrder);
        if(groupOrder.isEmpty()) {
            dismissVipDropDown();
            if(fromOptometry) {
                resetOneShotState();
                toast("未匹配到该手机号的会员，请重试或直接录入新顾客");
            }
            return;
        }
        // Add-optometry and post-optometry searches skip the choice and take the first group.
        if(fromOptometry||isopt){//新增验光/验光返回：直接取第一组
            applyVipRows(groups.get(groupOrder.get(0)));
            return;
        }
        //完整手机号且唯一匹配时自动选用，否则弹出下拉供选择
        if(shouldAutoApplyVip(key, groups, groupOrder)){
            applyVipRows(groups.get(groupOrder.get(0)));
            return;
        }
        showVipDropDown(groups,groupOrder);
    }

    /**
     * Length of a complete phone number; shorter keys never auto-select a member.
     */
    private static final int VIP_TEL_FULL_LENGTH=11;

    /** 输入为完整手机号、仅一组匹配且主卡手机号与输入完全一致时返回 true */
    private boolean shouldAutoApplyVip(String key,Map<String,JSONArray> groups,List<String> groupOrder){
        if(TextUtils.isEmpty(key)||key.length()!=VIP_TEL_FULL_LENGTH||groups==null||groupOrder==null||groupOrder.size()!=1){
            return false;
        }
        JSONArray rows=groups.get(groupOrder.get(0));
        if(rows==null||rows.isEmpty()){
            return false;
        }
        com.alibaba.fastjson.JSONObject picked=pickPrimaryRow(rows);
        String tel=safeStr(picked,"vip_tel");
        return !TextUtils.isEmpty(tel)&&tel.trim().equals(key);
    }

    /**
     * Phone text captured when btn_addopt started its search; Vip200 compares it with the field to
     * detect edits made in between.
     */
    private String mOneShotKeyword="";

    /**
     * Ends an add-optometry request: normal search handling resumes and the button is enabled
     * again.
     */
    private void resetOneShotState() {
        isVipT=true;
        mOneShotKeyword="";
        if(btn_addopt!=null) {
            btn_addopt.setEnabled(true);
        }
    }

    /** 按「手机号优先、无手机号用姓名」将手机号匹配的会员行分组，保持首次出现顺序 */
    private void collectVipGroups(JSONArray array,String key,Map<String,JSONArray> groups,List<String> order){
        for(int i=0;i<array.size();i++){
            com.alibaba.fastjson.JSONObject obj=array.getJSONObject(i);
            String t=safeStr(obj,"vip_tel");
            String n=safeStr(obj,"customer_name");
            if(!VipSearchUtils.matchesPhone(t,key)){
                continue;
            }
            // Rows sharing a phone fall into one group, so a customer with several relation cards
            // appears as one entry.
            String gk=groupKeyOf(t,n);
            JSONArray g=groups.get(gk);
            if(g==null){
                g=new JSONArray();
                groups.put(gk,g);
                order.add(gk);
            }
            g.add(obj);
        }
    }

    /**
     * The prefixes keep a phone and a name with the same text from landing in one group.
     */
    private static String groupKeyOf(String tel,String name){
        return !TextUtils.isEmpty(tel)?("tel:"+tel):("name:"+name);
    }

    /**
     * Returns an empty string for a null object, a missing key or a null value, so callers can use
     * the result directly.
     */
    private static String safeStr(com.alibaba.fastjson.JSONObject obj,String key){
        if(obj!=null&&obj.containsKey(key)){
            String value=obj.getString(key);
            if(value!=null){
                return value;
            }
        }
        return "";
    }

    /** 从组内挑主卡：优先 vip_type=0，否则挑首条姓名非空行，再否则取首行 */
    private static com.alibaba.fastjson.JSONObject pickPrimaryRow(JSONArray rows){
        if(rows==null||rows.isEmpty()){
            return null;
        }
        for(int i=0;i<rows.size();i++){
            com.alibaba.fastjson.JSONObject o=rows.getJSONObject(i);
            // optVipType gives -1 for a missing vip_type, so such rows never count as the primary
            // card.
            if(o!=null&&optVipType(o)==0){
                return o;
            }
        }
        //无 type=0 时挑姓名非空首行
        for(int i=0;i<rows.size();i++){
            com.alibaba.fastjson.JSONObject o=rows.getJSONObject(i);
            if(o!=null&&!TextUtils.isEmpty(safeStr(o,"customer_name"))){
                return o;
            }
        }
        return rows.getJSONObject(0);
    }

    private static int optVipType(com.alibaba.fastjson.JSONObject o){
        if(o==null){
            return -1;
        }
        Integer t=o.getInteger("vip_type");
        return t==null?-1:t;
    }

    /** 应用某一组会员行到界面；由「新增验光」发起时随后跳转验光 */
    private void applyVipRows(JSONArray rows){
        dismissVipDropDown();
        clearCustomer();
        VIPARRAY=rows;
        vip_info.setVisibility(View.VISIBLE);
        changeVipType(vip_type);
        if(!isVipT){
            resetOneShotState();
            jumpOpt();
        }
    }

    /**
     * 在手机号输入框下方以 {@link ListPopupWindow} 展示匹配的会员（每组一行：姓名（关系）+ 手机号），
     * 宽度按内容测量。
     */
    private void showVipDropDown(Map<String,JSONArray> groups,List<String> groupOrder){
        if(groups==null||groupOrder==null||groupOrder.isEmpty()||et_phone==null||isFinishing()){
            dismissVipDropDown();
            return;
        }
        // The drop-down is not shown during an add-optometry request or while returning from
        // optometry; those paths apply the first group instead.
        if(!isVipT||isopt){
            dismissVipDropDown();
            return;
        }
        mVipDropItems.clear();
        for(String gk:groupOrder){
            JSONArray rows=groups.get(gk);
            if(rows==null||rows.isEmpty()){
                continue;
            }
            com.alibaba.fastjson.JSONObject first=pickPrimaryRow(rows);
            String name=safeStr(first,"customer_name");
            String tel=safeStr(first,"vip_tel");
            String guanxi=safeStr(first,"vip_relation_label");
            int vipType=first.getInteger("vip_type")==null?-1:first.getInteger("vip_type");
            // The stored custom label is shown when present, otherwise the relation text for the
            // primary row's type. Example: a primary row with a name and type 0 shows
            // "name（relation）" next to the phone.
            if(TextUtils.isEmpty(guanxi)){
                guanxi=VipSearchUtils.guanxiOf(vipType);
            }
            // A nameless entry gets the placeholder string and no relation suffix.
            if(TextUtils.isEmpty(name)){
                name=ResourcesUtils.getString(R.string.vip_dropdown_no_name);
            }else if(!TextUtils.isEmpty(guanxi)){
                name=name+"（"+guanxi+"）";
            }
            mVipDropItems.add(new VipDropItem(name,tel,rows));
        }
        if(mVipDropItems.isEmpty()){
            dismissVipDropDown();
            return;
        }
        ensureVipDropDown();
        if(mVipDropAdapter!=null){
            mVipDropAdapter.notifyDataSetChanged();
        }
        applyVipDropDownSize();
    }

    /**
     * Built once and reused. Non-modal with INPUT_METHOD_NOT_NEEDED, so typing continues in the
     * phone field while the list is open. An off-screen row is inflated only to measure text
     * widths.
     */
    private void ensureVipDropDown(){
        if(mVipDropDown!=null){
            return;
        }
        LayoutInflater inflater=LayoutInflater.from(this);
        mVipDropMeasureRow=inflater.inflate(R.layout.item_vip_dropdown,null,false);
        mVipDropMeasureName=mVipDropMeasureRow.findViewById(R.id.tv_vip_drop_name);
        mVipDropMeasureTel=mVipDropMeasureRow.findViewById(R.id.tv_vip_drop_tel);
        mVipDropDown=new ListPopupWindow(this);
        mVipDropDown.setAnchorView(et_phone);
        mVipDropDown.setModal(false);
        mVipDropDown.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        mVipDropDown.setBackgroundDrawable(ResourcesUtils.getDrawable(R.drawable.bg_vip_dropdown));
        mVipDropDown.setVerticalOffset(0);
        mVipDropAdapter=new VipDropAdapter();
        mVipDropDown.setAdapter(mVipDropAdapter);
        mVipDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id){
                // Out-of-range positions are ignored because the list may have been narrowed or
                // cleared between drawing and the click.
                if(position<0||position>=mVipDropItems.size()){
                    return;
                }
                JSONArray rows=mVipDropItems.get(position).rows;
                dismissVipDropDown();
                applyVipRows(rows);
            }
        });
        mVipDropDown.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss(){
            }
        });
    }

    /**
     * 用下拉行的 paint 度量每行「姓名 + 手机号」，取最长行作宽度；姓名宽度以 y320 为上限。
     */
    private int measureVipDropContentWidth(){
        if(mVipDropMeasureRow==null||mVipDropMeasureName==null||mVipDropMeasureTel==null
                ||mVipDropItems.isEmpty()){
            return 0;
        }
        // Example: name cap 300 px, a 350 px name, a 150 px phone, tel margins 10 and row padding
        // 20 give 300+10+150 = 460, then ceil + 20 + 2 = 482.
        int rowPadding=mVipDropMeasureRow.getPaddingLeft()+mVipDropMeasureRow.getPaddingRight();
        int telMargin=0;
        ViewGroup.LayoutParams lp=mVipDropMeasureTel.getLayoutParams();
        if(lp instanceof ViewGroup.MarginLayoutParams){
            telMargin=((ViewGroup.MarginLayoutParams)lp).leftMargin
                    +((ViewGroup.MarginLayoutParams)lp).rightMargin;
        }
        int nameMax=getResources().getDimensionPixelSize(R.dimen.y320);
        float maxRow=0f;
        for(VipDropItem item:mVipDropItems){
            String n=item.displayName==null?"":item.displayName;
            String t=item.tel==null?"":item.tel;
            float nameW=Math.min(mVipDropMeasureName.getPaint().measureText(n),nameMax);
            float telW=mVipDropMeasureTel.getPaint().measureText(t);
            float row=nameW+telMargin+telW;
            if(row>maxRow){
                maxRow=row;
            }
        }
        return (int)Math.ceil(maxRow)+rowPadding+2;
    }

    /**
     * Width is the measured content width, capped at screen width minus x40 but never narrower
     * than the phone field. Height fits at most 6 rows of y56 each, so longer lists scroll.
     */
    private void applyVipDropDownSize(){
        if(mVipDropDown==null||et_phone==null){
            return;
        }
        int anchorWidth=et_phone.getWidth();
        int screenW=getResources().getDisplayMetrics().widthPixels;
        int maxExtra=getResources().getDimensionPixelSize(R.dimen.x40);
        int measured=measureVipDropContentWidth();
        int width=Math.min(measured,screenW-maxExtra);
        if(width<anchorWidth){
            width=anchorWidth;
        }
        mVipDropDown.setWidth(width);
        int rowH=getResources().getDimensionPixelSize(R.dimen.y56);
        int visible=Math.min(mVipDropItems.size(),6);
        int hSum=visible*rowH;
        mVipDropDown.setHeight(hSum);
        // If show fails, the popup is dismissed and its items dropped, so no half-open state
        // remains.
        try{
            mVipDropDown.show();
        }catch(Exception e){
            dismissVipDropDown();
        }
    }

    /**
     * Dismiss errors are swallowed; the item list is emptied as well, so a reopened popup never
     * shows old rows.
     */
    private void dismissVipDropDown(){
        if(mVipDropDown!=null){
            try{
                mVipDropDown.dismiss();
            }catch(Exception e){
            }
        }
        if(!mVipDropItems.isEmpty()){
            mVipDropItems.clear();
            if(mVipDropAdapter!=null){
                mVipDropAdapter.notifyDataSetChanged();
            }
        }
    }

    private boolean isVipDropDownShowing(){
        return mVipDropDown!=null&&mVipDropDown.isShowing();
    }

    /** 下拉已展开时：本地移除与当前输入不匹配的项 */
    private void filterVipDropDownLocally(String key){
        if(!isVipDropDownShowing()||TextUtils.isEmpty(key)){
            return;
        }
        // Walks backwards so removing an entry does not skip the next one.
        for(int i=mVipDropItems.size()-1;i>=0;i--){
            if(!VipSearchUtils.matchesPhone(mVipDropItems.get(i).tel,key)){
                mVipDropItems.remove(i);
            }
        }
        if(mVipDropItems.isEmpty()){
            dismissVipDropDown();
            return;
        }
        if(mVipDropAdapter!=null){
            mVipDropAdapter.notifyDataSetChanged();
        }
        applyVipDropDownSize();
    }

    /** 多客户选择弹窗 */
    private void showVipPicker(Map<String,JSONArray> groups,List<String> groupOrder){
        List<String> labels=new ArrayList<>();
        for(String gk:groupOrder){
            JSONArray rows=groups.get(gk);
            com.alibaba.fastjson.JSONObject first=pickPrimaryRow(rows);
            String name=safeStr(first,"customer_name");
            String tel=safeStr(first,"vip_tel");
            if(TextUtils.isEmpty(name)){
                name="（未填写姓名）";
            }
            if(!TextUtils.isEmpty(tel)){
                name=name+"    "+tel;
            }
            labels.add(name);
        }
        dismissVipPicker();
        AlertDialog.Builder b=new AlertDialog.Builder(this);
        b.setTitle("匹配到 "+groupOrder.size()+" 位客户，请选择");
        b.setItems(labels.toArray(new String[0]),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,int which){
                if(which<0||which>=groupOrder.size()){
                    return;
                }
                applyVipRows(groups.get(groupOrder.get(which)));
            }
        });
        b.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog){
                mVipPickerDialog=null;
            }
        });
        mVipPickerDialog=b.show();
    }

    private void dismissVipPicker(){
        if(mVipPickerDialog!=null){
            if(mVipPickerDialog.isShowing()){
                mVipPickerDialog.dismiss();
            }
            mVipPickerDialog=null;
        }
    }

    /**
     * Delay between the last keystroke and the member search request.
     */
    private static final long VIP_SEARCH_DEBOUNCE_MS=350L;

    /** 输入过程中防抖搜索，减少无谓请求 */
    private void scheduleVipSearch(String key){
        cancelPendingVipSearch();
        String k=key==null?"":key.trim();
        if(k.isEmpty()){
            dismissVipDropDown();
            return;
        }
        //下拉已展开时先本地收窄
        filterVipDropDownLocally(k);
        final String searchKeyword=k;
        mPendingVipSearch=new Runnable(){
            @Override
            public void run(){
                mPendingVipSearch=null;
                if(mPresenter!=null){
                    mPresenter.StartSearchVip(searchKeyword);
                }
            }
        };
        mVipSearchHandler.postDelayed(mPendingVipSearch,VIP_SEARCH_DEBOUNCE_MS);
    }

    /** 立即搜索，绕过防抖 */
    private void startVipSearchNow(String key){
        cancelPendingVipSearch();
        String k=key==null?"":key.trim();
        if(k.isEmpty()){
            return;
        }
        if(mPresenter!=null){
            mPresenter.StartSearchVip(k);
        }
    }

    private void cancelPendingVipSearch(){
        if(mPendingVipSearch!=null){
            mVipSearchHandler.removeCallbacks(mPendingVipSearch);
            mPendingVipSearch=null;
        }
    }

    private String currentVipKeyword(){
        return et_phone.getText().toString().trim();
    }

    // 手机号输入后回车：收起键盘并立即搜索（至少 8 位）
    private View.OnKeyListener onKeyListener=new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Handles Enter on key down only: the keyboard is hidden and, with at least 8
            // characters, a search starts at once. True consumes the event even when the key is
            // too short, while other keys pass through.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
            {
                //获取输入法管理器
                InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                //判断输入法是否处于激活状态
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                String key= et_phone.getText().toString().trim();
                int length=key.length();
                if(length>=8){
                    vip_rank.setBackground(null);
                    startVipSearchNow(key);
                }
                return true;
            }
            return false;
        }
    };
    private Runnable mPendingVipSearch;
    private AlertDialog mVipPickerDialog;
    private String mVipPickerKeyword="";

    /**
     * Empties both optometry lists together and refreshes the spinner, so gotoOpt sees no record.
     */
    private void clearOpt(){
        optlist.clear();
        optometryStr="";
        optjsonlist.clear();
        optadapter.notifyDataSetChanged();
    }
    @Override
    public void optsuccess(Object o) {//搜索验光记录
        optjsonlist.clear();
        optlist.clear();
        if(o.equals("201")){//没有数据
            clearOpt();
            return;
        }
        com.alibaba.fastjson.JSONArray date=JSON.parseObject(o.toString()).getJSONArray("data");
        JSONArray array=date.getJSONArray(0);
        for (int i = 0; i < array.size(); i++) {
            optjsonlist.add(array.getJSONObject(i));
            optlist.add(DateUtil.sdf3.format(new Date(array.getJSONObject(i).getLong("optometry_time"))));
            optometryStr=array.getJSONObject(0).toString();
        }
        optadapter.notifyDataSetChanged();
        // Selecting the first row also fires the spinner listener, which sets optometryStr to that
        // record.
        spinner_yanguangjilu.setSelection(0,true);
    }

    /**
     * Does nothing without a loaded group. brvip becomes the last row with vip_type 0, else
     * pickPrimaryRow. The first row whose type equals position is shown; with none, the form falls
     * back to new-customer state while brvip stays set. Example: types [0, 2] with position 2 show
     * row 2 with balance from row 0; position 1 shows a blank customer.
     */
    protected void changeVipType(int position) {
        if(VIPARRAY==null){
            return;
        }
        brvip=null;
        for (int j = 0; j < VIPARRAY.size(); j++) {
            com.alibaba.fastjson.JSONObject jsonObject = VIPARRAY.getJSONObject(j);
            if(jsonObject.getInteger("vip_type")==0)
                brvip=JSON.parseObject(jsonObject.toString(),View_vip.class);
        }
        com.alibaba.fastjson.JSONObject picked=pickPrimaryRow(VIPARRAY);
        if(brvip==null&&picked!=null){
            brvip=JSON.parseObject(picked.toString(),View_vip.class);
        }
        for (int j = 0; j < VIPARRAY.size(); j++) {
            com.alibaba.fastjson.JSONObject jsonObject = VIPARRAY.getJSONObject(j);
            if(jsonObject.getInteger("vip_type")== position){//跟当前关系 一样
                vipStr=jsonObject.toString();
                refreshVip(jsonObject.toString());
                return;
            }
        }
        refreshVip("");
    }

    @Override
    public void Vip201() {//查无会员
        if(!isVipT){
            resetOneShotState();
            this.isAdd=true;
            jumpOpt();
            return;
        }
        dismissVipPicker();
        String oldName=et_name.getText()==null?"":et_name.getText().toString();
        String keptName="";
        if(!TextUtils.isEmpty(oldName)&&!oldName.equals(mAutoFilledName)){
            keptName=oldName;
        }
        //清空会员上下文，保留用户手输的姓名
        clearCustomer();
        this.isAdd=true;
        setVipEnable(true);
        if(!TextUtils.isEmpty(keptName)){
            setNameTextQuietly(keptName);
        }
    }

    @Override
    public void onSearchVipFail() {
        dismissVipPicker();
        resetOneShotState();
        toast("会员查询失败，请重试");
    }

    @Override
    public void showFriend(String s) {

    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    @Override
    public void showOrder(String data, String result) {
        try {
            String truncated=GlobalConsts.qrPathOf(result);
            if("/out?".equals(truncated)||"/db?".equals(truncated)||"/outth?".equals(truncated)||"/dz?".equals(truncated)){
                org.json.JSONArray jsonArray=new org.json.JSONArray(data);
                if(jsonArray.getJSONObject(0).getInt("store_id")==Application.getStoreId()&&("/db?".equals(truncated))){
                    toast(getString(R.string.diaobodanwufaruku));
                    // The inherited scan buffer is cleared so the refused code is not processed
                    // again.
                    BaseActivity.dataText="";
                    return;
                }
                //弹出扫描弹框
                int width = ResourcesUtils.getDimen(R.dimen.y1300);
                int height = ResourcesUtils.getDimen(R.dimen.x800);
                popwindow=new MyPopuwindow(this,R.layout.newsale_inband_pop_layout,width,height);
                if(!jsonArray.getJSONObject(0).has("ity_id")&&jsonArray.getJSONObject(0).getJSONObject("wyminfo").getString("number_status").equals("2")){//商品已售 则不允许出库
                    toast(ResourcesUtils.getString(R.string._gaiShangPinYiShouMai_));
                    if(jsonArray.getJSONObject(0).getInt("stock_storeId")==Application.getStoreId()){
                        ShowTiShiDialog(SaleActivity.this,jsonArray.getJSONObject(0));
                    }
                }else{
                    //如果不是当前店铺 就提示是否继续
                    if("/out?".equals(truncated)&&!jsonArray.getJSONObject(0).getString("ity_targetid").equals("")
                            &&jsonArray.getJSONObject(0).getInt("ity_targetid")!=Application.getStoreId()){//当前店铺与目标店铺不一致
                        final org.json.JSONArray array=jsonArray;
                        new DialogUtil().showHangDialog(getString(R.string.dangQianChuKuDanDianPuYvDangDianDianPuBuYiZhi_shiFouJiXvRuKu_), contexts, new CommonCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                new GoodsSaoMaUtils(SaleActivity.this,popwindow,root, Application.getStoreId()).searchGoods(array,true);
                            }
                            @Override public void onFail(Object data) {
                            }
                        });
                    }else{
                        new GoodsSaoMaUtils(this,popwindow,root,Application.getStoreId()).searchGoods(jsonArray,true);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to open the sale record of the scanned item; on confirm, getSaleNum looks it
     * up.
     */
    public static void ShowTiShiDialog(final Context contexts, final JSONObject object){
        String tip=ResourcesUtils.getString(R.string.shiFouJinRuXiaoShouDanXiangQing_);
        new DialogUtil().showHangDialog(tip+"?", contexts, new CommonCallback() {
            @Override public void onSuccess(Object data) {
                try {
                    getSaleNum(contexts,object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override public void onFail(Object data) {
            }
        });
    }
    /**
     * Backslashes and single quotes in unicode_code are doubled before the query text is built.
     * The query searches this store's records whose status is not 200 for a matching detail user
     * name; on code 200 the sale with the first row's ity_Number is opened, and errors are
     * ignored.
     */
    protected static void getSaleNum(final Context contexts, final JSONObject jsonObject)
            throws JSONException
    {
        //转义后再拼入 SQL，避免扫码内容破坏语句
        String unicodeCode=jsonObject.getJSONObject("wyminfo").getString("unicode_code")
                .replace("\\","\\\\").replace("'","''");
        String getreNumberSql="SELECT a.* FROM tb_ivtfather a LEFT JOIN tb_ivtorderdetail b ON a.ity_id=b.ity_orderid where a.store_id = "+Application.getStoreId().toString()+"   and a.ity_status != 200 and b.thegoods_user_Name like '"+unicodeCode+"'";
        JSONObject mapstr = new JSONObject();
        mapstr.put("code", "A11");
        mapstr.put("accesstoken", getreNumberSql);
        new DWNet(contexts).loadNetPostUS("http://api.store.example/common/api.do?",new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object values) {
                com.alibaba.fastjson.JSONObject jsonObjects = JSON.parseObject(values.toString());
                if (jsonObjects.getInteger("code") == 200) {
                    JSONArray reDataArray = jsonObjects.getJSONArray("data");
                    new JumpAllOrder(contexts).JumpSale(reDataArray.getJSONObject(0).getString("ity_Number"));
                }
            }
            @Override public void onError(Object values) { }
        }, mapstr, "lodeData");
    }

    @Override
    public void addVipSuccess(String s) {
        isAdd=false;
        setVipEnable(false);
        toast(getResources().getString(R.string._xinZengChengGong_));
    }

    @Override
    public void BigClasssuccess(org.json.JSONObject response) {
        try {
            String status=response.get("code").toString();
            if(status.equals("200")){
                if(DataJSON==null){
                    DataJSON=new JSONObject(response.getJSONArray("data").getJSONObject(0).toString());
                    SharePFUtils.put(SaleActivity.this,"DataJSON",DataJSON.toString());
                    SetCommodityType(DataJSON,0);
                }else{
                    DataJSON=new JSONObject(response.getJSONArray("data").getJSONObject(0).toString());
                    SharePFUtils.put(SaleActivity.this,"DataJSON",DataJSON.toString());
                }
            }else{
                SetCommodityType(DataJSON,1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStop() {//清空扫码数据
        dataText="";
        dismissVipDropDown();
        super.onStop();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.optometry_records://验光记录
                jump(OptometryRecordsActivity.class,false);
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;
            case R.id.sale_records://商品记录
                jump(SaleRecords.class,false);
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;
            // Full reset: queued search and popups are dropped, then the phone and the whole
            // customer form are cleared.
            case R.id.ib2://清除会员信息
                cancelPendingVipSearch();
                dismissVipPicker();
                dismissVipDropDown();
                et_phone.setText("");
                clearCustomer();
                break;
            // Only the phone is emptied and name and sex unlocked; other fields depend on what the
            // phone watcher does with the empty text.
            case R.id.imagev_phone://清除会员信息
                cancelPendingVipSearch();
                dismissVipPicker();
                dismissVipDropDown();
                et_phone.setText("");
                setVipEnable(true);
                break;
            case R.id.iv_gotoOpt://跳转验光详情
                gotoOpt();
                break;
            case R.id.btn_add_vip_tag:
                onAddVipTagClick();
                break;
            // Needs at least 8 characters. The button is disabled until the flow ends, so repeated
            // taps do not start several searches. Without a member, a one-shot search marks isVipT
            // false and Vip200 or Vip201 opens the optometry screen; with a member it opens at
            // once.
            case R.id.btn_addopt://新增验光：无会员信息时先搜索
                String phone=et_phone.getText().toString().trim();
                if(phone.length()>=8){
                    btn_addopt.setEnabled(false);
                    dismissVipDropDown();
                    if (vip==null){//无vip信息
                        this.isVipT=false;
                        mOneShotKeyword=phone;
                        vip_rank.setBackground(null);
                        startVipSearchNow(mOneShotKeyword);
                    }else {//有vip信息直接跳转验光
                        jumpOpt();
                    }
                }else{
                    toast(ResourcesUtils.getString(R.string.qingShuRuShouJiHaoMa));
                }
                break;
            // Saves the form into vip and sends it to the presenter; addVipSuccess locks the
            // fields when the server accepts it.
            case R.id.btn_addvip://新增会员
                if(et_phone.getText().toString().trim().length()>=8) {
                    setVip();//只保存
                    mPresenter.addVip(vip);
                }else{
                    toast(ResourcesUtils.getString(R.string.qingShuRuShouJiHaoMa));
                }
                break;
        }
    }

    /**
     * The spinner's selected position indexes optjsonlist, which is aligned with the spinner's
     * labels; with no records a toast is shown instead.
     */
    private void gotoOpt() {
        if(optjsonlist.size()>0){
            Intent intent=new Intent();
            intent.setClass(contexts, OptometryDetailActivity.class);
            intent.putExtra("detail",optjsonlist.get(spinner_yanguangjilu.getSelectedItemPosition()).toString());
            contexts.startActivity(intent);
            ((Activity)contexts).overridePendingTransition(com.selrilio.android.common.R.anim.back_zoom_in, com.selrilio.android.common.R.anim.back_zoom_out);
        }else{
            ToastUtils.showToast(ResourcesUtils.getString(R.string.dangQianWuYanGuangJiLu_));
        }
    }

    /**
     * Saves the form, re-enables btn_addopt, and opens the optometry screen with the member, the
     * selected record and, when loaded, the whole group as JSON. Request 82 triggers a fresh
     * search on return.
     */
    private void jumpOpt(){
        dismissVipDropDown();
        setVip();//只保存
        btn_addopt.setEnabled(true);
        Intent intent=new Intent(this,OptometryActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("vip",vip);
        bundle.putSerializable("optometry",optometryStr);
        if(VIPARRAY!=null){
            bundle.putString("VIPARRAY",VIPARRAY.toString());
        }
        bundle.putBoolean("isSale",true);
        intent.putExtras(bundle);
        startActivityForResult(intent,82);
    }

    /** 会员关系 Spinner 适配器 */
    private RelationAdapter mVipGuanxiAdapter;
    /**
     * Off-screen row from the drop-down layout; its name and phone views supply the text paint and
     * margins that measureVipDropContentWidth uses.
     */
    private View mVipDropMeasureRow;
    private TextView mVipDropMeasureName;
    private TextView mVipDropMeasureTel;

    /**
     * Backing list of the drop-down; rebuilt by showVipDropDown, narrowed by
     * filterVipDropDownLocally and emptied on dismiss.
     */
    private final List<VipDropItem> mVipDropItems=new ArrayList<>();
    /**
     * Main-thread handler shared by the search debounce and the relation suppression timer, so
     * onDestroy can remove both from one place.
     */
    private final Handler mVipSearchHandler=new Handler(Looper.getMainLooper());

    /** 会员下拉项：显示名（含关系文本）+ 手机号 + 该组会员行 */
    private static final class VipDropItem{
        final String displayName;
        final String tel;
        final JSONArray rows;
        VipDropItem(String displayName,String tel,JSONArray rows){
            this.displayName=displayName;
            this.tel=tel==null?"":tel;
            this.rows=rows;
        }
    }

    /** 会员下拉适配器 */
    private final class VipDropAdapter extends BaseAdapter{
        @Override
        public int getCount(){
            return mVipDropItems.size();
        }
        @Override
        public Object getItem(int position){
            return (position<0||position>=mVipDropItems.size()) ? null : mVipDropItems.get(position);
        }
        @Override
        public long getItemId(int position){
            return position;
        }
        @Override
        public View getView(int position,View convertView,ViewGroup parent){
            if(convertView==null){
                convertView=LayoutInflater.from(SaleActivity.this)
                        .inflate(R.layout.item_vip_dropdown,parent,false);
            }
            VipDropItem item=(position>=0&&position<mVipDropItems.size())?mVipDropItems.get(position):null;
            TextView name=convertView.findViewById(R.id.tv_vip_drop_name);
            TextView tel=convertView.findViewById(R.id.tv_vip_drop_tel);
            name.setText(item!=null?item.displayName:"");
            tel.setText(item!=null?item.tel:"");
            return convertView;
        }
    }

    /** 关系 Spinner Adapter：末行显示自定义关系文案，未自定义时显示「其他」 */
    private final class RelationAdapter extends ArrayAdapter<String>{
        RelationAdapter(List<String> data){
            super(SaleActivity.this,R.layout.op_opter_spinner,data);
        }
        /**
         * Looks for the standard text1 view inside the row, else uses the row itself if it is a
         * TextView.
         */
        private TextView textOf(View view){
            if(view==null){
                return null;
            }
            TextView t=view.findViewById(android.R.id.text1);
            if(t!=null){
                return t;
            }
            return (view instanceof TextView)?(TextView)view:null;
        }
        @Override
        public View getView(int position,View convertView,ViewGroup parent){
            View v=super.getView(position,convertView,parent);
            // The closed spinner shows the short "other" text when no custom label is set, while
            // the open list uses the full prompt text.
            if(position==customRelationIndex()){
                TextView tv=textOf(v);
                if(tv!=null){
                    tv.setText(TextUtils.isEmpty(customRelationLabel)
                            ?ResourcesUtils.getString(R.string.vip_guanxi_add_other_short)
                            :customRelationLabel);
                }
            }
            return v;
        }
        @Override
        public View getDropDownView(int position,View convertView,ViewGroup parent){
            View v=super.getDropDownView(position,convertView,parent);
            if(position==customRelationIndex()){
                TextView tv=textOf(v);
                if(tv!=null){
                    tv.setText(TextUtils.isEmpty(customRelationLabel)
                            ?ResourcesUtils.getString(R.string.vip_guanxi_add_other)
                            :customRelationLabel);
                }
            }
            return v;
        }
    }

    /** 标签：id + 名称 + 所属分组 + 是否门店分组 + 是否禁用（禁用项不可勾选） */
    private static final class TagItem{
        final long tagId;
        final String tagName;
        final long groupId;
        final String groupName;
        final boolean storeGroup;
        final boolean disabled;
        TagItem(long id,String name,long gId,String gName,boolean isStore,boolean disabledTag){
            this.tagId=id;
            this.tagName=name;
            this.groupId=gId;
            this.groupName=gName;
            this.storeGroup=isStore;
            this.disabled=disabledTag;
        }
    }

    @Override
    public void onChangeUserInfo(String result) {//扫码结果处理
        if(result.contains("?id=")){//好友推荐码
            jump(1,true, result);
        }else{
            String path=GlobalConsts.qrPathOf(result);
            if("/out?".equals(path)||"/db?".equals(path)||"/outth?".equals(path)||"/dz?".equals(path)){
                mPresenter.getOrderBySao(result,result.substring(0,result.indexOf("?")+1));
            }else{
                if("/cx?".equals(path)||(!path.isEmpty()&&result.contains("jingliyun"))){
                    jump(1,false, result);
                }else{
                    toast(ResourcesUtils.getString(R.string.dangQianDanJvFeiFaCaoZuo_));
                }
            }
        }
    }
}
