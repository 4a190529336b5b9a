package com.solletix.core.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The button that opens the filters of a product list.
 */
public class FilterButton extends Button {

    public FilterButton(Context context) {
        super(context);
    }

    public FilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
