/*
 * Hosts an X5WebView page for entering a custom (dingzhi) order, then saves, prints and returns
 * it. initView sets window flags and delays init by 10 ms; init adds the web view, exposes INDENT
 * as "opt" and loads the page. The page asks for its starting data through getData, which passes
 * the JsonStr extra to setData, and submits its form through SaveData. Both calls pass through
 * handler onto the main thread. Saving is a chain: SaveCustom stores the form and reads the new
 * ity_id, getOrderDz loads the order rows and dz items, and PrintOrder dispatches the receipt,
 * then finishes with result 22936.
 */
package com.calnoto.managercloud.ui.matching;

import android.content.Intent;
import android.graphics.PixelFormat;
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

public class NewDingZhiActivity extends BaseCompatActivity {

    /**
     * Null until the delayed init runs, which is why onDestroy and onBackPressed check it first.
     */
    private X5WebView mWebView;
    private ViewGroup mViewParent;
    /**
     * Built when the activity object is created, from the store and user current at that moment;
     * the language flag is added at load time.
     */
    private String mUrl = "https://web.example/WebView/dingzhi/CustomPiece.html?store_id=" + Application.getStoreId() +
            "&user_id=" + Application.getCurrentUserId();

    public static final int MSG_OPEN_URL = 0;
    public static final int MSG_INIT_UI = 1;
    /**
     * Only MSG_INIT_UI triggers init; any other message is just passed to the default handling.
     */
    private Handler mTestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INIT_UI) {
                init();
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Rows from the order query's "data"; PrintOrder uses the first row as the header and every
     * row as a detail line.
     */
    private JSONArray PrintJSONArray;
    /**
     * The "dz" array from the same query, printed as the custom items.
     */
    private JSONArray PrintDZJSONArray;
    /**
     * Id of the order that SaveCustom just created, used in the where clause of getOrderDz.
     */
    private int ity_id;
    /**
     * The page's form JSON from SaveData, posted as-is by SaveCustom.
     */
    private JSONObject jsons;

    @Override
    protected void initView(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            // Build.VERSION.SDK is a string; if it does not parse as a number, the exception is
            // caught and hardware acceleration is left off.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mViewParent = (ViewGroup) findViewById(R.id.webView1);

        // Building the web view is deferred to a message 10 ms later instead of running inside
        // initView.
        mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
    }

    private void init() {
        // The web view is created in code and added to fill the webView1 container.
        mWebView = new X5WebView(this, null);

        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WebSettings webSetting = mWebView.getSettings();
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
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir mode 0 is MODE_PRIVATE, so the cache, database and geolocation data live in
        // private app directories.
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The logged time covers only adding the bridge and starting loadUrl, not the page load
        // itself.
        long time = System.currentTimeMillis();


        mWebView.addJavascriptInterface(new INDENT(), "opt");
        mWebView.loadUrl(mUrl + "&zyw=" + getLanguageVersion());

        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // createInstance has to run before getInstance can return the manager that syncs cookies.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Back moves through the page's own history first and closes the screen only when there is
     * nothing to go back to.
     */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * These methods run on a WebView background thread; getData and SaveData post to handler
     * rather than touching the view here.
     */
    class INDENT {
        @JavascriptInterface
        public void getData() {
            handler.sendEmptyMessage(1);
        }

        @JavascriptInterface
        public void SaveData(String json) {
            // Form text that is not valid JSON is dropped, so nothing is saved.
            try {
                jsons = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            handler.sendEmptyMessage(2);
        }

        /**
         * This method's name hides the activity's finish, so the call must be qualified to close
         * the screen.
         */
        @JavascriptInterface
        public void finish() {
            NewDingZhiActivity.this.finish();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // JsonStr must be the text of a JSON array; if it fails to parse, setData
                        // is never called.
                        mWebView.evaluateJavascript("javascript:setData(" + new JSONArray(getIntent().getStringExtra("JsonStr")) + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    SaveCustom();
                    break;
            }
        }
    };

    /**
     * Only code 200 moves on: ity_id is read from the first data row and getOrderDz is started.
     * Other codes are ignored, and a network error shows a toast.
     */
    protected void SaveCustom() {
        DWNet client = new DWNet();
        client.loadNetPostUS("http://api.example/android/saveOut.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject responseJsonObject = new JSONObject(object.toString());
                    if (responseJsonObject.getString("code").equals("200")) {
                        JSONArray ordersArray = responseJsonObject.getJSONArray("data");
                        JSONObject orderObject = ordersArray.getJSONObject(0);
                        ity_id = orderObject.getInt("ity_id");
                        getOrderDz();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
            }
        }, jsons, 2);
    }

    /**
     * Asks for the header table IvtFather keyed by ity_id, joined with detail table
     * IvtOrderDetail, where each detail row's ity_orderid links it to its header. With ity_id 57
     * the filter is "where ity_id =57".
     */
    protected void getOrderDz() {
        try {
            // 入参
            JSONObject requestBodyJsonObject = new JSONObject();
            JSONArray arrayArr = new JSONArray();
            // 主表
            JSONObject arrayObj = new JSONObject();
            arrayObj.put("tb", "IvtFather");
            arrayObj.put("id", "ity_id");
            arrayArr.put(arrayObj);
            // 明细表
            JSONObject arrayObj1 = new JSONObject();
            arrayObj1.put("tb", "IvtOrderDetail");
            arrayObj1.put("id", "ivtorderdetailid");
            arrayObj1.put("fid", "ity_orderid");
            arrayArr.put(arrayObj1);

            requestBodyJsonObject.put("array", arrayArr);
            requestBodyJsonObject.put("where", "where ity_id =" + ity_id);
            requestBodyJsonObject.put("limit", "");
            requestBodyJsonObject.put("store_id", Application.getStoreId());
            requestBodyJsonObject.put("select", " tb_ivtfather.* , tb_ivtorderdetail.* ");

            DWNet client = new DWNet(this);
            client.loadNetPostUS("http://api.example/android/getList.action", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        JSONObject responseJsonObject = new JSONObject(object.toString());
                        if (responseJsonObject.getString("code").equals("200")) {
                            try {
                                // Both "data" and "dz" must be present; if either is missing, the
                                // exception is logged and nothing is printed.
                                PrintJSONArray = responseJsonObject.getJSONArray("data");
                                PrintDZJSONArray = responseJsonObject.getJSONArray("dz");
                                PrintOrder();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object error) {

                }
            }, requestBodyJsonObject, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty data array throws at getJSONObject(0) and is only logged. targetStore and
     * targetStoreRemark are added after the header is placed in object1, but org.json keeps a
     * reference to the same object, so the printed header still includes them.
     */
    protected void PrintOrder() {
        try {
            final JSONArray array = PrintJSONArray;
            JSONObject object1 = new JSONObject();
            JSONArray jsonall = new JSONArray();
            final JSONObject object = array.getJSONObject(0);
            for (int l = 0; l < array.length(); l++) {
                jsonall.put(array.get(l));
            }
            object1.put("ivtfather", object);
            object1.put("detail", jsonall);//打印商品
            object1.put("dz", PrintDZJSONArray);//打印订制
            object.put("targetStore", object.getString("ity_glassesNum"));
            object.put("targetStoreRemark", "");
            PrintAllOrder print = new PrintAllOrder();
            print.printOutBandDanModel(object1, 17, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        // The receipt link is built from the header's ity_uuid; if that key is
                        // missing, only the dispatch is skipped, and the screen still returns
                        // success.
                        Application.dispatchHotReceipt(result.toString(), ResourcesUtils.getString(R.string._dingZhiDan_),
                                "http://api.example/dz?" + object.getString("ity_uuid"), 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent myIntent = new Intent();
                    myIntent.putExtra("success", true);
                    // The caller receives success=true with result code 22936; onFail leaves the
                    // screen open and reports nothing.
                    NewDingZhiActivity.this.setResult(22936, myIntent);
                    NewDingZhiActivity.this.finish();
                }

                @Override
                public void onFail(Object msg) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
    protected void onChangeUserInfo(String smsg) {

    }

}
