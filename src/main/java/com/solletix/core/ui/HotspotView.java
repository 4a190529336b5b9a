/*
 * Draws a filled circle in circleColor with a smaller dot in dotColor on top, both centred in the
 * view. Each colour setter stores its colour and invalidates the view, so onDraw repaints with the
 * new colour.
 */
package com.solletix.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A hotspot on a look image: a dot inside a circle.
 */
public class HotspotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotColor = Color.BLACK;
    private int circleColor = Color.WHITE;

    public HotspotView(Context context) {
        super(context);
    }

    public HotspotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the smaller side lets the circle fit a view that is not square. For example, a
        // 30×48 px view gives a radius of 15 and a dot radius of 5.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(circleColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(dotColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius / 3f, paint);
    }
}
