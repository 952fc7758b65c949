/*
 * A two-request contract. Each model method takes an Object request and a CommonCallback<Object>,
 * and each presenter method takes one Object. The view gets one success method per request, with
 * an Object result, and declares no error method.
 */
package com.calnoto.managercloud.contract.sale;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.base.IBaseView;
import com.calnoto.managercloud.util.CommonCallback;

public interface AddGoodsContract {
    interface IAddGoodsModel extends IBaseModel {
        void addGoodsSerisesModel(Object request, CommonCallback<Object> callback);

        void tuiSongBossModel(Object request, CommonCallback<Object> callback);
    }

    interface IAddGoodsView extends IBaseView {
        void addGoodsSeriseSuccess(Object object);

        void tuiSongBossSuccess(Object object);
    }

    abstract class IAddGoodsPresenter extends BasePresenter<IAddGoodsModel, IAddGoodsView> {
        public abstract void addGoodsSerise(Object goodsBean);

        public abstract void tuiSongBoss(Object saleJson);

    }
}
