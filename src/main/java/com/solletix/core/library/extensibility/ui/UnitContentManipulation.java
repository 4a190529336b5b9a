package com.solletix.core.library.extensibility.ui;

import android.view.View;

/**
 * Named units (lines) of a view that extensions add, fill, show, hide and remove.
 */
public interface UnitContentManipulation {
    void addUnit(String name, int position);

    void removeUnit(String name);

    void addViewToUnit(View view, String name);

    void setUnitVisibility(String name, int visibility);
}
