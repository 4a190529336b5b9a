/*
 * Holds what an image tile shows: its image address, title, parallax flag and accessibility text;
 * Tile keeps the resource it opens.
 */
package com.solletix.core.models.home;

public class ImageTile extends Tile {
	public final String imageUrl;
	public final String title;
	public final boolean parallax;
	public final String accessibilityText;

	public ImageTile(LinkedResource resource, String imageUrl, String title, boolean parallax, String accessibilityText) {
		super(resource);
		this.imageUrl = imageUrl;
		this.title = title;
		this.parallax = parallax;
		this.accessibilityText = accessibilityText;
	}
}
