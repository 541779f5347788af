// Stand-in for an internal of the NetEase NIM SDK (not served by any registry), named by
// com/netease/nimlib/nos/f.java: hands transfer status (a) to the observers registered through
// NosServiceObserver, on the main looper. Progress (b) has no observer in the app and goes nowhere.
package com.netease.nimlib.h;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.nos.NosServiceObserver;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class b implements NosServiceObserver {
    private static final List<Observer<NosTransferInfo>> STATUS = new CopyOnWriteArrayList<>();

    public static void a(NosTransferInfo info) {
        // A copy, so each observer sees the status of this moment.
        final NosTransferInfo copy = new NosTransferInfo();
        copy.setUrl(info.getUrl());
        copy.setPath(info.getPath());
        copy.setSize(info.getSize());
        copy.setExtension(info.getExtension());
        copy.setTransferType(info.getTransferType());
        copy.setStatus(info.getStatus());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer<NosTransferInfo> observer : STATUS) {
                    observer.onEvent(copy);
                }
            }
        });
    }

    public static void b(String key, long transferred, long total) {
    }

    @Override
    public void observeNosTransferStatus(Observer<NosTransferInfo> observer, boolean register) {
        if (register) {
            STATUS.add(observer);
        } else {
            STATUS.remove(observer);
        }
    }
}
