/*
 * Decides before a stock-in whether to continue with a cached token, continue without one, or ask
 * for owner approval through RukuAuthDialog, then passes the result to a Proceed callback unless
 * the user cancels. ensure checks the store id and activity, then RukuAuthTokenStore for a cached
 * token and then for a disabled flag, and only then shows the dialog, storing the token it
 * returns. attachToken later copies the cached token into a request body. handleNeedAuth clears
 * that token and raises a process-wide flag, which consumeNeedAuth reads and resets.
 */
package com.calnoto.managercloud.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.calnoto.managercloud.common.Application;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 入库授权编排。
 * <p>
 * 优先复用本地缓存的 token；本店授权已关闭时直接放行；否则拉起授权弹窗由老板扫码确认。
 * {@code proceed(token)} 拿到 token 后继续入库，{@code proceed(null)} 表示不带 token 放行。
 * 服务端返回需授权时经 {@link #handleNeedAuth} 捕获，清 token 并置位信号。
 */
public final class RukuAuthGuard {

    /** 入库授权放行回调。token 非空=已授权；null=不带授权放行。 */
    public interface Proceed {
        /**
         * token is non-empty when approved or cached; null means continue without approval.
         */
        void run(String token);
    }

    /** 需授权信号：handleNeedAuth 捕获到服务端需授权响应时置位，consumeNeedAuth 读取并清除。 */
    private static final AtomicBoolean NEED_AUTH_PENDING = new AtomicBoolean(false);

    private RukuAuthGuard() {
    }

    /**
     * 入库前授权编排（不带明细、无取消回调）。
     *
     * @param activity  收银端当前 Activity（弹窗宿主）
     * @param callback  放行回调（token 非空=已授权；null=免授权/放行）
     */
    public static void ensure(Activity activity, Proceed callback) {
        ensure(activity, callback, null);
    }

    /** 带本次入库明细及合计的重载，无取消回调。 */
    public static void ensure(Activity activity, JSONArray items, int totalQty, double totalAmount, Proceed callback) {
        ensure(activity, items, totalQty, totalAmount, callback, null);
    }

    /** 带取消回调的重载：用户取消授权时额外执行 onCancel（为 null 时只 Toast 取消提示）。 */
    public static void ensure(Activity activity, Proceed callback, final Runnable onCancel) {
        ensure(activity, null, 0, 0.0, callback, onCancel);
    }

    /**
     * 入库前授权编排：有缓存 token 直接放行；本店授权已关闭则不带 token 放行；
     * 否则拉起授权弹窗（老板扫码确认）。授权成功→存 token 放行；取码失败/未启用→放行原流程；用户取消→不放行。
     */
    public static void ensure(final Activity activity, final JSONArray items, final int totalQty, final double totalAmount,
                              final Proceed callback, final Runnable onCancel) {
        // Without a callback there is nothing to continue, so no dialog is shown.
        if (callback == null) {
            return;
        }
        final int storeId = currentStoreId();
        // With no store or no usable activity, continues without a token instead of blocking the
        // stock-in.
        if (storeId <= 0 || activity == null || activity.isFinishing()) {
            callback.run(null);
            return;
        }
        // A cached token for this store skips the dialog entirely.
        String cached = RukuAuthTokenStore.get(storeId);
        if (!TextUtils.isEmpty(cached)) {
            callback.run(cached);
            return;
        }
        if (RukuAuthTokenStore.isDisabled(storeId)) {
            callback.run(null);
            return;
        }
        // token 未缓存 → 拉起授权弹窗（老板扫码确认），授权成功后回调放行
        RukuAuthDialog.show(activity, RukuAuthDialog.SCENE_RUKU, items, totalQty, totalAmount, new RukuAuthDialog.Callback() {
            @Override
            public void onAuthorized(String token, String operatorName) {
                // Stored before proceeding, so attachToken can find it when the request body is
                // built.
                RukuAuthTokenStore.put(storeId, token, 0L);
                if (!TextUtils.isEmpty(operatorName)) {
                    Toast.makeText(activity, "已授权：" + operatorName, Toast.LENGTH_SHORT).show();
                }
                callback.run(token);
            }

            @Override
            public void onDisabled() {
                // 授权未启用或不可用，走原流程
                callback.run(null);
            }

            @Override
            public void onCancel() {
                // Proceed is never called on cancel; the stock-in stops unless onCancel does
                // something further.
                Toast.makeText(activity, "未授权，已取消入库", Toast.LENGTH_SHORT).show();
                if (onCancel != null) {
                    onCancel.run();
                }
            }
        });
    }

    /**
     * 把当前缓存的授权 token 写入本次入库请求体（ruku_auth_token）。
     *
     * @return true 已写入；false 无 token 或写入失败，不写字段
     */
    public static boolean attachToken(JSONObject params) {
        if (params == null) {
            return false;
        }
        // Looks the token up under the current store id, so a token cached for another store is
        // not attached.
        String token = RukuAuthTokenStore.get(currentStoreId());
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        try {
            params.put("ruku_auth_token", token);
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    /** 清除当前门店缓存的授权 token，下次入库重新授权。 */
    public static void invalidate() {
        RukuAuthTokenStore.clear(currentStoreId());
    }

    /**
     * 捕获服务端需授权响应（code=403 且 needAuth 为 1 或 true）：清本地 token 并置位需授权信号。
     *
     * @return true 已捕获；false 非该错误
     */
    public static boolean handleNeedAuth(JSONObject obj) {
        if (obj == null) {
            return false;
        }
        int code = obj.optInt("code", 0);
        // Accepts needAuth as 1 or true, since optInt does not read a boolean and optBoolean does
        // not read 1. Example: code 403 with needAuth true matches, while code 403 alone does not.
        boolean needAuth = obj.optInt("needAuth", 0) == 1 || obj.optBoolean("needAuth", false);
        if (code == 403 && needAuth) {
            invalidate();
            // Raised after the token is cleared, so a consumer reacting to the flag will not find
            // the old token still cached.
            NEED_AUTH_PENDING.set(true);
            return true;
        }
        return false;
    }

    /** 读取并清除需授权信号：此前 handleNeedAuth 捕获过则返回 true。 */
    public static boolean consumeNeedAuth() {
        // Reads and resets in one atomic step, so each raise is reported to a single caller.
        return NEED_AUTH_PENDING.getAndSet(false);
    }

    private static int currentStoreId() {
        try {
            // A missing store id or a failing lookup reads as 0, which ensure treats as no store.
            Integer sid = Application.getStoreId();
            return sid == null ? 0 : sid;
        } catch (Exception ignore) {
            return 0;
        }
    }
}
