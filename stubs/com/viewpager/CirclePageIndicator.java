/*
 * Draws an outline round the whole view, then count dots of radius height/4, centred on the width
 * and spaced three radii apart; at height 40, three dots sit 30 px apart.
 */
package com.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A stand-in for the page indicator com.viewpager.CirclePageIndicator (no library serves it): a row
 * of page dots, the current one filled, each page dot with a stroke and the row with an outer
 * stroke.
 */
public class CirclePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int fillColor;
    private int strokeColor;
    private int outerStrokeColor;
    private int pageColor;
    private int count;
    private int currentItem;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setOuterStrokeColor(int color) {
        outerStrokeColor = color;
        invalidate();
    }

    public void setPageColor(int color) {
        pageColor = color;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float y = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(outerStrokeColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        for (int i = 0; i < count; i++) {
            float x = getWidth() / 2f + (i - (count - 1) / 2f) * radius * 3;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == currentItem ? fillColor : pageColor);
            canvas.drawCircle(x, y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
