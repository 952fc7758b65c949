/*
 * Stateless static helpers that hand a DrawerLayout's window-inset calls straight to the view,
 * adding no checks or state.
 */
package androidx.tracing;

import android.view.View;
import android.view.WindowInsets;

import androidx.drawerlayout.widget.DrawerLayout;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static WindowInsets m(DrawerLayout drawerLayout) {
        return drawerLayout.getRootWindowInsets();
    }

    /**
     * Installs the given listener on the layout unchanged, with nothing stored here.
     */
    public static void m(DrawerLayout drawerLayout, View.OnApplyWindowInsetsListener onApplyWindowInsetsListener) {
        drawerLayout.setOnApplyWindowInsetsListener(onApplyWindowInsetsListener);
    }
}
