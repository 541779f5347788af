/*
 * Describes one entry as eleven String fields, including answer, blog, course and friend counts
 * kept as text rather than numbers. Accessors store and return references as given, and a field
 * stays null until set. Two accessor pairs use lower-case property words,
 * gethasattend/sethasattend and getuserName/setuserName, so callers must use those exact method
 * names.
 */
package com.fenvoza.android.bean;

public class ExpertItem {
	String hasattend;
	String userName;
	String name;
	String answerNunmber;
	String blogNumber;
	String courseNumber;
	String friendNumber;
	String headUrl;
	String isHot;
	String id;
	String proftypes;

	public String gethasattend() {
		return hasattend;
	}

	public void sethasattend(String hasattend) {
		this.hasattend = hasattend;
	}

	public String getuserName() {
		return userName;
	}

	public void setuserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAnswerNunmber() {
		return answerNunmber;
	}

	public void setAnswerNunmber(String answerNunmber) {
		this.answerNunmber = answerNunmber;
	}

	public String getBlogNumber() {
		return blogNumber;
	}

	public void setBlogNumber(String blogNumber) {
		this.blogNumber = blogNumber;
	}

	public String getCourseNumber() {
		return courseNumber;
	}

	public void setCourseNumber(String courseNumber) {
		this.courseNumber = courseNumber;
	}

	public String getFriendNumber() {
		return friendNumber;
	}

	public void setFriendNumber(String friendNumber) {
		this.friendNumber = friendNumber;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	/**
	 * isHot can be set but has no getter, so only code in this package reading the field directly
	 * sees the value.
	 */
	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProftypes() {
		return proftypes;
	}

	public void setProftypes(String proftypes) {
		this.proftypes = proftypes;
	}

}
