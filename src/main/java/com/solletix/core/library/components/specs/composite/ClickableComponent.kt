/*
 * Wraps another component so that its view behaves as a button. update first runs the wrapped
 * component's update, then marks the view focusable, clickable and important for accessibility,
 * and reports it to accessibility services as a Button. When the wrapped component has an
 * identifier, a touch listener turns a finger lift into an OnClick event tagged with that
 * identifier. It also forwards press feedback to the component if it implements
 * ClickableComponentTouchDelegate. The returned Disposable clears the touch listener and then
 * disposes the wrapped update.
 */
package com.solletix.core.library.components.specs.composite

import android.view.MotionEvent
import android.view.View
import android.widget.Button
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.solletix.core.library.components.ClickableComponentTouchDelegate
import com.solletix.core.library.components.ComponentEvent
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.CompositeComponent
import io.reactivex.rxjava3.disposables.Disposable

class ClickableComponent<Wrapped : Component<Wrapped, V>, V : View>(
    component: Wrapped
) : CompositeComponent<ClickableComponent<Wrapped, V>, Wrapped, V>(component) {

    override fun update(view: V, previousComponent: ClickableComponent<Wrapped, V>?): Disposable {
        val innerDisposable = super.update(view, previousComponent)
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        view.isFocusable = true
        view.isClickable = true
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Screen readers announce the view as a button whatever its real class is.
                info.className = Button::class.java.name
            }
        })

        // Without an identifier no listener is attached, so touches produce no click event.
        component.identifier?.let {
            view.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    // Every branch returns true, which consumes the event, so the view's own
                    // onTouchEvent handling never runs.
                    when (event.action) {
                        MotionEvent.ACTION_DOWN,
                        MotionEvent.ACTION_MOVE,
                        MotionEvent.ACTION_BUTTON_PRESS -> {
                            (component as? ClickableComponentTouchDelegate)?.onTouchDownStart()
                            return true
                        }
                        MotionEvent.ACTION_UP,
                        MotionEvent.ACTION_BUTTON_RELEASE -> {
                            // The click fires on any up or release, with no check that the finger
                            // is still inside the view.
                            onReceivedEvent(component.identifier to ComponentEvent.OnClick)
                            (component as? ClickableComponentTouchDelegate)?.onTouchDownEnd()
                            return true
                        }
                    }
                    (component as? ClickableComponentTouchDelegate)?.onTouchDownEnd()
                    return true
                }
            })
        }

        // Only the touch listener is reset here; the accessibility flags and the delegate stay on
        // the view.
        return Disposable.fromAction {
            view.let { it.setOnTouchListener(null) }
            innerDisposable?.dispose()
        }
    }
}
