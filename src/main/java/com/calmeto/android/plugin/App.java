/*
 * Chooses which page to show when a payment starts. The choice rests on the channel and, for other
 * channels, on whether a stored order string matches the current user and merchant. The game and
 * mobile channels share one page, with a string type telling them apart. The bank channel gets its
 * own page. All other channels go through the member and bind checks, and a matching saved order
 * is handed to PaymentSession before its page is shown.
 */
package com.calmeto.android.plugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.calmeto.android.plugin.model.PageEvent;
import com.calmeto.android.plugin.util.ToastUtil;

public class App extends YeepayService {

	@Override
	protected final void dispatchPayment(boolean isMember, boolean isBind) {
		
		if (getChannel().equals("CH_GAME") || getChannel().equals("CH_MOBILE")) {
			Bundle data = new Bundle();
			data.putString("type", getChannel().equals("CH_GAME") ? "game" : "mobile");
			showPage(new PageEvent(5, data));
		} else if (getChannel().equals("CH_BANK")) {
			Bundle data = new Bundle();
			data.putInt("type", 16);
			showPage(new PageEvent(0, data));

		} else {
			int orderStatus = 0;
			String jsonStr = null;
			if (ToastUtil.hasValue("pp")) {
				jsonStr = ToastUtil.getValue("pp", "REPLACE_WITH_STORAGE_KEY");
			}
			if (TextUtils.isEmpty(jsonStr)) {
				orderStatus = 0;
			} else {
				String yeeID = ToastUtil.getYeeId();
				String merchantaAccount = ToastUtil.getMerchantNo();
				// The stored string is split on '$'. For example "u1$m9$x" gives parts u1 and m9,
				// which are compared with the Yee id and the merchant number.
				String[] orderDatas = jsonStr.split("\\$");
				// A saved order is reused only if it belongs to the current user and merchant.
				if (orderDatas.length > 1
						&& orderDatas[0].equals(yeeID)
						&& orderDatas[1].equals(merchantaAccount)) {
					PaymentSession.savedOrder = jsonStr;
					orderStatus = 2;
				} else {
					orderStatus = 1;
				}
			}
			// Status 0 means no stored order and 1 means a stored order for someone else; both go
			// through the member checks, while 2 skips them.
			switch (orderStatus) {
			case 0:
			case 1:
				if (isMember) {
					if (!isBind) {
						Bundle data = new Bundle();
						data.putInt("type", 32);
						showPage(new PageEvent(2, data));
						// Returning here keeps an unbound member from also being shown the page
						// meant for bound members.
						return;
					}
					showPage(new PageEvent(1, null));
				} else {
					Bundle data = new Bundle();
					data.putInt("type", 16);
					showPage(new PageEvent(2, data));
				}
				break;
			case 2:
				showPage(new PageEvent(1, null));
				break;
			}
		}

	}

}
