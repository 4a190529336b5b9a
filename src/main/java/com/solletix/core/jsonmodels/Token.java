/*
 * Wraps a single token string returned by the store.
 */
package com.solletix.core.jsonmodels;

public class Token {

    private String token;

    public String getToken() {
        return token;
    }
}
