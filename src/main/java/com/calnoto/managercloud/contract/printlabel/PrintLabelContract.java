/*
 * Defines a single label-printing request. The presenter's printLabel takes the same ten
 * parameters, in the same order, as the model's printLabelModel, which adds a
 * CommonCallback<Object>. The view has one success method and one failure method, and each takes
 * an Object.
 */
package com.calnoto.managercloud.contract.printlabel;

import android.content.Context;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

import java.util.Map;

public interface PrintLabelContract {
    interface IPrintLabelModel extends IBaseModel {
        /**
         * goodsMap and addGoodsMap have the same type, Map<String, GoodsBean>, and the dates and
         * isquality are all Strings, so swapping two of them still compiles.
         */
        void printLabelModel(
                Context context,
                Map<String, GoodsBean> goodsMap,
                Map<String, GoodsBean> addGoodsMap,
                String batchNo,
                String productDate,
                String expireDate,
                String isquality,
                boolean againPrint,
                String goodsInno,
                String mtNo,
                CommonCallback<Object> callback
        );
    }

    interface IPrintLabelView extends IBaseActivity {
        void printLabelSuccess(Object object);

        void printLabelFail(Object object);
    }

    abstract class IPrintLabelPresenter extends BasePresenter<IPrintLabelModel, IPrintLabelView> {
        public abstract void printLabel(
                Context context,
                Map<String, GoodsBean> goodsMap,
                Map<String, GoodsBean> addGoodsMap,
                String batchNo,
                String productDate,
                String expireDate,
                String isquality,
                boolean againPrint,
                String goodsInno,
                String mtNo
        );
    }
}
