package com.solletix.core.models.lookbooks

/** From [timestamp] (ms into the video) on, the video shows the product [productId]. */
data class Timeframe(val timestamp: Long, val productId: String)
