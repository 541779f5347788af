/*
 * Lets the user type a private message to the recipient whose id arrives in the launching intent,
 * and sends it to the server as an "AddMessage" command on a background task. onCreate reads the
 * intent extras, initView binds the views and loads the current user id from shared preferences,
 * and setListener wires the send and back controls. A send click goes through startThread, which
 * cancels any unfinished earlier task before starting a new one. The task's onPostExecute closes
 * the screen when the status is "OK" and otherwise shows the server's message.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class SendMessageActivity extends Activity {

	EditText messageEt;
	Button sendMessageBt;
	SendMessageTask messageTask;
	Context myContext;
	String msgToid;
	String inputMessage;
	String userId;
	RelativeLayout backRl;
	String expertName;
	TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendmessage);
		// The "data" extra becomes the MsgToid field of the request, while expertName is only
		// shown as the title.
		msgToid = getIntent().getStringExtra("data");
		expertName = getIntent().getStringExtra("expertName");
		initView();
		setListener();
	}

	private void initView() {
		sendMessageBt = (Button) findViewById(R.id.sendMessage);
		messageEt = (EditText) findViewById(R.id.messageEt);
		myContext = getApplicationContext();
		// The user id is read once here, so a later change to the stored id is not seen until the
		// activity is created again.
		userId = SharePreferencesUtils.getUid(myContext);
		titleTv = (TextView) findViewById(android.support.v4.R.id.title);
		titleTv.setText(expertName);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
	}

	private void setListener() {
		sendMessageBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				inputMessage = messageEt.getText().toString();
				// Only a zero-length string is rejected; text made only of spaces is still sent.
				if (inputMessage.length() == 0) {
					Toast.makeText(myContext, "请输入消息", Toast.LENGTH_SHORT).show();
				} else {
					startThread(userId, msgToid, inputMessage);
				}
			}

		});
		backRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void startThread(String userId, String msgToid, String message) {
		// Cancelling with true interrupts the unfinished task, and a cancelled AsyncTask skips
		// onPostExecute, so only the newest send reports a result.
		if (messageTask != null && messageTask.getStatus() != AsyncTask.Status.FINISHED) {
			messageTask.cancel(true);
		}
		messageTask = new SendMessageTask();
		// The argument order must match doInBackground, which reads user id, recipient id and
		// message from positions 0, 1 and 2.
		messageTask.execute(userId, msgToid, message);

	}

	/**
	 * 发送私信
	 * */
	private class SendMessageTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String userId = params[0];
			String msgToid = params[1];
			String inputMessage = params[2];
			// The result stays null if building the JSON throws, and onPostExecute then takes the
			// empty-result branch.
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("Userid", userId);
				param.put("MsgToid", msgToid);
				param.put("Message", inputMessage);
				// The request is a two-field form: Command selects the server action and JSON
				// carries the payload serialized as a string.
				map.put("Command", "AddMessage");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(myContext, "https://www.health-app.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response is shown as a network error toast, with no parsing
			// attempted.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					// A missing or null _FENVOZA_STATUS counts as failure.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					// Only the exact string "OK" counts as success; closing the screen returns the
					// user to the screen that opened it.
					if ("OK".equals(status)) {
						Toast.makeText(myContext, "发送成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// If _FENVOZA_MESSAGE is absent, getString throws and the exception is only
						// printed, so no toast appears.
						Toast.makeText(myContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A response that is not valid JSON is only printed, so the user gets no
					// feedback.
					e.printStackTrace();
				}
			}
		}
	}
}
