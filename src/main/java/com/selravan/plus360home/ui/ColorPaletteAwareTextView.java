/*
 * Text view styled from the app's color palette, with a background mode chosen by the
 * backgroundType XML attribute. Construction first reads that attribute, then injects ColorFacade
 * outside edit mode. It then applies a solid banner background, a gradient, or nothing, and always
 * sets the palette text color. In the layout editor, resource defaults replace the injected
 * colors.
 */
package com.selravan.plus360home.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.model.InjectionUtil;
import com.selravan.plus360home.utils.BackgroundUtil;
import com.selravan.plus360home.utils.ColorUtil;

public class ColorPaletteAwareTextView extends TextView {

    /**
     * Values of the backgroundType attribute; SOLID is also the default when the attribute is
     * absent.
     */
    public static final int BACKGROUND_TYPE_SOLID = 0;
    public static final int BACKGROUND_TYPE_GRADIENT = 1;
    public static final int BACKGROUND_TYPE_NONE = 2;

    @Inject
    private ColorFacade colorFacade;

    /**
     * Read once from XML in extractAttributeValues and consumed only by configureColors.
     */
    private int backgroundType;

    public ColorPaletteAwareTextView(Context context) {

        this(context, null);
    }

    public ColorPaletteAwareTextView(Context context, AttributeSet attributeSet) {

        this(context, attributeSet, 0);
    }

    public ColorPaletteAwareTextView(Context context, AttributeSet attributeSet,
            int defStyle) {
        super(context, attributeSet, defStyle);

        // Must run before configureColors, whose switch depends on backgroundType.
        extractAttributeValues(context, attributeSet);

        configureColors(context);
    }

    private void extractAttributeValues(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ColorPaletteAwareTextView,
                0, 0);

        try {

            backgroundType = typedArray.getInt(R.styleable.ColorPaletteAwareTextView_backgroundType, BACKGROUND_TYPE_SOLID);
        } finally {
            // Recycling in finally returns the TypedArray to the framework even if reading throws.
            typedArray.recycle();
        }
    }

    private void configureColors(Context context) {

        if (!isInEditMode()) {

            InjectionUtil.inject(this, context);
        }

        switch (backgroundType) {
            // The gradient's first color is a blend of white and the banner color, and its other
            // two colors are the plain banner color.
            case BACKGROUND_TYPE_GRADIENT:

                int bannerColor = getBannerColor();
                BackgroundUtil.applyGradient(this, ColorUtil.blendColors(Color.WHITE, bannerColor), bannerColor, bannerColor);
                break;

            // Any unrecognized attribute value falls into this branch and leaves the background as
            // is.
            case BACKGROUND_TYPE_NONE:
            default:

                // do nothing
                break;

            // As the last case, SOLID needs no break.
            case BACKGROUND_TYPE_SOLID:

                setBackgroundColor(getBannerColor());
        }

        setTextColor(getTextColor());
    }

    /**
     * Gives the default banner resource in edit mode so previews render without injection.
     */
    private int getBannerColor() {

        if (isInEditMode()) {

            return getContext().getResources().getColor(R.color.defaultBannerColor);
        } else {

            return colorFacade.getBannerColor();
        }
    }

    /**
     * Gives the default text resource in edit mode, otherwise the ColorFacade text color.
     */
    private int getTextColor() {

        if (isInEditMode()) {

            return getContext().getResources().getColor(R.color.defaultTextColor);
        } else {

            return colorFacade.getTextColor();
        }
    }
}
