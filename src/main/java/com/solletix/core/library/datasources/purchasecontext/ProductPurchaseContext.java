package com.solletix.core.library.datasources.purchasecontext;

/**
 * How a product is being bought (for example as a promotion's bonus product).
 */
public interface ProductPurchaseContext {
}
