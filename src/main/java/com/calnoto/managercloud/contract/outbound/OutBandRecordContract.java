/*
 * Declares the outbound record contract with two requests: getRecordList, taking jsonString and
 * apiName, and getMatchFriend, taking a storeId. Each presenter method matches a model method with
 * the same inputs plus a CommonCallback<Object>. The view has showRecordList and showFriend, both
 * taking a String.
 */
package com.calnoto.managercloud.contract.outbound;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

/**
 * 类描述:出库相关协议
 */
public interface OutBandRecordContract {
    interface IOutBandRecordView extends IBaseActivity {
        void showRecordList(String result);

        void showFriend(String result);
    }

    interface IOutBandRecordModel extends IBaseModel {
        /**
         * jsonString is the JSON query posted to the apiName URL.
         */
        void getRecordListModel(String jsonString, String apiName, CommonCallback<Object> mCallback);

        /**
         * storeId is the only input besides the callback.
         */
        void getMatchFriendModel(String storeId, CommonCallback<Object> mCallback);
    }

    abstract class IOutBandRecordPresenter extends BasePresenter<IOutBandRecordModel, IOutBandRecordView> {
        public abstract void getRecordList(String jsonString, String apiName);

        public abstract void getMatchFriend(String storeId);
    }
}
