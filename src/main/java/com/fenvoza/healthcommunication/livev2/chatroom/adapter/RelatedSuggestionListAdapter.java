/*
 * Shows the rows of a DataTable as list items, each with a type badge and a title. getCount
 * reports the table's row count, or zero when the table is null. getView reads the row at the
 * requested position and reuses a recycled item view through the ViewHolder kept in its tag. The
 * badge text and background are chosen from the row's "recommendtype" column, and the title comes
 * from "recommendtitle".
 */
package com.fenvoza.healthcommunication.livev2.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;

public class RelatedSuggestionListAdapter extends BaseAdapter {

    /**
     * Used only to resolve the badge drawables and the title color; inflation uses the parent's
     * context instead.
     */
    private Context thisContext;
    private DataTable mDt;
    private String uid;

    public RelatedSuggestionListAdapter(Context context, DataTable dt) {
        thisContext = context;
        mDt = dt;
    }

    @Override
    public int getCount() {
        // A null table yields zero rows, so the list draws nothing and never asks getView for a
        // row.
        return mDt==null?0:mDt.getRowCount();
    }

    @Override
    public DataRow getItem(int i) {
        return mDt.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids shift when rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final DataRow row = mDt.get(i);
        viewGroup.getResources();
        ViewHolder holder;
        // Only a fresh view is inflated and has its two TextViews looked up; a recycled view
        // carries them in the tag set just below.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_related_suggestion, null);
            holder.mrelated_suggestionTypeIv = (TextView) view.findViewById(R.id.related_suggestion_type_tv);
            holder.mrelated_suggestionTitleTv = (TextView) view.findViewById(R.id.related_suggestion_title_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String title = row.getString("recommendtitle");

        // Reset the badge text and background and the title color before the type checks, because a
        // recycled view may still carry the previous row's badge. A type that matches no branch
        // keeps this gray background.
        holder.mrelated_suggestionTypeIv.setText("");
        holder.mrelated_suggestionTypeIv.setBackground(thisContext.getResources().getDrawable(R.drawable.record_icon_gray));
        holder.mrelated_suggestionTitleTv.setTextColor(thisContext.getResources().getColor(R.color.deepgray));
        // Matching is exact and case-sensitive, so a null or unknown type matches no branch and
        // keeps the reset badge. For example "course" gets the course drawable and a label padded
        // with spaces like the "question" one.
        String recommendType = row.getString("recommendtype");
        if ("question".equals(recommendType)) {
            holder.mrelated_suggestionTypeIv.setText("约    答");
            holder.mrelated_suggestionTypeIv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_recommend_answer_type));
        } else if ("expert".equals(recommendType)) {
            holder.mrelated_suggestionTypeIv.setText("约专家");
            holder.mrelated_suggestionTypeIv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_recommend_expert_type));
        } else if ("article".equals(recommendType)) {
            holder.mrelated_suggestionTypeIv.setText("约文章");
            holder.mrelated_suggestionTypeIv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_recommend_article_type));
        } else if ("course".equals(recommendType)) {
            holder.mrelated_suggestionTypeIv.setText("约    课");
            holder.mrelated_suggestionTypeIv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_recommend_course_type));
        } else if ("program".equals(recommendType)) {
            holder.mrelated_suggestionTypeIv.setText("约栏目");
            holder.mrelated_suggestionTypeIv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_recommend_catalog_type));
        } else if ("live".equals(recommendType)) {
            holder.mrelated_suggestionTypeIv.setText("约直播");
            holder.mrelated_suggestionTypeIv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_recommend_live_type));
        } else if ("special".equals(recommendType)) {
            holder.mrelated_suggestionTypeIv.setText("约专题");
            holder.mrelated_suggestionTypeIv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_recommend_special_type));
        }

        holder.mrelated_suggestionTitleTv.setText(title);
        return view;
    }

    /**
     * Caches the two TextViews of one item view so that getView does not repeat findViewById when
     * the view is reused.
     */
    private class ViewHolder {
        TextView mrelated_suggestionTitleTv;
        TextView mrelated_suggestionTypeIv;
    }

}
