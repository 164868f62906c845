/*
 * Palette-aware text view that also draws a thin light-gray rectangle around its bounds. It
 * inherits all coloring and background behavior from ColorPaletteAwareTextView.
 */
package com.selravan.plus360home.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.selravan.plus360home.R;

public class OutlinedColorPaletteAwareTextView extends ColorPaletteAwareTextView {
    public OutlinedColorPaletteAwareTextView(Context context) {

        super(context);

    }

    public OutlinedColorPaletteAwareTextView(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);

    }

    public OutlinedColorPaletteAwareTextView(Context context, AttributeSet attributeSet,
            int defStyle) {

        super(context, attributeSet, defStyle);

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The border is drawn after the normal rendering, so it sits on top of both background and
        // text.
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(getContext().getResources().getColor(R.color.lightGray));
        paint.setStyle(Paint.Style.STROKE);
        // The rectangle spans the full view size, from (0, 0) to the current width and height, so
        // it follows resizes.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

}
