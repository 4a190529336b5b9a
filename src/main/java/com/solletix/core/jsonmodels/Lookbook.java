/*
 * Summarises a lookbook by id, type, title and cover image, with a preview video in two sizes;
 * Lookbook_detail carries the looks.
 */
package com.solletix.core.jsonmodels;

public class Lookbook {

    private Integer id;
    private String type;
    private String title;
    private String image;
    private Preview_video preview_video;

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

    public Preview_video getPreview_video() {
        return preview_video;
    }
}
