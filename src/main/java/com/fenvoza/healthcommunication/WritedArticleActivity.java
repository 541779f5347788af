/*
 * Lets a user compose an article with a title, an introduction, a cover picture, tags chosen in a
 * popup and a body that mixes text with inline pictures. Pictures come from the gallery or the
 * camera. Body pictures go into the body editor as their file paths covered by ImageSpans, and
 * each path is also recorded in ImgList. Pressing publish or draft validates the fields on the
 * main thread. A worker thread then swaps each recorded path in the body text for Base64 image
 * data and hands the result to the handlr Handler. That handler encodes the cover, and
 * GetNetDataTask uploads everything and decides where to navigate from the server's reply. Tag
 * data arrives in two ways: the first level is loaded by GetNetDataTaskArticleTags at startup, and
 * the second level comes through the static AppContext.tagHandler.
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
import android.media.ExifInterface;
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
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.ActivityUtils;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.GridViewForScrollView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.TagTableAdapterV2;
import com.fenvoza.healthcommunication.adapter.v3.SecondTagAdapter;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.view.PictureAndTextEditorView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the cancel and confirm buttons of the tag popup, which
 * initView wires to this activity's onClick.
 */
public class WritedArticleActivity extends Activity implements OnClickListener {
    private Button mAdd_photo;
    private ImageView mAdd_picture;
    private RelativeLayout mMrl_add_picture_rl;
    private Button mTake_camera_phote;
    private PopupWindow mPop;
    private Button btn_fordraft;
    private Button btn_send;
    private EditText mIntroduction;
    private EditText mEditImage;
    private ImageButton ibtn_article_back;
    private EditText et_article_introduce;
    private ImageButton ibtn_article_mark;
    private EditText et_article_title;
    private ImageButton ibtn_article_remove;
    private TextView tv_artivle_imgname;
    private Button btn_pickimg;
    private TextView tv_artivle_showmark;
    private ImageButton mBack;
    private Button btn_allTag;// 不限按钮

    private RelativeLayout head;
    private RelativeLayout hide_layout;// 隐藏背景
    private PopupWindow mPopup;
    private View mContentView;
    private GridView mFirstTagsGv;
    private GridViewForScrollView mGridView;

    /**
     * Measured again each time the tag popup opens, because the header height is only known after
     * layout.
     */
    private int headHeight;

    /**
     * First-level tag adapter; it stays null until a tag-list reply with status OK arrives, and
     * onClick checks for that null.
     */
    TagTableAdapterV2 adapter;
    /**
     * Second-level tag adapter, created only when message 3 reaches the tag handler; until then
     * the confirm button leaves tagId unchanged.
     */
    SecondTagAdapter secondTagAdapter;
    /**
     * Taken from the launching Intent; GetNetDataTask sends any value other than "article" as the
     * article id.
     */
    String type;
    private LinearLayout mDialog;

    private Context thisContext;

    /**
     * Comma-separated ids of the selected second-level tags, built by the confirm button and
     * passed as Tags on upload.
     */
    private String tagId;
    private String tagName;
    private String username;
    /**
     * Written by controlKeyboardLayout with the last scroll offset it applied while the keyboard
     * was showing.
     */
    private int mHeight;// 键盘弹出时的滚动高度
    private boolean focused;// 编辑框是否获取焦点
    private PictureAndTextEditorView mEditText;
    private GetNetDataTask mNetTask;
    private GetNetDataTaskArticleTags mNetTaskTags;
    private ImageView mMkey_board;
    /**
     * Cleared together with bm and picturePath by the cover remove button.
     */
    private String path = null;// 图片路径
    private Bitmap bm = null;
    /**
     * Cover image path from the cover gallery pick; handlr Base64-encodes it as the Cover, and
     * null sends no cover.
     */
    private String picturePath = null;

    private File mPhotoFile; // 声明一个文件
    /**
     * The three request codes must differ, since onActivityResult tells camera, body-gallery and
     * cover-gallery results apart only by these values.
     */
    private int CAMERA_RESULT = 100;// 定义一个请求码，用来处理返回的图片
    private int RESULT_LOAD_IMAGE = 200;
    private int RESULT_CHOOOSE_IMAGE = 300;
    private Bitmap photo;
    /**
     * Tracks which icon the keyboard toggle shows; initView starts it at true and a tap on the
     * body editor resets it to false.
     */
    private boolean bool;
    /**
     * Created when the picture popup opens, so it exists before a camera file is made inside it.
     */
    private String saveDir = Environment.getExternalStorageDirectory().getPath() + "/temp_image";// 外部存储器下的临时图片目录

