/*
 * Shows a goods return detail page in an embedded web view and links that page to native order
 * lookups and printing. initView reads ity_id and store_id from the intent and posts a delayed
 * message so that init builds the web view and loads the page. initview runs straight after that
 * post and sets the language flag zyw, so the flag is ready before the page URL is built. The page
 * calls the bridge object registered as "opt"; its methods post message codes to handler, which
 * fetches the order, fetches payment totals, or rebuilds the order as a reprint. A scanned code
 * arriving in onChangeUserInfo looks up an order by uuid and either opens another screen or
 * reloads the page with the new ity_id.
 */
package com.calnoto.managercloud.mfg.goodsreturn;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.outbound.NewOutBandOrderMsgActivity;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.PrintAllOrder;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;
import com.x5utils.X5WebView;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsReturnSaleActivity extends BaseCompatActivity {

    private X5WebView mWebView;
    private ViewGroup mViewParent;
    /**
     * Built once, when the activity instance is constructed. zd_id falls back to the store id when
     * the store has none, and zyw is appended later in init because it is not known yet at this
     * point.
     */
    private String mUrl = "http://web.example/WebView/tui/tuiDetail.html?store_id="
            + Application.getStoreId() + "&user_id=" + Application.getCurrentUserId() + "&zd_id=" + (Application.getStore().getZd_id() == null ? Application.getStoreId() : Application.getStore().getZd_id() );


    public static final int MSG_OPEN_URL = 0;
    public static final int MSG_INIT_UI = 1;
    public String ity_id;
    public String store_id;
    private JSONObject jsons;
    /**
     * Stays 0 unless initview sees an English locale; init and the scan reload append it to the
     * URL as the zyw query value.
     */
    private int zyw = 0;
    /**
     * Only MSG_INIT_UI is acted on here; the message is posted from initView and removed again in
     * onDestroy.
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
        ity_id = getIntent().getStringExtra("ity_id");
        store_id = getIntent().getStringExtra("store_id");
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            // Build.VERSION.SDK is a string, so a parse failure lands in the catch and only skips
            // the hardware acceleration flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mViewParent = (ViewGroup) findViewById(R.id.webView1);
        // Building the web view is deferred by 10 ms through the handler, not done inline; the
        // mViewParent lookup above must come first because init adds the view to it.
        mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
        initview();
    }

    private void initview() {//添加自适应语言
        Configuration config = getResources().getConfiguration();
        Locale locale = config.locale;
        // Compares locale strings by prefix: "zh_CN" matches the simplified Chinese case and gives
        // 0, "en_US" starts with "en" and gives 1, and "fr_FR" matches neither, so zyw keeps its
        // current value.
        if (locale.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {//中文简体
            zyw = 0;
        } else if (locale.toString().startsWith(Locale.ENGLISH.toString())) {//英文
            zyw = 1;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goodssale_activity;
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Drops a pending MSG_INIT_UI so init cannot create a web view for an activity that is
        // already being destroyed.
        mTestHandler.removeMessages(MSG_INIT_UI);
        // mWebView is still null if the delayed init never ran. The view is detached from its
        // parent before destroy, and the field is nulled so the async callbacks below can tell the
        // page is gone.
        if (mWebView != null) {
            mViewParent.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private void init() {
        mWebView = new X5WebView(this, null);

        // The web view fills the webView1 container that initView looked up.
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // JavaScript must be enabled for the page to call the "opt" bridge methods and for the
        // evaluateJavascript calls used below.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 creates or opens private app directories for the web view's app
        // cache, database and geolocation storage.
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        long time = System.currentTimeMillis();
        // The bridge is registered before loadUrl so the page loaded here can already call
        // opt.show, opt.diao and the other methods.
        mWebView.addJavascriptInterface(new INDENT(), "opt");
        mWebView.loadUrl(mUrl + "&zyw=" + zyw);
        // Logs the time spent on registering the bridge and calling loadUrl, measured from the
        // time captured just above.
        TbsLog.d("time-cost", "cost time: "
                + (System.currentTimeMillis() - time));
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

    }

    /**
     * Each bridge method except finish only posts a message code to handler, so the work runs on
     * the thread that owns handler, not on the thread that made the bridge call.
     */
    class INDENT {
        @JavascriptInterface
        public void show(String message) {
            try {
                // If message is not valid JSON, jsons keeps its previous value.
                jsons = new JSONObject(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(1);
        }

        @JavascriptInterface
        public void diao() {
            handler.sendEmptyMessage(2);
        }

        @JavascriptInterface
        public void jiesuan() {
            handler.sendEmptyMessage(3);
        }

        @JavascriptInterface
        public void chongda() {
            handler.sendEmptyMessage(4);
        }

        @JavascriptInterface
        public void finish() {
            // Finishes the activity directly instead of going through handler.
            GoodsReturnSaleActivity.this.finish();
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Codes 2, 3 and 4 come from diao, jiesuan and chongda; any other code is ignored.
            switch (msg.what) {
                case 2:
                    getIndentsale();
                    break;
                case 3:
                    getIndentsale2();
                    break;
                case 4:
                    getIndentchongda();
                    break;
            }
        }
    };

    @Override
    public void onChangeUserInfo(String msg) {
        // A scan result is used only if it contains '?'; the text after the first '?' is the
        // lookup key, so ".../jg?AB12" yields "AB12". Results that do not contain the "jg?" path
        // only show a toast.
        if (TextUtils.isEmpty(msg) || msg.indexOf("?") < 0) {
            return;
        }
        String ityIdNum = msg.substring(msg.indexOf("?") + 1);
        if (msg.contains("api.example/jg?")) {
            getMatchingRecordDetil(ityIdNum);
        } else {
            toast(ResourcesUtils.getString(R.string.goodsstock_023));
        }
    }

    //重打小票
    private void getIndentchongda() {
        // Rebuilds the order in the shape printOutBandDanModel expects: "ivtfather" holds header
        // fields copied from the first data row with empty or zero defaults, "detail" holds the
        // whole data array, and the payment and extra arrays are empty.
        new GoodsModel().getGoodssaleModel(ity_id, store_id, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject responseJson = new JSONObject(obj.toString());
                    JSONArray dataArray = responseJson.getJSONArray("data");
                    // An empty "data" array makes getJSONObject(0) throw, which ends in the catch
                    // below and shows the MD_string_5 toast.
                    final JSONObject item = dataArray.getJSONObject(0);

                    JSONObject param = new JSONObject();
                    JSONObject json = new JSONObject();
                    JSONArray arrayarray = new JSONArray();
                    JSONArray payamountarray = new JSONArray();
                    JSONArray arrayarray2 = new JSONArray();
                    // json is put into param before it is filled; org.json stores the object
                    // reference, so the fields added next still appear under "ivtfather".
                    param.put("ivtfather", json);
                    json.put("store_id", item.optString("store_id", ""));
                    json.put("ity_targetid", item.optInt("ity_targetid", 0));
                    json.put("ity_stsid", item.optString("ity_stsid", ""));
                    json.put("ity_operatPerson2", item.optString("ity_operatPerson2", ""));
                    json.put("ity_type", item.optString("ity_type", ""));
                    json.put("ity_paidPrice", item.optDouble("ity_paidPrice", 0));
                    json.put("ity_unpaidPrice", item.optDouble("ity_unpaidPrice", 0));
                    json.put("ity_logNumber", item.optString("ity_logNumber", ""));
                    json.put("ity_Number", item.optString("ity_Number", ""));
                    json.put("ity_operatPerson1", item.optString("ity_operatPerson1", ""));
                    json.put("processStatus", item.optString("processStatus", ""));
                    json.put("ity_status", item.optString("ity_status", ""));
                    json.put("ity_date", item.optString("ity_date", ""));
                    json.put("ity_operatPerson3", item.optString("ity_operatPerson3", ""));

                    json.put("ity_saleid", item.optString("ity_saleid", ""));
                    json.put("ity_source", item.optString("ity_source", ""));
                    json.put("ity_tel", item.optString("ity_tel", ""));
                    json.put("ity_address", item.optString("ity_address", ""));
                    json.put("ity_uuid", item.optString("ity_uuid", ""));
                    String string = item.optString("ity_glassesNum", "");

                    // Space-separated values are joined with commas, so "A B C" becomes "A,B,C"; a
                    // value with no space, or an empty one, is copied unchanged to all three keys.
                    if (TextUtils.isEmpty(string) || !(string.contains(" "))) {
                        json.put("ity_glassesNum", string);
                        json.put("targetStore", string);
                        json.put("targetStoreRemark", string);
                    } else {
                        String[] array = string.split("\\ ");
                        String str = "";
                        for (int j = 0; j < array.length; j++) {
                            if (j == (array.length) - 1) {
                                str += array[j];
                            } else {
                                str += array[j] + ",";
                            }
                            // These puts overwrite on each pass, so after the last element all
                            // three keys hold the full joined string.
                            json.put("ity_glassesNum", str);
                            json.put("targetStore", str);
                            json.put("targetStoreRemark", str);
                        }

                    }

                    param.put("detail", responseJson.getJSONArray("data"));
                    param.put("paymathod", arrayarray);
                    param.put("array", arrayarray2);
                    param.put("status", 1);

                    PrintAllOrder printAllOrder = new PrintAllOrder();
                    printAllOrder.printOutBandDanModel(param, 0, new CommonCallback<Object>() {
                        @Override
                        public void onSuccess(Object object) {//打印

                            int printNum = Application.getInstance().getSystemSetting().getSetting().getPrint().getOut().getNum();
                            // The reprint is tagged with a link built from the row's ity_uuid; the
                            // activity then closes only after a successful print build.
                            Application.repeatPrint(object.toString(), "", ResourcesUtils.getString(R.string.stringno67), "http://api.example/outth?" + item.optString("ity_uuid", ""), 1);

                            GoodsReturnSaleActivity.this.finish();

                        }

                        @Override
                        public void onFail(Object object) {
                            toast(String.valueOf(object));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast(ResourcesUtils.getString(R.string.MD_string_5));
                }
            }

            @Override
            public void onFail(Object object) {
                // The callback can arrive after onDestroy has nulled the view, so it returns
                // early. On failure, the error payload is passed to the page through set_ity, the
                // same call used for the order data.
                if (mWebView == null) return;
                // The payload is concatenated directly into the script, so it must already be a
                // valid JavaScript expression, such as JSON text.
                mWebView.evaluateJavascript("javascript:set_ity(" + object + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
    }

    //支付方式
    private void getIndentsale2() {
        JSONObject param = new JSONObject();
        try {
            // Sends a query that sums payM_price per payment type for the current ity_id, under
            // the "accesstoken" key with code A10. ity_id goes through sqlLiteral so it stays
            // inside the quoted literal.
            param.put("accesstoken", "SELECT *,SUM(payM_price) as p from tb_paymathod where ity_id=" + sqlLiteral(ity_id) + " GROUP BY payM_type");
            param.put("code", "A10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet dWorkNet = new DWNet(this);
        dWorkNet.loadNetPostUS("http://api.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                if (mWebView == null) return;
                // Success and error payloads both go to the page's set_price function.
                mWebView.evaluateJavascript("javascript:set_price(" + object + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }

            @Override
            public void onError(Object e) {
                if (mWebView == null) return;
                mWebView.evaluateJavascript("javascript:set_price(" + e + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        }, param, "");
    }

    //主单内容
    private void getIndentsale() {
        // Fetches the order for the current ity_id and store_id and gives the result, or the
        // failure payload, to the page's set_ity.
        new GoodsModel().getGoodssaleModel(ity_id, store_id, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (mWebView == null) return;
                mWebView.evaluateJavascript("javascript:set_ity(" + object + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }

            @Override
            public void onFail(Object object) {
                if (mWebView == null) return;
                mWebView.evaluateJavascript("javascript:set_ity(" + object + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
    }

    /**
     * A null value becomes an empty literal ''. Backslashes are doubled before quotes, so a\b
     * becomes 'a\\b' and O'Brien becomes 'O''Brien'.
     */
    private static String sqlLiteral(String value) {
        String text = value == null ? "" : value;
        return "'" + text.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * Looks up a scanned order by its uuid in tb_ivtfather, using the same A10 endpoint as
     * getIndentsale2.
     */
    private void getMatchingRecordDetil(String number) {
        JSONObject param = new JSONObject();
        try {
            // backslashes and quotes in the scanned value are escaped so it stays inside the SQL string literal
            param.put("accesstoken", "SELECT * from tb_ivtfather where ity_uuid=" + sqlLiteral(number));
            param.put("code", "A10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet dWorkNet = new DWNet(this);
        dWorkNet.loadNetPostUS("http://api.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object object) {

                try {
                    JSONObject responseJson = new JSONObject(object.toString());
                    JSONArray dataArray = responseJson.getJSONArray("data");
                    // Only the first row is used; with no rows, or when ity_type or ity_id is
                    // missing, a JSONException is thrown and the scan is silently ignored after
                    // the stack trace.
                    JSONObject item = dataArray.getJSONObject(0);
                    // Orders of type "14" open NewOutBandOrderMsgActivity and close this screen
                    // instead of reloading the page.
                    if (item.getString("ity_type").equals("14")) {
                        startActivity(NewOutBandOrderMsgActivity.class);
                        GoodsReturnSaleActivity.this.finish();
                    } else {
                        // Replacing the ity_id field means later diao, jiesuan and chongda calls
                        // from the reloaded page work on the scanned order; the URL itself does
                        // not carry ity_id.
                        ity_id = item.getString("ity_id");
                        if (!TextUtils.isEmpty(ity_id)) {
                            if (mWebView == null) return;
                            mWebView.loadUrl(mUrl + "&zyw=" + zyw);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object e) {
                toast(ResourcesUtils.getString(R.string._wangLuoChuCuo_qingChongShi_));
            }
        }, param, "");
    }
}
