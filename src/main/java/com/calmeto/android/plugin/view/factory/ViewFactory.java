/*
 * One shared factory that builds the cashier's views on the context passed to init. Text sizes are
 * in sp, and fixed heights are converted from dip with the density that init reads. init must come
 * first: before it, context is null and density is 1. Text views are built in layers:
 * createTextView sets the id, size, colour and full-width params, and each more specific builder
 * changes one of these. Builders that place a view below or above another need the anchor id to
 * belong to a view in the same RelativeLayout.
 */
package com.calmeto.android.plugin.view.factory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calmeto.android.plugin.view.drawable.DrawableFactory;

/**
 * Builds the views of the cashier pages in one look, with sizes given in dip.
 */
public final class ViewFactory {

    /**
     * These are shared instances, so adding a rule to one of them would change every view that
     * uses it.
     */
    public static final RelativeLayout.LayoutParams WRAP_PARAMS = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public static final RelativeLayout.LayoutParams FILL_PARAMS = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Wrap-content until init replaces it with params 44 dip high for the current density.
     */
    public static RelativeLayout.LayoutParams buttonLayoutParams = WRAP_PARAMS;

    private static ViewFactory instance = null;

    private Context context;
    /**
     * Stays 1 until init, so before then dip returns its argument unchanged.
     */
    private float density = 1f;

    public static ViewFactory getInstance() {
        if (instance == null) {
            instance = new ViewFactory();
        }
        return instance;
    }

    /**
     * Views are built on this context until the next call.
     */
    public final void init(Context context) {
        this.context = context;
        // Read from each new context, so dip always follows the latest init.
        density = context.getResources().getDisplayMetrics().density;
        // Rebuilt after density is set, so its 44 dip height uses the new density.
        buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip(44));
    }

    public final int dip(int value) {
        // Rounds to the nearest pixel; for example, 5 dip at density 1.5 is 7.5 + 0.5, which
        // becomes 8 pixels.
        return (int) (value * density + 0.5f);
    }

    public final Drawable backgroundDrawable() {
        // A new drawable on each call, so pages never share one.
        return new ColorDrawable(0xfff3f3f3);
    }

    public final TextView createTitleView() {
        TextView view = new TextView(context);
        view.setTextSize(20);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setTextColor(Color.WHITE);
        return view;
    }

    /**
     * The next button has id 3000 and sits at the bottom of the page.
     */
    public final Button createNextButton() {
        Button button = createButton();
        // CardPayQueryPage and CardPayResultPage act on event 3000, so this id has to stay the
        // same.
        button.setId(3000);
        // These params replace the ones createButton set: full width, 48 dip high, with 10 dip
        // side margins and 5 dip top and bottom margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(48));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(dip(10), dip(5), dip(10), dip(5));
        button.setLayoutParams(params);
        return button;
    }

    public final Button createButton() {
        Button button = new Button(context);
        button.setTextColor(Color.WHITE);
        button.setTextSize(18);
        button.setBackgroundDrawable(DrawableFactory.createButtonBackground());
        button.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(44)));
        return button;
    }

    public final RelativeLayout createContentLayout() {
        RelativeLayout layout = new RelativeLayout(context);
        // Wrap-content height, so the layout grows with its children.
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public final TextView createTextView(int id) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setTextSize(16);
        view.setTextColor(0xff000000);
        // Full width with wrap-content height. Callers that need a rule such as BELOW swap in new
        // params, as createLabelBelow does.
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public final TextView createLabel(int id) {
        TextView view = createTextView(id);
        view.setSingleLine();
        return view;
    }

    public final TextView createSmallTextView(int id) {
        TextView view = createTextView(id);
        view.setTextSize(13);
        return view;
    }

    public final TextView createHint(int id) {
        TextView view = createSmallTextView(id);
        // The same 13 sp as createSmallTextView, only in grey.
        view.setTextColor(0xff6a6a6a);
        return view;
    }

    public final TextView createLabelBelow(int id, int anchorId, int margin) {
        TextView view = createLabel(id);
        // margin is taken as pixels as given, so callers convert it with dip when they want dip.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, anchorId);
        params.topMargin = margin;
        view.setLayoutParams(params);
        return view;
    }

    public final EditText createEditText(int id) {
        EditText edit = new EditText(context);
        edit.setId(id);
        edit.setSingleLine();
        edit.setTextColor(0xff000000);
        // A fixed 44 dip height, so the field does not grow with its text.
        edit.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(44)));
        return edit;
    }

    public final Spinner createSpinner(int id) {
        Spinner spinner = new Spinner(context);
        spinner.setId(id);
        spinner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(44)));
        return spinner;
    }

    public final CheckBox createCheckBox(int id) {
        CheckBox box = new CheckBox(context);
        box.setId(id);
        box.setTextColor(0xff000000);
        box.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return box;
    }

    /**
     * A one-pixel grey line under the view with anchorId.
     */
    public final TextView createDividerBelow(int id, int anchorId, int margin) {
        // The divider's params are a new object for each divider, so editing them in place affects
        // no other view.
        TextView line = createDivider(id);
        ((RelativeLayout.LayoutParams) line.getLayoutParams()).addRule(RelativeLayout.BELOW, anchorId);
        ((RelativeLayout.LayoutParams) line.getLayoutParams()).topMargin = margin;
        return line;
    }

    public final TextView createDividerAbove(int id, int anchorId) {
        TextView line = createDivider(id);
        ((RelativeLayout.LayoutParams) line.getLayoutParams()).addRule(RelativeLayout.ABOVE, anchorId);
        return line;
    }

    private TextView createDivider(int id) {
        TextView line = new TextView(context);
        line.setId(id);
        line.setBackgroundColor(0xffc0c0c0);
        // A height of 1 is a raw pixel, not dip, so the line stays one pixel thick at every
        // density.
        line.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }
}
