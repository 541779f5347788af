/*
 * Drives the paid detail screen with five API requests: loading the detail, adding a comment,
 * adding a favorite, fetching share data and attending. Each request is sent under its own fixed
 * action name with the caller's value and method name. Every request runs on the IO scheduler,
 * delivers on the main thread and is registered through addSubscrebe. Each one checks the status
 * string in its response and calls either the matching success method on the view or showFailsMsg.
 * The requests are independent, so several can be in flight at once and their results can arrive
 * in any order.
 */
package com.fenvoza.healthcommunication.module.paid.presenter;

import android.util.Log;

import com.fenvoza.healthcmmunication.app.common.base.RxPresenter;
import com.fenvoza.healthcmmunication.app.model.ApiClient;
import com.fenvoza.healthcmmunication.app.model.entity.CommonDataBean;
import com.fenvoza.healthcmmunication.app.model.entity.PaidDetailBean;
import com.fenvoza.healthcmmunication.app.model.entity.PaidShareBean;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaidDetailPresenter extends RxPresenter<PaidDetailContact.View> implements PaidDetailContact.Presenter {
    @Override
    public void getPaidDetail(String value, String methodName) {
        // Action resourceDetail. On OK the whole bean goes to the view, not just a data list, so
        // the view reads every field it needs straight from the response.
        Subscription mSubscription = ApiClient.service.getPaidDetailData("resourceDetail", value, methodName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PaidDetailBean>() {
                    @Override
                    public void onCompleted() {
                        // Runs only when the stream ends normally. onError ends it without this
                        // call, so each request ends in either complete or showError.
                        mView.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The string concatenation keeps a null exception message from reaching
                        // Log.e, which rejects null messages.
                        Log.e("onError:", "" + e.getMessage());
                        mView.showError();
                    }

                    @Override
                    public void onNext(PaidDetailBean bean) {
                        String code = bean.get_FENVOZA_STATUS();
                        Log.e("resourceDetail", "code=" + code);

                        // Statuses other than FAIL and OK are ignored. A null status throws,
                        // because a string switch calls hashCode on its value.
                        switch (code) {
                            case "FAIL":
                                mView.showFailsMsg(bean.get_FENVOZA_MESSAGE());
                                break;
                            case "OK":
                                mView.showPaidDetailData(bean);
                                break;
                        }
                    }
                });
        addSubscrebe(mSubscription);
    }

    @Override
    public void getPaidDetailComment(String value, String methodName) {
        // Action AddCommentReply. On success the view only gets the signal
        // showWriteCommentResultMsg and no data from the response.
        Subscription mSubscription = ApiClient.service.getPaidDetailCommentData("AddCommentReply", value, methodName)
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
                        Log.e("AddCommentReply", "code=" + code);
                        switch (code) {
                            case "OK":
                                mView.showWriteCommentResultMsg();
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
    public void getPaidDetailCollect(String value, String methodName) {
        // Action AddFavorite. Both outcomes pass the server's message on: FAIL through
        // showFailsMsg and OK through showCollectResultMsg, so the view receives the server's text
        // in either case.
        Subscription mSubscription = ApiClient.service.getPaidDetailCollectData("AddFavorite", value, methodName)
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
                        Log.e("paidcollect", "code=" + code);
                        switch (code) {
                            case "FAIL":
                                mView.showFailsMsg(bean.get_FENVOZA_MESSAGE());
                                break;
                            case "OK":

                                mView.showCollectResultMsg(bean.get_FENVOZA_MESSAGE());
                                break;
                        }
                    }
                });
        addSubscrebe(mSubscription);
    }

    @Override
    public void getPaidDetailShare(String value, String methodName) {
        // Action Partook. The response is a PaidShareBean rather than the common bean, because the
        // view needs its URL, subject, info and cover fields.
        Subscription mSubscription = ApiClient.service.getPaidDetailShareData("Partook", value, methodName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PaidShareBean>() {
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
                    public void onNext(PaidShareBean bean) {
                        String code = bean.get_FENVOZA_STATUS();
                        Log.e("Partook", "code=" + code);
                        switch (code) {
                            case "OK":
                                // The arguments follow the parameter order of showShareData. All
                                // four are strings, so a swapped pair would still compile and
                                // would show the wrong field.
                                mView.showShareData(bean.getURL(), bean.getSubject(), bean.getInfo(), bean.getCover());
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
    public void getPaidDetailAttend(String value, String methodName) {
        // Action Attend. As with the comment request, OK only signals success through
        // showAttendResultMsg.
        Subscription mSubscription = ApiClient.service.getPaidDetailAttendData("Attend", value, methodName)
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
                        Log.e("Attend", "code=" + code);
                        // A status that is neither OK nor FAIL gives the view nothing until
                        // complete.
                        switch (code) {
                            case "OK":
                                mView.showAttendResultMsg();
                                break;
                            case "FAIL":
                                mView.showFailsMsg(bean.get_FENVOZA_MESSAGE());
                                break;
                        }
                    }
                });
        addSubscrebe(mSubscription);
    }
}
