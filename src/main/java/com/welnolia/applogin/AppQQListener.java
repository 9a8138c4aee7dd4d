/*
 * Declares the callbacks a QQ login and share flow reports to: authorization with token, expiry
 * and openId, missing login, user-info results, share results and authorization errors.
 */
package com.welnolia.applogin;

import com.welnolia.applogin.bean.UserInfoBeanQQ;

public interface AppQQListener {
	
	//授权完成
	public void onAuthComplate(String accessToken,
		String expiresIn, String openId);

	//未登录
	public void onNoLogin(); 
	
	//获取用户信息失败
	public void onGetUserInfoError(String erroMsg); 
	
	//获取用户信息成功
	public void onGetUserInfoSuccess(UserInfoBeanQQ userInfo);
	
	//分享成功
	public void onShareSuccess();
	
	//分享失败
	public void onShareError(String erroMsg);
	
	//认证失败
	public void onAuthError(String erroMsg);
	
	
	
}
