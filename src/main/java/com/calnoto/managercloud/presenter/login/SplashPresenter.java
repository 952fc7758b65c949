/*
 * Passes a version check to the model without a wait dialog and sends the reply text to
 * checkVersionDeal. The method and its callbacks do nothing once the view is null, and a failure
 * only raises the network error.
 */
package com.calnoto.managercloud.presenter.login;

import com.calnoto.managercloud.contract.login.SplashContract;
import com.calnoto.managercloud.model.login.SplashModel;
import com.calnoto.managercloud.util.CommonCallback;

public class SplashPresenter extends SplashContract.ISplashPresenter {


    public static SplashPresenter newInstance() {
        return new SplashPresenter();
    }

    @Override
    public void onStart() {

    }

    /**
     * type and tag are passed to checkVersionModel exactly as received; this class does not read
     * either value.
     */
    @Override
    public void checkVersion(String type, int tag) {
        if(mIView == null || mIModel == null) return;
        mIModel.checkVersionModel(type, tag, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(mIView == null) return;
                mIView.checkVersionDeal(object.toString());
            }

            @Override
            public void onFail(Object object) {
                if(mIView == null) return;
                mIView.showNetworkError();
            }
        });

    }

    @Override
    public SplashModel getModel() {
        return SplashModel.newInstance();
    }
}
