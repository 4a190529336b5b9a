/*
 * Store configuration for this build. It fixes the release build type, Dutch price formatting, the
 * merchant identifier and the version string. It turns on native checkout and native order history
 * and hides the cart badge when the cart is empty. It also adds one store-specific extension each
 * for product descriptions and product info views.
 */
package com.solletix.ladress.storeCustomizations;

import com.solletix.core.extensions.ProductDescriptionExtensionPoint;
import com.solletix.core.extensions.ProductInfoViewExtensionPoint;
import com.solletix.core.library.extensions.Extension;
import com.solletix.core.library.extensions.ExtensionPoint;
import com.solletix.core.library.extensions.ExtensionProvider;
import com.solletix.core.library.stores.StoreConfiguration;
import com.solletix.core.models.catalog.products.ProductInfo;
import com.solletix.ladress.extensions.LaDressDescriptionItemExtension;
import com.solletix.ladress.extensions.LaDressPrimaryProductLabelExtension;

import java.util.List;
import java.util.Locale;

public class LadressStoreConfiguration extends StoreConfiguration {

    public LadressStoreConfiguration() {
        // valueOf resolves RELEASE by name and throws IllegalArgumentException if BuildType has no
        // such constant.
        super(StoreConfiguration.BuildType.valueOf("release".toUpperCase()));
    }

    @Override
    public Locale getMagentoPriceLocale() {
        // Prices are formatted with the Dutch locale for the Netherlands.
        return new Locale("nl", "NL");
    }

    @Override
    public String getSecondaryProductText(ProductInfo productInfo) {
        // Secondary product text comes from the product's custom attribute c_overviewText.
        return productInfo.getCustomAttributeString("c_overviewText");
    }

    @Override
    public String getMerchantIdentifier() {
        return "ladress";
    }

    @Override
    public String getVersionName() {
        return "1.87.3";
    }

    @Override
    public boolean getBuildSupportsNativeCheckout() {
        return true;
    }

    @Override
    public boolean buildSupportsFeatureNativeOrderHistory() {
        return true;
    }

    @Override
    public List<? extends Extension<?>> getExtensions(ExtensionPoint point) {
        List<? extends Extension<?>> extensions = super.getExtensions(point);

        if (point instanceof ProductDescriptionExtensionPoint) {
            return ExtensionProvider.Utils.join(extensions, new LaDressDescriptionItemExtension());
        } else if (point instanceof ProductInfoViewExtensionPoint) {
            return ExtensionProvider.Utils.join(extensions, new LaDressPrimaryProductLabelExtension());
        }

        return extensions;
    }

    @Override
    public boolean showCartBadgeWhenEmpty() {
        return false;
    }
}
