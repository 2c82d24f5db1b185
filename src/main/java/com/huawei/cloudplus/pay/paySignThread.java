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
    
    String appId, requestId, time, errMsg, signKey, orderId,
            amount, username, notifyUrl, extra;
    Handler handler;
    int successWhat;
    int failWhat;
    
    TradeServer tradeServer = new TradeServer();
    
    /**
     * construction
     * 
     * @param appId appId
     * @param orderId orderId
     * @param amount amount
     * @param username username
     * @param requestId requestId
     * @param time time
     * @param notifyUrl notifyUrl
     * @param errMsg errMsg
     * @param extra extra
     * @param signKey signKey
     * @param handler handler
     * @param successWhat successWhat
     * @param failWhat failWhat
     */
    public paySignThread(final String appId, final String orderId,
            final String amount, final String username, final String requestId,
            final String time, final String notifyUrl, final String errMsg,
            final String extra, final String signKey, final Handler handler,
            final int successWhat, final int failWhat)
    {
        super();
        
        this.appId = appId;
        this.requestId = requestId;
        this.time = time;
        this.errMsg = errMsg;
        this.signKey = signKey;
        this.orderId = orderId;
        this.amount = amount;
        this.username = username;
        this.notifyUrl = notifyUrl;
        this.handler = handler;
        this.successWhat = successWhat;
        this.failWhat = failWhat;
        this.extra = extra;
        
    }
    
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
            String sR = tradeServer.paySign(appId, orderId, amount, username,
                    requestId, time, notifyUrl, errMsg, extra, signKey);
            sendResult(successWhat, sR);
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
