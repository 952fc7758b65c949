// Stand-in for a piece of the Getui push SDK demo (com.getui.demo), which the app's GeTuActivity uses
// but which was not given: the push service can't be had here, so this is a plain stand-in.
// Signs push requests and would post them to the push server's API; that server is not contacted
// here, so httpPost only logs the request.
package com.getui.demo;

import android.util.Log;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class GetuiSdkHttpPost {
    /** MD5 (hex) of the master secret followed by each key and value, keys in sorted order. */
    public static String makeSign(String masterSecret, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder(String.valueOf(masterSecret));
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            sb.append(e.getKey()).append(e.getValue());
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void httpPost(Map<String, Object> params) {
        Log.i("GetuiSdkHttpPost", "push server not available here; not sent: " + params.get("action"));
    }
}
