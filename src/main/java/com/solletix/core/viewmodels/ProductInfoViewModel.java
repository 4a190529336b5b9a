package com.solletix.core.viewmodels;

/**
 * The model of a product info view.
 */
public interface ProductInfoViewModel {
    ProductCoreInfoViewModel getProductCoreInfoViewModel();
}
