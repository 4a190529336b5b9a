/*
 * Ties a product's variation attributes to its variants, each a full Detailed_product that can
 * hold a Configuration in turn, so the two types nest.
 */
package com.solletix.core.jsonmodels;

import java.util.List;

public class Configuration {

    private List<Product_variation_attribute> variation_attributes;
    private List<Detailed_product> variants;

    public List<Product_variation_attribute> getVariation_attributes() {
        return variation_attributes;
    }

    public List<Detailed_product> getVariants() {
        return variants;
    }
}
