// Stand-in for the NetEase NIM SDK (not served by any registry): thumbnail wanted from a download.
package com.netease.nimlib.sdk.nos.model;

public class NosThumbParam {
    public enum ThumbType {
        Internal,
        External,
        Crop
    }

    public ThumbType thumb = ThumbType.Internal;
    public int width;
    public int height;
}
