/*
 * Sets order history text to size 16 and changes nothing else. A null themable fails the non-null
 * assertion.
 */
package com.solletix.ladress.storeCustomizations

import android.view.View
import com.solletix.core.library.theming.Declaration
import com.solletix.core.library.theming.themables.ViewThemable

internal object OrderHistoryTextDeclaration : Declaration<ViewThemable<View>> {
	override fun call(themable: ViewThemable<View>?) {
		themable!!.textSize = 16f
	}
}
