/*
 * Builds argument payloads for named operations. The string constants hold the operation
 * identifiers. Each static builder packs its parameters into the shape its operation takes. Most
 * builders copy their arguments in a fixed order into a fresh String array and pass it to
 * getParamsArray, which turns nulls into empty strings and returns an ArrayList. Twelve builders
 * return a HashMap keyed by field name, and two return an ArrayList<Object> that holds a value
 * next to a nested collection. Nothing is stored between calls, and the only outside input is
 * AppRuntime.getPlatform(), which seven like and favourite builders append as the last slot.
 */
package com.solvalor.sdk.api.util;

import app.runtime.AppRuntime;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every member is static and the class creates no instance of itself, so callers use the class
 * name directly. The class keeps no mutable state, so concurrent calls cannot interfere with one
 * another.
 */
public class UrlJsonManager {

    /**
     * Each constant holds an identifier string in a prefix_methodName form. The constant's name
     * and its value do not always match, so code that compares identifiers must go by the value.
     */
    public final static String APP_APPUSERREG = "app_appUserReg";
    /**
     * The value is user_MSCSendSMS, which does not spell the constant's name. Anything matching on
     * this identifier must expect that exact, case-sensitive text.
     */
    public final static String USER_SENDYZM = "user_MSCSendSMS";
    public final static String APP_BINDUSERNAME = "app_bindUsername";

    /**
     * This constant and the one after it share the app_appThirdParty stem but differ in case
     * partway through: "bindUsername" starts lower-case, while "Login" starts upper-case. Exact
     * string comparison treats those spellings as distinct.
     */
    public final static String APP_APPTHIRDPARTYBINDUSERNAME = "app_appThirdPartybindUsername";
    public final static String APP_APPTHIRDPARTYLOGIN = "app_appThirdPartyLogin";
    /**
     * The value uses the privately_ prefix. Three NOTIFICATION_ constants further down also use
     * that prefix, despite their names.
     */
    public final static String PRIVATELY_GETUSERUNREADPRIVATELYNUM = "privately_getUserUnreadPrivatelyNum";
    public final static String TIPS_TIPSLIST = "tips_tipsList";
    public final static String PAI_GETPAILISTBYTIPS = "pai_getPaiListByTips";
    /**
     * Two close identifiers sit here: search_accuratematch and search_searchaccuratematch. The
     * builders of the same names take one and two arguments respectively.
     */
    public final static String SEARCH_ACCURATEMATCH = "search_accuratematch";
    public final static String SEARCH_SEARCHACCURATEMATCH = "search_searchaccuratematch";
    public final static String PAI_GETPAILIST = "pai_getPaiList";
    public final static String SEARCH_GETHOTSEARCHLIST = "search_getHotSearchList";
    public final static String APP_WEIXINAPPLOGIN = "app_weixinAppLogin";
    public final static String CLIENT_INDEXRECOMMEND = "client_indexRecommend";
    public final static String CLIENT_INDEXENTER = "client_indexEnter";
    public final static String CLIENT_SEARCHBACKGROUND = "client_searchBackground";
    public final static String USER_FINDPWD = "user_findpwd";
    public final static String UPLOAD_UYUPLOAD = "upload_uyupload";
    public final static String PAI_GETCLASSPAILIST = "pai_getClassPaiList";
    public final static String ADVERT_ADVERTRE = "advert_advertre";
    /**
     * This constant and the next share the advert_getMscAd stem. Their builders differ:
     * advert_getMscAdHome2List takes no arguments, while getMscAdMagicList takes app, pagerIndex
     * and pagerSize.
     */
    public final static String ADVERT_GETMSCADHOME2LIST = "advert_getMscAdHome2List";
    public final static String ADVERT_GETMSCADMAGICLIST = "advert_getMscAdMagicList";
    public final static String CLIENT_GETINDEXZHENRECOMM = "client_getIndexZhenRecomm";
    public final static String RECIPE_UPLOADRECIPE = "recipe_uploadRecipe";
    public final static String RECIPE_ADDCLIENTRECIPESTEPSBYID = "recipe_addClientRecipeStepsById";
    public final static String RECIPE_EDITCLIENTRECIPESTEPSBYID = "recipe_editClientRecipeStepsById";
    public final static String RECIPE_EDITCLIENTRECIPEINGREDIENT = "recipe_editClientRecipeIngredient";
    public final static String RECIPE_MEDITRECIPEFIELD = "recipe_mEditRecipeField";
    public final static String RECIPE_EDITCLIENTRECIPECOVERIMAGE = "recipe_editClientRecipeCoverImage";
    public final static String RECIPE_DELCLIENTDRAFTRECIPE = "recipe_delClientDraftRecipe";
    public final static String RECIPE_SUBMITAUDITRECIPE = "recipe_SubmitAuditRecipe";
    public final static String RECIPE_RECIPESTEPSMANAGESORT = "recipe_recipeStepsManageSort";
    public final static String RECIPE_SAVEDRAFTS = "recipe_savedrafts";
    public final static String RECIPE_GETTECHNICSRECIPELIST = "recipe_getTechnicsRecipeList";
    public final static String CATEGORY_GETTAGRECIPELIST = "category_getTagRecipeList";
    /**
     * This is the only value in the class that starts with an upper-case prefix, Client_. Matching
     * is case-sensitive, so client_getMSCHomeData would not be equal to it.
     */
    public final static String CLIENT_GETMSCHOMEDATA = "Client_getMSCHomeData";
    public final static String RECIPE_GETDURINGRECIPE = "recipe_getDuringRecipe";
    public final static String RECIPE_GETCUISINERECIPELIST = "recipe_getCuisineRecipeList";
    public final static String RECIPE_GETHOTFIVESTARDIGEST5LIST = "recipe_getHotFiveStarDigest5List";
    public final static String COMMON_SETAPPEVENTUPLOAD = "common_setAppEventUpload";

    /**
     * These three collect_ identifiers pair with builders of matching names further down. Of
     * those, only the collect_getLinkedRecommendCollectList builder fills in fixed literal slots.
     */
    public final static String COLLECT_GETCUSTOMCOLLECTLIST = "collect_getCustomCollectList";
    public final static String COLLECT_GETLINKEDRECOMMENDCOLLECTLIST = "collect_getLinkedRecommendCollectList";
    public final static String COLLECT_GETRESIDENTLISTING = "collect_getResidentListing";


    public final static String LIKE_ADDPAILIKE = "like_addPaiLike";
    public final static String COMMODITY_MGETUSERUPLOADGOODSLIST = "commodity_mGetUserUploadGoodsList";
    public final static String LIKE_ADDRECIPELIKE = "like_addRecipeLike";
    public final static String RECIPE_GETUSERRECIPELISTOS = "recipe_getUserRecipeListOS";
    public final static String COLLECT_GETUSERPERSONALCOLLECTLIST = "collect_getUserPersonalCollectList";


    public final static String USER_BINDMOBILE   = "user_bindmobile";
    /**
     * The constant name starts USER_, but its value starts app_. The matching builder,
     * user_mBingAppOs, follows the constant's name rather than the value.
     */
    public final static String USER_MBINGAPPOS   = "app_mBingAppOs";
    /**
     * This holds the same string as COLLECT_GETRECOMMENDCOLLECTLIST further down, so the two
     * constants are equal under equals() and either one selects the same identifier.
     */
    public final static String COMMODITY_COLLECT_GETRECOMMENDCOLLECTLIST  = "collect_getRecommendCollectList";
    public final static String USER_GETUSERSIGNINFO  = "user_getUserSignInfo";

    public final static String USER_MEMBER = "user_member";
    public final static String RECIPE_RECIPEBANNER = "recipe_recipeBanner";
    public final static String CLIENT_MAMA      = "client_mama";
    public final static String CLIENT_HONGBEI      = "client_hongbei";
    public final static String RECIPE_RECIPEENTER      = "recipe_recipeEnter";
    public final static String RECIPE_GETNEWRECIPE = "recipe_getNewRecipe";
    public final static String ERROR_SENDERRORMSG = "error_sendErrorMsg";
    public final static String COMMODITY_SENDCODE = "commodity_sendcode";
    public final static String DEVICE_GETCLIENTIP = "device_getClientIp";
    public final static String RECIPE_GETWEEKRECIPENUM = "recipe_getWeekRecipeNum";
    /**
     * This has the same value as RECIPE_GETRECOMMENDCLASSIFYWEEKRECIPELIST further down. The
     * shorter name and the longer one refer to one identifier string.
     */
    public final static String RECIPE_GETWEEKRECIPELIST = "recipe_getRecommendClassifyWeekRecipeList";
    public final static String DOWN_RECIPEDOWNSYN = "down_recipeDownSyn";
    public final static String DOWN_INGREDIENTDOWNSYN = "down_ingredientDownSyn";
    public final static String DOWN_DELETEDOWNRECIPE = "down_deleteDownRecipe";
    public final static String DOWN_DELETEDOWNINGREDIENT = "down_deleteDownIngredient";
    public final static String RECIPE_GETDURINGRECIPENUM = "recipe_getDuringRecipeNum";
    public final static String FOLLOW_GETMYFOLLOWINGUSERLIST = "follow_getMyFollowingUserList";
    public final static String FOLLOW_GETMYFOLLOWINGUSERLISTOS = "follow_getMyFollowingUserListOS";
    public final static String FOLLOW_GETFOLLOWEDMYUSERLIST = "follow_getFollowedMyUserList";
    public final static String FOLLOW_GETFOLLOWEDMYUSERLISTOS = "follow_getFollowedMyUserListOS";
    public final static String USER_GETUSERINFO = "user_getUserInfo";
    public final static String USER_UPDATEUSERAVATAR = "user_updateUserAvatar";
    public final static String FOLLOW_FOLLOWUSER = "follow_followUser";
    public final static String INGREDIENT_GETINGREDIENTINFOTIYAN = "ingredient_getIngredientInfoTiYan";
    public final static String INGREDIENT_GETINGREDIENTYIJI = "ingredient_getIngredientYiJi";
    public final static String INGREDIENT_GETINGREDIENTUSEFUL = "ingredient_getIngredientUseful";
    public final static String INGREDIENT_RECIPEMAININGREDIENT = "ingredient_recipemainingredient";
    public final static String FOLLOW_UNFOLLOWUSER = "follow_unFollowUser";
    /**
     * The name splits IS_MUTUALUSER with an underscore, but the value is follow_isMutualUser. The
     * builder isMutualUser uses the same two-slot layout as followUser.
     */
    public final static String FOLLOW_IS_MUTUALUSER = "follow_isMutualUser";
    public final static String MOFANG_MOFANGDATA = "mofang_mofangData";
    /**
     * The constant is called MOFANG_MOFANGLIST, but the value ends in NewList, not mofangList. The
     * builder mofang_mofangList follows the constant's name.
     */
    public final static String MOFANG_MOFANGLIST = "mofang_mofangNewList";
    public final static String MOFANG_ARTICLEDATA = "mofang_articleData";
    public final static String CLIENT_GETCLIENTINDEXHOTSHICAI = "client_getClientIndexHotShiCai";
    public final static String MOFANG_BLOGDATA = "mofang_blogData";
    public final static String MOFANG_RECIPEDATA = "mofang_recipeData";
    /**
     * The value mofang_shark pairs with the builder mofang_shark, which takes a single num
     * argument.
     */
    public final static String MOFANG_SHARK = "mofang_shark";
    public final static String MOFANG_RECOMMEND9MOFANG = "mofang_recommend9Mofang";
    public final static String ADVERT_GETMSCHOMEPIC = "advert_getMscHomePic";


    public final static String CLIENT_SHICAIDATA = "client_shicaiData";
    public final static String CLIENT_EVENTDATA = "client_eventData";
    public final static String ADVERT_GETMSCADHOMEHEAD = "advert_getMscAdHomeHead";
    public final static String ADVERT_GETMSCADHOMERANKLIST = "advert_getMscAdHomeRankList";
    public final static String ADVERT_GETMSCFOOTERADLIST = "advert_getMscFooterAdList";

    public final static String USER_USERLOGIN = "user_userLogin";
    public final static String USER_USERREG = "user_userReg";
    public final static String DEVICE_DEVICEREG = "device_deviceReg";
    public final static String DEVICE_SETPUSHGROUP = "device_setPushGroup";
    public final static String USER_QUITLOGIN = "user_quitLogin";
    public final static String USER_UPDATEUSERSEX = "user_updateUserSex";
    public final static String USER_UPDATEUSERSIGN = "user_updateUserSign";
    public final static String USER_UPDATEUSERADDRESS = "user_updateUserAddress";
    public final static String USER_UPDATEUSERBIRTHADDRESS = "user_updateUserBirthAddress";
    public final static String USER_UPDATEUSEREMAIL = "user_updateUserEmail";
    public final static String USER_UPDATEUSERBACKGROUND = "user_updateUserBackground";
    /**
     * Unlike its neighbours, this name carries no module prefix. Its value is
     * search_getIngredientListByNameOS, which names ByName even though the constant says
     * BYINGREDIENT.
     */
    public final static String GETINGREDIENTLISTBYINGREDIENTOS = "search_getIngredientListByNameOS";

    public final static String SEARCH_GETRECIPENUMBYNAME = "search_getRecipeNumByName";
    public final static String SEARCH_GETRECIPELISTBYNAME = "search_getRecipeListByName";
    public final static String SEARCH_GETRECIPELISTBYNAMEOS = "search_getRecipeListByNameOS";
    public final static String SEARCH_GETRECIPENUMBYINGREDIENT = "search_getRecipeNumByIngredient";
    public final static String SEARCH_GETRECIPELISTBYINGREDIENT = "search_getRecipeListByIngredient";
    public final static String SEARCH_GETCOLLECTNUMBYNAME = "search_getCollectNumByName";
    public final static String SEARCH_GETCOLLECTLISTBYNAME = "search_getCollectListByName";
    public final static String SEARCH_GETUSERNUMBYNAME = "search_getUserNumByName";
    public final static String SEARCH_GETUSERLISTBYNAME = "search_getUserListByName";
    public final static String SEARCH_GETPAINUMBYNAME = "search_getPaiNumByName";
    public final static String SEARCH_GETPAILISTBYNAME = "search_getPaiListByName";
    public final static String SEARCH_GETGOODSLISTBYNAMEOS = "search_getGoodsListByNameOS";
    public final static String RECIPE_GETRECIPEBYID = "recipe_getRecipeById";
    public final static String RECIPE_GETRECIPENUM = "recipe_getRecipeNum";
    public final static String RECIPE_GETHOTRECIPE = "recipe_getHotRecipe";
    public final static String RECIPE_GETUSERSPACERECIPELIST = "recipe_getUserSpaceRecipeList";
    public final static String RECIPE_GETUSERRECIPENUM = "recipe_getUserRecipeNum";
    public final static String RECIPE_GETCUISINERECIPENUM = "recipe_getCuisineRecipeNum";
    public final static String RECIPE_GETTECHNICSRECIPENUM = "recipe_getTechnicsRecipeNum";
    public final static String RECIPE_GETRANDRECIPE = "recipe_getRandRecipe";

