/*
 * Receives the result of an account-manager token request, reads the token and account name from
 * the result bundle and, on success, passes both to user.startLoginThread. Failures go through
 * user.sendResult instead: a cancelled request as Util.Canceled, authenticator and I/O errors as
 * Util.ERROR. Each catch returns, so the login thread starts only when getResult succeeded.
 */
package com.huawei.cloudplus.pay;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

class AuthTokenCallback2 implements AccountManagerCallback<Bundle>
{
    final CloudClientUser user;
    
    AuthTokenCallback2(final CloudClientUser user)
    {
        this.user = user;
    }
    
    @Override
    /**
     * callback a token.
     */
    public void run(final AccountManagerFuture<Bundle> result)
    {
        String authToken = null;
        String authAccount = null;
        
        try
        {
            // getResult rethrows the failure of the request, and the catch blocks below turn it
            // into a reported result.
            Bundle authTokenBundle = result.getResult();
            authToken = (String) authTokenBundle.get(AccountManager.KEY_AUTHTOKEN);
            authAccount = (String) authTokenBundle.get(AccountManager.KEY_ACCOUNT_NAME);
            
            String accountType = (String) authTokenBundle.get(AccountManager.KEY_ACCOUNT_TYPE);
            // userId and siteId are only logged; siteId falls back to 0 when the bundle lacks it.
            String userId = authTokenBundle.getString("userId");
            int siteId = authTokenBundle.getInt("siteId", 0);
            // The token itself is never logged, only whether it is null.
            Log.d("CloudClient", "AuthTokenCallBack/authtoken = " + (authToken == null ? "null" : "***") + ", authAccount = " + authAccount + ", accountType = " + accountType);
            Log.e("CloudClient", "userId = " + userId + ", siteId = " + siteId);
        }
        catch (OperationCanceledException e)
        {
           user.sendResult(Util.Canceled, "OperationCanceledException");
            e.printStackTrace();
            Log.e("CloudClient", "OperationCanceledException / " + e.toString());
            return;
        }
        catch (AuthenticatorException e)
        {
            e.printStackTrace();
            Log.e("CloudClient", "AuthenticatorException / " + e.toString());
            user.sendResult(Util.ERROR, "AuthenticatorException");
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.e("CloudClient", "IOException / " + e.toString());
            user.sendResult(Util.ERROR, "IOException");
            return;
        }
        // Reached only when no exception was thrown; authToken may still be null if the bundle
        // held none.
        user.startLoginThread(authToken, authAccount);
    }
}
