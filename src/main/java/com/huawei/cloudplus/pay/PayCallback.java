/*
 * Holds only the MobileSecurePayer it was created for.
 */
package com.huawei.cloudplus.pay;

import com.alipay.android.app.IRemoteServiceCallback;

/**
 * The callback that a MobileSecurePayer registers with the secure-pay service while it pays.
 */
class PayCallback implements IRemoteServiceCallback {
	final MobileSecurePayer payer;

	PayCallback(MobileSecurePayer payer) {
		this.payer = payer;
	}
}
