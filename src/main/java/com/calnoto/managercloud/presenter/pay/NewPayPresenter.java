/*
 * Relays three requests from the view to the model: a QR code, a store's payment setting, and
 * getQuan's code lookup. All three follow one pattern. A call is dropped silently unless both
 * mIView and mIModel are set. Otherwise a wait dialog opens, the model is called with a
 * CommonCallback, and the callback closes the dialog and hands the result or error to the view as
 * a string. onStart does nothing, so no work runs until the view calls one of these methods.
 */
package com.calnoto.managercloud.presenter.pay;

import com.calnoto.managercloud.contract.pay.NewPayContract;
import com.calnoto.managercloud.model.pay.NewPayModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class NewPayPresenter extends NewPayContract.INewPayPresenter {

    public static NewPayPresenter newInstance() {
        return new NewPayPresenter();
    }
    @Override
    public void onStart() {

    }

    @Override
    public NewPayModel getModel() {
        return NewPayModel.newInstance();
    }


    @Override
    public void getQrCode(String appId, String subject, Integer tradeAmount, Integer payTypeId, String sn, String remark) {

        // Without a view or model nothing is shown and no callback is made, so the view gets
        // neither a dialog nor a reply.
        if (mIView == null || mIModel == null)
            return;

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));

        // All six arguments go to the model unchanged; any checking of tradeAmount or payTypeId,
        // null included, is left to the model.
        mIModel.getQrCode(appId, subject, tradeAmount, payTypeId, sn, remark, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The view is read again when the callback runs rather than captured at call time,
                // so if it was cleared in between, the reply is dropped.
                if (mIView == null)
                    return;

                // The dialog closes before the QR text is passed on, so the view handles it with
                // no dialog open.
                mIView.hideWaitDialog();
                mIView.getQrCode(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null)
                    return;

                // On failure the toast comes before the dialog closes, the reverse of the success
                // order, and the error is only toasted, with no separate failure call on the view.
                mIView.showToast(error.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void getPaySetting(String storeId) {

        if (mIView == null || mIModel == null)
            return;

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));

        // Same flow as getQrCode; the view receives the store settings only as the string form of
        // the model's result.
        mIModel.getPaySettingModel(storeId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null)
                    return;

                mIView.hideWaitDialog();
                mIView.showStorePaySetting(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null)
                    return;

                mIView.showToast(error.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void getQuan(String code) {

        if (mIView == null || mIModel == null)
            return;

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));

        // Same flow again, with code passed straight through and the reply routed to showQuan.
        mIModel.getQuanModel(code, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null)
                    return;

                mIView.hideWaitDialog();
                mIView.showQuan(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null)
                    return;

                mIView.showToast(error.toString());
                mIView.hideWaitDialog();
            }
        });
    }
}
