/*
 * Describes the loyalty programme: its selling points and three switches for vouchers, vouchers in
 * the cart and a points balance. The switches are boxed, so each can be null and must be checked
 * before unboxing.
 */
package com.solletix.core.jsonmodels;

import java.util.List;

public class Loyalty {

    private List<Usp> usps;
    private Boolean feature_vouchers;
    private Boolean feature_vouchers_in_cart;
    private Boolean feature_points_balance;

    public List<Usp> getUsps() {
        return usps;
    }

    public Boolean getFeature_vouchers() {
        return feature_vouchers;
    }

    public Boolean getFeature_vouchers_in_cart() {
        return feature_vouchers_in_cart;
    }

    public Boolean getFeature_points_balance() {
        return feature_points_balance;
    }
}