    public final static String RECIPE_GETRECIPEOTHERPRACTICENUM = "recipe_getRecipeOtherPracticeNum";
    public final static String RECIPE_GETRECIPEOTHERPRACTICELIST = "recipe_getRecipeOtherPracticeList";
    public final static String RECIPE_GETDURINGRECIPELIST = "recipe_getDuringRecipeList";
    public final static String CATEGORY_GETTAGRECIPENUM = "category_getTagRecipeNum";
    public final static String COLLECT_GETRECOMMENDCOLLECTNUM = "collect_getRecommendCollectNum";
    public final static String COLLECT_GETRECOMMENDCOLLECTLIST = "collect_getRecommendCollectList";
    public final static String COLLECT_GETCOLLECTRECIPENUM = "collect_getCollectRecipeNum";
    public final static String COLLECT_GETCOLLECTRECIPELIST = "collect_getCollectRecipeList";
    public final static String COLLECT_GETCUSTOMCOLLECTNUM = "collect_getCustomCollectNum";
    public final static String INGREDIENT_GETINGREDIENTRECIPENUM = "ingredient_getIngredientRecipeNum";
    public final static String INGREDIENT_GETINGREDIENTRECIPELIST = "ingredient_getIngredientRecipeList";
    public final static String INGREDIENT_GETINGREDIENTRECIPELISTBYPINYIN = "ingredient_getIngredientRecipeListByPinyin";
    public final static String USER_RUNSIGN = "user_runSign";
    /**
     * This value keeps mixed case after the common_ prefix, so it must be matched exactly as
     * written.
     */
    public final static String COMMON_ALIBABABAICHUANAPPRECOMMENDREQUEST = "common_AlibabaBaichuanAppRecommendRequest";

    /**
     * These admagic_ identifiers sit beside the advert_getMscAdMagicList value above. They are
     * separate strings with separate builders: getAdMagicNum has no arguments, and getAdMagicList
     * has two.
     */
    public final static String ADMAGIC_GETADMAGICNUM = "admagic_getAdMagicNum";
    public final static String ADMAGIC_GETADMAGICLIST = "admagic_getAdMagicList";

    public final static String ADVERT_GETADFORMSLIST = "advert_getAdFormsList";
    public final static String ADVERT_GETADNEWINFO = "advert_getAdNewInfo";
    public final static String REPORT_GETRECIPEREPORTNUM = "report_getRecipeReportNum";
    public final static String REPORT_GETRECIPEREPORTLIST = "report_getRecipeReportList";
    public final static String REPORT_GETREPORTDETAIL = "report_getReportDetail";
    public final static String REPORT_ADDRECIPEREPORT = "report_addRecipeReport";
    public final static String REPORT_GETUSERREPORTNUM = "report_getUserReportNum";
    public final static String REPORT_GETUSERREPORTLIST = "report_getUserReportList";
    public final static String PDF_PDFUPLOADBAIDUPCS = "pdf_pdfUploadBaidupcs";

    /**
     * The value mixes upper-case MSC with lower-case forget. It differs from USER_SENDYZM, which
     * holds user_MSCSendSMS.
     */
    public final static String USER_MSCFORGETSENDSMS = "user_MSCforgetSendSMS";
    public final static String USER_RESETPASSWORD = "user_resetPassword";
    public final static String COMMENT_GETRECIPECOMMENTNUM = "comment_getRecipeCommentNum";
    public final static String COMMENT_GETRECIPECOMMENTLISTBYOS = "comment_getRecipeCommentListByOS";
    public final static String COMMENT_ADDRECIPECOMMENTBYOS = "comment_addRecipeCommentByOS";
    public final static String COMMENT_GETPAICOMMENTNUM = "comment_getPaiCommentNum";
    public final static String COMMENT_GETPAICOMMENTLISTBYOS = "comment_getPaiCommentListByOS";
    /**
     * The name repeats COMMENT_, but the value has a single comment_ prefix.
     */
    public final static String COMMENT_COMMENT_ADDPAICOMMENTBYOS = "comment_addPaiCommentByOS";
    public final static String COMMENT_DELCOMMENT = "comment_delComment";
    /**
     * This name adds an underscore before NUM that the value does not have; the value is
     * comment_getBlogCommentNum.
     */
    public final static String COMMENT_GETBLOGCOMMENT_NUM = "comment_getBlogCommentNum";
    public final static String COMMENT_GETBLOGCOMMENTLISTBYOS = "comment_getBlogCommentListByOS";
    public final static String COMMENT_GETREPORTCOMMENTNUM = "comment_getReportCommentNum";
    public final static String COMMENT_GETREPORTCOMMENTLISTBYOS = "comment_getReportCommentListByOS";
    public final static String COMMENT_ADDREPORTCOMMENTBYOS = "comment_addReportCommentByOS";
    public final static String COMMENT_ADDBLOGCOMMENTBYOS = "comment_addBlogCommentByOS";
    public final static String COMMENT_ADDGOODSCOMMENTBYOS = "comment_addGoodsCommentByOS";
    public final static String COMMENT_GETGOODSCOMMENTLISTBYOS = "comment_getGoodsCommentListByOS";

    public final static String LIKE_GETRECIPELIKEUSERNUM = "like_getRecipeLikeUserNum";
    public final static String LIKE_GETRECIPELIKEUSERLIST = "like_getRecipeLikeUserList";
    public final static String LIKE_GETREPORTLIKEUSERNUM = "like_getReportLikeUserNum";
    public final static String LIKE_GETREPORTLIKEUSERLIST = "like_getReportLikeUserList";
    public final static String LIKE_GETPAILIKEUSERNUM = "like_getPaiLikeUserNum";
    public final static String LIKE_GETPAILIKEUSERLIST = "like_getPaiLikeUserList";
    public final static String LIKE_ADDREPORTLIKE = "like_addReportLike";
    /**
     * This constant and ADD_MOFANG_FAV put ADD first in the name, while their values use the
     * mofang_ prefix.
     */
    public final static String ADD_MOFANG_LIKE = "mofang_addMofangLike";
    public final static String LIKE_ADDBLOGLIKE = "like_addBlogLike";
    public final static String LIKE_ADDCOLLECTLIKE = "like_addCollectLike";
    public final static String LIKE_ADDZHENGOODSLIKE = "like_addZhenGoodsLike";
    public final static String LIKE_MCANCELGOODSLIKE = "like_mCancelGoodsLike";
    public final static String PAI_GETREDISUSERLIKEPAIID = "pai_getRedisUserLikePaiId";

    public final static String FEED_ADDUSERFEEDBACK = "feed_addUserFeedBack";
    public final static String REPORTCLIENT_ADDCLIENTREPORT = "reportclient_addClientReport";

    public final static String FEED_GETFEEDUSERLIST = "feed_getFeedUserList";
    public final static String FAV_ADDRECIPEFAV = "fav_addRecipeFav";
    public final static String FAV_ADDPAIFAV = "fav_addPaiFav";
    public final static String FAV_ADDCOLLECTFAV = "fav_addCollectFav";
    public final static String FAV_GETUSERFAVRECIPENUM = "fav_getUserFavRecipeNum";
    public final static String FAV_GETUSERFAVRECIPELIST = "fav_getUserFavRecipeList";
    public final static String FAV_GETUSERFAVCOLLECTLIST = "fav_getUserFavCollectList";
    public final static String FAV_ISUSERFAVCOLLECT = "fav_isUserFavCollect";
    public final static String FAV_GETUSERFAVCOLLECTNUM = "fav_getUserFavCollectNum";
    public final static String FAV_DELRECIPEFAV = "fav_delRecipeFav";
    public final static String FAV_DELCOLLECTFAV = "fav_delCollectFav";
    public final static String FAV_DELPAIFAV = "fav_delPaiFav";
    public final static String FAV_GETUSERFAVPAINUM = "fav_getUserFavPaiNum";
    public final static String FAV_GETUSERFAVPAILIST = "fav_getUserFavPaiList";
    public final static String FAV_ADDBLOGFAV = "fav_addBlogFav";
    public final static String FAV_DELBLOGFAV = "fav_delBlogFav";
    public final static String FAV_GETUSERFAVBLOGNUM = "fav_getUserFavBlogNum";
    public final static String FAV_GETUSERFAVBLOGLIST = "fav_getUserFavBlogList";

    public final static String NOTIFICATION_GETNOTIFICATIONNUMBYOS = "notification_getNotificationNumByOs";
    public final static String NOTIFICATION_GETNOTIFICATIONLISTBYOS = "notification_getNotificationListByOs";
    public final static String NOTIFICATION_GETNOTIFICATIONNOTICECOUNT = "notification_getUserNotificationNoticeCount";
    public final static String NOTIFICATION_GETNOTIFICATIONNOTICELIST = "notification_getUserNotificationNoticeList";
    public final static String NOTIFICATION_GETNOTIFICATIONCOMMENTCOUNT = "notification_getUserNotificationCommentCount";
    public final static String NOTIFICATION_GETNOTIFICATIONCOMMENTLIST = "notification_getUserNotificationCommentList";
    public final static String NOTIFICATION_GETNOTIFICATIONFAVCOUNT = "notification_getUserNotificationFavCount";
    public final static String NOTIFICATION_GETNOTIFICATIONFAVLIST = "notification_getUserNotificationFavList";
    public final static String NOTIFICATION_GETNOTIFICATIONSYSTEMCOUNT = "notification_getUserNotificationSystemCount";
    public final static String NOTIFICATION_GETNOTIFICATIONSYSTEMLIST = "notification_getUserSystemNotificationList";
    public final static String NOTIFICATION_GETNOTIFICATIONOTHERCOUNT = "notification_getUserNotificationOtherCount";
    public final static String NOTIFICATION_GETNOTIFICATIONOTHERLIST = "notification_getUserOtherNotificationList";
    public final static String NOTIFICATION_DELNOTIFICATIONINFO = "notification_delNotificationInfo";

    /**
     * This NOTIFICATION_ constant and the next two hold privately_ values. Code that filters
     * identifiers by prefix will group them with private messages, not with notifications.
     */
    public final static String NOTIFICATION_GETUSERMESSAGEINFO = "privately_getUserMessageInfo";
    public final static String NOTIFICATION_DELUSERMESSAGE = "privately_delUserMessage";
    public final static String NOTIFICATION_ADDUSERMESSAGE = "privately_addUserMessage";
    /**
     * The value uses the constact_ prefix as written. The constant name adds EVENT_ in front of
     * it.
     */
    public final static String EVENT_CONSTACT_ADDUSERMESSAGE = "constact_addUserMessage";
    public final static String VISITOR_GETUSERVISITORNUM = "visitor_getUserVisitorNum";
    public final static String VISITOR_GETUSERVISITORLISTOS = "visitor_getUserVisitorListOS";
    public final static String VISITOR_GETUSERVISITORLIST = "visitor_getUserVisitorList";

    public final static String BLOG_GETUSERBLOGNUM = "blog_getUserBlogNum";
    public final static String BLOG_GETUSERBLOGLIST = "blog_getUserBlogList";
    public final static String BLOG_GETBLOGINFOBYID = "blog_getBlogInfoById";

    public final static String FOLLOW_GETFOLLOWINGCOUNT = "follow_getFollowingCount";
    public final static String FOLLOW_GETFOLLOWEDCOUNT = "follow_getFollowedCount";

    public final static String MOFANG_ADDATA = "mofang_adData";
    public final static String PAI_GETPAINUM = "pai_getPaiNum";
    public final static String PAI_GETHOTPAILIST = "pai_getHotPaiList";
    public final static String PAI_GETLIVELYPAILIST = "pai_getLivelyPaiList";
    public final static String PAI_GETHOTPAILISTBYDETAIL = "pai_getHotPaiListByDetail";
    public final static String PAI_GETHOTPAINUM = "pai_getHotPaiNum";
    public final static String PAI_GETPAILISTBYUID = "pai_getPaiListByUid";
    public final static String PAI_GETPAIUSERNUM = "pai_getPaiUserNum";
    public final static String PAI_GETPAIINFOBYID = "pai_getPaiInfoById";
    public final static String PAI_DELPAIBYID = "pai_delPaiById";
    public final static String PAI_GETPAITIPSLIST = "pai_getPaiTipsList";
    public final static String PAI_GETPAITIPSLISTBYID = "pai_getPaiTipsListById";
    public final static String PAI_GETCLASSTOPPAILIST = "pai_getClassTopPaiList";
    public final static String PAI_GETGLOBALTOPPAILIST = "pai_getGlobalTopPaiList";
    public final static String PAI_GETGLOBALTOPHOTPAILIST = "pai_getGlobalTopHotPaiList";
    public final static String PAI_GETUSERCLASSPAILIST = "pai_getUserClassPaiList";
    public final static String COLLECT_GETCURRENTCOLLECTINFOBYID = "collect_getCurrentCollectInfoById";

    public final static String PAI_GETUSERSPACEPAILIST = "pai_getUserSpacePaiList";
    public final static String PAI_GETZHENGOODSPAILISTBYZHENID = "pai_getZhenGoodsPaiListByZhenId";

    public final static String COMMODITY_GETCOMMODITYEVENTLISTBYCID = "commodity_getCommodityEventListByCid";
    public final static String COMMODITY_GETACTIVITYRECORDBYCID = "commodity_getActivityRecordByCid";
    public final static String COMMODITY_GETCOMMODITYDESCRBYID = "commodity_getCommodityDescrById";
    public final static String COMMODITY_GETTAOBAOITEMINFO = "commodity_getTaoBaoItemInfo";
    public final static String COMMODITY_ADDTBGOOD = "commodity_addTbGood";

