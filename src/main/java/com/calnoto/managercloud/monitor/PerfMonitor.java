/*
 * Measures startup time and slow main-thread messages (jank and ANR-length), queues them as JSON
 * items and posts them in batches; it also builds stack summaries for crash reports. Timing is
 * captured on the main thread through Activity lifecycle callbacks and a Printer on the main
 * Looper. A single worker HandlerThread samples the main thread's stack, drains the queue every
 * five minutes or once 20 items are pending, and runs logcat pulls. doInit uses its own time as
 * the startup start only when markStartupBegin has not set one. A successful report's response may
 * carry a command that starts a logcat pull, whose output is chunked and sent through the same
 * request path.
 */
package com.calnoto.managercloud.monitor;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;

import com.calnoto.managercloud.common.Application;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用性能监控采集器(PerfMonitor)
 *
 * <p>职责: 采集 ANR、启动耗时、卡顿等性能指标,并提供 Crash 栈摘要工具,
 * 通过 HTTP POST 上报到服务器 {@code appPerfReport} 接口。
 *
 * <p>设计要点:
 * <ul>
 *   <li>采集逻辑尽量放在主线程,上报放工作线程,避免阻塞关键路径。</li>
 *   <li>异步批量发送: 累计达到阈值或达到时间窗口后才打包上报。</li>
 *   <li>所有异常只打印本地日志,绝不影响业务流程。</li>
 * </ul>
 */
public final class PerfMonitor {

    private static final String TAG = "PerfMonitor";   // Logcat 日志 TAG
    /**
     * 性能监控总开关。设为 false 可彻底停用日志拉取、定时上报、ANR/卡顿等
     * 一切 PerfMonitor 相关逻辑。
     */
    public static boolean ENABLED = true;

    /** 上报接口绝对地址 */
    private static final String REPORT_URI =
            "https://perf-report.example/jly5.0/Device/appPerfReport";


    /** 本应用包名,用于过滤卡顿栈中属于业务代码的帧 */
    private static final String APP_PACKAGE = "com.calnoto.managercloud";

    // ============ 阈值常量 ============
    /** 卡顿阈值: 主线程单条消息耗时超过该值视为卡顿 */
    private static final long JANK_THRESHOLD_MS = 500L;
    /** ANR 阈值: 主线程单条消息耗时超过该值视为 ANR */
    private static final long ANR_THRESHOLD_MS = 5000L;
    /** 启动耗时合法上限: 超过这个值说明采集口径异常,直接丢弃,避免脏数据上报 */
    private static final long STARTUP_MAX_MS = 60_000L;

    // ============ 上报批量控制 ============
    /** 累计条数阈值,大于等于该值立即触发一次上报 */
    private static final int BATCH_MAX_COUNT = 20;
    /** 时间窗口阈值(毫秒),队列非空时每隔该时长自动上报一次 */
    private static final long BATCH_INTERVAL_MS = 5 * 60 * 1000L;

    // ============ metricExt 字段长度上限(单位: 字符) ============
    /** 卡顿/ANR 栈摘要: 最多保留前 6 帧 */
    private static final int MAX_STACK_FRAMES = 6;
 
 
    /**
     * Joins frames in both the jank summary and the crash summary; appendFrames counts its 4
     * characters against the maxLen budget, so changing it changes how many frames fit.
     */
    private static final String STACK_FRAME_SEP = " <- ";
 
    /** 拉取窗口：服务器指定的 lines 上限，超过则截到该值 */
    private static final int  LOG_MAX_LINES          = 20000;
    /** 拉取窗口默认值：服务器未指定 lines 时使用 */
    private static final int  LOG_DEFAULT_LINES      = 2000;
    /** 单次 logcat 命令执行上限（毫秒），防止卡住 worker 线程 */
    private static final long LOG_EXEC_TIMEOUT_MS    = 5000L;
    /** 两次日志拉取最小间隔：避免遇到错发命令时被反复触发 */
    private static final long LOG_PULL_MIN_INTERVAL_MS = 60 * 1000L;
    /** 日志分块：单条 metricExt 字符上限 */
    private static final int  LOG_CHUNK_MAX_CHARS    = 900;
    /** 日志分块：最多上报的块数 */
    private static final int  LOG_CHUNK_MAX_COUNT    = 20;
    /** 日志总字符上限，超出保留末尾 */
    private static final int  LOG_TOTAL_MAX_CHARS    = 18000;
 
