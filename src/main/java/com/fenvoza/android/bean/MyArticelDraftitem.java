/*
 * Holds one draft as fourteen String fields plus a tag list. Tags exist in three unrelated forms,
 * tags and tagIdList as single strings and taglist as a list, and no method keeps them in step, so
 * code that edits one must update the others itself.
 */
package com.fenvoza.android.bean;

import java.util.ArrayList;

public class MyArticelDraftitem {
	String cover;
	String subject;
	String tags;
	String tagIdList;
	String introduction;
	String id;
	String message;
	String memberHead;
	String comCount;
	String memberId;
	String agrCount;
	String memberName;
	String memberRealName;
	String favCount;
	/**
	 * Created empty with each instance and never replaced, since there is no setter, so it is
	 * never null at construction; callers add tags to it through getTaglist.
	 */
	ArrayList<String> taglist = new ArrayList<String>();

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getTagIdList() {
		return tagIdList;
	}

	public void setTagIdList(String tagIdList) {
		this.tagIdList = tagIdList;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setAgrCount(String agrCount) {
		this.agrCount = agrCount;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public void setMemberRealName(String memberRealName) {
		this.memberRealName = memberRealName;
	}

	public String getFavCount() {
		return favCount;
	}

	public void setFavCount(String favCount) {
		this.favCount = favCount;
	}

	/**
	 * Returns the live list, not a copy, so adding to or clearing the result changes this item's
	 * tags directly.
	 */
	public ArrayList<String> getTaglist() {
		return taglist;
	}

}
