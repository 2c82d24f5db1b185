/*
 * Holds order data in static fields and starts the sign-check step: aliPayDevelopUserSign shows a
 * progress dialog and posts Util.paySignCheck to aliPayHandler, which is built around this
 * instance.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class AlipayBaseHelper {

	static final String TAG = AlipayBaseHelper.class.getName();

	static String customerNumber = "";
	static String orderId = "";
	static String notifyUrl = "";
	static String amount = "";
	static String productName = "";
	static String userName = "";
	static String productDesc = "";
	static String requestId = "";
	public static String str_OrderInfo = null;
	public static String str_paySigSign = null;

	Dialog progressDialog = null;
	BaseHelper baseHelper = null;
	Activity activity;
	Intent intent;

	protected Handler aliPayHandler = new AlipayPayHandler(this);

	AlipayBaseHelper(Activity act, Intent itt) {
		activity = act;
		intent = itt;
		// BaseHelper's constructor replaces its static ac, con and intent with act and itt.
		baseHelper = new BaseHelper(act, itt);
	}

	public void aliPayDevelopUserSign() {
		progressDialog = BaseHelper.showProgress(activity, "手机钱包",
				"正在启用安全支付服务..", false, false);
		// The message is sent after the dialog has already been shown.
		Message msg = aliPayHandler.obtainMessage(Util.paySignCheck);
		aliPayHandler.sendMessage(msg);
	}

}
