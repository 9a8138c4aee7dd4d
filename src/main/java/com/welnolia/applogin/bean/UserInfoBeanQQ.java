package com.welnolia.applogin.bean;

/**
 * QQ 用户信息（AppQQListener.onGetUserInfoSuccess 的参数）
 */
public class UserInfoBeanQQ {
}