    /** crash 栈摘要：栈顶保留帧数 */
    private static final int CRASH_STACK_HEAD_FRAMES = 12;
    /** crash 栈摘要：栈顶之后补充的业务帧数上限 */
    private static final int CRASH_STACK_APP_FRAMES  = 8;
    /** crash 栈摘要中业务段的分隔标记 */
    private static final String STACK_APP_MARK = " || app=";
 
    /** 服务器下发日志拉取指令的最近一次执行时间戳（ms），节流用 */
    private static volatile long lastPullLogAtMs;

    // ============ 单例与核心字段 ============
    @SuppressWarnings("all")
    private static volatile PerfMonitor sInstance;

    /** 应用级 Context,用于读取版本号 */
    private Context appContext;
    /** Application 实例,用于获取 mac */
    private Application appInstance;
 
    /** 冷启动开始时间戳(由 markStartupBegin 打点,未打点时在 doInit 兜底) */
    private volatile long startupBeginMs    = 0;
    /** 冷启动结束时间戳(APP 进程首次可见业务页) */
    private volatile long startupEndMs      = 0;
    /** 当前进程生命周期内启动耗时是否已上报 */
    private volatile boolean startupReported = false;
    /** 上一次启动耗时因超出合法范围被丢弃的标记；用于下次首个 Activity 创建时重新计时。 */
    private volatile boolean startupLastDiscarded = false;
    /** 最近一次主线程消息的开始时间戳,用于计算卡顿/ANR 耗时 */
    private volatile long msgStartMs = 0;
    /** 当前消息执行中采样到的主线程栈摘要 */
    private volatile String sampledStack = "";
    /** 消息执行超过卡顿阈值时在工作线程采样主线程栈 */
    private final Runnable stackSampler = new Runnable() {
        // Runs on the worker Looper JANK_THRESHOLD_MS after a message starts, and only if that
        // message is still running, because the Finished branch removes it; it reads the main
        // thread's stack from another thread, so the summary shows where the main thread is stuck
        // rather than the Printer's own frames.
        @Override
        public void run() {
            sampledStack = buildStackSummary(
                    Looper.getMainLooper().getThread().getStackTrace(), MAX_STACK_FRAMES);
        }
    };
    /** 监控是否已挂载 */
    private volatile boolean monitoring = false;
 
    /** 最近一次主线程消息分发信息 */
    private volatile String lastDispatchInfo = "";
    /** 当前前台 Activity 类名 */
    @SuppressWarnings("all")
    private volatile String currentActivityName = "unknown";
    /** 当前存活 Activity 数量 */
    private volatile int liveActivityCount = 0;
    /**
     * Shared by the main thread, which appends in recordMetric, and the worker thread, which
     * drains it in flush; every access goes through lock.
     */
    private final List<JSONObject> pending = new ArrayList<>();
    private final Object lock = new Object();
    /**
     * The stack sampler, timed and size-triggered flushes, and logcat pulls all run on this one
     * Looper one at a time, so a slow task delays the others.
     */
    private final Handler workerHandler;
 
    private PerfMonitor() {
        // The worker thread is started once per singleton and is never quit here, so it lives as
        // long as the process.
        HandlerThread ht = new HandlerThread("PerfMonitor-Report");
        ht.start();
        workerHandler = new Handler(ht.getLooper());
    }

    public static PerfMonitor getInstance() {
        // Double-checked locking: sInstance is volatile, so a thread that sees it non-null also
        // sees the Handler set in the constructor.
        if (sInstance == null) {
            synchronized (PerfMonitor.class) {
                if (sInstance == null) sInstance = new PerfMonitor();
            }
        }
        return sInstance;
    }
 
    public static void markStartupBegin() {
        if (!ENABLED) return;
        // elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes do not affect
        // the later subtraction; calling this after init overwrites the doInit fallback.
        getInstance().startupBeginMs = android.os.SystemClock.elapsedRealtime();
    }

