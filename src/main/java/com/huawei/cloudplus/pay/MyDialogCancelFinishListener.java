/*
 * Cancel listener for a MyDialog. It dismisses the stored dialog rather than the DialogInterface
 * passed in, then finishes the given activity, so cancelling closes the screen too.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.content.DialogInterface;

class MyDialogCancelFinishListener implements DialogInterface.OnCancelListener
{
    private final MyDialog dialog;
    private final Activity activity;
    
    MyDialogCancelFinishListener(final MyDialog dialog, final Activity activity)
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
