/*
 * This activity is a printer setup screen with two printer cards: the explain card, connected
 * through Application.initPrintUtils and DeviceConnFactoryManager slot 0, and the carbon card,
 * connected through the shared Application.tscprintutil. Connection state lives in those static
 * Application fields, not in the activity. onResume, taps on the cards and EventBus string
 * messages call connectionSuccess, which highlights a card, enables Next and records printerType.
 * Next passes printerType to ChooseGoodsTypeActivity as "printer_type". Three text links open
 * ViewPager tutorial popups built from freshly inflated page lists, and a USB attach/detach
 * receiver keeps the TSC status bar current while the screen is visible.
 */
package com.calnoto.managercloud.ui.printsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.calnoto.managercloud.adapter.printsetting.TickerPagerAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.printsetting.PrintSettingContract;
import com.calnoto.managercloud.presenter.printsetting.PrintSettingPresenter;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud.util.printutil.DeviceConnFactoryManager;
import com.calnoto.managercloud.util.printutil.TSCPrintUtils;
import com.calnoto.managercloud.view.MyPopuwindow;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View side of PrintSettingContract; the presenter comes from initPresenter, and most contract
 * callbacks are left empty because this screen only handles printer selection.
 */
public class PrintSettingActivity extends BaseMVPCompatActivity<PrintSettingContract.IPrintSettingPresenter,PrintSettingContract.IPrintSettingModel> implements PrintSettingContract.IPrintSettingView , View.OnClickListener {
    private AppCompatTextView tv_carbon_pager_install,tv_ticker_pager_install,tv_explain_pager_install;
    private AppCompatImageView iv_explain_printer;
    private AppCompatImageView iv_carbon_printer;
    private AppCompatImageView iv_explain_check;
    private AppCompatImageView iv_carbon_check;
    /**
     * Page lists for the three tutorial popups. Each list is cleared and refilled just before its
     * popup opens, and its size sets the indicator's dot count.
     */
    private List<View> mTickerPagerList = new ArrayList<>();
    private List<View> mCarbonPagerList = new ArrayList<>();
    private List<View> mExplainPagerList = new ArrayList<>();
    /**
     * Replaced on every tutorial tap, so it only references the most recently opened popup.
     */
    private MyPopuwindow mPopWindow;
    private AppCompatButton btn_next;
    private View llTscStatusBottom;
    private View vTscDot;
    private AppCompatTextView tvTscMethod;
    private AppCompatTextView tvTscName;
    private AppCompatTextView tvTscConn;
    /**
     * Created lazily once and kept across resume cycles; mTscReceiverRegistered tracks whether it
     * is currently registered so onResume and onStop never register or unregister it twice.
     */
    private BroadcastReceiver mTscUsbReceiver;
    private boolean mTscReceiverRegistered = false;

    /**
     * 0 selects the explain (USB) card and 1 the carbon (TSC) card. It stays 0 until
     * connectionSuccess sets it, and the last call wins.
     */
    private int printerType = 0;

    @Override
    public BasePresenter initPresenter() {
        return PrintSettingPresenter.newInstance();
    }

