/*
 * Acts as the presenter between a goods-selection and sale screen and its model, forwarding each
 * screen request to one model call and routing the reply back to a matching view method. Nearly
 * every method checks the inherited mIView and mIModel references, shows a wait dialog, and passes
 * an anonymous CommonCallback to the model. On reply the callback checks the view again, closes
 * the dialog, and hands over data.toString(). Arguments the model does not need, such as flag,
 * type, position or view, are captured by the callback and returned with the result.
 * findFriendStoreStockList is the exception: it can run with no view attached and reports straight
 * to a caller-supplied callback.
 */
package com.calnoto.managercloud.presenter.sale;

import android.content.Context;
import android.view.View;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.model.sale.SaleSelectGoodsModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields of its own. All state is the view and model references inherited from the
 * contract's presenter base, so every request depends on those being non-null when it is made.
 */
public class SaleSelectGoodsPresenter extends SaleSelectGoodsContract.SaleSelectGoodsPresenter {

    /**
     * Each call returns a fresh presenter with nothing attached; until mIView and mIModel are set,
     * every guarded method below returns at once and does nothing.
     */
    public static SaleSelectGoodsPresenter newInstance() {
        return new SaleSelectGoodsPresenter();
    }

    @Override
    public void getFriends(String storeId) {
        // If either reference is null the request is dropped without a dialog, a model call or any
        // reply to the view, so the caller gets no sign that nothing happened.
        if (mIView == null || mIModel == null) return;
        // Requests in this class show one of two string resources, dengDai_ or zhengZaiJiaZai_, as
        // the dialog text; the choice only changes what the user reads.
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // storeId is passed on as a String here, while the other store queries take an Integer.
        mIModel.getFriendsModel(storeId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The view is checked again inside the callback because the reply is handled
                // later, and the view reference may have been cleared by then; without this a late
                // reply would call into a null view.
                if (mIView == null) return;
                // The dialog is closed before the result is delivered, so the view updates with
                // nothing covering it.
                mIView.hideWaitDialog();
                // The raw payload goes over as a string, and the view is left to parse it.
                mIView.showFriends(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    /**
     * Does no start-up work; every load here starts only when the screen calls one of the request
     * methods.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void getAllGoods(Integer storeId, int type, String link, String select, String grderby, int flag) {
        // Same guard as every other request: both references must be present or the call is
        // ignored.
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        // This overload uses the model call without the JSON filter and sort.
        mIModel.getAllGoodsModel(storeId, type, link, select, grderby, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                // flag is never sent to the model. It is captured here and handed back
                // with the result so the view can tell which list the reply belongs to.
                mIView.getAllGoodsSuccess(data.toString(), flag);
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                // Failures pass their message to getAllGoodsError before the dialog is closed.
                mIView.getAllGoodsError(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    /**
     * Delegates to the full overload below with an empty sort.
     */
    @Override
    public void getAllGoods(Integer storeId, int type, String link, String select, String grderby, JSONObject obj, int flag) {
        // sort defaults to an empty string for callers that do not pass one.
        getAllGoods(storeId, type, link, select, grderby, obj, "", flag);
    }

    /**
     * Full goods-list query, with an extra JSON filter and sort passed straight to the model.
     */
    @Override
    public void getAllGoods(Integer storeId, int type, String link, String select, String grderby, JSONObject obj, String sort, int flag) {
        // Same guard and dialog as the shorter overload, so the two differ only in the model
        // method they reach.
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        // obj and sort go to the model unchanged; when this is reached from the seven-argument
        // overload, sort is the empty string.
        mIModel.getAllGoodsModel(storeId, type, link, select, grderby, obj, sort, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                // flag is returned with the result here too, as in the overload without a JSON
                // filter.
                mIView.getAllGoodsSuccess(data.toString(), flag);
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.getAllGoodsError(data.toString());
                mIView.hideWaitDialog();
            }
        });

    }

    @Override
    public void getStoreLationship(Integer storeId) {
        // A missing view or model makes this a silent no-op, like the other requests.
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        mIModel.getStoreLationshipModel(storeId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                // The relationship reply is passed on as a string for the view to interpret.
                mIView.getStoreLationshipSuccess(data.toString());
            }

            @Override
            public void onFail(Object data) {
                // On failure only the dialog is closed; no message reaches the view, so the screen
                // gets no signal that the relationship load failed.
                if (mIView == null) return;
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void searchStock(Integer storeId, int type, String stockId) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        // storeId, type and stockId are handed to the model as given.
        mIModel.searchStockModel(storeId, type, stockId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showSearchGoodsDetailSuccess(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                // getAllGoodsError works as the shared error path for this request and for most of
                // those that follow, so the view handles all of those failures in one place.
                mIView.getAllGoodsError(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void getStockDetail(Integer zdId, Integer storeId, int type, String stockId) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        // Differs from searchStock only in the extra zdId passed first, and it reports to its own
        // success method.
        mIModel.getStockDetailModel(zdId, storeId, type, stockId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showStockDetailSuccess(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.getAllGoodsError(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void getZdInfo(Integer storeId) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        // Only the store id is sent; the reply reaches the view through showGetZdInfoSuccess.
        mIModel.getZdInfoModel(storeId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showGetZdInfoSuccess(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.getAllGoodsError(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void createQuestionGoods(List<GoodsBean> listGoods, String money, String number) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        // money and number stay strings and are passed unchanged with the goods list; the model
        // method name starts with a capital letter.
        mIModel.CreateQuestionGoodsModel(listGoods, money, number, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showCreateQuestionGoodsSuccess(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.getAllGoodsError(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void createDiBo(List<GoodsBean> listGoods, JSONObject obj, boolean isContactModel) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        // isContactModel and obj go straight to the model with the goods list; this presenter
        // neither reads nor checks them.
        mIModel.createDiBoModel(listGoods, obj, isContactModel, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                // The creation result reaches the view as a string; failures share the
                // getAllGoodsError path.
                mIView.showCreateDiBoSuccess(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.getAllGoodsError(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void getReturnDestOptions(Integer storeId) {
        if (mIView == null || mIModel == null) return;
        // No wait dialog is shown for this lookup, so neither callback has one to close.
        mIModel.getReturnDestOptionsModel(storeId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                // A null reply becomes an empty string, so the view always gets a non-null string.
                mIView.showReturnDestOptions(data == null ? "" : data.toString());
            }

            // Failure is ignored entirely: nothing is shown and the view is not told.
            @Override
            public void onFail(Object data) {
            }
        });
    }

    @Override
    public void addVip(View_vip vip) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        // The vip object is handed to the model as given.
        mIModel.addVipModel(vip, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showAddVipSuccess(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.getAllGoodsError(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void ruKu(JSONObject jsonObject) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        // The JSON object is sent as built by the caller; this presenter does not read it.
        mIModel.ruKuModel(jsonObject, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showRuKuSuccess(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.getAllGoodsError(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void createSale(Context context, String printJson, List<GoodsBean> listGoods, View_vip vip, String optometryStr, boolean isCashPay) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        // The context, print JSON, goods list, vip, optometry string and cash flag all pass
        // straight to the model in this order.
        mIModel.createSaleModel(context, printJson, listGoods, vip, optometryStr, isCashPay, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showCreateSaleSuccess(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                // Sale failures go to showCreateSaleError rather than getAllGoodsError; the two TY
                // code requests below use the same error method.
                mIView.showCreateSaleError(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void searchTYCode(JSONObject goods) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        // The goods object is sent to the model and is also captured by the callback.
        mIModel.searchTYCodeModel(goods, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                // The same goods reference is returned with the search result, so the view knows
                // which item the code lookup was for.
                mIView.showSearchTYCodeSuccess(data.toString(), goods);
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.showCreateSaleError(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void bindTYCode(JSONObject goods, String barCode) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        // goods and barCode both go to the model; unlike searchTYCode, the result does not carry
        // goods back.
        mIModel.bindTYCodeModel(goods, barCode, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showBindTYCodeSuccess(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.showCreateSaleError(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void getOrderBySaoEWM(String barCode, final String type) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // Only barCode is sent here.
        mIModel.getOrderBySaoEWMModel(barCode, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                // type is not part of the request. The barCode alone goes to the model, and
                // type is only echoed back to the view with the order.
                mIView.showOrder(data.toString(), type);
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                // A failed scan lookup shows the message as a toast rather than through an error
                // method.
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void getList(JSONObject params, int position, boolean isShowPop, View view) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // Only params reaches the model; the other three arguments stay with the callback.
        mIModel.getListModel(params, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                // position, isShowPop and view are not sent to the model. They travel through the
                // callback so the view can route the list to the right place.
                mIView.showGetListSuccess(data.toString(), position, isShowPop, view);
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void loadData(JSONObject object) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // The JSON object is sent unchanged, and the reply goes to showLoadDataSuccess.
        mIModel.loadDataModel(object, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showLoadDataSuccess(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void ruKuDegree(int stockId, Integer storeId, int type, JSONObject newObject, View view) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // stockId, storeId, type and newObject go to the model; view is kept only to be returned.
        mIModel.ruKuDegreeModel(stockId, storeId, type, newObject, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                // The view passed in is returned with the result, so the screen can update that
                // widget.
                mIView.showRuKuDegreeSuccess(data.toString(), view);
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void addGoods(int type, JSONArray sheet1) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // type and the sheet1 array go to the model as given.
        mIModel.addGoodsModel(type, sheet1, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showAddGoodsSuccess(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void uploadGoodsPhoto(JSONArray photoArray) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // The photo array is passed unchanged; failures are shown as a toast.
        mIModel.uploadGoodsPhotoModel(photoArray, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showUploadPhotoSuccess(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void findFriendStoreGoods(int zdId, Integer storeId, JSONArray goodsArray) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // This model method has no Model suffix, unlike most calls in this class; zdId, storeId
        // and the goods array go straight through.
        mIModel.findFriendStoreGoods(zdId, storeId, goodsArray, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showFindFriendStoreGoodsSuccess(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void queryUserPermission(final double discount, final double substractPrice) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // The model call takes only the callback; no request data is built here.
        mIModel.queryUserPermission(new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                // discount and substractPrice are carried through to the view alongside the permission
                // reply and are not sent to the model.
                mIView.showQueryUserPermission(data.toString(), discount, substractPrice);
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void createDiscountPermission(Double discount) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.dengDai_));
        // The boxed discount is passed as is, so a null value reaches the model unchanged.
        mIModel.createDiscountPermission(discount, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showCreateDiscountPermission(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.showToast(data.toString());
                mIView.hideWaitDialog();
            }
        });
    }

    @Override
    public void queryDiscountPermissionSuccess(String uuid) {
        if (mIView == null || mIModel == null) return;
        // No wait dialog is shown for this query, so the callbacks have none to close.
        mIModel.queryDiscountPermissionSuccess(uuid, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;

                mIView.showQueryDiscountPermissionSuccess(data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                // Failure only shows a toast; no error method on the view is called.
                mIView.showToast(data.toString());
            }
        });
    }

    @Override
    public void getUnicodeList(Integer storeId, int type, final String stockId) {
        if (mIView == null || mIModel == null) return;
        // Sent without a wait dialog; stockId is also captured so the reply can be matched to its
        // stock.
        mIModel.getUnicodeListModel(storeId, type, stockId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (mIView == null) return;
                // Any reply that is not a List, including null, is replaced by a new empty list,
                // so the view always gets a non-null list; the raw List cast does not check
                // element types.
                if (result instanceof List) {
                    ((SaleSelectGoodsContract.SaleSelectGoodsView) mIView).onUnicodeListSuccess(stockId, (List) result);
                } else {
                    ((SaleSelectGoodsContract.SaleSelectGoodsView) mIView).onUnicodeListSuccess(stockId, new ArrayList<>());
                }
            }

            @Override
            public void onFail(Object error) {
                // mIView is cast to the contract's SaleSelectGoodsView in both branches above, so
                // the attached view must implement that interface or the call throws
                // ClassCastException.
                if (mIView == null) return;
                // Failures go to getAllGoodsError; there is no dialog to close, since none was
                // opened.
                mIView.getAllGoodsError(error.toString());
            }
        });
    }

    @Override
    public void getContactModelStock(Integer storeId, Integer zdId, int type, String brand, String specField, String specValue, String modelName) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        // All seven filter values go to the model unchanged.
        mIModel.getContactModelStockModel(storeId, zdId, type, brand, specField, specValue, modelName, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                // A null reply becomes an empty string here and in the two stock queries below.
                mIView.showContactModelStockSuccess(data == null ? "" : data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                // On failure the dialog is closed first, then the error goes to a method kept for
                // this query alone, with null turned into an empty string.
                mIView.hideWaitDialog();
                mIView.showContactModelStockError(data == null ? "" : data.toString());
            }
        });
    }

    @Override
    public void getPresbyopicModelStock(Integer storeId, Integer zdId, int type, String brand, String specField, String specValue, String modelName) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        // Same shape as the contact-model query, but results and errors go to their own presbyopic
        // view methods.
        mIModel.getPresbyopicModelStockModel(storeId, zdId, type, brand, specField, specValue, modelName, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showPresbyopicModelStockSuccess(data == null ? "" : data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showPresbyopicModelStockError(data == null ? "" : data.toString());
            }
        });
    }

    @Override
    public void getAccessoryModelStock(Integer storeId, Integer zdId, int type, String brand, String specField, String specValue, String modelName) {
        if (mIView == null || mIModel == null) return;
        mIView.showWaitDialog(ResourcesUtils.getString(R.string.zhengZaiJiaZai_));
        // Same shape again, routed to the accessory success and error methods.
        mIModel.getAccessoryModelStockModel(storeId, zdId, type, brand, specField, specValue, modelName, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showAccessoryModelStockSuccess(data == null ? "" : data.toString());
            }

            @Override
            public void onFail(Object data) {
                if (mIView == null) return;
                mIView.hideWaitDialog();
                mIView.showAccessoryModelStockError(data == null ? "" : data.toString());
            }
        });
    }

    /**
     * 兄弟店库存查询。ScmFriendStockActivity 不绑定 view/model，结果直接交给 callback；
     * 未绑定时用 getModel() 新建的 model 发请求。
     */
    public void findFriendStoreStockList(JSONObject body, CommonCallback<Object> callback) {
        // The attached model is used when present; otherwise getModel builds a new one on each
        // call. The cast to the concrete SaleSelectGoodsModel throws ClassCastException if mIModel
        // holds another implementation.
        SaleSelectGoodsModel model = (SaleSelectGoodsModel) (mIModel != null ? mIModel : getModel());
        // No view check and no wait dialog here: the caller's callback gets the reply directly and
        // must handle progress and errors itself.
        model.findFriendStoreStockList(body, callback);
    }

    @Override
    public SaleSelectGoodsContract.SaleSelectGoodsModel getModel() {
        // Each call builds a new model instance; nothing is cached.
        return SaleSelectGoodsModel.newInstance();
    }

}
