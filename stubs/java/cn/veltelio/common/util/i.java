// Stand-in for the VelteLio deep-link/ad SDK's internal JSON helper (not served by any registry).
// A reply of the SDK server is {"code": 0 for success, "message": ..., "data": ...}.
package cn.veltelio.common.util;

import com.google.gson.Gson;

import org.json.JSONObject;

public class i {
    private static final Gson GSON = new Gson();

    /** True when the reply reports success. */
    public static boolean c(JSONObject json) {
        return json != null && json.optInt("code", -1) == 0;
    }

    /** The reply as an object of the given class. */
    public static <T> T a(JSONObject json, Class<T> type) {
        return GSON.fromJson(json.toString(), type);
    }
}
