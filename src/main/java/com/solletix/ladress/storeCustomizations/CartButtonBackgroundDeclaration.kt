/*
 * Makes a cart button's background transparent. A null themable throws at the non-null assertion
 * rather than being skipped.
 */
package com.solletix.ladress.storeCustomizations

import android.graphics.Color
import com.solletix.core.library.theming.Declaration
import com.solletix.core.library.theming.themables.ButtonThemable
import com.solletix.core.ui.Button

internal object CartButtonBackgroundDeclaration : Declaration<ButtonThemable<Button>> {
	override fun call(themable: ButtonThemable<Button>?) {
		themable!!.run {
			backgroundColor = Color.TRANSPARENT
		}
	}
}
