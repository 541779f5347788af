/*
 * Binds HomeFaq answers into layout_qustionfragment rows: an avatar loaded by Picasso, the
 * answerer's name, the title text, an agree count and a tag. A new row is inflated only when
 * convertView is null, and its views are cached in a ViewHolder stored as the row tag, so a reused
 * row goes straight to rebinding. Every field is set on each bind, the empty cases included, so
 * nothing from an earlier item stays visible in a recycled row.
 */
package com.fenvoza.healthcommunication.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.bean.HomeFaq;
import com.fenvoza.android.widget.CircleTransform;

import java.util.ArrayList;

public class ListviewForScroAdapter extends BaseAdapter {
     /**
      * Assigned by reference in the constructor, so getCount and getView always read the caller's
      * current list contents.
      */
     ArrayList<HomeFaq> marrayList ;
    public ListviewForScroAdapter (ArrayList<HomeFaq> list) {
        this.marrayList = list;
    }
    @Override
    public int getCount() {
        return marrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return marrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    class ViewHolder {
        TextView docotName;
        TextView answerContent;
        TextView tagName;
        TextView count;
        ImageView doctoriv;
    }
   /**
    * Set only on the inflate branch, then reused as the Picasso error image on every later bind,
    * recycled rows included.
    */
   Drawable errorPhoto;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //如果convertView不为null，那么则直接对convertView进行重用。
       ViewHolder  holder = new ViewHolder();
        if (convertView == null) {
            convertView =View.inflate(parent.getContext(), R.layout.layout_qustionfragment,null);
            errorPhoto = parent.getContext().getResources().getDrawable(R.drawable.errorphoto);
            holder.docotName = (TextView) convertView.findViewById(R.id.doctotName);
            holder.answerContent = (TextView) convertView.findViewById(android.support.v4.R.id.title);
            holder.tagName = (TextView) convertView.findViewById(R.id.tagname);
            holder.count = (TextView) convertView.findViewById(R.id.tongyuenumber);
            holder.doctoriv = (ImageView) convertView.findViewById(R.id.blockthirdiv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // With an empty head nothing is loaded; any pending load is cancelled and the default avatar shown.
        if (marrayList.get(position).getHead().length()!=0){
            // The transform is applied to the loaded image before it is set into the view, and
            // errorPhoto is shown if the load fails.
            Picasso.with(parent.getContext()).load(marrayList.get(position).getHead()).error(errorPhoto)
                    .transform(new CircleTransform()).into(holder.doctoriv);
        } else {
            Picasso.with(parent.getContext()).cancelRequest(holder.doctoriv);
            holder.doctoriv.setImageResource(R.drawable.defaultperson);
        }
        // As with the avatar, an empty name clears the previous text in a reused row.
        if (marrayList.get(position).getName().length()!=0){
            holder.docotName.setText(marrayList.get(position).getName()+" 回答");
        } else {
            holder.docotName.setText("");
        }
        holder.answerContent.setText(marrayList.get(position).getTitle());
        // The count sits between a fixed prefix and suffix, so a value of 3 produces "同约3人".
        holder.count.setText("同约" + marrayList.get(position).getAgeCount() + "人");
        // An empty tag name clears the text, so no bare "#" is shown.
        if (marrayList.get(position).getTagName().length() !=0){
            holder.tagName.setText("#" +marrayList.get(position).getTagName());
        } else {
            holder.tagName.setText("");
        }

        return convertView;
    }
}
