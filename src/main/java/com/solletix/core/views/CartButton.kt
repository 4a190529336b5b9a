package com.solletix.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.jakewharton.rxbinding.view.RxView
import com.solletix.core.R
import com.solletix.core.viewmodels.cart.CartNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import rx.Observable

/** The toolbar's cart button: a tap asks for the cart. */
class CartButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        addView(ImageView(context).apply { setImageResource(R.drawable.cart_button_icon) },
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        contentDescription = context.getString(R.string.cart_button_description)
    }

    fun navigationRequests(): Observable<NavigationRequest> = RxView.clicks(this).map<NavigationRequest> { CartNavigationRequest }

    /** A round background behind the icon, for buttons over images or video. */
    fun backgroundEnabled(enabled: Boolean) = setBackgroundResource(if (enabled) R.drawable.cart_button_background else 0)

    /** The toolbar's height, so the button lines up with the toolbar's other buttons. */
    fun setCartHeight() {
        minimumHeight = resources.getDimensionPixelSize(R.dimen.cart_button_height)
        minimumWidth = minimumHeight
    }
}
