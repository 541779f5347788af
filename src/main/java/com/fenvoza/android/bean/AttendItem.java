/*
 * Carries nine String fields for one entry; each setter stores the given reference unchanged and
 * each getter returns it, with no checks, so a field not yet set reads as null.
 */
package com.fenvoza.android.bean;

public class AttendItem {
	String userType;
	String fuserName;
	String memberId;
	String type;
	String name;
	String memeberHead;
	String fmHead;
	String fmId;
	String info;

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getFuserName() {
		return fuserName;
	}

	public void setFuserName(String fuserName) {
		this.fuserName = fuserName;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemeberHead() {
		return memeberHead;
	}

	public void setMemeberHead(String memeberHead) {
		this.memeberHead = memeberHead;
	}

	/**
	 * fmHead and fmId have setters only, so code outside this package cannot read them back from
	 * an instance.
	 */
	public void setFmHead(String fmHead) {
		this.fmHead = fmHead;
	}

	public void setFmId(String fmId) {
		this.fmId = fmId;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
