/*
 * Binds course videos (MyVideoItem) to list rows and runs each row's actions: opening all
 * comments, sharing, and adding or removing a favorite. The comments button starts an activity
 * directly. Sharing and favorites run AsyncTasks that post to the same mobile endpoint and read
 * _FENVOZA_STATUS from the JSON reply. The click handlers set per-click state in adapter fields
 * (currpos, clickTv, clickIv, courseId, share text and image) before starting a task, and the
 * tasks read those fields. Only one task of each kind is kept; starting a new one cancels the one
 * still running.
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
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvoza.android.bean.MyVideoItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.CheckAllCommentActiviy;
import com.fenvoza.healthcommunication.LoginActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩爱心菜单中课程页面
 * 
 *
 */
public class MyCourseAdapter extends BaseAdapter
{
	/**
	 * Must be an Activity, since it is cast to one for sharing and for building UMImage.
	 */
	private Context thisContext;
	/**
	 * Refreshed from preferences each time a new row is inflated, not when a row is reused; the
	 * favorite click and AddFavorTask both read the latest value.
	 */
	private String userName;
	private ArrayList<MyVideoItem> videoItemList;
	/**
	 * Only the most recent task of each kind is referenced, so it can be cancelled when another of
	 * its kind begins.
	 */
	GetShareTask shareTask;
	AddFavorTask addFavor;
	/**
	 * Starts as the app icon and is replaced by the cover from each successful share reply. The
	 * share board callbacks read the current value when a platform is tapped.
	 */
	private UMImage umImage;
	private String shareContext,shareText;
	private Drawable collectYes,collectNo;
	private TextView clickTv;
	private ImageView clickIv;
	/**
	 * Set by the favorite click just before AddFavorTask is constructed; the task copies the item
	 * at this index in its field initializers.
	 */
	private int currpos;
	private String courseId;

	public MyCourseAdapter(Context thisContext,ArrayList<MyVideoItem> videoItemList)
	{
		this.thisContext=thisContext;
		this.videoItemList=videoItemList;
	}
	
