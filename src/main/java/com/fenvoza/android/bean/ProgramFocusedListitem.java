/*
 * Holds one list entry with logo path, summary, name, id, addTime and tagName, all Strings passed
 * through unchanged.
 */
package com.fenvoza.android.bean;

public class ProgramFocusedListitem {
	String logoPath;
	String summary;
	String name;
	String id;
	String addTime;
	String tagName;

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * addTime and tagName can be set but have no getters here.
	 */
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

}
