/*
 * Declares the three roles of the replenishment detail screen. The view receives results, and the
 * model fetches or prints data asynchronously through CommonCallback. The presenter base class
 * pairs each request with one model call and, on success, one view callback.
 */
package com.calnoto.managercloud.mfg.buhuo;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

public interface BuhuoDetailContract {
    /**
     * view 层
     */
    public interface IBuhuoDetailView extends IBaseActivity {
        /*
           回调方法
         */
        void showsts(Object result);

        /**
         * Receives the goods list as JSON array text from getBuHuoGoods.
         */
        void showBuhuoGoods(Object result);

        /**
         * Receives the string form of the print result.
         */
        void printBuhuodan(Object result);

        /**
         * Receives the string form of the scan lookup result.
         */
        void showBuhuoDateBySao(Object result);
    }


    /**
     * model 数据业务处理层
     */
    public interface IBuhuoDetailModel extends IBaseModel {

        /**
         * 根据 stsid 查询 StoretoStore 记录
         *
         * @param sts
         * @param result
         */
        void getstsmodel(String sts, CommonCallback<Object> result);

        /**
         * 利用补货单id获取补货的商品
         *
         * @param ityId
         * @param result
         */
        void getBuHuoGoodsModel(Object ityId, CommonCallback<Object> result);

        /**
         * 打印补货单
         *
         * @param data
         * @param result
         */
        void printBuhuoDanModel(Object data, CommonCallback<Object> result);

        /**
         * 扫码补货
         *
         * @param object
         * @param result
         */
        void getBuhuoBySaoModel(Object object, CommonCallback<Object> result);
    }

    /**
     * p处理层
     */
    abstract class IBuhuoDetailPresenter extends BasePresenter<IBuhuoDetailModel, IBuhuoDetailView> {

        /**
         * Loads the record for this stsid through getstsmodel and reports it via showsts. The
         * other three methods pair with their model methods in the same way.
         */
        public abstract void getSts(String sts);

        public abstract void getBuHuoGoods(Object ityId);

        public abstract void printBuhuo(Object data);

        public abstract void getBuhuoBySao(Object object);
    }
}
