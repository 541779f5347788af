/*
 * Fixes the tabs of the record chat room, each pairing a tab index with a title string, the
 * fragment class to create and its layout; fromTabIndex maps an index back to its tab.
 */
package com.fenvoza.healthcommunication.livev2.chatroom.constant;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.livev2.chatroom.fragment.tab.ChatRoomTabFragment;
import com.fenvoza.healthcommunication.livev2.chatroom.fragment.tab.MasterTabFragment;
import com.fenvoza.healthcommunication.livev2.chatroom.fragment.tab.RecordRecommendTabFragment;
import com.fenvoza.healthcommunication.livev2.chatroom.fragment.tab.RelatedSuggestionTabFragment;

/**
 * 页签枚举定义
 */
public enum RecordChatRoomTab {

    RECORD_RECOMMEND(0, R.string.chat_room_record, RecordRecommendTabFragment.class, R.layout.chat_room_record_recommend_tab),
    MASTER(1, R.string.chat_live_info, MasterTabFragment.class, R.layout.chat_room_master_tab),
    RELATED_SUGGESTION(2, R.string.chat_room_related_suggestion, RelatedSuggestionTabFragment.class, R.layout.chat_room_related_suggestion_tab);


    /**
     * fragmentId is copied from tabIndex, so both fields hold the same number for every tab.
     */
    RecordChatRoomTab(int tabIndex, int resId, Class<? extends ChatRoomTabFragment> clazz, int layoutId) {
        this.tabIndex = tabIndex;
        this.clazz = clazz;
        this.resId = resId;
        this.fragmentId = tabIndex;
        this.layoutId = layoutId;
    }

    /**
     * Scans the values in declaration order and returns the first whose tabIndex matches. For
     * example 1 gives MASTER, while 3 or -1 match nothing and return null, so callers must handle
     * null.
     */
    public static final RecordChatRoomTab fromTabIndex(int tabIndex) {
        for (RecordChatRoomTab temp : RecordChatRoomTab.values()) {
            if (temp.tabIndex == tabIndex) {
                return temp;
            }
        }

        return null;
    }

    public final int tabIndex;

    public final Class<? extends ChatRoomTabFragment> clazz;

    public final int resId;

    public final int layoutId;

    public final int fragmentId;
}
