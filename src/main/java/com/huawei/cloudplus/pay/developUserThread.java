/*
 * Performs one `TradeServer.developUser` call off the main thread and posts the outcome to the
 * given handler. The server's response string goes under `successCode`; on failure, `errorCode`
 * carries a fixed label per exception kind, such as "IOException". Posting is skipped whenever
 * `BaseHelper.isCancel` is true at send time, so a cancelled flow receives no message. Every error
 * label contains "Exception", which the receiving handlers test to pick between their two error
 * texts.
 */
package com.huawei.cloudplus.pay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class developUserThread extends Thread {

	String userName = null;

	String amount = null;
	String productName = null;
	String productDesc = null;
	String requestId = null;
	String sign = null;
	String appId = null;

	Handler handler = null;
	int successCode, errorCode;
	/**
	 * Each thread instance creates its own TradeServer.
	 */
	TradeServer tradeServer = new TradeServer();

	public developUserThread(String username, String amount, String productName, String productDesc,

			String requestId, String sign,String appId, Handler handler, int successCode, int errorCode) {

		this.userName = username;

		this.amount = amount;
		this.productName = productName;
		this.productDesc = productDesc;
		this.requestId = requestId;
		this.sign = sign;
		this.handler = handler;
		this.successCode = successCode;
		this.errorCode = errorCode;
		this.appId=appId;

	}

	/**
	 * `isCancel` is checked at send time, so a cancel set while the request runs still suppresses
	 * the reply.
	 */
	private void postMessage(int code, String message) {

		if (!BaseHelper.isCancel) {
			Message msg = handler.obtainMessage(code);
			msg.obj = message;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void run() {
		try {

			String result = tradeServer.developUser(userName, amount, productName, productDesc, requestId, sign,appId);
			Log.e("developUserThread", "developUserThread= " + result);
			postMessage(successCode, result);

		} catch (ClientProtocolException e) {
			Log.e("developUserThread", "developUserThread= " + e);
			postMessage(errorCode, "ClientProtocolException");
			e.printStackTrace();
		} catch (JSONException e) {
			Log.e("developUserThread", "developUserThread= " + e);
			postMessage(errorCode, "JSONException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("developUserThread", "developUserThread= " + e);
			postMessage(errorCode, "IOException");
			e.printStackTrace();
		} catch (TimeoutException e) {
			postMessage(errorCode, "TimeoutException");
			Log.e("developUserThread", "developUserThread= " + e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("developUserThread", "developUserThread= " + e);
			postMessage(errorCode, "Exception");
			e.printStackTrace();
		}

	}
}
