/*
 * Turns connectivity-change broadcasts into messages for the handler given to the constructor:
 * code 99 when there is no usable active network, and code 3 when there is one. Broadcasts with
 * any other action are ignored.
 */
package com.calnoto.managercloud.brocast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

public class DownloadBroadcast extends BroadcastReceiver {

    private Handler handler;
    private boolean isNet = true;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    private String target;

    public DownloadBroadcast(Handler handler, String target) {
        this.handler = handler;
        this.target = target;
    }

    /**
     * The active network is looked up again on every matching broadcast, so each message reflects
     * the state at the moment it was received.
     */
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            this.mConnectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            this.netInfo = this.mConnectivityManager.getActiveNetworkInfo();
            // A null active network counts the same as one that is not available.
            if (this.netInfo == null || !this.netInfo.isAvailable()) {
                this.isNet = false;
                // Message.obtain takes a message from the shared pool, and sendMessage queues it
                // on the handler's thread, so onReceive returns without waiting for it to be
                // handled.
                Message msg = Message.obtain();
                msg.what = 99;
                this.handler.sendMessage(msg);
                return;
            }
            Message msg = Message.obtain();
            msg.what = 3;
            this.handler.sendMessage(msg);
            this.netInfo.getTypeName();
            if (this.netInfo.getType() == ConnectivityManager.TYPE_WIFI || this.netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return;
            }
            this.netInfo.getType();
        }
    }
}
