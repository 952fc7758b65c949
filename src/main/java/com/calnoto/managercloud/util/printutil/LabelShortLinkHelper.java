/*
 * Builds one short-link request for a batch of label items and turns the server's reply into a map
 * from each unique code to its short URL. request makes one entry per code in an item's
 * semicolon-separated unicodes_unicode field, posts them with the store id, and on success stores
 * the result of parse in the caller's AtomicReference. The done callback runs on every path:
 * nothing to send, success, network error or a thrown exception, so callers can wait on it. On any
 * failure out keeps whatever value it already held.
 */
package com.calnoto.managercloud.util.printutil;

import android.text.TextUtils;

import com.calnoto.managercloud.common.Application;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LabelShortLinkHelper {

    private LabelShortLinkHelper() {
    }

    public static void request(List<JSONObject> items, final AtomicReference<Map<String, String>> out, final Runnable done) {
        try {
            JSONArray requestItems = new JSONArray();
            for (int index = 0; index < items.size(); index++) {
                JSONObject item = items.get(index);
                if (item == null) {
                    continue;
                }

                String uniqueCode = item.optString("unicodes_unicode", "");
                if (TextUtils.isEmpty(uniqueCode)) {
                    continue;
                }

                String[] codes = uniqueCode.split(";");
                // Example: unicodes_unicode "A1; ;B2" splits into "A1", " " and "B2"; the middle
                // piece trims to empty and is skipped, so two entries are sent, each carrying the
                // same item's brand, model and price.
                for (int codeIndex = 0; codeIndex < codes.length; codeIndex++) {
                    String code = codes[codeIndex] == null ? "" : codes[codeIndex].trim();
                    if (code.length() == 0) {
                        continue;
                    }

                    JSONObject requestItem = new JSONObject();
                    requestItem.put("unicode", code);
                    requestItem.put("long_url", "https://labels.shop.example/cx/?id=" + PrintModel.buildCompositeCode(item, code));
                    requestItem.put("content", "唯一码");
                    requestItem.put("brand", item.optString("gframe_brand", ""));
                    String modelCode = item.optString("model_code", "");
                    requestItem.put("model_code", TextUtils.isEmpty(modelCode) ? item.optString("gframe_style", "") : modelCode);
                    requestItem.put("color_number", item.optString("degree_colorNumber", ""));
                    String price = item.optString("price", "");
                    // A price of "", "0" or "0.0" counts as missing and is replaced by
                    // stock_wholesalePrice, which may itself be empty; other zero forms such as
                    // "0.00" are sent unchanged.
                    if (TextUtils.isEmpty(price) || "0".equals(price) || "0.0".equals(price)) {
                        price = item.optString("stock_wholesalePrice", "");
                    }
                    requestItem.put("price", price);
                    requestItems.put(requestItem);
                }
            }

            // With no usable codes the network call is skipped, but completion is still signalled
            // so a waiting caller is not left hanging.
            if (requestItems.length() == 0) {
                done.run();
                return;
            }

            JSONObject body = new JSONObject();
            body.put("store_id", Application.getStoreId());
            body.put("items", requestItems);

            new DWNet().loadNetPostUS("https://api.shop.example/android/printLabel/links", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    out.set(parse(response));
                    done.run();
                }

                @Override
                public void onError(Object error) {
                    // The error is not reported further; out is left untouched, so callers read
                    // whatever value they placed there before the call.
                    done.run();
                }
            }, body, "printLabelLinks");
        } catch (Exception e) {
            e.printStackTrace();
            done.run();
        }
    }

    /**
     * Always returns a mutable map and never throws: unparsable text, another code or a missing
     * data object all give an empty map, and codes whose short URL is empty are dropped.
     */
    public static Map<String, String> parse(Object response) {
        Map<String, String> parsed = new HashMap<String, String>();
        try {
            JSONObject obj = new JSONObject(response.toString());
            // The server reports success with code 201
            if (obj.optInt("code", 0) != 201) {
                return parsed;
            }
            JSONObject map = obj.optJSONObject("data");
            if (map == null) {
                return parsed;
            }
            Iterator<String> keys = map.keys();
            while (keys.hasNext()) {
                String uniqueCode = keys.next();
                String shortUrl = map.optString(uniqueCode, "");
                if (!TextUtils.isEmpty(shortUrl)) {
                    parsed.put(uniqueCode, shortUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsed;
    }

    /**
     * Immutable empty map, suited as the starting value of out so readers get no entries when the
     * request fails.
     */
    public static Map<String, String> empty() {
        return Collections.emptyMap();
    }
}
