/*
 * Handles three print-setting requests for the view: a test print, saving a paper size by key and
 * value, and a paper-size update that also carries a goods type. Each checks that mIView and
 * mIModel are set, opens a wait dialog and calls the matching model method. In the CommonCallback
 * it then closes the dialog and reports the outcome. Success and failure go to separate view
 * methods, except in printTest, whose failure only shows a toast.
 */
package com.calnoto.managercloud.presenter.printsetting;

import android.content.Context;

import com.calnoto.managercloud.contract.printsetting.PrintSettingContract;
import com.calnoto.managercloud.model.printsetting.PrintSettingModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONObject;

public class PrintSettingPresenter extends PrintSettingContract.IPrintSettingPresenter {

    public static PrintSettingPresenter newInstance() {
        return new PrintSettingPresenter();
    }
    @Override
    public void onStart() {

    }

    @Override
    public PrintSettingContract.IPrintSettingModel getModel() {
        return PrintSettingModel.newInstance();
    }

    @Override
    public void printTest(Context context, String paperSize, JSONObject goodsJson) {

        // A missing view or model ends the call with no dialog and no reply.
        if (mIView == null || mIModel == null)
            return;

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));

        // context, paperSize and goodsJson go to the model as given; printSuccess takes no
        // argument, so the model's success result is not used.
        mIModel.printTestModel(context, paperSize, goodsJson, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null)
                    return;

                mIView.hideWaitDialog();
                mIView.printSuccess();
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null)
                    return;

                // A failed test print is only toasted, and the dialog closes after the toast.
                mIView.showToast(error.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void setPrintPaperSize(String key, String value) {

        if (mIView == null || mIModel == null)
            return;

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));

        // Unlike upPrintPaperSize below, no goods type is passed on.
        mIModel.setPrintPaperSizeModel(key, value,new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The view is re-read at reply time; if it is null the reply is dropped.
                if (mIView == null)
                    return;

                mIView.hideWaitDialog();
                mIView.setPrintPaperSuccess(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null)
                    return;

                // The same error text goes both to a toast and to setPrintPaperError before the
                // dialog closes.
                mIView.showToast(error.toString());
                mIView.setPrintPaperError(error.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void upPrintPaperSize(String key, String value,String goodsType) {

        if (mIView == null || mIModel == null)
            return;

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));

        // goodsType is the only input setPrintPaperSize lacks; the outcome goes to
        // upPrintPaperComplete or upPrintPaperError instead.
        mIModel.upPrintPaperSizeModel(key, value,goodsType,new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null)
                    return;

                mIView.hideWaitDialog();
                mIView.upPrintPaperComplete(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null)
                    return;

                mIView.showToast(error.toString());
                mIView.upPrintPaperError(error.toString());
                mIView.hideWaitDialog();
            }
        });
    }
}
