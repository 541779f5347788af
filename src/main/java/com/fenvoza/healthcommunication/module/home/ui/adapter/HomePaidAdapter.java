/*
 * Inflates module_item_home_paid for each cell and keeps its three views in ItemHolder. Binding
 * reads the bean at the cell's position straight from the list the caller passed in, so after
 * changing that list the caller must notify the adapter before the cells match it. The cover is
 * loaded through Glide, and each holder is its own cell's click listener.
 */
package com.fenvoza.healthcommunication.module.home.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.healthcommunication.R;
import com.fenvoza.healthcmmunication.app.interf.ListOnItemClickListener;
import com.fenvoza.healthcmmunication.app.model.entity.HomePaidListBean;

import java.util.List;

/**
 * 首页付费专区: one grid cell per paid resource, with cover, title and price. A cell click is
 * reported to the listener by position.
 */
public class HomePaidAdapter extends RecyclerView.Adapter {
    private List<HomePaidListBean> mDataList;
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Package-private and may stay null, in which case taps are ignored.
     */
    ListOnItemClickListener onItemClickListener;

    /**
     * The caller's list is kept by reference, not copied, and a null list shows no cells.
     */
    public HomePaidAdapter(List<HomePaidListBean> dataList, Context context) {
        this.mDataList = dataList;
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(ListOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.module_item_home_paid, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemHolder itemHolder = (ItemHolder) viewHolder;
        // getItemCount returns 0 for a null list, so binding only runs when the list exists.
        HomePaidListBean bean = mDataList.get(position);
        // RESULT keeps the transformed image in the disk cache; live_icon shows while the cover
        // loads and when the load fails.
        Glide.with(mContext)
                .load(bean.getCover())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .crossFade()
                .placeholder(R.drawable.live_icon)
                .error(R.drawable.live_icon)
                .into(itemHolder.homePaidCoverIv);
        itemHolder.homePaidTitleTv.setText(bean.getTitle());
        // The bean's disprice is shown as it is after "¥ "; for example, a disprice of 9.9 shows
        // "¥ 9.9".
        itemHolder.homePaidPriceTv.setText("¥ " + bean.getDisprice());
    }

    @Override
    public int getItemCount() {
        return (mDataList != null) ? mDataList.size() : 0;
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView homePaidCoverIv;
        TextView homePaidTitleTv;
        TextView homePaidPriceTv;

        public ItemHolder(View itemView) {
            super(itemView);
            homePaidCoverIv = (ImageView) itemView.findViewById(R.id.module_item_home_paid_cover_iv);
            homePaidTitleTv = (TextView) itemView.findViewById(R.id.module_item_home_paid_title_tv);
            homePaidPriceTv = (TextView) itemView.findViewById(R.id.module_item_home_paid_price_tv);
            // The holder takes taps anywhere on the cell.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position is read at tap time, so it follows insertions and removals; while a
                // layout is pending it can be RecyclerView.NO_POSITION (-1), and that value is
                // passed on as it is.
                onItemClickListener.onItemClickListener(getAdapterPosition());
            }
        }
    }
}
