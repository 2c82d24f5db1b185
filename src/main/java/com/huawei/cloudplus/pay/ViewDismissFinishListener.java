/*
 * View click listener for an OtherDialog. It dismisses the stored dialog, then finishes the given
 * activity, so the click closes the whole screen rather than only the dialog.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.view.View;

class ViewDismissFinishListener implements View.OnClickListener
{
    private final OtherDialog dialog;
    private final Activity activity;
    
    ViewDismissFinishListener(final OtherDialog dialog, final Activity activity)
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
