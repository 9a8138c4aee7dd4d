/*
 * Wraps each server call the app makes in a static method that builds its parameters through
 * UrlJsonManager, hands the map to ApiClient and turns the JSON reply into what the caller needs.
 * Most reads go through ApiClient.requestAsync, whose third argument is 0 or 300000 here. Login,
 * profile edits and every method that may attach a "pic" File use ApiClient.upload instead.
 * Replies are opened with org.json to pull out single keys, then JsonUtil builds beans or, given a
 * Gson TypeToken, typed lists. Apart from the ERROR constant the class holds no fields, so calls
 * share no state and need no order, though a few read the session id or platform values from
 * AppRuntime. When a call sends several keys, the result is usually a bean or a HashMap whose keys
 * repeat the server names, so callers must read those same strings.
 */
package com.solvalor.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.solvalor.bean.AppInfoBean;
import com.solvalor.bean.CommentListItemBean;
import com.solvalor.bean.HomeAdDataBean;
import com.solvalor.bean.HomeDataBean;
import com.solvalor.bean.MsgListItenBean;
import com.solvalor.bean.RecipeDetailBean;
import com.solvalor.bean.RecipeListBean;
import com.solvalor.bean.RecipeListItemBean;
import com.solvalor.bean.RecommendAppBean;
import com.solvalor.bean.ReportDetailBean;
import com.solvalor.bean.ReportListBean;
import com.solvalor.bean.ReportListItemBean;
import com.solvalor.bean.ShakeDataBean;
import com.solvalor.bean.SubjectListBean;
import com.solvalor.bean.SubjectListItemBean;
import com.solvalor.bean.UserCenterInfo;
import com.solvalor.bean.UserDataNumBean;
import app.runtime.AppRuntime;
import app.request.ApiClient;
import app.request.ResponseCallback;
import app.media.JsonUtil;
import com.solvalor.sdk.api.util.UrlJsonManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points for server calls. Each method fills a map whose keys are server method names
 * and whose values are that method's parameters, sends all entries as one request, and reads each
 * result back from the response object under the same key. A key passed to put must match the key
 * read in onSuccess exactly, or the get throws and the caller receives ERROR. Every outcome
 * reaches the caller through ResultCallback: onSuccess with a value whose type differs per
 * method, or onFailer with ERROR.
 */
public class SpriteApi {

	/**
	 * The single failure code every method here hands to onFailer, whether the transport failed or
	 * the reply could not be read. Callers cannot tell those cases apart by this value.
	 */
	public static final int ERROR = -1000;

