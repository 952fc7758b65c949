/*
 * Groups JSON records into buckets for list display. chaifen and chaifen2 put together records
 * whose time fields DateUtil.isSameDay accepts as the same day, and chaifen2 also wraps each
 * bucket with a year and month-day header. The goodsCF family keys a JSONObject by one or more
 * field values, and each key maps to an array of records. groupByFileds and groupByFileds1 return
 * a list of one-group objects keyed by several fields joined with a separator. In the
 * list-returning methods, groups appear in order of first occurrence and records keep their input
 * order inside a group, and normalizeDegreeVal lets goodsCFBySPH treat equal degree values written
 * differently as the same key.
 */
package com.calnoto.managercloud.common;

import android.text.TextUtils;

import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChaiFenx {

    /**
     * 拆分json 里面的时间若一样拆分成一组
     */
    public static JSONArray chaifen(JSONArray tt, String timename) {
        // A non-empty tt yields one group per calendar day of timename, like [[r0, r2], [r1]]. An
        // empty tt, or a record without a numeric timename, returns tt itself.
        try {
            // Each inner array is one day's group, and its first record stands for that day when
            // later records are compared.
            JSONArray result1 = new JSONArray();
            for (int i = 0; i < tt.length(); i++) {
                JSONObject object = tt.getJSONObject(i);
                long day1 = object.getLong(timename);
                boolean a = false;
                // The scan does not stop at a match. A group is only created when no existing
                // group matched, so no two groups share a non-zero day. A record with time 0 never
                // matches and gets a group of its own.
                for (int p = 0; p < result1.length(); p++) {
                    JSONArray j = result1.getJSONArray(p);
                    long day2 = 0;
                    if (j.length() > 0) {
                        day2 = j.getJSONObject(0).getLong(timename);//循环的
                    }
                    if (day2 != 0 && day1 != 0) {
                        if (DateUtil.isSameDay(new Date(day1), new Date(day2))) {
                            result1.getJSONArray(p).put(object);
                            a = true;
                        }
                    }
                }
                if (!a) {
                    JSONArray shift = new JSONArray();
                    shift.put(object);
                    result1.put(shift);
                    a = true;
                }

                if (!a) {
                    System.out.println("json未添加");
                }
            }
            if (tt.length() > 0) {
                return result1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tt;
    }

    /**
     * 拆分json 里面的时间若一样拆分成一组
     */
    public static List<JSONObject> chaifen2(JSONArray tt, String timename) {
        // Unlike chaifen, any exception here gives null rather than the input.
        try {
            // calendar holds the current record's time and is read again for the header of a new
            // group, and calendar1 holds the time of each group's first record.
            Calendar calendar = Calendar.getInstance();
            Calendar calendar1 = Calendar.getInstance();
            List<JSONObject> result1 = new ArrayList<>();

            for (int i = 0; i < tt.length(); i++) {
                JSONObject object = tt.getJSONObject(i);
                // A missing, blank or unparseable time becomes 0. Such a record never joins a
                // group, and its own header shows the date of time 0 in the default time zone.
                long day1 = parseTimeMillis(object, timename);
                calendar.setTimeInMillis(day1);
                Date da1 = calendar.getTime();
                boolean a = false;
                for (int p = 0; p < result1.size(); p++) {
                    JSONObject j = result1.get(p);
                    long day2 = 0;
                    // j is a group wrapper holding the keys year and gridview, so its length is 2
                    // and the first gridview entry is always read.
                    if (j.length() > 0) {
                        day2 = parseTimeMillis(j.getJSONArray("gridview").getJSONObject(0), timename);//循环的
                    }
                    calendar1.setTimeInMillis(day2);
                    Date da2 = calendar1.getTime();
                    if (day2 != 0 && day1 != 0) {
                        if (DateUtil.isSameDay(da1, da2)) {
                            result1.get(p).getJSONArray("gridview").put(object);
                            a = true;
                        }
                    }
                }
                if (!a) {
                    JSONObject json = new JSONObject();
                    JSONObject yearjson = new JSONObject();
                    // Calendar.MONTH is zero-based, hence the +1. Month index 2 and day 5 give
                    // "3", the yue string, "5", then the ri string.
                    yearjson.put("year", calendar.get(Calendar.YEAR));
                    yearjson.put("month", (calendar.get(Calendar.MONTH) + 1) + ResourcesUtils.getString(R.string.yue)
                            + calendar.get(Calendar.DAY_OF_MONTH) + ResourcesUtils.getString(R.string.ri));
                    JSONArray gridviews = new JSONArray();
                    gridviews.put(object);
                    json.put("year", yearjson);
                    json.put("gridview", gridviews);
                    result1.add(json);
                    a = true;
                }
                if (!a) {
                    System.out.println("json未添加");
                }
            }
            return result1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A number is taken as epoch milliseconds. A string is tried with DateUtil.sdf2 and then with
     * yyyy-MM-dd HH:mm:ss, the second using the default locale and time zone. Absent fields, JSON
     * null (which prints as "null"), blank values and failed parses all give 0, which the grouping
     * code treats as having no time.
     */
    private static long parseTimeMillis(JSONObject json, String key) {
        Object val = json.opt(key);
        if (val == null) return 0;
        if (val instanceof Number) return ((Number) val).longValue();
        String s = String.valueOf(val).trim();
        if (s.isEmpty() || "null".equalsIgnoreCase(s)) return 0;
        try {
            return DateUtil.sdf2.parse(s).getTime();
        } catch (Exception e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
            } catch (Exception ignored) {
                return 0;
            }
        }
    }

    /**
     * jsonArray is an array of arrays, flattened here. The key is field fields[0] + two spaces +
     * field fields[1], so "a" and "b" give "a  b". getString throws when a field is missing.
     */
    public static JSONObject goodsCF(JSONArray jsonArray, String[] fields) throws JSONException {
        JSONObject jsontt = new JSONObject();
        for (int k = 0; k < jsonArray.length(); k++) {
            // Every element of jsonArray must itself be an array, or getJSONArray throws and the
            // whole call fails.
            for (int i = 0; i < jsonArray.getJSONArray(k).length(); i++) {
                JSONObject json = jsonArray.getJSONArray(k).getJSONObject(i);
                String yj = json.getString(fields[0]);
                String cyl = json.getString(fields[1]);

                // The first record with a new key creates that key's array, and later records with
                // the same key are appended to it in input order.
                if (jsontt.has(yj + "  " + cyl)) {
                    jsontt.getJSONArray(yj + "  " + cyl).put(json);
                } else {
                    JSONArray jsontt1 = new JSONArray();
                    jsontt1.put(json);
                    jsontt.put(yj + "  " + cyl, jsontt1);
                }
            }
        }
        return jsontt;
    }

    /**
     * Buckets a flat array by the values of fields[0] and fields[1] joined with no separator, so
     * "ab" and "c" give the key "abc". getString throws JSONException for a missing field, which
     * ends the call.
     */
    public static JSONObject goodsCF1(JSONArray jsonArray, String[] fields) throws JSONException {
        JSONObject jsontt = new JSONObject();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            String left = json.getString(fields[0]);
            String right = json.getString(fields[1]);

            if (jsontt.has(left + right)) {
                jsontt.getJSONArray(left + right).put(json);
            } else {
                JSONArray jsontt1 = new JSONArray();
                jsontt1.put(json);
                jsontt.put(left + right, jsontt1);
            }
        }
        return jsontt;
    }

    /**
     * Same bucketing over four fields joined with no separator, so values "1", "2", "3", "4" give
     * the key "1234". fields must hold at least four names.
     */
    public static JSONObject goodsCF3(JSONArray jsonArray, String[] fields) throws JSONException {
        JSONObject jsontt = new JSONObject();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            String yj = json.getString(fields[0]);
            String shiyongXS = json.getString(fields[1]);
            String sos = json.getString(fields[2]);
            String soc = json.getString(fields[3]);

            if (jsontt.has(yj + shiyongXS + sos + soc)) {
                jsontt.getJSONArray(yj + shiyongXS + sos + soc).put(json);
            } else {
                JSONArray jsontt1 = new JSONArray();
                jsontt1.put(json);
                jsontt.put(yj + shiyongXS + sos + soc, jsontt1);
            }
        }
        return jsontt;
    }

    /**
     * Same bucketing over three fields, so values "L", "0", "1" give the key "L01". fields must
     * hold at least three names.
     */
    public static JSONObject goodsCF4(JSONArray jsonArray, String[] fields) throws JSONException {
        JSONObject jsontt = new JSONObject();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            String yj = json.getString(fields[0]);
            String shiyongXS = json.getString(fields[1]);
            String sos = json.getString(fields[2]);
            if (jsontt.has(yj + shiyongXS + sos)) {
                jsontt.getJSONArray(yj + shiyongXS + sos).put(json);
            } else {
                JSONArray jsontt1 = new JSONArray();
                jsontt1.put(json);
                jsontt.put(yj + shiyongXS + sos, jsontt1);
            }
        }
        return jsontt;
    }


    /**
     * The field is split on commas and the first two parts are joined, so "-1.00,-0.50" gives
     * "-1.00-0.50". A value with no comma is grouped under itself, so "-1.00" gives "-1.00".
     */
    public static JSONObject goodsCF2(JSONArray jsonArray, String name) throws JSONException {
        JSONObject jsontt = new JSONObject();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject josn = jsonArray.getJSONObject(i);
            // Only the first two comma parts count, so "a,b,c" gives "ab". split drops trailing
            // empty strings, so "a," yields just ["a"] and the key "a".
            String yj1 = josn.getString(name).split(",")[0];
            String[] parts = josn.getString(name).split(",");
            String cyl1 = parts.length > 1 ? parts[1] : "";
            if (jsontt.has(yj1 + cyl1)) {
                jsontt.getJSONArray(yj1 + cyl1).put(josn);
            } else {
                JSONArray jsontt1 = new JSONArray();
                jsontt1.put(josn);
                jsontt.put(yj1 + cyl1, jsontt1);
            }
        }
        return jsontt;
    }


    /**
     * 按球镜的负数有两个小数位，正数有两个小数位，不足的补零的规则对球镜字符串进行格式化。
     * 例如 -0.5 变为 -0.50，0.25 变为 +0.25
     * 保持原有符号前缀（+/-）。
     */
    public static String normalizeDegreeVal(String degreeVal) {
        // null and blank input both give "", which goodsCFBySPH then uses as part of its key.
        if (degreeVal == null) {
            return "";
        }
        String v = degreeVal.trim();
        if (v.isEmpty()) {
            return "";
        }
        try {
            double d = Double.parseDouble(v);
            double absVal = Math.abs(d);
            // The sign comes from d, not from the text. "-0" parses to negative zero, which is not
            // below 0, so it gives "+0.00", while "-0.0005" gives "-0.00".
            String sign = d < 0 ? "-" : "+";
            String num;
            if (absVal < 0.001) {
                num = "0.00";
            } else {
                // 按两位小数格式化
                num = String.format(Locale.US, "%.2f", absVal);
            }
            return sign + num;
        } catch (NumberFormatException e) {
            // 解析失败则返回原值
            return v;
        }
    }

    /**
     * Buckets records by the first two comma parts of field str, each normalized and then joined
     * by a comma, so "-0.5,0.25" and "-0.50,+0.25" both land under "-0.50,+0.25". A record whose
     * field is empty is skipped, and a field with fewer than two parts goes under ",". getString
     * throws if the field is absent.
     */
    public static JSONObject goodsCFBySPH(JSONArray jsonArray, String str) throws JSONException {
        JSONObject jsontt = new JSONObject();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject josn = jsonArray.getJSONObject(i);
            if (TextUtils.isEmpty(josn.getString(str))) {
                continue;
            }
            String[] arr = josn.getString(str).split(",");
            String yj1 = "";
            String cyl1 = "";
            if (arr.length >= 2) {
                yj1 = normalizeDegreeVal(arr[0]);
                cyl1 = normalizeDegreeVal(arr[1]);
            }

            if (jsontt.has(yj1 + "," + cyl1)) {
                jsontt.getJSONArray(yj1 + "," + cyl1).put(josn);
            } else {
                JSONArray jsontt1 = new JSONArray();
                jsontt1.put(josn);
                jsontt.put(yj1 + "," + cyl1, jsontt1);
            }
        }
        return jsontt;
    }


    /**
     * 根据json里面的key来切分json
     *
     * @param fileds  key
     * @param spilist 切分符
     * @param name 非空时，该字段为空的数据不放入新建的分组
     */
    public static List<JSONObject> groupByFileds(JSONArray tt, String fileds, String spilist, String name) throws JSONException {
        // Each result entry has two keys: fileds maps to the joined key string, and that key
        // string maps to the group's array.
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < tt.length(); i++) {
            JSONObject josn = tt.getJSONObject(i);
            boolean b = false;
            for (int p = 0; p < result.size(); p++) {
                JSONObject info = result.get(p);
                String filed = info.getString(fileds);
                JSONArray gridviw = info.getJSONArray(filed);
                // A group left empty by the name filter has no first item to compare with, so it
                // never takes records, and a later record with the same key starts another entry.
                if (gridviw.length() > 0) {
                    JSONObject gridItem = gridviw.getJSONObject(0);
                    // fileds itself is split on spilist to get the field names, so fileds "a,b"
                    // with spilist "," compares field a and then field b. spilist is a regular
                    // expression for String.split, so characters such as "|" or "." need escaping.
                    String[] fileds2 = fileds.split(spilist);
                    // All fields must equal those of the group's first item. The first mismatch
                    // stops the comparison, and a full match on the last field adds the record.
                    for (int j = 0; j < fileds2.length; j++) {
                        String regionFileds1 = josn.getString(fileds2[j]);
                        String regionFileds2 = gridItem.getString(fileds2[j]);
                        if (regionFileds1.equals(regionFileds2)) {
                            if (j == fileds2.length - 1) {
                                result.get(p).getJSONArray(filed).put(josn);
                                b = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }

                }
            }

            if (!b) {
                JSONObject info = new JSONObject();
                String key = "";
                String[] fileds2 = fileds.split(spilist);
                for (int p = 0; p < fileds2.length; p++) {
                    String s = josn.getString(fileds2[p]);
                    // Field values "L" and "2" with spilist "," give the key "L,2".
                    key += s;
                    if (p != (fileds2.length - 1)) {//最后一个字段后不拼接分隔符
                        key += spilist;
                    }
                }

                info.put(fileds, key);
                JSONArray gridviw = new JSONArray();
                if (name == null || name.equals("")) {
                    gridviw.put(josn);
                } else {
                    // getString(name) throws if the record lacks that field. When the field is
                    // empty, the group is still added, but with an empty array.
                    if (!josn.getString(name).equals("")) {
                        gridviw.put(josn);
                    }
                }
                info.put(key, gridviw);
                result.add(info);
            }
        }
        return result;
    }

    /**
     * 根据json里面的key来切分json
     *
     * @param fileds  key
     * @param spilist 切分符
     * @param name 非空时，该字段为空的数据不放入新建的分组
     */
    public static List<JSONObject> groupByFileds1(List<JSONArray> tt, String fileds, String spilist, String name) throws JSONException {
        // Same grouping as groupByFileds, run across the arrays in tt in list order, so records
        // from different arrays can end up in one group.
        List<JSONObject> result = new ArrayList<>();
        for (int tts = 0; tts < tt.size(); tts++) {
            JSONArray tt1 = tt.get(tts);
            for (int i = 0; i < tt1.length(); i++) {
                JSONObject josn = tt1.getJSONObject(i);
                boolean b = false;
                for (int p = 0; p < result.size(); p++) {
                    JSONObject info = result.get(p);
                    String filed = info.getString(fileds);
                    JSONArray gridviw = info.getJSONArray(filed);
                    if (gridviw.length() > 0) {
                        JSONObject gridItem = gridviw.getJSONObject(0);
                        String[] fileds2 = fileds.split(spilist);
                        for (int j = 0; j < fileds2.length; j++) {
                            String regionFileds1 = josn.getString(fileds2[j]);
                            String regionFileds2 = gridItem.getString(fileds2[j]);
                            if (regionFileds1.equals(regionFileds2)) {
                                if (j == fileds2.length - 1) {
                                    result.get(p).getJSONArray(filed).put(josn);
                                    b = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }

                    }
                }

                if (!b) {
                    JSONObject info = new JSONObject();
                    String key = "";
                    String[] fileds2 = fileds.split(spilist);
                    for (int p = 0; p < fileds2.length; p++) {
                        String s = josn.getString(fileds2[p]);
                        key += s;
                        if (p != (fileds2.length - 1)) {//最后一个字段后不拼接分隔符
                            key += spilist;
                        }
                    }

                    info.put(fileds, key);
                    JSONArray gridviw = new JSONArray();
                    if (name == null || name.equals("")) {
                        gridviw.put(josn);
                    } else {
                        if (!josn.getString(name).equals("")) {
                            gridviw.put(josn);
                        }
                    }
                    info.put(key, gridviw);
                    result.add(info);
                }
            }
        }
        return result;
    }

}
