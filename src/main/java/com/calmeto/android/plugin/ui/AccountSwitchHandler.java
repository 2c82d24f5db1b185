/*
 * Takes the account-lookup result that YeePayCloudClientUser posts to HuaweiAccountSwitcher's
 * handler and moves the switcher to its next step. The loading dialog is dismissed first in every
 * handled case. On success the account name is checked, stored in switcher.accountName and sent to
 * the server as request 1008, whose reply arrives in HuaweiAccountSwitcher.onDataReceived. Errors
 * show dialog 10, and cancellation exits the plugin.
 */
package com.calmeto.android.plugin.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calmeto.android.plugin.model.api.HuaweiAccountRequest;
import com.calmeto.android.plugin.net.NetworkTask;
import com.calmeto.android.plugin.util.ToastUtil;
import com.huawei.cloudplus.pay.Util;

final class AccountSwitchHandler extends Handler {
	final HuaweiAccountSwitcher switcher;

	AccountSwitchHandler(HuaweiAccountSwitcher huaweiAccountSwitcher) {
		switcher = huaweiAccountSwitcher;
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			switch (message.what) {
			case Util.OK:
				switcher.dismissLoadingDialog();
				if (message != null && message.obj != null) {
					String msg = message.obj.toString();
					// A name without "@" must pass ToastUtil.isMobileNumber. Any other name gets
					// dialog 10, and closing that dialog finishes the payment in onPageResult.
					if (!msg.contains("@")) {
						if (ToastUtil.isMobileNumber(msg)) {
						} else {
							switcher.showDialog(10, "对不起，您必须使用手机号码或邮箱作为账号，请更换账号，重新登录“cloud+设置”客户端。");
							break;
						}
					}
					// The name is stored before the request is sent, so that the 1008 reply can
					// copy it into the account info.
					switcher.accountName = msg;
					if (!TextUtils.isEmpty(msg)) {
						HuaweiAccountRequest huaweiAccountRequest = new HuaweiAccountRequest();
						huaweiAccountRequest.merchantNo = ToastUtil.getMerchantNo();
						huaweiAccountRequest.deviceId = ToastUtil.getDeviceId();
						huaweiAccountRequest.accountName = msg ;
						new NetworkTask(switcher.service, switcher,
								1008,"正在验证华为账号信息...").execute(huaweiAccountRequest);
					} else {
						switcher.service.finishPayment();
					}
				} else {
					switcher.showDialog(10, "获取账户信息失败，无法完成后续操作");
				}
				break;
			case Util.ERROR:
				switcher.dismissLoadingDialog();
				switcher.showDialog(10, "获取账户信息失败，无法完成后续操作");
				break;
			case Util.Canceled:
				switcher.dismissLoadingDialog();
				switcher.service.exitPlugin();
				break;
			}
			super.handleMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
}
