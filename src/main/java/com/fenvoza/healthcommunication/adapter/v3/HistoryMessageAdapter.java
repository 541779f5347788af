/*
 * Shows history message entries in a RecyclerView, one item layout per HistoryMsgBean. Each item
 * has an optional round avatar, a display name and a text body. The list is used as passed, and
 * the item count follows its size.
 */
package com.fenvoza.healthcommunication.adapter.v3;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.bean.HistoryMsgBean;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.utility.StringUtil;

import java.util.ArrayList;

public class HistoryMessageAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<HistoryMsgBean> historyMsgBeanArrayList;
    private LayoutInflater mInflater;

    public HistoryMessageAdapter(Context context, ArrayList<HistoryMsgBean> nodeArrayList) {
        mContext = context;
        historyMsgBeanArrayList = nodeArrayList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.history_message_item, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // A non-recyclable holder is never rebound for another row, so the avatar that is hidden
        // here does not stay hidden for a different message.
        holder.setIsRecyclable(false);
        ItemHolder itemHolder = (ItemHolder) holder;
        HistoryMsgBean historyMsgBean = historyMsgBeanArrayList.get(i);

        String headUrl = historyMsgBean.getFromavator();
        String name = historyMsgBean.getFromnick();
        String sessionid = historyMsgBean.getAttach();
        String fromaccount = historyMsgBean.getFromaccount();
        // Falls back to the sender's account when the nickname is null, empty or the literal
        // "####".
        if (StringUtil.isNull(name) || "####".equals(name)) {
            name = fromaccount;
        }

        // With no avatar URL, the image view is removed from the layout. Otherwise the image loads
        // round, with an error placeholder.
        if (StringUtil.isNull(headUrl)) {
            itemHolder.mAvatarIv.setVisibility(View.GONE);
        } else {
            Picasso.with(mContext).load(headUrl).error(R.drawable.errorphoto).transform(new CircleTransform()).into(itemHolder.mAvatarIv);
        }
        itemHolder.mNameTv.setText(name);
        // The body text comes from the bean's attach value.
        itemHolder.mContentTv.setText(sessionid);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return historyMsgBeanArrayList != null ? historyMsgBeanArrayList.size() : 0;
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        ImageView mAvatarIv;
        TextView mNameTv;
        TextView mContentTv;

        public ItemHolder(View itemView) {
            super(itemView);
            mAvatarIv = (ImageView) itemView.findViewById(R.id.history_message_item_user_head);
            mNameTv = (TextView) itemView.findViewById(R.id.history_message_item_user_name);
            mContentTv = (TextView) itemView.findViewById(R.id.history_message_item_text_body);
        }
    }


}