	@Override
	public int getCount()
	{
		return videoItemList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return videoItemList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder=new ViewHolder();
		if (convertView==null)
		{
			// Loaded only when a row is inflated, but stored in adapter fields, so every row and
			// task uses the same Drawable objects.
			collectYes=thisContext.getResources().getDrawable(R.drawable.collectyes);
			collectNo=thisContext.getResources().getDrawable(R.drawable.collectno);
			umImage=new UMImage((Activity)thisContext, io.vov.vitamio.R.drawable.icon);
			userName=SharePreferencesUtils.getUserName(thisContext);
			convertView=View.inflate(parent.getContext(), R.layout.coursemoreitem, null);
			holder.docotName=(TextView)convertView.findViewById(R.id.blockFivename);
			holder.tagName=(TextView)convertView.findViewById(R.id.blockFivezhicheng);
			holder.videoTime=(TextView)convertView.findViewById(R.id.videoTime);
			holder.subject=(TextView)convertView.findViewById(R.id.block5title);
			holder.comCount=(TextView)convertView.findViewById(R.id.commentNumber);
			holder.favCount=(TextView)convertView.findViewById(R.id.collectNumber);
			holder.agrCount=(TextView)convertView.findViewById(R.id.shareNumber);
			holder.comentRl=(RelativeLayout)convertView.findViewById(R.id.commentRl);
			holder.shareRl=(RelativeLayout)convertView.findViewById(R.id.shareRl);
			holder.collectRl=(RelativeLayout)convertView.findViewById(R.id.collectRl);
			holder.expertHead=(ImageView)convertView.findViewById(R.id.blockFivetouxiang);
			holder.cover=(ImageView)convertView.findViewById(R.id.block5background);
			convertView.setTag(holder);
		}else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.docotName.setText(videoItemList.get(position).getExpertName()+" "+"主讲");
		holder.videoTime.setText(videoItemList.get(position).getVideoTime());
		holder.tagName.setText(videoItemList.get(position).getTagName());
		holder.comCount.setText(videoItemList.get(position).getComCount());
		// The item's count is parsed as an int when a favorite succeeds, so it must be a plain
		// integer string.
		holder.favCount.setText(videoItemList.get(position).getFavCount());
		ImageView collectIv=(ImageView)convertView.findViewById(R.id.collect);
		// HasFav "1" gives the filled icon; "0", null or any other value gives the empty one.
		collectIv.setBackgroundResource("1".equals(videoItemList.get(position).getHasFav())?R.drawable.collectyes:R.drawable.collectno);
		// The tag links the icon to the item it currently shows. AddFavorTask compares it by
		// identity before touching the views, so a row recycled for another item while the request
		// runs is left alone.
		collectIv.setTag(videoItemList.get(position));
		holder.subject.setText(videoItemList.get(position).getSubject());
		if (videoItemList.get(position).getExpertHead().length()!=0)
		{
			// An empty URL is handled below by cancelling the pending load and clearing the image,
			// so a recycled row does not keep showing the previous expert.
			Picasso.with(parent.getContext()).load(videoItemList.get(position).getExpertHead()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.errorphoto).transform(new CircleTransform()).into(holder.expertHead);
		}else
		{
			Picasso.with(parent.getContext()).cancelRequest(holder.expertHead);
			holder.expertHead.setImageDrawable(null);
		}
		
		if (videoItemList.get(position).getCover().length()!=0)
		{
			// The cover uses Picasso's default caching, unlike the avatar, which bypasses both
			// caches.
			Picasso.with(parent.getContext()).load(videoItemList.get(position).getCover()).into(holder.cover);
		}else
		{
			Picasso.with(parent.getContext()).cancelRequest(holder.cover);
			holder.cover.setImageDrawable(null);
		}
		
		holder.comentRl.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The id is read at click time, using the position fixed when the row was bound.
				courseId=videoItemList.get(position).getId();
				Intent allCommetnintent =new Intent(thisContext,CheckAllCommentActiviy.class);
				allCommetnintent.putExtra("refId", courseId);
				allCommetnintent.putExtra("refType", "Course");
				thisContext.startActivity(allCommetnintent);
			}
		});
		
		holder.shareRl.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startSharethread(videoItemList.get(position).getId());
			}
		});
		
		holder.collectRl.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				// "####" marks a user who is not logged in
				if (userName.equals("####"))
				{
					Intent loginIntent=new Intent(thisContext,LoginActivity.class);
					thisContext.startActivity(loginIntent);
				}else
				{
					// These three fields must be set before addFavorthread, because AddFavorTask
					// copies them when it is constructed. findViewById searches only the clicked
					// collectRl and its children, so the count and icon must sit inside that
					// layout to be found.
					currpos=position;
					clickTv=(TextView)view.findViewById(R.id.collectNumber);
					clickIv=(ImageView)view.findViewById(R.id.collect);
					addFavorthread(videoItemList.get(position).getId());
				}
				
			}
		});
		return convertView;
	}
	
	/**
	 * 开启添加收藏异步任务
	 * 
	 * @param id
	 */
	private void addFavorthread(String id)
	{
		// A new request cancels an unfinished one without interrupting it. A cancelled task gets
		// onCancelled, which still updates its own row if the server answered.
		if (addFavor!=null)
		{
			if (addFavor.getStatus()!=AsyncTask.Status.FINISHED)
			{
				addFavor.cancel(false);
			}
		}
		// The new task is created after the cancel, so it captures the row set by the click that
		// called this method.
		addFavor=new AddFavorTask();
		addFavor.execute(new String[]{id});
	}
	
	/**
	 * 开启分享异步任务
	 * 
	 * @param id
	 */
	private void startSharethread(String id)
	{
		if (shareTask!=null)
		{
			if (shareTask.getStatus()!=AsyncTask.Status.FINISHED)
			{
				// Unlike favorites, an unfinished share task is cancelled with interruption. Its
				// onCancelled is not overridden, so its reply is dropped.
				shareTask.cancel(true);
			}
		}
		
			shareTask=new GetShareTask();
			shareTask.execute(new String[]{id});
	}
	
	class ViewHolder
	{
		TextView docotName;
		TextView tagName;
		TextView subject;
		TextView videoTime;
		ImageView expertHead;
		TextView comCount;
		TextView favCount;
		TextView agrCount;
		RelativeLayout comentRl;
		RelativeLayout shareRl;
		RelativeLayout collectRl;
		ImageView cover;
	}
	
	/**
	 * 获取分享的数据
	 */
	private class GetShareTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			// Stays null if building the JSON payload throws.
			String result=null;
				String id=params[0];
				Mapx<String, String> map=new Mapx<String, String>();
				JSONObject param=new JSONObject();
				try
				{
					// The share lookup sends Type "KC" and the course id as PesID inside the JSON
					// field, with Command "Partook".
					param.put("Type", "KC");
					param.put("PesID", id);
					map.put("Command", "Partook");
					map.put("JSON", param.toString());
					result=NetworkUtil.getContent(thisContext, "https://www.app-server.example//mobile", map);
				} catch (JSONException e1)
				{
					e1.printStackTrace();
				}
				
			return result;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			//判断result是否为空
			if (StringUtil.isEmpty(result))
			{
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			}else
			{
					try
					{
						JSONObject myObject=new JSONObject(result);
						// A missing or null _FENVOZA_STATUS counts as FAIL. Any status but OK is
						// dropped without a message.
						String status="FAIL";
						if (!myObject.isNull("_FENVOZA_STATUS"))
						{
							status=myObject.getString("_FENVOZA_STATUS");
						}
						if ("OK".equals(status))
						{
							// getString throws JSONException for a missing key, so a reply that
							// lacks URL, Subject, Info or Cover opens no share board; the
							// exception is only printed.
							final String url=myObject.getString("URL");
							shareText=myObject.getString("Subject");
							shareContext=myObject.getString("Info");
							umImage =new UMImage((Activity)thisContext, myObject.getString("Cover"));//网络图片
							// The board lists six platforms. Tapping one builds a fresh
							// ShareAction with the same URL and image, and only the text and title
							// differ.
							new ShareAction((Activity)thisContext).setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
				    		.setShareboardclickCallback(new ShareBoardlistener(){
				    		    @Override
				    		    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) 
				    		    {
				    		        // QQ, WeChat moments and the default branch send Info as text
				    		        // and Subject as title. Sina sends Subject as text with no
				    		        // title. WeChat favorites use Subject for both.
				    		        if (share_media==SHARE_MEDIA.QQ)
				    		        {
				    		        	new ShareAction((Activity)thisContext).setPlatform(share_media).withText(shareContext).withTitle(shareText).withTargetUrl(url).withMedia(umImage).share();
									}
				    		        else if(share_media==SHARE_MEDIA.SINA)
				    		        {
				    		        	new ShareAction((Activity)thisContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage).withText(shareText).share();
				    		        }
									else if (share_media==SHARE_MEDIA.WEIXIN_FAVORITE)
				    		        {
				    		        	new ShareAction((Activity)thisContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage).withText(shareText).withTitle(shareText).share();
				    		        }else if (share_media==SHARE_MEDIA.WEIXIN_CIRCLE)
				    		        {
				    		        	new ShareAction((Activity)thisContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage).withText(shareContext).withTitle(shareText).share();
				    		        }else
				    		        	{
				    		        	new ShareAction((Activity)thisContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage).withText(shareContext).withTitle(shareText).share();
				    		        }
				    		    }
				    		}).setCallback(umShareListener).open();
								}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
			}
		}
	}
	
	/**
	 * Receives share outcomes: a success is only logged, a failure shows a toast naming the
	 * platform, and a cancel does nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener()
	{
		@Override
		public void onResult(SHARE_MEDIA platform)
		{
			Log.d("plat","platform"+platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t)
		{
			Toast.makeText((Activity)thisContext, platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform)
		{
		}
	};
	
	private class AddFavorTask extends AsyncTask<String, Void, String>
	{
		// The clicked row is captured on the UI thread when the task is created.
		private final MyVideoItem item=videoItemList.get(currpos);
		/**
		 * tv and iv may be recycled for another item before the reply arrives, which is why iv's
		 * tag is checked before either is changed.
		 */
		private final TextView tv=clickTv;
		private final ImageView iv=clickIv;

		@Override
		protected void onCancelled(String result)
		{
			// The request may have reached the server before the task was cancelled.
			if (!StringUtil.isEmpty(result))
			{
				// Calling onPostExecute directly applies the same status check and toggle as a
				// normal finish.
				onPostExecute(result);
			}
		}

		@Override
		protected String doInBackground(String... params)
		{
			String result=null;
				String id=params[0];
				Mapx<String, String> map=new Mapx<String, String>();
				JSONObject param=new JSONObject();
				try
				{
					param.put("Type", "Course");
					param.put("SourceId", id);
					param.put("UserName", userName);
					// HasFav "0" asks the server to add the favorite; any other value asks it to
					// remove it.
					if (item.getHasFav().equals("0"))
					{
						param.put("OrCancel","Collection" );
					}else
					{
						param.put("OrCancel","UnCollection");
					}
					map.put("Command", "AddFavorite");
					map.put("JSON", param.toString());
					result=NetworkUtil.getContent(thisContext, "https://www.app-server.example//mobile", map);
				} catch (JSONException e1)
				{
					e1.printStackTrace();
				}
				
			return result;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			//判断result是否为空
			if (StringUtil.isEmpty(result))
			{
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			}else
			{
					try
					{
						JSONObject myObject=new JSONObject(result);
						String status="FAIL";
						
						if (!myObject.isNull("_FENVOZA_STATUS"))
						{
							status=myObject.getString("_FENVOZA_STATUS");
						}
						// Only an OK status changes anything; any other status is dropped without
						// a message.
						if ("OK".equals(status))
						{
							// Example: HasFav "0" and FavCount "5" become "1" and "6", and the
							// icon and count change if the row still shows this item. HasFav "1"
							// with "6" goes back to "0" and "5". Any other HasFav value changes
							// nothing.
							if (item.getHasFav().equals("0"))
							{
								item.setHasFav("1");
								int i=Integer.parseInt(item.getFavCount());
								i+=1;
								item.setFavCount(i+"");
								// The views are changed only while they still show this item.
								if (iv.getTag()==item)
								{
									iv.setBackground(collectYes);
									tv.setText(i+"");
								}
								// The toast is shown even when the row now shows another item,
								// because the stored item was still changed.
								Toast.makeText(thisContext, "收藏成功", Toast.LENGTH_SHORT).show();
							}else if (item.getHasFav().equals("1"))
							{
								item.setHasFav("0");
								int i=Integer.parseInt(item.getFavCount());
								i-=1;
								item.setFavCount(i+"");
								if (iv.getTag()==item)
								{
									iv.setBackground(collectNo);
									tv.setText(i+"");
								}
								Toast.makeText(thisContext, "取消收藏", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
			}
		}
	}

}
