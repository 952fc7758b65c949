/*
 * Runs the home screen: a paged grid of launcher icons, a looping welcome video, a background
 * service start and a Bluetooth printer connection. Icon data flows from the Controller's
 * initData, which loads the shown channels from ChannelManage on a background thread into the
 * shared list. loaded() then drops each ApplicationInfo into a fixed-size page array by page index
 * and order, and builds one SpringBoardPage per array inside a horizontal scroller with an empty
 * placeholder child at each end. One touch listener drives paging, long-press jiggle mode, icon
 * dragging through IconMover, delayed CancellableQueueTimer actions, opening and closing folders,
 * and icon clicks. After edits, recordLocation reads page and order back from the views and
 * saveData replaces the stored channels. EventBus delivers new icon lists, which CountIconMsg
 * places, and printer status events.
 */
package com.calnoto.managercloud.launcher.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calnoto.database.sqlbean.SystemSetting;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.GlobalConsts;
import com.calnoto.managercloud.launcher.bean.ChannelManage;
import com.calnoto.managercloud.launcher.db.SQLHelper;
import com.calnoto.managercloud.launcher.widget.ApplicationInfo;
import com.calnoto.managercloud.launcher.widget.CancellableQueueTimer;
import com.calnoto.managercloud.launcher.widget.Controller;
import com.calnoto.managercloud.launcher.widget.DotView;
import com.calnoto.managercloud.launcher.widget.FolderContentView;
import com.calnoto.managercloud.launcher.widget.FolderInfo;
import com.calnoto.managercloud.launcher.widget.FolderScrollView;
import com.calnoto.managercloud.launcher.widget.FolderView;
import com.calnoto.managercloud.launcher.widget.HitTestResult3;
import com.calnoto.managercloud.launcher.widget.IPageView;
import com.calnoto.managercloud.launcher.widget.IconMover;
import com.calnoto.managercloud.launcher.widget.JiggleModeActivator;
import com.calnoto.managercloud.launcher.widget.LayoutCalculator;
import com.calnoto.managercloud.launcher.widget.ObjectPool;
import com.calnoto.managercloud.launcher.widget.PageScrollView;
import com.calnoto.managercloud.launcher.widget.SpringBoardPage;
import com.calnoto.managercloud.service.TimeServes;
import com.calnoto.managercloud.ui.login.NewLoginActivity;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.view.ClearEditText;
import com.calnoto.managercloud.view.CustomVideoView;
import com.calnoto.managercloud.view.MyListView;
import com.calnoto.managercloud.view.TableShowView;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.ToastUtils;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printtest.Event;
import com.dorvinix.printtest.PrinterManager;
import com.dorvinix.printtest.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主页
 */
public class LauncherActivity extends BaseCompatActivity {
    /**
     * Action string registered by the receiver together with LOAD_ICON, and broadcast by the
     * controller's onAppRemove.
     */
    private static final String RECEIVER_ADD_APP = "RECEIVER_ADD_APP";//增加图标

    /**
     * Root frame; its measured size becomes screenWidth and screenHeight, and its area under the
     * dragged icon is invalidated while moving.
     */
    private FrameLayout mFrame;
    /**
     * Horizontal scroller; its scrollX divided by screenWidth gives the index of the child of
     * scrollView that is on screen.
     */
    private PageScrollView scrollContainer;
    /**
     * Children are a placeholder at index 0, real pages at 1..n and a placeholder last, so real
     * page indexes are 1-based and the page count is childCount minus 2.
     */
    private LinearLayout scrollView;
    /**
     * Page indicator that uses zero-based page numbers, so callers always pass the child index
     * minus one.
     */
    private DotView dotView;
    /**
     * btn_queding behaves like the back key and is shown only while the springboard is jiggling.
     */
    private Button btn_cancle,btn_queding;
    private RelativeLayout mContainer;
    /**
     * Non-null exactly while a folder is open; back handling, hit testing and syncing all branch
     * on it.
     */
    private FolderView mFolderView;
    /**
     * Overlay that receives every touch for the springboard, instead of the scroller itself.
     */
    private RelativeLayout mTouchController;

    private ClearEditText et_search;
    private LinearLayout linear_search;
    private MyListView myListView;
    /** widget对象池 */
    private ObjectPool pp;

    /**
     * Platform touch slop in pixels; moving farther than this from the down point turns a press
     * into a scroll and cancels pending long-press timers.
     */
    private float touchSlop;

    /**
     * screenWidth is the width of one page, so every resting scroll position is a multiple of it.
     */
    private int screenWidth, screenHeight;
    /**
     * Holds the icon being dragged, with its current index and page and a separate start index and
     * page (the s-prefixed values) that a drop can fall back to.
     */
    private IconMover mover;
    /**
     * Layout metrics, filled by layoutReady once mFrame has a size.
     */
    private LayoutCalculator lc;
    private GestureDetector gd;
    /**
     * Main-thread handler on which every CancellableQueueTimer callback runs.
     */
    private Handler handler;
    /**
     * One array per page, sized rows*columns, where the array slot is the icon's order; created in
     * layoutReady and rebuilt by loaded.
     */
    private Vector<ApplicationInfo[]> pages;

    /**
     * Shared icon list: filled by initData, rebuilt by recordLocation and CountIconMsg, and
     * written to storage by saveData.
     */
    private List<ApplicationInfo> list = new ArrayList<>();/**icon对象集合*/
    /**
     * Child index of the page in view; it starts at 1 because child 0 is the leading placeholder.
     */
    private int selectedPageIndex = 1;//当前页数
    /**
     * Static pointer to the live instance so the static loginout can reach it; onDestroy clears it
     * only if it still points to this instance.
     */
    public static Context context;

    /**
     * hitTest2 is filled during a drag by the page's hitTest2 and reset at the start of every
     * touch event; hitTest3 is filled on ACTION_DOWN and kept until the next down.
     */
    private HitTestResult3 hitTest2 = new HitTestResult3();
    private HitTestResult3 hitTest3 = new HitTestResult3();
    /**
     * Slot on the current page of the folder that is open; closeFolder animates the folder back
     * toward that icon.
     */
    private int openFolderIndex = -1;
    /**
     * While false, setupScrollView clears the list and reloads it through the controller.
     */
    private boolean needUpload=false;

    /**
     * Created on first use and reused, so later calls start the same service with the same intent.
     */
    private Intent tableShowServiceIntent;
    /**
     * Built once in initLogooutView; back and btn_queding toggle it when nothing else needs
     * closing.
     */
    private AlertDialog logoutDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Shows a welcome toast before any view is bound.
        ToastUtils.showSpeechAppToast(ResourcesUtils.getString(R.string.huanYingShiYongJingLiYunShouYinJi_jingLiYun_keJiZhiZaoWeiLai));
        // Set early so loginout can reach this instance as soon as it exists.
        context = this;
        mFrame = (FrameLayout) findViewById(R.id.frame);
        scrollView = (LinearLayout) findViewById(com.google.android.material.R.id.container);
        scrollContainer = (PageScrollView) findViewById(R.id.pageView);
        dotView = (DotView) findViewById(R.id.dotView);
        btn_queding=(Button) findViewById(R.id.btn_queding);
        mContainer = (RelativeLayout) findViewById(R.id.springboard_container);
        mTouchController = (RelativeLayout) findViewById(R.id.touchController);

        // The detector gets events by hand from the touch listener, and only its onFling acts.
        gd = new GestureDetector(this, gestureListener);
        scrollContainer.setOnScrollChangedListener(scrollContainer_OnScrollChanged);
        // All springboard touches go through the overlay's listener, which scrolls scrollContainer
        // itself.
        mTouchController.setOnTouchListener(scrollContainer_OnTouch);

        // The pool is built from lc, and mover and dotView then take both, so this order must be
        // kept.
        lc = new LayoutCalculator(this);
        pp = new ObjectPool(this, lc);
        handler = new Handler();

        // Converted from the device's scaled slop, so the drag and scroll thresholds scale with
        // screen density.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        mover = new IconMover(findViewById(R.id.launcher_drawer), lc, pp, handler);

        dotView.init(lc, pp);

        // execute UI element layout when ready
        OnLayoutReady ready = new OnLayoutReady();
        // Page sizes need mFrame's width, which is zero before the first layout; OnLayoutReady
        // runs once after that layout and then builds the pages.
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(ready);

