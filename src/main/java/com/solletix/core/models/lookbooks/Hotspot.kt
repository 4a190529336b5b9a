package com.solletix.core.models.lookbooks

/** A point on a look's image (x and y as fractions of its width and height) and the products shown there. */
data class Hotspot(val x: Float, val y: Float, val productIds: List<String>)
