/*
 * Reports to the mobage.cn statistics endpoint that a push message was received.
 * pushMessageReceived builds a GET URL from the push id, affiliate code, game id and user id. It
 * hands the URL to a new HttpReqThread, so the request runs off the caller's thread. That thread
 * sends the request with the WebView cookies for the domain and only logs the status or prints any
 * exception, so the caller gets no result and failures are not retried.
 */
package com.selvolix.util;

import android.webkit.CookieManager;

import com.selvolix.gamejs.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Analytic {
	static final String TAG = "Analytic";

	static final String BASE_DOMAIN = "mobage.cn";

	static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android) AppleWebKit/533.1 "
			+ "(KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	
	static final int CONNECTION_TIMEOUT_MS = 10000;
	
	/**
	 * The path already carries a query string, so the parameters added later are joined with '&'.
	 */
	static final String PUSH_MESSAGE_RECEIVED_PATH = "/_statistic?_action=pn_received";

	public static void pushMessageReceived(String affcode, String gameId,
			String userId, String push_id) {

		// Only the push id is URL-encoded; the other values are appended as given.
		try {
			push_id = URLEncoder.encode(push_id, "UTF-8");
		} catch (UnsupportedEncodingException ignore) {
		}

		StringBuilder sb = new StringBuilder();
		sb.append("https://" + BASE_DOMAIN + PUSH_MESSAGE_RECEIVED_PATH);
		sb.append("&pn_id=");
		sb.append(push_id);
		sb.append("&aff_code=");
		sb.append(affcode);
		sb.append("&game_id=");
		sb.append(gameId);
		sb.append("&user_id=");
		sb.append(userId);

		String url = sb.toString();
		Log.i(TAG, "push Message analytic url:" + url);

		// Each call starts its own thread and does not wait for it.
		Thread t = new HttpReqThread(url);
		t.start();
	}

	static class HttpReqThread extends Thread {

		private String mUrl;

		HttpReqThread(String url) {
			mUrl = url;
		}

		@Override
		public void run() {
			Log.d(TAG, "HttpReqThread.run()");

			// A null or empty URL ends the thread without sending anything.
			if (mUrl == null || mUrl.equalsIgnoreCase(""))
				return;

			HttpParams params = new BasicHttpParams();
			// Redirects are not followed, so a 3xx reply is only logged as the status; both the
			// connect and the read wait up to 10000 ms.
			params.setBooleanParameter(
					"http.protocol.handle-redirects", false);
			HttpConnectionParams.setSoTimeout(params, CONNECTION_TIMEOUT_MS);
			HttpConnectionParams.setConnectionTimeout(params,
					CONNECTION_TIMEOUT_MS);
			HttpClient client = new DefaultHttpClient(params);
			HttpGet get = new HttpGet(mUrl);

			// Cookies that WebViews stored for the domain go out with the request; getCookie
			// returns null when none are stored.
			String cookies = CookieManager.getInstance()
					.getCookie(BASE_DOMAIN);
			get.setHeader("User-Agent", USER_AGENT);
			get.setHeader("Cookie", cookies);

			Log.d(TAG, "User-Agent = " + USER_AGENT);
			Log.d(TAG, "Cookie present = " + (cookies != null));

			try {

				// The response body is not read; only the status line is logged, and protocol or
				// I/O errors are printed and then dropped.
				HttpResponse res = client.execute(get);

				StatusLine status = res.getStatusLine();
				Log.d(TAG, "status:" + status.toString());

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

}
