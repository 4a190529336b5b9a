/*
 * Holds a country's code and name, the configuration of its address form and a list of states, all
 * readable and settable.
 */
package com.solletix.core.jsonmodels;

import java.util.List;

public class Country {

    private String code;
    private String name;
    /**
     * Holds the blacklist of hidden fields and the order of shown ones for this country's address
     * form.
     */
    private Address_field_config address_field_config;
    private List<String> states;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Address_field_config getAddress_field_config() {
        return address_field_config;
    }

    public void setAddress_field_config(Address_field_config address_field_config) {
        this.address_field_config = address_field_config;
    }

    public List<String> getStates() {
        return states;
    }

    public void setStates(List<String> states) {
        this.states = states;
    }
}
