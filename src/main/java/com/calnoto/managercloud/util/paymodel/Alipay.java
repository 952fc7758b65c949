/*
 * Runs Alipay-style payment flows against a remote service: a barcode payment, an appId/sn barcode
 * variant, a QR-code payment, status polling, cancellation and a trade record upload. Each method
 * builds a JSONObject body, posts it through DWNet.loadNetPostUS and maps the reply's "code"
 * string to calls on the shared PayListener. The listener must be set with setListener before pay
 * or iewmpay; the polling, cancel and record methods call it without checking. outTradeNo and
 * app_auth_token, stored by pay, iewmpay and QueryResult, are read later by queryRunnable and
 * tradeCancel, while store_id and totalAmount feed recordPayMsg. Polling loops are scheduled on
 * handler and stopped through removeNet.
 */
package com.calnoto.managercloud.util.paymodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance keeps one listener and one set of trade fields, so it tracks one trade at a time;
 * starting a second trade overwrites what queryRunnable and tradeCancel act on.
 */
public class Alipay implements IPay {
	/**
	 * Receives every outcome; stays null until setListener, and the response callbacks dereference
	 * it directly.
	 */
	private PayListener listener;

	/**
	 * Used only by the appId/sn pay overload to resolve string resources.
	 */
	private Context context;
	
	public Alipay(Context context){
		this.context = context;
	}
	
	@Override
	public void setListener(PayListener listener) {
		this.listener = listener;
	}

	public String authCode;

	/**
	 * Identify the trade that queryRunnable polls and tradeCancel cancels; replaced on each pay,
	 * iewmpay and QueryResult call.
	 */
	public String outTradeNo, subject, body, app_auth_token;
	public int store_id;
	/**
	 * Read back by recordPayMsg, which sends it divided by 100.
	 */
	public double totalAmount;
	
