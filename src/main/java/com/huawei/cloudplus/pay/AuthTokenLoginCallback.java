/*
 * Login variant of the auth-token callback: it reads the token and account name from the future's
 * Bundle and reports failures to the client. Only when both values are non-empty does it post an
 * afterLogin message and start the account thread. Unlike the plain callback, the exception
 * handlers do not return early, so control always reaches the final emptiness check.
 */
package com.huawei.cloudplus.pay;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

/**
 *获取authToken信息的回调类
 *
 */
class AuthTokenLoginCallback implements AccountManagerCallback {

	final YeePayCloudClientUser client;

	AuthTokenLoginCallback(YeePayCloudClientUser client) {
		this.client = client;
	}

	@Override
	public void run(AccountManagerFuture future) {
		// Both start as empty strings, so a getResult that throws leaves them empty and the check
		// below skips the account thread.
		String authtoken = "";
		String authAccount = "";
		try {
			Bundle bundle = (Bundle) future.getResult();
			authtoken = (String) bundle.get("authtoken");
			authAccount = (String) bundle.get("authAccount");
			String accountType = (String) bundle.get("accountType");
			Log.e("YeePayCloudClientUser", "AuthTokenCallBack/authtoken = "
					+ (authtoken == null ? "null" : "***") + ", authAccount = " + authAccount
					+ ", accountType = " + accountType);
		} catch (OperationCanceledException e) {

			// Cancellation is sent straight to callbackHandler with what=Util.Canceled rather than
			// through postMessage.
			Message msg = client.callbackHandler.obtainMessage(Util.Canceled);
			msg.obj = "OperationCanceledException";
			client.callbackHandler.sendMessage(msg);
			e.printStackTrace();
			Log.e("YeePayCloudClientUser", "OperationCanceledException / "
					+ e.toString());
		} catch (AuthenticatorException e) {
			e.printStackTrace();
			Log.e("YeePayCloudClientUser", "AuthenticatorException / "
					+ e.toString());
			client.postMessage(Util.ERROR, "AuthenticatorException");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("YeePayCloudClientUser", "IOException / " + e.toString());
			client.postMessage(Util.ERROR, "IOException");
		}
		// TextUtils.isEmpty is true for both null and "", so a Bundle missing either key also ends
		// here without starting the thread.
		if (TextUtils.isEmpty(authAccount) || TextUtils.isEmpty(authtoken)) {
			Log.e("YeePayCloudClientUser",
					"get no authAccount or authtoken, finish");

		} else {
			Log.e("YeePayCloudClientUser", "AuthTokenCallBack ");
			// afterLogin is posted before startAccountThread is called.
			client.postMessage(Util.afterLogin, "afterLogin");
			client.startAccountThread(authtoken, authAccount);
		}
	}
}
