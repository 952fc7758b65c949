/*
 * Lists the goods held in the shared CartStore maps, lets the user change quantities with +/-, and
 * returns a chosen action to the caller. buildCartList copies both maps' beans into cartList,
 * setting num from counts for added items so the adapter reads one field. changeNum edits those
 * beans in place; when a quantity drops to zero, the bean is removed from both maps by reference
 * and the list is rebuilt. The shown total adds num over GOODS and counts over ADD_GOODS. The
 * action buttons return RESULT_OK with EXTRA_ACTION only while that total is positive.
 */
package com.calnoto.managercloud.ui.goodsmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 已选商品列表单独页面。
 * <p>
 * 以 ListView 方式展示当前已选数量的商品，支持 +/- 调整数量。
 * 底部提供四个操作按钮：打印并入库 / 打印标签 / 入库 / 调拨。
 * <p>
 * 本页面的“已选列表”数据来源于 CartStore.GOODS（来自 GridView）和
 * CartStore.ADD_GOODS（手动添加），所有数量调整都直接操作这两个 Map。
 * </p>
 */
public class SelectedGoodsActivity extends BaseCompatActivity implements View.OnClickListener {

    /** Intent 参数：返回动作 */
    public static final String EXTRA_ACTION = "extra_action";
    /**
     * The goods type from the caller; -1 when it is absent. Types 1, 4 and 5 change the column
     * title.
     */
    public static final String EXTRA_GOODS_TYPE = "extra_goods_type";

    /** 打印标签并同步入库 */
    public static final int ACTION_PRINT_AND_RUKU = 2;
    /** 仅打印标签 */
    public static final int ACTION_PRINT = 0;
    /** 仅入库 */
    public static final int ACTION_RUKU = 1;

    private TextView tvCount;
    private TextView tvEmpty;
    private ListView lvSelected;
    private ListGouwucheAdapter cartAdapter;

    /** 本地购物车列表，数据来源于 CartStore */
    private final List<GoodsBean> cartList = new ArrayList<>();
    /**
     * Read from EXTRA_GOODS_TYPE in initView; -1 when the extra is missing.
     */
    private int goodsType = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selected_goods;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        goodsType = getIntent().getIntExtra(EXTRA_GOODS_TYPE, -1);

