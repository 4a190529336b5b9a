/*
 * Describes one filter of a product list by id and name, with the values it offers.
 */
package com.solletix.core.jsonmodels;

import java.util.List;

public class Product_filter {

    private String id;
    private String name;
    private List<Product_filter_value> values;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Product_filter_value> getValues() {
        return values;
    }
}
