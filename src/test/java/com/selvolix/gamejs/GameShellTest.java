/*
 * Checks how NotificationHandler delivers a push packet. If the GameJSActivity is resumed, the
 * packet goes into that activity's intent; if it is paused, it becomes a system notification whose
 * content intent reopens it. In both cases the handler sends a pn_received statistics request.
 * Also checks Utility's login-cookie and notification-time helpers, and the globals GlobalVAR
 * fills from market values and from the device id that StandInTest sets. game writes the user id
 * to shared preferences before building the activity, so the id is there when the activity starts.
 */
package com.selvolix.gamejs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import com.selvolix.gamejs.activity.GameJSActivity;
import com.sydelix.account.utils.GlobalVAR;
import com.sydelix.androidpn.client.NotificationIQ;
import com.sydelix.androidpn.client.Utility;
import com.sydelix.androidpn.client.XmppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StatisticsStandIn;

/**
 * The game shell: push messages, their statistics, the login cookie and the device globals.
 */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest extends StandInTest {

    /**
     * The packet's type is "9", yet both delivery tests read 1 from the "type" extra.
     */
    private static final String MESSAGE = "{\"id\":\"push-7\",\"title\":\"活动\",\"message\":\"双倍金币\",\"type\":\"9\"}";

    private static ActivityController<GameJSActivity> game(String userId) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(GlobalVAR.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString(GlobalVAR.PREFERENCE_USERID, userId).commit();
        // setup runs create through resume, so the activity is in the foreground unless a test
        // pauses it.
        return Robolectric.buildActivity(GameJSActivity.class).setup();
    }

    private static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    @Test
    public void pushReachesTheRunningGame() {
        GameJSActivity game = game("user-7").get();
        // In the foreground, the extras land on the game's own intent and no notification is
        // posted.
        new NotificationHandler(game).processPacket(new NotificationIQ(MESSAGE));
        assertEquals("双倍金币", game.getIntent().getStringExtra("message"));
        assertEquals(1, game.getIntent().getIntExtra("type", 0));
        assertEquals(0, shadowOf(notifications()).size());
        // The statistics request is sent off the main thread, hence the wait. Its URL carries the
        // push id, the aff code and game id, and the user id stored by game.
        waitFor(() -> StatisticsStandIn.received.contains(
                "/_statistic?_action=pn_received&pn_id=push-7&aff_code=aff001&game_id=10001&user_id=user-7"));
    }

    @Test
    public void pushToAPausedGameIsANotification() {
        ActivityController<GameJSActivity> game = game("user-8");
        // Paused before the packet arrives, so the handler takes the notification path.
        game.pause();
        new NotificationHandler(game.get()).processPacket(new NotificationIQ(MESSAGE));
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        // getSavedIntent returns the intent wrapped by the notification's PendingIntent.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(GameJSActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("push-7", opens.getStringExtra("id"));
        assertEquals(1, opens.getIntExtra("type", 0));
        assertEquals("活动", shadowOf(shown).getContentTitle());
    }

    @Test
    public void packetsThatAreNotNotifications() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationHandler handler = new NotificationHandler(app);
        // A null packet, an IQ with a null body and an IQ in another namespace each pass without
        // throwing and post nothing.
        handler.processPacket(null);
        handler.processPacket(new NotificationIQ(null));
        handler.processPacket(new NotificationIQ(MESSAGE) {
            @Override
            public String getChildElementXML() {
                return "<query xmlns=\"jabber:iq:roster\"/>";
            }
        });
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void loginCookieAndNotificationTime() {
        Context app = RuntimeEnvironment.getApplication();
        GlobalVAR.init(app);
        XmppManager xmpp = new XmppManager(app);
        // With no cookie, the login cookie is null and the username reads "10001,null". A cookie
        // without sp_login gives "". With sp_login set to "ab%2Ecd%2Eef", each "%2E" shows as "_",
        // giving "10001,ab_cd_ef".
        assertNull(Utility.getLoginCookie(xmpp));
        assertEquals("10001,null", Utility.getLoginUsername(xmpp));
        CookieManager.getInstance().setCookie(GlobalVAR.COOKIE_DOMAIN, "other=1");
        assertEquals("", Utility.getLoginCookie(xmpp));
        CookieManager.getInstance().setCookie(GlobalVAR.COOKIE_DOMAIN, "sp_login=ab%2Ecd%2Eef");
        assertEquals("10001,ab_cd_ef", Utility.getLoginUsername(xmpp));

        // With nothing saved the time is "". After saving, it is a count of seconds no earlier
        // than the one taken before.
        assertEquals("", Utility.getNotificationTime(app));
        long before = System.currentTimeMillis() / 1000;
        Utility.saveNotificationTime(app);
        assertTrue(Long.parseLong(Utility.getNotificationTime(app)) >= before);
    }

    @Test
    public void deviceAndMarketGlobals() {
        // RegInfo's aff code and game id match the values in the statistics URL. imei is the
        // device id StandInTest set, and registerMessageContent joins "REG", imsi and imei with
        // commas.
        GameJSActivity game = game("").get();
        assertEquals("aff001", game.getRegInfo().getAffcode());
        assertEquals("10001", game.getRegInfo().getGameId());
        assertEquals("1.0", GlobalVAR.appVersion);
        assertEquals("ch01", GlobalVAR.channel_id);
        assertEquals("860000000000001", GlobalVAR.imei);
        assertEquals("Android", GlobalVAR.platformOs);
        assertEquals("REG," + GlobalVAR.imsi + ",860000000000001", GlobalVAR.registerMessageContent);
    }
}