        TextView title = (TextView) findViewById(R.id.title);
        if (title != null) {
            title.setText(ResourcesUtils.getString(R.string.printLabel_selected_title));
        }

        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(this);
        }

        tvCount = (TextView) findViewById(R.id.tv_selected_count);
        tvEmpty = (TextView) findViewById(R.id.tv_selected_empty);
        lvSelected = (ListView) findViewById(R.id.lv_selected);
        TextView tvColourTitle = (TextView) findViewById(R.id.tv_colour_title);
        if (tvColourTitle != null && (goodsType == 1 || goodsType == 4 || goodsType == 5)) {
            tvColourTitle.setText(ResourcesUtils.getString(R.string.tv_ziduan));
        }

        // The list is filled before the adapter is created with it, so the first draw already
        // shows every item.
        buildCartList();

        // 初始化 ListView 及适配器
        cartAdapter = new ListGouwucheAdapter(cartList, this);
        cartAdapter.setOnNumChangeListener(new ListGouwucheAdapter.OnNumChangeListener() {
            @Override
            public void onNumChange(int position, boolean increase) {
                changeNum(position, increase);
            }
        });
        lvSelected.setAdapter(cartAdapter);
        // tvEmpty replaces the list while cartList has no items.
        lvSelected.setEmptyView(tvEmpty);

        // 底部操作按钮
        findViewById(R.id.btn_sel_print_ruku).setOnClickListener(this);
        findViewById(R.id.btn_sel_print).setOnClickListener(this);
        findViewById(R.id.btn_sel_ruku).setOnClickListener(this);
        findViewById(R.id.btn_sel_allot).setOnClickListener(this);

        // The total is read from the maps, not from cartList.
        refreshCount();
    }

    /**
     * 从 CartStore 构建本地购物车列表。
     * GOODS 中的商品数量直接取 getNum()；
     * ADD_GOODS 中的商品数量取 getCounts()，同时同步到 num 字段，
     * 保证后续 +/- 操作对两种来源一致处理。
     */
    private void buildCartList() {
        // Clearing first keeps a rebuild from adding duplicates. GOODS items come first, then
        // ADD_GOODS items, and list positions follow that order.
        cartList.clear();
        cartList.addAll(CartStore.GOODS.values());
        for (GoodsBean bean : CartStore.ADD_GOODS.values()) {
            // ADD_GOODS 的数量存在 counts 字段里，同步到 num 使适配器统一读取 num
            bean.setNum(bean.getCounts());
            cartList.add(bean);
        }
    }

    /**
     * +/- 按钮统一调整数量。
     * 更新 bean 的 num 字段，ADD_GOODS 中的商品同时更新 counts，
     * 数量归零时从购物车移除。
     */
    private void changeNum(int position, boolean isAdd) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= cartList.size()) {
            return;
        }
        GoodsBean bean = cartList.get(position);
        // Example: num 1 with minus gives 0, so the bean is removed; num 3 with plus gives 4.
        int newNum = bean.getNum() + (isAdd ? 1 : -1);
        if (newNum <= 0) {
            removeFromCart(bean);
            // 重新从 CartStore 构建列表，因为删除后 position 已失效
            buildCartList();
        } else {
            bean.setNum(newNum);
            // Only added items also update counts, because the total and the grid read counts for
            // them.
            if (isInAddGoods(bean)) {
                bean.setCounts(newNum);
            }
        }
        cartAdapter.notifyDataSetChanged();
        refreshCount();
    }

    /**
     * 判断该 bean 是否存在于 ADD_GOODS（手动添加的商品）。
     * 通过对象引用判断，避免误匹配 GOODS 中相同类型的商品。
     */
    private boolean isInAddGoods(GoodsBean bean) {
        // The check compares references, so an equal but separate bean in GOODS never matches.
        for (GoodsBean item : CartStore.ADD_GOODS.values()) {
            if (item == bean) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从 CartStore 中移除指定商品，同时清空其 num。
     * GOODS 和 ADD_GOODS 都尝试移除，兼顾两种来源。
     */
    private void removeFromCart(GoodsBean bean) {
        // num is reset first, so the bean's object no longer carries the old quantity after
        // removal.
        bean.setNum(0);
        removeByIdentity(CartStore.GOODS, bean);
        removeByIdentity(CartStore.ADD_GOODS, bean);
    }

    private void removeByIdentity(Map<String, GoodsBean> source, GoodsBean target) {
        // The iterator's remove lets every entry holding this exact object be dropped during the
        // walk without a ConcurrentModificationException.
        Iterator<Map.Entry<String, GoodsBean>> iterator = source.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() == target) {
                iterator.remove();
            }
        }
    }

    /**
     * 刷新"已选 x"文字。
     * 已选总件数 = GOODS 各商品 num 之和 + ADD_GOODS 各商品 counts 之和。
     */
    private void refreshCount() {
        // The total is shown only once the count view exists.
        if (tvCount == null) {
            return;
        }
        int count = getCartCount();
        tvCount.setText(ResourcesUtils.getString(R.string.printLabel_selected_count) + count);
    }

    private int getCartCount() {
        // Example: GOODS nums 2 and 3 plus an ADD_GOODS counts of 4 give 9.
        int count = 0;
        for (GoodsBean bean : CartStore.GOODS.values()) {
            count += bean.getNum();
        }
        for (GoodsBean bean : CartStore.ADD_GOODS.values()) {
            count += bean.getCounts();
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.btn_sel_print_ruku) {
            finishWithAction(ACTION_PRINT_AND_RUKU);
        } else if (id == R.id.btn_sel_print) {
            finishWithAction(ACTION_PRINT);
        } else if (id == R.id.btn_sel_ruku) {
            finishWithAction(ACTION_RUKU);
        } else if (id == R.id.btn_sel_allot) {
            // 调拨功能暂未提供，提示而不关闭页面
            toast(ResourcesUtils.getString(R.string.printLabel_allot_next_version));
        }
    }

    /**
     * 以指定 action 返回 Result 并关闭页面。
     */
    private void finishWithAction(int action) {
        // With an empty cart, the page stays open and shows a message instead of returning.
        if (getCartCount() <= 0) {
            toast(ResourcesUtils.getString(R.string.printLabel_selected_empty));
            return;
        }
        Intent data = new Intent();
        // The caller receives ACTION_PRINT_AND_RUKU, ACTION_PRINT or ACTION_RUKU under
        // EXTRA_ACTION.
        data.putExtra(EXTRA_ACTION, action);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onChangeUserInfo(String userInfo) {
    }

    @Override
    public boolean iscleartop() {
        return false;
    }
}
