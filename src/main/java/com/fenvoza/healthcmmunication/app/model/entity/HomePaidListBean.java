package com.fenvoza.healthcmmunication.app.model.entity;

/**
 * One paid resource in the home screen's "Resource" array (same keys as PaidListDataBean).
 */
public class HomePaidListBean {

    private String id;
    private String title;
    private String cover;
    private String disprice;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDisprice() {
        return disprice;
    }
}
