/*
 * Hands a downloaded APK to the system installer, and resumes that hand-off once the user grants
 * the install-unknown-apps permission. install validates the path and file, then checks the
 * permission. It builds a FileProvider content URI on Android 7+ or a file URI below it, grants
 * read access and starts the installer. When the permission is missing it sets the static waiting
 * flag and opens the settings page instead. resumeInstallIfPermissionGranted reads that flag on
 * return, clears it once the permission is present and calls install again with the path stored
 * under KEY_INSTALL_ADDRESS.
 */
package com.calnoto.managercloud.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.selrilio.android.common.utils.SharePFUtils;

import java.io.File;
import java.util.List;

/**
 * App 内升级 APK 安装器。
 *
 * <p>把已下载的安装包交给系统安装页，
 * 同时把 Android 7 (N) / Android 8 (O) 的系统差异收敛在单一入口里。
 *
 * <p>本类职责：
 * <ul>
 *     <li>校验 APK 文件存在性，续装时校验包名与本机一致；</li>
 *     <li>处理 Android 8 的"允许安装未知应用"权限申请与无权时的提示；</li>
 *     <li>使用 FileProvider 构造安全 URI，Android 7 以下使用 file://；</li>
 *     <li>为系统安装器授予临时读权限；</li>
 *     <li>权限被批准后自动续装（通过 {@link #resumeInstallIfPermissionGranted}）。</li>
 * </ul>
 */
public final class ApkInstaller {

    private static final String TAG = "ApkInstaller";

    /** SharePF 中记录安装包绝对路径的 key，由调用方写入，本类读出 */
    public static final String KEY_INSTALL_ADDRESS = "install_address";

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    /** 是否在等待「允许安装未知应用」授权后续装 */
    private static boolean sWaitingForInstallPermission = false;

    private ApkInstaller() {
    }

