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

/**
 * Every model request ends with a CommonCallback<Object>, so result types are not checked at
 * compile time.
 */
public interface SaleSelectGoodsContract {
    interface SaleSelectGoodsModel extends IBaseModel {
        // 搜索
        void getAllGoodsModel(Integer saleId, int flag, String que, String page, String all, CommonCallback<Object> callback);

        // 调货请求
        void CreateQuestionGoodsModel(List<GoodsBean> data, String selView_hostory, String database, CommonCallback<Object> callback);

        // 调库
        void createDiBoModel(List<GoodsBean> data, JSONObject Data, boolean fa, CommonCallback<Object> callback);

        // 申请调货
        void findFriendStoreGoods(int to, Integer from, JSONArray jsonArray, CommonCallback<Object> callback);

        void uploadGoodsPhotoModel(JSONArray jsonArray, CommonCallback<Object> callback);

        void getZdInfoModel(Integer integer, CommonCallback<Object> callback);

        // 获取库存明细
        void getStockDetailModel(Integer integer, Integer goods_id, int page, String key, CommonCallback<Object> callback);

        void loadDataModel(JSONObject jsonObject, CommonCallback<Object> callback);

        /**
         * The getAllGoodsModel overloads differ in parameter count, so passing null for Value or
         * from never makes a call ambiguous.
         */
        void getAllGoodsModel(Integer saleId, int flag, String que, String page, String all, JSONObject Value, CommonCallback<Object> callback);

        void searchStockModel(Integer integer, int page, String key, CommonCallback<Object> callback);

        void getAllGoodsModel(Integer saleId, int flag, String que, String page, String all, JSONObject Value, String from, CommonCallback<Object> callback);

        void getListModel(JSONObject params, CommonCallback<Object> callback);

        // 入库
        void ruKuDegreeModel(int DB_conf_standard, Integer sale_id, int flag, JSONObject value, CommonCallback<Object> callback);

        void ruKuModel(JSONObject value, CommonCallback<Object> callback);


        void getStoreLationshipModel(Integer storeId, CommonCallback<Object> callback);

        void createSaleModel(Context ctx, String saleJson, List<GoodsBean> list, View_vip vip, String guide, boolean remind, CommonCallback<Object> callback);


        void addVipModel(View_vip vip, CommonCallback<Object> callback);

        /**
         * After page, the four Strings run sort, showQty, key, sortValue. The presenter's
         * getPresbyopicModelStock lists key, sort, showQty, isQuery. Mapping them by position
         * compiles but mixes fields.
         */
        void getPresbyopicModelStockModel(Integer storeId, Integer queca, int page, String sort, String showQty, String key, String sortValue, CommonCallback<Object> callback);

        /**
         * Same String order as getPresbyopicModelStockModel.
         */
        void getAccessoryModelStockModel(Integer storeId, Integer queca, int page, String sort, String showQty, String key, String sortValue, CommonCallback<Object> callback);

        /**
         * Same String order as getPresbyopicModelStockModel.
         */
        void getContactModelStockModel(Integer storeId, Integer queca, int page, String sort, String showQty, String key, String sortValue, CommonCallback<Object> callback);

        void getReturnDestOptionsModel(Integer storeId, CommonCallback<Object> callback);

        void getUnicodeListModel(Integer storeId, int page, String key, CommonCallback<Object> callback);

        void queryUserPermission(CommonCallback<Object> callback);

        /**
         * Despite its name, this takes a callback, so it starts a request rather than reporting a
         * result.
         */
        void queryDiscountPermissionSuccess(String getStrlength, CommonCallback<Object> callback);

        /**
         * Double is boxed, so null compiles here. Unboxing it without a check throws
         * NullPointerException.
         */
        void createDiscountPermission(Double getCalculateF, CommonCallback<Object> callback);

        void searchTYCodeModel(JSONObject jsonObject, CommonCallback<Object> callback);

        void bindTYCodeModel(JSONObject datasList, String classesCategory_TY, CommonCallback<Object> callback);

        void addGoodsModel(int to, JSONArray jsonArray, CommonCallback<Object> callback);

        void getFriendsModel(String main, CommonCallback<Object> callback);

        void getOrderBySaoEWMModel(String qrcode_string, CommonCallback<Object> callback);


    }

    /**
     * Most results arrive as a String rather than a parsed object. Some carry back values the
     * model never receives, such as flag, isMore and a View.
     */
    interface SaleSelectGoodsView extends IBaseView {
        void getAllGoodsSuccess(String result, int flag);

        void getAllGoodsError(String message);

        void getStoreLationshipSuccess(String result);

        void showStockDetailSuccess(String result);

        void showLoadDataSuccess(String result);

        void showSearchTYCodeSuccess(String classesCategory_TY, JSONObject json);


        void showBindTYCodeSuccess(String result);

        /**
         * The View has no counterpart in ruKuDegreeModel. The presenter's ruKuDegree takes it
         * directly.
         */
        void showRuKuDegreeSuccess(String result, View view);

