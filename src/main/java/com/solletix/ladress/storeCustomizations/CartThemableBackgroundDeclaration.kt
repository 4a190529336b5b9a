/*
 * Sets a white background on a cart themable. The parameter is non-null, so there is no null path.
 */
package com.solletix.ladress.storeCustomizations

import android.graphics.Color
import com.solletix.core.library.theming.Declaration
import com.solletix.core.library.theming.themables.Themable

internal object CartThemableBackgroundDeclaration : Declaration<Themable> {
	override fun call(themable: Themable) {
		themable.run {
			backgroundColor = Color.WHITE
		}
	}
}
