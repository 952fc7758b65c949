// Stand-in for the Getui push SDK (com.igexin.sdk): a push service can't be had here (not on Maven
// Central, and it would talk to the vendor's servers), so this is a plain no-op stand-in. Only the
// members this app calls.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        Log.i("PushManager", "push not available here; initialize ignored");
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        Log.i("PushManager", "push not available here; registerPushIntentService ignored");
    }
}
