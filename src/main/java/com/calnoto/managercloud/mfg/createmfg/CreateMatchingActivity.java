/*
 * Hosts a local HTML page for creating processing orders in a WebView and links it to native code
 * in both directions. The page calls methods on the bridge object registered as "opt". Work that
 * touches views is sent through the shared Handler to the main thread. HTTP calls run on their own
 * worker threads, and their results go back to the page by evaluating guarded window callback
 * functions. Scanned goods codes are resolved natively (short links are expanded first), looked
 * up, checked for stock status and pushed back to the page, while goods picked in
 * SaleSelectGoodsActivity come back through onActivityResult as get_sp calls.
 */
package com.calnoto.managercloud.mfg.createmfg;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnoto.database.sqlbean.View_pad_store;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.GlobalConsts;
import com.calnoto.managercloud.mfg.record.MatchRecordBean;
import com.calnoto.managercloud.mfg.record.MatchRecordContract;
import com.calnoto.managercloud.mfg.record.MatchRecordModel;
import com.calnoto.managercloud.mfg.record.MatchRecordPresenter;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.MatchingOptDialog;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 新建加工单页面：加载 H5 页面 newProcessingSheet。
 */
public class CreateMatchingActivity extends BaseMVPCompatActivity<MatchRecordContract.IMatchRecordPresenter, MatchRecordContract.IMatchRecordModel> implements MatchRecordContract.IMatchRecordView {
    private static final String TAG = "CreateMatchingActivity";
    private static final String JGKH_LOG_TAG = "JGKH_H5";
    /**
     * Used as both the connect and the read timeout by all four direct HTTP bridge calls
     * (customers, link, fee config, save), so each phase of a request may wait up to 8 seconds on
     * its worker thread.
     */
    private static final int JIAGONG_CUSTOMERS_TIMEOUT_MS = 8000;
    private static final String JIAGONG_CUSTOMERS_URL = "http://api.example/wechat/JiagongOrder/customersByStore";
    private static final String JIAGONG_FEE_CONFIG_URL = "http://api.example/wechat/JiagongFeeConfig/query";
    private static final String JIAGONG_LINK_CUSTOMER_URL = "http://api.example/wechat/JiagongOrder/linkIvtCustomer";
    private static final String JIAGONG_ORDER_SAVE_URL = "http://api.example/wechat/JiagongOrder/save";
    /**
     * Set in initView: 0 for a simplified Chinese locale, 1 for English, and any other locale
     * keeps the field default of 0; it is sent to the page as the zyw query parameter.
     */
    private int language;
    private MatchingOptDialog dialog;
    private WebView webView;
    /**
     * Serialized "opt" object from the most recent jump request, forwarded to the goods picker as
     * the optometry extra.
     */
    private String optometryStr;

    /**
     * Message codes handled by the handler below; bridge methods are invoked on a WebView
     * background thread, so anything that touches the dialog or finishes the page is routed
     * through these messages instead.
     */
    private static final int MSG_SHOW_OPT_DIALOG = 1;
    private static final int MSG_PRINT_MATCHING = 3;
    private static final int MSG_PRINT_MATCHING_NEW = 13;
    private static final int MSG_CLEAR_SELECTION = 272;
    private static final int MSG_FINISH_FOR_DINGZHI = 29512;
    /**
     * Request codes for the goods picker: statuses "1", "2" and "3" use the first, every other
     * status uses the second, and onActivityResult reads different extras for each.
     */
    private static final int REQUEST_SELECT_GOODS_QZJ = 222;
    private static final int REQUEST_SELECT_GOODS_OTHER = 999;

    /**
     * Written by the print and printJgNew bridge methods just before they send their message and
     * read when the message runs, so a second print call arriving before the first is handled
     * makes both messages print the newer id.
     */
    private int ityId;
    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity (the
     * main thread) and every case below runs on the UI thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_OPT_DIALOG:
                    if (dialog != null) {
                        dialog.showOptDialog();
                    }
                    break;
                case MSG_PRINT_MATCHING:
                    printMatchingOrder(ityId);
                    break;
                case MSG_PRINT_MATCHING_NEW:
                    printMatchingOrderNew(ityId);
                    break;
                case MSG_CLEAR_SELECTION:
                    if (dialog != null) {
                        dialog.clearSelection();
                    }
                    break;
                case MSG_FINISH_FOR_DINGZHI:
                    // 负库存转定制单：关闭当前新建加工单页
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    private boolean scanNextIsLeft = false;


    class MatchingDialog {
        @JavascriptInterface
        public void show() {
            handler.sendEmptyMessage(MSG_SHOW_OPT_DIALOG);
        }

        /**
         * The parsed object must carry "opt", "status" and "store_id", which jumptoCommodity reads
         * to open the goods picker.
         */
        @JavascriptInterface
        public void jump(String str) {
            JSONObject jsStr = JSON.parseObject(str);
            jumptoCommodity(jsStr);
        }

