/*
 * Handler that only logs each message's obj at error level; msg.obj must be non-null, because
 * toString is called on it.
 */
package com.huawei.cloudplus.pay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class AuthLogHandler extends Handler
{
    final CloudClientUser user;
    
    AuthLogHandler(final CloudClientUser user)
    {
        this.user = user;
    }

    /**
     * Send the log message.
     */
    @Override
    public void handleMessage(final Message msg)
    {
        Log.e("getAuthToken", "msg.obj.toString() " + msg.obj.toString());
    }
}
