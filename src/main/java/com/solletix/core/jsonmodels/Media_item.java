/*
 * Describes one media entry, an image or a video, by a main URL string and small and large
 * variants.
 */
package com.solletix.core.jsonmodels;

import com.google.gson.annotations.SerializedName;

public class Media_item {

    /**
     * Maps the JSON strings img and vid to constants; value() gives the same string back.
     */
    public enum Type {
        @SerializedName("img") IMG("img"),
        @SerializedName("vid") VID("vid");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    private Type type;
    private String url;
    private String small;
    private String large;

    public Type getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getSmall() {
        return small;
    }

    public String getLarge() {
        return large;
    }
}
