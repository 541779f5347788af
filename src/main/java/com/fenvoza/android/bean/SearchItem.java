/*
 * Carries one search hit as plain strings with getters and setters; nothing is checked or
 * converted, so values such as score and addTime stay text and any parsing falls to the caller.
 * When it is filled by JsonUtils.String2List, each field takes the JSON key of the same name, so
 * renaming a field changes which key fills it.
 */
package com.fenvoza.android.bean;

public class SearchItem {
	String coverThumb;
	String head;
	String tags;
	String authorRealname;
	String subject;
	String introduction;
	String id;
	String state;
	String index_id;
	String score;
	String type;
	String expertRealname;
	String addTime;
	String authorid;
	String reamName;
	String expertId;
	String institution;

	public String getCoverThumb() {
		return coverThumb;
	}

	public void setCoverThumb(String coverThumb) {
		this.coverThumb = coverThumb;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getAuthorRealname() {
		return authorRealname;
	}

	public void setAuthorRealname(String authorRealname) {
		this.authorRealname = authorRealname;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * From state down to institution there are setters but no getters, so code outside this
	 * package can write these values but cannot read them back.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public void setIndex_id(String index_id) {
		this.index_id = index_id;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setExpertRealname(String expertRealname) {
		this.expertRealname = expertRealname;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public void setReamName(String reamName) {
		this.reamName = reamName;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public void setInstitution(String institution) {
		this.institution = institution;
	}

}
