/*
 * Runs a message-driven payment chain whose state lives in static `BaseHelper` fields.
 * `Util.Check` copies the caller's extras into those fields and starts `developUserThread`. Its OK
 * reply records `huaweiSDKKey` and the offered payment types, then calls `payWithOther`.
 * `Util.paySignCheck` starts `paySignThread`, whose OK reply stores sign, orderID and
 * customerNumber and calls `checkAccountInfo` on `BaseHelper.cu`. `Util.OK` then launches the App
 * activity for result with the collected fields. Error dialogs end the hosting activity when
 * dismissed.
 */
package com.huawei.cloudplus.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calmeto.android.plugin.App;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BaseHelperHandler extends Handler {

	BaseHelperHandler() {
		super();
	}

	/**
	 * Clears the shared field after dismissing so repeated calls across branches, as in
	 * `developUserThreadOK`, are harmless.
	 */
	private void dismissProgress() {
		if (BaseHelper.progressDialog != null) {
			BaseHelper.progressDialog.dismiss();
			BaseHelper.progressDialog = null;
		}

	}

	/**
	 * The dialog cannot be cancelled and has only a cancel button, whose `ExitDialogListener`
	 * finishes `BaseHelper.ac`, so every error shown here ends the hosting activity.
	 */
	private void showErrorDialog(String mess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseHelper.ac);
		builder.setIcon(Util.getDrawableFromAssetFile(BaseHelper.ac,
				Util.getImageIndexStringToLong("icon_fail.png")));
		builder.setTitle("\u534e\u4e3a\u94b1\u5305");
		builder.setMessage(mess);
		builder.setCancelable(false);
		builder.setNegativeButton(android.R.string.cancel, new ExitDialogListener(this));
		builder.show();
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case Util.OK:
			// Account details arrive in the message's data bundle, not in `msg.obj` like the other
			// codes.
			Bundle dataBundle2 = msg.getData();
			BaseHelper.account = dataBundle2.getString("userName");
			BaseHelper.userId = dataBundle2.getString("userId");
			dismissProgress();
			Bundle bundle2 = BaseHelper.intent.getExtras();
			String amount2 = bundle2.getString("amount");
			String productName2 = bundle2.getString("productName");
			String productDesc2 = bundle2.getString("productDesc");

			Log.e("BaseHelper", "account= " + BaseHelper.account);
			Log.e("BaseHelper", "amount= " + amount2);
			Log.e("BaseHelper", "productName= " + productName2);
			Log.e("BaseHelper", "productDesc= " + productDesc2);
			Log.e("BaseHelper", "customerNumber= " + BaseHelper.customerNumber);
			Log.e("BaseHelper", "requestId= " + BaseHelper.orderID);
			Log.e("BaseHelper", "time= " + BaseHelper.payTime);
			Log.e("BaseHelper", "appId= " + BaseHelper.ac.getPackageName());
			Log.e("BaseHelper", "support= " + "");
			Log.e("BaseHelper", "hmac= " + BaseHelper.hmac);

			// The extras combine orderID, customerNumber and hmac from the `paySignThreadOK`
			// branch with payTime from `paySignCheck`, so this message is only meaningful after
			// both have run.
			Intent intent2 = new Intent(BaseHelper.con, App.class);
			intent2.putExtra("customerNumber", BaseHelper.customerNumber);
			intent2.putExtra("requestId", BaseHelper.orderID);
			intent2.putExtra("amount", amount2);
			intent2.putExtra("productName", productName2);
			intent2.putExtra("time", BaseHelper.payTime);
			intent2.putExtra("account", BaseHelper.account);
			intent2.putExtra("appId", BaseHelper.ac.getPackageName());
			intent2.putExtra("hmac", BaseHelper.hmac);
			intent2.putExtra("productDesc", productDesc2);
			intent2.putExtra("support", "");
			// Any value other than ENV_TEST, including the "" that `Check` substitutes for a
			// missing one, is sent as ENV_LIVE.
			if (BaseHelper.environmentG.equals("ENV_TEST")) {
				Log.e("BaseHelper", "environment= " + "ENV_TEST");
				intent2.putExtra("environment", "ENV_TEST");
			} else {
				Log.e("BaseHelper", "environment= " + "ENV_LIVE");
				intent2.putExtra("environment", "ENV_LIVE");
			}

			// The request code identifies this launch in BaseHelper.ac's onActivityResult.
			BaseHelper.ac.startActivityForResult(intent2, Constant.HUAWEIPAYCODE);

			break;
		case Util.ERROR:
			dismissProgress();
			if (msg.obj.toString().indexOf("Exception") != -1) {
				showErrorDialog("\u8fde\u63a5\u5931\u8d25\uff01");
			} else {
				showErrorDialog("\u5b89\u5168\u670d\u52a1\u9a8c\u8bc1\u5931\u8d25\uff01");
			}
			Log.e("BaseHelper", "Util.ERROR= " + msg.obj.toString());
			break;
		// Cancellation goes back to the payment-type choice using the types already stored in
		// `BaseHelper.paytype`.
		case Util.Canceled:
			dismissProgress();
			BaseHelper.payWithOther(BaseHelper.paytype, BaseHelper.ac, "\u534e\u4e3a\u94b1\u5305");
			Log.e("BaseHelper", "Util.Canceled= " + msg.obj.toString());
			break;

		// `YeePayCloudClientUser.checkAccountInfo` posts this code to its callback handler when no
		// account is found, just before requesting a login.
		case Util.ProCanceled:
			dismissProgress();

			Log.e("BaseHelper", "Util.ProCanceled= " + msg.obj.toString());
			break;

		case Util.developUserThreadOK:

			dismissProgress();
			String retVal = "";
			Map<String, String> tpPayTypes = new HashMap<String, String>();
			try {

				JSONObject result = new JSONObject(msg.obj.toString());
				retVal = result.getString("returnCode");
				String retDesc = result.getString("returnDesc");
				BaseHelper.huaweiSDKKey = result.getString("huaweiSDKKey");
				String payTypeList = result.getString("payTypeList");

				// `JSONObject.getString` returns the text "null" for a JSON null, so "null" or ""
				// means no list. Types 2 to 5 are then offered, and type 1 only when `isHuaweiPay`
				// is nonzero and `isFour` is not 1. Keys are display order, values are types.
				if (payTypeList.equals("null") || payTypeList == null || payTypeList.equals("")) {

					if (BaseHelper.isHuaweiPay != 0 && BaseHelper.isFour != 1) {
						tpPayTypes.put("1", "1");
					}

					tpPayTypes.put("2", "2");
					tpPayTypes.put("3", "3");
					tpPayTypes.put("4", "4");
					tpPayTypes.put("5", "5");
				} else {

					// Each entry's `displayOrder` becomes the key, so a repeated order overwrites
					// the earlier type. For example, entries (order 1, type 2) and (order 2, type
					// 1) with `isFour` equal to 1 yield only 1 mapped to 2.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray payTypes = jsonObject.getJSONArray("payTypeList");
					for (int i = 0; i < payTypes.length(); i++) {
						JSONObject c = (JSONObject) payTypes.opt(i);
						String payType = c.getString("payType");
						String displayOrder = c.getString("displayOrder");

						if ((BaseHelper.isHuaweiPay != 0 && BaseHelper.isFour != 1) || !payType.equals("1")) {
							tpPayTypes.put(displayOrder, payType);
						}
					}
				}

				BaseHelper.paytype = Util.getPayTypeData(tpPayTypes);
			} catch (JSONException e1) {
				// On a parse failure retVal is "", so the error dialog below is shown and
				// BaseHelper.paytype keeps its old value.
				e1.printStackTrace();
				retVal = "";
			}

			// Only `returnCode` "0" proceeds to the payment choice; the extra dismiss on the other
			// path does nothing, because the dialog was already dismissed on entry.
			if (retVal.equals("0")) {

				BaseHelper.payWithOther(BaseHelper.paytype, BaseHelper.ac, "\u534e\u4e3a\u94b1\u5305");
			} else {
				dismissProgress();
				showErrorDialog("\u5b89\u5168\u670d\u52a1\u9a8c\u8bc1\u5931\u8d25!");
			}
			break;

		case Util.developUserThreadError:
			dismissProgress();
			if (msg.obj.toString().indexOf("Exception") != -1) {
				showErrorDialog("\u8fde\u63a5\u5931\u8d25\uff01");
			} else {
				showErrorDialog("\u5b89\u5168\u670d\u52a1\u9a8c\u8bc1\u5931\u8d25\uff01");
			}
			break;

		case Util.paySignThreadOK:

			String returnCode = "";
			String returnDesc = "";
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				returnCode = json.getString("returnCode");
				returnDesc = json.getString("returnDesc");
				BaseHelper.hmac = json.getString("sign");
				// The sign is kept in both fields; hmac goes to the plug-in.
				BaseHelper.sign = BaseHelper.hmac;
				BaseHelper.orderID = json.getString("orderID");
				BaseHelper.customerNumber = json.getString("customerNumber");

			} catch (JSONException e) {

				// Returning here keeps the "" default of `returnCode` from reaching the check
				// below.
				e.printStackTrace();
				dismissProgress();
				showErrorDialog("\u5b89\u5168\u670d\u52a1\u9a8c\u8bc1\u5931\u8d25!");
				return;
			}

			if (returnCode.equals("0")) {
				// The second argument is the device ID followed by a timestamp; `checkAccountInfo`
				// stores both before looking up the account.
				String deviceId = Util.getDeviceID(BaseHelper.ac);
				BaseHelper.cu.checkAccountInfo(deviceId, deviceId + Util.creatTime(),
						Util.getDeviceType(BaseHelper.ac));

			} else {

				dismissProgress();
				showErrorDialog("\u5b89\u5168\u670d\u52a1\u9a8c\u8bc1\u5931\u8d25!");
			}
			break;

		case Util.paySignThreadError:
			dismissProgress();
			if (msg.obj.toString().indexOf("Exception") != -1) {
				showErrorDialog("\u8fde\u63a5\u5931\u8d25\uff01");
			} else {
				showErrorDialog("\u5b89\u5168\u670d\u52a1\u9a8c\u8bc1\u5931\u8d25\uff01");
			}
			break;

		case Util.Check:

			// The copies into the static G fields feed later steps: `requestIDG` is used by
			// `paySignCheck`, `userNameG` and `requestIDG` by `AliPayResultHandler`, and the
			// product fields by `AlipayPayHandler.buildSignString`.
			Bundle dataBundle = BaseHelper.intent.getExtras();

			String amount = dataBundle.getString("amount");
			String productName = dataBundle.getString("productName");
			String userName = dataBundle.getString("userName");
			String productDesc = dataBundle.getString("productDesc");
			String sign = dataBundle.getString("sign");
			String requestID = dataBundle.getString("requestId");
			BaseHelper.environmentG = dataBundle.getString("environment");

			BaseHelper.amountG = amount;
			BaseHelper.productNameG = productName;
			BaseHelper.userNameG = userName;
			BaseHelper.productDescG = productDesc;
			BaseHelper.requestIDG = requestID;

			// Logged before the null replacement, so a missing environment appears as null here.
			Log.e("mHandler", "environment== " + BaseHelper.environmentG);

			if (BaseHelper.environmentG == null) {
				BaseHelper.environmentG = "";
			}
			if (sign == null) {
				dismissProgress();
				showErrorDialog("\u5b89\u5168\u670d\u52a1\u9a8c\u8bc1\u5931\u8d25!");
			} else {
				new developUserThread(userName, amount, productName, productDesc, requestID, sign,
						BaseHelper.ac.getPackageName(), this, Util.developUserThreadOK,
						Util.developUserThreadError).start();
			}
			break;

		case Util.afterLogin:

			// Dismissing first keeps the previous dialog from staying on screen once the field is
			// overwritten with the new one.
			dismissProgress();
			BaseHelper.progressDialog = BaseHelper.showProgress(BaseHelper.ac, "\u624b\u673a\u94b1\u5305",
					"\u6b63\u5728\u542f\u7528\u5b89\u5168\u652f\u4ed8\u670d\u52a1..", false, false);
			Log.e("BaseHelper", "Util.afterLogin= " + msg.obj.toString());
			break;

		case Util.CHECKERROR:

			dismissProgress();
			showErrorDialog("\u5b89\u5168\u670d\u52a1\u9a8c\u8bc1\u5931\u8d25!");
			break;
		case Util.paySignCheck:

			Bundle dataBundle1 = BaseHelper.intent.getExtras();

			amount = dataBundle1.getString("amount");
			productName = dataBundle1.getString("productName");
			userName = dataBundle1.getString("userName");
			productDesc = dataBundle1.getString("productDesc");
			String time = Util.creatTime();
			// The time is kept so `Util.OK` sends the same time that the sign request used.
			BaseHelper.payTime = time;

			new paySignThread(userName, Util.getDeviceID(BaseHelper.ac), "YeePay", Util.getDeviceID(BaseHelper.ac) + time + "_"+ BaseHelper.requestIDG, amount,
					productName, time, productDesc, BaseHelper.ac.getPackageName(),
					BaseHelper.huaweiSDKKey, this, Util.paySignThreadOK,
					Util.paySignThreadError).start();
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
