/*
 * Declares a member-detail screen whose presenter has nine requests, each matched by one model
 * call answering through a CommonCallback<Object>. The view has eight success callbacks that take
 * a String result and one shared error callback. Some requests pass their arguments straight to
 * the model. Others take separate strings that the presenter has to fold into the JSONObject the
 * model expects.
 */
package com.calnoto.managercloud.contract.vip;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.base.IBaseView;
import com.calnoto.managercloud.util.CommonCallback;

import org.json.JSONObject;

public interface NewVipDetailContract {
    interface NewVipDetailView extends IBaseView {
        void showSearchUserSuccess(String result);

        void showSaveVipFriendSuccess(String result);

        void showCheckPhoneSuccess(String result);

        /**
         * The only error callback, shared by every request in the presenter.
         */
        void showNetWorkError(String message);

        void showVipExpenseV2Success(String result);

        void showCheckUserInfoSuccess(String result);

        void showVipFriendsSuccess(String result);

        void showVipTagsSuccess(String result);

        void showVipFamilySuccess(String result);
    }

    abstract class NewVipDetailPresenter extends BasePresenter<NewVipDetailModel, NewVipDetailView> {
        /**
         * keyword goes to searchUserModel unchanged in type.
         */
        public abstract void searchUser(String keyword);

        public abstract void saveVipFriend(JSONObject jsonObject);

        public abstract void checkPhone(String entity);

        /**
         * The presenter takes storeId and vipId as strings, but the model takes a single
         * JSONObject, so the presenter must build that object.
         */
        public abstract void findVipExpenseV2(String storeId, String vipId);

        /**
         * The model gets vipId alone. The view has no callback named for this request.
         */
        public abstract void findVipExpenseYjc6(String vipId);

        public abstract void checkUserInfo(JSONObject entity);

        /**
         * findVipFriendsModel takes one JSONObject, so the presenter must pack storeId and vipId
         * into it, as it does for findVipExpenseV2.
         */
        public abstract void findVipFriends(String storeId, String vipId);

        /**
         * Same packing as findVipFriends: the two strings become the single JSONObject that
         * findVipTagsModel takes.
         */
        public abstract void findVipTags(String storeId, String vipId);

        /**
         * vipId goes straight through as a String, with no JSONObject wrapping.
         */
        public abstract void findVipFamily(String vipId);
    }

    interface NewVipDetailModel extends IBaseModel {
        void searchUserModel(String keyword, CommonCallback<Object> commonCallback);

        void saveVipFriendModel(JSONObject jsonObject, CommonCallback<Object> commonCallback);

        void checkPhoneModel(String entity, CommonCallback<Object> commonCallback);

        void checkUserInfoModel(JSONObject entity, CommonCallback<Object> commonCallback);

        void findVipExpenseV2Model(JSONObject entity, CommonCallback<Object> commonCallback);

        void findVipExpenseYjc6Model(String vipId, CommonCallback<Object> commonCallback);

        void findVipFriendsModel(JSONObject jsonObject, CommonCallback<Object> commonCallback);

        void findVipTagsModel(JSONObject jsonObject, CommonCallback<Object> commonCallback);

        void findVipFamilyModel(String vipId, CommonCallback<Object> commonCallback);
    }
}
