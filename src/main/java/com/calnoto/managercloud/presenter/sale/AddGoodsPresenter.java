/*
 * Forwards two requests from the view, addGoodsSerise and tuiSongBoss, to the model and passes the
 * asynchronous answer back to the view. Both requests first check that mIView and mIModel are set.
 * They then show a wait dialog and give the model a CommonCallback. That callback checks mIView
 * again before hiding the dialog and reporting success. On failure the dialog is hidden and the
 * user sees no message.
 */
package com.calnoto.managercloud.presenter.sale;

import com.calnoto.managercloud.contract.sale.AddGoodsContract;
import com.calnoto.managercloud.model.sale.AddGoodsModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class AddGoodsPresenter extends AddGoodsContract.IAddGoodsPresenter {

    public static AddGoodsPresenter newInstance() {
        return new AddGoodsPresenter();
    }

    @Override
    public AddGoodsModel getModel() {
        return AddGoodsModel.newInstance();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void addGoodsSerise(Object name) {
        // Without a view or a model the call returns quietly, so no dialog appears and no callback
        // is registered.
        if (mIView == null || mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        mIModel.addGoodsSerisesModel(name, new CommonCallback<Object>() {

            @Override
            public void onSuccess(Object object) {
                // The callback runs after the request finishes, and mIView may be null by then, so
                // it is checked again before any view call.
                if (null == mIView) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.addGoodsSeriseSuccess(object);
            }

            @Override
            public void onFail(Object object) {
                if (null == mIView) {
                    return;
                }
                // Failure only hides the dialog; addGoodsSeriseSuccess is not called and no toast
                // is shown.
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void tuiSongBoss(Object data) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        mIModel.tuiSongBossModel(data, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (null == mIView) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.tuiSongBossSuccess(object);
            }

            @Override
            public void onFail(Object object) {
                if (null == mIView) {
                    return;
                }
                mIView.hideWaitDialog();
            }
        });
    }
}
