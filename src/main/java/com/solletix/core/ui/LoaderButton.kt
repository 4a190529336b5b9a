package com.solletix.core.ui

import android.content.Context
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
    private val spinner by lazy { ProgressBar(context).indeterminateDrawable }

    fun setHideTextWhileLoading(hide: Boolean) {
        hideTextWhileLoading = hide
    }

    /** While loading, taps are ignored and, with hideTextWhileLoading, the text is made invisible. */
    fun applyResultInfo(resultInfo: ResultInfo) {
        val loading = resultInfo.type == ResultInfo.Type.LOADING
        isClickable = !loading
        if (hideTextWhileLoading) setTextColor(textColors.withAlpha(if (loading) 0 else 255))
        showIcon(if (loading) spinner else shownIcon())
        (spinner as? Animatable)?.let { if (loading) it.start() else it.stop() }
    }
}
