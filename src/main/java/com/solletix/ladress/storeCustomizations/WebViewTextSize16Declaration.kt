/*
 * Sets web view text to size 16. The themable parameter is non-null, so it needs no check.
 */
package com.solletix.ladress.storeCustomizations

import com.solletix.core.library.theming.Declaration
import com.solletix.core.library.theming.themables.Themable

internal object WebViewTextSize16Declaration : Declaration<Themable> {
	override fun call(themable: Themable) {
		themable.run {
			textSize = 16f
		}
	}
}
