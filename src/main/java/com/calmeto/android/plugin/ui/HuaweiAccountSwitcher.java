/*
 * Runs the account-switch step: it gets a signature, shows a blocking progress dialog while an
 * external client looks up the account, then verifies that account with the server and opens the
 * next page. onPageCreate sends request 1010. onDataReceived(1010) builds the dialog and calls
 * getSwitchAccount, whose result is posted to AccountSwitchHandler. That handler sends request
 * 1008, and onDataReceived(1008) fills the shared account info and shows page 1, or page 2 with a
 * "type" of 32 or 16. Codes passed to showDialog come back to onPageResult, which either exits the
 * plugin or finishes the payment.
 */
package com.calmeto.android.plugin.ui;

import android.app.Dialog;
import android.content.Context;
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
import com.calmeto.android.plugin.model.PageEvent;
import com.calmeto.android.plugin.model.api.HuaweiAccountResponse;
import com.calmeto.android.plugin.model.api.SignResponse;
import com.calmeto.android.plugin.net.NetworkTask;
import com.calmeto.android.plugin.util.ToastUtil;
import com.calmeto.android.plugin.view.drawable.DrawableFactory;
import com.calmeto.android.plugin.view.factory.ViewFactory;

import java.util.HashMap;
import java.util.Map;

public final class HuaweiAccountSwitcher extends BasePaymentPage {
	/**
	 * Receives Util.OK, Util.ERROR or Util.Canceled from YeePayCloudClientUser and calls back into
	 * this page.
	 */
	protected Handler handler = new AccountSwitchHandler(this);
	/**
	 * deviceId and serialNo are set in onPageCreate and reused in onDataReceived(1010), so
	 * getSwitchAccount gets exactly the values that were signed.
	 */
	private String deviceId;
    private String serialNo;
    /**
     * The dialog is created only after a signature succeeds, and dismissLoadingDialog sets it back
     * to null.
     */
    private Dialog loadingDialog;
    /**
     * Starts empty. AccountSwitchHandler writes it before sending request 1008, and it is copied
     * into the account info only when that reply succeeds.
     */
    String accountName = "";
	
	@Override
	public final void onPageEvent(int viewId) {
		switch (viewId) {
		// 51100 is the id given to the loading dialog's button, so pressing that button closes the
		// dialog and leaves the plugin.
		case 51100:// 取消登录
			dismissLoadingDialog();
			service.exitPlugin();
			break;

		default:
			break;
		}
	}

