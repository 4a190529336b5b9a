/*
 * Ties a moment, given as a Long timestamp, to a product id within a lookbook.
 */
package com.solletix.core.jsonmodels;

public class Timeframe {

    private Long timestamp;
    private String product_id;

    public Long getTimestamp() {
        return timestamp;
    }

    public String getProduct_id() {
        return product_id;
    }
}
