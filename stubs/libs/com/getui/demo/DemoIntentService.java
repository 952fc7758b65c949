// Stand-in for a piece of the Getui push SDK demo (com.getui.demo), which the app's GeTuActivity uses
// but which was not given: the push service can't be had here, so this is a plain stand-in.
// The message-receiving service handed to PushManager.registerPushIntentService; never started here.
package com.getui.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DemoIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
