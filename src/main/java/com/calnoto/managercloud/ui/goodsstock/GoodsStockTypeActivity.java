/*
 * Shows the goods-stock categories as a four-column grid and opens the stock detail screen for the
 * tapped category. initData builds one MenuBean per entry of ShopDate.getSHOP_TYPE(), pairing each
 * name with the icon at the same index in ChooseData.drawableInt3. initView gives that list to a
 * ChooseAdapter, whose click listener passes the category on as a number.
 */
package com.calnoto.managercloud.ui.goodsstock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calnoto.managercloud.adapter.printsetting.ChooseAdapter;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.bean.ChooseData;
import com.calnoto.managercloud.bean.MenuBean;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍:间隔页面，根据不同的类型跳转不同的页面
 */
public class GoodsStockTypeActivity extends BaseCompatActivity {

    @BindView(R.id.rl_commodity)
    RecyclerView rl_commodity;

    @Override
    public boolean iscleartop() {
        return false;
    }

    /**
     * Grid entries, filled in initData and handed to the adapter in initView.
     */
    List<MenuBean> menuBean = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        // The icon array is read with the same index i, so it needs at least as many entries as
        // SHOP_TYPE or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ShopDate.getSHOP_TYPE().length; i++) {
            MenuBean menuBeans = new MenuBean();
            // The position is stored as text, e.g. "0" for the first category.
            menuBeans.setMenuPosion(i + "");
            menuBeans.setMenuName(ShopDate.getSHOP_TYPE()[i]);
            menuBeans.setMenuDrawableInt(ChooseData.drawableInt3[i]);
            menuBean.add(menuBeans);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new ViewonTouch().ViewonTouch(findViewById(R.id.out), this);
        ChooseAdapter chooseAdapter = new ChooseAdapter(this, menuBean);
        chooseAdapter.setOnItemClickListener(new ChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intentdetaks = new Intent(GoodsStockTypeActivity.this, GoodsStockDetailActivity.class);
                // goods_type is 1-based: tapping the first cell (position 0) sends 1, and the
                // third cell sends 3.
                intentdetaks.putExtra("goods_type", position+1);
                startActivity(intentdetaks);

            }
        });

        rl_commodity.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        // Padding is in raw pixels: 50 on the left and right, none above or below.
        rl_commodity.setPadding(50, 0, 50, 0);
        rl_commodity.setAdapter(chooseAdapter);
    }

    @Override
    protected void onChangeUserInfo(String receiverInfo) {
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_newchoose_products;
    }
}
