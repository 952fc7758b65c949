/*
 * Handles the requests of an outbound order screen: price rates, printing, store friends,
 * submitting the outbound payload, and lookups of goods and orders from a text query. Every
 * request method first returns if the inherited view or model is missing, then opens a wait dialog
 * and calls the matching model method with a CommonCallback. The callback checks the view again
 * and closes the dialog. Successful replies go to a view method as text, and failures become a
 * toast of the reply text. outBand and outBandAllot both report success through outBandView, and
 * printOutBand pairs its reply with part of its own JSON input.
 */
package com.calnoto.managercloud.presenter.outbound;

import com.calnoto.managercloud.contract.outbound.OutBandSecondOrderContract;
import com.calnoto.managercloud.model.outbound.OutBandSecondOrderModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OutBandSecondOrderPresenter extends OutBandSecondOrderContract.IOutBandSecondOrderPresenter {

    @Override
    public OutBandSecondOrderModel getModel(){
        return OutBandSecondOrderModel.newInstance();
    }

    /**
     * Each call returns a new presenter.
     */
    public static OutBandSecondOrderPresenter newInstance(){
        return new OutBandSecondOrderPresenter();
    }

    /**
     * Nothing runs on start; requests are sent only from the methods below.
     */
    @Override
    public void onStart() {

    }

    //------------------------------------------------------分割线

     @Override
     public void getPriceRate(Object stsid,Object modelCode) {

        // If the view or model is null the call is ignored and no dialog opens.
        if(mIView==null||mIModel==null){
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));

        // stsid and modelCode are passed to the model as given; the presenter does not inspect
        // them.
        mIModel.getPriceRateModel(stsid,modelCode,new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if(mIView==null){
                    return;
                }
                // The dialog closes before the reply is shown. data.toString() requires a non-null
                // reply.
                mIView.hideWaitDialog();
                mIView.showPriceRateRefreshGoods(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if(mIView==null){
                    return;
                }
                // The toast is raised first and the dialog is closed afterwards.
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });

    }

    /**
     * showName is only forwarded to the model. obj is forwarded too, and after success it is
     * parsed again here.
     */
    @Override
    public void printOutBand(Object obj,boolean showName) {

        if(mIView==null||mIModel==null){
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        mIModel.printOutBandDanModel(obj,showName,new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if(mIView==null){
                    return;
                }
                // Closing the dialog before the parse means a parse failure cannot leave it open.
                mIView.hideWaitDialog();
                try {
                    // For obj text {"ivtfather":{"a":1},"b":2} the second argument is the
                    // ivtfather object re-serialized, {"a":1}. Unlike printDan in the record
                    // detail presenter, this passes the whole nested object, not one field. Text
                    // that is not JSON or lacks ivtfather throws JSONException, so printDan is not
                    // called and the error is only printed.
                    mIView.printDan(data.toString(),new JSONObject(obj.toString()).getJSONObject("ivtfather").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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


    @Override
    public void getStoreFriends(String storeId) {

        if(mIView==null||mIModel==null){
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));

        mIModel.getStoreFriendsModel(storeId,new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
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

    @Override
    public void outBand(Object payMsgJson) {

        if(mIView==null||mIModel==null){
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));

        // payMsgJson goes to the model unchanged.
        mIModel.outBandModel(payMsgJson,new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if(mIView==null){
                    return;
                }
                mIView.hideWaitDialog();
                mIView.outBandView(data.toString());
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

    @Override
    public void outBandAllot(Object payMsgJson) {

        if(mIView==null||mIModel==null){
            return;
        }

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));

        mIModel.outBandAllotModel(payMsgJson,new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if(mIView==null){
                    return;
                }
                mIView.hideWaitDialog();
                // The allot request reuses outBandView, so that handler receives replies from both
                // outBand and outBandAllot and cannot tell them apart by the call alone.
                mIView.outBandView(data.toString());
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


    @Override
    public void geGoodsBySao(String strBySao) {

        if(mIView==null||mIModel==null){
            return;
        }


        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));


        // strBySao is passed unchanged, and the reply goes to showgoods.
        mIModel.geGoodsBySaoModel(strBySao,new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if(mIView==null){
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showgoods(data.toString());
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


    /**
     * twoCodeUrl is never sent to the model. It is captured by the callback and handed back to
     * showOrder together with the reply.
     */
    @Override
    public void getOrderBySao(String strBySao,String twoCodeUrl) {

        // If the view or model is null, nothing is requested and twoCodeUrl is dropped.
        if(mIView==null||mIModel==null){
            return;
        }


        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));


        mIModel.getOrderBySaoModel(strBySao,new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if(mIView==null){
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showOrder(data.toString(),twoCodeUrl);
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
