/*
 * Gives theming declarations four colour setters on a page indicator, each passing its colour
 * straight to the indicator view.
 */
package com.solletix.core.library.theming.themables;

import com.viewpager.CirclePageIndicator;

public class CirclePageIndicatorThemable extends ViewThemable<CirclePageIndicator> {

    public CirclePageIndicatorThemable(CirclePageIndicator view) {
        super(view);
    }

    public void setFillColor(int color) {
        view.setFillColor(color);
    }

    public void setStrokeColor(int color) {
        view.setStrokeColor(color);
    }

    public void setOuterStrokeColor(int color) {
        view.setOuterStrokeColor(color);
    }

    public void setPageColor(int color) {
        view.setPageColor(color);
    }
}
