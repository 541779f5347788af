/*
 * Feeds a RecyclerView with the user's orders from a list of CommonDataBean. onCreateViewHolder
 * inflates one row per holder, and onBindViewHolder fills it with the order number, a cover image
 * loaded through Glide, the summary, the date, and a status-dependent label, colour, price and set
 * of action buttons. Each ItemHolder handles its own clicks: pay and cancel/delete are forwarded
 * with the row position to the OnItemClickListener set through setOnItemClickListener, while
 * tapping the detail area opens PaidDetailActivity with the resource id. The adapter keeps the
 * list it was given rather than a copy, so changes to that list show once the caller notifies the
 * adapter.
 */
package com.fenvoza.healthcommunication.module.order.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.healthcommunication.R;
import com.fenvoza.healthcmmunication.app.interf.OnItemClickListener;
import com.fenvoza.healthcmmunication.app.model.entity.CommonDataBean;
import com.fenvoza.healthcommunication.module.paid.ui.activity.PaidDetailActivity;

import java.util.List;

public class MyOrderCompletedAdapter extends RecyclerView.Adapter {
    /**
     * Shared with the caller and read by position on every bind and every detail click.
     */
    List<CommonDataBean> mList;
    Context mContext;
    LayoutInflater inflater;
    /**
     * Null until setOnItemClickListener is called; pay and cancel clicks are ignored while it is
     * null.
     */
    OnItemClickListener onItemClickListener;

