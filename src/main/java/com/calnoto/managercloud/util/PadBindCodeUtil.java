/*
 * Creates, cleans, checks and formats 32-character codes drawn from a 32-symbol alphabet, and
 * formats countdown seconds as mm:ss. generate picks each character with SecureRandom; normalize
 * reduces input to upper-case A–Z and 0–9, and both isValid and formatForDisplay call it first, so
 * case and separators never matter. The alphabet string is filtered once when the class loads.
 */
package com.calnoto.managercloud.util;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * 管理端显示的 Pad 绑定码。
 *
 * <p>字符集
 * 32 个大写字母 + 数字，剔除容易混淆的字符：<br>
 * {@code 0 O 1 I} 都不在集合里。</p>
 *
 * <p>本地使用 {@link SecureRandom} 生成 32 位绑定码。</p>
 *
 * <p>格式
 * 内部始终保存不带分隔符的纯字符串，对外展示用 {@code XXXX-XXXX-...}。
 * 用户输入允许带或不带 {@code -}，{@link #normalize(String)} 统一洗净。</p>
 */
public final class PadBindCodeUtil {

    /** 字符集：32 个，跳过容易混淆的字符。 */
    private static final String CHARSET_SOURCE = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /**
     * Used when filtering would leave no characters, so generate always has symbols to pick from.
     */
    private static final String CHARSET_FALLBACK = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /**
     * The ranges A–H, J–N, P–Z and 2–9 give 24 letters plus 8 digits, leaving out I, O, 0 and 1.
     */
    private static final String PATTERN_VALID_CHAR = "^[A-HJ-NP-Z2-9]$";

    private static final String PATTERN_VALID_CODE = "^[A-HJ-NP-Z2-9]{32}$";

    /**
     * Keeps the first occurrence of each allowed character in input order; for example "AAB1"
     * becomes "AB".
     */
    private static String sanitizeCharset(String raw) {
        if (raw == null || raw.length() == 0) {
            return CHARSET_FALLBACK;
        }
        StringBuilder out = new StringBuilder(raw.length());
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            String s = String.valueOf(c);
            if (s.matches(PATTERN_VALID_CHAR) && out.indexOf(s) < 0) {
                out.append(c);
            }
        }
        if (out.length() == 0) {
            return CHARSET_FALLBACK;
        }
        return out.toString();
    }

    /** 字符集最终值，经过过滤以去除不合法及重复的字符。 */
    public static final String CHARSET = sanitizeCharset(CHARSET_SOURCE);

    /** 绑定码长度，固定 32 字符。 */
    public static final int CODE_LENGTH = 32;

    /** 展示分组大小（每 N 字符插入一个 {@code -}）。 */
    public static final int GROUP_SIZE = 4;

    /** 绑定码分隔符。 */
    public static final char SEPARATOR = '-';

    private static final SecureRandom RANDOM = new SecureRandom();

    private PadBindCodeUtil() {
    }

    /** 本地随机生成 32 位绑定码（无分隔）。 */
    public static String generate() {
        char[] buf = new char[CODE_LENGTH];
        // nextInt(32) is uniform over indices 0 to 31, so each symbol is equally likely.
        int charsetLen = CHARSET.length();
        for (int i = 0; i < CODE_LENGTH; i++) {
            buf[i] = CHARSET.charAt(RANDOM.nextInt(charsetLen));
        }
        return new String(buf);
    }

    /**
     * 把纯字符串格式化为 {@code XXXX-XXXX-XXXX-...}。
     *
     * @param raw 未分组的字符串
     * @return 洗净后每 4 字符分组的展示字符串；洗净后为空时返回空串
     */
    public static String formatForDisplay(String raw) {
        String normalized = normalize(raw);
        if (normalized.isEmpty()) {
            return "";
        }
        // Capacity is the length plus one per group: a 32-character code becomes 8 groups joined
        // by 7 separators, 39 characters in all.
        StringBuilder sb = new StringBuilder(normalized.length() + normalized.length() / GROUP_SIZE);
        for (int i = 0; i < normalized.length(); i++) {
            if (i > 0 && i % GROUP_SIZE == 0) {
                sb.append(SEPARATOR);
            }
            sb.append(normalized.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 洗净用户输入：转大写，只保留字母和数字（分隔符等其他字符被去除）。
     *
     * @param raw 用户输入或原始字符串
     * @return 洗净后的大写字符串；为 null 时返回空串，
     *         长度和字符集由 {@link #isValid(String)} 校验。
     */
    public static String normalize(String raw) {
        if (raw == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(raw.length());
        for (int i = 0; i < raw.length(); i++) {
            // Example: " abcd-ef12 " becomes "ABCDEF12"; spaces and the dash are dropped.
            char c = Character.toUpperCase(raw.charAt(i));
            if (c >= 'A' && c <= 'Z') {
                sb.append(c);
            } else if (c >= '0' && c <= '9') {
                // 0/1 不在字符集里，由 isValid 拒绝
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** 洗净后校验长度 + 字符集合法性。 */
    public static boolean isValid(String code) {
        String normalizedCode = normalize(code);
        // The cheap length check runs first, and the regex then rejects I, O, 0 and 1.
        if (normalizedCode.length() != CODE_LENGTH) {
            return false;
        }
        return normalizedCode.matches(PATTERN_VALID_CODE);
    }

    /** 将倒计时秒数格式化为 {@code mm:ss}。 */
    public static String formatCountdown(int seconds) {
        // Negative input shows "00:00"; minutes are not capped, so 125 gives "02:05" and 3600
        // gives "60:00".
        if (seconds <= 0) {
            seconds = 0;
        }
        int m = seconds / 60;
        int s = seconds % 60;
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
