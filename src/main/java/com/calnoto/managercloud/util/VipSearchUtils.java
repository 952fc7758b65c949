/*
 * Builds SQL where fragments for fuzzy member search, either by phone alone or by phone or name,
 * and helps handle the results on the client. Keywords pass through escapeLike before being placed
 * between % wildcards, and each fragment ends by ordering on vip_id descending with a row limit of
 * MAX_RESULT. The remaining helpers re-check rows locally, unwrap the data array of a JSON
 * response, and read fields without throwing. They also compose the second display line of a
 * search entry from the name, the phone and the vip_guanxi code.
 */
package com.calnoto.managercloud.util;

import android.text.TextUtils;

import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VIP 模糊搜索 SQL 工具（无副作用）。
 */
public final class VipSearchUtils {

    private VipSearchUtils() { }

    /**
     * 单条 SQL 返回结果最大行数上限。
     */
    public static final int MAX_RESULT = 20;

    /**
     * 手机号关键词最短字符数。
     */
    public static final int MIN_PHONE_KEYWORD_LENGTH = 3;

    /** 姓名关键词最短字符数（已废弃）。 */
    @Deprecated
    public static final int MIN_NAME_KEYWORD_LENGTH = 1;

    /**
     * LIKE 模糊匹配时需要转义的特殊字符处理（拼入 SQL 字符串），输入先 trim：
     * - `'`  → `''`（SQL 单引号转义）
     * - `\`  → `\\`
     * - `%`  → `\\%`（LIKE 通配符字面化）
     * - `_`  → `\\_`（LIKE 单字符通配字面化）
     */
    public static String escapeLike(String keyword) {
        if (keyword == null) return "";
        String s = keyword.trim();
        if (s.isEmpty()) return "";
        // Reserves extra capacity for escapes, which make the text longer.
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\'':
                    // Doubling the quote keeps it inside the quoted literal; for example, a'b_%
                    // becomes a''b\\_\\% .
                    sb.append("''");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '%':
                case '_':
                    // Appends two backslash characters before the wildcard, matching the Javadoc
                    // above.
                    sb.append("\\\\").append(c);
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 构造按手机号模糊匹配的 where 片段。
     *
     * @param keyword 用户输入的关键字（手机号任意位数）
     * @return 拼好的 whereStr，关键字为空返回 null
     */
    public static String buildPhoneFuzzyWhereStr(String keyword) {
        String kw = escapeLike(keyword);
        // A null, empty or whitespace-only keyword produces null rather than a pattern that
        // matches everything.
        if (kw.isEmpty()) return null;

        // The keyword 138 gives " (v.vip_tel like '%138%') order by v.vip_id desc limit 20"; the
        // query this is appended to must define the alias v.
        StringBuilder where = new StringBuilder(96)
                .append(" (v.vip_tel like '%").append(kw).append("%')")
                .append(" order by v.vip_id desc limit ").append(MAX_RESULT);

        return where.toString();
    }

    /**
     * 构造按「联系方式 或 姓名」模糊匹配的 where 片段。
     *
     * @param keyword 用户输入的关键字（手机号 / 姓名）
     * @return 拼好的 whereStr，关键字为空返回 null
     */
    public static String buildFuzzyWhereStr(String keyword) {
        return buildFuzzyWhereStr(keyword, null);
    }

    /**
     * 与 {@link #buildFuzzyWhereStr(String)} 相同，在 order by 前追加 {@code and} 附加条件。
     */
    public static String buildFuzzyWhereStr(String keyword, String extraAndCondition) {
        String kw = escapeLike(keyword);
        if (kw.isEmpty()) return null;

        // The parentheses group the two likes, so an extra condition appended below applies to
        // both alternatives, not only to the name test.
        StringBuilder where = new StringBuilder(128)
                .append(" (v.vip_tel like '%").append(kw).append("%'")
                .append(" or c.customer_name like '%").append(kw).append("%'")
                .append(")");
        // The extra condition is inserted trimmed and as given, so callers pass ready SQL text.
        if (!TextUtils.isEmpty(extraAndCondition)) {
            where.append(" and ").append(extraAndCondition.trim());
        }
        where.append(" order by v.vip_id desc limit ").append(MAX_RESULT);
        return where.toString();
    }

    /**
     * 客户端二次匹配关键字。
     * <p>
     * 检查姓名或联系方式是否包含关键字（不区分大小写）。
     * 关键字为空（trim 后）返回 true（即不过滤）。
     */
    public static boolean matchesKeyword(String name, String tel, String kw) {
        if (TextUtils.isEmpty(kw)) return true;
        // Lower-casing both sides with the default locale makes the test case-insensitive; a
        // keyword of only spaces matches everything.
        String s = kw.trim().toLowerCase();
        if (s.isEmpty()) return true;
        String nm = (name == null) ? "" : name.toLowerCase();
        String tl = (tel == null) ? "" : tel.toLowerCase();
        // A null name or phone counts as empty and so cannot match a non-empty keyword.
        return nm.contains(s) || tl.contains(s);
    }

    /**
     * 客户端二次匹配关键字（联系方式包含关键字即命中）。
     */
    public static boolean matchesPhone(String tel, String kw) {
        if (TextUtils.isEmpty(kw)) return true;
        String s = kw.trim().toLowerCase();
        if (s.isEmpty()) return true;
        // Same rules as matchesKeyword, but only the phone is tested.
        String tl = (tel == null) ? "" : tel.toLowerCase();
        return tl.contains(s);
    }

    /**
     * 取响应中的 data 数组；若其首项本身是数组，则返回该内层数组。
     *
     * @param apiDataResp 响应 JSON 字符串
     * @return JSONArray；为空或解析失败返回空 JSONArray
     */
    public static JSONArray flattenRows(String apiDataResp) {
        if (TextUtils.isEmpty(apiDataResp)) return new JSONArray();
        try {
            JSONObject o = new JSONObject(apiDataResp);
            JSONArray rows = o.optJSONArray("data");
            // A missing data field, a non-array data field and an empty array all yield an empty
            // array.
            if (rows == null || rows.length() == 0) return new JSONArray();

            // 取首层第 0 项，若它是数组则视为内层数组解构；否则按本身为一维来处理
            Object first = rows.opt(0);
            // For {"data":[[r1,r2]]} it returns [r1,r2], while {"data":[r1,r2]} returns the outer
            // array; only the first inner array is ever used.
            if (first instanceof JSONArray) {
                JSONArray flat = rows.optJSONArray(0);
                return flat != null ? flat : new JSONArray();
            }
            return rows;
        } catch (Exception ignored) {
            return new JSONArray();
        }
    }

    /**
     * 安全 optString：对象为空、key 为空或字段不存在时返回空串。
     */
    public static String optString(JSONObject data, String key) {
        if (data == null || TextUtils.isEmpty(key)) return "";
        // The has check returns "" for a missing key before optString is consulted.
        if (!data.has(key)) return "";
        String v = data.optString(key, "");
        return v != null ? v : "";
    }

    /** vip_guanxi 编码转文字，未知编码返回空串。 */
    public static String guanxiOf(int g) {
        // Codes 0 to 4 map to the string resources benRen, fuMu, ziNv, qinRen and pengYou; any
        // other code, such as -1, gives "".
        switch (g) {
            case 0: return ResourcesUtils.getString(R.string.benRen);
            case 1: return ResourcesUtils.getString(R.string.fuMu);
            case 2: return ResourcesUtils.getString(R.string.ziNv);
            case 3: return ResourcesUtils.getString(R.string.qinRen);
            case 4: return ResourcesUtils.getString(R.string.pengYou);
            default: return "";
        }
    }

    /**
     * 构造 VIP 搜索下拉项的第二行文本："姓名 · 联系方式（关系）"。
     * 任意片段为空跳过。
     */
    public static String buildVipSecondLine(String name, String tel, int guanxi) {
        String gxTxt = guanxiOf(guanxi);
        String phone = (tel == null) ? "" : tel;
        String line;
        // With an unknown relation code the line is the phone alone; with a known relation and no
        // phone, it is the relation text alone.
        if (TextUtils.isEmpty(gxTxt)) {
            line = phone;
        } else {
            line = TextUtils.isEmpty(phone) ? gxTxt : (phone + "（" + gxTxt + "）");
        }
        // Empty parts are dropped along with their separator. The result is the name only when the
        // line is empty, the line only when the name is empty, and otherwise name · line.
        if (TextUtils.isEmpty(name)) return line;
        if (TextUtils.isEmpty(line)) return name;
        return name + " · " + line;
    }
}
