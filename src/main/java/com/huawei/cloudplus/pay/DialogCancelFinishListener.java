/*
 * Cancel listener for an OtherDialog. It dismisses the stored dialog rather than the
 * DialogInterface passed in, then finishes the given activity, so cancelling ends the whole
 * screen.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.content.DialogInterface;

class DialogCancelFinishListener implements DialogInterface.OnCancelListener
{
    private final OtherDialog dialog;
    private final Activity activity;
    
    DialogCancelFinishListener(final OtherDialog dialog, final Activity activity)
    {
        this.dialog = dialog;
        this.activity = activity;
    }
    
    /**
     * Operate when the dialog is cancle.
     */
    @Override
    public void onCancel(final DialogInterface dialog)
    {
        this.dialog.dismiss();
        activity.finish();
    }
}
