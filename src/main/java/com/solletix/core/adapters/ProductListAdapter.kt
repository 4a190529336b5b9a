/*
 * Shows a list of ProductInfo values, each with an image and info lines that the store's
 * ProductInfoViewExtensions may change. Setting products redraws the whole list. Each bind ends
 * the row's previous image load and extension bindings before starting new ones, so a reused row
 * does not keep another product's data. Taps come out of itemClicks() as adapter positions, and
 * formatted() gives the text of the price line.
 */
package com.solletix.core.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solletix.core.R
import com.solletix.core.extensions.ProductInfoViewExtensionPoint
import com.solletix.core.library.extensions.ExtensionProvider
import com.solletix.core.library.api.ImageService
import com.solletix.core.models.catalog.products.PriceInfo
import com.solletix.core.models.catalog.products.ProductInfo
import com.solletix.core.viewmodels.ProductCoreInfoViewModel
import com.solletix.core.viewmodels.ProductInfoViewModel
import com.solletix.core.views.ProductInfoLines
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject
import rx.subscriptions.Subscriptions

/** A plain product list: each product's image and info lines (name and price, as the store's extensions change them); taps come out as positions. */
class ProductListAdapter(private val imageService: ImageService, private val extensionProvider: ExtensionProvider,
                         private val itemWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT) :
    RecyclerView.Adapter<ProductListAdapter.Holder>() {
    /**
     * Emits tapped positions; a row whose position is not settled yet gives
     * RecyclerView.NO_POSITION (-1).
     */
    private val clicks = PublishSubject.create<Int>()

    var products: List<ProductInfo> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun itemClicks(): Observable<Int> = clicks.asObservable()

    override fun getItemCount() = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.product_list_item, parent, false)
        // Replaces the inflated width, so each row takes itemWidth instead of the layout's own
        // width.
        view.layoutParams.width = itemWidth
        return Holder(view, extensionProvider, ProductInfoViewExtensionPoint.Situation.LIST_ITEM).also { holder -> view.setOnClickListener { clicks.onNext(holder.adapterPosition) } }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(products[position], imageService)

    /**
     * Ends a pending image load when the row is recycled, so it cannot set its bitmap on the
     * reused view.
     */
    override fun onViewRecycled(holder: Holder) = holder.imageLoad.unsubscribe()

    class Holder(view: View, extensionProvider: ExtensionProvider, situation: ProductInfoViewExtensionPoint.Situation) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.product_image)
        // name and price are created here rather than found in the layout, and are handed to
        // ProductInfoLines together with the product_info_lines view.
        val name = TextView(view.context)
        val price = TextView(view.context)
        // Starts unsubscribed, so the first bind can end it without a check.
        var imageLoad: Subscription = Subscriptions.unsubscribed()
        private val infoExtensions = ProductInfoLines.load(view.findViewById(R.id.product_info_lines), name, price, extensionProvider, situation)
        private var extensionBindings: List<Subscription> = emptyList()

        fun bind(product: ProductInfo, imageService: ImageService) {
            name.text = product.name
            price.text = product.priceInfo.formatted()
            // The old image is cleared and its load ended before a new one starts; a product
            // without imagePath keeps an empty image.
            image.setImageDrawable(null)
            imageLoad.unsubscribe()
            imageLoad = product.imagePath?.let { url ->
                imageService.simpleBitmap(url).observeOn(AndroidSchedulers.mainThread()).subscribe(image::setImageBitmap) {}
            } ?: Subscriptions.unsubscribed()
            extensionBindings.forEach(Subscription::unsubscribe)
            // Ends the previous extension bindings, then keeps the subscriptions that callResult
            // returns for a view model that gives just this product.
            extensionBindings = infoExtensions.callResult { it.bindViewModel(ProductInfoViewModel { ProductCoreInfoViewModel { Observable.just(product) } }) }
        }
    }
}

/** The price to pay, in euros. */
fun PriceInfo.formatted(): String = String.format("€ %.2f", effectivePrice ?: 0.0)
