/*
 * Wraps each server call the app makes in its own static method. Each method fills a HashMap whose
 * keys are remote method names and whose values are argument sets built by UrlJsonManager, sends
 * it through ApiClient.requestAsync or ApiClient.upload, and reads the reply as one JSON object
 * keyed by the same names. Calls that attach a picture file use upload; the rest are split between
 * upload and requestAsync, which takes a third argument of 0 or 5 * 60 * 1000. Each reply becomes
 * a bean, a list, a map of list plus count, a number or the raw text of the value, and is handed
 * to ResultCallback.onSuccess. Every onFailer call passes -1000, and only uploadPai also shows a
 * toast.
 */
package com.solvalor.core;

import app.runtime.AppRuntime;
import app.request.ApiClient;
import app.request.ResponseCallback;
import com.solvalor.sdk.api.util.UrlJsonManager;
import app.request.util.StringUtil;
import app.ui.util.UiUtils;
import app.media.JsonUtil;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.solvalor.bean.AppInfoBean;
import com.solvalor.bean.CommentListItemBean;
import com.solvalor.bean.HomeDataBean;
import com.solvalor.bean.MsgListItenBean;
import com.solvalor.bean.RecipeDetailBean;
import com.solvalor.bean.RecipeListBean;
import com.solvalor.bean.RecipeListItemBean;
import com.solvalor.bean.ShakeDataBean;
import com.solvalor.bean.SubjectListBean;
import com.solvalor.bean.SubjectListItemBean;
import com.solvalor.bean.UserCenterInfo;
import com.solvalor.bean.UserDataNumBean;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * api
 */
public class ApiService {

