/*
 * Shared helpers: a numeric keypad handler that edits a TextView's text one key at a time, number
 * truncation and rounding, deep copying of JSON objects, column alignment of a text line against a
 * template line, dp/px conversion, and Bitmap/Base64 conversion. The methods keep no state between
 * calls apart from the constants, and the keypad overloads read and write only the TextView passed
 * in. The three-argument jisuan delegates to the four-argument one with no practical upper limit,
 * and listCopy relies on deepClone for each element.
 */
package com.calnoto.managercloud.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.StringUtils;
import com.selrilio.android.common.utils.TextMatch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数字键盘计算需要
 * 写常用功能
 *
 */
public class MYutils {

    /**
     * Log tag for the input trace written by duiqi.
     */
    private static final String TAG = "tag/myutils/";
    /**
     * 数字最大长度
     */
    public static final int MAXLENGTH = 10;

    /**
     * @param tv
     *            要输入的控件
     * @param param
     *            数字(小数点为10,-1为清空,-2为向前删除一位)
     * @param money
     *            是否为金额类型，true为金额型(需要验小数点只有两位),false 普通数字,
     */
    public static void jisuan(TextView tv, int param, boolean money) {
        // With Double.MAX_VALUE as the limit, no value a keypad can produce within the length
        // limit is rejected for size.
        jisuan(tv, param, money, Double.MAX_VALUE);
    }

    /**
     * 数字键盘计算需要
     * 
     * @param tv
     *            要输入的控件
     * @param param
     *            数字(小数点为10,-1为清空,-2为向前删除一位)
     * @param money
     *            是否为金额类型，true为金额型(需要验小数点只有两位),false 普通数字,
     */
    public static void jisuan(TextView tv, int param, boolean money,double max) {
        // The TextView's max ems is reused as a character limit, and any value below 1 falls back
        // to 10 characters.
        int maxLength = tv.getMaxEms();
        if (maxLength < 1) {
            maxLength = MAXLENGTH;
        }
        String old = "";
        try {
            old = tv.getText().toString().trim();
        } catch (Exception e) {
        }
        // Three cases follow. Non-empty text below the limit accepts every key, empty text accepts
        // only a decimal point or a digit, and text at or over the limit accepts only clear and
        // backspace, so it can never grow further.
        if (!StringUtils.isEmpty(old) && old.length() < maxLength) {
            if (param == 10) {// 小数点
                // A second decimal point is ignored: "3.5" stays "3.5".
                if (!old.contains(".")) {
                    tv.setText(old + ".");
                }
            } else if (param > -1) {// 数字
                String s = old + String.valueOf(param);
                // parseDouble returns 0 for unparsable text, so such text always passes the max
                // check.
                double i = parseDouble(s);
                if (!(i > max)) {
                    // A lone "0" is replaced rather than extended, so pressing 5 after "0" gives
                    // "5", not "05", and the money check is skipped in this case.
                    if ("0".equals(old)) {
                        tv.setText(String.valueOf(param));
                    }else {
                        if (money) {
                            // In money mode a digit is kept only when TextMatch.isMoney2 returns a
                            // non-negative result; otherwise the text stays as it was.
                            if (TextMatch.isMoney2(s) > -1) {
                                tv.setText(s);
                            }
                        } else {
                            tv.setText(s);
                        }
                    }
                }

            } else if (param == -1) {// 清空
                tv.setText("");
            } else if (param == -2) {// 向前删除一位
                // old is non-empty here, so the end index is at least 0: "12.5" becomes "12.".
                tv.setText(old.subSequence(0, old.length() - 1));
            }
        } else if (StringUtils.isEmpty(old)) {
            if (param == 10) {// 小数点
                // A decimal point pressed on empty text gives "0.", so the value never starts with
                // a bare point.
                tv.setText("0.");
            } else if (param > -1) {// 数字
                String s = old + String.valueOf(param);
                // With empty old, s is a single digit, so this parse cannot fail.
                double i = Double.parseDouble(s);
                if (!(i > max)) {
                    if (money) {
                        if (TextMatch.isMoney2(s) > -1) {
                            tv.setText(s);
                        }
                    } else {
                        tv.setText(s);
                    }
                }
            }
        } else {
            if (param == -1) {// 清空
                tv.setText("");
            } else if (param == -2) {// 向前删除一位
                tv.setText(old.subSequence(0, old.length() - 1));
            }
        }
    }
    /**
     * 数字键盘计算需要
     *
     * @param tv
     *            要输入的控件
     * @param param
     *            数字(小数点为10,-1为清空,-2为向前删除一位)
     * @param money
     *            是否为金额类型，true为金额型(需要验小数点只有两位),false 普通数字,
     */
    public static void jisuan(TextView tv, int param, boolean money,double max,Context context) {
        // Follows the same editing rules as the four-argument overload, except that a digit
        // pushing the value above max shows the chaoGuoZuiDaZhi toast instead of being dropped
        // silently.
        int maxLength = tv.getMaxEms();
        if (maxLength < 1) {
            maxLength = MAXLENGTH;
        }
        String old = "";
        try {
            old = tv.getText().toString().trim();
        } catch (Exception e) {
        }
        if (!StringUtils.isEmpty(old) && old.length() < maxLength) {
            if (param == 10) {// 小数点
                if (!old.contains(".")) {
                    tv.setText(old + ".");
                }
            } else if (param > -1) {// 数字
                String s = old + String.valueOf(param);
                double i = Double.parseDouble(s);
                // The max check comes before the leading-zero replacement: with old "0", key 7 and
                // max 5, s is "07", which parses to 7 > 5, so the toast shows.
                if (i > max) {
                    Toast.makeText(context, R.string.chaoGuoZuiDaZhi, Toast.LENGTH_SHORT).show();
                }else if ("0".equals(old)) {
                    tv.setText(String.valueOf(param));
                }else {
                    if (money) {
                        if (TextMatch.isMoney2(s) > -1) {
                            tv.setText(s);
                        }
                    } else {
                        tv.setText(s);
                    }
                }

            } else if (param == -1) {// 清空
                tv.setText("");
            } else if (param == -2) {// 向前删除一位
                tv.setText(old.subSequence(0, old.length() - 1));
            }
        } else if (StringUtils.isEmpty(old)) {
            if (param == 10) {// 小数点
                tv.setText("0.");
            } else if (param > -1) {// 数字
                String s = old + String.valueOf(param);
                double i = Double.parseDouble(s);
                if (i > max) {
                    Toast.makeText(context, R.string.chaoGuoZuiDaZhi, Toast.LENGTH_SHORT).show();
                }else {
                    if (money) {
                        if (TextMatch.isMoney2(s) > -1) {
                            tv.setText(s);
                        }
                    } else {
                        tv.setText(s);
                    }
                }
            }
        } else {
            if (param == -1) {// 清空
                tv.setText("");
            } else if (param == -2) {// 向前删除一位
                tv.setText(old.subSequence(0, old.length() - 1));
            }
        }
    }

