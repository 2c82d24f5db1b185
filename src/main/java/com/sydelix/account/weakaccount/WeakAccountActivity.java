/*
 * Shows a web login page built entirely in code and hands the page's final command back to whoever
 * started it. onCreate lays out a progress bar above a JavaScript-enabled web view, gives both to
 * WeakAccountWebViewClient along with the activity, and loads the url extra. The client then calls
 * handleNgcoreCommand, which ends the activity with that url as its result.
 */
package com.sydelix.account.weakaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The web login: shows the page of the "url" extra with a progress bar; the ngcore:/// command
 * that the page sends goes back to the caller as the result's "command" extra.
 */
public class WeakAccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The web view client syncs the page's cookies when a page has loaded.
        CookieSyncManager.createInstance(this);
        LinearLayout layout = new LinearLayout(this);
        // Vertical order puts the progress bar above the web view, which takes the rest of the
        // height.
        layout.setOrientation(LinearLayout.VERTICAL);
        ProgressBar progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        // The client is given this activity so it can reach handleNgcoreCommand, which has package
        // access only.
        web.setWebViewClient(new WeakAccountWebViewClient(web, progress, this));
        layout.addView(progress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        web.loadUrl(getIntent().getStringExtra("url"));
    }

    boolean handleNgcoreCommand(String url, WeakAccountWebViewClient client) {
        // The whole url goes back unparsed, and the result is always RESULT_OK whatever the
        // command says.
        setResult(RESULT_OK, new Intent().putExtra("command", url));
        finish();
        return true;
    }
}
