package com.sydelix.utils;

/**
 * 管理该应用的全局配置
 */
public class GlobalConfigs {
	
	/**最新客户端包下载保存地址*/
	public final static String APK_PATH="/.production-cn-apk";
	/**最新客户端文件下载名称*/
	public final static String APK_FILE="productionapp.apk";
	
	/**最新客户端包下载保存地址*/
	public final static String ZIP_PATH="/.production-cn-zip";
	/**最新客户端文件下载名称*/
	public final static String ZIP_FILE="android.zip";

}
