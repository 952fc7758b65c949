/*
 * Handles the second print-setting screen's requests: updating a paper size with a goods type,
 * saving a setting string through savePrintMoban, and fetching by tag through getPrintMoban. Each
 * returns at once if mIView or mIModel is unset. Otherwise it shows a wait dialog from the waiting
 * string resource and calls the model. In the callback it closes the dialog and passes on the
 * result as a string, or toasts the error. Only the paper-size update has a failure call on the
 * view besides the toast.
 */
package com.calnoto.managercloud.presenter.printsetting;

import com.calnoto.managercloud.contract.printsetting.PrintSettingTwoContract;
import com.calnoto.managercloud.model.print.PrintSettingTwoModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class PrintSettingTwoPresenter extends PrintSettingTwoContract.IPrintSettingTwoPresenter {

    public static PrintSettingTwoPresenter newInstance() {
        return new PrintSettingTwoPresenter();
    }
    @Override
    public void onStart() {

    }

    @Override
    public PrintSettingTwoContract.IPrintSettingTwoModel getModel() {
        return PrintSettingTwoModel.newInstance();
    }

    @Override
    public void upPrintPaperSize(String key, String value, String goodsType) {

        if (mIView == null || mIModel == null)
            return;

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.waiting));

        // Mirrors upPrintPaperSize in PrintSettingPresenter, differing only in the dialog's string
        // resource.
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

                // The error text goes to both the toast and upPrintPaperError, then the dialog
                // closes.
                mIView.showToast(error.toString());
                mIView.upPrintPaperError(error.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void savePrintMoban(String setting) {

        if (mIView == null || mIModel == null)
            return;

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.waiting));

        // setting is passed as one string, unchecked here, so its format is whatever the model
        // accepts.
        mIModel.savePrintMobanModel(setting,new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null)
                    return;

                mIView.hideWaitDialog();
                mIView.savePrintMobanComplete(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null)
                    return;

                // A failed save is only toasted; savePrintMobanComplete is called on success
                // alone.
                mIView.showToast(error.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void getPrintMoban(String tag) {
        if (mIView == null || mIModel == null)
            return;

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.waiting));

        // tag selects what the model fetches, and the reply reaches getPrintMobanComplete as a
        // string.
        mIModel.getPrintMobanModel(tag,new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null)
                    return;

                mIView.hideWaitDialog();
                mIView.getPrintMobanComplete(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null)
                    return;

                // As with saving, a failure gives only a toast and the dialog closing, with no
                // call telling the view the fetch failed.
                mIView.showToast(error.toString());
                mIView.hideWaitDialog();
            }
        });
    }
}
