/*
 * Themes a range seek bar by writing its private fields through reflection. The two bar colours
 * are stored directly, and each thumb bitmap is replaced by a recoloured copy in the colour for
 * that thumb's state. Every write invalidates the bar so that it redraws with the new values.
 */
package com.solletix.core.library.theming.themables;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import java.lang.reflect.Field;

/**
 * RangeSeekBar 0.3.0 reads its bar colours and thumb images only from XML attributes and has no
 * setters, so this themable writes those fields of the bar.
 */
public class RangeSeekBarThemable extends ViewThemable<RangeSeekBar<?>> {

    public RangeSeekBarThemable(RangeSeekBar<?> view) {
        super(view);
    }

    public void setBarColors(int defaultColor, int activeColor) {
        setField("mDefaultColor", defaultColor);
        setField("mActiveColor", activeColor);
    }

    public void setThumbColor(ColorStateList colors) {
        int enabled = android.R.attr.state_enabled;
        // Each thumb takes the list's colour for its state: enabled, enabled and pressed, and no
        // state at all for the disabled thumb; any state the list lacks falls back to its default
        // colour.
        tintThumb("thumbImage", colors.getColorForState(new int[]{enabled}, colors.getDefaultColor()));
        tintThumb("thumbPressedImage", colors.getColorForState(new int[]{enabled, android.R.attr.state_pressed}, colors.getDefaultColor()));
        tintThumb("thumbDisabledImage", colors.getColorForState(new int[0], colors.getDefaultColor()));
    }

    private void tintThumb(String fieldName, int color) {
        Bitmap thumb = (Bitmap) field(fieldName);
        // A new bitmap of the same size, so the original thumb bitmap is not drawn over; only the
        // field is pointed at the copy.
        Bitmap tinted = Bitmap.createBitmap(thumb.getWidth(), thumb.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps the thumb's alpha and replaces its colour, so the shape is kept; tinting an
        // already tinted thumb again works the same way.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(thumb, 0, 0, paint);
        setField(fieldName, tinted);
    }

    private Object field(String name) {
        try {
            Field field = RangeSeekBar.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(view);
        } catch (ReflectiveOperationException e) {
            // A field that is missing or cannot be read ends in an IllegalStateException instead
            // of being skipped.
            throw new IllegalStateException(e);
        }
    }

    private void setField(String name, Object value) {
        try {
            Field field = RangeSeekBar.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(view, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Runs after every single write, so setBarColors invalidates the bar twice.
        view.invalidate();
    }
}
