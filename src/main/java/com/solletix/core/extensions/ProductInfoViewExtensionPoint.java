/*
 * Gives a ProductInfoViewExtension what it needs to change one product info view: a Context, the
 * manager of that view's lines and the situation the view is shown in. An extension can use the
 * situation to act differently in a list item, a look detail or a detail description.
 */
package com.solletix.core.extensions;

import android.content.Context;

import com.solletix.core.library.extensibility.ui.UnitContentManipulation;
import com.solletix.core.library.extensions.ExtensionPoint;

/**
 * A product info view (name, price and other lines), where extensions change its lines.
 */
public class ProductInfoViewExtensionPoint implements ExtensionPoint {

    /**
     * The kind of screen a product info view appears in.
     */
    public enum Situation {
        LIST_ITEM, LOOK_DETAIL, DETAIL_DESCRIPTION_PRODUCT
    }

    private final Context context;
    private final UnitContentManipulation linesManager;
    private final Situation viewSituation;

    public ProductInfoViewExtensionPoint(Context context, UnitContentManipulation linesManager, Situation viewSituation) {
        this.context = context;
        this.linesManager = linesManager;
        this.viewSituation = viewSituation;
    }

    public Context getContext() {
        return context;
    }

    public UnitContentManipulation getLinesManager() {
        return linesManager;
    }

    public Situation getViewSituation() {
        return viewSituation;
    }
}
