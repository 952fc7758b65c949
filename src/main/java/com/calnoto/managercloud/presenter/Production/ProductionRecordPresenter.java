/*
 * Backs a production-record screen with three model requests: loading a record by ity_id,
 * cancelling an entity, and looking up a store name by stsid. Each checks mIView and mIModel and
 * shows a wait dialog. Its callback hides the dialog and passes the reply to a matching view
 * method, or the failure text to a toast. Only gettargetstore parses the reply itself: it reads
 * sts_remarks from the first element of a JSON array before calling setstorename.
 */
package com.calnoto.managercloud.presenter.Production;

import com.calnoto.managercloud.contract.Production.ProductionRecordContract;
import com.calnoto.managercloud.model.Production.ProductionRecordModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductionRecordPresenter extends ProductionRecordContract.RecordProductionPresenter {

    public static ProductionRecordPresenter newInstance() {
        return new ProductionRecordPresenter();
    }

    @Override
    public void onStart() {

    }

    @Override
    public ProductionRecordContract.RecordProductionModel getModel() {
        return ProductionRecordModel.newInstance();
    }

    @Override
    public void getMsgProduction(Object ity_id) {
        if (mIView == null||mIModel==null) {
            return;
        }
        // ity_id is typed Object and goes to the model as it is, with no conversion here.
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));

        mIModel.getRecordProductionModel(ity_id, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView==null){
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showRecordProduction(result.toString());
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
    public void cancelThisDan(Object entity) {
        if (mIView == null||mIModel==null) {
            return;
        }
        // Cancelling uses the qingDengDai string for its dialog, not the dengDai_ string that the
        // two load requests use.
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.qingDengDai));

        mIModel.cancelThisDanModel(entity, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView==null){
                    return;
                }
                mIView.hideWaitDialog();
                // The reply string goes to cancelThisDanView untouched, so its meaning is left to
                // the view.
                mIView.cancelThisDanView(result.toString());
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
    public void gettargetstore(Object stsid) {

        if (mIView == null||mIModel==null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));

        mIModel.targetstore(stsid, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView==null){
                    return;
                }
                mIView.hideWaitDialog();
                // The reply must be a JSON array whose first element has a string sts_remarks
                // field. For example, a reply of [{"sts_remarks":"A"}] sets the store name to A. A
                // reply that is not an array, an empty array or a missing key throws
                // JSONException. The exception is only printed, so setstorename is not called and
                // no toast appears.
                try {
                    JSONArray jsonArray=new JSONArray(result.toString());
                    // Only index 0 is read, and any further elements are ignored.
                    JSONObject jsonObject=jsonArray.getJSONObject(0);
                    mIView.setstorename(jsonObject.getString("sts_remarks"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFail(Object msg) {
                if (mIView==null){
                    return;
                }
                // The toast is shown before the dialog is hidden, the same order used in the other
                // two failure paths of this class.
                mIView.showToast(msg.toString());
                mIView.hideWaitDialog();
            }
        });

    }

}
