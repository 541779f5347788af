/*
 * Represents one entry with twelve String fields, including hasfav, favorites and coment, all
 * stored as text exactly as supplied. Nothing links hasfav to favorites: updating one leaves the
 * other unchanged, so a caller changing one has to change the other itself if they must agree.
 */
package com.fenvoza.android.bean;

public class HomeCourse {
	String userName;
	String id;
	String hasfav;
	String contentType;
	String head;
	String pic;
	String rn;
	String tagName;
	String title;
	String authorid;
	String coment;
	String favorites;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHasfav() {
		return hasfav;
	}

	public void setHasfav(String hasfav) {
		this.hasfav = hasfav;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setRn(String rn) {
		this.rn = rn;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * contentType, rn and authorid can only be set through these methods; just package code
	 * reading the fields can see them.
	 */
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getComent() {
		return coment;
	}

	public void setComent(String coment) {
		this.coment = coment;
	}

	public String getFavorites() {
		return favorites;
	}

	public void setFavorites(String favorites) {
		this.favorites = favorites;
	}

}
