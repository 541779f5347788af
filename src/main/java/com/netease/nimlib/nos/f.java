/*
 * Implements NosService for file transfers. download builds a NosTransferInfo and derives a
 * request URL. It then either completes the task at once when the target file already exists, or
 * queues a download whose events are handled by f$4. upload fills in path, size and extension,
 * reports the transfer as transferring and hands the file over with an f$3 listener. Each queued
 * task is wrapped in an AbortableFuture whose abort passes the task back to the component that
 * queued it; download returns null when nothing was queued.
 */
package com.netease.nimlib.nos;

import android.text.TextUtils;

import com.netease.nimlib.s.l;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.nos.constant.NosTransferStatus;
import com.netease.nimlib.sdk.nos.model.NosThumbParam;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;

import java.io.File;

public class f extends com.netease.nimlib.h.i implements NosService {
   public AbortableFuture<Void> download(String url, NosThumbParam thumbParam, String savePath) {
      NosTransferInfo info = new NosTransferInfo();
      info.setUrl(url);
      info.setPath(savePath);
      info.setTransferType(NosTransferInfo.TransferType.DOWNLOAD);
      com.netease.nimlib.h.j task = this.b();
      String requestUrl = com.netease.nimlib.k.a.c.c.a(info.getUrl(), com.netease.nimlib.d.c.e());
      String path = info.getPath();
      com.netease.nimlib.k.a.a.d downloadTask;
      // If the derived URL or the save path is empty, nothing is queued, the task is not completed
      // and null is returned.
      if(!TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty(path)) {
         // An existing file at the save path counts as done: the task completes right away and
         // null is returned, so the caller gets no future to abort.
         if((new File(path)).exists()) {
            task.b(null).a();
            downloadTask = null;
         } else {
            if(thumbParam != null) {
               com.netease.nimlib.k.a.c.d thumbType;
               // Internal and External map to the values of the same name; any other thumb value
               // becomes Crop.
               switch(thumbParam.thumb) {
               case Internal:
                  thumbType = com.netease.nimlib.k.a.c.d.Internal;
                  break;
               case External:
                  thumbType = com.netease.nimlib.k.a.c.d.External;
                  break;
               default:
                  thumbType = com.netease.nimlib.k.a.c.d.Crop;
               }

               requestUrl = com.netease.nimlib.k.a.c.c.a(requestUrl, thumbType, thumbParam.width, thumbParam.height);
               // info keeps the thumbnail URL, so listeners see the URL that was actually
               // requested.
               info.setUrl(requestUrl);
            }

            downloadTask = new com.netease.nimlib.k.a.a.d(requestUrl, path, new f$4(this, info, task, requestUrl));
            com.netease.nimlib.k.a.a.f.a().a(downloadTask);
         }
      } else {
         downloadTask = null;
      }

      // abort always returns false, whatever the queue does with the task.
      return downloadTask == null?null:new com.netease.nimlib.h.g<com.netease.nimlib.k.a.a.d>(downloadTask) {
         public final boolean abort() {
            com.netease.nimlib.k.a.a.f.a().b(this.c);
            return false;
         }
      };
   }

   public AbortableFuture upload(File file, String extension) {
      NosTransferInfo info = new NosTransferInfo();
      info.setPath(file.getPath());
      info.setSize(file.length());
      info.setTransferType(NosTransferInfo.TransferType.UPLOAD);
      // A null or empty extension is replaced by the result of l.a on the file name.
      if(TextUtils.isEmpty(extension)) {
         info.setExtension(l.a(file.getName()));
      } else {
         info.setExtension(extension);
      }

      com.netease.nimlib.h.j task = this.b();
      // Unlike download, upload reports the transferring status before the task exists, rather
      // than waiting for a start callback.
      info.setStatus(NosTransferStatus.transferring);
      com.netease.nimlib.h.b.a(info);
      String path = info.getPath();
      f$3 uploadListener = new f$3(this, info, task);
      Runnable uploadTask = com.netease.nimlib.k.a.b.a_2.a().a(path, info.getMd5(), task, uploadListener);
      // As with download, abort hands the task back to the same component and always returns
      // false.
      return new com.netease.nimlib.h.g<Runnable>(uploadTask) {
         public final boolean abort() {
            com.netease.nimlib.k.a.b.a_2.a().a(uploadTask);
            return false;
         }
      };
   }
}
