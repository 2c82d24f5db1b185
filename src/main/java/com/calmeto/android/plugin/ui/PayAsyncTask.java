/*
 * Pays for the success page in two requests. First it recharges the gap between the order amount
 * and the account balance, then it pays the order with the request's token. runInBackground
 * returns null on a network failure, the recharge response for code 814, a message String for
 * other non-zero codes, or the payment response on success. formatResult chooses a dialog or a
 * label update based on that type.
 */
package com.calmeto.android.plugin.ui;

import android.app.Activity;

import com.calmeto.android.plugin.model.api.BankCardRechargeRequest;
import com.calmeto.android.plugin.model.api.BankCardRechargeResponse;
import com.calmeto.android.plugin.model.api.PaymentRequest;
import com.calmeto.android.plugin.model.api.PaymentResponse;
import com.calmeto.android.plugin.net.ApiClient;
import com.calmeto.android.plugin.net.LoadingTask;

import java.math.BigDecimal;

final class PayAsyncTask extends LoadingTask {

	final PaySuccessPage page;

	public PayAsyncTask(PaySuccessPage paySuccessPage, Activity activity) {
		super(activity, "正在付款，请稍候...");
		page = paySuccessPage;
	}

	@Override
	protected final Object runInBackground(Object... params) {
		// params[0] must be a BankCardRechargeRequest; PaySuccessPage passes the one it read from
		// its bundle.
		BankCardRechargeRequest brReq = (BankCardRechargeRequest) params[0];
		// For example, "100.00" minus "30.50" gives "69.50", in decimal so that no binary rounding
		// is sent. A non-numeric value throws NumberFormatException.
		BigDecimal thisTimeAmount = new BigDecimal(page.service.getOrderInfo().amount)
				.subtract(new BigDecimal(page.service.getAccountInfo().balance));
		brReq.amount = thisTimeAmount.toPlainString();// 只是初始化了一下充值金额
		ApiClient client = new ApiClient();
		BankCardRechargeResponse brRes = client.recharge(brReq);
		if (brRes == null) {
			return null;
		} else if (brRes.code == 814) {
			return brRes;

		} else if (brRes.code != 0) {
			return brRes.message;
		} else {
			PaymentRequest paymentReq = new PaymentRequest();
			paymentReq.orderInfo = page.service.getOrderInfo();
			paymentReq.accountName = page.service.getAccountInfo().accountName;
			paymentReq.accountId = page.service.getAccountInfo().accountNo;
			// The token comes from the recharge request, not from its response.
			paymentReq.token = brReq.token;
			client = new ApiClient();
			PaymentResponse paymentRes = client.pay(paymentReq);
			if (paymentRes == null) {
				return null;
			} else if (paymentRes.code != 0) {
				return paymentRes.message;
			} else {
				// The pay result is stored on the service only when the payment code is 0.
				page.service.setPayResult(paymentRes.data);
			}
			return paymentRes;
		}
	}

	@Override
	protected final String formatResult(Object result) {
		// A null result means a network failure, a String is a server message, a recharge response
		// means code 814, and anything else is a successful payment.
		if (result == null) {
			page.showDialog(1000, "联网失败或服务器正忙，请稍后再试");
		} else {
			if (result instanceof BankCardRechargeResponse) {
				BankCardRechargeResponse brRes = (BankCardRechargeResponse) result;
				page.showDialogNotCancelable(1001, brRes.message);
			} else if (result instanceof String) {
				page.showDialog(100, (String) result);
			} else {
				try {
					page.service.refreshAccount();

					String st = String.format("成功付款 %s 元！",
							page.service.getOrderInfo().amount);
					page.amountView.setText(st);

					page.accountNameView.append(page.service
							.getAccountInfo().accountName);
					// The balance label gets a fixed zero amount rather than a value read from the
					// service.
					page.balanceView.append("0.00 元");

					page.orderView.append(page.service.getOrderInfo().orderId);
					page.nextButton.setText("完成");
				} catch (Exception e) {
					e.toString();
				}
			}
		}
		return null;
	}
}
