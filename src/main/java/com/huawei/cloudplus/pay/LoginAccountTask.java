/*
 * Background job that asks the trade server, through getDevelopSign, to verify the device id,
 * serial number, channel and signature. On returnCode "0" it sends what=2 to the client's handler
 * with a Bundle holding the device id, serial number and device type. Any other code posts
 * Util.CHECKERROR, and transport, timeout or JSON failures post Util.ERROR named after the
 * exception.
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

/**
 * 获取登录开发联签参数
 * 
 */
class LoginAccountTask implements Runnable {
	private final String deviceId;
	private final String serialNo;
	private final String channel;
	private final String sign;
	final YeePayCloudClientUser client;

	LoginAccountTask(YeePayCloudClientUser client, String deviceId,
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
			// Blocking request; the caller must run this task on a worker thread.
			String returnString = tradeServer.getDevelopSign(deviceId, serialNo,	channel, sign, true);
			Log.e("YeePayCloudClientUser", "getLoginAccount = " + returnString);
			jsonObject = new JSONObject(returnString);
			String resultCode = jsonObject.getString("returnCode");
			// returnDesc is read with getString, so a reply lacking it fails as a JSONException
			// even when returnCode is "0".
			String resultDesc = jsonObject.getString("returnDesc");
			if (resultCode.equals("0")) {
				Message signRequest = client.handler.obtainMessage(2);
				Bundle resultBundle = new Bundle();
				// The key is spelled "deviceID" with a capital ID; readers of the what=2 message
				// must use the same spelling.
				resultBundle.putString("deviceID", deviceId);
				resultBundle.putString("serialNo", serialNo);
				resultBundle.putString("deviceType", Util.getDeviceType(client.activity));
				signRequest.setData(resultBundle);
				client.handler.sendMessage(signRequest);
			} else {
				client.postMessage(Util.CHECKERROR, "Check fail");
			}
		} catch (ClientProtocolException e) {
			// This clause sits before the IOException one because ClientProtocolException is a
			// subclass of IOException and would otherwise never be reached.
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
