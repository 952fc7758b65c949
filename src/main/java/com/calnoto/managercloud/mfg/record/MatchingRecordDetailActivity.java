/*
 * Shows a matching record as a local HTML page in a WebView and links that page to native screens.
 * initData reads the intent extras, and initView picks a language code and builds the options
 * dialog. It then calls initWebview, which loads one of two asset pages and passes store, user,
 * record id and language in the query string. The page calls back through the "opt" interface,
 * whose methods post message codes to a Handler for dialog, print, clear and close work. Scanned
 * codes become a record query through the presenter, and showMatchRecord reloads the page in
 * detail mode. Goods chosen in SaleSelectGoodsActivity return through onActivityResult and reach
 * the page by get_sp.
 */
package com.calnoto.managercloud.mfg.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.MatchingOptDialog;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchingRecordDetailActivity extends BaseMVPCompatActivity<MatchRecordContract.IMatchRecordPresenter,
        MatchRecordContract.IMatchRecordModel> implements MatchRecordContract.IMatchRecordView{
    private WebView webView;
    private MatchingOptDialog dialog;
    /**
     * Holds the text of the "opt" object most recently sent to goods selection.
     */
    private String OptometryStr;
    /**
     * Chooses the detail page over the new-sheet page; set from the intent or by a scan result.
     */
    private boolean isDetail;
    private String ity_Number;
    /**
     * Record id used in page URLs and print requests; print, showDingzhi, ReloadUrl and scan
     * results overwrite it, so handler case 3 always prints the latest value.
     */
    private int ity_id;
    /**
     * Stays 0 for simplified Chinese and for any locale that matches neither check; 1 for English;
     * sent to the page as zyw.
     */
    private int languageCode=0;
    /**
     * Static reference to the live instance, set in initView and cleared in onDestroy.
     */
    public static Context context;
    @Override
    protected void initData() {
        super.initData();
        // Absent extras give isDetail false, a null ity_Number and ity_id 0, which leads
        // initWebview to the blank new-sheet page.
        isDetail = getIntent().getBooleanExtra("isDetail", false);
        ity_Number = getIntent().getStringExtra("ity_Number");
        ity_id = getIntent().getIntExtra("ity_id", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview_activity;
    }

    @Override
    protected void initView(Bundle state) {
        context=this;
        webView = (WebView) findViewById(R.id.webView);
        Locale locale=getResources().getConfiguration().locale;
        // Compares locale strings by prefix, e.g. "zh_CN" matches the simplified Chinese tag, and
        // "en_US" starts with "en" and gives 1.
        if(locale.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString())){
            languageCode=0;
        }else if(locale.toString().startsWith(Locale.ENGLISH.toString())){
            languageCode=1;
        }
        // The chosen options object is written straight into a get_op call, its JSON text serving
        // as the JavaScript argument.
        dialog = new MatchingOptDialog(this, new MatchingOptDialog.CheckSuccess() {
            @Override
            public void success(com.alibaba.fastjson.JSONObject str) {
                webView.evaluateJavascript("javascript:get_op(" + str + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String result) {

                    }
                });
            }
        });
        initWebview();
        // Only an extra equal to exactly "true" queues print code 3, which prints the ity_id taken
        // from the intent.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("printOrder")) && getIntent().getStringExtra("printOrder").equals("true")){
            handler.sendEmptyMessage(3);
        }
    }

    private void initWebview() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8"); //设置编码格式
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Returning true after loadUrl keeps every link inside this WebView instead of handing it
        // to another app.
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
        // Registered before loadUrl so the page can reach these methods as window.opt from its
        // first script.
        webView.addJavascriptInterface(new MatchingDialog(), "opt");
        // Screens narrower than 1900 pixels start at 71 percent zoom.
        if (StaticMethod.getScreenResolution(this).widthPixels < 1900) {
            webView.setInitialScale(71);//int类型，100表示100%
        }
        // Detail page by ity_id when isDetail; otherwise the new-sheet page, carrying ity_Number
        // and ity_id as ity_saleid when a number was passed, or neither when it was not.
        if (isDetail == true) {
            webView.loadUrl("file:///android_asset/setting/jiagongDetail.html?store_id=" + Application.getStoreId() + "&user_id=" + Application.getCurrentUserId()
                    +"&ity_id="+ity_id+ "&zyw=" + languageCode + "&version=" + AppUtils.getAppVersionName(this));
        } else if (!TextUtils.isEmpty(ity_Number)) {
            webView.loadUrl("file:///android_asset/setting/newProcessingSheet.html?ity_Number=" + ity_Number + "&store_id=" + Application.getStoreId()
                    + "&user_id=" + Application.getCurrentUserId()+ "&ity_saleid=" + ity_id + "&zyw=" + languageCode);
        } else {
            webView.loadUrl("file:///android_asset/setting/newProcessingSheet.html?store_id=" + Application.getStoreId() + "&user_id=" + Application.getCurrentUserId() + "&zyw=" + languageCode);
        }

    }
    /**
     * Switches to the detail page for the given id and queues a print of it; isDetail is left
     * unchanged.
     */
    public void ReloadUrl(int ity_id) {
        this.ity_id=ity_id;
        webView.loadUrl("file:///android_asset/setting/jiagongDetail.html?store_id=" + Application.getStoreId()
                + "&user_id=" + Application.getCurrentUserId()+"&ity_id="+ ity_id + "&zyw=" + languageCode+"&version="+AppUtils.getAppVersionName(this)
                );
        handler.sendEmptyMessage(3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request 222 belongs to statuses 1 to 3; LeftStr and RightStr each add one element
            // when present, so the page gets an array of zero, one or two objects. Any result code
            // other than 0 is accepted.
            if (requestCode == 222 &&resultCode != 0) {
                JSONArray json = new JSONArray();
                if (!TextUtils.isEmpty(data.getStringExtra("LeftStr"))  ) {
                    json.put(new JSONObject(data.getStringExtra("LeftStr")));
                }
                if (!TextUtils.isEmpty(data.getStringExtra("RightStr")) ) {
                    json.put(new JSONObject(data.getStringExtra("RightStr")));
                }
                webView.evaluateJavascript("javascript:get_sp(" + json + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String result) {
                    }
                });
            }
            // Request 999 carries only JJStr, giving an array of zero or one object.
            if (requestCode == 999 && resultCode != 0) {
                JSONArray json = new JSONArray();
                if (!TextUtils.isEmpty(data.getStringExtra("JJStr"))) {
                    json.put(new JSONObject(data.getStringExtra("JJStr")));
                }
                webView.evaluateJavascript("javascript:get_sp(" + json + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String result) {

                    }
                });
            }
        } catch (JSONException e) {
            // Malformed JSON in an extra is logged, and the array is not sent to the page.
            e.printStackTrace();
        }
    }

    /**
     * Methods called from page script; dialog, print and clear-selection work is posted to the
     * Handler rather than done here.
     */
    class MatchingDialog {
        @JavascriptInterface
        public void show() {
            handler.sendEmptyMessage(1);
        }

        @JavascriptInterface
        public void jump(String opt) {
            jumptoCommodity(JSON.parseObject(opt));
        }

        @JavascriptInterface
        public void print(String result) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
            // Expects the page to send an ity_id field; it replaces the current record before
            // print code 3 runs.
            ity_id=jsonObject.getInteger("ity_id");
            handler.sendEmptyMessage(3);
        }
        @JavascriptInterface
        public void showDingzhi(String result) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
            ity_id=jsonObject.getInteger("ity_id");
            // Code 29512 only closes the screen; the updated ity_id is not used afterwards.
            handler.sendEmptyMessage(29512);
        }
        @JavascriptInterface
        public void finishs() {
            MatchingRecordDetailActivity.this.finish();
        }
        @JavascriptInterface
        public void clearDialogSelection() {
            handler.sendEmptyMessage(272);
        }

        @JavascriptInterface
        public void finishtoast() {
            // Shows the saved message, then closes the screen.
            BaseActivity.toast(ResourcesUtils.getString(R.string.matching_baocun));
            MatchingRecordDetailActivity.this.finish();
        }

        @JavascriptInterface
        public void tuisong(String str) {
            // Builds a payload of number, type "1" and the store's register user id; if a put
            // fails, the partly filled object is still sent.
            JSONObject object=new JSONObject();
            try {
                object.put("number",str);
                object.put("type","1");
                object.put("user_id",Application.getStore().getRegister_userid());
            }catch (JSONException e){
                e.printStackTrace();
            }
            // Posts under the key "template_info"; the success and error callbacks are empty, so
            // the page never learns the outcome.
            new DWNet().loadNetPostUS("http://api.example/android/push/templateGet", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(java.lang.Object var) {

                }

                @Override
                public void onError(java.lang.Object message) {

                }
            }, "template_info", object,2);
        }
    }

    /**
     * Status "1", "2" or "3" gives type 1 and request 222; any other gives type 2 and request 999.
     * For example, status "2" leads onActivityResult to read LeftStr and RightStr.
     */
    protected void jumptoCommodity(com.alibaba.fastjson.JSONObject object) {
        OptometryStr = object.getJSONObject("opt").toString();
        String status = object.getString("status");
        Intent intent = new Intent(this, SaleSelectGoodsActivity.class);
        intent.putExtra("matching", true);
        if (status.equals("1") || status.equals("2") || status.equals("3")) {
            intent.putExtra("type", 1);
        } else {
            intent.putExtra("type", 2);
        }
        intent.putExtra("status", status);
        intent.putExtra("store_id", object.getInteger("store_id"));
        intent.putExtra("optometry", OptometryStr);
        if (status.equals("1") || status.equals("2") || status.equals("3")) {
            startActivityForResult(intent, 222);
        } else {
            startActivityForResult(intent, 999);
        }
    }

    @Override
    protected void onChangeUserInfo(String sao) {
        // Takes the text after the first "?"; with no "?", indexOf gives -1 and the whole code is
        // used.
        String uuid = sao.substring(sao.indexOf("?") + 1);
        // Accepts only codes with the same prefix that case 3 builds for the printed code;
        // anything else shows an error toast.
        if(sao.contains("api.example/jg?")){
            getMatchingRecordDetil(uuid);
        }else {
            toast(ResourcesUtils.getString(R.string.goodsstock_023));
        }

    }

    /**
     * Created during field initialization on the main thread, so messages posted from script
     * callbacks are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dialog.showOptDialog();
                    break;
                case 3:
                    // Asks the model for print data of the current ity_id. On success it passes
                    // the message, a label name, a URL ending in ity_uuid, and ity_Number (empty
                    // when absent) to Application.setDaSampleCodeActivity. Failures are ignored.
                    MatchRecordBean bean=new MatchRecordBean();
                    bean.setIty_id(ity_id);
                    MatchRecordModel.newInstance().printMatchMsgModel(bean, new CommonCallback<java.lang.Object>() {
                        @Override
                        public void onSuccess(java.lang.Object result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.toString());
                                String name = ResourcesUtils.getString(R.string.stringno150);
                                Application.setDaSampleCodeActivity(jsonObject.getString("msg"), "", name, "http://api.example/jg?" + jsonObject.getString("ity_uuid"), jsonObject.optString("ity_Number",""));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFail(java.lang.Object error) {
                        }
                    });
                    break;
                case 272:
                    if (dialog != null) {
                        dialog.clearSelection();
                    }
                    break;
                case 29512:
                    MatchingRecordDetailActivity.this.finish();
                    break;
            }

        }
    };

    /**
     * The presenter queries records of type 8 whose ity_uuid equals the scanned value; the reply
     * arrives in showMatchRecord.
     */
    private void getMatchingRecordDetil(String no){
        com.alibaba.fastjson.JSONObject object=new com.alibaba.fastjson.JSONObject();
        object.put("store_id",Application.getStoreId());
        object.put("ity_type",8);
        // escape quotes so the scanned value cannot break out of the SQL literal
        object.put("wherestr"," ity_type= 8 and ity_uuid ='"+no.replace("'", "''")+"'");
        mPresenter.getMatchRecord(object.toJSONString());
    }

    @Override
    public BasePresenter initPresenter() {
        return MatchRecordPresenter.newInstance();
    }

    @Override
    public void showMatchRecord(String json) {
        // An empty response is ignored silently; an empty array shows the empty-data toast
        // instead.
        if(TextUtils.isEmpty(json)){
            return;
        }
        try {
            JSONArray jsonArray=new JSONArray(json);
            if(jsonArray.length()==0){
                toast(getString(R.string.empty_data));
            }else {
                // Each row overwrites isDetail, ity_Number and ity_id. Rows with ity_id 0 do not
                // reload the page, so of several rows the last one with a non-zero id is the page
                // left loaded.
                for (int i=0;i<jsonArray.length();i++){
                    MatchRecordBean bean=JSON.parseObject(jsonArray.getJSONObject(i).toString(),MatchRecordBean.class);
                    isDetail = true;
                    ity_Number = bean.getIty_Number();
                    ity_id = bean.getIty_id();
                    if(ity_id!=0) {
                        initWebview();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getOrderBySao(String code, String name) {
        // An empty code is ignored; any other is handled like a scanned code.
        if(TextUtils.isEmpty(code)){
            return;
        }
        onChangeUserInfo(code);
    }

    @Override
    public void showmatchingOrder(java.lang.Object result) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    public void startPrintLabel(java.lang.Object result) {

    }

    @Override
    public void showFriend(String result) {

    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance's value is
        // kept.
        if (context == this) {
            context = null;
        }
        // Destroys the WebView before the base class finishes tearing the activity down.
        webView.destroy();
        super.onDestroy();
    }
}
