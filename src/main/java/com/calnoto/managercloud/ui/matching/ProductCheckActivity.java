/*
 * Shows a product acceptance web page in a standard WebView and returns the page's result to the
 * calling screen. initData builds the URL from the store id, the user id and two intent extras.
 * initWebview, called from initView, enables JavaScript, keeps links inside the view, registers
 * the "opt" bridge and loads that URL, so mUrl must be set by then. When the page calls checkIsOk,
 * its string goes back as the "isOk" extra with result code 2457 and the activity closes.
 */
package com.calnoto.managercloud.ui.matching;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;

/**
 * 产品验收
 */
public class ProductCheckActivity extends BaseCompatActivity {
    private WebView webView;
    private String mUrl;
    private String itySaleNumber;
    private String tel;

    @Override
    protected void initData() {
        super.initData();
        itySaleNumber = getIntent().getStringExtra("ity_saleNum");
        tel = getIntent().getStringExtra("tel");
        // Only the intent extras are encoded; for example "A 1" becomes "A%201" and a missing
        // extra gives an empty value.
        mUrl = "https://web.example/WebView/setting/AcceptanceJG.html?"
                + "store_id=" + Application.getStoreId()
                + "&user_id=" + Application.getCurrentUserId()
                + "&ity_saleNum=" + encodeParam(itySaleNumber)
                + "&tel=" + encodeParam(tel);
    }

    /**
     * Uri.encode percent-encodes reserved characters; null becomes an empty string so the
     * parameter is still present.
     */
    private static String encodeParam(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webView);
        initWebview();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    private void initWebview() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        //允许执行window.open()方法
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        // 设置WebViewClient 和 WebChromeClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same view, and returning true keeps the system from
                // opening another app for it.
                view.loadUrl(url); //在当前WebView中加载跳转的网页，
                // 返回true表示由应用接管
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // 注册供网页JS调用的接口，网页中以 opt 关键字调用
        webView.addJavascriptInterface(new CheckOut(), "opt");
        // 加载地址
        webView.loadUrl(mUrl);
    }

    @Override
    protected void onChangeUserInfo(String s) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    class CheckOut {
        /**
         * 关闭页面
         */
        @JavascriptInterface
        public void finish() {
            ProductCheckActivity.this.finish();
        }

        /**
         * 完成产品验收
         * @param string
         */
        @JavascriptInterface
        public void checkIsOk(String string){
            // The page's string is passed back unchanged, and the activity closes right after the
            // result is set.
            Intent intent = new Intent();
            intent.putExtra("isOk", string);
            ProductCheckActivity.this.setResult(2457, intent);
            ProductCheckActivity.this.finish();

        }

    }

}
