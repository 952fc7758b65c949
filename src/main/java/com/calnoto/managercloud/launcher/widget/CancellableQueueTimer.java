/*
 * Posts itself to the given Handler after the delay. When it runs, it runs the wrapped callback
 * once and then drops it. Calling cancel clears the callback, so a later run does nothing.
 */
package com.calnoto.managercloud.launcher.widget;

import android.os.Handler;

/**执行队列里的相关事件：此事件可以被取消*/
public class CancellableQueueTimer implements Runnable
{
    private Runnable callback;
    private Handler handler;

    public CancellableQueueTimer(
        Handler owner,
        int delay,
        Runnable callback )
    {
        this.handler = owner;
        this.handler.postDelayed(this, delay);
        this.callback = callback;
    }

    public void cancel()
    {
        if (this.handler != null)
        {
            if (this.callback != null)
            {
                this.handler.removeCallbacks(this.callback);
            }
            this.handler = null;
        }
        this.callback = null;
    }

    public void run()
    {
        // Clearing the handler here makes any later cancel skip removeCallbacks.
        this.handler = null;

        if (this.callback != null)
        {
            this.callback.run();
            this.callback = null;
        }
    }
}
