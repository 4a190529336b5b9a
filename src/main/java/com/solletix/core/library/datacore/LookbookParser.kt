/*
 * Converts lookbook JSON models into domain models and stores each result in `DataCore` as a side
 * effect. List parsing stores every lookbook and then an index entity holding their ids under the
 * caller's identifier. Detail parsing stores looks for image lookbooks or builds timeframes for
 * video ones, then stores the detail itself. Hotspots in each look are ordered left to right by x.
 */
package com.solletix.core.library.datacore

import com.solletix.core.jsonmodels.Lookbook
import com.solletix.core.jsonmodels.Lookbook_detail
import com.solletix.core.jsonmodels.Preview_video
import com.solletix.core.models.lookbooks.Look
import com.solletix.core.models.lookbooks.Lookbook.Companion.Identifier
import com.solletix.core.models.lookbooks.Lookbook.ImageLookbook
import com.solletix.core.models.lookbooks.Lookbook.Type.IMAGE
import com.solletix.core.models.lookbooks.Lookbook.Type.VIDEO
import com.solletix.core.models.lookbooks.Lookbook.VideoLookbook
import com.solletix.core.models.lookbooks.LookbookDetail
import com.solletix.core.models.lookbooks.Lookbooks
import com.solletix.core.models.lookbooks.Looks
import com.solletix.core.models.lookbooks.Timeframe
import com.solletix.core.models.lookbooks.VideoLookbookPreview

class LookbookParser {

    fun parseLookbooks(
        dataCore: DataCore,
        identifier: String,
        dtoArray: Array<Lookbook>
    ): List<com.solletix.core.models.lookbooks.Lookbook> {
        // Each lookbook is stored inside `parseAndGetLookbook` before the `Lookbooks` index that
        // references it is stored.
        val lookbooks = dtoArray.map { jsonLookbook ->
            parseAndGetLookbook(
                dataCore,
                jsonLookbook
            )
        }
        val lookbooksEntity = Lookbooks(identifier, lookbooks.map { Identifier(it.id) })
        dataCore.putEntity(lookbooksEntity)
        return lookbooks
    }

    private fun parseAndGetLookbook(
        dataCore: DataCore,
        lookbook: Lookbook
    ): com.solletix.core.models.lookbooks.Lookbook {
        // Only an exact match on `IMAGE.id` gives an image lookbook. Every other type value,
        // unknown ones included, is parsed as video and needs `preview_video`.
        return if (lookbook.type == IMAGE.id) {
            ImageLookbook(
                lookbook.id,
                IMAGE,
                lookbook.title,
                lookbook.image
            )
        } else {
            VideoLookbook(
                lookbook.id,
                VIDEO,
                lookbook.title,
                lookbook.image,
                parseVideoLookbookPreview(lookbook.preview_video)
            )
        }.apply {
            dataCore.putEntity(this)
        }
    }

    private fun parseVideoLookbookPreview(previewVideoDto: Preview_video): VideoLookbookPreview {
        return with(previewVideoDto) {
            VideoLookbookPreview(small, large)
        }
    }

    fun parseLookbookDetail(dataCore: DataCore, json: Lookbook_detail): LookbookDetail {

        var looks: Array<Look> = arrayOf()
        val timeframes = arrayListOf<Timeframe>()

        // A type that is neither image nor video leaves both looks and timeframes empty. A missing
        // `looks` or `timeframes` list for the matching type throws on `!!`.
        if (json.type == IMAGE.id) {
            looks = parseLooks(dataCore, json.id, json!!.looks!!.toTypedArray()).looks.toTypedArray()
        } else if (json.type == VIDEO.id) {
            for (timeframe in json.timeframes!!) {
                timeframes.add(parseTimeframe(timeframe))
            }
        }

        return LookbookDetail(
            json.id,
            json.type,
            json.title,
            json.image,
            Looks(json.id, looks.toList()),
            json.video ?: "",
            timeframes
        ).apply {
            dataCore.putEntity(this)
        }
    }

    fun parseTimeframe(timeframe: com.solletix.core.jsonmodels.Timeframe): Timeframe {
        return Timeframe(
            timestamp = timeframe.timestamp,
            productId = timeframe.product_id
        )
    }


    fun parseLooks(
        dataCore: DataCore,
        lookbookId: Int,
        jsonLooks: Array<com.solletix.core.jsonmodels.Look>
    ): Looks {
        val looks = jsonLooks.map { parseLook(it) }

        // An empty input returns an empty `Looks` without writing anything to `DataCore`.
        if (looks.isEmpty()) {
            return Looks(
                lookbookId,
                listOf()
            )
        } else {
            return Looks(
                lookbookId,
                looks
            ).apply {
                dataCore.putEntities(looks)
                dataCore.putEntity(this)
            }
        }
    }

    private fun parseLook(
        jsonLook: com.solletix.core.jsonmodels.Look
    ): Look {
        val hotSpots = ArrayList<com.solletix.core.models.lookbooks.Hotspot>()

        jsonLook.hotspots.forEach {
            // Product ids from all of a hotspot's slots are flattened in order, e.g. slots
            // [[1,2],[3]] give [1,2,3].
            val productSlotId = (it.product_slots.flatMap { it.products.toList() })
            hotSpots.add(
                com.solletix.core.models.lookbooks.Hotspot(
                    x = it.position.x.toFloat(),
                    y = it.position.y.toFloat(),
                    productIds = productSlotId
                )
            )
        }
        return Look(
            id = jsonLook.id,
            image = jsonLook.image,
            hotspots = sortHotSpots(hotSpots)
        )
    }

    companion object {
        fun sortHotSpots(
            hotspots: ArrayList<com.solletix.core.models.lookbooks.Hotspot>
        ): ArrayList<com.solletix.core.models.lookbooks.Hotspot> {
            // Sorts the given list in place by ascending x and returns the same instance. `sortBy`
            // is stable, so hotspots with equal x keep their input order.
            if (hotspots.size > 1) {
                hotspots.sortBy { it.x }
            }
            return hotspots
        }
    }
}