        /**
         * A missing ity_id is stored as 0, which printMatchingOrder treats as a signal to skip
         * printing rather than request id 0.
         */
        @JavascriptInterface
        public void print(String str) {
            JSONObject jsStr = JSON.parseObject(str);
            ityId = jsStr.getInteger("ity_id") == null ? 0 : jsStr.getInteger("ity_id");
            handler.sendEmptyMessage(MSG_PRINT_MATCHING);
        }

        @JavascriptInterface
        public void printJgNew(String str) {
            JSONObject jsStr = JSON.parseObject(str);
            ityId = jsStr.getInteger("ity_id") == null ? 0 : jsStr.getInteger("ity_id");
            handler.sendEmptyMessage(MSG_PRINT_MATCHING_NEW);
        }

        /**
         * Closes the page without the saved toast that finishtoast shows.
         */
        @JavascriptInterface
        public void finishs() {
            finish();
        }

        @JavascriptInterface
        public void clearDialogSelection() {
            handler.sendEmptyMessage(MSG_CLEAR_SELECTION);
        }

        @JavascriptInterface
        public void finishtoast() {
            BaseActivity.toast(ResourcesUtils.getString(R.string.matching_baocun));
            finish();
        }

        /**
         * The local ity_id is only logged; it shadows the field, so the id kept for printing is
         * left unchanged.
         */
        @JavascriptInterface
        public void showDingzhi(String str) {
            JSONObject jsStr = JSON.parseObject(str);
            Integer ityId = jsStr.getInteger("ity_id");
            Log.d(TAG, "负库存转定制单，关闭新建页: ity_id=" + ityId);
            handler.sendEmptyMessage(MSG_FINISH_FOR_DINGZHI);
        }

        /**
         * Posts {number, type "1", user_id} to the template push endpoint through DWNet; success
         * is ignored and failure only logged, and if building the JSON throws, the request is
         * still sent with whatever fields were already set.
         */
        @JavascriptInterface
        public void tuisong(String number) {
            org.json.JSONObject postObj = new org.json.JSONObject();
            try {
                postObj.put("number", number);
                postObj.put("type", "1");
                postObj.put("user_id", Application.getStore().getRegister_userid());
            } catch (JSONException e) {
                Log.e(TAG, "构造微信推送参数失败", e);
            }
            new DWNet().loadNetPostUS("http://api.example/android/push/templateGet", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(java.lang.Object result) {
                }

                @Override
                public void onError(java.lang.Object error) {
                    Log.w(TAG, "微信模板消息推送失败: " + error);
                }
            }, "template_info", postObj, 2);
        }

