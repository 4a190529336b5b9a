/*
 * Names the address fields, including the house number addition, in the order a country writes
 * them, each bound to its JSON key by @SerializedName.
 */
package com.solletix.core.jsonmodels;

import com.google.gson.annotations.SerializedName;

/** An address field in the place a country writes it (address_field_config.order). */
public enum Order {
    @SerializedName("street") STREET("street"),
    @SerializedName("house_number") HOUSE_NUMBER("house_number"),
    @SerializedName("postal_code") POSTAL_CODE("postal_code"),
    @SerializedName("city") CITY("city"),
    @SerializedName("telephone") TELEPHONE("telephone"),
    @SerializedName("house_number_addition") ADDITION("house_number_addition");

    private final String value;

    Order(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Gives the JSON key, e.g. ADDITION gives house_number_addition.
        return value;
    }
}
