/*
 * Serializable pair of an id and a subject; with no declared serialVersionUID, changing its fields
 * breaks reading older serialized copies.
 */
package com.fenvoza.android.bean;

import java.io.Serializable;

public class LastBlogitem implements Serializable {
	String id;
	String subject;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
