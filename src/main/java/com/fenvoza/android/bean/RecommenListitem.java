/*
 * Holds one entry with id, content type and its name, picture, title, attend flag and a live URL,
 * all Strings, and is Serializable so instances can go through Java serialization. With no
 * declared serialVersionUID, adding or removing a field changes the computed id and breaks reading
 * earlier serialized copies.
 */
package com.fenvoza.android.bean;

import java.io.Serializable;

public class RecommenListitem implements Serializable {
	String id;
	String contenType;
	String contentTypename;
	String pic;
	String title;
	String hasAttend;
	String liveURL;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContenType() {
		return contenType;
	}

	public void setContenType(String contenType) {
		this.contenType = contenType;
	}

	public String getContentTypename() {
		return contentTypename;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHasAttend() {
		return hasAttend;
	}

	public void setHasAttend(String hasAttend) {
		this.hasAttend = hasAttend;
	}

	public String getLiveURL() {
		return liveURL;
	}

	public void setLiveURL(String liveURL) {
		this.liveURL = liveURL;
	}

}
