/*
 * Binds a list of VideoItem course entries to rows that show the expert, tag, title, duration,
 * counts and a cover image, and gives each row four click actions. Tapping the row opens
 * MovieActivity with the course id. The comment and favourite areas first re-read the stored user
 * name and go to LoginActivity when it equals "####". The share area runs GetShareTask, which
 * fetches a link and share texts and opens the share board. The favourite area stores its row's
 * position and views in adapter fields, which AddFavorTask copies when it is built; on an OK reply
 * the task toggles the item and that row's views.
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

import com.example.healthcommunication.R;
import com.squareup.picasso.MemoryPolicy;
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

/**
 * Adapter fields are shared by all rows: the last favourite tap (currpos, clickTv, clickIv), the
 * share texts and image, and the latest share task are written by click handlers and read later by
 * task callbacks.
 */
public class CourseMoreadapter extends BaseAdapter {
	/**
	 * The list is held by reference, so changes AddFavorTask makes to its items show on the next
	 * bind; getCount and getItem read it directly.
	 */
	ArrayList<VideoItem> marrayList = null;
	private Drawable collectYes;
	private Drawable collectNo;
	private Drawable personDefault;

	private Context myContext;
	private String userName;
	private TextView clickTv;
	private ImageView clickIv;
	/**
	 * Position of the latest favourite tap; AddFavorTask copies it at construction, so a later tap
	 * never retargets an earlier task.
	 */
	private int currpos;
	String courseId;

	private String shareText;
	private String shareContenttext;
	private UMImage umImage;
	GetShareTask shareTask;
	AddFavorTask addFavor;
	private CourseViewHolder holder;
	private int favNum = 0;

	public CourseMoreadapter(ArrayList<VideoItem> arrayList) {
		marrayList = arrayList;
	}

	public int getCount() {
		return marrayList.size();
	}

