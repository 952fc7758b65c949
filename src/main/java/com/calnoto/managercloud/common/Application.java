/*
 * Application object for the cash-register tablet. The store, logged-in staff, token, system
 * settings, paper settings and held-sale array are saved as text in the private "config"
 * preferences. Parsed objects are cached in static fields, which lazy getters fill on first read
 * and writers replace on every save. Printing uses several static printer handles;
 * dispatchHotReceipt chooses one connected receipt printer per job. Network work (store refresh,
 * pay-setting load, online report) posts JSON through DWNet, and the video download runs on a
 * plain thread before switching to the main looper.
 */
package com.calnoto.managercloud.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.SystemSetting;
import com.calnoto.database.sqlbean.View_pad_store;
import com.calnoto.database.sqlbean.View_us_u;
import com.calnoto.managercloud.bean.PrintPaperSizeSetting;
import com.calnoto.managercloud.launcher.db.SQLHelper;
import com.calnoto.managercloud.monitor.CrashHandler;
import com.calnoto.managercloud.monitor.PerfMonitor;
import com.calnoto.managercloud.ui.login.SplashActivity;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.DoubleScreenUtils;
import com.calnoto.managercloud.util.needleprinter.NeedlePrintDataUtils;
import com.calnoto.managercloud.util.paymodel.PayMethodData;
import com.calnoto.managercloud.util.printutil.NewPrintUtils;
import com.calnoto.managercloud.util.printutil.TSCPrintUtils;
import com.calnoto.managercloud.view.CustomVideoView;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.dorvinix.printtest.PrinterManager;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.frame.MyApplication;
import com.selrilio.android.common.utils.SharePFUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用入口。持有登录后的全局状态（门店/收银机、当前职员、令牌、系统设置、纸张设置、挂单），
 * 这些值都存进 SharedPreferences("config")，重启后仍可读出；另管理各打印通道与副屏。
 */
public class Application extends MyApplication {

    private static final String TAG = "Application";
    /**
     * All of the KEY_ entries below live in this one file, so clearing it drops the store, user,
     * token, settings and held sales together.
     */
    private static final String PREFS = "config";
    private static final String KEY_STORE = "pad_store";
    private static final String KEY_USER = "current_user";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SYSTEM_SETTING = "system_setting";
    private static final String KEY_PAPER_SIZE = "paper_size_setting";
    private static final String KEY_SALE_ARRAY = "sale_all_array";

    /**
     * Set in onCreate; both getApplicationInstance and getInstance return it, and it is null
     * before onCreate has run.
     */
    private static Application instance;
    /** 全局上下文（Application Context） */
    public static Context context;

    /** 本机 USB 小票/标签打印机 */
    public static NewPrintUtils printUtils;
    /** 外置蓝牙小票打印机 */
    public static NewPrintUtils printUtilsBT;
    /** TSC 标签打印机 */
    public static TSCPrintUtils tscprintutil;
    /** 蓝牙针式打印机 */
    public static NeedlePrintDataUtils needlePrintDataUtils;
    /** 远程（蓝牙/USB/WiFi）针式打印机 */
    public static PrinterManager printerManager;
    /** 客显副屏，无第二块屏时为 null */
    public static DoubleScreenUtils.DifferentDislay mPresentation;

    /** 定位结果：纬度、经度、地址，未定位到为 null */
    public static String ilat;
    public static String ilng;
    public static String liatdd;

    private static View_pad_store sStore;
    private static View_us_u sUser;
    private static SystemSetting sSystemSetting;
    private static PrintPaperSizeSetting sPaperSizeSetting;
    /**
     * Remembered so that a DoubleScreenUtils created later in shuangping receives the same
     * activation flag passed to data.
     */
    private static boolean sIsCheckedPid;
    private static Class<?> sTarget;
    private static DoubleScreenUtils sDoubleScreen;
    private static SQLHelper sSQLHelper;
    /**
     * Guards triggerPadOnlineOnce; it is set before the request is sent, so a failed report is not
     * retried in this process.
     */
    private static boolean sPadOnlineTriggered;

