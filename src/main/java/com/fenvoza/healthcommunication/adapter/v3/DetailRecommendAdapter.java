/*
 * Shows a list of recommendation rows from a DataTable in a RecyclerView, with one card layout per
 * row. The layout holds three sections: course-style, answer-style and expert. onBindViewHolder
 * reads each row's "recommendtype" and shows exactly one section, filling it from that row's
 * columns. Images load through Picasso, and portraits are cropped by CircleTransform. The adapter
 * only reads the table it is given and never changes it.
 */
package com.fenvoza.healthcommunication.adapter.v3;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.utility.StringUtil;

/**
 * Binds by position into the constructor's DataTable, so that table must stay in step with the
 * RecyclerView's notifications.
 */
public class DetailRecommendAdapter extends RecyclerView.Adapter {
    private Context thisContext;
    /**
     * May be null, in which case getItemCount reports 0 and onBindViewHolder is never reached.
     */
    private DataTable mDt = null;
    private LayoutInflater mInflater;

    public DetailRecommendAdapter(Context context, DataTable dt) {
        thisContext = context;
        mDt = dt;
        mInflater = LayoutInflater.from(thisContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Every row inflates the same layout, so onBindViewHolder must set the visibility of all
        // three sections itself.
        View view = mInflater.inflate(R.layout.v3_layout_recommand_course, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Marking the holder non-recyclable keeps it out of the reuse pool, so visibilities and
        // images set for one row are not carried into another row.
        holder.setIsRecyclable(false);
        ItemHolder mItemHolder = (ItemHolder) holder;
        DataRow mDataRow = mDt.get(position);
        // The full screen width in pixels is the target width for the course-style cover image.
        WindowManager wm = (WindowManager) thisContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Chooses the section: "question", "expert" and coverless "article" each have their own
        // branch, and every other value falls to the course-style section.
        String type = mDataRow.getString("recommendtype");
        if ("question".equals(type)) {//问答
            mItemHolder.mRecommandCourseLl.setVisibility(View.GONE);
            mItemHolder.mRecommandAnswerLl.setVisibility(View.VISIBLE);
            mItemHolder.mRecommandExpertRl.setVisibility(View.GONE);
            mItemHolder.mAnswerContentTv.setText(mDataRow.getString("recommendtitle"));
            // A non-empty tag is shown with a leading "#", and an empty or null tag blanks the
            // view.
            if (StringUtil.isNotNull(mDataRow.getString("tagname"))) {
                mItemHolder.mAnswerTagTv.setText("#" + mDataRow.getString("tagname"));
            } else {
                mItemHolder.mAnswerTagTv.setText("");
            }
            mItemHolder.mAnswerTypeTv.setText("约答");
            mItemHolder.mAnswerTypeTv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_recommend_answer_type));
        } else if ("expert".equals(type)) {//专家
            mItemHolder.mRecommandCourseLl.setVisibility(View.GONE);
            mItemHolder.mRecommandAnswerLl.setVisibility(View.GONE);
            mItemHolder.mRecommandExpertRl.setVisibility(View.VISIBLE);
            String articlecount = mDataRow.getString("answer");
            String answercount = mDataRow.getString("article");
            String coursecount = mDataRow.getString("coursecount");
            String friendcount = mDataRow.getString("friendcount");
            // A missing count becomes "0", so each label reads like "... 0" and never shows
            // "null".
            if (StringUtil.isNull(articlecount)) {
                articlecount = "0";
            }
            if (StringUtil.isNull(answercount)) {
                answercount = "0";
            }
            if (StringUtil.isNull(coursecount)) {
                coursecount = "0";
            }
            if (StringUtil.isNull(friendcount)) {
                friendcount = "0";
            }
            mItemHolder.mExpertAnswerCountTv.setText("文章  "+ answercount);
            mItemHolder.mExpertArticleCountTv.setText("问答  "+ articlecount);
            mItemHolder.mExpertInfoTv.setText("简介："+mDataRow.getString("info"));
            mItemHolder.mExpertCourseCountTv.setText("课程  "+ coursecount);
            mItemHolder.mExpertFanCountTv.setText("粉丝  "+ friendcount);
            // With no portrait URL, the bundled icon is loaded. That same icon is also the error
            // fallback when the URL fails.
            if (StringUtil.isNull(mDataRow.getString("memberhead"))) {
                Picasso.with(thisContext).load(io.vov.vitamio.R.drawable.icon).transform(new CircleTransform()).error(io.vov.vitamio.R.drawable.icon).into(mItemHolder.mExpertHeadIv);
            } else {
                Picasso.with(thisContext).load(mDataRow.getString("memberhead")).transform(new CircleTransform()).error(io.vov.vitamio.R.drawable.icon).into(mItemHolder.mExpertHeadIv);
            }
            mItemHolder.mExpertNameTv.setText(mDataRow.getString("recommendtitle"));
        } else if ("article".equals(type)&&StringUtil.isNull(mDataRow.getString("cover"))) {//约文章
            mItemHolder.mRecommandCourseLl.setVisibility(View.GONE);
            mItemHolder.mRecommandAnswerLl.setVisibility(View.VISIBLE);
            mItemHolder.mRecommandExpertRl.setVisibility(View.GONE);
            mItemHolder.mAnswerContentTv.setText(mDataRow.getString("recommendtitle"));
            if (StringUtil.isNotNull(mDataRow.getString("tagname"))) {
                mItemHolder.mAnswerTagTv.setText("#" + mDataRow.getString("tagname"));
            } else {
                mItemHolder.mAnswerTagTv.setText("");
            }
            mItemHolder.mAnswerTypeTv.setText("约文章");
            mItemHolder.mAnswerTypeTv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_recommend_article_type));
        } else {
            if ("course".equals(type)) {
                mItemHolder.mCourseTypeTv.setText("约课");
                mItemHolder.mCourseTypeTv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_recommend_course_type));
                // In the course-style section, "course", "article" and "live" show the author
                // portrait and hide the info line, while "program" and "special" do the reverse
                // and show the row's "info".
                mItemHolder.mCourseHeadIv.setVisibility(View.VISIBLE);
                mItemHolder.mCourseInfoTv.setVisibility(View.GONE);
            } else if ("program".equals(type)) {//目录
                mItemHolder.mCourseTypeTv.setText("约栏目");
                mItemHolder.mCourseTypeTv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_recommend_catalog_type));
                mItemHolder.mCourseHeadIv.setVisibility(View.GONE);
                mItemHolder.mCourseInfoTv.setVisibility(View.VISIBLE);
                mItemHolder.mCourseInfoTv.setText(mDataRow.getString("info"));
            } else if ("article".equals(type)) {//文章
                mItemHolder.mCourseTypeTv.setText("约文章");
                mItemHolder.mCourseTypeTv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_recommend_article_type));
                mItemHolder.mCourseHeadIv.setVisibility(View.VISIBLE);
                mItemHolder.mCourseInfoTv.setVisibility(View.GONE);
            } else if ("live".equals(type)) {//直播
                mItemHolder.mCourseTypeTv.setText("约直播");
                mItemHolder.mCourseTypeTv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_recommend_live_type));
                mItemHolder.mCourseHeadIv.setVisibility(View.VISIBLE);
                mItemHolder.mCourseInfoTv.setVisibility(View.GONE);
            } else if ("special".equals(type)) {//专题
                mItemHolder.mCourseTypeTv.setText("约专题");
                mItemHolder.mCourseTypeTv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_recommend_special_type));
                mItemHolder.mCourseHeadIv.setVisibility(View.GONE);
                mItemHolder.mCourseInfoTv.setVisibility(View.VISIBLE);
                mItemHolder.mCourseInfoTv.setText(mDataRow.getString("info"));
            }
            // Section visibility is set after the per-type labels, whatever the type turned out to
            // be.
            mItemHolder.mRecommandCourseLl.setVisibility(View.VISIBLE);
            mItemHolder.mRecommandAnswerLl.setVisibility(View.GONE);
            mItemHolder.mRecommandExpertRl.setVisibility(View.GONE);
            // The portrait image is loaded even for "program" and "special" rows, where the view
            // was just hidden.
            if (StringUtil.isNotNull(mDataRow.getString("memberhead"))) {
                Picasso.with(thisContext).load(mDataRow.getString("memberhead")).transform(new CircleTransform()).error(io.vov.vitamio.R.drawable.icon).into(mItemHolder.mCourseHeadIv);
            } else {
                Picasso.with(thisContext).load(io.vov.vitamio.R.drawable.icon).transform(new CircleTransform()).error(io.vov.vitamio.R.drawable.icon).into(mItemHolder.mCourseHeadIv);
            }
            if (StringUtil.isNotNull(mDataRow.getString("cover"))) {
                // The cover height is the width divided by 9 and then multiplied by 5, using
                // integer maths. A 1080 px screen gives 1080/9=120, then 120*5=600. A 1000 px
                // screen gives 111*5=555, because the division truncates first.
                Picasso.with(thisContext).load(mDataRow.getString("cover")).resize(width, width / 9 * 5).error(R.drawable.abouttext).into(mItemHolder.mCourseCoverIv);
            } else {
                Picasso.with(thisContext).load(R.drawable.abouttext).resize(width, width / 9 * 5).error(R.drawable.abouttext).into(mItemHolder.mCourseCoverIv);
            }
            // The title and the author's real name are filled for every course-style type.
            mItemHolder.mCourseTitleTv.setText(mDataRow.getString("recommendtitle"));
            mItemHolder.mCourseNameTv.setText(mDataRow.getString("memberrealname"));
        }
    }

    @Override
    public int getItemCount() {
        // A null table counts as empty rather than throwing.
        return mDt != null ? mDt.getRowCount() : 0;
    }

    /**
     * Holds every view of all three sections, looked up once per inflated layout.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        TextView mCourseTypeTv;
        ImageView mCourseCoverIv;
        ImageView mExpertHeadIv;
        ImageView mCourseHeadIv;
        TextView mCourseNameTv;
        TextView mCourseTitleTv;
        TextView mCourseInfoTv;
        TextView mAnswerTagTv;
        TextView mAnswerContentTv;
        TextView mAnswerTypeTv;
        TextView mExpertInfoTv;
        TextView mExpertNameTv;
        TextView mExpertArticleCountTv;
        TextView mExpertAnswerCountTv;
        TextView mExpertCourseCountTv;
        TextView mExpertFanCountTv;
        LinearLayout mRecommandCourseLl;
        LinearLayout mRecommandAnswerLl;
        RelativeLayout mRecommandExpertRl;


        public ItemHolder(View convertView) {
            super(convertView);
            mCourseTypeTv = (TextView) convertView.findViewById(R.id.recommand_course_type_tv);
            mCourseCoverIv = (ImageView) convertView.findViewById(R.id.recommand_course_bg_iv);
            mExpertHeadIv = (ImageView) convertView.findViewById(R.id.recommand_expert_head_iv);
            mCourseHeadIv = (ImageView) convertView.findViewById(R.id.recommand_course_head_iv);
            mCourseNameTv = (TextView) convertView.findViewById(R.id.recommand_course_name_tv);
            mCourseTitleTv = (TextView) convertView.findViewById(R.id.recommand_course_title_tv);
            mCourseInfoTv = (TextView) convertView.findViewById(R.id.recommand_course_info_tv);
            mAnswerTagTv = (TextView) convertView.findViewById(R.id.recommand_answer_tag_tv);
            mAnswerContentTv= (TextView) convertView.findViewById(R.id.recommand_answer_content_tv);
            mAnswerTypeTv= (TextView) convertView.findViewById(R.id.recommand_answer_type_tv);
            mExpertInfoTv = (TextView) convertView.findViewById(R.id.recommand_expert_info_tv);
            mExpertNameTv = (TextView) convertView.findViewById(R.id.recommand_expert_name_tv);
            mExpertArticleCountTv = (TextView) convertView.findViewById(R.id.recommand_expert_article_tv);
            mExpertAnswerCountTv = (TextView) convertView.findViewById(R.id.recommand_expert_answer_tv);
            mExpertCourseCountTv = (TextView) convertView.findViewById(R.id.recommand_expert_course_tv);
            mExpertFanCountTv = (TextView) convertView.findViewById(R.id.recommand_expert_fans_tv);
            mRecommandCourseLl = (LinearLayout) convertView.findViewById(R.id.recommand_course_ll);
            mRecommandAnswerLl = (LinearLayout) convertView.findViewById(R.id.recommand_answer_ll);
            mRecommandExpertRl = (RelativeLayout) convertView.findViewById(R.id.recommand_expert_rl);
        }
    }


}
