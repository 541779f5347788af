/*
 * Holds five String values, each with a getter and setter that store and return it unchanged; all
 * start as null.
 */
package com.fenvoza.android.bean;

public class ProgramResourceItem {
	String res;
	String addTime;
	String resTyename;
	String subject;
	String resType;

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/**
	 * resTyename is a separate field from resType; setting one does not change the other.
	 */
	public String getResTyename() {
		return resTyename;
	}

	public void setResTyename(String resTyename) {
		this.resTyename = resTyename;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

}