        void showRuKuSuccess(String data);

        void showCreateDiBoSuccess(String msg);


        void showAddVipSuccess(String vipjson);

        void showCreateSaleError(String message);

        /**
         * Each of the three stock kinds has its own success method and its own error method.
         */
        void showPresbyopicModelStockSuccess(String result);

        void showAccessoryModelStockSuccess(String result);

        void showContactModelStockSuccess(String result);

        void onUnicodeListSuccess(String stockId, List<String> uniqueList);

        /**
         * flag, isMore and view match the extra parameters of getList, which getListModel does not
         * take.
         */
        void showGetListSuccess(String result, int flag, boolean isMore, View view);

        void showReturnDestOptions(String s);

        void showUploadPhotoSuccess(String result);

        void showCreateDiscountPermission(String add);

        /**
         * The only view method with two doubles. The two doubles given to queryUserPermission are
         * not passed to the model.
         */
        void showQueryUserPermission(String array, double getMax, double getMin);

        void showGetZdInfoSuccess(String result);

        void showQueryDiscountPermissionSuccess(String add);

        void showFriends(String result);

        void showOrder(String result, String string);

        void showFindFriendStoreGoodsSuccess(String msg);

        void showAddGoodsSuccess(String msg);

        void showCreateQuestionGoodsSuccess(String msg);

        void showCreateSaleSuccess(String s);

        void showSearchGoodsDetailSuccess(String s);

        void showPresbyopicModelStockError(String message);


        void showAccessoryModelStockError(String message);

        void showContactModelStockError(String message);


    }

    abstract class SaleSelectGoodsPresenter extends BasePresenter<SaleSelectGoodsModel, SaleSelectGoodsView> {
        /**
         * The getAllGoods overloads differ by parameter count (six, seven and eight), so null
         * arguments never make a call ambiguous.
         */
        public abstract void getAllGoods(Integer storeId, int type, String link, String select, String grderby, int flag);

        public abstract void getAllGoods(Integer storeId, int type, String link, String select, String grderby, JSONObject obj, int flag);

        public abstract void getAllGoods(Integer storeId, int type, String link, String select, String grderby, JSONObject obj, String sort, int flag);

        public abstract void getStoreLationship(Integer result);


        /**
         * Parameter names differ from getStockDetailModel's, so go by position and type: Integer,
         * Integer, int, String.
         */
        public abstract void getStockDetail(Integer value, Integer json, int valueStr, String key);

        public abstract void loadData(JSONObject value);

        public abstract void getList(JSONObject params, int flag, boolean isMore, View view);

        // 入库
        public abstract void ruKuDegree(int exec, Integer store_id, int totalList, JSONObject maxPage, View jObject);

        public abstract void ruKu(JSONObject jObject);


        /**
         * Same arguments as createSaleModel, minus the callback.
         */
        public abstract void createSale(Context ctx, String result, List<GoodsBean> list, View_vip vip, String guide, boolean remind);

        public abstract void findFriendStoreGoods(int equals, Integer json, JSONArray goodsArray);

        public abstract void uploadGoodsPhoto(JSONArray photoArray);

        public abstract void getZdInfo(Integer value);

        /**
         * Here key comes before sort and showQty, unlike in getPresbyopicModelStockModel.
         */
        public abstract void getPresbyopicModelStock(Integer storeId, Integer findCode, int page, String key, String sort, String showQty, String isQuery);

        public abstract void getAccessoryModelStock(Integer storeId, Integer findCode, int page, String key, String sort, String showQty, String isQuery);

        public abstract void getContactModelStock(Integer storeId, Integer findCode, int page, String key, String sort, String showQty, String isQuery);

        public abstract void getReturnDestOptions(Integer store_id);

        public abstract void getUnicodeList(Integer storeId, int page, String key);

        /**
         * Math_floor and Math_ceil stay at this layer. The model's queryUserPermission takes only
         * a callback.
         */
        public abstract void queryUserPermission(double Math_floor, double Math_ceil);

        public abstract void queryDiscountPermissionSuccess(String discount);

        public abstract void createDiscountPermission(Double zdRate);

        public abstract void searchTYCode(JSONObject orderListArray);

        public abstract void bindTYCode(JSONObject goods_idJson, String sc_id);

        /**
         * createDiBoModel takes the same three arguments in the same order.
         */
        public abstract void createDiBo(List<GoodsBean> goods, JSONObject quota_a_b, boolean isNoZero);

        public abstract void createQuestionGoods(List<GoodsBean> List, String mianli, String check);

        public abstract void searchStock(Integer to_storeId, int total, String key);

        public abstract void addGoods(int which, JSONArray columnValue);

        public abstract void getFriends(String string);

        public abstract void addVip(View_vip mAddMember);

        /**
         * ordertype is not passed to getOrderBySaoEWMModel, which takes a single String.
         */
        public abstract void getOrderBySaoEWM(String key, String ordertype);


    }
}
