/*
 * Sends payment requests to a payment server and polls their status, reporting each outcome
 * through a PayListener that setListener must supply before any payment call. The appId/authCode
 * pay method posts a scan-pay request; when the trade is not complete yet, it passes the trade id
 * to queryPaySuccess, which re-queries every 3 s until a final status arrives. weChatPay and
 * weChatScanQrCode post a different order request and then poll through querySuccess;
 * weChatScanQrCode also passes a code_url to the listener through ewm. All delayed retries go
 * through the shared handler, so removeNet cancels every pending poll at once.
 */
package com.calnoto.managercloud.util.paymodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.util.NetWorkUtils;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPay implements IPay {
	private PayListener listener;
	private Context context;

	private String url;

	private String appid;
	private String mch_id;

	private String out_trade_no;

	private String querySign;

	private String mTransaction_id;
	private String termid;
	private String mchtid;
	public WeChatPay(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void setListener(PayListener listener) {
		this.listener = listener;
	}


	@Override
	public void QueryResult(String mTransaction_id, String termid) {

	}

	@Override
	public void iewmpay(String mchtid, String termid, String out_trade_no, int store_id, double total_fee, String remark) {

	}

	@Override
	public void pay(int store_id, String mchtid, String termid, String out_trade_no, double total_fee, String auth_code, String remark) {

	}

	@Override
	public void pay(String appId, String authCode, Integer tradeAmount, Integer payTypeId, String sn, String remark) {
		// pay and weChatScanQrCode show a toast instead of posting when no listener is set; the
		// other entry points call the listener without this check.
		if (listener == null) {
			toast(context.getString(R.string.qingSheZhiZhiFuHuiDiao));
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("appId", appId);
			params.put("authCode", authCode);
			params.put("tradeAmount", tradeAmount);
			params.put("payTypeId", payTypeId);
			params.put("sn", sn);
			params.put("remark", remark);

			DWNet call = new DWNet();

			call.loadNetPostUS("https://pay.example/jly5.0/PayAction/ScanPayB2C.do", new IModel.AsyncCallback() {
				@Override
				public void onSuccess(Object t) {

					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						// With code 200, data[0] is read: status 1 is reported as success at once,
						// and any other status starts polling through queryPaySuccess with the
						// same sn.
						if(jsonObject.getString("code").equals("200")){
							int status = jsonObject.getJSONArray("data").getJSONObject(0).getInt("status");
							String outTradeId = jsonObject.getJSONArray("data").getJSONObject(0).getString("outTradeId");
							if(1 == status){
								listener.success(outTradeId);
							}else{
								queryPaySuccess(outTradeId,sn);
							}
						}else if(jsonObject.getString("code").equals("500")){
							// Codes 500 and 400 pass the server message to fail; any other code
							// produces no callback.
							listener.fail(jsonObject.getString("msg"));
						}else if(jsonObject.getString("code").equals("400")){
							listener.fail(jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed or incomplete response is reported as a failure with the
						// fuKuanShiBai string.
						listener.fail(context.getString(R.string.fuKuanShiBai));
					}
				}

				@Override
				public void onError(Object t) {
					listener.fail(context.getString(R.string.fuKuanShiBai));
				}

			}, params, "pay");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts queryPaySuccess polling rounds for the log only; it is never reset and does not limit
	 * the retries.
	 */
	int index = 0;

	@Override
	public void queryPaySuccess(final String outTradeId, final String sn){
		JSONObject params = new JSONObject();
		try {
			// The appId comes from the current store held by Application, not from the caller as
			// it does in pay.
			params.put("appId", Application.getStore().getApp_id());
			params.put("outTradeId",outTradeId);
			params.put("sn", sn);

			DWNet call = new DWNet();

			call.loadNetPostUS("https://pay.example/jly5.0/PayAction/payQuery.do", new IModel.AsyncCallback() {
				@Override
				public void onSuccess(Object t) {

					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						if (jsonObject.getString("code").equals("200")){
							int status = jsonObject.getJSONArray("data").getJSONObject(0).getInt("status");
							String tradeId = jsonObject.getJSONArray("data").getJSONObject(0).getString("outTradeId");
							// Status 1 ends with success and 2 with fail, while 0 schedules the
							// same query again in 3000 ms on handler; any other status ends with
							// no callback.
							if(1 == status){
								listener.success(tradeId);
							}else if(2 == status){
								listener.fail(jsonObject.getString("msg"));
							}else if(0 == status){
								index++;
								Log.e("WeChatPay",""+index);
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										queryPaySuccess(outTradeId,sn);
									}
								}, 3000);
							}
						}else if(jsonObject.getString("code").equals("500")){
							listener.fail(jsonObject.getString("msg"));
						}else if(jsonObject.getString("code").equals("400")){
							listener.fail(jsonObject.getString("msg"));
						}


					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure reports fail with an empty message.
						listener.fail("");
					}
				}

				@Override
				public void onError(Object t) {
					listener.fail(context.getString(R.string.fuKuanShiBai));
				}

			}, params, "query");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getQrCode(String appId, String authCode, Integer tradeAmount, Integer payTypeId, String sn, String remark) {
		return "";
	}

	@Override
	public void weChatPay(String auth_code, String total_fee) {
		// A JSONException while the body is filled is only printed; the request is still sent with
		// whatever fields were set.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("body", "示例收银机售卖");
			jsonObject.put("auth_code", auth_code);
			jsonObject.put("total_fee", total_fee);
			jsonObject.put("ipAddress", NetWorkUtils.getIpAddress());
			jsonObject.put("store_id", Application.getStoreId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new DWNet().loadNetPostUS("https://pay.example/android/pay/barCode",new IModel.AsyncCallback() {
			@Override
			public void onSuccess(Object o) {
				try {
					JSONObject jsonObject = new JSONObject(o.toString());
					switch (jsonObject.getString("code")) {
						// Tells the listener to wait and starts querySuccess at once with the
						// returned out_trade_no.
						case "200":
							String out_trade_no = jsonObject.getString("out_trade_no");
							listener.waite();
							querySuccess(out_trade_no);
							break;
						// Codes 201 to 206 and 400 each pass the server message to fail; an
						// unknown code ends with no callback.
						case "201":
							listener.fail(jsonObject.getString("msg"));
							break;
						case "202":
							listener.fail(jsonObject.getString("msg"));
							break;
						case "203":
							listener.fail(jsonObject.getString("msg"));
							break;
						case "204":
							listener.fail(jsonObject.getString("msg"));
							break;
						case "205":
							listener.fail(jsonObject.getString("msg"));
							break;
						case "206":
							listener.fail(jsonObject.getString("msg"));
							break;
						case "400":
							listener.fail(jsonObject.getString("msg"));
							break;
						default:
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse errors go to listener.error rather than to fail, with the
					// qingShuRuHeLiJinE string.
					listener.error(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
				}
			}

			@Override
			public void onError(Object o) {
				listener.fail(context.getString(R.string.fuKuanShiBai));
			}
		},jsonObject,"");
	}

	@Override
	public void weChatScanQrCode(String total_fee) {
		if (listener == null) {
			toast(context.getString(R.string.qingSheZhiZhiFuHuiDiao));
			return;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("body", "示例收银机售卖");
			jsonObject.put("total_fee",total_fee);
			jsonObject.put("ipAddress", NetWorkUtils.getIpAddress());
			jsonObject.put("store_id",Application.getStoreId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new DWNet().loadNetPostUS("http://pay.example/android/pay/unifiedOrderByFee", new IModel.AsyncCallback() {
			@Override
			public void onSuccess(Object o) {
				try {
					JSONObject jsonObject = new JSONObject(o.toString());
					// On code 200, code_url goes to the listener, waiting is signalled, and the
					// first status query is scheduled 5000 ms later.
					if ("200".equals(jsonObject.getString("code"))) {
						final String out_trade_no = jsonObject.getString("out_trade_no");
						listener.ewm(jsonObject.getString("code_url"));
						listener.waite();  //等待用户支付
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								querySuccess(out_trade_no);
							}
						}, 5000);
					}else{
						// Any other code is reported through error with the wangLuoCuoWu string.
						listener.error(ResourcesUtils.getString(R.string.wangLuoCuoWu));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.error(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
				}
			}

			@Override
			public void onError(Object o) {
				listener.fail(context.getString(R.string.fuKuanShiBai));
			}
		}, jsonObject, "");
	}

	/**
	 * Polls the order status for out_trade_no until a final trade_state arrives; store_id comes
	 * from Application and transaction_id is sent as an empty string.
	 */
	private void querySuccess(final String out_trade_no){
		JSONObject params = new JSONObject();
		try {
			params.put("store_id", Application.getStoreId());
			params.put("out_trade_no", out_trade_no);
			params.put("transaction_id", "");

			DWNet call = new DWNet();

			call.loadNetPostUS("http://pay.example/android/pay/orderQuery", new IModel.AsyncCallback() {

				@Override
				public void onSuccess(Object t) {

					try {
						JSONObject jsonObject = new JSONObject(t.toString());

						if("200".equals(jsonObject.getString("code"))){
							int state;
							String trade_state = jsonObject.getString("trade_state");
							// The text state first becomes a number, then the second switch picks
							// the callback; for example, USERPAYING maps to 3 and NOTPAY to 2, and
							// both run this query again after 3000 ms.
							switch (trade_state){
								case "SUCCESS" :
									state = 0;
									break;
								case "REFUND":
									state = 1;
									break;
								case "NOTPAY":
									state = 2;
									break;
								case "USERPAYING":
									state = 3;
									break;
								case "CLOSED":
									state = 4;
									break;
								case "REVOKED":
									state = 5;
									break;
								case "PAYERROR":
									state = 6;
									break;
								default:
									state = -1;
							}

							switch (state){
								case 0:
									// The id passed to success is read from the query response,
									// not taken from the out_trade_no argument.
									listener.success(jsonObject.getString("out_trade_no"));
									break;
								case 1:
									listener.fail("支付失败");
									break;
								case 2:
								case 3:
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											querySuccess(out_trade_no);
										}
									}, 3000);
									break;
								// CLOSED gets its own message asking for a new payment; REFUND,
								// REVOKED, PAYERROR and unknown states all share the generic
								// failure text.
								case 4:
									listener.fail("交易关闭,请重新发起支付");
									break;
								case 5:
									listener.fail("支付失败");
									break;
								case 6:
									listener.fail("支付失败");
									break;
								default:
									listener.fail("支付失败");
									break;
							}
						}else{
							// A non-200 code ends the polling with a failure.
							listener.fail("支付失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.error(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
					}
				}

				@Override
				public void onError(Object t) {
					listener.fail("支付失败");
				}

			}, params, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void recordPayMsg(String outTradeNo, String orderIdNative) {

	}


	@Override
	public void tradeCancel() {

	}

	@Override
	public void toast(String msg) {
		BaseActivity.toast(msg);
	}

	@Override
	public void removeNet() {
		removeAllNet();
	}



	/**
	 * The handler is bound to the thread that constructs WeChatPay, so every delayed poll runs on
	 * that thread's Looper; handleMessage only defers to the default behaviour.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			super.handleMessage(msg);
		}

	};
	String sign;
	String nonce_str;
	String result;

	public void removeAllNet(){
		// Passing null removes every pending runnable and message, which stops any scheduled
		// querySuccess or queryPaySuccess retry.
		handler.removeCallbacksAndMessages(null);
		handler.removeCallbacks(queryRunnable);
	}

	private Runnable queryRunnable = new Runnable() {
		@Override
		public void run() {

		}
	};
	public String orderid;
	public int store_id;
	public int fee;


}
