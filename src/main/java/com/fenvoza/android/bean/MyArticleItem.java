/*
 * Holds one article as fifteen String fields, including auditStatus, counts and favourite state,
 * all stored as supplied text. A few accessors use lower-case words, setmemberId, getintroduction
 * and setintroduction, so callers must use those exact spellings.
 */
package com.fenvoza.android.bean;

public class MyArticleItem {
	String id;
	String auditStatus;
	String memberHead;
	String comCount;
	String memberId;
	String subject;
	String agrCount;
	String message;
	String cover;
	String memberName;
	String tagName;
	String memberRealName;
	String introduction;
	String favcount;
	String hasfav;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * auditStatus is returned exactly as stored; no states are defined or checked in this class.
	 */
	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getMemberHead() {
		return memberHead;
	}

	public void setMemberHead(String memberHead) {
		this.memberHead = memberHead;
	}

	public String getComCount() {
		return comCount;
	}

	public void setComCount(String comCount) {
		this.comCount = comCount;
	}

	/**
	 * Sets memberId; there is no matching getter, so the value is only readable by package code
	 * accessing the field.
	 */
	public void setmemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * agrCount, message and memberName are likewise settable but not readable through methods
	 * here.
	 */
	public void setAgrCount(String agrCount) {
		this.agrCount = agrCount;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getMemberRealName() {
		return memberRealName;
	}

	public void setMemberRealName(String memberRealName) {
		this.memberRealName = memberRealName;
	}

	public String getintroduction() {
		return introduction;
	}

	public void setintroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getFavcount() {
		return favcount;
	}

	public void setFavcount(String favcount) {
		this.favcount = favcount;
	}

	/**
	 * hasfav is independent of favcount; changing one does not adjust the other.
	 */
	public String getHasfav() {
		return hasfav;
	}

	public void setHasfav(String hasfav) {
		this.hasfav = hasfav;
	}

}
