/*
 * Backs a list of tag buttons in which each DataTable row carries an isSelect flag stored as the
 * text "true" or "false". setData appends the incoming rows with the flag set to "false". getView
 * draws each row's tagname on a button whose background follows the flag, and a tap goes to
 * ExpandOrCollapse, which flips the flag and refreshes the list. Selection is capped by
 * AppContext.maxTagCount, and getSelected and getData hand the chosen rows or all rows back to
 * callers.
 */
package com.fenvoza.healthcommunication.adapter.v3;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.healthcommunication.app.AppContext;

import java.util.ArrayList;

/**
 * 标签选择列表适配器
 *
 */
public class SecondTagAdapter extends BaseAdapter {
	/**
	 * Rebuilt on each attempt to select; it holds the ids of rows already marked selected and is
	 * used only to count them against the cap.
	 */
	private ArrayList<String> chooseIdlist = new ArrayList<>();
	private DataTable mAllDt = new DataTable();
	private Context myContext;
	private Button btn_tag ;

	public SecondTagAdapter(Context mContext) {
		myContext = mContext;
	}

	/**
	 * Appends rather than replaces, so calling it twice keeps the earlier rows; each incoming row
	 * is marked unselected before it is inserted.
	 */
	public void setData(DataTable dt) {
		for (DataRow dataRow : dt) {
			dataRow.insertColumn("isSelect", "false");
			mAllDt.insertRow(dataRow);
		}
	}

	@Override
	public int getCount() {
		return mAllDt == null ? 0 : mAllDt.getRowCount();
	}

	@Override
	public Object getItem(int position) {
		return mAllDt.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final DataRow row = mAllDt.get(position);
		LayoutInflater inflater =LayoutInflater.from(parent.getContext());
		View view=inflater.inflate(R.layout.tag_popup_select_v2,null);
		btn_tag = (Button) view.findViewById(R.id.tag_button);
		btn_tag.setText(row.getString("tagname"));
		String isSelect = row.getString("isSelect");
		if (TextUtils.equals("true", isSelect)) {
			btn_tag.setBackgroundResource(R.drawable.shape_round_button_pressed);
		} else {
			btn_tag.setBackgroundResource(R.drawable.shape_round_button);
		}

		btn_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExpandOrCollapse(position);
			}
		});

		return view;
	}

	/**
	 * Deselecting always succeeds. Selecting first counts the current selections: with maxTagCount
	 * 2 and two rows already "true", a third tap shows the limit message and returns without
	 * changing anything or refreshing.
	 */
	public void ExpandOrCollapse(int position) {
		String isSelect = mAllDt.get(position).getString("isSelect");
		if (TextUtils.equals(isSelect, "true")) {
			mAllDt.set(position, "isSelect", "false");
		} else {
			chooseIdlist = new ArrayList<>();
			for (int i = 0; i < mAllDt.getRowCount(); i++) {
				if (TextUtils.equals(mAllDt.get(i).getString("isSelect"), "true")) {
					chooseIdlist.add(mAllDt.get(i).getString("id"));
				}
			}
			if (chooseIdlist.size() != 0 && chooseIdlist.size() >= AppContext.maxTagCount) {
				Toast.makeText(myContext, "最多选择" + AppContext.maxTagCount + "个标签", Toast.LENGTH_SHORT).show();
				return;
			}
			mAllDt.set(position, "isSelect", "true");
		}
		notifyDataSetChanged();
	}

	public DataTable getData() {
		return mAllDt;
	}

	public DataTable getSelected() {
		DataTable selectedTags = new DataTable();
		for (int i = 0; i < mAllDt.getRowCount(); i++) {
			if (mAllDt.getString(i, "isSelect").equals("true")) {
				DataRow selectedRow = mAllDt.getDataRow(i);
				selectedTags.insertRow(selectedRow);
			}
		}
		return selectedTags;
	}

	public void delAll(){
		for (int i = 0; i < mAllDt.getRowCount(); i++) {
			mAllDt.set(i, "isSelect", "false");
			notifyDataSetChanged();
		}
	}


}
