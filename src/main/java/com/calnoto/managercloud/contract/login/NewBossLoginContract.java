/*
 * Declares the newer boss login contract. The model has ten requests, including five bind requests
 * keyed by registerMachineCode and a registerBindCode request. The presenter has four methods:
 * upLoadLocation, activationMachine, getStoreContext and getIsJiHuo. They line up with the model's
 * upLoadLocation, startActivation, getStoreContext and getCheckIsActivation, and take the same
 * inputs without the CommonCallback<Object>.
 */
package com.calnoto.managercloud.contract.login;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

/**
 * 类描述:新版bosslogin相关
 */
public interface NewBossLoginContract {
    interface NewBossLoginView extends IBaseActivity {
        void showDingWei(String s);

        void showJiHuoState(String s);

        void showNetworkError();

        void showJiHuo(String s);
    }

    interface NewBossLoginModel extends IBaseModel {
        void upLoadLocation(String latlon, CommonCallback<Object> mCallback);

        /**
         * Differs from queryBindStatus only in its last word, and both take the same arguments, so
         * they are easy to confuse.
         */
        void queryBindState(String registerMachineCode, CommonCallback<Object> mCallback);

        void startActivation(String token, String company, String version, CommonCallback<Object> mCallback);

        /**
         * rejectBind, confirmBind and agreeBind share the signature (registerMachineCode, bindMsg,
         * callback). Swapping the two Strings compiles unnoticed.
         */
        void rejectBind(String registerMachineCode, String bindMsg, CommonCallback<Object> mCallback);

        void getStoreContext(CommonCallback<Object> mCallback);

        void confirmBind(String registerMachineCode, String bindMsg, CommonCallback<Object> mCallback);

        /**
         * The order is token, then mCode, then versionCode; all three are Strings.
         */
        void registerBindCode(String token, String mCode, String versionCode, CommonCallback<Object> mCallback);

        void agreeBind(String registerMachineCode, String bindMsg, CommonCallback<Object> mCallback);

        void queryBindStatus(String registerMachineCode, CommonCallback<Object> mCallback);

        void getCheckIsActivation(String version, CommonCallback<Object> mCallback);
    }

    abstract class NewBossLoginPresenter extends BasePresenter<NewBossLoginModel, NewBossLoginView> {
        public abstract void upLoadLocation(String latlon);

        public abstract void activationMachine(String token, String company, String version);

        public abstract void getStoreContext();

        public abstract void getIsJiHuo(String version);
    }
}
