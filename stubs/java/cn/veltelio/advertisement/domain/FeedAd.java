// Stand-in for the VelteLio deep-link/ad SDK (not served by any registry): one feed ad handed to the app.
package cn.veltelio.advertisement.domain;

public class FeedAd {
    private final String id;
    private final String title;
    private final String imageUrl;
    private final String clickUrl;

    public FeedAd(String id, String title, String imageUrl, String clickUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
