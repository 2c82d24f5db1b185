package com.sydelix.account.weakaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sydelix.account.utils.MLog;

import org.json.JSONObject;

public class WeakAccountWebViewClient extends WebViewClient {
    private static final String     TAG                            = "WeakAccountWebViewClient";

    private WebView                 mWebView;
    private WeakAccountActivity     mActivity;
    ProgressBar                      mProgress;

    private static String           CONNECTION_ALERT_DIALOG_TITLE   = "Server connection failed.";
    private static String           CONNECTION_ALERT_DIALOG_MESSAGE = "Unable to connect to server. Please check your connection before attempting to access again.";
    static final int                CONNECTION_TIMEOUT_MS           = 10000;
    static final int                SOCKET_TIMEOUT_MS               = 10000;

    private JSONObject              mOnAuthChallengeCallback       = null;

    private String                  userAgent;

    /**
     * The cast throws ClassCastException unless the activity is a WeakAccountActivity. The user
     * agent is read once here, from the view's current settings.
     */
    public WeakAccountWebViewClient(WebView web, ProgressBar progress, Activity activity) {
        this.mActivity = (WeakAccountActivity) activity;
        this.mWebView = web;
        this.mProgress = progress;
        userAgent = mWebView.getSettings().getUserAgentString();
        MLog.v(TAG, "userAgent=" + userAgent);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
            String host, String realm) {
        MLog.d(TAG, "onReceivedHttpAuthRequest" + host + realm);

        // Credentials the WebView saved for this host and realm. When present, index 0 is the
        // username and index 1 the password.
        String[] cred = view.getHttpAuthUsernamePassword(host, realm);

        if (cred == null) {
            MLog.i(TAG, "Http Auth is required");

            if (mOnAuthChallengeCallback != null) {
                try {
                    mOnAuthChallengeCallback.put("host", host);
                    mOnAuthChallengeCallback.put("realm", realm);
                } catch (Exception ex) {
                    MLog.e(TAG, ex.getMessage());
                }
            }

            // Without stored credentials the request is cancelled, not shown to the user as a
            // prompt.
            handler.cancel();
        } else {
            handler.proceed(cred[0], cred[1]);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // False lets the WebView load the URL itself. That is the result for a null URL and for
        // any scheme other than the two handled below.
        boolean result = false;
        if (url != null) {
            MLog.d(TAG, "@@URL ==> " + url);
            if (url.startsWith("ngcore:///")) {
                // The activity decides whether the command was consumed, and its answer becomes
                // the return value.
                result = mActivity.handleNgcoreCommand(url, this);
            } else if (url.startsWith("file:")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                String url_download = url.substring(url.indexOf("file://") + "file://".length());
                MLog.d(TAG, "Download URL ==> " + url);
                // The path has no scheme left, so the intent carries a bare path URI.
                Uri content_uri_browsers = Uri.parse(url_download);
                intent.setData(content_uri_browsers);
                // No app may view the file; the link is then left unopened.
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MLog.e(TAG, e.getMessage());
                }
                // True even when no app handled the intent, so the WebView never loads a file: URL
                // itself.
                result = true;
            }
        }

        return result;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        MLog.v(TAG, "onPageStarted=" + url);
        showProgressDialog();

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Flushes cookies set during this load to persistent storage. Readers of CookieManager,
        // such as the push client's login-cookie lookup, can then see them.
        CookieSyncManager.getInstance().sync();
        MLog.v(TAG, "onPageFinished.url=" + url);
        disableProgressDialog();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        // Errors are only logged here. No dialog is shown.
        MLog.d(TAG, "onReceivedError" + errorCode + ":" + description + ":"
                + failingUrl);
    }

    void showProgressDialog() {
        MLog.v(TAG, "showProgressDialog()");
        mProgress.setVisibility(View.VISIBLE);
    }

    protected void disableProgressDialog() {
        MLog.v(TAG, "disableProgressDialog()");
        // INVISIBLE rather than GONE keeps the bar's layout space, so the page does not shift when
        // the bar hides.
        mProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * The single OK button has a null listener, so pressing it only dismisses the dialog.
     */
    protected void showConnectionAlertDialog() {
        /* no cancel action */
        new AlertDialog.Builder(mActivity).setTitle(CONNECTION_ALERT_DIALOG_TITLE)
                .setMessage(CONNECTION_ALERT_DIALOG_MESSAGE)
                .setPositiveButton("OK", null).show();
    }

    /**
     * The caller's text goes on a new line after the fixed message.
     */
    void showConnectionAlertDialog(String optionDlgMessage) {
        /* no cancel action */
        new AlertDialog.Builder(mActivity).setTitle(CONNECTION_ALERT_DIALOG_TITLE)
                .setMessage(CONNECTION_ALERT_DIALOG_MESSAGE + "\n" + optionDlgMessage).setPositiveButton("OK", null).show();
    }
}
