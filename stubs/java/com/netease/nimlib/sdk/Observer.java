// Stand-in for the NetEase NIM SDK (not served by any registry): receives events on the main looper.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
