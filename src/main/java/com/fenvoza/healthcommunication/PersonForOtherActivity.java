/*
 * Shows another member's profile: a header with name, counts, tags, head image and info, a tabbed
 * list of that member's articles, answers or courses, and buttons to follow or unfollow, send a
 * message, open basic info and share. onCreate reads the member's identity and follow state from
 * the intent, then fetches the header and the first article page. Each request is an AsyncTask
 * that posts a Command and a JSON string to one endpoint, and its reply is applied on the UI
 * thread only when _FENVOZA_STATUS is "OK". The typeFlag field, set by the tab handlers, decides
 * which list replies are applied and what an item click opens.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.fenvoza.android.bean.MyNeedAnswerItem;
import com.fenvoza.android.bean.MyNeedArticleItem;
import com.fenvoza.android.bean.MyVideoItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.android.widget.ListViewForScrollView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.ExpertNeedAnswer;
import com.fenvoza.healthcommunication.adapter.ExpertNeedAritcleAdapter;
import com.fenvoza.healthcommunication.adapter.ExpertNeedCourse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonForOtherActivity extends Activity {

    private TextView articleTv;
    /**
     * Latest header task, kept so that startThread can cancel a run that has not finished and
     * onDestroy can cancel it.
     */
    GetNetPersonTask mNetTask;
    private ScrollView parentSc;
    private TextView questionTv;
    private TextView courseTv;
    private TextView questionLine;
    private TextView articleLine;
    private TextView courseLine;
    /**
     * Text color of the selected tab label; noSelectcolor is applied to the other two labels.
     */
    private int selectColor;
    private int noSelectcolor;
    /**
     * Underline color of the selected tab; whiteColor is what setTextline paints on every
     * underline before one is recolored.
     */
    private int textSelectcolor;
    private int whiteColor;
    private ImageView userImage;
    private ListViewForScrollView listForscrollview;
    /**
     * Member id from the intent's "id" extra, sent as MemberID for the header, TaID for articles
     * and PesID for sharing, and passed to the message, follow-list and fan-list screens.
     */
    private String taId;
    private LinearLayout mDialog;
    private TextView userNametv;
    private TextView attentCounttv;
    private TextView fansCounttv;
    private ProgressBar myProgress;
    private ImageView usersexIv;
    private ImageView isExpertiv;
    /**
     * Applied to the sex icon only when the header reports SEX "1"; other values leave the icon
     * from the layout.
     */
    private Drawable imageDrawable;
    private TextView tagName;
    private LinearLayout addAttendrl;
    private LinearLayout sendMessagerl;
    private LinearLayout basicInforl;
    private RelativeLayout backRl;
    private RelativeLayout myattenon;
    private RelativeLayout myfans;
    private TextView addAttentv;
    private Context thisContext;
    private RelativeLayout shareRl;
    AttendTask addattendTask;
    /**
     * Member name from the intent's "name" extra, used for follow requests, answer and course
     * queries and the basic-info screen.
     */
    private String expertName;
    /**
     * Logged-in user's name from SharePreferencesUtils; when it equals "####" the follow and
     * message buttons open LoginActivity instead of acting.
     */
    private String userName;
    /**
     * Follow state from the intent. "0" and "1" pick the button label and whether a tap sends
     * Attend or UnAttend, "2" hides the three action buttons, and AttendTask flips it between "0"
     * and "1" after a successful request.
     */
    private String hasAttend;
    private String expertType;
    private TextView info;
    GetNetArticleTask mArticleTask;
    /**
     * Selected tab, one of "article", "question" or "course"; it starts as "article" so the
     * article page requested in onCreate is displayed when it arrives.
     */
    private String typeFlag = "article";
    /**
     * Item lists behind the current adapter, one per tab; each is rebuilt from scratch by its task
     * and indexed by position in the item click handler.
     */
    ArrayList<MyNeedAnswerItem> answerItemlist;
    ArrayList<MyNeedArticleItem> articleItemlist;
    GetNetAnswerTask mAnswerTask;
    private TextView agreeCount;
    ArrayList<MyVideoItem> mVideolist;
    GetNetCourseTask mCourseTask;
    /**
     * User id from SharePreferencesUtils; GetNetArticleTask replaces "####" with an empty string
     * before sending it as MemberID.
     */
    private String userId;
    GetShareTask shareTask;
    /**
     * Subject and Info of the last share reply, kept in fields because the share board callback
     * reads them after onPostExecute has returned.
     */
    private String shareText;
    /**
     * Image attached to shares: the app icon at first, the member's head URL after the header
     * loads, and the reply's Cover once a share is requested.
     */
    private UMImage umImage;
    private String shareContenttext;
    /**
     * Display name from the header's USERNAME, passed to SendMessageActivity; it is still null if
     * the message button is pressed before the header arrives.
     */
    private String expertShowName;

    /**
     * Fetches the header and the first article page (page size "10", page index "0") right away;
     * both replies are applied later on the UI thread into the views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expertforother);
        thisContext = this;
        // The name and the id identify the same member in different requests: the name drives
        // follow, answer, course and basic-info, the id drives header, articles, share and the
        // follow and fan lists.
        expertName = getIntent().getStringExtra("name");
        taId = getIntent().getStringExtra("id");
        expertType = getIntent().getStringExtra("expertType");
        hasAttend = getIntent().getStringExtra("hasAttend");
        initView();
        startThread(expertName);
        startArticleThread(taId, "10", "0", "0");
        setListener();
    }

    /**
     * Looks up every view, caches the tab colors and the man drawable, and reads the stored user
     * name and id, which the click handlers and GetNetArticleTask read later.
     */
    private void initView() {
        parentSc = (ScrollView) findViewById(R.id.parentSc);
        userNametv = (TextView) findViewById(R.id.username);
        attentCounttv = (TextView) findViewById(R.id.attenonsNumber);
        fansCounttv = (TextView) findViewById(R.id.myfansnumber);
        userImage = (ImageView) findViewById(R.id.userImageview);
        addAttendrl = (LinearLayout) findViewById(R.id.addAttendrl);
        sendMessagerl = (LinearLayout) findViewById(R.id.sendMessagerl);
        basicInforl = (LinearLayout) findViewById(R.id.basicInforl);
        backRl = (RelativeLayout) findViewById(R.id.backRl);
        listForscrollview = (ListViewForScrollView) findViewById(R.id.listforScrollview);
        articleTv = (TextView) findViewById(R.id.article);
        articleLine = (TextView) findViewById(R.id.articleLine);
        questionTv = (TextView) findViewById(R.id.question);
        questionLine = (TextView) findViewById(R.id.questionLine);
        courseTv = (TextView) findViewById(R.id.course);
        courseLine = (TextView) findViewById(R.id.courseLine);
        info = (TextView)findViewById(R.id.info);
        mDialog = (LinearLayout) findViewById(R.id.dialog);
        tagName = (TextView) findViewById(R.id.tagName);
        agreeCount = (TextView) findViewById(R.id.agreeCount);
        textSelectcolor = getResources().getColor(R.color.expert_text_color);
        whiteColor = getResources().getColor(R.color.white);
        myProgress = (ProgressBar) findViewById(R.id.myProgress);
        usersexIv = (ImageView) findViewById(R.id.usersex);
        isExpertiv = (ImageView) findViewById(R.id.userzhichengiv);
        imageDrawable = getResources().getDrawable(R.drawable.man);
        myattenon = (RelativeLayout) findViewById(R.id.myattenon);
        myfans = (RelativeLayout) findViewById(R.id.myfans);
        shareRl = (RelativeLayout) findViewById(R.id.shareRl);
        selectColor = getResources().getColor(R.color.expertforotherselect);
        noSelectcolor = getResources().getColor(R.color.expertforothernotsel);
        userName = SharePreferencesUtils.getUserName(thisContext);
        userId = SharePreferencesUtils.getUid(thisContext);
        // The follow-list, fan-list and list-item click handlers are attached for every member's
        // page.
        setOtherListener();
        umImage = new UMImage(this,
                R.drawable.icon);
        addAttentv = (TextView) findViewById(R.id.addAttention);
        // "0" shows the follow label, "1" the unfollow label, "2" hides the follow, message and
        // basic-info buttons; any other value leaves the layout as it is.
        switch (hasAttend) {
            case "0":
                addAttentv.setText("加关注");
                break;
            case "1":
                addAttentv.setText("取消关注");
                break;
            case "2":
                addAttendrl.setVisibility(View.GONE);
                sendMessagerl.setVisibility(View.GONE);
                basicInforl.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Wires the back, tab, follow, message, basic-info and share buttons; it runs once, from
     * onCreate.
     */
    private void setListener() {
        backRl.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Closing the screen runs onDestroy, which cancels any pending request.
                finish();
            }
        });
        // Each tab handler resets all underlines through setTextline, records its tab in typeFlag
        // before starting the request so a late reply for the previous tab is dropped, colors its
        // own label and underline, and shows the progress bar that the list task hides again.
        articleTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setTextline();
                typeFlag = "article";
                articleLine.setBackgroundColor(textSelectcolor);
                articleTv.setTextColor(selectColor);
                questionTv.setTextColor(noSelectcolor);
                courseTv.setTextColor(noSelectcolor);
                myProgress.setVisibility(View.VISIBLE);
                // Reloads the first article page: page size "10", page index "0".
                startArticleThread(taId, "10", "0", "1");
            }
        });
        questionTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setTextline();
                typeFlag = "question";
                questionLine.setBackgroundColor(textSelectcolor);
                articleTv.setTextColor(noSelectcolor);
                questionTv.setTextColor(selectColor);
                courseTv.setTextColor(noSelectcolor);
                myProgress.setVisibility(View.VISIBLE);
                // startAnswerThread takes the page size before the page index, so this asks for
                // page index "0" with page size "10".
                startAnswerThread(taId, "10", "0");
            }
        });
        courseTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setTextline();
                typeFlag = "course";
                articleTv.setTextColor(noSelectcolor);
                questionTv.setTextColor(noSelectcolor);
                courseTv.setTextColor(selectColor);
                myProgress.setVisibility(View.VISIBLE);
                courseLine.setBackgroundColor(textSelectcolor);
                // startCoursethread takes the page index before the page size, the reverse of the
                // answer call; this also asks for page index "0" with page size "10".
                startCoursethread(expertName, "0", "10");
            }
        });
        addAttendrl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A stored user name of "####" opens LoginActivity instead of sending a request.
                if (userName.equals("####")) {
                    Intent loginIntent = new Intent(thisContext, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    // The button stays unclickable until AttendTask's onPostExecute re-enables it,
                    // so a second tap cannot send another request while one is pending.
                    addAttendrl.setClickable(false);
                    // hasAttend "1" sends UnAttend; "0" or "2" send Attend.
                    if (hasAttend.equals("1")) {
                        AddAttendThread(userName, expertName, "UnAttend");
                    } else {
                        AddAttendThread(userName, expertName, "Attend");
                    }

                }

            }
        });
        sendMessagerl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (userName.equals("####")) {
                    Intent logIn = new Intent(thisContext, LoginActivity.class);
                    startActivity(logIn);
                } else {
                    Intent sendMessageintent = new Intent(thisContext, SendMessageActivity.class);
                    // The message screen receives the member id under "data" and the display name
                    // read from the header reply.
                    sendMessageintent.putExtra("data", taId);
                    sendMessageintent.putExtra("expertName", expertShowName);
                    startActivity(sendMessageintent);
                }
            }
        });
        basicInforl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The basic-info screen is keyed by the member name rather than the id.
                Intent personOtherintent = new Intent(thisContext, PersonActivityforOthter.class);
                personOtherintent.putExtra("userName", expertName);
                thisContext.startActivity(personOtherintent);
            }
        });
        shareRl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sharing first fetches the share URL, cover and texts for this member; the share
                // board opens only when that reply is OK.
                startSharethread(taId);
            }
        });
    }

    /**
     * The follow-list and fan-list screens are both FalseActivity, told apart only by the title
     * string under "data", with the member id under "uid".
     */
    private void setOtherListener() {
        myattenon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent falseIntent = new Intent(thisContext, FalseActivity.class);
                falseIntent.putExtra("uid", taId);
                String title = "我的关注other";
                falseIntent.putExtra("data", title);
                startActivity(falseIntent);
            }
        });
        myfans.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent falseIntent = new Intent(thisContext, FalseActivity.class);
                falseIntent.putExtra("uid", taId);
                String title = "我的粉丝other";
                falseIntent.putExtra("data", title);
                startActivity(falseIntent);
            }
        });

        listForscrollview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // typeFlag picks both the list and the target: articles open ReadedtextActivity
                // and answers QuestionDaActivity with the id under "data", while courses open
                // MovieActivity with it under "CourseID". The position indexes the list the
                // current adapter was built from.
                if (typeFlag.equals("article")) {
                    Intent articleIntent = new Intent(thisContext, ReadedtextActivity.class);
                    String id1 = articleItemlist.get(position).getId();
                    articleIntent.putExtra("data", id1);
                    startActivity(articleIntent);
                } else if (typeFlag.equals("question")) {
                    Intent question = new Intent(thisContext, QuestionDaActivity.class);
                    String id2 = answerItemlist.get(position).getId();
                    question.putExtra("data", id2);
                    startActivity(question);
                } else if (typeFlag.equals("course")) {
                    Intent courseIntent = new Intent(thisContext, MovieActivity.class);
                    String id3 = mVideolist.get(position).getId();
                    courseIntent.putExtra("CourseID", id3);
                    startActivity((courseIntent));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share SDK receives what the third-party
        // share screens return.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // cancel(true) keeps each task's onPostExecute from running, so no reply touches views or
        // shows a toast after the activity is gone.
        cancelTask(mNetTask);
        cancelTask(addattendTask);
        cancelTask(mArticleTask);
        cancelTask(mAnswerTask);
        cancelTask(mCourseTask);
        cancelTask(shareTask);
        super.onDestroy();
    }

    /**
     * Null check is needed because each task field stays null until its start method first runs;
     * shareTask, for example, is null unless the share button was pressed.
     */
    private static void cancelTask(AsyncTask<?, ?, ?> task) {
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Cancels a header task that is pending or running before starting a new one, so only the
     * newest request can update the header. The request body itself is built from the taId field.
     */
    private void startThread(String userName2) {
        if (mNetTask != null && mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
            mNetTask.cancel(true);
        }
        mNetTask = new GetNetPersonTask();
        mNetTask.execute(userName2);
    }

    /**
     * Same cancel-then-start pattern; the arguments become params in the order id, page size, page
     * index, type.
     */
    private void startArticleThread(String id, String pageSize, String pageIndex, String type) {
        if (mArticleTask != null && mArticleTask.getStatus() != AsyncTask.Status.FINISHED) {
            mArticleTask.cancel(true);
        }
        mArticleTask = new GetNetArticleTask();
        mArticleTask.execute(id, pageSize, pageIndex, type);
    }

    /**
     * Same cancel-then-start pattern; the arguments become params in the order name, page index,
     * page size.
     */
    private void startCoursethread(String expertName0, String pageIndex, String pageSize) {
        if (mCourseTask != null && mCourseTask.getStatus() != AsyncTask.Status.FINISHED) {
            mCourseTask.cancel(true);
        }
        mCourseTask = new GetNetCourseTask();
        mCourseTask.execute(expertName0, pageIndex, pageSize);
    }

    /**
     * Same cancel-then-start pattern; the arguments become params in the order id, page size, page
     * index, and the request names the member by the expertName field.
     */
    private void startAnswerThread(String id0, String pageSize, String pageIndex) {
        if (mAnswerTask != null && mAnswerTask.getStatus() != AsyncTask.Status.FINISHED) {
            mAnswerTask.cancel(true);
        }
        mAnswerTask = new GetNetAnswerTask();
        mAnswerTask.execute(id0, pageSize, pageIndex);
    }

    /**
     * Paints all three underlines white; the calling tab handler then colors its own underline.
     */
    private void setTextline() {
        articleLine.setBackgroundColor(whiteColor);
        questionLine.setBackgroundColor(whiteColor);
        courseLine.setBackgroundColor(whiteColor);
    }

    /**
     * Fetches the header with Command "MemberInfo" and a JSON body holding MemberID = taId.
     * doInBackground returns null when the body cannot be built, which onPostExecute treats like a
     * failed network call.
     */
    private class GetNetPersonTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String userName = params[0];

            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("MemberID", taId);
                map.put("Command", "MemberInfo");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(thisContext, "https://www.healthapp.example//mobile", map);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The loading overlay is hidden for every reply, failures included, before any
            // parsing.
            mDialog.setVisibility(View.GONE);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject obj;
                try {
                    // A reply that is not a JSON object throws here and is only logged, leaving
                    // the header untouched.
                    obj = new JSONObject(result);

                    // A missing or null _FENVOZA_STATUS counts as a failure. Only "OK" updates the
                    // header; any other status leaves it as it is, with no message. Every task in
                    // this class parses its response this way.
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // The header is written field by field, and a missing key makes getString
                        // throw, which skips everything after it. With FANSCOUNT missing, for
                        // example, the name is set but the counts, tags, image and info keep their
                        // layout values.
                        userNametv.setText(obj.getString("USERNAME"));
                        expertShowName = obj.getString("USERNAME");
                        fansCounttv.setText(obj.getString("FANSCOUNT"));
                        attentCounttv.setText(obj.getString("ATTENDCOUNT"));
                        // A FAVCOUNT of "12" gives the label 同约12人.
                        agreeCount.setText("同约" + obj.getString("FAVCOUNT") + "人");
                        // TAGS must be present; getJSONArray throws otherwise, which also skips
                        // the sex icon, tags, image and info.
                        JSONArray tagArray = obj.getJSONArray("TAGS");
                        if (obj.getString("SEX").equals("1")) {
                            usersexIv.setBackgroundDrawable(imageDrawable);
                        }
                        // Tag names are joined with no separator and prefixed by one "#": tags
                        // "diet" and "sleep" give "#dietsleep", and an empty TAGS array gives "#".
                        String tags = "";
                        for (int i = 0; i < tagArray.length(); i++) {
                            tags = tags + tagArray.getJSONObject(i).getString("tagname");
                        }
                        tagName.setText("#" + tags);
                        Drawable defaultDrawable = getResources().getDrawable(R.drawable.defaultperson);
                        // The memory and network policies make Picasso skip its memory cache
                        // lookup and the HTTP cache read, so the head image is fetched fresh each
                        // time; errorphoto shows on failure, and CircleTransform crops the result.
                        Picasso.with(thisContext).load(obj.getString("HEAD"))
                                .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                .error(R.drawable.errorphoto)
                                .transform(new CircleTransform())
                                .into(userImage);
                        // The head URL becomes the share image until a share reply replaces it
                        // with its Cover.
                        umImage = new UMImage(thisContext, obj.getString("HEAD"));

                        // The expert badge is hidden for every member whose header loads
                        // successfully.
                        isExpertiv.setVisibility(View.GONE);
                        // INFO is applied only when present and non-null; otherwise the layout's
                        // text stays.
                        if (!obj.isNull("INFO")) {
                            info.setText(obj.getString("INFO"));
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Same cancel-then-start pattern as the other start methods; the arguments are the user name,
     * the target member's name and the operation, "Attend" or "UnAttend".
     */
    private void AddAttendThread(String userName, String msgToname, String operType) {
        if (addattendTask != null && addattendTask.getStatus() != AsyncTask.Status.FINISHED) {
            addattendTask.cancel(true);
        }
        addattendTask = new AttendTask();
        addattendTask.execute(userName, msgToname, operType);
    }

    /**
     * Posts Command "Attend" with UserName, MsgToName and OperType, and on OK updates the toast,
     * the button label and hasAttend to match the operation.
     */
    private class AttendTask extends AsyncTask<String, Void, String> {
        Drawable attention = getResources().getDrawable(R.drawable.attention);
        Drawable cancelattention = getResources().getDrawable(R.drawable.cancelattention);
        String operType;

        @Override
        protected String doInBackground(String... params) {

            String userName = params[0];
            String msgToname = params[1];
            // operType is stored in a field here so onPostExecute can branch on it; AsyncTask
            // makes values written in doInBackground visible to onPostExecute.
            operType = params[2];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("UserName", userName);
                param.put("MsgToName", msgToname);
                param.put("OperType", operType);

                map.put("Command", "Attend");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(thisContext, "https://www.healthapp.example//mobile", map);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Re-enabled before the reply is checked, so the button works again after a network
            // error or a server refusal.
            addAttendrl.setClickable(true);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);

                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // Any operType other than "Attend" is handled as an unfollow.
                        if (operType.equals("Attend")) {
                            Toast.makeText(thisContext, "关注成功", Toast.LENGTH_SHORT).show();
                            addAttentv.setText("取消关注");
                            hasAttend = "1";
                        } else {
                            Toast.makeText(thisContext, "取消关注成功", Toast.LENGTH_SHORT).show();
                            addAttentv.setText("加关注");
                            hasAttend = "0";
                        }
                    } else {
                        // On a non-OK status the server's _FENVOZA_MESSAGE is shown. If that key is
                        // missing, getString throws and the error is only logged.
                        Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Requests Command "TaArticleList" for the member TaID with the given page size and index,
     * plus the logged-in user's id as MemberID, and on OK rebuilds articleItemlist and the list
     * adapter.
     */
    private class GetNetArticleTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String pageSize = params[1];
            String pageIndex = params[2];
            String type = params[3];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("TaID", id);
                param.put("PageSize", pageSize);
                param.put("PageIndex", pageIndex);
                // The "####" value becomes an empty MemberID; the field itself is overwritten, so
                // later article requests send an empty string too.
                if (userId.equals("####")) {
                    userId = "";
                }
                param.put("MemberID", userId);
                map.put("Command", "TaArticleList");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(thisContext, "https://www.healthapp.example//mobile", map);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hides the progress bar the tab handler showed, whatever the outcome.
            myProgress.setVisibility(View.GONE);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);

                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    // The typeFlag check drops a reply that arrives after the user switched tabs,
                    // so it cannot replace the other tab's list.
                    if ("OK".equals(status) && "article".equals(typeFlag)) {
                        JSONArray mJsonArray = obj.getJSONArray("Data");
                        articleItemlist = new ArrayList<MyNeedArticleItem>();
                        // An empty Data array shows a no-more-content toast and still installs an
                        // empty adapter, which clears the previous list.
                        if (mJsonArray.length() == 0) {
                            Toast.makeText(thisContext, "暂无更多内容", Toast.LENGTH_LONG).show();
                        }
                        // Every listed key must be present in each element; a missing key throws
                        // out of the loop before the adapter is set.
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                            MyNeedArticleItem needArticleitem = new MyNeedArticleItem();
                            needArticleitem.setMemberHead(mJsonObject.getString("memberhead"));
                            needArticleitem.setPercent(mJsonObject.getString("percent"));
                            needArticleitem.setComCount(mJsonObject.getString("comcount"));
                            needArticleitem.setMemberid(mJsonObject.getString("memberid"));
                            needArticleitem.setArticleid(mJsonObject.getString("articleid"));
                            needArticleitem.setSubject(mJsonObject.getString("subject"));
                            needArticleitem.setState(mJsonObject.getString("state"));
                            needArticleitem.setAgrCount(mJsonObject.getString("agrcount"));
                            needArticleitem.setExpertRealName(mJsonObject.getString("expertrealname"));
                            needArticleitem.setMessage(mJsonObject.getString("message"));
                            needArticleitem.setId(mJsonObject.getString("id"));
                            needArticleitem.setCover(mJsonObject.getString("cover"));
                            needArticleitem.setExpertHead(mJsonObject.getString("experthead"));
                            needArticleitem.setMemberName(mJsonObject.getString("membername"));
                            needArticleitem.setExpertId(mJsonObject.getString("expertid"));
                            needArticleitem.setTagName(mJsonObject.getString("tagname"));
                            needArticleitem.setMemberRealName(mJsonObject.getString("memberrealname"));
                            needArticleitem.setIntroduction(mJsonObject.getString("introduction"));
                            needArticleitem.setFavCount(mJsonObject.getString("favcount"));
                            articleItemlist.add(needArticleitem);
                        }
                        ExpertNeedAritcleAdapter adapter = new ExpertNeedAritcleAdapter(thisContext, articleItemlist);
                        listForscrollview.setAdapter(adapter);
                        // Scrolls the outer ScrollView back to the top after each new list.
                        parentSc.smoothScrollTo(0, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Requests Command "MyAgreeAnswerList" for the member named by expertName with the given page
     * size and index, and on OK rebuilds answerItemlist and the answer adapter.
     */
    private class GetNetAnswerTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String uid = params[0];
            String pageSize = params[1];
            String pageIndex = params[2];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("UserName", expertName);
                param.put("PageSize", pageSize);
                param.put("PageIndex", pageIndex);
                map.put("Command", "MyAgreeAnswerList");

                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(thisContext, "https://www.healthapp.example//mobile", map);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            myProgress.setVisibility(View.GONE);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);

                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    // Same stale-reply guard as the article task, here for the "question" tab.
                    if ("OK".equals(status) && "question".equals(typeFlag)) {
                        JSONArray mJsonArray = obj.getJSONArray("Data");
                        answerItemlist = new ArrayList<MyNeedAnswerItem>();
                        // An empty Data array gives a toast and an empty adapter, clearing the
                        // previous list.
                        if (mJsonArray.length() == 0) {
                            Toast.makeText(thisContext, "暂无更多内容", Toast.LENGTH_LONG).show();
                        }
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            MyNeedAnswerItem item = new MyNeedAnswerItem();
                            JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                            item.setId(mJsonObject.getString("id"));
                            item.setAnswer(mJsonObject.getString("answer"));
                            item.setTagid(mJsonObject.getString("tagid"));
                            item.setPercent(mJsonObject.getString("percent"));
                            item.setCount(mJsonObject.getString("count"));
                            item.setTagName(mJsonObject.getString("tagname"));
                            item.setDescription(mJsonObject.getString("description"));
                            item.setIsanswer(mJsonObject.getString("isanswer"));
                            answerItemlist.add(item);
                        }
                        ExpertNeedAnswer adapter = new ExpertNeedAnswer(thisContext, answerItemlist);
                        listForscrollview.setAdapter(adapter);
                        parentSc.smoothScrollTo(0, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Requests Command "MyCourseList" with Type "0", sending the same name as both UserName and
     * TaName, and on OK rebuilds mVideolist and the course adapter.
     */
    private class GetNetCourseTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String expertName = params[0];
            String pageIndex = params[1];
            String pageSize = params[2];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("UserName", expertName);
                param.put("PageIndex", pageIndex);
                param.put("PageSize", pageSize);
                param.put("Type", "0");
                param.put("TaName", expertName);
                map.put("Command", "MyCourseList");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(thisContext, "https://www.healthapp.example//mobile", map);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            myProgress.setVisibility(View.GONE);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);

                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    // Applied only while the course tab is still selected, so a late course reply
                    // cannot overwrite another tab's list.
                    if ("OK".equals(status) && "course".equals(typeFlag)) {

                        mVideolist = new ArrayList<MyVideoItem>();
                        JSONArray mJsonArray = obj.getJSONArray("Data");
                        // An empty Data array gives a no-more-courses toast and still clears the
                        // list.
                        if (mJsonArray.length() == 0) {
                            Toast.makeText(thisContext, "暂无更多课程", Toast.LENGTH_LONG).show();
                        }
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            JSONObject myJsonObject = mJsonArray.getJSONObject(i);
                            MyVideoItem myvideoItem = new MyVideoItem();
                            myvideoItem.setVideoName(myJsonObject.getString("videoname"));
                            myvideoItem.setVideoTime(myJsonObject.getString("videotime"));
                            myvideoItem.setPercent(myJsonObject.getString("percent"));
                            myvideoItem.setComCount(myJsonObject.getString("comcount"));
                            myvideoItem.setSubject(myJsonObject.getString("subject"));
                            myvideoItem.setVideoCover(myJsonObject.getString("videocover"));
                            myvideoItem.setState(myJsonObject.getString("state"));
                            myvideoItem.setAgrCount(myJsonObject.getString("agrcount"));
                            myvideoItem.setExpertRealname(myJsonObject.getString("expertrealname"));
                            myvideoItem.setHasFav(myJsonObject.getString("expertrealname"));
                            myvideoItem.setMessage(myJsonObject.getString("message"));
                            myvideoItem.setId(myJsonObject.getString("id"));
                            myvideoItem.setVideoUrl(myJsonObject.getString("videourl"));
                            myvideoItem.setCover(myJsonObject.getString("cover"));
                            myvideoItem.setExpertHead(myJsonObject.getString("experthead"));
                            myvideoItem.setExpertName(myJsonObject.getString("expertname"));
                            myvideoItem.setExpertId(myJsonObject.getString("expertid"));
                            myvideoItem.setTagName(myJsonObject.getString("tagname"));
                            myvideoItem.setIntroduction(myJsonObject.getString("introduction"));
                            myvideoItem.setHasAgr(myJsonObject.getString("hasagr"));
                            myvideoItem.setFavCount(myJsonObject.getString("favcount"));
                            mVideolist.add(myvideoItem);
                        }
                        ExpertNeedCourse adapter = new ExpertNeedCourse(thisContext, mVideolist);
                        listForscrollview.setAdapter(adapter);
                        parentSc.smoothScrollTo(0, 0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Requests Command "Partook" with Type "ZJ" and PesID set to the member id; on OK it reads
     * URL, Cover, Subject and Info and opens the share board.
     */
    private class GetShareTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("Type", "ZJ");
                param.put("PesID", id);
                map.put("Command", "Partook");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(thisContext, "https://www.healthapp.example//mobile", map);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hides the loading overlay whatever the reply.
            mDialog.setVisibility(View.GONE);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);

                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // url is a final local so the board callback can capture it; the texts and
                        // image go into fields that the callback reads when a platform is picked.
                        final String url = obj.getString("URL");
                        umImage = new UMImage(PersonForOtherActivity.this, obj.getString("Cover"));
                        shareText = obj.getString("Subject");
                        shareContenttext = obj.getString("Info");
                        // Offers six platforms; the board callback builds a separate ShareAction
                        // for the chosen one, and umShareListener receives the outcome.
                        new ShareAction(PersonForOtherActivity.this).setDisplayList(
                                SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE
                        ).setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                // Text and title differ by platform. QQ gets Info as text and
                                // Subject as title, Sina gets Subject as text and no title, WeChat
                                // favorites gets Subject for both, and WeChat moments, WeChat and
                                // Qzone get Info as text and Subject as title. All share the same
                                // URL and image.
                                if (share_media == SHARE_MEDIA.QQ) {
                                    new ShareAction(PersonForOtherActivity.this).setPlatform(share_media).
                                            withText(shareContenttext).
                                            withTitle(shareText)
                                            .withTargetUrl(url)
                                            .withMedia(umImage)
                                            .share();
                                } else if (share_media == SHARE_MEDIA.SINA) {
                                    new ShareAction(PersonForOtherActivity.this).setPlatform(share_media)
                                            .withTargetUrl(url)
                                            .withMedia(umImage)
                                            .withText(shareText)
                                            .share();
                                } else if (share_media == SHARE_MEDIA.WEIXIN_FAVORITE) {
                                    new ShareAction(PersonForOtherActivity.this).setPlatform(share_media)
                                            .withTargetUrl(url)
                                            .withMedia(umImage)
                                            .withText(shareText)
                                            .withTitle(shareText)
                                            .share();
                                } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                    new ShareAction(PersonForOtherActivity.this).setPlatform(share_media)
                                            .withTargetUrl(url)
                                            .withMedia(umImage)
                                            .withText(shareContenttext)
                                            .withTitle(shareText)
                                            .share();
                                } else {
                                    new ShareAction(PersonForOtherActivity.this).setPlatform(share_media)
                                            .withTargetUrl(url)
                                            .withMedia(umImage)
                                            .withText(shareContenttext)
                                            .withTitle(shareText)
                                            .share();
                                }

                            }
                        }).setCallback(umShareListener).open();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Share outcome callback: success is only logged, an error shows a toast naming the platform
     * and logs the throwable's message when there is one, and a cancel does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PersonForOtherActivity.this, platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Same cancel-then-start pattern, so repeated taps on the share button leave only the newest
     * share request able to open the board.
     */
    private void startSharethread(String id) {
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
        }
        shareTask = new GetShareTask();
        shareTask.execute(id);

    }
}
