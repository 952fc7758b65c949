/*
 * Feeds a production list screen through two model requests that follow one pattern. Each checks
 * mIView and mIModel, calls the model with a CommonCallback and routes the reply string back to
 * the view. getFriend wraps its request in a wait dialog and reports failures as a toast.
 * getproduction shows no dialog of its own, and on failure it only calls hideWaitDialog, with no
 * message. Neither method keeps state between calls.
 */
package com.calnoto.managercloud.presenter.Production;

import android.content.Context;

import com.calnoto.managercloud.contract.Production.ProductionContract;
import com.calnoto.managercloud.model.Production.ProductionModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class ProductionPresenter extends ProductionContract.IProductionPresenter {

    public static ProductionPresenter newInstance() {
        return new ProductionPresenter();
    }

    @Override
    public void onStart() {

    }

    @Override
    public ProductionContract.IProductionModel getModel() {
        return ProductionModel.newInstance();
    }

    @Override
    public void getFriend(Context context, String store_id) {

        if (mIView == null||mIModel==null) {
            return;
        }
        // This dialog is hidden in both callbacks: on success before showFriend, and on failure
        // after the toast.
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));

        mIModel.getFriendmodel(context,store_id, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView==null){
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showFriend(result.toString());
            }
            @Override
            public void onFail(Object msg) {
                if (mIView==null){
                    return;
                }

                mIView.showToast(msg.toString());
                mIView.hideWaitDialog();
            }
        });

    }

    @Override
    public void getproduction(Context context, String sqlOperatPerson3, String sqlStsid, String startTime, String endTime, int page, int pageSize) {
        if (mIView == null||mIModel==null) {
            return;
        }
        mIModel.getproductionModel(context,sqlOperatPerson3, sqlStsid,startTime,endTime,page, pageSize, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView==null){
                    return;
                }
                // Unlike getFriend, the success path does not call hideWaitDialog, so a dialog
                // shown before this request is not hidden here.
                mIView.showproduction(result.toString());
            }
            @Override
            public void onFail(Object msg) {
                if (mIView==null){
                    return;
                }

                // The failure text is not shown to the user; only hideWaitDialog runs.
                mIView.hideWaitDialog();
            }
        });

    }
}
