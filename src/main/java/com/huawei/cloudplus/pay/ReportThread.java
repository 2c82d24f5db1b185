/*
 * Carries every report field from the constructor into run. run makes one TradeServer.report call,
 * parses the reply as JSON and posts exactly one message to handler. The message's what is
 * successCode or failCode, and its obj is the text taken from the reply, so the handler can tell
 * the outcome from the code alone.
 */
package com.huawei.cloudplus.pay;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * Reports a finished payment through TradeServer.report off the UI thread. A returnCode of "0"
 * posts successCode with the server's sign; anything else posts failCode with the reason.
 */
public class ReportThread extends Thread {

	/**
	 * userID and userId are separate fields, and both are sent, each in its own place in report's
	 * argument order.
	 */
	String userID, channel, payType, orderNo, tradeNo, amount, account, deviceID, pkgName,
			product, productDesc, errorMsg, serialNo, yeePaySignRet, returnData, developSign,
			requestId, userId;
	Handler handler;
	int successCode, failCode;
	/**
	 * Each thread uses its own TradeServer.
	 */
	TradeServer tradeServer = new TradeServer();

	public ReportThread(String userID, String channel, String payType, String orderNo, String tradeNo,
			String amount, String account, String deviceID, String pkgName, String product,
			String productDesc, String errorMsg, String serialNo, String yeePaySignRet, String returnData,
			String developSign, String requestId, String userId, Handler handler, int successCode,
			int failCode) {
		this.userID = userID;
		this.channel = channel;
		this.payType = payType;
		this.orderNo = orderNo;
		this.tradeNo = tradeNo;
		this.amount = amount;
		this.account = account;
		this.deviceID = deviceID;
		this.pkgName = pkgName;
		this.product = product;
		this.productDesc = productDesc;
		this.errorMsg = errorMsg;
		this.serialNo = serialNo;
		this.yeePaySignRet = yeePaySignRet;
		this.returnData = returnData;
		this.developSign = developSign;
		this.requestId = requestId;
		this.userId = userId;
		this.handler = handler;
		this.successCode = successCode;
		this.failCode = failCode;
	}

	/**
	 * Once BaseHelper.isCancel is set, replies are dropped, as in the other threads.
	 */
	private void postMessage(int code, String message) {
		// The flag is read when the reply arrives, so a cancel made during the request still drops
		// the reply.
		if (!BaseHelper.isCancel) {
			Message msg = handler.obtainMessage(code);
			msg.obj = message;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void run() {
		try {
			// A reply that is not valid JSON throws here and ends as a failure.
			JSONObject result = new JSONObject(tradeServer.report(userID, channel, payType, orderNo, tradeNo,
					amount, account, deviceID, pkgName, product, productDesc, errorMsg, serialNo,
					yeePaySignRet, returnData, developSign, requestId, userId));
			// Only the text "0" counts as success; a numeric 0 passes too, because optString turns
			// it into "0".
			if ("0".equals(result.optString("returnCode"))) {
				postMessage(successCode, result.optString("sign"));
			} else {
				postMessage(failCode, result.optString("returnDesc"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the handler gets failCode with the exception's class name, such as
			// "JSONException".
			postMessage(failCode, e.getClass().getSimpleName());
		}
	}
}
