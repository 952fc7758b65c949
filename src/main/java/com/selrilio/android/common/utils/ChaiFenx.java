/*
 * Groups fastjson records into buckets by shared field values. The goodsCF methods build one
 * JSONObject whose keys are field values joined together and whose values are arrays of the
 * records sharing them. chaifen2 buckets by the calendar day of a millisecond timestamp and adds a
 * localized month-day header. groupByFileds and its variants return a list of single-group
 * objects, each holding its joined key under the field-list name and its records under that key.
 * Every method is static, adds to new containers rather than to its input, and keeps the records
 * inside a group in input order.
 */
package com.selrilio.android.common.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selrilio.android.common.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChaiFenx {
    //日期插分
    public static JSONArray chaifen(JSONArray epsLink, String time) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject epsLinkj = new JSONObject();
            if (epsLink.size() > 0) {
                epsLinkj = epsLink.getJSONObject(0);
                long todayTime = epsLinkj.getLong(time);
                boolean isadd = false;
                // The result array is created empty just above, so on this call the loop has no
                // group to compare against and the record falls through to a new single-record
                // group.
                for (int j = 0; j < jsonArray.size(); j++) {
                    JSONArray linkJ = new JSONArray();
                    if (jsonArray.getJSONArray(j).size() > 0) {
                        linkJ = jsonArray.getJSONArray(j);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject = linkJ.getJSONObject(0);
                        long jtime = jsonObject.getLong(time);
                        if (jtime != 0 && todayTime != 0) {
                            if (DateUtils.isSameDay(new Date(todayTime), new Date(jtime))) {
                                jsonArray.getJSONArray(j).add(epsLinkj);
                                isadd = true;
                                continue;
                            }
                        }
                    }
                }
                if (!isadd) {
                    JSONArray jsonArray1 = new JSONArray();
                    jsonArray1.add(epsLinkj);
                    jsonArray.add(jsonArray1);
                    isadd = true;
                }
                if (!isadd) {
                    System.out.println("json未添加");
                }
                return jsonArray;
            }
            return epsLink;
        } catch (Exception e) {
            e.printStackTrace();
            return epsLink;
        }
    }

    /**
     * Buckets each record of epsLink by the calendar day of its time field, read as epoch
     * milliseconds, and returns the buckets in order of first appearance: times on day A, day A
     * and day B give two objects with two and one records. An empty input returns an empty list;
     * any exception, such as a record missing the time field, returns null.
     */
    public static List<JSONObject> chaifen2(JSONArray epsLink, String time) {
        try {
            // Both Calendars are reused across records and buckets, so start still holds the
            // current record's time when the header is built below.
            Calendar start = Calendar.getInstance();
            Calendar end=Calendar.getInstance();
            List<JSONObject> jsonObjects = new ArrayList<>();
            for (int i = 0; i < epsLink.size(); i++) {
                JSONObject epsLinkj = epsLink.getJSONObject(i);
                long todayTime = epsLinkj.getLong(time);
                start.setTimeInMillis(todayTime);
                Date startDate=start.getTime();
                boolean isadd = false;
                for (int j = 0; j < jsonObjects.size(); j++) {
                    JSONObject linkJ = new JSONObject();
                    long jtime=0l;
                    // Every bucket built below has the year and gridview keys, so this test passes
                    // for them, and a bucket's day is taken from its first gridview record.
                    if (jsonObjects.get(j).size() > 0) {
                        linkJ = jsonObjects.get(j);
                        JSONArray jsonArray = new JSONArray();
                        jsonArray = linkJ.getJSONArray("gridview");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject = jsonArray.getJSONObject(0);
                        jtime = jsonObject.getLong(time);
                    }
                    end.setTimeInMillis(jtime);
                    // A zero timestamp on either side skips the day comparison, so each record
                    // with time 0 gets a bucket of its own.
                    if (jtime != 0 && todayTime != 0) {
                        if (DateUtils.isSameDay(startDate, end.getTime())) {
                            jsonObjects.get(j).getJSONArray("gridview").add(epsLinkj);
                            isadd = true;
                            continue;
                        }
                    }

                }
                if (!isadd) {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject yearObject = new JSONObject();
                    yearObject.put("year",start.get(Calendar.YEAR));
                    // Calendar.MONTH counts from 0, hence the +1: a MONTH of 2 and DAY_OF_MONTH of
                    // 5 give "3", the yue string, "5", then the ri string.
                    yearObject.put("month",(start.get(Calendar.MONTH)+1)+ResourcesUtils.getString(R.string.yue)+start.get(Calendar.DAY_OF_MONTH)+ResourcesUtils.getString(R.string.ri));
                    JSONArray gridview = new JSONArray();
                    gridview.add(epsLinkj);
                    // The bucket shape is {"year":{"year":…,"month":…},"gridview":[records]}, and
                    // the matching loop above relies on the gridview key.
                    jsonObject.put("year", yearObject);
                    jsonObject.put("gridview", gridview);
                    jsonObjects.add(jsonObject);
                    isadd = true;
                }
                if (!isadd) {
                    System.out.println("json未添加");
                }
            }
            return jsonObjects;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //按商品插分 ,
    public static JSONObject goodsCF(JSONArray goodsLists, String[] dateGroup) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < goodsLists.size(); i++) {
            for (int j = 0; j < goodsLists.getJSONArray(i).size(); j++) {
                JSONObject json = goodsLists.getJSONArray(i).getJSONObject(j);
                String date = json.getString(dateGroup[0]) + "  " + json.getString(dateGroup[1]);
                // The first record for a key creates its array and later ones append to it, so
                // each array keeps input order.
                if (jsonObject.containsKey(date)) {

                    jsonObject.getJSONArray(date).add(json);
                } else {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.add(json);
                    jsonObject.put(date, jsonArray);
                }
            }
        }
        return jsonObject;
    }

    /**
     * Groups a flat array of records by the values of fields dateGroup[0] and dateGroup[1] joined
     * with no separator, so the pairs "1","23" and "12","3" both land under the key "123". A
     * missing field contributes the text null.
     */
    public static JSONObject goodsCF1(JSONArray goodsLists, String[] dateGroup) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (int j = 0; j < goodsLists.size(); j++) {
            JSONObject json = goodsLists.getJSONObject(j);
            String date = json.getString(dateGroup[0]) + json.getString(dateGroup[1]);
            if (jsonObject.containsKey(date)) {

                jsonObject.getJSONArray(date).add(json);
            } else {
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(json);
                jsonObject.put(date, jsonArray);
            }
        }
        return jsonObject;
    }

    //按商品插分 ,
    public static JSONObject goodsCF3(JSONArray goodsLists, String[] dateGroup) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (int j = 0; j < goodsLists.size(); j++) {
            JSONObject json = goodsLists.getJSONObject(j);
            String date = json.getString(dateGroup[0]) + json.getString(dateGroup[1]) + json.getString(dateGroup[2]) + json.getString(dateGroup[3]);
            if (jsonObject.containsKey(date)) {

                jsonObject.getJSONArray(date).add(json);
            } else {
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(json);
                jsonObject.put(date, jsonArray);
            }
        }
        return jsonObject;
    }


    //按商品插分 ,
    public static JSONObject goodsCF4(JSONArray goodsLists, String[] dateGroup) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (int j = 0; j < goodsLists.size(); j++) {
            JSONObject json = goodsLists.getJSONObject(j);
            String date = json.getString(dateGroup[0]) + json.getString(dateGroup[1]) + json.getString(dateGroup[2]);
            if (jsonObject.containsKey(date)) {

                jsonObject.getJSONArray(date).add(json);
            } else {
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(json);
                jsonObject.put(date, jsonArray);
            }
        }
        return jsonObject;
    }

    //按商品插分 ,
    public static JSONObject goodsCF2(JSONArray goodsLists, String str) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < goodsLists.size(); i++) {
            JSONObject json = goodsLists.getJSONObject(i);
            String date = json.getString(str);
            // split drops trailing empty parts, so "a," yields just "a" and is keyed "a", while an
            // empty value yields one empty part and is keyed by the empty string.
            String[] dateS = date.split(",");
            // Parts beyond the second are ignored, so "a,b,c" is grouped under "ab"; "a" is
            // grouped under "a".
            String date1 = dateS[0] + (dateS.length > 1 ? dateS[1] : "");
            if (jsonObject.containsKey(date1)) {
                jsonObject.getJSONArray(date1).add(json);
            } else {
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(json);
                jsonObject.put(date1, jsonArray);
            }
        }
        return jsonObject;
    }


    //按商品插分 ,
    public static JSONObject goodsCFBySPH(JSONArray goodsLists, String str) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < goodsLists.size(); i++) {
            JSONObject json = goodsLists.getJSONObject(i);
            // TextUtils.isEmpty treats null and "" alike, so records lacking the field are left
            // out of every group.
            if (TextUtils.isEmpty(json.getString(str))){
                continue;
            }
            String date = json.getString(str);
            String[] dateS = date.split(",");
            String date1 = "";
            String date2 = "";
            if (dateS.length>=2){
               date1 = dateS[0];
               date2 = dateS[1];
            }
            String dateKey=date1+","+date2;
            if (jsonObject.containsKey(dateKey)) {
                jsonObject.getJSONArray(dateKey).add(json);
            } else {
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(json);
                jsonObject.put(dateKey, jsonArray);
            }
        }
        return jsonObject;
    }



    /**
     * Groups records whose fields, named in dates and separated by divines, all have equal string
     * values. Each group is one JSONObject with two entries: dates mapped to the joined values,
     * and those joined values mapped to the group's record array; dates "city,shop", divines ","
     * and a record with city x and shop y give {"city,shop":"x,y","x,y":[record]}. Groups come out
     * in order of first appearance.
     */
    public static List<JSONObject> groupByFileds(JSONArray jsonArray, String dates, String divines, String require) throws JSONException {
        List<JSONObject> jsonObjects = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            boolean isadd = false;
            for (int j = 0; j < jsonObjects.size(); j++) {
                JSONObject jsonObject1 = jsonObjects.get(j);
                // The joined key stored under dates leads back to this group's record array.
                String date = jsonObject1.getString(dates);
                JSONArray linkJ = jsonObject1.getJSONArray(date);
                if (linkJ.size() > 0) {
                    JSONObject jsonO = linkJ.getJSONObject(0);
                    // A candidate is compared with the group's first record only, field by field:
                    // the first difference stops the scan, and reaching the last field with all
                    // equal appends it. A null field value in the candidate throws a
                    // NullPointerException.
                    for (int k = 0; k < dates.split(divines).length; k++) {
                        String key = dates.split(divines)[k];
                        if (jsonObject.getString(key).equals(jsonO.getString(key))) {
                            if (k == dates.split(divines).length - 1) {
                                jsonObject1.getJSONArray(date).add(jsonObject);
                                isadd = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
            if (!isadd) {
                JSONObject jsonObject2 = new JSONObject();
                String date1 = "";
                // divines must match itself as a regular expression, since split treats it as a
                // pattern while the join below appends it as plain text.
                for (int j = 0; j < dates.split(divines).length; j++) {
                    String key = dates.split(divines)[j];
                    date1 += jsonObject.getString(key);
                    if (j != dates.split(divines).length - 1) {
                        date1 += divines;
                    }
                }
                jsonObject2.put(dates, date1);
                JSONArray jsonObject3 = new JSONArray();
                // require only screens the record that opens a group: when require is set and that
                // record's value is empty, the array starts empty. Because matching skips groups
                // with no first record, later records with the same values open a new group
                // instead of joining this one; a null require value throws.
                if (require == null || require.equals("")) {
                    jsonObject3.add(jsonObject);
                } else {
                    if (!jsonObject.getString(require).equals("")) {
                        jsonObject3.add(jsonObject);
                    }
                }
                jsonObject2.put(date1, jsonObject3);
                jsonObjects.add(jsonObject2);
            }
        }
        return jsonObjects;
    }
    /**
     * Performs the same grouping as groupByFileds step for step, with the same group shape,
     * matching rule and require handling.
     */
    public static List<JSONObject> friendsgroupByFileds(JSONArray jsonArray, String dates, String divines, String require) throws JSONException {
        List<JSONObject> jsonObjects = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            boolean isadd = false;
            for (int j = 0; j < jsonObjects.size(); j++) {
                JSONObject jsonObject1 = jsonObjects.get(j);
                String date = jsonObject1.getString(dates);
                JSONArray linkJ = jsonObject1.getJSONArray(date);
                if (linkJ.size() > 0) {
                    JSONObject jsonO = linkJ.getJSONObject(0);
                    for (int k = 0; k < dates.split(divines).length; k++) {
                        String key = dates.split(divines)[k];
                        if (jsonObject.getString(key).equals(jsonO.getString(key))) {
                            if (k == dates.split(divines).length - 1) {
                                jsonObject1.getJSONArray(date).add(jsonObject);
                                isadd = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
            if (!isadd) {
                JSONObject jsonObject2 = new JSONObject();
                String date1 = "";
                for (int j = 0; j < dates.split(divines).length; j++) {
                    String key = dates.split(divines)[j];
                    date1 += jsonObject.getString(key);
                    if (j != dates.split(divines).length - 1) {
                        date1 += divines;
                    }
                }
                jsonObject2.put(dates, date1);
                JSONArray jsonObject3 = new JSONArray();
                if (require == null || require.equals("")) {
                    jsonObject3.add(jsonObject);
                } else {
                    if (!jsonObject.getString(require).equals("")) {
                        jsonObject3.add(jsonObject);
                    }
                }
                jsonObject2.put(date1, jsonObject3);
                jsonObjects.add(jsonObject2);
            }
        }
        return jsonObjects;
    }


    /**
     * Runs the groupByFileds grouping over each record of each array in the list, in list order,
     * into one shared result list, so records from different arrays with equal field values end up
     * in the same group.
     */
    public static List<JSONObject> groupByFileds1(List<JSONArray> jsonArray, String dates, String divines, String require) throws JSONException {
        List<JSONObject> jsonObjects = new ArrayList<>();
        for (int x = 0; x < jsonArray.size(); x++) {
            JSONArray array = jsonArray.get(x);
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                boolean isadd = false;
                for (int j = 0; j < jsonObjects.size(); j++) {
                    JSONObject jsonObject1 = jsonObjects.get(j);
                    String date = jsonObject1.getString(dates);
                    JSONArray linkJ = jsonObject1.getJSONArray(date);
                    if (linkJ.size() > 0) {
                        JSONObject jsonO = linkJ.getJSONObject(0);
                        for (int k = 0; k < dates.split(divines).length; k++) {
                            String key = dates.split(divines)[k];
                            if (jsonObject.getString(key).equals(jsonO.getString(key))) {
                                if (k == dates.split(divines).length - 1) {
                                    jsonObject1.getJSONArray(date).add(jsonObject);
                                    isadd = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
                if (!isadd) {
                    JSONObject jsonObject2 = new JSONObject();
                    String date1 = "";
                    for (int j = 0; j < dates.split(divines).length; j++) {
                        String key = dates.split(divines)[j];
                        date1 += jsonObject.getString(key);
                        if (j != dates.split(divines).length - 1) {
                            date1 += divines;
                        }
                    }
                    jsonObject2.put(dates, date1);
                    JSONArray jsonObject3 = new JSONArray();
                    if (require == null || require.equals("")) {
                        jsonObject3.add(jsonObject);
                    } else {
                        if (!jsonObject.getString(require).equals("")) {
                            jsonObject3.add(jsonObject);
                        }
                    }
                    jsonObject2.put(date1, jsonObject3);
                    jsonObjects.add(jsonObject2);
                }
            }
        }
        return jsonObjects;
    }
}
