/*
 * Spinner that adds a public close() to dismiss its open dropdown from code, for example when the
 * surrounding screen changes.
 */
package com.selravan.plus360home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class ClosableSpinner extends Spinner {

    public ClosableSpinner(Context context)
    {
        super(context);
    }

    public ClosableSpinner(Context context, int mode)
    {
        super(context, mode);
    }

    public ClosableSpinner(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public ClosableSpinner(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
    }

    public ClosableSpinner(Context context, AttributeSet attributeSet, int defStyle, int mode)
    {
        super(context, attributeSet, defStyle, mode);
    }

    /**
     * Runs Spinner's detach handling directly, which dismisses the popup if it is showing, while
     * the view itself stays attached to its window.
     */
    public void close ()
    {
        onDetachedFromWindow();
    }
}
