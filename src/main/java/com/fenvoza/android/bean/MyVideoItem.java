/*
 * Describes one video entry with twenty-one String fields covering the video, its expert, tag,
 * counts and favourite or agree state. Every accessor stores or returns the reference unchanged,
 * with no parsing of videoTime, percent or the counts. Eight fields have setters only, so code
 * outside this package can set but not read them.
 */
package com.fenvoza.android.bean;

public class MyVideoItem {
	String id;
	String state;
	String videoName;
	String videoTime;
	String percent;
	String comCount;
	String subject;
	String videoCover;
	String agrCount;
	String expertRealname;
	String hasFav;
	String message;
	String videoUrl;
	String cover;
	String expertHead;
	String expertName;
	String expertId;
	String tagName;
	String introduction;
	String hasAgr;
	String favCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * videoName cannot be read back here; getters exist for state, videoTime and percent but not
	 * for the name.
	 */
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getComCount() {
		return comCount;
	}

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
	 * videoCover is separate from cover, which has both accessors; setting one leaves the other
	 * null if it was never set.
	 */
	public void setVideoCover(String videoCover) {
		this.videoCover = videoCover;
	}

	public String getAgrCount() {
		return agrCount;
	}

	public void setAgrCount(String agrCount) {
		this.agrCount = agrCount;
	}

	public void setExpertRealname(String expertRealname) {
		this.expertRealname = expertRealname;
	}

	/**
	 * hasFav and hasAgr are independent string flags, and neither is tied to favCount or agrCount;
	 * a caller changing one must change the matching count itself.
	 */
	public String getHasFav() {
		return hasFav;
	}

	public void setHasFav(String hasFav) {
		this.hasFav = hasFav;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getExpertHead() {
		return expertHead;
	}

	public void setExpertHead(String expertHead) {
		this.expertHead = expertHead;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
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

	public void setHasAgr(String hasAgr) {
		this.hasAgr = hasAgr;
	}

	public String getFavCount() {
		return favCount;
	}

	public void setFavCount(String favCount) {
		this.favCount = favCount;
	}

}
