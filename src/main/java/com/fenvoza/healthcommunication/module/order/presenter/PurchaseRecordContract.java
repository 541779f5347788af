package com.fenvoza.healthcommunication.module.order.presenter;

import com.fenvoza.healthcmmunication.app.common.base.BaseContract;
import com.fenvoza.healthcmmunication.app.model.entity.CommonDataBean;

import java.util.List;

/**
 * Contract of the purchase record list. FAIL goes to showFailsMsg from BaseView.
 */
public interface PurchaseRecordContract {
    interface View extends BaseContract.BaseView {
        void showPurchaseRecord(List<CommonDataBean> mList);
        /**
         * An OK reply without data: paging ends and the list stays as it is.
         */
        void showNoMore();
    }
    interface Presenter extends BaseContract.BasePresenter<View> {
        void getPurchaseRecord(String json, String deviceinfo);
    }
}
