// Stand-in for the NetEase NIM uikit (not served by any registry): display names of accounts, as
// known to the chat-room stand-in; an account with no known name shows as itself.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.chatroom.ChatRoomServiceImpl;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NimUserInfoCache {
    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();
    private final Map<String, String> names = new ConcurrentHashMap<>();

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    void buildCache() {
        ChatRoomServiceImpl chatRooms = (ChatRoomServiceImpl) NIMClient.getService(ChatRoomService.class);
        for (Map.Entry<String, String> entry : chatRooms.nicks().entrySet()) {
            if (entry.getValue() != null) {
                names.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public String getUserName(String account) {
        String name = account == null ? null : names.get(account);
        return name != null ? name : account;
    }
}