    /**
     * 启动 APK 安装：
     * <ol>
     *     <li>校验文件是否存在；</li>
     *     <li>Android 8+ 检查"允许安装未知应用"，无权时跳转设置页并标记等待授权；</li>
     *     <li>构造 FileProvider 安全 URI（Android 7 以下使用 file://）；</li>
     *     <li>startActivity 触发系统安装器。</li>
     * </ol>
     *
     * @param activity 调用方 Context（内部使用其 Application Context）
     * @param apkPath  APK 文件绝对路径；为空时尝试从 SharePF 读取 {@link #KEY_INSTALL_ADDRESS}
     */
    public static void install(Context activity, String apkPath) {
        if (activity == null) {
            Log.e(TAG, "install: context 为空，放弃安装");
            return;
        }
        // Everything below uses the application context, so each startActivity call here carries
        // FLAG_ACTIVITY_NEW_TASK.
        Context appContext = activity.getApplicationContext();

        // 允许调用方省略 apkPath：从 SharePF 兜底读
        String path = resolveApkPath(appContext, apkPath);
        if (TextUtils.isEmpty(path)) {
            Log.e(TAG, "install: 安装包路径为空");
            showToast(appContext, "安装包路径无效，请重新下载");
            return;
        }

        File apkFile = new File(path);
        // A zero-length file is rejected as well as a missing one. install does not check the
        // package name; only isApkInstallable does, on the resume path.
        if (!apkFile.exists() || apkFile.length() <= 0) {
            Log.e(TAG, "install: 安装包不存在或为空 -> " + path);
            showToast(appContext, "安装包不存在或已损坏，请重新下载");
            return;
        }

        // Android 8+ 需要"允许安装未知应用"授权
        if (!hasInstallPermission(appContext)) {
            Log.w(TAG, "未获得「允许安装未知应用」授权，跳转设置页: "
                    + appContext.getPackageName());
            showToast(appContext, "请开启「允许安装未知应用」后重试");
            // Set before leaving for settings so resumeInstallIfPermissionGranted knows to
            // continue. It stays set until that method sees the permission or clearWaitingFlag is
            // called.
            sWaitingForInstallPermission = true;
            openUnknownSourceSettings(appContext);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri;
            try {
                // The authority is the package name plus ".fileprovider", so a package a.b yields
                // a.b.fileprovider. If getUriForFile throws, the file URI in the catch is used
                // instead.
                uri = FileProvider.getUriForFile(
                        appContext,
                        appContext.getPackageName() + FILE_PROVIDER_SUFFIX,
                        apkFile);
            } catch (Exception e) {
                Log.e(TAG, "FileProvider 生成 URI 失败，回退 file://（仅 Android 7 以下有效）", e);
                uri = Uri.parse("file://" + apkFile.getAbsolutePath());
            }
            intent.setDataAndType(uri, APK_MIME_TYPE);
            // Lets the activity that handles the intent read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 另外直接授予所有可处理该 Intent 的 Activity 读权限。
            grantUriReadPermission(appContext, intent, uri);
        } else {
            // Below Android 7 a plain file URI is passed and no grant is made.
            intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()),
                    APK_MIME_TYPE);
        }

        try {
            // Both catch branches show the same toast with the file's absolute path, so the user
            // can install it by hand.
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "系统无可用安装器，无法自动安装 -> " + apkFile.getAbsolutePath(), e);
            showToast(appContext, "无法自动安装，请到下载目录手动安装：" + apkFile.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "启动安装界面失败 -> " + apkFile.getAbsolutePath(), e);
            showToast(appContext, "无法自动安装，请到下载目录手动安装：" + apkFile.getAbsolutePath());
        }
    }

    /**
     * 是否已对本应用开放「允许安装未知应用」。Android 8 以下恒为 true。
     * <p>校验出现异常时按已授权处理，返回 true。
     */
    public static boolean hasInstallPermission(Context context) {
        // A null context reports false, whereas below O and on an exception the answer is true.
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        try {
            return context.getPackageManager().canRequestPackageInstalls();
        } catch (Exception e) {
            Log.w(TAG, "canRequestPackageInstalls 校验异常，按已授权处理", e);
            return true;
        }
    }

    /** 是否在等待「允许安装未知应用」授权 */
    public static boolean isWaitingForInstallPermission() {
        return sWaitingForInstallPermission;
    }

    /** 清除「等待安装权限」标记 */
    public static void clearWaitingFlag() {
        sWaitingForInstallPermission = false;
    }

    /**
     * 在用户从系统设置页返回时调用：若权限已授予，自动续装。
     *
     * <p>安装包路径从 SharePF 的 {@link #KEY_INSTALL_ADDRESS} 读取。
     *
     * @return true 表示已自动续装（后续请勿再做其他分支），false 表示无需续装或续装失败由调用方处理
     */
    public static boolean resumeInstallIfPermissionGranted(Context context) {
        if (!sWaitingForInstallPermission) {
            return false;
        }
        if (context == null) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        if (!hasInstallPermission(appContext)) {
            return false;
        }
        // Cleared before installing so a second call on the same return finds the flag false and
        // does nothing. If the APK check below fails, the flag stays cleared and false is
        // returned.
        sWaitingForInstallPermission = false;

        // Passing null forces the stored SharePF value to be used.
        String apkPath = resolveApkPath(appContext, null);
        if (!isApkInstallable(appContext, apkPath)) {
            Log.w(TAG, "授权已获得，但本地 APK 不可安装，放弃自动续装 -> " + apkPath);
            return false;
        }

        Log.i(TAG, "检测到安装权限已授予，自动续装: " + apkPath);
        // 注意：这里把 appContext 当作 Context 传进 install，它内部其实只用它拿 applicationContext；
        // 用 ApplicationContext 启动新 Activity 需要 FLAG_ACTIVITY_NEW_TASK，install 内已带上
        install(appContext, apkPath);
        // True only means install was called. install can still fail afterwards and show a toast
        // without this method knowing.
        return true;
    }

    /** 从传入或 SharePF 兜底取已下载 APK 的绝对路径 */
    public static String resolveApkPath(Context context, String installPath) {
        // An explicit non-empty path wins. Otherwise the stored value is returned only if it is a
        // String, and every other case gives an empty string, which install rejects.
        if (!TextUtils.isEmpty(installPath)) {
            return installPath;
        }
        if (context == null) {
            return "";
        }
        Object cached = SharePFUtils.get(context, KEY_INSTALL_ADDRESS, "");
        if (cached instanceof String) {
            return (String) cached;
        }
        return "";
    }

    /**
     * 校验 APK 是否可安装到本机：文件存在且非空，且包名与本应用一致，
     * 避免误装其他 APK。
     */
    public static boolean isApkInstallable(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return false;
        }
        File apkFile = new File(apkPath);
        if (!apkFile.exists() || apkFile.length() <= 0) {
            return false;
        }
        // Parses the archive without installing it; null means it could not be parsed. The package
        // name must equal this app's, so only a package of this same app passes.
        PackageInfo pkg = context.getPackageManager().getPackageArchiveInfo(
                apkPath, PackageManager.GET_ACTIVITIES);
        if (pkg == null || TextUtils.isEmpty(pkg.packageName)) {
            return false;
        }
        return pkg.packageName.equals(context.getPackageName());
    }

    // ───────────────────────── 内部辅助 ─────────────────────────

    private static void openUnknownSourceSettings(Context context) {
        try {
            // Opens the per-app unknown-sources screen for this package. If no activity handles it
            // or starting fails, the general settings page is opened instead.
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "无法打开未知来源设置页", e);
            openSystemSettingsFallback(context);
        } catch (Exception e) {
            Log.e(TAG, "打开未知来源设置页失败", e);
            openSystemSettingsFallback(context);
        }
    }

    private static void openSystemSettingsFallback(Context context) {
        try {
            Intent fallback = new Intent(android.provider.Settings.ACTION_SETTINGS);
            fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fallback);
        } catch (Exception e) {
            Log.e(TAG, "打开系统设置页失败", e);
        }
    }

    private static void grantUriReadPermission(Context context, Intent intent, Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            // Grants read access explicitly to each package whose activity can handle the install
            // intent, in addition to the flag on the intent. Entries without activityInfo are
            // skipped, and any failure is only logged.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfoList == null) {
                return;
            }
            for (ResolveInfo resolveInfo : resInfoList) {
                if (resolveInfo.activityInfo == null) {
                    continue;
                }
                context.grantUriPermission(resolveInfo.activityInfo.packageName, uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } catch (Exception e) {
            Log.w(TAG, "授予 URI 读权限失败", e);
        }
    }

    private static void showToast(Context context, String msg) {
        try {
            // Toast errors are logged and swallowed, so a failed prompt never breaks the install
            // flow.
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e(TAG, "Toast 提示失败: " + msg, e);
        }
    }

}
