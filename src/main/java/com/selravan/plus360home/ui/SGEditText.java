/*
 * Edit text that moves the cursor to the end of its content whenever it gains focus, instead of
 * leaving it wherever focus handling would place it.
 */
package com.selravan.plus360home.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class SGEditText extends EditText {

    public SGEditText(Context context)
    {
        super(context);
    }

    public SGEditText(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public SGEditText(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onFocusChanged(final boolean focused, int direction,
            Rect previouslyFocusedRect) {

        if (focused) {

            // Placing the cursor after the last character means the user continues typing at the
            // end.
            setSelection(getText().length());
        }

        // The selection is set before the framework handles focus.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
}
