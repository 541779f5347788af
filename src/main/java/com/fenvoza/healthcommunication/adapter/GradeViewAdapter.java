/*
 * Builds one column card per HomeColumn with a title, a summary and a picture that Picasso loads
 * at the full display width. Each getView call inflates layout_columnfragment anew without reusing
 * convertView, so no state is kept between rows. The context passed in is used only to reach the
 * window service for the display width.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.bean.HomeColumn;

import java.util.ArrayList;

/**
 * 栏目列表适配器
 *
 */
public class GradeViewAdapter extends BaseAdapter {
    private ArrayList<HomeColumn> mColumnlist;
    Context myContext;
    public GradeViewAdapter(Context context,ArrayList<HomeColumn> column) {
        this.mColumnlist = column;
        this.myContext = context;
    }

    @Override
    public int getCount() {
        return mColumnlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mColumnlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_columnfragment, null);
        TextView tv = (TextView) view.findViewById(android.support.v4.R.id.title);
        tv.setText(mColumnlist.get(position).getTitle());
        TextView Suymmary = (TextView)view.findViewById(R.id.summary);
        Suymmary.setText(mColumnlist.get(position).getSummary());
        ImageView iv = (ImageView) view.findViewById(R.id.blockThirdimage);
        WindowManager wm = (WindowManager) myContext
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // A pic string of length zero skips the load, so the image view keeps what the layout
        // gives it; a failed load shows the abouttext drawable.
        if (mColumnlist.get(position).getPic().length()!=0){
            // Height is integer-divided before it is multiplied: a width of 1080 gives 1080/9=120,
            // times 5 is 600, while 1000 gives 111*5=555, a little under five ninths.
            Picasso.with(parent.getContext()).load(mColumnlist.get(position).getPic()).
                    resize(width,width/9*5).error(R.drawable.abouttext).
                    into(iv);
        }
        return view;
    }


}
