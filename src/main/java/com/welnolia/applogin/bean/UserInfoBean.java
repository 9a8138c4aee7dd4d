/*
 * Holds a user's profile as nine strings, from id and nickname to avatar address, place fields and
 * link. Each field has its own setter, which stores the value as given, null included, with no
 * checks.
 */
package com.welnolia.applogin.bean;

/**
 * 微博用户信息（由 AppWeibo 填写）
 */
public class UserInfoBean {
	private String uid;
	private String nickName;
	private String faceurl;
	private String city;
	private String description;
	private String gender;
	private String location;
	private String province;
	private String url;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setFaceurl(String faceurl) {
		this.faceurl = faceurl;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
