/*
 * Holds twenty-three String values with a matching getter and setter each, which store and return
 * the value as given without checks. Count-like and status-like values are kept as text, so any
 * parsing or comparison is left to callers.
 */
package com.fenvoza.android.bean;

/**
 * Fields have package access, so code in com.fenvoza.android.bean can read or write them without the
 * accessors. Each starts as null.
 */
public class MyNeedArticleItem {
	String id;
	String cover;
	String expertHead;
	String expertName;
	String memberName;
	String expertId;
	String tagName;
	String memberRealName;
	String introduction;
	/**
	 * favCount, agrCount, comCount and percent are Strings, so a caller that does arithmetic must
	 * parse them and handle null or non-numeric text itself.
	 */
	String favCount;
	String isPublish;
	String expertRealName;
	String message;
	String agrCount;
	String state;
	String subject;
	/**
	 * articleid and articleId are two distinct fields that differ only by case;
	 * getArticleid/setArticleid and getArticleId/setArticleId each touch only their own, so
	 * writing one leaves the other null.
	 */
	String articleid;
	String articleId;
	String memberid;
	String comCount;
	String percent;
	String memberHead;
	String auditstatus;

	/**
	 * auditstatus, state and isPublish are separate Strings; none is updated when another changes.
	 */
	public String getAuditstatus() {
		return auditstatus;
	}

	public void setAuditstatus(String auditstatus) {
		this.auditstatus = auditstatus;
	}

	public String getMemberHead() {
		return memberHead;
	}

	public void setMemberHead(String memberHead) {
		this.memberHead = memberHead;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getComCount() {
		return comCount;
	}

	public void setComCount(String comCount) {
		this.comCount = comCount;
	}

	/**
	 * memberid has a lowercase i in both the field and accessor names, unlike expertId.
	 */
	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	/**
	 * Returns the capital-I field only; the lowercase one is read by getArticleid below.
	 */
	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getArticleid() {
		return articleid;
	}

	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAgrCount() {
		return agrCount;
	}

	public void setAgrCount(String agrCount) {
		this.agrCount = agrCount;
	}

	public String getExpertRealName() {
		return expertRealName;
	}

	public void setExpertRealName(String expertRealName) {
		this.expertRealName = expertRealName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * id is independent of both article-id fields and of memberid and expertId.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getExpertHead() {
		return expertHead;
	}

	public void setExpertHead(String expertHead) {
		this.expertHead = expertHead;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getExpertId() {
		return expertId;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getMemberRealName() {
		return memberRealName;
	}

	public void setMemberRealName(String memberRealName) {
		this.memberRealName = memberRealName;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getFavCount() {
		return favCount;
	}

	public void setFavCount(String favCount) {
		this.favCount = favCount;
	}

	public String getIsPublish() {
		return isPublish;
	}

	/**
	 * Stores the text as given; no mapping to a boolean happens here.
	 */
	public void setIsPublish(String isPublish) {
		this.isPublish = isPublish;
	}

}
