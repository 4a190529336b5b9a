/*
 * Gives the home screen view a white background. Unlike the null-checked declarations, a null
 * themable fails at the assertion.
 */
package com.solletix.ladress.storeCustomizations

import android.graphics.Color
import android.view.View
import com.solletix.core.library.theming.Declaration
import com.solletix.core.library.theming.themables.ViewThemable

internal object HomeScreenBackgroundDeclaration : Declaration<ViewThemable<View>> {
	override fun call(themable: ViewThemable<View>?) {
		themable!!.run {
			backgroundColor = Color.WHITE
		}
	}
}
