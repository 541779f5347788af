// Stand-in for the VelteLio deep-link/ad SDK's feed internals (not served by any registry): the feed
// cache (a, by feed key) and the feed request, whose reply is handled by cn.veltelio.j.
package cn.veltelio;

import cn.veltelio.advertisement.domain.FeedAd;
import cn.veltelio.advertisement.domain.FeedAdListener;
import cn.veltelio.common.domain.Marketing;
import cn.veltelio.common.http.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class i {
    // No SDK server can be reached; the URL names a reserved, unresolvable host unless the
    // healthcommunication.server setting points the request elsewhere.
    static final String FEED_URL = "https://sdk.veltelio.invalid/marketing/feed";

    static final Map<String, cn.veltelio.advertisement.feed.a_2> a = new HashMap<>();

    /** Requests the ads of one feed; the reply updates the cache entry and tells the listener. */
    static void a(String feedKey, FeedAdListener listener) {
        cn.veltelio.advertisement.feed.a_2 entry = a.get(feedKey);
        if (entry == null) {
            entry = new cn.veltelio.advertisement.feed.a_2();
            a.put(feedKey, entry);
        }
        entry.d = cn.veltelio.advertisement.feed.a_2.LOADING;
        JSONObject body = new JSONObject();
        try {
            body.put("key", feedKey);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        HttpClient.post(FEED_URL, body, new j(feedKey, new WeakReference<>(listener), listener));
    }

    /** The app-facing ads for the marketing items of a reply. */
    static List<FeedAd> access$7700(List<Marketing> data) {
        List<FeedAd> ads = new ArrayList<>();
        for (Marketing item : data) {
            ads.add(new FeedAd(item.getId(), item.getTitle(), item.getImage(), item.getUrl()));
        }
        return ads;
    }
}
