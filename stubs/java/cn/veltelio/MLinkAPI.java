// Stand-in for the VelteLio deep-link/ad SDK (not served by any registry): plain link router. The app
// registers no routers (and there is no SDK server to resolve link keys), so router() only notes the
// link; the launching screen reads ResType/ResId from its own intent data and opens the screen itself.
package cn.veltelio;

import android.content.Context;
import android.net.Uri;

public class MLinkAPI {
    MLinkAPI() {
    }

    public void router(Context context, Uri uri) {
        cn.veltelio.common.c.a_2.g("no router registered for " + uri + "; left to the app");
    }
}
