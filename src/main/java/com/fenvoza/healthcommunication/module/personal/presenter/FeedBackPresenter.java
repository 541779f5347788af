/*
 * Sends a feedback submission through ApiClient under the command "AddNsuggesion", running the
 * call on the IO scheduler and delivering results on the Android main thread. The reply's status
 * field chooses the view callback: "OK" passes the server message to showFeedBackResult and "FAIL"
 * passes it to showFailsMsg. Errors are logged and reported through showError. The subscription is
 * handed to the base presenter, which tracks it together with the attached view.
 */
package com.fenvoza.healthcommunication.module.personal.presenter;

import android.util.Log;

import com.fenvoza.healthcmmunication.app.common.base.RxPresenter;
import com.fenvoza.healthcmmunication.app.model.ApiClient;
import com.fenvoza.healthcmmunication.app.model.entity.CommonDataBean;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedBackPresenter extends RxPresenter<FeedBackContact.View> implements FeedBackContact.Presenter {
    @Override
    public void getFeedBackData(String json, String deviceinfo) {
        Subscription subscription = ApiClient.service.getFeedBackListData("AddNsuggesion",json,deviceinfo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonDataBean>() {
                    @Override
                    public void onCompleted() {
                        mView.complete();
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError: ",e.getMessage()+"");
                        mView.showError();
                    }
                    @Override
                    public void onNext(CommonDataBean commonDataBean) {
                        String status = commonDataBean.get_FENVOZA_STATUS();
                        Log.e("AddNsuggesion","code="+status);
                        // Any other status value gets no result callback; onCompleted still calls
                        // complete afterwards.
                        switch (status){
                            case "OK":
                                mView.showFeedBackResult(commonDataBean.get_FENVOZA_MESSAGE());
                                break;
                            case "FAIL":
                                mView.showFailsMsg(commonDataBean.get_FENVOZA_MESSAGE());
                                break;
                        }
                    }
                });
        // Handing the subscription to the base class keeps it among the presenter's tracked
        // subscriptions.
        addSubscrebe(subscription);
    }
}
