/*
 * Holds one article entry with eighteen String fields. memberName and membername are distinct
 * fields with distinct accessors, so a value set through one spelling is not seen through the
 * other.
 */
package com.fenvoza.android.bean;

public class ReadingText {
	String memberHead;
	String percent;
	String comCount;
	String subject;
	String argCount;
	String message;
	String id;
	String conver;
	String experThead;
	String expertName;
	String memberName;
	String expertId;
	String tagName;
	String introduction;
	String favCount;
	String memberid;
	String membername;
	String coverthumb;

	public String getMemberHead() {
		return memberHead;
	}

	public void setMemberHead(String memberHead) {
		this.memberHead = memberHead;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	/**
	 * comCount, message, conver, experThead, expertName, expertId, introduction and favCount have
	 * setters but no getters, so callers outside this package cannot read them back.
	 */
	public void setComCount(String comCount) {
		this.comCount = comCount;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * argCount is text; a caller doing arithmetic must parse it and handle null.
	 */
	public String getArgCount() {
		return argCount;
	}

	public void setArgCount(String argCount) {
		this.argCount = argCount;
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

	public void setConver(String conver) {
		this.conver = conver;
	}

	public void setExperThead(String experThead) {
		this.experThead = experThead;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	/**
	 * Returns memberName only; a name stored with setMembername is read with getMembername
	 * instead.
	 */
	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setFavCount(String favCount) {
		this.favCount = favCount;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getMembername() {
		return membername;
	}

	public void setMembername(String membername) {
		this.membername = membername;
	}

	public String getCoverthumb() {
		return coverthumb;
	}

	public void setCoverthumb(String coverthumb) {
		this.coverthumb = coverthumb;
	}

}
