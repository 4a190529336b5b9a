package com.solletix.core.extensions;

import com.solletix.core.library.extensions.Extension;
import com.solletix.core.viewmodels.ProductInfoViewModel;

import rx.Subscription;

/**
 * Changes a product info view and binds what it added to the view's model.
 */
public interface ProductInfoViewExtension extends Extension<ProductInfoViewExtensionPoint> {
    Subscription bindViewModel(ProductInfoViewModel viewModel);
}
