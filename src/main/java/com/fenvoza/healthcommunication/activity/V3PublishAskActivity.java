/*
 * Lets the user write a question title and supplement, pick tags from a popup grid and optionally
 * one expert from a paged popup list, then submit the question. Three AsyncTasks post a map
 * holding a Command name and a JSON body to the same mobile endpoint: the tag list is loaded on
 * create, the experts by tag on create and again on refresh, load-more, tag confirm and expert
 * reset, and the question on submit. Second-level tags arrive as message 5 on a Handler published
 * in AppContext.tagHandler. Fields such as tagId, expertRealid, currentIndex, expertIsrefresh and
 * adapterIndicate carry selection and paging state between the popups, the tasks and the submit
 * button. Each start method cancels an unfinished task of its own kind before launching a new one.
 */
package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.android.bean.PublicArticleExpertItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.GridViewForScrollView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.QusetionActivity;
import com.fenvoza.healthcommunication.adapter.PublicArticleExpertItemAdapter;
import com.fenvoza.healthcommunication.adapter.v3.PublicAskSecondTagAdapter;
import com.fenvoza.healthcommunication.adapter.v3.PublicAskTagAdapterV2;
import com.fenvoza.healthcommunication.app.AppContext;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布问题的界面，有标签列表和提问专家列表，专家列表用pull to refresh实现刷新和加载更多，动态加载数据
 *
 */
@SuppressWarnings({ "deprecation", "unused" })
public class V3PublishAskActivity extends Activity {
    private TextView tagTv, expertTv;
    private RelativeLayout backRl, showTag, showExpert;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mDialog;
    private Button tagConfirm, tagReset;
    private Button expertConfirm, expertReset;
    private Button publicArticlebt;
    private GridViewForScrollView tagGridView;
    // A new PopupWindow is built on every open of the tag popup and replaces this reference; the
    // content view below is reused.
    PopupWindow tagsPopPopupWindow;
    PopupWindow expertsPopPopupWindow;

    // Both popup content views are inflated once in initView, so their buttons, grids and list
    // keep their state across openings of the popup.
    View tagsPopPopupWindowView;
    View expertsPopPopupWindowView;
    PublicAskSecondTagAdapter secondTagAdapter;
    private PullToRefreshListView expertListview;
    private GetNetDataTask mNetTask;
    private GetexpertTask mExperttask;
    private GetTagTask mTagTask;
    private GridView mFirstTagGv;
    private Context thisContext;
    PublicArticleExpertItemAdapter expertAdapter;
    private EditText titleEt, addexplanEt;
    private RelativeLayout mTopBgRl;
    // Comma-separated ids of the confirmed tags, such as "3, 7"; null until the tag popup is
    // confirmed. It filters the expert list and is required before submitting.
    private String tagId;
    // Display text for the confirmed tags, built the same way as tagId.
    private String tagName;
    // Id of the chosen expert; the empty string means no expert and is sent as is on submit.
    String expertRealid = "";
    // Set in onCreate: screenHeight is the display height in pixels and keyHeight a third of it,
    // e.g. 1920 gives 640.
    int screenHeight = 0;
    int keyHeight = 0; //软件盘弹起后所占高度阀值
    Handler handler;
    PublicAskTagAdapterV2 adapter;
    // Position of the selected expert in allexpertList, or -1 for none; it is reapplied to the
    // adapter after every list load so the highlight survives a redraw.
    private int adapterIndicate = -1;
    // Kept as a String because it is passed straight through as an AsyncTask String parameter.
    private String pageSize = "10";

    int redTextcolor;
    int redColor;
    int whiteColor;

    int redTextblackcolor;

    String name;
    // True makes the next expert result replace the list; false makes it append as a further page.
    private boolean expertIsrefresh=true;
    private int currentIndex=0;//当前页数
    // Backing list of every expert row shown, across all loaded pages, in display order. It is
    // cleared and refilled rather than replaced, and each new adapter is built around this same
    // instance.
    private ArrayList<PublicArticleExpertItem> allexpertList = new ArrayList<PublicArticleExpertItem>();
    // Holds only the page parsed by the most recent expert request.
    private ArrayList<PublicArticleExpertItem> expertList;

