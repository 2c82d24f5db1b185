/*
 * Holds one push notification's message and renders it as the XML child element of its packet,
 * escaping the text and leaving out the message element when the message is null.
 */
package com.sydelix.androidpn.client;

import android.text.TextUtils;

/**
 * A push notification packet: its message, and the packet's child element in the
 * androidpn:iq:notification namespace.
 */
public class NotificationIQ {

	private final String message;

	public NotificationIQ(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public String getChildElementXML() {
		return "<notification xmlns=\"androidpn:iq:notification\">"
				+ (message == null ? "" : "<message>" + TextUtils.htmlEncode(message) + "</message>")
				+ "</notification>";
	}
}
