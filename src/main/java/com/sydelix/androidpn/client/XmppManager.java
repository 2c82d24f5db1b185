/*
 * Supplies the push client's login with its context, the login cookie's domain and the game's app
 * id; the last two are read from GlobalVAR on every call, so later changes show through.
 */
package com.sydelix.androidpn.client;

import android.content.Context;

import com.sydelix.account.utils.GlobalVAR;

/**
 * What the push client's login takes from its connection: the context, the domain of the login
 * cookie and the game's app id.
 */
public class XmppManager {

	private final Context context;

	public XmppManager(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String getCookieDomain() {
		return GlobalVAR.COOKIE_DOMAIN;
	}

	public String getAppId() {
		return GlobalVAR.gameId;
	}
}
