/*
 * Binds a list of article items to list rows and handles four taps on each row: opening the
 * article, opening its comments, toggling its favorite state and sharing it. getView fills
 * recycled rows through a ViewHolder. A row with a cover gets white text over a tinted image, and
 * a row without one gets dark text on a plain background. The collect and share taps each start a
 * background AsyncTask that posts a command to the mobile endpoint, and the reply is applied in
 * onPostExecute on the UI thread. Adapter fields pass state from a tap to its task, so each task
 * reads values set just before it started.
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
import com.fenvoza.android.bean.MyArticleItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.CheckAllCommentActiviy;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.ReadedtextActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertArticleAdapter extends BaseAdapter {
    /**
     * Login name sent by AddFavorTask; the collect tap reloads it from preferences before it
     * starts a task, so the request carries the current login.
     */
    private String userName;
    private ArrayList<MyArticleItem> articleItemList;
    private Context thisContext;
    /**
     * Position, count text and icon of the row whose collect was tapped last. AddFavorTask reads
     * all three in both of its phases, and a later tap overwrites them.
     */
    private int currpos;
    private TextView clicktv;
    private ImageView clickIv;
    /**
     * Both drawables are reloaded on every getView call and reused by AddFavorTask to flip the
     * icon after a reply.
     */
    private Drawable collectYes, collectNo;

    /**
     * Keeps the caller's list itself, so item changes made here, such as the favorite flag and
     * count, are seen by the caller too. Share taps cast the context to Activity, so the adapter
     * expects an Activity context.
     */
    public ExpertArticleAdapter(Context mContext,
                                ArrayList<MyArticleItem> subArticleItemList) {
        super();
        this.thisContext = mContext;
        this.articleItemList = subArticleItemList;

    }

    @Override
    public int getCount() {
        return articleItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return articleItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions and change when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on each call, but a recycled row discards it and uses the one
        // stored in its tag instead.
        ViewHolder holder = new ViewHolder();
        collectYes = thisContext.getResources().getDrawable(R.drawable.collectyes);
        collectNo = thisContext.getResources().getDrawable(R.drawable.collectno);
        WindowManager wm = (WindowManager) thisContext.getSystemService(Context.WINDOW_SERVICE);
        // The screen width sets the cover's resize target below.
        int width = wm.getDefaultDisplay().getWidth();

        if (convertView == null) {
            convertView = View.inflate(thisContext, R.layout.myarticleitem,
                    null);
            holder.cover = (ImageView) convertView
                    .findViewById(R.id.article_cover_bg_iv);
            holder.subject = (TextView) convertView
                    .findViewById(R.id.readTextsubject);
            holder.tagName = (TextView) convertView.findViewById(R.id.tagName);
            holder.userName = (TextView) convertView
                    .findViewById(R.id.blockFivename);
            holder.introduction = (TextView) convertView
                    .findViewById(R.id.block5title);
            holder.collect = (ImageView) convertView.findViewById(R.id.collect);
            holder.comentRl = (RelativeLayout) convertView.findViewById(R.id.comentRl);
            holder.collectRl = (RelativeLayout) convertView.findViewById(R.id.collectRl);
            holder.shareRl = (RelativeLayout) convertView.findViewById(R.id.shareRl);
            holder.collectNum = (TextView) convertView.findViewById(R.id.collectNumber);
            holder.comentNum = (TextView) convertView.findViewById(R.id.commentNumber);
            holder.userPhoto = (ImageView) convertView.findViewById(R.id.blockFivetouxiang);
            holder.mArticleBgLl = (LinearLayout) convertView.findViewById(R.id.article_bg_ll);
            // The login name is read when a row is inflated and read again on each collect tap,
            // so a login made after the list was shown is picked up.
            userName=SharePreferencesUtils.getUserName(thisContext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // A non-empty head URL loads through Picasso and is cropped to a circle. An empty one
        // first cancels any pending load on this recycled view, so an older request cannot replace
        // the default picture later.
        if (articleItemList.get(position).getMemberHead().length() != 0) {
            Picasso.with(parent.getContext()).load(articleItemList.get(position).getMemberHead())
                    .error(R.drawable.errorphoto).transform(new CircleTransform())
                    .into(holder.userPhoto);
        } else {
            Picasso.with(parent.getContext()).cancelRequest(holder.userPhoto);
            holder.userPhoto.setImageResource(R.drawable.defaultperson);
        }
        if (StringUtil.isNotNull(articleItemList.get(position).getCover())) {
            holder.cover.setVisibility(View.VISIBLE);
            // The cover is resized to the screen width at a 9:5 ratio, dividing before
            // multiplying: a 1080-pixel width gives 1080 / 9 = 120, times 5 = 600 pixels high. The
            // current drawable serves as the placeholder, so a recycled row keeps its old picture
            // until the new one arrives.
            Picasso.with(parent.getContext()).load(articleItemList.get(position).getCover())
                    .placeholder(holder.cover.getDrawable()).resize(width, (width / 9) * 5).
                    error(R.drawable.abouttext).into(holder.cover);
            // With a cover, a masking tint darkens the image and the texts turn white. The else
            // branch restores the plain colors and background, which a recycled row needs because
            // it keeps whatever styling it last had.
            holder.cover.setColorFilter(thisContext.getResources().getColor(R.color.masked_bg));
            holder.subject.setTextColor(thisContext.getResources().getColor(com.netease.nim.uikit.R.color.white));
            holder.userName.setTextColor(thisContext.getResources().getColor(com.netease.nim.uikit.R.color.white));
            holder.tagName.setTextColor(thisContext.getResources().getColor(com.netease.nim.uikit.R.color.white));
            holder.mArticleBgLl.setBackground(thisContext.getResources().getDrawable(com.netease.nim.uikit.R.color.white));
        } else {
            holder.cover.setVisibility(View.GONE);
            holder.subject.setTextColor(thisContext.getResources().getColor(R.color.expertforothernotsel));
            holder.userName.setTextColor(thisContext.getResources().getColor(R.color.name_black));
            holder.tagName.setTextColor(thisContext.getResources().getColor(R.color.tag_gray));
            holder.mArticleBgLl.setBackground(thisContext.getResources().getDrawable(R.color.article_bg));
        }
        holder.subject.setText(articleItemList.get(position).getSubject());
        // A tag such as Diet shows as #Diet; an empty tag clears the text left by the row's
        // previous item.
        if (articleItemList.get(position).getTagName().length() != 0)
            holder.tagName.setText("#" + articleItemList.get(position).getTagName());
        else
            holder.tagName.setText("");
        //如果不设置tag就清空文字
        holder.userName.setText(articleItemList.get(position).getMemberRealName());
        // The introduction is hidden when StringUtil reports it null and is made visible again
        // otherwise, because a recycled row may have been hidden before.
        if (StringUtil.isNull(articleItemList.get(position).getintroduction())) {
            holder.introduction.setVisibility(View.GONE);
        } else {
            holder.introduction.setVisibility(View.VISIBLE);
            holder.introduction.setText(articleItemList.get(position)
                    .getintroduction());
        }

        // Both counts are shown as the item's strings unchanged; AddFavorTask later parses the
        // collect count back from this view.
        holder.collectNum.setText(articleItemList.get(position).getFavcount());
        holder.comentNum.setText(articleItemList.get(position).getComCount());

        // Listeners are attached again on every bind so that they capture this call's position,
        // replacing those of the row's previous item.
        holder.comentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent checkAllcomment = new Intent(thisContext, CheckAllCommentActiviy.class);
                // The comments screen gets the article id as refId and the fixed type Article.
                checkAllcomment.putExtra("refId", articleItemList.get(position).getId());
                checkAllcomment.putExtra("refType", "Article");
                thisContext.startActivity(checkAllcomment);

            }
        });
        holder.collectRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userName = SharePreferencesUtils.getUserName(thisContext);
                // A stored name equal to the marker string opens LoginActivity instead of sending
                // a request. Otherwise a new favorite request starts only when none exists yet or
                // the last one has finished, so taps made while a request is pending are dropped.
                if (userName.equals("####")) {
                    Intent loginIntent = new Intent(thisContext, LoginActivity.class);
                    thisContext.startActivity(loginIntent);
                } else if (addFavor == null || addFavor.getStatus() == AsyncTask.Status.FINISHED) {
                    currpos = position;
                    // The view passed to onClick is the collect container, so the count text and
                    // icon are looked up inside it and kept for the task to update.
                    clicktv = (TextView) view.findViewById(R.id.collectNumber);
                    clickIv = (ImageView) view.findViewById(R.id.collect);
                    addFavorthread(articleItemList.get(position).getId());
                }
            }
        });
        holder.shareRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cover image and subject are stored in fields before the task starts, because the
                // share board built in GetShareTask reads them later; a second share tap replaces
                // them.
                umImage = new UMImage((Activity) thisContext, articleItemList.get(position).getCover());
                shareText = articleItemList.get(position).getSubject();
                startSharethread(articleItemList.get(position).getId());
            }
        });

        // Only the exact string 1 shows the collected icon; any other value shows the uncollected
        // one.
        if (articleItemList.get(position).getHasfav().equals("1")) {
            holder.collect.setBackground(collectYes);
        } else {
            holder.collect.setBackground(collectNo);
        }
        //在整个父布局设置点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent articleIntent = new Intent(thisContext,
                        ReadedtextActivity.class);
                // The article screen receives the item id under the key data.
                String id = articleItemList.get(position)
                        .getId();
                articleIntent.putExtra("data", id);
                thisContext.startActivity(articleIntent);
            }
        });

        return convertView;
    }

    private String shareText;
    private UMImage umImage;
    AddFavorTask addFavor;
    GetShareTask shareTask;

    class ViewHolder {
        ImageView cover;
        TextView subject;
        TextView tagName;
        TextView introduction;
        TextView comentNum;
        TextView collectNum;
        TextView userName;
        ImageView collect;
        ImageView userPhoto;
        RelativeLayout comentRl;
        RelativeLayout collectRl;
        RelativeLayout shareRl;
        LinearLayout mArticleBgLl;

    }

    //用线程去执行获取分享url的任务
    private void startSharethread(String id) {
        // A share task that is still running is cancelled before a new one starts, so AsyncTask
        // skips its onPostExecute and only the latest tap can open a share board.
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED)
            shareTask.cancel(true);
        shareTask = new GetShareTask();
        shareTask.execute(id);
    }

    //自动获取分享url，并分享
    private class GetShareTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... cPage) {
            // Only the first argument is used, and it is the article id.
            String id = cPage[0];

            // Result stays null if building the JSON body fails, and onPostExecute then shows the
            // same network error toast as for an empty reply.
            String result = null;

            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                // The request sends the Partook command with a JSON body holding the type code and
                // the article id.
                param.put("Type", "WZ");
                param.put("PesID", id);
                map.put("Command", "Partook");
                map.put("JSON", param.toString());

                result = NetworkUtil.getContent(thisContext, "https://www.portal.example//mobile",
                        map);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // An empty or null reply shows a network error toast and nothing else.
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject myObject = new JSONObject(result);
                    // A missing or null _FENVOZA_STATUS counts as FAIL. Any status other than "OK"
                    // opens no share board and shows no message.
                    String status = "FAIL";
                    if (!myObject.isNull("_FENVOZA_STATUS")) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }

                    if ("OK".equals(status)) {
                        // The share link comes from the URL field. If the field is missing,
                        // getString throws, the catch below logs it, and no board opens.
                        final String url = myObject.getString("URL");

                        // The board offers six platforms. A platform choice goes to the listener
                        // below, which builds a second ShareAction for that platform alone.
                        new ShareAction((Activity) thisContext).setDisplayList(SHARE_MEDIA.SINA
                                , SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                                .setShareboardclickCallback(new ShareBoardlistener() {
                                    @Override
                                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA
                                            share_media) {
                                        // QQ gets the link, image and text with no title; every
                                        // other platform also gets the subject as its title.
                                        if (share_media != SHARE_MEDIA.QQ) {

                                            new ShareAction((Activity) thisContext).setPlatform
                                                    (share_media).withTargetUrl(url)
                                                    .withMedia(umImage).withText(shareText)
                                                    .withTitle(shareText)
                                                    .share();
                                        } else {
                                            new ShareAction((Activity) thisContext).setPlatform
                                                    (share_media).withText(shareText)
                                                    .withTargetUrl(url).withMedia(umImage)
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

        /**
         * A finished share is only logged, a failed one shows a toast naming the platform and logs
         * the cause when present, and a cancelled one does nothing.
         */
        private UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("plat", "platform" + platform);

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText((Activity) thisContext, platform + " 分享失败,请重新分享",
                        Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };

    }

    //用线程来执行收藏取消收藏
    private void addFavorthread(String id) {
        // The collect click handler starts no new task while one is still running, so every
        // reply is applied and the shared slot always belongs to the pending request.
        if (addFavor != null && addFavor.getStatus() != AsyncTask.Status.FINISHED)
            addFavor.cancel(true);
        addFavor = new AddFavorTask();
        addFavor.execute(id);
    }

    /**
     * Toggles the favorite for the row at currpos. The item's hasfav flag picks the request
     * direction before the call, and the same flag then picks which local update to apply after an
     * OK reply.
     */
    private class AddFavorTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... cPage) {
            String id = cPage[0];
            // As in GetShareTask, a failure while building the body leaves result null, which
            // leads to the network error toast.
            String result = null;

            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("Type", "Article");
                param.put("SourceId", id);
                param.put("UserName", userName);
                // Hasfav 0 sends Collection; any other value sends UnCollection.
                if (articleItemList.get(currpos).getHasfav().equals("0")) {
                    param.put("OrCancel", "Collection");
                } else {
                    param.put("OrCancel", "UnCollection");
                }
                map.put("Command", "AddFavorite");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(thisContext, "https://www.portal.example//mobile",
                        map);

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
                    // A missing or null _FENVOZA_STATUS counts as FAIL. Only an exact "OK" changes
                    // state, and any other status passes silently with no toast.
                    String status = "FAIL";
                    if (!myObject.isNull("_FENVOZA_STATUS")) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }

                    if ("OK".equals(status)) {
                        // After a successful collect, the count is parsed from the row's text
                        // rather than from the item and raised by one, so 12 becomes 13. The new
                        // value goes to both the item and the view, and the flag becomes 1 so the
                        // next tap removes the favorite.
                        if (articleItemList.get(currpos).getHasfav().equals("0")) {
                            clickIv.setBackground(collectYes);
                            String currNum = clicktv.getText().toString();
                            int i = Integer.parseInt(currNum);
                            articleItemList.get(currpos).setHasfav("1");
                            i += 1;
                            articleItemList.get(currpos).setFavcount(i + "");
                            clicktv.setText(i + "");
                            Toast.makeText(thisContext, "收藏成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // The removal update runs only when the flag is exactly 1. It lowers
                            // the shown count by one, so 12 becomes 11, and sets the flag to 0. A
                            // flag holding any other value gets no local change, even after an OK
                            // reply.
                            if (articleItemList.get(currpos).getHasfav().equals("1")) {
                                clickIv.setBackground(collectNo);
                                articleItemList.get(currpos).setHasfav("0");
                                String currNum = clicktv.getText().toString();
                                int i = Integer.parseInt(currNum);
                                i -= 1;
                                articleItemList.get(currpos).setFavcount(i + "");
                                Toast.makeText(thisContext, "取消收藏", Toast.LENGTH_SHORT).show();
                                clicktv.setText(i + "");
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
