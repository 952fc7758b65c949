/*
 * Loads a pair of QR images, an official-account code and a mini-program code, for one
 * store/member/transaction identity, and keeps them in static fields for printing. load chooses
 * between reusing the cached identity, joining a request already in flight, or calling startLoad.
 * startLoad clears the cache, advances the epoch and sends one HTTP request; on success a worker
 * thread decodes both codes through parseAndMerge and commits them only if its epoch is still
 * current. The wait methods poll the shared fields under the class monitor, and waitForResolved
 * can start one forced retry per identity. Queued callbacks are replayed on the main thread when a
 * request settles.
 */
package com.calnoto.managercloud.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.util.needleprinter.PrintDataService;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用双码加载器：公众号码 + 小程序码。
 *
 * <p>网络请求复用 {@code vipBindQr.do}.
 * 新建模式走 regist（vip_id 传 0）；绑定模式走 bind（带 vip_id）。</p>
 */
public final class SaleDualQr {

    private static final String TAG = "SaleDualQr";

    /** 等待双码的默认最长时间（ms） */
    public static final long MAX_WAIT_MS = 12_000L;

    /**
     * 预热双码（ity=0）复用窗口（ms）：本单 ity>0 时，同门店/会员且在窗口内落定的预热结果直接复用，不重新请求。
     */
    private static final long PRELOAD_REUSE_WINDOW_MS = 60_000L;

    /** 等待中仍在加载超过该时长（ms）时，窗口内强制重试一次 */
    private static final long WINDOW_RETRY_AFTER_MS = 6000L;

    /** 合并后的双码（左公众号 右小程序） */
    public static volatile Bitmap mergedQr;

    /**
     * 解析即写入的单码结果，与 mergedQr 解耦。startLoad 时清空、失败时清空。
     */
    public static volatile Bitmap gzhBmp;
    public static volatile Bitmap mpBmp;

    /** 已加载身份（任一变化都需重新拉取） */
    public static long loadedStoreId = -1L;
    public static long loadedVipId   = -1L;
    public static volatile long loadedItyId = 0L;
    /** Mode of the last startLoad (true=bind, false=regist), reused by the retries. */
    private static volatile boolean loadedBind = false;
    /** Epoch of the request whose worker thread is running parseAndMerge. */
    private static final ThreadLocal<Long> parseEpoch = new ThreadLocal<>();
    /** system_settings setting.telAndunion.st_sale_gzh（1=拉取公众号码）；默认开；由 {@link #initSaleSwitchesFromSetting} 刷新 */
    public static volatile boolean saleGzhOn = true;
    /** system_settings setting.telAndunion.st_sale_mp（1=拉取小程序码）；默认开 */
    public static volatile boolean saleMpOn = true;

    /**
     * True from startLoad until the current request commits or fails. Waiters read false with no
     * bitmaps as a failed or never-started load.
     */
    private static final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Held only while forceRetryOnceForWait is starting a request, so two waiting threads cannot
     * both start one.
     */
    private static final AtomicBoolean retryGuard = new AtomicBoolean(false);
    /**
     * The "store|vip|ity" key of the last identity given a forced retry. load resets it to null
     * when the identity changes, so each identity gets at most one retry.
     */
    private static volatile String retriedIdentity = null;
    /** 成功落定时刻（currentTimeMillis）；供预热复用窗口判定 */
    private static volatile long lastLoadedAtMs = 0L;
    /**
     * 代次（generation）：每次 startLoad 发起新请求 +1。请求 A 被 B 取代后，A 的解析结果
     * 会因代次不匹配而丢弃，防止 "点单A 的请求晚回盖住 点单B" 的跨次串单。
     * （mergedQr 被新 startLoad 置 null 后，单看 loadedXxx 字段无法区分 A/B 谁过期，必须靠它。）
     */
    private static final AtomicLong epoch = new AtomicLong(0L);
    /** load(onDone) 等待队列（loading 期间新增回调，落定时统一回放） */
    private static final List<Runnable> pendingUi = new ArrayList<>();
    /**
     * Bound to the main looper so runOnUi can deliver callbacks that arrive on network or worker
     * threads.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * 从系统设置刷新收银双码开关；读取失败按双开处理。
     */
    public static void initSaleSwitchesFromSetting() {
        // Any exception while reading the chained settings is caught below and turns both switches
        // back on.
        try {
            // Only the value 1 turns a code on; 0 or any other number turns it off.
            saleGzhOn = Application.getSystemSetting().getSetting().getTelAndunion().getSt_sale_gzh() == 1;
            saleMpOn = Application.getSystemSetting().getSetting().getTelAndunion().getSt_sale_mp() == 1;
        } catch (Exception e) {
            saleGzhOn = true;
            saleMpOn = true;
            Log.w(TAG, "initSaleSwitchesFromSetting 失败，按默认双开处理", e);
        }
    }

