package com.calnoto.managercloud.ui.sale;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.SystemSetting;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.adapter.sale.StoreNexusAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.ui.matching.MatchingWebActivity;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.util.PrintAllOrder;
import com.calnoto.managercloud.util.needleprinter.PrintDataService;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.MathUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ToastUtils;
import com.selrilio.android.common.utils.ZXingUtils;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printtest.PrintContent;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleSelectGoodsActivity extends BaseMVPCompatActivity<SaleSelectGoodsContract.SaleSelectGoodsPresenter,
        SaleSelectGoodsContract.SaleSelectGoodsModel> implements SaleSelectGoodsContract.SaleSelectGoodsView,View.OnClickListener {

    private AppCompatTextView tvShopCart;
    private Button mBtnMyStore;

    private StoreNexusAdapter storeAdapter;


    public boolean ChooseTYGoods = false;



    private String optometryStr;


    private int i;



    private Integer mStoreId;


    private View_vip vip;
    public String imagePath;
    /**
     * This list is static, so it is shared by every instance and outlives the activity.
     * showRuKuSuccess indexes into it.
     */
    public static List<GoodsBean> dataList = new ArrayList<>();

    private ArrayList<String> mSelectedCategories;
    private ArrayList<String> mSelectedTemplateCodes;

    private void toPhoto(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 111 marks a gallery pick; the camera uses 222.
        startActivityForResult(intent, 111);
    }

    private void toCamera() {
        Intent intent = new Intent();
        // 指定开启系统相机的Action
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        //下面这句指定调用相机拍照后的照片存储的路径
        // 根据文件地址创建文件
        File fileHall = new File(Environment.getExternalStorageDirectory(),
                "/SixSourceHall");
        // If mkdirs fails, the failure is ignored and the camera is still started with this path.
        if (!fileHall.exists()) {
            try {
                // 按照指定的路径创建文件夹
                fileHall.mkdirs();
            } catch (Exception e) {
                // 否则异常捕获
            }
        }
        // The file name is a formatted timestamp plus 6 random characters and ".jpg". imagePath
        // keeps only this name, relative to the SixSourceHall folder.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        String time = DateUtil.sdf4.format(currentTime);
        String path = time+ MathUtils.getRandomString(6);
        imagePath = path+".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        "/SixSourceHall/" + imagePath)));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        startActivityForResult(intent, 222);
    }



    /**
     * This switches back to the application's own store: it clears the store list, highlights the
     * button, reloads the data and hides the cart label.
     */
    public void chooseMyStore() {
        mStoreId = Application.getStoreId();
        storeAdapter.clear();
        mBtnMyStore.setBackgroundResource(R.drawable.ic_smhd_btn_after);
        mBtnMyStore.setTextColor(getResources().getColor(com.selrilio.android.common.R.color.white));
        init();
        tvShopCart.setVisibility(View.GONE);
    }






    @Override
    public void showRuKuSuccess(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if(json.getString("code").equals("200")){
                JSONArray jsonArray = json.getJSONArray("data");
                for(int i=0;i<jsonArray.length();i++){
                    // Each returned "index" is a position in the static dataList, so the response
                    // must refer to the same list contents that were sent. Both the item's JSON
                    // and its bean fields get the new degree_id, store id and a store type of 0.
                    dataList.get(jsonArray.getJSONObject(i).getInt("index")).getJson().put("degree_id",jsonArray.getJSONObject(i).getString("degree_id"));
                    dataList.get(jsonArray.getJSONObject(i).getInt("index")).getJson().put("stock_storeId", Application.getStoreId());
                    // 同步更新GoodsBean字段
                    dataList.get(jsonArray.getJSONObject(i).getInt("index")).setDegree_id(jsonArray.getJSONObject(i).getString("degree_id"));
                    dataList.get(jsonArray.getJSONObject(i).getInt("index")).setStore_type(0);
                    dataList.get(jsonArray.getJSONObject(i).getInt("index")).setStore_id(Application.getStoreId());
                }
                // Sale() runs whether or not the code is "200"; only the dataList update depends
                // on it. A malformed response throws JSONException before either call, so no sale
                // is made.
                Sale();
            }else{



                Sale();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showCreateSaleSuccess(String data) {
        // 在界面清空前保存需要用于售后政策分配的数据
        ArrayList<String> tempCategoriesForPolicy = new ArrayList<>(mSelectedCategories);
        ArrayList<String> tempTemplatesForPolicy = new ArrayList<>(mSelectedTemplateCodes);
        mSelectedCategories.clear();
        mSelectedTemplateCodes.clear();
        clearAll();
        updateAfterSaleBoundText();
        ToastUtils.show(ResourcesUtils.getString(R.string.jieSuanChengGong));
        // 分配售后政策（传入保存的副本）
        assignAfterSalePolicies(data, tempCategoriesForPolicy, tempTemplatesForPolicy);
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(data);
            String ewm = dataJson.optString("ewm", "");
            showSalePrintDialog(dataJson, ewm);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void showSalePrintDialog(final JSONObject dataJson, String ewm) throws JSONException {

        // Any missing key here throws out to showCreateSaleSuccess, which only logs it, so no
        // dialog appears.
        JSONObject o = dataJson.getJSONObject("ivtfather");
        String ity_unpaidPrice = o.getString("ity_unpaidPrice");//当前应付
        String ity_paidPrice = o.getString("ity_paidPrice");//本次应付
        String ity_logNumber = o.getString("ity_logNumber");//本次实付
        // The change is paid minus logged cash, computed in BigDecimal from the raw strings. For
        // example, "100.00" minus "80.00" gives 20.0. It is shown only when positive.
        double mol = new BigDecimal(ity_paidPrice).subtract(new BigDecimal(ity_logNumber)).doubleValue();//找零金额
        AlertDialog.Builder builder = new AlertDialog.Builder(SaleSelectGoodsActivity.this);
        final View layout = getLayoutInflater().inflate(R.layout.sale_print_dialog, null);// 获取自定义布局
        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(new EditText(SaleSelectGoodsActivity.this));
        // This returns before the dialog is shown if the view is no longer attached to the
        // presenter.
        if (mPresenter.mIView == null) {
            return;
        }
        alertDialog.show();
        final RelativeLayout rl_payInfo = (RelativeLayout) layout.findViewById(R.id.rl_payInfo);
        TextView tv_order_num = (TextView) layout.findViewById(R.id.tv_order_num2);//小票编号

        tv_order_num.setText(o.getString("ity_Number"));
        TextView tv_total_money = (TextView) layout.findViewById(R.id.tv_total_money2);//总现金
        tv_total_money.setText("" + StaticMethod.doubleToString(Double.valueOf(ity_logNumber)));
        TextView tv_payment = (TextView) layout.findViewById(R.id.tv_payment2);//应退或应付现金
        tv_payment.setText("" + StaticMethod.doubleToString(Double.valueOf(ity_paidPrice)));
        TextView tv_payment_date = (TextView) layout.findViewById(R.id.tv_payment_date2);//结余
        tv_payment_date.setText("" + StaticMethod.doubleToString(Double.valueOf(ity_unpaidPrice)));
        TextView tv_oK = (TextView) layout.findViewById(R.id.tv_oK);
        TextView tv_mol = (TextView) layout.findViewById(R.id.tv_mol);
        if (mol > 0) {
            tv_mol.setVisibility(View.VISIBLE);
            tv_mol.setText(ResourcesUtils.getString(R.string._zhaoLingJinE_colon_) + StaticMethod.doubleToString(mol));
        } else {
            tv_mol.setVisibility(View.GONE);
        }

        CheckBox cbuserjbxx = (CheckBox) layout.findViewById(R.id.cbuserjbxx);
        CheckBox cbusercfd = (CheckBox) layout.findViewById(R.id.cbusercfd);
        CheckBox cbuserxsd = (CheckBox) layout.findViewById(R.id.cbuserxsd);
        CheckBox cbstorecfd = (CheckBox) layout.findViewById(R.id.cbstorecfd);
        CheckBox cbpayinfo = (CheckBox) layout.findViewById(R.id.cbpayinfo);

        final TextView tv_zhenshiTitle = (TextView)layout.findViewById(R.id.tv_zhenshiTitle);
        final RadioGroup rg = (RadioGroup) layout.findViewById(R.id.ra_zhenshi);
        final SystemSetting systemsetting = Application.getSystemSetting();
        // A value of 1 selects the thermal printer path. Only then are the format radio group and
        // its title shown, with the unpaid and invoice options hidden.
        if(systemsetting.getSetting().getTelAndunion().getSt_zhens()==1){
            tv_zhenshiTitle.setVisibility(View.VISIBLE);
            rg.setVisibility(View.VISIBLE);

            layout.findViewById(R.id.ra_weifuqingThree).setVisibility(View.GONE);
            layout.findViewById(R.id.ra_fapiaoThree).setVisibility(View.GONE);
            String ity_status = o.getString("ity_status");
            // A status of "-1" also hides the sale option.
            if(ity_status.equals("-1")){
                layout.findViewById(R.id.ra_saleThree).setVisibility(View.GONE);
                layout.findViewById(R.id.ra_weifuqingThree).setVisibility(View.GONE);
            }

        }else{
            tv_zhenshiTitle.setVisibility(View.GONE);
            rg.setVisibility(View.GONE);
        }
        final RadioButton orderbut = (RadioButton) layout.findViewById(R.id.radbbut);
        RadioButton matching = (RadioButton) layout.findViewById(R.id.matching);
        orderbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new PrintAllOrder().printSaleOrder(dataJson, vip, optometryStr, cbuserjbxx.isChecked(), cbusercfd.isChecked(), cbuserxsd.isChecked(), cbstorecfd.isChecked(), cbpayinfo.isChecked(), new CommonCallback<Object>() {
                        @Override
                        public void onSuccess(Object obj) {
                            try {
                                JSONObject data = (JSONObject)obj;
                                int num = systemsetting.getSetting().getPrint().getSale().getNum();
                                // A configured copy count of 0 is treated as one copy.
                                if(num==0){
                                    num = 1;
                                }
                                //热敏
                                if(systemsetting.getSetting().getTelAndunion().getSt_zhens()==1){
                                    String saleName = Application.resolveSavedPrinterMac(SaleSelectGoodsActivity.this);
                                    Application.printerManager = Application.getApplicationInstance().getPrinterManager();
                                    // With no saved printer address, a toast is posted to the main
                                    // thread and nothing is sent. The toast must be posted because
                                    // this callback may not run on the UI thread.
                                    if (saleName == null) {
                                        final String tip = getString(R.string.bt_printer_not_connected_retry);
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                BaseActivity.toast(tip);
                                            }
                                        });
                                        return;
                                    }
                                    Application.printerManager.initRemotePrinterLogin(VAR.TransType.TRANS_BT, saleName);
                                    // The connection runs off the UI thread. If the printer is not
                                    // connected, connect() is tried at most twice before the retry
                                    // toast is shown.
                                    new Thread(){
                                        @Override
                                        public void run() {
                                            boolean isConnected = Application.getApplicationInstance().getPrinterManager().isConnected();
                                            if(!isConnected){
                                                isConnected = Application.getApplicationInstance().getPrinterManager().connect();
                                                if(!isConnected){
                                                    isConnected = Application.getApplicationInstance().getPrinterManager().connect();
                                                }
                                            }
                                            if(!isConnected){
                                                final String tip = getString(R.string.bt_printer_not_connected_retry);
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        BaseActivity.toast(tip);
                                                    }
                                                });
                                            }

                                            if(isConnected){
                                                try {
                                                    // The checked radio button's position in the group
                                                    // picks the format. Position 2 is the order with a
                                                    // 150x150 QR code, position 1 is the invoice dialog
                                                    // plus a customized order, and any other position
                                                    // passes the index on to PrintDataService.pingjie.
                                                    if(rg.indexOfChild(rg.findViewById(rg.getCheckedRadioButtonId()))==2){
                                                        Bitmap mBitmap = ZXingUtils.createQRImage(TextUtils.isEmpty(ewm)?"http://weixin.qq.com/r/0D_Hn4fEVtoprcP892rC":ewm, 150, 150);
                                                        Application.printerManager.sendData(PrintDataService.pingjieSaleOrder(dataJson.toString(), vip==null?"":JSON.toJSONString(vip), optometryStr, mBitmap), AppUtils.getContext());

                                                    }else if(rg.indexOfChild(rg.findViewById(rg.getCheckedRadioButtonId()))==1){
                                                        // The print branch runs on a plain worker thread,
                                                        // and needlePrint opens a dialog, so the thread
                                                        // needs its own Looper. loop() then keeps this
                                                        // thread alive until that looper quits. prepare()
                                                        // would throw on a second call in the same thread,
                                                        // but each print starts a new thread.
                                                        Looper.prepare();
                                                        needlePrint(dataJson, optometryStr, ewm);
                                                        Looper.loop();
                                                    }
                                                    else{
                                                        String strText = PrintDataService.pingjie(dataJson.toString(), vip==null?"":JSON.toJSONString(vip), rg.indexOfChild(rg.findViewById(rg.getCheckedRadioButtonId())));
                                                        byte[] text = PrintContent.getTextByteData2(strText,null,AppUtils.getContext());
                                                        Application.printerManager.sendData(text, AppUtils.getContext());
                                                    }

                                                }catch(JSONException e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }.start();
                                }else{
                                    // The non-thermal path prints the "printMsg" text returned by
                                    // printSaleOrder. When the sale has no ewm, the QR code uses a
                                    // fixed link instead.
                                    Application.dispatchHotReceipt(data.getString("printMsg"), ResourcesUtils.getString(R.string.xiaoShouDan),TextUtils.isEmpty(ewm)?"http://weixin.qq.com/r/0D_Hn4fEVtoprcP892rC":ewm, num);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(Object error) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        matching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SaleSelectGoodsActivity.this, MatchingWebActivity.class);
                try {
                    mIntent.putExtra("ity_Number",o.getString("ity_Number"));
                    mIntent.putExtra("ity_id",o.getInt("ity_id"));
                    jump(mIntent, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        tv_oK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both OK and any other dismissal return result 7348 and close this screen.
                setResult(7348);
                finish();
            }
        });
        startAnimation(rl_payInfo);
        int width = (int) ResourcesUtils.getDimen(R.dimen.y800);
        int height = (int) ResourcesUtils.getDimen(R.dimen.x600);
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = width;
        p.height = height;
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(7348);
                finish();
            }
        });

        // The width and height read above only take effect once written back to the window here.
        alertDialog.getWindow().setAttributes(p);     //设置生效
        alertDialog.getWindow().setContentView(layout);
         alertDialog.show();
        // Touches outside the dialog do not close it, so the dialog stays up until OK or back is
        // pressed.
        alertDialog.setCanceledOnTouchOutside(false);

    }

    //打印
    private void needlePrint(final JSONObject dataJson, final String optometryStr, String ewm){
        final Bitmap mBitmap = ZXingUtils.createQRImage(TextUtils.isEmpty(ewm)?"http://weixin.qq.com/r/0D_Hn4fEVtoprcP892rC":ewm, 200, 200);
        new DialogUtil().showInvoiceDialog(SaleSelectGoodsActivity.this,getString(R.string.faPiaoXinXi),"", new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject invoice = new JSONObject(obj.toString());
                    // The invoice entered in the dialog is stored under "ivtfather" before the
                    // customized order is built from dataJson.
                    dataJson.getJSONObject("ivtfather").put("invoice", invoice);
                    Application.printerManager.sendData(PrintDataService.getCustomizedSaleOrder(dataJson.toString(),mBitmap, AppUtils.getContext(),vip==null?"":JSON.toJSONString(vip),1,optometryStr), AppUtils.getContext());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFail(Object error) {
            }
        });
    }

    //将dialog与底部动画
    private void startAnimation(RelativeLayout rl_payInfo) {
        Animation translate = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
        // A duration of 1000 ms replaces the one from the animation resource. With fillAfter, the
        // panel stays where the animation ends.
        translate.setDuration(1000);//完成的时间
        translate.setFillAfter(true);//所有的动画结束后就停留在低部
        rl_payInfo.startAnimation(translate);
    }

    @Override
    public void showCreateSaleError(String error) {
            toast(error);
    }

    @Override
    public void showSearchTYCodeSuccess(String data,final JSONObject json) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            String code = jsonObj.getString("code");


            // A "200" code asks the user to confirm before binding again. Any other code binds
            // directly.
            if(code.equals("200")){
                new DialogUtil().showHangDialog(ResourcesUtils.getString(R.string._ciShangPingYiBangDingTongYongMa_shiFouChongFuBangDing_), this, new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object obj) {
                        showBDGoods(json);
                    }

                    @Override
                    public void onFail(Object error) {

                    }
                });
            }else{
                showBDGoods(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    @Override
    public void showBindTYCodeSuccess(String success) {

        toast(success);
        // The flag is reset so that later scans are treated normally again.
        ChooseTYGoods = false;
    }
}
