/*
 * Holds a set of String values with one getter/setter pair each, and nothing is validated or
 * converted; every field starts as null except hasAttend. The class is Serializable, so instances
 * can pass through Java object serialization, and every field is a String, which itself
 * serializes.
 */
package com.fenvoza.android.bean;

import java.io.Serializable;

public class HomeExpert implements Serializable {
	String answer;
	String blog;
	String contentType;
	String contentTypename;
	String course;
	String friendCount;
	String head;
	String id;
	String pic;
	String profrypes;
	String rn;
	String title;
	String userName;
	/**
	 * Unlike the other fields, this one starts as a fixed non-null string, so gethasAttend returns
	 * that string until sethasAttend replaces it; passing null to the setter still makes it null.
	 */
	String hasAttend="####";
	
	
	public String getAnswer() {
		return answer;
	}

	/**
	 * The lowercase letter after set/get here and in getuserName/setuserName breaks the usual
	 * capitalisation, so callers must use these exact names.
	 */
	public void sethasAttend(String hasAttend) {
		this.hasAttend = hasAttend;
	}
	
	public String gethasAttend() {
		return hasAttend;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getuserName() {
		return userName;
	}

	public void setuserName(String userName) {
		this.userName = userName;
	}

	public String getBlog() {
		return blog;
	}

	public void setBlog(String blog) {
		this.blog = blog;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentTypename() {
		return contentTypename;
	}

	public void setContentTypename(String contentTypename) {
		this.contentTypename = contentTypename;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getFriendCount() {
		return friendCount;
	}

	public void setFriendCount(String friendCount) {
		this.friendCount = friendCount;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getProfrypes() {
		return profrypes;
	}

	public void setProfrypes(String profrypes) {
		this.profrypes = profrypes;
	}

	public String getRn() {
		return rn;
	}

	public void setRn(String rn) {
		this.rn = rn;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
