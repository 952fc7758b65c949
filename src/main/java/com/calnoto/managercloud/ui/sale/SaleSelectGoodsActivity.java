package com.calnoto.managercloud.ui.sale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.adapter.production.FriendAdapter;
import com.calnoto.managercloud.adapter.sale.ContactAndPresbyopicAdapter;
import com.calnoto.managercloud.adapter.sale.GoodsSelectAdapter;
import com.calnoto.managercloud.adapter.sale.HangAdapter;
import com.calnoto.managercloud.adapter.sale.SaleCommodityAdapter;
import com.calnoto.managercloud.adapter.sale.SaleSelectGoodsAdapter;
import com.calnoto.managercloud.adapter.sale.SpinerAdapter;
import com.calnoto.managercloud.adapter.sale.StoreNexusAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.bean.MenuBean;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.ui.aftersale.AfterSaleRepository;
import com.calnoto.managercloud.ui.sale.bean.HangBean;
import com.calnoto.managercloud.ui.sale.view.SwipeListLayout;
import com.calnoto.managercloud.util.EditTextUtils;
import com.calnoto.managercloud.util.SaleSphCylChecked;
import com.calnoto.managercloud.view.BadgeView;
import com.calnoto.managercloud.view.ColorSelectionDialog;
import com.calnoto.managercloud.view.CustomDialog;
import com.calnoto.managercloud.view.MyPopuwindow;
import com.calnoto.managercloud.view.SpinerPopWindow;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity side of the SaleSelectGoods MVP contract, typed on its presenter and model. It also
 * serves as the View.OnClickListener, so clicks on its own views are handled by this class.
 */
