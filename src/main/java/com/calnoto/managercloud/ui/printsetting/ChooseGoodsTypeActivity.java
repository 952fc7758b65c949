/*
 * Shows the shop's goods types as a four-column grid of icons and opens PrintSettingDetailActivity
 * for the tapped type. initData builds one MenuBean per name from ShopDate.getSHOP_TYPE(), and
 * initView hands that same menuBean list to ChooseAdapter. A tap forwards the printer_type extra
 * received by this activity, with 0 when it is absent, along with the tapped grid position as
 * goods_type.
 */
package com.calnoto.managercloud.ui.printsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calnoto.managercloud.adapter.printsetting.ChooseAdapter;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.bean.MenuBean;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseGoodsTypeActivity extends BaseCompatActivity {
    @BindView(R.id.rl_commodity)
    RecyclerView rl_commodity;
    List<MenuBean> menuBean = new ArrayList<>();
    /**
     * Icons are matched to shop type names by index, so this array needs at least as many entries
     * as getSHOP_TYPE() returns, or initData throws ArrayIndexOutOfBoundsException.
     */
    public int[] drawableInt3 = {R.drawable.ic_business_eyeglass, R.drawable.ic_business_mirrorbracket, R.drawable.ic_business_suneyeglass, R.drawable.ic_business_finished, R.drawable.ic_business_contactlensess,R.drawable.ic_business_caresolution, R.drawable.ic_business_eyeglassparts};


    @Override
    protected void initData() {
        super.initData();
        for (int i = 0; i < ShopDate.getSHOP_TYPE().length; i++) {
            MenuBean noname = new MenuBean();
            // The index is stored as a string, e.g. "0" for the first type.
            noname.setMenuPosion(i + "");
            noname.setMenuName(ShopDate.getSHOP_TYPE()[i]);
            noname.setMenuDrawableInt(drawableInt3[i]);
            menuBean.add(noname);
        }
    }
    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {


        new ViewonTouch().ViewonTouch(findViewById(R.id.out),ChooseGoodsTypeActivity.this);
        ChooseAdapter chooseAdapter = new ChooseAdapter(ChooseGoodsTypeActivity.this, menuBean);
        chooseAdapter.setOnItemClickListener(new ChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ChooseGoodsTypeActivity.this, PrintSettingDetailActivity.class);
                intent.putExtra("printer_type", getIntent().getIntExtra("printer_type", 0));
                // Entries are added in getSHOP_TYPE() order, so position equals the type's index
                // there: position 2 is the third name.
                intent.putExtra("goods_type", position);//商品类型
                startActivity(intent);
            }
        });
        // With the seven icons listed above, four columns give one full row of 4 and a second row
        // of 3.
        rl_commodity.setLayoutManager(new GridLayoutManager(ChooseGoodsTypeActivity.this, 4, RecyclerView.VERTICAL, false));
        // setPadding takes pixels, so the side inset is 50 px and varies in physical size with
        // screen density.
        rl_commodity.setPadding(50, 0, 50, 0);
        rl_commodity.setAdapter(chooseAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onChangeUserInfo(String type) {

    }

    @Override
    protected int getLayoutId() {
        return com.calnoto.managercloud5_0_2.R.layout.activity_newchoose_products  ;
    }
}
