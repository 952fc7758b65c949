/*
 * Runs the record detail screen by sending each view action to a matching model call and turning
 * the callback into a view update. Every action follows the same steps. It returns quietly unless
 * mIView and mIModel are both set, shows a wait dialog and calls the model. In each callback it
 * checks mIView again, then hides the dialog. On failure the model's failure object is shown as
 * toast text. Most successes pass the response's string form straight to the view, while the print
 * and target-store actions parse JSON first.
 */
package com.calnoto.managercloud.presenter.sale;

import android.content.Context;

import com.calnoto.managercloud.contract.sale.DiaoboRecordDetailContract;
import com.calnoto.managercloud.model.sale.DiaoboRecordDetailModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaoboRecordDetailPresenter extends DiaoboRecordDetailContract.IDiaoboRecordDetailPresenter {

    public static DiaoboRecordDetailPresenter newInstance() {
        return new DiaoboRecordDetailPresenter();
    }

    @Override
    public DiaoboRecordDetailModel getModel() {
        return DiaoboRecordDetailModel.newInstance();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void getMsgdetail(Object t) {
        if (mIView == null || mIModel == null) {
            return;
        }
        // Each action picks its own wait-dialog string resource; the choice affects only the text
        // shown, not the flow.
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        mIModel.getRecordDetailModel(t, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {

                if (null == mIView) {
                    return;
                }
                mIView.hideWaitDialog();
                // The view gets the response as a string from toString(), not the raw object.
                mIView.showRecordDetail(object.toString());
            }

            @Override
            public void onFail(Object object) {
                if (null == mIView) {
                    return;
                }
                // The toast text comes straight from the failure object, and the toast is shown
                // before the dialog is hidden.
                mIView.showToast(object.toString());
                mIView.hideWaitDialog();
            }
        });

    }

    @Override
    public void cancelThisDan(Object t) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.qingDengDai));
        mIModel.cancelThisDanModel(t, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (null == mIView) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.cancelThisDanView(object.toString());
            }

            @Override
            public void onFail(Object object) {
                if (null == mIView) {
                    return;
                }
                mIView.showToast(object.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void goodsDiaobo(Object t) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.chaXunZhong));
        mIModel.goodsDiaoboModel(t, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {

                if (null == mIView) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.goodsDiaoboView(object.toString());

            }

            @Override
            public void onFail(Object object) {
                if (null == mIView) {
                    return;
                }
                mIView.showToast(object.toString());
                mIView.hideWaitDialog();

            }
        });
    }

    @Override
    public void sendTuiWeChat(String data) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        mIModel.sendTuiWeChatModel(data, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {

                if (null == mIView) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showTuiWeChatSuccess(object.toString());

            }

            @Override

            public void onFail(Object object) {
                if (null == mIView) {
                    return;
                }
                mIView.showToast(object.toString());
                mIView.hideWaitDialog();

            }
        });
    }

    @Override
    public void printDan(Object t, Context context) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // The Context is handed to the model unchanged; the presenter itself does not use it.
        mIModel.printDanModel(t, context, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {


                if (null == mIView) {
                    return;
                }
                mIView.hideWaitDialog();
                try {
                    // The uuid is read from the request argument t, not from the response. t's
                    // string form must be a JSON object holding an ivtfather object with an
                    // ity_uuid field. For example, {"ivtfather":{"ity_uuid":"u1"}} sends "u1" to
                    // printDanView together with the response text.
                    JSONObject jo = new JSONObject(t.toString());
                    String ityUuid = jo.getJSONObject("ivtfather").getString("ity_uuid");
                    mIView.printDanView(object.toString(), ityUuid);

                } catch (JSONException e) {
                    // If t lacks that shape, the exception is only printed; the dialog is already
                    // hidden, but printDanView is not called.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(Object object) {
                if (null == mIView) {
                    return;
                }
                mIView.showToast(object.toString());
                mIView.hideWaitDialog();

            }
        });
    }

    @Override
    public void gettargetstore(Object t) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        mIModel.targetstore(t, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {

                if (null == mIView) {
                    return;
                }
                mIView.hideWaitDialog();
                try {
                    // The response must be a JSON array whose first element has store_name. For
                    // example, [{"store_name":"A"}] sets "A". Later elements are ignored.
                    JSONArray jo = new JSONArray(object.toString());
                    String store_name = jo.getJSONObject(0).getString("store_name");
                    mIView.setstorename(store_name);
                } catch (JSONException e) {
                    // An empty array, a non-array response or a missing store_name key lands here;
                    // the exception is printed and setstorename is skipped.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(Object object) {
                if (null == mIView) {
                    return;
                }
                mIView.showToast(object.toString());
                mIView.hideWaitDialog();

            }
        });
    }
}
