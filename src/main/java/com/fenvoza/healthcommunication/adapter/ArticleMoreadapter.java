/*
 * Binds a list of ReadedText articles to card rows showing cover, author avatar, author line, tag,
 * title, introduction and comment and favorite counts, and wires each card's comment, share,
 * favorite and card taps. Favorite and share taps start AsyncTasks that post a command to the
 * mobile endpoint through NetworkUtil. On a reply whose _FENVOZA_STATUS is "OK", the favorite task
 * updates its row and the share task opens a share board. The ArrayList is the adapter's model,
 * and favorite results change it in place. Adapter fields carry row and share state from click
 * handlers to the tasks that read them later.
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

import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvoza.android.bean.ReadedText;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.CheckAllCommentActiviy;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.ReadedtextActivity;

import io.vov.vitamio.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleMoreadapter extends BaseAdapter {

	private Context myContext;
	/**
	 * Model list; getView reads each item's strings directly, so fields such as hasFavor,
	 * favCount, headPath, memberName and tagName must be non-null for a row to bind.
	 */
	private ArrayList<ReadedText> marrayList;
	private ArticleMoreadapter.articleViewholder holder;
	private String userName;
	private String shareText;
	private String shareContenttext;
	/**
	 * Loaded once and reused as backgrounds for every row's favorite icon.
	 */
	private Drawable collectYes;
	GetShareTask shareTask;
	AddFavorTask addFavor;
	/**
	 * Image attached to the next share; each share tap replaces it, and the share board callback
	 * reads it only when a platform is picked.
	 */
	private UMImage umImage;
	private Activity mActivity;
	private Drawable collectNo;
	private ImageView clickIv;
	private TextView clicktv;
	private Drawable userPhoto;
	private int currpos;

	/**
	 * The context is cast to Activity here and in the share code, so it must be an Activity or
	 * construction throws ClassCastException.
	 */
	public ArticleMoreadapter(ArrayList<ReadedText> marrayList1, Context context) {
		marrayList = marrayList1;
		myContext = context;
		umImage = new UMImage((Activity) myContext, R.drawable.icon);
		collectYes = myContext.getResources().getDrawable(
				com.example.healthcommunication.R.drawable.collectyes);
		collectNo = myContext.getResources().getDrawable(
				com.example.healthcommunication.R.drawable.collectno);
	}

	@Override
	public int getCount() {
		return marrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return marrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Row ids are just positions, so an id names whichever item currently sits at that index.
		return arg0;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		holder = new articleViewholder();
		final WindowManager wm = (WindowManager) myContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, used below to size the cover image.
		int width = wm.getDefaultDisplay().getWidth();  
		userPhoto = parent.getContext().getResources()
				.getDrawable(com.example.healthcommunication.R.drawable.errorphoto);
		// Child views are looked up only when inflating a new row; a recycled row reuses the
		// holder stored in its tag.
		if (converView == null) {
			converView = View.inflate(parent.getContext(), com.example.healthcommunication.R.layout.articlemoreitem,
					null);
			holder.cover = (ImageView) converView
					.findViewById(com.example.healthcommunication.R.id.block5background);
			holder.head = (ImageView) converView
					.findViewById(com.example.healthcommunication.R.id.blockFivetouxiang);
			holder.docotName = (TextView) converView
					.findViewById(com.example.healthcommunication.R.id.blockFivename);
			holder.tagName = (TextView) converView.findViewById(com.example.healthcommunication.R.id.tagName);
			holder.readTextsubject = (TextView) converView.findViewById(com.example.healthcommunication.R.id.readTextsubject);
			holder.introduction = (TextView) converView
					.findViewById(com.example.healthcommunication.R.id.block5title);

			holder.commentNumber = (TextView) converView
					.findViewById(com.example.healthcommunication.R.id.commentNumber);
			holder.collectNumber = (TextView) converView
					.findViewById(com.example.healthcommunication.R.id.collectNumber);
			holder.shareNumber = (TextView) converView
					.findViewById(com.example.healthcommunication.R.id.shareNumber);
			holder.comentRl = (RelativeLayout) converView
					.findViewById(com.example.healthcommunication.R.id.comentRl);
			holder.collectRl = (RelativeLayout) converView
					.findViewById(com.example.healthcommunication.R.id.collectRl);
			holder.collect = (ImageView) converView
					.findViewById(com.example.healthcommunication.R.id.collect);
			holder.shareRl = (RelativeLayout) converView
					.findViewById(com.example.healthcommunication.R.id.shareRl);
			holder.mArticleBgLl = (LinearLayout) converView.findViewById(com.example.healthcommunication.R.id.article_bg_ll);
			holder.mCover_masked_iv = (ImageView) converView.findViewById(com.example.healthcommunication.R.id.article_cover_masked_iv);
			userName = SharePreferencesUtils.getUserName(myContext);
			converView.setTag(holder);
		} else {
			holder = (ArticleMoreadapter.articleViewholder) converView.getTag();
		}

		// "0" shows the empty favorite icon; any other value shows the filled one.
		if (marrayList.get(position).getHasFavor().equals("0")) {
			holder.collect
			.setBackground(collectNo);
		} else {
			holder.collect
			.setBackground(collectYes);
		}

		// Rows with a cover get white title, author and tag text over the image; rows without one
		// hide the cover and use dark text on the article background color.
		if (StringUtil.isNotNull(marrayList.get(position).getCoverPath())) {
			holder.cover.setVisibility(View.VISIBLE);
			// The cover is resized to the full width with height width/9*5 in integer math, e.g.
			// 1080 gives 1080/9 = 120, times 5 = 600; a failed load shows the abouttext drawable.
			Picasso.with(parent.getContext()).load(marrayList.get(position).getCoverPath()).resize((width),(width/9*5)).error(com.example.healthcommunication.R.drawable.abouttext).into(holder.cover);
			
			holder.readTextsubject.setTextColor(myContext.getResources().getColor(com.netease.nim.uikit.R.color.white));
			holder.docotName.setTextColor(myContext.getResources().getColor(com.netease.nim.uikit.R.color.white));
			holder.tagName.setTextColor(myContext.getResources().getColor(com.netease.nim.uikit.R.color.white));
			holder.mArticleBgLl.setBackground(myContext.getResources().getDrawable(com.netease.nim.uikit.R.color.white));
			// A color filter from masked_bg is laid over the cover image.
			holder.cover.setColorFilter(myContext.getResources().getColor(com.example.healthcommunication.R.color.masked_bg));

		} else {
			holder.cover.setVisibility(View.GONE);
			holder.readTextsubject.setTextColor(myContext.getResources().getColor(com.example.healthcommunication.R.color.expertforothernotsel));
			holder.docotName.setTextColor(myContext.getResources().getColor(com.example.healthcommunication.R.color.name_black));
			holder.tagName.setTextColor(myContext.getResources().getColor(com.example.healthcommunication.R.color.tag_gray));
			holder.mArticleBgLl.setBackground(myContext.getResources().getDrawable(com.example.healthcommunication.R.color.article_bg));
		}
		// A non-empty head path is loaded and cropped by CircleTransform, with userPhoto on error.
		if (marrayList.get(position).getHeadPath().length() != 0) {
			Picasso.with(parent.getContext()).load(marrayList.get(position).getHeadPath()).error(userPhoto).transform(new CircleTransform()).into( holder.head);
				} else {
			// Cancelling first keeps a pending avatar load started for this recycled row's
			// previous item from replacing the placeholder afterwards.
			Picasso.with(parent.getContext()).cancelRequest(holder.head);
			holder.head.setImageDrawable(userPhoto);
		}
		// The author line is the member name, two spaces and the publish marker; an empty name
		// clears the text so a recycled row shows nothing stale.
		if(!marrayList.get(position).getMemberName().isEmpty()){
			holder.docotName.setText(marrayList.get(position).getMemberName() + "  " + "发布");
		} else {
			holder.docotName.setText("");
		}

		if (marrayList.get(position).getTagName().length() != 0) {
			holder.tagName.setText("#" + marrayList.get(position).getTagName());
		} else {
			holder.tagName.setText("");
		}
		holder.readTextsubject.setText(marrayList.get(position).getSubject());


		// A null or empty introduction hides its view; otherwise it is shown again, since a
		// recycled row may have hidden it.
		if(StringUtil.isNull(marrayList.get(position).getIntroduction())){			
			holder.introduction.setVisibility(View.GONE);
		}else{
			holder.introduction.setVisibility(View.VISIBLE);
			holder.introduction.setText(marrayList.get(position).getIntroduction());
		}
		// favNum is rebuilt from the favCount string on every bind, e.g. "12" gives 12 and the row
		// shows "12"; a favCount that is not a decimal integer throws NumberFormatException.
		marrayList.get(position).setFavNum(
				Integer.parseInt(marrayList.get(position).getFavCount()));
		holder.commentNumber.setText(marrayList.get(position).getComCount());
		holder.collectNumber.setText("" + marrayList.get(position).getFavNum());

		// Listeners are set on every bind, so a recycled row's click targets the item at the new
		// position.
		holder.comentRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the comment list for this article, passing its id as refId with refType
				// "Article".
				Intent checkAllcomment = new Intent(myContext,
						CheckAllCommentActiviy.class);
				checkAllcomment.putExtra("refId",
						marrayList.get(position).getId());
				checkAllcomment.putExtra("refType", "Article");
				myContext.startActivity(checkAllcomment);
			}
		});
		// 分享按钮
		holder.shareRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A missing cover thumbnail falls back to the app icon as the share image.
				if (StringUtil.isNull(marrayList.get(position).getCoverthumb())) {
					umImage = new UMImage((Activity) myContext,
							R.drawable.icon);
				} else {
					umImage = new UMImage((Activity) myContext,
							marrayList.get(position).getCoverthumb());
				}
				startSharethread(marrayList.get(position).getId());
			}
		});

		// 收藏按钮
		holder.collectRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				userName = SharePreferencesUtils.getUserName(myContext);
				// The "####" user name sends the user to LoginActivity and no favorite request is
				// made.
				if (userName.equals("####")) {
					Intent loginIntent = new Intent(myContext,
							LoginActivity.class);
					myContext.startActivity(loginIntent);
				} else {
					// currpos, clicktv and clickIv are shared by the whole adapter; each new task
					// copies them when it is created, so every request keeps its own row.
					currpos = position;
					// arg0 is collectRl, so these lookups only find the count and icon views
					// inside that layout.
					clicktv = (TextView) arg0.findViewById(com.example.healthcommunication.R.id.collectNumber);
					clickIv = (ImageView)arg0.findViewById(com.example.healthcommunication.R.id.collect);
					addFavorthread(marrayList.get(position).getId());

				}
			}
		});

		// A tap anywhere else on the card opens the article with its id, author id and author
		// name.
		converView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent readedtext = new Intent(myContext,
						ReadedtextActivity.class);
				readedtext.putExtra("data", marrayList.get(position).getId());
				readedtext.putExtra("expertId", marrayList.get(position).getMemberId());
				readedtext.putExtra("expertName", marrayList.get(position).getMemberName());
				myContext.startActivity(readedtext);

			}
		});

		return converView;
	}

	//添加收藏
	private void addFavorthread(String id) {
		// Earlier unfinished requests are left to finish and apply their own results.
		addFavor = new AddFavorTask();
		// Each tap runs its own task; AsyncTask.execute on a task object can only be called once,
		// so a fresh one is made each time.
		addFavor.execute(id);

	}

	private class AddFavorTask extends AsyncTask<String, Void, String> {
		// Row state of this request, taken when the task is created.
		private final int pos = currpos;
		private final TextView numTv = clicktv;
		private final ImageView iv = clickIv;
		/**
		 * Direction is fixed at construction: true when hasFavor was "0", meaning add, else
		 * remove.
		 */
		private final boolean collect = marrayList.get(currpos).getHasFavor().equals("0");

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("Type", "Article");
				param.put("SourceId", id);
				param.put("UserName", userName);
				// The direction is chosen from hasFavor when the task is created: "0" adds a
				// favorite, and any other value removes it.
				if (collect) {
					param.put("OrCancel", "Collection");
				} else {
					param.put("OrCancel", "UnCollection");
				}

				map.put("Command", "AddFavorite");
				map.put("JSON", param.toString());

				// Posts the AddFavorite command with the JSON as a form value; a JSONException
				// leaves result null, which onPostExecute reports as a network error.
				result = NetworkUtil.getContent(myContext,
						"https://www.healthapp.example//mobile",  map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply shows the network error toast and leaves the row and model
			// untouched.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject myObject = new JSONObject(result);
					// A reply without _FENVOZA_STATUS counts as FAIL. Any status other than OK
					// changes nothing and shows no message.
					String status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// hasFavor is flipped only after the server answers OK. Until then a
						// repeated click sends the same direction again, and its reply changes
						// nothing once the flag no longer matches that direction.
						if (collect && marrayList.get(pos).getHasFavor().equals("0")) {
							//成功
							iv
							.setBackground(collectYes);
							// The new count comes from the row's displayed text, not the model,
							// e.g. text "5" becomes 6 and is written to both favCount and the text
							// view.
							String currNum = numTv.getText().toString();
							int i = Integer.parseInt(currNum);
							marrayList.get(pos).setHasFavor("1");
							i++;
							marrayList.get(pos).setFavCount("" + i);
							numTv.setText("" + i);
							Toast.makeText(myContext, "收藏成功", Toast.LENGTH_SHORT).show();
							
						} else if (!collect && marrayList.get(pos).getHasFavor()
								.equals("1")) {
							iv
							.setBackground(collectNo);
							marrayList.get(pos).setHasFavor("0");
							String currNum = numTv.getText().toString();
							int i = Integer.parseInt(currNum);
							i = i - 1;
							// Removal clamps at zero, e.g. "0" becomes -1 and is raised back to 0,
							// while "1" becomes 0.
							if (i < 0) {
								i = 0;
							}
							marrayList.get(pos).setFavNum(i);
							marrayList.get(pos).setFavCount("" + i);
							Toast.makeText(myContext, "取消收藏", Toast.LENGTH_SHORT).show();
							numTv.setText("" + i);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	//启动分享线程

	private void startSharethread(String id) {
		// Only one share request stays live: a running or pending task is cancelled before a new
		// one starts.
		if (shareTask == null
				|| shareTask.getStatus() == AsyncTask.Status.FINISHED) {
			shareTask = new GetShareTask();
		} else {
			// A cancelled AsyncTask skips onPostExecute, so the replaced request never opens a
			// share board.
			shareTask.cancel(true);
			shareTask = new GetShareTask();
		}
		shareTask.execute(id);

	}

	/**
	 * Asks the server for the article's share link, title and text, then opens the share board.
	 */
	private class GetShareTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// The request tags the content type as "WZ" and sends the article id as PesID with
				// the Partook command.
				param.put("Type", "WZ");
				param.put("PesID", id);

				map.put("Command", "Partook");
				map.put("JSON", param.toString());

				result = NetworkUtil.getContent(myContext,
						"https://www.healthapp.example//mobile", map);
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
						// URL, Subject and Info are all required; a missing key throws
						// JSONException, which is caught and printed, so no board opens.
						final String url = myObject.getString("URL");
						shareText = myObject.getString("Subject");
						shareContenttext = myObject.getString("Info");
						// An empty Info is replaced by a single space, so the text passed to
						// withText is never empty.
						if(shareContenttext.length()==0){
							shareContenttext = " ";
						}
						new ShareAction((Activity) myContext)
								.setDisplayList(SHARE_MEDIA.SINA,
										SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
										SHARE_MEDIA.QZONE,
										SHARE_MEDIA.WEIXIN_CIRCLE,
										SHARE_MEDIA.WEIXIN_FAVORITE)
								.setShareboardclickCallback(
										new ShareBoardlistener() {
											@Override
											public void onclick(
													SnsPlatform arg0,
													SHARE_MEDIA arg1) {
												// The chosen platform gets a new ShareAction built
												// from the share fields as they stand when the user
												// picks, including the current umImage.
												new ShareAction(
														(Activity) myContext)
														.setPlatform(arg1)
														.withText(
																shareContenttext)
														.withTitle(shareText)
														.withTargetUrl(url)
														.withMedia(umImage)
														.share();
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
	 * Result callback for the share board: successes are logged by platform, errors show a retry
	 * toast and log the throwable's message, and cancels do nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA arg0) {
			Log.d("plat", "platform" + arg0);
		}

		@Override
		public void onError(SHARE_MEDIA arg0, Throwable arg1) {
			Toast.makeText((Activity) myContext, arg0 + " 分享失败,请重新分享",
					Toast.LENGTH_SHORT).show();
			if (arg1 != null) {
				Log.d("throw", "throw:" + arg1.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA arg0) {
		}
	};

	/**
	 * Holds a row's child views so recycled rows skip findViewById; stored in the row view's tag.
	 */
	class articleViewholder {
		TextView readTextsubject; //文章标题
		TextView docotName;//专家名字
		TextView introduction;
		TextView tagName;//疾病标签
		TextView commentNumber;
		TextView collectNumber;
		TextView shareNumber;
		RelativeLayout comentRl;
		RelativeLayout collectRl;
		RelativeLayout shareRl;
		ImageView head;
		ImageView cover;
		ImageView collect;
		LinearLayout mArticleBgLl;
		ImageView mCover_masked_iv;
	}
	
}
