/*
 * Holds one favourited item as twelve String fields. number and num are separate fields with their
 * own accessors, and hasFavor and favorites are likewise independent, so no setter updates any
 * other field. sourceId, type and the text fields are stored exactly as given and read back the
 * same.
 */
package com.fenvoza.android.bean;

public class MyFavorItem {
	String number;
	String tagName;
	String message;
	String subject;
	String type;
	String num;
	String sourceId;
	String disposition;
	String hasFavor;
	String favorites;
	String head;
	String addTime;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * disposition is opaque text here; the class neither checks nor interprets its value.
	 */
	public String getDisposition() {
		return disposition;
	}

	public void setDisposition(String disposition) {
		this.disposition = disposition;
	}

	public String getHasFavor() {
		return hasFavor;
	}

	public void setHasFavor(String hasFavor) {
		this.hasFavor = hasFavor;
	}

	public String getFavorites() {
		return favorites;
	}

	public void setFavorites(String favorites) {
		this.favorites = favorites;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	/**
	 * addTime is the one field without a getter; callers outside this package cannot read it from
	 * the item.
	 */
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

}
