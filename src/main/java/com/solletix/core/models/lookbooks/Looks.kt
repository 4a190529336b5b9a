package com.solletix.core.models.lookbooks

import com.solletix.core.library.datacore.Entity
import com.solletix.core.library.datacore.IntIdentifier

/** The looks of one image lookbook, in order. */
data class Looks(val lookbookId: Int, val looks: List<Look>) : Entity<Looks> {
    override fun getIdentifier() = Identifier(lookbookId)

    data class Identifier(val lookbookId: Int) : IntIdentifier<Looks>(Looks::class.java, lookbookId)
}
