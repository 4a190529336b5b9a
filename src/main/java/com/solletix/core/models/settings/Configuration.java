/*
 * Gson fills a storefront's settings from the store's JSON, with @SerializedName mapping the
 * snake_case keys, and the getters answer straight from those fields. Several getters turn absent
 * data into defaults: an empty provider list, a null web component address, loyalty counted as
 * off, and no version counted as too old when no minimum is set.
 */
package com.solletix.core.models.settings;

import com.google.gson.annotations.SerializedName;
import com.solletix.core.jsonmodels.Layout;
import com.solletix.core.jsonmodels.Loyalty;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A storefront's configuration, as the store API answers it. */
public class Configuration {

    public enum SsoType { LOGIN, REGISTRATION }

    private String country;
    private String language;
    @SerializedName("max_number_of_coupons")
    private int maxNumberOfCoupons;
    @SerializedName("data_for_video_fallback")
    private boolean dataForVideoFallback;
    @SerializedName("single_sign_on_providers")
    private Map<SsoType, List<String>> singleSignOnProviders;
    private Loyalty loyalty;
    @SerializedName("maintenance_title")
    private String maintenanceTitle;
    @SerializedName("maintenance_message")
    private String maintenanceMessage;
    @SerializedName("minimum_version")
    private String minimumVersion;
    private Layout layout;
    @SerializedName("web_components")
    private Map<String, String> webComponents;

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public int getMaxNumberOfCoupons() {
        return maxNumberOfCoupons;
    }

    public boolean getDataForVideoFallback() {
        return dataForVideoFallback;
    }

    /**
     * Returns an empty list, never null, when the map or the entry for that type is missing.
     */
    public List<String> getSingleSignOnProviderIds(SsoType type) {
        List<String> ids = singleSignOnProviders == null ? null : singleSignOnProviders.get(type);
        return ids == null ? Collections.emptyList() : ids;
    }

    public Layout getLayout() {
        return layout;
    }

    public LoyaltyConfiguration getLoyaltyConfiguration() {
        // Builds a new wrapper on each call and passes loyalty on even when it is null, the case
        // isLoyaltyEnabled reports.
        return new LoyaltyConfiguration(loyalty);
    }

    public boolean isLoyaltyEnabled() {
        return loyalty != null;
    }

    /** The address of the store's web page for the named component (e.g. "vouchers"), or null. */
    public String getWebComponentUrl(String name) {
        return webComponents == null ? null : webComponents.get(name);
    }

    /** Set while the store is in maintenance. */
    public String getMaintenanceTitle() {
        return maintenanceTitle;
    }

    public String getMaintenanceMessage() {
        return maintenanceMessage;
    }

    /** True when the store asks for a newer app than versionName (dotted numbers, e.g. 1.87.3). */
    public boolean isVersionOutdated(String versionName) {
        if (minimumVersion == null) return false;
        String[] minimum = minimumVersion.split("\\."), version = versionName.split("\\.");
        // Compares part by part as integers, a missing part counting as 0: minimum 1.90 against
        // 1.87.3 stops at 87 < 90 and returns true; minimum 1.87 against 1.87.3 stops at 0 < 3 and
        // returns false; equal versions run out and return false.
        for (int i = 0; i < Math.max(minimum.length, version.length); i++) {
            // A part that is not a plain integer, such as "3-beta", makes Integer.parseInt throw
            // NumberFormatException.
            int required = i < minimum.length ? Integer.parseInt(minimum[i]) : 0;
            int actual = i < version.length ? Integer.parseInt(version[i]) : 0;
            if (required != actual) return actual < required;
        }
        return false;
    }
}
