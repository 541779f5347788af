// Stand-in for the NetEase NIM SDK (not served by any registry): file transfer service; the
// implementation is com.netease.nimlib.nos.f (src/main/java).
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.nos.model.NosThumbParam;

import java.io.File;

public interface NosService {
    /** Fetches url into savePath; null when there is nothing to fetch. */
    AbortableFuture<Void> download(String url, NosThumbParam thumbParam, String savePath);

    /** Sends the file to the server; the callback gets the stored file's URL. */
    AbortableFuture<String> upload(File file, String extension);
}
