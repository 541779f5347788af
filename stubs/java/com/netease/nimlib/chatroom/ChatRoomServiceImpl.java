// Stand-in for the NetEase NIM SDK's chat rooms (not served by any registry): rooms, members and
// messages kept in memory. Entering creates or joins the room (the member is the signed-in account,
// or a guest); a sent message is stored and handed to the message observers of the other accounts
// (the sender's own screen lists it itself); callbacks and events run on the main looper.
package com.netease.nimlib.chatroom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.auth.AuthServiceImpl;
import com.netease.nimlib.h.g;
import com.netease.nimlib.h.i;
import com.netease.nimlib.h.j;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class ChatRoomServiceImpl extends i implements ChatRoomService, ChatRoomServiceObserver {
    private static final int ROOM_NOT_FOUND = 404;
    private static final int NOT_IN_ROOM = 403;

    private static final class Room {
        final String id;
        String creator;
        final Map<String, ChatRoomMember> members = new LinkedHashMap<>();
        final List<ChatRoomMessage> messages = new ArrayList<>();

        Room(String id) {
            this.id = id;
        }
    }

    private final Map<String, Room> rooms = new HashMap<>();
    // This device's member in each room it is in.
    private final Map<String, ChatRoomMember> mine = new HashMap<>();
    // Code of the last failed enter of each room id.
    private final Map<String, Integer> enterErrors = new HashMap<>();
    private int guests;

    // Message observers and the account signed in when each registered.
    private final Map<Observer<List<ChatRoomMessage>>, String> messageObservers = new LinkedHashMap<>();
    private final List<Observer<ChatRoomStatusChangeData>> statusObservers = new ArrayList<>();
    /**
     * These observers are stored but never called, since nobody is ever kicked out here, unlike
     * the NIM SDK, which calls them when the member is removed from the room or the room closes.
     */
    private final List<Observer<ChatRoomKickOutEvent>> kickOutObservers = new ArrayList<>();

    // Entering memory cannot fail for a reason a retry would mend, so retryCount is not needed.
    @Override
    public synchronized AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        j task = b();
        // Only the room id is read from the enter data; any nick, avatar or extension set on it is
        // ignored and the member's nick is its account, unlike the NIM SDK, which shows the nick
        // given at entry.
        final String roomId = data.getRoomId();
        if (TextUtils.isEmpty(roomId)) {
            enterErrors.put(roomId, ROOM_NOT_FOUND);
            task.a(ROOM_NOT_FOUND).a();
            return abortable(task, null);
        }
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            rooms.put(roomId, room);
        }
        String account = AuthServiceImpl.account();
        MemberType type = MemberType.NORMAL;
        if (account == null) {
            ChatRoomMember guest = mine.get(roomId);
            account = guest != null && guest.getMemberType() == MemberType.GUEST ? guest.getAccount() : "guest" + (++guests);
            type = MemberType.GUEST;
        } else if (room.creator == null || room.creator.equals(account)) {
            // The first signed-in account to enter holds the room.
            room.creator = account;
            type = MemberType.CREATOR;
        }
        ChatRoomMember member = room.members.get(account);
        if (member == null) {
            member = new ChatRoomMember(roomId, account, type);
            member.setNick(account);
            room.members.put(account, member);
        }
        member.setOnline(true);
        mine.put(roomId, member);
        enterErrors.remove(roomId);

        // All three statuses are queued at once with no connection behind them, unlike the NIM
        // SDK, which reports them as its link to the room's server progresses.
        postStatus(roomId, StatusCode.CONNECTING);
        postStatus(roomId, StatusCode.LOGINING);
        postStatus(roomId, StatusCode.LOGINED);
        task.b(new EnterChatRoomResultData(info(room), member)).a();
        return abortable(task, roomId);
    }

    @Override
    public synchronized void exitChatRoom(String roomId) {
        ChatRoomMember member = mine.remove(roomId);
        if (member != null) {
            member.setOnline(false);
        }
    }

    @Override
    public synchronized int getEnterErrorCode(String roomId) {
        Integer code = enterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    @Override
    public synchronized InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        j task = b();
        Room room = rooms.get(roomId);
        if (room == null) {
            task.a(ROOM_NOT_FOUND).a();
        } else {
            task.b(info(room)).a();
        }
        return abortable(task, null);
    }

    @Override
    public synchronized InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
        j task = b();
        Room room = rooms.get(roomId);
        if (room == null) {
            task.a(ROOM_NOT_FOUND).a();
            return abortable(task, null);
        }
        List<ChatRoomMember> found = new ArrayList<>();
        for (String account : accounts) {
            ChatRoomMember member = room.members.get(account);
            if (member != null) {
                found.add(member);
            }
        }
        task.b(found).a();
        return abortable(task, null);
    }

    @Override
    public synchronized InvocationFuture<Void> sendMessage(final ChatRoomMessage message, boolean resend) {
        j task = b();
        Room room = rooms.get(message.getSessionId());
        ChatRoomMember sender = mine.get(message.getSessionId());
        if (room == null) {
            task.a(ROOM_NOT_FOUND).a();
            return abortable(task, null);
        }
        if (sender == null || !sender.isOnline()) {
            task.a(NOT_IN_ROOM).a();
            return abortable(task, null);
        }
        message.setFromAccount(sender.getAccount());
        // The avatar is left null, whereas the NIM SDK fills the sender's nick and avatar from
        // those given at entry.
        message.setChatRoomMessageExtension(new ChatRoomMessageExtension(sender.getNick(), null));
        // A resent message is already stored.
        if (!resend || !room.messages.contains(message)) {
            room.messages.add(message);
        }
        task.b(null).a();

        final List<ChatRoomMessage> batch = Collections.singletonList(message);
        for (Map.Entry<Observer<List<ChatRoomMessage>>, String> entry : messageObservers.entrySet()) {
            if (!sender.getAccount().equals(entry.getValue())) {
                post(entry.getKey(), batch);
            }
        }
        return abortable(task, null);
    }

    @Override
    public synchronized void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        if (register) {
            messageObservers.put(observer, AuthServiceImpl.account());
        } else {
            messageObservers.remove(observer);
        }
    }

    @Override
    public synchronized void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        if (register) {
            statusObservers.add(observer);
        } else {
            statusObservers.remove(observer);
        }
    }

    @Override
    public synchronized void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        if (register) {
            kickOutObservers.add(observer);
        } else {
            kickOutObservers.remove(observer);
        }
    }

    /** Nick of each account known in any room. */
    public synchronized Map<String, String> nicks() {
        Map<String, String> nicks = new HashMap<>();
        for (Room room : rooms.values()) {
            for (ChatRoomMember member : room.members.values()) {
                nicks.put(member.getAccount(), member.getNick());
            }
        }
        return nicks;
    }

    private ChatRoomInfo info(Room room) {
        int online = 0;
        for (ChatRoomMember member : room.members.values()) {
            if (member.isOnline()) {
                online++;
            }
        }
        return new ChatRoomInfo(room.id, room.creator, online);
    }

    private void postStatus(String roomId, StatusCode status) {
        ChatRoomStatusChangeData data = new ChatRoomStatusChangeData(roomId, status);
        for (Observer<ChatRoomStatusChangeData> observer : statusObservers) {
            post(observer, data);
        }
    }

    private static <T> void post(final Observer<T> observer, final T event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                observer.onEvent(event);
            }
        });
    }

    /** The future of a call; aborting an enter (roomId set) also leaves the room. */
    private AbortableFuture abortable(j task, final String roomId) {
        return new g<j>(task) {
            @Override
            public boolean abort() {
                boolean aborted = c.abort();
                if (aborted && roomId != null) {
                    exitChatRoom(roomId);
                }
                return aborted;
            }
        };
    }
}