    private SaleDualQr() {}

    /**
     * 异步加载双码。已加载过相同身份时直接通过 onMerged 回调返回。
     *
     * @param storeId  门店 id
     * @param vipId    会员 id（regist 模式可为 0）
     * @param bind     是否绑定模式（true=绑定，false=注册）
     * @param itsId    交易 ID（单据号），收银码为 0 不传
     * @param onMerged 合并完成回调（在主线程执行）
     */
    public static void load(long storeId, long vipId, boolean bind, long itsId, Runnable onMerged) {
        boolean identityChanged = false;
        // The whole decision runs under the class monitor, so it sees mergedQr and the loaded
        // identity as startLoad and the commit leave them.
        synchronized (SaleDualQr.class) {
            if (mergedQr != null
                && loadedStoreId == storeId && loadedVipId == vipId && loadedItyId == itsId) {
                // 完全同身份，直接复用
                if (onMerged != null) runOnUi(onMerged);
                return;
            }
            // 复用 ity=0 的预热双码：同门店/会员、已有单码缓存且在复用窗口内
            if (loadedItyId == 0L && itsId > 0
                    && loadedStoreId == storeId && loadedVipId == vipId
                    && (gzhBmp != null || mpBmp != null)
                    && System.currentTimeMillis() - lastLoadedAtMs <= PRELOAD_REUSE_WINDOW_MS) {
                // Example: a preload for store 5, vip 0, ity 0 settles at time t. A sale with ity
                // 881 for the same store and member is reused at t+30s and reloads at t+70s. The
                // loaded fields stay at ity 0, so later calls keep taking this branch rather than
                // the exact match.
                Log.i(TAG, "复用收银预热双码 store=" + storeId + " vip=" + vipId
                        + " 预热ity=0 → 本单ity=" + itsId + "（扫码不推送本单详情）");
                if (onMerged != null) runOnUi(onMerged);
                return;
            }
            // startLoad writes the identity before it sends the request, so this compares against
            // the request in flight or the last request.
            identityChanged = loadedStoreId != storeId || loadedVipId != vipId || loadedItyId != itsId;
            // If the identity differs while a load is running, control falls through and startLoad
            // supersedes the old request by advancing the epoch.
            if (loading.get() && !identityChanged) {
                // 同身份加载中，复用在飞请求，挂回调等落定
                if (onMerged != null) pendingUi.add(onMerged);
                return;
            }
            if (identityChanged) {
                // A new identity gets its own forced-retry allowance.
                retriedIdentity = null;
            }
        }
        // 启动 / 身份切换：调 startLoad（startLoad 里加 synchronized 置空，闭锁时序）
        startLoad(storeId, vipId, bind, itsId, onMerged);
    }

