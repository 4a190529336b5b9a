/*
 * Wraps one cart promotion for its drawer card. Getters expose the text, icons, image and add
 * button state, while bindView turns raw touch events into three subscriptions. Subjects carry
 * state between them: presses and springEnd feed the card's animation, added disables the add
 * button after an add, and requests carries the bonus products popover up to the cart's navigation
 * stream. The subjects emit nothing until bindView is subscribed, and the Disposable it returns
 * holds all three subscriptions.
 */
package com.solletix.core.viewmodels.cart

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import com.solletix.core.R
import com.solletix.core.fragments.BonusProductPopoverFragment
import com.solletix.core.library.api.ImageService
import com.solletix.core.library.cart.CartCoordinator
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.util.Tuple
import com.solletix.core.models.cart.Promotion
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.SlideOverNavigationRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import rx.android.schedulers.AndroidSchedulers

/**
 * A card of the cart's promotions drawer: a press sinks the card, a tap adds its promotion or voucher to the cart once,
 * or, for a bonus promotion, asks for the popover of its bonus products.
 */
class CartPromotionsDrawerItemViewModel(
    val promotion: Promotion,
    private val cartCoordinator: CartCoordinator,
    private val imageService: ImageService,
    private val resources: Resources
) {
    /**
     * Emits the MotionEvent action code of each touch-down.
     */
    private val presses = PublishSubject.create<Any>()
    /**
     * Emits 1.0 on every lift or cancel.
     */
    private val springEnd = PublishSubject.create<Double>()
    /**
     * Starts false and becomes true only after a direct add; it is never reset. Taps are checked
     * against its value at the moment of the tap.
     */
    private val added = BehaviorSubject.createDefault(false)
    private val requests = PublishSubject.create<NavigationRequest>()

    val title: String get() = promotion.title
    val subtitle: String? get() = promotion.subtitle
    val icon: Drawable? get() = resources.getDrawable(R.string.asset_cart_promotion_loyalty_icon)
    val contentDescriptionForAddButton: String get() = resources.getString(R.string.cart_promotion_add_description, promotion.title)
    val cardPresses: Observable<Any> get() = presses
    val addButtonIcon: Observable<Drawable> get() = Observable.just(resources.getDrawable(R.string.asset_cart_promotion_add_icon))
    /**
     * Disabled once the promotion has been added.
     */
    val addButtonEnabled: Observable<Boolean> get() = added.map { !it }

    fun springEndValue(): Observable<Double> = springEnd

    fun navigationRequests(): Observable<NavigationRequest> = requests

    /**
     * Without an image URL this emits an empty Optional at once. Otherwise the bitmap is wrapped
     * with the context's resources and observed on the main thread before conversion to the newer
     * Rx type.
     */
    fun getImage(context: Context): Observable<Optional<Drawable>> = promotion.imageUrl
        ?.let { url -> imageService.simpleBitmap(url).map { Optional.of<Drawable>(BitmapDrawable(context.resources, it)) } }
        ?.observeOn(AndroidSchedulers.mainThread())?.toV3Observable()
        ?: Observable.just(Optional.empty())

    /**
     * Touches (with whether the card is a voucher's): a touch-down presses the card, its end lets it spring back, and a
     * tap adds the promotion once the card is at rest again (at once when animations are suppressed).
     */
    fun bindView(touches: Observable<Tuple<MotionEvent, Boolean>>, springAtRest: Observable<Any>, suppressAnimations: Boolean): Disposable {
        // Only the action code is used; the Boolean in each tuple plays no part here.
        val actions = touches.map { it.first.action }
        return CompositeDisposable(
            actions.filter { it == MotionEvent.ACTION_DOWN }.subscribe(presses::onNext),
            actions.filter { it == MotionEvent.ACTION_UP || it == MotionEvent.ACTION_CANCEL }.subscribe { springEnd.onNext(1.0) },
            actions.filter { it == MotionEvent.ACTION_UP && promotion.shouldDisplayAddButton() && added.value == false }
                .switchMap { if (suppressAnimations) Observable.just(Unit) else springAtRest.take(1) }
                .subscribe {
                    // Reached after a qualifying tap, once the spring has come to rest. Because of
                    // switchMap, a new tap drops a wait still pending for an earlier one, so a
                    // quick double tap leads to a single action.
                    val bonusProducts = promotion.bonusProducts
                    // With null or empty bonus products the promotion is added directly. Otherwise
                    // nothing is added here, added stays false and the button remains enabled.
                    if (bonusProducts.isNullOrEmpty()) {
                        cartCoordinator.addPromotion(promotion)
                        added.onNext(true)
                    } else {
                        // The request builds the popover fragment from the bonus products and the
                        // promotion id when it is carried out.
                        requests.onNext(SlideOverNavigationRequest { BonusProductPopoverFragment.newInstance(BonusProductPopoverFragment.Arguments(bonusProducts, promotion.id)) })
                    }
                })
    }
}
