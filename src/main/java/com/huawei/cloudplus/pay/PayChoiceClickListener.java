/*
 * Picks the payment path from the chosen dialog item. Index 0 opens YeePayBaseHelp with channel
 * CH_BANK, and every other index starts AlipayBaseHelper's developer-sign flow, both using
 * BaseHelper's shared activity and intent.
 */
package com.huawei.cloudplus.pay;

import android.content.DialogInterface;

class PayChoiceClickListener implements DialogInterface.OnClickListener
{
    /**
     * choose what kind of payment type.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        if (which == 0)
        {
            new YeePayBaseHelp(BaseHelper.ac, BaseHelper.intent).yeePayDialog("CH_BANK");
        }
        else
        {
            new AlipayBaseHelper(BaseHelper.ac, BaseHelper.intent).aliPayDevelopUserSign();
        }
    }
}
