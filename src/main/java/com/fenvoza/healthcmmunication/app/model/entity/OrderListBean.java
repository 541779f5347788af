/*
 * Response bean with status, message, a Totle count and a list of CommonDataBean entries; the
 * order, record and payment-method calls return it.
 */
package com.fenvoza.healthcmmunication.app.model.entity;

import java.util.List;

public class OrderListBean {

    private String _FENVOZA_MESSAGE;
    /**
     * Reads 0 when never set and is kept apart from the size of Data.
     */
    private int Totle;
    private String _FENVOZA_STATUS;
    /**
     * setData keeps the caller's list reference, so later changes to that list show through
     * getData.
     */
    private List<CommonDataBean> Data;

    public String get_FENVOZA_MESSAGE() {
        return _FENVOZA_MESSAGE;
    }

    public void set_FENVOZA_MESSAGE(String _FENVOZA_MESSAGE) {
        this._FENVOZA_MESSAGE = _FENVOZA_MESSAGE;
    }

    public int getTotle() {
        return Totle;
    }

    public void setTotle(int Totle) {
        this.Totle = Totle;
    }

    public String get_FENVOZA_STATUS() {
        return _FENVOZA_STATUS;
    }

    public void set_FENVOZA_STATUS(String _FENVOZA_STATUS) {
        this._FENVOZA_STATUS = _FENVOZA_STATUS;
    }

    public List<CommonDataBean> getData() {
        return Data;
    }

    public void setData(List<CommonDataBean> Data) {
        this.Data = Data;
    }

}