        // Both actions share one receiver; it is unregistered in onDestroy, so registration and
        // removal stay paired.
        IntentFilter filter = new IntentFilter(RECEIVER_ADD_APP);
        filter.addAction("LOAD_ICON");//接收更新Icon 图标广播
        registerReceiver(receiver, filter);
        initLinstener();
        // Registers both onEventMainThread subscribers; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The dialog must exist before the back key or btn_queding is used, since both call
        // isShowing on it.
        initLogooutView();

        // Plays a bundled raw video; the completion listener restarts it for endless looping, and
        // onPause and onResume keep its position.
        vv_video = findViewById(R.id.vv_video);
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.welcometm;
        vv_video.setVideoURI(Uri.parse(uri));
        vv_video.start();
        vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//循环播放
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
            }
        });

        // Asks for coarse location with request code 1 only when it is not already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
        }
        // From Android M the overlay permission must be granted first. If it is missing, TimeServes
        // is then started from onActivityResult with request 10. Otherwise it starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (!Settings.canDrawOverlays(LauncherActivity.this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 10);
            } else {
                funClick();
            }
        }else{
            funClick();
        }

        // Connects the saved Bluetooth printer; initPrintUnitsBT is called after it whether or not
        // that connection was tried.
        chushihuaZhenShiPrint();
        Application.initPrintUnitsBT();
    }


    /**
     * Starts TimeServes; called at once when overlays are allowed, or later from onActivityResult
     * with request 10.
     */
    public void funClick(){
        if(tableShowServiceIntent == null){
            tableShowServiceIntent = new Intent(getApplicationContext(),TimeServes.class);
        }
        startService(tableShowServiceIntent);
    }
    /**
     * 初始化蓝牙打印机连接
     */
    private void chushihuaZhenShiPrint(){
        // Runs only when a printer MAC is saved and the setting st_zhens equals 1; otherwise no
        // printer login or connect is attempted.
        String deviceAddress = Application.resolveSavedPrinterMac(Application.getContext());
        SystemSetting systemSetting = Application.getSystemSetting();
        if (!TextUtils.isEmpty(deviceAddress)) {
            if(systemSetting.getSetting().getTelAndunion().getSt_zhens() == 1) {
                // Stores the application's printer manager in the static field before starting the
                // remote login on the Bluetooth transport.
                Application.printerManager = Application.getApplicationInstance().getPrinterManager();
                {
                    Application.printerManager.initRemotePrinterLogin(VAR.TransType.TRANS_BT ,deviceAddress);
                }
                // Connecting blocks, so it runs off the UI thread: it checks isConnected, then
                // tries connect up to twice, and only after both fail shows a retry hint.
                new Thread() {
                    @Override
                    public void run() {
                        boolean isConnected = Application.getApplicationInstance().getPrinterManager().isConnected();
                        if (!isConnected) isConnected = Application.getApplicationInstance().getPrinterManager().connect();
                        if (!isConnected) isConnected = Application.getApplicationInstance().getPrinterManager().connect();
                        if (!isConnected) {
                            final String tip = getString(R.string.bt_printer_not_connected_retry);
                            // The hint is posted to the main looper because the toast must be
                            // shown on the UI thread.
                            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    BaseActivity.toast(tip);
                                }
                            });
                        }
                    }

                }.start();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x110 is the request code used by openBluetooth; once the user returns from the enable
        // prompt, the same check and two connect attempts run on a worker thread.
        if (requestCode == 0x110) {//打开蓝牙后连接打印机
            new Thread() {
                @Override
                public void run() {
                    boolean isConnected = Application.getApplicationInstance().getPrinterManager().isConnected();
                    if (!isConnected) isConnected = Application.getApplicationInstance().getPrinterManager().connect();
                    if (!isConnected) isConnected = Application.getApplicationInstance().getPrinterManager().connect();
                    if (!isConnected) {
                        final String tip = getString(R.string.bt_printer_not_connected_retry);
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                BaseActivity.toast(tip);
                            }
                        });
                    }
                }
            }.start();
        }
        // Request 10 comes from the overlay-permission screen opened in initView; the permission
        // is checked again because the user may have left it off.
        if (requestCode == 10) {//悬浮窗权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "not granted", Toast.LENGTH_SHORT).show();
                } else {
                    funClick();
                    // After the service is started, TableShowView.refreshJQR is called to update
                    // the floating view.
                    TableShowView.refreshJQR();
                }
            }
        }
    }

    /**
     * The result comes back to onActivityResult with request code 0x110, which starts the printer
     * connection.
     */
    public void openBluetooth(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0x110);
    }

    public void closeBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled()) {
            adapter.disable();
        }
    }

    /**
     * Handles scanned text; empty content is ignored.
     */
    @Override
    protected void onChangeUserInfo(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The path taken from the content decides one of the matches below.
        String path = GlobalConsts.qrPathOf(content);
        // 扫码内容为商品相关时跳转到选择商品页面
        if (content.contains("?id=") || content.contains("ty") && content.length() == 41 || "/cx?".equals(path)
                || path.isEmpty() && content.contains("jingliyun")) {
            Intent intent = new Intent(this, SaleSelectGoodsActivity.class);
            intent.putExtra("data", content);
            jump(intent, false);
        }
    }

    /**
     * 初始化组件
     */
    private void initLinstener() {
        // Same order of checks as onBackPressed (jiggle, then folder, then logout dialog), except
        // the dialog is toggled only while linear_search is absent or not visible.
        btn_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving jiggle mode also hides this button and saves the layout through
                // selectCurrent(true).
                if (jma.isJiggling()) {
                    // unjiggle personal page
                    jma.unjiggle();
                    btn_queding.setVisibility(View.GONE);
                    selectCurrent(true);
                } else if (mFolderView != null) {
                    // With a folder open, a first press stops its jiggle and syncs, and a second
                    // press closes it.
                    if (mFolderView.isJiggling()) {
                        mFolderView.unJiggle();
                        onSynchronize();
                    } else {
                        closeFolder();
                    }
                } else {
                    if (linear_search == null || linear_search.getVisibility() != View.VISIBLE) {
                        if (!logoutDialog.isShowing())
                            logoutDialog.show();
                        else logoutDialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * 初始化退出提示框
     */
    private void initLogooutView() {
        //创建退出确认页
        logoutDialog=new AlertDialog.Builder(this)
                .setTitle(ResourcesUtils.getString(R.string.queRenTuiChuDengLuMa_))
                .setMessage(ResourcesUtils.getString(R.string.queRenTuiChuDengLuMa_))
                //确定时关闭当前页面
                .setPositiveButton(ResourcesUtils.getString(com.dorvinix.printtest.R.string.queDing), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       // The positive button finishes this activity; it does not open the login
                       // screen itself.
                       finish();
                    }
                })
                .setNegativeButton(ResourcesUtils.getString(com.wp.printlibrary.R.string.qvXiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logoutDialog.dismiss();
                    }
                })
                .create();
        // Tapping outside does not close it, so only the two buttons end the prompt.
        logoutDialog.setCanceledOnTouchOutside(false);
    }





    /**
     * 页数目组件准备好以后做的事情
     */
    private void layoutReady() {
        // pages is created only here, so loaded and ensurePages must not run before the first
        // layout pass.
        pages = new Vector<>();

        screenWidth = mFrame.getWidth();
        screenHeight = mFrame.getHeight();

        // readout metrics to lc
        lc.layoutReady(mFrame);
    }

    /**
     * 设置数据及页面
     */
    private void setupScrollView() {
        // The background step does nothing; onPostExecute runs on the UI thread, builds the pages
        // from the current list, and then, unless needUpload is set, clears the list and starts
        // the controller's async load.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... arg0) {
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                // rebuild scroll view
                loaded();//刷新数据
                if (!needUpload){
                    list.clear();
                    controller.initData(list);
                }
            }
        }.execute(new String[]{ ""});
    }

    /**
     * @param count 需要的页数（1到20）
     * 页数不足时补足
     */
    private void ensurePages(int count) {
        // Clamps the request to 1..20; for example 0 becomes 1 and 25 becomes 20, then pages are
        // appended until the vector is that long.
        count = count < 1 ? 1 : count;
        count = count > 20 ? 20: count;
        while (pages.size() < count) {
            addPage();
        }
    }


    /**
     * @return 新增的页
     */
    private ApplicationInfo[] addPage() {
        // Every slot starts null and is filled only by loaded.
        ApplicationInfo[] page = new ApplicationInfo[LayoutCalculator.rows * LayoutCalculator.columns];
        pages.add(page);
        return page;
    }


    /**
     * 添加data至对应的页
     */
    public void loaded() {
        // Rebuilds everything from list: old page arrays and all scrollView children are removed
        // first.
        pages.clear();
        scrollView.removeAllViews();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(//布局尺寸（宽度，高度）
            screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        // Two empty holders become the leading and trailing placeholders; each page is then
        // inserted before the last child, giving holder, page 1..n, holder.
        LinearLayout holder = new LinearLayout(this);
        holder.setBackgroundDrawable(null);
        scrollView.addView(holder, lp);
        holder = new LinearLayout(this);
        holder.setBackgroundDrawable(null);
        scrollView.addView(holder, lp);
        // At least one page always exists, even when list is empty.
        ensurePages(1);
        // pageIndex is 1-based and order is the slot on that page; for example pageIndex 2 and
        // order 5 goes to pages.get(1)[5].
        for (int i = 0; i < list.size(); i++) {//把图标添加到第几页的第几个
            int pIndex = list.get(i).getPageIndex();
            int order = list.get(i).getOrder();
            ensurePages(pIndex);
            ApplicationInfo[] pg = pages.get(pIndex - 1);
            // An order past the end of the page, or a slot already taken, leaves the icon out, so
            // on duplicates the first icon in list wins.
            if (order < pg.length && pg[order] == null) {
                pg[order] = list.get(i);
            }
        }
        for (int i = 0; i < pages.size(); i++) {
            SpringBoardPage page = new SpringBoardPage(this);
            page.init(lc, pp);
            page.setIcons(pages.get(i));
            // Inserting at childCount minus 1 always places the page just before the trailing
            // placeholder.
            scrollView.addView(page, scrollView.getChildCount() - 1, lp);
        }
        // Posted so the scroll runs after the new children are laid out; scrolling to one screen
        // width shows child 1, the first real page.
        scrollContainer.post(new Runnable() {
            @Override
            public void run() {
                scrollContainer.scrollTo(screenWidth, 0);
                scrollContainer.setVisibility(View.VISIBLE);
            }
        });
        // Resets the indicator to the first page, matching the scroll above.
        dotView.setPages(getPageCount());
        dotView.setCurrentPage(0);
    }

    /**
     * current is a child index; the scroll target is current times screenWidth and the dot index
     * is one less.
     */
    private void scrollToCurrent(int current) {
        scrollContainer.smoothScrollTo(screenWidth * current, 0);
        dotView.setCurrentPage(current - 1);
    }

    /**
     * 向左滚动
     */
    public void scrollToLeft() {
        // The old page is deselected before the index moves, and the index never drops below 1 so
        // the leading placeholder is never selected.
        IPageView selectedPage = getPage(selectedPageIndex, false);
        if (selectedPage != null) selectedPage.deselect();
        selectedPageIndex--;
        if (selectedPageIndex <= 1) {
            selectedPageIndex = 1;
        }
        scrollContainer.smoothScrollTo(screenWidth * selectedPageIndex, 0);
        dotView.setCurrentPage(selectedPageIndex - 1);
    }

    /**
     * 向右滚动
     */
    public void scrollToRight() {
        // The upper bound is childCount minus 2, the last real page; for example with 3 pages
        // there are 5 children, so the index stops at 3.
        getPage(selectedPageIndex, false).deselect();
        selectedPageIndex++;
        if (selectedPageIndex > scrollView.getChildCount() - 2) {
            selectedPageIndex = scrollView.getChildCount() - 2;
        }
        scrollContainer.smoothScrollTo(screenWidth * selectedPageIndex, 0);
        dotView.setCurrentPage(selectedPageIndex - 1);
    }

    /**
     * Euclidean distance between two touch points, in pixels.
     */
    private static double getDistance(float x1, float y1, float x2, float y2) {
        float disx = x2 - x1;
        float disy = y2 - y1;
        return Math.sqrt((disx * disx) + (disy * disy));
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) { return false; }

        @Override
        public void onShowPress(MotionEvent e) {}

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) { }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling needs more than 100 px/s horizontally plus more than 150 px of travel in the
            // same direction; positive velocity (finger moving right) goes to the previous page.
            if (Math.abs(velocityX) > 100) {
                if (velocityX > 0 && e2.getX() - e1.getX() > 150) {
                    scrollToLeft();
                } else if (velocityX < 0 && (e1.getX() - e2.getX()) > 150) {
                    scrollToRight();
                } else {
                    scrollToCurrent(selectedPageIndex);
                }
                // Returning true here makes the touch listener's gdIntercept true, so its own
                // half-screen snap on ACTION_UP is skipped.
                return true;
            }
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        // Order matters: jiggle mode ends first, then an open folder stops jiggling or closes, and
        // only then is the logout prompt toggled.
        if (jma.isJiggling()) {
            // unjiggle personal page
            jma.unjiggle();
            btn_queding.setVisibility(View.GONE);
            selectCurrent(true);
        }  else if (mFolderView != null) {
            if (mFolderView.isJiggling()) {
                mFolderView.unJiggle();
                onSynchronize();
            } else {
                closeFolder();
            }
        } else {
            if (!logoutDialog.isShowing())
                logoutDialog.show();
            else logoutDialog.dismiss();
        }
    }

    /**
     * 选择当前
     */
    private void selectCurrent(boolean sync) {
        // select current
        IPageView pp = getPage(selectedPageIndex, false);
        // If the current page is missing or empty, scans the children from 0 and moves to the
        // first page that has icons; getPage returns null for index 0, so the scan starts
        // effectively at 1.
        if (pp == null || pp.getIconsCount() <= 0) {
            // first page
            for (int i = 0; i < scrollView.getChildCount(); i++) {
                pp = getPage(i, false);
                if (pp != null && pp.getIconsCount() > 0) {
                    scrollToCurrent(i);
                    selectedPageIndex = i;
                    break;
                }
            }
        } else {
            scrollToCurrent(selectedPageIndex);
        }
        // save changes
        if (sync) {
            onSynchronize();
            controller.onSynchronize();
        }
    }

    /**
     * Collects the messed flags of the open folder's content and of every real page, and clears
     * each one it finds set.
     */
    private void onSynchronize() {
        boolean isUpdated = false;

        if (mFolderView != null) {
            // handle folder
            IPageView folderPg = getPage(0, true);
            if (folderPg.isMessed()) {
                folderPg.setMessed(false);
                isUpdated = true;
            }
        }

        // handle springboard
        for (int i = 1; i < getPageCount()+1; i++) {
            IPageView pg = getPage(i, false);
            if (pg.isMessed()) {
                pg.setMessed(false);
                isUpdated = true;
            }
        }

        // Only when some page changed does it call onSynchronizeDB and record and save the icon
        // positions.
        if (isUpdated) {
            onSynchronizeDB();
            controller.onSynchronize();
        }
    }

    /**
     * 是否滚动到了首尾占位页
     */
    private boolean isOverScrolling() {
        // True while scrollX is inside a placeholder; for example with screenWidth 800 and 3
        // pages, below 800 or above 2400.
        int sx = scrollContainer.getScrollX();
        if (sx < screenWidth) return true;
        return sx > (scrollView.getChildCount() - 2) * screenWidth;
    }

    /**
     * With folder true and a folder open, returns the folder content whatever the index; otherwise
     * only 1..getPageCount() can return a page, and placeholders return null.
     */
    public IPageView getPage(int currentIndex, boolean folder) {
        if (folder && mFolderView != null) return mFolderView.getContentView();
        if (currentIndex > 0 && currentIndex <= getPageCount()) {
            View v = scrollView.getChildAt(currentIndex);
            if (v instanceof SpringBoardPage) return (SpringBoardPage)v;
        }
        return null;
    }

    /**
     * get the number of page (hide empty page)
     */
    public int getPageCount() {
        // ignore empty page
        return scrollView.getChildCount() - 2;
    }

    public int getCurrentPageIndex() {
        // Integer division rounds down, so mid-scroll at 1200 px with 800 px pages reports child
        // 1.
        return scrollContainer.getScrollX() / screenWidth;
    }

    public SpringBoardPage addNewPage() {
        // Adds a page only when the last real page has icons, so there is at most one empty
        // trailing page; otherwise returns null.
        if (getPage(scrollView.getChildCount() - 2, false).getIconsCount() == 0) return null;
        SpringBoardPage page = new SpringBoardPage(this);
        page.init(lc, pp);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        // Inserted before the trailing placeholder, then the indicator's page count is refreshed.
        scrollView.addView(page, scrollView.getChildCount() - 1, lp);
        dotView.setPages(getPageCount());
        return page;
    }

    @Override
    public void onResume() {
        PrintBmpState=true;
        super.onResume();
        if (vv_video !=null) {
            // Resumes the video where onPause left it.
            vv_video.seekTo(length);
            vv_video.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (vv_video !=null) {
            // Saves the video position in milliseconds so onResume can seek back to it.
            length =vv_video.getCurrentPosition();
            vv_video.pause();
        }
    }

    @Override
    public void onStop() {
        // Closes any open folder and leaves jiggle mode, so the screen is back in normal mode when
        // the user returns.
        closeFolder();
        if (jma.isJiggling()) jma.unjiggle();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册广播接收者
        unregisterReceiver(receiver);
        // 关闭EventBus服务/解绑
        EventBus.getDefault().unregister(this);
        // Clears the static reference only when it still points to this instance, so a newer
        // instance's reference stays intact.
        if (context == this) {
            context = null;
        }
    }

    private void closeFolder() {
        // Cast from the page at selectedPageIndex; the folder's icon on that page is the close
        // animation's target.
        SpringBoardPage currentPage = (SpringBoardPage)getPage(selectedPageIndex, false);
        Transformation t = new Transformation();
        // Animation.getTransformation returns false once an animation has ended, so the folder
        // closes only after its opening animation is done; short-circuit skips the check when no
        // folder is open.
        if (mFolderView != null && !mFolderView.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t)) {
            Point pt = currentPage.getIconLocation(openFolderIndex);
            // false selects the closing direction of the same animation that openFolder plays with
            // true.
            Animation ani = pp.createAnimationOpenFolder(pt.x, pt.y, screenWidth, screenHeight, false);
            ani.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Read before the view is dropped; if the folder was jiggling, the springboard
                    // goes back into jiggle mode.
                    boolean isJiggle = mFolderView.isJiggling();
                    mContainer.removeView(mFolderView);
                    mFolderView = null;
                    if (isJiggle) jma.jiggle();
                    IPageView currentPage = getPage(selectedPageIndex, false);
                    currentPage.clearUp(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }

                @Override
                public void onAnimationStart(Animation animation) { }
            });
            if (mFolderView != null) mFolderView.startAnimation(ani);
            // The page fades back in while the folder shrinks, and the dots reappear.
            currentPage.startAnimation(pp.createAnimationPageShow(true));
            dotView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * open folder
     */
    private void openFolder(FolderInfo folder) {
        // Does nothing if a folder is already open.
        if (mFolderView == null) {
            SpringBoardPage currentPage = (SpringBoardPage)getPage(selectedPageIndex, false);
            // Uses the slot under a dragged icon when there is one, otherwise the page's selected
            // icon, as the animation's start point.
            Point pt = currentPage.getIconLocation(hitTest2.index != -1 ? hitTest2.index : currentPage.getSelectedIndex());
            dotView.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The folder supplies its own view, which is added to the container only if it has no
            // parent yet.
            mFolderView = folder.getFolderView(this);
            if (mFolderView.getParent() == null) mContainer.addView(mFolderView, lp);
            mFolderView.onReday(lc, pp, screenHeight);
            Animation ani = pp.createAnimationOpenFolder(pt.x, pt.y, screenWidth, screenHeight, true);
            mFolderView.startAnimation(ani);
            currentPage.startAnimation(pp.createAnimationPageShow(false));
            currentPage.removeFolderBound();
            currentPage.clearUp(null);

            // Copies the springboard's jiggle state into the folder, then stops page jiggling,
            // since jma.unjiggle runs in both cases.
            if (jma.isJiggling()) {
                mFolderView.jiggle();
            } else {
                mFolderView.unJiggle();
            }
            jma.unjiggle();
        }
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() { //接收更新Icon 图标广播
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the LOAD_ICON action redraws anything: every real page, or the folder content
            // while a folder is open.
            if (!RECEIVER_ADD_APP.equals(intent.getAction()) && "LOAD_ICON".equals(intent.getAction())) {
                if (mFolderView == null) {
                    for (int currentIndex = 1; currentIndex < getPageCount() + 1; currentIndex++) {
                        ((SpringBoardPage) getPage(currentIndex, false)).invalidate();
                    }
                } else {
                    ((FolderContentView)getPage(0, true)).invalidate();
                }
            }
        }
    };

    /**
     * 通过EventBus回调来的数据展示每个页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<ApplicationInfo> event) {//记录数据
        // Delivered on the main thread; a null list is ignored.
        if(event == null){
            return;
        }
        CountIconMsg(event);
    }

    /**
     * @param list 数据
     * 根据更新/新增情况来添加每一个页面显示，将超出每页显示限额的新增到下一页
     */
    private void CountIconMsg(List<ApplicationInfo> list){
        // Maps page index, as a string, to the icons already in this.list on that page.
        Map<String, List<ApplicationInfo>> map = new HashMap<String, List<ApplicationInfo>>();//<页数,<对象Icon>>
        //筛选出已添加页数集合
        for (int i=0;i<this.list.size();i++){
            ApplicationInfo app=this.list.get(i);
            String indexPage=app.getPageIndex()+"";
            if (map.containsKey(indexPage)) map.get(indexPage).add(app);
            else {
                List<ApplicationInfo> infos=new ArrayList<>();
                infos.add(app);
                map.put(indexPage,infos);
            }
        }
        //拿到最新更新数据，依次加入每个页数
        for (int i=0;i<list.size();i++){
            ApplicationInfo app=list.get(i);
            //根据页数判断数据展示
            for (int j=0;j<map.size();j++) {
                String index=j+1+"";
                // Missing page keys are skipped; map.size() grows as pages are created, so the
                // loop can reach a new page in the same pass.
                if (!map.containsKey(index))continue;
                if (map.get(index).size() < SQLHelper.ICONS_PER_PAGE) {//没超出展示则直接添加
                    app.setPageIndex(Integer.valueOf(index));
                    app.setOrder(map.get(index).size());
                    map.get(index).add(app);
                    this.list.add(app);
                    break;
                } else {//超出则加到下一个页数
                    // If the next page already exists, the loop moves on and tries that page at
                    // the next j. For example with page 1 full and page 2 holding 3 icons, the
                    // icon gets pageIndex 2 and order 3.
                    int newIndex=Integer.valueOf(index)+1;
                    if (!map.containsKey(String.valueOf(newIndex))){
                        List<ApplicationInfo> infos=new ArrayList<>();
                        app.setPageIndex(newIndex);
                        app.setOrder(0);
                        infos.add(app);
                        map.put(String.valueOf(newIndex), infos);
                        this.list.add(app);
                        break;
                    }
                }
            }
        }
        // Saves the old and placed icons, then clears the list and sets isRestart, so the
        // controller reload also lands on a non-empty page.
        saveData();
        this.list.clear();//清空
        isRestart=true;
        controller.initData(this.list);
    }
    /**
     * 记录Icon 所处位置
     */
    private void recordLocation(){
        // Rebuilds list from the views: pageIndex is the child index in scrollView, with
        // placeholders skipped, so the first real page gets 1, and order is the position in the
        // page's icon vector.
        list.clear();
        for (int pageIndex = 0; pageIndex < scrollView.getChildCount(); pageIndex++) {//遍历所有子View
            View page = scrollView.getChildAt(pageIndex);//获取index位置的子view
            if(page == null || !(page instanceof SpringBoardPage)){
                continue;
            }
            Vector<ApplicationInfo> apps = ((SpringBoardPage)page).getIcons();
            if (apps != null) {
                for (int appIndex = 0; appIndex < apps.size(); appIndex++) {
                    ApplicationInfo app = apps.get(appIndex);
                    app.setPageIndex(pageIndex);
                    app.setOrder(appIndex);
                    list.add(app);//保存对象
                }
            }
        }
        if(list != null){
            saveData();
        }
    }

    /**
     * Static entry that sends the live instance to the login screen; it does nothing when no
     * instance is registered.
     */
    public static void loginout() {
        if (context == null) {
            return;
        }
        ((LauncherActivity) context).exit();
    }

    /**
     * Returns true only for the listed vendor and product id pairs.
     */
    private boolean checkUsbDevicePidVid(UsbDevice dev) {
        int pid = dev.getProductId();
        int vid = dev.getVendorId();
        return ((vid == 34918 && pid == 256) || (vid == 1137 && pid == 85)
                || (vid == 6790 && pid == 30084) || (vid == 26728 && pid == 256)
                || (vid == 26728 && pid == 512) || (vid == 26728 && pid == 256)
                || (vid == 26728 && pid == 768) || (vid == 26728 && pid == 1024)
                || (vid == 26728 && pid == 1280) || (vid == 26728 && pid == 1536));

    }

    /**
     * 退出
     */
    private void exit() {
        // Opens the login screen with isCheckPid set; FLAG_ACTIVITY_CLEAR_TOP drops activities
        // above an existing login instance.
        Intent intent = new Intent(this, NewLoginActivity.class);
        intent.putExtra("isCheckPid", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event event) {
        // Two switches run one after the other on the same code, so codes handled in both (292 and
        // 294) show two messages.
        switch (event.msg) {
            case 291:
                Log.d("tag", "-------------------------连接成功");
                ToastUtil.show(this, com.dorvinix.printtest.R.string.test_connect_success);
                PrinterManager printerManager = Application.printerManager;
                break;
            case 292:
                Log.d("tag", "-------------------------连接失败");
                ToastUtil.show(this, com.dorvinix.printtest.R.string.connect_faile);
                break;
            case 293:
                Log.d("tag", "-------------------------已连接");
                ToastUtil.show(this, com.dorvinix.printtest.R.string.connect_exist);
                break;
            case 294:
                Log.d("tag", "-------------------------空");
                ToastUtil.show(this, com.dorvinix.printtest.R.string.config_null);
                break;
            default:
                break;
        }
        // The second switch uses ToastUtils rather than ToastUtil; codes not listed in it show
        // nothing here.
        switch (event.msg) {
            case 290:
                ToastUtils.showToast(getString(com.dorvinix.printtest.R.string.lianJieZhong));
                break;
            case 292:
                ToastUtils.showToast(com.dorvinix.printtest.R.string.connect_faile);
                break;
            case 294:
                Log.d("tag", "-------------------------配置为空");
                ToastUtils.showToast(com.dorvinix.printtest.R.string.no_choose);
                break;
            case 295:
                Log.d("SEND_SUCCESS", "-------------------------发送成功");
                ToastUtils.showToast(getResources().getString(com.dorvinix.printtest.R.string.send_success));
                break;
            case 296:
                Log.d("SEND_FAILED", "-------------------------发送失败");
                break;
            case 336:
                ToastUtils.showToast(getString(com.dorvinix.printtest.R.string.task_cancel_success));
                break;
            case 337:
                ToastUtils.showToast(getString(com.dorvinix.printtest.R.string.task_cancel_failed));
                break;
            case 326:
                ToastUtils.showToast(com.dorvinix.printtest.R.string.printing);
                break;
            case 324:
                ToastUtils.showToast(getString(com.dorvinix.printtest.R.string.data_empty));
                break;
        }

    }

    private void onSynchronizeDB() {
    }

    /**
     * Runs once on the first global layout, after mFrame has its real size: it unregisters itself,
     * copies the metrics in layoutReady, then starts loading and building the pages in
     * setupScrollView.
     */
    private class OnLayoutReady implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            ViewTreeObserver vto = scrollView.getViewTreeObserver();
            // Removed first, because loaded adds views and triggers more layout passes that would
            // otherwise rebuild the pages again.
            vto.removeGlobalOnLayoutListener(this);
            layoutReady();
            setupScrollView();
        }
    }

    public interface OnPageScrollListener {
        public void onPageScroll(int x);
    }

    /**
     * oldx and oldy are the down point; together with scrolledToX the scroll follows the finger as
     * scrolledToX minus (x minus oldx), so a down at x=500 with scrollX 800, moved to x=300,
     * scrolls to 1000.
     */
    private float oldx;
    private float oldy;
    private int scrolledToX;

    /**
     * One listener holds all gesture state: timers armed on down or move and cancelled on up, the
     * page under the finger, and the drag flags.
     */
    private View.OnTouchListener scrollContainer_OnTouch = new View.OnTouchListener() {
        private FolderScrollView folderScrollView;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // hitTest2 describes only the current event, so it is reset before each one.
            hitTest2.index = -1;
            hitTest2.inIcon = false;
            hitTest2.buttonRemove = false;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new down is refused while a dragged icon is still settling.
                if (mover.isMoving()) return false;
                isDrag = false;
                oldHitTest2.index = -1;
                oldHitTest2.inIcon = false;
                mover.setAboveFolder(false);
                oldx = event.getX();
                oldy = event.getY();
                scrolledToX = scrollContainer.getScrollX();
                // startIndex is the child under the scroll at touch start; getPage returns null
                // for a placeholder, which skips icon hit testing.
                startIndex = scrolledToX / screenWidth;
                currentPage = getPage(startIndex, false);
                isDesktopActionDown = true;
                isFolderActionDown = false;
                if (currentPage != null) {
                    // find the touched icon
                    currentPage.hitTest3((int)oldx, (int)oldy, hitTest3);
                    if (hitTest3.index >= 0) {
                        currentPage.select(hitTest3.index);
                        if (currentPage.getIcon(hitTest3.index) != null) {
                            // In jiggle mode, holding an icon anywhere but its remove button arms
                            // a 200 ms timer that picks it up; outside jiggle mode the remove flag
                            // is cleared so a tap can never remove.
                            if (jma.isJiggling()) {
                                if (!hitTest3.buttonRemove && startDragWaiter == null) {
                                    startDragWaiter = new CancellableQueueTimer(
                                            handler, 200, startDragDetacher);
                                }
                            } else {
                                hitTest3.buttonRemove = false;
                            }
                        }
                    }
                }
                gdIntercept = gd.onTouchEvent(event);
                // Long press outside jiggle mode arms the jiggle timer with the platform
                // long-press timeout; moving past touchSlop or lifting cancels it.
                if (!jma.isJiggling() && jiggleModeWaiter == null) {
                    // long press enters jiggle mode
                    jiggleModeWaiter = new CancellableQueueTimer(
                            handler,
                            ViewConfiguration.getLongPressTimeout(),
                            jiggleDetacher);
                }
                // Returning true keeps the rest of the gesture coming to this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                int tmpX = scrollContainer.getScrollX();
                int tmpIndex = tmpX / screenWidth;
                currentPage = getPage(tmpIndex, false);
                // If this listener missed the down, the first move is taken as the start point.
                if (!isDesktopActionDown) {
                    oldx = event.getX();
                    oldy = event.getY();
                    scrolledToX = scrollContainer.getScrollX();
                    startIndex = tmpIndex;
                    isFolderActionDown = false;
                    isDesktopActionDown = true;
                }
                // gdIntercept comes from the previous event; after a fling none of the scroll or
                // drag handling below runs.
                if (!gdIntercept) {
                    if (jma.isJiggling()) {
                        // handle detach icon from page
                        double dist = getDistance(event.getX(), event.getY(), oldx, oldy);
                        // Within touchSlop, a hold that set isDrag picks up the selected icon;
                        // moving farther first cancels the pending drag and deselects, so the
                        // gesture becomes a scroll.
                        if (dist <= touchSlop) {
                            if (currentPage != null && isDrag) detachIcon(
                                    currentPage, startIndex, currentPage.getSelectedIndex(), false);
                        } else {
                            if (currentPage != null) currentPage.deselect();
                            if (startDragWaiter != null) {
                                startDragWaiter.cancel();
                                startDragWaiter = null;
                            }
                            hitTest3.buttonRemove = false;
                        }
                        if (mover.isMoving()) {
                            // do moving
                            Point pt = new Point((int)event.getX(), (int)event.getY());
                            mover.moveTo(pt.x, pt.y);
                            // Only the mover's bounds are invalidated, which limits redraw to the
                            // dragged icon's area.
                            mFrame.invalidate(mover.getBounds());
                            if (currentPage != null) {
                                // The last argument is true when the dragged icon is type 2, the
                                // type this class casts to FolderInfo.
                                int resx = currentPage.hitTest2(
                                        pt.x, pt.y, hitTest2,
                                        (mover.hook().getType() == 2) ? true : false);
                                // Result -1 or 1 arms a page scroll left or right after the
                                // long-press timeout; it returns early, so that timer is not
                                // cancelled below.
                                if (resx == -1) {
                                    // start drag to page
                                    if (moveToScrollWaiter == null) {
                                        moveToScrollWaiter = new CancellableQueueTimer(
                                                handler,
                                                ViewConfiguration.getLongPressTimeout(),
                                                scrollToLeftDetacher);
                                    }
                                    return true;
                                } else if (resx == 1) {
                                    // start drag to page
                                    if (moveToScrollWaiter == null) {
                                        moveToScrollWaiter = new CancellableQueueTimer(
                                                handler,
                                                ViewConfiguration.getLongPressTimeout(),
                                                scrollToRightDetacher);
                                    }
                                    return true;
                                } else if (resx == 0) {
                                    // Result 0 restarts a 100 ms reorder timer only when the
                                    // hovered slot or its inIcon flag changed, so resting over one
                                    // slot does not keep restarting it.
                                    if (hitTest2.index >= 0 && (oldHitTest2.index != hitTest2.index || oldHitTest2.inIcon != hitTest2.inIcon)) {
                                        oldHitTest2.index = hitTest2.index;
                                        oldHitTest2.inIcon = hitTest2.inIcon;
                                        if (moveIconWaiter != null) {
                                            moveIconWaiter.cancel();
                                            moveIconWaiter = null;
                                        }
                                        moveIconWaiter = new CancellableQueueTimer(
                                                handler, 100, moveIconDetacher);
                                    }
                                } else {
                                    // Other results drop any pending reorder, and if the icon was
                                    // over a folder, restore the start index and page and remove
                                    // the folder highlight.
                                    if (moveIconWaiter != null) {
                                        moveIconWaiter.cancel();
                                        moveIconWaiter = null;
                                    }
                                    if (mover.isAboveFolder()) {
                                        mover.bisideFolder();
                                        mover.setIndex(mover.getsIndex());
                                        mover.setPageIndex(mover.getsPageIndex());
                                        // above folder bound
                                        currentPage.removeFolderBound();
                                        if (moveIntoFolderWaiter != null) {
                                            moveIntoFolderWaiter.cancel();
                                            moveIntoFolderWaiter = null;
                                        }
                                    }
                                }
                                // cancel page scrolling
                                if (moveToScrollWaiter != null) {
                                    moveToScrollWaiter.cancel();
                                    moveToScrollWaiter = null;
                                }
                            }
                            return true;
                        } else {
                            // do scroll
                            scrollContainer.scrollTo((int)(scrolledToX - (event.getX() - oldx)), 0);
                        }
                    } else {
                        // do scroll
                        scrollContainer.scrollTo((int)(scrolledToX - (event.getX() - oldx)), 0);
                        // check jiggle mode
                        if (getDistance(event.getX(), event.getY(), oldx, oldy) > touchSlop) {
                            if (jiggleModeWaiter != null) {
                                jiggleModeWaiter.cancel();
                                jiggleModeWaiter = null;
                            }
                            if (currentPage != null && currentPage.getSelectedIndex() >= 0) {
                                currentPage.deselect();
                            }
                        }
                    }
                }
                // Over a placeholder the scroll moves half as far as the finger; for example dx
                // 200 gives 100.
                if (isOverScrolling()) {
                    // handle over-scrolling
                    float sx = event.getX();
                    float dx = sx - oldx;
                    scrollContainer.scrollTo((int)(scrolledToX - dx / 2), 0);
                    return true;
                }
                gdIntercept = gd.onTouchEvent(event);
                return false;
            // Clears the selection, then falls into the same cleanup as ACTION_UP.
            case MotionEvent.ACTION_CANCEL:
                if (currentPage != null) currentPage.deselect();
                // fall through
            case MotionEvent.ACTION_UP:
                // Cancels every pending timer so none fires after the finger is up.
                if (jiggleModeWaiter != null) {
                    jiggleModeWaiter.cancel();
                    jiggleModeWaiter = null;
                }
                if (moveToScrollWaiter != null) {
                    moveToScrollWaiter.cancel();
                    moveToScrollWaiter = null;
                }
                if (startDragWaiter != null) {
                    startDragWaiter.cancel();
                    startDragWaiter = null;
                }
                gdIntercept = gd.onTouchEvent(event);
                // Over-scroll snaps back; otherwise, without a fling or drag, moving more than
                // half a screen changes page, for example 450 px on an 800 px page, and less snaps
                // back.
                if (isOverScrolling()) {
                    // handle over-scrolling
                    scrollToCurrent(selectedPageIndex);
                } else if (!gdIntercept && !mover.isMoving()) {
                    boolean scrolled = (Math.abs(event.getX() - oldx) > screenWidth / 2);
                    if (scrolled) {
                        if (event.getX() - oldx > 0) scrollToLeft();
                        else scrollToRight();
                    } else scrollToCurrent(selectedPageIndex);
                }
                isDesktopActionDown = false;
                isFolderActionDown = false;
                // The page is taken at selectedPageIndex, which the paging calls above may already
                // have changed.
                IPageView curr = getPage(selectedPageIndex, false);
                int index1 = -1;
                if (curr != null) {
                    index1 = curr.getSelectedIndex();
                }

                // A selected icon acts only if one is still selected at lift: outside jiggle mode
                // a folder opens and any other icon goes to onAppClick.
                if (curr != null && index1 >= 0) {
                    ApplicationInfo app = curr.getSelectedApp();
                    if (app != null) {
                        if (!jma.isJiggling()) {
                    
                            if (app.getType() == 2) {
                                openFolderIndex = index1;
                                openFolder((FolderInfo)app);
                            } else {
                                controller.onAppClick(app);
                            }
                        } else {
                            
                            // In jiggle mode the remove button removes the icon unless
                            // ChannelManage.isExistInLeyText matches its name; a folder reopens
                            // only if it was not dragged.
                            if (hitTest3.buttonRemove) {
                            
                                if (!ChannelManage.isExistInLeyText(app.getTextWen())) {
                                    curr.removeApp(hitTest3.index);
                                    controller.onAppRemove(app);
                                }
                            }
                            if (app.getType() == 2) {
                                // reopen folder
                                if (!isDrag) {
                                    openFolderIndex = index1;
                                    openFolder((FolderInfo)app);
                                }
                            }
                        }
                    }
                }

                if (!jma.isJiggling()) {
                    if (Math.abs(event.getX() - oldx) < Math.abs(event.getY() - oldy) - 50) {
                        float scrollY = event.getY();
                    }
                }
                if (curr != null) curr.deselect();

                // Every page but the mover's target is tidied, then the icon animates into its
                // slot on that page.
                if (mover.isMoving()) {
                    for (int ii = 1; ii < getPageCount()+1; ii++) {
                        if (ii != mover.getPageIndex()) getPage(ii, false).clearUp(null);
                    }
                    final IPageView p = getPage(mover.getPageIndex(), false);
                    if (p != null) {
                        // stop moving
                        Point pt = p.getIconLocation(mover.getIndex());
                        final ApplicationInfo app = mover.hook();
                        final int idx = mover.getIndex();
                        // The x offset adds the page gap times screenWidth, since the target page
                        // may not be the one in view; for example page 2 while on page 1 with 800
                        // px pages and pt.x 100 gives 900.
                        mover.stopMoving((mover.getPageIndex() - selectedPageIndex) * screenWidth + pt.x,
                                pt.y, new IconMover.OnMovingStopped() {
                                    @Override
                                    public void movingStopped(ApplicationInfo info) {
                                        p.clearUp(app);
                                    }
                                });
                    }
                }

                startIndex = -1;
                return true;
        }
        return false;
    }

        // Child index at touch start; -1 between gestures.
        private int startIndex = -1;
        // Fired after the long-press timeout: an open folder starts jiggling, otherwise the
        // springboard does and the confirm button appears.
        private Runnable jiggleDetacher = new Runnable() {
            @Override
            public void run() {
                if (mFolderView != null) mFolderView.jiggle();
                else {
                    jma.jiggle();
                    btn_queding.setVisibility(View.VISIBLE);
                }
            }
        };
        // Whether the gesture detector claimed the last event, that is a fling.
        private boolean gdIntercept;
        private CancellableQueueTimer jiggleModeWaiter;
        private CancellableQueueTimer moveToScrollWaiter;
        // Leaves any folder hover first, because the highlighted folder belongs to the page being
        // left.
        private Runnable scrollToLeftDetacher = new Runnable() {
            @Override
            public void run() {
                if (mover.isAboveFolder()) {
                    mover.bisideFolder();
                    // above folder bound
                    currentPage.removeFolderBound();
                    if (moveIntoFolderWaiter != null) {
                        moveIntoFolderWaiter.cancel();
                        moveIntoFolderWaiter = null;
                    }
                }
                scrollToLeft();
            }
        };
        private Runnable scrollToRightDetacher = new Runnable() {
            @Override
            public void run() {
                if (mover.isAboveFolder()) {
                    mover.bisideFolder();
                    // above folder bound
                    currentPage.removeFolderBound();
                    if (moveIntoFolderWaiter != null) {
                        moveIntoFolderWaiter.cancel();
                        moveIntoFolderWaiter = null;
                    }
                }
                scrollToRight();
            }
        };
        // Fired 200 ms after holding an icon in jiggle mode: marks the gesture as a drag and picks
        // up the selected icon, from the folder if one is open.
        private Runnable startDragDetacher = new Runnable() {
            @Override
            public void run() {
                isDrag = true;
                if (currentPage != null) detachIcon(
                        currentPage, startIndex, currentPage.getSelectedIndex(), (mFolderView == null) ? false : true);
            }
        };
        private CancellableQueueTimer startDragWaiter;
        // Page under the finger, refreshed on down and on every move.
        private IPageView currentPage;
        private boolean isDrag = false;
        // Last hovered slot seen by ACTION_MOVE; reset on each down so the first hover always arms
        // the reorder timer.
        private HitTestResult3 oldHitTest2 = new HitTestResult3();
        // Keeps its own last-hover record across gestures, apart from oldHitTest2; it leaves a
        // folder hover when the hovered slot changes.
        private Runnable moveIconDetacher = new Runnable() {
            private HitTestResult3 oldHitTest = new HitTestResult3();
            @Override
            public void run() {
                if (hitTest2.index >= 0) {
                    if (oldHitTest.index != hitTest2.index || oldHitTest.inIcon != hitTest2.inIcon) {
                        if (mover.isAboveFolder()) {
                            mover.bisideFolder();
                            // above folder bound
                            currentPage.removeFolderBound();
                            if (moveIntoFolderWaiter != null) {
                                moveIntoFolderWaiter.cancel();
                                moveIntoFolderWaiter = null;
                            }
                        }
                        oldHitTest.index = hitTest2.index;
                        oldHitTest.inIcon = hitTest2.inIcon;
                    }
                    // Over a gap rather than an icon, asks the page to move the icon there; on
                    // success the mover's current and start index and page follow the new slot,
                    // otherwise they revert to the start.
                    if (!hitTest2.inIcon) {
                        if (mover.isAboveFolder()) {
                            mover.bisideFolder();
                            // above folder bound
                            currentPage.removeFolderBound();
                            if (moveIntoFolderWaiter != null) {
                                moveIntoFolderWaiter.cancel();
                                moveIntoFolderWaiter = null;
                            }
                        }
                        if (currentPage.setMoveTo(hitTest2.index)) {
                            // view changed
                            if (mFolderView != null) mFolderView.initLayout();
                            mover.setIndex(hitTest2.index);
                            mover.setPageIndex(selectedPageIndex);
                            mover.setsIndex(hitTest2.index);
                            mover.setsPageIndex(selectedPageIndex);
                        } else {
                            mover.setIndex(mover.getsIndex());
                            mover.setPageIndex(mover.getsPageIndex());
                        }
                    }
                } else {
                    mover.setIndex(mover.getsIndex());
                    mover.setPageIndex(mover.getsPageIndex());
                }
                // Clearing the reference lets ACTION_MOVE arm a fresh reorder timer.
                moveIconWaiter = null;
            }
        };
        private CancellableQueueTimer moveIntoFolderWaiter;
        // Opens the folder under the dragged icon when the hovered slot holds a type 2 icon; the
        // slot index must be above 0.
        private Runnable moveIntoFolderDetacher = new Runnable() {
            @Override
            public void run() {
                if (hitTest2.index > 0) {
                    IPageView page = getPage(selectedPageIndex, false);
                    ApplicationInfo app = page.getIcon(hitTest2.index);
                    if (app != null && app.getType() == 2) {
                        // folder above
                        FolderInfo folder = (FolderInfo)app;
                        openFolderIndex = hitTest2.index;
                        openFolder(folder);
                    }
                }
                moveIntoFolderWaiter = null;
            }
        };
        private CancellableQueueTimer moveToDesktopWaiter;
        private Runnable moveToDesktopDetacher = new Runnable() {
            @Override
            public void run() {
                currentPage.clearUp(null);
                closeFolder();
                getPage(selectedPageIndex, false).clearUp(null);
            }
        };
        private CancellableQueueTimer moveIconWaiter;
        // isDesktopActionDown is set on down and cleared on up; ACTION_MOVE uses it to spot a
        // gesture whose down it missed.
        private boolean isFolderActionDown = false;
        private boolean isDesktopActionDown = false;
        // Returns at once on an empty slot. If nothing is moving yet, the drag starts at the
        // icon's screen position; the slot is then emptied either way.
        private void detachIcon(IPageView currentPage, int oldPageIndex, int index, boolean fromFolder) {
            ApplicationInfo appIcon = currentPage.getIcon(index);
            if (appIcon == null) return;
            currentPage.deselect();
            Point pt = currentPage.getIconLocation(index);
            if (!mover.isMoving()) {
                // start moving
                if (fromFolder) {
                    // For a folder the point is shifted by the folder's translation and its scroll
                    // offset, so the icon starts under the finger on screen.
                    mover.startMoving(appIcon, mFolderView.getTranslateLeft()+ pt.x,
                            mFolderView.getTranslateTop() + pt.y  - folderScrollView.getScrollY(),
                            (int)oldx, (int)oldy);
                } else {
                    mover.startMoving(appIcon, pt.x, pt.y, (int)oldx, (int)oldy);
                    // Only the springboard path records the page; current and start values are set
                    // together so a drop can revert.
                    mover.setPageIndex(oldPageIndex);
                    mover.setsPageIndex(oldPageIndex);
                }
                mover.setIndex(index);
                mover.setsIndex(index);
            }
            currentPage.setIconIntoPage(index, null);
        }

    };

    private ViewTreeObserver.OnScrollChangedListener scrollContainer_OnScrollChanged
            = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() { }
    };

    /**
     * Shared jiggle switch for the springboard and the open folder.
     */
    private JiggleModeActivator jma = new JiggleModeActivator() {
        @Override
        public boolean isJigglable() {
            // Allowed only when resting exactly on a real page; for example with 800 px pages,
            // 1600 is allowed but 1650 and 0 are not.
            int sx = scrollContainer.getScrollX();
            if ((sx < screenWidth) || (sx % screenWidth != 0)) return false;
            return true;
        }

        @Override
        public void jiggle() {
            setState(2);
            if (mFolderView != null) mFolderView.jiggle();
            else {
                // Adds an empty trailing page, if the last one has icons, so icons can be dragged
                // onto a new page, then jiggles every real page.
                addNewPage();
                for (int page = 1;;page++) {
                    if (page < scrollView.getChildCount() -1) getPage(page, false).jiggle();
                    else break;
                }
            }
        }

        @Override
        public void unjiggle() {
            setState(0);
            // Walks from the last page down so removing an empty page does not shift the pages
            // still to visit.
            for (int page = scrollView.getChildCount()-2;;page--) {
                if (page >= 1) {
                    IPageView pp = getPage(page, false);
                    pp.unJiggle();
                    if (pp.getIconsCount() == 0) {
                        scrollView.removeViewAt(page);
                        // After a removal the count has dropped, so page equal to count plus one
                        // means the removed page was the last and in view; for example pages 1..4
                        // with 4 empty leave count 3, and 4 equals 3+1.
                        if (getCurrentPageIndex() == page && getCurrentPageIndex() == getPageCount()+1) {
                            scrollToLeft();
                        }
                    }
                } else break;
            }
            // Indicator count is refreshed once after all removals.
            dotView.setPages(getPageCount());
        }
    };
    /**
     * Video position in milliseconds, saved by onPause and used by onResume.
     */
    int length=0;
    CustomVideoView vv_video;
    /** 数据初始化 */
    private Controller controller = new Controller() {

        @Override
        public void initData(final List<ApplicationInfo> list) {
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... arg0) {

                    // Loads on a worker thread from the stored showing channels, falling back to
                    // ChannelManage.showChannels when none are stored.
                    ArrayList<ApplicationInfo> xxlist = new ArrayList<>();

                    String textWen;
                    List<ApplicationInfo> blist = ChannelManage.getManage(Application.getApplicationInstance().getSQLHelper()).getShowing();
                    if (blist == null || blist.size() == 0) {
                        blist = ChannelManage.showChannels;
                    }

                    for (int i = 0; i < blist.size(); i++) {
                        ApplicationInfo info = blist.get(i);//对象
                        textWen=info.getTextWen();//名字

                        // The icon bitmap is found by the name's position in the launcher name
                        // list, read from the icon list at the same position; names missing from
                        // it keep their icon.
                        int b = ChannelManage.getLauncherListCh_ZN().indexOf(textWen);
                        if(b>=0&&b<ChannelManage.getLauncherIcon().size()){
                            info.setIcon(BitmapFactory.decodeResource(getResources(), ChannelManage.getLauncherIcon().get(b)));
                        }

                        // Appends to the list passed in; callers pass this activity's list, which
                        // loaded reads afterwards.
                        list.add(info);
                    }
                    // Only the first load writes the list back to storage.
                    if(isFirst){
                        saveData();
                        isFirst=false;
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    // Rebuilds the pages on the UI thread; after CountIconMsg, isRestart also
                    // moves to a non-empty page without saving.
                    loaded();
                    if(isRestart){
                        selectCurrent(false);
                    }
                }
            }.execute(new String[]{ ""});

        }

        @Override
        public void onSynchronize() {
            // Saves the layout by rebuilding list from the views and writing it out.
            recordLocation();
        }

        @Override
        public void onAppClick(ApplicationInfo app) {

            // The target screen is chosen by the icon name's position in the launcher name list; a
            // name out of range is logged and ignored.
            int Pad_bate_version = Application.getStore().getPad_bate_version();
            final String textWen = app.getTextWen();
            int i = ChannelManage.getLauncherListCh_ZN().indexOf(textWen);
            if (i < 0 || i >= ChannelManage.getLauncherTarget().size()) {
                Log.w("LauncherActivity", "桌面上存在已失效的图标记录，已忽略: " + textWen);
                return;
            }
            Intent intent = new Intent(LauncherActivity.this, ChannelManage.getLauncherTargetByIndex(i, textWen));
            if (i >= 0 && i < ChannelManage.getLauncherTarget().size()) {
                // The xinZengTuBiao entry opens only when ChannelManage still has unselected
                // channels to add; otherwise a hint is shown.
                if (textWen.equals(ResourcesUtils.getString(R.string.xinZengTuBiao))) {//新增图标

                    if (ChannelManage.getManage(Application.getApplicationInstance().getSQLHelper()).getUnSelect().size() <= 0) {
                        BaseActivity.toast(ResourcesUtils.getString(R.string.zanWuKeTianJiaDeTuBiao));
                    } else {
                        jump(ChannelManage.getLauncherTargetByIndex(i, textWen), false);
                    }
                } else if (textWen.equals(ResourcesUtils.getString(R.string.xinZengHuiYuan)) || textWen.equals(ResourcesUtils.getString(R.string.jiaoJieBan))) {

                    // xinZengHuiYuan and jiaoJieBan get fromLauncher; jiaoJieBan also gets OpMode
                    // 1.
                    intent.putExtra("fromLauncher", true);
                    if (textWen.equals(ResourcesUtils.getString(R.string.jiaoJieBan)))
                        intent.putExtra("OpMode", 1);
                    jump(intent, false);

                } else if (textWen.equals(ResourcesUtils.getString(R.string.diaoBoDan)) || textWen.equals(ResourcesUtils.getString(R.string.chuKu_tui_))) {
                    // diaoBoDan sends type "5" and chuKu_tui_ sends "14"; with Pad_bate_version 0
                    // a prompt dialog is shown instead of opening.
                    if (textWen.equals(ResourcesUtils.getString(R.string.diaoBoDan)))
                        intent.putExtra("type", "5");
                    else
                        intent.putExtra("type", "14");

                    if (Pad_bate_version == 0) {
                        new DialogUtil().showTiShiDialog(context);
                    } else jump(intent, false);

                } else if (textWen.equals(ResourcesUtils.getString(R.string.mobandayin)) || textWen.equals("模板导入打印")) {
                    // Both template-print names open with ity_type "-12".
                    intent.putExtra("ity_type", "-12");
                    jump(intent, false);
                } else if (ChannelManage.getLauncherTargetByIndex(i, textWen) != null) {
                    // The listed names open directly; any other target opens only when
                    // Pad_bate_version is not 0, otherwise the prompt dialog is shown.
                    if (textWen.equals(ResourcesUtils.getString(R.string.yingYe))
                            || textWen.equals(ResourcesUtils.getString(R.string.xinJianYanGuang))
                            || textWen.equals(ResourcesUtils.getString(R.string.huiYuan))
                            || textWen.equals(ResourcesUtils.getString(R.string.daYinSheZhi))
                            || textWen.equals(ResourcesUtils.getString(R.string.systemSettings))
                            || textWen.equals(ResourcesUtils.getString(R.string.dianPuXiangQing))
                            || textWen.equals(ResourcesUtils.getString(R.string.goodsStock))
                            || textWen.equals(ResourcesUtils.getString(R.string.aftersale))) {
                        jump(ChannelManage.getLauncherTargetByIndex(i, textWen), false);//直接关联activity
                    } else {
                        if (Pad_bate_version == 0) {
                            new DialogUtil().showTiShiDialog(context);
                        } else jump(ChannelManage.getLauncherTargetByIndex(i, textWen), false);//直接关联activity
                    }
                }
            }
        }

        @Override
        public void onAppRemove(ApplicationInfo app) {
            // Broadcasts RECEIVER_ADD_APP after an icon is removed in jiggle mode.
            Intent intent = new Intent(RECEIVER_ADD_APP);
            sendBroadcast(intent);
        }
    };

    /**
     * isFirst makes the first initData save; isRestart is set by CountIconMsg so the reload calls
     * selectCurrent(false).
     */
    private boolean isFirst = true;//首次保存
    private boolean isRestart = false;
    private String searchStr="";
    private JSONObject searchResult = new JSONObject();
    private boolean[] IsSearchOk = new boolean[6];

    public void saveData()  {
        // Replaces the stored channels with list: all are deleted and then list is saved; any
        // exception from either step only shows a toast.
        try {
            ChannelManage.getManage(Application.getApplicationInstance().getSQLHelper()).deleteAllChannel();
            ChannelManage.getManage(Application.getApplicationInstance().getSQLHelper()).saveUserChannel(list);
        }catch (Exception e){
            toast(ResourcesUtils.getString(R.string._caoZuoYiChang_));
        }
    }

    private boolean isShowing = false;

    @Override
    protected void onRestart() {
        // Starts the video again when the activity comes back from stopped.
        vv_video.start();
        super.onRestart();
    }
}
