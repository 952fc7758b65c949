// Stand-in for com.x5utils.X5WebView, the X5 web view subclass the app uses (from the Tencent X5 /
// TBS SDK sample code, not given with the sources and not on Maven Central); the X5 engine is a plain
// stand-in here (see com.tencent.smtt.sdk.WebView).
package com.x5utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
