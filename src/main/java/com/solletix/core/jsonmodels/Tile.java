/*
 * Describes one tile of the home wall: id, type, title, image, a parallax flag, accessibility
 * text, a placeholder, videos keyed by string, a link and a list of product strings. Tile_position
 * places a tile on the wall by its id.
 */
package com.solletix.core.jsonmodels;

import java.util.List;
import java.util.Map;

public class Tile {

    private String id;
    private String type;
    private String title;
    private String image;
    private Boolean parallax;
    private String accessibility_text;
    private String placeholder;
    private Map<String, String> videos;
    private Link link;
    private List<String> products;

    public String getId() {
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

    public Boolean getParallax() {
        return parallax;
    }

    public String getAccessibility_text() {
        return accessibility_text;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public Map<String, String> getVideos() {
        return videos;
    }

    public Link getLink() {
        return link;
    }

    public List<String> getProducts() {
        return products;
    }
}
