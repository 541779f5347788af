/*
 * Holds twenty-two String values with getters and setters that store and return them unchanged,
 * all starting as null. The content field is reachable through two accessor pairs that differ only
 * in the case of one letter, and every count or flag is kept as text, so parsing is left to
 * callers.
 */
package com.fenvoza.android.bean;

public class QuestionItem {
	
	String addTime;
	String description;  //题日摘要
	String expertname;   //答题人名称
	String content;      // 题日内容
	/**
	 * addUser and userId are separate fields; neither is filled from the other.
	 */
	String addUser;      //谁提问由 
	String userHeadpath; //评论头像
	String answerId;     //得到评论question的id

	String expertHead;   //回答问题的人的头像
	String tagName;      //分类标签名称
	String expertid;
	/**
	 * hasfavor is text, not a boolean; callers compare the returned string themselves.
	 */
	String hasfavor;     //是否关注的标签

	String tagId;
	String cutImage;    //缩略图的路径
	/**
	 * favoritNum, supportNum, commentNum, percent and count are Strings, so arithmetic needs
	 * parsing and a null check.
	 */
	String favoritNum;    //文章收藏数量
	String supportNum;    //点赞
	String imagePath;     //图片地址
	String commentNum;    //评论数量
	String id;
	String percent;
	String count;
	String userId;
	
	
	
	/**
	 * getContent/setContent and getcontent/setcontent below read and write the same content field,
	 * so a value set through either pair is seen by both.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHasfavor() {
		return hasfavor;
	}

	public void setHasfavor(String hasfavor) {
		this.hasfavor = hasfavor;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getcontent() {
		return content;
	}

	public void setcontent(String content) {
		this.content = content;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Although it is declared here between methods, answer is still an ordinary instance field,
	 * null until setAnswer runs.
	 */
	String answer;
	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAddUser() {
		return addUser;
	}

	public void setAddUser(String addUser) {
		this.addUser = addUser;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * answerId is independent of answer and id; setting one changes neither of the others.
	 */
	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getUserHeadpath() {
		return userHeadpath;
	}

	public void setUserHeadpath(String userHeadpath) {
		this.userHeadpath = userHeadpath;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getExpertname() {
		return expertname;
	}

	public void setExpertname(String expertname) {
		this.expertname = expertname;
	}

	public String getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(String supportNum) {
		this.supportNum = supportNum;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getFavoritNum() {
		return favoritNum;
	}

	public void setFavoritNum(String favoritNum) {
		this.favoritNum = favoritNum;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCutImage() {
		return cutImage;
	}

	public void setCutImage(String cutImage) {
		this.cutImage = cutImage;
	}

	public String getExpertHead() {
		return expertHead;
	}

	public void setExpertHead(String expertHead) {
		this.expertHead = expertHead;
	}

	/**
	 * expertid keeps a lowercase i, so the accessors are getExpertid/setExpertid, unlike getTagId.
	 */
	public String getExpertid() {
		return expertid;
	}

	public void setExpertid(String expertid) {
		this.expertid = expertid;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

}
