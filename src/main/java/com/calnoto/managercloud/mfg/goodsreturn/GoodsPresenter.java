/*
 * Connects the goods view to GoodsModel. Each request method returns early unless both mIView and
 * mIModel are set, then hands a callback to the model. Each callback checks mIView again before
 * use, because the result arrives asynchronously and is dropped if the view is gone by then. The
 * wait dialog is handled differently per method: getIndentFriend shows and hides it, getGoodssale
 * only hides it, and getGoods never touches it.
 */
package com.calnoto.managercloud.mfg.goodsreturn;

import android.content.Context;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class GoodsPresenter extends GoodsContract.IGoodsPresenter {

    public static BasePresenter newInstance() {
        return new GoodsPresenter();
    }

    @Override
    public GoodsModel getModel() {
        // Each call creates a new GoodsModel, which is safe because the model holds no state.
        return GoodsModel.newInstance();
    }

    @Override
    public void getIndentFriend(Context context, String store_id) {
        // Returning here means no dialog is shown and no callback ever runs.
        if (mIView == null || mIModel == null) {
            return;
        }
        // The dialog opens before the request starts, and both callback branches close it.
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.waiting));
        mIModel.getIndentmodel(context, store_id, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The view field is checked again because this runs after the request completes.
                // If it is null, the result is discarded and the dialog is left alone.
                if (mIView == null) {
                    return;
                }

                mIView.hideWaitDialog();
                mIView.showFriend(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) {
                    return;
                }

                // For unknown response codes the model sends an empty string, so the toast is
                // blank.
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void getGoods(Context context, String store_id, String wherestr) {
        if (mIView == null || mIModel == null) {
            return;
        }
        // No dialog is used here. For unknown codes or unparseable responses, GoodsModel calls the
        // activity directly, so neither callback below runs.
        mIModel.getGoodsModel(context, store_id, wherestr, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) {
                    return;
                }
                mIView.showGoods(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) {
                    return;
                }
                mIView.showToast(data.toString());
            }
        });
    }

    @Override
    public void getGoodssale(String ity_id, String store_id) {
        if (mIView == null || mIModel == null) {
            return;
        }
        mIModel.getGoodssaleModel(ity_id, store_id, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) {
                    return;
                }
                // Hides the wait dialog on both outcomes, even though this method never shows one.
                mIView.hideWaitDialog();
                mIView.showGoodssale(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) {
                    return;
                }
                mIView.hideWaitDialog();
                mIView.showToast(data.toString());
            }
        });
    }


    @Override
    public void onStart() {

    }
}
