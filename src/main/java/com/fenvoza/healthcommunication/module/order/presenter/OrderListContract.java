package com.fenvoza.healthcommunication.module.order.presenter;

import com.fenvoza.healthcmmunication.app.common.base.BaseContract;
import com.fenvoza.healthcmmunication.app.model.entity.CommonDataBean;

import java.util.List;

/**
 * Contract of the order list: one page of orders, and the results of deleting or cancelling an
 * order. FAIL goes to showFailsMsg from BaseView.
 */
public interface OrderListContract {
    interface View extends BaseContract.BaseView {
        /**
         * status is the Status that the page was asked for: the tab it belongs to.
         */
        void showOrderList(String status, List<CommonDataBean> mList);
        /**
         * A later page came back empty: the list stays as it is.
         */
        void showNoMore(String status);
        void showOrderDel(String msg);
        void showOrderCancle(String msg);
    }
    interface Presenter extends BaseContract.BasePresenter<View> {
        void getOrderList(String json, String deviceinfo);
        void getOrderDelRes(String json, String deviceinfo);
        void getOrderCancel(String json, String deviceinfo);
    }
}
