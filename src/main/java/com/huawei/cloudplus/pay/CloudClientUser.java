package com.huawei.cloudplus.pay;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Holds one account session and reports its outcomes as messages to the caller's handler. Token
 * checks and account lookups run on new threads.
 */
public class CloudClientUser {
    public static final String TAG = "CloudClient";
    Activity activity;
    Context context;
    AccountManager accountManager;
    Handler resultHandler;

    boolean loggedIn;
    private boolean cancelled;
    String accountName;
    String accountId;
    String accountToken;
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
     * Posts a message with what = param and obj = str. Nothing is sent once BaseHelper.isCancel is
     * set.
     */
    void sendResult(int param, String str) {
        if (!BaseHelper.isCancel) {
            Message message = this.resultHandler.obtainMessage(param);
            message.obj = str;
            this.resultHandler.sendMessage(message);
        }
    }

    /**
     * The array needs at least two entries: index 0 goes to "userName" and index 1 to "userId". A
     * shorter array throws.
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

    void startLoginThread(String userName, String pass) {
        new Thread(new TokenCheckRunnable(this, userName, pass)).start();
    }

    /**
     * userName is stored as accountName, pass as accountToken, and the accountName parameter as
     * accountId.
     */
    protected void checkAccountInfo(String userName, String pass, String accountName) {
        Log.d(TAG, "getAccountInfo() start");
        this.accountName = userName;
        this.accountId = accountName;
        this.accountToken = pass;
        Account[] accs = this.accountManager.getAccountsByType("com.huawei.cloud");
        Log.d(TAG, "accs.length= " + accs.length);
        // With no account of this type, the caller first gets message 4, and then an interactive
        // login starts.
        if (accs.length == 0) {
            sendResult(4, "Not Logging!");
            getAuthToken();
            return;
        }
        // Only the first matching account is used. The callback runs on a Handler created here, so
        // this method needs a thread with a Looper.
        this.accountManager.getAuthToken(accs[0], this.activity.getPackageName(), false, new AuthTokenCallback2(this), new Handler());
    }

    public void getAuthToken() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("popLogin", true);
        Handler logHandler = new AuthLogHandler(this);
        try {
            // One bundle serves as both the add-account and get-token options. Passing the
            // activity lets the account manager show its login screen.
            this.accountManager.getAuthTokenByFeatures("com.huawei.cloud", this.activity.getPackageName(), null, this.activity, bundle, bundle, new AuthTokenLoginCallback2(this), logHandler);
        } catch (Exception ex) {
            Log.e("getAuthToken", "========================================== " + ex);
        }
    }

    public void getLoginAccount(String productname, String des, String UUid, String account) {
        new Thread(new DevelopSignRunnable(this, productname, des, UUid, account)).start();
    }

    public void getSwitchAccount(String productname, String des, String UUid, String account) {
        new Thread(new SwitchAccountRunnable(this, productname, des, UUid, account)).start();
    }
}
