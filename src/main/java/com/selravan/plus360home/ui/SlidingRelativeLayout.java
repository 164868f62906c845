/*
 * Relative layout that exposes horizontal and vertical translation as fractions of its own size,
 * as getter and setter pairs that can be driven by name, for example by a property animator. For a
 * width of 400, an xFraction of 0.5 shifts it 200 pixels right.
 */
package com.selravan.plus360home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SlidingRelativeLayout extends RelativeLayout {

    public SlidingRelativeLayout(Context context)
    {
        super(context);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public void setXFraction(float xFraction)
    {
        this.setTranslationX((getWidth() * xFraction));
    }

    public float getXFraction()
    {
        // A zero width, for example before layout, yields 0 instead of dividing by zero.
        return this.getWidth() == 0 ? 0 : this.getTranslationX() / this.getWidth();
    }

    public void setYFraction(float yFraction)
    {
        this.setTranslationY((getHeight() * yFraction));
    }

    public float getYFraction()
    {
        // A zero height yields 0 instead of dividing by zero.
        return this.getHeight() == 0 ? 0 : this.getTranslationY() / this.getHeight();
    }
}
