/*
 * Relays restock screen requests from the view to the model and routes each reply back to a view
 * method. Every action follows one pattern: return early if the view or model is absent, show a
 * wait dialog, and call the matching model method with a CommonCallback. The callback then hides
 * the dialog and passes the result on. Failure text goes to showToast, and getBuHuoGoods,
 * getBuHuoDan and startBuhuo also pass it to showError. mIView and mIModel come from the inherited
 * base class and must both be set before any action does anything.
 */
package com.calnoto.managercloud.mfg.buhuo;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.Map;

import org.json.JSONObject;

public class BuhuoPresenter extends BuhuoContract.IBuhuoPresenter {

	public static BuhuoPresenter newInstance(){
		return new BuhuoPresenter();
	}

	@Override
	public BuhuoContract.IBuhuoModel getModel() {
		// Returns whatever BuhuoModel.newInstance() yields; the presenter relies only on the
		// IBuhuoModel contract.
		return BuhuoModel.newInstance();
	}

	@Override
	public void onStart() {

	}

	/**
	 * 获取朋友信息
	 */
	@Override
	public void getFriend(String strId) {
		// Bailing out before showWaitDialog keeps a detached presenter from opening a dialog that
		// no callback would close.
		if(mIView == null || mIModel == null){
			return;
		}
		mIView.showWaitDialog(ResourcesUtils.getString(R.string.DW_string_399));
		mIModel.getFriendmodel(strId, new CommonCallback<Object>() {
			@Override
			public void onFail(Object o) {
				// The view can be detached while the model call is pending, so each callback
				// checks it again before touching it.
				if(mIView == null){
					return;
				}
				mIView.showToast(o.toString());
				mIView.hideWaitDialog();
			}

			@Override
			public void onSuccess(Object o) {
				if(mIView == null){
					return;
				}
				mIView.hideWaitDialog();
				mIView.showFriend(o.toString());
			}
		});
	}

	/**
	 * 获取补货商品
	 */
	@Override
	public void getBuHuoGoods(Object where) {
		if(mIView == null || mIModel == null){
			return;
		}
		mIView.showWaitDialog(ResourcesUtils.getString(R.string.DW_string_399));
		mIModel.getBuHuoGoodsModel(where, new CommonCallback<Object>() {
			@Override
			public void onFail(Object o) {
				if(mIView == null){
					return;
				}
				mIView.showToast(o.toString());
				// Unlike getFriend, this failure also reaches showError. It comes after the toast
				// and before the dialog is hidden.
				mIView.showError(o.toString());
				mIView.hideWaitDialog();
			}

			@Override
			public void onSuccess(Object o) {
				if(mIView == null){
					return;
				}
				mIView.hideWaitDialog();
				mIView.showBuhuoGoods(o.toString());
			}
		});
	}

	@Override
	public void getBuHuoDan(Object params) {
		if(mIView == null || mIModel == null){
			return;
		}
		mIView.showWaitDialog(ResourcesUtils.getString(R.string.DW_string_399));
		mIModel.getBuHuoDanModel(params, new CommonCallback<Object>() {
			@Override
			public void onFail(Object o) {
				if(mIView == null){
					return;
				}
				mIView.showToast(o.toString());
				mIView.showError(o.toString());
				mIView.hideWaitDialog();
			}

			@Override
			public void onSuccess(Object o) {
				if(mIView == null){
					return;
				}
				mIView.hideWaitDialog();
				mIView.showBuhuoDan(o.toString());
			}
		});
	}

	/**
	 * 补货
	 */
	@Override
	public void startBuhuo(Map<String, GoodsBean> buhuoMap, JSONObject addressInfo) {
		if(mIView == null || mIModel == null){
			return;
		}
		mIView.showWaitDialog(ResourcesUtils.getString(R.string.DW_string_399));
		mIModel.buhuo(buhuoMap, addressInfo, new CommonCallback<Object>() {
			@Override
			public void onFail(Object o) {
				if(mIView == null){
					return;
				}
				mIView.showToast(o.toString());
				mIView.showError(o.toString());
				mIView.hideWaitDialog();
			}

			@Override
			public void onSuccess(Object o) {
				if(mIView == null){
					return;
				}
				mIView.hideWaitDialog();
				mIView.BuhuoSuccess(o.toString());
			}
		});
	}

	@Override
	public void printBuhuo(Object data) {
		if(mIView == null || mIModel == null){
			return;
		}
		mIView.showWaitDialog(ResourcesUtils.getString(R.string.DW_string_399));
		mIModel.printBuhuoDanModel(data, new CommonCallback<Object>() {
			@Override
			public void onFail(Object o) {
				if(mIView == null){
					return;
				}
				mIView.showToast(o.toString());
				mIView.hideWaitDialog();
			}

			@Override
			public void onSuccess(Object o) {
				if(mIView == null){
					return;
				}
				mIView.hideWaitDialog();
				// Hands the raw result object to the view rather than its string form, as
				// matchResult does below.
				mIView.printBuhuo(o);
			}
		});
	}

	@Override
	public void getMatchThing(Object key) {
		if(mIView == null || mIModel == null){
			return;
		}
		// Only the text after the first '?' is sent to the model, e.g. "code?123" sends "123". A
		// null key, a key with no '?' or a key ending in '?' returns here with no dialog and no
		// callback.
		String input = key == null ? "" : key.toString();
		int idx = input.indexOf("?");
		if (idx < 0 || idx + 1 >= input.length()) {
			return;
		}
		mIView.showWaitDialog(ResourcesUtils.getString(R.string.DW_string_399));
		mIModel.getMatchthingModel(input.substring(idx + 1), new CommonCallback<Object>() {
			@Override
			public void onFail(Object o) {
				if(mIView == null){
					return;
				}
				mIView.showToast(o.toString());
				mIView.hideWaitDialog();
			}

			@Override
			public void onSuccess(Object o) {
				if(mIView == null){
					return;
				}
				mIView.hideWaitDialog();
				mIView.matchResult(o);
			}
		});
	}

}
