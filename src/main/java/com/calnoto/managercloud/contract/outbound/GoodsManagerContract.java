/*
 * Declares a goods contract whose type names match those in the goodsmanager package's
 * GoodsManagerContract, so imports decide which one a class binds to. Goods come as two
 * String-keyed GoodsBean maps, goodsMap and addgoodsMap. Four presenter methods match four model
 * methods that add a CommonCallback<Object>. The view has result methods for the operations plus
 * printLabelFail.
 */
package com.calnoto.managercloud.contract.outbound;

import android.content.Context;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

import java.util.Map;

/**
 * 类描述:商品出库
 */
public interface GoodsManagerContract {
    interface IGoodsManagerView extends IBaseActivity {
        void ruKuSuccess(Object result);

        void printLabelSuccess(Object result);

        void quhuoSuccess(Object result);

        void printdanju(Object result);

        void printLabelFail(Object result);
    }

    interface IGoodsManagerModel extends IBaseModel {
        /**
         * The callback sits fourth, before oddNumber and ewmOddNumber, unlike the other model
         * methods here, which take it last.
         */
        void startRuKuModel(Context mContext, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addgoodsMap, CommonCallback<Object> mCallback, String oddNumber, String ewmOddNumber);

        /**
         * pihao, produceDate, xiaoqi and isQuality are adjacent Strings followed by the boolean
         * shenque, and the presenter's printLabel uses the same order. A swapped argument compiles
         * silently.
         */
        void printLabelModel(Context mContext, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addgoodsMap, String pihao, String produceDate, String xiaoqi, String isQuality, boolean shenque, String defaultGoodsInno, String mtNo, CommonCallback<Object> mCallback);

        void startQuhuoModel(Context mContext, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addgoodsMap, String oddNumber, String ewmOddNumber, CommonCallback<Object> mCallback);

        /**
         * tag is a plain Object, so its runtime type is not checked at compile time.
         */
        void startPrintdanjuModel(Object tag, CommonCallback<Object> mCallback);
    }

    abstract class IGoodsManagerPresenter extends BasePresenter<IGoodsManagerModel, IGoodsManagerView> {
        /**
         * Unlike the goodsmanager package variant, this takes no clientReqId.
         */
        public abstract void startRuKu(Context mContext, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addgoodsMap, String oddNumber, String ewmOddNumber);

        public abstract void printLabel(Context mContext, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addgoodsMap, String pihao, String produceDate, String xiaoqi, String isQuality, boolean shenque, String defaultGoodsInno, String mtNo);

        public abstract void startQuhuo(Context mContext, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addgoodsMap, String oddNumber, String ewmOddNumber);

        public abstract void startPrintdanju(Object tag);
    }
}
