/*
 * Builds a new state-list drawable on each call, so every button gets its own background object.
 */
package com.calmeto.android.plugin.view.drawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds shared by the cashier's buttons.
 */
public final class DrawableFactory {

    /**
     * Dark blue while pressed, blue otherwise, grey when disabled.
     */
    public static Drawable createButtonBackground() {
        StateListDrawable drawable = new StateListDrawable();
        // States are matched in the order they are added, so pressed takes precedence over
        // disabled, and the empty set added last is the fallback.
        drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xff0a6fa8));
        drawable.addState(new int[] { -android.R.attr.state_enabled }, new ColorDrawable(0xff9e9e9e));
        drawable.addState(new int[0], new ColorDrawable(0xff0fb0ec));
        return drawable;
    }
}
