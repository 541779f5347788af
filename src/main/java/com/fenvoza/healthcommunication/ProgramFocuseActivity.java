/*
 * Shows one program's grid of focused items. onCreate reads a program id from the "data" extra,
 * binds the views, starts a GetNetDataTask and wires the clicks. The task sends a
 * ProgramFocusedList command on a background thread. Back on the main thread it hides the loading
 * view, fills the header text and banner image, and appends one ProgramFocusedListitem per entry
 * of the Data array to ProgramFocusedList. That same list backs the grid adapter, so a tapped grid
 * position indexes straight into it to pick the id handed to ProgramResourceActivity.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.bean.ProgramFocusedListitem;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.GridViewForScrollView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.ProgramFocusedListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramFocuseActivity extends Activity {
	private RelativeLayout backRl;
	private GridViewForScrollView myGridview;
	private ImageView backGrounp;
	private TextView infor;
	private TextView mInfo_Title;
	private LinearLayout mDialog;
	private RelativeLayout checkMore;
	private Context thisContext;
	/**
	 * Filled only by onPostExecute and shared with the adapter and the item click handler; entries
	 * are appended and never cleared.
	 */
	private ArrayList<ProgramFocusedListitem> ProgramFocusedList = new ArrayList<ProgramFocusedListitem>();
	/**
	 * Kept so startThread can cancel a task still in flight before starting another.
	 */
	private GetNetDataTask mNetTask;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.columndetail);
		// Program id supplied by the starting screen under the "data" extra; it is the only input
		// of the request.
		id = this.getIntent().getStringExtra("data");
		thisContext = this;
		// Views and width must be set before the task's result is handled, since onPostExecute
		// writes to them; that result only arrives on the main thread after onCreate returns, so
		// running setListener afterwards is fine.
		inintView();
		startThread(id);
		setListener();
	}

	private void inintView() {
		myGridview = (GridViewForScrollView) this.findViewById(R.id.myGridview);
		backRl = (RelativeLayout) this.findViewById(R.id.backRl);
		backGrounp = (ImageView) this.findViewById(R.id.bg);
		infor = (TextView) this.findViewById(android.support.v4.R.id.info);
		checkMore = (RelativeLayout) this.findViewById(R.id.checkMore);
		mDialog = (LinearLayout) this.findViewById(R.id.dialog);
		mInfo_Title = (TextView) this.findViewById(R.id.info_title);
		WindowManager wm = (WindowManager) thisContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, used later to size the banner image.
		width = wm.getDefaultDisplay().getWidth();
	}

	private void setListener() {
		backRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		myGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position matches an index in ProgramFocusedList because the adapter was built
				// from that very list.
				String ProgramID = ProgramFocusedList.get(position).getId();
				Intent myIntent = new Intent(thisContext, ProgramResourceActivity.class);
				// ProgramResourceActivity reads this extra as its program id.
				myIntent.putExtra("data", ProgramID);
				startActivity(myIntent);
			}
		});
	}
	private void startThread(String id){
		// A cancelled AsyncTask does not run onPostExecute, so cancelling an unfinished task keeps
		// two results from both appending to the list.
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
				param.put("Programid", id);
				// Both paging fields are sent as empty strings.
				param.put("PageSize", "");
				param.put("PageIndex", "");
				map.put("Command", "ProgramFocusedList");
				map.put("JSON", param.toString());
				// Blocking network call on the worker thread; the command name and the JSON text
				// travel as two entries of the map, and a null or empty result is what
				// onPostExecute reports as a network error.
				result = NetworkUtil.getContent(thisContext,
						"https://www.clinicnet.example//mobile", map);
				Log.i("ProgramFocusedList", "=====ProgramFocusedList:"+result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Hidden before anything else so the loading view goes away on every outcome,
			// including a parse failure.
			mDialog.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// Defaults to "FAIL", so a response without _FENVOZA_STATUS, or with it null, is
					// treated as a failure and the grid is left unset.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						JSONArray myArray = obj.getJSONArray("Data");
						// An empty Data array leaves the header untouched, though the adapter
						// below is still set, giving an empty grid.
						if(myArray.length()!=0){
						mInfo_Title.setText(obj.getString("Name"));
						infor.setText(obj.getString("Info"));
						// The banner is scaled to full width at a 9:5 ratio using integer math,
						// e.g. width 1080 gives 1080/9*5 = 600 px high; the abouttext drawable is
						// shown if loading fails.
						Picasso.with(thisContext)
								.load(obj.getString("ImgPath"))
								.resize(width, width / 9 * 5)
								.error(R.drawable.abouttext)
								.into(backGrounp);
						
						for (int i = 0; i < myArray.length(); i++) {
							ProgramFocusedListitem mProgramFocusedListitme = new ProgramFocusedListitem();
							// getString throws JSONException when any of these keys is missing,
							// which jumps to the catch, so setAdapter is skipped while items added
							// before stay in the list.
							JSONObject myObject = myArray.getJSONObject(i);
							mProgramFocusedListitme.setAddTime(myObject
									.getString("addtime"));
							mProgramFocusedListitme.setId(myObject
									.getString("id"));
							mProgramFocusedListitme.setLogoPath(myObject
									.getString("logopath"));
							mProgramFocusedListitme.setName(myObject
									.getString("name"));
							mProgramFocusedListitme.setSummary(myObject
									.getString("summary"));
							mProgramFocusedListitme.setTagName(myObject
									.getString("tagname"));
							ProgramFocusedList.add(mProgramFocusedListitme);
						}
						}
						ProgramFocusedListAdapter adapter = new ProgramFocusedListAdapter(
								thisContext, ProgramFocusedList);

						myGridview.setAdapter(adapter);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}
    /**
     * Set in inintView and read in onPostExecute to size the banner.
     */
    int width;
}
