/*
 * No setters or constructor are shown, so the fields are filled from a JSON reply whose keys match
 * these names. pageviews, price and disprice stay as text, so a caller that parses them as numbers
 * must handle null and non-numeric values.
 */
package com.fenvoza.healthcmmunication.app.model.entity;

/**
 * One paid resource in PaidListBean.Data. Counts and prices are Strings; unset fields read null.
 */
public class PaidListDataBean {

    private String id;
    private String title;
    private String cover;
    private String authorname;
    private String pageviews;
    private String price;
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

    public String getAuthorname() {
        return authorname;
    }

    public String getPageviews() {
        return pageviews;
    }

    public String getPrice() {
        return price;
    }

    public String getDisprice() {
        return disprice;
    }
}
