/*
 * Receives the result of an account-manager auth-token request, reads the token and account name
 * from the returned Bundle, and hands them to the client's account thread. Each of the three
 * failure exceptions from getResult is reported through client.postMessage and ends the call
 * early, so startAccountThread runs only after a successful read.
 */
package com.huawei.cloudplus.pay;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

/**
 *获取authToken信息的回调类
 *
 */
class AuthTokenCallback implements AccountManagerCallback {

	/**
	 * Owner that receives the failure messages and whose account thread is started on success.
	 */
	final YeePayCloudClientUser client;

	AuthTokenCallback(YeePayCloudClientUser client) {
		this.client = client;
	}

	@Override
	public void run(AccountManagerFuture future) {
		String authtoken = null;
		String authAccount = null;
		try {
			// getResult blocks until the request finishes and throws if it was canceled or failed.
			Bundle bundle = (Bundle) future.getResult();
			authtoken = (String) bundle.get("authtoken");
			authAccount = (String) bundle.get("authAccount");
			String accountType = (String) bundle.get("accountType");
			String userId = bundle.getString("userId");
			int siteId = bundle.getInt("siteId", 0);
			// The token itself is masked in the log; only whether it was null is shown.
			Log.d("YeePayCloudClientUser", "AuthTokenCallBack/authtoken = "
					+ (authtoken == null ? "null" : "***") + ", authAccount = " + authAccount
					+ ", accountType = " + accountType);
			Log.e("YeePayCloudClientUser", "userId = " + userId + ", siteId = "
					+ siteId);
		} catch (OperationCanceledException e) {
			client.postMessage(Util.Canceled, "OperationCanceledException");
			e.printStackTrace();
			Log.e("YeePayCloudClientUser", "OperationCanceledException / "
					+ e.toString());
			return;
		} catch (AuthenticatorException e) {
			e.printStackTrace();
			Log.e("YeePayCloudClientUser", "AuthenticatorException / "
					+ e.toString());
			client.postMessage(Util.ERROR, "AuthenticatorException");
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("YeePayCloudClientUser", "IOException / " + e.toString());
			client.postMessage(Util.ERROR, "IOException");
			return;
		}
		// Reached only when no exception was thrown, but authtoken or authAccount can still be
		// null if the Bundle lacked those keys.
		client.startAccountThread(authtoken, authAccount);
	}
}
