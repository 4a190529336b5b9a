/*
 * Maps each kind of mounted view to a factory that builds it from a Context; calling create gives
 * a new view each time. Most entries use a constructor reference that takes only the Context. A
 * few need extra setup, so they use a lambda instead.
 */
package com.solletix.core.library.components

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Space
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.gridlayout.widget.GridLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.textfield.TextInputEditText
import com.solletix.core.R
import com.solletix.core.ui.DateInputText
import com.solletix.core.ui.Button
import com.solletix.core.ui.FormFieldSpinner
import com.solletix.core.ui.ForwardTouchFrameLayout
import com.solletix.core.ui.IconButton
import com.solletix.core.ui.LoaderButton
import com.solletix.core.ui.NestedScrollView
import com.solletix.core.ui.Switch
import com.solletix.core.ui.TextInputLayout
import com.solletix.core.views.PickUpPointSelectionView
import com.solletix.core.views.CartTotalsView
import com.solletix.core.views.LoyaltyPromoBannerView

/** The kind of view a component mounts; each creates its view. */
enum class ComponentViewClass(val create: (Context) -> View) {
    /**
     * Button is the class from com.solletix.core.ui, not the platform widget.
     */
    BUTTON(::Button),
    CARD_VIEW(::CardView),
    CART_TOTALS(::CartTotalsView),
    DATE_INPUT(::DateInputText),
    EDIT_TEXT(::AppCompatEditText),
    FORWARD_TOUCH_FRAME_LAYOUT(::ForwardTouchFrameLayout),
    FRAME_LAYOUT(::FrameLayout),
    GRID_LAYOUT(::GridLayout),
    IMAGE_BUTTON(::IconButton),
    IMAGE_VIEW(::AppCompatImageView),
    LINEAR_LAYOUT(::LinearLayout),
    /**
     * Builds the same view type as IMAGE_VIEW but is a separate constant.
     */
    LOADABLE_IMAGE_VIEW(::AppCompatImageView),
    LOADER_BUTTON(::LoaderButton),
    LOYALTY_PROMO_BANNER(::LoyaltyPromoBannerView),
    PICKUP_POINTS_SELECTION(::PickUpPointSelectionView),
    PROGRESS_BAR(::ProgressBar),
    /**
     * Passes the small progress style as the default style attribute, with no attribute set.
     */
    PROGRESS_BAR_SMALL({ ProgressBar(it, null, android.R.attr.progressBarStyleSmall) }),
    RADIO_BUTTON(::AppCompatRadioButton),
    RELATIVE_LAYOUT(::RelativeLayout),
    SCROLL_VIEW(::NestedScrollView),
    SHIMMER_FRAME_LAYOUT(::ShimmerFrameLayout),
    SPACE(::Space),
    SPINNER(::FormFieldSpinner),
    SWITCH(::Switch),
    /**
     * The layout gets its edit-text child at creation, so the returned view is the layout, not the
     * field.
     */
    TEXT_INPUT({ TextInputLayout(it).apply { addView(TextInputEditText(context)) } }),
    TEXT_VIEW(::AppCompatTextView),
    /**
     * Inflated with no parent, so the layout root's own layout params are not kept; the view gets
     * params only when added to a parent.
     */
    TOOLBAR({ LayoutInflater.from(it).inflate(R.layout.component_toolbar, null) }),
    TOOLBAR_WITH_LOGO({ LayoutInflater.from(it).inflate(R.layout.component_toolbar_with_logo, null) }),
    VIEW(::View)
}
