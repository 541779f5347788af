/*
 * Holds one article entry: twelve String fields plus favNum, the only int. favCount and favNum are
 * stored separately and no accessor converts between them, so a caller changing the favourite
 * count must set whichever one it later reads. Every field has both a getter and a setter that
 * pass values through unchanged.
 */
package com.fenvoza.android.bean;

public class ReadedText {
	String coverPath;
	String headPath;
	String comCount;
	String favCount;
	String id;
	String introduction;
	String memberName;
	String memberId;
	String subject;
	String tagName;
	String hasFavor;
	/**
	 * coverthumb is kept apart from coverPath; each must be set on its own.
	 */
	String coverthumb;
	/**
	 * As an int it defaults to 0 rather than null, so an unset count cannot be told apart from a
	 * real zero.
	 */
	int favNum;

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public String getHeadPath() {
		return headPath;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}

	public String getComCount() {
		return comCount;
	}

	public void setComCount(String comCount) {
		this.comCount = comCount;
	}

	public String getFavCount() {
		return favCount;
	}

	public void setFavCount(String favCount) {
		this.favCount = favCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getHasFavor() {
		return hasFavor;
	}

	public void setHasFavor(String hasFavor) {
		this.hasFavor = hasFavor;
	}

	public String getCoverthumb() {
		return coverthumb;
	}

	public void setCoverthumb(String coverthumb) {
		this.coverthumb = coverthumb;
	}

	public int getFavNum() {
		return favNum;
	}

	public void setFavNum(int favNum) {
		this.favNum = favNum;
	}

}
