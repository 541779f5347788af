// Stand-in for the NetEase NIM SDK's upload listener named by f.java (not served by any registry),
// written in f$4's style: it reports an upload run by com.netease.nimlib.k.a.b.a_2.
package com.netease.nimlib.nos;

import com.netease.nimlib.sdk.nos.constant.NosTransferStatus;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;

final class f$3 implements com.netease.nimlib.k.a.b.c {
   final NosTransferInfo val$a;
   final f this$0;
   final com.netease.nimlib.h.j val$b;

   f$3(f service, NosTransferInfo info, com.netease.nimlib.h.j task) {
      this.this$0 = service;
      this.val$a = info;
      this.val$b = task;
   }

   public final void a(long transferred, long total) {
      com.netease.nimlib.h.b.b(this.val$a.getPath(), transferred, total);
   }

   /**
    * On completion the info takes the stored file's URL and the task finishes with it.
    */
   public final void a(String url) {
      this.val$a.setUrl(url);
      this.val$a.setStatus(NosTransferStatus.transferred);
      com.netease.nimlib.h.b.a(this.val$a);
      this.val$b.b(url).a();
   }

   /**
    * Marks the transfer failed and finishes the task with code 415.
    */
   public final void b() {
      this.val$a.setStatus(NosTransferStatus.fail);
      com.netease.nimlib.h.b.a(this.val$a);
      this.val$b.a(415).a();
   }

   /**
    * Marks the transfer failed and broadcasts it without finishing the task (cancelled).
    */
   public final void c() {
      this.val$a.setStatus(NosTransferStatus.fail);
      com.netease.nimlib.h.b.a(this.val$a);
   }
}
