/*
 * Shows the recorded-video list held as a JSON array string in AppContext.LiveRecordData.
 * findViews parses that string into a DataTable and shows either the list or a placeholder text.
 * It runs when the activity is created and again through onCurrent and init, so each call rebuilds
 * the adapter from the shared string's current value.
 */
package com.fenvoza.healthcommunication.livev2.chatroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.livev2.chatroom.adapter.RecordRecommendListAdapter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 视频列表
 */
public class RecordRecommendFragment extends TFragment{

    private static final int LIMIT = 20;
    private PullToRefreshListView pullToRefreshListView;
    private TextView recordRecommendTv;
    private DataTable dt;
    private RecordRecommendListAdapter adapter;

    private static final String TAG=RecordRecommendFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.record_recommend_fragment, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }


    public void onCurrent() {
        findViews();
    }

    public void findViews() {

        pullToRefreshListView= (PullToRefreshListView) findView(R.id.record_recommend_ptr);
        recordRecommendTv= (TextView) findView(R.id.record_recommend_tv);
        // This value is written elsewhere, for example when a live-detail response reports an
        // ended live. It is read fresh on each call, so it is never cached in this fragment.
        String data= AppContext.LiveRecordData;
        try {
            JSONArray dataArray=new JSONArray(data);
            dt= DataTableUtil.jsonToDataTable(dataArray);
            // A table that is null or has zero rows shows the placeholder text and hides the list.
            // For example, the input "[]" takes this branch.
            if(dt==null||dt.getRowCount()==0){
                recordRecommendTv.setVisibility(View.VISIBLE);
                pullToRefreshListView.setVisibility(View.GONE);
            }else {
                recordRecommendTv.setVisibility(View.GONE);
                pullToRefreshListView.setVisibility(View.VISIBLE);
                // A new adapter is created on every call, so rows from an earlier call are
                // replaced rather than appended.
                adapter=new RecordRecommendListAdapter(getActivity(),dt);
                pullToRefreshListView.setAdapter(adapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    public void init() {
        findViews();
    }
}
