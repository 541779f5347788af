/*
 * Screen for posting an answer to a question. QuestionID and userName come from the launching
 * intent, and a tap sends them with the typed text as an AnswerAdd command on an AsyncTask. On an
 * OK status it opens QuestionDaActivity with the QuestionID from the response and closes itself;
 * otherwise it shows the server's message.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerAdd extends Activity {
	Button sendMessageBt;
	TextView titleTv;
	RelativeLayout backRl;
	EditText messageEt;

	String userId;
	String
			userName,
			inputMessage,QuestionID,expertName,msgToid;
	Context myContext; 
	Context thisContext; 
	SendMessageTask messageTask;
	// 接收传过来的信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendmessage);
		// Both extras are read once here and passed unchanged to every send.
		QuestionID = getIntent().getStringExtra("QuestionID");
		userName = getIntent().getStringExtra("userName");
		initView();
		setListener();
	}

	private void initView() {
		sendMessageBt = (Button) findViewById(R.id.sendMessage);
		messageEt = (EditText) findViewById(R.id.messageEt);
		myContext = getApplicationContext();
		thisContext = AnswerAdd.this;
		userId = SharePreferencesUtils.getUid(myContext);
		titleTv = (TextView) findViewById(android.support.v4.R.id.title);
		titleTv.setText(expertName);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
	}

	private void setListener() {
		sendMessageBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The text is sent as typed, with any surrounding whitespace kept.
				inputMessage = messageEt.getText().toString();
				// Passing the values as execute arguments gives the task the values at the moment
				// of the tap.
				startThread(QuestionID, userName, inputMessage);
			}
		});

		backRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void startThread(String questionId,String userName,String message) {
		// Cancelling with true makes the older task skip onPostExecute, so a second tap leaves
		// only one result to act on.
		if (messageTask != null
				&& messageTask.getStatus() != AsyncTask.Status.FINISHED) {
			messageTask.cancel(true);
		}
		messageTask = new SendMessageTask();
		messageTask.execute(questionId,userName,message);
	}
	private class SendMessageTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... strs) {
			String qid = strs[0];
			String uname = strs[1];
			String msg = strs[2];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("QuestionID", qid);
				param.put("UserName", uname);
				param.put("Message", msg);

				map.put("Command","AnswerAdd");
				map.put("JSON", param.toString());

				// If building param throws, this call is skipped and the task returns null.
				result =NetworkUtil.getContent(myContext, "https://www.sample-portal.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if(!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					// Logs the whole response body at info level.
					Log.i("AnswerAdd","我回答的消息"+obj.toString());
					if ("OK".equals(status)) {
						Toast.makeText(thisContext, "回答成功", Toast.LENGTH_SHORT).show();
						Intent quedaActivity = new Intent(thisContext,
								QuestionDaActivity.class);
						// The id comes from the response, not the intent. If the key is absent,
						// getString throws after the success toast is shown; the catch then leaves
						// the form open with no navigation.
						quedaActivity.putExtra("data", obj.getString("QuestionID"));
						thisContext.startActivity(quedaActivity);
						// Finishing after startActivity takes the form off the back stack, so Back
						// from the question screen does not return to it.
						finish();
					} else {
						// If _FENVOZA_MESSAGE is absent, getString throws, the catch swallows it,
						// and no toast appears.
						Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
