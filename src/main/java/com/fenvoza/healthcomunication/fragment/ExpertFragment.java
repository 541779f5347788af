/*
 * Shows one expert's profile card and handles four taps on it: the card, follow, share and
 * message. onCreate copies the expert from the fragment arguments into fields, and onCreateView
 * fills the views from those copies and then wires the listeners. Follow and share each run a
 * single background task that posts a JSON command to the same mobile endpoint and handles the
 * reply on the UI thread. hasAttend is the shared follow state: the follow button reads it to
 * choose the operation, the card passes it on, and AttendTask rewrites it after a successful
 * reply.
 */
package com.fenvoza.healthcomunication.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvoza.android.bean.HomeExpert;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.ExpertForOtherActivity;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.SendMessageActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check for fragments with a non-default constructor is silenced. The expert still
 * travels through the arguments, so a fragment the system restores with the no-arg constructor
 * gets the same data.
 */
@SuppressLint("ValidFragment")
public class ExpertFragment extends Fragment {
	private View mView;
	private String answer;
	private String title;
	private String proftypes;
	private String friendcount;
	private String couse;
	private String blog;
	private String id;
	/**
	 * "1" means the user follows this expert and "0" means not. AttendTask changes it only after
	 * the server answers OK.
	 */
	private String hasAttend;
	private Button focusButton;
	private RelativeLayout shareRL;
	private RelativeLayout block7Message;
	private String expertName;
	private Context thisContext;
	/**
	 * At most one follow request and one share request should be live; the starter methods cancel
	 * an unfinished task before creating a new one.
	 */
	AttendTask addattendTask;
	GetShareTask shareTask;
	private Context myContext;
	/**
	 * These share values are filled by GetShareTask.onPostExecute and read later by the share
	 * board callback when a platform is picked.
	 */
	private UMImage umImage;
	private String shareText;
	private String shareContenttext;
	private String userName;
	private String expertRealname;
	private String picUrl;

	/** Used when the system restores the fragment; the expert comes back with the arguments. */
	public ExpertFragment() {}

	/**
	 * Stores the expert under "expert", the same key onCreate reads back.
	 */
	public ExpertFragment(HomeExpert mHomeExpert) {
		Bundle args = new Bundle();
		args.putSerializable("expert", mHomeExpert);
		setArguments(args);
	}

