/*
 * Binds a list of MyAnswerItem records to expert-answer rows and wires each row's taps. The row
 * itself opens QuestionDaActivity, the comment area opens CheckAllCommentActiviy, the share area
 * runs GetShareTask and the collect area runs AddFavorTask. Both tasks post a Command plus a JSON
 * string to the same mobile endpoint through NetworkUtil.getContent on a background thread, then
 * read _FENVOZA_STATUS in onPostExecute on the UI thread. Click handlers hand data to the tasks
 * through adapter fields: shareText and umImage for sharing, and currpos, collectNumTv and
 * collectNumIv for favouriting. A successful favourite reply flips the item's hasfav flag between
 * "0" and "1" and moves its count by one, so the list stays the source for later rebinds.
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
import com.fenvoza.android.bean.MyAnswerItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.CheckAllCommentActiviy;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.QuestionDaActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertAnswerAdapter extends BaseAdapter {
    Context myContext;
    ArrayList<MyAnswerItem> answerItemlist;
    private ImageView collectNumIv;
    private Drawable collectYes;
    private Drawable collectNo;
    private Drawable personDefault;
    private TextView collectNumTv;
    /**
     * Overwritten on every bind with that row's favourite count, so it holds the last bound row's
     * value; it is read only inside getView.
     */
    private int favNum = 0;
    /**
     * Set by the collect tap just before AddFavorTask is constructed, which copies it into its own
     * pos.
     */
    private int currpos;
    private String userName;
    /**
     * Starts as the bundled avatar image when a row is first inflated. A share tap replaces it
     * with the expert head URL only when that URL is non-null, otherwise the previous value stays;
     * the share board reads whatever is current when a platform is picked.
     */
    private UMImage umImage;
    /**
     * Set to the tapped row's description and used as the share text, and as the title on every
     * platform except QQ.
     */
    private String shareText;
    GetShareTask shareTask;
    AddFavorTask addFavor;
    private ViewHolder holder;

    /**
     * Keeps a reference to the caller's list, not a copy, so hasfav and count changes made by
     * AddFavorTask land on the caller's items. Share paths cast myContext to Activity, so it must
     * be an Activity for sharing to work.
     */
    public ExpertAnswerAdapter(Context myContext, ArrayList<MyAnswerItem> answerItemlist) {
        this.myContext = myContext;
        this.answerItemlist = answerItemlist;
    }

    @Override
    public int getCount() {
        return answerItemlist.size();
    }

    @Override
    public Object getItem(int position) {
        return answerItemlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on each call but only filled when a row is inflated; for recycled
        // rows it is replaced by the tag stored on that view.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = View.inflate(myContext, R.layout.myansweritem, null);
            // These drawables, the user name and the default share image are adapter-wide and
            // loaded when a row is first inflated; later rows reuse them, and the collect tap
            // refreshes the user name.
            collectYes = myContext.getResources().getDrawable(R.drawable.collectyes);
            collectNo = myContext.getResources().getDrawable(R.drawable.collectno);
            personDefault = myContext.getResources().getDrawable(R.drawable.errorphoto);
            userName = SharePreferencesUtils.getUserName(myContext);
            umImage = new UMImage(myContext, R.drawable.share_avatar_icon);
            holder.sameCount = (TextView) convertView.findViewById(R.id.sameCount);
            holder.articlecontent = (TextView) convertView.findViewById(R.id.articlecontent);
            holder.articltitle = (TextView) convertView.findViewById(R.id.articltitle);
            holder.tagName = (TextView) convertView.findViewById(R.id.tagName);
            holder.expertNameTv = (TextView) convertView.findViewById(R.id.expert_name_tv);
            holder.expertAvatarIv = (ImageView) convertView.findViewById(R.id.expert_avatar_iv);
            holder.mShareRl = (RelativeLayout) convertView.findViewById(R.id.expert_question_share_rl);
            holder.mCollectRl = (RelativeLayout) convertView.findViewById(R.id.expert_question_collect_rl);
            holder.mCollectIv = (ImageView) convertView.findViewById(R.id.expert_question_collect_iv);
            holder.mCommentRl = (RelativeLayout) convertView.findViewById(R.id.expert_question_comment_rl);
            holder.mCommentNumTv = (TextView) convertView.findViewById(R.id.expert_question_comment_num_rl);
            holder.mCollectNumTv = (TextView) convertView.findViewById(R.id.expert_question_collect_num_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Shows the agree count between a fixed label and a suffix.
        holder.sameCount.setText("同约  " + answerItemlist.get(position).getAgreeCount() + "人");
        holder.articlecontent.setText(answerItemlist.get(position).getContent());
        holder.articltitle.setText(answerItemlist.get(position).getDescription());
        holder.tagName.setText("#" + answerItemlist.get(position).getTagName());
        //专家信息
        holder.expertNameTv.setText(answerItemlist.get(position).getExpertname() + "  回答");
        // Visibility is reset first because a recycled row may still have the avatar hidden from
        // an earlier item that had no head URL.
        holder.expertAvatarIv.setVisibility(View.VISIBLE);
        if (answerItemlist.get(position).getExhead() != null) {
            // Picasso loads the head URL asynchronously, falls back to the errorphoto drawable on
            // failure and crops the image to a circle.
            Picasso.with(parent.getContext()).load(answerItemlist.get(position).getExhead()).error(R.drawable.errorphoto).transform(new CircleTransform()).into(holder.expertAvatarIv);
        } else {
            holder.expertAvatarIv.setVisibility(View.GONE);
        }
        //检查是否收藏
        if ("0".equals(answerItemlist.get(position).getHasfav())) {
            holder.mCollectIv.setBackground(collectNo);
        } else {
            holder.mCollectIv.setBackground(collectYes);
        }
        String commentnum = answerItemlist.get(position).getCommentNum();
        // A count that StringUtil.isNull flags is shown as "0".
        if (StringUtil.isNull(commentnum)) {
            commentnum = "0";
        }
        String collectnum = answerItemlist.get(position).getFavorItenum();
        if (StringUtil.isNull(collectnum)) {
            collectnum = "0";
        }
        // The count goes through parseInt and back to text, so a non-numeric count from the server
        // throws NumberFormatException here.
        favNum = Integer.parseInt(collectnum);
        holder.mCollectNumTv.setText(favNum + "");
        holder.mCommentNumTv.setText(commentnum);
        //item点击
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent question = new Intent(myContext, QuestionDaActivity.class);
                String id = answerItemlist.get(position).getId();
                question.putExtra("data", id);
                // hasFavor is always sent as "0" here, whatever the item's hasfav is.
                question.putExtra("hasFavor", "0");
                myContext.startActivity(question);
            }
        });
        //评论
        holder.mCommentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent allCommetnintent = new Intent(myContext, CheckAllCommentActiviy.class);
                allCommetnintent.putExtra("refId", answerItemlist.get(position).getId());
                // The comment screen gets the item id as refId with refType fixed to Course.
                allCommetnintent.putExtra("refType", "Course");
                myContext.startActivity(allCommetnintent);
            }
        });
        //分享
        holder.mShareRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be set before the request starts, because the share board reads
                // them only after the server reply arrives.
                shareText = answerItemlist.get(position).getDescription();
                if (answerItemlist.get(position).getExhead() != null) {
                    umImage = new UMImage((Activity) myContext, answerItemlist.get(position).getExhead());
                }
                startSharethread(answerItemlist.get(position).getId());

            }
        });
        //收藏
        holder.mCollectRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userName = SharePreferencesUtils.getUserName(myContext);
                // A stored name equal to this marker leads to the login screen and no request is
                // sent.
                if (userName.equals("####")) {
                    Intent loginIntent = new Intent(myContext, LoginActivity.class);
                    myContext.startActivity(loginIntent);
                } else {
                    // Each favourite task copies this row and the two views below when it is
                    // created, and uses them to pick Collection or UnCollection and to flip the
                    // flag when the reply arrives.
                    currpos = position;
                    // view is the tapped collect area, so these lookups search only that view's
                    // subtree.
                    collectNumTv = (TextView) view.findViewById(R.id.expert_question_collect_num_tv);
                    collectNumIv = (ImageView) view.findViewById(R.id.expert_question_collect_iv);
                    addFavorthread(answerItemlist.get(position).getId());
                }
            }
        });
        return convertView;
    }

    //收藏
    private void addFavorthread(String id) {
        // Only one favourite request runs at a time; a tap while one is pending is ignored, so
        // every sent request updates its icon and count.
        if (addFavor != null && addFavor.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        addFavor = new AddFavorTask();
        addFavor.execute(id);
    }

    //分享
    private void startSharethread(String id) {
        // Unlike favourites, a new share tap cancels a pending share request and starts another; a
        // cancelled AsyncTask skips onPostExecute, so only the latest tap's reply opens the share
        // board.
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
        }
        shareTask = new GetShareTask();
        shareTask.execute(id);
    }

    /**
     * Asks the server for a share URL for one answer id using Command Partook with Type A and
     * PesID, then opens the share board on success. If building the JSON fails, it returns null,
     * and onPostExecute handles that like a failed request.
     */
    private class GetShareTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("Type", "A");
                param.put("PesID", id);
                map.put("Command", "Partook");
                map.put("JSON", param.toString());
                // Runs off the UI thread; the Mapx carries the command name and the JSON payload
                // as a string.
                result = NetworkUtil.getContent(myContext, "https://www.sample-service.example//mobile", map);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // A result StringUtil.isEmpty accepts shows a network-error toast and nothing is
            // shared.
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(((Context) myContext), "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject myObject = new JSONObject(result);
                    String status = "FAIL";
                    // A missing or null status stays FAIL, and any status other than "OK" ends
                    // silently with no toast.
                    if (!(myObject.isNull("_FENVOZA_STATUS"))) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // getString throws JSONException if URL is absent; the catch below only
                        // logs it, so no share board opens.
                        final String url = myObject.getString("URL");
                        // The board lists six platforms; the chosen one is shared with the URL,
                        // current umImage and shareText, and umShareListener gets the outcome.
                        new ShareAction((Activity) myContext).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                                .setShareboardclickCallback(new ShareBoardlistener() {
                                    @Override
                                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                        // QQ gets text, URL and image but no title; every other
                                        // platform also gets shareText as the title.
                                        if (share_media != SHARE_MEDIA.QQ) {
                                            new ShareAction((Activity) myContext).setPlatform(share_media).withTargetUrl(url)
                                                    .withMedia(umImage).withText(shareText).withTitle(shareText).share();
                                        } else {
                                            new ShareAction((Activity) myContext).setPlatform(share_media)
                                                    .withText(shareText)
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

    }

    /**
     * Toggles the favourite for one answer. The request says Collection when the captured row's
     * hasfav is "0" and UnCollection otherwise, and a successful reply updates that row's icon,
     * count and list item.
     */
    private class AddFavorTask extends AsyncTask<String, Void, String> {
        /**
         * Field initializers run when addFavorthread constructs the task, capturing the values the
         * collect tap just set; later taps can't change them for this task.
         */
        private final int pos = currpos;
        private final TextView numTv = collectNumTv;
        private final ImageView numIv = collectNumIv;

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("Type", "ASK");
                param.put("SourceId", id);
                param.put("UserName", userName);
                // The choice is made from the list item at send time; a null hasfav throws
                // NullPointerException on this background thread.
                if (answerItemlist.get(pos).getHasfav().equals("0")) {
                    param.put("OrCancel", "Collection");
                } else {
                    param.put("OrCancel", "UnCollection");
                }
                map.put("Command", "AddFavorite");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(myContext, "https://www.sample-service.example//mobile", map);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(((Context) myContext), "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject myObject = new JSONObject(result);
                    // A reply without _FENVOZA_STATUS, or with it null, counts as a failure; only an
                    // explicit "OK" goes on.
                    String status = "FAIL";
                    if (!(myObject.isNull("_FENVOZA_STATUS"))) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        //收藏
                        if ("0".equals(answerItemlist.get(pos).getHasfav())) {
                            numIv.setBackground(collectYes);
                            // Updating the list item too means a later bind and the next tap's
                            // Collection or UnCollection choice both see the new state.
                            answerItemlist.get(pos).setHasfav("1");
                            // The count shown on screen is taken as the base, so "12" becomes
                            // "13"; the list item keeps the new count, so a rebind shows it.
                            int i = Integer.parseInt(numTv.getText().toString());
                            i++;
                            answerItemlist.get(pos).setFavorItenum(i + "");
                            numTv.setText(i + "");
                            Toast.makeText(myContext, "收藏成功", Toast.LENGTH_SHORT).show();
                        } else if ("1".equals(answerItemlist.get(pos).getHasfav())) {
                            numIv.setBackground(collectNo);
                            answerItemlist.get(pos).setHasfav("0");
                            // Un-favouriting takes one off the shown count, so "13" becomes "12",
                            // and stores it back on the item.
                            int i = Integer.parseInt(numTv.getText().toString());
                            i--;
                            answerItemlist.get(pos).setFavorItenum(i + "");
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

    /**
     * 分享回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        // A successful share only logs the platform name.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // myContext is cast to Activity for the toast, whose message starts with the platform
            // name; the throwable's message is logged only when one is given.
            Toast.makeText(((Activity) myContext), platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        // Cancelling a share does nothing.
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Cached in each inflated row's tag so recycled rows skip findViewById; the last six fields
     * belong to the share, collect and comment areas.
     */
    class ViewHolder {
        TextView sameCount;
        TextView articlecontent;
        TextView articltitle;
        TextView tagName;

        TextView expertNameTv;
        ImageView expertAvatarIv;

        //分享、收藏、评论
        TextView mCollectNumTv;
        RelativeLayout mShareRl;
        RelativeLayout mCollectRl;
        ImageView mCollectIv;
        RelativeLayout mCommentRl;
        TextView mCommentNumTv;
    }
}
