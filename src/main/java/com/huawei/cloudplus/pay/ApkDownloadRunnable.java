/*
 * Checks in the background whether there is a newer package than the apk at apkPath and downloads
 * it over that path if so. It then posts message 2 carrying the path to the helper's handler,
 * which InstallHandler answers by offering installation.
 */
package com.huawei.cloudplus.pay;

import android.content.pm.PackageInfo;
import android.os.Message;

class ApkDownloadRunnable implements Runnable
{
    final MobileSecurePayHelper helper;
    
    private final String apkPath;
    
    ApkDownloadRunnable(final MobileSecurePayHelper helper,
            final String apkPath)
    {
        this.helper = helper;
        this.apkPath = apkPath;
    }
    
    /**
     * Fetch a newer apk if there is one, then notify the handler.
     */
    @Override
    public void run()
    {
        PackageInfo packageInfo = MobileSecurePayHelper.getApkInfo(helper.context, apkPath);
        String fileName = helper.checkNewUpdate(packageInfo);
        if (fileName != null)
        {
            helper.retrieveApkFromNet(helper.context, fileName, apkPath);
        }
        // Posted even when no update was found, so the install prompt always follows the check.
        Message msg = new Message();
        msg.what = 2;
        msg.obj = apkPath;
        helper.handler.sendMessage(msg);
    }
}
