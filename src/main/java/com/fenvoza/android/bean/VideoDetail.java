/*
 * Holds twenty-eight private String values, each read and written only through its own getter and
 * setter, which pass the value through unchanged. Some fields are declared between the methods
 * rather than at the top, but they are ordinary instance fields like the rest. Every value,
 * including counts, times and flags, is kept as text, so callers parse or compare it and handle
 * null themselves.
 */
package com.fenvoza.android.bean;

public class VideoDetail {
	/**
	 * HASAGR and agrCount are separate fields; changing one does not update the other.
	 */
	private String HASAGR;
	private String state;
	private String id;
	/**
	 * videoCover and cover are distinct fields, as are expertName and expertrealName; each has its
	 * own accessor pair.
	 */
	private String videoName;
	private String expertName;
	private String course;
	private String subject;
	private String profTypes;
	private String info;
	private String expertrealName;
	private String introduction;
	private String znArticle;
	private String experThead;
	private String prize;
	private String tagName;
	private String answer;
	private String videoCover;
	private String expertId;
	private String videoUrl;
	private String frientCount;
	private String cover;
	private String videoTime;
	/**
	 * The leading underscore is kept in get_FENVOZA_STATUS and set_FENVOZA_STATUS, so callers must
	 * include it.
	 */
	private String _FENVOZA_STATUS;
	/**
	 * isLogin is kept as text rather than a boolean, so callers compare the returned string
	 * themselves.
	 */
	private String isLogin;
	private String agrCount;

	public String getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	/**
	 * Declared after its accessors; Java allows this because the position of an instance field
	 * does not affect how methods reach it, so getResType works the same.
	 */
	private String resType;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getZnArticle() {
		return znArticle;
	}

	public void setZnArticle(String znArticle) {
		this.znArticle = znArticle;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getVideoCover() {
		return videoCover;
	}

	public void setVideoCover(String videoCover) {
		this.videoCover = videoCover;
	}

	/**
	 * percent is text, so any numeric use needs parsing and a null check.
	 */
	private String percent;

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getExperThead() {
		return experThead;
	}

	public void setExperThead(String experThead) {
		this.experThead = experThead;
	}

	public String getFrientCount() {
		return frientCount;
	}

	public void setFrientCount(String frientCount) {
		this.frientCount = frientCount;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	/**
	 * The parameter's name differs from MESSAGE only in case, so the plain assignment reaches the
	 * field without this; setHASAGR does the same.
	 */
	public void setMESSAGE(String mESSAGE) {
		MESSAGE = mESSAGE;
	}

	/**
	 * Declared after its accessors, like resType and percent; it stays null until setMESSAGE runs.
	 */
	private String MESSAGE;

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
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

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getExpertrealName() {
		return expertrealName;
	}

	public void setExpertrealName(String expertrealName) {
		this.expertrealName = expertrealName;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String get_FENVOZA_STATUS() {
		return _FENVOZA_STATUS;
	}

	public void set_FENVOZA_STATUS(String _FENVOZA_STATUS) {
		this._FENVOZA_STATUS = _FENVOZA_STATUS;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getProfTypes() {
		return profTypes;
	}

	public void setProfTypes(String profTypes) {
		this.profTypes = profTypes;
	}

	public String getExpertId() {
		return expertId;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public String getHASAGR() {
		return HASAGR;
	}

	public void setHASAGR(String hASAGR) {
		HASAGR = hASAGR;
	}

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	/**
	 * videoTime and prize are kept as given, with no format check or parsing.
	 */
	public String getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

	/**
	 * agrCount is a String, so a caller that adds to it must parse it first.
	 */
	public String getAgrCount() {
		return agrCount;
	}

	public void setAgrCount(String agrCount) {
		this.agrCount = agrCount;
	}

}
