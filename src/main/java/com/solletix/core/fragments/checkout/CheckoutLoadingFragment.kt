/*
 * A static loading screen for the checkout. It only inflates fragment_checkout_loading. It answers
 * the navigation-controller interface with no view model, no bottom accessory height, and no
 * reaction to bottom navigation translation.
 */
package com.solletix.core.fragments.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.solletix.core.R
import com.solletix.core.fragments.NavigationControllerFragmentInterface
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.FragmentViewModel
import rx.Observable

/** What the checkout shows while its session opens. */
class CheckoutLoadingFragment : Fragment(), NavigationControllerFragmentInterface {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_checkout_loading, container, false)

    /**
     * Emits a single null, because this screen has no fragment view model of its own.
     */
    override fun getFragmentViewModel(): Observable<out FragmentViewModel?> = Observable.just(null)

    override fun applyBottomNavigationTranslationY(translationY: Float) {}

    override fun bottomAccessoryViewHeight(): Observable<Optional<Int>> = Observable.just(Optional.empty())
}
