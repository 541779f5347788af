/*
 * Loads and shows the detail page of one paid resource, handles what the user does on it, and
 * plays its audio. initViews asks the presenter for the resource, and the presenter answers
 * through the show... callbacks. showPaidDetailData fills prices, collect and follow state, three
 * text sections, the recommended list and up to three media tabs. Boolean fields and "Y"/"N"
 * string fields hold which section and tab are chosen and which sections are expanded;
 * onViewClicked reads and flips them and redraws the matching view. Audio uses a single
 * MediaPlayer with a once-a-second progress Runnable and a rotating cover animation, all released
 * in onDestroy.
 */
package com.fenvoza.healthcommunication.module.paid.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.DeviceInfo;
import com.fenvoza.android.utilty.ToastUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.android.widget.CommomDialog;
import com.fenvoza.android.widget.MarqueeTextView;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcmmunication.app.common.base.BaseActivity;
import com.fenvoza.healthcmmunication.app.model.entity.PaidDetailBean;
import com.fenvoza.healthcmmunication.app.model.entity.PaidDetailRecommandBean;
import com.fenvoza.healthcommunication.CheckAllCommentActiviy;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.module.jzvd.JZVideoPlayer;
import com.fenvoza.healthcommunication.module.jzvd.JZVideoPlayerStandard;
import com.fenvoza.healthcommunication.module.order.ui.activity.ConfirmPaymentActivity;
import com.fenvoza.healthcommunication.module.paid.presenter.PaidDetailContact;
import com.fenvoza.healthcommunication.module.paid.presenter.PaidDetailPresenter;
import com.fenvoza.healthcommunication.module.paid.ui.adapter.PaidDetailRecommandAdapter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view side of PaidDetailContact, so server results reach it only through the
 * presenter's calls to the show... methods. It is also the click listener of the
 * recommended-resource list.
 */
public class PaidDetailActivity extends BaseActivity implements PaidDetailContact.View, RecyclerAdapterWithHF.OnItemClickListener {

    @BindView(R.id.apply_rl_back)
    RelativeLayout applyRlBack;
    @BindView(R.id.apply_tv_title)
    MarqueeTextView applyTvTitle;
    @BindView(R.id.apply_head_right_tv)
    TextView applyHeadRightTv;
    @BindView(R.id.apply_rl_search)
    RelativeLayout applyRlSearch;

    @BindView(R.id.videoplayer)
    JZVideoPlayerStandard videoplayer;
    @BindView(R.id.detail_summary_course_tv)
    TextView detailSummaryCourseTv;
    @BindView(R.id.detail_summary_course_line)
    View detailSummaryCourseLine;
    @BindView(R.id.detail_summary_author_tv)
    TextView detailSummaryAuthorTv;
    @BindView(R.id.detail_summary_author_line)
    View detailSummaryAuthorLine;
    @BindView(R.id.detail_summary_course_ll)
    LinearLayout detailSummaryCourseLl;
    @BindView(R.id.detail_summary_author_ll)
    LinearLayout detailSummaryAuthorLl;
    @BindView(R.id.paid_detail_related_suggestion_rv)
    RecyclerView paidDetailRelatedSuggestionRv;
    @BindView(R.id.paid_detail_price_tv)
    TextView paidDetailPriceTv;
    @BindView(R.id.paid_detail_original_price_tv)
    TextView paidDetailOriginalPriceTv;
    @BindView(R.id.paid_detail_commend_count_tv)
    TextView paidDetailCommendCountTv;
    @BindView(R.id.paid_detail_buy_now_tv)
    TextView paidDetailBuyNowTv;
    @BindView(R.id.paid_detail_tab_video_tv)
    TextView paidDetailTabVideoTv;
    @BindView(R.id.paid_detail_tab_audio_tv)
    TextView paidDetailTabAudioTv;
    @BindView(R.id.paid_detail_tab_graphic_tv)
    TextView paidDetailTabGraphicTv;
    @BindView(R.id.paid_detail_summary_content_wb)
    WebView paidDetailSummaryContentWb;
    @BindView(R.id.paid_detail_graphic_title_tv)
    TextView paidDetailGraphicTitleTv;
    @BindView(R.id.paid_detail_graphic_author_tv)
    TextView paidDetailGraphicAuthorTv;
    @BindView(R.id.paid_detail_graphic_content_wb)
    WebView paidDetailGraphicContentWb;
    @BindView(R.id.paid_detail_author_head_iv)
    ImageView paidDetailAuthorHeadIv;
    @BindView(R.id.paid_detail_author_name_tv)
    TextView paidDetailAuthorNameTv;
    @BindView(R.id.paid_detail_author_attend_tv)
    TextView paidDetailAuthorAttendTv;
    @BindView(R.id.detail_summary_purchase_notice_line)
    View detailSummaryPurchaseNoticeLine;
    @BindView(R.id.detail_summary_purchase_notice_tv)
    TextView detailSummaryPurchaseNoticeTv;
    @BindView(R.id.paid_detail_purchase_notice_tv)
    TextView paidDetailPurchaseNoticeTv;
    @BindView(R.id.paid_detail_summary_content_gradient_iv)
    ImageView paidDetailSummaryContentGradientIv;
    @BindView(R.id.paid_detail_summary_content_more_tv)
    TextView paidDetailSummaryContentMoreTv;
    @BindView(R.id.paid_detail_summary_content_expend_iv)
    ImageView paidDetailSummaryContentExpendIv;
    @BindView(R.id.paid_detail_summary_content_tv)
    TextView paidDetailSummaryContentTv;
    @BindView(R.id.paid_detail_summary_content_fl)
    FrameLayout paidDetailSummaryContentFl;
    @BindView(R.id.paid_detail_graphic_gradient_iv)
    ImageView paidDetailGraphicGradientIv;
    @BindView(R.id.paid_detail_graphic_expend_iv)
    ImageView paidDetailGraphicExpendIv;
    @BindView(R.id.paid_detail_purchase_notice_wb)
    WebView paidDetailPurchaseNoticeWb;
    @BindView(R.id.paid_detail_write_commend_iv)
    ImageView paidDetailWriteCommendIv;
    @BindView(R.id.paid_detail_share_iv)
    ImageView paidDetailShareIv;
    @BindView(R.id.paid_detail_collect_iv)
    ImageView paidDetailCollectIv;
    @BindView(R.id.detail_summary_purchase_notice_ll)
    LinearLayout detailSummaryPurchaseNoticeLl;
    @BindView(R.id.paid_detail_purchase_notice_gradient_iv)
    ImageView paidDetailPurchaseNoticeGradientIv;
    @BindView(R.id.paid_detail_purchase_notice_expend_iv)
    ImageView paidDetailPurchaseNoticeExpendIv;
    @BindView(R.id.paid_detail_purchase_notice_fl)
    FrameLayout paidDetailPurchaseNoticeFl;
    @BindView(R.id.paid_detail_author_summary_fl)
    FrameLayout paidDetailAuthorSummaryFl;
    @BindView(R.id.paid_detail_purchase_notice_more_tv)
    TextView paidDetailPurchaseNoticeMoreTv;
    @BindView(R.id.paid_detail_author_summary_tv)
    TextView paidDetailAuthorSummaryTv;
    @BindView(R.id.paid_detail_author_summary_more_tv)
    TextView paidDetailAuthorSummaryMoreTv;
    @BindView(R.id.paid_detail_author_gradient_iv)
    ImageView paidDetailAuthorGradientIv;
    @BindView(R.id.paid_detail_author_expend_iv)
    ImageView paidDetailAuthorExpendIv;
    @BindView(R.id.paid_detail_nsv)
    NestedScrollView paidDetailNsv;
    @BindView(R.id.audio_cover_iv)
    ImageView audioCoverIv;
    @BindView(R.id.audio_title_tv)
    TextView audioTitleTv;
    @BindView(R.id.audio_current_tv)
    TextView audioCurrentTv;
    @BindView(R.id.audio_bottom_seek_progress)
    SeekBar audioBottomSeekProgress;
    @BindView(R.id.audio_total_tv)
    TextView audioTotalTv;
    @BindView(R.id.audio_player_iv)
    ImageView audioPlayerIv;
    @BindView(R.id.audio_layout_bottom)
    LinearLayout audioLayoutBottom;
    /**
     * Assigned anew each time showCommentPop builds the popup; setWriteCommentData reads its text,
     * so it only has meaning once a popup has been built.
     */
    EditText inputEt;

