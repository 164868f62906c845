package com.selravan.plus360home.ui;

import android.view.View;

/**
 * Gaining focus counts as a click; losing focus does nothing.
 */
public class ClickOnFocusChangeListener implements View.OnFocusChangeListener {

    /**
     * Called when the focus state of a view has changed.
     *
     * @param v        The view whose state has changed.
     * @param hasFocus The new focus state of v.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {

            v.performClick();
        }
    }
}