	public Object getItem(int position) {
		return marrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// A fresh holder is built on each call, but for a recycled convertView it is replaced by
		// the tag, so each row keeps the holder from its inflation.
		holder = new CourseViewHolder();
		if (convertView == null) {
			convertView = View
					.inflate(parent.getContext(), R.layout.coursemoreitem, null);

			// Context and drawables are refreshed only when a new row view is inflated. The
			// Context is later cast to Activity for sharing, so the list must live in an Activity.
			myContext = parent.getContext();
			// 喜欢时的红色心形
			collectYes = myContext.getResources()
					.getDrawable(R.drawable.collectyes);
			// 不喜欢时的空心形
			collectNo = myContext.getResources().getDrawable(R.drawable.collectno);

			// 专家头像的默认图片
			personDefault = myContext.getResources().getDrawable(
					R.drawable.errorphoto);
			// The favourite and comment clicks read it again from preferences before checking.
			userName = SharePreferencesUtils.getUserName(myContext);

			// 默认的分享图片
			umImage = new UMImage((Activity) myContext,
					io.vov.vitamio.R.drawable.icon);

			// 播放的按钮
			holder.playButton = (ImageView) convertView
					.findViewById(R.id.palyButton);
			// 专家姓名
			holder.docotName = (TextView) convertView
					.findViewById(R.id.blockFivename);
			// 专家职称
			holder.tagName = (TextView) convertView
					.findViewById(R.id.blockFivezhicheng);
			// 视频时长
			holder.videoTime = (TextView) convertView
					.findViewById(R.id.videoTime);
			// 视频标题
			holder.subject = (TextView) convertView.findViewById(R.id.block5title);
			// 评论数量
			holder.comCount = (TextView) convertView
					.findViewById(R.id.commentNumber);
			// 收藏数量
			holder.favCount = (TextView) convertView
					.findViewById(R.id.collectNumber);
			// 分享数量
			holder.agrCount = (TextView) convertView
					.findViewById(R.id.shareNumber);

			// 专家头像
			holder.expertHead = (ImageView) convertView
					.findViewById(R.id.blockFivetouxiang);
			// 显示图片
			holder.cover = (ImageView) convertView
					.findViewById(R.id.block5background);

			// 分享按钮
			holder.shareRl = (RelativeLayout) convertView
					.findViewById(R.id.shareRl);
			// 点赞按钮
			holder.collectRl = (RelativeLayout) convertView
					.findViewById(R.id.collectRl);
			// 点赞的图片
			holder.collect = (ImageView) convertView
					.findViewById(R.id.collect);
			// 评论
			holder.comentRl = (RelativeLayout) convertView
					.findViewById(R.id.commentRl);
			// Tagging the view with its holder lets the else branch skip every findViewById call
			// when a row view is recycled.
			convertView.setTag(holder);
		} else {
			holder = (CourseViewHolder) convertView.getTag();
		}
		// 是否收藏
		if (marrayList.get(position).getHasFavor().equals("0")) {
			// Only an exact "0" shows the empty heart; any other value, including "1", shows the
			// filled one.
			holder.collect.setBackground(collectNo);
		} else {
			holder.collect.setBackground(collectYes);
		}

		holder.docotName.setText(marrayList.get(position).getExpertName()
				+ " 主讲");
		holder.videoTime.setText(marrayList.get(position).getVideoTime());

		if (marrayList.get(position).getTagName().length() != 0) {
			holder.tagName.setText("#" + marrayList.get(position).getTagName());
		} else {
			// Clearing the text keeps a recycled row from showing the previous item's "#tag" when
			// this item has none.
			holder.tagName.setText("");
		}

		// 视频标题
		holder.subject.setText(marrayList.get(position).getSubject());
		// 评论数量
		holder.comCount.setText(marrayList.get(position).getComCount());
		// 获取收藏数
		favNum = Integer.parseInt(marrayList.get(position).getFavcount());
		// The count string is parsed and shown again, so "012" would display as 12; AddFavorTask
		// updates the same string on the item.
		holder.favCount.setText(favNum + "");

		// 专家头像
		if (marrayList.get(position).getExpertHead().length() != 0) {
			// Avatars bypass Picasso's memory cache, are cropped round by CircleTransform and fall
			// back to the default drawable on a load error.
			Picasso.with(parent.getContext())
					.load(marrayList.get(position).getExpertHead())
					.memoryPolicy(MemoryPolicy.NO_CACHE).error(personDefault)
					.transform(new CircleTransform()).into(holder.expertHead);
		} else {
			// Cancelling first stops an earlier request for this recycled ImageView from replacing
			// the default avatar when it completes.
			Picasso.with(parent.getContext()).cancelRequest(holder.expertHead);
			holder.expertHead.setImageDrawable(personDefault);
		}
		// 获取屏幕宽度，封面按 9:5 缩放
		WindowManager wm = (WindowManager) myContext
				.getSystemService(Context.WINDOW_SERVICE);
		// The cover is resized to the screen width with height width / 9 * 5 in integer
		// arithmetic: 1080 gives 120 * 5 = 600, and 1000 gives 111 * 5 = 555.
		int width = wm.getDefaultDisplay().getWidth();

		if (marrayList.get(position).getVideoCover().length() != 0) {
			Picasso.with(parent.getContext())
					.load(marrayList.get(position).getVideoCover())
					.resize(width, width / 9 * 5).error(R.drawable.abouttext)
					.into(holder.cover);
		} else {// 表示当没有视频封面的时候 给他一个默认的图片
			Picasso.with(parent.getContext()).load(R.drawable.abouttext)
					.into(holder.cover);
		}
		// The mask filter is set on every bind, so it covers both loaded and default covers.
		holder.cover.setColorFilter(myContext.getResources().getColor(
				R.color.masked_bg));

		// 评论的点击事件
		holder.comentRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 评论时先判断用户是否登录
				userName = SharePreferencesUtils.getUserName(myContext);
				// Any stored name other than "####" opens the comment list for this course.
				if (userName.equals("####")) {
					Intent loginIntent = new Intent(myContext,
							LoginActivity.class);
					myContext.startActivity(loginIntent);
				} else {
					courseId = marrayList.get(position).getId();
					Intent allCommetnintent = new Intent(myContext,
							CheckAllCommentActiviy.class);
					// The comment screen receives the course id under "refId" with "refType" fixed
					// to "Course".
					allCommetnintent.putExtra("refId", courseId);
					allCommetnintent.putExtra("refType", "Course");
					myContext.startActivity(allCommetnintent);
				}
			}

		});

		// 分享的点击事件
		holder.shareRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// GetShareTask overwrites both texts with the server's Subject and Info before it
				// opens the board, and it opens nothing on failure.
				shareText = marrayList.get(position).getSubject();
				shareContenttext = marrayList.get(position).getIntroduction();
				// 还要获取分享的链接
				startSharethread(marrayList.get(position).getId());
			}
		});

		// 收藏的点击事件
		holder.collectRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 未登录用户跳转到登录界面
				userName = SharePreferencesUtils.getUserName(myContext);
				if (userName.equals("####")) {
					Intent loginIntent = new Intent(myContext,
							LoginActivity.class);
					myContext.startActivity(loginIntent);
				} else {
					// These three fields must be set before addFavorthread, because AddFavorTask
					// copies them in its field initializers. arg0 is this row's collectRl, so the
					// lookups find the count and heart inside the tapped row.
					currpos = position;
					clickTv = (TextView) arg0.findViewById(R.id.collectNumber);
					clickIv = (ImageView) arg0.findViewById(R.id.collect);
					addFavorthread(marrayList.get(position).getId());
				}
			}
		});

		// 整个item点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opening the course detail needs no login check, unlike the comment and favourite
				// actions.
				Intent courseDetail = new Intent(parent.getContext(),
						MovieActivity.class);
				courseId = marrayList.get(position).getId();
				courseDetail.putExtra("CourseID", courseId);
				parent.getContext().startActivity(courseDetail);
			}
		});

		return convertView;
	}

	/**
	 * Earlier unfinished favourite requests are left to finish; each task copies its row when it
	 * is created and applies its own result to it.
	 */
	private void addFavorthread(String id) {
		addFavor = new AddFavorTask();
		addFavor.execute(id);
	}

	/**
	 * Holds one row's views. It is built only when a row is inflated and is kept as that row
	 * view's tag.
	 */
	class CourseViewHolder {
		ImageView playButton;
		TextView docotName; // 专家姓名
		TextView tagName; // 专家职称（标签）
		TextView videoTime; // 视频时间
		TextView subject; // 专家姓名下面的文字
		TextView comCount;// 评论数量
		TextView favCount;// 收藏数量
		TextView agrCount;// 分享数量

		ImageView expertHead; // 专家头像
		ImageView cover; // 背景图片
		ImageView collect; // 点赞的图片

		RelativeLayout shareRl;
		RelativeLayout collectRl; // 点赞底部的那个区域
		RelativeLayout comentRl;// 整个评论区域
	}

	private void startSharethread(String id) {
		// Only the latest share request can open the board. An unfinished earlier task is
		// cancelled, and AsyncTask calls onCancelled instead of onPostExecute for a cancelled
		// task.
		if (shareTask != null
				&& shareTask.getStatus() != AsyncTask.Status.FINISHED) {
			shareTask.cancel(true);
		}
		shareTask = new GetShareTask();
		shareTask.execute(id);
	}

	/**
	 * In the background it posts the "Partook" command with Type "KC" and the course id, and
	 * returns the raw reply or null. On the UI thread it turns an empty reply into a network
	 * toast, and on status OK it stores the share image and texts in adapter fields and opens the
	 * share board.
	 */
	private class GetShareTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("Type", "KC");
				param.put("PesID", id);
				map.put("Command", "Partook");
				map.put("JSON", param.toString());
				// A JSONException while the request is built leaves result null, which
				// onPostExecute reports as a network error.
				result = NetworkUtil.getContent(myContext,
						"https://www.courses.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject myObject = new JSONObject(result);
					// A missing or null "_FENVOZA_STATUS" counts as "FAIL", and any status other
					// than "OK" changes nothing on screen.
					String status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// getString throws when URL, Cover, Subject or Info is absent; the catch
						// below only logs it, so no board opens.
						String url = myObject.getString("URL");
						// 分享需要的图片
						umImage = new UMImage((Activity) myContext,
								myObject.getString("Cover"));
						// 分享标题
						shareText = myObject.getString("Subject");
						// 分享内容
						shareContenttext = myObject.getString("Info");
						// 友盟分享
						new ShareAction((Activity) myContext)
								.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
										SHARE_MEDIA.WEIXIN,
										SHARE_MEDIA.QZONE,
										SHARE_MEDIA.WEIXIN_CIRCLE,
										SHARE_MEDIA.WEIXIN_FAVORITE)
								.setShareboardclickCallback(
										new ShareBoardlistener() {
											@Override
											public void onclick(
													SnsPlatform snsPlatform,
													SHARE_MEDIA share_media) {

												// Each platform gets its own mix of fields. QQ takes
												// Info as text and Subject as title, and SINA takes
												// Subject as text with no title. WEIXIN_FAVORITE
												// uses Subject for both, while WEIXIN_CIRCLE and the
												// rest of the displayed list (WEIXIN, QZONE) take
												// Info as text and Subject as title.
												if (share_media == SHARE_MEDIA.QQ) {
													new ShareAction(
															(Activity) myContext)
															.setPlatform(
																	share_media)
															.withText(
																	shareContenttext)
															.withTitle(
																	shareText)
															.withTargetUrl(url)
															.withMedia(umImage)
															.share();
												} else if (share_media == SHARE_MEDIA.SINA) {
													new ShareAction(
															(Activity) myContext)
															.setPlatform(
																	share_media)
															.withTargetUrl(url)
															.withMedia(umImage)
															.withText(shareText)
															.share();
												} else if (share_media == SHARE_MEDIA.WEIXIN_FAVORITE) {
													new ShareAction(
															(Activity) myContext)
															.setPlatform(
																	share_media)
															.withTargetUrl(url)
															.withMedia(umImage)
															.withText(shareText)
															.withTitle(
																	shareText)
															.share();
												} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
													new ShareAction(
															(Activity) myContext)
															.setPlatform(
																	share_media)
															.withTargetUrl(url)
															.withMedia(umImage)
															.withText(
																	shareContenttext)
															.withTitle(shareText)
															.share();
												} else {
													new ShareAction(
															(Activity) myContext)
															.setPlatform(
																	share_media)
															.withTargetUrl(url)
															.withMedia(umImage)
															.withText(
																	shareContenttext)
															.withTitle(
																	shareText)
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
	 * Shared by every share this adapter opens. A result is only logged, an error shows a retry
	 * toast and logs the throwable's message, and a cancel does nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText((Activity) myContext,
					platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	/**
	 * Posts the "AddFavorite" command with Type "Course", the course id and the user name. On an
	 * OK reply it toggles the row captured at construction; an empty reply gives a network toast.
	 */
	private class AddFavorTask extends AsyncTask<String, Void, String> {
		// Row state of this request, taken when the task is created.
		private final int pos = currpos;
		private final TextView numTv = clickTv;
		private final ImageView iv = clickIv;
		/**
		 * Two quick taps on an unfavourited row both capture true and send Collection. The first
		 * OK reply turns the item to "1" and adds one to the count; the second then matches
		 * neither branch and leaves the row unchanged.
		 */
		private final boolean collect = marrayList.get(currpos).getHasFavor().equals("0");

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("Type", "Course");
				param.put("SourceId", id);
				// userName is the adapter field that the favourite click refreshed just before
				// this task was created.
				param.put("UserName", userName);
				// The action comes from the item's state when the task is created: "0" sends
				// Collection, anything else UnCollection.
				if (collect) {
					param.put("OrCancel", "Collection");
				} else {
					param.put("OrCancel", "UnCollection");
				}
				map.put("Command", "AddFavorite");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(myContext,
						"https://www.courses.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject myObject = new JSONObject(result);
					String status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// The icon and count change only after the server answers OK. States other
						// than "0" and "1", or one that no longer matches the sent action, leave
						// the row unchanged.
						if (collect && marrayList.get(pos).getHasFavor().equals("0")) {// 0为没收藏
							iv.setBackground(collectYes);
							marrayList.get(pos).setHasFavor("1");// 置为可以取消
							// The count is taken from the item and kept there, so a rebind shows it.
							// A count of "12" becomes "13" when favourited and "11" when
							// unfavourited.
							int i = Integer.parseInt(marrayList.get(pos).getFavcount());
							i++;
							marrayList.get(pos).setFavcount("" + i);
							numTv.setText("" + i);
							Toast.makeText(myContext, "收藏成功",
									Toast.LENGTH_SHORT).show();
						} else if (!collect && marrayList.get(pos).getHasFavor()
								.equals("1")) {
							// Mirrors the branch above: empty heart, state "0", and the count
							// lowered by one on both the item and the captured TextView.
							iv.setBackground(collectNo);
							marrayList.get(pos).setHasFavor("0");
							int i = Integer.parseInt(marrayList.get(pos).getFavcount());
							i--;
							marrayList.get(pos).setFavcount("" + i);
							numTv.setText("" + i);
							Toast.makeText(myContext, "取消收藏",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
