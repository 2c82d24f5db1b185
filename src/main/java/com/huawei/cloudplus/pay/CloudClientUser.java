/*
 * Gets an auth token for the first account of a fixed account type through Android's
 * AccountManager and reports outcomes to the caller's Handler. checkAccountInfo stores the device
 * values and asks for a token without prompting. When no such account exists, it posts a canceled
 * result and falls back to getAuthToken, which passes the activity so the manager can show a login
 * screen. Token checks, login and account switching run on new threads through runnable classes
 * that receive this object. sendResult and sendAccountResult post nothing once BaseHelper.isCancel
 * is true.
 */
package com.huawei.cloudplus.pay;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class CloudClientUser {
    public static final String TAG = "CloudClient";
    Activity activity;
    Context context;
    AccountManager accountManager;
    Handler resultHandler;

    boolean loggedIn;
    private boolean cancelled;
    String deviceId;
    String deviceType;
    String serialNo;
    Handler internalHandler;

    public CloudClientUser(Activity activity, Handler handler) {
        this.loggedIn = false;
        this.cancelled = false;
        this.internalHandler = new CloudUserHandler(this);
        this.context = activity.getBaseContext();
        this.activity = activity;
        this.accountManager = AccountManager.get(this.context);
        this.resultHandler = handler;
    }

    /**
     * Posts str as the message object under what = param to the caller's handler; a canceled flow
     * gets no further message from here.
     */
    void sendResult(int param, String str) {
        if (!BaseHelper.isCancel) {
            Message message = this.resultHandler.obtainMessage(param);
            message.obj = str;
            this.resultHandler.sendMessage(message);
        }
    }

    /**
     * array must hold the name at index 0 and the id at index 1; a shorter array throws
     * ArrayIndexOutOfBoundsException before anything is sent.
     */
    void sendAccountResult(int param, String[] array) {
        if (!BaseHelper.isCancel) {
            Message message = this.resultHandler.obtainMessage(param);
            Bundle bundle = new Bundle();
            bundle.putString("userName", array[0]);
            bundle.putString("userId", array[1]);
            message.setData(bundle);
            this.resultHandler.sendMessage(message);
        }
    }

    /**
     * Runs the token check off the calling thread; the runnable gets this object so it can report
     * back through it.
     */
    void startLoginThread(String authToken, String accountName) {
        new Thread(new TokenCheckRunnable(this, authToken, accountName)).start();
    }

    /**
     * Saves the device values for the token check.
     */
    protected void checkAccountInfo(String deviceId, String serialNo, String deviceType) {
        Log.d(TAG, "getAccountInfo() start");
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.serialNo = serialNo;
        Account[] accs = this.accountManager.getAccountsByType("com.huawei.cloud");
        Log.d(TAG, "accs.length= " + accs.length);
        // With no account of this type, the caller first receives Util.ProCanceled and then the
        // interactive login below is started.
        if (accs.length == 0) {
            sendResult(Util.ProCanceled, "Not Logging!");
            getAuthToken();
            return;
        }
        // notifyAuthFailure is false, so no notification is raised when credentials are needed.
        // The callback runs on a Handler created here, so the calling thread must have a Looper.
        this.accountManager.getAuthToken(accs[0], this.activity.getPackageName(), false, new AuthTokenCallback2(this), new Handler());
    }

    public void getAuthToken() {
        Bundle bundle = new Bundle();
        // The same bundle serves as both the add-account options and the auth-token options below.
        bundle.putBoolean("popLogin", true);
        Handler logHandler = new AuthLogHandler(this);
        try {
            this.accountManager.getAuthTokenByFeatures("com.huawei.cloud", this.activity.getPackageName(), null, this.activity, bundle, bundle, new AuthTokenLoginCallback2(this), logHandler);
        } catch (Exception ex) {
            Log.e("getAuthToken", "========================================== " + ex);
        }
    }

    public void getLoginAccount(String deviceId, String serialNo, String channel, String sign) {
        new Thread(new DevelopSignRunnable(this, deviceId, serialNo, channel, sign)).start();
    }

    public void getSwitchAccount(String deviceId, String serialNo, String channel, String sign) {
        new Thread(new SwitchAccountRunnable(this, deviceId, serialNo, channel, sign)).start();
    }
}
