/*
 * Builds the lower half of the live room: a row of text tabs over a ViewPager fed by
 * RecordChatRoomTabPagerAdapter, a ChatRoomMessageFragment for the messages, and a status text
 * shown while offline. onActivityCreated wires the tabs and pager and adds the message fragment.
 * updateView runs from onStart and from the host activity after entry; it binds the message
 * fragment to the room id in the host Intent and refreshes the current tab. Tabs and pager stay in
 * step both ways: a tap moves the pager, and a page change recolours the tabs.
 */
package com.fenvoza.healthcommunication.livev2.chatroom.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.livev2.chatroom.adapter.RecordChatRoomTabPagerAdapter;
import com.fenvoza.healthcommunication.livev2.chatroom.fragment.tab.ChatRoomTabFragment;

/**
 * Lower part of a live room: the tabs (recorded lessons, live info, related suggestions) and the
 * chat messages of the room named by the host activity's ROOM_ID extra.
 */
public class ChatRoomFragment extends Fragment {

    /**
     * Must equal the key ChatRoomActivity stores the room id under.
     */
    private static final String EXTRA_ROOM_ID = "ROOM_ID";

    private ViewPager viewPager;
    private LinearLayout tabsLayout;
    private TextView statusText;
    private RecordChatRoomTabPagerAdapter adapter;
    private ChatRoomMessageFragment messageFragment;
    /**
     * Room the message fragment was last initialised for, so updateView calls init only when the
     * room changes.
     */
    private String roomId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_room_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View root = getView();
        statusText = (TextView) root.findViewById(R.id.chat_room_status_tv);
        tabsLayout = (LinearLayout) root.findViewById(R.id.chat_room_tabs_ll);
        viewPager = (ViewPager) root.findViewById(R.id.chat_room_tab_vp);

        adapter = new RecordChatRoomTabPagerAdapter(getChildFragmentManager(), getActivity(), viewPager);
        // Keeps as many pages off screen as the adapter asks for, so swiped-away tabs keep their
        // fragments.
        viewPager.setOffscreenPageLimit(adapter.getCacheCount());
        viewPager.setAdapter(adapter);
        initTabs();

        messageFragment = (ChatRoomMessageFragment) getChildFragmentManager().findFragmentById(R.id.chat_room_message_fl);
        if (messageFragment == null) {
            messageFragment = new ChatRoomMessageFragment();
            // commitNow adds the message fragment synchronously, so the updateView in the
            // following onStart finds its view.
            getChildFragmentManager().beginTransaction().add(R.id.chat_room_message_fl, messageFragment).commitNow();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, which covers an entry callback that arrived before these views
        // existed.
        updateView();
    }

    private void initTabs() {
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getActivity());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Colours the first tab now, because no page change fires for the initial page.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabsLayout.getChildAt(i);
            // The current tab is blue and all others are black.
            tab.setTextColor(getResources().getColor(i == position ? R.color.record_title_blue : R.color.black));
        }
    }

    /**
     * Shows the room of the host activity: the messages of its chat room and the current tab
     * filled from the live data. Before the views exist this waits for onStart.
     */
    public void updateView() {
        // Returns quietly until the fragment has an activity, the adapter exists and the message
        // fragment has its view; onStart calls again later.
        if (getActivity() == null || adapter == null || messageFragment == null || messageFragment.getView() == null) {
            return;
        }
        String currentRoomId = getActivity().getIntent().getStringExtra(EXTRA_ROOM_ID);
        // A null extra leaves the room as it is, and the same room twice does not re-init the
        // messages. Example: the first call with room A inits A; a later call with A only
        // refreshes the tab.
        if (currentRoomId != null && !currentRoomId.equals(roomId)) {
            roomId = currentRoomId;
            messageFragment.init(roomId);
        }
        // Only the visible page is refreshed; a null page fails the instanceof check, and refresh
        // does nothing unless that tab fragment is resumed.
        Fragment current = adapter.getItem(viewPager.getCurrentItem());
        if (current instanceof ChatRoomTabFragment) {
            ((ChatRoomTabFragment) current).refresh();
        }
    }

    /**
     * Shows a notice while the chat room connection is lost.
     */
    public void updateOnlineStatus(boolean online) {
        // Before onActivityCreated the status view is not bound, so the call does nothing.
        if (statusText != null) {
            statusText.setVisibility(online ? View.GONE : View.VISIBLE);
        }
    }
}
