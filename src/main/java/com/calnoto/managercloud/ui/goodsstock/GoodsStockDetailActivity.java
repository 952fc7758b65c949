/*
 * Shows a store's stock for one goods category as a drill-down screen. initData takes the category
 * from the intent's goods_type, picks that category's brand column and requests level 1. jump
 * requests each deeper level or the final detail, and getAllGoodsSuccess appends the returned rows
 * to that level's list, which reaches the grid adapter through the shared mMap. Header crumbs
 * record each choice and, when tapped, return to their level, empty the deeper lists and recount
 * the total. For lenses a stock search fills a grid that two pagers move through, a horizontal
 * cylinder pager and a vertical sphere pager, each paging ten labels built by setData. Stock
 * detail arrives in showStockDetailSuccess, which fills a category-specific popup.
 */
package com.calnoto.managercloud.ui.goodsstock;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnoto.managercloud.adapter.stock.GoodsStockAdapter;
import com.calnoto.managercloud.adapter.stock.MyViewpagerAdapter;
import com.calnoto.managercloud.adapter.stock.SPHGridAdapters;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.contract.goodsstock.GoodsDetailContract;
import com.calnoto.managercloud.presenter.goodsstock.GoodsDetailPresenter;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud.view.MyGridView;
import com.calnoto.managercloud.view.MyPopuwindow;
import com.calnoto.managercloud.view.SpaceItemDecoration;
import com.calnoto.managercloud.view.VerticalViewPager;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描述：  库存详情
 */
