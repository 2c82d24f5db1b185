/*
 * Gets the wallet account name from the Huawei cloud client's reply and passes it on to
 * HuaweiAccountPage. On success, an account that contains "@" or passes ToastUtil.isMobileNumber
 * is stored on the page and sent for verification as request 1008. Failures show dialog code 10,
 * and cancellation exits the plugin. Every case first calls dismissLoading to close the page's
 * waiting dialog.
 */
package com.calmeto.android.plugin.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calmeto.android.plugin.model.api.HuaweiAccountRequest;
import com.calmeto.android.plugin.util.ToastUtil;
import com.calmeto.android.plugin.net.NetworkTask;
import com.huawei.cloudplus.pay.Util;

final class HuaweiAccountHandler extends Handler {
	/**
	 * Shared with the page: the handler writes its huaweiAccount field and uses its service.
	 */
	final HuaweiAccountPage page;

	HuaweiAccountHandler(HuaweiAccountPage huaweiAccountPage) {
		this.page = huaweiAccountPage;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			// 成功
			case Util.OK:
				// Only a readable address or phone number is accepted as the account. Anything
				// else gets a dialog with code 10, which the page's onPageResult answers with
				// finishPayment.
				page.dismissLoading();
				if (msg != null && msg.obj != null) {
					String s = msg.obj.toString();
					if (!s.contains("@") && !ToastUtil.isMobileNumber(s)) {
						page.showDialog(
								10,
								"对不起，您必须使用手机号码或邮箱作为账号，请更换账号，重新登录“cloud+设置”客户端。");
					} else {
						page.huaweiAccount = s;
						if (!TextUtils.isEmpty(s)) {

							HuaweiAccountRequest huaweiAccountRequest = new HuaweiAccountRequest();
							huaweiAccountRequest.deviceId = ToastUtil
									.getDeviceId();
							huaweiAccountRequest.sdkVersion = Util
									.getAndroidSDKVersion();
							huaweiAccountRequest.accountName = s;
							new NetworkTask(page.service, page,
									1008,
									"正在验证华为账号信息...")
							.execute(huaweiAccountRequest);
						} else {
							page.service.finishPayment();
						}

					}
				} else {
					page.showDialog(10,
							"获取账户信息失败，无法完成后续操作");
				}
				break;
			// 失败.
			case Util.ERROR: {
				page.dismissLoading();
				page.showDialog(10,
						"获取账户信息失败，无法完成后续操作");
				break;
			}
			case Util.Canceled: {
				page.dismissLoading();
				page.service.exitPlugin();
				break;
			}
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
