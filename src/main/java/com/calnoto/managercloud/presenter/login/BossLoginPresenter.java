/*
 * Presenter that passes activation, store and upload requests to BossLoginModel and routes each
 * reply to a view method as a string. Each public method returns at once if the inherited view or
 * model is null. Each callback checks the view again, because it runs after the call has finished.
 * The activation check, the activation and the store-context request show a wait dialog, and both
 * of their callbacks hide it. The two uploads show no dialog and report only their result or a
 * network error.
 */
package com.calnoto.managercloud.presenter.login;

import com.calnoto.managercloud.contract.login.BossLoginContract;
import com.calnoto.managercloud.model.login.BossLoginModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class BossLoginPresenter extends BossLoginContract.IBossLoginPresenter {

    public static BossLoginPresenter newInstance() {
        return new BossLoginPresenter();
    }

    @Override
    public BossLoginModel getModel() {
        return BossLoginModel.newInstance();
    }

    @Override
    public void onStart() {

    }

    /**
     * Sends identifyCode to getCheckIsActivation. The reply text goes to showJiHuoState, the same
     * view method that getStoreContext uses.
     */
    @Override
    public void getIsJihuo(String identifyCode) {
        if(mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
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
     * On failure, three steps happen in this order: the failure text is shown as a toast, then the
     * generic network error appears, and only then is the dialog hidden.
     */
    @Override
    public void jihuoClick(String identifyCode, String phoneNumber, String openCode) {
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
     * No dialog is shown, so the callbacks only deliver an outcome. Success text goes to
     * showDingwei, and failure only raises the network error.
     */
    @Override
    public void upLoadLocation(String deviceLocation) {
        if(mIView == null || mIModel == null) return;
        mIModel.upLoadLocations(deviceLocation, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(mIView == null) return;
                mIView.showDingwei(object.toString());
            }

            @Override
            public void onFail(Object object) {
                if(mIView == null) return;
                mIView.showNetworkError();
            }
        });

    }

    /**
     * Takes no input. Its success text goes to showJiHuoState, so the view gets this reply through
     * the same method as the activation check.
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

    /**
     * Sends storeId and clientId without a dialog. Success reuses showDingwei, so this reply and
     * the location-upload reply reach the view through one method.
     */
    @Override
    public void upLoadGeTuiUID(String storeId, String clientId) {
        if(mIView == null || mIModel == null) return;
        mIModel.upLoadGeTuiUID(storeId, clientId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(mIView == null) return;
                mIView.showDingwei(object.toString());
            }

            @Override
            public void onFail(Object object) {
                if(mIView == null) return;
                mIView.showNetworkError();
            }
        });

    }
}
