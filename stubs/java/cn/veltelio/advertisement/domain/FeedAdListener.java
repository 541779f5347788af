// Stand-in for the VelteLio deep-link/ad SDK (not served by any registry): told the result of a feed
// request.
package cn.veltelio.advertisement.domain;

import java.util.List;

public interface FeedAdListener {
    void success(List<FeedAd> ads);

    void failed(String message);
}
