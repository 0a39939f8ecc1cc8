/*
 * Global static switches for debug logging and memory monitoring, plus a log start time.
 */
package com.solrazo.yimei.ads.view;

/**
 * 
 * @Description: App的一些参数配置
 */
public class AbAppData {

	/**
	 * 是否输出调试日志，包括Http请求信息和错误信息.
	 */
	public static boolean DEBUG = false;

	/** 是否开启对App内存监控 */
	public static boolean mMonitorOpened = false;
	
	public static long startLogTimeInMillis = 0;
	
}
