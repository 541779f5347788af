/*
 * Defines the calls between the paid detail screen and its presenter. Each of the five presenter
 * methods sends one request with a value and a method name, and the view has a success callback
 * for each one. The failure-message, error and completion calls that the presenter also makes come
 * from BaseContract.BaseView.
 */
package com.fenvoza.healthcommunication.module.paid.presenter;

import com.fenvoza.healthcmmunication.app.common.base.BaseContract;
import com.fenvoza.healthcmmunication.app.model.entity.PaidDetailBean;

public interface PaidDetailContact {
    interface View extends BaseContract.BaseView {
        void showPaidDetailData(PaidDetailBean bean);
        void showCollectResultMsg(String msg);
        /**
         * Receives the four share strings as the presenter reads them from the Partook response:
         * the URL, then the subject, the info and the cover.
         */
        void showShareData(String url, String subject, String info, String cover);
        void showWriteCommentResultMsg();
        void showResultMsgData(String msg);
        void showAttendResultMsg();
    }
    interface Presenter extends BaseContract.BasePresenter<View>{
        void getPaidDetail(String value,String methodname);
        void getPaidDetailComment(String value,String methodname);
        void getPaidDetailCollect(String value,String methodname);
        void getPaidDetailShare(String value,String methodname);
        void getPaidDetailAttend(String value,String methodname);
    }
}
