/*
 * Drives the payment flow's steps on the handler's thread, keyed by msg.what. The Check and
 * paySignCheck cases read the launch extras from the helper's static intent and start background
 * threads that are given this handler and their success and error codes. The OK cases parse the
 * JSON text in msg.obj and either show an error dialog or, for a signed order, launch the App
 * activity for result. State passes through static fields on the helper classes, so Check must run
 * before paySignThreadOK, which reads the environment Check stores.
 */
package com.huawei.cloudplus.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calmeto.android.plugin.App;

import org.json.JSONException;
import org.json.JSONObject;

class PayResultHandler extends Handler {
	
	/**
	 * helper supplies the activity, dialogs, flags and hmac that the cases use.
	 */
	final YeePayBaseHelp helper;
	
	PayResultHandler(YeePayBaseHelp help) {
		helper = help;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// Reply to the thread started in the Check case; msg.obj must be non-null since its
			// text is parsed as JSON.
			case Util.developUserThreadOK :
			     String str=msg.obj.toString();
			     String returnCode = null;
			     String huaweiSDKKey=null;
			     try {
			    	JSONObject json = new JSONObject(str);
				    returnCode = json.getString("returnCode");
				    // If huaweiSDKKey is missing, returnCode is already set, so a reply of
				    // {"returnCode":"0"} still passes the check below.
				    huaweiSDKKey = json.getString("huaweiSDKKey");
				  } catch (JSONException e) {
					e.printStackTrace();
				   }
				// A null returnCode, from bad JSON or a missing key, also fails because
				// "0".equals(null) is false; on success nothing more happens in this case.
				if (!"0".equals(returnCode)) {
					helper.dismissDialog();
					helper.showErrorDialog("安全服务验证失败!");
					break;
				}
				break;
			// The progress dialog is dismissed first, so on success the activity is launched with
			// no dialog showing.
			case Util.paySignThreadOK :
				helper.dismissDialog();
				String retCode = null;
				String retDesc=null;
				String sign=null;
				String str2=msg.obj.toString();
				try {
					JSONObject json = new JSONObject(str2);
					retCode = json.getString("returnCode");
					retDesc=json.getString("returnDesc");
					sign = json.getString("sign");
					// Keys are read in order, and a missing key skips the rest and fails the reply.
					// Statics set before it keep their new values; those after it keep their
					// earlier values.
					helper.hmac = sign;
					YeePayBaseHelp.KEY = helper.hmac;
					YeePayBaseHelp.orderID = json.getString("orderID");
					YeePayBaseHelp.customerNumber = json.getString("customerNumber");
					Log.e("BaseHelper", "------------>");
				} catch (JSONException e) {
					e.printStackTrace();
					// Any missing key clears retCode, so only a reply with all five keys reaches
					// the launch below.
					retCode = null;
				}
				if("0".equals(retCode)){
		             String deviceID= Util.getDeviceID(helper.activity);
		             
					// Amount, product name and description come from the launch extras, not from
					// the reply.
					Bundle bundle = YeePayBaseHelp.intent.getExtras();
					    String amount=bundle.getString("amount");
					    String productName=bundle.getString("productName");
					    Log.e("BaseHelper", "华为支付用户！");
					    String productDesc=bundle.getString("productDesc");
					    
					    
					    	    //开始调用安全支付，将参数设置好
								Intent intent = new Intent(YeePayBaseHelp.con,App.class);
								
								// customerNumber and orderID are the static copies just stored
								// from the reply.
								intent.putExtra("customerNumber", YeePayBaseHelp.customerNumber);
								Log.e("BaseHelper", "customerNumber------------>");
								intent.putExtra("requestId", YeePayBaseHelp.orderID);
								Log.e("BaseHelper", "requestId------------>");
								intent.putExtra("amount", amount);
								Log.e("BaseHelper", "amount------------>"+amount);
								
								intent.putExtra("productName", productName);
								Log.e("BaseHelper", "productName------------>"+productName);
								// The "time" extra is the payTime value that case 12 put into
								// the order id.
								intent.putExtra("time", YeePayBaseHelp.payTime);
								Log.e("BaseHelper", "time------------>"+YeePayBaseHelp.payTime);
								// account starts empty; a later putExtra with the same key
								// replaces it, which the flag checks below rely on.
								intent.putExtra("account", "");
								Log.e("BaseHelper", "account------------>");
								intent.putExtra("appId", helper.activity.getPackageName());
								Log.e("BaseHelper", "appId------------>"+helper.activity.getPackageName());
								intent.putExtra("hmac", helper.hmac);
								Log.e("BaseHelper", "hmac------------>");
								
								intent.putExtra("productDesc", productDesc);
								Log.e("BaseHelper", "productDesc------------>"+productDesc);
								intent.putExtra("support", YeePayBaseHelp.yeePayData);
								Log.e("BaseHelper", "support------------>"+YeePayBaseHelp.yeePayData);
								// Only the exact text ENV_TEST selects the test environment;
								// anything else, such as "" or "ENV_LOCAL", sends ENV_LIVE.
								if(BaseHelper.environmentG.equals("ENV_TEST")){
									Log.e("BaseHelper", "environment= ENV_TEST");
									intent.putExtra("environment", "ENV_TEST");//部署状态,测试,生产,本地
								}else{
									Log.e("BaseHelper", "environment= ENV_LIVE");
									intent.putExtra("environment", "ENV_LIVE");//部署状态,测试,生产,本地
								}
								Log.e("BaseHelper", "environment= "+BaseHelper.environmentG);
								// accountFlag is tested first: accountFlag 0 with sdkFlag 1 gives
								// NotInstallHuaweiApk, and a nonzero accountFlag with sdkFlag 0
								// leaves account empty.
								if(helper.accountFlag==0){
									Log.e("BaseHelper", "account------------>"+"NotInstallHuaweiApk");
									intent.putExtra("account", "NotInstallHuaweiApk");
								}else if(helper.sdkFlag==1){
									Log.e("BaseHelper", "account------------>"+"NotHuaweiAccontAPK");
									intent.putExtra("account", "NotHuaweiAccontAPK");
								}
								//开始调用安全支付
								helper.activity.startActivityForResult(intent, Constant.YEEPAYCODE);	
					
				}else{	
					helper.dismissDialog();
					helper.showErrorDialog("安全服务验证失败！");
				}
				break;
			// Entry step: the extras are copied into static fields before the sign check, so they
			// are updated even when sign is missing.
			case Util.Check:
				Bundle bundle5 = YeePayBaseHelp.intent.getExtras();
			    String amount5=bundle5.getString("amount");
			    String productName5=bundle5.getString("productName");
			    String userName5=bundle5.getString("userName");
			    String productDesc5=bundle5.getString("productDesc");
			    String sign5=bundle5.getString("sign");
			    String requestId=bundle5.getString("requestId");
                String environment=bundle5.getString("environment");
                	
			    YeePayBaseHelp.amountG=amount5;
		   		YeePayBaseHelp.productNameG=productName5;
		   		YeePayBaseHelp.userNameG=userName5;
		   		YeePayBaseHelp.productDescG=productDesc5;
		   		YeePayBaseHelp.requestIDG=requestId;
			    // A null environment is stored as "" so the equals call in the paySignThreadOK
			    // case has a non-null receiver.
			    BaseHelper.environmentG=environment;
			    if(BaseHelper.environmentG==null){
			    	BaseHelper.environmentG="";
			    }
			   
			    // Without a sign extra the flow stops here with the verification-failed dialog and
			    // no thread is started.
			    if(sign5==null){
			    	helper.dismissDialog();
					helper.showErrorDialog("安全服务验证失败!");
					break;
				}
			    
				// The thread is given this handler with developUserThreadOK and
				// developUserThreadError, both handled in this switch.
				developUserThread thread = new developUserThread(userName5, amount5, productName5, productDesc5,requestId,sign5,helper.activity.getPackageName(),this,Util.developUserThreadOK,Util.developUserThreadError);
				thread.start();
				break;
			// Signing step; the order id and key come from BaseHelper's static requestIDG and
			// huaweiSDKKey.
			case Util.paySignCheck :
				Bundle bundle3 = YeePayBaseHelp.intent.getExtras();
			    String amount3=bundle3.getString("amount");
			    String productName3=bundle3.getString("productName");	   
			    String userName3=bundle3.getString("userName");
 	            String productDesc3=bundle3.getString("productDesc");				
				
				//进行签名,超时时间查询等繁琐工作
		   		YeePayBaseHelp.payTime = Util.creatTime();//创建扣费日期  	
		   		// payTime is set first so the order id and the time argument share it. For
		   		// example, device "D1", time "T1" and requestIDG "R1" give "D1T1_R1". Replies come
		   		// back as 7 or 8.
		   		paySignThread thread3 = new paySignThread(userName3,Util.getDeviceID(helper.activity),"YeePay",Util.getDeviceID(helper.activity)+YeePayBaseHelp.payTime+"_"+BaseHelper.requestIDG, amount3, productName3, YeePayBaseHelp.payTime,productDesc3,helper.activity.getPackageName(),BaseHelper.huaweiSDKKey,this,Util.paySignThreadOK,Util.paySignThreadError);					
	   		  	thread3.start();
	   		   	break;	
			// Error text containing "Exception" shows the connection-failed message; any other
			// text shows the verification-failed one.
			case Util.paySignThreadError :
				helper.dismissDialog();
				if(msg.obj.toString().indexOf("Exception")!=-1){
			               helper.showErrorDialog("连接失败！");				            
				  }else{
					  helper.showErrorDialog("安全服务验证失败！");
				  }
				break;
			
			// Same split as the signing error case above.
			case Util.developUserThreadError :
				helper.dismissDialog();
				if(msg.obj.toString().indexOf("Exception")!=-1){
	               helper.showErrorDialog("连接失败！");				            
		        }else{
		    	  helper.showErrorDialog("安全服务验证失败！");
		        }
				break;
			// Always the connection-failed message, with msg.obj logged.
			case Util.ERROR :
				helper.dismissDialog();
				helper.showErrorDialog("连接失败！");
				Log.e("BaseHelper", "Util.ERROR= "+msg.obj.toString());
				break;
			
			
	
			// Cancel only closes the progress dialog; no error dialog is shown.
			case Util.ProCanceled :
				helper.dismissDialog();
				Log.e("BaseHelper", "Util.Canceled= "+msg.obj.toString());
		   		break;
			   
			default :
		  }
		// Every message, handled or not, reaches Handler.handleMessage after the switch.
		super.handleMessage(msg);
	}
  
}
