package com.solletix.core.library.theming.themables;

import android.content.res.ColorStateList;
import android.graphics.Typeface;

/**
 * What a theming declaration can set. Text sizes are in sp, setPadding is in pixels.
 */
public interface Themable {
    void setTypeface(Typeface typeface);

    float getTextSize();

    void setTextSize(float textSize);

    int getForegroundColor();

    void setForegroundColor(int color);

    void setForegroundColor(ColorStateList colors);

    float getLetterSpacing();

    void setLetterSpacing(float letterSpacing);

    void setPadding(int left, int top, int right, int bottom);

    void setPaddingDp(float left, float top, float right, float bottom);

    void setLineSpacing(float add, float multiplier);

    int getBackgroundColor();

    void setBackgroundColor(int color);
}
