/*
 * Hosts a web page for a processing sheet and links it with native screens. initView builds a
 * MatchingOptDialog whose chosen result is passed into the page's get_op function, then
 * initWebview picks one of three pages from the intent extras. The page calls methods on the "opt"
 * bridge object from a background thread, so most of them post a message to handler, which runs on
 * the main thread and shows the dialog, prints or opens the custom-order screen. Goods picked in
 * SaleSelectGoodsActivity come back through onActivityResult and are passed to get_sp. Printing
 * fetches the sheet detail for ity_id, formats it with PrintAllOrder and dispatches it, closing
 * the screen afterwards only when isfinish is true.
 */
package com.calnoto.managercloud.ui.matching;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.MatchingOptDialog;
import com.calnoto.managercloud.util.PrintAllOrder;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class MatchingWebActivity extends BaseCompatActivity {
    private WebView webView;
    private MatchingOptDialog dialog;// 待配页面弹窗
    /**
     * Text of the "opt" object from the last jump call, forwarded to the goods screen as the
     * optometry extra.
     */
    private String OptometryStr;
    /**
     * Written by showDingzhi on the bridge thread and read by handler message 29512 on the main
     * thread; it is null when the page sent no ity_id.
     */
    private Integer Dity_id;
    /**
     * Set to false by print and true by printf; loadMatching and pingjie read it to decide whether
     * to close the screen once printing ends or fails.
     */
    public boolean isfinish;

    @Override
    protected void initView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webView);
        // The dialog's result is joined into the script as a literal argument, so its JSON text
        // becomes a JavaScript object passed to get_op.
        dialog = new MatchingOptDialog(this, new MatchingOptDialog.CheckSuccess() {
            @Override
            public void success(JSONObject result) {
                webView.evaluateJavascript("javascript:get_op(" + result + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });

        initWebview();
    }

    private void initWebview() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Every link the page follows is loaded in this same WebView, and returning true marks the
        // navigation as handled.
        webView.setWebViewClient(new WebViewClient() {
            @Override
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
        // Exposes a MatchingDialog as window.opt; the page can call only its @JavascriptInterface
        // methods.
        webView.addJavascriptInterface(new MatchingDialog(), "opt");

        // isDetail opens the bundled detail page for ity_id; otherwise a non-empty ity_Number
        // opens the remote sheet for that order, with ity_id sent as ity_saleid; with neither
        // extra a new blank sheet is opened.
        if (getIntent().getBooleanExtra("isDetail", false)) {
            webView.loadUrl("file:///android_asset/setting/jiagongDetail.html?store_id=" + Application.getStoreId() +
                    "&user_id=" + Application.getCurrentUserId() +
                    "&ity_id=" + getIntent().getIntExtra("ity_id", 0) + "&zyw=" + getLanguageVersion()
                    + "&version=" + AppUtils.getAppVersionName(this));

        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("ity_Number"))) {
            // zd_id falls back to the store id when the current store has none; with store id 8
            // and no zd_id, the URL ends in "&zd_id=8".
            String urlPath = "https://web.example/WebView/setting/newProcessingSheet.html?ity_Number=" +
                    getIntent().getStringExtra("ity_Number") + "&store_id=" + Application.getStoreId() +
                    "&user_id=" + Application.getCurrentUserId() +
                    "&ity_saleid=" + getIntent().getIntExtra("ity_id", 0) + "&zyw=" + getLanguageVersion()
                    + (Application.getStore().getZd_id() == null ? ("&zd_id=" + Application.getStoreId()) : ("&zd_id=" + Application.getStore().getZd_id()));
            Log.d("TAG", urlPath);
            getIntent().getStringExtra("ity_Number");
            Application.getStoreId();
            Application.getCurrentUserId();
            getIntent().getIntExtra("ity_id", 0);
            getLanguageVersion();
            if (Application.getStore().getZd_id() == null) {
                new StringBuilder("&zd_id=").append(Application.getStoreId());
            } else {
                new StringBuilder("&zd_id=").append(Application.getStore().getZd_id());
            }
            webView.loadUrl(urlPath);
        } else {
            String urlPath = "https://web.example/WebView/setting/newProcessingSheet.html?store_id=" + Application.getStoreId() +
                    "&user_id=" + Application.getCurrentUserId() + "&zyw=" + getLanguageVersion()
                    + (Application.getStore().getZd_id() == null ? ("&zd_id=" + Application.getStoreId()) : ("&zd_id=" + Application.getStore().getZd_id()));
            webView.loadUrl(urlPath);
        }
    }

    /**
     * Last id taken from print or printf, stays 0 until one of them runs; loadMatching sends it
     * and finishtoast returns it to the caller.
     */
    private int ity_id = 0;

    /**
     * The page calls these methods on a WebView background thread, so any call that touches views
     * or dialogs goes through handler.
     */
    class MatchingDialog {
        @JavascriptInterface
        public void show() {
            handler.sendEmptyMessage(1);
        }

        @JavascriptInterface
        public void jump(String json) {
            jumptoCommodity(JSON.parseObject(json));
        }

        @JavascriptInterface
        public void finishs() {
            MatchingWebActivity.this.finish();
        }

        @JavascriptInterface
        public void clearDialogSelection() {//清空弹窗选中项
            handler.sendEmptyMessage(272);
        }

        @JavascriptInterface
        public void showDingzhi(String json) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
            // getInteger returns null when the key is absent, and that null is what JumpToDingzhi
            // passes on.
            Dity_id = jsonObject.getInteger("ity_id");
            handler.sendEmptyMessage(29512);
        }

        @JavascriptInterface
        public void print(String json) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
            // The value is unboxed into an int, so a JSON body without ity_id throws here before
            // any message is sent.
            ity_id = jsonObject.getInteger("ity_id");
            // print and printf differ only in isfinish: print keeps the screen open after
            // printing, while printf closes it.
            handler.sendEmptyMessage(3);
            Intent myIntent = new Intent();
            myIntent.putExtra("orderItyid", String.valueOf(ity_id));
            // The result code and orderItyid reach the calling screen only once this activity
            // finishes.
            MatchingWebActivity.this.setResult(9011, myIntent);
            isfinish = false;
        }

        @JavascriptInterface
        public void printf(String json) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
            ity_id = jsonObject.getInteger("ity_id");
            handler.sendEmptyMessage(4);
            Intent myIntent = new Intent();
            myIntent.putExtra("orderItyid", String.valueOf(ity_id));
            MatchingWebActivity.this.setResult(9011, myIntent);
            isfinish = true;
        }

        @JavascriptInterface
        public void finishtoast() {
            // Shows the success toast and returns the current ity_id to the caller before closing.
            BaseActivity.toast(ResourcesUtils.getString(R.string.baoCunChengGong));
            Intent myIntent = new Intent();
            myIntent.putExtra("orderItyid", String.valueOf(ity_id));
            MatchingWebActivity.this.setResult(9011, myIntent);
            finish();
        }

        @JavascriptInterface
        public void tuisong(String number) {
            // Builds the body from the page's number, a fixed type "1" and the store's registering
            // user; the request's reply is ignored either way.
            org.json.JSONObject body = new org.json.JSONObject();
            try {
                body.put("number", number);
                body.put("type", "1");
                body.put("user_id", Application.getStore().getRegister_userid());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DWNet client = new DWNet();
            client.loadNetPostUS("http://api.example/android/push/templateGet", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {

                }

                @Override
                public void onError(Object error) {

                }
            }, "template_info", body, Integer.valueOf(2));
        }
    }

    @Override
    protected void onChangeUserInfo(String smsg) {

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread; the message codes are the ones the bridge methods post.
            switch (msg.what) {
                case 1:
                    dialog.showOptDialog();
                    break;
                case 3://打印加工单
                    loadMatching();
                    break;
                // Cases 3 and 4 load the same sheet; isfinish alone decides whether the screen
                // closes afterwards.
                case 4://打印退出打印
                    loadMatching();
                    break;
                case 272://清空弹窗选中项
                    if (dialog != null) {
                        dialog.clearSelection();
                    }
                    break;
                case 29512:
                    JumpToDingzhi(Dity_id);
                    break;
            }
        }
    };

    /**
     * Both "opt" and "status" must be in the page's JSON. Status "1", "2" or "3" opens goods
     * selection as type 1 with request code 222; any other status uses type 2 and code 999. For
     * example, status "5" gives type 2, and its result is read from JJStr.
     */
    protected void jumptoCommodity(com.alibaba.fastjson.JSONObject obj) {
        OptometryStr = obj.getJSONObject("opt").toString();
        String status = obj.getString("status");
        Intent mIntent = new Intent(this, SaleSelectGoodsActivity.class);
        mIntent.putExtra("matching", true);
        if (status.equals("1") || status.equals("2") || status.equals("3")) {
            mIntent.putExtra("type", 1);
        } else {
            mIntent.putExtra("type", 2);
        }
        mIntent.putExtra("status", status);
        mIntent.putExtra("store_id", obj.getInteger("store_id"));
        mIntent.putExtra("optometry", OptometryStr);
        if (status.equals("1")) {
            startActivityForResult(mIntent, 222);
        } else if (status.equals("2")) {
            startActivityForResult(mIntent, 222);
        } else if (status.equals("3")) {
            startActivityForResult(mIntent, 222);
        } else {
            startActivityForResult(mIntent, 999);
        }
    }

    /**
     * Opens DingZhiAddActivity for the stored order id, with isMatching telling that screen it
     * came from here.
     */
    private void JumpToDingzhi(Integer Dity_id) {
        Intent intent = new Intent(this, DingZhiAddActivity.class);
        intent.putExtra("Dity_id", Dity_id);
        intent.putExtra("isMatching", true);
        jump(intent, true);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview_activity;
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A result code other than 0 (RESULT_CANCELED) is expected to carry data. The array
            // holds the left item and then the right item, skips any side that is empty, and can
            // be [].
            if (requestCode == 222 && resultCode != 0) {
                JSONArray jsonArray = new JSONArray();
                if (!TextUtils.isEmpty(data.getStringExtra("LeftStr"))) {
                    org.json.JSONObject LeftObject = new org.json.JSONObject(data.getStringExtra("LeftStr"));
                    jsonArray.put(LeftObject);
                }
                if (!TextUtils.isEmpty(data.getStringExtra("RightStr"))) {
                    org.json.JSONObject LeftObject = new org.json.JSONObject(data.getStringExtra("RightStr"));
                    jsonArray.put(LeftObject);
                }
                webView.evaluateJavascript("javascript:get_sp(" + jsonArray + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
            // Request 999 carries one item in JJStr, which is handed to the same get_sp function
            // as a one-element or empty array.
            if (requestCode == 999 && resultCode != 0) {
                JSONArray jsonArray1 = new JSONArray();
                if (!TextUtils.isEmpty(data.getStringExtra("JJStr"))) {
                    org.json.JSONObject LeftObject = new org.json.JSONObject(data.getStringExtra("JJStr"));
                    jsonArray1.put(LeftObject);
                }
                webView.evaluateJavascript("javascript:get_sp(" + jsonArray1 + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        } catch (JSONException e) {
            // A returned string that is not valid JSON ends up here, and nothing is sent to the
            // page.
            e.printStackTrace();
        }
    }

    // 加载 待配
    private void loadMatching() {
        // Posts ity_id for the sheet detail. Code 400 or a network error shows a toast and closes
        // when isfinish is true; code 200 prints the first row of data; any other code does
        // nothing.
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("ity_id", ity_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet client = new DWNet();
        client.loadNetPostUS("http://api.example/android/getJGDetail.do", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object object) {
                try {
                    org.json.JSONObject responseJsonObject = new org.json.JSONObject(object.toString());
                    if (responseJsonObject.getString("code").equals("400")) {
                        BaseActivity.toast("加工单数据获取失败，无法打印");
                        if (isfinish) {
                            finish();
                        }
                    } else if (responseJsonObject.getString("code").equals("200")) {
                        JSONArray ordersArray = responseJsonObject.getJSONArray("data");
                        // An empty data array throws here; the error is only logged, with no toast
                        // and no close.
                        org.json.JSONObject orderObject = ordersArray.getJSONObject(0);
                        pingjie(orderObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                BaseActivity.toast("加工单数据获取失败，无法打印");
                if (isfinish) {
                    finish();
                }
            }
        }, body, 2);
    }

    /**
     * PrintAllOrder formats the sheet. Its success value must be JSON with "str" (the receipt
     * text) and "uuid" (used to build the link). The order number comes from baseinfo.ity_Number
     * and stays "" when either key is missing. onFail shows a toast but does not close, even when
     * isfinish is true.
     */
    protected void pingjie(org.json.JSONObject pjjson) {
        try {
            PrintAllOrder print = new PrintAllOrder();
            print.pingjiematching(pjjson, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object object) {
                    try {

                        String ityNumber = "";
                        org.json.JSONObject jsonObject = pjjson.has("baseinfo") ? pjjson.getJSONObject("baseinfo") : null;
                        if (jsonObject != null && jsonObject.has("ity_Number")) {
                            ityNumber = jsonObject.getString("ity_Number");
                        }

                        org.json.JSONObject jsonObject1 = new org.json.JSONObject(object.toString());
                        String str = jsonObject1.getString("str");
                        String uuid = jsonObject1.getString("uuid");
                        Application.dispatchHotReceipt(str, ResourcesUtils.getString(R.string._jiaGongDan_),
                                "http://api.example/jg?" + uuid, 1, ityNumber);
                        // The screen closes only after the receipt is dispatched, so a printf call
                        // ends here on success.
                        if (isfinish) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        BaseActivity.toast("加工单打印失败：" + e.getMessage());
                    }
                }

                @Override
                public void onFail(Object msg) {

                    BaseActivity.toast("加工单数据获取失败，无法打印");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
