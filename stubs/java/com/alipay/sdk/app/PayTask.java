// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android is not served by Maven
// Central): a payment stand-in answers unpaid. pay() reports what a device without Alipay gets back
// when nothing is paid: resultStatus 6001 (cancelled), in the SDK's result-string format.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Runs on a worker thread in the app; returns "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={支付未完成：未安装支付宝};result={}";
    }
}
