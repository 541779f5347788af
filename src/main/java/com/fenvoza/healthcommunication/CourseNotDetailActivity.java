/*
 * Shows the detail page of one course whose id arrives in the launching intent. onCreate finds the
 * views, installs click listeners, then starts a background request for the course detail; its
 * reply fills the title, tag, expert, progress bar, cover image and an HTML introduction shown in
 * a WebView. Two tabs switch between that introduction and a comment list fetched on demand. Users
 * can post a comment from a bottom popup, delete their own comments, agree to the course, and
 * share it through a share board whose link, title and text come from the server. Every network
 * action runs in its own AsyncTask held in a field, and starting one cancels a still-running task
 * of the same kind. Listeners and task callbacks share fields such as commetList, adapter, userId
 * and isAgree, so a comment can be deleted only after the comment list has loaded.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvoza.android.bean.QueDaComListItem;
import com.fenvoza.android.bean.VideoDetail;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.DeviceInfo;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.utilty.ToastUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.android.widget.ListViewForScrollView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.QueDacomListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a course page. All server calls go to the same mobile endpoint with a Command name
 * and a JSON form field, and a reply counts as successful only when its status key reads "OK".
 */
public class CourseNotDetailActivity extends Activity {
    private RelativeLayout backRl;
    private WebView subjectIntroduceTV;
    private String courseId;
    /**
     * Latest course-detail task. It is replaced on each getCourseDetail call so that an older
     * request can be cancelled first.
     */
    private GetNetDataTask mNetTask;
    /**
     * Loading layer. It is hidden as soon as the detail task returns, whether or not that request
     * succeeded.
     */
    private LinearLayout mDialog;
    private VideoDetail videoDetail;
    private TextView subject,znArticle,tagName,expertName,expertIntroduce,subjectTv,
            divideline,myneedcourseprogresstv,subjectchatZonetv,introindictLine,chatindictLine;
    private ImageView headImage,expertHead,subjectintroIV;
    private String videoUrl;
    /**
     * coverWidth and coverHeight are pixel sizes read from dimension resources and used to resize
     * the cover image. currpostion is the index in commetList of the comment picked for deletion.
     */
    private int coverWidth,coverHeight,currpostion;
    private ProgressBar myneedcourseProgresspb;
    private RelativeLayout wantRead,addComment,checkmoreRl,shareRl;
    private LinearLayout introduceLL;
    /**
     * "1" means the user has already agreed to this course. It starts from the intent extra and is
     * set to "1" after a successful Agreement reply.
     */
    private String isAgree;
    private int grayColor;
    private TextView mAgreeTV;
    AgreementTask agreeTask;
    /**
     * userId is read again from preferences before sharing, agreeing and commenting, so it follows
     * the current login. The avatar_ fields stay null until the course detail has loaded.
     */
    private String userId,userName,avatar_userId,avatar_userName;
    private ListViewForScrollView commentListview;
    private GetNetCommenTask mGetNetCommenTask;
    /**
     * Null until the first comment load succeeds, then replaced by a new list on every load. Row
     * positions in the comment list index into it.
     */
    ArrayList<QueDaComListItem> commetList;
    private QueDacomListAdapter adapter;
    private Context thisContext;
    /**
     * Colours for the selected and unselected states of the two tabs and their indicator lines.
     */
    int seclecColor,whiteColor,notSelectcolor,notSelectcolor_line;
    AddCommentTask addCommenttask;
    GetShareTask shareTask;
    /**
     * Share title and body text, taken from the Partook reply and read again when a platform is
     * picked on the share board.
     */
    private String shareContenttext,shareText;
    private UMImage umImage;
    private DelCommentTask delcommentTask;
    /**
     * Share callbacks. A result is only logged, an error shows a toast naming the platform and
     * logs the throwable's message when there is one, and a cancel does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CourseNotDetailActivity.this, platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setListener, because the listeners are attached to views that
        // initView looks up. The detail request starts last, so its result always finds the views
        // ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coursenotdetail);
        // The same id is reused by every request on this page: detail, comments, agreement,
        // comment posting and sharing.
        courseId = getIntent().getStringExtra("CourseID");
        initView();
        setListener();
        getCourseDetail(courseId);
    }

    /**
     * Looks up all views, reads colours and sizes, sets the initial agreed state from the intent
     * and configures the WebView. It also caches the logged-in user from preferences.
     */
    private void initView() {
        thisContext = this;
        userName = SharePreferencesUtils.getUserName(thisContext);
        userId = SharePreferencesUtils.getUid(thisContext);
        subject = (TextView) findViewById(R.id.subject);
        znArticle = (TextView) findViewById(R.id.znArticle);
        expertHead = (ImageView) findViewById(R.id.expertHead);
        expertName = (TextView) findViewById(R.id.expertName);
        tagName = (TextView) findViewById(R.id.tagName);
        expertIntroduce = (TextView) findViewById(R.id.expertIntroduce);
        subjectintroIV = (ImageView) findViewById(R.id.subjectintroIV);
        subjectIntroduceTV = (WebView) findViewById(R.id.subjectIntroduceTV);
        backRl = (RelativeLayout) findViewById(R.id.backRl);
        introduceLL = (LinearLayout) findViewById(R.id.introduceLL);
        mDialog = (LinearLayout) findViewById(R.id.dialog);
        headImage = (ImageView) findViewById(R.id.headImage);
        myneedcourseprogresstv = (TextView) findViewById(R.id.myneedcourseprogresstv);
        myneedcourseProgresspb = (ProgressBar) findViewById(R.id.myneedcourseProgresspb);
        // Fixed pixel size for the cover image; Picasso resizes the downloaded picture to exactly
        // these dimensions.
        coverHeight = getResources().getDimensionPixelSize(R.dimen.x444);
        coverWidth = getResources().getDimensionPixelSize(R.dimen.x800);
        wantRead = (RelativeLayout) findViewById(R.id.wantRead);
        grayColor = getResources().getColor(R.color.gray);
        commentListview = (ListViewForScrollView) findViewById(R.id.commentListview);
        divideline = (TextView) findViewById(R.id.divideline);
        // The divider and the "check more" row stay hidden until a comment load returns at least
        // one item.
        divideline.setVisibility(View.GONE);
        checkmoreRl = (RelativeLayout) findViewById(R.id.checkmoreRl);
        checkmoreRl.setVisibility(View.GONE);
        mAgreeTV = (TextView) findViewById(R.id.agreeTv);
        isAgree = getIntent().getStringExtra("isAgree");
        // When the extra is "1", the agree button is greyed out and made unclickable up front, so
        // the user cannot agree twice.
        if (isAgree.equals("1")) {
            wantRead.setBackgroundColor(grayColor);
            wantRead.setClickable(false);
            mAgreeTV.setText("已同约");
        }else{
            mAgreeTV.setText("同约");
        }
        seclecColor =  getResources().getColor(R.color.selectbutton_color);
        whiteColor = getResources().getColor(com.netease.nim.uikit.R.color.white);
        notSelectcolor =  getResources().getColor(R.color.notselect_color);
        notSelectcolor_line =  getResources().getColor(R.color.notselect_color_line);
        subjectchatZonetv = ((TextView) findViewById(R.id.chatZonetv));
        introindictLine = (TextView) findViewById(R.id.introindictLine);
        introindictLine.setBackgroundColor(seclecColor);//默认选中第一个tab
        chatindictLine = (TextView) findViewById(R.id.chatindictLine);
        subjectTv = (TextView) findViewById(R.id.subjectIntroduce);
        addComment = (RelativeLayout) findViewById(R.id.addComment);
        // Lays the HTML introduction out in a single column, allows zoom and shows both scroll
        // bars.
        WebSettings mWebSettings = subjectIntroduceTV.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        subjectIntroduceTV.setVerticalScrollBarEnabled(true);
        subjectIntroduceTV.setHorizontalScrollBarEnabled(true);
        mWebSettings.setSupportZoom(true); // 支持缩放
        shareRl = (RelativeLayout) findViewById(R.id.shareRl);
        // One image resource is reused as the picture for every share.
        umImage = new UMImage(this, io.vov.vitamio.R.drawable.icon);
    }

