/*
 * Clears a look book button's background to transparent. It is typed as a view themable of a
 * button and rejects null through the assertion.
 */
package com.solletix.ladress.storeCustomizations

import android.graphics.Color
import com.solletix.core.library.theming.Declaration
import com.solletix.core.library.theming.themables.ViewThemable
import com.solletix.core.ui.Button

internal object LookBookButtonBackgroundDeclaration : Declaration<ViewThemable<Button>> {
	override fun call(themable: ViewThemable<Button>?) {
		themable!!.run {
			backgroundColor = Color.TRANSPARENT
		}
	}
}
