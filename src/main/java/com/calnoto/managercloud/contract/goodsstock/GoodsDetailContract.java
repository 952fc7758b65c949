/*
 * Declares the contract for in-stock goods with three kinds of request: stock detail by type and
 * stockId, a goods list built from link, select and grderby strings, and a stock search.
 * getAllGoods and searchStock come in two overloads each. One getAllGoods overload adds a
 * JSONObject params, and one searchStock overload replaces type and stockId with a single Object
 * params. The presenter's getStockDetail takes a View animView where the model takes a callback,
 * and the view's success method for that request also carries a View.
 */
package com.calnoto.managercloud.contract.goodsstock;

import android.view.View;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

import org.json.JSONObject;

/**
 * 类描述:在库商品契约类
 */
public interface GoodsDetailContract {
    interface IGoodsDetailView extends IBaseActivity {
        void showStockDetailSuccess(String result, View animView);

        /**
         * Carries an index int with the result, matching the last parameter of the presenter's
         * getAllGoods.
         */
        void getAllGoodsSuccess(String result, int index);

        void getAllGoodsError(String msg);

        void showSearchStockSuccess(String result);
    }

    interface IGoodsDetailModel extends IBaseModel {
        void getStockDetail(int type, String stockId, CommonCallback<Object> mCallback);

        /**
         * Takes the goods type, then the link, select and grderby parts of the query as Strings.
         */
        void getAllGoodsModel(int type, String link, String select, String grderby, CommonCallback<Object> mCallback);

        /**
         * Adds a JSONObject params before the callback. Otherwise it matches the five-argument
         * overload.
         */
        void getAllGoodsModel(int type, String link, String select, String grderby, JSONObject params, CommonCallback<Object> mCallback);

        void searchStockModel(int type, String stockId, CommonCallback<Object> mCallback);

        /**
         * params is a plain Object, so its expected shape is not checked at compile time.
         */
        void searchStockModel(Object params, CommonCallback<Object> mCallback);
    }

    abstract class IGoodsDetailPresenter extends BasePresenter<IGoodsDetailModel, IGoodsDetailView> {
        public abstract void getStockDetail(int type, String stockId, View animView);

        /**
         * index has no counterpart among the model's inputs.
         */
        public abstract void getAllGoods(int type, String link, String select, String grderby, int index);

        public abstract void getAllGoods(int type, String link, String select, String grderby, JSONObject params, int index);

        public abstract void searchStock(int type, String stockId);

        public abstract void searchStock(Object params);
    }
}
