/*
 * Signs JSON payloads with an MD5 hex digest of their sorted non-blank fields plus the key
 * constant. generateSignedJson stores that digest under sign, and isSignatureValid recomputes it
 * from the parsed text, which works because the sign field itself is left out of the digest.
 */
package com.selrilio.android.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Set;

public class PayChannelSignUtil {
    public final static String key = "YOUR_SIGN_KEY";

    public static String generateSignedJson(JSONObject jsonObject){
        jsonObject.put("sign", generateSignature(jsonObject));
        return jsonObject.toJSONString();
    }

    public static boolean isSignatureValid(String jsonText){
        JSONObject jsonObject = JSON.parseObject(jsonText);
        // Text without a sign field is rejected before hashing.
        if (!jsonObject.containsKey("sign")){
            return false;
        }
        String signValue = jsonObject.get("sign").toString();
        String expectedSignValue = generateSignature(jsonObject);
        return expectedSignValue.equals(signValue);
    }

    public static String generateSignature(JSONObject jsonObject){
        Set keySet = jsonObject.keySet();
        String[] emptyArray = new String[keySet.size()];
        String[] keyArray = (String[])keySet.toArray(emptyArray);

        // Sorting the keys makes the digest independent of field order in the JSON.
        Arrays.sort(keyArray);

        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < keyArray.length; ++i) {
            // Fields named sign, null or blank after trimming are left out; {b=' 2', a=1} hashes
            // a=1&b=2&key= followed by the key.
            if (!keyArray[i].equals("sign")
                    && jsonObject.get(keyArray[i]) != null
                    && jsonObject.get(keyArray[i]).toString().trim().length() > 0){
                builder.append(keyArray[i]).append("=").append(jsonObject.get(keyArray[i]).toString().trim()).append("&");
            }
        }
        builder.append("key=").append(key);
        return MD5(builder.toString());
    }

    public static String MD5(String content){
        StringBuffer sb = new StringBuffer(32);

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(content.getBytes("UTF-8"));
            byte[] bs = md.digest();

            for(int i = 0; i < bs.length; ++i) {
                // Bytes below 16 get a leading 0, so a successful digest is always 32 lowercase
                // hex characters.
                if(Integer.toHexString(255 & bs[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(255 & bs[i]));
                } else {
                    sb.append(Integer.toHexString(255 & bs[i]));
                }
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
