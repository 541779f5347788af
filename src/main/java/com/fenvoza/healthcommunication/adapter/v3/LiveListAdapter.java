/*
 * Fills a list of live-stream entries from a DataTable, drawing each row's cover, speaker avatar,
 * title, booking count and a status badge. The badge depends on the row's status, its bookstatus
 * and whether a user is logged in. Tapping the whole item opens the stream through WatchLiveUtil.
 * Tapping the badge of an upcoming stream either opens LoginActivity or sends a LiveBook request
 * on a background task. Before that request, the click stores the tapped position and badge views
 * in fields; the task's result handler reads them to flip bookstatus and redraw the badge.
 */
package com.fenvoza.healthcommunication.adapter.v3;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.framework.utility.WatchLiveUtil;
import com.fenvoza.healthcommunication.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播列表Adapter
 *
 */
public class LiveListAdapter extends BaseAdapter{
	private Context thisContext;
	/**
	 * Badge views and position of the last tapped reservable row, written by the badge click
	 * before the request starts and read by onPostExecute; a later tap overwrites them.
	 */
	private TextView mLive_type_tv;
	private ImageView mLive_type_iv;
	private LinearLayout mLive_type_ll;
	private int currentPos;
	/**
	 * Re-read from SharePreferencesUtils in getView and in each click handler, so it holds the
	 * latest read rather than a per-row value.
	 */
	private String uid;
	/**
	 * Backing rows; null until setData is called, which getCount reports as zero items.
	 */
	private DataTable mDt;