    private LinearLayout mCover_ll;
    private LinearLayout mTag_ll;
    private LinearLayout send_bottom_btn;
    private LinearLayout mMlinearLayoutbody;
    private String resType;
    ImageView sendarticle_img;

    /**
     * Runs on the main thread. It receives the finished text from the send and draft worker
     * threads; what 0 means draft (flag "0") and what 1 means publish (flag "1"). It re-enables
     * the matching button before the upload starts.
     */
    Handler handlr = new Handler() {// 组装数据并发送文章
        public void handleMessage(Message msg) {
            String flag = null;
            switch (msg.what) {
                case 0:
                    flag = "0";
                    btn_fordraft.setClickable(true);
                    break;
                case 1:
                    flag = "1";
                    btn_send.setClickable(true);
                    break;
                default:
                    break;
            }
            Bundle b = msg.getData();
            if (b == null) {
                return;
            }
            String title = b.getString("title2");
            String introduce = b.getString("introduce2");
            String mEditText = b.getString("content2");
            // 将图片转换成base64编码
            byte[] img = null;
            // The cover is read and compressed here on the main thread; if the file cannot be
            // decoded, imageToBytes throws, the error is logged and the article goes out with a
            // null cover.
            try {
                if (picturePath != null) {
                    img = imageToBytes(picturePath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            String utf8PicURL = null;
            if (img != null) {
                // Base64.DEFAULT breaks the output into lines, so the Cover string holds newline
                // characters.
                utf8PicURL = new String(Base64.encode(img, Base64.DEFAULT));
            }
            // 启动发送
            startThread(username, title, utf8PicURL, introduce, mEditText, tagId.toString(), flag);
        }
    };
    /**
     * Paths of all body pictures in insertion order, filled by onActivityResult. Entries are never
     * removed, so a picture whose span was deleted from the text simply matches nothing when its
     * path is replaced.
     */
    List<String> ImgList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sendarticle);
        thisContext = this;
        // initView must run first: initData hides mDialog, and initListener attaches listeners to
        // the views that initView found.
        initView();
        initData();
        initHandler();
        initListener();
        focused = mEditText.isFocused();

    }

    Handler handler;

    /**
     * Builds the handler that fills the second-level tag grid. Message 3 must carry a JSON array
     * string in obj; it becomes a DataTable shown through a fresh SecondTagAdapter, which replaces
     * any earlier selection state.
     */
    private void initHandler() {
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 3:
                        String children = (String) msg.obj;
                        JSONArray tb = null;
                        try {
                            tb = new JSONArray(children);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        DataTable dt = DataTableUtil.jsonToDataTable(tb);
                        secondTagAdapter = new SecondTagAdapter(WritedArticleActivity.this);
                        secondTagAdapter.setData(dt);
                        mGridView.setAdapter(secondTagAdapter);
                        break;

                    default:
                        break;
                }
            }
        };

