package com.solletix.core.models.home;

/** A tile at its place on a wall. */
public abstract class TileEntry {
	public final Tile tile;

	protected TileEntry(Tile tile) {
		this.tile = tile;
	}
}
