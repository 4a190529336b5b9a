/*
 * Pairs the small and large preview strings that a video lookbook carries.
 */
package com.solletix.core.models.lookbooks

data class VideoLookbookPreview(val small: String, val large: String)
