/*
 * Runs an outbound-goods screen with two menu grids and a right-hand drawer that lists stores
 * grouped by name. initData builds menubeans1 and menubeans2 from the parallel ShopDate arrays,
 * and initView hands them to the grid adapters, binds the store adapter to storeList and asks the
 * presenter for store friends. showStoreFriends merges the reply's three arrays into jsonarray and
 * fills storeList with the grouped result. Menu taps start the scan-order screen with storeJson
 * and jsonarray, open the drawer, or start the record screen. updateStore copies the adapter's
 * selection into storeJson and closes the drawer.
 */
package com.calnoto.managercloud.ui.outbound;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnoto.managercloud.adapter.NewOutBandMenuAdapter;
import com.calnoto.managercloud.adapter.sale.StoresAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.bean.MenuBean;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.contract.outbound.OutBandFirstContract;
import com.calnoto.managercloud.presenter.outbound.OutBandFirstPresenter;
import com.calnoto.managercloud.ui.goodsmanager.GoodsManagerActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOutBandActivity extends BaseMVPCompatActivity<OutBandFirstContract.IOutBandFirstPresenter, OutBandFirstContract.IOutBandFirstModel> implements OutBandFirstContract.IOutBandFirstView {

    @BindView(R.id.drawer)
    DrawerLayout drawer;
    @BindView(R.id.back)
    ImageButton ib_back;
    @BindView(butterknife.R.id.title)
    TextView tv_title;
    @BindView(R.id.gv_menu1)
    GridView menu1;
    @BindView(R.id.gv_menu2)
    GridView menu2;
    @BindView(R.id.el_store)
    ExpandableListView el_store;

    /**
     * One MenuBean per grid cell, in index order, so a click position maps straight back to its
     * entry.
     */
    List<MenuBean> menubeans1 = new ArrayList<MenuBean>();
    List<MenuBean> menubeans2 = new ArrayList<MenuBean>();
    private StoresAdapter storeadapter;
    /**
     * Stays null until updateStore runs; menu1Click then sends an empty string in its place.
     */
    private JSONObject storeJson;
    private List<JSONObject> storeList = new ArrayList<>();
    /**
     * Null until a store-friends reply parses; each reply builds a fresh array.
     */
    JSONArray jsonarray;


    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.outbandgoods;
    }

    @Override
    protected void onChangeUserInfo(String account) {

    }

    @Override
    protected void initData() {
        super.initData();
        // The same index reads both the names and ShopDate.drawableInt, so drawableInt must be at
        // least as long as getmenuNames(). Three names give positions "0", "1" and "2".
        for (int i = 0; i < ShopDate.getmenuNames().length; i++) {
            MenuBean menubean = new MenuBean();
            menubean.setMenuPosion(i + "");
            menubean.setMenuName(ShopDate.getmenuNames()[i]);
            menubean.setMenuDrawableInt(ShopDate.drawableInt[i]);
            menubeans1.add(menubean);
        }
        // Same pairing as above: drawableInt2 must be at least as long as getSHOP_TYPE().
        for (int i = 0; i < ShopDate.getSHOP_TYPE().length; i++) {
            MenuBean menubean = new MenuBean();
            menubean.setMenuPosion(i + "");
            menubean.setMenuName(ShopDate.getSHOP_TYPE()[i]);
            menubean.setMenuDrawableInt(ShopDate.drawableInt2[i]);
            menubeans2.add(menubean);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        tv_title.setText(R.string.DW_string_5368);
        // The two adapters differ only in their boolean flag.
        NewOutBandMenuAdapter mAdapter1 = new NewOutBandMenuAdapter(menubeans1, this, false);
        NewOutBandMenuAdapter mAdapter2 = new NewOutBandMenuAdapter(menubeans2, this, true);
        menu1.setAdapter(mAdapter1);
        menu2.setAdapter(mAdapter2);

        menu1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The grid position is used directly as the case number in menu1Click.
                menu1Click(position);
            }
        });
        menu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position is forwarded as the "showmain" extra.
                menu1Click2(position);
            }
        });

        // The adapter keeps storeList itself, so later appends to that list show after
        // notifyDataSetChanged.
        storeadapter = new StoresAdapter(this, storeList);
        el_store.setAdapter(storeadapter);
        // The result comes back through showStoreFriends.
        mPresenter.getStoreFriends(Application.getStoreId().toString());
    }

    @Override
    public void showStoreFriends(String friend) {
        try {
            // The reply must hold the arrays "zd", "zyd" and "storefriend". A missing key, or an
            // entry without the expected fields, throws JSONException, and the catch then leaves
            // storeList unchanged for the whole reply.
            JSONObject response = new JSONObject(friend);
            JSONArray zdarray = response.getJSONArray("zd");
            JSONArray zydarray = response.getJSONArray("zyd");
            JSONArray storefriend = response.getJSONArray("storefriend");

            jsonarray = new JSONArray();
            for (int i = 0; i < zdarray.length(); i++) {
                JSONObject json_ = zdarray.getJSONObject(i);
                // Entries from "zd" are put under a fixed group label and get their store_name
                // copied to sts_remarks; "zyd" entries are handled the same way with a different
                // label.
                json_.put("sts_groupname", ResourcesUtils.getString(R.string.origin_shop));
                json_.put("sts_remarks", json_.getString("store_name"));
                jsonarray.put(json_);
            }
            for (int i = 0; i < zydarray.length(); i++) {
                JSONObject json_ = zydarray.getJSONObject(i);
                json_.put("sts_groupname", ResourcesUtils.getString(R.string.direct_sale_shop));
                json_.put("sts_remarks", json_.getString("store_name"));
                jsonarray.put(json_);
            }
            for (int i = 0; i < storefriend.length(); i++) {
                JSONObject json_ = storefriend.getJSONObject(i);
                // Friend entries keep their own group, and only an empty group name falls back to
                // the default label.
                if (TextUtils.isEmpty(json_.getString("sts_groupname"))) {
                    json_.put("sts_groupname", ResourcesUtils.getString(R.string.default_group));
                }
                jsonarray.put(json_);
            }
            // Order in jsonarray is zd, zyd, then storefriend. Two zd, one zyd and three friend
            // entries give six objects, and groupByFileds groups them on sts_groupname. The result
            // is appended, not replaced, before the drawer list refreshes.
            storeList.addAll(ChaiFenx.groupByFileds(jsonarray, "sts_groupname", ",", ""));
            storeadapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }


    /**
     * Only the back button is routed here, and it closes the screen.
     */
    @OnClick({R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }


    protected void menu1Click(int pos) {
        Bundle b;
        switch (pos) {
            case 0://扫码出货
                b = new Bundle();
                // Empty strings stand in for a store not yet chosen or a store reply not yet
                // received, so the next screen always gets a non-null string.
                b.putString("storeJson", storeJson != null ? storeJson.toString() : "");
                b.putString("storeArray", jsonarray != null ? jsonarray.toString() : "");
                startActivity(NewOutBandOrderMsgActivity.class, b);
                break;
            case 1://出货中心
                // The store picked in this drawer reaches storeJson only through updateStore.
                drawer.openDrawer(Gravity.RIGHT);
                break;
            case 2: // 出货单

                b = new Bundle();
                b.putString("ity_type", "10");
                startActivity(NewOutBandRecordActivity.class, b);
                break;
            default:

                break;

        }
    }

    /**
     * 点击进入商品总仓
     */
    protected void menu1Click2(int pos) {
        // Starts GoodsManagerActivity as a new task, with the tapped position as a string under
        // "showmain" and a fixed "HideOnBush" extra.
        Intent intent = new Intent(this, GoodsManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showmain", pos + "");
        intent.putExtra("HideOnBush", "0x000");
        startActivity(intent);
    }

    /**
     * Reads the adapter's current selectJson, so the store used by the next scan-order launch is
     * whatever the adapter held at this call.
     */
    public void updateStore(boolean unBinded) {
        storeJson = storeadapter.selectJson;
        drawer.closeDrawer(Gravity.RIGHT);
    }

    @Override
    public BasePresenter initPresenter() {
        return OutBandFirstPresenter.newInstance();
    }

}
