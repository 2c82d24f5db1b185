/*
 * Listener for any dialog button: dismisses the dialog, then finishes the helper's activity, so
 * the dialog is closed before its activity ends.
 */
package com.huawei.cloudplus.pay;

import android.content.DialogInterface;

class CloseOnClickListener implements android.content.DialogInterface.OnClickListener {
	
	final YeePayBaseHelp helper;
	
	CloseOnClickListener(YeePayBaseHelp yeePayBaseHelp) {
		helper = yeePayBaseHelp;
	}
	
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		helper.activity.finish();
	}
	
	
}
