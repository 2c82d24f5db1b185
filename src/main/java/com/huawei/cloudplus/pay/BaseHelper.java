/*
 * Keeps payment session data in public static fields shared across the package and builds the
 * dialogs for choosing and running a payment. The constructor stores the activity, its base
 * context and the intent in those statics. payWithHuawei, payWithOther, checkerrorDialog and
 * huawiPayDialog build on ac or con, so they use the activity given to the latest BaseHelper.
 * huawiPayDialog records the SDK and account flags, shows a progress dialog and posts Util.Check
 * to the shared mHandler. string2JSON turns separator-joined key=value text into a JSONObject.
 */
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
	/**
	 * Set by huawiPayDialog: 1 when Util.getAccountInfo(con) is true, else 0.
	 */
	public static int isHuaweiPay = 0;
	/**
	 * Set by huawiPayDialog: 1 when the SDK level is 14 or higher, so 13 gives 0.
	 */
	public static int isFour = 0;
	public static boolean isCancel = false;
	/**
	 * 5 is only the starting capacity; other classes pass this list to payWithOther.
	 */
	public static List paytype = new ArrayList(5);
	public static String huaweiSDKKey = "";
	/**
	 * One static handler shared by every BaseHelper and by the CloudClientUser built in
	 * huawiPayDialog.
	 */
	protected static Handler mHandler = new BaseHelperHandler();

	/**
	 * The dialog is built on ac. activity only goes to the listeners that cancel or finish.
	 */
	public static void payWithHuawei(String[] items,
			Activity activity, String title) {
		final MyDialog myDialog = new MyDialog(ac);
		myDialog.setCancelable(true);
		myDialog.show();
		((TextView) myDialog.findViewById(Constant.ONLINEPAYD))
				.setOnClickListener(new StartSecurityPayClickListener(myDialog));
		((TextView) myDialog.findViewById(Constant.OTHERPAYD))
				.setOnClickListener(new DismissViewClickListener(myDialog));
		myDialog.setOnCancelListener(new MyDialogCancelFinishListener(myDialog,
				activity));
		((TextView) myDialog.findViewById(Constant.CALCELD))
				.setOnClickListener(new MyDialogViewFinishListener(myDialog,
						activity));
	}

	public BaseHelper(Activity activity, Intent newIntent) {
		con = activity.getBaseContext();
		ac = activity;
		intent = newIntent;
	}

	public static void payWithOther(List payTypes,
			Activity activity, String title) {
		// The same payTypes list is handed to both the dialog and its item listener.
		OtherDialog dialog = new OtherDialog(ac,
				payTypes);
		dialog.setCancelable(true);
		dialog.show();
		((ListView) dialog.findViewById(Constant.MYDIALOGLISTVIEW))
				.setOnItemClickListener(new PayTypeItemClickListener(
						payTypes, dialog));
		dialog.setOnCancelListener(new DialogCancelFinishListener(
				dialog, activity));
		((TextView) dialog.findViewById(Constant.CALCELD))
				.setOnClickListener(new ViewDismissFinishListener(
						dialog, activity));
	}

	public static void payWithoutHuawei(String[] items,
			Activity activity, String title, Drawable icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		// The back key cannot close this dialog; only a listed item or the cancel button does.
		builder.setCancelable(false);
		builder.setItems(items, new PayChoiceClickListener());
		builder.setNegativeButton(android.R.string.cancel,
				new DialogClickFinishListener(activity));
		builder.show();
	}

	public static void showDialog(Activity activity, String title,
			String message, Drawable icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(icon);
		builder.setTitle(title);
		builder.setMessage(message);
		// A null listener still closes the dialog when Ensure is pressed.
		builder.setPositiveButton("Ensure", null);
		builder.show();
	}

	public static void showDialogByInt(Activity activity,
			String title, String message, int iconId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(iconId);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("Ensure", null);
		builder.show();
	}

	public static Dialog showProgress(Context context,
			CharSequence title, String message,
			boolean indeterminate, boolean cancelable) {
		// Each new progress dialog starts with isCancel cleared.
		isCancel = false;
		MyProgressDialog dialog = new MyProgressDialog(
				context, message);
		// The height is fixed at 115 pixels.
		dialog.setContentView(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 115));
		dialog.show();
		dialog.setCancelable(true);
		// Cancelling the dialog runs CancelFinishListener.
		dialog
				.setOnCancelListener(new CancelFinishListener());
		return dialog;
	}

	/**
	 * Example with ";": "a=1;b=x=y" gives a="1", b="x=y", because each value is everything after
	 * its first '='. separator is a regular expression for String.split. A later duplicate key
	 * overwrites an earlier one. A part with no '=' (empty src included) throws in substring; the
	 * catch then returns the pairs read so far.
	 */
	public static JSONObject string2JSON(String src,
			String separator) {
		JSONObject json = new JSONObject();
		try {
			String[] array = src
					.split(separator);
			// The loop ends only through the return, once every part is stored.
			for (int i = 0;; i++) {
				if (i >= array.length)
					return json;
				String[] value = array[i].split("=");
				json.put(value[0],
						array[i]
								.substring(value[0].length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public void checkerrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ac);
		Drawable icon = Util.getDrawableFromAssetFile(ac,
				Util.getImageIndexStringToLong("icon_fail.png"));
		builder.setIcon(icon);
		builder.setTitle("华为钱包");
		builder.setMessage(message);
		builder.setNegativeButton(android.R.string.cancel,
				new ConfirmFinishClickListener(this));
		builder.show();
	}

	public void huawiPayDialog() {
		cu = new CloudClientUser(ac, mHandler);
		Log.e("huawiPayDialog", "getAndroidSDKVersion= "
				+ Util.getAndroidSDKVersion());
		// A non-numeric version string makes parseInt throw before the flags, the dialog or the
		// message are set.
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

		// Kept in the static progressDialog field rather than returned.
		progressDialog = showProgress(ac, "手机钱包",
				"正在启用安全支付服务..", false, false);

		Message msg = mHandler.obtainMessage(Util.Check);
		mHandler.sendMessage(msg);
	}
}
