/*
 * Adds an MD5 signature to a request JSON object in place and returns the serialised result. The
 * signed text uses keys in natural String order, skips "sign" and blank values, trims each value
 * and ends with the fixed key entry.
 */
package com.selrilio.android.common.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

/**
 * 接口请求签名：参数名按字典序排序，拼成 k1=v1&k2=v2&...&key=KEY 后取 MD5（小写十六进制），
 * 放入 "sign" 字段。空值与 sign 本身不参与签名。
 */
public class SignUtils {
    private final static String key = "YOUR_API_SIGN_KEY";

    /** 为请求体加上 sign 字段，返回签名后的 JSON 文本 */
    public static String generateSignedJson(JSONObject jsonObject) {
        jsonObject.put("sign", generateSignature(jsonObject));
        return jsonObject.toJSONString();
    }

    private static String generateSignature(JSONObject jsonObject) {
        String[] keyArray = jsonObject.keySet().toArray(new String[0]);
        Arrays.sort(keyArray);
        StringBuilder builder = new StringBuilder();
        for (String k : keyArray) {
            Object value = jsonObject.get(k);
            // Skipping "sign" means re-signing an object that already carries one produces the
            // same digest.
            if (!"sign".equals(k) && value != null && value.toString().trim().length() > 0) {
                // For example, {b:" 2 ", a:1, c:""} contributes "a=1&b=2&" before the key entry.
                builder.append(k).append("=").append(value.toString().trim()).append("&");
            }
        }
        builder.append("key=").append(key);
        return PayChannelSignUtil.MD5(builder.toString());
    }
}
