/*
 * Lists purchase records, one row per CommonDataBean, each showing a cover image, the resource
 * name, the money amount and the author name. The list is kept as passed in, and the adapter has
 * no method that changes it, so a caller that edits the list must notify the adapter itself before
 * the rows change.
 */
package com.fenvoza.healthcommunication.module.order.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.healthcommunication.R;
import com.fenvoza.healthcmmunication.app.model.entity.CommonDataBean;

import java.util.List;

public class PurchaseRecordAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;
    Context mContext;
    /**
     * May be null. getItemCount then reports zero rows.
     */
    List<CommonDataBean> mList;

    public PurchaseRecordAdapter(List<CommonDataBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View mView = inflater.inflate(R.layout.item_purchase_record_list, viewGroup, false);
        return new ItemHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemHolder itemHolder = (ItemHolder) viewHolder;
        // Glide loads the cover asynchronously into the row's image, keeps the transformed result
        // in its disk cache, and cross-fades it in. The icon drawable from the vitamio package's
        // resources shows while the image loads and stays if the load fails. Glide.with ties the
        // request to mContext.
        Glide.with(mContext).load(mList.get(position).getResourcecover())
                .diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade()
                .placeholder(io.vov.vitamio.R.drawable.icon).error(io.vov.vitamio.R.drawable.icon)
                .into(itemHolder.itemPurchaseRecordLogoIv);
        // The string concatenation makes each argument a String. A null field shows the text null,
        // and a numeric value is shown as text instead of being passed to the setText overload
        // that takes a resource id.
        itemHolder.itemPurchaseRecordTitleTv.setText("" + mList.get(position).getResourcename());
        itemHolder.itemPurchaseRecordPriceTv.setText("" + mList.get(position).getMoney());
        itemHolder.itemPurchaseRecordSpeakerTv.setText("" + mList.get(position).getAuthorname());
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_purchase_record_logo_iv)
        ImageView itemPurchaseRecordLogoIv;
        @BindView(R.id.item_purchase_record_title_tv)
        TextView itemPurchaseRecordTitleTv;
        @BindView(R.id.item_purchase_record_speaker_tv)
        TextView itemPurchaseRecordSpeakerTv;
        @BindView(R.id.item_purchase_record_price_tv)
        TextView itemPurchaseRecordPriceTv;

        public ItemHolder(View itemView) {
            super(itemView);
            // Fills the four fields through the matching binding class. No click listener is set,
            // so the rows do not react to taps.
            ButterKnife.bind(this, itemView);
        }
    }
}
