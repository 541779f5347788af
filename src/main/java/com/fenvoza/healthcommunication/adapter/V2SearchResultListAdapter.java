/*
 * Shows mixed search results in one list: articles, courses, questions, programs and experts.
 * Every row is built from the same inflated layout, and only the section matching the row's "type"
 * value is made visible. getView fills that section from a DataRow of the adapter's DataTable and
 * wires two click handlers: tapping the row opens a detail activity for its type, and tapping the
 * follow area starts GetNetDataTask. On an OK reply the task flips the row's "isattend" at
 * currnetPosition and calls notifyDataSetChanged, so getView redraws the button text. setData must
 * supply a table before addData is called, because addData inserts into mDt directly.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.ExpertForOtherActivity;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.MovieActivity;
import com.fenvoza.healthcommunication.ProgramResourceActivity;
import com.fenvoza.healthcommunication.QuestionDaActivity;
import com.fenvoza.healthcommunication.ReadedtextActivity;

import io.vov.vitamio.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name：搜索结果列表的adapter V2SearchResultListAdapter
 */
public class V2SearchResultListAdapter extends BaseAdapter {
	private Context mContext;// 上下文
	/**
	 * Rows backing the list; null until setData is called, and getCount then reports 0.
	 */
	private DataTable mDt;
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	ViewHolder holder = null;
	/**
	 * Only one follow request is kept; startThread cancels an unfinished one before starting the
	 * next.
	 */
	private GetNetDataTask mTask;
	TextView expertAttentTv;
	/**
	 * Set when the follow area is tapped and read by onPostExecute to pick the row to update; a
	 * second tap before the reply arrives moves it to the newer row.
	 */
	int currnetPosition;// 当前被点击的位置
	/**
	 * Both user fields are re-read from preferences at click time rather than once at
	 * construction, so a login made after the list was built is seen.
	 */
	String userId;
	String userName;

