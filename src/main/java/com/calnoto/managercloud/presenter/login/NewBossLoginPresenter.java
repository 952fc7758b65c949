/*
 * Presenter that passes activation, location and store requests to the model from
 * NewBossLoginModel.newInstance() and forwards each reply to the view as a string. Every method
 * returns early if the inherited view or model is null. Every callback checks the view again
 * before using it, because the reply arrives after the call. The activation check, activation and
 * store-context requests show a wait dialog that both callbacks hide; the location upload shows
 * none.
 */
package com.calnoto.managercloud.presenter.login;

import com.calnoto.managercloud.contract.login.NewBossLoginContract;
import com.calnoto.managercloud.model.login.NewBossLoginModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class NewBossLoginPresenter extends NewBossLoginContract.NewBossLoginPresenter {

    public static NewBossLoginPresenter newInstance() {
        return new NewBossLoginPresenter();
    }

    @Override
    public NewBossLoginContract.NewBossLoginModel getModel() {
        return NewBossLoginModel.newInstance();
    }

    @Override
    public void onStart() {

    }

    /**
     * The wait text comes from the dengDaiJiHuoZhong string resource, while the other dialogs in
     * this class use dengDai_. The reply goes to showJiHuoState.
     */
    @Override
    public void getIsJiHuo(String identifyCode) {
        if(mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDaiJiHuoZhong));
        mIModel.getCheckIsActivation(identifyCode, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showJiHuoState(object.toString());
            }

            @Override
            public void onFail(Object object) {
                if(mIView == null) return;
                mIView.showNetworkError();
                mIView.hideWaitDialog();
            }
        });
    }

    /**
     * A failed activation first shows the failure text as a toast, then the network error, and
     * hides the dialog last. The dialog therefore stays up while both messages are raised.
     */
    @Override
    public void activationMachine(String identifyCode, String phoneNumber, String openCode) {
        if(mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        mIModel.startActivation(identifyCode, phoneNumber, openCode, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showJiHuo(object.toString());
            }

            @Override
            public void onFail(Object object) {
                if(mIView == null) return;
                mIView.showToast(object.toString());
                mIView.showNetworkError();
                mIView.hideWaitDialog();
            }
        });
    }

    /**
     * Runs without a dialog. Success text goes to showDingWei, and failure only raises the network
     * error.
     */
    @Override
    public void upLoadLocation(String deviceLocation) {
        if(mIView == null || mIModel == null) return;
        mIModel.upLoadLocation(deviceLocation, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(mIView == null) return;
                mIView.showDingWei(object.toString());
            }

            @Override
            public void onFail(Object object) {
                if(mIView == null) return;
                mIView.showNetworkError();
            }
        });
    }

    /**
     * Success also goes to showJiHuoState, so replies to the store-context request and the
     * activation check reach the view through one method.
     */
    @Override
    public void getStoreContext() {
        if(mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        mIModel.getStoreContext(new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showJiHuoState(object.toString());
            }

            @Override
            public void onFail(Object object) {
                if(mIView == null) return;
                mIView.showNetworkError();
                mIView.hideWaitDialog();
            }
        });
    }
}
