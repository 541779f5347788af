package com.fenvoza.framework.data;

/**
 * A tag picked for a question: its id and name.
 */
public class Tags {
	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
