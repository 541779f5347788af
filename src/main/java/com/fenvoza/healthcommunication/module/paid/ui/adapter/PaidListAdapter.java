/*
 * Lists paid content in a RecyclerView: each row shows a cover, title, author name, page views,
 * and a struck-through original price next to the discounted price. The caller's list is held by
 * reference, so the caller updates it and notifies the adapter. onCreateViewHolder inflates the
 * paid-list row and ItemHolder binds its six views with ButterKnife. onBindViewHolder reads the
 * bean at the position and fills each view in turn. getItemCount treats a null list as empty.
 */
package com.fenvoza.healthcommunication.module.paid.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.healthcommunication.R;
import com.fenvoza.healthcmmunication.app.model.entity.PaidListDataBean;

import java.util.List;

/**
 * 付费列表展示
 */
public class PaidListAdapter extends RecyclerView.Adapter{
    private List<PaidListDataBean> mDataList;
    private Context mContext;
    private LayoutInflater layoutInflater;

    public PaidListAdapter(List<PaidListDataBean> dataList, Context context) {
        this.mDataList = dataList;
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed only for layout parameters; attachToRoot false leaves attaching to
        // RecyclerView.
        View view = layoutInflater.inflate(R.layout.v4_module_item_paid_list, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int defaultDisplay = wm.getDefaultDisplay().getWidth();

        ItemHolder itemHolder = (ItemHolder) viewHolder;

        // Glide fetches the cover off the main thread and places it in the row's image view, with
        // the live icon as both placeholder and error image; disk caching keeps the resized
        // result.
        Glide.with(mContext)
                .load(mDataList.get(position).getCover())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .crossFade()
                .placeholder(R.drawable.live_icon)
                .error(R.drawable.live_icon)
                .into(itemHolder.itemPaidLogoIv);
        itemHolder.itemPaidTitleTv.setText(mDataList.get(position).getTitle());
        // The speaker view receives the author name from the bean.
        itemHolder.itemPaidSpeakerTv.setText(mDataList.get(position).getAuthorname());
        itemHolder.itemPaidPageViewsTv.setText(mDataList.get(position).getPageviews());
        // Both prices get a "¥ " prefix, so an original price of 120 and a discounted price of 80
        // show as "¥ 120" and "¥ 80".
        itemHolder.itemPaidOriginalPriceTv.setText("¥ " +mDataList.get(position).getPrice());
        itemHolder.itemPaidPriceTv.setText("¥ " +mDataList.get(position).getDisprice());
        // Overwrites the paint's flags with strike-through plus anti-aliasing on each bind, so the
        // original price always renders crossed out, including on reused holders.
        itemHolder.itemPaidOriginalPriceTv.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG |Paint. ANTI_ALIAS_FLAG);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing on size().
        return (mDataList != null) ? mDataList.size() : 0;
    }



    /**
     * Inner holder whose six view fields the generated binding class fills when ButterKnife.bind
     * runs.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_paid_logo_iv)
        ImageView itemPaidLogoIv;
        @BindView(R.id.item_paid_title_tv)
        TextView itemPaidTitleTv;
        @BindView(R.id.item_paid_speaker_tv)
        TextView itemPaidSpeakerTv;
        @BindView(R.id.item_paid_page_views_tv)
        TextView itemPaidPageViewsTv;
        @BindView(R.id.item_paid_original_price_tv)
        TextView itemPaidOriginalPriceTv;
        @BindView(R.id.item_paid_price_tv)
        TextView itemPaidPriceTv;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
