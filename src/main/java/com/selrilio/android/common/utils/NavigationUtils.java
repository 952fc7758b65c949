/*
 * Turns off the vertical scrollbar on a NavigationView's menu list, doing nothing when the view or
 * its first child is null.
 */
package com.selrilio.android.common.utils;

import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;

public class NavigationUtils {
    public static void disableNavigationViewScrollbars(NavigationView navigationView) {
        if (navigationView != null) {
            // The first child must be a NavigationMenuView or the cast throws.
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

}
