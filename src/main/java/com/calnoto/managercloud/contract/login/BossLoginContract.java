/*
 * Declares the boss login contract with five requests: location upload, activation with token,
 * company and version, store context, upLoadGeTuiUID with a pkgName, and an activation check by
 * version. Each of the five presenter methods matches a model method with the same inputs plus a
 * CommonCallback<Object>, though the names can differ. jihuoClick pairs with startActivation and
 * getIsJihuo with getCheckIsActivation.
 */
package com.calnoto.managercloud.contract.login;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

/**
 * 类描述:boss登录相关协议
 */
public interface BossLoginContract {
    interface IBossLoginView extends IBaseActivity {
        void showDingwei(String result);

        void showJiHuoState(String result);

        void showNetworkError();

        void showJiHuo(String result);
    }

    interface IBossLoginModel extends IBaseModel {
        /**
         * Named upLoadLocations here and upLoadLocation on the presenter; latlon is a single
         * String.
         */
        void upLoadLocations(String latlon, CommonCallback<Object> mCallback);

        void startActivation(String token, String company, String version, CommonCallback<Object> mCallback);

        void getStoreContext(CommonCallback<Object> mCallback);

        void upLoadGeTuiUID(String uid, String pkgName, CommonCallback<Object> mCallback);

        void getCheckIsActivation(String version, CommonCallback<Object> mCallback);
    }

    abstract class IBossLoginPresenter extends BasePresenter<IBossLoginModel, IBossLoginView> {
        public abstract void upLoadLocation(String latlon);

        public abstract void jihuoClick(String token, String company, String version);

        public abstract void getStoreContext();

        public abstract void upLoadGeTuiUID(String uid, String pkgName);

        public abstract void getIsJihuo(String version);
    }
}
