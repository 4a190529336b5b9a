package com.solletix.core.models.lookbooks

import com.solletix.core.library.datacore.Entity
import com.solletix.core.library.datacore.IntIdentifier

/** One image of an image lookbook, with its product hotspots sorted by x. */
data class Look(val id: Int, val image: String, val hotspots: List<Hotspot>) : Entity<Look> {
    override fun getIdentifier() = Identifier(id)

    data class Identifier(val id: Int) : IntIdentifier<Look>(Look::class.java, id)
}
