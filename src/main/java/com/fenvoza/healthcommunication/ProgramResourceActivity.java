/*
 * Shows the resources of one program. onCreate takes the program id from the "data" extra, binds
 * the views, starts a GetNetDataTask and hooks up the back button. The task sends a
 * ProgramResource command off the main thread. On the main thread it then fills the banner, name
 * and info text, and turns each entry of the Data array into a ProgramResourceItem appended to
 * proReslist, which backs the list adapter.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.bean.ProgramResourceItem;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.ListViewForScrollView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.ProgramResAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramResourceActivity extends Activity {
	TextView title;
	TextView summary;
	RelativeLayout backRl;
	ImageView backGroundiv;
	ListViewForScrollView proGramresListview;
	Context thisContext;
	/**
	 * Sent to the server as ProgramID; ProgramFocuseActivity supplies it from the tapped grid
	 * item.
	 */
	String programId;
	GetNetDataTask mNetTask;
	ArrayList<ProgramResourceItem> proReslist = new ArrayList<ProgramResourceItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programresource);
		programId = this.getIntent().getStringExtra("data");
		initView();
		startThread(programId);
		setListener();
	}

	private void initView() {
		// Assigned before the lookups below because the window service is fetched through it.
		thisContext = this;
		backGroundiv = (ImageView) this.findViewById(R.id.bg);
		title = (TextView) this.findViewById(android.support.v4.R.id.title);
		summary = (TextView) this.findViewById(R.id.summary);
		proGramresListview = (ListViewForScrollView) this
				.findViewById(R.id.programreslistview);
		backRl = (RelativeLayout) this.findViewById(R.id.backRl);
		WindowManager wm = (WindowManager) thisContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, read later by onPostExecute to size the banner.
		width = wm.getDefaultDisplay().getWidth();
	}

	private void setListener() {
		backRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void startThread(String id) {
		// A cancelled AsyncTask skips onPostExecute, so only the newest request fills the list.
		if (mNetTask != null
				&& mNetTask.getStatus() != AsyncTask.Status.FINISHED)
			mNetTask.cancel(true);
		mNetTask = new GetNetDataTask();
		mNetTask.execute(id);

	}

	private class GetNetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("ProgramID", id);
				// Both paging fields are sent as empty strings.
				param.put("PageSize", "");
				param.put("PageIndex", "");
				map.put("Command", "ProgramResource");
				map.put("JSON", param.toString());
				// Blocking call on the worker thread; a null or empty reply is reported as a
				// network error in onPostExecute.
				result = NetworkUtil.getContent(thisContext,
						"https://www.clinicnet.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply only shows a network-error toast; the views stay as the layout
			// left them.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// Defaults to "FAIL", so a response without _FENVOZA_STATUS, or with it null,
					// leaves the screen unfilled.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// Banner drawn at full width and 5/9 of that in height via integer math,
						// e.g. width 720 gives 720/9*5 = 400 px; the abouttext drawable is shown
						// if loading fails.
						Picasso.with(thisContext)
								.load(obj.getString("ImgPath"))
								.resize(width, width / 9 * 5)
								.error(R.drawable.abouttext)
								.into(backGroundiv);
						// The header is filled before Data is read, so a reply lacking Data still
						// shows name and info before the JSONException lands in the catch.
						title.setText(obj.getString("Name"));
						summary.setText(obj.getString("Info"));
						JSONArray myArray = obj.getJSONArray("Data");
						// An empty Data array still sets an adapter, giving an empty list; a
						// missing key in any entry throws and skips setAdapter.
						for (int i = 0; i < myArray.length(); i++) {
							JSONObject myObject = myArray.getJSONObject(i);
							ProgramResourceItem proResitem = new ProgramResourceItem();
							proResitem
									.setRes(myObject.getString("res"));
							proResitem.setAddTime(myObject
									.getString("addtime"));
							proResitem.setResTyename("restypename");
							proResitem.setSubject(myObject
									.getString("subject"));
							proResitem.setResType(myObject
									.getString("restype"));
							proReslist.add(proResitem);
						}
						ProgramResAdapter adapter = new ProgramResAdapter(
								proReslist);
						proGramresListview.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Written in initView, read by onPostExecute.
	 */
	int width;
}
