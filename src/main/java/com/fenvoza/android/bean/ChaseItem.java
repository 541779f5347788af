/*
 * Holds six String fields for one entry: member id, name, head, message, addTime and cid. Values
 * pass through the accessors unchanged and default to null.
 */
package com.fenvoza.android.bean;

public class ChaseItem {
	String memberId;
	String name;
	String head;
	String message;
	String addTime;
	String cid;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * addTime and cid can be written through the public methods but not read back by them.
	 */
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

}
