/*
 * Shows a mixed feed of courses, articles and questions from one DataTable. Each row uses a single
 * layout, and only the pane that matches the row's restype is shown. getView fills that pane, the
 * author line and the counts, then wires four clicks: the row opens a detail screen chosen by
 * type, the comment bar opens the comment list, the favorite bar starts an AddFavorTask and the
 * share button starts a GetShareTask. Both tasks post a command to the same server endpoint on a
 * background thread and read its JSON reply on the UI thread. The favorite flow passes the tapped
 * position and views to its task through shared fields. The task then writes the new isfav and
 * favcount back into the shared table, so later binds show them.
 */
package com.fenvoza.healthcommunication.adapter.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.CheckAllCommentActiviy;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.MovieActivity;
import com.fenvoza.healthcommunication.QuestionDaActivity;
import com.fenvoza.healthcommunication.ReadedtextActivity;
import com.fenvoza.healthcommunication.V2MovieActivity;
import com.fenvoza.healthcommunication.activity.V2ReadedtextActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share flow casts the constructor's Context to Activity to open the share board, so sharing
 * needs an Activity context; the other flows only start activities from it.
 */
public class IncrementListAdapter extends BaseAdapter {
    /**
     * The backing table is read by getView, every click listener and both tasks. It stays null
     * until setData, and while it is null getCount reports zero rows.
     */
    private DataTable mDt;
    private Context thisContext;

    /**
     * The favorite icon and count views of the latest tapped favorite bar. AddFavorTask copies
     * them into its own final fields when it is constructed, so they must be assigned before the
     * task is created.
     */
    private ImageView mCollect_iv;
    private TextView mCollect_tv;
    /**
     * The subject and info of the latest share reply. They are kept in fields because the share
     * board callback runs later, after onPostExecute has returned.
     */
    private String shareText;
    private String shareContenttext;
    /**
     * Refreshed from preferences when a row view is inflated and again on each favorite or row
     * click. AddFavorTask sends it as UserName from its background thread.
     */
    private String userName;

    /**
     * Both favorite icons are loaded once in the constructor and reused for every bound row and
     * for the update a finished favorite task makes.
     */
    private Drawable collectYes;
    private Drawable collectNo;
    private UMImage umImage;

