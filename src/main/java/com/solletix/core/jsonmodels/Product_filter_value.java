/*
 * Holds one selectable value of a product filter by id and name.
 */
package com.solletix.core.jsonmodels;

public class Product_filter_value {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
