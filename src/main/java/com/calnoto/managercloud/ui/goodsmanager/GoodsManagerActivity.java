/*
 * Shows a goods-management screen where the user picks a goods type, enters quantities, and then
 * prints labels, stocks goods in, or places a pick-up order. Types 1 and 5 use a
 * sphere-by-cylinder grid paged by two view pagers; other types use a pull-to-refresh list fed by
 * the right-hand filter view, CommodityRightView. Both views write into the same selection,
 * sphgAdapter.goodsMap, plus AddgoodsMap for added grid items. The cart popup lists that
 * selection, and the number in isFoctionStart decides which action its confirm button runs. The
 * presenter calls back quhuoSuccess, ruKuSuccess or printLabelSuccess, and these print a receipt
 * and reset the screen through clearall.
 */
package com.calnoto.managercloud.ui.goodsmanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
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
import com.calnoto.database.sqlbean.SystemSetting;
import com.calnoto.managercloud.adapter.stock.MyViewpagerAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.contract.goodsmanager.GoodsManagerContract;
import com.calnoto.managercloud.model.goodsmanager.GoodsManagerModel;
import com.calnoto.managercloud.presenter.goodsmanager.GoodsManagerPresenter;
import com.calnoto.managercloud.ui.outbound.NewOutBandRecordActivity;
import com.calnoto.managercloud.ui.printsetting.PrintSettingActivity;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.util.MYutils;
import com.calnoto.managercloud.util.RukuAuthGuard;
import com.calnoto.managercloud.view.CustomProgressDialog;
import com.calnoto.managercloud.view.MyPopuwindow;
import com.calnoto.managercloud.view.VerticalViewPager;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.MathUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.commonnet.net.VolleyUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货品管理
 *
 * - 使用 MVP（Presenter + Model + IView）组织业务逻辑和印签打印；
 * - 使用 RightView（CommodityRightView）承载货品筛选与列表；
 * - 使用 SPHGridAdapters + StockPrintListAdapter 处理网格与非网格数据；
 * - 使用 GoodsDealUtils 在打印标签前先将新增货品入库。
 */
