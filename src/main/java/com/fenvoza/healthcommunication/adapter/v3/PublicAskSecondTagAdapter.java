/*
 * Lets a user pick tags for a new question from buttons labelled by tagname. Each row carries an
 * added "isSelect" column set to "true" or "false". A click on a chosen tag always clears it. A
 * click on an unchosen tag selects it only while fewer than AppContext.maxTagCount tags are
 * chosen; otherwise a toast names the limit. getSelected gathers flagged rows in table order and
 * delAll clears them.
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

/** 问问发表时候的标签选择列表 */
public class PublicAskSecondTagAdapter extends
		BaseAdapter {
	private Context myContext;
	private DataTable mAllDt;
	private Button btn_tag;
	/**
	 * Recreated on each selection attempt and used only to count the tags already chosen.
	 */
	private ArrayList<String> chooseIdlist = new ArrayList<String>();

	public PublicAskSecondTagAdapter(Context mContext) {

		mAllDt = new DataTable();
		myContext = mContext;

	}


	/**
	 * Adds to rows from earlier calls instead of replacing them, and writes the isSelect column
	 * into the caller's rows; the caller refreshes the list.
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
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		DataRow row = mAllDt.get(position);
		// A fresh view is inflated per call without using convertView, and its click listener
		// captures this row's position.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.tag_popup_select_v2, null);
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

	public void ExpandOrCollapse(int position) {

		/**
		 * 当条目被点击时，相应的显示或者隐藏 isSelect是是否被选中
		 */

		boolean isSelect = TextUtils.equals(mAllDt.get(position).getString(
				"isSelect"), "true");
		if (isSelect == true) {

			mAllDt.set(position, "isSelect", "false");

		} else {
			chooseIdlist = new ArrayList<String>();
			for (int i = 0; i < mAllDt.getRowCount(); i++) {

				if (TextUtils.equals(mAllDt.get(i).getString("isSelect"),
						"true")) {
					chooseIdlist.add(mAllDt.get(i).getString("id"));

				}

			}

			// Example with maxTagCount 2: one chosen tag lets this click select a second; two
			// chosen ones block it with the toast. The zero-size check also admits a first pick
			// when the limit is not positive.
			if (chooseIdlist.size() == 0 || chooseIdlist.size() < AppContext.maxTagCount) {
				mAllDt.set(position, "isSelect", "true");

			} else {
			
				Toast.makeText(myContext,
						"最多选择"+AppContext.maxTagCount+"个标签", Toast.LENGTH_SHORT)
						.show();
				// Nothing changed, so the refresh below is skipped.
				return;
			}
		
			
		}

		notifyDataSetChanged();
	}



	public DataTable getData() {

		return mAllDt;

	}
	
	public DataTable getSelected() {
		
		DataTable selectedTags = new DataTable();

		for (int i = 0; i < mAllDt.getRowCount(); i++) {
			
		// Assumes setData gave every row an isSelect value to compare.
		if (mAllDt.getString(i, "isSelect").equals("true")) {
			
		DataRow selectedRow = mAllDt.getDataRow(i);
		selectedTags.insertRow(selectedRow);
		}

		}
		return selectedTags;

		}
	
	/**
	 * Calls notifyDataSetChanged inside the loop, once per row; nothing is refreshed when the
	 * table is empty.
	 */
	public void delAll(){
		
		for(int i=0;i<mAllDt.getRowCount();i++){
			
			mAllDt.set(i, "isSelect", "false");
			
			notifyDataSetChanged();
			
			
		}
		
	}


}
