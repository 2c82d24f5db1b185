/*
 * Starts a YeePay payment from an Activity. The constructor records the Activity, its Context and
 * Intent and builds a BaseHelper. yeePayDialog then shows a progress dialog, stores the payment
 * data, computes accountFlag and sdkFlag, and posts a paySignCheck message to PayResultHandler,
 * which carries on asynchronously. Merchant, order and environment values live in static fields,
 * so every instance in the process shares them.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class YeePayBaseHelp {
	public final static String TAG = "BaseHelper";
	
	// 商户的自定义编号
	public static String customerNumber = "";
	// 商户的密钥KEY
	public static String KEY = "";
	// 商户的订单号
	public static String orderID = "";
	public static String notifyURL="";
	//产品总金额
	public static String amountG = "";
	//产品名称
	public static String productNameG = "";
	//用户ID
	public static String userNameG = "";
	//产品描述
	public static String productDescG = "";
	//请求消息ID
	public static String requestIDG = "";
	//环境选择（ENV_TEST为测试环境）
	public static String environmentG = "";
	//接入号
	public static String account = "";
	
	static String yeePayData = null;
	static String payTime = "";
	
	Dialog progressDialog = null;// 进度条对话框
	private BaseHelper helper = null;
	Activity activity;
	
	/**
	 * con and intent are static and are overwritten by each constructor, so the most recently
	 * built instance's values are what all readers see.
	 */
	public static Context con = null;
	public static Intent intent = null;
	public CloudClientUser cu;
	String hmac = null;
	int accountFlag = 0;
	int sdkFlag = 0;
	
	YeePayBaseHelp(Activity main, Intent mintent) {
		con = main.getBaseContext();
		activity = main;
		intent = mintent;
		helper = new BaseHelper(main, mintent);
	}
	
	/**
	 * Clearing the field after dismiss makes a second call do nothing.
	 */
	final void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	final void showErrorDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(Util.getDrawableFromAssetFile(activity, Util.getImageIndexStringToLong("icon_fail.png")));
        builder.setTitle("");
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setNegativeButton(android.R.string.cancel,new CloseOnClickListener(this));
        builder.show();
	}
    
    /**
     * The handler receives this instance, so it can reach the dialog, activity and flags set in
     * yeePayDialog.
     */
    protected Handler yeePayHandler = new PayResultHandler(this);

	public void yeePayDialog(String data) {

		progressDialog = BaseHelper.showProgress(activity, "", "正在启用安全支付服务..", false, false);
		yeePayData = data;
		if(!Util.getAccountInfo(activity)){
			accountFlag = 0;
		}else{
			accountFlag = 1;
		}
		// sdkFlag is 1 from API level 14 upward. Both flags and yeePayData are set before the
		// message is sent, so the handler sees them when it runs.
		if(Integer.parseInt(Util.getAndroidSDKVersion()) >= 14){
			sdkFlag = 1;
		}else{
			sdkFlag = 0;
		}
		Message m = yeePayHandler.obtainMessage(Util.paySignCheck);
		yeePayHandler.sendMessage(m);
	}

}
