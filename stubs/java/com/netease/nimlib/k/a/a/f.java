// Stand-in for an internal of the NetEase NIM SDK (not served by any registry), named by
// com/netease/nimlib/nos/f.java: the download queue; a(task) queues a download, b(task) takes it
// off (cancelling it if it runs).
package com.netease.nimlib.k.a.a;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class f {
    private static final f INSTANCE = new f();
    private final Set<d> queued = ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "nim-download");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static f a() {
        return INSTANCE;
    }

    public void a(final d task) {
        queued.add(task);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    queued.remove(task);
                }
            }
        });
    }

    public void b(d task) {
        if (queued.remove(task)) {
            task.cancel();
        }
    }
}
