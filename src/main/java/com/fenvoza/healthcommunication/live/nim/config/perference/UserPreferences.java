/*
 * Keeps the NIM notification toggle and the ring and vibrate choices in the private file
 * live_nim_user, apart from the login file. A status_config flag marks whether the choices were
 * ever saved, so getStatusConfig can tell saved settings from defaults.
 */
package com.fenvoza.healthcommunication.live.nim.config.perference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.fenvoza.healthcommunication.live.DemoCache;

/**
 * The user's NIM notification settings: whether notifications are on, and how they alert.
 */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_CONFIG = "status_config";
    private static final String KEY_RING = "status_config_ring";
    private static final String KEY_VIBRATE = "status_config_vibrate";

    public static boolean getNotificationToggle() {
        // Notifications count as on until a toggle value is stored.
        return getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    /**
     * The saved settings, or null when none were saved yet.
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        SharedPreferences sp = getSharedPreferences();
        if (!sp.getBoolean(KEY_STATUS_CONFIG, false)) {
            return null;
        }
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // Missing ring or vibrate keys read as true, matching DemoCache's default config.
        config.ring = sp.getBoolean(KEY_RING, true);
        config.vibrate = sp.getBoolean(KEY_VIBRATE, true);
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // One edit sets the flag and both values together; config must not be null.
        getSharedPreferences().edit()
                .putBoolean(KEY_STATUS_CONFIG, true)
                .putBoolean(KEY_RING, config.ring)
                .putBoolean(KEY_VIBRATE, config.vibrate)
                .apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("live_nim_user", Context.MODE_PRIVATE);
    }
}
