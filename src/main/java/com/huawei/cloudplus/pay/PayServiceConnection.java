/*
 * Receives the bind result for the payment service. On connect it stores the IAlixPay proxy in the
 * payer and wakes one thread waiting on payer.count; on disconnect it clears the proxy.
 */
package com.huawei.cloudplus.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

class PayServiceConnection implements ServiceConnection {
	final MobileSecurePayer payer;

	PayServiceConnection(MobileSecurePayer payer) {
		this.payer = payer;
	}

	@Override
	public void onServiceConnected(ComponentName name,
			IBinder service) {
		// notify requires holding count's monitor.
		synchronized (this.payer.count) {
			this.payer.alixPay = IAlixPay.Stub.asInterface(service);
			this.payer.count.notify();
			return;
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		this.payer.alixPay = null;
	}
}
