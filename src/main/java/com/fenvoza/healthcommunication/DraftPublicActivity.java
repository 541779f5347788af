/*
 * Lets a user edit a draft article and send it to the server either as a draft or as a published
 * article. onCreate first reads the old title, tags, introduction, content, tag ids and type from
 * the launching intent, then runs initView, initData and initListener, and initData starts the
 * tag-list request whose adapter feeds the tag popup. Camera or gallery images go into the body as
 * ImageSpans laid over their file path, and each path is added to ImgList. On send or save, a
 * background thread swaps each path in the body text for Base64 file bytes wrapped in
 * pic_start/pic_end. It then posts to handlr, which adds the cover bytes and starts GetNetDataTask
 * with flag "1" to publish or "0" for a draft. tagId, picturePath and img are shared between the
 * listeners, onActivityResult and handlr.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.ActivityUtils;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.GridViewForScrollView;
import com.fenvoza.android.widget.MarqueeTextView;
import com.fenvoza.android.widget.RoundImageView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.TagTableAdapterV2;
import com.fenvoza.healthcommunication.adapter.v3.DraftTagAdapter;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.view.PictureAndTextEditorView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//草稿页面
public class DraftPublicActivity extends Activity implements
		android.widget.AdapterView.OnItemClickListener,
		android.view.View.OnClickListener {
	private EditText mIntroduction;//简介
	private ImageButton ibtn_article_remove;//删除
	/**
	 * Bound to the same layout id as mIntroduction, so both names reach one view; this one
	 * supplies the introduction text that is checked and sent.
	 */
	private EditText et_article_introduce;//专题简介
	private Context thisContext;
	private EditText et_article_title;
	/**
	 * The body text read on send and save; mEditImage is bound to the same layout id and is the
	 * name used when images are inserted.
	 */
	private PictureAndTextEditorView mEditText;
	private LinearLayout mCover_ll;
	private LinearLayout mTag_ll;
	private Button btn_send;//发表
	private Button btn_fordraft;//草稿
	private GridView mFirstTagsGv;
	private MarqueeTextView mHead_mt;
	private LinearLayout mDialog;
	private View mContentView;
	private PopupWindow mPopup;
	private GridViewForScrollView mGridView;
	private DataTable mData;
	/**
	 * Stays null until the tag request returns status OK; the tag popup and its buttons do nothing
	 * while it is null.
	 */
	DraftTagAdapter tagAdapter;
	private ImageView mAdd_picture;
	private RelativeLayout mMrl_add_picture_rl;
	private ImageView mMkey_board;
	private LinearLayout mMlinearLayoutbody;
	private RelativeLayout mMhide_background;
	private PopupWindow mPop;
	private Button mTake_camera_phote;
	private Button mAdd_photo;
	private String picURL1;
	/**
	 * File the camera writes its capture into; the CAMERA_RESULT branch of onActivityResult reads
	 * it from here, not from the returned intent.
	 */
	private File mPhotoFile;
	private ScrollView mArticle_scroll;
	private ImageButton mBack;
	/**
	 * True while key_board shows the keyboard drawable; each tap flips it and toggles the soft
	 * input, and tapping the body resets it to false.
	 */
	private boolean bool;
	private int headHeight;
	private RelativeLayout head; // 标题栏
	private RelativeLayout hide_layout;
	private LinearLayout mBottom_ll;//底部
	/**
	 * Comma-separated tag ids sent as Tags; set from the tagList extra and replaced when the tag
	 * popup is confirmed, e.g. ids 3 and 7 become "3, 7".
	 */
	private String tagId;
	private String tagName;
	private boolean focused;
	private Intent intent;
	/**
	 * The type extra; "article" keeps ArticleID empty, and any other value is sent as the
	 * ArticleID of the article being edited.
	 */
	private String articletype;
	/**
	 * Holds 100 empty slots until the tag popup splits a multi-id tagId into it, which replaces
	 * the array with one of exactly that length.
	 */
	private String[] tagIds;
	private ImageButton ibtn_article_back;
	private Button btn_pickimg;
	private LinearLayout ibtn_article_cover;//封面
	private TextView tv_artivle_imgname;
	private ImageButton ibtn_article_mark;
	TagTableAdapterV2 adapter;
	private TextView tv_artivle_showmark;
	private LinearLayout send_bottom_btn;
	private ImageView im;
	private ListView mTagList;

	private final String IMAGE_TYPE = "image/*";
	private final int IMAGE_CODE = 0; // 这里的IMAGE_CODE是自己任意定义的
	/**
	 * msg.what for publishing; handlr turns 1 into flag "1", while the draft button sends 0, which
	 * becomes flag "0".
	 */
	private final int EDIT_IMG = 1;
	private String path = null;
	private String title = null;
	private String content = null;
	private String mark = null;
	private String introduce = null;
	private String[] photoName = null;
	private byte[] map = null;
	private String username;
	private int mHeight;
	private GetNetDataTask mNetTask;
	private GetNetDataTaskArticleTags mNetTaskTags;
	private Bitmap bitmap;
	ImageView sendarticle_img;
	private Bitmap photo;
	private Bitmap bm = null;
	private String picturePath = "";
	private RoundImageView riv;
	// 拍摄照片
	private int CAMERA_RESULT = 100;
	/**
	 * Request codes matched in onActivityResult: 100 for a camera capture into the body, 200 for a
	 * gallery image in the body, 300 for a gallery image used as the cover.
	 */
	private int RESULT_LOAD_IMAGE = 200;
	private int RESULT_CHOOOSE_IMAGE = 300;
	/**
	 * Directory for camera captures; each tap on the add-picture icon creates it if it is missing,
	 * before any capture can be started.
	 */
	private String saveDir = Environment.getExternalStorageDirectory()
			.getPath() + "/temp_image";
	/**
	 * Cover bytes; handlr reloads them from picturePath when a cover is set, and the remove button
	 * clears them so an empty cover string is sent.
	 */
	byte[] img = null;
	/**
	 * Empty for a new article; GetNetDataTask copies articletype here when the type is anything
	 * other than "article".
	 */
	private String yarticleId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.layout_sendarticle);
		thisContext = this;
		// These extras must be read before initView, which copies the title, introduction, content
		// and tag names into the widgets; tagList is the comma-separated id string the tag popup
		// preselects from.
		titleString = getIntent().getStringExtra("title");
		tagsString = getIntent().getStringExtra("tags");
		introduceString = getIntent().getStringExtra("introduce");
		coverPath = getIntent().getStringExtra("coverPath");
		tagId = getIntent().getStringExtra("tagList");
		articletype = getIntent().getStringExtra("type");
		content = getIntent().getStringExtra("content");
		initView();// 加载布局文件中控件
		initData();// 加载数据
		initListener();// 加载监听
		focused = mEditText.isFocused();
	}
	
	/**
	 * 修改-传过来的旧数据塞入控件中
	 */
	String titleString,tagsString,introduceString,coverPath;

	/**
	 * Resets mData, reads the stored user name sent with every article and starts the tag-list
	 * request; mDialog stays hidden until a submit is running.
	 */
	private void initData() {
		articletype = getIntent().getStringExtra("type");
		mData = new DataTable();
		tagIds = new String[100];
		mDialog.setVisibility(View.GONE);
		username = SharePreferencesUtils.getUserName(thisContext);
		startThreadTag();
	}

	private void initListener() {

		mMkey_board.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) DraftPublicActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The icon and bool change together, so the icon shows which state the next tap is
				// assumed to toggle from.
				if (bool == false) {
					mMkey_board.setImageResource(R.drawable.keyboard);
					bool = true;
				} else {
					mMkey_board.setImageResource(R.drawable.arrow_down);
					bool = false;
				}
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		// Tapping any of the three text fields hides the add-picture panel so it does not cover
		// the field being edited.
		mIntroduction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMrl_add_picture_rl.setVisibility(View.INVISIBLE);
			}
		});
		et_article_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMrl_add_picture_rl.setVisibility(View.INVISIBLE);
			}
		});
		mEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMrl_add_picture_rl.setVisibility(View.INVISIBLE);
				mMkey_board.setImageResource(R.drawable.arrow_down);
				bool = false;

			}
		});
		mAdd_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LayoutInflater inflater = (LayoutInflater) DraftPublicActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View mView = inflater.inflate(
						R.layout.popupwindow_picture, null);
				// A 410 by 210 pixel popup that does not take focus; the transparent background
				// together with setOutsideTouchable lets a tap outside close it.
				mPop = new PopupWindow(mView, 410, 210, false);

				mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				mPop.setOutsideTouchable(true);
				mPop.setAnimationStyle(R.style.popwin_anim_style);

				mTake_camera_phote = (Button) mView
						.findViewById(R.id.take_camera_phote);
				mAdd_photo = (Button) mView.findViewById(R.id.add_photo);
				// Gallery choice: the pick result comes back with RESULT_LOAD_IMAGE and is
				// inserted into the body.
				mAdd_photo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						mPop.dismiss();
						Intent i = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(i, RESULT_LOAD_IMAGE);

					}
				});

				File savePath = new File(saveDir);
				if (!savePath.exists())
					savePath.mkdirs();
				mTake_camera_phote.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPop.dismiss();
						// Any bitmap held in photo is recycled before a new capture starts.
						destoryImage();
						String state = Environment.getExternalStorageState();
						if (state.equals(Environment.MEDIA_MOUNTED)) {
							// Every capture gets its own temp_<time>.jpg. It is deleted and recreated so
							// the camera writes into a new empty file.
							mPhotoFile = new File(saveDir, "temp_" + System.currentTimeMillis() + ".jpg");
							mPhotoFile.delete();
							if (!mPhotoFile.exists()) {
								try {
									mPhotoFile.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(getApplication(), "照片创建失败!",
											Toast.LENGTH_LONG).show();
									return;
								}
							}
							// EXTRA_OUTPUT makes the camera write into mPhotoFile, which is why
							// the result branch checks that file rather than the returned data.
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(mPhotoFile));
							startActivityForResult(intent, CAMERA_RESULT);
						} else {
							Toast.makeText(getApplication(), "sdcard无效或没有插入!",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				// The popup is placed above the tapped view: a view at screen y 1500 gives a popup
				// top of 1500 - 210 = 1290.
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				mPop.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
						location[1] - mPop.getHeight());

			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_send.setOnClickListener(new View.OnClickListener() { // 发表
					private String content2;
					private String title2;
					private String introduce2;
					private String mmm;

					@Override
					public void onClick(View arg0) {

						// Fields are checked in order title, tag text, introduction and body; the
						// first one StringUtil.isNull rejects shows its toast and nothing is sent.
						title2 = et_article_title.getText().toString();
						introduce2 = et_article_introduce.getText().toString();
						content2 = mEditText.getText().toString();
						String tag = tv_artivle_showmark.getText().toString();
						if (StringUtil.isNull(title2)) {
							Toast.makeText(DraftPublicActivity.this,
									"文章标题不能为空...", Toast.LENGTH_SHORT).show();
						} else if (StringUtil.isNull(tag)) {
							Toast.makeText(DraftPublicActivity.this,
									"文章标签不能为空...", Toast.LENGTH_SHORT).show();
						} else if (StringUtil.isNull(introduce2)) {
							Toast.makeText(DraftPublicActivity.this,
									"文章简介不能为空...", Toast.LENGTH_SHORT).show();
						} else if (StringUtil.isNull(content2)) {
							Toast.makeText(DraftPublicActivity.this,
									"文章正文内容不能为空...", Toast.LENGTH_SHORT).show();
						} else {
							// File reads and Base64 encoding run off the main thread; the result
							// is handed back through handlr, which then starts the network task.
							new Thread() {
								public void run() {
									// String.replace swaps every occurrence of the path, e.g.
									// "ab/x/temp_1.jpgcd" becomes "abpic_start<base64>pic_endcd";
									// if a file fails to read, its path stays in the body as plain
									// text.
									for (int i = 0; i < ImgList.size(); i++) {
										if (ImgList.get(i) != null) {
											try {
												String path = ImgList.get(i);
												Log.i("wang", "这个是我获取到的数据" + path);
												byte[] bt = imageToBytes(ImgList
														.get(i));
												String picURL1 = new String(
														Base64.encode(bt,
																Base64.DEFAULT));
												String pic1 = "pic_start"
														+ picURL1 + "pic_end";
												String mm = content2.replace(
														ImgList.get(i), pic1);

												mmm = mm;
												content2 = mmm;
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
									// what is EDIT_IMG (1), so handlr sends flag "1" and the
									// server reply opens the article view.
									Message msg = new Message();
									msg.what = EDIT_IMG;
									Bundle b = new Bundle();
									b.putString("title2", title2);
									b.putString("introduce2", introduce2);
									b.putString("content2", content2);
									msg.setData(b);
									handlr.sendMessage(msg);
								};
							}.start();

						}
					}
				});

		// 草稿
		btn_fordraft.setOnClickListener(new View.OnClickListener() {
			private String content2;
			private String title2;
			private String introduce2;
			private String mmm;

			@Override
			public void onClick(View arg0) {

				title2 = et_article_title.getText().toString();
				introduce2 = et_article_introduce.getText().toString();
				content2 = mEditText.getText().toString();
				String tag = tv_artivle_showmark.getText().toString();
				if (StringUtil.isNull(title2)) {
					Toast.makeText(DraftPublicActivity.this, "文章标题不能为空...",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isNull(tag)) {
					Toast.makeText(DraftPublicActivity.this, "文章标签不能为空...",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isNull(introduce2)) {
					Toast.makeText(DraftPublicActivity.this, "文章简介不能为空...",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isNull(content2)) {
					Toast.makeText(DraftPublicActivity.this, "文章正文内容不能为空...",
							Toast.LENGTH_SHORT).show();
				} else {

					// Same path-to-Base64 swap as the publish button; only msg.what 0 differs,
					// which makes handlr send flag "0" and keeps the screen open after success.
					new Thread() {
						public void run() {

							for (int i = 0; i < ImgList.size(); i++) {
								if (ImgList.get(i) != null) {

									try {
										byte[] bt = imageToBytes(ImgList.get(i));
										String picURL1 = new String(Base64
												.encode(bt, Base64.DEFAULT));
										String pic1 = "pic_start" + picURL1
												+ "pic_end";
										String mm = content2.replace(
												ImgList.get(i), pic1);

										mmm = mm;
										content2 = mmm;

									} catch (IOException e) {
										e.printStackTrace();
									}

								}
							}
							Message msg = new Message();
							msg.what = 0;
							Bundle b = new Bundle();
							b.putString("title2", title2);
							b.putString("introduce2", introduce2);
							b.putString("content2", content2);
							msg.setData(b);
							handlr.sendMessage(msg);
						};
					}.start();

				}
			}
		});

		// Cover choice: the result comes back with RESULT_CHOOOSE_IMAGE and sets picturePath, not
		// the body.
		mCover_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(i, RESULT_CHOOOSE_IMAGE);

			}
		});

		mTag_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				hideSoftKeyboard();

				// tagId is the comma-separated "tagList" extra. Grid rows whose id matches are
				// marked isSelect "true" before the popup opens. Until the tag request has set a
				// DraftTagAdapter on mGridView, a tap does nothing.
				if (tagAdapter == null) {
					return;
				}
				// Several ids are split on commas and each is matched against every grid row; a
				// single id is matched directly and also stored in tagIds[0].
				if (tagId.contains(",")) {// 有多个
					tagIds = tagId.split(",");// 取出id
					for (int i = 0; i < tagIds.length; i++) {
						mData = ((DraftTagAdapter) mGridView.getAdapter())
								.getData();
						for (int j = 0; j < mData.getRowCount(); j++) {// 筛选出相同的id
							if (mData.get(j, "id").equals(tagIds[i])) {
								mData.set(j, "isSelect", "true");
							}
						}
					}
				} else {
					tagIds[0] = tagId;
					mData = ((DraftTagAdapter) mGridView.getAdapter()).getData();
					for (int j = 0; j < mData.getRowCount(); j++) {// 筛选出相同的id
						if (mData.get(j, "id").equals(tagId)) {
							mData.set(j, "isSelect", "true");
						}
					}
				}

				// The popup is four fifths of the screen wide and fills the height below the title
				// bar, e.g. 1080 by 1920 with a 144 px bar and a 72 px status bar gives 864 by
				// 1704, shown 216 px from the left.
				int width = getWindowManager().getDefaultDisplay().getWidth();
				int height = getWindowManager().getDefaultDisplay().getHeight();
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;
				headHeight = head.getHeight();
				mPopup = new PopupWindow(mContentView, width / 5 * 4, height
						- headHeight - statusBarHeight);
				mPopup.setBackgroundDrawable(new ColorDrawable(
						Color.TRANSPARENT));
				mPopup.showAsDropDown(head, width / 5 * 1, 0);

				// setFocusable and setOutsideTouchable are changed on a popup that is already
				// showing, so update() is called to apply them.
				mPopup.setAnimationStyle(R.style.mAnimationPreview);
				mPopup.setFocusable(true);
				mPopup.setOutsideTouchable(true);
				mPopup.update();
				// The window is dimmed while the popup is open; poponDismissListener sets alpha
				// back to 1 when it closes.
				backgroundAlpha(0.5f);
				mPopup.setOnDismissListener(new poponDismissListener());
			}
		});

		// Clearing picturePath and img together makes handlr send an empty cover string, since it
		// reads the file only for a non-empty path and encodes only a non-null img.
		ibtn_article_remove.setOnClickListener(new View.OnClickListener() { // 封面刪除
					@Override
					public void onClick(View arg0) {
						tv_artivle_imgname.setVisibility(View.GONE);

						bm = null;
						path = null;
						picturePath = "";
						img = null;
						if (bm == null) {

						}
						if (path == null) {

						}
						ibtn_article_remove.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Sets the window's alpha and adds FLAG_DIM_BEHIND on each call; it is called with 0.5 when
	 * the tag popup opens and with 1 when it closes.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f); // 0.0-1.0

		}
	}

	private void initView() {
		bool = true;
		mMhide_background = (RelativeLayout) findViewById(R.id.hide_background);//背景图
		mMrl_add_picture_rl = (RelativeLayout) findViewById(R.id.rl_add_picture_rl);
		mMkey_board = (ImageView) findViewById(R.id.key_board);//键盘
		mMlinearLayoutbody = (LinearLayout) findViewById(R.id.linearLayoutbody);//线性滚动
		mIntroduction = (EditText) findViewById(R.id.et_sendarticle_introduce);//专题简介编辑框
		im = (ImageView) findViewById(R.id.show_image_view);
		// Same layout id as mEditText below, so images inserted through this name land in the text
		// that the send and draft buttons read.
		mEditImage = (EditText) findViewById(R.id.et_sendarticle_content);//正文编辑框
		mTake_camera_phote = (Button) findViewById(R.id.take_camera_phote);//拍照
		mAdd_photo = (Button) findViewById(R.id.add_photo);//添加照片
		mAdd_picture = (ImageView) findViewById(R.id.add_picture);//添加图片
		send_bottom_btn = (LinearLayout) findViewById(R.id.send_bottom_btn);
		mDialog = (LinearLayout) findViewById(R.id.dialog);
		mBottom_ll = (LinearLayout) findViewById(R.id.send_bottom_btn);
		// The tag popup content is inflated once and reused by every PopupWindow that mTag_ll
		// creates; its cancel and confirm buttons go to this activity's onClick.
		mContentView = LayoutInflater.from(this).inflate(
				R.layout.layout_tag_v2, null);
		mContentView.findViewById(R.id.tag_cancelv2).setOnClickListener(this);
		mContentView.findViewById(R.id.tag_truev2).setOnClickListener(this);
		mFirstTagsGv = (GridView) mContentView
				.findViewById(R.id.public_ask_first_tags_gv);
		mFirstTagsGv.setVisibility(View.GONE);
		mGridView = (GridViewForScrollView) mContentView
				.findViewById(R.id.tagGridView);
		mCover_ll = (LinearLayout) findViewById(R.id.cover_ll);
		mTag_ll = (LinearLayout) findViewById(R.id.tag_ll);
		btn_send = (Button) findViewById(R.id.btn_sendarticle_sendarticle);
		btn_fordraft = (Button) findViewById(R.id.btn_sendarticle_fordraft);

		et_article_introduce = (EditText) findViewById(R.id.et_sendarticle_introduce);//专题简介编辑框
		et_article_introduce.setText(introduceString);

		mEditText = (PictureAndTextEditorView) findViewById(R.id.et_sendarticle_content);//正文编辑框
		mEditText.setText(content);

		et_article_title = (EditText) findViewById(R.id.et_sendarticle_title);//标题编辑框
		et_article_title.setText(titleString);
		ibtn_article_cover = (LinearLayout) findViewById(R.id.ibtn_sendarticle_cover);
		ibtn_article_mark = (ImageButton) findViewById(R.id.ibtn_sendarticle_mark);  
		ibtn_article_remove = (ImageButton) findViewById(R.id.ibtn_sendarticle_imgdel);//删除

		tv_artivle_imgname = (TextView) findViewById(R.id.tv_sendarticle_imgname);
		btn_pickimg = (Button) findViewById(R.id.btn_sendarticle_pickimg);
		tv_artivle_showmark = (TextView) findViewById(R.id.tv_sendarticle_showmark);
		tv_artivle_showmark.setText(tagsString);
		mBack = (ImageButton) findViewById(R.id.back_home_btn);//返回
		findViewById(R.id.funcation_home_btn).setVisibility(View.GONE);
		ibtn_article_back = (ImageButton) findViewById(R.id.back_home_btn);//返回
		head = (RelativeLayout) findViewById(R.id.send_head);
		hide_layout = (RelativeLayout) findViewById(R.id.hide_background);
		// 防止键盘自动弹出
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); // 强制隐藏键盘

		sendarticle_img = (ImageView) findViewById(R.id.sendarticle_img);

	}

	// 图片转换 Bitmap转byte[]
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	// 开启网络请求
	private void startThread(String username, String subject, String cover,
			String introduction, String message, String tagID, String flag) {
		mDialog.setVisibility(View.VISIBLE);
		if (mNetTask != null
				&& mNetTask.getStatus() != AsyncTask.Status.FINISHED)
			mNetTask.cancel(true);
		mNetTask = new GetNetDataTask();
		mNetTask.execute(username, subject, cover, introduction, message,
				tagID, flag);
	}

	/**
	 * Cancels any tag request still running before starting a fresh one, so only one reply sets
	 * the adapter.
	 */
	private void startThreadTag() {
		if (mNetTaskTags != null
				&& mNetTaskTags.getStatus() != AsyncTask.Status.FINISHED)
			mNetTaskTags.cancel(true);
		mNetTaskTags = new GetNetDataTaskArticleTags();
		mNetTaskTags.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((TagTableAdapterV2) parent.getAdapter()).ExpandOrCollapse(position);

	}

	/**
	 * Cancel clears all selections in the grid; confirm builds tagId and tagName from the selected
	 * rows.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tag_cancelv2:
			if (tagAdapter != null) {
				((DraftTagAdapter) mGridView.getAdapter()).delAll();
			}
			break;
		case R.id.tag_truev2:
			if (mGridView != null && tagAdapter != null) {

				DataTable dt = ((DraftTagAdapter) mGridView.getAdapter())
						.getSelected();
				// When more rows are selected than AppContext.maxTagCount, a toast is shown and
				// the popup stays open so the user can deselect.
				if (dt.getRowCount() > AppContext.maxTagCount) {
					Toast.makeText(thisContext,
							"最多选择" + AppContext.maxTagCount + "个标签!",
							Toast.LENGTH_SHORT).show();

				} else {
					ArrayList<String> mTagId = new ArrayList<String>();
					ArrayList<String> mTagName = new ArrayList<String>();
					if (mGridView != null) {
						for (DataRow row : dt) {
							if (TextUtils.equals("true",
									row.getString("isSelect"))) {
								mTagId.add(row.getString("id"));
								mTagName.add(row.getString("tagname"));

							}
						}
						// ArrayList.toString with the brackets removed gives ids 3 and 7 with
						// names a and b as tagId "3, 7" and tagName "a, b".
						tagId = mTagId.toString().replace("[", "")
								.replace("]", "");
						tagName = mTagName.toString().replace("[", "")
								.replace("]", "");
						tv_artivle_showmark.setText(tagName);

					}

					// Dismissing fires poponDismissListener, which brings the window alpha back to
					// 1.
					mPopup.dismiss();
				}
			}
			break;
		default:
			break;
		}
	}

	// 启动别的activity 返回的接口
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The three request codes are checked in separate ifs; only the branch whose code matches
		// does anything. The cover branch stops if the gallery path cannot be resolved.
		if (requestCode == RESULT_CHOOOSE_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			String path = ActivityUtils.galleryImagePath(this, data.getData());
			if (path == null) {
				return;
			}
			picturePath = path;
			Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
			sendarticle_img.setImageBitmap(bitmap);
		}
		// 拍摄照片
		if (requestCode == CAMERA_RESULT && resultCode == RESULT_OK
				&& mPhotoFile != null && mPhotoFile.exists()) {
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// Decodes at one eighth of the width and height, so a 4000 by 3000 capture becomes a
			// 500 by 375 span bitmap; the file itself stays full size for upload.
			bitmapOptions.inSampleSize = 8;
			ImageSpan imageSpan = new ImageSpan(this,
					BitmapFactory.decodeFile(mPhotoFile.getPath(),
							bitmapOptions));
			String c = mPhotoFile.getPath();
			ImgList.add(c);
			// The span covers the path text, so the body's plain text still holds the path and the
			// submit threads can find and replace it.
			SpannableString spannableString = new SpannableString(c);
			spannableString.setSpan(imageSpan, 0, c.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			int index = mEditImage.getSelectionStart();// 获取光标所在位置
			Editable edit_text = mEditImage.getEditableText();
			// The image goes in at the cursor, except when the cursor is at position 0 or at the
			// end, where it is appended.
			if (index != 0 && index != mEditImage.length()) {
				edit_text.insert(index, spannableString);// 光标所在位置插入文字
			} else {
				edit_text.append(spannableString);
			}
			System.out.println("插入的图片：" + spannableString.toString());

		}
		// 相册照片
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
			if (null != data) {
				// This local picturePath hides the cover field, so a body image never changes the
				// cover. Gallery images are decoded at full size, unlike camera captures.
				String picturePath = ActivityUtils.galleryImagePath(this, data.getData());
				if (picturePath == null) {
					return;
				}
				ImageSpan imageSpan = new ImageSpan(this,
						BitmapFactory.decodeFile(picturePath));
				String c = picturePath;
				ImgList.add(c);
				SpannableString spannableString = new SpannableString(c);
				spannableString.setSpan(imageSpan, 0, c.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				int index = mEditImage.getSelectionStart();// 获取光标所在位置
				Editable edit_text = mEditImage.getEditableText();
				if (index != 0 && index != mEditImage.length()) {
					edit_text.insert(index, spannableString);// 光标所在位置插入文字
				} else {
					edit_text.append(spannableString);
				}
				System.out.println("插入的图片：" + spannableString.toString());
			}
		}

	}

	/**
	 * 文章标签列表
	 *
	 */
	private class GetNetDataTaskArticleTags extends
			AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();

			String url = "https://www.health-portal.example//mobile";
			map.put("Command", "ArticleTags");
			map.put("JSON", param.toString());
			result = NetworkUtil.getContent(DraftPublicActivity.this, url,
					map);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (StringUtil.isEmpty(result)) {
				Toast.makeText(DraftPublicActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// A reply without _FENVOZA_STATUS is treated as FAIL.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					// On OK, Data is parsed as a JSON array into a DataTable and set on the grid
					// through a new DraftTagAdapter; this is what enables the tag popup.
					if ("OK".equals(status)) {
						String data = obj.getString("Data");
						JSONArray tb = new JSONArray(data);
						DataTable dt = DataTableUtil.jsonToDataTable(tb);
						tagAdapter = new DraftTagAdapter(DraftPublicActivity.this);
						tagAdapter.setData(dt);
						mGridView.setAdapter(tagAdapter);

					}
					if ("FAIL".equals(status)) {
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * 文章发布
	 *
	 */
	private class GetNetDataTask extends AsyncTask<String, Void, String> {
		/**
		 * Starts true and becomes false only for flag "1"; onPostExecute opens the article view
		 * only when it is false.
		 */
		boolean isDraft = true;

		@Override
		protected String doInBackground(String... params) {
			// Indexes follow the argument order of startThread: user, subject, cover,
			// introduction, message, tag ids, flag.
			String username = params[0];
			String subject = params[1];
			String cover = params[2];
			String introduction = params[3];
			String message = params[4];
			String tagID = params[5];
			String flag = params[6];
			//发布判断标志
			if (flag.equals("1")) {
				isDraft = false;
			}
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			
			try {
				String url = "https://www.health-portal.example//mobile";
				param.put("UserName", username);
				param.put("Subject", subject);
				param.put("Tags", tagID);
				param.put("Cover", cover);

				// The extension is sent as .jpg whatever format the cover file has.
				param.put("EXT", ".jpg");
				param.put("Introduction", introduction);
				param.put("Message", message);
				if (!(articletype.equals("article"))) {
					yarticleId = articletype;
				}
				param.put("ArticleID", yarticleId);
				param.put("Flag", flag);
				map.put("Command", "ArticlePublish");

				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(DraftPublicActivity.this, url,
						map);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mDialog.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(DraftPublicActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					// On OK the server message is shown; a publish then opens ReadedtextActivity
					// with flag "1" and the returned ArticleID, while a draft stays on this
					// screen. Statuses other than OK and FAIL show nothing.
					if ("OK".equals(status)) {// 发布成功，跳转到文章详情
						Toast.makeText(DraftPublicActivity.this,
								obj.getString("_FENVOZA_MESSAGE"),
								Toast.LENGTH_SHORT).show();
						if (!isDraft) {
							String articleId = obj.getString("ArticleID");
							Intent readedText = new Intent(thisContext,
									ReadedtextActivity.class);
							readedText.putExtra("flag", "1");
							readedText.putExtra("data", articleId);
							startActivity(readedText);
						}
					}
					if ("FAIL".equals(status)) {
						Toast.makeText(DraftPublicActivity.this,
								obj.getString("_FENVOZA_MESSAGE"),
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}
	}

	private EditText mEditImage;

	/**
	 * Sizes the buffer from available() and fills it with a single read; a missing file throws
	 * IOException to the caller.
	 */
	public static byte[] imageToBytes(String path) throws IOException {
		InputStream in = new FileInputStream(path);// 将图片读入到输入流中
		byte[] buffer = new byte[in.available()];
		in.read(buffer);
		in.close();
		return buffer;
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views and
	 * start the AsyncTask.
	 */
	Handler handlr = new Handler() {// Handle message from outer thread
		public void handleMessage(Message msg) {
			String flag = null;
			// what 0 becomes flag "0" (draft) and 1 becomes flag "1" (publish); any other value
			// leaves flag null.
			switch (msg.what) {
			case 0:
				flag = "0";
				break;
			case 1:
				flag = "1";
				break;
			}
			Bundle b = msg.getData();
			if (b != null) {
				String title2 = b.getString("title2");
				String introduce2 = b.getString("introduce2");
				String content2 = b.getString("content2");
		
				try {
					// picturePath is "" while no cover is picked, and then no file is read. img
					// keeps the bytes an earlier read stored until the cover is removed.
					if (picturePath.length() != 0) {
						img = imageToBytes(picturePath);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				// An empty string is sent as the cover when no cover bytes are held.
				String utf8PicURL = "";
				if (img != null) {
					utf8PicURL = new String(Base64.encode(img, Base64.DEFAULT));
				}
				startThread(username, title2, utf8PicURL, introduce2, content2,
						tagId, flag);
			}
		};
	};

	/**
	 * peekDecorView returns null before the decor view exists, and then there is no window token
	 * to hide the keyboard from.
	 */
	private void hideSoftKeyboard() {
		View v = getWindow().peekDecorView();
		if (v != null && v.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Nulls photo after recycling so a second call does not recycle it again.
	 */
	private void destoryImage() {
		if (photo != null) {
			photo.recycle();
			photo = null;
		}
	}

	/**
	 * On every layout pass, a hidden height over 100 px is taken to mean the keyboard is showing:
	 * with a root height of 1920 and a visible bottom of 1100, a view at y 1000 that is 200 tall
	 * scrolls the root by 100 so its bottom sits at the visible edge.
	 */
	private void controlKeyboardLayout(final View root, final View scrollToView) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						// 获取root在窗体的可视区域
						root.getWindowVisibleDisplayFrame(rect);
						// 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
						int rootInvisibleHeight = root.getRootView()
								.getHeight() - rect.bottom;
						// 若不可视区域高度大于100，则键盘显示
						if (rootInvisibleHeight > 100) {
							int[] location = new int[2];
							scrollToView.getLocationInWindow(location);
							// 计算scrollToView滚动到底部需要滚动的距离
							int srollHeight = (location[1] + scrollToView
									.getHeight()) - rect.bottom;
							mHeight = srollHeight;
							root.scrollTo(0, srollHeight);
						} else {
							root.scrollTo(0, 0);
						}
					}
				});
	}

	/**
	 * Paths of body images in insertion order; nothing removes entries, so a path deleted from the
	 * body is still read and encoded, and its replace finds nothing.
	 */
	List<String> ImgList = new ArrayList<String>();
}
