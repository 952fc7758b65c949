/*
 * Builds the tag list for the optometry tag filter and leaves selection and the result callback to
 * VipTagFilterDialog. parseCatalog reads the nested response, takes optometry_tags before
 * other_tags and keeps only the first entry for each tag id. loadAndShow posts the store id behind
 * a progress dialog and then either opens the picker with the parsed tags or shows a toast when
 * the call fails or no tags remain.
 */
package com.calnoto.managercloud.ui.optomery;

import android.app.Activity;
import android.widget.Toast;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.vip.VipTagFilterDialog;
import com.calnoto.managercloud.view.CustomProgressDialog;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 验光记录 · 标签筛选。
 * 从服务器拉取验光标签目录，构建 TagItem 后交给 {@link VipTagFilterDialog} 展示弹窗。
 */
public final class OptometryTagFilterDialog {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private OptometryTagFilterDialog() {
    }

    /** 解析服务器返回的 findOptometryTagCatalog 响应，提取标签列表 */
    public static java.util.List<VipTagFilterDialog.TagItem> parseCatalog(String responseBody) {
        List<VipTagFilterDialog.TagItem> tags = new ArrayList<>();
        // Never returns null; an empty or null body, or any failed check below, gives an empty
        // list.
        if (responseBody == null || responseBody.isEmpty()) return tags;
        try {
            JSONObject json = new JSONObject(responseBody);
            String code = json.optString("code", "");
            if (!"200".equals(code)) return tags;

            JSONArray dataAll = json.optJSONArray("data");
            if (dataAll == null) return tags;

            // The reply has the shape {code:"200", data:[[{optometry_tags:[...],
            // other_tags:[...]}]]}, and a missing level at any step stops parsing.
            JSONArray firstPage = dataAll.optJSONArray(0);
            if (firstPage == null) return tags;

            JSONObject catalog = firstPage.optJSONObject(0);
            if (catalog == null) return tags;

            // One id list spans both arrays, so a tag listed in both appears once, taken from
            // optometry_tags.
            List<Long> seenTagIds = new ArrayList<>();
            parseTags(catalog.optJSONArray("optometry_tags"), tags, seenTagIds);
            parseTags(catalog.optJSONArray("other_tags"), tags, seenTagIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tags;
    }

    private static void parseTags(JSONArray array, List<VipTagFilterDialog.TagItem> output, List<Long> seenIds) {
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) continue;
            long tagId = object.optLong("tag_id", -1L);
            String tagName = object.optString("tag_name", "");
            // Skips entries whose tag_id is missing or non-positive (the default is -1), whose
            // name is empty, or whose id is already taken.
            if (tagId <= 0 || tagName.isEmpty() || seenIds.contains(tagId)) continue;
            seenIds.add(tagId);
            long groupId = object.has("group_id") ? object.optLong("group_id", 0L) : 0L;
            String groupName = object.optString("group_name", "");
            // fromOrder is true only when a status key exists and its value is -1 or 0; a status
            // of 1, or a value that optInt cannot read (which defaults to 1), gives false.
            boolean fromOrder = object.has("status");
            if (fromOrder) {
                int status = object.optInt("status", 1);
                fromOrder = status == -1 || status == 0;
            }
            output.add(VipTagFilterDialog.createTagItem(
                    tagId,
                    tagName,
                    groupId,
                    groupName,
                    false,
                    fromOrder
            ));
        }
    }

    /**
     * 从服务器拉取验光标签并弹出筛选弹窗。
     * 弹窗复用 {@link VipTagFilterDialog#show}。
     *
     * @param activity    调用方 Activity
     * @param preselected 已选标签 id
     * @param listener    筛选完成回调
     */
    public static void loadAndShow(Activity activity, Set<Long> preselected, VipTagFilterDialog.OnTagFilterListener listener) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("store_id", Application.getStoreId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final CustomProgressDialog progressDialog = new CustomProgressDialog(activity);
        progressDialog.show();

        DWNet net = new DWNet();
        net.loadNetPostUS("http://api.example/android/findOptometryTagCatalog.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                progressDialog.dismiss();
                // A null result is parsed as an empty string, which gives no tags and so shows the
                // toast instead of the picker.
                List<VipTagFilterDialog.TagItem> tags = parseCatalog(result == null ? "" : result.toString());
                if (tags.isEmpty()) {
                    Toast.makeText(activity, ResourcesUtils.getString(R.string.zanWuKeYongBiaoQian),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // preselected and listener are passed on unchanged, so the picker reports its
                // result straight to the caller's listener.
                VipTagFilterDialog.show(activity, tags, preselected, listener);
            }

            @Override
            public void onError(Object result) {
                progressDialog.dismiss();
                Toast.makeText(activity, ResourcesUtils.getString(R.string._wangLuoCuoWu_),
                        Toast.LENGTH_SHORT).show();
            }
        }, obj, "findOptometryTagCatalog");
    }
}
