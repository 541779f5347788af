/*
 * Holds one entry in nine String fields and implements Serializable, so instances can go through
 * Java object serialization.
 */
package com.fenvoza.android.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field makes previously serialized instances fail to deserialize with
 * InvalidClassException.
 */
public class HomeArticle implements Serializable {
	String name;
	String tagName;
	String title;
	String pic;
	String headPath;
	String id;
	String contentType;
	String contetnTyepname;
	String rn;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getHeadPath() {
		return headPath;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setContetnTyepname(String contetnTyepname) {
		this.contetnTyepname = contetnTyepname;
	}

	public void setRn(String rn) {
		this.rn = rn;
	}

}
