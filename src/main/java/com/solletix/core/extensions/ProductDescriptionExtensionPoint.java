/*
 * The point ProductDescriptionExtensions install on; all it gives them is the Resources object it
 * was built with.
 */
package com.solletix.core.extensions;

import com.solletix.core.library.extensions.ExtensionPoint;
import com.solletix.core.library.resources.Resources;

/**
 * The product detail description, where extensions add rows.
 */
public class ProductDescriptionExtensionPoint implements ExtensionPoint {
    private final Resources resources;

    public ProductDescriptionExtensionPoint(Resources resources) {
        this.resources = resources;
    }

    public Resources getResources() {
        return resources;
    }
}
