/*
 * Hosts a local HTML workbench page in a WebView and bridges it to native scan handling, focus and
 * soft-keyboard control, and activity results. Scan text enters through StartSao, which is public
 * and reachable through getCurrent, through onChangeUserInfo, or from the sao_data extra, replayed
 * once the page finishes loading. Each recognised code becomes a numbered message on the handler,
 * which calls set_ity or sao_ma in the page on the main thread. The page calls back through the
 * object registered as "mat" to close the screen, save user_id and pd_status for the next load's
 * query string, toggle WebView focus and post a push request. Activity results with request codes
 * 222 and 999 are forwarded to the page's get_sp.
 */
package com.calnoto.managercloud.mfg.workbench;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 配镜工作台页面，主体内容由 WebView 加载本地 H5 页面。
 */

public class MatchingWorkbenchActivity extends BaseCompatActivity {
    private WebView webView;
    private int languageIndex = 0;
    private int ity_id;
    private String ity_Number, OptometryStr, pd_status;
    /**
     * Last code accepted by dispatchJgUuid. The handler reads it only when message 2 is processed,
     * so a second dispatch before then replaces it.
     */
    private String uuid = "";
    private boolean isDetail;

    /**
     * 当前 Activity 的弱引用。
     */
    private static WeakReference<MatchingWorkbenchActivity> CURRENT;

    /**
     * Returns the instance most recently created or resumed, or null if none is recorded or it has
     * been collected, so callers must null-check.
     */
    public static MatchingWorkbenchActivity getCurrent() {
        return CURRENT == null ? null : CURRENT.get();
    }