	@Override
	public final void onPageResult(int requestCode, int result) {
		// These codes are the ones this page passes to showDialog. 9 follows a failed signature
		// and exits the plugin. 10 follows a lookup or verification failure and finishes the
		// payment.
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

		default:
			break;
		}		
	}

	@Override
	public final void onPageCreate(Bundle data) {
		deviceId = Util.getDeviceID(service);
        // The serial number is the device id with Util.creatTime() appended. For example, id "abc"
        // and time "123" give "abc123".
        serialNo = deviceId + Util.creatTime();
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceID", deviceId);
        params.put("serialNo", serialNo);
        params.put("channel", "com.calmeto.android");
        // The output of Util.getSignData over these three parameters is the payload of request
        // 1010. Its SignResponse supplies the sign that getSwitchAccount needs.
        String noSign = Util.getSignData(params);
        NetworkTask networkTask = new NetworkTask(service, this, 1010, null, (byte) 0);
        networkTask.execute(noSign);
	}

	@Override
	protected final void onDataReceived(int what, final Object object) {
		switch (what) {
		case 1010:// 获取签名
			SignResponse signResponse = (SignResponse) object;
			// Only code 0 goes on to the account lookup. Any other code shows the server message
			// as dialog 9, which exits the plugin.
			if (signResponse.code == 0) {
				// The dialog is built by hand from top to bottom: a title, a 2 dip coloured rule,
				// a spinning image beside a message, a 1 dip divider and one button.
				loadingDialog = new Dialog(service);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				Context context = service;
				LinearLayout.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(
		        		LayoutParams.WRAP_CONTENT, 
		        		LayoutParams.WRAP_CONTENT);
		        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
		        		LayoutParams.FILL_PARENT, 
		        		LayoutParams.WRAP_CONTENT);
		        LinearLayout.LayoutParams dialogLayoutParams = new LinearLayout.LayoutParams(
		        		ViewFactory.getInstance().dip(280), 
		        		LayoutParams.WRAP_CONTENT);
		        final LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
		        		LayoutParams.FILL_PARENT,
		        		ViewFactory.getInstance().dip(2));
		        LinearLayout.LayoutParams lineLayoutParams1 = new LinearLayout.LayoutParams(
		        		LayoutParams.FILL_PARENT,
		        		ViewFactory.getInstance().dip(1));

		        LinearLayout mainLayout = new LinearLayout(context);
		        mainLayout.setLayoutParams(wrapLayoutParams);
		        mainLayout.setOrientation(LinearLayout.VERTICAL);
		        mainLayout.setBackgroundColor(0xfff3f3f3);

		        TextView titleLabel = new TextView(context);
		        titleLabel.setPadding(
		        		ViewFactory.getInstance().dip(20), 
		        		ViewFactory.getInstance().dip(15),
		        		0,
		        		ViewFactory.getInstance().dip(10));
		        titleLabel.setTextSize(20);
		        titleLabel.setText("华为钱包");
		        titleLabel.setTypeface(Typeface.DEFAULT_BOLD);
		        titleLabel.setTextColor(0xff0fb0ec);
		        titleLabel.setSingleLine(true);
		        titleLabel.setLayoutParams(dialogLayoutParams);
		        mainLayout.addView(titleLabel);

		        LinearLayout lineLayout = new LinearLayout(context);
		        lineLayout.setLayoutParams(lineLayoutParams);
		        lineLayout.setBackgroundColor(0xff0fb0ec);
		        mainLayout.addView(lineLayout);

		        LinearLayout messageLayout = new LinearLayout(context);
		        messageLayout.setLayoutParams(wrapLayoutParams);
		        messageLayout.setOrientation(LinearLayout.HORIZONTAL);
		        messageLayout.setBackgroundColor(0xfff3f3f3);

		        LayoutParams bitmapLayoutParams = new LayoutParams(
		        		ViewFactory.getInstance().dip(60),
		        		ViewFactory.getInstance().dip(60));
		        bitmapLayoutParams.setMargins(
		        		ViewFactory.getInstance().dip(20),
		        		ViewFactory.getInstance().dip(10),
		        		ViewFactory.getInstance().dip(5),
		        		ViewFactory.getInstance().dip(10));
		        bitmapLayoutParams.gravity = Gravity.CENTER;
		        // The image spins about its own centre, one turn per 2400 ms, repeating forever at
		        // constant speed.
		        Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f,
	                        Animation.RELATIVE_TO_SELF, .5f);
				animation.setRepeatCount(Animation.INFINITE);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(2400);
				animation.setRepeatCount(Animation.INFINITE);
		        ImageView dialogBitmapView = new ImageView(context);
		        dialogBitmapView.setImageBitmap(ImageCache.getInstance().getBitmap(12));
		        dialogBitmapView.setLayoutParams(bitmapLayoutParams);
		        dialogBitmapView.startAnimation(animation);

		        LayoutParams textLayoutParams = new LayoutParams(
		        		ViewFactory.getInstance().dip(200),
		        		LayoutParams.WRAP_CONTENT);
		        textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		        TextView messageLabel = new TextView(context);
		        messageLabel.setPadding(
		        		ViewFactory.getInstance().dip(5),
		        		ViewFactory.getInstance().dip(10),
		        		ViewFactory.getInstance().dip(20),
		        		ViewFactory.getInstance().dip(10));
		        messageLabel.setText("正在获取华为账户...");
		        messageLabel.setTextColor(0xff000000);
		        messageLabel.setTextSize(16);
		        messageLabel.setSingleLine(false);
		        messageLabel.setLayoutParams(textLayoutParams);

		        messageLayout.addView(dialogBitmapView);
		        messageLayout.addView(messageLabel);

		        mainLayout.addView(messageLayout);

		        LinearLayout lineLayout2 = new LinearLayout(context);
		        lineLayout2.setLayoutParams(lineLayoutParams1);
		        lineLayout2.setBackgroundColor(0xffdddddd);
		        mainLayout.addView(lineLayout2);

		        TextView button = new TextView(service);
		        button.setPadding(0, ViewFactory.getInstance().dip(10), 0, ViewFactory.getInstance().dip(10));
		        button.setOnClickListener(service);
		        button.setId(51100);
		        button.setText("放弃等待");
		        button.setTextSize(16);
		        button.setTextColor(0xff000000);
		        button.setLayoutParams(buttonLayoutParams);
		        button.setGravity(Gravity.CENTER);
		        button.setBackgroundDrawable(DrawableFactory
						.createButtonBackground());
				mainLayout.addView(button);

		        loadingDialog.setContentView(mainLayout);
	    		// The dialog is not cancelable, so the back key cannot close it. It closes only
	    		// through its button or through dismissLoadingDialog called from
	    		// AccountSwitchHandler.
	    		loadingDialog.setCancelable(false);
				loadingDialog.show();
				// The lookup result is not returned here; it is posted later as a Message to
				// handler.
				YeePayCloudClientUser yeePayCloudClientUser = new YeePayCloudClientUser(service, handler, "ENV_LIVE");
                // Passes the same deviceId, serialNo and channel that were signed in onPageCreate,
                // together with the returned sign.
                yeePayCloudClientUser.getSwitchAccount(deviceId, serialNo, "com.calmeto.android", signResponse.sign);
			} else {
				showDialog(9,
						signResponse.message);
			}
			break;
		case 1008:
			HuaweiAccountResponse huaweiAccountResponse = (HuaweiAccountResponse)object;
			// On success the account info is filled in before any page is shown, so the next page
			// can read accountName, isMember and payPassword.
			if(huaweiAccountResponse.code == 0){
				service.getAccountInfo().payPassword = huaweiAccountResponse.payPassword;
				service.getAccountInfo().accountName = accountName;
				service.getAccountInfo().isMember = huaweiAccountResponse.isMember;
				// Only a non-empty pay password is persisted through ToastUtil.saveEncrypted under
				// "pp".
				if(!TextUtils.isEmpty(huaweiAccountResponse.payPassword)){
					ToastUtil.saveEncrypted("pp", huaweiAccountResponse.payPassword, "REPLACE_WITH_SECRET_KEY!");	
				}
			// page type 32 authenticates an existing account, 16 registers a new one
			if(huaweiAccountResponse.isMember){
				// Bound members skip binding and go to page 1 with no data. The "type" extra is
				// what AccountBindBasePage.onPageCreate reads into bindType, where (bindType &
				// 0xf0) == 32 selects request 1003 over 1002.
				if(huaweiAccountResponse.isBound){
					PageEvent pageEvent =new  PageEvent(1,null);
					service.showPage(pageEvent);
				}else{
					Bundle d = new Bundle();
					d.putInt("type", 32);	
					PageEvent pageEvent =new  PageEvent(2,d);
					service.showPage(pageEvent);
				}
				
			}else{
				Bundle d = new Bundle();
				d.putInt("type", 16);	
				PageEvent pageEvent =new  PageEvent(2,d);
				service.showPage(pageEvent);
			}
		}else{
			// A failed verification shows dialog 10, whose result finishes the payment.
			showDialog(10, huaweiAccountResponse.message);
		}
			break;
		}
	}
	/**
	 * Only a showing dialog is dismissed and dropped. A hidden or missing one is left alone, so
	 * repeated calls from the handler and from onPageEvent have no further effect.
	 */
	public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
