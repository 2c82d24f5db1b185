/*
 * On cancelling a dialog, sets the shared BaseHelper.isCancel flag, which paySignThread and
 * CloudUserHandler check before acting, then finishes BaseHelper.ac.
 */
package com.huawei.cloudplus.pay;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener
{
    /**
     * Operate when the dialog is cancle. 
     */
    @Override
    public void onCancel(final DialogInterface dialog)
    {
        BaseHelper.isCancel = true;
        BaseHelper.ac.finish();
        
    }
}
