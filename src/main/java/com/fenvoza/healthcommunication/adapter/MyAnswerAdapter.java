/*
 * Fills myansweritem rows from MyAnswerItem entries: an agree count, the content, the description
 * shown in the title view, and a tag prefixed with "#". Rows are inflated from the stored context
 * only when convertView is null. Their views are cached in a ViewHolder kept as the row tag and
 * rebound on each call. The expert name and avatar views are looked up but are hidden on every
 * bind and never filled.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.MyAnswerItem;

import java.util.ArrayList;

/**
 * 我的回答列表适配器
 *
 */
public class MyAnswerAdapter extends BaseAdapter {
   ArrayList<MyAnswerItem> answerItemlist ;
    Context myContext ;
    public MyAnswerAdapter(Context c,ArrayList<MyAnswerItem> list) {
        this.myContext = c ;
        this.answerItemlist = list;
    }

    @Override
    public int getCount() {
        return answerItemlist.size();
    }

    @Override
    public Object getItem(int position) {
        return answerItemlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    class ViewHolder {
        TextView sameCount;
        TextView articlecontent;
        TextView articltitle;
        TextView tagName;
        TextView expertNameTv;
        ImageView expertAvatarIv;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //如果convertView不为null，那么则直接对convertView进行重用。
        ViewHolder  holder = new ViewHolder();
        // A reused row brings its own holder from the tag, so the one created just above is kept
        // only when a row is inflated here.
        if (convertView == null) {
            convertView =View.inflate(myContext, R.layout.myansweritem,null);
            holder.sameCount = (TextView) convertView.findViewById(R.id.sameCount);
            holder.articlecontent = (TextView) convertView.findViewById(R.id.articlecontent);
            holder.articltitle = (TextView) convertView.findViewById(R.id.articltitle);
            holder.tagName = (TextView) convertView.findViewById(R.id.tagName);
            holder.expertNameTv = (TextView) convertView.findViewById(R.id.expert_name_tv);
            holder.expertAvatarIv = (ImageView) convertView.findViewById(R.id.expert_avatar_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Two spaces separate the prefix from the count, so an agree count of 12 shows as "同约
        // 12人".
        holder.sameCount.setText("同约  " +answerItemlist.get(position).getAgreeCount()+"人");
        holder.articlecontent.setText(answerItemlist.get(position).getContent());
        holder.articltitle.setText(answerItemlist.get(position).getDescription());
        // The "#" is added in every case, so an empty tag name leaves a lone "#".
        holder.tagName.setText("#"+answerItemlist.get(position).getTagName());


        // 专家控件不显示
        holder.expertNameTv.setVisibility(View.GONE);
        holder.expertAvatarIv.setVisibility(View.GONE);
        return convertView;
    }
}
