/*
 * Shows the shopping cart from an injected CartViewModel: line rows, promotion cards, a totals
 * view, and a checkout button enabled by canCheckOut. The button either presents
 * CheckoutContainerFragment in a bottom slide-over inside the cart, or asks the view model to open
 * the web checkout. While a fragment is presented, its fragment view model's navigation requests
 * are routed through onCheckoutRequest, which can dismiss the slide-over and forward requests. All
 * subscriptions are cleared in onDestroyView. Line and promotion subscriptions have their own
 * containers because each new list replaces them.
 */
package com.solletix.core.fragments.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solletix.core.R
import com.solletix.core.SolletixApplication
import com.solletix.core.fragments.FragmentInterface
import com.solletix.core.fragments.NavigationControllerFragmentInterface
import com.solletix.core.fragments.checkout.CheckoutContainerFragment
import com.solletix.core.library.presentation.PresentationContext
import com.solletix.core.library.reactive3.helpers.nullableToOptional
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.stores.StoreConfiguration
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.cart.CartViewModel
import com.solletix.core.viewmodels.cart.ProductCartItemViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.IntentNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import com.solletix.core.views.CartPromotionsDrawerItemView
import com.solletix.core.views.CartTotalsView
import com.solletix.core.views.util.ViewUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import javax.inject.Inject

/**
 * The cart: its lines, the totals and the checkout button. The native checkout opens over the cart; when it is
 * done (or left) it closes again, and what it asks of the app besides is passed on.
 */
class CartFragment : Fragment(), NavigationControllerFragmentInterface {
    @Inject lateinit var viewModel: CartViewModel
    @Inject lateinit var storeConfiguration: StoreConfiguration

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null whenever there is no view.
     * The back and request handlers allow for that.
     */
    private var checkout: PresentationContext<FragmentInterface>? = null
    /**
     * Holds the per-view subscriptions, which live from onViewCreated to onDestroyView.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * Holds only the current line rows' subscriptions. It is cleared each time the items list
     * changes, so rows that were removed stop updating.
     */
    private val lineSubscriptions = CompositeDisposable()
    /**
     * Holds only the current promotion cards' bindings, cleared on each new list for the same
     * reason as the line subscriptions.
     */
    private val promotionSubscriptions = CompositeDisposable()

    init {
        // Injected in init, before any lifecycle call, so both injected fields are ready in
        // onViewCreated.
        SolletixApplication.getComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_cart, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lines = view.findViewById<LinearLayout>(R.id.cart_lines)
        val checkoutButton = view.findViewById<Button>(R.id.cart_checkout_button)
        // The slide-over lives in cart_checkout_container and uses the child fragment manager, so
        // the checkout's fragments belong to this fragment.
        val checkout = PresentationContext.createBottomSlideOver<FragmentInterface>(view.findViewById(R.id.cart_checkout_container), childFragmentManager)
        this.checkout = checkout

        // Each emission rebuilds every row. Old views and their subscriptions are dropped first,
        // then line() adds the new rows' subscriptions to lineSubscriptions. An empty list leaves
        // no rows.
        viewModel.items.subscribe { items -> lines.removeAllViews(); lineSubscriptions.clear(); items.forEach { lines.addView(line(it)) } }
            .addTo(subscriptions)
        val promotions = view.findViewById<LinearLayout>(R.id.cart_promotions)
        viewModel.promotions.subscribe { cards ->
            promotions.removeAllViews()
            promotionSubscriptions.clear()
            cards.forEach { card ->
                val item = layoutInflater.inflate(R.layout.cart_promotions_drawer_item, promotions, false) as CartPromotionsDrawerItemView
                promotions.addView(item)
                // Each card view is added to the container before it is bound. Its binding joins
                // promotionSubscriptions, so the next list clears it.
                item.bindViewModel(card).addTo(promotionSubscriptions)
            }
        }.addTo(subscriptions)
        view.findViewById<CartTotalsView>(R.id.cart_totals).bindViewModel(viewModel.totals).addTo(subscriptions)
        // The button follows canCheckOut, so it is enabled only while the latest value is true.
        viewModel.canCheckOut().subscribe { checkoutButton.isEnabled = it }.addTo(subscriptions)
        // opensNativeCheckout picks the path. True presents a new CheckoutContainerFragment over
        // the cart. False keeps the cart shown and lets the view model open the web checkout.
        checkoutButton.setOnClickListener { if (viewModel.opensNativeCheckout()) checkout.present(CheckoutContainerFragment(), true) else viewModel.openWebCheckout() }
        // switchMap follows only the latest presented fragment. If it is absent, or its fragment
        // view model is null, the inner stream is empty, so requests from a previously presented
        // fragment are no longer delivered.
        checkout.presentedFragment().nullableToOptional().switchMap { presented ->
            presented.valueOrNull?.fragmentViewModel?.map { it as FragmentViewModel? }?.nullableToOptional()?.switchMap {
                it.valueOrNull?.navigationRequests()?.toV3Observable() ?: Observable.empty()
            } ?: Observable.empty()
        }.subscribe(::onCheckoutRequest).addTo(subscriptions)
    }

