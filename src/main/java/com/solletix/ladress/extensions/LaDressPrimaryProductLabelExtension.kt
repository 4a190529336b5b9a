/*
 * Replaces the standard primary product label with a centered label showing the product name,
 * followed by its color display value when one exists. install captures the lines manager and view
 * situation and creates the styled TextView, and bindViewModel reads that state, so install must
 * come first. Only the look-detail, list-item and detail-description situations get the new line.
 * In those, the default primary line is removed and the new one is added, and bindViewModel fills
 * its text on each product emission.
 */
package com.solletix.ladress.extensions

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.solletix.core.extensions.ProductInfoViewExtension
import com.solletix.core.extensions.ProductInfoViewExtensionPoint
import com.solletix.core.library.extensibility.ui.UnitContentManipulation
import com.solletix.core.library.theming.utils.ThemingUtils
import com.solletix.core.viewmodels.ProductInfoViewModel
import com.solletix.ladress.R
import rx.Subscription

class LaDressPrimaryProductLabelExtension : ProductInfoViewExtension {
    /**
     * Unit name passed to addUnit, addViewToUnit and setUnitVisibility; all three must match.
     */
    private val newPrimaryLabelName = "New Primary Product Label"

    private var newPrimaryProductLabel: TextView? = null

    private var lineManager: UnitContentManipulation? = null
    private var situation: ProductInfoViewExtensionPoint.Situation? = null

    override fun install(extensionPoint: ProductInfoViewExtensionPoint?) {
        this.lineManager = extensionPoint?.linesManager
        this.situation = extensionPoint?.viewSituation

        this.newPrimaryProductLabel = TextView(extensionPoint?.context).also {
            ThemingUtils.style(it)
                .c(R.string.theme_identifier_class_ladress_new_primary_title, R.string.theme_identifier_class_primary_product_label)
        }

        // Same three situations that bindViewModel checks. The two lists must stay in step, or the
        // label is filled without being added, or added and never filled.
        if (situation == ProductInfoViewExtensionPoint.Situation.LOOK_DETAIL ||
                situation == ProductInfoViewExtensionPoint.Situation.LIST_ITEM ||
                situation == ProductInfoViewExtensionPoint.Situation.DETAIL_DESCRIPTION_PRODUCT) {

            lineManager?.removeUnit("line_primary")
            lineManager?.addUnit(newPrimaryLabelName, 100)
            lineManager?.addViewToUnit(newPrimaryProductLabel, newPrimaryLabelName)
        }
    }

    override fun bindViewModel(viewModel: ProductInfoViewModel?): Subscription? {
        if (situation == ProductInfoViewExtensionPoint.Situation.LOOK_DETAIL ||
                situation == ProductInfoViewExtensionPoint.Situation.LIST_ITEM ||
                situation == ProductInfoViewExtensionPoint.Situation.DETAIL_DESCRIPTION_PRODUCT) {

            return viewModel?.productCoreInfoViewModel?.productInfo?.subscribe {
                if (it != null) {
                    val colorAttributeString =  it.getCustomAttributeString("c_colorDisplayValue")
                    val nameString = it.name

                    if (colorAttributeString != null) {
                        // Example: a product named Aria with color Navy shows "Aria - Navy".
                        newPrimaryProductLabel?.text = "$nameString - $colorAttributeString"
                    } else {
                        newPrimaryProductLabel?.text = nameString
                    }
                    newPrimaryProductLabel?.gravity = Gravity.CENTER
					// The unit is made visible on a non-null product emission; null emissions
					// leave the label unchanged.
					lineManager?.setUnitVisibility(newPrimaryLabelName, View.VISIBLE)
                }
            }
        } else {
            // Other situations still subscribe with an empty handler, so a Subscription is
            // returned whenever the product stream exists.
            return viewModel?.productCoreInfoViewModel?.productInfo?.subscribe()
        }
    }
}
