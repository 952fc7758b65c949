/*
 * Declares the startup version check: the presenter's checkVersion takes a phone String and an int
 * type, matching the model's checkVersionModel minus its CommonCallback<Object>. The view has
 * checkVersionDeal for a String result and showNetworkError.
 */
package com.calnoto.managercloud.contract.login;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

/**启动相关协议
 */
public interface SplashContract {
    interface ISplashView extends IBaseActivity {
        void checkVersionDeal(String s);
        void showNetworkError();
    }

    interface ISplashModel extends IBaseModel {
        void checkVersionModel(String phone, int type, CommonCallback<Object> mCallback);
    }

    abstract class ISplashPresenter extends BasePresenter<ISplashModel, ISplashView> {
        public abstract void checkVersion(String phone, int type);
    }
}
