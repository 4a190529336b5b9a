/*
 * Places a tile on a grid by cell bounds and derives its aspect ratio and size class from them.
 */
package com.solletix.core.models.home;

public class GridTileEntry extends TileEntry {
	static public double ASPECT_RATIO = 0.59;
	public final int left, top, width, height;

	public GridTileEntry(Tile tile, int left, int top, int width, int height) {
		super(tile);
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public double getAspectRatio() {
		// For example, width 6 and height 4 give 4 / 6 * 0.59 ≈ 0.39.
		return ((double) this.height) / this.width * ASPECT_RATIO;
	}

	public enum Type {
		SMALL,
		MEDIUM,
		LARGE
	}

	public Type type() {
		// Height is checked first, so height 3 is SMALL even at width 12.
		if (this.height <= 3) return Type.SMALL;
		if (this.width < 12) return Type.MEDIUM;
		return Type.LARGE;
	}

}