    /**
     * Pay-setting state: loading blocks overlapping requests, and loaded plus force decide whether
     * a new call does anything. Listeners are run after each successful load.
     */
    private static boolean sPaySettingLoaded;
    private static boolean sPaySettingLoading;
    private static final List<Runnable> sPaySettingListeners = new ArrayList<Runnable>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        org.xutils.x.Ext.init(this);
        PerfMonitor.markStartupBegin();
        // The crash handler is installed before the startup recovery and monitor init run, and it
        // is handed the previous default handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
        CrashHandler.startupRecoverAsync(this);
        PerfMonitor.init(this);
    }

    public static Application getApplicationInstance() {
        return instance;
    }

    public static Application getInstance() {
        return instance;
    }

    private static SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ------------------------------------------------------------------ 门店 / 收银机

    /**
     * 当前收银机所属门店（View_pad_store），未激活/未查询过为 null
     */
    public static View_pad_store getStore() {
        // Lazy load: once parsed, the cached store is returned until writeStore replaces it. While
        // nothing is saved, the result stays null and preferences are read again on each call.
        if (sStore == null) {
            String json = prefs().getString(KEY_STORE, "");
            if (!TextUtils.isEmpty(json)) {
                sStore = JSON.parseObject(json, View_pad_store.class);
            }
        }
        return sStore;
    }

    public static Integer getStoreId() {
        View_pad_store store = getStore();
        return store == null ? null : store.getStore_id();
    }

    /**
     * 保存门店信息（View_pad_store 的 JSON）
     */
    public static void writeStore(String json) {
        // apply writes to disk asynchronously while the static cache is updated immediately, so
        // reads in this process see the new store at once.
        prefs().edit().putString(KEY_STORE, json).apply();
        sStore = JSON.parseObject(json, View_pad_store.class);
    }

    public static void writeStore(JSONObject json) {
        writeStore(json.toString());
    }

    public static void setStore(JSONObject json) {
        writeStore(json.toString());
    }

    /**
     * 后台重新查询本机门店/收银机信息并更新缓存
     */
    public static void refreshStoreConfigAsync() {
        refreshStoreConfigAsync(null);
    }

    /**
     * 后台重新查询本机门店/收银机信息，按 MAC 找到本机那一行（找不到取第 0 行）合并进缓存；
     * 完成后（无论成败）在主线程执行 done
     */
    public static void refreshStoreConfigAsync(final Runnable done) {
        final View_pad_store store = getStore();
        // Without a saved store there is no MAC to query by, so done runs immediately and no
        // request is made.
        if (store == null) {
            if (done != null) {
                done.run();
            }
            return;
        }
        final String mac = store.getPad_macAddress();
        JSONObject json = new JSONObject();
        try {
            json.put("mac_address", mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DWNet net = new DWNet();
        net.mode = 2;
        net.loadNetPostUS(GlobalConsts.STORECONTEXT, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject res = new JSONObject(o.toString());
                    // Only a success code changes the cache. Any other code, or an empty array,
                    // leaves the stored store untouched.
                    if (DWNet.SUCCESS_CODE.equals(res.optString("code"))) {
                        Object data = res.get("data");
                        // The data field is accepted either as a JSON array or as text holding
                        // one.
                        JSONArray rows = data instanceof JSONArray ? (JSONArray) data : new JSONArray(data.toString());
                        if (rows.length() > 0) {
                            // Row 0 is the fallback. The loop replaces it with the first row whose
                            // pad_macAddress equals the saved MAC ignoring case, and a null MAC
                            // always keeps row 0.
                            JSONObject row = rows.getJSONObject(0);
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject r = rows.getJSONObject(i);
                                if (mac != null && mac.equalsIgnoreCase(r.optString("pad_macAddress"))) {
                                    row = r;
                                    break;
                                }
                            }
                            // The old store is serialized and the server row's keys are written
                            // over it, so fields the server omits keep their cached values while
                            // returned ones win.
                            JSONObject merged = new JSONObject(JSON.toJSONString(store));
                            Iterator<String> keys = row.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                merged.put(key, row.get(key));
                            }
                            writeStore(merged);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "refreshStoreConfigAsync", e);
                }
                // Reached after every success callback, including non-success codes and parse
                // errors, so the caller's done always runs once per request.
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onError(Object o) {
                if (done != null) {
                    done.run();
                }
            }
        }, json, "store_config");
    }

    // ------------------------------------------------------------------ 当前职员 / 令牌

    public static void setCurrentUser(JSONObject user) {
        prefs().edit().putString(KEY_USER, user.toString()).apply();
        // The user is parsed from the same text that was saved, so the cache matches what
        // getCurrentUser would load after a restart.
        sUser = JSON.parseObject(user.toString(), View_us_u.class);
    }

    /**
     * 当前登录职员，未登录为 null
     */
    public static View_us_u getCurrentUser() {
        if (sUser == null) {
            String json = prefs().getString(KEY_USER, "");
            if (!TextUtils.isEmpty(json)) {
                sUser = JSON.parseObject(json, View_us_u.class);
            }
        }
        return sUser;
    }

    public static Integer getCurrentUserId() {
        View_us_u user = getCurrentUser();
        return user == null ? null : user.getUser_id();
    }

    public static String getCurrentUserName() {
        View_us_u user = getCurrentUser();
        // Returns an empty string rather than null when nobody is logged in, so the result can be
        // shown or concatenated directly.
        return user == null ? "" : user.getUser_realname();
    }

    public static void setToken(String token) {
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getToken() {
        return prefs().getString(KEY_TOKEN, "");
    }

    // ------------------------------------------------------------------ 设置

    /**
     * 系统设置；从未设置过时为全默认值的对象
     */
    public static SystemSetting getSystemSetting() {
        // Never returns null: with nothing saved, a default SystemSetting is cached and returned,
        // and later saves replace it.
        if (sSystemSetting == null) {
            String json = prefs().getString(KEY_SYSTEM_SETTING, "");
            sSystemSetting = TextUtils.isEmpty(json) ? new SystemSetting() : JSON.parseObject(json, SystemSetting.class);
        }
        return sSystemSetting;
    }

    public static void setSystemSetting(JSONObject setting) {
        prefs().edit().putString(KEY_SYSTEM_SETTING, setting.toString()).apply();
        sSystemSetting = JSON.parseObject(setting.toString(), SystemSetting.class);
    }

    /**
     * 打印纸张设置；从未设置过时为默认值的对象
     */
    public static PrintPaperSizeSetting getPaperSizeSetting() {
        if (sPaperSizeSetting == null) {
            String json = prefs().getString(KEY_PAPER_SIZE, "");
            sPaperSizeSetting = TextUtils.isEmpty(json) ? new PrintPaperSizeSetting() : JSON.parseObject(json, PrintPaperSizeSetting.class);
        }
        return sPaperSizeSetting;
    }

    /**
     * 保存服务器返回的打印设置行（st_ 字段等）
     */
    public static void writePaperSizeSetting(JSONObject setting) {
        prefs().edit().putString(KEY_PAPER_SIZE, setting.toString()).apply();
        sPaperSizeSetting = JSON.parseObject(setting.toString(), PrintPaperSizeSetting.class);
    }

    /**
     * 读取 config 中的字符串设置，没有为 ""
     */
    public String readSP(String key) {
        return prefs().getString(key, "");
    }

    // ------------------------------------------------------------------ 挂单

    /**
     * 本地挂单/推送单数组（JSON 文本），没有为 "[]"
     */
    public static String getSaleArray() {
        return prefs().getString(KEY_SALE_ARRAY, "[]");
    }

    public static void setSaleAllArray(JSONArray array) {
        prefs().edit().putString(KEY_SALE_ARRAY, array.toString()).apply();
    }

    // ------------------------------------------------------------------ 支付方式设置

    public static boolean isPaySettingLoaded() {
        return sPaySettingLoaded;
    }

    public static void addPaySettingListener(Runnable listener) {
        // Null and already-registered listeners are ignored, so one listener runs at most once per
        // load.
        if (listener != null && !sPaySettingListeners.contains(listener)) {
            sPaySettingListeners.add(listener);
        }
    }

    public static void removePaySettingListener(Runnable listener) {
        sPaySettingListeners.remove(listener);
    }

    /**
     * 加载本店的收款方式设置到 PayMethodData，完成后通知监听者（主线程）。
     *
     * @param force 已加载过时是否重新加载
     */
    public static void loadPaySetting(boolean force) {
        Integer storeId = getStoreId();
        // Does nothing without a store id, while a request is in flight, or when already loaded
        // and not forced.
        if (storeId == null || sPaySettingLoading || (sPaySettingLoaded && !force)) {
            return;
        }
        sPaySettingLoading = true;
        JSONObject json = new JSONObject();
        try {
            json.put("store_id", storeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DWNet net = new DWNet();
        net.mode = 2;
        net.loadNetPostUS(GlobalConsts.findPaySetup, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                sPaySettingLoading = false;
                try {
                    JSONObject res = new JSONObject(o.toString());
                    String code = res.optString("code");
                    // NO_DATA counts as a successful load with no methods: the old list is
                    // cleared, loaded is set, and listeners still run.
                    if (DWNet.SUCCESS_CODE.equals(code) || DWNet.NO_DATA.equals(code)) {
                        // Clearing first means methods removed on the server do not linger from an
                        // earlier load.
                        PayMethodData.clearPayData();
                        JSONArray data = res.optJSONArray("data");
                        for (int i = 0; data != null && i < data.length(); i++) {
                            PayMethodData.addPayData(data.getJSONObject(i).toString());
                        }
                        sPaySettingLoaded = true;
                        // Iterates over a copy so a listener may add or remove listeners while it
                        // runs.
                        for (Runnable listener : new ArrayList<Runnable>(sPaySettingListeners)) {
                            listener.run();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "loadPaySetting", e);
                }
            }

            @Override
            public void onError(Object o) {
                // Only the in-flight flag is reset. If no load has ever succeeded, loaded stays
                // false and the next call retries even without force.
                sPaySettingLoading = false;
            }
        }, json, "pay_setting");
    }

    // ------------------------------------------------------------------ 打印

    /**
     * 初始化本机 USB 打印机：有小票/标签机则连接它；没有则检测 TSC 标签机，
     * 并发出 "0x336" 事件让打印设置页刷新。
     */
    public static void initPrintUtils() {
        Context ctx = getContext();
        boolean hasUsbPrinter = false;
        UsbManager usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            // Stops at the first device that NewPrintUtils recognizes by product and vendor id;
            // other USB devices are ignored.
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (NewPrintUtils.checkUsbDevicePidVid(device)) {
                    hasUsbPrinter = true;
                    break;
                }
            }
        }
        if (hasUsbPrinter) {
            // The handle is created once and reconnected on every call, so calling this again
            // after a cable change reuses it.
            if (printUtils == null) {
                printUtils = new NewPrintUtils(true, ctx);
            }
            printUtils.ReConnectUSB();
        } else {
            // The first call creates the TSC handle and later calls restart it. Only this branch
            // posts "0x336", so the event means "no USB receipt printer found".
            if (tscprintutil == null) {
                tscprintutil = new TSCPrintUtils(ctx);
            } else {
                tscprintutil.starTSC();
            }
            EventBus.getDefault().post("0x336");
        }
    }

    /**
     * 系统设置选了外置蓝牙小票机（st_zhens 为 2）且保存过打印机地址时，连接它
     */
    public static void initPrintUnitsBT() {
        final String mac = resolveSavedPrinterMac(getContext());
        // Both conditions must hold: a saved printer address, and the system setting st_zhens
        // equal to 2. Otherwise nothing is created.
        if (mac == null || getSystemSetting().getSetting().getTelAndunion().getSt_zhens() != 2) {
            return;
        }
        if (printUtilsBT == null) {
            printUtilsBT = new NewPrintUtils(false, getContext());
        }
        // An already connected printer is left alone, so repeated calls do not reconnect.
        if (printUtilsBT.getisConnection()) {
            return;
        }
        printUtilsBT.initBluetoothDevice(mac);
        // bluetoothConn runs on its own thread, so the caller returns before the connection
        // attempt finishes and getisConnection may still be false right after this call.
        new Thread() {
            @Override
            public void run() {
                printUtilsBT.bluetoothConn();
            }
        }.start();
    }

    /**
     * 标签打印机是否就绪：打印设置选了 TSC 时看 TSC 机，否则看本机 USB 打印机
     */
    public static boolean checkPrintUtils() {
        String tsc = getContext().getSharedPreferences("dayinMode", Context.MODE_PRIVATE).getString("TSC", "");
        // The "TSC" entry in the "dayinMode" preferences must be the exact text "true" to select
        // the TSC check; any other value checks the USB printer.
        if ("true".equals(tsc)) {
            return tscprintutil != null && tscprintutil.tscusbActivity.ISTSC;
        }
        return printUtils != null && printUtils.getisConnection();
    }

    /**
     * 上次连接成功的蓝牙打印机 MAC（打印设置页保存），没有为 null
     */
    public static String resolveSavedPrinterMac(Context ctx) {
        String mac = (String) SharePFUtils.get(ctx, "bluetoothDeviceName", "");
        if (TextUtils.isEmpty(mac)) {
            // 形如 "Name：P1\nMac：00:11:22:33:44:55"
            String all = (String) SharePFUtils.get(ctx, "bluetoothDeviceNameAll", "");
            // The marker uses a full-width colon, so the saved text must contain exactly that
            // character. Everything after it is trimmed and taken as the MAC.
            int i = all == null ? -1 : all.indexOf("Mac：");
            mac = i < 0 ? "" : all.substring(i + "Mac：".length()).trim();
        }
        // An empty result from both keys becomes null, which is what initPrintUnitsBT checks for.
        return TextUtils.isEmpty(mac) ? null : mac;
    }

    public PrinterManager getPrinterManager() {
        if (printerManager == null) {
            printerManager = PrinterManager.getInstance();
        }
        return printerManager;
    }

    /**
     * 打印一张小票（ESC）：系统设置选了外置蓝牙小票机（st_zhens 为 2）且已连接时用它，
     * 否则用本机 USB 打印机，再否则用已连接的蓝牙小票机。
     *
     * @param text   正文
     * @param title  标题
     * @param qrCode 二维码内容
     * @param count  张数
     * @return 已交给打印机为 true；没有已连接的小票打印机为 false
     */
    public static boolean dispatchHotReceipt(String text, String title, String qrCode, int count) {
        return dispatchHotReceipt(text, title, qrCode, count, "");
    }

    /**
     * 同上，qrCode2 为条形码内容
     */
    public static boolean dispatchHotReceipt(String text, String title, String qrCode, int count, String qrCode2) {
        // Priority: Bluetooth first when st_zhens is 2 and it is connected, then USB, then
        // Bluetooth as a fallback. For example, with st_zhens 1, USB disconnected and Bluetooth
        // connected, the Bluetooth printer still gets the job.
        boolean btFirst = getSystemSetting().getSetting().getTelAndunion().getSt_zhens() == 2;
        NewPrintUtils target = null;
        if (btFirst && printUtilsBT != null && printUtilsBT.getisConnection()) {
            target = printUtilsBT;
        } else if (printUtils != null && printUtils.getisConnection()) {
            target = printUtils;
        } else if (printUtilsBT != null && printUtilsBT.getisConnection()) {
            target = printUtilsBT;
        }
        if (target == null) {
            BaseActivity.toast("打印机未连接，请先在系统设置-打印设置中连接");
            return false;
        }
        // A count below 1 is raised to 1, so 0 or a negative count still prints one copy, and a
        // null barcode becomes an empty string.
        target.setList(text, title, qrCode, count < 1 ? 1 : count, qrCode2 == null ? "" : qrCode2);
        return true;
    }

    /**
     * 打印单据小票
     *
     * @param qrCode2 条形码内容，可为 ""
     */
    public static void repeatPrint(String text, String qrCode2, String title, String qrCode, int count) {
        dispatchHotReceipt(text, title, qrCode, count, qrCode2);
    }

    /**
     * 打印加工单小票，条形码为单号（单号为空时用 qrCode2）
     */
    public static void setDaSampleCodeActivity(String text, String qrCode2, String title, String qrCode, String number) {
        // Always one copy. For example, with number "A001" the barcode is "A001", and with an
        // empty number it is qrCode2.
        dispatchHotReceipt(text, title, qrCode, 1, TextUtils.isEmpty(number) ? qrCode2 : number);
    }

    // ------------------------------------------------------------------ 启动 / 设备

    /**
     * 记录启动流程的入口页
     */
    public void setTarget(Class<?> target) {
        sTarget = target;
    }

    /**
     * 收银机是否已通过激活校验（决定副屏广告是否按门店筛选）
     */
    public static void data(boolean isCheckedPid) {
        sIsCheckedPid = isCheckedPid;
        // The flag is stored here as well as passed on, because shuangping builds
        // DoubleScreenUtils later using the stored value.
        DoubleScreenUtils.data(isCheckedPid);
    }

    /**
     * 打开客显副屏（有第二块屏时）
     */
    public void shuangping() {
        // The first call builds the secondary-screen helper and later calls reopen it.
        // mPresentation is copied from the helper after either path, so it reflects the latest
        // presentation.
        if (sDoubleScreen == null) {
            sDoubleScreen = new DoubleScreenUtils(sIsCheckedPid);
        } else {
            sDoubleScreen.shuangping();
        }
        mPresentation = DoubleScreenUtils.mPresentation;
    }

    /**
     * 进入启动页并关闭 activity
     */
    public static void JumpToSplashView(Activity activity) {
        activity.startActivity(new Intent(activity, SplashActivity.class));
        // The caller is finished after the start request, so it does not stay on the back stack
        // behind the splash screen.
        activity.finish();
    }

    public SQLHelper getSQLHelper() {
        // Created lazily once per process and shared by all callers afterwards.
        if (sSQLHelper == null) {
            sSQLHelper = new SQLHelper(this);
        }
        return sSQLHelper;
    }

    /**
     * 本机 WiFi MAC，作为收银机的硬件标识；读不到为 ""
     */
    public String getPadIMEI() {
        String mac = null;
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            mac = info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            Log.e(TAG, "getPadIMEI", e);
        }
        // A missing address, or the all-02 address that Android returns when the real one is
        // withheld, falls back to scanning network interfaces.
        if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac)) {
            mac = "";
            try {
                // Only the interface named wlan0 with a hardware address counts. Its bytes are
                // written as upper-case hex joined by colons, for example "0A:1B:2C:3D:4E:5F".
                // With no such interface the result stays "".
                for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    byte[] hw = nif.getHardwareAddress();
                    if ("wlan0".equalsIgnoreCase(nif.getName()) && hw != null) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : hw) {
                            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                        }
                        mac = sb.toString();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getPadIMEI", e);
            }
        }
        return mac;
    }

    /**
     * 取最近一次已知位置写入 ilat / ilng，并尽量解析出地址写入 liatdd
     */
    public void startBDLocation() {
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location location = null;
            // Takes the newest last-known fix across all enabled providers by comparing getTime.
            // No new fix is requested, so with no cached fix the fields keep their previous
            // values.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (location == null || l.getTime() > location.getTime())) {
                    location = l;
                }
            }
            if (location == null) {
                return;
            }
            ilat = String.valueOf(location.getLatitude());
            ilng = String.valueOf(location.getLongitude());
            // The address is looked up only when a geocoder is available, and only the first line
            // of the first match is kept.
            if (Geocoder.isPresent()) {
                List<Address> list = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
                    liatdd = list.get(0).getAddressLine(0);
                }
            }
        } catch (Exception e) {
            // 无定位权限或无定位服务
            Log.e(TAG, "startBDLocation: " + e);
        }
    }

    /**
     * 本进程首次调用时向服务器报告本收银机上线
     */
    public static synchronized void triggerPadOnlineOnce() {
        // synchronized plus the flag make concurrent or repeated calls send the report only once.
        if (sPadOnlineTriggered) {
            return;
        }
        sPadOnlineTriggered = true;
        JSONObject json = new JSONObject();
        try {
            json.put("pad_macAddress", getApplicationInstance().getPadIMEI());
            View_pad_store store = getStore();
            // Without a saved store, only the MAC is sent.
            if (store != null) {
                json.put("pad_id", store.getPad_id());
                json.put("store_id", store.getStore_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DWNet net = new DWNet();
        net.mode = 2;
        net.loadNetPostUS(GlobalConsts.padOnline, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                Log.i(TAG, "padOnline: " + o);
            }

            @Override
            public void onError(Object o) {
                Log.i(TAG, "padOnline failed: " + o);
            }
        }, json, "pad_online");
    }

    /**
     * 生成 length 位的短标识（数字与大小写字母）
     */
    public static String generateShortUUID(int length) {
        final String chars = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder sb = new StringBuilder();
        String hex = "";
        for (int i = 0; i < length; i++) {
            // Each character uses four hex digits (a value 0 to 65535) taken modulo the 62
            // symbols, so one dash-free UUID of 32 hex digits yields 8 characters and a new UUID
            // is drawn when fewer than 4 remain. For example, hex "00ff" gives 255 % 62 = 7, which
            // maps to 'h'. A length of 0 or less returns "".
            if (hex.length() < 4) {
                hex = UUID.randomUUID().toString().replace("-", "");
            }
            int x = Integer.parseInt(hex.substring(0, 4), 16);
            hex = hex.substring(4);
            sb.append(chars.charAt(x % chars.length()));
        }
        return sb.toString();
    }

    /**
     * 下载广告视频（按 id 缓存到本地）后在 video 中播放，回调视频时长（毫秒）；
     * 下载失败时播放 defaultUri 并回调失败。
     *
     * @param looping 是否循环播放
     */
    public static void downloadVideoAndPlay(final String url, final String id, final String defaultUri,
                                            final CustomVideoView video, final boolean looping,
                                            final CommonCallback<Object> callback) {
        final Context ctx = getContext();
        // The cache name depends only on id; for example, id "7" maps to cache/ad/ad_7.mp4, so a
        // new url under the same id still plays the cached file.
        final File file = new File(new File(ctx.getCacheDir(), "ad"), "ad_" + id + ".mp4");
        new Thread() {
            @Override
            public void run() {
                // Any existing non-empty file counts as cached and skips the download. The check
                // and the download both run off the main thread.
                final boolean ok = (file.exists() && file.length() > 0) || download(url, file);
                // The view is updated only through the main looper, because VideoView calls must
                // run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the defaultUri is still set to play, and the callback reports
                        // the url as failed instead of a duration.
                        final Uri uri = ok ? Uri.fromFile(file) : Uri.parse(defaultUri);
                        // The listener is attached before setVideoURI so it is in place when
                        // preparation finishes; it applies the looping choice and starts playback.
                        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.setLooping(looping);
                                mp.start();
                            }
                        });
                        video.setVideoURI(uri);
                        if (ok) {
                            callback.onSuccess(CustomVideoView.GetDuration(ctx, uri));
                        } else {
                            callback.onFail(url);
                        }
                    }
                });
            }
        }.start();
    }

    private static boolean download(String url, File file) {
        HttpURLConnection conn = null;
        // The download goes to a side file and is renamed only when complete, so
        // downloadVideoAndPlay never mistakes a partial file for a cached one.
        File tmp = new File(file.getPath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // Any status other than 200, including redirects, counts as a failure, and no file is
            // created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            // The result of the rename is the result of the download: a failed rename returns
            // false and leaves the temporary file in place.
            return tmp.renameTo(file);
        } catch (Exception e) {
            Log.e(TAG, "download " + url + ": " + e);
            // Removes the partial file so a later call starts fresh.
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
