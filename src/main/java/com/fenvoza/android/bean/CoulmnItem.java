/*
 * Stores eight String fields for one entry with nothing parsed, so faveCount and hasFavor stay
 * text and a caller needing a number must convert faveCount itself.
 */
package com.fenvoza.android.bean;

public class CoulmnItem {
	String name;
	String addTime;
	String faveCount;
	String id;
	String logogPath;
	String summary;
	String tagName;
	String hasFavor;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/**
	 * Returned as the raw string; Integer.parseInt on it would throw NumberFormatException for
	 * null, empty or non-digit text.
	 */
	public String getFaveCount() {
		return faveCount;
	}

	public void setFaveCount(String faveCount) {
		this.faveCount = faveCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogogPath() {
		return logogPath;
	}

	public void setLogogPath(String logogPath) {
		this.logogPath = logogPath;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getHasFavor() {
		return hasFavor;
	}

	public void setHasFavor(String hasFavor) {
		this.hasFavor = hasFavor;
	}

}
