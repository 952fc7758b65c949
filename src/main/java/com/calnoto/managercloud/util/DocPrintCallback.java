package com.calnoto.managercloud.util;

/**
 * 远程打印单据的结果回调。
 */
public interface DocPrintCallback {
    /**
     * @param success true=打印成功；false=未成功
     * @param errMsg  失败原因（成功时可为空）
     */
    void onResult(boolean success, String errMsg);
}
