/*
 * Holds one recommended item from a paid detail response. Every field, counts, prices and ids
 * included, is a String with a plain getter and setter, and each reads null until set.
 */
package com.fenvoza.healthcmmunication.app.model.entity;

public class PaidDetailRecommandBean{

    private String recommendtitle;
    /**
     * price and disprice are separate strings; comparing them as text puts "12.5" before "9", so
     * parse both first.
     */
    private String price;
    private String tagname;
    private String recommendtype;
    /**
     * agreecount, hitcount, friendcount and coursecount are text; Integer.parseInt("") throws
     * NumberFormatException, so check for empty values before arithmetic.
     */
    private String agreecount;
    private String courserestype;
    private String hitcount;
    /**
     * coverthumb and cover are stored separately, and neither is derived from the other.
     */
    private String coverthumb;
    private String cover;
    private String videotime;
    private String friendcount;
    /**
     * Accessed only through getStaus and setStaus, and callers must use those names.
     */
    private String staus;
    private String article;
    private String coursecount;
    private String info;
    private String disprice;
    /**
     * A string, so callers compare its text instead of testing a boolean.
     */
    private String hasattend;
    /**
     * Held as text, so an id such as "007" keeps its leading zeros.
     */
    private String recommendid;
    private String answer;
    private String memberrealname;
    /**
     * memberid, membername and memberrealname are independent fields set one by one.
     */
    private String memberid;
    private String membername;

    /**
     * Each getter returns the stored reference directly and never turns null into an empty string.
     */
    public String getRecommendtitle() {
        return recommendtitle;
    }

    public void setRecommendtitle(String recommendtitle) {
        this.recommendtitle = recommendtitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public String getRecommendtype() {
        return recommendtype;
    }

    public void setRecommendtype(String recommendtype) {
        this.recommendtype = recommendtype;
    }

    public String getAgreecount() {
        return agreecount;
    }

    public void setAgreecount(String agreecount) {
        this.agreecount = agreecount;
    }

    public String getCourserestype() {
        return courserestype;
    }

    public void setCourserestype(String courserestype) {
        this.courserestype = courserestype;
    }

    public String getHitcount() {
        return hitcount;
    }

    public void setHitcount(String hitcount) {
        this.hitcount = hitcount;
    }

    public String getCoverthumb() {
        return coverthumb;
    }

    public void setCoverthumb(String coverthumb) {
        this.coverthumb = coverthumb;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVideotime() {
        return videotime;
    }

    public void setVideotime(String videotime) {
        this.videotime = videotime;
    }

    public String getFriendcount() {
        return friendcount;
    }

    public void setFriendcount(String friendcount) {
        this.friendcount = friendcount;
    }

    public String getStaus() {
        return staus;
    }

    public void setStaus(String staus) {
        this.staus = staus;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getCoursecount() {
        return coursecount;
    }

    public void setCoursecount(String coursecount) {
        this.coursecount = coursecount;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDisprice() {
        return disprice;
    }

    public void setDisprice(String disprice) {
        this.disprice = disprice;
    }

    public String getHasattend() {
        return hasattend;
    }

    public void setHasattend(String hasattend) {
        this.hasattend = hasattend;
    }

    public String getRecommendid() {
        return recommendid;
    }

    public void setRecommendid(String recommendid) {
        this.recommendid = recommendid;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getMemberrealname() {
        return memberrealname;
    }

    public void setMemberrealname(String memberrealname) {
        this.memberrealname = memberrealname;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }
}
