/*
 * Flattens maps and JSONObjects into key=value forms: joined strings, a HashMap, a key-sorted
 * TreeMap or a list of pieces. Only getParamString URL-encodes values; the other joiners insert
 * keys and values as they are, in their source's iteration order.
 */
package com.selrilio.android.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetParamsUtils {
    /**
     * Each pair is followed by &, and the last one is cut off: {a=1,b=2} gives a=1&b=2; a null or
     * empty map gives an empty string.
     */
    public static String mapToStringParams(Map<String,String> map){
        String params="";
        if(map!=null){
            for(String key:map.keySet()){
                params+=key+"="+map.get(key)+"&";
            }
        }
        return params.length()>0?params.substring(0,params.length()-1):params;
    }

    public static Map<String,String> dealJson2M(JSONObject json){
        Iterator<String> iterator=json.keys();
        Map<String, String> map=new HashMap<String, String>();
        while (iterator.hasNext()){
            String key=iterator.next();
            // A key whose value cannot be read is printed and left out of the map.
            try {
                map.put(key, json.get(key).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static TreeMap<String,String> dealJson2TM(JSONObject json){
        Iterator<String> iterator=json.keys();
        TreeMap<String, String> map=new TreeMap<String, String>();
        while (iterator.hasNext()){
            String key=iterator.next();
            try {
                map.put(key, json.get(key).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static List<String> dealJson2L(JSONObject json){
        Iterator<String> iterator=json.keys();
        List<String> list=new ArrayList<String>();
        while (iterator.hasNext()){
            String key=iterator.next();
            try {
                // Each element keeps its own trailing &, so joining the list gives a string ending
                // in &.
                list.add(key + "=" + json.getString(key.toString()) + "&");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static String dealJson2S(JSONObject json){
        Iterator<String> iterator=json.keys();
        StringBuilder stringBuilder=new StringBuilder();
        while (iterator.hasNext()){
            String key=iterator.next();
            stringBuilder.append(key);
            stringBuilder.append("=");
            try {
                // Here a failed read still leaves key= in the output, with an empty value.
                stringBuilder.append(json.get(key.toString()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            stringBuilder.append("&");
        }
        String result=null;
        try{
            // Drops the final &; for an empty object the substring end is -1, the throw is caught
            // and null is returned.
            result=stringBuilder.substring(0, stringBuilder.length() - 1).toString();
        }catch (Exception e){

        }
        return result;
    }


    public static String getParamString(Map<?, ?> data) {
        StringBuffer stringBuffer = new StringBuffer(256);
        int index = 0;
        for (Iterator iter = data.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            // Values must be String arrays; each element yields its own pair, so {k=[a b, c]}
            // gives k=a+b&k=c, and an empty array adds nothing.
            String[] objs = (String[]) data.get(key);
            for (int i = 0; i < objs.length; i++) {
                // index only marks the first pair, so & goes between pairs and never leads.
                if (index == 0) {
                    index++;
                } else {
                    stringBuffer.append("&");
                }
                stringBuffer.append(key);
                stringBuffer.append("=");
                try {
                    stringBuffer.append(URLEncoder.encode(objs[i], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return stringBuffer.toString();
    }
}
