/*
 * Hosts the app's two main tabs, home and personal, as fragments in one container and switches
 * between them by hiding and showing them, never by replacing. onCreate reads the intent extras,
 * initView binds the views, initContent adds both fragments and picks the visible one from the
 * "toPersonal" extra, and setClicListener wires the tab bar and a pop-up publish menu. The current
 * fragment, both tab fragments, the tab views and the tab colors are static, so other classes can
 * read or reset tab state through the static getters and setHomeselect. A user counts as logged
 * out when the stored user name equals "####", and each action that needs a login sends them to
 * LoginActivity instead.
 */
package com.fenvoza.healthcommunication;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.veltelio.Session;
import cn.veltelio.mlink.annotation.MLinkDefaultRouter;

import com.example.healthcommunication.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.healthcommunication.activity.V3PublicArticleActivity;
import com.fenvoza.healthcommunication.activity.V3PublishAskActivity;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.module.home.ui.fragment.V4HomePageFragment;
import com.fenvoza.healthcommunication.module.personal.ui.activity.FeedBackActivity;
import com.fenvoza.healthcomunication.fragment.Mefragment;

@MLinkDefaultRouter
public class MainActivity extends FragmentActivity {
    /**
     * These four values are set from the launching intent's extras in onCreate and stay null when
     * an extra is absent.
     */
    String coverPath;
    String titleString;
    String tagsString;
    String introduceString;
    private RelativeLayout home;
    private RelativeLayout me;
    private LinearLayout versonFivell;

    private LinearLayout writeArticle;
    private LinearLayout publicArticle;
    private LinearLayout publicAsk;
    private FrameLayout bottomframeLayout;
    private ImageView tabHome;
    /**
     * The publish menu's open or closed state is the parity of this counter: odd means open and
     * even means closed. Every handler that opens, closes or dismisses the menu increments it,
     * which keeps the parity in step. For example, from 0 a tabHome tap gives 1 and opens the
     * menu, a backdrop tap gives 2 and closes it, and the next tabHome tap gives 3 and opens it
     * again.
     */
    int nextFlag = 0;

