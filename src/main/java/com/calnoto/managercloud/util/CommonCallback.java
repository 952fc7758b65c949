/*
 * Generic success and failure callback, plus a nested callback interface taking no arguments.
 */
package com.calnoto.managercloud.util;

public interface CommonCallback<T> {
    void onSuccess(T t);

    void onFail(T t);

    interface ComonBack {

        void back();
    }
}
