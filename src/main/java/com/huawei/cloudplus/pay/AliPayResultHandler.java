/*
 * Turns messages posted to it into actions on the held AliPay object. A `what` of 1 hides the
 * progress dialog and forwards the string in `msg.obj` to `sendAliPayResultData`. A `what` of 5
 * finishes the activity with `RESULT_OK` and a bundle of order fields, and 6 finishes it with
 * `RESULT_CANCELED`. Any exception raised while handling is caught and printed rather than
 * propagated.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class AliPayResultHandler extends Handler {

	final AliPay pay;

	AliPayResultHandler(AliPay ali) {
		super();
		this.pay = ali;
	}

	@Override
	public void handleMessage(Message msg) {
		try {

			// The cast assumes `msg.obj` is a String or null; any other type throws
			// `ClassCastException`, which the outer catch swallows, so that message produces no
			// result.
			String retVal = (String) msg.obj;
			Log.e("mHandler", "msg.obj============= " + msg.obj);
			switch (msg.what) {
			case 1:
				this.pay.dismissProgress();
				Log.e("mHandler", "retVal============= " + retVal);
				this.pay.sendAliPayResultData(retVal);

				break;
			// Success: RESULT_OK with returnCode "0", and msg.obj is returned as "sign".
			case 5:
				Bundle bundle = new Bundle();
				bundle.putString("returnCode", "0");
				bundle.putString("username", BaseHelper.userNameG);
				bundle.putString("orderID", this.pay.orderId);
				bundle.putString("amount", this.pay.amount);
				bundle.putString("appId", this.pay.packageName);
				// The result's `errMsg` key carries the status stored on the AliPay object, not a
				// text built here.
				bundle.putString("errMsg", this.pay.resultStatus);
				bundle.putString("time", this.pay.time);
				bundle.putString("requestId", BaseHelper.requestIDG);
				bundle.putString("sign", (String) msg.obj);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				this.pay.activity.setResult(Activity.RESULT_OK, intent);

				this.pay.dismissProgress();
				this.pay.activity.finish();
				break;

			// Failure: RESULT_CANCELED with returnCode "-1" only.
			case 6:

				Intent intent5 = new Intent();
				Bundle bundle5 = new Bundle();
				bundle5.putString("returnCode", "-1");
				intent5.putExtras(bundle5);
				this.pay.activity.setResult(Activity.RESULT_CANCELED, intent5);

				this.pay.dismissProgress();
				this.pay.activity.finish();
				break;

			}
			super.handleMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
