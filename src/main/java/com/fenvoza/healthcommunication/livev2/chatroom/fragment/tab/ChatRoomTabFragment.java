package com.fenvoza.healthcommunication.livev2.chatroom.fragment.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.livev2.chatroom.constant.RecordChatRoomTab;
import com.fenvoza.healthcommunication.livev2.common.viewpager.SlidingTabPagerAdapter;

/**
 * One page of the chat room tabs: shows the tab's layout and the fragment holding the tab's
 * content, and tells that fragment when its page becomes the current one.
 */
public abstract class ChatRoomTabFragment extends Fragment {

    private SlidingTabPagerAdapter state;

    private RecordChatRoomTab tabData;

    private Fragment content;

    public void setState(SlidingTabPagerAdapter state) {
        this.state = state;
    }

    public void attachRecordTabData(RecordChatRoomTab tabData) {
        this.tabData = tabData;
    }

    /**
     * The fragment showing this tab's content.
     */
    protected abstract Fragment createContent();

    /**
     * Called when the page becomes the current one, once the content fragment has its views.
     */
    protected abstract void onCurrent(Fragment content);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.chat_room_tab_fragment, container, false);
        RecordChatRoomTab tab = getTabData();
        if (tab != null) {
            inflater.inflate(tab.layoutId, root, true);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment probe = createContent();
        // The tab layout may already hold the content fragment; otherwise it is added here.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f != null && f.getClass() == probe.getClass()) {
                content = f;
                return;
            }
        }
        content = probe;
        getChildFragmentManager().beginTransaction().add(R.id.chat_room_tab_content, content).commitNow();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (state == null || state.isCurrent(this)) {
            dispatchCurrent();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            dispatchCurrent();
        }
    }

    /**
     * Refreshes the content of this page from the current room data.
     */
    public void refresh() {
        if (isResumed()) {
            dispatchCurrent();
        }
    }

    private void dispatchCurrent() {
        if (content != null && content.getView() != null) {
            onCurrent(content);
        }
    }

    private RecordChatRoomTab getTabData() {
        if (tabData == null) {
            // After the fragment is restored the adapter may attach its data later: find it by class.
            for (RecordChatRoomTab tab : RecordChatRoomTab.values()) {
                if (tab.clazz == getClass()) {
                    tabData = tab;
                }
            }
        }
        return tabData;
    }
}