public class GoodsStockDetailActivity extends BaseMVPCompatActivity<GoodsDetailContract
        .IGoodsDetailPresenter, GoodsDetailContract.IGoodsDetailModel> implements GoodsDetailContract
        .IGoodsDetailView, View.OnClickListener {

    /**
     * Stock id chosen at the item level for categories 1, 4 and 5. Only jump assigns it, and the
     * detail crumb in onClick sends it to getStockDetail.
     */
    private String stockId = "";
    // 全部商品集合
    private List<JSONObject> mListOne = new ArrayList<>();
    /**
     * Rows for levels 2, 3 and 4, filled by getAllGoodsSuccess for types 2 to 4. They only grow
     * there and are emptied by the crumb clicks in onClick. Because mMap holds these same list
     * objects, clearing them also empties the map's entries.
     */
    private List<JSONObject> mListTwo = new ArrayList<>();
    private List<JSONObject> mListThree = new ArrayList<>();
    private List<JSONObject> mListFour = new ArrayList<>();

    // 全部商品集合进过处理后的集合
    private Map<Integer, List<JSONObject>> mMap = new HashMap<>();
    /**
     * Current drill level, 1 to 4. initData sets it to 1, jump raises it before each deeper
     * request and passes it as the last argument of getAllGoods, and the crumbs in onClick set it
     * back. It is public, so code outside this class can read it.
     */
    public int index = 1;
    /**
     * Goods category from the goods_type extra. Every switch here branches only on 1 to 7, so the
     * initial -1, or any other value, matches no case.
     */
    private int mGoodsType = -1;
    /**
     * Brand column of the current category, set in initData. Every request starts its column list
     * with it, aliased as name.
     */
    private String select = "";
    /**
     * Brand chosen by the level-1 jump. The level-2 jump of categories 1 to 5 sends it again as
     * the second argument, so a type-2 jump needs an earlier type-1 jump to have stored it.
     */
    String links=null;
    /**
     * Running stock total shown in mTotalNum. Each place that shows a total resets it to 0 and
     * sums the rows again, so no total carries over between levels.
     */
    private int mNum = 0;
    /**
     * Sphere labels from +36.00 down to -36.00 in 0.25 steps, with repeats, 320 in all after
     * setData.
     */
    private List<String> PsphItems = new ArrayList<>();//球镜存放数据
    /**
     * Cylinder labels from +0.00 down to -14.00, 63 in all after setData. Both lists are cut into
     * pages of ten, and updateGridview hands the current page of each to the grid adapter.
     */
    private List<String> NcylItems = new ArrayList<>();//柱镜存放数据
    /**
     * Arrow buttons. In onClick, up and down page the sphere pager, and left and right page the
     * cylinder pager.
     */
    private ImageView bt_up;
    private ImageView bt_down;
    private ImageView bt_left;
    private ImageView bt_right;
    /**
     * Grid of lens stock for the current cylinder and sphere pages, fed by sphgAdapter.
     */
    private MyGridView gridView;
    private ViewPager cylVP;//柱镜
    private VerticalViewPager sphVP;//球镜
    /**
     * Pager adapters over cylViewList and sphViewList. setAdapter creates new ones each time the
     * lens grid is shown.
     */
    private MyViewpagerAdapter ncylAdapter;
    private MyViewpagerAdapter PsphAdapter;
    //接收柱镜与球镜拆分的数据
    SPHGridAdapters sphgAdapter;

    /**
     * Two-decimal pattern for lens labels: 36 becomes 36.00, -2.5 becomes -2.50 and 0.25 stays
     * 0.25. The separator symbols come from the default locale.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Page views built by setData. Each sphere page is a vertical column of ten labels, and each
     * cylinder page is a horizontal row of ten.
     */
    private List<View> sphViewList = new ArrayList<>();
    private List<View> cylViewList = new ArrayList<>();

    // 存放球柱镜的json集合
    private JSONObject jsonObj;
    // 球柱镜视图
    private View layout_lens_detail;

    /**
     * Crumb texts for category, brand, second-level choice and item number, plus the total below
     * them.
     */
    private AppCompatTextView mGoodsStockType;
    private AppCompatTextView mGoodsStockBrand;
    private AppCompatTextView mGoodsStockIndex;
    private AppCompatTextView mGoodsStockNumber;
    private AppCompatTextView mTotalNum;
    private AppCompatTextView mBack;
    /**
     * Five-column list of the rows for the current level. changeUI hides it while the lens grid is
     * shown, and a crumb click shows it again.
     */
    private RecyclerView mRecyclerView;

    /**
     * Crumb rows. getAllGoodsSuccess reveals the brand, index, number and detail rows as the user
     * drills in, and onClick hides the ones below the crumb that was tapped.
     */
    private LinearLayoutCompat ll_stock_number;
    private LinearLayoutCompat ll_stock_index;
    private LinearLayoutCompat ll_stock_brand;
    private LinearLayoutCompat ll_stock_type;
    private LinearLayoutCompat ll_stock_detail;

    /**
     * Adapter over mMap. getAllGoodsSuccess and the crumb clicks call notifyDataSetChanged on it
     * after they change the lists or index.
     */
    private GoodsStockAdapter mGoodsStockAdapter;
    /**
     * Popup for the most recent stock detail. Each showStockDetailSuccess call for category 1 to 7
     * replaces it.
     */
    private MyPopuwindow mMPopWindow;
    /**
     * Last parsed stock detail. The popup callbacks read this field when they run rather than when
     * they are created, so they see whatever detail was stored last.
     */
    private JSONObject mStockDetailJsonObject;

    /**
     * Looks up the views, routes the arrows, crumbs and back label to onClick, sets the category
     * crumb and attaches a five-column vertical grid adapter over mMap.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        new ViewonTouch().ViewonTouch(findViewById(R.id.out), this);
        bt_up = findViewById(R.id.bt_up);
        bt_down = findViewById(R.id.bt_down);
        bt_left = findViewById(R.id.bt_left);
        bt_right = findViewById(R.id.bt_right);
        gridView = findViewById(R.id.gv_record);

        // Every listener is this activity, so all taps go through the single switch in onClick.
        bt_up.setOnClickListener(this);
        bt_down.setOnClickListener(this);
        bt_left.setOnClickListener(this);
        bt_right.setOnClickListener(this);

        cylVP = findViewById(R.id.vp_cyl);
        sphVP = findViewById(R.id.vp_sph);

        mGoodsStockType = findViewById(R.id.tv_goods_stock_type);
        mGoodsStockBrand = findViewById(R.id.tv_goods_stock_brand);
        mGoodsStockIndex = findViewById(R.id.tv_goods_stock_index);
        mGoodsStockNumber = findViewById(R.id.tv_goods_stock_number);

        layout_lens_detail = findViewById(R.id.layout_lens_detail);

        mTotalNum = findViewById(R.id.tv_total_num);
        mRecyclerView = findViewById(R.id.recycler_view);

        ll_stock_type = findViewById(R.id.ll_stock_type);
        ll_stock_brand = findViewById(R.id.ll_stock_brand);
        ll_stock_index = findViewById(R.id.ll_stock_index);
        ll_stock_number = findViewById(R.id.ll_stock_number);
        ll_stock_detail = findViewById(R.id.ll_stock_detail);

        mBack = findViewById(R.id.tv_back);

        ll_stock_type.setOnClickListener(this);
        ll_stock_brand.setOnClickListener(this);
        ll_stock_index.setOnClickListener(this);
        ll_stock_number.setOnClickListener(this);
        ll_stock_detail.setOnClickListener(this);
        mBack.setOnClickListener(this);

        // Sets the category crumb from mGoodsType. It shows a label only if mGoodsType already
        // holds 1 to 7 at this point; with the initial -1 the crumb keeps its layout text.
        initView();

        // The adapter gets the mMap object itself, so later puts and list changes reach it.
        // mGoodsType, however, is passed as the int value it holds at this moment.
        mGoodsStockAdapter = new GoodsStockAdapter(this, mMap, mGoodsType);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL,
                false));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 27, 40));
        mRecyclerView.setAdapter(mGoodsStockAdapter);
    }

    /**
     * Maps category 1 to 7 to its label string. Any other value leaves the crumb text as it is.
     */
    private void initView() {
        switch (mGoodsType) {
            case 1:
                mGoodsStockType.setText(R.string.jingPian);
                break;
            case 2:
                mGoodsStockType.setText(R.string.gframe);
                break;
            case 3:
                mGoodsStockType.setText(R.string.taiYangYanJing);
                break;
            case 4:
                mGoodsStockType.setText(R.string.chengPinYanJing);
                break;
            case 5:
                mGoodsStockType.setText(R.string.yingXingYanJing);
                break;
            case 6:
                mGoodsStockType.setText(R.string.huLiYe);
                break;
            case 7:
                mGoodsStockType.setText(R.string.peiJian);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the category, chooses its brand column and requests level 1. For lenses the column is
     * lens_brand, so the column list reads lens_brand as name, stock_imgPath, sum(numbers) as num,
     * with lens_brand as the fourth argument. getAllGoodsSuccess later reads num from each row.
     */
    @Override
    protected void initData() {
        super.initData();
        // The first request always carries level 1, whatever level the screen was on before.
        index = 1;
        mGoodsType = getIntent().getIntExtra("goods_type", -1);
        // An unknown category leaves select at its initial value, and the request below is still
        // sent.
        switch (mGoodsType) {
            case 1:
                select = "lens_brand";
                break;
            case 2:
                select = "gframe_brand";
                break;
            case 3:
                select = "sun_brand";
                break;
            case 4:
                select = "presbyopic_brand";
                break;
            case 5:
                select = "contact_brand";
                break;
            case 6:
                select = "caresolution_brand";
                break;
            case 7:
                select = "accessory_brand";
                break;
            default:
                break;
        }
        // The second argument is empty at this level. Deeper requests of categories 1 to 5 put the
        // chosen brand there, while categories 6 and 7 keep it empty and send the brand in a
        // filter object.
        mPresenter.getAllGoods(mGoodsType, "", select + " as name,stock_imgPath,sum" + "(numbers)" +
                        " as num", select, index);
    }

    /**
     *  描述：跳转
     */
    public void jump(String links, int type) {
        // Handles a choice at the current level: type is the level of the choice (1 brand, 2
        // second attribute, 3 item) and links is the chosen value. Categories 1 to 5 take three
        // steps and categories 6 and 7 take two. Level-1 and level-2 requests sum numbers into num
        // and name a column as the fourth argument. Item-level requests read numbers per row, add
        // stock_id and price, and pass an empty fourth argument with a filter object.
        switch (mGoodsType) {
            case 1:
                // Lens brand chosen: move to level 2, store the brand for the next step and ask
                // for rows of that brand with lens_refractivity aliased as nameOne.
                if (1 == type) {
                    index = 2;
                    this.links=links;
                    mPresenter.getAllGoods(mGoodsType, links, select + " as name," +
                                    "stock_imgPath,sum" + "(numbers) as num,lens_refractivity " +
                                    "as " +
                            "nameOne",
                            "lens_refractivity", index);
                    mGoodsStockBrand.setText(links);
                } else if (2 == type) {
                    // Refractivity chosen: level 3 asks for single stock rows with lens_model as
                    // nameTwo, stock_id and price. They are filtered by a lens_refractivity entry
                    // holding links, together with the brand stored in this.links.
                    index = 3;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("lens_refractivity", links);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mPresenter.getAllGoods(mGoodsType, this.links, select + " as name," +
                            "stock_imgPath," + "numbers as num,lens_refractivity as nameOne," +
                            "lens_model as nameTwo," +
                            "stock_id,price", "", jsonObject, index);
                    // The index crumb shows the chosen refractivity, while the brand crumb keeps
                    // the value set one step earlier.
                    mGoodsStockIndex.setText(links);
                } else if (3 == type) {
                    // Item chosen: here links is a stock_id. It is kept for the detail crumb, and
                    // the store's stock is searched for it. The lens grid for such a search is
                    // drawn by showSearchStockSuccess.
                    stockId = links;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The search body carries the category, the store id from Application and
                        // the stock id.
                        jsonObject.put("type", mGoodsType);
                        jsonObject.put("store_id", Application.getStoreId());
                        jsonObject.put("stock_id", links);
                        mPresenter.searchStock(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                // Frames use gframe_style as the second level and colorNumber as nameTwo. Their
                // item step asks for the detail popup directly.
                if (1 == type) {
                    index = 2;
                    this.links=links;
                    mPresenter.getAllGoods(mGoodsType, links, select + " as name," +
                                    "stock_imgPath,sum" + "(numbers) as num,gframe_style as nameOne",
                            "gframe_style", index);
                    mGoodsStockBrand.setText(links);
                } else if (2 == type) {
                    index = 3;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("gframe_style", links);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mPresenter.getAllGoods(mGoodsType, this.links, select + " as name," +
                            "stock_imgPath," + "numbers as num,gframe_style as nameOne,colorNumber as " +
                            "nameTwo," +
                            "stock_id,price", "", jsonObject, index);
                    mGoodsStockIndex.setText(links);
                } else if (3 == type) {
                    // Passes null where the detail crumb in onClick passes the tapped view.
                    mPresenter.getStockDetail(mGoodsType, links, null);
                }
                break;
            case 3:
                // Sunglasses follow the frame steps with sun_style in place of gframe_style.
                if (1 == type) {
                    index = 2;
                    this.links=links;
                    mPresenter.getAllGoods(mGoodsType, links, select + " as name," +
                            "stock_imgPath,sum" + "(numbers) as num,sun_style as nameOne",
                            "sun_style", index);
                    mGoodsStockBrand.setText(links);
                } else if (2 == type) {
                    index = 3;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("sun_style", links);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mPresenter.getAllGoods(mGoodsType, this.links, select + " as name," +
                            "stock_imgPath," + "numbers as num,sun_style as nameOne," +
                            "colorNumber as nameTwo," +
                            "stock_id,price", "", jsonObject, index);
                    mGoodsStockIndex.setText(links);
                } else if (3 == type) {
                    mPresenter.getStockDetail(mGoodsType, links, null);
                }
                break;
            case 4:
                // Ready-made glasses use presbyopic_style as the second level and
                // presbyopic_colorNumber as nameTwo.
                if (1 == type) {
                    index = 2;
                    this.links=links;
                    mPresenter.getAllGoods(mGoodsType, links, select + " as name," +
                                    "stock_imgPath,sum" + "(numbers) as num,presbyopic_style as " +
                            "nameOne",
                            "presbyopic_style", index);
                    mGoodsStockBrand.setText(links);
                } else if (2 == type) {
                    index = 3;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("presbyopic_style", links);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mPresenter.getAllGoods(mGoodsType, this.links, select + " as name," +
                            "stock_imgPath,numbers as num," +
                            "presbyopic_style as nameOne," +
                            "presbyopic_colorNumber as nameTwo,stock_id,price", "", jsonObject,
                            index);
                    mGoodsStockIndex.setText(links);
                } else if (3 == type) {
                    // The item step moves to level 4, keeps the stock id for the detail crumb,
                    // searches by category and id, and shows the id in the number crumb.
                    index = 4;
                    stockId = links;
                    mPresenter.searchStock(mGoodsType,links);
                    mGoodsStockNumber.setText(links);
                }
                break;
            case 5:
                // Contact lenses use o1 as the second level and contact_model as nameTwo.
                if (1 == type) {
                    index = 2;
                    this.links=links;
                    mPresenter.getAllGoods(mGoodsType, links, select + " as name," +
                            "stock_imgPath,sum(numbers) as num,o1 as nameOne", "o1"
                            , index);
                    mGoodsStockBrand.setText(links);
                } else if (2 == type) {
                    index = 3;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("o1", links);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mPresenter.getAllGoods(mGoodsType, this.links, select + " as name," +
                            "stock_imgPath,numbers as num,o1 as nameOne,contact_model as nameTwo," +
                            "stock_id,price", "", jsonObject, index);
                    mGoodsStockIndex.setText(links);
                } else if (3 == type) {
                    // Unlike category 4, this step does not set the number crumb. The level-4
                    // branch of getAllGoodsSuccess sets it from the first row's name for this
                    // category.
                    index = 4;
                    stockId = links;
                    mPresenter.searchStock(mGoodsType,links);
                }
                break;
            case 6:
                // Care solution skips the middle level. The brand step already asks for item rows
                // with stock_id, model_code and price, with caresolution_rule,model_code as the
                // fourth argument. The brand goes into the filter object, and the second argument
                // stays empty.
                if (1 == type) {
                    index = 2;
                    this.links=links;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("caresolution_brand", links);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mPresenter.getAllGoods(mGoodsType, "", select + " as name," +
                                    "stock_imgPath,sum" +
                                    "(numbers) as num,o1 as " +
                            "nameOne,caresolution_rule as nameTwo," +
                            "stock_id,a.model_code,price", "caresolution_rule,model_code"
                            , jsonObject, index);
                    mGoodsStockBrand.setText(links);
                } else if (2 == type) {
                    // An item at level 2 opens the detail popup directly, without an anchor view.
                    mPresenter.getStockDetail(mGoodsType, links, null);
                }
                break;
            case 7:
                // Accessories mirror care solution: category is nameOne, accessory_model is
                // nameTwo, and the brand travels in the filter object.
                if (1 == type) {
                    index = 2;
                    this.links=links;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("accessory_brand", links);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mPresenter.getAllGoods(mGoodsType, "", select + " as name," +
                                    "stock_imgPath,sum" +
                                    "(numbers) as num,category as " +
                            "nameOne,accessory_model as nameTwo," +
                            "stock_id,a.model_code,price", "accessory_model,model_code", jsonObject,
                            index);
                    mGoodsStockBrand.setText(links);
                } else if (2 == type) {
                    // An item at level 2 opens the detail popup directly, as for care solution.
                    mPresenter.getStockDetail(mGoodsType, links, null);
                }
                break;
            default:
                break;
        }

    }

    /**
     *  描述：改变UI
     */
    private void changeUI() {
        // Only lenses switch to the grid. The lens panel and number crumb are shown, the list is
        // hidden, then the labels and pages are rebuilt and new adapters are set. Any other
        // category leaves the screen unchanged.
        if (mGoodsType == 1) {
            layout_lens_detail.setVisibility(View.VISIBLE);
            ll_stock_number.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            // setData must run before setAdapter, because the adapters wrap the page lists that
            // setData fills.
            setData();
            setAdapter();
        }
    }

    /**
     *  描述：初始化适配器
     */
    private void setAdapter() {
        // With the labels from setData there are 7 cylinder pages (the last holds three) and 32
        // sphere pages.
        ncylAdapter = new MyViewpagerAdapter(cylViewList);
        PsphAdapter = new MyViewpagerAdapter(sphViewList);
        cylVP.setAdapter(ncylAdapter);
        // The cylinder pager opens on its first page, +0.00 to -2.25.
        cylVP.setCurrentItem(0);
        sphVP.setAdapter(PsphAdapter);
        // Page 16 starts at item 160, the first label of the lower sphere half, so the sphere
        // pager opens on +0.00 to -2.25. Page 15 above it ends with the upper half's +0.00.
        sphVP.setCurrentItem(16);
    }

    /**
     *
     * 控制上下左右四个按钮
     */
    private void changeViewPagerItem(int uiType, boolean isUp) {
        // uiType 0 moves the sphere pager and 1 the cylinder pager. isUp moves to the next page
        // index, otherwise to the previous one. Only an actual page change refreshes the grid; at
        // either end a toast is shown instead, and other uiType values do nothing.
        if (uiType == 0) {
            if (isUp) {
                // Sphere labels fall as the index rises, so going up from page 16 shows page 17,
                // -2.25 to -4.50.
                if (sphVP.getCurrentItem() != sphViewList.size() - 1) {
                    sphVP.setCurrentItem(sphVP.getCurrentItem() + 1);
                    updateGridview();
                } else
                    toast(ResourcesUtils.getString(R.string.qiuJingYiDaShangXian));
            } else {
                if (sphVP.getCurrentItem() != 0) {
                    sphVP.setCurrentItem(sphVP.getCurrentItem() - 1);
                    updateGridview();
                } else
                    toast(ResourcesUtils.getString(R.string.qiuJingYiDaShangXian));
            }
        } else if (uiType == 1) {
            if (isUp) {
                // The last cylinder page is 6 of 0 to 6, whose grid slice holds only three labels.
                if (cylVP.getCurrentItem() != cylViewList.size() - 1) {
                    cylVP.setCurrentItem(cylVP.getCurrentItem() + 1);
                    updateGridview();
                } else
                    toast(ResourcesUtils.getString(R.string.zhuJingYiDaShangXian));
            } else {
                if (cylVP.getCurrentItem() != 0) {
                    cylVP.setCurrentItem(cylVP.getCurrentItem() - 1);
                    updateGridview();
                } else
                    toast(ResourcesUtils.getString(R.string.zhuJingYiDaShangXian));
            }
        }

    }

    /**
     * Gives the grid adapter the cylinder and sphere labels of the current pages, together with
     * the split stock data. The cylinder end is capped at the list size: page 6 gives subList(60,
     * min(70, 63)), items 60 to 62. The sphere end is uncapped, which fits the 320 labels setData
     * makes, a multiple of ten. This needs sphgAdapter, which showSearchStockSuccess creates.
     */
    protected void updateGridview() {
        sphgAdapter.setData(NcylItems.subList(cylVP.getCurrentItem() * 10, Math.min((cylVP.getCurrentItem() + 1) * 10, NcylItems.size())), PsphItems.subList(sphVP.getCurrentItem() * 10, (sphVP.getCurrentItem() + 1) * 10), jsonObj);
    }

    /**
     *  描述：设置数据
     */
    private void setData() {
        // Clearing first lets each changeUI call rebuild labels and pages from scratch instead of
        // appending a second set.
        NcylItems.clear();
        PsphItems.clear();
        cylViewList.clear();
        sphViewList.clear();
        // 往柱镜添加数据
        double increased = 0.0, max = -14;
        // Steps of 0.25 are exact in binary, so increased reaches 0, -2.25 and -14 exactly and the
        // == checks below hold. The loop yields 57 values from 0 to -14.
        while (increased >= max) {
            String cly = df.format(increased);
            // Only zero gets a plus sign on this side, because the negative values already carry
            // the minus from the format.
            if (increased == 0.0) {
                cly = "+" + cly;
            }
            NcylItems.add(cly);
            //逢2.25的整数倍再重复添加一次
            if (increased != max && increased != 0 && (increased % 2.25) == 0) {
                // With Java's double remainder, -2.25 % 2.25 is -0.0, which equals 0, so -2.25,
                // -4.50, and so on down to -13.50 are added twice: six repeats, 63 labels. Each
                // repeat sits at the end of one page of ten and the start of the next, for example
                // -2.25 as items 9 and 10.
                NcylItems.add(cly);
            }
            increased -= 0.25;
        }

        //往上球镜添加数据
        increased = 36.00;
        // Upper sphere half, from +36.00 to +0.00, all with a plus sign. That is 145 values plus
        // 15 repeats (33.75, 31.50, and so on down to 2.25), giving 160 labels. The end values 36
        // and 0 are not repeated.
        max = 0.0;
        while (increased >= max) {
            String sph = "+" + df.format(increased);
            PsphItems.add(sph);
            if (increased != max && increased != 36.00 && (increased % 2.25) == 0) {
                PsphItems.add(sph);
            }
            increased -= 0.25;
        }
        // 往下球镜添加数据
        increased = 0.0;
        // Lower half, from +0.00 to -36.00, again 160 labels, so PsphItems ends with 320. "+0.00"
        // appears as both item 159 and item 160, the boundary between pages 15 and 16.
        max = -36.0;
        while (increased >= max) {
            String sph = df.format(increased);
            // Only the first value, zero, passes this check.
            if (increased >= 0) {
                sph = "+" + sph;
            }
            PsphItems.add(sph);
            if (increased != max && increased != 0 && (increased % 2.25) == 0) {
                PsphItems.add(sph);
            }
            increased -= 0.25;
        }
        // 循环 遍历柱镜数据   （每次10个）
        for (int i = 0; i < (NcylItems.size() + 9) / 10; i++) {
            // Cylinder pages: (63 + 9) / 10 = 7 rows of ten equal-weight cells. The cells past the
            // last label, seven of them on page 6, stay blank.
            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            //第i页中 循环生成10个空格（TextView）
            for (int j = 0; j < 10; j++) {
                TextView text = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup
                        .LayoutParams.MATCH_PARENT);
                params.weight = 1;
                // One pixel of margin on every side except the right, so neighbouring cells show a
                // thin gap.
                params.setMargins(1, 1, 0, 1);
                text.setLayoutParams(params);
                text.setBackgroundColor(ResourcesUtils.getColor(R.color.bluesphcyl));
                text.setTextColor(ResourcesUtils.getColor(com.selrilio.android.common.R.color.white));
                text.setGravity(Gravity.CENTER);
                // The word28 dimension is read in pixels and applied as a pixel size, so no
                // further scaling is done.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.word28));
                if (i * 10 + j < NcylItems.size()) {
                    text.setText(NcylItems.get(i * 10 + j));
                }
                layout.addView(text);
            }
            cylViewList.add(layout);
        }

        // Sphere page count rounds down, which loses no labels because 320 divides by ten, giving
        // 32 pages.
        for (int i = 0; i < PsphItems.size() / 10; i++) {
            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Vertical columns suit the vertical sphere pager, while cylinder pages keep the
            // default horizontal row.
            layout.setOrientation(LinearLayout.VERTICAL);
            for (int j = 0; j < 10; j++) {
                TextView text = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, 0);
                params.weight = 1;
                params.setMargins(1, 1, 1, 0);
                text.setLayoutParams(params);
                text.setTextColor(ResourcesUtils.getColor(com.selrilio.android.common.R.color.white));
                text.setBackgroundColor(ResourcesUtils.getColor(R.color.bluesphcyl));
                text.setGravity(Gravity.CENTER);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.word28));
                if (i * 10 + j < PsphItems.size()) {
                    text.setText(PsphItems.get(i * 10 + j));
                }
                layout.addView(text);
            }
            sphViewList.add(layout);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goods_stock_layout;
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onChangeUserInfo(String info) {

    }

    /**
     * Creates the GoodsDetailPresenter for the MVP base class.
     */
    @Override
    public BasePresenter initPresenter() {
        return GoodsDetailPresenter.newInstance();
    }

    /**
     * Takes a JSON array of rows and files it under the level given by type, 1 to 4. It sums each
     * row's num into the total, appends the rows to that level's list, puts the list in mMap and
     * refreshes the adapter; levels 2 to 4 also reveal their crumb. A row without an int num, or a
     * result that is not an array, ends parsing there: earlier rows stay and the total shows their
     * partial sum. Other types are ignored.
     */
    @Override
    public void getAllGoodsSuccess(String result, int type) {
        // 查询出所有集合 有多少集
        if (1 == type) {
            mNum = 0;
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    mNum += jsonObj.getInt("num");
                    // mListOne is never cleared in this class, so each level-1 reply adds to the
                    // rows already there.
                    mListOne.add(jsonObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Rows with num 2, 5 and 1 give a total of 8, shown between the gongJiKuCun_colon and
            // jian strings and joined by spaces.
            mTotalNum.setText(String.format(Locale.getDefault(), "%s %d %s", getString(R.string.gongJiKuCun_colon), mNum, getString(R.string.jian)));
            // Putting the same list object again keeps one entry per level in mMap.
            mMap.put(1, mListOne);
            mGoodsStockAdapter.notifyDataSetChanged();
        }
        // 点击品牌出来的集合
        else if (2 == type) {
            mNum = 0;
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    mNum += jsonObj.getInt("num");
                    // The brand crumb clears this list before a new brand can be picked from level
                    // 1, so rows here belong to one brand.
                    mListTwo.add(jsonObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mTotalNum.setText(String.format(Locale.getDefault(), "%s %d %s", getString(R.string.gongJiKuCun_colon), mNum, getString(R.string.jian)));
            mMap.put(2, mListTwo);
            ll_stock_brand.setVisibility(View.VISIBLE);
            mGoodsStockAdapter.notifyDataSetChanged();
        }
        // 点击型号数据
        else if (3 == type) {
            mNum = 0;
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    mNum += jsonObj.getInt("num");
                    mListThree.add(jsonObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mTotalNum.setText(String.format(Locale.getDefault(), "%s %d %s", getString(R.string.gongJiKuCun_colon), mNum, getString(R.string.jian)));
            mMap.put(3, mListThree);
            // Level 3 reveals the index crumb, so tapping it can return here from level 4.
            ll_stock_index.setVisibility(View.VISIBLE);
            mGoodsStockAdapter.notifyDataSetChanged();
        }
        // 点击色号出来的数据
        else if (4 == type) {
            mNum = 0;
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    mNum += jsonObj.getInt("num");
                    mListFour.add(jsonObj);
                }

                // Only categories 4 and 5 fill the number crumb here, from the first row. An empty
                // array throws at getJSONObject(0), which skips the label, but the total, map and
                // crumbs below are still updated because they come after the catch.
                if (4 == mGoodsType) {
                    mGoodsStockNumber.setText(jsonArray.getJSONObject(0).getString("nameTwo"));
                } else if (5 == mGoodsType) {
                    mGoodsStockNumber.setText(jsonArray.getJSONObject(0).getString("name"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            mTotalNum.setText(String.format(Locale.getDefault(), "%s %d %s", getString(R.string.gongJiKuCun_colon), mNum, getString(R.string.jian)));
            mMap.put(4, mListFour);
            // The last level shows both the number crumb and the detail crumb, which opens the
            // popup for stockId.
            ll_stock_number.setVisibility(View.VISIBLE);
            ll_stock_detail.setVisibility(View.VISIBLE);
            mGoodsStockAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Failures are not shown, and the screen keeps its current level and rows.
     */
    @Override
    public void getAllGoodsError(String result) {
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    /**
     * Handles the stock search for one stock id. changeUI first rebuilds the lens labels and
     * pagers, then the rows' numbers are summed, the array is split on degree_cyl and a new grid
     * adapter is built over the opening pages. The subList calls need the label lists filled,
     * which changeUI does only for category 1.
     */
    @Override
    public void showSearchStockSuccess(String result) {
        changeUI();
        mNum = 0;
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                // The count field here is numbers, not the num alias used by the list levels.
                mNum += jsonObj.getInt("numbers");
            }
            //调用拆分方法 ，传入数组，还有以哪个数字募拆分 ，返回json对象
            jsonObj = ChaiFenx.goodsCFBySPH(jsonArray, "degree_cyl");

            // At first display the cylinder slice is items 0 to 9 and the sphere slice items 160
            // to 169, ten labels, as updateGridview passes later. The adapter also receives
            // the grid view and the sphere pager.
            sphgAdapter = new SPHGridAdapters(this, NcylItems.subList(cylVP.getCurrentItem() * 10, (cylVP.getCurrentItem() + 1) * 10), PsphItems.subList(sphVP.getCurrentItem() * 10, (sphVP.getCurrentItem() + 1) * 10), jsonObj, gridView, sphVP);
            gridView.setAdapter(sphgAdapter);

            // Shows the detail crumb so the popup for stockId can be opened from here.
            ll_stock_detail.setVisibility(View.VISIBLE);
            mTotalNum.setText(String.format(Locale.getDefault(), "%s %d %s", getString(R.string.gongJiKuCun_colon), mNum, getString(R.string.jian)));

        } catch (JSONException e) {
            // A parse failure, or a row without numbers, skips the split and the adapter, and the
            // grid keeps the adapter it had before, if any.
            e.printStackTrace();

        }
    }

    /**
     * Parses the detail object. For categories 1 to 7 it builds a popup from that category's
     * layout, registers a callback that fills the layout's fields, and shows the popup at v with
     * outside touches and focus enabled. Any exception, from parsing through showing, reaches the
     * outer catch and is printed.
     */
    @Override
    public void showStockDetailSuccess(String result, View v) {
        // 显示库存详情
        try {
            mStockDetailJsonObject = new JSONObject(result);
            // Both sizes come from dimension resources and are passed to MyPopuwindow height
            // first.
            int height = ResourcesUtils.getDimen(R.dimen.y1848);
            int width = ResourcesUtils.getDimen(R.dimen.x930);
            switch (mGoodsType) {
                // 镜片
                case 1:
                    mMPopWindow = new MyPopuwindow(this, R.layout.pop_goods_stock_lens_desc,
                            height, width);
                    // The fields are filled inside the callback from the view it receives, not
                    // here. Each callback reads mStockDetailJsonObject at the moment it runs.
                    mMPopWindow.setMyCallBack(new MyPopuwindow.MyCallBack() {
                        @Override
                        public void OnClick(View view) {

                            try {
                                AppCompatTextView tv_name = view.findViewById(R.id.tv_name);
                                AppCompatTextView tv_brand = view.findViewById(R.id.tv_brand);
                                AppCompatTextView tv_model = view.findViewById(R.id.tv_model);
                                AppCompatTextView tv_model_code = view.findViewById(R.id
                                        .tv_model_code);
                                AppCompatTextView tv_lens_refractivity = view.findViewById(R.id
                                        .tv_lens_refractivity);
                                AppCompatTextView tv_color_film = view.findViewById(R.id
                                        .tv_color_film);
                                AppCompatTextView tv_price = view.findViewById(R.id.tv_price);

                                // The store name comes from Application, not from the detail
                                // object.
                                tv_name.setText(Application.getStore()
                                        .getStore_name());
                                // getString throws when a key is missing, and the catch below then
                                // stops filling. Fields set before the missing key keep their
                                // text, and later fields keep the layout's text.
                                tv_brand.setText(mStockDetailJsonObject.getString
                                        ("lens_brand"));
                                tv_model.setText(mStockDetailJsonObject.getString
                                        ("lens_model"));
                                tv_model_code.setText(mStockDetailJsonObject.getString
                                        ("o1"));
                                tv_lens_refractivity.setText(mStockDetailJsonObject.getString
                                        ("lens_refractivity"));
                                tv_color_film.setText(mStockDetailJsonObject.getString
                                        ("lens_colorFilm"));
                                tv_price.setText(mStockDetailJsonObject.getString("price"));

                                AppCompatTextView tv1 = view.findViewById(R.id.tv1);
                                AppCompatTextView tv2 = view.findViewById(R.id.tv2);
                                AppCompatTextView tv3 = view.findViewById(R.id.tv3);
                                AppCompatTextView tv4 = view.findViewById(R.id.tv4);
                                AppCompatTextView tv5 = view.findViewById(R.id.tv5);
                                AppCompatTextView tv6 = view.findViewById(R.id.tv6);
                                AppCompatTextView tv7 = view.findViewById(R.id.tv7);
                                AppCompatTextView tv8 = view.findViewById(R.id.tv8);
                                AppCompatTextView tv9 = view.findViewById(R.id.tv9);
                                AppCompatTextView tv10 = view.findViewById(R.id.tv10);
                                AppCompatTextView tv11 = view.findViewById(R.id.tv11);
                                AppCompatTextView tv12 = view.findViewById(R.id.tv12);
                                AppCompatTextView tv13 = view.findViewById(R.id.tv13);
                                AppCompatTextView tv14 = view.findViewById(R.id.tv14);
                                AppCompatTextView tv15 = view.findViewById(R.id.tv15);
                                AppCompatTextView tv16 = view.findViewById(R.id.tv16);
                                AppCompatTextView tv17 = view.findViewById(R.id.tv17);
                                AppCompatTextView tv18 = view.findViewById(R.id.tv18);
                                AppCompatTextView tv19 = view.findViewById(R.id.tv19);
                                AppCompatTextView tv20 = view.findViewById(R.id.tv20);
                                AppCompatTextView tv21 = view.findViewById(R.id.tv21);
                                AppCompatTextView tv22 = view.findViewById(R.id.tv22);

                                tv1.setText(mStockDetailJsonObject.getString("lens_brand"));
                                tv2.setText(mStockDetailJsonObject.getString("lens_model"));
                                tv3.setText(mStockDetailJsonObject.getString("trade"));
                                tv4.setText(mStockDetailJsonObject.getString("productName"));
                                tv5.setText(mStockDetailJsonObject.getString("lens_refractivity"));
                                tv6.setText(mStockDetailJsonObject.getString("lens_colorFilm"));
                                tv7.setText(mStockDetailJsonObject.getString("colour"));
                                tv8.setText(mStockDetailJsonObject.getString("lens_function"));
                                // leftAndRight picks tv9's text: 0, 1 and 2 each select a
                                // different string, and any other value leaves tv9 as the layout
                                // had it. "0" is also the fallback argument given to
                                // getNotEmptyKeyValue.
                                String leftAndRight = StaticMethod.getNotEmptyKeyValue
                                        (mStockDetailJsonObject, "leftAndRight", "0");
                                if ("0".equals(leftAndRight)) {
                                    tv9.setText(R.string.tongYong);
                                } else if ("1".equals(leftAndRight)) {
                                    tv9.setText(R.string.zuoYan);
                                } else if ("2".equals(leftAndRight)) {
                                    tv9.setText(R.string.youYan);
                                }
                                tv10.setText(mStockDetailJsonObject.getString("lens_rule"));
                                tv11.setText(mStockDetailJsonObject.getString("lens_diameter"));
                                tv12.setText(mStockDetailJsonObject.getString("lens_material"));
                                tv13.setText(mStockDetailJsonObject.getString("transmittance"));
                                tv14.setText(mStockDetailJsonObject.getString("lens_abbeNO"));
                                tv15.setText(mStockDetailJsonObject.getString("lens_centerthickness"));
                                tv16.setText(mStockDetailJsonObject.getString("lens_rank"));
                                tv17.setText(mStockDetailJsonObject.getString("lens_shelfLife"));
                                tv18.setText(mStockDetailJsonObject.getString("manufacturer"));
                                // stock_integral goes through getNotEmptyKeyValue with "0" as the
                                // fallback argument, unlike the getString fields around it.
                                tv19.setText(StaticMethod.getNotEmptyKeyValue(mStockDetailJsonObject, "stock_integral", "0"));
                                tv20.setText(mStockDetailJsonObject.getString("classify"));
                                tv21.setText(mStockDetailJsonObject.getString("productionLicenseNumber"));
                                tv22.setText(mStockDetailJsonObject.getString("price"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });

                    // Outside touches and focus are turned on before the popup is shown, as in
                    // every category's branch.
                    mMPopWindow.setOutsideTouchable(true);
                    mMPopWindow.setFocusable( true);
                    mMPopWindow.showpupwindow(false, v, true);
                    break;
                // 镜架
                case 2:
                    // Frames: the header shows brand, model and colorNumber, and tv1 to tv22 list
                    // the frame attributes, with o1 in tv20, stock_integral in tv21 and price in
                    // tv22.
                    mMPopWindow = new MyPopuwindow(this, R.layout.pop_goods_stock_gframe_desc,
                            height, width);
                    mMPopWindow.setMyCallBack(new MyPopuwindow.MyCallBack() {
                        @Override
                        public void OnClick(View view) {

                            try {
                                AppCompatTextView tv_name = view.findViewById(R.id.tv_name);
                                AppCompatTextView tv_brand = view.findViewById(R.id.tv_brand);
                                AppCompatTextView tv_model = view.findViewById(R.id.tv_model);
                                AppCompatTextView tv_color = view.findViewById(R.id.tv_color);
                                AppCompatTextView tv_price = view.findViewById(R.id.tv_price);

                                tv_name.setText(Application.getStore()
                                        .getStore_name());
                                tv_brand.setText(mStockDetailJsonObject.getString
                                        ("gframe_brand"));
                                tv_model.setText(mStockDetailJsonObject.getString
                                        ("gframe_model"));
                                tv_color.setText(mStockDetailJsonObject.getString
                                        ("colorNumber"));
                                tv_price.setText(mStockDetailJsonObject.getString("price"));

                                AppCompatTextView tv1 = view.findViewById(R.id.tv1);
                                AppCompatTextView tv2 = view.findViewById(R.id.tv2);
                                AppCompatTextView tv3 = view.findViewById(R.id.tv3);
                                AppCompatTextView tv4 = view.findViewById(R.id.tv4);
                                AppCompatTextView tv5 = view.findViewById(R.id.tv5);
                                AppCompatTextView tv6 = view.findViewById(R.id.tv6);
                                AppCompatTextView tv7 = view.findViewById(R.id.tv7);
                                AppCompatTextView tv8 = view.findViewById(R.id.tv8);
                                AppCompatTextView tv9 = view.findViewById(R.id.tv9);
                                AppCompatTextView tv10 = view.findViewById(R.id.tv10);
                                AppCompatTextView tv11 = view.findViewById(R.id.tv11);
                                AppCompatTextView tv12 = view.findViewById(R.id.tv12);
                                AppCompatTextView tv13 = view.findViewById(R.id.tv13);
                                AppCompatTextView tv14 = view.findViewById(R.id.tv14);
                                AppCompatTextView tv15 = view.findViewById(R.id.tv15);
                                AppCompatTextView tv16 = view.findViewById(R.id.tv16);
                                AppCompatTextView tv17 = view.findViewById(R.id.tv17);
                                AppCompatTextView tv18 = view.findViewById(R.id.tv18);
                                AppCompatTextView tv19 = view.findViewById(R.id.tv19);
                                AppCompatTextView tv20 = view.findViewById(R.id.tv20);
                                AppCompatTextView tv21 = view.findViewById(R.id.tv21);
                                AppCompatTextView tv22 = view.findViewById(R.id.tv22);

                                tv1.setText(mStockDetailJsonObject.getString("gframe_brand"));
                                tv2.setText(mStockDetailJsonObject.getString("gframe_model"));
                                tv3.setText(mStockDetailJsonObject.getString("gframe_style"));
                                tv4.setText(mStockDetailJsonObject.getString("gframe_material"));
                                tv5.setText(mStockDetailJsonObject.getString("colorNumber"));
                                tv6.setText(mStockDetailJsonObject.getString("colorCode"));
                                tv7.setText(mStockDetailJsonObject.getString("gframe_frameSize"));
                                tv8.setText(mStockDetailJsonObject.getString("gframe_noseSize"));
                                tv9.setText(mStockDetailJsonObject.getString("gframe_legSize"));
                                tv10.setText(mStockDetailJsonObject.getString("gframe_legHeight"));
                                tv11.setText(mStockDetailJsonObject.getString("gframe_frameWidth"));
                                tv12.setText(mStockDetailJsonObject.getString
                                        ("gframe_frameInsideWidth"));
                                tv13.setText(mStockDetailJsonObject.getString
                                        ("gframe_frameType"));
                                tv14.setText(mStockDetailJsonObject.getString
                                        ("gframe_shelfLife"));
                                tv15.setText(mStockDetailJsonObject.getString
                                        ("gframe_temporalDistance"));
                                tv16.setText(mStockDetailJsonObject.getString
                                        ("gframe_outsideAngle"));
                                tv17.setText(mStockDetailJsonObject.getString
                                        ("gframe_positiveRake"));
                                tv18.setText(mStockDetailJsonObject.getString
                                        ("gframe_specularAngle"));
                                tv19.setText(mStockDetailJsonObject.getString
                                        ("gframe_mirrorEyeDistance"));
                                tv20.setText(mStockDetailJsonObject.getString("o1"));
                                tv21.setText(StaticMethod.getNotEmptyKeyValue(mStockDetailJsonObject, "stock_integral", "0"));
                                tv22.setText(mStockDetailJsonObject.getString("price"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });

                    mMPopWindow.setOutsideTouchable(true);
                    mMPopWindow.setFocusable( true);
                    mMPopWindow.showpupwindow(false, v, true);
                    break;
                // 太阳镜
                case 3:
                    // Sunglasses: the header's model field shows sun_style, while sun_model
                    // appears only in tv20.
                    mMPopWindow = new MyPopuwindow(this, R.layout.pop_goods_stock_sun_desc,
                            height, width);
                    mMPopWindow.setMyCallBack(new MyPopuwindow.MyCallBack() {
                        @Override
                        public void OnClick(View view) {

                            try {
                                AppCompatTextView tv_name = view.findViewById(R.id.tv_name);
                                AppCompatTextView tv_brand = view.findViewById(R.id.tv_brand);
                                AppCompatTextView tv_model = view.findViewById(R.id.tv_model);
                                AppCompatTextView tv_color = view.findViewById(R.id.tv_color);
                                AppCompatTextView tv_price = view.findViewById(R.id.tv_price);

                                tv_name.setText(Application.getStore()
                                        .getStore_name());
                                tv_brand.setText(mStockDetailJsonObject.getString
                                        ("sun_brand"));
                                tv_model.setText(mStockDetailJsonObject.getString
                                        ("sun_style"));
                                tv_color.setText(mStockDetailJsonObject.getString
                                        ("colorNumber"));
                                tv_price.setText(mStockDetailJsonObject.getString("price"));

                                AppCompatTextView tv1 = view.findViewById(R.id.tv1);
                                AppCompatTextView tv2 = view.findViewById(R.id.tv2);
                                AppCompatTextView tv3 = view.findViewById(R.id.tv3);
                                AppCompatTextView tv4 = view.findViewById(R.id.tv4);
                                AppCompatTextView tv5 = view.findViewById(R.id.tv5);
                                AppCompatTextView tv6 = view.findViewById(R.id.tv6);
                                AppCompatTextView tv7 = view.findViewById(R.id.tv7);
                                AppCompatTextView tv8 = view.findViewById(R.id.tv8);
                                AppCompatTextView tv9 = view.findViewById(R.id.tv9);
                                AppCompatTextView tv10 = view.findViewById(R.id.tv10);
                                AppCompatTextView tv11 = view.findViewById(R.id.tv11);
                                AppCompatTextView tv12 = view.findViewById(R.id.tv12);
                                AppCompatTextView tv13 = view.findViewById(R.id.tv13);
                                AppCompatTextView tv14 = view.findViewById(R.id.tv14);
                                AppCompatTextView tv15 = view.findViewById(R.id.tv15);
                                AppCompatTextView tv16 = view.findViewById(R.id.tv16);
                                AppCompatTextView tv17 = view.findViewById(R.id.tv17);
                                AppCompatTextView tv18 = view.findViewById(R.id.tv18);
                                AppCompatTextView tv19 = view.findViewById(R.id.tv19);
                                AppCompatTextView tv20 = view.findViewById(R.id.tv20);
                                AppCompatTextView tv21 = view.findViewById(R.id.tv21);
                                AppCompatTextView tv22 = view.findViewById(R.id.tv22);
                                tv1.setText(mStockDetailJsonObject.getString
                                        ("sun_brand"));
                                tv2.setText(mStockDetailJsonObject.getString
                                        ("o1"));
                                tv3.setText(mStockDetailJsonObject.getString
                                        ("sun_style"));
                                tv4.setText(mStockDetailJsonObject.getString
                                        ("colorNumber"));
                                tv5.setText(mStockDetailJsonObject.getString
                                        ("colorCode"));
                                tv6.setText(mStockDetailJsonObject.getString
                                        ("sun_frameSize"));
                                tv7.setText(mStockDetailJsonObject.getString
                                        ("sun_noseSize"));
                                tv8.setText(mStockDetailJsonObject.getString
                                        ("sun_legSize"));
                                tv9.setText(mStockDetailJsonObject.getString
                                        ("sun_mirrorEyeDistance"));
                                tv10.setText(mStockDetailJsonObject.getString
                                        ("sun_specularAngle"));
                                tv11.setText(mStockDetailJsonObject.getString
                                        ("sun_material"));
                                tv12.setText(mStockDetailJsonObject.getString
                                        ("sun_frameCenter"));
                                tv13.setText(mStockDetailJsonObject.getString
                                        ("sun_function"));
                                tv14.setText(mStockDetailJsonObject.getString
                                        ("sun_legHeight"));
                                tv15.setText(mStockDetailJsonObject.getString
                                        ("sun_frameWidth"));
                                tv16.setText(mStockDetailJsonObject.getString
                                        ("sun_frameInsideWidth"));
                                tv17.setText(mStockDetailJsonObject.getString
                                        ("sun_frameType"));
                                tv18.setText(mStockDetailJsonObject.getString
                                        ("sun_temporalDistance"));
                                tv19.setText(mStockDetailJsonObject.getString
                                        ("sun_shelfLife"));
                                tv20.setText(mStockDetailJsonObject.getString("sun_model"));
                                tv21.setText(StaticMethod.getNotEmptyKeyValue(mStockDetailJsonObject, "stock_integral", "0"));
                                tv22.setText(mStockDetailJsonObject.getString("price"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });

                    mMPopWindow.setOutsideTouchable(true);
                    mMPopWindow.setFocusable( true);
                    mMPopWindow.showpupwindow(false, v, true);
                    break;
                // 成品眼镜
                case 4:
                    // Ready-made glasses: the header's size field shows presbyopic_colorNumber,
                    // and tv9 holds the refractivity.
                    mMPopWindow = new MyPopuwindow(this, R.layout.pop_goods_stock_presbyopic_desc,
                            height, width);
                    mMPopWindow.setMyCallBack(new MyPopuwindow.MyCallBack() {
                        @Override
                        public void OnClick(View view) {

                            try {
                                AppCompatTextView tv_name = view.findViewById(R.id.tv_name);
                                AppCompatTextView tv_brand = view.findViewById(R.id.tv_brand);
                                AppCompatTextView tv_model = view.findViewById(R.id.tv_model);
                                AppCompatTextView tv_size = view.findViewById(R.id.tv_size);
                                AppCompatTextView tv_price = view.findViewById(R.id.tv_price);

                                tv_name.setText(Application.getStore()
                                        .getStore_name());
                                tv_brand.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_brand"));
                                tv_model.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_style"));
                                tv_size.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_colorNumber"));
                                tv_price.setText(mStockDetailJsonObject.getString("price"));

                                AppCompatTextView tv1 = view.findViewById(R.id.tv1);
                                AppCompatTextView tv2 = view.findViewById(R.id.tv2);
                                AppCompatTextView tv3 = view.findViewById(R.id.tv3);
                                AppCompatTextView tv4 = view.findViewById(R.id.tv4);
                                AppCompatTextView tv5 = view.findViewById(R.id.tv5);
                                AppCompatTextView tv6 = view.findViewById(R.id.tv6);
                                AppCompatTextView tv7 = view.findViewById(R.id.tv7);
                                AppCompatTextView tv8 = view.findViewById(R.id.tv8);
                                AppCompatTextView tv9 = view.findViewById(R.id.tv9);
                                AppCompatTextView tv10 = view.findViewById(R.id.tv10);
                                AppCompatTextView tv11 = view.findViewById(R.id.tv11);
                                AppCompatTextView tv12 = view.findViewById(R.id.tv12);
                                AppCompatTextView tv13 = view.findViewById(R.id.tv13);
                                AppCompatTextView tv14 = view.findViewById(R.id.tv14);
                                AppCompatTextView tv15 = view.findViewById(R.id.tv15);
                                AppCompatTextView tv16 = view.findViewById(R.id.tv16);
                                AppCompatTextView tv17 = view.findViewById(R.id.tv17);
                                AppCompatTextView tv18 = view.findViewById(R.id.tv18);
                                AppCompatTextView tv19 = view.findViewById(R.id.tv19);
                                AppCompatTextView tv20 = view.findViewById(R.id.tv20);
                                AppCompatTextView tv21 = view.findViewById(R.id.tv21);
                                AppCompatTextView tv22 = view.findViewById(R.id.tv22);
                                tv1.setText(mStockDetailJsonObject.getString("presbyopic_brand"));
                                tv2.setText(mStockDetailJsonObject.getString("o1"));
                                tv3.setText(mStockDetailJsonObject.getString("presbyopic_style"));
                                tv4.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_colorNumber"));
                                tv5.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_colorCode"));
                                tv6.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_frameSize"));
                                tv7.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_noseSize"));
                                tv8.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_legSize"));
                                tv9.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_refractivity"));
                                tv10.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_diameter"));
                                tv11.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_lensMaterial"));
                                tv12.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_abbeNO"));
                                tv13.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_function"));
                                tv14.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_legHeight"));
                                tv15.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_frameWidth"));
                                tv16.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_frameInsideWidth"));
                                tv17.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_frameType"));
                                tv18.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_temporalDistance"));
                                tv19.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_shelfLife"));
                                tv20.setText(mStockDetailJsonObject.getString
                                        ("presbyopic_model"));
                                tv21.setText(StaticMethod.getNotEmptyKeyValue(mStockDetailJsonObject, "stock_integral", "0"));
                                tv22.setText(mStockDetailJsonObject.getString("price"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });

                    mMPopWindow.setOutsideTouchable(true);
                    mMPopWindow.setFocusable(true);
                    mMPopWindow.showpupwindow(false, v, true);
                    break;
                // 隐形眼镜
                case 5:
                    // Contact lenses fill 19 detail fields. The header's size field shows
                    // contact_material, and stock_integral sits in tv17, before the shelf life.
                    mMPopWindow = new MyPopuwindow(this, R.layout.pop_goods_stock_contact_desc,
                            height, width);
                    mMPopWindow.setMyCallBack(new MyPopuwindow.MyCallBack() {
                        @Override
                        public void OnClick(View view) {

                            try {
                                AppCompatTextView tv_name = view.findViewById(R.id.tv_name);
                                AppCompatTextView tv_brand = view.findViewById(R.id.tv_brand);
                                AppCompatTextView tv_model = view.findViewById(R.id.tv_model);
                                AppCompatTextView tv_size = view.findViewById(R.id.tv_size);
                                AppCompatTextView tv_price = view.findViewById(R.id.tv_price);

                                tv_name.setText(Application.getStore()
                                        .getStore_name());
                                tv_brand.setText(mStockDetailJsonObject.getString
                                        ("contact_brand"));
                                tv_model.setText(mStockDetailJsonObject.getString
                                        ("contact_model"));
                                tv_size.setText(mStockDetailJsonObject.getString
                                        ("contact_material"));
                                tv_price.setText(mStockDetailJsonObject.getString("price"));

                                AppCompatTextView tv1 = view.findViewById(R.id.tv1);
                                AppCompatTextView tv2 = view.findViewById(R.id.tv2);
                                AppCompatTextView tv3 = view.findViewById(R.id.tv3);
                                AppCompatTextView tv4 = view.findViewById(R.id.tv4);
                                AppCompatTextView tv5 = view.findViewById(R.id.tv5);
                                AppCompatTextView tv6 = view.findViewById(R.id.tv6);
                                AppCompatTextView tv7 = view.findViewById(R.id.tv7);
                                AppCompatTextView tv8 = view.findViewById(R.id.tv8);
                                AppCompatTextView tv9 = view.findViewById(R.id.tv9);
                                AppCompatTextView tv10 = view.findViewById(R.id.tv10);
                                AppCompatTextView tv11 = view.findViewById(R.id.tv11);
                                AppCompatTextView tv12 = view.findViewById(R.id.tv12);
                                AppCompatTextView tv13 = view.findViewById(R.id.tv13);
                                AppCompatTextView tv14 = view.findViewById(R.id.tv14);
                                AppCompatTextView tv15 = view.findViewById(R.id.tv15);
                                AppCompatTextView tv16 = view.findViewById(R.id.tv16);
                                AppCompatTextView tv17 = view.findViewById(R.id.tv17);
                                AppCompatTextView tv18 = view.findViewById(R.id.tv18);
                                AppCompatTextView tv19 = view.findViewById(R.id.tv19);
                                tv1.setText(mStockDetailJsonObject.getString("contact_brand"));
                                tv2.setText(mStockDetailJsonObject.getString("o1"));
                                tv3.setText(mStockDetailJsonObject.getString("contact_model"));
                                tv4.setText(mStockDetailJsonObject.getString("contact_usetime"));
                                tv5.setText(mStockDetailJsonObject.getString
                                        ("contact_material"));
                                tv6.setText(mStockDetailJsonObject.getString
                                        ("contact_diameter"));
                                tv7.setText(mStockDetailJsonObject.getString
                                        ("contact_packingType"));
                                tv8.setText(mStockDetailJsonObject.getString
                                        ("contact_function"));
                                tv9.setText(mStockDetailJsonObject.getString
                                        ("contact_watercontent"));
                                tv10.setText(mStockDetailJsonObject.getString
                                        ("contact_basedarc"));
                                tv11.setText(mStockDetailJsonObject.getString
                                        ("contact_centerThickness"));
                                tv12.setText(mStockDetailJsonObject.getString
                                        ("contact_abbeNO"));
                                tv13.setText(mStockDetailJsonObject.getString
                                        ("looks"));
                                tv14.setText(mStockDetailJsonObject.getString
                                        ("product_enterprise"));
                                tv15.setText(mStockDetailJsonObject.getString
                                        ("license_no"));
                                tv16.setText(mStockDetailJsonObject.getString
                                        ("register_no"));
                                tv17.setText(StaticMethod.getNotEmptyKeyValue(mStockDetailJsonObject, "stock_integral", "0"));
                                tv18.setText(mStockDetailJsonObject.getString
                                        ("contact_shelfLife"));
                                tv19.setText(mStockDetailJsonObject.getString("price"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });

                    mMPopWindow.setOutsideTouchable(true);
                    mMPopWindow.setFocusable(true);
                    mMPopWindow.showpupwindow(false, v, true);
                    break;
                // 护理液
                case 6:
                    // Care solution fills 12 detail fields: tv10 holds stock_integral, tv11 the
                    // price and tv12 the health permit number.
                    mMPopWindow = new MyPopuwindow(this, R.layout
                            .pop_goods_stock_caresolution_desc, height, width);
                    mMPopWindow.setMyCallBack(new MyPopuwindow.MyCallBack() {
                        @Override
                        public void OnClick(View view) {

                            try {
                                AppCompatTextView tv_name = view.findViewById(R.id.tv_name);
                                AppCompatTextView tv_brand = view.findViewById(R.id.tv_brand);
                                AppCompatTextView tv_model = view.findViewById(R.id.tv_model);
                                AppCompatTextView tv_size = view.findViewById(R.id.tv_size);
                                AppCompatTextView tv_price = view.findViewById(R.id.tv_price);

                                tv_name.setText(Application.getStore()
                                        .getStore_name());
                                tv_brand.setText(mStockDetailJsonObject.getString
                                        ("caresolution_brand"));
                                tv_model.setText(mStockDetailJsonObject.getString
                                        ("caresolution_model"));
                                tv_size.setText(mStockDetailJsonObject.getString
                                        ("caresolution_rule"));
                                tv_price.setText(mStockDetailJsonObject.getString("price"));

                                AppCompatTextView tv1 = view.findViewById(R.id.tv1);
                                AppCompatTextView tv2 = view.findViewById(R.id.tv2);
                                AppCompatTextView tv3 = view.findViewById(R.id.tv3);
                                AppCompatTextView tv4 = view.findViewById(R.id.tv4);
                                AppCompatTextView tv5 = view.findViewById(R.id.tv5);
                                AppCompatTextView tv6 = view.findViewById(R.id.tv6);
                                AppCompatTextView tv7 = view.findViewById(R.id.tv7);
                                AppCompatTextView tv8 = view.findViewById(R.id.tv8);
                                AppCompatTextView tv9 = view.findViewById(R.id.tv9);
                                AppCompatTextView tv10 = view.findViewById(R.id.tv10);
                                AppCompatTextView tv11 = view.findViewById(R.id.tv11);
                                AppCompatTextView tv12 = view.findViewById(R.id.tv12);
                                tv1.setText(mStockDetailJsonObject.getString
                                        ("caresolution_brand"));
                                tv2.setText(mStockDetailJsonObject.getString
                                        ("o1"));
                                tv3.setText(mStockDetailJsonObject.getString
                                        ("caresolution_model"));
                                tv4.setText(mStockDetailJsonObject.getString
                                        ("caresolution_rule"));
                                tv5.setText(mStockDetailJsonObject.getString
                                        ("caresolution_function"));
                                tv6.setText(mStockDetailJsonObject.getString
                                        ("caresolution_material"));
                                tv7.setText(mStockDetailJsonObject.getString
                                        ("caresolution_shelfLife"));
                                tv8.setText(mStockDetailJsonObject.getString
                                        ("caresolution_works"));
                                tv9.setText(mStockDetailJsonObject.getString
                                        ("caresolution_deviceRegistNO"));
                                tv10.setText(StaticMethod.getNotEmptyKeyValue(mStockDetailJsonObject, "stock_integral", "0"));
                                tv11.setText(mStockDetailJsonObject.getString("price"));
                                tv12.setText(mStockDetailJsonObject.getString
                                        ("caresolution_healthPermitNO"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });

                    mMPopWindow.setOutsideTouchable(true);
                    mMPopWindow.setFocusable( true);
                    mMPopWindow.showpupwindow(false, v, true);
                    break;
                // 配件
                case 7:
                    // Accessories fill 10 detail fields, ending with stock_integral and price. The
                    // header's size field shows accessory_size.
                    mMPopWindow = new MyPopuwindow(this, R.layout.pop_goods_stock_accessory_desc,
                            height, width);
                    mMPopWindow.setMyCallBack(new MyPopuwindow.MyCallBack() {
                        @Override
                        public void OnClick(View view) {

                            try {
                                AppCompatTextView tv_name = view.findViewById(R.id.tv_name);
                                AppCompatTextView tv_brand = view.findViewById(R.id.tv_brand);
                                AppCompatTextView tv_model = view.findViewById(R.id.tv_model);
                                AppCompatTextView tv_size = view.findViewById(R.id.tv_size);
                                AppCompatTextView tv_price = view.findViewById(R.id.tv_price);

                                tv_name.setText(Application.getStore()
                                        .getStore_name());
                                tv_brand.setText(mStockDetailJsonObject.getString
                                        ("accessory_brand"));
                                tv_model.setText(mStockDetailJsonObject.getString
                                        ("accessory_model"));
                                tv_size.setText(mStockDetailJsonObject.getString
                                        ("accessory_size"));
                                tv_price.setText(mStockDetailJsonObject.getString("price"));

                                AppCompatTextView tv1 = view.findViewById(R.id.tv1);
                                AppCompatTextView tv2 = view.findViewById(R.id.tv2);
                                AppCompatTextView tv3 = view.findViewById(R.id.tv3);
                                AppCompatTextView tv4 = view.findViewById(R.id.tv4);
                                AppCompatTextView tv5 = view.findViewById(R.id.tv5);
                                AppCompatTextView tv6 = view.findViewById(R.id.tv6);
                                AppCompatTextView tv7 = view.findViewById(R.id.tv7);
                                AppCompatTextView tv8 = view.findViewById(R.id.tv8);
                                AppCompatTextView tv9 = view.findViewById(R.id.tv9);
                                AppCompatTextView tv10 = view.findViewById(R.id.tv10);
                                tv1.setText(mStockDetailJsonObject.getString
                                        ("accessory_brand"));
                                tv2.setText(mStockDetailJsonObject.getString
                                        ("category"));
                                tv3.setText(mStockDetailJsonObject.getString
                                        ("accessory_userDefinedName"));
                                tv4.setText(mStockDetailJsonObject.getString
                                        ("accessory_model"));
                                tv5.setText(mStockDetailJsonObject.getString
                                        ("minicategory"));
                                tv6.setText(mStockDetailJsonObject.getString
                                        ("accessory_function"));
                                tv7.setText(mStockDetailJsonObject.getString
                                        ("accessory_shelfLife"));
                                tv8.setText(mStockDetailJsonObject.getString
                                        ("accessory_size"));
                                tv9.setText(StaticMethod.getNotEmptyKeyValue(mStockDetailJsonObject, "stock_integral", "0"));
                                tv10.setText(mStockDetailJsonObject.getString("price"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });

                    mMPopWindow.setOutsideTouchable(true);
                    mMPopWindow.setFocusable( true);
                    mMPopWindow.showpupwindow(false, v, true);
                    break;
                // Categories outside 1 to 7 get no popup.
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes the arrows to the pagers and the crumbs back to their levels. A crumb sets index to
     * its level, refreshes the adapter, hides the crumbs below it, shows the list again, recounts
     * the total from that level's list and empties the deeper lists.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Up and down move the sphere pager to its next and previous page, and left and right
            // move the cylinder pager to its previous and next page.
            case R.id.bt_up:
                changeViewPagerItem(0, true);
                break;
            case R.id.bt_down:
                changeViewPagerItem(0, false);
                break;
            case R.id.bt_left:
                changeViewPagerItem(1, false);
                break;
            case R.id.bt_right:
                changeViewPagerItem(1, true);
                break;
            case R.id.ll_stock_type:
                index = 1;
                // mMap holds the same list objects, so the clears below also empty its deeper
                // entries.
                mGoodsStockAdapter.notifyDataSetChanged();
                ll_stock_brand.setVisibility(View.GONE);
                ll_stock_index.setVisibility(View.GONE);
                ll_stock_number.setVisibility(View.GONE);
                ll_stock_detail.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mNum = 0;
                // The total is recounted from the kept level-1 rows. Here a row without num adds
                // nothing and the loop goes on, unlike in getAllGoodsSuccess, where parsing stops.
                for (JSONObject json : mListOne) {
                    try {
                        mNum += json.getInt("num");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mTotalNum.setText(String.format(Locale.getDefault(), "%s %d %s", getString(R.string.gongJiKuCun_colon), mNum, getString(R.string.jian)));
                // getAllGoodsSuccess only appends, so emptying the deeper lists keeps the next
                // brand's rows from mixing with the previous brand's rows.
                mListTwo.clear();
                mListThree.clear();
                mListFour.clear();
                break;
            case R.id.ll_stock_brand:
                // Back to the brand's level-2 rows. The brand crumb itself stays visible, and
                // levels 3 and 4 are emptied.
                index = 2;
                mGoodsStockAdapter.notifyDataSetChanged();
                ll_stock_index.setVisibility(View.GONE);
                ll_stock_detail.setVisibility(View.GONE);
                ll_stock_number.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mNum = 0;
                for (JSONObject json : mListTwo) {
                    try {
                        mNum += json.getInt("num");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mTotalNum.setText(String.format(Locale.getDefault(), "%s %d %s", getString(R.string.gongJiKuCun_colon), mNum, getString(R.string.jian)));
                mListThree.clear();
                mListFour.clear();
                break;
            case R.id.ll_stock_index:
                // Back to the level-3 item rows. Only level 4 is emptied, and the number and
                // detail crumbs are hidden.
                index = 3;
                mGoodsStockAdapter.notifyDataSetChanged();
                ll_stock_number.setVisibility(View.GONE);
                ll_stock_detail.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mNum = 0;
                for (JSONObject json : mListThree) {
                    try {
                        mNum += json.getInt("num");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mTotalNum.setText(String.format(Locale.getDefault(), "%s %d %s", getString(R.string.gongJiKuCun_colon), mNum, getString(R.string.jian)));
                mListFour.clear();

                mNum = 0;
                for (JSONObject json : mListThree) {
                    try {
                        mNum += json.getInt("num");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mTotalNum.setText(String.format(Locale.getDefault(), "%s %d %s", getString(R.string .gongJiKuCun_colon), mNum, getString(R.string.jian)));
                break;
            case R.id.ll_stock_detail:
                // Opens the detail popup for the stock id saved by jump, passing this crumb as the
                // anchor view.
                mPresenter.getStockDetail(mGoodsType, stockId, view);
                break;
            case R.id.tv_back:
                // Closes the screen.
                finish();
                break;
            default:
                break;
        }
    }

}
