/*
 * Lists the storefronts together with a fallback typed as Object, whose shape this class leaves
 * open.
 */
package com.solletix.core.jsonmodels;

import java.util.List;

public class Storefronts {

    private List<Storefront_> storefronts;
    private Object fallback;

    public List<Storefront_> getStorefronts() {
        return storefronts;
    }

    public void setStorefronts(List<Storefront_> storefronts) {
        this.storefronts = storefronts;
    }

    public Object getFallback() {
        return fallback;
    }
}
