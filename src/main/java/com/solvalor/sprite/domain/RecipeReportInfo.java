/*
 * Parses an XML response for one recipe into header fields, paging fields and a list of rows held
 * as string maps. parserData walks pull-parser events once: tags before the first item element
 * fill the String fields through their setters, tags after it go into the current row map, and
 * each map is appended to data when its item closes. Results are read through the plain getters
 * after parserData returns.
 */
package com.solvalor.sprite.domain;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class RecipeReportInfo {

	private String errorCode;
	private String errorDescr;
	private String title;
	// 菜谱信息部分
	private String recipeId;
	private String recipeName;
	private String recipeAuthor;
	private String recipeTime;
	// 晒图信息部分
	private String total; // 总记录数
	private String idx; // 当前开始id
	private String size; // 总页数
	private String count; // 每页条数
	private String order; // 排序
	// data中的内容：晒图列表
	private ArrayList<HashMap<String, String>> data;

	/**
	 * data starts as an empty list, so getData is non-null unless setData(null) is called, and
	 * repeated parserData calls keep appending to the same list.
	 */
	public RecipeReportInfo() {
		data = new ArrayList<HashMap<String, String>>();
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDescr() {
		return errorDescr;
	}

	public void setErrorDescr(String errorDescr) {
		this.errorDescr = errorDescr;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRecipeId() {
		return recipeId;
	}

	public void setRecipeId(String recipeId) {
		this.recipeId = recipeId;
	}

	public String getRecipeName() {
		return recipeName;
	}

	public void setRecipeName(String recipeName) {
		this.recipeName = recipeName;
	}

	public String getRecipeAuthor() {
		return recipeAuthor;
	}

	public void setRecipeAuthor(String recipeAuthor) {
		this.recipeAuthor = recipeAuthor;
	}

	public String getRecipeTime() {
		return recipeTime;
	}

	public void setRecipeTime(String recipeTime) {
		this.recipeTime = recipeTime;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public ArrayList<HashMap<String, String>> getData() {
		return data;
	}

	public void setData(ArrayList<HashMap<String, String>> data) {
		this.data = data;
	}

	/**
	 * 解析XML格式数据
	 * 
	 * @param xmldata
	 *            输入的数据
	 */
	public void parserData(String xmldata) {
		try {
			// 声明XmlPullParser对象
			XmlPullParser xpp = Xml.newPullParser();
			// 导入数据流
			xpp.setInput(new StringReader(xmldata));
			// 获取当前事件
			int eventCode = xpp.getEventType();
			// 判断事件是否已到文档结尾，若不是则一直执行
			HashMap<String, String> hashmap = null;
			// hashmap stays null until the first item start tag and is never reset afterwards, so
			// it marks whether parsing is still in the header or has reached the rows.
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("error_code".equals(xpp.getName())) {
							if (hashmap == null) {
								String nextText = xpp.nextText().trim();
								// An empty code passes and is stored as an empty string; "3" is
								// stored as well, "-2" ends parsing with errorCode left null, and
								// a non-numeric value makes Integer.valueOf throw into the catch
								// below.
								if (nextText == null || nextText.equals("") || Integer.valueOf(nextText) >= 0) {
									setErrorCode(nextText);
								} else {
									return;
								}
							}
						} else if ("error_descr".equals(xpp.getName())) {
							if (hashmap == null) {
								setErrorDescr(xpp.nextText().trim());
							}
						} else if ("title".equals(xpp.getName())) {
							if (hashmap == null) {
								setTitle(xpp.nextText().trim());
							}
						} else if ("id".equals(xpp.getName()) && hashmap == null) {
							setRecipeId(xpp.nextText().trim());
						} else if ("name".equals(xpp.getName())) {
							if (hashmap == null) {
								setRecipeName(xpp.nextText().trim());
							}
						} else if ("author".equals(xpp.getName()) && hashmap == null) {
							setRecipeAuthor(xpp.nextText().trim());
						} else if ("time".equals(xpp.getName()) && hashmap == null) {
							setRecipeTime(xpp.nextText().trim());
						} else if ("total".equals(xpp.getName())) {
							if (hashmap == null) {
								setTotal(xpp.nextText().trim());
							}
						} else if ("idx".equals(xpp.getName())) {
							if (hashmap == null) {
								setIdx(xpp.nextText().trim());
							}
						} else if ("size".equals(xpp.getName())) {
							if (hashmap == null) {
								setSize(xpp.nextText().trim());
							}
						} else if ("count".equals(xpp.getName())) {
							if (hashmap == null) {
								setCount(xpp.nextText().trim());
							}
						} else if ("order".equals(xpp.getName())) {
							if (hashmap == null) {
								setOrder(xpp.nextText().trim());
							}
						} else if ("list".equals(xpp.getName())) {
							// list标签本身不处理
						} else if ("item".equals(xpp.getName())) {
							// Each item gets a new map, so rows added earlier are not overwritten
							// by later ones.
							hashmap = new HashMap<String, String>();
						} else if ("id".equals(xpp.getName())) {
							// Row keys are id, author, message, cover, viewnum, replynum, time and
							// befrom; this branch is reached only once a row is open, since the
							// header id branch took the null case.
							hashmap.put("id", xpp.nextText().trim());
						} else if ("author".equals(xpp.getName())) {
							hashmap.put("author", xpp.nextText().trim());
						} else if ("message".equals(xpp.getName())) {
							hashmap.put("message", xpp.nextText().trim());
						} else if ("cover".equals(xpp.getName())) {
							hashmap.put("cover", xpp.nextText().trim());
						} else if ("viewnum".equals(xpp.getName())) {
							hashmap.put("viewnum", xpp.nextText().trim());
						} else if ("replynum".equals(xpp.getName())) {
							hashmap.put("replynum", xpp.nextText().trim());
						} else if ("time".equals(xpp.getName())) {
							hashmap.put("time", xpp.nextText().trim());
						} else if ("befrom".equals(xpp.getName())) {
							hashmap.put("befrom", xpp.nextText().trim());
						}
						break;
					case XmlPullParser.END_TAG:
						if ("item".equals(xpp.getName())) {
							// The row is added on close, so a row missing some keys is stored
							// without them and get returns null for those keys.
							data.add(hashmap);
						} else if ("list".equals(xpp.getName())) {
							setData(data);
						}
						break;
				}
				eventCode = xpp.next();
			}
		} catch (Exception e) {
			// Errors stop the loop; fields and rows set before the failure remain.
			e.printStackTrace();
		}
	}

}
