/*
 * Feeds a ViewPager with one product card per id in products. Each card loads its product's
 * details when created, and the subscription is dropped when the card is destroyed. The pager's
 * primary position is pushed into visibleProductSubject. A tap on any card emits Unit on
 * productTaps with no position attached, so the visible index is the only product reference that
 * goes with it. Factory supplies the repository, image service and store configuration and leaves
 * the inflater and ids to the caller.
 */
package com.solletix.core.viewmodels.lookbooks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.solletix.core.R
import com.solletix.core.adapters.ProductListAdapter
import com.solletix.core.library.api.ImageService
import com.solletix.core.repositories.ProductRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import com.solletix.core.extensions.ProductInfoViewExtensionPoint
import com.solletix.core.library.extensions.ExtensionProvider
import com.solletix.core.library.stores.StoreConfiguration
import javax.inject.Inject

/**
 * The video lookbook's product drawer: a card per product of the video (its image, name and price), in
 * timeframe order. The card the drawer centres is the visible product; a tap on a card is a product tap.
 */
class LookbookVideoProductDrawerViewModel(private val inflater: LayoutInflater, val products: List<String>,
                                           private val repository: ProductRepository, private val imageService: ImageService,
                                           private val extensionProvider: ExtensionProvider) {
    val visibleProductSubject: BehaviorSubject<Int> = BehaviorSubject.create()
    private val taps = PublishSubject.create<Unit>()
    val productTaps: Observable<Unit> = taps

    val pagerAdapter = object : PagerAdapter() {
        override fun getCount() = products.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val card = inflater.inflate(R.layout.lookbook_video_product_card, container, false)
            val holder = ProductListAdapter.Holder(card, extensionProvider, ProductInfoViewExtensionPoint.Situation.LOOK_DETAIL)
            // The subscription is stored in the card's tag so destroyItem can unsubscribe it.
            // Results bind on the main thread. An error is only printed and leaves the card
            // unbound.
            card.tag = repository.getDetailedProduct(products[position]).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ holder.bind(it, imageService) }, Throwable::printStackTrace)
            card.setOnClickListener { taps.onNext(Unit) }
            container.addView(card)
            return card
        }

        override fun destroyItem(container: ViewGroup, position: Int, card: Any) {
            // Reads the subscription that instantiateItem stored in the tag and cancels it, so a
            // load that finishes late no longer binds to a card that has been removed.
            container.removeView(card as View)
            (card.tag as Subscription).unsubscribe()
        }

        // Each card view is its own key object, so an identity comparison matches the page.
        override fun isViewFromObject(view: View, card: Any) = view === card

        override fun setPrimaryItem(container: ViewGroup, position: Int, card: Any) {
            // The pager calls setPrimaryItem on every update, so this check stops the subject from
            // emitting the same position again.
            if (visibleProductSubject.value != position) visibleProductSubject.onNext(position)
        }
    }

    class Factory @Inject constructor(private val repository: ProductRepository, private val imageService: ImageService,
                                      private val storeConfiguration: StoreConfiguration) {
        fun create(inflater: LayoutInflater, productIds: List<String>) =
            LookbookVideoProductDrawerViewModel(inflater, productIds, repository, imageService, storeConfiguration)
    }
}
