/*
 * Describes a product label with its text, two colours and a flag for custom labels.
 */
package com.solletix.core.jsonmodels;

import java.util.List;

public class Label {

    private String id;
    private String display_text;
    /**
     * A colour as a list of Doubles, whose count and range this class does not check.
     */
    private List<Double> background_color;
    private List<Double> text_color;
    private Boolean custom;

    public String getId() {
        return id;
    }

    public String getDisplay_text() {
        return display_text;
    }

    public List<Double> getBackground_color() {
        return background_color;
    }

    public List<Double> getText_color() {
        return text_color;
    }

    public Boolean getCustom() {
        return custom;
    }
}
