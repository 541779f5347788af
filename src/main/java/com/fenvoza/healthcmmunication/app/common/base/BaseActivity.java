/*
 * Base activity that sets the subclass layout, binds views, registers with AppManager, turns off
 * swipe-back and provides a reused waiting dialog and toast helpers. onResume sets AppContext's
 * shared isActivity flag, and onStop clears it once the process is no longer foreground. onDestroy
 * releases the binding, the dialog, the swipe state and any stored subscription.
 */
package com.fenvoza.healthcmmunication.app.common.base;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.healthcommunication.R;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.analytics.MobclickAgent;
import com.fenvoza.android.utilty.ToastUtil;
import com.fenvoza.healthcommunication.app.AppManager;
import com.fenvoza.healthcommunication.app.AppContext;

import java.util.List;

import rx.Subscription;

public abstract class BaseActivity extends AppCompatActivity{

    /**
     * Created on first use and then reused by every show call in this activity.
     */
    ProgressDialog waitDialog;
    Unbinder unbinder;
    AlertDialog.Builder builder;
    //是否刚刚进入前台
    protected boolean isFirst;
    /**
     * When non-null, onDestroy unsubscribes it.
     */
    Subscription subscription;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind looks views up in it, and initViews runs
        // after binding so subclasses can use the bound fields.
        setContentView(getLayoutId());
        AppManager.getAppManager().addActivity(this);
        unbinder = ButterKnife.bind(this);
        initViews();
        SwipeBackHelper.onCreate(this);
        // Every activity built on this base starts with swipe-back and related-page sliding turned
        // off.
        SwipeBackHelper.getCurrentPage(this)
                // 关闭右划返回
                .setSwipeBackEnable(false)
                // 设置滑动灵敏度
                .setSwipeSensitivity(0.5f)
                .setSwipeRelateEnable(false)
                .setSwipeRelateOffset(300);
    }

    public void showWaitingDialog() {
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
            waitDialog.setMessage("请稍等...");
        }
        // The default text is set only when the dialog is created, so after showWaitingDialog(msg)
        // this shows the previous msg again.
        waitDialog.show();
    }
    public void showWaitingDialog(String msg) {
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
        }
        // Concatenation turns a null msg into the text "null".
        waitDialog.setMessage(""+msg);
        waitDialog.show();
    }
    public void dismissWaitingDialog() {
        // Does nothing if no dialog was ever created, which lets onDestroy call it
        // unconditionally.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    /**
     * These three public methods match BaseContract.BaseView, so a subclass that implements that
     * interface inherits them; showError toasts the net_msg string resource.
     */
    public void showError(){
        ToastUtil.showToast(this,getResources().getString(R.string.net_msg));
    }

    public void showFailsMsg(String msg){
        ToastUtil.showToast(this,msg);
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void complete(){

    }

    protected abstract void initViews();
    protected abstract int getLayoutId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder!=null){
            unbinder.unbind();
        }

        dismissWaitingDialog();
        SwipeBackHelper.onDestroy(this);
        if (subscription!=null){
            subscription.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Only the first resume after the flag was cleared flips it back; later resumes find it
        // already true.
        if (!AppContext.getInstance().isActivity){
            AppContext.getInstance().isActivity = true;
            System.out.println("进入前台");
        }
        isFirst = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isFirst=false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Checking on stop rather than on pause means a switch between two of this app's
        // activities finds the process still foreground and leaves the flag set.
        if (!isAppOnForeground()){
            AppContext.getInstance().isActivity = false;
            System.out.println("进入后台");
        }
    }

    /**
     * 监测应用是否处于前台状态
     * 当前应用界面都消失时为后台状态
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        boolean isOnForeground = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list counts as background.
        if (appProcesses == null)
            return false;

        // A match needs both this package's process name and foreground importance; any other
        // process name or importance counts as background.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isOnForeground = true;
                break;
            }
        }

        return isOnForeground;
    }


}
