/*
 * Models a node in a tree of content pages: a title, a type, a URI, an icon and child items, plus
 * two flags for whether guests and signed-in users see it. It implements Serializable, so a node
 * and its children can go through Java serialization as one object.
 */
package com.solletix.core.jsonmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.net.URI;
import java.util.List;

/** A node of the store's content-page tree: a table of contents, a page, or a separator. */
public class Content_page_item implements Serializable {

    public enum Type {
        @SerializedName("toc") TOC,
        @SerializedName("page") PAGE,
        @SerializedName("separator") SEPARATOR
    }

    private String title;
    private Type type;
    private URI url;
    private List<Content_page_item> items;
    private String icon;
    private Boolean show_guest;
    private Boolean show_registered_user;

    public String getTitle() {
        return title;
    }

    public Type getType() {
        return type;
    }

    public URI getUrl() {
        return url;
    }

    public List<Content_page_item> getItems() {
        return items;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Boxed Boolean, so null is possible alongside true and false; unboxing null throws.
     */
    public Boolean getShow_guest() {
        return show_guest;
    }

    public Boolean getShow_registered_user() {
        return show_registered_user;
    }
}
