/*
 * Groups a list of Target entries, each with two int codes and a URL, with three int timings and
 * one string.
 */
package com.solvalor.bean;

import java.util.ArrayList;

public class CDNConfig {

	/**
	 * Target is an inner class, not static, so each instance must be created through an enclosing
	 * CDNConfig.
	 */
	public class Target {
		
		public int cn;//返回状态码
		
		public int em;//表示 时间误差范围
		
		public String url;
	}
	
	/**
	 * Starts as an empty list, so it can be iterated before any target is added.
	 */
	public ArrayList<Target> urls = new ArrayList<Target>();
	
	public int dnstime;//	本地dns解析耗时必选
	
	public int delaytime;//	本地进行网络时延测试耗时必选
	
	public int conntime;//	测试ip端口连通性时间
	
	public String rurl;//	成功是的返回页面
}
