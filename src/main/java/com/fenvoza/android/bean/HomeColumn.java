/*
 * Holds one entry as seven String fields; values are stored and returned unchanged, and
 * contentType, contentTypename and rn have setters but no getters.
 */
package com.fenvoza.android.bean;

public class HomeColumn {
	String id;
	String contentType;
	String contentTypename;
	String pic;
	String rn;
	String summary;
	String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The two content-type setters write separate fields; setting one never changes the other.
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setContentTypename(String contentTypename) {
		this.contentTypename = contentTypename;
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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
