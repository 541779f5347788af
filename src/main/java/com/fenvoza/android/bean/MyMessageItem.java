/*
 * Holds eighteen private String values, reachable only through one getter/setter pair each;
 * setters store what they receive and getters return it unchanged, so a field read before its
 * setter runs is null. No field is derived from another, so callers must fill each one they need.
 */
package com.fenvoza.android.bean;

public class MyMessageItem {
	private String addTime;
	private String id;
	private String msgFrom;
	private String isNew;
	private String message;
	private String operType;
	private String msgToname;
	private String msgTo;
	private String msgFromname;
	private String stats;
	private String restype;
	private String msgfromId;
	private String subject;
	private String resid;
	private String msgfromHead;
	private String msgtoHead;
	/**
	 * Separate from message: setting messageTitle or messageContent leaves message untouched, and
	 * setting message leaves both of them untouched.
	 */
	private String messageTitle;
	private String messageContent;

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getResid() {
		return resid;
	}

	public void setResid(String resid) {
		this.resid = resid;
	}

	/**
	 * msgfromId is its own field, not derived from msgFrom, even though the names overlap; the
	 * setter's parameter has a different name but it writes msgfromId.
	 */
	public String getMsgfromId() {
		return msgfromId;
	}

	public void setMsgfromId(String mesfromId) {
		this.msgfromId = mesfromId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getMsgfromHead() {
		return msgfromHead;
	}

	public void setMsgfromHead(String msgfromHead) {
		this.msgfromHead = msgfromHead;
	}

	public String getMsgtoHead() {
		return msgtoHead;
	}

	public void setMsgtoHead(String msgtoHead) {
		this.msgtoHead = msgtoHead;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsgFrom() {
		return msgFrom;
	}

	public void setMsgFrom(String msgFrom) {
		this.msgFrom = msgFrom;
	}

	public String getIsNew() {
		return isNew;
	}

	/**
	 * Stored as a String rather than a boolean, so callers compare the returned text themselves
	 * and must handle null.
	 */
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getMsgFromname() {
		return msgFromname;
	}

	public void setMsgFromname(String msgFromname) {
		this.msgFromname = msgFromname;
	}

	public String getOperType() {
		return operType;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	public String getMsgToname() {
		return msgToname;
	}

	public void setMsgToname(String msgToname) {
		this.msgToname = msgToname;
	}

	public String getMsgTo() {
		return msgTo;
	}

	public void setMsgTo(String msgTo) {
		this.msgTo = msgTo;
	}

	public String getRestype() {
		return restype;
	}

	public void setRestype(String restype) {
		this.restype = restype;
	}

	/**
	 * stats, like the other fields, is held as plain text with no check on its value.
	 */
	public String getStats() {
		return stats;
	}

	public void setStats(String stats) {
		this.stats = stats;
	}

}
