/*
 * Sends HTTP requests through one lazily created Volley queue and passes results to a
 * HttpBackListener. Each send method builds a request with success and error callbacks. add then
 * applies the optional tag, the caching flag and a no-retry timeout before queueing it, and
 * cancelAll uses the same tag to drop pending work. The first call that reaches getQueue fixes the
 * context the queue is built on.
 */
package com.selrilio.android.commonnet.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selrilio.android.common.Interface.HttpBackListener;
import com.selrilio.android.common.frame.MyApplication;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley 请求封装：全应用共用一个 RequestQueue，请求带 tag 以便按页面取消。
 * 回调在主线程执行（Volley 的投递方式）。
 */
public class VolleyUtil {

    /** 超时 10 秒，不自动重发（提交单据的 POST 重发会重复入账） */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Created once and kept for the life of the process; every access goes through the
     * synchronized getQueue.
     */
    private static RequestQueue sQueue;

    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            // The application context keeps the queue from holding an Activity; a null context
            // falls back to the application's static context, which is the case for
            // sendJsonRequest and cancelAll.
            Context ctx = context != null ? context.getApplicationContext() : MyApplication.getContext();
            sQueue = Volley.newRequestQueue(ctx);
        }
        return sQueue;
    }

    /**
     * 发送 JSON 请求，响应按 JSONObject 解析后交给 listener。
     *
     * @param method      Request.Method 中的方法
     * @param body        请求体，可为 null
     * @param tag         用于 cancelAll 的标记，可为 null
     * @param shouldCache 是否允许 Volley 缓存响应
     */
    public static void sendJsonRequest(int method, String url, JSONObject body, Object tag,
                                       final HttpBackListener<JSONObject> listener, boolean shouldCache) {
        // body is sent as the JSON request body; a null body sends no content.
        JsonObjectRequest request = new JsonObjectRequest(method, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFail(error);
            }
        });
        // Passing null means the queue, if not yet created, is built on MyApplication's context.
        add(null, request, tag, shouldCache);
    }

    /**
     * 以表单方式 POST params，响应文本按 JSON 解析后交给 listener；解析失败按失败回调。
     *
     * @param tag     用于 cancelAll 的标记，空串表示不设
     * @param headers 额外的请求头，可为 null
     * @param charset 响应未声明编码时使用的编码，空串表示 UTF-8
     */
    public static void sendStringRequestByPost(Context context, String url, String tag,
                                               final Map<String, String> params,
                                               final Map<String, String> headers,
                                               final HttpBackListener<?> listener,
                                               boolean shouldCache, String charset) {
        // The fallback charset applies only when the response's Content-Type carries no charset
        // parameter.
        final String defCharset = TextUtils.isEmpty(charset) ? "UTF-8" : charset;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject json;
                        try {
                            // Responses that are not a JSON object, including arrays and empty
                            // text, go to onFail with the JSONException.
                            json = new JSONObject(response);
                        } catch (JSONException e) {
                            listener.onFail(e);
                            return;
                        }
                        listener.onSuccess(json);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFail(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body; an empty map sends no body.
                return params != null ? params : new HashMap<String, String>();
            }

            @Override
            public Map<String, String> getHeaders() {
                // These headers are sent alongside the form Content-Type that Volley derives from
                // the body type.
                return headers != null ? headers : new HashMap<String, String>();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String text;
                try {
                    // parseCharset reads the charset from Content-Type and uses defCharset when
                    // none is given, for example GBK for a bare text/html response.
                    text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, defCharset));
                } catch (UnsupportedEncodingException e) {
                    // An unsupported charset name falls back to the platform default charset.
                    text = new String(response.data);
                }
                // Cache headers are parsed so that, when shouldCache is true, Volley stores the
                // response according to the server's caching headers.
                return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // An empty tag becomes null, so add leaves the request untagged and cancelAll cannot
        // target it.
        add(context, request, TextUtils.isEmpty(tag) ? null : tag, shouldCache);
    }

    /**
     * 取消 tag 对应的全部未完成请求，其回调不再执行
     */
    public static void cancelAll(Object tag) {
        if (tag != null) {
            // If no request has been sent yet, this call creates the queue first.
            getQueue(null).cancelAll(tag);
        }
    }

    private static void add(Context context, Request<?> request, Object tag, boolean shouldCache) {
        if (tag != null) {
            request.setTag(tag);
        }
        request.setShouldCache(shouldCache);
        // With zero retries, a request that times out after 10 seconds fails once instead of being
        // resent, so the backoff multiplier has no effect.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getQueue(context).add(request);
    }
}
