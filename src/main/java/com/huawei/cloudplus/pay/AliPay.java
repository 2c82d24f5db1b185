/*
 * Sends a signed order to the secure payment service and turns the reply text into a status and a
 * report. enterPay appends the URL-encoded signature and the sign type to the order string and
 * hands it, with the shared handler, to MobileSecurePayer.pay. sendAliPayResultData splits the
 * reply into key=value pairs and branches on resultStatus. For statuses other than 6000 and 6001
 * it stores the order fields, signs a map of them and starts ReportThread on the same handler. The
 * progress dialog is shared state: a reply dismisses it, and the report step shows a new one.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Starts a secure payment and handles its result. enterPay sends the signed order.
 * sendAliPayResultData parses the reply and reports it, and the outcome reaches the handler.
 */
public class AliPay {

	private static final String TAG = AliPay.class.getName();

	private Dialog progressDialog = null;
	/**
	 * Built around this AliPay; given to the payer and to ReportThread, and used for the error
	 * message in sendAliPayResultData.
	 */
	private Handler handler = new AliPayResultHandler(this);
	Activity activity = null;

	/**
	 * These fields are set from the parsed reply just before ReportThread starts.
	 */
	String orderId;
	String amount;
	String packageName;
	String resultStatus;
	String time;

	public AliPay(Activity act) {
		activity = act;
	}

	String getSignTypeParam() {
		return "sign_type=\"RSA\"";
	}

	void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Clearing the field makes a second call do nothing.
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void enterPay(final String strOrderInfo, final String str_paySigSign) {
		MobileSecurePayHelper payHelper = new MobileSecurePayHelper(activity);
		// When detectMobile_sp returns false, enterPay does nothing else.
		boolean isMobile_spExist = payHelper.detectMobile_sp();
		if (isMobile_spExist) {
			try {
				// Example: order "a=1" and signature "x+y" give a=1&sign="x%2By"&sign_type="RSA".
				String signUrl = URLEncoder.encode(str_paySigSign);
				String info = strOrderInfo + "&sign=" + "\"" + signUrl + "\""
						+ "&" + getSignTypeParam();
				MobileSecurePayer msp = new MobileSecurePayer();
				boolean bRet = msp.pay(info, handler, 1, activity);
				// On a false return the progress dialog is closed here; on true it stays open
				// until sendAliPayResultData dismisses it.
				if (!bRet) {
					Log.e("enterPay", "bRet==false");
					dismissProgress();
				}
			} catch (Exception ex) {
				Toast.makeText(activity, "Failure calling remote service",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public boolean onItemLongClick(final AdapterView adapt, final View view,
			final int item, final long id) {
		return false;
	}

	public void sendAliPayResultData(String result) {
		// An empty reply returns before the progress dialog is dismissed; result must not be null.
		if (result.equals("")) {
			return;
		}

		dismissProgress();

		JSONObject resultJson = BaseHelper.string2JSON(result, ";");
		try {
			String str_resultStatus = resultJson.getString("resultStatus");
			// Drops the first and last character, so a wrapped value such as {9000} becomes 9000.
			str_resultStatus = str_resultStatus.substring(1,
					str_resultStatus.length() - 1);
			// 6001 时重新显示其他支付方式
			if (str_resultStatus.equals("6001")) {

				BaseHelper.payWithOther(BaseHelper.paytype, activity, "华为钱包");

			} else if (str_resultStatus.equals("6000")) {
				// 6000 不做处理

			} else {
				Log.e("resultStatus", "resultStatus= " + str_resultStatus);

				// Only 9000 maps to "succees"; every other status in this branch is reported as
				// "ERROR".
				String result_stutas = "ERROR";
				if (str_resultStatus.equals("9000"))
					result_stutas = "succees";

				String str_resultHua = resultJson.getString("result");
				str_resultHua = str_resultHua.substring(1,
						str_resultHua.length() - 1);
				// The text before &sign_type= goes to ReportThread as preSign; if that marker is
				// absent, indexOf gives -1, substring throws and the catch sends message 6.
				int signStart = str_resultHua.indexOf("&sign_type=");
				String preSign = str_resultHua.substring(0, signStart);
				JSONObject objResult = BaseHelper
						.string2JSON(str_resultHua, "&");
				Log.e("objResult", "objResult= " + objResult);

				// Each getString below throws JSONException when its key is missing, which ends in
				// the catch branch.
				String signType = objResult.getString("sign_type");
				String sign = objResult.getString("sign");
				// Quote characters are removed from these values before use.
				String str_sign = sign.replace("\"", "");

				String total_fee = objResult.getString("total_fee");
				String str_amount = total_fee.replace("\"", "");

				String out_trade_no = objResult.getString("out_trade_no");
				String str_out_trade_noA = out_trade_no.replace("\"", "");

				String body1 = objResult.getString("body");
				String str_bodyA = body1.replace("\"", "");

				String subject = objResult.getString("subject");
				String str_productName = subject.replace("\"", "");

				String partner = objResult.getString("partner");
				String seller = objResult.getString("seller");
				String notify_url = objResult.getString("notify_url");
				String success = objResult.getString("success");

				orderId = str_out_trade_noA;
				amount = str_amount;
				packageName = activity.getPackageName();
				resultStatus = result_stutas;

				time = Util.creatTime();

				// Util.getSignData signs these seven entries together, and the same time value is
				// kept in the time field.
				Map mapSign = new HashMap();
				mapSign.put("username", BaseHelper.userNameG);
				mapSign.put("orderID", str_out_trade_noA);
				mapSign.put("amount", str_amount);
				mapSign.put("appId", packageName);
				mapSign.put("errMsg", result_stutas);
				mapSign.put("time", time);
				mapSign.put("requestId", BaseHelper.requestIDG);
				String signs = Util.getSignData(mapSign);

				// A new progress dialog is shown just before ReportThread starts.
				progressDialog = BaseHelper.showProgress(activity, "手机钱包",
						"正在进行安全服务验证..", false, false);

				new ReportThread(AlipayBaseHelper.userName, "AliPay", null,
						str_out_trade_noA, null, str_amount, null,
						Util.getDeviceID(activity),
						activity.getPackageName(), str_productName,
						str_bodyA, result_stutas, Util.getDeviceID(activity)
								+ Util.creatTime(), preSign, str_sign, signs,
						BaseHelper.requestIDG, null, handler, 5, 6).start();

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure is reported on the same handler with what value 6, which is also
			// one of the values given to ReportThread.
			Message msg = handler.obtainMessage(6);
			msg.obj = "ERROE";
			handler.sendMessage(msg);
		}
	}

}
