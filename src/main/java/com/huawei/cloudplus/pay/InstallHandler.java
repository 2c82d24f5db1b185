/*
 * Handles message 2, which ApkDownloadRunnable posts when a download attempt ends: it hides the
 * progress dialog and shows an install prompt for the file path in msg.obj.
 */
package com.huawei.cloudplus.pay;

import android.os.Handler;
import android.os.Message;

class InstallHandler extends Handler
{
    final MobileSecurePayHelper helper;
    
    InstallHandler(final MobileSecurePayHelper helper)
    {
        this.helper = helper;
    }
    
    /**
     * When the apk is ready, open up its file and ask to install it.
     */
    @Override
    public void handleMessage(final Message msg)
    {
        try
        {
            switch (msg.what)
            {
                case 2:
                    helper.dismissProgress();
                    String filePath = (String) msg.obj;
                    // Mode 644 lets users other than the owner read the file.
                    Util.chmod("644", filePath);
                    helper.showInstallConfirmDialog(helper.context, filePath);
                    break;
            
            }
            super.handleMessage(msg);
        }
        catch (Exception e)
        {
            // Any failure, including a non-String obj, is printed and dropped rather than thrown
            // out of the handler.
            e.printStackTrace();
        }
    }
}
