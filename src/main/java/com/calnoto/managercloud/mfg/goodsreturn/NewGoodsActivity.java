/*
 * Shows a goods-return selection web page in an X5 web view and saves what the page submits.
 * initView posts a delayed message so that init builds the web view, registers the "opt" bridge
 * and loads the page, while initview sets the language index first. When the page calls show, the
 * parsed data is stored in jsons and a message to handler starts SaveIndent on the activity's
 * thread. On a "200" save reply, SaveIndent returns the reply to the page, sends a push notice,
 * prints the slip and closes the activity.
 */
package com.calnoto.managercloud.mfg.goodsreturn;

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
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;
import com.x5utils.X5WebView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGoodsActivity extends BaseCompatActivity {

    private X5WebView mWebView;
    private ViewGroup mViewParent;

    /**
     * Built when the activity object is created, so the store, user and zd_id values are read at
     * that moment; zd_id falls back to the store id when the store has none.
     */
    private String mUrl = "http://webview.example/WebView/tui/chooseGoods.html?store_id="+ Application.getStoreId()+"&user_id="+
            Application.getCurrentUserId()+"&zd_id="+(Application.getStore().getZd_id()==null?Application.getStoreId():Application.getStore().getZd_id());
    /**
     * Appended to the page URL as the zyw parameter.
     */
    private int languageIndex=0;//0中文简体 1英语
    public static final int MSG_OPEN_URL = 0;
    public static final int MSG_INIT_UI = 1;
    private JSONObject jsons;
    /**
     * Runs init on the thread that created the activity, once MSG_INIT_UI arrives.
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

    /**
     * Registered as "opt" in init, so page script calls opt.show(json) and opt.finish().
     */
    class INDENT{
        @JavascriptInterface
        public void show(String params){
            try {
                // If parsing fails, jsons keeps whatever it held before, and the save below still
                // starts.
                jsons=new JSONObject(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Posts to handler so that SaveIndent and its web view calls run on the handler's
            // thread, not the thread that called the bridge.
            handler.sendEmptyMessage(1);
        }
        @JavascriptInterface
        public void finish() {
            NewGoodsActivity.this.finish();
        }

    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                SaveIndent();
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow()
                        .setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mViewParent = (ViewGroup) findViewById(R.id.webView1);
        // Delays web view setup by 10 ms; initview below runs synchronously first, so
        // languageIndex is already set when init builds the URL.
        mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
        initview();
    }

    // Picks the page language from the system locale
    private void initview() {
        Locale l = getResources().getConfiguration().locale;
        // Matches by prefix of the locale string, so "zh_CN" gives 0 and "en_US" gives 1; any
        // other locale keeps the default 0.
        if(l.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString())){
            languageIndex=0;
        }else if(l.toString().startsWith(Locale.ENGLISH.toString())){
            languageIndex=1;
        }

    }

    @Override
    protected void onDestroy() {
        // Drops a pending init so a web view is not built after the activity is gone.
        mTestHandler.removeMessages(MSG_INIT_UI);
        if (mWebView != null) {
            // Detaches the web view from its container before destroying it.
            mViewParent.removeView(mWebView);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private void init() {
        mWebView = new X5WebView(this, null);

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
        webSetting.setAppCacheEnabled(true);           //应用可以有缓存
        webSetting.setDomStorageEnabled(true);         //设置能够解析Dom
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        long time = System.currentTimeMillis();
        // The bridge is added before loadUrl so the page script can reach "opt" as soon as it
        // runs.
        mWebView.addJavascriptInterface(new INDENT(), "opt");
        // For example, with languageIndex 1 the URL ends in "&zyw=1".
        mWebView.loadUrl(mUrl+"&zyw="+languageIndex);

        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // Syncs the cookie store after the page load starts.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Posts the page's jsons to the save endpoint and handles the reply.
     */
    private void SaveIndent(){
        DWNet dwNet=new DWNet(this);
        dwNet.loadNetPostUS("http://api.example/android/saveOut.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject backjson=new JSONObject(data.toString());
                    JSONObject backinfo=new JSONObject();
                    // "ivtfather" is the nested object inside jsons, so the puts below also change
                    // the jsons that is later passed to the printer.
                    JSONObject child=jsons.getJSONObject("ivtfather");
                    //订单号
                    String danhao="";
                    // The order number comes from the first element of the reply's "data" array;
                    // with an empty array danhao stays "" and child keeps its own ity_Number.
                    if (backjson.getJSONArray("data").length()>0) {
                        danhao = StaticMethod.getNotEmptyKeyValue(backjson.getJSONArray("data").getJSONObject(0), "ity_Number", "");
                        child.put("ity_Number", danhao);
                    }

                    // targetStore is ity_glassesNum with single spaces turned into commas, e.g.
                    // "S1 S2 S3" gives "S1,S2,S3"; a double space gives an empty item, as in
                    // "S1,,S2".
                    if (TextUtils.isEmpty(child.optString("ity_glassesNum",""))){
                        child.put("targetStore",child.optString("ity_glassesNum",""));
                    }else {
                        if (child.optString("ity_glassesNum","").contains(" ")){
                            String s="";
                            String[] tgt=child.getString("ity_glassesNum").split("\\ ");
                            for (int i=0;i<tgt.length;i++){
                                if (i==tgt.length-1){
                                    s=s+tgt[i];
                                }else {
                                    s=s+tgt[i]+",";
                                }
                                // Written on each pass; the value after the last pass is the full
                                // comma list.
                                child.put("targetStore",s);
                            }
                        }else {
                            child.put("targetStore",child.optString("ity_glassesNum",""));
                        }
                    }
                    // Keeps the raw, space-separated value beside the converted one.
                    child.put("targetStoreRemark",child.optString("ity_glassesNum",""));
                    // Only "400" and "200" are handled; any other code does nothing.
                    if (backjson.getString("code").equals("400")) {
                        BaseActivity.toast("服务器异常");
                    } else if (backjson.getString("code").equals("200")) {
                        // Passes the whole reply object to the page's del_arr function.
                        mWebView.evaluateJavascript("javascript:del_arr(" + backjson + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                        //发送微信
                        sendTuiWeChat(danhao);
                        //打印单据
                        new PrintAllOrder().printOutBandDanModel(jsons, 4, new CommonCallback<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                int out_num = Application.getInstance().getSystemSetting().getSetting().getPrint().getOut().getNum();
                                try {
                                    Application.repeatPrint(data.toString(), "", ResourcesUtils.getString(R.string.stringno67), "http://api.example/outth?" + child.getString("ity_uuid"), 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                NewGoodsActivity.this.finish();
                            }

                            @Override
                            public void onFail(Object error) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                try {
                    // The error object is parsed as JSON and handed to del_arr as well, so the
                    // page sees failures in the same form as successes.
                    JSONObject backjson=new JSONObject(error.toString());
                    mWebView.evaluateJavascript("javascript:del_arr(" + backjson + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },jsons,2);
    }

    /**
     * Posts pad_id and the order number under the "data" key; any reply code starting with "20"
     * shows the success text, and any other code shows the failure text. A null reply shows
     * nothing.
     */
    private void sendTuiWeChat(String ityNumber) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pad_id", Application.getStore().getPad_id());
            jsonObject.put("ity_Number", ityNumber);
            DWNet dwNet = new DWNet(this);
            dwNet.loadNetPostUS("http://api.example/android/push/shenheUser", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (data != null) {
                        try {
                            JSONObject responceObject = new JSONObject(data.toString());
                            if (responceObject.getString("code").startsWith("20"))
                                BaseActivity.toast(ResourcesUtils.getString(R.string.stringno170));
                            else BaseActivity.toast(ResourcesUtils.getString(R.string.stringno171));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Object error) {

                }
            }, "data", jsonObject, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.newgoods_activity;
    }

    @Override
    public boolean iscleartop() {
        // Returns false to the base class's iscleartop check.
        return false;
    }

    @Override
    protected void onChangeUserInfo(String type) {

    }
}