	/**
	 * 获取首页信息
	 * @param context
	 * @param pageNo
	 * @param pageSize
	 * @param cb
	 */
	public static void loadHomeData(Context context, int pageNo, int pageSize, final ResultCallback cb){
		// The three keys below travel together in one request. The reply is expected to carry a
		// value under each of the same names, and HomeDataBean is then filled from that whole
		// reply object.
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		// pageNo and pageSize are sent as strings, so 2 and 20 become "2" and "20"; the "recipe"
		// and "" arguments are passed through unchanged.
		params.put("collect_getRecommendCollectList", UrlJsonManager.getRecommendCollectList("" + pageNo, "" + pageSize, "recipe", ""));
	
		params.put("collect_getRecommendCollectNum", UrlJsonManager.getRecommendCollectNum());
		
		// The ad list part of the request always uses the fixed arguments "1" and "5", whatever
		// page of home data the caller asks for.
		params.put("admagic_getAdMagicList", UrlJsonManager.getAdMagicList("1", "5"));
		
		// The third argument here is 5 * 60 * 1000 = 300000, the same value the other list loaders
		// pass, while one-off lookups such as getRandomRecipe pass 0.
		ApiClient.requestAsync(context, params, 5 * 60 * 1000, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				HomeDataBean bean = null; 
				try {
					// Parsing into a JSONObject first rejects a reply that is not a JSON object.
					// toString then feeds the whole object, not one key, to JsonUtil, so
					// HomeDataBean's fields must match the remote method names used as keys above.
					JSONObject o = new JSONObject(response);
					bean = (HomeDataBean) JsonUtil.fromJson(o.toString(), HomeDataBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// bean stays null when the JSONObject parse threw, so a malformed reply and a null
				// mapping both end as onFailer(-1000).
				if(bean != null){
					cb.onSuccess(bean);
				}else{
					cb.onFailer(-1000);
				}
			}

			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}
	
	/**
	 * 加载广告位形式表
	 * @param context
	 * @param cb
	 */
	public static void loadAdForms(Context context, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("advert_getAdFormsList", UrlJsonManager.getAdFormsList("icateforms2"));
		ApiClient.requestAsync(context, params, 0, new ResponseCallback() {
			
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					// The value under the method name is passed on as its JSON text, so callers
					// get a String and must parse it themselves. A missing key makes get throw
					// JSONException, which becomes onFailer.
					Object obj = jo.get("advert_getAdFormsList");
					cb.onSuccess(obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}
	
	/**
	 * 获取用户收藏的合辑列表
	 * @param context
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 * @param cb
	 */
	public static void loadUserFavCollects(Context context, String userId, int pageNo, int pageSize, final ResultCallback cb){
		MSCApp app = (MSCApp)context.getApplicationContext();
		String cookie = "";
		// Without a session the cookie argument is the empty string rather than null, so
		// UrlJsonManager always receives a String here.
		if(AppRuntime.hasSessionId()){
			cookie = AppRuntime.getSessionId();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("fav_getUserFavCollectList", UrlJsonManager.getUserFavCollectList(userId, "" + pageNo, "" + pageSize, cookie));
		
		params.put("fav_getUserFavCollectNum", UrlJsonManager.getUserFavCollectNum(userId));
		
		ApiClient.requestAsync(context, params, 5 * 60 * 1000, new ResponseCallback() {
			
			@Override
			public void onSuccess(String response) {
				// The TypeToken captures ArrayList<SubjectListItemBean> so JsonUtil can build
				// typed list elements instead of generic maps.
				Type type = new TypeToken<ArrayList<SubjectListItemBean>>(){}.getType();
				try {
					JSONObject jo = new JSONObject(response);
					ArrayList<SubjectListItemBean> list = (ArrayList<SubjectListItemBean>) JsonUtil.fromJson(jo.get("fav_getUserFavCollectList").toString(),type);
					
					// The count must be a JSON value whose text parses as an int: "12" gives 12,
					// while a non-numeric value throws NumberFormatException, which the catch of
					// Exception turns into onFailer.
					int num = Integer.valueOf(jo.get("fav_getUserFavCollectNum").toString());
					
					// Callers read the result by the same keys the request used, getting the list
					// under the list key and an Integer under the count key.
					HashMap<String, Object> data = new HashMap<String, Object>();
					
					data.put("fav_getUserFavCollectList", list);
					data.put("fav_getUserFavCollectNum", num);
					
					cb.onSuccess(data);
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
			
		});
	}
	
	/**
	 * App检查版本更新
	 * @param context
	 * @param platform  平台
	 * @param cb
	 */
	public static void checkAppVersion(Context context, String platform, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("app_checkVersionSprite", UrlJsonManager.checkVersionSprite(platform));
		// The version check goes through ApiClient.upload even though it only reads data.
		ApiClient.upload(context, params, new ResponseCallback() {
			
			@Override
			public void onSuccess(String response) {
				Type type = new TypeToken<AppInfoBean>(){}.getType();
				try {
					JSONObject jo = new JSONObject(response);
					// AppInfoBean is mapped from the value under app_checkVersionSprite alone, not
					// from the whole reply as in loadHomeData.
					AppInfoBean bean = (AppInfoBean) JsonUtil.fromJson(jo.get("app_checkVersionSprite").toString(), type);
					cb.onSuccess(bean);
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}
	
	/**
	 * 上传头像
	 * @param context
	 * @param userId 用户ID
	 * @param pic 图片
	 * @param cb
	 */
	public static void uploadUserAvatar(Context context, String userId, File pic, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_updateUserAvatar", UrlJsonManager.updateUserAvatar(userId));
		
		// When pic is null or the file does not exist the request is still sent, only without a
		// pic entry, so the server receives just the user ID argument.
		if(pic != null && pic.exists()){ //存在才添加
			params.put("pic", pic);
		}
		
		ApiClient.upload(context, params, new ResponseCallback() {
			
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					Object obj = jo.get("user_updateUserAvatar");
					
					// The server's answer is forwarded as text; deciding whether it means success
					// is left to the caller.
					cb.onSuccess(obj.toString());
					
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}
	
	/**
	 * 添加合辑收藏
	 * @param context
	 * @param userId
	 * @param collectId
	 * @param cb
	 */
	public static void addCollectFav(Context context, String userId, String collectId, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("fav_addCollectFav", UrlJsonManager.addCollectFav(userId, collectId));
		
		// Adding a collection favourite goes through upload, while addRecipeFav uses requestAsync
		// with 0; both forward the reply value as text.
		ApiClient.upload(context, params, new ResponseCallback() {
			
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					Object obj = jo.get("fav_addCollectFav");
					
					cb.onSuccess(obj.toString());
					
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}
	
	/**
	 * 获取菜谱列表
	 * @param context
	 * @param userId  用户ID
	 * @param loginName
	 * @param fromTitle  搜索关键词
	 * @param pageNo  当前页码
	 * @param pageSize  每页数据
	 * @param type  
	 *   0 合辑菜谱 1 最新菜谱 2 热门菜谱 3 时令菜谱 4 标签 5 食材 6 菜系 7 工艺 8 时令菜谱列表 20 按食材搜索 21 按名称搜索
	 * @param cb
	 */
	public static void loadRecipeList(Context context, String userId,String loginName, String fromTitle, int pageNo, int pageSize, final int type, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();
		// methodName and sign hold the one pending pair. Branches that also need a count put their
		// first pair at once and leave the second for the shared put after the chain.
		String methodName = null;  //方法名，类型未知时为空
		ArrayList sign = null;  //参数集合
		// Type 0 puts the collection recipe list immediately and leaves the count request pending,
		// so list and count travel in one request.
		if(type == 0){
			methodName = "collect_getCollectRecipeList";
			sign = UrlJsonManager.getCollectRecipeList(userId, "" + pageNo, "" + pageSize, loginName);
			params.put(methodName, sign);
			// Here sign is replaced before methodName. Both must be updated before the shared put
			// at the end, or the count arguments would be stored under the list key and overwrite
			// the list request.
			sign = UrlJsonManager.getCollectRecipeNum(userId);
			methodName = "collect_getCollectRecipeNum";
		}else if(type == 1){
			// Types 1 to 3 send only a list request, so their replies carry no count key and the
			// response handler keeps totalNum at "0".
			methodName = "recipe_getNewRecipe";
			sign = UrlJsonManager.getNewRecipe("" + pageNo, "" + pageSize);
		}else if(type == 2){
			methodName = "recipe_getHotRecipe";
			sign = UrlJsonManager.getHotRecipe("" + pageNo, "" + pageSize);
		}else if(type == 3){
			methodName = "recipe_getDuringRecipe";
			sign = UrlJsonManager.getDuringRecipe("" + pageNo, "" + pageSize);
		}else if(type == 4){
			methodName = "category_getTagRecipeList";
			sign = UrlJsonManager.getTagRecipeList(userId, "" + pageNo, "" + pageSize, loginName, "");
			params.put(methodName, sign);
			methodName = "category_getTagRecipeNum";
			sign = UrlJsonManager.getTagRecipeNum(userId);
		}else if(type == 5){
			methodName = "ingredient_getIngredientRecipeList";
			sign = UrlJsonManager.getIngredientRecipeList(userId, "" + pageNo, "" + pageSize, "", "");
			params.put(methodName, sign);
			methodName = "ingredient_getIngredientRecipeNum";
			sign = UrlJsonManager.getIngredientRecipeNum(userId);
		}else if(type == 6){
			methodName = "recipe_getCuisineRecipeList";
			sign = UrlJsonManager.getCuisineRecipeList(userId, "" + pageNo, "" + pageSize, "");
			params.put(methodName, sign);
			methodName = "recipe_getCuisineRecipeNum";
			sign = UrlJsonManager.getCuisineRecipeNum(userId);
		}else if(type == 7){
			methodName = "recipe_getTechnicsRecipeList";
			sign = UrlJsonManager.getTechnicsRecipeList(userId, "" + pageNo, "" + pageSize, "");
			params.put(methodName, sign);
			methodName = "recipe_getTechnicsRecipeNum";
			sign = UrlJsonManager.getTechnicsRecipeNum(userId);
		}else if(type == 20){
			// Search types 20 and 21 use fromTitle as the keyword for both the list and the count,
			// and do not send userId or loginName.
			methodName = "search_getRecipeListByIngredient";
			sign = UrlJsonManager.getRecipeListByIngredient(fromTitle, "" + pageNo, "" + pageSize);
			params.put(methodName, sign);
			methodName = "search_getRecipeNumByIngredient";
			sign = UrlJsonManager.getRecipeNumByIngredient(fromTitle);
		}else if(type == 21){
			methodName = "search_getRecipeListByName";
			sign = UrlJsonManager.getRecipeListByName(fromTitle, "" + pageNo, "" + pageSize);
			params.put(methodName, sign);
			methodName = "search_getRecipeNumByName";
			sign = UrlJsonManager.getRecipeNumByName(fromTitle);
		}else if(type == 8){
			// Type 8 puts its count first and leaves the list pending, the reverse of the other
			// paired types. The outcome is the same because the map is keyed by name, not by
			// order.
			methodName = "recipe_getDuringRecipeNum";
			sign = UrlJsonManager.getDuringRecipeNum(userId);
			params.put(methodName, sign);
			methodName = "recipe_getDuringRecipeList";
			sign = UrlJsonManager.getDuringRecipeList(userId, "" + pageNo, "" + pageSize, "");
		}
		
		// A type not handled above, such as 9, leaves methodName null, so nothing is added here
		// and the request goes out with an empty map.
		if(methodName != null){
			params.put(methodName, sign);
		}
		
		ApiClient.requestAsync(context, params, 5 * 60 * 1000, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					String result = "";
					// totalNum starts as "0" for the types whose request carried no count key.
					String totalNum = "0";  //总数
					// This chain must read exactly the keys the request chain wrote for the same
					// type; adding a new type means extending both chains in step.
					if(type == 0){
						result = jo.get("collect_getCollectRecipeList").toString();
						Object num = jo.get("collect_getCollectRecipeNum");
						totalNum = num.toString();
					}else if(type == 1){
						Object obj = jo.get("recipe_getNewRecipe");
						result = obj.toString();
					}else if(type == 2){
						Object obj = jo.get("recipe_getHotRecipe");
						result = obj.toString();
					}else if(type == 3){
						Object obj = jo.get("recipe_getDuringRecipe");
						result = obj.toString();
					}else if(type == 4){
						result = jo.get("category_getTagRecipeList").toString();
						totalNum = jo.get("category_getTagRecipeNum").toString();
					}else if(type == 5){
						result = jo.get("ingredient_getIngredientRecipeList").toString();
						totalNum = jo.get("ingredient_getIngredientRecipeNum").toString();
					}else if(type == 6){
						result = jo.get("recipe_getCuisineRecipeList").toString();
						totalNum = jo.get("recipe_getCuisineRecipeNum").toString();
					}else if(type == 7){
						result = jo.get("recipe_getTechnicsRecipeList").toString();
						totalNum = jo.get("recipe_getTechnicsRecipeNum").toString();
					}else if(type == 20){
						result = jo.get("search_getRecipeListByIngredient").toString();
						totalNum = jo.get("search_getRecipeNumByIngredient").toString();
					}else if(type == 21){
						result = jo.get("search_getRecipeListByName").toString();
						totalNum = jo.get("search_getRecipeNumByName").toString();
					}else if(type == 8){
						result = jo.get("recipe_getDuringRecipeList").toString();
						totalNum = jo.get("recipe_getDuringRecipeNum").toString();
					}
					
					// This local named type shadows the captured int type, so every branch on the
					// request type has to come before this line.
					java.lang.reflect.Type type = new TypeToken<ArrayList<RecipeListItemBean>>(){}.getType();
					ArrayList<RecipeListItemBean> recipeList = (ArrayList<RecipeListItemBean>) JsonUtil.fromJson(result,type);
					// For types 1 to 3 the text converted here is the default "0", so their
					// RecipeListBean carries no real total from the server.
					int num = StringUtil.toInt(totalNum, 0);
					
					RecipeListBean list = new RecipeListBean();
					list.list = recipeList;
					list.totalNum = num;
					cb.onSuccess(list);
				} catch (JSONException e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}
	
	/**
	 * 注册设备
	 * @param context
	 * @param tokenId
	 * @param channelId 渠道号
	 * @param cb
	 */
	public static void registerDevice(Context context, String tokenId, String channelId, String packageName, final ResultCallback cb) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		// Besides the caller's token, package name and channel, the registration takes the seed
		// and platform from AppRuntime and adds a fixed "1".
		params.put("device_deviceReg", UrlJsonManager.deviceReg(AppRuntime.getSeed(), "1", AppRuntime.getPlatform(), tokenId, packageName, channelId));
		
		ApiClient.upload(context, params, new ResponseCallback() {
			
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					// A reply without device_deviceReg is a failure. A present value becomes a
					// boolean: "1" gives true and "0" gives false, and both are delivered through
					// onSuccess rather than onFailer.
					if(jo.has("device_deviceReg")){
						// getString coerces a numeric JSON value to its digits before parseInt;
						// text such as "ok" throws NumberFormatException and ends in onFailer.
						boolean result = Integer.parseInt(jo.getString("device_deviceReg")) == 1;
						cb.onSuccess(result);
					}else{
						cb.onFailer(-1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}
	
	/**
	 * 添加菜谱评论
	 * @param context
	 * @param userId 用户ID
	 * @param loginName
	 * @param recipeId ID
	 * @param pic 图片
	 * @param content 内容
	 * @param cookBookId
	 * @param reUser  评论用户
	 * @param reUserId 评论用户ID
	 * @param comType 评论类型
	 * @param toFloor
	 * @param cb
	 */
	public static void addRecipeComment(Context context, String userId, String loginName, String recipeId, File pic, String content, String cookBookId, String reUser, String reUserId, String comType, String toFloor, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The comment arguments are wrapped in a one-element list before being stored, unlike most
		// calls here, which store UrlJsonManager's result directly.
		List<Object> sign = new ArrayList<Object>();
		sign.add(UrlJsonManager.addRecipeCommentByOS(userId, loginName, recipeId, content, cookBookId, reUser, reUserId, comType, toFloor));
		
		params.put("comment_addRecipeCommentByOS", sign);
		
		// A picture is sent under the key pic only when the file exists; otherwise the comment
		// goes out with its text arguments alone.
		if(pic != null && pic.exists()){ //存在图片
			params.put("pic", pic);
		}
		
		ApiClient.upload(context, params, new ResponseCallback() {
			
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					Object obj = jo.get("comment_addRecipeCommentByOS");
					
					cb.onSuccess(obj.toString());
					
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}
	
	/**
	 * 获取评论列表
	 * @param context
	 * @param id  菜谱或报告ID
	 * @param type 类型 recipe 菜谱 report 报告
	 * @param pageNo 当前页数据
	 * @param pageSize 每页数据量
	 * @param cb
	 */
	public static void loadComments(Context context, String id, final String type, String pageNo, String pageSize, final ResultCallback cb) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String methodName = "";
		List<String> sign = null;
		// type.equals is called on the argument, so a null type throws NullPointerException before
		// any request or callback. Any other unknown type sends an empty map.
		if(type.equals("recipe")){
			// The count and the page of comments are both put so that a single reply carries the
			// total and the list.
			methodName = "comment_getRecipeCommentNum";
			sign = UrlJsonManager.getRecipeCommentNum(id);
			params.put(methodName, sign);
			methodName = "comment_getRecipeCommentListByOS";
			sign = UrlJsonManager.getRecipeCommentListByOS(id, pageNo, pageSize);
			params.put(methodName, sign);
		}else if(type.equals("report")){
			methodName = "comment_getReportCommentNum";
			sign = UrlJsonManager.getReportCommentNum(id);
			params.put(methodName, sign);
			methodName = "comment_getReportCommentListByOS";
			sign = UrlJsonManager.getReportCommentListByOS(id, pageNo, pageSize);
			params.put(methodName, sign);
		}
		
		ApiClient.requestAsync(context, params, 0, new ResponseCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String response) {
				HashMap<String, Object> result = new HashMap<String, Object>();
				try {
					JSONObject jo = new JSONObject(response);
					// Here type still refers to the captured String; the Type declared inside each
					// branch only shadows it from its declaration to the end of that branch.
					if(type.equals("recipe")){
						Object num =  jo.get("comment_getRecipeCommentNum");
						Type type = new TypeToken<ArrayList<CommentListItemBean>>(){}.getType();
						ArrayList<CommentListItemBean> list = (ArrayList<CommentListItemBean>) JsonUtil.fromJson(jo.get("comment_getRecipeCommentListByOS").toString(),type);
						// The count is stored as its text, so callers of loadComments read a
						// String, whereas the favourite and notification loaders store an Integer.
						result.put("comment_getRecipeCommentNum", num.toString());
						result.put("comment_getRecipeCommentListByOS", list);
					}else if(type.equals("report")){
						Object num = jo.get("comment_getReportCommentNum");
						Type type = new TypeToken<ArrayList<CommentListItemBean>>(){}.getType();
						ArrayList<CommentListItemBean> list = (ArrayList<CommentListItemBean>) JsonUtil.fromJson(jo.get("comment_getReportCommentListByOS").toString(),type);
						result.put("comment_getReportCommentNum", num.toString());
						result.put("comment_getReportCommentListByOS", list);
					}
					// For a type that is neither "recipe" nor "report" the map stays empty, yet it
					// is still delivered through onSuccess.
					cb.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}


	/**
	 * 微信登录
	 * @param context
	 * @param userId
	 * @param loginName
	 * @param sex
	 * @param icon
	 * @param platform
	 * @param channelId
	 * @param cb
	 */
	public static void weixinLogin(Context context, String userId, String loginName, String sex, String icon, String platform, String channelId, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("app_weixinAppLogin", UrlJsonManager.app_weixinAppLogin(userId, loginName, sex, icon, platform, channelId));
		ApiClient.upload(context, params, new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = null;
					json = new JSONObject(response);
					String id = json.getString("app_weixinAppLogin");
					// On success the method returns at once, so the single onFailer after the
					// catches runs only when one of them fired.
					cb.onSuccess(id);
					return;
				} catch (OutOfMemoryError e){
					e.printStackTrace();
				} catch (NullPointerException e){
					e.printStackTrace();
				} catch (JSONException e){
					e.printStackTrace();
				} catch (Exception e){
					e.printStackTrace();
				}
				cb.onFailer(-1000);
			}

			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 第三方登录
	 * @param context
	 * @param userId
	 * @param loginName
	 * @param sex
	 * @param icon
	 * @param platform
	 * @param channelId
	 * @param cb
	 */
	public static void thirdPartyLogin(Context context, String userId, String openId, String loginName, String sex, String icon, String platform, String channelId, String thirdParty, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("app_appThirdPartyLogin", UrlJsonManager.app_appThirdPartyLogin(userId, openId, loginName, sex, icon, platform, channelId, thirdParty));
		ApiClient.upload(context, params, new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = null;
					json = new JSONObject(response);
					// getString also turns a numeric value into its digits, so the login result
					// always reaches the callback as a String.
					String id = json.getString("app_appThirdPartyLogin");
					cb.onSuccess(id);
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}

			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}
	
	/**
	 * 派活动
	 * @param context
	 */
	public static void uploadPai(final Context context, HashMap<String,Object> params, final ResultCallback cb){
		HashMap<String,Object> paramsMap = new HashMap<String,Object>();
		// The caller's map is nested as the single argument of pai_uploadPai rather than merged
		// into the request keys.
		paramsMap.put("pai_uploadPai", params);
		ApiClient.upload(context, paramsMap, new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// getJSONObject throws when the key is missing or its value is not an object;
					// that lands in the catch below, which reports failure and shows the generic
					// text.
					JSONObject errorjson = json.getJSONObject("pai_uploadPai");
					String msg = "请求失败";
					if(errorjson!=null){
						String errorStr = errorjson.getString("error");
						// An error value of "0" is the only success: it is forwarded as the string
						// "0" and the method returns before any toast is shown.
						if(errorStr!=null && errorStr.equals("0")){
							cb.onSuccess(errorStr);
							return;
						}
						// For any other error value the server's msg is shown, falling back to the
						// generic failure text when it is empty. getString throws if msg is
						// absent, which also ends in the catch.
						msg = errorjson.getString("msg");
						if(StringUtil.isEmpty(msg)) msg ="请求失败";
					}
					// The toast is shown before onFailer on this path, while the catch below calls
					// onFailer first and then shows its toast.
					UiUtils.showToast(context, msg);
					cb.onFailer(-1000);
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
					UiUtils.showToast(context, "请求失败");
				}
			}

			@Override
			public void onFailure(String msg) {
				// Transport failures show the generic text too, so each failure path of uploadPai
				// shows a toast as well as calling onFailer(-1000).
				UiUtils.showToast(context, "请求失败");
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 随机菜谱
	 * @param context
	 * @param cb
	 */
	public static void getRandomRecipe(Context context, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("recipe_getRandRecipe", UrlJsonManager.getRandRecipe());
		ApiClient.requestAsync(context, params, 0, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject o = new JSONObject(response);
					Object t = o.get("recipe_getRandRecipe");
					// The random recipe is mapped from the value under its key into ShakeDataBean;
					// only JSONException is caught here.
					ShakeDataBean bean = (ShakeDataBean) JsonUtil.fromJson(t.toString(),ShakeDataBean.class);
					cb.onSuccess(bean);
				}catch(JSONException e){
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 获取用户收藏菜谱列表
	 */
	public static void loadUserFavRecipes(Context context,String userId, int pageNo, int pageSize, final ResultCallback cb){
		MSCApp app = (MSCApp)context.getApplicationContext();
		String cookie = "";
		// As in loadUserFavCollects, the cookie is the session ID when one exists and the empty
		// string otherwise.
		if(AppRuntime.hasSessionId()){
			cookie = AppRuntime.getSessionId();
		}

		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("fav_getUserFavRecipeList", UrlJsonManager.getUserFavRecipeList(userId, "" + pageNo, "" + pageSize, cookie));
		params.put("fav_getUserFavRecipeNum", UrlJsonManager.getUserFavRecipeNum(userId));

		ApiClient.requestAsync(context, params, 0, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				Type type = new TypeToken<ArrayList<RecipeListItemBean>>(){}.getType();
				try{
					JSONObject jo = new JSONObject(response);
					ArrayList<RecipeListItemBean> list = (ArrayList<RecipeListItemBean>) JsonUtil.fromJson(jo.get("fav_getUserFavRecipeList").toString(),type);
					// Integer.valueOf throws for non-numeric count text, and the catch of
					// Exception turns that into onFailer; the data map reuses the request keys.
					int num = Integer.valueOf(jo.get("fav_getUserFavRecipeNum").toString());

					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("fav_getUserFavRecipeList", list);
					data.put("fav_getUserFavRecipeNum", num);

					cb.onSuccess(data);
				}catch(Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}

			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 获取用户相关数据量
	 */
	public static void loadUserDataNums(Context context, String userId, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String,Object> ();
		// Four count queries go out in one request. The whole reply is then mapped into
		// UserDataNumBean, so its fields must match these four key names.
		params.put("recipe_getUserRecipeNum", UrlJsonManager.getUserRecipeNum(userId));
		params.put("report_getUserReportNum", UrlJsonManager.getUserReportNum(userId));
		params.put("fav_getUserFavRecipeNum", UrlJsonManager.getUserFavRecipeNum(userId));
		params.put("fav_getUserFavCollectNum", UrlJsonManager.getUserFavCollectNum(userId));
		ApiClient.upload(context, params, new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				UserDataNumBean bean = null;
				try {
					JSONObject o = new JSONObject(response);
					bean = (UserDataNumBean) JsonUtil.fromJson(o.toString(), UserDataNumBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// bean is null after a JSONException or a null mapping, and both cases are
				// reported as onFailer(-1000).
				if(bean != null){
					cb.onSuccess(bean);
				}else{
					cb.onFailer(-1000);
				}
			}

			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 上传背景图
	 * @param context
	 * @param userId 用户ID
	 * @param pic 图片
	 * @param cb
	 */
	public static void uploadUserBackground(Context context,String userId,File pic,final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_updateUserBackground", UrlJsonManager.updateUserBackground(userId));
		// As with the avatar, a missing or non-existent file drops only the pic entry; the request
		// itself is still sent.
		if(pic != null && pic.exists()){//存在才添加
			params.put("pic", pic);
		}
		ApiClient.upload(context, params, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					final Object obj = jo.get("user_updateUserBackground");
					cb.onSuccess(obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}

			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});

	}

	/**
	 * 添加菜谱收藏
	 * @param context
	 * @param userId  用户ID
	 * @param recipeId 菜谱ID
	 * @param cb
	 */
	public static void addRecipeFav(Context context, String userId, String recipeId, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("fav_addRecipeFav", UrlJsonManager.addRecipeFav(userId, recipeId));

		// Unlike addCollectFav, adding a recipe favourite goes through requestAsync with 0 as the
		// third argument; the reply value is still forwarded as text.
		ApiClient.requestAsync(context, params, 0, new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					Object obj = jo.get("fav_addRecipeFav");

					cb.onSuccess(obj.toString());

				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}

			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 获取消息通知列表
	 * @param context
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 * @param cb
	 */
	public static void loadNotifications(Context context, String userId,String pageNo, String pageSize, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The notification page and its total go out in one request, and the reply yields a typed
		// list plus an Integer count under the same keys.
		params.put("notification_getNotificationListByOs", UrlJsonManager.getNotificationListByOs(userId, pageNo, pageSize));
		params.put("notification_getNotificationNumByOs", UrlJsonManager.getNotificationNumByOs(userId));
		ApiClient.upload(context, params, new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					HashMap<String, Object> result = new HashMap<String, Object>();

					Type type = new TypeToken<ArrayList<MsgListItenBean>>(){}.getType();
					ArrayList<MsgListItenBean> list = (ArrayList<MsgListItenBean>) JsonUtil.fromJson(jo.get("notification_getNotificationListByOs").toString(),type);
					// The count text must parse as an int, for example "7" gives 7; anything else
					// throws and is reported through onFailer.
					int count = Integer.valueOf(jo.get("notification_getNotificationNumByOs").toString());

					result.put("notification_getNotificationListByOs",list);
					result.put("notification_getNotificationNumByOs", count);
					cb.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}

			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 添加报告评论
	 * @param context
	 * @param userId 用户ID
	 * @param loginName
	 * @param reportId ID
	 * @param pic 图片
	 * @param content 内容
	 * @param cookBookId
	 * @param reUser  评论用户
	 * @param reUserId 评论用户ID
	 * @param comType 评论类型
	 * @param toFloor
	 * @param cb
	 */
	public static void addReportComment(Context context, String userId, String loginName, String reportId, File pic, String content, String cookBookId, String reUser, String reUserId, String comType, String toFloor, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();
		List<Object> sign = new ArrayList<Object>();
		// As in addRecipeComment, the arguments are wrapped in a one-element list, with reportId
		// in place of the recipe ID.
		sign.add(UrlJsonManager.addReportCommentByOS(userId, loginName, reportId, content, cookBookId, reUser, reUserId, comType, toFloor));

		params.put("comment_addReportCommentByOS", sign);

		// The picture is attached only when the file exists; otherwise the report comment is sent
		// with its text arguments alone.
		if(pic != null && pic.exists()){ //存在图片
			params.put("pic", pic);
		}

		ApiClient.upload(context, params, new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					Object obj = jo.get("comment_addReportCommentByOS");

					cb.onSuccess(obj.toString());

				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}

			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 退出登录
	 * @param context
	 * @param cb
	 */
	public static void quitLogin(Context context, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_quitLogin", UrlJsonManager.quitLogin());
		ApiClient.upload(context, params, new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				// The reply is forwarded unparsed, so any answer the transport reports as success
				// reaches onSuccess, and only onFailure yields -1000.
				cb.onSuccess(response);
			}

			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 获取用户分享的菜谱列表
	 */
	public static void loadUserRecipes(Context context,String userId, int pageNo, int pageSize, final ResultCallback cb){
		String cookie = "";
		if(AppRuntime.hasSessionId()){
			cookie = AppRuntime.getSessionId();
		}

		HashMap<String,Object> params = new HashMap<String,Object>();
		// The trailing "", "1" and "" arguments are sent as fixed values on every call, alongside
		// the session cookie or an empty string.
		params.put("recipe_getUserRecipeListOS", UrlJsonManager.getUserRecipeListOS(userId, "" + pageNo, "" + pageSize, cookie, "", "1", ""));
		params.put("recipe_getUserRecipeNum", UrlJsonManager.getUserRecipeNum(userId));

		ApiClient.requestAsync(context, params, 5 * 60 * 1000, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				Type type = new TypeToken<ArrayList<RecipeListItemBean>>(){}.getType();
				try{
					JSONObject jo = new JSONObject(response);
					ArrayList<RecipeListItemBean> list = (ArrayList<RecipeListItemBean>) JsonUtil.fromJson(jo.get("recipe_getUserRecipeListOS").toString(),type);
					// The count is converted with Integer.valueOf and stored as an Integer;
					// non-numeric text is reported as failure by the catch.
					int num = Integer.valueOf(jo.get("recipe_getUserRecipeNum").toString());

					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("recipe_getUserRecipeListOS", list);
					data.put("recipe_getUserRecipeNum", num);
					cb.onSuccess(data);
				}catch(Exception e){
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}

			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});

	}

	/**
	 * 获取用户信息
	 * @param context
	 * @param userId
	 * @param cb
	 */
	public static void getUserInfo(Context context, String userId, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String,Object>();
		params.put("user_getUserInfo", UrlJsonManager.getUserInfo(userId));
		ApiClient.requestAsync(context, params, 5 * 60 * 1000, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					// getString yields the value as text for JsonUtil, and a null UserCenterInfo
					// is treated as a failure rather than passed on.
					UserCenterInfo userCenterInfo = (UserCenterInfo) JsonUtil.fromJson(jo.getString("user_getUserInfo"),UserCenterInfo.class);
					if (userCenterInfo != null) {
						cb.onSuccess(userCenterInfo);
					} else {
						cb.onFailer(-1000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}

			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 删除合辑收藏
	 * @param context
	 * @param userId 用户ID
	 * @param collectId 合辑收藏ID
	 * @param cb
	 */
	public static void delCollectFav(Context context, String userId, String collectId, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("fav_delCollectFav", UrlJsonManager.delCollectFav(userId, collectId));
		ApiClient.upload(context, params, new ResponseCallback(){
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					Object obj = jo.get("fav_delCollectFav");
					// The deletion result is forwarded as the text of the value; a missing key
					// throws and becomes onFailer.
					cb.onSuccess(obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 获取其他做法菜谱列表
	 * @param context
	 * @param recipeId 菜谱ID
	 * @param pageNo 当前页码
	 * @param pageSize 分页大小
	 * @param cb
	 */
	public static void loadOtherPractices(Context context, String recipeId, String pageNo, String pageSize, final ResultCallback cb){

		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("recipe_getRecipeOtherPracticeList", UrlJsonManager.getRecipeOtherPracticeList(recipeId, pageNo, pageSize));
		params.put("recipe_getRecipeOtherPracticeNum", UrlJsonManager.getRecipeOtherPracticeNum(recipeId));

		ApiClient.requestAsync(context, params, 5 * 60 * 1000, new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				// result is filled only after both the list and the count were read, so it holds
				// both entries or none, and an empty map is how a failure is detected below.
				HashMap<String,Object> result = new HashMap<String,Object>();
				Type type = new TypeToken<ArrayList<RecipeListItemBean>>(){}.getType();
				try {
					JSONObject all = new JSONObject(response);
					ArrayList<RecipeListItemBean> list = (ArrayList<RecipeListItemBean>) JsonUtil.fromJson(all.get("recipe_getRecipeOtherPracticeList").toString(),type);
					Object num = all.get("recipe_getRecipeOtherPracticeNum");
					result.put("recipe_getRecipeOtherPracticeList", list);
					// The count is stored as the raw value from JSONObject.get, not converted, so
					// its Java type follows how the server sent it, such as Integer for a JSON
					// number or String for quoted text.
					result.put("recipe_getRecipeOtherPracticeNum", num);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result.size() > 0) {
					cb.onSuccess(result);
				} else {
					cb.onFailer(-1000);
				}
			}

			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 删除菜谱收藏
	 * @param context
	 * @param userId
	 * @param itemId
	 */
	public static void delRecipeFav(Context context, String userId, String itemId, final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("fav_delRecipeFav", UrlJsonManager.delRecipeFav(userId, itemId));
		ApiClient.upload(context, params, new ResponseCallback(){
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					Object obj = jo.get("fav_delRecipeFav");
					cb.onSuccess(obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 通过合辑名称搜索
	 * @param context
	 * @param recipeName
	 * @param pageNo
	 * @param pageSize
	 * @param cb
	 */
	public static void searchCollectsByName(Context context, String recipeName, String pageNo, String pageSize, final ResultCallback cb){
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("search_getCollectListByName", UrlJsonManager.getCollectListByName(recipeName, pageNo, pageSize));
		params.put("search_getCollectNumByName", UrlJsonManager.getCollectNumByName(recipeName));
		ApiClient.requestAsync(context, params, 5 * 60 * 1000, new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					java.lang.reflect.Type type = new TypeToken<ArrayList<SubjectListItemBean>>(){}.getType();
					ArrayList<SubjectListItemBean> list = (ArrayList<SubjectListItemBean>) JsonUtil.fromJson(jo.get("search_getCollectListByName").toString(),type);
					String total = jo.get("search_getCollectNumByName").toString();
					// parseInt turns the total text into SubjectListBean.totalNum, so "35" gives
					// 35; non-numeric text throws and becomes onFailer.
					int totalNum = Integer.parseInt(total);
					SubjectListBean subjectListBean = new SubjectListBean();
					subjectListBean.totalNum = totalNum;
					subjectListBean.list = list;
					cb.onSuccess(subjectListBean);
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}

			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 是否收藏某个合辑
	 * @param context
	 * @param userId
	 * @param collectId
	 * @param cb
	 */
	public static void isFavCollect(Context context, String userId, String collectId, final ResultCallback cb){
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("fav_isUserFavCollect", UrlJsonManager.isUserFavCollect(userId, collectId));

		ApiClient.requestAsync(context, params, 0, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject all = new JSONObject(response);
					// The favourite state is delivered as an Integer parsed from the reply, so "1"
					// becomes 1; the caller decides what each value means.
					int state = Integer.valueOf(all.get("fav_isUserFavCollect").toString());
					cb.onSuccess(state);
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 获取某周的推荐菜谱（请求参数固定为 "1", "1"）
	 * @param context
	 * @param categoryId
	 * @param weekNum
	 * @param year
	 * @param cb
	 */
	public static void loadWeeklyRecipes(Context context, String categoryId, String weekNum, String year, final ResultCallback cb){
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("recipe_getRecommendClassifyWeekRecipeList", UrlJsonManager.recipe_getRecommendClassifyWeekRecipeList("1", "1"));

		ApiClient.requestAsync(context, params, 0, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					java.lang.reflect.Type type = new TypeToken<ArrayList<RecipeListItemBean>>(){}.getType();
					ArrayList<RecipeListItemBean> list = (ArrayList<RecipeListItemBean>) JsonUtil.fromJson(jo.get("recipe_getRecommendClassifyWeekRecipeList").toString(),type);
					// A null list is reported as failure but an empty list is delivered as
					// success, unlike loadWeekRecipes, which rejects empty lists.
					if (list == null) {
						cb.onFailer(-1000);
					} else {
						cb.onSuccess(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}

			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 获取每周推荐菜谱
	 * @param context
	 * @param categoryId
	 * @param cb
	 */
	public static void loadWeekRecipes(Context context, String categoryId, String  id, final ResultCallback cb){
		HashMap<String,Object> params = new HashMap<String,Object>();
		// This sends the same remote method as loadWeeklyRecipes, but with the caller's categoryId
		// and id as its two arguments.
		params.put("recipe_getRecommendClassifyWeekRecipeList", UrlJsonManager.recipe_getRecommendClassifyWeekRecipeList(categoryId, id));

		ApiClient.requestAsync(context, params, 5 * 60 * 1000, new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				Type type = new TypeToken<ArrayList<RecipeListItemBean>>(){}.getType();
				ArrayList<RecipeListItemBean> list = null;
				try {
					JSONObject jo = new JSONObject(response);
					list = (ArrayList<RecipeListItemBean>) JsonUtil.fromJson(jo.get("recipe_getRecommendClassifyWeekRecipeList").toString(),type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A parse failure and an empty list both end as onFailer(-1000), so callers of
				// this method never receive an empty list.
				if (list != null && list.size() > 0) {
					cb.onSuccess(list);
				} else {
					cb.onFailer(-1000);
				}
			}

			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 添加意见反馈
	 * @param context
	 * @param userId
	 * @param content
	 * @param cb
	 */
	public static void addFeedback(Context context,String userId,String content,String contact,final ResultCallback cb){ 
		HashMap<String,Object> params = new HashMap<String,Object>();
		List<Object> sign = new ArrayList<Object>();
		// Platform, version name, OS version and device model are read from AppRuntime at call
		// time and sent together with the user's text and contact.
		sign.add(UrlJsonManager.addUserFeedBack(userId, content, contact, AppRuntime.getPlatform(), AppRuntime.getPlatform(), AppRuntime.getVersionName(), AppRuntime.getOsVersion(), AppRuntime.getDeviceModel()));
		params.put("feed_addUserFeedBack", sign);

		ApiClient.upload(context, params, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					Object obj = jo.get("feed_addUserFeedBack");
					// The reply value must be numeric text; it is delivered as an Integer, and
					// anything else throws and becomes onFailer.
					cb.onSuccess(Integer.valueOf(obj.toString()));
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 用户登录
	 * @param context
	 * @param loginName 用户名
	 * @param pwd
	 * @param cb
	 */
	public static void userLogin(Context context,String loginName,String pwd,final ResultCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_userLogin", UrlJsonManager.userLogin(loginName, pwd));
		ApiClient.upload(context, params, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String content = json.getString("user_userLogin");
					// Once the key is present, the reply text is converted to an int code and
					// passed to onSuccess, leaving the meaning of each code to the caller.
					int code = StringUtil.toInt(content, 0);
					cb.onSuccess(code);
				}catch (JSONException e){
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 修改用户地址
	 * @param context
	 * @param userId
	 * @param address
	 * @param cb
	 */
	public static void updateUserAddress(Context context,String userId,String address,String sessionId,final ResultCallback cb){
		HashMap<String,Object> params = new HashMap<String, Object>();
		// The caller supplies sessionId here instead of this method reading it from AppRuntime, as
		// the list loaders do.
		params.put("user_updateUserAddress", UrlJsonManager.updateUserAddress(userId, address, sessionId));
		ApiClient.upload(context, params, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					Object obj = json.get("user_updateUserAddress");
					cb.onSuccess(obj.toString());
				}catch (Exception e){
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 删除评论
	 * @param context
	 * @param id
	 * @param type
	 * @param cb
	 */
	public static void delComment(Context context,String id,String type,final ResultCallback cb){
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("comment_delComment", UrlJsonManager.delComment(id, type));
		// Deleting a comment goes through requestAsync with 0, and the reply value is forwarded as
		// text.
		ApiClient.requestAsync(context, params, 0, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					Object obj = jo.get("comment_delComment");
					cb.onSuccess(obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 根据ID获取菜谱
	 * @param context
	 * @param recipeId
	 * @param requestUserId
	 * @param cb
	 */
	public static void getRecipeById(Context context,String recipeId,String requestUserId,final ResultCallback cb){
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("recipe_getRecipeById", UrlJsonManager.getRecipeById(recipeId, requestUserId));
		ApiClient.requestAsync(context, params, 0, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				// This new RecipeDetailBean is only a placeholder; the parse result replaces it
				// before it is passed to the callback.
				RecipeDetailBean recipeDetailBean = new RecipeDetailBean();
				try {
					JSONObject jo = new JSONObject(response);
					recipeDetailBean = (RecipeDetailBean) JsonUtil.fromJson(jo.get("recipe_getRecipeById").toString(),RecipeDetailBean.class);
					cb.onSuccess(recipeDetailBean);
				} catch (JSONException e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 修改用户性别
	 * @param context
	 * @param userId
	 * @param cb
	 */
	public static void updateUserSex(Context context, String userId, String sex, final ResultCallback cb){
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("user_updateUserSex", UrlJsonManager.updateUserSex(userId, sex));

		ApiClient.upload(context, params, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					Object obj = json.get("user_updateUserSex");
					// The result of the sex update is forwarded as text for the caller to
					// interpret; any exception, including one from the callback, becomes onFailer.
					cb.onSuccess(obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}

			}
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

	/**
	 * 修改个性签名
	 * @param context
	 * @param userId
	 * @param data
	 * @param cb
	 */
	public static void updateUserSign(Context context, String userId, String data, final ResultCallback cb){
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("user_updateUserSign", UrlJsonManager.updateUserSign(userId, data));
		ApiClient.upload(context, params, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// The signature update reply is read and forwarded the same way as the other
					// profile updates.
					Object obj = json.get("user_updateUserSign");
					cb.onSuccess(obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFailer(-1000);
				}
			}
			@Override
			public void onFailure(String msg) {
				cb.onFailer(-1000);
			}
		});
	}

}
