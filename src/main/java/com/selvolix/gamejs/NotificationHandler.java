/*
 * Handles incoming push packets by turning their JSON message into an Intent and sending it either
 * to a system notification or to the running activity. The constructor copies user, affiliate and
 * game identifiers from the current activity into static fields, which stay empty if no activity
 * exists yet. getNotificationIntent must run before the analytics call because it sets pushId from
 * the message's "id" key.
 */
package com.selvolix.gamejs;

import android.content.Context;
import android.content.Intent;

import com.sydelix.androidpn.client.NotificationIQ;
import com.sydelix.androidpn.client.NotificationListener;
import com.selvolix.gamejs.activity.GameJSActivity;
import com.selvolix.util.Analytic;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHandler implements NotificationListener {
	private Context context;
	/**
	 * Static, so each construction with a live activity overwrites these values for every
	 * instance.
	 */
	private static String userId = "";
	private static String affcode = "";
	private static String gameId = "";
	private String pushId = "";
	public NotificationHandler(Context context) {
		super();
		this.context = context;
		// TODO there is some risk here that the Activity is not yet created and thus userId will be left empty.
		if(GameJSActivity.getActivity() != null){
			userId = GameJSActivity.getActivity().getUserId_2();
			affcode = GameJSActivity.getActivity().getRegInfo().getAffcode();
			gameId = GameJSActivity.getActivity().getRegInfo().getGameId();
		}
	}

	@Override
	public void processPacket(NotificationIQ packet) {
		if(packet == null){
			return;
		}
        Log.i("wdp","wdp==>NotificationHandler.processPacket");
		// if we don't have the right namespace, then this is not a packet we want to handle
		if(!packet.getChildElementXML().contains("androidpn:iq:notification")){
			return;
		}
        String notificationMessage = packet.getMessage();
        if (notificationMessage != null) {
            Log.i("wdp","wdp==>notificationMessage:" + notificationMessage);
            
            GameJSActivity activity = GameJSActivity.getActivity();
            Intent intent = getNotificationIntent(notificationMessage);
            // A missing or paused activity cannot show the message in-app, so it becomes a system
            // notification instead.
            if (activity == null || activity.isPaused()) {
                NotificationEmitter.showRemote(context, intent);                
            } else {
                NotificationEmitter.notificationOccurred(intent, false);
            }
            // pushId is not reset per packet, so a message without "id" reports the previous
            // message's id.
            Analytic.pushMessageReceived(affcode, gameId, userId, pushId);
        }
	}
	
    private Intent getNotificationIntent(String notificationMessage) {
        Log.i("wdp", "wdp==>getNotificationIntent");
        Intent intent = new Intent();
        
        JSONObject notificationJson;
        try {
            
            Iterator<String> keyIter;
            String key;
            Object value;
            // Invalid JSON is caught below, leaving an intent that holds only "type" plus any
            // extras added before the failure.
            notificationJson = new JSONObject(notificationMessage);
            keyIter = notificationJson.keys();
            Log.i("wdp", "wdp==>keyIter");
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = notificationJson.get(key);
                if ("id".equals(key)) {
                	pushId = value.toString();
                }
                Log.i("wdp","wdp==>key/value:" + key + "/" + value.toString());
                // Values go in as strings, so a JSON number 5 becomes the extra "5".
                intent.putExtra(key, value.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Put after the loop, so this int replaces any "type" key taken from the message.
        intent.putExtra("type", 1);
        return intent;
    }

}
