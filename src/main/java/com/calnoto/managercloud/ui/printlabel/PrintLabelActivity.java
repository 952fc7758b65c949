/*
 * Runs the direct-sale label printing screen: the user picks a goods type, loads goods through
 * CommodityRightViews, sets quantities, reviews them in a cart popup and sends them to the
 * presenter for printing. Types 1 and 5 use a grid of SPH rows by CYL columns, paged by a vertical
 * and a horizontal pager, while other types use a pull-to-refresh list. Goods chosen in the grid
 * sit in sphgAdapter.goodsMap and goods built from a template sit in sphgAdapter.AddgoodsMap;
 * setList copies both into the cart list. initData must fill the degree lists before initView
 * builds adapters from them, and initRightView must run before setMainView, because clearing
 * touches its checkboxes.
 */
package com.calnoto.managercloud.ui.printlabel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.adapter.printlabel.ListGouWuCheAdapter;
import com.calnoto.managercloud.adapter.printlabel.SPHGridAdapter;
import com.calnoto.managercloud.adapter.printlabel.StockPrintListAdapter;
import com.calnoto.managercloud.adapter.stock.MyViewpagerAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.contract.printlabel.PrintLabelContract;
import com.calnoto.managercloud.ui.goodsmanager.GoodsDealUtils;
import com.calnoto.managercloud.model.printlabel.PrintLabelModel;
import com.calnoto.managercloud.presenter.printlabel.PrintLabelPresenter;
import com.calnoto.managercloud.ui.printsetting.PrintSettingActivity;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud.view.CustomProgressDialog;
import com.calnoto.managercloud.view.MyPopuwindow;
import com.calnoto.managercloud.view.VerticalViewPager;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.MathUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.commonnet.net.VolleyUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直销打印标签
 *
 */

public class PrintLabelActivity extends BaseMVPCompatActivity<PrintLabelContract.IPrintLabelPresenter, PrintLabelContract.IPrintLabelModel> implements PrintLabelContract.IPrintLabelView, View.OnClickListener {


    /**
     * Header titles per goods type, indexed by type - 1 for types 1 to 7. changeGlassTypeUi and
     * the cart popup put the entries from index 2 onward into three text views, so each array can
     * hold at most five entries. The arrays are read once, when the class is initialized.
     */
    public static String[][] titlename = {
            ResourcesUtils.getStringArray(R.array.title_name1),
            ResourcesUtils.getStringArray(R.array.title_name2),
            ResourcesUtils.getStringArray(R.array.title_name3),
            ResourcesUtils.getStringArray(R.array.title_name4),
            ResourcesUtils.getStringArray(R.array.title_name5),
            ResourcesUtils.getStringArray(R.array.title_name6),
            ResourcesUtils.getStringArray(R.array.title_name7)
    };
    private CheckBox cb_allChoose, cb_cancelZeroKucun;
    private ImageView back;
    private LinearLayout layout_selectgoods;
    private CommodityRightViews RightView;
    private LinearLayout lin_lens, lin_frame, content, init, layout_right;
    /**
     * Positive SPH labels from +0.00 to +36.00 in 0.25 steps, built by initData. Every multiple of
     * 2.25 except the two ends appears twice, so each 10-entry page ends on the value the next
     * page starts with; this gives 160 entries and 16 pages.
     */
    private List<String> PsphItems = new ArrayList<>();// ps++
    /**
     * Negative SPH labels from +0.00 down to -36.00, paged the same way as PsphItems: 160 entries
     * in 16 pages.
     */
    private List<String> NsphItems = new ArrayList<>(); // 负度数 sph
    /**
     * CYL column labels from +0.00 down to -14.00, with the same doubled page boundaries; initData
     * builds 63 entries.
     */
    private List<String> NcylItems = new ArrayList<>(); // nc psc
    private TextView iv_gouwuche;// 购物车
    private ImageView iv_sph;// 按钮
    ViewPager cylVP;
    private GridView gridView; // 点击对应的sph cyl 商品图片
    private MyViewpagerAdapter NcylAdapter;
    private MyViewpagerAdapter NsphAdapter;
    private MyViewpagerAdapter PsphAdapter;
    VerticalViewPager sphVP; // 上下viewpager 滑动
    SPHGridAdapter sphgAdapter; // 商品详细信息
    private ListGouWuCheAdapter gwcadapter; // 购物车 adapter
    /**
     * Two fixed decimals, so 0 formats as 0.00 and -0.25 as -0.25; initData adds the plus sign
     * itself where one is wanted.
     */
    private DecimalFormat df = new DecimalFormat("#0.00"); // 格式化 sph cyl
    /**
     * Current page of the CYL pager; the grid shows NcylItems starting at cylIndex * 10.
     */
    private int cylIndex;// 左右 xc 滑动 item sc
    /**
     * Current page of the SPH pager; the grid shows the chosen SPH list starting at sphIndex * 10.
     */
    private int sphIndex;// 上下滑动item sph
    private List<View> PsphViewList = new ArrayList<>();
    private List<View> NcylViewList = new ArrayList<>();
    private List<View> NsphViewList = new ArrayList<>();
    /**
     * When true the SPH pager and grid use PsphItems and PsphAdapter, when false NsphItems and
     * NsphAdapter; a tap on iv_sph flips it.
     */
    private boolean isPsph = false;//是否为正数值
    private boolean isPcyl = false; //
    /**
     * Current goods type, 1-based, and -1 until addMainView first runs. Types 1 and 5 show the
     * grid, the others the list.
     */
    public int type = -1;  // 分类 1 2 3 、、、
    private String oddNumber = "";//订单号
    private String ewmOddNumber = "";//二维码订单号// 接口 用
    /**
     * Cart rows shown by gwcadapter. setList rebuilds them from both goods maps, and
     * changeGoodsNum and changeGoodsNum2 address rows by their index here.
     */
    private List<GoodsBean> goodsList = new ArrayList<>(); //购物车 集合数据
    private double price = 0;
    private List<String> keynames = new ArrayList<>();
    /**
     * Rows of the list view for non-lens types, filled by refreshFrame. A row can be the same bean
     * object held in adapter.goodsMap when that good was already selected.
     */
    private List<GoodsBean> othergoodslist = new ArrayList<>(); // 其他商品集合
    /**
     * Grid data for lens types. refreshGlasses replaces it with the object returned by
     * ChaiFenx.goodsCFBySPH; its values are arrays, and the first element of the first array is
     * the template used by setAddgoodsJson.
     */
    public JSONObject jsonObj = new JSONObject(); // 存储点击shp cyl 对应的json集合
    private TextView btn_goodsdayinlabel; // 打印标签
    /**
     * The cart popup callback reads this to decide whether to show its confirm and cancel buttons,
     * so onClick sets it before the popup opens.
     */
    private int isFoctionStart = -1; // 判断使用哪个功能 0 打印标签 -1 添加到购物车
    /**
     * Quantity given to every listed row while select-all is on. A value of 0 means no quantity
     * was confirmed, and the select-all dialog's dismiss listener then unticks the box.
     */
    public int allChooseNum = 0; // 全选后修改的商品数量

