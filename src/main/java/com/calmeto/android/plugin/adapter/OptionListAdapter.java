/*
 * Shows a fixed array of strings as single-choice list rows. Each row is a CheckedTextView from
 * the platform's single-choice layout, 50 dp high, with bold black 16sp single-line text and 10 dp
 * side padding.
 */
package com.calmeto.android.plugin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.calmeto.android.plugin.view.factory.ViewFactory;

public final class OptionListAdapter extends BaseAdapter
{
    public OptionListAdapter(Context context, String[] strings)
    {
        super();
        this.context = context;
        items = strings;
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getCount()
    {
        // The row count is the array length, so a null array throws here.
        return items.length;
    }

    public final Object getItem(int position)
    {
        // Returns the boxed position, not items[position].
        return position;
    }

    public final long getItemId(int position)
    {
        return position;
    }

    /**
     * Inflates a new row on every call and ignores convertView, so rows are not recycled. Each
     * row's id is set to its position, so the third row gets id 2.
     */
    public final View getView(int pos, View convertView, ViewGroup viewgroup)
    {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewFactory.getInstance().dip(50));
        // Inflating with a null parent drops the layout params from the XML, which is why they are
        // set explicitly below.
        CheckedTextView checkedTextView = (CheckedTextView)layoutInflater.inflate(android.R.layout.simple_list_item_single_choice, null);
        checkedTextView.setId(pos);
        checkedTextView.setLayoutParams(layoutParams);
        checkedTextView.setTextSize(16F);
        checkedTextView.setTypeface(Typeface.DEFAULT_BOLD);
        checkedTextView.setSingleLine();
        checkedTextView.setTextColor(0xff000000);
        checkedTextView.setText(items[pos]);
        checkedTextView.setPadding(ViewFactory.getInstance().dip(10), 0, ViewFactory.getInstance().dip(10), 0);
        return checkedTextView;
    }

    private Context context;
    private String items[];
    private LayoutInflater layoutInflater;
}