    /**
     * Inner adapter for the recommended list; setRecommandRv replaces it on every page load,
     * together with the mAdapter wrapper.
     */
    PaidDetailRecommandAdapter detailRecommendAdapter;
    /**
     * Created and attached in initViews before the first request, and detached in onDestroy.
     */
    private PaidDetailPresenter paidDetailPresenter;
    /**
     * Bean from the latest showPaidDetailData call, null until the first one arrives. Click
     * handlers, the buy dialog and recommendation clicks read titles, prices and lists from it.
     */
    PaidDetailBean paidDetailData;
    /**
     * Holds this activity; the share board callback casts it back to Activity.
     */
    Context mContext;
    private static final String TAG = "PaidDetailActivity";

    private RecyclerAdapterWithHF mAdapter;

    /**
     * Sent as the Type of the detail request; initViews overwrites the intent value with "1".
     */
    String type;
    /**
     * Stored uid, with the value "####" turned into an empty string before it is sent as MemberID.
     * Many click handlers read it again from preferences before use.
     */
    String userId;
    String userName;
    /**
     * ID of the shown resource. It starts from the intent's "id" extra and is replaced when a
     * recommended item is clicked, so collect, share and comment requests follow the page
     * currently shown.
     */
    String resId;

    /**
     * "Y"/"N" flags copied from the first ResourceType entry in showPaidDetailData. They stay null
     * when that list is null or empty, and null then acts like "N" for the "Y".equals checks, but
     * not for the "N".equals checks in the default-tab block.
     */
    String video;
    String audio;
    String graphic;

    /**
     * "0" puts the page in try-out mode: a pay button, try URLs for video and audio, try text for
     * the graphic tab, and a toast after the audio ends. Any other value, null included, takes the
     * bought branch.
     */
    String havePriv;

    /**
     * "Y" when the user follows the author (isAttention) or has collected the resource
     * (isCollect). The result callbacks flip these locally instead of reloading the page, and the
     * next request picks its operation from them.
     */
    String isAttention;
    String isCollect;

    /**
     * Image handed to the share action; it falls back to an app drawable when the server gives no
     * image URL.
     */
    private UMImage umImage;
    /**
     * Lets onResume skip its reload on the first resume, because initViews has already sent the
     * request.
     */
    boolean isFirst = true;

    /**
     * The text or try-out text chosen for the graphic tab, kept so the expand and collapse clicks
     * can render it again.
     */
    String graphicContent;

    /**
     * Set only in initVideo. onPause unregisters the accelerometer listener and onResume registers
     * it; both are guarded by video being "Y", so they rely on initVideo having run.
     */
    SensorManager sensorManager;
    SensorEventListener sensorEventListener;

    boolean isCompletion = false;

    /**
     * Null until the first resource with audio. initAudio releases the previous instance before
     * creating one, and the completion listener releases it before resetMusic puts a new one here.
     */
    public MediaPlayer mMediaPlayer;
    /**
     * Rotates the audio cover. initAnimator rebuilds it in each initAudio, and it is started and
     * paused together with the player.
     */
    private ObjectAnimator objectAnimator;

    /**
     * Updated only by tab clicks, not by the default tab chosen in showPaidDetailData; onResume
     * reselects the tab it names.
     */
    private int isFlag = 1;//当前选中的tab（1：视频，2：音频，3：图文）

    /**
     * Order matters here. The presenter must be attached and the three WebViews configured before
     * getPaidDetailData sends the request whose answer fills them.
     */
    @Override
    protected void initViews() {
        mContext = this;
        paidDetailPresenter = new PaidDetailPresenter();
        paidDetailPresenter.attachView(this);

        resId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        userId = SharePreferencesUtils.getUid(this);
        userName = SharePreferencesUtils.getUserName(this);

        // The Type sent with every detail request is fixed at "1", so the "type" extra read above
        // does not reach the request.
        type = "1";
        initWebView(paidDetailSummaryContentWb);
        initWebView(paidDetailGraphicContentWb);
        initWebView(paidDetailPurchaseNoticeWb);
        // A stored uid of "####" is sent as an empty MemberID rather than as that text.
        if ("####".equals(userId)) {
            userId = "";
        }
        getPaidDetailData();

    }

