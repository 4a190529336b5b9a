package com.solletix.core.models.home;

/** A tile showing a lookbook's image; it opens the lookbook. */
public class LookbookTile extends Tile {
	public final String imageUrl;
	public final String title;

	public LookbookTile(LinkedResource resource, String imageUrl, String title) {
		super(resource);
		this.imageUrl = imageUrl;
		this.title = title;
	}
}
