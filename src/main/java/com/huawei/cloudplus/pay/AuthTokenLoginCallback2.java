/*
 * Token callback used for login: it reads the token and account name from the account-manager
 * result, and when both are non-empty it reports Util.afterLogin and starts the login thread.
 * Failures are reported, with a cancel going straight to user.resultHandler and other errors
 * through sendResult. The catches do not return, so control always falls through to the emptiness
 * check.
 */
package com.huawei.cloudplus.pay;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

class AuthTokenLoginCallback2 implements AccountManagerCallback<Bundle>
{
    final CloudClientUser user;
    
    AuthTokenLoginCallback2(final CloudClientUser user)
    {
        this.user = user;
    }
    
    @Override
    /**
     * getAuthToken after callback.
     */
    public void run(final AccountManagerFuture<Bundle> result)
    {
        // Both start empty, so if getResult throws they stay empty and the check below ends the
        // callback without logging in.
        String authToken = "";
        String authAccount = "";
        
        try
        {
            Bundle authTokenBundle = result.getResult();
            authToken = (String) authTokenBundle.get(AccountManager.KEY_AUTHTOKEN);
            authAccount = (String) authTokenBundle.get(AccountManager.KEY_ACCOUNT_NAME);
            
            String accountType = (String) authTokenBundle.get(AccountManager.KEY_ACCOUNT_TYPE);

            Log.e("CloudClient", "AuthTokenCallBack/authtoken = " + (authToken == null ? "null" : "***") + ", authAccount = " + authAccount + ", accountType = " + accountType);

        }
        catch (OperationCanceledException e)
        {
        	// A cancel posts Util.Canceled directly to resultHandler rather than through
        	// user.sendResult.
        	Message msg = user.resultHandler.obtainMessage(Util.Canceled);
        	msg.obj = "OperationCanceledException";
        	user.resultHandler.sendMessage(msg);
            e.printStackTrace();
            Log.e("CloudClient", "OperationCanceledException / " + e.toString());
        }
        catch (AuthenticatorException e)
        {
            e.printStackTrace();
            Log.e("CloudClient", "AuthenticatorException / " + e.toString());
            user.sendResult(Util.ERROR, "AuthenticatorException");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.e("CloudClient", "IOException / " + e.toString());
            user.sendResult(Util.ERROR, "IOException");
        }
        // TextUtils.isEmpty treats null and empty alike, so a bundle missing either key also ends
        // in the else branch.
        if (!TextUtils.isEmpty(authAccount) && (!TextUtils.isEmpty(authToken)))
        {
        	Log.e("CloudClient", "AuthTokenCallBack ");
        	// afterLogin is reported before the login thread is started.
        	user.sendResult(Util.afterLogin, "afterLogin");
        	user.startLoginThread(authToken, authAccount);
        }
        else
        {
        	Log.e("CloudClient", "get no authAccount or authtoken, finish");
        }
    }
}
