package com.huawei.cloudplus.pay;

import android.content.DialogInterface;

class HuaweiPayClickListener implements DialogInterface.OnClickListener {
	final MobileSecurePayHelper helper;

	HuaweiPayClickListener(MobileSecurePayHelper paramMobileSecurePayHelper) {
		this.helper = paramMobileSecurePayHelper;
	}

	/**
	 * Closes this dialog before opening the other-payment list on the helper's activity.
	 */
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		BaseHelper.payWithOther(BaseHelper.paytype, this.helper.activity, "华为钱包");
	}
}