	/**
	 * Fetches the ad form list for the fixed form name "icateforms2" and delivers it as a String.
	 * The value under its key is passed back through toString, so a JSON array or object arrives
	 * as its JSON text rather than as parsed beans.
	 */
	public static void getAdsUrl(Context context, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("advert_getAdFormsList", UrlJsonManager.getAdFormsList("icateforms2"));
		ApiClient.requestAsync(context, metheds, 0, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					Object obj = new JSONObject(json).get("advert_getAdFormsList");
					listener.onSuccess(obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Loads the detail of recipe rid as seen by user uid. It delivers the RecipeDetailBean that
	 * JsonUtil builds from the object under its key.
	 */
	public static void requestRecipeDetail(Context context, String rid, String uid, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("recipe_getRecipeById", UrlJsonManager.getRecipeById(rid, uid));
		ApiClient.requestAsync(context, metheds, 0, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				RecipeDetailBean bean = new RecipeDetailBean();
				try {
					// The catch covers org.json failures: a reply that is not a JSON object, or
					// one that lacks this key.
					bean = (RecipeDetailBean) JsonUtil.fromJson(new JSONObject(json).get("recipe_getRecipeById").toString(), RecipeDetailBean.class);
					listener.onSuccess(bean);
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Fetches one page of the weekly recommended recipe list as an ArrayList<RecipeListItemBean>,
	 * using pageindex and pagesize as strings.
	 */
	public static void requestRecipeDetailOtherData(Context context, String rid, String pageindex, String pagesize, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("recipe_getRecommendClassifyWeekRecipeList", UrlJsonManager.getWeekRecipeList(pageindex, pagesize));
		ApiClient.requestAsync(context, metheds, 0, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					// A TypeToken subclass is needed because Java erases the element type of
					// ArrayList at runtime. getType keeps RecipeListItemBean, so JsonUtil receives
					// the full generic type rather than a bare ArrayList.
					Type listType = new TypeToken<ArrayList<RecipeListItemBean>>() {
					}.getType();
					Object list = JsonUtil.fromJson(new JSONObject(json).get("recipe_getRecommendClassifyWeekRecipeList").toString(), listType);
					// A null result from JsonUtil is reported as ERROR. An empty list still goes
					// to onSuccess, whereas getWeekRecipeList, which sends the same key, rejects
					// size 0 as well.
					if (list == null) {
						listener.onFailer(ERROR);
					} else {
						listener.onSuccess(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Loads other practices of recipe rid, sending one page of recipes and their total as two keys
	 * in one request. The caller gets a HashMap with the same two keys: the list as an
	 * ArrayList<RecipeListItemBean>, and the count as the raw JSON value, not parsed to int.
	 */
	public static void getRecipeOtherPracticeList(final Context context, String rid, String pageIndex, String pageSize, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("recipe_getRecipeOtherPracticeList", UrlJsonManager.getRecipeOtherPracticeList(rid, pageIndex, pageSize));
		metheds.put("recipe_getRecipeOtherPracticeNum", UrlJsonManager.getRecipeOtherPracticeNum(rid));
		// This method passes 300000 as the third argument of requestAsync, where the detail calls
		// above pass 0. The value is chosen per method and plays no part in the parsing below.
		ApiClient.requestAsync(context, metheds, 300000, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				HashMap<String, Object> otherPracticeData = new HashMap<String, Object>();
				ArrayList<RecipeListItemBean> list = null;
				Type listType = new TypeToken<ArrayList<RecipeListItemBean>>() {
				}.getType();
				try {
					JSONObject jsonObject = new JSONObject(json);
					list = (ArrayList<RecipeListItemBean>) JsonUtil.fromJson(jsonObject.get("recipe_getRecipeOtherPracticeList").toString(), listType);
					Object o = jsonObject.get("recipe_getRecipeOtherPracticeNum");
					// Both entries are put only after both reads have succeeded. Any exception
					// therefore leaves the map with 0 entries rather than 1, and a partial map
					// never reaches the caller.
					otherPracticeData.put("recipe_getRecipeOtherPracticeList", list);
					otherPracticeData.put("recipe_getRecipeOtherPracticeNum", o);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Success is decided by entry count rather than inside the catch: 2 entries after
				// a clean parse, 0 after any exception, which becomes ERROR.
				if (otherPracticeData != null && otherPracticeData.size() > 0) {
					listener.onSuccess(otherPracticeData);
				} else {
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Fetches one page of hot recipes under recipe_getHotRecipe and delivers the
	 * ArrayList<RecipeListItemBean> itself, not a wrapper bean.
	 */
	public static void getRecipeHotList(Context context, String pageIndex, String pageSize, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("recipe_getHotRecipe", UrlJsonManager.getHotRecipe(pageIndex, pageSize));
		ApiClient.requestAsync(context, metheds, 300000, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				ArrayList<RecipeListItemBean> list = null;
				Type listType = new TypeToken<ArrayList<RecipeListItemBean>>() {
				}.getType();
				try {
					JSONObject jsonObject = new JSONObject(json);
					list = (ArrayList<RecipeListItemBean>) JsonUtil.fromJson(jsonObject.get("recipe_getHotRecipe").toString(), listType);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null list and an empty one both go to onFailer. A page past the end, such as a
				// reply of [], is reported as ERROR rather than as an empty success, so callers
				// paging forward have to treat ERROR as a possible end of data.
				if (list != null && list.size() > 0) {
					listener.onSuccess(list);
				} else {
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Same flow and same empty-list rule as getRecipeHotList, but it reads the weekly recommended
	 * list under its own key.
	 */
	public static void getWeekRecipeList(Context context, String pageIndex, String pageSize, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("recipe_getRecommendClassifyWeekRecipeList", UrlJsonManager.getWeekRecipeList(pageIndex, pageSize));
		ApiClient.requestAsync(context, metheds, 300000, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				ArrayList<RecipeListItemBean> list = null;
				Type listType = new TypeToken<ArrayList<RecipeListItemBean>>() {
				}.getType();
				try {
					JSONObject jsonObject = new JSONObject(json);
					list = (ArrayList<RecipeListItemBean>) JsonUtil.fromJson(jsonObject.get("recipe_getRecommendClassifyWeekRecipeList").toString(), listType);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (list != null && list.size() > 0) {
					listener.onSuccess(list);
				} else {
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Loads one page of reports on recipe rid together with their count, sending both keys in one
	 * request.
	 */
	public static void requestReportListData(final Context context, String rid,String pageIndex, String pageSize, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("report_getRecipeReportList", UrlJsonManager.getRecipeReportList(rid, pageIndex, pageSize));
		metheds.put("report_getRecipeReportNum", UrlJsonManager.getRecipeReportNum(rid));
		ApiClient.requestAsync(context, metheds, 300000,new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				ReportListBean bean = null;
				try {
					// The whole reply object is given to JsonUtil as one ReportListBean, not the
					// value under a single key. ReportListBean's own mapping therefore decides
					// where each key's value lands. new JSONObject(json).toString() here only
					// checks that the reply parses and serializes it again.
					bean = (ReportListBean) JsonUtil.fromJson(new JSONObject(json).toString(), ReportListBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A JSONException leaves bean null, and so does a null from JsonUtil. Both end in
				// ERROR.
				if (bean != null) {
					listener.onSuccess(bean);
				} else {
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Fetches the home ad list with the fixed arguments "1" and "10" and delivers an
	 * ArrayList<HomeAdDataBean>. The list goes to onSuccess without a null or size check.
	 */
	public static void requestHomeAdData(Context context, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("admagic_getAdMagicList", UrlJsonManager.getAdMagicList("1", "10"));
		ApiClient.requestAsync(context, metheds, 300000,new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				Type listType = new TypeToken<ArrayList<HomeAdDataBean>>() {
				}.getType();
				try {
					ArrayList<HomeAdDataBean> al = (ArrayList<HomeAdDataBean>) JsonUtil.fromJson(new JSONObject(json).get("admagic_getAdMagicList").toString(), listType);
					listener.onSuccess(al);
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Builds the home screen data from three keys in one request: recommended collections of kind
	 * "recipe" for the given page, their total, and an ad list with the fixed arguments "1" and
	 * "5". The int page values become strings by concatenation, so pageIndex 2 is sent as "2".
	 */
	public static void requestHomeData(Context context, int pageIndex, int pageSize, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("collect_getRecommendCollectList", UrlJsonManager.getRecommendCollectList(pageIndex + "", pageSize + "", "recipe", ""));
		metheds.put("collect_getRecommendCollectNum", UrlJsonManager.getRecommendCollectNum());
		metheds.put("admagic_getAdMagicList", UrlJsonManager.getAdMagicList("1", "5"));
		ApiClient.requestAsync(context, metheds, 300000,new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				HomeDataBean bean = null;
				try {
					// As in requestReportListData, the whole reply is parsed as one HomeDataBean.
					// The three keys above and that bean's fields have to agree.
					bean = (HomeDataBean) JsonUtil.fromJson(new JSONObject(json).toString(), HomeDataBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (bean != null) {
					listener.onSuccess(bean);
				} else {
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Asks whether user uid has marked collection cid as a favourite and delivers the server's
	 * answer as an Integer.
	 */
	public static void getIsUserFavCollect(Context context, String cid, String uid, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("fav_isUserFavCollect", UrlJsonManager.isUserFavCollect(cid, uid));
		ApiClient.requestAsync(context, metheds, 0,new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					String isUserFavCollectStr = new JSONObject(json).get("fav_isUserFavCollect").toString();
					// Integer.valueOf parses the text, so "1" yields 1 and "0" yields 0. A
					// non-numeric value throws NumberFormatException, which the broad catch turns
					// into ERROR.
					int isUserFavCollect = Integer.valueOf(isUserFavCollectStr);
					listener.onSuccess(isUserFavCollect);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Loads one page of recipes for the list kind chosen by type and delivers a RecipeListBean
	 * with the list and a total. The first if-chain picks which keys are sent and the second reads
	 * the same keys back, so a new type must be added to both chains with identical strings. id
	 * feeds types 0 and 4 to 8, name feeds the searches 20 and 21, and uid goes only to types 0
	 * and 4.
	 */
	public static void getRecipeListData(final Context context, final String id, final String uid, final String name, final int index, final int size, final int type, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		/*
			0 : 收藏相关食谱列表
			1 : 最新食谱列表
			2 : 最热食谱列表
			3 : 期间限定食谱列表
			4 : 标签食谱
			5 : 食材食谱列表
			6 : 菜系下食谱
			7 : 技法下食谱
		  20 : 食材搜索
		  21 : 菜名搜索
		 */
		if (type == 0) {
			metheds.put("collect_getCollectRecipeList", UrlJsonManager.getCollectRecipeList(id, index + "", size + "", uid));
			metheds.put("collect_getCollectRecipeNum", UrlJsonManager.getCollectRecipeNum(id));
		} else if (type == 1) {
			metheds.put("recipe_getNewRecipe", UrlJsonManager.getNewRecipe(index + "", size + ""));
		} else if (type == 2) {
			metheds.put("recipe_getHotRecipe", UrlJsonManager.getNewRecipe(index + "", size + ""));
		} else if (type == 3) {
			metheds.put("recipe_getDuringRecipe", UrlJsonManager.getDuringRecipe(index + "", size + ""));
		} else if (type == 4) {
			metheds.put("category_getTagRecipeList", UrlJsonManager.getTagRecipeList(id, index + "", size + "", uid, ""));
			metheds.put("category_getTagRecipeNum", UrlJsonManager.getTagRecipeNum(id));
		} else if (type == 5) {
			metheds.put("ingredient_getIngredientRecipeList", UrlJsonManager.getIngredientRecipeList(id, index + "", size + "", "", ""));
			metheds.put("ingredient_getIngredientRecipeNum", UrlJsonManager.getIngredientRecipeNum(id));
		} else if (type == 6) {
			metheds.put("recipe_getCuisineRecipeList", UrlJsonManager.getCuisineRecipeList(id, index + "", size + "", ""));
			metheds.put("recipe_getCuisineRecipeNum", UrlJsonManager.getCuisineRecipeNum(id));
		} else if (type == 7) {
			metheds.put("recipe_getTechnicsRecipeList", UrlJsonManager.getTechnicsRecipeList(id, index + "", size + "", ""));
			metheds.put("recipe_getTechnicsRecipeNum", UrlJsonManager.getTechnicsRecipeNum(id));
		} else if (type == 20) {
			metheds.put("search_getRecipeListByIngredient", UrlJsonManager.getRecipeListByIngredient(name, index + "", size + ""));//食材搜索
			metheds.put("search_getRecipeNumByIngredient", UrlJsonManager.getRecipeNumByIngredient(name));
		} else if (type == 21) {
			metheds.put("search_getRecipeListByName", UrlJsonManager.getRecipeListByName(name, index + "", size + ""));//菜名搜索
			metheds.put("search_getRecipeNumByName", UrlJsonManager.getRecipeNumByName(name));
		} else if (type == 8) {
			// Type 8 sits after 21 in both chains. That order does not matter, because each branch
			// tests type for equality and the HashMap keeps no insertion order anyway.
			metheds.put("recipe_getDuringRecipeNum", UrlJsonManager.getDuringRecipeNum(id));
			metheds.put("recipe_getDuringRecipeList", UrlJsonManager.getDuringRecipeList(id, index + "", size + "", ""));
		}
		ApiClient.requestAsync(context, metheds, 300000, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					String listJsonStr = "";
					// totalStr starts at "0" because types 1, 2 and 3 send no count key. For those
					// types totalNum always ends up 0, so callers cannot use the total to decide
					// when to stop paging.
					String totalStr = "0";
					if (type == 0) {
						listJsonStr = jsonObject.get("collect_getCollectRecipeList").toString();
						totalStr = jsonObject.get("collect_getCollectRecipeNum").toString();
					} else if (type == 1) {
						listJsonStr = jsonObject.get("recipe_getNewRecipe").toString();
					} else if (type == 2) {
						listJsonStr = jsonObject.get("recipe_getHotRecipe").toString();
					} else if (type == 3) {
						listJsonStr = jsonObject.get("recipe_getDuringRecipe").toString();
					} else if (type == 4) {
						listJsonStr = jsonObject.get("category_getTagRecipeList").toString();
						totalStr = jsonObject.get("category_getTagRecipeNum").toString();
					} else if (type == 5) {
						listJsonStr = jsonObject.get("ingredient_getIngredientRecipeList").toString();
						totalStr = jsonObject.get("ingredient_getIngredientRecipeNum").toString();
					} else if (type == 6) {
						listJsonStr = jsonObject.get("recipe_getCuisineRecipeList").toString();
						totalStr = jsonObject.get("recipe_getCuisineRecipeNum").toString();
					} else if (type == 7) {
						listJsonStr = jsonObject.get("recipe_getTechnicsRecipeList").toString();
						totalStr = jsonObject.get("recipe_getTechnicsRecipeNum").toString();
					} else if (type == 20) {
						listJsonStr = jsonObject.get("search_getRecipeListByIngredient").toString();
						totalStr = jsonObject.get("search_getRecipeNumByIngredient").toString();
					} else if (type == 21) {
						listJsonStr = jsonObject.get("search_getRecipeListByName").toString();
						totalStr = jsonObject.get("search_getRecipeNumByName").toString();
					} else if (type == 8) {
						listJsonStr = jsonObject.get("recipe_getDuringRecipeList").toString();
						totalStr = jsonObject.get("recipe_getDuringRecipeNum").toString();
					}
					Type listType = new TypeToken<ArrayList<RecipeListItemBean>>() {
					}.getType();
					ArrayList<RecipeListItemBean> list = (ArrayList<RecipeListItemBean>) JsonUtil.fromJson(listJsonStr, listType);
					// Integer.valueOf needs plain digits. A count of "37" gives 37, but an empty
					// or decimal value such as "37.0" throws, and the catch then reports ERROR for
					// the whole call, list included.
					int totalNum = Integer.valueOf(totalStr);
					RecipeListBean bean = new RecipeListBean();
					bean.list = list;
					bean.totalNum = totalNum;
					listener.onSuccess(bean);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Loads report rid as seen by user uid, plus the users who liked it (requested with the fixed
	 * arguments "1" and "100"). Both arrive in one ReportDetailBean.
	 */
	public static void requestReportDetail(final Context context, String rid, String uid, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("report_getReportDetail", UrlJsonManager.getReportDetail(rid, uid));
		metheds.put("like_getReportLikeUserList", UrlJsonManager.getReportLikeUserList(rid, "1", "100"));
		ApiClient.requestAsync(context, metheds, 300000,new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				ReportDetailBean bean = null;
				// Each liker is kept as a map of string to string rather than as a bean, so
				// callers read its fields by their JSON names.
				Type listType = new TypeToken<ArrayList<HashMap<String, String>>>() {
				}.getType();
				try {
					JSONObject jsonObject = new JSONObject(json);
					bean = (ReportDetailBean) JsonUtil.fromJson(jsonObject.get("report_getReportDetail").toString(), ReportDetailBean.class);
					// The like list is attached only when the detail parsed to a bean. If the like
					// key is missing, the JSONException comes after bean was set, so the caller
					// still receives the detail bean without likeUserList having been assigned
					// here.
					if (bean != null) {
						bean.likeUserList = (ArrayList<HashMap<String, String>>) JsonUtil.fromJson(jsonObject.get("like_getReportLikeUserList").toString(), listType);
						// A null like list is replaced with an empty one, so callers can iterate
						// it without checking for null.
						if (bean.likeUserList == null) {
							bean.likeUserList = new ArrayList<HashMap<String, String>>();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (bean != null) {
					listener.onSuccess(bean);
				} else {
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Logs in with account and password through upload and delivers the user id as an Integer.
	 */
	public static void login(Context context, String account, String password, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("user_userLogin", UrlJsonManager.userLogin(account, password));
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					// The cast requires the value to be a JSON string such as "123". A JSON number
					// under the key throws ClassCastException, which the catch-all turns into
					// ERROR. userReg, by contrast, accepts either form through toString.
					String uid = (String) new JSONObject(json).get("user_userLogin");
					int id = Integer.valueOf(uid);
					listener.onSuccess(id);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}
	
	/**
	 * 填写完用户名后进行用户注册
	 * 
	 * */
	public static void userReg(Context context, String username, String password, String email, final ResultCallback listener) {
		// Registers a user with username, password, email and AppRuntime's platform value, and
		// delivers the new id as an Integer.
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("user_userReg", UrlJsonManager.userReg(username, password, email, AppRuntime.getPlatform()));
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					Object uid = new JSONObject(json).get("user_userReg");
					// toString makes both a JSON number and a numeric string acceptable: 57 and
					// "57" both give 57.
					int id = Integer.valueOf(uid.toString());
					listener.onSuccess(id);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Loads one page of comments plus their count for either a recipe or a report, chosen by from.
	 * The caller receives a HashMap with the same two keys that were sent: the count as a String
	 * and the list as an ArrayList<CommentListItemBean>.
	 */
	public static void getCommentList(final Context context, String rid, final String from, String pageIndex, String pageSize, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		// equals is called on from itself, so a null from throws NullPointerException before any
		// request is made. A value other than "recipe" or "report" sends an empty map and, if the
		// request succeeds, delivers an empty HashMap.
		if (from.equals("recipe")) {
			metheds.put("comment_getRecipeCommentNum", UrlJsonManager.getRecipeReportNum(rid));
			metheds.put("comment_getRecipeCommentListByOS", UrlJsonManager.getRecipeCommentListByOS(rid, pageIndex, pageSize));
		} else if (from.equals("report")) {
			metheds.put("comment_getReportCommentNum", UrlJsonManager.getReportCommentNum(rid));
			metheds.put("comment_getReportCommentListByOS", UrlJsonManager.getReportCommentListByOS(rid, pageIndex, pageSize));
		}
		ApiClient.requestAsync(context, metheds, 0, new ResponseCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String json) {
				HashMap<String, Object> commentListBean = new HashMap<String, Object>();
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (from.equals("recipe")) {
						Object commentCount = jsonObject.get("comment_getRecipeCommentNum");
						Type listType = new TypeToken<ArrayList<CommentListItemBean>>() {
						}.getType();
						ArrayList<CommentListItemBean> commentList = (ArrayList<CommentListItemBean>) JsonUtil.fromJson(jsonObject.get("comment_getRecipeCommentListByOS").toString(), listType);
						// The count is stored via toString, so callers read it as a String such as
						// "12". Methods like getUserRecipeData store their counts as Integers
						// instead.
						commentListBean.put("comment_getRecipeCommentNum", commentCount.toString());
						commentListBean.put("comment_getRecipeCommentListByOS", commentList);
					} else if (from.equals("report")) {
						Object commentCount = jsonObject.get("comment_getReportCommentNum");
						Type listType = new TypeToken<ArrayList<CommentListItemBean>>() {
						}.getType();
						ArrayList<CommentListItemBean> commentList = (ArrayList<CommentListItemBean>) JsonUtil.fromJson(jsonObject.get("comment_getReportCommentListByOS").toString(), listType);
						commentListBean.put("comment_getReportCommentNum", commentCount.toString());
						commentListBean.put("comment_getReportCommentListByOS", commentList);
					}
					listener.onSuccess(commentListBean);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Posts a comment on recipe recipeId, with an optional picture, through upload. It delivers
	 * the server's reply value under its key as a String.
	 */
	public static void requestAddRecipeComment(final Context context, String recipeId,
											   String authorid, String author, File pic,
											   String message, String ccid, String cuid,
											   String cuname, String cmessage, String befrom, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		// The parameter map goes in wrapped in a one-element list, the same shape addRecipeReport
		// and sendFeedBackContent use. Most other calls put the UrlJsonManager result in directly.
		ArrayList<Object> params = new ArrayList<Object>();
		HashMap<String, String> param = UrlJsonManager.addRecipeCommentByOS(recipeId, authorid, author, message, ccid, cuid, cuname, cmessage, befrom);
		params.add(param);
		metheds.put("comment_addRecipeCommentByOS", params);
		// The picture travels under the extra key "pic", which is not a server method and is never
		// read back. A null or non-existent file is simply left out, and the comment is posted
		// without it.
		if (pic != null && pic.exists()) {
			metheds.put("pic", pic);
		}
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(final String json) {
				try {
					Object result = new JSONObject(json).get("comment_addRecipeCommentByOS");
					listener.onSuccess(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Posts a comment on a report. The flow matches requestAddRecipeComment, including the
	 * optional "pic", with the report key used both when sending and when reading the reply.
	 */
	public static void requestAddReportComment(final Context context, String recipeId,
											   String authorid, String author, File pic,
											   String message, String ccid, String cuid,
											   String cuname, String cmessage, String befrom, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		ArrayList<Object> params = new ArrayList<Object>();
		HashMap<String, String> param = UrlJsonManager.addRecipeCommentByOS(recipeId, authorid, author, message, ccid, cuid, cuname, cmessage, befrom);
		params.add(param);
		metheds.put("comment_addReportCommentByOS", params);
		if (pic != null && pic.exists()) {
			metheds.put("pic", pic);
		}
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(final String json) {
				try {
					Object result = new JSONObject(json).get("comment_addReportCommentByOS");
					listener.onSuccess(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Deletes comment commentid on behalf of userid through requestAsync and delivers the value
	 * under its key as a String.
	 */
	public static void requestDeleteComment(Context context, String commentid, String userid, final ResultCallback listener) {
		HashMap<String, Object> methods = new HashMap<String, Object>();
		methods.put("comment_delComment", UrlJsonManager.delComment(commentid, userid));
		ApiClient.requestAsync(context, methods, 0, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					Object result = new JSONObject(json).get("comment_delComment");
					listener.onSuccess(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Sends a third-party login with the token and profile fields passed in and delivers the
	 * server's value as a String.
	 */
	public static void app_appThirdPartyLogin(Context context, String openid, String access_token, String nickname, String headimgurl, String expires, String logintype, String isreg, String befrom, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("app_appThirdPartyLogin", UrlJsonManager.app_appThirdPartyLogin(openid, access_token, nickname, headimgurl, expires, logintype, isreg, befrom));
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					// getString already yields text, so the toString below returns the same
					// String.
					String result = new JSONObject(json).getString("app_appThirdPartyLogin");
					listener.onSuccess(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Sends an app login with openid, unionid and the profile fields and delivers the String under
	 * its key.
	 */
	public static void wechat_login(Context context, String openid, String unionid, String nick_name, String headimgurl, String access_token, String isreg, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("app_weixinAppLogin", UrlJsonManager.app_weixinAppLogin(openid, unionid, nick_name, headimgurl, access_token, isreg));
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					String result = new JSONObject(json).getString("app_weixinAppLogin");
					listener.onSuccess(result);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				} catch (NullPointerException e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Posts a report on recipe recipeId with a message and an optional picture, following the same
	 * "pic" rule as requestAddRecipeComment.
	 */
	public static void addRecipeReport(Context context, String uid, String username, String recipeId, String message, String befrom, File pic, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		ArrayList<Object> params = new ArrayList<Object>();
		HashMap<String, String> param = UrlJsonManager.addRecipeReport(uid, username, recipeId, message, befrom);
		params.add(param);
		metheds.put("report_addRecipeReport", params);
		if (pic != null && pic.exists()) {
			metheds.put("pic", pic);
		}
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				// Only JSONException is caught here, which covers a reply that is not a JSON
				// object or one that lacks the key.
				try {
					Object result = new JSONObject(json).get("report_addRecipeReport");
					listener.onSuccess(result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Records a like by userid on reportid. The list UrlJsonManager returns goes under the key as
	 * is, without the extra wrapping the comment calls use.
	 */
	public static void addReportLike(Context context, String reportid, String userid, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		ArrayList<String> params = UrlJsonManager.addReportLike(reportid, userid);
		metheds.put("like_addReportLike", params);
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					Object result = new JSONObject(json).get("like_addReportLike");
					listener.onSuccess(result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Adds recipe recipeid to userid's favourites and delivers the reply value as a String. Unlike
	 * the other favourite calls, it goes through requestAsync with 0 rather than upload.
	 */
	public static void addRecipeFav(Context context, String recipeid, String userid, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		ArrayList<String> params = UrlJsonManager.addRecipeFav(recipeid, userid);
		metheds.put("fav_addRecipeFav", params);
		ApiClient.requestAsync(context, metheds, 0, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					Object result = new JSONObject(json).get("fav_addRecipeFav");
					listener.onSuccess(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Removes a recipe favourite through upload and delivers the value under its key as a String.
	 */
	public static void delRecipeFav(Context context, String recipeid, String userid, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		ArrayList<String> params = UrlJsonManager.delRecipeFav(recipeid, userid);
		metheds.put("fav_delRecipeFav", params);
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					Object result = new JSONObject(json).get("fav_delRecipeFav");
					listener.onSuccess(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Adds collection collectid to userid's favourites, using the same flow as delRecipeFav with
	 * the collection key.
	 */
	public static void addCollectFav(Context context, String collectid, String userid, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		ArrayList<String> params = UrlJsonManager.addCollectFav(collectid, userid);
		metheds.put("fav_addCollectFav", params);
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					Object result = new JSONObject(json).get("fav_addCollectFav");
					listener.onSuccess(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Removes a collection favourite, mirroring addCollectFav.
	 */
	public static void delCollectFav(Context context, String collectid, String userid, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		ArrayList<String> params = UrlJsonManager.delCollectFav(collectid, userid);
		metheds.put("fav_delCollectFav", params);
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					Object result = new JSONObject(json).get("fav_delCollectFav");
					listener.onSuccess(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Fetches one random recipe, taking no arguments besides the context, and delivers it as a
	 * ShakeDataBean.
	 */
	public static void requestRandRecipe(Context context, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("recipe_getRandRecipe", UrlJsonManager.getRandRecipe());
		ApiClient.requestAsync(context, metheds, 0, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					ShakeDataBean shakeInfo = (ShakeDataBean) JsonUtil.fromJson(new JSONObject(json).get("recipe_getRandRecipe").toString(), ShakeDataBean.class);
					listener.onSuccess(shakeInfo);
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Logs out through upload and passes the raw reply text on unparsed. This method reports ERROR
	 * only when ApiClient calls onFailure.
	 */
	public static void user_quitLogin(Context context, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("user_quitLogin", UrlJsonManager.quitLogin());
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				listener.onSuccess(json);
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Loads profile data for uid and delivers a UserCenterInfo. Here a null from JsonUtil is
	 * turned into ERROR.
	 */
	public static void getUserInfo(Context context, String uid, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("user_getUserInfo", UrlJsonManager.getUserInfo(uid));
		ApiClient.requestAsync(context, metheds, 300000, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				UserCenterInfo bean = new UserCenterInfo();
				try {
					bean = (UserCenterInfo) JsonUtil.fromJson(new JSONObject(json).get("user_getUserInfo").toString(), UserCenterInfo.class);
					if (bean != null) {
						listener.onSuccess(bean);
					} else {
						listener.onFailer(ERROR);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Loads one page of recipes published by uid plus their count. It delivers a HashMap with the
	 * same two keys, holding the list and the count as an Integer.
	 */
	public static void getUserRecipeData(Context context, String uid, int pageIndex, int pageSize, final ResultCallback listener) {
		// The own id comes from the AppRuntime session. It stays "" when AppRuntime reports no
		// session, and is sent in that form.
		String self_uid = "";
		if(AppRuntime.hasSessionId()){
			self_uid = AppRuntime.getSessionId();
		}
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("recipe_getUserRecipeListOS", UrlJsonManager.getUserRecipeListOS(uid, pageIndex + "", pageSize + "", self_uid, "", "1", ""));
		metheds.put("recipe_getUserRecipeNum", UrlJsonManager.getUserRecipeNum(uid));
		ApiClient.requestAsync(context, metheds, 300000, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				Type listType = new TypeToken<ArrayList<RecipeListItemBean>>() {
				}.getType();
				try {
					JSONObject jsonObject = new JSONObject(json);
					ArrayList<RecipeListItemBean> list = (ArrayList<RecipeListItemBean>) JsonUtil.fromJson(jsonObject.get("recipe_getUserRecipeListOS").toString(), listType);
					Object numText = jsonObject.get("recipe_getUserRecipeNum");
					// The count must be plain digits. "8" gives 8, but anything else ends the
					// whole call in ERROR even when the list parsed.
					int num = Integer.valueOf(numText.toString());
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("recipe_getUserRecipeListOS", list);
					data.put("recipe_getUserRecipeNum", num);
					listener.onSuccess(data);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Loads one page of reports written by uid plus their count. They are delivered as a HashMap
	 * keyed by the two server names, with the count as an Integer.
	 */
	public static void getUserReportData(Context context, String uid, int pageIndex, int pageSize, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("report_getUserReportList", UrlJsonManager.getUserReportList(uid, pageIndex + "", pageSize + ""));
		metheds.put("report_getUserReportNum", UrlJsonManager.getUserReportNum(uid));
		ApiClient.requestAsync(context, metheds, 300000, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				Type listType = new TypeToken<ArrayList<ReportListItemBean>>() {
				}.getType();
				try {
					JSONObject jsonObject = new JSONObject(json);
					ArrayList<ReportListItemBean> userRecipeList = (ArrayList<ReportListItemBean>) JsonUtil.fromJson(new JSONObject(json).get("report_getUserReportList").toString(), listType);
					Object numText = jsonObject.get("report_getUserReportNum");
					int reportNum = Integer.valueOf(numText.toString());
					HashMap<String, Object> reportListData = new HashMap<String, Object>();
					reportListData.put("report_getUserReportList", userRecipeList);
					reportListData.put("report_getUserReportNum", reportNum);
					listener.onSuccess(reportListData);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Loads one page of recipes favourited by uid plus their count, sending the session id as
	 * getUserRecipeData does. The result is a HashMap with the list and an Integer count.
	 */
	public static void getUserFavRecipeList(final Context context, String uid, int pageIndex, int pageSize, final ResultCallback listener) {
		MSCApp app = (MSCApp)context.getApplicationContext();
		String self_uid = "";
		if(AppRuntime.hasSessionId()){
			self_uid = AppRuntime.getSessionId();
		}
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("fav_getUserFavRecipeList", UrlJsonManager.getUserFavRecipeList(uid, pageIndex + "", pageSize + "", self_uid));
		metheds.put("fav_getUserFavRecipeNum", UrlJsonManager.getUserFavRecipeNum(uid));
		ApiClient.requestAsync(context, metheds, 0, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				Type listType = new TypeToken<ArrayList<RecipeListItemBean>>() {
				}.getType();
				try {
					JSONObject jsonObject = new JSONObject(json);
					ArrayList<RecipeListItemBean> favRecipeList = (ArrayList<RecipeListItemBean>) JsonUtil.fromJson(jsonObject.get("fav_getUserFavRecipeList").toString(), listType);
					Object numText = jsonObject.get("fav_getUserFavRecipeNum");
					int favRecipeNum = Integer.valueOf(numText.toString());
					HashMap<String, Object> favRecipeListData = new HashMap<String, Object>();
					favRecipeListData.put("fav_getUserFavRecipeList", favRecipeList);
					favRecipeListData.put("fav_getUserFavRecipeNum", favRecipeNum);
					listener.onSuccess(favRecipeListData);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Same shape as getUserFavRecipeList, but for favourite collections, whose items are
	 * SubjectListItemBean.
	 */
	public static void getUserFavCollectList(final Context context, String uid, int pageIndex, int pageSize, final ResultCallback listener) {
		MSCApp app = (MSCApp)context.getApplicationContext();
		String self_uid = "";
		if(AppRuntime.hasSessionId()){
			self_uid = AppRuntime.getSessionId();
		}
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("fav_getUserFavCollectList", UrlJsonManager.getUserFavCollectList(uid, pageIndex + "", pageSize + "", self_uid));
		metheds.put("fav_getUserFavCollectNum", UrlJsonManager.getUserFavCollectNum(uid));
		ApiClient.requestAsync(context, metheds, 300000, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				Type listType = new TypeToken<ArrayList<SubjectListItemBean>>() {
				}.getType();
				try {
					JSONObject jsonObject = new JSONObject(json);
					ArrayList<SubjectListItemBean> list = (ArrayList<SubjectListItemBean>) JsonUtil.fromJson(jsonObject.get("fav_getUserFavCollectList").toString(), listType);
					Object numText = jsonObject.get("fav_getUserFavCollectNum");
					int favRecipeNum = Integer.valueOf(numText.toString());
					HashMap<String, Object> favCollectListData = new HashMap<String, Object>();
					favCollectListData.put("fav_getUserFavCollectList", list);
					favCollectListData.put("fav_getUserFavCollectNum", favRecipeNum);
					listener.onSuccess(favCollectListData);
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}
	
	/**
	 * Fetches four counts for uid in one upload request: published recipes, reports, favourite
	 * recipes and favourite collections.
	 */
	public static void getUserDataNum(Context context, String uid, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("recipe_getUserRecipeNum", UrlJsonManager.getUserRecipeNum(uid));
		metheds.put("report_getUserReportNum", UrlJsonManager.getUserReportNum(uid));
		metheds.put("fav_getUserFavRecipeNum", UrlJsonManager.getUserFavRecipeNum(uid));
		metheds.put("fav_getUserFavCollectNum", UrlJsonManager.getUserFavCollectNum(uid));
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				UserDataNumBean bean = null;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// The whole reply is parsed as one UserDataNumBean, so renaming any of the
					// four keys above has to match that bean. A parse failure or a null result
					// ends in ERROR.
					bean = (UserDataNumBean) JsonUtil.fromJson(jsonObject.toString(), UserDataNumBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (bean != null) {
					listener.onSuccess(bean);
				} else {
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Fetches one page of custom collections and delivers the ArrayList<SubjectListItemBean>
	 * without checking it for null or size.
	 */
	public static void getCustomCollectList(Context context, int pageIndex, int pageSize, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("collect_getCustomCollectList", UrlJsonManager.getCustomCollectList(pageIndex + "", pageSize + ""));
		ApiClient.requestAsync(context, metheds, 300000, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				Type listType = new TypeToken<ArrayList<SubjectListItemBean>>() {
				}.getType();
				try {
					ArrayList<SubjectListItemBean> list = (ArrayList<SubjectListItemBean>) JsonUtil.fromJson(new JSONObject(json).get("collect_getCustomCollectList").toString(), listType);
					listener.onSuccess(list);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Loads three things in one request: a fixed ad app list with the arguments "1" and "3", the
	 * recommended app count, and the requested page of recommended apps. The "android" and "msc"
	 * arguments are fixed strings. The caller gets a HashMap with all three server keys and the
	 * count as an Integer.
	 */
	public static void getADAndRecommendAppList(Context context, int pageIndex, int pageSize, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("app_getAdAppList", UrlJsonManager.getRecommendAppList("android", "1", "3", "msc"));//广告固定数据
		metheds.put("app_getRecommendAppNum", UrlJsonManager.getRecommendAppNum("android", "msc"));
		metheds.put("app_getRecommendAppList", UrlJsonManager.getRecommendAppList("android", pageIndex + "", pageSize + "", "msc"));
		ApiClient.requestAsync(context, metheds, 300000, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				// One Type serves both lists, since both hold RecommendAppBean items.
				Type listType = new TypeToken<ArrayList<RecommendAppBean>>() {
				}.getType();
				try {
					JSONObject jsonObject = new JSONObject(json);
					ArrayList<RecommendAppBean> adAppList = (ArrayList<RecommendAppBean>) JsonUtil.fromJson(jsonObject.get("app_getAdAppList").toString(), listType);
					ArrayList<RecommendAppBean> recommendAppList = (ArrayList<RecommendAppBean>) JsonUtil.fromJson(jsonObject.get("app_getRecommendAppList").toString(), listType);
					Object numText = jsonObject.get("app_getRecommendAppNum");
					int recommendAppListNum = Integer.valueOf(numText.toString());
					HashMap<String, Object> recommendAppListData = new HashMap<String, Object>();
					recommendAppListData.put("app_getAdAppList", adAppList);
					recommendAppListData.put("app_getRecommendAppList", recommendAppList);
					recommendAppListData.put("app_getRecommendAppNum", recommendAppListNum);
					listener.onSuccess(recommendAppListData);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Same as getADAndRecommendAppList without the ad list, so the resulting HashMap has two keys.
	 */
	public static void getRecommendAppList(Context context, int pageIndex, int pageSize, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("app_getRecommendAppNum", UrlJsonManager.getRecommendAppNum("android", "msc"));
		metheds.put("app_getRecommendAppList", UrlJsonManager.getRecommendAppList("android", pageIndex + "", pageSize + "", "msc"));
		ApiClient.requestAsync(context, metheds, 300000, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				Type listType = new TypeToken<ArrayList<RecommendAppBean>>() {
				}.getType();
				try {
					JSONObject jsonObject = new JSONObject(json);
					ArrayList<RecommendAppBean> recommendAppList = (ArrayList<RecommendAppBean>) JsonUtil.fromJson(jsonObject.get("app_getRecommendAppList").toString(), listType);
					Object numText = jsonObject.get("app_getRecommendAppNum");
					int recommendAppListNum = Integer.valueOf(numText.toString());
					HashMap<String, Object> recommendAppListData = new HashMap<String, Object>();
					recommendAppListData.put("app_getRecommendAppList", recommendAppList);
					recommendAppListData.put("app_getRecommendAppNum", recommendAppListNum);
					listener.onSuccess(recommendAppListData);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Registers this device for push, using its UDID, the source value from AppRuntime and the
	 * two push ids, and delivers whether the server accepted it.
	 */
	public static void bindPushDeviceToServer(Context context, String uid, String baiduChannelID, String baiduUserID, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("device_deviceReg", UrlJsonManager.deviceReg(AppRuntime.getSeed(), "1", AppRuntime.getPlatform(), uid, baiduUserID, baiduChannelID));
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// has is checked first, so a reply without the key reports ERROR directly
					// instead of through an exception.
					if (!jsonObject.has("device_deviceReg")) {
						listener.onFailer(ERROR);
					} else {
						String rs = jsonObject.getString("device_deviceReg");
						// Only the exact value 1 counts as accepted. "1" gives true and "0" or "2"
						// give false, while non-numeric text throws and becomes ERROR.
						boolean isSuccess = (Integer.parseInt(rs) == 1);
						listener.onSuccess(isSuccess);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Sends feedback text and contact details, together with the platform, version name, OS
	 * version and device model from AppRuntime. It delivers the server's status as an Integer.
	 */
	public static void sendFeedBackContent(Context context, String uid, String content, String contact, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		ArrayList<Object> params = new ArrayList<Object>();
		HashMap<String, String> param = UrlJsonManager.addUserFeedBack(uid, content, contact, AppRuntime.getPlatform(), 
			AppRuntime.getPlatform(), AppRuntime.getVersionName(), AppRuntime.getOsVersion(), AppRuntime.getDeviceModel());
		params.add(param);
		metheds.put("feed_addUserFeedBack", params);
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					Object feedRs = new JSONObject(json).get("feed_addUserFeedBack");
					// Integer.valueOf on the value's toString accepts both 1 and "1".
					int feedStatus = Integer.valueOf(feedRs.toString());
					listener.onSuccess(feedStatus);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Sends the running version nowversion through upload and delivers the server's version info
	 * as an AppInfoBean.
	 */
	public static void checkAppUpdate(Context context, String nowversion, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("app_checkVersionSprite", UrlJsonManager.checkVersionSprite(nowversion));
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				// A TypeToken of a plain class gives the same Type as AppInfoBean.class. Despite
				// the variable name, no list is involved.
				Type listType = new TypeToken<AppInfoBean>() {
				}.getType();
				try {
					AppInfoBean appInfoBean = (AppInfoBean) JsonUtil.fromJson(new JSONObject(json).get("app_checkVersionSprite").toString(), listType);
					listener.onSuccess(appInfoBean);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Searches collections by name and delivers a SubjectListBean holding one page of results and
	 * the total match count.
	 */
	public static void getSubjectListData(final Context context, final String name, final String pageIndex, final String pageSize, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("search_getCollectListByName", UrlJsonManager.getCollectListByName(name, pageIndex, pageSize));
		metheds.put("search_getCollectNumByName", UrlJsonManager.getCollectNumByName(name));
		ApiClient.requestAsync(context, metheds, 300000, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					Type listType = new TypeToken<ArrayList<SubjectListItemBean>>() {
					}.getType();
					ArrayList<SubjectListItemBean> list = (ArrayList<SubjectListItemBean>) JsonUtil.fromJson(jsonObject.get("search_getCollectListByName").toString(), listType);
					String totalStr = jsonObject.get("search_getCollectNumByName").toString();
					SubjectListBean subjectListBean = new SubjectListBean();
					// parseInt throws on text that is not plain digits. The catch-all then reports
					// ERROR instead of delivering a bean with only the list filled.
					subjectListBean.totalNum = Integer.parseInt(totalStr);
					subjectListBean.list = list;
					listener.onSuccess(subjectListBean);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Changes the signature of uid and delivers the reply value as a String. The updateUser
	 * methods below follow the same flow, each with its own key.
	 */
	public static void updateUserSign(Context context, String uid, String signature, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("user_updateUserSign", UrlJsonManager.updateUserSign(uid, signature));
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					Object result = new JSONObject(json).get("user_updateUserSign");
					listener.onSuccess(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Sets the sex field of uid, with the same flow as updateUserSign.
	 */
	public static void updateUserSex(Context context, String uid, String sex, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("user_updateUserSex", UrlJsonManager.updateUserSex(uid, sex));
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					Object result = new JSONObject(json).get("user_updateUserSex");
					listener.onSuccess(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Uploads a new avatar for uid. The file goes under "pic" only when it exists; otherwise the
	 * request still runs, without a picture.
	 */
	public static void updateUserAvatar(Context context, String uid, File file, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("user_updateUserAvatar", UrlJsonManager.updateUserAvatar(uid));
		if (file != null && file.exists()) {
			metheds.put("pic", file);
		}
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					Object result = new JSONObject(json).get("user_updateUserAvatar");
					listener.onSuccess(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Same as updateUserAvatar, for the profile background image.
	 */
	public static void updateUserBackground(Context context, String uid, File file, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("user_updateUserBackground", UrlJsonManager.updateUserBackground(uid));
		if (file != null && file.exists()) {
			metheds.put("pic", file);
		}
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					Object result = new JSONObject(json).get("user_updateUserBackground");
					listener.onSuccess(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Sets the province and city of uid and delivers the reply value as a String.
	 */
	public static void updateUserAddress(Context context, String uid, String resideprovince, String residecity, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("user_updateUserAddress", UrlJsonManager.updateUserAddress(uid, resideprovince, residecity));
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					Object result = new JSONObject(json).get("user_updateUserAddress");
					listener.onSuccess(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Loads one page of notifications for uid plus their total through upload. They are delivered
	 * as a HashMap with the list as an ArrayList<MsgListItenBean> and the count as an Integer.
	 */
	public static void getNotificationListByOs(Context context, String uid, String pageindex, String pagesize, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("notification_getNotificationListByOs", UrlJsonManager.getNotificationListByOs(uid, pageindex, pagesize));
		metheds.put("notification_getNotificationNumByOs", UrlJsonManager.getNotificationNumByOs(uid));
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					HashMap<String, Object> map = new HashMap<String, Object>();
					Type listType = new TypeToken<ArrayList<MsgListItenBean>>() {
					}.getType();
					ArrayList<MsgListItenBean> list = (ArrayList<MsgListItenBean>) JsonUtil.fromJson(jsonObject.get("notification_getNotificationListByOs").toString(), listType);
					int totalNum = Integer.valueOf(jsonObject.get("notification_getNotificationNumByOs").toString());
					map.put("notification_getNotificationListByOs", list);
					map.put("notification_getNotificationNumByOs", totalNum);
					listener.onSuccess(map);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Deletes the download record of recipe rid for uid. Unlike the other write calls, it delivers
	 * the whole reply object serialized as a String, not the value under its key. It reports ERROR
	 * only when the reply is not a JSON object.
	 */
	public static void deleteDownRecipe(Context context, String rid, String uid, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("down_deleteDownRecipe", UrlJsonManager.deleteDownRecipe(rid, uid));
		ApiClient.upload(context, metheds, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					listener.onSuccess(jsonObject.toString());
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Sends the ids in rids for uid and delivers the list of String ids the server returns under
	 * its key.
	 */
	public static void recipeDownSyn(Context context, ArrayList<String> rids, String uid, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("down_recipeDownSyn", UrlJsonManager.recipeDownSyn(rids, uid));
		ApiClient.requestAsync(context, metheds, 0, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					Type listType = new TypeToken<ArrayList<String>>() {
					}.getType();
					ArrayList<String> list = (ArrayList<String>) JsonUtil.fromJson(jsonObject.get("down_recipeDownSyn").toString(), listType);
					listener.onSuccess(list);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}

	/**
	 * Asks the server to upload the PDF of recipe rid using access_token and delivers the reply
	 * value as a String.
	 */
	public static void syncUploadRecipePDFToBaiduPcs(Context context, String rid, String access_token, final ResultCallback listener) {
		HashMap<String, Object> metheds = new HashMap<String, Object>();
		metheds.put("pdf_pdfUploadBaidupcs", UrlJsonManager.pdfUploadBaidupcs(rid, access_token));
		ApiClient.requestAsync(context, metheds, 0, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					Object result = new JSONObject(json).get("pdf_pdfUploadBaidupcs");
					listener.onSuccess(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailer(ERROR);
				}
			}

			@Override
			public void onFailure(String json) {
				listener.onFailer(ERROR);
			}
		});
	}
}
