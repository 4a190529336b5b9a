/*
 * Wraps the home wall, the only part of the layout this class reads.
 */
package com.solletix.core.jsonmodels;

public class Layout {

    private Home_wall home_wall;

    public Home_wall getHome_wall() {
        return home_wall;
    }
}
