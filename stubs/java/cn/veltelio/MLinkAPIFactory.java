// Stand-in for the VelteLio deep-link/ad SDK (not served by any registry): hands out the link API.
package cn.veltelio;

import android.content.Context;

public class MLinkAPIFactory {
    private static MLinkAPI api;

    public static synchronized MLinkAPI createAPI(Context context) {
        if (api == null) {
            api = new MLinkAPI();
        }
        return api;
    }
}
