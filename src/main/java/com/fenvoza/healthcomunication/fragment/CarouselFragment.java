/*
 * Shows one carousel entry: a cover image, a type label whose background depends on the content
 * type code, and a click that opens the matching detail screen. The entry arrives as a
 * serializable RecommenListitem in the arguments bundle. onCreate copies its fields, onCreateView
 * builds the view from those copies, and the click listener passes the type code and id to
 * intoDetail. Codes "1", "2", "3", "4", "6", "7", "8" and "9" each get their own label background
 * and destination. Any other code leaves the label background as the layout sets it and makes a
 * click do nothing.
 */
package com.fenvoza.healthcomunication.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.bean.RecommenListitem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.widget.RoundImageView;
import com.fenvoza.framework.utility.WatchLiveUtil;
import com.fenvoza.healthcommunication.ExpertForOtherActivity;
import com.fenvoza.healthcommunication.MovieActivity;
import com.fenvoza.healthcommunication.ProgramFocuseActivity;
import com.fenvoza.healthcommunication.ProgramResourceActivity;
import com.fenvoza.healthcommunication.QuestionDaActivity;
import com.fenvoza.healthcommunication.ReadedtextActivity;
import com.fenvoza.healthcommunication.module.paid.ui.activity.PaidDetailActivity;

/**
 * 轮播中的Fragment
 */
public class CarouselFragment extends Fragment {
	/**
	 * 核心图片
	 */
	RoundImageView myImageView;
	/**
	 * 定义的context
	 */
	Context myContext;
	/**
	 * 布局根视图
	 */
	View mViewFirst;
	/**
	 * 核心图片下的类型
	 */
	TextView contenTypeTv;
	/**
	 * 类型的背景
	 */
	ImageView contenTypebg;
	/**
	 * 图片的地址
	 */
	String picUrl = "";
	/**
	 * 传递的某类型的ID
	 */
	String id;
	/**
	 * 类型名称ID
	 */
	String contentType;
	/**
	 * 类型名称
	 */
	String conTypename;
	/**
	 * 标题
	 */
	String title;
	/**
	 * 是否关注
	 */
	String hasAtend;
	/**
	 * 直播地址
	 */
	String liveURL;
	/**
	 * 用户ID
	 */
	String userId;

	/** Used when the system restores the fragment; the item comes back with the arguments. */
	public CarouselFragment() {}

	/**
	 * The item goes into the arguments under the "item" key rather than into a field, so the
	 * system restores it with the arguments when it rebuilds the fragment through the empty
	 * constructor.
	 */
	public CarouselFragment(RecommenListitem item) {
		Bundle args = new Bundle();
		args.putSerializable("item", item);
		setArguments(args);
	}

