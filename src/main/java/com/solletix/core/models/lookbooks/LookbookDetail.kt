/*
 * Holds the full detail of one lookbook, keyed by int id, with its looks, video URL and
 * timeframes.
 */
package com.solletix.core.models.lookbooks

import com.solletix.core.library.datacore.Entity
import com.solletix.core.library.datacore.IntIdentifier

data class LookbookDetail(
    val id: Int,
    val type: String,
    val title: String,
    val image: String,
    val looks: Looks,
    val videoUrl: String,
    val timeframes: ArrayList<Timeframe>
) : Entity<LookbookDetail> {

    override fun getIdentifier(): Identifier {
        return Identifier(id)
    }

    /**
     * Passes LookbookDetail's class to IntIdentifier along with the id, tagging which entity the
     * number keys.
     */
    data class Identifier(val id: Int) : IntIdentifier<LookbookDetail>(LookbookDetail::class.java,
        id)

}
