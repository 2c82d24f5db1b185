/*
 * Checks an account-manager auth token with the server on a background thread, sending it along
 * with the user's serial number, device ID, package name and device type. A returnCode of "0"
 * reports Util.OK with the account name and the server's userName. Any other code invalidates the
 * token, reports Util.ProCanceled and posts message 1 to user.internalHandler so that a new token
 * is requested. Timeout, URL, I/O and JSON failures report Util.ERROR and leave the token
 * untouched.
 */
package com.huawei.cloudplus.pay;

import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

class TokenCheckRunnable implements Runnable
{
    final CloudClientUser user;

    private final String authToken;
    private final String accountName;

    TokenCheckRunnable(final CloudClientUser user, final String authToken,
            final String accountName)
    {
        this.user = user;
        this.authToken = authToken;
        this.accountName = accountName;
    }

    @Override
    /**
     * get the token and user name
     */
    public void run()
    {
        TradeServer tradeServer = new TradeServer();

        try
        {
            String checkResult = tradeServer.serviceTokenAuth(authToken,
                    user.serialNo, user.deviceId,
                    user.activity.getPackageName(), user.deviceType, false);
            Log.e("checkTocken", "CloudClientUser-checkTocken = " + checkResult);

            JSONObject tokenResult = new JSONObject(checkResult);
            String resultCode = tokenResult.getString("returnCode");

            Log.e("CloudClient", "resultCode======= " + resultCode);
            if (!resultCode.equals("0"))
            {
                // The token is invalidated first so that the next token request cannot return the
                // same rejected token from the account manager's cache.
                user.accountManager.invalidateAuthToken(
                        "com.huawei.cloud", authToken);
                Log.e("CloudClient", "checkTocken=======Token is error "
                        + resultCode);

                user.sendResult(Util.ProCanceled, "Not Logging!");
                /**
                 * re-load the token.
                 */
                Message msg = user.internalHandler
                        .obtainMessage(1);
                user.internalHandler.sendMessage(msg);
            }
            else
            {
                // On success, userName must be present; otherwise getString throws and the JSON
                // error path runs instead of Util.OK.
                String userName = tokenResult.getString("userName");
                // The order is fixed: index 0 is the local account name and index 1 is the
                // server's userName.
                String[] dataSet =
                { accountName, userName };
                user.sendAccountResult(Util.OK, dataSet);
            }
        }
        catch (TimeoutException e)
        {
            Log.e("CloudClient", "checkTocken======= " + e);
            e.printStackTrace();
            user.sendResult(Util.ERROR, "TimeoutException");
        }
        catch (MalformedURLException e)
        {
            Log.e("CloudClient", "checkTocken======= " + e);
            e.printStackTrace();
            user.sendResult(Util.ERROR, "MalformedURLException");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.e("CloudClient", "checkTocken======= " + e);
            user.sendResult(Util.ERROR, "IOException");
        }
        catch (JSONException e)
        {
            Log.e("CloudClient", "checkTocken======= " + e);
            e.printStackTrace();
            user.sendResult(Util.ERROR, "JSON");
        }
    }
}
