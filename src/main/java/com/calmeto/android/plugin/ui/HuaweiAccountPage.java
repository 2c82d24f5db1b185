/*
 * Gets the user signed in with a Huawei account before payment. onPageCreate signs the device id,
 * serial number and channel and sends them as request 1010. A good signature shows a
 * non-cancelable waiting dialog and asks the Huawei cloud client for the logged-in account, and
 * the reply arrives on HuaweiAccountHandler. The handler checks the account and posts request
 * 1008. onDataReceived then fills the service's account info and, depending on membership, binding
 * and stored status, opens another page or starts a bind (8003) or recharge (5006). Dialog codes
 * from these steps come back through onPageResult, which either finishes payment or exits the
 * plugin.
 */
package com.calmeto.android.plugin.ui;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.huawei.cloudplus.pay.Util;
import com.huawei.cloudplus.pay.YeePayCloudClientUser;
import com.calmeto.android.plugin.BasePaymentPage;
import com.calmeto.android.plugin.ImageCache;
import com.calmeto.android.plugin.model.DialogInfo;
import com.calmeto.android.plugin.model.PageEvent;
import com.calmeto.android.plugin.model.api.BalanceResponse;
import com.calmeto.android.plugin.model.api.BindRequest;
import com.calmeto.android.plugin.model.api.BindResponse;
import com.calmeto.android.plugin.model.api.HuaweiAccountResponse;
import com.calmeto.android.plugin.model.api.RechargeRequest;
import com.calmeto.android.plugin.model.api.SignResponse;
import com.calmeto.android.plugin.view.drawable.DrawableFactory;
import com.calmeto.android.plugin.view.factory.ViewFactory;
import com.calmeto.android.plugin.util.AccountSettings;
import com.calmeto.android.plugin.util.ToastUtil;
import com.calmeto.android.plugin.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public final class HuaweiAccountPage extends BasePaymentPage {

	/**
	 * Written by HuaweiAccountHandler once the account passes its check, and read in the 1008
	 * response to set accountName. It stays empty until then.
	 */
	String huaweiAccount = "";

	/**
	 * Set in onPageCreate and reused in the 1010 response, so the login call carries the same
	 * device id that was signed.
	 */
	private String deviceId;

	/**
	 * Set together with deviceId and passed again to getLoginAccount, matching the signed map.
	 */
	private String serialNo;

	/**
	 * Non-null only from the successful 1010 response until dismissLoading releases it while it is
	 * showing.
	 */
	private Dialog loadingDialog;

	/**
	 * Created during field initialization, so it is tied to the Looper of the thread that
	 * constructs the page. The cloud client delivers account results through it.
	 */
	protected Handler handler = new HuaweiAccountHandler(this);

	/**
	 * 处理交互事件
	 * 
	 * @param eventId
	 *            事件Id
	 */
	@Override
	public void onPageEvent(int eventId) {
		// 51100 is also the id of the 放弃等待 view in the waiting dialog. The dialog is closed before
		// exiting so it does not stay on screen.
		switch (eventId) {
		case 51100:
			dismissLoading();
			service.exitPlugin();
			break;
		}
	}

	/**
	 * 由其他页面代理来返回结果
	 */
	@Override
	public void onPageResult(int requestCode, int resultCode) {

		// Codes 9, 181 and 51100 exit the plugin, and 10 through 14 finish the payment. Codes used
		// in this class or the handler: 9 for a failed signature, 10 for account problems, 11
		// after a successful bind, 13 for a failed bind, 14 for a failed recharge.
		switch (requestCode) {
		case 9:
			service.exitPlugin();
			break;
		case 10:
			service.finishPayment();
			break;
		case 11:
		case 12:
			service.finishPayment();
			break;
		case 13:
		case 14:
			service.finishPayment();
			break;
		case 181:
			service.exitPlugin();
			break;
		case 51100:
			service.exitPlugin();
			break;
		}
	}

	@Override
	public void onPageCreate(Bundle data) {
		deviceId = Util.getDeviceID(service);
		// The serial number is the device id followed by Util.creatTime(). Both go into the signed
		// map here and are sent again with the returned signature.
		serialNo = deviceId + Util.creatTime();
		Map<String, String> unSignInfo = new HashMap<String, String>();
		unSignInfo.put("deviceID", deviceId);
		unSignInfo.put("serialNo", serialNo);
		unSignInfo.put("channel", "com.calmeto.android");
		String noSign = Util.getSignData(unSignInfo);
		// The signature reply comes back to onDataReceived as request 1010.
		new NetworkTask(service, this, 1010, null, (byte) 0).execute(noSign);
	}

	/**
	 * Only a showing dialog is dismissed and released; a dialog that is not showing keeps its
	 * reference. A second call does nothing once the field is null.
	 */
	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	protected void onDataReceived(int requestId, Object result) {
		switch (requestId) {
		case 1010:
			SignResponse signResp = (SignResponse) result;
			// On a non-zero code no waiting dialog is built. Dialog code 9 leads onPageResult to
			// exit the plugin.
			if (signResp.code == 0) {
				LayoutParams linearLayoutParams;
				LayoutParams cancelLayoutParams;
				LayoutParams titleParams;
				LayoutParams dividerLayoutParams;
				LayoutParams thinDividerLayoutParams;
				linearLayoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				cancelLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				titleParams = new LayoutParams(
						ViewFactory.getInstance().dip(280), LayoutParams.WRAP_CONTENT);
				dividerLayoutParams = new LayoutParams(
						LayoutParams.FILL_PARENT, ViewFactory.getInstance().dip(2));
				thinDividerLayoutParams = new LayoutParams(
						LayoutParams.FILL_PARENT, ViewFactory.getInstance().dip(1));

				// The dialog is built in code, top to bottom: a title, a 2dp blue rule, a row with
				// a spinning image and status text, a 1dp grey rule, and a cancel row.
				loadingDialog = new Dialog(service);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				LinearLayout dialogLayout = new LinearLayout(service);
				dialogLayout.setLayoutParams(linearLayoutParams);
				dialogLayout.setOrientation(LinearLayout.VERTICAL);
				dialogLayout.setBackgroundColor(0xFFF3F3F3);

				TextView tv;
				tv = new TextView(service);
				tv.setPadding(ViewFactory.getInstance().dip(20), ViewFactory.getInstance().dip(15), 0,
						ViewFactory.getInstance().dip(10));
				tv.setTextSize(20);
				tv.setText("华为钱包");
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				tv.setTextColor(0xFF0FB0EC);
				tv.setSingleLine(true);
				tv.setLayoutParams(titleParams);
				dialogLayout.addView(tv);

				LinearLayout titleLine = new LinearLayout(service);
				titleLine.setLayoutParams(dividerLayoutParams);
				titleLine.setBackgroundColor(0xFF0FB0EC);
				dialogLayout.addView(titleLine);

				LinearLayout messageLayout = new LinearLayout(service);
				messageLayout.setLayoutParams(linearLayoutParams);
				messageLayout.setOrientation(LinearLayout.HORIZONTAL);
				messageLayout.setBackgroundColor(0xFFF3F3F3);

				LayoutParams imageParams = new LayoutParams(ViewFactory.getInstance().dip(60),
						ViewFactory.getInstance().dip(60));
				imageParams.setMargins(ViewFactory.getInstance().dip(20), ViewFactory.getInstance().dip(10),
						ViewFactory.getInstance().dip(5), ViewFactory.getInstance().dip(10));
				imageParams.gravity = Gravity.CENTER;

				// One full turn around the image's center every 2400 ms. The linear interpolator
				// keeps the speed constant, and INFINITE repeats it for as long as the image is
				// animated.
				Animation operatingAnim = new RotateAnimation(0.0f, 360.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				operatingAnim.setRepeatCount(Animation.INFINITE);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				operatingAnim.setDuration(2400);
				operatingAnim.setRepeatCount(Animation.INFINITE);
				ImageView imageView = new ImageView(service);
				imageView.setImageBitmap(ImageCache.getInstance().getBitmap(
						12));

				imageView.setLayoutParams(imageParams);
				imageView.startAnimation(operatingAnim);

				LayoutParams messageParams = new LayoutParams(
						ViewFactory.getInstance().dip(200), LayoutParams.WRAP_CONTENT);
				messageParams.gravity = Gravity.CENTER_VERTICAL;

				TextView message = new TextView(service);
				message.setPadding(ViewFactory.getInstance().dip(5), ViewFactory.getInstance().dip(10),
						ViewFactory.getInstance().dip(20), ViewFactory.getInstance().dip(10));

				message.setText("正在获取华为账户...");
				message.setTextColor(0xFF000000);
				message.setTextSize(16);

				message.setSingleLine(false);
				message.setLayoutParams(messageParams);

				messageLayout.addView(imageView);

				messageLayout.addView(message);

				dialogLayout.addView(messageLayout);

				LinearLayout thinLine = new LinearLayout(service);
				thinLine.setLayoutParams(thinDividerLayoutParams);
				thinLine.setBackgroundColor(0xFFDDDDDD);
				dialogLayout.addView(thinLine);

				TextView cancelView = new TextView(service);
				cancelView.setPadding(0, ViewFactory.getInstance().dip(10), 0, ViewFactory.getInstance().dip(10));
				cancelView.setOnClickListener(service);
				// onPageEvent switches on the id 51100, so this view (its listener is the service)
				// leads to dismissing the dialog and exiting.
				cancelView.setId(51100);
				cancelView.setText("放弃等待");
				cancelView.setTextSize(16);
				cancelView.setTextColor(0xFF000000);
				cancelView.setLayoutParams(cancelLayoutParams);
				cancelView.setGravity(Gravity.CENTER);
				cancelView.setBackgroundDrawable(DrawableFactory.createButtonBackground());

				dialogLayout.addView(cancelView);
				loadingDialog.setContentView(dialogLayout);
				// Back and outside taps do not close the dialog. It closes through the 51100 view
				// or the handler's dismissLoading calls.
				loadingDialog.setCancelable(false);
				loadingDialog.show();
				// The dialog is shown first so that the handler's OK, ERROR and Canceled cases,
				// which each call dismissLoading, have something to close.
				new YeePayCloudClientUser(service, handler, "ENV_LIVE")
						.getLoginAccount(deviceId, serialNo,
								"com.calmeto.android", signResp.sign);

			} else {
				showDialog(9, signResp.message);

			}
			break;
		case 1008:
			HuaweiAccountResponse huaweiAccountResp = (HuaweiAccountResponse) result;
			if (huaweiAccountResp.code == 0) {
				// Account info is filled before branching because the bind and recharge requests
				// below read accountName back from it.
				service.getAccountInfo().userId = huaweiAccountResp.userId;
				service.getAccountInfo().accountName = huaweiAccount;
				service.getAccountInfo().isMember = huaweiAccountResp.isMember;

				if (!TextUtils.isEmpty(huaweiAccountResp.userId)) {

					// The user id is stored encrypted under the name "pp", and only when it is
					// non-empty.
					ToastUtil.saveEncrypted(
							"pp",
							huaweiAccountResp.userId,
							"YOUR_24_CHAR_STORAGE_KEY");

				}
				// Non-members open page type 16, members who are not bound open type 32, and bound
				// members act on the stored AccountSettings status.
				if (huaweiAccountResp.isMember) { // 是会员用户

					if (huaweiAccountResp.isBound) { // 是绑定用户
						// Status 0 starts a bind (8003) and status 4 starts a recharge (5006) of
						// the current order's amount. Any other status sends nothing and leaves
						// the page as it is.
						switch (AccountSettings.getInstance().getStatus()) {
						case 0:
							NetworkTask bindTask = new NetworkTask(
									service,
									this,
									8003,
									"正在完成绑定...");
							BindRequest bindRequest = new BindRequest();
							bindRequest.accountName = service.getAccountInfo().accountName;
							// Without a stored user identity, the request carries
							// "isYeepayMember".
							if (TextUtils.isEmpty(AccountSettings.getInstance().getUserIdentity())) {
								bindRequest.userIdentity = "isYeepayMember";
							} else {
								bindRequest.userIdentity = AccountSettings.getInstance().getUserIdentity();
							}
							bindTask.execute(bindRequest);
							break;
						case 4:
							NetworkTask rechargeTask = new NetworkTask(
									service,
									this,
									5006,
									"正在充值，请稍候...");
							RechargeRequest rechargeRequest = new RechargeRequest();
							rechargeRequest.orderId = service.getOrderInfo().orderId;
							rechargeRequest.accountName = service.getAccountInfo().accountName;
							rechargeRequest.amount = service.getOrderInfo().amount;
							rechargeTask.execute(rechargeRequest);
							break;
						}

					} else { // 不是绑定用户
						Bundle data = new Bundle();
						data.putInt("type", 32);
						PageEvent event = new PageEvent(2, data);
						service.showPage(event);

					}

				} else { // 不是会员用户
					Bundle data = new Bundle();
					data.putInt("type", 16);
					PageEvent event = new PageEvent(2, data);
					service.showPage(event);

				}

			} else {
				// Code 10 makes onPageResult finish the payment.
				showDialog(10, huaweiAccountResp.message);
			}
			break;
		case 5006:
			BalanceResponse rechargeBalanceResp = (BalanceResponse) result;
			if (rechargeBalanceResp.code == 0) {
				// The phone number and balance from the recharge reply go to page event 8 with
				// type 1.
				String phoneNumber = rechargeBalanceResp.phoneNumber;
				String balance = rechargeBalanceResp.balance;
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				bundle.putString("phoneNumber", phoneNumber);
				bundle.putString("balance", balance);
				PageEvent event = new PageEvent(8,
						bundle);
				service.showPage(event);
			} else {
				// Code 14 is answered in onPageResult with finishPayment.
				showDialog(14,
						rechargeBalanceResp.message);
			}
			break;
		case 8003:
			BindResponse bindResp = (BindResponse) result;

			if (bindResp.code == 0) {
				// %1$s takes service.resultCode and %2$s the account name.
				String message = String
						.format("银行卡： （%1$s）已成功绑定到手机关联的华为账户： （%2$s）。",
								service.resultCode,
								service.getAccountInfo().accountName);

				// Request code 11 is one that onPageResult answers with finishPayment.
				DialogInfo bingSuccessInfoDiag = new DialogInfo(
						11,
						7, "绑定成功", message, "关闭");
				service.showDialog(bingSuccessInfoDiag);

			} else {
				showDialog(13, bindResp.message);
			}
			break;
		}

	}

}
