/*
 * Screen where the signed-in member posts a reply to a comment. The parent id comes from the
 * launching intent and the text from the edit field; a tap sends both with the stored member id as
 * an AddCommentReply command on an AsyncTask. The click handler writes inputMessage and
 * doInBackground reads it, so the two share that field across threads. The result handler shows a
 * network-error toast, a success toast and closes the screen, or the server's message.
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
import com.fenvoza.android.utilty.ToastUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddReplayActivity extends Activity {
	private Button sendMessageBt;
	private TextView titleTv;
	private RelativeLayout backRl;
	private EditText messageEt;

	private String userId;
	private String
			inputMessage,
			resId
			,parId
			,resType;
	private Context myContext;
	private Context thisContext;
	SendMessageTask messageTask;
	// 接收传过来的信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendmessage);
		// Read once here and reused for every send; with no "parId" extra it stays null.
		parId = getIntent().getStringExtra("parId");
		initView();
		setListener();
	}

	private void initView() {
		sendMessageBt = (Button) findViewById(R.id.sendMessage);
		messageEt = (EditText) findViewById(R.id.messageEt);
		myContext = getApplicationContext();
		thisContext = AddReplayActivity.this;
		// Read once at creation, so a member id stored later is not seen until the activity is
		// recreated.
		userId = SharePreferencesUtils.getUid(myContext);
		titleTv = (TextView) findViewById(android.support.v4.R.id.title);
		titleTv.setText("回答评论");
		backRl = (RelativeLayout) findViewById(R.id.backRl);
	}

	private void setListener() {
		sendMessageBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				inputMessage = messageEt.getText().toString().trim();
				// Trimming first makes whitespace-only input such as "   " count as empty, so it
				// shows the toast and sends nothing.
				if(StringUtil.isNull(inputMessage)) {
					ToastUtil.showToast(AddReplayActivity.this, getResources().getString(R.string.msg_content_not_empty));
				}else{
					startThread(resId, parId, resType);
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
	private void startThread(String resId,String parId,String resType) {
		// Cancelling with true means the older task gets onCancelled instead of onPostExecute, so
		// only the latest tap's result is shown.
		if (messageTask != null
				&& messageTask.getStatus() != AsyncTask.Status.FINISHED) {
			messageTask.cancel(true);
		}
		messageTask = new SendMessageTask();
		messageTask.execute(resId,parId,resType);
	}
	private class SendMessageTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... strs) {
			String resId = strs[0];
			String parId = strs[1];
			String resType = strs[2];
			String result = null;

			// The request carries two entries: Command picks the server action and JSON holds the
			// serialized param object.
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("MemberID", userId);
				param.put("ParID", parId);
				param.put("Message", inputMessage);

				map.put("Command","AddCommentReply");
				map.put("JSON", param.toString());

				// Runs on the background thread; if a put above throws, this is skipped and null
				// is returned.
				result = NetworkUtil.getContent(myContext, "https://www.sample-portal.example//mobile", map);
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
					// A body that is not valid JSON throws here and is caught below, so no toast
					// appears.
					JSONObject obj = new JSONObject(result);
					// A missing or null _FENVOZA_STATUS is treated as FAIL.
					String status = "FAIL";
					if(!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					// Only the exact string "OK" counts as success; "ok" or any other value takes
					// the else branch.
					if ("OK".equals(status)) {
						Toast.makeText(thisContext, "回复成功", Toast.LENGTH_SHORT).show();
						// The screen closes only on success, so after a failure the typed text
						// stays in the field.
						finish();
					} else {
						// getString throws if _FENVOZA_MESSAGE is absent. The catch below swallows
						// it and no toast is shown.
						Toast.makeText(myContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
