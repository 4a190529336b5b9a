package com.solletix.core.library.components

/** Press feedback for a component wrapped in a ClickableComponent. */
interface ClickableComponentTouchDelegate {
    fun onTouchDownStart()
    fun onTouchDownEnd()
}
