package com.selrilio.android.common.Interface;

import org.json.JSONObject;

/**
 * 网络请求回调（VolleyUtil 使用）。成功时回传解析后的 JSONObject，
 * 失败时回传 VolleyError 或解析异常。
 */
public interface HttpBackListener<T> {

    void onSuccess(JSONObject jsonObject);

    void onFail(Object anything);
}
