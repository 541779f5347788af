package com.fenvoza.healthcommunication.module.order.presenter;

import com.fenvoza.healthcmmunication.app.common.base.BaseContract;
import com.fenvoza.healthcmmunication.app.model.entity.CommonDataBean;

import java.util.List;

/**
 * Contract of the confirm payment screen: the payment methods on offer and the reply to a
 * confirmed payment. FAIL goes to showFailsMsg from BaseView.
 */
public interface ConfirmPayContract {
    interface View extends BaseContract.BaseView {
        void showPaymentList(List<CommonDataBean> list);
        /**
         * Receives the confirm reply, which carries the order number and what the chosen payment
         * needs (Alipay order info or WeChat pay request fields).
         */
        void showConfirmPaymentRes(CommonDataBean commonDataBean);
    }
    interface Presenter extends BaseContract.BasePresenter<View> {
        void getPaymentList(String deviceinfo);
        void getPayment(String json, String deviceinfo);
    }
}