    /**
     * 启动加载：先本地置空缓存 + 标记 loading，再发 HTTP。
     * 在 synchronized 内置空，外部读不到旧脏双码。
     */
    private static void startLoad(long storeId, long vipId, boolean bind, long itsId, Runnable onMerged) {
        final long myEpoch;
        // Clearing, the identity change and the epoch increment happen in one locked block.
        // Waiters never see the new identity with old bitmaps, and any older callback compares
        // against the new epoch.
        synchronized (SaleDualQr.class) {
            mergedQr = null;         // 闭锁：先置空，外部读不到旧脏双码
            gzhBmp = null;
            mpBmp = null;
            loadedStoreId = storeId;
            loadedVipId = vipId;
            loadedItyId = itsId;
            loadedBind = bind;
            myEpoch = epoch.incrementAndGet();   // 打本次请求代次
            loading.set(true);
        }
        try {
            JSONObject handles = new JSONObject();
            handles.put("store_id", storeId);
            // In regist mode vip_id is sent as 0, but loadedVipId still records the vipId that was
            // passed in.
            handles.put("vip_id", bind ? vipId : 0L);
            handles.put("staff_id", 0);
            handles.put("mode", bind ? "bind" : "regist");
            handles.put("qr_format", "base64");  // 内存解码，不写磁盘
            // ity_id is left out when itsId is 0 or negative.
            if (itsId > 0) handles.put("ity_id", itsId);

            new DWNet().loadNetPostUS(
                "http://api.example/android/vipBindQr.do",
                new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(Object success) {
                        // parseAndMerge can block on Glide's get() and on retry sleeps, so the
                        // parse runs on a new thread instead of the callback thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 代次闸门：若等待/HTTP 期间已被新请求取代（epoch 前进），
                                // 本结果属已过期的身份，丢弃，绝不写回 / 不触发落定（防跨次串单）
                                if (epoch.get() != myEpoch) {
                                    Log.w(TAG, "丢弃过期成功回调(epoch=" + myEpoch
                                            + " 当前=" + epoch.get() + ") ity=" + itsId);
                                    keepCallbackForSameIdentity(onMerged, storeId, vipId, itsId);
                                    return;
                                }
                                parseEpoch.set(myEpoch);
                                Bitmap merged = parseAndMerge(success, storeId, vipId);
                                synchronized (SaleDualQr.class) {
                                    // A second check is needed because a newer startLoad can run
                                    // while parseAndMerge is still downloading.
                                    if (epoch.get() != myEpoch) {
                                        Log.w(TAG, "合成期间已被新请求取代，丢弃 ity=" + itsId);
                                        keepCallbackForSameIdentity(onMerged, storeId, vipId, itsId);
                                        return;
                                    }
                                    // merged may be null after a parse failure. loading is still
                                    // cleared and the time is stamped, so waiters stop polling.
                                    mergedQr = merged;
                                    loadedStoreId = storeId;
                                    loadedVipId = vipId;
                                    loadedItyId = itsId;
                                    loading.set(false);
                                    lastLoadedAtMs = System.currentTimeMillis();
                                    Log.i(TAG, "双码加载完成 store=" + storeId + " vip=" + vipId
                                        + " ity=" + itsId + " merged=" + (merged != null));
                                }
                                // 落定后回放等待队列（过期请求已在上方 return 丢弃）
                                fireOnMerged(onMerged);
                            }
                        }).start();
                    }

