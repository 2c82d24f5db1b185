/*
 * Opens WeakAccountActivity with a url extra and takes the WeakAccountWebViewClient set on its
 * WebView, then calls the client's callbacks directly. An ngcore URL finishes the activity with
 * that URL as the command. File URLs start a view intent, and other URLs load in place. Page start
 * and finish toggle the progress bar, SSL errors are cancelled, and HTTP auth is answered from the
 * web view's stored credentials. open sets all three fields and must run first in every test.
 */
package com.sydelix.account.weakaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.selvolix.gamejs.StandInTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The web login and its web view client.
 */
@RunWith(RobolectricTestRunner.class)
public class WeakAccountTest extends StandInTest {

    private WeakAccountActivity login;
    private WebView web;
    private WeakAccountWebViewClient client;

    private void open() {
        Intent intent = new Intent().putExtra("url", "https://api.example/login");
        login = Robolectric.buildActivity(WeakAccountActivity.class, intent).setup().get();
        web = (WebView) find(login.getWindow().getDecorView(), WebView.class);
        // The client is read from the WebView's shadow, so it is the one the activity itself
        // installed.
        client = (WeakAccountWebViewClient) shadowOf(web).getWebViewClient();
    }

    @Test
    public void ngcoreCommandGoesBackToTheCaller() {
        open();
        assertEquals("https://api.example/login", shadowOf(web).getLastLoadedUrl());
        // Returning true keeps the WebView from loading the URL; the activity instead finishes
        // RESULT_OK.
        assertTrue(client.shouldOverrideUrlLoading(web, "ngcore:///login?user=7"));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("ngcore:///login?user=7", shadowOf(login).getResultIntent().getStringExtra("command"));
    }

    @Test
    public void pagesFilesAndErrors() {
        open();
        ProgressBar progress = (ProgressBar) find(login.getWindow().getDecorView(), ProgressBar.class);
        client.onPageStarted(web, "https://api.example/next", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, "https://api.example/next");
        assertEquals(View.INVISIBLE, progress.getVisibility());
        // Returning false lets the WebView load an ordinary https page itself.
        assertEquals(false, client.shouldOverrideUrlLoading(web, "https://api.example/next"));

        assertTrue(client.shouldOverrideUrlLoading(web, "file:///sdcard/game.apk"));
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("/sdcard/game.apk", view.getDataString());
        // With no app that views the file, the page stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, a start that no app handles throws. The client still returns
        // true and the activity stays open, so the failure is handled inside the client.
        assertTrue(client.shouldOverrideUrlLoading(web, "file:///sdcard/readme.txt"));
        assertFalse(login.isFinishing());

        List<String> answers = new ArrayList<String>();
        // The error passed is null, so the client cancels without reading it.
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void cancel() {
                answers.add("ssl cancelled");
            }
        }, null);
        assertEquals("ssl cancelled", answers.get(0));

        client.showConnectionAlertDialog("请稍后再试");
        // The message is a fixed English line, a newline and then the text given.
        assertEquals("Unable to connect to server. Please check your connection before attempting to access again.\n请稍后再试",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void storedCredentialsAnswerHttpAuth() {
        open();
        WebView stored = new WebView(login) {
            @Override
            public String[] getHttpAuthUsernamePassword(String host, String realm) {
                // Stored credentials exist only for the host "api.example"; any other host gets
                // null.
                return "api.example".equals(host) ? new String[] { "player", "secret" } : null;
            }
        };
        List<String> answers = new ArrayList<String>();
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answers.add(username + ":" + password);
            }

            @Override
            public void cancel() {
                answers.add("cancelled");
            }
        };
        client.onReceivedHttpAuthRequest(stored, handler, "api.example", "game");
        client.onReceivedHttpAuthRequest(stored, handler, "other.example", "game");
        // The known host proceeds with the stored pair and the unknown one is cancelled, each
        // answered before its call returns.
        assertEquals("[player:secret, cancelled]", answers.toString());
    }
}
