/*
 * Binds a list of VideoItem courses to list rows and, from each row's buttons, sends favorite
 * toggles and share-link requests to the server. getView inflates or reuses a row and fills it
 * from the item at that position. It also sets click listeners that open the comment screen, the
 * course player or the login screen, or start one of two AsyncTasks. The favorite click sets
 * currpos, clickTv and clickIv just before it creates an AddFavorTask, which copies them and, on
 * success, updates both the item and those views. The share click sets shareText and umImage, then
 * GetShareTask fetches a share URL and opens a share board that reads those fields. myContext is
 * set only when a row is inflated, so the listeners and tasks depend on getView having inflated at
 * least one row first.
 */
package com.fenvoza.healthcommunication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.fenvoza.android.bean.VideoItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.CheckAllCommentActiviy;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.MovieActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertCourseAdapter extends BaseAdapter {
    String courseId;
    AddFavorTask addFavor;
    /**
     * Newest share-URL task; startSharethread checks its status to decide whether a previous one
     * must be cancelled first.
     */
    GetShareTask shareTask;
    private Context myContext;
    /**
     * Scratch value for the count parsed in getView; getFavcount must hold a decimal integer or
     * Integer.parseInt throws NumberFormatException.
     */
    private int favNum = 0;
    /**
     * Position of the row whose favorite button was clicked last; AddFavorTask copies it when
     * constructed, so it must be set before the task is created.
     */
    private int currpos;
    /**
     * Loaded from resources when a row is inflated and null until then; AddFavorTask reuses
     * collectYes and collectNo to switch the icon.
     */
    private Drawable collectYes, collectNo, personDefault;
    ArrayList<VideoItem> marrayList;
    private String userName;
    private String shareText;
    private ViewHolder holder;
    /**
     * Image attached to shares: a bundled icon on inflation, replaced by the clicked item's cover
     * URL on each share click.
     */
    private UMImage umImage;
    /**
     * Views inside the clicked favorite container, handed to the next AddFavorTask.
     */
    private ImageView clickIv;
    private TextView clickTv;
    /**
     * Passed to the share board; only errors give feedback, as a toast naming the platform, and
     * the cast requires myContext to be an Activity.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText((Activity) myContext, platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Keeps the caller's list object itself, so setHasFavor and setFavcount calls from
     * AddFavorTask change the caller's items as well.
     */
    public ExpertCourseAdapter(ArrayList<VideoItem> marrayList) {
        super();
        this.marrayList = marrayList;
    }

    @Override
    public int getCount() {
        return marrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return marrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A fresh holder is built on every call; for a reused row it is replaced by the one stored
        // in the row's tag.
        holder = new ViewHolder();

        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.coursemoreitem, null);
            // Context and drawables are refreshed only when a row is inflated; userName is read
            // again on each favorite click.
            myContext = parent.getContext();
            //获取所有图片
            collectYes = myContext.getResources().getDrawable(R.drawable.collectyes);
            collectNo = myContext.getResources().getDrawable(R.drawable.collectno);
            personDefault = myContext.getResources().getDrawable(R.drawable.errorphoto);
            userName = SharePreferencesUtils.getUserName(myContext);
            // Cast to Activity, so the adapter only works when the list lives in an Activity
            // context.
            umImage = new UMImage((Activity) myContext, R.drawable.share_avatar_icon);

            //返回数据给对应控件
            holder.docotName = (TextView) convertView.findViewById(R.id.blockFivename);
            holder.tagName = (TextView) convertView.findViewById(R.id.blockFivezhicheng);
            holder.videoTime = (TextView) convertView.findViewById(R.id.videoTime);
            holder.subject = (TextView) convertView.findViewById(R.id.block5title);
            holder.comCount = (TextView) convertView.findViewById(R.id.commentNumber);
            holder.favCount = (TextView) convertView.findViewById(R.id.collectNumber);
            holder.agrCount = (TextView) convertView.findViewById(R.id.shareNumber);
            //图片对应处理
            holder.expertHead = (ImageView) convertView.findViewById(R.id.blockFivetouxiang);
            holder.cover = (ImageView) convertView.findViewById(R.id.block5background);
            holder.shareRl = (RelativeLayout) convertView.findViewById(R.id.shareRl);
            holder.collectRl = (RelativeLayout) convertView.findViewById(R.id.collectRl);
            holder.collect = (ImageView) convertView.findViewById(R.id.collect);
            holder.comentRl = (RelativeLayout) convertView.findViewById(R.id.commentRl);
            // Storing the holder in the tag lets the else branch skip every findViewById on reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any flag other than "0" shows the filled icon; the flag must be non-null or equals
        // throws.
        if (marrayList.get(position).getHasFavor().equals("0")) {
            holder.collect.setBackground(collectNo);
        } else {
            holder.collect.setBackground(collectYes);
        }
        holder.docotName.setText(marrayList.get(position).getExpertName() + " 主讲");
        holder.videoTime.setText(marrayList.get(position).getVideoTime());
        // An empty tag clears the tag view's text.
        if (marrayList.get(position).getTagName().length() != 0 ) {
            holder.tagName.setText("#" + marrayList.get(position).getTagName());
        } else {
            holder.tagName.setText("");
        }
        holder.subject.setText(marrayList.get(position).getSubject());
        holder.comCount.setText(marrayList.get(position).getComCount());
        // Example: a stored count of "12" parses to 12 and is shown as "12"; a non-numeric value
        // throws and stops the row from being bound.
        favNum = Integer.parseInt(marrayList.get(position).getFavcount());
        holder.favCount.setText(favNum + "");
        // Avatar loads only for a non-empty URL, passed through CircleTransform, with
        // personDefault shown if loading fails.
        if (marrayList.get(position).getExpertHead().length() != 0) {
            Picasso.with(parent.getContext()).load(marrayList.get(position).getExpertHead()).error(personDefault).transform(new CircleTransform()).into(holder.expertHead);
        }
        // Dimension resources give the cover size in pixels; resize followed by centerCrop fills
        // exactly that box, cropping the overflow.
        int coverHeigth = parent.getContext().getResources().getDimensionPixelSize(R.dimen.x444);
        int coverWidth = parent.getContext().getResources().getDimensionPixelSize(R.dimen.x800);
        if (marrayList.get(position).getVideoCover().length() != 0) {
            Picasso.with(parent.getContext()).load(marrayList.get(position).getVideoCover()).resize(coverWidth, coverHeigth).centerCrop().into(holder.cover);
        }
        /*
        * =================================== 用户点击查看全部评论===============================
        * */
        holder.comentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read at click time from the captured position, so the screen gets
                // whichever item is at that position then.
                courseId = marrayList.get(position).getId();
                Intent allCommetnintent = new Intent(myContext, CheckAllCommentActiviy.class);
                allCommetnintent.putExtra("refId", courseId);
                allCommetnintent.putExtra("refType", "Course");
                myContext.startActivity(allCommetnintent);
            }
        });
        /*
        * =========================================用户点击分享================================
        * */
        holder.shareRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These fields must be set before the task starts, because the share board built
                // in GetShareTask reads them only after the URL arrives.
                shareText = marrayList.get(position).getSubject();
                umImage = new UMImage((Activity) myContext, marrayList.get(position).getVideoCover());
                //开启线程向服务器获得分享URL
                startSharethread(marrayList.get(position).getId());
            }
        });
        /*
        * =========================================收藏的监听======================================
        * */
        holder.collectRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reading the stored name lets a login made after the list was shown take
                // effect without rebinding.
                userName = SharePreferencesUtils.getUserName(myContext);
                // The stored name equal to "####" sends the user to login instead of sending a
                // request.
                if (userName.equals("####")) {
                    Intent loginIntent = new Intent(myContext, LoginActivity.class);

                    myContext.startActivity(loginIntent);
                } else {
                    // These fields tell AddFavorTask which item and which views to update. Each
                    // new task copies them when it is created, so every request keeps its own row.
                    currpos = position;
                    // v is the clicked collectRl, so these lookups search only that row's own
                    // children.
                    clickTv = (TextView) v.findViewById(R.id.collectNumber);
                    clickIv = (ImageView) v.findViewById(R.id.collect);
                    addFavorthread(marrayList.get(position).getId());
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent courseDetail = new Intent(parent.getContext(), MovieActivity.class);
                courseId = marrayList.get(position).getId();
                courseDetail.putExtra("CourseID", courseId);
                parent.getContext().startActivity(courseDetail);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent courseIntent = new Intent(myContext, MovieActivity.class);
                String id = marrayList.get(position).getId();
                courseIntent.putExtra("CourseID", id);
                myContext.startActivity(courseIntent);
            }
        });
        return convertView;
    }

    /*
    *=============================点击收藏开启线程去增加收藏或取消收藏========================
    * */
    private void addFavorthread(String id) {
        // Earlier unfinished favorite tasks are left to finish and apply their own results.
        addFavor = new AddFavorTask();
        addFavor.execute(id);
    }

    /*
    *============================================开启线程去获得分享的URL======================================
    * */
    private void startSharethread(String id) {
        // No task yet, or the last one has finished: a new one simply starts.
        if (shareTask == null || shareTask.getStatus() == AsyncTask.Status.FINISHED) {
            shareTask = new GetShareTask();
            shareTask.execute(id);
        } else {
            // A pending or running task is cancelled with interruption; AsyncTask then calls
            // onCancelled instead of onPostExecute, so only the newest click opens a share board.
            shareTask.cancel(true);

            shareTask = new GetShareTask();
            shareTask.execute(id);
        }
    }

    /*
    *================================添加或取消收藏的线程==============================================
    * */
    private class AddFavorTask extends AsyncTask<String, Void, String> {
        // Row state of this request, taken when the task is created.
        private final int pos = currpos;
        private final TextView numTv = clickTv;
        private final ImageView iv = clickIv;
        /**
         * True when the item is not yet a favorite at creation time, so this request adds it;
         * example: flag "0" gives true, and on success the flag becomes "1".
         */
        private final boolean collect = marrayList.get(currpos).getHasFavor().equals("0");

        @Override
        protected String doInBackground(String... params) {
            // The item id passed by addFavorthread.
            String id = params[0];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("Type", "Course");
                param.put("SourceId", id);
                // Uses the userName field as it stands when the request is built, which the
                // favorite click has just refreshed.
                param.put("UserName", userName);
                // The direction is decided from the flag when the task is created. A "0" flag
                // sends Collection; anything else sends UnCollection.
                if (collect) {
                    param.put("OrCancel", "Collection");
                } else {
                    param.put("OrCancel", "UnCollection");
                }
                map.put("Command", "AddFavorite");
                map.put("JSON", param.toString());
                // result stays null if building the JSON throws, which onPostExecute reports as a
                // network error.
                result = NetworkUtil.getContent(myContext, "https://www.healthportal.example//mobile", map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty response changes nothing but shows the network-error toast.
            if (StringUtil.isEmpty(s)) {
                Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();

            } else {

                JSONObject myObject;
                try {
                    myObject = new JSONObject(s);
                    // A missing or null status counts as FAIL, and only "OK" changes anything; an
                    // unparsable response throws JSONException, is caught and leaves the row
                    // untouched.
                    String status = "FAIL";
                    if (!myObject.isNull("_FENVOZA_STATUS")) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        //判断图片应该显示的样式
                        // A flag that no longer matches the sent direction leaves the row as it is.
                        if (collect && marrayList.get(pos).getHasFavor().equals("0")) {
                            iv.setBackground(collectYes);
                            marrayList.get(pos).setHasFavor("1");
                            // The count comes from the view's text, not the item; example: "12"
                            // becomes 13, which is written to both the item and the view.
                            int i = Integer.parseInt(numTv.getText().toString());
                            i++;
                            marrayList.get(pos).setFavcount(i + "");
                            numTv.setText(i + "");
                            Toast.makeText(myContext, "收藏成功", Toast.LENGTH_SHORT).show();
                        } else if (!collect && marrayList.get(pos).getHasFavor().equals("1")) {
                            iv.setBackground(collectNo);
                            marrayList.get(pos).setHasFavor("0");
                            // Example: "5" becomes 4, stored in the item and shown in the view.
                            int i = Integer.parseInt(numTv.getText().toString());
                            i--;
                            marrayList.get(pos).setFavcount(i + "");
                            numTv.setText(i + "");
                            Toast.makeText(myContext, "取消收藏", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
    *=================================获取分享文章的URL====================================================
    * */
    private class GetShareTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                // The share request names the course by PesID with type "KC" under the Partook
                // command.
                param.put("Type", "KC");
                param.put("PesID", id);
                map.put("Command", "Partook");
                map.put("JSON", param.toString());
                // Same endpoint and transport as the favorite request; a JSON error leaves result
                // null.
                result = NetworkUtil.getContent(myContext, "https://www.healthportal.example//mobile", map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (StringUtil.isEmpty(s)) {
                Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject myObject;
                try {
                    myObject = new JSONObject(s);
                    String status = "FAIL";
                    if (!myObject.isNull("_FENVOZA_STATUS")) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }
                    // getString throws JSONException when URL is missing, which the catch below
                    // absorbs, so no board opens.
                    if ("OK".equals(status)) {
                        //获取分享URL
                        final String url = myObject.getString("URL");
                        //展示分享
                        new ShareAction((Activity) myContext)
                                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                                .setShareboardclickCallback(new ShareBoardlistener() {
                                    // Runs when the user picks a platform on the board; url is
                                    // captured as final so this later callback can use it.
                                    @Override
                                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                        //QQ分享不带标题
                                        if (share_media == SHARE_MEDIA.QQ) {
                                            new ShareAction((Activity) myContext).setPlatform(share_media).withText(shareText).withTargetUrl(url)
                                                    .withMedia(umImage)
                                                    .share();
                                        } else {
                                            new ShareAction((Activity) myContext).setPlatform(share_media)
                                                    .withTargetUrl(url)
                                                    .withMedia(umImage)
                                                    .withText(shareText)
                                                    .withTitle(shareText)
                                                    .share();
                                        }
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
     * Cached child views of one inflated row, stored as that row's tag so reuse skips the lookups.
     */
    class ViewHolder {
        ImageView expertHead, cover;
        TextView agrCount, docotName, singUpnum, tagName, comCount, favCount, videoTime, subject;
        RelativeLayout shareRl, collectRl, comentRl;
        ImageView collect;
    }
}
