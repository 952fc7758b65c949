/*
 * Presenter that sends goods and stock queries to its model and hands each reply back to the view
 * as a string. Every request method returns at once if the inherited view or model reference is
 * null; otherwise it shows a loading dialog, starts the model call and waits for a CommonCallback.
 * Each callback checks the view again, because it runs after the request finishes and the view may
 * have been cleared by then. Success hides the dialog before it delivers the result. Failure
 * reports the error through getAllGoodsError first and hides the dialog after that.
 */
package com.calnoto.managercloud.presenter.goodsstock;

import android.view.View;

import com.calnoto.managercloud.contract.goodsstock.GoodsDetailContract;
import com.calnoto.managercloud.model.goodsstock.GoodsDetailModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONObject;

public class GoodsDetailPresenter extends GoodsDetailContract.IGoodsDetailPresenter {

    public static GoodsDetailPresenter newInstance() {
        return new GoodsDetailPresenter();
    }

    /**
     * Each call of this method takes a model from GoodsDetailModel.newInstance(); nothing here
     * keeps a reference to it.
     */
    @Override
    public GoodsDetailModel getModel() {
        return GoodsDetailModel.newInstance();
    }

    @Override
    public void onStart() {

    }

    /**
     * Only type, link, select and grderby go to the model. The index stays in the callback and
     * comes back unchanged with the result text, which lets the view match a reply to the request
     * that asked for it.
     */
    @Override
    public void getAllGoods(int type, String link, final String select, final String grderby, final int index) {
        if(mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.loading));
        mIModel.getAllGoodsModel(type, link, select, grderby, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(mIView == null) return;
                mIView.hideWaitDialog();
                mIView.getAllGoodsSuccess(object.toString(), index);
            }

            @Override
            public void onFail(Object object) {
                if(mIView == null) return;
                mIView.getAllGoodsError(object.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    /**
     * Follows the same flow as the overload above, but also passes a JSONObject of extra
     * parameters to the model along with the query strings.
     */
    @Override
    public void getAllGoods(int type, String link, final String select, final String grderby, JSONObject params, final int index) {
        if(mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.loading));
        mIModel.getAllGoodsModel(type, link, select, grderby, params, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(mIView == null) return;
                mIView.hideWaitDialog();
                mIView.getAllGoodsSuccess(object.toString(), index);
            }

            @Override
            public void onFail(Object object) {
                if(mIView == null) return;
                mIView.getAllGoodsError(object.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    /**
     * Passes an untyped params object to the model. Success goes to showSearchStockSuccess instead
     * of getAllGoodsSuccess, but a failure still goes to getAllGoodsError.
     */
    @Override
    public void searchStock(Object params) {
        if(mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.loading));
        mIModel.searchStockModel(params, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showSearchStockSuccess(object.toString());
            }

            @Override
            public void onFail(Object object) {
                if(mIView == null) return;
                mIView.getAllGoodsError(object.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    /**
     * Success is reported through getAllGoodsSuccess with a fixed index of 4. The view therefore
     * handles this search on the same path as an all-goods load that carries index 4.
     */
    @Override
    public void searchStock(int type, String stockId) {
        if(mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.loading));
        mIModel.searchStockModel(type, stockId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(mIView == null) return;
                mIView.hideWaitDialog();
                mIView.getAllGoodsSuccess(object.toString(), 4);
            }

            @Override
            public void onFail(Object object) {
                if(mIView == null) return;
                mIView.getAllGoodsError(object.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    /**
     * The request does not use animView; the callback keeps it and hands it back to
     * showStockDetailSuccess together with the detail text.
     */
    @Override
    public void getStockDetail(int type, String stockId, final View animView) {
        if(mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.loading));
        mIModel.getStockDetail(type, stockId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showStockDetailSuccess(object.toString(), animView);
            }

            @Override
            public void onFail(Object object) {
                if(mIView == null) return;
                mIView.getAllGoodsError(object.toString());
                mIView.hideWaitDialog();
            }
        });
    }

}
