/*
 * Presenter for the goods scanner screen that turns view requests into model calls and sends each
 * model callback back to the view. Both request methods need the inherited view and model
 * references to be set. Each then shows a waiting dialog and starts an asynchronous model call.
 * Its callback hides the dialog and either passes the result on or shows the failure text as a
 * toast.
 */
package com.calnoto.managercloud.presenter.scanner;

import com.calnoto.managercloud.contract.scanner.ScannerGoodsContract;
import com.calnoto.managercloud.model.scanner.ScannerGoodsModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONObject;

public class ScannerGoodsPresenter extends ScannerGoodsContract.IScannerGoodsPresenter {
    public static ScannerGoodsPresenter newInstance() {
        return new ScannerGoodsPresenter();
    }

    @Override
    public ScannerGoodsContract.IScannerGoodsModel getModel() {
        return ScannerGoodsModel.newInstance();
    }

    @Override
    public void getOrderBySaoEWM(String code, String urlPrefix) {
        // If either reference is null, the request is dropped silently and no dialog appears.
        if (mIView != null && mIModel != null) {
            mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
            // Only code reaches the model; urlPrefix is not forwarded.
            mIModel.getOrderBySaoModelEWM(code, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    // The view is checked again when the response arrives, since it may have been
                    // cleared while the request ran; obj must be non-null, because toString is
                    // called on it.
                    if (mIView != null) {
                        mIView.hideWaitDialog();
                        mIView.showGoods(obj.toString());
                    }
                }

                @Override
                public void onFail(Object obj) {
                    if (mIView != null) {
                        mIView.showToast(obj.toString());
                        mIView.hideWaitDialog();
                    }
                }
            });
        }
    }

    @Override
    public void startRuku(JSONObject goodsJson) {
        if (mIView != null && mIModel != null) {
            mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
            // The goods JSON goes to the model as is; on success the view gets only the
            // RukuSuccess signal, with no response data.
            mIModel.startRuku(goodsJson, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    if (mIView != null) {
                        mIView.hideWaitDialog();
                        mIView.RukuSuccess();
                    }
                }

                @Override
                public void onFail(Object obj) {
                    if (mIView != null) {
                        mIView.showToast(obj.toString());
                        mIView.hideWaitDialog();
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {

    }
}
