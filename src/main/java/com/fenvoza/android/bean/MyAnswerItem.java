/*
 * Models one answer record with fifteen String fields covering the text, tag, expert, favourite
 * state and counts. Each setter stores the reference it is given and each getter returns it, so a
 * field stays null until set. Counts such as agreeCount, commentNum and favorItenum are text and
 * must be parsed by callers that compute with them.
 */
package com.fenvoza.android.bean;

public class MyAnswerItem {
	String agreeCount;
	String content;
	String description;
	String tagName;
	String expertname;
	String exhead;
	String hasfav;
	String commentNum;
	String favorItenum;
	String id;
	String tagId;
	String percent;
	String userId;
	String addUser;
	String head;

	public String getAgreeCount() {
		return agreeCount;
	}

	public void setAgreeCount(String agreeCount) {
		this.agreeCount = agreeCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getExpertname() {
		return expertname;
	}

	public void setExpertname(String expertname) {
		this.expertname = expertname;
	}

	/**
	 * exhead is a field separate from head; setting one leaves the other untouched.
	 */
	public String getExhead() {
		return exhead;
	}

	public void setExhead(String exhead) {
		this.exhead = exhead;
	}

	public String getHasfav() {
		return hasfav;
	}

	public void setHasfav(String hasfav) {
		this.hasfav = hasfav;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getFavorItenum() {
		return favorItenum;
	}

	public void setFavorItenum(String favorItenum) {
		this.favorItenum = favorItenum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * tagId, percent, userId, addUser and head can only be set; code outside this package has no
	 * accessor to read them back.
	 */
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAddUser(String addUser) {
		this.addUser = addUser;
	}

	public void setHead(String head) {
		this.head = head;
	}

}
