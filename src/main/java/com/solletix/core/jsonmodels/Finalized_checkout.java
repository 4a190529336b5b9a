package com.solletix.core.jsonmodels;

public class Finalized_checkout {

    /** The hosted payment page to open, null when nothing is left to pay. */
    private String hpp;
    private String order_id;

    public String getHpp() {
        return hpp;
    }

    public void setHpp(String hpp) {
        this.hpp = hpp;
    }

    public String getOrder_id() {
        return order_id;
    }
}
