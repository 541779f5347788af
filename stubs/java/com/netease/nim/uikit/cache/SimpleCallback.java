// Stand-in for the NetEase NIM uikit (not served by any registry): result of a cache look-up.
package com.netease.nim.uikit.cache;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}
