/*
 * Holds one user profile as ten String fields: identity and contact values, article and favourites
 * counts, and isExpert and isSpeaker kept as text. Values are stored and returned unchanged.
 */
package com.fenvoza.android.bean;

public class PersonInfo {
	String userName;
	String articleDraftcount;
	String articleCount;
	String email;
	String uid;
	String mobile;
	String realName;
	String isExpert;
	String favoritesCount;
	String isSpeaker;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getArticleDraftcount() {
		return articleDraftcount;
	}

	public void setArticleDraftcount(String articleDraftcount) {
		this.articleDraftcount = articleDraftcount;
	}

	public String getArticleCount() {
		return articleCount;
	}

	public void setArticleCount(String articleCount) {
		this.articleCount = articleCount;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIsExpert() {
		return isExpert;
	}

	public void setIsExpert(String isExpert) {
		this.isExpert = isExpert;
	}

	public String getFavoritesCount() {
		return favoritesCount;
	}

	public void setFavoritesCount(String favoritesCount) {
		this.favoritesCount = favoritesCount;
	}

	/**
	 * isSpeaker has a getter but no setter, so from outside this package it can only be filled by
	 * code writing the field directly and otherwise reads null.
	 */
	public String getIsSpeaker() {
		return isSpeaker;
	}

}