public class GoodsManagerActivity
        extends BaseMVPCompatActivity<GoodsManagerContract.IGoodsManagerPresenter, GoodsManagerContract.IGoodsManagerModel>
        implements GoodsManagerContract.IGoodsManagerView, View.OnClickListener {
    //UI
    private ImageView back;

    /**
     * Header containers switched by changeGlassTypeUi: the lens header is shown for types 1 and 5,
     * the frame header for every other type.
     */
    private LinearLayout lin_lens, lin_frame;
    /**
     * Cart button, quantity badge and the floating "+n" label; refreshCartBadge and
     * showAddAnimation keep them in step with the selection.
     */
    private TextView iv_gouwuche,tvCartBadge,tvCartFloat;
    private LinearLayout ll2, ll3, ll4;
    /**
     * List used for non-grid types; pulling down calls RightView.onRefresh and pulling up calls
     * RightView.OnLoadMore.
     */
    private PullToRefreshListView litview;
    /**
     * Button that sets action code 2 (batch dialog, then stock in with labels); it is also handed
     * to StockPrintListAdapter.
     */
    private TextView iv_printLabelAndRuku;
    /**
     * Horizontal pager over NcylViewList; sphVP is the vertical pager over the sphere pages, and
     * each page shows 10 values.
     */
    private ViewPager cylVP;
    VerticalViewPager sphVP;
    /**
     * Positive sphere labels from +0.00 to +36.00 in 0.25 steps, with multiples of 2.25 stored
     * twice (see initData).
     */
    private List<String> PsphItems = new ArrayList<String>();


    /**
     * Negative sphere labels (0 down to -36) and negative cylinder labels (0 down to -14), filled
     * in initData.
     */
    private List<String> NsphItems = new ArrayList<String>();
    private List<String> NcylItems = new ArrayList<String>();
    private LinearLayout linear_brand;
    /**
     * Two-decimal format, so every label has the form "0.00", "-0.25" and so on.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * One LinearLayout per pager page; each holds 10 weighted TextViews.
     */
    private List<View> PsphViewList = new ArrayList<>();
    private List<View> NcylViewList = new ArrayList<>();
    private List<View> NsphViewList = new ArrayList<>();
    /**
     * Grid of the current sphere page by cylinder page; sphgAdapter.goodsMap and AddgoodsMap hold
     * the selection that every action on this screen reads.
     */
    GridView gridView;
    SPHGridAdapters sphgAdapter;
    private TextView chongzhi;
    private ImageView iv_sph;
    /**
     * Chooses between PsphItems and NsphItems for both the sphere pager and the grid; a tap on
     * iv_sph flips it.
     */
    private boolean isPsph = false;

    /**
     * Read only by setAdapter, together with isPsph, to choose one of four iv_sph backgrounds.
     */
    private boolean isPcyl = false;
    /**
     * Current page of the cylinder and sphere pagers; page m covers list indices 10*m through
     * 10*m+9.
     */
    private int cylIndex;
    private int sphIndex;
    private MyViewpagerAdapter NcylAdapter;
    private MyViewpagerAdapter PsphAdapter;
    private MyViewpagerAdapter NsphAdapter;
    private TextView btn_goodsdayinlabel,btn_goodskucunchaxun,btn_lishi;
    private TextView btn_goodsdanjiachaxun, btn_goodsrukugoods,iv_LabelAndOutBand;
    private TextView tv_title_stock;
    private LinearLayout content,init,layout_right,layout_selectgoods;
    /**
     * List adapter for non-grid types; initRightView builds it over sphgAdapter.goodsMap and
     * keynames, so the list and the grid share one selection.
     */
    private StockPrintListAdapter adapter;
    /**
     * Filter panel; its callback loads server data into the grid or into the list, depending on
     * type.
     */
    private CommodityRightView RightView;
    private TextView tv_ziduan3, tv_ziduan4, tv_ziduan5, tv_gouwcuhenum;
    //Data
    private int screenW, screenH;

    JSONArray list = new JSONArray();
    String str2, str3;
    /**
     * Cart popup; popwindow() sets its content callback once, and showGoWuChe opens it.
     */
    private MyPopuwindow myPopuwindow;
    /**
     * Request code for SelectedGoodsActivity; onActivityResult matches on it.
     */
    private final static int REQ_SELECTED_GOODS = 0x5101;
    private ListGouwucheAdapter gwcadapter;
    /**
     * Shop type names; the 1-based type is used as index type - 1.
     */
    private String[] strs = ShopDate.getSHOP_TYPE();
    /**
     * Current goods type, 1-based, and -1 until a type is chosen; types 1 and 5 use the grid and
     * every other type uses the list.
     */
    public int type = -1;
    private String oddNumber = "";// 印签打印小票单号。
    private String ewmOddNumber = "";// 二维码上面的小票单号。
    /**
     * Flat list of cart rows that setList rebuilds from both maps; the position argument of
     * changeGoodsNum and changeGoodsNum2 indexes into it.
     */
    private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
    /**
     * Money total for the receipt; updateNumber and resetMSG set it to 0, and setGoodsCYL adds to
     * it row by row.
     */
    private double price = 0;
    /**
     * Distinct name parts (the text before '@') of goodsMap keys, shared with the list adapter.
     */
    private List<String> keynames = new ArrayList<String>();
    /**
     * Rows shown in the list for non-grid types; refreshFrame fills it page by page.
     */
    private List<GoodsBean> othergoodslist = new ArrayList<GoodsBean>();
    /**
     * Lens data grouped by ChaiFenx.goodsCFBySPH; updateGridview passes it to the grid, and
     * setAddgoodsJson copies its first entry as a template.
     */
    public JSONObject jsonObj = new JSONObject();
    /**
     * Popup that asks for one quantity to apply to every list row when the all-choose box is
     * checked.
     */
    private MyPopuwindow myAllNumDialog;
    private CheckBox cb_allChoose, cb_cancelZeroKucun;
    /**
     * Action run by the cart popup's confirm button through swtithFoction: 0 labels, 1 stock in, 2
     * batch dialog then stock in with labels, 3 order only, 4 batch dialog then order with labels,
     * 5 order with labels; -1 hides the confirm and cancel buttons.
     */
    private int isFoctionStart = -1;
    /**
     * When set, refreshFrame seeds each newly loaded row with allChooseNum instead of zero.
     */
    public boolean isAllChoose = false;
    public int allChooseNum = 0;
    /**
     * Mirrors the zero-stock checkbox and is passed to RightView through setShowZeroKucun.
     */
    public boolean isCanCelZeroKucun = false;
    /**
     * isYujing is toggled by the stock-query button; isRuku becomes true after a successful stock
     * in, and refreshAll reads it before clearall sets it back to false.
     */
    boolean isYujing = false, isPrice = false, isRuku = false;

    /**
     * Batch number and dates filled by the showPiciHao dialogs and passed to every printLabel
     * call.
     */
    private String batch_no = "";
    private String produceDate;
    private String expirationDate;
    private String isquality;
    private boolean isTongYongLabel = false;
    private String goods_inno;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int code = message.what;
        }

    };

    /**
     * Receipt text buffers built by splitPrintMSG and emptied by resetMSG.
     */
    private String customerMSG = "";
    private String goodsMsg = "";
    private String printStr = "";
    /**
     * Total quantity, where goodsMap entries count by num and AddgoodsMap entries by counts;
     * updateNumber recomputes it.
     */
    private int goodsCount = 0;
    /**
     * Whether a successful order or stock in is followed by label printing instead of a plain
     * reset.
     */
    private boolean isPrintLabel;
    /**
     * Allows one automatic re-authorisation in ruKuNeedAuth; ruKuSuccess clears it.
     */
    private boolean rukuAuthRetried = false;
    /** 当前一次入库汇总单的幂等键 */
    private String clientReqId = "";

    @Override
    protected int getLayoutId() {
        // Layout that holds the grid, the pagers, the list and the action buttons looked up in
        // initView().
        return R.layout.stock_print_layout2_gm;
    }

    @Override
    public GoodsManagerPresenter initPresenter() {
        return GoodsManagerPresenter.newInstance();
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    /**
     * Builds the three label lists and the pager pages before any view exists, so initView() can
     * slice them.
     */
    @Override
    protected void initData() {
        super.initData();
        //负柱镜
        for (double i = 0; i >= -14; i -= 0.25) {
            String value = df.format(i);
            // Zero gets a "+" sign so its label reads "+0.00".
            if (i == 0) {
                value = "+" + value;
            }
            NcylItems.add(value);
            // Multiples of 2.25 other than the ends are stored twice, so each 10-item page ends
            // with the value that starts the next page. For example, indices 9 and 10 both hold
            // -2.25, and indices 19 and 20 both hold -4.50. That gives 57 + 6 = 63 items.
            if (i != -14 && i != 0 && i % (0.25 * 9) == 0) {
                NcylItems.add(value);

            }
        }
        //全部正球
        for (double i = 0; i <= 36; i += 0.25) {
            PsphItems.add("+" + df.format(i));
            if (i != 0 && i != 36 && i % (0.25 * 9) == 0) {
                PsphItems.add("+" + df.format(i));
            }
        }

        //对应负球
        for (double i = 0; i >= -36; i -= 0.25) {
            String value = df.format(i);
            if (i >= 0) {
                value = "+" + value;
            }
            NsphItems.add(value);
            if (i != -36 && i != 0 && i % (0.25 * 9) == 0) {
                NsphItems.add(value);
            }

        }

        // (63 + 9) / 10 rounds up to 7 pages; the last page holds -13.50, -13.75 and -14.00, and
        // its other 7 cells stay empty.
        for (int m = 0; m < (NcylItems.size() + 9) / 10; m++) {
            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            for (int i = 0; i < 10; i++) {
                TextView tv = new TextView(this);
                // Width 0 with weight 1 splits the page row into 10 equal cells.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                tv.setLayoutParams(params);
                tv.setGravity(Gravity.CENTER);
                // The dimension is read in pixels, so the text size is set with COMPLEX_UNIT_PX to
                // avoid scaling it twice.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.word28));
                int val = 10 * m + i;
                if (val < NcylItems.size()) {
                    tv.setText(NcylItems.get(val));
                }
                layout.addView(tv);
            }
            NcylViewList.add(layout);
        }

        // Integer division drops a partial page; both sphere lists hold exactly 160 items, so all
        // 16 pages are built.
        for (int m = 0; m < PsphItems.size() / 10; m++) {
            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Sphere pages stack their 10 cells vertically to match the vertical pager.
            layout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < 10; i++) {
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                params.weight = 1;
                tv.setLayoutParams(params);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.word28));
                int val = 10 * m + i;
                if (val < PsphItems.size()) {
                    tv.setText(PsphItems.get(val));
                }
                layout.addView(tv);
            }
            PsphViewList.add(layout);
        }
        for (int m = 0; m < NsphItems.size() / 10; m++) {
            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < 10; i++) {
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                params.weight = 1;
                tv.setLayoutParams(params);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.word28));
                // Only negative sphere pages get the violet background, which sets them apart from
                // positive pages.
                tv.setBackgroundResource(R.color.wholesaler_violet);
                int val = 10 * m + i;
                if (val < NsphItems.size())
                    tv.setText(NsphItems.get(val));
                layout.addView(tv);
            }
            NsphViewList.add(layout);
        }
    }


    /**
     * Gets the screen size before initView() sizes the popup. initView() must run before
     * initContentView and setMainView, because it creates sphgAdapter and litview, which they
     * read. The "showmain" extra is a zero-based type index: "4" selects type 5, "-1" leaves the
     * type unchosen with the content panel visible, and a missing extra selects type 1.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        DisplayMetrics dm = StaticMethod.getScreenResolution(this);
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
        initView();
        initContentView();
        initListener();
        String showmain = getIntent().getStringExtra("showmain");
        if (!TextUtils.isEmpty(showmain)) {
            if (!showmain.equals("-1")) {
                setMainView(Integer.valueOf(showmain) + 1);
            }
        } else {
            setMainView(1);
        }
       // Cart data in the "beanJsonArray" preferences is read once and then cleared, so it is
       // applied only once. It is restored after setMainView because addMainView's clearall can
       // empty goodsMap.
       SharedPreferences sharedPreferences = getSharedPreferences("beanJsonArray",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String goods_data = sharedPreferences.getString("goods_data", "");
        editor.clear();
        editor.apply();
        if (!TextUtils.isEmpty(goods_data)) {
            setGouWuCheData(goods_data);
        }
    }

    /**
     * Shows the content panel and hides the type view and the right panel until addMainView
     * switches them.
     */
    private void initContentView() {
        content = (LinearLayout) findViewById(R.id.content);
        init = (LinearLayout) findViewById(R.id.init);
        layout_right = (LinearLayout) findViewById(R.id.layout_right);
        content.setVisibility(View.VISIBLE);
        init.setVisibility(View.GONE);
        layout_right.setVisibility(View.GONE);
        initRightView();
    }

    /**
     * Switching to a different type while goodsMap holds items asks for confirmation in
     * showHangDialog, and only its confirm calls addMainView; the same type or an empty goodsMap
     * switches at once.
     */
    public void setMainView(int type) {
        if (this.type != type && sphgAdapter.goodsMap.size() > 0) {
            String content = ResourcesUtils.getString(R.string.showHangDialog);
            showHangDialog(content,type);
            return;
        }
        addMainView(type);
    }

    /**
     * clearall(false, true) drops the selection and clears loaded data (jsonObj for grid types,
     * list rows for others) without reloading. Then the filters, the type text, the headers and
     * RightView are set for the new type; type must lie in 1..SHOP_TYPE length.
     */
    public void addMainView(int type) {
        this.type = type;
        clearall(false,true);
        RightView.clearOtherEditext(-1);
        RightView.et_type.setText(ShopDate.getSHOP_TYPE()[type - 1]);
        changeGlassTypeUi(type);
        ((CommodityRightView) RightView).setType(type);
        content.setVisibility(View.GONE);
        init.setVisibility(View.VISIBLE);
        layout_right.setVisibility(View.VISIBLE);
    }

    protected void changeGlassTypeUi(int type) {

        // For list types, header labels come from titlename[type - 1] starting at index 2. A row
        // of length 4 fills ziduan3 and ziduan4 and hides ziduan5. The loop needs rows of at most
        // five entries, because only three views take them.
        switch (type) {
            case 1:
                lin_lens.setVisibility(View.VISIBLE);
                lin_frame.setVisibility(View.GONE);
                break;
            case 5:
                lin_lens.setVisibility(View.VISIBLE);
                lin_frame.setVisibility(View.GONE);
                break;
            default:
                lin_lens.setVisibility(View.GONE);
                lin_frame.setVisibility(View.VISIBLE);
                List<TextView> list = new ArrayList<TextView>();
                list.add(tv_ziduan3);
                list.add(tv_ziduan4);
                list.add(tv_ziduan5);
                for (TextView textView : list) {
                    textView.setText("");
                    textView.setVisibility(View.VISIBLE);
                }
                for (int i = 2; i < CommodityRightView.titlename[type - 1].length; i++) {
                    list.get(i - 2).setText(CommodityRightView.titlename[type - 1][i]);
                }
                for (TextView textView : list) {
                    if (TextUtils.isEmpty(textView.getText().toString())) {
                        textView.setVisibility(View.GONE);

                    }
                }
                break;
        }

    }


    /**
     * Its only call comes from initContentView while type is still -1, so the list adapter is
     * built here around the grid's goodsMap and keynames.
     */
    private void initRightView() {
        if ((this.type != 1 && this.type != 5)) {
            sphgAdapter.goodsMap.clear();
            othergoodslist.clear();
            keynames.clear();
            adapter = new StockPrintListAdapter(this, othergoodslist, this, iv_printLabelAndRuku, sphgAdapter.goodsMap, keynames);
            litview.setAdapter(adapter);

        }
            // Code "200" sends the data to refreshGlasses for types 1 and 5 or to refreshFrame
            // otherwise; "201" means no data. Any parsing error only stops the refresh spinner.
            // The type switch reads the field when the response arrives, and the mIView check
            // ignores responses that come after the view is detached.
            RightView = new CommodityRightView(this, new CommodityRightView.GoodsCallBack() {

                @Override
                public void Success(Object t) {
                    if (mPresenter.mIView == null) {
                        return;
                    }
                    try {

                        JSONObject jsonObject = (JSONObject) t;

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
                        } else if (jsonObject.getString("code").equals("201")) {
                            litview.onRefreshComplete();
                            toast(ResourcesUtils.getString(R.string.empty_data));
                        }
                    } catch (Exception e) {

                        litview.onRefreshComplete();
                    }

                }

                @Override
                public void Fail() {

                    litview.onRefreshComplete();
                }
            }, 0);

            layout_selectgoods = (LinearLayout) findViewById(R.id.layout_selectgoods);
            layout_selectgoods.removeAllViews();
            layout_selectgoods.addView(RightView.getView());
            cb_allChoose = (CheckBox) RightView.getView().findViewById(R.id.cb_allchoose);
            // The popup width and height come from dimension resources, so the popup scales with
            // the screen density buckets.
            int y = ResourcesUtils.getDimen(R.dimen.y800);
            int x = ResourcesUtils.getDimen(R.dimen.x500);
            myAllNumDialog = new MyPopuwindow(this, R.layout.goodsallchoosepop, y, x);
            // Checking opens the quantity popup; unchecking resets allChooseNum to 0, so later
            // pages load with zero quantities.
            cb_allChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isAllChoose = isChecked;
                    if (isChecked) {
                        showAllNumDialog();
                    } else {
                        allChooseNum = 0;
                    }
                }
            });

            cb_cancelZeroKucun = (CheckBox) RightView.getView().findViewById(R.id.cb_cancelZeroKucun);
            // Both states pass the flag to RightView and then reload, so the list always matches
            // the checkbox.
            cb_cancelZeroKucun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    isCanCelZeroKucun = isChecked;
                    if (isChecked) {
                        ((CommodityRightView) RightView).setShowZeroKucun(isCanCelZeroKucun);
                        RightView.onRefresh();
                    } else {
                        ((CommodityRightView) RightView).setShowZeroKucun(isCanCelZeroKucun);
                        RightView.onRefresh();
                    }
                }
            });
    }

    /**
     * The callbacks are set again on every show. Save writes the entered number into every loaded
     * list row. The dismiss listener unchecks the box when no non-zero number was saved, so
     * closing with cancel, or saving 0, leaves all-choose off.
     */
    protected void showAllNumDialog() {
        myAllNumDialog.setMyCallBack(new MyPopuwindow.MyCallBack() {

            @Override
            public void OnClick(View view) {
                final EditText et_allnum = (EditText) view.findViewById(R.id.et_goodsnum);
                Button btn_save = (Button) view.findViewById(R.id.btn_save);
                btn_save.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(et_allnum.getText().toString())) {
                            toast(ResourcesUtils.getString(R.string.et_allnum));
                            return;
                        }
                        allChooseNum = Integer.valueOf(et_allnum.getText().toString());
                        for (GoodsBean bean : othergoodslist) {
                            bean.setNum(allChooseNum);
                        }
                        et_allnum.setText("");
                        adapter.notifyDataSetChanged();
                        myAllNumDialog.dismiss();
                    }
                });

                ImageView iv_cancle = (ImageView) view.findViewById(R.id.iv_cancle);
                iv_cancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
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
     * Page 0 replaces the rows and later pages append to them. Each row's ityd_tuiwei is built as
     * allChooseNum + "-0-0" (3 gives "3-0-0") or "0-0-0" before parsing. A row already in the
     * selection with the same degree_id is reused, so quantities already entered survive a reload.
     */
    protected void refreshFrame(JSONObject jsonObject, int type) throws JSONException {
        JSONArray allfields = jsonObject.getJSONArray(("data"));
        if (((CommodityRightView) RightView).pageNum == 0) {
            othergoodslist.clear();
        }
        for (int j = 0; j < allfields.length(); j++) {
            JSONObject jsonObj = allfields.getJSONObject(j);
            if (isAllChoose) {
                jsonObj.put("ityd_tuiwei", allChooseNum + "-" + "0-0");
            } else {
                jsonObj.put("ityd_tuiwei", "0-0-0");
            }
            GoodsBean goodsBean = CreateGoodsBean.parseData(jsonObj, type, this);
            GoodsBean inGoodsBean = isExists(goodsBean);
            if (inGoodsBean != null) {
                othergoodslist.add(inGoodsBean);
                continue;
            }
            othergoodslist.add(goodsBean);

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear scan of the list adapter's goodsMap for the first bean with the same degree_id;
     * returns null when none matches.
     */
    private GoodsBean isExists(GoodsBean goodsBean) {
        for (String key : adapter.goodsMap.keySet()) {
            GoodsBean bean = adapter.goodsMap.get(key);
            if (bean.getDegree_id().equals(goodsBean.getDegree_id())) {
                return bean;
            }
        }
        return null;
    }

    private boolean isSameOne(GoodsBean bean, GoodsBean goodsBean) {

        // Prefixing "" turns a null field into the text "null" instead of throwing, so beans with
        // missing fields can still be compared.
        String oneStr = "" + bean.getUniqueStr() + bean.getPingming() + bean.getJobberNamer();

        String twoStr = "" + goodsBean.getUniqueStr() + goodsBean.getPingming() + goodsBean.getJobberNamer();

        return oneStr.equals(twoStr);
    }


    /**
     * A one-row response with an empty degree_id counts as no data, and the old grid data is kept.
     * Otherwise jsonObj is emptied in place, so any holder of the previous object (the grid
     * adapter got it at construction) sees it empty, and is then replaced by the data grouped on
     * degree_cyl. The name of the first group's first item becomes the grid's SanLei label, and
     * the grid is redrawn without clearing the selection.
     */
    protected void refreshGlasses(JSONObject jsonObject) throws JSONException {

        if (jsonObject.getJSONArray("data").length() == 1) {
            if (TextUtils.isEmpty(jsonObject.getJSONArray("data").getJSONObject(0).getString("degree_id"))) {
                toast(ResourcesUtils.getString(R.string.empty_data));
                return;
            }
        }
        JSONArray names = jsonObj.names();
        if (null != names) {
            for (int i = 0; i < names.length(); i++) {
                jsonObj.remove(names.getString(i));
            }
        }
        jsonObj = ChaiFenx.goodsCFBySPH(jsonObject.getJSONArray("data"), "degree_cyl");
        try {
            JSONObject obj = jsonObj.getJSONArray(jsonObj.names().getString(0)).getJSONObject(0);
            sphgAdapter.SanLei = CreateGoodsBean.getGoodsPingming(obj, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateGridview(false);
    }

    private void initView() {
        // The cart popup is the screen size minus the x200 dimension on each side; popwindow()
        // sets its content callback before it is first shown.
        int x = getResources().getDimensionPixelSize(R.dimen.x200);
        int x1 = screenW - x;
        int y1 = screenH - x;
        myPopuwindow = new MyPopuwindow(this, R.layout.stockprint_popuwindow, x1, y1);
        popwindow();

        new TypeAdapter(this, strs);

        gwcadapter = new ListGouwucheAdapter(goodsList, this);
        back = (ImageView) findViewById(R.id.back);
        lin_lens = (LinearLayout) findViewById(R.id.lin_lens);
        lin_frame = (LinearLayout) findViewById(R.id.lin_frame);
        iv_gouwuche = (TextView) findViewById(R.id.iv_gouwuches);

        ll2 = (LinearLayout) findViewById(R.id.linear_2);
        ll3 = (LinearLayout) findViewById(R.id.linear_3);
        ll4 = (LinearLayout) findViewById(R.id.linear_4);

        linear_brand = (LinearLayout) findViewById(R.id.linear_brand);

        cylVP = (ViewPager) findViewById(R.id.vp_cyl);
        iv_printLabelAndRuku = (TextView) findViewById(R.id.iv_printLabelAndRuku);
        chongzhi = (TextView) findViewById(R.id.stock_chongzhi);



        NcylAdapter = new MyViewpagerAdapter(NcylViewList);
        sphVP = (VerticalViewPager) findViewById(R.id.vp_sph);
        PsphAdapter = new MyViewpagerAdapter(PsphViewList);
        NsphAdapter = new MyViewpagerAdapter(NsphViewList);
        gridView = (GridView) findViewById(R.id.gv_record);
        // Built on page 0 of each list; it must exist before initContentView runs, because
        // initRightView hands its goodsMap to the list adapter.
        sphgAdapter = new SPHGridAdapters(this, NcylItems.subList(cylIndex * 10, (cylIndex + 1) * 10), (isPsph ? PsphItems : NsphItems).subList(sphIndex * 10, (sphIndex + 1) * 10 + 1), jsonObj, gridView);
        gridView.setAdapter(sphgAdapter);
        // Creates the first pair of order numbers, which the first order, stock in or receipt
        // uses.
        createOddNumber();
        iv_sph = (ImageView) findViewById(R.id.iv_sph);
        // Binds the pagers to page 0 without redrawing the grid, which has just been built on page
        // 0.
        setAdapter(false);
        btn_lishi = (TextView) findViewById(R.id.btn_lishi);
        chushihuaPullToRefreshView();
        btn_goodsdanjiachaxun = (TextView) findViewById(R.id.btn_goodsdanjiachaxun);
        btn_goodskucunchaxun = (TextView) findViewById(R.id.btn_goodskucunchaxun);
        btn_goodsdayinlabel = (TextView) findViewById(R.id.btn_goodsdayinlabel);
        btn_goodsrukugoods = (TextView) findViewById(R.id.btn_goodsrukugoods);
        iv_LabelAndOutBand = (TextView) findViewById(R.id.iv_LabelAndOutBand);
        tvCartBadge = (TextView) findViewById(R.id.tv_cart_badge);
        tvCartFloat = (TextView) findViewById(R.id.tv_cart_float);

        tv_ziduan3 = (TextView) findViewById(R.id.ziduan3);
        tv_ziduan4 = (TextView) findViewById(R.id.ziduan4);
        tv_ziduan5 = (TextView) findViewById(R.id.ziduan5);
        tv_title_stock = (TextView) findViewById(R.id.tv_stock);
    }

    private void chushihuaPullToRefreshView() {
        litview = (PullToRefreshListView) findViewById(R.id.listview);
        //设置上拉、下拉属性
        ILoadingLayout startLabels = litview.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(ResourcesUtils.getString(R.string.pull_ing));
        startLabels.setRefreshingLabel(ResourcesUtils.getString(R.string.load_ing));
        startLabels.setReleaseLabel(ResourcesUtils.getString(R.string.load));
        litview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        litview.setMode(PullToRefreshBase.Mode.BOTH);
        // The emply_show view is shown in place of the list while it has no rows.
        litview.setEmptyView(findViewById(R.id.emply_show));
        //下拉刷新、上拉加载更多
        litview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                RightView.onRefresh();

            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                RightView.OnLoadMore();
            }

        });

    }

    private void popwindow() {
        myPopuwindow.setMyCallBack(new MyPopuwindow.MyCallBack() {

            // Runs with the popup's content view. The confirm and cancel buttons appear only when
            // an action is pending (isFoctionStart is not -1), and the "universal label" box
            // starts unchecked each time.
            @Override
            public void OnClick(View view) {
                List<TextView> ziduanViewList = new ArrayList<TextView>();
                TextView tv_xinghao = (TextView) view.findViewById(R.id.tv_model);
                TextView tv_nianfen = (TextView) view.findViewById(R.id.tv_series);
                TextView tv_zhuanhua = (TextView) view.findViewById(R.id.tv_textureofmaterial);
                TextView goods_hege = (TextView) view.findViewById(R.id.tv_colour);
                Button bt_gouwuche_sure = (Button) view.findViewById(R.id.bt_gouwuche_sure);
                Button bt_gouwuche_cancel = (Button) view.findViewById(R.id.bt_gouwuche_cancel);
                final CheckBox cb_check = (CheckBox) view.findViewById(R.id.cb_isHege);
                cb_check.setChecked(false);
                isTongYongLabel = false;
                if (isFoctionStart != -1) {
                    bt_gouwuche_sure.setVisibility(View.VISIBLE);
                    bt_gouwuche_cancel.setVisibility(View.VISIBLE);
                } else {
                    bt_gouwuche_sure.setVisibility(View.GONE);
                    bt_gouwuche_cancel.setVisibility(View.GONE);
                }


                // Types 1, 4 and 5 label the fourth column with one string, and every other type
                // uses the item_sehao string.
                if (!(type == 1 || type == 4 || type == 5)) {
                    goods_hege.setText(ResourcesUtils.getString(R.string.item_sehao));
                } else {
                    goods_hege.setText(ResourcesUtils.getString(R.string.tv_ziduan));
                }
                ziduanViewList.add(tv_xinghao);
                ziduanViewList.add(tv_nianfen);
                ziduanViewList.add(tv_zhuanhua);
                // Fills up to three column titles from index 2 onward of the type's titlename row.
                for (int i = 2; i < CommodityRightView.titlename[type - 1].length; i++) {
                    ziduanViewList.get(i - 2).setText(CommodityRightView.titlename[type - 1][i]);
                }
                // Hides empty titles and any view beyond the row; with a row of length 4, views 0
                // and 1 stay visible and view 2 is hidden.
                int index = 0;
                for (TextView textView : ziduanViewList) {
                    textView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(textView.getText().toString())
                            || index >= (CommodityRightView.titlename[type - 1].length - 2)) {
                        textView.setVisibility(View.GONE);
                    }
                    index++;
                }

                // Kept in a field so changeGoodsNum and changeGoodsNum2 can update the total while
                // the popup is open.
                tv_gouwcuhenum = (TextView) view.findViewById(R.id.tv_gouwcuhenum);
                int goodsnum = 0;
                // goodsMap items count by num and added items by counts, the same rule as
                // updateNumber and getCartGoodsCount.
                for (GoodsBean item : sphgAdapter.goodsMap.values()) {
                    goodsnum += item.getNum();
                }
                for (GoodsBean item : sphgAdapter.AddgoodsMap.values()) {
                    goodsnum += item.getCounts();
                }
                tv_gouwcuhenum.setText("" + goodsnum);

                ListView list = (ListView) view.findViewById(R.id.list_gouwuche);
                list.setAdapter(gwcadapter);

                bt_gouwuche_sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The checkbox is read only on confirm, and swtithFoction runs the action
                        // chosen by isFoctionStart.
                        isTongYongLabel = cb_check.isChecked();
                        swtithFoction();
                        myPopuwindow.dismiss();
                    }
                });
                bt_gouwuche_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        myPopuwindow.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Rebinding the adapters resets both pagers and both indices to page 0. The four isPsph/isPcyl
     * combinations choose the sign icon, and isupdate redraws the grid for the new sphere list.
     */
    public void setAdapter(boolean isupdate) {
        cylVP.setAdapter(NcylAdapter);
        cylVP.setCurrentItem(0);
        sphVP.setAdapter(isPsph ? PsphAdapter : NsphAdapter);
        sphVP.setCurrentItem(0);
        cylIndex = 0;
        sphIndex = 0;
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
        if (isupdate) {
            updateGridview(false);
        }
    }


    /**
     * 生成印签单号
     */
    private void createOddNumber() {
        // oddNumber is the date formatted with sdf5 plus 4 random characters. ewmOddNumber is a
        // separate 8-character id that printOdd appends to the receipt's QR address. It is called
        // again after each print or reset, so every order gets fresh numbers.
        Date date = Calendar.getInstance().getTime();
        oddNumber = DateUtil.sdf5.format(date) + MathUtils.getRandomString(4);
        ewmOddNumber = StaticMethod.generateShortUUID(8);
    }

    private void initListener() {
        chongzhi.setOnClickListener(this);
        back.setOnClickListener(this);
        iv_printLabelAndRuku.setOnClickListener(this);

        iv_gouwuche.setOnClickListener(this);

        btn_lishi.setOnClickListener(this);
        // A new page stores its index and redraws the grid; passing false keeps the current
        // selection.
        cylVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                cylIndex = position;
                updateGridview(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        sphVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                sphIndex = position;
                updateGridview(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        iv_sph.setOnTouchListener(new View.OnTouchListener() {
            private float endX;
            private float endY;
            private float startX;
            private float startY;

            // A press counts as a tap when the finger moves at most 5 px on each axis and the
            // release point does not have endX > endY. Down at (10, 20) and up at (12, 22) flips
            // the sign, while up at (30, 20) does not. setAdapter(true) runs on every release, tap
            // or not, and sends both pagers back to page 0. Returning true consumes the events, so
            // ACTION_UP reaches this listener.
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //手指按下
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        //手指离开屏幕，视为点击时切换正负球
                        endX = event.getX();
                        endY = event.getY();
                        if (Math.abs(startX - endX) <= 5 && Math.abs(startY - endY) <= 5 && !(endX > endY)) {
                            isPsph = !isPsph;
                        }
                        setAdapter(true);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        btn_goodsdanjiachaxun.setOnClickListener(this);

        btn_goodskucunchaxun.setOnClickListener(this);
        btn_goodsdayinlabel.setOnClickListener(this);
        btn_goodsrukugoods.setOnClickListener(this);
        iv_LabelAndOutBand.setOnClickListener(this);

    }

    /**
     * clear empties goodsMap only; AddgoodsMap is kept. The cylinder end is clamped because the
     * last page is short (cylIndex 6 gives subList(60, 63)). The sphere lists hold whole pages, so
     * (sphIndex + 1) * 10 never passes 160.
     */
    protected void updateGridview(boolean clear) {
        if (clear) {
            sphgAdapter.goodsMap.clear();
        }
        sphgAdapter.setData(NcylItems.subList(cylIndex * 10, Math.min((cylIndex + 1) * 10, NcylItems.size())), (isPsph ? PsphItems : NsphItems).subList(sphIndex * 10, (sphIndex + 1) * 10), jsonObj);
    }

    /**
     * Zeroes price as well, because setGoodsCYL adds every printed row into it afterwards.
     */
    public void updateNumber() {
        goodsCount = 0;
        price = 0;
        for (GoodsBean bean : sphgAdapter.goodsMap.values()) {
            goodsCount += bean.getNum();
        }
        for (GoodsBean bean : sphgAdapter.AddgoodsMap.values()) {
            goodsCount += bean.getCounts();
        }

    }

    /**
     * Copies items start to end - 1 into a new list; an end beyond the list size throws
     * IndexOutOfBoundsException.
     */
    public List<String> subList(List<String> list, int start, int end) {
        List<String> subList = new ArrayList<String>();
        for (int i = start; i < end; i++) {
            subList.add(list.get(i));
        }
        return subList;
    }

    /**
     * With a quantity, the text turns blue and the background follows type: 0 gray, 1 wholesaler
     * gray, 2 brand background, anything else white. Without one, white text sits on blue. The
     * view must contain a tv_tv child.
     */
    public void changeBG(View view, boolean haveNum, int type) {
        if (view == null) {
            return;
        }
        TextView tv_tv = ((TextView) view.findViewById(R.id.tv_tv));
        if (haveNum) {
            int colorres = type == 0 ? R.color.bg_gray : type == 1 ? R.color.wholesaler_gray : type == 2 ? R.color.wholesaler_brand_bg : com.selrilio.android.common.R.color.white;
            tv_tv.setTextColor(Color.parseColor("#33AFE3"));
            view.setBackgroundResource(colorres);

        } else {
            tv_tv.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.parseColor("#33AFE3"));

        }

    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Stores whether labels follow and then asks the presenter for a pick-up order with the
     * current order numbers; quhuoSuccess handles the reply. An empty selection only shows a
     * toast.
     */
    public void setPrintOrderAndLabel(boolean isPrintLabel) {
        this.isPrintLabel = isPrintLabel;
        if (sphgAdapter.goodsMap.size() == 0 && sphgAdapter.AddgoodsMap.size() == 0) {
            toast(ResourcesUtils.getString(R.string.et_allnum));
            return;
        }
        mPresenter.startQuhuo(this, sphgAdapter.goodsMap, sphgAdapter.AddgoodsMap, oddNumber, ewmOddNumber);

    }

    @Override
    public void quhuoSuccess(Object t) {
        try {
            // The server's ity_Number from the first data row replaces oddNumber when it is
            // present; otherwise the local number stays.
            JSONObject jsonObject = new JSONObject(t.toString());
            if (jsonObject.getJSONArray("data").length() > 0) {
                JSONObject oddNumberObj = jsonObject.getJSONArray("data").getJSONObject(0);
                oddNumber = StaticMethod.getNotEmptyKeyValue(oddNumberObj, "ity_Number", oddNumber);
            }
            printOdd(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when the reply could not be parsed, so the labels are still printed or the
        // screen still resets.
        if (isPrintLabel) {
            mPresenter.printLabel(mContext, sphgAdapter.goodsMap, sphgAdapter.AddgoodsMap, batch_no, produceDate, expirationDate, isquality, isTongYongLabel,goods_inno,"");
        } else {
            clearall(true,false);
        }

    }


    /**
     * Runs the action recorded in isFoctionStart; codes 0, 2 and 4 first collect batch or inbound
     * details through showPiciHao, and any other value does nothing.
     */
    private void swtithFoction() {
        switch (isFoctionStart) {
            case 0:
                showPiciHao(0);
                break;
            case 1:
                goodsrukugoods(false);
                break;
            case 2:
                showPiciHao(2);
                break;
            case 3:
                setPrintOrderAndLabel(false);
                break;
            case 4:
                showPiciHao(4);
                break;
            case 5:
                setPrintOrderAndLabel(true);
                break;
            default:
                break;
        }
    }

    private void showPiciHao(final int index) {
        // Types 5 and 6 need a batch number, dates and a quality flag, and the fields are cleared
        // first so values from an earlier dialog don't carry over. Every other type asks only for
        // goods_inno. index picks the next step: 0 labels, 2 stock in with labels, 4 order with
        // labels.
        if (this.type == 5 || this.type == 6) {
            batch_no = "";
            produceDate = "";
            expirationDate = "";
            isquality = "";
            new DialogUtil().showYXGlassDialogs(GoodsManagerActivity.this, RightView.batch_noList, new CommonCallback() {

                @Override
                public void onSuccess(Object response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // A missing key throws JSONException, and the catch below ends the flow
                        // without starting the step.
                        batch_no = jsonObject.getString("batch_no");
                        produceDate = jsonObject.getString("produceDate");
                        expirationDate = jsonObject.getString("expirationDate");
                        isquality = jsonObject.getString("isquality");
                        goods_inno = jsonObject.getString("goods_inno");
                        // When any field is empty the user must confirm; then produceDate defaults
                        // to today and, for type 5 only, expirationDate to today plus 20 years.
                        // Empty batch or quality values stay empty.
                        if (TextUtils.isEmpty(batch_no) || TextUtils.isEmpty(produceDate) || TextUtils.isEmpty(expirationDate) || TextUtils.isEmpty(isquality)) {
                            String content = ResourcesUtils.getString(R.string.stringno1);
                            new DialogUtil().showSureDialog(content, content, GoodsManagerActivity.this, new CommonCallback() {
                                @Override
                                public void onSuccess(Object response) {
                                    if (TextUtils.isEmpty(produceDate)) {
                                        Date date = Calendar.getInstance().getTime();
                                        produceDate = DateUtil.sdf3.format(date);
                                    }
                                    if (TextUtils.isEmpty(expirationDate) && type == 5) {
                                        Date date = Calendar.getInstance().getTime();
                                        // Date.getYear counts years from 1900, so adding 20 moves
                                        // the date exactly 20 years forward.
                                        date.setYear(date.getYear() + 20);
                                        expirationDate = DateUtil.sdf3.format(date);
                                    }
                                    if (index == 0) {
                                        goodsprintlabel();

                                    } else if (index == 4) {
                                        setPrintOrderAndLabel(true);
                                    } else if (index == 2) {
                                        goodsrukugoods(true);
                                    }
                                }

                                @Override
                                public void onFail(Object respanse) {
                                }
                            });


                        } else {
                            if (index == 0) {
                                goodsprintlabel();
                            } else if (index == 4) {
                                setPrintOrderAndLabel(true);
                            } else if (index == 2) {
                                goodsrukugoods(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFail(Object respanse) {

                }
            });


        } else {
            // Non-batch types keep whatever batch fields an earlier type 5 or 6 dialog left and
            // only set goods_inno.
            new DialogUtil().showShangYouGoodsInnoDialog(GoodsManagerActivity.this, new CommonCallback() {

                @Override
                public void onSuccess(Object response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        goods_inno = jsonObject.getString("goods_inno");

                        if (index == 0) {
                            goodsprintlabel();
                        } else if (index == 4) {
                            setPrintOrderAndLabel(true);
                        } else if (index == 2) {
                            goodsrukugoods(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFail(Object respanse) {

                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        // Buttons that open the cart popup set isFoctionStart first, because the popup's confirm
        // reads it.
        switch (view.getId()) {
            case R.id.stock_chongzhi:
                resetFiltersAndReload();
                break;
            case R.id.back:
                hiddenKeyboard();
                finish();
                break;
            case R.id.btn_goodsdanjiachaxun: // 加入购物车

                collectToCart();
                break;

            case R.id.btn_goodskucunchaxun: // 库存查询

                // Grid types toggle stock-warning mode in the grid and clear the grid selection.
                // List types only switch the column title and the adapter's stock display.
                if (type == 1 || type == 5) {
                    isYujing = !isYujing;
                    isPrice = false;
                    sphgAdapter.setSearchBoolean(isYujing, false, isYujing);
                    updateGridview(true);
                } else {
                    isYujing = !isYujing;
                    if (isYujing) {
                        tv_title_stock.setText(ResourcesUtils.getString(R.string.goodsmanager_kucun));
                    } else {
                        tv_title_stock.setText(ResourcesUtils.getString(R.string.DW_string_5380));
                    }
                    adapter.setYujin(isYujing);
                }

                break;
            case R.id.btn_goodsdayinlabel: // 打印标签
                isFoctionStart = 0;
                showGoWuChe(view);
                break;

            case R.id.btn_goodsrukugoods: // 入库

                isFoctionStart = 1;
                showGoWuChe(view);
                break;


            case R.id.btn_lishi: // 出货记录
                // Opens the shipment record screen filtered by ity_type "12".
                Bundle bundle = new Bundle();
                bundle.putString("ity_type", "12");
                startActivity(NewOutBandRecordActivity.class, bundle);
                break;
            //标签加出货
            case R.id.iv_LabelAndOutBand:
                isFoctionStart = 5;
                showGoWuChe(view);
                break;
            case R.id.iv_gouwuches:
                // Sets -1 so the popup shows no action buttons; the selected-goods screen returns
                // its own action code to onActivityResult.
                isFoctionStart = -1;
                Intent subIntent = new Intent(this, SelectedGoodsActivity.class);
                subIntent.putExtra("extra_goods_type", type);
                startActivityForResult(subIntent, REQ_SELECTED_GOODS);
                break;
            case R.id.iv_printLabelAndRuku:
                isFoctionStart = 2;
                showGoWuChe(view);
                break;
            default:
                break;
        }

    }


    /**
     * Rebuilds the rows first so the popup shows the current selection.
     */
    private void showGoWuChe(View view) {
        setList();
        myPopuwindow.showpupwindow(false, view, true);
    }

    private void setList() {
        // goodsMap items come first and added items after, and changeGoodsNum's position follows
        // this order. Each added item's counts is copied into num so the popup adapter shows it.
        goodsList.clear();
        for (GoodsBean item : sphgAdapter.goodsMap.values()) {
            goodsList.add(item);
        }
        for (String key : sphgAdapter.AddgoodsMap.keySet()) {
            sphgAdapter.AddgoodsMap.get(key).setNum(sphgAdapter.AddgoodsMap.get(key).getCounts());
            goodsList.add(sphgAdapter.AddgoodsMap.get(key));
        }
        gwcadapter.notifyDataSetChanged();
    }

    /** 统计当前选中货品数量（用于购物车角标） */
    private int getCartGoodsCount() {
        // Returns 0 while the grid adapter does not exist yet, because onResume and other early
        // calls can reach this.
        if (sphgAdapter == null) return 0;
        int count = 0;
        for (GoodsBean item : sphgAdapter.goodsMap.values()) {
            count += item.getNum();
        }
        for (GoodsBean item : sphgAdapter.AddgoodsMap.values()) {
            count += item.getCounts();
        }
        return count;
    }

    /** 刷新购物车角标：有货时显示数量（超过 99 显示 99+），无货时隐藏 */
    private void refreshCartBadge() {
        if (tvCartBadge == null) return;
        int count = getCartGoodsCount();
        if (count <= 0) {
            tvCartBadge.setVisibility(View.GONE);
            return;
        }
        // For example, 150 shows "99+" and 7 shows "7".
        tvCartBadge.setText(count > 99 ? "99+" : String.valueOf(count));
        tvCartBadge.setVisibility(View.VISIBLE);
    }

    /**
     * 加入购物车：统计已选货品数量（非网格类型由列表适配器收集并清空输入），
     * 成功后播放加购动效，没有数量时提示先输入数量。
     */
    private void collectToCart() {
        // Grid types count the selection already held in the maps. List types let the adapter
        // gather and clear its entries and return the count, so a list type without an adapter
        // counts 0.
        if (sphgAdapter == null) return;
        int collected;
        if (this.type == 1 || this.type == 5) {
            collected = getCartGoodsCount();
        } else if (adapter == null) {
            collected = 0;
        } else {
            collected = adapter.collectAndClear();
        }
        if (collected <= 0) {
            toast(ResourcesUtils.getString(R.string.printLabel_input_qty_first));
            return;
        }
        showAddAnimation(collected);
    }

    /** 加购成功动效：角标弹跳放大 + "+n" 浮层上飞逐渐透明 */
    private void showAddAnimation(int more) {
        // Refreshes the badge first, so the visibility check below sees the new count.
        refreshCartBadge();
        if (tvCartBadge != null && tvCartBadge.getVisibility() == View.VISIBLE) {
            // Scales 1 to 1.35 and back over 250 ms; the overshoot interpolator adds a small
            // bounce past the target.
            ObjectAnimator sx = ObjectAnimator.ofFloat(tvCartBadge, "scaleX", 1f, 1.35f, 1f);
            ObjectAnimator sy = ObjectAnimator.ofFloat(tvCartBadge, "scaleY", 1f, 1.35f, 1f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(sx, sy);
            set.setDuration(250);
            set.setInterpolator(new OvershootInterpolator());
            set.start();
        }
        if (tvCartFloat == null) return;
        // Resets alpha and position before each start, so repeated taps replay from the origin.
        tvCartFloat.setText("+" + more);
        tvCartFloat.setAlpha(1f);
        tvCartFloat.setTranslationY(0f);
        tvCartFloat.setVisibility(View.VISIBLE);
        ObjectAnimator fade = ObjectAnimator.ofFloat(tvCartFloat, "alpha", 1f, 0f);
        // Rises by the x60 dimension while fading out over 400 ms.
        ObjectAnimator rise = ObjectAnimator.ofFloat(tvCartFloat, "translationY", 0f, -getResources().getDimension(R.dimen.x60));
        AnimatorSet floatSet = new AnimatorSet();
        floatSet.playTogether(fade, rise);
        floatSet.setDuration(400);
        floatSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (tvCartFloat == null) return;
                // INVISIBLE keeps the label's layout space, and restoring alpha and translation
                // leaves it ready for the next run.
                tvCartFloat.setVisibility(View.INVISIBLE);
                tvCartFloat.setAlpha(1f);
                tvCartFloat.setTranslationY(0f);
            }
        });
        floatSet.start();
    }

    /** 重置：清空筛选条件、全选与零库存状态、列表输入，并重新加载库存 */
    private void resetFiltersAndReload() {
        // Unchecking cb_allChoose also fires its listener, which sets allChooseNum to 0.
        // Unchecking the zero-stock box fires its listener as well, and that reloads RightView
        // before the reload at the end.
        if (RightView == null || sphgAdapter == null) return;
        ((CommodityRightView) RightView).clearOtherEditext(-1);
        if (cb_allChoose != null && cb_allChoose.isChecked()) {
            cb_allChoose.setChecked(false);
        }
        isAllChoose = false;
        allChooseNum = 0;
        if (cb_cancelZeroKucun != null && cb_cancelZeroKucun.isChecked()) {
            cb_cancelZeroKucun.setChecked(false);
        }
        if (this.type != 1 && this.type != 5) {
            // Only list types have typed inputs to clear; grid selections stay in the maps.
            if (adapter != null) adapter.resetInputs();
        }
        // 新会话：重置 requestId，避免沿用旧一次入库汇总单的幂等键
        createOddNumber();
        clientReqId = "";
        refreshCartBadge();
        RightView.onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-negative extra_action is used as an isFoctionStart code, so the action runs
        // directly without the cart popup, after setList rebuilds the rows.
        if (requestCode == REQ_SELECTED_GOODS && resultCode == RESULT_OK && data != null) {
            int action = data.getIntExtra("extra_action", -1);
            if (action >= 0) {
                isFoctionStart = action;
                setList();
                swtithFoction();
            }
        }
        // Runs for every result, including a cancel, so the list and the badge always show the
        // maps again.
        if (adapter != null) adapter.notifyDataSetChanged();
        refreshCartBadge();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed on every return to this screen.
        refreshCartBadge();
    }


    public void setAddgoodsJson(String degree_cyl, int num) throws JSONException {
        // The template is the first item of jsonObj's first group, copied by parsing its text, so
        // the original in jsonObj is left unchanged. jsonObj must hold lens data, because an empty
        // object has no names. The key is SanLei + "@" + degree_cyl, for example "X@-1.00,-0.50",
        // with degree_cyl in "sphere,cylinder" form.
        JSONArray names = jsonObj.names();
        JSONObject obj = new JSONObject(jsonObj.getJSONArray(names.getString(0)).getString(0));
        obj.remove("degree_cyl");
        obj.put("degree_cyl", degree_cyl);
        obj.put("num", num);
        obj.put("numbers", num);
        // The price is degree_wholesalePrice, falling back to stock_price when that is 0 or
        // missing.
        obj.put("price", StaticMethod.getNotEmptyKeyValue(obj, "degree_wholesalePrice", "0"));
        if (obj.getDouble("price") == 0) {
            obj.put("price", StaticMethod.getNotEmptyKeyValue(obj, "stock_price", "0"));
        }
        sphgAdapter.AddgoodsMap.put(sphgAdapter.SanLei + "@" + degree_cyl, CreateGoodsBean.parseData(obj, type, this));

    }


    private void printOdd(int typ) throws JSONException {
        // typ 0 (pick-up) obeys the saleOrder setting and typ 1 (stock in) the inOrder setting;
        // "0" turns printing off and an empty setting falls back to "1". Any other typ always
        // prints, as a sales receipt.
        Application.getInstance();
        SystemSetting systemSetting = Application.getSystemSetting();
        if (typ == 0) {
        if (StaticMethod.getNotEmptyString(systemSetting.getSetting().getWethaerPrint().getSaleOrder(), "1").equals("0")) {
			return;
		}
        } else if (typ == 1) {
            if (StaticMethod.getNotEmptyString(systemSetting.getSetting().getWethaerPrint().getInOrder(), "1").equals("0")) {
                return;
            }
        }
		// Prints only when a map holds goods; the receipt's QR content is the type's address
		// prefix followed by ewmOddNumber.
		if (sphgAdapter.goodsMap.size() > 0 || sphgAdapter.AddgoodsMap.size() > 0) {
			splitPrintMSG();
            String sendUrl;
            String orderTitle;
			if (typ == 0) {
				    orderTitle = ResourcesUtils.getString(R.string.quhuo_dan);
                    sendUrl = "http://api.example/qh?";
			} else if (typ == 1) {
                orderTitle = ResourcesUtils.getString(R.string.ruku_dan);
                sendUrl = "http://api.example/jly5.0/newStore/ruku";
			} else {
                orderTitle = ResourcesUtils.getString(R.string.xiaoshou_dan);
                sendUrl = "";
            }
			Application.repeatPrint(printStr, "", orderTitle, sendUrl+ewmOddNumber, 1);
        } else {
            toast(ResourcesUtils.getString(R.string.ed_hint));
        }
    }

    private void resetMSG() {
        customerMSG = "";
        goodsMsg = "";
        printStr = "";
        price = 0;
    }

    /**
     * The header carries the total count and the order number. Keys are grouped by their name part
     * before '@', in first-seen order with goodsMap first, so "A@1", "B@2", "A@3" print group A's
     * two rows together and then B. Each group prints its name (';' becomes a space) and the
     * type's column template once, then one aligned row per item. The footer adds the total count
     * and amount and the store's name, phone and address.
     */
    private void splitPrintMSG() throws JSONException {
        resetMSG();
        updateNumber();
        List<String> list = new ArrayList<String>();
        str2 = ResourcesUtils.getString(R.string.splitPrint_001) + goodsCount + ResourcesUtils.getString(R.string.splitPrint_002) + "    ";
        customerMSG = str2 + "\n";
        printStr = printStr + ResourcesUtils.getString(R.string.splitPrint_003) + oddNumber + "\n" + customerMSG + "\n----------------------------------------------\n";
        for (String str22 : sphgAdapter.goodsMap.keySet()) {
            String[] temp = str22.split("@");
            if (!list.contains(temp[0])) {
                list.add(temp[0]);
            }
        }
        for (String str22 : sphgAdapter.AddgoodsMap.keySet()) {
            String[] temp = str22.split("@");
            if (!list.contains(temp[0])) {
                list.add(temp[0]);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            int num = 0;
            for (String key : sphgAdapter.goodsMap.keySet()) {
                String[] s = key.split("@");
                if (s[0].equals(list.get(i))) {
                    GoodsBean goodsbean = sphgAdapter.goodsMap.get(key);
                    if (num == 0) {
                        goodsMsg = goodsMsg + ResourcesUtils.getString(R.string.splitPrint_004) + list.get(i).replace(";", " ") + "\n" + getmoban(goodsbean.getType()) + "\n";
                        num++;
                    }
                    String SetStr = setGoodsCYL(goodsbean);
                    goodsMsg = goodsMsg + MYutils.duiqi(getmoban(goodsbean.getType()), SetStr) + "\n";
                }
            }
            for (String key : sphgAdapter.AddgoodsMap.keySet()) {
                String[] s = key.split("@");
                if (s[0].equals(list.get(i))) {
                    GoodsBean goodsbean = sphgAdapter.AddgoodsMap.get(key);
                    if (num == 0) {
                        goodsMsg = goodsMsg + ResourcesUtils.getString(R.string.splitPrint_004) + list.get(i).replace(";", " ") + "\n" + getmoban(goodsbean.getType()) + "\n";
                        num++;
                    }
                    // Added items carry their quantity in counts, so it is copied into num before
                    // the row and the amount are formatted.
                    goodsbean.setNum(goodsbean.getCounts());
                    String SetStr = setGoodsCYL(goodsbean);
                    goodsMsg = goodsMsg + MYutils.duiqi(getmoban(goodsbean.getType()), SetStr) + "\n";
                }
            }
        }
        goodsMsg = goodsMsg + ResourcesUtils.getString(R.string.splitPrint_005) + goodsCount + "    ￥" + price + "\n";
        printStr = printStr + goodsMsg + "\n----------------------------------------------\n";
        printStr = printStr + ResourcesUtils.getString(R.string.splitPrint_006) + Application.getStore().getStore_name() + "     " + ResourcesUtils.getString(R.string.splitPrint_007)
                + Application.getStore().getStore_phone() + "\n" + ResourcesUtils.getString(R.string.splitPrint_008) + Application.getStore().getStore_address() + "\n";
    }

    private String getmoban(int type) {
        // type is 1-based; an out-of-range type throws ArrayIndexOutOfBoundsException.
        return ResourcesUtils.getStringArray(R.array.splitPrint_typ)[type - 1];
    }

    private String setGoodsCYL(GoodsBean bean) {
        String goodsCYL = "";
        String goodsDegree = "    -";
        String goodsCylder = "";
        // For types 1, 4 and 5, degree_cyl "sphere,cylinder" splits into two columns, and an empty
        // value prints "-". Other types show colorNumber from the item JSON, or "-" when it is
        // missing.
        if (bean.getType() == 1 || bean.getType() == 4 || bean.getType() == 5) {
            if (bean.getDegree_cyl() != null && !bean.getDegree_cyl().equals("")) {
                goodsDegree = "    " + bean.getDegree_cyl().split(",")[0];
                goodsCylder = "    " + bean.getDegree_cyl().split(",")[1];
            } else
                goodsCylder = "    -";
        } else {
            String colorNumber = StaticMethod.getNotEmptyKeyValue(bean.getJson(), "colorNumber", "-");
            if (!TextUtils.isEmpty(colorNumber)) {
                goodsDegree = "    " + colorNumber;
            }
        }

        // BigDecimal built from the text forms keeps decimal prices exact: num 3 at price 12.5
        // adds 37.5 to the receipt total.
        BigDecimal bignum1 = new BigDecimal(String.valueOf(bean.getNum()));
        BigDecimal bignum2 = new BigDecimal(String.valueOf(bean.getPrice()));
        BigDecimal prices = bignum1.multiply(bignum2);
        BigDecimal bignum3 = new BigDecimal(String.valueOf(price));
        price = bignum3.add(prices).doubleValue();
        // Only types 1 and 5 print the cylinder column; type 4 splits the value too but shows only
        // its first part.
        if (bean.getType() == 1 || bean.getType() == 5) {
            goodsDegree = goodsDegree + "   " + goodsCylder + "  ";
        } else {
            goodsDegree = goodsDegree + "       ";
        }
        goodsCYL = goodsDegree + bean.getPrice() + "  " + bean.getNum() + "   " + (prices.doubleValue());
        return goodsCYL;
    }

    //重置
    private void clearall(boolean ischongshua,boolean isqing) {
        // Does nothing once the view is detached. refreshAll runs before isRuku is set to false,
        // because it reads isRuku to add stocked quantities to stock. Unchecking the zero-stock
        // box fires its reload listener.
        if (mPresenter.mIView == null) {
            return;
        }
        updateGridview(false);
        createOddNumber();
        refreshAll(type, ischongshua ,isqing);
        isRuku = false;
        cb_allChoose.setChecked(false);
        cb_cancelZeroKucun.setChecked(false);
        refreshCartBadge();
    }

    /**
     * 增减数字
     */
    public void changeGoodsNum(int position, boolean isadd) {
//        初始化以上传的item里面的lab_num
        adduploaditem();
        // Marks the added grid cells first. selectedGoods is taken before the loops because
        // removing a row from goodsList shifts positions for the second loop. A match needs the
        // same degree_cyl and CheckIsSame on the JSON. Only the first match changes, and the break
        // right after a remove ends the iteration before the map is iterated again.
        GoodsBean selectedGoods = goodsList.get(position);
        for (String key : sphgAdapter.goodsMap.keySet()) {
            if (sphgAdapter.goodsMap.get(key).getDegree_cyl().equals(goodsList.get(position).getDegree_cyl())) {
                if (sphgAdapter.CheckIsSame(sphgAdapter.goodsMap.get(key).getJson(), goodsList.get(position).getJson())) {
                    if (isadd) {
                        sphgAdapter.goodsMap.get(key).setNum(sphgAdapter.goodsMap.get(key).getNum() + 1
                        );
                        updateNumber();
                    } else {
                        sphgAdapter.goodsMap.get(key).setNum(sphgAdapter.goodsMap.get(key).getNum() - 1
                        );
                        // A quantity of 0 removes the item from the selection and its row from the
                        // popup list.
                        if (sphgAdapter.goodsMap.get(key).getNum() == 0) {
                            sphgAdapter.goodsMap.remove(key);
                            goodsList.remove(position);
                        }
                        updateNumber();
                    }
                    break;
                }
            }
        }
        for (String key : sphgAdapter.AddgoodsMap.keySet()) {
            if (sphgAdapter.AddgoodsMap.get(key).getDegree_cyl().equals(selectedGoods.getDegree_cyl())) {
                if (sphgAdapter.CheckIsSame(sphgAdapter.AddgoodsMap.get(key).getJson(), selectedGoods.getJson())) {
                    if (isadd) {
                        sphgAdapter.AddgoodsMap.get(key).setNum(sphgAdapter.AddgoodsMap.get(key).getNum() + 1
                        );
                        // num and counts are kept equal for added items, because other code counts
                        // them by counts.
                        sphgAdapter.AddgoodsMap.get(key).setCounts(sphgAdapter.AddgoodsMap.get(key).getNum());
                        updateNumber();
                    } else {
                        sphgAdapter.AddgoodsMap.get(key)
                                .setNum(sphgAdapter.AddgoodsMap.get(key).getNum() - 1);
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
        }
        updateGridview(false);
        gwcadapter.notifyDataSetChanged();
        // Shows the total that updateNumber computed in the matching branch.
        tv_gouwcuhenum.setText("" + goodsCount);

    }

    /**
     * 增减数字
     */
    public void changeGoodsNum2(int position, boolean isadd) {
        // List-type version: items match on unique string, name and supplier through isSameOne,
        // and only goodsMap is searched.
        for (String key : sphgAdapter.goodsMap.keySet()) {
                if (isSameOne(sphgAdapter.goodsMap.get(key), goodsList.get(position))) {
                    if (isadd) {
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
        gwcadapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        tv_gouwcuhenum.setText("" + goodsCount);

    }

    /**
     * 初始化以上传的item里面的lab_num，只执行添加新货的下标
     */
    private void adduploaditem() {
        // Each added key has the form "name@sphere,cylinder" and must contain both separators.
        // When both values are on the current grid page, cell index sphere * 10 + cylinder joins
        // updateList; sphere index 3 and cylinder index 7 give cell 37.
        for (String key : sphgAdapter.AddgoodsMap.keySet()) {
            String[] s = key.split("@");
            String[] s1 = s[1].split(",");
            int sph_s = sphgAdapter.sphList.indexOf(s1[0]);
            int cyl_l = sphgAdapter.cylList.indexOf(s1[1]);
            if (sph_s >= 0 && cyl_l >= 0) {
                sphgAdapter.updateList.add(sph_s * 10 + cyl_l);
            }
        }
    }

    /**
     * 打印入库标签
     */
    private void goodsprintlabel() {
        // Without a printer connection, the user is offered the print settings screen instead.
        // With added items, they are stocked in first, and the reply is applied to those items
        // through setTrueDegreeId before labels print. If that stock in fails, only a toast
        // appears and no label prints.
        if (!Application.getInstance().checkPrintUtils()) {
            new DialogUtil().showHangDialog("未连接到打印机，是否进入打印设置页面？", GoodsManagerActivity.this, new CommonCallback() {
                @Override
                public void onSuccess(Object response) {
                    Intent intent = new Intent(Application.getContext(),PrintSettingActivity.class);
                    jump(intent,false);
                }

                @Override
                public void onFail(Object respanse) {

                }
            });
        } else if (sphgAdapter.goodsMap.size() == 0 && sphgAdapter.AddgoodsMap.size() == 0) {
            toast(ResourcesUtils.getString(R.string.et_allnum));
        } else {
            if (sphgAdapter.AddgoodsMap.size() > 0) {
                // 先把新增的货进行入库
                final CustomProgressDialog cpd = new CustomProgressDialog(this);
                cpd.show();
                new GoodsDealUtils().goodsruku(this, null, sphgAdapter.AddgoodsMap, true, new GoodsDealUtils.MyRukuCallBack() {

                    @Override
                    public void success(Object success) {
                        try {
                            GoodsManagerModel.newInstance().setTrueDegreeId(new JSONObject(success.toString()), sphgAdapter.AddgoodsMap);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        cpd.dismiss();
                        mPresenter.printLabel(mContext, sphgAdapter.goodsMap, sphgAdapter.AddgoodsMap, batch_no, produceDate, expirationDate, isquality, isTongYongLabel,goods_inno,"");

                    }

                    @Override
                    public void fail() {
                        cpd.dismiss();
                        toast(ResourcesUtils.getString(R.string.toast));
                    }
                });

            } else {
                mPresenter.printLabel(mContext, sphgAdapter.goodsMap, sphgAdapter.AddgoodsMap, batch_no, produceDate, expirationDate, isquality, isTongYongLabel,goods_inno,"");
            }
        }
    }

    private void goodsrukugoods(boolean print) {
        // Records whether labels follow before the empty check, so ruKuNeedAuth retries with the
        // same choice.
        isPrintLabel = print;
        if (sphgAdapter.goodsMap.size() == 0 && sphgAdapter.AddgoodsMap.size() == 0) {
            toast(ResourcesUtils.getString(R.string.et_allnum));
            return;
        }
        // 同一次汇总单复用同一个 requestId（授权重试也复用）
        if (TextUtils.isEmpty(clientReqId)) {
            clientReqId = createClientReqId();
        }
        // Copied into a final local so the request sends this id even if the field is cleared
        // later.
        final String reqId = clientReqId;
        // RukuAuthGuard.ensure runs the first callback to send the stock-in request and the second
        // when authorisation is abandoned; clearing the id there means the next attempt gets a new
        // one.
        RukuAuthGuard.ensure(this, new RukuAuthGuard.Proceed() {
            @Override
            public void run(String token) {
                mPresenter.startRuKu(GoodsManagerActivity.this, sphgAdapter.goodsMap, sphgAdapter.AddgoodsMap, oddNumber, ewmOddNumber, reqId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // 作废本次 requestId
                clientReqId = "";
            }
        });
    }

    /** 汇总单 requestId："RQ" + 当前时间 + 6位随机串 */
    private String createClientReqId() {
        Date date = Calendar.getInstance().getTime();
        return "RQ" + DateUtil.sdf5.format(date) + MathUtils.getRandomString(6);
    }

    @Override
    public void ruKuSuccess(Object t) {
        // Clears the retry flag and the request id first, so the next batch starts with a new id
        // and a new retry.
        rukuAuthRetried = false;
        clientReqId = "";
        try {
            JSONObject jsonObject = new JSONObject(t.toString());
            if (jsonObject.getJSONArray("data").length() > 0) {
                JSONObject oddNumberObj = jsonObject.getJSONArray("data").getJSONObject(0);
                oddNumber = StaticMethod.getNotEmptyKeyValue(oddNumberObj, "ity_Number", oddNumber);
            }
            printOdd(1);
            // Set before printing labels or resetting, so refreshAll adds the stocked quantities
            // to each list row's stock.
            isRuku = true;
            if (isPrintLabel) {
                mPresenter.printLabel(mContext, sphgAdapter.goodsMap, sphgAdapter.AddgoodsMap, batch_no, produceDate, expirationDate, isquality, isTongYongLabel,goods_inno,"");
            } else {
                clearall(true,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast(ResourcesUtils.getString(R.string.service_error_retry));
        }
    }

    @Override
    public void ruKuNeedAuth() {
        // Allows one automatic retry: the first call sets the flag and runs goodsrukugoods again
        // with the same label choice and, unless it was cleared, the same request id. A second
        // call before any success only shows a toast.
        if (rukuAuthRetried) {
            toast("入库授权仍然失败，请联系管理员");
            return;
        }
        rukuAuthRetried = true;
        toast("入库授权已失效，请重新扫码授权");
        // 复用原 requestId 重新走一遍授权
        goodsrukugoods(isPrintLabel);
    }

    /**
     * 将指定单据的 ity_operatPerson3 更新为 4
     *
     */
    public void updateBuhuoDingdanType(String ity_uuid) {
        // Sends one update entry on table IvtFather that sets ity_operatPerson3 to "4" for the
        // given order in the current store. Single quotes are doubled, so a'b becomes a''b, and
        // String.valueOf turns null into "null".
        JSONArray jsonArray = new JSONArray();
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("tb", "IvtFather");
            jobj.put("opt", "upt");
            jobj.put("ref", "#");

            JSONArray arrays = new JSONArray();
            JSONObject array = new JSONObject();
            array.put("ity_operatPerson3", "4");
            // 转义单引号，避免单号内容破坏 where 条件
            array.put("where", "ity_uuid='" + String.valueOf(ity_uuid).replace("'", "''") + "' and store_id=" + Application.getStoreId());
            arrays.put(array);
            jobj.put("array", arrays);
            jsonArray.put(jobj);
            JSONObject jobj1 = new JSONObject();
            jobj1.put("arrays", jsonArray);
            new DWNet().loadNetPostUS("http://api.example/android/apiBuild.do?", new IModel.AsyncCallback() {

                @Override
                public void onSuccess(Object result) {
                    try {
                        JSONObject jobj = new JSONObject(result.toString());
                        // Any code not starting with "20" counts as an error; the server message
                        // is shown when shorter than 50 characters, otherwise a generic retry
                        // text.
                        if (!jobj.getString("code").startsWith("20")) {
                            toast(jobj.getString("msg").length() < 50 ? jobj.getString("msg") : ResourcesUtils.getString(R.string.service_error_retry));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object reason) {
                    toast(ResourcesUtils.getString(R.string.service_error_retry));
                }
            }, jobj1, "IvtFather");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //处理购物车数据
    private void setGouWuCheData(String goods_data) {
        // Each stored row has its ityd_tuiwei emptied and is parsed with its own stock_type, and
        // goodsCounts becomes the quantity. Rows are added only after all parse, so one bad row
        // drops the whole restore.
        try {
            JSONArray jsonArray = new JSONArray(goods_data);
            List<GoodsBean> list = new ArrayList<GoodsBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                jsonObject.put("ityd_tuiwei", "");
                GoodsBean bean = CreateGoodsBean.parseData(jsonObject, jsonObject.getInt("stock_type"), this);
                bean.setNum(jsonObject.getInt("goodsCounts"));
                list.add(bean);
            }
            addGoodsToLocalClassData(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addGoodsToLocalClassData(List<GoodsBean> list) throws JSONException {
        for (int i = 0; i < list.size(); i++) {
            GoodsBean bean = list.get(i);
            // Grid items are checked and keyed name@supplier, list items name@degree_id; a later
            // bean with the same key replaces the earlier one.
            if (bean.getType() == 1 || bean.getType() == 5) {
                bean.setChecked(true);
                sphgAdapter.goodsMap.put(bean.getPingming() + "@" + bean.getJobberNamer(), bean);
                updateNumber();
            }else {
                sphgAdapter.goodsMap.put(bean.getPingming() + "@" + bean.getDegree_id(), bean);
            }
            if (bean.getType() != 1 && bean.getType() != 5) {
                // keynames gets each new name part of goodsMap's keys, matching what the list
                // adapter expects.
                for (String key : sphgAdapter.goodsMap.keySet()) {
                    String[] temp = key.split("@");
                    if (!keynames.contains(temp[0])) {
                        keynames.add(temp[0]);
                    }
                }
            }
        }
    }


    @Override
    public void printLabelSuccess(Object t) {
        // Reloads data and drops the selection after labels print.
        clearall(true,false);
    }

    @Override
    public void printLabelFail(Object t) {
        // Keeps the selection so the user can retry; only fresh order numbers are created.
        createOddNumber();
    }

    @Override
    public void printdanju(Object obj) {

    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    @Override
    protected void onChangeUserInfo(String userId) {
    }


    public void refreshAll(final int type, boolean ischongshua , boolean isqing) {
        // Grid types: ischongshua reloads through RightView, and otherwise isqing empties jsonObj
        // in place. Either way both maps are cleared and the grid redrawn.
        if ((type == 1 || type == 5)) {
            JSONArray names = jsonObj.names();
            if (ischongshua) {
                RightView.onRefresh();
            } else {
                if (isqing) {
                    if (names != null) {
                        for (int i = 0; i < names.length(); i++) {
                            try {
                                jsonObj.remove(names.getString(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            sphgAdapter.goodsMap.clear();

            sphgAdapter.AddgoodsMap.clear();
            sphgAdapter.notifyDataSetChanged();
        } else {
            // List types: each selected item's quantity goes to 0. After a stock in, a quantity
            // still shown in the list is first added to stock, so counts 5 with num 3 becomes 8.
            for (GoodsBean item : adapter.goodsMap.values()) {
                if (isRuku && othergoodslist.contains(item)) {
                    item.setCounts(item.getCounts() + item.getNum());
                }
                item.setNum(0);
            }
            // isqing also drops the loaded rows, which a type switch needs.
            if (isqing) {
                othergoodslist.clear();
            }
            sphgAdapter.goodsMap.clear();
            adapter.notifyDataSetChanged();
        }
    }



    public void showHangDialog(String content, final int newtype) {
        // Cancel keeps the current type and selection; confirm switches through addMainView, which
        // discards the selection.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 获取布局
        View view = LayoutInflater.from(this).inflate(R.layout.sale_hang_dialog,null);
        // 创建自定义样式的Dialog
        final AlertDialog dialog = builder.create();

        // The dialog is shown once with an EditText view; after that its window size is set and
        // its content is replaced by the inflated layout, whose buttons were wired above.
        final EditText et = new EditText(this);
        dialog.setView(et);
        dialog.show();
        TextView tv_quxiao = (TextView) view.findViewById(R.id.tv_quxiao);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tv_content= (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(content);
        tv_quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addMainView(newtype);
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
        int x = ResourcesUtils.getDimen(R.dimen.y487);
        int y = ResourcesUtils.getDimen(R.dimen.x248);
        lp.width = x;
        lp.height = y;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(view);// 自定义布局应该在这里添加，要在dialog.show()的后面
        // A touch outside the dialog does not close it, so the switch needs an explicit choice.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels Volley requests tagged with this activity, so no reply arrives after it is gone.
        VolleyUtil.cancelAll(this);
        // The shared cart is cleared only when the activity is finishing, not when it is destroyed
        // to be recreated.
        if (isFinishing()) {
            CartStore.clear();
        }
    }
}
