package com.fenvoza.healthcommunication.livev2.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for avatars in the chat room.
 */
public class ChatRoomImageView extends ImageView {

    public ChatRoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