    // 头部 原有数据栏 动态变换
    private TextView tv_ziduan3, tv_ziduan4, tv_ziduan5;


    public boolean isAllChoose = false; // 判断是否勾选全选
    public boolean isCanCelZeroKucun = false;// 判断是否 查看0 以上库存
    /**
     * Screen size read in initView(Bundle) and used to size the cart popup.
     */
    private int screenW;
    private int screenH;
    private MyPopuwindow myPopuwindow; // 多规格 以及购物车
    private MyPopuwindow myAllNumDialog; // 全选 时选择的商品数量
    TextView tv_gouwcuhenum; // 显示购物车数量
    private PullToRefreshListView litview; // 商品 pull
    private StockPrintListAdapter adapter; //
    boolean isRuku = false;
    private String batch_no = "";//批次号
    private String produceDate;//生产日期
    private String expirationDate;//有限期至
    private String goods_inno; // 商映货号
    private String isquality;//合格证
    private boolean isTongYongLabel = false;//是否是通用标签
    /**
     * Sum of the selected quantities, recomputed by updateNumber and shown in the cart count label
     * by changeGoodsNum and changeGoodsNum2.
     */
    private int goodsCount = 0;//当前所选商品数量
    @Override
    public PrintLabelPresenter initPresenter() {
        return PrintLabelPresenter.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.stock_print_layout2;
    }


