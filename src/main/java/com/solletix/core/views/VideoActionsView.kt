/*
 * Shows a centred overlay that briefly flashes one of four playback icons when a playback action
 * is triggered. During construction, the view is injected, the four icon drawables are loaded from
 * the injected Resources, and the icons are stacked in the centre at zero alpha. Each
 * triggerAction call picks the icon for the action and runs a fade-in followed by a fade-out on
 * it.
 */
package com.solletix.core.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.solletix.core.SolletixApplication
import com.solletix.core.R
import com.solletix.core.library.presentation.DefaultAnimators
import com.solletix.core.library.resources.Resources
import javax.inject.Inject

class VideoActionsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    enum class Action {
        PLAY,
        PAUSE,
        REWIND,
        FAST_FORWARD
    }

    /**
     * Set by the component injection in init; reading it before that injection throws, because it
     * is lateinit.
     */
    @Inject lateinit var resources: Resources

    private val playIcon = ImageView(context)
    private val pauseIcon = ImageView(context)
    private val rewindIcon = ImageView(context)
    private val fastForwardIcon = ImageView(context)

    init {
        // Must run before the getDrawable calls below, since they read the injected resources
        // field.
        SolletixApplication.getComponent().inject(this)

        playIcon.setImageDrawable(resources.getDrawable(R.string.asset_video_play_icon))
        pauseIcon.setImageDrawable(resources.getDrawable(R.string.asset_video_pause_icon))
        rewindIcon.setImageDrawable(resources.getDrawable(R.string.asset_video_rewind_icon))
        fastForwardIcon.setImageDrawable(resources.getDrawable(R.string.asset_video_fast_forward_icon))

        // One LayoutParams instance is shared by all four icons, so each is wrap-content and
        // centred in this layout.
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER

        // All icons sit centered on top of each other, hidden until an action is triggered
        for (icon in listOf(playIcon, pauseIcon, rewindIcon, fastForwardIcon)) {
            addView(icon)
            icon.layoutParams = params
            icon.alpha = 0f
        }
    }

    /**
     * Each action maps to exactly one icon. A repeated call starts a new AnimatorSet on the same
     * icon without stopping one that is already running.
     */
    fun triggerAction(action: Action) {
        when(action) {
            Action.PLAY -> animateAction(playIcon)
            Action.PAUSE -> animateAction(pauseIcon)
            Action.REWIND -> animateAction(rewindIcon)
            Action.FAST_FORWARD -> animateAction(fastForwardIcon)
        }
    }

    /**
     * The two 200 ms phases run back to back, so one flash takes about 400 ms.
     */
    private fun animateAction(view: ImageView) {
        val fadeIn: Animator = DefaultAnimators.fadeIn(view)
        fadeIn.duration = 200

        val fadeOut: Animator = DefaultAnimators.fadeOut(view)
        fadeOut.duration = 200

        val animatorSet = AnimatorSet()
        // before() starts fadeOut only after fadeIn has finished, rather than running both
        // together.
        animatorSet.play(fadeIn).before(fadeOut)
        animatorSet.start()
    }

}
