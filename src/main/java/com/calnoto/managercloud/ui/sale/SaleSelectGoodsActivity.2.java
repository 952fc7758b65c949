package com.calnoto.managercloud.ui.sale;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.presenter.sale.SaleSelectGoodsPresenter;
import com.calnoto.managercloud.ui.sale.view.SwipeListLayout;
import com.calnoto.managercloud.util.EditTextUtils;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

public class SaleSelectGoodsActivity extends BaseMVPCompatActivity<SaleSelectGoodsContract.SaleSelectGoodsPresenter, SaleSelectGoodsContract.SaleSelectGoodsModel>
        implements SaleSelectGoodsContract.SaleSelectGoodsView, View.OnClickListener {

    private LinearLayoutCompat llContact;
    private LinearLayoutCompat llGoodsArea;
    private LinearLayout llRightSidebar;
    private LinearLayout llSidebarContent;
    private TextView tvSidebarHandle;
    private TextView tvHBrand;
    private TextView tvHStyle;
    private TextView tvHCategory;
    private TextView tvHColor;
    private TextView tvHFilm;
    private TextView tvHDegree;
    private boolean sidebarCollapsed = false;
    private RecyclerView mRecyclerView;
    private AppCompatImageButton mShopCart;

    public int goodsType = 1;
    public static Context context;
    public EditText[] edt;
    /**
     * All seven goods types start out enabled.
     */
    public HashSet<Integer> showGoodsType = new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7));

    private String optometryStr;
    private View_vip vip;
    private String ity_operatPerson2;

    private LinearLayoutCompat ll_brand;
    private LinearLayoutCompat ll_index;

    private boolean mPayLaunching = false;
    private boolean mLoadDefaultListPending = false;
    private List<JSONObject> mFriendList = new ArrayList<>();
    private List<JSONObject> mListOne = new ArrayList<>();
    private List<JSONObject> mListTwo = new ArrayList<>();
    private List<JSONObject> mListThree = new ArrayList<>();
    private List<JSONObject> mListContact = new ArrayList<>();
    private Map<Integer, List<JSONObject>> mMap = new HashMap<>();
    private Integer mStoreId = Application.getStoreId();
    private String RightStr = "";
    private String LeftStr = "";
    private String JJstr = "";
    int count = 0;
    public int index = 1;
    private String select = "";
    private String links = "";
    public String currentBrand = "";
    public String currentAttrValue = "";
    public String currentPriceRange = "";
    public int filterMode = 0;
    public boolean onlyInStock = true;
    private String sortMode = "";
    private int sortInitGoodsType = 0;
    private List<JSONObject> colorNumberList = new ArrayList<>();
    private String currentModelName = "";
    private List<JSONObject> storeList = new ArrayList<>();
    protected JSONObject classFly = new JSONObject();
    protected JSONObject classPrice = new JSONObject();
    private ArrayList<String> mSelectedPolicyIds = new ArrayList<>();
    private ArrayList<String> mSelectedPolicyNames = new ArrayList<>();
    private ArrayList<String> mSelectedCategories = new ArrayList<>();
    private ArrayList<String> mSelectedTemplateCodes = new ArrayList<>();
    private boolean mAfterSaleDetailLoading = false;
    private Set<SwipeListLayout> sets = new HashSet<>();
    Map<Integer, List<String>> map = new HashMap<>();
    private double allDiscount = 10.0;
    private double yikoujiaMoney = -1.0;
    private double yikoujiaYHMonry = 0.0;
    private boolean isSelectGoodsView = true;
    public int[] edt_id = new int[]{R.id.title_one, R.id.title_two, R.id.title_three, R.id.title_four, R.id.title_five};
    private List<JSONObject> jsonList = new ArrayList<>();
    private String TYEMW = "";
    private List<String> typenameList = new ArrayList<>();
    private final List<String> filterDimNames = new ArrayList<>();
    private final List<String> sortOptionLabels = new ArrayList<>();
    private final List<String> sortOptionValues = new ArrayList<>();
    private int store_stockLimit = 0;
    int padBateVersion = Application.getStore().getPad_bate_version();
    private int pos = 0;
    public int pageOne = 1;
    private boolean mFriendStoreQueryFromUser = true;
    EditTextUtils.MoneyTextWatcher monZheshelv = new EditTextUtils().new MoneyTextWatcher();
    EditTextUtils.MoneyTextWatcher monBuyingPrice = new EditTextUtils().new MoneyTextWatcher();
    EditTextUtils.MoneyTextWatcher monTradePrice = new EditTextUtils().new MoneyTextWatcher();
    EditTextUtils.MoneyTextWatcher monPrice = new EditTextUtils().new MoneyTextWatcher();
    private String[] imgTypeName = new String[]{"GlassesLens", "GlassesFrame", "GlassesSun", "GlassesPresbyopic", "GlassesContact",
            "GlassesCareSolution", "GlassesAccessory"};
    private List<JSONObject> mFriendStoreGoodsList = new ArrayList<>();
    public boolean isSearch = false;
    private int i = 0;
    private int mBaosunPollCount = 0;
    private long mBaosunItyId = 0L;
    private String mBaosunItyNumber = "";
    private String mBaosunItyUuid = "";
    private int mAllotPollCount = 0;
    private long mAllotItyId = 0L;
    private String mAllotItyNumber = "";
    private String mAllotItyUuid = "";
    private boolean mAllotIsReturn = false;
    private boolean mAllotAuditMode = false;
    private int mAllotStoreId = 0;
    private String mAllotStoreName = "";
    private final List<JSONObject> mReturnDestList = new ArrayList<>();
    private int mReturnDestId = 0;
    private String mReturnDestName = "";
    private int mAllotDialogState = 0;
    private final List<String> mAllotStoreNames = new ArrayList<>();
    private final List<Integer> mAllotStoreIds = new ArrayList<>();
    private File tempFile = null;

    @Override
    public BasePresenter initPresenter() {
        return SaleSelectGoodsPresenter.newInstance();
    }

    @Override
    protected void initData() {
        super.initData();
        context = this;
        // The type extra is applied only when present and nonzero, so goodsType otherwise keeps
        // its default of 1. The fallback of 1 in the second read never takes effect, because the
        // value was already checked to be nonzero.
        if (getIntent().getIntExtra("type", 0) != 0) {
            goodsType = getIntent().getIntExtra("type", 1);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("optometry"))) {
            optometryStr = getIntent().getStringExtra("optometry");
        }
        vip = (View_vip) getIntent().getSerializableExtra("vip");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("ity_operatPerson2"))) {
            ity_operatPerson2 = getIntent().getStringExtra("ity_operatPerson2");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("data"))) {
            onChangeUserInfo(getIntent().getStringExtra("data"));
            // The flag is set only when a non-empty data extra was passed and handed to
            // onChangeUserInfo.
            mLoadDefaultListPending = true;
        }
        // These three requests are sent on every initData call, whatever the type or matching
        // mode.
        mPresenter.getFriends(Application.getStoreId().toString());
        mPresenter.getStoreLationship(Application.getStoreId());
        mPresenter.getReturnDestOptions(Application.getStoreId());

    }

    /**
     * clearListData dereferences ll_brand, ll_index, llContact, llGoodsArea and mRecyclerView
     * without null checks, so these must already be bound when init runs.
     */
    private void init() {
        clearListData();
        index = 1;
        currentBrand = "";
        currentAttrValue = "";
        currentPriceRange = "";
        filterMode = 0;
        // The sort mode is synced to the current type before refreshAll, so the refresh sees a
        // sort mode that matches the type.
        syncSortModeForType();
        refreshAll();

        // An unknown type leaves select at its previous value, which is empty the first time
        // through. The getAllGoods queries below would then start with " as name".
        switch (goodsType) {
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

        initView();
        // edt must already hold at least one EditText at this point, since getList reads edt[0].
        getList(goodsType, edt[0], false);

        if (isNewFlow()) {
            if (mRecyclerView != null) {
                // Posting defers the brand load until the RecyclerView has finished its pending
                // layout pass. When the view is not bound yet, the load runs immediately instead.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBrandList();
                    }
                });
            } else {
                loadBrandList();
            }
        } else {
            if (6 == goodsType) {
                // The brand column is aliased to name. Types 6 and 7 request extra columns on top
                // of the four common ones.
                mPresenter.getAllGoods(mStoreId, goodsType, "", select + " as name,stock_imgPath,stock_id,stock_type,caresolution_rule,caresolution_model,o1", select, index);
            } else if (7 == goodsType) {
                mPresenter.getAllGoods(mStoreId, goodsType, "", select + " as name,stock_imgPath,stock_id,stock_type,category,accessory_model,accessory_size", select, index);
            } else {
                mPresenter.getAllGoods(mStoreId, goodsType, "", select + " as name,stock_imgPath,stock_id,stock_type", select, index);
            }
        }
        refreshFilterBar();

        // isMatching is set only by CheckIsMatching. If that has not run yet, the type title is
        // shown.
        if (!isMatching) {
            TextView tv = (TextView) findViewById(R.id.title_leiXings);
            tv.setVisibility(View.VISIBLE);
            tv.setText(goodsTypeChineseName(goodsType));
        }
    }

    private void clearListData() {
        mListOne.clear();
        mListTwo.clear();
        mListThree.clear();
        mListContact.clear();
        ll_brand.setVisibility(View.GONE);
        ll_index.setVisibility(View.GONE);
        showContactTable(false);
    }

    /**
     * Showing the table collapses or expands the sidebar according to goodsType. Hiding it always
     * expands the sidebar.
     */
    private void showContactTable(boolean show) {
        if (show) {
            llContact.setVisibility(View.VISIBLE);
            applyContactTableHeaders(goodsType);
            llGoodsArea.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            applyRightSidebarAutoCollapse();
        } else {
            llContact.setVisibility(View.GONE);
            llGoodsArea.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            expandRightSidebar();
        }
    }

    /** 老花、隐形、配件类型右侧筛选默认收起；其他类型默认展开 */
    private void applyRightSidebarAutoCollapse() {
        if (5 == goodsType
                || 4 == goodsType
                || 7 == goodsType) {
            collapseRightSidebar();
        } else {
            expandRightSidebar();
        }
    }

    private void collapseRightSidebar() {
        if (llRightSidebar == null) {
            return;
        }
        sidebarCollapsed = true;
        // The cast assumes the sidebar's parent is a LinearLayoutCompat. The fixed x60 width with
        // weight 0 keeps only a narrow strip for the handle.
        LinearLayoutCompat.LayoutParams lp = (LinearLayoutCompat.LayoutParams) llRightSidebar.getLayoutParams();
        lp.width = getResources().getDimensionPixelSize(R.dimen.x60);
        lp.weight = 0f;
        llRightSidebar.setLayoutParams(lp);
        if (llSidebarContent != null) {
            llSidebarContent.setVisibility(View.GONE);
        }
        if (tvSidebarHandle != null) {
            tvSidebarHandle.setVisibility(View.VISIBLE);
            tvSidebarHandle.setText(ResourcesUtils.getString(R.string.shaiXuan_zhanKai));
        }
    }

    private void expandRightSidebar() {
        if (llRightSidebar == null) {
            return;
        }
        sidebarCollapsed = false;
        LinearLayoutCompat.LayoutParams lp = (LinearLayoutCompat.LayoutParams) llRightSidebar.getLayoutParams();
        // A width of 0 with weight 1 makes the sidebar share the leftover row space. The collapse
        // path's fixed width and weight 0 must be undone together, or the weight would be ignored
        // or the fixed width kept.
        lp.width = 0;
        lp.weight = 1f;
        llRightSidebar.setLayoutParams(lp);
        if (llSidebarContent != null) {
            llSidebarContent.setVisibility(View.VISIBLE);
        }
        if (tvSidebarHandle != null) {
            // The handle is shown only while the contact table is visible. showContactTable(true)
            // makes the table visible before it expands the sidebar, so the handle appears there
            // and stays hidden in grid mode.
            boolean showHandle = llContact != null && llContact.getVisibility() == View.VISIBLE;
            tvSidebarHandle.setVisibility(showHandle ? View.VISIBLE : View.GONE);
            tvSidebarHandle.setText(ResourcesUtils.getString(R.string.shaiXuan_shouQi));
        }
    }

    private void applyContactTableHeaders(int type) {
        // Only tvHColor is checked. The other five header views are assumed to be bound whenever
        // it is.
        if (tvHColor == null) {
            return;
        }
        // All six headers are reset to their defaults first, so labels set for a previous type do
        // not carry over. The branches below then override only the columns that differ.
        tvHBrand.setText(ResourcesUtils.getString(R.string._pinPai_));
        tvHStyle.setText(ResourcesUtils.getString(R.string.xingHao));
        tvHCategory.setText(ResourcesUtils.getString(R.string._pinLei_));
        tvHColor.setText(ResourcesUtils.getString(R.string.seHao));
        tvHFilm.setText(ResourcesUtils.getString(R.string.jiaMoSe_caiZhi));
        tvHDegree.setText("\u7403\u67f1\u955c");
        if (6 == type) {
            tvHColor.setText(ResourcesUtils.getString(R.string.guiGe));
            tvHFilm.setText(ResourcesUtils.getString(R.string.chengFen));
            tvHDegree.setText(ResourcesUtils.getString(R.string.gongNeng));
        } else if (5 == type) {
            tvHColor.setText(ResourcesUtils.getString(R.string.shiYongZhouQi));
            tvHStyle.setText(ResourcesUtils.getString(R.string.baoZhuang_xingHao));
            tvHFilm.setText(ResourcesUtils.getString(R.string.yanSe));
        } else if (7 == type) {
            tvHColor.setText(ResourcesUtils.getString(R.string.xiaoLei));
            tvHDegree.setText(ResourcesUtils.getString(R.string.gongNeng));
        }
    }

    private boolean isMatching = false;
    private String mat_status = "";

    private void CheckIsMatching() {
        isMatching = getIntent().getBooleanExtra("matching", false);
        if (isMatching) {
            mat_status = getIntent().getStringExtra("status");
            optometryStr = getIntent().getStringExtra("optometry");
            // When no store_id extra is given, the query falls back to the current store. The
            // value replaces mStoreId, which later getAllGoods calls in init also use.
            mStoreId = getIntent().getIntExtra("store_id", Application.getStoreId());
            // The query uses whatever select and index hold at this moment. It always uses the
            // four-column projection, even for types 6 and 7.
            mPresenter.getAllGoods(mStoreId, goodsType, "", select + " as name,stock_imgPath,stock_id,stock_type", select, index);
            findViewById(R.id.title_leiXings).setVisibility(View.GONE);
            mShopCart.setVisibility(View.GONE);
        }
    }

}
