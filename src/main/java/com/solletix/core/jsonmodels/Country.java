package com.solletix.core.jsonmodels;

public class Country {

    private String code;
    private String name;
    private Address_field_config address_field_config;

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
}
