/*
 * Uncaught-exception handler that, on each crash, posts a JSON crash metric with value 1, appends
 * a key=value text log under files/crash, and then passes the crash to the previous handler. Those
 * text logs are read back later: startupRecoverAsync, on a background thread, re-sends up to five
 * unsent logs as metric value 2, renames each accepted log to .done, and deletes crash files older
 * than a day. buildCrashRoot and postCrashSync are shared by both paths, so live and delayed
 * reports have the same JSON shape. The static ENABLED flag gates only network reporting; local
 * logs are still written.
 */
package com.calnoto.managercloud.monitor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.calnoto.managercloud.common.Application;
import com.selrilio.android.common.utils.AppUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Read by reportCrash and uploadPendingCrashFiles only; clearing it stops uploads but not
     * local crash files.
     */
    public static boolean ENABLED = true;

    private static final String TAG = "CrashHandler";
    private static final String REPORT_URI = "http://api.vendor.example/jly5.0/Device/appPerfReport";
    private static final String CRASH_DIR = "crash";

    private static final int HTTP_TIMEOUT_MS = 5000;
    /**
     * Longest time the crashing thread waits for the live report before moving on.
     */
    private static final long REPORT_JOIN_MS = 1000L;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; older crash files are deleted at startup.
     */
    private static final long LOCAL_KEEP_MS = 24L * 60L * 60L * 1000L;
    /**
     * Counts files attempted, not files accepted, so unreadable or rejected logs still use up the
     * quota.
     */
    private static final int MAX_UPLOAD_PER_START = 5;

    /**
     * metricValue sent for a crash reported while it happens; CRASH_VALUE_DELAYED marks one
     * recovered from a file at a later start.
     */
    private static final int CRASH_VALUE_REALTIME = 1;
    private static final int CRASH_VALUE_DELAYED = 2;

    private static final int MAX_SCENE_CHARS = 60;
    private static final int MAX_EXT_CHARS = 900;
    /**
     * Only this many leading characters of a log are read back, which bounds both parsing work and
     * the text available for ext.
     */
    private static final int MAX_READ_CHARS = 8192;

    private static final String LOG_SUFFIX = ".txt";
    /**
     * Appending this makes the name end in ".done" instead of ".txt", so uploadPendingCrashFiles
     * skips the file on later starts.
     */
    private static final String DONE_SUFFIX = ".done";
    private static final String STACK_PREFIX = " | stack=";

    private final Context appContext;
    private final Thread.UncaughtExceptionHandler originHandler;

    /**
     * Keeps the application context so that no Activity is held. A null context leaves appContext
     * null, and then reporting and local logging both return early and only delegation to
     * originHandler remains.
     */
    public CrashHandler(Context context, Thread.UncaughtExceptionHandler originHandler) {
        this.appContext = context == null ? null : context.getApplicationContext();
        this.originHandler = originHandler;
    }

    /**
     * Each step has its own catch, so a failed report cannot stop the local log or the hand-off.
     * The hand-off comes last because the previous handler may end the process.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try { reportCrash(t, e); } catch (Throwable ignore) { }
        try { writeLocalCrash(t, e); } catch (Throwable ignore) { }
        try {
            if (originHandler != null) {
                originHandler.uncaughtException(t, e);
            }
        } catch (Throwable ignore) { }
    }

    private void reportCrash(Thread t, Throwable e) {
        if (!ENABLED) return;
        Context ctx = appContext;
        if (ctx == null || e == null) return;

        final String ext = buildExt(e);
        final String scene = buildScene(e);

        // A null root means the payload could not be built, and the live report is skipped; the
        // local file still captures the crash.
        final JSONObject root = buildCrashRoot(ctx, ext, scene, CRASH_VALUE_REALTIME);
        if (root == null) return;

        postCrashAsync(root, REPORT_JOIN_MS);
    }

    /**
     * Builds the shared payload: device id, app version, SDK level and a one-element metricList.
     * If the version lookup throws, it falls back to 0 and "". Any other failure returns null, and
     * each caller treats that as "skip".
     */
    private static JSONObject buildCrashRoot(Context ctx, String ext, String scene, int metricValue) {
        if (ctx == null) return null;
        try {
            JSONObject root = new JSONObject();
            root.put("mac", getMac(ctx));
            try {
                root.put("versionCode", AppUtils.getAppVersionCode(ctx));
                String versionName = AppUtils.getAppVersionName(ctx);
                root.put("versionName", versionName == null ? "" : versionName);
            } catch (Exception ve) {
                root.put("versionCode", 0);
                root.put("versionName", "");
            }
            root.put("androidVersion", android.os.Build.VERSION.SDK_INT);

            JSONObject metric = new JSONObject();
            metric.put("metricType", "crash");
            metric.put("metricValue", metricValue);
            metric.put("metricExt", ext == null ? "" : ext);
            metric.put("scene", scene == null ? "" : scene);
            metric.put("reportTime", PerfMonitor.formatNow());

            JSONArray metricList = new JSONArray();
            metricList.put(metric);

            root.put("metricList", metricList);
            return root;
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Posts on a daemon thread and waits at most timeoutMs, so a slow network cannot block the
     * crash path for longer than that. The daemon flag keeps the worker from holding the process
     * alive. An interrupt ends the wait early and is ignored.
     */
    private static void postCrashAsync(final JSONObject root, long timeoutMs) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                postCrashSync(root);
            }
        }, "CrashHandler-Report");
        worker.setDaemon(true);
        worker.start();
        try {
            worker.join(timeoutMs);
        } catch (InterruptedException ignore) { }
    }

    /**
     * Returns true only for a 2xx response; a connect or read timeout of 5 s or any other
     * exception yields false. Callers use the result to decide whether a log counts as delivered.
     */
    private static boolean postCrashSync(JSONObject root) {
        if (root == null) return false;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(REPORT_URI);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setConnectTimeout(HTTP_TIMEOUT_MS);
            connection.setReadTimeout(HTTP_TIMEOUT_MS);
            connection.setDoOutput(true);
            byte[] bytes = root.toString().getBytes("UTF-8");
            connection.getOutputStream().write(bytes);
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Produces "Class: message | at=Activity | stack=summary". For example, a 120-character head
     * leaves 900 - 9 - 120 = 771 characters for the stack summary. The final truncate still
     * enforces 900 in case the summary runs longer than asked. When the head alone uses up the
     * budget, no stack part is added.
     */
    private String buildExt(Throwable e) {
        StringBuilder ext = new StringBuilder();
        ext.append(e.getClass().getName());
        String msg = e.getMessage();
        if (!TextUtils.isEmpty(msg)) {
            ext.append(": ").append(msg);
        }
        ext.append(" | at=").append(PerfMonitor.currentActivity());

        // 预留 STACK_PREFIX 的长度
        int remain = MAX_EXT_CHARS - STACK_PREFIX.length() - ext.length();
        if (remain > 0) {
            String stack = PerfMonitor.buildCrashStackSummary(e.getStackTrace(), remain);
            if (!TextUtils.isEmpty(stack)) {
                ext.append(STACK_PREFIX).append(stack);
            }
        }
        return truncate(ext.toString(), MAX_EXT_CHARS);
    }

    /**
     * Short grouping key "SimpleName@top" from PerfMonitor.sceneFromStack, cut to 60 characters; a
     * null throwable gives "Unknown".
     */
    private String buildScene(Throwable e) {
        String exName = (e == null ? "Unknown" : e.getClass().getSimpleName());
        String top = PerfMonitor.sceneFromStack(e == null ? null : e.getStackTrace());
        String scene = exName + "@" + top;
        return truncate(scene, MAX_SCENE_CHARS);
    }

    /**
     * Uses getPadIMEI only when the context is the app's Application subclass; any other context,
     * a null value or an exception gives "".
     */
    private static String getMac(Context ctx) {
        String mac = "";
        try {
            if (ctx instanceof Application) {
                String padImei = ((Application) ctx).getPadIMEI();
                mac = (padImei == null) ? "" : padImei;
            }
        } catch (Exception ignore) { }
        return mac;
    }

    /**
     * Writes one key=value per line so parseLineValue can read the values back. The exception line
     * is written after scene, so tailFrom("exception=") later captures the exception line plus the
     * full stack trace. All write errors are swallowed, and the writer is closed in finally.
     */
    private void writeLocalCrash(Thread t, Throwable e) {
        Context ctx = appContext;
        if (ctx == null || e == null) return;

        File dir = new File(ctx.getFilesDir(), CRASH_DIR);
        if (!dir.exists()) {
            if (!dir.mkdirs()) return;
        }

        // Second-level timestamp names sort by time, which uploadPendingCrashFiles relies on for
        // oldest-first order.
        String base = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File logFile = nextCrashFile(dir, base);
        String scene = buildScene(e);

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8"));
            writer.write("time=" + PerfMonitor.formatNow()); writer.newLine();
            writer.write("thread=" + (t == null ? "unknown" : t.getName())); writer.newLine();
            writer.write("mac=" + getMac(ctx)); writer.newLine();
            try {
                writer.write("versionCode=" + AppUtils.getAppVersionCode(ctx)
                        + " versionName=" + AppUtils.getAppVersionName(ctx));
            } catch (Exception ve) {
                writer.write("versionCode=0 versionName=");
            }
            writer.newLine();
            writer.write("androidVersion=" + android.os.Build.VERSION.SDK_INT); writer.newLine();
            writer.write("lastActivity=" + PerfMonitor.currentActivity()); writer.newLine();
            writer.write("scene=" + scene); writer.newLine();
            writer.write("exception=" + e.getClass().getName() + ": "
                    + (e.getMessage() == null ? "" : e.getMessage()));
            writer.newLine();

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
            writer.write(sw.toString());
            writer.newLine();
            writer.flush();
        } catch (Exception ignore) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignore) { }
            }
        }
    }

    /**
     * Runs upload before cleanup on a minimum-priority daemon thread. Logs close to the one-day
     * limit therefore get one more send attempt before deletion, and app start is not held up.
     */
    public static void startupRecoverAsync(Context context) {
        if (context == null) return;
        final Context ctx = context.getApplicationContext();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadPendingCrashFiles(ctx);
                } catch (Throwable ignore) { }
                try {
                    cleanOldCrashFiles(ctx);
                } catch (Throwable ignore) { }
            }
        }, "CrashHandler-StartupRecover");
        worker.setDaemon(true);
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
    }

    /**
     * Synchronous: it does network I/O for each file, so it should run off the main thread, as
     * startupRecoverAsync does.
     */
    public static void uploadPendingCrashFiles(Context context) {
        if (!ENABLED || context == null) return;
        File dir = new File(context.getFilesDir(), CRASH_DIR);
        if (!dir.exists()) return;

        File[] files = dir.listFiles();
        if (files == null || files.length == 0) return;
        // Names begin with the timestamp, so sorting sends the oldest pending logs first within
        // the five-file limit.
        Arrays.sort(files);

        int uploaded = 0;
        for (File f : files) {
            if (uploaded >= MAX_UPLOAD_PER_START) break;
            if (f == null || !f.isFile()) continue;
            String name = f.getName();
            if (!name.endsWith(LOG_SUFFIX) || name.endsWith(DONE_SUFFIX)) continue;

            // Counted before reading, so an empty or unreadable file still uses one of the five
            // slots.
            uploaded++;
            String head = readFileHead(f, MAX_READ_CHARS);
            if (head.length() == 0) continue;
            String scene = parseLineValue(head, "scene=");
            // 没有 scene 字段时用 exception 名 + activity 兜底
            if (scene.length() == 0) {
                // For example, exception=java.lang.IllegalStateException: boom with
                // lastActivity=MainActivity gives "IllegalStateException@MainActivity".
                String exField = parseLineValue(head, "exception=");
                int idx = exField.indexOf(':');
                String exName = idx > 0 ? exField.substring(0, idx) : exField;
                String act = parseLineValue(head, "lastActivity=");
                scene = simpleName(exName) + "@" + act;
            }
            scene = truncate(scene, MAX_SCENE_CHARS);

            // ext keeps everything from "exception=" onward within the first 8192 characters, cut
            // to 900; if the key is missing, the whole head is used.
            String exceptionTail = tailFrom(head, "exception=");
            String ext = truncate(exceptionTail, MAX_EXT_CHARS);

            JSONObject root = buildCrashRoot(context, ext, scene, CRASH_VALUE_DELAYED);
            if (root == null) continue;

            // Only an accepted post marks the file, so a failed one is retried at the next start
            // until cleanup removes it.
            if (postCrashSync(root)) {
                markUploaded(f);
            }
        }
    }

    /**
     * The result of renameTo is ignored. If the rename fails, the file keeps its .txt name and is
     * sent again at the next start.
     */
    private static void markUploaded(File f) {
        try {
            File done = new File(f.getParentFile(), f.getName() + DONE_SUFFIX);
            f.renameTo(done);
        } catch (Exception ignore) { }
    }

    /**
     * Returns the trimmed value from the first line whose trimmed text starts with prefix, or ""
     * when no line matches.
     */
    private static String parseLineValue(String head, String prefix) {
        if (head == null || prefix == null) return "";
        String[] lines = head.split("\n");
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.startsWith(prefix)) {
                return trimmed.substring(prefix.length()).trim();
            }
        }
        return "";
    }

    /**
     * Returns the whole head when key is absent, so some text is still reported.
     */
    private static String tailFrom(String head, String key) {
        if (head == null) return "";
        int idx = head.indexOf(key);
        if (idx < 0) return head;
        return head.substring(idx);
    }

    /**
     * Keeps the part after the last dot and before the first '$' at index > 0, so
     * "a.b.Outer$Inner" becomes "Outer". Empty input or an empty result gives "Unknown".
     */
    private static String simpleName(String exName) {
        if (exName == null || exName.length() == 0) return "Unknown";
        int dot = exName.lastIndexOf('.');
        String s = dot >= 0 ? exName.substring(dot + 1) : exName;
        int dollar = s.indexOf('$');
        if (dollar > 0) s = s.substring(0, dollar);
        return s.length() == 0 ? "Unknown" : s;
    }

    /**
     * Reads 4096-character chunks until at least maxChars have been collected, then cuts to
     * exactly maxChars. Any I/O or decoding error returns "", which the caller skips.
     */
    private static String readFileHead(File file, int maxChars) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
                if (sb.length() >= maxChars) break;
            }
            if (sb.length() > maxChars) {
                return sb.substring(0, maxChars);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignore) { }
            }
        }
    }

    /**
     * Tries base_001 to base_999 and returns the first unused name. If all are taken, it returns
     * base_999, and the append-mode writer then adds to that file.
     */
    private static File nextCrashFile(File dir, String base) {
        // 同秒内多次 Crash，用序号避免覆盖
        for (int i = 1; i < 1000; i++) {
            String name = base + "_" + String.format(Locale.US, "%03d", i) + LOG_SUFFIX;
            File file = new File(dir, name);
            if (!file.exists()) return file;
        }
        return new File(dir, base + "_999" + LOG_SUFFIX);
    }

    /**
     * Deletes every regular file in the directory whose last-modified time is more than a day old,
     * both pending .txt logs and .done files. Delete failures are ignored.
     */
    private static void cleanOldCrashFiles(Context context) {
        File dir = new File(context.getFilesDir(), CRASH_DIR);
        if (!dir.exists()) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        long cutoff = System.currentTimeMillis() - LOCAL_KEEP_MS;
        for (File f : files) {
            if (f == null || !f.isFile()) continue;
            if (f.lastModified() < cutoff) {
                try {
                    f.delete();
                } catch (Exception ignore) { }
            }
        }
    }

    /**
     * A null value becomes "", so callers always get a non-null string no longer than maxLen.
     */
    private static String truncate(String value, int maxLen) {
        if (value == null) return "";
        return value.length() > maxLen ? value.substring(0, maxLen) : value;
    }
}
