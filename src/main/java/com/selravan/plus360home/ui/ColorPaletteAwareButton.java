/*
 * Button whose text color is set once, at construction, to contrast with the app's banner color
 * from the injected ColorFacade. In the layout editor no injection happens, and the default banner
 * color resource is used instead.
 */
package com.selravan.plus360home.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.model.InjectionUtil;
import com.selravan.plus360home.utils.ColorUtil;

public class ColorPaletteAwareButton extends AppCompatButton {

    /**
     * Filled only by InjectionUtil.inject in configureColors; it stays null in edit mode.
     */
    @Inject
    private ColorFacade colorFacade;

    public ColorPaletteAwareButton(Context context) {
        super(context);
        configureColors(context);
    }

    public ColorPaletteAwareButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        configureColors(context);
    }

    public ColorPaletteAwareButton(Context context, AttributeSet attributeSet,
            int defStyle) {
        super(context, attributeSet, defStyle);
        configureColors(context);
    }

    private void configureColors(Context context) {

        int textColor;
        // Layout previews cannot run injection, so a fixed resource color stands in and
        // colorFacade is never touched.
        if (isInEditMode()) {

            textColor = getResources().getColor(R.color.defaultBannerColor);
        } else {

            // Injection must happen before colorFacade is read on the next line, or that call
            // would find the field null.
            InjectionUtil.inject(this, context);
            int bannerColor = colorFacade.getBannerColor();
            // Dark gray is the alternative color offered to ColorUtil against the banner color.
            textColor = ColorUtil.getContrastingColor(bannerColor, getResources().getColor(R.color.darkGray), bannerColor);
        }

        setTextColor(textColor);
    }
}
