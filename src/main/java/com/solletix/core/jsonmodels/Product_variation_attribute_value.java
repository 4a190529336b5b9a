/*
 * Holds one value of a variation attribute by id and name, with a swatch string.
 */
package com.solletix.core.jsonmodels;

public class Product_variation_attribute_value {

    private String id;
    private String name;
    private String swatch;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSwatch() {
        return swatch;
    }
}
