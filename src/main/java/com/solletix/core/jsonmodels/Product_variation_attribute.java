/*
 * Describes one variation attribute of a product by id and name, with the values a variant can
 * take for it.
 */
package com.solletix.core.jsonmodels;

import java.util.List;

public class Product_variation_attribute {

    private String id;
    private String name;
    private List<Product_variation_attribute_value> values;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Product_variation_attribute_value> getValues() {
        return values;
    }
}
