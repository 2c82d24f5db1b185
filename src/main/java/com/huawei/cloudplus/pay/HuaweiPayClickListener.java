/*
 * Closes its dialog and reopens the payment-type list from BaseHelper.paytype, passing the
 * helper's activity.
 */
package com.huawei.cloudplus.pay;

import android.content.DialogInterface;

class HuaweiPayClickListener implements DialogInterface.OnClickListener {
	final MobileSecurePayHelper helper;

	HuaweiPayClickListener(MobileSecurePayHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		BaseHelper.payWithOther(BaseHelper.paytype, this.helper.activity, "华为钱包");
	}
}
