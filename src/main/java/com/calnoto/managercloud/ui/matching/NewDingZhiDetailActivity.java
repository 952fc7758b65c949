/*
 * Shows a custom-order detail web page in an X5WebView and connects its JavaScript calls to native
 * network and print actions. initView prepares the window and container, then posts MSG_INIT_UI so
 * that init builds, configures and loads the web view about 10 ms later on the main thread. The
 * page calls methods on the "opt" object. Each bridge method stores any parsed JSON in a field and
 * posts a numeric message to handler, which runs setData, DeleteOrder, addInband or PrintOrder on
 * the main thread. setData fills PrintJSONArray and PrintDZJSONArray, which PrintOrder later
 * reads, so printing does nothing until a load has succeeded.
 */
package com.calnoto.managercloud.ui.matching;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制货详情
 */
public class NewDingZhiDetailActivity extends BaseCompatActivity {

    /**
     * The store and user ids are read once, when the activity object is created; init later
     * appends the language parameter before loading.
     */
    private String mUrl = "https://web.example/WebView/dingzhi/CustomPieceDetail.html?store_id=" + Application.getStoreId()+
            "&user_id=" + Application.getCurrentUserId() + "&merchant=1";

    public static final int MSG_OPEN_URL = 0;
    public static final int MSG_INIT_UI = 1;

    private ViewGroup mViewParent;
    private X5WebView mWebView;

    /**
     * Holds the "dz" array from the last successful setData response, passed to printing unchanged
     * under the same key.
     */
    protected JSONArray PrintDZJSONArray;
    /**
     * Holds the "data" rows from the last successful setData response; PrintOrder treats row 0 as
     * the order header and all rows as details.
     */
    private JSONArray PrintJSONArray;

    /**
     * Only MSG_INIT_UI is handled here; running init from a posted message defers creating the web
     * view until after initView has returned.
     */
    private Handler mTestHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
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
        getWindow()
                .setFormat(
                        PixelFormat.TRANSLUCENT);
        // The keyboard starts hidden, and the window resizes when it opens so that page inputs
        // stay visible above it.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The SDK string is parsed at runtime; any parse failure is caught, so the window flag is
        // simply not set.
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(16777216, 16777216);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mViewParent = (ViewGroup) findViewById(R.id.webView1);

        mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
    }

    @Override
    protected void onDestroy() {
        // Dropping a pending MSG_INIT_UI stops init from running on a destroyed activity; if init
        // never ran, mWebView is null and the cleanup is skipped.
        mTestHandler.removeMessages(MSG_INIT_UI);
        if (mWebView != null) {
            // The view is detached from its parent before destroy so the container no longer holds
            // a destroyed view.
            mViewParent.removeView(mWebView);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private void init() {

        // The web view is created in code rather than inflated, so it exists only once init has
        // run.
        mWebView = new X5WebView(this, null);

        mViewParent
                .addView(mWebView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.FILL_PARENT));

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        // 设置默认为可缓存
        webSetting.setAppCacheEnabled(true);

        //support localStorage
        webSetting.setDomStorageEnabled(true);

        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND); // 开启插件支持
        // The timing starts after the settings are applied, so it measures only bridge
        // registration and the start of loadUrl.
        long time = System.currentTimeMillis();

        // Registers INDENT as window.opt; results go back to the page through evaluateJavascript
        // calls to its setData, Delete and ruKu functions.
        mWebView.addJavascriptInterface(new INDENT(),"opt");
        mWebView.loadUrl(mUrl + "&zyw=" + getLanguageVersion());
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x5web_activity;
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's own history and closes the activity only when there is no
        // earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onChangeUserInfo(String s) {

    }

    /**
     * Bridge methods run on a WebView background thread, so they only store input and post to
     * handler, which makes the network and web view calls on the main thread.
     */
    class INDENT {
            @JavascriptInterface
            public void getData() {
                handler.sendEmptyMessage(1);
            }

            /**
             * 删除
             */
            @JavascriptInterface
            public void Delete(String blueproof) {
                try {
                    // If the text is not a JSON object, DeleteJsons keeps its previous value (null
                    // at first) and message 2 is still sent.
                    DeleteJsons = new JSONObject(blueproof);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(2);
            }

        @JavascriptInterface
        public void ruKu(String json) {
            try {
                // As with Delete, a parse failure leaves rukuJsons unchanged and message 3 is
                // still posted.
                rukuJsons = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(3);
        }

        /**
             * 打印件单，按键
             */
            @JavascriptInterface
            public void Print() {
                handler.sendEmptyMessage(4);
            }

            /**
             * 返回键
             */
            @JavascriptInterface
            public void finish() {
                NewDingZhiDetailActivity.this.finish();
            }
    }

    /**
     * Describes the query to the server: a header table keyed by ity_id and a detail table keyed
     * by ivtorderdetailid, linked through ity_orderid. Only a "200" response updates the fields
     * and the page.
     */
    protected void setData() {
        try {
            JSONObject apiJson = new JSONObject();
            JSONArray tabsJson = new JSONArray();

            JSONObject ivtJson = new JSONObject();//定制单
            ivtJson.put("tb", "IvtFather");//表名
            ivtJson.put("id", "ity_id");//主键
            tabsJson.put(ivtJson);

            JSONObject orderDetail = new JSONObject();//定制单详情单
            orderDetail.put("tb", "IvtOrderDetail");
            orderDetail.put("id", "ivtorderdetailid");
            orderDetail.put("fid", "ity_orderid");
            tabsJson.put(orderDetail);

            apiJson.put("array", tabsJson);
            // A non-empty ity_Number extra selects by sale number, otherwise ity_id is used; for
            // example "A1" gives "where ity_type =17 and ity_saleNum= 'A1'".
            if (!TextUtils.isEmpty(getIntent().getStringExtra("ity_Number"))) {
                apiJson.put("where", "where " + "ity_type =17 and ity_saleNum= " + sqlLiteral(getIntent().getStringExtra("ity_Number")));
            } else {
                apiJson.put("where", "where " + "ity_type =17 and " + "ity_id= " + sqlLiteral(getIntent().getStringExtra("ity_id")));
            }
            apiJson.put("limit", "");
            apiJson.put("store_id", Application.getStoreId());
            apiJson.put("select", " tb_ivtfather.* , tb_ivtorderdetail.* ");

            new DWNet(this).loadNetPostUS("http://api.example/android/getList.action", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(object.toString());
                        // Any other code, and every onError, leaves the fields and the page
                        // unchanged.
                        if (jsonObject.getString("code").equals("200")) {
                            try {
                                PrintJSONArray = jsonObject.getJSONArray("data");
                                // If "dz" is missing, getJSONArray throws after PrintJSONArray has
                                // already been set, so the page's setData is not called.
                                PrintDZJSONArray = jsonObject.getJSONArray("dz");
                                // The array's toString yields a JSON literal, which is embedded
                                // directly as the argument of the page's setData call.
                                mWebView.evaluateJavascript("javascript:setData(" + PrintJSONArray + ")", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {

                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object object) {

                }
            }, apiJson, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null becomes an empty literal. Backslashes are doubled first, then single quotes: O'Neil
     * becomes 'O''Neil' and a\b becomes 'a\\b'.
     */
    private static String sqlLiteral(String value) {
        String text = value == null ? "" : value;
        return "'" + text.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    private JSONObject DeleteJsons;

    /**
     * Sends the JSON the page passed to Delete and hands the parsed response back to the page's
     * Delete function.
     */
    protected void DeleteOrder() {
            /**
             * 删除定制单
             */
            new DWNet().loadNetPostUS("http://api.example/android/apiBuild.do?", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    try {
                        // A response that is not a JSON object throws here, so the page is not
                        // called.
                        mWebView.evaluateJavascript("javascript:Delete("+new JSONObject(responseObj.toString())+")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(Object responseObj) {

                }
            }, DeleteJsons, 2);

    }
    private JSONObject rukuJsons;

    /**
     * Sends the JSON the page passed to ruKu to the save endpoint and returns the parsed response
     * to the page's ruKu function.
     */
    protected void addInband() {
            new DWNet().loadNetPostUS("http://api.example/android/saveByGoodsinfo3.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    try {
                        mWebView.evaluateJavascript("javascript:ruKu(" + new JSONObject(responseObj.toString()) + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object responseObj) {

                }
            }, rukuJsons, 2);

    }

    /**
     * Builds the print payload: "ivtfather" is row 0, "detail" is a copy of all rows including row
     * 0, and "dz" is the stored array.
     */
    protected void PrintOrder() {
        try {
            JSONArray mPrintJSONArray = PrintJSONArray;
            if (mPrintJSONArray == null) {
                return;
            }
            JSONObject PrintJSONObject = new JSONObject();
            JSONArray PrintJSONArray = new JSONArray();
            // An empty data array throws here; the exception is caught below and nothing is
            // printed.
            JSONObject IvtFatherJSONObject = mPrintJSONArray.getJSONObject(0);
            for (int i = 0; i < mPrintJSONArray.length(); i++) {
                PrintJSONArray.put(mPrintJSONArray.get(i));
            }
            PrintJSONObject.put("ivtfather", IvtFatherJSONObject);
            PrintJSONObject.put("detail", PrintJSONArray);
            PrintJSONObject.put("dz", PrintDZJSONArray);
            // IvtFatherJSONObject is the same object as row 0 inside PrintJSONArray, so these
            // fields also appear in that row and remain for later prints.
            IvtFatherJSONObject.put("targetStore", IvtFatherJSONObject.getString("ity_glassesNum"));
            IvtFatherJSONObject.put("targetStoreRemark", "");

            new PrintAllOrder().printOutBandDanModel(PrintJSONObject, 17, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object responseObj) {

                        try {
                            // On success, passes the print output, the order title and a link
                            // built from ity_uuid to the application's receipt dispatcher.
                            Application.dispatchHotReceipt(responseObj.toString(), ResourcesUtils.getString(R.string._dingZhiDan_),
                                    "http://api.example/dz?" + IvtFatherJSONObject.getString("ity_uuid"), 1);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                }

                @Override
                public void onFail(Object responseObj) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the main thread, so every bridge request runs there. Codes 1 to 4 match getData,
     * Delete, ruKu and Print in that order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setData();
                    break;
                case 2:
                    DeleteOrder();
                    break;
                case 3:
                    addInband();
                    break;
                    case 4:
                        PrintOrder();
                        break;
            }
        }
    };

}