	/**
	 * Copies the fields of the expert in the arguments once. The views are filled from these
	 * copies, and hasAttend is later changed by the follow task.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HomeExpert mHomeExpert = (HomeExpert) getArguments().getSerializable("expert");
		blog = mHomeExpert.getBlog();
		friendcount = mHomeExpert.getFriendCount();
		couse = mHomeExpert.getCourse();
		answer = mHomeExpert.getAnswer();
		title = mHomeExpert.getTitle();
		proftypes = mHomeExpert.getProfrypes();
		picUrl=mHomeExpert.getHead();
	    id=mHomeExpert.getId();
	    hasAttend=mHomeExpert.gethasAttend();
	  expertRealname=mHomeExpert.getuserName();
	  // The title doubles as the name passed to SendMessageActivity, while expertRealname is sent
	  // to the server and to ExpertForOtherActivity.
	  expertName=title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_expertfragment, null);

		// initView must run before setListener, because setListener uses focusButton, shareRL and
		// block7Message, which only initView looks up.
		initView();
		setListener(expertRealname,id);
		return mView;
	}

	private void initView() {
		TextView docotrname = (TextView) mView.findViewById(R.id.docotorName);
		docotrname.setText(title);

		TextView zhiwei = (TextView) mView.findViewById(R.id.zhiwei);
		zhiwei.setText(proftypes);

		TextView fansNumber = (TextView) mView.findViewById(R.id.fansNumber);
		fansNumber.setText(friendcount);

		TextView courseNumber = (TextView) mView
				.findViewById(R.id.courseNumber);
		courseNumber.setText(couse);

		TextView questionNumber = (TextView) mView
				.findViewById(R.id.questionNumber);
		questionNumber.setText(answer);

		TextView articleNumber = (TextView) mView
				.findViewById(R.id.articleNumber);
		articleNumber.setText(blog);
		shareRL=(RelativeLayout) mView.findViewById(R.id.block7Shre);
		ImageView doctoriv=(ImageView) mView.findViewById(R.id.doctoriv);
		if(picUrl!=null){
			Picasso.with(getActivity()).load(picUrl).transform(new CircleTransform()).into(doctoriv);
		}
		focusButton=(Button) mView.findViewById(R.id.focusButton);
		focusButton.setClickable(false);
		thisContext=getActivity();
	 		myContext =thisContext;
	 		userName=SharePreferencesUtils.getUserName(myContext);
	 	 block7Message=(RelativeLayout) mView.findViewById(R.id.block7Message);
	 	 // Only "1" and "0" set the label; any other value leaves the layout's own text on the
	 	 // button.
	 	 if(hasAttend.equals("1")){
	 		focusButton.setText("已关注");
	 	 }
	 	 if(hasAttend.equals("0")){
	 		 focusButton.setText("+关注"); 
	 	 }
	}
	private void setListener(final String expertRealname, final String id){
		// The listener reads hasAttend when tapped, so the activity receives the follow state as
		// updated by any earlier AttendTask.
		mView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent expertForother=new Intent(thisContext,ExpertForOtherActivity.class);
				expertForother.putExtra("name", expertRealname);
				expertForother.putExtra("id", id);
				expertForother.putExtra("hasAttend", hasAttend);
				expertForother.putExtra("expertType", "ZJ");
				thisContext.startActivity(expertForother);
			}
		});
		
		focusButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The user name is read again on each tap so a login made after the fragment
					// was built is picked up.
					userName=SharePreferencesUtils.getUserName(thisContext);
		  		// "####" marks a user who is not logged in
		  		if(userName.equals("####")){
		  			Intent logInintent=new Intent(thisContext,LoginActivity.class);
		  			thisContext.startActivity(logInintent);
		  		}else{
		  			// The button stays unclickable until AttendTask.onPostExecute turns it back
		  			// on, which stops a second request while one is in flight.
		  			focusButton.setClickable(false);
		  			// "0" sends Attend and every other value sends UnAttend. For example, "1"
		  			// gives UnAttend.
		  			if(hasAttend.equals("0")){
		  			AddAttendThread(userName,expertRealname,"Attend");
		  			}else{
		  			AddAttendThread(userName,expertRealname,"UnAttend");
		  			}
		  		}
				}
			});
		
		shareRL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startSharethread(id);
				
			}
		});
		block7Message.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent sendMessageintent=new Intent(thisContext,SendMessageActivity.class);
				sendMessageintent.putExtra("data", id);
				sendMessageintent.putExtra("expertName", expertName);
				thisContext.startActivity(sendMessageintent);
				
			}
		});
	}
/**
 * The three values are passed in the order AttendTask.doInBackground reads them by index: user,
 * expert, operation. A cancelled task does not get onPostExecute.
 */
private void AddAttendThread(String name,String msgToname,String operType) {
		
		if (addattendTask != null && addattendTask.getStatus() != AsyncTask.Status.FINISHED) {
			addattendTask.cancel(true);
		}
		addattendTask=new AttendTask();
		addattendTask.execute(name,msgToname,operType);
	}

private void startSharethread(String id) {
	if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
		shareTask.cancel(true);
	}
	shareTask=new GetShareTask();
	shareTask.execute(id);
}
/**
 * Sends command Partook with JSON {"Type":"ZJ","PesID":id}. It returns null if building the JSON
 * throws, and onPostExecute treats that null like a failed request.
 */
