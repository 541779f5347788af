/*
 * Fills a RecyclerView with order rows from a list of CommonDataBean and handles taps on them,
 * with status handling for codes 0 to 2 only. ItemHolder binds the item_order_list views and
 * listens for clicks itself. onBindViewHolder writes the order number, cover, status, price, name
 * and date for a position. Pay and cancel taps are forwarded with the position to the caller's
 * OnItemClickListener, and a tap on the detail area starts PaidDetailActivity for that record's
 * resource id.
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

public class MyOrderUnFinishAdapter extends RecyclerView.Adapter {

    List<CommonDataBean> mList;
    Context mContext;
    LayoutInflater inflater;

    /**
     * The list is held by reference, not copied, so the caller must notify the adapter after
     * changing it. One inflater built from the context serves every row.
     */
    public MyOrderUnFinishAdapter(List<CommonDataBean> list, Context context) {
        mList = list;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot false uses the parent only for layout params, because the RecyclerView
        // attaches the row itself.
        View mView = inflater.inflate(R.layout.item_order_list, viewGroup, false);
        RecyclerView.ViewHolder mHolder = new ItemHolder(mView);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // onCreateViewHolder returns only ItemHolder instances, so this cast always holds.
        ItemHolder itemHolder = (ItemHolder) viewHolder;

        // The "" prefix converts the order number to text, so setText never receives a bare int
        // that it would take as a resource id.
        itemHolder.itemOrderNumTv.setText("" + mList.get(i).getOrderno());

        //封面
        Glide.with(mContext)
                .load(mList.get(i).getResourcecover())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)//指定了缓存策略为DiskCacheStrategy.RESULT，仅仅只缓存最终的图像，即降低分辨率后的（或者伸缩后的）
                .crossFade().placeholder(R.drawable.live_icon).error(R.drawable.live_icon)
                .into(itemHolder.itemOrderCoverIv);

        //状态 0：未付款；1：已付款；2：已取消
        if ("0".equals(mList.get(i).getStatus())) {
            // A null or unknown status, including 3, matches no branch, so the reused row keeps
            // its earlier status text, buttons and price. Unpaid rows use the red colour and are
            // the only rows that show the pay button.
            itemHolder.itemOrderStatusTv.setText(mContext.getResources().getString(R.string.order_status_payment));
            itemHolder.itemOrderStatusTv.setTextColor(mContext.getResources().getColor(R.color.red));
            itemHolder.itemOrderPayTv.setVisibility(View.VISIBLE);
            // The same view labelled cancel here and delete elsewhere always reports through
            // delClickListener.
            itemHolder.itemOrderCancleTv.setText(mContext.getResources().getString(R.string.order_cancle));
            itemHolder.itemOrderCancleTv.setVisibility(View.VISIBLE);
            //价格
            itemHolder.itemOrderCount.setText("¥ " + mList.get(i).getResourceprice());

        } else if ("1".equals(mList.get(i).getStatus())) {
            itemHolder.itemOrderStatusTv.setText(mContext.getResources().getString(R.string.order_status_completed));
            itemHolder.itemOrderStatusTv.setTextColor(mContext.getResources().getColor(R.color.home_gray_text));
            itemHolder.itemOrderPayTv.setVisibility(View.GONE);
            itemHolder.itemOrderCancleTv.setText(mContext.getResources().getString(R.string.order_del));
            itemHolder.itemOrderCancleTv.setVisibility(View.VISIBLE);
            //价格
            itemHolder.itemOrderCount.setText("¥ " + mList.get(i).getMoney());

        } else if ("2".equals(mList.get(i).getStatus())) {
            itemHolder.itemOrderStatusTv.setText(mContext.getResources().getString(R.string.order_status_cancled));
            itemHolder.itemOrderStatusTv.setTextColor(mContext.getResources().getColor(R.color.home_gray_text));
            itemHolder.itemOrderPayTv.setVisibility(View.GONE);
            itemHolder.itemOrderCancleTv.setText(mContext.getResources().getString(R.string.order_del));
            itemHolder.itemOrderCancleTv.setVisibility(View.VISIBLE);
            //价格
            itemHolder.itemOrderCount.setText("¥ " + mList.get(i).getResourceprice());

        }

        //名称
        itemHolder.itemOrderSummary.setText("" + mList.get(i).getResourcename());

        //日期
        if(TextUtils.isEmpty(mList.get(i).getAddtime())){
            itemHolder.itemOrderDate.setText("" + mList.get(i).getAddtime());
        }else{
            // Shows only the first whitespace-separated token, so "A B" becomes "A". Leading
            // whitespace gives an empty date, and the isEmpty check keeps a null value away from
            // split.
            itemHolder.itemOrderDate.setText(mList.get(i).getAddtime().split("\\s+")[0]);
        }
    }

    @Override
    public int getItemCount() {
        // With a null list the adapter reports no rows and never binds any.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Looked up on each click, so it may be set after the holders exist. Without it, pay and
     * cancel taps are ignored.
     */
    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Inner class so that onClick can use the adapter's mList, mContext and onItemClickListener.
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
        @BindView(R.id.item_order_bookdetai_ll)
        LinearLayout itemOrderBookdetaiLl;
        @BindView(R.id.item_order_pay_tv)
        TextView itemOrderPayTv;
        @BindView(R.id.item_order_cancle_tv)
        TextView itemOrderCancleTv;
        @BindView(R.id.item_order_operate_rl)
        RelativeLayout itemOrderOperateRl;

        public ItemHolder(View itemView) {
            super(itemView);

            // Must precede the setOnClickListener calls, since the bound fields are null until
            // this runs.
            ButterKnife.bind(this, itemView);
            itemOrderPayTv.setOnClickListener(this);
            itemOrderCancleTv.setOnClickListener(this);
            itemOrderBookdetaiLl.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_order_pay_tv:
                    //去付款
                    if (onItemClickListener != null) {
                        // The position may be RecyclerView.NO_POSITION (-1) if the row is detached
                        // from its item, and it is forwarded unchecked.
                        onItemClickListener.payClickListener(getAdapterPosition());
                    }
                    break;
                case R.id.item_order_cancle_tv:
                    //取消 与删除
                    if (onItemClickListener != null) {
                        // The listener gets the same call for cancel on unpaid orders and delete
                        // on the others, and decides which one from the record's status.
                        onItemClickListener.delClickListener(getAdapterPosition());
                    }
                    break;
                case R.id.item_order_bookdetai_ll:
                    //详情
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        // A row without a position opens nothing, because indexing mList with -1
                        // would throw.
                        break;
                    }
                    // The resource id, not the order number, is sent to PaidDetailActivity as the
                    // "id" extra.
                    String id = mList.get(getAdapterPosition()).getResourceid();
                    Intent intent = new Intent(mContext, PaidDetailActivity.class);
                    intent.putExtra("id", id);
                    mContext.startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    }
}
