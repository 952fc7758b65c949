/*
 * Sets out the model, view and presenter roles for the goods screen. The presenter is a
 * BasePresenter typed by the model and view interfaces. It calls model methods that report back
 * through a CommonCallback, and then passes string results or error states to the view.
 */
package com.calnoto.managercloud.mfg.goodsreturn;

import android.content.Context;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseActivity;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.util.CommonCallback;

public interface GoodsContract {
    interface IGoodsView extends IBaseActivity {

        /**
         * Each show method receives the toString() form of the model's result, not a parsed
         * object.
         */
        void showFriend(String friendMsg);

        void showGoods(String goodsMsg);

        void showGoodssale(String goodsMsg);

        /**
         * GoodsModel calls these two directly on a GoodsActivity context, bypassing the presenter.
         */
        void showNetworkError();

        void showNoMoreError();

    }

    interface IGoodsModel extends IBaseModel {

        void getIndentmodel(Context context, String store_id, CommonCallback<Object> callback);

        void getGoodsModel(Context context, String storeId, String wherestr, CommonCallback<Object> callback);

        void getGoodssaleModel(String ity_id, String store_id, CommonCallback<Object> callback);
    }

    abstract class IGoodsPresenter extends BasePresenter<IGoodsModel, IGoodsView> {
        public abstract void getIndentFriend(Context context, String store_id);

        public abstract void getGoods(Context context, String store_id, String wherestr);

        public abstract void getGoodssale(String ity_id, String store_id);

    }

}
