/*
 * Callback for each notification packet the push client receives.
 */
package com.sydelix.androidpn.client;

/**
 * Receives the notification packets that the push client gets.
 */
public interface NotificationListener {
	void processPacket(NotificationIQ packet);
}
