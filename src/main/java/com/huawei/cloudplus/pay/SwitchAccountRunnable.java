/*
 * Runs the same developer-sign request as DevelopSignRunnable on a background thread, but for
 * switching accounts. A returnCode of "0" posts message 3 with the device ID, serial number and
 * device type to user.internalHandler, which marks the user logged in before calling
 * checkAccountInfo. Any other code reports Util.CHECKERROR. Network, timeout and JSON failures
 * report Util.ERROR naming the exception and end the run.
 */
package com.huawei.cloudplus.pay;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

class SwitchAccountRunnable implements Runnable
{
    final CloudClientUser user;
    
    /**
     * Set once at construction and sent unchanged both to the server and in the success message.
     */
    private final String deviceId;
    private final String serialNo;
    private final String channel;
    private final String sign;
    
    SwitchAccountRunnable(final CloudClientUser user, final String deviceId,
            final String serialNo, final String channel, final String sign)
    {
        this.user = user;
        this.deviceId = deviceId;
        this.serialNo = serialNo;
        this.channel = channel;
        this.sign = sign;
    }
    
    /**
     * switch account
     */
    @Override
    public void run()
    {
        String resultCode;
        TradeServer tradeServer = new TradeServer();
        try
        {
            /**
             * get the signature data from network
             */
            String devStr = tradeServer.getDevelopSign(deviceId, serialNo,
                    channel, sign, false);
            Log.e("CloudClientUser", "getSwitchAccount = " + devStr);
            
            JSONObject obj = new JSONObject(devStr);
            // A missing returnCode or returnDesc key makes getString throw, and that is reported
            // as a JSON error.
            resultCode = obj.getString("returnCode");
            String result = obj.getString("returnDesc");
        }
        catch (ClientProtocolException e)
        {
            user.sendResult(Util.ERROR, "ClientProtocolException");
            e.printStackTrace();
            return;
        }
        catch (JSONException e)
        {
            user.sendResult(Util.ERROR, "JSONException");
            e.printStackTrace();
            return;
        }
        catch (IOException e)
        {
            user.sendResult(Util.ERROR, "IOException");
            e.printStackTrace();
            return;
        }
        catch (TimeoutException e)
        {
            user.sendResult(Util.ERROR, "TimeoutException");
            e.printStackTrace();
            return;
        }
        
        // resultCode is always set here because each catch returns; only the exact string "0" is
        // success.
        if (resultCode.equals("0"))
        {
            Message msg1 = user.internalHandler.obtainMessage(3);
            Bundle data1 = new Bundle();
            // These are the keys CloudUserHandler reads back for message 3, so the two must stay
            // in step.
            data1.putString("deviceID", deviceId);
            data1.putString("serialNo", serialNo);
            String deviceType = Util.getDeviceType(user.activity);
            data1.putString("deviceType", deviceType);
            msg1.setData(data1);
            user.internalHandler.sendMessage(msg1);
        }
        else
        {
            user.sendResult(Util.CHECKERROR, "Check fail");
        }
        
    }
}
