/*
 * Describes one checkout method by code, title, price, image and type, and can nest further
 * methods of the same shape under options.
 */
package com.solletix.core.jsonmodels;

import java.util.List;

/** A shipping or payment method the store offers; type "pick_up_points" for pick-up methods. */
public class Checkout_method {

    private String code;
    private String title;
    /**
     * Boxed, so it can be null, which readers must tell apart from a price of zero.
     */
    private Double price;
    private String image_url;
    private String type;
    /**
     * Nested methods, each able to hold its own options, so the structure is a tree; may be null.
     */
    private List<Checkout_method> options;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public Double getPrice() {
        return price;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getType() {
        return type;
    }

    public List<Checkout_method> getOptions() {
        return options;
    }
}
