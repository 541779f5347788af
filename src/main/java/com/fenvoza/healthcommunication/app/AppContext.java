/*
 * Application subclass that, when the process starts, records itself for static lookup and calls
 * NetworkUtil.getNetIp. It also stores the display size in pixels and sets up the global Universal
 * Image Loader with five threads and a 50 MiB disk cache of MD5-named files under
 * Constant.APP_IMAGECACHE_PATH. Beyond that it is a store of static fields that other screens read
 * and write to share order, live-room, recording, login and tag-limit state, held only for the
 * life of the process.
 */
package com.fenvoza.healthcommunication.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.healthcommunication.app.model.UserInfo;

import io.vov.vitamio.R;

import java.io.File;
import java.io.IOException;

public class AppContext extends Application {
    /**
     * Returns null until onCreate has run, because MY_SELF is assigned only there.
     */
    public static Context getContext() {
        return MY_SELF == null ? null : MY_SELF.getApplicationContext();
    }

    private static AppContext MY_SELF;
    private static AppContext instance;
    public static String orderID;
    public static String orderNO;
    public static String orderName;
    public static String orderCover;
    public static String orderEditor;
    public static String orderPrice;
    /**
     * The icon drawable is shown for empty URIs and failed loads, images are cached in memory and
     * on disk, and RGB_565 decoding uses two bytes per pixel instead of four.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon)
            .showImageOnFail(R.drawable.icon)
            .considerExifParams(true)
            .cacheInMemory(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
    public static ImageButton mHelp_btn;
    public static FrameLayout chatLayout;
    public static Handler tagHandler;
    public static Handler liveHandler;
    public static String ipAddress;
    public static String resourceId;
    public static String recordId="";
    public static String startTime = "";
    public static boolean isReCord =false;
    public static String fragmentFlag;
    public static boolean isLive = false;
    public static String liveSpeaker = "";
    public static String liveAnchor = "";
    public static String isAttend = "";
    public static String liveStatus = "";
    /**
     * Live内部login是否成功
     */
    public static boolean isLiveLogin = false;
    public static String resourceType;
    public static String historyMsgData = "";
    private UserInfo user ;
    /**
     * True while one of the app's screens is in the foreground (kept by BaseActivity).
     */
    public boolean isActivity;
    /**
     * Upper bound on selected tags, read by the tag selection adapter; with 2, a third selection
     * is refused.
     */
    public static int maxTagCount = 2;

    public static String liveId = "";
    public static String liveRoomName = "";
    public static String liveAnchorURL = "";
    public static String liveInfoContent = "";
    public static String liveBaseCount = "";
    public static String liveRecordCover = "";
    public static int messageCount = -1;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化application
        instance = this;
        // getContext reads MY_SELF and getInstance reads instance, so each needs this assignment.
        MY_SELF = this;
        NetworkUtil.getNetIp();
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size is captured once here, so later changes do not reach SCREEN_WIDTH and
        // SCREEN_HEIGHT.
        dm = getApplicationContext().getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        initImageLoader(getApplicationContext());
    }

    public static AppContext getInstance() {
        return instance;
    }


    /**
     * 是否登陆
     */
    public static boolean isLogin = false;
    public static String orderId;
    public static String LiveRecordData = "";
    public static String LiveRecommendData = "";

    /**
     * 初始化ImageLoader
     *
     * @param context
     */
    private void initImageLoader(Context context) {
        File cacheDir = new File(Constant.APP_IMAGECACHE_PATH);
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPoolSize(5);
        // Priority 3 on Java's 1 to 10 scale (NORM_PRIORITY 5 minus 2), so image work yields to
        // the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // Requests made most recently load first, which favours rows just scrolled into view.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app

        // 自定义缓存路径
        try {
            // A disk cache given here takes precedence over the size and name generator set above;
            // if creating it throws IOException, the trace is printed and the builder falls back
            // to its default cache location.
            config.diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024));
        } catch (IOException e) {
            e.printStackTrace();
        }
        ImageLoader.getInstance().init(config.build());
    }

    private int collectPosition;
    private int munePosition;
}
