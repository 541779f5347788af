/*
 * A mutable holder of the member's email, names, mobile, branch code and uid, all kept as Strings.
 * Each setter stores its argument as given, with no check for null or blank text.
 */
package com.fenvoza.healthcommunication.app.model;

/**
 * The signed-in member as stored in health.db (table ZCMmeber).
 */
public class UserInfo {
	private String email;
	private String userName;
	private String realName;
	private String mobile;
	private String branchInnercode;
	private String uid;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setBranchInnercode(String branchInnercode) {
		this.branchInnercode = branchInnercode;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