    /** Leaving the checkout closes it; other requests go to the host, and all but intents close the checkout too. */
    private fun onCheckoutRequest(request: NavigationRequest) {
        // Cases: a BackRequest is dismissed but not forwarded. An IntentNavigationRequest is
        // forwarded while the checkout stays open. Any other request is dismissed and then
        // forwarded.
        if (request !is IntentNavigationRequest) checkout?.dismiss(true)
        if (request !is BackRequest) viewModel.forward(request)
    }

    private fun line(item: ProductCartItemViewModel): View {
        // The row is inflated without a parent. It is added to cart_lines by the items
        // subscription.
        val row = layoutInflater.inflate(R.layout.cart_line, null)
        // The image is requested as a 64 dp square, given in pixels.
        val size = ViewUtils.dpToPx(64)
        // observeOn moves delivery to the main thread before the drawable is set on the ImageView.
        item.getImage(Observable.just(intArrayOf(size, size))).observeOn(AndroidSchedulers.mainThread())
            .subscribe { row.findViewById<ImageView>(R.id.cart_line_image).setImageDrawable(it.drawable) }.addTo(lineSubscriptions)
        // combineLatest waits until all four sources have emitted, then rebuilds the three texts
        // whenever any of them changes. A missing configuration summary becomes an empty string,
        // and a missing effective price is formatted as 0.0.
        Observable.combineLatest(item.productInfoViewModel.productCoreInfoViewModel.productInfo.toV3Observable(),
            item.productInfoViewModel.priceInfoObservable.toV3Observable(), item.quantity, item.getConfigurationSummary(true)) { product, price, quantity, summary ->
            listOf(product.name, summary.valueOrNull.orEmpty(),
                getString(R.string.cart_line_quantity_price, quantity, storeConfiguration.currencyFormat.format(price.effectivePrice ?: 0.0)))
        }.observeOn(AndroidSchedulers.mainThread()).subscribe { (name, configuration, price) ->
            row.findViewById<TextView>(R.id.cart_line_name).text = name
            row.findViewById<TextView>(R.id.cart_line_configuration).text = configuration
            row.findViewById<TextView>(R.id.cart_line_price).text = price
        }.addTo(lineSubscriptions)
        return row
    }

    override fun onInterceptBackPressed(): Boolean {
        // With no checkout or nothing presented, the back press is not intercepted.
        val presented = checkout?.currentPresentedFragment() ?: return false
        // The presented fragment gets the back press first. Only if it does not handle it is the
        // slide-over dismissed. Either way, the cart reports the press as handled.
        if (!presented.onInterceptBackPressed()) checkout?.dismiss(true)
        return true
    }

    override fun onDestroyView() {
        // clear() disposes the subscriptions but keeps the containers usable, so a view created
        // later can add subscriptions again.
        subscriptions.clear()
        lineSubscriptions.clear()
        promotionSubscriptions.clear()
        checkout = null
        super.onDestroyView()
    }

    /**
     * The view model is injected once per fragment, so every subscriber receives the same
     * instance.
     */
    override fun getFragmentViewModel(): rx.Observable<CartViewModel> = rx.Observable.just(viewModel)

    /**
     * The cart never shows the bottom navigation and ignores its translation.
     */
    override fun shouldDisplayBottomNavigation(): rx.Observable<Boolean> = rx.Observable.just(false)

    override fun applyBottomNavigationTranslationY(translationY: Float) {}

    override fun bottomAccessoryViewHeight(): rx.Observable<Optional<Int>> = rx.Observable.just(Optional.empty())
}
