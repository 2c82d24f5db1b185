/*
 * Checks whether the secure-pay package is installed. When it is not, the method copies the
 * bundled APK into the cache directory, shows a progress dialog and starts an ApkDownloadRunnable
 * thread. checkNewUpdate and retrieveApkFromNet are the network steps: one asks the update server
 * whether a newer version exists, and the other overwrites the staged file from a URL. The install
 * runs through an ACTION_VIEW intent whose result comes back to the activity under
 * Constant.ALIPAYCODE. dismissProgress closes the dialog that detectMobile_sp opened.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Makes sure the secure-pay service is installed. When it is not, the service's APK is taken from
 * the assets (or a newer one from the update server) and the user is asked to install it.
 */
public class MobileSecurePayHelper {
	static final String SECURE_PAY_PACKAGE = "com.alipay.android.app";

	Activity activity;
	Context context;
	Handler handler;
	/**
	 * Set only by detectMobile_sp and cleared by dismissProgress, so a second dismiss does
	 * nothing.
	 */
	private Dialog progressDialog = null;

	public MobileSecurePayHelper(Activity activity) {
		this.activity = activity;
		this.context = activity;
		this.handler = new InstallHandler(this);
	}

	/**
	 * True when the service is installed; otherwise the install is started and false returned.
	 */
	public boolean detectMobile_sp() {
		try {
			// Flags are 0 because only the package's presence matters; a NameNotFoundException is
			// the only sign that it is absent.
			context.getPackageManager().getPackageInfo(SECURE_PAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// The staged file is named after the bundled asset and kept in the app's cache
			// directory.
			String apkPath = context.getCacheDir().getAbsolutePath() + "/" + Constant.ALIPAY_PLUGIN_NAME;
			try {
				// A failed copy is only logged; the progress dialog and the thread still start.
				copy(context.getAssets().open(Constant.ALIPAY_PLUGIN_NAME), apkPath);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			progressDialog = BaseHelper.showProgress(context, null, "正在检测安全支付服务版本", false, true);
			// The thread gets the staged path, and the method returns false at once without
			// waiting for it.
			new Thread(new ApkDownloadRunnable(this, apkPath)).start();
			return false;
		}
	}

	public static PackageInfo getApkInfo(Context context, String archiveFilePath) {
		// Reads an APK file that is not installed; gives null when the file can't be parsed.
		return context.getPackageManager().getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
	}

	/**
	 * Asks the update server whether there is a newer version than the APK's; gives the newer
	 * APK's URL, or null.
	 */
	public String checkNewUpdate(PackageInfo packageInfo) {
		try {
			JSONObject request = new JSONObject();
			request.put("action", "update");
			// Without package info, the version sent is "0".
			request.put("version", packageInfo == null ? "0" : packageInfo.versionName);
			HttpURLConnection connection = (HttpURLConnection) new URL(Constant.server_url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			OutputStream out = connection.getOutputStream();
			out.write(request.toString().getBytes("UTF-8"));
			out.close();
			JSONObject response = new JSONObject(Util.convertStreamToString(connection.getInputStream()));
			// optBoolean is false when needUpdate is absent, so such a reply means no update.
			// getString throws when updateUrl is absent, and the catch turns that into null.
			return response.optBoolean("needUpdate") ? response.getString("updateUrl") : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean retrieveApkFromNet(Context context, String url, String filePath) {
		try {
			// Overwrites filePath. On any error it returns false, and the file may be left partly
			// written.
			copy(new URL(url).openStream(), filePath);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void copy(InputStream in, String filePath) throws Exception {
		OutputStream out = new FileOutputStream(new File(filePath));
		byte[] buffer = new byte[4096];
		// With a non-empty buffer, read blocks for at least one byte, so the loop ends only at the
		// end of the stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
	}

	void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Confirming starts the install for request Constant.ALIPAYCODE; cancelling goes back to the
	 * pay-method list.
	 */
	public void showInstallConfirmDialog(final Context context, final String filePath) {
		new AlertDialog.Builder(context).setTitle(Constant.CONFIRM_INSTALL_HINT)
				.setMessage(Constant.CONFIRM_INSTALL)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse("file://" + filePath),
								"application/vnd.android.package-archive");
						activity.startActivityForResult(intent, Constant.ALIPAYCODE);
					}
				})
				.setNegativeButton("取消", new HuaweiPayClickListener(this))
				.show();
	}
}
