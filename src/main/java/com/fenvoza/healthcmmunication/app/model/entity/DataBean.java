/*
 * Holds a status and message pair as plain strings behind getters and setters; both read null
 * until set.
 */
package com.fenvoza.healthcmmunication.app.model.entity;

public class DataBean {
    private String _FENVOZA_MESSAGE;
    private String _FENVOZA_STATUS;

    public String get_FENVOZA_MESSAGE() {
        return _FENVOZA_MESSAGE;
    }

    public void set_FENVOZA_MESSAGE(String _FENVOZA_MESSAGE) {
        this._FENVOZA_MESSAGE = _FENVOZA_MESSAGE;
    }

    public String get_FENVOZA_STATUS() {
        return _FENVOZA_STATUS;
    }

    public void set_FENVOZA_STATUS(String _FENVOZA_STATUS) {
        this._FENVOZA_STATUS = _FENVOZA_STATUS;
    }
}
