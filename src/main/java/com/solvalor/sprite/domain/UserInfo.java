/*
 * Holds a user's profile as String fields and fills them from an XML response. parserXmlData walks
 * every start tag in the document and maps each known tag name to one setter, regardless of
 * nesting, so a repeated tag leaves its last value. sid is not touched by the parser and is only
 * set through setSid. clearUserInfo resets all fifteen fields to null.
 */
package com.solvalor.sprite.domain;

import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class UserInfo {

	private String sid;
	private String uId;
	private String userName;
	private String avatarMid;
	private String avatarBig;
	private String credit;
	private String regTime;
	private String friendNum;
	private String recipeNum;
	private String viewNum;
	private String paiNum;
	private String favRecipeNum;
	private String favCollectNum;
	private String favPaiNum;
	private String reportNum;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatarMid() {
		return avatarMid;
	}

	public void setAvatarMid(String avatarMid) {
		this.avatarMid = avatarMid;
	}

	public String getAvatarBig() {
		return avatarBig;
	}

	public void setAvatarBig(String avatarBig) {
		this.avatarBig = avatarBig;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getFriendNum() {
		return friendNum;
	}

	public void setFriendNum(String friendNum) {
		this.friendNum = friendNum;
	}

	public String getRecipeNum() {
		return recipeNum;
	}

	public void setRecipeNum(String recipeNum) {
		this.recipeNum = recipeNum;
	}

	public String getViewNum() {
		return viewNum;
	}

	public void setViewNum(String tagNum) {
		this.viewNum = tagNum;
	}

	public String getPaiNum() {
		return paiNum;
	}

	public void setPaiNum(String paiNum) {
		this.paiNum = paiNum;
	}

	public String getFavRecipeNum() {
		return favRecipeNum;
	}

	public void setFavRecipeNum(String favRecipeNum) {
		this.favRecipeNum = favRecipeNum;
	}

	public String getFavCollectNum() {
		return favCollectNum;
	}

	public void setFavCollectNum(String favCollectNum) {
		this.favCollectNum = favCollectNum;
	}

	public String getFavPaiNum() {
		return favPaiNum;
	}

	public void setFavPaiNum(String favPaiNum) {
		this.favPaiNum = favPaiNum;
	}

	public String getReportNum() {
		return reportNum;
	}

	public void setReportNum(String reportNum) {
		this.reportNum = reportNum;
	}

	/**
	 * 清空用户信息
	 */
	public void clearUserInfo() {
		// Nulls all fifteen fields, sid included; parserXmlData does not clear anything first, so
		// without this call tags absent from a new response leave the previous values in place.
		sid = null;
		uId = null;
		userName = null;
		avatarMid = null;
		avatarBig = null;
		credit = null;
		regTime = null;
		friendNum = null;
		recipeNum = null;
		viewNum = null;
		paiNum = null;
		favRecipeNum = null;
		favCollectNum = null;
		favPaiNum = null;
		reportNum = null;
	}

	/**
	 * 解析XML格式数据
	 * 
	 * @param xmldata
	 *            输入的xml字符串
	 */
	public void parserXmlData(String xmldata) {
		// Parse errors are caught below; setters already called keep their values, so a failure
		// midway leaves a partly updated user.
		try {
			// 声明XmlPullParser对象
			XmlPullParser xpp = Xml.newPullParser();
			// 导入数据流
			xpp.setInput(new StringReader(xmldata));
			// 获取当前事件
			int eventCode = xpp.getEventType();
			// 判断事件是否已到文档结尾，若不是则一直执行
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				// Only START_TAG events are handled; the document start, text and end tags just
				// advance the loop.
				switch (eventCode) {
					case XmlPullParser.START_TAG:
						if ("id".equals(xpp.getName())) {
							// Any id element anywhere in the document sets uId, and text is stored
							// without trimming, so surrounding whitespace is kept; nextText also
							// leaves the parser on the element's end tag.
							setuId(xpp.nextText());
						} else if ("name".equals(xpp.getName())) {
							setUserName(xpp.nextText());
						} else if ("credit".equals(xpp.getName())) {
							setCredit(xpp.nextText());
						} else if ("reg_time".equals(xpp.getName())) {
							setRegTime(xpp.nextText());
						} else if ("avatar_mid".equals(xpp.getName())) {
							setAvatarMid(xpp.nextText());
						} else if ("avatar_big".equals(xpp.getName())) {
							setAvatarBig(xpp.nextText());
						} else if ("view_num".equals(xpp.getName())) {
							setViewNum(xpp.nextText());
						} else if ("friend_num".equals(xpp.getName())) {
							setFriendNum(xpp.nextText());
						} else if ("recipe_num".equals(xpp.getName())) {
							setRecipeNum(xpp.nextText());
						} else if ("fav_recipe_num".equals(xpp.getName())) {
							setFavRecipeNum(xpp.nextText());
						} else if ("fav_collect_num".equals(xpp.getName())) {
							setFavCollectNum(xpp.nextText());
						} else if ("pai_num".equals(xpp.getName())) {
							setPaiNum(xpp.nextText());
						} else if ("fav_pai_num".equals(xpp.getName())) {
							setFavPaiNum(xpp.nextText());
						} else if ("report_num".equals(xpp.getName())) {
							setReportNum(xpp.nextText());
						}
						break;
				}
				// After nextText this step moves past the end tag it stopped on, so each value
				// element is consumed once.
				eventCode = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
