/*
 * Hosts the reimbursement web page in an X5WebView and lets that page open detail screens or close
 * this one. initView and onRestart apply the window settings and post MSG_INIT_UI with a 10 ms
 * delay. mTestHandler then calls init, which replaces any existing web view, configures it,
 * registers the INDENT bridge as "opt" and loads mUrl plus the store address and language. The
 * page's getUrl calls go through handler, which starts ExpensesDetilActivity with the URL, and
 * onDestroy drops pending init messages and destroys the web view.
 */
package com.calnoto.managercloud.ui.baoxiao;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud5_0_2.R;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.utils.TbsLog;
import com.x5utils.X5WebView;

import org.json.JSONObject;

public class ExpensesActivity extends BaseCompatActivity {
    private X5WebView mWebView;
    private ViewGroup mViewParent;

    /**
     * Built when the activity object is constructed, so the store and user must already be
     * available in Application; zd_id falls back to the store id when the store has none.
     */
    private String  mUrl = "https://web.example/WebView/setting/reimburse.html?store_id="+Application.getStoreId()+"&user_id="+Application.getCurrentUserId()+"&zd_id="+(Application.getStore().getZd_id()==null?Application.getStoreId():Application.getStore().getZd_id());
    public static final int MSG_INIT_UI=1;
    public static final int MSG_OPEN_URL=0;
    private String IntentmUrl;
    private JSONObject jsons;

    /**
     * Runs init from a posted message rather than directly inside initView or onRestart.
     */
    private Handler mTestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_UI:
                    init();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void initView(Bundle savedInstanceState) {

        new ViewonTouch().ViewonTouch(findViewById(R.id.out),this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            // Build.VERSION.SDK is a string, so the parsing sits inside the try; API 11 and up get
            // hardware acceleration.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mViewParent = (ViewGroup) findViewById(R.id.webView1);
        mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
    }
    private void init() {
        // init runs again after every onRestart, so the previous web view is removed and destroyed
        // before a new one is attached.
        if (mWebView != null) {
            mViewParent.removeView(mWebView);
            mWebView.destroy();
        }
        mWebView = new X5WebView(this, null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        com.tencent.smtt.sdk.WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);

        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        //允许5APP缓存
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        String appCachePath = getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSetting.setAppCachePath(appCachePath);
        webSetting.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Start time for the elapsed-time log written after loadUrl.
        long time = System.currentTimeMillis();
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2,
                                     JsResult arg3) {
                return super.onJsAlert(arg0, arg1, arg2, arg3);
            }

        });
        // Page scripts reach INDENT's methods through the JavaScript object named "opt".
        mWebView.addJavascriptInterface(new INDENT(), "opt");
        // The address is URL-encoded so characters such as spaces or & cannot break the query
        // string.
        mWebView.loadUrl(mUrl + "&addr=" + Uri.encode(Application.getStore().getStore_address())+ "&zyw=" + getLanguageVersion());
        TbsLog.d("time-cost", "cost time: "
                + (System.currentTimeMillis() - time));
        // Creates the cookie sync manager and syncs cookies once after the page load starts.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }
    /**
     * Passes the URL to ExpensesDetilActivity under the bundle key "mUrl".
     */
    private void  Intent(String url){
        Bundle bundle=new Bundle();
        bundle.putString("mUrl",url );
        startActivity(ExpensesDetilActivity.class,bundle);

    }
    class INDENT {
        /**
         * Hands the URL to handler as message 1, so the detail screen is started from handler's
         * thread rather than from the script call.
         */
        @JavascriptInterface
        public void getUrl(String url) {
            handler.obtainMessage(1, url).sendToTarget();
        }
        @JavascriptInterface
        public void finish() {
            ExpensesActivity.this.finish();
        }
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent((String) msg.obj);

                    break;
            }
        }
    };
    @Override
    protected void onRestart() {
        super.onRestart();


        // Repeats the window setup from initView and schedules a fresh init, so returning to this
        // screen rebuilds the web view and reloads the page.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }
        mViewParent = (ViewGroup) findViewById(R.id.webView1);
        mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
    }



    @Override
    protected void onDestroy() {
        // Removing pending messages first stops a delayed init from creating a web view after
        // destruction.
        mTestHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mViewParent.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.newexpenses_activity;
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onChangeUserInfo(String content) {

    }
}
