package com.solletix.core.library.productdetail.description;

/**
 * One row of a product's description.
 */
public interface ProductDescriptionConfiguration {
}
