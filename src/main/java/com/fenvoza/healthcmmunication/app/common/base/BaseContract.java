/*
 * Defines view callbacks for errors, failure messages and completion, plus a presenter that
 * attaches and detaches a view.
 */
package com.fenvoza.healthcmmunication.app.common.base;

public interface BaseContract {
    public interface BaseView{
        void showError();
        void showFailsMsg(String msg);
        void complete();
    }
    public interface BasePresenter<T>{
        void attachView(T baseView);
        void detachView();
    }
}
