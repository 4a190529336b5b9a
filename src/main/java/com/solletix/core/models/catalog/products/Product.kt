/*
 * Extends the shown product info with nested types: pricing with effective, original and custom
 * values, video or image media, and identifiers.
 */
package com.solletix.core.models.catalog.products

/** A product of the store. */
interface Product : ProductInfo {

    class Pricing(val effective: Double?, val original: Double?, val custom: Double?)

    sealed class Media {
        class Video(val small: String?, val large: String?) : Media()
        class Image(val url: String?) : Media()
    }

    interface Identifier<T> : com.solletix.core.library.datacore.Identifier<T>
}
