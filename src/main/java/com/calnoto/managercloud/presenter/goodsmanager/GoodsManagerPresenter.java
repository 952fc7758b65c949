/*
 * Runs four model requests for the goods-manager screen: startRuKu, startQuhuo, printLabel and
 * startPrintdanju. Each returns early if mIView or mIModel is null, shows a wait dialog and calls
 * the model with a CommonCallback. The callback hides the dialog and passes the reply string to a
 * matching view method. Failures go to a toast, except that startRuKu can switch to ruKuNeedAuth
 * instead and printLabel also calls printLabelFail. The GoodsBean maps are forwarded without being
 * read here.
 */
package com.calnoto.managercloud.presenter.goodsmanager;

import android.content.Context;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.contract.goodsmanager.GoodsManagerContract;
import com.calnoto.managercloud.model.goodsmanager.GoodsManagerModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.RukuAuthGuard;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.Map;

public class GoodsManagerPresenter extends GoodsManagerContract.IGoodsManagerPresenter {

    public static GoodsManagerPresenter newInstance() {
        return new GoodsManagerPresenter();
    }

    @Override
    public void onStart() {

    }

    @Override
    public GoodsManagerContract.IGoodsManagerModel getModel() {
        return GoodsManagerModel.newInstance();
    }

    /**
     * startRuKuModel takes oddNumber, ewmOddNumber and clientReqId after the callback, unlike
     * startQuhuoModel, so keep the argument order in step with the model signature.
     */
    @Override
    public void startRuKu(Context context, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addGoodsMap, String oddNumber, String ewmOddNumber, String clientReqId) {
        if (mIView == null||mIModel==null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.DW_string_399));

        // clientReqId travels with the two order numbers, and the presenter neither creates nor
        // checks it.
        mIModel.startRuKuModel(context,goodsMap,addGoodsMap, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView==null){
                    return;
                }
                mIView.hideWaitDialog();
                mIView.ruKuSuccess(result.toString());
            }
            @Override
            public void onFail(Object msg) {
                if (mIView==null){
                    return;
                }
                // The dialog is hidden before the auth check, so both branches below leave it
                // closed.
                mIView.hideWaitDialog();
                // When consumeNeedAuth returns true, the view gets ruKuNeedAuth and the failure
                // text is not shown at all; otherwise the text goes to a toast. For example, a
                // failed stock call with consumeNeedAuth returning true ends with ruKuNeedAuth and
                // no toast.
                if (RukuAuthGuard.consumeNeedAuth()) {
                    mIView.ruKuNeedAuth();
                    return;
                }
                mIView.showToast(msg.toString());
            }
        },oddNumber, ewmOddNumber, clientReqId);

    }

    /**
     * ewmOddNumber is passed to the model without any checks.
     */
    @Override
    public void startQuhuo(Context context, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addGoodsMap,
                           String oddNumber,String ewmOddNumber) {
        if (mIView == null||mIModel==null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.DW_string_399));
        // Unlike startRuKu, oddNumber and ewmOddNumber come before the callback here, and no
        // clientReqId is sent.
        mIModel.startQuhuoModel(context,goodsMap, addGoodsMap,oddNumber,ewmOddNumber, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView==null){
                    return;
                }
                mIView.hideWaitDialog();
                // quhuoSuccess gets the raw reply string. There is no auth branch on failure, so
                // every failure of this request ends in a toast.
                mIView.quhuoSuccess(result.toString());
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

    /**
     * Both goods maps and statusFlag, defaultGoodsInno and mtNo are forwarded unchanged. On failure, msg
     * goes to both a toast and printLabelFail.
     */
    @Override
    public void printLabel(Context context, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addGoodsMap, String batchNo, String produceDate, String expireDate, String qualityFlag,boolean statusFlag,String defaultGoodsInno,String mtNo) {
        if (mIView == null||mIModel==null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.DW_string_399));

        // batchNo, produceDate, expireDate and qualityFlag are passed exactly as the caller
        // formatted them. No date parsing or validation happens here, and the ten arguments keep
        // the order of the model's printLabelModel signature, with the callback last.
        mIModel.printLabelModel(context,goodsMap,addGoodsMap,batchNo, produceDate, expireDate, qualityFlag,statusFlag,defaultGoodsInno,mtNo, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView==null){
                    return;
                }
                mIView.hideWaitDialog();
                mIView.printLabelSuccess(result.toString());
            }
            @Override
            public void onFail(Object msg) {
                if (mIView==null){
                    return;
                }
                mIView.showToast(msg.toString());
                mIView.printLabelFail(msg.toString());
                // As in GoodsCommonPresenter, hideWaitDialog runs only after the toast and
                // printLabelFail, so the dialog stays up while the view reacts.
                mIView.hideWaitDialog();
            }
        });

    }

    @Override
    public void startPrintdanju(Object object) {

        if (mIView == null||mIModel==null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.DW_string_399));

        mIModel.startPrintdanjuModel(object, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView==null){
                    return;
                }
                mIView.hideWaitDialog();
                // printdanju receives the reply string on success. On failure there is only a
                // toast, and printdanju is not called.
                mIView.printdanju(result.toString());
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
}
