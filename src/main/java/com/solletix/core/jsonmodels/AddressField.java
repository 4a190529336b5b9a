/*
 * Names the address fields that a country's form can hide, each bound to its JSON key by
 * @SerializedName and to the same text by toString.
 */
package com.solletix.core.jsonmodels;

import com.google.gson.annotations.SerializedName;

/** An address field a country's address form may leave out (address_field_config.blacklist). */
public enum AddressField {
    @SerializedName("street") STREET("street"),
    @SerializedName("house_number") HOUSE_NUMBER("house_number"),
    @SerializedName("postal_code") POSTAL_CODE("postal_code"),
    @SerializedName("city") CITY("city"),
    @SerializedName("telephone") TELEPHONE("telephone"),
    @SerializedName("company") COMPANY("company"),
    @SerializedName("vat_number") VAT_NUMBER("vat_number");

    private final String value;

    AddressField(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns the wire key rather than the constant name, e.g. VAT_NUMBER gives vat_number.
        return value;
    }
}