    /**
     * The name has no prefix, and the value is spaceuser_addUserAddress.
     * EVENT_SPACEUSER_GETDEFAULTADDRESS shares that value prefix.
     */
    public final static String ADDUSERADDRESS = "spaceuser_addUserAddress";
    public final static String ADD_MOFANG_FAV = "mofang_addMofangFav";
    public final static String APP_BINGAPP = "app_bingApp";
    public final static String APP_CHECKVERSIONMSC = "app_checkVersionMsc";
    public final static String APP_CHECKVERSIONSPRITE = "app_checkVersionSprite";
    public final static String APP_GETADAPPLIST = "app_getAdAppList";
    public final static String APP_GETADAPPNUM = "app_getAdAppNum";
    public final static String APP_GETRECOMMENDAPPLIST = "app_getRecommendAppList";
    public final static String APP_GETRECOMMENDAPPNUM = "app_getRecommendAppNum";
    public final static String CLIENT_GETLOCKSTATE = "client_getLockState";
    public final static String COLLECT_ADDCOLLECT = "collect_addCollect";
    public final static String COLLECT_ADDCONTENTINCOLLECT = "collect_addContentInCollect";
    public final static String COLLECT_CANCELRECIPESTICK = "collect_cancelRecipeStick";
    public final static String COLLECT_DELCOLLECT = "collect_delCollect";
    public final static String COLLECT_DELRECIPEFROMCOLLECTIN = "collect_delRecipeFromCollectIn";
    public final static String COLLECT_EDITCOLLECTINUNOTE = "collect_editCollectInUnote";
    public final static String COLLECT_GETCOLLECTBLOGLIST = "collect_getCollectBlogList";
    public final static String COLLECT_GETCOLLECTPAILIST = "collect_getCollectPaiList";
    public final static String COLLECT_GETINDEXZHENCOLLECTLIST = "collect_getIndexZhenCollectList";
    public final static String COLLECT_GETUSERCOLLECTLIST = "collect_getUserCollectList";
    public final static String COLLECT_ISEXISTSRECIPEINCOLLECT = "collect_isExistsRecipeInCollect";
    public final static String COLLECT_UPDATEWEIGHTFORTOP = "collect_updateWeightForTop";
    /**
     * This holds the same string as FAV_GETUSERFAVCOLLECTLIST, so the two constants are equal
     * under equals(). The builder commodity_fav_getUserFavCollectList adds a fifth slot, while
     * getUserFavCollectList has only four.
     */
    public final static String COMMODITY_FAV_GETUSERFAVCOLLECTLIST = "fav_getUserFavCollectList";
    public final static String COMMODITY_FREELOTTERY = "commodity_freeLottery";
    public final static String COMMODITY_GETZHENINFOMAYBELIKEGOODS = "commodity_getZhenInfoMaybeLikeGoods";
    public final static String COMMODITY_MADDCOMMODITYORDER = "commodity_mAddCommodityOrder";
    public final static String COMMODITY_MGETCOMMODITYINFOBYID = "commodity_mGetCommodityInfoById";
    public final static String COMMODITY_MGETINDEXZHENGOODSLIST = "commodity_mGetIndexZhenGoodsList";
    public final static String COMMODITY_MGETUSERLIKEZHENGOODSBYUID = "commodity_mGetUserLikeZhenGoodsByUid";
    public final static String COMMODITY_MGETZHENGOODSBYCOLLECTID = "commodity_mGetZhenGoodsByCollectId";
    public final static String COMMODITY_MGETZHENGOODSBYVIEW = "commodity_mGetZhenGoodsByView";
    public final static String COMMODITY_MGETZHENGOODSNUMBER = "commodity_mGetZhenGoodsNumber";
    public final static String EVENT_GETACTIVITYCOUNT = "event_getActivityCount";
    public final static String EVENT_GETACTIVITYDETAIL = "event_getActivityDetail";
    public final static String EVENT_GETACTIVITYEDLIST = "event_getActivityEdList";
    public final static String EVENT_GETACTIVITYINFO = "event_getActivityInfo";
    public final static String EVENT_GETACTIVITYINGLIST = "event_getActivityIngList";
    public final static String EVENT_GETACTIVITYWILLLIST = "event_getActivityWillList";
    public final static String EVENT_GETALLPRODUCTIONLIST = "event_getAllProductionList";
    public final static String EVENT_GETCHILDACTIVITYLIST = "event_getChildActivityList";
    public final static String EVENT_GETPAIACTIVITYLIST = "event_getPaiActivityList";
    public final static String EVENT_GETPRODUCTIONLIST = "event_getProductionList";
    public final static String EVENT_GETRECIPEACTIVITYLIST = "event_getRecipeActivityList";
    public final static String EVENT_GETZEROINGLIST = "event_getZeroIngList";
    /**
     * The name starts EVENT_, but the value starts zero_. The same holds for the EVENT_ZERO_
     * constants below.
     */
    public final static String EVENT_GETZEROSHOPCOUNT = "zero_getZeroShopCount";
    public final static String EVENT_SPACEUSER_GETDEFAULTADDRESS = "spaceuser_getDefaultAddress";
    public final static String EVENT_USER_GETUSERISSIGN = "user_getUserIsSign";
    public final static String EVENT_USER_GETUSERWEEKSIGNNUM = "user_getUserWeekSignNum";
    public final static String EVENT_USER_MINISIGN = "user_miniSign";
    public final static String EVENT_ZERO_ADDZERONUMBER = "zero_addZeroNumber";
    public final static String EVENT_ZERO_GETUSERLOTTERYNUMBER = "zero_getUserLotteryNumber";
    public final static String EVENT_ZERO_GETZEROSHOPEDLIST = "zero_getZeroShopEdList";
    public final static String EVENT_ZERO_GETZEROSHOPINGLIST = "zero_getZeroShopIngList";
    public final static String EVENT_ZERO_GETZEROSHOPWILLLIST = "zero_getZeroShopWillList";
    public final static String MOFANG_DELMOFANGFAV = "mofang_delMofangFav";
    public final static String MOFANG_GETARTICLEINFO = "mofang_getArticleInfo";
    public final static String MOFANG_GETUSERFAVMOFANGLIST = "mofang_getUserFavMofangList";
    public final static String MOFANG_MGETMOFANGNEWINFO = "mofang_mGetMofangNewInfo";
    public final static String RECIPE_GETRECOMMENDCLASSIFYRECIPELIST = "recipe_getRecommendClassifyRecipeList";
    /**
     * This value is identical to RECIPE_GETWEEKRECIPELIST; both builders of these names produce a
     * two-slot paging list.
     */
    public final static String RECIPE_GETRECOMMENDCLASSIFYWEEKRECIPELIST = "recipe_getRecommendClassifyWeekRecipeList";
    public final static String SEARCH_SEARCHHOT = "search_searchhot";
    public final static String SETTING_EDITUSERSETTING = "setting_editUserSetting";
    public final static String SETTING_GETMODELSTATE = "setting_getModelState";
    public final static String SETTING_GETUSERSETTING = "setting_getUserSetting";
    public final static String USER_GETEVENTLOTTERYING = "user_getEventLotteryIng";
    public final static String USER_GETRECOMMENDFOLLOWUSER = "user_getRecommendFollowUser";
    public final static String USER_GETRECOMMENDFOLLOWUSERLIST = "user_getRecommendFollowUserList";
    public final static String USER_GETUSERBIGAVATAR = "user_getUserBigAvatar";
    public final static String USER_GETUSERMIDDLEAVATAR = "user_getUserMiddleAvatar";
    public final static String USER_GETUSERSMALLAVATAR = "user_getUserSmallAvatar";
    /**
     * The identifier zero_draw pairs with a builder that takes only an activity id.
     */
    public final static String ZERO_DRAW = "zero_draw";



    /**
     * Copies the given values in order into a new ArrayList. Each null is written back into the
     * caller's array as an empty string before it is added, so the array is changed as a side
     * effect. A null or zero-length argument gives an empty list, never null. Example: {"5", null,
     * "20"} becomes ["5", "", "20"], and the array now holds "" at index 1. This method is
     * private, and every builder here passes a freshly built array, so the write-back never
     * reaches an array the caller keeps.
     */
    private static ArrayList<String> getParamsArray(String... param) {
        ArrayList<String> params = new ArrayList<String>();
        // A varargs call with no arguments, as in getClientIp, passes a zero-length array, not
        // null. Both cases skip the loop and fall through to return the empty list.
        if (param != null && param.length > 0) {
            for (int i = 0; i < param.length; i++) {
                // The null is replaced before the add, so no slot of the returned list is null and
                // each slot keeps its position. Dropping nulls instead would shift every later
                // value to a different index.
                if (param[i] == null) {
                    param[i] = "";
                }

                params.add(param[i]);
            }
        }
        // A fresh list is returned on each call, so a caller may modify it without affecting other
        // callers.
        return params;
    }

    /**
     * Returns a one-slot list holding udid; a null udid becomes a single empty-string slot, not an
     * empty list.
     */
    public static ArrayList<String> getLockState(String udid) {
        String[] param = new String[]{udid};
        return getParamsArray(param);
    }


    /**
     * Returns a single slot, name. The list form of getRecipeListByName adds two paging values
     * after it.
     */
    public static ArrayList<String> getRecipeNumByName(String name) {
        String[] param = new String[]{name};
        return getParamsArray(param);
    }

    /**
     * Returns [name, pageindex, pagesize]. The paging values pass through as text with no parsing
     * or range check, so "0" or "-1" reach the list unchanged.
     */
    public static ArrayList<String> getRecipeListByName(String name, String pageindex, String pagesize) {
        String[] param = new String[]{name, pageindex, pagesize};
        return getParamsArray(param);
    }

    /**
     * Returns five slots: name, pageindex, pagesize, myuid and sort. A null myuid or sort still
     * takes its position as an empty string, so sort stays at index 4.
     */
    public static ArrayList<String> getRecipeListByNameOS(String name, String pageindex, String pagesize, String myuid, String sort) {
        String[] param = new String[]{name, pageindex, pagesize, myuid, sort};
        return getParamsArray(param);
    }

    /**
     * Returns one slot holding ingredient. It mirrors getRecipeNumByName, but for an ingredient
     * string.
     */
    public static ArrayList<String> getRecipeNumByIngredient(String ingredient) {
        String[] param = new String[]{ingredient};
        return getParamsArray(param);
    }

    /**
     * Returns [ingredient, pageindex, pagesize], the same three-slot layout as
     * getRecipeListByName.
     */
    public static ArrayList<String> getRecipeListByIngredient(String ingredient, String pageindex, String pagesize) {
        String[] param = new String[]{ingredient, pageindex, pagesize};
        return getParamsArray(param);
    }

    /**
     * Returns five slots, with ingredient first and sort last, in the same layout as
     * getRecipeListByNameOS.
     */
    public static ArrayList<String> search_getIngredientListByNameOS(String ingredient, String pageindex, String pagesize, String myuid, String sort) {
        String[] param = new String[]{ingredient, pageindex, pagesize, myuid, sort};
        return getParamsArray(param);
    }

    /**
     * Returns a single-slot list holding the collection name.
     */
    public static ArrayList<String> getCollectNumByName(String name) {
        String[] param = new String[]{name};
        return getParamsArray(param);
    }

    /**
     * Returns [name, pageindex, pagesize] for a paged lookup by name.
     */
    public static ArrayList<String> getCollectListByName(String name, String pageindex, String pagesize) {
        String[] param = new String[]{name, pageindex, pagesize};
        return getParamsArray(param);
    }

    /**
     * The uid comes before the searched name, so the list is [uid, uname, pageindex, pagesize,
     * sort]. For ("9", "bo", "1", "20", "s"), the result is [9, bo, 1, 20, s].
     */
    public static ArrayList<String> getUserListByName(String uid, String uname, String pageindex, String pagesize, String sort) {
        String[] param = new String[]{uid, uname, pageindex, pagesize, sort};
        return getParamsArray(param);
    }

