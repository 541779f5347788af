/*
 * Pairs a tag name with its id, both Strings passed through unchanged and null until set.
 */
package com.fenvoza.android.bean;

public class ExpertTagItem {
	String tagName;
	String tagId;

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

}