    public MyOrderCompletedAdapter(List<CommonDataBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View mView = inflater.inflate(R.layout.item_order_list, viewGroup, false);
        return new ItemHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemHolder itemHolder = (ItemHolder) viewHolder;

        // Concatenating with an empty string converts the order number to text whatever type the
        // getter returns.
        itemHolder.itemOrderNumTv.setText(mList.get(position).getOrderno() + "");//订单号
        // Glide shows live_icon while the cover loads and if loading fails;
        // DiskCacheStrategy.RESULT caches the transformed image rather than the source.
        Glide.with(mContext)
                .load(mList.get(position).getResourcecover())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .crossFade()
                .placeholder(R.drawable.live_icon)
                .error(R.drawable.live_icon)
                .into(itemHolder.itemOrderCoverIv);
        // Status is compared as a string, with the literal first so a null status matches no
        // branch: "0" awaiting payment shows the pay button, a cancel action and the resource
        // price; "1" paid hides pay, turns the second action into delete and shows the amount from
        // getMoney; "2" cancelled hides pay, offers delete and shows the resource price.
        if ("0".equals(mList.get(position).getStatus())) {
            itemHolder.itemOrderStatusTv.setText(mContext.getResources().getString(R.string.order_status_payment));//0 待支付
            itemHolder.itemOrderStatusTv.setTextColor(mContext.getResources().getColor(R.color.red));
            itemHolder.itemOrderPayTv.setVisibility(View.VISIBLE);
            itemHolder.itemOrderCancleTv.setText(mContext.getResources().getString(R.string.order_cancle));
            itemHolder.itemOrderCancleTv.setVisibility(View.VISIBLE);
            itemHolder.itemOrderCount.setText("¥ " + mList.get(position).getResourceprice());

        } else if ("1".equals(mList.get(position).getStatus())) {
            itemHolder.itemOrderStatusTv.setText(mContext.getResources().getString(R.string.order_status_completed));//1 已支付
            itemHolder.itemOrderStatusTv.setTextColor(mContext.getResources().getColor(R.color.home_gray_text));
            itemHolder.itemOrderPayTv.setVisibility(View.GONE);
            itemHolder.itemOrderCancleTv.setText(mContext.getResources().getString(R.string.order_del));
            itemHolder.itemOrderCancleTv.setVisibility(View.VISIBLE);
            itemHolder.itemOrderCount.setText("¥ " + mList.get(position).getMoney());

        } else if ("2".equals(mList.get(position).getStatus())) {
            itemHolder.itemOrderStatusTv.setText(mContext.getResources().getString(R.string.order_status_cancled));//2：取消订单
            itemHolder.itemOrderStatusTv.setTextColor(mContext.getResources().getColor(R.color.home_gray_text));
            itemHolder.itemOrderPayTv.setVisibility(View.GONE);
            itemHolder.itemOrderCancleTv.setText(mContext.getResources().getString(R.string.order_del));
            itemHolder.itemOrderCancleTv.setVisibility(View.VISIBLE);
            itemHolder.itemOrderCount.setText("¥ " + mList.get(position).getResourceprice());

        }

        itemHolder.itemOrderSummary.setText(mList.get(position).getResourcename() + "");//订单摘要
        // split is reached only for non-empty text, since calling it on null would throw.
        if (TextUtils.isEmpty(mList.get(position).getAddtime())) {
            itemHolder.itemOrderDate.setText(mList.get(position).getAddtime() + "");//下单日期
        } else {
            // Keeps the part before the first whitespace, so "YYYY-MM-DD hh:mm" is shown as
            // "YYYY-MM-DD".
            itemHolder.itemOrderDate.setText(mList.get(position).getAddtime().split("\\s+")[0]);//下单日期
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Inner, non-static class so its click handler can read the adapter's list, context and
     * listener.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.item_order_tv)
        TextView itemOrderTv;
        @BindView(R.id.item_order_num_tv)
        TextView itemOrderNumTv;
        @BindView(R.id.item_order_status_tv)
        TextView itemOrderStatusTv;
        @BindView(R.id.item_order_rl)
        RelativeLayout itemOrderRl;
        @BindView(R.id.item_order_cover_iv)
        ImageView itemOrderCoverIv;
        @BindView(R.id.item_order_summary)
        TextView itemOrderSummary;
        @BindView(R.id.item_order_date)
        TextView itemOrderDate;
        @BindView(R.id.item_order_count)
        TextView itemOrderCount;
        @BindView(R.id.item_order_content_rl)
        RelativeLayout itemOrderContentRl;
        @BindView(R.id.item_order_bookdetai_ll)
        LinearLayout itemOrderBookdetaiLl;
        @BindView(R.id.item_order_pay_tv)
        TextView itemOrderPayTv;
        @BindView(R.id.item_order_pay_ll)
        LinearLayout itemOrderPayLl;
        @BindView(R.id.item_order_cancle_tv)
        TextView itemOrderCancleTv;
        @BindView(R.id.item_order_operate_rl)
        RelativeLayout itemOrderOperateRl;

        public ItemHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields through
            // MyOrderCompletedAdapter$ItemHolder_ViewBinding; the listeners below must be set
            // after it, because the fields are null until then.
            ButterKnife.bind(this, itemView);
            itemOrderPayTv.setOnClickListener(this);
            itemOrderCancleTv.setOnClickListener(this);

            // One handler covers all three clickable views, and onClick tells them apart by view
            // id.
            itemOrderBookdetaiLl.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_order_pay_tv:
                    if (onItemClickListener != null) {
                        // getAdapterPosition gives the row's current position in the adapter,
                        // which can differ from the position it was bound at after inserts or
                        // removals.
                        onItemClickListener.payClickListener(getAdapterPosition());
                    }
                    break;
                case R.id.item_order_cancle_tv:
                    if (onItemClickListener != null) {
                        onItemClickListener.delClickListener(getAdapterPosition());
                    }
                    break;
                case R.id.item_order_bookdetai_ll:
                    int position = getAdapterPosition();
                    // NO_POSITION means the row is being removed or the data changed before the
                    // next layout; indexing the list with it would fail, so the click is dropped.
                    if (position == RecyclerView.NO_POSITION) {
                        break;
                    }
                    String id = mList.get(position).getResourceid();
                    Intent intent = new Intent(mContext, PaidDetailActivity.class);
                    // The detail screen receives the resource id, not the order number, under the
                    // key "id".
                    intent.putExtra("id", id);
                    // Started from the adapter's context, the one passed to the constructor.
                    mContext.startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Replaces any earlier listener; passing null stops pay and cancel clicks from being
     * forwarded.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
