/*
 * Holds one tag as three strings (text, status and id), each with a getter and a setter and no
 * checks.
 */
package com.fenvoza.android.bean;

public class TagItem {
	String text;
	String status;
	String id;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
