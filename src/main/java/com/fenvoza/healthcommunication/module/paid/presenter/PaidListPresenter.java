/*
 * Requests the paid resource list from the API service under the action resourceList and passes
 * the entries and total to the attached view. It follows the same flow as the favorite list
 * presenter: the call runs on the IO scheduler, the callbacks run on the main thread, and the
 * subscription is registered through addSubscrebe. mView must be attached before results arrive,
 * since it is used without a null check.
 */
package com.fenvoza.healthcommunication.module.paid.presenter;

import android.util.Log;

import com.fenvoza.healthcmmunication.app.common.base.RxPresenter;
import com.fenvoza.healthcmmunication.app.model.ApiClient;
import com.fenvoza.healthcmmunication.app.model.entity.PaidListBean;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaidListPresenter extends RxPresenter<PaidListContact.View> implements PaidListContact.Presenter {
    @Override
    public void getPaidList(String value, String methodName) {
        Subscription mSubscription = ApiClient.service.getPaidListData("resourceList", value, methodName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PaidListBean>() {
                    @Override
                    public void onCompleted() {
                        // Runs only after a normal end of the stream. After onError it does not
                        // run.
                        mView.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError: ", "" + e.getMessage());
                        mView.showError();
                    }

                    @Override
                    public void onNext(PaidListBean bean) {
                        String code = bean.get_FENVOZA_STATUS();
                        Log.e("paidlist", "code=" + code);
                        // Any status besides OK and FAIL reaches the view only through the later
                        // complete call, and a null status throws from the string switch.
                        switch (code) {
                            case "OK":
                                // Reading size() here means an OK response must carry a non-null
                                // data list before the view is given it.
                                Log.e("====", "onNext: "+bean.getData().size());
                                mView.showPaidListData(bean.getData(), bean.getTotle());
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
