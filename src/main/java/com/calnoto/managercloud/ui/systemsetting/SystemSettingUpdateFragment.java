/*
 * Shows the installed and latest app versions and, when the button is pressed, downloads the
 * update package and hands it to the installer. intiView reads the latest version from fields of
 * the hosting SystemSettingActivity, and downloadApp reads the download URL there too, so the
 * fragment only works inside that activity. downloadApp opens a popup, starts an xUtils GET that
 * saves to mTarget, and passes progress through handler to the popup's progress bar. On success it
 * dismisses the popup and calls installApk; on failure it registers a DownloadBroadcast for
 * connectivity changes, kept in dlbReceiver until success or onDestroy unregisters it.
 */
package com.calnoto.managercloud.ui.systemsetting;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.calnoto.managercloud.brocast.DownloadBroadcast;
import com.calnoto.managercloud.util.ApkInstaller;
import com.calnoto.managercloud.view.DownloadProgressbar;
import com.calnoto.managercloud.view.MyPopuwindows;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.AppUtils;

import java.io.File;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SystemSettingUpdateFragment extends Fragment {
    private AppCompatTextView tv_bbnow;
    private AppCompatTextView tv_bbnew;
    private AppCompatButton btn_update;
    protected static final int CODE_UPDATE_DIALOG = 3;
    /**
     * Message code shared by onLoading, which sends progress, and handler, which applies it.
     */
    private static final int DOWNLOAD_PROGRESS = 1;
    private DownloadProgressbar mProgressbar;
    /**
     * Connectivity receiver created after a failed download; it is non-null exactly while it is
     * registered with the activity.
     */
    private DownloadBroadcast dlbReceiver;
    /**
     * Absolute save path of the package, written by the download thread and read later by
     * installApk and the receiver.
     */
    private String mTarget;

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.systemsetting_fragment4, container, false);
        intiView(view);
        return view;
    }

    private void intiView(View view) {
        tv_bbnow = view.findViewById(R.id.tv_bbnow);
        tv_bbnew = view.findViewById(R.id.tv_bbnew);
        btn_update = view.findViewById(R.id.btn_update);
        //设置当前版本号
        tv_bbnow.setText(String.format(Locale.getDefault(), "%s%d/%s", getString(R.string.currentVersion_colon),
                AppUtils.getAppVersionCode(getActivity()),
                AppUtils.getAppVersionName(getActivity())));
        //显示最新版本号
        tv_bbnew.setText(String.format(Locale.getDefault(), "%s%s/%s", getString(R.string.latestVersion_colon),
                ((SystemSettingActivity) getActivity()).version_NO,
                ((SystemSettingActivity) getActivity()).version_Name));
        // The button only starts downloadApp; progress, install and the failure receiver all
        // follow from there.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadApp();
            }
        });


    }

    private void downloadApp() {
        final MyPopuwindows pop = new MyPopuwindows(getActivity(), R.layout.download_file_layout, 1000, 300);
        // mProgressbar is taken from the view passed to this callback, and handler writes progress
        // into it when messages arrive.
        pop.setMyCallBack(new MyPopuwindows.MyCallBack() {
            @Override
            public void OnClick(View v) {
                mProgressbar = v.findViewById(R.id.progress_bar);
            }
        });
        pop.setOutsideTouchable(false);
        pop.setFocusable(false);
        // 有一个mengban的出现
        pop.showpupwindow(false, null, true);

        // getActivity() is called inside this thread, so the fragment must still be attached when
        // it runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams(((SystemSettingActivity) (getActivity())).mDownLoadUrl);
                params.setConnectTimeout(5 * 1000);
                // The file keeps the URL's last path segment, slash included: a URL ending in
                // /files/app.apk saves to the external storage root plus "/app.apk".
                mTarget = Environment.getExternalStorageDirectory() + ((SystemSettingActivity) (getActivity())).mDownLoadUrl.substring(((SystemSettingActivity) (getActivity())).mDownLoadUrl.lastIndexOf("/"));
                params.setSaveFilePath(mTarget);
                // No request is made unless external storage is mounted.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    x.http().get(params, new Callback.ProgressCallback<File>() {
                        @Override
                        public void onSuccess(File result) {
                            pop.dismiss();
                            // Drop a receiver left from an earlier failed attempt before
                            // installing.
                            if (dlbReceiver != null) {
                                getActivity().unregisterReceiver(dlbReceiver);
                                dlbReceiver = null;
                            }
                            installApk();
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            pop.dismiss();
                            // Registered only once, however many attempts fail; it gets handler
                            // and mTarget so it can work with the same path and progress channel.
                            if (dlbReceiver == null) {
                                dlbReceiver = new DownloadBroadcast(handler, mTarget);
                                IntentFilter filter = new IntentFilter();
                                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                                getActivity().registerReceiver(dlbReceiver, filter);
                            }
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }


                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onWaiting() {

                        }

                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isDownloading) {
                            // A non-positive total means the length is unknown, and returning here
                            // also avoids dividing by zero.
                            if (total <= 0) {
                                return;
                            }
                            // Computed in long before the cast, so large sizes don't overflow:
                            // 750000 of 1500000 bytes gives 75.
                            int progress = (int) (100 * current / total);
                            Message msg = handler.obtainMessage();
                            msg.what = DOWNLOAD_PROGRESS;
                            msg.arg1 = progress;
                            handler.sendMessage(msg);
                        }
                    });
                }
            }
        }).start();


    }

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            switch (msg.what) {
                case DOWNLOAD_PROGRESS:
                    mProgressbar.setProgress(msg.arg1);
                    // At exactly 100 the bar is also told the load has finished.
                    if (msg.arg1 == 100) {
                        mProgressbar.finishLoad();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public void installApk() {
        // Uses the activity as context when attached, otherwise getContext().
        ApkInstaller.install(getActivity() != null ? getActivity() : getContext(), mTarget);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retry in case we were waiting for install permission.
        ApkInstaller.resumeInstallIfPermissionGranted(getActivity() != null ? getActivity() : getContext());
    }

    @Override
    public void onDestroy() {
        // Still set only if the last download failed and no later one succeeded, so it must be
        // unregistered here.
        if (dlbReceiver != null) {
            getActivity().unregisterReceiver(dlbReceiver);
            dlbReceiver = null;
        }
        super.onDestroy();
    }

}
