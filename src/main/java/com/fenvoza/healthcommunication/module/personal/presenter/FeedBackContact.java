/*
 * Contract pairing a presenter that submits feedback JSON with device info and a view that shows
 * the resulting message.
 */
package com.fenvoza.healthcommunication.module.personal.presenter;

import com.fenvoza.healthcmmunication.app.common.base.BaseContract;

public interface FeedBackContact {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void getFeedBackData(String json, String deviceinfo);
    }
    interface View extends BaseContract.BaseView {
        void showFeedBackResult(String msg);
    }
}