	/**
	 * Barcode payment: validates, stores the trade, then posts it. Reply code 200 succeeds, 201,
	 * 400 and 500 fail with the server's msg, and 202 and 203 start QueryResult polling for the
	 * same trade. Any other code produces no listener call.
	 */
	@Override
	public void pay(int store_id, String body, String subject, String out_trade_no, double total_amount, String auth_code, String app_auth_token) {
		if (listener == null) {
			toast(ResourcesUtils.getString(R.string.qingSheZhiZhiFuHuiDiao));
			return;
		}
		// A zero or negative amount, e.g. 0.0, is rejected with a toast before any request, and
		// the listener is not called.
		if (total_amount <= 0) {
			toast(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
			return;
		}

		// Stored before the request so later polling and cancellation can reach this trade.
		this.totalAmount = total_amount;
		this.authCode = auth_code;
		this.store_id = store_id;
		this.body = body;
		this.subject = subject;
		this.outTradeNo = out_trade_no;
		this.app_auth_token = app_auth_token;
		JSONObject obj = new JSONObject();
		// put rejects non-finite numbers such as a NaN amount (NaN passes the <= 0 check); the
		// exception is only printed, and the request still goes out with the keys added before it.
		try {
			obj.put("totalAmount", total_amount);
			obj.put("authCode", auth_code);
			obj.put("body", body);
			obj.put("subject", subject);
			obj.put("outTradeNo", out_trade_no);
			obj.put("app_auth_token", app_auth_token);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The callback runs asynchronously, so pay returns before any listener call.
		new DWNet().loadNetPostUS(Alipay_Api, new IModel.AsyncCallback() {


            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // A reply without a "code" field throws here and is only printed, so the
                    // listener hears nothing.
                    switch (jsonObject.getString("code")) {
                        case "200":
                            listener.success();
                            break;
                        case "201":
                            listener.fail(jsonObject.getString("msg"));
                            break;
                        case "202":
                            // The trade is still open, so the status is polled; QueryResult
                            // re-stores the same identifiers.
                            QueryResult(out_trade_no, app_auth_token);
                            break;
                        case "203":
                            QueryResult(out_trade_no, app_auth_token);
                            break;
                        case "400":
                            listener.fail(jsonObject.getString("msg"));
                            break;
                        case "500":
                            listener.fail(jsonObject.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                listener.fail(error.toString());
            }
        }, obj, "pay");
	}

	/**
	 * Endpoints for the barcode and QR-code flows; field initializers run at construction, before
	 * any method can use them.
	 */
	private String Alipay_Api = "https://pay.example/jly5.0/alipay/bar_code.do";
	private String iewmpay_Api = "https://pay.example/jly5.0/alipay/qr_code.do";

	/**
	 * Variant keyed by appId and sn with an integer amount and no amount check. For code 200 it
	 * reads the first element of data: status 1 succeeds with its outTradeId, and any other status
	 * hands that id and sn to queryPaySuccess. Codes 400 and 500 fail with msg; other codes get no
	 * callback.
	 */
	@Override
	public void pay(String appId, String authCode, Integer tradeAmount, Integer payTypeId, String sn, String remark) {
		if (listener == null) {
			toast(context.getString(R.string.qingSheZhiZhiFuHuiDiao));
			return;
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("appId", appId);
			obj.put("authCode", authCode);
			obj.put("tradeAmount", tradeAmount);
			obj.put("payTypeId", payTypeId);
			obj.put("sn", sn);
			obj.put("remark", remark);

			// The request is sent inside the same try as the puts, so a put failure skips the
			// request entirely, unlike the other flows.
			new DWNet().loadNetPostUS("https://pay.example/jly5.0/PayAction/ScanPayB2C.do", new IModel.AsyncCallback() {


				@Override
				public void onSuccess(Object result) {
					try {
						JSONObject jsonObject = new JSONObject(result.toString());
						if (jsonObject.getString("code").equals("200")) {
							int status = jsonObject.getJSONArray("data").getJSONObject(0).getInt("status");
							String resultTradeId = jsonObject.getJSONArray("data").getJSONObject(0).getString("outTradeId");
							// status 1 means the payment succeeded; otherwise poll for the result
							if (1 == status) {
								listener.success(resultTradeId);
							} else {
								queryPaySuccess(resultTradeId, sn);
							}
						}else if (jsonObject.getString("code").equals("500")){
							listener.fail(jsonObject.getString("msg"));

						}else if (jsonObject.getString("code").equals("400")){
							listener.fail(jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Malformed replies, such as an empty data array that makes
						// getJSONObject(0) throw, are reported as a generic failure here.
						listener.fail(context.getString(R.string.fuKuanShiBai));
					}
				}

				@Override
				public void onError(Object error) {
					listener.fail(error.toString());
				}
			}, obj, "pay");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * QR-code payment: on code 200 the listener first gets the qrCode string to show, then waite,
	 * then QueryResult starts polling. Codes 201 to 206 and 400 fail with msg. Unlike the barcode
	 * flow, store_id is sent in the body.
	 */
	@Override
	public void iewmpay(String body, String subject, String out_trade_no, int store_id, double total_amount, String app_auth_token) {
		if (listener == null) {
			toast(ResourcesUtils.getString(R.string.qingSheZhiZhiFuHuiDiao));
			return;
		}
		if (total_amount <= 0) {
			toast(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
			return;
		}
		this.body = body;
		this.subject = subject;
		this.outTradeNo = out_trade_no;
		this.store_id = store_id;
		this.totalAmount = total_amount;
		this.app_auth_token = app_auth_token;
		JSONObject obj = new JSONObject();
		try {
			obj.put("body", body);
			obj.put("subject", subject);
			obj.put("outTradeNo", out_trade_no);
			obj.put("store_id", store_id);
			obj.put("totalAmount", total_amount);
			obj.put("app_auth_token", app_auth_token);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new DWNet().loadNetPostUS(iewmpay_Api, new IModel.AsyncCallback() {


            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    switch (jsonObject.getString("code")) {
                        case "200":
                            // If data is missing or empty, this throws, and the catch reports
                            // through error instead of fail.
                            listener.ewm(jsonObject.getJSONArray("data").getJSONObject(0).getString("qrCode"));
                            // 等待支付结果
                            listener.waite();
                            QueryResult(out_trade_no, app_auth_token);
                            break;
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
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse and transport errors in this flow go to error, not fail, with a fixed
                    // resource string.
                    listener.error(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
                }
            }

            @Override
            public void onError(Object error) {
                listener.error(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
            }
        }, obj, "pay");
	}

	@Override
	public String getQrCode(String appId, String authCode, Integer tradeAmount, Integer payTypeId, String sn, String remark) {
		return "";
	}

	@Override
	public void weChatPay(String auth_code, String total_fee) {

	}

	@Override
	public void weChatScanQrCode(String total_fee) {
	}

	/**
	 * Polls the trade status. Codes 200 and 204 schedule queryRunnable after 5000 ms, which calls
	 * this method again with the stored fields, so polling repeats every 5 s until another code
	 * arrives or the handler is cleared. Code 204 also calls waite each round. 202 and 203
	 * succeed, 201 and 500 fail, and other codes end the loop silently.
	 */
	@Override
	public void QueryResult(String out_trade_no, String app_auth_token) {
		JSONObject obj = new JSONObject();
		try {
			// Stored so the next queryRunnable run polls this same trade.
			this.outTradeNo = out_trade_no;
			this.app_auth_token = app_auth_token;
			obj.put("outTradeNo", out_trade_no);
			obj.put("app_auth_token", app_auth_token);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new DWNet().loadNetPostUS("https://pay.example/jly5.0/alipay/trade_query.do", new IModel.AsyncCallback() {


            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    switch (jsonObject.getString("code")) {
                        case "200":
                            // 等待阶段
                            handler.postDelayed(queryRunnable, 5000);
                            break;
                        case "201":
                            listener.fail(jsonObject.getString("msg"));
                            break;
                        case "202":
                            listener.success();
                            break;
                        case "203":
                            listener.success();
                            break;
                        case "204":
                            handler.postDelayed(queryRunnable, 5000);
                            listener.waite();
                            break;
                        case "500":
                            listener.fail(jsonObject.getString("msg"));
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.error(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
                }
            }

            @Override
            public void onError(Object error) {
                listener.error(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
            }
        }, obj, "QueryResult");
	}

	/**
	 * Polls the appId/sn variant, taking appId from Application.getStore() instead of a parameter.
	 * Status 0 re-queries every 3000 ms through a fresh anonymous Runnable. Statuses other than 0,
	 * 1 and 2 end the loop without any callback.
	 */
	@Override
	public void queryPaySuccess(String outTradeId, String sn) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("appId", Application.getStore().getApp_id());
			obj.put("outTradeId", outTradeId);
			obj.put("sn", sn);
			new DWNet().loadNetPostUS("https://pay.example/jly5.0/PayAction/payQuery.do", new IModel.AsyncCallback() {


				@Override
				public void onSuccess(Object result) {
					try {
						JSONObject jsonObject = new JSONObject(result.toString());
						if (jsonObject.getString("code").equals("200")) {
							int status = jsonObject.getJSONArray("data").getJSONObject(0).getInt("status");
							final String resultTradeId = jsonObject.getJSONArray("data").getJSONObject(0).getString("outTradeId");
							// status 1: paid, 2: failed, 0: still pending, query again
							if (1 == status) {
								listener.success(resultTradeId);
							} else if (2 == status) {
								listener.fail(jsonObject.getString("msg"));
							} else if (0 == status) {
								// Queries again 3 seconds later without blocking this thread.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										queryPaySuccess(outTradeId, sn);
									}
								}, 3000);
							}

						} else if (jsonObject.getString("code").equals("500")) {
							listener.fail(jsonObject.getString("msg"));
						} else if (jsonObject.getString("code").equals("400")) {
							listener.fail(jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Parse failures reach the listener as a failure with an empty message.
						listener.fail("");
					}
				}

				@Override
				public void onError(Object error) {
					listener.fail(error.toString());
				}
			}, obj, "query");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops both polling loops by clearing the handler; it does not cancel requests already in
	 * flight.
	 */
	@Override
	public void removeNet() {
		removeAllNet();
	}


	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs Alipay, and every polling Runnable runs there. A message with what 804 removes
	 * only queryRunnable and shows a toast, so queryPaySuccess polling keeps going.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 804) {
				handler.removeCallbacks(queryRunnable);
				toast(ResourcesUtils.getString(R.string.yiQvXiaoZhiFu));
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Reads outTradeNo and app_auth_token when it runs, not when it was scheduled, so it polls
	 * whichever trade was stored most recently.
	 */
	private Runnable queryRunnable = new Runnable() {

		@Override
		public void run() {
			QueryResult(outTradeNo, app_auth_token);
		}
	};


	/**
	 * Cancels the trade whose identifiers were last stored, with no listener check. Both 200 and
	 * 400 go to fail with the server's msg, so the listener tells them apart only by that text.
	 * Pending polls are not removed here.
	 */
	@Override
	public void tradeCancel() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("outTradeNo", outTradeNo);
			obj.put("app_auth_token", app_auth_token);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new DWNet().loadNetPostUS("https://pay.example/jly5.0/alipay/trade_cancel.do", new IModel.AsyncCallback() {


            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    switch (jsonObject.getString("code")) {
                        case "200":
                            listener.fail(jsonObject.getString("msg"));
                            break;
                        case "400":
                            listener.fail(jsonObject.getString("msg"));
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.error(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
                }
            }

            @Override
            public void onError(Object error) {
                listener.error(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
            }
        }, obj, "QueryResult");
	}

	/**
	 * Uploads a Trade record using store_id and totalAmount from the last pay or iewmpay, so it
	 * must follow one of them; before that, both are 0.
	 */
	@Override
	public void recordPayMsg(String orderId, String orderIdNative) {
		String upMessage = "https://pay.example/android/api.do?";
		JSONObject obj = new JSONObject();
		try {
			obj.put("code", "A1");
			obj.put("tb_name", "Trade");
			JSONObject object2 = new JSONObject();
			//类型
			object2.put("type", 1);
			//1支付宝
			object2.put("method", 1);
			object2.put("userid", store_id);
			object2.put("orderid", orderId);
			object2.put("orderidNative", orderIdNative);
			// Double division keeps the cents: 1999.0 becomes 19.99.
			object2.put("totalAmount", totalAmount / 100);
			obj.put("obj", object2);

			new DWNet().loadNetPostUS(upMessage, new IModel.AsyncCallback() {


				@Override
				public void onSuccess(Object result) {
					try {
						JSONObject jsonObject = new JSONObject(result.toString());
						String code = jsonObject.getString("code");
						// Any code beginning with "20", such as 200 or 201, counts as recorded and
						// calls success() again. Failures and transport errors are silently
						// ignored.
						if (code.startsWith("20")) {
							listener.success();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Object error) {
				}
			}, obj, "recordPayMsg");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void toast(String msg) {
		BaseActivity.toast(msg);
	}

	public void removeAllNet() {
		// Passing null removes every pending Runnable and message, including queryPaySuccess's
		// anonymous retries, not just queryRunnable.
		handler.removeCallbacksAndMessages(null);
		handler.removeCallbacks(queryRunnable);
	}
}