	public LiveListAdapter(Context context){
		thisContext = context;
	}
	/**
	 * Replaces the rows without calling notifyDataSetChanged, so the caller must refresh the list
	 * itself.
	 */
	public void setData(DataTable dt){
		mDt = dt;
	}
	/**
	 * Inserts each row of dt into the current table and then refreshes; setData must have been
	 * called first, because mDt is dereferenced here.
	 */
	public void addData(DataTable dt){
		for(int i=0;i<dt.getRowCount();i++){
			mDt.insertRow(dt.get(i));
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mDt == null ? 0 : mDt.getRowCount();
	}
	@Override
	public DataRow getItem(int position) {
		return mDt.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DataRow row = mDt.get(position);
		ViewHolder holder;

		parent.getResources();

		// Inflates the item layout only when no recycled view is given, and caches its child views
		// in a ViewHolder tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.v3_item_live_list, null);
			holder.mLiveTypeIv=(ImageView) convertView.findViewById(R.id.v3_item_live_type_iv);
			holder.mLiveTypeNameTv=(TextView) convertView.findViewById(R.id.v3_item_live_type_name_tv);
			holder.mLiveOnlineCountTv=(TextView) convertView.findViewById(R.id.v3_item_live_onlinecount_tv);
			holder.mLiveTitleTv=(TextView) convertView.findViewById(R.id.v3_item_live_title);
			holder.mliveCoverIv=(ImageView) convertView.findViewById(R.id.v3_item_live_cover_iv);
			holder.mliveHeadIv=(ImageView) convertView.findViewById(R.id.v3_item_live_head_iv);
			holder.mLiveNameTv=(TextView) convertView.findViewById(R.id.v3_item_live_name_tv);
			holder.mLiveTypeLl = (LinearLayout) convertView.findViewById(R.id.v3_item_live_type_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Screen width in pixels, used below to size the cover image.
		WindowManager wm=(WindowManager)thisContext.getSystemService(Context.WINDOW_SERVICE);
		int width=wm.getDefaultDisplay().getWidth();

		String cover=row.getString("cover");
		String title=row.getString("title");
		String onlinecount=row.getString("booknum");
		String name=row.getString("speaker");

		String status=row.getString("status");

		String headUrl=row.getString("speakerhead");

		String reserveStatus=row.getString("bookstatus");
		uid=SharePreferencesUtils.getUid(thisContext);

		// Default icon, which stays in place when status is none of "0", "1" or "2".
		holder.mLiveTypeIv.setBackgroundResource(R.drawable.collectyes);
		// Badge by status: "1" shows live now; "0" shows reserve, or reserved when a logged-in
		// user's bookstatus is not "0"; "2" shows replay.
		if ("1".equals(status)){
			holder.mLiveTypeNameTv.setText("直播中");
			holder.mLiveTypeIv.setBackgroundResource(R.drawable.living_type_icon);
			holder.mLiveTypeLl.setBackgroundResource(R.drawable.v3_living_type);
		}else if ("0".equals(status)){
			uid=SharePreferencesUtils.getUid(thisContext);
			// A uid of "####" is treated as no logged-in user, so the badge offers reservation
			// whatever bookstatus holds.
			if("####".equals(uid)){
				holder.mLiveTypeNameTv.setText("预约直播");
				holder.mLiveTypeIv.setBackgroundResource(R.drawable.live_resever_icon);
				holder.mLiveTypeLl.setBackgroundResource(R.drawable.v3_live_resever_type);
			}else {
				if ("0".equals(reserveStatus)) {
					holder.mLiveTypeNameTv.setText("预约直播");
					holder.mLiveTypeIv.setBackgroundResource(R.drawable.live_resever_icon);
					holder.mLiveTypeLl.setBackgroundResource(R.drawable.v3_live_resever_type);
				} else {
					holder.mLiveTypeNameTv.setText("已预约");
					holder.mLiveTypeIv.setBackgroundResource(R.drawable.live_resevered_icon);
					holder.mLiveTypeLl.setBackgroundResource(R.drawable.v3_live_resevered_type);
				}
			}

		}else if ("2".equals(status)){
			holder.mLiveTypeNameTv.setText("直播回放");
			holder.mLiveTypeIv.setBackgroundResource(R.drawable.live_lookback_icon);
			holder.mLiveTypeLl.setBackgroundResource(R.drawable.v3_live_lookback_type);
		}

		// When StringUtil.isNull reports the count as null, 0 is shown instead.
		if(StringUtil.isNull(onlinecount)){
			onlinecount="0";
		}
		holder.mLiveOnlineCountTv.setText(onlinecount);
		holder.mLiveTitleTv.setText(title);
		// With no cover URL, cancel any load still pending for this recycled ImageView so an
		// earlier row's image cannot land in it, then show the placeholder.
		if(StringUtil.isNull(cover)){
			Picasso.with(parent.getContext()).cancelRequest(holder.mliveCoverIv);
			holder.mliveCoverIv.setImageDrawable(null);
			holder.mliveCoverIv.setBackgroundResource(R.drawable.abouttext);
		}else{
			// Full width with a 5:9 height; integer division runs first, e.g. width 1080 gives
			// 1080/9=120, then 600, and width 1000 gives 111, then 555.
			Picasso.with(parent.getContext()).load(cover).resize(width, width/9*5).error(R.drawable.abouttext).into(holder.mliveCoverIv);
		}

		// The avatar is cropped by CircleTransform; defaultperson is shown when the load fails.
		Picasso.with(parent.getContext()).load(headUrl).error(R.drawable.defaultperson).transform(new CircleTransform()).into(holder.mliveHeadIv);

		holder.mLiveNameTv.setText(name);

		// Handlers are reattached on every bind and capture position, so a recycled view acts on
		// its current row.
		holder.mLiveTypeLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uid = SharePreferencesUtils.getUid(thisContext);

				// Upcoming streams with bookstatus "0" or "1" both send the same LiveBook request;
				// onPostExecute picks the direction of the flip from the stored bookstatus.
				if ("0".equals(mDt.get(position).getString("status"))
						&& "0".equals(mDt.get(position).getString("bookstatus"))) {
					if("####".equals(uid)){
						Intent loginIntent = new Intent(thisContext, LoginActivity.class);
						thisContext.startActivity(loginIntent);
					}else {
						// v is the badge layout itself, so these lookups find its children; they
						// are kept in fields for the result handler.
						mLive_type_tv = (TextView) v.findViewById(R.id.v3_item_live_type_name_tv);
						mLive_type_iv = (ImageView) v.findViewById(R.id.v3_item_live_type_iv);
						mLive_type_ll = (LinearLayout) v.findViewById(R.id.v3_item_live_type_ll);
						currentPos = position;
						reserveLiveTask(uid, mDt.get(position).getString("id"));
					}
				} else if ("0".equals(mDt.get(position).getString("status"))
						&& "1".equals(mDt.get(position).getString("bookstatus"))) {
					if("####".equals(uid)){
						Intent loginIntent = new Intent(thisContext, LoginActivity.class);
						thisContext.startActivity(loginIntent);
					}else {
						mLive_type_tv = (TextView) v.findViewById(R.id.v3_item_live_type_name_tv);
						mLive_type_iv = (ImageView) v.findViewById(R.id.v3_item_live_type_iv);
						mLive_type_ll = (LinearLayout) v.findViewById(R.id.v3_item_live_type_ll);
						currentPos = position;
						reserveLiveTask(uid, mDt.get(position).getString("id"));
					}
				} else {
					// Any other row, such as a live or replay stream, is opened for watching, with
					// a logged-out uid passed as an empty string.
					uid=SharePreferencesUtils.getUid(thisContext);
					if("####".equals(uid)){
						uid="";
					}
					WatchLiveUtil.watchThreadUtil(thisContext,mDt.get(position).getString("id"),uid,"live");
				}
			}
		});

