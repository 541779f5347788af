/*
 * Process-wide store of chat room members in one shared instance, keyed first by room id and then
 * by account. Members come in through saveMyMember, both from the activity's own entry result and
 * from fetchMember's service reply. All of a room's entries go at once through clearRoomCache when
 * its screen closes. The map methods are synchronized on the instance; fetchMember is not, and it
 * reaches the map only through saveMyMember in its callback.
 */
package com.fenvoza.healthcommunication.livev2.chatroom.helper;

import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Members of the chat rooms the user is in, by room and account.
 */
public class ChatRoomMemberCache {

    private static final ChatRoomMemberCache instance = new ChatRoomMemberCache();

    public static ChatRoomMemberCache getInstance() {
        return instance;
    }

    /**
     * An inner map is created on the first save for a room and removed as a whole by
     * clearRoomCache.
     */
    private final Map<String, Map<String, ChatRoomMember>> cache = new HashMap<>();

    public synchronized ChatRoomMember getChatRoomMember(String roomId, String account) {
        Map<String, ChatRoomMember> members = cache.get(roomId);
        // Returns null both for an unknown room and for an unknown account.
        return members == null ? null : members.get(account);
    }

    /**
     * Keeps the member under the room it names (the user's own, or one fetched).
     */
    public synchronized void saveMyMember(ChatRoomMember member) {
        // Members without a room id or an account are dropped silently, which is why callers set
        // the room id first.
        if (member == null || member.getRoomId() == null || member.getAccount() == null) {
            return;
        }
        Map<String, ChatRoomMember> members = cache.get(member.getRoomId());
        if (members == null) {
            members = new HashMap<>();
            cache.put(member.getRoomId(), members);
        }
        // A second save for the same room and account replaces the first.
        members.put(member.getAccount(), member);
    }

    public synchronized void clearRoomCache(String roomId) {
        cache.remove(roomId);
    }

    /**
     * Fetches one member from the chat room service, keeps it and hands it to the callback.
     */
    public void fetchMember(final String roomId, final String account, final SimpleCallback<ChatRoomMember> callback) {
        // Asks for a single account, and only the first member returned is used.
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId, Collections.singletonList(account))
                .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMember> members) {
                        ChatRoomMember member = null;
                        if (members != null && !members.isEmpty()) {
                            member = members.get(0);
                            // Fills in the requested room id when the reply has none, so
                            // saveMyMember does not drop the member.
                            if (member.getRoomId() == null) {
                                member.setRoomId(roomId);
                            }
                            saveMyMember(member);
                        }
                        if (callback != null) {
                            // Success is true only when a member came back; an empty or null list
                            // reports false with null.
                            callback.onResult(member != null, member);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // Failures and exceptions give the callback false and null and leave the
                        // cache untouched.
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                    }
                });
    }
}
