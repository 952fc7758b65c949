/*
 * Fetches a record list and a store's matching friends through the model and passes the replies to
 * the view. Both methods check the inherited view and model, open a wait dialog, and close it in
 * the callback; a failure is shown as a toast. On failure the list request also hands the view an
 * empty list text.
 */
package com.calnoto.managercloud.presenter.outbound;

import com.calnoto.managercloud.contract.outbound.OutBandRecordContract;
import com.calnoto.managercloud.model.outbound.OutBandRecordModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class OutBandRecordPresenter extends OutBandRecordContract.IOutBandRecordPresenter {


    @Override
    public OutBandRecordModel getModel(){
        return OutBandRecordModel.newInstance();
    }

    public static OutBandRecordPresenter newInstance(){
        return new OutBandRecordPresenter();
    }

    @Override
    public void onStart() {

    }

    //-------------------------------------------------------分割线


    @Override
    public void getRecordList(String jsonString,String apiName) {

        // Without a view or model the call is dropped before any dialog appears.
        if (mIView == null || mIModel == null) {
            return;
        }


        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));


        // jsonString and apiName go to the model unchanged; the presenter does not read either
        // one.
        mIModel.getRecordListModel(jsonString, apiName,new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) {
                    return;
                }

                mIView.hideWaitDialog();

                mIView.showRecordList(data.toString());


            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) {
                    return;
                }
                mIView.showToast(data.toString());
                // showRecordList runs on both outcomes, here with an empty string, so its handler
                // must accept empty text. It is called before the dialog closes.
                mIView.showRecordList("");
                mIView.hideWaitDialog();
            }
        });

    }

    @Override
    public void getMatchFriend(String storeId) {

        if(mIView==null||mIModel==null){
            return;
        }


        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));

        mIModel.getMatchFriendModel(storeId,new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The view may be gone when the reply arrives, so it is checked again.
                if(mIView==null){
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showFriend(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if(mIView==null){
                    return;
                }
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });

    }






}
