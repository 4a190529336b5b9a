package com.solletix.core.library.util

import android.view.View

/** Has accessibility services read the text out, as the view's new content. */
fun readOutText(view: View, text: CharSequence) = view.announceForAccessibility(text)
