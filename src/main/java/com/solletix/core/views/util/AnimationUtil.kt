package com.solletix.core.views.util

import android.view.View
import android.widget.ImageView
import com.solletix.core.library.presentation.DefaultAnimators
import com.solletix.core.viewmodels.helpers.Change
import com.solletix.core.viewmodels.helpers.DrawableChange

object AnimationUtil {
    /** Shows the change's drawable now, fading it in if the change is animated. */
    @JvmStatic
    fun updateImage(view: ImageView, change: DrawableChange) = DefaultAnimators.updateImage(view, change).start()

    /** Shows or hides [view], fading if the change is animated. */
    @JvmStatic
    fun changeVisible(view: View, change: Change<Boolean>) {
        view.animate().cancel()
        if (change.value) view.visibility = View.VISIBLE
        if (!change.animated) {
            view.alpha = if (change.value) 1f else 0f
            if (!change.value) view.visibility = View.INVISIBLE
            return
        }
        view.animate().alpha(if (change.value) 1f else 0f)
            .withEndAction { if (!change.value) view.visibility = View.INVISIBLE }.start()
    }
}
