/*
 * Drives a payment as a chain of background server calls whose replies come back as messages on
 * this handler. `Util.Check` reads the caller's extras and, if a sign is present, starts
 * `developUserThread`. Its OK reply with `returnCode` "0" starts `paySignThread`. That thread's OK
 * reply stores order fields in static `AlipayBaseHelper` fields, builds the order string with
 * `buildSignString` and hands it, with the server's sign, to a new AliPay. `Util.paySignCheck`
 * enters the chain directly at the sign step. Every failure branch hides the progress dialog and
 * shows an error through `checkerrorDialog`.
 */
package com.huawei.cloudplus.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AlipayPayHandler extends Handler {

	final AlipayBaseHelper helper;

	AlipayPayHandler(AlipayBaseHelper hel) {
		super();
		this.helper = hel;
	}

	/**
	 * Nulls the shared field after dismissing, so a second call does nothing; the
	 * `paySignThreadOK` catch path relies on this, since that branch already dismissed on entry.
	 */
	private void dismissProgress() {
		if (helper.progressDialog != null) {
			helper.progressDialog.dismiss();
			helper.progressDialog = null;
		}
	}

	/**
	 * Wraps each value in double quotes before handing the seven pairs to `Util.getSignData`; for
	 * example, orderId A1 becomes out_trade_no "A1" with the quotes included. A null field becomes
	 * the quoted text null. Partner and seller both take `customerNumber`. Because it reads static
	 * fields, it must run after the `paySignThreadOK` branch has stored `orderId`,
	 * `customerNumber` and `notifyUrl`.
	 */
	String buildSignString() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("partner", "\"" + AlipayBaseHelper.customerNumber + "\"");
		params.put("seller", "\"" + AlipayBaseHelper.customerNumber + "\"");
		params.put("out_trade_no", "\"" + AlipayBaseHelper.orderId + "\"");
		params.put("subject", "\"" + BaseHelper.productNameG + "\"");
		params.put("total_fee", "\"" + BaseHelper.amountG + "\"");
		params.put("body", "\"" + BaseHelper.productDescG + "\"");
		params.put("notify_url", "\"" + AlipayBaseHelper.notifyUrl + "\"");
		return Util.getSignData(params);
	}

    @Override
    public void handleMessage(Message msg) {
    	switch (msg.what) {
    		case Util.ERROR:
			dismissProgress();
			helper.baseHelper.checkerrorDialog("\u8fde\u63a5\u5931\u8d25\uff01");
			Log.e(AlipayBaseHelper.TAG, "Util.ERROR= " + msg.obj.toString());
			break;
    		case Util.developUserThreadOK:
			try {
				// `getString` throws `JSONException` when any of the three keys is absent, so a
				// reply lacking `huaweiSDKKey` goes to the catch even if its `returnCode` is "0".
				JSONObject json = new JSONObject(msg.obj.toString());
				String retVal = json.getString("returnCode");
				String retDesc = json.getString("returnDesc");
				String huaweiSDKKey = json.getString("huaweiSDKKey");
				if (retVal.equals("0")) {
					Bundle bundle = helper.intent.getExtras();
					AlipayBaseHelper.amount = bundle.getString("amount");
					AlipayBaseHelper.productName = bundle.getString("productName");
					AlipayBaseHelper.userName = bundle.getString("userName");
					AlipayBaseHelper.productDesc = bundle.getString("productDesc");
					String time = Util.creatTime();
					// The request id is device ID, then time, then "_" and requestId; device D,
					// time T and request R give DT_R. This handler and the two codes are passed so
					// the thread's reply returns to the `paySignThreadOK` or `paySignThreadError`
					// branch.
					new paySignThread(AlipayBaseHelper.userName, Util.getDeviceID(helper.activity), "AliPay", Util.getDeviceID(helper.activity) + time + "_"+AlipayBaseHelper.requestId,
							AlipayBaseHelper.amount, AlipayBaseHelper.productName, time, AlipayBaseHelper.productDesc, helper.activity.getPackageName(), huaweiSDKKey, this, Util.paySignThreadOK,
							Util.paySignThreadError).start();
				} else {
					dismissProgress();
					helper.baseHelper.checkerrorDialog(retDesc);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				dismissProgress();
				// Here `msg.obj` is the server text that failed to parse; if it contains
				// "Exception" the first fixed error text is shown, otherwise the second.
				if (msg.obj.toString().indexOf("Exception") != -1) {
					helper.baseHelper.checkerrorDialog("\u8fde\u63a5\u5931\u8d25\uff01");
				} else {
					helper.baseHelper.checkerrorDialog("\u5b89\u5168\u670d\u52a1\u9a8c\u8bc1\u5931\u8d25\uff01");
				}
			}
			break;
		case Util.developUserThreadError:
			dismissProgress();
			// `developUserThread` posts only labels that contain "Exception" on error, so for that
			// thread this branch always selects the first error text.
			if (msg.obj.toString().indexOf("Exception") != -1) {
				helper.baseHelper.checkerrorDialog("\u8fde\u63a5\u5931\u8d25\uff01");
			} else {
				helper.baseHelper.checkerrorDialog("\u5b89\u5168\u670d\u52a1\u9a8c\u8bc1\u5931\u8d25\uff01");
			}
			break;
		case Util.paySignThreadOK:
			dismissProgress();
    		String retVal = msg.obj.toString();
    		
				// All six keys are read before `returnCode` is checked, so a failure reply without
				// sign or orderID lands in the catch instead of showing `returnDesc`. Fields
				// parsed before a missing key keep their new values.
				try {
					JSONObject json = new JSONObject(retVal);
					String returnCode = json.getString("returnCode");
					String returnDesc = json.getString("returnDesc");
					AlipayBaseHelper.str_paySigSign = json.getString("sign");
					AlipayBaseHelper.orderId = json.getString("orderID");
					AlipayBaseHelper.customerNumber = json.getString("customerNumber");
					AlipayBaseHelper.notifyUrl = json.getString("notifyURL");
					
					if (returnCode.equals("0")) {
						AlipayBaseHelper.str_OrderInfo = buildSignString();
						AliPay aliPay = new AliPay(helper.activity);
						
						aliPay.enterPay(AlipayBaseHelper.str_OrderInfo, AlipayBaseHelper.str_paySigSign);
						
					} else {
						// No dismiss is needed here because the branch dismissed the dialog on
						// entry.
						helper.baseHelper.checkerrorDialog(returnDesc);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgress();
					if (msg.obj.toString().indexOf("Exception") != -1) {
						helper.baseHelper.checkerrorDialog("\u8fde\u63a5\u5931\u8d25\uff01");
					} else {
						helper.baseHelper.checkerrorDialog("\u5b89\u5168\u670d\u52a1\u9a8c\u8bc1\u5931\u8d25\uff01");
					}
				}
			
    		
			
			break;
		case Util.paySignThreadError:
			dismissProgress();
			if (msg.obj.toString().indexOf("Exception") != -1) {
				helper.baseHelper.checkerrorDialog("\u8fde\u63a5\u5931\u8d25\uff01");
			} else {
				helper.baseHelper.checkerrorDialog("\u5b89\u5168\u670d\u52a1\u9a8c\u8bc1\u5931\u8d25\uff01");
			}
			break;

		case Util.Check:
			// The dialog is stored on helper so every later failure branch can dismiss it.
			helper.progressDialog = BaseHelper.showProgress(helper.activity, "\u624b\u673a\u94b1\u5305", "\u6b63\u5728\u542f\u7528\u5b89\u5168\u652f\u4ed8\u670d\u52a1..", false, false);
			Bundle dataBundle = helper.intent.getExtras();

			String amount = dataBundle.getString("amount");
			String productName = dataBundle.getString("productName");
			String userName = dataBundle.getString("userName");
			String productDesc = dataBundle.getString("productDesc");
			String sign = dataBundle.getString("sign");
			AlipayBaseHelper.requestId = dataBundle.getString("requestId");
			BaseHelper.environmentG = dataBundle.getString("environment");
			// A missing environment is stored as "" so later `equals` calls on this shared field,
			// such as the ENV_TEST check in `BaseHelperHandler`, do not throw.
			if (BaseHelper.environmentG == null) {
				BaseHelper.environmentG = "";
			}
			if (sign == null) {
				dismissProgress();
				new BaseHelper(helper.activity, helper.intent).checkerrorDialog("\u5b89\u5168\u670d\u52a1\u9a8c\u8bc1\u5931\u8d25!");
			} else {
				new developUserThread(userName, amount, productName, productDesc, AlipayBaseHelper.requestId,
						sign, helper.activity.getPackageName(), this, Util.developUserThreadOK,
						Util.developUserThreadError).start();
			}
			break;
		// Skips `developUserThread` and reuses `BaseHelper.requestIDG` and
		// `BaseHelper.huaweiSDKKey`, which `BaseHelperHandler` sets in its `Check` and
		// `developUserThreadOK` branches; those must have run first.
		case Util.paySignCheck:

			Bundle dataBundle1 = helper.intent.getExtras();

			AlipayBaseHelper.amount = dataBundle1.getString("amount");
			AlipayBaseHelper.productName = dataBundle1.getString("productName");
			AlipayBaseHelper.userName = dataBundle1.getString("userName");
			AlipayBaseHelper.productDesc = dataBundle1.getString("productDesc");
			String time = Util.creatTime();
			new paySignThread(AlipayBaseHelper.userName, Util.getDeviceID(helper.activity), "AliPay", Util.getDeviceID(helper.activity) + time + "_"+ BaseHelper.requestIDG, AlipayBaseHelper.amount,
					AlipayBaseHelper.productName, time, AlipayBaseHelper.productDesc, helper.activity.getPackageName(),
					BaseHelper.huaweiSDKKey, this, Util.paySignThreadOK,
					Util.paySignThreadError).start();
			break;
 		}
         super.handleMessage(msg);
     }
}
