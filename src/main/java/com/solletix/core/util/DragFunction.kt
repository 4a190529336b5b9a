package com.solletix.core.util

/**
 * The offset for a drag of [distance]: from [minOffset] at [minDistance], easing out to [maxOffset] at [maxDistance] and
 * staying there beyond it.
 */
fun offset(distance: Float, minDistance: Float, maxOffset: Float, maxDistance: Float, minOffset: Float): Double {
    val progress = ((distance - minDistance) / (maxDistance - minDistance)).coerceIn(0f, 1f).toDouble()
    return minOffset + (maxOffset - minOffset) * (1 - (1 - progress) * (1 - progress))
}
