package com.solletix.core.models.home;

/** A home wall tile and what it opens. */
public abstract class Tile {
	public final LinkedResource resource;

	protected Tile(LinkedResource resource) {
		this.resource = resource;
	}
}
