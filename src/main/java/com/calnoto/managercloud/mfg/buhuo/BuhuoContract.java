/*
 * Declares the MVP contract for the buhuo screen: the view interface shows results, the abstract
 * presenter built on BasePresenter issues requests, and the model interface carries them out and
 * answers through a CommonCallback. Most requests run along a matching chain of names, such as
 * getFriend in the presenter, getFriendmodel in the model and showFriend in the view, or
 * getMatchThing, getMatchthingModel and matchResult. Results pass between the layers as plain
 * Object, so each view method has to parse the concrete type it receives itself.
 */
package com.calnoto.managercloud.mfg.buhuo;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * Groups the three roles so that an activity, presenter and model for this screen can be typed
 * against one shared contract.
 */
public interface BuhuoContract {

    /**
     * Every result is handed over as an untyped Object; an implementation has to convert it, for
     * example by parsing its string form as JSON.
     */
    interface IBuhuoView extends IBaseActivity {

        /**
         * 显示上游商列表
         *
         * @param data
         */
        void showFriend(Object data);

        /**
         * 显示补货商品
         *
         * @param data
         */
        void showBuhuoGoods(Object data);

        /**
         * 补货结果
         */
        void BuhuoSuccess(Object data);

        /**
         * 显示错误
         *
         * @param data
         */
        void showError(Object data);

        //补货单信息
        void showBuhuoDan(Object data);

        //打印补货
        void printBuhuo(Object data);

        /**
         * Receives the answer to getMatchThing; the key that was matched is not passed back, so
         * the view has to remember what it asked for.
         */
        void matchResult(Object data);
    }

    /**
     * An abstract class rather than an interface, so that it inherits BasePresenter typed with
     * this contract's model and view.
     */
    abstract class IBuhuoPresenter extends BasePresenter<IBuhuoModel, IBuhuoView> {

        /**
         * 获取上游商列表
         *
         * @param strId
         */
        public abstract void getFriend(String strId);

        /**
         * 获取补货商品
         */
        public abstract void getBuHuoGoods(Object where);

        /**
         * 获取补货单
         *
         * @param params
         */
        public abstract void getBuHuoDan(Object params);


        /**
         * 提交补货商品
         */
        public abstract void startBuhuo(Map<String, GoodsBean> buhuoMap, JSONObject addressInfo);

        //打印补货指令
        public abstract void printBuhuo(Object data);

        /**
         * The key is an Object here and in getMatchthingModel, so its type is not checked at
         * either boundary.
         */
        public abstract void getMatchThing(Object key);

    }

    /**
     * Every method returns void and reports only through loadCallback, so a caller gets its result
     * from the callback and never from the call itself.
     */
    interface IBuhuoModel extends IBaseModel {
        /**
         * 获取补货单
         *
         * @param params
         * @param loadCallback
         */
        void getBuHuoDanModel(Object params, CommonCallback<Object> loadCallback);

        /**
         * 获取补货商品列表
         *
         * @param where
         * @param loadCallback
         */
        void getBuHuoGoodsModel(Object where, CommonCallback<Object> loadCallback);

        /**
         * 获取好友
         *
         * @param strId
         * @param loadCallback
         */
        void getFriendmodel(String strId, CommonCallback<Object> loadCallback);

        /**
         * 补货
         *
         * @param buhuoMap
         * @param addressInfo
         * @param loadCallback
         */
        void buhuo(Map<String,GoodsBean> buhuoMap, JSONObject addressInfo, CommonCallback<Object> loadCallback);

        //打印补货
        void printBuhuoDanModel(Object data, CommonCallback<Object> loadCallback);

        /**
         * Takes the same untyped key as the presenter's getMatchThing.
         */
        void getMatchthingModel(Object uuid,CommonCallback<Object> loadCallback);

    }
}
