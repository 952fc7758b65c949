package com.calnoto.managercloud.mfg.tuihuo;

import android.content.Context;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Groups the view, model and presenter of the goods-returned screen.
 */
public interface GoodsReturnedContract {
    /**
     * Each result is handed to the view as a status string.
     */
    interface IGoodsReturnedView extends IBaseActivity {

        void showNoMoreError();
        void showsaomareturn(String status);
        void showNetworkError();

        void showGoodsreturned(String status);
        void showGoodssale(String status);
        void showgtionsback(String status);
        void showGoodsdataone(String status);
        void showFriend(String status);

        void showallGoodsdataone(String status);
    }

    /**
     * Each request reports back through a CommonCallback<Object>, so results arrive typed only as
     * Object.
     */
    interface IGoodsReturnedModel extends IBaseModel {

        void getsaomareturn(String receiverUnid, CommonCallback<Object> callback);
        void getMsgGoodsdata(int id,
                             CommonCallback<Object> callback);
        void getMsgGoodssaleModel(String latitude, String longitude, CommonCallback<Object> callback);

        void getGoodsreturnedModel(Context context, String id, String itys_id, CommonCallback<Object> callback);
        void getMsgtions_back(List paras, CommonCallback<Object> callback);

        void getFriendmodel(Context context, String id, CommonCallback<Object> callback);

        void getallGoodsdataone(JSONObject paras, ArrayList<JSONObject> goodscoumsList, String receiverUnid, String power, String fabricsUnid, int enable, CommonCallback<Object> callback);
    }

    /**
     * An abstract class rather than an interface, so it can extend BasePresenter with this
     * screen's model and view types.
     */
    abstract class IGoodsReturnedPresenter extends BasePresenter<IGoodsReturnedModel, IGoodsReturnedView> {
        public abstract void getsaomareturn(String receiverUnid);
        public abstract void getGoodsdata(int pages);
        public abstract void generations_back(List paras);
        public abstract void getGoodsreturned(Context context, String title, String time);
        public abstract void getGoodssale(String latitude, String longitude);
        public abstract void getFriend(Context context, String itemsId);

        /**
         * Takes the same data as the model's getallGoodsdataone but no callback.
         */
        public abstract void getallGoodsdataone(JSONObject goodscauses, ArrayList<JSONObject> goodscoumsList, String receiverUnid, String power, String fabricsUnid, int enable);
    }
}
