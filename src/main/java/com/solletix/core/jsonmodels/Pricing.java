/*
 * Holds a product's effective, original and custom price as boxed Doubles, any of which can be
 * null.
 */
package com.solletix.core.jsonmodels;

public class Pricing {

    private Double effective;
    private Double original;
    private Double custom;

    public Double getEffective() {
        return effective;
    }

    public Double getOriginal() {
        return original;
    }

    public Double getCustom() {
        return custom;
    }
}