    // initView must run before initHandler and setListener, since both use views it looks up. The
    // first expert load passes the still-null tagId, and org.json's put with a null value drops
    // the TagID key from the request.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publicask);
        initView();
        initHandler();
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight / 3;//阀值设置为屏幕高度1/3
        setListener();

        startTagthread("");
        startexpertthread("0", pageSize, tagId);
    }

    // The global handler is cleared only if it is still this instance's, so a newer instance that
    // has registered its own handler keeps it.
    @Override
    protected void onDestroy() {
        if (AppContext.tagHandler == handler) {
            AppContext.tagHandler = null;
        }
        super.onDestroy();
    }

    // Buttons of both popups are looked up in the inflated popup views, not in the activity
    // layout. Mode BOTH enables both the header (refresh) and footer (load more) pulls. The user
    // name is read from preferences once here and reused for submit.
    @SuppressWarnings("deprecation")
    private void initView() {
        thisContext = this;
        mLayoutInflater = (LayoutInflater) thisContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTopBgRl = (RelativeLayout) findViewById(R.id.topBgrl);
        tagsPopPopupWindowView = getLayoutInflater().inflate(R.layout.layout_ac_public_article_tags, null);
        mFirstTagGv = (GridView) tagsPopPopupWindowView.findViewById(R.id.first_tag_gv);
        tagGridView = (GridViewForScrollView) tagsPopPopupWindowView.findViewById(R.id.tagGridview);
        tagConfirm = (Button) tagsPopPopupWindowView.findViewById(R.id.confirm);
        tagReset = (Button) tagsPopPopupWindowView.findViewById(R.id.reset);

        expertsPopPopupWindowView = getLayoutInflater().inflate(R.layout.layout_ac_public_article_experts, null);
        expertListview = (PullToRefreshListView) expertsPopPopupWindowView.findViewById(R.id.expertListview);
        expertListview.setMode(PullToRefreshBase.Mode.BOTH);
        expertConfirm = (Button) expertsPopPopupWindowView.findViewById(R.id.confirm2);
        expertReset = (Button) expertsPopPopupWindowView.findViewById(R.id.reset2);


        showTag = (RelativeLayout) findViewById(R.id.tagRl);
        showExpert = (RelativeLayout) findViewById(R.id.expertRl);
        publicArticlebt = (Button) findViewById(R.id.publicArticlebutton);
        titleEt = (EditText) findViewById(R.id.titleEt);
        addexplanEt = (EditText) findViewById(R.id.addexplan);
        backRl = (RelativeLayout) findViewById(R.id.backRl);

        tagTv = (TextView) findViewById(R.id.tagTv);
        expertTv = (TextView) findViewById(R.id.expertTv);
        redTextcolor = getResources().getColor(R.color.selecttab_textred);
        redColor = getResources().getColor(R.color.selecttab_red);
        whiteColor = getResources().getColor(R.color.selecttab_white);
        redTextblackcolor = getResources().getColor(R.color.selecttab_textblack);
        mDialog = (LinearLayout) findViewById(R.id.dialog);
        mDialog.setVisibility(View.GONE);
        name = SharePreferencesUtils.getUserName(getApplicationContext());
    }

    // The Handler is created on the main thread during onCreate, so handleMessage runs on the UI
    // thread and may touch tagGridView directly. Message 5 must carry a JSON array string of
    // second-level tags.
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 5:
                        String children = (String) msg.obj;
                        JSONArray tb = null;
                        try {
                            tb = new JSONArray(children);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DataTable dt = DataTableUtil.jsonToDataTable(tb);
                        // A new adapter is built for every message, so the second-level grid shows
                        // only the latest data and its earlier selection state is dropped.
                        secondTagAdapter = new PublicAskSecondTagAdapter(V3PublishAskActivity.this);
                        secondTagAdapter.setData(dt);
                        tagGridView.setAdapter(secondTagAdapter);


                        secondTagAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
        // Publishing the handler in a static field is how other code can post second-level tag
        // data to this screen.
        AppContext.tagHandler = handler;

    }

    private void setListener() {
        // The keyboard is hidden first so the popup is not laid out under the soft input.
        showTag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideSoftKeyboard();
                initTagPop();
            }
        });
        showExpert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideSoftKeyboard();
                initExpertPop();
            }
        });

        // Checks run in order: a title is required, then a tag; the expert is optional. For
        // example, title "头痛" with tagId "3, 7" and no expert submits with an empty ExpertID.
        publicArticlebt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String tagcontent = titleEt.getText().toString();
                String addExplainconten = addexplanEt.getText().toString();

                if (StringUtil.isNull(tagcontent)) {
                    Toast.makeText(thisContext, "请输入标题", Toast.LENGTH_SHORT).show();
                } else if(StringUtil.isNull(tagId)){
                    Toast.makeText(thisContext, "请选择标签", Toast.LENGTH_SHORT).show();
                }else{
                    startThread(name, tagcontent, addExplainconten, expertRealid, tagId);
                }
            }
        });

        //返回按钮
        backRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideSoftKeyboard();

                finish();
            }
        });
    }

    // The five arguments are read by GetNetDataTask by position, params[0] to params[4], so their
    // order here must match. The progress view shown here is hidden again in that task's
    // onPostExecute.
    private void startThread(String userName, String articleSubject, String message, String expertid, String tagIds) {
        if (mNetTask != null && mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
            mNetTask.cancel(true);
        }
        mDialog.setVisibility(View.VISIBLE);
        mNetTask = new GetNetDataTask();
        mNetTask.execute(userName, articleSubject, message, expertid, tagIds);
    }

    // The argument is forwarded to the task, but the tag request body is always an empty JSON
    // object.
    private void startTagthread(String name) {
        if (mTagTask != null && mTagTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTagTask.cancel(true);
        }
        mTagTask = new GetTagTask();
        mTagTask.execute(name);
    }

    // A task cancelled before it finishes does not run onPostExecute, so a slower, stale page
    // cannot overwrite the list after a newer request has started.
    private void startexpertthread(String pageIndex, String pageSize, String tagId) {
        if (mExperttask != null && mExperttask.getStatus() != AsyncTask.Status.FINISHED) {
            mExperttask.cancel(true);
        }
        mExperttask = new GetexpertTask();
        mExperttask.execute(pageIndex, pageSize, tagId);
    }

    //7.0及以上版本先把弹窗高度设为锚点下方剩余的屏幕高度再显示
    public static void showAsDropDown(PopupWindow pw, View anchor, int xoff, int yoff) {
        // The height is the display height in pixels minus the anchor's bottom edge on screen;
        // e.g. 1920 − 222 = 1698. It overrides the height passed to the PopupWindow constructor.
        if (Build.VERSION.SDK_INT >= 24) {
            //Android 7.0以上版本,获取控件在屏幕上的绝对位置
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            pw.setHeight(height);
            pw.showAsDropDown(anchor, xoff, yoff);
        } else {
            pw.showAsDropDown(anchor, xoff, yoff);
        }
    }

    // The popup is four fifths of the screen width and shown with an x offset of one fifth, so it
    // sits flush against the right edge. For a 1080 × 1920 display with a 150 px top bar and 72 px
    // status bar it is 864 wide and 1920 − 150 − 72 = 1698 high. The click listeners on the shared
    // buttons are set again on every open.
    public void initTagPop() {
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        int height = this.getWindowManager().getDefaultDisplay().getHeight();
        Rect rect = new Rect();
        // The top of the visible display frame is taken as the status bar height.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        int statusBarHeight = rect.top;

        tagsPopPopupWindow = new PopupWindow(tagsPopPopupWindowView, width / 5 * 4, height - mTopBgRl.getHeight() - statusBarHeight, true);
        tagsPopPopupWindow.setAnimationStyle(R.style.AnimationRightFade);

        // An opaque white background on the popup.
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        //点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他属性设置无效
        tagsPopPopupWindow.setBackgroundDrawable(dw);
        tagsPopPopupWindow.setFocusable(true);
        //设置菜单显示的位置
        showAsDropDown(tagsPopPopupWindow, mTopBgRl, width / 5 * 1, 0);
        tagsPopPopupWindow.update();
        // The window is dimmed to half alpha while the popup is open; popupDismissListener
        // restores it to 1 on dismiss.
        backgroundAlpha((float) 0.5);
        //添加pop窗口关闭事件
        tagsPopPopupWindow.setOnDismissListener(new popupDismissListener());

        // Collects the rows whose isSelect is the string "true" from the second-level adapter.
        // ArrayList.toString gives "[3, 7]", and stripping the brackets leaves "3, 7"; with
        // nothing selected both strings become empty. The expert list is then reloaded from page 0
        // for the new tags with the expert highlight cleared, and this reload also runs when no
        // second-level adapter exists, using the previous tagId.
        tagConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ArrayList<String> mTagId = new ArrayList<String>();
                ArrayList<String> mTagName = new ArrayList<String>();

                if (tagGridView != null && secondTagAdapter != null) {
                    DataTable dt = ((PublicAskSecondTagAdapter) tagGridView.getAdapter()).getSelected();
                    for (DataRow row : dt) {
                        if (TextUtils.equals("true", row.getString("isSelect"))) {
                            mTagId.add(row.getString("id"));
                            mTagName.add(row.getString("tagname"));
                        }
                    }
                    tagId = mTagId.toString().replace("[", "").replace("]", "");
                    tagName = mTagName.toString().replace("[", "").replace("]", "");
                    tagTv.setText(tagName);
                }
                expertIsrefresh=true;
                currentIndex=0;
                adapterIndicate=-1;
                startexpertthread("0",pageSize,tagId);

                if (tagsPopPopupWindow != null) {
                    tagsPopPopupWindow.dismiss();
                }
            }

        });
        // Clears the selections in both tag grids, each only if its adapter has been created.
        // tagId and the label are left as they are until the next confirm.
        tagReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (secondTagAdapter != null) {
                    ((PublicAskSecondTagAdapter) tagGridView.getAdapter()).delAll();
                }
                if (adapter != null) {
                    ((PublicAskTagAdapterV2) mFirstTagGv.getAdapter()).delAll();
                }
            }
        });
    }

    // Same sizing, dimming and dismiss handling as the tag popup, but with the expert list content
    // view.
    public void initExpertPop() {
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        int height = this.getWindowManager().getDefaultDisplay().getHeight();

        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        int statusBarHeight = rect.top;
        expertsPopPopupWindow = new PopupWindow(expertsPopPopupWindowView, width / 5 * 4, height - mTopBgRl.getHeight() - statusBarHeight, true);
        expertsPopPopupWindow.setAnimationStyle(R.style.AnimationRightFade);
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        //点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他属性设置无效
        expertsPopPopupWindow.setBackgroundDrawable(dw);
        expertsPopPopupWindow.setFocusable(true);
        //设置菜单显示的位置
        showAsDropDown(expertsPopPopupWindow, mTopBgRl, width / 5 * 1, 0);
        expertsPopPopupWindow.update();
        backgroundAlpha((float) 0.5);
        //添加pop窗口关闭事件
        expertsPopPopupWindow.setOnDismissListener(new popupDismissListener());

        // The header pull reloads page 0 and replaces the list. The footer pull raises
        // currentIndex before the request and appends the result (with no list yet, it reloads
        // page 0). For example, with pageSize 10
        // the third load asks for page 2.
        expertListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The timestamp for the pull labels shows the date and time with abbreviated
                // names.
                String str = DateUtils.formatDateTime(thisContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                if (refreshView.isShownHeader()) {
                    expertListview.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                    expertListview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                    expertListview.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + str);
                    currentIndex=0;
                    expertIsrefresh=true;
                    startexpertthread(""+currentIndex,pageSize,tagId);
                }

                if (refreshView.isShownFooter()) {
                    expertListview.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                    expertListview.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                    expertListview.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + str);
                    // Without an adapter no page has loaded yet, so a footer pull behaves like a
                    // refresh of page 0 instead of asking for page 1.
                    if (expertAdapter == null) {
                        currentIndex = 0;
                        expertIsrefresh = true;
                    } else {
                        currentIndex++;
                        expertIsrefresh = false;
                    }
                    startexpertthread(""+currentIndex,pageSize,tagId);
                }
            }
        });

        expertListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // 列表带有下拉头部，位置需减1
                int i = arg2 - 1;

                // The stored position is reapplied after each load, and the name and id are read
                // from allexpertList at the same position, so the list and the adapter must stay
                // in step.
                adapterIndicate=i;
                expertAdapter.changeSelected(i);
                expertAdapter.notifyDataSetInvalidated();
                expertAdapter.notifyDataSetChanged();

                String expertName = allexpertList.get(i).getName();
                expertTv.setText(expertName);
                expertRealid = allexpertList.get(i).getId();
            }
        });

        expertConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The selection is already stored by the item click, so this only resets the
                // paging fields and closes the popup, without a new request.
                expertIsrefresh=true;
                currentIndex=0;
                if (expertsPopPopupWindow != null) {
                    expertsPopPopupWindow.dismiss();
                }
            }

        });

        // Clears the highlighted row, the stored expert id and the label, then reloads page 0 for
        // the current tags.
        expertReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (expertAdapter != null) {
                    expertAdapter.changeSelected(-1);
                    expertAdapter.notifyDataSetInvalidated();
                    expertAdapter.notifyDataSetChanged();
                }


                adapterIndicate = -1;
                expertRealid="";
                expertTv.setText("");
                expertIsrefresh=true;
                currentIndex=0;
                startexpertthread("0",pageSize,tagId);
            }
        });
    }

    /**
     * 此方法用于改变背景的透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();

        lp.alpha = bgAlpha;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        this.getWindow().setAttributes(lp);
    }

    /**
     * 为弹出窗口实现监听类
     */
    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }


    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {
        // peekDecorView returns null before the decor view exists, and the token is null before
        // the view is attached; either case skips the call.
        View v = getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    // Takes page index, page size and tag ids in that order and sends them under the
    // ExpertListByTag command. If building the JSON fails, the result stays null and onPostExecute
    // shows the network toast.
    private class GetexpertTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            String pageindex = params[0];
            String pageSizestr = params[1];
            String tagId = params[2];

            try {
                param.put("PageIndex", pageindex);
                param.put("PageSize", pageSizestr);
                param.put("TagID", tagId);
                map.put("Command", "ExpertListByTag");
                map.put("JSON", param.toString());
                // 执行请求获得结果
                result = NetworkUtil.getContent(thisContext, "https://www.askdoctor.example//mobile", map);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Called before any result check so the pull indicator always stops, including on
            // empty or failed responses.
            expertListview.onRefreshComplete();

            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {

                    JSONObject obj = new JSONObject(result);
                    // A missing or null _FENVOZA_STATUS counts as FAIL. Any status other than OK
                    // leaves the list unchanged and shows no message.
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {

                        // Each field is read with getString, so one missing field throws for the
                        // whole page; the catch below then leaves allexpertList and the adapter
                        // unchanged.
                        JSONArray mJsonArray = obj.getJSONArray("Data");
                        expertList = new ArrayList<PublicArticleExpertItem>();
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                            PublicArticleExpertItem expertItem = new PublicArticleExpertItem();
                            expertItem.setId(mJsonObject.getString("id"));
                            expertItem.setUserName(mJsonObject.getString("username"));
                            expertItem.setGraduated(mJsonObject.getString("graduated"));
                            expertItem.setWorkSpace(mJsonObject.getString("workspace"));
                            expertItem.setPrize(mJsonObject.getString("prize"));
                            expertItem.setName(mJsonObject.getString("name"));
                            expertItem.setProftypes(mJsonObject.getString("proftypes"));
                            expertItem.setInstitution(mJsonObject.getString("ishot"));
                            expertItem.setHead(mJsonObject.getString("head"));
                            expertItem.setInstitution(mJsonObject.getString("institution"));
                            expertItem.setInfo(mJsonObject.getString("info"));
                            expertList.add(expertItem);
                        }

                        // On a refresh, or when no adapter exists yet, the list is cleared and
                        // given a new adapter. On load-more,
                        // the new page is appended to allexpertList and the existing adapter is
                        // notified. Item clicks index into allexpertList, so it must hold every
                        // row shown, in display order.
                        if(expertIsrefresh || expertAdapter == null){
                            // Clearing and refilling the same list keeps allexpertList and the
                            // adapter sharing one instance.
                            allexpertList.clear();
                            expertAdapter = new PublicArticleExpertItemAdapter(allexpertList);
                            for(int i=0;i<expertList.size();i++){
                                allexpertList.add(expertList.get(i));
                            }
                            expertListview.setAdapter(expertAdapter);
                            expertAdapter.notifyDataSetChanged();
                            // Reapplies the stored selection after the data change.
                            expertAdapter.changeSelected(adapterIndicate);
                        }else{
                            for(int i=0;i<expertList.size();i++){
                                // For example, after two loaded pages of 10, a third page appends
                                // rows at positions 20–29.
                                allexpertList.add(expertList.get(i));
                            }
                            expertAdapter.notifyDataSetChanged();
                            expertAdapter.changeSelected(adapterIndicate);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    // Loads the first-level tags into mFirstTagGv with a fresh adapter each time. Like the other
    // tasks, a status other than OK changes nothing and shows nothing.
    private class GetTagTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            map.put("Command", "TagList");
            map.put("JSON", param.toString());
            return NetworkUtil.getContent(thisContext, "https://www.askdoctor.example//mobile", map);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {

                    JSONObject obj = new JSONObject(result);

                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // Data is read as a string and parsed again as an array before it is
                        // turned into a DataTable.
                        String data = obj.getString("Data");

                        JSONArray tb = new JSONArray(data);

                        DataTable tagDt = DataTableUtil.jsonToDataTable(tb);

                        adapter = new PublicAskTagAdapterV2(V3PublishAskActivity.this);
                        adapter.setData(tagDt);
                        mFirstTagGv.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    // Takes user name, title, supplement, expert id and tag ids in that order and sends them under
    // the QuestionAdd command with an empty Cover. On OK it shows the server's message, or the
    // default text when that is absent or null, opens QusetionActivity with QuestionID as the "id"
    // extra and finishes this screen.
    private class GetNetDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String name = params[0];
            String subject = params[1];
            String message = params[2];
            String expertReadid = params[3];
            String tags = params[4];
            String result = null;

            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("ExpertID", expertReadid);
                param.put("Description", subject);
                param.put("Supplement", message);
                param.put("Tag", tags);
                param.put("Cover", "");
                param.put("UserName", name);
                map.put("Command", "QuestionAdd");
                map.put("JSON", param.toString());
                // 执行请求获得结果
                result = NetworkUtil.getContent(thisContext, "https://www.askdoctor.example//mobile", map);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress view is hidden before the result is examined, so it also goes away on
            // failure.
            mDialog.setVisibility(View.GONE);

            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {

                    JSONObject obj = new JSONObject(result);

                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        String message = "您的约答提交成功，请等待审核";
                        if ((!obj.isNull("_FENVOZA_MESSAGE")) && StringUtil.isNotNull(obj.getString("_FENVOZA_MESSAGE"))) {
                            message = obj.getString("_FENVOZA_MESSAGE");
                        }
                        Toast.makeText(thisContext, message, Toast.LENGTH_SHORT).show();
                        // A missing QuestionID throws after the toast is shown, and the catch
                        // skips the navigation and finish.
                        String questionId = obj.getString("QuestionID");

                        Intent quesIntent = new Intent(thisContext, QusetionActivity.class);
                        quesIntent.putExtra("id", questionId);
                        startActivity(quesIntent);
                        finish();
                    } else {
                        // If _FENVOZA_MESSAGE is absent, getString throws and the catch below
                        // swallows it, so no toast appears.
                        Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
