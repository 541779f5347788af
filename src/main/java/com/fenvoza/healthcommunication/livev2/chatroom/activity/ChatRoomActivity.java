/*
 * Runs the live chat room screen. start() packs the room id, stream url, live flag and decoding
 * choice into an Intent. onCreate finds or adds the two fragments, registers the two chat room
 * observers and enters the room through the chat room service. A progress dialog covers the entry
 * request. Success stores the room info and the user's own member in ChatRoomMemberCache and asks
 * ChatRoomFragment to refresh; a failure or exception shows a toast and finishes. Back, the
 * player's end notice and a kick-out all end in clearChatRoom, which stops the player, drops the
 * room's member cache and finishes.
 */
package com.fenvoza.healthcommunication.livev2.chatroom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.fenvoza.healthcommunication.live.fragment.AudienceFragment;
import com.fenvoza.healthcommunication.livev2.chatroom.fragment.ChatRoomFragment;
import com.fenvoza.healthcommunication.livev2.chatroom.helper.ChatRoomMemberCache;

/**
 * Live room: the live video (AudienceFragment) above the room's tabs and chat (ChatRoomFragment).
 */
public class ChatRoomActivity extends UI {
    private static final String TAG = ChatRoomActivity.class.getSimpleName();
    /**
     * Extra key for the room id; ChatRoomFragment reads the same key from this activity's Intent,
     * so the two strings must stay equal.
     */
    private static final String EXTRA_ROOM_ID = "ROOM_ID";

    /**
     * The most recently created room, set in onCreate, so that other screens can close it.
     */
    public static Activity chatroomAc = null;

    private String roomId;
    /**
     * Pending entry request, non-null only between enterRoom and onLoginDone; the dialog's cancel
     * listener checks it to decide whether there is still a request to abort.
     */
    private AbortableFuture<EnterChatRoomResultData> enterRequest;
    private ChatRoomInfo roomInfo;
    /**
     * Set true only by a successful entry; the UNLOGIN case uses it to decide whether to look up
     * the entry error code.
     */
    private boolean hasEnterSuccess = false;
    private AudienceFragment audienceFragment;
    private ChatRoomFragment chatRoomFragment;

    /**
     * Besides the "mw" case, flag "msg" or a context that is not an Activity adds NEW_TASK, which
     * Android requires when starting an activity from outside an Activity; an Activity context
     * with any other flag only turns off the transition animation. url and isSoftDecode go to
     * AudienceFragment under its own extra keys, and IS_LIVE is always true here.
     */
    public static void start(Context context, String roomId, String url, boolean isSoftDecode, String flag) {
        Intent intent = new Intent();
        intent.setClass(context, ChatRoomActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(AudienceFragment.EXTRA_URL, url);
        intent.putExtra(AudienceFragment.IS_LIVE, true);
        intent.putExtra(AudienceFragment.IS_SOFT_DECODE, isSoftDecode);
        // Same flags as LiveRecordActivity.start: "mw" (opened from a link) clears the task above it.
        if ("mw".equals(flag)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if ("msg".equals(flag) || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_activity);
        // Keeps the screen on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Replaces any earlier room's reference; onDestroy clears the field only if it still
        // points to this instance, so a newer room's reference survives an older one's
        // destruction.
        chatroomAc = this;
        roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);

        // After a recreate the fragment manager already holds both fragments, so they are looked
        // up first; only when the audience fragment is missing are both created and added, keeping
        // them from being added twice.
        audienceFragment = (AudienceFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_audience_fl);
        chatRoomFragment = (ChatRoomFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_fragment_fl);
        if (audienceFragment == null) {
            audienceFragment = new AudienceFragment();
            chatRoomFragment = new ChatRoomFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.chat_room_audience_fl, audienceFragment)
                    .add(R.id.chat_room_fragment_fl, chatRoomFragment)
                    .commit();
        }

        // Observers go in before the entry starts so that CONNECTING and LOGINING events during
        // the entry can update the dialog text.
        registerObservers(true);
        enterRoom();
    }

    @Override
    protected void onDestroy() {
        registerObservers(false);
        if (chatroomAc == this) {
            chatroomAc = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always exits the chat room and finishes through clearChatRoom rather than through
        // the default back handling.
        logoutChatRoom();
    }

    /**
     * Null until the entry succeeds.
     */
    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * The live can't be watched any more (the player reported the reason): leave the room.
     */
    public void onChatRoomFinished(String reason) {
        Toast.makeText(this, "直播已结束: " + reason, Toast.LENGTH_SHORT).show();
        logoutChatRoom();
    }

    private void enterRoom() {
        // Cancelable progress dialog: cancelling while the request is still pending aborts it,
        // dismisses the dialog and closes the screen; touches outside the dialog do not cancel it.
        DialogMaker.showProgressDialog(this, null, "", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (enterRequest != null) {
                    enterRequest.abort();
                    onLoginDone();
                    finish();
                }
            }
        }).setCanceledOnTouchOutside(false);

