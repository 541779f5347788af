/*
 * Runs the order list's three requests, each on the io scheduler with View calls on the main
 * thread. getOrderList first reads PageIndex and Status back out of the query JSON it sends. It
 * uses them to tell a first page from a later one and to tag the reply with its tab. Delete and
 * cancel share change, which differs between them only in the request, the log tag and the view
 * callback. Every subscription goes to addSubscrebe of the base class.
 */
package com.fenvoza.healthcommunication.module.order.presenter;

import android.util.Log;

import com.fenvoza.healthcmmunication.app.common.base.RxPresenter;
import com.fenvoza.healthcmmunication.app.model.ApiClient;
import com.fenvoza.healthcmmunication.app.model.entity.OrderListBean;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Loads a page of orders (command orderList), deletes (orderDelete) and cancels (orderCancel)
 * an order. Requests run on the io scheduler and View calls on the main thread.
 */
public class OrderListPresenter extends RxPresenter<OrderListContract.View> implements OrderListContract.Presenter {
    @Override
    public void getOrderList(String json, String deviceinfo) {
        // Defaults used when the JSON lacks the keys or fails to parse: optInt gives 0 and
        // optString gives "" for absent keys. A broken query is therefore handled as the first
        // page of status "".
        int pageIndex = 0;
        String orderStatus = "";
        try {
            JSONObject query = new JSONObject(json);
            pageIndex = query.optInt("PageIndex");
            orderStatus = query.optString("Status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Final copies so the anonymous observer can read them when the reply arrives.
        final boolean firstPage = pageIndex == 0;
        final String status = orderStatus;
        Subscription mSubscription = ApiClient.service.getOrderListData("orderList", json, deviceinfo)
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
                        Log.e("orderList", "code=" + code);
                        switch (code) {
                            case "OK":
                                // The view replaces its list with an empty first page, but an
                                // empty later page must keep the rows already shown.
                                if (bean.getData() != null && (firstPage || bean.getData().size() > 0)) {
                                    // For example, PageIndex 0 with an empty list comes here and
                                    // clears the tab, while PageIndex 2 with three rows adds them.
                                    mView.showOrderList(status, bean.getData());
                                } else {
                                    // Reached for null data on any page and for an empty list on a
                                    // page other than 0, e.g. PageIndex 2 with no rows.
                                    mView.showNoMore(status);
                                }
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
    public void getOrderDelRes(String json, String deviceinfo) {
        // The command name doubles as the log tag inside change.
        change(ApiClient.service.getOrderDel("orderDelete", json, deviceinfo), "orderDelete", new Action1<String>() {
            @Override
            public void call(String msg) {
                mView.showOrderDel(msg);
            }
        });
    }

    @Override
    public void getOrderCancel(String json, String deviceinfo) {
        // Same path as delete; only the request, tag and callback differ.
        change(ApiClient.service.getOrderCancel("orderCancel", json, deviceinfo), "orderCancel", new Action1<String>() {
            @Override
            public void call(String msg) {
                mView.showOrderCancle(msg);
            }
        });
    }

    /** Sends a change to an order; OK hands the server's message to done, FAIL to showFailsMsg. */
    private void change(Observable<OrderListBean> request, final String command, final Action1<String> done) {
        // The request arrives already built, so the subscription starts only here, on the io
        // scheduler.
        Subscription mSubscription = request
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
                        Log.e(command, "code=" + code);
                        switch (code) {
                            case "OK":
                                // OK passes the server's message, not the bean, to the caller's
                                // callback.
                                done.call(bean.get_FENVOZA_MESSAGE());
                                break;
                            case "FAIL":
                                mView.showFailsMsg(bean.get_FENVOZA_MESSAGE());
                                break;
                        }
                    }
                });
        // The subscription goes to addSubscrebe like the list request's.
        addSubscrebe(mSubscription);
    }
}