        // Published through a static field so code elsewhere can deliver second-level tags to this
        // screen.
        AppContext.tagHandler = handler;
    }

    @Override
    protected void onDestroy() {
        // Another instance may have registered its own handler since, so the field is cleared only
        // when it still points at this one.
        if (AppContext.tagHandler == handler) {
            AppContext.tagHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Reads type and resType from the Intent, hides the loading overlay and starts the tag
     * download that fills the first-level grid.
     */
    private void initData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        resType = intent.getStringExtra("resType");
        mDialog.setVisibility(View.GONE);
        username = SharePreferencesUtils.getUserName(getApplicationContext());
        // 加载标签
        startThreadTag();

    }

    /**
     * Wires every click handler on the screen apart from the tag popup's two buttons, which
     * onClick handles.
     */
    private void initListener() {
        // 点击显示隐藏键盘
        mMkey_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换软键盘，并更换按钮图标
                InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard whatever its state, so the icon is kept in
                // step only through bool, not by asking whether the keyboard is shown.
                if (!bool) {
                    mMkey_board.setImageResource(R.drawable.keyboard);
                    bool = true;
                } else {
                    mMkey_board.setImageResource(R.drawable.arrow_down);
                    bool = false;
                }

                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });


        // 点击输入框的时候，隐藏添加图片的布局
        mIntroduction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 图片的Layout消失
                mMrl_add_picture_rl.setVisibility(View.INVISIBLE);

            }

        });

        et_article_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMrl_add_picture_rl.setVisibility(View.INVISIBLE);

            }

        });
        // Tapping the body shows the keyboard, so the icon returns to the arrow and bool is reset
        // to match.
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMrl_add_picture_rl.setVisibility(View.INVISIBLE);
                mMkey_board.setImageResource(R.drawable.arrow_down);
                bool = false;

            }

        });

        // 点击添加照片
        mAdd_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 显示想要启动带自定义view的popwindow
                // A new popup with new buttons is built on each tap of the add-picture icon; mPop
                // always refers to the latest one.
                LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View mView = mLayoutInflater.inflate(R.layout.popupwindow_picture, null);
                mPop = new PopupWindow(mView, 410, 210, false);
                // Giving the popup a background drawable lets outside touches dismiss it, together
                // with setOutsideTouchable.
                mPop.setBackgroundDrawable(new ColorDrawable(0));// 设置其他可点击
                mPop.setOutsideTouchable(true);
                mPop.setAnimationStyle(R.style.popwin_anim_style);// 动画
                mTake_camera_phote = (Button) mView.findViewById(R.id.take_camera_phote);
                mAdd_photo = (Button) mView.findViewById(R.id.add_photo);

                // 打开本地图库
                mAdd_photo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPop.dismiss();
                        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, RESULT_LOAD_IMAGE);

                    }

                });

                // 如果文件夹不存在，进行创建
                File savePath = new File(saveDir);
                if (!savePath.exists()) {
                    savePath.mkdirs();

                }
                // 打开照相
                mTake_camera_phote.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPop.dismiss();
                        destoryImage();

                        // 检测sd是否可用
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Toast.makeText(getApplication(), "sdcard无效或没有插入!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // 创建文件
                        mPhotoFile = new File(saveDir, "temp_" + System.currentTimeMillis() + ".jpg");
                        mPhotoFile.delete();

                        if (!mPhotoFile.exists()) {
                            try {
                                mPhotoFile.createNewFile();

                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplication(), "照片创建失败!", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                        // 开始照相
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT the camera writes the photo into mPhotoFile, so the
                        // result handler reads that file instead of the returned Intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
                        startActivityForResult(intent, CAMERA_RESULT);

                    }
                });

                // Puts the popup's bottom edge on the top of the tapped view: a view whose top is
                // at y 1500 gets a 210-pixel popup drawn from y 1290.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                mPop.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - mPop.getHeight());

            }
        });

        // 返回
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();// 关闭键盘
                finish();

            }
        });

        // 发送文章
        btn_send.setOnClickListener(new OnClickListener() {
            private String title2;
            private String introduce2;
            private String content2;
            private String mmm;

            @Override
            public void onClick(View arg0) {
                title2 = et_article_title.getText().toString();
                introduce2 = et_article_introduce.getText().toString();
                content2 = mEditText.getText().toString();
                String tag = tv_artivle_showmark.getText().toString();
                if (StringUtil.isNull(title2)) {
                    Toast.makeText(WritedArticleActivity.this, "文章标题不能为空...", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isNull(tag)) {
                    Toast.makeText(WritedArticleActivity.this, "文章标签不能为空...", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isNull(introduce2)) {
                    Toast.makeText(WritedArticleActivity.this, "文章简介不能为空...", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isNull(content2)) {
                    Toast.makeText(WritedArticleActivity.this, "文章正文内容不能为空...", Toast.LENGTH_SHORT).show();
                } else {
                    btn_send.setClickable(false);
                    mDialog.setVisibility(View.VISIBLE);
                    // 开启线程
                    new Thread() {
                        public void run() {

                            // Each ImgList entry is a file path that was put into the editor as
                            // literal text under an ImageSpan, so the plain text from
                            // getText().toString() still holds the path. This loop swaps each such
                            // path for "pic_start" + Base64 of the recompressed image + "pic_end".
                            // For example, "/x/temp_image/temp.jpg" becomes "pic_start...pic_end".
                            // String.replace changes every occurrence at once, so a path listed
                            // twice (the same gallery picture chosen again) is encoded on its first
                            // turn and matches nothing later. A path whose file cannot be read
                            // stays as plain text.
                            for (int i = 0; i < ImgList.size(); i++) {
                                if (ImgList.get(i) == null) {
                                } else {
                                    // 将图片转换成base64编码
                                    byte[] img;
                                    try {
                                        img = imageToBytes(ImgList.get(i));
                                        String utf8PicURL = new String(Base64.encode(img, Base64.DEFAULT));
                                        String s = "pic_start" + utf8PicURL + "pic_end";
                                        mmm = content2.replace(ImgList.get(i), s);// 采用循环，依次替换
                                        content2 = mmm;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            // what 1 tells handlr to send flag "1", which GetNetDataTask treats as
                            // a publish rather than a draft.
                            Message msg = new Message();
                            msg.what = 1;
                            Bundle bundle = new Bundle();
                            bundle.putString("title2", title2);
                            bundle.putString("introduce2", introduce2);
                            bundle.putString("content2", content2);
                            msg.setData(bundle);
                            handlr.sendMessage(msg);
                        }
                    }.start();

                }

            }
        });

        // 发送到草稿箱
        btn_fordraft.setOnClickListener(new OnClickListener() {
            private String title2;
            private String introduce2;
            private String content2;
            private String mmm;

            @Override
            public void onClick(View arg0) {
                title2 = et_article_title.getText().toString();
                introduce2 = et_article_introduce.getText().toString();
                content2 = mEditText.getText().toString();
                String tag = tv_artivle_showmark.getText().toString();
                if (StringUtil.isNull(title2)) {
                    Toast.makeText(WritedArticleActivity.this, "文章标题不能为空...", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isNull(tag)) {
                    Toast.makeText(WritedArticleActivity.this, "文章标签不能为空...", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isNull(introduce2)) {
                    Toast.makeText(WritedArticleActivity.this, "文章简介不能为空...", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isNull(content2)) {
                    Toast.makeText(WritedArticleActivity.this, "文章正文内容不能为空...", Toast.LENGTH_SHORT).show();
                } else {
                    mDialog.setVisibility(View.VISIBLE);
                    btn_fordraft.setClickable(false);
                    new Thread() {
                        public void run() {

                            for (int i = 0; i < ImgList.size(); i++) {
                                if (ImgList.get(i) == null) {
                                } else {
                                    // 将图片转换成base64编码
                                    byte[] img;
                                    try {
                                        img = imageToBytes(ImgList.get(i));
                                        String utf8PicURL = new String(Base64.encode(img, Base64.DEFAULT));
                                        String s = "pic_start" + utf8PicURL + "pic_end";
                                        mmm = content2.replace(ImgList.get(i), s);// 采用循环，依次替换
                                        content2 = mmm;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                            // what 0 makes handlr re-enable the draft button and send flag "0".
                            Message msg = new Message();
                            msg.what = 0;
                            Bundle bundle = new Bundle();
                            bundle.putString("title2", title2);
                            bundle.putString("introduce2", introduce2);
                            bundle.putString("content2", content2);
                            msg.setData(bundle);
                            handlr.sendMessage(msg);
                        }
                    }.start();

                }
            }
        });

        // 选择文章封面
        mCover_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_CHOOOSE_IMAGE);

            }
        });

        // 选择文章标签
        mTag_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideSoftKeyboard(); // 关闭键盘
                // 获取屏幕的宽度和高度
                int width = getWindowManager().getDefaultDisplay().getWidth();
                // These display sizes are what the popup's width and height are computed from.
                int height = getWindowManager().getDefaultDisplay().getHeight();

                /**
                 * 弹框显示在标题栏下
                 */

                /**
                 * 获取状态栏高度
                 * */

                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // The visible frame starts below the status bar, so its top gives the status bar
                // height.
                int statusBarHeight = rect.top;
                headHeight = head.getHeight();
                // The popup is four fifths of the screen wide and fills the area below the header.
                // With a 1080-pixel width, 1080 / 5 * 4 = 864 wide and offset 216, so it meets the
                // right edge; the division comes first, so 1079 gives 860.
                mPopup = new PopupWindow(mContentView, width / 5 * 4, height - headHeight - statusBarHeight);

                mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                mPopup.showAsDropDown(head, width / 5 * 1, 0);

                // These settings are applied after showing, and update() pushes the focus and
                // outside-touch settings to the popup that is already visible.
                mPopup.setAnimationStyle(R.style.mAnimationPreview);// 动画
                mPopup.setFocusable(true);// 能否获取焦点
                mPopup.setOutsideTouchable(true);// 能否在外点击消失
                mPopup.update();// 刷新
                // Dims the activity window while the popup is open; poponDismissListener sets the
                // alpha back to 1 on dismiss.
                backgroundAlpha(0.5f);
                //添加pop窗口关闭事件
                mPopup.setOnDismissListener(new poponDismissListener());
            }
        });

        // 删除图片
        ibtn_article_remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tv_artivle_imgname.setVisibility(View.GONE);
                bm = null;
                path = null;
                picturePath = null;
                ibtn_article_remove.setVisibility(View.GONE);

            }
        });

    }

    // 设置添加屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Finds every view. mEditImage and mEditText are looked up by the same id, so both refer to
     * the body editor: pictures inserted through mEditImage are in the text the send buttons read
     * from mEditText. mIntroduction and et_article_introduce also share an id.
     */
    private void initView() {
        bool = true;
        mMrl_add_picture_rl = (RelativeLayout) findViewById(R.id.rl_add_picture_rl);// 文章布局
        mMkey_board = (ImageView) findViewById(R.id.key_board);// 键盘image
        mMlinearLayoutbody = (LinearLayout) findViewById(R.id.linearLayoutbody);
        mIntroduction = (EditText) findViewById(R.id.et_sendarticle_introduce);// 文章
        im = (ImageView) findViewById(R.id.show_image_view);
        mEditImage = (EditText) findViewById(R.id.et_sendarticle_content);// 发表文章内容
        mTake_camera_phote = (Button) findViewById(R.id.take_camera_phote);// 照相
        mAdd_photo = (Button) findViewById(R.id.add_photo);// 打开本地图库
        mAdd_picture = (ImageView) findViewById(R.id.add_picture);// 添加照片
        // 底部按钮
        send_bottom_btn = (LinearLayout) findViewById(R.id.send_bottom_btn);
        // 加载的dialog
        mDialog = (LinearLayout) findViewById(R.id.dialog);
        // The tag popup layout is inflated once here and its cancel and confirm buttons call this
        // activity's onClick.
        mContentView = LayoutInflater.from(this).inflate(R.layout.layout_tag_v2, null);// pop的自定义布局
        mContentView.findViewById(R.id.tag_cancelv2).setOnClickListener(this);
        mContentView.findViewById(R.id.tag_truev2).setOnClickListener(this);
        mFirstTagsGv = (GridView) mContentView.findViewById(R.id.public_ask_first_tags_gv);
        mGridView = (GridViewForScrollView) mContentView.findViewById(R.id.tagGridView);
        // 选择文章封面
        mCover_ll = (LinearLayout) findViewById(R.id.cover_ll);
        mTag_ll = (LinearLayout) findViewById(R.id.tag_ll);// 选择文章标签
        btn_allTag = (Button) mContentView.findViewById(R.id.btn_selectall);
        btn_send = (Button) findViewById(R.id.btn_sendarticle_sendarticle);// 个人发表文章
        btn_fordraft = (Button) findViewById(R.id.btn_sendarticle_fordraft);// 发表草稿
        et_article_introduce = (EditText) findViewById(R.id.et_sendarticle_introduce);// 文章简介
        mEditText = (PictureAndTextEditorView) findViewById(R.id.et_sendarticle_content);
        et_article_title = (EditText) findViewById(R.id.et_sendarticle_title);// 文章标题
        ibtn_article_mark = (ImageButton) findViewById(R.id.ibtn_sendarticle_mark);// 标签
        ibtn_article_remove = (ImageButton) findViewById(R.id.ibtn_sendarticle_imgdel);// 删除图片
        tv_artivle_imgname = (TextView) findViewById(R.id.tv_sendarticle_imgname);// 图片名称
        btn_pickimg = (Button) findViewById(R.id.btn_sendarticle_pickimg);// 选择图片
        tv_artivle_showmark = (TextView) findViewById(R.id.tv_sendarticle_showmark);
        mBack = (ImageButton) findViewById(R.id.back_home_btn);
        findViewById(R.id.funcation_home_btn).setVisibility(View.GONE);
        ibtn_article_back = (ImageButton) findViewById(R.id.back_home_btn);
        head = (RelativeLayout) findViewById(R.id.send_head);
        hide_layout = (RelativeLayout) findViewById(R.id.hide_background);
        // 手动隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        sendarticle_img = (ImageView) findViewById(R.id.sendarticle_img);

    }

    /**
     * Cancels a previous upload that is still running and starts a new one. The argument order
     * must match the indices 0 to 6 read in GetNetDataTask.doInBackground.
     */
    private void startThread(String username2, String title2, String cover2, String introduce2, String mEditText2, String tagId2, String flag) {
        if (mNetTask != null && mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
            mNetTask.cancel(true);
        }
        mNetTask = new GetNetDataTask();
        mNetTask.execute(username2, title2, cover2, introduce2, mEditText2, tagId2, flag);
    }

    /**
     * Same cancel-then-start pattern for the tag-list download, so only the newest request fills
     * the grid.
     */
    private void startThreadTag() {
        if (mNetTaskTags != null && mNetTaskTags.getStatus() != AsyncTask.Status.FINISHED) {
            mNetTaskTags.cancel(true);
        }
        mNetTaskTags = new GetNetDataTaskArticleTags();
        mNetTaskTags.execute();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag_cancelv2:// 取消
                if (secondTagAdapter != null) {
                    ((SecondTagAdapter) mGridView.getAdapter()).delAll();
                }
                if (adapter != null) {
                    ((TagTableAdapterV2) mFirstTagsGv.getAdapter()).delAll();
                }
                break;
            case R.id.tag_truev2:// 确定
                ArrayList<String> mTagId = new ArrayList<String>();
                ArrayList<String> mTagName = new ArrayList<String>();

                if (mGridView != null && secondTagAdapter != null) {
                    DataTable dt = ((SecondTagAdapter) mGridView.getAdapter()).getSelected();
                    for (DataRow row : dt) {
                        if (TextUtils.equals("true", row.getString("isSelect"))) {
                            //已选中的项
                            mTagId.add(row.getString("id"));
                            mTagName.add(row.getString("tagname")); // 标签名称
                        }
                    }
                    // ArrayList.toString gives "[3, 7]" for ids 3 and 7, so stripping the brackets
                    // leaves "3, 7".
                    tagId = mTagId.toString().replace("[", "").replace("]", "");
                    tagName = mTagName.toString().replace("[", "").replace("]", "");
                    tv_artivle_showmark.setText(tagName);
                }
                mPopup.dismiss();

                break;

            default:
                break;
        }
    }

    /**
     * 照相及图库选择的结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 取到选择文章封面图库的结果
        if (requestCode == RESULT_CHOOOSE_IMAGE && resultCode == RESULT_OK && null != data) {
            // A pick whose path cannot be resolved returns early and keeps the earlier cover.
            String path = ActivityUtils.galleryImagePath(this, data.getData());
            if (path == null) {
                return;
            }
            picturePath = path;
            // The preview decodes the full-size file; the upload copy is made later by
            // imageToBytes.
            sendarticle_img.setImageBitmap(BitmapFactory.decodeFile(picturePath));
        }


        // 照相 格式处理
        if (requestCode == CAMERA_RESULT && resultCode == Activity.RESULT_OK) {
            if (mPhotoFile != null && mPhotoFile.exists()) {
                // 显示并保存照片
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();// 取得默认的BitmapFactory.Options
                // A sample size of 8 decodes a 4000x3000 photo as about 500x375 for the inline
                // span.
                bitmapOptions.inSampleSize = 8;// 压缩8倍
                // 从一个拍摄图像文件的属性值中获取拍摄时的方向属性并返回角度值
                int rotationAngle = readPictureDegree(mPhotoFile.getAbsolutePath());
                ImageSpan image = new ImageSpan(WritedArticleActivity.this, BitmapFactory.decodeFile(mPhotoFile.getPath(), bitmapOptions));

                // The span covers the full path text, so the editor shows the picture while
                // getText().toString() still returns the path, which the send threads later
                // replace with image data.
                String c = mPhotoFile.getPath();
                ImgList.add(c);
                SpannableString spannableString = new SpannableString(c);
                spannableString.setSpan(image, 0, c.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置不被包含的格式化规则
                int index = mEditImage.getSelectionStart(); // 获取光标所在位置
                Editable edit_text = mEditImage.getEditableText();
                // A cursor at the very start is treated like one at the end, so the picture is
                // appended rather than placed before the existing text.
                if (index == 0 || index == mEditImage.length()) {
                    edit_text.append(spannableString);
                } else {
                    edit_text.insert(index, spannableString);
                }

                System.out.println("插入的图片：" + spannableString.toString());

            }
        }

        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            // The local picturePath hides the field, so picking a body picture leaves the cover
            // untouched.
            String picturePath = ActivityUtils.galleryImagePath(this, data.getData());
            if (picturePath == null) {
                return;
            }
            // The gallery picture is decoded at full size for the span, unlike the camera photo.
            ImageSpan image = new ImageSpan(WritedArticleActivity.this, BitmapFactory.decodeFile(picturePath));
            String c = picturePath;
            ImgList.add(c);
            SpannableString spannableString = new SpannableString(c);
            spannableString.setSpan(image, 0, c.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置不被包含的格式化规则
            int index = mEditImage.getSelectionStart(); // 获取光标所在位置
            Editable edit_text = mEditImage.getEditableText();
            if (index == 0 || index == mEditImage.length()) {
                edit_text.append(spannableString);
            } else {
                edit_text.insert(index, spannableString);
            }

        }

    }

    // 将图片压缩后转换成字节数组
    public byte[] imageToBytes(String srcPath) throws IOException {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bitmap为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        // 现在主流手机比较多是1280*720分辨率，所以高和宽我们设置为
        float hh = 1280f;// 这里设置高度为1280f
        float ww = 720f;// 这里设置宽度为720f
        int be = 1;// 默认不缩放
        // Only the longer side is checked, against 720 when wide or 1280 when tall. Example:
        // 3000x2000 gives be = (int)(3000 / 720) = 4, and 1080x1920 gives (int)1.5 = 1. A square
        // image is checked like a wide one.
        if (w >= h && w > ww) {
            // 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            // 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {

            be = 1;
        }
        newOpts.inSampleSize = be;// 设置缩放比例

        // 重新读入图片
        Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);
        // An unreadable or non-image file ends here; callers catch the IOException, so that path
        // stays as plain text in the body, or the cover is left null.
        if (bitmap1 == null) {
            throw new IOException("cannot decode image: " + srcPath);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        compressImage(bitmap1).compress(Bitmap.CompressFormat.PNG, 50, baos);
        return baos.toByteArray();
    }

    /**
     * 图像压缩
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Integer division: 103,423 bytes gives 100 and ends the loop, while 103,424 gives 101 and
        // continues. The first pass inside the loop repeats quality 100, so the qualities tried
        // run 100, 100, 90, 80 and so on down to 10.
        while (baos.toByteArray().length / 1024 > 100 && options > 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    // 关闭键盘
    private void hideSoftKeyboard() {
        View v = getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    // 加载文章标签

    private class GetNetDataTaskArticleTags extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            map.put("Command", "TagList");
            map.put("JSON", param.toString());
            return NetworkUtil.getContent(WritedArticleActivity.this, "https://www.healthapp.example//mobile", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(WritedArticleActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        String data = obj.getString("Data");
                        JSONArray tb = new JSONArray(data);
                        DataTable dt = DataTableUtil.jsonToDataTable(tb);

                        // 更新第一层标签
                        adapter = new TagTableAdapterV2(WritedArticleActivity.this);// 第一层标签
                        adapter.setData(dt);
                        mFirstTagsGv.setAdapter(adapter);
                    }
                    if ("FAIL".equals(status)) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    // 发布文章或保存草稿
    private class GetNetDataTask extends AsyncTask<String, Void, String> {
        /**
         * Stays true unless the flag is "1", so any flag other than "1" is handled as a draft when
         * the reply arrives.
         */
        boolean isDraft = true;// 默认是草稿

        @Override
        protected String doInBackground(String... params) {
            String username2 = params[0];
            String title2 = params[1];
            String cover2 = params[2];
            String introduce2 = params[3];
            String mEditText2 = params[4];
            String tagId2 = params[5];
            String flag = params[6];
            if (flag.equals("1")) {
                isDraft = false;
            }
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("UserName", username2);
                param.put("Subject", title2); //文章标题

                param.put("Tags", tagId2);
                param.put("Cover", cover2); // cover 封面
                param.put("EXT", ".jpg");
                param.put("Introduction", introduce2); // 文章简介
                param.put("Message", mEditText2); // 文章正文内容
                String yarticleId = "";
                // The type "article" sends an empty id; any other type value is sent as the id
                // itself.
                if (!type.equals("article")) {
                    yarticleId = type;
                }
                // resType decides the key: "YArticleID" sends the id under YArticleID, and
                // anything else, null included, sends it under ArticleID.
                if (StringUtil.isNotNull(resType) && "YArticleID".equals(resType)) {
                    param.put("YArticleID", yarticleId);// 如果推荐的相关文章，必须带上文章的id
                } else {
                    param.put("ArticleID", yarticleId);
                }

                param.put("Flag", flag); //  标识为0 是草稿箱

                map.put("Command", "ArticlePublish");
                map.put("JSON", param.toString());
                // Runs on the background thread; the server reply is returned raw for
                // onPostExecute to parse.
                result = NetworkUtil.getContent(WritedArticleActivity.this, "https://www.healthapp.example//mobile", map);
                Log.i("ArticlePublish", result);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The loading overlay is hidden whatever the outcome.
            mDialog.setVisibility(View.GONE);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(WritedArticleActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    // A reply without _FENVOZA_STATUS counts as a failure.
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        String msg = "您的文章提交成功，请等待审核";
                        // The server's message replaces the default text only when it is present
                        // and not empty.
                        if (!obj.isNull("_FENVOZA_MESSAGE") && StringUtil.isNotNull(obj.getString("_FENVOZA_MESSAGE"))) {
                            msg = obj.getString("_FENVOZA_MESSAGE");
                        }
                        Toast.makeText(thisContext, msg, Toast.LENGTH_SHORT).show();

                        // Drafts stop here and the user stays on the screen; a publish always
                        // finishes this activity on success.
                        if (!isDraft) { //  不为草稿箱
                            // AuditStatus "1" opens the reader on the returned ArticleID; any
                            // other value returns to MainActivity with CLEAR_TOP. If a key is
                            // missing, getString throws, the JSONException is logged and the
                            // activity stays open.
                            if ("1".equals(obj.getString("AuditStatus"))) {// 不需要审核，跳转到文章阅读页面，并无法再修改
                                String articleId = obj.getString("ArticleID");
                                Intent readedText = new Intent(thisContext, ReadedtextActivity.class);
                                readedText.putExtra("data", articleId);
                                startActivity(readedText);
                                finish();
                            } else {// 需要审核，跳转到主页面，并无法再修改
                                Intent homeIntent = new Intent(thisContext, MainActivity.class);
                                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(homeIntent);
                                finish();
                            }
                        }
                    }


                    // On FAIL the server's own message is shown.
                    if ("FAIL".equals(status)) {
                        Toast.makeText(WritedArticleActivity.this, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    // 读取图片的旋转角度
    private static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 释放图片
     */
    private void destoryImage() {
        if (photo != null) {
            photo.recycle();
            photo = null;
        }
    }

    private ImageView im;

    // 动态监听键盘的高度
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // 获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                // 若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    int[] location = new int[2];
                    // 获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    // 计算root滚动高度，使scrollToView在可见区域的底部
                    int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                    mHeight = srollHeight;
                    root.scrollTo(0, srollHeight);
                } else {
                    // 键盘隐藏
                    root.scrollTo(0, 0);
                }
            }
        });
    }

}
