/*
 * Shows the live stream's description HTML in a WebView. The layout is inflated first, and the
 * WebView is looked up and configured once the activity exists. onCurrent then loads whatever HTML
 * is stored in AppContext.liveInfoContent at that moment.
 */
package com.fenvoza.healthcommunication.livev2.chatroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.livev2.chatroom.widget.ChatRoomImageView;

/**
 * 主播信息主页
 */

public class MasterFragment extends TFragment {
    private static final String TAG = MasterFragment.class.getSimpleName();

    private ChatRoomImageView imageView;
    private TextView nameText;
    private TextView countText;// 人数统计

    private LinearLayout noAnnounceLayout;
    private LinearLayout announceLayout;
    private TextView announceText;

    private ChatRoomMember master;

    private WebView mLiveInfo_wb;

    private long lastClickTime = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fm_live_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    private void findViews() {
        mLiveInfo_wb = findView(R.id.live_info_wb);
        // The description is rendered as static content: JavaScript and zoom are off, and text is
        // laid out in a single column to fit the view width.
        mLiveInfo_wb.getSettings().setJavaScriptEnabled(false);
        mLiveInfo_wb.getSettings().setSupportZoom(false);
        mLiveInfo_wb.getSettings().setBuiltInZoomControls(false);
        mLiveInfo_wb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }


    /**
     * Must only be called after onActivityCreated, because mLiveInfo_wb is assigned in findViews.
     * Each call reloads the latest shared content, so a detail response stored later by another
     * screen is picked up.
     */
    public void onCurrent() {
        // The stored fragment is wrapped in html tags and loaded with no base URL. Relative links
        // in it therefore have nothing to resolve against.
        mLiveInfo_wb.loadDataWithBaseURL(null, "<html>" + AppContext.liveInfoContent + "</html>", "text/html", "utf-8", null);
    }
}
