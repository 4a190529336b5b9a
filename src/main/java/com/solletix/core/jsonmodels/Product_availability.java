/*
 * Pairs a product id with whether it is available; the flag is boxed and can be null.
 */
package com.solletix.core.jsonmodels;

public class Product_availability {

    private String id;
    private Boolean available;

    public String getId() {
        return id;
    }

    public Boolean getAvailable() {
        return available;
    }
}
