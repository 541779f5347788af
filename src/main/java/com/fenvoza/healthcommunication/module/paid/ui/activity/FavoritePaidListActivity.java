/*
 * Shows the signed-in user's favourite paid resources as a paged list with pull-to-refresh and
 * load-more. initViews creates the presenter, builds the list and schedules an automatic refresh.
 * A refresh resets pageIndex to 0 and loadMore increments it, and both send a JSON request through
 * getPaidListData. The presenter answers through showFavoritePaidListData, showError or
 * showFailsMsg, which read the shared pageIndex to tell a first page from an appended one. Tapping
 * a row opens PaidDetailActivity with that row's source id.
 */
package com.fenvoza.healthcommunication.module.paid.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.DeviceInfo;
import com.fenvoza.android.utilty.ToastUtil;
import com.fenvoza.healthcmmunication.app.common.base.BaseActivity;
import com.fenvoza.healthcmmunication.app.model.entity.FavoritePaidDataBean;
import com.fenvoza.healthcommunication.module.paid.presenter.FavoritePaidListPresenter;
import com.fenvoza.healthcommunication.module.paid.presenter.FavotitePaidListContact;
import com.fenvoza.healthcommunication.module.paid.ui.adapter.FavoritePaidListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritePaidListActivity extends BaseActivity implements FavotitePaidListContact.View, OnLoadMoreListener,
                                                                      RecyclerAdapterWithHF.OnItemClickListener{

    @BindView(R.id.favorite_back_rl)
    RelativeLayout favoriteBackRl;
    @BindView(R.id.favorite_title_tv)
    TextView favoriteTitleTv;
    @BindView(R.id.favorite_title_rl)
    RelativeLayout favoriteTitleRl;
    @BindView(R.id.favorite_rl)
    RelativeLayout favoriteRl;
    @BindView(R.id.divideLine)
    TextView divideLine;
    @BindView(R.id.paid_list_rv)
    RecyclerView paidListRv;
    @BindView(R.id.paid_list_ptr)
    PtrClassicFrameLayout paidListPtr;

    FavoritePaidListPresenter favoritePaidListPresenter;
    RecyclerAdapterWithHF mAdapter;
    List<FavoritePaidDataBean> mDataList;
    FavoritePaidListAdapter paidListAdapter;
    /**
     * Zero-based page counter shared by request building and result handling; it is advanced
     * before a load-more request and stepped back when that request errors.
     */
    private int pageIndex = 0;
    /**
     * Sent as a string in the request; the response handler separately compares page length
     * against the literal 10.
     */
    private String pageSize = "10";
    private String username;

    @Override
    protected void initViews(){
        favoritePaidListPresenter = new FavoritePaidListPresenter();
        favoritePaidListPresenter.attachView(this);
        username = SharePreferencesUtils.getUserName(this);
        favoriteTitleTv.setText(getResources().getString(R.string.paid_resource_favorite));

        // Only the list layout shows until a response decides whether the empty-state layout
        // should replace it.
        findViewById(R.id.favorite_paid_list_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.favorite_paid_list_nores_layout).setVisibility(View.GONE);

        initListDataRv();

        // The waiting dialog is dismissed in each of the presenter's three callbacks.
        showWaitingDialog();
    }

    private void initListDataRv(){
        // The same list instance is handed to the adapter, so later clear/addAll calls followed by
        // notifyDataSetChanged update the rows in place; replacing this reference would detach it
        // from the adapter.
        mDataList = new ArrayList<>();

        paidListRv.setHasFixedSize(true);
        paidListRv.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setAutoMeasureEnabled(true);
        paidListRv.setLayoutManager(manager);
        paidListAdapter = new FavoritePaidListAdapter(mDataList, this);
        // The wrapper is what receives the item-click listener, and clicks come back through
        // onItemClick.
        mAdapter = new RecyclerAdapterWithHF(paidListAdapter);
        mAdapter.setOnItemClickListener(this);
        paidListRv.setAdapter(mAdapter);

        paidListPtr.setAutoLoadMoreEnable(true);
        paidListPtr.disableWhenHorizontalMove(true);
        // The refresh is posted 150 ms later rather than run at once; autoRefresh triggers
        // onRefreshBegin, which fetches page 0.
        paidListPtr.postDelayed(new Runnable() {
            @Override
            public void run(){
                paidListPtr.autoRefresh(true);
            }
        }, 150);

        paidListPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame){
                // Pull-to-refresh always restarts from the first page, which makes the callbacks
                // replace rather than append.
                pageIndex = 0;
                getPaidListData();
            }
        });
        paidListPtr.setOnLoadMoreListener(this);
    }

    private void getPaidListData(){
        // Fields are UserName, PageSize and PageIndex as strings plus Type "Resource"; for
        // example, the second page sends PageIndex "1". A JSONException only prints its trace, and
        // whatever fields were set are still sent.
        JSONObject json = new JSONObject();
        try{
            json.put("UserName", username);
            json.put("PageSize", pageSize);
            json.put("PageIndex", "" + pageIndex);
            json.put("Type", "Resource");
        }catch(JSONException e){
            e.printStackTrace();
        }
        DeviceInfo info = new DeviceInfo(this);
        favoritePaidListPresenter.getFavoritePaidList(json.toString(), info.getSummary());
    }

    @Override
    protected int getLayoutId(){
        return R.layout.v4_module_favorite_paid_list;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The null check covers a presenter that was never created, and clearing the field keeps
        // this activity from holding it afterwards.
        if(favoritePaidListPresenter != null){
            favoritePaidListPresenter.detachView();
            favoritePaidListPresenter = null;
        }
    }

    @Override
    public void loadMore(){
        // The page is advanced before the request; showError steps it back on failure, so a retry
        // asks for the same page.
        pageIndex++;
        getPaidListData();
    }

    @Override
    public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position){
        // The position is used directly as an index into mDataList.
        String id = mDataList.get(position).getSourceid();

        Intent intent = new Intent(this, PaidDetailActivity.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }

    @Override
    public void showFavoritePaidListData(List<FavoritePaidDataBean> mList, int total){
        dismissWaitingDialog();
        // A null or empty page 0 means there are no favourites: the empty-state layout replaces
        // the list and load-more is turned off. On a later page it only ends load-more. Either way
        // a toast says all data is loaded.
        if(mList == null || mList.size() == 0){
            dismissWaitingDialog();
            if(pageIndex == 0){
                paidListPtr.refreshComplete();
                paidListPtr.setLoadMoreEnable(false);
                findViewById(R.id.favorite_paid_list_layout).setVisibility(View.GONE);
                findViewById(R.id.favorite_paid_list_nores_layout).setVisibility(View.VISIBLE);
            }else{
                paidListPtr.loadMoreComplete(false);
            }
            ToastUtil.showToast(this, getResources().getString(R.string.load_all_datas));
        }else{
            findViewById(R.id.favorite_paid_list_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.favorite_paid_list_nores_layout).setVisibility(View.GONE);
            // Page 0 replaces the list contents, and any other page appends to them.
            if(pageIndex == 0){

                mDataList.clear();
                mDataList.addAll(mList);
                paidListAdapter.notifyDataSetChanged();
                paidListPtr.refreshComplete();
                // Fewer than 10 items is treated as the last page: for example, a first page of 7
                // disables load-more, while 10 items leave it on.
                if((mList != null && mList.size() < 10) || mList == null){
                    paidListPtr.setLoadMoreEnable(false);
                }else{
                    paidListPtr.setLoadMoreEnable(true);
                }

            }else{
                mDataList.addAll(mList);
                paidListAdapter.notifyDataSetChanged();
                // loadMoreComplete(false) marks the end when an appended page has fewer than 10
                // items, and true keeps load-more available.
                if((mList != null && mList.size() < 10) || mList == null){
                    paidListPtr.loadMoreComplete(false);
                }else{
                    paidListPtr.loadMoreComplete(true);
                }
            }
        }
    }

    @Override
    public void showError(){
        dismissWaitingDialog();
        ToastUtil.showToast(this, getResources().getString(R.string.net_msg));
        // The spinner matching the request is stopped; after a failed load-more, true keeps
        // load-more enabled so the user can retry.
        if(pageIndex == 0){
            paidListPtr.refreshComplete();
        }else{
            paidListPtr.loadMoreComplete(true);
        }
        // Undoes the increment from loadMore so that the failed page is requested again; page 0 is
        // never decremented.
        if(pageIndex > 0){
            pageIndex--;
        }
    }

    @Override
    public void showFailsMsg(String msg){
        dismissWaitingDialog();
        // The refresh indicator is stopped, and the message itself is not shown.
        paidListPtr.refreshComplete();
    }


    /**
     * The back row closes this screen.
     */
    @OnClick(R.id.favorite_back_rl)
    public void onViewClicked(View view){
        switch(view.getId()){
            case R.id.favorite_back_rl:
                finish();
                break;
            default:
                break;
        }
    }
}
