package com.solletix.core.viewmodels;

import com.solletix.core.jsonmodels.Storefront_;

import java.util.Locale;

/**
 * A row of the storefront picker: one country of a storefront, or the store's fallback storefront
 * (no country of its own).
 */
public class StorefrontItemViewModel {

    private Storefront_ storefront;
    private final int countryIndex;
    private String fallbackId;
    private boolean selected;

    public StorefrontItemViewModel(Storefront_ storefront, int countryIndex) {
        this.storefront = storefront;
        this.countryIndex = countryIndex;
    }

    public StorefrontItemViewModel(String fallbackId, int countryIndex) {
        this.fallbackId = fallbackId;
        this.countryIndex = countryIndex;
    }

    public String getId() {
        return storefront != null ? storefront.getId() : fallbackId;
    }

    /** The country in the storefront's language, e.g. "Nederlands (België)"; null for the fallback. */
    public String getTitle() {
        if (storefront == null || storefront.getCountries() == null) return null;
        Locale locale = new Locale(storefront.getLanguage(), storefront.getCountries().get(countryIndex));
        return locale.getDisplayName(new Locale(storefront.getLanguage()));
    }

    public Storefront_ getStorefront() {
        return storefront;
    }

    public void setStorefront(Storefront_ storefront) {
        this.storefront = storefront;
    }

    public int getCountryIndex() {
        return countryIndex;
    }

    public String getFallbackId() {
        return fallbackId;
    }

    public void setFallbackId(String fallbackId) {
        this.fallbackId = fallbackId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