    /**
     * Each tap replaces this reference with a new task, and the earlier task is not cancelled, so
     * several favorite requests can be in flight at once.
     */
    AddFavorTask addFavor;
    /**
     * Kept so that startSharethread can cancel a share request that has not finished yet.
     */
    GetShareTask shareTask;
    /**
     * Row index of the latest favorite tap. AddFavorTask's field initializer reads it at
     * construction time.
     */
    private int currentPostion = 0;

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failures are shown to the user with the platform name. Results are only logged, and
            // cancels are ignored.
            Toast.makeText(thisContext, platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    public IncrementListAdapter(Context context) {
        thisContext = context;
        // Loaded with the constructor's context rather than a parent view's resources, so the
        // adapter can be built before any row exists.
        collectYes = thisContext.getResources().getDrawable(R.drawable.collectyes);
        collectNo = thisContext.getResources().getDrawable(R.drawable.collectno);
        // The same image object is attached to every share the board sends.
        umImage = new UMImage(thisContext, io.vov.vitamio.R.drawable.icon);
    }

    /**
     * Swaps the table but does not call notifyDataSetChanged. The list only redraws when something
     * else notifies it.
     */
    public void setData(DataTable dt) {
        mDt = dt;
    }

    /**
     * Appends each row of dt to the current table in order and then notifies once. It inserts into
     * mDt, so setData must have been called first.
     */
    public void addData(DataTable dt) {
        for (int i = 0; i < dt.getRowCount(); i++) {
            mDt.insertRow(dt.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDt == null ? 0 : mDt.getRowCount();
    }

    @Override
    public DataRow getItem(int position) {
        // Indexes mDt directly, with no null check, unlike getCount.
        return mDt.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id changes whenever rows are inserted ahead of it.
        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final DataRow row = mDt.get(position);
        Resources mResources = parent.getResources();
        // The expensive findViewById lookups run only on a fresh inflate. The holder found through
        // the view's tag is reused afterwards.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflating with a null parent means the layout params from the item's root XML are
            // not applied against the list.
            convertView = inflater.inflate(R.layout.v3_item_incrementlist, null);
            holder.mAnswer_ll = convertView.findViewById(R.id.incrementList_answer);
            holder.mArticle_ll = convertView.findViewById(R.id.incrementList_article);
            holder.mCourse_l = convertView.findViewById(R.id.incrementList_course);
            holder.mIncrementOptBgLl = convertView.findViewById(R.id.incrementList_opt);

            holder.mCourse_cover_iv = (ImageView) convertView.findViewById(R.id.item_incream_course_cover_iv);
            holder.mCourse_tag_tv = (TextView) convertView.findViewById(R.id.item_incream_course_tag_tv);
            holder.mCourse_title_tv = (TextView) convertView.findViewById(R.id.item_incream_course_title_tv);
            holder.mCourse_type_iv = (ImageView) convertView.findViewById(R.id.item_incream_course_video_type_iv);

            holder.mArticle_cover_iv = (ImageView) convertView.findViewById(R.id.item_incream_article_cover_tv);
            holder.mArticle_title_tv = (TextView) convertView.findViewById(R.id.item_incream_article_title_tv);
            holder.mArticle_tag_tv = (TextView) convertView.findViewById(R.id.item_incream_article_tag_tv);

            holder.mAnswer_tag_tv = (TextView) convertView.findViewById(R.id.item_increment_answer_tag_tv);
            holder.mAnswer_title_tv = (TextView) convertView.findViewById(R.id.item_increment_answer_title_tv);
            holder.mAnswer_content_tv = (TextView) convertView.findViewById(R.id.item_increment_answer_content_tv);
            holder.mAnswer_type_tv = (TextView) convertView.findViewById(R.id.item_increment_answer_type_tv);

            holder.mFavorite_count_tv = (TextView) convertView.findViewById(R.id.v3_increamlist_collect_tv);
            holder.mComment_count_tv = (TextView) convertView.findViewById(R.id.v3_increamlist_comment_tv);
            holder.mFavorite_iv = (ImageView) convertView.findViewById(R.id.v3_increamlist_collect_iv);

            holder.mHead_iv = (ImageView) convertView.findViewById(R.id.v3_user_comment_collect_head_iv);
            holder.mName_tv = (TextView) convertView.findViewById(R.id.v3_user_comment_collect_name_tv);

            holder.mComment_ll = (LinearLayout) convertView.findViewById(R.id.v3_increamlist_comment_rl);
            holder.mFavorite_ll = (LinearLayout) convertView.findViewById(R.id.v3_increamlist_collect_rl);

            holder.mShareRl = (RelativeLayout) convertView.findViewById(R.id.shareRl);

            // Read here only when a view is inflated. The click handlers read it again, so a login
            // after this point is still seen.
            userName = SharePreferencesUtils.getUserName(thisContext);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WindowManager wm = (WindowManager) thisContext.getSystemService(Context.WINDOW_SERVICE);

        // The screen width in pixels sets the decode size of both cover images.
        int width = wm.getDefaultDisplay().getWidth();
        String resourceType = row.getString("restype");
        String tag = row.getString("tagnames");
        String cover = row.getString("cover");
        String title = row.getString("subject");

        // When the tag is empty it stays blank. Otherwise a "#" is prefixed, so the tag "diet" is
        // shown as "#diet".
        if (StringUtil.isNull(tag)) {
            tag = "";
        } else {
            tag = "#" + tag;
        }

        if ("Course".equals(resourceType) || "IncreCourse".equals(resourceType)) {
            // Only plain courses get a share button. The share listener maps only ASK, Course and
            // Article to request types, so other types would send nothing anyway.
            if ("IncreCourse".equals(resourceType)) {
                holder.mShareRl.setVisibility(View.GONE);
            } else {
                holder.mShareRl.setVisibility(View.VISIBLE);
            }
            holder.mAnswer_ll.setVisibility(View.GONE);
            holder.mArticle_ll.setVisibility(View.GONE);
            holder.mCourse_l.setVisibility(View.VISIBLE);
            holder.mIncrementOptBgLl.setBackground(thisContext.getResources().getDrawable(R.color.article_bg));

            holder.mCourse_tag_tv.setText(tag);

            // With no cover URL, the placeholder is set as the background. Otherwise Picasso loads
            // the cover and falls back to the same placeholder on error.
            if (StringUtil.isNull(cover)) {
                holder.mCourse_cover_iv.setBackgroundResource(R.drawable.abouttext);
            } else {
                // The height is width / 9 * 5 using integer division first. For a 1000 px screen,
                // 1000 / 9 = 111, and 111 * 5 = 555 px.
                Picasso.with(parent.getContext())
                        .load(cover)
                        .resize(width, width / 9 * 5)
                        .error(R.drawable.abouttext)
                        .into(holder.mCourse_cover_iv);
            }
            // A masked_bg color filter is laid over the cover, whichever image ends up shown.
            holder.mCourse_cover_iv.setColorFilter(mResources.getColor(R.color.masked_bg));
            holder.mCourse_title_tv.setText(title);

            // A courserestype of "Video" shows the play icon. Any other value, including a missing
            // one, shows the audio icon.
            String resType = row.getString("courserestype");
            if ("Video".equals(resType)) {
                holder.mCourse_type_iv.setBackgroundResource(R.drawable.videoplay);
            } else {
                holder.mCourse_type_iv.setBackgroundResource(R.drawable.videomusic);
            }
        } else if ("ASK".equals(resourceType)) {
            holder.mShareRl.setVisibility(View.VISIBLE);
            holder.mAnswer_ll.setVisibility(View.VISIBLE);
            holder.mArticle_ll.setVisibility(View.GONE);
            holder.mCourse_l.setVisibility(View.GONE);
            // Questions read their body from "content". Coverless articles reuse the same pane but
            // read "introduction".
            String content = row.getString("content");

                    /* ask */
            holder.mAnswer_tag_tv.setText(tag);
            holder.mAnswer_title_tv.setText(title);
            // The body view is hidden when there is no text. When there is text, its background
            // and padding are set again because a coverless article may have changed them on this
            // recycled view.
            if (StringUtil.isNull(content)) {
                holder.mAnswer_content_tv.setVisibility(View.GONE);
            } else {
                holder.mAnswer_content_tv.setText(content);
                holder.mAnswer_content_tv.setVisibility(View.VISIBLE);
                holder.mAnswer_content_tv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_increment_answer_content));
                holder.mAnswer_content_tv.setPadding(20, 20, 20, 20);
            }
            // The type badge text and background are set per branch, because the coverless article
            // branch writes a different label into the same view.
            holder.mAnswer_type_tv.setText("约答");
            holder.mAnswer_type_tv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_recommend_answer_type));
            // The question pane and option bar are shared with coverless articles, which give them
            // a different background. So every branch sets the option bar background, and each
            // branch showing the question pane sets its background too.
            holder.mAnswer_ll.setBackground(thisContext.getResources().getDrawable(com.netease.nim.uikit.R.color.white));
            holder.mIncrementOptBgLl.setBackground(thisContext.getResources().getDrawable(com.netease.nim.uikit.R.color.white));
        } else if ("Article".equals(resourceType) || "IncreArticle".equals(resourceType)) {
            if ("IncreArticle".equals(resourceType)) {
                // 隐藏分享
                holder.mShareRl.setVisibility(View.GONE);
            } else {
                holder.mShareRl.setVisibility(View.VISIBLE);
            }

            // An article without a cover is drawn in the question pane instead of the article
            // pane, with the article background color.
            if (StringUtil.isNull(cover)) {
                holder.mAnswer_ll.setVisibility(View.VISIBLE);
                holder.mArticle_ll.setVisibility(View.GONE);
                holder.mCourse_l.setVisibility(View.GONE);

                String content = row.getString("introduction");

                holder.mAnswer_tag_tv.setText(tag);
                holder.mAnswer_title_tv.setText(title);
                if (StringUtil.isNull(content)) {
                    holder.mAnswer_content_tv.setVisibility(View.GONE);
                } else {
                    holder.mAnswer_content_tv.setText(content);
                    holder.mAnswer_content_tv.setVisibility(View.VISIBLE);
                    // Coverless articles get a transparent body and padding of 5, 5, 5, 20, while
                    // questions get a drawable and 20 on every side. Both are set on each bind so
                    // recycling cannot mix them up.
                    holder.mAnswer_content_tv.setBackground(thisContext.getResources().getDrawable(R.color.full_transparent));
                    holder.mAnswer_content_tv.setPadding(5, 5, 5, 20);
                }
                holder.mAnswer_type_tv.setText("约文章");
                holder.mAnswer_type_tv.setBackground(thisContext.getResources().getDrawable(R.drawable.v3_recommend_article_type));
                holder.mAnswer_ll.setBackground(thisContext.getResources().getDrawable(R.color.article_bg));
                holder.mIncrementOptBgLl.setBackground(thisContext.getResources().getDrawable(R.color.article_bg));
            } else {
                // Articles with a cover show the article pane.
                holder.mAnswer_ll.setVisibility(View.GONE);
                holder.mArticle_ll.setVisibility(View.VISIBLE);
                holder.mIncrementOptBgLl.setBackground(thisContext.getResources().getDrawable(R.color.article_bg));
                holder.mCourse_l.setVisibility(View.GONE);

                holder.mArticle_tag_tv.setText(tag);
                holder.mArticle_title_tv.setText(title);
                // 16:9 cover, with division done first. For a 1000 px screen, 1000 / 16 = 62, and
                // 62 * 9 = 558 px.
                Picasso.with(parent.getContext())
                        .load(cover)
                        .error(R.drawable.abouttext)
                        .resize(width, (width / 16) * 9)
                        .into(holder.mArticle_cover_iv);

                holder.mArticle_cover_iv.setColorFilter(mResources.getColor(R.color.masked_bg));
            }
        }

