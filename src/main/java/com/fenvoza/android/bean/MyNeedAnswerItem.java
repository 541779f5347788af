/*
 * Holds one question entry: ten String fields including isanswer and verifyflag, a display name
 * verifyflagname, and count and percent as text. verifyflag and verifyflagname are set separately,
 * so nothing here keeps the name in line with the flag.
 */
package com.fenvoza.android.bean;

public class MyNeedAnswerItem {
	String isanswer;
	String id;
	String verifyflag;
	String answer;
	String tagid;
	String percent;
	String count;
	String tagName;
	String description;
	String verifyflagname;

	public String getIsanswer() {
		return isanswer;
	}

	public void setIsanswer(String isanswer) {
		this.isanswer = isanswer;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVerifyflag() {
		return verifyflag;
	}

	public void setVerifyflag(String verifyflag) {
		this.verifyflag = verifyflag;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	/**
	 * tagid has only a setter, unlike tagName, so the id cannot be read back through this class.
	 */
	public void setTagid(String tagid) {
		this.tagid = tagid;
	}

	/**
	 * percent is stored as text; no range is enforced, so any string, including null, is accepted.
	 */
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

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVerifyflagname() {
		return verifyflagname;
	}

	public void setVerifyflagname(String verifyflagname) {
		this.verifyflagname = verifyflagname;
	}

}
