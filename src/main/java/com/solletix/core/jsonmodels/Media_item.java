package com.solletix.core.jsonmodels;

public class Media_item {

    private String url;

    public String getUrl() {
        return url;
    }
}
