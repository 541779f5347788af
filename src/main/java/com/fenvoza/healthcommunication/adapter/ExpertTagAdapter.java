/*
 * Supplies a list with one row per ExpertTagItem, showing only its tag name. getView inflates
 * item_expertselect when no row is given, keeps the found TextView in a ViewHolder saved as the
 * row's tag, and on reuse takes that holder back from the tag so only the text needs resetting.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.ExpertTagItem;

import java.util.ArrayList;

public class ExpertTagAdapter extends BaseAdapter {
    Context thisContext;
    private ArrayList<ExpertTagItem> tagItemlist;
    /**
     * Replaced on every getView call, so it only refers to the holder of the row bound most
     * recently.
     */
    private ViewHolder holder ;
    String tagName;
    public ExpertTagAdapter(Context context,ArrayList<ExpertTagItem> tag) {
        this.thisContext = context;
        this.tagItemlist = tag;
    }
    @Override
    public int getCount() {
        return tagItemlist.size();
    }

    @Override
    public Object getItem(int position) {
        return tagItemlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    class ViewHolder {
        TextView tagName;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //如果convertView不为null，那么则直接对convertView进行重用。
       holder = new ViewHolder();
        // The holder made just above is used only for a freshly inflated row; a reused row swaps
        // it for the one saved in its tag.
        if (convertView == null) {
           convertView =View.inflate(parent.getContext(), R.layout.item_expertselect,null);
            holder.tagName = (TextView) convertView.findViewById(R.id.tagName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tagName.setText(tagItemlist.get(position).getTagName());

        return convertView;
    }
}
