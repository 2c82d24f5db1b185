/*
 * Adapter that shows each string of texts as one black TextView, in array order, with the position
 * used as the item id.
 */
package com.huawei.cloudplus.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ListViewAdapter extends BaseAdapter {

	private Context context;

	private String[] texts = null;
    /**
     * metrics needs at least five entries: [0] is the text size, then left, top, right and bottom
     * padding in that order.
     */
    int[] metrics=null;
    
	public ListViewAdapter(Context context, String str[],int[] metrics) {
		this.context = context;
		this.texts = str;
		this.metrics=metrics;
	}

	@Override
	public int getCount() {
		return this.texts.length;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call makes a new TextView; setTextSize reads the plain number as scaled pixels.
		TextView textView = new TextView(context);
		textView.setText(texts[position]);
		textView.setTextSize(metrics[0]);
		textView.setTextColor(Color.BLACK);
		textView.setPadding(metrics[1], metrics[2], metrics[3], metrics[4]);
		return textView;
	}
}
