/*
 * Forwards one label-print request from the view to the model and reports the outcome back.
 * printLabel opens a wait dialog and passes both goods maps and the batch and date fields to the
 * model untouched. When the reply arrives it closes the dialog and calls printLabelSuccess, or
 * printLabelFail after a toast. Nothing happens if the view or model is unset.
 */
package com.calnoto.managercloud.presenter.printlabel;

import android.content.Context;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.contract.printlabel.PrintLabelContract;
import com.calnoto.managercloud.model.printlabel.PrintLabelModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.Map;

public class PrintLabelPresenter extends PrintLabelContract.IPrintLabelPresenter {

    public static PrintLabelPresenter newInstance() {
        return new PrintLabelPresenter();
    }
    @Override
    public void onStart() {

    }

    @Override
    public PrintLabelContract.IPrintLabelModel getModel() {
        return PrintLabelModel.newInstance();
    }

    @Override
    public void printLabel(Context context, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addGoodsMap, String batchNo, String productDate, String expireDate, String isquality, boolean againPrint, String goodsInno, String mtNo) {

        // With no view or model the call returns before any dialog opens, so the view gets no
        // reply at all.
        if (mIView == null || mIModel == null)
            return;

        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));


        // againPrint, goodsInno and mtNo are not read here. Their effect depends entirely
        // on the model.
        mIModel.printLabelModel(context, goodsMap, addGoodsMap, batchNo, productDate, expireDate, isquality, againPrint, goodsInno, mtNo, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // A null view at reply time drops the result and leaves the dialog state to the
                // view.
                if (mIView == null)
                    return;

                mIView.hideWaitDialog();
                mIView.printLabelSuccess(result.toString());
            }

            @Override
            public void onFail(Object error) {
                if (mIView == null)
                    return;

                // Failure is reported twice, as a toast and through printLabelFail with the same
                // text, and only then does the dialog close.
                mIView.showToast(error.toString());
                mIView.printLabelFail(error.toString());
                mIView.hideWaitDialog();
            }
        });
    }
}
