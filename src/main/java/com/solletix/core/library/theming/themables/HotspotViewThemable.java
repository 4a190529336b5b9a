package com.solletix.core.library.theming.themables;

import com.solletix.core.ui.HotspotView;

/**
 * The foreground colour is the hotspot's dot, the background colour its circle.
 */
public class HotspotViewThemable extends ViewThemable<HotspotView> {

    public HotspotViewThemable(HotspotView view) {
        super(view);
    }

    @Override
    public void setForegroundColor(int color) {
        view.setDotColor(color);
    }

    @Override
    public void setBackgroundColor(int color) {
        view.setCircleColor(color);
    }
}
