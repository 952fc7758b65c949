package com.calnoto.managercloud.contract.sale;

import android.content.Context;

import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.base.IBaseView;
import com.calnoto.managercloud.util.CommonCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * Requests go out through ISaleModel with a CommonCallback<Object>. Results return to ISaleView
 * mostly as a raw String or Object.
 */
public interface SaleContract {
    interface ISaleView extends IBaseView {
        void addVipSuccess(String vipJson);

        void onSearchVipFail();

        void onVipTagsLoaded(String tagsArray);

        void onVipTagCatalogLoaded(String catalogArray);

        void onVipTagsSaved(String vipId, String message);

        void Vip200(Object mesObj);

        void optsuccess(Object optometryResult);

        void Vip201();

        void showOrder(String result, String string);

        void BigClasssuccess(JSONObject jsonObject);

        void showFriend(String result);
    }

    interface ISaleModel extends IBaseModel {
        void addVipModel(View_vip bean, CommonCallback<Object> callback);

        void searchVip(String phone, CommonCallback<Object> callback);

        void loadVipTagsModel(String vipId, int tagsUse, CommonCallback<Object> callback);

        void loadVipTagCatalogModel(String storeId, CommonCallback<Object> callback);

        /**
         * vipId is a String and selectedIds a List<Long>. tagsUse is an int here and in
         * loadVipTagsModel.
         */
        void saveVipTagsModel(String vipId, int tagsUse, List<Long> selectedIds, CommonCallback<Object> callback);

        void searchOpt(String phone, CommonCallback<Object> callback);

        void searchbigclass(CommonCallback<Object> callback);

        void getFriendmodel(Context context, String jsonObject, CommonCallback<Object> callback);

        void getOrderBySaoModel(String key, CommonCallback<Object> callback);

        void getOrderBySaoModelEWM(String key, CommonCallback<Object> callback);
    }

    abstract class ISalePresenter extends BasePresenter<ISaleModel, ISaleView> {
        public abstract void addVip(View_vip bean);

        public abstract void StartSearchVip(String phone);

        public abstract void loadVipTags(String vipId, int tagsUse);

        public abstract void loadVipTagCatalog(String storeId);

        public abstract void saveVipTags(String vipId, int tagsUse, List<Long> selectedIds);

        public abstract void StartSearchOpt(String phone);

        public abstract void StartSearchBigClass();

        public abstract void getFriend(Context context, String jsonObject);

        /**
         * ordertype has no counterpart in getOrderBySaoModel, which takes key alone.
         */
        public abstract void getOrderBySao(String key, String ordertype);

        /**
         * getOrderBySaoModelEWM likewise takes key alone.
         */
        public abstract void getOrderBySaoEWM(String key, String ordertype);


    }
}
