/*
 * Places a tile on the home wall by tile id, with left, top, width and height as ints that read 0
 * when never set; their unit is not fixed here.
 */
package com.solletix.core.jsonmodels;

public class Tile_position {

    private String tile_id;
    private int left;
    private int top;
    private int width;
    private int height;

    public String getTile_id() {
        return tile_id;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
