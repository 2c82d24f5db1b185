/*
 * Waits until MobileSecurePayer has a bound alixPay service, then runs one payment with it.
 * Afterwards it unregisters the callback, unbinds the service, clears paying, and posts the result
 * string to resultHandler under messageWhat. On an exception it posts the exception text instead.
 */
package com.huawei.cloudplus.pay;

import android.os.Handler;
import android.os.Message;

class PayTask implements Runnable {
    private final String payData;
    private final int messageWhat;
    private final Handler resultHandler;
    final MobileSecurePayer payer;

    PayTask(MobileSecurePayer payer, String payData, int messageWhat, Handler resultHandler) {
        this.payer = payer;
        this.payData = payData;
        this.messageWhat = messageWhat;
        this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        try {
            // Blocks on payer.count's monitor while alixPay is unset; whatever sets alixPay must
            // notify on that same object.
            synchronized (this.payer.count) {
                if (this.payer.alixPay == null) {
                    this.payer.count.wait();
                }
            }
            this.payer.alixPay.registerCallback(this.payer.remoteCallback);
            String result = this.payer.alixPay.Pay(this.payData);
            // paying is cleared before the unregister and unbind calls, so a failure in them still
            // leaves it false.
            this.payer.paying = false;
            this.payer.alixPay.unregisterCallback(this.payer.remoteCallback);
            this.payer.activity.getApplicationContext().unbindService(this.payer.serviceConnection);
            Message msg = new Message();
            msg.what = this.messageWhat;
            msg.obj = result;
            this.resultHandler.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed payment releases the service as a finished one does.
            this.payer.paying = false;
            try {
                this.payer.activity.getApplicationContext().unbindService(this.payer.serviceConnection);
                this.payer.alixPay.unregisterCallback(this.payer.remoteCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = this.messageWhat;
            msg.obj = ex.toString();
            this.resultHandler.sendMessage(msg);
        }
    }
}
