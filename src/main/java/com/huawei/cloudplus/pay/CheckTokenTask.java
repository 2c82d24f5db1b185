/*
 * Background job that checks a saved auth token against the trade server and reports the outcome
 * to the client. It sends serviceTokenAuth the token with the client's device type, device id,
 * package name and time-stamped device id, parses the JSON reply and branches on returnCode. "0"
 * posts Util.OK with the account name. Any other code invalidates the cached token, posts
 * Util.ProCanceled and sends what=1 to the client's handler. Network, timeout and JSON failures
 * each post Util.ERROR with a short label.
 */
package com.huawei.cloudplus.pay;

import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证Token对应每个用户登录返回的authToken,判断该用户登录状态是否有效
 *
 */
class CheckTokenTask implements Runnable {
	private final String authToken;
	private final String accountName;
	/**
	 * Shared client whose device fields, activity, account manager and handlers this task reads
	 * and posts to.
	 */
	final YeePayCloudClientUser client;

	CheckTokenTask(YeePayCloudClientUser client, String authToken,
			String accountName) {
		this.client = client;
		this.authToken = authToken;
		this.accountName = accountName;
	}

	public void run() {
		JSONObject jsonObject;
		TradeServer tradeServer = new TradeServer();
		try {
			Log.e("checkTocken", "CloudClientUser-checkTocken NOW star  serviceTokenAuth");
			Log.e("checkTocken", "authtoken= " + (authToken == null ? "null" : "***"));
			Log.e("checkTocken", "deviceType= " + client.deviceType);
			Log.e("checkTocken", "deviceId= " + client.deviceId);
			Log.e("checkTocken", "serialNo= " + client.deviceIdWithTime);
			Log.e("checkTocken", "getPackageName= " + client.activity.getPackageName());
			// Blocking network call, so run must execute off the UI thread.
			String checkTokenString = tradeServer.serviceTokenAuth(authToken,
					client.deviceType, client.deviceId, client.activity
							.getPackageName(), client.deviceIdWithTime, true);
			Log.e("checkTocken", "CloudClientUser-checkTocken = " + checkTokenString);
			jsonObject = new JSONObject(checkTokenString);
			// getString throws JSONException when returnCode is missing, which lands in the JSON
			// error branch; returnDesc uses optString and falls back to "".
			String resultCode = jsonObject.getString("returnCode");
			String resultDesc = jsonObject.optString("returnDesc");
			Log.e("YeePayCloudClientUser", "resultCode======= " + resultCode);
			Log.e("YeePayCloudClientUser", "resultDesc======= " + resultDesc);
			// Token error
			if (!resultCode.equals("0")) {
				// Invalidating removes the rejected token from the account manager cache so a
				// later request has to fetch a new one.
				client.accountManager.invalidateAuthToken("com.huawei.cloud",authToken);
				Log.e("YeePayCloudClientUser", "checkTocken=======Token is error "+resultDesc);
				client.postMessage(Util.ProCanceled,"Not Logging!");
				Message msg = client.handler.obtainMessage(1);
				client.handler.sendMessage(msg);
			} else if (resultCode.equals("0")) {
				String userName = jsonObject.getString("userName");
				// The success message carries the accountName given to the constructor, not the
				// userName read from the reply.
				client.postMessage(Util.OK, accountName);
			}
		} catch (TimeoutException e) {
			Log.e("YeePayCloudClientUser", "checkTocken======= " + e);
			e.printStackTrace();
			client.postMessage(Util.ERROR,"TimeoutException");
		} catch (MalformedURLException e) {
			Log.e("YeePayCloudClientUser", "checkTocken======= " + e);
			e.printStackTrace();
			client.postMessage(Util.ERROR,"MalformedURLException");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("YeePayCloudClientUser", "checkTocken======= " + e);
			client.postMessage(Util.ERROR,"IOException");
		} catch (JSONException e) {
			Log.e("YeePayCloudClientUser", "checkTocken======= " + e);
			e.printStackTrace();
			client.postMessage(Util.ERROR,"JSON");
		}
	}
}
