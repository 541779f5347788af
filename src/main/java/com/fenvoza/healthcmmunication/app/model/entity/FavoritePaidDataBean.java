package com.fenvoza.healthcmmunication.app.model.entity;

/**
 * One paid resource in the favourite list: sourceid is the id of the resource itself.
 */
public class FavoritePaidDataBean {

    private String sourceid;
    private String title;
    private String message;

    public String getSourceid() {
        return sourceid;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
