/*
 * Declares the callbacks AppWeibo delivers: authorization completion, cancel, error and exception,
 * a loaded UserInfoBean, and the success, error-code or IOException outcomes of a status share.
 */
package com.welnolia.applogin;

import com.welnolia.applogin.bean.UserInfoBean;

import java.io.IOException;

public interface AppWeiboListener {

	//认证完成
	public void onComplete();
	
	//获取用户信息成功
	public void onGetUserInfoSuccess(UserInfoBean userInfo);
	
	//取消认证
	public void onCancle();
	
	//认证出错
	public void onError(String errMsg);
	
	//认证异常
	public void onException(int code,String msg);
	
	//微博分享成功
	public void onWeiboSuccess(String msg);
	
	//微博分享失败
	public void onWeiboError(int key,String json);
	
	//微博分享异常
	public void onWeiboException(IOException e);
}
