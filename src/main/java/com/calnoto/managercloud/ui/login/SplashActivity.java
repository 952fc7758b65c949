/*
 * Shows a splash screen that plays either the bundled welcome video or a stored ad video while a
 * countdown runs, then opens NewLoginActivity. Countdown expiry and the close button both go
 * through jumpNextPage, which runs only once. It clears the public static ad fields and posts
 * GO_LOGIN to the handler, which starts the login intent and finishes this activity. A separate
 * update path downloads an APK on a worker thread, shows progress in a status-bar notification,
 * and installs the file on success. On failure it listens for connectivity changes.
 */
package com.calnoto.managercloud.ui.login;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.brocast.DownloadBroadcast;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.login.SplashContract;
import com.calnoto.managercloud.presenter.login.SplashPresenter;
import com.calnoto.managercloud.util.ApkInstaller;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.view.CustomVideoView;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DisplayUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *
 * 此类是引导界面
 */

public class SplashActivity extends BaseMVPCompatActivity<SplashContract.ISplashPresenter, SplashContract.ISplashModel> implements SplashContract.ISplashView {

    /**
     * 用于跳转到指定的Activity
     */
    private Intent mIntent;
    // Bundle用来携带跳转时所带的数据的
    Bundle mBundle = new Bundle();
    /**
     * Shows the splash video; both the default and the ad branch of initView play into it.
     */
    private CustomVideoView mVideo;
    /**
     * Public static, so these ad values outlive any one instance of this activity and can be set
     * from other classes. initView treats a non-empty ADUri together with a positive ADTime as a
     * stored ad.
     */
    public static String ADUri = "";
    public static int ADTime = 0;
    public static int ADId = 0;

    private TextView tvSplashTime;
    private TextView tvSplashClose;

    /**
     * Static screen size in pixels, captured at the end of initView.
     */
    public static int ScreenHeightPixels;
    public static int ScreenWidthPixels;
    /**
     * Restores the three ad fields to their initial values, so the next initView falls back to the
     * bundled video.
     */
    public static void ResetADData(){
        ADUri = "";
        ADTime = 0;
        ADId = 0;
    }

    /********************** apk自动更新 begin ********************************/
    private Notification notification;
    private NotificationManager manager;
    /**
     * One fixed notification id, so each progress update and the final cancel replace or remove
     * the same notification.
     */
    private static final int NOTIFY_ID = 0x000a;
    /**
     * Local path of the downloaded APK, worked out in downLoadAPK. installApk and
     * DownloadBroadcast both read it.
     */
    private String target;
    private MyCountDownTimer mTimer;

