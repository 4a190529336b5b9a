/*
 * Switches an IconButton between a loading look and its normal look. applyResultInfo turns clicks
 * off and puts the indeterminate ProgressBar drawable in the icon's place, and can fade the text
 * to transparent. Any result that is not loading restores clicks, text colours and the usual icon.
 */
package com.solletix.core.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.widget.ProgressBar

/** An icon button that shows a spinner in place of its icon while its task is loading. */
open class LoaderButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : IconButton(context, attrs) {

    data class ResultInfo(val type: Type) {
        enum class Type { LOADING, UNKNOWN, NO_RESULTS }

        companion object {
            @JvmField
            val LOADING = ResultInfo(Type.LOADING)
            @JvmField
            val UNKNOWN = ResultInfo(Type.UNKNOWN)
            @JvmField
            val NO_RESULTS = ResultInfo(Type.NO_RESULTS)
        }
    }

    private var hideTextWhileLoading = false
    private var savedTextColors: ColorStateList? = null
    /**
     * Created on first use and then reused, so start and stop always act on the same drawable that
     * is shown.
     */
    private val spinner by lazy { ProgressBar(context).indeterminateDrawable }

    fun setHideTextWhileLoading(hide: Boolean) {
        hideTextWhileLoading = hide
    }

    /** While loading, taps are ignored and, with hideTextWhileLoading, the text is made invisible. */
    fun applyResultInfo(resultInfo: ResultInfo) {
        val loading = resultInfo.type == ResultInfo.Type.LOADING
        isClickable = !loading
        if (loading && hideTextWhileLoading) {
            // Only the first loading call saves the colours. A repeated LOADING therefore cannot
            // overwrite the original colours with the transparent ones.
            if (savedTextColors == null) savedTextColors = textColors
            setTextColor(textColors.withAlpha(0))
        } else if (!loading) {
            savedTextColors?.let { setTextColor(it) }
            savedTextColors = null
        }
        showIcon(if (loading) spinner else shownIcon())
        (spinner as? Animatable)?.let { if (loading) it.start() else it.stop() }
    }
}
