/*
 * Dialog built entirely in code: a header row with an icon and a title, a colored rule, a ListView
 * of the given strings, a thin rule and a centered cancel label. onCreate picks the text size,
 * padding and icon asset from the screen density. It then passes the same sizes to ListViewAdapter
 * so the list rows match the header. The list and the cancel label get fixed ids from Constant so
 * other code can find them; this class attaches no click handling itself.
 */
package com.huawei.cloudplus.pay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 华为钱包提示弹窗
 */
public  class OtherDialog extends Dialog {
	
	Context context;
	/**
	 * This default is replaced by the list passed to the constructor, and each element is cast to
	 * String when the array is filled.
	 */
	List items = new ArrayList(5);
	int textSize;
	int paddingLeft;
	int paddingTop;
	int paddingBottom;
	/**
	 * Right padding stays 0 in every density branch.
	 */
	int paddingRight = 0;
	/**
	 * Stays null if no density branch matches, in which case the ImageView shows nothing.
	 */
	Drawable icon=null;
	
	public OtherDialog(Context context, List items) {
		super(context);
		this.context = context;
		this.items = items;
	}

	protected void onCreate(android.os.Bundle savedInstanceState) {
		
		
		// requestWindowFeature must be called before any content is added, so it comes before the
		// views are built.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Density is 1.0 on a baseline screen; for example 0.75 takes the first branch, 1.0 the
		// second, 1.5 the third and 2.0 the fourth.
		float scale = context.getResources().getDisplayMetrics().density;
		Log.e("scale", "获取放大倍数------------------->" + scale + "<-------------------");
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundColor(Color.WHITE);
		
		TextView logoText;
		LinearLayout noLine = new LinearLayout(context);
		noLine.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		//获取系统下的图片
		if(scale < 1){
			//低分辨率
			textSize = 32;
			// In this branch the values are taken as dp and converted to pixels with Util.dip2px,
			// textSize included.
			paddingLeft = 22;
			paddingTop = 26;
			paddingBottom = 20;
			textSize = Util.dip2px(context, textSize);
			paddingLeft = Util.dip2px(context, paddingLeft);
			paddingTop = Util.dip2px(context, paddingTop);
			paddingBottom = Util.dip2px(context, paddingBottom);
			icon = Util.getDrawableFromAssetFile(context, Util.getImageIndexStringToLong("payicon75.png"));			
		}
		else if(scale < 1.5){
			//中分辨率
			textSize = 24;
			// Same dp-to-pixel conversion as the low-density branch, starting from smaller values.
			paddingLeft = 16;
			paddingTop = 16;
			paddingBottom = 12;
			textSize = Util.dip2px(context, textSize);
			paddingLeft = Util.dip2px(context, paddingLeft);
			paddingTop = Util.dip2px(context, paddingTop);
			paddingBottom = Util.dip2px(context, paddingBottom);
			icon = Util.getDrawableFromAssetFile(context, Util.getImageIndexStringToLong("payicon100.png"));	
		}
		else if(scale == 1.5){
			//中高分辨率
			textSize = 32;
			// At exactly 1.5 the values go through Util.px2dip instead of dip2px.
			paddingLeft = 26;
			paddingTop = 30;
			paddingBottom = 24;
			textSize = Util.px2dip(context, textSize);
			paddingLeft = Util.px2dip(context, paddingLeft);
			paddingTop = Util.px2dip(context, paddingTop);
			paddingBottom = Util.px2dip(context, paddingBottom);
			icon = Util.getDrawableFromAssetFile(context, Util.getImageIndexStringToLong("payicon150.png"));	
		}
		else if(scale > 1.5){
			//高分辨率
			textSize = 38;
			// Densities above 1.5 also go through px2dip, starting from the largest values.
			paddingLeft = 44;
			paddingTop = 48;
			paddingBottom = 42;
			textSize = Util.px2dip(context, textSize);
			paddingLeft = Util.px2dip(context, paddingLeft);
			paddingTop = Util.px2dip(context, paddingTop);
			paddingBottom = Util.px2dip(context, paddingBottom);
			icon = Util.getDrawableFromAssetFile(context, Util.getImageIndexStringToLong("payicon175.png"));	
		}
		noLine.setOrientation(LinearLayout.HORIZONTAL);
		noLine.setBackgroundColor(Color.WHITE);
		
		//noLine显示图片

		ImageView logo = new ImageView(context);
		logo.setImageDrawable(icon);
		logo.setPadding(paddingLeft, paddingTop, paddingRight,paddingBottom);
		noLine.addView(logo);
		
		//noLine显示华为钱包
		logoText = new TextView(context);
		logoText.setText("华为钱包");
		// TextView.setTextSize(float) interprets its argument in sp units.
		logoText.setTextSize(textSize);
		logoText.setTextColor(Color.rgb(51, 181, 229));
		logoText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		logoText.setPadding(paddingLeft, paddingTop, paddingRight,paddingBottom);
		noLine.addView(logoText);
		linearLayout.addView(noLine);
		
		
		// 上方线
		TextView noLine1 = new TextView(context);
		noLine1.setBackgroundColor(Color.rgb(51, 181, 229));
		// A view 4 pixels high serves as the colored rule under the header.
		noLine1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 4));
		noLine1.setPadding(0, 0, 0, 0);
		linearLayout.addView(noLine1);
		
		// ListView
		ListView listView = new ListView(context);
		// Stays null when items is empty, so the adapter then receives null rather than an empty
		// array.
		String[] array = null;
		if (items.size() == 0) {
		} else {
			array = new String[items.size()];
			int rr = 0;
			Iterator ii = items.iterator();
			while (ii.hasNext()) {
				array[rr++] = (String) ii.next();
			}
		}
		// Packs the sizes for ListViewAdapter in the order text size, left, top, right, bottom.
		int param[] = new int[5];
		param[0] = textSize;
		param[1] = paddingLeft;
		param[2] = paddingTop;
		param[3] = paddingRight;
		param[4] = paddingBottom;
		ListViewAdapter listAdapter = new ListViewAdapter(context, array, param);
		listView.setId(Constant.MYDIALOGLISTVIEW);
		// Weight 1 lets the list take the height left between the header and the cancel label.
		LinearLayout.LayoutParams list_pa = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		listView.setLayoutParams(list_pa);
		listView.setDividerHeight(1);
		listView.setDivider(Util.getDrawableFromAssetFile(context, Util.getImageIndexStringToLong("lineP.png")));
		listView.setAdapter(listAdapter);
		linearLayout.addView(listView);
		// 下方线
		TextView noLine2 = new TextView(context);
		noLine2.setBackgroundDrawable(Util.getDrawableFromAssetFile(context, Util.getImageIndexStringToLong("lineP.png")));
		noLine2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		noLine2.setPadding(0, 0, 0, 0);
		linearLayout.addView(noLine2);
		// 取消
		TextView logoText2 = new TextView(context);
		logoText2.setText("取消");
		// The fixed id lets code outside the dialog look up the cancel label.
		logoText2.setId(Constant.CALCELD);
		logoText2.setTextSize(textSize);
		logoText2.setTextColor(Color.BLACK);
		logoText2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		logoText2.setGravity(Gravity.CENTER);
		logoText2.setPadding(0, paddingTop, 0, paddingBottom);
		linearLayout.addView(logoText2);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
		// addContentView adds the layout to the window's existing content instead of replacing it.
		addContentView(linearLayout, layoutParams);
		
	}
		
}
