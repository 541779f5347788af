/*
 * Carries one video's details as plain strings with getters and setters and no checks or
 * conversion; counts such as comCount and flags such as hasAgree are text too, so callers compare
 * or parse them themselves. When it is filled by JsonUtils.String2List, each field takes the JSON
 * key of the same name, so field names must stay exactly as they are, case included (expertid
 * here, expertName beside it).
 */
package com.fenvoza.android.bean;

public class VideoItem {
	/**
	 * Every field stays null until something sets it, so a getter returns null for any value the
	 * source left out.
	 */
	String percent;
	String tagName;
	String subject;
	String cover;
	String id;
	String hasAgree;
	String hasFavor;
	String expertName;
	String videoTime;
	String comCount;
	String favcount;
	String expertHead;
	String videoCover;
	String introduction;
	String videoName;
	String agrCount;
	String message;
	String videoUrl;
	String expertid;
	String resType;
	String login;

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHasAgree() {
		return hasAgree;
	}

	public void setHasAgree(String hasAgree) {
		this.hasAgree = hasAgree;
	}

	public String getHasFavor() {
		return hasFavor;
	}

	public void setHasFavor(String hasFavor) {
		this.hasFavor = hasFavor;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

	public String getComCount() {
		return comCount;
	}

	public void setComCount(String comCount) {
		this.comCount = comCount;
	}

	public String getFavcount() {
		return favcount;
	}

	public void setFavcount(String favcount) {
		this.favcount = favcount;
	}

	public String getExpertHead() {
		return expertHead;
	}

	public void setExpertHead(String expertHead) {
		this.expertHead = expertHead;
	}

	public String getVideoCover() {
		return videoCover;
	}

	public void setVideoCover(String videoCover) {
		this.videoCover = videoCover;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	/**
	 * videoName, agrCount, message, videoUrl, expertid and login have setters only; outside this
	 * package they can be set but not read back.
	 */
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public void setAgrCount(String agrCount) {
		this.agrCount = agrCount;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setExpertid(String expertid) {
		this.expertid = expertid;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public void setLogin(String login) {
		this.login = login;
	}

}
