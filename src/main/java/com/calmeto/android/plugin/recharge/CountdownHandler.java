/*
 * Drives the one-minute wait before another SMS code can be requested, ticking once per second
 * through the owner's package-private fields.
 */
package com.calmeto.android.plugin.recharge;

import android.os.Handler;
import android.os.Message;

/**
 * 验证码获取间隔倒计时
 * 
 */
final class CountdownHandler extends Handler {

    final SmsCodeBaseActivity owner;

    CountdownHandler(SmsCodeBaseActivity activity) {
        owner = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Starting from 60, the first tick shows "59秒"; the tick that finds 0 re-enables the
        // resend button and ends the chain.
        if (owner.secondsLeft > 0) {
            owner.resendButton.setEnabled(false);
            owner.secondsLeft--;
            owner.countdownView.setText(owner.secondsLeft + "秒");
            owner.countdownHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            owner.resendButton.setEnabled(true);
            owner.countdownView.setText("");
        }
    }
}
