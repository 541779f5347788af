/*
 * Builds one tab fragment per RecordChatRoomTab value for a sliding tab pager. The constructor
 * reuses fragments that the FragmentManager already holds, creates the rest by reflection, and
 * binds each one to this adapter and its tab. Each fragment goes into the slot given by the tab's
 * tabIndex. Page count, cache count and titles are all read from the same enum.
 */
package com.fenvoza.healthcommunication.livev2.chatroom.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.fenvoza.healthcommunication.livev2.chatroom.constant.RecordChatRoomTab;
import com.fenvoza.healthcommunication.livev2.chatroom.fragment.tab.ChatRoomTabFragment;
import com.fenvoza.healthcommunication.livev2.common.viewpager.SlidingTabPagerAdapter;

import java.util.List;

/**
 * 聊天室 ViewPager 适配器
 */
public class RecordChatRoomTabPagerAdapter extends SlidingTabPagerAdapter {
    public RecordChatRoomTabPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager) {
        // The page count equals the number of enum values, and the application context is kept so
        // the adapter does not hold an Activity.
        super(fm, RecordChatRoomTab.values().length, context.getApplicationContext(), viewPager);

        for (RecordChatRoomTab tabDown : RecordChatRoomTab.values()) {
            try {
                ChatRoomTabFragment fragment = null;
                // Reusing fragments the manager already holds, for instance after the activity is
                // recreated, avoids putting a second copy of the same tab in the pager. Matching
                // is by exact class, so a subclass instance is not reused.
                List<Fragment> fragments = fm.getFragments();
                if (fragments != null) {
                    for (Fragment f : fragments) {
                        if (f.getClass() == tabDown.clazz) {
                            fragment = (ChatRoomTabFragment) f;
                            break;
                        }
                    }
                }
                if (fragment == null) {
                    // Reflection needs an accessible no-argument constructor; if it fails, the
                    // exception is printed and that tab's slot stays empty.
                    fragment = tabDown.clazz.newInstance();
                }
                fragment.setState(this);
                fragment.attachRecordTabData(tabDown);
                // Slots are filled by tabIndex rather than enum order, so each tabIndex must be
                // unique and lie within the page count.
                this.fragments[tabDown.tabIndex] = fragment;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCacheCount() {
        return RecordChatRoomTab.values().length;
    }

    @Override
    public int getCount() {
        return RecordChatRoomTab.values().length;
    }

    @Override
    public CharSequence getPageTitle(int index) {
        RecordChatRoomTab tab = RecordChatRoomTab.fromTabIndex(index);
        int resId = (tab != null) ? tab.resId : 0;
        // An index with no matching tab, or a tab whose resId is 0, gets an empty title instead of
        // a resource lookup.
        CharSequence title = (resId != 0) ? context.getText(resId) : "";
        return title;
    }
}
