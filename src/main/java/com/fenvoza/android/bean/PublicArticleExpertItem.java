/*
 * Holds an expert profile with ten String fields; only name, id, head and info can be read back
 * through getters, while userName, graduated, workSpace, prize, proftypes and institution have
 * setters only. Values are stored exactly as passed, so nothing is trimmed or checked.
 */
package com.fenvoza.android.bean;

public class PublicArticleExpertItem {
	String name;
	String id;
	String userName;
	String graduated;
	String workSpace;
	String prize;
	String proftypes;
	String institution;
	String head;
	String info;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setGraduated(String graduated) {
		this.graduated = graduated;
	}

	public void setWorkSpace(String workSpace) {
		this.workSpace = workSpace;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public void setProftypes(String proftypes) {
		this.proftypes = proftypes;
	}

	public void setInstitution(String institution) {
		this.institution = institution;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
