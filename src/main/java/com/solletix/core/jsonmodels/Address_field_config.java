package com.solletix.core.jsonmodels;

import java.util.List;

/** Which address fields a country's form shows (all but the blacklist) and in which order. */
public class Address_field_config {

    private List<AddressField> blacklist;
    private List<Order> order;

    public List<AddressField> getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(List<AddressField> blacklist) {
        this.blacklist = blacklist;
    }

    public List<Order> getOrder() {
        return order;
    }

    public void setOrder(List<Order> order) {
        this.order = order;
    }
}
