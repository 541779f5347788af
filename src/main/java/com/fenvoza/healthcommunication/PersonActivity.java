/*
 * Shows the signed-in user's own profile and lets them open an editor for name, sex, tags or
 * introduction. initView first fills the labels from values cached in shared preferences.
 * getMemberInfoThread then fetches the same member from the server by user name on a background
 * task, and overwrites the labels when the reply status is OK. onCreate and onResume both run
 * initView and start a fetch, and each fetch cancels a still-running earlier one. The stringName
 * field set in initView feeds both the request and the name-edit extra.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity extends Activity {
	private RelativeLayout nameRl,introduceRl,sexRl,tagRl;
	private RelativeLayout goodAtrl,backRl;
	private TextView name,sexTv,tagTv,introduceTv,isProfessor;
	private ProgressBar downProgress;
	private String userIntroduce,stringName;
	private GetMemberTask memberInfoTask;
	/**
	 * thisContext is the activity, used to build the editor intent and in the reply handler;
	 * myContext is the application context, used for preferences, the request and toasts.
	 */
	private Context thisContext, myContext;
	private TextView Goodattv;
	private String isExpert;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personinfor);
		thisContext = this;
		myContext = getApplicationContext();
		initView();//初始化UI
		setListener();
		getMemberInfoThread(stringName);
	}
	
	private void initView(){
		nameRl = (RelativeLayout)findViewById(R.id.nameRl);
		name = (TextView)findViewById(R.id.personName);
		// Read here so that both onCreate and onResume can pass the cached name to
		// getMemberInfoThread.
		stringName = SharePreferencesUtils.getUserName(myContext);
		sexRl = (RelativeLayout)findViewById(R.id.sexRl);
		sexTv = (TextView)findViewById(R.id.personSex);
		isProfessor = (TextView) findViewById(R.id.isProfessor);
		// Any stored sex other than "man" is shown as female.
		if(SharePreferencesUtils.getUserSex(myContext).equals("man")){
			sexTv.setText("男");
		}else{
			sexTv.setText("女");
		}
		introduceRl = (RelativeLayout)findViewById(R.id.introduceRl);
		isExpert = SharePreferencesUtils.getIsExpert(myContext);
		
		goodAtrl = (RelativeLayout) findViewById(R.id.goodAtrl);
		// The expert flag is compared as the string "true"; only that value shows the expert badge
		// and the good-at row.
		if(SharePreferencesUtils.getIsExpert(myContext).equals("true")){
			isProfessor.setVisibility(View.VISIBLE);
			goodAtrl.setVisibility(View.VISIBLE);
		}else{
			isProfessor.setVisibility(View.GONE);
			goodAtrl.setVisibility(View.GONE);
		}
		introduceTv = (TextView)findViewById(R.id.personIntroduce);
		userIntroduce = SharePreferencesUtils.getUserIntroduction(myContext);
		// The preference value "####" is shown as a single space for the introduction; for tags
		// the same value leaves the tag label untouched.
		if(userIntroduce.equals("####")){
			userIntroduce=" ";
		}
		introduceTv.setText(userIntroduce);
		tagTv = (TextView)findViewById(R.id.personGoodat);
		String tags = SharePreferencesUtils.getUserTags(myContext);
		if(!tags.equals("####")){
			tagTv.setText(tags);
		}
		tagRl = (RelativeLayout)findViewById(R.id.tagRl);
		backRl = (RelativeLayout)findViewById(R.id.personbackRl);
		downProgress = (ProgressBar)findViewById(R.id.downProgress);
		Goodattv = (TextView)findViewById(R.id.Goodattv);
	}
	
	private void setListener(){
		backRl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// One intent object is shared by all four rows, so extras from an earlier tap stay on it.
		// For example, after a tap on name, a later tap on sex still carries "myname".
		final Intent editperDataintent = new Intent(thisContext,EditPersonDataActivity.class);
		nameRl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				editperDataintent.putExtra("data", "name");
				editperDataintent.putExtra("myname", stringName);
				startActivity(editperDataintent);
			}
		});
		sexRl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				editperDataintent.putExtra("data", "sex");
				startActivity(editperDataintent);
			}
		});
		tagRl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				editperDataintent.putExtra("data", "tags");
				startActivity(editperDataintent);
			}
		});
		introduceRl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				editperDataintent.putExtra("data", "introduction");
				editperDataintent.putExtra("introduce", userIntroduce);
				startActivity(editperDataintent);
			}
		});
	}
	
	/**
	 * 启动获取用户信息
	 * @param name 用户名
	 */
	private void getMemberInfoThread(String name) {
		// A task that has not FINISHED is cancelled with interruption before a new one starts. A
		// cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest reply
		// reaches the views.
		if(memberInfoTask != null && memberInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
			memberInfoTask.cancel(true);
		}
		memberInfoTask = new GetMemberTask();
		memberInfoTask.execute(name);
	}

	/**
	 * Sends a MemberInfo command whose JSON parameter holds the user name, and hands the raw
	 * response text to onPostExecute. The text is null if building the JSON threw.
	 */
	private class GetMemberTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String name = params[0];
			String result = null;
			Mapx<String,String> map = new Mapx<String,String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				map.put("Command", "MemberInfo");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(myContext, "https://www.app-service.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress bar is hidden on every outcome, before the result is examined.
			downProgress.setVisibility(View.INVISIBLE);
			// Null or empty means the request failed or threw a JSONException. A non-OK or missing
			// _FENVOZA_STATUS leaves the screen as it is.
			if(StringUtil.isEmpty(result)){
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if(!obj.isNull("_FENVOZA_STATUS")){
						status = obj.getString("_FENVOZA_STATUS");
					}
					if("OK".equals(status)){
						name.setText(obj.getString("USERNAME"));
						SharePreferencesUtils.getIsExpert(thisContext);
						if(!obj.isNull("INFO")){
							introduceTv.setText(obj.getString("INFO"));
						}
						if(!obj.isNull("GoodFields")){
							JSONArray goodArray = obj.getJSONArray("GoodFields");
							String goodAt = "";
							// Each tagname is followed by ", ", and the substring strips the final
							// separator. For "diet" and "sleep" the text "diet, sleep, " is shown
							// as "diet, sleep". An empty array fails the length check and leaves
							// the label unchanged.
							for(int i = 0; i < goodArray.length(); i++){
								JSONObject o = goodArray.getJSONObject(i);
								goodAt += o.getString("tagname")+", ";
							}
							if(goodAt.length()>1){
								Goodattv.setText(goodAt.substring(0,goodAt.length()-2));
							}
						}
						// SEX "1" shows male and any other value shows female. getString throws
						// when SEX or USERNAME is missing, which skips every later update in this
						// block.
						String sex = obj.getString("SEX");
						if(sex.equals("1")){//男
							sexTv.setText("男");
						}else{//女
							sexTv.setText("女");
						}
						// Each tag gets a leading "#", so "diet" and "sleep" become "#diet#sleep",
						// and an empty array clears the label. TAGS must be present, because
						// getJSONArray throws on a missing key and the catch below only logs it.
						JSONArray tagArray = obj.getJSONArray("TAGS");
						String tags = "";
						for(int i = 0; i < tagArray.length(); i++){
							JSONObject tagObj = tagArray.getJSONObject(i);
							if(i==0){
								tags ="#"+ tagObj.getString("tagname");
							}else{
								tags += "#"+tagObj.getString("tagname");
							}
						}
						tagTv.setText(tags.substring(0, tags.length()));
						// Listeners are attached again after a successful load, on the same rows
						// as in onCreate.
						setListener();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}
	
	
	
	/**
	 * This also runs right after onCreate, so a fresh start reads preferences and starts a fetch
	 * twice; the second call cancels the first fetch if it is still running.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		initView();
		getMemberInfoThread(stringName);
	}
	
}
