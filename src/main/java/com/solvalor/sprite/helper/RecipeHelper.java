/*
 * Turns an XML recipe-detail document, given as a string, into one RecipeDetailInfo using a pull
 * parser. A single pass over the parser events fills scalar fields from leaf elements. The
 * container tags ingredient1, ingredient2, ingredient3 and steps each open a list. Their item or
 * step children are built as string maps and appended when each child closes. The field
 * mCurrentIngredientType carries which ingredient list the next item, name and scale belong to, so
 * those children must sit inside their container, after its start tag. Any exception during
 * parsing yields null instead of a partial result.
 */
package com.solvalor.sprite.helper;

import android.content.Context;
import android.util.Xml;

import com.solvalor.sprite.domain.RecipeDetailInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class RecipeHelper {

	Context context;

	// 当前配料列表类型：1 主料，2 配料，3 辅料
	int mCurrentIngredientType = -1;

	public RecipeHelper(Context context) {
		// 上下文
		this.context = context;

	}

	/**
	 * 解析网络数据的方法
	 * 
	 * @param data
	 *            服务器返回的数据
	 * @return 封装后的RecipeDetailInfo对象，解析失败时为null
	 */
	public RecipeDetailInfo parserData(String data) {

		// getEventType returns START_DOCUMENT right after setInput, so info is created before the
		// first START_TAG is handled and the setters below can rely on it.
		RecipeDetailInfo info = null;
		// One list per ingredient group (types 1, 2, 3) plus the step list; each stays null unless
		// its container tag appears, and is handed to info when that container closes.
		ArrayList<HashMap<String, String>> zhuliaoList = null;
		ArrayList<HashMap<String, String>> peiliaoList = null;
		ArrayList<HashMap<String, String>> fuliaoList = null;
		ArrayList<HashMap<String, String>> stepsList = null;

		// The map under construction for each group; name and scale write into the map of the
		// current group, so an item must open before its name and scale.
		HashMap<String, String> item1 = null;
		HashMap<String, String> item2 = null;
		HashMap<String, String> item3 = null;
		HashMap<String, String> step = null;

		// 创建解析器
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(new StringReader(data));

			// Each loop turn handles the current event and then advances with next(); nextText in
			// the leaf branches already consumes the text and stops on that element's END_TAG, so
			// leaf elements never reach the END_TAG case.
			int eventType = pullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// Resetting the group type here keeps a reused helper from routing items into a
				// group left over from an earlier call.
				case XmlPullParser.START_DOCUMENT:
					// 初始化配料列表类型
					mCurrentIngredientType = -1;
					info = new RecipeDetailInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("id".equals(pullParser.getName())) {
						// Each scalar field is stored trimmed; nextText fails on an element that
						// holds child tags, which lands in the outer catch and nulls the whole
						// result.
						info.setId(pullParser.nextText().trim());
					} else if ("uid".equals(pullParser.getName())) {
						info.setUid(pullParser.nextText().trim());
					} else if ("title".equals(pullParser.getName())) {
						info.setTitle(pullParser.nextText().trim());
					} else if ("author".equals(pullParser.getName())) {
						info.setAuthor(pullParser.nextText().trim());
					} else if ("avatar".equals(pullParser.getName())) {
						info.setAvatar(pullParser.nextText().trim());
					} else if ("descr".equals(pullParser.getName())) {
						info.setDescr(pullParser.nextText().trim());
					} else if ("tips".equals(pullParser.getName())) {
						info.setTips(pullParser.nextText().trim());
					} else if ("mcover".equals(pullParser.getName())) {
						info.setmCover(pullParser.nextText().trim());
					} else if ("cover".equals(pullParser.getName())) {
						info.setCover(pullParser.nextText().trim());
					} else if ("share_cover".equals(pullParser.getName())) {
						info.setShareCover(pullParser.nextText().trim());
					} else if ("time".equals(pullParser.getName())) {
						info.setTime(pullParser.nextText().trim());
					} else if ("viewnum".equals(pullParser.getName())) {
						info.setViewnum(pullParser.nextText().trim());
					} else if ("replynum".equals(pullParser.getName())) {
						info.setReplynum(pullParser.nextText().trim());
					} else if ("likenum".equals(pullParser.getName())) {
						info.setLikenum(pullParser.nextText().trim());
					} else if ("favnum".equals(pullParser.getName())) {
						info.setFavnum(pullParser.nextText().trim());
					} else if ("level".equals(pullParser.getName())) {
						info.setLevel(pullParser.nextText().trim());
					} else if ("during".equals(pullParser.getName())) {
						info.setDuring(pullParser.nextText().trim());
					} else if ("cuisine".equals(pullParser.getName())) {
						info.setCuisine(pullParser.nextText().trim());
					} else if ("technics".equals(pullParser.getName())) {
						info.setTechnics(pullParser.nextText().trim());
					} else if ("basefood".equals(pullParser.getName())) {
						info.setBasefood(pullParser.nextText().trim());
					} else if ("ingredient".equals(pullParser.getName())) {
						info.setIngredient(pullParser.nextText().trim());
					} else if ("mainingredient".equals(pullParser.getName())) {
						info.setMainingredient(pullParser.nextText().trim());
					} else if ("ingredient1".equals(pullParser.getName())) {
						// Entering a group switches item routing and starts a fresh list; for
						// example
						// <ingredient1><item><name>a</name><scale>b</scale></item></ingredient1>
						// leaves zhuliaoList as one map {name=a, scale=b}.
						mCurrentIngredientType = 1;
						zhuliaoList = new ArrayList<HashMap<String, String>>();

					} else if ("ingredient2".equals(pullParser.getName())) {
						mCurrentIngredientType = 2;
						peiliaoList = new ArrayList<HashMap<String, String>>();

					} else if ("ingredient3".equals(pullParser.getName())) {
						mCurrentIngredientType = 3;
						fuliaoList = new ArrayList<HashMap<String, String>>();

					} else if ("stepcount".equals(pullParser.getName())) {
						// A missing or non-numeric count is logged and stored as 0 rather than
						// ending the parse; "7" gives 7 and "x" gives 0.
						String str = pullParser.nextText().trim();
						int i = 0;
						try {
							i = Integer.parseInt(str);
						} catch (Exception e) {
							e.printStackTrace();
						}
						info.setStepsCount(i);
					} else if ("steps".equals(pullParser.getName())) {
						stepsList = new ArrayList<HashMap<String, String>>();

					} else if ("isfav".equals(pullParser.getName())) {
						info.setIsFav(pullParser.nextText().trim());
					}
					// 配料项
					else if ("item".equals(pullParser.getName())) {

						// Outside any ingredient group, with the type still -1, an item tag
						// creates no map.
						if (mCurrentIngredientType == 1) {
							item1 = new HashMap<String, String>();
						} else if (mCurrentIngredientType == 2) {
							item2 = new HashMap<String, String>();
						} else if (mCurrentIngredientType == 3) {
							item3 = new HashMap<String, String>();
						}
					} else if ("name".equals(pullParser.getName())) {
						// With type -1 a name tag is skipped; inside a group whose item has not
						// opened yet the map is null, the put throws, and the parse returns null.
						if (mCurrentIngredientType == 1) {
							item1.put("name", pullParser.nextText().trim());
						} else if (mCurrentIngredientType == 2) {
							item2.put("name", pullParser.nextText().trim());

						} else if (mCurrentIngredientType == 3) {
							item3.put("name", pullParser.nextText().trim());

						}
					} else if ("scale".equals(pullParser.getName())) {
						if (mCurrentIngredientType == 1) {
							item1.put("scale", pullParser.nextText().trim());
						} else if (mCurrentIngredientType == 2) {
							item2.put("scale", pullParser.nextText().trim());
						} else if (mCurrentIngredientType == 3) {
							item3.put("scale", pullParser.nextText().trim());
						}
					}
					// 步骤
					else if ("step".equals(pullParser.getName())) {

						// idx, note and pic write into this map, so they are only valid after a
						// step tag.
						step = new HashMap<String, String>();
					} else if ("idx".equals(pullParser.getName())) {
						step.put("idx", pullParser.nextText().trim());

					} else if ("note".equals(pullParser.getName())) {
						step.put("note", pullParser.nextText().trim());

					} else if ("pic".equals(pullParser.getName())) {
						step.put("pic", pullParser.nextText().trim());

					}
					break;
				case XmlPullParser.END_TAG:
					// The lists are attached to info at their closing tags; items added earlier
					// already show in them because the same list object is shared.
					if ("ingredient1".equals(pullParser.getName())) {
						info.setZhuliaoList(zhuliaoList);
					} else if ("ingredient2".equals(pullParser.getName())) {
						info.setPeiliaoList(peiliaoList);
					} else if ("ingredient3".equals(pullParser.getName())) {
						info.setFuliaoList(fuliaoList);
					} else if ("steps".equals(pullParser.getName())) {
						info.setStepsList(stepsList);
					} else if ("item".equals(pullParser.getName())) {

						// The finished map goes to the current group's list;
						// mCurrentIngredientType is not reset when a group closes, so it keeps
						// routing until the next group tag or document start.
						if (mCurrentIngredientType == 1) {
							zhuliaoList.add(item1);
						} else if (mCurrentIngredientType == 2) {
							peiliaoList.add(item2);
						} else if (mCurrentIngredientType == 3) {
							fuliaoList.add(item3);
						}
					} else if ("step".equals(pullParser.getName())) {
						stepsList.add(step);
					}
					break;
				default:
					break;
				}
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			info = null;
			e.printStackTrace();
		}
		return info;
	}

}
