package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the secure-pay service's interface (outside code, not to be had here): Pay takes
 * the signed order text and answers the payment's result text. The service is bound in the same
 * process, so Stub.asInterface hands back the service's own binder.
 */
public interface IAlixPay {

    String Pay(String orderInfo);

    void registerCallback(IRemoteServiceCallback callback);

    void unregisterCallback(IRemoteServiceCallback callback);

    abstract class Stub extends Binder implements IAlixPay {
        public static IAlixPay asInterface(IBinder binder) {
            // Plain cast, where a generated AIDL stub wraps remote binders.
            return (IAlixPay) binder;
        }
    }
}
