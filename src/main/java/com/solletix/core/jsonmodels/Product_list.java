/*
 * Holds a list of outlined products together with the filters and sortings offered for it.
 */
package com.solletix.core.jsonmodels;

import java.util.List;

public class Product_list {

    private List<Outlined_product> products;
    private List<Product_filter> filters;
    private List<Product_sorting> sortings;

    public List<Outlined_product> getProducts() {
        return products;
    }

    public List<Product_filter> getFilters() {
        return filters;
    }

    public List<Product_sorting> getSortings() {
        return sortings;
    }
}
