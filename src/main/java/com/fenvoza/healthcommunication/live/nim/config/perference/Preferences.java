/*
 * Stores the NIM login account and token as strings in the private preferences file
 * live_nim_login, reached through DemoCache's application context. DemoCache.getAccount falls back
 * to getUserAccount when no account is held in memory.
 */
package com.fenvoza.healthcommunication.live.nim.config.perference;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvoza.healthcommunication.live.DemoCache;

/**
 * The NIM account and token of the last login, kept across starts.
 */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    private static void saveString(String key, String value) {
        // apply writes to disk in the background, but the new value can be read back at once.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    private static String getString(String key) {
        // Returns null, not "", when the key was never saved.
        return getSharedPreferences().getString(key, null);
    }

    private static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("live_nim_login", Context.MODE_PRIVATE);
    }
}
