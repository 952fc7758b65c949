/*
 * Pairs a single search request with a single model call and a single view callback for a
 * second-level stock lookup. The keyword and the result are both typed Object, so the contract
 * sets no type on either.
 */
package com.calnoto.managercloud.contract.stock;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.base.IBaseView;
import com.calnoto.managercloud.util.CommonCallback;

public interface StockSecondContract {
    interface IStockSecondView extends IBaseView{
        void showSecondStockModel(Object object);
    }

    abstract class IStockSecondPresenter extends BasePresenter<IStockSecondModel, IStockSecondView> {
        public abstract void searchSecondStock(Object keyword);
    }

    interface IStockSecondModel extends IBaseModel{
        void searchSecondStockModel(Object keyword, CommonCallback<Object> callback);
    }
}