    @Override
    protected void onChangeUserInfo(String nodeName) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.print_setting_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ViewonTouch view = new ViewonTouch();
        view.ViewonTouch(findViewById(R.id.out),this);
        tv_carbon_pager_install = findViewById(R.id.tv_carbon_pager_install);
        tv_ticker_pager_install = findViewById(R.id.tv_ticker_pager_install);
        tv_explain_pager_install = findViewById(R.id.tv_explain_pager_install);
        iv_explain_printer = findViewById(R.id.iv_explain_printer);
        iv_carbon_printer = findViewById(R.id.iv_carbon_printer);
        iv_explain_check = findViewById(R.id.iv_explain_check);
        iv_carbon_check = findViewById(R.id.iv_carbon_check);
        btn_next = findViewById(R.id.btn_next);
        // Paired with the unregister in onDestroy, so string events reach onEventMainThread for
        // the whole lifetime of the activity, even while it is stopped.
        EventBus.getDefault().register(this);
        initListener();
        // The TSC status views are looked up after initListener; updateTscStatusUI returns early
        // if the bar, name or connection view is null and checks the dot separately.
        llTscStatusBottom = findViewById(R.id.ll_tsc_status_bottom);
        vTscDot = findViewById(R.id.v_tsc_dot);
        tvTscMethod = findViewById(R.id.tv_tsc_method);
        tvTscName = findViewById(R.id.tv_tsc_name);
        tvTscConn = findViewById(R.id.tv_tsc_conn);
    }

    private void initListener() {
        tv_explain_pager_install.setOnClickListener(this);
        tv_ticker_pager_install.setOnClickListener(this);
        tv_carbon_pager_install.setOnClickListener(this);
        iv_explain_printer.setOnClickListener(this);
        iv_carbon_printer.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    public void printSuccess() {

    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    @Override
    public void onClick(View v) {
        // The three text links open tutorial popups, the two printer images try to connect, and
        // btn_next moves on with the current printerType.
        switch (v.getId()){
            case R.id.tv_ticker_pager_install:
                // Rebuilds the five ticker pages before the popup is created so the callback below
                // sizes the indicator from a fresh list.
                initPagerList();
                mPopWindow = new MyPopuwindow(this, R.layout.ticker_pager_install_layout, 1500, 960);
//注册监听器
                mPopWindow.setMyCallBack(new MyPopuwindow.MyCallBack() {
                    @Override
                    public void OnClick(View view) {
                        // The callback receives the popup's content view. This case keeps the
                        // layout's own title, while the explain and carbon cases overwrite
                        // tv_title.
                        ViewPager viewPager = view.findViewById(R.id.view_pager);
                        PageIndicatorView pageIndicatorView = view.findViewById(R.id.pageIndicatorView);
                        // Dot count follows the list, five pages here; selection starts at the
                        // first page to match the adapter's first page.
                        pageIndicatorView.setCount(mTickerPagerList.size());
                        pageIndicatorView.setSelection(0);
                        pageIndicatorView.setPadding(50);
                        pageIndicatorView.setRadius(20);
                        viewPager.setAdapter(new TickerPagerAdapter(mTickerPagerList));
                    }
                });

                //设置可点击
                mPopWindow.setOutsideTouchable(true);
                //显示popupwindow 弹出框
                mPopWindow.showpupwindow(false, v,true);
                break;
            case R.id.tv_explain_pager_install:
                initExplainPaper();
                mPopWindow = new MyPopuwindow(this, R.layout.ticker_pager_install_layout, 1500, 960);
//注册监听器
                mPopWindow.setMyCallBack(new MyPopuwindow.MyCallBack() {
                    @Override
                    public void OnClick(View view) {
                        ViewPager viewPager = view.findViewById(R.id.view_pager);
                        AppCompatTextView tv_title = view.findViewById(R.id.tv_title);
                        tv_title.setText(ResourcesUtils.getString(R.string.reMingDaYinJiZhuangBiaoQianZhi));
                        PageIndicatorView pageIndicatorView = view.findViewById(R.id.pageIndicatorView);
                        // Nine explain pages, so the indicator shows nine dots.
                        pageIndicatorView.setCount(mExplainPagerList.size());
                        pageIndicatorView.setSelection(0);
                        pageIndicatorView.setPadding(50);
                        pageIndicatorView.setRadius(20);
                        viewPager.setAdapter(new TickerPagerAdapter(mExplainPagerList));
                    }
                });

                //设置可点击
                mPopWindow.setOutsideTouchable(true);
                //显示popupwindow 弹出框
                mPopWindow.showpupwindow(false, v,true);
                break;
            case R.id.tv_carbon_pager_install:
                initCarbonPaper();
                mPopWindow = new MyPopuwindow(this, R.layout.ticker_pager_install_layout, 1500, 960);
//注册监听器
                mPopWindow.setMyCallBack(new MyPopuwindow.MyCallBack() {
                    @Override
                    public void OnClick(View view) {
                        ViewPager viewPager = view.findViewById(R.id.view_pager);
                        AppCompatTextView tv_title = view.findViewById(R.id.tv_title);
                        tv_title.setText(ResourcesUtils.getString(R.string.tanDaiDaYinJiZhuangBiaoQianZhi));
                        PageIndicatorView pageIndicatorView = view.findViewById(R.id.pageIndicatorView);
                        // Nineteen carbon pages; this popup uses padding 20 and radius 10 instead
                        // of the 50 and 20 used by the other two.
                        pageIndicatorView.setCount(mCarbonPagerList.size());
                        pageIndicatorView.setSelection(0);
                        pageIndicatorView.setPadding(20);
                        pageIndicatorView.setRadius(10);
                        viewPager.setAdapter(new TickerPagerAdapter(mCarbonPagerList));
                    }
                });

                //设置可点击
                mPopWindow.setOutsideTouchable(true);
                //显示popupwindow 弹出框
                mPopWindow.showpupwindow(false, v,true);
                break;
            case R.id.iv_explain_printer:
                connectionToPrinter(0);
                // printerType moves to the explain card only once its USB printer is connected.
                // In this class, Next is only enabled from connectionSuccess.
                if (Application.printUtils != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0].getConnState()) {
                    printerType = 0;
                }
                break;
            case R.id.iv_carbon_printer:
                // ConnectTSC moves printerType to the carbon card once the TSC printer is connected.
                connectionToPrinter(1);
                break;
            case R.id.btn_next:
                // printerType holds whatever the last connectionSuccess set. For example, tapping
                // the explain card after the carbon card was highlighted sends 0 once the USB
                // check passes.
                Intent intent = new Intent(this, ChooseGoodsTypeActivity.class);
                intent.putExtra("printer_type", printerType);
                jump(intent, false);
                break;
        }
    }

    @Override
    public void setPrintPaperError(String jsonString) {

    }

    @Override
    public void setPrintPaperSuccess(String jsonString) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // clearImage runs first so a printer that disconnected while the screen was away loses its
        // highlight. It does not touch btn_next, which keeps its earlier enabled state.
        clearImage();
        // USB takes priority over TSC because of the else-if. If both are connected, only the
        // explain card is highlighted here and printerType becomes 0.
        if (Application.printUtils != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0].getConnState()) {
            connectionSuccess(0);
        } else if (Application.tscprintutil != null && Application.tscprintutil.tscusbActivity.ISTSC) {
            connectionSuccess(1);
        }
        // 在页面重新可见时也注册一次
        registerTscUsbReceiver();
        // 初始化一次 TSC 状态UI
        updateTscStatusUI();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 当页面不可见时注销TSC的USB广播接收器
        if (mTscReceiverRegistered && mTscUsbReceiver != null) {
            try {
                unregisterReceiver(mTscUsbReceiver);
            } catch (Exception ignore) {}
            mTscReceiverRegistered = false;
        }
    }

    @Override
    public void upPrintPaperComplete(String jsonString) {

    }

    @Override
    public void upPrintPaperError(String jsonString) {

    }

    /**
     * Delivered on the main thread, so the view updates in connectionSuccess run on the UI thread
     * whatever thread posted the string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        switch (msg) {
            // Highlights the explain card when the presenter still has a view and both printUtils
            // and the slot-0 manager exist. Unlike onResume, it does not check getConnState.
            case "0x335":
                if (mPresenter != null && mPresenter.mIView != null) {
                    if (Application.printUtils != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0] != null) {
                        connectionSuccess(0);
                    }
                }
                break;
            // Acts only when there is no USB print utility and the slot-0 manager is missing or
            // disconnected. Both inner branches end in connectionSuccess(1), whatever the TSC
            // state.
            case "0x336":
                if (mPresenter != null && mPresenter.mIView != null) {
                    // Only index 0 of the manager array is read anywhere in this class.
                    DeviceConnFactoryManager manager = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0];
                    if (Application.printUtils == null && (manager == null || !manager.getConnState())) {
                        if (Application.tscprintutil != null && !Application.tscprintutil.tscusbActivity.ISTSC) {
                            connectionSuccess(1);
                        } else {
                            connectionSuccess(1);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void clearImage() {
        // Removes the overlay drawable set by connectionSuccess and hides both check marks,
        // returning the cards to their unselected look.
        iv_explain_printer.setBackgroundDrawable(null);
        iv_explain_check.setVisibility(View.GONE);
        iv_carbon_printer.setBackgroundDrawable(null);
        iv_carbon_check.setVisibility(View.GONE);
    }

    /**
     * The parameter shadows the field printerType and does not change it. 0 goes to USB, 1 to TSC,
     * and any other value does nothing.
     */
    private void connectionToPrinter(int printerType){
        switch (printerType){
            case 0:
                ConnectUSB();
                break;
            case 1:
                ConnectTSC();
                break;
        }
    }
    /**
     * Returns the device name of the first attached USB device whose vendor/product pair passes
     * checkUsbDevicePidVid, in the HashMap's iteration order. Returns an empty string when no
     * device is attached or none match.
     */
    public String getUsbDeviceList() {
        String usbDeviceList;
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

        String deviecName = "";
        UsbDevice device;
        // The size check only skips creating the loop; an empty map would fall through to the
        // empty result anyway.
        if (deviceList.size() > 0) {
            while (deviceIterator.hasNext()) {
                device = deviceIterator.next();
                deviecName = device.getDeviceName();
                if (checkUsbDevicePidVid(device)) {
                    usbDeviceList = deviecName;
                    return usbDeviceList;
                }

            }
        }
        usbDeviceList = "";
        return usbDeviceList;
    }
    private boolean checkUsbDevicePidVid(UsbDevice dev) {
        int pid = dev.getProductId();
        int vid = dev.getVendorId();
        // Exact vendor/product pairs are matched. For example, vid 26728 with pid 512 returns
        // true, while vid 26728 with pid 2048 returns false.
        return (vid == 34918 && pid == 256) || (vid == 1137 && pid == 85) || (vid == 6790 && pid == 30084)
                || (vid == 26728 && pid == 256) || (vid == 26728 && pid == 512) || (vid == 26728 && pid == 256)
                || (vid == 26728 && pid == 768) || (vid == 26728 && pid == 1024) || (vid == 26728 && pid == 1280)
                || (vid == 26728 && pid == 1536);
    }
    private void ConnectUSB(){
        // Returns no result. The explain card is highlighted only later, by onResume or the
        // "0x335" event, once the slot-0 manager exists.
        Application.initPrintUtils();
    }

    private void ConnectTSC(){
        // Created once with Application.getContext() and stored in the static field, so later
        // screens and onResume see the same instance.
        if (Application.tscprintutil == null){
            Application.tscprintutil = new TSCPrintUtils(Application.getContext());
        }
        // ISTSC is read right after a possible construction. On success the mode values are saved
        // through addName under "dayinMode" and the card is highlighted. On failure there is only
        // a toast, and an existing highlight is not cleared.
        if (Application.tscprintutil.tscusbActivity.ISTSC){
            addName("dayinMode","mode","4");
            addName("dayinMode","TSC","true");
            toast(ResourcesUtils.getString(R.string.tscDaYinJiLianJieChengGong));
            connectionSuccess(1);
        }else {
            toast(ResourcesUtils.getString(R.string.tscDaYinJiLianJieShiBai));
        }
        // Runs after both outcomes so the bottom bar always reflects the latest ISTSC and device.
        updateTscStatusUI();
    }

    /**
     * Does not clear the other card, so both cards can look selected at once while printerType
     * keeps only the last type passed.
     */
    private void connectionSuccess(int type){
        switch (type){
            case 0:
                iv_explain_printer.setBackgroundDrawable(ResourcesUtils.getDrawable(R.drawable.printer_bg_zhezhao));
                iv_explain_check.setVisibility(View.VISIBLE);
                btn_next.setEnabled(true);
                btn_next.setBackgroundResource(R.drawable.btn_next_bg_blue);
                printerType = 0;
                break;
            case 1:
                iv_carbon_printer.setBackgroundDrawable(ResourcesUtils.getDrawable(R.drawable.printer_bg_zhezhao));
                iv_carbon_check.setVisibility(View.VISIBLE);
                btn_next.setEnabled(true);
                btn_next.setBackgroundResource(R.drawable.btn_next_bg_blue);
                printerType = 1;
                break;
        }
    }

    private void updateTscStatusUI() {
        if (llTscStatusBottom == null || tvTscName == null || tvTscConn == null) {
            return;
        }
        // Defaults shown when the TSC printer is not connected: the unrecognised-device title and
        // the red disconnected colour.
        String deviceTitle = "未识别";
        boolean connected = false;

        // The device reference must be non-null as well as ISTSC being true, because the title is
        // read from it.
        if (Application.tscprintutil != null
            && Application.tscprintutil.tscusbActivity != null
            && Application.tscprintutil.tscusbActivity.ISTSC
            && Application.tscprintutil.tscusbActivity.device != null) {
            connected = true;
            UsbDevice d = Application.tscprintutil.tscusbActivity.device;
            String BTDevice=d.getProductName();
            String strPath=d.getDeviceName();
            // Prefers the USB product name and falls back to the device path when the name is null
            // or empty. If both are missing, the default title stays.
            if (BTDevice!=null&&!BTDevice.isEmpty()) {
                deviceTitle = BTDevice;
            } else if (strPath != null && !strPath.isEmpty()) {
                deviceTitle = strPath;
            }
        } else {
            connected = false;
        }

        // Green for connected and red for disconnected; the same colour tints the status text and
        // the dot.
        int color = Color.parseColor(connected ? "#00C853" : "#FF5252");
        tvTscName.setText("打印机：" + deviceTitle);
        tvTscConn.setText(connected ? "已连接" : "未连接");
        tvTscConn.setTextColor(color);
        // The dot is optional in the layout and is made visible whenever it exists.
        if (vTscDot != null) {
            vTscDot.setBackgroundColor(color);
            vTscDot.setVisibility(View.VISIBLE);
        }
    }
    private void registerTscUsbReceiver() {
        if (mTscUsbReceiver == null) {
            mTscUsbReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, android.content.Intent intent) {
                    String action = intent.getAction();
                    // Reacts to both attach and detach. It asks tscusbActivity to refresh before
                    // updateTscStatusUI reads ISTSC and device, so the bar reflects the new USB
                    // state.
                    if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)
                        || UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                        if (Application.tscprintutil != null && Application.tscprintutil.tscusbActivity != null) {
                            Application.tscprintutil.tscusbActivity.refreshTscState(context);
                        }
                        // 刷新底部TSC状态UI
                        updateTscStatusUI();
                    }
                }
            };
        }
        if (!mTscReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            registerReceiver(mTscUsbReceiver, filter);
            mTscReceiverRegistered = true;
        }
    }

    private void initPagerList(){
        // Clearing first stops reopening the popup from appending duplicates; without it a second
        // open would hold ten ticker pages.
        mTickerPagerList.clear();
        View tickerPagerOne = View.inflate(this,R.layout.ticker_pager_one,null);
        View tickerPagerTwo = View.inflate(this,R.layout.ticker_pager_two,null);
        View tickerPagerThree = View.inflate(this,R.layout.ticker_pager_three,null);
        View tickerPagerFour = View.inflate(this,R.layout.ticker_pager_four,null);
        View tickerPagerFive = View.inflate(this,R.layout.ticker_pager_five,null);
        mTickerPagerList.add(tickerPagerOne);
        mTickerPagerList.add(tickerPagerTwo);
        mTickerPagerList.add(tickerPagerThree);
        mTickerPagerList.add(tickerPagerFour);
        mTickerPagerList.add(tickerPagerFive);
    }

    private void initExplainPaper(){
        // Cleared for the same reason as the ticker list; it always ends with nine pages.
        mExplainPagerList.clear();
        View explainPagerOne = View.inflate(this,R.layout.explain_pager_one,null);
        View explainPagerTwo = View.inflate(this,R.layout.explain_pager_two,null);
        View explainPagerThree = View.inflate(this,R.layout.explain_pager_three,null);
        View explainPagerFour = View.inflate(this,R.layout.explain_pager_four,null);
        View explainPagerFive = View.inflate(this,R.layout.explain_pager_five,null);
        View explainPagerSix  = View.inflate(this,R.layout.explain_pager_six,null);
        View explainPagerSeven= View.inflate(this,R.layout.explain_pager_seven,null);
        View explainPagerEight= View.inflate(this,R.layout.explain_pager_eight,null);
        View explainPagerNine = View.inflate(this,R.layout.explain_pager_nine,null);
        mExplainPagerList.add(explainPagerOne);
        mExplainPagerList.add(explainPagerTwo);
        mExplainPagerList.add(explainPagerThree);
        mExplainPagerList.add(explainPagerFour);
        mExplainPagerList.add(explainPagerFive);
        mExplainPagerList.add(explainPagerSix);
        mExplainPagerList.add(explainPagerSeven);
        mExplainPagerList.add(explainPagerEight);
        mExplainPagerList.add(explainPagerNine);
    }

    private void initCarbonPaper(){
        // Cleared before inflating so the list always ends with exactly nineteen pages.
        mCarbonPagerList.clear();
        View carbonPagerOne = View.inflate(this,R.layout.carbon_pager_one,null);
        View carbonPagerTwo = View.inflate(this,R.layout.carbon_pager_two,null);
        View carbonPagerThree = View.inflate(this,R.layout.carbon_pager_three,null);
        View carbonPagerFour = View.inflate(this,R.layout.carbon_pager_four,null);
        View carbonPagerFive = View.inflate(this,R.layout.carbon_pager_five,null);
        View carbonPagerSix= View.inflate(this,R.layout.carbon_pager_six,null);
        View carbonPagerSeven= View.inflate(this,R.layout.carbon_pager_seven,null);
        View carbonPagerEight= View.inflate(this,R.layout.carbon_pager_eight,null);
        View carbonPagerNine= View.inflate(this,R.layout.carbon_pager_nine,null);
        View carbonPagerTen = View.inflate(this,R.layout.carbon_pager_ten,null);
        View carbonPagerEleven = View.inflate(this,R.layout.carbon_pager_eleven,null);
        View carbonPagerTwelve= View.inflate(this,R.layout.carbon_pager_twelve,null);
        View carbonPagerThirteen= View.inflate(this,R.layout.carbon_pager_thirteen,null);
        View carbonPagerFourteen= View.inflate(this,R.layout.carbon_pager_fourteen,null);
        View carbonPagerFifteen= View.inflate(this,R.layout.carbon_pager_fifteen,null);
        View carbonPagerSixteen = View.inflate(this,R.layout.carbon_pager_sixteen,null);
        View carbonPagerSeventeen = View.inflate(this,R.layout.carbon_pager_seventeen,null);
        View carbonPagerEighteen= View.inflate(this,R.layout.carbon_pager_eighteen,null);
        View carbonPagerNineteen= View.inflate(this,R.layout.carbon_pager_nineteen,null);

        mCarbonPagerList.add(carbonPagerOne);
        mCarbonPagerList.add(carbonPagerTwo);
        mCarbonPagerList.add(carbonPagerThree);
        mCarbonPagerList.add(carbonPagerFour);
        mCarbonPagerList.add(carbonPagerFive);
        mCarbonPagerList.add(carbonPagerSix);
        mCarbonPagerList.add(carbonPagerSeven);
        mCarbonPagerList.add(carbonPagerEight);
        mCarbonPagerList.add(carbonPagerNine);
        mCarbonPagerList.add(carbonPagerTen);
        mCarbonPagerList.add(carbonPagerEleven);
        mCarbonPagerList.add(carbonPagerTwelve);
        mCarbonPagerList.add(carbonPagerThirteen);
        mCarbonPagerList.add(carbonPagerFourteen);
        mCarbonPagerList.add(carbonPagerFifteen);
        mCarbonPagerList.add(carbonPagerSixteen);
        mCarbonPagerList.add(carbonPagerSeventeen);
        mCarbonPagerList.add(carbonPagerEighteen);
        mCarbonPagerList.add(carbonPagerNineteen);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initView. The USB receiver is not handled here, because onStop
        // already unregisters it.
        EventBus.getDefault().unregister(this);
    }
}
