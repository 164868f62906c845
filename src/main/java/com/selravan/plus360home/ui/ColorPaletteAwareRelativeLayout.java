/*
 * Relative layout whose background is set to the injected ColorFacade banner color when it is
 * constructed. In the layout editor neither injection nor recoloring happens, so the background
 * from XML or the theme stays.
 */
package com.selravan.plus360home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.inject.Inject;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.model.InjectionUtil;

public class ColorPaletteAwareRelativeLayout extends RelativeLayout {

    @Inject
    private ColorFacade colorFacade;

    public ColorPaletteAwareRelativeLayout(Context context) {
        super(context);
        configureColors(context);
    }

    public ColorPaletteAwareRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        configureColors(context);
    }

    public ColorPaletteAwareRelativeLayout(Context context, AttributeSet attributeSet,
            int defStyle) {
        super(context, attributeSet, defStyle);
        configureColors(context);
    }

    private void configureColors(Context context) {

        // Edit mode leaves the background untouched, because colorFacade can only be filled by
        // injection at runtime.
        if (!isInEditMode()) {

            InjectionUtil.inject(this, context);
            setBackgroundColor(colorFacade.getBannerColor());
        }
    }
}
