/*
 * Keeps one short-lived token per staff id in memory, with an expiry time, and separately marks
 * staff ids as disabled for thirty minutes. Every method is synchronized on the class, so both
 * static maps are read and changed under one lock. The two maps are linked: storing a token lifts
 * any disabled mark, and marking an id disabled drops its token. Expired tokens and lapsed marks
 * are not swept in the background; get and isDisabled remove them when they find them.
 */
package com.calnoto.managercloud.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 入库 token 的内存缓存（按员工 id，带过期时间），以及被停用员工的临时标记。
 */
public final class RukuAuthTokenStore {
    private static final long DEFAULT_TTL_MS = 10L * 60L * 1000L;
    private static final long DISABLED_TTL_MS = 30L * 60L * 1000L;
    private static final Map<Integer, Entry> TOKENS = new HashMap<>();
    private static final Map<Integer, Long> DISABLED = new HashMap<>();

    private RukuAuthTokenStore() {}

    public static synchronized void put(int staffId, String token, long expiresInSeconds) {
        if (staffId <= 0 || TextUtils.isEmpty(token)) return;
        // A non-positive lifetime falls back to ten minutes; for example, 120 seconds gives an
        // expiry 120000 ms from now.
        long ttl = expiresInSeconds > 0 ? expiresInSeconds * 1000L : DEFAULT_TTL_MS;
        TOKENS.put(staffId, new Entry(token, System.currentTimeMillis() + ttl));
        DISABLED.remove(staffId);
    }

    public static synchronized String get(int staffId) {
        Entry entry = TOKENS.get(staffId);
        if (entry == null) return null;
        // The check is inclusive, so at exactly expireAt the token already counts as gone and is
        // removed.
        if (System.currentTimeMillis() >= entry.expireAt) {
            TOKENS.remove(staffId);
            return null;
        }
        return entry.token;
    }

    public static synchronized boolean isDisabled(int staffId) {
        Long at = DISABLED.get(staffId);
        if (at == null) return false;
        // The comparison is strict, so a mark is still in force at exactly thirty minutes and
        // lapses only after that.
        if (System.currentTimeMillis() - at > DISABLED_TTL_MS) {
            DISABLED.remove(staffId);
            return false;
        }
        return true;
    }

    public static synchronized void markDisabled(int staffId) {
        // Ids of zero or less are never marked, but the token removal below still runs for them.
        if (staffId > 0) DISABLED.put(staffId, System.currentTimeMillis());
        TOKENS.remove(staffId);
    }

    /**
     * Only the token is dropped; a disabled mark for the same id stays.
     */
    public static synchronized void clear(int staffId) {
        TOKENS.remove(staffId);
    }

    public static synchronized void clearAll() {
        TOKENS.clear();
        DISABLED.clear();
    }

    private static final class Entry {
        final String token;
        final long expireAt;

        Entry(String token, long expireAt) {
            this.token = token;
            this.expireAt = expireAt;
        }
    }
}
