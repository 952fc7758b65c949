/*
 * Wraps the after-sale store endpoints. Each network method builds a JSON body that carries the
 * store id from Application, posts it through a fresh DWNet instance, and hands the response to a
 * ResultCallback. When the response code is 200, the response's data node goes to a static parse
 * method that maps it into a public-field model. Any other code sends the server's msg, or a
 * fallback text, to onError. Parsers fill missing fields with empty strings, zeros or empty lists,
 * and static lookup tables turn server codes into display text for the UI. The tables are filled
 * once in static initializers and only read afterwards.
 */
package com.calnoto.managercloud.ui.aftersale;

import android.text.TextUtils;
import android.util.Log;

import com.calnoto.managercloud.common.Application;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后工作台数据访问层：请求 AfterSaleStore 售后接口并把返回解析为轻量 POJO。
 *
 * <p>覆盖以下接口：
 * <ul>
 *   <li>{@code AfterSaleStore/workshopOverview} — 工坊总览</li>
 *   <li>{@code AfterSaleStore/visitTasks} — 回访任务列表</li>
 *   <li>{@code AfterSaleStore/confirmFollow} — 跟进确认</li>
 *   <li>{@code AfterSaleStore/warrantyList} — 售后质保列表</li>
 *   <li>{@code AfterSaleStore/orderFlows} — 售后订单流列表</li>
 *   <li>{@code AfterSaleStore/templateList} — 售后模板列表</li>
 *   <li>{@code AfterSaleStore/storeTerms} — 售后条款</li>
 *   <li>{@code AfterSaleStore/getByOrder} — 跟进单流转详情（返回 {@link AfterSaleOrderFlow}）</li>
 *   <li>{@code AfterSaleStore/scripts} — 话术库</li>
 * </ul>
 *
 * <p>所有请求都把 {@code storeId} 从 {@link Application#getStoreId()} 读出来塞进请求体，
 * 通过 {@link DWNet#loadNetPostUS} 发送。
 */
public final class AfterSaleRepository {

    /**
     * Shared log tag for every Log call in this class.
     */
    private static final String TAG = "AfterSaleRepository";

    /**
     * Every member is static, so the class is never instantiated.
     */
    private AfterSaleRepository() {
    }

    // ---------- 回调 ----------

    public interface ResultCallback<T> {
        /**
         * Receives the parsed model; confirmFollow always passes true, because a 200 code is its
         * only success test.
         */
        void onSuccess(T result);

        /**
         * Receives the server's msg field, a fixed fallback text, an exception message, or
         * String.valueOf of the network layer's error object.
         */
        void onError(String message);
    }

    // ---------- 元数据映射 ----------

    private static final Map<String, String> VISIT_TYPE_TEXT = new HashMap<>();
    /**
     * Category code to display name. categoryName reads only this map, not the CategoryDef list
     * further down, so a new category needs an entry in both places.
     */
    private static final Map<String, String> CATEGORY_NAME = new HashMap<>();
    /**
     * Keyed by the integer VisitTask.status; statusText autoboxes its int argument for the lookup.
     */
    private static final Map<Integer, String> STATUS_TEXT = new HashMap<>();
    /**
     * Keyed by Script.tier.
     */
    private static final Map<String, String> TIER_NAME = new HashMap<>();

    static {
        // Keys are the visitType codes carried by VisitTask; visitTypeText maps anything else to a
        // generic label.
        VISIT_TYPE_TEXT.put("day3", "3日回访");
        VISIT_TYPE_TEXT.put("day7", "7日回访");
        VISIT_TYPE_TEXT.put("day30", "30日回访");
        VISIT_TYPE_TEXT.put("quality", "质保回访");
        VISIT_TYPE_TEXT.put("recheck", "复查");
        VISIT_TYPE_TEXT.put("custom", "自定义");

        CATEGORY_NAME.put("soft-contact-lens", "软性隐形眼镜");
        CATEGORY_NAME.put("rgp-ok", "RGP/OK镜");
        CATEGORY_NAME.put("control-lens", "儿童防控镜片");
        CATEGORY_NAME.put("kids-normal", "儿童普通镜片");
        CATEGORY_NAME.put("adult-frame", "成人框架镜片");
        CATEGORY_NAME.put("progressive", "渐进多焦点镜片");
        CATEGORY_NAME.put("readymade-presby", "成品老花镜");
        CATEGORY_NAME.put("custom-presby", "定制老花镜");
        CATEGORY_NAME.put("sun-accessory", "太阳镜/配件/护理液");

        // VisitTask.status defaults to 0, so a task parsed without a status shows as the first
        // entry here.
        STATUS_TEXT.put(0, "待回访");
        STATUS_TEXT.put(1, "已回访");
        STATUS_TEXT.put(2, "已取消");
        STATUS_TEXT.put(3, "逾期");

        TIER_NAME.put("first", "首次适配话术");
        TIER_NAME.put("mid", "中期复查话术");
        TIER_NAME.put("long", "长期维护话术");
        TIER_NAME.put("deep", "深度回访话术");
    }

    /**
     * Empty and unknown codes both yield the generic label, so a raw code is never shown. For
     * example, "day7" gives "7日回访", while "week2" gives "回访".
     */
    public static String visitTypeText(String visitType) {
        if (TextUtils.isEmpty(visitType)) return "回访";
        String text = VISIT_TYPE_TEXT.get(visitType);
        return text != null ? text : "回访";
    }

    /**
     * Unlike visitTypeText, an unknown code is returned unchanged ("frames-x" stays "frames-x"),
     * and only an empty code gets the generic "通用".
     */
    public static String categoryName(String category) {
        if (TextUtils.isEmpty(category)) return "通用";
        String name = CATEGORY_NAME.get(category);
        return name != null ? name : category;
    }

    /**
     * An unmapped status is shown as its number, so 5 becomes "5".
     */
    public static String statusText(int status) {
        String text = STATUS_TEXT.get(status);
        return text != null ? text : String.valueOf(status);
    }

    /**
     * Empty gives an empty string, so callers can skip the label; an unknown tier is returned as
     * is.
     */
    public static String tierName(String tier) {
        if (TextUtils.isEmpty(tier)) return "";
        String name = TIER_NAME.get(tier);
        return name != null ? name : tier;
    }

    // ---------- 商品分类 ----------

    /**
     * 售后商品分类定义。
     */
    public static final class CategoryDef {
        /**
         * Same code strings the server uses in category fields and that CATEGORY_NAME is keyed by.
         */
        public final String code;
        public final String name;
        /** 该分类是否需要回访；sun-accessory 不需要 */
        public final boolean hasVisit;

        public CategoryDef(String code, String name, boolean hasVisit) {
            this.code = code;
            this.name = name;
            this.hasVisit = hasVisit;
        }
    }

    /**
     * Fixed at class load. afterSaleCategories hands out copies, so callers cannot reorder or
     * shrink this list through what they receive.
     */
    private static final List<CategoryDef> AFTERSALE_CATEGORIES;

    static {
        // Insertion order here is the order callers see from afterSaleCategories.
        List<CategoryDef> tmp = new ArrayList<>();
        tmp.add(new CategoryDef("soft-contact-lens", "软性隐形眼镜", true));
        tmp.add(new CategoryDef("rgp-ok", "RGP/OK镜", true));
        tmp.add(new CategoryDef("control-lens", "儿童防控镜片", true));
        tmp.add(new CategoryDef("kids-normal", "儿童普通镜片", true));
        tmp.add(new CategoryDef("adult-frame", "成人框架镜片", true));
        tmp.add(new CategoryDef("progressive", "渐进多焦点镜片", true));
        tmp.add(new CategoryDef("readymade-presby", "成品老花镜", true));
        tmp.add(new CategoryDef("custom-presby", "定制老花镜", true));
        tmp.add(new CategoryDef("sun-accessory", "太阳镜/配件/护理液", false));
        AFTERSALE_CATEGORIES = tmp;
    }

    /**
     * 售后商品分类列表（9 项）的副本。
     */
    public static List<CategoryDef> afterSaleCategories() {
        // A new ArrayList on each call. The CategoryDef elements themselves are shared, which is
        // harmless because all their fields are final.
        return new ArrayList<>(AFTERSALE_CATEGORIES);
    }

    /**
     * 判断某分类是否需要回访；未知分类按需要回访处理。
     */
    public static boolean categoryHasVisit(String code) {
        // Linear scan of the nine entries. A null code matches nothing, because equals(null) is
        // false, so null and unknown codes both fall through to true; of the codes listed here,
        // only "sun-accessory" gives false.
        for (CategoryDef c : AFTERSALE_CATEGORIES) {
            if (c.code.equals(code)) return c.hasVisit;
        }
        return true;
    }

    // ---------- 工具： safe JSON 取值 ----------

    /** 字符串字段安全取值：缺失 / null / 空串 / "null" 返回 fallback，不抛异常。 */
    public static String optStringSafe(JSONObject obj, String key, String fallback) {
        // has() is checked before isNull(), so an absent key and a JSON null both return the
        // fallback without an exception.
        if (obj == null || !obj.has(key) || obj.isNull(key)) return fallback;
        // optString also turns non-string values into text, so a numeric field such as 12 comes
        // back as "12".
        String v = obj.optString(key, "");
        // A literal "null" in any case, such as "NULL", counts as missing as well as an empty
        // string does.
        if (v == null || v.length() == 0 || "null".equalsIgnoreCase(v)) return fallback;
        return v;
    }

    /**
     * Array counterpart used for string lists; an out-of-range or negative index returns the
     * fallback instead of throwing.
     */
    public static String optStringSafe(JSONArray arr, int index, String fallback) {
        if (arr == null || index < 0 || index >= arr.length() || arr.isNull(index)) return fallback;
        String v = arr.optString(index, "");
        if (v == null || v.length() == 0 || "null".equalsIgnoreCase(v)) return fallback;
        return v;
    }

    // ---------- 数据模型 ----------

    /** 工坊总览 */
    public static class WorkshopOverview {
        /**
         * Counts stay 0 when the data node or the field is absent, because parseOverview reads
         * each one with optInt and a 0 default.
         */
        public int pendingCount = 0;
        public int expiredCount = 0;
        public int urgentCount = 0;
        public int boundCount = 0;
        /**
         * Starts as an empty list, so callers can iterate without a null check even when the
         * response lacks urgentList.
         */
        public List<VisitTask> urgentList = new ArrayList<>();
    }

    /** 回访任务 */
    public static class VisitTask {
        public String id = "";
        public String taskNo = "";
        public String orderId = "";
        public String vipId = "";
        public String customerName = "";
        public String customerPhone = "";
        public String visitType = "";
        /** 计划日期 */
        public String planDate = "";
        /**
         * Read with optLong; 0 means the server sent no timestamp.
         */
        public long planDateTs = 0;
        /**
         * Status code rendered by statusText; 0 is also the value used when the field is absent.
         */
        public int status = 0;
        public String visitor = "";
        /** 回访时间 */
        public String visitTime = "";
        public String follower = "";
        public String followAt = "";
        public String followNote = "";
        /** 模板码 */
        public String templateCode = "";
        public String category = "";
        /** 剩余天数（负值即逾期） */
        public long daysLeft = 0;
        /**
         * When the server omits expired, parseVisitTask derives it from daysLeft < 0.
         */
        public boolean expired = false;
        public boolean confirmed = false;
        public String orderNo = "";
        /**
         * Holds only non-empty strings; blank, null and "null" entries are dropped while parsing.
         */
        public List<String> orderSummary = new ArrayList<>();
    }

    /** 售后质保 / 订单流列表的单条记录：对应 warrantyList 与 orderFlows 的返回 */
    public static class WarrantyRow {
        public String orderId = "";
        public String orderNo = "";
        public String vipId = "";
        public String saleDate = "";
        public String category = "";
        public String warrantyExpireDate = "";
        public long warrantyDaysLeft = 0;
        /**
         * When absent in the response, derived from warrantyDaysLeft < 0, as with
         * VisitTask.expired.
         */
        public boolean warrantyExpired = false;
        /** 命中模板名称；后端未返回时取 matchedTemplates 按逗号拆段 */
        public List<String> templateNames = new ArrayList<>();
        /**
         * Raw comma-separated string from the server, kept alongside templateNames.
         */
        public String matchedTemplates = "";
    }

    /** 质保 / 订单流分页结果 */
    public static class WarrantyPage {
        /**
         * total falls back to the list size when the server omits it, page defaults to 1, and
         * pageSize 0 means none was reported.
         */
        public List<WarrantyRow> list = new ArrayList<>();
        public int total = 0;
        public int page = 1;
        public int pageSize = 0;
    }

    /**
     * Same shape and defaults as WarrantyPage, but holding VisitTask rows.
     */
    public static class VisitTaskPage {
        public List<VisitTask> list = new ArrayList<>();
        public int total = 0;
        public int page = 1;
        public int pageSize = 0;
    }

    /** 售后条款：对应 {@code AfterSaleStore/storeTerms} 的单条返回 */
    public static class StoreTerm {
        public String category = "";
        public String title = "";
        public String termsText = "";
        public String source = "";
        /**
         * Ordering key read as given; parseStoreTerms does not sort by it, so the list keeps
         * server order.
         */
        public int sort = 0;
    }

    /** 跟进单流转详情：对应 {@code AfterSaleStore/getByOrder} 的 data */
    public static class AfterSaleOrderFlow {
        /** 订单号（根字段 orderNo） */
        public String orderNo = "";
        /** 销售日期（根字段 saleDate） */
        public String saleDate = "";
        /** 商品分类（根字段 category） */
        public String category = "";
        /** 质保到期日期（根字段 warrantyExpireDate） */
        public String warrantyExpireDate = "";
        /** 命中模板（原始字符串，多个逗号分隔，来自 matchedTemplates 或 matchedTemplate 兜底） */
        public String matchedTemplates = "";
        /** 命中模板码列表（已经按逗号拆分） */
        public List<String> matchedTemplateCodes = new ArrayList<>();
    }

    /** 话术：对应 {@code AfterSaleStore/scripts} */
    public static class Script {
        public String category = "";
        public String tier = "";
        public String title = "";
        public String content = "";
        public String channelPref = "";
        public String source = "";
        /**
         * Ordering key as sent by the server; parseScripts keeps server order.
         */
        public int sort = 0;
    }

    /** 售后模板：对应 {@code AfterSaleStore/templateList} */
    public static class TemplateInfo {
        /**
         * Key that buildTemplateMap uses; rows with an empty code are left out of that map.
         */
        public String templateCode = "";
        public String templateName = "";
        /** 模板类型 */
        public String templateType = "";
        /** 适用分类 */
        public String applicableCategory = "";
        /**
         * First part of the intro built by buildTemplateIntro, when not empty.
         */
        public String designIntent = "";
        /** 触发天数：取后端 triggerDays 字符串中的第一段数字 */
        public int triggerDays = 0;
        /** 镜片质保天数 */
        public int warrantyLensDays = 0;
    }

    // ---------- 元数据 / 字典（templateList / getByOrder） ----------

    /**
     * 拼接模板简介：依次为 designIntent、「提醒 N 天」（triggerDays &gt; 0 时）、
     * 「镜片质保 N 天」（warrantyLensDays &gt; 0 时），以「 · 」分隔。
     *
     * @param info 模板信息
     * @return 简介文案；info 为 null 时返回 ""
     */
    public static String buildTemplateIntro(TemplateInfo info) {
        // Parts are gathered first and joined afterwards, so the separator only ever appears
        // between present parts. For example, designIntent "X", triggerDays 3 and warrantyLensDays
        // 0 give "X · 提醒 3 天", and all-empty values give "".
        if (info == null) return "";
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(info.designIntent)) {
            parts.add(info.designIntent);
        }
        if (info.triggerDays > 0) {
            parts.add("提醒 " + info.triggerDays + " 天");
        }
        if (info.warrantyLensDays > 0) {
            parts.add("镜片质保 " + info.warrantyLensDays + " 天");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) sb.append(" · ");
            sb.append(parts.get(i));
        }
        return sb.toString();
    }

    /**
     * The expired flag wins even when daysLeft is positive, and Math.abs keeps the count positive.
     * For example, (false, -3) gives "已逾期 3 天", (false, 0) gives "今天到期", (false, 5) gives "还剩 5
     * 天", and (true, 2) gives "已逾期 2 天".
     */
    public static String countdownText(boolean expired, long daysLeft) {
        if (expired || daysLeft < 0) {
            return "已逾期 " + Math.abs(daysLeft) + " 天";
        }
        if (daysLeft == 0) return "今天到期";
        return "还剩 " + daysLeft + " 天";
    }

    /** 当前登录用户名；取不到时退回用户 id。 */
    public static String currentFollower() {
        // Any exception from reading the user name is swallowed, and the method falls through to
        // the user id.
        try {
            String name = Application.getCurrentUserName();
            if (!TextUtils.isEmpty(name)) return name;
        } catch (Exception ignored) {
        }
        // Reached when the name is empty or unreadable; String.valueOf turns the id into text.
        return String.valueOf(Application.getCurrentUserId());
    }

    /** 从今天零点到 yyyy-MM-dd 日期零点相差的天数；为空或解析失败返回 0。 */
    public static long computeDaysLeft(String planDate) {
        // The 0 returned for empty or unparsable input is the same value as a plan date of today,
        // so callers cannot tell the two apart.
        if (TextUtils.isEmpty(planDate)) return 0;
        try {
            // A new formatter is built on each call because SimpleDateFormat instances are not
            // safe to share across threads.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // Non-lenient parsing rejects impossible values such as month 13 instead of rolling
            // them into the next year. DateFormat.parse reads from the start of the text and
            // ignores anything after the date, so a value with a time part after the date still
            // parses.
            f.setLenient(false);
            Date d = f.parse(planDate);
            Calendar today = Calendar.getInstance();
            today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            // Calendar.set(year, month, day, h, m, s) leaves the millisecond field unchanged, so
            // it is cleared here. Otherwise today would sit up to 999 ms past midnight, and the
            // difference would fall just short of whole days.
            today.set(Calendar.MILLISECOND, 0);
            // The target is also zeroed to midnight in the default time zone, matching how today
            // is normalized, so only the calendar days differ.
            Calendar target = Calendar.getInstance();
            target.setTime(d);
            target.set(Calendar.HOUR_OF_DAY, 0);
            target.set(Calendar.MINUTE, 0);
            target.set(Calendar.SECOND, 0);
            target.set(Calendar.MILLISECOND, 0);
            long diff = target.getTimeInMillis() - today.getTimeInMillis();
            // Both ends sit at local midnight, and rounding absorbs a 23- or 25-hour day across a
            // clock change, so the result is a count of whole days. A plan date
            // of tomorrow gives 1, today gives 0 and yesterday gives -1.
            return Math.round(diff / (1000.0 * 60 * 60 * 24));
        } catch (Exception e) {
            // Parse failures and any other exception give 0, just like an empty input.
            return 0;
        }
    }

    // ---------- 网络调用：工坊总览 ----------

    public static void workshopOverview(final ResultCallback<WorkshopOverview> cb) {
        // Request body; every endpoint sends storeId.
        JSONObject body = new JSONObject();
        try {
            body.put("storeId", Application.getStoreId());
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with whatever keys
            // were put before it.
            e.printStackTrace();
        }
        String url = "https://api.aftersale.example/jly5.0/AfterSaleStore/workshopOverview";
        // Each call creates its own DWNet instance and anonymous callback, so concurrent requests
        // share no state here.
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    // The payload arrives as an Object and is re-parsed from its string form; a
                    // null or non-JSON payload throws, and the catch below reports the failure.
                    JSONObject raw = new JSONObject(obj.toString());
                    int code = DWNet.parseCode(raw);
                    // Only 200 is treated as success; any other code is reported through onError
                    // with the server's msg, or "加载失败" when msg is absent.
                    if (code == 200) {
                        // A missing data object still counts as success: parseOverview returns an
                        // overview with zero counts and an empty list.
                        cb.onSuccess(parseOverview(raw.optJSONObject("data")));
                    } else {
                        cb.onError(optStringSafe(raw, "msg", "加载失败"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "workshopOverview parse error", e);
                    cb.onError(e.getMessage());
                }
            }

            @Override
            public void onError(Object obj) {
                // Network-level failures pass the error object's string form, which is "null" when
                // the object is null.
                cb.onError(String.valueOf(obj));
            }
        }, body, "");
    }

    // ---------- 网络调用：回访任务列表 ----------

    /**
     * @param tab      confirmed 筛选值，为空则不传
     * @param page     页码，&lt;= 0 时按 1
     * @param pageSize 每页条数，&lt;= 0 时按 100
     */
    public static void visitTasks(final String tab, final int page, final int pageSize,
                                  final ResultCallback<VisitTaskPage> cb) {
        // Optional fields are added only when set, so the server applies its own defaults for
        // anything left out.
        JSONObject body = new JSONObject();
        try {
            body.put("storeId", Application.getStoreId());
            // The tab value is sent under the key confirmed and only when non-empty; with no tab,
            // the list is not filtered on that field.
            if (!TextUtils.isEmpty(tab)) {
                body.put("confirmed", tab);
            }
            // Non-positive page numbers become 1 and non-positive sizes become 100; for example,
            // (0, -5) is sent as page 1, pageSize 100.
            body.put("page", page > 0 ? page : 1);
            body.put("pageSize", pageSize > 0 ? pageSize : 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.aftersale.example/jly5.0/AfterSaleStore/visitTasks";
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject raw = new JSONObject(obj.toString());
                    int code = DWNet.parseCode(raw);
                    if (code == 200) {
                        // A missing data object yields an empty page with page 1 and total 0.
                        cb.onSuccess(parseVisitTaskPage(raw.optJSONObject("data")));
                    } else {
                        cb.onError(optStringSafe(raw, "msg", "加载失败"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "visitTasks parse error", e);
                    cb.onError(e.getMessage());
                }
            }

            @Override
            public void onError(Object obj) {
                cb.onError(String.valueOf(obj));
            }
        }, body, "");
    }

    // ---------- 网络调用：售后条款 storeTerms ----------

    /**
     * 查询当前门店售后条款列表，映射为 {@link StoreTerm} 列表。
     */
    public static void storeTerms(final ResultCallback<List<StoreTerm>> cb) {
        // Takes no filter and sends storeId alone.
        JSONObject body = new JSONObject();
        try {
            body.put("storeId", Application.getStoreId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.aftersale.example/jly5.0/AfterSaleStore/storeTerms";
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject raw = new JSONObject(obj.toString());
                    int code = DWNet.parseCode(raw);
                    // data is read before the code check so that the log line can show its length;
                    // -1 in the log means data was absent or not an array.
                    JSONArray arr = raw.optJSONArray("data");
                    Log.i(TAG, "[storeTerms] onSuccess code=" + code
                            + " dataLen=" + (arr == null ? -1 : arr.length()));
                    if (code == 200) {
                        // A null array parses to an empty list, which is still delivered as
                        // success.
                        cb.onSuccess(parseStoreTerms(arr));
                    } else {
                        cb.onError(optStringSafe(raw, "msg", "加载失败"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "storeTerms parse error", e);
                    cb.onError(e.getMessage());
                }
            }

            @Override
            public void onError(Object obj) {
                // The error is logged here before being passed on; the other endpoints pass errors
                // on without logging them.
                Log.e(TAG, "[storeTerms] onError: " + obj);
                cb.onError(String.valueOf(obj));
            }
        }, body, "");
    }

    // ---------- 网络调用：跟进单流转详情 getByOrder ----------

    /**
     * 查询单笔订单的跟进单流转详情，映射为 {@link AfterSaleOrderFlow}。
     */
    public static void getByOrder(final String orderId, final ResultCallback<AfterSaleOrderFlow> cb) {
        // Fetches one order's follow-up flow by orderId.
        JSONObject body = new JSONObject();
        try {
            body.put("storeId", Application.getStoreId());
            // JSONObject.put with a null value removes the key, so a null orderId is sent without
            // that field rather than as JSON null.
            body.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.aftersale.example/jly5.0/AfterSaleStore/getByOrder";
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject raw = new JSONObject(obj.toString());
                    int code = DWNet.parseCode(raw);
                    if (code == 200) {
                        // Absent data gives an AfterSaleOrderFlow whose fields are all empty and
                        // whose code list is empty.
                        cb.onSuccess(parseOrderFlow(raw.optJSONObject("data")));
                    } else {
                        cb.onError(optStringSafe(raw, "msg", "加载失败"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getByOrder parse error", e);
                    cb.onError(e.getMessage());
                }
            }

            @Override
            public void onError(Object obj) {
                cb.onError(String.valueOf(obj));
            }
        }, body, "");
    }

    // ---------- 网络调用：话术库 ----------

    /**
     * @param category 分类代码，为空则不传
     */
    public static void scripts(String category, final ResultCallback<List<Script>> cb) {
        // Script lookups can be narrowed to one category.
        JSONObject body = new JSONObject();
        try {
            body.put("storeId", Application.getStoreId());
            // Without a category, the request asks for scripts of every category the server
            // returns.
            if (!TextUtils.isEmpty(category)) {
                body.put("category", category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.aftersale.example/jly5.0/AfterSaleStore/scripts";
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject raw = new JSONObject(obj.toString());
                    int code = DWNet.parseCode(raw);
                    if (code == 200) {
                        cb.onSuccess(parseScripts(raw.optJSONArray("data")));
                    } else {
                        cb.onError(optStringSafe(raw, "msg", "加载失败"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "scripts parse error", e);
                    cb.onError(e.getMessage());
                }
            }

            @Override
            public void onError(Object obj) {
                cb.onError(String.valueOf(obj));
            }
        }, body, "");
    }

    // ---------- 网络调用：跟进确认 ----------

    public static void confirmFollow(String taskId, String follower, String note,
                                     final ResultCallback<Boolean> cb) {
        // Marks one task as followed up.
        JSONObject body = new JSONObject();
        try {
            body.put("storeId", Application.getStoreId());
            body.put("taskId", taskId);
            // An empty follower argument is replaced by the logged-in user's name, or the user id
            // when the name is unavailable.
            body.put("follower", TextUtils.isEmpty(follower) ? currentFollower() : follower);
            // Sent as the string "1", not a boolean; visitTasks also sends its confirmed filter as
            // text.
            body.put("confirmed", "1");
            // The note key is left out when empty, rather than sent as an empty string.
            if (!TextUtils.isEmpty(note)) {
                body.put("note", note);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.aftersale.example/jly5.0/AfterSaleStore/confirmFollow";
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject raw = new JSONObject(obj.toString());
                    int code = DWNet.parseCode(raw);
                    if (code == 200) {
                        // Success depends only on the code; the response's data is not read.
                        cb.onSuccess(true);
                    } else {
                        // Uses its own fallback text, since this is a write rather than a load.
                        cb.onError(optStringSafe(raw, "msg", "确认失败"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "confirmFollow parse error", e);
                    cb.onError(e.getMessage());
                }
            }

            @Override
            public void onError(Object obj) {
                cb.onError(String.valueOf(obj));
            }
        }, body, "");
    }

    // ---------- 网络调用：售后模板 templateList ----------

    /**
     * 拉取售后模板列表；可用 {@link #buildTemplateMap(List)} 构建 templateCode → templateName 字典。
     */
    public static void templateList(final ResultCallback<List<TemplateInfo>> cb) {
        // Same request shape as storeTerms, with only storeId in the body.
        JSONObject body = new JSONObject();
        try {
            body.put("storeId", Application.getStoreId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.aftersale.example/jly5.0/AfterSaleStore/templateList";
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject raw = new JSONObject(obj.toString());
                    int code = DWNet.parseCode(raw);
                    // Read before the code check so that the log can report the array length,
                    // where -1 means absent.
                    JSONArray arr = raw.optJSONArray("data");
                    Log.i(TAG, "[templateList] onSuccess code=" + code
                            + " dataLen=" + (arr == null ? -1 : arr.length()));
                    if (code == 200) {
                        // The parsed list can go to buildTemplateMap to turn template codes into
                        // names.
                        cb.onSuccess(parseTemplates(arr));
                    } else {
                        cb.onError(optStringSafe(raw, "msg", "加载失败"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "templateList parse error", e);
                    cb.onError(e.getMessage());
                }
            }

            @Override
            public void onError(Object obj) {
                Log.e(TAG, "[templateList] onError: " + obj);
                cb.onError(String.valueOf(obj));
            }
        }, body, "");
    }

    // ---------- 网络调用：售后质保列表 warrantyList ----------

    /**
     * 拉取售后质保订单列表，映射为 {@link WarrantyRow}。
     *
     * @param range    期限筛选，为空时按 1m
     * @param page     页码，&lt;= 0 时按 1
     * @param pageSize 每页条数，&lt;= 0 时按 100
     */
    public static void warrantyList(String range, int page, int pageSize,
                                    final ResultCallback<WarrantyPage> cb) {
        // Warranty list filtered by a range code.
        JSONObject body = new JSONObject();
        try {
            body.put("storeId", Application.getStoreId());
            // An empty range is sent as "1m", so the server always receives a range.
            body.put("range", TextUtils.isEmpty(range) ? "1m" : range);
            body.put("page", page > 0 ? page : 1);
            body.put("pageSize", pageSize > 0 ? pageSize : 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.aftersale.example/jly5.0/AfterSaleStore/warrantyList";
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject raw = new JSONObject(obj.toString());
                    int code = DWNet.parseCode(raw);
                    if (code == 200) {
                        // Uses the same parser as orderFlows, so both endpoints fill WarrantyRow
                        // in the same way.
                        cb.onSuccess(parseWarrantyPage(raw.optJSONObject("data")));
                    } else {
                        cb.onError(optStringSafe(raw, "msg", "加载失败"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "warrantyList parse error", e);
                    cb.onError(e.getMessage());
                }
            }

            @Override
            public void onError(Object obj) {
                cb.onError(String.valueOf(obj));
            }
        }, body, "");
    }

    // ---------- 网络调用：订单流列表 orderFlows ----------

    /**
     * 拉取跟进单列表，返回结果映射为 {@link WarrantyRow}。
     *
     * @param page     页码，&lt;= 0 时按 1
     * @param pageSize 每页条数，&lt;= 0 时按 100
     */
    public static void orderFlows(int page, int pageSize,
                                  final ResultCallback<WarrantyPage> cb) {
        // Unlike warrantyList, no range is sent, only paging.
        JSONObject body = new JSONObject();
        try {
            body.put("storeId", Application.getStoreId());
            body.put("page", page > 0 ? page : 1);
            body.put("pageSize", pageSize > 0 ? pageSize : 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.aftersale.example/jly5.0/AfterSaleStore/orderFlows";
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject raw = new JSONObject(obj.toString());
                    int code = DWNet.parseCode(raw);
                    if (code == 200) {
                        // Rows share WarrantyRow with warrantyList, so templateNames follows the
                        // same fallback to matchedTemplates.
                        cb.onSuccess(parseWarrantyPage(raw.optJSONObject("data")));
                    } else {
                        cb.onError(optStringSafe(raw, "msg", "加载失败"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "orderFlows parse error", e);
                    cb.onError(e.getMessage());
                }
            }

            @Override
            public void onError(Object obj) {
                cb.onError(String.valueOf(obj));
            }
        }, body, "");
    }

    // ---------- 解析 ----------

    public static WorkshopOverview parseOverview(JSONObject data) {
        // Always returns an object, never null, so callers can read its fields directly.
        WorkshopOverview o = new WorkshopOverview();
        if (data == null) return o;
        o.pendingCount = data.optInt("pendingCount", 0);
        o.expiredCount = data.optInt("expiredCount", 0);
        o.urgentCount = data.optInt("urgentCount", 0);
        o.boundCount = data.optInt("boundCount", 0);
        // A missing urgentList gives an empty list through parseVisitTasks.
        o.urgentList = parseVisitTasks(data.optJSONArray("urgentList"));
        return o;
    }

    /**
     * Shares its field defaults with parseWarrantyPage.
     */
    public static VisitTaskPage parseVisitTaskPage(JSONObject data) {
        VisitTaskPage pg = new VisitTaskPage();
        if (data == null) return pg;
        pg.list = parseVisitTasks(data.optJSONArray("list"));
        // The list is parsed first so its size can stand in for a missing total; for example,
        // three rows and no total give a total of 3.
        pg.total = data.optInt("total", pg.list.size());
        pg.page = data.optInt("page", 1);
        pg.pageSize = data.optInt("pageSize", 0);
        return pg;
    }

    public static List<VisitTask> parseVisitTasks(JSONArray arr) {
        List<VisitTask> out = new ArrayList<>();
        // Entries that are not JSON objects are skipped, so the result can be shorter than the
        // array.
        if (arr == null) return out;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            out.add(parseVisitTask(o));
        }
        return out;
    }

    /**
     * o must be non-null, as parseVisitTasks ensures; each string field falls back to "" through
     * optStringSafe.
     */
    public static VisitTask parseVisitTask(JSONObject o) {
        VisitTask t = new VisitTask();
        t.id = optStringSafe(o, "id", "");
        t.taskNo = optStringSafe(o, "taskNo", "");
        t.orderId = optStringSafe(o, "orderId", "");
        t.vipId = optStringSafe(o, "vipId", "");
        t.customerName = optStringSafe(o, "customerName", "");
        t.customerPhone = optStringSafe(o, "customerPhone", "");
        t.visitType = optStringSafe(o, "visitType", "");
        t.planDate = optStringSafe(o, "planDate", "");
        t.planDateTs = o.optLong("planDateTs", 0);
        t.status = o.optInt("status", 0);
        t.visitor = optStringSafe(o, "visitor", "");
        t.visitTime = optStringSafe(o, "visitTime", "");
        t.follower = optStringSafe(o, "follower", "");
        t.followAt = optStringSafe(o, "followAt", "");
        t.followNote = optStringSafe(o, "followNote", "");
        t.templateCode = optStringSafe(o, "templateCode", "");
        t.category = optStringSafe(o, "category", "");
        t.daysLeft = o.optLong("daysLeft", 0);
        // daysLeft is parsed first because it supplies the default; for example, daysLeft -2 with
        // no expired field gives expired true.
        t.expired = o.optBoolean("expired", t.daysLeft < 0);
        t.confirmed = o.optBoolean("confirmed", false);
        t.orderNo = optStringSafe(o, "orderNo", "");
        // Only non-empty summary strings are kept; a missing or non-array orderSummary leaves the
        // list empty.
        JSONArray sum = o.optJSONArray("orderSummary");
        if (sum != null) {
            for (int i = 0; i < sum.length(); i++) {
                String s = optStringSafe(sum, i, "");
                if (!TextUtils.isEmpty(s)) t.orderSummary.add(s);
            }
        }
        return t;
    }

    /**
     * Maps each object entry to a StoreTerm in server order and skips entries that are not
     * objects.
     */
    public static List<StoreTerm> parseStoreTerms(JSONArray arr) {
        List<StoreTerm> out = new ArrayList<>();
        if (arr == null) return out;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            StoreTerm t = new StoreTerm();
            t.category = optStringSafe(o, "category", "");
            t.title = optStringSafe(o, "title", "");
            t.termsText = optStringSafe(o, "termsText", "");
            t.source = optStringSafe(o, "source", "");
            t.sort = o.optInt("sort", 0);
            out.add(t);
        }
        return out;
    }

    /**
     * 解析 getByOrder 的 data：
     * {orderNo, saleDate, category, warrantyExpireDate, matchedTemplates（缺失时读 matchedTemplate）}。
     */
    public static AfterSaleOrderFlow parseOrderFlow(JSONObject data) {
        // The singular matchedTemplate key is consulted only when matchedTemplates is absent or
        // empty.
        AfterSaleOrderFlow f = new AfterSaleOrderFlow();
        if (data == null) return f;
        f.orderNo = optStringSafe(data, "orderNo", "");
        f.saleDate = optStringSafe(data, "saleDate", "");
        f.category = optStringSafe(data, "category", "");
        f.warrantyExpireDate = optStringSafe(data, "warrantyExpireDate", "");
        f.matchedTemplates = optStringSafe(data, "matchedTemplates", "");
        if (TextUtils.isEmpty(f.matchedTemplates)) {
            f.matchedTemplates = optStringSafe(data, "matchedTemplate", "");
        }
        if (!TextUtils.isEmpty(f.matchedTemplates)) {
            // Segments are trimmed and empty ones dropped: " A, ,B " splits into " A", " " and "B
            // ", which yield the codes A and B.
            String[] parts = f.matchedTemplates.split(",");
            for (String p : parts) {
                String code = p.trim();
                if (!TextUtils.isEmpty(code)) f.matchedTemplateCodes.add(code);
            }
        }
        return f;
    }

    /**
     * Maps object entries to Script in server order; non-object entries are skipped.
     */
    public static List<Script> parseScripts(JSONArray arr) {
        List<Script> out = new ArrayList<>();
        if (arr == null) return out;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            Script s = new Script();
            s.category = optStringSafe(o, "category", "");
            s.tier = optStringSafe(o, "tier", "");
            s.title = optStringSafe(o, "title", "");
            s.content = optStringSafe(o, "content", "");
            s.channelPref = optStringSafe(o, "channelPref", "");
            s.source = optStringSafe(o, "source", "");
            s.sort = o.optInt("sort", 0);
            out.add(s);
        }
        return out;
    }

    /**
     * Template rows are parsed with defaults, so a row missing templateCode still appears, with an
     * empty code.
     */
    public static List<TemplateInfo> parseTemplates(JSONArray arr) {
        List<TemplateInfo> out = new ArrayList<>();
        if (arr == null) return out;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            TemplateInfo info = new TemplateInfo();
            info.templateCode = optStringSafe(o, "templateCode", "");
            info.templateName = optStringSafe(o, "templateName", "");
            info.templateType = optStringSafe(o, "templateType", "");
            info.applicableCategory = optStringSafe(o, "applicableCategory", "");
            info.designIntent = optStringSafe(o, "designIntent", "");
            // triggerDays 按字符串读取，取其中第一段数字
            info.triggerDays = parseFirstInt(optStringSafe(o, "triggerDays", ""));
            // Unlike triggerDays, this is read numerically; optInt also accepts a numeric string
            // such as "30", and anything else gives 0.
            info.warrantyLensDays = o.optInt("warrantyLensDays", 0);
            out.add(info);
        }
        return out;
    }

    /** 从字符串中提取第一段连续数字的整数值；失败返回 0。 */
    private static int parseFirstInt(String raw) {
        // Collects the first run of digits and stops at the next non-digit. For example, "7-30天"
        // gives 7, "第15天" gives 15, and text with no digits gives 0.
        if (TextUtils.isEmpty(raw)) return 0;
        StringBuilder digits = new StringBuilder();
        boolean started = false;
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
                started = true;
            } else if (started) {
                break;
            }
        }
        // A digit run too long for int makes parseInt throw, and that case also returns 0.
        if (digits.length() == 0) return 0;
        try {
            return Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 由模板列表构建 {templateCode -> templateName} 字典；templateName 为空时用 templateCode。
     */
    public static Map<String, String> buildTemplateMap(List<TemplateInfo> templates) {
        // Rows with an empty code are skipped, and a later row with the same code overwrites an
        // earlier one.
        Map<String, String> m = new HashMap<>();
        if (templates == null) return m;
        for (TemplateInfo t : templates) {
            if (!TextUtils.isEmpty(t.templateCode)) {
                m.put(t.templateCode,
                        TextUtils.isEmpty(t.templateName) ? t.templateCode : t.templateName);
            }
        }
        return m;
    }

    /**
     * A missing data object yields an empty page with page 1, total 0 and pageSize 0.
     */
    public static WarrantyPage parseWarrantyPage(JSONObject data) {
        WarrantyPage pg = new WarrantyPage();
        if (data == null) return pg;
        pg.list = parseWarrantyRows(data.optJSONArray("list"));
        pg.total = data.optInt("total", pg.list.size());
        pg.page = data.optInt("page", 1);
        pg.pageSize = data.optInt("pageSize", 0);
        return pg;
    }

    /**
     * Non-object entries are skipped, so row count and array length can differ.
     */
    public static List<WarrantyRow> parseWarrantyRows(JSONArray arr) {
        List<WarrantyRow> out = new ArrayList<>();
        if (arr == null) return out;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            out.add(parseWarrantyRow(o));
        }
        return out;
    }

    /**
     * o must be non-null, as parseWarrantyRows ensures; string fields default to "".
     */
    public static WarrantyRow parseWarrantyRow(JSONObject o) {
        WarrantyRow r = new WarrantyRow();
        r.orderId = optStringSafe(o, "orderId", "");
        r.orderNo = optStringSafe(o, "orderNo", "");
        r.vipId = optStringSafe(o, "vipId", "");
        r.saleDate = optStringSafe(o, "saleDate", "");
        r.category = optStringSafe(o, "category", "");
        r.warrantyExpireDate = optStringSafe(o, "warrantyExpireDate", "");
        r.warrantyDaysLeft = o.optLong("warrantyDaysLeft", 0);
        // warrantyDaysLeft is parsed first because it provides the default; for example, -4 with
        // no warrantyExpired field gives true.
        r.warrantyExpired = o.optBoolean("warrantyExpired", r.warrantyDaysLeft < 0);
        r.matchedTemplates = optStringSafe(o, "matchedTemplates", "");
        // templateNames 优先取后端返回的名称数组
        JSONArray names = o.optJSONArray("templateNames");
        if (names != null) {
            for (int i = 0; i < names.length(); i++) {
                String name = optStringSafe(names, i, "");
                if (!TextUtils.isEmpty(name)) r.templateNames.add(name);
            }
        }
        // The fallback runs only when no usable names were found. templateNames then holds the raw
        // segments of matchedTemplates, which parseOrderFlow treats as template codes: for
        // example, "T1, T2" gives T1 and T2.
        if (r.templateNames.isEmpty() && !TextUtils.isEmpty(r.matchedTemplates)) {
            // 没有名称数组时，把 matchedTemplates 按逗号拆段填入
            for (String code : r.matchedTemplates.split(",")) {
                String trimmed = code.trim();
                if (!TextUtils.isEmpty(trimmed)) r.templateNames.add(trimmed);
            }
        }
        return r;
    }
}
