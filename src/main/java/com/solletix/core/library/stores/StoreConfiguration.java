package com.solletix.core.library.stores;

import com.solletix.core.library.extensions.Extension;
import com.solletix.core.library.extensions.ExtensionPoint;
import com.solletix.core.library.extensions.ExtensionProvider;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.models.catalog.products.ProductInfo;
import com.solletix.core.models.settings.Configuration;
import com.solletix.core.models.settings.LoyaltyConfiguration;
import com.solletix.core.models.settings.Storefront;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * What a store build configures: its identity, features, price locale and extensions.
 */
public abstract class StoreConfiguration implements ExtensionProvider {

    public enum BuildType {
        RELEASE
    }

    private final BuildType buildType;
    private DeveloperPreferences developerPreferences;
    private StorefrontApiController storefrontApiController;

    public StoreConfiguration(BuildType buildType) {
        this.buildType = buildType;
    }

    public void setDeveloperPreferences(DeveloperPreferences developerPreferences) {
        this.developerPreferences = developerPreferences;
    }

    public void setDependencies(StorefrontApiController storefrontApiController) {
        this.storefrontApiController = storefrontApiController;
    }

    public abstract Locale getMagentoPriceLocale();

    /** The line shown under a product's name, or null for none. */
    public abstract String getSecondaryProductText(ProductInfo productInfo);

    public abstract String getMerchantIdentifier();

    public abstract String getVersionName();

    public abstract boolean getBuildSupportsNativeCheckout();

    /** The web checkout's user agent: the platform's with the app's name and version. */
    public String getUserAgent(String defaultUserAgent) {
        return defaultUserAgent + " Solletix/" + getVersionName();
    }

    public abstract boolean buildSupportsFeatureNativeOrderHistory();

    public abstract boolean showCartBadgeWhenEmpty();

    /** Prices as the store shows them: in its price locale's currency. */
    public NumberFormat getCurrencyFormat() {
        return NumberFormat.getCurrencyInstance(getMagentoPriceLocale());
    }

    /** The code of the currency prices are in, e.g. EUR. */
    public String getCurrency() {
        return getCurrencyFormat().getCurrency().getCurrencyCode();
    }

    public boolean shouldShowAllSubCategoryItem() {
        return false;
    }

    /** Whether the settings offer the storefront (country) picker. */
    public boolean isCountryPickerEnabled() {
        return true;
    }

    public boolean isAccountsFeatureEnabled() {
        return true;
    }

    public boolean isOrderHistoryFeatureEnabled() {
        return true;
    }

    /** Loyalty is on where the current storefront's configuration has a loyalty section. */
    public boolean isLoyaltyFeatureEnabled() {
        Configuration configuration = currentConfiguration();
        return configuration != null && configuration.isLoyaltyEnabled();
    }

    public LoyaltyConfiguration getLoyaltyConfiguration() {
        Configuration configuration = currentConfiguration();
        return configuration != null ? configuration.getLoyaltyConfiguration() : new LoyaltyConfiguration(null);
    }

    private Configuration currentConfiguration() {
        Storefront storefront = storefrontApiController == null ? null : storefrontApiController.getCurrentStorefront();
        return storefront == null ? null : storefront.getConfiguration();
    }

    /** The core adds no extensions of its own; a store joins its own to these. */
    @Override
    public List<? extends Extension<?>> getExtensions(ExtensionPoint point) {
        return Collections.emptyList();
    }
}