    /**
     * Set in onCreate before initView reads it, so onCreate must keep that order for versonFivell
     * to be shown on API 19 and above.
     */
    boolean isFive = false;
    /**
     * Shared through getCurrentFragment and setCurrentFragment. onResume hides or shows whatever
     * this holds, so it has to be non-null by the time the first onResume runs; initContent
     * ensures this.
     */
    private static Fragment currentFragment;
    private FragmentManager fm;
    private Context thisContext;
    private Context myContext;
    /**
     * Static, so they outlive one instance; initContent overwrites both with new instances on
     * every onCreate.
     */
    private static V4HomePageFragment homePageFragment = null;
    private static Mefragment mefragment = null;
    private static ImageView tabhomeiv;
    private static ImageView tabmeiv;
    private Drawable meyes;
    private Drawable meno;
    int dimenx110;
    int dimenx164;
    int dimenx250;
    private static Button homepageButton;
    private static Button mepageButton;
    private Button mWriteBtn;
    private ImageView mWriteIv;
    private Button mAskBtn;
    private ImageView mAskIv;
    /**
     * Static because setHomeselect is static and uses them. initView loads them before initContent
     * needs them for the personal-tab colors.
     */
    private static int colorPress = 0;
    private static int colorUnpress = 0;
    private String IsExpert;
    /**
     * The getStringExtra call in onCreate overwrites this default, so it becomes null when the
     * extra is missing; initContent's "true".equals check treats null the same as "false".
     */
    private String toPersonal = "false";  //true:跳转到个人界面, false:跳转到首页
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Zero means no such
     * press yet, so the first press always counts as a first press.
     */
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取一个Fragment管理器
        fm = getSupportFragmentManager();
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat), so the flag and isFive are only set
        // there.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            isFive = true;
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        // Must come before initView, whose findViewById calls need the inflated layout.
        setContentView(R.layout.activity_main);
        thisContext = MainActivity.this;
        myContext = getApplicationContext();

        Intent intentFromPublicArticle = getIntent();
        titleString = intentFromPublicArticle.getStringExtra("title");
        tagsString = intentFromPublicArticle.getStringExtra("tags");
        introduceString = intentFromPublicArticle.getStringExtra("introduce");
        coverPath = intentFromPublicArticle.getStringExtra("coverPath");
        toPersonal = intentFromPublicArticle.getStringExtra("toPersonal");

        // The order matters. initContent uses the buttons, tab images, meyes and colors that
        // initView sets, and the listeners in setClicListener rely on the fragments that
        // initContent creates.
        initView();//1
        initContent();//2 使用上面的容器中使用fragment
        setClicListener();//3 设置监听

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

    }

    /**
     * 1 实例化一些控件
     */
    public void initView() {
        versonFivell = (LinearLayout) findViewById(R.id.versonFivell);
        // The layout is assumed to hide versonFivell by default; it is only made visible when the
        // translucent status flag was applied.
        if (isFive) {
            versonFivell.setVisibility(View.VISIBLE);
        }
        meyes = getResources().getDrawable(R.drawable.meyes);
        meno = getResources().getDrawable(R.drawable.tabbarme);
        tabhomeiv = (ImageView) findViewById(R.id.tabhomeiv);
        tabmeiv = (ImageView) findViewById(R.id.tabmeiv);

        home = (RelativeLayout) findViewById(com.netease.nim.uikit.R.id.home);
        homepageButton = (Button) findViewById(R.id.tabhomebt);
        // Marks the home tab as pressed at start, matching the default case in initContent where
        // home is shown.
        homepageButton.setPressed(true);
        mepageButton = (Button) findViewById(R.id.tabmebt);


        me = (RelativeLayout) findViewById(R.id.me);

        tabHome = (ImageView) findViewById(R.id.tabHome);
        bottomframeLayout = (FrameLayout) findViewById(R.id.bottonfm);
        writeArticle = (LinearLayout) findViewById(R.id.writeArticle);
        publicArticle = (LinearLayout) findViewById(R.id.publicArticle);
        publicAsk = (LinearLayout) findViewById(R.id.publicAsk);
        // Stored as a string and compared with "true"; onResume reads it again so a change made in
        // another screen takes effect here.
        IsExpert = SharePreferencesUtils.getIsExpert(myContext);

        mWriteBtn = (Button) findViewById(R.id.writeArticleBt);
        mAskBtn = (Button) findViewById(R.id.publicAskBt);
        mWriteIv = (ImageView) findViewById(R.id.writeArticleIv);
        mAskIv = (ImageView) findViewById(R.id.publicAskIV);
        colorPress = this.getResources().getColor(R.color.maintab_press);
        colorUnpress = this.getResources().getColor(R.color.maintab_unpress);
    }

    /**
     * Switches to the personal tab. When the user is logged out, it only opens LoginActivity and
     * leaves the tab bar and fragments unchanged. Otherwise it updates the tab visuals, hides the
     * home fragment and shows mefragment in one transaction recorded on the back stack as "me". It
     * needs homePageFragment to be non-null, which initContent guarantees.
     */
    private void setPersonalData() {

        // The help button is disabled while the personal tab is active, and the home tab handler
        // enables it again.
        if (AppContext.mHelp_btn != null) {
            AppContext.mHelp_btn.setClickable(false);
        }

        if (SharePreferencesUtils.getUserName(myContext).equals("####")) {
            Intent logInintent = new Intent(thisContext, LoginActivity.class);
            startActivity(logInintent);
        } else {
            if (mefragment == null) {
                mefragment = new Mefragment();
            }
            homepageButton.setTextColor(colorUnpress);
            mepageButton.setTextColor(colorPress);
            tabhomeiv.setBackgroundResource(R.drawable.homeno);
            tabmeiv.setBackground(meyes);

            FragmentTransaction transaction = fm.beginTransaction();
            // If mefragment is already in the container, only the visibility changes; otherwise it
            // is added first. Adding it twice would throw.
            if (mefragment.isAdded()) {
                transaction.hide(homePageFragment);
                // The home fragment's inner current fragment only needs hiding when the switch is
                // coming from another tab.
                if (!(currentFragment instanceof Mefragment)) {
                    HideFragment(transaction);
                }
                transaction.show(mefragment);
            } else {
                transaction.add(R.id.fl_content, mefragment, "me");
                transaction.hide(homePageFragment);
                transaction.show(mefragment);
            }
            transaction.addToBackStack("me");
            transaction.commit();
            currentFragment = mefragment;
        }
    }

    /**
     * 3底部按钮的点击监听
     */
    public void setClicListener() {
        // The same colors initView already loaded; loading them again here keeps the listeners
        // correct even if this method is called on its own.
        colorPress = this.getResources().getColor(R.color.maintab_press);
        colorUnpress = this.getResources().getColor(R.color.maintab_unpress);

        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Mirrors setPersonalData, which disables the help button on the personal tab.
                if (AppContext.mHelp_btn != null) {
                    AppContext.mHelp_btn.setClickable(true);
                }

                homepageButton.setTextColor(colorPress);
                mepageButton.setTextColor(colorUnpress);
                tabhomeiv.setBackgroundResource(R.drawable.tabbarhome);
                tabmeiv.setBackgroundResource(R.drawable.tabbarme);
                FragmentTransaction transaction = fm.beginTransaction();
                // This recreates the fragment if the static field has been cleared. A new instance
                // is not added yet, so the else branch below adds it.
                if (homePageFragment == null) {
                    homePageFragment = new V4HomePageFragment();
                }
                // When the fragment is already added, mefragment and the home fragment's inner
                // current fragment are hidden before home is shown. A fragment that is newly added
                // is visible without a show call.
                if (homePageFragment.isAdded()) {

                    if (mefragment != null && mefragment.isAdded()) {
                        transaction.hide(mefragment);
                    }
                    HideFragment(transaction);
                    transaction.show(homePageFragment);
                } else {
                    transaction.add(R.id.fl_content, homePageFragment, "home");
                }
                currentFragment = homePageFragment;
                transaction.addToBackStack("home");
                transaction.commit();
                // Every tap on the home tab, including a repeat tap while home is already shown,
                // asks the home fragment to scroll to the top.
                homePageFragment.pullRefreshScrolltoTop();
            }
        });

        me.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPersonalData();
            }
        });
        // Tapping the dimmed backdrop closes the menu and advances nextFlag, so the next tabHome
        // tap opens it again.
        bottomframeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the backdrop counts as a close, so it advances the parity the same way a
                // second tabHome tap would.
                nextFlag++;
                closeAnim();
                bottomframeLayout.setVisibility(View.GONE);
                publicAsk.setVisibility(View.GONE);
                writeArticle.setVisibility(View.GONE);
                publicArticle.setVisibility(View.GONE);
            }
        });
        tabHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextFlag++;

                // An even count means this tap closes the menu and an odd count means it opens it;
                // see nextFlag.
                if ((nextFlag % 2) == 0) {
                    closeAnim();
                    bottomframeLayout.setVisibility(View.GONE);
                    publicAsk.setVisibility(View.GONE);
                    writeArticle.setVisibility(View.GONE);
                    publicArticle.setVisibility(View.GONE);
                } else {
                    bottomframeLayout.setVisibility(View.VISIBLE);
                    writeArticle.setVisibility(View.VISIBLE);
                    publicArticle.setVisibility(View.VISIBLE);
                    publicAsk.setVisibility(View.VISIBLE);
                    // The two menu slots are relabelled from the expert flag. Experts get "write
                    // article" in the write slot and feedback in the ask slot; other users get
                    // "publish question" in the ask slot and feedback in the write slot. The click
                    // handlers compare the label with feedback_title, so these labels decide where
                    // each tap goes.
                    if (IsExpert.equals("true")) {
                        mWriteBtn.setText(getResources().getString(R.string.write_article));
                        mWriteIv.setImageResource(R.drawable.publicarticle);
                        mAskBtn.setText(getResources().getString(R.string.feedback_title));
                        mAskIv.setImageResource(R.drawable.feed_back_icon);
                    } else {
                        mAskBtn.setText(getResources().getString(R.string.public_ask));
                        mAskIv.setImageResource(R.drawable.publicask);
                        mWriteBtn.setText(getResources().getString(R.string.feedback_title));
                        mWriteIv.setImageResource(R.drawable.feed_back_icon);
                    }
                    // The buttons are made visible before they animate out, so the motion can be
                    // seen.
                    startAnim();
                }

            }
        });
        publicArticle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The menu closes before the login check, so it is not left open behind
                // LoginActivity.
                nextFlag++;
                closeAnim();
                bottomframeLayout.setVisibility(View.GONE);
                publicAsk.setVisibility(View.GONE);
                writeArticle.setVisibility(View.GONE);
                publicArticle.setVisibility(View.GONE);

                if (SharePreferencesUtils.getUserName(myContext).equals("####")) {
                    Intent loginIntent = new Intent(thisContext, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent publicarticleIntent = new Intent(thisContext, V3PublicArticleActivity.class);
                    startActivity(publicarticleIntent);
                }
            }
        });
        publicAsk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextFlag++;

                closeAnim();
                bottomframeLayout.setVisibility(View.GONE);
                publicAsk.setVisibility(View.GONE);
                writeArticle.setVisibility(View.GONE);
                publicArticle.setVisibility(View.GONE);

                // The label is read here because it encodes which action this slot currently
                // stands for (see the relabelling in the tabHome handler).
                String askText = mAskBtn.getText().toString().trim();
                String userName = SharePreferencesUtils.getUserName(myContext);

                if (userName.equals("####")) {
                    Intent loginIntent = new Intent(thisContext, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    // For experts this slot carries the feedback label; for other users it opens
                    // the question screen.
                    if (getResources().getString(R.string.feedback_title).equals(askText)) {
                        Intent feedBackIntent = new Intent(myContext, FeedBackActivity.class);
                        startActivity(feedBackIntent);
                    } else {
                        Log.i("tester", "我现在的名字是"+userName);
                        Intent publicAskintent = new Intent(thisContext, V3PublishAskActivity.class);
                        startActivity(publicAskintent);
                    }
                }


            }
        });
        writeArticle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextFlag++;
                closeAnim();
                bottomframeLayout.setVisibility(View.GONE);
                publicAsk.setVisibility(View.GONE);
                writeArticle.setVisibility(View.GONE);
                publicArticle.setVisibility(View.GONE);
                String userName = SharePreferencesUtils.getUserName(myContext);
                String writeText = mWriteBtn.getText().toString().trim();
                if (userName.equals("####")) {
                    Intent loginIntent = new Intent(thisContext, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    // For users who are not experts the write slot is labelled feedback, so they
                    // reach FeedBackActivity. The toast branch is reached only if the labels were
                    // set while IsExpert was "true" and onResume has since read a different value.
                    if (getResources().getString(R.string.feedback_title).equals(writeText)) {
                        Intent feedBackIntent = new Intent(myContext, FeedBackActivity.class);
                        startActivity(feedBackIntent);
                    } else if (IsExpert.equals("true")) {
                        Intent writeAritcle = new Intent(thisContext, WritedArticleActivity.class);
                        writeAritcle.putExtra("type", "article");
                        startActivity(writeAritcle);
                    } else {
                        Toast.makeText(thisContext, "您不是专家,不能发表文章", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });
    }


    /**
     * 2把相关的 fragment添加到一个容器中进行管理
     */
    public void initContent() {
        // Creates new instances of both tab fragments, overwriting the static ones. It adds both
        // to fl_content under the tags "me" and "home" and shows exactly one of them. This
        // transaction is not added to the back stack, so the initial layout is the base state.
        FragmentTransaction transaction = fm.beginTransaction();
        mefragment = new Mefragment();
        homePageFragment = new V4HomePageFragment();
        Log.e("hoem", "===personal:" + toPersonal);
        if (toPersonal != null && "true".equals(toPersonal)) {
            transaction.add(R.id.fl_content, mefragment, "me");
            transaction.show(mefragment);

            transaction.add(R.id.fl_content, homePageFragment, "home");
            transaction.hide(homePageFragment);

            currentFragment = mefragment;

            // The tab bar is switched to the personal look here because initView always sets it up
            // for home.
            homepageButton.setTextColor(colorUnpress);
            mepageButton.setTextColor(colorPress);
            tabhomeiv.setBackgroundResource(R.drawable.homeno);
            tabmeiv.setBackground(meyes);

            if (AppContext.mHelp_btn != null) {
                AppContext.mHelp_btn.setClickable(false);
            }
        } else {
            transaction.add(R.id.fl_content, mefragment, "me");
            transaction.hide(mefragment);

            transaction.add(R.id.fl_content, homePageFragment, "home");
            transaction.show(homePageFragment);

            currentFragment = homePageFragment;

            if (AppContext.mHelp_btn != null) {
                AppContext.mHelp_btn.setClickable(true);
            }
        }

        transaction.commit();

    }


    /**
     * These static accessors return whatever the last onCreate or tab switch stored, and they are
     * null before any MainActivity has been created.
     */
    public static Fragment getCurrentFragment() {
        return currentFragment;
    }

    public static Mefragment getMefragment() {
        return mefragment;
    }

    public static V4HomePageFragment getHomepagefragment() {
        return homePageFragment;
    }

    /**
     * Hides the fragment that V4HomePageFragment reports as its current one, only when that
     * fragment is present and added, because hiding a fragment that was never added is not valid.
     */
    public void HideFragment(FragmentTransaction transaction) {
        if (V4HomePageFragment.getHomeCurrentFragment() != null && V4HomePageFragment.getHomeCurrentFragment().isAdded()) {
            transaction.hide(V4HomePageFragment.getHomeCurrentFragment());
        }

    }

    /**
     * 为当前的currntFragment赋值
     *
     * @param mFragment
     */
    public static void setCurrentFragment(Fragment mFragment) {
        // Lets other classes record which fragment is showing, so that onResume shows or hides the
        // right one.
        currentFragment = mFragment;
    }

    /**
     * Converts the dimension resources to pixels for the current screen density. startAnim calls
     * this every time, so the offsets always follow the current resources.
     */
    private void initDimen() {
        dimenx250 = getResources().getDimensionPixelSize(R.dimen.x214);
        dimenx110 = getResources().getDimensionPixelSize(R.dimen.x110);
        dimenx164 = getResources().getDimensionPixelSize(R.dimen.x214);

    }

    /**
     * Moves the three menu buttons out from their rest position together over 500 ms:
     * publicArticle goes up and left, writeArticle goes straight up, and publicAsk goes up and
     * right. For example, if x214 is 300 px and x110 is 150 px, they end at (-300, -150), (0,
     * -300) and (300, -150).
     */
    private void startAnim() {
        initDimen();

        float translationX1 = dimenx250;
        float translationY1 = dimenx110;
        float translationY2 = dimenx250;
        float translationX3 = dimenx164;
        float translationY3 = dimenx110;

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(publicArticle, "translationX",
                0.0F, -translationX1);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(publicArticle, "translationY",
                0.0F, -translationY1);

        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(writeArticle, "translationY",
                0.0F, -translationY2);

        ObjectAnimator animatorX3 = ObjectAnimator.ofFloat(publicAsk, "translationX",
                0.0F, translationX3);
        ObjectAnimator animatorY3 = ObjectAnimator.ofFloat(publicAsk, "translationY",
                0.0F, -translationY3);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animatorX, animatorY, animatorX3, animatorY2, animatorY3);
        animSet.setDuration(500);

        animSet.start();
    }

    /**
     * Animates every button translation back to 0 over 500 ms, so the next startAnim starts from
     * the rest position. The start values are fixed pixel numbers rather than the offsets
     * startAnim reached. Every caller sets the views to GONE right after this call.
     */
    private void closeAnim() {
        float translationX1 = 150;
        float translationY1 = 100;
        float translationX2 = 0.0F;
        float translationX3 = 150;
        float translationY3 = 100;

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(publicArticle, "translationX",
                translationX1, 0);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(publicArticle, "translationY",
                translationY1, 0);

        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(writeArticle, "translationY",
                translationX2, 0);

        ObjectAnimator animatorX3 = ObjectAnimator.ofFloat(publicAsk, "translationX",
                translationX3, 0);
        ObjectAnimator animatorY3 = ObjectAnimator.ofFloat(publicAsk, "translationY",
                translationY3, 0);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animatorX, animatorY, animatorX3, animatorY2, animatorY3);
        animSet.setDuration(500);
        animSet.start();

    }
    /**
     * A back press within 2000 ms of the previous one exits the app; otherwise it shows a toast
     * and starts a new window. For example, if a press at t=10000 shows the toast, a press at
     * 11500 (a difference of 1500) exits, while a press at 12500 (a difference of 2500) shows the
     * toast again. Back is always consumed here, and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean flag = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            if (System.currentTimeMillis() - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            } else {
                // System.exit ends the whole process, so the static fragments and views are
                // cleared along with it.
                finish();
                Session.onKillProcess();
                System.exit(0);
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, keyEvent);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result on to the share SDK, so that share or login flows started from this
        // activity get their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Only restores the home look of the tab bar and changes no fragments. It uses the static
     * views that initView set, so it needs a MainActivity to have been created first.
     */
    public static void setHomeselect() {

        homepageButton.setTextColor(colorPress);
        mepageButton.setTextColor(colorUnpress);
        tabhomeiv.setBackgroundResource(R.drawable.tabbarhome);
        tabmeiv.setBackgroundResource(R.drawable.tabbarme);
    }

    /**
     * Runs after onCreate and on every return to this screen, and commits a back-stack transaction
     * each time. A new-user flag of "1" forces the personal tab without a login check. The flag is
     * then reset, so this happens only once per time it is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        FragmentTransaction transaction = fm.beginTransaction();
        // IsExpert is read here as well as in initView, so the menu labels follow any change made
        // while this screen was in the background.
        IsExpert = SharePreferencesUtils.getIsExpert(thisContext);

        if (SharePreferencesUtils.getIsNewUser(thisContext).equals("1")) {
            homepageButton.setTextColor(colorUnpress);
            mepageButton.setTextColor(colorPress);
            tabhomeiv.setBackgroundResource(R.drawable.homeno);
            tabmeiv.setBackground(meyes);

            if (mefragment == null) {
                mefragment = new Mefragment();
            }
            if (mefragment.isAdded()) {
                // This needs currentFragment to be non-null; initContent always sets it before the
                // first onResume.
                transaction.hide(currentFragment);
                HideFragment(transaction);
                transaction.show(mefragment);
                currentFragment = mefragment;
            } else {
                transaction.hide(currentFragment);
                transaction.add(R.id.fl_content, mefragment, "me");
                transaction.show(mefragment);
                currentFragment = mefragment;
            }
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            // When the user is not new, the last recorded fragment is shown again.
            if (currentFragment.isAdded()) {
                transaction.show(currentFragment);
            } else {
                transaction.add(R.id.fl_content, currentFragment);
                transaction.show(mefragment);
            }
            transaction.addToBackStack(null);
            transaction.commit();
        }
        // Resets the flag and removes "isfirstLogin" after they have been checked, so later
        // resumes take the else branch.
        SharePreferencesUtils.setIsNewUser(thisContext, "####");
        SharePreferencesUtils.remove(thisContext, "isfirstLogin");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // This call pairs with MobclickAgent.onResume, so the analytics agent can time each visit
        // to this screen.
        MobclickAgent.onPause(this);
    }
}
