/*
 * Turns the final payment outcome into the activity's result and closes the activity. Message 1
 * returns RESULT_OK with returnCode "0", the order and user details stored on the activity, and
 * the sign string carried in msg.obj. Message 2 returns RESULT_CANCELED with only returnCode "-1".
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class PayResultHandler2 extends Handler
{
    final HuaweiPayActivity activity;
    
    PayResultHandler2(final HuaweiPayActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * get the message after the pay.
     */
    @Override
    public void handleMessage(final Message msg)
    {
        Bundle bd;
        Intent intent;
        
        switch (msg.what)
        {
            case 1:
                bd = new Bundle();
                bd.putString("returnCode", "0");
                bd.putString("username", activity.userName);
                // orderID is filled from activity.requestId, while requestId is filled from
                // activity.payRequestId.
                bd.putString("orderID", activity.requestId);
                bd.putString("amount", activity.amount);
                bd.putString("appId", activity.appId);
                bd.putString("errMsg", activity.errMsg);
                bd.putString("time", activity.payTime);
                bd.putString("requestId", activity.payRequestId);
                bd.putString("sign", (String) msg.obj);
                intent = new Intent();
                intent.putExtras(bd);
                activity.setResult(Activity.RESULT_OK, intent);
                // The progress dialog is dismissed before finish so that it is not left attached
                // to a finishing activity.
                activity.dismissProgress();
                activity.finish();
                break;
            case 2:
                intent = new Intent();
                bd = new Bundle();
                bd.putString("returnCode", "-1");
                intent.putExtras(bd);
                activity.setResult(Activity.RESULT_CANCELED, intent);
                activity.dismissProgress();
                activity.finish();
                break;
            // Other codes are ignored, and the activity stays open.
            default:
                break;
        }
    }
}
