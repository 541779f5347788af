/*
 * Listens to a single download queued by f.download. It moves the shared NosTransferInfo to
 * transferring, transferred or fail and passes it to h.b.a after each change. Success and one
 * failure path also complete the caller's task. The total size reported through b(long) is kept
 * and sent along with each progress value.
 */
package com.netease.nimlib.nos;

import com.netease.nimlib.sdk.nos.constant.NosTransferStatus;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;

final class f$4 implements com.netease.nimlib.k.a.a.e {
   final NosTransferInfo val$a;
   /**
    * Total size set by b(long); it stays 0 until that call, so progress sent earlier carries a
    * total of 0.
    */
   private long e;
   final f this$0;
   final com.netease.nimlib.h.j val$b;
   final String val$c;

   f$4(f service, NosTransferInfo info, com.netease.nimlib.h.j task, String url) {
      this.this$0 = service;
      this.val$a = info;
      this.val$b = task;
      this.val$c = url;
   }

   public final void a() {
      this.val$a.setStatus(NosTransferStatus.transferring);
      com.netease.nimlib.h.b.a(this.val$a);
   }

   public final void a(long progress) {
      com.netease.nimlib.h.b.b(this.val$c, progress, this.e);
   }

   public final void b() {
      this.val$a.setStatus(NosTransferStatus.transferred);
      com.netease.nimlib.h.b.a(this.val$a);
      this.val$b.b(null).a();
   }

   public final void b(long total) {
      this.e = total;
   }

   /**
    * Both c and d mark the transfer as failed, but only c completes the task, with code 415, and
    * makes the extra call at the end.
    */
   public final void c() {
      this.val$a.setStatus(NosTransferStatus.fail);
      com.netease.nimlib.h.b.a(this.val$a);
      if(this.val$b != null) {
         this.val$b.a(415).a();
      }

      com.netease.nimlib.n.c.b.b.a().f();
   }

   public final void d() {
      this.val$a.setStatus(NosTransferStatus.fail);
      com.netease.nimlib.h.b.a(this.val$a);
   }
}
