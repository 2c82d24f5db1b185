/*
 * Finds an account of a fixed type through `AccountManager` and starts background tasks for token
 * checks, login and account switching, sending outcomes to a caller-supplied handler.
 * `checkAccountInfo` stores the device fields first. When no account exists, it posts
 * `ProCanceled` and requests a token by features, passing the activity and options. Otherwise it
 * requests a token for the first account with `AuthTokenCallback`. The login, switch and
 * token-check methods each run one task on a new Thread. Because `env` is static, the latest
 * constructor call sets it for every instance.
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

public class YeePayCloudClientUser {

    public static final String TAG = "YeePayCloudClientUser";

    Handler handler;

    Context context;

    Activity activity;

    public static String env;

    AccountManager accountManager;

    boolean cancelled = false;

    Handler callbackHandler;

    private boolean loggedIn = false;

    String deviceId;

    String deviceType;

    String deviceIdWithTime;


    public YeePayCloudClientUser(Activity context, Handler callbackHandler,
                                 String env) {
        handler = new UserHandler(this);
        // `AccountManager` is obtained from the activity's base context, while the activity itself
        // is kept for package name and UI.
        this.context = context.getBaseContext();
        this.activity = context;
        YeePayCloudClientUser.env = env;
        // A null env is stored as "".
        if (env == null) {
            YeePayCloudClientUser.env = "";
        }
        this.callbackHandler = callbackHandler;
        accountManager = AccountManager.get(this.context);
    }

    /**
     * Sends to the caller-supplied handler, not the handler field, so results run on the caller's
     * looper.
     */
    void postMessage(int what, String message) {
        Message handlerMessage = callbackHandler.obtainMessage(what);
        handlerMessage.obj = message;
        callbackHandler.sendMessage(handlerMessage);
    }

    void startAccountThread(String authToken, String accountName) {

        CheckTokenTask yeePayCloudTask = new CheckTokenTask(this,
                authToken, accountName);
        Thread t = new Thread(yeePayCloudTask);
        t.start();

    }

    protected void checkAccountInfo(String deviceId,
                                                 String deviceIdWithTime, String deviceType) {

        Log.d(TAG, "getAccountInfo() start");

        this.deviceId = deviceId;
        this.deviceIdWithTime = deviceIdWithTime;
        this.deviceType = deviceType;

        // Only the first account is used when several of the type exist.
        Account[] accs = accountManager.getAccountsByType("com.huawei.cloud");
        Log.d(TAG, "accs.length= " + accs.length);
        if (accs.length == 0) {

            postMessage(Util.ProCanceled, "Not Logging!");
            this.getAuthToken();

        } else {

            // `notifyAuthFailure` is false, and the callback Handler is created on the calling
            // thread, so that thread must have a Looper or the Handler constructor throws.
            accountManager.getAuthToken(accs[0], activity.getPackageName(), false, new AuthTokenCallback(this), new Handler());

        }
    }

    public void getAuthToken() {

        Bundle options = new Bundle();
        options.putBoolean("popLogin", true);
        AuthTokenHandler result=new AuthTokenHandler(this);
        try {

            // The same bundle serves as both the add-account and get-token options; any exception
            // is only logged, so no message reaches the callback handler in that case.
            accountManager.getAuthTokenByFeatures("com.huawei.cloud",
                    activity.getPackageName(), null,
                    activity, options, options, new AuthTokenLoginCallback(this), result);

        } catch (Exception e) {
            Log.e("getAuthToken", "========================================== " + e);
        }
    }

    public void getLoginAccount(String deviceId, String serialNo, String channel, String sign) {

        LoginAccountTask loginAccountTask = new LoginAccountTask(this, deviceId,
                serialNo, channel, sign);

        Thread t = new Thread(loginAccountTask);
        t.start();
    }

    public void getSwitchAccount(String deviceId, String serialNo, String channel, String sign) {

        SwitchAccountTask changeAccountTask = new SwitchAccountTask(this,
                deviceId, serialNo, channel, sign);

        Thread t = new Thread(changeAccountTask);
        t.start();
    }

}
