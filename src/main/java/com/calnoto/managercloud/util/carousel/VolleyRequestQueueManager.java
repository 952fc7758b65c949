/*
 * Holds the single app-wide Volley RequestQueue, made when the class first loads from the
 * application context. Requests added with a tag can be cancelled as a group, and stop and start
 * pause and resume dispatch.
 */
package com.calnoto.managercloud.util.carousel;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selrilio.android.common.frame.MyApplication;

public class VolleyRequestQueueManager {
    public static  RequestQueue mQueue = Volley.newRequestQueue(MyApplication
            .getContext());

    public static void addRequest(Request<?> request, Object tag) {
        // A null tag leaves any tag already on the request unchanged.
        if (tag != null) {
            request.setTag(tag);
        }
        mQueue.add(request);
    }

    public static void cancelRequest(Object tag) {
        mQueue.cancelAll(tag);
    }

    public static void stopRequest() {
        mQueue.stop();
    }

    public static void startRequest() {
        mQueue.start();
    }
}
