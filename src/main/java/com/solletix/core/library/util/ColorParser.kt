package com.solletix.core.library.util

import android.graphics.Color

object ColorParser {
    /** An [r, g, b, a] list of 0-255 values as a colour int (alpha 255 when left out); null for none. */
    @JvmStatic
    fun parseListRGBA(rgba: List<Double>?): Int? = rgba?.takeIf { it.size >= 3 }?.let {
        Color.argb(it.getOrElse(3) { 255.0 }.toInt(), it[0].toInt(), it[1].toInt(), it[2].toInt())
    }
}
