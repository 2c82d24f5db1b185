/*
 * Routes messages to the user object: what 1 asks for an auth token, 2 and 3 run the account check
 * with deviceID, serialNo and deviceType from the message's data bundle, and any other code is
 * ignored.
 */
package com.huawei.cloudplus.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class UserHandler extends Handler {
	
	final YeePayCloudClientUser user;
	
	
	UserHandler(YeePayCloudClientUser newUser) {
		user = newUser;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1 :
				user.getAuthToken();
				break;
			case 3 :
				// Case 3 differs from case 2 only by setting user.cancelled before the same check.
				user.cancelled = true;
				// Keys absent from the bundle reach checkAccountInfo as null.
				Bundle bundle1 = msg.getData();
				user.checkAccountInfo(bundle1.getString("deviceID"),bundle1.getString("serialNo"),bundle1.getString("deviceType"));
				break;
			case 2 :
				Bundle bundle = msg.getData();
			       //进行服务验证
				user.checkAccountInfo(bundle.getString("deviceID"),bundle.getString("serialNo"),bundle.getString("deviceType"));
				break;
			default :
		  }
	}
  
}
