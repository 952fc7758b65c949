package com.calnoto.managercloud.ui.sale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.adapter.sale.SaleCommodityAdapter;
import com.calnoto.managercloud.adapter.sale.SaleSelectGoodsAdapter;
import com.calnoto.managercloud.adapter.sale.StoreNexusAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.model.sale.SaleSelectGoodsModel;
import com.calnoto.managercloud.ui.sale.bean.HangBean;
import com.calnoto.managercloud.ui.sale.bean.SalePrintEvent;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleSelectGoodsActivity extends BaseMVPCompatActivity<SaleSelectGoodsContract.SaleSelectGoodsPresenter, SaleSelectGoodsContract.SaleSelectGoodsModel>
        implements SaleSelectGoodsContract.SaleSelectGoodsView, View.OnClickListener {

    public static Context context;

    // 整个activity商品列表, 销售商品列表
    public static List<GoodsBean> dataList = new ArrayList<>();

    // 挂单列表
    public static List<HangBean> guaQiList = new ArrayList<>();

    // 右侧商品列表适配器
    private SaleSelectGoodsAdapter mSaleSelectGoodsAdapter;
    // 购物车列表适配器
    private SaleCommodityAdapter mShopCartAdapter;
    // 门店适配器
    private StoreNexusAdapter storeAdapter;

    private AppCompatImageButton ib_select_lens_add;
    private LinearLayout llFilterBar;

    // 商品总布局
    private LinearLayoutCompat llSelectGoods;
    // 商品标题
    private LinearLayoutCompat llTitle;
    // 购物车布局
    private LinearLayout llShopCart;
    // 购物车按钮
    private AppCompatImageButton mShopCart;
    // 购物车 / 门店标题
    private AppCompatTextView tvShopCart;

    // 是否选货物界面
    private boolean isSelectGoodsView = false;

    public int pageOne;

    private String optometryStr;
    private String ity_operatPerson2;

    private Integer mStoreId;
    private View_vip vip;

    private int i;

    /**
     * isSelectGoodsView true means the goods list is showing, so this branch switches to the cart.
     * Each branch flips the flag itself.
     */
    private void switchSelectGoodsOrCart() {
        dismissAllPopups();
        if (isSelectGoodsView) {
            // 购物车
            llSelectGoods.setVisibility(View.GONE);
            llShopCart.setVisibility(View.VISIBLE);
            isSelectGoodsView = false;
            llTitle.setVisibility(View.GONE);
            llFilterBar.setVisibility(View.GONE);
            ib_select_lens_add.setVisibility(View.GONE);
            tvShopCart.setText(getResources().getString(R.string.gouWuChe));
            tvShopCart.setVisibility(View.VISIBLE);
            mShopCartAdapter.notifyDataSetChanged();

            mShopCart.setAlpha(0.5f);
            mSaleSelectGoodsAdapter.notifyDataSetChanged();
            calculation();
        } else {
            // 商品列表
            llSelectGoods.setVisibility(View.VISIBLE);
            llShopCart.setVisibility(View.GONE);
            llTitle.setVisibility(View.VISIBLE);
            refreshFilterBar();
            ib_select_lens_add.setVisibility(View.VISIBLE);
            // The title shows the store only when the chosen store differs from the app's own
            // store. Store id 0 gets a fixed label. If store_name cannot be read, the previous
            // title text stays.
            if (!mStoreId.equals(Application.getStoreId())){
                try {
                    if (mStoreId==0){
                        tvShopCart.setText("总后台");
                    }else{
                        tvShopCart.setText(storeAdapter.selectJson.getString("store_name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                tvShopCart.setVisibility(View.GONE);
            }

            mShopCart.setAlpha(1f);
            isSelectGoodsView = true;
            mSaleSelectGoodsAdapter.notifyDataSetChanged();
            calculation();
        }
        refreshShopCounts();
    }

    /**
     * 清空购物车后载入会员和商品列表，并切换到购物车界面
     *
     * @param vip
     * @param list
     */
    public void SetGoodsAndVip(View_vip vip, List<GoodsBean> list, String optometryStr) {
        try {
            clearAll();
            this.vip = vip;
            this.optometryStr = optometryStr;
            // The operator is taken from the first item only. An empty list leaves the earlier
            // value in place.
            if (list.size() > 0 && list.get(0).getJson().has("ity_operatPerson2")) {
                ity_operatPerson2 = list.get(0).getJson().getString("ity_operatPerson2");
            }
            // A JSONException partway through keeps the items added so far, but skips calculation
            // and the view switch.
            for (int i = 0; i < list.size(); i++) {
                GoodsBean bean = list.get(i);
                bean.setNum(bean.getJson().getInt("goodsCounts"));
                dataList.add(bean);
            }
            calculation();
            // Switches only from the goods view, so the method always ends on the cart view.
            if (isSelectGoodsView)
                switchSelectGoodsOrCart();
            mShopCartAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 载入会员之前选的商品；购物车中已有商品时先让用户确认
     */
    public void CheckGoods(final View_vip vip, final List<GoodsBean> lists, final String opString, final JSONObject obj) {
        // Cancelling the dialog leaves both the cart and the order untouched. On confirm, a failed
        // removeOrder skips loading. In the else branch, loading goes ahead even if removeOrder
        // fails.
        if (dataList.size() > 0) {
            new DialogUtil().showHangDialog(
                    ResourcesUtils.getString(R.string._dangQianGouWuCheZhongCunZaiShangPin_shiFouFangQiGaiDanShangPin_),
                    context, new CommonCallback<Object>() {
                        @Override
                        public void onSuccess(Object res) {
                            try {
                                removeOrder(obj);
                                SetGoodsAndVip(vip, lists, opString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(Object msg) {

                        }
                    });

        } else {
            try {
                removeOrder(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SetGoodsAndVip(vip, lists, opString);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.sale_select_goods_layout;
    }


    // 关闭页面时停止轮询并删除挂单
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending orders are pruned on both stop and destroy. guaQiList is static, so this affects
        // every instance.
        stopBaosunPolling();
        removeGuaQi();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop. EventBus rejects a second register of the same
        // subscriber.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        removeGuaQi();
    }


    /**
     * ASYNC runs the print on a background thread, away from the UI. Exceptions are only logged,
     * so a failed print never ends the activity.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSalePrintEvent(SalePrintEvent event) {
        if (event == null) {
            return;
        }
        try {
            SaleSelectGoodsModel.printSaleReceipt(event.getPrintJson(), event.getVip(), event.getOptometryStr());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除状态为1的挂单
     */
    private void removeGuaQi() {
        if (guaQiList != null) {
            // Removing through the iterator avoids a ConcurrentModificationException while
            // looping.
            Iterator<HangBean> it = guaQiList.iterator();
            while (it.hasNext()) {
                HangBean bean = it.next();
                if (bean.getStatus() == 1) {
                    it.remove();
                }
            }
        }
    }

    // 按下时若点在输入框外，收起软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, hide the keyboard when the touch lands outside the focused input box, then
        // dispatch as usual. Other actions go to the window first and fall back to onTouchEvent
        // only if nothing consumed them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the point lies outside its bounds. For
     * example, with left 100 and width 200, x 50 or x 350 hides the keyboard and x 150 keeps it. A
     * null or non-EditText focus returns false, so v is non-null wherever the keyboard is hidden.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0];
            int top = l[1];
            return event.getX() < left || event.getX() > left + v.getWidth()
                    || event.getY() < top || event.getY() > top + v.getHeight();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        pageOne = 1;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // 字体缩放固定为1.0，不随系统字体设置变化
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    // 除类型1外，默认只显示有库存的商品
    private boolean defaultOnlyInStock(int type) {
        return type != 1;
    }

    // 类型1、5、6、7支持按销量排序
    private boolean supportsSalesSort(int type) {
        return 1 == type || 5 == type || 6 == type || 7 == type;
    }

    @Override
    public void getOrderBySao(String str, String s) {
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    /**
     * 筛选维度
     */
    private static final class FilterDim {
        final String label;
        final int kind;
        final String field;

        FilterDim(String label, int kind, String field) {
            this.label = label;
            this.kind = kind;
            this.field = field;
        }

        /**
         * Only kind 1 is treated as a price dimension.
         */
        boolean isPrice() {
            return kind == 1;
        }
    }

}
