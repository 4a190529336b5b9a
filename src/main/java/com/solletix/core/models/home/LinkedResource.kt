package com.solletix.core.models.home

/** What a tile opens when tapped. */
sealed class LinkedResource {
    class Category(val id: String) : LinkedResource()
    class Product(val id: String) : LinkedResource()
    class Lookbook(val id: Int, val video: Boolean) : LinkedResource()
    object Unsupported : LinkedResource()
}
