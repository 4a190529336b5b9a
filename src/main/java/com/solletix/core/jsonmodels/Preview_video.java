/*
 * Holds the small and large forms of a lookbook's preview video as strings.
 */
package com.solletix.core.jsonmodels;

public class Preview_video {

    private String small;
    private String large;

    public String getSmall() {
        return small;
    }

    public String getLarge() {
        return large;
    }
}
