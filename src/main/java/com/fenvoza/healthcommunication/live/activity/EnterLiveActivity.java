package com.fenvoza.healthcommunication.live.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.live.fragment.AudienceFragment;
import com.fenvoza.healthcommunication.livev2.chatroom.activity.ChatRoomActivity;

/**
 * The speaker's own live room, opened from the speaker's live list with the extras ROOM_ID,
 * roomName, pushUrl and liveId. It is the live room screen, showing the stream of pushUrl.
 */
public class EnterLiveActivity extends ChatRoomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra(AudienceFragment.EXTRA_URL, intent.getStringExtra("pushUrl"));
        intent.putExtra(AudienceFragment.IS_LIVE, true);
        String liveId = intent.getStringExtra("liveId");
        if (StringUtil.isNotNull(liveId)) {
            AppContext.liveId = liveId;
        }
        // The speaker's room is live while the speaker is in it.
        AppContext.isLive = true;
        AppContext.isReCord = false;
        super.onCreate(savedInstanceState);
    }
}
