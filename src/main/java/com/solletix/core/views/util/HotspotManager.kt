package com.solletix.core.views.util

import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ImageView
import com.solletix.core.library.resources.Resources
import com.solletix.core.models.lookbooks.Hotspot
import com.solletix.core.viewmodels.helpers.Change
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** The hotspot icons over a look's image in [parent]; taps come out as hotspot indexes. */
class HotspotManager(private val parent: FrameLayout) {
    private val views = mutableListOf<ImageView>()
    private val clicks = PublishSubject.create<Int>()

    /** Places one icon per hotspot, centred on its point of an image of that size shifted by [translationY]. */
    fun setHotspots(hotspots: List<Hotspot>, icon: Drawable, imageWidth: Int, imageHeight: Int, translationY: Float, resources: Resources) {
        reset()
        val size = resources.dpToPx(HOTSPOT_SIZE_DP).toInt()
        hotspots.forEachIndexed { index, hotspot ->
            val view = ImageView(parent.context).apply {
                setImageDrawable(icon)
                this.translationY = translationY
                setOnClickListener { clicks.onNext(index) }
            }
            views += view
            parent.addView(view, FrameLayout.LayoutParams(size, size).apply {
                leftMargin = (hotspot.x * imageWidth).toInt() - size / 2
                topMargin = (hotspot.y * imageHeight).toInt() - size / 2
            })
        }
    }

    fun size() = views.size

    fun reset() {
        views.forEach { parent.removeView(it) }
        views.clear()
    }

    fun setTranslationY(translationY: Float) = views.forEach { it.translationY = translationY }

    /** Shows or hides the icons. */
    fun handleHotspotStateChange(change: Change<Boolean>) = views.forEach { AnimationUtil.changeVisible(it, change) }

    fun hotspotClicks(): Observable<Int> = clicks

    private companion object {
        const val HOTSPOT_SIZE_DP = 32f
    }
}
