/*
 * Logs the text of each message's obj at error level under the getAuthToken tag; obj must be
 * non-null.
 */
package com.huawei.cloudplus.pay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class AuthTokenHandler extends Handler {
	
	final YeePayCloudClientUser user;
	
	AuthTokenHandler(YeePayCloudClientUser newUser) {
		user = newUser;
	}
	
	public void handleMessage(Message msg) {
		Log.e("getAuthToken", "msg.obj.toString() "+msg.obj.toString());
  }
  
}
