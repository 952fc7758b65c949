/*
 * Sends a store id to the model's store-friends request and relays the outcome to the view. The
 * view and model references are inherited from the contract's base presenter. The request opens a
 * wait dialog, and the callback closes it and either hands the reply text to showStoreFriends or
 * shows it as a toast.
 */
package com.calnoto.managercloud.presenter.outbound;

import com.calnoto.managercloud.contract.outbound.OutBandFirstContract;
import com.calnoto.managercloud.model.outbound.OutBandFirstModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class OutBandFirstPresenter extends OutBandFirstContract.IOutBandFirstPresenter {


    @Override
    public OutBandFirstModel getModel(){
        return OutBandFirstModel.newInstance();
    }

    /**
     * Each call returns a new presenter.
     */
    public static OutBandFirstPresenter newInstance(){
        return new OutBandFirstPresenter();
    }

    @Override
    public void onStart() {
    }

    //------------------------------------------------------分割线

        @Override
        public void getStoreFriends(String storeId) {

            // With no view or model attached, the call is dropped before any wait dialog opens, so
            // nothing is left on screen.
            if(mIView==null||mIModel==null){
                return;
            }

            mIView.showWaitDialog(ResourcesUtils.getString(R.string.waiting));

            mIModel.getStoreFriendsModel(storeId,new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    // The reply arrives later and the view may be gone by then, so the callback
                    // checks it again before use.
                    if(mIView==null){
                        return;
                    }
                    mIView.hideWaitDialog();
                    mIView.showStoreFriends(data.toString());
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
