/*
 * Runs one payment at a time: pay refuses a second call while paying is set, binds the remote
 * payment service by intent action on first use, and runs a PayTask with the order, handler and
 * message code on a new thread.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public class MobileSecurePayer {
	
	static String TAG = "MobileSecurePayer";
	
	Integer count = 0;
	IAlixPay alixPay = null;
	boolean paying = false;
	Activity activity = null;

	ServiceConnection serviceConnection = new PayServiceConnection(this);
	
	IRemoteServiceCallback remoteCallback = new PayCallback(this);
	

	public boolean pay(String strOrderInfo, Handler callback, int myWhat,
            Activity activity) {

        // A call while paying is true returns false and starts nothing; pay only ever sets the
        // flag.
        if (paying)
            return false;
        paying = true;
        this.activity = activity;

        // The bind uses the application context, so it is not tied to the passed activity, and the
        // task starts without waiting for the connection.
        if (alixPay == null) {
            // 绑定remote service并设置callback、传递数据
            this.activity.getApplicationContext().bindService(
                    new Intent(IAlixPay.class.getName()), serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }

        PayTask payTask = new PayTask(this, strOrderInfo, myWhat, callback);
        new Thread(payTask).start();

        return true;
    }
}
