package com.fenvoza.healthcmmunication.app.model.entity;

import java.util.List;

/**
 * Field and accessor names mirror the response keys, including _FENVOZA_STATUS and _FENVOZA_MESSAGE.
 * Data stays null until set, so callers of getData() must handle null.
 */
public class PaidListBean {

    private String _FENVOZA_MESSAGE;

    public String get_FENVOZA_MESSAGE() {
        return _FENVOZA_MESSAGE;
    }

    public void set_FENVOZA_MESSAGE(String _FENVOZA_MESSAGE) {
        this._FENVOZA_MESSAGE = _FENVOZA_MESSAGE;
    }

    private int Totle;
    private String _FENVOZA_STATUS;
    private List<PaidListDataBean> Data;

    public List<PaidListDataBean> getData() {
        return Data;
    }

    public void setData(List<PaidListDataBean> Data) {
        this.Data = Data;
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

}
