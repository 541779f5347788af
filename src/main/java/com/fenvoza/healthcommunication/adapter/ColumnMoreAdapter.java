/*
 * Binds a list of column items to list rows that show the name, summary, favourite count, tag and
 * logo. It also wires each row's collect and share areas to background requests. A collect click
 * reads the row's shown count and the stored user name. For the "####" name it opens the login
 * screen; otherwise it records the row in shared fields that a new AddFavorTask copies, and an OK
 * reply flips the item's flag and count and updates the clicked views. A share click starts
 * GetShareTask, which on an OK reply opens a share board filled from the reply.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvoza.android.bean.CoulmnItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.LoginActivity;

import io.vov.vitamio.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumnMoreAdapter extends BaseAdapter {
    /**
     * Items shown, in row order. The adapter keeps the list it was given and changes its items in
     * place when a favourite request succeeds, so later binds show the new state.
     */
    ArrayList<CoulmnItem> mcoulmnList;
    /**
     * Reassigned on each getView call; the holder that belongs to a row lives in that row view's
     * tag.
     */
    private ViewHolder holder;
    /**
     * Scratch fields written by a collect click and read by the AddFavorTask constructor. They
     * hold the last clicked row only until the next task copies them.
     */
    private ImageView clickIv;
    private Context myContext;
    TextView clicNumber;
    AddFavorTask addFavor;
    private int favNum;
    private int currpos;
    /**
     * Read from preferences on each bind and each collect click; the value "####" is treated as no
     * logged-in user.
     */
    private String userName;
    GetShareTask shareTask;
    /**
     * Share title and text: set from the row on a share click, then replaced by the server's
     * Subject and Info when the reply is OK.
     */
    private String shareText;
    private String shareContenttext;
    /**
     * Share image, first the app icon, replaced by the reply's Cover before the share board opens.
     */
    private UMImage umImage;
    /**
     * Icons for the collected and not collected states, reloaded from the parent context on each
     * bind.
     */
    private Drawable collectYes;
    private Drawable collectNo;
    public ColumnMoreAdapter(ArrayList<CoulmnItem> myArraylist){
        mcoulmnList=myArraylist;
    }
    @Override
    public int getCount() {
        return mcoulmnList.size();
    }

    @Override
    public Object getItem(int position) {
        return mcoulmnList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on each call, but it is replaced from the tag when a recycled
        // view is given, so only newly inflated views use it.
        holder=new ViewHolder();
        myContext=parent.getContext();
        userName= SharePreferencesUtils.getUserName(myContext);
        // The parent's context is cast to Activity here and in the share code, so the list must
        // sit in an Activity or the cast throws.
        umImage=new UMImage((Activity) myContext, R.drawable.icon);
        collectYes=myContext.getResources().getDrawable(com.example.healthcommunication.R.drawable.collectyes);
        collectNo=myContext.getResources().getDrawable(com.example.healthcommunication.R.drawable.collectno);
        if(convertView==null){
            convertView=View.inflate(parent.getContext(), com.example.healthcommunication.R.layout.columnmoreitem,null);
            holder.name=(TextView)convertView.findViewById(com.example.healthcommunication.R.id.name);
            holder.introduce=(TextView)convertView.findViewById(com.example.healthcommunication.R.id.introduce);
            holder.conmentNumber =(TextView)convertView.findViewById(com.example.healthcommunication.R.id.commentNumber);
            holder.collectNumber=(TextView)convertView.findViewById(com.example.healthcommunication.R.id.collectNumber);
            holder.logo=(ImageView) convertView.findViewById(com.example.healthcommunication.R.id.blockThirdimage);
            holder.tagName=(TextView)convertView.findViewById(com.example.healthcommunication.R.id.tagName);
            holder.collect=(ImageView) convertView.findViewById(com.example.healthcommunication.R.id.collect);
            holder.collectRl=(RelativeLayout)convertView.findViewById(com.example.healthcommunication.R.id.collectRl);
            holder.shareRl=(RelativeLayout)convertView.findViewById(com.example.healthcommunication.R.id.shareRl);
            convertView.setTag(holder);
        }else
        {
            holder=(ViewHolder) convertView.getTag();
        }
        // Only the exact string "0" shows the not collected icon; any other value shows the
        // collected one. The icon is set on every bind because a recycled view keeps the last
        // row's icon.
        if(mcoulmnList.get(position).getHasFavor().equals("0")){
            holder.collect.setBackground(collectNo);
        }else {
            holder.collect.setBackground(collectYes);
        }
        holder.name.setText(mcoulmnList.get(position).getName());
        holder.introduce.setText(mcoulmnList.get(position).getSummary());
        // The count shown here is parsed back as an int on a collect click, so it should stay a
        // plain decimal number.
        holder.collectNumber.setText(mcoulmnList.get(position).getFaveCount());
        // A tag shows as "#" plus its name; a null or empty tag clears the field so a recycled row
        // does not keep an old tag.
        if(mcoulmnList.get(position).getTagName()!=null&&mcoulmnList.get(position).getTagName().length()>0){
            holder.tagName.setText("#"+mcoulmnList.get(position).getTagName());
        }else {
            holder.tagName.setText("");
        }
        WindowManager wm = (WindowManager) myContext.getSystemService(Context.WINDOW_SERVICE);
        // Logo size follows the screen. On a 1080 pixel wide display width is 980, so the image is
        // resized to 490 by 270 (980/18 is 54 by integer division, times 5).
        int width = wm.getDefaultDisplay().getWidth()-100;
        // Picasso is only called for a non-empty path; a row with no logo path shows the
        // default column image.
        if(mcoulmnList.get(position).getLogogPath().length()!=0){
            Picasso.with(parent.getContext()).load(mcoulmnList.get(position).getLogogPath()).
                    resize(width/2, width/18*5).into(holder.logo);
        }else {
            // Cancelling matters for recycled views: an earlier load for another row could
            // otherwise finish later and cover the default image.
            Picasso.with(parent.getContext()).cancelRequest(holder.logo);
            holder.logo.setImageResource(com.example.healthcommunication.R.drawable.column);
        }
        holder.collectRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   // The clicked view is collectRl, so collectNumber and collect are looked up
                   // inside it and must be its descendants in the row layout.
                   clicNumber = (TextView) view.findViewById(com.example.healthcommunication.R.id.collectNumber);
                    // The count is taken from the shown text at click time; AddFavorTask adds or
                    // subtracts one from this value.
                    favNum = Integer.parseInt(clicNumber.getText().toString());
                    userName = SharePreferencesUtils.getUserName(myContext);
                    // For the "####" name the login screen opens and no request is sent.
                    if (userName.equals("####")) {
                        Intent loginIntent = new Intent(myContext, LoginActivity.class);
                        myContext.startActivity(loginIntent);
                    } else {
                        // These shared fields hold the clicked row. Each new task copies them when
                        // it is created, so every request keeps its own row.
                        currpos = position;
                        clickIv = (ImageView) view.findViewById(com.example.healthcommunication.R.id.collect);
                        addFavorthread(mcoulmnList.get(position).getId());
                    }
            }
        });
        holder.shareRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These values come from the row, but the board only opens after an OK reply,
                // which overwrites them.
                shareText=mcoulmnList.get(position).getName();
                shareContenttext=mcoulmnList.get(position).getSummary();
                startSharethread(mcoulmnList.get(position).getId());
            }
        });
        return convertView;
    }
    class ViewHolder {
        TextView name;
        TextView summary;
        TextView introduce;
        TextView conmentNumber;
        TextView collectNumber;
        ImageView logo;
        TextView tagName;
        ImageView collect;
        RelativeLayout collectRl;
        RelativeLayout shareRl;
    }
    private void addFavorthread(String id) {
        // Earlier unfinished requests are left to finish and apply their own results.
        addFavor = new AddFavorTask();
        addFavor.execute(id);
    }
    private void startSharethread(String id) {
        // 关闭以前没有完成的任务
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            // A cancelled AsyncTask does not run onPostExecute, so only the newest share click can
            // open a board.
            shareTask.cancel(true);
        }
        shareTask = new GetShareTask();
        shareTask.execute(id);
    }
    /**
     * Asks the server for share content of one column and opens the share board from the reply.
     */
    private class GetShareTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String res = null;
            String id;
            id = params[0];
           final String  url = "https://www.sample-host.example//mobile";
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                // The request carries Command "Partook" and a JSON string with Type "LM" and PesID
                // set to the item id. A JSONException leaves res null, which onPostExecute reports
                // as a network error.
                param.put("Type", "LM");
                param.put("PesID", id);
                map.put("Command", "Partook");
                map.put("JSON", param.toString());
                res = NetworkUtil.getContent(myContext, url, map);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return res;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty reply shows the network error toast.
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
            }else{
                try {
                    JSONObject myObject=new JSONObject(result);
                    // Status defaults to FAIL when _FENVOZA_STATUS is absent or null. Any status
                    // other than OK ends here with no message.
                    String status = "FAIL";
                    if (!myObject.isNull("_FENVOZA_STATUS")) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // getString throws JSONException if URL, Subject, Info or Cover is
                        // missing, and the board is then not shown. url is final so the click
                        // callback can use it.
                        final String  url=myObject.getString("URL");
                        shareText=myObject.getString("Subject");
                        shareContenttext=myObject.getString("Info");
                        umImage=new UMImage((Activity) myContext, myObject.getString("Cover"));
                        // Empty Info becomes a single space before it is used as share text.
                        if(shareContenttext.length()==0){
                            shareContenttext=" ";
                        }
                        // The board lists six platforms. Its click callback builds a separate
                        // ShareAction for the chosen one, and all of them use the same url and
                        // image.
                        new ShareAction((Activity) myContext).withTitle(shareText)
                                .setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
                                .setShareboardclickCallback(new ShareBoardlistener() {
                                    @Override
                                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                        // QQ gets Info as text and Subject as title, while SINA
                                        // gets only Subject as text. WEIXIN_FAVORITE gets Subject
                                        // as both, and WEIXIN_CIRCLE and every other platform get
                                        // Info as text and Subject as title.
                                        if(share_media==SHARE_MEDIA.QQ){
                                            new ShareAction((Activity) myContext).setPlatform(share_media).withText(shareContenttext).withTitle(shareText).withTargetUrl(url).withMedia(umImage)
                                                    .share();
                                        }else if(share_media==SHARE_MEDIA.SINA){
                                            new ShareAction((Activity) myContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage).withText(shareText)
                                                    .share();
                                        }
                                        else if(share_media==SHARE_MEDIA.WEIXIN_FAVORITE){
                                            new ShareAction((Activity) myContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage).withText(shareText)
                                                    .withTitle(shareText).share();
                                        }
                                        else if(share_media==SHARE_MEDIA.WEIXIN_CIRCLE){
                                            new ShareAction((Activity) myContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage).withText(shareContenttext)
                                                    .withTitle(shareText).share();
                                        } else
                                        {
                                            new ShareAction((Activity) myContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage).withText(shareContenttext)
                                                    .withTitle(shareText).share();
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
     * Sends a collect or un-collect request for one item and, on an OK reply, updates the item and
     * the clicked row's views.
     */
    private class AddFavorTask extends AsyncTask<String, Void, String> {
        // Row state of this request, taken when the task is created.
        private final int pos = currpos;
        private final ImageView iv = clickIv;
        private final TextView numTv = clicNumber;
        private final int num = favNum;
        private final boolean collect = mcoulmnList.get(currpos).getHasFavor().equals("0");
        @Override
        protected String doInBackground(String... params) {
            String res = null;
            String id;
            id = params[0];
            final String  url = "https://www.sample-host.example//mobile";
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("Type", "Program");
                param.put("SourceId", id);
                // userName is read from the adapter field when the background step runs, not when
                // the task was created.
                param.put("UserName", userName);
                // The request direction follows the flag taken when the task was created: "0" asks
                // to collect, anything else asks to un-collect. onPostExecute sets the flag to
                // match that direction.
                if(collect){
                    param.put("OrCancel", "Collection");
                }else {
                    param.put("OrCancel", "UnCollection");
                }
                map.put("Command", "AddFavorite");
                map.put("JSON", param.toString());
                // A JSONException leaves res null, and onPostExecute then shows the network error
                // toast.
                res = NetworkUtil.getContent(myContext, url, map);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return res;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
            }else{
                try {
                    JSONObject myObject=new JSONObject(result);
                    // Status defaults to FAIL when absent; any status other than OK changes
                    // nothing and shows no message.
                    String status = "FAIL";
                    if (!myObject.isNull("_FENVOZA_STATUS")) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // Example: a shown count of 12 on an item with flag "0" becomes 13 with
                        // the collected icon and flag "1"; with any other flag it becomes 11 and
                        // flag "0". The item is updated for later binds and the views for the
                        // current display.
                        if(collect){
                            iv.setBackground(collectYes);
                            mcoulmnList.get(pos).setHasFavor("1");
                            mcoulmnList.get(pos).setFaveCount((num+1)+"");
                            numTv.setText((num+1)+"");
                            Toast.makeText(myContext, "收藏成功", Toast.LENGTH_SHORT).show();
                        }else {
                            iv.setBackground(collectNo);
                            mcoulmnList.get(pos).setHasFavor("0");
                            mcoulmnList.get(pos).setFaveCount((num-1)+"");
                            numTv.setText((num-1)+"");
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
     * Receives share outcomes: success is only logged, failure shows a toast naming the platform
     * and logs the throwable's message if one is given, and cancel does nothing.
     */
    private UMShareListener umShareListener=new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.d("plat","platform"+share_media);
        }
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText((Activity) myContext, share_media + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
            if(throwable!=null){
                Log.d("throw","throw:"+throwable.getMessage());
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

}