public class SaleSelectGoodsActivity extends BaseMVPCompatActivity<
        SaleSelectGoodsContract.SaleSelectGoodsPresenter,
        SaleSelectGoodsContract.SaleSelectGoodsModel>
        implements SaleSelectGoodsContract.SaleSelectGoodsView, View.OnClickListener {

    /**
     * Static, so one badge is shared by every instance of this activity and is kept after an
     * instance is finished.
     */
    private static BadgeView bv_guaqi;//挂起角标

    protected JSONArray array;


    /**
     * Request codes in this class (256, 257, 512, 768, 999 and the photo codes 111 and 222) are
     * all different values, so a returned result can be matched to the request that started it.
     */
    public static final int REQUEST_CODE = 256;

    public static final int GET_CODE = 257;
    /**
     * GET_CODE_NEWMODEL_SUCCESS and GET_CODE_NEWMODEL_CANCEL sit just above this value (513 and
     * 514) and must stay distinct from it and from each other.
     */
    public static final int REQUEST_CODE_NEWMODEL = 512;
    public static final int GET_CODE_NEWMODEL_SUCCESS = 513;
    public static final int GET_CODE_NEWMODEL_CANCEL = 514;
    private EditText tvBrand;//品牌
    private EditText tvModel;//型号
    private EditText tvSeries;//系列

    private EditText tvBuyingPrice;//进货价
    EditText et_allDiscount;//整单折扣率
    private TextView tv_sell_zhekou;//销售折扣率
    EditText et_abeishu;//放大倍数


    EditText et_pingming;//品名
    EditText et_mingcheng;//名称
    EditText et_guige;//规格
    EditText et_shengchanqiye;//生产企业
    EditText et_caizhi;//材质
    EditText et_jihu;//基弧
    EditText et_lieju;
    EditText et_jinkuangleixing;//镜框类型
    EditText et_jinkuangchicun;//镜框尺寸
    EditText et_jinkuangwaikuan;//镜框外宽
    EditText et_jinkuangneikuan;//镜框内宽
    EditText et_dengji;//等级
    EditText et_jiamose;//加膜色
    EditText et_jingjiacaizhi;//镜架材质
    EditText et_yiliaozhenghao;//医疗证号
    EditText et_jingkuangchangdu;//镜框长度
    EditText et_jingkuanggaodu;//镜框高度
    EditText et_jintuichicun;//镜腿尺寸
    EditText et_chandi;//产地
    EditText et_gongnengjingpian;//功能镜片
    EditText et_jingpianfenlei;//镜片分类
    EditText et_toushebi;//透射比
    EditText et_gongneng;//功能
    EditText et_baozhuangleixing;//包装类型
    EditText et_pingzhong;//品种
    EditText et_hanshuiliang;//含水量
    EditText et_zhongxindian;//中心点
    EditText et_zhongxinhoudu;//中心厚度
    EditText et_jingtuichang;//镜腿长
    EditText et_jingyanju;//镜眼距
    EditText et_biliangchicun;//鼻梁尺寸
    EditText et_sehao;//色号
    EditText et_zhucezheng;//注册证
    EditText et_qianqingjiao;//前倾角
    EditText et_waizhangjiao;//外张角
    EditText et_qingxiejiao;//倾斜角
    EditText et_zuoyouyan;//左右眼
    EditText et_zhijing;//直径
    EditText et_jinpiangongneng;//镜片功能
    EditText et_jinpiancaizhi;//镜片材质
    EditText et_jinmianjiao;
    EditText et_waiguan;//外观
    EditText et_sheji;//设计
    EditText et_shengchanbianhao;//生产编号
    EditText et_chengfen;//成分
    EditText et_chicun;//尺寸
    EditText et_baozhiqi;//保质期
    EditText et_xukezheng;//许可证
    EditText et_seze;//色泽
    EditText et_yansebianma;//颜色编码
    EditText et_chicunleibie;//尺寸类别
    EditText et_maoyiming;//贸易名
    EditText et_juli;//距离

    private EditText tvBatchNumber;//每组型号的批次号

    private EditText tvPrice;//零售价
    EditText et_jinxiaoshang;//经销商
    EditText et_shiyongfanwei;//适用范围
    EditText et_shiyongzhouqi;//使用周期


    private EditText tvCategory;//品名
    private EditText tvTradePrice;//批发价
    private EditText tvIntegral;//积分

    private Button btn_select;//选择客户
    View view_one;
    View view_two;
    View view_three;
    /**
     * Public arrays, so code outside this class can read and replace them.
     */
    public EditText[] edt;
    public int[] edt_id;

    EditText et_xiaolei;//小类

    private Button btn_baosun;//报损
    private Button btn_tuihuo;//退货
    private Button btn_diaobo;//调拨
    private Button btn_return;//返回
    Button btn_determine;//确定
    private TextView tv_batch_no;//批次号

    private LinearLayout lin_zhekou;//折扣
    private LinearLayout clear_all;
    private LinearLayout ib_guaqi;//挂起按钮
    private LinearLayout linear_zhekou;
    private LinearLayout linear_yikoujia;

    private ExpandableListView el_store;

    private PopupWindow guaQiPop;//挂单弹出pop
    /**
     * Static like guaQiList below, so the held-order list and its adapter are shared by all
     * instances rather than rebuilt per screen.
     */
    private static HangAdapter hangAdapter;//挂单数据适配
    /**
     * Initialised once when the class loads and never reassigned here, so entries persist across
     * instances until something clears them.
     */
    public static List<HangBean> guaQiList = new ArrayList<>();//挂单数据集合
    /**
     * Static Context shared by every instance; it refers to whatever was last stored in it, not
     * necessarily the current instance.
     */
    public static Context context;//上下文
    private ListView guaQiListView;//挂单列表
    /**
     * Seven rows, the same count as titlename below. Rows differ in length (four or five keys), so
     * each row must be read by its own length, not a fixed width.
     */
    public static String[][] loadpop = {{"lens_brand", "lens_refractivity", "lens_colorFilm", "lens_customized", "o1"}
            , {"gframe_brand", "gframe_model", "gframe_style", "gframe_frameType", "gframe_material"}
            , {"sun_brand", "o1", "sun_style", "sun_function", "sun_material"},
            {"presbyopic_brand", "o1", "presbyopic_colorNumber", "presbyopic_frameType"},
            {"contact_brand", "o1", "contact_packingType", "contact_usetime"},
            {"caresolution_brand", "o1", "caresolution_model", "caresolution_rule", "caresolution_function"},
            {"accessory_brand", "category", "accessory_model", "minicategory"},
    };
    //数据板
    public static String[][] titlename = {
            ResourcesUtils.getStringArray(R.array.title_name1), //代替getResources().getStringArray(R.array.title_name1)
            ResourcesUtils.getStringArray(R.array.title_name2),
            ResourcesUtils.getStringArray(R.array.title_name3),
            ResourcesUtils.getStringArray(R.array.title_name4),
            ResourcesUtils.getStringArray(R.array.title_name5_2),
            ResourcesUtils.getStringArray(R.array.title_name6),
            ResourcesUtils.getStringArray(R.array.title_name7)
    };
    private SaleSelectGoodsAdapter mSaleSelectGoodsAdapter;//商品列表适配
    private FriendAdapter friendAdapter;
    /**
     * Static list shared by all instances; like guaQiList it is created once per process.
     */
    public static List<GoodsBean> dataList = new ArrayList<>();//商品bean
    //开单时候之前选择的用户
    private String friendStoreId;
    private String ity_operatPerson2;
    private String ity_tel;
    private String ity_address;
    private String price;//价格
    private String category;//小类
    private String brand;//品牌
    private String series;//系列
    private String model;//型号
    private int goodsNum;//数量
    double substractPrice;
    private String batchNumber;//批次号
    private String buyingPrice;//进货价
    private String tradePrice;//批发价
    private String ityStsId;
    private String integral;//积分
    private String sts_remarks;
    private String storeName;
    private int store_type;
    private double AllGoodsMoney;//所有商品的总金额
    private SpinerAdapter sortPopAdapter, typeAdapter, filterDimAdapter;
    private SpinerPopWindow sortPopWindow, typePopWindow, filterPopWindow;   //自定义的弹出框类
    public TextView tvNumber;  //购物车数量显示
    //筛选栏
    private LinearLayout llFilterTabs;
    private TextView tvOnlyInStockLabel;   //「仅看有货」标签
    private TextView tvSort;               //上方排序入口
    private SwitchCompat switchOnlyInStock; //上方仅显示有货
    private TextView tvHCategory;
    private TextView tvHBrand;
    private TextView tvHColor;
    private TextView tvHDegree;
    private TextView tvHStyle;
    private TextView tvHFilm;
    private TextView tvSidebarHandle;
    private LinearLayout llRightSidebar;
    private LinearLayout llSidebarContent;
    public int pageOne;
    public String currentBrand;        //当前选中品牌
    public String currentAttrValue;    //当前选中属性值
    public String currentPriceRange;   //当前选中价格范围
    public int filterMode;
    //上方筛选+排序合并栏
    private LinearLayout llFilterBar;
    private GestureDetector sidebarGestureDetector;
    private boolean sidebarCollapsed;
    public boolean onlyInStock;          //仅显示有货开关
    /**
     * The field starts as null, and null is not equal to SORT_DEFAULT (""), until it is assigned.
     */
    private String sortMode;             //当前排序模式 ""=默认 "az"=品牌A-Z "sales"=销售额
    /**
     * Final with no initialiser, so every constructor must assign it. Its entries pair by index
     * with sortOptionValues.
     */
    private final List<String> sortOptionLabels;//排序Pop展示文案
    private final List<String> sortOptionValues;//排序与标签一一对应
    private final List<String> filterDimNames;       //维度名称
    /**
     * The three values sortMode may hold. The default is the empty string, not null.
     */
    private static final String SORT_DEFAULT = "";
    private static final String SORT_AZ = "az";
    private static final String SORT_SALES = "sales";

    private List<String> typenameList;//title_name
    protected JSONObject classFly;
    protected JSONObject classPrice;
    /**
     * Starts at 1, so a fresh instance opens on the first goods category.
     */
    public int goodsType = 1;//商品分类
    int count;
    public int index;
    EditTextUtils.MoneyTextWatcher monPrice;
    EditTextUtils.MoneyTextWatcher monTradePrice;
    EditTextUtils.MoneyTextWatcher monBuyingPrice;
    EditTextUtils.MoneyTextWatcher monZheshelv;
    private double goodsOrder;

    View dialog_view;
    AlertDialog dialog;
    AppCompatTextView tv_photo;
    AppCompatTextView tv_info;

    private JSONObject mJsonObject;
    List<MenuBean> paperMenu = new ArrayList<>();//左侧展示的菜单
    private ColorSelectionDialog colorSelectionDialog;//颜色选择器
    private AppCompatTextView tv_zheshelv;//设置折率按钮
    private AutoCompleteTextView et1;//一口价
    private AutoCompleteTextView et1_price;//一口价销售价
    ImageButton ibCancel;
    ImageView img_qrcode;
    private SaleCommodityAdapter mShopCartAdapter;//购物车适配器
    private GoodsSelectAdapter mGoodsSelectAdapter;//底部查看商品适配器
    private CustomDialog mDialog;//全场折扣
    private AppCompatTextView tv_next_step;//下一步按钮
    private View_vip vip;//会员
    private AppCompatImageButton mShopCart;//顶部的购物车图标
    private AppCompatImageButton ib_select_lens_add;//用于选择商品界面的加号
    private AppCompatTextView tvShopCart;
    private AppCompatTextView mTvGoodsIndex;//展开商品列表按钮
    private AppCompatTextView mTvGoodsBrand;//选择品牌列表
    private AppCompatTextView mTvGoodsType;//选择商品分类列表（眼镜，隐形等）
    private RecyclerView mRecyclerView;//购物车列表
    private RecyclerView goods_recycler_view;//二级品牌列表
    private BadgeView bv_cart;//购物车角标

    private LinearLayoutCompat llGoodsArea;//左边的商品列表
    private LinearLayoutCompat llTitle;//选择商品，结算，返回按钮所在的布局
    private LinearLayoutCompat llSelectGoods;//选择商品文本的布局
    private LinearLayoutCompat llContact;//联系人信息布局
    private AppCompatTextView mBack;//返回首页
    private LinearLayoutCompat ll_last_step;//上一步
    private LinearLayoutCompat ll_next_step;//下一步
    private RecyclerView mRecyclerViewContact;//联系人
    private ContactAndPresbyopicAdapter mContactAndPresbyopicAdapter;//联系人/老花镜/隐形眼镜
    private AppCompatButton btn_cancel;//支付界面那个叉的按钮
    private LinearLayoutCompat ll_index;//隐藏商品列表分类布局（代销商品等）
    private LinearLayoutCompat ll_brand;//二级品牌栏
    private LinearLayoutCompat ll_type;//三级分类
    String uuid;//关联树三级分类
    String pingming, mingcheng, guige, shengchanqiye, caizhi, jihu, lieju, jinkuangleixing, jinkuangchicun,
            jinkuangwaikuan, jinkuangneikuan, dengji, jiamose, jingjiacaizhi, yiliaozhenghao, jingkuangchangdu, jingkuanggaodu,
            jintuichicun, chandi, gongnengjingpian, jingpianfenlei, toushebi, gongneng, baozhuangleixing, pingzhong, hanshuiliang,
            zhongxindian, zhongxinhoudu, jingtuichang, jingyanju, biliangchicun, sehao,
            zhucezheng, qianqingjiao, waizhangjiao, qingxiejiao, zuoyouyan, zhijing, jinpiangongneng, jinpiancaizhi, jinmianjiao,
            waiguan, sheji, shengchanbianhao, chengfen, chicun, xiaolei, baozhiqi, xukezheng, seze, yansebianma,
            chicunleibie, maoyiming, juli, abeishu, jintuigaodu, jinxiaoshang, zhizaoshang, shiyongfanwei,
            shiyongzhouqi;//模板参数


    //模板参数
    private LinearLayoutCompat ll_add_goods_photo;
    private LinearLayoutCompat ll_add_goods_photo_text;
    private AppCompatImageView img_photo;
    private File tempFile;
    //获取打开相机或者相册返回值的参数
    private static final int TAKE_PHOTO_REQUEST_ONE = 111;
    private static final int TAKE_PHOTO_REQUEST_TWO = 222;
    public String imagePath;
    AppCompatTextView tv_detail_parameter;
    //
    private View mTongYongView;//用于显示通用商品页面的
    Button btnCancel;//返回按钮
    private Button mBtnMyStore;//与我门店库存比较按钮
    private Button mBtnGuaQi;//挂起按钮
    LinearLayoutCompat ll_refresh;//刷新点击区域
    TextView tv_dialogTitle;//Dialog的提示文本
    TextView tv_tip;//提示点击刷新文本
    private String JJstr;
    private boolean isSelectGoodsView;//判断选择
    private int mZdId;
    /**
     * Defaults to false, so goods are treated as non-generic until set.
     */
    public boolean isTYGoods = false;//判断是否是通用商品 false 非通用 true 通用
    int padBateVersion;//判断批发版本
    public boolean ChooseTYGoods = false;
    private AppCompatButton mBtnNewGoods;//新建按钮
    private ArrayList<String> mSelectedPolicyIds;
    private ArrayList<String> mSelectedPolicyNames;
    private ArrayList<String> mSelectedCategories;
    private ArrayList<String> mSelectedTemplateCodes;
    private boolean mAfterSaleDetailLoading;
    private List<AfterSaleRepository.StoreTerm> mAfterSaleStoreTerms;
    private Map<String, String> mAfterSaleTemplateNames;
    private Map<String, String> mAfterSaleTemplateTypes;
    private static final String TAG_HELD_VIP = "HeldVipRestore";

    private LinearLayout llShopCart;

    private String SubstractPrice;//整单折扣
    private String MoreDiscount;//多品折扣率

    private double yikoujiaMoney;
    private double yikoujiaYHMonry;
    private double allDiscount;


    /**
     * 768 is distinct from 256, 257 and 512, so its result is not confused with the other
     * requests.
     */
    private static final int REQUEST_CODE_AFTERSALE_POLICY = 768;
    private ListView mAllotLvStore;
    private Dialog mAllotAuditDialog;
    private Dialog mBaosunAuditDialog;
    private Handler mAllotHandler;
    private Handler mBaosunHandler;
    private Timer mAllotTimer;
    private TimerTask mAllotTask;
    private Timer mBaosunTimer;
    private TimerTask mBaosunTask;

    //调拨弹窗状态
    private static final int ALLOT_DLG_IDLE = 0;
    /**
     * Values held by mAllotDialogState. IDLE is 0, the default of an int field, so a new instance
     * starts idle without an explicit assignment.
     */
    private static final int ALLOT_DLG_SELECT = 1;
    private static final int ALLOT_DLG_CREATING = 2;
    private static final int ALLOT_DLG_AUDITING = 3;
    //调拨/报损审核轮询
    private static final long ALLOT_POLL_INTERVAL_MS = 10000L;
    private static final int ALLOT_POLL_MAX = 720;
    /**
     * Loss-report polling uses the same figures: 10000 ms × 720 = two hours.
     */
    private static final long BAOSUN_POLL_INTERVAL_MS = 10000L;
    private static final int BAOSUN_POLL_MAX = 720;
    /**
     * Message codes for the two poll ticks. They must stay different from each other and from any
     * other code handled on the same Handler.
     */
    private static final int MSG_ALLOT_TICK = 42241;
    private static final int MSG_BAOSUN_TICK = 46337;
    private static final int RESULT_REQUEST_CODE = 999;

    private Button btn_bind_aftersale;
    double discount;
    private DrawerLayout dlCeHua;
    EditText et_jintuigaodu;
    EditText et_zhizaoshang;
    private SaleSphCylChecked flyDialog;
    private double goodsMoney;
    private Dialog gridDialog;
    private TextView mAllotHintPush;
    private TextView mAllotHintScan;
    private LinearLayoutCompat mAllotLlReturnTarget;
    private TextView mAllotPrompt;
    private FrameLayout mAllotQrFrame;
    private ImageView mAllotQrImage;
    private LinearLayoutCompat mAllotRefreshMask;
    private ImageView mBaosunQrImage;
    private LinearLayoutCompat mBaosunRefreshMask;
    private AlertDialog mFriendStoreGoodsDialog;
    private Bitmap mGoodsPhotoBitmap;
    private Handler mHandler;
    private MyPopuwindow mMyPopWindow;
    private Dialog mRequestPermissionDialog;
    private SpinerPopWindow mSpinnerPopWindow;
    private String optometryStr;
    private StoreNexusAdapter storeAdapter;
    private TimerTask task;
    private Timer timer;
    private TextView tv_aftersale_bound;
    private TextView tv_money;
    private TextView tv_number;
    View tygoods_accessory_page_two;
    View tygoods_caresolution_page_two;
    View tygoods_contact_page_two;
    View tygoods_frame_page_two;
    View tygoods_lens_page_two;
    View tygoods_page_one;
    View tygoods_page_three;
    View tygoods_presbyopic_page_two;
    /**
     * A set, so adding the same goods type twice keeps one entry.
     */
    public HashSet<Integer> showGoodsType;
    private boolean mPayLaunching;
    private boolean mLoadDefaultListPending;
    private List<JSONObject> mFriendList;
    private List<JSONObject> mListOne;
    private List<JSONObject> mListTwo;
    private List<JSONObject> mListThree;
    private List<JSONObject> mListContact;
    private Map<Integer, List<JSONObject>> mMap;
    private Integer mStoreId;
    private boolean isMatching;
    private String mat_status;
    private String RightStr;
    private String LeftStr;
    private String select;
    private String links;
    private int sortInitGoodsType;
    private List<JSONObject> colorNumberList;
    private String currentModelName;
    private List<JSONObject> storeList;
    private Set<SwipeListLayout> sets;
    Map<Integer, List<String>> map;
    private List<JSONObject> jsonList;
    private String TYEMW;
    private int store_stockLimit;
    private int pos;
    private boolean mFriendStoreQueryFromUser;
    private String[] imgTypeName;
    private List<JSONObject> mFriendStoreGoodsList;
    public boolean isSearch;
    private int i;
    private int mBaosunPollCount;
    private long mBaosunItyId;
    private String mBaosunItyNumber;
    private String mBaosunItyUuid;
    private int mAllotPollCount;
    private long mAllotItyId;
    private String mAllotItyNumber;
    private String mAllotItyUuid;
    private boolean mAllotIsReturn;
    private boolean mAllotAuditMode;
    private int mAllotStoreId;
    private String mAllotStoreName;
    /**
     * Final, so the list object is fixed for the life of the instance; its contents are changed in
     * place, not by assigning a new list.
     */
    private final List<JSONObject> mReturnDestList;
    private int mReturnDestId;
    private String mReturnDestName;
    /**
     * Holds one of the ALLOT_DLG_* values.
     */
    private int mAllotDialogState;
    /**
     * Final like mAllotStoreIds below. Both lists keep the same objects for the life of the
     * instance and must be assigned in every constructor.
     */
    private final List<String> mAllotStoreNames;
    private final List<Integer> mAllotStoreIds;
}
