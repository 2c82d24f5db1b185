package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Static state shared across the payment flow. The dialog methods build on the static ac, not on
 * their Activity argument, so a BaseHelper must be constructed first.
 */
public class BaseHelper {

	public static final String TAG = "BaseHelper";
	public static Activity ac;
	public static Intent intent;
	public static CloudClientUser cu;
	public static Context con;
	public static String customerNumber = "";
	public static String sign = "";
	public static String orderID = "";
	public static String amountG = "";
	public static String productNameG = "";
	public static String userNameG = "";
	public static String productDescG = "";
	public static String requestIDG = "";
	public static String environmentG = "";
	public static String account = "";
	public static String userId = "";
	static Dialog progressDialog = null;
	static String hmac = null;
	static String payTime = "";
	public static int isHuaweiPay = 0;
	public static int isFour = 0;
	public static boolean isCancel = false;
	public static List paytype = new ArrayList(5);
	public static String huaweiSDKKey = "";
	protected static Handler mHandler = new BaseHelperHandler();

	/**
	 * The dialog is built on ac. paramActivity only goes to the listeners that cancel or finish.
	 */
	public static void payWithHuawei(String[] paramArrayOfString,
			Activity paramActivity, String paramString) {
		final MyDialog myDialog = new MyDialog(ac);
		myDialog.setCancelable(true);
		myDialog.show();
		((TextView) myDialog.findViewById(Constant.ONLINEPAYD))
				.setOnClickListener(new StartSecurityPayClickListener(myDialog));
		((TextView) myDialog.findViewById(Constant.OTHERPAYD))
				.setOnClickListener(new DismissViewClickListener(myDialog));
		myDialog.setOnCancelListener(new MyDialogCancelFinishListener(myDialog,
				paramActivity));
		((TextView) myDialog.findViewById(Constant.CALCELD))
				.setOnClickListener(new MyDialogViewFinishListener(myDialog,
						paramActivity));
	}

	/**
	 * Each construction overwrites the static con, ac and intent that every later static call
	 * uses.
	 */
	public BaseHelper(Activity paramActivity, Intent paramIntent) {
		con = paramActivity.getBaseContext();
		ac = paramActivity;
		intent = paramIntent;
	}

	/**
	 * Builds the list on ac. The same list goes to the dialog and to the item click listener, so
	 * both see the same entries.
	 */
	public static void payWithOther(List paramArrayOfString,
			Activity paramActivity, String paramString) {
		OtherDialog localOtherDialog = new OtherDialog(ac,
				paramArrayOfString);
		localOtherDialog.setCancelable(true);
		localOtherDialog.show();
		((ListView) localOtherDialog.findViewById(Constant.MYDIALOGLISTVIEW))
				.setOnItemClickListener(new PayTypeItemClickListener(
						paramArrayOfString, localOtherDialog));
		localOtherDialog.setOnCancelListener(new DialogCancelFinishListener(
				localOtherDialog, paramActivity));
		((TextView) localOtherDialog.findViewById(Constant.CALCELD))
				.setOnClickListener(new ViewDismissFinishListener(
						localOtherDialog, paramActivity));
	}

	public static void payWithoutHuawei(String[] paramArrayOfString,
			Activity paramActivity, String paramString, Drawable paramDrawable) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramActivity);
		localBuilder.setTitle(paramString);
		localBuilder.setCancelable(false);
		localBuilder.setItems(paramArrayOfString, new PayChoiceClickListener());
		localBuilder.setNegativeButton(android.R.string.cancel,
				new DialogClickFinishListener(paramActivity));
		localBuilder.show();
	}

	public static void showDialog(Activity paramActivity, String paramString1,
			String paramString2, Drawable paramDrawable) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramActivity);
		localBuilder.setIcon(paramDrawable);
		localBuilder.setTitle(paramString1);
		localBuilder.setMessage(paramString2);
		localBuilder.setPositiveButton("Ensure", null);
		localBuilder.show();
	}

	public static void showDialogByInt(Activity paramActivity,
			String paramString1, String paramString2, int paramInt) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramActivity);
		localBuilder.setIcon(paramInt);
		localBuilder.setTitle(paramString1);
		localBuilder.setMessage(paramString2);
		localBuilder.setPositiveButton("Ensure", null);
		localBuilder.show();
	}

	/**
	 * Clears isCancel for every new progress dialog. The dialog is cancelable either way and is
	 * cancelled through CancelFinishListener.
	 */
	public static Dialog showProgress(Context paramContext,
			CharSequence paramCharSequence, String paramString,
			boolean paramBoolean1, boolean paramBoolean2) {
		isCancel = false;
		MyProgressDialog localProgressDialog = new MyProgressDialog(
				paramContext, paramString);
		// The height is fixed at 115 pixels.
		localProgressDialog.setContentView(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 115));
		localProgressDialog.show();
		localProgressDialog.setCancelable(true);
		localProgressDialog
				.setOnCancelListener(new CancelFinishListener());
		return localProgressDialog;
	}

	/**
	 * The separator is a regex, so characters such as "|" or "." need escaping. The key is the
	 * text before the first "=", so "a=1;b=x=y" split on ";" gives a:"1" and b:"x=y".
	 */
	public static org.json.JSONObject string2JSON(String paramString1,
			String paramString2) {
		org.json.JSONObject localJSONObject = new org.json.JSONObject();
		try {
			String[] arrayOfString1 = paramString1
					.split(paramString2);
			for (int i = 0;; i++) {
				if (i >= arrayOfString1.length)
					return localJSONObject;
				// A piece without "=" makes substring throw. Pairs parsed before it are kept and
				// the rest are dropped.
				String[] arrayOfString2 = arrayOfString1[i].split("=");
				localJSONObject.put(arrayOfString2[0],
						arrayOfString1[i]
								.substring(arrayOfString2[0].length() + 1));
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return localJSONObject;
	}

	public void checkerrorDialog(String paramString) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(
				ac);
		Drawable localDrawable = Util.getDrawableFromAssetFile(ac,
				Util.getImageIndexStringToLong("icon_fail.png"));
		localBuilder.setIcon(localDrawable);
		localBuilder.setTitle("华为钱包");
		localBuilder.setMessage(paramString);
		localBuilder.setNegativeButton(android.R.string.cancel,
				new ConfirmFinishClickListener(this));
		localBuilder.show();
	}

	public void huawiPayDialog() {
		cu = new CloudClientUser(ac, mHandler);
		Log.e("huawiPayDialog", "getAndroidSDKVersion= "
				+ Util.getAndroidSDKVersion());
		// Throws NumberFormatException if the version string is not an integer. isFour is 1 only
		// for API level 14 and above.
		int sdkVer = Integer.parseInt(Util.getAndroidSDKVersion());
		if (sdkVer >= 14) {
			isFour = 1;
		} else {
			isFour = 0;
		}
		if (!Util.getAccountInfo(con)) {
			isHuaweiPay = 0;
		} else {
			isHuaweiPay = 1;
		}

		// Both flags are set before message 9 is posted, so they are in place when it is handled.
		progressDialog = showProgress(ac, "手机钱包",
				"正在启用安全支付服务..", false, false);

		Message msg = mHandler.obtainMessage(Util.Check);
		mHandler.sendMessage(msg);
	}
}