        hasEnterSuccess = false;
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 1);
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                // onLoginDone runs first, so the request is cleared and the dialog is gone before
                // the views refresh.
                onLoginDone();
                roomInfo = result.getRoomInfo();
                ChatRoomMember member = result.getMember();
                // The member is tagged with the room id because saveMyMember drops members without
                // one; this files it under this room.
                member.setRoomId(roomInfo.getRoomId());
                ChatRoomMemberCache.getInstance().saveMyMember(member);
                hasEnterSuccess = true;
                // If the fragment has no views yet, updateView returns at once and runs again from
                // the fragment's onStart.
                if (chatRoomFragment != null) {
                    chatRoomFragment.updateView();
                }
            }

            @Override
            public void onFailed(int code) {
                LogUtil.ui("enter chat room failed, callback code=" + code);
                onLoginDone();
                // Codes 13003 and 404 get their own texts (blacklisted, room does not exist); any
                // other code is shown as a number. Every failure finishes the screen.
                if (code == 13003) {
                    Toast.makeText(ChatRoomActivity.this, "你已被拉入黑名单，不能再进入", Toast.LENGTH_SHORT).show();
                } else if (code == 404) {
                    Toast.makeText(ChatRoomActivity.this, "聊天室不存在", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ChatRoomActivity.this, "进入聊天室失败: code=" + code, Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                onLoginDone();
                Toast.makeText(ChatRoomActivity.this, "enter chat room exception, e=" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Ends the entry phase: clearing the request makes a later dialog cancel do nothing, then the
     * progress dialog closes.
     */
    private void onLoginDone() {
        enterRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Follows the chat room connection and ignores events for other rooms. CONNECTING and LOGINING
     * only change the dialog text. LOGINED hides the offline notice. UNLOGIN and NET_BROKEN show
     * the notice, and NET_BROKEN also shows a toast.
     */
    private Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData data) {
            if (!data.roomId.equals(roomId)) {
                return;
            }
            if (data.status == StatusCode.CONNECTING) {
                DialogMaker.updateLoadingMessage("连接中...");
            } else if (data.status == StatusCode.LOGINING) {
                DialogMaker.updateLoadingMessage("登录中...");
            } else if (data.status == StatusCode.LOGINED) {
                if (chatRoomFragment != null) {
                    chatRoomFragment.updateOnlineStatus(true);
                }
            } else if (data.status == StatusCode.UNLOGIN) {
                if (chatRoomFragment != null) {
                    chatRoomFragment.updateOnlineStatus(false);
                }
                // The entry error code is read only after a successful entry, and it is only
                // logged.
                if (hasEnterSuccess) {
                    int code = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
                    LogUtil.d(TAG, "chat room enter error code:" + code);
                }
            } else if (data.status == StatusCode.NET_BROKEN) {
                if (chatRoomFragment != null) {
                    chatRoomFragment.updateOnlineStatus(false);
                }
                Toast.makeText(ChatRoomActivity.this, R.string.net_broken, Toast.LENGTH_SHORT).show();
            }
            LogUtil.i(TAG, "chat room online status changed to " + data.status.name());
        }
    };

    /**
     * A kick-out calls clearChatRoom directly, without exitChatRoom, so only the player, the
     * member cache and the screen are cleared.
     */
    private Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent event) {
            Toast.makeText(ChatRoomActivity.this, "被踢出聊天室，原因:" + event.getReason(), Toast.LENGTH_SHORT).show();
            clearChatRoom();
        }
    };

    /**
     * true adds and false removes both observers; removal needs the same observer instances, which
     * is why they are kept in fields.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
    }

    /**
     * Tells the service to leave the room, then clears local state and finishes.
     */
    private void logoutChatRoom() {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        clearChatRoom();
    }

    private void clearChatRoom() {
        // The player is stopped only while its fragment still has a view.
        if (audienceFragment != null && audienceFragment.getView() != null) {
            audienceFragment.stopWatching();
        }
        // Drops this room's members, which pairs with the save in the entry callback.
        ChatRoomMemberCache.getInstance().clearRoomCache(roomId);
        finish();
    }
}
