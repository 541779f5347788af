/*
 * Holds a tag's status, id and text as Strings; status is kept as given, with no fixed set of
 * values checked here.
 */
package com.fenvoza.android.bean;

public class ProAuthTagitem {
	String status;
	String tagid;
	String tagText;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTagid() {
		return tagid;
	}

	public void setTagid(String tagid) {
		this.tagid = tagid;
	}

	public String getTagText() {
		return tagText;
	}

	public void setTagText(String tagText) {
		this.tagText = tagText;
	}

}