private class GetShareTask extends AsyncTask<String, Void, String>{
	@Override
	protected String doInBackground(String... params) {
		String id=params[0];
		String result = null;
		Mapx<String, String> map = new Mapx<String, String>();
		JSONObject param = new JSONObject();
	        try {
				param.put("Type", "ZJ");
				param.put("PesID", id);
				map.put("Command", "Partook");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.portal.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	    return result;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.i("wang", "分享得到的数据是"+result);
		// An empty or null reply is reported as a network error, and nothing else happens.
		if (StringUtil.isEmpty(result)) {
			Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject myObject = new JSONObject(result);
			// Status defaults to FAIL when the key is absent or null, so only an explicit "OK"
			// opens the share board. Other statuses end without any message.
			String status = "FAIL";
			if (!myObject.isNull("_FENVOZA_STATUS")) {
				status = myObject.getString("_FENVOZA_STATUS");
			}
			if ("OK".equals(status)) {
				// url is final so the anonymous board listener can capture it. Cover, Subject and
				// Info go into fields that the same listener reads.
				final String url=myObject.getString("URL");
				umImage=new UMImage((Activity) myContext, myObject.getString("Cover"));
				shareText=myObject.getString("Subject");
				shareContenttext=myObject.getString("Info");
				// The board offers six platforms, and the callback builds each share separately.
				// QQ uses Info as text and Subject as title. SINA sends Subject as text with no
				// title. WEIXIN_FAVORITE uses Subject for both. WEIXIN_CIRCLE and the rest use
				// Info as text and Subject as title. Each share carries the URL and the cover
				// image.
				new ShareAction((Activity) myContext).setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE).setShareboardclickCallback(new ShareBoardlistener() {
					
					@Override
					public void onclick(SnsPlatform arg0, SHARE_MEDIA arg1) {
						if(arg1==SHARE_MEDIA.QQ){
							new ShareAction((Activity) myContext).setPlatform(arg1)
							.withText(shareContenttext)
							.withTitle(shareText).withTargetUrl(url).withMedia(umImage).share();
						}else{
						if(arg1==SHARE_MEDIA.SINA){
							new ShareAction((Activity) myContext).setPlatform(arg1)
							.withTargetUrl(url)
							.withMedia(umImage).withText(shareText).share();
						}else{
						if(arg1==SHARE_MEDIA.WEIXIN_FAVORITE){
							new ShareAction((Activity) myContext).setPlatform(arg1)
							.withTargetUrl(url)
							.withMedia(umImage).withText(shareText).withTitle(shareText).share();
						}else{
						if (arg1==SHARE_MEDIA.WEIXIN_CIRCLE) {
							new ShareAction((Activity) myContext).setPlatform(arg1)
							.withTargetUrl(url)
							.withMedia(umImage).withText(shareContenttext).withTitle(shareText).share();
						}else {
							new ShareAction((Activity) myContext).setPlatform(arg1)
							.withTargetUrl(url)
							.withMedia(umImage).withText(shareContenttext).withTitle(shareText).share();
						}
						}
						}
						}
					}
				}).setCallback(umShareListener).open();
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
/**
 * Passed to every share board opened here. A result is only logged, an error shows a toast naming
 * the platform, and a cancel does nothing.
 */
private UMShareListener umShareListener = new UMShareListener() {
	@Override
	public void onResult(SHARE_MEDIA platform) {

		Log.d("plat", "platform" + platform);
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {
		Toast.makeText(thisContext, platform + " 分享失败,请重新分享",
				Toast.LENGTH_SHORT).show();
		if (t != null) {
			Log.d("throw", "throw:" + t.getMessage());
		}
	}


	@Override
	public void onCancel(SHARE_MEDIA platform) {


	}
};


/**
 * operType is set in doInBackground and read in onPostExecute. AsyncTask makes values written in
 * the background step visible to the UI callback.
 */
private class AttendTask  extends AsyncTask<String, Void, String>{
String operType;
	@Override
	protected String doInBackground(String... params) {
		String name=params[0];
		String msgToname=params[1];
		operType= params[2];
		String result = null;
		Mapx<String, String> map = new Mapx<String, String>();
		JSONObject param = new JSONObject();
	        try {
				param.put("UserName", name);
				param.put("MsgToName", msgToname);
				param.put("OperType", operType);
				map.put("Command", "Attend");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.portal.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	    return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Clicking is enabled again before the reply is checked, so the user can retry after a
		// network error or a failed status.
		focusButton.setClickable(true);
	
		
		if (StringUtil.isEmpty(result)) {
			Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		try {
			JSONObject obj = new JSONObject(result);
			String status = "FAIL";
			if (!obj.isNull("_FENVOZA_STATUS")) {
				status = obj.getString("_FENVOZA_STATUS");
			}
			Log.i("wang", "这里是关注"+obj.toString());
			if ("OK".equals(status)) {
				// Worked case: hasAttend "0", then Attend is sent and the reply is OK, so the
				// label becomes 已关注 and hasAttend becomes "1". The next tap sends UnAttend.
				if(operType.equals("Attend")){
					focusButton.setText("已关注");
					hasAttend="1";
				Toast.makeText(thisContext, "关注成功", Toast.LENGTH_SHORT).show();
				}else{
					focusButton.setText("+关注");
					hasAttend="0";
					Toast.makeText(thisContext, "取消关注成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				// If _FENVOZA_MESSAGE is missing, getString throws and no toast is shown.
				Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}

}
