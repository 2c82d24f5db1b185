/*
 * View click listener that dismisses the stored MyDialog and then finishes the given activity, so
 * pressing the view ends the whole screen, unlike DismissViewClickListener.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.view.View;

class MyDialogViewFinishListener implements View.OnClickListener
{
    private final MyDialog dialog;
    private final Activity activity;
    
    MyDialogViewFinishListener(final MyDialog dialog, final Activity activity)
    {
        this.dialog = dialog;
        this.activity = activity;
    }
    
    /**
     * Operate when the dialog view is clicked. 
     */
    @Override
    public void onClick(final View v)
    {
        
        dialog.dismiss();
        activity.finish();
    }
}
