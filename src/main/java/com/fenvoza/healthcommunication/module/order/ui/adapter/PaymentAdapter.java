/*
 * Shows payment options, one row per CommonDataBean, with the entry's value as the label, an icon
 * chosen by the entry's key, and a check box that mirrors the entry's check flag. Row taps only go
 * to the registered OnItemClickListener's payClickListener. The adapter never changes the
 * selection on a tap, so rows change state only when a caller invokes changeState, which moves the
 * single check flag and rebinds every row.
 */
package com.fenvoza.healthcommunication.module.order.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.healthcommunication.R;
import com.fenvoza.healthcmmunication.app.interf.OnItemClickListener;
import com.fenvoza.healthcmmunication.app.model.entity.CommonDataBean;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;
    Context mContext;
    private List<CommonDataBean> mPaymentList;
    /**
     * Index of the entry that changeState last checked. It is never set to -1, so it starts at 0,
     * and the first changeState call clears the flag at index 0.
     */
    private int lastPosition;

    public PaymentAdapter(List<CommonDataBean> mPaymentList, Context mContext) {
        this.mPaymentList = mPaymentList;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View mView = inflater.inflate(R.layout.item_payment, viewGroup, false);
        return new ItemHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemHolder itemHolder = (ItemHolder) viewHolder;
        itemHolder.itemPaymentTv.setText(mPaymentList.get(position).getValue());
        // Each of the two keys picks its own drawable. Any other key sets no image, so a recycled
        // row keeps whatever icon it showed last.
        if ("9003".equals(mPaymentList.get(position).getKey())) {
            itemHolder.itemPaymentIv.setImageResource(R.drawable.alipay);
        } else if ("9008".equals(mPaymentList.get(position).getKey())) {
            itemHolder.itemPaymentIv.setImageResource(R.drawable.wechat);
        }

        // The check box takes no taps of its own, so the row's click listener handles them and the
        // box only reflects isCheck.
        itemHolder.acPaymentWechatCb.setClickable(false);
        itemHolder.acPaymentWechatCb.setChecked(mPaymentList.get(position).isCheck());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows.
        return mPaymentList != null ? mPaymentList.size() : 0;
    }


    class ItemHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        @BindView(R.id.item_payment_iv)
        ImageView itemPaymentIv;
        @BindView(R.id.item_payment_tv)
        TextView itemPaymentTv;
        @BindView(R.id.ac_payment_wechat_cb)
        CheckBox acPaymentWechatCb;
        @BindView(R.id.item_payment_rl)
        RelativeLayout itemPaymentRl;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps made before a listener is set are dropped.
            if (onItemClickListener != null) {

                onItemClickListener.payClickListener(getAdapterPosition());
            }
        }
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void changeState(int position) {
        // Example: lastPosition is 0 and entry 2 is tapped. Entry 0 is unchecked, lastPosition
        // becomes 2, entry 2 is checked, and all rows rebind. position must be a valid index in
        // mPaymentList, or get throws.
        if (lastPosition != -1) {
            mPaymentList.get(lastPosition).setCheck(false);
        }
        lastPosition = position;
        mPaymentList.get(lastPosition).setCheck(true);
        notifyDataSetChanged();
    }
}
