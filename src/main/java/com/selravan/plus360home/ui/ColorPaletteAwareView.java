/*
 * Plain view whose background is filled with the banner color once, at construction: the injected
 * ColorFacade value at runtime, or the default banner color resource in the layout editor.
 */
package com.selravan.plus360home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.model.InjectionUtil;

public class ColorPaletteAwareView extends View {

    @Inject
    private ColorFacade colorFacade;

    public ColorPaletteAwareView(Context context) {
        super(context);
        configureColors(context);
    }

    public ColorPaletteAwareView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        configureColors(context);
    }

    public ColorPaletteAwareView(Context context, AttributeSet attributeSet,
            int defStyle) {
        super(context, attributeSet, defStyle);
        configureColors(context);
    }

    private void configureColors(Context context) {

        // Without this branch, previews would show no background, since injection cannot run in
        // edit mode.
        if (isInEditMode()) {

            setBackgroundColor(getResources().getColor(R.color.defaultBannerColor));
        } else {

            InjectionUtil.inject(this, context);
            setBackgroundColor(colorFacade.getBannerColor());
        }

    }
}
