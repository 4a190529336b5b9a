/*
 * Holds the home wall as a list of tile positions that refer to tiles by id.
 */
package com.solletix.core.jsonmodels;

import java.util.List;

public class Home_wall {

    private List<Tile_position> tiles;

    public List<Tile_position> getTiles() {
        return tiles;
    }
}
