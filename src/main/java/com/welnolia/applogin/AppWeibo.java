/*
 * Wraps one shared Weibo client in a lazily created singleton for login, profile lookup and status
 * sharing, reporting outcomes to a single AppWeiboListener. login starts weibo.authorize with
 * AuthDialogListener, which stores the returned token and uid and then either replays a share
 * saved while logged out or reports completion. share shows an edit dialog whose submit calls
 * sharerequest, which posts through AsyncWeiboRunner and gets results back in ShareLisener on the
 * activity's UI thread; weiboshare calls share2weibo directly instead. The listener, last
 * activity, dialog and saved share fields are instance state used across these paths, and every
 * callback is skipped while no listener is set.
 */
package com.welnolia.applogin;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnolia.R;
import com.welnolia.applogin.bean.UserInfoBean;
import com.weibo.net.AccessToken;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.DialogError;
import com.weibo.net.RequestToken;
import com.weibo.net.Token;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppWeibo {
	
	/**
	 * Receives the result of the authorize call started by login: on success it stores the token
	 * and uid on the shared client, and cancel, dialog errors and Weibo exceptions go to the
	 * matching listener callbacks.
	 */
	class AuthDialogListener implements WeiboDialogListener{
		
		
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			uId = values.getString("uid");
			AccessToken accessToken = new AccessToken(token, Weibo.getAppSecret());
			accessToken.setExpiresIn(expires_in);
			
			weibo.setAccessToken(accessToken);
			
			// A pending share is recognised only by share_msg being non-null, and onComplete is
			// not reported in that case; the saved fields are cleared after the replay so a later
			// login does not post them again.
			if(share_msg!=null){
				share(curactivity,share_title,share_url,share_pic,share_msg,share_contentName);
				
				share_msg = null;
				share_pic = null;
				share_title = null;
				share_url = null;
				share_contentName = null;
			}else if(weiboListener!=null) weiboListener.onComplete();
		}


		@Override
		public void onCancel() {
			if(weiboListener!=null) weiboListener.onCancle();
		}
		@Override
		public void onWeiboException(WeiboException exception) {
			if(weiboListener!=null) weiboListener.onException(exception.getStatusCode(), exception.getMessage());
		}
		@Override
		public void onError(DialogError e) {
			if(weiboListener!=null) weiboListener.onError(e.getMessage());
		}
	}
	
	/**
	 * Receives AsyncWeiboRunner results for sharerequest and posts each to curactivity's UI
	 * thread, where the share dialog is dismissed and the listener is told.
	 */
	class ShareLisener implements AsyncWeiboRunner.RequestListener{

		@Override
		public void onComplete(final String response) {
			
			curactivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(curactivity!=null)
					{
						if(sharedialog!=null&&sharedialog.isShowing()) sharedialog.dismiss();
						if(weiboListener!=null) weiboListener.onWeiboSuccess(response);
					}
				}
			});
			
		}
@Override
public void onError(final WeiboException e){
	
	if(curactivity!=null)
	{
		curactivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(weiboListener!=null)
				{
					// Looks up a user-facing message for the Weibo status code; a code missing
					// from errMsg gives a null message.
					String msg = errMsg.get(e.getStatusCode());
					weiboListener.onWeiboError(e.getStatusCode(), msg);
				}
			}
		});
	}
}

