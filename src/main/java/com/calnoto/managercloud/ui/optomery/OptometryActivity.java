/*
 * Runs the screen for entering an eye-test record. A three-page ViewPager (opt1, opt2, opt3) holds
 * the measurement fields, while the activity owns the customer header, the optometrist picker,
 * remarks, tags and the save and pay flows. Typing a phone number searches member cards and fills
 * or clears the customer. Picking a relationship selects the matching card, and a selected card
 * loads its past records into opt3's history spinner. Saving checks the form, first creates the
 * customer through addVip when isadd is set, then posts the record built by getOptoJsonObject,
 * either alone (saveOpt) or with a payment order (saleAndSaveOpt) once the payment screen returns.
 * Fields such as vip, VIPARRAY, isadd, choose and opterPosition carry state between these steps,
 * and the static ShopDate.ZHIYUANLIST backs both the picker and the saved optometrist.
 */
package com.calnoto.managercloud.ui.optomery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.qqtheme.framework.widget.WheelView;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.View_sales_firstes;
import com.calnoto.database.sqlbean.View_us_u;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.adapter.optomery.MyFragmentPagerAdapter;
import com.calnoto.managercloud.adapter.optomery.OpGridViewAdapter;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.model.sale.SaleModel;
import com.calnoto.managercloud.ui.sale.SaleActivity;
import com.calnoto.managercloud.ui.sale.utils.PhoneTextWatcher;
import com.calnoto.managercloud.ui.vip.VipTagFilterDialog;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud.util.newOptDialog1;
import com.calnoto.managercloud.util.paymodel.PayJieSuan;
import com.calnoto.managercloud.view.CustomProgressDialog;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.MathUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coordinates the three measurement pages and the customer header, and sends the record to the
 * server. The activity is its own click listener for the page tabs, back, tag, remark, clear, save
 * and pay buttons, and onClick dispatches each of them by view id.
 */
