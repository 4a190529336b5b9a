/*
 * Pairs a checkout's billing and shipping address, compared field by field through Address.equals.
 */
package com.solletix.core.jsonmodels;

import java.util.Objects;

public class Addresses {

    private Address billing_address;
    private Address shipping_address;

    public Address getBilling_address() {
        return billing_address;
    }

    public void setBilling_address(Address billing_address) {
        this.billing_address = billing_address;
    }

    public Address getShipping_address() {
        return shipping_address;
    }

    public void setShipping_address(Address shipping_address) {
        this.shipping_address = shipping_address;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when both addresses match by value; either may be null, and two nulls match, so
        // two pairs with no addresses are equal.
        return o instanceof Addresses && Objects.equals(billing_address, ((Addresses) o).billing_address)
                && Objects.equals(shipping_address, ((Addresses) o).shipping_address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(billing_address, shipping_address);
    }
}
