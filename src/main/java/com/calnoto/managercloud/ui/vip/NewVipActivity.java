/*
 * Lists VIP customers in a three-column grid and narrows the list by a phone picked from search
 * suggestions or by one of four ranks, with paging through pull-to-refresh and load-more. Every
 * query goes through mPresenter.searchUser using two shared fields: whereStr, an SQL condition
 * fragment, and pageNum, a page index starting at 0. Results arrive in showSearchUserSuccess,
 * which clears mVipList on page 0 and appends otherwise, so each handler that starts a new query
 * resets pageNum first. initData also requests all users, whose names and phones become the
 * autocomplete suggestions in showGetAllUserSuccess.
 */
package com.calnoto.managercloud.ui.vip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.adapter.vip.FilterAdapter;
import com.calnoto.managercloud.adapter.vip.NewVipAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.contract.vip.NewVipContract;
import com.calnoto.managercloud.presenter.vip.NewVipPresenter;
import com.calnoto.managercloud.view.SpaceItemDecoration;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewVipActivity extends BaseMVPCompatActivity<NewVipContract.NewVipPresenter, NewVipContract.NewVipModel> implements NewVipContract.NewVipView, View.OnClickListener {
    /**
     * Suggestion strings of the form name/phone, rebuilt on each showGetAllUserSuccess.
     */
    private List<String> mUserList = new ArrayList<>();
    /**
     * The same list instance is handed to NewVipAdapter, so edits here show in the grid after
     * notifyDataSetChanged.
     */
    private List<View_vip> mVipList = new ArrayList<>();

    private AutoCompleteTextView mTvSearch;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private AppCompatImageView mImgDelete;

    private NewVipAdapter mVipAdapter;
    private FilterAdapter mUserSearchAdapter;
    private RadioGroup mRgOne, mRgTwo;
    private RadioButton mRbOne, mRbTwo, mRbThree, mRbFour;
    private AppCompatTextView mTvSelectAll;
    private AppCompatButton mTvCustomerMaintenance;
    /**
     * Current filter; load-more reuses it so later pages keep the same condition.
     */
    private String whereStr = "";
    /**
     * Page to request; 0 makes showSearchUserSuccess replace the list, higher values make it
     * append.
     */
    int pageNum = 0;

    @Override
    protected void initData() {
        super.initData();
        // Two requests: suggestions first, then page 0 with the empty filter.
        mPresenter.getAllUser();
        mPresenter.searchUser(whereStr, pageNum);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTvSearch = findViewById(R.id.tv_phone);
        mRecyclerView = findViewById(R.id.recycler_view);
        mSmartRefreshLayout = findViewById(R.id.refresh_layout);
        mImgDelete = findViewById(R.id.img_delete);
        mRgOne = findViewById(R.id.rg_one);
        mRgTwo = findViewById(R.id.rg_two);
        mRbOne = findViewById(R.id.rb_one);
        mRbTwo = findViewById(R.id.rb_two);
        mRbThree = findViewById(R.id.rb_three);
        mRbFour = findViewById(R.id.rb_four);
        mTvSelectAll = findViewById(R.id.tv_select_all);
        mTvCustomerMaintenance = findViewById(R.id.tv_customer_maintenance);

        mTvCustomerMaintenance.setOnClickListener(this);
        mTvSelectAll.setOnClickListener(this);
        mImgDelete.setOnClickListener(this);


        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 20, 0));

        mVipAdapter = new NewVipAdapter(this, mVipList);
        mRecyclerView.setAdapter(mVipAdapter);

        setViewListener();
    }

    /**
     * Search text before the latest edit, kept so afterTextChanged can tell a deletion from
     * typing.
     */
    String lastText = "";

    private void setViewListener() {
        mTvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pageNum = 0;
                // The chosen suggestion reads name/phone and index 1 is the text after the first
                // slash, so "Guest/555" yields "555"; the -1 limit keeps an empty phone as ""
                // instead of dropping it.
                String tel = ((TextView) view.findViewById(R.id.contentTextView)).getText().toString().split("/", -1)[1];
                // Escape quotes so the value stays a single SQL string literal
                whereStr = " vip_tel = '" + tel.replace("'", "''") + "'";
                mPresenter.searchUser(whereStr, pageNum);
                hideInput();
            }
        });

        // Typing alone sends no query; only the delete icon reacts here.
        mTvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = String.valueOf(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    mImgDelete.setVisibility(View.GONE);
                } else if (lastText.length() > editable.length()) {
                    Log.e("TAG", "delete");
                    mImgDelete.setVisibility(View.VISIBLE);
                }
            }

        });

        // The two groups act as one set of four ranks: picking in one clears the other, and
        // clearCheck reports checkedId -1 to the other listener, which matches no case, so only
        // one query is sent.
        mRgOne.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_one:
                        if (mRbOne.isChecked()) {
                            mRgTwo.clearCheck();
                        }
                        pageNum = 0;
                        whereStr = " vip_rank = 1 ";
                        mPresenter.searchUser(whereStr, pageNum);
                        break;
                    case R.id.rb_two:
                        if (mRbTwo.isChecked()) {
                            mRgTwo.clearCheck();
                        }
                        pageNum = 0;
                        whereStr = " vip_rank = 2 ";
                        mPresenter.searchUser(whereStr, pageNum);
                        break;
                }
            }
        });

        mRgTwo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_three:
                        if (mRbThree.isChecked()) {
                            mRgOne.clearCheck();
                        }
                        pageNum = 0;
                        whereStr = " vip_rank = 3 ";
                        mPresenter.searchUser(whereStr, pageNum);
                        break;
                    case R.id.rb_four:
                        if (mRbFour.isChecked()) {
                            mRgOne.clearCheck();
                        }
                        pageNum = 0;
                        whereStr = " vip_rank = 4 ";
                        mPresenter.searchUser(whereStr, pageNum);
                        break;
                }
            }
        });

        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));// 下拉头部
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));// 上拉尾部
        mSmartRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mSmartRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        // Pull-down resets only whereStr and pageNum and reloads page 0; radio checks and search
        // text are left as they are.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 0;
                whereStr = "";
                mHandler.sendEmptyMessage(1000);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps whereStr and asks for the next page, which showSearchUserSuccess
                // appends.
                pageNum++;
                mHandler.sendEmptyMessage(1001);
            }

        });
    }

    //收起键盘
    protected void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView can return null before the window has a decor view; then nothing is
        // hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            v.clearFocus();
        }
    }

    public void jumpToDetail(View_vip view_vip) {
        Intent insertView = new Intent(this, NewVipDetailActivity.class);
        Bundle bundle = new Bundle();
        // putSerializable needs View_vip to be Serializable; the whole record goes under the key
        // "vip".
        bundle.putSerializable("vip", view_vip);
        insertView.putExtras(bundle);
        startActivity(insertView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_layout;
    }

    @Override
    protected void onChangeUserInfo(String userinfo) {

    }

    @Override
    public BasePresenter initPresenter() {
        return NewVipPresenter.newInstance();
    }

    @Override
    public void showNetWorkError(String errmessage) {
        // The same "no data" toast is shown whatever the error message is.
        ToastUtils.show("暂无数据");
    }

    @Override
    public void showSearchUserSuccess(String message) {
        // Clearing happens before the empty check, so an empty first page empties the grid while
        // an empty later page keeps the rows already shown.
        if (pageNum == 0) {
            mVipList.clear();
        }
        if (TextUtils.isEmpty(message)) {
            ToastUtils.show("暂无数据");
            mVipAdapter.notifyDataSetChanged();
            return;
        }
        JSONArray jsonArray = JSONArray.parseArray(message);
        for (int i = 0; i < jsonArray.size(); i++) {
            // Each array element is turned back into JSON text and mapped to a View_vip by
            // fastjson.
            View_vip view_vip = JSON.parseObject(jsonArray.getJSONObject(i).toString(), View_vip.class);
            mVipList.add(view_vip);
        }
        mVipAdapter.notifyDataSetChanged();
    }

    @Override
    public void showGetAllUserSuccess(String message) {
        // If a JSONException stops parsing, entries added before it stay and the adapter is still
        // set.
        mUserList.clear();
        try {
            org.json.JSONArray jsonArray = new org.json.JSONArray(message);
            JSONObject object;
            String customerName;
            for (int i = 0; i < jsonArray.length(); i++) {
                object = jsonArray.getJSONObject(i);
                // A blank name becomes a placeholder string resource, so every suggestion has text
                // before the slash that onItemClick splits on.
                customerName = TextUtils.isEmpty(object.getString("customer_name")) ? ResourcesUtils.getString(R.string._niMing_) : object.getString("customer_name");
                mUserList.add(customerName + "/" + StaticMethod.getNotEmptyKeyValue(object, "vip_tel", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new adapter is built on each call, replacing the previous suggestions.
        mUserSearchAdapter = new FilterAdapter<String>(this, mUserList);
        mTvSearch.setAdapter(mUserSearchAdapter);
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    /**
     * Select-all toggle state, flipped on each tap of tv_select_all.
     */
    private boolean mSelectAll = false;//是否是全选

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_delete:
                // Clearing the search restores the unfiltered first page.
                mTvSearch.setText("");
                mImgDelete.setVisibility(View.GONE);
                whereStr = "";
                pageNum = 0;
                mPresenter.searchUser(whereStr, pageNum);
                break;
            case R.id.tv_select_all:
                // Only rows already in mVipList get the flag; rows appended later by load-more are
                // not touched here.
                if (mSelectAll) {
                    mSelectAll = false;
                    mTvSelectAll.setBackgroundResource(R.drawable.bg_sale_vip_info);
                    mTvSelectAll.setTextColor(Color.parseColor("#aaaaaa"));
                    for (View_vip view_vip : mVipList) {
                        view_vip.setSelect(false);
                    }
                } else {
                    mSelectAll = true;
                    mTvSelectAll.setBackgroundResource(R.drawable.bg_check_sex);
                    mTvSelectAll.setTextColor(Color.parseColor("#ffffff"));
                    for (View_vip view_vip : mVipList) {
                        view_vip.setSelect(true);
                    }
                }
                mVipAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_customer_maintenance:
                // Shows an "in development" toast and nothing else.
                ToastUtils.show("正在开发中,敬请期待...");
                break;
        }
    }

    /**
     * Code 1000 serves refresh and 1001 load-more; each closes its indicator right after the
     * request is issued, not when results arrive, and returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    mPresenter.searchUser(whereStr, pageNum);
                    mSmartRefreshLayout.finishRefresh();
                    break;
                case 1001:
                    mPresenter.searchUser(whereStr, pageNum);
                    mSmartRefreshLayout.finishLoadMore();
                    break;
            }
            return false;
        }
    });
}
