/*
 * Describes one storefront by its id, its language and a list of country strings; id and language
 * can be set, the countries only read.
 */
package com.solletix.core.jsonmodels;

import java.util.List;

public class Storefront_ {

    private String id;
    private String language;
    private List<String> countries;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<String> getCountries() {
        return countries;
    }
}
