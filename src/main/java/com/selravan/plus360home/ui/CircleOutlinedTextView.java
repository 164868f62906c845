/*
 * Draws a circular outline over the normal text rendering, using the view's default text color
 * with a 3-pixel stroke. The circle is centered in the view, and its radius is 90% of half the
 * shorter side, so a 200×100 view gets a circle of radius 45 centered at (100, 50).
 */
package com.selravan.plus360home.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircleOutlinedTextView extends TextView{
    public CircleOutlinedTextView(Context context) {
        super(context);
    }

    public CircleOutlinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleOutlinedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = (float)getWidth() / 2.0f;
        float centerY = (float)getHeight() / 2.0f;
        // The 10% inset keeps the stroke from being clipped at the edges of the shorter side.
        float radius = Math.min(centerX, centerY) * 0.9f;
        Paint paint = new Paint();
        paint.setStrokeWidth(3.0f);
        paint.setColor(getTextColors().getDefaultColor());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
