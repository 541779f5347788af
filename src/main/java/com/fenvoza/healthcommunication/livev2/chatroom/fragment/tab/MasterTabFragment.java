/*
 * Supplies a MasterFragment as this tab's content and forwards the current-page signal to it; the
 * cast in onCurrent relies on createContent returning that class.
 */
package com.fenvoza.healthcommunication.livev2.chatroom.fragment.tab;

import android.support.v4.app.Fragment;

import com.fenvoza.healthcommunication.livev2.chatroom.fragment.MasterFragment;

/**
 * Chat room tab showing the MasterFragment.
 */
public class MasterTabFragment extends ChatRoomTabFragment {

    @Override
    protected Fragment createContent() {
        return new MasterFragment();
    }

    @Override
    protected void onCurrent(Fragment content) {
        ((MasterFragment) content).onCurrent();
    }
}
