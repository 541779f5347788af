package com.fenvoza.healthcmmunication.app.model.entity;

/**
 * Holds shared content (Subject, Info, Cover, URL) and the _FENVOZA_STATUS and _FENVOZA_MESSAGE pair.
 * Every field starts null and no setter checks its input, so callers must handle null values.
 */
public class PaidShareBean {

    private String _FENVOZA_MESSAGE;
    private String Cover;
    private String _FENVOZA_STATUS;
    private String Info;
    private String Subject;
    private String URL;

    public String get_FENVOZA_MESSAGE() {
        return _FENVOZA_MESSAGE;
    }

    public void set_FENVOZA_MESSAGE(String _FENVOZA_MESSAGE) {
        this._FENVOZA_MESSAGE = _FENVOZA_MESSAGE;
    }

    public String getCover() {
        return Cover;
    }

    public void setCover(String Cover) {
        this.Cover = Cover;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String Info) {
        this.Info = Info;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String get_FENVOZA_STATUS() {
        return _FENVOZA_STATUS;
    }

    public void set_FENVOZA_STATUS(String _FENVOZA_STATUS) {
        this._FENVOZA_STATUS = _FENVOZA_STATUS;
    }
}