    /**
     * 启动时通过 sao_data 传入的扫码内容，页面加载完成后再分发。
     */
    private String pendingSao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A weak reference keeps this static slot from holding the activity alive on its own.
        CURRENT = new WeakReference<>(this);
    }

    @Override
    protected void onResume() {
        // With two instances alive, getCurrent returns whichever resumed last.
        super.onResume();
        // 回到前台时重新标记为 CURRENT
        CURRENT = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        // Queued messages are dropped before the WebView is destroyed, so no pending set_ity or
        // sao_ma call reaches a destroyed view.
        handler.removeCallbacksAndMessages(null);
        webView.destroy();
        super.onDestroy();
        pendingSao = null;
        // The slot is cleared only if it still points here, so destroying an older instance does
        // not unregister a newer one.
        if (getCurrent() == this) {
            CURRENT = null;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.webview_activity_mfg;
    }

    @Override
    protected void initData() {
        super.initData();
        isDetail = getIntent().getBooleanExtra("isDetail", false);
        ity_Number = getIntent().getStringExtra("ity_Number");
        ity_id = getIntent().getIntExtra("ity_id", 0);
        // sao_data may be absent; pendingSao then stays null and onPageFinished dispatches
        // nothing.
        pendingSao = getIntent().getStringExtra("sao_data");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        webView = findViewById(R.id.webView);


        // 默认禁用 WebView 焦点，只有页面调用 enableScanInput 时才临时启用并请求焦点。
        webView.clearFocus();
        // Both flags are switched on again only by enableScanInput and off again by
        // releaseImeFromWebView.
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);

        // 默认始终隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Locale.toString gives forms like en_US. The prefix match maps zh_CN to 0 and en to 1.
        // For example, zh_TW matches neither and keeps the previous value, initially 0.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.toString();
        if (language.startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {
            languageIndex = 0;
        } else if (language.startsWith(Locale.ENGLISH.toString())) {
            languageIndex = 1;
        }

        initWebview();

    }

    /**
     * The bridge is added before loadUrl because WebView injects interface objects on the next
     * page load, so the page can use "mat" from its first script.
     */
    private void initWebview() {
        WebSettings webSettings = webView.getSettings();
        //和js交互
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置编码
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);//设置运行JS
        webSettings.setSupportZoom(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links the page follows are loaded in this same WebView instead of being handed
                // to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs for each finished load. pendingSao is cleared before StartSao, so the
                // launch scan is replayed once even if later pages finish.
                super.onPageFinished(view, url);
                // 页面加载完成后释放 WebView 的输入法焦点
                releaseImeFromWebView();
                // 启动时携带的扫码内容在页面就绪后再分发
                if (pendingSao != null) {
                    String s = pendingSao;
                    pendingSao = null;
                    StartSao(s);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        DisplayMetrics dm = StaticMethod.getScreenResolution(this);
        // On screens narrower than 1900 pixels the page starts at scale 71, which setInitialScale
        // reads as a percentage. Wider screens keep the WebView default.
        if (dm.widthPixels < 1900) {
            webView.setInitialScale(71);//系统页面缩小位置（正常情况下应该不用缩放，做的是适配）
        }

        webView.addJavascriptInterface(new MatchingDialog(), "mat");

        // muser_id and pd_status come from the preferences that the bridge's setuser and setpd
        // write, defaulting to "0". On a first run the query therefore ends with
        // muser_id=0&pd_status=0, and values saved by the page only take effect on the next load.
        SharedPreferences preferences = getSharedPreferences("user_id", MODE_PRIVATE);
        String user_id = preferences.getString("user_id", "0");

        SharedPreferences preferences1 = getSharedPreferences("pd_status", MODE_PRIVATE);
        String pd_status = preferences1.getString("pd_status", "0");

        webView.loadUrl("file:///android_asset/matching/Machiner.html?store_id=" + Application.getStoreId() + "&user_id=" + Application.getCurrentUserId() + "&muser_id=" + user_id + "&pd_status=" + pd_status);
    }

    /**
     * 隐藏软键盘并把焦点从 WebView 移到 DecorView，随后禁用 WebView 焦点。
     */
    private void releaseImeFromWebView() {
        if (webView == null) return;
        // Each step has its own try, so one failure does not skip the rest. The keyboard is hidden
        // both before and after focus moves to the decor view, and the WebView is made unfocusable
        // last.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
            }
        } catch (Throwable ignore) {
        }
        try {
            webView.clearFocus();
        } catch (Throwable ignore) {
        }
        try {
            Window window = getWindow();
            View decor = window == null ? null : window.getDecorView();
            if (decor != null) {
                decor.setFocusableInTouchMode(true);
                decor.requestFocus();
            }
        } catch (Throwable ignore) {
        }
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
            }
        } catch (Throwable ignore) {
        }
        try {
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
        } catch (Throwable ignore) {
        }
        // 通过反射读取 InputMethodManager 的 mServedView，仅用于调试日志
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // mServedView is a private platform field. If it is missing on the running OS version,
            // the exception is swallowed and nothing is logged.
            Field servedViewField =
                    InputMethodManager.class.getDeclaredField("mServedView");
            servedViewField.setAccessible(true);
            Object servedView = servedViewField.get(imm);
            Log.w("SCANDBG", "releaseImeFromWebView done, mServedView=" + servedView
                    + " webViewFocusable=" + (webView == null ? "null" : String.valueOf(webView.isFocusable())));
        } catch (Throwable ignore) {
        }
    }

    // 选取镜片 拍照/镜片材料  返回
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if (requestCode == 222) {
                // 镜片材料
                if (resultCode != 0) {
                    // The left object is appended before the right one when present. With LeftStr
                    // {"id":1} alone the page gets get_sp([{"id":1}]), and with both extras empty
                    // it still gets get_sp([]).
                    JSONArray jsonArray = new JSONArray();
                    if (!TextUtils.isEmpty(intent.getStringExtra("LeftStr"))) {
                        org.json.JSONObject jsonObject1 = new org.json.JSONObject(intent.getStringExtra("LeftStr"));
                        jsonArray.put(jsonObject1);
                    }
                    if (!TextUtils.isEmpty(intent.getStringExtra("RightStr"))) {
                        org.json.JSONObject jsonObject2 = new org.json.JSONObject(intent.getStringExtra("RightStr"));
                        jsonArray.put(jsonObject2);
                    }
                    // The array's toString produces JSON text, which is spliced in directly as the
                    // JavaScript argument.
                    webView.evaluateJavascript("javascript:get_sp(" + jsonArray + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            }
            if (requestCode == 999) {
                // 镜架材料
                if (resultCode != 0) {
                    JSONArray jsonArray = new JSONArray();
                    if (!TextUtils.isEmpty(intent.getStringExtra("JJStr"))) {
                        org.json.JSONObject jsonObject3 = new org.json.JSONObject(intent.getStringExtra("JJStr"));
                        jsonArray.put(jsonObject3);
                    }
                    webView.evaluateJavascript("javascript:get_sp(" + jsonArray + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // A malformed extra aborts the whole forward, so neither side's data reaches the page.
            e.printStackTrace();
        }
    }

    /**
     * Registered on the page as "mat". WebView invokes these methods on its own background thread,
     * so view and focus work is moved to the main thread through runOnUiThread or the handler.
     */
    class MatchingDialog {

        @JavascriptInterface
        public void show() {
            handler.sendEmptyMessage(1);
        }

        @JavascriptInterface
        public void jump(String jgbz_number) {
            // The argument is parsed as a JSON object and handed to jumptoCommodity.
            JSONObject jo = JSON.parseObject(jgbz_number);
            jumptoCommodity(jo);
        }

        @JavascriptInterface
        public void finishs() {
            finish();
        }

        @JavascriptInterface
        public void finishtoast() {
            // Shows the matching_baocun string resource, then closes the screen.
            BaseActivity.toast(ResourcesUtils.getString(R.string.matching_baocun));
            finish();
        }

        // 保存 user_id 到 SharedPreferences
        @JavascriptInterface
        public void setuser(String user) {
            try {
                // Expects text like {"user_id":"42"}. A missing key or bad JSON raises
                // JSONException and nothing is saved. commit writes synchronously, so the value is
                // stored before the bridge call returns.
                org.json.JSONObject ob = new org.json.JSONObject(user);
                String user_id = ob.getString("user_id");
                SharedPreferences preferences = getSharedPreferences("user_id", MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("user_id", user_id).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 保存 pd_status 到 SharedPreferences
        @JavascriptInterface
        public void setpd(String user) {
            try {
                // Same pattern as setuser, but for pd_status, which initWebview puts into the next
                // load's query string.
                org.json.JSONObject ob = new org.json.JSONObject(user);
                String pd_status = ob.getString("pd_status");
                SharedPreferences preferences = getSharedPreferences("pd_status", MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("pd_status", pd_status).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 由页面调用：在主线程释放 WebView 焦点并隐藏软键盘。
         */
        @JavascriptInterface
        public void clearScanFocus() {
            // Focus and keyboard calls must run on the main thread, not the bridge thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    releaseImeFromWebView();
                }
            });
        }

        /**
         * 由页面调用：重新启用 WebView 焦点并请求弹出软键盘。
         */
        @JavascriptInterface
        public void enableScanInput() {
            // This reverses releaseImeFromWebView: the focus flags are set first, then focus is
            // requested, then the keyboard. SHOW_IMPLICIT marks the request as not directly made
            // by the user, so the system may decline it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (webView == null) return;
                        webView.setFocusable(true);
                        webView.setFocusableInTouchMode(true);
                        webView.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT);
                        }
                        Log.w("SCANDBG", "enableScanInput done, focusable=" + webView.isFocusable());
                    } catch (Throwable ignore) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void tuisong(String number) {
            // Builds {"number": number, "type": "1", "user_id": the store's getRegister_userid}
            // and posts it under the key template_info. If a put fails, the partly filled object
            // is still sent. Both callbacks discard the outcome, so the page gets no result.
            org.json.JSONObject jo = new org.json.JSONObject();
            try {
                jo.put("number", number);
                jo.put("type", "1");
                jo.put("user_id", Application.getStore().getRegister_userid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DWNet dwNet = new DWNet();
            dwNet.loadNetPostUS("http://glassapi.example/android/push/templateGet", new IModel.AsyncCallback() {
                @Override
                public void onError(Object o) {
                }

                @Override
                public void onSuccess(Object o) {
                }
            }, "template_info", jo, 2);
        }

    }

    private static String lowerOf(String s) {
        // Locale.ROOT keeps case folding independent of the device language. Turkish rules, for
        // example, would lower "QUIT" to "quıt" and miss zl?=quit. Null becomes "", so every
        // contains check on it is false.
        return s == null ? "" : s.toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    protected void onChangeUserInfo(String jt) {
        // Only text carrying the jg? marker, in any letter case, is handled here. The zl?=
        // commands are recognised only by StartSao.
        if (jt == null) return;
        if (lowerOf(jt).contains("jg?")) {
            dispatchJgUuid(jt);
        }
    }

    /**
     * 判断扫码得到的 uuid 是否有效：
     * <ul>
     *   <li>含 `?` `'` `"` 或空白字符的视为无效；</li>
     *   <li>长度为 8 视为有效；</li>
     *   <li>其他长度时由 isOrderNumberQr 判断是否为订单号。</li>
     * </ul>
     */
    private static boolean isValidUuid(String uuid) {
        // For example, "ab12CD34" passes the character scan and has length 8, so it is valid.
        // "ab12 CD34" fails on the space before the length is checked. Any other clean length is
        // decided by isOrderNumberQr.
        if (uuid == null) return false;
        for (int i = 0; i < uuid.length(); i++) {
            char ch = uuid.charAt(i);
            if (ch == '?' || ch == '\'' || ch == '"') return false;
            if (Character.isWhitespace(ch)) return false;
        }
        int len = uuid.length();
        if (len == 8) return true;
        return isOrderNumberQr(uuid);
    }

    /**
     * 分发工序码：取 ? 之后的部分作为 uuid，校验无效时提示，有效时触发 set_ity。
     */
    private void dispatchJgUuid(String jtStr) {
        String raw;
        // Only the text after the first '?' is kept, and it is not trimmed. "JG?ab12CD34" yields
        // "ab12CD34", while "jg?ab12CD34 " fails on the trailing space. Text without '?', such as
        // an order number routed from StartSao, is trimmed and used whole. Letter case is
        // preserved.
        int idx0 = jtStr.indexOf("?");
        if (idx0 < 0) {
            raw = jtStr.trim();
        } else {
            raw = jtStr.substring(idx0 + 1);
        }
        if (!isValidUuid(raw)) {
            Toast.makeText(this, "二维码无效", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored in the field because the handler reads it only when it processes message 2.
        uuid = raw;
        handler.sendEmptyMessage(2);
    }

    public void StartSao(String jtStr) {
        // Checks run in order and the first match wins: jg? markers, then order numbers, then zl?=
        // commands. Text matching none is ignored. Matching is by substring of the lower-cased
        // text, so "XX ZL?=BSR yy" sends message 6.
        if (jtStr == null) return;
        String lower = lowerOf(jtStr);
        if (lower.contains("jg?")) {
            dispatchJgUuid(jtStr);
        } else if (isOrderNumberQr(jtStr)) {
            // 不带 jg? 前缀但识别为订单号时，同样按工序码分发
            dispatchJgUuid(jtStr);
        } else if (lower.contains("zl?=quit")) {
            // quit closes the screen directly instead of going through the handler.
            finish();
        } else if (lower.contains("zl?=qr")) {
            handler.sendEmptyMessage(3);
        } else if (lower.contains("zl?=huitui")) {
            handler.sendEmptyMessage(4);
        } else if (lower.contains("zl?=bsjj")) {
            handler.sendEmptyMessage(5);
        } else if (lower.contains("zl?=bsr")) {
            handler.sendEmptyMessage(6);
        } else if (lower.contains("zl?=bsl")) {
            handler.sendEmptyMessage(7);
        } else if (lower.contains("zl?=cptg")) {
            handler.sendEmptyMessage(8);
        } else if (lower.contains("zl?=cpbtg")) {
            handler.sendEmptyMessage(9);
        } else if (lower.contains("zl?=onoff")) {
            handler.sendEmptyMessage(10);
        }
    }

    /**
     * Override point for the object that the bridge's jump method parses.
     */
    protected void jumptoCommodity(JSONObject storeName) {

    }

    /**
     * Built during activity construction with the no-arg constructor, so it uses that thread's
     * looper, the main thread for activities, where WebView requires evaluateJavascript to run.
     * Message 2 sends set_ity({"uuid":...}). Messages 3 to 10 send sao_ma with type 5, 4, 3, 2, 1,
     * 6, 7, 8 in that order. Other codes fall through the switch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A fresh object per message, so fields from one call never carry into the next. Its
            // toString is the literal argument.
            JSONObject jo = new JSONObject();
            switch (msg.what) {
                case 2:
                    // uuid is read at handling time, not when the message was sent.
                    jo.put("uuid", uuid);
                    webView.evaluateJavascript("javascript:set_ity(" + jo + ")", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                    break;
                case 3:
                    jo.put("type", 5);
                    // For example, scanning zl?=qr sends message 3, which calls
                    // sao_ma({"type":5}).
                    webView.evaluateJavascript("javascript:sao_ma(" + jo + ")", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                    break;
                case 4:
                    jo.put("type", 4);
                    webView.evaluateJavascript("javascript:sao_ma(" + jo + ")", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                    break;
                case 5:
                    jo.put("type", 3);
                    webView.evaluateJavascript("javascript:sao_ma(" + jo + ")", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                    break;
                case 6:
                    // zl?=bsr gives message 6 and type 2, while zl?=bsl gives message 7 and type
                    // 1.
                    jo.put("type", 2);
                    webView.evaluateJavascript("javascript:sao_ma(" + jo + ")", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                    break;
                case 7:
                    jo.put("type", 1);
                    webView.evaluateJavascript("javascript:sao_ma(" + jo + ")", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                    break;
                case 8:
                    jo.put("type", 6);
                    webView.evaluateJavascript("javascript:sao_ma(" + jo + ")", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                    break;
                case 9:
                    jo.put("type", 7);
                    webView.evaluateJavascript("javascript:sao_ma(" + jo + ")", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                    break;
                case 10:
                    // zl?=onoff gives message 10 and type 8, the last entry in the mapping.
                    jo.put("type", 8);
                    webView.evaluateJavascript("javascript:sao_ma(" + jo + ")", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                    break;
            }
        }
    };


}
