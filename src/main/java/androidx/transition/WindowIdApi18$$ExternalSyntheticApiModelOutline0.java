/*
 * Forwards a ViewPager2's styled-attribute data to the view's own saveAttributeDataForStyleable
 * method through one static call, passing each argument unchanged and in the same order.
 */
package androidx.transition;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.viewpager2.widget.ViewPager2;

public final /* synthetic */ class WindowIdApi18$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ void m(ViewPager2 pager, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        // Nothing is returned or stored here, so any effect comes only from the view's method.
        pager.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }
}
