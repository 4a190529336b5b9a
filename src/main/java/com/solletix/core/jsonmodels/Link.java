/*
 * Points to a target by a type string and an id string, as Tile.link uses it.
 */
package com.solletix.core.jsonmodels;

public class Link {

    private String type;
    private String id;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
