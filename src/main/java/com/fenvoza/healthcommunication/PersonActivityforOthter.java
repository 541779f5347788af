/*
 * Shows another member's profile, fetched from the server by user name. onCreate binds the views,
 * attaches the back handler, then takes the user name from the "userName" extra and starts the
 * fetch. That extra replaces the preference value InitView just stored. The background task sends
 * a MemberInfo command, and onPostExecute fills name, sex, introduction, tags and good-at labels
 * when the reply status is OK. The expert badge follows USERTYPE whatever the status. Nothing is
 * cached locally, so the labels keep their layout text until a reply fills them.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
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

public class PersonActivityforOthter extends Activity {
	private String userName;
	private ProgressBar downProgress;
	private GetNetDataTask mNetTask;
	private RelativeLayout personbackRl;
	private TextView personName,personSex,personIntro,personTags;
	private TextView Goodattv,isProfessor;
	private Context thisContext,aapContex;
	/**
	 * Reset to empty before each tag string is built, so a second reply does not add to the text
	 * of the first.
	 */
	String tags="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personinfor);
		InitView();
		setListener();
		// Overwrites the name InitView read from preferences; if the intent lacks this extra,
		// userName becomes null.
		userName = getIntent().getStringExtra("userName");
		startThread(userName);
	}

	private void InitView(){
		personbackRl = (RelativeLayout)findViewById(R.id.personbackRl);
		downProgress = (ProgressBar)findViewById(R.id.downProgress);
		personName = (TextView)findViewById(R.id.personName);
		personSex = (TextView)findViewById(R.id.personSex);
		personIntro = (TextView)findViewById(R.id.personIntroduce);
		personTags = (TextView)findViewById(R.id.personGoodat);
		isProfessor = (TextView) findViewById(R.id.isProfessor);
		Goodattv = (TextView)findViewById(R.id.Goodattv);
		thisContext = this;
		aapContex = getApplicationContext();
		userName = SharePreferencesUtils.getUserName(aapContex);
		
	}
	
	private void setListener(){
		personbackRl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 启动线程
	 */
	private void startThread(String name) {
		// A running task is cancelled before the new one starts, so its result goes to onCancelled
		// and never touches the views.
		if(mNetTask != null && mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNetTask.cancel(true);
		}
		// Shown here and hidden in onPostExecute on every result, including failures.
		downProgress.setVisibility(View.VISIBLE);
		mNetTask = new GetNetDataTask();
		mNetTask.execute(name);
	}
	
	/**
	 * Builds a MemberInfo request from the user name, returns the raw response text, and parses it
	 * on the UI thread.
	 */
	private class GetNetDataTask extends AsyncTask<String, Void, String>{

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
				result = NetworkUtil.getContent(thisContext, "https://www.app-service.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			downProgress.setVisibility(View.INVISIBLE);
			// A null or empty reply means the request failed or its JSON parameter could not be
			// built.
			if(StringUtil.isEmpty(result)){
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if(!obj.isNull("_FENVOZA_STATUS")){
						status = obj.getString("_FENVOZA_STATUS");
					}
					if("OK".equals(status)){
						personName.setText(obj.getString("USERNAME"));
						if(obj.getString("SEX").equals("1")){
							personSex.setText("男");
						}else{
							personSex.setText("女");
						}
						if(!obj.isNull("INFO")){
							personIntro.setText(" "+obj.getString("INFO"));
						}
						if(!obj.isNull("TAGS")){
							JSONArray tagArray =obj.getJSONArray("TAGS");
							tags = "";
							// Each tag is followed by " , ", and cutting the last two characters
							// leaves a trailing space. For "diet" and "sleep", "diet , sleep , "
							// is shown as " diet , sleep ".
							for(int i=0;i<tagArray.length();i++){
								tags+=tagArray.getJSONObject(i).getString("tagname")+" , ";
							}
							if(tags.length()>2){
								personTags.setText(" "+tags.substring(0, tags.length()-2));
							}
						}
						if(!obj.isNull("GoodFields")){
							JSONArray goodArray = obj.getJSONArray("GoodFields");
							String goodString = "";
							for(int i = 0; i < goodArray.length(); i++){
								JSONObject o = goodArray.getJSONObject(i);
								goodString += o.getString("tagname")+", ";
							}
							if(goodString.length()>2){
								Goodattv.setText(goodString.substring(0,goodString.length()-2));
							}
						}
					}
					// Read outside the OK check, so the badge is set even when the status is not
					// OK. "ZJ" shows it; any other value hides it with INVISIBLE, which keeps its
					// space in the layout.
					if(!obj.isNull("USERTYPE")){
						if(obj.getString("USERTYPE").equals("ZJ")){
							isProfessor.setVisibility(View.VISIBLE);
						}else{
							isProfessor.setVisibility(View.INVISIBLE);
						}
					}
				} catch (JSONException e) {
					
					// A JSON error here, such as a missing USERNAME or SEX, shows the same
					// network-error toast as an empty reply. Labels set before the error keep
					// their new text.
					e.printStackTrace();
					Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	}
}
