/*
 * Shows a first-login screen where the user picks interest tag groups and saves them to the
 * server. onCreate reads userName and userId from the launching Intent, binds the views, starts
 * the InitMemberTag request and then wires the click handlers. That request fills the group id
 * fields, and no tile reacts until its id arrives. Each tile tap adds or removes its id in
 * tagsArray and shows the next button only while the list is non-empty. The next button joins the
 * ids with commas and sends MemberTagSave; an OK reply opens MainActivity and closes this screen.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstLogChoose extends Activity {
	private Context thisContext;
	private RelativeLayout pregnancy, kids, nutrition, nsds,other_tag_rl;
	private ImageView pregnancytagBg, tagkidstagBg, nutritiontagBg, nsdstagBg,other_tag_iv;
	/**
	 * These ids stay a single space until the InitMemberTag response names the matching group, so
	 * a tap before that response is ignored.
	 */
	private String pregnancyid = " ", kidid = " ", nutritionid = " ", nsdsid = " ";
	/**
	 * Selected group ids in tap order; this order becomes the order of the comma-joined
	 * TagGroupIDs value sent on save.
	 */
	private ArrayList<String> tagsArray;
	/**
	 * other_id starts empty, unlike the four ids above, so the other tile also ignores taps until
	 * the response names its group; tagId is scratch space reused by every click handler.
	 */
	private String tagId = "", tags = "",other_id="";
	private TextView nextTv;
	private String userName,userId;
	/**
	 * Both task references are kept so a new request can cancel one that is still running.
	 */
	SetTagtask setTagtask;
	initTagandtagId mGettagTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstchoosetag);
		userName = this.getIntent().getStringExtra("userName");
		userId = this.getIntent().getStringExtra("userId");
		initView();
		startTagandtagId(userId);
		setListener();
	}
	private void initView() {
		tagsArray = new ArrayList<String>();
		thisContext = this;
		pregnancy = (RelativeLayout) findViewById(R.id.pregnancy);
		pregnancytagBg = (ImageView)findViewById(R.id.pregnancytagBg);
		kids = (RelativeLayout) findViewById(R.id.kids);
		tagkidstagBg = (ImageView) findViewById(R.id.tagkidstagBg);
		nutrition = (RelativeLayout) findViewById(R.id.nutrition);
		nutritiontagBg = (ImageView) findViewById(R.id.nutritiontagBg);
		nsds = (RelativeLayout) findViewById(R.id.nsds);
		nsdstagBg = (ImageView) findViewById(R.id.nsdstagBg);
		other_tag_rl = (RelativeLayout) findViewById(R.id.other_tag_rl);
		other_tag_iv = (ImageView) findViewById(R.id.other_tag_iv);
		nextTv = (TextView) findViewById(R.id.nextTv);
		// The new-user flag is written as "1" when the screen is built, before any tag is saved.
		SharePreferencesUtils.setIsNewUser(thisContext,"1");

	}
	private void setListener() {

		other_tag_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tagId = other_id;
				// Blank or whitespace ids mean the InitMemberTag response has not named this group
				// yet, so the tap is dropped with no visual change.
				if (tagId.trim().length() == 0) return;
				Log.i("title", "孕婴的id是" + tagId);
				// The view's selected state is the toggle flag: selected means the id is currently
				// in tagsArray.
				if (other_tag_rl.isSelected()) {
					// Walks the whole list removing each entry equal to this tile's id.
					for (int i = 0; i < tagsArray.size(); i++) {
						if (tagId.equals(tagsArray.get(i))) {
							tagsArray.remove(i);
						}
					}
					other_tag_iv.setBackground(getResources()
							.getDrawable(R.drawable.other_tag_nor));
					other_tag_rl.setSelected(false);
					// The next button tracks whether any tag is chosen, so removing the last one
					// hides it again.
					if (tagsArray.size() == 0){
						nextTv.setVisibility(View.GONE);
					}else {
						nextTv.setVisibility(View.VISIBLE);
					}
				} else {
					other_tag_iv.setBackground(getResources()
							.getDrawable(R.drawable.other_hov_tag));
					// Adding always leaves the list non-empty, so the check below always takes the
					// VISIBLE branch.
					tagsArray.add(tagId);
					if (tagsArray.size() == 0){
						nextTv.setVisibility(View.GONE);
					}else {
						nextTv.setVisibility(View.VISIBLE);
					}
					other_tag_rl.setSelected(true);
				}
			}
		});

		// Same toggle pattern as the other tile: guard on a missing id, then either remove the id
		// and show the normal drawable, or add it and show the highlighted drawable.
		pregnancy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tagId = pregnancyid;
				if (tagId.trim().length() == 0) return;
				Log.i("title", "孕婴的id是" + tagId);
				if (pregnancy.isSelected()) {
					for (int i = 0; i < tagsArray.size(); i++) {
						if (tagId.equals(tagsArray.get(i))) {
							tagsArray.remove(i);
						}
					}
					pregnancytagBg.setBackground(getResources()
							.getDrawable(R.drawable.yunchan_tag_nor));
					pregnancy.setSelected(false);
					if (tagsArray.size() == 0){
						nextTv.setVisibility(View.GONE);
					}else {
						nextTv.setVisibility(View.VISIBLE);
					}
				} else {
					pregnancytagBg.setBackground(getResources()
							.getDrawable(R.drawable.yunchan_tag_hov));
					tagsArray.add(tagId);
					if (tagsArray.size() == 0){
						nextTv.setVisibility(View.GONE);
					}else {
						nextTv.setVisibility(View.VISIBLE);
					}
					pregnancy.setSelected(true);
				}
			}
		});
		kids.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tagId = kidid;
				if (tagId.trim().length() == 0) return;
				if (kids.isSelected()) {
					for (int i = 0; i < tagsArray.size(); i++) {
						if (tagId.equals(tagsArray.get(i))) {
							tagsArray.remove(i);
						}
					}
					tagkidstagBg.setBackground(getResources()
							.getDrawable(R.drawable.yuer_tag_nor));
					kids.setSelected(false);
					if (tagsArray.size() == 0){
						nextTv.setVisibility(View.GONE);
					}else {
						nextTv.setVisibility(View.VISIBLE);
					}
				} else {
					kids.setSelected(true);
					tagkidstagBg.setBackground(getResources()
							.getDrawable(R.drawable.yuer_tag_hov));
					tagsArray.add(tagId);
					if (tagsArray.size() == 0){
						nextTv.setVisibility(View.GONE);
					}else {
						nextTv.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// In the deselect branch only the empty case changes visibility; a non-empty list leaves
		// the button as it already was.
		nutrition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tagId = nutritionid;
				if (tagId.trim().length() == 0) return;
				if (nutrition.isSelected()) {
					for (int i = 0; i < tagsArray.size(); i++) {
						if (tagId.equals(tagsArray.get(i))) {
							tagsArray.remove(i);
						}
					}
					nutrition.setSelected(false);
					nutritiontagBg.setBackground(getResources()
							.getDrawable(R.drawable.yingyang_tag_nor));
					if (tagsArray.size() == 0){
						nextTv.setVisibility(View.GONE);
					}
				} else {
					nutrition.setSelected(true);
					nutritiontagBg.setBackground(getResources()
							.getDrawable(R.drawable.yingyang_tag_hov));
					tagsArray.add(tagId);
					if (tagsArray.size() == 0){
						nextTv.setVisibility(View.GONE);
					}else {
						nextTv.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		nsds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tagId = nsdsid;
				if (tagId.trim().length() == 0) return;
				if (nsds.isSelected()) {
					for (int i = 0; i < tagsArray.size(); i++) {
						if (tagId.equals(tagsArray.get(i))) {
							tagsArray.remove(i);
						}
					}
					nsds.setSelected(false);
					nsdstagBg.setBackground(getResources().getDrawable(
							R.drawable.manbing_tag_nor));
					if (tagsArray.size() == 0){
						nextTv.setVisibility(View.GONE);
					}else {
						nextTv.setVisibility(View.VISIBLE);
					}
				} else {
					nsds.setSelected(true);
					nsdstagBg.setBackground(getResources().getDrawable(
							R.drawable.manbing_tag_hov));
					tagsArray.add(tagId);
					if (tagsArray.size() == 0){
						nextTv.setVisibility(View.GONE);
					}else {
						nextTv.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		nextTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins ids with commas, the first one without a prefix; for tagsArray ["3","7"]
				// this yields "3,7". An empty list leaves tags holding its previous value.
				for (int i = 0; i < tagsArray.size(); i++) {
					if (i == 0) {
						tags = tagsArray.get(i);
					} else {
						tags = tags + "," + tagsArray.get(i);
					}
				}

				setTagthread(userName, userId, tags);
				String chooseTag = "";
				// Matches each chosen id against the four known group ids and appends the group's
				// label, so ["3","7"] with pregnancyid "3" and kidid "7" gives "#孕产#育儿".
				for (int i = 0; i < tagsArray.size(); i++) {
					if(tagsArray.get(i).equals(pregnancyid)){
						chooseTag = chooseTag + "#孕产";
					}
					if(tagsArray.get(i).equals(kidid)){
						chooseTag = chooseTag + "#育儿";
					}
					if(tagsArray.get(i).equals(nutritionid)){
						chooseTag = chooseTag + "#营养";
					}
					if(tagsArray.get(i).equals(nsdsid)){
						chooseTag = chooseTag + "#慢病";
					}
				}
			}
		});
	}

	/**
	 * Sends the chosen tags off the main thread and, on an OK reply, moves on to MainActivity.
	 */
	private class SetTagtask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Parameter order is fixed by setTagthread: user name, user id, comma-joined tag ids.
			String name = params[0];
			String id = params[1];
			String tags = params[2];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				param.put("UserID", id);
				param.put("TagGroupIDs", tags);
				// The request is a Command name plus the JSON-encoded payload, posted through
				// NetworkUtil.
				map.put("Command", "MemberTagSave");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.healthsite.example//mobile", map);

			} catch (JSONException e) {
				// A JSON build failure leaves result null, which onPostExecute reports as a
				// network error.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any result StringUtil.isEmpty rejects is treated as a network error, not a failed
			// save.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// A missing or null _FENVOZA_STATUS counts as FAIL; only the exact string "OK"
					// proceeds.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						Intent i = new Intent(FirstLogChoose.this,
								MainActivity.class);
						// CLEAR_TOP plus finish() keeps this screen from staying on the back stack
						// once tags are saved.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						FirstLogChoose.this.finish();
					} else {
						Toast.makeText(thisContext, "保存失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(thisContext, "保存失败", Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	/**
	 * Cancels a save that has not finished before starting a new one; a cancelled AsyncTask skips
	 * onPostExecute, so only the latest save can navigate or show a toast.
	 */
	private void setTagthread(String name, String id, String tags) {
		if (setTagtask != null
				&& setTagtask.getStatus() != AsyncTask.Status.FINISHED) {
			setTagtask.cancel(true);
		}
		setTagtask = new SetTagtask();
		setTagtask.execute(name, id, tags);
	}

	/**
	 * Sends the userId field rather than the useId parameter; the only call passes that same
	 * field.
	 */
	private void startTagandtagId(String useId) {
		if (mGettagTask != null && mGettagTask.getStatus() != AsyncTask.Status.FINISHED) {
			mGettagTask.cancel(true);
		}
		mGettagTask = new initTagandtagId();
		mGettagTask.execute(userId);

	}

	/**
	 * Fetches the tag groups for this member and records the server id of each known group name.
	 */
	private class initTagandtagId extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String useId = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// Type "index" is sent as a fixed value with the member id.
				param.put("MemberID", useId);
				param.put("Type", "index");
				map.put("Command", "InitMemberTag");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.healthsite.example//mobile", map);
				Log.e("InitMemberTag", "===:" + result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty reply, a non-OK status and a parse error all give the same login-failure
			// toast.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "登录失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj1 = new JSONObject(result);
					// Data is read before the status check, so a response without it throws
					// JSONException, which is logged and shown as a failure toast, whatever the status.
					JSONObject obj = obj1.getJSONObject("Data");
					String status = "FAIL";
					if (!obj1.isNull("_FENVOZA_STATUS")) {
						status = obj1.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						JSONArray mArray = obj.getJSONArray("AllTags");
						// Each entry must carry groupname and id; if either is missing,
						// JSONException ends the loop, and ids already set earlier in the loop
						// stay set.
						for(int i = 0;i < mArray.length();i++){
							JSONObject mJsonObject = mArray.getJSONObject(i);

							// map each tag group name to its server-side id
							String groupName = mJsonObject.getString("groupname");
							// Only these five exact names are recognised; other names are skipped,
							// and a repeated name overwrites the earlier id.
							switch (groupName){
								case "孕产":
									pregnancyid = mJsonObject.getString("id");
									break;
								case "育儿":
									kidid = mJsonObject.getString("id");
									break;
								case "营养":
									nutritionid = mJsonObject.getString("id");
									break;
								case "慢病":
									nsdsid = mJsonObject.getString("id");
									break;
								case "其他":
									other_id = mJsonObject.getString("id");
									break;
							}
						}
					} else {
						Toast.makeText(thisContext, "登录失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(thisContext, "登录失败", Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

}
