/*
 * Groups stateless helpers used across screens: reading JSON fields with defaults, formatting
 * numbers and coloured text, generating random identifiers, and adjusting windows and the soft
 * keyboard. The only shared state is the Random instance and the 62-character table behind the
 * random generators. Every other method derives its result from its arguments and the Context or
 * Activity passed in.
 */
package com.selrilio.android.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * 公共静态方法
 */
public class StaticMethod {
    /**
     * java.util.Random is thread-safe, so concurrent callers draw from one shared sequence.
     */
    private static final Random RANDOM = new Random();

    /** 短 UUID 使用的字符表（62 个） */
    private static final char[] CHARS = ("abcdefghijklmnopqrstuvwxyz"
            + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

    /**
     * 取 json 中 key 对应的值；key 不存在、值为 null、"" 或 "null" 时返回 defaultValue
     */
    public static String getNotEmptyKeyValue(JSONObject json, String key, String defaultValue) {
        // isNull is true both when the key is missing and when it maps to JSONObject.NULL, so both
        // cases fall back before optString is called.
        if (json == null || key == null || json.isNull(key)) {
            return defaultValue;
        }
        // A present value that reads as "" or as the literal text "null" still falls back through
        // getNotEmptyString.
        return getNotEmptyString(json.optString(key), defaultValue);
    }

    /**
     * str 为 null、"" 或 "null" 时返回 defaultValue，否则返回 str
     */
    public static String getNotEmptyString(String str, String defaultValue) {
        // Only the exact lowercase text "null" is treated as empty; whitespace-only text such as "
        // " is returned unchanged.
        if (TextUtils.isEmpty(str) || "null".equals(str)) {
            return defaultValue;
        }
        return str;
    }

    /**
     * 金额格式化，保留两位小数，如 12.5 -> "12.50"
     */
    public static String doubleToString(double d) {
        // The pattern keeps at least one integer digit and exactly two decimals, so 0.5 gives
        // "0.50" and 3 gives "3.00"; rounding follows DecimalFormat's default HALF_EVEN mode.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(d);
    }

    /**
     * 反射调用 obj 的无参方法 methodName（如 getOptometry_sph_right），返回其值的字符串；
     * 方法不存在、调用失败或值为 null 时返回 ""
     */
    public static String reflectFromClass(Object obj, String methodName) {
        if (obj == null) {
            return "";
        }
        try {
            // getMethod finds only public methods, including inherited ones, and here only those
            // taking no parameters.
            Method method = obj.getClass().getMethod(methodName);
            Object value = method.invoke(obj);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            // Every failure, whether a missing method or one that throws, is logged and mapped to
            // "", just like a null return value.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 给文字 [start, end) 段设置颜色
     */
    public static SpannableString setTextColor(String str, int color, int start, int end) {
        SpannableString spannableString = new SpannableString(str);
        // start and end must lie within str, with start not after end, or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 生成指定长度的短 UUID（字母与数字）：每 4 位 UUID 十六进制数对 62 取模映射为一个字符
     */
    public static String generateShortUUID(int length) {
        // A length of zero yields an empty string; a negative length makes the StringBuilder
        // constructor throw.
        StringBuilder sb = new StringBuilder(length);
        String uuid = "";
        int pos = 0;
        for (int i = 0; i < length; i++) {
            // A UUID without dashes has 32 hex digits, which is eight 4-digit chunks; a new UUID
            // is drawn once the current one is used up, so a length of 10 consumes two UUIDs.
            if (pos + 4 > uuid.length()) {
                uuid = UUID.randomUUID().toString().replace("-", "");
                pos = 0;
            }
            // Each chunk is 0 to 65535; for example "00ff" is 255, and 255 % 62 = 7 selects 'h'.
            int x = Integer.parseInt(uuid.substring(pos, pos + 4), 16);
            sb.append(CHARS[x % 0x3E]);
            pos += 4;
        }
        return sb.toString();
    }

    /**
     * 生成指定位数的随机数字串
     */
    public static String generateRandomNumber(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each digit is drawn independently from 0 to 9, so leading zeros can occur and the
            // result has to be handled as text.
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * dp 转 px（按屏幕密度，四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取屏幕分辨率
     */
    public static DisplayMetrics getScreenResolution(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 设置窗口背景透明度（0.0-1.0），用于弹窗时使背景变暗
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The changed alpha and dim flag take effect only once the attributes are set back on the
        // window.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 软键盘是否处于打开状态
     */
    public static boolean isSoftInputShow(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The result is InputMethodManager.isActive, which reports whether any view is currently
        // active in the input method.
        return imm != null && imm.isActive();
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 adds no extra hide conditions; the token comes from the EditText, so it has
            // to be attached to a window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 页面打开时不自动弹出软键盘
     */
    public static void closeOnKeyDown(Activity activity) {
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard hidden when this window gains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 判断包名为 packageName 的应用进程是否在运行
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches the process name exactly, so a package's secondary processes such as
            // name:remote do not count.
            if (packageName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取状态栏高度（像素）
     */
    public static int getStatusHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; an id of zero means it was
        // not found, and the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
