/*
 * Turns gestures passed on by a GestureDetector into two callbacks: a single tap, and a mostly
 * horizontal fling reported as a left or right swipe.
 */
package com.solletix.core.views.lookbooks

import android.view.GestureDetector
import android.view.MotionEvent

class HSGestureDetector(
        private val singleTapCallback: () -> Unit,
        private val swipeCallback: (swipe: Swipe) -> Unit
) : GestureDetector.SimpleOnGestureListener() {

    enum class Swipe {
        LEFT,
        RIGHT
    }

    private val swipeDistanceThreshold = 50
    private val swipeVelocityThreshold = 50

    /**
     * Claiming the down event lets the owning view keep receiving the rest of the gesture, so taps
     * and flings can still be detected.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        return true
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        singleTapCallback()
        return true
    }

    /**
     * A fling counts as a swipe only if it is more horizontal than vertical and both its distance
     * and its horizontal speed exceed 50. For example, dx -80, dy 20 and velocityX -300 gives
     * LEFT, while dx 40 gives no callback.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        try {
            val diffY = e2!!.y - e1!!.y
            val diffX = e2.x - e1.x
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > swipeDistanceThreshold && Math.abs(velocityX) > swipeVelocityThreshold) {
                    if (diffX > 0) {
                        swipeCallback(Swipe.RIGHT)

                    } else {
                        swipeCallback(Swipe.LEFT)

                    }
                }
            }
            // Returns true even when the fling was too short, too slow or too vertical to fire a
            // callback.
            return true
        } catch (exception: Exception) {
            exception.stackTrace
        }

        return false
    }
}
