/*
 * Declares a one-request contract: the presenter's getStoreFriends takes a storeId String, and the
 * model's getStoreFriendsModel takes the same plus a CommonCallback<Object>. The view has
 * showStoreFriends, which takes a String.
 */
package com.calnoto.managercloud.contract.outbound;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

/**
 * 类描述:出库相关协议
 */
public interface OutBandFirstContract {
    interface IOutBandFirstView extends IBaseActivity {
        void showStoreFriends(String result);
    }

    interface IOutBandFirstModel extends IBaseModel {
        /**
         * The store id is the only input, and results reach showStoreFriends as a String.
         */
        void getStoreFriendsModel(String storeId, CommonCallback<Object> mCallback);
    }

    abstract class IOutBandFirstPresenter extends BasePresenter<IOutBandFirstModel, IOutBandFirstView> {
        public abstract void getStoreFriends(String storeId);
    }
}
