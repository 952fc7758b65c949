/*
 * Shows one past handover record as a bundled HTML page (changeShifts1.html) in a WebView.
 * initView parses the record, passed as the "json" intent extra, into detailjson. initWebview then
 * puts its handover_id and handover time into the page URL. Through the "opt" bridge the page can
 * fetch pay methods, close the screen or ask for printing. print and printfi store the JSON in
 * jsons and post message 1 or 2, and handler runs printJiaojie on the main thread. printJiaojie
 * either dispatches the receipt or opens the login screen.
 */
package com.calnoto.managercloud.ui.jiaojieban;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnoto.managercloud.adapter.jiaojieban.JiaoJieBanAdapter;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.login.NewLoginActivity;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.PrintAllOrder;
import com.calnoto.managercloud.util.paymodel.PayMethodData;
import com.calnoto.managercloud5_0_2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交接班记录详情
 *
 */
public class JiaoJieBanDetailActivity extends BaseCompatActivity {
    private WebView webView;
    /**
     * Latest print payload from the page; a failed parse keeps the previous value.
     */
    public JSONObject jsons;

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onChangeUserInfo(String receiverInfo) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webView);

        try {
            // Must run before initWebview, which reads handover_id and the time from detailjson; a
            // parse error is only logged.
            detailjson = new JSONObject(getIntent().getStringExtra("json"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        initWebview();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview_activity;
    }

    private void initWebview() {
        WebSettings localSettings = this.webView.getSettings();
        localSettings.setDomStorageEnabled(true);
        localSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        localSettings.setDefaultTextEncodingName("utf-8");
        localSettings.setJavaScriptEnabled(true);
        localSettings.setUseWideViewPort(true);
        localSettings.setLoadWithOverviewMode(true);
        localSettings.setSupportZoom(false);
        localSettings.setBuiltInZoomControls(false);
        localSettings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // Exposes MatchingDialog to the page as "opt".
        webView.addJavascriptInterface(new MatchingDialog(), "opt");
        webView.setVerticalScrollBarEnabled(true);

        try {
            // Converts the record's time with the helper the list adapter uses, so the page gets
            // it as a plain long.
            long time = JiaoJieBanAdapter.parseHandoverTimeMillis(detailjson);

            // Only the user name is encoded. If handover_id is missing, getString throws, the page
            // is never loaded, and the exception is only logged.
            webView.loadUrl("file:///android_asset/jiaojieban/changeShifts1.html?" +
                    "store_id=" + Application.getStoreId() +
                    "&user_id=" + Application.getCurrentUserId() +
                    "&user_name=" + Uri.encode(Application.getCurrentUserName()) +
                    "&handover_id=" + detailjson.getString("handover_id") +
                    "&handover_time=" + time +
                    "&zyw=" + getLanguageVersion());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The record this screen shows, set from the intent in initView.
     */
    public JSONObject detailjson;

    /**
     * Offers the page the same print, printfi, finished and getPayMethods calls as the live
     * handover screen, but no jumpRecord and no stats flag; WebView calls them off the UI thread.
     */
    class MatchingDialog {

        @JavascriptInterface
        public void print(String str) {
            try {
                jsons = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Posted even after a parse failure, so the older jsons would be printed.
            handler.sendEmptyMessage(1);
        }

        @JavascriptInterface
        public void finished() {
            JiaoJieBanDetailActivity.this.finish();
        }

        @JavascriptInterface
        public String getPayMethods() {
            return PayMethodData.buildHandoverPayMethodsJson();
        }

        @JavascriptInterface
        public void printfi(String str) {
            try {
                jsons = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Code 1 prints and stays, code 2 prints and goes to login, and other codes are ignored; it
     * runs on the main thread because it was created there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    printJiaojie(false);
                    break;
                case 2:
                    printJiaojie(true);
                    break;
            }
        }
    };

    protected void printJiaojie(final boolean isfinish) {
        try {
            new PrintAllOrder().printjiaojieban(JiaoJieBanDetailActivity.this.jsons, JiaoJieBanDetailActivity.this, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    Application.getApplicationInstance();
                    // Number of copies from the sale print setting, with 0 raised to 1.
                    int printNum = Application.getSystemSetting().getSetting().getPrint().getSale().getNum();

                    if (printNum == 0) {
                        printNum = 1;
                    }
                    // When finishing, the printer's result goes to NewLoginActivity under "str"
                    // along with the isJisojie flag; otherwise it is dispatched with printNum
                    // copies.
                    if (isfinish) {
                        Intent intent = new Intent(JiaoJieBanDetailActivity.this, NewLoginActivity.class);
                        intent.putExtra("isJisojie", true);
                        intent.putExtra("str", o.toString());
                        startActivity(intent);
                    } else {
                        Application.dispatchHotReceipt(o.toString(), Application.getStore().getStore_name(), "", printNum);
                    }
                }

                // onFail is empty, so a failed print leaves the screen unchanged.
                @Override
                public void onFail(Object o) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
