/*
 * Models the short form of a product: id, name, SKU, availability, caption, labels, pricing,
 * promotions, custom attributes and one media item. Detailed_product holds a list of media instead
 * and adds texts, URLs and variation data.
 */
package com.solletix.core.jsonmodels;

import java.util.List;

public class Outlined_product {

    private String id;
    private String name;
    private String sku;
    /**
     * Boxed; check for null before unboxing.
     */
    private Boolean available;
    private String caption;
    private List<Label> labels;
    private Pricing pricing;
    private List<Product_promotion> promotions;
    private List<Custom_attribute> custom_attributes;
    private Media_item media_item;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public Boolean getAvailable() {
        return available;
    }

    public String getCaption() {
        return caption;
    }

    public List<Label> getLabels() {
        return labels;
    }

    public Pricing getPricing() {
        return pricing;
    }

    public List<Product_promotion> getPromotions() {
        return promotions;
    }

    public List<Custom_attribute> getCustom_attributes() {
        return custom_attributes;
    }

    public Media_item getMedia_item() {
        return media_item;
    }
}
