package com.solletix.core.testing;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowNativePaint;
import org.robolectric.shadows.ShadowPaint;

/**
 * Robolectric's legacy graphics (the only graphics on Arm Linux) gives every font a height of 0; this
 * gives fonts the usual proportions of their text size, so text fitting by line height works.
 */
@Implements(value = Paint.class, shadowPicker = ShadowFontMetricsPaint.Picker.class, isInAndroidSdk = false)
public class ShadowFontMetricsPaint extends ShadowPaint {
    @Implementation
    protected float getFontMetrics(Paint.FontMetrics metrics) {
        float size = getTextSize();
        if (metrics != null) {
            metrics.top = -size;
            metrics.ascent = -0.9f * size;
            metrics.descent = 0.25f * size;
            metrics.bottom = 0.3f * size;
            metrics.leading = 0;
        }
        return 1.15f * size;
    }

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowFontMetricsPaint.class, ShadowNativePaint.class);
        }
    }
}