        // The author avatar is cropped to a circle. On a load error it shows the default person
        // image.
        String head = row.getString("headurl");
        // The count text is shown as the server sent it. AddFavorTask later parses this number
        // back from the view to add or subtract one.
        holder.mFavorite_count_tv.setText(row.getString("favcount"));
        holder.mComment_count_tv.setText(row.getString("commentcount"));
        holder.mName_tv.setText(row.getString("name"));
        Picasso.with(parent.getContext())
                .load(head)
                .error(R.drawable.defaultperson)
                .transform(new CircleTransform())
                .into(holder.mHead_iv);

        // Only an isfav of exactly "0" shows the empty icon. Any other value, including null,
        // shows the collected icon.
        if ("0".equals(row.getString("isfav"))) {
            holder.mFavorite_iv.setBackground(collectNo);
        } else {
            holder.mFavorite_iv.setBackground(collectYes);
        }

        // Opens the full comment list. It passes the row's "id" and its "resourcetype" value, a
        // different key from the "restype" used elsewhere.
        holder.mComment_ll.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Intent checkAllcomment = new Intent(thisContext, CheckAllCommentActiviy.class);
                checkAllcomment.putExtra("refId", mDt.get(position).getString("id"));
                checkAllcomment.putExtra("refType", mDt.get(position).getString("resourcetype"));
                thisContext.startActivity(checkAllcomment);
            }
        });

        // Favoriting always requires a login. When the stored user name is the literal "####", the
        // login screen opens instead of sending a request.
        holder.mFavorite_ll.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                userName = SharePreferencesUtils.getUserName(thisContext);
                if ("####".equals(userName)) {
                    Intent loginIntent = new Intent(thisContext, LoginActivity.class);
                    thisContext.startActivity(loginIntent);
                } else {
                    /**
                     * 用来改背景颜色
                     */
                    currentPostion = position;
                    // The count and icon are looked up inside the tapped favorite bar itself, so
                    // the task updates that row's views.
                    mCollect_tv = (TextView) arg0.findViewById(R.id.v3_increamlist_collect_tv);
                    mCollect_iv = (ImageView) arg0.findViewById(R.id.v3_increamlist_collect_iv);
                    String type = mDt.get(position).getString("restype");
                    addFavorthread(mDt.get(position).getString("id"), type);
                }
            }
        });
        // Maps restype to the share request type: ASK sends "A", Course sends "KC" and Article
        // sends "WZ". Other types do nothing.
        holder.mShareRl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String type = mDt.get(position).getString("restype");
                if ("ASK".equals(type)) {
                    startSharethread(mDt.get(position).getString("id"), "A");
                } else if ("Course".equals(type)) {
                    startSharethread(mDt.get(position).getString("id"), "KC");
                } else if ("Article".equals(type)) {
                    startSharethread(mDt.get(position).getString("id"), "WZ");
                }
            }
        });
        // Rows open a detail screen by restype. A login is demanded only when the user name is
        // "####" and the row's "login" value is "1". Course types pass the id as "CourseID", while
        // the other types pass it as "data".
        convertView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                DataRow dataRow = mDt.get(position);
                String id = dataRow.getString("id");
                String type = dataRow.getString("restype");
                String isFav = dataRow.getString("isfav");
                userName = SharePreferencesUtils.getUserName(thisContext);
                if ("####".equals(userName) && "1".equals(dataRow.getString("login"))) {
                    Intent loginIntent = new Intent(thisContext, LoginActivity.class);
                    thisContext.startActivity(loginIntent);
                } else {
                    if ("ASK".equals(type)) {
                        // 专家问答推荐
                        Intent quedaActivity = new Intent(thisContext, QuestionDaActivity.class);
                        quedaActivity.putExtra("data", id);
                        // The question screen also gets the row's current isfav value as
                        // "hasFavor".
                        quedaActivity.putExtra("hasFavor", isFav);
                        thisContext.startActivity(quedaActivity);
                    } else if ("IncreCourse".equals(type)) {
                        // 增值课程推荐:
                        Intent intent = new Intent(thisContext, V2MovieActivity.class);
                        intent.putExtra("CourseID", id);
                        thisContext.startActivity(intent);
                    } else if ("IncreArticle".equals(type)) {
                        // 增值文章推荐:
                        Intent readedtext = new Intent(thisContext, V2ReadedtextActivity.class);
                        readedtext.putExtra("data", id);
                        thisContext.startActivity(readedtext);
                    } else if ("Course".equals(type)) {
                        // 播放视频
                        Intent intent = new Intent(thisContext, MovieActivity.class);
                        intent.putExtra("CourseID", id);
                        thisContext.startActivity(intent);
                    } else if ("Article".equals(type)) {
                        Intent readedtext = new Intent(thisContext, ReadedtextActivity.class);
                        readedtext.putExtra("data", id);
                        thisContext.startActivity(readedtext);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * 开启线程添加或取消收藏
     */
    private void addFavorthread(String id, String type) {
        // Each request keeps its own row and views, so an earlier request still updates its
        // row when it returns.
        addFavor = new AddFavorTask();
        // The task's constructor captures the position and views set by the click handler just
        // before this call.
        addFavor.execute(id, type);
    }

    /**
     * 开启线程获取分享链接
     */
    private void startSharethread(String id, String type) {
        // An unfinished earlier share request is cancelled. A cancelled AsyncTask never runs
        // onPostExecute, so only the latest tap can open the share board.
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
        }
        shareTask = new GetShareTask();
        shareTask.execute(id, type);
    }

    /**
     * 获取分享链接
     *
     */
    private class GetShareTask extends AsyncTask<String, Void, String> {
        /**
         * Builds {"Type": type, "PesID": id} and sends it as the JSON field of a "Partook"
         * command. If building the JSON throws, the result stays null, and onPostExecute treats
         * that as a network error.
         */
        protected String doInBackground(String... params) {
            String id = params[0];
            String type = params[1];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("Type", type);
                param.put("PesID", id);
                map.put("Command", "Partook");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(thisContext, "https://www.portal.example//mobile", map);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return result;
        }

        /**
         * An empty or null reply shows the network error toast. A reply that is not valid JSON is
         * only logged.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject myObject;
                try {
                    myObject = new JSONObject(result);
                    // A missing or null _FENVOZA_STATUS counts as "FAIL". Only "OK" opens the
                    // share board, and any other status does nothing visible.
                    String status = "FAIL";
                    if (!myObject.isNull("_FENVOZA_STATUS")) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        final String url = myObject.getString("URL");
                        shareText = myObject.getString("Subject");
                        shareContenttext = myObject.getString("Info");
                        // Empty info text is replaced with a single space before it is used as the
                        // share text.
                        if (shareContenttext.length() == 0) {
                            shareContenttext = " ";
                        }
                        // Opens a board with six platforms. Picking one builds a second
                        // ShareAction for that platform alone, with the stored title, text and URL
                        // and the shared image.
                        new ShareAction((Activity) thisContext)
                                .setDisplayList(
                                        SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                                        SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE,
                                        SHARE_MEDIA.WEIXIN_FAVORITE)
                                .setShareboardclickCallback(new ShareBoardlistener() {

                                    public void onclick(SnsPlatform arg0, SHARE_MEDIA arg1) {
                                        new ShareAction((Activity) thisContext)
                                                .setPlatform(arg1)
                                                .withText(shareContenttext)
                                                .withTitle(shareText)
                                                .withTargetUrl(url)
                                                .withMedia(umImage).share();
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
     * 添加收藏
     *
     */
    private class AddFavorTask extends AsyncTask<String, Void, String> {
        /**
         * These initializers run in the constructor on the UI thread. Each task keeps the row
         * index and views of the tap that created it, even if later taps change the shared fields.
         */
        private final int favPosition = currentPostion;
        private final ImageView favIv = mCollect_iv;
        private final TextView favTv = mCollect_tv;
        /**
         * True when this request asks to collect and false when it asks to cancel. It is set in
         * doInBackground and read again in onPostExecute.
         */
        private boolean sentCollect;

        protected String doInBackground(String... params) {
            String id = params[0];
            String type = params[1];
            String result = null;

            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("Type", type);
                param.put("SourceId", id);
                // userName is the adapter field as it stands when the background thread reaches
                // this line.
                param.put("UserName", userName);
                // Read on the background thread, before the response arrives. onPostExecute flips
                // the row only if its flag still matches this direction.
                sentCollect = "0".equals(mDt.get(favPosition).getString("isfav"));
                if (sentCollect) {
                    param.put("OrCancel", "Collection");
                } else {
                    param.put("OrCancel", "UnCollection");
                }
                map.put("Command", "AddFavorite");
                map.put("JSON", param.toString());
                // Sends {"Type", "SourceId", "UserName", "OrCancel"} as an "AddFavorite" command.
                // The reply is logged before it is returned.
                result = NetworkUtil.getContent(thisContext, "https://www.portal.example//mobile", map);
                Log.d("AddFavorite", "=====AddFavorite result:" + result);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return result;
        }

        /**
         * A null or empty reply only shows a toast. The row and icons change only on an "OK"
         * status, and the same "FAIL" default applies when the status is missing.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject myObject;
                try {
                    myObject = new JSONObject(result);
                    String status = "FAIL";
                    if (!myObject.isNull("_FENVOZA_STATUS")) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // The row flips only if its flag still matches the request's direction.
                        // Example: two quick taps both read isfav "0" and both send Collection.
                        // The first reply sets isfav to "1" and the count goes from 12 to 13. The
                        // second reply then sees "1" and changes nothing.
                        if (sentCollect && "0".equals(mDt.get(favPosition).getString("isfav"))) {
                            favIv.setBackground(collectYes);
                            // The new count comes from the view's text, not the row. "12" becomes
                            // 13, and that value is written to both favcount and the view.
                            String currNum = favTv.getText().toString();
                            int i = Integer.parseInt(currNum);

                            mDt.get(favPosition).set("favcount", "" + (i + 1));
                            mDt.get(favPosition).set("isfav", "1");
                            favTv.setText("" + ++i);

                            Toast.makeText(thisContext, "收藏成功", Toast.LENGTH_SHORT).show();
                        } else if (!sentCollect && "1".equals(mDt.get(favPosition).getString("isfav"))) {
                            favIv.setBackground(collectNo);
                            mDt.get(favPosition).set("isfav", "0");

                            String currNum = favTv.getText().toString();
                            int i = Integer.parseInt(currNum);
                            Toast.makeText(thisContext, "取消收藏", Toast.LENGTH_SHORT).show();
                            i--;
                            favTv.setText("" + i);
                            mDt.get(favPosition).set("favcount", "" + i);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The view handles looked up once per inflated row and stored as the row view's tag.
     */
    private class ViewHolder {
        // 课程
        ImageView mCourse_cover_iv;
        TextView mCourse_tag_tv;
        TextView mCourse_title_tv;
        ImageView mCourse_type_iv;
        View mCourse_l;

        // 文章
        ImageView mArticle_cover_iv;
        TextView mArticle_tag_tv;
        TextView mArticle_title_tv;
        View mArticle_ll;

        // 约答
        TextView mAnswer_tag_tv;
        TextView mAnswer_title_tv;
        TextView mAnswer_content_tv;
        TextView mAnswer_type_tv;
        View mAnswer_ll;

        // 发表评论和收藏
        TextView mFavorite_count_tv;
        TextView mComment_count_tv;
        ImageView mFavorite_iv;

        // 共用
        ImageView mHead_iv;
        TextView mName_tv;
        LinearLayout mFavorite_ll;
        LinearLayout mComment_ll;
        RelativeLayout mShareRl;

        /**
         * The option bar background is set on every branch, because articles and questions give it
         * different colors.
         */
        View mIncrementOptBgLl;
    }
}
