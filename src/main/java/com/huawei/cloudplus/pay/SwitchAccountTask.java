/*
 * Background job for switching accounts that runs the same getDevelopSign check as the login task.
 * On returnCode "0" it sends what=3, instead of 2, to the client's handler with the device id,
 * serial number and device type in a Bundle. Any other code posts Util.CHECKERROR, and each
 * exception posts Util.ERROR named after it.
 */
package com.huawei.cloudplus.pay;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

class SwitchAccountTask implements Runnable {
	private final String deviceId;
	private final String serialNo;
	private final String channel;
	private final String sign;
	final YeePayCloudClientUser client;

	SwitchAccountTask(YeePayCloudClientUser client, String deviceId,
			String serialNo, String channel, String sign) {
		this.client = client;
		this.deviceId = deviceId;
		this.serialNo = serialNo;
		this.channel = channel;
		this.sign = sign;
	}

	public void run() {
		JSONObject jsonObject;
		TradeServer tradeServer = new TradeServer();
		try {
			// Blocking network call; run must not execute on the UI thread.
			String checkServerReturnString = tradeServer.getDevelopSign(deviceId,
					serialNo, channel, sign, true);
			Log.e("YeePayCloudClientUser", "getSwitchAccount = "+checkServerReturnString);
			jsonObject = new JSONObject(checkServerReturnString);
			String returnCode = jsonObject.getString("returnCode");
			// A missing returnDesc throws JSONException and is reported as an error even when
			// returnCode is "0".
			String returnDesc = jsonObject.getString("returnDesc");
			if (returnCode.equals("0")) {
				// The what value 3 lets the shared handler tell this reply apart from the login
				// task's 2.
				Message message = client.handler.obtainMessage(3);
				Bundle resultBundle = new Bundle();
				resultBundle.putString("deviceID", deviceId);
				resultBundle.putString("serialNo", serialNo);
				resultBundle.putString("deviceType", Util.getDeviceType(client.activity));
				message.setData(resultBundle);
				client.handler.sendMessage(message);
			} else {
				client.postMessage(Util.CHECKERROR, "Check fail");
			}
		} catch (ClientProtocolException e) {
			// This clause sits before the IOException one because ClientProtocolException is a
			// subclass of IOException.
			client.postMessage(Util.ERROR, "ClientProtocolException");
			e.printStackTrace();
		}catch (JSONException e) {
			client.postMessage(Util.ERROR, "JSONException");
			e.printStackTrace();
		} catch (IOException e) {
			client.postMessage(Util.ERROR, "IOException");
			e.printStackTrace();
		} catch (TimeoutException e) {
			client.postMessage(Util.ERROR, "TimeoutException");
			e.printStackTrace();
		}
	}
}
