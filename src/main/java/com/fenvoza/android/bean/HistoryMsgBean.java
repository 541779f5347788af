/*
 * Carries four String values, each read and written through its own getter and setter with no
 * checks or conversion; every field stays null until its setter is called.
 */
package com.fenvoza.android.bean;

public class HistoryMsgBean {
	/**
	 * Package access lets other classes in this package bypass the accessors.
	 */
	String attach;
	String fromaccount;
	String fromavator;
	String fromnick;

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getFromaccount() {
		return fromaccount;
	}

	public void setFromaccount(String fromaccount) {
		this.fromaccount = fromaccount;
	}

	public String getFromavator() {
		return fromavator;
	}

	public void setFromavator(String fromavator) {
		this.fromavator = fromavator;
	}

	public String getFromnick() {
		return fromnick;
	}

	public void setFromnick(String fromnick) {
		this.fromnick = fromnick;
	}

}
