/*
 * Sets up the Getui push SDK for an activity and sends two kinds of push requests through
 * GetuiSdkHttpPost. Startgetu copies the app id, secret and key from manifest meta-data into
 * static fields. addGeTu and showTransmission later read those fields, so Startgetu should run
 * first or appkey and appid are sent as null. Each send builds a parameter map, signs it with
 * makeSign using MASTERSECRET, then posts it.
 */
package com.getui.demo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.igexin.sdk.PushManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GeTuActivity {
    private static Class userPushService = DemoPushService.class;
    private static Class userIntentService = DemoIntentService.class;
    private static final String MASTERSECRET = "YOUR_MASTER_SECRET";
    private final static int REQUEST_PERMISSION=0;
    private static String appid;
    private static String appsecret;
    private static String appkey;

    public static String moblieCode="";
    public static void Startgetu(Activity mcontext){

        //移动应用id及密钥，读取自 manifest 的 meta-data
        String pkg= mcontext.getApplicationContext().getPackageName();
        try{
            ApplicationInfo appInfo = mcontext.getPackageManager()
                    .getApplicationInfo(pkg,
                            PackageManager.GET_META_DATA);
            // Without meta-data the three fields keep whatever they held before, which is null on
            // a first call.
            if (appInfo.metaData != null) {
                appid = appInfo.metaData.getString("PUSH_APPID");
                appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
                appkey = appInfo.metaData.getString("PUSH_APPKEY");
            }
        }catch (Exception e){
            // A lookup failure is only printed, and SDK initialization below still runs.
            e.printStackTrace();
        }

        //检查应用是否已经获取了存储权限
        PackageManager pkgManager = mcontext.getPackageManager();
        pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, mcontext.getPackageName());
        pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, mcontext.getPackageName());

        // The SDK is initialized with the push service first, and the intent service that receives
        // its callbacks is registered after that. Both calls use the application context.
        PushManager.getInstance().initialize(mcontext.getApplicationContext(), userPushService);

        PushManager.getInstance().registerPushIntentService(mcontext.getApplicationContext(), userIntentService);

    }

    //添加通知
    public static void addGeTu(String title,String text,String ico,String url,String tokenMD5,String notifyTitle,int type){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "pushSpecifyMessage");
        params.put("appkey", appkey);
        params.put("type", type);
        params.put("pushTitle", notifyTitle);
        params.put("pushType", "LinkMsg");
        params.put("offline", true);
        params.put("offlineTime", 72);
        params.put("priority", 1);
        // The target list always holds exactly one token, the given tokenMD5.
        List<String> tokenMD5List = new ArrayList<String>();
        tokenMD5List.add(tokenMD5);
        params.put("tokenMD5List", tokenMD5List);

        // The sign is computed before "msg" is added, so the map being signed has no msg entry at
        // that point.
        params.put("sign", GetuiSdkHttpPost.makeSign(MASTERSECRET, params));

        Map<String, String> msgMap = new HashMap<>();
        msgMap.put("linkMsgIcon", ico);
        msgMap.put("linkMsgTitle", title);
        msgMap.put("linkMsgContent", text);
        msgMap.put("linkMsgUrl", url);
        params.put("msg", msgMap);

        GetuiSdkHttpPost.httpPost(params);
    }

    //透传消息
    public static void showTransmission(String data,String clientId){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "pushmessage");
        params.put("appkey", appkey);
        params.put("appid", appid);
        params.put("data",data);
        // time的格式为 yyyy-MM-dd HH:mm:ss
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        String time = dateFormat.format(date);
        params.put("time", time);

        params.put("clientid", clientId);
        params.put("expire", 3600);
        // The sign is computed last so that time, clientid and expire are already in the map when
        // it is signed.
        params.put("sign", GetuiSdkHttpPost.makeSign(MASTERSECRET, params));

        GetuiSdkHttpPost.httpPost(params);
    }
}
