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
         * page is a String, not an int as in the production list paging.
         */
        void getRecordListModel(String startOrder, String page, CommonCallback<Object> mCallback);

        void getMatchFriendModel(String str, CommonCallback<Object> mCallback);
    }

    abstract class IOutBandRecordPresenter extends BasePresenter<IOutBandRecordModel, IOutBandRecordView> {
        public abstract void getRecordList(String startOrder, String page);

        public abstract void getMatchFriend(String str);
    }
}
