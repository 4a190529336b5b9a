package com.solletix.core.viewmodels.lookbooks

import android.content.Context
import android.graphics.drawable.Drawable
import com.solletix.core.library.resources.Resources
import com.solletix.core.models.lookbooks.Hotspot
import com.solletix.core.viewmodels.helpers.Change
import com.solletix.core.viewmodels.helpers.ProductImageDrawableChange
import com.solletix.core.views.util.HotspotManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/** One look of an image lookbook: its image, taller than its row by the parallax margin, and its hotspots. */
interface LookItemViewModelInterface {
    val hotspots: List<Hotspot>
    val hotspotIcon: Drawable
    val resources: Resources

    /** The image for a row of these sizes ([width, height]). */
    fun getImage(context: Context, sizes: Observable<IntArray>): Observable<ProductImageDrawableChange>

    fun getCurrentImageSize(size: IntArray): IntArray

    /** Follows the taps on the hotspots [hotspotManager] shows. */
    fun bind(hotspotManager: HotspotManager): Disposable

    /** Whether the hotspots show, for a row of these sizes. */
    fun hotspotStateChanges(context: Context, sizes: Observable<IntArray>): Observable<Change<Boolean>>

    /** The part of the row on screen, 0 to 1. */
    fun setPercentVisible(percentVisible: Float)

    companion object {
        const val PARALLAX_MARGIN_DP = 25f

        /** The row's sizes with the height grown by the parallax margin above and below. */
        fun getImageSize(resources: Resources, sizes: Observable<IntArray>): Observable<IntArray> =
            sizes.map { intArrayOf(it[0], it[1] + 2 * resources.dpToPx(PARALLAX_MARGIN_DP).toInt()) }
    }
}
