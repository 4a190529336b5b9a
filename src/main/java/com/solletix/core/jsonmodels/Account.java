/*
 * Holds one account as the store returns it: identity, the holder's name and address, a membership
 * barcode, loyalty standing and validation errors. Only name and address have setters, and these
 * are the fields AccountManager.updateAccountInfo fills in on a fresh object before sending it to
 * the store.
 */
package com.solletix.core.jsonmodels;

import java.util.List;

public class Account {

    private String id;
    private String email;
    private String first_name;
    private String last_name;
    private Address address;
    private String membership_barcode;
    private Loyalty_ loyalty;
    /**
     * Errors the store reported against the account's details; may be null, so check before
     * iterating.
     */
    private List<Server_validation_error> _errors;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getMembership_barcode() {
        return membership_barcode;
    }

    public Loyalty_ getLoyalty() {
        return loyalty;
    }

    public List<Server_validation_error> get_errors() {
        return _errors;
    }
}
