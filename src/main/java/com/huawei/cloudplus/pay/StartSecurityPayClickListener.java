/*
 * Click listener that starts the secure-pay step. It closes the dialog, stores a new progress
 * dialog in BaseHelper.progressDialog and posts Util.Check to BaseHelper.mHandler to continue.
 */
package com.huawei.cloudplus.pay;

import android.os.Message;
import android.view.View;

class StartSecurityPayClickListener implements View.OnClickListener
{
    private final MyDialog dialog;
    
    StartSecurityPayClickListener(final MyDialog dialog)
    {
        this.dialog = dialog;
    }
    
    /**
     * Operate when the view of dialog is clicked.
     */
    @Override
    public void onClick(final View arg0)
    {
        
        dialog.dismiss();
        BaseHelper.progressDialog = BaseHelper.showProgress(BaseHelper.ac, "手机钱包", "正在启用安全支付服务..", false, false);
        Message msg4 = BaseHelper.mHandler.obtainMessage(Util.Check);
        BaseHelper.mHandler.sendMessage(msg4);
    }
}
