/*
 * Drives the replenishment detail screen. Each request method shows a wait dialog, calls the
 * matching model method and routes the answer to the view. A success hides the dialog and passes
 * the result's string form to one view callback. A failure shows the error as a toast and hides
 * the dialog. The view and model come from the base class fields mIView and mIModel, and a request
 * does nothing while either is null.
 */
package com.calnoto.managercloud.mfg.buhuo;

import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class BuhuoDetailPresenter extends BuhuoDetailContract.IBuhuoDetailPresenter {

    public static BuhuoDetailPresenter newInstance() {
        return new BuhuoDetailPresenter();
    }

    @Override
    public BuhuoDetailContract.IBuhuoDetailModel getModel() {
        // Creates a fresh BuhuoDetailModel each time it is called.
        return BuhuoDetailModel.newInstance();
    }

    @Override
    public void onStart() {

    }


    @Override
    public void getSts(String id) {
        // Both checks come before the dialog, so a call while either field is null shows nothing
        // and never reaches the model.
        if (mIView == null) {
            return;
        }
        if (mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.DW_string_399));
        mIModel.getstsmodel(id, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Checked again because the answer arrives later through the callback, when mIView
                // may already be null.
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                // The model passes a JSONObject, so showsts receives its JSON text rather than the
                // object.
                mIView.showsts(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {
                    return;
                }
                // The toast is shown before the dialog is hidden. The text is the model's message,
                // for example MD_string_5 for an id that does not parse.
                mIView.showToast(error.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void getBuHuoGoods(Object id) {

        if (mIView == null) {
            return;
        }
        if (mIModel == null) {
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.DW_string_399));
        mIModel.getBuHuoGoodsModel(id, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                // The view gets JSON array text, which is "[]" when the model reports code 201.
                mIView.showBuhuoGoods(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {
                    return;
                }
                mIView.showToast(error.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void printBuhuo(Object data) {
        if (mIView == null) {
            return;
        }
        if (mIModel == null) {
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.DW_string_399));
        mIModel.printBuhuoDanModel(data, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                // printBuhuodan receives the string form of whatever PrintAllOrder reported as
                // success.
                mIView.printBuhuodan(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {
                    return;
                }
                mIView.showToast(error.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    /**
     * 扫码补货
     *
     * @param object
     */
    @Override
    public void getBuhuoBySao(Object object) {
        if (mIView == null) {
            return;
        }
        if (mIModel == null) {
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.DW_string_399));
        // Failures here carry whatever message OutBandSecondOrderModel supplies, because
        // BuhuoDetailModel does not replace them.
        mIModel.getBuhuoBySaoModel(object, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showBuhuoDateBySao(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null) {
                    return;
                }
                mIView.showToast(error.toString());
                mIView.hideWaitDialog();
            }
        });
    }
}
