/*
 * Hides an onboarding view with View.GONE, so it takes no layout space, unlike INVISIBLE. Null
 * throws at the assertion.
 */
package com.solletix.ladress.storeCustomizations

import android.view.View
import com.solletix.core.library.theming.Declaration
import com.solletix.core.library.theming.themables.ViewThemable

internal object OnBoardingHiddenDeclaration : Declaration<ViewThemable<View>> {
	override fun call(themable: ViewThemable<View>?) {
		themable!!.run {
			visibility = View.GONE
		}
	}
}
