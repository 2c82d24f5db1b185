/*
 * Closes the error dialog, then finishes the activity held in `BaseHelper.ac`, so pressing its
 * button ends the hosting screen.
 */
package com.huawei.cloudplus.pay;

import android.content.DialogInterface;

class ExitDialogListener implements android.content.DialogInterface.OnClickListener {

	final BaseHelperHandler owner;

	ExitDialogListener(BaseHelperHandler baseHelperHandler) {
		this.owner = baseHelperHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
		BaseHelper.ac.finish();

	}
}
