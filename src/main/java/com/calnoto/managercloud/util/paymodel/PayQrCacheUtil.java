/*
 * Downloads payment QR images on a background thread and keeps one file per store and payment tool
 * under the app's private files directory, so the images can be shown later without a network
 * call. syncPayQr hands each map entry to cacheOne, which fetches the bytes with download and
 * hashes them with md5. It compares that hash with the one kept in SharedPreferences under the
 * file's name, and only a changed or missing image is rewritten, through a temporary file renamed
 * into place. getLocalPath rebuilds the same file name, so readers find what cacheOne wrote.
 */
package com.calnoto.managercloud.util.paymodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;

/**
 * Cache store payment QR images to local storage.
 */
public class PayQrCacheUtil {
    private static final String TAG = "PayQrCacheUtil";
    /**
     * SharedPreferences file that maps each cached file name to the hex MD5 of its bytes; the keys
     * must match the file names for the change check to work.
     */
    private static final String PREF_NAME = "payqr_cache";
    private static final String DIR_NAME = "payqr";

    /**
     * Download and cache QR images for all payment types.
     * Runs in background thread.
     */
    public static void syncPayQr(final Context ctx, final long storeId, final Map<String, String> paycode) {
        if (ctx == null || paycode == null || paycode.isEmpty()) return;
        // One new thread per call, and the map is read on it after this method returns, so the
        // caller should not change the map while it is in use.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<String, String>> it = paycode.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    // A failure on one entry is swallowed so that the remaining payment types are
                    // still cached.
                    try {
                        cacheOne(ctx, storeId, entry.getKey(), entry.getValue());
                    } catch (Throwable t) {
                        // ignore
                    }
                }
            }
        }).start();
    }

    private static void cacheOne(Context ctx, long storeId, String payToolId, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) return;
        File dir = new File(ctx.getFilesDir(), DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) return;
        // For example, store 12 and tool "3" give 12_3.jpg; getLocalPath must build this same
        // name.
        File file = new File(dir, storeId + "_" + payToolId + ".jpg");
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String cachedMd5 = sp.getString(file.getName(), "");
        // The image is downloaded on every sync; a failed or empty download leaves any existing
        // file untouched.
        byte[] data = download(imgUrl);
        if (data == null || data.length == 0) return;
        // If hashing fails, md5 is null: the skip check below never matches, the file is
        // rewritten, and no hash is stored.
        String md5 = md5(data);
        // Skip if file exists and MD5 matches (no change)
        if (file.exists() && md5 != null && md5.equals(cachedMd5)) return;
        // Write to temp first, then rename (safe write)
        File tmp = new File(dir, file.getName() + ".tmp");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tmp);
            fos.write(data);
            fos.flush();
            if (file.exists()) file.delete();
            // The hash is stored only after the rename succeeds, so the prefs never record bytes
            // that did not reach the file.
            if (tmp.renameTo(file) && md5 != null) {
                sp.edit().putString(file.getName(), md5).apply();
            }
        } catch (IOException e) {
            Log.w(TAG, "cache write failed: " + file.getName());
        } finally {
            if (fos != null) try { fos.close(); } catch (IOException ignored) {}
            // Removes the leftover temp file when the write or the rename failed; after a
            // successful rename it no longer exists.
            if (tmp.exists()) tmp.delete();
        }
    }

    /** Get local cached file path, or null if not cached */
    public static String getLocalPath(Context ctx, long storeId, String payToolId) {
        try {
            // Only checks that the file exists; a Throwable such as one from a null context also
            // yields null.
            File file = new File(new File(ctx.getFilesDir(), DIR_NAME), storeId + "_" + payToolId + ".jpg");
            return file.exists() ? file.getAbsolutePath() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static byte[] download(String urlStr) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            int code = conn.getResponseCode();
            // Any status other than 200, redirects included, yields null, which cacheOne treats as
            // no data.
            if (code != HttpURLConnection.HTTP_OK) return null;
            is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        } catch (Throwable t) {
            return null;
        } finally {
            if (is != null) try { is.close(); } catch (IOException ignored) {}
            if (conn != null) conn.disconnect();
        }
    }

    private static String md5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(data);
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, giving a 32-character string.
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Throwable t) {
            return null;
        }
    }
}