                    @Override
                    public void onError(Object error) {
                        // 代次闸门：过期失败回调不得清本次身份缓存
                        if (epoch.get() != myEpoch) {
                            Log.w(TAG, "丢弃过期失败回调(epoch=" + myEpoch
                                    + " 当前=" + epoch.get() + ") ity=" + itsId);
                            keepCallbackForSameIdentity(onMerged, storeId, vipId, itsId);
                            return;
                        }
                        // A failure clears all three bitmaps but keeps the loaded identity, which
                        // retryLoad and forceRetryOnceForWait use to reload.
                        Log.w(TAG, "双码加载失败: " + error
                            + " (store=" + storeId + " vip=" + vipId + " ity=" + itsId + ")");
                        synchronized (SaleDualQr.class) {
                            // 失败则置空（mergedQr/gzhBmp/mpBmp 全清）
                            mergedQr = null;
                            gzhBmp = null;
                            mpBmp = null;
                            loading.set(false);
                        }
                        // Callbacks fire on failure too, so callers must check mergedQr or the
                        // single bitmaps themselves.
                        fireOnMerged(onMerged);
                    }
                },
                handles,
                "saleDualQr");
            } catch (JSONException e) {
                Log.w(TAG, "双码请求 JSON 构造失败", e);
                // The epoch is left unchanged here, and the bitmaps stay null from the clearing at
                // the start of startLoad.
                loading.set(false);
                fireOnMerged(onMerged);
            }
    }

    /** 不带 itsId 的重载（收银码场景，itsId=0） */
    public static void load(long storeId, long vipId, boolean bind, Runnable onMerged) {
        load(storeId, vipId, bind, 0L, onMerged);
    }

    /**
     * Returns null on a non-200 code, a missing data object or any exception. Each code is tried
     * from base64 first and then from a URL through Glide.
     */
    private static Bitmap parseAndMerge(Object body, long storeId, long vipId) {
        try {
            // A null body is parsed as an empty object rather than throwing.
            JSONObject json = new JSONObject(body == null ? "{}" : body.toString());
            int code = DWNet.parseCode(json);
            if (code != 200) {
                Log.w(TAG, "双码接口返回非200: code=" + code + " body=" + json);
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                Log.w(TAG, "双码接口无 data 字段: body=" + json);
                return null;
            }
            // 公众号码 URL（qr_url）+ 小程序码 path（miniapp_qr_path），另有 base64 字段：
            // 先尝试 base64 内存解码，失败再走 URL（Glide）
            String gzhUrl   = data.optString("qr_url", "");
            String gzhB64   = data.optString("gzh_qr", "");
            String mpPath   = data.optString("miniapp_qr_path", "");
            String mpB64    = data.optString("miniapp_qr", "");

            Bitmap gzh = null;
            if (!TextUtils.isEmpty(gzhB64)) {
                gzh = decodeBase64Qr(gzhB64);
                if (gzh != null) Log.i(TAG, "公众号码走 base64 内存解码成功 (store=" + storeId + ")");
                else Log.w(TAG, "公众号码 base64 解码失败，回退 URL: " + gzhUrl);
            } else {
                Log.i(TAG, "公众号码无 base64 字段，回退 URL: " + gzhUrl);
            }
            // This runs even when qr_url is empty; glideLoadBitmap returns null for an empty URL.
            if (gzh == null) {
                gzh = glideLoadBitmap(gzhUrl);
                Log.i(TAG, "公众号码 URL 兜底结果=" + (gzh != null) + " url=" + gzhUrl);
            }

            Bitmap mp = null;
            if (!TextUtils.isEmpty(mpB64)) {
                mp = decodeBase64Qr(mpB64);
                if (mp != null) Log.i(TAG, "小程序码走 base64 内存解码成功 (store=" + storeId + ")");
                else Log.w(TAG, "小程序码 base64 解码失败，回退 URL path=" + mpPath);
            } else {
                Log.i(TAG, "小程序码无 base64 字段，回退 URL path=" + mpPath);
            }
            if (mp == null && !TextUtils.isEmpty(mpPath)) {
                // The mini-program field holds a path, which is joined to a fixed host.
                mp = glideLoadBitmap("http://api.example" + mpPath);
                Log.i(TAG, "小程序码 URL 兜底结果=" + (mp != null) + " path=" + mpPath);
            }

            // 解析即写入共享字段
            synchronized (SaleDualQr.class) {
                // Written even when merging yields null, so resolveQrBitmap can still build an
                // image from whichever single code decoded; skipped once the request is superseded.
                Long owner = parseEpoch.get();
                if (owner == null || owner == epoch.get()) {
                    gzhBmp = gzh;
                    mpBmp = mp;
                }
            }

            Bitmap merged = PrintDataService.mergeQrWithLabels(gzh, mp);
            if (merged == null) {
                Log.w(TAG, "双码合成结果为空 gzh=" + (gzh != null) + " mp=" + (mp != null)
                    + " gzhUrl=" + gzhUrl + " mpPath=" + mpPath);
            }
            return merged;
        } catch (Exception e) {
            Log.w(TAG, "双码解析/合成失败", e);
            return null;
        }
    }

    /**
     * 阻塞等待 mergedQr 完成（或超时、或已不在加载中）。
     *
     * @param timeoutMs 最大等待时间（毫秒）
     * @return 合并后的双码 Bitmap，未加载或超时可能为 null
     */
    public static Bitmap waitForMerged(long timeoutMs) {
        // Returns as soon as mergedQr is set and stops early once loading is false. Example: a
        // timeout of 12000 ms allows about 300 polls at 40 ms each.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            synchronized (SaleDualQr.class) {
                if (mergedQr != null) return mergedQr;
                if (!loading.get()) break;
            }
            try { Thread.sleep(40); } catch (InterruptedException e) { break; }
        }
        // Read without the lock after the loop; this is null on failure, on timeout or when
        // nothing was loaded.
        return mergedQr;
    }

    /**
     * 阻塞等待双码终态（有单码落定且不在加载中，或加载失败）/超时，再按 wantGzh/wantMp 组合出图。
     * mergedQr 可能为 null（部分缺失），故不等 mergedQr，等 gzhBmp/mpBmp 落定。
     */
    public static Bitmap waitForResolved(long timeoutMs, boolean wantGzh, boolean wantMp) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        // 窗口内重试：加载超过 WINDOW_RETRY_AFTER_MS 仍未落定时强制重试一次
        boolean retriedInWindow = false;
        // Stays true when the loop ends at the deadline; an interrupted sleep also leaves it true,
        // so the timeout is logged.
        boolean timedOut = true;
        long windowStart = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            boolean loadingNow;
            synchronized (SaleDualQr.class) {
                // 终态判定：有单码且已停止 loading
                if ((gzhBmp != null || mpBmp != null) && !loading.get()) {
                    timedOut = false;
                    break;
                }
                loadingNow = loading.get();
            }
            // Not loading and no bitmap means nothing was started, the request failed, or the JSON
            // could not be built.
            if (!loadingNow) {
                // 未加载且无 loading（无 store / 失败置空后）：尝试强制重试一次拿新双码；
                // 无法重试则立即按降级走，不死等
                if (forceRetryOnceForWait()) {
                    // startLoad has set loading to true, so the next pass polls for the new result
                    // instead of leaving the loop.
                    retriedInWindow = true;
                    continue;   // 重试已发起，回到循环等新结果
                }
                timedOut = false;
                break;
            }
            // 仍 loading：判是否越过窗口重试时刻，是则强制重试一次（retriedInWindow 守卫）
            if (!retriedInWindow) {
                // Example: with 12000 ms allowed and the request still running after 6000 ms of
                // waiting, one retry replaces it. The epoch advances and the old result is
                // discarded. The flag is set even if forceRetryOnceForWait declines, so this is
                // never attempted twice.
                if (System.currentTimeMillis() - windowStart >= WINDOW_RETRY_AFTER_MS) {
                    forceRetryOnceForWait();
                    retriedInWindow = true;
                }
            }
            try { Thread.sleep(40); } catch (InterruptedException e) { break; }
        }
        if (timedOut) {
            Log.w(TAG, "等待双码超时 " + timeoutMs + "ms，按当前快照降级（loadedItyId="
                    + loadedItyId + " gzh=" + (gzhBmp != null) + " mp=" + (mpBmp != null) + "）");
        }
        // Built from the current single bitmaps even after a timeout, so the result may hold one
        // code or be null.
        return resolveQrBitmap(wantGzh, wantMp);
    }

    /** 按 saleXxx 开关等待 */
    public static Bitmap waitForSaleQr(long timeoutMs) {
        return waitForResolved(timeoutMs, saleGzhOn, saleMpOn);
    }

    /**
     * 双码兜底重载：已落定（mergedQr 非 null）或正在加载 → 不重刷；
     * 否则按已记录的身份启动一次强制加载，不阻塞 UI。
     * @return 是否本轮发起了新的重载
     */
    public static boolean retryLoad() {
        // The bind flag is taken from the last startLoad.
        long sid, vip, ity;
        boolean bnd;
        synchronized (SaleDualQr.class) {
            if (mergedQr != null) return false;          // 已落定，不重刷
            if (loading.get()) return false;             // 防抖：已在加载中
            sid = loadedStoreId; vip = loadedVipId; ity = loadedItyId;
            bnd = loadedBind;
        }
        // Also covers the initial value of -1, which means no load has ever been started.
        if (sid <= 0) return false;                       // 无门店，无法加载
        Log.w(TAG, "强制重载双码 store=" + sid + " vip=" + vip + " ity=" + ity);
        // The callback is null, but fireOnMerged still replays any callbacks queued in pendingUi.
        startLoad(sid, vip, bnd, ity, null);
        return true;
    }

    /**
     * 等待窗口内的一次重试：每个身份最多重试一次，先标记已重试再发起重载（防并发重复触发）。
     * @return 是否本轮发起了新的重载
     */
    private static boolean forceRetryOnceForWait() {
        long sid, vip, ity;
        boolean bnd;
        synchronized (SaleDualQr.class) {
            if (mergedQr != null) return false;          // 已落定，无需重试
            sid = loadedStoreId; vip = loadedVipId; ity = loadedItyId;
            bnd = loadedBind;
            if (sid <= 0) return false;                   // 无门店，无法加载
            // Example: store 5, vip 12, ity 881 gives the key "5|12|881".
            String identity = sid + "|" + vip + "|" + ity;
            if (identity.equals(retriedIdentity)) return false;   // 该身份已重试过
            if (!retryGuard.compareAndSet(false, true)) return false;  // 防并发重复触发
            retriedIdentity = identity;
        }
        try {
            Log.w(TAG, "窗口内重试双码 store=" + sid + " vip=" + vip + " ity=" + ity
                    + "（等待超过 " + WINDOW_RETRY_AFTER_MS + "ms 仍加载中）");
            startLoad(sid, vip, bnd, ity, null);
        } finally {
            // Released once startLoad returns, which only sends the request. The guard covers the
            // launch, and retriedIdentity prevents repeat retries.
            retryGuard.set(false);
        }
        return true;
    }

    /**
     * 按 wantGzh/wantMp 组合已加载的公众号码/小程序码；两者皆无时返回 null。
     */
    public static Bitmap resolveQrBitmap(boolean wantGzh, boolean wantMp) {
        // Each volatile field is read once without the lock, so the two may come from different
        // moments.
        Bitmap g = wantGzh ? gzhBmp : null;
        Bitmap m = wantMp ? mpBmp : null;
        if (g == null && m == null) return null;
        return PrintDataService.mergeQrWithLabels(g, m);
    }

    /** 按 saleXxx 开关出图 */
    public static Bitmap resolveSaleQrBitmap() {
        return resolveQrBitmap(saleGzhOn, saleMpOn);
    }

    /**
     * sale 场景公众号码与小程序码开关都被关掉。
     */
    public static boolean isSaleQrDisabledByUser() {
        return !saleGzhOn && !saleMpOn;
    }

    /**
     * 只打公众号码：只返回已加载的 bitmap，不发请求。
     *
     * <p>已加载门店与当前门店不一致时返回 null，避免贴出别的门店的公众号码。</p>
     */
    public static Bitmap resolveOnlyGzhBitmap() {
        Bitmap gzh = gzhBmp;
        if (gzh == null) return null;
        // A null store id is mapped to -1.
        long current = Application.getStoreId() != null ? Application.getStoreId() : -1L;
        if (loadedStoreId != current) {
            Log.i(TAG, "只印公众号: 跳过（已加载门店=" + loadedStoreId + " ≠ 当前门店=" + current + "），避免把顾客绑到别的会员");
            return null;
        }
        return PrintDataService.mergeQrWithLabels(gzh, null);
    }

    /** 按系统设置 st_opt_gzh / st_opt_mp 开关出图 */
    public static Bitmap resolveOptQrBitmap() {
        // These switches are read fresh on every call and are not caught, unlike the sale
        // switches.
        return resolveQrBitmap(
            Application.getSystemSetting().getSetting().getTelAndunion().getSt_opt_gzh() == 1,
            Application.getSystemSetting().getSetting().getTelAndunion().getSt_opt_mp() == 1);
    }

    /** 同步用 Glide 把 URL 拉成 Bitmap（仅双码 URL 兜底用） */
    private static Bitmap glideLoadBitmap(String url) {
        // Blocks the calling thread. Each attempt requests a 190x190 bitmap, with at most two
        // attempts 300 ms apart.
        if (TextUtils.isEmpty(url)) return null;
        // 失败时重试一次，间隔 300ms
        for (int attempt = 1; attempt <= 2; attempt++) {
            try {
                Bitmap bmp = Glide.with(AppUtils.getContext())
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(190, 190)
                    .submit()
                    .get();
                if (bmp != null) {
                    if (attempt > 1) Log.i(TAG, "Glide 第" + attempt + "次重试成功: " + url);
                    return bmp;
                }
                Log.w(TAG, "Glide 返回空位图(第" + attempt + "次): " + url);
            } catch (Exception e) {
                Log.w(TAG, "Glide 加载失败(第" + attempt + "次): " + url, e);
            }
            if (attempt < 2) {
                try { Thread.sleep(300); } catch (InterruptedException ie) {
                    Log.w(TAG, "Glide 重试等待被打断: " + url);
                    // Restores the interrupt flag and gives up without a second attempt.
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * base64 → Bitmap 内存解码，零磁盘写入。
     * 接受 raw base64 或 "data:image/png;base64,XXXX" 前缀格式。
     */
    private static Bitmap decodeBase64Qr(String b64) {
        if (TextUtils.isEmpty(b64)) return null;
        try {
            // Everything up to the first comma is dropped, which removes a data-URI prefix; plain
            // base64 contains no comma.
            int comma = b64.indexOf(",");
            if (comma >= 0) b64 = b64.substring(comma + 1);
            byte[] raw = Base64.decode(b64, Base64.DEFAULT);
            // decodeByteArray returns null for bytes it cannot decode, and bad base64 throws into
            // the catch below.
            return BitmapFactory.decodeByteArray(raw, 0, raw.length);
        } catch (Exception e) {
            Log.w(TAG, "base64 解码失败", e);
            return null;
        }
    }

    private static void fireOnMerged(Runnable onMerged) {
        // Callbacks are copied under the lock and run outside it, so a callback that calls load
        // does not change the list while it is being read.
        List<Runnable> toFire = new ArrayList<>();
        synchronized (SaleDualQr.class) {
            if (onMerged != null) toFire.add(onMerged);
            toFire.addAll(pendingUi);
            pendingUi.clear();
        }
        for (Runnable r : toFire) {
            runOnUi(r);
        }
    }

    private static void keepCallbackForSameIdentity(Runnable onMerged, long storeId, long vipId, long itsId) {
        if (onMerged == null) return;
        synchronized (SaleDualQr.class) {
            if (loadedStoreId != storeId || loadedVipId != vipId || loadedItyId != itsId) return;
            if (loading.get()) { pendingUi.add(onMerged); return; }
        }
        runOnUi(onMerged);
    }

    private static void runOnUi(Runnable r) {
        if (r == null) return;
        // Runs at once when already on the main thread; otherwise it is posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            uiHandler.post(r);
        }
    }
}
