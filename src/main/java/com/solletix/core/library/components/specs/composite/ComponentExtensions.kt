package com.solletix.core.library.components.specs.composite

import android.view.View
import com.solletix.core.library.components.ComponentEvent
import com.solletix.core.library.components.specs.Component

/** An event as it travels up the tree: the sender's identifier and the event. */
typealias Event = Pair<String, ComponentEvent>

fun <W : Component<W, V>, V : View> W.withId(viewId: Int) = ViewIdComponent(this, viewId)

fun <W : Component<W, V>, V : View> W.withContentDescription(contentDescription: CharSequence) =
    ContentDescriptionComponent(this, contentDescription)
