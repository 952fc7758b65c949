/*
 * Shows one eye-examination record, passed as JSON in the launching intent, along with the
 * customer's other records. Staff can switch between records, tag the shown record and print it.
 * onCreate parses the record, seeds the date spinner and the record list with it, then starts a
 * customer lookup and a history lookup. On success both end in showDetail, the history one through
 * the spinner's selection listener. showDetail copies the current record into the header views and
 * into the TextViews of three pager fragments, then loads the record's tags. optometry, customer,
 * optometryRecords and optimeList are shared by all these paths, and optimeList entries must stay
 * position-aligned with optometryRecords.
 */
package com.calnoto.managercloud.ui.optomery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.View_optometry_first;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.adapter.optomery.MyFragmentPagerAdapter;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.vip.VipTagFilterDialog;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud.util.needleprinter.PrintDataService;
import com.calnoto.managercloud.view.CustomProgressDialog;
import com.calnoto.managercloud.view.TagFlowLayout;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printtest.PrintContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptometryDetailActivity extends BaseActivity {


    private ViewPager viewPager;
    private TextView iv_yanguangdan, iv_chufangdan, iv_jiujingjia, tv_title;
    private Button xinjianyanguang, xiaoshou, printOpt;
    private ImageButton back;

    /**
     * Record currently shown. It is replaced whenever the spinner picks another history entry, and
     * it is read by the print, tag and detail code.
     */
    private View_optometry_first optometry = null;
    /**
     * Customers returned by the phone-number lookup. The lookup appends to this list, and it is
     * searched by vip id to set customer.
     */
    private List<View_vip> customerList = new ArrayList<View_vip>();
    /**
     * Customer whose vip id matches the current record, or null when none matched. It supplies the
     * sex shown and the data handed to a new examination.
     */
    private View_vip customer = null;
    EditText et_name, et_sex, et_tel;
    private TextView tv_store_tel, tv_store_add;
    Spinner spin_time;
    /**
     * Formats examination times for spinner labels. loadAllMsg rebuilds a label with the same
     * pattern so indexOf can find the opened record.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Spinner labels and backing list of dateAdapter. Once history has loaded, entry i describes
     * optometryRecords entry i.
     */
    List<String> optimeList = new ArrayList<String>();
    //历史验光记录
    List<View_optometry_first> optometryRecords = new ArrayList<View_optometry_first>();
    private TagFlowLayout flOptometryTags;
    private TextView tvAddOptometryTag;
    /**
     * Tags of the current record as returned by the server. Their ids are kept in the parallel
     * list below, which preselects the tag dialog.
     */
    private List<VipTagFilterDialog.TagItem> currentOptometryTags = new ArrayList<VipTagFilterDialog.TagItem>();
    private List<Long> currentOptometryTagIds = new ArrayList<Long>();
    private TextView tv_remarks, tv_storename;
    EditText et_purpose;
    TextView tv_num, tv_opter;
    /**
     * The three pages are created once here and read directly by showDetail, which fills their
     * TextViews by position.
     */
    OptometryDetailFragment1 opt1 = new OptometryDetailFragment1();
    OptometryDetailFragment2 opt2 = new OptometryDetailFragment2();
    OptometryDetailFragment3 opt3 = new OptometryDetailFragment3();
    ArrayAdapter<String> dateAdapter;
    /**
     * Store ids from the intent, or the current store id when the extra is empty.
     */
    private String storeids = "";
    /**
     * Id of the record whose tags were last requested, or -1 before any request and after a failed
     * one. It stops showDetail from refetching tags for the same record.
     */
    private int loadedTagOptometryId = -1;
    /**
     * Set by the first loadAllMsg call so the history is requested at most once per activity.
     */
    private boolean historyRequested = false;

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parse failures are caught so the null check below can close the screen instead of
        // throwing.
        try {
            optometry = JSON.parseObject(getIntent().getStringExtra("detail"), View_optometry_first.class);
            storeids = getIntent().getStringExtra("storeids");
            if (TextUtils.isEmpty(storeids)) {
                storeids = Application.getStoreId() + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Finishing before setContentView means no view lookup or network call runs for a record
        // that failed to parse.
        if (optometry == null) {
            toast("验光数据解析失败，请返回重试");
            finish();
            return;
        }
        setContentView(R.layout.optometry_detail_layout);
        if (optometry != null) {
            // Records from the current store are labelled by time alone; others get the store name
            // and an underscore in front. For example, store "B" gives "B_" followed by the
            // formatted time.
            if (optometry.getOptometry_time() != null) {
                if (optometry.getStore_id() != null && optometry.getStore_id().intValue() == Application.getStoreId().intValue()) {
                    optimeList.add(sdf.format(optometry.getOptometry_time()));
                } else {
                    optimeList.add((optometry.getStore_name() != null ? optometry.getStore_name() : "") + "_" + sdf.format(optometry.getOptometry_time()));
                }
            } else
                toast(getString(R.string.feiZhengGuiShuJv_qingJianCha));
            // The record is added even without a time, so optometryRecords always holds it at
            // position 0.
            optometryRecords.add(optometry);
            // Both callbacks reach showDetail, which uses views found in initView. These calls
            // therefore rely on their responses arriving after onCreate has finished.
            loadVipMsg(optometry.getCustomer_tel());
            loadAllMsg(optometry.getVip_id());
        }
        InitViewPager();
        initView();
    }

    /**
     * 得到视图控件
     */
    private void InitViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        setAdapter();
    }

    private void setAdapter() {
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(opt1);
        list.add(opt2);
        list.add(opt3);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps all three fragments' views alive from any page, so showDetail can
        // fill fields on pages not on screen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

    }

    /**
     * 绑定事件
     */
    private void initView() {
        new ViewonTouch().ViewonTouch(findViewById(R.id.out), this);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The zoom animation is applied after finish, the same as in onBackPressed.
                overridePendingTransition(com.selrilio.android.common.R.anim.back_zoom_in,
                        com.selrilio.android.common.R.anim.back_zoom_out);
            }
        });
        iv_yanguangdan = (TextView) findViewById(R.id.iv_yanguangdan);
        iv_chufangdan = (TextView) findViewById(R.id.iv_chufangdan);
        iv_jiujingjia = (TextView) findViewById(R.id.iv_jiujingjia);
        // Page 0 shows first, so its tab starts in the selected look before any page change fires.
        iv_yanguangdan.setBackgroundResource(R.drawable.ic_chufangdan);
        // One listener serves the three tabs and the two buttons, routing by view id. A tab click
        // only moves the pager, whose listener then updates the tab backgrounds.
        View.OnClickListener TabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_yanguangdan:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.iv_chufangdan:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.iv_jiujingjia:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.xinjianyanguang:
                        Intent i = new Intent(OptometryDetailActivity.this, OptometryActivity.class);
                        i.putExtra("isOptometryDetail", true);
                        // The matched customer, when known, is passed as a Serializable under
                        // "vip" with isadd set to false.
                        if (customer != null) {
                            Bundle bundle = new Bundle();
                            customer.setIsadd(false);
                            bundle.putSerializable("vip", customer);
                            i.putExtras(bundle);
                        }
                        jump(i, true);
                        break;
                    case R.id.xiaoshou:
                        break;
                }
            }
        };
        xinjianyanguang = (Button) findViewById(R.id.xinjianyanguang);
        xiaoshou = (Button) findViewById(R.id.xiaoshou);
        xinjianyanguang.setOnClickListener(TabClickListener);
        xiaoshou.setOnClickListener(TabClickListener);
        iv_yanguangdan.setOnClickListener(TabClickListener);
        iv_chufangdan.setOnClickListener(TabClickListener);
        iv_jiujingjia.setOnClickListener(TabClickListener);
        tv_title = (TextView) findViewById(butterknife.R.id.title);
        tv_title.setText(R.string.yanGuangXiangQing);
        tv_storename = (TextView) findViewById(R.id.tv_storename);

        // The header store name falls back to the current store's name, then to an empty string.
        String store_name = optometry.getStore_name();
        if (TextUtils.isEmpty(store_name)) {
            store_name = null != Application.getStore() ? Application.getStore().getStore_name() : "";
        }
        tv_storename.setText((store_name != null ? store_name : "") + ResourcesUtils.getString(R.string.yanGuangDan));
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_opter = (TextView) findViewById(R.id.tv_opter);
        spin_time = (Spinner) findViewById(R.id.spin_opdate);
        et_name = (EditText) findViewById(R.id.et_name);
        et_sex = (EditText) findViewById(R.id.et_sex);
        et_tel = (EditText) findViewById(R.id.et_phone);
        et_purpose = (EditText) findViewById(R.id.et_purpose);
        tv_remarks = (TextView) findViewById(R.id.tv_remarks);
        flOptometryTags = (TagFlowLayout) findViewById(R.id.fl_optometry_tags);
        tvAddOptometryTag = (TextView) findViewById(R.id.tv_add_optometry_tag);
        tvAddOptometryTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOptometryTagDialog();
            }
        });
        tv_store_tel = (TextView) findViewById(R.id.tv_storeTel);
        // Phone and address come from the current store, not from the record's store.
        tv_store_tel.setText(ResourcesUtils.getString(R.string.dianHua_colon) + Application.getStore().getStore_phone());
        tv_store_add = (TextView) findViewById(R.id.tv_storeAdd);
        tv_store_add.setText(ResourcesUtils.getString(R.string.diZhi_colon) + Application.getStore().getStore_address());
        // dateAdapter shares optimeList, so loadAllMsg can refill the list and just notify the
        // adapter.
        dateAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.xiaoxi_spinner, optimeList);
        spin_time.setAdapter(dateAdapter);
        spin_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is checked against optometryRecords. The chosen record becomes
                // current and the customer is rematched by vip id; if nothing matches, the
                // previous customer is kept. The views are then refreshed.
                if (i >= 0 && i < optometryRecords.size()) {
                    optometry = optometryRecords.get(i);
                    if (optometry.getVip_id() != null) {
                        for (View_vip c : customerList) {
                            if (c.getVip_id() != null) {
                                if (optometry.getVip_id().intValue() == c.getVip_id().intValue())
                                    customer = c;
                            }
                        }
                    }
                    showDetail();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        printOpt = (Button) findViewById(R.id.printopt);
        // The print button is shown only when this system setting flag equals 1.
        if (Application.getSystemSetting().getSetting().getTelAndunion().getSt_zhens() == 1) {
            printOpt.setVisibility(View.VISIBLE);
            printOpt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing saved printer MAC stops printing with a toast. Posting to the main
                    // looper keeps the toast on the UI thread.
                    String mac = Application.resolveSavedPrinterMac(OptometryDetailActivity.this);
                    Application.printerManager = Application.getApplicationInstance().getPrinterManager();
                    if (mac == null) {
                        final String tip = getString(R.string.bt_printer_not_connected_retry);
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                toast(tip);
                            }
                        });
                        return;
                    }
                    // The Bluetooth login is set up on the click thread. Connecting and sending
                    // then run on a worker thread so the UI is not blocked.
                    Application.printerManager.initRemotePrinterLogin(VAR.TransType.TRANS_BT, mac);
                    new Thread() {
                        @Override
                        public void run() {
                            // When not already connected, a connection is tried at most twice.
                            boolean ready = Application.getApplicationInstance().getPrinterManager().isConnected();
                            if (!ready) {
                                ready = Application.getApplicationInstance().getPrinterManager().connect();
                                if (!ready) {
                                    ready = Application.getApplicationInstance().getPrinterManager().connect();
                                }
                            }
                            if (!ready) {
                                // The failure toast is posted to the main looper because this code
                                // runs on the worker thread.
                                final String tip = getString(R.string.bt_printer_not_connected_retry);
                                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast(tip);
                                    }
                                });
                            }
                            if (ready) {
                                // The print bytes are built from the record shown and the current
                                // pager page, so the printout follows the visible tab.
                                Application.printerManager.sendData(PrintContent.getTextByteData2(PrintDataService.getOpto(optometry, viewPager.getCurrentItem()), null, AppUtils.getContext()), AppUtils.getContext());
                            }
                        }
                    }.start();
                }
            });
        } else
            printOpt.setVisibility(View.GONE);
    }

    /**
     * 重置三个选项卡的背景
     */
    private void resetImg() {
        // Puts every tab in its unselected drawable; onPageSelected then sets the selected one.
        iv_yanguangdan.setBackgroundResource(R.drawable.ic_chufangdan_defeat);
        iv_chufangdan.setBackgroundResource(R.drawable.ic_yangguangdan_defeat);
        iv_jiujingjia.setBackgroundResource(R.drawable.ic_jiujingjiadushu_defeat);
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int index) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // Indices above 2 leave the backgrounds unchanged.
            if (index == 0) {
                resetImg();
                iv_yanguangdan.setBackgroundResource(R.drawable.ic_chufangdan);
            } else if (index == 1) {
                resetImg();
                iv_chufangdan.setBackgroundResource(R.drawable.ic_yanguangdan);
            } else if (index == 2) {
                resetImg();
                iv_jiujingjia.setBackgroundResource(R.drawable.ic_jiujingjiadushu);
            }
        }
    }

    /**
     * Looks up customers by phone in the current store. On code 200 it appends them to
     * customerList and picks the one matching the record's vip id, then calls showDetail.
     */
    private void loadVipMsg(String tel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", Application.getStoreId());
            // 单引号转义后再拼接条件
            jsonObject.put("wherestr", " vip_tel = '" + String.valueOf(tel).replace("'", "''") + "'");
            new DWNet().loadNetPostUS("http://api.example/android/findVip.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object data) {
                    JSONObject ob;
                    try {
                        ob = new JSONObject(data == null ? "" : data.toString());
                        if (ob.getString("code").equals("200")) {
                            // Customers are read from the first element of the data array. A
                            // missing array shows the record without a customer.
                            JSONArray ar = ob.optJSONArray("data") == null ? null : ob.optJSONArray("data").optJSONArray(0);
                            if (ar == null) {
                                showDetail();
                                return;
                            }
                            for (int i = 0; i < ar.length(); i++) {
                                customerList.add(JSON.parseObject(ar.getJSONObject(i).toString(), View_vip.class));
                            }
                            if (optometry.getVip_id() != null) {
                                for (View_vip c : customerList) {
                                    if (c.getVip_id() != null) {
                                        if (optometry.getVip_id().intValue() == c.getVip_id().intValue())
                                            customer = c;
                                    }
                                }
                            }
                            showDetail();
                        } else if (ob.getString("code").equals("201")) {
                            showDetail();
                        } else
                            toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                    } catch (JSONException e) {
                        // On malformed JSON the error is printed and showDetail is not called from
                        // here.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object data) {
                }
            }, jsonObject, "searchVip");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the customer's records across the store group, newest first. It filters by vip id
     * when that is positive, otherwise by the record's phone.
     */
    protected void loadAllMsg(Integer vipId) {
        if (historyRequested) {
            return;
        }
        // The flag is set before the checks, so even a call that returns without sending counts as
        // the one request.
        historyRequested = true;
        String customerTel = optometry == null ? null : optometry.getCustomer_tel();
        if (TextUtils.isEmpty(customerTel) && vipId == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("store_scope", "group");
            // A vip id of 0 or less falls through to the phone condition.
            if (vipId != null && vipId > 0) {
                jsonObject.put("wherestr", "where a.member_id = " + vipId + " order by optometry_time desc ");
            } else if (!TextUtils.isEmpty(customerTel)) {
                // 单引号转义后再拼接条件
                jsonObject.put("wherestr", " and a.customer_tel = '" + customerTel.replace("'", "''") + "' order by optometry_time desc ");
            } else {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.example/android/findOpt.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject ob;
                try {
                    ob = new JSONObject(data == null ? "" : data.toString());
                    if (ob.getString("code").equals("200")) {
                        // Records come in the same nested shape as the customer lookup, read from
                        // data[0].
                        JSONArray ar = ob.optJSONArray("data") == null ? null : ob.optJSONArray("data").optJSONArray(0);
                        if (ar == null)
                            return;
                        // With one record or none, the list built in onCreate is kept and only
                        // position 0 is selected.
                        if (ar.length() > 1) {
                            // Both lists are cleared and refilled together so label i stays paired
                            // with record i. A record without a time is labelled "-".
                            optimeList.clear();
                            optometryRecords.clear();
                            boolean isNullTime = false;
                            for (int i = 0; i < ar.length(); i++) {
                                View_optometry_first opt = JSON.parseObject(ar.getJSONObject(i).toString(), View_optometry_first.class);
                                optometryRecords.add(opt);
                                if (opt.getOptometry_time() == null) {
                                    optimeList.add("-");
                                    isNullTime = true;
                                } else {
                                    if (opt.getStore_id() != null && opt.getStore_id().intValue() == Application.getStoreId().intValue()) {
                                        optimeList.add(sdf.format(opt.getOptometry_time()));
                                    } else {
                                        optimeList.add((opt.getStore_name() == null ? "" : opt.getStore_name()) + "_" + sdf.format(opt.getOptometry_time()));
                                    }
                                }
                            }
                            if (isNullTime)
                                toast(getString(R.string.feiZhengGuiShuJv_qingJianCha));
                            dateAdapter.notifyDataSetChanged();
                            // The opened record's label is rebuilt the same way as the list labels
                            // and searched for, so the spinner stays on that record. If it is not
                            // found, or the record had no time, position 0 (the newest) is
                            // selected and the listener replaces optometry.
                            if (optometry.getOptometry_time() != null) {
                                String label = sdf.format(optometry.getOptometry_time());
                                if (!(optometry.getStore_id() != null && optometry.getStore_id().intValue() == Application.getStoreId().intValue()))
                                    label = (optometry.getStore_name() == null ? "" : optometry.getStore_name()) + "_" + label;
                                int index = optimeList.indexOf(label);
                                spin_time.setSelection(index >= 0 ? index : 0);
                            } else
                                spin_time.setSelection(0);
                        } else
                            spin_time.setSelection(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object data) {

            }
        }, jsonObject, "2");
    }

    /**
     * Fills every view from the current record and customer, then asks for the record's tags.
     */
    protected void showDetail() {
        tv_num.setText("NO:" + optometry.getOptometry_NO());
        tv_opter.setText(ResourcesUtils.getString(R.string.yanGuangShi_colon) + optometry.getOptometry_optistName());
        et_name.setText(optometry.getView_customer_name());
        if (customer != null) {
            // String.valueOf lets the switch accept whatever type the sex value has. Values other
            // than "0", "1" and "2" leave the sex field as it was.
            switch (String.valueOf(customer.getCustomer_sex())) {
                case "0":
                    et_sex.setText(ResourcesUtils.getString(R.string.qiTa));
                    break;
                case "1":
                    et_sex.setText(ResourcesUtils.getString(R.string.nan));
                    break;
                case "2":
                    et_sex.setText(ResourcesUtils.getString(R.string.nv));
                    break;
            }
        }
        et_tel.setText(optometry.getView_customer_tel());
        // Remarks and purpose are set only when a use code exists. Codes 0, 1 and 2 map to their
        // own strings, and any other value maps to the fourth.
        if (optometry.getOptometry_use() != null) {
            int type = optometry.getOptometry_use();
            tv_remarks.setText(optometry.getOptometry_resultMarke());
            et_purpose.setText(type == 0 ? ResourcesUtils.getString(R.string.jinYong) : (type == 1 ? ResourcesUtils.getString(R.string.yuanYong) : (type == 2 ? ResourcesUtils.getString(R.string.jianBian) : ResourcesUtils.getString(R.string.laoHua))));
        }
        // Thirty values, ten per fragment, in right/left pairs. Their order must match sph_tv
        // exactly because setText pairs them by index.
        String sph[] = {optometry.getOptometry_sph_right(), optometry.getOptometry_sph_left(), optometry.getOptometry_cyl_right(), optometry.getOptometry_cyl_left(), optometry.getOptometry_OA_right(), optometry.getOptometry_OA_left(), optometry.getOptometry_CVA_right(), optometry.getOptometry_CVA_left(), optometry.getOptometry_PD_right(), optometry.getOptometry_PD_left(),
                optometry.getOptometry_sph_right2(), optometry.getOptometry_sph_left2(), optometry.getOptometry_cyl_right2(), optometry.getOptometry_cyl_left2(), optometry.getOptometry_OA_right2(), optometry.getOptometry_OA_left2(), optometry.getOptometry_CVA_right2(), optometry.getOptometry_CVA_left2(), optometry.getOptometry_PD_right2(), optometry.getOptometry_PD_left2(),
                optometry.getOptometry_sph_right3(), optometry.getOptometry_sph_left3(), optometry.getOptometry_cyl_right3(), optometry.getOptometry_cyl_left3(), optometry.getOptometry_OA_right3(), optometry.getOptometry_OA_left3(), optometry.getOptometry_CVA_right3(), optometry.getOptometry_CVA_left3(), optometry.getOptometry_PD_right3(), optometry.getOptometry_PD_left3()};
        TextView[] sph_tv = {opt1.tv_r_sph, opt1.tv_l_sph, opt1.tv_r_cyl, opt1.tv_l_cyl, opt1.tv_r_ax, opt1.tv_l_ax, opt1.tv_r_jzsl, opt1.tv_l_jzsl, opt1.tv_r_pd, opt1.tv_l_pd,
                opt2.tv_r_sph, opt2.tv_l_sph, opt2.tv_r_cyl, opt2.tv_l_cyl, opt2.tv_r_ax, opt2.tv_l_ax, opt2.tv_r_jzsl, opt2.tv_l_jzsl, opt2.tv_r_pd, opt2.tv_l_pd,
                opt3.tv_r_sph, opt3.tv_l_sph, opt3.tv_r_cyl, opt3.tv_l_cyl, opt3.tv_r_ax, opt3.tv_l_ax, opt3.tv_r_jzsl, opt3.tv_l_jzsl, opt3.tv_r_pd, opt3.tv_l_pd
        };
        setText(sph_tv, sph);
        // Fifteen values per fragment, forty-five in all, again matched by index to other_tv. The
        // last of each fifteen goes to that fragment's tv_other.
        String other[] = {optometry.getOptometry_jiuR(), optometry.getOptometry_jiu(), optometry.getOptometry_NV_right(), optometry.getOptometry_NV_left(), optometry.getOptometry_sanR(), optometry.getOptometry_san(), optometry.getOptometry_prism_right(), optometry.getOptometry_prism_left(), optometry.getOptometry_R(), optometry.getOptometry_ADD(), optometry.getOptometry_fundus_right(), optometry.getOptometry_fundus_left(), optometry.getOptometry_PH_right(), optometry.getOptometry_PH_left(), optometry.getOptometry_other(),
                optometry.getOptometry_jiuR2(), optometry.getOptometry_jiu2(), optometry.getOptometry_NV_right2(), optometry.getOptometry_NV_left2(), optometry.getOptometry_sanR2(), optometry.getOptometry_san2(), optometry.getOptometry_prism_right2(), optometry.getOptometry_prism_left2(), optometry.getOptometry_R2(), optometry.getOptometry_ADD2(), optometry.getOptometry_fundus_right2(), optometry.getOptometry_fundus_left2(), optometry.getOptometry_PH_right2(), optometry.getOptometry_PH_left2(), optometry.getOptometry_other2(),
                optometry.getOptometry_jiuR3(), optometry.getOptometry_jiu3(), optometry.getOptometry_NV_right3(), optometry.getOptometry_NV_left3(), optometry.getOptometry_sanR3(), optometry.getOptometry_san3(), optometry.getOptometry_prism_right3(), optometry.getOptometry_prism_left3(), optometry.getOptometry_R3(), optometry.getOptometry_ADD3(), optometry.getOptometry_fundus_right3(), optometry.getOptometry_fundus_left3(), optometry.getOptometry_PH_right3(), optometry.getOptometry_PH_left3(), optometry.getOptometry_other3()};
        TextView[] other_tv = {opt1.tv_r_jjsl, opt1.tv_l_jjsl, opt1.tv_r_lysl, opt1.tv_l_lysl, opt1.tv_r_stsl, opt1.tv_l_stsl, opt1.tv_r_lj, opt1.tv_l_lj, opt1.tv_r_add, opt1.tv_l_add, opt1.tv_r_yd, opt1.tv_l_yd, opt1.tv_r_vd, opt1.tv_l_vd, opt1.tv_other,
                opt2.tv_r_jjsl, opt2.tv_l_jjsl, opt2.tv_r_lysl, opt2.tv_l_lysl, opt2.tv_r_stsl, opt2.tv_l_stsl, opt2.tv_r_lj, opt2.tv_l_lj, opt2.tv_r_add, opt2.tv_l_add, opt2.tv_r_yd, opt2.tv_l_yd, opt2.tv_r_vd, opt2.tv_l_vd, opt2.tv_other,
                opt3.tv_r_jjsl, opt3.tv_l_jjsl, opt3.tv_r_lysl, opt3.tv_l_lysl, opt3.tv_r_stsl, opt3.tv_l_stsl, opt3.tv_r_lj, opt3.tv_l_lj, opt3.tv_r_add, opt3.tv_l_add, opt3.tv_r_yd, opt3.tv_l_yd, opt3.tv_r_vd, opt3.tv_l_vd, opt3.tv_other};
        setText(other_tv, other);
        // Tags are requested only when the record id differs from the last request.
        loadOptometryTags();
    }

    private void openOptometryTagDialog() {
        // Without a record id there is nothing to tag, so only the network-error toast is shown.
        if (optometry == null || optometry.getOptometry_id() == null) {
            toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
            return;
        }
        // A copy of the current ids is handed over, so the dialog's selection cannot change
        // currentOptometryTagIds before saving.
        Set<Long> selectedTagIds = new HashSet<Long>(currentOptometryTagIds);
        OptometryTagFilterDialog.loadAndShow(this, selectedTagIds, new VipTagFilterDialog.OnTagFilterListener() {
            @Override
            public void onConfirm(Set<Long> selectIds, List<String> labels) {
                saveOptometryTags(selectIds);
            }
        });
    }

    private void loadOptometryTags() {
        loadOptometryTags(false);
    }

    /**
     * force skips the same-record check; saving uses it so the stored tags are read back.
     */
    private void loadOptometryTags(boolean force) {
        if (optometry == null || optometry.getOptometry_id() == null) {
            return;
        }
        final int optometryId = optometry.getOptometry_id();
        if (!force && optometryId == loadedTagOptometryId) {
            return;
        }
        // The id is recorded before the request, so later showDetail calls for the same record
        // skip it while the reply is pending.
        loadedTagOptometryId = optometryId;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("optometry_id", optometryId);
            jsonObject.put("store_id", Application.getStoreId());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        new DWNet().loadNetPostUS("http://api.example/android/findOptometryTags.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                // A reply for a record that is no longer current is dropped. For example, if the
                // spinner moved from record 12 to 15 before the reply for 12 arrived, that reply
                // is ignored.
                if (loadedTagOptometryId != optometryId) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject(data == null ? "" : data.toString());
                    // The lists are cleared before the code check, so a non-200 reply renders no
                    // chips.
                    currentOptometryTags.clear();
                    currentOptometryTagIds.clear();
                    if ("200".equals(response.optString("code", ""))) {
                        // Unlike the customer and history lookups, tags come as a flat data array.
                        JSONArray array = response.optJSONArray("data");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.optJSONObject(i);
                                if (item == null) {
                                    continue;
                                }
                                long tagId = item.optLong("tag_id", -1L);
                                String tagName = item.optString("tag_name", "");
                                // Entries with an id of 0 or less, or an empty name, are skipped.
                                // A missing group id becomes 0.
                                if (tagId > 0 && !tagName.isEmpty()) {
                                    currentOptometryTags.add(VipTagFilterDialog.createTagItem(
                                            tagId,
                                            tagName,
                                            item.has("group_id") ? item.optLong("group_id", 0L) : 0L,
                                            item.optString("group_name", ""),
                                            false,
                                            false));
                                    currentOptometryTagIds.add(tagId);
                                }
                            }
                        }
                    }
                    renderOptometryTags();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object data) {
                // Resetting to -1 lets the next showDetail for this record retry the request.
                if (loadedTagOptometryId == optometryId) {
                    loadedTagOptometryId = -1;
                }
            }
        }, jsonObject, "findOptometryTags");
    }

    /**
     * Rebuilds the chip row from currentOptometryTags. Each chip is white single-line text on the
     * selected-chip background, with h/v padding and margin m on the right and bottom.
     */
    private void renderOptometryTags() {
        if (flOptometryTags == null) {
            return;
        }
        flOptometryTags.removeAllViews();
        int h = getResources().getDimensionPixelSize(R.dimen.x14);
        int v = getResources().getDimensionPixelSize(R.dimen.x6);
        int m = getResources().getDimensionPixelSize(R.dimen.x10);
        for (VipTagFilterDialog.TagItem item : currentOptometryTags) {
            TextView tv = new TextView(this);
            tv.setText(item.tagName);
            tv.setBackgroundResource(R.drawable.bg_tag_chip_selected);
            tv.setTextColor(0xFFFFFFFF);
            tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x26));
            tv.setSingleLine(true);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(h, v, h, v);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = m;
            params.bottomMargin = m;
            flOptometryTags.addView(tv, params);
        }
    }

    /**
     * Sends the full chosen set of tag ids for the current record. An empty set sends an empty
     * tag_ids array.
     */
    private void saveOptometryTags(Set<Long> selectedIds) {
        if (optometry == null || optometry.getOptometry_id() == null) {
            return;
        }
        final int optometryId = optometry.getOptometry_id();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("optometry_id", optometryId);
            jsonObject.put("store_id", Application.getStoreId());
            JSONArray arr = new JSONArray();
            for (Long id : selectedIds) {
                arr.put(id);
            }
            jsonObject.put("tag_ids", arr);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The progress dialog is dismissed in both callbacks.
        final CustomProgressDialog d = new CustomProgressDialog(this);
        d.show();
        new DWNet(this).loadNetPostUS("http://api.example/android/saveOptometryTags.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                d.dismiss();
                try {
                    JSONObject response = new JSONObject(data == null ? "" : data.toString());
                    if ("200".equals(response.optString("code", ""))) {
                        toast(ResourcesUtils.getString(R.string.baoCunBiaoQianChengGong));
                    } else {
                        // Shows the server's msg, or the network-error string when msg is absent.
                        toast(response.optString("msg", ResourcesUtils.getString(R.string._wangLuoCuoWu_)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Tags are re-read with force after any reply reaching onSuccess, even a non-200
                // one, so the chips match what the server holds.
                loadOptometryTags(true);
            }

            @Override
            public void onError(Object data) {
                d.dismiss();
                toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
            }
        }, jsonObject, "saveOptometryTags");
    }

    /**
     * Pairs views and strings by index. Null views are skipped, and a missing, null or empty
     * string clears the view. With 30 views and 28 strings, for instance, the last two views are
     * cleared.
     */
    public void setText(TextView[] t, String[] headers) {
        if (t == null || headers == null) return;
        for (int i = 0; i < t.length; i++) {
            if (t[i] != null) {
                String s = i < headers.length ? headers[i] : null;
                if (TextUtils.isEmpty(s))
                    t[i].setText("");
                else
                    t[i].setText(s);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The zoom animation is applied after the base back handling.
        super.onBackPressed();
        overridePendingTransition(com.selrilio.android.common.R.anim.back_zoom_in,
                com.selrilio.android.common.R.anim.back_zoom_out);
    }
}