	/**
	 * Every field is copied from the item in the arguments here. onCreateView and the click handler
	 * read only these copies and never go back to the item.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This needs arguments set by the item constructor, and the cast assumes the "item" entry
		// is a RecommenListitem.
		RecommenListitem item = (RecommenListitem) getArguments().getSerializable("item");
		id = item.getId();
		contentType = item.getContenType();
		conTypename = item.getContentTypename();
		picUrl = item.getPic();
		title = item.getTitle();
		hasAtend = item.getHasAttend();
		liveURL = item.getLiveURL();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/**
		 * 初始化View
		 */
		mViewFirst = inflater.inflate(R.layout.layout_carousefragment, null);
		/**
		 * 初始化context
		 */
		myContext = getActivity();
		/**
		 * 实例化类型
		 */
		contenTypeTv = (TextView) mViewFirst.findViewById(R.id.contenType);
		contenTypeTv.setText(conTypename);
		/**
		 * 实例化核心图片
		 */
		myImageView = (RoundImageView) mViewFirst
				.findViewById(R.id.RoundImageView);
		// The ImageView for the type background is looked up but not used afterwards; initBg sets
		// the background on the text label itself.
		contenTypebg = (ImageView) mViewFirst.findViewById(R.id.contenTypebg);
		/**
		 * 初始化图片大小
		 */
		int coverHeight = getResources().getDimensionPixelSize(R.dimen.x420);
		// resize takes width then height, so x756 is the width and x420 the height; centerCrop
		// fills that box and trims whatever overflows.
		int coverWeigth = getResources().getDimensionPixelSize(R.dimen.x756);
		/** 处理picasso缓存问题 */
		Uri mpicURl = Uri.parse(picUrl);
		// Evicts any bitmap Picasso has cached for this URL, so the load below fetches the picture
		// again instead of showing an old copy.
		Picasso.with(getActivity()).invalidate(mpicURl);
		/** 加载核心图片 */
		Picasso.with(myContext).load(picUrl).resize(coverWeigth, coverHeight)
				.centerCrop().into(myImageView);
		// The listener goes on the root view, so a tap anywhere on the card opens the detail
		// screen. initBg runs after the views are looked up because it writes into contenTypeTv.
		setListener(contentType, id);
		initBg(contentType, id);
		return mViewFirst;
	}

	/**
	 * 设置监听事件
	 */
	private void setListener(final String contentType, final String id) {
		mViewFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoDetail(contentType, id);
			}
		});
	}

	/**
	 * 按类型加载背景
	 */
	private void initBg(String contentType, String id) {

		// These are independent checks on distinct codes, so at most one branch sets a background.
		if ("2".equals(contentType)) {
			Drawable mybg = getActivity().getResources().getDrawable(
					R.drawable.topic_banner_icon);
			contenTypeTv.setBackgroundDrawable(mybg);
		}
		if ("3".equals(contentType)) {
			Drawable mybg = getActivity().getResources().getDrawable(
					R.drawable.expertbg);
			contenTypeTv.setBackgroundDrawable(mybg);
		}
		if ("6".equals(contentType)) {

			Drawable mybg = getActivity().getResources().getDrawable(
					R.drawable.column);
			contenTypeTv.setBackgroundDrawable(mybg);
		}

		if ("4".equals(contentType)) {

			Drawable mybg = getActivity().getResources().getDrawable(
					R.drawable.answerbg1);
			contenTypeTv.setBackgroundDrawable(mybg);
		}
		if ("1".equals(contentType)) {

			Drawable mybg = getActivity().getResources().getDrawable(
					R.drawable.articlebg);
			contenTypeTv.setBackgroundDrawable(mybg);
		}
		if ("7".equals(contentType)) {

			Drawable mybg = getActivity().getResources().getDrawable(
					R.drawable.coursebg);
			contenTypeTv.setBackgroundDrawable(mybg);
		}
		if ("8".equals(contentType)) {

			Drawable mybg = getActivity().getResources().getDrawable(
					R.drawable.live_banner_icon);
			contenTypeTv.setBackgroundDrawable(mybg);
		}
		if ("9".equals(contentType)) {

			Drawable mybg = getActivity().getResources().getDrawable(
					R.drawable.v4_paid_icon);
			contenTypeTv.setBackgroundDrawable(mybg);
		}

	}

	/**
	 * Each branch only starts an activity, or for code "8" hands off to WatchLiveUtil, with the id
	 * from the item; an unmatched code falls through every check.
	 */
	private void intoDetail(String contentType, String id) {
		/**
		 * 跳转到专家详情
		 */
		if ("3".equals(contentType)) {
			Intent expertActivity = new Intent(getActivity(),
					ExpertForOtherActivity.class);
			expertActivity.putExtra("id", id);
			expertActivity.putExtra("name", id);
			// A stored "true" is sent as "1" and any other value as "0". For example, "false"
			// becomes "0".
			if (hasAtend.equals("true")) {

				expertActivity.putExtra("hasAttend", "1");

			} else {
				expertActivity.putExtra("hasAttend", "0");
			}
			expertActivity.putExtra("expertType", "ZJ");
			startActivity(expertActivity);

		}
		/**
		 * 进入专栏详情
		 */
		if ("6".equals(contentType)) {
			Intent columnActivity = new Intent(getActivity(),
					ProgramFocuseActivity.class);
			columnActivity.putExtra("data", id);
			startActivity(columnActivity);
		}
		/**
		 * 进入答疑详情
		 */
		if ("4".equals(contentType)) {
			Intent questionActivity = new Intent(getActivity(),
					QuestionDaActivity.class);
			questionActivity.putExtra("data", id);
			startActivity(questionActivity);
		}
		/**
		 * 进入文章详情
		 */
		if ("1".equals(contentType)) {
			Intent articleActivity = new Intent(getActivity(),
					ReadedtextActivity.class);
			articleActivity.putExtra("data", id);
			startActivity(articleActivity);
		}
		/**
		 * 进入课程详情
		 */
		if ("7".equals(contentType)) {
			Intent courseDetail = new Intent(getActivity(), MovieActivity.class);
			courseDetail.putExtra("CourseID", id);
			startActivity(courseDetail);
		}
		/**
		 * 进入直播详情
		 */
		if ("8".equals(contentType)) {
			// The uid is read when the card is tapped, not when it is created, so it reflects the
			// current login. A stored value of "####" is replaced by an empty id before the call.
			userId = SharePreferencesUtils.getUid(getActivity());
			if ("####".equals(userId)) {
				userId = "";
			}
			WatchLiveUtil.watchThreadUtil(getActivity(), id, userId, "live");
		}
		/**
		 * 进入资源详情
		 */
		if ("2".equals(contentType)) {
			Intent myIntent = new Intent(getActivity(),
					ProgramResourceActivity.class);
			myIntent.putExtra("data", id);
			startActivity(myIntent);
		}
		/**
		 * 进入付费详情
		 */
		if ("9".equals(contentType)) {
			Intent myIntent = new Intent(getActivity(),
					PaidDetailActivity.class);
			myIntent.putExtra("id", id);
			// The paid detail screen gets the item id plus a fixed type of "1".
			myIntent.putExtra("type", "1");
			startActivity(myIntent);
		}
	}
}