		// Tapping anywhere else on the item opens the stream whatever its status.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uid=SharePreferencesUtils.getUid(thisContext);
				if("####".equals(uid)){
					uid="";
				}
				WatchLiveUtil.watchThreadUtil(thisContext,mDt.get(position).getString("id"),uid,"live");
			}
		});

		return convertView;
	}

	/**
	 * Child views of one inflated item, stored as that view's tag.
	 */
	private class ViewHolder {
		ImageView mLiveTypeIv;
		TextView mLiveTypeNameTv;
		TextView mLiveOnlineCountTv;
		TextView mLiveTitleTv;
		ImageView mliveCoverIv;
		ImageView mliveHeadIv;
		TextView mLiveNameTv;
		//视图
		LinearLayout mLiveTypeLl;

	}

	/**
	 * Last task started, kept so that a newer tap can cancel it.
	 */
	ReserveLiveTask reserveLiveTask;
	/**
	 * Cancels a task still pending or running before starting a new one; a cancelled AsyncTask
	 * reports through onCancelled, not onPostExecute, so the earlier tap's result is not applied.
	 */
	private void reserveLiveTask(String uid, String liveid){
		if(reserveLiveTask!=null&&reserveLiveTask.getStatus()!= AsyncTask.Status.FINISHED){
			reserveLiveTask.cancel(true);
		}
		reserveLiveTask=new ReserveLiveTask();
		reserveLiveTask.execute(uid, liveid);
	}

	private class ReserveLiveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String uid = params[0];
			String liveid = params[1];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("MemberID", uid);
				param.put("LiveID", liveid);
				map.put("Command", "LiveBook");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.healthapp.example//mobile", map);
				Log.e("LiveBook", "===LiveBook:" + result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(StringUtil.isEmpty(result)){
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			}else{
				JSONObject myObject;
				try {
					myObject = new JSONObject(result);
					// A response without _FENVOZA_STATUS counts as a failure. Any status other than
					// OK leaves the badge unchanged and shows no message.
					String status="FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS")){
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if("OK".equals(status)){
						// Stored bookstatus "0" becomes reserved and any other value becomes not
						// reserved; the row is updated too, so the next getView draws the same
						// badge.
						if ("0".equals(mDt.get(currentPos).getString("bookstatus"))) {
							mLive_type_tv.setText("已预约");
							mLive_type_iv.setBackgroundResource(R.drawable.live_resevered_icon);
							mLive_type_ll.setBackgroundResource(R.drawable.v3_live_resevered_type);
							mDt.get(currentPos).set("bookstatus", "1");
							Toast.makeText(thisContext, myObject.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
						}else {
							mLive_type_tv.setText("预约直播");
							mLive_type_iv.setBackgroundResource(R.drawable.live_resever_icon);
							mLive_type_ll.setBackgroundResource(R.drawable.v3_live_resever_type);
							mDt.get(currentPos).set("bookstatus", "0");
							Toast.makeText(thisContext, myObject.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
						}
						notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}
}