	public V2SearchResultListAdapter(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Replaces the backing table; unlike addData it does not call notifyDataSetChanged itself.
	 */
	public void setData(DataTable mDt) {
		this.mDt = mDt;
	}

	/**
	 * Appends each row of addDat in index order through insertRow, then refreshes once; an empty
	 * addDat only triggers the refresh, and mDt must already be set.
	 */
	public void addData(final DataTable addDat) {
		for (int i = 0; i < addDat.getRowCount(); i++) {
			mDt.insertRow(addDat.get(i));
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDt == null ? 0 : mDt.getRowCount();
	}

	@Override
	public DataRow getItem(int position) {
		return mDt.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids shift when rows are inserted before an item.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Captured by the two click listeners set below; both listeners are replaced on every
		// bind, so a recycled view always acts on its current row.
		final DataRow row = mDt.get(position);

		parent.getResources();

		// Inflates the layout and looks up its views only for a new view, caching them in a
		// ViewHolder stored as the tag; recycled views reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.item_search_list, null);
			expertAttentTv = (TextView) convertView.findViewById(R.id.item_search_expert_attent_tv);
			// 课程
			holder.courseAvatar = (ImageView) convertView.findViewById(R.id.item_search_course_avatar);
			holder.courseName = (TextView) convertView.findViewById(R.id.item_search_course_name);
			holder.courseLabel = (TextView) convertView.findViewById(R.id.item_search_course_label);
			holder.courseTitle = (TextView) convertView.findViewById(R.id.item_search_course_title);
			holder.courseContent = (TextView) convertView.findViewById(R.id.item_search_course_content);
			// 文章
			holder.articleAvatar = (ImageView) convertView.findViewById(R.id.item_search_article_avatar);
			holder.articleName = (TextView) convertView.findViewById(R.id.item_search_article_name);
			holder.articleLabel = (TextView) convertView.findViewById(R.id.item_search_article_label);
			holder.articleTitle = (TextView) convertView.findViewById(R.id.item_search_article_title);
			holder.articleContent = (TextView) convertView.findViewById(R.id.item_search_article_content);
			// 问答
			holder.answerAvatar = (ImageView) convertView.findViewById(R.id.item_search_answer_avatar);
			holder.answerName = (TextView) convertView.findViewById(R.id.item_search_answer_name);
			holder.answerLabel = (TextView) convertView.findViewById(R.id.item_search_answer_label);
			holder.answerTitle = (TextView) convertView.findViewById(R.id.item_search_answer_title);
			holder.answerContent = (TextView) convertView.findViewById(R.id.item_search_answer_content);
			// 栏目,栏目没有图标
			holder.programLabel = (TextView) convertView.findViewById(R.id.item_search_program_label);
			holder.programTitle = (TextView) convertView.findViewById(R.id.item_search_program_title);
			holder.programContent = (TextView) convertView.findViewById(R.id.item_search_program_content);
			// 专家
			holder.expertAvatar = (ImageView) convertView.findViewById(R.id.item_search_expert_avatar);
			holder.expertName = (TextView) convertView.findViewById(R.id.item_search_expert_name);
			holder.expertLabel = (TextView) convertView.findViewById(R.id.item_search_expert_label);
			holder.expertInfo = (TextView) convertView.findViewById(R.id.item_search_expert_info);
			holder.expertAttentRl = (RelativeLayout) convertView.findViewById(R.id.item_search_expert_attent_rl);
			// 各类型的容器视图
			holder.expertView = convertView.findViewById(R.id.expert_view);
			holder.courseView = convertView.findViewById(R.id.course_view);
			holder.articleView = convertView.findViewById(R.id.article_view);
			holder.answerView = convertView.findViewById(R.id.answer_view);
			holder.programView = convertView.findViewById(R.id.program_view);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All five sections are hidden first because a recycled view may still show the section of
		// its previous row; a type outside the five values leaves every section hidden.
		setViewGone(holder);
		final String resType = row.getString("type");// 资源类型
		final String head = row.getString("head");// 头像（课程为老师头像）
		final String tags = row.getString("tags");// 标签
		final String name = row.getString("authorrealname");// 姓名
		final String title = row.getString("subject");
		final String content = row.getString("introduction");

		if ("Article".equals(resType)) {// 文章
			setViewVisible(holder, 1);
			// An empty head hides the avatar; otherwise Picasso loads it with a circular crop and
			// shows the error drawable if loading fails.
			if (head.length() != 0) {
				Picasso.with(parent.getContext()).load(head).error(R.drawable.errorphoto).transform(new CircleTransform()).into(holder.articleAvatar);
				holder.articleAvatar.setVisibility(View.VISIBLE);
			} else {
				holder.articleAvatar.setVisibility(View.GONE);
			}
			holder.articleName.setText(name);
			// Tags get a "#" prefix, so "diet" shows as "#diet"; an empty value clears the label
			// so text from a recycled row is not left behind.
			if (tags.length() != 0) {
				holder.articleLabel.setText("#" + tags);
			} else {
				holder.articleLabel.setText("");
			}
			holder.articleTitle.setText(title);
			holder.articleContent.setText(content);
		} else if ("Course".equals(resType)) {// 课程
			setViewVisible(holder, 2);
			if (head.length() != 0) {
				Picasso.with(parent.getContext()).load(head).error(R.drawable.errorphoto).transform(new CircleTransform()).into(holder.courseAvatar);
				holder.courseAvatar.setVisibility(View.VISIBLE);
			} else {
				holder.courseAvatar.setVisibility(View.GONE);
			}
			// Course rows take the teacher's name from "expertrealname" instead of the
			// "authorrealname" used by articles and questions.
			holder.courseName.setText(row.getString("expertrealname"));
			if (tags.length() != 0) {
				holder.courseLabel.setText("#" + tags);
			}
			holder.courseTitle.setText(title);
			holder.courseContent.setText(content);
		} else if ("Question".equals(resType)) {// 问答
			setViewVisible(holder, 3);
			if (head.length() != 0) {
				Picasso.with(parent.getContext()).load(head).error(R.drawable.errorphoto).transform(new CircleTransform()).into(holder.answerAvatar);
				holder.answerAvatar.setVisibility(View.VISIBLE);
			} else {
				holder.answerAvatar.setVisibility(View.GONE);
			}
			holder.answerName.setText(name);
			if (tags.length() != 0) {
				holder.answerLabel.setText("#" + tags);
			} else {
				holder.answerLabel.setText("");
			}
			holder.answerTitle.setText(title);
			holder.answerContent.setText(content);
		} else if ("Program".equals(resType)) {// 栏目
			setViewVisible(holder, 4);
			if (tags.length() != 0) {
				holder.programLabel.setText("#" + tags);
			}
			holder.programTitle.setText(title);
			holder.programContent.setText(content);
		} else if ("Expert".equals(resType)) {// 专家
			setViewVisible(holder, 5);
			if (head.length() != 0) {
				Picasso.with(parent.getContext()).load(head).error(R.drawable.errorphoto).transform(new CircleTransform()).into(holder.expertAvatar);
				holder.expertAvatar.setVisibility(View.VISIBLE);
			} else {
				holder.expertAvatar.setVisibility(View.GONE);
			}
			// Expert rows read their name from "realname" and their description from "info".
			holder.expertName.setText(row.getString("realname"));
			if (tags.length() != 0) {
				holder.expertLabel.setText("#" + tags);
			}
			holder.expertInfo.setText(row.getString("info"));
			// 关注或取消关注
			TextView rowAttentTv = (TextView) convertView.findViewById(R.id.item_search_expert_attent_tv);
			if ("0".equals(row.getString("isattend"))) {
				rowAttentTv.setText("+关注");
			} else {
				rowAttentTv.setText("已关注");
			}
		}

		// Re-set on every bind so the handler uses this row's position and data.
		holder.expertAttentRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				userId = SharePreferencesUtils.getUid(mContext);
				userName = SharePreferencesUtils.getUserName(mContext);
				// A stored uid equal to "####" is treated as not logged in, so the user is sent to
				// LoginActivity and no request is made.
				if ("####".equals(userId)) {// 如果没登录，跳转到登录界面
					Intent loginIntent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(loginIntent);
				} else {// 如果登录了
					// Remembered so onPostExecute knows which row's isattend to flip once the
					// reply arrives.
					currnetPosition = position;
					// 说明已关注
					if ("1".equals(row.getString("isattend"))) {
						startThread(userName, row.getString("username"), "UnAttend");
					} else {
						startThread(userName, row.getString("username"), "Attend");
					}
				}

			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {// 点击事件

			@Override
			public void onClick(View view) {
				// Extras differ by type: Article and Program pass id as "data", Course as
				// "CourseID", and Question adds isattend as "hasFavor".
				if ("Article".equals(resType)) {// 文章
					Intent readedtext = new Intent(mContext, ReadedtextActivity.class);
					readedtext.putExtra("data", row.getString("id"));
					mContext.startActivity(readedtext);
				} else if ("Course".equals(resType)) {// 课程
					Intent CourseintentNews = new Intent(mContext, MovieActivity.class);
					CourseintentNews.putExtra("CourseID", row.getString("id"));
					mContext.startActivity(CourseintentNews);
				} else if ("Question".equals(resType)) {// 问答
					Intent answerIntent = new Intent(mContext, QuestionDaActivity.class);
					answerIntent.putExtra("data", row.getString("id"));
					answerIntent.putExtra("hasFavor", row.getString("isattend"));
					mContext.startActivity(answerIntent);
				} else if ("Program".equals(resType)) {// 栏目
					Intent readedtext = new Intent(mContext, ProgramResourceActivity.class);
					readedtext.putExtra("data", row.getString("id"));
					mContext.startActivity(readedtext);
				} else if ("Expert".equals(resType)) {// 专家
					// Expert details require login, checked the same way as in the follow handler.
					userId = SharePreferencesUtils.getUid(mContext);
					userName = SharePreferencesUtils.getUserName(mContext);
					if ("####".equals(userId)) {// 如果没登录，跳转到登录界面
						Intent loginIntent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(loginIntent);
					} else {
						Intent expertIntent = new Intent(mContext, ExpertForOtherActivity.class);
						expertIntent.putExtra("name", row.getString("realname"));
						expertIntent.putExtra("id", row.getString("id"));
						expertIntent.putExtra("expertType", "ZJ");
						expertIntent.putExtra("hasAttend", row.getString("isattend"));
						mContext.startActivity(expertIntent);
					}
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView courseAvatar;// 课程的头像
		TextView courseName;
		TextView courseLabel;
		TextView courseTitle;
		TextView courseContent;

		ImageView articleAvatar;
		TextView articleName;
		TextView articleLabel;
		TextView articleTitle;
		TextView articleContent;

		ImageView answerAvatar;
		TextView answerName;
		TextView answerLabel;
		TextView answerTitle;
		TextView answerContent;

		TextView programLabel;
		TextView programTitle;
		TextView programContent;

		ImageView expertAvatar;
		TextView expertName;
		TextView expertLabel;
		TextView expertInfo;
		RelativeLayout expertAttentRl;
		TextView liveLabel;
		ImageView liveAvatar;
		TextView liveName;
		TextView liveTitle;
		TextView liveContent;

		View expertView;
		View courseView;
		View articleView;
		View answerView;
		View programView;
	}

	/**
	 * Hides every section container; called before setViewVisible on each bind.
	 */
	public void setViewGone(ViewHolder viewHolder) {// 将所有视图隐藏
		viewHolder.expertView.setVisibility(View.GONE);
		viewHolder.courseView.setVisibility(View.GONE);
		viewHolder.articleView.setVisibility(View.GONE);
		viewHolder.answerView.setVisibility(View.GONE);
		viewHolder.programView.setVisibility(View.GONE);
	}

	/**
	 * Codes: 1 article, 2 course, 3 answer, 4 program, 5 expert; any other value leaves all
	 * sections hidden.
	 */
	public void setViewVisible(ViewHolder viewHolder, int what) {// 将需要用到的视图显示
		switch (what) {
		case 1:
			viewHolder.articleView.setVisibility(View.VISIBLE);
			break;
		case 2:
			viewHolder.courseView.setVisibility(View.VISIBLE);
			break;
		case 3:
			viewHolder.answerView.setVisibility(View.VISIBLE);
			break;
		case 4:
			viewHolder.programView.setVisibility(View.VISIBLE);
			break;
		case 5:
			viewHolder.expertView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	// 开启线程
	private void startThread(String username, String msgToName, String operType) {
		// An unfinished earlier request is cancelled, and AsyncTask then calls onCancelled instead
		// of onPostExecute, so only the latest reply updates a row.
		if ((mTask != null) && (mTask.getStatus() != AsyncTask.Status.FINISHED)) {
			mTask.cancel(true);
		}

		mTask = new GetNetDataTask();
		mTask.execute(username, msgToName, operType);
	}

	/**
	 * 关注和取消关注
	 */
	private class GetNetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Parameter order matches startThread: current user, target user, then operation.
			String UserName = params[0];
			String MsgToName = params[1];
			String OperType = params[2];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// Both operations use the Command "Attend"; only OperType inside the JSON payload
				// tells them apart.
				map.put("Command", "Attend");
				param.put("UserName", UserName); // 当前用户名
				param.put("MsgToName", MsgToName); // 被关注的用户名
				param.put("OperType", OperType); // 关注或取消关注

				map.put("JSON", param.toString());
				// If building the JSON throws, the request is skipped and null is returned, which
				// onPostExecute reports as a network error.
				result = NetworkUtil.getContent(mContext, "https://www.sample-host.example//mobile", map);
				Log.i("Attend", "Attend==" + result);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty result shows the network-error toast and leaves the row unchanged.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// A reply without _FENVOZA_STATUS counts as FAIL. A status other than OK or FAIL
					// shows nothing. If _FENVOZA_MESSAGE is absent, getString throws and the catch
					// below swallows it.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}

					// An OK reply flips the flag locally instead of reloading. For example, a row
					// at position 3 with isattend "0" sends Attend, the OK sets it to "1", and the
					// redraw shows "已关注".
					if ("OK".equals(status)) {
						// 说明已关注
						if ("1".equals(mDt.getDataRow(currnetPosition).getString("isattend"))) {
							mDt.getDataRow(currnetPosition).set("isattend", "0");
							Toast.makeText(mContext, "已取消关注", Toast.LENGTH_SHORT).show();
						} else {
							mDt.getDataRow(currnetPosition).set("isattend", "1");
							Toast.makeText(mContext, "已关注成功", Toast.LENGTH_SHORT).show();
						}
						// getView redraws the tapped row's button text from isattend.
						notifyDataSetChanged();

					}

					// On FAIL the server's own message is shown as the toast.
					if ("FAIL".equals(status)) {
						Toast.makeText(mContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
