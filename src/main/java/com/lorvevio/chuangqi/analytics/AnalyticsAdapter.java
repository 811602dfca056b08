/*
 * Static hooks for game analytics events such as login, purchases and missions; every event hook
 * has an empty body, so calls record nothing, and only init keeps state.
 */
package com.lorvevio.chuangqi.analytics;

import android.app.Activity;
import android.content.Context;

public class AnalyticsAdapter {
    /**
     * Stores the activity in the shared static field; a later call replaces the earlier one.
     */
    public static void init(Activity ac) {
    	mContext = ac;
	}

    public static void onStop() {
    }

    
    public static void onResume(Context ctx) {
    }
    
    public static void onDestroy() {
    }

    public static void login(String account, int lv, String device) {
    }

    public static void updateLevel(int lv) {
    }

    public static void buy(final String id, final int count, final int coin) {
    }

    public static void register(String account, String os, int lv, String device) {
    }

    public static void missionBegin(String mid) {
    }

    public static void missionCompleted(String mid) {
    }

    public static void missionFailed(String mid) {
    }

    private static Activity mContext;
}
