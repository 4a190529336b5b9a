/*
 * Names one sort order for a product list by id and name.
 */
package com.solletix.core.jsonmodels;

public class Product_sorting {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
