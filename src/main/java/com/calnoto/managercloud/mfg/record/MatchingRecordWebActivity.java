/*
 * Hosts a bundled HTML page in a WebView for browsing processing-order records, and gives that
 * page a JavaScript bridge named jgrec. initView sets up the WebView, registers the bridge and
 * loads the asset page with the store id, user id, store name and an optional view value in the
 * query. When the page asks for the record list, the bridge sends the request JSON through
 * postJson on a worker thread. It then moves back to the main thread through the shared
 * main-looper handler, where callbackJs passes the raw response to the one allowed page callback.
 * The other bridge calls open the native detail screen, close the activity or show a toast.
 */
package com.calnoto.managercloud.mfg.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.calnoto.database.sqlbean.View_pad_store;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 加工单记录本地页（{@code file:///android_asset/matching/JgRecord.html}）：WebView + {@code @JavascriptInterface}。
 *
 * <p>页面调 {@code jgrec.recordList(reqJson, "__onRecordList")}，本 Activity 在线程里
 * POST {@code /wechat/JiagongOrder/recordList}，结果通过
 * {@code evaluateJavascript("javascript:__onRecordList(<raw JSON>)")} 回给页面。
 */
public class MatchingRecordWebActivity extends BaseCompatActivity {

    /**
     * Endpoint for the record-list POST; postJson treats any reply outside 2xx as a failure.
     */
    private static final String URL_RECORD_LIST =
            "https://api.example/wechat/JiagongOrder/recordList";
    /**
     * Milliseconds, used as both the connect timeout and the read timeout in postJson.
     */
    private static final int TIMEOUT_MS = 10000;
    /** JS ↔ Native 回调名白名单。 */
    private static final String CALLBACK_RECORD_LIST = "__onRecordList";

    /**
     * Tied to the main looper because WebView calls bridge methods off the UI thread, so finish,
     * toasts and evaluateJavascript are posted here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null if the layout has no R.id.webView; onDestroy and callbackJs check for that.
     */
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.webview_activity;
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        webView = findViewById(R.id.webView);
        // The page cannot run without the WebView, so the activity shows a message and closes.
        if (webView == null) {
            Toast.makeText(this, "页面初始化失败，请返回重试", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        WebSettings s = webView.getSettings();
        // JavaScript and DOM storage must be on for the asset page to run its scripts and call
        // jgrec.
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);
        s.setAllowFileAccess(true);
        s.setAllowContentAccess(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // Page scripts reach JsBridge as the global jgrec; onDestroy removes it under the same
        // name.
        webView.addJavascriptInterface(new JsBridge(), "jgrec");

        // Any error while reading the flag or turning on debugging is ignored, so it cannot stop
        // the page from loading.
        try {
            // 仅 debug 构建开启 WebView 远程调试
            if ((getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } catch (Throwable ignore) {
        }

        // 通过 query 注入当前门店 / 用户上下文。
        String storeId = String.valueOf(Application.getStoreId());
        String userId = String.valueOf(Application.getCurrentUserId());
        String storeName = currentStoreName();
        StringBuilder url = new StringBuilder("file:///android_asset/matching/JgRecord.html");
        // Store and user ids go in unchanged, but the store name is URL-encoded because it may
        // hold spaces or non-ASCII text; for example store 12, user 3 and name "A B" give
        // ?store_id=12&user_id=3&store_name=A+B.
        url.append("?store_id=").append(storeId)
                .append("&user_id=").append(userId)
                .append("&store_name=").append(encode(storeName));
        // scm_view：从单据列表进入时带上，只透传 source / target 两个值。
        String scmView = getIntent().getStringExtra("scm_view");
        // A missing extra is null, which both equals checks reject, so the view parameter is left
        // out.
        if ("source".equals(scmView) || "target".equals(scmView)) {
            url.append("&view=").append(scmView);
        }
        webView.loadUrl(url.toString());
    }

    /** 当前门店名称，取不到时返回空串。 */
    private String currentStoreName() {
        // Catching Throwable makes an exception from Application.getStore also give an empty name,
        // so initView does not stop.
        try {
            View_pad_store store = Application.getStore();
            if (store == null) {
                return "";
            }
            String n = store.getStore_name();
            return n == null ? "" : n;
        } catch (Throwable ignore) {
            return "";
        }
    }

    /**
     * Returns an empty string for null input or an encoding failure, so the query always gets a
     * non-null value.
     */
    private static String encode(String v) {
        if (v == null) {
            return "";
        }
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (Exception ignore) {
            return "";
        }
    }

    @Override
    protected void onDestroy() {
        // The bridge and clients are detached before the superclass teardown, so the page can no
        // longer reach jgrec while the activity is being destroyed.
        if (webView != null) {
            webView.removeJavascriptInterface("jgrec");
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * 父类要求实现。本页面内不处理扫描事件。
     */
    @Override
    protected void onChangeUserInfo(String s) {
        Log.d("JG_RECORD", "scan ignored on record page");
    }

    // ---------- JS 注入 ----------

    public class JsBridge {

        /**
         * 拉加工单记录列表。
         *
         * <p>callbackName 必须是白名单 __onRecordList，避免 evaluateJavascript 被注入成任意 JS。
         */
        @JavascriptInterface
        public void recordList(final String reqJson, final String callbackName) {
            // A rejected call is only logged, and the page never gets a callback for it.
            if (!CALLBACK_RECORD_LIST.equals(callbackName)) {
                Log.w("JG_RECORD", "illegal callbackName: " + callbackName);
                return;
            }
            // A null or blank request becomes an empty JSON object, so postJson always sends a
            // JSON body.
            final String body = (reqJson == null || reqJson.trim().isEmpty()) ? "{}" : reqJson;
            // Each call starts its own thread, and calls are not merged, so every request gets its
            // own callback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String rsp = postJson(URL_RECORD_LIST, body, "JG_RECORD_LIST");
                    // The result is posted to the main looper because evaluateJavascript has to
                    // run on the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callbackJs(rsp, callbackName);
                        }
                    });
                }
            }, "jg-record-list").start();
        }

        /**
         * 点行查详情：跳原生 {@link MatchingRecordDetailActivity}，
         * 传 id + uuid，以 {@code isDetail=true} 打开。
         */
        @JavascriptInterface
        public void openDetail(String orderId, String uuid) {
            try {
                Intent it = new Intent(MatchingRecordWebActivity.this, MatchingRecordDetailActivity.class);
                // A missing or non-numeric orderId leaves oid at 0 and does not fail; " 42 "
                // parses to 42 after trim, while "abc" or null sends 0.
                int oid = 0;
                try {
                    oid = Integer.parseInt(String.valueOf(orderId).trim());
                } catch (Throwable ignore) {
                }
                it.putExtra("ity_id", oid);
                // The number extra is always empty; only the id and uuid identify the order on the
                // detail screen.
                it.putExtra("ity_Number", "");
                it.putExtra("isDetail", true);
                it.putExtra("ity_uuid", uuid == null ? "" : uuid);
                startActivity(it);
            } catch (Throwable t) {
                Log.w("JG_RECORD", "openDetail failed: " + t);
                Toast.makeText(MatchingRecordWebActivity.this, "打开详情失败", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void goBack() {
            // finish is posted to the main thread because bridge methods are not called on it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void toast(final String msg) {
            // Null or empty messages are dropped before anything is posted.
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MatchingRecordWebActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void callbackJs(String payload, String callbackName) {
        // The callback name is checked again here, so no other function name can end up in the
        // evaluated script.
        if (webView == null || !CALLBACK_RECORD_LIST.equals(callbackName)) {
            Log.w("JG_RECORD", "illegal callbackName or webView gone: " + callbackName);
            return;
        }
        // postJson returns null on every failure, and this fixed error object (code 500, empty
        // data, total 0) replaces it, so the page callback always gets a JSON object.
        String body = (payload == null || payload.trim().isEmpty())
                ? "{\"code\":\"500\",\"msg\":\"查询服务暂不可用，请重试\",\"data\":[],\"total\":0}"
                : payload;
        // The payload goes in unquoted and is read as a JavaScript literal; for example
        // {"code":"200"} becomes javascript:__onRecordList({"code":"200"}).
        String js = "javascript:" + callbackName + "(" + body + ")";
        webView.evaluateJavascript(js, null);
    }

    /** 阻塞型 POST；body 已是完整 JSON 字符串（utf-8）。HTTP 2xx 返回 raw payload，其他返 null。 */
    private static String postJson(String urlStr, String body, String tag) {
        HttpURLConnection conn = null;
        try {
            byte[] bytes = body.getBytes("utf-8");
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Each request carries the current store id in a header, read from Application when
            // the request is sent.
            conn.setRequestProperty("X-Login-Store-Id", String.valueOf(Application.getStoreId()));
            // Content-Length is the UTF-8 byte count, which is larger than the character count
            // when the JSON holds non-ASCII text.
            conn.setFixedLengthStreamingMode(bytes.length);

            OutputStream os = conn.getOutputStream();
            try {
                os.write(bytes);
                os.flush();
            } finally {
                os.close();
            }

            // Any status outside 200–299, such as 404 or 500, returns null, and callbackJs turns
            // that into its fallback error object.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.w(tag, "HTTP " + code);
                // 异常返回的也读 err 流方便排查
                InputStream err = conn.getErrorStream();
                if (err != null) {
                    Log.w(tag, "err body=" + readAll(err));
                }
                return null;
            }
            return readAll(conn.getInputStream());
        } catch (Throwable t) {
            Log.w(tag, "post failed: " + t);
            return null;
        } finally {
            // The connection is released on every path, whether the call succeeded or failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads in 4 KB chunks into one buffer and decodes it as UTF-8 only at the end, so multi-byte
     * characters split across chunks still decode correctly. Returns null on a read error and
     * always closes the stream.
     */
    private static String readAll(InputStream in) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), "utf-8");
        } catch (Throwable t) {
            return null;
        } finally {
            try {
                in.close();
            } catch (Throwable ignore) {
            }
        }
    }
}
