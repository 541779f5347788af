/*
 * Response bean with status, message, a Totle count and a list of FavoritePaidDataBean items.
 */
package com.fenvoza.healthcmmunication.app.model.entity;

import java.util.List;

public class FavoritePaidBean {

    private String _FENVOZA_MESSAGE;
    private String _FENVOZA_STATUS;
    /**
     * Kept apart from the Data list, so it reads 0 when never set and need not equal Data's size.
     */
    private int Totle;
    /**
     * Null until set, not an empty list, so callers check it before iterating.
     */
    private List<FavoritePaidDataBean> Data;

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

    public List<FavoritePaidDataBean> getData() {
        return Data;
    }

    public void setData(List<FavoritePaidDataBean> data) {
        Data = data;
    }

    public String get_FENVOZA_MESSAGE() {
        return _FENVOZA_MESSAGE;
    }

    public void set_FENVOZA_MESSAGE(String _FENVOZA_MESSAGE) {
        this._FENVOZA_MESSAGE = _FENVOZA_MESSAGE;
    }
}
