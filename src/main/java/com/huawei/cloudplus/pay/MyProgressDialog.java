/*
 * No-title dialog that shows a SpinnerView sized by screen density. The constructor stores the
 * label and reads the density; setContentView(LayoutParams) then picks the height and installs the
 * view.
 */
package com.huawei.cloudplus.pay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Movie;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

public class MyProgressDialog extends Dialog {
	Context context;
	String message = "";
	Paint paint = new Paint();

	long startTime;
	Movie movie;
	int frameIndex = 0;
	/**
	 * Defaults to 1 and is overwritten in the constructor from the display metrics.
	 */
	float density = 1;

	public MyProgressDialog(Context context, String lable) {
		super(context);
		this.context = context;
		message = lable;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	public void setContentView(ViewGroup.LayoutParams params) {
		ViewGroup.LayoutParams viewParams = null;

		// The feature must be requested before any content is set, so this method has to run
		// before anything else is placed in the dialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 夫掉标题栏
		// Height is chosen from density: 70, 80, 115 or 160 pixels. Densities below 1 take 70, those
		// from 1 to below 1.5 take 80.
		if (density < 1) {
			viewParams = new LayoutParams(LayoutParams.FILL_PARENT, 70);
		} else if (density < 1.5) {
			viewParams = new LayoutParams(LayoutParams.FILL_PARENT, 80);
		} else if (density == 1.5) {
			viewParams = new LayoutParams(LayoutParams.FILL_PARENT, 115);
		} else if (density > 1.5) {
			viewParams = new LayoutParams(LayoutParams.FILL_PARENT, 160);
		}
		// The SpinnerView receives this dialog as well as the context.
		super.setContentView(new SpinnerView(this, context), viewParams);
	}
}
