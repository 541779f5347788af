/*
 * Shows the chapter list of one book, loaded from the server when the screen opens, and hands the
 * user on to V3IncreamListActivity with either typed search text or a tapped chapter. onCreate
 * binds the views, reads bookId and chapterId from the launching intent, starts
 * GetChapterListNetDataTask, and then attaches listeners. The task posts a "ChapterList" command
 * with the book id. On an OK status, its onPostExecute turns the Data array into chapterDt and
 * binds it through a ChapterListAdapter. The item-click handler reads rows from that same
 * chapterDt, and both forwarding paths finish this screen after starting the next one.
 */
package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.v3.ChapterListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V3IncreamSearchListActivity extends Activity {
	private GetChapterListNetDataTask mChapterListTask;
	private PullToRefreshListView mChapterList_ptr;

	private DataTable chapterDt;
	private ChapterListAdapter mChapterListAdapter;
	private EditText mSearchKey_et;
	private TextView mSearch_tv;
	private ImageView mBack;
	/**
	 * Starts as the launching intent's chapterId and is overwritten by the tapped row's id before
	 * forwarding.
	 */
	String chapterId;
	String bookid;
	String chapterName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and listeners are attached only
		// after initView has bound them.
		setContentView(R.layout.v3_increment_search_chapterlist);
		initView();
		initData();
		setListener();
	}

	private void initData() {
		Intent intent = getIntent();
		bookid = intent.getStringExtra("bookId");
		chapterId = intent.getStringExtra("chapterId");
		// 获取章节列表数据
		startChapterListNetdataTask(bookid);
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.v3_increamlist_search_back_iv);
		mChapterList_ptr = (PullToRefreshListView) findViewById(R.id.v3_increment_search_chapterlist_ptr);
		mSearchKey_et = (EditText) findViewById(R.id.v3_increamlist_search_et);
		mSearch_tv = (TextView) findViewById(R.id.v3_increamlist_search_tv);
	}

	private void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSearch_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After trimming, an empty string is still forwarded as the search key.
				String searchKey = mSearchKey_et.getText().toString().trim();
				Intent intent = new Intent(V3IncreamSearchListActivity.this, V3IncreamListActivity.class);
				intent.putExtra("bookId", bookid);
				// The chapter id goes out under the key "Id", which differs from the "chapterId"
				// key this screen reads.
				intent.putExtra("Id", chapterId);
				intent.putExtra("searchKey", searchKey);
				intent.putExtra("fromSearch", "true");
				startActivity(intent);
				finish();
			}
		});
		mChapterList_ptr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row index is the position minus one; for example, tapping list position 3
				// reads chapterDt row 2.
				chapterName = chapterDt.get(position - 1).getString("name");
				chapterId = chapterDt.get(position - 1).getString("id");

				Intent intent = new Intent(V3IncreamSearchListActivity.this, V3IncreamListActivity.class);
				intent.putExtra("bookId", bookid);
				intent.putExtra("Id", chapterId);
				// An empty key is sent here, while the search button sends the typed text.
				intent.putExtra("searchKey", "");
				intent.putExtra("fromSearch", "true");
				startActivity(intent);
				finish();
			}
		});
	}

	private void startChapterListNetdataTask(String bookid) {
		// An unfinished earlier fetch is cancelled so its result cannot replace a newer one; a
		// cancelled AsyncTask does not run onPostExecute.
		if (mChapterListTask != null && mChapterListTask.getStatus() != AsyncTask.Status.FINISHED) {
			mChapterListTask.cancel(true);
		}
		mChapterListTask = new GetChapterListNetDataTask();
		mChapterListTask.execute(bookid);
	}

	private class GetChapterListNetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String bookID = params[0];
			// The request has two form fields: Command names the server operation, and JSON
			// carries the parameters as one string.
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("BookID", bookID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			map.put("Command", "ChapterList");
			map.put("JSON", param.toString());
			String result = NetworkUtil.getContent(V3IncreamSearchListActivity.this, "https://www.mediportal.example//mobile", map);
			com.umeng.socialize.utils.Log.i("ChapterList", "======ChapterList：" + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response is treated as a network error and leaves the list
			// unchanged.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(V3IncreamSearchListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// A missing or null _FENVOZA_STATUS counts as FAIL; any status other than OK or
					// FAIL changes nothing and shows nothing.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");

					}
					if ("OK".equals(status)) {
						String dataString = obj.getString("Data");
						// getString returns the array's text even when Data is a nested array, so
						// re-parsing works for either form.
						JSONArray dataArray = new JSONArray(dataString);
						chapterDt = DataTableUtil.jsonToDataTable(dataArray);
						// A fresh adapter on every successful load replaces the whole list rather
						// than appending.
						mChapterListAdapter = new ChapterListAdapter(V3IncreamSearchListActivity.this);
						mChapterListAdapter.setData(chapterDt);
						mChapterList_ptr.setAdapter(mChapterListAdapter);
					}
					if ("FAIL".equals(status)) {
						Toast.makeText(V3IncreamSearchListActivity.this, "数据加载失败...", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed response is only logged; the list keeps its previous content and
					// no message is shown.
					e.printStackTrace();
				}
			}
		}
	}
}
