// Stand-in for the VelteLio deep-link/ad SDK (not served by any registry): the cached state of one
// feed: its ads (a), the marketing items they came from (b) and whether a request is running (d).
package cn.veltelio.advertisement.feed;

import cn.veltelio.advertisement.domain.FeedAd;
import cn.veltelio.common.domain.Marketing;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public static final int IDLE = 0;
    public static final int LOADING = 1;

    public List<FeedAd> a = new ArrayList<>();
    public List<Marketing> b = new ArrayList<>();
    public int d = IDLE;
}
