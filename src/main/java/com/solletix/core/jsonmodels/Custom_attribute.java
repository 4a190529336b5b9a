/*
 * Holds a named custom attribute whose value is an untyped Object, so readers must check its
 * runtime type before use.
 */
package com.solletix.core.jsonmodels;

public class Custom_attribute {

    private String id;
    private String name;
    private Object value;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
