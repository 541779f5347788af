package com.fenvoza.healthcommunication.live.nim.session.action;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Random;

/**
 * Rock-paper-scissors: sends a random pick to the chat room.
 */
public class GuessAction extends BaseAction {
    private static final String[] CHOICES = {"石头", "剪刀", "布"};
    private final Random random = new Random();

    public GuessAction() {
        // No own title string exists; the panel shows the action by its icon.
        super(android.R.drawable.ic_menu_help, 0);
    }

    @Override
    public void onClick() {
        String choice = CHOICES[random.nextInt(CHOICES.length)];
        IMMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(getAccount(), "猜拳：" + choice);
        sendMessage(message);
    }
}
