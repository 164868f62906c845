/*
 * Image view that tints its image with the palette's text color through a color filter, applied
 * once during construction. Both shorter constructors chain to the three-argument one, so every
 * path runs the same tinting.
 */
package com.selravan.plus360home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.model.InjectionUtil;

public class ColorPaletteAwareImageView extends ImageView {

    @Inject
    private ColorFacade colorFacade;

    public ColorPaletteAwareImageView(Context context) {

        this(context, null);
    }

    public ColorPaletteAwareImageView(Context context, AttributeSet attributeSet) {

        this(context, attributeSet, 0);
    }

    public ColorPaletteAwareImageView(Context context, AttributeSet attributeSet, int defStyle) {

        super(context, attributeSet, defStyle);
        configureColors(context);
    }

    /**
     * Injection is skipped in edit mode, and getTextColor checks edit mode again, so colorFacade
     * is only read after injection has run.
     */
    private void configureColors(Context context) {

        if (!isInEditMode()) {

            InjectionUtil.inject(this, context);
        }

        // configure the tint color
        setColorFilter(getTextColor());
    }

    /**
     * Returns the default text color resource in edit mode and the ColorFacade text color
     * otherwise.
     */
    private int getTextColor() {

        if (isInEditMode()) {

            return getContext().getResources().getColor(R.color.defaultTextColor);
        } else {

            return colorFacade.getTextColor();
        }
    }
}
