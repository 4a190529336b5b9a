/*
 * Is itself an ArrayList of lookbook identifiers, seeded by copying the given collection, so later
 * list edits leave lookbookIdentifiers unchanged.
 */
package com.solletix.core.models.lookbooks

import com.solletix.core.library.datacore.Entity
import com.solletix.core.library.datacore.StringIdentifier

data class Lookbooks(val id: String,
                          val lookbookIdentifiers: Collection<Lookbook.Companion.Identifier>) :
    ArrayList<Lookbook.Companion.Identifier>(lookbookIdentifiers), Entity<Lookbooks> {

    override fun getIdentifier(): com.solletix.core.library.datacore.Identifier<in Lookbooks> {
        return Lookbooks.Identifier(id)
    }

    /**
     * Unlike single lookbooks, which use int keys, this list is keyed by a string.
     */
    class Identifier(id: String) : StringIdentifier<Lookbooks>(Lookbooks::class.java, id)
}
