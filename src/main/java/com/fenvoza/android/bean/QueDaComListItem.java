/*
 * Holds thirteen private String values, reachable only through a getter and setter each, which
 * pass values through unchanged; each is null until set.
 */
package com.fenvoza.android.bean;

public class QueDaComListItem {
	private String message;
	private String addTime;

	/**
	 * parHead and head are separate fields, as are paName and meName; each accessor pair reads or
	 * writes only its own field.
	 */
	private String parHead;
	private String id;
	

	private String meName;
	/**
	 * Accessor names keep the field's odd capitalisation, such as getMemBerid and getReFid, so
	 * callers must match it exactly.
	 */
	private String memBerid;

	private String parmemId;
	private String head;
	private String parid;

	private String reFid;
	/**
	 * comCount is text, so a caller that needs a number must parse it and handle null.
	 */
	private String comCount;
	private String reFauthorid;
	private String paName;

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

	public String getParmemId() {
		return parmemId;
	}

	public void setParmemId(String parmemId) {
		this.parmemId = parmemId;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getComCount() {
		return comCount;
	}

	public void setComCount(String comCount) {
		this.comCount = comCount;
	}

	public String getPaName() {
		return paName;
	}

	public void setPaName(String paName) {
		this.paName = paName;
	}

	public String getMemBerid() {
		return memBerid;
	}

	public void setMemBerid(String memBerid) {
		this.memBerid = memBerid;
	}

	public String getParid() {
		return parid;
	}

	public void setParid(String parid) {
		this.parid = parid;
	}

	public String getMeName() {
		return meName;
	}

	public void setMeName(String meName) {
		this.meName = meName;
	}

	public String getParHead() {
		return parHead;
	}

	public void setParHead(String parHead) {
		this.parHead = parHead;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getReFid() {
		return reFid;
	}

	public void setReFid(String reFid) {
		this.reFid = reFid;
	}

	/**
	 * reFauthorid is stored apart from reFid and memBerid; nothing links or checks them.
	 */
	public String getReFauthorid() {
		return reFauthorid;
	}

	public void setReFauthorid(String reFauthorid) {
		this.reFauthorid = reFauthorid;
	}

}
