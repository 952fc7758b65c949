// Stand-in for AndroidPicker (cn.qqtheme.framework): Maven Central does not serve it. Only the
// members this app calls, written from the callers.
package cn.qqtheme.framework.util;

import android.content.Context;

public class ConvertUtils {
    /** dp to pixels on this screen. */
    public static int toPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
