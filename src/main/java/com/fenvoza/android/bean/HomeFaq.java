/*
 * Holds one entry in ten String fields; ageCount, like every other field, is text, so a caller
 * needing a number must parse it and handle null.
 */
package com.fenvoza.android.bean;

public class HomeFaq {
	String ageCount;
	String contentType;
	String contentTypename;
	String head;
	String id;
	String name;
	String pic;
	String rn;
	String tagName;
	String title;

	public String getAgeCount() {
		return ageCount;
	}

	public void setAgeCount(String ageCount) {
		this.ageCount = ageCount;
	}

	/**
	 * contentType, contentTypename, pic and rn have setters but no getters, so their values cannot
	 * be read back from outside this package.
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setContentTypename(String contentTypename) {
		this.contentTypename = contentTypename;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

}
