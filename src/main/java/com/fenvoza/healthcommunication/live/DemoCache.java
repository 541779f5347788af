package com.fenvoza.healthcommunication.live;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.live.nim.config.perference.Preferences;

/**
 * Process-wide NIM state: the account signed in to NIM and the default notification settings.
 */
public class DemoCache {

    private static String account;

    private static StatusBarNotificationConfig notificationConfig;

    public static Context getContext() {
        return AppContext.getInstance();
    }

    /**
     * The signed-in NIM account; after a restart, the one saved at the last login.
     */
    public static String getAccount() {
        if (account == null) {
            account = Preferences.getUserAccount();
        }
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    /**
     * Notification settings used until the user has saved own ones: ring and vibrate.
     */
    public static StatusBarNotificationConfig getNotificationConfig() {
        if (notificationConfig == null) {
            notificationConfig = new StatusBarNotificationConfig();
            notificationConfig.ring = true;
            notificationConfig.vibrate = true;
        }
        return notificationConfig;
    }
}
