package com.selvolix.gamejs.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sydelix.account.utils.GlobalVAR;

/**
 * Stand-in for the game engine's activity, which is not rebuilt here: it only keeps the running
 * instance, its paused state, the logged-in user and the registration info that the push client
 * reads.
 */
public class GameJSActivity extends Activity {

    private static GameJSActivity activity = null;
    private boolean paused = true;

    public static GameJSActivity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalVAR.init(this);
        activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * The user the game's login saved, "" before any login.
     */
    public String getUserId_2() {
        return getSharedPreferences(GlobalVAR.SHARED_PREFERENCE_NAME, MODE_PRIVATE)
                .getString(GlobalVAR.PREFERENCE_USERID, "");
    }

    public RegInfo getRegInfo() {
        return new RegInfo();
    }

    /**
     * The market registration read by GlobalVAR.init.
     */
    public static class RegInfo {
        public String getAffcode() {
            return GlobalVAR.affcode;
        }

        public String getGameId() {
            return GlobalVAR.gameId;
        }
    }
}
