/*
 * Carries the model, view and presenter of a large goods contract. Every model method ends in a
 * CommonCallback<Object>, and most presenter methods repeat those parameters without it. Store ids
 * are boxed Integers everywhere in the model except getFriendsModel, which takes a String. Stock
 * ids are Strings except in ruKuDegreeModel, which takes an int. The view has error methods only
 * for goods search, sale creation and the three model-stock lookups.
 */
package com.calnoto.managercloud.contract.sale;

import android.content.Context;
import android.view.View;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.IBaseModel;
import com.calnoto.managercloud.base.IBaseView;
import com.calnoto.managercloud.util.CommonCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface SaleSelectGoodsContract {
    /**
     * getAllGoodsModel has three overloads that grow at the tail. The base takes store, type,
     * link, select and grderby; the second adds a JSONObject obj, and the third adds a String sort
     * after obj. The presenter's getAllGoods overloads follow the same shape, with an int flag in
     * place of the callback.
     */
    interface SaleSelectGoodsModel extends IBaseModel {
        // 搜索
        void getAllGoodsModel(Integer storeId, int type, String link, String select, String grderby, CommonCallback<Object> callback);

        // 调货请求
        void CreateQuestionGoodsModel(List<GoodsBean> listGoods, String money, String number, CommonCallback<Object> callback);

        // 调库
        void createDiBoModel(List<GoodsBean> listGoods, JSONObject obj, boolean isContactModel, CommonCallback<Object> callback);

        // 申请调货
        void findFriendStoreGoods(int zdId, Integer storeId, JSONArray goodsArray, CommonCallback<Object> callback);

        void uploadGoodsPhotoModel(JSONArray photoArray, CommonCallback<Object> callback);

        void getZdInfoModel(Integer storeId, CommonCallback<Object> callback);

        // 获取库存明细
        void getStockDetailModel(Integer zdId, Integer storeId, int type, String stockId, CommonCallback<Object> callback);

        /**
         * loadDataModel and getListModel each take a single JSONObject, so the caller builds every
         * field of the request before the call.
         */
        void loadDataModel(JSONObject jsonObject, CommonCallback<Object> callback);

        /**
         * The getAllGoodsModel overloads differ in parameter count, so passing null for obj or
         * sort never makes a call ambiguous.
         */
        void getAllGoodsModel(Integer storeId, int type, String link, String select, String grderby, JSONObject obj, CommonCallback<Object> callback);

        /**
         * searchStockModel and getUnicodeListModel take the same storeId, type and String stockId;
         * getStockDetailModel adds an Integer zdId in front of them.
         */
        void searchStockModel(Integer storeId, int type, String stockId, CommonCallback<Object> callback);

        void getAllGoodsModel(Integer storeId, int type, String link, String select, String grderby, JSONObject obj, String sort, CommonCallback<Object> callback);

        void getListModel(JSONObject params, CommonCallback<Object> callback);

        // 入库
        void ruKuDegreeModel(int stockId, Integer storeId, int type, JSONObject newObject, CommonCallback<Object> callback);

        /**
         * ruKuModel takes one JSONObject. ruKuDegreeModel instead takes an int stockId, storeId,
         * type and a JSONObject, and the presenter adds a View.
         */
        void ruKuModel(JSONObject value, CommonCallback<Object> callback);


        void getStoreLationshipModel(Integer storeId, CommonCallback<Object> callback);

        /**
         * createSaleModel is the only request in this model that takes a Context. printJson and
         * optometryStr are Strings, and isCashPay is a primitive boolean, so it cannot be null.
         * The outcome reaches the view through showCreateSaleSuccess or showCreateSaleError.
         */
        void createSaleModel(Context context, String printJson, List<GoodsBean> listGoods, View_vip vip, String optometryStr, boolean isCashPay, CommonCallback<Object> callback);


        void addVipModel(View_vip vip, CommonCallback<Object> callback);

        /**
         * storeId picks the stock table and zdId the goods table. brand and modelName filter the
         * goods; specField and specValue add an optional column = value filter.
         */
        void getPresbyopicModelStockModel(Integer storeId, Integer zdId, int type, String brand, String specField, String specValue, String modelName, CommonCallback<Object> callback);

        /**
         * Same parameters as getPresbyopicModelStockModel.
         */
        void getAccessoryModelStockModel(Integer storeId, Integer zdId, int type, String brand, String specField, String specValue, String modelName, CommonCallback<Object> callback);

        /**
         * Same parameters as getPresbyopicModelStockModel.
         */
        void getContactModelStockModel(Integer storeId, Integer zdId, int type, String brand, String specField, String specValue, String modelName, CommonCallback<Object> callback);

        void getReturnDestOptionsModel(Integer storeId, CommonCallback<Object> callback);

        void getUnicodeListModel(Integer storeId, int type, String stockId, CommonCallback<Object> callback);

        void queryUserPermission(CommonCallback<Object> callback);

        /**
         * Although named like a result, queryDiscountPermissionSuccess is a request that takes a
         * String uuid, and the presenter has a method of the same name.
         */
        void queryDiscountPermissionSuccess(String uuid, CommonCallback<Object> callback);

        /**
         * discount is a boxed Double here and in the presenter's createDiscountPermission, so null
         * compiles, and unboxing it without a check throws NullPointerException.
         */
        void createDiscountPermission(Double discount, CommonCallback<Object> callback);

        /**
         * searchTYCodeModel takes only the goods JSONObject, while the view's
         * showSearchTYCodeSuccess gets that goods object back beside the result String.
         */
        void searchTYCodeModel(JSONObject goods, CommonCallback<Object> callback);

        void bindTYCodeModel(JSONObject goods, String barCode, CommonCallback<Object> callback);

        /**
         * addGoodsModel takes an int type and a JSONArray named sheet1, and the presenter's
         * addGoods takes the same two.
         */
        void addGoodsModel(int type, JSONArray sheet1, CommonCallback<Object> callback);

        void getFriendsModel(String storeId, CommonCallback<Object> callback);

        void getOrderBySaoEWMModel(String barCode, CommonCallback<Object> callback);


    }

    /**
     * Most results arrive as a String rather than a parsed object. Some carry back values the
     * model never receives, such as flag, isShowPop and a View.
     */
    interface SaleSelectGoodsView extends IBaseView {
        /**
         * All three getAllGoods overloads carry an int flag, and this is their one success method,
         * so flag is the only thing here that can tell their results apart.
         */
        void getAllGoodsSuccess(String result, int flag);

        void getAllGoodsError(String message);

        void getStoreLationshipSuccess(String result);

        void showStockDetailSuccess(String result);

        void showLoadDataSuccess(String result);

        void showSearchTYCodeSuccess(String result, JSONObject goods);


        void showBindTYCodeSuccess(String result);

        void showRuKuDegreeSuccess(String result, View view);

        void showRuKuSuccess(String data);

        void showCreateDiBoSuccess(String msg);


        void showAddVipSuccess(String vipjson);

        void showCreateSaleError(String message);

        /**
         * Each model-stock lookup has its own success method here and its own error method further
         * down, six methods in all.
         */
        void showPresbyopicModelStockSuccess(String result);

        void showAccessoryModelStockSuccess(String result);

        void showContactModelStockSuccess(String result);

        /**
         * onUnicodeListSuccess is the only view method that takes a List. It returns a stockId
         * beside the List<String>, matching the String stockId given to getUnicodeList.
         */
        void onUnicodeListSuccess(String stockId, List<String> uniqueList);

        /**
         * position, isShowPop and view match the extra parameters of getList, which getListModel
         * does not take.
         */
        void showGetListSuccess(String result, int position, boolean isShowPop, View view);

        void showReturnDestOptions(String s);

        void showUploadPhotoSuccess(String result);

        void showCreateDiscountPermission(String add);

        /**
         * The only view method with two doubles: the discount and substractPrice given to
         * queryUserPermission, which are not passed to the model.
         */
        void showQueryUserPermission(String result, double discount, double substractPrice);

        void showGetZdInfoSuccess(String result);

        void showQueryDiscountPermissionSuccess(String add);

        void showFriends(String result);

        void showOrder(String result, String type);

        void showFindFriendStoreGoodsSuccess(String msg);

        void showAddGoodsSuccess(String msg);

        void showCreateQuestionGoodsSuccess(String msg);

        void showCreateSaleSuccess(String s);

        void showSearchGoodsDetailSuccess(String s);

        void showPresbyopicModelStockError(String message);


        void showAccessoryModelStockError(String message);

        void showContactModelStockError(String message);


    }

    /**
     * Presenter methods drop the model's callback and keep its parameter order.
     * findFriendStoreGoods and the permission methods keep the model's names exactly, while most
     * others drop the Model suffix.
     */
    abstract class SaleSelectGoodsPresenter extends BasePresenter<SaleSelectGoodsModel, SaleSelectGoodsView> {
        public abstract void getAllGoods(Integer storeId, int type, String link, String select, String grderby, int flag);

        public abstract void getAllGoods(Integer storeId, int type, String link, String select, String grderby, JSONObject obj, int flag);

        public abstract void getAllGoods(Integer storeId, int type, String link, String select, String grderby, JSONObject obj, String sort, int flag);

        public abstract void getStoreLationship(Integer storeId);


        public abstract void getStockDetail(Integer zdId, Integer storeId, int type, String stockId);

        public abstract void loadData(JSONObject object);

        public abstract void getList(JSONObject params, int position, boolean isShowPop, View view);

        // 入库
        public abstract void ruKuDegree(int stockId, Integer storeId, int type, JSONObject newObject, View view);

        public abstract void ruKu(JSONObject jObject);


        /**
         * createSale takes the same six parameters as createSaleModel, in the same order, with the
         * Context first.
         */
        public abstract void createSale(Context context, String printJson, List<GoodsBean> listGoods, View_vip vip, String optometryStr, boolean isCashPay);

        /**
         * zdId is a primitive int here and in the model, while getStockDetail takes an Integer
         * zdId, so only getStockDetail can be handed a null zdId.
         */
        public abstract void findFriendStoreGoods(int zdId, Integer storeId, JSONArray goodsArray);

        public abstract void uploadGoodsPhoto(JSONArray photoArray);

        public abstract void getZdInfo(Integer storeId);

        /**
         * Same parameters, in the same order, as getPresbyopicModelStockModel.
         */
        public abstract void getPresbyopicModelStock(Integer storeId, Integer zdId, int type, String brand, String specField, String specValue, String modelName);

        public abstract void getAccessoryModelStock(Integer storeId, Integer zdId, int type, String brand, String specField, String specValue, String modelName);

        public abstract void getContactModelStock(Integer storeId, Integer zdId, int type, String brand, String specField, String specValue, String modelName);

        public abstract void getReturnDestOptions(Integer storeId);

        public abstract void getUnicodeList(Integer storeId, int type, String stockId);

        /**
         * discount and substractPrice stay at this layer. The model's queryUserPermission takes
         * only a callback.
         */
        public abstract void queryUserPermission(double discount, double substractPrice);

        public abstract void queryDiscountPermissionSuccess(String uuid);

        public abstract void createDiscountPermission(Double discount);

        public abstract void searchTYCode(JSONObject goods);

        public abstract void bindTYCode(JSONObject goods, String barCode);

        /**
         * createDiBo takes the goods list, a JSONObject and the primitive boolean isContactModel,
         * the same as createDiBoModel.
         */
        public abstract void createDiBo(List<GoodsBean> listGoods, JSONObject obj, boolean isContactModel);

        /**
         * money and number are Strings here and in createQuestionGoodsModel, so any numeric
         * parsing is left to the implementation.
         */
        public abstract void createQuestionGoods(List<GoodsBean> listGoods, String money, String number);

        public abstract void searchStock(Integer storeId, int type, String stockId);

        public abstract void addGoods(int type, JSONArray sheet1);

        public abstract void getFriends(String storeId);

        public abstract void addVip(View_vip vip);

        /**
         * type is not passed to getOrderBySaoEWMModel, which takes only the barCode.
         */
        public abstract void getOrderBySaoEWM(String barCode, String type);


    }
}
