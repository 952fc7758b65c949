package com.calnoto.managercloud.ui.sale;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.adapter.production.FriendAdapter;
import com.calnoto.managercloud.adapter.sale.ContactAndPresbyopicAdapter;
import com.calnoto.managercloud.adapter.sale.SaleCommodityAdapter;
import com.calnoto.managercloud.adapter.sale.SaleSelectGoodsAdapter;
import com.calnoto.managercloud.adapter.sale.SpinerAdapter;
import com.calnoto.managercloud.adapter.sale.StoreNexusAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.ui.sale.view.SwipeListLayout;
import com.calnoto.managercloud.view.BadgeView;
import com.calnoto.managercloud.view.MySwipListview;
import com.calnoto.managercloud.view.SpaceItemDecoration;
import com.calnoto.managercloud.view.SpinerPopWindow;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleSelectGoodsActivity extends BaseMVPCompatActivity<SaleSelectGoodsContract.SaleSelectGoodsPresenter, SaleSelectGoodsContract.SaleSelectGoodsModel> implements SaleSelectGoodsContract.SaleSelectGoodsView, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewContact;
    private SaleSelectGoodsAdapter mSaleSelectGoodsAdapter;
    private ContactAndPresbyopicAdapter mContactAndPresbyopicAdapter;
    // 商品分类，索引，品牌，隐形近视商品的分类
    private AppCompatTextView mBack, mTvGoodsType, mTvGoodsBrand, mTvGoodsIndex;
    private AppCompatTextView tvShopCart;
    // 商品分类，索引，品牌，隐形近视商品的分类布局
    private LinearLayoutCompat ll_type, ll_brand, ll_index;
    private LinearLayoutCompat llContact;
    private LinearLayoutCompat llTitle;
    // 分别是主要搜索品牌、款式、分类、颜色、膜片、屈光
    private TextView tvHBrand, tvHStyle, tvHCategory, tvHColor, tvHFilm, tvHDegree;
    // 商品展示区域和商品购物车区域
    private LinearLayoutCompat llGoodsArea, llSelectGoods;
    private LinearLayout llShopCart;
    // 侧边栏（可折叠）
    private LinearLayout llRightSidebar;
    private LinearLayout llSidebarContent;
    private TextView tvSidebarHandle;
    private boolean sidebarCollapsed;
    private GestureDetector sidebarGestureDetector;
    private ExpandableListView el_store;
    private Button mBtnMyStore;
    private SpinerPopWindow typePopWindow;
    private SpinerAdapter typeAdapter;
    private TextView tv_batch_no; // 商品批次号
    private DrawerLayout dlCeHua;
    private FriendAdapter friendAdapter;
    private SpinerPopWindow mSpinnerPopWindow;
    private List<JSONObject> mFriendList;
    private StoreNexusAdapter storeAdapter;
    private List<JSONObject> storeList;
    private AppCompatImageButton ib_select_lens_add;


    public static Context context;


    private List<String> typenameList;

    public HashSet<Integer> showGoodsType;

    private void initTypePop() {
        try {
            if (SaleActivity.DataJSON == null) {
                // Types are added in code order 1 to 7, so a list position matches the type code
                // minus one only when every type is present.
                if (showGoodsType.contains(1))
                    typenameList.add(ResourcesUtils.getString(R.string.jingPian));
                if (showGoodsType.contains(2))
                    typenameList.add(ResourcesUtils.getString(R.string.jingJia));
                if (showGoodsType.contains(3))
                    typenameList.add(ResourcesUtils.getString(R.string.taiYangYanJing));
                if (showGoodsType.contains(4))
                    typenameList.add(ResourcesUtils.getString(R.string.chengPinYanJing));
                if (showGoodsType.contains(5))
                    typenameList.add(ResourcesUtils.getString(R.string.yingXingYanJing));
                if (showGoodsType.contains(6))
                    typenameList.add(ResourcesUtils.getString(R.string.huLiYe));
                if (showGoodsType.contains(7))
                    typenameList.add(ResourcesUtils.getString(R.string.peiJian));
            } else {
                // With store data present, a type is listed only when it is also in showGoodsType
                // and its status field equals "1". JSONObject.get throws when a key is absent, so
                // the first missing field stops the list at the types added so far.
                if (showGoodsType.contains(1) && SaleActivity.DataJSON.get("lens_status").toString().equals("1"))
                    typenameList.add(ResourcesUtils.getString(R.string.jingPian));
                if (showGoodsType.contains(2) && SaleActivity.DataJSON.get("frame_status").toString().equals("1"))
                    typenameList.add(ResourcesUtils.getString(R.string.jingJia));
                if (showGoodsType.contains(3) && SaleActivity.DataJSON.get("sun_status").toString().equals("1"))
                    typenameList.add(ResourcesUtils.getString(R.string.taiYangYanJing));
                if (showGoodsType.contains(4) && SaleActivity.DataJSON.get("presbyopic_status").toString().equals("1"))
                    typenameList.add(ResourcesUtils.getString(R.string.chengPinYanJing));
                if (showGoodsType.contains(5) && SaleActivity.DataJSON.get("contact_status").toString().equals("1"))
                    typenameList.add(ResourcesUtils.getString(R.string.yingXingYanJing));
                if (showGoodsType.contains(6) && SaleActivity.DataJSON.get("caresolution_status").toString().equals("1"))
                    typenameList.add(ResourcesUtils.getString(R.string.huLiYe));
                if (showGoodsType.contains(7) && SaleActivity.DataJSON.get("accessory_status").toString().equals("1"))
                    typenameList.add(ResourcesUtils.getString(R.string.peiJian));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        typeAdapter = new SpinerAdapter(SaleSelectGoodsActivity.this, typenameList, true);
        typePopWindow.ListViewBackground(R.drawable.bg_pop);
        typePopWindow.setItemListener(new SpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                applyGoodsTypeSelection(pos);
            }
        });
        TextView title_leiXings = findViewById(R.id.title_leiXings);
        title_leiXings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored while the popup is already open.
                if (!typePopWindow.isShowing()) {
                    showTypeSpinWindow(v);
                }
            }
        });
    }

    public int getType(String itemClickName) {
        int type = 1;
        // Maps a display name back to its type code by comparing against the same string resources
        // used to build the list. A name that matches none falls back to 1.
        if (itemClickName.equals(ResourcesUtils.getString(R.string.jingPian))) {
            type = 1;
        } else if (itemClickName.equals(ResourcesUtils.getString(R.string.jingJia))) {
            type = 2;
        } else if (itemClickName.equals(ResourcesUtils.getString(R.string.taiYangYanJing))) {
            type = 3;
        } else if (itemClickName.equals(ResourcesUtils.getString(R.string.chengPinYanJing))) {
            type = 4;
        } else if (itemClickName.equals(ResourcesUtils.getString(R.string.yingXingYanJing))) {
            type = 5;
        } else if (itemClickName.equals(ResourcesUtils.getString(R.string.huLiYe))) {
            type = 6;
        } else if (itemClickName.equals(ResourcesUtils.getString(R.string.peiJian))) {
            type = 7;
        }
        return type;
    }

    /**
     * @param pos 点击的分类item下标
     */
    private void applyGoodsTypeSelection(int pos) {
        // A position outside the current list is ignored, so an empty list does nothing.
        if (pos < 0 || pos >= typenameList.size())
            return;
        // Positions here are indexes into typenameList, not type codes: positions 0 and 6 are
        // always allowed, while any other position is refused with a toast when browsing another
        // store's goods and that store's store_othersgoods flag is 0.
        if (pos != 6 && pos != 0 && !mStoreId.equals(Application.getStoreId()) && Application.getStore().getStore_othersgoods() == 0) {//（0为禁止，1可卖）
            toast((getResources().getString(R.string.jinZhiShouMaiQiTaDianPuShangPin_qingYvDianZhangLianXi)));
            return;
        }
        String itemClickName = typenameList.get(pos);
        goodsType = getType(itemClickName);
        if (mTvGoodsType != null) {
            mTvGoodsType.setText(itemClickName);
        }
        TextView title = findViewById(R.id.title_leiXings);
        if (title != null) {
            title.setText(itemClickName);
        }
        // Reloads goods for the new type, then hides the brand and index filters and the contact
        // table and empties its rows, so nothing from the previous type stays visible.
        SaleSelectGoodsActivity.this.init();
        ll_index.setVisibility(View.GONE);
        ll_brand.setVisibility(View.GONE);
        showContactTable(false);
        mListContact.clear();
    }

    /**
     * @param itemCount 下拉项数量
     * @return 估算高度（px），封顶屏幕高度一半
     */
    private int dropdownHeight(int itemCount) {
        int rowHeight = getResources().getDimensionPixelSize(R.dimen.x80);
        int maxHeight = getResources().getDisplayMetrics().heightPixels / 2;
        // At least one row is counted, so an empty list still gets a row's height. For example,
        // with 80 px rows and 3 items the height is 240, unless half the screen height is smaller.
        return Math.min(Math.max(itemCount, 1) * rowHeight, maxHeight);
    }

    /**
     * @param anchor 顶部商品分类下拉框
     */
    private void showGoodsTypeDropdown(View anchor) {
        // Returns without showing anything when the popup, its adapter or the type list is not
        // ready, or when there are no types.
        if (typePopWindow == null || typeAdapter == null || typenameList.isEmpty()) {
            return;
        }
        typePopWindow.setAdatper(typeAdapter);
        typePopWindow.notyfidatachanged();
        typePopWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.y300));
        typePopWindow.setHeight(dropdownHeight(typenameList.size()));
        // Showing again while already visible would re-anchor the popup, so only a hidden popup is
        // shown.
        if (!typePopWindow.isShowing()) {
            typePopWindow.showAsDropDown(anchor);
        }
    }

    private void showTypeSpinWindow(View v) {
        typePopWindow.setAdatper(typeAdapter);
        typePopWindow.notyfidatachanged();
        // The popup takes the anchor's width. Its only caller checks isShowing first.
        typePopWindow.setWidth(v.getWidth());
        typePopWindow.showAsDropDown(v);
    }


    /**
     * @Description: 添加朋友列表
     */
    private void initStoreFriend() {
        el_store.setGroupIndicator(null);
        friendAdapter = new FriendAdapter(SaleSelectGoodsActivity.this, mFriendList);
        el_store.setAdapter(friendAdapter);
    }

    /**
     * @Description: 设置并初始化商品所属门店Id和名称
     */
    private void initStoreId() {
        mPresenter.getZdInfo(mStoreId);
    }

    private LinearLayout clear_all;
    private Button btn_return;
    private Button btn_tuihuo;
    private BadgeView bv_cart;
    private LinearLayout ib_guaqi;
    private Button btn_select;
    private TextView tv_number, tv_money;
    private LinearLayout linear_zhekou, linear_yikoujia;
    private LinearLayout lin_zhekou;
    private TextView tv_sell_zhekou;
    private SaleCommodityAdapter mShopCartAdapter;
    public static List<GoodsBean> dataList = new ArrayList<GoodsBean>();
    private Button btn_baosun;
    private Button btn_diaobo;
    private Button btn_bind_aftersale;
    private TextView tv_aftersale_bound;

    private void initShopCartView() {
        clear_all = (LinearLayout) findViewById(R.id.linear_clearall);
        btn_return = (Button) findViewById(R.id.btn_return);
        btn_tuihuo = findViewById(R.id.btn_tuihuo);
        btn_diaobo = findViewById(R.id.btn_diaobo);
        btn_baosun = findViewById(R.id.btn_baosun);
        // The loss button is hidden when selling other stores' goods is forbidden or store_loss is
        // nonzero.
        if (Application.getStore().getStore_othersgoods() == 0 || Application.getStore().getStore_loss() != 0) {
            btn_baosun.setVisibility(View.GONE);
        }
        btn_tuihuo.setVisibility(View.VISIBLE);
        MySwipListview lv = findViewById(R.id.lv);
        ib_guaqi = findViewById(R.id.linear_guaqi);
        btn_select = findViewById(R.id.btn_select);
        btn_bind_aftersale = findViewById(R.id.btn_bind_aftersale);
        tv_aftersale_bound = findViewById(R.id.tv_aftersale_bound);
        btn_bind_aftersale.setOnClickListener(this);
        updateAfterSaleBoundText();
        bv_guaqi = new BadgeView(this, ib_guaqi);
        tv_number = (TextView) findViewById(R.id.tv_sell_zongshu);
        tv_money = (TextView) findViewById(R.id.tv_sell_zongjiage);
        linear_zhekou = (LinearLayout) findViewById(R.id.linear_zhekou);
        linear_yikoujia = (LinearLayout) findViewById(R.id.linear_yikoujia);
        lin_zhekou = (LinearLayout) findViewById(R.id.lin_zhekou);
        tv_sell_zhekou = (TextView) findViewById(R.id.tv_sell_zhekou);
        mShopCartAdapter = new SaleCommodityAdapter(this, dataList, sets);
        lv.setAdapter(mShopCartAdapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the user starts a touch scroll, every open swipe row is closed and removed
                // from sets, so no row stays half-open while the list moves.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    /**
     * @Description: 数量和总价的运算 过滤返回从编辑单品界面返回的价格
     */
    public void calculation() {

        // The count and sale total are reset so each call recomputes them from dataList.
        goodsNum = 0;
        goodsMoney = 0;
        for (int i = 0; i < dataList.size(); i++) {
            goodsNum += dataList.get(i).getNum();
            // The line discount is on a 10 scale: price 200 with discount 8.5 gives 200 × 8.5 / 10
            // = 170. Values go through String.valueOf into BigDecimal so the product carries no
            // binary rounding error, and dividing by 10 always terminates, so divide needs no
            // scale.
            dataList.get(i).setDiscountPrice(new BigDecimal(String.valueOf(dataList.get(i).getPrice()))
                    .multiply(new BigDecimal(String.valueOf(dataList.get(i).getDiscount())))
                    .divide(new BigDecimal(String.valueOf(10))).doubleValue());
            // Adds the discounted unit price times quantity to the running total. With the 170
            // above and a quantity of 2, the total grows by 340.
            goodsMoney = new BigDecimal(String.valueOf(goodsMoney)).add(new BigDecimal(String.valueOf(dataList.get(i).getDiscountPrice()))
                    .multiply(new BigDecimal(String.valueOf(dataList.get(i).getNum())))).doubleValue(); // 商品总金额未打折（按零售价算）并修改dataList价格
            goodsOrder = new BigDecimal(String.valueOf(goodsOrder)).add(new BigDecimal(String.valueOf(dataList.get(i).getOrderPrice()))
                    .multiply(new BigDecimal(String.valueOf(dataList.get(i).getNum())))).doubleValue(); // 订货总价格
            // Keeps the total before the whole-order discount and fixed price are applied.
            AllGoodsMoney = goodsMoney;
        }
        /**
         * 判断整单折扣是否存在
         */
        if (allDiscount != 10) {
            BigDecimal bigDiscount = new BigDecimal(String.valueOf(allDiscount));
            goodsMoney = new BigDecimal(String.valueOf(goodsMoney))
                    .multiply(bigDiscount).divide(new BigDecimal(String.valueOf(10))).doubleValue(); // 商品总金额
            tv_sell_zhekou.setText("" + allDiscount);
            lin_zhekou.setVisibility(View.VISIBLE);
        } else {
            lin_zhekou.setVisibility(View.GONE);
        }
        /**
         * 一口价
         */
        if (SaleSelectGoodsActivity.this.yikoujiaMoney != -1) {
            goodsMoney = SaleSelectGoodsActivity.this.yikoujiaMoney;
            tv_money.setTextColor(getResources().getColor(R.color.blueline));
        } else {
            tv_money.setTextColor(getResources().getColor(R.color.redtx));
        }
        // The total is shown with exactly two decimals, so 340 appears as 340.00.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String goodsMoneyString = decimalFormat.format(goodsMoney);

        tv_number.setText(goodsNum + ResourcesUtils.getString(R.string.jian));
        tv_money.setText(goodsMoneyString);
    }

    private List<JSONObject> mListContact;
    private Map<Integer, List<JSONObject>> mMap;
    /**
     * 当前选择的商品分类（1-7）
     */
    public int goodsType = 1;

    private AppCompatImageButton mShopCart;
    private Integer mStoreId;

    private static BadgeView bv_guaqi;
    private int goodsNum;// 商品总数量
    private double goodsMoney;// 商品金额
    private double yikoujiaMoney;// 一口价金额
    private double AllGoodsMoney;
    private double goodsOrder;// 商品总订货价格
    private double allDiscount;// 整单折扣
    private Set<SwipeListLayout> sets;
    private int i;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // 异步刷新门店配置
        Application.refreshStoreConfigAsync();
        //初始化类型的弹窗
        typePopWindow = new SpinerPopWindow(this);
        mSpinnerPopWindow = new SpinerPopWindow(context);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerViewContact = (RecyclerView) findViewById(R.id.recycler_view_contact);
        mBack = (AppCompatTextView) findViewById(R.id.tv_back);

        mTvGoodsType = (AppCompatTextView) findViewById(R.id.tv_goods_type);
        View goodsTypeArrow = findViewById(R.id.tv_goods_type_arrow);
        if (goodsTypeArrow != null) {
            goodsTypeArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGoodsTypeDropdown(v);
                }
            });
        }

        mTvGoodsBrand = (AppCompatTextView) findViewById(R.id.tv_goods_brand);
        mTvGoodsIndex = (AppCompatTextView) findViewById(R.id.tv_goods_index);
        ll_type = (LinearLayoutCompat) findViewById(R.id.ll_type);
        ll_brand = (LinearLayoutCompat) findViewById(R.id.ll_brand);
        ll_index = (LinearLayoutCompat) findViewById(R.id.ll_index);
        llContact = (LinearLayoutCompat) findViewById(R.id.ll_contact);
        tvHBrand = (TextView) findViewById(R.id.tv_h_brand);
        tvHStyle = (TextView) findViewById(R.id.tv_h_style);
        tvHCategory = (TextView) findViewById(R.id.tv_h_category);
        tvHColor = (TextView) findViewById(R.id.tv_h_color);
        tvHFilm = (TextView) findViewById(R.id.tv_h_film);
        tvHDegree = (TextView) findViewById(R.id.tv_h_degree);
        // 商品展示区域
        llGoodsArea = (LinearLayoutCompat) findViewById(R.id.ll_goods_area);
        // 侧边栏（可折叠）
        llRightSidebar = (LinearLayout) findViewById(R.id.ll_right_sidebar);
        llSidebarContent = (LinearLayout) findViewById(R.id.ll_sidebar_content);
        tvSidebarHandle = (TextView) findViewById(R.id.tv_sidebar_handle);
        if (tvSidebarHandle != null) {
            tvSidebarHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handle toggles between the collapsed and expanded states.
                    if (sidebarCollapsed) {
                        expandRightSidebar();
                    } else {
                        collapseRightSidebar();
                    }
                }
            });
        }
        // 侧边栏收起时右滑展开
        sidebarGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // A rightward fling must travel more than 80 px before it counts.
            private static final int MIN_SWIPE_DISTANCE_PX = 80;

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is required for the detector to go on and report
                // onFling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The starting event of a fling can be null, so both events are checked before
                // reading coordinates.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // The sidebar expands only when it is collapsed, the fling moves right, and the
                // horizontal movement exceeds the vertical, so vertical list scrolls are not taken
                // as swipes.
                if (sidebarCollapsed && diffX > MIN_SWIPE_DISTANCE_PX && Math.abs(diffX) > Math.abs(diffY)) {
                    expandRightSidebar();
                    return true;
                }
                return false;
            }
        });
        if (mRecyclerViewContact != null) {
            mRecyclerViewContact.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    sidebarGestureDetector.onTouchEvent(event);
                    // Returning false passes the touch on, so the contact list still scrolls while
                    // the detector watches it.
                    return false;
                }
            });
        }
        // 默认展开侧边栏
        expandRightSidebar();
        llSelectGoods = (LinearLayoutCompat) findViewById(R.id.ll_select_goods);
        llShopCart = (LinearLayout) findViewById(R.id.ll_shop_cart);
        tvShopCart = (AppCompatTextView) findViewById(R.id.tv_shop_cart);
        llTitle = (LinearLayoutCompat) findViewById(R.id.ll_title);

        el_store = (ExpandableListView) this.findViewById(R.id.el_store);// 批发门店列表
        mBtnMyStore = (Button) findViewById(R.id.btn_mystore);
        tv_batch_no = findViewById(R.id.tv_batch_no);
        dlCeHua = findViewById(R.id.dl_chehua);
        //关闭抽屉
        dlCeHua.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mShopCart = (AppCompatImageButton) findViewById(R.id.iv_shop_cart);
        bv_cart = new BadgeView(this, mShopCart);//购物车数量角标
        ib_select_lens_add = (AppCompatImageButton) findViewById(R.id.ib_select_lens_add);
        ExpandableListView store_listview = (ExpandableListView) this.findViewById(R.id.store_listview);
        storeAdapter = new StoreNexusAdapter(SaleSelectGoodsActivity.this, storeList);
        store_listview.setAdapter(storeAdapter);
        this.initStoreId();// 商品所属门店
        this.initFlyDialog();//初始化飞入动画dialog
        this.initShopCartView();
        this.initDialogView();
        this.initGuaQiView();
        this.getGuaQiSaleList();
        refreshHeldOrders();//获取已挂单的数据
        this.initStoreFriend();//门店人员
        this.initEditText();//初始化输入法

        // Runs before initTypePop and init, so any goods filter is in place before the type list
        // and goods are built.
        CheckIsMatching();//判断是否存在商品过滤条件
        this.initTypePop();
        this.initNewFlowViews();
        // init runs before the goods adapter is created, and mMap is handed to the adapter
        // together with the current goodsType.
        init();
        setPaperMenu();//获取指定模板数据
        mSaleSelectGoodsAdapter = new SaleSelectGoodsAdapter(SaleSelectGoodsActivity.this, mMap, goodsType);
        // When the shopcart extra is true, the held-order badge is refreshed and the cart view is
        // shown in place of the goods grid.
        if (getIntent().getBooleanExtra("shopcart", false)) {
            //从挂账返回时跳转进入购物车页面
            refreshBvGuaQi();
            switchSelectGoodsOrCart();
        }

        // Goods are laid out four per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(SaleSelectGoodsActivity.this, 4, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 27, 40));
        //为商品列表设置适配器
        mRecyclerView.setAdapter(mSaleSelectGoodsAdapter);


        mContactAndPresbyopicAdapter = new ContactAndPresbyopicAdapter(SaleSelectGoodsActivity.this, mListContact);

        LinearLayoutManager layoutManager = new LinearLayoutManager(SaleSelectGoodsActivity.this);
        mRecyclerViewContact.setLayoutManager(layoutManager);
        mRecyclerViewContact.setAdapter(mContactAndPresbyopicAdapter);

        setOnCLickListener();
    }
}
