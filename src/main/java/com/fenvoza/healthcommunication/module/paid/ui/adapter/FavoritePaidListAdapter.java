/*
 * Shows saved favorite entries in a RecyclerView, each as a title above an indented message. The
 * adapter keeps the caller's list by reference, so the caller must update that list and notify the
 * adapter to change the rows. onCreateViewHolder inflates the favorite item layout, and ItemHolder
 * binds its two text views through ButterKnife. onBindViewHolder then copies the entry at the
 * given position into them. getItemCount sizes the list and treats a null list as empty.
 */
package com.fenvoza.healthcommunication.module.paid.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.healthcommunication.R;
import com.fenvoza.healthcmmunication.app.model.entity.FavoritePaidDataBean;

import java.util.List;

/**
 * 收藏列表展示
 */
public class FavoritePaidListAdapter extends RecyclerView.Adapter{
    private List<FavoritePaidDataBean> mDataList;
    private Context mContext;
    private LayoutInflater layoutInflater;

    public FavoritePaidListAdapter(List<FavoritePaidDataBean> dataList, Context context) {
        this.mDataList = dataList;
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout parameters apply while
        // RecyclerView keeps control of attaching it.
        View view = layoutInflater.inflate(R.layout.v4_module_item_favorite, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        ItemHolder itemHolder = (ItemHolder) viewHolder;
        itemHolder.itemPaidTitleTv.setText(mDataList.get(position).getTitle());

        // Eight leading spaces indent the first line of the message; a null message would show as
        // the spaces followed by "null".
        itemHolder.itemPaidContentTv.setText("        " +mDataList.get(position).getMessage());


    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never reached with a missing list.
        return (mDataList != null) ? mDataList.size() : 0;
    }



    /**
     * Non-static inner class, so each holder keeps a reference to its adapter; the generated
     * binding class fills the two fields during bind.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_paid_title_tv)
        TextView itemPaidTitleTv;
        @BindView(R.id.item_paid_content_tv)
        TextView itemPaidContentTv;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
