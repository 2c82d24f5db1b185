/*
 * Thread that fetches payment-sign data from TradeServer.paySign using the order and device
 * details given at construction, and returns the outcome to the caller's handler. Success posts
 * the server reply as msg.obj under successWhat. A protocol, JSON, I/O or timeout failure posts
 * the exception's name under failWhat. The caller picks both codes, so one class serves several
 * handlers. Nothing is posted once BaseHelper.isCancel is set.
 */
package com.huawei.cloudplus.pay;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 
 * A new thread to get the data of pay sign.    
 */
public class paySignThread extends Thread
{
    
    /**
     * Order details and signing inputs, passed to paySign in the same order as the constructor
     * takes them.
     */
    String userName, amount, productName, productDesc, privateKey, deviceId,
            channel, serialNo, time, packageName;
    Handler handler;
    int successWhat;
    int failWhat;
    
    /**
     * Each thread builds its own TradeServer, so concurrent sign requests never share a server
     * instance.
     */
    TradeServer tradeServer = new TradeServer();
    
    /**
     * construction
     * 
     * @param userName userName
     * @param deviceId deviceId
     * @param channel channel
     * @param serialNo serialNo
     * @param amount amount
     * @param productName productName
     * @param time time
     * @param productDesc productDesc
     * @param packageName packageName
     * @param privateKey privateKey
     * @param handler handler
     * @param successWhat successWhat
     * @param failWhat failWhat
     */
    public paySignThread(final String userName, final String deviceId,
            final String channel, final String serialNo, final String amount,
            final String productName, final String time, final String productDesc,
            final String packageName, final String privateKey, final Handler handler,
            final int successWhat, final int failWhat)
    {
        super();
        
        this.userName = userName;
        this.amount = amount;
        this.productName = productName;
        this.productDesc = productDesc;
        this.privateKey = privateKey;
        this.deviceId = deviceId;
        this.channel = channel;
        this.serialNo = serialNo;
        this.time = time;
        this.handler = handler;
        this.successWhat = successWhat;
        this.failWhat = failWhat;
        this.packageName = packageName;
        
    }
    
    /**
     * Drops the result when the user has cancelled, so a reply arriving after a cancel reaches no
     * handler. The flag is checked only once the result is ready, not before the request is made.
     */
    private void sendResult(final int markWhat, final String result)
    {
        if (!BaseHelper.isCancel)
        {
            Message msg = handler.obtainMessage(markWhat);
            msg.obj = result;
            handler.sendMessage(msg);
        }
        
    }
    
    /**
     * get the sign data.
     */
    @Override
    public void run()
    {
        try
        {
            String result = tradeServer.paySign(userName, deviceId, channel, serialNo,
                    amount, productName, time, productDesc, packageName, privateKey);
            // The raw reply is forwarded without inspection; interpreting it is left to the
            // handler.
            sendResult(successWhat, result);
        }
        catch (ClientProtocolException e)
        {
            sendResult(failWhat, "ClientProtocolException");
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            sendResult(failWhat, "JSONException");
            e.printStackTrace();
        }
        catch (IOException e)
        {
            sendResult(failWhat, "IOException");
            e.printStackTrace();
        }
        catch (TimeoutException e)
        {
            sendResult(failWhat, "TimeoutException");
            e.printStackTrace();
        }
        
    }
}
