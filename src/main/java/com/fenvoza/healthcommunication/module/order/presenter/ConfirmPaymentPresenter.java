/*
 * Sends the two requests of the payment screen and turns each reply into one View call. Both
 * follow the same path: an Rx request from ApiClient.service, work on the io scheduler, delivery
 * on the main thread, and a switch on the reply's status. OK hands the payload to the view, FAIL
 * hands the server message to showFailsMsg. Any other status makes no view call. Both
 * subscriptions are handed to the base class through addSubscrebe.
 */
package com.fenvoza.healthcommunication.module.order.presenter;

import android.util.Log;

import com.fenvoza.healthcmmunication.app.common.base.RxPresenter;
import com.fenvoza.healthcmmunication.app.model.ApiClient;
import com.fenvoza.healthcmmunication.app.model.entity.CommonDataBean;
import com.fenvoza.healthcmmunication.app.model.entity.OrderListBean;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the payment methods (command paymentList) and confirms a payment (command
 * confirmPayment). Requests run on the io scheduler and View calls on the main thread.
 */
public class ConfirmPaymentPresenter extends RxPresenter<ConfirmPayContract.View> implements ConfirmPayContract.Presenter {
    @Override
    public void getPaymentList(String deviceinfo) {
        // The first argument is the command name the service sends; deviceinfo is passed through
        // unchanged.
        Subscription mSubscription = ApiClient.service.getPaymentMethod("paymentList", deviceinfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderListBean>() {
                    @Override
                    public void onCompleted() {
                        // In RxJava 1 a stream ends with either onCompleted or onError, so a
                        // failed request reaches showError but never complete.
                        mView.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The "" prefix keeps the log call from getting a null message; it prints
                        // "null" instead.
                        Log.e("onError: ", "" + e.getMessage());
                        mView.showError();
                    }

                    @Override
                    public void onNext(OrderListBean bean) {
                        String code = bean.get_FENVOZA_STATUS();
                        Log.e("paymentList", "code=" + code);
                        // A status other than OK or FAIL falls through with no view call, and
                        // complete still follows.
                        switch (code) {
                            case "OK":
                                // Each entry's Key is the payment code ("9003" Alipay, "9008"
                                // WeChat) and its Value the name shown.
                                mView.showPaymentList(bean.getData());
                                break;
                            case "FAIL":
                                mView.showFailsMsg(bean.get_FENVOZA_MESSAGE());
                                break;
                        }
                    }
                });
        addSubscrebe(mSubscription);
    }

    @Override
    public void getPayment(String json, String deviceinfo) {
        // json is sent as the caller built it; this presenter neither reads nor checks it.
        Subscription mSubscription = ApiClient.service.confirmPayment("confirmPayment", json, deviceinfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonDataBean>() {
                    @Override
                    public void onCompleted() {
                        mView.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError: ", "" + e.getMessage());
                        mView.showError();
                    }

                    @Override
                    public void onNext(CommonDataBean bean) {
                        String code = bean.get_FENVOZA_STATUS();
                        Log.e("confirmPayment", "code=" + code);
                        switch (code) {
                            case "OK":
                                // The whole bean goes to the view, which takes the order number
                                // and payment fields from it.
                                mView.showConfirmPaymentRes(bean);
                                break;
                            case "FAIL":
                                mView.showFailsMsg(bean.get_FENVOZA_MESSAGE());
                                break;
                        }
                    }
                });
        // Kept by the base class like the payment list subscription.
        addSubscrebe(mSubscription);
    }
}
