/*
 * Styles web view body text at size 14 with slight letter spacing. Line spacing is set from an
 * added amount of 0 and a factor of 1.77.
 */
package com.solletix.ladress.storeCustomizations

import com.solletix.core.library.theming.Declaration
import com.solletix.core.library.theming.themables.Themable

internal object WebViewBodyTextDeclaration : Declaration<Themable> {
	override fun call(themable: Themable) {
		themable.run {
            textSize = 14f
            setLineSpacing(0f, 1.77f)
            letterSpacing = 0.025f
		}
	}
}
