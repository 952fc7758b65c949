package com.calnoto.managercloud.ui.sale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.SystemSetting;
import com.calnoto.database.sqlbean.View_pad_store;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.adapter.production.FriendAdapter;
import com.calnoto.managercloud.adapter.sale.ContactAndPresbyopicAdapter;
import com.calnoto.managercloud.adapter.sale.GoodsSelectAdapter;
import com.calnoto.managercloud.adapter.sale.HangAdapter;
import com.calnoto.managercloud.adapter.sale.SaleCommodityAdapter;
import com.calnoto.managercloud.adapter.sale.SaleGridFlyAdapter;
import com.calnoto.managercloud.adapter.sale.SaleSearchGoodsDialogAdapter;
import com.calnoto.managercloud.adapter.sale.SaleSelectGoodsAdapter;
import com.calnoto.managercloud.adapter.sale.SpinerAdapter;
import com.calnoto.managercloud.adapter.sale.StoreNexusAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.bean.MenuBean;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.model.sale.SaleSelectGoodsModel;
import com.calnoto.managercloud.presenter.sale.SaleSelectGoodsPresenter;
import com.calnoto.managercloud.ui.aftersale.AfterSaleRepository;
import com.calnoto.managercloud.ui.matching.MatchingWebActivity;
import com.calnoto.managercloud.ui.sale.bean.DataListEvent;
import com.calnoto.managercloud.ui.sale.bean.HangBean;
import com.calnoto.managercloud.ui.sale.bean.SalePrintEvent;
import com.calnoto.managercloud.ui.sale.utils.GoodsSaoMaUtils;
import com.calnoto.managercloud.ui.sale.view.SwipeListLayout;
import com.calnoto.managercloud.util.BaosunPrintPoller;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.util.DiaoBoPrintPoller;
import com.calnoto.managercloud.util.EditTextUtils;
import com.calnoto.managercloud.util.MYutils;
import com.calnoto.managercloud.util.PrintAllOrder;
import com.calnoto.managercloud.util.ReturnPrintPoller;
import com.calnoto.managercloud.util.SaleSphCylChecked;
import com.calnoto.managercloud.util.needleprinter.PrintDataService;
import com.calnoto.managercloud.util.paymodel.PayJieSuan;
import com.calnoto.managercloud.view.AnimManager;
import com.calnoto.managercloud.view.BadgeView;
import com.calnoto.managercloud.view.ColorSelectionDialog;
import com.calnoto.managercloud.view.CustomDialog;
import com.calnoto.managercloud.view.MyPopuwindow;
import com.calnoto.managercloud.view.MySwipListview;
import com.calnoto.managercloud.view.SpaceItemDecoration;
import com.calnoto.managercloud.view.SpinerPopWindow;
import com.calnoto.managercloud.view.TableShowView;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printtest.PrintContent;
import com.google.zxing.WriterException;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.frame.HtmlMailend;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ListUtils;
import com.selrilio.android.common.utils.MathUtils;
import com.selrilio.android.common.utils.MoneyUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ToastUtils;
import com.selrilio.android.common.utils.ZXingUtils;
import com.selrilio.android.commonnet.http.utils.L;
import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售-商品选择
 * <p>
 * Activity side of the SaleSelectGoods MVP contract, typed on its presenter and model. It also
 * serves as the View.OnClickListener, so clicks on its own views are handled by this class.
 * <p>
 * Screen for selecting goods for a sale, with a switch between the selection view and the cart. It
 * also builds new goods records from the form fields and offers binding for scanned codes.
 * <p>
 * Sale screen that applies stacked discounts, asks for approval through a scanned QR code when a
 * discount goes past the user's limit, and runs the Baosun approval dialog with its own status
 * polling.
 * <p>
 * Goods picker for sales. The cart, dataList, is static, so it outlives this activity and is
 * shared by every instance and by isExists.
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
    public int[] edt_id = new int[]{R.id.title_one, R.id.title_two, R.id.title_three, R.id.title_four, R.id.title_five};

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
    public int pageOne = 1;
    public String currentBrand = "";        //当前选中品牌
    public String currentAttrValue = "";    //当前选中属性值
    public String currentPriceRange = "";   //当前选中价格范围
    public int filterMode = 0;
    //上方筛选+排序合并栏
    private LinearLayout llFilterBar;
    private GestureDetector sidebarGestureDetector;
    private boolean sidebarCollapsed = false;
    public boolean onlyInStock = true;          //仅显示有货开关
    private String sortMode = "";             //当前排序模式 ""=默认 "az"=品牌A-Z "sales"=销售额
    /**
     * Its entries pair by index with sortOptionValues.
     */
    private final List<String> sortOptionLabels = new ArrayList<>();//排序Pop展示文案
    private final List<String> sortOptionValues = new ArrayList<>();//排序与标签一一对应
    private final List<String> filterDimNames = new ArrayList<>();       //维度名称
    /**
     * The three values sortMode may hold. The default is the empty string, not null.
     */
    private static final String SORT_DEFAULT = "";
    private static final String SORT_AZ = "az";
    private static final String SORT_SALES = "sales";

    private List<String> typenameList = new ArrayList<>();//title_name
    protected JSONObject classFly = new JSONObject();
    protected JSONObject classPrice = new JSONObject();
    /**
     * Starts at 1, so a fresh instance opens on the first goods category.
     */
    public int goodsType = 1;//商品分类
    int count = 0;
    public int index = 1;
    EditTextUtils.MoneyTextWatcher monPrice = new EditTextUtils().new MoneyTextWatcher();
    EditTextUtils.MoneyTextWatcher monTradePrice = new EditTextUtils().new MoneyTextWatcher();
    EditTextUtils.MoneyTextWatcher monBuyingPrice = new EditTextUtils().new MoneyTextWatcher();
    EditTextUtils.MoneyTextWatcher monZheshelv = new EditTextUtils().new MoneyTextWatcher();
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
    private File tempFile = null;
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
    private String JJstr = "";
    private boolean isSelectGoodsView = true;//判断选择
    private int mZdId;
    /**
     * Defaults to false, so goods are treated as non-generic until set.
     */
    public boolean isTYGoods = false;//判断是否是通用商品 false 非通用 true 通用
    int padBateVersion = Application.getStore().getPad_bate_version();//判断批发版本
    public boolean ChooseTYGoods = false;
    private AppCompatButton mBtnNewGoods;//新建按钮
    private ArrayList<String> mSelectedPolicyIds = new ArrayList<>();
    private ArrayList<String> mSelectedPolicyNames = new ArrayList<>();
    private ArrayList<String> mSelectedCategories = new ArrayList<>();
    private ArrayList<String> mSelectedTemplateCodes = new ArrayList<>();
    private boolean mAfterSaleDetailLoading = false;
    private List<AfterSaleRepository.StoreTerm> mAfterSaleStoreTerms;
    private Map<String, String> mAfterSaleTemplateNames;
    private Map<String, String> mAfterSaleTemplateTypes;
    private static final String TAG_HELD_VIP = "HeldVipRestore";

    private LinearLayout llShopCart;

    private String SubstractPrice;//整单折扣
    private String MoreDiscount;//多品折扣率

    private double yikoujiaMoney = -1.0;
    private double yikoujiaYHMonry = 0.0;
    private double allDiscount = 10.0;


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
    public HashSet<Integer> showGoodsType = new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
    private boolean mPayLaunching = false;
    private boolean mLoadDefaultListPending = false;
    private List<JSONObject> mFriendList = new ArrayList<>();
    private List<JSONObject> mListOne = new ArrayList<>();
    private List<JSONObject> mListTwo = new ArrayList<>();
    private List<JSONObject> mListThree = new ArrayList<>();
    private List<JSONObject> mListContact = new ArrayList<>();
    private Map<Integer, List<JSONObject>> mMap = new HashMap<>();
    private Integer mStoreId = Application.getStoreId();
    private boolean isMatching = false;
    private String mat_status = "";
    private String RightStr = "";
    private String LeftStr = "";
    private String select = "";
    private String links = "";
    private int sortInitGoodsType = 0;
    private List<JSONObject> colorNumberList = new ArrayList<>();
    private String currentModelName = "";
    private List<JSONObject> storeList = new ArrayList<>();
    private Set<SwipeListLayout> sets = new HashSet<>();
    Map<Integer, List<String>> map = new HashMap<>();
    private List<JSONObject> jsonList = new ArrayList<>();
    private String TYEMW = "";
    private int store_stockLimit = 0;
    private int pos = 0;
    private boolean mFriendStoreQueryFromUser = true;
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
    /**
     * Final, so the list object is fixed for the life of the instance; its contents are changed in
     * place, not by assigning a new list.
     */
    private final List<JSONObject> mReturnDestList = new ArrayList<>();
    private int mReturnDestId = 0;
    private String mReturnDestName = "";
    /**
     * Holds one of the ALLOT_DLG_* values.
     */
    private int mAllotDialogState = ALLOT_DLG_IDLE;
    /**
     * Final like mAllotStoreIds below. Both lists keep the same objects for the life of the
     * instance.
     */
    private final List<String> mAllotStoreNames = new ArrayList<>();
    private final List<Integer> mAllotStoreIds = new ArrayList<>();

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

    private void CheckIsMatching() {
        isMatching = getIntent().getBooleanExtra("matching", false);
        if (isMatching) {
            mat_status = getIntent().getStringExtra("status");
            optometryStr = getIntent().getStringExtra("optometry");
            // When no store_id extra is given, the goods queries fall back to the current store. The
            // value replaces mStoreId, which later getAllGoods calls in init also use.
            mStoreId = getIntent().getIntExtra("store_id", Application.getStoreId());
            findViewById(R.id.title_leiXings).setVisibility(View.GONE);
            mShopCart.setVisibility(View.GONE);
        }
    }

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
        goodsOrder = 0;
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

	private void initFlyDialog() {
		flyDialog = new SaleSphCylChecked(this, new SaleSphCylChecked.SaleSphChecks() {
			@Override
			public void onCheckSuccess(Object o, View v, String degree_cylR, String degree_cylL, String ADDR, String ADDL, boolean isCloseL, boolean isCloseR) {
				switch (v.getId()) {
					case R.id.btn_search://其他门店搜索
						JSONObject object = new JSONObject();
						try {
							// o must serialize to a JSON array whose items have stock_type,
							// stock_goodsId and degree_cyl. If any is missing, the whole search is
							// dropped.
							JSONArray array = new JSONArray(o.toString());
							JSONArray arrays = new JSONArray();
							for (int i = 0; i < array.length(); i++) {
								JSONObject arrayObject = new JSONObject();
								arrayObject.put("type", array.getJSONObject(i).getString("stock_type"));
								arrayObject.put("goods_id", array.getJSONObject(i).getString("stock_goodsId"));
								arrayObject.put("degree", array.getJSONObject(i).getString("degree_cyl"));
								arrays.put(arrayObject);
							}
							object.put("zd_id", mZdId);
							object.put("store_id", mStoreId);
							object.put("arr", arrays);
							mPresenter.findFriendStoreGoods(mZdId, mStoreId, arrays);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

					default:
						// A JSONException partway through is only printed. Rows handled before it
						// stay in the cart, and no other-store query is sent.
						try {
							JSONArray array = new JSONArray(o.toString());

							// Reset before parsing, because parseToLF picks right or left by
							// whether RightStr is still empty. A value left over from an earlier
							// pick would send the first row to the left eye.
							RightStr = "";
							LeftStr = "";
							if (isMatching) {
								//开始配镜
								for (int i = 0; i < array.length(); i++) {
									JSONObject object1 = array.getJSONObject(i);
									parseToLF(object1, degree_cylR, degree_cylL, ADDR, ADDL);
								}
								if (mat_status.equals("3")) {
									// One row with equal spheres fills only the right eye. The
									// left eye is built from a copy of that row, so the row in
									// array keeps its right-eye fields.
									if (!isCloseL && !isCloseR && array.length() == 1 && degree_cylR.equals(degree_cylL) && TextUtils.isEmpty(LeftStr)) {
										try {
											JSONObject LO = new JSONObject(array.getJSONObject(0).toString());
											LO.put("eye_status", "1");
											LO.put("degree_cyl", degree_cylL);
											LeftStr = LO.toString();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

								finishForMatching();
							} else {

								// Both eyes open gives "3", only the right eye closed gives "2",
								// only the left eye closed gives "1". When both are closed, the
								// earlier mat_status is kept.
								if (!isCloseL && !isCloseR) {
									mat_status = "3";
								} else if (!isCloseL && isCloseR) {
									mat_status = "2";
								} else if (isCloseL && !isCloseR) {
									mat_status = "1";
								}
								//选择配镜状态
								JSONArray arrays = new JSONArray();
								for (int i = 0; i < array.length(); i++) {
									JSONObject object1 = array.getJSONObject(i);
									parseToLF(object1, degree_cylR, degree_cylL, ADDR, ADDL);

									// Parsed after parseToLF, so the bean carries store_type,
									// eye_status and finalADD.
									GoodsBean mGoods = CreateGoodsBean.parseData(object1, goodsType, SaleSelectGoodsActivity.this);
									//判断门店是否限制本地库存
									if (1 == Application.getStore().getStore_allocation() && 1 == GoodsBean.localStockLimit()) {
										//如果限制本地库存
										//商品数量大于0 加到购物车，否则交给其他门店查询
										if (mGoods.getJson().getInt("numbers") > 0) {
											addInShopCart(mGoods, v);
										} else {
											JSONObject arrayObject = new JSONObject();
											try {
												arrayObject.put("goods_id", mGoods.getJson().getString("stock_goodsId"));
												arrayObject.put("type", mGoods.getJson().getString("stock_type"));
												arrayObject.put("degree", mGoods.getJson().getString("degree_cyl"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											arrays.put(arrayObject);
										}

									} else {
										//不限制本地库存 直接加到购物车
										addInShopCart(mGoods, v);
									}
								}
								if (mat_status.equals("3")) {
									// Same single-row, equal-sphere case as the matching branch.
									// The copied left-eye row follows the same stock rule as the
									// rows above.
									if (!isCloseL && !isCloseR && array.length() == 1 && degree_cylR.equals(degree_cylL)) {
										try {
											JSONObject LO = new JSONObject(array.getJSONObject(0).toString());
											LO.put("eye_status", "1");
											LO.put("degree_cyl", degree_cylL);
											GoodsBean mGoods = CreateGoodsBean.parseData(LO, goodsType, SaleSelectGoodsActivity.this);
											if (1 == Application.getStore().getStore_allocation() && 1 == GoodsBean.localStockLimit()) {
												if (mGoods.getJson().getInt("numbers") > 0) {
													addInShopCart(mGoods, v);
												} else {
													JSONObject arrayObject = new JSONObject();
													arrayObject.put("goods_id", mGoods.getJson().getString("stock_goodsId"));
													arrayObject.put("type", mGoods.getJson().getString("stock_type"));
													arrayObject.put("degree", mGoods.getJson().getString("degree_cyl"));
													arrays.put(arrayObject);
												}
											} else {
												addInShopCart(mGoods, v);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
								//库存不足的商品 到其他门店查询
								if (1 == Application.getStore().getStore_allocation()) {
									if (arrays.length() != 0) {
										mPresenter.findFriendStoreGoods(mZdId, mStoreId, arrays);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		});
	}

	/**
	 * Tags one lens row as right eye ("2") or left eye ("1") and stores it in RightStr or LeftStr,
	 * based on mat_status: "3" both eyes, "1" right only, "2" left only. mat_status must be
	 * non-null before this runs. A row whose degree_cyl matches neither sphere gets no eye_status,
	 * and neither string changes.
	 */
	protected void parseToLF(JSONObject object, String Rsph, String Lsph, String Rcyl, String Lcyl) {
		try {
			// Set on every row, whatever mat_status is.
			object.put("store_type", store_type);//商品来源
			//判断配镜状态
			if (mat_status.equals("3")) {
				//判断根据球柱镜判断左右
				if (Rsph.equals(Lsph)) {
					// With equal spheres, rows can't be told apart by degree, so the first row
					// goes right and the next goes left. This only works if RightStr was reset to
					// "" before the loop.
					if (RightStr.equals("")) {
						object.put("eye_status", "2");
						if (!TextUtils.isEmpty(Rcyl)) {
							object.put("finalADD", Rcyl);
						}
						RightStr = object.toString();
					} else {
						object.put("eye_status", "1");
						if (!TextUtils.isEmpty(Lcyl)) {
							object.put("finalADD", Lcyl);
						}
						LeftStr = object.toString();
					}
				} else {
					//判断参数球和商品的球相等
					if (object.getString("degree_cyl").equals(Rsph)) {
						//右眼
						object.put("eye_status", "2");
						if (!TextUtils.isEmpty(Rcyl)) {
							object.put("finalADD", Rcyl);
						}
						RightStr = object.toString();
					} else if (object.getString("degree_cyl").equals(Lsph)) {
						object.put("eye_status", "1");
						if (!TextUtils.isEmpty(Lcyl)) {
							object.put("finalADD", Lcyl);
						}
						LeftStr = object.toString();
					}
				}
			} else if (mat_status.equals("1")) {
				//只配右眼
				if (object.getString("degree_cyl").equals(Rsph)) {
					object.put("eye_status", "2");
					if (!TextUtils.isEmpty(Rcyl)) {
						object.put("finalADD", Rcyl);
					}
					RightStr = object.toString();
				}
			} else if (mat_status.equals("2")) {
				//只配左眼
				if (object.getString("degree_cyl").equals(Lsph)) {
					object.put("eye_status", "1");
					if (!TextUtils.isEmpty(Lcyl)) {
						object.put("finalADD", Lcyl);
					}
					LeftStr = object.toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置监听
	 */
	private void setOnCLickListener() {
		mBack.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		ll_brand.setOnClickListener(this);
		ll_index.setOnClickListener(this);
		mShopCart.setOnClickListener(this);
		clear_all.setOnClickListener(this);

		linear_zhekou.setOnClickListener(this);
		linear_yikoujia.setOnClickListener(this);

		btn_baosun.setOnClickListener(this);//报损
		btn_diaobo.setOnClickListener(this);//调拨

		mBtnGuaQi.setOnClickListener(this);//挂起
		btn_return.setOnClickListener(this);//返回
		btn_tuihuo.setOnClickListener(this);//退货
		ib_guaqi.setOnClickListener(this);
		btn_select.setOnClickListener(this);//选择
		mBtnMyStore.setOnClickListener(this);
		ib_select_lens_add.setOnClickListener(this);

		// The switch and its label may be absent from the layout, so both are null-checked.
		if (switchOnlyInStock != null) {
			switchOnlyInStock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					onOnlyInStockChanged(isChecked);
				}
			});
		}
		if (tvOnlyInStockLabel != null) {
			tvOnlyInStockLabel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (switchOnlyInStock != null) {
						// Toggling always changes the state, so the checked-change listener above
						// runs for label taps too.
						switchOnlyInStock.setChecked(!switchOnlyInStock.isChecked());
					}
				}
			});
		}
	}

    /**
     * One selectable filter dimension: the chip label, its kind, and the column it filters on.
     */
    private static final class FilterDim {
        final String label;
        /** 0=普通字段；1=价格分段 */
        final int kind;
        final String field;

        FilterDim(String label, int kind, String field) {
            this.label = label;
            this.kind = kind;
            this.field = field;
        }

        boolean isPrice() {
            return kind == 1;
        }
    }

	/**
	 * Only goodsType 1 to 7 set a label; any other value leaves the text unchanged.
	 */
	private void initView() {
		switch (goodsType) {
			case 1:
				mTvGoodsType.setText(R.string.jingPian);
				break;
			case 2:
				mTvGoodsType.setText(R.string.jingJia);
				break;
			case 3:
				mTvGoodsType.setText(R.string.taiYangYanJing);
				break;
			case 4:
				mTvGoodsType.setText(R.string.chengPinYanJing);
				break;
			case 5:
				mTvGoodsType.setText(R.string.yingXingYanJing);
				break;
			case 6:
				mTvGoodsType.setText(R.string.huLiYe);
				break;
			case 7:
				mTvGoodsType.setText(R.string.peiJian);
				break;
			default:
				break;
		}
	}

	/**
	 * 商品加入购物车
	 *
	 * @param json
	 */
	public void addGoodsToCart(String json, int num, View animationView) {
		// Only types 4 and 5 with num 4 do anything: they send degree_cyl, plus price if present
		// and non-empty, for stock_id. json must hold an integer stock_id and a degree_cyl, or
		// nothing is sent.
		switch (goodsType) {
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				if (4 == num) {
					try {
						JSONObject object = new JSONObject(json);
						int stock_id = object.getInt("stock_id");
						String price = StaticMethod.getNotEmptyKeyValue(object, "price", "");
						JSONObject mJson = new JSONObject();
						if (!TextUtils.isEmpty(price)) {
							mJson.put("price", price);
						}
						mJson.put("degree_cyl", object.getString("degree_cyl"));
						mPresenter.ruKuDegree(stock_id, mStoreId, goodsType, mJson, animationView);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 5:
				if (4 == num) {//可入库
					try {
						JSONObject object = new JSONObject(json);
						int stock_id = object.getInt("stock_id");
						String price = StaticMethod.getNotEmptyKeyValue(object, "price", "");
						JSONObject mJson = new JSONObject();
						if (!TextUtils.isEmpty(price)) {
							mJson.put("price", price);
						}
						mJson.put("degree_cyl", object.getString("degree_cyl"));
						mPresenter.ruKuDegree(stock_id, mStoreId, goodsType, mJson, animationView);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 6:
				break;
			case 7:
				break;
			default:
				break;
		}
	}

	public void jump(String str, int num) {
		// 88 fetches detail for any type before the switch. No case matches 88, so only
		// refreshSortChip follows.
		if (88 == num) {
			mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
		}
		switch (goodsType) {
			case 1:
				// num 1 opens the next level, and 2 queries the third level (index 3) or, for some
				// types, detail. 3 shows detail.
				if (1 == num) {
					enterLevel2(str);
				} else if (2 == num) {
					index = 3;
					JSONObject object = new JSONObject();
					try {
						// The brand filter is read from the brand label, so that label must
						// already hold the chosen brand.
						object.put("lens_brand", mTvGoodsBrand.getText().toString());
						object.put("lens_refractivity", str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// select is used as the expression aliased to name in the column list.
					mPresenter.getAllGoods(mStoreId, goodsType, "",
							select + " as name,stock_imgPath,lens_refractivity as nameOne,lens_model as nameTwo,stock_id,stock_type,price",
							"", object, index);
					mTvGoodsIndex.setText(str);
					ll_index.setVisibility(View.VISIBLE);
				} else if (3 == num) {
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				}
				break;
			case 2:
				if (1 == num) {
					index = 2;
					// The brand is kept in links so the type 4 and 5 second-level queries can
					// reuse it.
					links = str;
					JSONObject object = new JSONObject();
					try {
						object.put("gframe_brand", str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mPresenter.getAllGoods(mStoreId, goodsType, str,
							select + " as name,stock_imgPath,gframe_style as nameOne,stock_id,stock_type,gframe_model,colorNumber,price",
							"gframe_style", object, index);
					mTvGoodsBrand.setText(str);
				} else if (2 == num) {
					//查询详情
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				} else if (3 == num) {
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				}
				break;
			case 3:
				if (1 == num) {
					index = 2;
					links = str;
					mPresenter.getAllGoods(mStoreId, goodsType, str,
							select + " as name,stock_imgPath,sun_style as nameOne,stock_id,stock_type,o1,colorNumber,price",
							"sun_style", index);
					mTvGoodsBrand.setText(str);
				} else if (2 == num) {
					//查询详情
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				} else if (3 == num) {
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				}
				break;
			case 4:
				if (1 == num) {
					index = 2;
					links = str;
					mPresenter.getAllGoods(mStoreId, goodsType, str,
							select + " as name,stock_imgPath,presbyopic_style as nameOne,stock_type,price",
							"presbyopic_style", index);
					mTvGoodsBrand.setText(str);
				} else if (2 == num) {
					index = 3;
					JSONObject object = new JSONObject();
					try {
						object.put("presbyopic_style", str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Uses links from the earlier num 1 call, not str, which here is the style.
					mPresenter.getAllGoods(mStoreId, goodsType, links,
							select + " as name,stock_imgPath,presbyopic_style as nameOne,presbyopic_colorNumber as nameTwo,stock_id,stock_type,presbyopic_frameType,o1,price",
							"", object, index);
					mTvGoodsIndex.setText(str);
					ll_index.setVisibility(View.VISIBLE);
				} else if (3 == num) {
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				}
				break;
			case 5:
				if (1 == num) {
					index = 2;
					links = str;
					mPresenter.getAllGoods(mStoreId, goodsType, str,
							select + " as name,stock_imgPath,o1 as nameOne,stock_type,price",
							"o1", index);
					mTvGoodsBrand.setText(str);
				} else if (2 == num) {
					index = 3;
					JSONObject object = new JSONObject();
					try {
						object.put("o1", str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mPresenter.getAllGoods(mStoreId, goodsType, links,
							select + " as name,stock_imgPath,o1 as nameOne,contact_model as nameTwo,stock_id,stock_type,contact_packingType,price",
							"", object, index);
					mTvGoodsIndex.setText(str);
					ll_index.setVisibility(View.VISIBLE);
				} else if (3 == num) {
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				}
				break;
			case 6:
				if (1 == num) {
					index = 2;
					links = str;
					JSONObject object = new JSONObject();
					try {
						object.put("caresolution_brand", str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// sum(numbers) with grouping by rule and model_code gives one row per model,
					// carrying its total quantity.
					mPresenter.getAllGoods(mStoreId, goodsType, "",
							select + " as name,stock_imgPath,sum(numbers) as num,o1 as nameOne,caresolution_rule as nameTwo,stock_id,a.model_code,price",
							"caresolution_rule,model_code", object, index);
					mTvGoodsBrand.setText(str);
				} else if (2 == num) {
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				}
				break;
			case 7:
				if (1 == num) {
					index = 2;
					links = str;
					JSONObject object = new JSONObject();
					try {
						object.put("accessory_brand", str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mPresenter.getAllGoods(mStoreId, goodsType, "",
							select + " as name,stock_imgPath,sum(numbers) as num,category as nameOne,accessory_model as nameTwo,stock_id,a.model_code,price",
							"accessory_model,model_code", object, index);
					mTvGoodsBrand.setText(str);
				} else if (2 == num) {
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				}
				break;
			default:
				break;
		}
		refreshSortChip();
	}

	/**
	 * 是否走新流程（品类 1~7）
	 *
	 * @return 新流程
	 */
	public boolean isNewFlow() {
		// True exactly for goodsType 1 to 7.
		return 1 == goodsType
				|| 2 == goodsType
				|| 3 == goodsType
				|| 4 == goodsType
				|| 5 == goodsType
				|| 6 == goodsType
				|| 7 == goodsType;
	}

	/**
	 * 品类 4 走二级流程。
	 */
	public boolean isTwoLevelFlow() {
		return 4 == goodsType;
	}

	/**
	 * 品类的规格字段：4=presbyopic_colorNumber 5=contact_packingType
	 * 6=caresolution_rule 7=minicategory 其余=o1。
	 */
	private String getSpecField() {
		// Types 1, 2, 3 and any unknown type fall back to o1.
		switch (goodsType) {
			case 4:
				return "presbyopic_colorNumber";
			case 5:
				return "contact_packingType";
			case 6:
				return "caresolution_rule";
			case 7:
				return "minicategory";
			default:
				return "o1";
		}
	}

	private String getBrandField() {
		// Type 1 and any unknown type fall back to lens_brand.
		switch (goodsType) {
			case 2:
				return "gframe_brand";
			case 3:
				return "sun_brand";
			case 4:
				return "presbyopic_brand";
			case 5:
				return "contact_brand";
			case 6:
				return "caresolution_brand";
			case 7:
				return "accessory_brand";
			default:
				return "lens_brand";
		}
	}

	/** 当前筛选维度对应的字段；价格维度或序号越界时为空串。 */
	private String getAttrField() {
		List<FilterDim> dims = getFilterDims(goodsType);
		// An out-of-range filterMode also gives "", the same as price; use isPriceMode to tell
		// them apart.
		if (filterMode < 0 || filterMode >= dims.size()) return "";
		FilterDim d = dims.get(filterMode);
		return d.isPrice() ? "" : d.field;
	}

	/** 筛选模式序号是否为「价格」模式。 */
	private boolean isPriceMode() {
		List<FilterDim> dims = getFilterDims(goodsType);
		if (filterMode < 0 || filterMode >= dims.size()) return false;
		return dims.get(filterMode).isPrice();
	}

	private String getModelField() {
		// Type 1 and any unknown type fall back to lens_model.
		switch (goodsType) {
			case 2:
				return "gframe_style";
			case 3:
				return "sun_style";
			case 4:
				return "presbyopic_style";
			case 5:
				return "contact_model";
			case 6:
				return "caresolution_model";
			case 7:
				return "accessory_model";
			default:
				return "lens_model";
		}
	}

    private String getColorField() {
        switch (goodsType) {
            case 1:
                return "lens_model";
            case 4:
                return "presbyopic_style";
            case 5:
                return "contact_model";
            case 6:
                return "caresolution_model";
            case 7:
                return "accessory_model";
            default:
                return "colorNumber";
        }
    }

    private String getPriceRangeByValue(String value) {
        if (value == null) {
            return "";
        }
        // Prefix match, so a label with trailing text still maps, e.g. "200-500元" gives "200,500".
        if (value.startsWith("0-200")) {
            return "0,200";
        }
        if (value.startsWith("200-500")) {
            return "200,500";
        }
        if (value.startsWith("500-1000")) {
            return "500,1000";
        }
        // Any other non-null value, including an empty string, falls through to the open-ended
        // "1000," range.
        return "1000,";
    }

    private void loadBrandList() {
        // Level must be set before refreshSortChip, which reads index to decide the chip's state.
        index = 1;
        refreshSortChip();
        mListOne.clear();
        // Registers the just-cleared list as the level 1 source; the trailing 1 in the request
        // tags the result for this level.
        mMap.put(1, mListOne);
        try {
            JSONObject object = new JSONObject();
            object.put("sumNumbers", "1");
            if (onlyInStock) {
                object.put("onlyInStock", "1");
            }
            mPresenter.getAllGoods(mStoreId, goodsType, "", select + " as name,stock_imgPath", select, object
                    , sortMode, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void enterLevel2(String brand) {
        // Null becomes "" so later requests never carry a null brand value.
        currentBrand = brand == null ? "" : brand;
        mTvGoodsBrand.setText(currentBrand);
        // Set before refreshFilterBar, which shows the filter bar only while index is 2 or less.
        index = 2;
        mListTwo.clear();
        mMap.put(2, mListTwo);
        ll_brand.setVisibility(View.VISIBLE);
        ll_index.setVisibility(View.GONE);
        refreshFilterBar();
        if (isTwoLevelFlow()) {
            loadModelSpecList();
        } else {
            loadAttrList();
        }
    }

    /** 商品二级：型号归集（规类→型号）→ 库存 */
    private void loadModelSpecList() {
        mListTwo.clear();
        try {
            JSONObject object = new JSONObject();
            object.put(getBrandField(), currentBrand);
            object.put("sumNumbers", "1");
            if (onlyInStock) {
                object.put("onlyInStock", "1");
            }
            String modelField = getModelField();
            String specField = getSpecField();
            // The spec column is aliased as nameTwo; openModelSpecStock reads it back from the
            // tapped row.
            mPresenter.getAllGoods(mStoreId, goodsType, "", modelField + " as name, "
                    + specField + " as nameTwo, stock_imgPath", modelField + "," + specField
                    , object, sortMode, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 二级点「型号」：弹型号库存 */
    public void openModelSpecStock(JSONObject item) {
        if (item == null) {
            return;
        }
        // Keeps the spec from this row so the stock query filters on it together with the model
        // name.
        currentAttrValue = StaticMethod.getNotEmptyKeyValue(item, "nameTwo", "");
        // 4 and 7 each have their own stock request; every other type uses the contact request.
        if (4 == goodsType) {
            openPresbyopicModelStock(item);
        } else if (7 == goodsType) {
            openAccessoryModelStock(item);
        } else {
            openContactModelStock(item);
        }
    }

    private void loadAttrList() {
        mListTwo.clear();
        try {
            JSONObject object = new JSONObject();
            object.put(getBrandField(), currentBrand);
            // Price mode asks for price segments instead of per-value counts and groups on select
            // instead of the attribute field.
            if (isPriceMode()) {
                object.put("priceSeg", "1");
            } else {
                object.put("sumNumbers", "1");
            }
            if (onlyInStock) {
                object.put("onlyInStock", "1");
            }
            if (isPriceMode()) {
                mPresenter.getAllGoods(mStoreId, goodsType, "", select + " as name", select
                        , object, sortMode, 2);
            } else {
                mPresenter.getAllGoods(mStoreId, goodsType, "",
                        getAttrField() + " as name,stock_imgPath", getAttrField()
                        , object, sortMode, 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void enterLevel3(String attrValue) {
        currentAttrValue = attrValue == null ? "" : attrValue;
        // Only price mode refreshes currentPriceRange; otherwise the old value stays, and
        // setFilterMode is what clears it.
        if (isPriceMode()) {
            currentPriceRange = getPriceRangeByValue(currentAttrValue);
        }
        mTvGoodsIndex.setText(currentAttrValue);
        // Set before refreshFilterBar so the filter bar is hidden at level 3.
        index = 3;
        mListThree.clear();
        mMap.put(3, mListThree);
        ll_index.setVisibility(View.VISIBLE);
        refreshFilterBar();
        loadProductList();
    }

    private void loadProductList() {
        try {
            JSONObject object = new JSONObject();
            object.put(getBrandField(), currentBrand);
            // Price mode filters by the "low,high" range from getPriceRangeByValue; other modes
            // filter by the selected attribute value.
            if (isPriceMode()) {
                object.put("priceRange", currentPriceRange);
            } else {
                object.put(getAttrField(), currentAttrValue);
            }
            if (onlyInStock) {
                object.put("onlyInStock", "1");
            }
            // Types 2 to 7 all end here with a model-grouped list and counts; only type 1 goes on
            // to the detailed column list.
            if (2 == goodsType || 3 == goodsType || 4 == goodsType || 5 == goodsType
                    || 6 == goodsType || 7 == goodsType) {
                object.put("sumNumbers", "1");
                mPresenter.getAllGoods(mStoreId, goodsType, "", getModelField()
                        + " as name,stock_imgPath", getModelField(), object, sortMode, 3);
                return;
            }
            String name;
            if (1 == goodsType) {
                name = "lens_brand as name,stock_imgPath,lens_refractivity as nameOne,lens_model as nameTwo,"
                        + "o1,lens_surface,stock_id,stock_type,price";
            } else if (2 == goodsType) {
                name = "gframe_brand as name,stock_imgPath,gframe_style as nameOne,gframe_model as nameTwo,"
                        + "gframe_material,gframe_colorNumber,colorNumber,stock_id,stock_type,price";
            } else {
                name = "sun_brand as name,stock_imgPath,sun_style as nameOne,sun_model as nameTwo,sun_material,"
                        + "sun_colorNumber,colorNumber,stock_id,stock_type,price";
            }
            // An empty group-by means one row per stock item, not an aggregate.
            mPresenter.getAllGoods(mStoreId, goodsType, "", name, "", object, sortMode, 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 隐形眼镜及其余类型：按型号开库存弹窗 */
    public void openContactModelStock(JSONObject item) {
        if (item == null) {
            return;
        }
        currentModelName = StaticMethod.getNotEmptyKeyValue(item, "name", "");
        // Stays empty in price mode, so no spec column is sent and currentAttrValue holds a price
        // label.
        String spec = "";
        if (!isPriceMode()) {
            spec = isTwoLevelFlow() ? getSpecField() : getAttrField();
        }
        mPresenter.getContactModelStock(mStoreId, mZdId, goodsType, currentBrand, spec
                , currentAttrValue, currentModelName);
    }

    /** 库存表中选择某一行加入购物车 */
    public void addContactStockRowToCart(String jsonRow, View view) {
        try {
            JSONObject row = new JSONObject(jsonRow);
            // A single selected code is wrapped as a one-element "unicodearray"; an empty code
            // leaves the row unchanged.
            if (row.has("selected_unicode")) {
                String unicode = row.optString("selected_unicode", "");
                if (!TextUtils.isEmpty(unicode)) {
                    JSONArray arr = new JSONArray();
                    arr.put(unicode);
                    row.put("unicodearray", arr);
                }
            }
            addInShopCart(CreateGoodsBean.parseData(row, goodsType, this), view);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 老花眼：按型号开库存弹窗 */
    public void openPresbyopicModelStock(JSONObject item) {
        if (item == null) {
            return;
        }
        currentModelName = StaticMethod.getNotEmptyKeyValue(item, "name", "");
        String spec = "";
        if (!isPriceMode()) {
            spec = isTwoLevelFlow() ? getSpecField() : getAttrField();
        }
        mPresenter.getPresbyopicModelStock(mStoreId, mZdId, goodsType, currentBrand, spec
                , currentAttrValue, currentModelName);
    }

    /** 配件(7)：按型号开库存弹窗 */
    public void openAccessoryModelStock(JSONObject item) {
        if (item == null) {
            return;
        }
        currentModelName = StaticMethod.getNotEmptyKeyValue(item, "name", "");
        String spec = "";
        if (!isPriceMode()) {
            spec = isTwoLevelFlow() ? getSpecField() : getAttrField();
        }
        mPresenter.getAccessoryModelStock(mStoreId, mZdId, goodsType, currentBrand, spec
                , currentAttrValue, currentModelName);
    }

    /** 按商品类型返回可选的筛选维度 */
    private List<FilterDim> getFilterDims(int goodsType) {
        List<FilterDim> dims = new ArrayList<>();
        switch (goodsType) {
            case 1:
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.zheSheLv), 0, "lens_refractivity"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.moCeng), 0, "lens_colorFilm"));
                break;
            case 2:
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.guiLei), 0, "gframe_model"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.jiaGe), 1, ""));
                break;
            case 3:
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.guiLei), 0, "sun_material"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.jiaGe), 1, ""));
                break;
            case 4:
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.guiLei), 0, "o1"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.seHao), 0, "presbyopic_colorNumber"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.jingJiaLeiXing), 0, "presbyopic_frameType"));
                break;
            case 5:
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.guiLei), 0, "o1"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.zhouQi), 0, "contact_usetime"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.xingHao), 0, "contact_model"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.baoZhuangLeiXing), 0, "contact_packingType"));
                break;
            case 6:
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.guiLei), 0, "o1"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.guiGe), 0, "caresolution_rule"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.xingHao), 0, "caresolution_model"));
                break;
            case 7:
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.pinLei), 0, "category"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.xingHao), 0, "accessory_model"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.ziLei), 0, "minicategory"));
                break;
            default:
                break;
        }
        return dims;
    }

    /** 切换到下一个筛选维度 */
    public void switchFilterMode() {
        List<FilterDim> dims = getFilterDims(goodsType);
        // Guards the modulo below against division by zero.
        if (dims.isEmpty()) {
            return;
        }
        // Wraps round, e.g. with 3 dimensions mode 2 goes to 0.
        setFilterMode((filterMode + 1) % dims.size());
    }

    /** 新版流程前两级显示筛选区，第 3 级隐藏 */
    private void refreshFilterBar() {
        // Filters apply to levels 1 and 2 only; level 3 lists the items themselves.
        boolean show = isNewFlow() && index <= 2;
        if (llFilterBar != null) {
            llFilterBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (show) {
            buildFilterTabs();
        }
        refreshSortChip();
    }

    private void initNewFlowViews() {
        llFilterBar = (LinearLayout) findViewById(R.id.ll_filter_bar);
        llFilterTabs = (LinearLayout) findViewById(R.id.ll_filter_tabs);
        switchOnlyInStock = (SwitchCompat) findViewById(R.id.switch_only_in_stock);
        tvOnlyInStockLabel = (TextView) findViewById(R.id.tv_only_in_stock_label);
        tvSort = (TextView) findViewById(R.id.tv_sort);
        if (tvSort != null) {
            tvSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSortDropdown(v);
                }
            });
        }
        // Must run before the first chip refresh so sortMode holds the type's default.
        syncSortModeForType();

        View filterArrow = findViewById(R.id.tv_filter_arrow);
        if (filterArrow != null) {
            filterArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterDropdown(v);
                }
            });
        }

        // Starts each type on its first dimension with the type's default stock switch, and the
        // switch is set to match.
        filterMode = 0;
        onlyInStock = defaultOnlyInStock(goodsType);
        if (switchOnlyInStock != null) {
            switchOnlyInStock.setChecked(onlyInStock);
        }
        refreshFilterBar();
        // Builds the tabs even when refreshFilterBar hid the bar and skipped building them.
        buildFilterTabs();
    }

    /** 按筛选维度生成胶囊标签 */
    private void buildFilterTabs() {
        if (llFilterTabs == null) {
            return;
        }
        List<FilterDim> dims = getFilterDims(goodsType);
        // Clears earlier chips so rebuilding after a type change doesn't duplicate them.
        llFilterTabs.removeAllViews();
        View tvFilterArrow = findViewById(R.id.tv_filter_arrow);
        if (tvFilterArrow != null) {
            // The dropdown arrow only makes sense with more than one dimension to choose from.
            tvFilterArrow.setVisibility(dims.size() > 1 ? View.VISIBLE : View.GONE);
        }
        if (dims.isEmpty()) {
            llFilterTabs.setVisibility(View.GONE);
            return;
        }
        llFilterTabs.setVisibility(View.VISIBLE);
        for (int i = 0; i < dims.size(); i++) {
            TextView chip = new TextView(this);
            chip.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) getResources().getDimension(R.dimen.x56)));
            chip.setBackgroundResource(R.drawable.bg_filter_chip);
            chip.setPadding((int) getResources().getDimension(R.dimen.x22), 0
                    , (int) getResources().getDimension(R.dimen.x22), 0);
            chip.setText(dims.get(i).label);
            chip.setTextColor(0xFFFFFFFF);
            // getDimension already returns pixels, so the size is applied as PX, not SP.
            chip.setTextSize(TypedValue.COMPLEX_UNIT_PX
                    , getResources().getDimension(R.dimen.x24));
            chip.setTypeface(null, Typeface.BOLD);
            // The position is read back in the click handler to select this dimension.
            chip.setTag(Integer.valueOf(i));
            // Only chips after the first get a left margin, so the row starts flush.
            if (i > 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) chip.getLayoutParams();
                lp.leftMargin = (int) getResources().getDimension(R.dimen.x16);
            }
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    setFilterMode(pos);
                }
            });
            llFilterTabs.addView(chip);
        }
        updateFilterTabSelected();
    }

    /** 切换筛选维度：清空已选值，二级及以下时重新拉取二级列表 */
    private void setFilterMode(int pos) {
        filterMode = pos;
        // Values chosen under the old dimension don't apply to the new one, so both are cleared.
        currentAttrValue = "";
        currentPriceRange = "";
        updateFilterTabSelected();
        // At level 2 or 3 the view drops back to level 2 and reloads the values for the new
        // dimension; at level 1 only the mode changes.
        if (index >= 2) {
            index = 2;
            mListTwo.clear();
            loadAttrList();
        }
        refreshSortChip();
    }

    /** 筛选下拉：点 ▼ 弹出可选维度 */
    private void showFilterDropdown(View anchor) {
        final List<FilterDim> dims = getFilterDims(goodsType);
        if (dims.isEmpty()) {
            return;
        }
        // Refilled in place because the adapter holds this same list; replacing it would leave the
        // adapter showing stale names.
        filterDimNames.clear();
        for (FilterDim dim : dims) {
            filterDimNames.add(dim.label);
        }
        // The popup, adapter and listener are created once and reused; later calls only refresh
        // the data.
        if (filterPopWindow == null) {
            filterPopWindow = new SpinerPopWindow(this);
            filterPopWindow.ListViewBackground(R.drawable.bg_pop);
            filterDimAdapter = new SpinerAdapter(this, filterDimNames, true);
            filterPopWindow.setItemListener(new SpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    setFilterMode(pos);
                }
            });
            filterPopWindow.setAdatper(filterDimAdapter);
        } else {
            filterDimAdapter.notifyDataSetChanged();
        }
        filterPopWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.y300));
        filterPopWindow.setHeight(dropdownHeight(filterDimNames.size()));
        // Avoids a second show call while the popup is already open.
        if (!filterPopWindow.isShowing()) {
            filterPopWindow.showAsDropDown(anchor);
        }
    }

    // ==================== 排序下拉 ====================

    private String defaultSortMode(int goodsType) {
        return supportsSalesSort(goodsType) ? "sales" : "";
    }

    private void syncSortModeForType() {
        // Resets sortMode only when the goods type changes, so a user's choice persists within one
        // type. The stored type starts at the int default 0, so the first call sets the default.
        if (sortInitGoodsType != goodsType) {
            sortInitGoodsType = goodsType;
            sortMode = defaultSortMode(goodsType);
        }
        refreshSortChip();
    }

    /** 刷新排序标签；index 为 88 时隐藏，价格分段时不可点 */
    private void refreshSortChip() {
        if (tvSort == null) {
            return;
        }
        // Level 88 has no sort chip at all.
        if (index == 88) {
            tvSort.setVisibility(View.GONE);
            return;
        }
        tvSort.setVisibility(View.VISIBLE);
        // At level 2 in price mode the rows are fixed price segments, so sorting is shown but
        // disabled.
        if (isPriceMode() && index == 2) {
            tvSort.setText("排序：价格分段");
            tvSort.setEnabled(false);
            tvSort.setAlpha(0.6f);
            return;
        }
        tvSort.setEnabled(true);
        tvSort.setAlpha(1f);
        if ("sales".equals(sortMode)) {
            tvSort.setText("排序：按销量");
        } else if ("az".equals(sortMode)) {
            tvSort.setText("排序：型号 A-Z");
        } else {
            tvSort.setText("排序：默认");
        }
    }

    /** 按商品类型构建排序选项 */
    private void buildSortOptions() {
        // Labels and values are parallel lists; a popup position indexes both. "" means server
        // default order.
        sortOptionLabels.clear();
        sortOptionValues.clear();
        if (!supportsSalesSort(goodsType)) {
            sortOptionLabels.add("默认");
            sortOptionValues.add("");
            sortOptionLabels.add("按型号 A-Z");
            sortOptionValues.add("az");
        } else {
            sortOptionLabels.add("按销量");
            sortOptionValues.add("sales");
            sortOptionLabels.add("按型号 A-Z");
            sortOptionValues.add("az");
            sortOptionLabels.add("默认原序");
            sortOptionValues.add("");
        }
    }

    private void dismissAllPopups() {
        if (typePopWindow != null && typePopWindow.isShowing()) {
            typePopWindow.dismiss();
        }
        if (filterPopWindow != null && filterPopWindow.isShowing()) {
            filterPopWindow.dismiss();
        }
        if (sortPopWindow != null && sortPopWindow.isShowing()) {
            sortPopWindow.dismiss();
        }
        if (mSpinnerPopWindow != null && mSpinnerPopWindow.isShowing()) {
            mSpinnerPopWindow.dismiss();
        }
    }

    /** 排序下拉：选项为按类型可选排序，选中后刷新当前级列表 */
    private void showSortDropdown(View anchor) {
        // Rebuilt on every open because the options depend on the current goodsType.
        buildSortOptions();
        if (sortPopWindow == null) {
            sortPopWindow = new SpinerPopWindow(this);
            sortPopWindow.ListViewBackground(R.drawable.bg_pop);
            sortPopAdapter = new SpinerAdapter(this, sortOptionLabels, true);
            sortPopWindow.setItemListener(new SpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    // Guards against a position beyond the current options after a rebuild.
                    if (pos >= 0 && pos < sortOptionValues.size()) {
                        setSortMode(sortOptionValues.get(pos));
                    }
                }
            });
            sortPopWindow.setAdatper(sortPopAdapter);
        } else {
            sortPopAdapter.notifyDataSetChanged();
        }
        sortPopWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.y300));
        sortPopWindow.setHeight(dropdownHeight(sortOptionLabels.size()));
        if (!sortPopWindow.isShowing()) {
            sortPopWindow.showAsDropDown(anchor);
        }
    }

    private void setSortMode(String sortMode) {
        // Null is treated as default order so the equality check below stays safe.
        if (sortMode == null) {
            sortMode = "";
        }
        // Reselecting the current mode does not trigger a reload.
        if (sortMode.equals(this.sortMode)) {
            return;
        }
        this.sortMode = sortMode;
        refreshSortChip();
        reloadCurrentLevel();
    }

    private void reloadCurrentLevel() {
        switch (index) {
            case 3:
                mListThree.clear();
                loadProductList();
                break;
            case 2:
                if (isTwoLevelFlow()) {
                    loadModelSpecList();
                } else {
                    loadAttrList();
                }
                break;
            case 1:
                loadBrandList();
                break;
            case 88:
                try {
                    LoadData(et1 == null ? "" : et1.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                loadBrandList();
                break;
        }
    }

    private void updateFilterTabSelected() {
        if (llFilterTabs == null) {
            return;
        }
        for (int i = 0; i < llFilterTabs.getChildCount(); i++) {
            View child = llFilterTabs.getChildAt(i);
            if (!(child instanceof TextView)) {
                continue;
            }
            TextView tab = (TextView) child;
            boolean selected = (int) tab.getTag() == filterMode;
            tab.setBackgroundResource(selected ? R.drawable.bg_filter_chip_selected : R.drawable.bg_filter_chip);
            tab.setTextColor(selected ? Color.parseColor("#31a3e1") : Color.WHITE);
        }
    }

    public void onOnlyInStockChanged(boolean checked) {
        this.onlyInStock = checked;
        reloadCurrentLevel();
    }

    public void showColorNumberPop(JSONObject model) {
        try {
            JSONObject fieldObject = new JSONObject();
            fieldObject.put(getBrandField(), currentBrand);
            if (isPriceMode()) {
                fieldObject.put("priceRange", currentPriceRange);
            } else {
                fieldObject.put(getAttrField(), currentAttrValue);
            }
            currentModelName = StaticMethod.getNotEmptyKeyValue(model, "name", "");
            fieldObject.put(getModelField(), currentModelName);
            String queryStr;
            switch (goodsType) {
                case 1:
                    queryStr = "lens_brand as name,lens_refractivity as nameOne,lens_model as nameTwo,o1,lens_surface,stock_id,stock_type,price";
                    break;
                case 2:
                    queryStr = "gframe_brand as gframe_brand,gframe_style,gframe_model,colorNumber,stock_id,stock_type,stock_goodsId,stock_storeId,numbers,stock_imgPath,stock_warning,model_code,o1,gframe_material,orderPrice,price";
                    break;
                default:
                    queryStr = "sun_brand as sun_brand,sun_style,sun_model,colorNumber,stock_id,stock_type,stock_goodsId,stock_storeId,numbers,stock_imgPath,stock_warning,model_code,o1,sun_material,orderPrice,price";
                    break;
            }
            mPresenter.getAllGoods(mStoreId, goodsType, "", queryStr, "", fieldObject, 99);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showColorSelectionDialog(String nameToField) {
        if (colorNumberList == null || colorNumberList.isEmpty()) {
            toast(ResourcesUtils.getString(R.string.zanWuShuJv));
            return;
        }
        if (colorSelectionDialog != null && colorSelectionDialog.isShowing()) {
            colorSelectionDialog.dismiss();
        }
        if (TextUtils.isEmpty(nameToField)) {
            nameToField = "colorNumber";
        }
        String headerName = currentBrand
                + (TextUtils.isEmpty(currentAttrValue) ? "" : " · " + currentAttrValue)
                + (TextUtils.isEmpty(currentModelName) ? "" : " · " + currentModelName);
        String attrKey = getAttrField();
        String modelKey = getModelField();
        // fields that the dialog expects as strings, per goods type
        String[] typeFields;
        if (2 == goodsType) {
            typeFields = new String[]{"gframe_brand", "gframe_style", "gframe_material"};
        } else if (3 == goodsType) {
            typeFields = new String[]{"sun_brand", "sun_style", "sun_material"};
        } else if (6 == goodsType) {
            typeFields = new String[]{"caresolution_brand", "caresolution_model", "caresolution_material"};
        } else if (7 == goodsType) {
            typeFields = new String[]{"accessory_brand", "accessory_model", "accessory_material"};
        } else {
            typeFields = new String[0];
        }
        try {
            for (JSONObject item : colorNumberList) {
                if (!(item.opt(nameToField) instanceof String)) {
                    item.put(nameToField, StaticMethod.getNotEmptyKeyValue(item, nameToField, ""));
                }
                for (String typeFlag : typeFields) {
                    if (!(item.opt(typeFlag) instanceof String)) {
                        item.put(typeFlag, StaticMethod.getNotEmptyKeyValue(item, typeFlag, ""));
                    }
                }
                if (TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(item, nameToField, ""))) {
                    item.put("nameTwo", StaticMethod.getNotEmptyKeyValue(item, attrKey, ""));
                    item.put("nameOne", StaticMethod.getNotEmptyKeyValue(item, modelKey, ""));
                }
                // local stock uses the local limit, stock of other stores uses store_stockLimit
                item.put("store_stockLimit",
                        item.optInt("stock_storeId", Application.getStoreId().intValue()) == Application.getStoreId().intValue()
                                ? GoodsBean.localStockLimit() : store_stockLimit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        colorSelectionDialog = new ColorSelectionDialog(this, "选择色号", headerName);
        colorSelectionDialog.setData(colorNumberList, nameToField);
        colorSelectionDialog.setCallback(new ColorSelectionDialog.Callback() {
            @Override
            public void onConfirm(JSONObject item, ArrayList<String> unicodeCodes) {
                confirmColorSelection(item, unicodeCodes);
            }

            @Override
            public void onUnicodeExpand(JSONObject item, int colorPos) {
                String stockId = StaticMethod.getNotEmptyKeyValue(item, "stock_id", "");
                if (TextUtils.isEmpty(stockId)) {
                    return;
                }
                mPresenter.getUnicodeList(mStoreId, goodsType, stockId);
            }
        });
        colorSelectionDialog.show();
    }

    private void confirmColorSelection(JSONObject item, ArrayList<String> unicodeCodes) {
        if (item == null) return;
        int counts = item.optInt("numbers", 0);
        try {
            JSONObject param = new JSONObject(item.toString());
            param.put("stock_type", goodsType);
            param.put("counts", counts);
            if (unicodeCodes != null && !unicodeCodes.isEmpty()) {
                JSONArray arr = new JSONArray();
                for (String code : unicodeCodes) {
                    arr.put(code);
                }
                param.put("unicodearray", arr);
            }
            if (isMatching) {
                if (counts <= 0 && goodsType != 1 && goodsType != 7 && GoodsBean.stockLimitOn(param)) {
                    toast(getString(R.string.kuCunBuZu_));
                    return;
                }
                param.put("store_type", store_type);
                JJstr = param.toString();
                finishForMatching();
            } else {
                View_pad_store localStore = Application.getStore();
                Integer storeAllocation = localStore != null ? localStore.getStore_allocation() : null;
                if (counts <= 0 && GoodsBean.localStockLimit() == 1 && storeAllocation != null && storeAllocation == 1) {
                    mFriendStoreQueryFromUser = false;
                    JSONArray arr = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("goods_id", StaticMethod.getNotEmptyKeyValue(item, "stock_goodsId", ""));
                    obj.put("type", String.valueOf(goodsType));
                    obj.put("degree", StaticMethod.getNotEmptyKeyValue(item, "colorNumber", ""));
                    arr.put(obj);
                    mPresenter.findFriendStoreGoods(mZdId, mStoreId, arr);
                } else {
                    GoodsBean bean = CreateGoodsBean.parseData(param, goodsType, this);
                    addInShopCart(bean, findViewById(R.id.ll_select_goods));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onChangeUserInfo(String barCode) {
        getWindow().getDecorView().clearFocus();
        if (!TextUtils.isEmpty(barCode)) {
            String type = barCode;
            int charIndex = barCode.indexOf("?");
            if (charIndex >= 0) {
                type = barCode.substring(0, charIndex + 1);
            }
            if (barCode.contains("?id=") || (barCode.contains("ty") && barCode.length() == 41) || (!barCode.contains("?") && barCode.contains("id=") && barCode.length() >= 33)) {
                mPresenter.getOrderBySaoEWM(barCode, type);
            }
        }
    }

    @Override
    public void showFriends(String data) {
        try {
            JSONArray storefriend = new JSONObject(data).getJSONArray("storefriend");
            JSONArray array = new JSONArray();
            for (int i = 0; i < storefriend.length(); i++) {
                JSONObject obj = storefriend.getJSONObject(i);
                String sts_groupname = obj.getString("sts_groupname");
                if (TextUtils.isEmpty(sts_groupname)) {
                    obj.put("sts_groupname", context.getResources().getString(R.string.moRenFenZu));
                }
                array.put(obj);
            }
            List<JSONObject> otherList = ChaiFenx.groupByFileds(array, "sts_groupname", ",", "");
            mFriendList.addAll(otherList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (friendAdapter != null) {
            friendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showReturnDestOptions(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONArray dataArr = new JSONObject(data).optJSONArray("data");
            mReturnDestList.clear();
            mReturnDestId = 0;
            mReturnDestName = "";
            Integer localStoreId = Application.getStoreId();
            int ownStoreId = localStoreId == null ? 0 : localStoreId;
            if (dataArr != null) {
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject dest = dataArr.optJSONObject(i);
                    if (dest != null && dest.optInt("store_id", 0) > 0
                            && (ownStoreId <= 0 || dest.optInt("store_id", 0) != ownStoreId)) {
                        mReturnDestList.add(dest);
                    }
                }
            }
            // prefer the first level-1 store, otherwise take the first one
            JSONObject selected = null;
            for (JSONObject dest : mReturnDestList) {
                if (dest.optInt("level", 1) == 1) {
                    selected = dest;
                    break;
                }
            }
            if (selected == null && !mReturnDestList.isEmpty()) {
                selected = mReturnDestList.get(0);
            }
            if (selected != null) {
                mReturnDestId = selected.optInt("store_id", 0);
                mReturnDestName = selected.optString("store_name", "");
            }
        } catch (JSONException e) {
            mReturnDestList.clear();
            mReturnDestId = 0;
            mReturnDestName = "";
            e.printStackTrace();
        }
    }

    @Override
    public void getAllGoodsSuccess(String data, int flag) {
        if (1 == flag) {
            if (isNewFlow()) {
                LinkedHashSet<String> dedup = new LinkedHashSet<>();
                try {
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        String name = item.optString("name", "").trim();
                        if (!TextUtils.isEmpty(name) && !dedup.contains(name)) {
                            dedup.add(name);
                            mListOne.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        mListOne.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mMap.put(1, mListOne);
            mSaleSelectGoodsAdapter.notifyDataSetChanged();
        } else if (2 == flag) {
            mListTwo.clear();
            Set<String> set = new LinkedHashSet<>();
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String name = item.optString("name", "").trim();
                    String typeKey = name + "\u0000" + item.optString("nameTwo", "").trim();
                    if (TextUtils.isEmpty(name) || set.contains(typeKey)) {
                        continue;
                    }
                    set.add(typeKey);
                    mListTwo.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMap.put(2, mListTwo);
            ll_brand.setVisibility(View.VISIBLE);
            mSaleSelectGoodsAdapter.notifyDataSetChanged();
        } else if (3 == flag) {
            mListThree.clear();
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    mListThree.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMap.put(3, mListThree);
            ll_brand.setVisibility(View.VISIBLE);
            mSaleSelectGoodsAdapter.notifyDataSetChanged();
        } else if (99 == flag) {
            colorNumberList.clear();
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    colorNumberList.add(array.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showColorSelectionDialog("colorNumber");
        }
    }

    @Override
    public void getAllGoodsError(String msg) {
        toast(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
    }

    @Override
    public void onUnicodeListSuccess(String stockId, List<String> uniqueList) {
        if (colorSelectionDialog != null && colorSelectionDialog.isShowing()) {
            colorSelectionDialog.setUnicodeData(stockId, uniqueList);
        }
        if (isFinishing() || mListContact == null || mContactAndPresbyopicAdapter == null) {
            return;
        }
        boolean changed = false;
        for (int i = 0; i < mListContact.size(); i++) {
            JSONObject cartGoods = mListContact.get(i);
            if (cartGoods != null
                    && TextUtils.equals(StaticMethod.getNotEmptyKeyValue(cartGoods, "stock_id", ""), stockId)
                    && 4 == cartGoods.optInt("stock_type", 4)) {
                JSONArray arr = new JSONArray();
                if (uniqueList != null) {
                    for (String u : uniqueList) {
                        arr.put(u);
                    }
                }
                try {
                    cartGoods.put("unicode_list", arr);
                    changed = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (changed) {
            mContactAndPresbyopicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getStoreLationshipSuccess(String data) {
        try {
            JSONArray dataArr = new JSONObject(data).getJSONArray("data");
            for (int i = 0; i < dataArr.length(); i++) {
                storeList.add(dataArr.getJSONObject(i));
            }
            storeAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据输入框获取要查询的字段
     *
     * @param currentPosition 当前编辑框位置，主动查询没有传-1
     */
    private JSONObject getFiledObject(int currentPosition) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < loadpop[goodsType - 1].length; i++) {
            if (!TextUtils.isEmpty(edt[i].getText().toString()) && currentPosition != i) {
                object.put(loadpop[goodsType - 1][i], edt[i].getText().toString());
            }
        }
        return object;
    }

    /**
     * 加载数据
     */
    public void LoadData(String field) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("type", goodsType);
        object.put("store_id", mStoreId);
        object.put("fieldobj", getFiledObject(-1));
        object.put("isFindzd", 1);
        object.put("limitstr", "");
        object.put("isDegree", 1);
        object.put("field", TextUtils.isEmpty(field) ? "" : field);
        if (isNewFlow()) {
            object.put("onlyInStock", onlyInStock ? "1" : "0");
        }
        mPresenter.loadData(object);
    }

    public void LoadDataPrice(String price) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("type", goodsType);
        object.put("store_id", mStoreId);
        object.put("fieldobj", getFiledObject(-1));
        object.put("isFindzd", 1);
        object.put("limitstr", "");
        object.put("isDegree", 1);
        object.put("price", TextUtils.isEmpty(price) ? "" : price);
        mPresenter.loadData(object);
    }

    /**
     * 当前页面显示的查询二级字段输入框
     */
    private void showSpinWindow(View v, List<String> list) {
        SpinerAdapter mAdapter = new SpinerAdapter(context, list, true);
        mSpinnerPopWindow.setItemListener(new SpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                if ((int) v.getTag() != -1) {
                    mSaleSelectGoodsAdapter.notifyDataSetChanged();
                    ((EditText) v).setText(list.get(pos));
                    clearOtherEditext((int) v.getTag());
                    try {
                        LoadData("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mSpinnerPopWindow.setAdatper(mAdapter);
        mSpinnerPopWindow.ListViewBackground(R.drawable.bg_pop);
        mSpinnerPopWindow.notyfidatachanged();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int anchorWidth = v.getWidth();
        int margin = ResourcesUtils.getDimen(R.dimen.y20);
        int popWidth = Math.max(anchorWidth, ResourcesUtils.getDimen(R.dimen.y240));
        popWidth = Math.min(popWidth, screenWidth - margin * 2);
        int xOffset = anchorWidth - popWidth;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        if (location[0] + xOffset < margin) {
            xOffset = margin - location[0];
        }
        mSpinnerPopWindow.setWidth(popWidth);
        mSpinnerPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSpinnerPopWindow.showAsDropDown(v, xOffset, 0);
    }


    @Override
    public void showCreateQuestionGoodsSuccess(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject ivtFather = jsonObject.optJSONObject("ivtfather");
            // A missing "ivtfather" leaves uuid and number empty and does not fail the parse.
            String uuid = ivtFather != null ? ivtFather.optString("ity_uuid", "") : "";
            String sNumber = ivtFather != null ? ivtFather.optString("ity_Number", "") : "";
            long ityId = parseBaosunItyId(jsonObject);
            JSONObject firstData = firstServerData(jsonObject);
            boolean auditPending = firstData != null && optJsonBool(firstData, "audit_pending");
            // The cart is cleared before printing or showing the audit dialog, whichever path
            // follows.
            clearAll();
            if (!auditPending) {
                printBaoSunImmediately(jsonObject, uuid);
            } else {
                showBaosunAuditDialog(ityId, sNumber, uuid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 解析主单 ity_id，取不到时返回 0 */
    private static long parseBaosunItyId(JSONObject jsonObject) {
        // Prefers ity_id from the first "data" entry over the one in "ivtfather". Returns 0 when
        // neither holds the key.
        if (jsonObject == null) {
            return 0L;
        }
        JSONObject d = firstServerData(jsonObject);
        if (d != null && d.has("ity_id")) {
            return d.optLong("ity_id", 0L);
        }
        JSONObject iv = jsonObject.optJSONObject("ivtfather");
        if (iv != null && iv.has("ity_id")) {
            return iv.optLong("ity_id", 0L);
        }
        return 0L;
    }

    /**
     * Takes the first element when "data" is a non-empty array, or else "data" read as an object.
     * An empty array therefore yields null, because optJSONObject returns null for an array value.
     */
    private static JSONObject firstServerData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONArray a = jsonObject.optJSONArray("data");
        if (a != null && a.length() > 0) {
            return a.optJSONObject(0);
        }
        return jsonObject.optJSONObject("data");
    }

    /** 兼容服务端返回 bool / 1 / "true"/"1" 等形式 */
    private static boolean optJsonBool(JSONObject o, String key) {
        // Accepts a JSON boolean or the strings "true" (any case) and "1". A parsed number 1
        // becomes "1" and counts as true, but 1.0 becomes "1.0" and counts as false. A missing key
        // or null arguments give false.
        if (o == null || key == null) {
            return false;
        }
        Object v = o.opt(key);
        if (v == null) {
            return false;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        String s = String.valueOf(v);
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    private void printBaoSunImmediately(JSONObject jsonObject, final String uuid) {
        new PrintAllOrder().printOutBandDanModel(jsonObject, 7, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The uuid is appended to the receipt query string, so an empty uuid leaves
                // nothing after "?". Print failures are ignored in onFail.
                Application.dispatchHotReceipt(o.toString(), ResourcesUtils.getString(R.string.baoSunDan), "http://api.example/bs?" + uuid, 1);
            }

            @Override
            public void onFail(Object o) {
            }
        });
    }

    @Override
    public void showCreateDiBoSuccess(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject ivtFather = jsonObject.optJSONObject("ivtfather");
            String uuid = ivtFather != null ? ivtFather.optString("ity_uuid", "") : "";
            String sNumber = ivtFather != null ? ivtFather.optString("ity_Number", "") : "";
            long ityId = parseBaosunItyId(jsonObject);
            JSONObject firstData = firstServerData(jsonObject);
            boolean auditPending = firstData != null && optJsonBool(firstData, "audit_pending");

            if (!mAllotAuditMode) {
                clearAll();
                toast("创建成功");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dismissAllotAuditDialog();
                return;
            }
            // Audit mode is cleared before the pending check, so the next creation follows the
            // plain path unless audit mode is set again.
            mAllotAuditMode = false;
            if (!auditPending) {
                clearAll();
                toast("创建成功");
                dismissAllotAuditDialog();
                return;
            }
            // Reuses the audit dialog if it is already showing; otherwise opens it first so the QR
            // code has somewhere to appear.
            if (mAllotAuditDialog != null && mAllotAuditDialog.isShowing()) {
                revealAllotQr(ityId, sNumber, uuid);
            } else {
                showAllotAuditDialog();
                revealAllotQr(ityId, sNumber, uuid);
            }
        } catch (JSONException e) {
            // A response that cannot be parsed is still handled like a plain successful creation:
            // the cart is cleared and both dialogs are closed.
            e.printStackTrace();
            clearAll();
            toast("创建成功");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dismissAllotAuditDialog();
        }
    }



    @Override
    public void showAddVipSuccess(String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("vip_idself") ) {
                // 俩个会员的话，获取会员ID
                View_vip fa;
                fa = new View_vip();
                fa.setVip_id(jsonObject.getInt("vip_idself"));
                fa.setVip_cardId(jsonObject.getString("vip_cardIdself"));
                vip.setBr_vip(fa);
                //设置子卡原先不是新会员
                vip.setIsadd(false);
                vip.setCustomer_id(jsonObject.getInt("customer_id"));
                vip.setVip_id(jsonObject.getInt("vip_id"));

            } else {
                vip.setIsadd(false);
                vip.setCustomer_id(jsonObject.getInt("customer_id"));
                vip.setVip_id(jsonObject.getInt("vip_id"));
                vip.setVip_cardId(jsonObject.getString("vip_cardId"));
                // With a single member, the member is its own br_vip.
                vip.setBr_vip(vip);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sale() also runs when the response could not be parsed, keeping whatever vip fields were
        // set before the exception.
        Sale();

    }

    public void showGridDialog(final JSONObject object, final int type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SaleSelectGoodsActivity.this);
        final View gridView = getLayoutInflater().inflate(R.layout.sale_gridgoods_dialog, null);

        // This local dialog hides the field of the same name, so the field is not assigned here.
        AlertDialog dialog = builder.create();

        gridDialog = dialog;


        // An AlertDialog shows the soft keyboard only when its view holds a text editor. This
        // EditText enables that, and the content is then replaced by gridView below.
        dialog.setView(new EditText(SaleSelectGoodsActivity.this));
        dialog.show();

        final GridView grid = (GridView) gridView.findViewById(R.id.grid);
         boolean isShow = false;


        if(SaleActivity.DataJSON!=null && StaticMethod.getNotEmptyKeyValue(SaleActivity.DataJSON, "o2", "").equals("1")) {
            isShow = true;
        }
        // The o2 option only applies when browsing the app's own store.
        if(!mStoreId.equals(Application.getStoreId())){
            isShow = false;
        }

        final SaleGridFlyAdapter adapter = new SaleGridFlyAdapter(SaleSelectGoodsActivity.this, SaleSelectGoodsActivity.this.array, object, type,isShow);
        grid.setAdapter(adapter);
        tvNumber = gridView.findViewById(R.id.tv_numer);
        ImageButton gridDialogcancel = gridView.findViewById(R.id.ibtn_dinghuofanhui);
        Button btn_saves = gridView.findViewById(R.id.btn_saves);

        Button btn_search = gridView.findViewById(R.id.btn_search);

        gridDialogcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridDialog.dismiss();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONArray array = new JSONArray();
                    JSONObject object = new JSONObject();
                    object.put("goods_id",adapter.bean.getJson().getString("stock_goodsId"));
                    object.put("type",adapter.bean.getJson().getString("stock_type"));
                    // The degree key depends on goods type: colorNumber for 2 and 3,
                    // caresolution_rule for 6, accessory_size for 7. Other types send no degree.
                    if(goodsType==2||goodsType==3){
                        object.put("degree",adapter.bean.getJson().getString("colorNumber"));
                    }else if(goodsType==6){
                        object.put("degree",adapter.bean.getJson().getString("caresolution_rule"));
                    }else if(goodsType==7){
                        object.put("degree",adapter.bean.getJson().getString("accessory_size"));
                    }
                    array.put(object);
                    // Set before the query so the result handler can tell a user-started lookup
                    // apart.
                    mFriendStoreQueryFromUser = true;
                    mPresenter.findFriendStoreGoods(mZdId,mStoreId,array);
                    gridDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        btn_saves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isMatching) {

                    try {
                        // Types 1 and 7 skip the stock check. If reading the stock throws,
                        // selection goes ahead anyway.
                        if (adapter.bean.getJson().getInt("numbers") <= 0 && goodsType != 1  && goodsType != 7){
                            if (GoodsBean.stockLimitOn(adapter.bean.getJson())) {
                                BaseActivity.toast(getString(R.string.kuCunBuZu_));
                                // Returning here skips the dismiss at the end, so the grid stays
                                // open for another choice.
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // 把购物车的对象转为Json,主要用于商品信息的获取
                        adapter.bean.getJson().put("store_type",store_type);
                        JJstr = adapter.bean.getJson().toString();
                        finishForMatching();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {

                        // 无库存且门店开启调拨时，查询好友门店库存
                        if(adapter.bean.getJson().getInt("numbers")<=0 && Application.getStore().getStore_allocation().intValue()
                                == 1 && GoodsBean.localStockLimit() == 1 ){

                            JSONArray array = new JSONArray();
                            JSONObject object = new JSONObject();
                            object.put("goods_id",adapter.bean.getJson().getString("stock_goodsId"));
                            object.put("type",adapter.bean.getJson().getString("stock_type"));
                            if(goodsType==2||goodsType==3){
                                object.put("degree",adapter.bean.getJson().getString("colorNumber"));
                            }else if(goodsType==6){
                                object.put("degree",adapter.bean.getJson().getString("caresolution_rule"));
                            }else if(goodsType==7){
                                object.put("degree",adapter.bean.getJson().getString("accessory_size"));
                            }
                            array.put(object);
                            mFriendStoreQueryFromUser = true;
                            mPresenter.findFriendStoreGoods(mZdId,mStoreId,array);
                            gridDialog.dismiss();
                        }else{
                            addInShopCart(adapter.bean, v);
                            gridDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                gridDialog.dismiss();
            }
        });
        // Size and content are applied after show() because the dialog window is set up by then.
        final WindowManager.LayoutParams params = gridDialog.getWindow().getAttributes();

        params.width = ResourcesUtils.getDimen(R.dimen.y718);
        params.height = ResourcesUtils.getDimen(R.dimen.x513);
        gridDialog.getWindow().setAttributes(params);
        gridDialog.getWindow().setContentView(gridView);
        gridDialog.show();
        gridDialog.setCanceledOnTouchOutside(false);
    }

    protected void finishForMatching() {
        Intent intent = new Intent();

        // 判断是哪种类型的货品在传值
        if (goodsType == 1) {
            // "1" returns only the right side and "2" only the left side; any other status returns
            // both.
            switch (mat_status) {
                case "1":
                    intent.putExtra("RightStr", RightStr);
                    break;
                case "2":
                    intent.putExtra("LeftStr", LeftStr);
                    break;
                default:
                    intent.putExtra("LeftStr", LeftStr);
                    intent.putExtra("RightStr", RightStr);
                    break;
            }
            // Result 666 whenever the caller set openType. Otherwise 222 for type 1 and 999 for
            // all other types.
            if(getIntent().getBooleanExtra("openType",false))
                setResult(666, intent);
            else
                setResult(222, intent);
            finish();
        } else if (goodsType == 5) {
            // Type 5 returns LeftStr under the JJStr key.
            intent.putExtra("JJStr", LeftStr);
            if(getIntent().getBooleanExtra("openType",false))
                setResult(666, intent);
            else
                setResult(999, intent);
            finish();

        } else {
            intent.putExtra("JJStr", JJstr);
            if(getIntent().getBooleanExtra("openType",false))
                setResult(666, intent);
            else
                setResult(999, intent);
            finish();

        }
    }


    /**
     * Requires goodsType of at least 1, since it indexes titlename[goodsType - 1].
     */
    private void refreshAll() {

        // 先把隐藏的都放出来
        for (int i = 0; i < edt.length; i++) {
            edt[i].setVisibility(View.VISIBLE);
        }
        //设置名称和hint
        for (int i = 0; i < titlename[goodsType - 1].length; i++) {
            edt[i].setHint(titlename[goodsType - 1][i]);
            edt[i].setText("");
        }
        // 当从品牌过来时,给条形码添加上该名称
        if (!TextUtils.isEmpty(getIntent().getStringExtra("brand_S")))
            edt[0].setText(getIntent().getStringExtra("brand_S"));

        // 当数组长度比从名称数组大时候，给它隐藏掉
        if (edt.length > titlename[goodsType - 1].length) {
            int num = titlename[goodsType - 1].length - edt.length;

            // num is zero or negative, so this hides indices from the title count up to the last
            // field. For example, 6 fields and 4 titles give num -2 and hide indices 5 and 4.
            for (int i = edt.length - 1; i > edt.length - 1 + num; i--) {
                edt[i].setVisibility(View.GONE);
            }
        }

    }

    /**
     * 购物车中是否存在相同的商品
     *
     * @param bean
     * @return 存在时返回下标，否则返回 -1
     */
    public static int isExists(GoodsBean bean) {

        // Type 5 entries never merge with an existing line, so each add of that type takes the
        // new-line path. Other types match on getUniqueStr.
        if (bean.getType() == 5){
            return -1;
        }
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getUniqueStr().equals(bean.getUniqueStr()))
                return i;
        }
        return -1;
    }

    /**
     * 判断是否是扫码买的
     *
     * @return
     */
    private boolean isScanOpen() {

        // True when the activity was opened with a non-empty "data" extra.
        return !TextUtils.isEmpty(getIntent().getStringExtra("data"));
    }

    private void addInShopCart(GoodsBean bean, final View v) {

        // A visible tvShopCart supplies the store name. Otherwise the name is filled in only for
        // stock from the app's own store.
        int visibility = tvShopCart.getVisibility();
        try {
            if (visibility == View.VISIBLE) {
                bean.getJson().put("store_name",tvShopCart.getText());
            } else {
                if (bean.getJson().getInt("stock_storeId") == Application.getStoreId()) {
                    bean.getJson().put("store_name",Application.getStore().getStore_name());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            if (bean.getType() != 1){

                if (bean.getType() != 7){
                    // Types 1 and 7 have no stock limit. A missing stock_storeId is taken as the
                    // app's own store.
                    if(TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(bean.getJson(),"stock_storeId",""))){
                        bean.getJson().put("stock_storeId",Application.getStoreId());
                    }
                    // Own-store stock uses the local limit setting; other stores use
                    // store_stockLimit from this activity.
                    if (bean.getJson().getInt("stock_storeId") == Application.getStoreId()) {
                        bean.getJson().put("store_stockLimit",GoodsBean.localStockLimit());
                    } else {
                        bean.getJson().put("store_stockLimit",store_stockLimit);
                    }
                    // With the limit on, an item with no stock is refused before any animation or
                    // cart change.
                    if (GoodsBean.stockLimitOn(bean.getJson()) && bean.getCounts() <= 0) {
                        toast(getString(R.string.kuCunBuZu_));
                        return;
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 开始动画
        new AnimManager.Builder()
                .with(SaleSelectGoodsActivity.this)
                .startView(v)// 开始移动view
                .endView(mShopCart)// 移动到车的位置
                .imageRes(R.drawable.shop_cart_add)// 移动view的图片
                .build()
                .startAnim();

        int inDataIndex = isExists(bean);

        // 不存在
        if (inDataIndex < 0) {
            try {
                // 已扫描过的唯一码不允许重复添加
                if (bean.getType() == 5 && bean.getJson().has("wyminfo")) {
                    JSONObject wymjsonObject  = bean.getJson().getJSONObject("wyminfo");
                  for (GoodsBean newGoodsBean:dataList){
                          if(newGoodsBean.getJson().has("unicodearray")){
                              if(!wymjsonObject.getString("number_status").equals("4")){
                                  if(newGoodsBean.getJson().getJSONArray("unicodearray").toString().contains(wymjsonObject.getString("unicode_code"))){
                                      toast(ResourcesUtils.getString(R.string._gaiShangPinYiSaoMiao_));
                                      return;
                                  }
                              }

                          }
                  }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 设置门店类型
            bean.setStore_type(store_type);
            // 默认商品一件
            bean.setNum(1);
            // 设置库存
            bean.setCurrentCounts(bean.getCounts()-bean.getNum());
            try {
                if(bean.getType() != 1 ){
                    if (bean.getType() != 7){
                        // 判断库存的本门店库存为为全局库存
                        if (bean.getJson().getInt("stock_storeId") == Application.getStoreId()) {
                            bean.getJson().put("store_stockLimit",GoodsBean.localStockLimit());
                        } else {
                            bean.getJson().put("store_stockLimit",store_stockLimit);
                        }
                        if (GoodsBean.stockLimitOn(bean.getJson()) ) {
                            if(bean.getCurrentCounts() < 0){
                                toast(getString(R.string.kuCunBuZu_));
                                return;
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached only after the duplicate and stock checks above have passed.
            dataList.add(bean);
        } else {
            try {
                if (bean.getJson().has("wyminfo")) {
                    JSONObject wymjsonObject = bean.getJson().getJSONObject("wyminfo");
                    // unicodearray and number_statusarray are kept parallel, one entry per scanned
                    // code. Both are created together on the first scan for this line.
                    if(dataList.get(inDataIndex).getJson().has("unicodearray")){

                        if(!wymjsonObject.getString("number_status").equals("4")){
                            if(dataList.get(inDataIndex).getJson().getJSONArray("unicodearray").toString().contains(wymjsonObject.getString("unicode_code"))){
                                toast(ResourcesUtils.getString(R.string._gaiShangPinYiSaoMiao_));
                                return;
                            }
                        }
                        dataList.get(inDataIndex).getJson().getJSONArray("unicodearray").put(wymjsonObject.getString("unicode_code"));
                        dataList.get(inDataIndex).getJson().getJSONArray("number_statusarray").put(wymjsonObject.getString("number_status"));
                    }else{
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(wymjsonObject.getString("unicode_code"));
                        dataList.get(inDataIndex).getJson().put("unicodearray", jsonArray);
                        JSONArray jsonArray1 = new JSONArray();
                        jsonArray1.put(wymjsonObject.getString("number_status"));
                        dataList.get(inDataIndex).getJson().put("number_statusarray",jsonArray1);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 设置 商品购物车的数量＋1
            dataList.get(inDataIndex).setNum(dataList.get(inDataIndex).getNum() + 1);
            // 设置库存
            dataList.get(inDataIndex).setCurrentCounts(dataList.get(inDataIndex).getCounts()-dataList.get(inDataIndex).getNum());

            if(bean.getType() != 1 ){
                GoodsBean br_goodsbean = dataList.get(inDataIndex);
                if (bean.getType() != 7){
                    if (GoodsBean.stockLimitOn(br_goodsbean.getJson()) ) {
                        // Rolls back to the previous quantity, so the example goes back to num 2
                        // and currentCounts 0. There is no return here, so calculation and
                        // refreshShopCounts still run.
                        if(br_goodsbean.getCurrentCounts() < 0){
                            br_goodsbean.setNum(br_goodsbean.getNum() - 1);
                            br_goodsbean.setCurrentCounts(br_goodsbean.getCounts()-br_goodsbean.getNum());
                            toast(getString(R.string.kuCunBuZu_));
                        }
                    }
                }


            }
        }
        calculation();
        // 刷新购物车的内容
        refreshShopCounts();
    }


    /**
     * 刷新购物车需要的数量
     */
    public void refreshShopCounts() {
        //购物车个数
        int shopCartCount = 0;
        //批次
        boolean isPICi = false;

        for (int i = 0; i < dataList.size(); i++) {
            // The badge counts units, not lines. For example, lines holding 2 and 3 show 5.
            shopCartCount += dataList.get(i).getNum();
            if(dataList.get(i).getType() == 5)
                isPICi = true;
        }
        bv_cart.setText(shopCartCount + "");
            // The badge shows only when the cart holds units and the selection view is active.
            if (shopCartCount > 0&&isSelectGoodsView) {
                bv_cart.show();
            } else {
                bv_cart.hide();
            }
            // The batch column is shown if any line is type 5.
            if (isPICi) {
                findViewById(R.id.tv_picihao).setVisibility(View.VISIBLE);

            } else {
                findViewById(R.id.tv_picihao).setVisibility(View.GONE);
            }

        mShopCartAdapter.notifyDataSetChanged();

    }

    /**
     * Stores into pos; goodsType is not changed.
     */
    public void setGoodsType(int pos) {
        this.pos = pos;
    }

    /**
     * Single click handler for the activity. It also serves the buttons inside the new goods
     * dialog, which register this activity as their listener, so the dialog's step logic lives
     * here too.
     */
    @Override
    public void onClick(View mView) {
        switch (mView.getId()) {

            case R.id.ib_select_lens_add:
                // Toggles between the store's own goods and mStoreId 0, which is shown with the
                // "总后台" label and a dimmed button. Both directions reset goodsType to 1 and reload
                // through init().
                if (mStoreId != 0){
                    mStoreId = 0;
                    goodsType = 1;
                    tvShopCart.setVisibility(View.VISIBLE);
                    // 显示总后台
                    tvShopCart.setText("总后台");


                    ib_select_lens_add.setAlpha(0.5f);
                    init();
                }else {
                    // Switching back always takes the store id from Application rather than a
                    // value saved before the toggle.
                    mStoreId = Application.getStoreId();
                    goodsType = 1;
                    tvShopCart.setVisibility(View.GONE);
                    ib_select_lens_add.setAlpha(1.0f);
                    init();

                }

                break;

            case R.id.btn_return:
                // checkNum() blocks checkout when it reports an invalid quantity. Returning here
                // skips the break and the sale.
                if (checkNum()){
                    toast(ResourcesUtils.getString(R.string.shangPinShuLiangBuNengXiaoYv0_));
                    return;
                }
            // With no member attached, or one that is not flagged as new, the sale goes ahead at
            // once. A member flagged as new is first passed to addVip.
            if(vip==null){
                Sale();
            }else{
                if(vip.isIsadd()){
                    mPresenter.addVip(vip);
                }else{
                    Sale();
                }
            }
                break;
            //挂起
            case R.id.linear_guaqi:
                showGuaQiPop();
                break;
            //折扣
            case R.id.linear_zhekou:
                setDiscount();
                break;
            //一口价
            case R.id.linear_yikoujia:
                showMoLing();
                break;
            case R.id.linear_clearall:
                clearAll();
                break;
            case R.id.btn_mystore:
                chooseMyStore();
                break;
            case R.id.btn_cancel:
                // Reset so the next new goods dialog starts again at the category grid.
                pageOne = 1;
                mDialog.dismiss();
                break;
            case R.id.iv_shop_cart:
                // 切换商品选择和购物车
                switchSelectGoodsOrCart();
                break;
            case R.id.tv_back:
                // On the selection view, back leaves the screen. On the cart view, it only
                // switches back to selection.
                if (isSelectGoodsView){
                    tv_batch_no.setVisibility(View.GONE);
                    finish();
                }else {
                    switchSelectGoodsOrCart();

                }
                break;
            case R.id.ll_next_step:

                if ("完成".equals(tv_next_step.getText().toString())) {
                    // The label "完成" is the only signal that the wizard is on its last step. The
                    // back handler resets it to "下一步", so the label and pageOne have to change
                    // together.
                    if (Objects.nonNull(mGoodsPhotoBitmap)){

                        // The photo goes to the presenter as a one-element JSON array. The file
                        // content is Base64 text, and the folder name is looked up by the category
                        // index pos.
                        String goodsPhotoBase64 = MYutils.bitmapToBase64(mGoodsPhotoBitmap);
                        JSONObject phoneObject = new JSONObject();
                        JSONArray phoneArray = new JSONArray();
                        try {
                            // Every '-', ':' and space is removed from the time text, so
                            // "12:30:45" becomes "123045". An 8-character random suffix keeps two
                            // photos taken in the same second from getting the same name.
                            String currentTime = DateUtil.getCurrentTime().replaceAll("-", " ").replaceAll(":", " ").replaceAll(" ", "");
                            String randomString = MathUtils.getRandomString(8);
                            String path = currentTime + "_" + randomString + ".jpg";
                            phoneObject.put("FileString", goodsPhotoBase64);//图片内容
                            phoneObject.put("FileName", path);//文件名
                            phoneObject.put("DirName", imgTypeName[pos]);//文件夹名称
                            phoneArray.put(phoneObject);

                        } catch (JSONException e) {
                            // If a put fails, the exception is only logged and the array is still
                            // uploaded, possibly without the object.
                            e.printStackTrace();
                        }
                        mPresenter.uploadGoodsPhoto(phoneArray);

                    }else {
                        // 此处是点击完成，但是并未选取商品照片
                        setAddGoodsField("");

                    }
                    // The dialog closes on finish whether or not a photo was chosen.
                    mDialog.dismiss();

                }else {
                    // Page-one inputs are re-read on every forward press, including steps 3 and 4.
                    // Their views are only hidden there and keep their text, so the saved values
                    // do not change.
                    brand = tvBrand.getText().toString().trim();
                    category = tvCategory.getText().toString().trim();
                    model = tvModel.getText().toString().trim();
                    series = tvSeries.getText().toString().trim();
                    buyingPrice = tvBuyingPrice.getText().toString().trim();
                    tradePrice = tvTradePrice.getText().toString().trim();
                    price = tvPrice.getText().toString().trim();
                    integral = tvIntegral.getText().toString().trim();
                    batchNumber = tvBatchNumber.getText().toString().trim();
                    // pageOne is raised before the checks below. Any branch that rejects the step
                    // must lower it again, as the step 3 validation does.
                    pageOne += 1;
                    if (2 == pageOne) {
                        goods_recycler_view.setVisibility(View.GONE);
                        tygoods_page_one.setVisibility(View.VISIBLE);
                        ll_last_step.setVisibility(View.VISIBLE);
                        if (pos != 0){
                            tv_zheshelv.setVisibility(View.INVISIBLE);
                            tvBatchNumber.setVisibility(View.INVISIBLE);
                        }else {
                            tv_zheshelv.setVisibility(View.VISIBLE);
                            tvBatchNumber.setVisibility(View.VISIBLE);
                        }
                        // #33afe3 marks a reached step in the progress indicator. The back handler
                        // restores #aaaaaa for the line and #323232 for the text.
                        view_three.setBackgroundColor(Color.parseColor("#33afe3"));
                        tv_info.setTextColor(Color.parseColor("#33afe3"));

                    } else if (3 == pageOne) {

                        // Brand, category, model, buying price, trade price and retail price are
                        // required. Series, integral and batch number may be left empty.
                        if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(category) && !TextUtils.isEmpty(model) &&
                                !TextUtils.isEmpty(buyingPrice) && !TextUtils.isEmpty(tradePrice) &&
                                 !TextUtils.isEmpty(price) ) {
                            tv_next_step.setText("下一步");
                        }else {
                            toast("红色必填字段不能为空");
                            // Undo the increment so the wizard stays on the basic info form and
                            // the user can fill in the missing fields.
                            pageOne--;
                            return;
                        }

                        // The detail views are looked up again each time step 3 is entered, for
                        // the current pos only. Step 4 and the back handler read those same
                        // references, so they depend on this lookup having run for the same
                        // category.
                        tygoods_page_one.setVisibility(View.GONE);
                        view_one.setBackgroundColor(Color.parseColor("#33afe3"));
                        // pos picks the detail layout: 0 lenses, 1 and 2 frames, 3 reading
                        // glasses, 4 contact lenses, 5 care solution, 6 accessories. Any other
                        // value shows no detail page.
                        tv_detail_parameter.setTextColor(Color.parseColor("#33afe3"));
                        // 按商品分类显示详细参数界面
                        switch (pos) {

                            case 0:// 镜片类型
                                tygoods_lens_page_two.setVisibility(View.VISIBLE);
                                et_maoyiming = (EditText) mTongYongView.findViewById(R.id.maoyiming);
                                et_jiamose = (EditText) mTongYongView.findViewById(R.id.jiamose);
                                et_seze = (EditText) mTongYongView.findViewById(R.id.seze);
                                et_pingming = (EditText) mTongYongView.findViewById(R.id.pingming);
                                et_gongneng = (EditText) mTongYongView.findViewById(R.id.gongneng);
                                et_zuoyouyan = (EditText) mTongYongView.findViewById(R.id.zuoyouyan);
                                et_sheji = (EditText) mTongYongView.findViewById(R.id.sheji);
                                et_caizhi = (EditText) mTongYongView.findViewById(R.id.caizhi);
                                et_shengchanbianhao = (EditText) mTongYongView.findViewById(R.id.shengshanbianhao);

                                et_toushebi = (EditText) mTongYongView.findViewById(R.id.toushebi);
                                et_zhongxinhoudu = (EditText) mTongYongView.findViewById(R.id.zhongxinhoudu);
                                et_dengji = (EditText) mTongYongView.findViewById(R.id.dengji);
                                et_baozhiqi = (EditText) mTongYongView.findViewById(R.id.baozhiqi);
                                et_zhizaoshang = (EditText) mTongYongView.findViewById(R.id.zhizaoshang);
                                et_chandi = (EditText) mTongYongView.findViewById(R.id.chandi);
                                et_jinxiaoshang = (EditText) mTongYongView.findViewById(R.id.jinxiaoshang);

                                et_jingpianfenlei = (EditText) mTongYongView.findViewById(R.id.jingpianfenlei);
                                et_abeishu = (EditText) mTongYongView.findViewById(R.id.abeishu);
                                et_pingzhong = (EditText) mTongYongView.findViewById(R.id.pingzhong);

                                break;
                            case 1:
                            case 2:// 眼镜架类型
                                tygoods_frame_page_two.setVisibility(View.VISIBLE);
                                et_caizhi = (EditText) mTongYongView.findViewById(R.id.caizhi);
                                et_sehao = (EditText) mTongYongView.findViewById(R.id.sehao);
                                et_yansebianma = (EditText) mTongYongView.findViewById(R.id.yansebianma);
                                et_jinkuangchicun = (EditText) mTongYongView.findViewById(R.id.jinkuangchicun);
                                et_biliangchicun = (EditText) mTongYongView.findViewById(R.id.biliangchicun);

                                et_jintuichicun = (EditText) mTongYongView.findViewById(R.id.jintuichicun);
                                et_jintuigaodu = (EditText) mTongYongView.findViewById(R.id.jintuigaodu);
                                et_jinkuangwaikuan = (EditText) mTongYongView.findViewById(R.id.jinkuangwaikuan);
                                et_jinkuangneikuan = (EditText) mTongYongView.findViewById(R.id.jinkuangneikuang);

                                et_jinkuangleixing = (EditText) mTongYongView.findViewById(R.id.jinkuangleixing);
                                et_baozhiqi = (EditText) mTongYongView.findViewById(R.id.baozhiqi);
                                et_lieju = (EditText) mTongYongView.findViewById(R.id.lieju);
                                et_waizhangjiao = (EditText) mTongYongView.findViewById(R.id.waizhangjiao);

                                et_qianqingjiao = (EditText) mTongYongView.findViewById(R.id.qianqingjiao);
                                et_jinmianjiao = (EditText) mTongYongView.findViewById(R.id.jingmianjiao);
                                et_jingyanju = (EditText) mTongYongView.findViewById(R.id.jingyanju);

                                et_qingxiejiao = (EditText) mTongYongView.findViewById(R.id.qingxiejiao);
                                et_jingtuichang = (EditText) mTongYongView.findViewById(R.id.jintuichang);
                                et_jingkuanggaodu = (EditText) mTongYongView.findViewById(R.id.jinkuanggaodu);

                                et_jingkuangchangdu = (EditText) mTongYongView.findViewById(R.id.jingkuangchangdu);
                                et_chicunleibie = (EditText) mTongYongView.findViewById(R.id.chicunleibie);

                                break;

                            case 3:// 老花镜类型
                                tygoods_presbyopic_page_two.setVisibility(View.VISIBLE);
                                et_jinpiancaizhi = (EditText) mTongYongView.findViewById(R.id.jinpiancaizhi);
                                et_sehao = (EditText) mTongYongView.findViewById(R.id.sehao);
                                et_yansebianma = (EditText) mTongYongView.findViewById(R.id.yansebianma);
                                et_jinkuangchicun = (EditText) mTongYongView.findViewById(R.id.jinkuangchicun);
                                et_biliangchicun = (EditText) mTongYongView.findViewById(R.id.biliangchicun);

                                et_jintuichicun = (EditText) mTongYongView.findViewById(R.id.jintuichicun);

                                et_jintuigaodu = (EditText) mTongYongView.findViewById(R.id.jintuigaodu);
                                et_jinkuangwaikuan = (EditText) mTongYongView.findViewById(R.id.jinkuangwaikuan);
                                et_jinkuangneikuan = (EditText) mTongYongView.findViewById(R.id.jinkuangneikuang);
                                et_jinkuangleixing = (EditText) mTongYongView.findViewById(R.id.jinkuangleixing);

                                et_baozhiqi = (EditText) mTongYongView.findViewById(R.id.baozhiqi);
                                et_lieju = (EditText) mTongYongView.findViewById(R.id.lieju);
                                et_waizhangjiao = (EditText) mTongYongView.findViewById(R.id.waizhangjiao);

                                et_qianqingjiao = (EditText) mTongYongView.findViewById(R.id.qianqingjiao);
                                et_zhongxindian = (EditText) mTongYongView.findViewById(R.id.zhongxindian);
                                et_jinpiangongneng = (EditText) mTongYongView.findViewById(R.id.jinpiangongneng);

                                et_jingjiacaizhi = (EditText) mTongYongView.findViewById(R.id.jinjiacaizhi);
                                et_abeishu = (EditText) mTongYongView.findViewById(R.id.abeishu);
                                et_zhijing = (EditText) mTongYongView.findViewById(R.id.zhijing);

                                et_juli = (EditText) mTongYongView.findViewById(R.id.juli);

                                break;
                            // Case 4 falls through into case 5, so contact lenses show both the
                            // contact page and the care solution page.
                            case 4:// 隐形眼镜类型
                                tygoods_contact_page_two.setVisibility(View.VISIBLE);
                                et_shiyongzhouqi = (EditText) mTongYongView.findViewById(R.id.shiyongzhouqi);
                                et_caizhi = (EditText) mTongYongView.findViewById(R.id.caizhi);
                                et_zhijing = (EditText) mTongYongView.findViewById(R.id.zhijing);
                                et_baozhuangleixing = (EditText) mTongYongView.findViewById(R.id.baozhuangleixing);
                                et_gongnengjingpian = (EditText) mTongYongView.findViewById(R.id.gongnengjinpian);

                                et_hanshuiliang = (EditText) mTongYongView.findViewById(R.id.hanshuiliang);

                                et_jihu = (EditText) mTongYongView.findViewById(R.id.jihu);
                                et_zhongxinhoudu = (EditText) mTongYongView.findViewById(R.id.zhongxinhoudu);
                                et_waiguan = (EditText) mTongYongView.findViewById(R.id.waiguan);
                                et_shengchanqiye = (EditText) mTongYongView.findViewById(R.id.shengchanqiye);

                                et_xukezheng = (EditText) mTongYongView.findViewById(R.id.xukezheng);
                                et_zhucezheng = (EditText) mTongYongView.findViewById(R.id.zhucezheng);
                                et_baozhiqi = (EditText) mTongYongView.findViewById(R.id.baozhiqi);

                                et_abeishu = (EditText) mTongYongView.findViewById(R.id.abeishu);

                                // 不 break，继续显示护理液参数
                            case 5:// 护理液类型
                                tygoods_caresolution_page_two.setVisibility(View.VISIBLE);
                                et_guige = (EditText) mTongYongView.findViewById(R.id.guige);
                                et_gongneng = (EditText) mTongYongView.findViewById(R.id.gongneng);
                                et_chengfen = (EditText) mTongYongView.findViewById(R.id.chengfen);
                                // For contact lenses this repeats the lookup from case 4 with the
                                // same id inside mTongYongView, so both assignments point to the
                                // same view.
                                et_baozhiqi = (EditText) mTongYongView.findViewById(R.id.baozhiqi);
                                et_shiyongfanwei = (EditText) mTongYongView.findViewById(R.id.shiyongfanwei);

                                et_yiliaozhenghao = (EditText) mTongYongView.findViewById(R.id.yiliaozhenghao);

                                et_xukezheng = (EditText) mTongYongView.findViewById(R.id.xukezheng);

                                break;
                            case 6:// 精品附件
                                tygoods_accessory_page_two.setVisibility(View.VISIBLE);
                                et_mingcheng = (EditText) mTongYongView.findViewById(R.id.mingcheng);
                                et_xiaolei = (EditText) mTongYongView.findViewById(R.id.xiaolei);
                                et_gongneng = (EditText) mTongYongView.findViewById(R.id.gongneng);
                                et_baozhiqi = (EditText) mTongYongView.findViewById(R.id.baozhiqi);
                                et_chicun = (EditText) mTongYongView.findViewById(R.id.chicun);

                                break;
                            default:
                                break;
                        }
                    } else if (4 == pageOne) {
                        // 保存详细参数
                        switch (pos) {
                            // Each case reads only the views looked up at step 3 for this pos.
                            // Fields of other categories keep whatever they held before.
                            case 0:// 镜片类型
                                maoyiming = et_maoyiming.getText().toString().trim();
                                jiamose = et_jiamose.getText().toString().trim();
                                seze = et_seze.getText().toString().trim();
                                pingming = et_pingming.getText().toString().trim();
                                gongneng = et_gongneng.getText().toString().trim();
                                zuoyouyan = et_zuoyouyan.getText().toString().trim();
                                sheji = et_sheji.getText().toString().trim();
                                caizhi = et_caizhi.getText().toString().trim();
                                shengchanbianhao = et_shengchanbianhao.getText().toString().trim();
                                toushebi = et_toushebi.getText().toString().trim();
                                zhongxinhoudu = et_zhongxinhoudu.getText().toString().trim();
                                dengji = et_dengji.getText().toString().trim();
                                baozhiqi = et_baozhiqi.getText().toString().trim();
                                zhizaoshang = et_zhizaoshang.getText().toString().trim();
                                chandi = et_chandi.getText().toString().trim();
                                jinxiaoshang = et_jinxiaoshang.getText().toString().trim();
                                jingpianfenlei = et_jingpianfenlei.getText().toString().trim();
                                abeishu = et_abeishu.getText().toString().trim();
                                pingzhong = et_pingzhong.getText().toString().trim();
                                tygoods_lens_page_two.setVisibility(View.GONE);
                                break;
                            case 1:
                            case 2:// 眼镜架类型
                                caizhi = et_caizhi.getText().toString().trim();
                                sehao = et_sehao.getText().toString().trim();
                                yansebianma = et_yansebianma.getText().toString().trim();
                                jinkuangchicun = et_jinkuangchicun.getText().toString().trim();
                                biliangchicun = et_biliangchicun.getText().toString().trim();
                                jintuichicun = et_jintuichicun.getText().toString().trim();
                                jintuigaodu = et_jintuigaodu.getText().toString().trim();
                                jinkuangwaikuan = et_jinkuangwaikuan.getText().toString().trim();
                                jinkuangneikuan = et_jinkuangneikuan.getText().toString().trim();
                                jinkuangleixing = et_jinkuangleixing.getText().toString().trim();
                                baozhiqi = et_baozhiqi.getText().toString().trim();
                                lieju = et_lieju.getText().toString().trim();
                                waizhangjiao = et_waizhangjiao.getText().toString().trim();
                                qianqingjiao = et_qianqingjiao.getText().toString().trim();
                                jinmianjiao = et_jinmianjiao.getText().toString().trim();
                                jingyanju = et_jingyanju.getText().toString().trim();
                                qingxiejiao = et_qingxiejiao.getText().toString().trim();
                                jingtuichang = et_jingtuichang.getText().toString().trim();
                                jingkuanggaodu = et_jingkuanggaodu.getText().toString().trim();
                                jingkuangchangdu = et_jingkuangchangdu.getText().toString().trim();
                                chicunleibie = et_chicunleibie.getText().toString().trim();
                                tygoods_frame_page_two.setVisibility(View.GONE);
                                break;
                            case 3:// 老花镜类型
                                jinpiancaizhi = et_jinpiancaizhi.getText().toString().trim();
                                sehao = et_sehao.getText().toString().trim();
                                yansebianma = et_yansebianma.getText().toString().trim();
                                jinkuangchicun = et_jinkuangchicun.getText().toString().trim();
                                biliangchicun = et_biliangchicun.getText().toString().trim();
                                jintuichicun = et_jintuichicun.getText().toString().trim();
                                jintuigaodu = et_jintuigaodu.getText().toString().trim();
                                jinkuangwaikuan = et_jinkuangwaikuan.getText().toString().trim();
                                jinkuangneikuan = et_jinkuangneikuan.getText().toString().trim();
                                jinkuangleixing = et_jinkuangleixing.getText().toString().trim();
                                baozhiqi = et_baozhiqi.getText().toString().trim();
                                lieju = et_lieju.getText().toString().trim();
                                waizhangjiao = et_waizhangjiao.getText().toString().trim();
                                qianqingjiao = et_qianqingjiao.getText().toString().trim();
                                zhongxindian = et_zhongxindian.getText().toString().trim();
                                jinpiangongneng = et_jinpiangongneng.getText().toString().trim();
                                jingjiacaizhi = et_jingjiacaizhi.getText().toString().trim();
                                abeishu = et_abeishu.getText().toString().trim();
                                zhijing = et_zhijing.getText().toString().trim();
                                juli = et_juli.getText().toString().trim();
                                tygoods_presbyopic_page_two.setVisibility(View.GONE);
                                break;
                            case 4:// 隐形眼镜类型
                                shiyongzhouqi = et_shiyongzhouqi.getText().toString().trim();
                                caizhi = et_caizhi.getText().toString().trim();
                                zhijing = et_zhijing.getText().toString().trim();
                                baozhuangleixing = et_baozhuangleixing.getText().toString().trim();
                                gongnengjingpian = et_gongnengjingpian.getText().toString().trim();
                                hanshuiliang = et_hanshuiliang.getText().toString().trim();
                                jihu = et_jihu.getText().toString().trim();
                                zhongxinhoudu = et_zhongxinhoudu.getText().toString().trim();
                                waiguan = et_waiguan.getText().toString().trim();
                                shengchanqiye = et_shengchanqiye.getText().toString().trim();
                                xukezheng = et_xukezheng.getText().toString().trim();
                                zhucezheng = et_zhucezheng.getText().toString().trim();
                                baozhiqi = et_baozhiqi.getText().toString().trim();
                                abeishu = et_abeishu.getText().toString().trim();
                                tygoods_contact_page_two.setVisibility(View.GONE);
                                // 不 break，继续保存护理液参数
                            case 5:// 护理液类型
                                // Contact lenses reach this case through the fall-through above.
                                // baozhiqi and xukezheng are read a second time from the same
                                // views, so the values stay the same.
                                guige = et_guige.getText().toString().trim();
                                gongneng = et_gongneng.getText().toString().trim();
                                chengfen = et_chengfen.getText().toString().trim();
                                baozhiqi = et_baozhiqi.getText().toString().trim();
                                shiyongfanwei = et_shiyongfanwei.getText().toString().trim();
                                yiliaozhenghao = et_yiliaozhenghao.getText().toString().trim();
                                xukezheng = et_xukezheng.getText().toString().trim();
                                tygoods_caresolution_page_two.setVisibility(View.GONE);
                                break;
                            case 6:// 精品附件
                                mingcheng = et_mingcheng.getText().toString().trim();
                                xiaolei = et_xiaolei.getText().toString().trim();
                                gongneng = et_gongneng.getText().toString().trim();
                                baozhiqi = et_baozhiqi.getText().toString().trim();
                                chicun = et_chicun.getText().toString().trim();
                                tygoods_accessory_page_two.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                        // Switching the label here is what routes the next forward press into the
                        // upload branch.
                        tv_next_step.setText("完成");
                        tygoods_page_three.setVisibility(View.VISIBLE);
                        view_two.setBackgroundColor(Color.parseColor("#33afe3"));
                        tv_photo.setTextColor(Color.parseColor("#33afe3"));
                    }
                }
                break;

            case R.id.ll_last_step:
                // pageOne is lowered first. Each branch then undoes what the forward press to that
                // step showed, so both directions must stay in step.
                pageOne -= 1;
                if (1 == pageOne) {
                    tygoods_page_one.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the space for the back button, so the next
                    // button does not shift on the first step.
                    ll_last_step.setVisibility(View.INVISIBLE);
                    goods_recycler_view.setVisibility(View.VISIBLE);
                    view_three.setBackgroundColor(Color.parseColor("#aaaaaa"));
                    tv_info.setTextColor(Color.parseColor("#323232"));

                } else if (2 == pageOne) {
                    // Page one is refilled from the values saved on the last forward press.
                    tvBrand.setText(brand);
                    tvCategory.setText(category);
                    tvModel.setText(model);
                    tvSeries.setText(series);
                    tvBuyingPrice.setText(buyingPrice);
                    tvTradePrice.setText(tradePrice);
                    tvPrice.setText(price);
                    tvIntegral.setText(integral);
                    tvBatchNumber.setText(batchNumber);
                    // The refractive index label and the batch number input only apply to lenses
                    // (pos 0). INVISIBLE keeps their place in the form layout.
                    if (pos != 0){
                        tv_zheshelv.setVisibility(View.INVISIBLE);
                        tvBatchNumber.setVisibility(View.INVISIBLE);
                    }else {
                        tv_zheshelv.setVisibility(View.VISIBLE);
                        tvBatchNumber.setVisibility(View.VISIBLE);
                    }

                    tygoods_page_one.setVisibility(View.VISIBLE);
                    view_one.setBackgroundColor(Color.parseColor("#aaaaaa"));
                    tv_detail_parameter.setTextColor(Color.parseColor("#323232"));
                    switch (pos) {

                        case 0:// 镜片类型
                            tygoods_lens_page_two.setVisibility(View.GONE);

                            break;
                        case 1:
                        case 2:// 眼镜架类型
                            tygoods_frame_page_two.setVisibility(View.GONE);

                            break;

                        case 3:// 老花镜类型
                            tygoods_presbyopic_page_two.setVisibility(View.GONE);

                            break;
                        case 4:// 隐形眼镜类型
                            tygoods_contact_page_two.setVisibility(View.GONE);

                            break;

                        case 5:// 护理液类型
                            tygoods_caresolution_page_two.setVisibility(View.GONE);


                            break;
                        case 6:// 精品附件
                            tygoods_accessory_page_two.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }

                } else if (3 == pageOne) {
                    // Leaving step 4: the label must go back to "下一步", or the next forward press
                    // would upload and close the dialog.
                    tygoods_page_three.setVisibility(View.GONE);
                    tv_next_step.setText("下一步");
                    view_two.setBackgroundColor(Color.parseColor("#aaaaaa"));
                    tv_photo.setTextColor(Color.parseColor("#323232"));

                    switch (pos) {
                        // Restores the detail inputs from the saved strings, using the views
                        // looked up when step 3 was last entered.
                        case 0:// 镜片类型
                            et_maoyiming.setText(maoyiming);
                            et_jiamose.setText(jiamose);
                            et_seze.setText(seze);
                            et_pingming.setText(pingming);
                            et_gongneng.setText(gongneng);
                            et_zuoyouyan.setText(zuoyouyan);
                            et_sheji.setText(sheji);
                            et_caizhi.setText(caizhi);
                            et_shengchanbianhao.setText(shengchanbianhao);
                            et_toushebi.setText(toushebi);
                            et_zhongxinhoudu.setText(zhongxinhoudu);
                            et_dengji.setText(dengji);
                            et_baozhiqi.setText(baozhiqi);
                            et_zhizaoshang.setText(zhizaoshang);
                            et_chandi.setText(chandi);
                            et_jinxiaoshang.setText(jinxiaoshang);
                            et_jingpianfenlei.setText(jingpianfenlei);
                            et_abeishu.setText(abeishu);
                            et_pingzhong.setText(pingzhong);

                            tygoods_lens_page_two.setVisibility(View.VISIBLE);

                            break;
                        case 1:
                        case 2:// 眼镜架类型

                            et_caizhi.setText(caizhi);
                            et_sehao.setText(sehao);
                            et_yansebianma.setText(yansebianma);
                            et_jinkuangchicun.setText(jinkuangchicun);
                            et_biliangchicun.setText(biliangchicun);
                            et_jintuichicun.setText(jintuichicun);
                            et_jintuigaodu.setText(jintuigaodu);
                            et_jinkuangwaikuan.setText(jinkuangwaikuan);
                            et_jinkuangneikuan.setText(jinkuangneikuan);
                            et_jinkuangleixing.setText(jinkuangleixing);
                            et_baozhiqi.setText(baozhiqi);
                            et_lieju.setText(lieju);
                            et_waizhangjiao.setText(waizhangjiao);
                            et_qianqingjiao.setText(qianqingjiao);
                            et_jinmianjiao.setText(jinmianjiao);
                            et_jingyanju.setText(jingyanju);
                            et_qingxiejiao.setText(qingxiejiao);
                            et_jingtuichang.setText(jingtuichang);
                            et_jingkuanggaodu.setText(jingkuanggaodu);
                            et_jingkuangchangdu.setText(jingkuangchangdu);
                            et_chicunleibie.setText(chicunleibie);

                            tygoods_frame_page_two.setVisibility(View.VISIBLE);

                            break;
                        case 3:// 老花镜类型

                            et_jinpiancaizhi.setText(jinpiancaizhi);
                            et_sehao.setText(sehao);
                            et_yansebianma.setText(yansebianma);
                            et_jinkuangchicun.setText(jinkuangchicun);
                            et_biliangchicun.setText(biliangchicun);
                            et_jintuichicun.setText(jintuichicun);
                            et_jintuigaodu.setText(jintuigaodu);
                            et_jinkuangwaikuan.setText(jinkuangwaikuan);
                            et_jinkuangneikuan.setText(jinkuangneikuan);
                            et_jinkuangleixing.setText(jinkuangleixing);
                            et_baozhiqi.setText(baozhiqi);
                            et_lieju.setText(lieju);
                            et_waizhangjiao.setText(waizhangjiao);
                            et_qianqingjiao.setText(qianqingjiao);
                            et_zhongxindian.setText(zhongxindian);
                            et_jinpiangongneng.setText(jinpiangongneng);
                            et_jingjiacaizhi.setText(jingjiacaizhi);
                            et_abeishu.setText(abeishu);
                            et_zhijing.setText(zhijing);
                            et_juli.setText(juli);

                            tygoods_presbyopic_page_two.setVisibility(View.VISIBLE);

                            break;

                        case 4:// 隐形眼镜类型
                            et_shiyongzhouqi.setText(shiyongzhouqi);
                            et_caizhi.setText(caizhi);
                            et_zhijing.setText(zhijing);
                            et_baozhuangleixing.setText(baozhuangleixing);
                            et_gongnengjingpian.setText(gongnengjingpian);
                            et_hanshuiliang.setText(hanshuiliang);
                            et_jihu.setText(jihu);
                            et_zhongxinhoudu.setText(zhongxinhoudu);
                            et_waiguan.setText(waiguan);
                            et_shengchanqiye.setText(shengchanqiye);
                            et_xukezheng.setText(xukezheng);
                            et_zhucezheng.setText(zhucezheng);
                            et_baozhiqi.setText(baozhiqi);
                            et_abeishu.setText(abeishu);

                            tygoods_contact_page_two.setVisibility(View.VISIBLE);

                            // 不 break，继续恢复护理液参数
                        case 5:// 护理液类型

                            // Reached directly for care solution and by fall-through from contact
                            // lenses, so both pages become visible again for pos 4.
                            et_guige.setText(guige);
                            et_gongneng.setText(gongneng);
                            et_chengfen.setText(chengfen);
                            et_baozhiqi.setText(baozhiqi);
                            et_shiyongfanwei.setText(shiyongfanwei);
                            et_yiliaozhenghao.setText(yiliaozhenghao);
                            et_xukezheng.setText(xukezheng);

                            tygoods_caresolution_page_two.setVisibility(View.VISIBLE);

                            break;
                        case 6:// 精品附件

                            et_mingcheng.setText(mingcheng);
                            et_xiaolei.setText(xiaolei);
                            et_gongneng.setText(gongneng);
                            et_baozhiqi.setText(baozhiqi);
                            et_chicun.setText(chicun);

                            tygoods_accessory_page_two.setVisibility(View.VISIBLE);

                            break;
                        default:
                            break;
                    }
                }


                break;

            case R.id.btn_select:
                finish();
                break;
            case R.id.ll_add_goods_photo:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                View dialogView1 = LinearLayout.inflate(this,R.layout.expensesdetil_dialog_layout,null);
                AlertDialog dialog1 = builder1.create();
                // A placeholder EditText is set before show() and replaced by setContentView once
                // the window exists. The first show() is what creates that window, so getWindow()
                // returns the one being resized.
                dialog1.setView(new EditText(this));
                dialog1.show();

                RadioButton btnPhoto1 = (RadioButton) dialogView1.findViewById(R.id.cb1_daiqueren);
                RadioButton btnCamera1 = (RadioButton) dialogView1.findViewById(R.id.cb3_daipeisong);

                // 设置点击摄像头和照片按钮点击事件
                btnPhoto1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toPhoto();
                        dialog1.dismiss();
                    }
                });

                btnCamera1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toCamera();
                        dialog1.dismiss();
                    }
                });

                WindowManager.LayoutParams wl1 = dialog1.getWindow().getAttributes();
                // The width is read from a y dimen and the height from an x dimen.
                wl1.width = ResourcesUtils.getDimen(R.dimen.y642);//设置宽高
                wl1.height = ResourcesUtils.getDimen(R.dimen.x580);
                dialog1.getWindow().setAttributes(wl1);
                dialog1.getWindow().setContentView(dialogView1);
                // Shown again after the content and size change so they take effect. A touch
                // outside this small chooser closes it.
                dialog1.show();
                //点击屏幕空白处可关闭弹窗
                dialog1.setCanceledOnTouchOutside(true);
                break;
            case R.id.btn_new_goods:
                // The popup closes before the dialog opens. The layout is inflated again on each
                // open, so every field starts empty and all view references below are replaced.
                mMyPopWindow.dismiss();
                //自定义对话框对象
                mDialog = new CustomDialog(context);

                mTongYongView = LinearLayout.inflate(context, R.layout.pop_new_goods, null);

                EditText editText = new EditText(context);
                // The same placeholder EditText and double show() pattern as the photo chooser:
                // show() first so the window exists, then the real layout is set.
                mDialog.setView(editText);
                mDialog.show();


                tvBrand = (EditText) mTongYongView.findViewById(R.id.tv_brand);
                tvCategory = (EditText) mTongYongView.findViewById(R.id.tv_category);
                tvModel = (EditText) mTongYongView.findViewById(R.id.tv_model);
                tvSeries = (EditText) mTongYongView.findViewById(R.id.tv_series);
                tvBuyingPrice = (EditText) mTongYongView.findViewById(R.id.tv_buying_price);
                tvTradePrice = (EditText) mTongYongView.findViewById(R.id.tv_trade_price);
                tvPrice = (EditText) mTongYongView.findViewById(R.id.tv_price);
                tvIntegral = (EditText) mTongYongView.findViewById(R.id.tv_integral);
                tvBatchNumber = (EditText) mTongYongView.findViewById(R.id.tv_batch_number);
                tv_zheshelv = (AppCompatTextView) mTongYongView.findViewById(R.id.tv_zheshelv);
                btn_cancel = (AppCompatButton) mTongYongView.findViewById(R.id.btn_cancel);
                ll_add_goods_photo_text = (LinearLayoutCompat) mTongYongView.findViewById(R.id.ll_add_goods_photo_text);
                img_photo = (AppCompatImageView) mTongYongView.findViewById(R.id.img_photo);
                ll_last_step = (LinearLayoutCompat) mTongYongView.findViewById(R.id.ll_last_step);
                ll_next_step = (LinearLayoutCompat) mTongYongView.findViewById(R.id.ll_next_step);
                ll_add_goods_photo = (LinearLayoutCompat) mTongYongView.findViewById(R.id.ll_add_goods_photo);
                view_one = (View) mTongYongView.findViewById(R.id.view_one);
                view_two = (View) mTongYongView.findViewById(R.id.view_two);
                view_three = (View) mTongYongView.findViewById(R.id.view_three);
                tv_info = (AppCompatTextView) mTongYongView.findViewById(R.id.tv_info);
                tv_detail_parameter = (AppCompatTextView) mTongYongView.findViewById(R.id.tv_detail_parameter);
                tv_photo = (AppCompatTextView) mTongYongView.findViewById(R.id.tv_photo);

                tygoods_page_one = (View) mTongYongView.findViewById(R.id.tygoods_page_one);
                tygoods_lens_page_two = (View) mTongYongView.findViewById(R.id.tygoods_lens_page_two);
                tygoods_frame_page_two = (View) mTongYongView.findViewById(R.id.tygoods_frame_page_two);
                tygoods_presbyopic_page_two = (View) mTongYongView.findViewById(R.id.tygoods_presbyopic_page_two);
                tygoods_contact_page_two = (View) mTongYongView.findViewById(R.id.tygoods_contact_page_two);
                tygoods_caresolution_page_two = (View) mTongYongView.findViewById(R.id.tygoods_caresolution_page_two);
                tygoods_accessory_page_two = (View) mTongYongView.findViewById(R.id.tygoods_accessory_page_two);
                tygoods_page_three = (View) mTongYongView.findViewById(R.id.tygoods_page_three);

                tv_next_step = (AppCompatTextView) mTongYongView.findViewById(R.id.tv_next_step);

                goods_recycler_view = (RecyclerView) mTongYongView.findViewById(R.id.goods_recycler_view);
                //限制金额的输入范围
                monBuyingPrice.setEditText(tvBuyingPrice);
                //小数的输入长度
                monBuyingPrice.setDigits(2);
                //监听输入变化
                tvBuyingPrice.addTextChangedListener(monBuyingPrice);

                //限制金额的输入范围
                monTradePrice.setEditText(tvTradePrice);
                //小数的输入长度
                monTradePrice.setDigits(2);
                //监听输入变化
                tvTradePrice.addTextChangedListener(monTradePrice);

                //限制金额的输入范围
                monPrice.setEditText(tvPrice);
                //小数的输入长度
                monPrice.setDigits(2);
                //监听输入变化
                tvPrice.addTextChangedListener(monPrice);

                //限制折射率的输入范围
                monZheshelv.setEditText(tvBatchNumber);
                //小数的输入长度
                monZheshelv.setDigits(3);
                // The refractive index input gets three decimal places and one integer digit,
                // where the three price inputs get two decimal places.
                monZheshelv.setIntLenth(1);
                //监听输入变化
                tvBatchNumber.addTextChangedListener(monZheshelv);



                // Category grid for the first step, four columns and scrolling vertically.
                // Choosing a cell is handled by the adapter.
                mGoodsSelectAdapter = new GoodsSelectAdapter(paperMenu, context);
                goods_recycler_view.setLayoutManager(new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false));
                goods_recycler_view.addItemDecoration(new SpaceItemDecoration(50, 100, 0, 50));
                goods_recycler_view.setAdapter(mGoodsSelectAdapter);

                // These dialog views route back to this onClick, so the step handling above
                // depends on these registrations.
                btn_cancel.setOnClickListener(this);
                ll_last_step.setOnClickListener(this);
                ll_next_step.setOnClickListener(this);
                ll_add_goods_photo.setOnClickListener(this);

                //获取dialog窗口的参数
                WindowManager.LayoutParams newparams = mDialog.getWindow().getAttributes();
                int width = ResourcesUtils.getDimen(R.dimen.y1562);
                int height = ResourcesUtils.getDimen(R.dimen.x965);
                newparams.width = width;//设置宽高
                newparams.height = height;
                mDialog.getWindow().setAttributes(newparams);
                mDialog.getWindow().setContentView(mTongYongView);
                // A touch outside does not close this dialog, so entries made over several steps
                // are not lost. Only the cancel button or finishing closes it.
                mDialog.show();
                //点击屏幕空白处不关闭弹窗
                mDialog.setCanceledOnTouchOutside(false);

                break;

            case R.id.bt:
                if (checkNum()){
                    toast(ResourcesUtils.getString(R.string.shangPinShuLiangBuNengXiaoYv0_));
                    return;
                }
                // Argument 1 for this button, 0 for the return goods button. Both go through the
                // same quantity check first.
                showHangDialog(1);
                break;
            case R.id.btn_diaobo:
                // The version check comes before the quantity check, so with padBateVersion 0 only
                // the tip dialog appears.
                if (padBateVersion == 0){
                    new DialogUtil().showTiShiDialog(context);
                    return;
                }
                if (checkNum()){
                    toast(ResourcesUtils.getString(R.string.shangPinShuLiangBuNengXiaoYv0_));
                    return;
                }
                // Marks the allot as a normal transfer, not a return, before the audit dialog
                // reads it.
                mAllotIsReturn = false;
                showAllotAuditDialog();
                break;

            //绑定售后
            case R.id.btn_bind_aftersale:
                openAfterSalePolicyPicker();
                break;

            case R.id.btn_baosun:
                // Any non-zero store_loss means the store does not allow loss reporting. This
                // check comes before the version and quantity checks.
                if (Application.getStore().getStore_loss() != 0){   //  判断门店是否允许报损
                    toast(getResources().getString(R.string.bao_shun_disabled));
                    return;
                }
                if (padBateVersion == 0){
                    new DialogUtil().showTiShiDialog(context);
                    return;
                }
                if (checkNum()){
                    toast(ResourcesUtils.getString(R.string.shangPinShuLiangBuNengXiaoYv0_));
                    return;
                }
                showHangDialog(2);
                break;

            case R.id.btn_tuihuo:
                if (padBateVersion == 0){
                    new DialogUtil().showTiShiDialog(context);
                    return;
                }
                if (checkNum()){
                    toast(ResourcesUtils.getString(R.string.shangPinShuLiangBuNengXiaoYv0_));
                    return;
                }
                showHangDialog(0);
                break;
            case R.id.ll_type:
                // Filter level 1 hides the brand and index tabs and clears every deeper list, so
                // nothing from a previous brand or index stays visible.
                index = 1;
                // The adapter is refreshed right after index changes, so its rows follow the new
                // filter level.
                mSaleSelectGoodsAdapter.notifyDataSetChanged();
                ll_brand.setVisibility(View.GONE);
                ll_index.setVisibility(View.GONE);
                showContactTable(false);
                mListTwo.clear();
                mListThree.clear();
                mListContact.clear();
                refreshFilterBar();
                break;
            case R.id.ll_brand:
                // Level 2 clears only the lists below brand. In the new flow it also clears the
                // brand, attribute and price range choices before reloading brands.
                index = 2;
                mSaleSelectGoodsAdapter.notifyDataSetChanged();
                ll_index.setVisibility(View.GONE);
                showContactTable(false);
                mListThree.clear();
                mListContact.clear();
                if (isNewFlow()) {
                    currentBrand = "";
                    currentAttrValue = "";
                    currentPriceRange = "";
                    mTvGoodsBrand.setText("");
                    loadBrandList();
                }
                refreshFilterBar();
                break;
            case R.id.ll_index:
                // Level 3 clears only the contact table data.
                index = 3;
                // 切换操作
                mSaleSelectGoodsAdapter.notifyDataSetChanged();
                showContactTable(false);
                mListContact.clear();
                if (isNewFlow()) {
                    // With no brand chosen yet, the brand list is loaded instead of products.
                    if (TextUtils.isEmpty(currentBrand)) {
                        loadBrandList();
                    } else {
                        // The old product list is cleared first, so results from the previous
                        // brand are not mixed with the new load.
                        mListThree.clear();
                        loadProductList();
                    }
                }
                refreshFilterBar();
                break;

            default:
                break;
        }
    }

    private void toPhoto(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 111 marks a gallery pick; the camera uses 222.
        startActivityForResult(intent, TAKE_PHOTO_REQUEST_ONE);
    }

    private void toCamera() {
        Intent intent = new Intent();
        // 指定开启系统相机的Action
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        //下面这句指定调用相机拍照后的照片存储的路径
        // 根据文件地址创建文件
        File fileHall = new File(Environment.getExternalStorageDirectory(),
                "/SixSourceHall");
        // If mkdirs fails, the failure is ignored and the camera is still started with this path.
        if (!fileHall.exists()) {
            try {
                // 按照指定的路径创建文件夹
                fileHall.mkdirs();
            } catch (Exception e) {
                // 否则异常捕获
            }
        }
        // The file name is a formatted timestamp plus 6 random characters and ".jpg". imagePath
        // keeps only this name, relative to the SixSourceHall folder.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        String time = DateUtil.sdf4.format(currentTime);
        String path = time+ MathUtils.getRandomString(6);
        imagePath = path+".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        "/SixSourceHall/" + imagePath)));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        startActivityForResult(intent, TAKE_PHOTO_REQUEST_TWO);
    }



    /**
     * This switches back to the application's own store: it clears the store list, highlights the
     * button, reloads the data and hides the cart label.
     */
    public void chooseMyStore() {
        mStoreId = Application.getStoreId();
        storeAdapter.clear();
        mBtnMyStore.setBackgroundResource(R.drawable.ic_smhd_btn_after);
        mBtnMyStore.setTextColor(getResources().getColor(com.selrilio.android.common.R.color.white));
        init();
        tvShopCart.setVisibility(View.GONE);
    }






    @Override
    public void showRuKuSuccess(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if(json.getString("code").equals("200")){
                JSONArray jsonArray = json.getJSONArray("data");
                for(int i=0;i<jsonArray.length();i++){
                    // Each returned "index" is a position in the static dataList, so the response
                    // must refer to the same list contents that were sent. Both the item's JSON
                    // and its bean fields get the new degree_id, store id and a store type of 0.
                    dataList.get(jsonArray.getJSONObject(i).getInt("index")).getJson().put("degree_id",jsonArray.getJSONObject(i).getString("degree_id"));
                    dataList.get(jsonArray.getJSONObject(i).getInt("index")).getJson().put("stock_storeId", Application.getStoreId());
                    // 同步更新GoodsBean字段
                    dataList.get(jsonArray.getJSONObject(i).getInt("index")).setDegree_id(jsonArray.getJSONObject(i).getString("degree_id"));
                    dataList.get(jsonArray.getJSONObject(i).getInt("index")).setStore_type(0);
                    dataList.get(jsonArray.getJSONObject(i).getInt("index")).setStore_id(Application.getStoreId());
                }
                // Sale() runs whether or not the code is "200"; only the dataList update depends
                // on it. A malformed response throws JSONException before either call, so no sale
                // is made.
                Sale();
            }else{



                Sale();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showCreateSaleSuccess(String data) {
        // 在界面清空前保存需要用于售后政策分配的数据
        ArrayList<String> tempCategoriesForPolicy = new ArrayList<>(mSelectedCategories);
        ArrayList<String> tempTemplatesForPolicy = new ArrayList<>(mSelectedTemplateCodes);
        mSelectedCategories.clear();
        mSelectedTemplateCodes.clear();
        clearAll();
        updateAfterSaleBoundText();
        ToastUtils.show(ResourcesUtils.getString(R.string.jieSuanChengGong));
        // 分配售后政策（传入保存的副本）
        assignAfterSalePolicies(data, tempCategoriesForPolicy, tempTemplatesForPolicy);
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(data);
            String ewm = dataJson.optString("ewm", "");
            showSalePrintDialog(dataJson, ewm);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void showSalePrintDialog(final JSONObject dataJson, String ewm) throws JSONException {

        // Any missing key here throws out to showCreateSaleSuccess, which only logs it, so no
        // dialog appears.
        JSONObject o = dataJson.getJSONObject("ivtfather");
        String ity_unpaidPrice = o.getString("ity_unpaidPrice");//当前应付
        String ity_paidPrice = o.getString("ity_paidPrice");//本次应付
        String ity_logNumber = o.getString("ity_logNumber");//本次实付
        // The change is paid minus logged cash, computed in BigDecimal from the raw strings. For
        // example, "100.00" minus "80.00" gives 20.0. It is shown only when positive.
        double mol = new BigDecimal(ity_paidPrice).subtract(new BigDecimal(ity_logNumber)).doubleValue();//找零金额
        AlertDialog.Builder builder = new AlertDialog.Builder(SaleSelectGoodsActivity.this);
        final View layout = getLayoutInflater().inflate(R.layout.sale_print_dialog, null);// 获取自定义布局
        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(new EditText(SaleSelectGoodsActivity.this));
        // This returns before the dialog is shown if the view is no longer attached to the
        // presenter.
        if (mPresenter.mIView == null) {
            return;
        }
        alertDialog.show();
        final RelativeLayout rl_payInfo = (RelativeLayout) layout.findViewById(R.id.rl_payInfo);
        TextView tv_order_num = (TextView) layout.findViewById(R.id.tv_order_num2);//小票编号

        tv_order_num.setText(o.getString("ity_Number"));
        TextView tv_total_money = (TextView) layout.findViewById(R.id.tv_total_money2);//总现金
        tv_total_money.setText("" + StaticMethod.doubleToString(Double.valueOf(ity_logNumber)));
        TextView tv_payment = (TextView) layout.findViewById(R.id.tv_payment2);//应退或应付现金
        tv_payment.setText("" + StaticMethod.doubleToString(Double.valueOf(ity_paidPrice)));
        TextView tv_payment_date = (TextView) layout.findViewById(R.id.tv_payment_date2);//结余
        tv_payment_date.setText("" + StaticMethod.doubleToString(Double.valueOf(ity_unpaidPrice)));
        TextView tv_oK = (TextView) layout.findViewById(R.id.tv_oK);
        TextView tv_mol = (TextView) layout.findViewById(R.id.tv_mol);
        if (mol > 0) {
            tv_mol.setVisibility(View.VISIBLE);
            tv_mol.setText(ResourcesUtils.getString(R.string._zhaoLingJinE_colon_) + StaticMethod.doubleToString(mol));
        } else {
            tv_mol.setVisibility(View.GONE);
        }

        CheckBox cbuserjbxx = (CheckBox) layout.findViewById(R.id.cbuserjbxx);
        CheckBox cbusercfd = (CheckBox) layout.findViewById(R.id.cbusercfd);
        CheckBox cbuserxsd = (CheckBox) layout.findViewById(R.id.cbuserxsd);
        CheckBox cbstorecfd = (CheckBox) layout.findViewById(R.id.cbstorecfd);
        CheckBox cbpayinfo = (CheckBox) layout.findViewById(R.id.cbpayinfo);

        final TextView tv_zhenshiTitle = (TextView)layout.findViewById(R.id.tv_zhenshiTitle);
        final RadioGroup rg = (RadioGroup) layout.findViewById(R.id.ra_zhenshi);
        final SystemSetting systemsetting = Application.getSystemSetting();
        // A value of 1 selects the thermal printer path. Only then are the format radio group and
        // its title shown, with the unpaid and invoice options hidden.
        if(systemsetting.getSetting().getTelAndunion().getSt_zhens()==1){
            tv_zhenshiTitle.setVisibility(View.VISIBLE);
            rg.setVisibility(View.VISIBLE);

            layout.findViewById(R.id.ra_weifuqingThree).setVisibility(View.GONE);
            layout.findViewById(R.id.ra_fapiaoThree).setVisibility(View.GONE);
            String ity_status = o.getString("ity_status");
            // A status of "-1" also hides the sale option.
            if(ity_status.equals("-1")){
                layout.findViewById(R.id.ra_saleThree).setVisibility(View.GONE);
                layout.findViewById(R.id.ra_weifuqingThree).setVisibility(View.GONE);
            }

        }else{
            tv_zhenshiTitle.setVisibility(View.GONE);
            rg.setVisibility(View.GONE);
        }
        final RadioButton orderbut = (RadioButton) layout.findViewById(R.id.radbbut);
        RadioButton matching = (RadioButton) layout.findViewById(R.id.matching);
        orderbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new PrintAllOrder().printSaleOrder(dataJson, vip, optometryStr, cbuserjbxx.isChecked(), cbusercfd.isChecked(), cbuserxsd.isChecked(), cbstorecfd.isChecked(), cbpayinfo.isChecked(), new CommonCallback<Object>() {
                        @Override
                        public void onSuccess(Object obj) {
                            try {
                                JSONObject data = (JSONObject)obj;
                                int num = systemsetting.getSetting().getPrint().getSale().getNum();
                                // A configured copy count of 0 is treated as one copy.
                                if(num==0){
                                    num = 1;
                                }
                                //热敏
                                if(systemsetting.getSetting().getTelAndunion().getSt_zhens()==1){
                                    String saleName = Application.resolveSavedPrinterMac(SaleSelectGoodsActivity.this);
                                    Application.printerManager = Application.getApplicationInstance().getPrinterManager();
                                    // With no saved printer address, a toast is posted to the main
                                    // thread and nothing is sent. The toast must be posted because
                                    // this callback may not run on the UI thread.
                                    if (saleName == null) {
                                        final String tip = getString(R.string.bt_printer_not_connected_retry);
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                BaseActivity.toast(tip);
                                            }
                                        });
                                        return;
                                    }
                                    Application.printerManager.initRemotePrinterLogin(VAR.TransType.TRANS_BT, saleName);
                                    // The connection runs off the UI thread. If the printer is not
                                    // connected, connect() is tried at most twice before the retry
                                    // toast is shown.
                                    new Thread(){
                                        @Override
                                        public void run() {
                                            boolean isConnected = Application.getApplicationInstance().getPrinterManager().isConnected();
                                            if(!isConnected){
                                                isConnected = Application.getApplicationInstance().getPrinterManager().connect();
                                                if(!isConnected){
                                                    isConnected = Application.getApplicationInstance().getPrinterManager().connect();
                                                }
                                            }
                                            if(!isConnected){
                                                final String tip = getString(R.string.bt_printer_not_connected_retry);
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        BaseActivity.toast(tip);
                                                    }
                                                });
                                            }

                                            if(isConnected){
                                                try {
                                                    // The checked radio button's position in the group
                                                    // picks the format. Position 2 is the order with a
                                                    // 150x150 QR code, position 1 is the invoice dialog
                                                    // plus a customized order, and any other position
                                                    // passes the index on to PrintDataService.pingjie.
                                                    if(rg.indexOfChild(rg.findViewById(rg.getCheckedRadioButtonId()))==2){
                                                        Bitmap mBitmap = ZXingUtils.createQRImage(TextUtils.isEmpty(ewm)?"http://weixin.qq.com/r/0D_Hn4fEVtoprcP892rC":ewm, 150, 150);
                                                        Application.printerManager.sendData(PrintDataService.pingjieSaleOrder(dataJson.toString(), vip==null?"":JSON.toJSONString(vip), optometryStr, mBitmap), AppUtils.getContext());

                                                    }else if(rg.indexOfChild(rg.findViewById(rg.getCheckedRadioButtonId()))==1){
                                                        // The print branch runs on a plain worker thread,
                                                        // and needlePrint opens a dialog, so the thread
                                                        // needs its own Looper. loop() then keeps this
                                                        // thread alive until that looper quits. prepare()
                                                        // would throw on a second call in the same thread,
                                                        // but each print starts a new thread.
                                                        Looper.prepare();
                                                        needlePrint(dataJson, optometryStr, ewm);
                                                        Looper.loop();
                                                    }
                                                    else{
                                                        String strText = PrintDataService.pingjie(dataJson.toString(), vip==null?"":JSON.toJSONString(vip), rg.indexOfChild(rg.findViewById(rg.getCheckedRadioButtonId())));
                                                        byte[] text = PrintContent.getTextByteData2(strText,null,AppUtils.getContext());
                                                        Application.printerManager.sendData(text, AppUtils.getContext());
                                                    }

                                                }catch(JSONException e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }.start();
                                }else{
                                    // The non-thermal path prints the "printMsg" text returned by
                                    // printSaleOrder. When the sale has no ewm, the QR code uses a
                                    // fixed link instead.
                                    Application.dispatchHotReceipt(data.getString("printMsg"), ResourcesUtils.getString(R.string.xiaoShouDan),TextUtils.isEmpty(ewm)?"http://weixin.qq.com/r/0D_Hn4fEVtoprcP892rC":ewm, num);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(Object error) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        matching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SaleSelectGoodsActivity.this, MatchingWebActivity.class);
                try {
                    mIntent.putExtra("ity_Number",o.getString("ity_Number"));
                    mIntent.putExtra("ity_id",o.getInt("ity_id"));
                    jump(mIntent, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        tv_oK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both OK and any other dismissal return result 7348 and close this screen.
                setResult(7348);
                finish();
            }
        });
        startAnimation(rl_payInfo);
        int width = ResourcesUtils.getDimen(R.dimen.y800);
        int height = ResourcesUtils.getDimen(R.dimen.x600);
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = width;
        p.height = height;
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(7348);
                finish();
            }
        });

        // The width and height read above only take effect once written back to the window here.
        alertDialog.getWindow().setAttributes(p);     //设置生效
        alertDialog.getWindow().setContentView(layout);
         alertDialog.show();
        // Touches outside the dialog do not close it, so the dialog stays up until OK or back is
        // pressed.
        alertDialog.setCanceledOnTouchOutside(false);

    }

    //打印
    private void needlePrint(final JSONObject dataJson, final String optometryStr, String ewm){
        final Bitmap mBitmap = ZXingUtils.createQRImage(TextUtils.isEmpty(ewm)?"http://weixin.qq.com/r/0D_Hn4fEVtoprcP892rC":ewm, 200, 200);
        final Looper invoiceLooper = Looper.myLooper();
        new DialogUtil().showInvoiceDialog(SaleSelectGoodsActivity.this,getString(R.string.faPiaoXinXi),"", new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject invoice = new JSONObject(obj.toString());
                    // The invoice entered in the dialog is stored under "ivtfather" before the
                    // customized order is built from dataJson.
                    dataJson.getJSONObject("ivtfather").put("invoice", invoice);
                    Application.printerManager.sendData(PrintDataService.getCustomizedSaleOrder(dataJson.toString(),mBitmap, AppUtils.getContext(),vip==null?"":JSON.toJSONString(vip),1,optometryStr), AppUtils.getContext());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                invoiceLooper.quit();
            }
            @Override
            public void onFail(Object error) {
                invoiceLooper.quit();
            }
        });
    }

    //将dialog与底部动画
    private void startAnimation(RelativeLayout rl_payInfo) {
        Animation translate = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
        // A duration of 1000 ms replaces the one from the animation resource. With fillAfter, the
        // panel stays where the animation ends.
        translate.setDuration(1000);//完成的时间
        translate.setFillAfter(true);//所有的动画结束后就停留在低部
        rl_payInfo.startAnimation(translate);
    }

    @Override
    public void showCreateSaleError(String error) {
            toast(error);
    }

    @Override
    public void showSearchTYCodeSuccess(String data,final JSONObject json) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            String code = jsonObj.getString("code");


            // A "200" code asks the user to confirm before binding again. Any other code binds
            // directly.
            if(code.equals("200")){
                new DialogUtil().showHangDialog(ResourcesUtils.getString(R.string._ciShangPingYiBangDingTongYongMa_shiFouChongFuBangDing_), this, new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object obj) {
                        showBDGoods(json);
                    }

                    @Override
                    public void onFail(Object error) {

                    }
                });
            }else{
                showBDGoods(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    @Override
    public void showBindTYCodeSuccess(String success) {

        toast(success);
        // The flag is reset so that later scans are treated normally again.
        ChooseTYGoods = false;
    }

    @Override
    public void showGetListSuccess(String response, int index, boolean withShowSpinWindow, View view) {
        try {
            //基本信息
            JSONObject responseObject = new JSONObject(response);
            String code = null;
            code = responseObject.getString("code");
            List<String> s = new ArrayList<>();
            switch (code) {
                case "200":
                    //json格式
                    JSONArray jsonArray = responseObject.getJSONArray("data");
                    // Only non-empty "items" strings are kept, and they are sorted before caching,
                    // so the spinner always shows them in sorted order.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (!TextUtils.isEmpty(jsonArray.getJSONObject(i).getString("items"))) {
                            s.add(jsonArray.getJSONObject(i).getString("items"));
                        }
                    }
                    ListUtils.sortString(s);
                    // Cached under the caller's index even when no spinner is requested, so a
                    // later call can show the list without another request. Codes other than 200,
                    // 201 and 400 leave the cache as it was and show nothing.
                    map.put(index, s);
                    if (withShowSpinWindow) {
                        if (map.get(index) == null || map.get(index).size() == 0) {
                            Log.w("ZANWU", "L6086 showGetListSuccess empty, isScanOpen=" + isScanOpen());
                            toast(ResourcesUtils.getString(R.string.zanWuShuJv));
                        } else {
                            showSpinWindow(view, map.get(index));
                        }
                    }

                    break;
                case "201":
                    toast(ResourcesUtils.getString(R.string.zanWuShuJv));
                    break;
                case "400":
                    toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoadDataSuccess(String response) {
        try {
            JSONObject logPageObject = new JSONObject(response);
            // Cleared before the code is checked, so a 201 or 400 response also empties the list.
            jsonList.clear();
            if (logPageObject.getInt("code") == 200) {
                JSONArray m_json = logPageObject.getJSONArray("data");
                for (int i = 0; i < m_json.length(); i++) {
                    jsonList.add(m_json.getJSONObject(i));
                }
                // Set before refreshSortChip and before the put, so both see 88. mMap stores this
                // same list object, so the next clear() also empties the entry under 88.
                index = 88;
                refreshSortChip();
                mMap.put(index, jsonList);
                mSaleSelectGoodsAdapter.notifyDataSetChanged();
            } else if (logPageObject.getInt("code") == 201) {
                Log.w("ZANWU", "L6120 showLoadDataSuccess code201, isScanOpen=" + isScanOpen());
                toast(ResourcesUtils.getString(R.string.zanWuShuJv));
            } else if (logPageObject.getInt("code") == 400) {
                toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showOrder(String response, String TAG) {
        // Open popups are closed first, so a popup from an earlier lookup never sits on top of
        // this result.
        dismissAllPopups();
        try {
            JSONObject stockDetailObject = new JSONObject(response);
            JSONArray m_data = stockDetailObject.getJSONArray("data");
            // Responses carrying "TYunicode" come from a general-code scan and take this branch
            // whatever the code is.
            if (stockDetailObject.has("TYunicode")) {
                if (200 == stockDetailObject.getInt("code")) {
                    // On 200 the goods type comes from the first item, and init() runs again
                    // before the lookup below uses it.
                    goodsType = m_data.getJSONObject(0).getInt("stock_type");
                    init();
                }
                if (stockDetailObject.getString("code").equals("202")) {
                    mMyPopWindow = new MyPopuwindow(context,R.layout.pop_general_code,1080,393);
                    mMyPopWindow.setMyCallBack(new MyPopuwindow.MyCallBack() {
                        @Override
                        public void OnClick(View view) {
                            LinearLayoutCompat ll_bind_goods = (LinearLayoutCompat) view.findViewById(R.id.ll_bind_goods);
                            mBtnNewGoods = (AppCompatButton) view.findViewById(R.id.btn_new_goods);
                            AppCompatButton bnt_for_cancel = (AppCompatButton) view.findViewById(R.id.btn_cancel);
                            mBtnNewGoods.setOnClickListener(SaleSelectGoodsActivity.this);
                            ll_bind_goods.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The scanned general code is kept only when the user
                                        // picks binding. Cancelling leaves TYEMW and ChooseTYGoods
                                        // as they were.
                                        TYEMW = stockDetailObject.getString("TYunicode");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    ChooseTYGoods = true;
                                    mMyPopWindow.dismiss();
                                }
                            });

                            bnt_for_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    mMyPopWindow.dismiss();
                                }
                            });
                        }
                    });

                    // The popup does not block. The stock lookup below still runs at once for code
                    // 202.
                    mMyPopWindow.showpupwindow(false,null,true);
                }

                JSONObject data = m_data.getJSONObject(0);
                isTYGoods = true;
                // Type 1 goes through searchStock. Every other type asks for stock detail and
                // returns straight away.
                if (1 == goodsType) {
                    mPresenter.searchStock(mStoreId, data.getInt("stock_type"), String.valueOf(data.getInt("stock_id")));
                } else {
                    mPresenter.getStockDetail(mZdId, mStoreId, goodsType, m_data.getJSONObject(0).getString("stock_id"));
                    return;
                }
            } else {
                // A null first element reads as the text "null", so an empty lookup ends here with
                // a message.
                if (m_data.getString(0).equals("null")) {
                    toast(ResourcesUtils.getString(R.string._zanWuXinXi_));
                    return;
                }
                if (stockDetailObject.getString("code").equals("200")) {
                    //JsonArray数组 不为1不处理
                    if (m_data.length() == 1 && m_data.getJSONObject(0).has("wyminfo") &&
                            m_data.getJSONObject(0).getJSONObject("wyminfo").has("unicode_code") ) {
                        JSONObject obj = m_data.getJSONObject(0).getJSONObject("wyminfo");
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(obj.getString("unicode_code"));
                        m_data.getJSONObject(0).put("unicodearray",jsonArray);

                        JSONArray number_statusarray = new JSONArray();
                        number_statusarray.put(obj.getString("number_status"));
                        m_data.getJSONObject(0).put("number_statusarray",number_statusarray);

                        // A unique-code item with status "2" and no "ity_id" is not added. The
                        // extra dialog appears only when the item's stock belongs to the current
                        // store.
                        if (!m_data.getJSONObject(0).has("ity_id") && obj.getString("number_status").equals("2")) {
                            toast(ResourcesUtils.getString(R.string._gaiShangPinYiShouMai_));
                            if (m_data.getJSONObject(0).getInt("stock_storeId") == Application.getStoreId()) {
                                SaleActivity.ShowTiShiDialog(this,m_data.getJSONObject(0));
                            }
                            return;
                        }
                   }
                    // Items are added one by one. An expired type-5 item stops the loop, so items
                    // before it stay in the cart and the rest are skipped.
                    for (int i = 0; i < m_data.length(); i++) {
                        JSONObject itemObject = m_data.getJSONObject(i);
                        if (itemObject.getInt("stock_type")==5 && itemObject.has("wyminfo")) {
                            JSONObject logPageObject = itemObject.getJSONObject("wyminfo");
                            long out = TextUtils.isEmpty(logPageObject.getString("expirationDate"))?Calendar.getInstance().getTime().getTime():
                                    logPageObject.getLong("expirationDate");
                            Date backout = new Date(out);
                            if (Calendar.getInstance().getTime().after(backout)) {
                                showGuoQiDialog(itemObject);
                                return;
                            }

                        }
                        GoodsBean bean = CreateGoodsBean.parseData(itemObject, itemObject.getInt("stock_type"), this);
                        addInShopCart(bean,llSelectGoods);
                    }
                    // After adding, the view switches from the goods list to the cart if the goods
                    // list was showing.
                    if (isSelectGoodsView) switchSelectGoodsOrCart();
                } else if (stockDetailObject.getString("code").equals("201")) {
                    int widthDp = ResourcesUtils.getDimen(R.dimen.y1300);
                    int heightDp = ResourcesUtils.getDimen(R.dimen.x800);
                    MyPopuwindow mMyPopWindow = new MyPopuwindow(this, R.layout.newsale_inband_pop_layout,
                            widthDp, heightDp);
                    JSONArray m_data1 = stockDetailObject.getJSONArray("data");
                    // The first item must carry "wyminfo". If it does not, getJSONObject throws,
                    // the catch below swallows it and nothing is shown.
                    if (!m_data1.getJSONObject(0).has("ity_id") && m_data1.getJSONObject(0).getJSONObject("wyminfo").
                            getString("number_status").equals("2")) {
                        toast(ResourcesUtils.getString(R.string._gaiShangPinYiShouMai_));
                        return;
                    }
                    // The whole data array goes to GoodsSaoMaUtils, which opens the inband popup
                    // created above.
                    GoodsSaoMaUtils goodsSaoMaUtils = new GoodsSaoMaUtils(this, mMyPopWindow,llSelectGoods,Application.getStoreId());
                    goodsSaoMaUtils.searchGoods(stockDetailObject.getJSONArray("data"), false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showRuKuDegreeSuccess(String response, View view) {
        // isSearch is a one-shot flag. It is reset before parsing, so a parse failure does not
        // leave it set.
        if (isSearch) {
            isSearch = false;
            JSONArray specsSearchArray = null;
            GoodsBean bean = null;
            try {
                specsSearchArray = new JSONArray(response);
                // Each result sends its own friend-store request with a one-item array. goods_id,
                // type and degree come from stock_goodsId, stock_type and degree_cyl.
                for (int i = 0; i < specsSearchArray.length(); i++) {
                    bean = CreateGoodsBean.parseData(specsSearchArray.getJSONObject(i), goodsType, this);

                    JSONArray cartArray = new JSONArray();
                    JSONObject object = new JSONObject();
                    object.put("goods_id", bean.getJson().getString("stock_goodsId"));
                    object.put("type", bean.getJson().getString("stock_type"));
                    object.put("degree", bean.getJson().getString("degree_cyl"));
                    cartArray.put(object);

                    mPresenter.findFriendStoreGoods(mZdId, mStoreId, cartArray);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }
        try {
            JSONArray specsSearchArray = null;
            switch (goodsType) {
                case 4:
                    if (isMatching) {  //是配镜跳入的
                        specsSearchArray = new JSONArray(response);
                        for (int i = 0; i < specsSearchArray.length(); i++) {
                            // With the stock limit on, an item with zero or fewer "numbers" aborts
                            // the matching hand-off with a stock-shortage message.
                            if (GoodsBean.stockLimitOn(specsSearchArray.getJSONObject(i))) {
                                if (specsSearchArray.getJSONObject(i).getInt("numbers") <= 0) {
                                    toast(getString(R.string.kuCunBuZu_));
                                    return;
                                }
                            }
                            JJstr = specsSearchArray.getJSONObject(i).toString();
                            finishForMatching();
                        }
                    } else {
                        specsSearchArray = new JSONArray(response); //把查询出来的镜片数组 循环添加到购物箱
                        for (int i = 0; i < specsSearchArray.length(); i++) {
                            GoodsBean bean = CreateGoodsBean.parseData(specsSearchArray.getJSONObject(i), goodsType, this);
                            // Out-of-stock lenses are not added to the cart. If store allocation
                            // and the local stock limit are both 1, other stores are queried for
                            // the same goods, type and degree instead.
                            if (bean.getJson().getInt("numbers") <= 0 && Application.getStore().getStore_allocation() == 1 && GoodsBean.localStockLimit() == 1) {

                                JSONArray cartArray = new JSONArray();

                                JSONObject obj = new JSONObject();

                                obj.put("goods_id", bean.getJson().getString("stock_goodsId"));
                                obj.put("type", bean.getJson().getString("stock_type"));
                                obj.put("degree", bean.getJson().getString("degree_cyl"));
                                cartArray.put(obj);

                                mPresenter.findFriendStoreGoods(mZdId, mStoreId, cartArray);
                            } else {
                                addInShopCart(bean,view);
                            }
                        }
                    }
                    break;
                case 5:
                    specsSearchArray = new JSONArray(response);
                    if (isMatching) {  //是配镜跳入的
                        for (int i = 0; i < specsSearchArray.length(); i++) {
                            JSONObject itemObject = specsSearchArray.getJSONObject(i);
                            if (GoodsBean.stockLimitOn(itemObject)) {
                                if (itemObject.getInt("numbers") <= 0) {
                                    toast(getString(R.string.kuCunBuZu_));
                                    return;
                                }
                            }
                            // Result 0 goes to parseToLF with its degree_cyl as the third argument
                            // and result 1 with it as the second. Any further results are not
                            // passed to parseToLF.
                            if (i == 0) {
                                parseToLF(itemObject, "", itemObject.getString("degree_cyl"), null, null);
                            } else if (1 == i) {
                                parseToLF(itemObject, itemObject.getString("degree_cyl"), "", null, null);
                            }
                        }
                        // Reached only when every result passed the stock check, so a shortage on
                        // either item cancels the whole hand-off.
                        finishForMatching();
                    } else {
                        for (int i = 0; i < specsSearchArray.length(); i++) {
                            JSONObject itemObject = specsSearchArray.getJSONObject(i);
                            if (i == 0) {
                                parseToLF(itemObject, "", itemObject.getString("degree_cyl"), null, null);
                            } else if (1 == i) {
                                parseToLF(itemObject, itemObject.getString("degree_cyl"), "", null, null);
                            }
                            GoodsBean bean = CreateGoodsBean.parseData(itemObject, goodsType, this);
                            if (bean.getJson().getInt("numbers") <= 0 && Application.getStore().getStore_allocation() == 1 && GoodsBean.localStockLimit() == 1) {

                                JSONArray cartArray = new JSONArray();

                                JSONObject obj = new JSONObject();

                                obj.put("goods_id", bean.getJson().getString("stock_goodsId"));
                                obj.put("type", bean.getJson().getString("stock_type"));
                                obj.put("degree", bean.getJson().getString("degree_cyl"));
                                cartArray.put(obj);

                                mPresenter.findFriendStoreGoods(mZdId, mStoreId, cartArray);
                            } else {
                                addInShopCart(bean,view);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAddGoodsSuccess(String message) {
        // A new goods record resets paging to the first page.
        pageOne = 1;
        toast(message);
    }

    @Override
    public void showUploadPhotoSuccess(String path) {
        setAddGoodsField(path);
    }

    @Override
    public void showFindFriendStoreGoodsSuccess(String response) {
        // Cleared first, so the dialog lists only the stores from this response.
        mFriendStoreGoodsList.clear();
        if (1 == goodsType) {
            try {
                JSONArray responseArray = new JSONArray(response);
                for (int i = 0; i < responseArray.length(); i++) {
                    // Type 1 responses are an array whose "goods" objects are keyed by store name.
                    // Only the first entry per store is shown, tagged with "store_name".
                    JSONObject goodsObject = responseArray.getJSONObject(i).getJSONObject("goods");
                    if (0 == goodsObject.length()) {
                        continue;
                    }
                    Iterator<String> goodsKeyApproaches = goodsObject.keys();
                    while (goodsKeyApproaches.hasNext()) {
                        String key = goodsKeyApproaches.next();
                        JSONObject object = goodsObject.getJSONArray(key).getJSONObject(0);
                        object.put("store_name", key);
                        mFriendStoreGoodsList.add(object);
                    }
                }
                if (mFriendStoreGoodsList.size() == 0) {
                    // An empty result shows a message only when the user started the query.
                    // Automatic lookups end silently, and no dialog opens in either case.
                    if (mFriendStoreQueryFromUser) {
                        Log.w("ZANWU", "L6289 findFriend empty(fromUser)");
                        toast("暂无数据");
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Only the exact text "{}" counts as empty here. An empty object written any other way
            // parses into no entries and still opens an empty dialog.
            if ("{}".equals(response)) {
                if (mFriendStoreQueryFromUser) {
                    Log.w("ZANWU", "L6297 findFriend {} (fromUser)");
                    toast("暂无数据");
                }
                return;
            }
            try {
                JSONObject responseObject = new JSONObject(response);
                // Other types get an object keyed directly by store name, and the first entry of
                // each array is taken.
                Iterator<String> goodsKeyApproaches = responseObject.keys();
                while (goodsKeyApproaches.hasNext()) {
                    String key = goodsKeyApproaches.next();
                    JSONObject object = responseObject.getJSONArray(key).getJSONObject(0);
                    object.put("store_name", key);
                    mFriendStoreGoodsList.add(object);
                }
            } catch (JSONException e) {
                // A parse failure partway through still falls through and shows the dialog with
                // the entries collected so far.
                e.printStackTrace();
            }
        }
        mFriendStoreGoodsDialog = new AlertDialog.Builder(context).create();
        View dialogGoodsView = LayoutInflater.from(context).inflate(R.layout.sale_search_goods_dialog, null);
        TextView batchNoView = (TextView) dialogGoodsView.findViewById(R.id.tv_batch_no);
        // The batch-number column is shown only for type 5 goods.
        if (5 == goodsType)
            batchNoView.setVisibility(View.VISIBLE);
        else
            batchNoView.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) dialogGoodsView.findViewById(R.id.recycler_view);
        Button btn_cancel = (Button) dialogGoodsView.findViewById(R.id.btn_cancel);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new SaleSearchGoodsDialogAdapter(context, mFriendStoreGoodsList));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFriendStoreGoodsDialog.dismiss();
            }
        });
        // The window exists only after show(), so its size and content are set after this call.
        mFriendStoreGoodsDialog.show();
        mFriendStoreGoodsDialog.setView(new EditText(context));
        Window dialogWindow = mFriendStoreGoodsDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // getDimension returns pixels, so these sizes are pixel values despite the names.
        int widthDp = (int) context.getResources().getDimension(R.dimen.y1872);
        int heightDp = (int)context.getResources().getDimension(R.dimen.x887);
        layoutParams.width = widthDp;
        layoutParams.height = heightDp;

        dialogWindow.setAttributes(layoutParams);
        // Replaces the dialog's content with the inflated layout, so the buttons and list shown
        // come from that layout.
        mFriendStoreGoodsDialog.getWindow().setContentView(dialogGoodsView);
        mFriendStoreGoodsDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showQueryUserPermission(String result, double discount, double substractPrice) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String st32 = jsonObject.getString("st32");
            // An empty or "0" st32 means the user has no limit, so the discount is applied without
            // asking for approval.
            if ("".equals(st32) || "0".equals(st32)) {
                //有权限直接打折
                if ((getLanguageVersion() == 0 && discount == 10) ||
                        (getLanguageVersion() == 1 && discount == 0)) {
                    allDiscount = 10;
                    MoreDiscount = "";
                    SubstractPrice = "";
                } else {
                    // An allDiscount of 10 is taken to mean no discount has been applied yet. Any
                    // other value is multiplied by the new one on a scale of 10, for example 9
                    // then 8 gives 9 * 8 / 10 = 7.2.
                    if (allDiscount != 10) {
                        //再打折
                        allDiscount =Double.valueOf(StaticMethod.doubleToString(new BigDecimal(String.valueOf(allDiscount)).multiply( new BigDecimal(discount )).divide(new BigDecimal("10")).doubleValue()));
                    } else {
                        //初次打折
                        allDiscount = discount;

                    }
                    // MoreDiscount and SubstractPrice are comma-separated lists that grow
                    // together, one entry per applied discount, so the n-th entries belong to each
                    // other.
                    if(TextUtils.isEmpty(MoreDiscount)) {
                        MoreDiscount = String.valueOf(discount);
                        SubstractPrice = "" + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                    } else {
                        MoreDiscount = MoreDiscount + "," + discount;
                        SubstractPrice = SubstractPrice + "," + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                    }
                }
                // This runs only after allDiscount and both lists are updated, so it sees the new
                // values.
                calculation();
            } else {
                // Values at or above st32 are applied without approval. Anything lower asks for
                // approval below.
                if (discount >= Double.parseDouble(st32)) {
                    //折扣在权限范围内,直接打折
                    if ((getLanguageVersion() == 0 && discount == 10) ||
                            (getLanguageVersion() == 1 && discount ==0)) {
                        allDiscount = 10;
                        MoreDiscount = "";
                        SubstractPrice = "";
                    } else {
                        if (allDiscount != 10) {
                            //再打折
                            allDiscount =  Double.valueOf(StaticMethod.doubleToString(new BigDecimal(String.valueOf(allDiscount)).multiply( new BigDecimal(discount )).divide(new BigDecimal("10")).doubleValue()));
                        } else {
                            //初次打折
                            allDiscount = discount;

                        }
                        if(TextUtils.isEmpty(MoreDiscount)) {
                            MoreDiscount = String.valueOf(discount);
                            SubstractPrice = "" + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                        } else {
                            MoreDiscount = MoreDiscount + "," + discount;
                            SubstractPrice = SubstractPrice + "," + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                        }
                    }
                    calculation();
                } else {
                    //申请权限
                    mPresenter.createDiscountPermission(discount);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    View inflate = LinearLayout.inflate(context, R.layout.dialog_request_permission_layout, null);
                    mRequestPermissionDialog = dialog.create();
                    ((AlertDialog) mRequestPermissionDialog).setView(new EditText(context));
                    // The dialog is shown before setContentView so AlertDialog builds its own
                    // layout first. The inflated view then replaces it instead of being
                    // overwritten on first show.
                    mRequestPermissionDialog.show();
                    img_qrcode = (ImageView) inflate.findViewById(R.id.img_qrcode);
                    ll_refresh = (LinearLayoutCompat) inflate.findViewById(R.id.ll_refresh);
                    AppCompatButton btn_refresh = (AppCompatButton) inflate.findViewById(R.id.btn_refresh_qrcode);
                    TextView btn_cancel = (TextView) inflate.findViewById(R.id.btn_cancel);
                    btn_refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ll_refresh.setVisibility(View.GONE);
                            i = 0;
                            // showCreateDiscountPermission starts the polling for the new code.
                            mPresenter.createDiscountPermission(discount);
                        }
                    });
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mRequestPermissionDialog.dismiss();
                            // Both the timer and the task are cancelled so no queued tick keeps
                            // polling after the dialog closes.
                            timer.cancel();
                            task.cancel();
                            i = 0;
                            ll_refresh.setVisibility(View.GONE);
                        }
                    });
                    //设置dialog宽高
                    Window dialogWindow = mRequestPermissionDialog.getWindow();
                    WindowManager.LayoutParams wlp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                    int screenWidth = context.getResources().getDimensionPixelSize(R.dimen.y664);
                    int screenHeight = context.getResources().getDimensionPixelSize(R.dimen.x666);
                    wlp.width = screenWidth;
                    wlp.height = screenHeight;
                    mRequestPermissionDialog.getWindow().setAttributes(wlp);
                    mRequestPermissionDialog.getWindow().setContentView(inflate);
                    mRequestPermissionDialog.show();
                    // Touching outside does not close the dialog, so the timer is stopped by the
                    // cancel button.
                    mRequestPermissionDialog.setCanceledOnTouchOutside(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCreateDiscountPermission(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String url = jsonObject.getString("url");
            uuid = jsonObject.getString("uuid");
            try {
                // Builds a QR bitmap of 352 x 352 pixels from the url in the response.
                Bitmap qrcodeBit = ZXingUtils.Create2DCode(url, 352, 352);
                img_qrcode.setImageBitmap(qrcodeBit);
                //不断轮询权限状态
                timeToRefresh();
                // Polls every 3 seconds, starting 3 seconds after the code is shown.
                timer.schedule(task, 3000, 3000);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showQueryDiscountPermissionSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // mapData is read before code is checked. A response without it lands in the catch
            // block with no toast.
            JSONObject object = jsonObject.getJSONObject("mapData");
            if ("400".equals(jsonObject.getString("code"))) {
                toast("网络异常, 请重试");
            } else if ("200".equals(jsonObject.getString("code"))) {
                // The discount is applied only when code is "200", fromUserId is present and
                // isAgree is "true". Any other answer waits for the next tick.
                if (object.has("fromUserId") && "true".equals(object.getString("isAgree"))) {
                    //有权限打折
                    timer.cancel();
                    i = 0;
                    task.cancel();
                    mRequestPermissionDialog.dismiss();
                    if ((getLanguageVersion() == 0 && discount == 10) ||
                            (getLanguageVersion() == 1 && discount ==0)) {
                        allDiscount = 10;
                        MoreDiscount = "";
                        SubstractPrice = "";
                    } else {
                        if (allDiscount != 10) {
                            //再打折
                            allDiscount =  Double.valueOf(StaticMethod.doubleToString(new BigDecimal(String.valueOf(allDiscount)).multiply( new BigDecimal(discount )).divide(new BigDecimal("10")).doubleValue()));
                        } else {
                            //初次打折
                            allDiscount = discount;

                        }
                        if(TextUtils.isEmpty(MoreDiscount)) {
                            MoreDiscount = String.valueOf(discount);
                            SubstractPrice = "" + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                        } else {
                            MoreDiscount = MoreDiscount + "," + discount;
                            SubstractPrice = SubstractPrice + "," + MoneyUtils.getNiceRound(String.valueOf(substractPrice));
                        }
                    }
                    calculation();
                } else {
                    "true".equals(object.getString("isRead"));
                }

            } else {
                toast("网络异常, 请重试");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void timeToRefresh() {
        // The Handler is created on the calling thread, so the counter, the queries and the view
        // changes run there and not on the Timer thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    i++;
                    // At 3 seconds per tick, the 15th tick comes about 45 seconds in. That tick
                    // sends no query and shows the refresh mask instead, so at most 14 queries go
                    // out per round.
                    if (i == 15) {
                        timer.cancel();
                        ll_refresh.setVisibility(View.VISIBLE);
                    } else {
                        mPresenter.queryDiscountPermissionSuccess(uuid);
                    }
                }
                super.handleMessage(msg);
            }
        };
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread and only posts a message, so UI
                // work stays on the Handler's thread.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
    }

    // -------------------- Baosun 报损审批流程 --------------------

    /**
     * 显示报损审批二维码弹窗（三个按钮：刷新/取消/推送给老板）
     */
    private void showBaosunAuditDialog(long ityId, String itemNumber, String uuid) {
        mBaosunItyId = ityId;
        // Null is turned into "" so the QR URL and the push text never contain the word "null".
        mBaosunItyNumber = itemNumber == null ? "" : itemNumber;
        mBaosunItyUuid = uuid == null ? "" : uuid;

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View inflate = LinearLayout.inflate(this, R.layout.dialog_baosun_audit, null);
        mBaosunAuditDialog = dialog.create();
        ((AlertDialog) mBaosunAuditDialog).setView(new EditText(this));
        mBaosunAuditDialog.show();

        mBaosunQrImage = (ImageView) inflate.findViewById(R.id.img_qrcode_bs);
        mBaosunRefreshMask = (LinearLayoutCompat) inflate.findViewById(R.id.ll_refresh_bs);
        AppCompatButton btnRefresh = (AppCompatButton) inflate.findViewById(R.id.btn_refresh_qrcode_bs);
        Button btnCancel = (Button) inflate.findViewById(R.id.btn_cancel_bs);
        Button btnPushBoss = (Button) inflate.findViewById(R.id.btn_push_bs);

        // mBaosunQrImage must be found before this call, or refreshBaosunQrImage returns without
        // drawing.
        refreshBaosunQrImage();

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaosunRefreshMask != null) mBaosunRefreshMask.setVisibility(View.GONE);
                refreshBaosunQrImage();
                startBaosunPolling();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopBaosunPolling();
                if (mBaosunAuditDialog != null) mBaosunAuditDialog.dismiss();
            }
        });
        btnPushBoss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushBaosunToBoss();
            }
        });

        Window dialogWindow = mBaosunAuditDialog.getWindow();
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        int screenWidth = getResources().getDimensionPixelSize(R.dimen.y664);
        int screenHeight = getResources().getDimensionPixelSize(R.dimen.x666);
        wlp.width = screenWidth;
        wlp.height = screenHeight;
        mBaosunAuditDialog.getWindow().setAttributes(wlp);
        mBaosunAuditDialog.getWindow().setContentView(inflate);
        mBaosunAuditDialog.show();
        mBaosunAuditDialog.setCanceledOnTouchOutside(false);

        // Polling starts as soon as the dialog is shown.
        startBaosunPolling();
    }

    private void refreshBaosunQrImage() {
        if (mBaosunQrImage == null) return;
        try {
            String content = "https://audit.example/mobile/baosun/audit/scan?uuid=" + mBaosunItyUuid;
            Bitmap qrcodeBit = ZXingUtils.Create2DCode(content, 352, 352);
            mBaosunQrImage.setImageBitmap(qrcodeBit);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 每 10 秒轮询一次后端 /android/baosun/status
     */
    private void startBaosunPolling() {
        // Any earlier timer is stopped first so only one poller runs, and the count starts again
        // from zero.
        stopBaosunPolling();
        mBaosunPollCount = 0;
        mBaosunHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // This what value must match the one the TimerTask sends.
                if (msg.what == MSG_BAOSUN_TICK) {
                    mBaosunPollCount++;
                    // 120 分钟超时
                    if (mBaosunPollCount > BAOSUN_POLL_MAX) {
                        stopBaosunPolling();
                        showBaosunQrExpired();
                        return;
                    }
                    queryBaosunStatus();
                }
                super.handleMessage(msg);
            }
        };
        mBaosunTimer = new Timer();
        mBaosunTask = new TimerTask() {
            @Override
            public void run() {
                // The null check covers a tick that fires after stopBaosunPolling has cleared the
                // handler.
                if (mBaosunHandler != null) mBaosunHandler.sendEmptyMessage(MSG_BAOSUN_TICK);
            }
        };
        mBaosunTimer.schedule(mBaosunTask, BAOSUN_POLL_INTERVAL_MS, BAOSUN_POLL_INTERVAL_MS);
    }

    private void stopBaosunPolling() {
        if (mBaosunTimer != null) {
            mBaosunTimer.cancel();
            mBaosunTimer = null;
        }
        if (mBaosunTask != null) {
            mBaosunTask.cancel();
            mBaosunTask = null;
        }
        if (mBaosunHandler != null) {
            // Queued ticks are dropped so a late message cannot send a query after polling stops.
            mBaosunHandler.removeCallbacksAndMessages(null);
            mBaosunHandler = null;
        }
        mBaosunPollCount = 0;
    }

    private void showBaosunQrExpired() {
        if (mBaosunRefreshMask != null) mBaosunRefreshMask.setVisibility(View.VISIBLE);
    }

    /**
     * 查询 Baosun 状态
     */
    private void queryBaosunStatus() {
        // No request is sent without a positive ity_id.
        if (mBaosunItyId <= 0) return;
        JSONObject params = new JSONObject();
        try {
            params.put("ity_id", mBaosunItyId);
        } catch (JSONException ignored) { return; }
        new DWNet().loadNetPostUS("https://api.example/android/baosun/status", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject resp = new JSONObject(String.valueOf(data));
                    // A code other than "200" or a missing data object is ignored, and the next
                    // tick tries again.
                    if (!"200".equals(resp.optString("code"))) return;
                    JSONObject d = resp.optJSONObject("data");
                    if (d == null) return;
                    // If both flags are true, approved wins.
                    if (optJsonBool(d, "approved")) {
                        onBaosunApproved();
                    } else if (optJsonBool(d, "rejected")) {
                        onBaosunRejected();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Object error) {}
        }, params, 2);
    }

    private void onBaosunApproved() {
        // Polling stops before the dialog closes so no further status query runs after the result.
        stopBaosunPolling();
        if (mBaosunAuditDialog != null) mBaosunAuditDialog.dismiss();
        toast("审批已通过，正在打印报损单");
        // 通知 BaosunPrintPoller 打印报损单
        BaosunPrintPoller.trigger(true);
    }

    private void onBaosunRejected() {
        stopBaosunPolling();
        if (mBaosunAuditDialog != null) mBaosunAuditDialog.dismiss();
        toast("报损已被驳回，库存未变动，可重新发起");
    }

    /**
     * 推送给老板：调用后端 /android/baosun/push
     */
    private void pushBaosunToBoss() {
        // Without a positive ity_id nothing is pushed, and the user is asked to start the Baosun
        // request again.
        if (mBaosunItyId <= 0) { toast("单据信息异常，请重新发起报损"); return; }
        JSONObject params = new JSONObject();
        try {
            params.put("ity_id", mBaosunItyId);
            params.put("ity_Number", mBaosunItyNumber);
            params.put("store_id", Application.getStoreId());
            params.put("content", "您有一笔报损单待审核，单号：" + mBaosunItyNumber + "，请及时审核。");
        } catch (JSONException ignored) { return; }
        new DWNet().loadNetPostUS("https://api.example/android/baosun/push", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject resp = new JSONObject(String.valueOf(data));
                    if ("200".equals(resp.optString("code"))) {
                        BaseActivity.toast("已推送给老板");
                    } else {
                        String msg = resp.optString("msg");
                        // The server's msg is shown when present. Otherwise a generic failure text
                        // is shown.
                        BaseActivity.toast(TextUtils.isEmpty(msg) ? "推送失败，请稍后重试" : msg);
                    }
                } catch (Exception e) {
                    BaseActivity.toast("推送失败，请稍后重试");
                }
            }
            @Override
            public void onError(Object error) { BaseActivity.toast("推送失败，请检查网络"); }
        }, params, 2);
    }

    private void showAllotAuditDialog() {
        if (mAllotAuditDialog != null && mAllotAuditDialog.isShowing()) {
            mAllotAuditDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LinearLayout.inflate(this, R.layout.dialog_allot_audit, null);
        AlertDialog dialog = builder.create();
        mAllotAuditDialog = dialog;
        // The placeholder EditText makes the AlertDialog count as taking text input, so it does
        // not block the soft keyboard; the real content replaces it further down.
        dialog.setView(new EditText(this));
        // The dialog must be shown before the window content is set, because showing it runs
        // AlertDialog's own layout setup, which would otherwise overwrite the custom view.
        mAllotAuditDialog.show();
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_allot);
        mAllotLvStore = (ListView) view.findViewById(R.id.lv_store_allot);
        mAllotLlReturnTarget = (LinearLayoutCompat) view.findViewById(R.id.ll_return_target_allot);
        TextView tvReturnTarget = (TextView) view.findViewById(R.id.tv_return_target_allot);
        mAllotQrImage = (ImageView) view.findViewById(R.id.img_qrcode_allot);
        mAllotQrFrame = (FrameLayout) view.findViewById(R.id.frame_qrcode_allot);
        mAllotRefreshMask = (LinearLayoutCompat) view.findViewById(R.id.ll_refresh_allot);
        mAllotPrompt = (TextView) view.findViewById(R.id.tv_prompt_allot);
        mAllotHintScan = (TextView) view.findViewById(R.id.tv_hint_scan_allot);
        mAllotHintPush = (TextView) view.findViewById(R.id.tv_hint_push_allot);
        AppCompatButton btnRefresh = (AppCompatButton) view.findViewById(R.id.btn_refresh_qrcode_allot);
        Button mAllotCancel = (Button) view.findViewById(R.id.btn_cancel_allot);
        Button mAllotPush = (Button) view.findViewById(R.id.btn_push_allot);

        if (mAllotIsReturn) {
            tvTitle.setText("退货待审核");
            tvReturnTarget.setText("退货至："
                    + (TextUtils.isEmpty(mAllotStoreName) ? Application.getStore().getStore_name() : mAllotStoreName));
        } else {
            tvTitle.setText("调拨待审核");
            populateAllotStoreList(mAllotLvStore);
            mAllotLvStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Store taps count only in the select state (1), so a tap while an order is
                    // being created or audited cannot start a second one.
                    if (mAllotDialogState != ALLOT_DLG_SELECT) {
                        return;
                    }
                    // mAllotStoreIds and mAllotStoreNames are read by the same list position, so
                    // both lists must be filled in the same order as the adapter rows.
                    if (position < 0 || position >= mAllotStoreIds.size()) {
                        return;
                    }
                    int sid = mAllotStoreIds.get(position);
                    String sname = mAllotStoreNames.get(position);
                    // The chosen store and mode are saved before creating the order, so later
                    // status queries and pushes use this store.
                    mAllotAuditMode = true;
                    mAllotIsReturn = false;
                    mAllotStoreId = sid;
                    mAllotStoreName = sname;
                    mAllotLvStore.setItemChecked(position, true);
                    enterCreatingState();
                    CreateDiaoBo(sid, sname, true);
                }
            });
        }

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllotRefreshMask != null) {
                    mAllotRefreshMask.setVisibility(View.GONE);
                }
                refreshAllotQrImage();
                startAllotPolling();
            }
        });

        mAllotCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAllotPolling();
                clearAll();
                if (mAllotAuditDialog != null) {
                    mAllotAuditDialog.dismiss();
                }
            }
        });

        mAllotPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushAllotToBoss();
            }
        });

        WindowManager.LayoutParams attributes = mAllotAuditDialog.getWindow().getAttributes();
        attributes.width = getResources().getDimensionPixelSize(R.dimen.x664);//控制dialog宽度
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mAllotAuditDialog.getWindow().setAttributes(attributes);
        // This replaces the AlertDialog's built-in layout with the inflated view; it only sticks
        // because show() has already run once.
        mAllotAuditDialog.getWindow().setContentView(view);
        mAllotAuditDialog.show();
        mAllotAuditDialog.setCanceledOnTouchOutside(false);
        // Return orders need no store choice, so they go straight to the creating state; transfers
        // first show the store list.
        if (mAllotIsReturn) {
            enterCreatingState();
        } else {
            enterSelectState();
        }
    }

    /**
     * This fills the parallel name and id lists from the "XD" store group. A missing store_id
     * becomes 0.
     */
    private void populateAllotStoreList(ListView lv) {
        mAllotStoreNames.clear();
        mAllotStoreIds.clear();
        JSONArray arr = getAllotStoreArray();
        if (arr != null && arr.length() > 0) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject o = arr.getJSONObject(i);
                    mAllotStoreNames.add(o.getString("store_name"));
                    mAllotStoreIds.add(Integer.parseInt(o.optString("store_id", "0")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The list is never left empty: a single fallback row uses the current transfer store
        // name, or "默认门店". Its id comes from mAllotStoreId, then mStoreId, then 0.
        if (mAllotStoreNames.isEmpty()) {
            mAllotStoreNames.add(TextUtils.isEmpty(mAllotStoreName) ? "默认门店" : mAllotStoreName);
            int sid = mAllotStoreId != 0 ? mAllotStoreId : (mStoreId != null ? mStoreId : 0);
            mAllotStoreIds.add(sid);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_list_item_single_choice,
                mAllotStoreNames);
        lv.setAdapter(adapter);
        lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // The first row starts checked, so one store always shows as selected.
        lv.setItemChecked(0, true);
    }

    private void enterSelectState() {
        mAllotDialogState = ALLOT_DLG_SELECT;
        applyAllotDialogState();
    }

    private void enterCreatingState() {
        mAllotDialogState = ALLOT_DLG_CREATING;
        if (mAllotPrompt != null) {
            mAllotPrompt.setText(mAllotIsReturn ? "正在生成退货单…" : "正在生成调拨单…");
        }
        applyAllotDialogState();
    }

    private void enterAuditingState() {
        mAllotDialogState = ALLOT_DLG_AUDITING;
        applyAllotDialogState();
    }

    private void applyAllotDialogState() {
        // This does nothing until showAllotAuditDialog has bound the views; the state is still
        // recorded and applied on the next call.
        if (mAllotLvStore == null || mAllotQrFrame == null || mAllotPrompt == null) {
            return;
        }
        boolean isReturn = mAllotIsReturn;
        switch (mAllotDialogState) {
            case ALLOT_DLG_SELECT:
                mAllotLvStore.setVisibility(View.VISIBLE);
                if (mAllotLlReturnTarget != null) mAllotLlReturnTarget.setVisibility(View.GONE);
                mAllotPrompt.setVisibility(View.GONE);
                mAllotQrFrame.setVisibility(View.GONE);
                setAllotHintsVisible(false);
                if (mAllotRefreshMask != null) mAllotRefreshMask.setVisibility(View.GONE);
                break;
            case ALLOT_DLG_CREATING:
                mAllotLvStore.setVisibility(View.GONE);
                if (mAllotLlReturnTarget != null) mAllotLlReturnTarget.setVisibility(isReturn ? View.VISIBLE : View.GONE);
                mAllotPrompt.setVisibility(View.VISIBLE);
                mAllotQrFrame.setVisibility(View.GONE);
                setAllotHintsVisible(false);
                if (mAllotRefreshMask != null) mAllotRefreshMask.setVisibility(View.GONE);
                break;
            // The auditing state leaves the refresh mask alone, so a QR code that has already
            // expired stays covered.
            case ALLOT_DLG_AUDITING:
                mAllotLvStore.setVisibility(View.GONE);
                if (mAllotLlReturnTarget != null) mAllotLlReturnTarget.setVisibility(isReturn ? View.VISIBLE : View.GONE);
                mAllotPrompt.setVisibility(View.GONE);
                mAllotQrFrame.setVisibility(View.VISIBLE);
                setAllotHintsVisible(true);
                break;
        }
    }

    private void setAllotHintsVisible(boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        if (mAllotHintScan != null) mAllotHintScan.setVisibility(v);
        if (mAllotHintPush != null) mAllotHintPush.setVisibility(v);
    }

    /**
     * A null number or uuid becomes "", so the QR content and the push message never contain
     * "null". The state is switched before the image is drawn and polling starts.
     */
    private void revealAllotQr(long ityid, String ityNumber, String uuid) {
        mAllotItyId = ityid;
        mAllotItyNumber = ityNumber != null ? ityNumber : "";
        mAllotItyUuid = uuid != null ? uuid : "";
        enterAuditingState();
        refreshAllotQrImage();
        startAllotPolling();
    }

    /**
     * This returns the array of the first group whose normalized name is "XD". The array is read
     * under the raw group name if present, otherwise under "XD". Returns null when no group
     * matches.
     */
    private JSONArray getAllotStoreArray() {
        for (int i = 0; i < storeList.size(); i++) {
            try {
                String groupname = storeList.get(i).getString("groupname");
                if ("XD".equals(StoreNexusAdapter.normalizeGroup(groupname))) {
                    if (storeList.get(i).has(groupname)) {
                        return storeList.get(i).getJSONArray(groupname);
                    }
                    return storeList.get(i).getJSONArray("XD");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void refreshAllotQrImage() {
        if (mAllotQrImage == null) return;
        try {
            String content = (mAllotIsReturn
                    ? "https://api.store.example/mobile/return/audit/scan?uuid="
                    : "https://api.store.example/mobile/allot/audit/scan?uuid=") + mAllotItyUuid;
            // The QR bitmap is 352 × 352 pixels and encodes the audit scan address plus the order
            // uuid.
            Bitmap bmp = ZXingUtils.Create2DCode(content, 352, 352);
            mAllotQrImage.setImageBitmap(bmp);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any running timer is stopped first, so only one poll loop exists at a time.
     */
    private void startAllotPolling() {
        stopAllotPolling();
        mAllotPollCount = 0;
        // The timer runs on its own thread, so each tick is posted to this Handler to run
        // queryAllotStatus on the thread that started polling.
        mAllotHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != MSG_ALLOT_TICK) {
                    super.handleMessage(msg);
                    return;
                }
                mAllotPollCount++;
                // give up after 720 polls and ask the user to refresh the QR code
                if (mAllotPollCount > ALLOT_POLL_MAX) {
                    stopAllotPolling();
                    showAllotQrExpired();
                    return;
                }
                queryAllotStatus();
                super.handleMessage(msg);
            }
        };
        mAllotTimer = new Timer();
        mAllotTask = new TimerTask() {
            @Override
            public void run() {
                // stopAllotPolling may already have cleared the handler; a tick that fires after
                // that is dropped.
                if (mAllotHandler != null) {
                    mAllotHandler.sendEmptyMessage(MSG_ALLOT_TICK);
                }
            }
        };
        // The first poll comes after 10 s, then one every 10 s. The 720-poll limit therefore ends
        // polling after about 7200 s, or two hours.
        mAllotTimer.schedule(mAllotTask, ALLOT_POLL_INTERVAL_MS, ALLOT_POLL_INTERVAL_MS);
    }

    private void stopAllotPolling() {
        if (mAllotTimer != null) {
            mAllotTimer.cancel();
            mAllotTimer = null;
        }
        if (mAllotTask != null) {
            mAllotTask.cancel();
            mAllotTask = null;
        }
        if (mAllotHandler != null) {
            // Removing queued messages drops ticks that were already posted, so no query runs
            // after polling stops.
            mAllotHandler.removeCallbacksAndMessages(null);
            mAllotHandler = null;
        }
        mAllotPollCount = 0;
    }

    private void dismissAllotAuditDialog() {
        stopAllotPolling();
        if (mAllotAuditDialog != null) {
            if (mAllotAuditDialog.isShowing()) {
                mAllotAuditDialog.dismiss();
            }
            mAllotAuditDialog = null;
        }
    }

    private void showAllotQrExpired() {
        if (mAllotRefreshMask != null) {
            mAllotRefreshMask.setVisibility(View.VISIBLE);
        }
    }

    private void queryAllotStatus() {
        // There is nothing to query until an order id is known.
        if (mAllotItyId <= 0) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ity_id", mAllotItyId);
        } catch (JSONException e) {
            return;
        }
        String url = mAllotIsReturn
                ? "https://api.store.example/android/return/status"
                : "https://api.store.example/android/allot/status";
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object m) {
                try {
                    JSONObject res = new JSONObject(String.valueOf(m));
                    String code = res.optString("code");
                    // Only a "200" code with a data object is acted on. Errors and other replies
                    // are ignored, and the next tick tries again.
                    if (!"200".equals(code)) return;
                    JSONObject data = res.optJSONObject("data");
                    if (data == null) return;
                    // "approved" is checked before "rejected", so a reply with both set counts as
                    // approved.
                    if (optJsonBool(data, "approved")) {
                        onAllotApproved();
                    } else if (optJsonBool(data, "rejected")) {
                        onAllotRejected();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
            }
        }, jsonObject, 2);
    }

    private void onAllotApproved() {
        stopAllotPolling();
        if (mAllotAuditDialog != null) {
            mAllotAuditDialog.dismiss();
        }
        clearAll();
        toast(mAllotIsReturn ? "审批已通过，正在打印退货单" : "审批已通过，正在打印调拨单");
        if (mAllotIsReturn) {
            ReturnPrintPoller.trigger(true);
        } else {
            DiaoBoPrintPoller.trigger(true);
        }
    }

    /**
     * A rejected return closes the dialog. A rejected transfer keeps the dialog open and goes back
     * to store selection, so another store can be picked.
     */
    private void onAllotRejected() {
        stopAllotPolling();
        if (mAllotIsReturn) {
            if (mAllotAuditDialog != null) {
                mAllotAuditDialog.dismiss();
            }
            toast("退货已被驳回，可重新发起");
        } else {
            toast("调拨已被驳回，请重新选择门店");
            enterSelectState();
        }
    }

    private void pushAllotToBoss() {
        // Pushing needs a created order id; without one the user is asked to start again.
        if (mAllotItyId <= 0) {
            toast("单据信息异常，请重新发起");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ity_id", mAllotItyId);
            jsonObject.put("ity_Number", mAllotItyNumber);
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("content", "您有一笔" + (mAllotIsReturn ? "退货单" : "调拨单")
                    + "待审核，单号：" + mAllotItyNumber + "，请及时审核。");
        } catch (JSONException e) {
            return;
        }
        String url = mAllotIsReturn
                ? "https://api.store.example/android/return/push"
                : "https://api.store.example/android/allot/push";
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object m) {
                try {
                    JSONObject res = new JSONObject(String.valueOf(m));
                    String code = res.optString("code");
                    if ("200".equals(code)) {
                        toast("已推送给老板");
                    } else {
                        String msg = res.optString("msg");
                        toast(TextUtils.isEmpty(msg) ? "推送失败，请稍后重试" : msg);
                    }
                } catch (Exception e) {
                    toast("推送失败，请稍后重试");
                }
            }

            @Override
            public void onError(Object error) {
                toast("推送失败，请检查网络");
            }
        }, jsonObject, 2);
    }

    public void addFriendStoreGoodsToCart(JSONObject jsonObject, int isConverted, View view) {
        // A store_othersgoods value of 0 blocks selling goods from other stores.
        if (Application.getStore().getStore_othersgoods() == 0) {
            ToastUtils.show("不允许售卖其他店铺商品");
            return;
        }
        try {
            addInShopCart(CreateGoodsBean.parseData(jsonObject, isConverted, SaleSelectGoodsActivity.this), view);
            // The goods dialog closes only when isConverted is not 1; with 1 it stays open.
            if (1 != isConverted) {
                mFriendStoreGoodsDialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether an expired item should still go into the cart. Only a confirm adds it.
     */
    private void showGuoQiDialog(JSONObject obj) {
        new DialogUtil().showHangDialog(ResourcesUtils.getString(R.string._yiGuoQi_shiFouoJiaRuGouWuChe_), this, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // stock_type from the same object picks how it is parsed. If it is missing,
                    // getInt throws, nothing is added to the cart, and the view switch below still
                    // runs.
                    addInShopCart(CreateGoodsBean.parseData(obj, obj.getInt("stock_type"), SaleSelectGoodsActivity.this), llSelectGoods);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After adding, a user who was viewing the selected-goods list is moved to the
                // cart. A user already in the cart stays there.
                if (isSelectGoodsView)
                    switchSelectGoodsOrCart();
            }

            // Declining leaves the cart and the current view unchanged.
            @Override
            public void onFail(Object data) {
            }
        });
    }

    //显示绑定商品弹窗
    public void showBDGoods(JSONObject jsonObject){
        // The dialog is attached to the static context, not to this activity, so context must be
        // set before this is called.
        new DialogUtil().showHangDialog(ResourcesUtils.getString(R.string._shiFouBangDingCiShangPin_), context, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // TYEMW is read when the user confirms, not when the dialog opens. A scan that
                // changes it in between binds the newer code.
                mPresenter.bindTYCode(jsonObject,TYEMW);
            }

            @Override
            public void onFail(Object data) {

            }
        });
    }
    //设置商品相关字段
    private void setAddGoodsField(String id) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // imgName is added only for a non-empty id. An empty or null id leaves the key out and
            // the rest is still built.
            if (!TextUtils.isEmpty(id)) {
                jsonObject.put("imgName", id);
            }
            // Which keys are written depends on pos. A pos outside 0 to 6 matches no case, and an
            // object holding at most imgName is still sent.
            switch (pos) {
                case 0:
                    // Brand, category and refractivity are also put unconditionally, so the same
                    // null-or-empty rule applies to them.
                    jsonObject.put("lens_brand", brand);
                    jsonObject.put("lens_model", category);
                    jsonObject.put("lens_refractivity", batchNumber);
                    // For lenses, o1 first takes model and is then overwritten by series when
                    // series is non-empty. So series wins and model is dropped.
                    jsonObject.put("o1", model);
                    if (!TextUtils.isEmpty(series)) {
                        jsonObject.put("o1", series);
                    }
                    // The three prices are put even when empty. An empty string is sent as "",
                    // while a null value puts no key at all, because org.json removes the mapping
                    // when the value is null.
                    jsonObject.put("stock_wholesalePrice", tradePrice);//批发价
                    jsonObject.put("orderPrice", buyingPrice);//进货价
                    jsonObject.put("price", price);//零售价
                    // Points are the exception among the price fields: they are sent only when
                    // non-empty. This holds in every case.
                    if (!TextUtils.isEmpty(integral)) {
                        jsonObject.put("stock_integral", integral);//积分
                    }
                    //以下是可选
                    if (!TextUtils.isEmpty(maoyiming)) {
                        jsonObject.put("trade", maoyiming);
                    }
                    if (!TextUtils.isEmpty(jiamose)) {
                        jsonObject.put("lens_colorFilm", jiamose);
                    }
                    if (!TextUtils.isEmpty(seze)) {
                        jsonObject.put("colour", seze);
                    }
                    if (!TextUtils.isEmpty(pingming)) {
                        jsonObject.put("productName", pingming);
                    }
                    if (!TextUtils.isEmpty(gongneng)) {
                        jsonObject.put("lens_function", gongneng);
                    }
                    // leftAndRight is 1 when the text equals the localized left-eye string, 2 for
                    // the right-eye string, and 0 for any other text. The compare is exact text,
                    // so zuoyouyan must hold the same localized wording that getString returns.
                    if (!TextUtils.isEmpty(zuoyouyan)) {
                        if (getString(R.string.zuoYan).equals(zuoyouyan)) {
                            jsonObject.put("leftAndRight", 1);
                        } else if (getString(R.string.youYan).equals(zuoyouyan)) {
                            jsonObject.put("leftAndRight", 2);
                        } else {
                            jsonObject.put("leftAndRight", 0);
                        }
                    } else {
                        jsonObject.put("leftAndRight", 0);
                    }
                    if (!TextUtils.isEmpty(sheji)) {
                        jsonObject.put("lens_rule", sheji);
                    }
                    if (!TextUtils.isEmpty(caizhi)) {
                        jsonObject.put("lens_material", caizhi);
                    }
                    if (!TextUtils.isEmpty(shengchanbianhao)) {
                        jsonObject.put("productionLicenseNumber", shengchanbianhao);
                    }
                    if (!TextUtils.isEmpty(toushebi)) {
                        jsonObject.put("transmittance", toushebi);
                    }
                    if (!TextUtils.isEmpty(zhongxinhoudu)) {
                        jsonObject.put("lens_centerthickness", zhongxinhoudu);
                    }
                    if (!TextUtils.isEmpty(dengji)) {
                        jsonObject.put("lens_rank", dengji);
                    }
                    if (!TextUtils.isEmpty(baozhiqi)) {
                        jsonObject.put("lens_shelfLife", baozhiqi);
                    }
                    if (!TextUtils.isEmpty(zhizaoshang)) {
                        jsonObject.put("manufacturer", zhizaoshang);
                    }
                    if (!TextUtils.isEmpty(chandi)) {
                        jsonObject.put("place", chandi);
                    }
                    if (!TextUtils.isEmpty(jinxiaoshang)) {
                        jsonObject.put("dealer", jinxiaoshang);
                    }
                    if (!TextUtils.isEmpty(jingpianfenlei)) {
                        jsonObject.put("classify", jingpianfenlei);
                    }
                    if (!TextUtils.isEmpty(abeishu)) {
                        jsonObject.put("lens_abbeNO", abeishu);
                    }
                    if (!TextUtils.isEmpty(pingzhong)) {
                        jsonObject.put("o4", pingzhong);
                    }
                    break;
                case 1:
                    jsonObject.put("gframe_brand", brand);
                    jsonObject.put("gframe_model", category);
                    // For frames model is always sent as gframe_style, and series goes to o1 only
                    // when non-empty.
                    jsonObject.put("gframe_style", model);
                    if (!TextUtils.isEmpty(series)) {
                        jsonObject.put("o1", series);
                    }
                    jsonObject.put("stock_wholesalePrice", tradePrice);
                    jsonObject.put("orderPrice", buyingPrice);
                    jsonObject.put("price", price);
                    if (!TextUtils.isEmpty(integral)) {
                        jsonObject.put("stock_integral", integral);
                    }
                    //以下是可选
                    if (!TextUtils.isEmpty(caizhi)) {
                        jsonObject.put("gframe_material", caizhi);
                    }
                    if (!TextUtils.isEmpty(sehao)) {
                        jsonObject.put("colorNumber", sehao);
                    }
                    if (!TextUtils.isEmpty(yansebianma)) {
                        jsonObject.put("colorCode", yansebianma);
                    }
                    if (!TextUtils.isEmpty(jinkuangchicun)) {
                        jsonObject.put("gframe_frameSize", jinkuangchicun);
                    }
                    if (!TextUtils.isEmpty(biliangchicun)) {
                        jsonObject.put("gframe_noseSize", biliangchicun);
                    }
                    if (!TextUtils.isEmpty(jintuichicun)) {
                        jsonObject.put("gframe_legSize", jintuichicun);
                    }
                    if (!TextUtils.isEmpty(jintuigaodu)) {
                        jsonObject.put("gframe_legHeight", jintuigaodu);
                    }
                    if (!TextUtils.isEmpty(jinkuangwaikuan)) {
                        jsonObject.put("gframe_frameWidth", jinkuangwaikuan);
                    }
                    if (!TextUtils.isEmpty(jinkuangneikuan)) {
                        jsonObject.put("gframe_frameInsideWidth", jinkuangneikuan);
                    }
                    if (!TextUtils.isEmpty(jinkuangleixing)) {
                        jsonObject.put("gframe_frameType", jinkuangleixing);
                    }
                    if (!TextUtils.isEmpty(baozhiqi)) {
                        jsonObject.put("gframe_shelfLife", baozhiqi);
                    }
                    if (!TextUtils.isEmpty(lieju)) {
                        jsonObject.put("gframe_temporalDistance", lieju);
                    }
                    if (!TextUtils.isEmpty(waizhangjiao)) {
                        jsonObject.put("gframe_outsideAngle", waizhangjiao);
                    }
                    if (!TextUtils.isEmpty(qianqingjiao)) {
                        jsonObject.put("gframe_positiveRake", qianqingjiao);
                    }
                    if (!TextUtils.isEmpty(jinmianjiao)) {
                        jsonObject.put("gframe_specularAngle", jinmianjiao);
                    }
                    if (!TextUtils.isEmpty(jingyanju)) {
                        jsonObject.put("gframe_mirrorEyeDistance", jingyanju);
                    }
                    if (!TextUtils.isEmpty(qingxiejiao)) {
                        jsonObject.put("gframe_MirrorLegTiltAngle", qingxiejiao);
                    }
                    if (!TextUtils.isEmpty(jingtuichang)) {
                        jsonObject.put("gframe_MirrorFootLongBend", jingtuichang);
                    }
                    if (!TextUtils.isEmpty(jingkuanggaodu)) {
                        jsonObject.put("gframe_height", jingkuanggaodu);
                    }
                    if (!TextUtils.isEmpty(jingkuangchangdu)) {
                        jsonObject.put("gframe_length", jingkuangchangdu);
                    }
                    if (!TextUtils.isEmpty(chicunleibie)) {
                        jsonObject.put("gframe_sizeType", chicunleibie);
                    }
                    break;
                case 2:
                    jsonObject.put("sun_brand", brand);
                    // Key meanings differ by type. Here o1 carries category and series goes to
                    // sun_model, whereas frames put series in o1 and model in gframe_style.
                    jsonObject.put("o1", category);
                    jsonObject.put("sun_style", model);
                    if (!TextUtils.isEmpty(series)) {
                        jsonObject.put("sun_model", series);
                    }
                    jsonObject.put("stock_wholesalePrice", tradePrice);
                    jsonObject.put("orderPrice", buyingPrice);
                    jsonObject.put("price", price);
                    if (!TextUtils.isEmpty(integral)) {
                        jsonObject.put("stock_integral", integral);
                    }
                    //以下是可选
                    if (!TextUtils.isEmpty(caizhi)) {
                        jsonObject.put("sun_material", caizhi);
                    }
                    if (!TextUtils.isEmpty(sehao)) {
                        jsonObject.put("colorNumber", sehao);
                    }
                    if (!TextUtils.isEmpty(yansebianma)) {
                        jsonObject.put("colorCode", yansebianma);
                    }
                    if (!TextUtils.isEmpty(jinkuangchicun)) {
                        jsonObject.put("sun_frameSize", jinkuangchicun);
                    }
                    if (!TextUtils.isEmpty(biliangchicun)) {
                        jsonObject.put("sun_noseSize", biliangchicun);
                    }
                    if (!TextUtils.isEmpty(jintuichicun)) {
                        jsonObject.put("sun_legSize", jintuichicun);
                    }
                    if (!TextUtils.isEmpty(jintuigaodu)) {
                        jsonObject.put("sun_legHeight", jintuigaodu);
                    }
                    if (!TextUtils.isEmpty(jinkuangwaikuan)) {
                        jsonObject.put("sun_frameWidth", jinkuangwaikuan);
                    }
                    if (!TextUtils.isEmpty(jinkuangneikuan)) {
                        jsonObject.put("sun_frameInsideWidth", jinkuangneikuan);
                    }
                    if (!TextUtils.isEmpty(jinkuangleixing)) {
                        jsonObject.put("sun_frameType", jinkuangleixing);
                    }
                    if (!TextUtils.isEmpty(baozhiqi)) {
                        jsonObject.put("sun_shelfLife", baozhiqi);
                    }
                    if (!TextUtils.isEmpty(lieju)) {
                        jsonObject.put("sun_temporalDistance", lieju);
                    }
                    if (!TextUtils.isEmpty(waizhangjiao)) {
                        jsonObject.put("sun_outsideAngle", waizhangjiao);
                    }
                    if (!TextUtils.isEmpty(qianqingjiao)) {
                        jsonObject.put("sun_positiveRake", qianqingjiao);
                    }
                    if (!TextUtils.isEmpty(jinmianjiao)) {
                        jsonObject.put("sun_specularAngle", jinmianjiao);
                    }
                    if (!TextUtils.isEmpty(jingyanju)) {
                        jsonObject.put("sun_mirrorEyeDistance", jingyanju);
                    }
                    if (!TextUtils.isEmpty(qingxiejiao)) {
                        jsonObject.put("sun_MirrorLegTiltAngle", qingxiejiao);
                    }
                    if (!TextUtils.isEmpty(jingtuichang)) {
                        jsonObject.put("sun_MirrorFootLongBend", jingtuichang);
                    }
                    if (!TextUtils.isEmpty(jingkuanggaodu)) {
                        jsonObject.put("sun_height", jingkuanggaodu);
                    }
                    if (!TextUtils.isEmpty(jingkuangchangdu)) {
                        jsonObject.put("sun_length", jingkuangchangdu);
                    }
                    if (!TextUtils.isEmpty(chicunleibie)) {
                        jsonObject.put("sun_sizeType", chicunleibie);
                    }
                    break;
                case 3:
                    jsonObject.put("presbyopic_brand", brand);
                    jsonObject.put("o1", category);
                    jsonObject.put("presbyopic_style", model);
                    if (!TextUtils.isEmpty(series)) {
                        jsonObject.put("presbyopic_model", series);
                    }
                    jsonObject.put("stock_wholesalePrice", tradePrice);
                    jsonObject.put("orderPrice", buyingPrice);
                    jsonObject.put("price", price);
                    if (!TextUtils.isEmpty(integral)) {
                        jsonObject.put("stock_integral", integral);
                    }
                    //以下是可选
                    if (!TextUtils.isEmpty(jinpiancaizhi)) {
                        jsonObject.put("presbyopic_lensMaterial", jinpiancaizhi);
                    }
                    if (!TextUtils.isEmpty(sehao)) {
                        // Reading glasses use type-prefixed colour keys, while frames and
                        // sunglasses share the plain colorNumber and colorCode keys.
                        jsonObject.put("presbyopic_colorNumber", sehao);
                    }
                    if (!TextUtils.isEmpty(yansebianma)) {
                        jsonObject.put("presbyopic_colorCode", yansebianma);
                    }
                    if (!TextUtils.isEmpty(jinkuangchicun)) {
                        jsonObject.put("presbyopic_frameSize", jinkuangchicun);
                    }
                    if (!TextUtils.isEmpty(biliangchicun)) {
                        jsonObject.put("presbyopic_noseSize", biliangchicun);
                    }
                    if (!TextUtils.isEmpty(jintuichicun)) {
                        jsonObject.put("presbyopic_legSize", jintuichicun);
                    }
                    if (!TextUtils.isEmpty(jintuigaodu)) {
                        jsonObject.put("presbyopic_legHeight", jintuigaodu);
                    }
                    if (!TextUtils.isEmpty(jinkuangwaikuan)) {
                        jsonObject.put("presbyopic_frameWidth", jinkuangwaikuan);
                    }
                    if (!TextUtils.isEmpty(jinkuangneikuan)) {
                        jsonObject.put("presbyopic_frameInsideWidth", jinkuangneikuan);
                    }
                    if (!TextUtils.isEmpty(jinkuangleixing)) {
                        jsonObject.put("presbyopic_frameType", jinkuangleixing);
                    }
                    if (!TextUtils.isEmpty(baozhiqi)) {
                        jsonObject.put("presbyopic_shelfLife", baozhiqi);
                    }
                    if (!TextUtils.isEmpty(lieju)) {
                        jsonObject.put("presbyopic_temporalDistance", lieju);
                    }
                    if (!TextUtils.isEmpty(waizhangjiao)) {
                        jsonObject.put("presbyopic_outsideAngle", waizhangjiao);
                    }
                    if (!TextUtils.isEmpty(qianqingjiao)) {
                        jsonObject.put("presbyopic_positiveRake", qianqingjiao);
                    }
                    if (!TextUtils.isEmpty(zhongxindian)) {
                        jsonObject.put("presbyopic_frameCenter", zhongxindian);
                    }
                    if (!TextUtils.isEmpty(jinpiangongneng)) {
                        jsonObject.put("presbyopic_function", jinpiangongneng);
                    }
                    if (!TextUtils.isEmpty(jingjiacaizhi)) {
                        jsonObject.put("presbyopic_frameMaterial", jingjiacaizhi);
                    }
                    if (!TextUtils.isEmpty(abeishu)) {
                        jsonObject.put("presbyopic_abbeNO", abeishu);
                    }
                    if (!TextUtils.isEmpty(zhijing)) {
                        jsonObject.put("presbyopic_diameter", zhijing);
                    }
                    if (!TextUtils.isEmpty(juli)) {
                        jsonObject.put("presbyopic_frameSpacing", juli);
                    }

                    break;
                case 4:
                    jsonObject.put("contact_brand", brand);
                    jsonObject.put("o1", category);
                    // contact_model first takes model and is replaced by series when series is
                    // non-empty. Only one of the two reaches the server.
                    jsonObject.put("contact_model", model);
                    if (!TextUtils.isEmpty(series)) {
                        jsonObject.put("contact_model", series);
                    }
                    jsonObject.put("stock_wholesalePrice", tradePrice);
                    jsonObject.put("orderPrice", buyingPrice);
                    jsonObject.put("price", price);
                    if (!TextUtils.isEmpty(integral)) {
                        jsonObject.put("stock_integral", integral);
                    }
                    //以下是可选
                    if (!TextUtils.isEmpty(shiyongzhouqi)) {
                        jsonObject.put("contact_usetime", shiyongzhouqi);
                    }
                    if (!TextUtils.isEmpty(caizhi)) {
                        jsonObject.put("contact_material", caizhi);
                    }
                    if (!TextUtils.isEmpty(zhijing)) {
                        jsonObject.put("contact_diameter", zhijing);
                    }
                    if (!TextUtils.isEmpty(baozhuangleixing)) {
                        jsonObject.put("contact_packingType", baozhuangleixing);
                    }
                    if (!TextUtils.isEmpty(gongnengjingpian)) {
                        jsonObject.put("contact_function", gongnengjingpian);
                    }
                    if (!TextUtils.isEmpty(hanshuiliang)) {
                        jsonObject.put("contact_watercontent", hanshuiliang);
                    }
                    if (!TextUtils.isEmpty(jihu)) {
                        jsonObject.put("contact_basedarc", jihu);
                    }
                    if (!TextUtils.isEmpty(zhongxinhoudu)) {
                        jsonObject.put("contact_centerThickness", zhongxinhoudu);
                    }
                    if (!TextUtils.isEmpty(waiguan)) {
                        jsonObject.put("looks", waiguan);
                    }
                    if (!TextUtils.isEmpty(shengchanqiye)) {
                        jsonObject.put("product_enterprise", shengchanqiye);
                    }
                    if (!TextUtils.isEmpty(xukezheng)) {
                        jsonObject.put("license_no", xukezheng);
                    }
                    if (!TextUtils.isEmpty(zhucezheng)) {
                        jsonObject.put("register_no", zhucezheng);
                    }
                    if (!TextUtils.isEmpty(baozhiqi)) {
                        jsonObject.put("contact_shelfLife", baozhiqi);
                    }
                    if (!TextUtils.isEmpty(abeishu)) {
                        jsonObject.put("contact_abbeNO", abeishu);
                    }
                    break;
                case 5:
                    // Care solutions and accessories have no series field. A value left in series
                    // is ignored for pos 5 and 6.
                    jsonObject.put("caresolution_brand", brand);
                    jsonObject.put("o1", category);
                    jsonObject.put("caresolution_model", model);
                    jsonObject.put("stock_wholesalePrice", tradePrice);
                    jsonObject.put("orderPrice", buyingPrice);
                    jsonObject.put("price", price);
                    if (!TextUtils.isEmpty(integral)) {
                        jsonObject.put("stock_integral", integral);
                    }
                    //以下是可选
                    if (!TextUtils.isEmpty(guige)) {
                        // guige is read only for care solutions.
                        jsonObject.put("caresolution_rule", guige);
                    }
                    if (!TextUtils.isEmpty(gongneng)) {
                        jsonObject.put("caresolution_function", gongneng);
                    }
                    if (!TextUtils.isEmpty(chengfen)) {
                        // For care solutions, chengfen is sent under caresolution_material.
                        jsonObject.put("caresolution_material", chengfen);
                    }
                    if (!TextUtils.isEmpty(baozhiqi)) {
                        jsonObject.put("caresolution_shelfLife", baozhiqi);
                    }
                    if (!TextUtils.isEmpty(shiyongfanwei)) {
                        jsonObject.put("caresolution_works", shiyongfanwei);
                    }
                    if (!TextUtils.isEmpty(zhucezheng)) {
                        // zhucezheng and xukezheng feed different keys per type: register_no and
                        // license_no for contact lenses, the deviceRegist and healthPermit keys
                        // here.
                        jsonObject.put("caresolution_deviceRegistNO", zhucezheng);
                    }
                    if (!TextUtils.isEmpty(xukezheng)) {
                        jsonObject.put("caresolution_healthPermitNO", xukezheng);
                    }
                    break;
                case 6:
                    jsonObject.put("accessory_brand", brand);
                    // Accessories send category under its own key instead of o1, unlike pos 2 to
                    // 5.
                    jsonObject.put("category", category);
                    jsonObject.put("accessory_model", model);
                    jsonObject.put("stock_wholesalePrice", tradePrice);
                    jsonObject.put("orderPrice", buyingPrice);
                    jsonObject.put("price", price);
                    if (!TextUtils.isEmpty(integral)) {
                        jsonObject.put("stock_integral", integral);
                    }
                    //以下是可选
                    if (!TextUtils.isEmpty(mingcheng)) {
                        jsonObject.put("accessory_userDefinedName", mingcheng);
                    }
                    if (!TextUtils.isEmpty(xiaolei)) {
                        jsonObject.put("minicategory", xiaolei);
                    }
                    if (!TextUtils.isEmpty(gongneng)) {
                        jsonObject.put("accessory_function", gongneng);
                    }
                    if (!TextUtils.isEmpty(baozhiqi)) {
                        jsonObject.put("accessory_shelfLife", baozhiqi);
                    }
                    if (!TextUtils.isEmpty(chicun)) {
                        jsonObject.put("accessory_size", chicun);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        // The server's goods-type code is one more than pos, so lenses (pos 0) go as 1 and
        // accessories (pos 6) as 7. The array always holds exactly this one object, even if
        // building it stopped partway.
        mPresenter.addGoods(pos + 1, jsonArray);
    }

    private void Sale() {
        // 构建销售订单的主 JSON 对象
        JSONObject chukuJson = new JSONObject();
        try {
            chukuJson.put("status", 0); // 订单状态

            // 创建订单详细信息的 JSON 对象
            JSONObject ivtfatherJson = new JSONObject();
            Date date = Calendar.getInstance().getTime(); // 获取当前时间
            // The order number is the formatted date followed by 4 random characters, so two
            // orders in the same time unit differ only by those characters.
            ivtfatherJson.put("ity_Number", DateUtil.sdf5.format(date) + MathUtils.getRandomString(4)); // 设置订单号，日期+随机字符串
            if (vip == null) {
                ivtfatherJson.put("ity_saleid", ""); // 如果没有会员信息，销售ID为空
            } else {
                ivtfatherJson.put("ity_saleid", vip.getVip_id()); // 设置会员ID
            }
            ivtfatherJson.put("ity_uuid", StaticMethod.generateShortUUID(8)); // 设置唯一标识符
            ivtfatherJson.put("ity_date", date.getTime()); // 设置下单时间
            ivtfatherJson.put("ity_operatTime1", DateUtil.sdf2.format(date.getTime())); // 操作时间1
            ivtfatherJson.put("ity_operatTime3", ""); // 操作时间3
            ivtfatherJson.put("ity_type", 1); // 订单类型
            ivtfatherJson.put("ity_source", String.valueOf(AllGoodsMoney)); // 设置订单金额
            ivtfatherJson.put("ity_operatPerson3", 0); // 操作人员3
            // Removes the unit string from the count label so that only the number is sent.
            // processStatus below takes the same value.
            ivtfatherJson.put("ity_operatPerson1", tv_number.getText().toString().replace(ResourcesUtils.getString(R.string.jian), "")); // 商品件数
            ivtfatherJson.put("ity_operatPerson2", Application.getCurrentUserId()); // 操作人员2
            ivtfatherJson.put("ity_operatPersonId", Application.getCurrentUserId()); // 操作人员ID
            ivtfatherJson.put("ity_address", StaticMethod.getNotEmptyString(Application.getStore().getStore_address(), "")); // 门店地址
            if (vip == null) {
                ivtfatherJson.put("ity_tel", ""); // 如果没有会员信息，电话为空
            } else {
                ivtfatherJson.put("ity_tel", vip.getVip_tel()); // 设置会员电话
            }
            ivtfatherJson.put("store_id", Application.getStoreId()); // 设置门店ID
            if (TextUtils.isEmpty(optometryStr)) {
                ivtfatherJson.put("ity_targetid", ""); // 如果没有验光信息，设置为空
            } else {
                try {
                    // If the optometry string cannot be parsed, only ity_targetid is written and
                    // the two eye fields are left out.
                    JSONObject optometeyJson = new JSONObject(optometryStr);
                    ivtfatherJson.put("ity_targetid", optometeyJson.optString("optometry_id", "")); // 验光信息ID
                    ivtfatherJson.put("ity_zouwei_right", optometeyJson.optString("optometry_OA_right", "")); // 右眼数据
                    ivtfatherJson.put("ity_zouwei_left", optometeyJson.optString("optometry_OA_left", "")); // 左眼数据
                } catch (JSONException e) {
                    e.printStackTrace();
                    ivtfatherJson.put("ity_targetid", ""); // 如果解析失败，设置为空
                }
            }
            // The discount and the reduced price are sent together or not at all.
            if (!TextUtils.isEmpty(MoreDiscount)){
                ivtfatherJson.put("ity_mutil_discount", MoreDiscount); // 多重折扣
                ivtfatherJson.put("ity_mutil_disprice", SubstractPrice); // 减价
            }
            ivtfatherJson.put("ity_status", -1); // 订单状态
            ivtfatherJson.put("goods_detection", 0); // 商品检测
            ivtfatherJson.put("ity_glassesNum", 0); // 眼镜数量
            ivtfatherJson.put("ity_unpaidPrice", tv_money.getText().toString()); // 未付金额
            ivtfatherJson.put("ity_paidPrice", 0); // 已付金额
            ivtfatherJson.put("ity_logNumber", tv_money.getText().toString()); // 结算金额
            ivtfatherJson.put("orderPrice", goodsOrder); // 订单价格
            ivtfatherJson.put("processStatus", tv_number.getText().toString().replace(ResourcesUtils.getString(R.string.jian), "")); // 处理状态

            // 将订单详细信息添加到主 JSON 对象中
            chukuJson.put("ivtfather", ivtfatherJson);

            // 创建商品详细信息的数组
            JSONArray array = new JSONArray();
            for (int i = 0; i < dataList.size(); i++) {
                // 仅处理选中的商品
                if (dataList.get(i).getNum() > 0) {
                     // Fills in the current store id when the goods JSON has none. This writes
                     // into the bean inside the shared list, so the change outlasts this call.
                     if (TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(dataList.get(i).getJson(),"stock_storeId",""))){
                         dataList.get(i).getJson().put("stock_storeId",Application.getStoreId()); // 设置门店ID
                     }
                    if (Application.getStore().getZd_id()!=null){
                        // A missing stock_storeId reads as 0 here. When several items match the
                        // receiving store, the same fields are simply written again.
                        if (dataList.get(i).getJson().optInt("stock_storeId",0)==Application.getStore().getZd_id()){
                            ivtfatherJson.put("finished_detection", 0);
                            ivtfatherJson.put("goods_detection", 0);
                            ivtfatherJson.put("ity_shoukuanId",Application.getStore().getZd_id()); // 收款门店ID
                        }
                    }
                    if (dataList.get(i).getType()==5){
                        if (dataList.get(i).getJson().has("unicodearray")){
                            JSONArray unicodearray = (JSONArray) dataList.get(i).getJson().get("unicodearray");
                            if (unicodearray.length()>=1){
                                // Each code in unicodearray becomes its own detail row. The bean's
                                // uniCode is overwritten before each parse, so it is left holding
                                // the last code. A type-5 item whose array is empty adds no rows
                                // at all, even when its count is above zero.
                                for (int k = 0; k <unicodearray.length() ; k++) {
                                    dataList.get(i).setNumber_uniCode(unicodearray.getString(k));
                                    array.put((JSONObject) parseGoodsJSON(dataList.get(i))); // 解析商品信息，并添加到数组中
                                }
                            }
                        }else {
                            array.put((JSONObject) parseGoodsJSON(dataList.get(i))); // 解析商品信息，并添加到数组中
                        }
                    }else{
                        // Any single type-7 item flagged isVipModel marks the whole order. Items
                        // without the flag never reset it.
                        if (dataList.get(i).getType()==7&&dataList.get(i).getJson().optInt("isVipModel",0)==1){
                            ivtfatherJson.put("isVipModel", 1);
                        }
                         array.put((JSONObject) parseGoodsJSON(dataList.get(i))); // 解析商品信息，并添加到数组中
                    }

                }
            }

            // 将商品数组添加到主 JSON 对象中
            chukuJson.put("detail", array);
            chukuJson.put("paymathod", new JSONArray()); // 支付方式数组，空数组
            chukuJson.put("array", new JSONArray()); // 其他数组，空数组

            // 创建结算信息的 Bundle 对象
            Bundle bundle = new Bundle();
            JSONObject payMsgJson = new JSONObject();
            payMsgJson.put("chukuJson", chukuJson); // 添加销售订单 JSON
            payMsgJson.put("body", ResourcesUtils.getString(R.string.shangPinMiaoShu)); // 描述
            payMsgJson.put("subject", Application.getStore().getStore_name() + ResourcesUtils.getString(R.string.shangPinMiaoShu)); // 主题
            payMsgJson.put("paymoney", tv_money.getText().toString()); // 结算金额
            payMsgJson.put("stored_id", Application.getStoreId()); // 门店ID
            payMsgJson.put("targetid", Application.getStoreId()); // 目标ID
            payMsgJson.put("allDiscount", allDiscount); // 总折扣
            payMsgJson.put("yikoujiaMoney", yikoujiaMoney); // 一口价金额
            payMsgJson.put("yikoujiaYHMonry", yikoujiaYHMonry); // 一口价优惠金额
            // goodsMoney is sent only when both values match exactly; every other combination
            // sends AllGoodsMoney.
            if (yikoujiaMoney == -1 && allDiscount == 10) {
                payMsgJson.put("goodsMoney", goodsMoney);
            } else {
                payMsgJson.put("goodsMoney", AllGoodsMoney);
            }
            JSONArray aftersaleIds = new JSONArray();
            JSONArray aftersaleNames = new JSONArray();
            // Names are read by the same index as ids, so mSelectedPolicyNames must have at least
            // as many entries as mSelectedPolicyIds.
            for (int i = 0; i < mSelectedPolicyIds.size(); i++) {
                aftersaleIds.put(mSelectedPolicyIds.get(i));
                aftersaleNames.put(mSelectedPolicyNames.get(i));
            }
            payMsgJson.put("aftersale_policy_ids", aftersaleIds);
            payMsgJson.put("aftersale_policy_names", aftersaleNames);
            payMsgJson.put("aftersale_categories", new JSONArray(mSelectedCategories));
            payMsgJson.put("aftersale_template_codes", new JSONArray(mSelectedTemplateCodes));
            bundle.putString("payMsgJson", payMsgJson.toString()); // 将支付信息 JSON 对象添加到 Bundle 中
            bundle.putSerializable("vip", vip); // 添加会员信息
            bundle.putSerializable("optometry", optometryStr); // 添加验光信息

            // 防止重复启动结算页面
            if (mPayLaunching) {
                return;
            }
            mPayLaunching = true;
            // The event is posted sticky so the payment screen can still receive the goods list
            // after it starts. It carries the same static list that this method has just changed.
            EventBus.getDefault().postSticky(new DataListEvent(dataList)); // 发送结算数据
            bundle.putString("ity_operatPerson2", ity_operatPerson2);
            startActivityForResult(PayJieSuan.class, bundle, REQUEST_CODE); // 启动结算页面

        } catch (JSONException e) {
            // JSON 异常处理
            e.printStackTrace();

            // 显示 Toast 提示结算数据异常
            toast("结算数据异常，请重试（" + e.getMessage() + "）");

            // 在后台线程中发送邮件通知
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HtmlMailend.senddefaultMail("营业异常处理", "" + e,
                            "alerts@mail.example",
                            HtmlMailend.UserName,
                            HtmlMailend.Password);
                }
            }).start();
        }
    }

    /**
     * Copies of the current selections are passed to the picker, so the picker does not work on
     * these lists directly. Customer name and phone are sent as "" when there is no member or the
     * value is empty.
     */
    private void openAfterSalePolicyPicker() {
        Bundle bundle = new Bundle();
        String customerName = "";
        String customerTel = "";
        if (vip != null) {
            if (!TextUtils.isEmpty(vip.getCustomer_name())) {
                customerName = vip.getCustomer_name();
            }
            if (!TextUtils.isEmpty(vip.getVip_tel())) {
                customerTel = vip.getVip_tel();
            }
        }
        bundle.putString("aftersale_extra_customer_name", customerName);
        bundle.putString("aftersale_extra_customer_tel", customerTel);
        bundle.putString("aftersale_extra_goods_summary", buildAfterSaleGoodsSummary());
        bundle.putStringArrayList("aftersale_extra_preselect_categories",
                buildAfterSalePreselectCategories());
        bundle.putStringArrayList("aftersale_extra_selected_categories",
                new ArrayList<>(mSelectedCategories));
        bundle.putStringArrayList("aftersale_extra_selected_template_codes",
                new ArrayList<>(mSelectedTemplateCodes));
        startActivityForResult(AfterSalePolicySelectActivity.class, bundle,
                REQUEST_CODE_AFTERSALE_POLICY);
    }

    /**
     * With nothing selected the label is cleared and nothing is loaded. Otherwise it shows text
     * built from whatever has loaded so far and starts any lookups that are missing.
     */
    private void updateAfterSaleBoundText() {
        if (tv_aftersale_bound == null) return;
        int total = mSelectedCategories.size() + mSelectedTemplateCodes.size();
        if (total == 0) {
            tv_aftersale_bound.setText("");
        } else {
            tv_aftersale_bound.setText(buildAfterSaleDetailText());
            ensureAfterSaleDetailLoaded();
        }
    }

    /**
     * Builds one segment for each non-empty category and then one for each template code, with the
     * separator only between segments. A category without stored terms gets a default sentence,
     * and a template without a name shows its code.
     */
    private String buildAfterSaleDetailText() {
        StringBuilder detail = new StringBuilder();
        for (String category : mSelectedCategories) {
            if (TextUtils.isEmpty(category)) continue;
            if (detail.length() > 0) detail.append("  ｜  ");
            detail.append(AfterSaleRepository.categoryName(category)).append("：");
            String terms = findStoreTermsText(category);
            if (TextUtils.isEmpty(terms)) {
                terms = "已绑定基础售后保障";
            }
            detail.append(terms);
        }
        for (String templateCode : mSelectedTemplateCodes) {
            if (TextUtils.isEmpty(templateCode)) continue;
            if (detail.length() > 0) detail.append("  ｜  ");
            String name = mAfterSaleTemplateNames == null ? "" : mAfterSaleTemplateNames.get(templateCode);
            detail.append(getString(isVisitTemplate(templateCode)
                    ? R.string.aftersale_detail_visit_prefix
                    : R.string.aftersale_detail_warranty_prefix));
            detail.append(TextUtils.isEmpty(name) ? templateCode : name);
        }
        return detail.toString();
    }

    /**
     * The first term whose category matches wins. Line breaks become spaces so the label stays on
     * one line. A match with empty text returns "", and the caller then uses its default.
     */
    private String findStoreTermsText(String category) {
        if (mAfterSaleStoreTerms == null) return "";
        for (AfterSaleRepository.StoreTerm term : mAfterSaleStoreTerms) {
            if (term == null || !category.equals(term.category)) continue;
            return TextUtils.isEmpty(term.termsText)
                    ? ""
                    : term.termsText.replace("\r", " ").replace("\n", " ");
        }
        return "";
    }

    /**
     * Only the exact type "visit" counts. A missing map or an unknown code falls back to the
     * warranty prefix.
     */
    private boolean isVisitTemplate(String templateCode) {
        if (mAfterSaleTemplateTypes == null) return false;
        String type = mAfterSaleTemplateTypes.get(templateCode);
        return "visit".equals(type);
    }

    /**
     * Returns at once when both lookups are already loaded or a load is still running. Only the
     * lookups that are still null are requested. Each success callback redraws the label if its
     * kind of selection is not empty.
     */
    private void ensureAfterSaleDetailLoaded() {
        if (mAfterSaleStoreTerms != null && mAfterSaleTemplateNames != null) return;
        if (mAfterSaleDetailLoading) return;
        mAfterSaleDetailLoading = true;
        if (mAfterSaleStoreTerms == null) {
            AfterSaleRepository.storeTerms(new AfterSaleRepository.ResultCallback<List<AfterSaleRepository.StoreTerm>>() {
                @Override
                public void onSuccess(List<AfterSaleRepository.StoreTerm> data) {
                    mAfterSaleStoreTerms = data;
                    mAfterSaleDetailLoading = false;
                    if (!mSelectedCategories.isEmpty()) {
                        tv_aftersale_bound.setText(buildAfterSaleDetailText());
                    }
                }

                @Override
                public void onError(String message) {
                    mAfterSaleDetailLoading = false;
                }
            });
        }
        if (mAfterSaleTemplateNames == null) {
            AfterSaleRepository.templateList(new AfterSaleRepository.ResultCallback<List<AfterSaleRepository.TemplateInfo>>() {
                @Override
                public void onSuccess(List<AfterSaleRepository.TemplateInfo> data) {
                    mAfterSaleTemplateNames = AfterSaleRepository.buildTemplateMap(data);
                    mAfterSaleTemplateTypes = new HashMap<>();
                    if (data != null) {
                        for (AfterSaleRepository.TemplateInfo item : data) {
                            if (item == null || TextUtils.isEmpty(item.templateCode)) continue;
                            mAfterSaleTemplateTypes.put(item.templateCode, item.templateType);
                        }
                    }
                    if (!mSelectedTemplateCodes.isEmpty()) {
                        tv_aftersale_bound.setText(buildAfterSaleDetailText());
                    }
                }

                @Override
                public void onError(String message) {
                    // An empty map counts as loaded, so later calls do not retry. Names fall back
                    // to template codes, and because the types map stays null every template gets
                    // the warranty prefix.
                    mAfterSaleTemplateNames = new HashMap<>();
                }
            });
        }
    }

    /**
     * Skips null beans and those with a count of zero or less. For example, two lens items named A
     * and one frame item named B give "镜片：A×2；镜架：B×1".
     */
    private String buildAfterSaleGoodsSummary() {
        if (dataList == null || dataList.isEmpty()) return "";
        StringBuilder summary = new StringBuilder();
        for (GoodsBean bean : dataList) {
            if (bean == null) continue;
            int num = bean.getNum();
            if (num <= 0) continue;
            String name = bean.getGoods_pinming();
            if (TextUtils.isEmpty(name)) name = "未命名商品";
            if (summary.length() > 0) summary.append("；");
            summary.append(goodsTypeChineseName(bean.getType()))
                    .append("：")
                    .append(name)
                    .append("×")
                    .append(num);
        }
        return summary.toString();
    }

    /**
     * Keeps the first-seen order and drops duplicates. Unlike the summary, this also counts beans
     * whose count is zero. Types with no mapping are skipped.
     */
    private ArrayList<String> buildAfterSalePreselectCategories() {
        ArrayList<String> categories = new ArrayList<>();
        if (dataList == null) return categories;
        for (GoodsBean bean : dataList) {
            if (bean == null) continue;
            String category = mapGoodsTypeToAfterSaleCategory(bean.getType());
            if (TextUtils.isEmpty(category) || categories.contains(category)) continue;
            categories.add(category);
        }
        return categories;
    }

    /**
     * Several goods types share one category: 1 and 2 share one, and 3, 6 and 7 share another. Any
     * other type returns "" and is left out.
     */
    private String mapGoodsTypeToAfterSaleCategory(int type) {
        switch (type) {
            case 1:
            case 2:
                return "adult-frame";
            case 3:
            case 6:
            case 7:
                return "sun-accessory";
            case 4:
                return "readymade-presby";
            case 5:
                return "soft-contact-lens";
            default:
                return "";
        }
    }

    private String goodsTypeChineseName(int type) {
        switch (type) {
            case 1:
                return "镜片";
            case 2:
                return "镜架";
            case 3:
                return "太阳镜";
            case 4:
                return "成品";
            case 5:
                return "隐形眼镜";
            case 6:
                return "护理液";
            case 7:
                return "配件";
            default:
                return "其他";
        }
    }

    /**
     * Nothing is sent when there are no categories, even if template codes are selected. The order
     * JSON must carry both ity_id and ity_Number, otherwise the call returns quietly.
     */
    private void assignAfterSalePolicies(String chukuJsonStr, List<String> categories, List<String> templateCodes) {
        if (TextUtils.isEmpty(chukuJsonStr) || categories == null || categories.isEmpty()) return;
        try {
            JSONObject order = new JSONObject(chukuJsonStr).optJSONObject("ivtfather");
            if (order == null) return;
            String orderId = order.optString("ity_id", "");
            String orderNo = order.optString("ity_Number", "");
            if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(orderNo)) return;
            JSONObject assignJson = new JSONObject();
            assignJson.put("storeId", Application.getStoreId());
            assignJson.put("orderId", orderId);
            assignJson.put("orderNo", orderNo);
            assignJson.put("vipId", vip != null && vip.getVip_id() != null ? String.valueOf(vip.getVip_id()) : "");
            assignJson.put("vipTel", vip != null && vip.getVip_tel() != null ? vip.getVip_tel() : "");
            // Categories travel as one comma-joined string, for example
            // "adult-frame,soft-contact-lens".
            assignJson.put("category", TextUtils.join(",", categories));
            // The sale date is the device's current date at the moment of assigning, not the
            // order's ity_date.
            assignJson.put("saleDate", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
            assignJson.put("templateCodes", new JSONArray(templateCodes == null ? new ArrayList<String>() : templateCodes));
            new DWNet().loadNetPostUS("http://api.example/AfterSaleStore/assign", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object obj) {
                }

                @Override
                public void onError(Object obj) {
                    BaseActivity.toast("售后政策绑定失败，可稍后在售后工坊补绑");
                }
            }, assignJson, "assignAfterSale");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes and result codes in this method must match the ones used by the
        // launched screens. Only 256/257 and 512/513/514 are paired in this method.
        if (requestCode == REQUEST_CODE) {
            // This is cleared on every return from the payment screen, including a cancel. Another
            // payment can then be started.
            mPayLaunching = false;
            if (resultCode == GET_CODE && data != null) {
                // 处理售后分类及模版
                ArrayList<String> categories = data.getStringArrayListExtra("aftersale_result_categories");
                if (categories != null) {
                    mSelectedCategories = categories;
                }
                ArrayList<String> templateCodes = data.getStringArrayListExtra("aftersale_result_template_codes");
                if (templateCodes != null) {
                    mSelectedTemplateCodes = templateCodes;
                }

                // If the "cash" extra is absent, the sale is treated as a cash payment.
                boolean isCashPay = data.getBooleanExtra("cash", true);
                String printData = data.getStringExtra("printjson");
                // This passes the static dataList, so the sale contains whatever is selected at
                // the moment the result arrives.
                mPresenter.createSale(this, printData, dataList, vip, optometryStr, isCashPay);
            }
        } else if (requestCode == REQUEST_CODE_NEWMODEL) {
            if (resultCode == GET_CODE_NEWMODEL_SUCCESS) {
                if (data != null) {
                    String goodsjosn = data.getStringExtra("goodsmsg");
                    try {
                        JSONObject object = new JSONObject(goodsjosn);
                        // getString turns a numeric stock_type into its string form. The getInt
                        // calls below still parse it back, so the value must stay numeric text.
                        object.put("stock_type", object.getString("stock_type"));
                        //处理品牌
                        String brand = CreateGoodsBean.getMBrand(object, object.getInt("stock_type"));
                        object.put("common_brand", brand);
                        String mStyle = CreateGoodsBean.getGoodsPingming(object, object.getInt("stock_type"));
                        // mStyle must contain ';'. Otherwise indexOf returns -1 and substring
                        // throws StringIndexOutOfBoundsException, which the JSONException catch
                        // does not handle. Example: "a;b;c" becomes ";b;c", then "bc" once the
                        // semicolons are removed.
                        String substring = mStyle.substring(mStyle.indexOf(";"));
                        mStyle = substring.replaceAll(";", "");
                        mStyle = mStyle + CreateGoodsBean.getJobberNamer(object, object.getInt("stock_type"));
                        object.put("common_style", mStyle);
                        searchTYCode(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // This is reset after a 513 result even when no data came back.
                ChooseTYGoods = false;
            } else if (resultCode == GET_CODE_NEWMODEL_CANCEL) {
                ChooseTYGoods = true;
            }
        } else if (requestCode == TAKE_PHOTO_REQUEST_ONE) {
            if (data != null) {
                Uri uri = data.getData();
                startPhotoZoom(uri);
            }
        } else if (requestCode == TAKE_PHOTO_REQUEST_TWO) {
            // Any result except 0 (RESULT_CANCELED) is taken as a photo taken. The file is rebuilt
            // from imagePath under the external storage root.
            if (resultCode != 0) {
                File dir = Environment.getExternalStorageDirectory();
                tempFile = new File(dir, "/SixSourceHall/" + imagePath);
                Uri uri = Uri.fromFile(tempFile);
                startPhotoZoom(uri);
            }
        } else if (requestCode == RESULT_REQUEST_CODE) {
            if (data != null) {
                setImageToView(data);
                if (tempFile != null) {
                    // The camera file is deleted only after the cropped bitmap has been read from
                    // the result.
                    tempFile.delete();
                }
            }
        } else if (requestCode == REQUEST_CODE_AFTERSALE_POLICY) {
            // -1 is RESULT_OK. Lists absent from the result keep their previous selection.
            if (resultCode == -1 && data != null) {
                ArrayList<String> categories = data.getStringArrayListExtra("aftersale_result_categories");
                ArrayList<String> templateCodes = data.getStringArrayListExtra("aftersale_result_template_codes");
                if (categories != null) {
                    mSelectedCategories = categories;
                }
                if (templateCodes != null) {
                    mSelectedTemplateCodes = templateCodes;
                }
                updateAfterSaleBoundText();
            }
        }
    }

    /**
     * 显示裁剪后的图片
     */
    private void setImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            mGoodsPhotoBitmap = extras.getParcelable("data");
            ll_add_goods_photo_text.setVisibility(View.GONE);
            img_photo.setVisibility(View.VISIBLE);
            img_photo.setImageBitmap(mGoodsPhotoBitmap);
        }
    }

    /**
     * 截取图片
     */
    private void startPhotoZoom(Uri uri) {
        if (uri == null) {
            L.e("uri == null");
            return;
        }
        // This asks for a 1:1 crop at 320x320. With return-data true, the bitmap comes back in the
        // "data" extra, which setImageToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }


    private void setPaperMenu() {
        // getSHOP_TYPE() must have at least as many entries as printdrawableInt2, or indexing
        // throws. Entries are appended, so calling this twice duplicates the menu.
        for (int i = 0; i < ShopDate.printdrawableInt2.length; i++) {
            MenuBean b = new MenuBean();
            b.setMenuDrawableInt(ShopDate.printdrawableInt2[i]);
            b.setMenuName(ShopDate.getSHOP_TYPE()[i]);
            paperMenu.add(b);
        }
    }

    public void searchTYCode(JSONObject jb) {
        mPresenter.searchTYCode(jb);
    }


    public void updateStore() {
        if (storeAdapter.selectJson != null) {
            try {
                // A groupName other than HY, XD or JG leaves store_type at its previous value.
                if (storeAdapter.selectJson.has("groupName")) {
                    if (StoreNexusAdapter.normalizeGroup(storeAdapter.selectJson.getString("groupName")).equals("HY")) {
                        store_type = 1;
                    }
                    if (StoreNexusAdapter.normalizeGroup(storeAdapter.selectJson.getString("groupName")).equals("XD")) {
                        store_type = 2;
                    }
                    if (StoreNexusAdapter.normalizeGroup(storeAdapter.selectJson.getString("groupName")).equals("JG")) {
                        store_type = 3;
                    }
                }
                mBtnMyStore.setBackgroundResource(R.drawable.ic_smhd_btn_bef);
                mBtnMyStore.setTextColor(getResources().getColor(R.color.blueline));
                // getInt throws if store_id is missing. The button has already been restyled at
                // that point, but the list, info and cart label are left unchanged.
                mStoreId = storeAdapter.selectJson.getInt("store_id");
                if (storeAdapter.selectJson.has("store_stockLimit")) {
                    store_stockLimit = storeAdapter.selectJson.getInt("store_stockLimit");
                }
                // The old selection is cleared before the new store's info is requested and the
                // screen is re-initialised.
                this.clearListData();
                mPresenter.getZdInfo(this.mStoreId);
                this.init();
                tvShopCart.setText(storeAdapter.selectJson.getString("store_name"));
                tvShopCart.setVisibility(View.VISIBLE);
                showContactTable(false);
                // Contacts are cleared only after the contact table is hidden.
                mListContact.clear();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            tvShopCart.setVisibility(View.GONE);
        }
    }

    /**
     * 备注：安全地从Json获取整数
     */
    private static int safeGetInt(JSONObject jo, String key, int defVal) {
        // Any failure (missing key, JSON null, blank or unparsable text) returns defVal instead of
        // throwing.
        try {
            Object o = jo.opt(key);
            if (o == null || JSONObject.NULL.equals(o)) return defVal;

            // Numbers are truncated toward zero: 12.9 gives 12, and -1.5 gives -1.
            if (o instanceof Number) return ((Number) o).intValue();

            String s = o.toString().trim();
            if (s.isEmpty()) return defVal;

            // Text is floored: "12.9" gives 12, but "-1.5" gives -2.
            return (int) Math.floor(Double.parseDouble(s));
        } catch (Exception e) {
            return defVal;
        }
    }

    /**
     * 将商品转换为json数据
     */
    public static Object parseGoodsJSON(GoodsBean goods) throws JSONException {
        JSONObject thegoods = new JSONObject();
        thegoods.put("goodsSeriesid", goods.getDegree_id());
        thegoods.put("finallCounts", goods.getDegree_id());
        // A missing stock_storeId defaults to the current store here, but to 0 in the cross-store
        // check below.
        thegoods.put("goods_storeid", safeGetInt(goods.getJson(), "stock_storeId", Application.getStoreId()));
        thegoods.put("targetUserid", safeGetInt(goods.getJson(), "stock_id", 0));
        thegoods.put("goodsPrice", goods.getPrice());

        JSONArray unicodearray = goods.getJson().optJSONArray("unicodearray");
        if (unicodearray != null && goods.getType() != 5) {
            String unicodeStr = "";
            // Elements are joined with ';': ["A","B","C"] gives "A;B;C". An empty array stores "".
            // Missing elements contribute "".
            if (unicodearray.length() == 1) {
                unicodeStr = unicodearray.optString(0, "");
            } else {
                for (int i = 0; i < unicodearray.length(); i++) {
                    if (i == unicodearray.length() - 1) {
                        unicodeStr = unicodeStr + unicodearray.optString(i, "");
                    } else {
                        unicodeStr = unicodeStr + unicodearray.optString(i, "") + ";";
                    }
                }
            }
            thegoods.put("thegoods_user_Name", unicodeStr);
        } else {
            if (!TextUtils.isEmpty(goods.getNumber_uniCode())) {
                thegoods.put("thegoods_user_Name", goods.getNumber_uniCode());
            }
        }

        //类型5的商品加入批次号和isquality信息
        if (goods.getType() == 5) {
            if (goods.getJson().has("wyminfo")) {
                JSONObject wyminfo = goods.getJson().optJSONObject("wyminfo");
                if (wyminfo != null) {
                    thegoods.put("batch_no", StaticMethod.getNotEmptyKeyValue(wyminfo, "batch_no", ""));
                    thegoods.put("isquality", StaticMethod.getNotEmptyKeyValue(wyminfo, "isquality", "1"));
                }
            }
        }
        // model_code is used first. If it is empty, o1 is used instead.
        String rackingNumber = StaticMethod.getNotEmptyKeyValue(goods.getJson(), "model_code", "");
        if (TextUtils.isEmpty(rackingNumber)) {
            rackingNumber = StaticMethod.getNotEmptyKeyValue(goods.getJson(), "o1", "");
        }
        thegoods.put("ity_rackingNumber", rackingNumber);
        thegoods.put("goodsType", goods.getType());
        if (goods.getType() == 5 && goods.getJson().has("unicodearray")) {
            // A type 5 item that has a unicodearray always counts as 1, whatever getNum returns.
            thegoods.put("goodsCounts", 1);
        } else {
            thegoods.put("goodsCounts", goods.getNum());
        }
        //跨店
        if (safeGetInt(goods.getJson(), "stock_storeId", 0) != Application.getStoreId()) {
            thegoods.put("goodsDetail", goods.getJson());
        }
        thegoods.put("brand", goods.getMbrand());
        thegoods.put("model", goods.getPinlei());
        thegoods.put("style", goods.getMstyle());
        thegoods.put("goods_pinming", goods.getPingming());
        //添加度数
        if (goods.getJson().has("finalADD")) {
            thegoods.put("lensAdd", goods.getJson().optString("finalADD", ""));
        }
        thegoods.put("jobberName", goods.getJobberNamer());
        thegoods.put("goods_danjia", goods.getPrice());
        thegoods.put("noPrice", goods.getOrderPrice());
        thegoods.put("singlediscount", goods.getDiscount());
        thegoods.put("thegoods_user_id", goods.getCounts());
        if (goods.getJson().has("eye_status")) {
            thegoods.put("send_goods_user_id", goods.getJson().optString("eye_status", ""));
        }
        thegoods.put("goodsSeriesidout", 0);
        // This replaces the earlier value under the same key, so the output always carries 0.
        thegoods.put("finallCounts", 0);
        return thegoods;
    }

    private boolean checkNum() {
        int num = 0;
        // This returns true when the summed quantity is zero or less, including an empty list.
        for (int i = 0; i < dataList.size(); i++) {
            num = num + dataList.get(i).getNum();
        }
        if (num <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示挂起面板
     */
    private void showGuaQiPop() {
        // measure(0, 0) uses UNSPECIFIED specs, so the width is known before layout. It is used to
        // offset the popup by half the button width.
        ib_guaqi.measure(0, 0);
        refreshHeldOrders();
        guaQiPop.showAsDropDown(ib_guaqi, ib_guaqi.getMeasuredWidth() / 2, 0);
        // The listener restores full brightness on dismiss. The window is dimmed only after the
        // popup is shown.
        guaQiPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                StaticMethod.backgroundAlpha(SaleSelectGoodsActivity.this, 1f);
            }
        });
        StaticMethod.backgroundAlpha(SaleSelectGoodsActivity.this, 0.5f);
    }

    /**
     * 自定义对话框
     */
    public void showHangDialog(int status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(com.calnoto.managercloud5_0_2.R.layout.sale_hang_dialog, null);
        final AlertDialog dialog = builder.create();
        EditText editText = new EditText(this);
        // The EditText is only a placeholder. The window content is replaced by the inflated
        // layout before the second show().
        dialog.setView(editText);
        dialog.show();
        TextView quxiao = (TextView) view.findViewById(com.calnoto.managercloud5_0_2.R.id.tv_quxiao);
        TextView sure = (TextView) view.findViewById(com.calnoto.managercloud5_0_2.R.id.tv_sure);
        TextView tv_content = (TextView) view.findViewById(com.calnoto.managercloud5_0_2.R.id.tv_content);
        ImageView cehua = (ImageView) view.findViewById(com.calnoto.managercloud5_0_2.R.id.ib_cehua);
        TextView tv_others = (TextView) view.findViewById(com.calnoto.managercloud5_0_2.R.id.tv_others);
        TextView tv_shifo = (TextView) view.findViewById(com.calnoto.managercloud5_0_2.R.id.tv_shifo);
        //退货
        if (status == 0) {
            // This is read once when the dialog is built. Destinations loaded later do not change
            // this dialog.
            final boolean hasReturnDest = !mReturnDestList.isEmpty();
            tv_content.setTextColor(Color.RED);
            if (hasReturnDest) {
                // 有退货目的店时：询问"是否退货?"，不显示店铺名称
                tv_shifo.setText("是否退货?");
                tv_content.setVisibility(View.GONE);
            } else {
                tv_shifo.setText(ResourcesUtils.getString(R.string.shiFouTuiHui));
                tv_content.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(storeName)) {
                    tv_content.setText("(" + storeName + ")?");
                } else {
                    tv_content.setText("(" + Application.getStore().getStore_name() + ")?");
                }
            }
            tv_shifo.setVisibility(View.VISIBLE);
            if (hasReturnDest) {
                tv_others.setVisibility(View.GONE);
                cehua.setVisibility(View.GONE);
                cehua.setOnClickListener(null);
            } else {
                tv_others.setVisibility(View.VISIBLE);
                tv_others.setTextColor(Color.RED);
                cehua.setVisibility(View.VISIBLE);
                cehua.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 5 is the value of Gravity.RIGHT, so this opens the right-hand drawer.
                        dlCeHua.openDrawer(5);
                        dialog.dismiss();
                    }
                });
            }

            LinearLayout llReturnDest = view.findViewById(com.calnoto.managercloud5_0_2.R.id.ll_return_dest);
            TextView tvReturnDest = view.findViewById(com.calnoto.managercloud5_0_2.R.id.tv_return_dest);
            if (hasReturnDest) {
                llReturnDest.setVisibility(View.VISIBLE);
                DialogUtil dialogUtil = new DialogUtil();
                dialogUtil.updateReturnDestLabel(tvReturnDest, mReturnDestList, mReturnDestId);
                tvReturnDest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil dialogUtil = new DialogUtil();
                        dialogUtil.showReturnDestPicker(SaleSelectGoodsActivity.this, mReturnDestList, mReturnDestId, 
                            new CommonCallback<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                // A non-JSONObject result is ignored. A missing store_id yields 0,
                                // which later means that no destination was picked.
                                if (result instanceof JSONObject) {
                                    JSONObject selectedStore = (JSONObject) result;
                                    mReturnDestId = selectedStore.optInt("store_id", 0);
                                    mReturnDestName = selectedStore.optString("store_name", "");
                                    DialogUtil dialogUtil = new DialogUtil();
                                    dialogUtil.updateReturnDestLabel(tvReturnDest, mReturnDestList, mReturnDestId);
                                }
                            }

                            @Override
                            public void onFail(Object result) {}
                        });
                    }
                });
            } else {
                llReturnDest.setVisibility(View.GONE);
            }
            //挂起
        } else if (status == 1) {
            tv_content.setText(ResourcesUtils.getString(R.string.shiFouJiangCiDanGuaQi_));
            //报损
        } else if (status == 2) {
            tv_content.setText(ResourcesUtils.getString(R.string._shiFouShengChengBaoSunDan_));
        } else if (status == 5) {
            tv_shifo.setText(ResourcesUtils.getString(R.string.shiFouTuiHui));
            tv_shifo.setVisibility(View.VISIBLE);
            tv_content.setText("(" + sts_remarks + ")?");
            tv_content.setTextColor(Color.RED);
            tv_others.setVisibility(View.VISIBLE);
            tv_others.setTextColor(Color.RED);
            cehua.setVisibility(View.VISIBLE);
            cehua.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击了侧滑
                    dlCeHua.openDrawer(5);
                    dialog.dismiss();
                }
            });
        }
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 5) {
                    //取消时关闭侧滑
                    dlCeHua.closeDrawer(5);
                }
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 0) {
                    //退货
                    if (!TextUtils.isEmpty(storeName) && !storeName.equals(Application.getStore().getStore_name())) {
                        // A return needs a chosen store whose name differs from the current store.
                        // An empty storeName, or the current store's own name, only shows a toast.
                        mAllotAuditMode = true;
                        mAllotIsReturn = true;
                        // 0 stands for "no destination chosen". The name falls back to the chosen
                        // storeName.
                        mAllotStoreId = mReturnDestId > 0 ? mReturnDestId : 0;
                        mAllotStoreName = !TextUtils.isEmpty(mReturnDestName) ? mReturnDestName : storeName;
                        // The allot flags are set before both calls, so the audit dialog and the
                        // created transfer see the return state.
                        showAllotAuditDialog();
                        CreateDiaoBo(mAllotStoreId, mAllotStoreName, false);
                    } else {
                        BaseActivity.toast(ResourcesUtils.getString(R.string._yiShiZongDian_buNengTuiGeiZongDianLe_qingXuanZeHaoYouDianPu_));
                    }
                } else if (status == 1) {
                    //挂起
                    hangGoods();
                } else if (status == 2) {
                    //报损
                    CreateQuestionGoods();
                } else if (status == 5) {
                    // 调拨退货
                    mAllotAuditMode = true;
                    mAllotIsReturn = true;
                    // A transfer return from the drawer has no target store: its id is 0 and its
                    // name is empty.
                    mAllotStoreId = 0;
                    mAllotStoreName = "";
                    showAllotAuditDialog();
                    CreateDiaoBo(mAllotStoreId, mAllotStoreName, false);
                    dlCeHua.closeDrawer(5);
                }
                dialog.dismiss();
            }
        });
        // The width comes from y487 and the height from x248, taken as they stand.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        int y487 = ResourcesUtils.getDimen(com.calnoto.managercloud5_0_2.R.dimen.y487);
        int x248 = ResourcesUtils.getDimen(com.calnoto.managercloud5_0_2.R.dimen.x248);
        attributes.width = y487;
        attributes.height = x248;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setContentView(view);
        // The second show() applies the replaced content. Outside touches cannot dismiss the
        // dialog, so it closes only through its buttons or the drawer actions.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    protected void CreateQuestionGoods() {
        mPresenter.createQuestionGoods(dataList, tv_money.getText().toString(), tv_number.getText().toString());
    }

    /**
     * 创建调拨保存商品信息
     */
    private void CreateDiaoBo(int mStid, String mStStoreName, boolean b) {
        JSONObject jb = new JSONObject();
        try {
            jb.put("number", tv_number.getText().toString());
            jb.put("money", tv_money.getText().toString());
            jb.put("ityStsId", ityStsId);
            jb.put("ity_glassesNum", sts_remarks);
            jb.put("ity_address", ity_address);
            jb.put("ity_tel", ity_tel);
            jb.put("ity_targetid", mStid);
            // A null store name or target name is written as "" so that the key is always present.
            jb.put("store_name", storeName == null ? "" : storeName);
            jb.put("targetStore", mStStoreName == null ? "" : mStStoreName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callers shown pass false for b.
        mPresenter.createDiBo(dataList, jb, b);
    }


    public void ceHuaUpdateStore() {
        // With no selection only ityStsId is cleared; the other store fields keep their earlier
        // values. store_stockLimit changes only when the key is present. A missing required key
        // throws before showHangDialog, leaving the fields read so far assigned.
        if (friendAdapter.selectJson != null) {
            try {
                ityStsId = friendAdapter.selectJson.getString("stsid");
                sts_remarks = friendAdapter.selectJson.getString("sts_remarks");
                ity_address = friendAdapter.selectJson.getString("store_address");
                ity_tel = friendAdapter.selectJson.getString("sts_tel");
                friendStoreId = friendAdapter.selectJson.getString("friendStoreId");

                if (friendAdapter.selectJson.has("store_stockLimit")) {
                    store_stockLimit = friendAdapter.selectJson.getInt("store_stockLimit");
                }
                showHangDialog(5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ityStsId = "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mPayLaunching = false;
        // 刷新挂单, 更新小红圆点的数字
        refreshHeldOrders();

        // 延迟加载默认商品列表
        if (mLoadDefaultListPending) {
            // The flag is cleared before init() so a pending default load runs once.
            mLoadDefaultListPending = false;
            init();
        }
    }

    /**
     * 挂单：把当前购物车挂起
     */
    private void hangGoods() {
        if (dataList.size() == 0) {
            toast(ResourcesUtils.getString(R.string.dangQianWuXiaoShouDan));
        } else {
            HangBean bean = new HangBean();

            if (vip != null) {
                bean.setVip(vip);
            }

            // Status 0 marks a cart held locally; the item click handler restores these straight
            // into the cart.
            bean.setStatus(0);
            bean.setList(dataList);
            // Count and total are copied before the cart list is replaced and recalculated.
            bean.setNumber(goodsNum);
            bean.setTotal(goodsMoney);
            guaQiList.add(bean);
            // The held bean keeps the cart's list object, so the cart gets a new list instead of
            // being cleared; clearing it would also empty the order just held.
            dataList = new ArrayList<>();
            calculation();

            hangAdapter = new HangAdapter(this, guaQiList);
            guaQiListView.setAdapter(hangAdapter);
            mShopCartAdapter.setData(dataList);
            // 刷新挂单圆点的数字
            refreshBvGuaQi();
        }
    }

    /**
     * 将挂单 JSON 转为 View_vip
     */
    private static View_vip buildVipFromHeldJson(JSONObject obj, boolean logMissingCharge) {
        // Returns null for a null object or when neither tel nor vip_tel is non-empty; tel wins
        // when both exist. The VIP id falls back to jsons.ity_saleid and is set only when
        // positive.
        if (obj == null) return null;
        String tel = obj.optString("tel", "");
        if (TextUtils.isEmpty(tel)) {
            tel = obj.optString("vip_tel", "");
        }
        if (TextUtils.isEmpty(tel)) return null;
        View_vip v = new View_vip();
        v.setCustomer_tel(tel);
        v.setVip_tel(tel);
        if (obj.has("customer_name")) {
            v.setCustomer_name(obj.optString("customer_name", ""));
        }
        if (obj.has("vip_cardId")) {
            v.setVip_cardId(obj.optString("vip_cardId", ""));
        }
        int vipId = obj.optInt("vip_id", 0);
        if (vipId <= 0) {
            JSONObject jsons = obj.optJSONObject("jsons");
            if (jsons != null) {
                vipId = jsons.optInt("ity_saleid", 0);
            }
        }
        if (vipId > 0) {
            v.setVip_id(vipId);
        }
        if (obj.has("vip_total_consume")) {
            v.setVip_total_consume(obj.optString("vip_total_consume", "0"));
        } else if (logMissingCharge) {
            Log.w("HeldVipRestore", "挂单未持久化 vip_total_consume，心级显示为 0；tel=" + tel);
        }
        return v;
    }

    /**
     * 恢复挂单前把会员手机写进 HangBean.jsons.tel；jsons 中没有时用 HangBean.getVip().getCustomer_tel() 补齐
     */
    private static void ensureTelInHeldJson(HangBean bean) {
        // Changes the bean's jsons in place, never overwrites an existing tel, and does nothing
        // when there is no VIP phone to copy.
        if (bean == null || bean.getJsons() == null) return;
        JSONObject j = bean.getJsons();
        String existing = j.optString("tel", "");
        if (!TextUtils.isEmpty(existing)) {
            return;
        }
        String t = "";
        if (bean.getVip() != null) {
            t = bean.getVip().getCustomer_tel();
        }
        if (TextUtils.isEmpty(t)) {
            return;
        }
        try {
            j.put("tel", t);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getGuaQiSaleList() {
        try {
            String saleAllArray = Application.getSaleArray();
            if (TextUtils.isEmpty(saleAllArray)) {
                // Expects initGuaQiView to have created hangAdapter.
                hangAdapter.notifyDataSetChanged();
                return;
            }
            JSONArray array = new JSONArray(saleAllArray);
            for (int i = 0; i < array.length(); i++) {
                // Entries carrying NO are orders waiting for payment and are not listed as held
                // orders. A missing ity_id makes getString throw, which ends the loop, and beans
                // already added stay.
                if (!array.getJSONObject(i).has("NO")) {
                    HangBean bean = new HangBean();
                    bean.setStatus(1);
                    if (array.getJSONObject(i).has("totalPrice")) {
                        bean.setTotal(array.getJSONObject(i).getDouble("totalPrice"));
                    }
                    if (array.getJSONObject(i).has("Allnumber")) {
                        bean.setNumber(array.getJSONObject(i).getInt("Allnumber"));
                    }
                    if (array.getJSONObject(i).has("tel")) {
                        View_vip v = buildVipFromHeldJson(array.getJSONObject(i), true);
                        if (v != null) {
                            bean.setVip(v);
                        }
                    }
                    bean.setJsons(array.getJSONObject(i));
                    bean.setIty_id(array.getJSONObject(i).getString("ity_id"));
                    guaQiList.add(bean);
                }
            }
            hangAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initGuaQiView() {
        View view = LayoutInflater.from(this).inflate(R.layout.sell_guaqi, null);
        // 初始化PopupWindow
        guaQiPop = new PopupWindow();
        // 给PopupWindow设置contentView
        guaQiPop.setContentView(view);
        // Measuring with UNSPECIFIED sizes the popup to the content's natural width and height.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        guaQiPop.setWidth(view.getMeasuredWidth());
        guaQiPop.setHeight(view.getMeasuredHeight());
        guaQiPop.setFocusable(true);
        guaQiPop.setOutsideTouchable(true);
        // A background drawable is set so that, with focusable and outside touch, a tap outside
        // dismisses the popup.
        guaQiPop.setBackgroundDrawable(new ColorDrawable(0));

        mBtnGuaQi = view.findViewById(R.id.bt);
        guaQiListView = view.findViewById(R.id.lv);
        guaQiListView.setEmptyView(view.findViewById(R.id.tv));

        hangAdapter = new HangAdapter(this, guaQiList);
        guaQiListView.setAdapter(hangAdapter);

        guaQiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                // Status 1 is a saved or server held order, and status 0 is a cart held on this
                // device. A status 1 order with zero items is deleted and reported in the
                // background instead of being restored.
                if (guaQiList.get(position).getStatus() == 1) {
                    if (guaQiList.get(position).getNumber() == 0) {
                        try {
                            removeOrder(guaQiList.get(position).getJsons());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HtmlMailend.senddefaultMail("推送异常处理", guaQiList.get(position).getJsons() + "", "support@mail.example",
                                        HtmlMailend.UserName, HtmlMailend.Password);
                            }
                        }).start();
                    } else {
                        // 恢复挂单：确保会员手机在 jsons 中
                        ensureTelInHeldJson(guaQiList.get(position));
                        // The phone is written into jsons first so that SearchSale can restore the
                        // member along with the order.
                        new TableShowView(context).SearchSale(true, guaQiList.get(position).getJsons());
                        // 通知服务器该挂单已取回
                        markHeldPicked(guaQiList.get(position).getIty_id());
                        hangAdapter.notifyDataSetChanged();
                        // 刷新挂单小红圆点的数字
                        refreshBvGuaQi();
                    }
                } else {
                    // Restoring a local hold empties the current cart, then adopts the held list
                    // object itself as the cart. The held bean's VIP (possibly null) replaces the
                    // current one.
                    dataList.clear();
                    dataList = guaQiList.get(position).getList();
                    calculation();
                    vip = guaQiList.get(position).getVip();
                    guaQiList.remove(position);
                    hangAdapter.notifyDataSetChanged();
                    mShopCartAdapter.setData(dataList);
                    // 刷新挂单圆点的数字
                    refreshBvGuaQi();
                    guaQiPop.dismiss();
                }
            }
        });
        mBtnGuaQi.setOnClickListener(this);
    }

    private static void refreshBvGuaQi() {
        // The badge shows the held order count and hides at zero.
        if (bv_guaqi == null) return; // bv_guaqi 尚未初始化时跳过
        bv_guaqi.setText(guaQiList.size() + "");
        if (guaQiList.size() == 0) {
            bv_guaqi.hide();
        } else {
            bv_guaqi.show();
        }
    }

    /**
     * 从服务器查询挂单列表，把本地还没有的挂单加入 guaQiList，并在回调中更新 hangAdapter / 小红点。
     */
    public static void refreshHeldOrders() {
        // Returns without a request when no store is set; a null store id is sent as 0.
        if (Application.getStore() == null) return;
        Integer storeIdInt = Application.getStore().getStore_id();
        int store_id = storeIdInt != null ? storeIdInt : 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", store_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("https://api.example/v1.0/j5/WeChat/findHeldOrders", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object backmsg) {
                try {
                    JSONObject json = new JSONObject(backmsg.toString());
                    if (!json.has("data")) return;
                    JSONArray jsonArray = json.optJSONArray("data");
                    if (jsonArray == null) return;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject orderJson = jsonArray.optJSONObject(i);
                        if (orderJson == null) continue;
                        String iityId = orderJson.optString("ity_id", "");
                        if (TextUtils.isEmpty(iityId)) continue;
                        // 按 ity_id 去重
                        boolean exists = false;
                        for (HangBean b : guaQiList) {
                            if (iityId.equals(b.getIty_id())) {
                                exists = true;
                                break;
                            }
                        }
                        if (exists) continue;
                        HangBean bean = new HangBean();
                        bean.setStatus(1);
                        // 挂单金额与数量取自服务器
                        bean.setIty_id(iityId);
                        bean.setNumber(orderJson.optInt("allnumber", 0));
                        try {
                            // The server sends the total as the string ity_logNumber; a missing or
                            // non-numeric value becomes 0. The count comes from lowercase
                            // allnumber, unlike Allnumber in the saved sale array.
                            bean.setTotal(Double.parseDouble(orderJson.optString("ity_logNumber", "0.0")));
                        } catch (Exception e) {
                            bean.setTotal(0);
                        }
                        if (orderJson.has("vip_tel") || orderJson.has("tel")) {
                            View_vip v = buildVipFromHeldJson(orderJson, true);
                            if (v != null) {
                                bean.setVip(v);
                            }
                        }
                        // jsons：如果后端外层包了 jsons 字段则取内层，否则直接用
                        if (orderJson.has("jsons")) {
                            bean.setJsons(orderJson.optJSONObject("jsons"));
                        } else {
                            bean.setJsons(orderJson);
                        }
                        bean.setTime(orderJson.optString("ity_date", ""));
                        guaQiList.add(bean);
                    }
                    // The popup and badge may not exist yet; the list is still updated and shown
                    // once they are built.
                    if (hangAdapter != null) {
                        hangAdapter.notifyDataSetChanged();
                    }
                    refreshBvGuaQi();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object errormsg) {
            }
        }, jsonObject, "2");
    }

    /**
     * 恢复挂单后，通知服务器标记该 ity_id 已取回
     */
    private static void markHeldPicked(String iityId) {
        // An empty id sends nothing, and the server's reply is ignored either way.
        if (TextUtils.isEmpty(iityId)) return;
        JSONObject params = new JSONObject();
        try {
            params.put("ity_id", iityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("https://api.example/v1.0/j5/WeChat/markHeldPicked", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object backmsg) {
            }

            @Override
            public void onError(Object errormsg) {
            }
        }, params, "2");
    }

    //删除挂单中的指定订单，支持挂单项（无 NO）和待支付单（有 NO）
    public void removeOrder(JSONObject jsonObject) throws JSONException {

        // 从本地销售单数组中删除
        JSONArray array = new JSONArray(Application.getSaleArray());
        for (int i = 0; i < array.length(); i++) {
            // Orders with NO remove every saved entry with the same NO and keep scanning. Orders
            // without NO remove only the first saved entry with a matching ity_id. Each removal
            // writes the array back and refreshes TableShowView.
            if (jsonObject.has("NO")) {
                if (array.getJSONObject(i).has("NO")
                        && array.getJSONObject(i).getString("NO")
                        .equals(jsonObject.getString("NO"))) {
                    array.remove(i);
                    Application.setSaleAllArray(array);
                    TableShowView.refreshJQR();
                }
            } else {
                if (array.getJSONObject(i).has("ity_id")
                        && array.getJSONObject(i).getString("ity_id")
                        .equals(jsonObject.getString("ity_id"))) {
                    array.remove(i);
                    Application.setSaleAllArray(array);
                    TableShowView.refreshJQR();
                    break;
                }
            }
        }
        if (!jsonObject.has("NO")) {
            // 删除挂单项
            for (int i = 0; i < guaQiList.size(); i++) {
                if (guaQiList.get(i).getStatus() == 1 && guaQiList.get(i).getJsons().
                        getString("ity_id").equals(jsonObject.getString("ity_id"))) {
                    guaQiList.remove(i);
                    hangAdapter.notifyDataSetChanged();
                    refreshBvGuaQi();
                    break;
                }
            }
        }

    }

    /**
     * 打开折扣弹窗，确认后查询员工权限
     */
    private void setDiscount() {
        //空单的情况和已存在一口价订单的情况不允许继续打开弹窗
        if (goodsMoney == 0) return;
        // -1 means no fixed price is set. A fixed price and a discount are never applied together,
        // and an empty cart opens no dialog.
        if (yikoujiaMoney != -1) {
            toast(ResourcesUtils.getString(R.string.yiSheZhiYiKouJia));
            return;
        }
        new DialogUtil().showDiscountsDialog(context, goodsMoney, allDiscount, getLanguageVersion(), new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object backmsg) {
                try {
                    final JSONObject json = new JSONObject(backmsg.toString());
                    discount = json.getDouble("discount");
                    substractPrice = json.getDouble("substractPrice");
                    // Discount and subtraction from the dialog take effect only through the
                    // presenter's permission check.
                    mPresenter.queryUserPermission(discount, substractPrice);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Object backmsg) {

            }
        });

    }

    private void showMoLing() {
        tv_dialogTitle.setText(ResourcesUtils.getString(R.string.moLing));
        tv_tip.setText(ResourcesUtils.getString(R.string.moLingJia_));
        et_allDiscount.setText("");
        et_allDiscount.setHint("" + StaticMethod.doubleToString(goodsMoney));
        // The listeners are set again on each call and replace the previous ones on the shared
        // dialog, which initDialogView must have built.
        ibCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_determine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String allDiscount = et_allDiscount.getText().toString();
                // Empty input removes the fixed price, which resets it to -1 and clears its
                // saving.
                if (allDiscount.equals("")) {
                    yikoujiaMoney = -1;
                    yikoujiaYHMonry = 0;

                    calculation();
                } else {
                    //计算出优惠的金额
                    yikoujiaYHMonry = new BigDecimal(String.valueOf(goodsMoney)).subtract(new BigDecimal(allDiscount)).doubleValue();
                    yikoujiaMoney = Double.valueOf(allDiscount);
                    calculation();
                }
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void initDialogView() {
        dialog_view = getLayoutInflater().inflate(R.layout.discount_all_dialog, null);
        tv_dialogTitle = (TextView) dialog_view.findViewById(R.id.tv_dialog_title);
        tv_tip = (TextView) dialog_view.findViewById(R.id.tv_tip);
        btn_determine = (Button) dialog_view.findViewById(R.id.btn_determine);
        btnCancel = (Button) dialog_view.findViewById(R.id.btn_cancle);
        ibCancel = (ImageButton) dialog_view.findViewById(R.id.ib_cancle);
        et_allDiscount = (EditText) dialog_view.findViewById(R.id.et_discount_all);

        dialog = new AlertDialog.Builder(this).setView(dialog_view).create();
        et_allDiscount.setHint("");
        EditTextUtils.setEditText(et_allDiscount);
    }

    private void clearAll() {
        // Empties the cart in place and refreshes the existing adapter; no new list is created.
        dataList.clear();
        calculation();
        mShopCartAdapter.notifyDataSetChanged();


    }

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
    public void getOrderBySao(String code, String name) {
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    // ======== 以下成员各片段中都没有，按调用处补齐 ========

    /**
     * 初始化查询二级字段的输入框：点击时已有缓存的下拉数据就直接弹出，否则先请求
     */
    private void initEditText() {
        edt = new EditText[edt_id.length];
        for (int i = 0; i < edt_id.length; i++) {
            edt[i] = (EditText) findViewById(edt_id[i]);
            edt[i].setTag(i);
            edt[i].setFocusable(false);// 不弹出软键盘
            edt[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> list = map.get((int) v.getTag());
                    if (list != null && list.size() > 0) {
                        showSpinWindow(v, list);
                    } else {
                        getList(goodsType, v, true);
                    }
                }
            });
        }
    }

    /**
     * 请求输入框 v 对应字段的下拉数据（按其他输入框已填的值过滤），isShowPop 为 true 时返回后弹框
     */
    private void getList(int type, View v, boolean isShowPop) {
        int position = (int) v.getTag();
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("store_id", mStoreId);
            params.put("fieldobj", getFiledObject(position));
            params.put("field", loadpop[type - 1][position]);
            params.put("isFindzd", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPresenter.getList(params, position, isShowPop, v);
    }

    /**
     * 一个输入框改变时清空它之后的输入框
     */
    private void clearOtherEditext(int index) {
        for (int i = index + 1; i < edt.length; i++) {
            edt[i].setText("");
        }
    }

    /**
     * 购物车中商品数量加一或减一：加时受限库存约束，减到 0 时移出购物车
     */
    public void changeGoodsNum(GoodsBean bean, boolean isAdd) {
        if (isAdd) {
            bean.setNum(bean.getNum() + 1);
            bean.setCurrentCounts(bean.getCounts() - bean.getNum());
            if (bean.getType() != 1 && bean.getType() != 7
                    && GoodsBean.stockLimitOn(bean.getJson()) && bean.getCurrentCounts() < 0) {
                bean.setNum(bean.getNum() - 1);
                bean.setCurrentCounts(bean.getCounts() - bean.getNum());
                toast(getString(R.string.kuCunBuZu_));
                return;
            }
        } else {
            bean.setNum(bean.getNum() - 1);
            if (bean.getNum() <= 0) {
                dataList.remove(bean);
            }
        }
        calculation();
        refreshShopCounts();
    }

    /**
     * 色号/规格选择框中点"新增"：新增自定义色号/规格
     */
    public void showAddPopWindow(int stock_id) {
        new DialogUtil().showAddPopwin(this, gridDialog, stock_id, goodsType, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFail(Object o) {
            }
        });
    }

    /**
     * 总店信息：总店 id 用于查库存明细，总店名称用于退货
     */
    @Override
    public void showGetZdInfoSuccess(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject zd = new JSONObject(result);
            mZdId = zd.getInt("store_id");
            storeName = zd.getString("store_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 商品明细：记下商品数据，再查它的各度数/色号/规格及库存
     */
    @Override
    public void showStockDetailSuccess(String result) {
        try {
            mJsonObject = new JSONObject(result);
            mPresenter.searchStock(mStoreId, goodsType, mJsonObject.getString("stock_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 商品的各度数/色号/规格及库存：镜片、隐形用度数选择框，其余用色号/规格选择框
     */
    @Override
    public void showSearchGoodsDetailSuccess(String result) {
        try {
            array = new JSONObject(result).getJSONArray("data").getJSONArray(0);
            classFly = new JSONObject();
            classPrice = new JSONObject();
            String key;
            if (goodsType == 1 || goodsType == 4 || goodsType == 5) {
                key = "degree_cyl";
            } else if (goodsType == 2 || goodsType == 3) {
                key = "colorNumber";
            } else if (goodsType == 6) {
                key = "caresolution_rule";
            } else {
                key = "accessory_size";
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                classFly.put(obj.getString(key), obj.getString("numbers"));
                classPrice.put(obj.getString(key), ResourcesUtils.getString(R.string._RMB_) + obj.getString("price"));
            }
            if (goodsType == 1 || goodsType == 5) {
                flyDialog.showDialog(mJsonObject, goodsType, classFly, classPrice, optometryStr, mStoreId);
            } else {
                showGridDialog(mJsonObject, goodsType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按型号查到的库存行显示在库存表中；没有数据时提示
     */
    private boolean showModelStockRows(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            JSONArray data = obj.optJSONArray("data");
            if (!"200".equals(obj.optString("code")) || data == null || data.length() == 0) {
                toast(ResourcesUtils.getString(R.string.zanWuShuJv));
                return false;
            }
            mListContact.clear();
            for (int i = 0; i < data.length(); i++) {
                mListContact.add(data.getJSONObject(i));
            }
            mContactAndPresbyopicAdapter.notifyDataSetChanged();
            showContactTable(true);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void showContactModelStockSuccess(String result) {
        showModelStockRows(result);
    }

    /**
     * 老花镜的库存行还要查各自的唯一码，供行内选择
     */
    @Override
    public void showPresbyopicModelStockSuccess(String result) {
        if (!showModelStockRows(result)) {
            return;
        }
        Set<String> stockIds = new LinkedHashSet<>();
        for (JSONObject row : mListContact) {
            stockIds.add(StaticMethod.getNotEmptyKeyValue(row, "stock_id", ""));
        }
        for (String stockId : stockIds) {
            if (!TextUtils.isEmpty(stockId)) {
                mPresenter.getUnicodeList(mStoreId, goodsType, stockId);
            }
        }
    }

    @Override
    public void showAccessoryModelStockSuccess(String result) {
        showModelStockRows(result);
    }

    @Override
    public void showContactModelStockError(String message) {
        toast(TextUtils.isEmpty(message) ? ResourcesUtils.getString(R.string.zanWuShuJv) : message);
    }

    @Override
    public void showPresbyopicModelStockError(String message) {
        toast(TextUtils.isEmpty(message) ? ResourcesUtils.getString(R.string.zanWuShuJv) : message);
    }

    @Override
    public void showAccessoryModelStockError(String message) {
        toast(TextUtils.isEmpty(message) ? ResourcesUtils.getString(R.string.zanWuShuJv) : message);
    }
}
