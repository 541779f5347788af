/*
 * Records one entry with its own id, a refId and an idType, plus message text, addTime, subject,
 * name and head, all as Strings. Every field has both a getter and a setter that pass values
 * through unchanged.
 */
package com.fenvoza.android.bean;

public class MyCommentItem {
	String idType;
	String refId;
	String id;
	String meessage;
	String addTime;
	String subject;
	String name;
	String head;

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMeessage() {
		return meessage;
	}

	public void setMeessage(String meessage) {
		this.meessage = meessage;
	}

	/**
	 * addTime is kept as an unparsed string, so any date ordering or formatting happens in the
	 * caller.
	 */
	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

}