    public static void init(Application app) {
        if (!ENABLED) return;
        getInstance().doInit(app);
    }
    private void doInit(Application app) {
       
        // sendBatch returns early while appInstance is null, and flush has already removed the
        // items by then, so a batch drained before init is not sent.
        this.appInstance = app;
        this.appContext = app.getApplicationContext();

        // 1. 卡顿/ANR 监控:基于主线程 Looper 的消息分发耗时
        installLooperSpy();

        // 2. 注册 ActivityLifecycleCallbacks:
        // - 主线程缓存前台 Activity 名称;
        // - 复用该回调里的 onActivityResumed 作为"APP 首屏业务页可见"标记，用于启动耗时上报。
        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(android.app.Activity a, android.os.Bundle s) {
                if(a==null)return;
                currentActivityName = a.getClass().getSimpleName();
                // The count rising from 0 to 1 marks the first Activity created after none were
                // alive; only then can a discarded startup measurement be restarted.
                if (++liveActivityCount == 1) rearmStartupTimerIfDiscarded();
            }
            @Override public void onActivityResumed(android.app.Activity a) {
                currentActivityName = a.getClass().getSimpleName();
                // 首屏可见判定: onPreDraw 时已完成 measure+layout
                if (startupEndMs == 0 && !startupReported) {
                    // Each resume while no end is recorded adds a listener; if several are added
                    // before the first draw, the later ones reach markStartupEnd after
                    // startupReported is set and return without recording.
                    final android.view.View decor = a.getWindow().getDecorView();
                    if (decor == null) return;
                    decor.getViewTreeObserver().addOnPreDrawListener(
                            new android.view.ViewTreeObserver.OnPreDrawListener() {
                                @Override public boolean onPreDraw() {
                                    // Removing itself first makes the listener fire once;
                                    // returning true lets the frame draw, so the timing ends just
                                    // before this Activity's first frame is drawn.
                                    decor.getViewTreeObserver().removeOnPreDrawListener(this);
                                    markStartupEnd(a.getClass().getSimpleName());
                                    return true;
                                }
                            });
                }
            }
 
            @Override public void onActivityPaused(android.app.Activity a) { }
            @Override public void onActivityStopped(android.app.Activity a) { }
            @Override public void onActivityDestroyed(android.app.Activity a) {
                // Clamped at zero so a destroy with no matching create seen here cannot drive the
                // count negative and block the next 0-to-1 transition.
                if (liveActivityCount > 0) liveActivityCount--;
            }
            @Override public void onActivityStarted(android.app.Activity a) { }
            @Override public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle s) { }
        });
 
        // 启动耗时兜底: 未调用 markStartupBegin 时以此为起点
        if (startupBeginMs == 0) startupBeginMs = android.os.SystemClock.elapsedRealtime();
 
 
        // 启动定时上报任务: 每 BATCH_INTERVAL_MS 周期性上报队列
        workerHandler.postDelayed(flushRunnable, BATCH_INTERVAL_MS);
 
    }

    // ============ 启动耗时统计 ============



    /**
     * 标记冷启动结束
     */
    private void markStartupEnd(String scene) {
        // Runs on the main thread from the pre-draw listener; the startupReported check lets only
        // the first call per measurement count.
        if (startupReported) return;
        long end = android.os.SystemClock.elapsedRealtime();
        long begin = startupBeginMs;
        // begin is 0 only if neither markStartupBegin nor doInit has set it, so no measurement
        // exists.
        if (begin <= 0) return;
 
        long cost = end - begin;
        startupEndMs = end;
        // Both flags are set before the range check, so a discarded value still blocks further
        // listeners until rearmStartupTimerIfDiscarded resets them.
        startupReported = true;
        // 合法范围兜底: 负数或超过 STARTUP_MAX_MS 的脏数据直接丢弃，不污染上报。
        if (cost < 0 || cost > STARTUP_MAX_MS) {
            // Example: begin 1000 and end 71000 give 70000, over STARTUP_MAX_MS, so nothing is
            // recorded and the next first-Activity creation restarts timing.
            startupLastDiscarded = true;
            return;
        }
        startupLastDiscarded = false;
        // The Activity name goes into metricExt and the constant "startup" into scene; metricValue
        // is milliseconds, e.g. begin 1000 and end 3500 record 2500.
        recordMetric("startup", cost, scene, "startup");
    }

    /**
     * 首个 Activity 重新创建时，若上一次启动耗时被丢弃，则重置状态重新计时。
     */
    private void rearmStartupTimerIfDiscarded() {
        // Acts only after a measurement finished and was discarded; a valid startup that was
        // already reported is never timed again.
        if (!startupReported || !startupLastDiscarded) return;
        // The retried measurement runs from this first Activity's creation to its first draw
        // rather than from process start.
        startupBeginMs = android.os.SystemClock.elapsedRealtime();
        startupEndMs = 0;
        startupReported = false;
        startupLastDiscarded = false;
    }


    // ============ 卡顿/ANR 监控(基于主线程 Looper 消息调度耗时) ============

    /**
     * 向主线程 Looper 注入 {@link Printer},记录每条消息的分发/完成时间差。
     *
     * <p>{@link Looper#setMessageLogging(Printer)} 在每条消息进出时回调;
     * 我们比对"开始"与"结束"的时间戳即可得到单条消息的执行耗时。
     * 超过阈值则认为卡顿(>=500ms)或 ANR(>=5s)。
     */
    private void installLooperSpy() {
        // Looper keeps a single message Printer, so this replaces any other Printer on the main
        // Looper; the framework calls it on the main thread before and after each dispatched
        // message.
        Looper.getMainLooper().setMessageLogging(new Printer() {
            @Override
            public void println(String log) {
                if (log == null) return;
                // Matching relies on the prefixes Looper prints around each dispatch; any other
                // line falls through both branches.
                if (log.startsWith(">>>>> Dispatching")) {
                    // 消息开始分发,记录起始时间
                    msgStartMs = android.os.SystemClock.elapsedRealtime();
                    lastDispatchInfo = log;
                    // Clearing the old sample and re-posting the sampler ties each sample to the
                    // message now starting, so a stack from an earlier slow message is not
                    // reported for this one.
                    sampledStack = "";
                    workerHandler.removeCallbacks(stackSampler);
                    workerHandler.postDelayed(stackSampler, JANK_THRESHOLD_MS);
                } else if (log.startsWith("<<<<< Finished")) {
                    // 消息分发完成,计算耗时
                    workerHandler.removeCallbacks(stackSampler);
                    // Skips a Finished line with no recorded start, such as the end of the message
                    // that was running when the Printer was installed.
                    if (msgStartMs <= 0) return;
                    long cost = android.os.SystemClock.elapsedRealtime() - msgStartMs;
                    // The ANR check comes first, so each slow message yields one item: 6000 ms
                    // records "anr" only, 700 ms records "jank", 400 ms records nothing.
                    // metricValue is a count of 1.
                    if (cost >= ANR_THRESHOLD_MS) {
                        recordMetric("anr", 1, buildExt(lastDispatchInfo), currentScene());
                    } else if (cost >= JANK_THRESHOLD_MS) {
                        recordMetric("jank", 1, buildExt(lastDispatchInfo), currentScene());

                    }
                    msgStartMs = 0;
                }
            }
        });
        monitoring = true;
    }

    // ============ 上报通道:队列 + 批量发送 ============

    /**
     * 把采集到的单条指标加入待上报队列。
     *
     * @param metricType 指标类型: anr/jank/startup
     * @param metricValue 数值语义随类型变化（次数或毫秒）
     * @param metricExt 扩展详情
     * @param scene 场景
     */
    private void recordMetric(String metricType, long metricValue, String metricExt,
                              String scene) {
        // Called on the main thread by the Printer and the startup listener; the item is built
        // outside the lock, which is held only to append and test the size.
        try {
            JSONObject item = new JSONObject();
            item.put("metricType", metricType);
            item.put("metricValue", metricValue);
            item.put("metricExt", metricExt == null ? "" : metricExt);
            item.put("scene", scene == null ? "" : scene);
            // reportTime is local wall-clock time at recording, so a batch can carry times up to
            // BATCH_INTERVAL_MS older than its request.
            item.put("reportTime", formatNow());
            boolean needFlush;
            synchronized (lock) {
                pending.add(item);
                // Example: the 20th item sets needFlush, and so does each later add before the
                // worker drains; the first flush takes everything, and later ones find an empty or
                // short queue.
                needFlush = pending.size() >= BATCH_MAX_COUNT;
            }
            // Posting to the worker keeps JSON assembly and the network call off the main thread.
            if (needFlush) workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            });
        } catch (JSONException e) {
            Log.w(TAG, "recordMetric fail", e);
        }
    }
    /**
     * 执行批量上报:从队列取出全部待发数据,打包为 JSON 后 POST 到服务器。
     * 在工作线程(workerHandler)中执行,绝不阻塞主线程。
     */
    private void flush() {
        // Copies and clears the queue under the lock, then sends outside it, so recordMetric never
        // waits on network work; items taken here are not put back if sendBatch returns early or
        // the request fails.
        List<JSONObject> batch;
        synchronized (lock) {
            if (pending.isEmpty()) return;
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        sendBatch(batch);
    }
    /** 定时上报任务:周期触发 flush,保证队列不会无限堆积 */
    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            flush();
            // Re-posting after each run keeps a fixed delay between flushes; the loop starts once
            // in doInit and nothing here stops it.
            workerHandler.postDelayed(this, BATCH_INTERVAL_MS);
        }
    };
    /**
     * 真正发送一批指标到服务器。
     *
     * <p>请求体格式: {@code { mac, versionCode, versionName, androidVersion, metricList:[...] }},
     * 通过 {@code DWNet.loadNetPostUS} 上报。
     *
     * @param batch 待发数据
     */
    private void sendBatch(List<JSONObject> batch) {
        // Runs on the worker thread for both queued metrics and log chunks; any exception is
        // logged and the batch is not retried.
        if (!ENABLED) return;
        if (appInstance == null) return;
        try {
            JSONObject req = new JSONObject();
            // The value from getPadIMEI is sent under the key "mac"; a null or empty result
            // becomes an empty string.
            String mac = appInstance.getPadIMEI();
            req.put("mac", TextUtils.isEmpty(mac) ? "" : mac);
            try {
                req.put("versionCode", AppUtils.getAppVersionCode(appContext));
                String vn = AppUtils.getAppVersionName(appContext);
                req.put("versionName", vn == null ? "" : vn);
            } catch (Exception ignore) {
                // JSONObject.put replaces an existing key, so these defaults overwrite a
                // versionCode already put when getAppVersionName throws.
                req.put("versionCode", 0);
                req.put("versionName", "");
            }
            req.put("androidVersion", Build.VERSION.SDK_INT);
            JSONArray arr = new JSONArray();
            for (JSONObject o : batch) arr.put(o);
            req.put("metricList", arr);
 
            // The success callback is the only path by which server commands arrive, so a command
            // is seen only after some report has been sent.
            new DWNet().loadNetPostUS(REPORT_URI, new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object obj) {
                    handleServerCommand(obj);
                }
                @Override
                public void onError(Object obj) {
                }
            }, req, "appPerfReport");
        } catch (Exception e) {
            Log.w(TAG, "sendBatch exception", e);
        }
    }
 
    // ============ 服务器下发命令分发 ============
 
    /**
     * 处理上报响应中可能携带的命令字段。当前支持:
     * <pre>
     * {
     *   "cmd": { "pullLog": true, "lines": 2000 }
     * }
     * </pre>
     * <p>未识别字段直接忽略。pullLog 命中后会被投递到 {@link #workerHandler} 执行,
     * 不阻塞网络回调线程;同时按 {@link #LOG_PULL_MIN_INTERVAL_MS} 节流。
     *
     * @param data 网络回调拿到的原始响应对象
     */
    private void handleServerCommand(Object data) {
        // The response becomes text through String.valueOf and is parsed only when that text
        // starts with '{'; anything else is ignored without logging.
        if (!ENABLED) return;
        if (data == null) return;
        try {
            String payload = String.valueOf(data);
            if (TextUtils.isEmpty(payload) || payload.charAt(0) != '{') return;
            JSONObject rep = new JSONObject(payload);
            JSONObject cmd = rep.optJSONObject("cmd");
            if (cmd == null) return;
            if (!cmd.optBoolean("pullLog", false)) return;
            // Example: a missing field, 0 or -5 gives 2000, 50000 becomes 20000, and 500 stays
            // 500.
            int lines = cmd.optInt("lines", LOG_DEFAULT_LINES);
            if (lines <= 0) lines = LOG_DEFAULT_LINES;
            if (lines > LOG_MAX_LINES) lines = LOG_MAX_LINES;
            // Uses wall-clock time; lastPullLogAtMs starts at 0, so the first command passes, and
            // it is set before the pull runs, so a failed or timed-out pull still blocks another
            // for 60 seconds.
            long now = System.currentTimeMillis();
            if (now - lastPullLogAtMs < LOG_PULL_MIN_INTERVAL_MS) {
                return;
            }
            lastPullLogAtMs = now;
            final int finalLines = lines;
            // The pull is queued on the worker Looper rather than run in the network callback; any
            // Throwable is swallowed so the worker thread keeps running.
            workerHandler.post(new Runnable() {
                @Override public void run() {
                    try { pullAndReportLogcat(finalLines); }
                    catch (Throwable ignore) { }
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "handleServerCommand fail", e);
        }
    }
 
    // ============ 服务器触发的 logcat 拉取/上报 ============
 
    /**
     * 拉取 logcat 尾部并以 metricList 条目分块上报。
     * <p>分块策略: 单条 metricExt 上限为 {@link #LOG_CHUNK_MAX_CHARS} 字符，
     * 偏大的日志被切成多条,scene 字段写 {@code seq=N/total=M} 以便聚合回收。
     * 总上限 {@link #LOG_TOTAL_MAX_CHARS} / {@link #LOG_CHUNK_MAX_COUNT},超出按"保留末尾"截断(越新的日志越常用于排查)。
     *
     * @param lines 由服务器下发, 调用方已裁剪到 LOG_MAX_LINES 内。
     */
    private void pullAndReportLogcat(int lines) {
        // Runs on the worker thread. The logcat process is read on a separate daemon thread so
        // this thread can give up after LOG_EXEC_TIMEOUT_MS; one-element arrays carry the Process
        // and the output out of the anonymous Runnable.
        String content;
        try {
            final Process[] holder = new Process[1];
            final StringBuilder[] sink = new StringBuilder[1];
            Thread t = new Thread(new Runnable() {
                @Override public void run() {
                    try {
                        // -d dumps and exits, -t keeps the last lines entries, and -v time adds
                        // timestamps; redirectErrorStream folds error output into the same stream.
                        ProcessBuilder pb = new ProcessBuilder(
                                "logcat", "-d", "-v", "time",
                                "-t", String.valueOf(lines));
                        pb.redirectErrorStream(true);
                        Process p = pb.start();
                        holder[0] = p;
                        StringBuilder sb = new StringBuilder();
                        BufferedReader r = new BufferedReader(
                                new InputStreamReader(p.getInputStream(), "UTF-8"));
                        String ln;
                        while ((ln = r.readLine()) != null) {
                            sb.append(ln).append('\n');
                        }
                        try { r.close(); } catch (Exception ignore) { }
                        // sink is set only after the stream ends, so a read still running or
                        // failed leaves it null and nothing is sent.
                        sink[0] = sb;
                    } catch (Exception e) {
                        Log.w(TAG, "logcat exec fail", e);
                    }
                }
            }, "PerfMonitor-PullLog");
            // Daemon status keeps a stuck reader thread from holding the process open.
            t.setDaemon(true);
            t.start();
            // While this join waits, the worker Looper is blocked, so the stack sampler and
            // flushes queued behind it are delayed by up to five seconds.
            t.join(LOG_EXEC_TIMEOUT_MS);
            if (t.isAlive()) {
                try {
                    Process p = holder[0];
                    // holder is still null if the timeout hits before pb.start returns, and then
                    // no process is destroyed.
                    if (p != null) p.destroy();
                } catch (Exception ignore) { }
                Log.w(TAG, "pullLog timeout, give up");
                return;
            }
            StringBuilder full = sink[0];
            if (full == null || full.length() == 0) return;
            content = full.toString();
        } catch (Exception e) {
            Log.w(TAG, "pullLog fail", e);
            return;
        }
 
        try {
            // 总长上限：尾部截断（"越新的日志越常用于排查"）
            if (content.length() > LOG_TOTAL_MAX_CHARS) {
                // Keeps the newest part; e.g. 25000 characters become the final 18000, starting at
                // index 7000.
                content = content.substring(content.length() - LOG_TOTAL_MAX_CHARS);
            }
 
            List<String> chunks = splitForMetricExt(content, LOG_CHUNK_MAX_CHARS);
            if (chunks.isEmpty()) return;
 
            // 18000 characters split at 900 give 20 chunks, or 21 when a surrogate pair at a
            // boundary shortens a chunk by one character; the earliest extra chunk is then
            // dropped.
            if (chunks.size() > LOG_CHUNK_MAX_COUNT) {
                // 同样保留尾部的 N 块 —— 越新越常用于排查
                chunks = chunks.subList(chunks.size() - LOG_CHUNK_MAX_COUNT, chunks.size());
            }
 
            // 直接组装 metricList 条目并走现有 sendBatch 通道
            int total = chunks.size();
            List<JSONObject> items = new ArrayList<>();
            // metricValue is the 1-based sequence and scene repeats it with the total, e.g.
            // "seq=3/total=20", so each chunk carries its place in the order.
            for (int i = 0; i < total; i++) {
                JSONObject o = new JSONObject();
                o.put("metricType", "log_pull");
                o.put("metricValue", i + 1);
                o.put("metricExt", chunks.get(i));
                o.put("scene", "seq=" + (i + 1) + "/total=" + total);
                o.put("reportTime", formatNow());
                items.add(o);
            }
            // Sent directly rather than through pending, so log chunks are not mixed with queued
            // metrics and do not count toward BATCH_MAX_COUNT.
            sendBatch(items);
        } catch (Exception e) {
            Log.w(TAG, "pullLog report fail", e);
        }
    }

    /**
     * 按字符上限把长文本切分为若干块，避免把 UTF-16 代理对切成两半。
     */
    private static List<String> splitForMetricExt(String text, int maxLen) {
        // Null text or a non-positive limit gives an empty list; otherwise each chunk is at most
        // maxLen chars and the chunks joined give back the text.
        List<String> out = new ArrayList<>();
        if (text == null || maxLen <= 0) return out;
        int n = text.length();
        int cursor = 0;
        while (cursor < n) {
            // Example: 2000 chars with maxLen 900 give 0..900, 900..1800, 1800..2000; if char 899
            // is a high surrogate and 900 its low half, the first chunk ends at 899 and the next
            // starts there.
            int end = Math.min(n, cursor + maxLen);
            // 末尾一个 UTF-16 surrogate 半边，回退到上一个码点边界
            if (end > cursor && end < n
                    && Character.isHighSurrogate(text.charAt(end-1))
                    && Character.isLowSurrogate(text.charAt(end))) end--;
            // With maxLen 1 and a pair at the cursor, the step back makes end equal cursor;
            // restoring the full step splits the pair but keeps the loop advancing.
            if (end <= cursor) end = Math.min(n, cursor + maxLen);
            out.add(text.substring(cursor, end));
            cursor = end;
        }
        return out;
    }
    // ============ metricExt 字段构造 ============

    /**
     * 拼装卡顿/ANR 的 metricExt:当前页面名 + 消息分发摘要 + 主线程栈帧摘要。
     * 限制栈帧数 {@link #MAX_STACK_FRAMES} 帧,以 {@link #STACK_FRAME_SEP} 连接。
     *
     * @param lastDispatchInfo 上一条分发消息的摘要(由主线程 Looper 回调更新)
     * @return 拼装完毕的 metricExt 字符串
     */
    private String buildExt(String lastDispatchInfo) {
        // Produces "Activity | dispatch line | stack=frames"; the dispatch part is omitted when
        // empty.
        StringBuilder sb = new StringBuilder();
        sb.append(currentActivityName == null ? "unknown" : currentActivityName);
        if (!TextUtils.isEmpty(lastDispatchInfo)) {
            sb.append(" | ").append(lastDispatchInfo);
        }
        String sampled = sampledStack;
        // No sample means the message ended before the sampler ran; the fallback then reads the
        // main thread's stack now, inside this Printer call, not inside the slow message.
        if (TextUtils.isEmpty(sampled)) {
            StackTraceElement[] stack = Looper.getMainLooper().getThread().getStackTrace();
            sampled = buildStackSummary(stack, MAX_STACK_FRAMES);
        }
        sb.append(" | stack=").append(sampled);
        return sb.toString();
    }
 
    /**
     * 拼装其他指标的"场景"字段(当前页面名)。
     *
     * @return 当前前台 Activity 类名,未初始化时返回 "unknown"
     */
    private String currentScene() {
        return currentActivityName == null ? "unknown" : currentActivityName;
    }
 
 
    /**
     * Reads sInstance directly, so it returns "unknown" before getInstance has run instead of
     * creating the singleton and its worker thread.
     */
    public static String currentActivity() {
        PerfMonitor m = sInstance;
        if (m == null) return "unknown";
        String v = m.currentActivityName;
        return (v == null || v.length() == 0) ? "unknown" : v;
    }


    /** 从栈中找出本应用的 Activity 简单类名，找不到时回退到当前前台 Activity */
    public static String sceneFromStack(StackTraceElement[] stack) {
        // Scans from the top of the stack and returns the first app-package class ending in
        // "Activity", cut after the last dot; e.g. a class ending in ".ui.MainActivity" gives
        // "MainActivity".
        if (stack != null) {
            for (StackTraceElement el : stack) {
                if (el == null) continue;
                String cls = el.getClassName();
                if (cls == null || cls.length() == 0) continue;
                // 只认 com.calnoto.managercloud.*Activity —— 系统/Lifecycle/Fragment 都不算
                if (!cls.startsWith("com.calnoto.managercloud")) continue;
                // Nested classes such as "MainActivity$1" don't end in "Activity" and are skipped.
                if (!cls.endsWith("Activity")) continue;
                int dot = cls.lastIndexOf('.');
                return dot < 0 ? cls : cls.substring(dot + 1);
            }
        }
        // A null stack or no matching frame falls back to the last Activity name from the
        // lifecycle callbacks.
        return currentActivity();
    }
 
    // ---- 通用栈摘要构建 ----
 
    /**
     * 把任意 {@link StackTraceElement} 数组缩成"前 n 帧 with STACK_FRAME_SEP 连接"的摘要。
     * 不带 app 段,适用于卡顿类指标。
     */
    public static String buildStackSummary(StackTraceElement[] stack, int n) {
        // n of zero or less gives an empty string; e.g. 10 frames with n 6 give frames 0 to 5,
        // with no length cap.
        if (stack == null || stack.length == 0) return "";
        int take = Math.min(stack.length, n);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < take; i++) {
            if (i > 0) sb.append(STACK_FRAME_SEP);
            sb.append(formatFrame(stack[i]));
        }
        return sb.toString();
    }
 
    /**
     * crash 专用:构造错误栈摘要。
     *
     * <p>格式: "&lt;栈顶连续 N 帧&gt; || app=&lt;业务侧补充段&gt;"。
     * <p>设计权衡:
     * <ul>
     *   <li>栈顶帧是定位根因的关键,优先保留;</li>
     *   <li>业务侧补充段用于"栈顶在 Framework,但调用链里有 APP",与栈顶用 {@link #STACK_APP_MARK} 分隔;</li>
     *   <li>整体长度受 {@code maxLen} 上限保护。</li>
     * </ul>
     */
    public static String buildCrashStackSummary(StackTraceElement[] stack, int maxLen) {
        if (stack == null || stack.length == 0) return "";
        if (maxLen <= 0) return "";
        StringBuilder head = new StringBuilder();
        // The head is the first CRASH_STACK_HEAD_FRAMES frames, cut at the first frame that would
        // exceed maxLen.
        appendFrames(head, stack, 0, CRASH_STACK_HEAD_FRAMES, /*appOnly=*/false, maxLen);
        // 留 8 个字符给 STACK_APP_MARK,给业务段的预算 = 总预算 - head 实际长度 - 8
        int budgetForApp = maxLen - head.length() - 8;
        // The 8 reserved chars match STACK_APP_MARK, so the result stays within maxLen; e.g.
        // maxLen 200 and a 150-char head leave 42, while a head of 192 or more leaves none and no
        // mark is added.
        if (budgetForApp > 0) {
            StringBuilder app = new StringBuilder();
            // App frames are searched only from index CRASH_STACK_HEAD_FRAMES onward, even when
            // the head stopped earlier for length.
            int appAdded = appendFrames(app, stack,
                    CRASH_STACK_HEAD_FRAMES, CRASH_STACK_APP_FRAMES,
                    /*appOnly=*/true, budgetForApp);
            // The mark is added only with at least one app frame, so a stack with none beyond the
            // head gets no app suffix.
            if (appAdded > 0) {
                head.append(STACK_APP_MARK).append(app);
            }
        }
        return head.toString();
    }
 
    /**
     * 把 {@code stack[from..]} 中至多 {@code maxFrames} 帧顺序追加到 {@code sb},
     * 总长度严格不超过 {@code maxLen}。{@code appOnly=true} 时只挑业务包名的帧。
     *
     * @return 实际追加的帧数
     */
    private static int appendFrames(StringBuilder sb, StackTraceElement[] stack,
                                    int from, int maxFrames, boolean appOnly, int maxLen) {
        // Null frames and, with appOnly, non-app frames are skipped without counting toward
        // maxFrames; the separator is counted only between frames.
        int added = 0;
        for (int i = from; i < stack.length && added < maxFrames; i++) {
            StackTraceElement el = stack[i];
            if (el == null) continue;
            if (appOnly && !isAppFrame(el)) continue;
            String frame = formatFrame(el);
            int sepLen = (added > 0) ? STACK_FRAME_SEP.length() : 0;
            // Stops at the first frame that does not fit rather than trying later shorter ones;
            // sb's existing length counts, and both callers pass an empty builder so the budget
            // covers just this segment.
            if (sb.length() + sepLen + frame.length() > maxLen) return added;
            if (added > 0) sb.append(STACK_FRAME_SEP);
            sb.append(frame);
            added++;
        }
        return added;
    }
 
    /** 把单帧压缩为"短类名.方法:行号"（业务包名 24 字符 → 0） */
    private static String formatFrame(StackTraceElement el) {
        String cls = el.getClassName();
        if (cls == null) cls = "";
        // Strips the 24-char package prefix and keeps the leading dot. Example:
        // "com.calnoto.managercloud.monitor.PerfMonitor" gives ".monitor.PerfMonitor.flush:327".
        if (cls.startsWith(APP_PACKAGE)) cls = cls.substring(APP_PACKAGE.length());
        // getLineNumber is negative when the line is unknown (-1) or the method is native (-2),
        // and those values are printed as they are.
        return cls + "." + el.getMethodName() + ":" + el.getLineNumber();
    }
 
    /** 帧是否属于本应用业务代码 */
    private static boolean isAppFrame(StackTraceElement el) {
        String cls = el.getClassName();
        // Uses the same prefix as formatFrame, so every frame chosen here is also shortened there.
        return cls != null && cls.startsWith(APP_PACKAGE);
    }
 
    /** 当前时间字符串(yyyy-MM-dd HH:mm:ss,Locale.US) */
    public static String formatNow() {
        // A new formatter per call, because SimpleDateFormat is not thread-safe and this runs on
        // both the main and worker threads; it uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date());
    }
}
