/*
 * Paints a cart view's background white. Passing null fails at the non-null assertion instead of
 * being ignored.
 */
package com.solletix.ladress.storeCustomizations

import android.graphics.Color
import android.view.View
import com.solletix.core.library.theming.Declaration
import com.solletix.core.library.theming.themables.ViewThemable

internal object CartViewBackgroundDeclaration : Declaration<ViewThemable<View>> {
	override fun call(themable: ViewThemable<View>?) {
		themable!!.run {
            backgroundColor = Color.WHITE
		}
	}
}
