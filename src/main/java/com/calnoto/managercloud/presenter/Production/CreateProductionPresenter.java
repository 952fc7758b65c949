/*
 * Drives the create-production screen. getMsgCreateProduction shows a wait dialog and asks the
 * model for the data. Its callback then hides the dialog and hands the reply string to
 * showcreateproduction, or shows the failure text as a toast. If mIView or mIModel is null, the
 * request is skipped silently and no dialog appears.
 */
package com.calnoto.managercloud.presenter.Production;

import com.calnoto.managercloud.contract.Production.CreateProductionContract;
import com.calnoto.managercloud.model.Production.CreateProductionModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

/**
 * Presenter for the create-production screen. getModel supplies its model, and
 * getMsgCreateProduction forwards ityId and storeId to it unchanged.
 */
public class CreateProductionPresenter extends CreateProductionContract.CtProductionPresenter{

    public static CreateProductionPresenter newInstance() {
        return new CreateProductionPresenter();
    }

    @Override
    public CreateProductionModel getModel() {
        // A new model instance is returned on every call, and the presenter keeps no reference of
        // its own to it.
        return CreateProductionModel.newInstance();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void getMsgCreateProduction(String ityId, String storeId) {

        // Returning before showWaitDialog means no dialog is shown in a case where no callback
        // would ever hide it.
        if (mIView == null||mIModel==null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));

        mIModel.getMsgCreateModel(ityId, storeId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The view can be null by the time the callback runs, so each callback checks
                // mIView again before touching it.
                if (mIView==null){
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showcreateproduction(result.toString());
            }
            @Override
            public void onFail(Object msg) {
                if (mIView==null){
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showToast(msg.toString());
            }
        });

    }
}
