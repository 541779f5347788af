/*
 * Shows selectable tag buttons, labelled by tagname, for rows stored in one DataTable. Each row
 * gets an extra "isSelect" column holding "true" or "false". A click toggles that flag through
 * ExpandOrCollapse, and a new selection is refused with a toast once AppContext.maxTagCount tags
 * are already chosen. getSelected collects the chosen rows and delAll clears every flag.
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

/** 标签选择列表， */
public class PublicArticleSecondTagAdapter extends
		BaseAdapter {
	private Context myContext;
	private DataTable mAllDt;
	/**
	 * Reassigned on every getView call, so it only refers to the most recently built button.
	 */
	private Button btn_tag;
	/**
	 * Rebuilt on each selection attempt, only to count the tags already chosen.
	 */
	private ArrayList<String> chooseIdlist = new ArrayList<String>();

	public PublicArticleSecondTagAdapter(Context mContext) {

		mAllDt = new DataTable();
		myContext = mContext;

	}


	/**
	 * Appends rather than replaces, so calling it twice lists the rows twice. It adds the isSelect
	 * column to the caller's rows and does not refresh the list itself.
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
		// Inflates a new view on every call and ignores convertView, so each button gets its own
		// listener bound to its own position.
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
		// Deselecting is always allowed.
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

			// Example: with maxTagCount 3 and two tags chosen the click selects a third; with
			// three chosen it only shows the toast. The size check of zero also lets a first pick
			// through when maxTagCount is zero or less.
			if (chooseIdlist.size() == 0 || chooseIdlist.size() < AppContext.maxTagCount) {
				mAllDt.set(position, "isSelect", "true");

			} else {
			
				Toast.makeText(myContext,
						"最多选择"+AppContext.maxTagCount+"个标签", Toast.LENGTH_SHORT)
						.show();
				// Returns before notifyDataSetChanged because nothing changed.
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

			// Relies on every row having the isSelect column that setData adds.
			if (mAllDt.getString(i, "isSelect").equals("true")) {

				DataRow selectedRow = mAllDt.getDataRow(i);
				selectedTags.insertRow(selectedRow);
			}

		}
		return selectedTags;

	}

	
	/**
	 * Notifies once for each row inside the loop; an empty table produces no refresh.
	 */
	public void delAll(){
		
		for(int i=0;i<mAllDt.getRowCount();i++){
			
			mAllDt.set(i, "isSelect", "false");
			
			notifyDataSetChanged();
			
			
		}
		
	}


}
