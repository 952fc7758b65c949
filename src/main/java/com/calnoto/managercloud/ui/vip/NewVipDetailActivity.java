/*
 * Shows one member record passed in the launching intent: an editable customer form, a list of
 * that member's orders, and a side drawer with spending stats, tags and a row of chips for related
 * accounts. initData reads the record and asks for the owner's orders, and initView binds the
 * views, fills the form and starts the drawer requests through loadVipInsight. Presenter replies
 * come back through the show callbacks. Those callbacks and the chip clicks share mCurrentVipId,
 * the account on screen, so a chip click reloads orders, stats and tags for another account.
 * Saving builds a two-table update in saveUserInfo, checks a changed phone first, and copies saved
 * values back into vip on success.
 */
package com.calnoto.managercloud.ui.vip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.adapter.vip.VipDetailAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.vip.NewVipDetailContract;
import com.calnoto.managercloud.presenter.vip.NewVipDetailPresenter;
import com.calnoto.managercloud.view.CustomDatePicker;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewVipDetailActivity extends
        BaseMVPCompatActivity<NewVipDetailContract.NewVipDetailPresenter, NewVipDetailContract.NewVipDetailModel> implements
        NewVipDetailContract.NewVipDetailView,
        View.OnClickListener {
    /**
     * Member record from the intent; setUserInfo fills the form from it, and saveUserInfo compares
     * the form against it to skip saves with no change.
     */
    private View_vip vip;
    /**
     * Rows shown by mVipDetailAdapter; showSearchUserSuccess clears and refills this same list in
     * place, then notifies the adapter.
     */
    List<com.alibaba.fastjson.JSONObject> mVipConsumptionList = new ArrayList<>();
    /**
     * mUserInfo is the full update request and mUserCustomerInfo its Customer row; both are
     * rebuilt by saveUserInfo and read again by the check callbacks once the server answers.
     */
    private JSONObject mUserInfo, mUserCustomerInfo;
    /**
     * Birthday parsed from the birthday text in saveUserInfo; used both for change detection and
     * as epoch milliseconds in the payload.
     */
    private Date mDate;

    private RecyclerView mRecyclerView;
    private AppCompatEditText mEtUsername, mEtUserPhone, mEtRemark, mEtMoney, mEtScore;
    private AppCompatTextView mTvBirthday, mTvRecharge, mTvUpdateUserInfo, mTvCustomerMaintenance;
    private RadioGroup mRgSex, mRgRelationship;
    private RadioButton mRbMale, mRbFemale, mRbMine, mRbChildren, mRbParent, mRbRelatives, mRbFriend;
    private AppCompatButton mBtnNoPhone;
    private VipDetailAdapter mVipDetailAdapter;

    // 顾客洞察
    private androidx.drawerlayout.widget.DrawerLayout mDrawer;
    /**
     * Horizontal holder for the account chips; chip-building methods return early when the layout
     * lacks it.
     */
    private androidx.appcompat.widget.LinearLayoutCompat mSubAccountContainer;
    /**
     * Drawer text views; each setter is null-guarded, so a layout without one of them just skips
     * that line.
     */
    private androidx.appcompat.widget.AppCompatTextView mTvIndex, mTvRegist, mTvLast, mTvAvg, mTvLens, mTvFrame, mTvSalesTags, mTvAftersaleTags;
    /**
     * Account whose orders, stats and tags are on screen; starts as the intent's vip_id and
     * changes on chip clicks. It is also the owner id sent when adding a relation.
     */
    private int mCurrentVipId;
    // 主账号 vip_id
    private int mOwnerVipId = -1;
    // vip_id -> 关系标签(如"子女·张三"),用于切换子账号时展示关系
    private java.util.Map<Integer, String> mSubLabels = new java.util.HashMap<>();
    // 子账号 chip 集合
    private java.util.List<androidx.appcompat.widget.AppCompatTextView> mChips = new java.util.ArrayList<>();
    // 当前关系标签
    private String mCurrentRelationLabel = "本人";

    @Override
    public BasePresenter initPresenter() {
        return NewVipDetailPresenter.newInstance();
    }

    @Override
    protected void onChangeUserInfo(String mUserInfos) {

    }

    @Override
    protected void initData() {
        super.initData();
        // The "vip" extra is required: without it vip stays null and the next line throws.
        // setUserInfo and loadVipInsight in initView also dereference it.
        vip = (View_vip) getIntent().getSerializableExtra("vip");
        mOwnerVipId = vip.getVip_id();
        // Asks for the owner account's orders as soon as the record is known.
        mPresenter.findVipExpenseYjc6(String.valueOf(vip.getVip_id()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_detail_layout;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        mRecyclerView = findViewById(R.id.recycler_view);
        mEtUsername = findViewById(R.id.et_username);
        mEtUserPhone = findViewById(R.id.et_user_phone);
        mTvBirthday = findViewById(R.id.tv_birthday);
        mTvBirthday.setOnClickListener(this);
        mEtRemark = findViewById(R.id.et_remark);
        mBtnNoPhone = findViewById(R.id.btn_no_phone);
        mEtMoney = findViewById(R.id.et_money);
        mEtScore = findViewById(R.id.et_score);
        mRgSex = findViewById(R.id.rg_sex);
        mRgRelationship = findViewById(R.id.rg_relationship);
        mRbMale = findViewById(R.id.rb_male);
        mRbFemale = findViewById(R.id.rb_female);
        mRbMine = findViewById(R.id.rb_mine);
        mRbChildren = findViewById(R.id.rb_children);
        mRbParent = findViewById(R.id.rb_parent);
        mRbRelatives = findViewById(R.id.rb_relatives);
        mRbFriend = findViewById(R.id.rb_friend);
        mTvRecharge = findViewById(R.id.tv_recharge);
        mTvUpdateUserInfo = findViewById(R.id.tv_update_user_info);
        mTvCustomerMaintenance = findViewById(R.id.tv_customer_maintenance);
        mTvRecharge.setOnClickListener(this);
        mTvUpdateUserInfo.setOnClickListener(this);
        mTvCustomerMaintenance.setOnClickListener(this);

        // The adapter is created over mVipConsumptionList, which stays empty until the order reply
        // fills it.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mVipDetailAdapter = new VipDetailAdapter(this, mVipConsumptionList);
        mRecyclerView.setAdapter(mVipDetailAdapter);

        // Drawer views are looked up like the rest, but every later use checks for null, so
        // layouts without the drawer still work.
        mDrawer = findViewById(R.id.drawer_vip_insight);
        mSubAccountContainer = findViewById(R.id.ll_sub_accounts);
        mTvIndex = findViewById(R.id.tv_vip_index);
        mTvRegist = findViewById(R.id.tv_vip_regist);
        mTvLast = findViewById(R.id.tv_vip_last);
        mTvAvg = findViewById(R.id.tv_vip_avg);
        mTvLens = findViewById(R.id.tv_vip_lens);
        mTvFrame = findViewById(R.id.tv_vip_frame);
        mTvSalesTags = findViewById(R.id.tv_vip_sales_tags);
        mTvAftersaleTags = findViewById(R.id.tv_vip_aftersale_tags);
        androidx.appcompat.widget.AppCompatTextView openInsight = findViewById(R.id.tv_open_insight);
        // findViewById returns null when the layout has no such id, so the opener is only wired
        // when the view exists.
        if (openInsight != null) {
            openInsight.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Opens the insight drawer from the right edge.
                    if (mDrawer != null) mDrawer.openDrawer(android.view.Gravity.RIGHT);
                }
            });
        }
        androidx.appcompat.widget.AppCompatTextView addRelation = findViewById(R.id.tv_add_relation);
        if (addRelation != null) {
            addRelation.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Opens a small dialog that posts a new relation for the current account.
                    showAddRelationDialog();
                }
            });
        }

        // setUserInfo must run after the views above are bound, since it writes straight into
        // them.
        setUserInfo();
        loadVipInsight();
    }

    /**
     * Resets the shown account to the owner, then sends three requests: spending stats, relation
     * list and tags. mCurrentVipId is set first because showVipFriendsSuccess uses it as the self
     * chip's id and showVipExpenseV2Success uses it to pick the matching stats row.
     */
    private void loadVipInsight() {
        String storeId = String.valueOf(Application.getStoreId());
        mCurrentVipId = vip.getVip_id();
        mPresenter.findVipExpenseV2(storeId, String.valueOf(mCurrentVipId));
        mPresenter.findVipFriends(storeId, String.valueOf(mCurrentVipId));
        mPresenter.findVipTags(storeId, String.valueOf(mCurrentVipId));
    }

    /**
     * Copies the member record into the form. Sex "1" checks male; any other value, null included,
     * checks female.
     */
    private void setUserInfo() {
        mEtUsername.setText(vip.getCustomer_name());
        mEtUserPhone.setText(vip.getCustomer_tel());
        mEtMoney.setText(vip.getVip_yue());
        // Appending an empty string turns the score into text, so setText shows the number rather
        // than treating an int as a resource id.
        mEtScore.setText(vip.getVip_score() +"");
        if ("1".equals(vip.getCustomer_sex())) {
            mRbMale.setChecked(true);
        } else {
            mRbFemale.setChecked(true);
        }
        if (vip.getCustomer_birthday() != null) {
            // Birthday is shown in DateUtils.sdf1 format, the same format saveUserInfo parses
            // back.
            mTvBirthday.setText(DateUtils.sdf1.format(vip.getCustomer_birthday()));
        }
        mEtRemark.setText(vip.getCustomer_remark());
        // vip_type codes: 0 self, 1 parents, 2 children, 3 relatives, 4 friend. Any other value
        // leaves every relationship button unchecked.
        switch (vip.getVip_type()) {
            case 0:
                mRbMine.setChecked(true);
                break;
            case 1:
                mRbParent.setChecked(true);
                break;
            case 2:
                mRbChildren.setChecked(true);
                break;
            case 3:
                mRbRelatives.setChecked(true);
                break;
            case 4:
                mRbFriend.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void showSearchUserSuccess(String s) {
        // Clears before parsing, so an empty reply shows an empty list instead of the previous
        // account's orders.
        mVipConsumptionList.clear();
        if (TextUtils.isEmpty(s)) {
            mVipDetailAdapter.notifyDataSetChanged();
            return;
        }
        JSONArray jsonArray = JSON.parseArray(s);

        for (int i = 0; i < jsonArray.size(); i++) {
            com.alibaba.fastjson.JSONObject object = jsonArray.getJSONObject(i);
            // Rows without a product name get a count label, with a floor of one: item_count 3
            // gives "共3件", while 0 or a missing count gives "共1件".
            if (!object.containsKey("goods_pinming") || TextUtils.isEmpty(object.getString("goods_pinming"))) {
                int count = object.getIntValue("item_count");
                object.put("goods_pinming", "共" + (count > 0 ? count : 1) + "件");
            }
            // 同一单号只保留第一条
            String ityNumber = object.getString("ity_Number");
            // Removes every later row with the same order number. j is stepped back after each
            // removal because the next row slides into index j. Numbers A,B,A,A leave A,B. A row
            // with a null number is never deduplicated.
            for (int j = i + 1; j < jsonArray.size(); j++) {
                com.alibaba.fastjson.JSONObject jsonObjects = jsonArray.getJSONObject(j);
                if (ityNumber != null && ityNumber.equals(jsonObjects.getString("ity_Number"))) {
                    jsonArray.remove(j);
                    j--;
                }
            }
        }

        for (Object obj : jsonArray) {
            mVipConsumptionList.add((com.alibaba.fastjson.JSONObject) obj);
        }
        // The label of the account now on screen is passed to the adapter before the refresh, so
        // rows show whose orders they are.
        mVipDetailAdapter.setRelationLabel(mCurrentRelationLabel);
        mVipDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCheckUserInfoSuccess(String s) {
        ToastUtils.show(s);
        // Only the exact success string counts as saved. The values are taken from the sent
        // payload rather than from the form, which may have changed since.
        if (ResourcesUtils.getString(R.string.xiuGaiChengGong).equals(s)) { // 保存成功后记下所存的值,下次保存与之比对
            vip.setCustomer_name(mUserCustomerInfo.optString("customer_name"));
            vip.setCustomer_tel(mUserCustomerInfo.optString("customer_tel"));
            if (mUserCustomerInfo.has("customer_birthday")) {
                // The birthday is copied only when the payload carried one, so a save with an
                // empty birthday keeps the old date in vip.
                vip.setCustomer_birthday(new Date(mUserCustomerInfo.optLong("customer_birthday")));
            }
            vip.setCustomer_sex(mUserCustomerInfo.optString("customer_sex"));
            vip.setCustomer_remark(mUserCustomerInfo.optString("customer_remark"));
            // Reads vip_type from the second entry of "arrays", the Vip table update. This relies
            // on saveUserInfo putting the Customer entry first and the Vip entry second.
            vip.setVip_type(mUserInfo.optJSONArray("arrays").optJSONObject(1).optJSONArray("array").optJSONObject(0).optInt("vip_type"));
        }
    }

    @Override
    public void showCheckPhoneSuccess(String value) {
        com.alibaba.fastjson.JSONObject object = JSON.parseObject(value);
        // Code "200" means the new phone already belongs to someone, so the update is refused.
        // Code "201" lets the prepared mUserInfo go out. Any other code does nothing.
        if (object.getString("code").equals("200")) {
            ToastUtils.show(ResourcesUtils.getString(R.string.yiCunZaiGaiShouJiHao_wuFaXiuGai));
        } else if (object.getString("code").equals("201")) {
            mPresenter.checkUserInfo(mUserInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_birthday:
                showTime(mTvBirthday);
                break;
            case R.id.tv_customer_maintenance:
                ToastUtils.show("正在开发中,敬请期待...");
                break;
            case R.id.tv_update_user_info:
                // The button's own label serves as the mode flag. The first click enables editing
                // and shows "保存"; the next click locks the form and saves. Changing either string
                // without changing the other breaks the toggle.
                if (mTvUpdateUserInfo.getText().toString().equals("修改信息")) {
                    mTvUpdateUserInfo.setText("保存");
                    setUserEnable(true);
                } else {
                    mTvUpdateUserInfo.setText("修改信息");
                    setUserEnable(false);
                    saveUserInfo();
                }
                break;
        }
    }

    private void saveUserInfo() {
        String username = mEtUsername.getText().toString().trim();
        String phone = mEtUserPhone.getText().toString().trim();
        String mTimeBirthday = mTvBirthday.getText().toString().trim();
        String remark = mEtRemark.getText().toString().trim();
        // Sex is sent as "1" for male and "2" otherwise, matching the "1" check in setUserInfo.
        String sex = mRbMale.isChecked() ? "1" : "2";
        // Takes the first checked button in the order self, children, parents, relatives, friend,
        // and falls back to 0 (self) when none is checked.
        int mCustomerType = (mRbMine.isChecked() ? 0 : mRbChildren.isChecked() ? 2 : mRbParent.isChecked() ? 1 : mRbRelatives.isChecked() ? 3 :
                mRbFriend.isChecked() ? 4 : 0);
        // An empty phone stops the save after a toast; nothing is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("手机号不能为空");
        } else {
            if (!TextUtils.isEmpty(mTimeBirthday)) {
                try {
                    // A birthday that fails to parse is only logged, and mDate keeps its earlier
                    // value.
                    mDate = DateUtils.sdf1.parse(mTimeBirthday);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Returns without a request when every field matches vip. Birthdays are compared
            // through Date.toString, which prints to the second, so dates that differ only in
            // milliseconds count as equal.
            if (phone.equals(vip.getCustomer_tel()) &&
                    username.equals(vip.getCustomer_name()) &&
                    (mDate == null ? vip.getCustomer_birthday() == null
                            : vip.getCustomer_birthday() != null && mDate.toString().equals(vip.getCustomer_birthday().toString())) &&
                    remark.equals(vip.getCustomer_remark()) &&
                    sex.equals(vip.getCustomer_sex()) &&
                    mCustomerType == vip.getVip_type()) {
                return;
            }

            try {
                JSONObject object1 = new JSONObject();
                mUserInfo = new JSONObject();
                org.json.JSONArray jsonArray1 = new org.json.JSONArray();
                org.json.JSONArray jsonArray2 = new org.json.JSONArray();

                mUserCustomerInfo = new JSONObject();
                mUserCustomerInfo.put("customer_name", username);
                mUserCustomerInfo.put("customer_tel", phone);
                if (mDate != null) {
                    mUserCustomerInfo.put("customer_birthday", mDate.getTime());
                }
                mUserCustomerInfo.put("customer_sex", sex);
                mUserCustomerInfo.put("customer_remark", remark);
                // Each row carries its own "where" clause naming the record to update: customer_id
                // for the Customer row and vip_id for the Vip row.
                mUserCustomerInfo.put("where", "customer_id=" + vip.getCustomer_id());
                jsonArray1.put(mUserCustomerInfo);

                object1.put("array", jsonArray1);
                object1.put("opt", "upt");
                object1.put("ref", "#");
                object1.put("tb", "Customer");

                JSONObject object2 = new JSONObject();
                object2.put("vip_tel", phone);
                object2.put("vip_remarks", remark);
                object2.put("vip_type", mCustomerType);
                object2.put("where", "vip_id=" + vip.getVip_id());
                org.json.JSONArray jsonArray4 = new org.json.JSONArray();
                jsonArray4.put(object2);

                JSONObject object3 = new JSONObject();
                object3.put("tb", "Vip");
                object3.put("opt", "upt");
                object3.put("ref", "#");
                object3.put("array", jsonArray4);

                // Order matters: the Customer update is index 0 and the Vip update index 1, the
                // index showCheckUserInfoSuccess reads vip_type from.
                jsonArray2.put(object1);
                jsonArray2.put(object3);
                mUserInfo.put("arrays", jsonArray2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A changed phone is first checked for clashes, and showCheckPhoneSuccess sends
            // mUserInfo only on "201". An unchanged phone skips that check.
            if (!phone.equals(vip.getCustomer_tel())) { //检查用户是否存在,如果存在不改,不存在改
                mPresenter.checkPhone(phone);
            } else {
                mPresenter.checkUserInfo(mUserInfo);
            }
        }
    }

    private void showTime(final AppCompatTextView mTvBirthday) {
        // The upper bound is the current minute, formatted the way the picker expects, so no
        // birthday in the future can be chosen.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String mTime = format.format(new Date());
        CustomDatePicker mDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picker returns "date time"; only the date part is kept, so "1990-05-12
                // 00:00" becomes "1990-05-12".
                mTvBirthday.setText(time.split(" ")[0]);
            }
        }, "1950-01-01 00:00", mTime);
        // The picker starts at today when no birthday is set, and at the shown birthday otherwise.
        if (TextUtils.isEmpty(mTvBirthday.getText().toString())) {
            mDatePicker.show(mTime);
        } else {
            mDatePicker.show(mTvBirthday.getText().toString());
        }
        mDatePicker.showSpecificTime(false); // 不显示时和分
        mDatePicker.setIsLoop(false); // 不允许循环滚动

    }

    @Override
    public void showNetWorkError(String s) {

    }

    @Override
    public void getOrderBySao(String code, String name) {
    }

    /**
     * Enabling alone is not enough for the edit texts; focusable and focusable-in-touch-mode are
     * toggled too, so locked fields take no keyboard input. Balance and score are never unlocked
     * here.
     */
    private void setUserEnable(boolean isClick) {
        mEtUsername.setEnabled(isClick);
        mEtUsername.setFocusable(isClick);
        mEtUsername.setFocusableInTouchMode(isClick);
        // Focus moves to the name field on both lock and unlock.
        mEtUsername.requestFocus();

        mEtUserPhone.setEnabled(isClick);
        mEtUserPhone.setFocusable(isClick);
        mEtUserPhone.setFocusableInTouchMode(isClick);

        mEtRemark.setEnabled(isClick);
        mEtRemark.setFocusable(isClick);
        mEtRemark.setFocusableInTouchMode(isClick);

        mTvBirthday.setEnabled(isClick);
        mRbMale.setEnabled(isClick);
        mRbFemale.setEnabled(isClick);
        mRbMine.setEnabled(isClick);
        mRbChildren.setEnabled(isClick);
        mRbParent.setEnabled(isClick);
        mRbRelatives.setEnabled(isClick);
        mRbFriend.setEnabled(isClick);
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    public void showVipFriendsSuccess(String value) {
        // Rebuilds the chip row from scratch. Views, the chip list and the label map are all
        // cleared, so a refresh after adding a relation does not duplicate chips.
        if (mSubAccountContainer != null) mSubAccountContainer.removeAllViews();
        mChips.clear();
        // 首个: 本人(当前主账号), 关系 本人
        mSubLabels.clear();
        // The first chip is always the current account, labelled "本人" and selected. It is not put
        // into mSubLabels.
        addSubAccountChip(mCurrentVipId, "本人", true);
        if (!TextUtils.isEmpty(value)) {
            try {
                com.alibaba.fastjson.JSONArray arr = com.alibaba.fastjson.JSONArray.parseArray(value);
                for (int i = 0; i < arr.size(); i++) {
                    com.alibaba.fastjson.JSONObject o = arr.getJSONObject(i);
                    int svid = o.getIntValue("sub_vip_id");
                    String sname = o.getString("sub_name");
                    String grp = o.getString("group_name");
                    // Label is "group·name", and a missing part is dropped with its dot: group
                    // "子女" and name "张三" give "子女·张三", while a null group gives "张三".
                    String label = (grp == null ? "" : grp + "·") + (sname == null ? "" : sname);
                    mSubLabels.put(svid, label);
                    // Every row's label is recorded, but the current account gets no second chip.
                    if (svid != mCurrentVipId) {
                        addSubAccountChip(svid, label, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 没有关系记录时按手机号查询家庭成员
        if (mSubLabels.isEmpty() && vip != null && !TextUtils.isEmpty(vip.getCustomer_tel())) {
            mPresenter.findVipFamily(vip.getCustomer_tel());
        }
    }

    @Override
    public void showVipFamilySuccess(String value) {
        // Without the chip holder nothing is recorded, not even labels.
        if (mSubAccountContainer == null || TextUtils.isEmpty(value)) return;
        try {
            com.alibaba.fastjson.JSONArray arr = com.alibaba.fastjson.JSONArray.parseArray(value);
            for (int i = 0; i < arr.size(); i++) {
                com.alibaba.fastjson.JSONObject o = arr.getJSONObject(i);
                int svid = o.getIntValue("vip_id");
                int st = o.getIntValue("vip_type");
                // Skips invalid ids, the current account, self-type rows and accounts already
                // shown from relation records. Each remaining row gets one chip. Type 2 with name
                // "李四" is labelled "子女·李四".
                if (svid <= 0 || svid == mCurrentVipId) continue;
                // vip_type 0=本人, 1父母 2子女 3亲人 4朋友
                if (st == 0) continue;
                if (mSubLabels.containsKey(svid)) continue;
                String nm = o.getString("customer_name");
                String label = relationName(st) + "·" + (nm == null ? "" : nm);
                mSubLabels.put(svid, label);
                addSubAccountChip(svid, label, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a vip_type code into its relation word; 0 and unknown codes give "其他".
     */
    private String relationName(int t) {
        switch (t) {
            case 1: return "父母";
            case 2: return "子女";
            case 3: return "亲人";
            case 4: return "朋友";
            default: return "其他";
        }
    }

    @Override
    public void showSaveVipFriendSuccess(String value) {
        ToastUtils.show("关系保存成功");
        if (vip != null) {
            // Reloads the relation list for the current account, which rebuilds the chip row with
            // the new relation.
            mPresenter.findVipFriends(String.valueOf(Application.getStoreId()), String.valueOf(mCurrentVipId));
        }
    }

    @Override
    public void showVipExpenseV2Success(String value) {
        // An empty reply leaves the previous stats on screen.
        if (TextUtils.isEmpty(value)) return;
        try {
            com.alibaba.fastjson.JSONArray arr = com.alibaba.fastjson.JSONArray.parseArray(value);
            com.alibaba.fastjson.JSONObject target = null;
            for (int i = 0; i < arr.size(); i++) {
                com.alibaba.fastjson.JSONObject o = arr.getJSONObject(i);
                if (o.getIntValue("vip_id") == mCurrentVipId) {
                    target = o;
                    break;
                }
            }
            // Falls back to the first row when no row matches the shown account. Only an empty
            // array leaves the drawer unchanged.
            if (target == null && arr.size() > 0) target = arr.getJSONObject(0);
            if (target == null) return;

            // getIntValue yields 0 when member_index is missing, while missing string fields print
            // as "null".
            if (mTvIndex != null) mTvIndex.setText("会员指数: " + target.getIntValue("member_index"));
            if (mTvRegist != null) mTvRegist.setText("登记时间: " + target.getString("regist_time"));
            if (mTvLast != null) mTvLast.setText("最近消费: " + target.getString("last_consumption"));
            if (mTvAvg != null) mTvAvg.setText("客单价: " + target.getString("avg_order_value"));

            StringBuilder sb = new StringBuilder("镜片品牌: ");
            com.alibaba.fastjson.JSONArray lens = target.getJSONArray("lens_brands");
            if (lens != null) {
                // At most three brands are listed, each as "brand(count/¥avg) ": brand A with
                // count 4 and avg_price 350 gives "A(4/¥350) ". Without an array only the prefix
                // is shown.
                for (int i = 0; i < Math.min(lens.size(), 3); i++) {
                    com.alibaba.fastjson.JSONObject b = lens.getJSONObject(i);
                    sb.append(b.getString("brand")).append("(").append(b.getIntValue("count")).append("/¥").append(b.getString("avg_price")).append(") ");
                }
            }
            if (mTvLens != null) mTvLens.setText(sb.toString());

            sb = new StringBuilder("镜架品牌: ");
            com.alibaba.fastjson.JSONArray frame = target.getJSONArray("frame_brands");
            if (frame != null) {
                for (int i = 0; i < Math.min(frame.size(), 3); i++) {
                    com.alibaba.fastjson.JSONObject b = frame.getJSONObject(i);
                    sb.append(b.getString("brand")).append("(").append(b.getIntValue("count")).append("/¥").append(b.getString("avg_price")).append(") ");
                }
            }
            if (mTvFrame != null) mTvFrame.setText(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showVipTagsSuccess(String value) {
        // Nothing to fill when neither tag view exists in the layout.
        if (mTvSalesTags == null && mTvAftersaleTags == null) return;
        String salesStr = "销售标签: 无";
        String aftersaleStr = "售后标签: 无";
        if (!TextUtils.isEmpty(value)) {
            try {
                com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(value);
                com.alibaba.fastjson.JSONArray sales = obj.getJSONArray("sales_tags");
                com.alibaba.fastjson.JSONArray aftersales = obj.getJSONArray("aftersale_tags");

                // Tag names are joined with spaces and the trailing space trimmed, so tags a and b
                // give "销售标签: a b". A missing or empty array keeps the "无" text.
                if (sales != null && sales.size() > 0) {
                    StringBuilder sb = new StringBuilder("销售标签: ");
                    for (int i = 0; i < sales.size(); i++) {
                        sb.append(sales.getJSONObject(i).getString("tag_name")).append(" ");
                    }
                    salesStr = sb.toString().trim();
                }
                if (aftersales != null && aftersales.size() > 0) {
                    StringBuilder sb = new StringBuilder("售后标签: ");
                    for (int i = 0; i < aftersales.size(); i++) {
                        sb.append(aftersales.getJSONObject(i).getString("tag_name")).append(" ");
                    }
                    aftersaleStr = sb.toString().trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mTvSalesTags != null) mTvSalesTags.setText(salesStr);
        if (mTvAftersaleTags != null) mTvAftersaleTags.setText(aftersaleStr);
    }

    /**
     * Builds one clickable chip for an account; its selected state drives how bg_sex_select is
     * drawn. Each chip is kept in mChips so a click can clear the others.
     */
    private void addSubAccountChip(final int subVipId, String name, boolean selected) {
        if (mSubAccountContainer == null) return;
        final androidx.appcompat.widget.AppCompatTextView chip = new androidx.appcompat.widget.AppCompatTextView(this);
        chip.setText(name);
        chip.setPadding(dp(12), dp(8), dp(12), dp(8));
        chip.setBackgroundResource(R.drawable.bg_sex_select);
        chip.setTextColor(getResources().getColor(android.R.color.black));
        chip.setTextSize(16f);
        chip.setSelected(selected);
        mChips.add(chip);
        chip.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // 切换选中
                for (androidx.appcompat.widget.AppCompatTextView c : mChips) c.setSelected(c == chip);
                // 加载所选账号的消费记录与洞察
                mCurrentVipId = subVipId;
                // mCurrentVipId and the label are set before the requests, because the replies
                // read them to pick the stats row and to label the order rows.
                mCurrentRelationLabel = relationLabelFor(subVipId);
                // Orders, stats and tags are reloaded for the chosen account, but the relation
                // list is not, so the chip row stays as it is.
                mPresenter.findVipExpenseYjc6(String.valueOf(subVipId));
                mPresenter.findVipExpenseV2(String.valueOf(Application.getStoreId()), String.valueOf(subVipId));
                mPresenter.findVipTags(String.valueOf(Application.getStoreId()), String.valueOf(subVipId));
                if (mDrawer != null) {
                    mDrawer.openDrawer(android.view.Gravity.RIGHT);
                }
            }
        });
        mSubAccountContainer.addView(chip);
    }

    /**
     * The owner id always maps to "本人", even when the owner's chip holds a different label. Other
     * ids use their stored relation label, and unknown ids get "其他".
     */
    private String relationLabelFor(int vipId) {
        if (vipId == mOwnerVipId) return "本人";
        String lbl = mSubLabels.get(vipId);
        return lbl == null ? "其他" : lbl;
    }

    private void showAddRelationDialog() {
        // Two plain inputs: the related account's numeric vip_id and a free-text relation name
        // sent as group_name.
        final android.widget.EditText etId = new android.widget.EditText(this);
        etId.setHint("子账号 vip_id");
        final android.widget.EditText etGroup = new android.widget.EditText(this);
        etGroup.setHint("关系(如 子女/父母/朋友)");
        android.widget.LinearLayout box = new android.widget.LinearLayout(this);
        box.setOrientation(android.widget.LinearLayout.VERTICAL);
        box.setPadding(dp(20), dp(10), dp(20), dp(10));
        box.addView(etId);
        box.addView(etGroup);
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("添加会员关系")
                .setView(box)
                .setPositiveButton("保存", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface d, int w) {
                        try {
                            JSONObject param = new JSONObject();
                            param.put("store_id", Application.getStoreId());
                            param.put("ownerid", mCurrentVipId);
                            // An empty or non-numeric id throws while parsing. The catch below
                            // then shows "输入有误" and no request is sent.
                            param.put("owneredid", Integer.parseInt(etId.getText().toString().trim()));
                            param.put("group_name", etGroup.getText().toString().trim());
                            mPresenter.saveVipFriend(param);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show("输入有误");
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Converts dp to pixels and truncates: 12 dp at density 2.75 gives 33 px.
     */
    private int dp(int v) { return (int) (v * getResources().getDisplayMetrics().density); }
}
