/*
 * Lays out the view, model and presenter of a sale contract. Ten model requests each end in a
 * CommonCallback<Object>. The presenter declares ten abstract methods, mostly with the same
 * parameters minus the callback. Results reach the view in mixed forms: Strings, Objects, one
 * JSONObject and two methods with no arguments.
 */
package com.calnoto.managercloud.contract.sale;

import android.content.Context;

import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.base.IBaseView;
import com.calnoto.managercloud.util.CommonCallback;

import java.util.List;

import org.json.JSONObject;

public interface SaleContract {
    /**
     * onVipTagsSaved and showOrder each get two Strings; the other String-taking methods get one.
     */
    interface ISaleView extends IBaseView {
        void addVipSuccess(String vipJson);

        void onSearchVipFail();

        void onVipTagsLoaded(String tagsArray);

        void onVipTagCatalogLoaded(String catalogArray);

        void onVipTagsSaved(String code, String message);

        void Vip200(Object mesObj);

        void optsuccess(Object optometryResult);

        void Vip201();

        void showOrder(String result, String string);

        void BigClasssuccess(JSONObject jsonObject);

        void showFriend(String result);
    }

    interface ISaleModel extends IBaseModel {
        void addVipModel(View_vip vip, CommonCallback<Object> callback);

        void searchVip(String phone, CommonCallback<Object> callback);

        void loadVipTagsModel(String storeId, int vipId, CommonCallback<Object> callback);

        void loadVipTagCatalogModel(String storeId, CommonCallback<Object> callback);

        /**
         * storeId is a String and tagIds a List<Long>. vipId is an int here and in
         * loadVipTagsModel.
         */
        void saveVipTagsModel(String storeId, int vipId, List<Long> tagIds, CommonCallback<Object> callback);

        /**
         * searchOpt takes vipId as a String, while the tag methods take it as an int, so the same
         * id travels in two types across this model.
         */
        void searchOpt(String vipId, CommonCallback<Object> callback);

        /**
         * searchbigclass takes only a callback, and its presenter counterpart StartSearchBigClass
         * takes no arguments at all.
         */
        void searchbigclass(CommonCallback<Object> callback);

        /**
         * getFriendmodel is the only request here that needs an Android Context, and the
         * presenter's getFriend also takes it first.
         */
        void getFriendmodel(Context context, String storeId, CommonCallback<Object> callback);

        void getOrderBySaoModel(String ucode, CommonCallback<Object> callback);

        void getOrderBySaoModelEWM(String code, CommonCallback<Object> callback);
    }

    abstract class ISalePresenter extends BasePresenter<ISaleModel, ISaleView> {
        public abstract void addVip(View_vip vip);

        public abstract void StartSearchVip(String phone);

        public abstract void loadVipTags(String storeId, int vipId);

        public abstract void loadVipTagCatalog(String storeId);

        public abstract void saveVipTags(String storeId, int vipId, List<Long> tagIds);

        public abstract void StartSearchOpt(String vipId);

        public abstract void StartSearchBigClass();

        public abstract void getFriend(Context context, String storeId);

        /**
         * type has no counterpart in getOrderBySaoModel, which takes the scanned code alone.
         */
        public abstract void getOrderBySao(String data, String type);

        /**
         * getOrderBySaoModelEWM likewise takes the scanned code alone.
         */
        public abstract void getOrderBySaoEWM(String data, String type);


    }
}
