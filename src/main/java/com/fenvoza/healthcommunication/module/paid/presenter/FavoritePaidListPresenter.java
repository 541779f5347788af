/*
 * Requests the favorite paid list from the API service under the action MyFavoriteList and hands
 * the result to the attached view. The call runs on the IO scheduler and its callbacks run on the
 * Android main thread, so every mView call happens on the UI thread. The subscription goes to
 * RxPresenter's addSubscrebe. mView is used without a null check, so it must be attached before
 * any callback arrives.
 */
package com.fenvoza.healthcommunication.module.paid.presenter;

import android.util.Log;

import com.fenvoza.healthcmmunication.app.common.base.RxPresenter;
import com.fenvoza.healthcmmunication.app.model.ApiClient;
import com.fenvoza.healthcmmunication.app.model.entity.FavoritePaidBean;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FavoritePaidListPresenter extends RxPresenter<FavotitePaidListContact.View> implements FavotitePaidListContact.Presenter {
    @Override
    public void getFavoritePaidList(String value, String methodName) {
        Subscription mSubscription = ApiClient.service.getFavoritePaidListData("MyFavoriteList", value, methodName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FavoritePaidBean>() {
                    @Override
                    public void onCompleted() {
                        // Runs only after the stream ends normally. After onError it does not run,
                        // so the view gets either complete or showError at the end.
                        mView.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The empty-string prefix stops Log.e from receiving a null message when
                        // the Throwable has none, because Log rejects a null message.
                        Log.e("onError: ", "" + e.getMessage());
                        mView.showError();
                    }

                    @Override
                    public void onNext(FavoritePaidBean bean) {
                        String code = bean.get_FENVOZA_STATUS();
                        Log.e("paidlist", "code=" + code);
                        // Only OK and FAIL reach the view. Any other status passes nothing to it
                        // before complete, and a null status makes the string switch throw.
                        switch (code) {
                            case "OK":
                                // size() is read before the view call, so an OK response is taken
                                // to carry a non-null data list.
                                Log.e("====", "onNext: "+bean.getData().size());
                                mView.showFavoritePaidListData(bean.getData(), bean.getTotle());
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
