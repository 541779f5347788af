// Stand-in for the VelteLio deep-link/ad SDK (not served by any registry): plain link router. The app
// registers no routes (and there is no SDK server to resolve link keys), so router() hands every link
// to the app's default router: the activity among those its manifest declares that carries
// @MLinkDefaultRouter, started with the link as its intent's data. The launching screen still reads
// ResType/ResId from its own intent data and opens the linked screen above it.
package cn.veltelio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.veltelio.mlink.annotation.MLinkDefaultRouter;

public class MLinkAPI {
    MLinkAPI() {
    }

    public void router(Context context, Uri uri) {
        ActivityInfo[] activities;
        try {
            activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            activities = null;
        }
        for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
            try {
                if (Class.forName(info.name, false, context.getClassLoader()).isAnnotationPresent(MLinkDefaultRouter.class)) {
                    Intent intent = new Intent().setClassName(context, info.name).setData(uri);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    return;
                }
            } catch (ClassNotFoundException e) {
                // A declared activity this build doesn't hold can't be the router.
            }
        }
        cn.veltelio.common.c.a_2.g("no router for " + uri + "; left to the app");
    }
}