    /**
     * Called once for each content WebView in initViews, before any content is loaded into it.
     */
    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        webSettings.setSupportZoom(false);// 是否可以缩放
        webSettings.setBuiltInZoomControls(false);// 是否显示缩放按钮
    }

    /**
     * Builds the request body from the current userId, type and resId, so callers must set those
     * first. The response arrives later through showPaidDetailData; this method changes nothing on
     * screen.
     */
    private void getPaidDetailData() {
        JSONObject json = new JSONObject();
        try {
            json.put("MemberID", userId);
            json.put("Type", type);
            json.put("ID", resId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeviceInfo deviceInfo = new DeviceInfo(this);
        Log.e(TAG, "resourceDetail:" + json.toString());
        // The device summary from DeviceInfo is the second argument of every presenter request in
        // this class.
        paidDetailPresenter.getPaidDetail(json.toString(), deviceInfo.getSummary());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v4_module_paid_detail;
    }

    /**
     * Expanded state of the graphic, purchase-notice, author and course sections. Each expand-icon
     * click reads its flag to choose collapse or expand, then flips it.
     */
    private boolean isGraphicExpend = false;
    private boolean isPurchaseNoticeInit = false;
    private boolean isPurchaseNoticeExpend = false;
    /**
     * When false, the next pre-draw listener added by setAuthorInfo measures the author text;
     * clicking the author header sets it back to false.
     */
    private boolean isAuthorInit = false;
    private boolean isAuthorExpend = false;
    private boolean isSummaryInit = false;
    private boolean isSummaryExpend = false;

    /**
     * Parsed from ComCount when the page loads, and raised by one after each successful comment
     * without a reload.
     */
    int commentCount;
    /**
     * Must be set before initAudio, which passes it to initMediaPlayerFile; resetMusic reuses it.
     */
    String audioPlayUrl;

    /**
     * Runs for each detail response, including the reloads from onResume and from recommendation
     * clicks, so every view it sets is overwritten rather than added to. The order is: header,
     * price, counts and collect icon; purchase state; author; the three text sections;
     * recommendations; media tabs; then the course section and the scroll reset.
     */
    @Override
    public void showPaidDetailData(PaidDetailBean paidDetailBean) {
        paidDetailData = paidDetailBean;
        //基本信息
        applyTvTitle.setText(paidDetailBean.getTitle());
        paidDetailPriceTv.setText("¥ " + paidDetailBean.getDisPrice());
        paidDetailOriginalPriceTv.setText("¥ " + paidDetailBean.getPrice());
        // Strike-through marks the original price. ANTI_ALIAS_FLAG is set in the same call because
        // setFlags replaces every paint flag.
        paidDetailOriginalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // A count that StringUtil.isNull accepts shows 0. Any other value must be an integer
        // string for parseInt; for example, "12" gives 12.
        if (StringUtil.isNull(paidDetailBean.getComCount())) {
            commentCount = 0;
        } else {
            commentCount = Integer.parseInt(paidDetailBean.getComCount());
        }
        paidDetailCommendCountTv.setText(commentCount + "");
        //收藏
        isCollect = paidDetailBean.getIsFav();
        if ("Y".equals(isCollect)) {
            paidDetailCollectIv.setImageResource(R.drawable.v4_paid_collect_select_icon);
        } else {
            paidDetailCollectIv.setImageResource(R.drawable.v4_paid_collect_unselect_icon);
        }
        havePriv = paidDetailBean.getHavePriv();
        // "0" shows a red, clickable pay button; any other value shows a grey bought label that
        // ignores taps.
        if ("0".equals(havePriv)) {
            paidDetailBuyNowTv.setText(getResources().getString(R.string.paid_pay_now));
            paidDetailBuyNowTv.setBackgroundResource(R.color.paid_red);
            paidDetailBuyNowTv.setClickable(true);
            //试看
            String freeSeeType = paidDetailBean.getFreeSeeType();
            // Try-out type "1" ends the method here with the buy dialog. The return skips the
            // author, the sections, the recommendations and the media tabs for this response. The
            // dialog shows the server message, or built-in text when StringUtil.isNull holds for
            // that message.
            if ("1".equals(freeSeeType)) {//不能免费试看
                String freeSeeMsg = paidDetailBean.getFreeSeeMsg();
                if (StringUtil.isNull(freeSeeMsg)) {
                    freeSeeMsg = "该资源不能免费试看，需购买后才能阅读!";
                }
                noticeBuyDialog(freeSeeMsg + "");
                return;
            }
        } else {
            paidDetailBuyNowTv.setText(getResources().getString(R.string.paid_bought));
            paidDetailBuyNowTv.setBackgroundResource(R.color.gray);
            paidDetailBuyNowTv.setClickable(false);
        }
        //作者
        Picasso.with(this)
                .load(paidDetailBean.getFaceUrl())
                .error(R.drawable.errorphoto)
                .transform(new CircleTransform())
                .into(paidDetailAuthorHeadIv);
        paidDetailAuthorNameTv.setText(paidDetailBean.getAuthorName());
        isAttention = paidDetailBean.getAttention();
        // The follow button's background reflects isAttention; showAttendResultMsg swaps it later
        // without a reload.
        if ("Y".equals(isAttention)) {
            paidDetailAuthorAttendTv.setBackgroundResource(R.drawable.v4_paid_detail_attend);
        } else {
            paidDetailAuthorAttendTv.setBackgroundResource(R.drawable.v4_paid_detail_un_attend);
        }
        //课程介绍
        setCourseInfo(paidDetailBean.getIntroduction());
        //作者
        setAuthorInfo(paidDetailBean.getInfo());
        //购买信息
        setPurchaseNotice(paidDetailBean.getPurchaseNotice());
        //推荐信息
        int recommendTotal = paidDetailBean.getRecommendTotal();
        // A total of zero hides the whole recommendation block. Otherwise the list is rebuilt from
        // RecommendDT, whose positions onItemClick indexes later.
        if (recommendTotal == 0) {
            findViewById(R.id.paid_detail_related_suggestion).setVisibility(View.GONE);
        } else {
            findViewById(R.id.paid_detail_related_suggestion).setVisibility(View.VISIBLE);
            setRecommandRv(paidDetailBean.getRecommendDT());
        }

        //资源语音、视频、图文配置
        if (paidDetailBean.getResourceType() != null && paidDetailBean.getResourceType().size() != 0) {
            audio = paidDetailBean.getResourceType().get(0).getAudio();
            graphic = paidDetailBean.getResourceType().get(0).getImage();
            video = paidDetailBean.getResourceType().get(0).getVideo();
            //视频
            if ("Y".equals(video)) {
                // Each available medium selects its own tab while it is set up, so after these
                // three blocks the last available medium is selected. The block further down then
                // picks the default tab.
                setTabUnSelect();
                setTabSelect(1);
                // Try-out users get the try URL and others get the full video URL; both use the
                // same title and cover.
                if ("0".equals(havePriv)) {
                    initVideo(paidDetailBean.getVideoTryURL(), paidDetailBean.getTitle(), paidDetailBean.getVideoCoverURL());
                } else {
                    initVideo(paidDetailBean.getVideoURL(), paidDetailBean.getTitle(), paidDetailBean.getVideoCoverURL());
                }
                paidDetailTabVideoTv.setVisibility(View.VISIBLE);
            } else {
                paidDetailTabVideoTv.setVisibility(View.GONE);
            }
            //音频
            if ("Y".equals(audio)) {
                setTabUnSelect();
                setTabSelect(2);
                // audioPlayUrl is assigned before initAudio because initAudio prepares the player
                // from that field, not from a parameter.
                if ("0".equals(havePriv)) {
                    audioPlayUrl = paidDetailBean.getAudioTryURL();
                    initAudio(paidDetailBean.getTitle(), paidDetailBean.getAudioCoverURL());
                } else {
                    audioPlayUrl = paidDetailBean.getAudioURL();
                    initAudio(paidDetailBean.getTitle(), paidDetailBean.getAudioCoverURL());
                }
                paidDetailTabAudioTv.setVisibility(View.VISIBLE);
            } else {
                paidDetailTabAudioTv.setVisibility(View.GONE);
            }
            //图文
            if ("Y".equals(graphic)) {
                setTabUnSelect();
                setTabSelect(3);
                paidDetailTabGraphicTv.setVisibility(View.VISIBLE);
                // Try-out users see TrySeeMessage and others see Message. The choice is kept in
                // graphicContent for later expand and collapse clicks.
                if ("0".equals(havePriv)) {
                    graphicContent = paidDetailBean.getTrySeeMessage();
                } else {
                    graphicContent = paidDetailBean.getMessage();
                }
                setGraphicContent(graphicContent);
                paidDetailGraphicTitleTv.setText(paidDetailBean.getTitle());
                paidDetailGraphicAuthorTv.setText("作者：" + paidDetailBean.getAuthorName() + "    " + paidDetailBean.getAddTime());


            } else {
                paidDetailTabGraphicTv.setVisibility(View.GONE);
            }

            //默认显示的tab
            if ("Y".equals(video)) {
                setTabUnSelect();
                setTabSelect(1);
            } else if ("N".equals(video) && "Y".equals(audio)) {
                setTabUnSelect();
                setTabSelect(2);
            } else if ("N".equals(video) && "N".equals(audio) && "Y".equals(graphic)) {
                setTabUnSelect();
                setTabSelect(3);
            }
        }

        // setAuthorInfo selected the author section so it could be measured. The course section is
        // reselected here as the section shown after each load.
        setUnSelect();
        setSelect(1);
        paidDetailNsv.scrollTo(0, 0);
        // Keeping the RecyclerView unfocusable stops it from taking focus after layout. If it took
        // focus, the NestedScrollView would jump down to it instead of staying at the top.
        paidDetailRelatedSuggestionRv.setFocusable(false);
    }

    /**
     * Renders the graphic text in its collapsed form. The wrapper caps the block at 150px with
     * overflow hidden, and the expand branch of onViewClicked loads the raw text without this
     * wrapper. Empty text shows a fixed placeholder and hides the expand icon and the gradient.
     */
    private void setGraphicContent(String graphicContent) {

        String mainTitle = "<html><style>a:link { color: black; text-decoration: none;}</style>" +
                "<body>"
                + "<div style='display: -webkit-box;-webkit-box-orient: vertical;max-height:150px;padding:0px;margin:0px;overflow: hidden;'>"
                + "<font size:14sp;weight:demilight;color: #727272;>" + graphicContent + "</div></body></html>";

        if (StringUtil.isEmpty(graphicContent)) {
            mainTitle = "暂无内容";
            paidDetailGraphicExpendIv.setVisibility(View.GONE);
            paidDetailGraphicGradientIv.setVisibility(View.GONE);
        } else {
            paidDetailGraphicExpendIv.setVisibility(View.VISIBLE);
            paidDetailGraphicGradientIv.setVisibility(View.VISIBLE);
        }
        try {
            // The reader template is read from the raw resource on every call; {{title}} becomes
            // empty and {{article}} takes the markup. If reading fails, the stack trace is printed
            // and the WebView keeps its earlier content.
            String readerHtml = IOUtils.toString(getResources().openRawResource(R.raw.reader), "UTF-8");
            String articleContent = readerHtml.replace("{{title}}", "");
            articleContent = articleContent.replace("{{article}}", mainTitle);
            paidDetailGraphicContentWb.loadDataWithBaseURL(null, articleContent, "text/html", "utf-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilt on each load. Nested scrolling is off so that the outer NestedScrollView does all
     * the scrolling, and auto-measure lets the list take its full content height inside it.
     * Wrapping the adapter in RecyclerAdapterWithHF is what delivers item clicks to onItemClick.
     */
    private void setRecommandRv(List<PaidDetailRecommandBean> recommandBeen) {
        paidDetailRelatedSuggestionRv.setHasFixedSize(true);
        paidDetailRelatedSuggestionRv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setStackFromEnd(true);
        paidDetailRelatedSuggestionRv.setLayoutManager(layoutManager);
        detailRecommendAdapter = new PaidDetailRecommandAdapter(recommandBeen, this);

        mAdapter = new RecyclerAdapterWithHF(detailRecommendAdapter);
        paidDetailRelatedSuggestionRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * Switches the page to the clicked recommendation in place. Media are paused, resId takes the
     * item's recommend ID, the uid is read again, and a new request is sent; its response goes
     * through showPaidDetailData like the first one. position indexes the RecommendDT list of the
     * current bean.
     */
    @Override
    public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
        setPause();
        //点击推荐资源
        resId = paidDetailData.getRecommendDT().get(position).getRecommendid();
        userId = SharePreferencesUtils.getUid(this);
        if ("####".equals(userId)) {
            userId = "";
        }
        // The course section is shown at once, before the response arrives.
        setUnSelect();
        setSelect(1);
        getPaidDetailData();
    }

    /**
     * Uses the same collapsed rendering and placeholder rule as setGraphicContent, for the
     * purchase-notice WebView. onViewClicked loads the expanded form.
     */
    private void setPurchaseNotice(String purchaseNotice) {
        String mainTitle = "<html><style>a:link { color: black; text-decoration: none;}</style>" +
                "<body>"
                + "<div style='display: -webkit-box;-webkit-box-orient: vertical;max-height:150px;padding:0px;margin:0px;overflow: hidden;'>"
                + "<font size:14sp;weight:demilight;color: #727272;>"
                + purchaseNotice
                + "</div></body></html>";

        if (StringUtil.isEmpty(purchaseNotice)) {
            mainTitle = "暂无内容";
            paidDetailPurchaseNoticeExpendIv.setVisibility(View.GONE);
            paidDetailPurchaseNoticeGradientIv.setVisibility(View.GONE);
        } else {
            paidDetailPurchaseNoticeExpendIv.setVisibility(View.VISIBLE);
            paidDetailPurchaseNoticeGradientIv.setVisibility(View.VISIBLE);
        }
        try {
            String readerHtml = IOUtils.toString(getResources().openRawResource(R.raw.reader), "UTF-8");
            String articleContent = readerHtml.replace("{{title}}", "");
            articleContent = articleContent.replace("{{article}}", mainTitle);
            paidDetailPurchaseNoticeWb.loadDataWithBaseURL(null, articleContent, "text/html", "utf-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The author text goes into two TextViews, one collapsed and one full, and a pre-draw measure
     * decides which one to show. The author section is selected first so that its views are
     * visible and laid out when the measure runs.
     */
    private void setAuthorInfo(String info) {
        setUnSelect();
        setSelect(2);
        paidDetailAuthorSummaryTv.setText(Html.fromHtml(info));
        paidDetailAuthorSummaryMoreTv.setText(Html.fromHtml(info));
        ViewTreeObserver observer = paidDetailAuthorSummaryFl.getViewTreeObserver();
        // Each call adds a pre-draw listener that removes itself on its first draw. isAuthorInit
        // makes only the first draw after a reset do the measuring. Clicking the author section
        // clears the flag to measure again.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs once, and the work is gated by isAuthorInit. Returning true lets
                // the draw proceed.
                paidDetailAuthorSummaryFl.getViewTreeObserver().removeOnPreDrawListener(this);
                if (!isAuthorInit) {
                    if (mesureDescription(paidDetailAuthorSummaryTv, paidDetailAuthorSummaryMoreTv)) {
                        paidDetailAuthorExpendIv.setVisibility(View.VISIBLE);
                        paidDetailAuthorGradientIv.setVisibility(View.VISIBLE);
                    } else {
                        paidDetailAuthorExpendIv.setVisibility(View.GONE);
                        paidDetailAuthorGradientIv.setVisibility(View.GONE);
                    }
                    isAuthorInit = true;
                }
                return true;
            }
        });
    }

    /**
     * Uses the same collapsed rendering as setGraphicContent, for the course-introduction WebView.
     * It is called on each load and whenever the course header or expand icon asks for the
     * collapsed form.
     */
    private void setCourseInfo(String info) {
        String mainTitle = "<html><style>a:link { color: black; text-decoration: none;}</style>" +
                "<body>"
                + "<div style='display: -webkit-box;-webkit-box-orient: vertical;max-height:150px;padding:0px;margin:0px;overflow: hidden;'>"
                + "<font size:14sp;weight:demilight;color: #727272;>" + info + "</div></body></html>";
        if (StringUtil.isEmpty(info)) {
            mainTitle = "暂无内容";
            paidDetailSummaryContentExpendIv.setVisibility(View.GONE);
            paidDetailSummaryContentGradientIv.setVisibility(View.GONE);
        } else {
            paidDetailSummaryContentExpendIv.setVisibility(View.VISIBLE);
            paidDetailSummaryContentGradientIv.setVisibility(View.VISIBLE);
        }
        try {
            String readerHtml = IOUtils.toString(getResources().openRawResource(R.raw.reader), "UTF-8");
            String articleContent = readerHtml.replace("{{title}}", "");
            articleContent = articleContent.replace("{{article}}", mainTitle);
            paidDetailSummaryContentWb.loadDataWithBaseURL(null, articleContent, "text/html", "utf-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 计算介绍的实际高度
     *
     * @param playRemarks 收起后的介绍内容
     * @param seekremarks 展开后的介绍内容
     * @return 展开后是否比收起时更高
     */
    private boolean mesureDescription(TextView playRemarks, TextView seekremarks) {
        // Compares the laid-out heights of the collapsed and the full text, so it gives a real
        // answer only after layout; that is why it runs from a pre-draw listener. Example:
        // collapsed 120px and full 300px keep the collapsed view and return true, so the expand
        // icon shows. Equal heights show the full view and return false.
        boolean isPlayRemarksGreater = false;
        int height = playRemarks.getHeight();
        int allHeight = seekremarks.getHeight();
        if (allHeight > height) {
            playRemarks.setVisibility(View.VISIBLE);
            seekremarks.setVisibility(View.GONE);
            isPlayRemarksGreater = true;
        } else {
            playRemarks.setVisibility(View.GONE);
            seekremarks.setVisibility(View.VISIBLE);
        }
        return isPlayRemarksGreater;
    }

    @Override
    public void showResultMsgData(String errmsg) {

    }

    /**
     * Called by the presenter after a collect or uncollect request. It shows the message, then
     * flips isCollect and the icon without looking at the message, so the flag stays in step only
     * if this runs once for each request getCollectData sends.
     */
    @Override
    public void showCollectResultMsg(String errMsg) {
        ToastUtil.showToast(this, errMsg);
        //当添加收藏成功之后，变成实心的心形，如果是取消收藏成功，变成空心的心形
        if ("Y".equals(isCollect)) {
            isCollect = "N";
            paidDetailCollectIv.setImageResource(R.drawable.v4_paid_collect_unselect_icon);
        } else {
            isCollect = "Y";
            paidDetailCollectIv.setImageResource(R.drawable.v4_paid_collect_select_icon);
        }
    }

    /**
     * shareData
     */
    @Override
    public void showShareData(String linkURL, String subject, String message, String imgURL) {
        // Shows a share board of six platforms. Picking one starts a second ShareAction for that
        // platform, with the server's link, text and title and the image chosen here. When
        // StringUtil.isNull holds for the image URL, an app drawable is used instead.
        if (StringUtil.isNull(imgURL)) {
            umImage = new UMImage(this, io.vov.vitamio.R.drawable.icon);
        } else {
            umImage = new UMImage(this, imgURL);
        }
        new ShareAction(this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        new ShareAction((Activity) mContext).setPlatform(share_media).withTargetUrl(linkURL)
                                .withMedia(umImage)
                                .withText(message)
                                .withTitle(subject)
                                .share();
                    }
                }).setCallback(umShareListener).open();
    }

    /**
     * Success is only logged and cancel is ignored. An error shows a toast naming the platform and
     * logs the cause when there is one.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功的回调
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败的回调
            ToastUtil.showToast(PaidDetailActivity.this, platform + " 分享失败,请重新分享");
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }

    };

    /**
     * Hands each result to UMShareAPI so that the share library can deliver its callbacks to
     * umShareListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One handler serves every bound view. Buy, collect, follow and the two comment actions read
     * the uid again and open LoginActivity when it is "####" or StringUtil.isNull holds for it;
     * they break out before sending any request. Tab clicks set isFlag and pause the other medium,
     * header clicks redraw a section, and expand-icon clicks toggle one.
     */
    @OnClick({R.id.apply_rl_back, R.id.audio_player_iv, R.id.paid_detail_author_attend_tv, R.id.detail_summary_course_ll, R.id.detail_summary_purchase_notice_ll,
            R.id.detail_summary_author_ll, R.id.paid_detail_tab_video_tv, R.id.paid_detail_tab_audio_tv, R.id.paid_detail_tab_graphic_tv,
            R.id.paid_detail_buy_now_tv, R.id.paid_detail_collect_iv, R.id.paid_detail_author_expend_iv, R.id.paid_detail_commend_count_iv,
            R.id.paid_detail_write_commend_iv, R.id.paid_detail_share_iv, R.id.paid_detail_summary_content_expend_iv, R.id.paid_detail_graphic_expend_iv,
            R.id.paid_detail_purchase_notice_expend_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Media are paused before finish so that playback stops with the page; onDestroy still
            // releases them.
            case R.id.apply_rl_back:
                setPause();
                finish();
                break;
            //点击音频播放按钮
            case R.id.audio_player_iv:
                // The icon shows what the next tap will do: play after a pause, pause once
                // playback has started.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    pauseMusic();
                    audioPlayerIv.setImageResource(R.drawable.jz_play_pressed);
                } else {
                    playMusic();
                    audioPlayerIv.setImageResource(R.drawable.jz_pause_pressed);
                }
                break;
            // Redraws the course text in the state that isSummaryExpend already records, without
            // flipping it; only the expand icon flips it.
            case R.id.detail_summary_course_ll://课程介绍
                setUnSelect();
                setSelect(1);
                if (!isSummaryExpend) {
                    setCourseInfo(paidDetailData.getIntroduction());
                    paidDetailSummaryContentExpendIv.setImageResource(R.drawable.v4_paid_down_icon);
                } else {
                    //更多展开
                    try {
                        String readerHtml = IOUtils.toString(getResources().openRawResource(R.raw.reader), "UTF-8");
                        String articleContent = readerHtml.replace("{{title}}", "");
                        // Expanded form: the raw introduction goes into the template without the
                        // 150px wrapper.
                        articleContent = articleContent.replace("{{article}}", paidDetailData.getIntroduction());
                        paidDetailSummaryContentWb.loadDataWithBaseURL(null, articleContent, "text/html", "utf-8", null);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    paidDetailSummaryContentExpendIv.setImageResource(R.drawable.v4_paid_up_icon);
                    paidDetailSummaryContentGradientIv.setVisibility(View.GONE);
                }
                break;
            // Forces a new measure. Both text views are made visible so each has a height at the
            // next draw, the init flag is cleared, and setAuthorInfo reloads the text and adds a
            // new one-shot listener.
            case R.id.detail_summary_author_ll:
                paidDetailAuthorExpendIv.setImageResource(R.drawable.v4_paid_down_icon);
                isAuthorInit = false;
                paidDetailAuthorSummaryTv.setVisibility(View.VISIBLE);
                paidDetailAuthorSummaryMoreTv.setVisibility(View.VISIBLE);
                paidDetailAuthorExpendIv.setVisibility(View.VISIBLE);
                setAuthorInfo(paidDetailData.getInfo());
                break;
            // Works like the course header: it redraws the purchase notice in its current state
            // without flipping isPurchaseNoticeExpend.
            case R.id.detail_summary_purchase_notice_ll:
                setUnSelect();
                setSelect(3);
                if (!isPurchaseNoticeExpend) {
                    setPurchaseNotice(paidDetailData.getPurchaseNotice());
                    paidDetailPurchaseNoticeExpendIv.setImageResource(R.drawable.v4_paid_down_icon);
                } else {
                    try {
                        String readerHtml = IOUtils.toString(getResources().openRawResource(R.raw.reader), "UTF-8");
                        String articleContent = readerHtml.replace("{{title}}", "");
                        articleContent = articleContent.replace("{{article}}", paidDetailData.getPurchaseNotice());
                        paidDetailPurchaseNoticeWb.loadDataWithBaseURL(null, articleContent, "text/html", "utf-8", null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    paidDetailPurchaseNoticeExpendIv.setImageResource(R.drawable.v4_paid_up_icon);
                    paidDetailPurchaseNoticeGradientIv.setVisibility(View.GONE);
                }
                break;
            // Video tab: the scroll resets to the top. When the resource has audio and a player
            // exists, the audio is paused and its icon is set back to play.
            case R.id.paid_detail_tab_video_tv:
                isFlag = 1;
                paidDetailNsv.scrollTo(0, 0);
                paidDetailRelatedSuggestionRv.setFocusable(false);
                setTabUnSelect();
                setTabSelect(1);
                if ("Y".equals(audio)) {
                    if (mMediaPlayer != null) {
                        pauseMusic();
                        audioPlayerIv.setImageResource(R.drawable.jz_play_pressed);
                    }
                }
                break;
            // Audio tab: when the resource has video, the video player gets setVideoPlayOrPause.
            // The audio itself is not started here.
            case R.id.paid_detail_tab_audio_tv:
                isFlag = 2;
                paidDetailNsv.scrollTo(0, 0);
                paidDetailRelatedSuggestionRv.setFocusable(false);
                setTabUnSelect();
                setTabSelect(2);
                if ("Y".equals(video)) {
                    if (videoplayer != null) {
                        videoplayer.setVideoPlayOrPause();
                    }
                }
                break;
            // Graphic tab: the video gets setVideoPlayOrPause, then the graphic text is redrawn in
            // the state isGraphicExpend records. The audio is left as it was.
            case R.id.paid_detail_tab_graphic_tv:
                isFlag = 3;
                paidDetailNsv.scrollTo(0, 0);
                paidDetailRelatedSuggestionRv.setFocusable(false);
                if ("Y".equals(video)) {
                    if (videoplayer != null) {
                        videoplayer.setVideoPlayOrPause();
                    }
                }
                setTabUnSelect();
                setTabSelect(3);
                if (!isGraphicExpend) {
                    setGraphicContent(graphicContent);
                    paidDetailGraphicExpendIv.setImageResource(R.drawable.v4_paid_down_icon);
                } else {
                    //更多展开
                    try {
                        String readerHtml = IOUtils.toString(getResources().openRawResource(R.raw.reader), "UTF-8");
                        String articleContent = readerHtml.replace("{{title}}", "");
                        articleContent = articleContent.replace("{{article}}", graphicContent);
                        paidDetailGraphicContentWb.loadDataWithBaseURL(null, articleContent, "text/html", "utf-8", null);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    paidDetailGraphicExpendIv.setImageResource(R.drawable.v4_paid_up_icon);
                    paidDetailGraphicGradientIv.setVisibility(View.GONE);
                }
                break;
            // Needs a logged-in uid. The payment screen gets the current bean's title, cover,
            // author, discounted price and ID, with resourceType fixed at "1" and orderID at "0".
            // When the user returns, onResume requests the page again.
            case R.id.paid_detail_buy_now_tv://立即购买
                setPause();
                userId = SharePreferencesUtils.getUid(this);
                if ("####".equals(userId) || StringUtil.isNull(userId)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                Intent orderIntent = new Intent(this, ConfirmPaymentActivity.class);
                orderIntent.putExtra("orderName", paidDetailData.getTitle());
                orderIntent.putExtra("orderCover", paidDetailData.getCover());
                orderIntent.putExtra("orderEditor", paidDetailData.getAuthorName());
                orderIntent.putExtra("orderPrice", paidDetailData.getDisPrice());
                orderIntent.putExtra("resourceId", paidDetailData.getID());
                orderIntent.putExtra("resourceType", "1");
                orderIntent.putExtra("orderID", "0");
                startActivity(orderIntent);
                break;
            // Needs a logged-in uid. userName is read again because the collect request identifies
            // the user by name, not by uid.
            case R.id.paid_detail_collect_iv://点击收藏
                userId = SharePreferencesUtils.getUid(this);
                if ("####".equals(userId) || StringUtil.isNull(userId)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                userName = SharePreferencesUtils.getUserName(this);
                getCollectData();
                break;
            // Swaps which author TextView is shown and flips isAuthorExpend; the gradient shows
            // only in the collapsed state.
            case R.id.paid_detail_author_expend_iv:
                if (!isAuthorExpend) {
                    paidDetailAuthorSummaryTv.setVisibility(View.GONE);
                    paidDetailAuthorSummaryMoreTv.setVisibility(View.VISIBLE);
                    paidDetailAuthorExpendIv.setImageResource(R.drawable.v4_paid_up_icon);
                    paidDetailAuthorGradientIv.setVisibility(View.GONE);
                } else {
                    paidDetailAuthorSummaryTv.setVisibility(View.VISIBLE);
                    paidDetailAuthorSummaryMoreTv.setVisibility(View.GONE);
                    paidDetailAuthorExpendIv.setImageResource(R.drawable.v4_paid_down_icon);
                    paidDetailAuthorGradientIv.setVisibility(View.VISIBLE);
                }
                isAuthorExpend = !isAuthorExpend;
                break;
            // The flag's value before flipping picks the direction: true collapses through
            // setPurchaseNotice, false loads the raw notice and hides the gradient. The flag is
            // flipped after either branch.
            case R.id.paid_detail_purchase_notice_expend_iv:
                if (isPurchaseNoticeExpend) {
                    setPurchaseNotice(paidDetailData.getPurchaseNotice());
                    paidDetailPurchaseNoticeExpendIv.setImageResource(R.drawable.v4_paid_down_icon);
                } else {
                    //更多展开
                    try {
                        String readerHtml = IOUtils.toString(getResources().openRawResource(R.raw.reader), "UTF-8");
                        String articleContent = readerHtml.replace("{{title}}", "");
                        articleContent = articleContent.replace("{{article}}", paidDetailData.getPurchaseNotice());
                        paidDetailPurchaseNoticeWb.loadDataWithBaseURL(null, articleContent, "text/html", "utf-8", null);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    paidDetailPurchaseNoticeExpendIv.setImageResource(R.drawable.v4_paid_up_icon);
                    paidDetailPurchaseNoticeGradientIv.setVisibility(View.GONE);
                }
                isPurchaseNoticeExpend = !isPurchaseNoticeExpend;
                break;
            // The same toggle, for the course introduction, driven by isSummaryExpend.
            case R.id.paid_detail_summary_content_expend_iv:
                if (isSummaryExpend) {
                    setCourseInfo(paidDetailData.getIntroduction());
                    paidDetailSummaryContentExpendIv.setImageResource(R.drawable.v4_paid_down_icon);
                } else {
                    //更多展开
                    try {
                        String readerHtml = IOUtils.toString(getResources().openRawResource(R.raw.reader), "UTF-8");
                        String articleContent = readerHtml.replace("{{title}}", "");
                        articleContent = articleContent.replace("{{article}}", paidDetailData.getIntroduction());
                        paidDetailSummaryContentWb.loadDataWithBaseURL(null, articleContent, "text/html", "utf-8", null);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    paidDetailSummaryContentExpendIv.setImageResource(R.drawable.v4_paid_up_icon);
                    paidDetailSummaryContentGradientIv.setVisibility(View.GONE);
                }
                isSummaryExpend = !isSummaryExpend;
                break;
            // The same toggle, for the graphic text, driven by isGraphicExpend. It uses
            // graphicContent, so try-out users still see only the try text.
            case R.id.paid_detail_graphic_expend_iv:
                //点击更多
                if (isGraphicExpend) {
                    setGraphicContent(graphicContent);
                    paidDetailGraphicExpendIv.setImageResource(R.drawable.v4_paid_down_icon);
                } else {
                    //更多展开
                    try {
                        String readerHtml = IOUtils.toString(getResources().openRawResource(R.raw.reader), "UTF-8");
                        String articleContent = readerHtml.replace("{{title}}", "");
                        articleContent = articleContent.replace("{{article}}", graphicContent);
                        paidDetailGraphicContentWb.loadDataWithBaseURL(null, articleContent, "text/html", "utf-8", null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    paidDetailGraphicExpendIv.setImageResource(R.drawable.v4_paid_up_icon);
                    paidDetailGraphicGradientIv.setVisibility(View.GONE);
                }
                isGraphicExpend = !isGraphicExpend;
                break;
            // Needs a logged-in uid; the follow request also identifies the user by userName.
            case R.id.paid_detail_author_attend_tv://关注
                userId = SharePreferencesUtils.getUid(this);
                if ("####".equals(userId) || StringUtil.isNull(userId)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                userName = SharePreferencesUtils.getUserName(this);
                getAttendData();
                break;
            // Needs a logged-in uid. Opens the comment list for this resource, keyed by resId with
            // refType "Resource".
            case R.id.paid_detail_commend_count_iv://查看评论
                setPause();
                userId = SharePreferencesUtils.getUid(this);
                if ("####".equals(userId) || StringUtil.isNull(userId)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                Intent checkAllcomment = new Intent(this, CheckAllCommentActiviy.class);
                checkAllcomment.putExtra("refId", resId);
                checkAllcomment.putExtra("refType", "Resource");
                startActivity(checkAllcomment);
                break;
            // Needs a logged-in uid, which setWriteCommentData later sends as MemberID.
            case R.id.paid_detail_write_commend_iv://写评论
                setPause();
                userId = SharePreferencesUtils.getUid(this);
                if ("####".equals(userId) || StringUtil.isNull(userId)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                showCommentPop();
                break;
            // Sharing needs no login; the presenter answers with showShareData.
            case R.id.paid_detail_share_iv://分享
                setPause();
                getShareData();
                break;
        }
    }

    /**
     * getCollectData
     */
    private void getCollectData() {
        // The operation comes from the current local flag: isCollect "Y" sends UnCollection, and
        // any other value sends Collection. showCollectResultMsg then flips the flag.
        String orCancel = "Collection";
        if ("Y".equals(isCollect)) {
            orCancel = "UnCollection";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("UserName", userName);
            json.put("Type", "Resource");
            json.put("SourceId", resId);
            json.put("OrCancel", orCancel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeviceInfo deviceInfo = new DeviceInfo(this);
        paidDetailPresenter.getPaidDetailCollect(json.toString(), deviceInfo.getSummary());
    }

    /**
     * getShareData
     */
    private void getShareData() {
        // The resource ID goes under the key PesID, not ID as in the detail request.
        JSONObject json = new JSONObject();
        try {
            json.put("Type", "Resource");
            json.put("PesID", resId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeviceInfo deviceInfo = new DeviceInfo(this);
        Log.e(TAG, "share:" + json.toString());
        paidDetailPresenter.getPaidDetailShare(json.toString(), deviceInfo.getSummary());
    }

    /**
     * 点击关注
     */
    public void getAttendData() {
        // Follows the pattern of getCollectData: isAttention "Y" sends UnAttend and any other
        // value sends Attend. The author is named by the bean's NickName, so the page must already
        // be loaded.
        String operType = "Attend"; //Attend	关注 UnAttend	取消关注
        if ("Y".equals(isAttention)) {
            operType = "UnAttend";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("UserName", userName);
            json.put("MsgToName", paidDetailData.getNickName()); //当前关注作者的昵称
            json.put("OperType", operType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeviceInfo deviceInfo = new DeviceInfo(this);
        Log.e(TAG, "attend:" + json.toString());
        paidDetailPresenter.getPaidDetailAttend(json.toString(), deviceInfo.getSummary());
    }

    /**
     * Flips isAttention, the button background and the toast text together. Like the collect
     * callback, it does not look at any server result.
     */
    @Override
    public void showAttendResultMsg() {
        //切换关注状态并提示
        if ("Y".equals(isAttention)) {
            isAttention = "N";
            paidDetailAuthorAttendTv.setBackgroundResource(R.drawable.v4_paid_detail_un_attend);
            ToastUtil.showToast(this, getResources().getString(R.string.paid_attend_cancel));
        } else {
            isAttention = "Y";
            paidDetailAuthorAttendTv.setBackgroundResource(R.drawable.v4_paid_detail_attend);
            ToastUtil.showToast(this, getResources().getString(R.string.paid_attend_successful));
        }
    }

    /**
     * 重置为未选中
     */
    public void setUnSelect() {
        // Resets all three section headers to the unselected color with a transparent underline,
        // and hides their bodies. Callers follow it with setSelect, because on its own it leaves
        // no section visible.
        detailSummaryCourseTv.setTextColor(getResources().getColor(R.color.c_33a));
        detailSummaryCourseLine.setBackgroundResource(R.color.full_transparent);
        detailSummaryAuthorTv.setTextColor(getResources().getColor(R.color.c_33a));
        detailSummaryAuthorLine.setBackgroundResource(R.color.full_transparent);
        detailSummaryPurchaseNoticeTv.setTextColor(getResources().getColor(R.color.c_33a));
        detailSummaryPurchaseNoticeLine.setBackgroundResource(R.color.full_transparent);
        findViewById(R.id.detail_course_summary).setVisibility(View.GONE);
        findViewById(R.id.detail_author_summary).setVisibility(View.GONE);
        findViewById(R.id.detail_purchase_notice).setVisibility(View.GONE);
    }

    /**
     * 1 selects the course section, 2 the author section and 3 the purchase notice; any other
     * value leaves everything as setUnSelect left it.
     */
    private void setSelect(int i) {
        switch (i) {
            case 1:
                detailSummaryCourseTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
                detailSummaryCourseLine.setBackgroundResource(R.color.paid_title_blue);
                findViewById(R.id.detail_course_summary).setVisibility(View.VISIBLE);
                break;
            case 2:
                detailSummaryAuthorTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
                detailSummaryAuthorLine.setBackgroundResource(R.color.paid_title_blue);
                findViewById(R.id.detail_author_summary).setVisibility(View.VISIBLE);
                break;
            case 3:
                detailSummaryPurchaseNoticeTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
                detailSummaryPurchaseNoticeLine.setBackgroundResource(R.color.paid_title_blue);
                findViewById(R.id.detail_purchase_notice).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * init JiaoZiVideo
     */
    private void initVideo(String url, String title, String imgUrl) {
        // The orientation values are static fields on JZVideoPlayer, so they apply to every player
        // instance. The accelerometer listener is only created here, and onResume registers it
        // later. setUp receives havePriv along with the URL and title.
        Log.e(TAG, "===url:" + url);
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; //全屏
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; //竖屏

        //重力感应监听器
        //noinspection ResourceType
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorEventListener = new JZVideoPlayer.JZAutoFullscreenListener();
        videoplayer.setUp(havePriv, url, 0, title);
        Picasso.with(this)
                .load(imgUrl)
                .error(R.drawable.abouttext)
                .into(videoplayer.thumbImageView);
    }

    /**
     * 返回事件
     */
    @Override
    public void onBackPressed() {
        // When the player reports that it handled the back press, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Both calls rely on initVideo having run, which the "Y" check stands for, since sensorManager
     * is set only there.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "======onPause");
        if ("Y".equals(video)) {
            if (videoplayer != null) {
                sensorManager.unregisterListener(sensorEventListener);
                videoplayer.setVideoPlayOrPause();
            }
        }
    }

    /**
     * The first resume is skipped because initViews has already asked for data. Later resumes,
     * such as returning from login, payment or comments, re-register the sensor, call
     * setVideoPlayOrPause, read the uid and name again, reload the page and then restore the tab
     * named by isFlag.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
        } else {
            Log.e(TAG, "=======onResume");
            if ("Y".equals(video)) {
                if (videoplayer != null) {
                    Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    videoplayer.setVideoPlayOrPause();
                }
            }
            userId = SharePreferencesUtils.getUid(this);
            userName = SharePreferencesUtils.getUserName(this);
            if ("####".equals(userId)) {
                userId = "";
            }
            //重新获取详情页面信息
            getPaidDetailData();
            //恢复之前选中的tab

            if (isFlag == 1) {
                setTabUnSelect();
                setTabSelect(1);
            } else if (isFlag == 2) {
                setTabUnSelect();
                setTabSelect(2);
            } else if (isFlag == 3) {
                setTabUnSelect();
                setTabSelect(3);
            }
        }

    }

    /**
     * Removes the progress Runnable before closeMedia releases the player the Runnable reads from,
     * then detaches the presenter that initViews attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "======onDestroy");
        JZVideoPlayer.releaseAllVideos();
        mHandler.removeCallbacks(mRunnable);
        //停止播放音频，释放相关资源
        closeMedia();
        if (paidDetailPresenter != null) {
            paidDetailPresenter.detachView();
        }
    }

    /**
     * Called before leaving the page, switching resource or sharing. The video gets
     * setVideoPlayOrPause and the audio is paused with its icon reset, each only when the resource
     * has that medium.
     */
    public void setPause() {
        Log.e(TAG, "=======setPause");
        if ("Y".equals(video)) {
            if (videoplayer != null) {
                videoplayer.setVideoPlayOrPause();
            }
        }
        //暂停音频
        if ("Y".equals(audio)) {
            if (mMediaPlayer != null) {
                pauseMusic();
                audioPlayerIv.setImageResource(R.drawable.jz_play_pressed);
            }
        }
    }

    /**
     * Hides all three media panels and gives every tab the unselected background. Text colors are
     * left to setTabSelect, which sets all three.
     */
    public void setTabUnSelect() {
        findViewById(R.id.paid_detail_video).setVisibility(View.GONE);
        findViewById(R.id.paid_detail_audio).setVisibility(View.GONE);
        findViewById(R.id.paid_detail_graphic).setVisibility(View.GONE);
        paidDetailTabVideoTv.setBackgroundResource(R.drawable.paid_detail_tab_unselect);
        paidDetailTabAudioTv.setBackgroundResource(R.drawable.paid_detail_tab_unselect);
        paidDetailTabGraphicTv.setBackgroundResource(R.drawable.paid_detail_tab_unselect);
    }

    /**
     * 1 means video, 2 audio and 3 graphic. It shows that panel, gives its tab white text and the
     * selected background, and gives the other two tabs blue text. Call setTabUnSelect first,
     * because this method does not hide the other panels.
     */
    public void setTabSelect(int i) {
        switch (i) {
            case 1://视频
                findViewById(R.id.paid_detail_video).setVisibility(View.VISIBLE);
                paidDetailTabVideoTv.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.white));
                paidDetailTabAudioTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
                paidDetailTabGraphicTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
                paidDetailTabVideoTv.setBackgroundResource(R.drawable.paid_detail_tab_select);
                break;
            case 2://音频
                findViewById(R.id.paid_detail_audio).setVisibility(View.VISIBLE);
                paidDetailTabVideoTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
                paidDetailTabAudioTv.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.white));
                paidDetailTabGraphicTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
                paidDetailTabAudioTv.setBackgroundResource(R.drawable.paid_detail_tab_select);
                break;
            case 3://图文
                findViewById(R.id.paid_detail_graphic).setVisibility(View.VISIBLE);
                paidDetailTabVideoTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
                paidDetailTabAudioTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
                paidDetailTabGraphicTv.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.white));
                paidDetailTabGraphicTv.setBackgroundResource(R.drawable.paid_detail_tab_select);
                break;
        }

    }

    /**
     * Builds a full-screen popup over the content root for writing a comment. Send with empty
     * input shows a toast, but the switch then ends and the popup is dismissed, so empty input
     * also closes it. Cancel has no case and only dismisses.
     */
    private void showCommentPop() {
        View rootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        View moreView = View.inflate(this, R.layout.sendmessagepopup, null);
        TextView sendMessage = (TextView) moreView.findViewById(R.id.sendMessage);
        TextView cancleSend = (TextView) moreView.findViewById(R.id.cancleSend);
        inputEt = (EditText) moreView.findViewById(R.id.inputMessage);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        final PopupWindow popWindow = new PopupWindow(moreView, widthPixels, heightPixels);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        // Focusable so that the EditText inside can receive keyboard input.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.sendMessage:
                        String inputMessage = inputEt.getText().toString();
                        if (StringUtil.isNull(inputMessage)) {
                            ToastUtil.showToast(PaidDetailActivity.this, getResources().getString(R.string.msg_content_not_empty));
                            break;
                        }
                        setWriteCommentData();
                        break;
                }
                popWindow.dismiss();
            }
        };

        sendMessage.setOnClickListener(clickListener);
        cancleSend.setOnClickListener(clickListener);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 发送评论
     */
    private void setWriteCommentData() {
        // The trimmed text is URL-encoded as UTF-8 before it goes into the JSON; for example,
        // "good talk" becomes "good+talk". If encoding fails, an empty Message is sent.
        String messages = "";
        try {
            messages = URLEncoder.encode(inputEt.getText().toString().trim(), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("MemberID", userId);
            json.put("ResID", resId);
            json.put("ResType", "Resource");
            json.put("Message", messages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeviceInfo deviceInfo = new DeviceInfo(this);
        Log.e(TAG, "comment:" + json.toString());
        paidDetailPresenter.getPaidDetailComment(json.toString(), deviceInfo.getSummary());
    }

    /**
     * Raises the local count by one and shows a toast, without reloading the page.
     */
    @Override
    public void showWriteCommentResultMsg() {
        commentCount++;
        paidDetailCommendCountTv.setText(commentCount + "");
        ToastUtil.showToast(this, getResources().getString(R.string.paid_comment_success));
    }

    /******************************
     * AUDIO
     ***************************************/
    private SimpleDateFormat time = new SimpleDateFormat("mm:ss");
    /**
     * The mm:ss formatter is shared by the progress display; initAudio sets it to UTC so that
     * millisecond positions format as elapsed time. Minutes wrap at an hour: 95000 ms shows
     * "01:35", and 3700000 ms shows "01:40".
     */
    private Handler mHandler = new Handler();

    /**
     * Refreshes the seek bar and both time labels, then posts itself again one second later, so it
     * keeps running until onDestroy removes it. The seek bar max is the duration in ms, so
     * progress and max share the same units.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            audioBottomSeekProgress.setProgress(getPlayPosition());
            audioCurrentTv.setText(time.format(getPlayPosition()));
            audioTotalTv.setText(time.format(getProgress()));
            mHandler.postDelayed(mRunnable, 1000);
        }
    };

    /**
     * Releases any previous player and ends its animation before creating a new one, so loading
     * another resource does not leave the old audio playing. prepare is synchronous, so the
     * duration is known when the seek bar max is set right after it.
     */
    private void initAudio(String title, String imgUrl) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            objectAnimator.end();
        }
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        mMediaPlayer = new MediaPlayer();
        audioTitleTv.setText(title);
        Picasso.with(this)
                .load(imgUrl)
                .error(R.drawable.h_icon)
                .transform(new CircleTransform())
                .into(audioCoverIv);
        initMediaPlayerFile(audioPlayUrl);
        audioBottomSeekProgress.setMax(getProgress());
        //设置监听
        initAudioPlay();
        //初始化音频旋转动画
        initAnimator();
    }

    /**
     * 播放音频
     */
    public void playMusic() {
        // Starts playback and the cover rotation together; does nothing when the player is already
        // playing.
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            objectAnimator.start();
        }
    }

    /**
     * 暂停音频
     */
    public void pauseMusic() {
        // Pauses playback and the rotation together; does nothing when the player is not playing.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            objectAnimator.pause();
        }
    }

    /**
     * 重置音频
     */
    public void resetMusic() {
        // Gives the completion path a fresh player prepared on the same audioPlayUrl, with its
        // listeners attached again, so the play button works after the audio ends.
        Log.e(TAG, "===resetMusic()");
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.reset();
        initMediaPlayerFile(audioPlayUrl);
        initAudioPlay();
    }

    /**
     * 设置监听
     */
    private void initAudioPlay() {
        // Seeks only on user drags, because the progress Runnable also calls setProgress every
        // second and would otherwise seek to where playback already is.
        audioBottomSeekProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //仅在用户拖动时跳转到对应位置
                if (fromUser) {
                    seekToPositon(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //滑动条滑动开始的回调
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //滑动条滑动结束的回调
            }
        });

        mHandler.post(mRunnable);

        // At the end, the player is released and replaced through resetMusic, so the next tap
        // starts from the beginning. In try-out mode the user is also told to buy.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //音频播放结束,切换到暂停图片
                audioPlayerIv.setImageResource(R.drawable.jz_play_pressed);
                mMediaPlayer.release();
                objectAnimator.end();
                //重置音频
                resetMusic();
                //未购买时试听结束，提示购买
                if ("0".equals(havePriv)) {
                    Toast.makeText(PaidDetailActivity.this, getResources().getString(R.string.buy_audio_tip), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 结束音频播放
     */
    public void closeMedia() {
        // stop ends playback before release frees the player, and the animator is ended so the
        // cover stops turning.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            objectAnimator.end();
        }
    }

    /**
     * 设置资源，准备阶段
     *
     * @param playurl 音频网络连接时为网络地址
     */
    private void initMediaPlayerFile(String playurl) {
        // Sets the source and prepares synchronously on the calling thread, which for a network
        // URL blocks until enough data is buffered. An IOException is logged and leaves the player
        // unprepared.
        try {
            mMediaPlayer.setDataSource(playurl);
            mMediaPlayer.prepare();
        } catch (IOException e) {
            Log.d(TAG, "设置资源，准备阶段出错");
            e.printStackTrace();
        }
    }

    /**
     * 获得音频总时长
     *
     * @return 时间 毫秒值
     */
    public int getProgress() {
        // Despite its name, returns the total duration in milliseconds, which is used as the seek
        // bar max and for the total label.
        return mMediaPlayer.getDuration();
    }

    /**
     * 获得音频当前时间
     *
     * @return 返回当前播放时间 毫秒值
     */
    public int getPlayPosition() {
        // Current position in milliseconds, fed to the seek bar and the current-time label.
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * 实现拖动进度条, 改变进度
     *
     * @param msec 毫秒
     */
    public void seekToPositon(int msec) {
        // Takes milliseconds, matching the seek bar's units.
        mMediaPlayer.seekTo(msec);
    }


    /**
     * 初始化音频旋转动画
     */
    @SuppressLint("ObjectAnimatorBinding")
    public void initAnimator() {
        // Turns the cover once every 16 seconds at constant speed. A repeat count of -1 repeats
        // without end, and RESTART jumps from 360 back to 0, which looks continuous. The animation
        // starts only in playMusic.
        objectAnimator = ObjectAnimator.ofFloat(audioCoverIv, "rotation", 0f, 360f);
        objectAnimator.setDuration(16000L);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(-1);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);

    }

    /**
     * Confirm opens the payment screen with the same extras as the buy button. Any other choice
     * closes the dialog and finishes this page.
     */
    public void noticeBuyDialog(String msg) {
        CommomDialog dialog = new CommomDialog(this, R.style.dialog, msg,
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dialog.dismiss();
                            Intent orderIntent = new Intent(PaidDetailActivity.this, ConfirmPaymentActivity.class);
                            orderIntent.putExtra("orderName", paidDetailData.getTitle());
                            orderIntent.putExtra("orderCover", paidDetailData.getCover());
                            orderIntent.putExtra("orderEditor", paidDetailData.getAuthorName());
                            orderIntent.putExtra("orderPrice", paidDetailData.getDisPrice());
                            orderIntent.putExtra("resourceId", paidDetailData.getID());
                            orderIntent.putExtra("resourceType", "1");
                            orderIntent.putExtra("orderID", "0");
                            startActivity(orderIntent);
                        } else {
                            dialog.dismiss();
                            finish();
                        }
                    }
                }).setPositiveButton("购买").setTitle("提示");
        dialog.show();
    }

}
