/*
 * Declares the contract for a goods screen working on two String-keyed maps of GoodsBean, goodsMap
 * and addGoodsMap. Four presenter operations, startRuKu, printLabel, startQuhuo and
 * startPrintdanju, each match a model method with the same inputs plus a CommonCallback<Object>.
 * The view offers result methods for these operations, a ruKuNeedAuth signal and a printLabelFail
 * method for a failed label print.
 */
package com.calnoto.managercloud.contract.goodsmanager;

import android.content.Context;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

import java.util.Map;

/**
 * 类描述:商品入库
 */
public interface GoodsManagerContract {
    /**
     * Unlike the outbound contract with the same type names, this view also has ruKuNeedAuth, and
     * startRuKu carries a clientReqId.
     */
    interface IGoodsManagerView extends IBaseActivity {
        void ruKuSuccess(Object result);

        void ruKuNeedAuth();

        void printLabelSuccess(Object result);

        void quhuoSuccess(Object result);

        void printdanju(Object result);

        void printLabelFail(Object result);
    }

    interface IGoodsManagerModel extends IBaseModel {
        /**
         * The callback sits fourth, between addGoodsMap and oddNumber, while clientReqId comes
         * last. Several String arguments sit side by side, so swapping them still compiles and
         * only shows up at runtime.
         */
        void startRuKuModel(Context mContext, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addGoodsMap, CommonCallback<Object> mCallback, String oddNumber, String ewmOddNumber, String clientReqId);

        /**
         * Same parameter order as the presenter's printLabel, up to the trailing callback. statusFlag
         * and mtNo sit near the end.
         */
        void printLabelModel(Context mContext, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addGoodsMap, String batchNo, String produceDate, String expireDate, String qualityFlag, boolean statusFlag, String defaultGoodsInno, String mtNo, CommonCallback<Object> mCallback);

        void startQuhuoModel(Context mContext, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addGoodsMap, String oddNumber, String ewmOddNumber, CommonCallback<Object> mCallback);

        /**
         * tag is a plain Object, so the runtime type an implementation expects is not checked at
         * compile time.
         */
        void startPrintdanjuModel(Object tag, CommonCallback<Object> mCallback);
    }

    abstract class IGoodsManagerPresenter extends BasePresenter<IGoodsManagerModel, IGoodsManagerView> {
        public abstract void startRuKu(Context mContext, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addGoodsMap, String oddNumber, String ewmOddNumber, String clientReqId);

        public abstract void printLabel(Context mContext, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addGoodsMap, String batchNo, String produceDate, String expireDate, String qualityFlag, boolean statusFlag, String defaultGoodsInno, String mtNo);

        public abstract void startQuhuo(Context mContext, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addGoodsMap, String oddNumber, String ewmOddNumber);

        public abstract void startPrintdanju(Object tag);
    }
}
