// Stand-in for the NetEase NIM SDK (not served by any registry): hands out the services
// (sign-in: plain; chat rooms: in memory; files: com.netease.nimlib.nos.f over HTTP).
package com.netease.nimlib.sdk;

import com.netease.nimlib.auth.AuthServiceImpl;
import com.netease.nimlib.chatroom.ChatRoomServiceImpl;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.nos.NosServiceObserver;

public class NIMClient {
    private static final AuthServiceImpl AUTH = new AuthServiceImpl();
    private static final ChatRoomServiceImpl CHAT_ROOM = new ChatRoomServiceImpl();
    private static final com.netease.nimlib.nos.f NOS = new com.netease.nimlib.nos.f();
    private static final com.netease.nimlib.h.b NOS_OBSERVER = new com.netease.nimlib.h.b();

    public static <T> T getService(Class<T> clazz) {
        Object service;
        if (clazz == AuthService.class) {
            service = AUTH;
        } else if (clazz == ChatRoomService.class || clazz == ChatRoomServiceObserver.class) {
            service = CHAT_ROOM;
        } else if (clazz == NosService.class) {
            service = NOS;
        } else if (clazz == NosServiceObserver.class) {
            service = NOS_OBSERVER;
        } else {
            throw new IllegalArgumentException("no NIM service " + clazz.getName());
        }
        return clazz.cast(service);
    }

    public static StatusCode getStatus() {
        return AuthServiceImpl.account() != null ? StatusCode.LOGINED : StatusCode.UNLOGIN;
    }

    // The stand-in shows no notifications, so their settings change nothing.
    public static void toggleNotification(boolean on) {
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}