    /**
     * Builds the three degree label lists and one page view for every 10 entries. initView takes
     * sublists of these lists and builds its pager adapters from the page views, so they must be
     * filled first; a subList on an empty list would throw.
     */
    @Override
    protected void initData() {
        super.initData();

        // 下
        double sc = 0;
        // sc moves in steps of 0.25, which are exact in binary floating point, so the tests
        // against 0 and -14 and the % 2.25 test match exactly. The 57 values plus six doubled
        // boundaries (-2.25, -4.50, -6.75, -9.00, -11.25, -13.50) make 63 entries.
        for (; sc >= -14; sc -= 0.25) {
            String format = df.format(sc);
            if (sc == 0) {
                format = "+" + format;
            }

            NcylItems.add(format);
            // 正好为 逢2 的倍数 加两遍 + - 刚好都有
            if (sc != -14 && sc != 0 && sc % 2.25 == 0) {
                NcylItems.add(format);
            }
        }


        double sc2 = 0;
        // The 145 values from +0.00 to +36.00 plus fifteen doubled multiples of 2.25 (from 2.25 to
        // 33.75) give 160 entries. Page i therefore runs from +2.25*i to +2.25*(i+1); page 1, for
        // example, is +2.25 to +4.50.
        for (; sc2 <= 36; sc2 += 0.25) {
            // 第一个 统一为 + 号
            String format = df.format(sc2);
            PsphItems.add("+" + format);
            // 补齐 4的倍数 第一个 与最后一个 不做处理
            if (sc2 != 0 && sc2 != 36 && sc2 % 2.25 == 0) {
                PsphItems.add("+" + format);
            }
        }

        double sc3 = 0;
        for (; sc3 >= -36; sc3 -= 0.25) {
            String format = df.format(sc3);
            // Only the first value, 0, is non-negative, so the list opens with +0.00 like the
            // other two lists.
            if (sc3 >= 0) {
                format = "+" + format;
            }
            NsphItems.add(format);
            if (sc3 != -36 && sc3 != 0 && sc3 % 2.25 == 0) {
                NsphItems.add(format);
            }
        }
        // One horizontal row of 10 labels per CYL page, matching the horizontal pager. 63 entries
        // give 7 pages; the last holds -13.50 to -14.00 and three labels.
        for (int i = 0; i < (NcylItems.size() + 9) / 10; i++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            for (int j = 0; j < 10; j++) {
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params1.weight = 1;
                tv.setLayoutParams(params1);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.word28));
                if ((i * 10 + j) < NcylItems.size()) {
                    tv.setText(NcylItems.get(i * 10 + j));
                }
                ll.addView(tv);
            }
            NcylViewList.add(ll);
        }

        // 上
        for (int i = 0; i < PsphItems.size() / 10; i++) {

            LinearLayout ll = new LinearLayout(this);
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ll.setOrientation(LinearLayout.VERTICAL);
            for (int j = 0; j < 10; j++) {
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                params1.weight = 1;
                tv.setLayoutParams(params1);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.word28));
                if ((i * 10 + j) < PsphItems.size()) {
                    tv.setText(PsphItems.get(i * 10 + j));
                }
                ll.addView(tv);
            }
            PsphViewList.add(ll);
        }
        // Same vertical layout as the positive SPH pages, but each label gets a violet background.
        for (int i = 0; i < NsphItems.size() / 10; i++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ll.setOrientation(LinearLayout.VERTICAL);
            for (int j = 0; j < 10; j++) {
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                params1.weight = 1;
                tv.setLayoutParams(params1);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.word28));
                tv.setBackgroundResource(R.color.wholesaler_violet);
                if ((i * 10 + j) < NsphItems.size()) {
                    tv.setText(NsphItems.get(i * 10 + j));
                }
                ll.addView(tv);
            }
            NsphViewList.add(ll);
        }

    }

    /**
     * The call order matters. initView creates sphgAdapter and litview, which initRightView uses.
     * initRightView creates RightView and the two checkboxes, which setMainView clears.
     * setMainView(1) opens the screen on type 1.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        DisplayMetrics screenResolution = StaticMethod.getScreenResolution(this);
        screenW = screenResolution.widthPixels;
        screenH = screenResolution.heightPixels;
        initView();
        initContentView();
        initListener();
        // The config refresh can finish after the user has changed type or left the screen. The
        // callback therefore reads the current type and skips a finishing or destroyed activity.
        Application.refreshStoreConfigAsync(new Runnable() {
            @Override
            public void run() {
                if (RightView != null) {
                    if (!isFinishing() && !isDestroyed() && type > 0) {
                        RightView.setType(type);
                    }
                }
            }
        });
        setMainView(1);
    }

    /**
     * Shows the content panel and hides the init and right panels; addMainView reverses these
     * three visibilities once a type is applied.
     */
    private void initContentView() {
        content = findViewById(R.id.content);
        init = findViewById(R.id.init);
        layout_right = findViewById(R.id.layout_right);
        content.setVisibility(View.VISIBLE);
        init.setVisibility(View.GONE);
        layout_right.setVisibility(View.GONE);
        initRightView();
    }

    /**
     * Asks for confirmation only when the type changes while grid selections exist in goodsMap;
     * confirming calls addMainView, which clears them. At start the type is -1 and the map is
     * empty, so addMainView runs directly.
     */
    public void setMainView(int type) {
        if (this.type != type && (sphgAdapter.goodsMap.size() > 0)) {
            showHangDialog(ResourcesUtils.getString(R.string.shiFouFangQiDangQianYiXuanShangPin_), type);
        } else {
            addMainView(type);
        }
    }


    /**
     * type indexes ShopDate.getSHOP_TYPE() and titlename as type - 1, so it must be 1-based.
     * this.type is set before clearall, so refreshAll runs the branch of the type being opened,
     * not the one being left.
     */
    public void addMainView(int type) {
        this.type = type;
        clearall(false, true);
        RightView.clearOtherEditext(-1);
        RightView.et_type.setText(ShopDate.getSHOP_TYPE()[type - 1]);
        changeGlassTypeUi(type);
        RightView.setType(type);
        content.setVisibility(View.GONE);
        init.setVisibility(View.VISIBLE);
        layout_right.setVisibility(View.VISIBLE);
    }

    /**
     * Types 1 and 5 show the lens layout. Every other type shows the list header, whose three
     * optional columns take titlename[type - 1] from index 2 on and are hidden when they get no
     * text. A five-entry array shows all three columns; a three-entry array shows only tv_ziduan3.
     */
    protected void changeGlassTypeUi(int type) {
        switch (type) {
            case 1: // 镜片
            case 5: // 隐形眼镜
                lin_lens.setVisibility(View.VISIBLE);
                lin_frame.setVisibility(View.GONE);
                break;
            default:
                lin_lens.setVisibility(View.GONE);
                lin_frame.setVisibility(View.VISIBLE);
                // 根据分类 显示不同的 title name
                List<TextView> tvlist = new ArrayList<>();
                tvlist.add(tv_ziduan3);
                tvlist.add(tv_ziduan4);
                tvlist.add(tv_ziduan5);
                // Texts are blanked first so that titles from the previous type do not stay in
                // columns the new type leaves unset.
                for (TextView textView : tvlist) {
                    textView.setText("");
                    textView.setVisibility(View.VISIBLE);
                }

                for (int i = 2; i < titlename[type - 1].length; i++) {
                    tvlist.get(i - 2).setText(titlename[type - 1][i]);
                }

                // 根据 text 内容 判断是否需要 显示

                for (TextView textView : tvlist) {
                    if (TextUtils.isEmpty(textView.getText().toString())) {
                        textView.setVisibility(View.GONE);
                    }
                }

                break;
        }
    }

    /**
     * Resets the list state and builds StockPrintListAdapter over othergoodslist, handing it
     * sphgAdapter.goodsMap and keynames. It then creates RightView, whose callback routes each
     * loaded page by the current type: types 1 and 5 go to refreshGlasses, the rest to
     * refreshFrame.
     */
    private void initRightView() {
        if (type != 1 || type != 5) {
            sphgAdapter.goodsMap.clear();
            othergoodslist.clear();
            keynames.clear();
            adapter = new StockPrintListAdapter(this, othergoodslist, PrintLabelActivity.this, sphgAdapter.goodsMap,
                    keynames);
            litview.setAdapter(adapter);
        }
        RightView = new CommodityRightViews(this, new CommodityRightViews.GoodsCallBack() {
            @Override
            public void Success(Object response) {
                // Drops a response that arrives after the presenter's view reference has been
                // cleared.
                if (mPresenter.mIView == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = (JSONObject) response;
                    if (jsonObject.getString("code").equals("200")) {
                        switch (type) {
                            case 1:
                                refreshGlasses(jsonObject);
                                break;
                            case 5:
                                refreshGlasses(jsonObject);
                                break;
                            default:
                                refreshFrame(jsonObject, type);
                                litview.onRefreshComplete();

                                break;
                        }
                    } else {
                        // Code 201 ends the pull-to-refresh and shows the no-data toast; any other
                        // code is ignored.
                        if (jsonObject.getString("code").equals("201")) {
                            litview.onRefreshComplete();
                            toast(ResourcesUtils.getString(R.string.zanWuShuJv));
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the response still ends the pull-to-refresh, so
                    // the list does not stay in its loading state.
                    litview.onRefreshComplete();
                }
            }

            @Override
            public void Fail() {
                litview.onRefreshComplete();
            }
        }, 0);
        layout_selectgoods = findViewById(R.id.layout_selectgoods);
        layout_selectgoods.removeAllViews();
        layout_selectgoods.addView(RightView.getView());
        cb_allChoose = RightView.getView().findViewById(R.id.cb_allchoose);

        // Popup that asks for the select-all quantity; it is created once and reused each time the
        // box is ticked.
        int width = ResourcesUtils.getDimen(R.dimen.y800);
        int height = ResourcesUtils.getDimen(R.dimen.x500);
        myAllNumDialog = new MyPopuwindow(PrintLabelActivity.this, R.layout.goodsallchoosepop, width, height);

        // 全选
        cb_allChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAllChoose = isChecked;
                // Unticking clears isAllChoose and allChooseNum, so refreshFrame writes 0-0-0 for
                // pages loaded afterwards; rows already shown keep their numbers.
                if (isChecked) {

                    showAllNumDialog();
                } else {
                    allChooseNum = 0;
                }
            }
        });

        cb_cancelZeroKucun = RightView.getView().findViewById(R.id.cb_cancelZeroKucun);
        cb_cancelZeroKucun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches pass the new flag to RightView and reload, so each change of the
                // box refetches the list with that flag.
                isCanCelZeroKucun = isChecked;
                if (isChecked) {
                    RightView.setShowZeroKucun(isCanCelZeroKucun);
                    RightView.onRefresh();
                } else {
                    RightView.setShowZeroKucun(isCanCelZeroKucun);
                    RightView.onRefresh();
                }
            }
        });

    }

    /**
     * 点击全选 后弹出 并控制全选数量
     */
    protected void showAllNumDialog() {
        // The callback receives the popup's view, and the save and cancel handlers are bound there
        // every time the dialog is opened. Saving 3, for example, sets num 3 on every row in
        // othergoodslist and leaves the box ticked. Cancelling leaves allChooseNum at 0, so the
        // dismiss listener unticks the box.
        myAllNumDialog.setMyCallBack(new MyPopuwindow.MyCallBack() {
            @Override
            public void OnClick(View view) {
                EditText et_allnum = view.findViewById(R.id.et_goodsnum);
                view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(et_allnum.getText().toString())) {
                            toast(ResourcesUtils.getString(R.string.shuLiangBuNengWeiKong));
                            return;
                        }
                        allChooseNum = Integer.valueOf(et_allnum.getText().toString());
                        for (GoodsBean bean : othergoodslist) {
                            bean.setNum(allChooseNum);
                        }
                        // The field is emptied so the next opening starts blank.
                        et_allnum.setText("");
                        adapter.notifyDataSetChanged();
                        myAllNumDialog.dismiss();
                    }
                });
                view.findViewById(R.id.iv_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myAllNumDialog.dismiss();
                    }
                });
            }
        });
        myAllNumDialog.setMyOnDismissListenerCallBack(new MyPopuwindow.MyOnDismissListenerCallBack() {
            @Override
            public void OnDismiss() {
                if (allChooseNum == 0) {
                    cb_allChoose.setChecked(false);
                }
            }
        });
        myAllNumDialog.showpupwindow(false, RightView.getView(), true);
    }

    /**
     * 已开启只有商品的 情况判断
     *
     * @param jsonObject
     * @throws JSONException
     */
    protected void refreshFrame(JSONObject jsonObject, int type) throws JSONException {

        JSONArray jsonArray = jsonObject.getJSONArray("data");
        // RightView.pageNum 0 marks a first page, which replaces the list; any other page is
        // appended to it.
        if (RightView.pageNum == 0) {
            othergoodslist.clear();
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

            // Each raw row gets ityd_tuiwei before parsing, so rows loaded while select-all is on
            // carry the chosen quantity: allChooseNum 3 gives 3-0-0, and otherwise the value is
            // 0-0-0.
            if (isAllChoose) {
                jsonObject1.put("ityd_tuiwei", allChooseNum + "-0-0");
            } else {
                jsonObject1.put("ityd_tuiwei", "0-0-0");
            }
            GoodsBean goodsBean = CreateGoodsBean.parseData(jsonObject1, type, this);
            // A row that is already selected is listed as the selected bean itself, so its
            // quantity survives a reload instead of being replaced by the freshly parsed bean.
            GoodsBean haveGoods = isExists(goodsBean);
            if (haveGoods != null) {
                othergoodslist.add(haveGoods);
            } else {
                othergoodslist.add(goodsBean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 判断 已选商品中 是否存在 degree_id 相同的商品
     *
     * @param goodsBean
     * @return
     */
    private GoodsBean isExists(GoodsBean goodsBean) {
        // Linear scan of adapter.goodsMap comparing degree_id. It returns the first match, and
        // null when the map is empty or nothing matches.
        for (String key : adapter.goodsMap.keySet()) {
            GoodsBean goodsBean1 = adapter.goodsMap.get(key);
            if (goodsBean1.getDegree_id().equals(goodsBean.getDegree_id())) {
                return goodsBean1;
            }

        }


        return null;
    }

    private boolean isSameOne(GoodsBean goodsBean1, GoodsBean goodsBean) {
        //品名 + 厂家来判断是否是同一个
        String degreename1 = goodsBean1.getUniqueStr()+goodsBean1.getPingming() + goodsBean1.getJobberNamer();
        String degreename2 = goodsBean.getUniqueStr()+goodsBean.getPingming() + goodsBean.getJobberNamer();
        if (degreename1.equals(degreename2)) {
            return true;
        }
        return false;
    }

    /**
     * 已开启 镜片 隐形镜片
     *
     * @param jsonObject
     * @throws JSONException
     */
    protected void refreshGlasses(JSONObject jsonObject) throws JSONException {
        //先判断下data值是否带有数据,如果data值内没有数据就不需要刷新界面
        if (jsonObject.getJSONArray("data").length() == 1 && TextUtils.isEmpty(jsonObject.getJSONArray("data").getJSONObject(0).getString("degree_id"))) {
            toast(ResourcesUtils.getString(R.string.zanWuShuJv));
            return;
        }
        //在重新赋值前清空原有的值
        JSONArray jsonNames = jsonObj.names();
        if (jsonNames != null) {
            for (int k = 0; k < jsonNames.length(); k++) {
                jsonObj.remove(jsonNames.getString(k));
            }
        }
        //重新返回经过处理的数据
        jsonObj = ChaiFenx.goodsCFBySPH(jsonObject.getJSONArray("data"), "degree_cyl");

        // The first element of the first array gives the product name stored in
        // sphgAdapter.SanLei, which setAddgoodsJson uses as the prefix of AddgoodsMap keys.
        JSONArray jsonNames1 = jsonObj.names();
        try {
            JSONArray jsonArray = jsonObj.getJSONArray(jsonNames1.getString(0));
            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
            sphgAdapter.SanLei = CreateGoodsBean.getGoodsPingming(jsonObject1, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passes the new jsonObj to the grid for the current pages.
        updateGridview(false);
    }

    /**
     * Creates the cart popup at the screen size minus x200 in each direction, the cart adapter
     * over goodsList, the three pager adapters and the grid adapter. It then attaches the pagers
     * at page 0 without refreshing the grid. The grid adapter starts with CYL entries 0 to 9 and
     * SPH entries 0 to 10 of the selected list.
     */
    private void initView() {
        new ViewonTouch().ViewonTouch(findViewById(R.id.drawer), this);

        int width = screenW - getResources().getDimensionPixelSize(R.dimen.x200);
        int height = screenH - getResources().getDimensionPixelSize(R.dimen.x200);
        myPopuwindow = new MyPopuwindow(PrintLabelActivity.this, R.layout.stockprint_popuwindow, width, height);
        popWindow();

        gwcadapter = new ListGouWuCheAdapter(goodsList, this);
        back = findViewById(R.id.back);
        lin_lens = findViewById(R.id.lin_lens);
        lin_frame = findViewById(R.id.lin_frame);
        iv_gouwuche = findViewById(R.id.iv_gouwuches);
        // viewpager
        cylVP = findViewById(R.id.vp_cyl);
        NcylAdapter = new MyViewpagerAdapter(NcylViewList);
        sphVP = findViewById(R.id.vp_sph);
        PsphAdapter = new MyViewpagerAdapter(PsphViewList);
        NsphAdapter = new MyViewpagerAdapter(NsphViewList);
        gridView = findViewById(R.id.gv_record);

        sphgAdapter = new SPHGridAdapter(this, NcylItems.subList(cylIndex * 10, (cylIndex + 1) * 10), (isPsph) ? PsphItems.subList(sphIndex * 10, (sphIndex + 1) * 10 + 1)
                : NsphItems.subList(sphIndex * 10, (sphIndex + 1) * 10 + 1), jsonObj, gridView);
        gridView.setAdapter(sphgAdapter);
        createOddNumber();
        iv_sph = findViewById(R.id.iv_sph);
        setAdapter(false);

        chushihuaPullToRefreshView();
        btn_goodsdayinlabel = findViewById(R.id.btn_goodsdayinlabel);
        btn_goodsdayinlabel.setOnClickListener(this);

        tv_ziduan3 = findViewById(R.id.ziduan3);
        tv_ziduan4 = findViewById(R.id.ziduan4);
        tv_ziduan5 = findViewById(R.id.ziduan5);
    }

    /**
     * getLoadingLayoutProxy(true, false) applies the custom labels to the pull-from-top indicator
     * only. With Mode.BOTH, pulling down asks RightView to refresh and pulling up asks it for the
     * next page; refreshFrame tells the two apart by RightView.pageNum.
     */
    private void chushihuaPullToRefreshView() {
        litview = findViewById(R.id.listview);
        ILoadingLayout endLabels = litview.getLoadingLayoutProxy(true, false);
        endLabels.setPullLabel(ResourcesUtils.getString(R.string.niKeJingLa_la_));
        endLabels.setRefreshingLabel(ResourcesUtils.getString(R.string.haoLei_zhengZaiShuaXin_));
        endLabels.setReleaseLabel(ResourcesUtils.getString(R.string.niGanFang_woJiuGanShuaXin_));
        //设置刷新模式(滑动到头部/尾部都可以刷新)
        litview.setMode(PullToRefreshBase.Mode.BOTH);
        litview.setEmptyView(findViewById(R.id.emply_show));

        litview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                RightView.onRefresh();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                RightView.OnLoadMore();
            }
        });
    }

    /**
     * 点击购物车
     */
    private void popWindow() {
        // The callback runs on the popup's view every time the popup opens and rebuilds the cart
        // panel. It resets the general-label checkbox, labels the columns from titlename, totals
        // the quantities and binds gwcadapter.
        myPopuwindow.setMyCallBack(new MyPopuwindow.MyCallBack() {
            @Override
            public void OnClick(View view) {
                List<TextView> tvlist = new ArrayList<>();
                TextView tv_model = view.findViewById(R.id.tv_model);// 规格2
                TextView tv_series = view.findViewById(R.id.tv_series);// 规格3
                TextView tv_textureofmaterial = view.findViewById(R.id.tv_textureofmaterial); // 规格4
                TextView tv_colour = view.findViewById(R.id.tv_colour); //规格5
                Button bt_gouwuche_sure = view.findViewById(R.id.bt_gouwuche_sure);//标签打印
                Button bt_gouwuche_cancel = view.findViewById(R.id.bt_gouwuche_cancel);
                // 复选框 是否打印通用标签
                CheckBox cb_check = view.findViewById(R.id.cb_isHege);
                cb_check.setChecked(false);
                isTongYongLabel = false;
                // When the popup is opened from the cart icon, isFoctionStart is -1 and the panel
                // only shows the cart, with no confirm button.
                if (isFoctionStart != -1) {
                    bt_gouwuche_sure.setVisibility(View.VISIBLE);
                    bt_gouwuche_cancel.setVisibility(View.VISIBLE);
                } else {
                    bt_gouwuche_sure.setVisibility(View.GONE);
                    bt_gouwuche_cancel.setVisibility(View.GONE);
                }
                // Types 1, 4 and 5 label this column with qiuJingZhuJing, all other types with
                // seHao.
                if (type == 1 || type == 4 || type == 5) {
                    tv_colour.setText(ResourcesUtils.getString(R.string.qiuJingZhuJing));
                } else {
                    tv_colour.setText(ResourcesUtils.getString(R.string.seHao));
                }
                tvlist.add(tv_model);
                tvlist.add(tv_series);
                tvlist.add(tv_textureofmaterial);
                // These views are not blanked first, so a view that gets no title from the type
                // would keep its layout text; the position test hides it. With a four-entry array,
                // for example, the third view is hidden because its index 2 >= 4 - 2.
                for (int i = 2; i < titlename[type - 1].length; i++) {
                    tvlist.get(i - 2).setText(titlename[type - 1][i]);
                }
                int i = 0;
                for (TextView tv : tvlist) {
                    tv.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(tv.getText().toString()) || i >= (titlename[type - 1].length - 2)) {
                        tv.setVisibility(View.GONE);
                    }
                    i = i + 1;
                }

                tv_gouwcuhenum = view.findViewById(R.id.tv_gouwcuhenum); // gouwuche 数量
                // Grid selections count by num and added goods by counts. Two selected goods with
                // num 2 and 1 plus one added good with counts 3, for example, show 6; updateNumber
                // computes the same total.
                int gwcnum = 0; // 购物车 数量
                for (GoodsBean goodsBean : sphgAdapter.goodsMap.values()) {
                    int num = goodsBean.getNum();
                    gwcnum += num;
                }
                for (GoodsBean goodsBean : sphgAdapter.AddgoodsMap.values()) {
                    int num = goodsBean.getCounts();
                    gwcnum += num;
                }
                tv_gouwcuhenum.setText(gwcnum + ""); // 购物车数量

                ListView listView = view.findViewById(R.id.list_gouwuche);
                listView.setAdapter(gwcadapter); // 购物车数量 adapter
                // The general-label checkbox is read only on confirm, so the choice applies to
                // this print alone; the next opening resets it to unticked.
                bt_gouwuche_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 根据功能id 不同 触发不同功能 后戏业务
                        // 打印标签
                        // 打印通用标签
                        isTongYongLabel = cb_check.isChecked();
                        swtithFoction();// 打印标签功能
                        myPopuwindow.dismiss();
                    }
                });
                bt_gouwuche_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myPopuwindow.dismiss();
                    }
                });

            }
        });

    }


    /**
     * Re-attaching the adapters puts both pagers back on page 0, and cylIndex and sphIndex are
     * zeroed here directly instead of through the page listeners. The indicator drawable follows
     * isPsph and isPcyl: sph1 when both are true, sph3 for positive SPH only, sph4 for positive
     * CYL only and sph2 for neither. Only isClick refreshes the grid.
     */
    public void setAdapter(boolean isClick) {
        // 默认item 01 第一个位置 0 0 开始
        // viewppager  cyl水平  对应page 初始化
        cylVP.setAdapter(NcylAdapter);
        cylVP.setCurrentItem(0);
        // sph垂直
        sphVP.setAdapter(isPsph ? PsphAdapter : NsphAdapter);
        sphVP.setCurrentItem(0);
        // 初始化 为 0
        cylIndex = 0;
        sphIndex = 0;
        // 默认是-  负数值
        if (isPsph) {
            if (isPcyl) {
                iv_sph.setBackgroundResource(R.drawable.ic_chuhuo_sign_sph1);
            } else {
                iv_sph.setBackgroundResource(R.drawable.ic_chuhuo_sign_sph3);
            }
        } else {
            if (isPcyl) {
                iv_sph.setBackgroundResource(R.drawable.ic_chuhuo_sign_sph4);
            } else {
                iv_sph.setBackgroundResource(R.drawable.ic_chuhuo_sign_sph2);
            }
        }

        if (isClick) {

            updateGridview(false);
        }

    }


    /**
     * 生成订单号
     */
    private void createOddNumber() {
        // oddNumber is a sdf5 timestamp followed by four random characters, and ewmOddNumber is an
        // 8-character short UUID. Both are regenerated on every clear and after a failed print.
        Calendar instance = Calendar.getInstance();
        Date time = instance.getTime();
        String format = DateUtil.sdf5.format(time);

        oddNumber = format + MathUtils.getRandomString(4);
        ewmOddNumber = StaticMethod.generateShortUUID(8);
    }

    private void initListener() {
        back.setOnClickListener(this);
        iv_gouwuche.setOnClickListener(this);

        // 滑动监听 sc
        cylVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page change moves the grid window by 10 labels; page 3, for example, shows
                // CYL entries 30 to 39, which are -6.75 to -9.00.
                cylIndex = position;
                updateGridview(false);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // 滑动监听 sph
        sphVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The SPH pager works the same way; page 2 of the positive list, for example,
                // shows +4.50 to +6.75.
                sphIndex = position;
                updateGridview(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // 负   切换
        iv_sph.setOnTouchListener(new View.OnTouchListener() {

            // Touch-down position, compared on release to tell a tap from a drag.
            private float startX;
            private float startY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = motionEvent.getX();
                        startY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float endX = motionEvent.getX();
                        float endY = motionEvent.getY();
                        float disX = startX - endX;
                        float disY = startY - endY;
                        // A release within 5 px of the press on both axes counts as a tap. A tap
                        // flips the SPH sign only when endX is not greater than endY, with
                        // coordinates relative to iv_sph: a tap at (30, 40) toggles, one at (40,
                        // 30) does not.
                        if (Math.abs(disX) <= 5 && Math.abs(disY) <= 5) {
                            // 没有实现滑动
                            // 点击事件 或长按事件
                            if (!(endX > endY)) {
                                isPsph = !isPsph;
                            }
                        }
                        // This runs on every release, tap or drag, so both pagers return to page 0
                        // and the grid refreshes even when the sign did not change.
                        setAdapter(true);
                        break;
                }
                // Returning true consumes the whole gesture, so iv_sph gets no separate click or
                // long-press handling.
                return true;
            }
        });

    }


    /**
     * 商品滑动提示 表格
     */
    protected void updateGridview(boolean isAll) {
        // isAll also empties the grid selection, but every caller in this class passes false. The
        // SPH window takes exactly 10 entries, which each of the 16 full SPH pages always has.
        if (isAll) {
            sphgAdapter.goodsMap.clear();
        }
        // Each page takes 10 entries. For example, cylIndex 2 shows NcylItems 20..29, which is
        // -4.50 to -6.75; the last page takes the three left.
        sphgAdapter.setData(NcylItems.subList(cylIndex * 10, Math.min((cylIndex + 1) * 10, NcylItems.size())), isPsph ? PsphItems.subList(sphIndex * 10, (sphIndex + 1) * 10)
                : NsphItems.subList(sphIndex * 10, (sphIndex + 1) * 10), jsonObj);
    }


    /**
     * Grid selections add their num and added goods their counts, which matches the total shown by
     * the cart popup; price is only reset here.
     */
    public void updateNumber() {
        goodsCount = 0;
        price = 0;
        for (GoodsBean b : sphgAdapter.goodsMap.values()) {
            int num = b.getNum();
            goodsCount += num;
        }
        for (GoodsBean b : sphgAdapter.AddgoodsMap.values()) {
            int num = b.getCounts();
            goodsCount += num;
        }


    }


    /**
     * 切换启用功能响应方式
     */
    private void swtithFoction() {
        // Only mode 0, the print button, starts anything. From the cart icon (-1) the confirm
        // button that leads here is hidden anyway.
        switch (isFoctionStart) {
            case 0: // 标签打印
                showPiciHao();
                break;
        }
    }

    /**
     * Types 5 and 6 first collect batch number, production date, expiry, certificate flag and
     * goods_inno from a dialog fed with RightView.batch_noList; other types only ask for
     * goods_inno. On that second path batch_no, produceDate, expirationDate and isquality are not
     * reset, so they hold whatever the last type 5 or 6 print left, or their initial values.
     */
    private void showPiciHao() {
        if (type == 5 || type == 6){
            // 隐形眼镜 或者 护理液
            batch_no = "";
            produceDate = "";
            expirationDate = "";
            isquality = "";
            new DialogUtil().showYXGlassDialogs(this, RightView.batch_noList, new CommonCallback() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        batch_no = jsonObject.getString("batch_no");
                        produceDate = jsonObject.getString("produceDate");
                        expirationDate = jsonObject.getString("expirationDate");
                        isquality = jsonObject.getString("isquality");
                        // getString throws when a key is missing, so a reply lacking any of these
                        // five keys prints nothing.
                        goods_inno = jsonObject.getString("goods_inno");

                        // If any of the four fields is empty, the user must confirm before
                        // printing. Confirming fills in only the two dates and leaves an empty
                        // batch number or certificate flag as it is.
                        if (TextUtils.isEmpty(batch_no)
                                || TextUtils.isEmpty(produceDate)
                                || TextUtils.isEmpty(expirationDate)
                                || TextUtils.isEmpty(isquality)) {
                            String mes = ResourcesUtils.getString(R.string.buManZuYiLiaoQiXieGuanLiGuiDing_GspMoKuai_);
                            new DialogUtil().showSureDialog(mes, mes, PrintLabelActivity.this, new CommonCallback() {
                                @Override
                                public void onSuccess(Object response) {
                                    if (TextUtils.isEmpty(produceDate)){
                                        produceDate = DateUtil.sdf3.format(Calendar.getInstance().getTime());
                                    }

                                    if (TextUtils.isEmpty(expirationDate)) {

                                        // A missing expiry becomes the current date moved 20 years
                                        // ahead: a print on a given day of year Y gets the same
                                        // day of year Y + 20, formatted with sdf3.
                                        Calendar instance = Calendar.getInstance();
                                         Date time = instance.getTime();
                                        time.setYear(time.getYear() + 20);
                                        expirationDate = DateUtil.sdf3.format(time);
                                    }
                                    printLabel();
                                }

                                @Override
                                public void onFail(Object error) {

                                }
                            });
                        } else {
                            printLabel();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(Object error) {

                }
            });
            return;
        }
        // 商映 获取
        new DialogUtil().showShangYouGoodsInnoDialog(PrintLabelActivity.this, new CommonCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    goods_inno = jsonObject.getString("goods_inno");
                    printLabel();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Object error) {
            }
        });

    }

    @Override
    public void onClick(View view) {
        // The cart icon and the print button open the same popup; they differ only in the mode
        // flag set first.
        switch (view.getId()) {
            case R.id.back:
                hiddenKeyboard();
                finish();
                break;
            case R.id.iv_gouwuches:// 加入购物车
                isFoctionStart = -1;
                showGoWuChe(view);
                break;
            case R.id.btn_goodsdayinlabel: // 打印标签
                isFoctionStart = 0;
                showGoWuChe(view);
                break;
        }
    }

    /**
     * setList refreshes the cart rows before the popup appears, so the cart always reflects the
     * current maps.
     */
    private void showGoWuChe(View view) {
        setList();
        myPopuwindow.showpupwindow(false, view, true);
    }

    /**
     * Grid selections come first, then added goods; changeGoodsNum relies on these positions.
     * Added goods keep their quantity in counts, so the value is copied into num for the cart
     * adapter.
     */
    private void setList() {
        goodsList.clear();

        for (GoodsBean goodsBean : sphgAdapter.goodsMap.values()) {
            goodsList.add(goodsBean);
        }

        for (String key : sphgAdapter.AddgoodsMap.keySet()) {
            GoodsBean goodsBean = sphgAdapter.AddgoodsMap.get(key);
            goodsBean.setNum(goodsBean.getCounts());
            goodsList.add(goodsBean);
        }

        gwcadapter.notifyDataSetChanged();
    }

    /**
     * 将sph最小数值 完整json 填充缺失 商品的json全部数据
     *
     */
    public void setAddgoodsJson(String degree_cyl, int num) throws JSONException {
        // 取得grid中第一个元素的degree_sph 值size为 数组长度，
        JSONArray jsonNames = jsonObj.names();
        // jsonObj must already hold at least one loaded group. The first element of the first
        // array is reparsed into a new object, so the template inside jsonObj stays unchanged
        // while degree_cyl, num and numbers are overwritten on the copy.
        JSONArray jsonArray = jsonObj.getJSONArray(jsonNames.getString(0));
        JSONObject jsonObject = new JSONObject(jsonArray.getString(0));
        jsonObject.remove("degree_cyl");
        jsonObject.put("degree_cyl", degree_cyl);
        jsonObject.put("num", num);
        jsonObject.put("numbers", num);
        // The price is taken from degree_wholesalePrice and, when that yields 0, from stock_price.
        String price = StaticMethod.getNotEmptyKeyValue(jsonObject, "degree_wholesalePrice", "0");
        jsonObject.put("price", price);
        // 商品详情中无价格信息 取价格
        if (jsonObject.getDouble("price") == 0) {
            jsonObject.put("price", StaticMethod.getNotEmptyKeyValue(jsonObject, "stock_price", "0"));
        }
        // adduploaditem later reads the text after the first '@' of this key as "sph,cyl".
        // degree_cyl must therefore hold both values, separated by a comma, and SanLei must
        // contain no '@'.
        sphgAdapter.AddgoodsMap.put(sphgAdapter.SanLei + "@" + degree_cyl, CreateGoodsBean.parseData(jsonObject, type, this));
    }


    /**
     * 全部清除
     *
     * @param isSavePiciHao
     */
    private void clearall(boolean isSavePiciHao, boolean isClearMessage) {
        // Does nothing once the presenter has dropped its view. Unticking the two boxes fires
        // their listeners only if they were ticked; that resets allChooseNum and reloads
        // RightView.
        if (mPresenter.mIView == null) {
            return;
        }
        updateGridview(false);
        createOddNumber();
        refreshAll(type, isSavePiciHao, isClearMessage);
        isRuku = false;
        cb_allChoose.setChecked(false);
        cb_cancelZeroKucun.setChecked(false);
    }


    /**
     * Applies a cart +1 or -1 to the matching map entry, found by degree_cyl and then by
     * sphgAdapter.CheckIsSame on the JSON. A quantity that reaches 0 removes the entry from its
     * map and its cart row; a row at 1 tapped minus, for example, disappears and the count label
     * drops by 1.
     */
    public void changeGoodsNum(int position, boolean isJia) {
        // Marks the grid cells of added goods before the maps change, so the grid refresh at the
        // end includes them.
        adduploaditem();
        // Captured first because the goodsMap pass may remove the row at position before the
        // AddgoodsMap pass runs.
        GoodsBean selectedGoods = goodsList.get(position);

        for (String key : sphgAdapter.goodsMap.keySet()) {
            if (!sphgAdapter.goodsMap.get(key).getDegree_cyl().equals(goodsList.get(position).getDegree_cyl())) {
                continue;
            }
            if (sphgAdapter.CheckIsSame(sphgAdapter.goodsMap.get(key).getJson(), goodsList.get(position).getJson())) {
                if (isJia) {
                    sphgAdapter.goodsMap.get(key).setNum(sphgAdapter.goodsMap.get(key).getNum() + 1);
                    updateNumber();
                } else {
                    sphgAdapter.goodsMap.get(key).setNum(sphgAdapter.goodsMap.get(key).getNum() - 1);
                    if (sphgAdapter.goodsMap.get(key).getNum() == 0) {
                        sphgAdapter.goodsMap.remove(key);
                        goodsList.remove(position);
                    }
                    updateNumber();
                }
                break;
            }

        }

        for (String key : sphgAdapter.AddgoodsMap.keySet()) {
            if (!sphgAdapter.AddgoodsMap.get(key).getDegree_cyl().equals(selectedGoods.getDegree_cyl())) {
                continue;
            }
            if (sphgAdapter.CheckIsSame(sphgAdapter.AddgoodsMap.get(key).getJson(), selectedGoods.getJson())) {
                if (isJia) {
                    sphgAdapter.AddgoodsMap.get(key).setNum(sphgAdapter.AddgoodsMap.get(key).getNum() + 1);
                    // num and counts are kept equal for added goods, since the totals read counts
                    // and setList copies counts into num.
                    sphgAdapter.AddgoodsMap.get(key).setCounts(sphgAdapter.AddgoodsMap.get(key).getNum());
                    updateNumber();
                } else {
                    sphgAdapter.AddgoodsMap.get(key).setNum(sphgAdapter.AddgoodsMap.get(key).getNum() - 1);
                    sphgAdapter.AddgoodsMap.get(key).setCounts(sphgAdapter.AddgoodsMap.get(key).getNum());
                    if (sphgAdapter.AddgoodsMap.get(key).getNum() == 0) {
                        sphgAdapter.AddgoodsMap.remove(key);
                        goodsList.remove(position);
                    }
                    updateNumber();
                }
                break;
            }
        }
        updateGridview(false);
        gwcadapter.notifyDataSetChanged();
        // tv_gouwcuhenum is assigned when the cart popup opens, so this method relies on the popup
        // having been shown.
        tv_gouwcuhenum.setText("" + (goodsCount));
    }


    /**
     * List-type counterpart of changeGoodsNum. It matches with isSameOne, looks only at goodsMap,
     * and refreshes the cart and the list instead of the grid.
     */
    public void changeGoodsNum2(int position, boolean isJia) {

        for (String key : sphgAdapter.goodsMap.keySet()) {
            if (!isSameOne(sphgAdapter.goodsMap.get(key), goodsList.get(position))) {
                continue;
            }
            if (isJia) {
                sphgAdapter.goodsMap.get(key).setNum(sphgAdapter.goodsMap.get(key).getNum() + 1);
                updateNumber();
            } else {
                sphgAdapter.goodsMap.get(key).setNum(sphgAdapter.goodsMap.get(key).getNum() - 1);
                if (sphgAdapter.goodsMap.get(key).getNum() == 0) {
                    sphgAdapter.goodsMap.remove(key);
                    goodsList.remove(position);
                }
                updateNumber();
            }
            break;

        }
        gwcadapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        tv_gouwcuhenum.setText("" + (goodsCount));
    }



    /**
     * 将完整商品补齐屈光到 页面中去
     */
    private void adduploaditem() {
        // For each added key, the part after '@' is split at the comma into sph and cyl, and both
        // are looked up in the grid's current lists. A hit stores the cell sph index * 10 + cyl
        // index in updateList: sph -1.00 at index 4 and cyl -0.50 at index 2, for example, give
        // cell 42. Goods outside the current pages give -1 and are skipped.
        for (String key : sphgAdapter.AddgoodsMap.keySet()) {
            String[] split = key.split("@")[1].split(",");
            int iszIndex = sphgAdapter.sphList.indexOf(split[0]);
            int iscIndex = sphgAdapter.cylList.indexOf(split[1]);
            if (iszIndex >= 0 && iscIndex >= 0) {
                sphgAdapter.updateList.add(iszIndex * 10 + iscIndex);
            }
        }
    }

    /**
     * 打印到货标签
     */
    private void printLabel() {
        // Without a connected printer, the user can jump to the print settings instead. With both
        // maps empty, nothing is sent. When added goods exist, they first go through
        // GoodsDealUtils.goodsruku under a progress dialog, and the reply is passed with
        // AddgoodsMap to setTrueDegreeId before the print call.
        if (!Application.getApplicationInstance().checkPrintUtils()) {
            new DialogUtil().showHangDialog(ResourcesUtils.getString(R.string.weiLianJieDaoDaYinJi_shiFouJinRuDaYinSheZhiYeMian_), PrintLabelActivity.this, new CommonCallback() {
                @Override
                public void onSuccess(Object response) {
                    Intent intent = new Intent(Application.getContext(), PrintSettingActivity.class);
                    jump(intent, false);
                }

                @Override
                public void onFail(Object error) {

                }
            });

        } else {
            if (sphgAdapter.goodsMap.size() == 0 && sphgAdapter.AddgoodsMap.size() == 0) {
                toast(ResourcesUtils.getString(R.string.shuLiangBuNengWeiKong));
            } else {
                if (sphgAdapter.AddgoodsMap.size() >0) {
                    final CustomProgressDialog cpd = new CustomProgressDialog(PrintLabelActivity.this);
                    cpd.show();
                    GoodsDealUtils goodsDealUtils = new GoodsDealUtils();
                    goodsDealUtils.goodsruku(PrintLabelActivity.this,
                            null,
                            sphgAdapter.AddgoodsMap, true,
                            new GoodsDealUtils.MyRukuCallBack() {
                                @Override
                                public void success(Object object) {
                                    try {
                                        // A reply that is not valid JSON skips setTrueDegreeId but
                                        // still prints.
                                        JSONObject response = new JSONObject(object.toString());
                                        PrintLabelModel.newInstance()
                                                .setTrueDegreeId(response,
                                                        sphgAdapter.AddgoodsMap); // 添加到主集合并填充
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    cpd.dismiss();
                                    mPresenter.printLabel(PrintLabelActivity.this.mContext,
                                            sphgAdapter.goodsMap,
                                            sphgAdapter.AddgoodsMap,
                                            batch_no,
                                            produceDate,
                                            expirationDate,
                                            isquality,
                                            isTongYongLabel,
                                            goods_inno,
                                            "");
                                }

                                @Override
                                public void fail() {
                                    cpd.dismiss();
                                    toast(ResourcesUtils.getString(R.string.shengChengShiBai));
                                }
                            });
                } else {

                    mPresenter.printLabel(PrintLabelActivity.this.mContext,
                            sphgAdapter.goodsMap,
                            sphgAdapter.AddgoodsMap,
                            batch_no,
                            produceDate,
                            expirationDate,
                            isquality,
                            isTongYongLabel,
                            goods_inno,
                            "");
                }
            }
        }
    }


    /**
     * 清空所有值
     */
    public void refreshAll(int type, boolean isSavePiciHao, boolean isClearMessage) {

        // For types 1 and 5, isSavePiciHao reloads the data through RightView, otherwise
        // isClearMessage empties jsonObj; either way both grid maps are cleared. For other types,
        // quantities are zeroed before the map is cleared because the same beans can still be rows
        // of othergoodslist, and the list itself is cleared only with isClearMessage.
        if (type == 1 || type == 5) {
            // 镜片隐形

            JSONArray jsonArray = jsonObj.names();
            if (isSavePiciHao) {
                RightView.onRefresh();
            } else if(isClearMessage) {
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            jsonObj.remove(jsonArray.getString(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            sphgAdapter.goodsMap.clear();
            sphgAdapter.AddgoodsMap.clear();
            sphgAdapter.notifyDataSetChanged();
        } else {
            // 其他商品

            for (GoodsBean goodsBean : adapter.goodsMap.values()) {
                // With isRuku set, the selected num is added onto counts for rows still listed;
                // clearall sets isRuku to false after this call.
                if (isRuku) {
                    if (othergoodslist.contains(goodsBean)) {

                        goodsBean.setCounts(goodsBean.getCounts() + goodsBean.getNum());
                    }
                }
                goodsBean.setNum(0);
            }
            if (isClearMessage){
                othergoodslist.clear();
            }

            sphgAdapter.goodsMap.clear();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Confirms dropping the current selection before a type switch; confirming calls addMainView
     * with the requested type, and touching outside does not close the dialog. The dialog is shown
     * once with an EditText view, then its window content is replaced by the sale_hang_dialog
     * layout and it is shown again.
     */
    public void showHangDialog(String message, final int type) {
        final AlertDialog mExDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = this.getLayoutInflater().inflate(R.layout.sale_hang_dialog, null);
        mExDialog = builder.create();
        final Dialog dialog = mExDialog;
        EditText editText = new EditText(this);
        mExDialog.setView(editText);
        mExDialog.show();
        TextView btn_cancel = (TextView) view.findViewById(R.id.tv_quxiao);
        TextView btn_sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(message);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMainView(type);
                dialog.dismiss();

            }
        });
        android.view.WindowManager.LayoutParams params = mExDialog.getWindow().getAttributes();
        int height = ResourcesUtils.getDimen(R.dimen.y487);
        int width = ResourcesUtils.getDimen(R.dimen.x248);
        params.width = height;
        params.height = width;
        mExDialog.getWindow().setAttributes(params);
        mExDialog.getWindow().setContentView(view);
        mExDialog.show();
        mExDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onChangeUserInfo(String message) {

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Cancels pending network requests for this activity through VolleyUtil, after the base
        // teardown.
        VolleyUtil.cancelAll(this);
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    public void printLabelSuccess(Object response) {
        // After a print, the selection is cleared with isSavePiciHao true: types 1 and 5 reload
        // their data, and other types keep the list with every quantity set to 0.
        clearall(true, false);
    }

    @Override
    public void printLabelFail(Object error) {
        // A failed print keeps every selection and only issues a new order number for the next
        // attempt.
        createOddNumber();
    }
}
