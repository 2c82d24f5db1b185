/*
 * Click listener that dismisses the clicked dialog and then finishes the given activity, whichever
 * button was pressed, so the screen closes with it.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.content.DialogInterface;

class DialogClickFinishListener implements DialogInterface.OnClickListener
{
    private final Activity activity;
    
    DialogClickFinishListener(final Activity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Operate when the dialog is clicked.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
        activity.finish();
    }
}
