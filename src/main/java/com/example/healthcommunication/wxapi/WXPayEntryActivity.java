/*
 * Receives WeChat payment results and sends the user to a success or failure screen. onCreate and
 * onNewIntent hand each incoming intent to the WeChat API, which calls back into onResp. onResp
 * reads the order details from static fields of AppContext, starts the matching activity, shows a
 * short toast with the result text and closes itself. Requests arriving through onReq are ignored.
 */
package com.example.healthcommunication.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.module.order.ui.activity.PaymentFailActivity;
import com.fenvoza.healthcommunication.module.order.ui.activity.PaymentSuccessActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
   private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
   private IWXAPI api;
   String result;

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The API object is created only here and reused by onNewIntent, so onNewIntent depends on
      // onCreate having run first.
      this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
      this.api.handleIntent(this.getIntent(), this);
   }

   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Storing the new intent keeps getIntent in step with the latest delivery when this instance
      // is reused.
      this.setIntent(intent);
      this.api.handleIntent(intent, this);
   }

   public void onReq(BaseReq req) {
   }

   public void onResp(BaseResp resp) {
      Log.e("wechat", "onPayFinish, errCode = " + resp.errCode);
      // Only responses of type 5 are handled; for any other type no screen is opened, no toast is
      // shown and the activity stays open.
      if(resp.getType() == 5) {
         // Code 0 leads to the success screen; -4, -2 and every other code lead to
         // PaymentFailActivity with the full order details.
         switch(resp.errCode) {
         case -4:
            this.result = "配置错误";
            Intent configIntent = new Intent(this, PaymentFailActivity.class);
            configIntent.putExtra("orderID", AppContext.orderID);
            configIntent.putExtra("orderPrice", AppContext.orderPrice);
            configIntent.putExtra("orderEditor", AppContext.orderEditor);
            configIntent.putExtra("orderCover", AppContext.orderCover);
            configIntent.putExtra("orderName", AppContext.orderName);
            configIntent.putExtra("resourceType", AppContext.resourceType);
            configIntent.putExtra("resourceId", AppContext.resourceId);
            // An existing instance of the target activity is reused and activities above it are
            // cleared.
            configIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(configIntent);
            break;
         // Unlike the other branches, the cancel intent does not set FLAG_ACTIVITY_CLEAR_TOP.
         case -2:
            this.result = "用户取消";
            Intent cancelIntent = new Intent(this, PaymentFailActivity.class);
            cancelIntent.putExtra("orderID", AppContext.orderID);
            cancelIntent.putExtra("orderPrice", AppContext.orderPrice);
            cancelIntent.putExtra("orderEditor", AppContext.orderEditor);
            cancelIntent.putExtra("orderCover", AppContext.orderCover);
            cancelIntent.putExtra("orderName", AppContext.orderName);
            cancelIntent.putExtra("resourceType", AppContext.resourceType);
            cancelIntent.putExtra("resourceId", AppContext.resourceId);
            this.startActivity(cancelIntent);
            break;
         case 0:
            this.result = "支付成功";
            Intent successIntent = new Intent(this, PaymentSuccessActivity.class);
            // The success screen gets only AppContext.orderNO, under the same orderID key that the
            // failure screens use for AppContext.orderID.
            successIntent.putExtra("orderID", AppContext.orderNO);
            successIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(successIntent);
            break;
         default:
            this.result = "未知";
            Intent failIntent = new Intent(this, PaymentFailActivity.class);
            failIntent.putExtra("orderID", AppContext.orderID);
            failIntent.putExtra("orderPrice", AppContext.orderPrice);
            failIntent.putExtra("orderEditor", AppContext.orderEditor);
            failIntent.putExtra("orderCover", AppContext.orderCover);
            failIntent.putExtra("orderName", AppContext.orderName);
            failIntent.putExtra("resourceType", AppContext.resourceType);
            failIntent.putExtra("resourceId", AppContext.resourceId);
            failIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(failIntent);
         }

         // Every branch of the switch sets result, so the toast always has text; finish runs after
         // the next screen has been started.
         Toast.makeText(this, this.result, Toast.LENGTH_SHORT).show();
         this.finish();
      }
   }
}
