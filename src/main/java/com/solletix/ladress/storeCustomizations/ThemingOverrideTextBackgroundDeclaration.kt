/*
 * Sets size 14 text on a white background in one declaration. Both properties go on the same
 * themable, and null throws.
 */
package com.solletix.ladress.storeCustomizations

import android.graphics.Color
import android.view.View
import com.solletix.core.library.theming.Declaration
import com.solletix.core.library.theming.themables.ViewThemable

internal object ThemingOverrideTextBackgroundDeclaration : Declaration<ViewThemable<View>> {
	override fun call(themable: ViewThemable<View>?) {
		themable!!.run {
			textSize = 14f
			backgroundColor = Color.WHITE
		}
	}
}
