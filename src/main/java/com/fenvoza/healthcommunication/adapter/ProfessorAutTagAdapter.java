/*
 * Displays selectable tags as text chips whose look depends on each item's status. A status of "0"
 * gives black text on the normal round background. Any other status gives white text on the
 * pressed background. The two colours are read from the parent's context on every getView call,
 * because the constructor receives only the list. Rows are recycled through a holder stored in the
 * view's tag.
 */
package com.fenvoza.healthcommunication.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.fenvoza.android.bean.ProAuthTagitem;

import java.util.ArrayList;

/**
 * 教授提交时，选择标签 Adapter
 * 
 */
public class ProfessorAutTagAdapter extends BaseAdapter {
    /** 黑色字体 **/
    private int blackColor;
    /** 白色字体 **/
    private int whiteColor;
    /** 标签对象 **/
    private ArrayList<ProAuthTagitem> tagsList;

    public ProfessorAutTagAdapter(ArrayList<ProAuthTagitem> tagsList) {
        this.tagsList = tagsList;
    }

    @Override
    public int getCount() {
        return tagsList.size();
    }

    @Override
    public Object getItem(int position) {
        return tagsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PacViewHolder mViewHolder = new PacViewHolder();
        // The colours come from the uikit R class, while the layout, ids and drawables below come
        // from the app's own R class.
        blackColor = parent.getContext().getResources().getColor(R.color.black);
        whiteColor = parent.getContext().getResources().getColor(R.color.white);
        if (convertView == null) {
            // Inflated without a parent, so the inflated root's own layout parameters are not
            // applied.
            convertView = View.inflate(parent.getContext(), com.example.healthcommunication.R.layout.item_layout_profesauthtag, null);
            mViewHolder.tagTv = (TextView) convertView.findViewById(com.example.healthcommunication.R.id.choooseTag);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (PacViewHolder) convertView.getTag();
        }
        if (tagsList.get(position).getTagText().length() > 0 || tagsList.get(position).getTagText() != null) {
            mViewHolder.tagTv.setText(tagsList.get(position).getTagText());
        }

        // getStatus must be non-null. Only the exact string "0" gets the black, unpressed look.
        if (tagsList.get(position).getStatus().equals("0")) {
            mViewHolder.tagTv.setTextColor(blackColor);
            mViewHolder.tagTv.setBackgroundResource(com.example.healthcommunication.R.drawable.expert_skill_shape_round_button);
        } else {
            mViewHolder.tagTv.setTextColor(whiteColor);
            mViewHolder.tagTv
                    .setBackgroundResource(com.example.healthcommunication.R.drawable.expert_skill_shape_round_button_pressed);
        }

        return convertView;
    }

    /**
     * Holds the single tag TextView found when the row is inflated.
     */
    private class PacViewHolder {
        TextView tagTv;

    }
}