    /**
     * Installs all click handlers. The two tabs toggle each other's clickability, so the tab that
     * is already selected ignores taps.
     */
    private void setListener() {
        shareRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId is refreshed before sharing because GetShareTask puts it into the device
                // info it sends.
                userId = SharePreferencesUtils.getUid(thisContext);
                startSharethread(courseId);
            }
        });
        expertHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the expert page using the id and name saved from the detail reply. Before
				// that reply arrives, both extras are null.
				Intent intent = new Intent(thisContext,ExpertForOtherActivity.class);
				intent.putExtra("name",avatar_userName);
				intent.putExtra("id",avatar_userId);
				intent.putExtra("expertType","ZJ");
				thisContext.startActivity(intent);
			}
        });
        wantRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored user name equal to "####" is treated as not logged in, and the login
                // screen opens instead of agreeing.
                if(SharePreferencesUtils.getUserName(thisContext).equals("####")){
                    Intent intent = new Intent(thisContext,LoginActivity.class);
                    startActivity(intent);
                }else{
                    // Agreement is sent only when isAgree is not yet "1". User name and id are
                    // re-read first because AgreementTask sends the user name.
                    if(!"1".equals(isAgree)){
                        userName = SharePreferencesUtils.getUserName(thisContext);
                        userId = SharePreferencesUtils.getUid(thisContext);
                        startAgreementThread(courseId);
                    }
                }
            }
        });
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Comment tab: hides the introduction, starts a fresh comment load and shows the list. It
        // then marks itself as selected and unclickable, so repeated taps do not reload until the
        // introduction tab is chosen again.
        subjectchatZonetv.setOnClickListener(new View.OnClickListener() {//评论
            @Override
            public void onClick(View v) {
                subjectIntroduceTV.setVisibility(View.GONE);
                subjectintroIV.setVisibility(View.GONE);
                getCommentThread(courseId);
                commentListview.setVisibility(View.VISIBLE);
                subjectchatZonetv.setClickable(false);
                subjectTv.setClickable(true);
                subjectchatZonetv.setTextColor(seclecColor);
                subjectTv.setTextColor(notSelectcolor);
                introindictLine.setBackgroundColor(notSelectcolor_line);
                chatindictLine.setBackgroundColor(seclecColor);
            }
        });
        // Introduction tab: the reverse of the comment tab. It also hides the divider and the
        // "check more" row that a comment load may have shown.
        subjectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subjectIntroduceTV.setVisibility(View.VISIBLE);
                subjectintroIV.setVisibility(View.GONE);
                commentListview.setVisibility(View.GONE);
                divideline.setVisibility(View.GONE);
                checkmoreRl.setVisibility(View.GONE);
                subjectchatZonetv.setClickable(true);
                subjectTv.setClickable(false);
                subjectTv.setTextColor(seclecColor);
                subjectchatZonetv.setTextColor(notSelectcolor);
                introindictLine.setBackgroundColor(seclecColor);
                chatindictLine.setBackgroundColor(notSelectcolor_line);
            }
        });
        addComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindow();
            }
        });
        // Opens the full comment list for this course, because this page fetches only the first
        // page of comments.
        checkmoreRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisContext,CheckAllCommentActiviy.class);
                intent.putExtra("refId", courseId);
                intent.putExtra("refType", "Course");
                startActivity(intent);
            }
        });
        commentListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击自己的评论可删除
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes commetList directly. Only comments whose memberid equals
                // the current userId open the delete menu; taps on other users' comments do
                // nothing.
                String memberId = commetList.get(position).getMemBerid();
                if (memberId.equals(userId)) {
                    showPopwindow3(position);
                }
            }
        });
    }

    /**
     * Cancel-then-restart pattern shared by all task starters. AsyncTask does not call
     * onPostExecute for a cancelled task, so only the newest request updates the screen.
     */
    private void getCourseDetail(String id) {
        if (mNetTask != null && mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
            mNetTask.cancel(true);
        }
        mNetTask = new GetNetDataTask();
        mNetTask.execute(id);
    }

    /**
     * Same pattern for the agreement request, keyed by the course id.
     */
    private void startAgreementThread(String agreeID) {
        if (agreeTask != null && agreeTask.getStatus() != AsyncTask.Status.FINISHED) {
            agreeTask.cancel(true);
        }
        agreeTask = new AgreementTask();
        agreeTask.execute(agreeID);
    }

    /**
     * Same pattern for loading comments. It is called both from the comment tab and after a
     * comment is posted.
     */
    private void getCommentThread(String id) {
        if (mGetNetCommenTask != null && mGetNetCommenTask.getStatus() != AsyncTask.Status.FINISHED) {
            mGetNetCommenTask.cancel(true);
        }
        mGetNetCommenTask = new GetNetCommenTask();
        mGetNetCommenTask.execute(id);
    }

    /**
     * Shows a full-screen, focusable popup with a text field anchored to the bottom. Focus is
     * needed so the EditText can receive the keyboard.
     */
    private void showPopwindow() {
        // The first child of the content view serves only as the anchor that showAtLocation
        // requires.
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        final View popView = View.inflate(this, R.layout.sendmessagepopup, null);
        TextView sendMessage = (TextView) popView.findViewById(R.id.sendMessage);
        TextView cancleSend = (TextView) popView.findViewById(R.id.cancleSend);
        final EditText inputEt = (EditText) popView.findViewById(R.id.inputMessage);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's current visibility, which normally brings it up
        // for the new text field.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);

        // One listener serves both the send and cancel buttons. Every click ends by dismissing the
        // popup, so the typed text is discarded even after the empty-input toast.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.sendMessage:
                        String inputMessage = inputEt.getText().toString();
                        // When StringUtil.isNull reports the input as empty, only a toast appears
                        // and nothing is sent.
                        if (StringUtil.isNull(inputMessage)) {
                            ToastUtil.showToast(CourseNotDetailActivity.this, CourseNotDetailActivity.this.getResources().getString(R.string.msg_content_not_empty));
                        } else {
                            userId = SharePreferencesUtils.getUid(thisContext);
                            // Argument order must match AddCommentTask's params: member, resource
                            // id, resource type, message.
                            addComentthread(userId, courseId, "Course", inputMessage);
                        }
                        break;
                    default:
                        break;
                }
                popWindow.dismiss();
            }
        };
        sendMessage.setOnClickListener(listener);
        cancleSend.setOnClickListener(listener);
        // Translucent dark backdrop drawn behind the popup content.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Cancels a pending comment post and starts a new one with the four values in order.
     */
    private void addComentthread(String userId, String resID, String resType, String message) {
        if (addCommenttask != null && addCommenttask.getStatus() != AsyncTask.Status.FINISHED) {
            addCommenttask.cancel(true);
        }
        addCommenttask = new AddCommentTask();
        addCommenttask.execute(userId, resID, resType, message);
    }

    /**
     * Posts a comment with command AddCommentReply. On success it switches the page to the comment
     * tab and reloads the list so the new comment appears.
     */
    private class AddCommentTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String userId = params[0];
            String resID = params[1];
            String resType = params[2];
            String inputMessage = params[3];
            // result stays null if building the JSON fails, and onPostExecute then shows the
            // network-error toast.
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("MemberID", userId);
                param.put("ResID", resID);
                param.put("ResType", resType);
                param.put("Message", inputMessage);
                map.put("Command", "AddCommentReply");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(thisContext,
                        "https://www.health-service.example//mobile", map);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty reply is reported as a network error.
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    // A missing or null _FENVOZA_STATUS counts as failure.
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // Repeats the comment-tab click steps instead of calling that listener,
                        // then reloads comments from the server rather than inserting the new one
                        // locally.
                        subjectIntroduceTV.setVisibility(View.GONE);
                        subjectintroIV.setVisibility(View.GONE);
                        getCommentThread(courseId);
                        commentListview.setVisibility(View.VISIBLE);
                        subjectchatZonetv.setClickable(false);
                        subjectTv.setClickable(true);
                        subjectchatZonetv.setTextColor(seclecColor);
                        subjectTv.setTextColor(notSelectcolor);
                        introindictLine.setBackgroundColor(notSelectcolor_line);
                        chatindictLine.setBackgroundColor(seclecColor);
                        Toast.makeText(thisContext, "评论成功", Toast.LENGTH_SHORT).show();
                    }else{
                        // A non-OK answer shows the server's _FENVOZA_MESSAGE; if that key is
                        // missing, the JSONException is caught and no toast appears.
                        Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reuses a three-button menu layout for deletion: the first button is hidden and the second is
     * relabelled as delete.
     */
    private void showPopwindow3(int postion) {
        // The position is kept in a field for the delete button; on success DelCommentTask
        // removes the comment with that id from commetList.
        currpostion = postion;
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);

        final View popView = View.inflate(this, R.layout.attendpop_menu, null);
        Button hide = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
        hide.setVisibility(View.GONE);
        Button deleteButton = (Button) popView.findViewById(R.id.btn_camera_pop_album);
        deleteButton.setText("删除");
        Button cancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        final PopupWindow popWindow = new PopupWindow(popView, width, height);

        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the delete button starts a deletion; cancel and the hidden button just fall
                // through to dismiss.
                switch (v.getId()) {
                    case R.id.btn_camera_pop_album:
                        // The comment is looked up by the saved position when the button is
                        // clicked, and its server id is what gets sent.
                        String commentId = commetList.get(currpostion).getId();
                        DelCommentTaskThread(commentId);
                        break;
                }
                popWindow.dismiss();
            }
        };

        hide.setOnClickListener(listener);
        deleteButton.setOnClickListener(listener);
        cancel.setOnClickListener(listener);

        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Cancels a pending delete before starting one for the given comment id.
     */
    private void DelCommentTaskThread(String commentId) {
        if (delcommentTask != null && delcommentTask.getStatus() != AsyncTask.Status.FINISHED) {
            delcommentTask.cancel(true);
        }
        delcommentTask = new DelCommentTask();
        delcommentTask.execute(commentId);
    }

    /**
     * Deletes one comment by its id with command DelComment; on success the row with that id is
     * removed locally.
     */
    private class DelCommentTask extends AsyncTask<String, Void, String> {
        /**
         * Id of the comment being deleted, stored in the background step so onPostExecute can find
         * the matching row.
         */
        private String delId;

        @Override
        protected String doInBackground(String... params) {
            String commentId = params[0];
            delId = commentId;
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("CommentID", commentId);
                map.put("Command", "DelComment");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(thisContext,
                        "https://www.health-service.example//mobile", map);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A failed reply changes nothing locally; a non-OK status shows no message at all.
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }

                    if ("OK".equals(status)) {
                        Toast.makeText(thisContext, "评论删除成功", Toast.LENGTH_SHORT).show();
                            // Removes the first row whose id matches, rather than using the saved
                            // position, so the row is found by identity. The adapter is then told
                            // to redraw.
                            for (int i = 0; i < commetList.size(); i++) {
                                if (commetList.get(i).getId().equals(delId)) {
                                    commetList.remove(i);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Cancels a pending share request and starts one for this course.
     */
    private void startSharethread(String refid) {
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
        }
        shareTask = new GetShareTask();
        shareTask.execute(refid);
    }

    /**
     * Asks the server for share content with command Partook, Type "YCourse" and the course id. On
     * success it opens a share board.
     */
    private class GetShareTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("Type", "YCourse");
                param.put("PesID", id);
                map.put("Command", "Partook");
                map.put("JSON", param.toString());
                // This request goes through getContentV2, which also receives a DeviceInfo
                // carrying the member id and a command URL; type and leaf id are left empty.
                DeviceInfo deviceInfo = new DeviceInfo(thisContext);
                deviceInfo.setType("");
                deviceInfo.setLeafID("");
                deviceInfo.setMemberID(userId);
                deviceInfo.setUrl("https://www.health-service.example//mobile?Command=Partook");
                result = NetworkUtil.getContentV2(thisContext,
                        "https://www.health-service.example//mobile", map, deviceInfo);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject myObject = new JSONObject(result);
                    String status = "FAIL";
                    if (!myObject.isNull("_FENVOZA_STATUS")) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }

                    // URL, Subject and Info must all be present. A missing key throws, is caught,
                    // and no share board opens.
                    if ("OK".equals(status)) {
                        final String url =  myObject.getString("URL");
                        shareText = myObject.getString("Subject");
                        shareContenttext  = myObject.getString("Info");
                        // The board offers six platforms. Picking one builds a second ShareAction
                        // for that platform with the link, image, text and title, while
                        // umShareListener is attached to the board's action.
                        new ShareAction(CourseNotDetailActivity.this).setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,
                                SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
                                .setShareboardclickCallback(new ShareBoardlistener() {
                                    @Override
                                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                        // url is captured as a final local variable. The title and
                                        // text are read from the fields when the user picks a
                                        // platform.
                                        new ShareAction((Activity) thisContext).setPlatform(share_media)
                                                .withTargetUrl(url)
                                                .withMedia(umImage)
                                                .withText(shareContenttext)
                                                .withTitle(shareText)
                                                .share();
                                    }
                                })
                                .setCallback(umShareListener)
                                .open();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads comments for this course with command CommentList and rebuilds commetList and the list
     * adapter from the reply.
     */
    private class GetNetCommenTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("RefID", id);
                // Requests page 0 with 4 items, so at most the first page is shown here; the
                // "check more" row opens the complete list.
                param.put("PageIndex", "0");
                param.put("PageSize", "4");
                param.put("Type", "Course");
                param.put("Commentid", "");
                map.put("Command", "CommentList");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(thisContext,
                        "https://www.health-service.example//mobile", map);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // A fresh list is built on each successful load, replacing the one that
                        // the delete menu and the delete task work on.
                        commetList = new ArrayList<QueDaComListItem>();
                        JSONArray myJsonArray = obj.getJSONArray("Data");
                        // The divider and "check more" row are shown when the reply has at least
                        // one comment. An empty reply leaves them as they were.
                        if (myJsonArray.length()>0){
                            divideline.setVisibility(View.VISIBLE);
                            checkmoreRl.setVisibility(View.VISIBLE);
                        }
                        // Every field is read with getString, so one missing key throws and
                        // abandons the whole load, leaving the previous adapter in place.
                        for (int i = 0; i < myJsonArray.length(); i++) {
                            JSONObject myObject = myJsonArray.getJSONObject(i);
                            QueDaComListItem myItem = new QueDaComListItem();
                            myItem.setMessage(myObject.getString("message"));
                            myItem.setId(myObject.getString("id"));
                            myItem.setParid(myObject.getString("parmemid"));
                            myItem.setAddTime(myObject.getString("addtime"));
                            myItem.setComCount(myObject.getString("comcount"));
                            myItem.setPaName(myObject.getString("paname"));
                            myItem.setMemBerid(myObject.getString("memberid"));
                            myItem.setParid(myObject.getString("parid"));
                            myItem.setMeName(myObject.getString("mename"));
                            myItem.setParHead(myObject.getString("parhead"));
                            myItem.setHead(myObject.getString("head"));
                            myItem.setReFid(myObject.getString("refid"));
                            myItem.setReFauthorid(myObject.getString("refauthorid"));
                            commetList.add(myItem);
                        }
                        // A new adapter is built over the new list on each load.
                        adapter = new QueDacomListAdapter(commetList,"Course");
                        commentListview.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the agreement for this course with command Agreement, using the cached user name. On
     * success it locks the agree button.
     */
    private class AgreementTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("AgreeID", id);
                param.put("UserName", userName);
                param.put("AgreeType", "Course");
                map.put("Command", "Agreement");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(thisContext,
                        "https://www.health-service.example//mobile", map);
                // Logs the raw reply, including null when the request produced nothing.
                Log.i("Agreement", "---Agreement"+result);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    // Puts the button into the same state initView uses for isAgree "1". Setting
                    // the field also makes the click guard skip any further taps.
                    if ("OK".equals(status)) {
                        isAgree = "1";
                        wantRead.setBackgroundColor(grayColor);
                        wantRead.setClickable(false);
                        mAgreeTV.setText("已同约");
                        Toast.makeText(thisContext, "同约成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the course detail with command CourseDetail and fills the page from the reply.
     */
    private class GetNetDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String courseID = params[0];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("CourseID", courseID);
                map.put("Command", "CourseDetail");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(thisContext,
                        "https://www.health-service.example//mobile", map);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hides the loading layer before checking the result, so it disappears on failure as
            // well.
            mDialog.setVisibility(View.GONE);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // Every key except MESSAGE is read with getString, so a single missing key
                        // throws before any view is updated and the page stays unfilled. MESSAGE
                        // is copied only when it is present and non-null.
                        videoDetail = new VideoDetail();
                        videoDetail.setSubject(obj.getString("SUBJECT"));
                        videoDetail.setZnArticle(obj.getString("ZNARTICLE"));
                        videoDetail.setVideoCover(obj.getString("VIDEOCOVER"));
                        videoDetail.setPercent(obj.getString("PERCENT"));
                        videoDetail.setExperThead(obj.getString("EXPERTHEAD"));
                        if(!obj.isNull("MESSAGE")){
                            videoDetail.setMESSAGE(obj.getString("MESSAGE"));
                        }
                        videoDetail.setAnswer(obj.getString("ANSWER"));
                        videoDetail.setIntroduction(obj.getString("INTRODUCTION"));
                        videoDetail.setId(obj.getString("ID"));
                        videoDetail.setVideoName(obj.getString("VIDEONAME"));
                        videoDetail.setExpertrealName(obj.getString("EXPERTREALNAME"));
                        videoDetail.setInfo(obj.getString("INFO"));
                        videoDetail.setCourse(obj.getString("COUSE"));
                        videoDetail.setExpertName(obj.getString("EXPERTNAME"));
                        videoDetail.setTagName(obj.getString("TAGNAME"));
                        videoDetail.setCover(obj.getString("COVER"));
                        videoDetail.setVideoUrl(obj.getString("VIDEOURL"));
                        videoDetail.setProfTypes(obj.getString("PROFTYPES"));
                        videoDetail.setExpertId(obj.getString("EXPERTID"));
                        videoDetail.setPrize(obj.getString("PRIZE"));
                        videoDetail.setVideoTime(obj.getString("VIDEOTIME"));
                        videoDetail.setAgrCount(obj.getString("FAVCOUNT"));
                        videoDetail.setZnArticle(obj.getString("AGRCOUNT"));
                        subject.setText(videoDetail.getSubject());
                        // With no video cover, the title gets extra top padding to fill the space
                        // the image would take.
                        if(obj.getString("VIDEOCOVER").length()==0){
                            subject.setPadding(10,60,10,10);
                        }
                        znArticle.setText("最近报名"+videoDetail.getZnArticle() +"人");
                        // The enrolment text is set but its view is hidden right away.
                        znArticle.setVisibility(View.GONE);
                        tagName.setText("#"+videoDetail.getTagName());
                        expertName.setText(videoDetail.getExpertrealName());
                        String percentString = videoDetail.getPercent();
                        myneedcourseprogresstv.setText("已完成"+percentString);
                        // 去掉末尾的百分号后解析进度
                        String percentString1 = percentString.subSequence(0,percentString.length() - 1).toString();
                        // Worked example: "45.5%" becomes "45.5", which parses to 45.5f and sets a
                        // progress of 45 after the int cast drops the fraction.
                        float percent = Float.parseFloat(percentString1);
                        myneedcourseProgresspb.setProgress((int) percent);
                        // The cover is loaded only when a URL was given and is resized to
                        // coverWidth by coverHeight.
                        if(videoDetail.getVideoCover().length()!=0){
                            Picasso.with(thisContext).load(videoDetail.getVideoCover()).resize(coverWidth,coverHeight).into(headImage);
                        }
                        // An empty expert info string hides the whole introduction block;
                        // otherwise the text is shown.
                        if(videoDetail.getInfo().length()==0){
                            introduceLL.setVisibility(View.GONE);
                        }else{
                            expertIntroduce.setText(videoDetail.getInfo());
                        }
                        videoUrl = videoDetail.getVideoUrl();
                        // The MESSAGE HTML is wrapped with a style rule that caps the body width
                        // at 95%, then loaded with a null base URL and UTF-8 encoding.
                        String css = "<style>body{max-width:95%;height:auto}</style>";
                        String info = "<html>"+videoDetail.getMESSAGE()+css+"<html>";
                        subjectIntroduceTV.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);
                        if(videoDetail.getExperThead().length()!=0){
                            // The expert avatar skips both Picasso's memory cache and the HTTP
                            // cache, so it is fetched again on every visit, and then passes
                            // through CircleTransform.
                            Picasso.with(thisContext).load(videoDetail.getExperThead())
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .transform(new CircleTransform()).into(expertHead);
                        }
                        // Saved for the expert-head click, which passes them on to the expert
                        // page.
                        avatar_userId = obj.getString("EXPERTID");
                        avatar_userName = obj.getString("EXPERTNAME");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so it receives the results of the platform
        // screens it started for sharing.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
