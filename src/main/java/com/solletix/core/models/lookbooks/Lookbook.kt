/*
 * Models a lookbook summary whose only subclasses are the nested image and video variants, since
 * the constructor is private; its int id keys both its identifier and its looks.
 */
package com.solletix.core.models.lookbooks

import com.solletix.core.library.datacore.Entity
import com.solletix.core.library.datacore.IntIdentifier

abstract class Lookbook private constructor(
    val id: Int,
    val type: Type,
    val title: String,
    val imageUrl: String
) : Entity<Lookbook> {

    enum class Type(val ref: Int, val id: String) {
        IMAGE(0, "image"),
        VIDEO(1, "video")
    }

    /**
     * Built on first access and then cached, reusing this lookbook's id as the key for its looks.
     */
    val looksIdentifier: Looks.Identifier by lazy { Looks.Identifier(id) }

    override fun getIdentifier(): com.solletix.core.library.datacore.Identifier<in Lookbook> {
        return Identifier(id)
    }

    /**
     * These operators let callers destructure as val (id, type, title, imageUrl), since this is
     * not a data class.
     */
    operator fun component1(): Int = id

    operator fun component2(): Type = type

    operator fun component3(): String = title

    operator fun component4(): String = imageUrl

    class VideoLookbook(
        id: Int,
        type: Type,
        title: String,
        imageUrl: String,
        val videoPreview: VideoLookbookPreview
    ) : Lookbook(id, type, title, imageUrl)

    class ImageLookbook(
        id: Int,
        type: Type,
        title: String,
        imageUrl: String
    ) : Lookbook(id, type, title, imageUrl)

    companion object {
        /**
         * Declared inside the companion object, so other code names it
         * Lookbook.Companion.Identifier.
         */
        data class Identifier(val id: Int) : IntIdentifier<Lookbook>(Lookbook::class.java, id)
    }

}