    /** 显示更新对话框 */
    protected static final int CODE_UPDATE_DIALOG = 3;
    /** 开始下载 */
    protected static final int DOWNLOAD = 8;
    /** 下载完成 */
    protected static final int DOWNLOAD_FINISH = 9;
    /** 未检测到pid **/
    protected static final int NO_CHECKED_PID = 13;
    /** 获取图片成功*/
    protected static final int GET_IMAGE_SUCCESS = 11;
    /** 获取图片失败 **/
    protected static final int GET_IMAGE_FAIL = 12;
    /** URL错误 */
    protected static final int CODE_URL_ERROR = 4;
    /** JSON数据解析错误 */
    protected static final int CODE_JSON_ERROR = 6;
    /** 网络连接错误 */
    protected static final int CODE_NET_ERROR = 5;
    /** 进入主页面 */
    protected static final int CODE_ENTER_HOME = 7;
    /** 新版本apk的下载地址 */
    private String mDownLoadUrl;
    /**
     * Set on the first call to jumpNextPage, so the timer and the close button cannot start the
     * login screen twice.
     */
    private boolean mJumped = false;
    /** 广播 ，监听 */
    private DownloadBroadcast dlbReceiver;
    private static final int GO_LOGIN = 0x00000001;
    /**
     * Runs on the thread that created the activity. This is where the login screen is started,
     * even when jumpNextPage or finallydo is called from a callback.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == GO_LOGIN){
                // 跳转登录界面
                startActivity(mIntent);
                // Finishing removes the splash from the back stack, so Back from login does not
                // return here.
                finish();
            }
        }
    };
    /*
     * 下载进度通知
     */
    protected void createNotification() {
        // 在顶部状态栏中的图标
        notification = new Notification(R.drawable.ic_launcher, ResourcesUtils.getString(R.string.zhengZaiXiaZai), System.currentTimeMillis());
        // An ongoing event, so the user cannot swipe the notification away while the download
        // runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // 下拉状态栏时显示的通知视图
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.login_notification_update);
        notification.contentView = contentView;
        // manager must already be set. downLoadAPK assigns it before starting the thread that
        // leads here.
        manager.notify(NOTIFY_ID, notification);
    }

    //通过下载apk地址, 下载安装apk
    protected void downLoadAPK() {
        // 定义在非主线程执行网络请求
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The request runs off the main thread. Its callbacks still touch notification and
        // dlbReceiver, which this activity shares with onDestroy.
        Thread net = new Thread() {
            public void run() {
                RequestParams requeParams = new RequestParams(mDownLoadUrl);
                requeParams.setConnectTimeout(5000);
                // Appends the URL's last segment, including its leading slash, to the external
                // storage root. For example, ".../files/app.apk" becomes "<external>/app.apk".
                target = Environment.getExternalStorageDirectory()+ mDownLoadUrl.substring(mDownLoadUrl.lastIndexOf("/"));
                requeParams.setSaveFilePath(target);
                // 仅在外部存储可用时下载
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // Nothing is requested when external storage is not mounted; no notification
                    // appears and no error is reported.
                    x.http().get(requeParams, new Callback.ProgressCallback<File>() {
                        @Override
                        public void onWaiting() {

                        }

                        @Override
                        public void onStarted() {
                            // Creates the notification that onLoading and onError later update
                            // through notification.contentView.
                            createNotification();
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isDownloading) {
                            // Skipping non-positive totals avoids dividing by zero when the server
                            // gives no length.
                            if (total <= 0) {
                                return;
                            }
                            // The multiplication comes first to keep integer precision: 2,500,000
                            // of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
                            int progress = (int) ((current * 100) / total);
                            RemoteViews contentView = notification.contentView;
                            contentView.setTextViewText(R.id.tv_progress, getResources().getString(R.string.yiXiaZai_colon) + (progress) + "%");
                            contentView.setProgressBar(R.id.pb_update, 100, progress, false);
                            manager.notify(NOTIFY_ID, notification);
                        }
                        @Override
                        public void onSuccess(File result) {
                            // Removes the progress notification before installing. The receiver is
                            // released here too, since no retry is needed once the file is
                            // complete.
                            manager.cancel(NOTIFY_ID);
                            if(dlbReceiver != null){
                                unregisterReceiver(dlbReceiver);
                                dlbReceiver = null;
                            }
                            installApk(AppUtils.getContext());
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                            RemoteViews contentView = notification.contentView;
                            contentView.setTextViewText(R.id.tv_progress, getResources().getString(R.string.xiaZaiShiBai));
                            contentView.setProgressBar(R.id.pb_update, 100, 0, false);
                            manager.notify(NOTIFY_ID, notification);

                            // 监听网络变化，网络恢复后继续下载
                            if (dlbReceiver == null) {
                                // The receiver is registered only once, even after repeated
                                // errors. It gets the handler and target path so it can act when
                                // connectivity changes.
                                dlbReceiver = new DownloadBroadcast(handler,target);
                                IntentFilter filter = new IntentFilter();
                                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                                registerReceiver(dlbReceiver, filter);
                            }
                            return;

                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {
                        }


                    });
                }
            };
        };
        net.start();
    }

    /**
     * A null context falls back to this activity.
     */
    public void installApk(Context context) {
        Context acContext = (context == null ? this : context);
        ApkInstaller.install(acContext, target);
    }

    /**
     * delay is not used; the message is sent at once.
     */
    public void finallydo(long delay, Message msg) {
        handler.sendMessage(msg);
    }

    /********************** apk自动更新 end ********************************/

    @Override
    public BasePresenter initPresenter() {
        return SplashPresenter.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_splash_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        // Built early so the handler and jumpNextPage only have to start it.
        mIntent = new Intent(this, NewLoginActivity.class);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The bundled welcome video, addressed as an android.resource URI.
        String defaultURi = "android.resource://" + this.getPackageName() + "/" + R.raw.welcome;
        String remoteUri = ADUri;
        boolean afterLogin = false;
        // A stored ad counts only when ADUri differs from the empty literal and ADTime is
        // positive. Otherwise the bundled video is used and written back to ADUri.
        if(remoteUri != "" && ADTime > 0){
            afterLogin = true;
        }else{
            // Temporary value; the default branch below replaces it with the video's measured
            // duration.
            ADTime = 5000;
            remoteUri = defaultURi;
            ADUri = remoteUri;
        }

        StaticMethod.closeOnKeyDown(this);

        mVideo = (CustomVideoView) this.findViewById(R.id.vv_video);
        // In the default branch this listener is replaced further down, so only the ad branch
        // keeps it.
        mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Log.i("Video", "SplashActivity: error: " + i + " extra: " +i1);
                return false;
            }
        });
        if(!afterLogin){
            Uri uri = Uri.parse(remoteUri);
            mVideo.setVideoURI(uri);
            // The countdown lasts exactly as long as the video. The timer is only created here; it
            // starts in onPrepared, so the display stays in step with playback.
            ADTime = CustomVideoView.GetDuration(mVideo.getContext(), uri);
            mTimer = new MyCountDownTimer(ADTime, 500);

            mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });

            mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Guarded because onDestroy or jumpNextPage may already have cleared mTimer.
                    if (mTimer != null) {
                        mTimer.start();
                    }
                    mp.setLooping(false);
                    mp.start();
                }
            });
            mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.i("Video", "Splash Video: " + "(" + what +", " + extra + ")");
                    return false;
                }
            });
            Log.i("Video", "Splash Activity: mp.start");
        }else{
            Log.i("Video", "Splash Activity: start download uri: " + ADUri + " id: " + ADId);
            CommonCallback<Object> callback = new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object adTime) {
                    // The callback returns the duration in milliseconds, used as the countdown
                    // length.
                    ADTime = (int)adTime;
                    mTimer = new MyCountDownTimer(ADTime, 500);
                    mTimer.start();
                }
                @Override
                public void onFail(Object error) {
                    // A 10 ms timer finishes almost at once, so a failed ad goes straight to login
                    // through onFinish.
                    mTimer = new MyCountDownTimer(10, 500);
                    mTimer.start();
                }
            };
            Application.downloadVideoAndPlay(ADUri, ADId + "", defaultURi, mVideo, false, callback);
        }

        tvSplashTime = (TextView) this.findViewById(R.id.tv_splash_time);
        tvSplashClose = (TextView) this.findViewById(R.id.tv_splash_close);
        // Lets the user skip the countdown; jumpNextPage ignores any later timer finish.
        tvSplashClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpNextPage();
            }
        });

        this.ScreenHeightPixels = DisplayUtils.getScreenHeightPixels(this);
        this.ScreenWidthPixels = DisplayUtils.getScreenWidthPixels(this);
        Application.triggerPadOnlineOnce();
    }

    @Override
    protected void onChangeUserInfo(String s) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a pending APK install when the user comes back, for example from a permission
        // screen.
        ApkInstaller.resumeInstallIfPermissionGranted(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from firing jumpNextPage after the activity is gone.
        // Unregistering the receiver avoids leaking it.
        if(mTimer != null){
            mTimer.cancel();
            mTimer =null;
        }
        if(dlbReceiver != null){
            unregisterReceiver(dlbReceiver);
            dlbReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    @Override
    public void checkVersionDeal(String mess) {
    }

    @Override
    public void showNetworkError() {

    }

    /**
     * Order matters: the timer is stopped first so it cannot call back in, then playback stops,
     * then the ad data is cleared before login starts.
     */
    private void jumpNextPage() {
        if(mJumped == true){
            return;
        }
        mJumped = true;

        if(mTimer !=null){
            mTimer.cancel();
            mTimer =null;
        }

        stopADVideo();

        this.ResetADData();

        long waitingTime = 0;
        // A delay of zero still goes through the message queue, so the activity switch runs after
        // the current callback returns.
        handler.sendEmptyMessageDelayed(GO_LOGIN,waitingTime);
    }

    private void stopADVideo(){
        if(mVideo == null){
            return;
        }
        try{
            // Only a playing video is stopped. Exceptions are logged, so leaving the screen never
            // fails here.
            if (mVideo.isPlaying()){
                mVideo.stopPlayback();
            }
        }catch (Exception e){
            Log.i("Video", "stopADVideo exception: " + e.getMessage());
        }
    }

    /**
     * Ticks every 500 ms, updates tvSplashTime, and calls jumpNextPage when time runs out.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Rounds the remaining time up to whole seconds: 4300 ms gives 4 + 1 = 5, and 999 ms
            // gives 1.
            int Tick = (int)(l / 1000)+1;
            tvSplashTime.setText(ResourcesUtils.getString(R.string.guangGaoDaoJiShi_colon) + Tick + ResourcesUtils.getString(R.string.miao));
        }

        @Override
        public void onFinish() {
            tvSplashTime.setText(ResourcesUtils.getString(R.string.guangGaoDaoJiShi_colon) + "0" + ResourcesUtils.getString(R.string.miao));
            jumpNextPage();
        }
    }

    /**
     * Returns true only when strfile is a readable APK of this same package, now is true, and its
     * versionCode equals newapp while differing from the installed version. For example, with
     * newapp 12 and installed 11, a local build 12 returns true.
     */
    protected boolean checklocalAPK(String strfile, int newapp, boolean now) {
        String target = strfile;
        File file = new File(target);
        if (file.exists()) {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(target, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null){
                return false;
            }
            String packageName = packageInfo.packageName;
            int plocalversion = packageInfo.versionCode;
            // An archive from another package returns false and is left on disk.
            if (packageName.equals(this.getPackageName()) )
            {
                if (now == false){
                    // When now is false, a matching local APK is deleted instead of being offered
                    // for install.
                    file.delete();
                    return false;
                } else if ((plocalversion == newapp) && (plocalversion != AppUtils.getAppVersionCode(this))){
                    return true;
                } else {
                    return false;
                }
            }

        }
        return false;
    }
}
