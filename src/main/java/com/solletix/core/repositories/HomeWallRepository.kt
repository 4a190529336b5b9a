/*
 * Joins two sources: the selected storefront's layout, which lists the tile places, and the
 * store's tile list, fetched again for each storefront the stream emits. Tiles are looked up by
 * id, turned from JSON into tile models by type, and paired with each place's position and size.
 * The result follows layout order, not the order of the tile answer.
 */
package com.solletix.core.repositories

import com.solletix.core.jsonmodels.Link
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.stores.StorefrontApiController
import com.solletix.core.models.home.GridTileEntry
import com.solletix.core.models.home.ImageTile
import com.solletix.core.models.home.LinkedResource
import com.solletix.core.models.home.LookbookTile
import com.solletix.core.models.home.ProductListTile
import com.solletix.core.models.home.Tile
import com.solletix.core.models.home.VideoTile
import rx.Observable
import javax.inject.Inject
import javax.inject.Singleton

/** The home wall: the store's tiles placed on the grid of the storefront's home-wall layout. */
@Singleton
class HomeWallRepository @Inject constructor(
        private val apiService: ApiService,
        private val storefrontApiController: StorefrontApiController) {

    /** The tiles in layout order; a layout place whose tile is missing or of an unknown type is left out. */
    fun getHomeWall(): Observable<List<GridTileEntry>> = storefrontApiController.selectedStorefront().flatMap { storefront ->
        apiService.session.getHomeWallTiles().map { tiles ->
            val byId = tiles.associateBy { it.id }
            // byId keeps the last tile for a repeated id; for places A, X, B where no tile has id
            // X, the result holds the entries for A and B.
            storefront.configuration.layout.home_wall.tiles.mapNotNull { place ->
                byId[place.tile_id]?.let { tile(it) }?.let { GridTileEntry(it, place.left, place.top, place.width, place.height) }
            }
        }
    }

    /**
     * A missing parallax flag counts as false, and missing videos or products become empty.
     */
    private fun tile(tile: com.solletix.core.jsonmodels.Tile): Tile? = when (tile.type) {
        "image" -> ImageTile(resource(tile.link), tile.image, tile.title, tile.parallax ?: false, tile.accessibility_text)
        "video" -> VideoTile(resource(tile.link), tile.placeholder, tile.videos.orEmpty(), tile.accessibility_text)
        "product_list" -> ProductListTile(resource(tile.link), tile.products.orEmpty(), tile.title)
        "lookbook" -> LookbookTile(resource(tile.link), tile.image, tile.title)
        else -> null
    }

    private fun resource(link: Link?): LinkedResource? = link?.let {
        // A lookbook id that does not parse as an Int throws inside map, so the whole wall arrives
        // as an error.
        when (it.type) {
            "category" -> LinkedResource.Category(it.id)
            "product" -> LinkedResource.Product(it.id)
            "lookbook", "video_lookbook" -> LinkedResource.Lookbook(it.id.toInt(), it.type == "video_lookbook")
            else -> LinkedResource.Unsupported
        }
    }
}
