/*
 * Handles the requests made on one outbound record: loading its detail, submitting changes to it,
 * printing, and payment lookups. Every request method follows one sequence: return at once if the
 * inherited view or model is missing, open a wait dialog with the waiting text, call the matching
 * model method with a CommonCallback, and close the dialog when the reply comes. A successful
 * reply goes to a matching view method, as text in all methods but printLabel, which forwards the
 * raw object. A failure is shown as a toast of its text, and printDan also reads an identifier out
 * of its own JSON input to pass along with the reply.
 */
package com.calnoto.managercloud.presenter.outbound;

import android.content.Context;

import com.calnoto.managercloud.contract.outbound.OutBandRecordDetailContract;
import com.calnoto.managercloud.model.outbound.OutBandRecordDetailModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OutBandRecordDetailPresenter extends OutBandRecordDetailContract.IOutBandRecordDetailPresenter {

    @Override
    public OutBandRecordDetailModel getModel() {
        return OutBandRecordDetailModel.newInstance();
    }

    /**
     * Each call returns a new presenter.
     */
    public static OutBandRecordDetailPresenter newInstance() {
        return new OutBandRecordDetailPresenter();
    }

    /**
     * Nothing runs on start; requests are sent only when one of the methods below is called.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void getMsgdetail(Object data) {

        // Both references are needed: the view for the dialog and the results, the model for the
        // request. If either is null the call does nothing and no dialog opens, so nothing is left
        // waiting to be closed.
        if (mIView == null || mIModel == null) {
            return;
        }


        // The dialog opens before the model call, so it is already on screen however soon the
        // reply comes; both callback branches close it.
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));


        // The payload is passed on unchanged. The callback's own data parameter shadows it, so
        // inside the callback data means the reply.
        mIModel.getRecordDetailModel(data, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The view can be detached while the request is in flight, so each callback branch
                // checks it again before use.
                if (mIView == null) {
                    return;
                }

                // Closing the dialog first means the detail is shown without the dialog over it.
                // data.toString() requires a non-null reply.
                mIView.hideWaitDialog();

                mIView.showRecordDetail(data.toString());


            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) {
                    return;
                }
                // On failure the reply's text becomes the toast message, and the dialog is closed
                // after the toast is raised.
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });

    }


    @Override
    public void goodsOutBand(Object data) {
        if (mIView == null || mIModel == null) {
            return;
        }


        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));


        mIModel.goodsOutBandModel(data, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) {
                    return;
                }

                mIView.hideWaitDialog();

                mIView.goodsOutBandView(data.toString());


            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) {
                    return;
                }
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void cancelThisDan(Object data) {
        if (mIView == null || mIModel == null) {
            return;
        }


        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));


        mIModel.cancelThisDanModel(data, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) {
                    return;
                }

                mIView.hideWaitDialog();

                mIView.cancelThisDanView(data.toString());


            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) {
                    return;
                }
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    /**
     * tag is used twice: it is sent to the model with the context, and after success it is parsed
     * here as JSON.
     */
    @Override
    public void printDan(Object tag, Context context) {
        if (mIView == null || mIModel == null) {
            return;
        }


        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));


        mIModel.printDanModel(tag, context, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) {
                    return;
                }

                // The dialog closes before the parse, so a parse failure still leaves no dialog
                // open.
                mIView.hideWaitDialog();
                try {
                    // For a tag whose text is {"ivtfather":{"ity_uuid":"X"}} the second argument
                    // is X. If the text is not JSON or lacks either key, JSONException skips
                    // printDanView and the error is only printed to the stack trace.
                    mIView.printDanView(data.toString(), new JSONObject(tag.toString()).getJSONObject("ivtfather").getString("ity_uuid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) {
                    return;
                }
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void rePeihuo(Object data) {

        if (mIView == null || mIModel == null) {
            return;
        }


        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));


        mIModel.rePeihuoModel(data, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) {
                    return;
                }

                mIView.hideWaitDialog();

                mIView.rePeihuoView(data.toString());


            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) {
                    return;
                }
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });

    }

    /**
     * context is passed through to the model along with the payload; the presenter itself does not
     * use it.
     */
    @Override
    public void printLabel(Object data, Context context) {
        if (mIView == null || mIModel == null) {
            return;
        }


        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));


        mIModel.printLabelModel(data, context, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) {
                    return;
                }

                mIView.hideWaitDialog();

                // Unlike the other success paths here, the reply is forwarded as the raw object.
                // printLabelSuccess therefore gets whatever type the model produced, and a null
                // reply passes straight through.
                mIView.printLabelSuccess(data);


            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) {
                    return;
                }
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }


    @Override
    public void payOtherMoney(Object data) {
        if (mIView == null || mIModel == null) {
            return;
        }


        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));


        mIModel.payOtherMoneyModel(data, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) {
                    return;
                }

                mIView.hideWaitDialog();

                mIView.payOtherMoneyView(data.toString());


            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) {
                    return;
                }
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    /**
     * ity_id is passed unchanged to the model's searchPayWay, and the result goes to
     * searchPayWaySuccess as text.
     */
    @Override
    public void searchPayWay(Object ity_id) {
        if (mIView == null || mIModel == null) {
            return;
        }


        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));


        mIModel.searchPayWay(ity_id, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) {
                    return;
                }

                mIView.hideWaitDialog();

                mIView.searchPayWaySuccess(data.toString());


            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) {
                    return;
                }
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

}
