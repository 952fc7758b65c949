/*
 * Hosts a web view that loads the page passed in the "mUrl" extra, with JavaScript and DOM storage
 * turned on so the page can run. The page can close this screen through the opt bridge. Back steps
 * through the web history before it leaves. The view is built in code and added to the layout's
 * webView1 container, and onDestroy takes it out again and destroys it.
 */
package com.calnoto.managercloud.ui.baoxiao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud5_0_2.R;
import com.tencent.smtt.sdk.WebSettings;
import com.x5utils.X5WebView;

/**
 * 报销单详情：加载报销页（ExpensesActivity）经 opt.getUrl 传来的详情页地址（extra "mUrl"）。
 */
public class ExpensesDetilActivity extends BaseCompatActivity {

    private X5WebView mWebView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        ViewGroup mViewParent = (ViewGroup) findViewById(R.id.webView1);
        mWebView = new X5WebView(this, null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // Page scripts call opt.finish(), which is the one method INDENT exposes, to close this
        // activity.
        mWebView.addJavascriptInterface(new INDENT(), "opt");
        String url = getIntent().getStringExtra("mUrl");
        // With a missing or empty URL, nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }

    class INDENT {
        @JavascriptInterface
        public void finish() {
            ExpensesDetilActivity.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous web page first and closes the screen only when there is no
        // history left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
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
    protected void onChangeUserInfo(String content) {
    }
}
