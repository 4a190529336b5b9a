/*
 * Colours a text input layout's typed text, hint, box line and error text from five plain colours
 * in a single call.
 */
package com.solletix.core.library.theming.themables;

import android.content.res.ColorStateList;

import com.google.android.material.textfield.TextInputLayout;

public class TextInputLayoutThemable extends ViewThemable<TextInputLayout> {

    public TextInputLayoutThemable(TextInputLayout view) {
        super(view);
    }

    /**
     * Text, unfocused hint, line, focused (hint and line) and error colours.
     */
    public void setColors(int textColor, int inactiveColor, int lineColor, int activeColor, int errorColor) {
        // A layout with no edit text skips only the text colour; the other colours are still set.
        if (view.getEditText() != null) view.getEditText().setTextColor(textColor);
        view.setDefaultHintTextColor(ColorStateList.valueOf(inactiveColor));
        view.setHintTextColor(ColorStateList.valueOf(activeColor));
        // State lists use the first entry that fits, and the empty state set fits any state, so
        // the line is activeColor while focused and lineColor otherwise.
        view.setBoxStrokeColorStateList(new ColorStateList(
                new int[][]{{android.R.attr.state_focused}, {}}, new int[]{activeColor, lineColor}));
        view.setErrorTextColor(ColorStateList.valueOf(errorColor));
        view.setBoxStrokeErrorColor(ColorStateList.valueOf(errorColor));
    }
}
