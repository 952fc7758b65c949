/*
 * Callback contracts for asynchronous results: each pairs a success method with an onError that
 * takes any object. DWNet delivers responses through AsyncCallback, passing a JSONObject, a String
 * or an error object.
 */
package com.calnoto.net.volley;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.List;

import org.json.JSONArray;

public interface IModel {
    public interface AsyncCallbackList {

        void onSuccess(JSONArray jsonArray);

        void onError(Object anything);
    }

    public interface AsyncCallback {
        void onSuccess(Object anything);

        void onError(Object anything);
    }

    public interface AsyncCallbackArrayList {
        void onSuccess(List<?> list);

        void onError(Object anything);
    }

    public interface OnImageDownload {
        public void onDownloadSucc(Bitmap bitmap, String url, ImageView tag);
    }

}
