/*
 * Builds a no-title dialog whose whole layout is made in code: a header row with an icon and a
 * title, a colored divider, then three text rows (quick pay, other payment methods, cancel) split
 * by thin image lines. onCreate picks the text size, padding and icon from the screen density and
 * reuses that one size and padding on every text row. The rows carry ids from Constant so callers
 * can find them; no click handling is set here.
 */
package com.huawei.cloudplus.pay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyDialog extends Dialog {
	/**
	 * The context passed to the constructor; it supplies resources, assets and the context for
	 * every child view.
	 */
	Context context;

	/**
	 * textSize and the padding fields are filled in by onCreate from the density branch and are 0
	 * until it runs.
	 */
	int textSize;
	int paddingLeft;
	int paddingTop;
	int paddingBottom;
	/**
	 * paddingRight starts at 0 and onCreate never sets it, so every padded view gets no right
	 * padding unless it is changed before onCreate.
	 */
	int paddingRight = 0;

	Drawable icon = null;

	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before any content is added, so this comes before
		// super.onCreate and addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 夫掉标题栏
		super.onCreate(savedInstanceState);

		// Density is the scale from dp to pixels, for example 1.5 on a 240 dpi screen; it alone
		// selects the size branch below.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();// 画面自适应
		float density = metrics.density;

		// Root column: fills its parent, white, with children centered both ways.
		LinearLayout initLinearout = new LinearLayout(context);
		LayoutParams initPar = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		initLinearout.setLayoutParams(initPar);
		initLinearout.setOrientation(LinearLayout.VERTICAL);
		initLinearout.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		initLinearout.setBackgroundColor(Color.WHITE);

		// Header row that holds the icon and the title side by side.
		LinearLayout initHeadout = new LinearLayout(context);
		LayoutParams initPar1 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		initHeadout.setLayoutParams(initPar1);
		initHeadout.setOrientation(LinearLayout.HORIZONTAL);
		initHeadout.setBackgroundColor(Color.WHITE);

		// Densities below 1 take the 0.75 sizes, those from 1 to below 1.5 the sizes of 1.
		if (density < 1) {
			textSize = Util.dip2px(context, 32);
			paddingLeft = Util.dip2px(context, 22);
			paddingTop = Util.dip2px(context, 26);
			paddingBottom = Util.dip2px(context, 20);
			icon = Util.getDrawableFromAssetFile(
					context,
					Util.getImageIndexStringToLong("payicon75.png"));
		} else if (density < 1.5) {
			textSize = Util.dip2px(context, 24);
			paddingLeft = Util.dip2px(context, 22);
			paddingTop = Util.dip2px(context, 26);
			paddingBottom = Util.dip2px(context, 20);
			icon = Util.getDrawableFromAssetFile(
					context,
					Util.getImageIndexStringToLong("payicon100.png"));
		} else if (density == 1.5) {
			// From 1.5 up, sizes come from Util.px2dip instead of Util.dip2px, with larger base
			// numbers than the lower branches.
			textSize = Util.px2dip(context, 32);
			paddingLeft = Util.px2dip(context, 26);
			paddingTop = Util.px2dip(context, 30);
			paddingBottom = Util.px2dip(context, 24);
			icon = Util.getDrawableFromAssetFile(
					context,
					Util.getImageIndexStringToLong("payicon150.png"));
		} else if (density > 1.5) {
			textSize = Util.px2dip(context, 40);
			paddingLeft = Util.px2dip(context, 44);
			paddingTop = Util.px2dip(context, 48);
			paddingBottom = Util.px2dip(context, 42);
			icon = Util.getDrawableFromAssetFile(
					context,
					Util.getImageIndexStringToLong("payicon175.png"));
		}

		// The icon gets the same padding as the title, so both sit at the same top and bottom
		// offsets in the header row.
		ImageView initImgout = new ImageView(context);
		initImgout.setImageDrawable(icon);
		initImgout.setPadding(paddingLeft, paddingTop, paddingRight,
				paddingBottom);

		initHeadout.addView(initImgout);

		TextView initTextout = new TextView(context);
		initTextout.setText("华为钱包");
		initTextout.setTextSize(textSize);
		// The same color value is reused for the divider under the header.
		initTextout.setTextColor(-13388315);
		initTextout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		initTextout.setPadding(paddingLeft, paddingTop, paddingRight,
				paddingBottom);
		initHeadout.addView(initTextout);

		initLinearout.addView(initHeadout);

		// 标题和快速支付分割线
		TextView initTextout1 = new TextView(context);
		// Divider: full width, 4 pixels high, in the title color.
		initTextout1.setBackgroundColor(-13388315);
		initTextout1.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, 4));
		initTextout1.setPadding(0, 0, 0, 0);
		initLinearout.addView(initTextout1);

		// 快速支付
		TextView initTextout2 = new TextView(context);
		initTextout2.setText("快捷支付");
		// The id lets a caller find this row with findViewById once onCreate has run, which Dialog
		// does on first show.
		initTextout2.setId(Constant.ONLINEPAYD);
		initTextout2.setTextSize(textSize);
		initTextout2.setTextColor(Color.BLACK);
		initTextout2.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initTextout2.setPadding(paddingLeft, paddingTop, paddingRight,
				paddingBottom);
		initLinearout.addView(initTextout2);

		TextView initTextout3 = new TextView(context);
		// Thin separator: 1 pixel high, drawn with the lineP.png asset as its background.
		initTextout3.setBackgroundDrawable(Util.getDrawableFromAssetFile(
				context,
				Util.getImageIndexStringToLong("lineP.png")));
		initTextout3.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, 1));
		initTextout3.setPadding(0, 0, 0, 0);
		initLinearout.addView(initTextout3);

		// 其他支付方式
		TextView initTextout4 = new TextView(context);
		initTextout4.setText("其他支付方式");
		initTextout4.setTextSize(textSize);
		initTextout4.setTextColor(Color.BLACK);
		// Found the same way as the quick pay row, through Constant.OTHERPAYD.
		initTextout4.setId(Constant.OTHERPAYD);
		initTextout4.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initTextout4.setPadding(paddingLeft, paddingTop, paddingRight,
				paddingBottom);
		initLinearout.addView(initTextout4);

		// 下面的分割线
		TextView initTextout5 = new TextView(context);
		initTextout5.setBackgroundDrawable(Util.getDrawableFromAssetFile(
				context,
				Util.getImageIndexStringToLong("lineP.png")));
		initTextout5.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, 1));
		initTextout5.setPadding(0, 0, 0, 0);
		initLinearout.addView(initTextout5);

		// 取消区域
		TextView initTextout6 = new TextView(context);
		initTextout6.setText("取消");
		initTextout6.setId(Constant.CALCELD);
		initTextout6.setTextSize(textSize);
		initTextout6.setTextColor(Color.BLACK);
		initTextout6.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Unlike the other rows, the cancel text is centered in its row.
		initTextout6.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		initTextout6.setPadding(paddingLeft, paddingTop, paddingRight,
				paddingBottom);
		initLinearout.addView(initTextout6);

		// The root is added with addContentView, wrapping its width and filling the window height.
		addContentView(initLinearout, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));

	}
}
