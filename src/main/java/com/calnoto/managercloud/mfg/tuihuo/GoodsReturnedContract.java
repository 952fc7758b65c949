/*
 * Declares the view, model and presenter roles of the returned-goods screen. Each presenter method
 * has a model method taking the same parameters plus a CommonCallback<Object>, through which the
 * model reports its result. The presenter is a BasePresenter typed by the model and view
 * interfaces here. Results reach the view as strings through its show methods, and showNoMoreError
 * and showNetworkError carry no data.
 */
package com.calnoto.managercloud.mfg.tuihuo;

import android.content.Context;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public interface GoodsReturnedContract {
    /**
     * Each result is handed to the view as its text (result.toString()).
     */
    interface IGoodsReturnedView extends IBaseActivity {

        void showNoMoreError();
        void showsaomareturn(String result);
        void showNetworkError();

        void showGoodsreturned(String result);
        void showGoodssale(String result);
        void showgtionsback(String result);
        void showGoodsdataone(String result);
        void showFriend(String result);

        void showallGoodsdataone(String result);
    }

    interface IGoodsReturnedModel extends IBaseModel {

        void getsaomareturn(String query, CommonCallback<Object> callback);
        void getMsgGoodsdata(int id,
                             CommonCallback<Object> callback);
        void getMsgGoodssaleModel(String ityId, String storeId, CommonCallback<Object> callback);

        void getGoodsreturnedModel(Context context, String storeId, String wherestr, CommonCallback<Object> callback);
        /**
         * Takes a raw List, so its element type is not checked at compile time.
         */
        void getMsgtions_back(List selectGoodsId, CommonCallback<Object> callback);

        void getFriendmodel(Context context, String storeId, CommonCallback<Object> callback);

        /**
         * Takes the current item and list as JSONObject values together with the num, money and
         * ityId strings and a size, and reports through the callback like the other model calls.
         */
        void getallGoodsdataone(JSONObject item, ArrayList<JSONObject> list, String num, String money, String ityId, int numbersize, CommonCallback<Object> callback);
    }

    abstract class IGoodsReturnedPresenter extends BasePresenter<IGoodsReturnedModel, IGoodsReturnedView> {
        public abstract void getsaomareturn(String query);
        public abstract void getGoodsdata(int order_id);
        public abstract void generations_back(List selectGoodsId);
        public abstract void getGoodsreturned(Context context, String storeId, String wherestr);
        public abstract void getGoodssale(String ityId, String storeId);
        public abstract void getFriend(Context context, String storeId);

        public abstract void getallGoodsdataone(JSONObject item, ArrayList<JSONObject> list, String num, String money, String ityId, int numbersize);
    }
}
