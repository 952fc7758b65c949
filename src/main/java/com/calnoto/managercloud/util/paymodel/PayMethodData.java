/*
 * Keeps the payment-method settings parsed from JSON in static collections shared by the whole
 * process, and serves them by id, by type and as a filtered list for handover. addPayData is the
 * entry point. It parses one record, repairs text that looks wrongly decoded and starts loading
 * the record's icon. It then replaces any earlier record with the same pt_id in the list and the
 * maps. An icon comes either from a file cache at once or later through a download callback, which
 * stores the bitmap and notifies the registered IconReadyListeners. Only the listener list is
 * guarded by a lock; the payment list and maps are not.
 */
package com.calnoto.managercloud.util.paymodel;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.calnoto.managercloud.common.Application;
import com.selrilio.android.common.utils.ImageDownloader;
import com.selrilio.android.common.utils.SDCardUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayMethodData {
    /**
     * The same directory is passed to the cache lookup and to the download call, so both must
     * agree on it.
     */
    private static final String DOWN_PATH = "/calnoto/pay_img/";
    /**
     * Records in the order they were added. addPayData keeps at most one entry per pt_id here.
     */
    public static List<PayData> PayDataList = new ArrayList();
    /**
     * Keyed by pt_id. A later record with the same id overwrites the earlier one through put.
     */
    public static HashMap<Integer, PayData> PayDataIdMap = new HashMap<>();
    /**
     * Keyed by ps_type. Holds only records whose ps_type is set and differs from their pt_id.
     */
    public static HashMap<Integer, PayData> PayDataTypeMap = new HashMap<>();
    /**
     * Guarded by synchronizing on the list itself. notifyIconReady iterates over a copy.
     */
    private static final List<IconReadyListener> iconReadyListeners = new ArrayList();

    /**
     * The callback has no argument saying which icon arrived, so a listener has to re-read the
     * bitmaps it needs through getPt_img_bt.
     */
    public interface IconReadyListener {
        void onIconReady();
    }

    /**
     * Null is ignored, and a listener already registered is not added twice, so registering again
     * still yields one callback per icon.
     */
    public static void addIconReadyListener(IconReadyListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (iconReadyListeners) {
            if (!iconReadyListeners.contains(listener)) {
                iconReadyListeners.add(listener);
            }
        }
    }

    public static void removeIconReadyListener(IconReadyListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (iconReadyListeners) {
            iconReadyListeners.remove(listener);
        }
    }

    /**
     * The copy is taken under the lock and the callbacks run outside it. A listener can therefore
     * add or remove listeners inside onIconReady without a ConcurrentModificationException, and
     * other threads are not blocked while callbacks run.
     */
    private static void notifyIconReady() {
        List<IconReadyListener> listeners;
        synchronized (iconReadyListeners) {
            if (iconReadyListeners.isEmpty()) {
                return;
            }
            listeners = new ArrayList<>(iconReadyListeners);
        }
        for (IconReadyListener listener : listeners) {
            if (listener != null) {
                listener.onIconReady();
            }
        }
    }

    /**
     * Empties the list and both maps together, so lookups cannot return records the list no longer
     * holds. Registered icon listeners are kept.
     */
    public static void clearPayData() {
        PayDataList.clear();
        PayDataIdMap.clear();
        PayDataTypeMap.clear();
    }

    /**
     * Returns true as soon as one record has a non-null ps_status. An empty list gives false,
     * which makes buildHandoverPayMethodsJson fall back to its default flags.
     */
    public static boolean hasAnyConfig() {
        for (PayData d : PayDataList) {
            if (d.getPs_status() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each row of known supplies the payM_type to write, the display name, the pt_id looked up in
     * PayDataIdMap and a default visibility flag. With no configured record, the four rows marked
     * true are emitted in table order. Once any record has a ps_status, a row appears only if the
     * record for its id exists with ps_status 1. For example, id 14 set to 1 adds the payM_type 6
     * row, and id 1 set to 0 drops the first row.
     */
    public static String buildHandoverPayMethodsJson() {
        Object[][] known = {new Object[]{0, 1, "现金", 1, true}, new Object[]{1, 3, "微信", 2, true}, new Object[]{2, 2, "支付宝", 3, true}, new Object[]{3, 4, "银行卡", 12, true}, new Object[]{7, 6, "会员余额", 14, false}, new Object[]{8, 5, "优惠券", 20, false}};
        boolean acCfg = hasAnyConfig();
        JSONArray arr = new JSONArray();
        for (Object[] r : known) {
            int pid = ((Integer) r[3]).intValue();
            boolean show = ((Boolean) r[4]).booleanValue();
            PayData d2 = PayDataIdMap.get(Integer.valueOf(pid));
            if (acCfg) {
                show = d2 != null && d2.getPs_status() != null && d2.getPs_status().intValue() == 1;
            }
            if (show) {
                try {
                    JSONObject o = new JSONObject();
                    o.put("payM_type", r[1]);
                    o.put("name", r[2]);
                    arr.put(o);
                } catch (Exception e) {
                }
            }
        }
        return arr.toString();
    }

    /**
     * Returns null when the JSON parses to nothing or carries no pt_id, so records without an id
     * never reach the collections; parser errors propagate to the caller. Text is repaired before
     * downloadImage runs, so the icon URL it uses is the repaired one.
     */
    public static PayData addPayData(String json) throws Exception {
        PayData data = JSON.parseObject(json, PayData.class);
        if (data == null) {
            return null;
        }
        if (data.pt_id == null) {
            return null;
        }
        data.pt_name = repairText(data.pt_name);
        data.pt_color = repairText(data.pt_color);
        data.pt_img = repairText(data.pt_img);
        downloadImage(data);
        // drop any earlier entry with the same id before adding the new one
        for (int i = PayDataList.size() - 1; i >= 0; i--) {
            PayData old = PayDataList.get(i);
            if (old != null && data.pt_id.equals(old.pt_id)) {
                PayDataList.remove(i);
                // The type entry is removed only if it still points at this old record, so an
                // entry that another record now holds under the same ps_type is kept.
                if (old.ps_type != null && PayDataTypeMap.get(old.ps_type) == old) {
                    PayDataTypeMap.remove(old.ps_type);
                }
            }
        }
        PayDataList.add(data);
        PayDataIdMap.put(data.pt_id, data);
        // Example: pt_id 3 with ps_type 3 is reachable by id only, while pt_id 3 with ps_type 7 is
        // also stored under key 7.
        if (data.ps_type != null && !data.ps_type.equals(data.pt_id)) {
            PayDataTypeMap.put(data.ps_type, data);
        }
        return data;
    }

    /**
     * Rejects null, empty, any U+FFFD replacement character and any character from U+0080 to
     * U+00FF. A plain ASCII or CJK string passes, while one holding a Latin-1 accent fails.
     */
    public static boolean isReadable(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch == '\ufffd' || (ch >= '\u0080' && ch <= '\u00ff')) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first character in U+0080 to U+00FF triggers a single attempt on the whole string: it is
     * turned into bytes as ISO-8859-1 and read back as UTF-8, and characters above U+00FF become
     * '?' in the byte step. The decoded text is returned only if it has no U+FFFD and no character
     * left in that range. Otherwise, and for strings without such characters, the input comes back
     * unchanged.
     */
    public static String repairText(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch >= '\u0080' && ch <= '\u00ff') {
                // Latin-1 range characters hint at UTF-8 bytes read as ISO-8859-1; try decoding them again
                try {
                    String decoded = new String(str.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    if (decoded.indexOf('\ufffd') >= 0) {
                        return str;
                    }
                    for (int j = 0; j < decoded.length(); j++) {
                        char c = decoded.charAt(j);
                        if (c >= '\u0080' && c <= '\u00ff') {
                            return str;
                        }
                    }
                    return decoded;
                } catch (Exception e) {
                    return str;
                }
            }
        }
        return str;
    }

    /**
     * A blank URL leaves pt_img_bt null. A cached file sets the bitmap before addPayData stores
     * the record and sends no notification. Otherwise the download callback fills the bitmap
     * later.
     */
    private static void downloadImage(final PayData pay) {
        String url = pay.pt_img;
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        ImageDownloader downloader = new ImageDownloader();
        String imgName = SDCardUtils.getInstance().getImageName(url);
        Bitmap cached = downloader.getBitmapFromFile(imgName, DOWN_PATH);
        if (cached != null) {
            pay.pt_img_bt = cached;
            return;
        }
        // imageDownload takes a view argument, so an ImageView created here and tagged with the
        // URL is passed in. It is not added to any layout in this code.
        ImageView vv = new ImageView(Application.context);
        new LinearLayout.LayoutParams(1, 1);
        vv.setTag(url);
        // The callback stores whatever bitmap arrives, including null, but notifies listeners only
        // when it is non-null.
        downloader.imageDownload(url, vv, DOWN_PATH, Application.context, (bitmap, name, view) -> {
            pay.pt_img_bt = bitmap;
            if (bitmap != null) {
                notifyIconReady();
            }
        });
    }

    /**
     * fastjson fills these fields by name through the setters. pt_img_bt has no setter and is
     * written only by downloadImage, and addPayData overwrites the text fields with their repaired
     * values.
     */
    public static class PayData implements Serializable {
        private Integer is_show;
        private String ity_operatTime3;
        private Integer ps_status;
        private Integer ps_type;
        private String pt_color;
        private Integer pt_id;
        private String pt_img;

        /**
         * Excluded from fastjson serialization, so the bitmap is not written when a record is
         * turned back into JSON.
         */
        @JSONField(serialize = false)
        private Bitmap pt_img_bt;
        private String pt_name;

        public Integer getPs_status() {
            return this.ps_status;
        }

        public void setPs_status(Integer ps_status) {
            this.ps_status = ps_status;
        }

        public Integer getIs_show() {
            return this.is_show;
        }

        public void setIs_show(Integer is_show) {
            this.is_show = is_show;
        }

        public Integer getPt_id() {
            return this.pt_id;
        }

        public void setPt_id(Integer pt_id) {
            this.pt_id = pt_id;
        }

        public Integer getPs_type() {
            return this.ps_type;
        }

        public void setPs_type(Integer ps_type) {
            this.ps_type = ps_type;
        }

        public String getPt_color() {
            return this.pt_color;
        }

        public void setPt_color(String pt_color) {
            this.pt_color = pt_color;
        }

        public String getPt_img() {
            return this.pt_img;
        }

        public void setPt_img(String pt_img) {
            this.pt_img = pt_img;
        }

        public String getPt_name() {
            return this.pt_name;
        }

        public void setPt_name(String pt_name) {
            this.pt_name = pt_name;
        }

        public String getIty_operatTime3() {
            return this.ity_operatTime3;
        }

        public void setIty_operatTime3(String ity_operatTime3) {
            this.ity_operatTime3 = ity_operatTime3;
        }

        public Bitmap getPt_img_bt() {
            return this.pt_img_bt;
        }
    }
}
