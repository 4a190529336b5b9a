/*
 * Holds a lookbook in full: its looks, a video string, and timeframes that each pair a timestamp
 * with a product id.
 */
package com.solletix.core.jsonmodels;

import java.util.List;

public class Lookbook_detail {

    private Integer id;
    private String type;
    private String title;
    private String image;
    private List<Look> looks;
    private String video;
    private List<Timeframe> timeframes;

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public List<Look> getLooks() {
        return looks;
    }

    public String getVideo() {
        return video;
    }

    public List<Timeframe> getTimeframes() {
        return timeframes;
    }
}
