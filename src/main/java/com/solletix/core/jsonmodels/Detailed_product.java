/*
 * Models the full view of one product: identity, availability, caption, media, labels, promotions,
 * pricing, description, specifications, URLs and custom attributes. Its variation structure has
 * two parts: configuration lists the variation attributes and the variants, each variant again a
 * Detailed_product, and variation_attribute_values maps attribute keys to values as strings.
 * Walking variants can therefore recurse through the same type.
 */
package com.solletix.core.jsonmodels;

import java.util.List;
import java.util.Map;

public class Detailed_product {

    private String id;
    private String name;
    private String sku;
    /**
     * Boxed Boolean: null is possible, and unboxing it throws NullPointerException.
     */
    private Boolean available;
    private String caption;
    private List<Media_item> media;
    private List<Label> labels;
    private List<Product_promotion> promotions;
    private Pricing pricing;
    private String description;
    private String specifications;
    private String size_guide_url;
    private String web_url;
    private List<Custom_attribute> custom_attributes;
    private Map<String, String> variation_attribute_values;
    /**
     * Holds the variants as further Detailed_product objects, whose own configuration may again be
     * set.
     */
    private Configuration configuration;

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

    public List<Media_item> getMedia() {
        return media;
    }

    public List<Label> getLabels() {
        return labels;
    }

    public List<Product_promotion> getPromotions() {
        return promotions;
    }

    public Pricing getPricing() {
        return pricing;
    }

    public String getDescription() {
        return description;
    }

    public String getSpecifications() {
        return specifications;
    }

    public String getSize_guide_url() {
        return size_guide_url;
    }

    public String getWeb_url() {
        return web_url;
    }

    public List<Custom_attribute> getCustom_attributes() {
        return custom_attributes;
    }

    public Map<String, String> getVariation_attribute_values() {
        return variation_attribute_values;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