@Override
public void onIOException(final IOException e){
	
	if(curactivity!=null)
	{
		curactivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(weiboListener!=null)
				{
					weiboListener.onWeiboException(e);
				}
			}
		});
	}
}
	}
	
	ProgressDialog pd;
	
	

	private static AppWeibo instance = null;
	private Weibo weibo  = null;
	private AppWeiboListener weiboListener = null; 
	public String uId = null;
	public final String TAG = "cczw_weibo";
	public static final String USERINFOURL = "https://api.weibo.com/2/users/show.json";
	
	public UserInfoBean userinfo = null;
	
	private Dialog sharedialog = null;
	
	private Activity curactivity = null;
	
	//上次分享的内容，用于认证成功后直接分享
	String share_msg = null;
	String share_pic = null;
	String share_url = null;
	String share_title = null;
	String share_contentName = null;
	
	
	/**
	 * Synchronized lazy creation, so every caller shares the same client, listener, activity and
	 * saved share.
	 */
	public static synchronized AppWeibo getInstance(){
		
		if(instance==null)
			instance = new AppWeibo();
		return instance;
	}
	/**
	 * Weibo status codes mapped to messages, read by ShareLisener.onError when a share request
	 * fails.
	 */
	private Map<Integer,String> errMsg=null;
	private AppWeibo(){
		
		weibo = Weibo.getInstance();
		errMsg = new HashMap<Integer, String>();
		errMsg.put(0, "微博发送错误！请稍后重试");
		errMsg.put(10001, "系统错误");
		errMsg.put(10002, "服务端资源不可用");
		errMsg.put(10008, "错误:参数错误，请参考API文档");
		errMsg.put(10009, "任务过多，系统繁忙");
		errMsg.put(10010, "任务超时");
		errMsg.put(10012, "非法请求");
		errMsg.put(10013, "不合法的微博用户");
		errMsg.put(10014, "第三方应用访问api接口权限受限制");
		errMsg.put(10018, "请求长度超过限制");
		errMsg.put(10022, "IP请求超过上限");
		errMsg.put(10023, "用户请求超过上限");
		errMsg.put(20003, "用户不存在");
		errMsg.put(20005, "不支持的图片类型,仅仅支持JPG,GIF,PNG");
		errMsg.put(20006, "图片太大");
		errMsg.put(20012, "输入文字太长，请确认不超过140个字符");
		errMsg.put(20013, "输入文字太长，请确认不超过300个字符");
		errMsg.put(20016, "发微博太多啦，休息一会儿吧");
		errMsg.put(20019, "不要太贪心哦，发一次就够啦");
		errMsg.put(20017, "你刚刚已经发送过相似内容了哦，先休息一会吧");
		errMsg.put(20032, "微博发布成功。目前服务器数据同步可能会有延迟，请耐心等待1-2分钟。谢谢");
		errMsg.put(21322, "重定向地址不匹配");
		errMsg.put(21323, "请求不合法");
		errMsg.put(21327, "token过期");
		errMsg.put(21331, "服务暂时无法访问");
		errMsg.put(21332, "access_token 无效");
		
		
	}		
	
	public Token getAccessToken(){
		return weibo.getAccessToken();
	}
	
	//获取用户信息
	public UserInfoBean getUserInfo(Context context){
		// Runs the users/show request synchronously on the calling thread. Logged out, it shows a
		// toast and returns an empty bean; on a request or JSON error it reports onException with
		// code -1 and returns a bean filled only up to the failing field, leaving this.userinfo
		// unchanged.
		final UserInfoBean userinfo = new UserInfoBean();
		boolean loaded = false;
		if(this.isLogin()){
			WeiboParameters params = new WeiboParameters();
			params.add("uid", this.uId);
			try {
				String result = this.weibo.request(context, USERINFOURL,params,"GET", this.weibo.getAccessToken());
				JSONObject json = new JSONObject(result);
				
				userinfo.setUid(this.uId);
				userinfo.setNickName(json.getString("screen_name"));
				userinfo.setFaceurl(json.getString("profile_image_url"));
				userinfo.setCity(json.getString("city"));
				userinfo.setDescription(json.getString("description"));
				userinfo.setGender(json.getString("gender"));
				userinfo.setLocation(json.getString("location"));
				userinfo.setProvince(json.getString("province"));
				userinfo.setUrl(json.getString("url"));
				loaded = true;
				
				
			} catch (Exception e) {
				e.printStackTrace();
				if(weiboListener!=null) weiboListener.onException(-1, e.getMessage());
			} 
			
		}else
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
		
		if(loaded) this.userinfo = userinfo;
		
		// onGetUserInfoSuccess is posted only when the request and parsing succeeded. It is posted
		// only if an activity was stored earlier by login, share
		// or sharerequest.
		if(loaded&&curactivity!=null){
			curactivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(weiboListener!=null) weiboListener.onGetUserInfoSuccess(userinfo);
				}
			});
		}
		return userinfo;
	}
	
	//是否登录
	public Boolean isLogin(){
		return weibo.isSessionValid();
	}
	
	public void login(Activity activity){
		// The activity is kept for later UI-thread callbacks. An already valid session with a
		// token reports onComplete at once without opening the authorize dialog.
		this.curactivity = activity;
		if(weibo.isSessionValid()==false||weibo.getAccessToken()==null){
			weibo.authorize(activity, new AuthDialogListener());
		}
		else{
			if(weiboListener!=null) weiboListener.onComplete();
		}
	}
	
	public void setAccessToken(AccessToken accessToken){
		weibo.setAccessToken(accessToken);
	}
	
	//注册监听器
	public void setListener(AppWeiboListener listener){
		weiboListener = listener;
	}
	
	
	public void setRequestToken(RequestToken token){
		weibo.setRequestToken(token);
	}
	
	//初始化设置
	public void setup(String appKey,String appSecret,String redirectUrl){
		
		weibo.setupConsumerConfig(appKey, appSecret);
		//weibo Correcting callback address
		if(redirectUrl.length()<=7){
			redirectUrl = "http://";
		}
		weibo.setRedirectUrl(redirectUrl);
	}
	
	//分享
	public void share(Activity activity,
		final String  title,final String  url,final String pic,
		final String  eatphoto,final String albumname
		){
		// Logged in, the edit dialog opens now; logged out, the arguments are saved and
		// AuthDialogListener replays this call once a token arrives.
		if(this.isLogin()){
			buildShareDialog(activity,title,url,pic,eatphoto,albumname).show();
		}
		else{
			this.curactivity = activity;
			this.share_msg = eatphoto;
			this.share_pic = pic;
			this.share_url = url;
			this.share_title = title;
			this.share_contentName = albumname;
			
			this.login(activity);
		}
	}
	
	
	

	
	//分享
	public void sharerequest(Activity activity,String url,String status_str) {
		// Stored before the login check because ShareLisener posts to this activity; when logged
		// out nothing is sent and no callback fires.
		this.curactivity = activity;
		if(this.isLogin()){
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("source", Weibo.getAppKey());
			bundle.add("status", status_str);

			// Text alone goes to statuses/update.json; a non-null url is sent as the pic parameter
			// and switches to statuses/upload.json.
			String rst_url = Weibo.SERVER + "statuses/update.json"; 
			if (null != url) {
				bundle.add("pic", url);
				rst_url = Weibo.SERVER + "statuses/upload.json";
			}

			AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
			weiboRunner.request(activity, rst_url, bundle, "POST", new ShareLisener());

		}

	}
	
	private Dialog buildShareDialog(final Activity curact,
		final String  title,final String  url,final String pic,
		final String  splacemessage,final String contentName
		) {
		
		// Each call replaces the sharedialog field that ShareLisener dismisses on success, so only
		// the most recently built dialog is tracked.
		sharedialog = new Dialog(curact);
		sharedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sharedialog.setContentView(R.layout.dialog_share);

		final Button cancelBtn = (Button) sharedialog.findViewById(R.id.share_btn_cancel);
		final Button submitBtn = (Button) sharedialog.findViewById(R.id.share_btn_submit);
		final ImageView imageView = (ImageView)sharedialog.findViewById(R.id.share_tv_image);
		final TextView defContent = (TextView)sharedialog.findViewById(R.id.share_tv_def_content);
		final EditText tMsg = (EditText)sharedialog.findViewById(R.id.share_tv_content);
		
		imageView.setImageBitmap(BitmapFactory.decodeFile(pic));
		defContent.setText(splacemessage);
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				if (sharedialog != null&&sharedialog.isShowing()) sharedialog.dismiss();
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				String msg = "";
				if(tMsg.getText()!=null) msg = tMsg.getText().toString().trim();
				// Empty input falls back to the preset message alone; typed text gets the content
				// name, url and a fixed mention appended, so "hi" with contentName "A" and url "u"
				// sends "hi A u @示例应用".
				if(msg.length()<1) msg = splacemessage;
				else msg = msg+" "+contentName+" "+url+" @示例应用";
					
				// pic goes in as sharerequest's url argument and becomes the uploaded picture; the
				// dialog closes right after the request starts, before any result.
				sharerequest(curact,pic,msg);
				
				if (sharedialog != null&&sharedialog.isShowing()) sharedialog.dismiss();
			}
		});

		return sharedialog;
	}
	
	public void weiboshare(Activity activity,String share_message,String pic){
		
		// Unlike share, this does not keep the message when login is needed. A WeiboException is
		// passed to the listener's onException.
		try {
			if(this.isLogin()){
				weibo.share2weibo(activity, weibo.getAccessToken().getToken(), weibo.getAccessToken().getSecret(), share_message, pic);
			}else{
				
				this.login(activity);
			}
		} catch (WeiboException e) {
			e.printStackTrace();
			if(weiboListener!=null) weiboListener.onException(e.getStatusCode(), e.getMessage());
		}
	}
	
	
}
