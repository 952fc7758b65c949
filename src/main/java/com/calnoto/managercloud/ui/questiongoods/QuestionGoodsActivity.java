/*
 * Shows a local HTML page for returning goods inside a WebView, alongside a native popup list
 * where scanned goods are collected. The page calls the bridge named "upt", whose show() posts
 * message 1 to a handler that opens the popup with an empty list. searchGoods takes a scanned
 * code, looks up the goods, and appends the item only when its number_status is "2". Confirming
 * the popup turns each collected item into an update request, posts them all in one call, and on
 * success runs the page's ruku() function. The static context is set in initView and cleared in
 * onDestroy.
 */
package com.calnoto.managercloud.ui.questiongoods;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.model.sale.SaleModel;
import com.calnoto.managercloud.ui.sale.utils.adapter.NewSaleInBandAdapter;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.StaticMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionGoodsActivity extends BaseCompatActivity {
    private LinearLayout popwin;
    private ListView lv_goods;
    private WebView webView;
    private LinearLayout linear_web;

    /**
     * Guards against reopening the popup: showGoodsDialog sets it, and both popup buttons clear
     * it.
     */
    private boolean popshow=false;
     NewSaleInBandAdapter ada;
    /**
     * Collects the goods shown in the popup, and it is replaced with a new empty array each time
     * the popup opens.
     */
    private JSONArray jsnarray = new JSONArray();
    public static Context context;

    @Override
    protected void initView(Bundle savedInstanceState) {
        new ViewonTouch().ViewonTouch(findViewById(R.id.out), this);
        webView=  (WebView) findViewById(R.id.webView);
        popwin = (LinearLayout) findViewById(R.id.popwin);
        linear_web=(LinearLayout) findViewById(R.id.linear_web);
        // Must be set before initpopwin, because the adapter is built with this context.
        context=this;
        // Runs before initWebview so lv_goods and the buttons exist before the page can call into
        // the bridge.
        initpopwin();
       initWebview();
    }


    private void initpopwin(){
        lv_goods = (ListView)findViewById(R.id.lv_allgood);
        ada = new NewSaleInBandAdapter(jsnarray,context,true,true);
        lv_goods.setAdapter(ada);
        ((TextView)findViewById(R.id.tv_goods_num)).setText(""+jsnarray.length());
        LinearLayout layout_isHege = (LinearLayout)findViewById(R.id.layout_isHege);
        layout_isHege.setVisibility(View.GONE);
        Button bt_quxiao = (Button)findViewById(R.id.btn_quxiao);
        bt_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popshow=false;
            popwin.setVisibility(View.GONE);
            }
        });
        // Submits what has been collected and closes the popup at once, without waiting for the
        // asynchronous request to finish.
        Button bt_ruku = (Button)findViewById(R.id.btn_ruku);
        bt_ruku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inBand(jsnarray);
                popshow=false;
                popwin.setVisibility(View.GONE);
            }
        });
        TextView tv_stat = (TextView)findViewById(R.id.tv_stat);
        bt_ruku.setVisibility(View.VISIBLE);
        tv_stat.setVisibility(View.INVISIBLE);
    }
    /**
     * Wraps one update entry per item into {"arrays":[...]} and posts it, so three scanned items
     * become three entries. A JSONException here ends the submission with only a stack trace and
     * no message to the user.
     */
    protected void inBand(JSONArray jsn) {
        try {
            JSONObject obj = new JSONObject();
            JSONArray arr = new JSONArray();
            for (int i = 0; i < jsn.length(); i++) {
                arr.put(getJSON(jsn.getJSONObject(i)));
            }
            obj.put("arrays", arr);
            new DWNet(this).loadNetPostUS(
                    "https://api.shop-backend.example/android/apiBuild.do?", new IModel.AsyncCallback() {
                        @Override
                        public void onSuccess(Object model) {
                            // The return value of ruku() is ignored.
                            webView.evaluateJavascript("javascript:ruku()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }

                        @Override
                        public void onError(Object e) {
                            // Falls back to the generic no-information text when the error is null
                            // or blank.
                            BaseActivity.toast(e == null || e.toString().trim().isEmpty() ? getString(R.string.zanWuXinXi) : e.toString());
                        }
                    },obj,2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds one update entry that sets number_status to 3 for the item's unicode. For example,
     * {"stock_type":5,"unicode":"A1"} gives
     * {"tb":"ContactUnicode","opt":"upt","ref":"#","array":[{"number_status":3,"where":"unicode_code=A1"}]},
     * and any other stock_type uses "Unicode". If a key is missing, the partly built object is
     * still returned.
     */
    private Object getJSON(JSONObject data) {
        JSONObject obj = new JSONObject();
        JSONArray arr = new JSONArray();
        JSONObject arrObj = new JSONObject();
        try {

            if (data.getInt("stock_type") == 5) {
                obj.put("tb", "ContactUnicode");
            } else {
                obj.put("tb", "Unicode");
            }
            obj.put("opt", "upt");
            obj.put("ref", "#");
            arrObj.put("number_status", 3);
            arrObj.put("where", "unicode_code=" + data.getString("unicode"));
            arr.put(arrObj);
            obj.put("array", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    protected void onChangeUserInfo(String clouds) {


    }
    /**
     * The no-argument Handler binds to the thread that creates the activity, so bridge calls made
     * off the UI thread reach the views on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                showGoodsDialog();
            }
        }
    };

    public void showGoodsDialog(){
        // A repeated show() while the popup is open is ignored, which keeps the items already
        // collected.
        if (popshow) {
            return;
        }
        popshow=true;
        popwin.setVisibility(View.VISIBLE);
        // A fresh array on each opening discards items collected earlier.
        jsnarray=new JSONArray();
        ada = new NewSaleInBandAdapter(jsnarray,context,true,true);
        lv_goods.setAdapter(ada);
        ((TextView)findViewById(R.id.tv_goods_num)).setText(""+jsnarray.length());
    }
    public void searchGoods(final String barCode) {
        // Codes without this fragment are ignored silently, with no request and no message.
        if( !barCode.contains("api.example/cx?id=")){return;}
        new SaleModel().getOrderBySaoModelEWM(barCode, new CommonCallback<Object>() {

            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject jsn = new JSONObject(data.toString());//取到data
                    JSONArray dataarr = jsn.getJSONArray("data");
                    // Checked before the status code: a first element that reads as the text null
                    // means nothing was found.
                    if (dataarr.getString(0).equals("null")) {

                            BaseActivity.toast(getString(R.string.zanWuXinXi));

                        return;
                    }
                    if (jsn.getString("code").equals("200") ){
                        // Only a response with code "200" and exactly one element carrying wyminfo
                        // can add an item, and every other shape ends with no message.
                        if( dataarr.length()==1 && dataarr.getJSONObject(0).has("wyminfo")  ) {
                            JSONObject wyminfo =dataarr.getJSONObject(0).getJSONObject("wyminfo");
                            // Copies unicode_code to the top-level "unicode" key, which getJSON
                            // reads later.
                            dataarr.getJSONObject(0).put("unicode", wyminfo.getString("unicode_code"));
                            if (wyminfo.getString("number_status").equals("2")){
                                addgood(dataarr.getJSONObject(0));
                                return;

                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed data, such as a missing "data" array, ends here with the generic
                    // message.
                    e.printStackTrace();
                    BaseActivity.toast(getString(R.string.zanWuXinXi));
                }

            }
            @Override
            public void onFail(Object error) {
                if( error==null || error.toString().trim().isEmpty()){
                    BaseActivity.toast(getString(R.string.zanWuXinXi));
                }else{
                    BaseActivity.toast(error.toString());
                }
            }
        });

    }
    /**
     * No duplicate check is made, so scanning the same code twice adds two entries that inBand
     * turns into two updates. The adapter is rebuilt on every add, and the count label follows the
     * array length.
     */
    private void  addgood(JSONObject obj){
        jsnarray.put(obj);
        ada = new NewSaleInBandAdapter(jsnarray,context,true,false);
        lv_goods.setAdapter(ada);
        ((TextView)findViewById(R.id.tv_goods_num)).setText(""+jsnarray.length());
    }

    // webview方法
    class SystemSettingDialog {
        @JavascriptInterface
        public void show( ) {
            handler.sendEmptyMessage(1);
        }
        @JavascriptInterface
        public void show(String msg) {
        }
        @JavascriptInterface
        public void jump(String msg) {
        }
        @JavascriptInterface
        public void finishs() {
            finish();
        }
    }
    @Override
    public boolean iscleartop(){
        return false;
    }

    private void initWebview(){
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);//支持js
        settings.setSupportZoom(true);//支持缩放
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this same WebView, and returning true marks the URL as
                // handled here.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);

            }
        });

        settings.setUseWideViewPort(true);  //将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大

        // The scale is a percentage that fits a 1920-pixel-wide page to the screen: a 1080-pixel
        // width gives 1080/1920 = 0.5625, then 56.25, truncated to 56, while a 1920-pixel width
        // gives 100.
        int width = StaticMethod.getScreenResolution(this).widthPixels;
        float scale = (width / (float) 1920);//java中float占4个字节，double占8个字节
        scale *= 100;
        webView.setInitialScale((int) scale);

        // Registered before loadUrl so page scripts can use "upt" from the first load.
        webView.addJavascriptInterface(new SystemSettingDialog(), "upt");
        String id = "";
        // zd_id is passed only when it is non-null and non-zero, so 7 becomes "7" and anything
        // else leaves the parameter empty.
        if (Application.getStore().getZd_id()!=null&&Application.getStore().getZd_id()!=0){
            id+=Application.getStore().getZd_id();
        }
        // The base URL is encoded with Uri.encode so its own colon, slash and question-mark
        // characters don't split the query string of the asset URL.
        webView.loadUrl("file:///android_asset/setting/returnGoodsOrder1.html?" + "store_id=" + Application.getStoreId() + "&zd_id="+id+"&user_id=" + Application.getCurrentUserId() + "&zyw=" + getLanguageVersion() +
                "&store_othersgoods=" +Application.getStore().getStore_othersgoods()
                +"&base_url="+ Uri.encode("http://api.shop-backend.example/android/qg"));
    }
    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass teardown.
        webView.destroy();
        super.onDestroy();
        // Clears the static reference only if it still points at this instance, so a newer
        // instance's context isn't wiped.
        if (context == this) {
            context = null;
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.questiongoods_activity;
    }
}
