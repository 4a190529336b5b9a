package com.solletix.core.viewmodels;

import com.solletix.core.models.catalog.products.ProductInfo;

import rx.Observable;

/**
 * The product a product info view shows.
 */
public interface ProductCoreInfoViewModel {
    Observable<ProductInfo> getProductInfo();
}
