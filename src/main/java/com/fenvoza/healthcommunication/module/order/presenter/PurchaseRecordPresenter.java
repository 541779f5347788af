/*
 * Loads the purchase record list with the same request pattern as the order presenters. The JSON
 * query goes to the service unchanged and is not read here. An OK reply either hands the rows to
 * the view or ends paging; FAIL shows the server message.
 */
package com.fenvoza.healthcommunication.module.order.presenter;

import android.util.Log;

import com.fenvoza.healthcmmunication.app.common.base.RxPresenter;
import com.fenvoza.healthcmmunication.app.model.ApiClient;
import com.fenvoza.healthcmmunication.app.model.entity.OrderListBean;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads a page of the member's purchase records (command purchaseRecord). The request runs on
 * the io scheduler and View calls on the main thread.
 */
public class PurchaseRecordPresenter extends RxPresenter<PurchaseRecordContract.View> implements PurchaseRecordContract.Presenter {
    @Override
    public void getPurchaseRecord(String json, String deviceinfo) {
        // The page number, if any, lives inside json, which this presenter passes through without
        // reading.
        Subscription mSubscription = ApiClient.service.getRecord("purchaseRecord", json, deviceinfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderListBean>() {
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
                    public void onNext(OrderListBean bean) {
                        String code = bean.get_FENVOZA_STATUS();
                        Log.e("purchaseRecord", "code=" + code);
                        switch (code) {
                            case "OK":
                                // No first-page check here: a non-null but empty list still goes
                                // to showPurchaseRecord, and only a null data field ends paging.
                                if (bean.getData() != null) {
                                    mView.showPurchaseRecord(bean.getData());
                                } else {
                                    mView.showNoMore();
                                }
                                break;
                            // Any status besides OK and FAIL makes no view call before complete.
                            case "FAIL":
                                mView.showFailsMsg(bean.get_FENVOZA_MESSAGE());
                                break;
                        }
                    }
                });
        // Handed to the base class through addSubscrebe.
        addSubscrebe(mSubscription);
    }
}
