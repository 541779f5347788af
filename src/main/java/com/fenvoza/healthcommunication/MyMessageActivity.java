/*
 * Shows one message whose HTML body arrives in the launching intent, and turns taps on it into
 * navigation to other screens. initView reads the extras, renders the body in the WebView, and
 * decides whether the action button appears and whether it reads reply or view. setListener then
 * wires the back area, the action button and a WebViewClient. The button branches on the status
 * extra to choose a target screen. Links inside the HTML are never loaded in place; their query
 * parameters are parsed and handed to native screens. The status, resource id and sender id fields
 * are set once in initView and read later by the listeners.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.MyMessageItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.framework.utility.WatchLiveUtil;
import com.fenvoza.healthcommunication.activity.V2ReadedtextActivity;
import com.fenvoza.healthcommunication.module.paid.ui.activity.PaidDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class MyMessageActivity extends Activity{
	private WebView messageContentWv;
	private Context thisContext;
	private TextView checkMessagetv;
	/**
	 * Extras copied from the launching intent in initView; getStringExtra leaves each one null
	 * when the sender did not supply it.
	 */
	private String messageContent;
	private String messageStatus;
	private String messageResid;
	private MyMessageItem messageItem;
	private RelativeLayout backRl;
	private String messageFromName;
	private String msgfromid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessagelayou);
		initView();
		setListener();
	}
	
	/**
	 * Must run before setListener, because the listeners read the views and the status fields that
	 * this method fills.
	 */
	private void initView(){
		thisContext = this;
		messageContent = getIntent().getStringExtra("messageContent");
		messageStatus = getIntent().getStringExtra("status");
		messageResid = getIntent().getStringExtra("resId");
		msgfromid = getIntent().getStringExtra("msgfromid");
		messageFromName = getIntent().getStringExtra("expertname");
		messageContentWv = (WebView)findViewById(R.id.messageContent);
		backRl = (RelativeLayout)findViewById(R.id.backRl);
		checkMessagetv = (TextView)findViewById(R.id.checkMessage);
		
		// The body is rendered as text/html in UTF-8 with no base URL; taps on any links in it go
		// to the WebViewClient set in setListener.
		messageContentWv.loadDataWithBaseURL(null, messageContent, "text/html", "utf-8", null);
		
		// When isNull reports no status, the button is hidden and cannot be tapped. Only "Msg"
		// labels it as reply; every other status labels it as view.
		if(StringUtil.isNull(messageStatus)){
			checkMessagetv.setVisibility(View.GONE);
		}else{
			checkMessagetv.setVisibility(View.VISIBLE);
			if("Msg".equals(messageStatus)){
				checkMessagetv.setText("回复");
			}else{
				checkMessagetv.setText("查看");
			}
		}
	}
	
	private void setListener(){
		backRl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each known status picks a target screen, and the extra key for the resource id differs
		// per target ("data", "CourseID" or "id"). "Msg" sends the sender id and an empty expert
		// name instead. A status that matches no branch does nothing.
		checkMessagetv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(messageStatus.equals("YArticle")){
					Intent mIntent = new Intent(thisContext, ReaddingTextActivity.class);
					mIntent.putExtra("data", messageResid);
					thisContext.startActivity(mIntent);
				}else if(messageStatus.equals("Article")){
					Intent mIntent = new Intent(thisContext, ReadedtextActivity.class);
					mIntent.putExtra("data", messageResid);
					thisContext.startActivity(mIntent);
				}else if(messageStatus.equals("YCourse")){
					Intent mIntent = new Intent(thisContext, CourseNotDetailActivity.class);
					mIntent.putExtra("CourseID", messageResid);
					mIntent.putExtra("isAgree", "0");
					thisContext.startActivity(mIntent);
				}else if(messageStatus.equals("YASK")){
					Intent i=new Intent(thisContext, QusetionActivity.class);
					i.putExtra("id", messageResid);
					thisContext.startActivity(i);	
				}else if(messageStatus.equals("YProgram")){
					Intent i=new Intent(thisContext, ProgramFocuseActivity.class);
					i.putExtra("data", messageResid);
					thisContext.startActivity(i);	
				}else if(messageStatus.equals("Course")){
					Intent mIntent = new Intent(thisContext, MovieActivity.class);
					mIntent.putExtra("CourseID", messageResid);
					thisContext.startActivity(mIntent);	
				}else if(messageStatus.equals("ASK")){
					Intent mIntent = new Intent(thisContext, QuestionDaActivity.class);
					mIntent.putExtra("data", messageResid);
					mIntent.putExtra("hasFavor", "0");
					thisContext.startActivity(mIntent);	
				}else if(messageStatus.equals("Msg")){
					Intent sendMessageintent = new Intent(thisContext, SendMessageActivity.class);
					sendMessageintent.putExtra("data",msgfromid);
					sendMessageintent.putExtra("expertName", "");
					thisContext.startActivity(sendMessageintent);
				}
			}
		});
		messageContentWv.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only URLs containing one of these page names are handled; every other link skips
				// this block and reaches the final return true.
				if(url.contains("incrementDetail.zhtml")
						||url.contains("incrementArticleDetail.zhtml")
						||url.contains("courseDetail.zhtml")
						||url.contains("articleDetail.zhtml")
						||url.contains("hisPersonCenter.zhtml")
						||url.contains("catalog_detail.zhtml")
						||url.contains("answer_detail.zhtml")
						||url.contains("watchLive.zhtml")
						||url.contains("special_detail.zhtml")
						||url.contains("resourceDetail.zhtml")){
					
					// Turns the query into comma-separated key=value parts. For example
					// "h/courseDetail.zhtml?id=5&t=" becomes "url=h/courseDetail.zhtml,id=5,t=",
					// which splits into "url=h/courseDetail.zhtml", "id=5" and "t=".
					String urlResult = "url="+url.replace("&", ",").replace(".zhtml?", ".zhtml,");
					Map<String,String> map = new HashMap<String,String>();
					String[] ss = urlResult.split(",");
					for(String s:ss){
						String[] keyValues = s.split("=");
						// A part without "=", or with nothing after it such as "t=", splits to one
						// element because split drops trailing empty strings, and is stored with
						// an empty value. A value containing a further "=" keeps only the text
						// before it. A repeated key overwrites the earlier entry.
						if(keyValues.length==1){
							map.put(keyValues[0], "");
						}else{
							if(StringUtil.isNull(keyValues[1])){
								map.put(keyValues[0], "");
							}else{
								map.put(keyValues[0], keyValues[1]);
							}
						}
					}
					// Every branch except the live one opens its target and then finishes this
					// screen.
					if(url.contains("incrementDetail.zhtml")){
						Intent intent = new Intent(MyMessageActivity.this, V2MovieActivity.class);
						// If the link has no id parameter, map.get returns null, and null is
						// passed as the extra.
						intent.putExtra("CourseID", map.get("id"));
						startActivity(intent);
						finish();
					}else if(url.contains("courseDetail.zhtml")){//课程详情
						Intent intent = new Intent(MyMessageActivity.this, MovieActivity.class);
						intent.putExtra("CourseID", map.get("id"));
						startActivity(intent);
						finish();
					}else if(url.contains("incrementArticleDetail.zhtml")){
						Intent intent = new Intent(MyMessageActivity.this, V2ReadedtextActivity.class);
						intent.putExtra("data", map.get("id"));
						startActivity(intent);
						finish();
					}else if(url.contains("articleDetail.zhtml")){
						Intent intent = new Intent(MyMessageActivity.this, ReadedtextActivity.class);
						intent.putExtra("data", map.get("id"));
						startActivity(intent);
						finish();
					}else if(url.contains("answer_detail.zhtml")){
						Intent intent = new Intent(MyMessageActivity.this, QuestionDaActivity.class);
						intent.putExtra("data", map.get("id"));
						startActivity(intent);
						finish();
					}else if(url.contains("watchLive.zhtml")){
						// The preference value "####" is replaced with an empty user id before the
						// live view is started.
						String userId = SharePreferencesUtils.getUid(MyMessageActivity.this);
						if("####".equals(userId)){
							userId = "";
						}
						WatchLiveUtil.watchThreadUtil(MyMessageActivity.this, map.get("LiveID"), userId,"live");
					}else if(url.contains("hisPersonCenter.zhtml")){//专家主页 ExpertForOtherActivity
						Intent intent = new Intent(MyMessageActivity.this, ExpertForOtherActivity.class);
						intent.putExtra("id", map.get("MemberID"));
						intent.putExtra("expertType", "ZJ");
						startActivity(intent);
						finish();
					}else if(url.contains("catalog_detail.zhtml")){//项目
						Intent intent = new Intent(MyMessageActivity.this, ProgramFocuseActivity.class);
						intent.putExtra("data", map.get("Programid"));
						startActivity(intent);
						finish();
					}else if(url.contains("special_detail.zhtml")){//集合
						Intent intent = new Intent(MyMessageActivity.this, ProgramResourceActivity.class);
						intent.putExtra("data", map.get("Programid"));
						startActivity(intent);
						finish();
					}else if(url.contains("resourceDetail.zhtml")){//节目单个资源
						Intent intent = new Intent(MyMessageActivity.this, PaidDetailActivity.class);
						intent.putExtra("id", map.get("ID"));
						startActivity(intent);
						finish();
					}
				}
				// Returning true for every URL stops the WebView from navigating by itself, so
				// links that match no page name do nothing.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				
			}
			
		});
	}

}