public class OptometryActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * When true, save() calls addVip to create a customer card before the record is posted; when
     * false, the record is posted for the vip already loaded. A successful member match sets it to
     * false, and a 201 "not found" search or an empty card selection sets it to true.
     */
    private boolean isadd;
    /**
     * Index of the relationship spinner. changeVipType matches it against each card's vip_type,
     * and addVip sends it as the new card's vip_type.
     */
    protected int vip_type;
    private View_vip vip;
    /**
     * Member cards found for the typed phone, or passed in through the "VIPARRAY" extra.
     * changeVipType picks from this array, and getBenRenVipId reads it to find the card that earns
     * points; clearCustomer resets it to null.
     */
    private JSONArray VIPARRAY;
    /**
     * JSON text of the selected card. refreshVip parses this field, not its argument, so callers
     * assign it before calling refreshVip.
     */
    private String vipStr;
    private ViewPager ViewPager;

    private TextView iv_yanguangdan, iv_chufangdan, iv_jiujingjia;
    private Button btn_save, btn_save_pay;
    private Button btn_remark, btn_optometry_tag;
    /**
     * Set when a sale screen opens this screen to add a record; saveOpt then links the record to
     * SalefatherId and returns result code 1314.
     */
    private boolean AddOptometry;
    private View_sales_firstes vsf;
    /**
     * Parent order id from the intent, sent as ity_id only in AddOptometry mode when it is not
     * empty.
     */
    private String SalefatherId = "";
    private Button btn_clearAll;
    private TextView tv_title;
    private EditText et_name, et_other;
    private EditText et_phone;
    private EditText et_remarks;
    private LinearLayout linear_gv;
    private TextView tv_use, tv_remarks;
    private RadioGroup rg_use, rg_sex;
    private String xiaoshoudanzhujian, vip_remarks;
    private String customer_idcard;
    private Spinner spin_opter, spin_vipguanxi;
    /**
     * Preset remark phrases shown in the remark dialog's grid; the grid adapter fills
     * remarksSelect from these.
     */
    private String[] remarks = ResourcesUtils.getStringArray(R.array.opt_remark);

    /**
     * Relationship labels for spin_vipguanxi. The position in this list is used directly as
     * vip_type, so the order of the array resource must match the server's type numbers.
     */
    private List<String> guanxi = Arrays.asList(ResourcesUtils.getStringArray(R.array.vip_guanxi));

    private boolean isOptometryDetail;
    private boolean isChangeSale;
    private AlertDialog jumpDialog;
    private ArrayAdapter<String> adapter;

    private List<String> opter = new ArrayList<>();
    /**
     * Guards loadOptometristsIfNeeded so that a second call while a request is in flight returns
     * at once; both callbacks clear it.
     */
    private boolean optometristLoading = false;

    /**
     * Opened from a sale. A successful save then returns result 82 instead of showing the jump
     * dialog.
     */
    private boolean isSale = false;

    private int screenW, screenH;

    private View remarks_view;
    private Dialog remark_dialog;

    /**
     * The three measurement pages. Their tv_first, tv_second, et_other, tv_use, opdialog1 and
     * spinner_jiujing fields are read and written directly by this activity, so those views must
     * exist before the delayed handler messages and the save code reach them.
     */
    public OptometryFragment1 opt1 = new OptometryFragment1();
    public OptometryFragment2 opt2 = new OptometryFragment2();
    public OptometryFragment3 opt3 = new OptometryFragment3();
    private List<String> nulls;
    private ImageButton btn_back;
    /**
     * Remarks confirmed so far, kept without duplicates; their text joined with ";" becomes
     * tv_remarks and is saved as optometry_resultMarke.
     */
    public List<String> remarksList = new ArrayList<>();
    /**
     * Remarks picked in the grid but not yet confirmed; the sure button moves them into
     * remarksList, and cancel discards them.
     */
    public List<String> remarksSelect = new ArrayList<>();
    /**
     * Tag scheme ids chosen in the tag dialog. They are posted only after a saveOpt success that
     * returns a positive record id.
     */
    private List<Long> selectedOptometryTagIds = new ArrayList<>();
    /**
     * Custom remark text from the dialog's edit box at the last confirmation.
     */
    private String etRemarksStr = "";
    private String hy;
    private Date vip_birth;
    /**
     * Past records of the selected member, as parsed by queryOptometry. A non-null value also
     * stops handler message 1 from replacing the history spinner with the placeholder.
     */
    private JSONArray OptARRAY;
    CustomProgressDialog dialog;
    /**
     * Sex code sent with the customer: "1", "2" or "0", kept in step with rg_sex children 0, 1 and
     * 2 by the radio listener and by refreshVip and setViponSale.
     */
    private String sex = "1";
    /**
     * Phone number handed to the sale screen as "opTel". refreshVip sets it from the card or the
     * typed text, and a successful save sets it from et_phone before clearAll wipes that field.
     */
    private String phone;//存一下
    private int addMode = 0;
    /**
     * Display strings for the history spinner, one per OptARRAY entry and in the same order, so a
     * spinner position is also an OptARRAY index.
     */
    private List<String> timestr=new ArrayList<>();
    /**
     * Raw record JSON from the "optometry" intent extra, read by setOptometry in edit and detail
     * modes.
     */
    private String optometry="";
    /**
     * Spinner position of the chosen optometrist. It is used directly as an index into
     * ShopDate.ZHIYUANLIST, which works because refillOptometristSpinner builds opter from that
     * list in the same order.
     */
    private int opterPosition;


    /**
     * Runs delayed set-up on the main thread. Messages 1 and 2 are sent two seconds after
     * setAdapter and message 3 five seconds after, so page views are touched only after the pager
     * has had time to create them.
     */
    Handler hand = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // If a member's history has already been loaded, its spinner adapter is kept;
                    // otherwise the history spinner gets the single "no record" placeholder
                    // adapter built in initView.
                    if (OptARRAY != null) {
                        break;
                    }
                    // Touches opt3's spinner, so opt3 must have created its view by the time this
                    // message arrives.
                    opt3.spinner_jiujing.setAdapter(adapter);
                    opt3.spinner_jiujing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    break;
                case 2:
                    // In sale, detail or change mode, fills all three pages from the intent's
                    // record JSON and moves each page's wheel dialog to the stored values.
                    if (isSale || isOptometryDetail || isChangeSale) {//修改验光单
                        setOptometry();
                    }
                    break;
                case 3:
                    // Turns the clear-all button on again, three seconds after the pages have been
                    // filled, so the prefilled values are in place before they can be cleared.
                    btn_clearAll.setEnabled(true);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.optometry_activity;
    }

    /**
     * Reads the launch mode flags and the member data passed in, builds the views, then wires
     * listeners, dialogs and pages. The pages are attached last, and setAdapter schedules the
     * delayed messages that fill them.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        isSale = getIntent().getBooleanExtra("isSale", false);
        isChangeSale = getIntent().getBooleanExtra("isChangeSale", false);
        isOptometryDetail = getIntent().getBooleanExtra("isOptometryDetail", false);
        AddOptometry = getIntent().getBooleanExtra("AddOptometry", false);//从开单界面调开单
        SalefatherId = getIntent().getStringExtra("SalefatherId");
        vip = (View_vip) getIntent().getSerializableExtra("vip");
        String vips = getIntent().getStringExtra("VIPARRAY");
        // A malformed VIPARRAY extra is only logged, which leaves VIPARRAY null, so changeVipType
        // and getBenRenVipId then treat the customer as having no card list.
        if (!TextUtils.isEmpty(vips)) {
            try {
                VIPARRAY = new JSONArray(vips);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        initView();
        // Customer fields are filled from the passed vip only when the screen is opened from a
        // sale, detail or change flow; a plain open starts empty.
        if (isSale || isOptometryDetail || AddOptometry || isChangeSale) {
            setViponSale();
        }
        bindListener();
        // initJumpView and initRemarkSDialog must run before any save or remark click, because
        // saveOpt shows jumpDialog and the remark button shows remark_dialog.
        initJumpView();
        initRemarkSDialog();
        setAdapter();

    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed runnables and messages so they do not reach page views after
        // the activity is gone.
        hand.removeCallbacksAndMessages(null);
        super.onDestroy();

    }


    /*设置光度*/
    protected void setSelection(TextView[] tv_first, WheelView[] wheelViews1, int[] selections, newOptDialog1 opdialog) {
        // Turns each filled text field of a page into a wheel index in selections, taking the item
        // lists from opt1.opdialog1. Indexes 0 to 3 step 0.25 from the first item of their list, 4
        // and 5 use the short list up to 4 or a 0.1 step list, 8 and 9 use 1 steps or a none
        // entry, 10 and 11 use 0.25 steps or a none entry, and 12 and 13 are stored at selections
        // 13 and 14. Any text that does not parse as a number throws NumberFormatException.
        for (int i = 0; i < tv_first.length; i++) {
            if (!TextUtils.isEmpty(tv_first[i].getText().toString())) {
                if (i < 2) {//球镜
                    // Example: if the first sphere item is -20.00 and the field holds -1.50, the
                    // index is |(-1.50 + 20.00) / 0.25| = 74. The cast truncates, so a value
                    // between steps falls to the lower index.
                    selections[i] = Math.abs((int) ((Double.valueOf(tv_first[i].getText().toString()) - Double.valueOf(opt1.opdialog1.sphItems.get(0))) / 0.25));
                } else if (i < 4) {//柱镜
                    selections[i] = Math.abs((int) ((Double.valueOf(tv_first[i].getText().toString()) - Double.valueOf(opt1.opdialog1.cylItems.get(0))) / 0.25));
                } else if (i < 6) {
                    // Values up to 4 are looked up by exact text in dsSlItems; larger values
                    // switch the wheel to slItems and are counted in 0.1 steps from its first
                    // item.
                    if (Double.valueOf(tv_first[i].getText().toString()) <= 4) {
                        wheelViews1[i].setItems(opt1.opdialog1.dsSlItems);
                        selections[i] = getdsSlItems(tv_first[i].getText().toString());
                    } else {
                        wheelViews1[i].setItems(opt1.opdialog1.slItems);
                        // Example: with a first item of 4.1 and a value of 4.5, the index is |(4.5
                        // - 4.1) / 0.1|, about 4. Binary rounding can put the quotient just under
                        // 4, and the cast then yields 3.
                        selections[i] = Math.abs((int) ((Double.valueOf(tv_first[i].getText().toString()) - Double.valueOf(opt1.opdialog1.slItems.get(0))) / 0.1));
                    }
                } else if (i < 8) {//瞳孔距
                    // The two eye-distance fields get no separate wheel index; their sum is turned
                    // into selections[12] after the loop.
                    selections[i] = 0;
                } else if (i < 10) {
                    // A field showing the dialog's "none" item, the literal "Not data" or the wu
                    // string means no value, so the wheel shows only the none list, the index is 0
                    // and isMergeVD is cleared.
                    if (tv_first[i].getText().toString().equals(opt1.opdialog1.wu.get(0)) || tv_first[i].getText().toString().equals("Not data") || tv_first[i].getText().toString().equals(getString(R.string.wu))) {
                        opdialog.isMergeVD = false;
                        selections[i] = 0;
                        wheelViews1[i].setItems(opdialog.wu);
                        wheelViews1[i].setTag(opt1.opdialog1.wu.get(0));
                    } else {
                        opdialog.isMergeVD = true;
                        // The step here is 1, so a value of 12 with a first item of 10 selects
                        // index 2.
                        selections[i] = Math.abs((int) ((Double.valueOf(tv_first[i].getText().toString()) - Double.valueOf(opt1.opdialog1.vdItemsList.get(0))) / 1));
                        wheelViews1[i].setItems(opt1.opdialog1.vdItemsList);
                        wheelViews1[i].setTag(opt1.opdialog1.vdItemsList.get(0));

                    }
                } else if (i < 12) {
                    if (tv_first[i].getText().toString().equals(opt1.opdialog1.wu.get(0))
                            || tv_first[i].getText().toString().equals("not data")
                            || tv_first[i].getText().toString().equals(getString(R.string.wu))) {
                        // The empty case sets isMergeADD to true, while the equivalent empty case
                        // above sets isMergeVD to false; both flags are read inside newOptDialog1.
                        opdialog.isMergeADD = true;
                        selections[i] = 0;
                        wheelViews1[i].setItems(opt1.opdialog1.wu);
                        wheelViews1[i].setTag(opt1.opdialog1.wu.get(0));
                    } else {
                        opdialog.isMergeADD = false;
                        selections[i] = Math.abs((int) ((Double.valueOf(tv_first[i].getText().toString()) - Double.valueOf(opt1.opdialog1.addItems.get(0))) / 0.25));
                        wheelViews1[i].setItems(opt1.opdialog1.addItems);
                        wheelViews1[i].setSelectedIndex(Math.abs((int) ((Double.valueOf(tv_first[i].getText().toString()) - Double.valueOf(opt1.opdialog1.addItems.get(0))) / 0.25)));
                        wheelViews1[i].setTag(opt1.opdialog1.addItems.get(0));

                    }
                } else if (i == 12) {
                    // The last two fields are whole numbers stored one slot higher than their
                    // field index, because selections[12] is reserved for the combined distance.
                    selections[13] = Math.abs(Integer.valueOf(tv_first[i].getText().toString()));
                } else {
                    selections[14] = Math.abs(Integer.valueOf(tv_first[i].getText().toString()));
                }
            }
        }
        if (!TextUtils.isEmpty(tv_first[6].getText().toString()) && !TextUtils.isEmpty(tv_first[7].getText().toString())) {
            // Sum of the right and left distances counted in 0.5 steps. Example: 31 + 32 = 63 with
            // a first item of 50 gives |(63 - 50) / 0.5| = 26.
            selections[12] = Math.abs((int) ((Double.valueOf(tv_first[6].getText().toString()) + Double.valueOf(tv_first[7].getText().toString()) - Double.valueOf(opt1.opdialog1.pdItems.get(0))) / 0.5));
        }
    }

    /**
     * Linear search of dsSlItems for exact text. An unknown value returns 0, the first item,
     * rather than failing.
     */
    private int getdsSlItems(String s) {
        int rech = 0;
        for (int i = 0; i < opt1.opdialog1.dsSlItems.size(); i++) {
            if (s.equals(opt1.opdialog1.dsSlItems.get(i))) {
                rech = i;
                break;
            }
        }
        return rech;
    }

    /*订单详情修改  赋值*/
    private void setOptometry() {
        // Missing or empty extra leaves the pages untouched. A JSON parse error is logged, and any
        // fields filled before the error stay filled.
        optometry = getIntent().getStringExtra("optometry");
        if (!TextUtils.isEmpty(optometry)) {
            try {
                JSONObject object = new JSONObject(optometry);
                setTextOpt(object);
                // Fields are filled first, then the wheel indexes are computed from the filled
                // text, so the order of these calls matters.
                setSelections(opt1.tv_first, opt1.opdialog1.wheelViews1, opt1.opdialog1.selections, opt1.opdialog1);
                setSelections(opt2.tv_first, opt2.opdialog1.wheelViews1, opt2.opdialog1.selections, opt2.opdialog1);
                setSelections(opt3.tv_first, opt3.opdialog1.wheelViews1, opt3.opdialog1.selections, opt3.opdialog1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /*设置光度*/
    private void setSelections(TextView[] tv_first, WheelView[] wheelViews1, int[] selections, newOptDialog1 opdialog1) {
        // Same mapping as setSelection, applied to a given page's fields, wheels and selection
        // array. The item lists always come from opt1's dialog, so all three pages are assumed to
        // share the same scales.
        for (int i = 0; i < tv_first.length; i++) {
            if (!TextUtils.isEmpty(tv_first[i].getText().toString())) {
                if (i < 2) {//球镜
                    selections[i] = Math.abs((int) ((Double.valueOf(tv_first[i].getText().toString()) - Double.valueOf(opt1.opdialog1.sphItems.get(0))) / 0.25));
                } else if (i < 4) {//柱镜
                    selections[i] = Math.abs((int) ((Double.valueOf(tv_first[i].getText().toString()) - Double.valueOf(opt1.opdialog1.cylItems.get(0))) / 0.25));
                } else if (i < 6) {
                    if (Double.valueOf(tv_first[i].getText().toString()) <= 4) {
                        wheelViews1[i].setItems(opt1.opdialog1.dsSlItems);
                        selections[i] = getdsSlItems(tv_first[i].getText().toString());
                    } else {
                        wheelViews1[i].setItems(opt1.opdialog1.slItems);
                        selections[i] = Math.abs((int) ((Double.valueOf(tv_first[i].getText().toString()) - Double.valueOf(opt1.opdialog1.slItems.get(0))) / 0.1));
                    }
                } else if (i < 8) {//瞳孔距
                    selections[i] = 0;
                } else if (i < 10) {
                    if (tv_first[i].getText().toString().equals(opt1.opdialog1.wu.get(0))
                            || tv_first[i].getText().toString().equals("Not data")
                            || tv_first[i].getText().toString().equals(getString(R.string.wu))) {
                        opdialog1.isMergeVD = false;
                        selections[i] = 0;
                        wheelViews1[i].setItems(opdialog1.wu);
                        wheelViews1[i].setTag(opt1.opdialog1.wu.get(0));
                    } else {
                        opdialog1.isMergeVD = true;
                        selections[i] = Math.abs((int) ((Double.valueOf(tv_first[i].getText().toString()) - Double.valueOf(opt1.opdialog1.vdItemsList.get(0))) / 1));
                        wheelViews1[i].setItems(opt1.opdialog1.vdItemsList);
                        wheelViews1[i].setTag(opt1.opdialog1.vdItemsList.get(0));
                    }
                } else if (i < 12) {
                    if (tv_first[i].getText().toString().equals(opt1.opdialog1.wu.get(0))
                            || tv_first[i].getText().toString().equals("not data")
                            || tv_first[i].getText().toString().equals(getString(R.string.wu))) {
                        opdialog1.isMergeADD = true;
                        selections[i] = 0;
                        wheelViews1[i].setItems(opt1.opdialog1.wu);
                        wheelViews1[i].setTag(opt1.opdialog1.wu.get(0));
                    } else {
                        opdialog1.isMergeADD = false;
                        selections[i] = Math.abs((int) ((Double.valueOf(tv_first[i].getText().toString()) - Double.valueOf(opt1.opdialog1.addItems.get(0))) / 0.25));
                        wheelViews1[i].setItems(opt1.opdialog1.addItems);
                        wheelViews1[i].setSelectedIndex(Math.abs((int) ((Double.valueOf(tv_first[i].getText().toString()) - Double.valueOf(opt1.opdialog1.addItems.get(0))) / 0.25)));
                        wheelViews1[i].setTag(opt1.opdialog1.addItems.get(0));
                    }
                } else if (i == 12) {
                    selections[13] = Math.abs(Integer.valueOf(tv_first[i].getText().toString()));
                } else {
                    selections[14] = Math.abs(Integer.valueOf(tv_first[i].getText().toString()));
                }
            }
        }
        if (!TextUtils.isEmpty(tv_first[6].getText().toString()) && !TextUtils.isEmpty(tv_first[7].getText().toString())) {
            selections[12] = Math.abs((int) ((Double.valueOf(tv_first[6].getText().toString()) + Double.valueOf(tv_first[7].getText().toString()) - Double.valueOf(opt1.opdialog1.pdItems.get(0))) / 0.5));
        }
    }

    /*订单详情修改 输入验光信息*/
    private void setTextOpt(JSONObject object) throws JSONException {
        // getInt throws when optometry_use is missing, and the JSONException then skips every
        // field below; a value other than 0, 1 or 2 leaves the default radio choice in place.
        if (object.getInt("optometry_use") == 0) {//近用
            ((RadioButton) rg_use.getChildAt(0)).setChecked(true);
        } else if (object.getInt("optometry_use") == 1) {//远用
            ((RadioButton) rg_use.getChildAt(1)).setChecked(true);
        } else if (object.getInt("optometry_use") == 2) {//多焦点
            ((RadioButton) rg_use.getChildAt(2)).setChecked(true);
        }
        // Key tables for the three pages: unsuffixed keys go to opt1, keys ending in 2 to opt2 and
        // keys ending in 3 to opt3. The first table of each pair fills the 14 tv_first fields, the
        // second the 10 tv_second fields, both by position.
        String[] str = {"optometry_sph_right", "optometry_sph_left", "optometry_cyl_right", "optometry_cyl_left",
                "optometry_CVA_right", "optometry_CVA_left", "optometry_PD_right", "optometry_PD_left", "optometry_PH_right",
                "optometry_PH_left", "optometry_R", "optometry_ADD", "optometry_OA_right", "optometry_OA_left"};
        String[] str1 = {"optometry_jiuR", "optometry_jiu", "optometry_NV_right", "optometry_NV_left", "optometry_sanR", "optometry_san",
                "optometry_prism_right", "optometry_prism_left", "optometry_fundus_right", "optometry_fundus_left"};
        String[] str2 = {"optometry_sph_right2", "optometry_sph_left2", "optometry_cyl_right2", "optometry_cyl_left2",
                "optometry_CVA_right2", "optometry_CVA_left2", "optometry_PD_right2", "optometry_PD_left2", "optometry_PH_right2",
                "optometry_PH_left2", "optometry_R2", "optometry_ADD2", "optometry_OA_right2", "optometry_OA_left2"};
        String[] str3 = {"optometry_jiuR2", "optometry_jiu2", "optometry_NV_right2", "optometry_NV_left2", "optometry_sanR2", "optometry_san2",
                "optometry_prism_right2", "optometry_prism_left2", "optometry_fundus_right2", "optometry_fundus_left2"};

        String[] str4 = {"optometry_sph_right3", "optometry_sph_left3", "optometry_cyl_right3", "optometry_cyl_left3",
                "optometry_CVA_right3", "optometry_CVA_left3", "optometry_PD_right3", "optometry_PD_left3", "optometry_PH_right3",
                "optometry_PH_left3", "optometry_R3", "optometry_ADD3", "optometry_OA_right3", "optometry_OA_left3"};
        String[] str5 = {"optometry_jiuR3", "optometry_jiu3", "optometry_NV_right3", "optometry_NV_left3", "optometry_sanR3", "optometry_san3",
                "optometry_prism_right3", "optometry_prism_left3", "optometry_fundus_right3", "optometry_fundus_left3"};
        // A key absent from the JSON leaves that field as it was instead of blanking it.
        for (int i = 0; i < 14; i++) {
            if (object.has(str2[i])) {
                opt2.tv_first[i].setText(object.getString(str2[i]));
            }
        }
        for (int i = 0; i < 10; i++) {
            if (object.has(str3[i])) {
                opt2.tv_second[i].setText(object.getString(str3[i]));
            }
        }
        for (int i = 0; i < 14; i++) {
            if (object.has(str[i])) {
                opt1.tv_first[i].setText(object.getString(str[i]));
            }
        }
        for (int i = 0; i < 10; i++) {
            if (object.has(str1[i])) {
                opt1.tv_second[i].setText(object.getString(str1[i]));
            }
        }
        for (int i = 0; i < 14; i++) {
            if (object.has(str4[i])) {
                opt3.tv_first[i].setText(object.getString(str4[i]));
            }
        }
        for (int i = 0; i < 10; i++) {
            if (object.has(str5[i])) {
                opt3.tv_second[i].setText(object.getString(str5[i]));
            }
        }
    }

    /*开单到验光 赋值*/
    private void setViponSale() {
        // Without a passed vip the header stays at its defaults (first sex radio, distance use,
        // empty name and phone).
        if(vip==null){
            return;
        }
        // Takes over the caller's add flag, so a customer created earlier in a sale is not created
        // again here.
        isadd = vip.isIsadd();
        et_phone.setText(vip.getCustomer_tel());
        et_name.setText(vip.getCustomer_name());
        vip_type = vip.getVip_type();
        if (vip.getCustomer_birthday() != null) {
            vip_birth = vip.getCustomer_birthday();
        }
        if (!TextUtils.isEmpty(vip.getVip_remarks())) {
            vip_remarks = vip.getVip_remarks();
        }
        if (!TextUtils.isEmpty(vip.getCustomer_idCard())) {
            customer_idcard = vip.getCustomer_idCard();
        }
        // Moving the relationship spinner can fire its listener, which calls changeVipType; with
        // VIPARRAY null that call returns at once.
        spin_vipguanxi.setSelection(vip_type, true);

        String customer_sex = vip.getCustomer_sex();
        // Maps the stored sex code to radio child 0, 1 or 2 and keeps the sex field in step; any
        // other code leaves the default choice.
        if ("1".equals(customer_sex)) {
            ((RadioButton) rg_sex.getChildAt(0)).setChecked(true);
            sex = "1";
        } else if ("2".equals(customer_sex)) {
            sex = "2";
            ((RadioButton) rg_sex.getChildAt(1)).setChecked(true);
        } else if ("0".equals(customer_sex)) {
            sex = "0";
            ((RadioButton) rg_sex.getChildAt(2)).setChecked(true);
        }
    }

    /**
     * Finds the header and footer views and builds the relationship adapter and the history
     * placeholder adapter. Listeners other than the three page tabs are wired later in
     * bindListener.
     */
    private void initView() {
        new ViewonTouch().ViewonTouch(findViewById(R.id.out), this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Title is the current store's name followed by the record-title string, so
        // Application.getStore() must be loaded before this screen opens.
        tv_title.setText(Application.getStore().getStore_name() + ResourcesUtils.getString(R.string.yanGuangDan));
        ((TextView) findViewById(butterknife.R.id.title)).setText(R.string.yanGuang);
        btn_back = (ImageButton) findViewById(R.id.back);
        ViewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_use = (TextView) findViewById(R.id.tv_use);
        et_other = (EditText) findViewById(R.id.et_other);
        btn_remark = (Button) findViewById(R.id.btn_remark);
        btn_optometry_tag = (Button) findViewById(R.id.btn_optometry_tag);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save_pay = (Button) findViewById(R.id.btn_save_pay);
        // The combined save-and-pay button starts hidden, so the ShowPayDialog path is reached
        // only if another piece of code makes it visible.
        btn_save_pay.setVisibility(View.GONE);
        btn_clearAll = (Button) findViewById(R.id.btn_clearAll);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_name = (EditText) findViewById(R.id.et_name);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        rg_use = (RadioGroup) findViewById(R.id.rg_use);
        iv_yanguangdan = (TextView) findViewById(R.id.iv_yanguangdan);
        iv_chufangdan = (TextView) findViewById(R.id.iv_chufangdan);
        iv_jiujingjia = (TextView) findViewById(R.id.iv_jiujingjia);
        tv_remarks = (TextView) findViewById(R.id.tv_remarks);
        //头部点击事件
        iv_yanguangdan.setOnClickListener(this);
        iv_chufangdan.setOnClickListener(this);
        iv_jiujingjia.setOnClickListener(this);
        //默认选中第一个性别与远用
        ((RadioButton) rg_sex.getChildAt(0)).setChecked(true);
        ((RadioButton) rg_use.getChildAt(1)).setChecked(true);
        // Marks the first tab as the active one, although setAdapter later opens page 1; the page
        // listener then updates the tab icons.
        iv_yanguangdan.setBackgroundResource(R.drawable.ic_chufangdan);

        spin_opter = (Spinner) findViewById(R.id.spin_opter);
        spin_vipguanxi = (Spinner) findViewById(R.id.spin_vipguanxi);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.op_opter_spinner, guanxi);
        spin_vipguanxi.setAdapter(adapter);
        // Single-entry list holding the "no record" text, used for the history spinner until a
        // member's records arrive.
        nulls = Arrays.asList(new String[]{ResourcesUtils.getString(R.string._zanWuYanGuang_)});
        // Kept in the adapter field, which handler message 1 installs and showSpinner replaces
        // with the real history list.
        this.adapter = new ArrayAdapter<>(this, R.layout.op_opter_spinner, nulls);
    }

    /**
     * Connects input listeners and then fills and, if needed, reloads the optometrist list; the
     * list load runs once per screen open.
     */
    private void bindListener() {
        btn_back.setOnClickListener(this);

        //根据输入的手机号码判断用户是否已有会员卡，如果有 回调中实时刷新当前界面
        et_phone.addTextChangedListener(new PhoneTextWatcher(et_phone, "OptometryActivity", new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The watcher's value is trimmed and used both as the search key and as the phone
                // that a found card must match exactly.
                String keyword = data == null ? "" : data.toString().trim();
                new SaleModel().searchVip(keyword, new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // Every successful search first resets the customer and the card list, so
                        // an earlier match never survives a new number.
                        clearCustomer();
                        try {
                            JSONObject temp = new JSONObject(data.toString());
                            // Cards are read from the first inner array of data. A missing or
                            // differently shaped data field throws and is only logged, leaving the
                            // customer cleared.
                            VIPARRAY = temp.getJSONArray("data").getJSONArray(0);
                            // 只匹配 本人 会员 且 手机号与输入一致，避免误用亲情卡等
                            for (int i = 0; i < VIPARRAY.length(); i++) {
                                JSONObject vipObj = VIPARRAY.getJSONObject(i);
                                String type = vipObj.optString("vip_type", "");
                                String tel = vipObj.optString("vip_tel", "");
                                // Only a self card (vip_type "0") whose phone equals the typed
                                // number is taken; other cards stay in VIPARRAY for changeVipType
                                // and getBenRenVipId.
                                if ("0".equals(type) && keyword.equals(tel)) {
                                    vipStr = vipObj.toString();
                                    isadd = false;//更改为不添加新ID
                                    refreshVip(vipObj.toString());
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Object data) {
                        // Code "201" is treated as "no member with this phone", which switches to
                        // new-customer mode; other failures leave isadd unchanged.
                        if (data.equals("201")) {
                            //说明查无此人，可以添加
                            clearCustomer();
                            isadd = true;
                        }
                    }
                });
            }

            @Override
            public void onFail(Object data) {

            }
        }));
        // sex 选择
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map to the same codes setViponSale and refreshVip use: male id gives
                // "1", female id "2", other id "0".
                if (checkedId == R.id.rb_nan) {
                    sex = "1";
                } else if (checkedId == R.id.rb_nv) {
                    sex = "2";
                } else if (checkedId == R.id.rb_qita) {
                    sex = "0";
                }
            }
        });

        rg_use.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {//切换近用、远用、多焦点

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // choose is the optometry_use value saved with the record (0, 1 or 2), and each
                // page's use label is updated to match.
                if (checkedId == R.id.rb_jinyong) {
                    choose = 0;
                    opt1.tv_use.setText(ResourcesUtils.getString(R.string.jinYong));
                    opt2.tv_use.setText(ResourcesUtils.getString(R.string.jinYong));
                    opt3.tv_use.setText(ResourcesUtils.getString(R.string.jinYong));
                } else if (checkedId == R.id.rb_yuanyong) {
                    choose = 1;
                    opt1.tv_use.setText(ResourcesUtils.getString(R.string.yuanYong));
                    opt2.tv_use.setText(ResourcesUtils.getString(R.string.yuanYong));
                    opt3.tv_use.setText(ResourcesUtils.getString(R.string.yuanYong));
                } else if (checkedId == R.id.rb_duojiaodian) {
                    choose = 2;
                    opt1.tv_use.setText(ResourcesUtils.getString(R.string.duoJiaoDian));
                    opt2.tv_use.setText(ResourcesUtils.getString(R.string.duoJiaoDian));
                    opt3.tv_use.setText(ResourcesUtils.getString(R.string.duoJiaoDian));
                }
            }
        });
        spin_vipguanxi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The position doubles as the vip_type wanted, so choosing a relationship switches
                // to that card or, if none exists, to new-customer mode.
                vip_type = position;
                try {
                    changeVipType(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_remark.setOnClickListener(this);
        btn_optometry_tag.setOnClickListener(this);
        btn_clearAll.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_save_pay.setOnClickListener(this);
        // The spinner is filled from the cached list first, so it is usable at once; the load
        // below refills it when fresh data arrives.
        refillOptometristSpinner();
        loadOptometristsIfNeeded();
    }

    /**
     * 按当前 ShopDate.ZHIYUANLIST 重新绑定验光师下拉。
     */
    private void refillOptometristSpinner() {
        // Called again from network callbacks, so it checks that the view has been bound.
        if (spin_opter == null) {
            return;
        }
        // Names are copied in list order, keeping spinner positions aligned with
        // ShopDate.ZHIYUANLIST indexes for opterPosition.
        opter.clear();
        if (ShopDate.ZHIYUANLIST != null) {
            for (int i = 0; i < ShopDate.ZHIYUANLIST.size(); i++) {
                opter.add(ShopDate.ZHIYUANLIST.get(i).getUser_realname());
            }
        }
        // A new adapter and listener replace the old ones on every refill; opterPosition is
        // updated only when the spinner reports a selection.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.op_opter_spinner, opter);
        spin_opter.setAdapter(adapter);
        spin_opter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This is the only place opterPosition changes, and checkIsComplete and
                // ensureOptometristSelected check it against the list size before use.
                opterPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 仅当列表为空或门店与当前门店不一致时才请求网络。
     */
    private void loadOptometristsIfNeeded() {
        // A non-empty cache is reused unless its first entry belongs to another store. If either
        // store id is null the cache is kept.
        if (ShopDate.ZHIYUANLIST != null && !ShopDate.ZHIYUANLIST.isEmpty()) {
            Integer cached = ShopDate.ZHIYUANLIST.get(0) != null ? ShopDate.ZHIYUANLIST.get(0).getStore_id() : null;
            Integer curStore = Application.getStoreId();
            // The empty branch falls through to the request below when the cached store differs
            // from the current one.
            if (cached != null && curStore != null && !cached.equals(curStore)) {
                // 门店已切换，需重新请求后台
            } else {
                return;
            }
        }
        if (optometristLoading) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("store_id", Application.getStoreId());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Set just before the request and cleared in both callbacks, so a failed request allows a
        // later retry.
        optometristLoading = true;
        new DWNet().loadNetPostUS("http://api.store-service.example/android/findStoreUser.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                optometristLoading = false;
                // Results that arrive after the screen is finishing are dropped so no views or
                // toasts are touched.
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject(data.toString());
                    String code = response.optString("code", "");
                    // Any code starting with "20" counts as success, for example "200" or "201";
                    // other codes show the server message or the code itself.
                    if (!code.startsWith("20")) {
                        toasts("验光师列表加载失败：" + response.optString("msg", "code=" + code));
                        return;
                    }
                    JSONArray arr = response.optJSONArray("data");
                    // An empty result clears the shared cache and the spinner, so no stale staff
                    // from an earlier store remain selectable.
                    if (arr == null || arr.length() == 0) {
                        ShopDate.ZHIYUANLIST.clear();
                        refillOptometristSpinner();
                        toasts(ResourcesUtils.getString(R.string.dangQianZanWuShangBanRenYuan_));
                        return;
                    }
                    // 兼容 data 为嵌套数组 [[...]] 的情况
                    JSONArray dataArr = arr;
                    // If the first element is itself an array, only that inner array is read.
                    // Example: [[a, b]] yields a and b, while [a, b] is read as is.
                    JSONArray first = arr.optJSONArray(0);
                    if (first != null) {
                        dataArr = first;
                    }
                    ShopDate.ZHIYUANLIST.clear();
                    for (int i = 0; i < dataArr.length(); i++) {
                        // Each entry is mapped to View_us_u by fastjson; entries that map to null
                        // are skipped, which can make the list shorter than dataArr.
                        View_us_u user = JSON.parseObject(dataArr.get(i).toString(), View_us_u.class);
                        if (user != null) {
                            ShopDate.ZHIYUANLIST.add(user);
                        }
                    }
                    // The spinner is refilled only when users were parsed; an all-null result
                    // leaves the old adapter showing names that are no longer in the cleared list.
                    if (ShopDate.ZHIYUANLIST.isEmpty()) {
                        toasts(ResourcesUtils.getString(R.string.dangQianZanWuShangBanRenYuan_));
                    } else {
                        refillOptometristSpinner();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toasts("验光师列表解析失败：" + e.getMessage());
                }
            }

            @Override
            public void onError(Object data) {
                optometristLoading = false;
                if (isFinishing()) {
                    return;
                }
                // A network error also empties the shared list, so the form cannot save with an
                // optometrist from an earlier store.
                if (ShopDate.ZHIYUANLIST != null) {
                    ShopDate.ZHIYUANLIST.clear();
                }
                refillOptometristSpinner();
                toasts("验光师列表加载失败，请检查网络后重试");
            }
        }, data, "sell");
    }

    /**
     * Resets the customer part of the form to new-customer defaults (empty name, other sex, first
     * relationship, no remarks) and unlocks name and sex; it leaves the phone and isadd as they
     * are.
     */
    protected void clearCustomer() {
        et_name.setText("");
        ((RadioButton) rg_sex.getChildAt(2)).setChecked(true);
        // The relationship spinner goes back to position 0 here, and its listener then reads
        // VIPARRAY through changeVipType.
        spin_vipguanxi.setSelection(0, true);
        tv_remarks.setText("");

        // Forgets the loaded member and card list so a later save cannot attach the record to the
        // previous customer.
        vip = null;
        vipStr = "";
        VIPARRAY = null;
        setEnable(true);
    }

    /**
     * Looks for a card of the chosen relationship type. The first match is loaded, and no match
     * clears the customer into new-customer mode. getInt throws when a card lacks vip_type.
     */
    protected void changeVipType(int position) throws JSONException {
        if (VIPARRAY == null) {
            return;
        }
        for (int i = 0; i < VIPARRAY.length(); i++) {
            JSONObject object = VIPARRAY.getJSONObject(i);
            // Example: position 1 with cards of types 0 and 1 loads the type 1 card; with only a
            // type 0 card it calls refreshVip("").
            if (object.getInt("vip_type") == position) {
                vipStr = object.toString();
                refreshVip(object.toString());
                return;
            }
        }
        // No card of this type: refreshVip with an empty string switches to adding a new customer.
        refreshVip("");
    }

    /**
     * A non-empty argument loads the card in vipStr, locks name and sex and fetches that member's
     * records. An empty argument resets to new-customer defaults and takes the phone from the
     * input.
     */
    private void refreshVip(String vipStr2) {
        if (!vipStr2.equals("")) {
            isadd = false;//修改标识
            // getCustomer_sex must not be null here, or the comparisons below throw
            // NullPointerException.
            vip = JSON.parseObject(vipStr, View_vip.class);
            if (vip.getCustomer_sex().equals("1")) {
                ((RadioButton) rg_sex.getChildAt(0)).setChecked(true);
                sex = "1";
            } else if (vip.getCustomer_sex().equals("2")) {
                sex = "2";
                ((RadioButton) rg_sex.getChildAt(1)).setChecked(true);
            } else if (vip.getCustomer_sex().equals("0")) {
                sex = "0";
                ((RadioButton) rg_sex.getChildAt(2)).setChecked(true);
            }
            // Name and sex come from the card and are locked so the saved record matches the
            // member.
            setEnable(false);

            et_name.setText(vip.getCustomer_name());
            phone = vip.getVip_tel();
            // Loads history for the new vip; the result replaces opt3's history spinner.
            queryOptometry();
        } else {
            // New-customer defaults; the sex radio is moved to "other" together with the sex code.
            isadd = true;//添加标识
            sex = "0";
            ((RadioButton) rg_sex.getChildAt(2)).setChecked(true);
            et_name.setText("");
            setEnable(true);
            phone = et_phone.getText().toString();
        }
    }

    /**
     * Locks or unlocks only the name and every sex radio; phone and relationship stay editable.
     */
    private void setEnable(boolean b) {
        et_name.setEnabled(b);
        for (int i = 0; i < rg_sex.getChildCount(); i++) {
            rg_sex.getChildAt(i).setEnabled(b);
        }
    }

    /**
     * Puts the three pages into the pager, opens the middle one and schedules the delayed fill
     * messages; the fragments must exist before the handler reaches their fields.
     */
    private void setAdapter() {
        List<Fragment> list = new ArrayList<>();
        list.add(opt1);
        list.add(opt2);
        list.add(opt3);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
        ViewPager.setAdapter(adapter);
        // A limit of 3 keeps all pages alive while the middle one is shown, so saves, clearAll and
        // the handler can reach every page's views.
        ViewPager.setOffscreenPageLimit(3);
        ViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int state) {
                // Only the selected page's tab gets its active icon; resetImg first sets all three
                // to inactive.
                if (state == 0) {
                    resetImg();
                    iv_yanguangdan.setBackgroundResource(R.drawable.ic_chufangdan);
                } else if (state == 1) {
                    resetImg();
                    iv_chufangdan.setBackgroundResource(R.drawable.ic_yanguangdan);
                } else if (state == 2) {
                    resetImg();
                    iv_jiujingjia.setBackgroundResource(R.drawable.ic_jiujingjiadushu);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Opens the second page first; the tabs can still switch to the others.
        ViewPager.setCurrentItem(1);
        // After two seconds message 1 sets the history placeholder, unless records have arrived,
        // and message 2 fills the pages in edit modes, in that order.
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                hand.sendEmptyMessage(1);
                hand.sendEmptyMessage(2);
            }
        }, 2000);
        // Clear-all is re-enabled after five seconds, three seconds after the fill above.
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                hand.sendEmptyMessage(3);


            }
        }, 5000);

    }

    /**
     * Sets all three tab icons to their inactive images before the active one is set.
     */
    private void resetImg() {
        iv_yanguangdan.setBackgroundResource(R.drawable.ic_chufangdan_defeat);
        iv_chufangdan.setBackgroundResource(R.drawable.ic_yangguangdan_defeat);
        iv_jiujingjia.setBackgroundResource(R.drawable.ic_jiujingjiadushu_defeat);
    }

    @Override
    public void onClick(View v) {
        // Tabs switch the pager, back closes the screen, and save checks the phone before asking
        // to save.
        switch (v.getId()) {
            case R.id.iv_yanguangdan:
                ViewPager.setCurrentItem(0);
                break;
            case R.id.iv_chufangdan:
                ViewPager.setCurrentItem(1);
                break;
            case R.id.iv_jiujingjia:
                ViewPager.setCurrentItem(2);
                break;
            case R.id.back:
                switchActivity();
                break;
            case R.id.btn_optometry_tag:
                openOptometryTagDialog();
                break;
            case R.id.btn_remark:
                showRemarksDialog();
                break;
            case R.id.btn_clearAll:
                clearAll();
                break;
            case R.id.btn_save:
                // An empty phone asks through the optimization save dialog; confirming fills in a
                // generated number and forces a new customer.
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    new DialogUtil().showOptSaveDialog(this, new CommonCallback<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            //手机号为空时，用日期加5位随机数生成
                            et_phone.setText(DateUtil.getCurrentDate().substring(2).replaceAll("-", "") + StringUtils.generateRandomNumber(5));
                            // The generated number matches no card, so a new customer is always
                            // created for it.
                            isadd = true;
                            // Index 1 saves the record only, with no payment part.
                            save("", 1);
                        }

                        @Override
                        public void onFail(Object data) {

                        }
                    });
                } else {
                    // With a phone present a plain confirm dialog is shown; its index 0 leads to
                    // save("", 1).
                    ShowTishiDialog(0);
                }
                break;
            case R.id.btn_save_pay:
                // Pay flow with title index 1; an amount entered there starts sale().
                ShowPayDialog(1);
                break;
        }
    }

    // 初始化DIALOG
    private void initRemarkSDialog() {
        // Builds the remark dialog once; the same view and dialog are reused by every
        // showRemarksDialog call.
        remarks_view = getLayoutInflater().inflate(
                R.layout.op_remark_dialog, null);
        remark_dialog = new AlertDialog.Builder(this).create();
        et_remarks = (EditText) remarks_view.findViewById(R.id.et_remarks);
        linear_gv = (LinearLayout) remarks_view.findViewById(R.id.linear_gv);
        GridView GridView = (GridView) remarks_view
                .findViewById(R.id.remark_gv);
        // Grid of preset remarks; the adapter receives this activity and is expected to add picks
        // to remarksSelect.
        GridView.setAdapter(new OpGridViewAdapter(this, remarks));
        Button btn_cancle = (Button) remarks_view
                .findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) remarks_view.findViewById(R.id.btn_sure);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops pending picks but keeps remarks confirmed earlier.
                remarksSelect.clear();
                remark_dialog.dismiss();
            }
        });
        // 显示
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm: moves new picks into remarksList without duplicates, rewrites
                // tv_remarks as each remark plus ";", then adds the typed custom text.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < remarksSelect.size(); i++) {
                    // contains() prevents duplicates. Example: remarksList [a] with picks [a, b]
                    // becomes [a, b], shown as "a;b;".
                    if (!remarksList.contains(remarksSelect.get(i))) {
                        remarksList.add(remarksSelect.get(i));
                    }
                }

                //1、清空二级备注
                remarksSelect.clear();

                for (int i = 0; i < remarksList.size(); i++) {
                    sb.append(remarksList.get(i) + ";");
                }
                // The label is rebuilt from remarksList, so custom text appended by an earlier
                // confirm is not carried over.
                tv_remarks.setText(sb);

                String s = tv_remarks.getText().toString();
                s.replace(etRemarksStr + ";", "");
                //2、添加自定义记录
                etRemarksStr = et_remarks.getText().toString();
                // Position of the typed text in the rebuilt label, used to choose how it is added.
                int indexOf = s.indexOf(etRemarksStr);
                if (!etRemarksStr.equals("")) {

                    // When the text already occurs in the label it is added again with ";" after
                    // it; otherwise it is appended with no separator.
                    if (indexOf >= 0) {
                        s += etRemarksStr + ";";
                        tv_remarks.setText(s);
                    } else {
                        tv_remarks.append(etRemarksStr);
                    }
                } else {
                    // An empty custom entry adds nothing to the label.
                    et_remarks.setText("");
                }

                remark_dialog.dismiss();
            }
        });
    }

    /**
     * Shows the free-text box instead of the grid and lets the dialog window take the keyboard.
     */
    public void showEditText() {
        linear_gv.setVisibility(View.GONE);
        et_remarks.setVisibility(View.VISIBLE);
        remark_dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Use type saved as optometry_use: 0, 1 or 2 from the rg_use listener. It starts at 1 to match
     * the radio checked in initView.
     */
    public int choose = 1;

    /**
     * Shows the remark dialog in free-text mode at full screen size plus the status bar height.
     */
    private void showRemarksDialog() {
        linear_gv.setVisibility(View.GONE);
        et_remarks.setVisibility(View.VISIBLE);
        remark_dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenW = metrics.widthPixels;
        int screenH = metrics.heightPixels;

        android.view.WindowManager.LayoutParams params = remark_dialog
                .getWindow().getAttributes();
        // The height adds the status bar so the dialog window covers the whole display.
        params.width = screenW;
        params.height = screenH + StaticMethod.getStatusHeight(this);
        remark_dialog.getWindow().setAttributes(params);

        // The content is set after show() so it replaces the layout the AlertDialog installs while
        // showing.
        remark_dialog.getWindow().setContentView(remarks_view);
        remark_dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Posts a new customer card from the header fields, then continues with the step given by
     * index: 1 saves the record alone, 2 saves it with the payment order. On failure the progress
     * dialog is closed and an error is shown.
     */
    protected void addVip(String payMsgJson, final int index) throws JSONException {
        JSONObject savearray = new JSONObject();
        JSONObject vipobj = new JSONObject();
        Date d = Calendar.getInstance().getTime();
        vipobj.put("customer_tel", et_phone.getText().toString());
        vipobj.put("customer_sex", sex);
        vipobj.put("customer_name", et_name.getText().toString());
        if (vip_birth != null) {
            vipobj.put("customer_birthday", DateUtil.sdf1.format(vip_birth));
        }
        if (!TextUtils.isEmpty(vip_remarks)) {
            vipobj.put("vip_remarks", vip_remarks);
        }
        if (!TextUtils.isEmpty(customer_idcard)) {
            vipobj.put("customer_idCard", customer_idcard);
        }
        // vip_type comes from the relationship spinner, and the score starts at "0".
        vipobj.put("vip_type", vip_type);
        vipobj.put("vip_score", "0");
        savearray.put("jsonobj", vipobj);
        savearray.put("store_id", Application.getStoreId());
        new DWNet(this).loadNetPostUS("http://api.store-service.example/android/saveStoreVip.action", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object data) {
                JSONObject vip;
                try {
                    vip = new JSONObject(data.toString());
                    // Only code "200" counts as success here; other codes show the server message,
                    // or a network error text when the message is empty.
                    if (vip.getString("code").equals("200")) {
                        OptometryActivity.this.vip = new View_vip();
                        JSONArray ar = vip.getJSONArray("data");
                        JSONObject object = ar.getJSONObject(0);
                        OptometryActivity.this.vip.setCustomer_id(object.getInt("customer_id"));
                        OptometryActivity.this.vip.setVip_id(object.getInt("vip_id"));
                        OptometryActivity.this.vip.setCustomer_name(et_name.getText().toString());
                        OptometryActivity.this.vip.setCustomer_sex(sex);
                        OptometryActivity.this.vip.setCustomer_tel(et_phone.getText().toString());
                        // vip_idself names the customer's self card. When present it becomes
                        // br_vip; otherwise the new card is its own self card.
                        String vip_idself = StaticMethod.getNotEmptyKeyValue(object, "vip_idself", "");
                        if (!TextUtils.isEmpty(vip_idself)) {
                            View_vip brv = new View_vip();
                            brv.setVip_id(object.getInt("vip_idself"));
                            OptometryActivity.this.vip.setBr_vip(brv);
                        } else {
                            OptometryActivity.this.vip.setBr_vip(OptometryActivity.this.vip);
                        }
                        // Keeps the save going with the newly built vip, which holds the ids
                        // returned by the server.
                        if (index == 1) {
                            saveOpt(OptometryActivity.this.vip);
                        } else if (index == 2) {
                            saleAndSaveOpt(payMsgJson);
                        }
                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        String msg = vip.optString("msg", "");
                        toasts(TextUtils.isEmpty(msg) ? ResourcesUtils.getString(R.string._wangLuoCuoWu_) : msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    toasts(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                }
            }

            @Override
            public void onError(Object data) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                toasts(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
            }
        }, savearray, Integer.valueOf(2));
    }

    /**
     * Loads the records of the current vip and shows their times in opt3's history spinner. vip
     * must be non-null, because its id is put into the query.
     */
    protected void queryOptometry() {
        JSONObject data = new JSONObject();
        try {
            data.put("store_id", Application.getStoreId());
            data.put("store_scope", "group");
            // The member id goes straight into a where clause with newest records first, so the
            // spinner's position 0 is the latest record.
            data.put("wherestr", " where a.member_id = " + vip.getVip_id() + " order by optometry_time desc ");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.store-service.example/android/findOpt.do", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject object = new JSONObject(data.toString());
                    String code = object.getString("code");
                    // Code "201" means no history, and a toast is shown; the spinner keeps
                    // whatever adapter it had.
                    if (code.equals("201")) {
                        toasts(ResourcesUtils.getString(R.string.znWuYanGuangLiShi));
                    } else {
                        // Records are read from the first inner array of data. A missing field
                        // throws and is only logged, leaving OptARRAY unchanged.
                        OptARRAY = object.getJSONArray("data").getJSONArray(0);
                        showSpinner();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object data) {

            }
        }, data, Integer.valueOf(2));
    }

    /**
     * 兼容 API 返回的 optometry_time：可能是毫秒时间戳字符串，也可能是 {@code yyyy-MM-dd HH:mm:ss.SSS}。
     */
    private String formatOptTime(JSONObject optical) {
        // Returns the record time as display text, or an empty string when the time is missing or
        // the literal "null".
        if (optical == null) {
            return "";
        }
        String raw = optical.optString("optometry_time", "");
        if (TextUtils.isEmpty(raw) || "null".equalsIgnoreCase(raw)) {
            return "";
        }
        raw = raw.trim();
        // A string with a hyphen at index 4 is taken as already formatted and cut to 19
        // characters, so a yyyy-MM-dd HH:mm:ss.SSS value loses only its milliseconds.
        if (raw.length() >= 10 && raw.charAt(4) == '-') {
            // 已是 yyyy-MM-dd 开头，超过19位时截去多余部分
            return raw.length() > 19 ? raw.substring(0, 19) : raw;
        }
        try {
            // Any other value is read as epoch milliseconds and formatted with sdf2; text that is
            // not a number is shown unchanged.
            long ms = Long.parseLong(raw);
            return DateUtil.sdf2.format(new Date(ms));
        } catch (NumberFormatException e) {
            return raw;
        }
    }

    /**
     * Rebuilds the history spinner from OptARRAY and listens for a user choice. OptARRAY must be
     * non-null here, which queryOptometry sets just before calling this.
     */
    protected void showSpinner() throws JSONException {
        timestr.clear();
        for (int i = 0; i < OptARRAY.length(); i++) {
            JSONObject object = OptARRAY.getJSONObject(i);
            timestr.add(formatOptTime(object));
        }
        // The list is created at field initialisation, so the test always passes and the history
        // adapter always replaces the placeholder.
        if (timestr != null) {
            adapter = new ArrayAdapter<String>(this, R.layout.op_opter_spinner, timestr);
        }
        opt3.spinner_jiujing.setAdapter(adapter);
        opt3.spinner_jiujing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Set per listener. The first callback, the one the spinner raises for its initial
            // item after setAdapter, is ignored, so a record is loaded only on a later selection.
            private boolean isfirst = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (OptARRAY == null || OptARRAY.length() <= 0) {
                    return;
                }
                try {
                    if (isfirst) {
                        isfirst = false;
                        return;
                    }
                    // The spinner position is also the OptARRAY index, because timestr was built
                    // in the same order.
                    optometryStr = OptARRAY.getJSONObject(position);
                    showOptometryMsg();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Record chosen from the history spinner, read by showOptometryMsg.
     */
    private JSONObject optometryStr;

    /**
     * Copies the chosen past record into opt3, and into opt1 too when opt2's first field is empty;
     * opt2 is never overwritten. Keys missing from the record blank the field.
     */
    private void showOptometryMsg() throws JSONException {
        String[] str = {"optometry_sph_right", "optometry_sph_left", "optometry_cyl_right",
                "optometry_cyl_left", "optometry_CVA_right", "optometry_CVA_left", "optometry_PD_right",
                "optometry_PD_left", "optometry_PH_right", "optometry_PH_left", "optometry_R",
                "optometry_ADD", "optometry_OA_right", "optometry_OA_left",};
        for (int i = 0; i < 14; i++) {
            opt3.tv_first[i].setText(getJsonObjectValue(optometryStr, str[i]));
            // opt2's first field, not opt1's, decides whether opt1 is filled.
            if (opt2.tv_first[0].getText().toString().equals("")) {
                opt1.tv_first[i].setText(getJsonObjectValue(optometryStr, str[i]));
            }
        }
        String[] str1 = {"optometry_jiuR", "optometry_jiu", "optometry_NV_right", "optometry_NV_left",
                "optometry_sanR", "optometry_san", "optometry_prism_right", "optometry_prism_left",
                "optometry_fundus_right", "optometry_fundus_left"}; //10
        for (int i = 0; i < 10; i++) {
            // With 10 fields i is always below 12, so all fields are copied whatever optometry_use
            // is.
            if (i < 12) {
                opt3.tv_second[i].setText(getJsonObjectValue(optometryStr, str1[i]));
                if (opt2.tv_second[0].getText().toString().equals("")) {
                    opt1.tv_second[i].setText(getJsonObjectValue(optometryStr, str1[i]));
                }
            } else {// 多焦点
                if (optometryStr.getInt("optometry_use") == 2) {
                    opt3.tv_second[i].setText(getJsonObjectValue(optometryStr, str1[i]));
                    if (opt2.tv_second[0].getText().toString().equals("")) {
                        opt1.tv_second[i].setText(getJsonObjectValue(optometryStr, str1[i]));
                    }
                }
            }
        }
    }

    /**
     * Returns the key's value as text, or "" when the key is absent or unreadable; a JSON null
     * becomes the text "null".
     */
    public String getJsonObjectValue(JSONObject object, String str) {
        String temp = "";
        try {
            if (object.has(str)) {
                temp = object.getString(str);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 切换界面
     */
    protected void switchActivity() {
        // Both branches finish the screen; the back transition is applied in either case.
        if (!isSale) {
            finish();
        } else {
            finish();
        }
        overridePendingTransition(com.selrilio.android.common.R.anim.back_zoom_in,
                com.selrilio.android.common.R.anim.back_zoom_out);
    }

    /**
     * 检查验光数据是否完整
     */
    private boolean checkIsComplete() {
        // Save needs a non-empty optometrist list, a valid spinner position in both opter and the
        // shared list, and a sphere value for at least one eye on the first page.
        if (opter == null || opter.size() == 0) {
            toasts(ResourcesUtils.getString(R.string.dangQianWuYangGuangShi_));
            return false;
        }
        // opter and ZHIYUANLIST can differ in size after a reload that skipped null users, so the
        // position is checked against both.
        if (opterPosition >= opter.size()) {
            toasts(ResourcesUtils.getString(R.string.yangGuangShiXuanZeCuoWu_));
            return false;
        }
        if (opterPosition >= ShopDate.ZHIYUANLIST.size()) {
            toasts(ResourcesUtils.getString(R.string.dangQianZanWuShangBanRenYuan_));
            return false;
        }
        // Example: right and left sphere both empty fails; only one filled passes. Other pages are
        // not checked.
        if (opt1.tv_first[0].getText().toString().equals("") && opt1.tv_first[1].getText().toString().equals("")) {
            toasts(ResourcesUtils.getString(R.string.qingWanShanYanGuangXinXi));
            return false;
        }
        return true;
    }

    /**
     * 校验验光师下标，避免越界。
     */
    private boolean ensureOptometristSelected() {
        // Used before the pay screen. Unlike checkIsComplete it also rejects a negative position
        // and does not require any measurement.
        if (ShopDate.ZHIYUANLIST == null || ShopDate.ZHIYUANLIST.isEmpty()) {
            toasts(ResourcesUtils.getString(R.string.dangQianZanWuShangBanRenYuan_));
            return false;
        }
        if (opterPosition < 0 || opterPosition >= ShopDate.ZHIYUANLIST.size()) {
            toasts(ResourcesUtils.getString(R.string.yangGuangShiXuanZeCuoWu_));
            return false;
        }
        return true;
    }

    /*清除 验光单中输入的所有信息*/
    private void clearAll() {
        // Empties phone, name, remark state and every field on all three pages. Sex, use,
        // relationship, vip and tags are kept; clearing the phone also runs its watcher.
        et_name.setText("");
        et_phone.setText("");
        et_remarks.setText("");
        remarksList.clear();
        remarksSelect.clear();
        et_remarks.setText("");
        for (int i = 0; i < opt1.tv_first.length; i++) {
            opt1.tv_first[i].setText("");
        }
        for (int i = 0; i < opt1.tv_second.length; i++) {
            opt1.tv_second[i].setText("");
        }
        for (int i = 0; i < opt2.tv_first.length; i++) {
            opt2.tv_first[i].setText("");
        }
        for (int i = 0; i < opt2.tv_second.length; i++) {
            opt2.tv_second[i].setText("");
        }
        for (int i = 0; i < opt3.tv_first.length; i++) {
            opt3.tv_first[i].setText("");
        }
        for (int i = 0; i < opt3.tv_second.length; i++) {
            opt3.tv_second[i].setText("");
        }
    }

    //=========操作类选择类Dialog=========
    private void initJumpView() {
        // Builds the after-save prompt once. It offers to go to the sale screen or to close this
        // one.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_flat, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_confirm_title);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_confirm_msg);
        tv_title.setText(ResourcesUtils.getString(R.string.wenXingTiShi_colon));
        tv_msg.setText(ResourcesUtils.getString(R.string.shiFouLiJiXuanGouShangPin_));
        TextView ok = (TextView) view.findViewById(R.id.btn_confirm_ok);
        TextView cancel = (TextView) view.findViewById(R.id.btn_confirm_cancel);
        ok.setText(ResourcesUtils.getString(R.string.shi_woYaoLiJiXuanGou));
        cancel.setText(ResourcesUtils.getString(R.string.bu_woZaiKanKan));
        jumpDialog = new AlertDialog.Builder(this).setView(view).create();
        // Touching outside does not close it, so the user must choose one of the two buttons.
        jumpDialog.setCanceledOnTouchOutside(false);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpDialog.dismiss();
                // Opens the sale screen with the saved customer and closes this one.
                jumpToSale();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpDialog.dismiss();
                // Declining closes this screen.
                switchActivity();
            }
        });
    }

    /**
     * jump to saleActivity
     */
    private void jumpToSale() {
        // CLEAR_TOP brings back an existing sale screen in the task, if there is one, instead of
        // stacking a new one.
        Intent intent = new Intent(this, SaleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // phone was saved from the input before clearAll emptied it, so the sale screen gets the
        // number that was saved.
        intent.putExtra("opTel", phone);
        if (vip != null) {
            intent.putExtra("vip", vip);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Index 1 saves the record only; index 2 saves it with the payment order described by
     * payMsgJson. The progress dialog is created first so the callbacks can close it, and nothing
     * is sent when checkIsComplete fails.
     */
    private void save(String payMsgJson, int index) {
        dialog = new CustomProgressDialog(this);
        if (checkIsComplete()) {
            dialog.show();
            // New customers go through addVip, which calls saveOpt or saleAndSaveOpt with the new
            // card when the server reports success.
            if (isadd) {
                try {
                    addVip(payMsgJson, index);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Any other index does nothing after the progress dialog is shown.
                    if (index == 1) {
                        saveOpt(vip);
                    } else if (index == 2) {
                        saleAndSaveOpt(payMsgJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the record for vip2 and, on success, saves tags and ends the screen according to its
     * launch mode. A null vip2 shows a member-load error and stops.
     */
    protected void saveOpt(View_vip vip2) throws JSONException {
        if (vip2 == null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            toasts(ResourcesUtils.getString(R.string.huiYuanXinXiJiaZaiCuoWu_));
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }
        // The order link is ity_id from the intent in change mode, SalefatherId in AddOptometry
        // mode, or absent otherwise.
        JSONObject saveData = new JSONObject();
        //设置开单id
        if (!TextUtils.isEmpty(getIntent().getStringExtra("ity_id")) && isChangeSale) {
            saveData.put("ity_id", getIntent().getStringExtra("ity_id"));
        } else {
            if (AddOptometry && !TextUtils.isEmpty(SalefatherId)) {
                saveData.put("ity_id", SalefatherId);
            }
        }
        // The record carries the member ids from vip2 and every non-empty field of the three
        // pages.
        saveData.put("Optometry", getOptoJsonObject(vip2));


        new DWNet().loadNetPostUS("http://api.store-service.example/android/saveOptAndUpdate.action", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object data) {
                JSONObject object;
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    object = new JSONObject(data.toString());
                    // Any code starting with "20" counts as saved.
                    if (object.getString("code").startsWith("20")) {
                        toasts(ResourcesUtils.getString(R.string.baoCunChengGong));
                        // Record id for the tags, read from optometry_id or else opt_id in the
                        // first data row; -1 when neither is present, and the tag step then does
                        // nothing.
                        long newOptometryId = -1;
                        try {
                            JSONArray rows = object.optJSONArray("data");
                            if (rows != null && rows.length() > 0) {
                                JSONObject first = rows.optJSONObject(0);
                                if (first != null) {
                                    if (first.has("optometry_id")) {
                                        newOptometryId = first.getLong("optometry_id");
                                    } else if (first.has("opt_id")) {
                                        newOptometryId = first.getLong("opt_id");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Tags are sent in a separate request, and a failure there does not undo
                        // or block the saved record.
                        saveOptometryTagsAfterSave(newOptometryId);
                        // The phone is kept before clearAll so that jumpToSale can still pass it.
                        OptometryActivity.this.phone = OptometryActivity.this.et_phone.getText().toString();
                        clearAll();
                        // Result codes by mode: 82 for a sale that is not a change, 1314 with
                        // opt_id for AddOptometry, 1312 with opt_id for a change; a plain open
                        // asks whether to go on to the sale screen.
                        if (isSale && !isChangeSale) {
                            setResult(82);
                            finish();
                        } else if (AddOptometry) {
                            Intent intent = new Intent();
                            if (object.getJSONArray("data").getJSONObject(0).has("opt_id")) {
                                intent.putExtra("opt_id", object.getJSONArray("data").getJSONObject(0).getString("opt_id"));
                            }
                            setResult(1314, intent);
                            finish();
                        } else {
                            if (isChangeSale) {
                                Intent intent = new Intent();
                                if (object.getJSONArray("data").getJSONObject(0).has("opt_id")) {
                                    intent.putExtra("opt_id",
                                            object.getJSONArray("data").getJSONObject(0).getString("opt_id"));
                                }
                                setResult(1312, intent);
                                finish();
                            } else {
                                jumpDialog.show();
                            }
                        }
                    } else {
                        toasts(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object data) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                toasts(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
            }
        }, saveData, Integer.valueOf(2));
    }

    /**
     * Builds one request that saves the record, the paid order, its payment rows and the member
     * points, using the order skeleton and the amounts returned by the payment screen. payMsgJson
     * must hold chukuJson.ivtfather and the keys read below, or a JSONException reaches the
     * caller.
     */
    private void saleAndSaveOpt(String payMsgJson) throws JSONException {
        JSONObject pushold = new JSONObject();
        JSONObject payMsg = new JSONObject(payMsgJson);
        JSONObject chukuJson = new JSONObject(payMsg.toString());
        // ivtfather is the order header built in sale() and returned through the payment screen;
        // it is filled in further here.
        JSONObject ivtfather = chukuJson.getJSONObject("chukuJson").getJSONObject("ivtfather");
        JSONObject savebody = new JSONObject();
        JSONArray detailArray = new JSONArray();
        JSONArray saleCard = new JSONArray();
        JSONArray saveArray = new JSONArray();
        // The record number and time are then replaced by the order's, so the record and the order
        // share one number.
        JSONObject Optometry = getOptoJsonObject(vip);
        Optometry.put("optometry_NO", ivtfather.getString("ity_Number"));//设置验光单号
        Optometry.put("optometry_time", ivtfather.getString("ity_date"));//设置验光时间
        if (vip == null) {
            ivtfather.put("ity_saleid", "");
        } else {
            ivtfather.put("ity_saleid", vip.getVip_id());
        }
        ivtfather.put("ity_operatTime3", payMsg.getString("ity_operatTime3"));//时间
        ivtfather.put("ity_type", 15);
        ivtfather.put("ity_operatPerson3", 0);
        ivtfather.put("ity_operatPerson1", 0);
        ivtfather.put("ity_operatPerson2", Application.getCurrentUserId());
        ivtfather.put("ity_operatPersonId", Application.getCurrentUserId());

        ivtfather.put("ity_address", StaticMethod.getNotEmptyString(Application.getStore().getStore_address(), ""));
        ivtfather.put("ity_tel", Application.getStore().getStore_phone());
        ivtfather.put("store_id", Application.getStoreId());
        ivtfather.put("ity_glassesNum", 0);
        ivtfather.put("ity_logNumber", payMsg.getString("paymoney"));
        ivtfather.put("processStatus", 0);
        // paidPrice is the amount due, which is the entered paymoney, and gframe_price is hasPay,
        // the amount actually paid.
        double paidPrice = ivtfather.getDouble("ity_logNumber");
        double gframe_price = payMsg.getDouble("hasPay");
        int ivstatus = 0;
        JSONArray paidArray = new JSONArray();
        String operTime = DateUtil.sdf2.format(Calendar.getInstance().getTime());
        double unPaidPrice2 = 0;

        int saveVscore = 0;
        // Underpayment leaves the order with status -1 and a debt. Example: due 300 with 120.5
        // paid gives unpaid 179.5 and 120 points; paying 300 or more gives status 0, no debt and
        // 300 points.
        if (paidPrice > gframe_price) {// 判断是否欠款
            saveVscore = (int) gframe_price;// 保存积分
            ivstatus = -1;
            // The subtraction is done on decimal strings so results such as 179.5 carry no binary
            // rounding tail.
            unPaidPrice2 = new BigDecimal(String.valueOf(paidPrice)).subtract(new BigDecimal(String.valueOf(gframe_price))).doubleValue();
        } else {
            saveVscore = (int) paidPrice;// 保存积分
        }
        ivtfather.put("ity_status", ivstatus);
        ivtfather.put("ity_unpaidPrice", unPaidPrice2);//欠款
        // The paid price is the smaller of the due and paid amounts, so overpayment is never
        // recorded as more than the amount due.
        ivtfather.put("ity_paidPrice", paidPrice > gframe_price ? gframe_price : paidPrice);
        ivtfather.put("gframe_price", gframe_price);

        // Debt is sent as an extra payment row of type 8 before the real payment row.
        if (unPaidPrice2 > 0) {
            JSONObject Unpaid = new JSONObject();
            Unpaid.put("payM_orderType", 15);
            Unpaid.put("payM_moneyStatus", -1);
            Unpaid.put("payM_accountType", 1);
            Unpaid.put("payM_price", "" + unPaidPrice2);
            Unpaid.put("payM_time", operTime);
            Unpaid.put("payM_type", 8);//赊账
            Unpaid.put("store_id", payMsg.getString("stored_id"));
            Unpaid.put("targetid", payMsg.getString("targetid"));
            paidArray.put(Unpaid);
        }
        // Payment row for the money actually received, using the method code from the payment
        // screen.
        JSONObject paid = new JSONObject();
        paid.put("payM_orderType", 15);
        paid.put("payM_moneyStatus", -1);
        paid.put("payM_accountType", 1);
        if (paidPrice > gframe_price) {
            paid.put("payM_price", "" + gframe_price);
        } else {
            paid.put("payM_price", "" + paidPrice);
        }
        paid.put("payM_time", operTime);
        paid.put("payM_type", payMsg.getString("payMathodInt"));
        paid.put("store_id", payMsg.getString("stored_id"));
        paid.put("targetid", payMsg.getString("targetid"));

        paidArray.put(paid);

        JSONObject svip = new JSONObject();//积分记录
        JSONObject svipObj ;//积分

        // 只给「本人」会员加积分
        String strTemp = getBenRenVipId();
        // Points go only to the card found by getBenRenVipId. With no id found, no score row and
        // no card update are sent.
        if (TextUtils.isEmpty(strTemp)) {
            Log.i("OptometryActivity", "sale: 无本人会员，跳过积分记录与会员积分累加");
        } else {
            JSONObject Vip = new JSONObject(); //会员
            JSONObject VipObj ;//会员
            svip.put("tb", "Vipscore");
            svipObj = new JSONObject();
            svipObj.put("vip_id", strTemp);
            svipObj.put("vipscore_score", saveVscore);
            svipObj.put("vipscore_spend", saveVscore);
            svipObj.put("vipscore_spendMark", ResourcesUtils.getString(R.string._danDuYanGuang_));
            svipObj.put("vipscore_time", operTime);
            svipObj.put("vipscore_status", 0);
            svip.put("obj", svipObj);
            saveArray.put(svip);
            Vip.put("tb", "Vip");
            VipObj = new JSONObject();
            // The score is sent as the expression text "vip_score+N" together with a where clause
            // on vip_id, so the server adds N to the stored value.
            VipObj.put("vip_score", "vip_score+" + saveVscore);
            Vip.put("obj", VipObj);
            Vip.put("where", " where vip_id=" + strTemp);
            saleCard.put(Vip);
        }

        // Keys of the combined request: record, order header, payment rows, score rows to insert,
        // and card updates.
        pushold.put("optometry", Optometry);
        pushold.put("ivtfather", ivtfather);
        pushold.put("paymathod", paidArray);
        pushold.put("savearray", saveArray);
        pushold.put("array", saleCard);

        new DWNet().loadNetPostUS("http://api.store-service.example/android/saveOpt.do",
                new IModel.AsyncCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        JSONObject object;
                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            object = new JSONObject(data.toString());
                            // A message of 50 or more characters is treated as a failure and shown
                            // as a network error, whatever the code.
                            if (object.getString("msg").length() < 50) {

                                if (object.getString("code").startsWith("20")) {
                                    toasts(ResourcesUtils.getString(R.string.baoCunChengGong));
                                    OptometryActivity.this.phone = OptometryActivity.this.et_phone.getText().toString();
                                    clearAll();
                                    // After a paid save, a sale caller gets result 82; otherwise
                                    // the jump dialog is offered.
                                    if (isSale) {
                                        setResult(82);
                                        finish();
                                    } else {
                                        jumpDialog.show();
                                    }
                                } else {
                                    toasts(object.getString("msg"));
                                }
                            } else {
                                toasts(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object data) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        toasts(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                    }
                }, pushold, Integer.valueOf(2));
    }

    /**
     * Opens the tag dialog with a copy of the current choice; confirming replaces the stored ids,
     * and the type names are not kept.
     */
    private void openOptometryTagDialog() {
        OptometryTagFilterDialog.loadAndShow(this, new HashSet<>(selectedOptometryTagIds),
                new VipTagFilterDialog.OnTagFilterListener() {
                    @Override
                    public void onConfirm(Set<Long> selectedSchemeIds, List<String> selectedTypeNames) {
                        selectedOptometryTagIds = new ArrayList<>(selectedSchemeIds);
                    }
                });
    }

    /**
     * Attaches the chosen tags to the saved record. A non-positive id or an empty choice sends
     * nothing, and a failure is silent.
     */
    private void saveOptometryTagsAfterSave(long optometryId) {
        if (optometryId <= 0 || selectedOptometryTagIds.isEmpty()) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("optometry_id", optometryId);
            data.put("store_id", Application.getStoreId());
            JSONArray tagIds = new JSONArray();
            for (Long id : selectedOptometryTagIds) {
                tagIds.put(id);
            }
            data.put("tag_ids", tagIds);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        new DWNet().loadNetPostUS("http://api.store-service.example/android/saveOptometryTags.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // A null reply is parsed as "", which throws and is only logged; only code
                    // "200" shows the success toast.
                    JSONObject object = new JSONObject(o == null ? "" : o.toString());
                    if ("200".equals(object.optString("code", ""))) {
                        toasts(ResourcesUtils.getString(R.string.baoCunBiaoQianChengGong));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object o) {
            }
        }, data, "saveOptometryTags");
    }

    /**
     * Builds the record JSON: member ids when vip2 is given, a new record number, the store, the
     * current time, the use type, optometrist, salesman and submitter, remarks, each page's extra
     * text, and every non-empty field of the three pages.
     */
    private JSONObject getOptoJsonObject(View_vip vip2) throws JSONException {
        JSONObject saveData = new JSONObject();
        if (vip2 != null) {
            saveData.put("customer_id", vip2.getCustomer_id());
            saveData.put("customer_name", vip2.getCustomer_name());
            saveData.put("customer_tel", vip2.getCustomer_tel());
            saveData.put("vip_id", vip2.getVip_id());
        }
        Date d = Calendar.getInstance().getTime();
        // The record number is the sdf5 date text followed by four random characters.
        saveData.put("optometry_NO", DateUtil.sdf5.format(d) + MathUtils.getRandomString(4));
        saveData.put("store_id", Application.getStoreId());
        // The time is epoch milliseconds; saleAndSaveOpt overwrites both number and time with the
        // order's values.
        saveData.put("optometry_time", System.currentTimeMillis());
        saveData.put("optometry_use", choose);
        // An out-of-range optometrist position omits the optometrist keys instead of failing.
        if (ShopDate.ZHIYUANLIST != null && opterPosition >= 0 && opterPosition < ShopDate.ZHIYUANLIST.size()) {
            // 验光师
            saveData.put("optometry_optistId", ShopDate.ZHIYUANLIST.get(opterPosition).getUser_id());
            saveData.put("optometry_optistName", ShopDate.ZHIYUANLIST.get(opterPosition).getUser_realname());
        }
        saveData.put("optometry_salesmanId", Application.getCurrentUser().getUser_id());
        saveData.put("optometry_salesmanName", Application.getCurrentUser().getUser_realname());
        saveData.put("optometry_submitterId", Application.getCurrentUser().getUser_id());
        saveData.put("optometry_submitterName", Application.getCurrentUser().getUser_realname());
        // Remarks are taken from the label, so text typed in the dialog but never confirmed is not
        // sent.
        saveData.put("optometry_resultMarke", tv_remarks.getText().toString());
        saveData.put("optometry_other", opt1.et_other.getText().toString());
        saveData.put("optometry_other2", opt2.et_other.getText().toString());
        saveData.put("optometry_other3", opt3.et_other.getText().toString());//将其他 传入数据库

        String[] str = {"optometry_sph_right", "optometry_sph_left", "optometry_cyl_right", "optometry_cyl_left",
                "optometry_CVA_right", "optometry_CVA_left", "optometry_PD_right", "optometry_PD_left",
                "optometry_PH_right", "optometry_PH_left", "optometry_R", "optometry_ADD", "optometry_OA_right",
                "optometry_OA_left"}; // 14
        String[] str1 = {"optometry_jiuR", "optometry_jiu", "optometry_NV_right", "optometry_NV_left", "optometry_sanR",
                "optometry_san", "optometry_prism_right", "optometry_prism_left", "optometry_fundus_right",
                "optometry_fundus_left"}; //10

        String[] str2 = {"optometry_sph_right2", "optometry_sph_left2", "optometry_cyl_right2",
                "optometry_cyl_left2", "optometry_CVA_right2", "optometry_CVA_left2", "optometry_PD_right2",
                "optometry_PD_left2", "optometry_PH_right2", "optometry_PH_left2", "optometry_R2", "optometry_ADD2",
                "optometry_OA_right2", "optometry_OA_left2",};
        String[] str3 = {"optometry_jiuR2", "optometry_jiu2", "optometry_NV_right2", "optometry_NV_left2",
                "optometry_sanR2", "optometry_san2", "optometry_prism_right2", "optometry_prism_left2",
                "optometry_fundus_right2", "optometry_fundus_left2"}; //10
        // opt2's fields use keys ending in 2, opt1's the plain keys and opt3's keys ending in 3,
        // matching setTextOpt; empty fields are left out of the JSON.
        for (int i = 0; i < 14; i++) {
            if (!opt2.tv_first[i].getText().toString().equals("")) {
                saveData.put(str2[i], opt2.tv_first[i].getText().toString());
            }
        }
        for (int i = 0; i < 10; i++) {
            // With 10 fields i stays below 12, so every non-empty field is sent whatever choose
            // is.
            if (i < 12) {
                if (!opt2.tv_second[i].getText().toString().equals("")) {
                    saveData.put(str3[i], opt2.tv_second[i].getText().toString());
                }
            } else {// 多焦点
                if (choose == 2) {
                    if (!opt2.tv_second[i].getText().toString().equals("")) {
                        saveData.put(str3[i], opt2.tv_second[i].getText().toString());
                    }
                }
            }
        }
        for (int i = 0; i < 14; i++) {
            if (!opt1.tv_first[i].getText().toString().equals("")) {
                saveData.put(str[i], opt1.tv_first[i].getText().toString());
            }
        }
        for (int i = 0; i < 10; i++) {
            if (i < 12) {
                if (!opt1.tv_second[i].getText().toString().equals("")) {
                    saveData.put(str1[i], opt1.tv_second[i].getText().toString());
                }
            } else {// 多焦点
                if (choose == 2) {
                    if (!opt1.tv_second[i].getText().toString().equals("")) {
                        saveData.put(str1[i], opt1.tv_second[i].getText().toString());
                    }
                }
            }
        }
        String[] str4 = {"optometry_sph_right3", "optometry_sph_left3", "optometry_cyl_right3",
                "optometry_cyl_left3", "optometry_CVA_right3", "optometry_CVA_left3", "optometry_PD_right3",
                "optometry_PD_left3", "optometry_PH_right3", "optometry_PH_left3", "optometry_R3", "optometry_ADD3",
                "optometry_OA_right3", "optometry_OA_left3",};
        for (int i = 0; i < 14; i++) {
            if (!opt3.tv_first[i].getText().toString().equals("")) {
                saveData.put(str4[i], opt3.tv_first[i].getText().toString());
            }
        }
        String[] str5 = {"optometry_jiuR3", "optometry_jiu3", "optometry_NV_right3", "optometry_NV_left3",
                "optometry_sanR3", "optometry_san3", "optometry_prism_right3", "optometry_prism_left3",
                "optometry_fundus_right3", "optometry_fundus_left3"}; //10
        for (int i = 0; i < 10; i++) {
            if (i < 12) {
                if (!opt3.tv_second[i].getText().toString().equals("")) {
                    saveData.put(str5[i], opt3.tv_second[i].getText().toString());
                }
            } else {// 多焦点
                if (choose == 2) {
                    if (!opt3.tv_second[i].getText().toString().equals("")) {
                        saveData.put(str5[i], opt3.tv_second[i].getText().toString());
                    }
                }
            }
        }
        return saveData;
    }

    /**
     * Shows a short message through the base activity's shared toast helper.
     */
    private void toasts(String str) {
        BaseActivity.toast(str);
    }

    //=========操作类选择类Dialog=========
    private void ShowTishiDialog(int k) {
        // Confirm prompt titled with the save or checkout string; only index 0 does anything on
        // confirm, calling save("", 1).
        String[] title = new String[]{ResourcesUtils.getString(R.string._baoCun_), ResourcesUtils.getString(R.string._jieSuan_)};
        new DialogUtil().showHangDialog(title[k] + "?", this, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (k == 0) {
                    save("", 1);
                }
            }

            @Override
            public void onFail(Object data) {

            }
        });
    }

    /**
     * Asks for the amount to pay; with index 1 a non-empty amount goes to sale(), and an empty one
     * shows a "cannot be empty" message.
     */
    private void ShowPayDialog(final int k) {
        String[] title = new String[]{ResourcesUtils.getString(R.string._baoCun_), ResourcesUtils.getString(R.string._jieSuan_)};
        new DialogUtil().showOptMoneyDialog(this, title[k] + "?", new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (k == 1) {
                    // The amount is passed on as text and is not checked for being a number here;
                    // saleAndSaveOpt later reads it back with getDouble.
                    if (!TextUtils.isEmpty(data.toString())) {
                        sale(data.toString());
                    } else {
                        BaseActivity.toast(ResourcesUtils.getString(R.string._jinEBuNengWeiKong_));
                    }
                }
            }

            @Override
            public void onFail(Object data) {

            }
        });
    }

    /*跳支付 开单*/
    private void sale(String moneyss) {
        // Only the optometrist is checked before payment; the full form check runs later in
        // save().
        if (!ensureOptometristSelected()) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            JSONObject ivtfather = new JSONObject();// 设定参数
            Calendar c = Calendar.getInstance();
            Date d = c.getTime();
            // Order number is sdf5 date text plus four random characters, with a short UUID
            // alongside; saleAndSaveOpt later copies the number into the record.
            String ity_Number = DateUtil.sdf5.format(d) + MathUtils.getRandomString(4);
            String ity_uuid = StaticMethod.generateShortUUID(8);
            ivtfather.put("ity_Number", ity_Number);
            ivtfather.put("ity_uuid", ity_uuid);
            // ity_date is epoch milliseconds and ity_operatTime1 the same instant formatted with
            // sdf2.
            ivtfather.put("ity_date", d.getTime());
            ivtfather.put("ity_operatTime1", DateUtil.sdf2.format(d.getTime()));
            obj.put("ivtfather", ivtfather);
            obj.put("detail", new JSONArray());
            obj.put("paymathod", new JSONArray());
            obj.put("array", new JSONArray());
            Bundle bundle = new Bundle();

            JSONObject payMsg = new JSONObject();
            payMsg.put("chukuJson", obj);
            payMsg.put("body", ResourcesUtils.getString(R.string.yanGuang));
            payMsg.put("subject", Application.getStore().getStore_name() + ResourcesUtils.getString(R.string.yanGuang));
            // paymoney is the amount due; the payment screen is expected to add hasPay,
            // payMathodInt and ity_operatTime3, which saleAndSaveOpt reads.
            payMsg.put("paymoney", "" + moneyss);
            payMsg.put("stored_id", Application.getStoreId());
            payMsg.put("targetid", Application.getStoreId());
            bundle.putString("payMsgJson", payMsg.toString());

            //vip为空，则说明为新Vip
            if (vip == null) {
                // A temporary card with no ids is made for a new customer so the payment screen
                // has a name and phone; isadd still causes addVip to run after payment.
                vip = new View_vip();
                vip.setCustomer_name(et_name.getText().toString());
                vip.setCustomer_sex(sex);
                vip.setCustomer_tel(et_phone.getText().toString());
            }
            bundle.putSerializable("vip", vip);
            // A record snapshot is passed to the payment screen as JSON text; the record actually
            // saved is rebuilt later from the form.
            bundle.putSerializable("optometry", getOptoJsonObject(vip).toString());
            //验光单，不允许分次支付
            bundle.putBoolean("supportCombinePay", false);
            // The payment screen's result comes back in onActivityResult under REQUEST_CODE.
            startActivityForResult(PayJieSuan.class, bundle, REQUEST_CODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 256 for the payment screen and result code 257 meaning payment finished with
     * payMsgJson attached.
     */
    public static final int REQUEST_CODE = 0x100;
    public static final int GET_CODE = 0x101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished payment with data continues, saving record and order with index 2; a
        // cancel or other result leaves the form as it is.
        if (requestCode == REQUEST_CODE && resultCode == GET_CODE && data != null) {
            String payMsgJson = data.getStringExtra("payMsgJson");
            save(payMsgJson, 2);
        }
    }

    //获取本人的会员编号
    private String getBenRenVipId() throws JSONException {
        // Returns the card that earns points, in this order: the first self card (vip_type "0") in
        // VIPARRAY, the loaded vip's self card when not adding, the loaded vip's own id, the first
        // card in VIPARRAY, or "".
        if (VIPARRAY != null) {
            for (int i = 0; i < VIPARRAY.length(); i++) {
                JSONObject object = VIPARRAY.getJSONObject(i);
                if ("0".equals(object.optString("vip_type", ""))) {
                    return object.optString("vip_id", "");
                }
            }
        }
        // When a new customer was just created, isadd is still true, so the next check takes the
        // new card's own id.
        if (!isadd && vip != null && vip.getBr_vip() != null && vip.getBr_vip().getVip_id() != null) {
            return String.valueOf(vip.getBr_vip().getVip_id());
        }
        if (vip != null && vip.getVip_id() != null) {
            return String.valueOf(vip.getVip_id());
        }
        // Reached only when VIPARRAY has no self card and no vip id is known.
        if (VIPARRAY != null && VIPARRAY.length() > 0) {
            return VIPARRAY.getJSONObject(0).optString("vip_id", "");
        }
        return "";
    }

    /**
     * Returns false for the base activity's clear-top check.
     */
    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onChangeUserInfo(String changeInfo) {

    }


}
