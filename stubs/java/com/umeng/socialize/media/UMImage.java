// Stand-in for the Umeng share SDK (not served by any registry): the image attached to a share,
// from a drawable resource or a URL; the plain share sends nothing, so it keeps neither.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
