// Stand-in for an internal of the NetEase NIM SDK (not served by any registry), named by
// com/netease/nimlib/nos/f.java: hands transfer status (a) and progress (b) to the observers
// registered through NosServiceObserver, on the main looper.
package com.netease.nimlib.h;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.nos.NosServiceObserver;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;
import com.netease.nimlib.sdk.nos.model.NosTransferProgress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class b implements NosServiceObserver {
    private static final List<Observer<NosTransferInfo>> STATUS = new CopyOnWriteArrayList<>();
    private static final List<Observer<NosTransferProgress>> PROGRESS = new CopyOnWriteArrayList<>();

    public static void a(NosTransferInfo info) {
        // A copy, so each observer sees the status of this moment.
        NosTransferInfo copy = new NosTransferInfo();
        copy.setUrl(info.getUrl());
        copy.setPath(info.getPath());
        copy.setSize(info.getSize());
        copy.setExtension(info.getExtension());
        copy.setTransferType(info.getTransferType());
        copy.setStatus(info.getStatus());
        post(STATUS, copy);
    }

    public static void b(String key, long transferred, long total) {
        post(PROGRESS, new NosTransferProgress(key, transferred, total));
    }

    private static <T> void post(final List<Observer<T>> observers, final T event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : observers) {
                    observer.onEvent(event);
                }
            }
        });
    }

    @Override
    public void observeNosTransferStatus(Observer<NosTransferInfo> observer, boolean register) {
        if (register) {
            STATUS.add(observer);
        } else {
            STATUS.remove(observer);
        }
    }

    @Override
    public void observeNosTransferProgress(Observer<NosTransferProgress> observer, boolean register) {
        if (register) {
            PROGRESS.add(observer);
        } else {
            PROGRESS.remove(observer);
        }
    }
}
