// Stand-in for the NetEase NIM uikit (not served by any registry): fills the caches after sign-in.
package com.netease.nim.uikit.cache;

public class DataCacheManager {
    public static void buildDataCacheAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NimUserInfoCache.getInstance().buildCache();
            }
        }, "nim-cache").start();
    }
}
