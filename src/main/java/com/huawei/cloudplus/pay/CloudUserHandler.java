/*
 * Dispatches CloudClientUser's internal messages. Message 1 asks for an auth token again unless
 * the flow was cancelled. Messages 2 and 3 unpack the device data and run checkAccountInfo, and 3
 * first marks the user as logged in.
 */
package com.huawei.cloudplus.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class CloudUserHandler extends Handler
{
    final CloudClientUser user;
    
    CloudUserHandler(final CloudClientUser user)
    {
        this.user = user;
    }
    
    /**
     * Operate the message.
     */
    @Override
    public void handleMessage(final Message msg)
    {
    	String deviceId = "";
    	String deviceType = "";
    	String serialNo ="";
        switch (msg.what)
        {
        	case 1:
        		// Skipped once BaseHelper.isCancel is set, so a retry posted after the user
        		// cancelled does nothing.
        		if (!BaseHelper.isCancel)
        		{
        			user.getAuthToken();
        		}
                break;
            case 2:
            	// These keys must match the ones DevelopSignRunnable and SwitchAccountRunnable
            	// put; a missing key yields null.
            	Bundle bData2 = msg.getData();
            	deviceId = bData2.getString("deviceID");
            	serialNo = bData2.getString("serialNo");
            	deviceType = bData2.getString("deviceType");
				user.checkAccountInfo(deviceId, serialNo, deviceType);
                break;
            case 3:
            	user.loggedIn = true ;
            	Bundle bData = msg.getData();
            	deviceId = bData.getString("deviceID");
            	serialNo = bData.getString("serialNo");
            	deviceType = bData.getString("deviceType");
            	user.checkAccountInfo(deviceId,serialNo,deviceType);
                break;
            default:
                break;
        }
    }
    
}
