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
        /**
         * Returns a View with the result. The presenter's getStockDetail takes a View that the
         * model's getStockDetail never receives.
         */
        void showStockDetailSuccess(String result, View position);

        /**
         * Carries an isNeedCountAll int with the result, matching the last parameter of the
         * presenter's getAllGoods.
         */
        void getAllGoodsSuccess(String result, int isNeedCountAll);

        void getAllGoodsError(String msg);

        void showSearchStockSuccess(String result);
    }

    interface IGoodsDetailModel extends IBaseModel {
        void getStockDetail(int supCode, String goodsId, CommonCallback<Object> mCallback);

        /**
         * The model takes the page as a String, while the presenter takes an int pageIndex.
         */
        void getAllGoodsModel(int supCode, String page, String pageSize, String str, CommonCallback<Object> mCallback);

        /**
         * Overload with an extra JSONObject of parameters. The two overloads differ in arity, so
         * they never clash.
         */
        void getAllGoodsModel(int supCode, String page, String pageSize, String filterOption, JSONObject param, CommonCallback<Object> mCallback);

        void searchStockModel(int page, String str, CommonCallback<Object> mCallback);

        void searchStockModel(Object tag, CommonCallback<Object> mCallback);
    }

    abstract class IGoodsDetailPresenter extends BasePresenter<IGoodsDetailModel, IGoodsDetailView> {
        public abstract void getStockDetail(int supCode, String goodsId, View position);

        public abstract void getAllGoods(int pageIndex, String sort, String pageSize, String filterOption, int isNeedCountAll);

        public abstract void getAllGoods(int pageIndex, String sort, String pageSize, String filterOption, JSONObject params, int isNeedCountAll);

        public abstract void searchStock(int page, String str);

        public abstract void searchStock(Object tag);
    }
}
