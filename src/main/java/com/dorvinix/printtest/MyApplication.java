/*
 * Android application class that publishes itself through a static accessor and lazily hands out
 * one cached PrinterManager.
 */
package com.dorvinix.printtest;

import android.app.Application;

public class MyApplication extends Application {
    private static MyApplication application;
    private static PrinterManager printerManager;

    /**
     * Returns the object stored by onCreate; if called before that, it builds its own instance
     * with new.
     */
    public static MyApplication getInstance() {
        if (null == application) {
            application = new MyApplication();
        }
        return application;
    }

    /**
     * The first call stores PrinterManager.getInstance() in a static field, so later calls return
     * that same reference.
     */
    public PrinterManager getPrinterManager() {
        if (printerManager == null) {
            printerManager = PrinterManager.getInstance();
        }
        return printerManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces any instance getInstance built earlier, so later callers get the
        // framework-created object.
        application = this;
        System.out.println("---------application start");
    }
}