    /**
     * Takes only uname, unlike getUserListByName, which puts a uid in front of it.
     */
    public static ArrayList<String> getUserNumByName(String uname) {
        String[] param = new String[]{uname};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding type; a null type gives [""].
     */
    public static ArrayList<String> getHotSearchList(String type) {
        String[] param = new String[]{type};
        return getParamsArray(param);
    }

    /**
     * Returns a one-slot list with the name, like the other count builders.
     */
    public static ArrayList<String> getPaiNumByName(String name) {
        String[] param = new String[]{name};
        return getParamsArray(param);
    }

    /**
     * This five-argument overload produces [painame, pageindex, pagesize, uid, sort].
     */
    public static ArrayList<String> getPaiListByName(String painame, String pageindex, String pagesize, String uid, String sort) {
        String[] param = new String[]{painame, pageindex, pagesize, uid, sort};
        return getParamsArray(param);
    }

    /**
     * This overload gives a single-slot list, so its layout differs from the five-argument version
     * with the same name. Which overload the caller picks decides whether the list has one entry
     * or five.
     */
    public static ArrayList<String> getPaiListByName(String name) {
        String[] param = new String[]{name};
        return getParamsArray(param);
    }

    /**
     * Returns [id, uid]. The order matters: swapping the arguments puts the user id in slot 0.
     */
    public static ArrayList<String> getRecipeById(String id, String uid) {
        String[] param = new String[]{id, uid};
        return getParamsArray(param);
    }


    /**
     * Passes a zero-length array, so the result is an empty list, not null.
     */
    public static ArrayList<String> getRecipeNum() {
        String[] param = new String[]{};
        return getParamsArray(param);
    }

    /**
     * Returns [pageindex, pagesize]. getNewRecipe, getWeekRecipeList and getDuringRecipe share
     * this two-slot shape.
     */
    public static ArrayList<String> getHotRecipe(String pageindex, String pagesize) {


        String[] param = new String[]{pageindex, pagesize};
        return getParamsArray(param);
    }

    /**
     * Returns the same two-slot paging list as getHotRecipe.
     */
    public static ArrayList<String> getNewRecipe(String pageindex, String pagesize) {
        String[] param = new String[]{pageindex, pagesize};
        return getParamsArray(param);
    }

    /**
     * Takes no arguments and returns an empty list.
     */
    public static ArrayList<String> getWeekRecipeNum() {
        String[] param = new String[]{};
        return getParamsArray(param);
    }

    /**
     * Returns [pageindex, pagesize], the same as recipe_getRecommendClassifyWeekRecipeList, whose
     * identifier shares this one's value.
     */
    public static ArrayList<String> getWeekRecipeList(String pageindex, String pagesize) {
        String[] param = new String[]{pageindex, pagesize};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getUserRecipeNum(String uid) {
        String[] param = new String[]{uid};
        return getParamsArray(param);
    }

    /**
     * Returns seven slots in this order: uid, pageindex, pagesize, myuid, avataer, stateId, sort.
     * With nulls replaced, sort always sits at index 6.
     */
    public static ArrayList<String> getUserRecipeListOS(String uid, String pageindex, String pagesize, String myuid, String avataer, String stateId, String sort) {
        String[] param = new String[]{uid, pageindex, pagesize, myuid, avataer, stateId, sort};
        return getParamsArray(param);
    }

    /**
     * Returns [pageindex, pagesize]. This differs from getDuringRecipeList, which takes an id and
     * a sort.
     */
    public static ArrayList<String> getDuringRecipe(String pageindex, String pagesize) {


        String[] param = new String[]{pageindex, pagesize};
        return getParamsArray(param);


    }

    /**
     * Returns a single slot holding the id.
     */
    public static ArrayList<String> getCuisineRecipeNum(String id) {
        String[] param = new String[]{id};
        return getParamsArray(param);
    }

    /**
     * Inserts a fixed empty string at index 3, between pagesize and sort, so the list always has
     * five entries. For ("7", "1", "20", "s"), the result is [7, 1, 20, "", s]. Callers cannot
     * fill that slot.
     */
    public static ArrayList<String> getCuisineRecipeList(String id, String pageindex, String pagesize, String sort) {
        String[] param = new String[]{id, pageindex, pagesize, "", sort};
        return getParamsArray(param);
    }

    /**
     * Returns a single-slot list with the id, like getCuisineRecipeNum.
     */
    public static ArrayList<String> getTechnicsRecipeNum(String id) {
        String[] param = new String[]{id};
        return getParamsArray(param);
    }

    /**
     * Uses the same five-slot layout as getCuisineRecipeList, with a fixed empty string at index 3
     * before sort.
     */
    public static ArrayList<String> getTechnicsRecipeList(String id, String pageindex, String pagesize, String sort) {
        String[] param = new String[]{id, pageindex, pagesize, "", sort};
        return getParamsArray(param);
    }


    /**
     * Takes no arguments and returns an empty list.
     */
    public static ArrayList<String> getRandRecipe() {
        String[] param = new String[]{};
        return getParamsArray(param);
    }

    /**
     * Builds exactly the same five-slot list as search below; the two methods differ only by name.
     * The order is keyword, type, order, pageindex, pagesize, with paging at the end rather than
     * the start.
     */
    public static ArrayList<String> getSearchRecipeNum(String keyword, String type, String order, String pageindex, String pagesize) {
        String[] param = new String[]{keyword, type, order, pageindex, pagesize};
        return getParamsArray(param);
    }

    /**
     * This gives the same list as getSearchRecipeNum for the same arguments.
     */
    public static ArrayList<String> search(String keyword, String type, String order, String pageindex, String pagesize) {
        String[] param = new String[]{keyword, type, order, pageindex, pagesize};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding the id.
     */
    public static ArrayList<String> getRecipeOtherPracticeNum(String id) {
        String[] param = new String[]{id};
        return getParamsArray(param);
    }

    /**
     * Returns [id, pageindex, pagesize].
     */
    public static ArrayList<String> getRecipeOtherPracticeList(String id, String pageindex, String pagesize) {
        String[] param = new String[]{id, pageindex, pagesize};
        return getParamsArray(param);
    }

    /**
     * Takes an id, while getDuringRecipe takes only paging values.
     */
    public static ArrayList<String> getDuringRecipeNum(String id) {
        String[] param = new String[]{id};
        return getParamsArray(param);
    }

    /**
     * The list order differs from the parameter order: uid, the first parameter, lands at index 2,
     * after the two paging values. For ("u1", "1", "10", "0"), the result is [1, 10, u1, 0].
     */
    public static ArrayList<String> getHotFiveStarDigest5List(String uid, String pageindex, String pagesize, String is_pc) {
        String[] param = new String[]{pageindex, pagesize, uid, is_pc};
        return getParamsArray(param);
    }

    /**
     * Uses the same five-slot layout as getCuisineRecipeList: a fixed empty string at index 3 sits
     * between pagesize and sort.
     */
    public static ArrayList<String> getDuringRecipeList(String id, String pageindex, String pagesize, String sort) {
        String[] param = new String[]{id, pageindex, pagesize, "", sort};
        return getParamsArray(param);
    }


    /**
     * Returns a single slot holding tid.
     */
    public static ArrayList<String> getTagRecipeNum(String tid) {
        String[] param = new String[]{tid};
        return getParamsArray(param);
    }

    /**
     * Returns [tid, pageindex, pagesize, uid, sort]. Unlike getCuisineRecipeList, the caller
     * supplies index 3 as uid.
     */
    public static ArrayList<String> getTagRecipeList(String tid, String pageindex, String pagesize, String uid, String sort) {
        String[] param = new String[]{tid, pageindex, pagesize, uid, sort};
        return getParamsArray(param);
    }

    /**
     * Takes no arguments and returns an empty list.
     */
    public static ArrayList<String> getRecommendCollectNum() {
        String[] param = new String[]{};
        return getParamsArray(param);
    }

    /**
     * This five-slot overload ends in dataType. The four-argument overload below stops after uid,
     * so the list length tells the two apart.
     */
    public static ArrayList<String> getRecommendCollectList(String pageindex, String pagesize, String type, String uid, String dataType) {
        String[] param = new String[]{pageindex, pagesize, type, uid, dataType};
        return getParamsArray(param);
    }

    /**
     * Returns [pageindex, pagesize, type, uid], four slots with no dataType at the end.
     */
    public static ArrayList<String> getRecommendCollectList(String pageindex, String pagesize, String type, String uid) {
        String[] param = new String[]{pageindex, pagesize, type, uid};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding cid.
     */
    public static ArrayList<String> getCollectRecipeNum(String cid) {
        String[] param = new String[]{cid};
        return getParamsArray(param);
    }

    /**
     * Returns [cid, pageindex, pagesize, uid], with the viewer's uid last.
     */
    public static ArrayList<String> getCollectRecipeList(String cid, String pageindex, String pagesize, String uid) {
        String[] param = new String[]{cid, pageindex, pagesize, uid};
        return getParamsArray(param);
    }

    /**
     * Takes no arguments and returns an empty list.
     */
    public static ArrayList<String> getCustomCollectNum() {
        String[] param = new String[]{};
        return getParamsArray(param);
    }

    /**
     * Returns [pageindex, pagesize] only.
     */
    public static ArrayList<String> getCustomCollectList(String pageindex, String pagesize) {

        String[] param = new String[]{pageindex, pagesize};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding the id.
     */
    public static ArrayList<String> getIngredientRecipeNum(String id) {
        String[] param = new String[]{id};
        return getParamsArray(param);
    }

    /**
     * Fixes index 4 to the literal string "false", between uid and sort, giving six entries.
     * Callers cannot change that slot. For ("3", "1", "20", "u", "s"), the list is [3, 1, 20, u,
     * false, s].
     */
    public static ArrayList<String> getIngredientRecipeList(String id, String pageindex, String pagesize, String uid, String sort) {
        String[] param = new String[]{id, pageindex, pagesize, uid, "false", sort};
        return getParamsArray(param);
    }

    /**
     * Unlike getIngredientRecipeList, index 3 is always an empty string instead of a uid, and
     * index 4 is "false". For ("n", "1", "20", "s"), the list is [n, 1, 20, "", false, s].
     */
    public static ArrayList<String> getIngredientRecipeListByPinyin(String name, String pageindex, String pagesize, String sort) {
        String[] param = new String[]{name, pageindex, pagesize, "", "false", sort};
        return getParamsArray(param);
    }

    /**
     * Takes no arguments and returns an empty list.
     */
    public static ArrayList<String> getAdMagicNum() {
        String[] param = new String[]{};
        return getParamsArray(param);
    }


    /**
     * Returns [pageindex, pagesize].
     */
    public static ArrayList<String> getAdMagicList(String pageindex, String pagesize) {

        String[] param = new String[]{pageindex, pagesize};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding type.
     */
    public static ArrayList<String> getAdFormsList(String type) {
        String[] param = new String[]{type};
        return getParamsArray(param);
    }

    /**
     * Returns [app, pagerIndex, pagerSize], with the app value ahead of the paging pair.
     */
    public static ArrayList<String> getMscAdMagicList(String app, String pagerIndex, String pagerSize) {
        String[] param = new String[]{app, pagerIndex, pagerSize};
        return getParamsArray(param);
    }

    /**
     * Takes no arguments and returns an empty list.
     */
    public static ArrayList<String> getAdNewInfo() {
        String[] param = new String[]{};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding rid.
     */
    public static ArrayList<String> getRecipeReportNum(String rid) {
        String[] param = new String[]{rid};
        return getParamsArray(param);
    }

    /**
     * Returns [rid, pageindex, pagesize].
     */
    public static ArrayList<String> getRecipeReportList(String rid, String pageindex, String pagesize) {
        String[] param = new String[]{rid, pageindex, pagesize};
        return getParamsArray(param);
    }

    /**
     * Returns [rid, uid].
     */
    public static ArrayList<String> getReportDetail(String rid, String uid) {
        String[] param = new String[]{rid, uid};
        return getParamsArray(param);
    }


    /**
     * Returns named fields instead of a positional list, and stores the recipeId parameter under
     * the key "id". Nulls are replaced by inline checks because getParamsArray is not used here.
     * All five keys are therefore always present. A HashMap keeps no key order, so consumers must
     * read the fields by key.
     */
    public static HashMap<String, String> addRecipeReport(String uid, String username, String recipeId, String message, String befrom) {

        HashMap<String, String> table = new HashMap<String, String>();
        table.put("uid", uid == null ? "" : uid);
        table.put("username", username == null ? "" : username);
        table.put("id", recipeId == null ? "" : recipeId);
        table.put("message", message == null ? "" : message);
        table.put("befrom", befrom == null ? "" : befrom);
        return table;
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getUserReportNum(String uid) {
        String[] param = new String[]{uid};
        return getParamsArray(param);
    }

    /**
     * Returns [uid, pageIndex, pageSize].
     */
    public static ArrayList<String> getUserReportList(String uid, String pageIndex, String pageSize) {
        String[] param = new String[]{uid, pageIndex, pageSize};
        return getParamsArray(param);
    }

    /**
     * Returns [rid, access_token]. A null token becomes an empty string rather than causing an
     * error, so a missing token shows up only downstream.
     */
    public static ArrayList<String> pdfUploadBaidupcs(String rid, String access_token) {

        String[] param = new String[]{rid, access_token};
        return getParamsArray(param);
    }


    /**
     * Takes no arguments and returns an empty list.
     */
    public static ArrayList<String> quitLogin() {
        String[] param = new String[]{};
        return getParamsArray(param);
    }


    /**
     * Returns [username, password] without checking either value; a null password becomes an empty
     * string.
     */
    public static ArrayList<String> userLogin(String username, String password) {

        String[] param = new String[]{username, password};
        return getParamsArray(param);
    }


    /**
     * Returns four slots: username, password, email, befrom.
     */
    public static ArrayList<String> userReg(String username, String password, String email, String befrom) {

        String[] param = new String[]{username, password, email, befrom};
        return getParamsArray(param);
    }


    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getUserInfo(String uid) {

        String[] params = new String[]{uid};
        return getParamsArray(params);
    }

    /**
     * Returns [uid, provice, city].
     */
    public static ArrayList<String> updateUserAddress(String uid, String provice, String city) {

        String[] params = new String[]{uid, provice, city};
        return getParamsArray(params);
    }

    /**
     * Returns the same three-slot layout as updateUserAddress.
     */
    public static ArrayList<String> updateUserBirthAddress(String uid, String provice, String city) {

        String[] params = new String[]{uid, provice, city};
        return getParamsArray(params);
    }

    /**
     * Returns only the uid; no image data is part of this list.
     */
    public static ArrayList<String> updateUserAvatar(String uid) {

        String[] params = new String[]{uid};
        return getParamsArray(params);
    }

    /**
     * Like updateUserAvatar, this returns only [uid].
     */
    public static ArrayList<String> updateUserBackground(String uid) {

        String[] params = new String[]{uid};
        return getParamsArray(params);
    }

    /**
     * Returns [uid, sex].
     */
    public static ArrayList<String> updateUserSex(String uid, String sex) {

        String[] params = new String[]{uid, sex};
        return getParamsArray(params);
    }

    /**
     * Returns [uid, sign].
     */
    public static ArrayList<String> updateUserSign(String uid, String sign) {

        String[] params = new String[]{uid, sign};
        return getParamsArray(params);
    }

    /**
     * Returns [uid, emil], with the address in slot 1.
     */
    public static ArrayList<String> updateUserEmail(String uid, String emil) {

        String[] params = new String[]{uid, emil};
        return getParamsArray(params);
    }


    /**
     * Returns [rid, pageIndex, pageSize].
     */
    public static ArrayList<String> getRecipeCommentListByOS(String rid, String pageIndex, String pageSize) {

        String[] params = new String[]{rid, pageIndex, pageSize};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding rid.
     */
    public static ArrayList<String> getRecipeCommentNum(String rid) {

        String[] params = new String[]{rid};
        return getParamsArray(params);
    }


    /**
     * Returns nine named fields, with recipeId stored under "id". The ccid, cuid, cuname and
     * cmessage fields are filled the same way as the rest. Passing null for all four gives four
     * empty strings, never missing keys, so the map always has exactly nine entries.
     */
    public static HashMap<String, String> addRecipeCommentByOS(String recipeId, String authorid, String author, String message, String ccid, String cuid, String cuname, String cmessage, String befrom) {

        HashMap<String, String> table = new HashMap<String, String>();
        table.put("id", recipeId == null ? "" : recipeId);
        table.put("authorid", authorid == null ? "" : authorid);
        table.put("author", author == null ? "" : author);
        table.put("message", message == null ? "" : message);
        table.put("ccid", ccid == null ? "" : ccid);
        table.put("cuid", cuid == null ? "" : cuid);
        table.put("cuname", cuname == null ? "" : cuname);
        table.put("cmessage", cmessage == null ? "" : cmessage);
        table.put("befrom", befrom == null ? "" : befrom);
        return table;
    }



    /**
     * Uses the same nine keys and null handling as addRecipeCommentByOS, with blogId stored under
     * "id". The comment map builders differ only in which parameter feeds that key.
     */
    public static HashMap<String, String> addBlogCommentByOS(String blogId, String authorid, String author, String message, String ccid, String cuid, String cuname, String cmessage, String befrom) {

        HashMap<String, String> table = new HashMap<String, String>();
        table.put("id", blogId == null ? "" : blogId);
        table.put("authorid", authorid == null ? "" : authorid);
        table.put("author", author == null ? "" : author);
        table.put("message", message == null ? "" : message);
        table.put("ccid", ccid == null ? "" : ccid);
        table.put("cuid", cuid == null ? "" : cuid);
        table.put("cuname", cuname == null ? "" : cuname);
        table.put("cmessage", cmessage == null ? "" : cmessage);
        table.put("befrom", befrom == null ? "" : befrom);
        return table;
    }


    /**
     * Stores paiId under "id"; the other eight keys are the same as in addRecipeCommentByOS.
     */
    public static HashMap<String, String> addPaiCommentByOS(String paiId, String authorid, String author, String message, String ccid, String cuid, String cuname, String cmessage, String befrom) {

        HashMap<String, String> table = new HashMap<String, String>();
        table.put("id", paiId == null ? "" : paiId);
        table.put("authorid", authorid == null ? "" : authorid);
        table.put("author", author == null ? "" : author);
        table.put("message", message == null ? "" : message);
        table.put("ccid", ccid == null ? "" : ccid);
        table.put("cuid", cuid == null ? "" : cuid);
        table.put("cuname", cuname == null ? "" : cuname);
        table.put("cmessage", cmessage == null ? "" : cmessage);
        table.put("befrom", befrom == null ? "" : befrom);
        return table;
    }

    /**
     * Returns [rid, pageIndex, pageSize] for report comments.
     */
    public static ArrayList<String> getReportCommentListByOS(String rid, String pageIndex, String pageSize) {

        String[] params = new String[]{rid, pageIndex, pageSize};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding rid.
     */
    public static ArrayList<String> getReportCommentNum(String rid) {

        String[] params = new String[]{rid};
        return getParamsArray(params);
    }

    /**
     * Uses the same nine-key map as the other comment builders, with reportId under "id".
     */
    public static HashMap<String, String> addReportCommentByOS(String reportId, String authorid, String author, String message, String ccid, String cuid, String cuname, String cmessage, String befrom) {

        HashMap<String, String> table = new HashMap<String, String>();
        table.put("id", reportId == null ? "" : reportId);
        table.put("authorid", authorid == null ? "" : authorid);
        table.put("author", author == null ? "" : author);
        table.put("message", message == null ? "" : message);
        table.put("ccid", ccid == null ? "" : ccid);
        table.put("cuid", cuid == null ? "" : cuid);
        table.put("cuname", cuname == null ? "" : cuname);
        table.put("cmessage", cmessage == null ? "" : cmessage);
        table.put("befrom", befrom == null ? "" : befrom);
        return table;
    }

    /**
     * Returns [commentId, uid].
     */
    public static ArrayList<String> delComment(String commentId, String uid) {

        String[] params = new String[]{commentId, uid};
        return getParamsArray(params);
    }


    /**
     * Returns five slots: pid, pageIndex, pageSize, sort, onlyAuother. The sort comes before the
     * author flag, and both are optional in that a null gives an empty string.
     */
    public static ArrayList<String> getPaiCommentListByOS(String pid, String pageIndex, String pageSize, String sort, String onlyAuother) {

        String[] params = new String[]{pid, pageIndex, pageSize, sort, onlyAuother};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding pid.
     */
    public static ArrayList<String> getPaiCommentNum(String pid) {
        String[] params = new String[]{pid};
        return getParamsArray(params);
    }

    /**
     * Returns [bid, pageIndex, pageSize].
     */
    public static ArrayList<String> comment_getBlogCommentListByOS(String bid, String pageIndex, String pageSize) {

        String[] params = new String[]{bid, pageIndex, pageSize};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding bid.
     */
    public static ArrayList<String> getBlogCommentNum(String bid) {

        String[] params = new String[]{bid};
        return getParamsArray(params);
    }


    /**
     * Returns six slots in this order: device, os, app, uid, baiduUid, channel. Any null becomes
     * an empty string, so the list always has six entries and channel stays at index 5.
     */
    public static ArrayList<String> deviceReg(String device, String os, String app, String uid, String baiduUid, String channel) {

        String[] param = new String[]{device, os, app, uid, baiduUid, channel};
        return getParamsArray(param);
    }

    /**
     * Returns [openudid, groupname].
     */
    public static ArrayList<String> setPushGroup(String openudid, String groupname) {

        String[] param = new String[]{openudid, groupname};
        return getParamsArray(param);
    }

    /**
     * Calls getParamsArray with no arguments. The varargs array it receives is empty, so the
     * result is an empty list.
     */
    public static ArrayList<String> getClientIp() {
        return getParamsArray();
    }

    /**
     * Places the fixed string "sprite_android_weixin" at index 5, between access_token and isreg.
     * The list has seven entries even though the method takes six parameters, and isreg ends up at
     * index 6.
     */
    public static ArrayList<String> app_weixinAppLogin(String openid, String unionid, String nickname, String headimgurl, String access_token, String isreg) {

        String[] param = new String[]{openid, unionid, nickname, headimgurl, access_token, "sprite_android_weixin", isreg};
        return getParamsArray(param);
    }

    /**
     * Returns eight slots: openid, access_token, nickname, headimgurl, expires, logintype, isreg,
     * befrom. No fixed values are inserted, unlike app_weixinAppLogin.
     */
    public static ArrayList<String> app_appThirdPartyLogin(String openid, String access_token, String nickname, String headimgurl, String expires, String logintype, String isreg, String befrom) {

        String[] param = new String[]{openid, access_token, nickname, headimgurl, expires, logintype, isreg, befrom};
        return getParamsArray(param);
    }


    /**
     * Returns a five-key map: openid, token, expires, nickname and befrom. Each null becomes an
     * empty string, so every key is present.
     */
    public static HashMap<String, String> sinaAppLogin(String openid,
                                                       String token, String expires, String nickname, String befrom) {
        HashMap<String, String> table = new HashMap<String, String>();
        table.put("openid", openid == null ? "" : openid);
        table.put("token", token == null ? "" : token);
        table.put("expires", expires == null ? "" : expires);
        table.put("nickname", nickname == null ? "" : nickname);
        table.put("befrom", befrom == null ? "" : befrom);
        return table;
    }

    /**
     * Uses the same key set and null handling as sinaAppLogin; the two builders produce equal maps
     * for equal arguments.
     */
    public static HashMap<String, String> qqAppLogin(String openid,
                                                     String token, String expires, String nickname, String befrom) {
        HashMap<String, String> table = new HashMap<String, String>();
        table.put("openid", openid == null ? "" : openid);
        table.put("token", token == null ? "" : token);
        table.put("expires", expires == null ? "" : expires);
        table.put("nickname", nickname == null ? "" : nickname);
        table.put("befrom", befrom == null ? "" : befrom);
        return table;
    }

    /**
     * This also matches sinaAppLogin key for key.
     */
    public static HashMap<String, String> qqweiboAppLogin(String openid,
                                                          String token, String expires, String nickname, String befrom) {
        HashMap<String, String> table = new HashMap<String, String>();
        table.put("openid", openid == null ? "" : openid);
        table.put("token", token == null ? "" : token);
        table.put("expires", expires == null ? "" : expires);
        table.put("nickname", nickname == null ? "" : nickname);
        table.put("befrom", befrom == null ? "" : befrom);
        return table;
    }



    /**
     * This is the sinaAppLogin map with an extra "uid" key, six keys in all.
     */
    public static HashMap<String, String> bingApp(String uid, String openid,
                                                  String token, String expires, String nickname, String befrom) {
        HashMap<String, String> table = new HashMap<String, String>();
        table.put("uid", uid == null ? "" : uid);
        table.put("openid", openid == null ? "" : openid);
        table.put("token", token == null ? "" : token);
        table.put("expires", expires == null ? "" : expires);
        table.put("nickname", nickname == null ? "" : nickname);
        table.put("befrom", befrom == null ? "" : befrom);
        return table;
    }


    /**
     * Returns [platform, type].
     */
    public static ArrayList<String> getRecommendAppNum(String platform, String type) {

        String[] param = new String[]{platform, type};
        return getParamsArray(param);
    }

    /**
     * Returns [platform, pageIndex, pageSize, type], with type after the paging values.
     */
    public static ArrayList<String> getRecommendAppList(String platform, String pageIndex, String pageSize, String type) {

        String[] param = new String[]{platform, pageIndex, pageSize, type};
        return getParamsArray(param);
    }

    /**
     * Returns the same two-slot layout as getRecommendAppNum.
     */
    public static ArrayList<String> getAdAppNum(String platform, String type) {

        String[] param = new String[]{platform, type};
        return getParamsArray(param);
    }

    /**
     * Returns the same four-slot layout as getRecommendAppList.
     */
    public static ArrayList<String> getAdAppList(String platform, String pageIndex, String pageSize, String type) {

        String[] param = new String[]{platform, pageIndex, pageSize, type};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding nowversion, passed as text without comparison or parsing.
     */
    public static ArrayList<String> checkVersionSprite(String nowversion) {

        String[] param = new String[]{nowversion};
        return getParamsArray(param);
    }

    /**
     * Returns the same one-slot layout as checkVersionSprite.
     */
    public static ArrayList<String> checkVersionMsc(String nowversion) {

        String[] param = new String[]{nowversion};
        return getParamsArray(param);
    }

    /**
     * Returns a two-element list. The first entry is the rids list itself, not a copy, and the
     * second is uid. No null replacement happens here, so a null rids or uid stays null. Changes
     * the caller later makes to rids show through the returned list.
     */
    public static ArrayList<Object> recipeDownSyn(ArrayList<String> rids, String uid) {

        ArrayList<Object> arrs = new ArrayList<Object>();
        arrs.add(rids);
        arrs.add(uid);
        return arrs;
    }

    /**
     * Returns [rid, uid].
     */
    public static ArrayList<String> ingredientDownSyn(String rid, String uid) {

        String[] param = new String[]{rid, uid};
        return getParamsArray(param);
    }

    /**
     * Returns [rid, uid].
     */
    public static ArrayList<String> deleteDownRecipe(String rid, String uid) {

        String[] param = new String[]{rid, uid};
        return getParamsArray(param);
    }

    /**
     * Returns [rid, uid], the same shape as deleteDownRecipe.
     */
    public static ArrayList<String> deleteDownIngredient(String rid, String uid) {

        String[] param = new String[]{rid, uid};
        return getParamsArray(param);
    }


    /**
     * Appends AppRuntime.getPlatform() as the third slot, and reads it on every call. If that call
     * returns null, getParamsArray turns it into an empty string. For ("r1", "u1"), the list is
     * [r1, u1, platform].
     */
    public static ArrayList<String> addRecipeLike(String rid, String uid) {

        String[] param = new String[]{rid, uid, AppRuntime.getPlatform()};
        return getParamsArray(param);
    }

    /**
     * Uses the same three-slot layout as addRecipeLike, with the platform last.
     */
    public static ArrayList<String> addReportLike(String rid, String uid) {

        String[] param = new String[]{rid, uid, AppRuntime.getPlatform()};
        return getParamsArray(param);
    }

    /**
     * Appends the platform third, like addRecipeLike.
     */
    public static ArrayList<String> addPaiLike(String rid, String uid) {

        String[] param = new String[]{rid, uid, AppRuntime.getPlatform()};
        return getParamsArray(param);
    }

    /**
     * Appends the platform third, unlike addBlogFav, which does not.
     */
    public static ArrayList<String> addBlogLike(String rid, String uid) {

        String[] param = new String[]{rid, uid, AppRuntime.getPlatform()};
        return getParamsArray(param);
    }

    /**
     * Appends the platform third, like the other like builders.
     */
    public static ArrayList<String> addCollectLike(String rid, String uid) {

        String[] param = new String[]{rid, uid, AppRuntime.getPlatform()};
        return getParamsArray(param);
    }


    /**
     * Returns a single slot holding rid.
     */
    public static ArrayList<String> getRecipeLikeUserNum(String rid) {

        String[] param = new String[]{rid};
        return getParamsArray(param);
    }

    /**
     * Returns [rid, pageIndex, pageSize].
     */
    public static ArrayList<String> getRecipeLikeUserList(String rid, String pageIndex, String pageSize) {

        String[] param = new String[]{rid, pageIndex, pageSize};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding the id.
     */
    public static ArrayList<String> getReportLikeUserNum(String id) {

        String[] param = new String[]{id};
        return getParamsArray(param);
    }

    /**
     * Returns [id, pageIndex, pageSize].
     */
    public static ArrayList<String> getReportLikeUserList(String id, String pageIndex, String pageSize) {

        String[] param = new String[]{id, pageIndex, pageSize};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding paiid.
     */
    public static ArrayList<String> getPaiLikeUserNum(String paiid) {

        String[] param = new String[]{paiid};
        return getParamsArray(param);
    }

    /**
     * Returns [paiid, pageIndex, pageSize].
     */
    public static ArrayList<String> getPaiLikeUserList(String paiid, String pageIndex, String pageSize) {

        String[] param = new String[]{paiid, pageIndex, pageSize};
        return getParamsArray(param);
    }



    /**
     * The comment parameter is stored under the key "message", not "comment"; the other seven keys
     * match their parameter names. Every null becomes an empty string, so all eight keys are
     * always present.
     */
    public static HashMap<String, String> addUserFeedBack(String uid, String comment, String contact, String befrom, String appname, String appver, String osver, String devicename) {
        HashMap<String, String> table = new HashMap<String, String>();
        table.put("uid", uid == null ? "" : uid);
        table.put("message", comment == null ? "" : comment);
        table.put("contact", contact == null ? "" : contact);
        table.put("befrom", befrom == null ? "" : befrom);
        table.put("appname", appname == null ? "" : appname);
        table.put("appver", appver == null ? "" : appver);
        table.put("osver", osver == null ? "" : osver);
        table.put("devicename", devicename == null ? "" : devicename);
        return table;
    }


    /**
     * Returns [type, uid, pageIndex, pageSize].
     */
    public static ArrayList<String> getFeedUserList(String type, String uid, String pageIndex, String pageSize) {

        String[] param = new String[]{type, uid, pageIndex, pageSize};
        return getParamsArray(param);
    }

    /**
     * Returns [type, pageIndex, pageSize]; it is getFeedUserList without the uid.
     */
    public static ArrayList<String> getFeedList(String type, String pageIndex, String pageSize) {

        String[] param = new String[]{type, pageIndex, pageSize};
        return getParamsArray(param);
    }

    /**
     * Appends AppRuntime.getPlatform() as the third slot, like the like builders.
     */
    public static ArrayList<String> addRecipeFav(String rid, String uid) {

        String[] param = new String[]{rid, uid, AppRuntime.getPlatform()};
        return getParamsArray(param);
    }


    /**
     * Appends the platform third, after cid and uid.
     */
    public static ArrayList<String> addCollectFav(String cid, String uid) {

        String[] param = new String[]{cid, uid, AppRuntime.getPlatform()};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getUserFavRecipeNum(String uid) {

        String[] param = new String[]{uid};
        return getParamsArray(param);
    }

    /**
     * Returns [uid, pageIndex, pageSize, myuid]. The uid is whose favourites are read, and myuid
     * is a separate fourth slot.
     */
    public static ArrayList<String> getUserFavRecipeList(String uid, String pageIndex, String pageSize, String myuid) {

        String[] param = new String[]{uid, pageIndex, pageSize, myuid};
        return getParamsArray(param);
    }


    /**
     * Returns [cid, uid].
     */
    public static ArrayList<String> isUserFavCollect(String cid, String uid) {

        String[] param = new String[]{cid, uid};
        return getParamsArray(param);
    }


    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getUserFavCollectNum(String uid) {

        String[] param = new String[]{uid};
        return getParamsArray(param);
    }

    /**
     * Returns four slots. commodity_fav_getUserFavCollectList shares this identifier's value but
     * appends a fifth, fixed slot.
     */
    public static ArrayList<String> getUserFavCollectList(String uid, String pageIndex, String pageSize, String myuid) {

        String[] param = new String[]{uid, pageIndex, pageSize, myuid};
        return getParamsArray(param);
    }


    /**
     * Returns only two slots; unlike the add builders, no platform value is appended.
     */
    public static ArrayList<String> delRecipeFav(String rid, String uid) {

        String[] param = new String[]{rid, uid};
        return getParamsArray(param);
    }

    /**
     * Returns [cid, uid], with no platform slot.
     */
    public static ArrayList<String> delCollectFav(String cid, String uid) {

        String[] param = new String[]{cid, uid};
        return getParamsArray(param);
    }

    /**
     * The id parameter is named cid but is placed first, as in the other delete builders.
     */
    public static ArrayList<String> delBlogFav(String cid, String uid) {

        String[] param = new String[]{cid, uid};
        return getParamsArray(param);
    }

    /**
     * Returns [cid, uid], with no platform slot.
     */
    public static ArrayList<String> delPaiFav(String cid, String uid) {

        String[] param = new String[]{cid, uid};
        return getParamsArray(param);
    }


    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getUserFavPaiNum(String uid) {

        String[] param = new String[]{uid};
        return getParamsArray(param);
    }

    /**
     * Returns [uid, pageIndex, pageSize, myuid].
     */
    public static ArrayList<String> getUserFavPaiList(String uid, String pageIndex, String pageSize, String myuid) {

        String[] param = new String[]{uid, pageIndex, pageSize, myuid};
        return getParamsArray(param);
    }


    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getUserFavBlogNum(String uid) {

        String[] param = new String[]{uid};
        return getParamsArray(param);
    }

    /**
     * Returns [uid, pageIndex, pageSize, myuid].
     */
    public static ArrayList<String> getUserFavBlogList(String uid, String pageIndex, String pageSize, String myuid) {

        String[] param = new String[]{uid, pageIndex, pageSize, myuid};
        return getParamsArray(param);
    }

    /**
     * Unlike addRecipeFav and addCollectFav, this builder appends no platform value, so the list
     * has two entries.
     */
    public static ArrayList<String> addBlogFav(String blogid, String uid) {

        String[] param = new String[]{blogid, uid};
        return getParamsArray(param);
    }

    /**
     * Like addBlogFav, this returns two slots with no platform.
     */
    public static ArrayList<String> addPaiFav(String paiid, String uid) {

        String[] param = new String[]{paiid, uid};
        return getParamsArray(param);
    }


    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getNotificationNumByOs(String uid) {

        String[] param = new String[]{uid};
        return getParamsArray(param);
    }

    /**
     * Returns [uid, pageIndex, pageSize].
     */
    public static ArrayList<String> getNotificationListByOs(String uid, String pageIndex, String pageSize) {

        String[] param = new String[]{uid, pageIndex, pageSize};
        return getParamsArray(param);
    }

    /**
     * Takes no uid, unlike the other notification counts, and returns an empty list.
     */
    public static ArrayList<String> getUserNotificationNoticeCount() {
        String[] param = new String[]{};
        return getParamsArray(param);
    }

    /**
     * Returns [pageIndex, pageSize] with no uid.
     */
    public static ArrayList<String> getUserNotificationNoticeList(String pageIndex, String pageSize) {
        String[] param = new String[]{pageIndex, pageSize};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getUserNotificationCommentCount(String uid) {
        String[] param = new String[]{uid};
        return getParamsArray(param);
    }


    /**
     * Returns [uid, pageIndex, pageSize]; the other notification list builders below share this
     * shape.
     */
    public static ArrayList<String> getUserNotificationCommentList(String uid, String pageIndex, String pageSize) {
        String[] param = new String[]{uid, pageIndex, pageSize};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getUserNotificationFavCount(String uid) {
        String[] param = new String[]{uid};
        return getParamsArray(param);
    }

    /**
     * Returns [uid, pageIndex, pageSize].
     */
    public static ArrayList<String> getUserNotificationFavList(String uid, String pageIndex, String pageSize) {
        String[] param = new String[]{uid, pageIndex, pageSize};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getUserNotificationSystemCount(String uid) {
        String[] param = new String[]{uid};
        return getParamsArray(param);
    }

    /**
     * Returns [uid, pageIndex, pageSize].
     */
    public static ArrayList<String> getUserNotificationSystemList(String uid, String pageIndex, String pageSize) {
        String[] param = new String[]{uid, pageIndex, pageSize};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getUserNotificationOtherCount(String uid) {
        String[] param = new String[]{uid};
        return getParamsArray(param);
    }

    /**
     * Returns [uid, pageIndex, pageSize].
     */
    public static ArrayList<String> getUserNotificationOtherList(String uid, String pageIndex, String pageSize) {
        String[] param = new String[]{uid, pageIndex, pageSize};
        return getParamsArray(param);
    }

    /**
     * Returns [icon, id], with icon first.
     */
    public static ArrayList<String> delNotificationInfo(String icon, String id) {
        String[] param = new String[]{icon, id};
        return getParamsArray(param);
    }


    /**
     * Returns five slots: uid, myuid, pageindex, pagesize, lastpid. lastpid is the final slot.
     */
    public static ArrayList<String> getUserMessageInfo(String uid, String myuid, String pageindex, String pagesize, String lastpid) {
        String[] param = new String[]{uid, myuid, pageindex, pagesize, lastpid};
        return getParamsArray(param);
    }

    /**
     * Returns [id, myuid].
     */
    public static ArrayList<String> delUserMessage(String id, String myuid) {
        String[] param = new String[]{id, myuid};
        return getParamsArray(param);
    }

    /**
     * A null pid becomes "0", unlike every other field in this class, which falls back to an empty
     * string. For (null, "9", "hi", "4", null), the map is pid=0, uid=9, message=hi, ruid=4,
     * platform="".
     */
    public static HashMap<String, String> addUserMessage(String pid, String uid, String message, String ruid, String platform) {

        HashMap<String, String> table = new HashMap<String, String>();
        table.put("pid", pid == null ? "0" : pid);
        table.put("uid", uid == null ? "" : uid);
        table.put("message", message == null ? "" : message);
        table.put("ruid", ruid == null ? "" : ruid);
        table.put("platform", platform == null ? "" : platform);
        return table;
    }

    /**
     * Returns [uid, pageIndex, pageSize].
     */
    public static ArrayList<String> getUserVisitorList(String uid, String pageIndex, String pageSize) {
        String[] param = new String[]{uid, pageIndex, pageSize};
        return getParamsArray(param);
    }


    /**
     * Returns [cuid, uid, pageIndex, pageSize], with cuid first.
     */
    public static ArrayList<String> getUserVisitorListOS(String cuid, String uid, String pageIndex, String pageSize) {
        String[] param = new String[]{cuid, uid, pageIndex, pageSize};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getUserVisitorNum(String uid) {
        String[] param = new String[]{uid};
        return getParamsArray(param);
    }

    /**
     * Returns [uid, pageIndex, pageSize, myuid].
     */
    public static ArrayList<String> getUserBlogList(String uid, String pageIndex, String pageSize, String myuid) {
        String[] param = new String[]{uid, pageIndex, pageSize, myuid};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getUserBlogNum(String uid) {
        String[] param = new String[]{uid};
        return getParamsArray(param);
    }


    /**
     * Returns [blogid, myuid].
     */
    public static ArrayList<String> getBlogInfoById(String blogid, String myuid) {
        String[] param = new String[]{blogid, myuid};
        return getParamsArray(param);
    }

    /**
     * Returns [uid, pageIndex, pageSize].
     */
    public static ArrayList<String> getFollowedMyUserList(String uid, String pageIndex, String pageSize) {
        String[] param = new String[]{uid, pageIndex, pageSize};
        return getParamsArray(param);
    }

    /**
     * The OS form puts cuid ahead of uid, giving four slots.
     */
    public static ArrayList<String> getFollowedMyUserListOS(String cuid, String uid, String pageIndex, String pageSize) {
        String[] param = new String[]{cuid, uid, pageIndex, pageSize};
        return getParamsArray(param);
    }

    /**
     * Returns [uid, pageIndex, pageSize].
     */
    public static ArrayList<String> getMyFollowingUserList(String uid, String pageIndex, String pageSize) {
        String[] param = new String[]{uid, pageIndex, pageSize};
        return getParamsArray(param);
    }

    /**
     * Returns [cuid, uid, pageIndex, pageSize], the same shape as getFollowedMyUserListOS.
     */
    public static ArrayList<String> getMyFollowingUserListOS(String cuid, String uid, String pageIndex, String pageSize) {
        String[] param = new String[]{cuid, uid, pageIndex, pageSize};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getfollowingcount(String uid) {
        String[] param = new String[]{uid};
        return getParamsArray(param);
    }




    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getfollowedcount(String uid) {
        String[] param = new String[]{uid};
        return getParamsArray(param);
    }

    /**
     * Returns [uid, attentionUserId]; unFollowUser and isMutualUser share this two-slot layout.
     */
    public static ArrayList<String> followUser(String uid, String attentionUserId) {

        String[] param = new String[]{uid, attentionUserId};
        return getParamsArray(param);
    }

    /**
     * Uses the same two-slot layout as followUser.
     */
    public static ArrayList<String> unFollowUser(String uid, String attentionUserId) {

        String[] param = new String[]{uid, attentionUserId};
        return getParamsArray(param);
    }


    /**
     * Returns [uid, attentionUserId].
     */
    public static ArrayList<String> isMutualUser(String uid, String attentionUserId) {

        String[] param = new String[]{uid, attentionUserId};
        return getParamsArray(param);
    }


    /**
     * Takes no arguments and returns an empty list.
     */
    public static ArrayList<String> getPaiNum() {

        String[] param = new String[]{};
        return getParamsArray(param);
    }

    /**
     * Returns [pageIndex, pageSize, myuid], with the paging values first.
     */
    public static ArrayList<String> getPaiList(String pageIndex, String pageSize, String myuid) {

        String[] param = new String[]{pageIndex, pageSize, myuid};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding type.
     */
    public static ArrayList<String> getHotPaiNum(String type) {

        String[] param = new String[]{type};
        return getParamsArray(param);
    }

    /**
     * Returns [pageIndex, pageSize, uid, type].
     */
    public static ArrayList<String> getHotPaiList(String pageIndex, String pageSize, String uid, String type) {

        String[] param = new String[]{pageIndex, pageSize, uid, type};
        return getParamsArray(param);
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getPaiUserNum(String uid) {

        String[] param = new String[]{uid};
        return getParamsArray(param);
    }

    /**
     * Fixes index 4 to the literal "true", between myuid and sort, giving six slots. For ("u",
     * "1", "20", "m", "s"), the list is [u, 1, 20, m, true, s].
     */
    public static ArrayList<String> getPaiListByUid(String uid, String pageIndex, String pageSize, String myuid, String sort) {

        String[] param = new String[]{uid, pageIndex, pageSize, myuid, "true", sort};
        return getParamsArray(param);
    }

    /**
     * Returns [pid, uid].
     */
    public static ArrayList<String> getPaiInfoById(String pid, String uid) {
        String[] params = new String[]{pid, uid};
        return getParamsArray(params);
    }


    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getPaiTipsList(String uid) {
        String[] params = new String[]{uid};
        return getParamsArray(params);
    }


    /**
     * Returns [pageIndex, pageSize, uid].
     */
    public static ArrayList<String> getHotPaiListByDetail(String pageIndex, String pageSize, String uid) {

        String[] param = new String[]{pageIndex, pageSize, uid};
        return getParamsArray(param);
    }


    /**
     * Uses the same three-slot layout as getHotPaiListByDetail.
     */
    public static ArrayList<String> getLivelyPaiList(String pageIndex, String pageSize, String uid) {

        String[] param = new String[]{pageIndex, pageSize, uid};
        return getParamsArray(param);
    }


    /**
     * Returns [id, uid, pageIndex, pageSize].
     */
    public static ArrayList<String> getPaiTipsListById(String id, String uid, String pageIndex, String pageSize) {
        String[] params = new String[]{id, uid, pageIndex, pageSize};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> getUserSetting(String uid) {
        String[] params = new String[]{uid};
        return getParamsArray(params);
    }


    /**
     * Returns [uid, settings map], where the map holds eight named flags. No null replacement
     * happens: a null uid stays null in the list, and null flags are stored as null map values.
     * This differs from every other map builder here. The map's iteration order need not follow
     * insertion order.
     */
    public static ArrayList<Object> editUserSetting(String uid, String system, String comment, String fav, String others, String privately, String likes, String follow, String added) {
        ArrayList<Object> arrs = new ArrayList<Object>();
        HashMap<String, String> table1 = new HashMap<String, String>();
        table1.put("system", system);
        table1.put("comment", comment);
        table1.put("fav", fav);
        table1.put("others", others);
        table1.put("privately", privately);
        table1.put("likes", likes);
        table1.put("follow", follow);
        table1.put("added", added);
        arrs.add(uid);
        arrs.add(table1);
        return arrs;
    }

    /**
     * Returns a single slot holding type.
     */
    public static ArrayList<String> getModelState(String type) {
        String[] params = new String[]{type};
        return getParamsArray(params);
    }

    /**
     * Returns [uid, userName].
     */
    public static ArrayList<String> user_miniSign(String uid, String userName) {
        String[] params = new String[]{uid, userName};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> user_getUserIsSign(String uid) {
        String[] params = new String[]{uid};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> user_getUserWeekSignNum(String uid) {
        String[] params = new String[]{uid};
        return getParamsArray(params);
    }


    /**
     * Returns [pageindex, pagesize]; the Will and Ed variants below have the same shape.
     */
    public static ArrayList<String> event_getActivityIngList(String pageindex, String pagesize) {
        String[] params = new String[]{pageindex, pagesize};
        return getParamsArray(params);
    }

    /**
     * Returns [pageindex, pagesize].
     */
    public static ArrayList<String> event_getActivityWillList(String pageindex, String pagesize) {
        String[] params = new String[]{pageindex, pagesize};
        return getParamsArray(params);
    }

    /**
     * Returns [pageindex, pagesize].
     */
    public static ArrayList<String> event_getActivityEdList(String pageindex, String pagesize) {
        String[] params = new String[]{pageindex, pagesize};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding type.
     */
    public static ArrayList<String> zero_getZeroShopCount(String type) {
        String[] params = new String[]{type};
        return getParamsArray(params);
    }

    /**
     * Returns [pageindex, pagesize]; the zero shop Will and Ed lists match this shape.
     */
    public static ArrayList<String> zero_getZeroShopIngList(String pageindex, String pagesize) {
        String[] params = new String[]{pageindex, pagesize};
        return getParamsArray(params);
    }

    /**
     * Returns [pageindex, pagesize].
     */
    public static ArrayList<String> zero_getZeroShopWillList(String pageindex, String pagesize) {
        String[] params = new String[]{pageindex, pagesize};
        return getParamsArray(params);
    }

    /**
     * Returns [pageindex, pagesize].
     */
    public static ArrayList<String> zero_getZeroShopEdList(String pageindex, String pagesize) {
        String[] params = new String[]{pageindex, pagesize};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding the id.
     */
    public static ArrayList<String> event_getActivityDetail(String id) {
        String[] params = new String[]{id};
        return getParamsArray(params);
    }

    /**
     * Takes no arguments and returns an empty list.
     */
    public static ArrayList<String> event_getRecipeActivityList() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Takes no arguments and returns an empty list.
     */
    public static ArrayList<String> event_getPaiActivityList() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding activityId.
     */
    public static ArrayList<String> event_getActivityCount(String activityId) {
        String[] params = new String[]{activityId};
        return getParamsArray(params);
    }

    /**
     * Returns [uid, id], with uid first.
     */
    public static ArrayList<String> zero_getUserLotteryNumber(String uid, String id) {
        String[] params = new String[]{uid, id};
        return getParamsArray(params);
    }


    /**
     * Returns four slots: id, uid, username, count. The count passes through as text.
     */
    public static ArrayList<String> zero_addZeroNumber(String id, String uid, String username, String count) {
        String[] params = new String[]{id, uid, username, count};
        return getParamsArray(params);
    }


    /**
     * Returns [pageindex, pagesize].
     */
    public static ArrayList<String> event_getZeroIngList(String pageindex, String pagesize) {
        String[] params = new String[]{pageindex, pagesize};
        return getParamsArray(params);
    }
    /**
     * Returns a single slot holding activityid.
     */
    public static ArrayList<String> zero_draw(String activityid) {
        String[] params = new String[]{activityid};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> spaceuser_getDefaultAddress(String uid) {
        String[] params = new String[]{uid};
        return getParamsArray(params);
    }

    /**
     * Returns nine slots ending in id and count. A null in any address part becomes an empty
     * string, so the list keeps nine entries.
     */
    public static ArrayList<String> constact_addUserMessage(String uid, String username, String tel, String province, String city, String distict, String address, String id, String count) {
        String[] params = new String[]{uid, username, tel, province, city, distict, address, id, count};
        return getParamsArray(params);
    }


    /**
     * Returns a single slot holding tid.
     */
    public static ArrayList<String> event_getActivityInfo(String tid) {
        String[] params = new String[]{tid};
        return getParamsArray(params);
    }


    /**
     * This four-slot overload adds paging after classid and activityid. The two-argument overload
     * below returns only the first two slots.
     */
    public static ArrayList<String> event_getProductionList(String classid, String activityid, String pageindex, String pagesize) {
        String[] params = new String[]{classid, activityid, pageindex, pagesize};
        return getParamsArray(params);
    }

    /**
     * Returns [classid, activityid] with no paging values, so the list length differs from the
     * four-argument overload.
     */
    public static ArrayList<String> event_getProductionList(String classid, String activityid) {
        String[] params = new String[]{classid, activityid};
        return getParamsArray(params);
    }


    /**
     * Returns [classid, tid, pageindex, pagesize].
     */
    public static ArrayList<String> event_getAllProductionList(String classid, String tid, String pageindex, String pagesize) {
        String[] params = new String[]{classid, tid, pageindex, pagesize};
        return getParamsArray(params);
    }


    /**
     * Returns five slots with uid last.
     */
    public static ArrayList<String> event_getChildActivityList(String classid, String activityid, String pageindex, String pagesize, String uid) {
        String[] params = new String[]{classid, activityid, pageindex, pagesize, uid};
        return getParamsArray(params);
    }

    /**
     * Returns [pid, uid].
     */
    public static ArrayList<String> pai_delPaiById(String pid, String uid) {
        String[] params = new String[]{pid, uid};
        return getParamsArray(params);
    }

    /**
     * Returns [cid, pageindex, pagesize, uid].
     */
    public static ArrayList<String> collect_getCollectBlogList(String cid, String pageindex, String pagesize, String uid) {
        String[] params = new String[]{cid, pageindex, pagesize, uid};
        return getParamsArray(params);
    }

    /**
     * Uses the same four-slot layout as collect_getCollectBlogList.
     */
    public static ArrayList<String> collect_getCollectPaiList(String cid, String pageindex, String pagesize, String uid) {
        String[] params = new String[]{cid, pageindex, pagesize, uid};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding cid.
     */
    public static ArrayList<String> collect_getCurrentCollectInfoById(String cid) {
        String[] params = new String[]{cid};
        return getParamsArray(params);
    }

    /**
     * Returns seven slots in parameter order, ending with brfrom and platfrom.
     */
    public static ArrayList<String> reportclient_addClientReport(String type, String report_into, String report_id, String uid, String userName, String brfrom, String platfrom) {
        String[] params = new String[]{type, report_into, report_id, uid, userName, brfrom, platfrom};
        return getParamsArray(params);
    }

    /**
     * The upper-case first letter matches the value of CLIENT_GETMSCHOMEDATA. The method returns
     * an empty list.
     */
    public static ArrayList<String> Client_getMSCHomeData() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }


    /**
     * Returns eight slots: uid, username, realname, tel, province, city, district, address.
     */
    public static ArrayList<String> addUserAddress(String uid, String username, String realname, String tel, String province, String city, String district, String address) {
        String[] params = new String[]{uid, username, realname, tel, province, city, district, address};
        return getParamsArray(params);
    }

    /**
     * Takes no arguments and returns an empty list.
     */
    public static ArrayList<String> mofang_recommend9Mofang() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding num.
     */
    public static ArrayList<String> mofang_shark(String num) {
        String[] params = new String[]{num};
        return getParamsArray(params);
    }

    /**
     * Returns [pageIndex, pageSize, uid, type].
     */
    public static ArrayList<String> mofang_mofangList(String pageIndex, String pageSize, String uid, String type) {
        String[] params = new String[]{pageIndex, pageSize, uid, type};
        return getParamsArray(params);
    }

    /**
     * Returns [mfid, uid].
     */
    public static ArrayList<String> mofang_mofangData(String mfid, String uid) {
        String[] params = new String[]{mfid, uid};
        return getParamsArray(params);
    }

    /**
     * Returns [mfid, pageIndex, pageSize] with no uid, unlike mofang_blogData and
     * mofang_recipeData.
     */
    public static ArrayList<String> mofang_articleData(String mfid, String pageIndex, String pageSize) {
        String[] params = new String[]{mfid, pageIndex, pageSize};
        return getParamsArray(params);
    }

    /**
     * Returns [mfid, pageIndex, pageSize, uid].
     */
    public static ArrayList<String> mofang_blogData(String mfid, String pageIndex, String pageSize, String uid) {
        String[] params = new String[]{mfid, pageIndex, pageSize, uid};
        return getParamsArray(params);
    }

    /**
     * Uses the same four-slot layout as mofang_blogData.
     */
    public static ArrayList<String> mofang_recipeData(String mfid, String pageIndex, String pageSize, String uid) {
        String[] params = new String[]{mfid, pageIndex, pageSize, uid};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding doMain.
     */
    public static ArrayList<String> mofang_adData(String doMain) {
        String[] params = new String[]{doMain};
        return getParamsArray(params);
    }

    /**
     * Returns [mfid, uid], with no platform slot, unlike the like and favourite builders for
     * recipes.
     */
    public static ArrayList<String> mofang_addMofangFav(String mfid, String uid) {
        String[] params = new String[]{mfid, uid};
        return getParamsArray(params);
    }

    /**
     * Returns [mfid, uid], with no platform slot.
     */
    public static ArrayList<String> mofang_addMofangLike(String mfid, String uid) {
        String[] params = new String[]{mfid, uid};
        return getParamsArray(params);
    }

    /**
     * Returns [mfid, uid].
     */
    public static ArrayList<String> mofang_delMofangFav(String mfid, String uid) {
        String[] params = new String[]{mfid, uid};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding articleid.
     */
    public static ArrayList<String> mofang_getArticleInfo(String articleid) {
        String[] params = new String[]{articleid};
        return getParamsArray(params);
    }


    /**
     * Takes no arguments and returns an empty list; the no-argument builders below behave the same
     * way.
     */
    public static ArrayList<String> user_member() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> recipe_recipeBanner() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> client_indexRecommend() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> client_indexEnter() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> client_shicaiData() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> client_eventData() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> advert_getMscAdHomeHead() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }


    /**
     * Returns an empty list.
     */
    public static ArrayList<String> recipe_recipeEnter() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Returns [type, pagerIndex, pagerSize, uid]; client_hongbei builds the same four-slot list.
     */
    public static ArrayList<String> client_mama(String type, String pagerIndex, String pagerSize,String uid) {
        String[] params = new String[]{type, pagerIndex, pagerSize,uid};
        return getParamsArray(params);
    }

    /**
     * Uses the same layout as client_mama.
     */
    public static ArrayList<String> client_hongbei(String type, String pagerIndex, String pagerSize,String uid) {
        String[] params = new String[]{type, pagerIndex, pagerSize,uid};
        return getParamsArray(params);
    }

    /**
     * Returns [name, type, pagerindex, pagersize].
     */
    public static ArrayList<String> searchnew(String name,String type,String pagerindex,String pagersize) {
        String[] params = new String[]{name,type, pagerindex, pagersize};
        return getParamsArray(params);
    }
    /**
     * This is searchnew's list with sort appended at index 4, five slots in all.
     */
    public static ArrayList<String> searchhot(String name,String type,String pagerindex,String pagersize,String sort) {
        String[] params = new String[]{name,type, pagerindex, pagersize,sort};
        return getParamsArray(params);
    }

    /**
     * Returns [uid, pagerindex, pagersize, myuid].
     */
    public static ArrayList<String> mofang_getUserFavMofangList(String uid, String pagerindex, String pagersize,String myuid) {
        String[] params = new String[]{uid, pagerindex, pagersize,myuid};
        return getParamsArray(params);
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> client_searchBackground() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding mail.
     */
    public static ArrayList<String> user_findpwd(String mail) {
        String[] params = new String[]{mail};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding path; the list carries only the path text, not file contents.
     */
    public static ArrayList<String> upload_uyupload(String path) {
        String[] params = new String[]{path};
        return getParamsArray(params);
    }

    /**
     * Returns [cid, type, pagerIndex] with no page size.
     */
    public static ArrayList<String> pai_getClassPaiList(String cid, String type, String pagerIndex) {
        String[] params = new String[]{cid, type, pagerIndex};
        return getParamsArray(params);
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> advert_advertre() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> tips_tipsList() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Returns [keyWord, pageIndex, pageSize].
     */
    public static ArrayList<String> ingredient_recipemainingredient(String keyWord, String pageIndex, String pageSize) {
        String[] params = new String[]{keyWord, pageIndex, pageSize};
        return getParamsArray(params);
    }

    /**
     * Returns [type, pageIndex] with no page size.
     */
    public static ArrayList<String> getPaiListByTips(String type ,String pageIndex) {
        String[] params = new String[]{type ,pageIndex};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding keyword.
     */
    public static ArrayList<String> search_accuratematch(String keyword) {
        String[] params = new String[]{keyword};
        return getParamsArray(params);
    }
    /**
     * Returns [keyword, type], adding the type that search_accuratematch lacks.
     */
    public static ArrayList<String> search_searchaccuratematch(String keyword,String type) {
        String[] params = new String[]{keyword,type};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding cid.
     */
    public static ArrayList<String> pai_getClassTopPaiList(String cid) {
        String[] params = new String[]{cid};
        return getParamsArray(params);
    }


    /**
     * Returns an empty list.
     */
    public static ArrayList<String> advert_getMscAdHome2List() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }
    /**
     * Returns an empty list.
     */
    public static ArrayList<String> advert_getMscAdHomeRankList() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }
    /**
     * Returns an empty list.
     */
    public static ArrayList<String> advert_getMscHomePic() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> client_getClientIndexHotShiCai() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> pai_getGlobalTopPaiList() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> pai_getGlobalTopHotPaiList() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding uid, with no paging values.
     */
    public static ArrayList<String> recipe_getUserSpaceRecipeList(String uid) {
        String[] params = new String[]{uid};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> pai_getUserSpacePaiList(String uid) {
        String[] params = new String[]{uid};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding uid.
     */
    public static ArrayList<String> pai_getRedisUserLikePaiId(String uid) {
        String[] params = new String[]{uid};
        return getParamsArray(params);
    }

    /**
     * Puts sort first, so the list is [sort, pageIndex, pageSize].
     */
    public static ArrayList<String> recipe_getRecommendClassifyRecipeList(String sort, String pageIndex, String pageSize) {
        String[] params = new String[]{sort, pageIndex, pageSize};
        return getParamsArray(params);
    }

    /**
     * Returns [pageIndex, pageSize].
     */
    public static ArrayList<String> recipe_getRecommendClassifyWeekRecipeList(String pageIndex, String pageSize) {
        String[] params = new String[]{pageIndex, pageSize};
        return getParamsArray(params);
    }

    /**
     * Returns [uid, cid, pageIndex, pageSize].
     */
    public static ArrayList<String> pai_getUserClassPaiList(String uid, String cid, String pageIndex, String pageSize) {
        String[] params = new String[]{uid, cid, pageIndex, pageSize};
        return getParamsArray(params);
    }


    /**
     * Returns an empty list.
     */
    public static ArrayList<String> advert_getMscFooterAdList() {
        String[] params = new String[]{};
        return getParamsArray(params);
    }

    /**
     * Passes the JSON text through as a single slot without parsing or checking it. A null becomes
     * an empty string.
     */
    public static ArrayList<String> recipe_uploadRecipe(String json) {
        String[] params = new String[]{json};
        return getParamsArray(params);
    }

    /**
     * Returns six slots, with isedit at index 3 and stepid at index 4.
     */
    public static ArrayList<String> recipe_addClientRecipeStepsById(String id, String stepnote, String idx, String isedit, String stepid, String isDelPic) {
        String[] params = new String[]{id, stepnote, idx, isedit, stepid, isDelPic};
        return getParamsArray(params);
    }


    /**
     * This is recipe_addClientRecipeStepsById without isedit, so stepid moves from index 4 to
     * index 3 and isDelPic to index 4.
     */
    public static ArrayList<String> recipe_editClientRecipeStepsById(String id, String stepnote, String idx, String stepid, String isDelPic) {
        String[] params = new String[]{id, stepnote, idx, stepid, isDelPic};
        return getParamsArray(params);
    }

    /**
     * Passes the JSON text through unparsed as one slot.
     */
    public static ArrayList<String> recipe_editClientRecipeIngredient(String json) {
        String[] params = new String[]{json};
        return getParamsArray(params);
    }

    /**
     * Returns [recipeid, fieldName, value]. The field name is free text, with no check against a
     * fixed set.
     */
    public static ArrayList<String> recipe_mEditRecipeField(String recipeid, String fieldName, String value) {
        String[] params = new String[]{recipeid, fieldName, value};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding recipeid.
     */
    public static ArrayList<String> recipe_editClientRecipeCoverImage(String recipeid) {
        String[] params = new String[]{recipeid};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding recipeid.
     */
    public static ArrayList<String> recipe_delClientDraftRecipe(String recipeid) {
        String[] params = new String[]{recipeid};
        return getParamsArray(params);
    }

    public static ArrayList<String> recipe_SubmitAuditRecipe(String recipeid, String activityid, String asid, String copyright, String verycd) {
        String[] params = new String[]{recipeid, activityid, asid, copyright, verycd};
        return getParamsArray(params);
    }

    /**
     * Passes the JSON text through unparsed as one slot.
     */
    public static ArrayList<String> recipe_recipeStepsManageSort(String json) {
        String[] params = new String[]{json};
        return getParamsArray(params);
    }

    public static ArrayList<String> recipe_savedrafts(String id, String copyright, String verycd) {
        String[] params = new String[]{id, copyright, verycd};
        return getParamsArray(params);
    }

    /**
     * Returns [pagerIndex, pagerSize, sort].
     */
    public static ArrayList<String> commodity_mGetZhenGoodsByView(String pagerIndex, String pagerSize, String sort) {
        String[] params = new String[]{pagerIndex, pagerSize, sort};
        return getParamsArray(params);
    }

    /**
     * Returns [pageindex, pagesize, "zhen", uid, "gfrecom"]. The fixed literals sit at indexes 2
     * and 4, matching the five-slot getRecommendCollectList with type and dataType preset.
     */
    public static ArrayList<String> commodity_collect_getRecommendCollectList(String pageindex, String pagesize, String uid ) {
        String[] params = new String[]{pageindex, pagesize,"zhen",uid,"gfrecom" };
        return getParamsArray(params);
    }

    /**
     * Appends the literal "zhen" as a fifth slot after myuid. getUserFavCollectList produces only
     * the first four slots.
     */
    public static ArrayList<String> commodity_fav_getUserFavCollectList(String uid, String pageIndex, String pageSize, String myuid) {

        String[] params = new String[]{uid, pageIndex, pageSize, myuid,"zhen"};
        return getParamsArray(params);
    }

    /**
     * Returns [uid, pagerIndex, pagerSize].
     */
    public static ArrayList<String> commodity_mGetUserLikeZhenGoodsByUid(String uid, String pagerIndex, String pagerSize) {
        String[] params = new String[]{uid, pagerIndex, pagerSize };
        return getParamsArray(params);
    }


    /**
     * Returns [collectId, pagerIndex, pagerSize].
     */
    public static ArrayList<String> commodity_mGetZhenGoodsByCollectId(String collectId, String pagerIndex, String pagerSize) {
        String[] params = new String[]{collectId, pagerIndex, pagerSize };
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding cid.
     */
    public static ArrayList<String> commodity_mGetCommodityInfoById(String cid ) {
        String[] params = new String[]{ cid };
        return getParamsArray(params);
    }

    /**
     * Returns [cid, uid], with cid first.
     */
    public static ArrayList<String> like_addZhenGoodsLike(String cid,String uid ) {
        String[] params = new String[]{ cid, uid };
        return getParamsArray(params);
    }

    /**
     * Reverses its parameter order: the list is [uid, cid], even though cid is the first argument
     * and like_addZhenGoodsLike lists cid first. For ("c1", "u1"), the result is [u1, c1].
     */
    public static ArrayList<String> like_mCancelGoodsLike(String cid,String uid ) {
        String[] params = new String[]{ uid, cid };
        return getParamsArray(params);
    }

    /**
     * Returns [collectId, pagerIndex, pagerSize, sort].
     */
    public static ArrayList<String> comment_getGoodsCommentListByOS(String collectId, String pagerIndex, String pagerSize, String sort ) {
        String[] params = new String[]{ collectId, pagerIndex, pagerSize, sort };
        return getParamsArray(params);
    }

    /**
     * Uses the same five-slot shape as commodity_collect_getRecommendCollectList, but with an
     * empty string at index 3 in place of a uid. The result is [pagerIndex, pagerSize, "zhen", "",
     * "gfrecom"].
     */
    public static ArrayList<String> collect_getLinkedRecommendCollectList(String pagerIndex, String pagerSize ) {
        String[] params = new String[]{ pagerIndex, pagerSize,"zhen","","gfrecom"};
        return getParamsArray(params);
    }

    /**
     * Returns [gid, pagerIndex, pagerSize].
     */
    public static ArrayList<String> commodity_getZhenInfoMaybeLikeGoods(String gid, String pagerIndex, String pagerSize ) {
        String[] params = new String[]{ gid, pagerIndex, pagerSize };
        return getParamsArray(params);
    }

    /**
     * Returns [gid, pagerIndex, pagerSize].
     */
    public static ArrayList<String> pai_getZhenGoodsPaiListByZhenId(String gid, String pagerIndex, String pagerSize ) {
        String[] params = new String[]{ gid, pagerIndex, pagerSize };
        return getParamsArray(params);
    }
    /**
     * Takes no arguments and always yields the fixed two-element list [1, 100]; callers cannot
     * change either value.
     */
    public static ArrayList<String> collect_getIndexZhenCollectList() {
        String[] params = new String[]{ "1", "100" };
        return getParamsArray(params);
    }

    /**
     * Returns the same fixed [1, 100] list as collect_getIndexZhenCollectList.
     */
    public static ArrayList<String> commodity_mGetIndexZhenGoodsList() {
        String[] params = new String[]{ "1", "100" };
        return getParamsArray(params);
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> user_getUserSignInfo() {
        String[] params = new String[]{  };
        return getParamsArray(params);
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> user_getEventLotteryIng() {
        String[] params = new String[]{  };
        return getParamsArray(params);
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> user_runSign() {
        String[] params = new String[]{  };
        return getParamsArray(params);
    }

    /**
     * Returns [cid, ctid].
     */
    public static ArrayList<String> commodity_freeLottery(String cid, String ctid) {
        String[] params = new String[]{ cid, ctid };
        return getParamsArray(params);
    }
    /**
     * Passes the JSON text through unparsed as one slot.
     */
    public static ArrayList<String> commodity_sendcode(String json) {
        String[] params = new String[]{ json };
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding cid.
     */
    public static ArrayList<String> commodity_getCommodityEventListByCid(String cid) {
        String[] params = new String[]{ cid };
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding cid.
     */
    public static ArrayList<String> commodity_getCommodityDescrById(String cid) {
        String[] params = new String[]{ cid };
        return getParamsArray(params);
    }

    /**
     * Returns [username, password, openid, unionid].
     */
    public static ArrayList<String> app_bindUsername(String username,String password,String openid,String unionid) {
        String[] params = new String[]{ username,password,openid,unionid };
        return getParamsArray(params);
    }
    /**
     * Returns six slots ending in expires and logintype, the same order as those two take in
     * app_appThirdPartyLogin.
     */
    public static ArrayList<String> app_appThirdPartybindUsername(String username,String password,String openid,String access_token,String expires,String logintype) {
        String[] params = new String[]{ username,password,openid,access_token,expires, logintype };
        return getParamsArray(params);
    }

    /**
     * Returns [phoneNomber, type, isbind].
     */
    public static ArrayList<String> user_sendyzm(String phoneNomber,String type,String isbind) {
        String[] params = new String[]{ phoneNomber ,type,isbind };
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding phoneNomber.
     */
    public static ArrayList<String> user_MSCforgetSendSMS(String phoneNomber) {
        String[] params = new String[]{ phoneNomber  };
        return getParamsArray(params);
    }
    /**
     * Returns [phoneNomber, code, password].
     */
    public static ArrayList<String> user_resetPassword(String phoneNomber,String code,String password ) {
        String[] params = new String[]{ phoneNomber ,code,password };
        return getParamsArray(params);
    }

    /**
     * Returns five slots: mobile, password, telyzm, username, isreg.
     */
    public static ArrayList<String> app_appUserReg(String mobile, String password,String telyzm,String username,String isreg) {
        String[] params = new String[]{ mobile ,password,telyzm,username,isreg};
        return getParamsArray(params);
    }
    /**
     * Passes the JSON text through unparsed as one slot.
     */
    public static ArrayList<String> collect_addCollect(String json) {
        String[] params = new String[]{ json };
        return getParamsArray(params);
    }

    /**
     * Passes the JSON text through unparsed as one slot.
     */
    public static ArrayList<String> collect_addContentInCollect(String json) {
        String[] params = new String[]{ json };
        return getParamsArray(params);
    }

    /**
     * Returns [index, size] with no uid, unlike collect_getUserPersonalCollectList.
     */
    public static ArrayList<String> collect_getUserCollectList(String index,String size) {
        String[] params = new String[]{ index,size };
        return getParamsArray(params);
    }

    /**
     * Returns [uid, index, size].
     */
    public static ArrayList<String> collect_getUserPersonalCollectList(String uid,String index,String size) {
        String[] params = new String[]{ uid,index,size};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding the id.
     */
    public static ArrayList<String> collect_delCollect(String id) {
        String[] params = new String[]{ id };
        return getParamsArray(params);
    }

    /**
     * Returns [id, collectid, note].
     */
    public static ArrayList<String> collect_editCollectInUnote(String id,String collectid,String note) {
        String[] params = new String[]{ id ,collectid,  note };
        return getParamsArray(params);
    }


    /**
     * Returns [id, collectid], with id first.
     */
    public static ArrayList<String> collect_delRecipeFromCollectIn(String id,String collectid) {
        String[] params = new String[]{ id ,collectid };
        return getParamsArray(params);
    }

    /**
     * Uses the same [id, collectid] order as collect_delRecipeFromCollectIn.
     */
    public static ArrayList<String> collect_updateWeightForTop(String id,String collectid) {
        String[] params = new String[]{ id ,collectid };
        return getParamsArray(params);
    }

    /**
     * Lists collectid before id, the opposite of collect_updateWeightForTop, which takes the same
     * parameters. For ("r1", "c1"), the result is [c1, r1].
     */
    public static ArrayList<String> collect_cancelRecipeStick(String id,String collectid) {
        String[] params = new String[]{  collectid,id };
        return getParamsArray(params);
    }

    /**
     * Also puts collectid first, like collect_cancelRecipeStick: for ("r1", "c1"), the result is
     * [c1, r1].
     */
    public static ArrayList<String> collect_isExistsRecipeInCollect(String id,String collectid) {
        String[] params = new String[]{ collectid ,id};
        return getParamsArray(params);
    }
    /**
     * Returns a single slot holding the id.
     */
    public static ArrayList<String> commodity_mGetZhenGoodsNumber(String id) {
        String[] params = new String[]{ id};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding the id.
     */
    public static ArrayList<String> ingredient_getIngredientInfoTiYan(String id) {
        String[] params = new String[]{ id};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding the id.
     */
    public static ArrayList<String> ingredient_getIngredientYiJi(String id) {
        String[] params = new String[]{ id};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding cid.
     */
    public static ArrayList<String> commodity_getActivityRecordByCid(String cid) {
        String[] params = new String[]{ cid};
        return getParamsArray(params);
    }


    /**
     * Returns a single slot holding the id.
     */
    public static ArrayList<String> ingredient_getIngredientUseful(String id) {
        String[] params = new String[]{ id};
        return getParamsArray(params);
    }


    /**
     * Returns an empty list.
     */
    public static ArrayList<String> user_getRecommendFollowUser() {
        String[] params = new String[]{ };
        return getParamsArray(params);
    }

    /**
     * Returns [index, size].
     */
    public static ArrayList<String> user_getRecommendFollowUserList(String index,String size) {
        String[] params = new String[]{ index,size};
        return getParamsArray(params);
    }

    /**
     * Returns eight slots in parameter order. A null in any optional slot, such as pvid or scm,
     * becomes an empty string, so scm always sits at index 7.
     */
    public static ArrayList<String> common_setAppEventUpload(String id,String type,String islike,
                                                             String isout,String outurl,String taokeId,String pvid,String scm) {
        String[] params = new String[]{ id,type,islike,isout,outurl,taokeId ,pvid,scm};
        return getParamsArray(params);
    }

    /**
     * Returns a single slot holding the url, passed as text without parsing.
     */
    public static ArrayList<String> commodity_getTaoBaoItemInfo(String url) {
        String[] params = new String[]{ url};
        return getParamsArray(params);
    }

    /**
     * Passes the JSON text through unparsed as one slot.
     */
    public static ArrayList<String> commodity_addTbGood(String json) {
        String[] params = new String[]{ json};
        return getParamsArray(params);
    }


    /**
     * Returns an empty list.
     */
    public static ArrayList<String> collect_getResidentListing() {
        String[] params = new String[]{ };
        return getParamsArray(params);
    }


    /**
     * Puts sort second, so the list is [word, sort, pageindex, pagesize].
     */
    public static ArrayList<String> search_getGoodsListByNameOS(String word,String sort,String pageindex,String pagesize) {
        String[] params = new String[]{ word,sort,pageindex,pagesize};
        return getParamsArray(params);
    }

    /**
     * Returns [bizid, id, keyword].
     */
    public static ArrayList<String> common_AlibabaBaichuanAppRecommendRequest(String bizid,String id,String keyword) {
        String[] params = new String[]{ bizid,id,keyword};
        return getParamsArray(params);
    }

    /**
     * Returns [apptype, appArr]. The method name starts user_, while the matching constant's value
     * starts app_.
     */
    public static ArrayList<String> user_mBingAppOs(String apptype,String appArr) {
        String[] params = new String[]{ apptype,appArr};
        return getParamsArray(params);
    }

    /**
     * Returns [phone, code].
     */
    public static ArrayList<String> user_bindmobile(String phone,String code) {
        String[] params = new String[]{ phone,code};
        return getParamsArray(params);
    }

    /**
     * Moves sort from the last parameter to index 1: the list is [uid, sort, pageindex, pagesize].
     * For ("u", "1", "20", "s"), it is [u, s, 1, 20].
     */
    public static ArrayList<String> commodity_mGetUserUploadGoodsList(String uid,String pageindex,String pagesize,String sort) {
        String[] params = new String[]{  uid,sort,pageindex,pagesize};
        return getParamsArray(params);
    }

    /**
     * Returns [domain, pageindex, pagesize].
     */
    public static ArrayList<String> mofang_mGetMofangNewInfo(String domain,String pageindex,String pagesize) {
        String[] params = new String[]{  domain,pageindex,pagesize};
        return getParamsArray(params);
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> client_getIndexZhenRecomm() {
        String[] params = new String[]{  };
        return getParamsArray(params);
    }

    /**
     * Passes the JSON text through unparsed as one slot.
     */
    public static ArrayList<String> commodity_mAddCommodityOrder(String json) {
        String[] params = new String[]{ json};
        return getParamsArray(params);
    }


    /**
     * Uses the same nine-key map as the other comment builders. The first parameter, named paiId,
     * is stored under "id".
     */
    public static HashMap<String, String> comment_addGoodsCommentByOS(String paiId, String authorid, String author, String message, String ccid, String cuid, String cuname, String cmessage, String befrom) {

        HashMap<String, String> table = new HashMap<String, String>();
        table.put("id", paiId == null ? "" : paiId);
        table.put("authorid", authorid == null ? "" : authorid);
        table.put("author", author == null ? "" : author);
        table.put("message", message == null ? "" : message);
        table.put("ccid", ccid == null ? "" : ccid);
        table.put("cuid", cuid == null ? "" : cuid);
        table.put("cuname", cuname == null ? "" : cuname);
        table.put("cmessage", cmessage == null ? "" : cmessage);
        table.put("befrom", befrom == null ? "" : befrom);
        return table;
    }

    /**
     * Returns a single slot holding errMsg. A null message becomes an empty string, so the list
     * always has exactly one entry.
     */
    public static ArrayList<String> sendErrorMsg(String errMsg ) {
        String[] params = new String[]{ errMsg};
        return getParamsArray(params);
    }
}