    /**
     * 截取到小数点后一位
     */
    public static String doub2money(double d) {
        // Cuts the decimal text after one fractional digit instead of rounding. For 12.345 the
        // text is "12.345", the point is at index 2, and the cut at 4 gives "12.3". For 5.0 the
        // text "5.0" has length 3, which is not above 3, so it is returned unchanged.
        String s = String.valueOf(d);
        int i = s.indexOf(".");
        i += 2;
        if (i < s.length()) {
            s = s.substring(0, i);
        }
        return s;
    }

    public static double parseDouble(String string) {
        // Null, non-numeric or otherwise failing text yields 0.
        double result = 0;
        try {
            result = Double.parseDouble(string);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Copies each element with deepClone. An element that fails to copy becomes null at the same
     * index, so the result always has the same size and order as the input.
     */
    public static List<JSONObject> listCopy(List<JSONObject> list) {
        List<JSONObject> listCopys = new ArrayList<JSONObject>();
        JSONObject js = null;
        for (int i = 0; i < list.size(); i++) {
            js = list.get(i);
            JSONObject object = null;
            try {
                object = deepClone(js);
            } catch (Exception e) {
                e.printStackTrace();
            }
            listCopys.add(object);
        }
        return listCopys;
    }

    public static JSONObject deepClone(JSONObject js)
            throws IOException, OptionalDataException, ClassNotFoundException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        // The JSON text is round-tripped through Java serialization and reparsed, so the result
        // shares no nested objects with js.
        oo.writeObject(js.toString());

        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(bi);

        JSONObject dest;
        try {
            dest = new JSONObject((String) oi.readObject());
        } catch (JSONException e) {
            // A JSONException from reparsing is rethrown as IOException, so callers handle only
            // the declared exception types.
            throw new IOException(e);
        }
        // 这个地方最好把上面的流关闭
        bo.close();
        oo.close();
        bi.close();
        oi.close();
        return dest;
    }


    /**
     * Pads the whitespace-separated words of str so that each is centered under the matching
     * non-space run of mob, with widths measured by TextMatch.LengthChinese. mob must be
     * non-empty, and str must have at least as many words as mob has runs, or the indexing below
     * throws.
     */
    public static String duiqi(String mob, String str) {
        Log.i(TAG, "duiqi: string mob = " + mob + ",\nstring str = " + str);
        List<Integer> l = new ArrayList<Integer>();
        int num0 = 0;
        String firstChar = mob.substring(0, 1);
        // q records whether the scan is inside spaces ("kongge") or text ("fei"). Each change
        // stores the width of the prefix, so l ends up holding the start and end widths of every
        // text run.
        String q = "fei";// 判断起始点是否是空格
        if (" ".equals(firstChar)) {
            q = "kongge";
        } else {
            l.add(num0);
        }
        for (int i = 0; i < mob.length(); i++) {
            if ((!" ".equals(mob.substring(i, i + 1))) && "kongge".equals(q)) {
                l.add(TextMatch.LengthChinese(mob.substring(0, i)));
                q = "fei";
            } else if (" ".equals(mob.substring(i, i + 1)) && "fei".equals(q)) {
                l.add(TextMatch.LengthChinese(mob.substring(0, i)));
                q = "kongge";
            }
        }
        List<Integer> lb = new ArrayList<Integer>();// 计算标准字符串中心位置
        List<Integer> lo = new ArrayList<Integer>();// 计算修改后字符串起始位置
        // An odd count means the last run reaches the end of mob, so mob's total width closes it.
        if (l.size() % 2 == 1) {
            l.add(TextMatch.LengthChinese(mob));
        }
        for (int i = 0; i < l.size(); i += 2) {
            // Stores the midpoint of each run: runs spanning widths 0–4 and 8–12 give centers 2
            // and 10.
            lb.add((l.get(i) + l.get(i + 1)) / 2);
        }
        int[] ls = new int[lb.size()];// 字符串之间空格数
        String[] str2 = str.split("\\s+");
        String firstPart = str2[0];
        // When str begins with whitespace, the split yields an empty first token, and shifting the
        // array left drops it.
        if ("".equals(firstPart)) {
            System.arraycopy(str2, 1, str2, 0, str2.length - 1);
        }
        int r = 0;
        // ls[i] is the number of spaces before word i, and lo holds the start and end of each
        // placed word. With the centers above and two words of width 2, word 0 gets 2-1 = 1 space
        // and spans 1–3, and word 1 gets 10-1-3 = 6 spaces and spans 9–11.
        for (int i = 0; i < lb.size(); i++) {
            int clen = TextMatch.LengthChinese(str2[i]);
            if (i == 0) {
                if (clen / 2 > lb.get(i)) {
                    ls[r] = 0;
                    r++;
                    lo.add(0);
                    lo.add(lo.get(lo.size() - 1) + clen);
                } else {
                    ls[r] = lb.get(i) - clen / 2;

                    r++;
                    lo.add(lb.get(i) - clen / 2);
                    lo.add(lo.get(lo.size() - 1) + clen);
                }
            } else {
                // When centering would overlap the previous word, the word is placed directly
                // after it with no space before it.
                if (lb.get(i) < lo.get(lo.size() - 1) + clen / 2) {
                    ls[r] = 0;
                    r++;
                    lo.add(lo.get(lo.size() - 1));
                    lo.add(lo.get(lo.size() - 1) + clen);
                } else {
                    ls[r] = lb.get(i) - clen / 2 - lo.get(lo.size() - 1);
                    r++;
                    lo.add(lb.get(i) - clen / 2);
                    lo.add(lo.get(lo.size() - 1) + clen);
                }
            }
        }

        try {
            // Moves the first word flush left and adds its padding to the second gap, so later
            // words keep their positions; in the example the gaps become 0 and 7. With a single
            // column ls[1] does not exist, the exception is swallowed, and the first word keeps
            // its padding.
            ls[1] += ls[0];
            ls[0] = 0;
        } catch (Exception ex) {
        }
        String pricenum = "";
        for (int i = 0; i < lb.size(); i++) {

            // 数字显示代码
            for (int j = 0; j < ls[i]; j++) {
                pricenum += " ";
            }
            System.out.println(ls[i]);
            pricenum += str2[i];

        }
        return pricenum;
    }

    public static double baoliu(double d, int i) {
        BigDecimal b = BigDecimal.valueOf(d);
        // BigDecimal.valueOf uses the double's shortest decimal text, so 2.675 rounds half up to
        // 2.68 at scale 2.
        return b.setScale(i, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**根据手机的分辨率从 dp 的单位 转成为 px(像素)*/
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest integer: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**根据手机的分辨率从 px(像素) 的单位 转成为 dp*/
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 10 px at density 1.5 gives 6.67 + 0.5, which truncates to 7 dp.
        return (int) (pxValue / scale + 0.5f);
    }
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100, so any alpha channel is lost; the Base64.DEFAULT output
                // below contains line breaks.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // Reading the bytes after close works because closing a ByteArrayOutputStream has
                // no effect.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The result is null when bitmap is null or when compression throws IOException.
        return result;
    }
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        // BitmapFactory returns null for bytes it cannot decode, and malformed Base64 makes
        // Base64.decode throw IllegalArgumentException.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
