/*
 * Shows a menu of favorite categories; tapping a row opens a list screen, usually with a "type"
 * extra that tells that screen which favorites to load. onCreate inflates the layout, initView
 * looks up every row, and only then does setListener attach the click handlers. Five rows open
 * MyFavorLayoutActivity, two open V3MyFavoriteListActivity, one opens FavoritePaidListActivity
 * with no extra, and the back row closes the screen.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.activity.V3MyFavoriteListActivity;
import com.fenvoza.healthcommunication.module.paid.ui.activity.FavoritePaidListActivity;

/**
 * @Title: MyFavorItemActivity.java
 * @Package com.fenvoza.healthcommunication
 * @Description: 收藏类型Activity
 */
public class MyFavorItemActivity extends Activity {
	/**
	 * Holds the activity itself, set in initView; the click handlers use it as the Intent source
	 * because inside an anonymous listener `this` means the listener, not the activity.
	 */
	Context thisContext;

	RelativeLayout backRl;

	// 约文
	RelativeLayout YarticleFavor;
	// 文章
	RelativeLayout ArticleFavor;
	// 课程
	RelativeLayout CourseFavor;
	// 问答
	RelativeLayout QuesFavor;
	// 栏目
	RelativeLayout ColumnFavor;

	RelativeLayout mPaidResourceFavorRl;
	RelativeLayout mIncrementArticleFavorRl;
	RelativeLayout mIncrementCourseFavorRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavoritemlayou);

		// Must run before setListener, which dereferences every row field; those fields stay null
		// until they are found here.
		initView();

		setListener();
	}

	private void initView() {

		thisContext = this;
		mPaidResourceFavorRl = (RelativeLayout) findViewById(R.id.paid_resource_favor_rl);
		YarticleFavor = (RelativeLayout) findViewById(R.id.YarticleFavor);
		ArticleFavor = (RelativeLayout) findViewById(R.id.ArticleFavor);
		CourseFavor = (RelativeLayout) findViewById(R.id.CourseFavor);
		QuesFavor = (RelativeLayout) findViewById(R.id.QuesFavor);
		ColumnFavor = (RelativeLayout) findViewById(R.id.ColumnFavor);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
		mIncrementArticleFavorRl = (RelativeLayout) findViewById(R.id.increment_article_favor_rl);
		mIncrementCourseFavorRl = (RelativeLayout) findViewById(R.id.increment_course_favor_rl);

	}

	private void setListener() {
		backRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mPaidResourceFavorRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This is the only row that starts its screen with no "type" extra.
				Intent paidIntent = new Intent(thisContext, FavoritePaidListActivity.class);
				startActivity(paidIntent);
			}
		});
		mIncrementArticleFavorRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myFavorlayou = new Intent(thisContext, V3MyFavoriteListActivity.class);
				// The receiving screen reads this extra, so the key and value must match what it
				// compares against exactly, including case.
				myFavorlayou.putExtra("type", "IncreArticle");
				startActivity(myFavorlayou);
			}
		});
		mIncrementCourseFavorRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myFavorlayou = new Intent(thisContext, V3MyFavoriteListActivity.class);
				myFavorlayou.putExtra("type", "IncreCourse");
				startActivity(myFavorlayou);
			}
		});
		YarticleFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myFavorlayou = new Intent(thisContext, MyFavorLayoutActivity.class);
				// MyFavorLayoutActivity matches "YArticle", "Article", "Course", "ASK" and
				// "Program" with equals, so any change to these strings has to be made there too.
				myFavorlayou.putExtra("type", "YArticle");
				startActivity(myFavorlayou);
			}
		});

		ArticleFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myFavorlayou = new Intent(thisContext, MyFavorLayoutActivity.class);
				myFavorlayou.putExtra("type", "Article");
				startActivity(myFavorlayou);
			}
		});

		CourseFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent myFavorlayou = new Intent(thisContext, MyFavorLayoutActivity.class);
				myFavorlayou.putExtra("type", "Course");
				startActivity(myFavorlayou);
			}
		});
		QuesFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myFavorlayou = new Intent(thisContext, MyFavorLayoutActivity.class);
				// Questions use "ASK" and columns use "Program", not names taken from the field,
				// so the row-to-type mapping exists only in these handlers.
				myFavorlayou.putExtra("type", "ASK");
				startActivity(myFavorlayou);
			}
		});
		ColumnFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myFavorlayou = new Intent(thisContext, MyFavorLayoutActivity.class);
				myFavorlayou.putExtra("type", "Program");
				startActivity(myFavorlayou);
			}
		});
	}
}
