/*
 * Drives the match record screen. Each request method checks that both view and model are
 * attached, shows a wait dialog and calls the corresponding model method. Its CommonCallback then
 * hides the dialog and either passes the result to the view or shows the failure text as a toast.
 * The callbacks check the view again before touching it, since they can run after the request
 * method has returned. getDetail skips the model and opens the detail activity with a Bundle built
 * from a MatchRecordBean.
 */
package com.calnoto.managercloud.mfg.record;

import android.os.Bundle;

import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class MatchRecordPresenter extends MatchRecordContract.IMatchRecordPresenter {

    public static MatchRecordPresenter newInstance() {
        return new MatchRecordPresenter();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void getMatchRecord(String query) {
        // Returning early here means that when either side is missing, no dialog is shown and no
        // request is sent.
        if (mIView == null || mIModel == null) return;

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.waiting));
        mIModel.getMatchRecordModel(query, new CommonCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                // result must be non-null here, because toString is called on it.
                mIView.showMatchRecord(result.toString());
            }

            @Override
            public void onFail(Object result) {
                if (mIView == null) return;
                mIView.showToast(result.toString());
                mIView.hideWaitDialog();
                // After a failure the view still receives an empty string, so it gets a chance to
                // refresh its list. The other fetch methods only show a toast when they fail.
                mIView.showMatchRecord("");
            }
        });
    }

    @Override
    public void getMatchingOrder() {
        if (mIView == null || mIModel == null) return;

        mIView.showWaitDialog("等待..");
        mIModel.getmatchingModel(new CommonCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                // Unlike the string-based callbacks, this one passes the result object through
                // unchanged.
                mIView.showmatchingOrder(result);
            }

            @Override
            public void onFail(Object result) {
                if (mIView == null) return;
                mIView.showToast(result.toString());
                mIView.hideWaitDialog();

            }
        });
    }

    @Override
    public void getMatchFriend(String storeId) {
        if (mIView == null || mIModel == null) return;

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.waiting));
        mIModel.getMatchFriendModel(storeId, new CommonCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showFriend(result.toString());
            }

            @Override
            public void onFail(Object result) {
                if (mIView == null) return;
                mIView.showToast(result.toString());
                mIView.hideWaitDialog();

            }
        });
    }


    @Override
    public MatchRecordContract.IMatchRecordModel getModel() {
        // A new model instance is created on every call, not shared between calls.
        return MatchRecordModel.newInstance();
    }

    public void printMatchLabel(Object bean) {

        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog("等待..");
        mIModel.printLabelModel(bean, new CommonCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.startPrintLabel(result);
            }

            @Override
            public void onFail(Object result) {
                if (mIView == null) return;
                mIView.showToast(result.toString());
                mIView.hideWaitDialog();

            }
        });
    }

    /**
     * bean must be a MatchRecordBean, or the casts throw ClassCastException. Unlike the other
     * methods, this one does not check mIView for null.
     */
    public void getDetail(Object bean) {
        Bundle bundle = new Bundle();
        // The detail activity receives three extras: isDetail set to true, plus the record's
        // number and id. The receiving side looks them up by these exact key names.
        bundle.putBoolean("isDetail", true);
        bundle.putString("ity_Number", ((MatchRecordBean) bean).getIty_Number());
        bundle.putInt("ity_id", ((MatchRecordBean) bean).getIty_id());
        ((MatchRecordContract.IMatchRecordView) mIView).startNewActivity(MatchingRecordDetailActivity.class, bundle);
    }


}
