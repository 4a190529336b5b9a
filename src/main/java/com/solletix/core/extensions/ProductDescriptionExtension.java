/*
 * Declares how a store extension adds rows to a product's description, given the product and its
 * purchase context. It also provides a ready-made row type holding an attribute name, an
 * identifier, a title and a value, with isUrl marking the value as a link.
 */
package com.solletix.core.extensions;

import com.solletix.core.library.datasources.purchasecontext.ProductPurchaseContext;
import com.solletix.core.library.extensions.Extension;
import com.solletix.core.library.productdetail.description.ProductDescriptionConfiguration;
import com.solletix.core.models.catalog.products.ProductInfo;

import java.util.Collection;

/**
 * Adds rows to a product's description.
 */
public interface ProductDescriptionExtension extends Extension<ProductDescriptionExtensionPoint> {

    Collection<ProductDescriptionConfiguration> getItems(ProductInfo productInfo, ProductPurchaseContext productPurchaseContext);

    /** A row with a title and a value, the value a link when isUrl. */
    class RowDescriptionConfiguration implements ProductDescriptionConfiguration {
        /**
         * The row only stores these values; the code that shows the description reads them.
         */
        public final String attributeName;
        public final int identifier;
        public final boolean isUrl;
        public final String title;
        public final String value;

        public RowDescriptionConfiguration(String attributeName, int identifier, boolean isUrl, String title, String value) {
            this.attributeName = attributeName;
            this.identifier = identifier;
            this.isUrl = isUrl;
            this.title = title;
            this.value = value;
        }
    }
}
