package com.solletix.core.models.home;

import java.util.Map;

/** A tile that plays a video, with a still to show first. */
public class VideoTile extends Tile {
	private final String placeholderUrl;
	private final Map<String, String> videoUrls;
	private final String accessibilityText;

	/** videoUrls: the video's renditions, keyed by their resolution code (such as "4480"). */
	public VideoTile(LinkedResource resource, String placeholderUrl, Map<String, String> videoUrls, String accessibilityText) {
		super(resource);
		this.placeholderUrl = placeholderUrl;
		this.videoUrls = videoUrls;
		this.accessibilityText = accessibilityText;
	}

	public String getPlaceholderUrl() {
		return placeholderUrl;
	}

	public String getVideoUrl(long resolution) {
		return videoUrls.get(String.valueOf(resolution));
	}

	public String getAccessibilityText() {
		return accessibilityText;
	}
}
