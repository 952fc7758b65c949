/*
 * Runs the shift-handover screen as a bundled HTML page inside a WebView and answers the page's
 * calls back into the app. initView loads changeShifts.html with the store, user, store name and
 * language as query parameters. The page calls methods on the "opt" bridge: print and printfi
 * store the sent JSON in jsons and post message 1 or 2 to handler, and jumpRecord posts 3 to open
 * the record list. On the main thread, handler runs printJiaojie, which prints the receipt. It
 * then either dispatches the result again or, when the shift is ending, opens the login screen
 * with it.
 */
package com.calnoto.managercloud.ui.jiaojieban;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.login.NewLoginActivity;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.PrintAllOrder;
import com.calnoto.managercloud.util.paymodel.PayMethodData;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交接班
 *
 */
public class JiaoJieBanActivity extends BaseCompatActivity {
    private WebView webView;

    /**
     * 交接班统计列是否已就绪，通过 isHandoverStatsColumnReady 提供给 H5。
     */
    private static final boolean HANDOVER_STATS_COLUMN_READY = false;

    /**
     * Latest JSON sent by the page. The bridge methods write it and printJiaojie reads it after
     * the handler message. If the page sends text that does not parse, the earlier value (or null)
     * is kept.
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
        initWebview();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity goes away; the view must not be used after
        // this.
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
        // JavaScript must be on for the page to run and to reach the "opt" bridge.
        localSettings.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode fit the page to the screen width; zoom is turned off
        // entirely.
        localSettings.setUseWideViewPort(true);
        localSettings.setLoadWithOverviewMode(true);
        localSettings.setSupportZoom(false);
        localSettings.setBuiltInZoomControls(false);
        localSettings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            // Loads every navigation in this same WebView; returning true tells WebView the URL
            // was handled here.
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

        // Each @JavascriptInterface method of MatchingDialog becomes callable from the page, e.g.
        // opt.print(...) or opt.getPayMethods().
        webView.addJavascriptInterface(new MatchingDialog(), "opt");
        webView.setVerticalScrollBarEnabled(true);

        // The user and store names pass through Uri.encode so that spaces, '&' or non-ASCII
        // characters do not break the query string; store_id, user_id and the language value are
        // appended as they are.
        webView.loadUrl("file:///android_asset/jiaojieban/changeShifts.html?" +
                "store_id=" + Application.getStoreId() +
                "&user_id=" + Application.getCurrentUserId() +
                "&user_name=" + Uri.encode(Application.getCurrentUserName()) +
                "&store_name=" + Uri.encode(Application.getStore().getStore_name()) +
                "&zyw=" + getLanguageVersion());

        // Logs the same URL, but with the names unencoded.
        Log.e("TAG", "file:///android_asset/jiaojieban/changeShifts.html?" + "store_id=" + Application.getStoreId() +
                "&user_id=" + Application.getCurrentUserId() +
                "&user_name=" + Application.getCurrentUserName() +
                "&store_name=" + Application.getStore().getStore_name() +
                "&zyw=" + getLanguageVersion());
    }

    /**
     * WebView calls these methods on its own background thread rather than the UI thread, so
     * printing and navigation are posted to handler instead of being run here.
     */
    class MatchingDialog {
        @JavascriptInterface
        public void print(String str) {
            try {
                jsons = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Message 1 is sent even when parsing failed, so printing then uses whatever jsons
            // held before.
            handler.sendEmptyMessage(1);
        }

        @JavascriptInterface
        public void printfi(String str) {
            try {
                jsons = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Message 2 prints and then ends the handover by going to the login screen.
            handler.sendEmptyMessage(2);
        }

        @JavascriptInterface
        public void jumpRecord() {
            // 跳转到交接班记录界面
            handler.sendEmptyMessage(3);
        }

        @JavascriptInterface
        public void finished() {
            JiaoJieBanActivity.this.finish(); // 退出H5
        }

        @JavascriptInterface
        public String getPayMethods() {
            // Gives the page the pay-method list as a JSON string built by PayMethodData.
            return PayMethodData.buildHandoverPayMethodsJson();
        }

        @JavascriptInterface
        public boolean isHandoverStatsColumnReady() {
            return HANDOVER_STATS_COLUMN_READY;
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there. The
     * codes are: 1 prints and stays, 2 prints and leaves, and 3 opens the record list; any other
     * code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //打印，不退出
                    printJiaojie(false);
                    break;
                case 2: //交接班结束
                    printJiaojie(true);
                    break;
                case 3: //到交接班记录界面
                    Intent intent = new Intent();
                    intent.setClass(JiaoJieBanActivity.this, JiaoJieBanRecordActivity.class);
                    JiaoJieBanActivity.this.startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Sends jsons to PrintAllOrder.printjiaojieban together with this activity as context; the
     * callback decides what happens next from isfinish.
     */
    protected void printJiaojie(final boolean isfinish) {
        try {
            new PrintAllOrder().printjiaojieban(JiaoJieBanActivity.this.jsons, JiaoJieBanActivity.this, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    Application.getApplicationInstance();
                    // Number of copies from the sale print setting; 0 is raised to 1, so at least
                    // one copy is dispatched.
                    int printNum = Application.getSystemSetting().getSetting().getPrint().getSale().getNum();

                    if (printNum == 0) {
                        printNum = 1;
                    }
                    // Ending the shift: opens NewLoginActivity with the flag isJisojie and the
                    // printer's result string under "str"; printNum is not used on this path.
                    if (isfinish) {
                        Intent intent = new Intent(JiaoJieBanActivity.this, NewLoginActivity.class);
                        intent.putExtra("isJisojie", true);
                        intent.putExtra("str", o.toString());
                        startActivity(intent);
                    } else {
                        // Printing only: passes the result string, the store name, an empty third
                        // argument and the copy count to Application.dispatchHotReceipt.
                        Application.dispatchHotReceipt(o.toString(), Application.getStore().getStore_name(), "", printNum);
                    }
                }

                @Override
                public void onFail(Object o) {
                }
            });
        } catch (JSONException e) {
            // A JSONException from printjiaojieban is only logged.
            e.printStackTrace();
        }
    }

    /**
     * Posts the store and current user, wrapped under the field "data", to the push endpoint; both
     * callbacks are empty, so the reply is not checked.
     */
    protected void SendTuiWeiChat() {
        try {
            JSONObject sendUserJson = new JSONObject();
            sendUserJson.put("store_id", Application.getStoreId());
            sendUserJson.put("user_id", Application.getCurrentUserId());
            sendUserJson.put("user_name", Application.getCurrentUserName());
            sendUserJson.put("store_name", Application.getStore().getStore_name());

            new DWNet().loadNetPostUS("http://api.example/android/push/changeSendResultBoss",
                    new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onError(Object o) {
                }
            }, "data", sendUserJson, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