        /**
         * Normalizes the store id, posts {"storeId": sid} on a worker thread, and reads the body
         * only for a 2xx status; non-2xx codes and exceptions leave the body null. For example,
         * storeId "undefined" with current store 12 posts {"storeId":"12"}, and a 500 reply
         * reaches the page as onJiagongCustomers(null).
         */
        @JavascriptInterface
        public void loadJiagongCustomers(String storeId) {
            final String sid = resolveCustomerStoreId(storeId);
            Log.d(TAG, "loadJiagongCustomers storeId=" + sid);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    String body = null;
                    try {
                        org.json.JSONObject payload = new org.json.JSONObject();
                        payload.put("storeId", sid);

                        java.net.URL url = new java.net.URL(JIAGONG_CUSTOMERS_URL);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        conn.setConnectTimeout(JIAGONG_CUSTOMERS_TIMEOUT_MS);
                        conn.setReadTimeout(JIAGONG_CUSTOMERS_TIMEOUT_MS);
                        conn.setDoOutput(true);
                        OutputStream os = conn.getOutputStream();
                        os.write(payload.toString().getBytes("UTF-8"));

                        int code = conn.getResponseCode();
                        if (code >= 200 && code < 300) {
                            body = readStream(conn.getInputStream());
                        } else {
                            Log.w(TAG, "加工客户接口 HTTP " + code);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "加工客户接口请求失败: " + e);
                    } finally {
                        // Disconnecting in finally releases the connection on the success,
                        // error-status and exception paths alike.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    // The result is copied into a final local so the Runnable can capture it, and
                    // handler.post moves delivery to the main thread, where WebView calls must
                    // happen.
                    final String result = body;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callbackJiagongCustomers(result);
                        }
                    });
                }
            }, "jgkh-customers").start();
        }

        @JavascriptInterface
        public void linkIvtCustomer(String payload) {
            // 日志只打 ityId，不打整串 payload。
            final int jgkhLogIty = ityIdOf(payload);
            // An empty payload is replaced by "{}" so the server always receives a JSON body; a
            // non-empty payload is forwarded unchanged.
            final String body = TextUtils.isEmpty(payload) ? "{}" : payload;
            Log.d(TAG, "linkIvtCustomer ityId=" + jgkhLogIty);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    boolean ok = false;
                    try {
                        java.net.URL url = new java.net.URL(JIAGONG_LINK_CUSTOMER_URL);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        conn.setConnectTimeout(JIAGONG_CUSTOMERS_TIMEOUT_MS);
                        conn.setReadTimeout(JIAGONG_CUSTOMERS_TIMEOUT_MS);
                        conn.setDoOutput(true);
                        OutputStream os = conn.getOutputStream();
                        os.write(body.getBytes("UTF-8"));

                        int code = conn.getResponseCode();
                        // Only the status code counts here; the response body is never read, and
                        // an exception leaves ok false, so the page gets 1 only for a 2xx reply
                        // and 0 for everything else.
                        ok = code >= 200 && code < 300;
                        if (!ok) {
                            Log.w(TAG, "linkIvtCustomer HTTP " + code
                                    + " ityId=" + jgkhLogIty);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "linkIvtCustomer 失败 ityId=" + jgkhLogIty
                                + " " + e.getClass().getSimpleName() + ": " + e.getMessage());
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    final boolean okFinal = ok;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callbackLinkIvtCustomer(okFinal);
                        }
                    });
                }
            }, "jgkh-link-customer").start();
        }

        /**
         * 查询加工费用配置 JiagongFeeConfig/query：POST {storeId}，结果回传 H5。
         */
        @JavascriptInterface
        public void jiagongFeeConfig(String storeId) {
            // Same request and delivery pattern as loadJiagongCustomers, posting to the fee-config
            // endpoint; a missing or failed response is handed to the page as
            // onJiagongFeeConfig(null).
            final String sid = resolveCustomerStoreId(storeId);
            Log.d(TAG, "jiagongFeeConfig storeId=" + sid);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    String body = null;
                    try {
                        org.json.JSONObject payload = new org.json.JSONObject();
                        payload.put("storeId", sid);

                        java.net.URL url = new java.net.URL(JIAGONG_FEE_CONFIG_URL);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        conn.setConnectTimeout(JIAGONG_CUSTOMERS_TIMEOUT_MS);
                        conn.setReadTimeout(JIAGONG_CUSTOMERS_TIMEOUT_MS);
                        conn.setDoOutput(true);
                        OutputStream os = conn.getOutputStream();
                        os.write(payload.toString().getBytes("UTF-8"));

                        int code = conn.getResponseCode();
                        if (code >= 200 && code < 300) {
                            body = readStream(conn.getInputStream());
                        } else {
                            Log.w(TAG, "加工费用配置接口 HTTP " + code);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "加工费用配置接口请求失败: " + e);
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    final String result = body;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callbackJiagongFeeConfig(result);
                        }
                    });
                }
            }, "jgkh-fee-config").start();
        }

        /**
         * 新建加工单 POST /JiagongOrder/save：直接转发 H5 拼好的 payload。
         */
        @JavascriptInterface
        public void jiagongOrderSave(String payload) {
            // Empty input becomes "{}"; a 2xx body is passed on to onJiagongOrderSave, while any
            // other status or an exception passes null.
            final String body = TextUtils.isEmpty(payload) ? "{}" : payload;
            Log.d(TAG, "jiagongOrderSave payload=" + body);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    String resp = null;
                    try {
                        java.net.URL url = new java.net.URL(JIAGONG_ORDER_SAVE_URL);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        conn.setConnectTimeout(JIAGONG_CUSTOMERS_TIMEOUT_MS);
                        conn.setReadTimeout(JIAGONG_CUSTOMERS_TIMEOUT_MS);
                        conn.setDoOutput(true);
                        OutputStream os = conn.getOutputStream();
                        os.write(body.getBytes("UTF-8"));

                        int code = conn.getResponseCode();
                        if (code >= 200 && code < 300) {
                            resp = readStream(conn.getInputStream());
                        } else {
                            Log.w(TAG, "创建加工单接口 HTTP " + code);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "创建加工单接口请求失败: " + e);
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    final String result = resp;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callbackJiagongOrderSave(result);
                        }
                    });
                }
            }, "jgkh-order-save").start();
        }
    }


    /**
     * The WebView is destroyed and the field nulled before super.onDestroy; worker threads that
     * finish later find the field null in the callback helpers and drop their results instead of
     * calling into a destroyed view.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Sets the language, creates the optometry dialog, and then sets up the WebView. The dialog's
     * success callback inserts the fastjson object's JSON text straight into get_op(...), so the
     * page receives it as an object literal rather than a string.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        webView = findViewById(R.id.webView);
        Locale locale = getResources().getConfiguration().locale;
        // Matching by prefix lets region or script variants count: "zh_CN_#Hans" matches zh_CN,
        // and "en_US" or "en_GB" match "en".
        if (locale.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {
            language = 0;
        } else if (locale.toString().startsWith(Locale.ENGLISH.toString())) {
            language = 1;
        }
        dialog = new MatchingOptDialog(this, new MatchingOptDialog.CheckSuccess() {
            @Override
            public void success(JSONObject optometryStr) {
                webView.evaluateJavascript("javascript:get_op(" + optometryStr + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        initWebview();
    }

    private void initWebview() {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        // Every navigation is loaded inside this same WebView, and returning true stops the system
        // from handing the URL to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String msg, JsResult result) {
                return super.onJsAlert(view, url, msg, result);
            }

            // Page console output goes to logcat under the JGKH_H5 tag with its source and line;
            // returning true marks the message as handled.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage != null) {
                    Log.d(JGKH_LOG_TAG, consoleMessage.message() + " @" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
                }
                return true;
            }
        });
        // The bridge is registered before loadUrl so that the first page load already sees
        // window.opt.
        webView.addJavascriptInterface(new MatchingDialog(), "opt");

        // Screens narrower than 1900 pixels start at an initial scale of 71 percent; wider screens
        // keep the WebView's default scaling.
        if (StaticMethod.getScreenResolution(this).widthPixels < 1900) {
            webView.setInitialScale(71);
        }

        // Example: store 12 with no zd_id, user 5 and an English locale load
        // "...newProcessingSheet.html?store_id=12&user_id=5&zyw=1&zd_id=12".
        String url = "file:///android_asset/setting/newProcessingSheet.html"
                + "?store_id=" + Application.getStoreId()
                + "&user_id=" + Application.getCurrentUserId()
                + "&zyw=" + language
                + "&zd_id=" + resolveZdId();
        Log.d(TAG, "loadUrl: " + url);
        webView.loadUrl(url);
    }

    /**
     * zd_id：取当前店铺的 zd_id，为空时回退到店铺 id，仍为空时为 0。
     */
    private static String resolveZdId() {
        // A missing store record and a store record without zd_id both take the store-id fallback.
        View_pad_store store = Application.getStore();
        Integer zdId = store == null ? null : store.getZd_id();
        if (zdId == null) {
            zdId = Application.getStoreId();
        }
        return String.valueOf(zdId == null ? 0 : zdId);
    }

    /** storeId 为空、"null" 或 "undefined" 时取当前店铺 id。 */
    private static String resolveCustomerStoreId(String storeId) {
        // The text is trimmed and compared without regard to case, so " NULL " also falls back; if
        // there is no current store id either, an empty string is returned and sent as the
        // storeId.
        String sid = storeId == null ? "" : storeId.trim();
        if (sid.isEmpty() || "null".equalsIgnoreCase(sid) || "undefined".equalsIgnoreCase(sid)) {
            Integer stored = Application.getStoreId();
            sid = stored != null ? String.valueOf(stored) : "";
        }
        return sid;
    }

    /**
     * Collects the whole stream in 4 KB chunks and decodes it once as UTF-8, so multibyte
     * characters split across chunk boundaries stay intact. The stream is always closed, close
     * errors are swallowed, and a null stream yields null.
     */
    private static String readStream(InputStream in) throws Exception {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            try {
                in.close();
            } catch (Exception ignore) {
            }
        }
    }

    // 把非 ASCII 字符转成 Unicode 转义，其余字符原样保留。
    private static String escapeNonAscii(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 32);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 0x7F) {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Parses the body as a JSON object, reserializes it, quotes it as a JavaScript string literal
     * and escapes it, then calls JSON.parse on that string in the page. For example, body
     * {"a":"x"} becomes window.onJiagongCustomers(JSON.parse("{\"a\":\"x\"}")). A JSON array body
     * or a body that fails to parse is passed as null, the same as a failed request.
     */
    private void callbackJiagongCustomers(String body) {
        // WebView 已释放时丢弃回调。
        if (webView == null) {
            Log.w(TAG, "WebView 已释放，丢弃加工客户查询结果");
            return;
        }
        String payload = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                org.json.JSONObject obj = new org.json.JSONObject(body);
                payload = escapeNonAscii(org.json.JSONObject.quote(obj.toString()));
            } catch (Exception e) {
                Log.w(TAG, "加工客户接口返回体不是 JSON 对象，按失败回调", e);
            }
        }
        String script;
        // The leading "window.onJiagongCustomers &&" check means a page that never defined the
        // handler does nothing instead of throwing a script error.
        if (payload == null) {
            script = "window.onJiagongCustomers && window.onJiagongCustomers(null)";
        } else {
            script = "window.onJiagongCustomers && window.onJiagongCustomers(JSON.parse(" + payload + "))";
        }
        // evaluateJavascript is only available from API 19, so older systems run the same script
        // as a javascript: URL.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    /**
     * 客户关联回写结果回传 H5（1 成功，0 失败）；WebView 已释放时丢弃。
     */
    private void callbackLinkIvtCustomer(boolean ok) {
        if (webView == null) {
            Log.w(TAG, "WebView 已释放，丢弃客户关联回写回调");
            return;
        }
        // The result is encoded as 1 or 0 rather than true or false, and the page callback is
        // guarded the same way as the other callbacks.
        String script = "window.onLinkIvtCustomer && window.onLinkIvtCustomer(" + (ok ? 1 : 0) + ")";
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    /**
     * 把 body 当成一段 JSON 交给 H5 的 window.{@code callbackName}；
     * body 为空或不是 JSON 对象时传 null。
     */
    private void callbackRawJson(String body, String callbackName) {
        // Generic form of callbackJiagongCustomers, shared by the fee-config and order-save
        // results. callbackName is pasted into the script verbatim, so it must be a plain global
        // function name.
        if (webView == null) {
            Log.w(TAG, "WebView 已释放，丢弃 " + callbackName + " 回调");
            return;
        }
        String payload = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                org.json.JSONObject obj = new org.json.JSONObject(body);
                payload = escapeNonAscii(org.json.JSONObject.quote(obj.toString()));
            } catch (Exception e) {
                Log.w(TAG, callbackName + " 接口返回体不是 JSON 对象，按失败回调", e);
            }
        }
        String script;
        if (payload == null) {
            script = "window." + callbackName + " && window." + callbackName + "(null)";
        } else {
            script = "window." + callbackName + " && window." + callbackName + "(JSON.parse(" + payload + "))";
        }
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    /** 加工费用配置回传 H5。 */
    private void callbackJiagongFeeConfig(String body) {
        callbackRawJson(body, "onJiagongFeeConfig");
    }

    /** 新建加工单保存结果回传 H5。 */
    private void callbackJiagongOrderSave(String body) {
        callbackRawJson(body, "onJiagongOrderSave");
    }

    /** 从 payload JSON 里抽 ityId，仅用于"关联"日志打标，解析失败按 0 处理。 */
    private static int ityIdOf(String payload) {
        // Reads the camel-case key "ityId", unlike the "ity_id" that the print bridges read.
        // optInt also turns a numeric string such as "12" into 12, and returns 0 for a missing key
        // or a non-numeric value.
        if (TextUtils.isEmpty(payload)) {
            return 0;
        }
        try {
            org.json.JSONObject obj = new org.json.JSONObject(payload);
            return obj.optInt("ityId", 0);
        } catch (Exception ignore) {
            return 0;
        }
    }

    /**
     * An id of 0 means the page sent no ity_id. On success the response must contain "msg" and
     * "ity_uuid": a missing one throws inside getString and ends in the network-error toast.
     * "ity_Number" is optional and defaults to "". The ity_uuid is appended to a fixed link
     * prefix, and the link is handed with the title to Application.setDaSampleCodeActivity.
     */
    private void printMatchingOrder(int ity_id) {
        if (ity_id == 0) {
            Log.w(TAG, "print 桥接收到的 ity_id 为 0，跳过打印");
            return;
        }
        MatchRecordBean info = new MatchRecordBean();
        info.setIty_id(ity_id);
        MatchRecordModel.newInstance().printMatchMsgModel(info, new CommonCallback<java.lang.Object>() {
            @Override
            public void onSuccess(java.lang.Object obj) {
                try {
                    org.json.JSONObject callbackObj = new org.json.JSONObject(obj.toString());
                    String title = ResourcesUtils.getString(R.string.stringno150);
                    Application.setDaSampleCodeActivity(callbackObj.getString("msg"), "", title, "http://api.example/jg?" + callbackObj.getString("ity_uuid"), callbackObj.optString("ity_Number", ""));
                } catch (JSONException e) {
                    Log.e(TAG, "加工单打印内容解析失败", e);
                    BaseActivity.toast(ResourcesUtils.getString(R.string.wangLuoCuoWu));
                }
            }

            @Override
            public void onFail(java.lang.Object obj) {
                Log.e(TAG, "取加工单打印内容失败: " + obj);
                BaseActivity.toast(ResourcesUtils.getString(R.string.wangLuoCuoWu));
            }
        });
    }

    /**
     * 新建加工单打印：走 printJgNew。
     */
    private void printMatchingOrderNew(int ity_id) {
        // Same flow and response fields as printMatchingOrder; only the model request, printJgNew,
        // differs.
        if (ity_id == 0) {
            Log.w(TAG, "printJgNew 桥接收到的 ity_id 为 0，跳过打印");
            return;
        }
        MatchRecordBean info = new MatchRecordBean();
        info.setIty_id(ity_id);
        MatchRecordModel.newInstance().printJgNew(info, new CommonCallback<java.lang.Object>() {
            @Override
            public void onSuccess(java.lang.Object obj) {
                try {
                    org.json.JSONObject callbackObj = new org.json.JSONObject(obj.toString());
                    String title = ResourcesUtils.getString(R.string.stringno150);
                    Application.setDaSampleCodeActivity(callbackObj.getString("msg"), "", title, "http://api.example/jg?" + callbackObj.getString("ity_uuid"), callbackObj.optString("ity_Number", ""));
                } catch (JSONException e) {
                    Log.e(TAG, "新建加工单打印内容解析失败", e);
                    BaseActivity.toast(ResourcesUtils.getString(R.string.wangLuoCuoWu));
                }
            }

            @Override
            public void onFail(java.lang.Object obj) {
                Log.e(TAG, "取新建加工单打印内容失败: " + obj);
                BaseActivity.toast(ResourcesUtils.getString(R.string.wangLuoCuoWu));
            }
        });
    }

    /**
     * Null data returns early, and resultCode 0 (RESULT_CANCELED) is ignored, so the page is only
     * called after a real selection. One JSONException, from any malformed extra, aborts the whole
     * delivery, and no get_sp call is made.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            Log.w(TAG, "onActivityResult data 为空, requestCode=" + requestCode);
            return;
        }
        try {
            // LeftStr is always appended before RightStr, so the array holds 0 to 2 goods. For
            // example, only RightStr set gives get_sp([{right}]), and an empty array is still sent
            // when neither extra is present.
            if (requestCode == REQUEST_SELECT_GOODS_QZJ && resultCode != 0) {
                JSONArray sp = new JSONArray();
                if (!TextUtils.isEmpty(data.getStringExtra("LeftStr"))) {
                    sp.put(new org.json.JSONObject(data.getStringExtra("LeftStr")));
                }
                if (!TextUtils.isEmpty(data.getStringExtra("RightStr"))) {
                    sp.put(new org.json.JSONObject(data.getStringExtra("RightStr")));
                }
                Log.d(JGKH_LOG_TAG, "回传 get_sp [QZJ/" + requestCode + "] 条数=" + sp.length()
                        + " LeftStr.len=" + lenOf(data.getStringExtra("LeftStr"))
                        + " RightStr.len=" + lenOf(data.getStringExtra("RightStr"))
                        + " payload=" + sp);
                webView.evaluateJavascript("javascript:get_sp(" + sp + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
            // The other goods types return a single JJStr extra, which gives an array of 0 or 1
            // entries.
            if (requestCode == REQUEST_SELECT_GOODS_OTHER && resultCode != 0) {
                JSONArray sp = new JSONArray();
                if (!TextUtils.isEmpty(data.getStringExtra("JJStr"))) {
                    sp.put(new org.json.JSONObject(data.getStringExtra("JJStr")));
                }
                Log.d(JGKH_LOG_TAG, "回传 get_sp [OTHER/" + requestCode + "] 条数=" + sp.length()
                        + " JJStr.len=" + lenOf(data.getStringExtra("JJStr"))
                        + " payload=" + sp);
                webView.evaluateJavascript("javascript:get_sp(" + sp + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        } catch (JSONException e) {
            Log.e(TAG, "回传选商品结果给 H5 失败", e);
        }
    }

    // 字符串长度，null 时为 -1。
    private static int lenOf(String s) {
        // Returning -1 lets the log lines tell a missing extra apart from an empty one, which has
        // length 0.
        return s == null ? -1 : s.length();
    }

    /**
     * Statuses "1", "2" and "3" open the picker with type 1 and request code 222; any other
     * status, for example "4", opens it with type 2 and code 999, and its result is read from
     * JJStr. This method is called directly from the jump bridge method.
     */
    protected void jumptoCommodity(JSONObject object) {
        optometryStr = object.getJSONObject("opt").toString();
        String status = object.getString("status");
        Intent intent = new Intent(CreateMatchingActivity.this, SaleSelectGoodsActivity.class);
        intent.putExtra("matching", true);
        if (status.equals("1") || status.equals("2") || status.equals("3")) {
            intent.putExtra("type", 1);
        } else {
            intent.putExtra("type", 2);
        }
        intent.putExtra("status", status);
        intent.putExtra("store_id", object.getInteger("store_id"));
        intent.putExtra("optometry", optometryStr);
        if (status.equals("1") || status.equals("2") || status.equals("3")) {
            startActivityForResult(intent, REQUEST_SELECT_GOODS_QZJ);
        } else {
            startActivityForResult(intent, REQUEST_SELECT_GOODS_OTHER);
        }
    }

    /**
     * The presenter is a fresh MatchRecordPresenter from its factory; this page makes its own
     * print requests through MatchRecordModel.
     */
    @Override
    public BasePresenter initPresenter() {
        return MatchRecordPresenter.newInstance();
    }

    /**
     * Scan-to-order lookups from the base class are ignored on this page and only logged.
     */
    @Override
    public void getOrderBySao(String code, String name) {
        Log.d(TAG, "新建加工单页面忽略扫码结果: " + code);
    }

    @Override
    protected void onChangeUserInfo(String scanStr) {
        Log.d(TAG, "新建加工单页面忽略扫码 URL: " + scanStr);
    }

    /**
     * Null or blank scans are dropped. Trimmed text that passes isGoodsQr is resolved here, and
     * everything else goes to the base handler already trimmed.
     */
    @Override
    protected void SetDealScanText(String scanDataStr) {
        if (scanDataStr == null) {
            return;
        }
        String trimmed = scanDataStr.trim();
        if (trimmed.isEmpty()) {
            return;
        }
        if (isGoodsQr(trimmed)) {
            Log.d(TAG, "扫码命中商品码，转 getGoos 查询: " + trimmed);
            resolveGoodsQr(trimmed);
        } else {
            super.SetDealScanText(trimmed);
        }
    }

    /**
     * 商品码判定：
     * - 路径为 /cx? 或 /cx/?
     * - 或含 yjc6.com/、不含 yjc6.com/f/，且能匹配 yjc6.com/<digits>/
     */
    private boolean isGoodsQr(String url) {
        // The path test comes first. Both the host-containment check and the digit-segment pattern
        // ignore case, and a short link under the /f/ path is rejected even when it would match
        // the pattern.
        String path = GlobalConsts.qrPathOf(url);
        if ("/cx?".equals(path) || "/cx/?".equals(path)) {
            return true;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        if (lower.contains("yjc6.com/") && !lower.contains("yjc6.com/f/")) {
            return Pattern.compile("yjc6\\.com/\\d+/", Pattern.CASE_INSENSITIVE).matcher(url).find();
        }
        return false;
    }

    /**
     * Links on the short-link host are expanded by the link-detail service first, and its "data"
     * field becomes the address to look up. The early return keeps the raw short link from being
     * queried directly, and any other goods code goes straight to queryGoodsByQr.
     */
    private void resolveGoodsQr(final String url) {
        String lower = url.toLowerCase(Locale.ROOT);
        if (lower.contains("yjc6.com/")) {
            // yjc6 短链先展开，再按展开后的地址查商品。
            try {
                org.json.JSONObject params = new org.json.JSONObject();
                params.put("url", url.replace("https://", "http://"));
                new DWNet().loadNetPostUS("http://api.example/android/findLinkDetail.do", new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(java.lang.Object result) {
                        try {
                            org.json.JSONObject resp = new org.json.JSONObject(String.valueOf(result));
                            String rCode = resp.optString("code");
                            String data = resp.optString("data");
                            // Only a code of "200" or "1" with a non-empty data value counts as
                            // expanded; every other case ends in a toast.
                            if (("200".equals(rCode) || "1".equals(rCode)) && !TextUtils.isEmpty(data)) {
                                Log.d(JGKH_LOG_TAG, "短链展开: " + url + " -> " + data);
                                queryGoodsByQr(data);
                            } else {
                                Log.w(JGKH_LOG_TAG, "短链展开失败 code=" + rCode + " resp=" + result);
                                toastOnUi("短链解析失败，请用商品原二维码");
                            }
                        } catch (Exception e) {
                            Log.w(JGKH_LOG_TAG, "短链展开解析异常", e);
                            toastOnUi("短链解析失败，请用商品原二维码");
                        }
                    }

                    @Override
                    public void onError(java.lang.Object error) {
                        Log.w(JGKH_LOG_TAG, "短链展开请求失败: " + error);
                        toastOnUi("网络错误，短链无法解析");
                    }
                }, params, "FindLinkDetail");
            } catch (Exception e) {
                Log.w(JGKH_LOG_TAG, "短链展开构造请求失败", e);
                toastOnUi("短链解析失败，请用商品原二维码");
            }
            return;
        }
        queryGoodsByQr(url);
    }

    /**
     * 查商品 /android/findbysm.do，入参 {store_id, unicode}；
     * unicode 取 url 末尾第 33 位起的 13 个字符。
     */
    private void queryGoodsByQr(String url) {
        // Fewer than 33 characters cannot hold the 13-character code window, so the scan is
        // rejected before any request is made.
        if (url == null || url.length() < 33) {
            toastOnUi("二维码内容不完整，请扫商品原二维码");
            return;
        }
        // Takes the 13 characters that end 20 characters before the end of the text. For example,
        // a 60-character address gives substring(27, 40), and a 33-character one gives its first
        // 13 characters.
        final String unicode = url.substring(url.length() - 33, url.length() - 20);
        Log.d(JGKH_LOG_TAG, "扫码查商品 unicode=" + unicode + " url=" + url);
        try {
            org.json.JSONObject params = new org.json.JSONObject();
            params.put("store_id", Application.getStoreId());
            params.put("unicode", unicode);
            new DWNet().loadNetPostUS("http://api.example/android/findbysm.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(java.lang.Object result) {
                    try {
                        org.json.JSONObject respones = new org.json.JSONObject(String.valueOf(result));
                        String code = respones.optString("code");
                        Log.d(JGKH_LOG_TAG, "getGoos code=" + code + " resp=" + result);
                        // Codes "200" and "201" both count as found, and only the first item of
                        // data is used; "202" means the goods are off the shelf, "400" asks the
                        // user to retry, and any other code reads as not found.
                        if ("200".equals(code) || "201".equals(code)) {
                            JSONArray lists = respones.optJSONArray("data");
                            if (lists == null || lists.length() == 0) {
                                toastOnUi("未查到该商品");
                                return;
                            }
                            org.json.JSONObject goods = lists.getJSONObject(0);
                            if (!isGoodsUsable(goods)) {
                                toastOnUi("该商品已出库，不能重复加入加工单");
                                return;
                            }
                            deliverScannedGoods(goods, unicode);
                        } else if ("202".equals(code)) {
                            toastOnUi("该商品已下架");
                        } else if ("400".equals(code)) {
                            toastOnUi("网络出错，请重试");
                        } else {
                            toastOnUi("未查到该商品");
                        }
                    } catch (Exception e) {
                        Log.w(JGKH_LOG_TAG, "getGoos 响应解析失败", e);
                        toastOnUi("扫码查商品失败");
                    }
                }

                @Override
                public void onError(java.lang.Object error) {
                    Log.w(JGKH_LOG_TAG, "getGoos 请求失败: " + error);
                    toastOnUi("网络错误，请重试");
                }
            }, params, "Searchdanju");
        } catch (Exception e) {
            Log.w(JGKH_LOG_TAG, "构造 getGoos 请求失败", e);
            toastOnUi("扫码查商品失败");
        }
    }

    /**
     * wyminfo.number_status=="4" 时可用；unicodestates 属于当前店铺且 status=="0" 时不可用；
     * 其余情况及解析异常均按可用处理。
     */
    private boolean isGoodsUsable(org.json.JSONObject goods) {
        try {
            org.json.JSONObject wyminInfo = goods.optJSONObject("wyminfo");
            // number_status "4" makes the goods usable before the store check runs, so it
            // overrides an unusable unicodestates.
            if (wyminInfo != null && "4".equals(wyminInfo.optString("number_status"))) {
                return true;
            }
            org.json.JSONObject unicodeState = goods.optJSONObject("unicodestates");
            // Store ids are compared as strings. For example, with current store 12, unicodestates
            // {store_id:"12", status:"0"} is unusable, the same status under store "7" is usable,
            // and an entry without store_id is always usable.
            if (unicodeState != null && unicodeState.has("store_id")) {
                if (!String.valueOf(Application.getStoreId()).equals(unicodeState.optString("store_id"))) {
                    return true;
                }
                return !"0".equals(unicodeState.optString("status"));
            }
            return true;
        } catch (Exception e) {
            Log.w(JGKH_LOG_TAG, "出库状态校验异常，按可用处理", e);
            return true;
        }
    }

    /**
     * 把扫到的商品以数组形式回传 H5 的 window.onScanGoods([...])。
     */
    private void deliverScannedGoods(org.json.JSONObject goods, String unicode) {
        // Adds the looked-up code as "unicodes", wraps the goods in a one-element array and calls
        // window.onScanGoods. Each step of the script has its own try block, so an error thrown by
        // the page handler still lets the blur run.
        if (webView == null) {
            Log.w(JGKH_LOG_TAG, "webView 已释放，丢弃扫码商品");
            return;
        }
        try {
            goods.put("unicodes", unicode);
            org.json.JSONArray payload = new org.json.JSONArray();
            payload.put(goods);
            // 回传后让页面当前焦点元素失焦。
            final String js = "javascript:(function(){try{window.onScanGoods&&window.onScanGoods(" + payload + ");}catch(e){}try{document.activeElement&&document.activeElement.blur&&document.activeElement.blur();}catch(e){}})()";
            Log.d(JGKH_LOG_TAG, "回传扫码商品 payload=" + payload);
            // This is reached from a network callback, so the WebView work is moved to the UI
            // thread; clearing the view's focus first keeps the scanned text from landing in a
            // focused input.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 先释放 WebView 的 View 焦点。
                    try {
                        webView.clearFocus();
                    } catch (Exception ignore) {
                    }
                    if (Build.VERSION.SDK_INT >= 19) {
                        webView.evaluateJavascript(js, null);
                    } else {
                        webView.loadUrl(js);
                    }
                }
            });
        } catch (Exception e) {
            Log.w(JGKH_LOG_TAG, "扫码商品回传 H5 失败", e);
            toastOnUi("扫码回填失败");
        }
    }

    /**
     * runOnUiThread runs the toast at once when already on the UI thread and otherwise posts it,
     * so network callbacks can call this from any thread.
     */
    private void toastOnUi(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.toast(msg);
            }
        });
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    /**
     * These presenter-view callbacks do nothing on this page; its data arrives through the WebView
     * bridge instead.
     */
    @Override
    public void showFriend(String info) {

    }

    @Override
    public void showMatchRecord(String info) {

    }

    @Override
    public void startPrintLabel(java.lang.Object obj) {

    }

    @Override
    public void showmatchingOrder(java.lang.Object obj) {

    }


    /**
     * The layout must contain a WebView with id webView, which initView looks up before anything
     * else uses it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.webview_activity;
    }
}
