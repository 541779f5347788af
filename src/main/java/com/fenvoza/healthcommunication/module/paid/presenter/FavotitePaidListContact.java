/*
 * Pairs the view and presenter roles for the favorite paid list: getFavoritePaidList starts a
 * request, and showFavoritePaidListData gives the view the entries together with the total count.
 */
package com.fenvoza.healthcommunication.module.paid.presenter;

import com.fenvoza.healthcmmunication.app.common.base.BaseContract;
import com.fenvoza.healthcmmunication.app.model.entity.FavoritePaidDataBean;

import java.util.List;

public interface FavotitePaidListContact {
    interface View extends BaseContract.BaseView {
        void showFavoritePaidListData(List<FavoritePaidDataBean> bean,int totle);
    }
    interface Presenter extends BaseContract.BasePresenter<View>{
        void getFavoritePaidList(String value,String methodname);
    }

}
