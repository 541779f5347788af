/*
 * Handles the reply to a feed-ad request: a JSON reply is parsed into a MarketingResponse, its ad
 * list and data are written into the entry kept under feedKey, and a listener is told of success
 * or failure. Each callback notifies the listener held by listenerRef and falls back to
 * strongListener once that weak reference has been cleared. A transport error only notifies the
 * listener and leaves the stored entry untouched.
 */
package cn.veltelio;

import cn.veltelio.advertisement.domain.FeedAdListener;
import cn.veltelio.common.domain.response.MarketingResponse;
import cn.veltelio.common.http.ad;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class j implements ad<JSONObject> {
   final String feedKey;
   final WeakReference listenerRef;
   final FeedAdListener strongListener;

   j(String feedKey, WeakReference listenerRef, FeedAdListener listener) {
      this.feedKey = feedKey;
      this.listenerRef = listenerRef;
      this.strongListener = listener;
   }

   /**
    * The only early return is at the end of the success branch, so a failed check at either
    * condition or any exception thrown while parsing falls through to the failure handling below.
    */
   public void a(JSONObject json) {
      try {
         if(cn.veltelio.common.util.i.c(json)) {
            cn.veltelio.common.c.a_2.g(json.toString());
            MarketingResponse response = cn.veltelio.common.util.i.a(json, MarketingResponse.class);
            if(cn.veltelio.common.util.g.a(response) && cn.veltelio.common.util.m.b(response.getData())) {
               List ads = i.access$7700(response.getData());
               // The stored entry is fetched, updated in place and put back under the same key.
               cn.veltelio.advertisement.feed.a_2 entry = i.a.get(this.feedKey);
               entry.a = ads;
               entry.b = response.getData();
               entry.d = 0;
               i.a.put(this.feedKey, entry);
               FeedAdListener listener = (FeedAdListener)this.listenerRef.get();
               if(listener != null) {
                  listener.success(ads);
               } else {
                  this.strongListener.success(ads);
               }

               return;
            }
         }
      } catch (Exception e) {
         cn.veltelio.common.c.a_2.a(e.getMessage());
      }

      // On failure, the entry's ad list is replaced with an empty list while its b field keeps
      // whatever data it held before.
      cn.veltelio.advertisement.feed.a_2 entry = i.a.get(this.feedKey);
      entry.a = new ArrayList<>();
      entry.d = 0;
      i.a.put(this.feedKey, entry);
      FeedAdListener listener = (FeedAdListener)this.listenerRef.get();
      if(listener != null) {
         listener.failed("Can not get Feed content!");
      } else {
         this.strongListener.failed("Can not get Feed content!");
      }

      cn.veltelio.common.c.a_2.e("Can not get Feed content!");
   }

   /**
    * Only the listener and the log see the error; the stored entry is left as it was.
    */
   public void a(Exception error) {
      FeedAdListener listener = (FeedAdListener)this.listenerRef.get();
      if(listener != null) {
         listener.failed(error.getMessage());
      } else {
         this.strongListener.failed(error.getMessage());
      }

      cn.veltelio.common.c.a_2.a(error.getMessage());
   }
}
