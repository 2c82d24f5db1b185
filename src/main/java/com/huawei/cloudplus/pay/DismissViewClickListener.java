/*
 * View click listener that only dismisses the stored MyDialog and leaves the activity running,
 * unlike the listeners that also finish it.
 */
package com.huawei.cloudplus.pay;

import android.view.View;

class DismissViewClickListener implements View.OnClickListener
{
    private final MyDialog dialog;
    
    DismissViewClickListener(final MyDialog dialog)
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
    }
}
