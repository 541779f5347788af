/*
 * Pairs the view and presenter roles for the paid resource list: getPaidList starts the request,
 * and showPaidListData gives the view the entries and the total count from the response.
 */
package com.fenvoza.healthcommunication.module.paid.presenter;

import com.fenvoza.healthcmmunication.app.common.base.BaseContract;
import com.fenvoza.healthcmmunication.app.model.entity.PaidListDataBean;

import java.util.List;

public interface PaidListContact {
    interface View extends BaseContract.BaseView {
        void showPaidListData(List<PaidListDataBean> bean,int totle);
    }
    interface Presenter extends BaseContract.BasePresenter<View>{
        void getPaidList(String value,String methodname);
    }

}
