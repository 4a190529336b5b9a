/*
 * Models one look of a lookbook: an image with hotspots, each placed at an x/y position and
 * holding product slots that list product strings. Hotspot, Position and Product_slot are static
 * nested classes, so each can be created without a Look instance.
 */
package com.solletix.core.jsonmodels;

import java.util.List;

public class Look {

    private Integer id;
    private String image;
    private List<Hotspot> hotspots;

    public Integer getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public List<Hotspot> getHotspots() {
        return hotspots;
    }

    public static class Hotspot {

        private Position position;
        private List<Product_slot> product_slots;

        public Position getPosition() {
            return position;
        }

        public List<Product_slot> getProduct_slots() {
            return product_slots;
        }
    }

    public static class Position {

        /**
         * Boxed coordinates, either of which may be null; their unit and range are not fixed here.
         */
        private Double x;
        private Double y;

        public Double getX() {
            return x;
        }

        public Double getY() {
            return y;
        }
    }

    public static class Product_slot {

        private List<String> products;

        public List<String> getProducts() {
            return products;
        }
    }
}
