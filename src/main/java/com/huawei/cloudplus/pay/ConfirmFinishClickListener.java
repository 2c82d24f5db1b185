/*
 * Dialog button listener that closes the dialog and then finishes the activity held in
 * BaseHelper.ac, whichever button was pressed.
 */
package com.huawei.cloudplus.pay;

import android.content.DialogInterface;

class ConfirmFinishClickListener implements DialogInterface.OnClickListener
{
    final BaseHelper helper;
    
    ConfirmFinishClickListener(final BaseHelper helper)
    {
        this.helper = helper;
    }
    
    
    /**
     * Operate the click of dialog. 
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
        BaseHelper.ac.finish();
    }
}
