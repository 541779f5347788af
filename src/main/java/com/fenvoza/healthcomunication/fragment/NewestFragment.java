/*
 * Shows one blog item's subject in a small view, and opens ReadedtextActivity with the item's id
 * when the view is tapped. The item travels in the fragment arguments, so onCreate can read it
 * back both on first creation and when the system restores the fragment.
 */
package com.fenvoza.healthcomunication.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.LastBlogitem;
import com.fenvoza.healthcommunication.ReadedtextActivity;

public class NewestFragment extends Fragment {
	
	private TextView subjectTv;
	private String subject;
	private String id;
	private View mView;
	private Context mHomeNewesActivity;

	/** Used when the system restores the fragment; the item comes back with the arguments. */
	public NewestFragment() {}

	/**
	 * Puts the item in the arguments under "item", the key onCreate reads.
	 */
	public NewestFragment(LastBlogitem item) {
		Bundle args = new Bundle();
		args.putSerializable("item", item);
		setArguments(args);
	}

	/**
	 * Subject and id are read from the item in the arguments once, when the fragment is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws if the fragment was built without arguments, since the item is required.
		LastBlogitem item = (LastBlogitem) getArguments().getSerializable("item");
		subject=item.getSubject();
		id=item.getId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_newextfragment, null);
		initView();
		subjectTv.setText(subject);
		setListener();
		return mView;
	}

	private void initView() {
		
		subjectTv = (TextView) mView
				.findViewById(R.id.subject);
		
		// Keeps the hosting activity as the context that the click listener uses to start the
		// reader.
		mHomeNewesActivity = getActivity();
		
	}
	
	private void setListener() {
		mView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent readedtext = new Intent(mHomeNewesActivity,
						ReadedtextActivity.class);
				Log.i("devuser", "blockSecond"+id);
				// The reader receives the item id under the "data" extra.
				readedtext.putExtra("data", id);
				mHomeNewesActivity.startActivity(readedtext);
				
			}
		});
	
	}

}
