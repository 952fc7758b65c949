/*
 * Sends a label-print request for one goods code. printLabel shows a wait dialog and passes its
 * arguments to the model. The callback then hides the dialog and reports success through
 * printLabelSuccess, or failure through both a toast and printLabelFail. Nothing happens when
 * mIView or mIModel is null.
 */
package com.calnoto.managercloud.presenter.goodsmanager;

import android.content.Context;

import com.calnoto.managercloud.contract.goodsmanager.GoodsCommonContract;
import com.calnoto.managercloud.model.goodsmanager.GoodsCommonModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class GoodsCommonPresenter extends GoodsCommonContract.IGoodsCommonPresenter {

    public static GoodsCommonPresenter newInstance() {
        return new GoodsCommonPresenter();
    }

    @Override
    public void onStart() {

    }

    @Override
    public GoodsCommonContract.IGoodsCommonModel getModel() {
        return GoodsCommonModel.newInstance();
    }

    /**
     * unicode, numbers and tagSize reach the model unchanged; numbers is not range-checked here.
     */
    @Override
    public void printLabel(Context context, String unicode, int numbers, String tagSize) {
        if (mIView == null||mIModel==null) {
            return;
        }
        // DW_string_399 is the wait text used here and by every request in GoodsManagerPresenter.
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.DW_string_399));

        mIModel.printLabelModel(context,unicode,numbers,tagSize, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView==null){
                    return;
                }
                // The dialog is hidden before printLabelSuccess, so the view handles the result
                // with the dialog already closed.
                mIView.hideWaitDialog();
                mIView.printLabelSuccess(result.toString());
            }
            @Override
            public void onFail(Object msg) {
                if (mIView==null){
                    return;
                }
                mIView.showToast(msg.toString());
                // printLabelFail receives the same text the toast showed, and the dialog is hidden
                // only after both calls.
                mIView.printLabelFail(msg.toString());
                mIView.hideWaitDialog();
            }
        });

    }


}
