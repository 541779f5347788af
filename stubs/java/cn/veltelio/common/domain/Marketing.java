// Stand-in for the VelteLio deep-link/ad SDK (not served by any registry): one marketing item as the
// SDK server sends it.
package cn.veltelio.common.domain;

public class Marketing {
    private String id;
    private String title;
    private String image;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
