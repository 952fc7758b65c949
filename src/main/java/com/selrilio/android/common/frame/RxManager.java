package com.selrilio.android.common.frame;

/**
 * Presenter 的订阅管理，detachMV 时调用 unSubscribe。
 * 本应用的请求都走 Volley（按 tag 取消），没有登记到这里的订阅，所以取消时无事可做。
 */
public class RxManager {

    /**
     * 取消全部订阅
     */
    public void unSubscribe() {
    }
}
