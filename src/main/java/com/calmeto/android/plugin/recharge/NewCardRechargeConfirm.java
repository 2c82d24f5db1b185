/*
 * Submits a payment with the entered SMS code as a PayRequest2 tagged 8002 and handles the reply.
 * Success stores the pay result and opens page 4 with "from" set to 1. Code 814 becomes dialog
 * 1001, which restarts the flow, and any other code goes to handleResult with 101.
 */
package com.calmeto.android.plugin.recharge;

import android.os.Bundle;
import android.text.TextUtils;

import com.calmeto.android.plugin.model.PageEvent;
import com.calmeto.android.plugin.model.protocol.PayRequest2;
import com.calmeto.android.plugin.model.protocol.PayResponse2;
import com.calmeto.android.plugin.util.ToastUtil;
import com.calmeto.android.plugin.net.NetworkTask;

/**
 * 
 * 充值交易的短信验证码确认页面
 * 
 */
public final class NewCardRechargeConfirm extends SmsCodeBaseActivity {
	
	@Override
	public final void onDataReceived(int requestCode, Object data) {
		super.onDataReceived(requestCode, data);

		switch (requestCode) {

		case 8002:

			PayResponse2 payResponse = (PayResponse2) data;
			if (payResponse.code == 0) {
				service.setPayResult(payResponse.payResult);
				Bundle args = new Bundle();
				// from = 1 marks entry from this page, where the bank-card recharge uses 2.
				args.putInt("from", 1);
				service.showPage(new PageEvent(
						4, args));
			} else if (payResponse.code == 814) {
				onDataReceived(1001, payResponse.message);
			} else {
				handleResult(101, payResponse.message);
			}
			break;
		}
	}

	@Override
	protected final void submitCode() {
		// Repeats the check onPageEvent has already made, so a direct call also needs a non-empty
		// code.
		if (TextUtils.isEmpty(codeInput.getText())) {
			ToastUtil.showToast("请输入短信验证码");
		} else {
			NetworkTask task = new NetworkTask(this.service, this, 8002,
                    "正在付款，请稍候...");
			PayRequest2 request = new PayRequest2();
            request.smsCode = codeInput.getText().toString();
            request.orderId = service.getOrderInfo().orderId;
			request.phoneNo = this.phoneNo;
            request.extraData = "";
			task.execute(request);
		}
	}
}
